/* Stand-in for a shrunk library class that only library fragments merged into the app's classes
   use (no job reaches them): plain declarations of the members those lines touch. */
package y0;

import androidx.recyclerview.widget.RecyclerView;

public class m_2 {
    public A0.G r;
    public RecyclerView q;
    public s_2 w;
}
