/* Stand-in for a shrunk Kotlin standard-library class: Ref.ObjectRef, a holder a lambda may write to. */
package U0;

public final class b_2 {
    public Object h;
}
