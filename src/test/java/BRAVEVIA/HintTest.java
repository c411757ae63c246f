/*
 * Opens a chapter level with the attempt count at 4 and follows the hint through the emulator.
 * Texts 22 and 23 explain the hint first. HINT then shows text 32 and counts the hint for the
 * chapter. After the FIRE presses, the piece moves onto the level's first target and text 31
 * shows; dropping it clears a rectangle and uses up the hint.
 */
package BRAVEVIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HintTest {
    @Test
    public void fromTheFourthAttemptTheHintGuidesThePieceToItsTarget() throws Exception {
        Driver.start();
        BraveViaCanvas.tutorialSeen[0] = 1;
        BraveViaCanvas.attemptCounts[0] = 4;
        InfoScene level = ChapterTest.openChapterOneLevel();
        assertEquals("the hint is explained once", 22, level.textId);
        Driver.press(Driver.FIRE);
        assertEquals(23, level.textId);
        Driver.press(Driver.FIRE);
        assertTrue(level.hintAvailable);
        // filledCount before the hint is the baseline for the clear checked at the end.
        int filled = InfoScene.filledCount;
        Driver.press(Driver.HINT);
        assertEquals(32, level.textId);
        assertEquals("hints are counted per chapter", 1, BraveViaCanvas.hintsUsed[0]);
        Driver.press(Driver.FIRE);
        Driver.press(Driver.FIRE);
        assertEquals("not there yet", 30, level.textId);
        Driver.press(Driver.FIRE);
        // The pause gives the guided move time to finish before the position is read.
        Thread.sleep(1500);
        int n = InfoScene.levelPieceCount;
        // Targets follow the n piece entries in levelData and are stored 1-based, so the first
        // target's x and y are levelData[n] - 1 and levelData[n + 1] - 1.
        assertEquals(InfoScene.levelData[n] - 1, level.pieceX);
        assertEquals(InfoScene.levelData[n + 1] - 1, level.pieceY);
        assertEquals(31, level.textId);
        Driver.press(Driver.FIRE);
        Driver.press(Driver.FIRE);
        Thread.sleep(1000);
        assertTrue("the guided piece cleared its rectangle", InfoScene.filledCount < filled);
        assertFalse(level.hintAvailable);
    }
}
