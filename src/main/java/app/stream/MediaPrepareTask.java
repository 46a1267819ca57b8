package app.stream;

import H.W;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import x.T_2;
import x.V_2;
import x.Z_2;

/**
 * Applies a built media source to the player on the handler thread.
 */
public final class MediaPrepareTask implements Runnable {
    public final int requestId;
    public final PlayerController owner;
    public final H.a_2 source;
    public final float startPosition;

    public MediaPrepareTask(int requestId, PlayerController playerController, H.a_2 source, float startPosition) {
        this.requestId = requestId;
        this.owner = playerController;
        this.source = source;
        this.startPosition = startPosition;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PlayerController playerController = this.owner;
        // A result from an older request is ignored when generation has moved on, so a slow load
        // cannot replace newer media.
        if (this.requestId == playerController.generation) {
            H.a_2 mediaSource = this.source;
            if (mediaSource == null) {
                playerController.stop();
                playerController.callback.onError(900);
                return;
            }
            x.w_2 player = playerController.player;
            // Clears any existing playlist and sets the single source as the only item, then
            // starts a matching background command and state update.
            player.Z();
            List singletonList = Collections.singletonList(mediaSource);
            player.Z();
            player.Z();
            player.z(player.f0);
            player.v();
            player.G_2++;
            ArrayList holders = player.o;
            if (!holders.isEmpty()) {
                player.L(holders.size());
            }
            ArrayList newHolders = new ArrayList();
            for (int index = 0; index < singletonList.size(); index++) {
                T_2 holder = new T_2((H.a_2) singletonList.get(index), player.p);
                newHolders.add(holder);
                holders.add(index, new x.v_2(holder.b, holder.a));
            }
            player.K = player.K.a(newHolders.size());
            Z_2 timeline = new Z_2(holders, player.K);
            // An empty timeline or a valid window passes. Anything else throws.
            if (timeline.p() || -1 < timeline.d) {
                int windowIndex = timeline.a(player.F);
                V_2 info = player.G(player.f0, timeline, player.H(timeline, windowIndex, -9223372036854775807L));
                int state = info.e;
                if (windowIndex != -1 && state != 1) {
                    // With a window chosen and the player not idle, the state becomes ended (4)
                    // when the window is out of range and buffering (2) otherwise.
                    if (timeline.p() || windowIndex >= timeline.d) {
                        state = 4;
                    } else {
                        state = 2;
                    }
                }
                V_2 newInfo = info.g(state);
                long startUs = t.w_2.K(-9223372036854775807L);
                W shuffleOrder = player.K;
                player.k.o.a(17, new x.z_2(newHolders, shuffleOrder, windowIndex, startUs)).b();
                player.X(newInfo, 0, !player.f0.b.a.equals(newInfo.b.a) && !player.f0.a.p(), 4, player.w(newInfo), -1, false);
            } else {
                throw new d1.w_2();
            }
            // Live streams always start at the live edge. Others seek to the saved position, given
            // in seconds and converted to ms, for example 12.5 s to 12500.
            if (!playerController.isLive) {
                float start = this.startPosition;
                if (start > 0.0f) {
                    player.j(5, (long) (start * 1000.0f));
                }
            }
            player.J();
            player.P(true);
        }
    }
}
