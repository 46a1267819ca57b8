package core;

import app.stream.ActionWrapper;
import app.stream.LiveStream;
import app.stream.VideoDurationFilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads YouTube pages: fetches them and takes the video and live-stream lists out of the
 * ytInitialData they embed.
 */
public final class YoutubeClient {
    private static final String YOUTUBE = "https://www.youtube.com";
    // "var ytInitialData = {" or window["ytInitialData"] = {
    private static final Pattern INITIAL_DATA = Pattern.compile("ytInitialData\"?]?\\s*=\\s*\\{");
    /**
     * Group 1 is a hex number, a decimal number or a name, and the closing semicolon is required.
     */
    private static final Pattern ENTITY = Pattern.compile("&(#[xX][0-9a-fA-F]+|#[0-9]+|[a-zA-Z][a-zA-Z0-9]*);");
    /**
     * NAMES and CHARS line up by index: name i decodes to character i, so "nbsp" at index 5 gives
     * U+00A0.
     */
    private static final List<String> NAMES = Arrays.asList("amp", "lt", "gt", "quot", "apos", "nbsp");
    private static final String CHARS = "&<>\"'\u00a0";

    private YoutubeClient() {
    }

    /**
     * The page's text. The system property newstv.youtube, when set, replaces the YouTube origin.
     * Network failures and non-2xx answers throw a RuntimeException (UncheckedIOException needs API 24).
     */
    public static String fetch(String url) {
        String origin = System.getProperty("newstv.youtube");
        // Only URLs on the YouTube origin are rewritten, and their path and query are kept after
        // the new origin.
        if (origin != null && url.startsWith(YOUTUBE)) {
            url = origin + url.substring(YOUTUBE.length());
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36");
            connection.setRequestProperty("Accept-Language", "zh-TW,zh;q=0.9");
            int code = connection.getResponseCode();
            // getResponseCode sends the request. Any non-2xx code, for example 503 / 100 = 5,
            // becomes the IOException wrapped below.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            // The body is read as UTF-8 whatever charset the response declares.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), Charsets.UTF_8))) {
                return TextStreamsKt.readText(reader);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The page's ytInitialData object, or null when the page has none or it does not parse.
     */
    public static JSONObject extractInitialData(String html) {
        Matcher matcher = INITIAL_DATA.matcher(html);
        // A missing marker gives null, the same as a parse failure, so callers handle both the
        // same way.
        if (!matcher.find()) {
            return null;
        }
        try {
            // The tokener stops after the object, so the script's "};" tail is never read.
            Object value = new JSONTokener(html.substring(matcher.end() - 1)).nextValue();
            return value instanceof JSONObject ? (JSONObject) value : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Hands every object stored under key, anywhere in the tree, to callback in document order;
     * a handed object is not searched further.
     */
    public static void findAll(Object json, String key, Function1 callback) {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String name = keys.next();
                Object value = object.opt(name);
                // A matching key that holds something other than an object, such as an array, is
                // searched instead of handed over.
                if (name.equals(key) && value instanceof JSONObject) {
                    callback.invoke(value);
                } else {
                    // The recursion goes as deep as the page data is nested.
                    findAll(value, key, callback);
                }
            }
        } else if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                findAll(array.opt(i), key, callback);
            }
        }
    }

    /**
     * The page's videos in page order, one per id; lockup items count only from minSeconds long.
     */
    public static List parseVideos(int minSeconds, String html) {
        // Insertion order is kept, so values() come out in the order ids were first added.
        LinkedHashMap map = new LinkedHashMap();
        JSONObject data = extractInitialData(html);
        if (data != null) {
            // The passes run in turn, so new ids from videoRenderer come before playlist items,
            // and those come before lockups.
            findAll(data, "videoRenderer", new ActionWrapper(map, 1));
            findAll(data, "playlistVideoRenderer", new ActionWrapper(map, 1));
            findAll(data, "lockupViewModel", new ActionWrapper(new VideoDurationFilter(minSeconds, map), 2));
        }
        return new ArrayList(map.values());
    }

    /**
     * The streams on the page that are live now, in page order, one per id.
     */
    public static List parseStreams(String html) {
        LinkedHashMap<String, LiveStream> map = new LinkedHashMap<>();
        JSONObject data = extractInitialData(html);
        if (data != null) {
            findAll(data, "videoRenderer", obj -> {
                JSONObject item = (JSONObject) obj;
                String videoId = item.optString("videoId");
                // The check searches the item's whole JSON text, so a badge nested at any depth
                // counts.
                String text = item.toString();
                // Live now: a LIVE time-status overlay or a LIVE_NOW badge; past and upcoming
                // streams carry neither.
                if (!videoId.isEmpty() && (text.contains("\"style\":\"LIVE\"") || text.contains("BADGE_STYLE_TYPE_LIVE_NOW"))) {
                    JSONObject title = item.optJSONObject("title");
                    JSONArray runs = title != null ? title.optJSONArray("runs") : null;
                    // Only the first run is taken, so a title split into several runs keeps just
                    // its first part.
                    JSONObject run = runs != null ? runs.optJSONObject(0) : null;
                    // The text comes from runs first, then from simpleText, and otherwise is "".
                    String titleText = run != null ? run.optString("text") : title != null ? title.optString("simpleText") : "";
                    // Whitespace runs collapse to one space and the ends are trimmed, so " TVBS\n
                    // 新聞 " gives "TVBS 新聞". putIfAbsent keeps the first entry for an id.
                    map.putIfAbsent(videoId, new LiveStream(videoId, StringsKt.trim(titleText.replaceAll("\\s+", " ")).toString(), true));
                }
                return Unit.INSTANCE;
            });
        }
        return new ArrayList(map.values());
    }

    /**
     * Decodes named (amp, lt, gt, quot, apos, nbsp) and numeric HTML entities; unknown ones stay
     * as they are.
     */
    public static String decodeEntities(String text) {
        Matcher matcher = ENTITY.matcher(text);
        // StringBuffer is used because appendReplacement takes a StringBuilder only from Java 9
        // and API 34.
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group(1);
            String value = null;
            if (name.charAt(0) == '#') {
                try {
                    // name has at least two characters here, because the pattern needs a digit or
                    // x after #.
                    boolean hex = name.charAt(1) == 'x' || name.charAt(1) == 'X';
                    // For example, #x41 gives 65, which is "A". Too many digits for an int throw
                    // NumberFormatException.
                    int codePoint = Integer.parseInt(name.substring(hex ? 2 : 1), hex ? 16 : 10);
                    // Values past 0x10FFFF get no replacement and are kept as written.
                    if (Character.isValidCodePoint(codePoint)) {
                        value = new String(Character.toChars(codePoint));
                    }
                } catch (NumberFormatException e) {
                    // too large for a code point: kept as written
                }
            } else {
                int index = NAMES.indexOf(name);
                value = index < 0 ? null : CHARS.substring(index, index + 1);
            }
            // quoteReplacement keeps any $ or \ in the text from being read as group references.
            matcher.appendReplacement(out, Matcher.quoteReplacement(value != null ? value : matcher.group()));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
