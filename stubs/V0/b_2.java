/* Stand-in for a shrunk Kotlin standard-library class: IntProgressionIterator: i tells whether a next value exists, a() gives it. */
package V0;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class b_2 implements Iterator<Integer> {
    public final int g;
    public final int h;
    public boolean i;
    public int j;

    public b_2(int first, int last, int step) {
        this.g = step;
        this.h = last;
        this.i = step > 0 ? first <= last : first >= last;
        this.j = i ? first : last;
    }

    public int a() {
        if (!i) {
            throw new NoSuchElementException();
        }
        int value = j;
        if (value == h) {
            i = false;
        } else {
            j += g;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return i;
    }

    @Override
    public Integer next() {
        return a();
    }
}
