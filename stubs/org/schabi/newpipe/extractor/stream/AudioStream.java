/* Stand-in for NewPipe Extractor's AudioStream: one audio adaptive format. */
package org.schabi.newpipe.extractor.stream;

public final class AudioStream {
    private final String content;
    private final int averageBitrate;

    public AudioStream(String content, int averageBitrate) {
        this.content = content;
        this.averageBitrate = averageBitrate;
    }

    /** The format's address. */
    public String getContent() {
        return content;
    }

    public int getAverageBitrate() {
        return averageBitrate;
    }
}
