/*
 * Checks the native path, where PlayerController drives ExoPlayer fed through RangedDataSource
 * from the YoutubeServer. It covers the saved start position, range requests of at most 2 MiB, HLS
 * for live streams with seeking locked, seek clamping and the time display, error retries, state
 * reporting, and chunked reading. play stores the "native" engine preference before start so the
 * activity creates nativeController. The fields c and p are set only after that, so every test
 * calls play first.
 */
package app.peldator.newstv;

import static org.junit.Assert.*;

import android.net.Uri;
import android.view.KeyEvent;

import androidx.media3.common.C;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;

import app.stream.LiveStream;
import app.stream.PlayerController;
import app.stream.RangedDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class NativePlayerTest extends AppTestBase {
    PlayerController c;
    ExoPlayer p;

    void play(int channel) {
        prefs().edit().putString("engine", "native").commit();
        start(channel);
        c = activity.nativeController;
        p = c.player;
    }

    /**
     * Runs the main looper after each key so work posted by the key handler is done before
     * assertions.
     */
    @Override
    public void key(int code) {
        super.key(code);
        idleFor(0);
    }

    /**
     * Copies the request list before filtering, because the player keeps fetching while the list
     * is read.
     */
    List<String> media() {
        return new ArrayList<>(yt.requests()).stream().filter(r -> r.startsWith("/videoplayback")).toList();
    }

    @Test
    public void videoPlaysBestStreamsInChunksFromSavedPosition() {
        // A saved 95 s becomes a 95000 ms start position.
        prefs().edit().putFloat("pos_dramaEp0003", 95).commit();
        play(0);
        until(() -> p.getCurrentMediaItem() != null, 50);
        assertEquals(95000, p.getCurrentPosition());
        assertTrue(p.getPlayWhenReady());
        until(() -> media().stream().anyMatch(r -> r.contains("itag=140")) && media().stream().anyMatch(r -> r.contains("itag=298")), 50);
        // The end minus the start of an inclusive range must stay below 2097152, so at most 2 MiB
        // per request; for example 0-2097151 passes.
        Pattern range = Pattern.compile("itag=(298|140) Range: bytes=(\\d+)-(\\d+)");
        for (String r : media()) {
            Matcher m = range.matcher(r);
            assertTrue(r, m.find());
            assertTrue(r, Long.parseLong(m.group(3)) - Long.parseLong(m.group(2)) < 2097152);
        }
    }

    @Test
    public void liveStreamPlaysFromHlsWithSeekingLocked() {
        play(1);
        String hls = "/hls/showLive001/index.m3u8";
        until(() -> p.getCurrentMediaItem() != null && yt.requests().stream().anyMatch(r -> r.startsWith(hls)), 50);
        // The live item loads the HLS manifest from the server's origin.
        assertEquals(yt.origin() + hls, p.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(c.seekLocked);
        key(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        // With seeking locked, fast-forward is ignored and lastSeekTime stays 0.
        assertEquals(0, c.lastSeekTime);
    }

    @Test
    public void seekStopsBeforeEndShowsTimeAndPlayPauseToggles() {
        play(0);
        // 2700000 ms is the 45:00 shown below.
        until(() -> p.getDuration() == 2700000, 50);
        // Pausing first keeps the position still, so DPAD_RIGHT's 30 s step can be checked within
        // 1 ms.
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(p.getPlayWhenReady());
        long at = p.getCurrentPosition();
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(at + 30000, p.getCurrentPosition(), 1);
        // From 2690 s a 60 s fast-forward would reach 2750 s. It stops at 2697000 ms, 3 s before
        // the end, and shows 44:57 / 45:00.
        c.lastSeekPosition = 2690;
        key(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(2697000, p.getCurrentPosition());
        assertEquals("44:57 / 45:00", status());
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(p.getPlayWhenReady());
    }

    @Test
    public void unreadableStreamsAndPlayerErrorsRetry() {
        // /videoplayback serves 5000 zero bytes, which the player cannot read, giving code 901. An
        // unknown video gives 900, and each error doubles the delay: 10000, then 20000.
        yt.file("/videoplayback", new byte[5000], true);
        play(0);
        until(() -> "播放出錯（901），重新連線…".equals(status()), 50);
        assertEquals(10000, activity.retryDelayMs);
        activity.playEpisode(0, new LiveStream("unknownVid1", "x", false));
        until(() -> "播放出錯（900），重新連線…".equals(status()), 50);
        assertEquals(20000, activity.retryDelayMs);
    }

    /** The player's states reach the app: playing resets the retry delay and reports the time; the end plays the next-newer episode, once. */
    @Test
    public void playingReportsStateAndTime() {
        // Starts at the oldest episode. The 40000 delay is set after start so that the reset to
        // 5000 can only come from a playing state. The saved duration of 2700 shows the player
        // reported its time.
        prefs().edit().putString("lastEp", "dramaEp0001").commit();
        play(0);
        activity.retryDelayMs = 40000;
        until(() -> prefs().getFloat("dur_dramaEp0001", 0) == 2700, 50);
        assertEquals(5000, activity.retryDelayMs);
        // 1 s before the end, so playback finishes and moves to the next-newer episode.
        p.seekTo(2699000);
        until(() -> !"dramaEp0001".equals(c.videoId), 50);
        assertEquals("dramaEp0002", c.videoId);
    }

    @Test
    public void rangedSourceReadsAcrossChunksAndKeepsUnknownTotal() throws Exception {
        // 5 << 20 = 5242880 bytes. Seed 7 makes the content repeatable.
        byte[] blob = new byte[5 << 20];
        new Random(7).nextBytes(blob);
        yt.file("/blob", blob, true);
        yt.file("/star", blob, false);
        RangedDataSource source = new RangedDataSource(new DefaultHttpDataSource.Factory().createDataSource());
        assertEquals(blob.length, source.open(new DataSpec(Uri.parse(yt.origin() + "/blob"))));
        byte[] read = new byte[blob.length];
        int n = 0;
        // Reads at most 65536 bytes per call until read returns 0 or less.
        for (int k; (k = source.read(read, n, Math.min(65536, blob.length - n))) > 0; ) {
            n += k;
        }
        assertEquals(-1, source.read(new byte[1], 0, 1));
        source.close();
        assertArrayEquals(blob, read);
        // Three requests of at most 2 MiB each; the last, 4194304-5242879, carries the remaining
        // 1048576 bytes.
        assertEquals(List.of("/blob Range: bytes=0-2097151", "/blob Range: bytes=2097152-4194303", "/blob Range: bytes=4194304-5242879"), yt.requests());
        // Offset 3 << 20 = 3145728 with length 20 gives the inclusive range 3145728-3145747. A
        // 100-byte read returns only 20, then -1.
        assertEquals(20, source.open(new DataSpec(Uri.parse(yt.origin() + "/blob"), 3 << 20, 20)));
        assertEquals(20, source.read(read, 0, 100));
        assertEquals(-1, source.read(read, 0, 100));
        assertEquals("/blob Range: bytes=3145728-3145747", yt.requests().get(3));
        // The /star file is registered with false, and its open reports C.LENGTH_UNSET instead of
        // a size.
        assertEquals(C.LENGTH_UNSET, source.open(new DataSpec(Uri.parse(yt.origin() + "/star"))));
        source.close();
    }
}
