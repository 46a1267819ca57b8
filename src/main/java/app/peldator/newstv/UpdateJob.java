package app.peldator.newstv;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.stream.DeferredAction;

/**
 * Installs a downloaded update once the app is no longer in view (see DeferredAction).
 */
public final class UpdateJob extends JobService {
    public static final int JOB_ID = 1;
    public static final String VERSION = "version";

    @Override
    public final boolean onStartJob(JobParameters jobParameters) {
        String version = jobParameters.getExtras().getString(VERSION);
        // Installing does network and disk work, so it runs on its own thread rather than the main
        // thread.
        new Thread(new DeferredAction(1, this, jobParameters, version)).start();
        // Returning true tells the scheduler that the work goes on after this call returns.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters jobParameters) {
        // Returning true asks the scheduler to run the job again later.
        return true;
    }
}
