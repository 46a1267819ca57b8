package app.stream;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MergingMediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

import app.peldator.newstv.MainActivity;

import java.io.IOException;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

import org.schabi.newpipe.extractor.stream.AudioStream;
import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.stream.VideoStream;

/**
 * The native player (相容模式): plays YouTube streams through media3 and reports to the same
 * bridge as the web page, in the page's numbers.
 */
public final class PlayerController implements Runnable, DataSource.Factory {
    public final SurfaceView view;
    public final ExoPlayer player;
    public final Handler handler;
    public final PlayerJsBridge callback;
    public final DataSource.Factory http;
    public String videoId;
    public int generation;
    public boolean isLive;
    public boolean seekLocked;
    public long lastSeekTime;
    public float lastSeekPosition;
    /** The state last told to the bridge; -1 once play() starts a new video. */
    public int reportedState = -1;

    public PlayerController(MainActivity mainActivity, PlayerJsBridge playerJsBridge) {
        this.callback = playerJsBridge;
        this.handler = new Handler(Looper.getMainLooper());
        this.http = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
        this.view = new SurfaceView(mainActivity);
        this.player = new ExoPlayer.Builder(mainActivity).build();
        this.player.setVideoSurfaceView(this.view);
        this.player.addListener(new PlayerErrorListener(this));
    }

    /** Plays videoId from start seconds; a start of -1 means a live stream, at its live edge. */
    public final void play(String videoId, float start) {
        // The time reports for the previous video stop before the switch.
        stopUpdates();
        this.videoId = videoId;
        // Any negative start, not only -1, counts as live.
        this.isLive = start < 0.0f;
        // a live stream has no fixed positions to seek to
        this.seekLocked = this.isLive;
        this.reportedState = -1;
        // The new number goes to the loader, so a later play() makes this load's number stale.
        int generation = ++this.generation;
        new Thread(new MediaLoadTask(this, videoId, generation, start)).start();
    }

    /**
     * Live: an HLS source from the stream's HLS address. Otherwise the highest video-only stream
     * (by height, then fps) merged with the audio stream of the highest bitrate.
     */
    public final MediaSource createMediaSource(String videoId) throws Exception {
        // This is a blocking network fetch, so it must not run on the main thread.
        StreamInfo info = StreamInfo.getInfo("https://www.youtube.com/watch?v=" + videoId);
        if (this.isLive) {
            String hls = info.getHlsUrl();
            if (hls == null || hls.isEmpty()) {
                throw new IOException("no HLS address for " + videoId);
            }
            return new HlsMediaSource.Factory(this).createMediaSource(MediaItem.fromUri(hls));
        }
        List videos = CollectionsKt.sortedWith(info.getVideoOnlyStreams(), new StreamComparator(ComparisonsKt.compareBy(stream -> ((VideoStream) stream).getHeight()), 1));
        List audios = CollectionsKt.sortedWith(info.getAudioStreams(), ComparisonsKt.compareBy(stream -> ((AudioStream) stream).getAverageBitrate()));
        // Either list being empty would make get(size - 1) throw, so a clear IOException is thrown
        // instead.
        if (videos.isEmpty() || audios.isEmpty()) {
            throw new IOException("no streams for " + videoId);
        }
        ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(this);
        // Both lists are sorted ascending, so the last element is the highest.
        String video = ((VideoStream) videos.get(videos.size() - 1)).getContent();
        String audio = ((AudioStream) audios.get(audios.size() - 1)).getContent();
        // The merge plays the video-only and audio streams together as one source.
        return new MergingMediaSource(factory.createMediaSource(MediaItem.fromUri(video)), factory.createMediaSource(MediaItem.fromUri(audio)));
    }

    /** All HTTP goes through RangedDataSource, in requests of at most 2 MiB. */
    @Override
    public final DataSource createDataSource() {
        return new RangedDataSource(this.http.createDataSource());
    }

    public final void stop() {
        stopUpdates();
        this.player.stop();
        this.player.clearMediaItems();
    }

    public final void stopUpdates() {
        // This removes only this controller's pending run() posts.
        this.handler.removeCallbacks(this);
    }

    /** Reports the time while playing: now and every 5 s until stopUpdates. */
    @Override
    public final void run() {
        // Without a video, no report is made and nothing is posted again, so the loop ends.
        if (this.videoId != null) {
            long duration = this.player.getDuration();
            // Milliseconds become seconds, so 90500 ms gives 90.5. An unknown duration, which
            // media3 reports as a negative value, is sent as 0.
            this.callback.onTime(this.videoId, this.player.getCurrentPosition() / 1000.0f, duration > 0 ? duration / 1000.0f : 0.0f, false);
            // Each round reposts itself, so stopUpdates must run before any new post(this), or two
            // loops would report at once.
            this.handler.postDelayed(this, 5000L);
        }
    }

    /** Tells the bridge the player's state as the web page would: 0 ended, 1 playing, 2 paused, 3 buffering. */
    public static void syncState(PlayerController controller) {
        ExoPlayer player = controller.player;
        int state = player.getPlaybackState();
        int webState;
        if (state == Player.STATE_ENDED) {
            webState = 0;
        } else if (state == Player.STATE_BUFFERING) {
            webState = 3;
        } else if (state == Player.STATE_READY) {
            webState = player.isPlaying() ? 1 : 2;
        } else {
            // STATE_IDLE has nothing to tell the page.
            return;
        }
        // both listener calls come at an end or a start: tell each state once, as the page does
        if (webState == controller.reportedState) {
            return;
        }
        controller.reportedState = webState;
        // The old time loop is cleared, and only playing (1) starts a new one, so paused and
        // buffering send no times.
        controller.stopUpdates();
        controller.callback.onState(webState);
        if (webState == 1) {
            // The runnable is posted rather than called, so the first time report comes on the
            // next looper turn and then every 5 s.
            controller.handler.post(controller);
        }
    }
}
