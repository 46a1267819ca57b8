/*
 * Stand-in for YouTube (www.youtube.com and its media hosts) and the app's update server: a
 * loopback HTTP server rendering channel tabs, playlists and watch pages from a catalogue its
 * caller fills, and serving generated media, HLS and other files with Range support. Each format of a
 * video is silent 8 kHz 8-bit mono PCM in a WAV file of the video's length, which a player decodes
 * without codecs.
 */
package youtube;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.LongUnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/** A loopback YouTube rendering its pages from the catalogue filled through its methods. */
public final class YoutubeServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final String HTML = "text/html; charset=utf-8";
    // itag, height (0: audio), fps, bitrate
    private static final int[][] FORMATS = {{134, 360, 30, 600000}, {136, 720, 30, 1500000}, {298, 720, 60, 2500000}, {140, 0, 0, 128000}};
    private static final int SEGMENT = 188 * 348;

    private record Video(String id, String title, int seconds) {
    }

    private record Stream(String id, String title, boolean live) {
    }

    private record Playlist(String id, String title, boolean podcast, List<String> videoIds) {
    }

    private record File(byte[] body, boolean totalKnown) {
    }

    private static final class Channel {
        final List<Stream> streams = new CopyOnWriteArrayList<>();
        final List<Playlist> playlists = new CopyOnWriteArrayList<>();
        volatile List<String> uploads = List.of();
    }

    private final ExecutorService pool = Executors.newFixedThreadPool(8, runnable -> {
        Thread thread = new Thread(runnable, "youtube-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private final HttpServer server;
    private final long started = System.currentTimeMillis();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Video> videos = new ConcurrentHashMap<>();
    private final Map<String, Channel> channels = new ConcurrentHashMap<>();
    private final Map<String, Playlist> playlists = new ConcurrentHashMap<>();
    private final Map<String, File> files = new ConcurrentHashMap<>();

    /** Starts the server on an ephemeral loopback port. */
    public YoutubeServer() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server's origin, http://127.0.0.1:PORT. */
    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stops the server. */
    public void close() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Points the app here: sets newstv.youtube to origin() and newstv.update to origin() + "/update". */
    public YoutubeServer point() {
        System.setProperty("newstv.youtube", origin());
        System.setProperty("newstv.update", origin() + "/update");
        return this;
    }

    /** Adds a video of the given length to the catalogue, with its media formats. */
    public void video(String id, String title, int seconds) {
        videos.put(id, new Video(id, title, seconds));
    }

    /** Adds a stream of the channel that is live now. */
    public void live(String handle, String id, String title) {
        channel(handle).streams.add(new Stream(id, title, true));
    }

    /** Adds a finished stream to the channel's streams tab. */
    public void pastStream(String handle, String id, String title) {
        channel(handle).streams.add(new Stream(id, title, false));
    }

    /** Adds a playlist of the channel holding the given videos in order. */
    public void playlist(String handle, String playlistId, String title, boolean podcast, String... videoIds) {
        Playlist playlist = new Playlist(playlistId, title, podcast, List.of(videoIds));
        playlists.put(playlistId, playlist);
        channel(handle).playlists.add(playlist);
    }

    /** Sets the channel's videos tab, in the given order. */
    public void uploads(String handle, String... videoIds) {
        channel(handle).uploads = List.of(videoIds);
    }

    /** Serves body at path with Range support; without totalKnown ranged answers end in "/*". */
    public void file(String path, byte[] body, boolean totalKnown) {
        files.put(path, new File(body.clone(), totalKnown));
    }

    /** The requests so far, each "PATH?QUERY" plus " Range: bytes=a-b" when a Range was sent. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private Channel channel(String handle) {
        return channels.computeIfAbsent(handle.startsWith("@") ? handle.substring(1) : handle, k -> new Channel());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        requests.add(exchange.getRequestURI() + (range != null ? " Range: " + range : ""));
        try (exchange) {
            route(exchange, exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
        } catch (IOException e) {
            // the client went away mid-answer
        }
    }

    private void route(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        File file = files.get(path);
        String[] parts = path.split("/");
        if (file != null) {
            bytes(exchange, "application/octet-stream", file.body.length, file.totalKnown, i -> file.body[(int) i]);
        } else if (path.equals("/videoplayback") && videos.containsKey(query.get("v")) && itag(query.get("itag")) != null) {
            // Only the v and itag parameters are read. A range query parameter, which YouTube's
            // media hosts honour, is ignored here, and only the Range header narrows the answer.
            byte[] header = wavHeader(videos.get(query.get("v")).seconds);
            // Every itag gets this same silent WAV body, although the watch page labels the
            // formats as MP4 with H.264 or AAC codecs at different bitrates. YouTube serves
            // encoded media for each format.
            bytes(exchange, "audio/wav", mediaLength(videos.get(query.get("v")).seconds), true, i -> i < header.length ? header[(int) i] : 0x80);
        } else if (parts.length == 4 && parts[1].equals("hls") && liveStream(parts[2]) != null) {
            // The watch page's hlsManifestUrl leads straight to this media playlist of three
            // segments. YouTube's hlsManifestUrl points to a master playlist that lists variant
            // streams by resolution.
            if (parts[3].equals("index.m3u8")) {
                // two seconds a segment since the server started: the window moves like a live one
                long sequence = (System.currentTimeMillis() - started) / 2000;
                StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:" + sequence + "\n");
                for (long n = sequence; n < sequence + 3; n++) {
                    playlist.append("#EXTINF:2.0,\nseg-").append(n).append(".ts\n");
                }
                send(exchange, 200, "application/vnd.apple.mpegurl", playlist.toString());
            } else if (parts[3].matches("seg-\\d+\\.ts")) {
                // MPEG-TS null packets: sync byte, PID 0x1FFF, then stuffing
                bytes(exchange, "video/mp2t", SEGMENT, true, i -> i % 188 == 0 ? 0x47 : i % 188 == 1 ? 0x1F : i % 188 == 3 ? 0x10 : 0xFF);
            } else {
                send(exchange, 404, "text/plain", "Not Found");
            }
        } else if (path.equals("/watch")) {
            send(exchange, 200, HTML, watch(query.getOrDefault("v", "")));
        } else if (path.equals("/playlist") && playlists.containsKey(query.get("list"))) {
            send(exchange, 200, HTML, playlistPage(playlists.get(query.get("list"))));
        } else if (path.startsWith("/@") && channels.containsKey(parts[1].substring(1))) {
            String tab = parts.length > 2 ? parts[2] : "";
            String page = channelPage(parts[1].substring(1), channels.get(parts[1].substring(1)), tab);
            send(exchange, page != null ? 200 : 404, page != null ? HTML : "text/plain", page != null ? page : "Not Found");
        } else {
            send(exchange, 404, "text/plain", "Not Found");
        }
    }

    /** A channel tab, or null for a tab this stand-in does not have. */
    private String channelPage(String handle, Channel channel, String tab) {
        String head = "<title>" + escape(handle) + " - YouTube</title><link rel=\"canonical\" href=\"https://www.youtube.com/@" + escape(handle) + "\">";
        List<Object> items = new ArrayList<>();
        switch (tab) {
            case "streams":
                for (Stream stream : channel.streams) {
                    Video video = videos.get(stream.id);
                    String length = stream.live ? "直播" : length(video != null ? video.seconds : 0);
                    items.add(o("videoId", stream.id, "title", runs(stream.title),
                            "badges", stream.live ? a(o("metadataBadgeRenderer", o("style", "BADGE_STYLE_TYPE_LIVE_NOW", "label", "直播中"))) : a(),
                            "thumbnailOverlays", a(o("thumbnailOverlayTimeStatusRenderer", o("text", o("simpleText", length), "style", stream.live ? "LIVE" : "DEFAULT")))));
                }
                return page(head, data(tab("直播", grid(items, "videoRenderer"))));
            case "live":
                for (Stream stream : channel.streams) {
                    if (stream.live) {
                        return watch(stream.id);
                    }
                }
                return page(head, data(tab("首頁", o())));
            case "playlists":
                for (Playlist playlist : channel.playlists) {
                    items.add(o("metadata", o("lockupMetadataViewModel", o("title", o("content", playlist.title))),
                            "contentId", playlist.id, "contentType", playlist.podcast ? "LOCKUP_CONTENT_TYPE_PODCAST" : "LOCKUP_CONTENT_TYPE_PLAYLIST"));
                }
                return page(head, data(tab("播放清單", grid(items, "lockupViewModel"))));
            case "videos":
                for (String id : channel.uploads) {
                    Video video = videos.get(id);
                    if (video != null) {
                        JSONObject badge = o("thumbnailBadgeViewModel", o("text", length(video.seconds)));
                        JSONObject image = o("thumbnailViewModel", o("overlays", a(o("thumbnailOverlayBadgeViewModel", o("thumbnailBadges", a(badge))))));
                        items.add(o("contentImage", image, "metadata", o("lockupMetadataViewModel", o("title", o("content", video.title))),
                                "contentId", id, "contentType", "LOCKUP_CONTENT_TYPE_VIDEO"));
                    }
                }
                return page(head, data(tab("影片", grid(items, "lockupViewModel"))));
            case "":
            case "featured":
                return page(head, data(tab("首頁", o())));
            default:
                return null;
        }
    }

    private String playlistPage(Playlist playlist) {
        List<Object> items = new ArrayList<>();
        for (String id : playlist.videoIds) {
            Video video = videos.get(id);
            if (video != null) {
                // Every video of the playlist goes into this one page with no continuation token,
                // and the channel grids do the same. YouTube sends only a first batch and loads
                // the rest through continuation requests.
                items.add(o("playlistVideoRenderer", o("videoId", id, "title", runs(video.title), "index", o("simpleText", String.valueOf(items.size() + 1)),
                        "lengthText", o("simpleText", length(video.seconds)), "lengthSeconds", String.valueOf(video.seconds))));
            }
        }
        JSONObject list = o("sectionListRenderer", o("contents", a(o("itemSectionRenderer", o("contents",
                a(o("playlistVideoListRenderer", o("playlistId", playlist.id, "contents", items))))))));
        JSONObject data = tab("播放清單", list);
        return page("<title>" + escape(playlist.title) + " - YouTube</title>", data(o("contents", data.opt("contents"),
                "metadata", o("playlistMetadataRenderer", o("title", playlist.title)))));
    }

    /** The watch page: ytInitialPlayerResponse with formats, or the HLS address of a live stream. */
    private String watch(String id) {
        Video video = videos.get(id);
        Stream live = liveStream(id);
        if (video == null && live == null) {
            return page("<title>YouTube</title>", "var ytInitialPlayerResponse = "
                    + o("playabilityStatus", o("status", "ERROR", "reason", "Video unavailable")) + ";");
        }
        String title = live != null ? live.title : video.title;
        JSONObject streamingData;
        if (live != null) {
            streamingData = o("expiresInSeconds", "21540", "hlsManifestUrl", origin() + "/hls/" + id + "/index.m3u8");
        } else {
            List<Object> formats = new ArrayList<>();
            for (int[] format : FORMATS) {
                // Media URLs point at this server and carry only v and itag. They lack the expiry,
                // signature and other parameters of YouTube's media URLs, so they never expire.
                String url = origin() + "/videoplayback?v=" + id + "&itag=" + format[0];
                formats.add(format[1] == 0
                        ? o("itag", format[0], "url", url, "mimeType", "audio/mp4; codecs=\"mp4a.40.2\"", "bitrate", format[3],
                                "contentLength", String.valueOf(mediaLength(video.seconds)), "audioSampleRate", "44100", "audioChannels", 2)
                        : o("itag", format[0], "url", url, "mimeType", "video/mp4; codecs=\"avc1.4d401f\"", "width", format[1] * 16 / 9,
                                "height", format[1], "fps", format[2], "bitrate", format[3], "contentLength", String.valueOf(mediaLength(video.seconds))));
            }
            streamingData = o("expiresInSeconds", "21540", "adaptiveFormats", formats);
        }
        JSONObject response = o("playabilityStatus", o("status", "OK"), "streamingData", streamingData,
                "videoDetails", o("videoId", id, "title", title, "lengthSeconds", String.valueOf(live != null ? 0 : video.seconds),
                        "isLiveContent", live != null, "isLive", live != null));
        return page("<title>" + escape(title) + " - YouTube</title><meta name=\"title\" content=\"" + escape(title) + "\">"
                + "<link rel=\"canonical\" href=\"https://www.youtube.com/watch?v=" + escape(id) + "\">",
                "var ytInitialPlayerResponse = " + response + ";");
    }

    private static long mediaLength(int seconds) {
        // Every format of a video has this one length, so the advertised bitrates do not fit it. A
        // 60-second video gives 44 + 8000 × 60 = 480044 bytes for the 2.5 Mb/s format and for the
        // audio format alike.
        return 44 + 8000L * seconds;
    }

    private static byte[] wavHeader(int seconds) {
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt((int) mediaLength(seconds) - 8).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        // PCM, one channel, 8000 samples and bytes a second, one byte a sample
        header.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        header.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(8000 * seconds);
        return header.array();
    }

    private static int[] itag(String itag) {
        for (int[] format : FORMATS) {
            if (String.valueOf(format[0]).equals(itag)) {
                return format;
            }
        }
        return null;
    }

    private Stream liveStream(String id) {
        for (Channel channel : channels.values()) {
            for (Stream stream : channel.streams) {
                if (stream.live && stream.id.equals(id)) {
                    return stream;
                }
            }
        }
        return null;
    }

    private static String page(String head, String script) {
        // Every page declares zh-Hant-TW and carries fixed Traditional Chinese tab titles and
        // labels, whatever hl parameter or Accept-Language header the request sends. YouTube
        // localises them.
        return "<!DOCTYPE html><html lang=\"zh-Hant-TW\"><head><meta charset=\"utf-8\">" + head
                + "</head><body><div id=\"content\"></div><script nonce=\"n\">" + script + "</script></body></html>";
    }

    private static String data(JSONObject data) {
        return "var ytInitialData = " + data + ";";
    }

    /** A browse page with one selected tab holding content. */
    private static JSONObject tab(String title, JSONObject content) {
        return o("contents", o("twoColumnBrowseResultsRenderer", o("tabs", a(o("tabRenderer", o("title", title, "selected", true, "content", content))))));
    }

    private static JSONObject grid(List<Object> items, String key) {
        List<Object> contents = new ArrayList<>();
        for (Object item : items) {
            contents.add(o("richItemRenderer", o("content", o(key, item))));
        }
        return o("richGridRenderer", o("contents", contents));
    }

    private static JSONObject runs(String text) {
        return o("runs", a(o("text", text)));
    }

    /** YouTube's length text: H:MM:SS from an hour, M:SS below. */
    private static String length(int seconds) {
        return seconds >= 3600 ? String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    /** An object of the given names and values, in order (lists and maps become JSON). */
    private static JSONObject o(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return new JSONObject(map);
    }

    private static JSONArray a(Object... items) {
        return new JSONArray(Arrays.asList(items));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Serves total bytes (byte i is at(i)), honouring one Range "bytes=a-b", "a-" or "-n". */
    private static void bytes(HttpExchange exchange, String type, long total, boolean totalKnown, LongUnaryOperator at) throws IOException {
        Headers headers = exchange.getResponseHeaders();
        headers.set("Content-Type", type);
        headers.set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range != null ? RANGE.matcher(range.trim()) : null;
        long first = 0;
        long last = total - 1;
        int code = 200;
        if (matcher != null && matcher.matches() && !(matcher.group(1) + matcher.group(2)).isEmpty()) {
            if (matcher.group(1).isEmpty()) {
                first = Math.max(0, total - Long.parseLong(matcher.group(2)));
            } else {
                first = Long.parseLong(matcher.group(1));
                last = matcher.group(2).isEmpty() ? last : Math.min(last, Long.parseLong(matcher.group(2)));
            }
            if (first > last) {
                headers.set("Content-Range", "bytes */" + (totalKnown ? total : "*"));
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            headers.set("Content-Range", "bytes " + first + "-" + last + "/" + (totalKnown ? total : "*"));
            code = 206;
        }
        long length = last - first + 1;
        // A whole answer of unknown total goes out chunked, without Content-Length.
        exchange.sendResponseHeaders(code, length == 0 ? -1 : code == 200 && !totalKnown ? 0 : length);
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] buffer = new byte[65536];
            for (long i = first; i <= last; ) {
                int n = (int) Math.min(buffer.length, last - i + 1);
                for (int k = 0; k < n; k++) {
                    buffer[k] = (byte) at.applyAsLong(i + k);
                }
                out.write(buffer, 0, n);
                i += n;
            }
        }
    }
}
