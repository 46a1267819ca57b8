/*
 * Runs one of five activity actions chosen by kind, and also serves as the progress callback of
 * the download it starts. Kinds 0 and 1 act on panel rows; kinds 2 to 4 do network work and post
 * their results to the activity's main handler as tasks. Kind 0 starts kind 4 on a new thread, and
 * kind 4 passes itself to Updater.install so that invoke forwards each percent.
 */
package core;

import android.content.Context;

import app.peldator.newstv.MainActivity;
import app.peldator.newstv.Updater;
import app.stream.ListUpdateTask;
import app.stream.MainActivityTask;
import app.stream.MediaEntry;
import app.stream.PlayerEventTask;
import app.stream.UpdateNoticeTask;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Kind 0 is the update row, 1 the engine row, 2 the check for a new version, 3 the loading of the
 * lists the panel lacks, and 4 the download of an update on its own thread.
 */
public final class MainActivityCallback implements Runnable, Function1 {
    public final MainActivity activity;
    public final int kind;

    public MainActivityCallback(MainActivity mainActivity, int kind) {
        this.activity = mainActivity;
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                // isUpdating stops a second download thread from starting while one is running.
                if (!mainActivity.isUpdating) {
                    mainActivity.isUpdating = true;
                    mainActivity.populatePanel();
                    new Thread(new MainActivityCallback(mainActivity, 4)).start();
                }
                return;
            case 1:
                // auto → web → native → auto
                String engine = mainActivity.getEngineSetting();
                // For example web becomes native, and any value other than auto or web becomes
                // auto.
                String next = engine.equals("auto") ? "web" : engine.equals("web") ? "native" : "auto";
                mainActivity.getPreferences(Context.MODE_PRIVATE).edit().putString("engine", next).apply();
                mainActivity.restartCurrentChannel();
                mainActivity.focusKey = "engine";
                mainActivity.populatePanel();
                return;
            case 2:
                try {
                    String version = Updater.latestVersion();
                    String installed = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionName;
                    // An empty answer, or one equal to the installed version name, leaves
                    // offeredVersion unchanged and shows no notice; a failure lands in the catch
                    // below.
                    if (!version.isEmpty() && !version.equals(installed)) {
                        // RunnableTask reads this static when it schedules the background update.
                        Updater.offeredVersion = version;
                        mainActivity.mainHandler.post(new UpdateNoticeTask(version, mainActivity));
                    }
                } catch (Exception e) {
                    // no answer from the update server: the next check comes in 6 h
                }
                return;
            case 3:
                for (int i = 0; i < mainActivity.channels.size(); i++) {
                    // Only channels with no entry in episodeCache, keyed by channel index, are
                    // fetched, one after another on this thread.
                    if (!mainActivity.episodeCache.containsKey(Integer.valueOf(i))) {
                        List list = MainActivity.fetchEpisodes((MediaEntry) mainActivity.channels.get(i));
                        // An empty list is not cached, as in PlaylistUpdateTask.
                        if (!list.isEmpty()) {
                            mainActivity.mainHandler.post(new ListUpdateTask(i, mainActivity, list, 0));
                        }
                    }
                }
                return;
            default:
                try {
                    // this is the progress callback; success posts MainActivityTask kind 4, and
                    // any exception posts kind 5.
                    Updater.install(mainActivity, mainActivity.latestVersion, this);
                    mainActivity.mainHandler.post(new MainActivityTask(mainActivity, 4));
                } catch (Exception e) {
                    mainActivity.mainHandler.post(new MainActivityTask(mainActivity, 5));
                }
                return;
        }
    }

    /** Download progress in percent, shown by PlayerEventTask kind 1. */
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object percent) {
        // invoke runs on the download thread, so the percent is posted to the main handler for the
        // screen.
        this.activity.mainHandler.post(new PlayerEventTask(this.activity, ((Integer) percent).intValue(), 1));
        return Unit.INSTANCE;
    }
}
