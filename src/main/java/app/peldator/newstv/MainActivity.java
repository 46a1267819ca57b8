/*
 * Runs a full-screen TV player that steps through a fixed list of YouTube channels. It scrapes
 * each channel's pages for episodes or live streams, then plays the chosen video either in a
 * WebView page driven by JavaScript calls or in a native ExoPlayer view. selectChannel plays from
 * an in-memory cache when the list is fresh and otherwise loads it on a background thread.
 * chooseAndPlay then picks an episode from the saved last-played id and the watched state, and
 * playEpisode starts it on whichever engine applyEngineSelection made visible. Remote keys in
 * dispatchKeyEvent switch channels, seek, toggle play or open a side panel that populatePanel
 * rebuilds from the cache. Resume positions, durations, the last episode, the channel and the
 * engine choice are read from the activity's private preferences, and timed work is posted through
 * mainHandler.
 */
package app.peldator.newstv;

import A0.u_2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.exoplayer.ExoPlayer;

import common.PlaceholderAction;
import common.RunnableTask;

import app.stream.ChannelLoadAction;
import app.stream.ClickActionListener;
import app.stream.DeferredAction;
import app.stream.MethodHandles2;
import app.stream.SystemBarsUtil;
import app.stream.LiveStream;
import app.stream.MainActivityAction;
import core.MainActivityCallback;
import app.stream.MainActivityTask;
import app.stream.MediaEntry;
import app.stream.ActionWrapper;
import app.stream.PlayerController;
import app.stream.PlayerEventTask;
import app.stream.PlayerJsBridge;
import app.stream.StreamComparator;
import app.stream.UpdateNoticeTask;
import app.stream.VideoDurationFilter;
import core.YoutubeClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.RandomAccess;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class MainActivity extends Activity {
    /**
     * Channel index used when no channel was saved in preferences; onCreate clamps whatever it
     * loads to the bounds of the channel list.
     */
    public static final int DEFAULT_CHANNEL = 0;
    public long lastOverlayTime;
    /**
     * Web player; its page comes from the player.html asset and is driven with evaluateJavascript
     * calls to play, seek, toggle and stop.
     */
    public WebView web;
    /**
     * Top-left overlay filled by showInfo and hidden again by hideInfoTask five seconds after the
     * latest call.
     */
    public TextView info;
    /**
     * Centered status box; setStatusText(null) hides it.
     */
    public TextView status;
    /**
     * Right-hand panel; its visibility decides whether dispatchKeyEvent treats keys as panel
     * navigation or as player controls.
     */
    public LinearLayout panel;
    public LinearLayout panelList;
    /**
     * Index into channels of the channel being played; selectChannel also saves it as the
     * "channel" preference.
     */
    public int channelIndex;
    /**
     * Video id last handed to playEpisode or marked watched by chooseAndPlay; the panel marks and
     * focuses its row, and restartCurrentChannel uses it to find the episode again.
     */
    public String currentEpisodeId;
    /**
     * Id of a watched newest episode that is waiting for a newer one; set by
     * scheduleNextEpisodeCheck, cleared by playEpisode and compared by resumeIfPending.
     */
    public String resumeEpisodeId;
    /**
     * True between onStart and onStop; resumeIfPending does nothing while it is false.
     */
    public boolean isStarted;
    /**
     * Null while the panel shows the channel list; otherwise the index of the channel whose full
     * episode list is open.
     */
    public Integer expandedChannel;
    /**
     * Tag of the row to focus on the next populatePanel; that call consumes it and clears it.
     */
    public String focusKey;
    public TextView panelHint;
    /**
     * Time in ms of the previous back press, used for the two-press exit.
     */
    public long lastBackPressTime;
    /**
     * Incremented by every selectChannel; the new value goes to the loader, and scheduleRetry
     * posts the current value with its retry task.
     */
    public int requestSerial;
    public String latestVersion;
    public boolean isUpdating;
    public PlayerController nativeController;
    /**
     * Which engine is active; only applyEngineSelection sets it, and it also shows one player view
     * and hides the other.
     */
    public boolean useNativePlayer;
    /**
     * While true, playEpisode arms no play timeout and switchToNativeFallback refuses to switch;
     * restartCurrentChannel clears it.
     */
    public boolean skipAutoFallback;
    /**
     * Major Chrome version parsed from the WebView user agent in onCreate, or 0 when it could not
     * be read.
     */
    public int webViewVersion;
    /**
     * Fixed channel list; its order gives the channel numbers shown on screen and the indices used
     * as cache keys.
     */
    public final List channels;
    public final Handler mainHandler;
    /**
     * Maps a channel index to its fetched list of LiveStream entries; a missing key means the list
     * has not been loaded yet.
     */
    public final HashMap episodeCache;
    /**
     * Maps a channel index to the time in ms its list was last fetched; only episodic channels
     * consult it.
     */
    public final HashMap lastFetchTimes;
    /**
     * Current retry delay; it starts at 5000 ms and scheduleRetry doubles it up to 60000 ms.
     */
    public long retryDelayMs;
    public final PlayerJsBridge bridge;
    /**
     * The task fields are single instances so that removeCallbacks, which matches by identity, can
     * cancel an earlier posting before the same task is posted again.
     */
    public final MainActivityTask playTimeoutTask;
    public final MainActivityTask hideInfoTask;
    public final MainActivityTask bufferingTask;
    public final MainActivityTask clearStatusTask;

    public MainActivity() {
        // Each MediaEntry carries a display name, a channel handle that is put into the page URLs,
        // and an episodic flag that loadEpisodes, selectChannel, chooseAndPlay and
        // dispatchKeyEvent branch on.
        List channelList = Arrays.asList(new MediaEntry[]{new MediaEntry("民視八點檔", "@FTVDRAMA", null, true, 4), new MediaEntry("民視綜藝", "@FTV_Show", null, false, 12), new MediaEntry("TVBS 新聞", "@TVBSNEWS01", "24小時", false, 8)});
        this.channels = channelList;
        // Bound to the main looper, so every task posted here runs on the UI thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.episodeCache = new HashMap();
        this.lastFetchTimes = new HashMap();
        this.retryDelayMs = 5000L;
        // Created with the activity so the same object can be exposed to the page as Bridge and
        // handed to PlayerController in onCreate.
        this.bridge = new PlayerJsBridge(this);
        this.playTimeoutTask = new MainActivityTask(this, 7);
        this.hideInfoTask = new MainActivityTask(this, 0);
        this.bufferingTask = new MainActivityTask(this, 1);
        this.clearStatusTask = new MainActivityTask(this, 2);
    }

    /**
     * Tries several pages of the channel in turn and returns an empty list when none of them
     * yields entries.
     */
    public static List loadEpisodes(MediaEntry entry) {
        boolean episodic = entry.episodic;
        List fallback = CollectionsKt.emptyList();
        String handle = entry.handle;
        List episodes;
        if (episodic) {
            // newest playlist of the channel first, its uploads as fallback
            try {
                String html = YoutubeClient.fetch("https://www.youtube.com/" + handle + "/playlists");
                // holder.element is read after the search; it stays null unless one of the nested
                // callbacks stored a playlist id in it.
                Ref.ObjectRef holder = new Ref.ObjectRef();
                JSONObject data = YoutubeClient.extractInitialData(html);
                String playlistId = null;
                if (data != null) {
                    ActionWrapper callback = new ActionWrapper(holder, 0);
                    YoutubeClient.findAll(data, "lockupViewModel", new ActionWrapper(callback, 2));
                    playlistId = (String) holder.element;
                }
                if (playlistId != null) {
                    // Any exception while fetching or parsing goes to the catch below and leaves
                    // the list empty, so the uploads page is tried next.
                    episodes = YoutubeClient.parseVideos(0, YoutubeClient.fetch("https://www.youtube.com/playlist?list=".concat(playlistId)));
                } else {
                    episodes = fallback;
                }
            } catch (Exception e) {
                episodes = fallback;
            }
            // A missing playlist id, an empty playlist or a failure all fall back to the /videos
            // page, parsed with 3600 instead of 0 as the first argument; if that fails too, the
            // result stays empty.
            if (episodes.isEmpty()) {
                try {
                    fallback = YoutubeClient.parseVideos(3600, YoutubeClient.fetch("https://www.youtube.com/" + handle + "/videos"));
                } catch (Exception e) {
                }
                episodes = fallback;
            }
        } else {
            List streams;
            try {
                // A failure here is swallowed and handled like an empty stream list.
                streams = YoutubeClient.parseStreams(YoutubeClient.fetch("https://www.youtube.com/" + handle + "/streams"));
            } catch (Exception e) {
                streams = fallback;
            }
            if (streams.isEmpty()) {
                // no stream list: check whether the channel's live page is currently live
                String html = YoutubeClient.fetch("https://www.youtube.com/" + handle + "/live");
                LiveStream live = null;
                if (StringsKt.contains(html, "\"isLiveContent\":true", false)) {
                    // Group 1 captures the 11-character video id from the canonical link;
                    // videoMatch is null when no link matches.
                    Pattern pattern = Pattern.compile("<link rel=\"canonical\" href=\"https://www\\.youtube\\.com/watch\\?v=([\\w-]{11})\"");
                    Matcher matcher = pattern.matcher(html);
                    u_2 videoMatch = !matcher.find(0) ? null : new u_2(matcher, html);
                    if (videoMatch != null) {
                        String videoId = (String) videoMatch.L().get(1);
                        if (videoId != null) {
                            // The title comes from the meta title tag with HTML entities decoded,
                            // or "" when the tag is absent.
                            Pattern titlePattern = Pattern.compile("<meta name=\"title\" content=\"([^\"]*)\"");
                            Matcher titleMatcher = titlePattern.matcher(html);
                            u_2 titleMatch = !titleMatcher.find(0) ? null : new u_2(titleMatcher, html);
                            String title = null;
                            if (titleMatch != null) {
                                title = (String) titleMatch.L().get(1);
                            }
                            if (title == null) {
                                title = "";
                            }
                            live = new LiveStream(videoId, YoutubeClient.decodeEntities(title), true);
                        }
                    }
                }
                // live stays null when the page is not live or has no canonical id, and then the
                // list stays empty.
                if (live != null) {
                    fallback = Collections.singletonList(live);
                }
                streams = fallback;
            }
            // Both the /streams list and the single live entry are ordered by StreamComparator;
            // episodic lists keep the page order.
            episodes = CollectionsKt.sortedWith(streams, new StreamComparator(entry, 0));
        }
        return episodes;
    }

    public static List fetchEpisodes(MediaEntry entry) {
        // A failed lookup (loadEpisodes' /live fetch is unguarded) gives an empty list.
        try {
            return loadEpisodes(entry);
        } catch (Exception e) {
            return CollectionsKt.emptyList();
        }
    }

    /**
     * Truncates to whole seconds: 3725.6 gives "1:02:05" and 125.0 gives "2:05"; under an hour the
     * minutes are not padded, so 59 s gives "0:59".
     */
    public static String formatTime(float seconds) {
        int wholeSeconds = (int) seconds;
        if (wholeSeconds >= 3600) {
            return String.format("%d:%02d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(wholeSeconds / 3600), Integer.valueOf((wholeSeconds / 60) % 60), Integer.valueOf(wholeSeconds % 60)}, 3));
        }
        return String.format("%d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(wholeSeconds / 60), Integer.valueOf(wholeSeconds % 60)}, 2));
    }

    /**
     * Rounded solid-color drawable used for the overlays and the row backgrounds.
     */
    public static GradientDrawable roundedBackground(float radius, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    public final void selectChannel(int index, boolean forceReload) {
        this.channelIndex = index;
        // Saved with apply, so onCreate restores this channel on the next launch even if the load
        // below fails.
        getPreferences(MODE_PRIVATE).edit().putInt("channel", index).apply();
        MediaEntry mediaEntry = (MediaEntry) this.channels.get(index);
        int serial = ++this.requestSerial;
        // Channel numbers on screen are 1-based: index 0 shows as "1".
        showInfo(index + 1 + "  " + mediaEntry.name, null);
        setStatusText("正在找 " + mediaEntry.name + "…");
        List cached = (List) this.episodeCache.get(Integer.valueOf(index));
        boolean fresh = true;
        if (mediaEntry.episodic) {
            long now = System.currentTimeMillis();
            Long fetchedAt = (Long) this.lastFetchTimes.get(Integer.valueOf(index));
            // Example: a list fetched 700000 ms ago fails 700000 < 600000 and is reloaded; a
            // channel never fetched counts its time as 0 and is always stale. Non-episodic
            // channels treat any cached list as fresh.
            fresh = now - (fetchedAt != null ? fetchedAt.longValue() : 0L) < 600000;
        }
        // A cached, fresh list plays at once unless forceReload requests a reload. Otherwise playback stops
        // and the list is fetched on a new thread.
        if (cached != null && fresh && !forceReload) {
            chooseAndPlay(index, cached);
            return;
        }
        // Stopping first keeps the old channel from playing on while the new list loads.
        stopPlayback();
        ChannelLoadAction channelLoadAction = new ChannelLoadAction(this, mediaEntry, serial, index);
        new Thread(channelLoadAction).start();
    }

    /**
     * Called by chooseAndPlay when the newest episode is already watched; the stored id lets
     * onResume and openPanel retry the check through resumeIfPending.
     */
    public final void scheduleNextEpisodeCheck(String episodeId) {
        this.resumeEpisodeId = episodeId;
        setStatusText("已經是最新一集\n新的一集上架後會自動播放（通常晚上 9 點左右）\n要重看按 OK →「選集」");
        // The resume check runs after 300000 ms (5 min).
        this.mainHandler.postDelayed(new UpdateNoticeTask(this, episodeId), 300000L);
    }

    public final boolean switchToNativeFallback() {
        // This acts only in "auto" mode, while the web player is active and skipAutoFallback is off.
        // Storing autoNative makes applyEngineSelection choose the native player from now on, in
        // later launches too. It returns true when the switch was made.
        if (!this.useNativePlayer && !this.skipAutoFallback && getEngineSetting().equals("auto")) {
            getPreferences(MODE_PRIVATE).edit().putBoolean("autoNative", true).apply();
            restartCurrentChannel();
            // Set after restartCurrentChannel, so this message replaces the loading text that
            // playEpisode shows during the restart.
            setStatusText("網頁播放器無法使用，改用相容模式…");
            return true;
        }
        return false;
    }

    /**
     * Resolves the engine setting to one player and swaps which of the two player views is
     * visible.
     */
    public final void applyEngineSelection() {
        String engineSetting = getEngineSetting();
        boolean useNative = true;
        if (!engineSetting.equals("native")) {
            if (!engineSetting.equals("web")) {
                // "auto": old WebViews (Chrome < 70) and earlier failures use the native player
                int version = this.webViewVersion;
                // Examples in auto mode: version 65 gives native; version 120, or 0 when unknown,
                // gives web unless autoNative was stored.
                if ((1 > version || version >= 70) && !getPreferences(MODE_PRIVATE).getBoolean("autoNative", false)) {
                    useNative = false;
                }
            } else {
                useNative = false;
            }
        }
        this.useNativePlayer = useNative;
        // Needs both nativeController and web to exist, so onCreate calls this only after both
        // views are built.
        this.nativeController.view.setVisibility(useNative ? View.VISIBLE : View.GONE);
        this.web.setVisibility(this.useNativePlayer ? View.GONE : View.VISIBLE);
    }

    public final void resumeIfPending(String episodeId) {
        // Starts a background action for the current channel only while episodeId is still the
        // pending id and the activity is started; otherwise the call does nothing.
        if (Objects.equals(this.resumeEpisodeId, episodeId) && this.isStarted) {
            int index = this.channelIndex;
            MainActivityAction mainActivityAction = new MainActivityAction(this, index, episodeId, 0);
            new Thread(mainActivityAction).start();
        }
    }

    public final void scheduleDailyRefresh() {
        // Starts one background callback right away, then posts a MainActivityTask with argument 3
        // to run 21600000 ms (6 h) later on the main thread.
        MainActivityCallback mainActivityCallback = new MainActivityCallback(this, 2);
        new Thread(mainActivityCallback).start();
        this.mainHandler.postDelayed(new MainActivityTask(this, 3), 21600000L);
    }

    public final int dp(int dips) {
        // Converts density-independent pixels to pixels, truncating the result: at density 2.0,
        // dp(8) is 16.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, getResources().getDisplayMetrics());
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only down events are handled here; up events get the default handling.
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(keyEvent);
        }
        int keyCode = keyEvent.getKeyCode();
        // While the panel is open, only back, left, menu and escape are caught; all other keys go
        // to the default dispatch, so arrows and OK move focus and click rows.
        if (this.panel.getVisibility() == View.VISIBLE) {
            if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_ESCAPE) {
                return super.dispatchKeyEvent(keyEvent);
            }
            Integer expanded = this.expandedChannel;
            // Back, left or escape in an expanded episode list return to the channel list with
            // focus on that channel's episodes row; menu, or any of these keys at the top level,
            // closes the panel.
            if (expanded != null && keyCode != KeyEvent.KEYCODE_MENU) {
                this.expandedChannel = null;
                this.focusKey = "episodes:" + expanded;
                populatePanel();
            } else {
                hidePanel();
            }
            return true;
        }
        List channels = this.channels;
        boolean episodic = ((MediaEntry) channels.get(this.channelIndex)).episodic;
        // Space and play/pause skip everything below and reach the toggle at the end; media play
        // and media pause also toggle instead of setting a fixed state.
        if (keyCode != KeyEvent.KEYCODE_SPACE && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                seekBy(-60.0f);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                seekBy(60.0f);
                return true;
            }
            if (keyCode != KeyEvent.KEYCODE_MEDIA_PLAY && keyCode != KeyEvent.KEYCODE_MEDIA_PAUSE) {
                // Left and right seek only on episodic channels; on other channels they fall
                // through to channel switching below.
                if (episodic && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    seekBy(-15.0f);
                    return true;
                }
                if (episodic && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    seekBy(30.0f);
                    return true;
                }
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER && keyCode != KeyEvent.KEYCODE_GUIDE) {
                        if (keyCode != KeyEvent.KEYCODE_MEDIA_NEXT) {
                            if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS || keyCode == KeyEvent.KEYCODE_PAGE_UP) {
                                // Adding the size keeps the result non-negative: with 3 channels,
                                // index 0 becomes (3 + -1) % 3 = 2.
                                selectChannel((channels.size() + (this.channelIndex - 1)) % channels.size(), false);
                                return true;
                            }
                            if (keyCode != KeyEvent.KEYCODE_PAGE_DOWN) {
                                switch (keyCode) {
                                    case KeyEvent.KEYCODE_DPAD_UP:
                                    case KeyEvent.KEYCODE_DPAD_LEFT:
                                        // Up, and left on non-episodic channels, break out of the
                                        // switch to the previous-channel call below it.
                                        break;
                                    case KeyEvent.KEYCODE_DPAD_DOWN:
                                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                                        selectChannel((this.channelIndex + 1) % channels.size(), false);
                                        return true;
                                    case KeyEvent.KEYCODE_DPAD_CENTER:
                                        openPanel();
                                        return true;
                                    default:
                                        switch (keyCode) {
                                            case KeyEvent.KEYCODE_INFO:
                                                openPanel();
                                                return true;
                                            case KeyEvent.KEYCODE_CHANNEL_UP:
                                                selectChannel((channels.size() + (this.channelIndex - 1)) % channels.size(), false);
                                                return true;
                                            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                                                selectChannel((this.channelIndex + 1) % channels.size(), false);
                                                return true;
                                            default:
                                                // number keys 1-9 jump to a channel
                                                if (8 <= keyCode && keyCode < 17) {
                                                    // keyCode - 8 turns KEYCODE_1 into index 0; a digit
                                                    // past the last channel is still consumed but
                                                    // changes nothing.
                                                    int index = keyCode - 8;
                                                    if (index < channels.size()) {
                                                        selectChannel(index, false);
                                                    }
                                                    return true;
                                                }
                                                return super.dispatchKeyEvent(keyEvent);
                                        }
                                }
                                selectChannel((channels.size() + (this.channelIndex - 1)) % channels.size(), false);
                                return true;
                            }
                        }
                        // Media next and page down arrive here and step to the next channel,
                        // wrapping from the last channel to index 0.
                        selectChannel((this.channelIndex + 1) % channels.size(), false);
                        return true;
                    }
                    // Enter, menu, numpad enter and guide open the panel.
                    openPanel();
                    return true;
                }
                long now = System.currentTimeMillis();
                // A second back press within 2500 ms closes the activity; otherwise the time is
                // stored and a toast asks for one more press.
                if (now - this.lastBackPressTime < 2500) {
                    finish();
                } else {
                    this.lastBackPressTime = now;
                    Toast.makeText(this, "再按一次返回鍵離開", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        }
        // Flips playWhenReady on the native player, or calls the page's toggle() on the web
        // player.
        if (this.useNativePlayer) {
            ExoPlayer player = this.nativeController.player;
            player.setPlayWhenReady(!player.getPlayWhenReady());
        } else {
            this.web.evaluateJavascript("toggle()", null);
        }
        return true;
    }

    public final float getSavedDuration(String videoId) {
        // Stored duration in seconds for a video, read from the activity's private preferences; 0
        // when none was stored.
        return getPreferences(MODE_PRIVATE).getFloat("dur_" + videoId, 0.0f);
    }

    public final String decorateEpisodeTitle(LiveStream liveStream) {
        // Live entries keep their plain title. A watched entry gets a check mark; any other entry
        // with more than 30 s saved shows that position, so 95 s adds "（看到 1:35）".
        boolean live = liveStream.live;
        String title = liveStream.title;
        if (!live) {
            String id = liveStream.videoId;
            if (isWatched(id)) {
                return title + "  ✓看完";
            }
            if (getSavedPosition(id) > 30.0f) {
                return title + "  （看到 " + formatTime(getSavedPosition(id)) + "）";
            }
        }
        return title;
    }

    public final boolean isWatched(String videoId) {
        // An episode counts as watched once its saved position is within 120 s of a stored
        // duration: with 2700 s stored, 2600 s qualifies (> 2580) and 2500 s does not. With no
        // stored duration it is never watched.
        return getSavedDuration(videoId) > 0.0f && getSavedPosition(videoId) > getSavedDuration(videoId) - 120;
    }

    public final String getEngineSetting() {
        // Defaults to "auto"; callers treat every value other than "native" and "web" as auto.
        String engine = getPreferences(MODE_PRIVATE).getString("engine", "auto");
        return engine == null ? "auto" : engine;
    }

    public final TextView createSectionHeader(String title) {
        // Plain header text without a click listener, placed between groups of rows.
        TextView textView = new TextView(this);
        textView.setText(title);
        textView.setTextColor(-14249);
        textView.setTextSize(18.0f);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setPadding(dp(8), dp(14), dp(8), dp(6));
        return textView;
    }

    public final void hidePanel() {
        this.panel.setVisibility(View.GONE);
        // Clearing expandedChannel makes the next opening start at the channel list.
        this.expandedChannel = null;
    }

    public final void hideSystemUi() {
        // Uses the insets controller from API 30 onward and the older system UI flags on earlier
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.systemBars());
                SystemBarsUtil.hideSystemBars(insetsController);
            }
            return;
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public final TextView createEpisodeRow(String label, String tag, Runnable onRowClick) {
        // The tag is the key populatePanel matches for focus; a null tag makes a row that is
        // neither focusable nor clickable, as used for the loading placeholder.
        TextView textView = new TextView(this);
        // The current episode's row gets a play mark in front of its label.
        if (tag != null && tag.equals(this.currentEpisodeId)) {
            label = "▶ " + label;
        }
        textView.setText(label);
        textView.setTag(tag);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(17.0f);
        textView.setMaxLines(2);
        textView.setPadding(dp(12), dp(10), dp(12), dp(10));
        textView.setFocusable(tag != null);
        textView.setClickable(tag != null);
        // StateListDrawable uses the first state set that matches, so the empty catch-all set must
        // be added last or it would hide the focused and pressed colors.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, roundedBackground(dp(8), -13734952));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, roundedBackground(dp(8), -13734952));
        stateListDrawable.addState(new int[0], roundedBackground(dp(8), Color.TRANSPARENT));
        textView.setBackground(stateListDrawable);
        textView.setOnClickListener(new ClickActionListener(onRowClick, 0));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = dp(2);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    public final void seekBy(float offset) {
        // The native path computes and clamps the target itself and reports it through the
        // controller callback; the web path leaves that to the page's seek().
        if (this.useNativePlayer) {
            PlayerController controller = this.nativeController;
            // Does nothing while no video is loaded or while seeking is locked.
            if (controller.videoId != null && !controller.seekLocked) {
                long elapsed = System.currentTimeMillis() - controller.lastSeekTime;
                ExoPlayer player = controller.player;
                // right after a seek the player position may still be stale
                float current = elapsed < 3000L ? controller.lastSeekPosition : player.getCurrentPosition() / 1000.0f;
                long duration = player.getDuration();
                float durationSec;
                // This is Media3's unset-time constant, reported while the duration is unknown; it
                // becomes 0, so no upper clamp applies.
                if (duration == -9223372036854775807L) {
                    durationSec = 0.0f;
                } else {
                    durationSec = duration / 1000.0f;
                }
                // Example: at 590 s in a 600 s video, +30 gives 620, which is clamped to 597; at
                // 10 s, -15 gives 0.
                float target = Math.max(0.0f, current + offset);
                if (durationSec > 0.0f) {
                    target = Math.min(target, durationSec - 3);
                }
                // Storing the target and the time lets a second press within 3 s build on it: two
                // +30 presses from 100 s reach 160 s even if the player still reports 100 s.
                controller.lastSeekPosition = target;
                controller.lastSeekTime = System.currentTimeMillis();
                player.seekTo((long) (1000 * target));
                String videoId = controller.videoId;
                controller.callback.onTime(videoId, target, durationSec, true);
            }
        } else {
            // The cast truncates the offset, so -15.0 is sent as seek(-15).
            this.web.evaluateJavascript("seek(" + ((int) offset) + ")", null);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Builds the whole view tree in code, then loads the player page and starts the first
        // channel; any Throwable, including the checked IOException from opening the asset, is
        // rethrown unchanged.
        try {
            super.onCreate(savedInstanceState);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            int chromeVersion = 0;
            // With 3 channels, a saved 5 becomes 2 and a saved -1 becomes 0; the empty-range check
            // throws only when channels is empty.
            int savedChannel = getPreferences(MODE_PRIVATE).getInt("channel", DEFAULT_CHANNEL);
            Collection channelList = this.channels;
            IntRange range = new IntRange(0, channelList.size() - 1);
            if (range.isEmpty()) {
                throw new IllegalArgumentException("Cannot coerce value to an empty range: " + range + ".");
            }
            if (savedChannel < 0) {
                savedChannel = 0;
            } else if (savedChannel > range.getLast()) {
                savedChannel = range.getLast();
            }
            this.channelIndex = savedChannel;
            FrameLayout root = new FrameLayout(this);
            root.setBackgroundColor(Color.BLACK);
            WebView webView = new WebView(this);
            webView.setFocusable(false);
            webView.setFocusableInTouchMode(false);
            webView.setBackgroundColor(Color.BLACK);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // Lets the page start playback without a user gesture, because playback is started by
            // evaluateJavascript calls rather than by taps.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient());
            PlayerJsBridge playerJsBridge = this.bridge;
            // Exposes the bridge to page scripts under the name Bridge.
            webView.addJavascriptInterface(playerJsBridge, "Bridge");
            this.web = webView;
            // FrameLayout draws later children on top, so the stack from the bottom up is: web
            // player, native player view, click catcher, info, status, panel.
            root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            PlayerController playerController = new PlayerController(this, playerJsBridge);
            this.nativeController = playerController;
            root.addView(playerController.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Chrome major version of the system WebView, 0 if unknown
            try {
                Pattern chromePattern = Pattern.compile("Chrome/(\\d+)");
                String defaultUserAgent = WebSettings.getDefaultUserAgent(this);
                Matcher matcher = chromePattern.matcher(defaultUserAgent);
                u_2 regexMatch = !matcher.find(0) ? null : new u_2(matcher, defaultUserAgent);
                if (regexMatch != null) {
                    String version = (String) regexMatch.L().get(1);
                    if (version != null) {
                        // The pattern captures only digits, so parseInt can fail only on overflow,
                        // which the catch below maps to 0.
                        chromeVersion = Integer.parseInt(version);
                    } else {
                        chromeVersion = 0;
                    }
                }
            } catch (Exception unused) {
                chromeVersion = 0;
            }
            this.webViewVersion = chromeVersion;
            // Must run after webViewVersion is set, because auto mode reads it, and after both
            // player views exist.
            applyEngineSelection();
            // A full-screen view above both players receives clicks on the video area.
            View clickCatcher = new View(this);
            clickCatcher.setOnClickListener(new ClickActionListener(this, 1));
            clickCatcher.setFocusable(false);
            root.addView(clickCatcher, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView infoView = new TextView(this);
            infoView.setTextColor(Color.WHITE);
            infoView.setTextSize(22.0f);
            infoView.setPadding(dp(20), dp(12), dp(20), dp(12));
            infoView.setBackground(roundedBackground(dp(10), -872415232));
            infoView.setMaxLines(3);
            infoView.setVisibility(View.GONE);
            this.info = infoView;
            FrameLayout.LayoutParams infoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            infoParams.gravity = Gravity.START | Gravity.TOP;
            infoParams.setMargins(dp(32), dp(24), dp(32), 0);
            root.addView(infoView, infoParams);
            TextView statusView = new TextView(this);
            statusView.setTextColor(Color.WHITE);
            statusView.setTextSize(24.0f);
            statusView.setGravity(Gravity.CENTER);
            statusView.setPadding(dp(24), dp(16), dp(24), dp(16));
            statusView.setBackground(roundedBackground(dp(12), -1442840576));
            statusView.setVisibility(View.GONE);
            this.status = statusView;
            root.addView(statusView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            LinearLayout listLayout = new LinearLayout(this);
            listLayout.setOrientation(LinearLayout.VERTICAL);
            this.panelList = listLayout;
            LinearLayout panelLayout = new LinearLayout(this);
            panelLayout.setOrientation(LinearLayout.VERTICAL);
            panelLayout.setBackgroundColor(-435152864);
            panelLayout.setPadding(dp(16), dp(20), dp(16), dp(20));
            panelLayout.setVisibility(View.GONE);
            TextView hintView = new TextView(panelLayout.getContext());
            hintView.setText("選擇節目（上下選、OK 播放、返回關閉）");
            hintView.setTextColor(-5194043);
            hintView.setTextSize(15.0f);
            hintView.setPadding(dp(8), 0, dp(8), dp(12));
            this.panelHint = hintView;
            panelLayout.addView(hintView);
            ScrollView scrollView = new ScrollView(panelLayout.getContext());
            scrollView.addView(this.panelList);
            panelLayout.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.panel = panelLayout;
            // The panel is 460 dp wide and anchored to the right edge, over the video.
            root.addView(panelLayout, new FrameLayout.LayoutParams(dp(460), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                MethodHandles2.disableLayoutFocusHighlight(root);
                MethodHandles2.disableWebViewFocusHighlight(this.web);
            }
            setContentView(root);
            hideSystemUi();
            WebView webPlayer = this.web;
            InputStream pageStream = getAssets().open("player.html");
            // The page is read from assets as UTF-8 and loaded with that base URL as its origin.
            webPlayer.loadDataWithBaseURL("https://player.example/", TextStreamsKt.readText(new BufferedReader(new InputStreamReader(pageStream, Charsets.UTF_8), 8192)), "text/html", "utf-8", null);
            // Runs only after every view exists, because selectChannel writes to info and status.
            selectChannel(this.channelIndex, false);
            scheduleDailyRefresh();
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    @Override
    public final void onDestroy() {
        // Cancels every pending mainHandler task and stops the native player the way stopPlayback
        // does, then releases it and destroys the WebView; neither can be used afterwards.
        this.mainHandler.removeCallbacksAndMessages(null);
        PlayerController playerController = this.nativeController;
        playerController.stopUpdates();
        playerController.videoId = null;
        playerController.generation++;
        ExoPlayer player = playerController.player;
        player.stop();
        player.clearMediaItems();
        playerController.handler.removeCallbacksAndMessages(null);
        playerController.player.release();
        this.web.destroy();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Pauses the WebView together with the activity; onResume resumes it.
        this.web.onPause();
        super.onPause();
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // onStop stopped playback, so the channel is selected again when the activity comes back.
        selectChannel(this.channelIndex, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        hideSystemUi();
        this.web.onResume();
        // A pending episode check is retried each time the activity resumes.
        String pendingId = this.resumeEpisodeId;
        if (pendingId != null) {
            resumeIfPending(pendingId);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.isStarted = true;
    }

    @Override
    public final void onStop() {
        this.isStarted = false;
        stopPlayback();
        super.onStop();
        // With an update on offer and no configuration change under way, a RunnableTask runs 3 s
        // later; it is posted on a separate main-looper handler, so onDestroy's clearing of
        // mainHandler does not remove it.
        if (Updater.offeredVersion != null && !isChangingConfigurations()) {
            Context applicationContext = getApplicationContext();
            new Handler(Looper.getMainLooper()).postDelayed(new RunnableTask(applicationContext, 2), 3000L);
        }
    }

    public final void stopPlayback() {
        // Stops both engines, whichever one is active, and removes the play timeout so a stopped
        // web attempt cannot still trigger it.
        this.mainHandler.removeCallbacks(this.playTimeoutTask);
        PlayerController playerController = this.nativeController;
        playerController.stopUpdates();
        // With videoId cleared, seekBy ignores keys until something plays again; generation is
        // bumped here as in onDestroy.
        playerController.videoId = null;
        playerController.generation++;
        ExoPlayer player = playerController.player;
        player.stop();
        player.clearMediaItems();
        this.web.evaluateJavascript("stop()", null);
    }

    public final void playEpisode(int index, LiveStream liveStream) {
        // Makes the episode current, works out the start position, shows the title and starts the
        // active engine.
        this.channelIndex = index;
        String videoId = liveStream.videoId;
        this.currentEpisodeId = videoId;
        this.resumeEpisodeId = null;
        String detail = liveStream.title;
        float startPosition;
        if (!liveStream.live) {
            // Only non-live episodes are stored as lastEp, which chooseAndPlay looks up on the
            // next visit.
            getPreferences(MODE_PRIVATE).edit().putString("lastEp", videoId).apply();
            startPosition = 0.0f;
            // Watched episodes restart from 0, and so do saved positions of 30 s or less. Example:
            // a saved 95.4 s adds "從 1:35 繼續" and starts at 95.4.
            float savedPosition = isWatched(videoId) ? 0.0f : getSavedPosition(videoId);
            if (savedPosition > 30.0f) {
                detail = detail + "\n從 " + formatTime(savedPosition) + " 繼續（← 倒轉 → 快轉）";
                startPosition = savedPosition;
            }
        } else {
            // live streams start at the live edge
            startPosition = -1.0f;
        }
        showInfo(index + 1 + "  " + ((MediaEntry) this.channels.get(index)).name, detail);
        setStatusText("載入中…");
        Handler handler = this.mainHandler;
        MainActivityTask timeoutTask = this.playTimeoutTask;
        handler.removeCallbacks(timeoutTask);
        // The 35 s play timeout is armed only for the web player and only while skipAutoFallback is
        // off. The timeout from any earlier call is always removed first.
        if (this.useNativePlayer) {
            this.nativeController.play(videoId, startPosition);
        } else {
            // JSONObject.quote wraps the id as an escaped JavaScript string; the float prints as,
            // for example, 95.4 or -1.0.
            this.web.evaluateJavascript("play(" + JSONObject.quote(videoId) + ", " + startPosition + ")", null);
            if (!this.skipAutoFallback) {
                handler.postDelayed(timeoutTask, 35000L);
            }
        }
    }

    public final float getSavedPosition(String videoId) {
        // Saved playback position in seconds for a video; 0 when none was stored.
        return getPreferences(MODE_PRIVATE).getFloat("pos_" + videoId, 0.0f);
    }

    public final void populatePanel() {
        // Clears and refills panelList with either the channel list or one channel's full episode
        // list, then restores focus; any Throwable, such as the checked exception getPackageInfo
        // declares, is rethrown unchanged.
        try {
            // keep the focus on the same row after rebuilding
            Object focusTag = this.focusKey;
            // An explicit focusKey takes priority over the tag of the row that currently has
            // focus.
            if (focusTag == null) {
                View focused = this.panelList.findFocus();
                if (focused != null) {
                    focusTag = focused.getTag();
                } else {
                    focusTag = null;
                }
            }
            // focusKey is consumed here, so it affects only this rebuild.
            this.focusKey = null;
            this.panelList.removeAllViews();
            Integer expanded = this.expandedChannel;
            List emptyList = CollectionsKt.emptyList();
            HashMap cache = this.episodeCache;
            List channels = this.channels;
            if (expanded != null) {
                this.panelHint.setText("選集（上下選、OK 播放、返回回上一層）");
                this.panelList.addView(createSectionHeader(expanded.intValue() + 1 + "  " + ((MediaEntry) channels.get(expanded.intValue())).name + "  ▸ 選集"));
                // A channel with no cached list shows only its header here.
                List list = (List) cache.get(expanded);
                Iterator it = (list != null ? list : emptyList).iterator();
                View focusTarget = null;
                while (it.hasNext()) {
                    LiveStream liveStream = (LiveStream) it.next();
                    String label = decorateEpisodeTitle(liveStream);
                    DeferredAction deferredAction = new DeferredAction(0, this, expanded, liveStream);
                    String id = liveStream.videoId;
                    View row = createEpisodeRow(label, id, deferredAction);
                    // A row whose tag matches focusTag gets focus; with no focusTag, the current
                    // episode's row does. A later match replaces an earlier one.
                    if (Objects.equals(id, focusTag) || (focusTag == null && Objects.equals(id, this.currentEpisodeId))) {
                        focusTarget = row;
                    }
                    this.panelList.addView(row);
                }
                // With no match, the first focusable child gets focus; null-tag rows are not
                // focusable and are skipped.
                if (focusTarget == null) {
                    int childCount = this.panelList.getChildCount();
                    IntProgression indices;
                    if (childCount <= Integer.MIN_VALUE) {
                        indices = IntRange.Companion.getEMPTY();
                    } else {
                        indices = new IntRange(0, childCount - 1);
                    }
                    ArrayList children = new ArrayList(indices instanceof Collection ? ((Collection) indices).size() : 10);
                    Iterator indexIterator = indices.iterator();
                    while (indexIterator.hasNext()) {
                        int index = ((IntIterator) indexIterator).nextInt();
                        children.add(this.panelList.getChildAt(index));
                    }
                    Object firstFocusable = null;
                    for (Object child : children) {
                        if (((View) child).isFocusable()) {
                            firstFocusable = child;
                            break;
                        }
                    }
                    focusTarget = (View) firstFocusable;
                }
                if (focusTarget != null) {
                    focusTarget.requestFocus();
                }
                return;
            }
            this.panelHint.setText("選擇節目（上下選、OK 播放、返回關閉）");
            String newVersion = this.latestVersion;
            if (newVersion != null) {
                // The update row is tagged "update" and shows the download text while isUpdating
                // is set.
                TextView updateRow = createEpisodeRow(this.isUpdating ? "更新下載中…" : "⬆ 有新版 v" + newVersion + "，按這裡更新", "update", new MainActivityCallback(this, 0));
                updateRow.setTextColor(-7608437);
                this.panelList.addView(updateRow);
            }
            Iterator channelIterator = channels.iterator();
            View focusTarget = null;
            int position = 0;
            while (channelIterator.hasNext()) {
                Object channel = channelIterator.next();
                int number = position + 1;
                // position only turns negative if the index counter overflows past Integer.MAX_VALUE.
                if (position < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }
                MediaEntry mediaEntry = (MediaEntry) channel;
                this.panelList.addView(createSectionHeader(number + "  " + mediaEntry.name));
                List list = (List) cache.get(Integer.valueOf(position));
                if (list == null) {
                    // A channel with no cached list gets a loading row that cannot take focus.
                    this.panelList.addView(createEpisodeRow("讀取中…", null, new PlaceholderAction(2)));
                } else {
                    boolean episodic = mediaEntry.episodic;
                    // episodic channels show a single episode here, the rest behind "選集"
                    Iterable episodes;
                    if (episodic) {
                        // An episodic list with more than one entry shows only its first entry here,
                        // plus a "選集" row that leads to the whole list.
                        if (1 >= list.size()) {
                            // With one entry or none, the whole list is shown and no episodes row
                            // follows.
                            episodes = CollectionsKt.toList(list);
                        } else {
                            episodes = Collections.singletonList(CollectionsKt.first(list));
                        }
                    } else {
                        episodes = list;
                    }
                    for (Object item : episodes) {
                        LiveStream liveStream = (LiveStream) item;
                        String label = decorateEpisodeTitle(liveStream);
                        MainActivityAction mainActivityAction = new MainActivityAction(this, position, liveStream, 1);
                        String id = liveStream.videoId;
                        View row = createEpisodeRow(label, id, mainActivityAction);
                        if (Objects.equals(id, focusTag) || (focusTag == null && Objects.equals(id, this.currentEpisodeId))) {
                            focusTarget = row;
                        }
                        this.panelList.addView(row);
                    }
                    if (episodic && list.size() > 1) {
                        // The "episodes:<index>" tag is the same key dispatchKeyEvent puts into
                        // focusKey when it leaves an expanded list.
                        String episodesKey = "episodes:" + position;
                        View episodesRow = createEpisodeRow("☰ 選集（共 " + list.size() + " 集）", episodesKey,
                                new VideoDurationFilter(this, position, 1));
                        if (!Objects.equals(episodesKey, focusTag)) {
                            if (focusTag == null && position == this.channelIndex) {
                                // focus the list entry when the current episode is one of the hidden ones
                                int remaining = list.size() - 1;
                                List rest;
                                if (remaining <= 0) {
                                    rest = emptyList;
                                } else if (remaining == 1) {
                                    if (list.isEmpty()) {
                                        throw new NoSuchElementException("List is empty.");
                                    }
                                    rest = Collections.singletonList(list.get(list.size() - 1));
                                } else {
                                    ArrayList copy = new ArrayList(remaining);
                                    if (list instanceof RandomAccess) {
                                        int size = list.size();
                                        for (int itemIndex = 1; itemIndex < size; itemIndex++) {
                                            copy.add(list.get(itemIndex));
                                        }
                                    } else {
                                        Iterator restIterator = list.listIterator(1);
                                        while (restIterator.hasNext()) {
                                            copy.add(restIterator.next());
                                        }
                                    }
                                    rest = copy;
                                }
                                if (!rest.isEmpty()) {
                                    for (Object restItem : rest) {
                                        if (Objects.equals(((LiveStream) restItem).videoId, this.currentEpisodeId)) {
                                            focusTarget = episodesRow;
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            focusTarget = episodesRow;
                        }
                        this.panelList.addView(episodesRow);
                    }
                }
                position = number;
            }
            this.panelList.addView(createSectionHeader("設定"));
            String engineSetting = getEngineSetting();
            // Native shows 相容模式 and web shows 網頁版; auto shows 自動 followed by the engine now in
            // use.
            String engineLabel = "相容模式";
            if (!engineSetting.equals("native")) {
                if (engineSetting.equals("web")) {
                    engineLabel = "網頁版";
                } else {
                    if (!this.useNativePlayer) {
                        engineLabel = "網頁版";
                    }
                    engineLabel = "自動（目前" + engineLabel + "）";
                }
            }
            View engineRow = createEpisodeRow("播放器：" + engineLabel, "engine", new MainActivityCallback(this, 1));
            if (Objects.equals(focusTag, "engine")) {
                focusTarget = engineRow;
            }
            this.panelList.addView(engineRow);
            TextView versionView = new TextView(this);
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            int version = this.webViewVersion;
            versionView.setText("v" + versionName + " · WebView "
                    + String.valueOf(version > 0 ? (Object) Integer.valueOf(version) : "?"));
            versionView.setTextColor(-8875876);
            versionView.setTextSize(13.0f);
            versionView.setPadding(dp(12), dp(10), dp(12), dp(4));
            this.panelList.addView(versionView);
            // The same first-focusable fallback as in the expanded list.
            if (focusTarget == null) {
                int childCount = this.panelList.getChildCount();
                IntProgression indices;
                if (childCount <= Integer.MIN_VALUE) {
                    indices = IntRange.Companion.getEMPTY();
                } else {
                    indices = new IntRange(0, childCount - 1);
                }
                ArrayList children = new ArrayList(indices instanceof Collection ? ((Collection) indices).size() : 10);
                Iterator indexIterator = indices.iterator();
                while (indexIterator.hasNext()) {
                    int index = ((IntIterator) indexIterator).nextInt();
                    children.add(this.panelList.getChildAt(index));
                }
                Object firstFocusable = null;
                for (Object child : children) {
                    if (((View) child).isFocusable()) {
                        firstFocusable = child;
                        break;
                    }
                }
                focusTarget = (View) firstFocusable;
            }
            if (focusTarget != null) {
                focusTarget.requestFocus();
            }
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    public final void scheduleRetry() {
        // Posts a retry carrying the current request serial after the current delay, then doubles
        // the delay up to a cap: 5000, 10000, 20000, 40000, 60000, 60000 ms.
        int serial = this.requestSerial;
        this.mainHandler.postDelayed(new PlayerEventTask(serial, this, 0), this.retryDelayMs);
        long doubled = this.retryDelayMs * 2;
        this.retryDelayMs = doubled > 60000L ? 60000L : doubled;
    }

    public final void setStatusText(String text) {
        // null hides the box; any other text, even an empty string, shows it.
        if (text == null) {
            this.status.setVisibility(View.GONE);
        } else {
            this.status.setText(text);
            this.status.setVisibility(View.VISIBLE);
        }
    }

    public final void showInfo(String firstLine, String secondLine) {
        // Shows one or two lines plus an update notice, and restarts the five-second hide timer.
        String text = firstLine;
        if (secondLine != null) {
            // add the second line only when it is not blank
            for (int i = 0; i < secondLine.length(); i++) {
                char ch = secondLine.charAt(i);
                if (!Character.isWhitespace(ch) && !Character.isSpaceChar(ch)) {
                    text = firstLine + "\n" + secondLine;
                    break;
                }
            }
        }
        String newVersion = this.latestVersion;
        // The notice is left out when the first line is itself an update message, so it does not
        // appear twice.
        if (newVersion != null && !firstLine.startsWith("有新版")) {
            text = text + "\n⬆ 有新版 v" + newVersion + "：按 OK 在清單最上面更新";
        }
        this.info.setText(text);
        this.info.setVisibility(View.VISIBLE);
        Handler handler = this.mainHandler;
        // Removing the earlier posting restarts the timer, so the overlay stays for 5 s after the
        // latest call.
        handler.removeCallbacks(this.hideInfoTask);
        handler.postDelayed(this.hideInfoTask, 5000L);
    }

    public final void openPanel() {
        // Shows and fills the panel, retries a pending episode check, and starts a background
        // callback each time the panel opens.
        this.panel.setVisibility(View.VISIBLE);
        populatePanel();
        String pendingId = this.resumeEpisodeId;
        if (pendingId != null) {
            resumeIfPending(pendingId);
        }
        MainActivityCallback mainActivityCallback = new MainActivityCallback(this, 3);
        new Thread(mainActivityCallback).start();
    }

    public final void chooseAndPlay(int index, List episodes) {
        // Expects a non-empty list, because first() throws on an empty one.
        List channels = this.channels;
        LiveStream liveStream;
        if (((MediaEntry) channels.get(index)).episodic) {
            // continue with the last episode, or the next one once it was watched
            Iterator it = episodes.iterator();
            int position = 0;
            while (true) {
                if (!it.hasNext()) {
                    position = -1;
                    break;
                } else if (Objects.equals(((LiveStream) it.next()).videoId, getPreferences(MODE_PRIVATE).getString("lastEp", null))) {
                    break;
                } else {
                    position++;
                }
            }
            if (position < 0) {
                liveStream = (LiveStream) CollectionsKt.first(episodes);
            } else {
                // A watched lastEp moves one entry toward the front of the list. Example: in [E3,
                // E2, E1], a watched E2 plays E3, while an unwatched E2 plays E2 again to resume.
                if (isWatched(((LiveStream) episodes.get(position)).videoId) && position > 0) {
                    position--;
                }
                liveStream = (LiveStream) episodes.get(position);
            }
        } else {
            liveStream = (LiveStream) CollectionsKt.first(episodes);
        }
        // When the chosen episode is the list's first and is already watched, nothing plays. The
        // episode is marked current and a recheck is scheduled instead.
        if (((MediaEntry) channels.get(index)).episodic && Objects.equals(liveStream, CollectionsKt.first(episodes)) && isWatched(liveStream.videoId)) {
            // Example: in [E3, E2, E1] with E3 as the watched lastEp, the index stays 0, so E3 is
            // shown with its check mark and the next-episode check is scheduled.
            String id = this.currentEpisodeId = liveStream.videoId;
            stopPlayback();
            showInfo(index + 1 + "  " + ((MediaEntry) channels.get(index)).name, liveStream.title + "  ✓看完");
            scheduleNextEpisodeCheck(id);
            return;
        }
        playEpisode(index, liveStream);
    }

    public final void restartCurrentChannel() {
        // Stops playback and reapplies the engine choice so a changed setting takes effect, then
        // replays the current episode on the engine now selected.
        stopPlayback();
        applyEngineSelection();
        // skipAutoFallback is cleared here. Playback restarts only if the current episode is still in
        // the cached list, otherwise playback just stays stopped.
        this.skipAutoFallback = false;
        List episodes = (List) this.episodeCache.get(Integer.valueOf(this.channelIndex));
        if (episodes != null) {
            LiveStream current = null;
            for (Object item : episodes) {
                if (Objects.equals(((LiveStream) item).videoId, this.currentEpisodeId)) {
                    current = (LiveStream) item;
                    break;
                }
            }
            if (current != null) {
                playEpisode(this.channelIndex, current);
            }
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        // The cast to T is unchecked after erasure, so any Throwable, checked or not, is thrown as
        // it is without wrapping; the RuntimeException return type lets callers write throw
        // rethrowUnchecked(th) so the compiler sees that path end.
        throw (T) th;
    }
}
