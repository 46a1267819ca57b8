package app.stream;

import android.content.SharedPreferences;

import app.peldator.newstv.MainActivity;

/**
 * Stores the playback position and duration for a video id and can show them as a time overlay.
 */
public final class SavePositionTask implements Runnable {
    public final float duration;
    public final String key;
    public final MainActivity activity;
    public final float position;
    public final boolean showOverlay;

    public SavePositionTask(String key, MainActivity mainActivity, float position, float duration, boolean showOverlay) {
        this.key = key;
        this.activity = mainActivity;
        this.position = position;
        this.duration = duration;
        this.showOverlay = showOverlay;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str = this.key;
        // A null key means no video id, so nothing is saved.
        if (str != null) {
            MainActivity mainActivity = this.activity;
            SharedPreferences.Editor edit = mainActivity.getPreferences(0).edit();
            String posKey = "pos_".concat(str);
            float pos = this.position;
            // Both values go into one editor and are written together by apply(), so position and
            // duration stay paired.
            SharedPreferences.Editor putFloat = edit.putFloat(posKey, pos);
            String durKey = "dur_".concat(str);
            float dur = this.duration;
            putFloat.putFloat(durKey, dur).apply();
            if (this.showOverlay) {
                // Records when the overlay was last shown, which lets state 1 leave it on screen
                // for 2.5 s. The watchdog is reset to fire 2.5 s after this update.
                mainActivity.lastTick = System.currentTimeMillis();
                mainActivity.setStatusText(MainActivity.formatTime(pos) + " / " + MainActivity.formatTime(dur));
                mainActivity.mainHandler.removeCallbacks(mainActivity.watchdogTask);
                mainActivity.mainHandler.postDelayed(mainActivity.watchdogTask, 2500);
            }
        }
    }
}
