package app.stream;

import android.view.View;

import app.peldator.newstv.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 resumes a pending episode. Kind 1 reports a newer version string. Which constructor is
 * used sets the kind, because both take the same two argument types in a different order.
 */
public final class UpdateNoticeTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final String text;

    public UpdateNoticeTask(MainActivity mainActivity, String str) {
        this.kind = 0;
        this.activity = mainActivity;
        this.text = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        String str = this.text;
        switch (this.kind) {
            case 0:
                mainActivity.resumeIfPending(str);
                return;
            default:
                // A null version does nothing. Repeating the same version is ignored, so the
                // notice is shown only once per new version.
                if (str != null) {
                    if (!str.equals(mainActivity.latestVersion)) {
                        mainActivity.latestVersion = str;
                        mainActivity.showInfo("有新版 v" + str, "按 OK，選清單最上面的「更新」");
                        View view = mainActivity.panel;
                        if (view == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("panel");
                            throw null;
                        } else if (view.getVisibility() == 0) {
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

    public UpdateNoticeTask(String str, MainActivity mainActivity) {
        this.kind = 1;
        this.text = str;
        this.activity = mainActivity;
    }
}
