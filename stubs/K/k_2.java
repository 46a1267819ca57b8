/* Stand-in for a shrunk library class that only library fragments merged into the app's classes
   use (no job reaches them): plain declarations of the members those lines touch. */
package K;

public class k_2 {
    public k_2(j_2 builder) {
    }
}
