/*
 * Checks the records screens through the emulator. The score screen's three pages stop at 0 and 2
 * under extra LEFT and RIGHT presses. The rewards scene paints medals according to the unlock
 * flags. pixels paints the current scene off-screen and counts the pixels of one exact colour, so
 * a medal counts as shown if its colour appears anywhere.
 */
package BRAVEVIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class RecordsTest {
    static int pixels(int rgb) {
        // Painting into an image of screen size gives the frame without reading the display.
        Image screen = Image.createImage(BaseScreen.screenWidth, BaseScreen.screenHeight);
        BraveViaCanvas.getScene().paint(screen.getGraphics());
        int[] px = new int[BaseScreen.screenWidth * BaseScreen.screenHeight];
        screen.getRGB(px, 0, BaseScreen.screenWidth, 0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
        int count = 0;
        for (int i = 0; i < px.length; i++) {
            // The alpha byte is masked off, so only the RGB value is compared.
            if ((px[i] & 0xFFFFFF) == rgb) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void recordsTurnThroughThreePagesAndRewardsShowTheMedalsWon() throws Exception {
        Driver.start();
        Driver.press(Driver.DOWN);
        Driver.press(Driver.DOWN);
        Driver.press(Driver.DOWN);
        Driver.press(Driver.FIRE);
        ScoreScreen records = (ScoreScreen) Driver.waitFor(ScoreScreen.class);
        Driver.press(Driver.LEFT);
        assertEquals("no page before the first", 0, records.viewMode);
        Driver.press(Driver.RIGHT);
        Driver.press(Driver.RIGHT);
        Driver.press(Driver.RIGHT);
        assertEquals("no page after the last", 2, records.viewMode);
        Driver.press(Driver.SOFT_RIGHT);
        Driver.waitFor(MenuScreen.class);

        // Flags 1, 2 and 0 are set for the three modes. The test expects the first medal for
        // chapters, the second for time trial and no third medal anywhere.
        BraveViaCanvas.unlockFlags[0] = 1;
        BraveViaCanvas.unlockFlags[1] = 2;
        BraveViaCanvas.unlockFlags[2] = 0;
        Driver.press(Driver.DOWN);
        Driver.press(Driver.DOWN);
        Driver.press(Driver.FIRE);
        Driver.waitFor(ScoreScene.class);
        assertTrue("the first medal of chapters", pixels(0xCD7F32) > 0);
        assertTrue("the second medal of time trial", pixels(0xC0C0C0) > 0);
        assertEquals("no third medal", 0, pixels(0xFFD700));
        Driver.press(Driver.FIRE);
        Driver.waitFor(MenuScreen.class);
    }
}
