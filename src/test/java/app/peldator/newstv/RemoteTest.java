/*
 * Drives MainActivity with remote key codes and its side panel. It covers channel wrap-around and
 * number keys, seek keys that seek on the episodic channel but switch channels on live ones,
 * exiting on a second back press, panel rows filling in as lookups finish, episode progress marks,
 * engine cycling, and moving through episodes. rows reads the panel's row texts in order, click
 * presses a row by its tag, and watched saves a position 50 s short of a 2700 s duration.
 */
package app.peldator.newstv;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RemoteTest extends AppTestBase {
    /**
     * Casts every child to TextView, so every panel row must be one.
     */
    List<String> rows() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < activity.panelList.getChildCount(); i++) {
            texts.add(((TextView) activity.panelList.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    void click(String tag) {
        activity.panelList.findViewWithTag(tag).performClick();
    }

    /**
     * A position of 2650 of 2700 counts as finished, as the next key press in
     * resumesLastEpisodeThenNewerThenWaitsForNext shows.
     */
    void watched(String id) {
        prefs().edit().putFloat("pos_" + id, 2650).putFloat("dur_" + id, 2700).commit();
    }

    @Test
    public void channelKeysWrapAndNumbersPick() {
        start(0);
        // The key codes are DPAD_DOWN 20, DPAD_UP 19, CHANNEL_DOWN 167, CHANNEL_UP 166, MEDIA_NEXT
        // 87 and MEDIA_PREVIOUS 88, then digits. Trace from 0: 1, 0, wrap to 2, wrap to 0, 2, 0,
        // 2. Digit 2 gives 1, digit 9 is ignored with no ninth channel, then 3 gives 2, 1 gives 0,
        // 2 gives 1.
        int[][] steps = {{20, 1}, {19, 0}, {19, 2}, {167, 0}, {166, 2}, {87, 0}, {88, 2}, {KEYCODE_2, 1}, {KEYCODE_9, 1}, {KEYCODE_3, 2}, {KEYCODE_1, 0}, {KEYCODE_2, 1}};
        for (int[] step : steps) {
            key(step[0]);
            assertEquals("key " + step[0], step[1], activity.channelIndex);
        }
        assertEquals(1, prefs().getInt("channel", -1));
    }

    @Test
    public void seekKeysOnEpisodicChannelSwitchOnLive() {
        start(0);
        // LEFT, RIGHT, REWIND, FAST_FORWARD and PLAY_PAUSE map to steps of -15, +30, -60 and +60 s
        // and a toggle.
        int[] codes = {21, 22, 89, 90, 85};
        String[] calls = {"seek(-15)", "seek(30)", "seek(-60)", "seek(60)", "toggle()"};
        for (int i = 0; i < codes.length; i++) {
            key(codes[i]);
            assertEquals(calls[i], js());
        }
        // On live channel 1, RIGHT and LEFT change channel. The last JS call is stop(), not a
        // seek.
        key(20);
        key(22);
        assertEquals(2, activity.channelIndex);
        key(21);
        assertEquals(1, activity.channelIndex);
        assertEquals("stop()", js());
    }

    @Test
    public void backTwiceWithin2500msFinishes() {
        start(1);
        // The previous press was 2600 ms ago, outside the 2500 ms window, so this press only shows
        // the toast.
        activity.lastBackPressTime = System.currentTimeMillis() - 2600;
        key(4);
        assertFalse(activity.isFinishing());
        assertEquals("再按一次返回鍵離開", ShadowToast.getTextOfLatestToast());
        key(4);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void okOpensPanelFilledAsListsArrive() {
        start(2);
        until(() -> activity.currentEpisodeId != null);
        // DPAD_CENTER opens the panel. Only the playing channel 3 already has its list; the others
        // show the loading row.
        key(23);
        List<String> tail = List.of("設定", "播放器：自動（目前網頁版）", "v1.0 · WebView ?");
        List<String> expected = new ArrayList<>(List.of("1  民視八點檔", "讀取中…", "2  民視綜藝", "讀取中…",
                "3  TVBS 新聞", "▶ TVBS 新聞 24小時 直播", "TVBS 國際新聞"));
        expected.addAll(tail);
        assertEquals(expected, rows());
        until(() -> activity.episodeCache.size() == 3);
        expected = new ArrayList<>(List.of("1  民視八點檔", "天道 第3集", "☰ 選集（共 3 集）", "2  民視綜藝", "綜藝大集合 直播",
                "3  TVBS 新聞", "▶ TVBS 新聞 24小時 直播", "TVBS 國際新聞"));
        expected.addAll(tail);
        assertEquals(expected, rows());
        // Filling the panel never repeats the TVBS lookup.
        assertEquals(1, yt.requests().stream().filter(r -> r.contains("TVBSNEWS01")).count());
        // With the panel open, DPAD_DOWN moves in the list and leaves the channel as it was.
        key(20);
        assertEquals(2, activity.channelIndex);
        // MENU (82) closes the panel, and BACK also closes it without finishing.
        key(82);
        assertEquals(View.GONE, activity.panel.getVisibility());
        key(23);
        key(4);
        assertEquals(View.GONE, activity.panel.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void episodeListShowsProgressAndPlaysChoice() {
        // Episode 2 has 2581 s and no duration, so it shows 43:01. Episode 1 has 2581 of 2700 and
        // counts as finished, with 119 s left.
        prefs().edit().putFloat("pos_dramaEp0003", 30).putFloat("pos_dramaEp0002", 2581).putFloat("pos_dramaEp0001", 2581)
                .putFloat("dur_dramaEp0001", 2700).commit();
        start(0);
        until(() -> activity.currentEpisodeId != null);
        key(23);
        click("episodes:0");
        assertEquals(List.of("1  民視八點檔  ▸ 選集", "▶ 天道 第3集", "天道 第2集  （看到 43:01）", "天道 第1集  ✓看完"), rows());
        // BACK leaves the episode list and restores focus to its row.
        key(4);
        assertEquals("episodes:0", activity.panelList.findFocus().getTag());
        click("episodes:0");
        // Queues a 5 s retry. Picking an episode must cancel it, as the unchanged call after 5000
        // ms shows.
        activity.bridge.onError(7);
        idleFor(0);
        click("dramaEp0002");
        assertEquals("play(\"dramaEp0002\", 2581.0)", js());
        assertEquals(View.GONE, activity.panel.getVisibility());
        idleFor(5000);
        assertEquals("play(\"dramaEp0002\", 2581.0)", js());
    }

    @Test
    public void engineRowStepsAutoWebNative() {
        start(1);
        until(() -> activity.currentEpisodeId != null);
        key(23);
        // The engine cycles auto, web, native, auto, and focus stays on the row after each
        // rebuild.
        click("engine");
        assertEquals("web", prefs().getString("engine", null));
        assertTrue(rows().contains("播放器：網頁版"));
        assertEquals("engine", activity.panelList.findFocus().getTag());
        click("engine");
        assertEquals("native", prefs().getString("engine", null));
        assertTrue(rows().contains("播放器：相容模式"));
        // Switching to native hides the WebView and continues the current live video.
        assertEquals(View.VISIBLE, activity.nativeController.view.getVisibility());
        assertEquals(View.GONE, activity.web.getVisibility());
        assertEquals("showLive001", activity.nativeController.videoId);
        click("engine");
        assertEquals("auto", prefs().getString("engine", null));
    }

    @Test
    public void resumesLastEpisodeThenNewerThenWaitsForNext() {
        prefs().edit().putString("lastEp", "dramaEp0002").commit();
        start(0);
        until(() -> js().startsWith("play("));
        // The saved last episode resumes even when no position is stored.
        assertEquals("play(\"dramaEp0002\", 0.0)", js());
        watched("dramaEp0002");
        key(KEYCODE_1);
        assertEquals("play(\"dramaEp0003\", 0.0)", js());
        watched("dramaEp0003");
        key(KEYCODE_1);
        assertTrue(status().startsWith("已經是最新一集"));
        assertEquals("stop()", js());
        yt.video("dramaEp0004", "天道 第4集", 2700);
        yt.playlist("@FTVDRAMA", "PLtiandao", "天道 同步更新", false, "dramaEp0004", "dramaEp0003", "dramaEp0002", "dramaEp0001");
        // 300000 ms is the 5 min recheck that finds the newly seeded episode 4.
        idleFor(300000);
        until(() -> js().startsWith("play(\"dramaEp0004\""));
    }
}
