/*
 * Gives each test a new YoutubeServer filled with fill's catalogue and resets the static Updater
 * state. It also has helpers to start MainActivity on a saved channel, send it keys and read its
 * views. until polls on the test thread while idling the Robolectric main looper, so work the app
 * starts on its own threads can finish and post back.
 */
package app.peldator.newstv;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import youtube.YoutubeServer;

/** Starts MainActivity against the YouTube stand-in, filled with a small catalogue for its three channels. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public YoutubeServer yt;
    public MainActivity activity;
    public ActivityController<MainActivity> controller;

    @Before
    public void fillCatalogue() {
        yt = fill(new YoutubeServer().point());
        // static update state outlives an activity
        Updater.offeredVersion = null;
        // Reset so that each test's install registers its receiver again.
        Updater.receiverRegistered = false;
    }

    @After
    public void stopServer() {
        yt.close();
    }

    /** Drama episodes in a "同步更新" playlist (newest first), a live variety stream, two live news streams. */
    public static YoutubeServer fill(YoutubeServer yt) {
        // Episodes run 2700 s and the clip 300 s; the clip sits in a playlist of its own, apart
        // from the three episodes.
        yt.video("dramaEp0003", "天道 第3集", 2700);
        yt.video("dramaEp0002", "天道 第2集", 2700);
        yt.video("dramaEp0001", "天道 第1集", 2700);
        yt.video("dramaClip01", "天道 精華", 300);
        yt.playlist("@FTVDRAMA", "PLclips", "天道 精華片段", false, "dramaClip01");
        yt.playlist("@FTVDRAMA", "PLtiandao", "天道 同步更新", false, "dramaEp0003", "dramaEp0002", "dramaEp0001");
        yt.live("@FTV_Show", "showLive001", "綜藝大集合 直播");
        yt.live("@TVBSNEWS01", "tvbsWorld01", "TVBS 國際新聞");
        yt.live("@TVBSNEWS01", "tvbsLive024", "TVBS 新聞 24小時 直播");
        return yt;
    }

    public SharedPreferences prefs() {
        // Activity.getPreferences for MainActivity uses this same file, where the app keeps its
        // channel and engine settings.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0);
    }

    public MainActivity start(int channel) {
        // commit writes synchronously, so the channel is stored before the activity reads it at
        // creation.
        prefs().edit().putInt("channel", channel).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Runs the main looper until cond holds, letting background threads work in between. */
    public void until(BooleanSupplier cond) {
        until(cond, 0);
    }

    /** Like until, but each round also moves the fake clock on by stepMs (the playback thread's timers). */
    public void until(BooleanSupplier cond, long stepMs) {
        // At most 500 rounds with a 20 ms sleep each, so a condition that never holds fails after
        // roughly 10 s of sleeping.
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            // idleFor(0) runs the main-looper tasks that are already due, without moving the
            // clock.
            idleFor(stepMs);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!cond.getAsBoolean()) {
            // The message carries the visible status and info text and the server's requests.
            throw new AssertionError("timed out; status: " + status() + "; info: " + info() + "; requests: " + yt.requests());
        }
    }

    public void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    public String status() {
        return text(activity.status);
    }

    public String info() {
        return text(activity.info);
    }

    public static String text(android.widget.TextView view) {
        // Null for a hidden view, so that a hidden view and an empty text can be told apart.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    public String js() {
        return shadowOf(activity.web).getLastEvaluatedJavascript();
    }
}
