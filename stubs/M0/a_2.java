/* Stand-in for a shrunk Kotlin standard-library class: thread { } : a Thread running a function. */
package M0;

public final class a_2 extends Thread {
    public final T0.a_2 a;

    public a_2(T0.a_2 block) {
        this.a = block;
    }

    @Override
    public void run() {
        a.b();
    }
}
