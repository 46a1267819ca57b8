/*
 * Checks self-update. A version line served at /update/version is announced in the info text and
 * as the first panel row. Clicking that row downloads and installs the APK through the package
 * installer with progress status, and leaving the app schedules an UpdateJob that installs only
 * once the process is out of view. statusesUntil steps the looper one task at a time so that
 * short-lived status texts get recorded.
 */
package app.peldator.newstv;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import core.MainActivityCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.shadows.ShadowLooper;

public class UpdateTest extends AppTestBase {
    /**
     * latestVersion later equals "1.1", so the trailing newline is not kept.
     */
    void offer(String version) {
        yt.file("/update/version", (version + "\n").getBytes(UTF_8), true);
    }

    /**
     * Every call sends DPAD_CENTER before looking up the row.
     */
    TextView updateRow() {
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        return (TextView) activity.panelList.findViewWithTag("update");
    }

    /** Runs the main looper's tasks one at a time until the status reads last, recording each status. */
    List<String> statusesUntil(String last) throws InterruptedException {
        List<String> seen = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Capped at 1000 rounds, so it may return without last; callers check for it. Idle rounds
        // sleep so that background download threads can post work.
        for (int i = 0; i < 1000 && !seen.contains(last); i++) {
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
                seen.add(status());
            }
        }
        return seen;
    }

    @Test
    public void newVersionIsAnnouncedOnceAndHintedAfter() {
        offer("1.1");
        start(2);
        until(() -> "1.1".equals(activity.latestVersion) && activity.currentEpisodeId != null);
        // Reselecting the channel shows the info again, now with the update hint appended.
        activity.selectChannel(2, false);
        assertTrue(info().endsWith("\n⬆ 有新版 v1.1：按 OK 在清單最上面更新"));
        new MainActivityCallback(activity, 2).run();
        until(() -> true);
        assertTrue(info().startsWith("3  TVBS 新聞"));
        assertEquals("⬆ 有新版 v1.1，按這裡更新", updateRow().getText().toString());
        assertEquals(updateRow(), activity.panelList.getChildAt(0));

        // 1.0 matches the "v1.0" shown in the panel. Offering it sets neither field once both are
        // cleared.
        activity.latestVersion = null;
        Updater.offeredVersion = null;
        offer("1.0");
        new MainActivityCallback(activity, 2).run();
        until(() -> true);
        assertNull(activity.latestVersion);
        assertNull(Updater.offeredVersion);
    }

    @Test
    public void updateRowDownloadsAndInstallsOrFailsAndCanBeUsedAgain() throws Exception {
        offer("1.2");
        start(2);
        until(() -> activity.latestVersion != null && activity.currentEpisodeId != null);
        // No APK is served yet, so the download fails, and isUpdating is cleared so the row can be
        // clicked again.
        updateRow().performClick();
        assertEquals("更新下載中…", ((TextView) activity.panelList.findViewWithTag("update")).getText().toString());
        assertTrue(statusesUntil("更新失敗，等一下再試").contains("更新失敗，等一下再試"));
        assertFalse(activity.isUpdating);

        yt.file("/update/newstv-1.2.apk", new byte[300_000], true);
        ((View) activity.panelList.findViewWithTag("update")).performClick();
        List<String> seen = statusesUntil("安裝中，請按確認…");
        assertTrue(seen.toString(), seen.contains("下載更新 100%"));
        assertEquals("安裝中，請按確認…", seen.get(seen.size() - 1));
        assertTrue(activity.getPackageManager().getPackageInstaller().getAllSessions().size() > 0);
    }

    @Test
    public void leavingTheAppSchedulesTheJobThatInstallsOnceTheAppIsOutOfView() {
        offer("1.3");
        yt.file("/update/newstv-1.3.apk", new byte[1000], true);
        start(2);
        until(() -> activity.latestVersion != null);
        controller.pause().stop();
        JobScheduler scheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Nothing is scheduled at the moment of leaving; the job appears after 3000 ms.
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
        idleFor(3000);
        JobInfo job = scheduler.getPendingJob(UpdateJob.JOB_ID);
        assertEquals("1.3", job.getExtras().getString(UpdateJob.VERSION));

        UpdateJob service = Robolectric.buildService(UpdateJob.class).create().get();
        ShadowJobService shadow = shadowOf(service);
        // Builds parameters carrying the pending job's id and extras so the service sees the
        // offered version.
        JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null);
        // Returns true because the work continues after onStartJob and finishes later.
        assertTrue(service.onStartJob(params));
        until(shadow::getIsJobFinished);
        // The process still counts as in view, so the job ends asking to be rescheduled.
        assertTrue(shadow.getIsRescheduleNeeded());

        ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo("app.peldator.newstv", android.os.Process.myPid(), null);
        // IMPORTANCE_CACHED puts the process out of view, so the next run installs without
        // rescheduling.
        away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(away));
        service = Robolectric.buildService(UpdateJob.class).create().get();
        ShadowJobService next = shadowOf(service);
        service.onStartJob(params);
        until(next::getIsJobFinished);
        assertFalse(next.getIsRescheduleNeeded());
        assertTrue(activity.getPackageManager().getPackageInstaller().getAllSessions().size() > 0);
    }
}
