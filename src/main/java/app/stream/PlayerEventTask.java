/*
 * Handles player and update events on the main handler; kind selects the branch and code carries
 * the event's number. Kind 0 retries a channel load if it is still current, kind 1 shows update
 * download progress, kind 2 handles a playback error, and any other kind handles a player state
 * change, stepping to the prior episode of an episodic channel when playback ends. The two
 * constructors set the same fields and differ only in parameter order.
 */
package app.stream;

import android.content.Context;
import android.content.SharedPreferences;

import app.peldator.newstv.MainActivity;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerEventTask implements Runnable {
    public final int code;
    public final MainActivity activity;
    public final int kind;

    public PlayerEventTask(MainActivity mainActivity, int code, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.code = code;
    }

    @Override // java.lang.Runnable
    public final void run() {
        List episodes;
        MainActivity mainActivity = this.activity;
        int code = this.code;
        switch (this.kind) {
            case 0:
                // Code here is a request serial; if requestSerial has moved on since the task was
                // made, the reload is skipped.
                if (code == mainActivity.requestSerial) {
                    mainActivity.selectChannel(mainActivity.channelIndex, true);
                    return;
                }
                return;
            case 1:
                // Code is the download percentage, e.g. 42 shows as 42%.
                mainActivity.setStatusText("下載更新 " + code + "%");
                return;
            case 2:
                MediaEntry mediaEntry = (MediaEntry) mainActivity.channels.get(mainActivity.channelIndex);
                // Code -1 tries the native fallback first, and stops here if the fallback was taken.
                if (code == -1 && mainActivity.switchToNativeFallback()) {
                    return;
                }
                // These four codes show a message naming the channel and stop without clearing the
                // cache or retrying.
                if (code == 101 || code == 150 || code == 152 || code == 153) {
                    mainActivity.setStatusText(mediaEntry.name + " 這個直播不能在這裡播放\n按 OK 選其他直播");
                    return;
                }
                // Any other code drops the cached episode list for the current channel before
                // retrying, so the channel has no cached list when the retry runs.
                mainActivity.setStatusText("播放出錯（" + code + "），重新連線…");
                mainActivity.episodeCache.remove(Integer.valueOf(mainActivity.channelIndex));
                mainActivity.scheduleRetry();
                return;
            default:
                int found = -1;
                // State 0 means the current video ended; states other than 0, 1 and 3 are ignored.
                if (code != 0) {
                    if (code != 1) {
                        // State 3 restarts the buffering timer at 2 s, replacing any one already
                        // pending.
                        if (code == 3) {
                            mainActivity.mainHandler.removeCallbacks(mainActivity.bufferingTask);
                            mainActivity.mainHandler.postDelayed(mainActivity.bufferingTask, 2000L);
                            return;
                        }
                        return;
                    }
                    // State 1 cancels the buffering timer and resets the retry delay to 5 s. The status
                    // text is cleared only if no time overlay was shown within the last 2.5 s.
                    mainActivity.mainHandler.removeCallbacks(mainActivity.bufferingTask);
                    mainActivity.retryDelayMs = 5000L;
                    if (System.currentTimeMillis() - mainActivity.lastOverlayTime > 2500) {
                        mainActivity.setStatusText(null);
                    }
                    // After a state-1 report while the native player is not in use,
                    // skipAutoFallback is set.
                    if (!mainActivity.useNativePlayer) {
                        mainActivity.skipAutoFallback = true;
                        return;
                    }
                    return;
                } else if (!((MediaEntry) mainActivity.channels.get(mainActivity.channelIndex)).episodic) {
                    mainActivity.setStatusText("直播結束，重新尋找…");
                    mainActivity.selectChannel(mainActivity.channelIndex, true);
                    return;
                } else {
                    String episodeId = mainActivity.currentEpisodeId;
                    if (episodeId != null) {
                        SharedPreferences.Editor editor = mainActivity.getPreferences(Context.MODE_PRIVATE).edit();
                        String posKey = "pos_".concat(episodeId);
                        // Stores the episode's position as its full saved duration, at least 1.0;
                        // e.g. a saved duration of 0 stores 1.0 under pos_ plus the id.
                        float savedDuration = mainActivity.getSavedDuration(episodeId);
                        if (savedDuration < 1.0f) {
                            savedDuration = 1.0f;
                        }
                        editor.putFloat(posKey, savedDuration).apply();
                        // Without a cached list the search runs over an empty list, finds nothing
                        // and falls to scheduleNextEpisodeCheck.
                        List cached = (List) mainActivity.episodeCache.get(mainActivity.channelIndex);
                        if (cached == null) {
                            episodes = CollectionsKt.emptyList();
                        } else {
                            episodes = cached;
                        }
                        Iterator it = episodes.iterator();
                        int index = 0;
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            } else if (Intrinsics.areEqual(((LiveStream) it.next()).videoId, episodeId)) {
                                found = index;
                                break;
                            } else {
                                index++;
                            }
                        }
                        // As in ChannelStepTask, only an index above 0 has an earlier entry to
                        // play; index 0 or not found schedules a later check.
                        if (found > 0) {
                            mainActivity.playEpisode(mainActivity.channelIndex, (LiveStream) episodes.get(found - 1));
                            return;
                        } else {
                            mainActivity.scheduleNextEpisodeCheck(episodeId);
                            return;
                        }
                    } else {
                        return;
                    }
                }
        }
    }

    public PlayerEventTask(int code, MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.code = code;
        this.activity = mainActivity;
    }
}
