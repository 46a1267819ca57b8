/* Stand-in for a shrunk library class that only library fragments merged into the app's classes
   use (no job reaches them): plain declarations of the members those lines touch. */
package y0;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class s_2 extends FrameLayout {
    public A0.G g;
    public A0.G i;
    public q.L_2 j0;
    public PopupWindow k;
    public boolean l0;
    public p_2 f_3;
    public View z;

    public s_2(Context context) {
        super(context);
    }

    public void d(A0.G adapter, View anchor) {
    }

    public void k(boolean visible) {
    }
}
