/* Stand-in for a shrunk library class that only library fragments merged into the app's classes
   use (no job reaches them): plain declarations of the members those lines touch. */
package E0;

public class D_2 {
    public void a(Object element) {
    }

    public Y_2 g() {
        return new Y_2();
    }
}
