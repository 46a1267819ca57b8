package app.stream;

import app.peldator.newstv.MainActivity;

import java.util.List;

public final class PlaylistUpdateTask implements Runnable {
    public final int requestId;
    public final MainActivity activity;
    public final List episodes;
    public final MediaEntry channel;
    public final int channelIndex;

    public PlaylistUpdateTask(int requestId, MainActivity mainActivity, List episodes, MediaEntry channel, int channelIndex) {
        this.requestId = requestId;
        this.activity = mainActivity;
        this.episodes = episodes;
        this.channel = channel;
        this.channelIndex = channelIndex;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        int serial = activity.requestSerial;
        int requestId = this.requestId;
        // A newer request has been issued, so this stale result is dropped. So is one that comes
        // after onStop, lest it play in the background: onRestart selects the channel again.
        if (requestId != serial || !activity.isStarted) {
            return;
        }
        List episodes = this.episodes;
        // An empty list is not cached, so the retry fetches again.
        if (episodes.isEmpty()) {
            activity.setStatusText(this.channel.name + " 目前找不到節目\n（網路有問題？稍後自動重試）");
            activity.scheduleRetry();
            return;
        }
        int channelIndex = this.channelIndex;
        // Caches the list and its fetch time before playing it.
        activity.episodeCache.put(Integer.valueOf(channelIndex), episodes);
        activity.lastFetchTimes.put(Integer.valueOf(channelIndex), Long.valueOf(System.currentTimeMillis()));
        activity.chooseAndPlay(channelIndex, episodes);
    }
}
