/*
 * Checks the first start: the saved channel is clamped, the player page and its Bridge interface
 * are set up, and then the live play command is sent to the web page.
 */
package app.peldator.newstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class AppStartTest extends AppTestBase {
    @Test
    public void startsOnSavedChannelClampedWithPlayerPage() {
        start(7);
        // Saved channel 7 is past the last of the three channels, so it is clamped to index 2.
        assertEquals(2, activity.channelIndex);
        assertTrue(info().startsWith("3  TVBS 新聞"));
        assertTrue(shadowOf(activity.web).getLastLoadDataWithBaseURL().data.contains("Bridge"));
        assertSame(activity.bridge, shadowOf(activity.web).getJavascriptInterface("Bridge"));
        until(() -> js().startsWith("play("));
        assertEquals("play(\"tvbsLive024\", -1.0)", js());
    }
}
