/* Stand-in for a shrunk library class that only library fragments merged into the app's classes
   use (no job reaches them): plain declarations of the members those lines touch. */
package q;

import java.util.List;

public interface J_2 {
    void m(A_2 value);

    void u(W value);

    void x(s.c_2 value);

    void f(C_2 value);

    void w(List value);

    void e(int reason, K_2 oldPosition, K_2 newPosition);

    void d(int value);

    void B(x_2 item, int reason);
}
