package app.stream;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Reads a lockup item's title and tells full episodes from trailers, highlights and shorts.
 */
public final class TitleParser {
    // Lower-case markers of titles that are not episodes: trailers and previews (預告 covers
    // 預告片), highlights, and shorts (#short covers #shorts).
    private static final String[] UNWANTED = {"預告", "搶先看", "trailer", "preview", "teaser", "精華", "精彩", "花絮", "highlight", "#short"};

    private TitleParser() {
    }

    /**
     * metadata.lockupMetadataViewModel.title.content, or "" when missing.
     */
    public static String extractTitle(JSONObject lockupViewModel) {
        JSONObject metadata = lockupViewModel.optJSONObject("metadata");
        JSONObject lockup = metadata != null ? metadata.optJSONObject("lockupMetadataViewModel") : null;
        JSONObject title = lockup != null ? lockup.optJSONObject("title") : null;
        // optString also gives "" when the title object has no content.
        return title != null ? title.optString("content") : "";
    }

    /**
     * False for blank titles and for those holding one of the unwanted markers (any case).
     */
    public static boolean isWantedTitle(String title) {
        // A null title or one of whitespace only is unwanted.
        if (title == null || title.trim().isEmpty()) {
            return false;
        }
        // Locale.ROOT lower-cases the same on every device, so "Trailer" matches the lower-case
        // marker.
        String lower = title.toLowerCase(Locale.ROOT);
        for (String word : UNWANTED) {
            if (lower.contains(word)) {
                return false;
            }
        }
        return true;
    }
}
