/* Stand-in for a shrunk library class that only library fragments merged into the app's classes
   use (no job reaches them): plain declarations of the members those lines touch. */
package K;

public class j_2 {
    public int o;
    public int p;

    public j_2(k_2 parameters) {
    }

    public void a(int value) {
    }

    public void c(String[] values) {
    }

    public void f(int value) {
    }
}
