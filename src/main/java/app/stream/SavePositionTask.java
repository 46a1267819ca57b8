package app.stream;

import android.content.Context;
import android.content.SharedPreferences;

import app.peldator.newstv.MainActivity;

/**
 * Stores the playback position and duration for a video id and can show them as a time overlay.
 */
public final class SavePositionTask implements Runnable {
    public final float duration;
    public final String videoId;
    public final MainActivity activity;
    public final float position;
    public final boolean showOverlay;

    public SavePositionTask(String videoId, MainActivity mainActivity, float position, float duration, boolean showOverlay) {
        this.videoId = videoId;
        this.activity = mainActivity;
        this.position = position;
        this.duration = duration;
        this.showOverlay = showOverlay;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String videoId = this.videoId;
        // A null id means there is no video, so nothing is saved.
        if (videoId != null) {
            MainActivity mainActivity = this.activity;
            SharedPreferences.Editor editor = mainActivity.getPreferences(Context.MODE_PRIVATE).edit();
            String posKey = "pos_".concat(videoId);
            float pos = this.position;
            // Both values go into one editor and are written together by apply(), so position and
            // duration stay paired.
            SharedPreferences.Editor withPosition = editor.putFloat(posKey, pos);
            String durKey = "dur_".concat(videoId);
            float dur = this.duration;
            withPosition.putFloat(durKey, dur).apply();
            if (this.showOverlay) {
                // Records when the overlay was last shown, which lets state 1 leave it on screen
                // for 2.5 s. The status clear is reset to fire 2.5 s after this update.
                mainActivity.lastOverlayTime = System.currentTimeMillis();
                mainActivity.setStatusText(MainActivity.formatTime(pos) + " / " + MainActivity.formatTime(dur));
                mainActivity.mainHandler.removeCallbacks(mainActivity.clearStatusTask);
                mainActivity.mainHandler.postDelayed(mainActivity.clearStatusTask, 2500);
            }
        }
    }
}
