/*
 * Runs one of two deferred actions or forwards an event, depending on how it was built: kind 0
 * plays a picked episode on the activity, any other kind installs an update from a scheduled job,
 * and accept() passes host, arg and extra on to a listener.
 */
package app.stream;

import android.app.ActivityManager;
import android.app.job.JobParameters;
import android.content.Context;

import app.peldator.newstv.IgnoredProgress;
import app.peldator.newstv.MainActivity;
import app.peldator.newstv.UpdateJob;
import app.peldator.newstv.Updater;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shares one class across several callback shapes. The kind value picks the branch in run(), and
 * host, arg and extra are cast to match that kind.
 */
public final class DeferredAction implements Runnable, t.c_2 {
    public final int kind;
    public final Object host;
    public final Object arg;
    public final Object extra;

    public DeferredAction(int kind, Object host, Object arg, Object extra) {
        this.kind = kind;
        this.host = host;
        this.arg = arg;
        this.extra = extra;
    }

    @Override // t.c_2
    public void accept(Object obj) {
        // Host's field a becomes the first argument to j, followed by arg and extra unchanged.
        H.A_2 eventListener = (H.A_2) obj;
        int windowIndex = ((A.e_2) this.host).a;
        eventListener.j(windowIndex, (H.u_2) this.arg, (H.r_2) this.extra);
    }

    @Override // java.lang.Runnable
    public void run() {
        Object arg = this.arg;
        Object host = this.host;
        Object extra = this.extra;
        switch (this.kind) {
            case 0:
                // For kind 0, arg is the channel index, extra the episode and host the activity.
                int channelIndex = ((Integer) arg).intValue();
                LiveStream liveStream = (LiveStream) extra;
                MainActivity mainActivity = (MainActivity) host;
                // the pick outdates a channel load or retry still pending
                mainActivity.requestSerial++;
                mainActivity.playEpisode(channelIndex, liveStream);
                mainActivity.hidePanel();
                return;
            default:
                // Any kind other than 0 lands here and expects extra to be the version string, arg
                // the JobParameters and host the UpdateJob.
                String version = (String) extra;
                JobParameters jobParameters = (JobParameters) arg;
                UpdateJob updateJob = (UpdateJob) host;
                ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
                ActivityManager.getMyMemoryState(processInfo);
                // App is visible: reschedule instead of updating now.
                if (processInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    updateJob.jobFinished(jobParameters, true);
                    return;
                }
                // started is set only when install returns without throwing; any exception is
                // swallowed and leaves it false.
                boolean started = false;
                try {
                    Context applicationContext = updateJob.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    Updater.install(applicationContext, version, new IgnoredProgress(4));
                    started = true;
                } catch (Exception e) {
                }
                // The second argument asks the system to reschedule, so a failed install is
                // retried later and a completed one is not.
                updateJob.jobFinished(jobParameters, !started);
                return;
        }
    }
}
