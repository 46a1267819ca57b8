/* Stand-in for a shrunk Kotlin standard-library class: compareBy: a comparator by a selector giving a Comparable. */
package A0;

import java.util.Comparator;

public final class q_2 implements Comparator {
    public final T0.b_2 a;

    public q_2(T0.b_2 selector) {
        this.a = selector;
    }

    @Override
    public int compare(Object first, Object second) {
        Comparable left = (Comparable) a.a_4(first);
        Comparable right = (Comparable) a.a_4(second);
        if (left == right) {
            return 0;
        }
        if (left == null) {
            return -1;
        }
        if (right == null) {
            return 1;
        }
        return left.compareTo(right);
    }
}
