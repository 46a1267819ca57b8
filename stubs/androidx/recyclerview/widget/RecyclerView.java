/* Stand-in for a shrunk library class that only library fragments merged into the app's classes
   use (no job reaches them): plain declarations of the members those lines touch. */
package androidx.recyclerview.widget;

public class RecyclerView {
    public A0.G getAdapter() {
        // Always null here, unlike RecyclerView, which returns its adapter.
        return null;
    }

    public int D(y0.m_2 holder) {
        return -1;
    }
}
