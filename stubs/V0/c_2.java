/* Stand-in for a shrunk Kotlin standard-library class: IntRange. */
package V0;

public final class c_2 extends a_2 {
    public static final c_2 j = new c_2(1, 0, 1);

    public c_2(int first, int last, int step) {
        super(first, last, step);
    }

    @Override
    public String toString() {
        return g + ".." + h;
    }
}
