/*
 * Schedules UpdateJob to install the version in Updater.offeredVersion once any network is
 * available.
 */
package common;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import app.peldator.newstv.UpdateJob;
import app.peldator.newstv.Updater;

/**
 * Kind 2 schedules the background update (UpdateJob) of the version the app learned of.
 */
public final class RunnableTask implements Runnable {
    public final Object target;
    public final int kind;

    public RunnableTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // target must be a Context, or the cast throws.
        Context context = (Context) this.target;
        PersistableBundle extras = new PersistableBundle();
        extras.putString(UpdateJob.VERSION, Updater.offeredVersion);
        // A fixed job id means scheduling again replaces the pending job instead of adding a
        // second one; the version travels in the job's extras, read back by UpdateJob.onStartJob.
        JobInfo job = new JobInfo.Builder(UpdateJob.JOB_ID, new ComponentName(context, UpdateJob.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setExtras(extras)
                .build();
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
    }
}
