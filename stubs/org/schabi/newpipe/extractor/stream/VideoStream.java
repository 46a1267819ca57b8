/* Stand-in for NewPipe Extractor's VideoStream: one video-only adaptive format. */
package org.schabi.newpipe.extractor.stream;

public final class VideoStream {
    private final String content;
    private final int height;
    private final int fps;

    public VideoStream(String content, int height, int fps) {
        this.content = content;
        this.height = height;
        this.fps = fps;
    }

    /** The format's address. */
    public String getContent() {
        return content;
    }

    public int getHeight() {
        return height;
    }

    /** Boxed, as the app's comparator expects. */
    public Integer getFps() {
        return fps;
    }
}
