/* Stand-in for a shrunk library class that only library fragments merged into the app's classes
   use (no job reaches them): plain declarations of the members those lines touch. */
package b1;

public class f_2 extends r_2 {
    public String D() {
        return "";
    }
}
