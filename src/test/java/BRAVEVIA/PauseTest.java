/*
 * Opens a chapter level through the emulator and checks that PAUSE sets the paused flag and
 * freezes timeLeftMs for a second. A second PAUSE clears the flag, and the clock then runs down
 * again.
 */
package BRAVEVIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {
    @Test
    public void pauseStopsTheClockUntilPressedAgain() throws Exception {
        Driver.start();
        BraveViaCanvas.tutorialSeen[0] = 1;
        InfoScene level = ChapterTest.openChapterOneLevel();
        Driver.press(Driver.PAUSE);
        assertEquals(1, BraveViaCanvas.paused);
        int left = level.timeLeftMs;
        Thread.sleep(1000);
        assertEquals(left, level.timeLeftMs);
        Driver.press(Driver.PAUSE);
        assertEquals(0, BraveViaCanvas.paused);
        Thread.sleep(1000);
        assertTrue(level.timeLeftMs < left);
    }
}
