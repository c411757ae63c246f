/*
 * Wins the last level of chapter one through the emulator by placing every piece on its stored
 * target. It then checks that progress rises to 16 and bit 0 of the chapter's unlock flags is set,
 * and that FIRE steps from the help screen to the chapter text and then to the menu.
 */
package BRAVEVIA;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChapterEndTest {
    @Test
    public void theLastLevelShowsHelpThenTextThenTheMenu() throws Exception {
        Driver.start();
        BraveViaCanvas.tutorialSeen[0] = 1;
        // Progress 15 makes the opened level number 15, as the next assertion checks.
        BraveViaCanvas.levelProgress[0] = 15;
        InfoScene level = ChapterTest.openChapterOneLevel();
        assertEquals(15, BraveViaCanvas.currentLevel);
        for (int i = 0; i < InfoScene.levelPieceCount; i++) {
            Driver.place(level, i);
        }
        PlayScene end = (PlayScene) Driver.waitFor(PlayScene.class);
        assertEquals("the help screen", 12, end.mode);
        assertEquals(16, BraveViaCanvas.levelProgress[0]);
        assertEquals(1, BraveViaCanvas.unlockFlags[0] & 1);
        Driver.press(Driver.FIRE);
        assertEquals("the chapter text", 13, end.mode);
        Driver.press(Driver.FIRE);
        Driver.waitFor(MenuScreen.class);
    }
}
