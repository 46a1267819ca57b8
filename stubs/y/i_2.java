/* Stand-in for a shrunk library class that only library fragments merged into the app's classes
   use (no job reaches them): plain declarations of the members those lines touch. */
package y;

public class i_2 {
    public q.F_2 n;
    public int v;
    public int x;
    public long y_3;
}
