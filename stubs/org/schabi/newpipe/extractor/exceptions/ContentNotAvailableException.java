/* Stand-in for NewPipe Extractor's ContentNotAvailableException: the video cannot be played. */
package org.schabi.newpipe.extractor.exceptions;

public class ContentNotAvailableException extends ExtractionException {
    public ContentNotAvailableException(String message) {
        super(message);
    }
}
