/* Stand-in for a shrunk Kotlin standard-library class: Intrinsics: equality and null checks. */
package U0;

public abstract class a_2 {
    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** Checks an expression's value; names the expression when it is null. */
    public static void d(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /** Checks a parameter; names the parameter when it is null. */
    public static void e(Object value, String parameter) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + parameter);
        }
    }

    /** Fails for a late-initialised property that was read before it was set. */
    public static void g(String property) {
        throw new IllegalStateException("lateinit property " + property + " has not been initialized");
    }
}
