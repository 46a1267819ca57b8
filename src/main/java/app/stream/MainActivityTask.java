/*
 * Runnable that performs one small MainActivity UI step chosen by kind, mostly setting or clearing
 * the status text. Kind 5 posts kind 6 itself so that its message is cleared later.
 */
package app.stream;

import android.view.View;

import app.peldator.newstv.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MainActivityTask implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public MainActivityTask(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                // info is a late-initialized view, so running kind 0 before it is set throws
                // UninitializedPropertyAccessException.
                View infoView = mainActivity.info;
                if (infoView != null) {
                    infoView.setVisibility(View.GONE);
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("info");
                    throw null;
                }
            case 1:
                // Sets the text only when more than 2500 ms have passed since lastOverlayTime; at
                // exactly 2500 ms or sooner, nothing changes.
                if (System.currentTimeMillis() - mainActivity.lastOverlayTime > 2500) {
                    mainActivity.setStatusText("緩衝中…");
                    break;
                }
                break;
            case 2:
                mainActivity.setStatusText(null);
                break;
            case 3:
                mainActivity.scheduleDailyRefresh();
                break;
            case 4:
                mainActivity.setStatusText("安裝中，請按確認…");
                break;
            case 5:
                // Clears isUpdating and shows the failure text; after 4000 ms a kind 6 task clears
                // that text.
                mainActivity.isUpdating = false;
                mainActivity.setStatusText("更新失敗，等一下再試");
                mainActivity.mainHandler.postDelayed(new MainActivityTask(mainActivity, 6), 4000L);
                break;
            case 6:
                mainActivity.setStatusText(null);
                break;
            case 7:
                // Switches to the native fallback only for an episode that was started without a
                // resume target.
                if (mainActivity.isStarted && mainActivity.currentEpisodeId != null && mainActivity.resumeEpisodeId == null) {
                    mainActivity.switchToNativeFallback();
                    break;
                }
                break;
            case 8:
                // The status text is set only when switchToNativeFallback returns false.
                if (!mainActivity.switchToNativeFallback()) {
                    mainActivity.setStatusText("連線卡住，重新載入…");
                    break;
                }
                break;
            default:
                // Any other kind does nothing.
                break;
        }
    }
}
