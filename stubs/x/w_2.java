/* Stand-in for a shrunk library class that only library fragments merged into the app's classes
   use (no job reaches them): plain declarations of the members those lines touch. */
package x;

public class w_2 extends V.d_2 implements q.L_2 {
    public K.k_2 E() {
        return null;
    }

    public void R(K.k_2 parameters) {
    }
}
