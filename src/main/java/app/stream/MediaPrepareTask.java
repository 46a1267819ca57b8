/*
 * Applies a built media source to the player on the handler thread, but only for the request that
 * is still current.
 */
package app.stream;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;

public final class MediaPrepareTask implements Runnable {
    public final int requestId;
    public final PlayerController owner;
    public final MediaSource source;
    public final float startPosition;

    public MediaPrepareTask(int requestId, PlayerController playerController, MediaSource source, float startPosition) {
        this.requestId = requestId;
        this.owner = playerController;
        this.source = source;
        this.startPosition = startPosition;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PlayerController playerController = this.owner;
        // A request id that no longer matches generation means generation has moved on since this
        // request was made, so the result is dropped silently.
        if (this.requestId == playerController.generation) {
            MediaSource mediaSource = this.source;
            // Null means building the source failed; playback is stopped and error 900 is
            // reported.
            if (mediaSource == null) {
                playerController.stop();
                playerController.callback.onError(900);
                return;
            }
            ExoPlayer player = playerController.player;
            player.setMediaSource(mediaSource);
            if (!playerController.isLive) {
                float start = this.startPosition;
                // Seeks only on non-live streams with a positive start; e.g. 12.5 seconds becomes
                // 12500 ms.
                if (start > 0.0f) {
                    player.seekTo((long) (start * 1000.0f));
                }
            }
            player.prepare();
            player.setPlayWhenReady(true);
        }
    }
}
