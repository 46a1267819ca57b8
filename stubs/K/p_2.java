/* Stand-in for a shrunk library class that only library fragments merged into the app's classes
   use (no job reaches them): plain declarations of the members those lines touch. */
package K;

public interface p_2 {
    E0.Y_2 e(int rendererIndex, q.S_2 group, int[] supports);
}
