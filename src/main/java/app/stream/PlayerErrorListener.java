package app.stream;

import q.F_2;
import q.J_2;

/**
 * Keeps the controller in sync with the player and turns any player error into a stop.
 */
public final class PlayerErrorListener implements J_2 {
    public final PlayerController owner;

    public PlayerErrorListener(PlayerController playerController) {
        this.owner = playerController;
    }

    @Override // q.J_2
    public final void F(boolean playing) {
        PlayerController.syncState(this.owner);
    }

    @Override // q.J_2
    public final void b(int state) {
        PlayerController.syncState(this.owner);
    }

    @Override // q.J_2
    public final void h(F_2 error) {
        U0.a_2.e(error, "error");
        PlayerController playerController = this.owner;
        // Stops before reporting, so the callback sees a stopped player. Error 901 marks player
        // errors, while 900 marks a failed source build.
        playerController.stop();
        playerController.callback.onError(901);
    }
}
