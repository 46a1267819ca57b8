/*
 * Steps an episodic channel back by one entry in a fetched episode list. run() looks up the
 * episode id; if it has an earlier neighbour, the list is cached and that neighbour is played,
 * otherwise the activity schedules another check.
 */
package app.stream;

import app.peldator.newstv.MainActivity;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ChannelStepTask implements Runnable {
    public final MainActivity activity;
    public final String episodeId;
    public final List episodes;
    public final int channelIndex;

    public ChannelStepTask(MainActivity mainActivity, String episodeId, List episodes, int channelIndex) {
        this.activity = mainActivity;
        this.episodeId = episodeId;
        this.episodes = episodes;
        this.channelIndex = channelIndex;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        // Does nothing unless the activity is started and still waiting to resume this same
        // episode id, so a task made for an older id is dropped.
        if (!Intrinsics.areEqual(mainActivity.resumeEpisodeId, this.episodeId) || !mainActivity.isStarted) {
            return;
        }
        List<LiveStream> episodes = this.episodes;
        Iterator<LiveStream> it = episodes.iterator();
        int index = 0;
        while (true) {
            if (!it.hasNext()) {
                index = -1;
                break;
            } else if (Intrinsics.areEqual(it.next().videoId, this.episodeId)) {
                break;
            } else {
                index++;
            }
        }
        // Index 0 (first entry) and -1 (not found) both fall through to a later check; e.g. list
        // [A, B, C] with id C gives index 2 and plays B.
        if (index > 0) {
            // Cache the list and its fetch time under the channel before playing, so later lookups
            // reuse it.
            mainActivity.episodeCache.put(Integer.valueOf(this.channelIndex), episodes);
            mainActivity.lastFetchTimes.put(Integer.valueOf(this.channelIndex), Long.valueOf(System.currentTimeMillis()));
            mainActivity.playEpisode(this.channelIndex, episodes.get(index - 1));
            return;
        }
        mainActivity.scheduleNextEpisodeCheck(this.episodeId);
    }
}
