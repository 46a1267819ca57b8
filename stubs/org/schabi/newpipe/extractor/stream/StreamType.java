/* Stand-in for NewPipe Extractor's StreamType: the kinds of stream this app meets. */
package org.schabi.newpipe.extractor.stream;

public enum StreamType {
    VIDEO_STREAM,
    LIVE_STREAM
}
