/*
 * Returns the Intent stored under EXTRA_INTENT, or null when none is present.
 */
package app.stream;

import android.content.Intent;

public abstract class IntentUtil {
    public static Object getIntentExtra(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }
}
