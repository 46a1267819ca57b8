/* Stand-in for a shrunk library class that only library fragments merged into the app's classes
   use (no job reaches them): plain declarations of the members those lines touch. */
package t;

public class i_2 {
    public Object a;
    public q.m_2 b;
    public boolean c;
    public boolean d;
}
