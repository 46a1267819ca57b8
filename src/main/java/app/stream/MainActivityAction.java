/*
 * Runnable and listener callback whose fields change meaning with kind. Kind 0 fetches a channel's
 * episodes on the thread running the task, then posts a ChannelStepTask with the result to the
 * activity's main handler. Other MainActivity kinds play a chosen LiveStream and close the panel.
 * The three-argument constructor stores two K_2 values, which a() passes with index to a J_2
 * listener's e method.
 */
package app.stream;

import app.peldator.newstv.MainActivity;

import java.util.List;

import q.J_2;
import q.K_2;

public final class MainActivityAction implements Runnable, t.g_2 {
    public final int kind;
    /**
     * Holds a MainActivity, or the old K_2 value for the three-argument constructor.
     */
    public final Object activity;
    public final int index;
    /**
     * Holds a String or LiveStream for run(), or the new K_2 value for a().
     */
    public final Object payload;

    public MainActivityAction(int index, K_2 oldPosition, K_2 newPosition) {
        this.kind = 2;
        this.index = index;
        this.activity = oldPosition;
        this.payload = newPosition;
    }

    public MainActivityAction(MainActivity mainActivity, int channelIndex, Object payload, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.index = channelIndex;
        this.payload = payload;
    }

    @Override
    public void run() {
        int channelIndex = this.index;
        Object host = this.activity;
        Object payload = this.payload;
        switch (this.kind) {
            case 0:
                MainActivity loadingActivity = (MainActivity) host;
                // The fetch runs on whatever thread executes this task; only the follow-up step is
                // posted to mainHandler.
                List episodes = MainActivity.fetchEpisodes((MediaEntry) loadingActivity.channels.get(channelIndex));
                loadingActivity.mainHandler.post(new ChannelStepTask(loadingActivity, (String) payload, episodes, channelIndex));
                break;
            default:
                LiveStream liveStream = (LiveStream) payload;
                MainActivity mainActivity = (MainActivity) host;
                // the pick outdates a channel load or retry still pending
                mainActivity.requestSerial++;
                mainActivity.playEpisode(channelIndex, liveStream);
                mainActivity.hidePanel();
                break;
        }
    }

    @Override
    public void a(Object obj) {
        J_2 listener = (J_2) obj;
        listener.getClass();
        K_2 oldPosition = (K_2) this.activity;
        K_2 newPosition = (K_2) this.payload;
        listener.e(this.index, oldPosition, newPosition);
    }
}
