package app.stream;

/**
 * One channel of the player: its name, YouTube handle, the keyword that ranks its live streams,
 * and whether it plays episodes (a playlist) rather than live streams.
 */
public final class MediaEntry {
    public final String name;
    public final String handle;
    public final String keyword;
    public final boolean episodic;

    /**
     * defaults marks the arguments left at their default: 4 the keyword (none), 8 episodic (false).
     */
    public MediaEntry(String name, String handle, String keyword, boolean episodic, int defaults) {
        this.name = name;
        this.handle = handle;
        // A set bit 4 stores null whatever keyword is passed, and a set bit 8 forces episodic to
        // false. For example, defaults 12 does both.
        this.keyword = (defaults & 4) != 0 ? null : keyword;
        this.episodic = (defaults & 8) == 0 && episodic;
    }
}
