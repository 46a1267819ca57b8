package common;

/**
 * The action of a row that only stands in for content still loading; it has nothing to do.
 */
public final class PlaceholderAction implements T0.a_2 {
    public final int kind;

    public PlaceholderAction(int kind) {
        this.kind = kind;
    }

    @Override // T0.a_2
    public final void b() {
    }
}
