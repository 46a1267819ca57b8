package B;

/**
 * A progress callback that ignores the progress it is given (the background update has no screen
 * to show it on).
 */
public final class m_2 implements T0.b_2 {
    public final int kind;

    public m_2(int kind) {
        this.kind = kind;
    }

    @Override // T0.b_2
    public final Object a_4(Object progress) {
        return K0.b_2.a;
    }
}
