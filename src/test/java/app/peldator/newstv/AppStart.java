package app.peldator.newstv;

import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start here (not a test; the test command leaves it out): launches MainActivity as the
 * launcher would, against the YouTube stand-in, and prints what the screen shows, then the panel
 * after OK.
 */
public class AppStart extends AppTestBase {
    @Test
    public void run() {
        start(0);
        // This waits until an episode is chosen, so info and status show the start screen.
        until(() -> activity.currentEpisodeId != null);
        System.out.println("info:   " + info());
        System.out.println("status: " + status());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // The catalogue has three channels, so a size of 3 means every channel's list has been
        // cached.
        until(() -> activity.episodeCache.size() == 3);
        System.out.println("panel after OK:");
        for (int i = 0; i < activity.panelList.getChildCount(); i++) {
            System.out.println("  " + ((TextView) activity.panelList.getChildAt(i)).getText());
        }
    }
}
