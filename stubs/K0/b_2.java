/* Stand-in for a shrunk Kotlin standard-library class: the Unit value. */
package K0;

public final class b_2 {
    public static final b_2 a = new b_2();

    private b_2() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
