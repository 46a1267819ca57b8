package common;

/**
 * The action of a row that only stands in for content still loading; it has nothing to do.
 */
public final class PlaceholderAction implements Runnable {
    public final int kind;

    public PlaceholderAction(int kind) {
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {
    }
}
