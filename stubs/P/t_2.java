/* Stand-in for a shrunk library class that only library fragments merged into the app's classes
   use (no job reaches them): plain declarations of the members those lines touch. */
package P;

public class t_2 {
    public int e;
    public long j;
}
