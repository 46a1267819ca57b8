/* Stand-in for a shrunk Kotlin standard-library class: IntProgression: first, last and step. */
package V0;

import java.util.Iterator;

public class a_2 implements Iterable<Integer> {
    public final int g;
    public final int h;
    public final int i;

    public a_2(int first, int last, int step) {
        this.g = first;
        this.h = last;
        this.i = step;
    }

    public boolean isEmpty() {
        return i > 0 ? g > h : g < h;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new b_2(g, h, i);
    }

    @Override
    public String toString() {
        return i > 0 ? g + ".." + h + " step " + i : g + " downTo " + h + " step " + -i;
    }
}
