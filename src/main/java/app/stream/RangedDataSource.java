/*
 * DataSource wrapper that reads a requested range from upstream in pieces of at most 2,097,152
 * bytes, opening each piece as a subrange of the original DataSpec. open records the spec and
 * start position, then opens the first piece. read passes bytes through and advances position;
 * when a piece ends, it closes upstream and opens the next piece at position. contentLength comes
 * from the spec's length or from the Content-Range header, and it decides when reading stops.
 */
package app.stream;

import android.net.Uri;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import java.io.IOException;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class RangedDataSource implements DataSource {
    public final DataSource upstream;
    public final long chunkLength = 2_097_152;
    public DataSpec dataSpec;
    public long position;
    /**
     * Absolute end offset, not a byte count; -1 while unknown.
     */
    public long contentLength = -1;

    public RangedDataSource(DataSource upstream) {
        this.upstream = upstream;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        upstream.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        this.dataSpec = dataSpec;
        this.position = dataSpec.position;
        // A spec at 1000 with length 5000 gives an end offset of 6000, and open returns 6000 -
        // 1000 = 5000. An unset length stays -1 unless the first response supplies it.
        long contentLength = (dataSpec.length != -1) ? (dataSpec.position + dataSpec.length) : -1;
        this.contentLength = contentLength;
        resolveContentLength();
        return (this.contentLength >= 0) ? (this.contentLength - dataSpec.position) : -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        }

        int bytesRead = upstream.read(buffer, offset, readLength);
        // End of the current piece: upstream is closed before deciding whether to open the next
        // one, so each piece gets its own open and close.
        if (bytesRead == -1) {
            upstream.close();
            // With no known end offset the stream ends here, so when no Content-Range value was
            // learned, only the first piece is read.
            if (contentLength < 0 || position >= contentLength) {
                return -1;
            }
            if (!resolveContentLength()) {
                return -1;
            }
            // Reads once from the freshly opened piece; a second -1 ends the stream.
            bytesRead = upstream.read(buffer, offset, readLength);
            if (bytesRead == -1) {
                return bytesRead;
            }
        }

        position += bytesRead;
        return bytesRead;
    }

    @Override
    public void close() throws IOException {
        upstream.close();
    }

    @Override
    public Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        Map<String, List<String>> headers = upstream.getResponseHeaders();
        Intrinsics.checkNotNullExpressionValue(headers, "getResponseHeaders(...)");
        return headers;
    }

    /**
     * Opens the next chunk of the stream at the current position; when the total length is still
     * unknown, takes it from the Content-Range response header.
     */
    public boolean resolveContentLength() throws IOException {
        DataSpec dataSpec = this.dataSpec;
        if (dataSpec == null) {
            return false;
        }

        // The piece size is capped by the bytes left. An end of 6000 at position 5000 asks for
        // 1000, and a position at or past the end returns false with nothing opened.
        long remaining = contentLength;
        long requestLength = chunkLength;
        if (remaining >= 0) {
            requestLength = Math.min(requestLength, remaining - position);
        }
        if (requestLength <= 0) {
            return false;
        }

        // subrange takes an offset relative to the spec's start, hence position -
        // dataSpec.position. At position 2,098,152 with a spec starting at 1000, the next piece
        // opens at offset 2,097,152.
        DataSpec requestSpec = dataSpec.subrange(position - dataSpec.position, requestLength);
        upstream.open(requestSpec);

        if (contentLength < 0) {
            Map.Entry<String, List<String>> match = null;
            for (Map.Entry<String, List<String>> entry : upstream.getResponseHeaders().entrySet()) {
                // The header name is matched case-insensitively, and only its first value is used.
                if (entry.getKey() != null && entry.getKey().equalsIgnoreCase("Content-Range")) {
                    match = entry;
                    break;
                }
            }
            List<String> values = (match != null) ? match.getValue() : null;
            String contentRange = (values != null) ? values.isEmpty() ? null : values.get(0) : null;
            if (contentRange != null) {
                // Keeps the text after the last slash, so "bytes 0-2097151/10000000" yields
                // 10000000. A "*" total or unparsable text leaves contentLength unchanged.
                int slash = contentRange.lastIndexOf('/', contentRange.length() - 1);
                if (slash != -1) {
                    contentRange = contentRange.substring(slash + 1, contentRange.length());
                    Intrinsics.checkNotNullExpressionValue(contentRange, "substring(...)");
                }
                Long parsed = parseLongOrNull(contentRange);
                if (parsed != null) {
                    contentLength = parsed;
                }
            }
        }

        return true;
    }

    // Parses a decimal long with an optional sign; returns null when the text is not a valid number.
    private static Long parseLongOrNull(String text) {
        int length = text.length();
        if (length == 0) {
            return null;
        }
        int start = 0;
        boolean negative = false;
        // The value is built as a negative number so that Long.MIN_VALUE is reachable. limit is
        // -Long.MAX_VALUE for unsigned or plus-signed text, and Long.MIN_VALUE after a minus sign.
        long limit = -Long.MAX_VALUE;
        char first = text.charAt(0);
        // A leading character below '0' must be a sign followed by digits; "+" or "-" alone
        // returns null.
        if (first < '0') {
            if (length == 1) {
                return null;
            }
            start = 1;
            if (first == '-') {
                negative = true;
                limit = Long.MIN_VALUE;
            } else if (first != '+') {
                return null;
            }
        }
        long limitForMaxRadix = -256204778801521550L;
        long limitBeforeMul = limitForMaxRadix;
        long result = 0;
        for (int index = start; index < length; index++) {
            int digit = Character.digit((int) text.charAt(index), 10);
            if (digit < 0) {
                return null;
            }
            // Overflow checks: before multiplying, result is compared with limit / 10; afterwards,
            // result < limit + digit rejects the next digit. So "9223372036854775807" parses to
            // Long.MAX_VALUE, but "9223372036854775808" returns null.
            if (result < limitBeforeMul) {
                if (limitBeforeMul != limitForMaxRadix) {
                    return null;
                }
                limitBeforeMul = limit / 10;
                if (result < limitBeforeMul) {
                    return null;
                }
            }
            result *= 10;
            if (result < limit + digit) {
                return null;
            }
            result -= digit;
        }
        return negative ? result : -result;
    }
}
