/*
 * Listens to the ExoPlayer: play and playback-state changes both resync the controller's state,
 * and any player error stops playback and reports code 901 through the controller's callback.
 */
package app.stream;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerErrorListener implements Player.Listener {
    public final PlayerController owner;

    public PlayerErrorListener(PlayerController playerController) {
        this.owner = playerController;
    }

    @Override
    public final void onIsPlayingChanged(boolean playing) {
        PlayerController.syncState(this.owner);
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        PlayerController.syncState(this.owner);
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        PlayerController playerController = this.owner;
        // Stopping first means the controller is already stopped when the callback runs.
        playerController.stop();
        playerController.callback.onError(901);
    }
}
