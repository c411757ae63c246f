/*
 * Runs the tutorial through the emulator. Two FIRE presses open level 66 on text 24, and each
 * further FIRE steps through texts 25 to 29. The next FIRE clears the first rectangle, leaving 4
 * filled cells. A last FIRE returns to the menu with the board empty and the tutorial marked seen.
 */
package BRAVEVIA;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TutorialTest {
    @Test
    public void theTutorialClearsTwoRectanglesAndIsMarkedSeen() throws Exception {
        Driver.start();
        Driver.press(Driver.FIRE);
        Driver.press(Driver.FIRE);
        InfoScene tutorial = (InfoScene) Driver.waitFor(InfoScene.class);
        assertEquals(66, BraveViaCanvas.currentLevel);
        assertEquals(24, tutorial.textId);
        int[] texts = {25, 26, 27, 28, 29};
        for (int i = 0; i < texts.length; i++) {
            Driver.press(Driver.FIRE);
            // The pause lets the text change before it is read.
            Thread.sleep(300);
            assertEquals(texts[i], tutorial.textId);
        }
        Driver.press(Driver.FIRE);
        Thread.sleep(1500);
        assertEquals("the first rectangle is gone", 4, InfoScene.filledCount);
        Driver.press(Driver.FIRE);
        Driver.waitFor(MenuScreen.class);
        assertEquals(0, InfoScene.filledCount);
        assertEquals(1, BraveViaCanvas.tutorialSeen[0]);
    }
}
