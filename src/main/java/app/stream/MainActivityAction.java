package app.stream;

import app.peldator.newstv.MainActivity;

import java.util.List;

import q.J_2;
import q.K_2;

public final class MainActivityAction implements Runnable, t.g_2 {
    public final int kind;
    public final Object activity;
    public final int index;
    public final Object payload;

    /**
     * Kind 2 forwards an index with old and new positions to a listener.
     */
    public MainActivityAction(int index, K_2 oldPosition, K_2 newPosition) {
        this.kind = 2;
        this.index = index;
        this.activity = oldPosition;
        this.payload = newPosition;
    }

    public MainActivityAction(MainActivity mainActivity, int i, Object obj, int i2) {
        this.kind = i2;
        this.activity = mainActivity;
        this.index = i;
        this.payload = obj;
    }

    @Override
    public void run() {
        int i2 = this.index;
        Object obj = this.activity;
        Object obj2 = this.payload;
        switch (this.kind) {
            case 0:
                MainActivity loadingActivity = (MainActivity) obj;
                // Fetches on the calling thread, then posts the result back to the main handler.
                List episodes = MainActivity.fetchEpisodes((MediaEntry) loadingActivity.channels.get(i2));
                loadingActivity.mainHandler.post(new ChannelStepTask(loadingActivity, (String) obj2, episodes, i2));
                break;
            default:
                LiveStream liveStream = (LiveStream) obj2;
                MainActivity mainActivity = (MainActivity) obj;
                // the pick outdates a channel load or retry still pending
                mainActivity.requestSerial++;
                mainActivity.playEpisode(i2, liveStream);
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
