/*
 * Drives chapter one through the emulator. openChapterOneLevel walks from the menu to a level with
 * keys, and other tests reuse it. The test wins one level by dropping each piece on its stored
 * target, then loses the next level and checks the saved counters.
 */
package BRAVEVIA;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChapterTest {
    /**
     * Expects the top menu with Play selected. FIRE opens Play on Tutorial, DOWN moves to the next
     * entry, FIRE opens its level list and the last FIRE starts the selected level.
     */
    static InfoScene openChapterOneLevel() throws Exception {
        Driver.press(Driver.FIRE);
        Driver.press(Driver.DOWN);
        Driver.press(Driver.FIRE);
        Driver.waitFor(PlayScene.class);
        Driver.press(Driver.FIRE);
        return (InfoScene) Driver.waitFor(InfoScene.class);
    }

    @Test
    public void aLevelIsWonByFollowingItsTargetsAndLostWhenPiecesRunOut() throws Exception {
        Driver.start();
        BraveViaCanvas.tutorialSeen[0] = 1;
        InfoScene level = openChapterOneLevel();
        assertEquals(0, BraveViaCanvas.gameType);
        for (int i = 0; i < InfoScene.levelPieceCount; i++) {
            Driver.place(level, i);
        }
        // Clearing every rectangle empties the board, so filledCount is 0.
        assertEquals(0, InfoScene.filledCount);
        Driver.waitFor(PlayScene.class);
        assertEquals("the next level is stored", 2, BraveViaCanvas.levelProgress[0]);
        assertEquals(1, BraveViaCanvas.attempts);

        Driver.press(Driver.FIRE);
        level = (InfoScene) Driver.waitFor(InfoScene.class);
        // While the level runs (state 1), each piece is dropped and then moved left, until the
        // level ends without a win.
        while (level.state == 1) {
            Driver.press(Driver.FIRE);
            Driver.press(Driver.LEFT);
        }
        Driver.press(Driver.FIRE);
        Driver.waitFor(PlayScene.class);
        // A loss keeps progress at 2 but still counts the attempt.
        assertEquals(2, BraveViaCanvas.levelProgress[0]);
        assertEquals("the attempt is counted", 2, BraveViaCanvas.attemptCounts[0]);
        assertEquals(3, BraveViaCanvas.playCounts[0]);
    }
}
