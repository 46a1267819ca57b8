/* Stand-in for a shrunk library class that only library fragments merged into the app's classes
   use (no job reaches them): plain declarations of the members those lines touch. */
package E;

public class q_2 {
    public String b;

    public boolean c(q.o_2 format, boolean secure) {
        return false;
    }
}
