/*
 * Fetches one channel's episode list on whatever thread runs this action, then posts a
 * PlaylistUpdateTask to the activity's main handler carrying that list with the serial, channel
 * and channel index given at construction.
 */
package app.stream;

import app.peldator.newstv.MainActivity;

public final class ChannelLoadAction implements Runnable {
    public final MainActivity activity;
    public final MediaEntry channel;
    public final int serial;
    public final int channelIndex;

    public ChannelLoadAction(MainActivity mainActivity, MediaEntry channel, int serial, int channelIndex) {
        this.activity = mainActivity;
        this.channel = channel;
        this.serial = serial;
        this.channelIndex = channelIndex;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MediaEntry channel = this.channel;
        MainActivity mainActivity = this.activity;
        this.activity.mainHandler.post(new PlaylistUpdateTask(this.serial, mainActivity, MainActivity.fetchEpisodes(channel), this.channel, this.channelIndex));
    }
}
