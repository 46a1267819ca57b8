/* Stand-in for a shrunk library class that only library fragments merged into the app's classes
   use (no job reaches them): plain declarations of the members those lines touch. */
package K;

public class h_2 {
    public h_2(int rendererIndex, q.S_2 group, int trackIndex, k_2 parameters, int support) {
    }
}
