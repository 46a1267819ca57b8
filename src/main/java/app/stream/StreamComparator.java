/*
 * Comparator with two modes chosen by kind. Kind 0 ranks LiveStream entries by whether their title
 * contains the MediaEntry keyword. Other kinds break ties from a wrapped VideoStream comparator
 * using frame rate.
 */
package app.stream;

import java.util.Comparator;

import kotlin.text.StringsKt;

import org.schabi.newpipe.extractor.stream.VideoStream;

public final class StreamComparator implements Comparator {
    public final int kind;
    public final Object source;

    public StreamComparator(Object obj, int i) {
        this.kind = i;
        this.source = obj;
    }

    @Override
    public final int compare(Object stream, Object other) {
        switch (this.kind) {
            case 0:
                LiveStream liveStream = (LiveStream) stream;
                LiveStream otherStream = (LiveStream) other;
                MediaEntry entry = (MediaEntry) this.source;
                Boolean otherMatches = entry.keyword != null && StringsKt.contains(otherStream.title, entry.keyword, false);
                Boolean streamMatches = entry.keyword != null && StringsKt.contains(liveStream.title, entry.keyword, false);
                // Compares other's flag against stream's, so matching titles sort first: if stream
                // matches and other does not, false.compareTo(true) gives -1. With a null keyword,
                // every pair compares equal.
                return otherMatches == streamMatches ? 0 : otherMatches.compareTo(streamMatches);
            default:
                VideoStream videoStream = (VideoStream) stream;
                VideoStream otherVideoStream = (VideoStream) other;
                int iCompare = ((Comparator) this.source).compare(videoStream, otherVideoStream);
                if (iCompare != 0) {
                    return iCompare;
                }
                Integer fps = videoStream.getFps();
                Integer otherFps = otherVideoStream.getFps();
                // Ties from the wrapped comparator are broken by putting the lower frame rate
                // first.
                return fps == otherFps ? 0 : fps.compareTo(otherFps);
        }
    }
}
