/* Stand-in for a shrunk library class that only library fragments merged into the app's classes
   use (no job reaches them): plain declarations of the members those lines touch. */
package P;

public class b_2 {
    public static void d(long timeUs, t.o_2 data, H_2[] outputs) {
    }
}
