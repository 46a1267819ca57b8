/*
 * Checks the WebView player. It covers the page loaded into activity.web, the JS calls the app
 * makes (read through js()), and how bridge callbacks onTime, onState, onError and onStall drive
 * saved positions, status text, retry backoff and the automatic switch to the native player. One
 * test runs player.html's own script under Rhino with a hand-driven clock. playing waits for an
 * exact last JS call, lookups counts /streams requests so a fresh lookup can be detected, and
 * assertNative checks every sign of the switch, including the saved autoNative flag.
 */
package app.peldator.newstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WebPlayerTest extends AppTestBase {
    private void playing(String call) {
        until(() -> call.equals(js()));
    }

    private long lookups(String handle) {
        return yt.requests().stream().filter(r -> r.contains(handle + "/streams")).count();
    }

    private void assertNative() {
        assertTrue(activity.useNativePlayer);
        assertEquals(View.VISIBLE, activity.nativeController.view.getVisibility());
        assertEquals(View.GONE, activity.web.getVisibility());
        assertTrue(prefs().getBoolean("autoNative", false));
        assertEquals("網頁播放器無法使用，改用相容模式…", status());
    }

    /** An episode plays from 0, resumes past 30 s, a live stream plays at the live edge; the page defines the API. */
    @Test
    public void playsEpisodeResumesSavedAndLiveAtEdge() {
        start(0);
        // (?s) lets . span newlines, and the four functions must appear in this order.
        assertTrue(shadowOf(activity.web).getLastLoadDataWithBaseURL().data
                .matches("(?s).*function play\\(.*function stop\\(.*function toggle\\(.*function seek\\(.*"));
        playing("play(\"dramaEp0003\", 0.0)");
        // A saved 30 s still starts from 0.0; 125 s resumes and shows 2:05 in the info.
        prefs().edit().putFloat("pos_dramaEp0003", 30f).commit();
        key(KeyEvent.KEYCODE_1);
        assertEquals("play(\"dramaEp0003\", 0.0)", js());
        prefs().edit().putFloat("pos_dramaEp0003", 125f).commit();
        key(KeyEvent.KEYCODE_1);
        assertEquals("play(\"dramaEp0003\", 125.0)", js());
        assertTrue(info().contains("從 2:05 繼續"));
        key(KeyEvent.KEYCODE_2);
        // A live stream is passed -1.0 as its start.
        playing("play(\"showLive001\", -1.0)");
    }

    /** onTime saves and shows the time; buffering shows only without recent time; playing clears it and disarms the switch. */
    @Test
    public void timeAndBufferingStates() {
        start(0);
        playing("play(\"dramaEp0003\", 0.0)");
        // With the last argument false, the position is saved but the status stays at the loading
        // text.
        activity.bridge.onTime("dramaEp0003", 100f, 2700f, false);
        idleFor(0);
        assertEquals(100f, prefs().getFloat("pos_dramaEp0003", 0), 0);
        assertEquals("載入中…", status());
        // With true, the duration 3725 is saved and shown as 1:02:05, since 3600 + 120 + 5 = 3725.
        activity.bridge.onTime("dramaEp0003", 125f, 3725f, true);
        activity.bridge.onState(3);
        idleFor(0);
        // Buffering right after a time report shows nothing. The time text is still shown 2000 ms
        // later and gone 500 ms after that.
        idleFor(2000);
        assertEquals(125f, prefs().getFloat("pos_dramaEp0003", 0), 0);
        assertEquals(3725f, prefs().getFloat("dur_dramaEp0003", 0), 0);
        assertEquals("2:05 / 1:02:05", status());
        idleFor(500);
        assertNull(status());
        // Zeroing the last overlay time makes the time report old, so buffering shows its text
        // after exactly 2000 ms, not at 1999.
        activity.lastOverlayTime = 0;
        activity.bridge.onState(3);
        idleFor(0);
        idleFor(1999);
        assertNull(status());
        idleFor(1);
        assertEquals("緩衝中…", status());
        activity.retryDelayMs = 40000;
        // State 1 (playing) clears the status and resets the 40000 delay to 5000.
        activity.bridge.onState(1);
        idleFor(0);
        assertNull(status());
        assertEquals(5000, activity.retryDelayMs);
        // 35000 ms later the player is still the web one, so the auto-switch timer was disarmed.
        idleFor(35000);
        assertFalse(activity.useNativePlayer);
    }

    /** A finished episode is marked and the next-newer plays; at the newest it rechecks after 5 min; a live end looks up again. */
    @Test
    public void endedEpisodeAdvancesThenWaitsForNewOne() {
        prefs().edit().putString("lastEp", "dramaEp0002").putFloat("dur_dramaEp0002", 2700f).commit();
        start(0);
        playing("play(\"dramaEp0002\", 0.0)");
        // State 0 (ended) stores the saved duration as the position, marking the episode watched,
        // and plays the next-newer one.
        activity.bridge.onState(0);
        idleFor(0);
        assertEquals(2700f, prefs().getFloat("pos_dramaEp0002", 0), 0);
        assertEquals("play(\"dramaEp0003\", 0.0)", js());
        activity.bridge.onState(0);
        idleFor(0);
        assertTrue(status().startsWith("已經是最新一集"));
        yt.video("dramaEp0004", "天道 第4集", 2700);
        yt.playlist("@FTVDRAMA", "PLtiandao", "天道 同步更新", false, "dramaEp0004", "dramaEp0003");
        // At 299000 ms episode 3 is still the last call; the recheck fires at 300000.
        idleFor(299000);
        assertEquals("play(\"dramaEp0003\", 0.0)", js());
        idleFor(1000);
        playing("play(\"dramaEp0004\", 0.0)");
        key(KeyEvent.KEYCODE_2);
        playing("play(\"showLive001\", -1.0)");
        long before = lookups("FTV_Show");
        // An ended live stream triggers a new /streams lookup and replays the live video.
        activity.bridge.onState(0);
        until(() -> lookups("FTV_Show") > before && "play(\"showLive001\", -1.0)".equals(js()));
    }

    /** Blocked codes give a fixed message and no retry; others drop the list and retry after 5 s, backing off to 60 s. */
    @Test
    public void errorsRetryWithBackoffUnlessBlocked() {
        // Web mode keeps the auto switch from firing during the 60 s idles.
        prefs().edit().putString("engine", "web").commit();
        start(2);
        playing("play(\"tvbsLive024\", -1.0)");
        // Each blocked code leaves the fixed message in place after 60 s, and the delay stays at
        // 5000.
        for (int code : new int[] {101, 150, 152, 153}) {
            activity.bridge.onError(code);
            idleFor(0);
            idleFor(60000);
            assertEquals("TVBS 新聞 這個直播不能在這裡播放\n按 OK 選其他直播", status());
            assertEquals(5000, activity.retryDelayMs);
        }
        activity.bridge.onError(7);
        idleFor(0);
        // At 4999 ms no lookup has happened yet, and the channel's cached list is already dropped.
        idleFor(4999);
        assertEquals("播放出錯（7），重新連線…", status());
        assertFalse(activity.episodeCache.containsKey(2));
        long before = lookups("TVBSNEWS01");
        idleFor(1);
        until(() -> lookups("TVBSNEWS01") > before && js().startsWith("play(\"tvbsLive024\""));
        // No playing state comes between errors, so each error doubles the stored delay up to a
        // cap of 60000.
        for (long delay : new long[] {20000, 40000, 60000, 60000}) {
            activity.bridge.onError(7);
            idleFor(0);
            assertEquals(delay, activity.retryDelayMs);
        }
    }

    /** In auto mode no playing state within 35 s switches to the native player. */
    @Test
    public void autoSwitchesToNativeAfter35s() {
        start(0);
        playing("play(\"dramaEp0003\", 0.0)");
        // The switch fires at exactly 35000 ms, not at 34999.
        idleFor(34999);
        assertFalse(activity.useNativePlayer);
        idleFor(1);
        assertNative();
    }

    /**
     * Jobs 4 and 5, the page itself on a fake YT player: after a failed API script the next play loads it again; a stall
     * loads the video again where it stood; from stop() to a toggle no state counts.
     */
    @Test
    public void pageRetriesApiReloadsStalledVideoAndIgnoresStatesAfterStop() throws Exception {
        String html = new String(RuntimeEnvironment.getApplication().getAssets().open("player.html").readAllBytes(), StandardCharsets.UTF_8);
        // Defines timers on a manual clock, a document whose head records appended script tags, a
        // window.Bridge that logs calls, and a YT.Player that logs loads as id@start. In it
        // stopVideo fires state 0 and playVideo fires state 1.
        String fake = "var now = 0, timers = [], loads = [], calls = [], tags = [], time = 0, events;"
                + "function setTimeout(f, ms) { timers.push({f: f, at: now + ms}); return timers.length; }"
                + "function clearTimeout(t) { if (t) timers[t - 1].f = null; }"
                + "function setInterval() { return 0; } function clearInterval() {}"
                + "function advance(ms) { now += ms; timers.forEach(function (t) { if (t.f && t.at <= now) { var f = t.f; t.f = null; f(); } }); }"
                + "var document = {createElement: function () { return {}; }, head: {appendChild: function (t) { tags.push(t); }}};"
                + "var window = {Bridge: {onStall: function () { calls.push('stall'); }, onState: function (s) { calls.push('state ' + s); },"
                + "  onError: function (e) { calls.push('error ' + e); }}};"
                + "var YT = {PlayerState: {PLAYING: 1}, Player: function (id, o) { events = o.events;"
                + "  this.loadVideoById = function (a) { loads.push(a.videoId ? a.videoId + '@' + a.startSeconds : a); };"
                + "  this.getCurrentTime = function () { return time; }; this.getDuration = function () { return 0; };"
                + "  this.stopVideo = function () { events.onStateChange({data: 0}); }; this.getPlayerState = function () { return 0; };"
                + "  this.playVideo = function () { events.onStateChange({data: 1}); }; }};";
        // Trace: the failed API tag reports error -1, and play appends a second tag. onReady loads
        // ep@125, and after 20 s a stall reloads ep@125. With time at 600, states 1 then 3 arrive,
        // and the next stall reloads ep@600. The live play loads live and stalls once more. stop's
        // state 0 is not passed on, and toggle's state 1 is.
        String steps = "tags[0].onerror(); play('ep', 125); onYouTubeIframeAPIReady(); events.onReady(); advance(20000);"
                + "time = 600; events.onStateChange({data: 1}); events.onStateChange({data: 3}); advance(20000);"
                + "play('live', -1); advance(20000); stop(); toggle();"
                + "tags.length + ' | ' + loads.join() + ' | ' + calls.join();";
        org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
        try {
            // Level -1 runs Rhino in interpreted mode.
            cx.setOptimizationLevel(-1);
            org.mozilla.javascript.Scriptable scope = cx.initStandardObjects();
            // Takes the first script block only; 8 is the length of "<script>".
            String page = html.substring(html.indexOf("<script>") + 8, html.indexOf("</script>"));
            assertEquals("2 | ep@125,ep@125,ep@600,live,live | error -1,stall,state 1,state 3,stall,stall,state 1",
                    cx.evaluateString(scope, fake + page + steps, "player.html", 1, null));
        } finally {
            // Exiting in finally releases the Rhino context bound to this thread even when the
            // assertion fails.
            org.mozilla.javascript.Context.exit();
        }
    }

    /** A stall reloads in web mode (no timeout switch there) and switches to native in auto mode. */
    @Test
    public void stallReloadsInWebModeAndSwitchesInAuto() {
        prefs().edit().putString("engine", "web").commit();
        start(1);
        playing("play(\"showLive001\", -1.0)");
        activity.bridge.onStall();
        // In web mode a stall reloads and shows its status, and 35 s of idling does not switch
        // players.
        idleFor(35000);
        assertEquals("連線卡住，重新載入…", status());
        assertFalse(activity.useNativePlayer);
        prefs().edit().putString("engine", "auto").commit();
        activity.bridge.onStall();
        // In auto mode the same stall switches at once.
        idleFor(0);
        assertNative();
    }
}
