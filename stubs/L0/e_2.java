/* Stand-in for a shrunk Kotlin standard-library class: collection helpers: first, sortedWith, toList. */
package L0;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;

public abstract class e_2 {
    /** The first element; throws on an empty list. */
    public static Object N(List list) {
        if (list.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return list.get(0);
    }

    /** A sorted copy; the sort is stable. */
    public static List O(Iterable iterable, Comparator comparator) {
        List copy = P(iterable);
        copy.sort(comparator);
        return copy;
    }

    public static List P(Iterable iterable) {
        ArrayList copy = new ArrayList();
        for (Object item : iterable) {
            copy.add(item);
        }
        return copy;
    }
}
