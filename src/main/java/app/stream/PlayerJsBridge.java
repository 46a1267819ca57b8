/*
 * Exposes callbacks to JavaScript in a WebView. Each method only repackages its arguments into a
 * task and posts it to the activity's main handler, since such callbacks do not arrive on the main
 * thread.
 */
package app.stream;

import android.webkit.JavascriptInterface;

import app.peldator.newstv.MainActivity;

public final class PlayerJsBridge {
    public final MainActivity activity;

    public PlayerJsBridge(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @JavascriptInterface
    public void onError(int code) {
        MainActivity mainActivity = this.activity;
        // Errors go to PlayerEventTask kind 2, and states reach its default branch through kind 3.
        mainActivity.mainHandler.post(new PlayerEventTask(mainActivity, code, 2));
    }

    @JavascriptInterface
    public final void onReady() {
        MainActivity mainActivity = this.activity;
        mainActivity.mainHandler.post(new MainActivityTask(mainActivity, 9));
    }

    @JavascriptInterface
    public void onStall() {
        MainActivity mainActivity = this.activity;
        mainActivity.mainHandler.post(new MainActivityTask(mainActivity, 8));
    }

    @JavascriptInterface
    public void onState(int state) {
        MainActivity mainActivity = this.activity;
        mainActivity.mainHandler.post(new PlayerEventTask(state, mainActivity, 3));
    }

    @JavascriptInterface
    public void onTime(String videoId, float position, float duration, boolean show) {
        MainActivity mainActivity = this.activity;
        // Position, duration and the show flag go to SavePositionTask, which stores them per video
        // id.
        mainActivity.mainHandler.post(new SavePositionTask(videoId, mainActivity, position, duration, show));
    }
}
