/* Stand-in for a shrunk library class that only library fragments merged into the app's classes
   use (no job reaches them): plain declarations of the members those lines touch. */
package u;

public interface r_2 {
    void d(long timeUs, t.o_2 data);
}
