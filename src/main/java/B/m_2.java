package B;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A progress callback that ignores the progress it is given (the background update has no screen
 * to show it on).
 */
public final class m_2 implements Function1 {
    public final int kind;

    public m_2(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object progress) {
        return Unit.INSTANCE;
    }
}
