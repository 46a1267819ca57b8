/*
 * Stand-in for NewPipe Extractor's StreamInfo: reads a watch page's ytInitialPlayerResponse
 * (formats, HLS address). The system property newstv.youtube replaces the YouTube origin.
 */
package org.schabi.newpipe.extractor.stream;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.schabi.newpipe.extractor.exceptions.ContentNotAvailableException;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

public final class StreamInfo {
    private static final String YOUTUBE = "https://www.youtube.com";
    private static final Pattern PLAYER_RESPONSE = Pattern.compile("ytInitialPlayerResponse\\s*=\\s*\\{");

    private final List<VideoStream> videoOnlyStreams = new ArrayList<>();
    private final List<AudioStream> audioStreams = new ArrayList<>();
    private String hlsUrl = "";

    private StreamInfo() {
    }

    /** Fetches and reads the watch page at url. */
    public static StreamInfo getInfo(String url) throws ExtractionException, IOException {
        String origin = System.getProperty("newstv.youtube");
        if (origin != null && url.startsWith(YOUTUBE)) {
            url = origin + url.substring(YOUTUBE.length());
        }
        // The page is fetched directly through HttpURLConnection with ten-second timeouts, whereas
        // NewPipe Extractor makes its requests through the Downloader given to NewPipe.init.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        String html;
        try (InputStream in = connection.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher matcher = PLAYER_RESPONSE.matcher(html);
        if (!matcher.find()) {
            throw new ExtractionException("No ytInitialPlayerResponse in " + url);
        }
        JSONObject response;
        try {
            response = (JSONObject) new JSONTokener(html.substring(matcher.end() - 1)).nextValue();
        } catch (JSONException | ClassCastException e) {
            throw new ExtractionException(e);
        }
        JSONObject status = response.optJSONObject("playabilityStatus");
        if (status == null || !"OK".equals(status.optString("status"))) {
            throw new ContentNotAvailableException(status != null ? status.optString("reason", "Not playable") : "Not playable");
        }
        StreamInfo info = new StreamInfo();
        JSONObject data = response.optJSONObject("streamingData");
        if (data != null) {
            info.hlsUrl = data.optString("hlsManifestUrl");
            JSONArray formats = data.optJSONArray("adaptiveFormats");
            for (int i = 0; formats != null && i < formats.length(); i++) {
                JSONObject format = formats.optJSONObject(i);
                String mimeType = format != null ? format.optString("mimeType") : "";
                if (mimeType.startsWith("video/")) {
                    // A format that carries signatureCipher and no url gets an empty address here,
                    // where NewPipe Extractor deciphers the cipher into a playable address.
                    info.videoOnlyStreams.add(new VideoStream(format.optString("url"), format.optInt("height"), format.optInt("fps")));
                } else if (mimeType.startsWith("audio/")) {
                    info.audioStreams.add(new AudioStream(format.optString("url"), format.optInt("bitrate")));
                }
            }
        }
        return info;
    }

    public List<VideoStream> getVideoOnlyStreams() {
        return videoOnlyStreams;
    }

    public List<AudioStream> getAudioStreams() {
        return audioStreams;
    }

    /** The HLS manifest's address, or "" when there is none. */
    public String getHlsUrl() {
        return hlsUrl;
    }
}
