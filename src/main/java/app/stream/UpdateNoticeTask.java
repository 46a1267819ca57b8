/*
 * Runs one of two main-thread actions chosen by constructor: the episode-id constructor sets kind
 * 0 and asks the activity to resume that episode if pending, and the version constructor sets kind
 * 1 and announces a new version.
 */
package app.stream;

import android.view.View;

import app.peldator.newstv.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateNoticeTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final String text;

    public UpdateNoticeTask(MainActivity mainActivity, String episodeId) {
        this.kind = 0;
        this.activity = mainActivity;
        this.text = episodeId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        String text = this.text;
        switch (this.kind) {
            case 0:
                mainActivity.resumeIfPending(text);
                return;
            default:
                // A null version is ignored, and a version equal to latestVersion is announced
                // only once, since it is stored before showInfo.
                if (text != null) {
                    if (!text.equals(mainActivity.latestVersion)) {
                        mainActivity.latestVersion = text;
                        mainActivity.showInfo("有新版 v" + text, "按 OK，選清單最上面的「更新」");
                        View panel = mainActivity.panel;
                        if (panel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("panel");
                            throw null;
                        } else if (panel.getVisibility() == View.VISIBLE) {
                            mainActivity.populatePanel();
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                }
                return;
        }
    }

    public UpdateNoticeTask(String version, MainActivity mainActivity) {
        this.kind = 1;
        this.text = version;
        this.activity = mainActivity;
    }
}
