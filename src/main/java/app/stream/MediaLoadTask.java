/*
 * Builds a media source for one video id on the thread running this task, then posts the result to
 * the controller's handler as a MediaPrepareTask with the request id and start position.
 */
package app.stream;

import androidx.media3.exoplayer.source.MediaSource;

public final class MediaLoadTask implements Runnable {
    public final PlayerController owner;
    public final String videoId;
    public final int requestId;
    public final float startPosition;

    public MediaLoadTask(PlayerController playerController, String videoId, int requestId, float startPosition) {
        this.owner = playerController;
        this.videoId = videoId;
        this.requestId = requestId;
        this.startPosition = startPosition;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PlayerController playerController = this.owner;
        String videoId = this.videoId;
        MediaSource source = null;
        // Any failure leaves source null, which the prepare task reports as an error instead of
        // playing.
        try {
            source = playerController.createMediaSource(videoId);
        } catch (Exception e) {
        }
        playerController.handler.post(new MediaPrepareTask(this.requestId, this.owner, source, this.startPosition));
    }
}
