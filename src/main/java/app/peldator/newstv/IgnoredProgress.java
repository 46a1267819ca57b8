package app.peldator.newstv;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A progress callback that ignores the progress it is given (the background update has no screen
 * to show it on).
 */
public final class IgnoredProgress implements Function1 {
    public final int kind;

    public IgnoredProgress(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object progress) {
        // Function1 has to return a value, so Unit.INSTANCE stands in for a void result.
        return Unit.INSTANCE;
    }
}
