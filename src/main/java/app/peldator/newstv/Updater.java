/*
 * Checks the update server for the newest version name and installs that version's APK. Both
 * latestVersion and install request through open, which builds the address from UPDATE_BASE or the
 * newstv.update property and rejects non-2xx answers. install streams the download into a
 * PackageInstaller session, registers one process-wide Updater receiver for the session's status
 * broadcast and commits. onReceive then starts the confirmation screen the installer sends back.
 */
package app.peldator.newstv;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;

import app.stream.IntentUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.Charsets;

/**
 * Updates the app: learns the newest version from the update server,
 * downloads its APK and installs it through PackageInstaller.
 */
public final class Updater extends BroadcastReceiver {
    /** The update server; the system property newstv.update points the app at another one. */
    public static final String UPDATE_BASE = "https://peldator.app/newstv";
    /**
     * Action of the broadcast each committed session reports its status on; install's IntentFilter
     * and PendingIntent both use it.
     */
    public static final String ACTION_INSTALL_STATUS = "app.peldator.newstv.INSTALL_STATUS";
    /** The newest version the update server offers, once it differs from the installed one. */
    public static String offeredVersion;
    /**
     * Set under the Updater.class lock once install has registered its receiver, so later installs
     * in the same process reuse that receiver.
     */
    public static boolean receiverRegistered;

    public static HttpURLConnection open(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("newstv.update", UPDATE_BASE) + path).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        // getResponseCode sends the request; integer division groups codes by class, so 204 gives
        // 2 and passes while 404 gives 4 and throws.
        if (connection.getResponseCode() / 100 != 2) {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + path);
        }
        return connection;
    }

    /** The version name the update server offers as the newest. */
    public static String latestVersion() throws IOException {
        HttpURLConnection connection = open("/version");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), Charsets.UTF_8))) {
            // trim drops a trailing newline or spaces from the body, so the name can be compared
            // with the installed version name.
            return TextStreamsKt.readText(reader).trim();
        }
    }

    /**
     * Downloads the APK of version into an install session, reporting percent to progress, and
     * commits it; the system then asks the user to confirm (onReceive).
     */
    public static void install(Context context, String version, Function1 progress) throws IOException {
        Context app = context.getApplicationContext();
        HttpURLConnection connection = open("/newstv-" + version + ".apk");
        long total = connection.getContentLength();
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            try (InputStream in = connection.getInputStream(); OutputStream out = session.openWrite("update.apk", 0, total)) {
                byte[] buffer = new byte[65536];
                long done = 0;
                int reported = -1;
                for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                    done += n;
                    // getContentLength is -1 when the server sends no length, and openWrite
                    // accepts -1 as an unknown size. With a length, 655360 of 2621440 bytes gives
                    // 25. Without one the percent stays -1, never above the starting reported
                    // value, so nothing is reported. Only rising values are sent, each at most
                    // once, and a 64 KiB read can skip several percents on a small file.
                    int percent = total > 0 ? (int) (100 * done / total) : -1;
                    if (percent > reported) {
                        reported = percent;
                        progress.invoke(Integer.valueOf(percent));
                    }
                }
                session.fsync(out);
            }
            synchronized (Updater.class) {
                if (!receiverRegistered) {
                    IntentFilter filter = new IntentFilter(ACTION_INSTALL_STATUS);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // The receiver sits on the application context, so it outlives the calling
                        // activity; from API 33 it is registered as not exported.
                        app.registerReceiver(new Updater(), filter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        app.registerReceiver(new Updater(), filter);
                    }
                    receiverRegistered = true;
                }
            }
            Intent status = new Intent(ACTION_INSTALL_STATUS).setPackage(app.getPackageName());
            // The session id as request code gives each session its own PendingIntent, and
            // FLAG_MUTABLE lets the installer add its status extras to the broadcast.
            PendingIntent pending = PendingIntent.getBroadcast(app, sessionId, status, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            session.commit(pending.getIntentSender());
        } catch (IOException | RuntimeException e) {
            // A failure while downloading, registering or committing abandons the session, then
            // rethrows the same exception to the caller.
            installer.abandonSession(sessionId);
            throw e;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The installer needs the user's confirmation: start the screen it hands over.
        if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE) == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // A broadcast without a status reads as STATUS_FAILURE and is ignored like every
            // status but pending user action; from API 33 the intent extra is read through
            // IntentUtil.
            Intent confirm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? (Intent) IntentUtil.getIntentExtra(intent) : intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirm != null) {
                // NEW_TASK is needed because the receiver's context is not an activity.
                context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
