/*
 * Immutable value holder for one listed video. Equality and hashing cover all three fields, so two
 * entries with the same id but different titles are distinct.
 */
package app.stream;

import kotlin.jvm.internal.Intrinsics;

public final class LiveStream {
    public final boolean live;
    public final String title;
    public final String videoId;

    public LiveStream(String videoId, String title, boolean live) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.videoId = videoId;
        this.title = title;
        this.live = live;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LiveStream)) {
            return false;
        }
        LiveStream that = (LiveStream) other;
        return Intrinsics.areEqual(this.videoId, that.videoId) && Intrinsics.areEqual(this.title, that.title) && this.live == that.live;
    }

    @Override
    public final int hashCode() {
        // Computes (videoId hash * 31 + title hash) * 31 + Boolean.hashCode(live). This
        // dereferences videoId, so videoId must be non-null when the object is hashed.
        return Boolean.hashCode(this.live) + (this.title.hashCode() + this.videoId.hashCode() * 31) * 31;
    }

    @Override
    public final String toString() {
        return "LiveStream(videoId=" + this.videoId + ", title=" + this.title + ", live=" + this.live + ')';
    }
}
