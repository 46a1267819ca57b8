/* Stand-in for a shrunk library class that only library fragments merged into the app's classes
   use (no job reaches them): plain declarations of the members those lines touch. */
package d1;

public interface u_2 {
    void j(b1.r_2 node, int depth);
}
