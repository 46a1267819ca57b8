/* Stand-in for a shrunk library class that only library fragments merged into the app's classes
   use (no job reaches them): plain declarations of the members those lines touch. */
package t;

public class w_2 {
    public static long j(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
