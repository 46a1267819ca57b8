/*
 * Sets hidden system bars to reappear briefly on a swipe; it does not hide them itself.
 */
package app.stream;

import android.view.WindowInsetsController;

public abstract class SystemBarsUtil {
    public static void hideSystemBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
