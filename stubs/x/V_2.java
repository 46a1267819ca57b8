/* Stand-in for a shrunk library class that only library fragments merged into the app's classes
   use (no job reaches them): plain declarations of the members those lines touch. */
package x;

public class V_2 {
    public q.A_2 N;
    public q.Q_2 a;
}
