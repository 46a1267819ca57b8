/* Stand-in for a shrunk library class that only library fragments merged into the app's classes
   use (no job reaches them): plain declarations of the members those lines touch. */
package E;

public class B_2 {
    public static String b(q.o_2 format) {
        return null;
    }
}
