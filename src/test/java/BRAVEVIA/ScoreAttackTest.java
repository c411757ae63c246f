/*
 * Plays score attack twice through the emulator. play waits for the score screen on its
 * high-scores page and starts a round. It checks gameType 2, text 21 and a clock above 290
 * seconds, then dismisses the text. The first round checks the trail, the score of one drop and
 * the high score kept when time runs out; after the second round the submenu lists Hard.
 */
package BRAVEVIA;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScoreAttackTest {
    static InfoScene play() throws Exception {
        ScoreScreen scores = (ScoreScreen) Driver.waitFor(ScoreScreen.class);
        assertEquals("the high-scores page", 2, scores.viewMode);
        Driver.press(Driver.FIRE);
        InfoScene round = (InfoScene) Driver.waitFor(InfoScene.class);
        assertEquals(2, BraveViaCanvas.gameType);
        assertEquals(21, round.textId);
        assertTrue(round.timeLeftMs > 290000);
        Driver.press(Driver.FIRE);
        return round;
    }

    @Test
    public void dropsScoreTheTrailGrowsAndTheScoreIsKeptWhenTimeRunsOut() throws Exception {
        Driver.start();
        Driver.press(Driver.DOWN);
        Driver.press(Driver.DOWN);
        Driver.press(Driver.FIRE);
        Driver.press(Driver.FIRE);
        InfoScene round = play();
        Thread.sleep(3000);
        // board[13] is column 0 of row 1, and the trail shows there as a negative value.
        assertTrue("the trail is laid", InfoScene.board[13] < 0);
        Driver.press(Driver.FIRE);
        // One drop scores 30.
        assertEquals(30, round.score);
        // Cutting timeLeftMs to half a second ends the round without waiting out the clock.
        round.timeLeftMs = 500;
        PlayScene reward = (PlayScene) Driver.waitFor(PlayScene.class);
        assertEquals(30, BraveViaCanvas.highScores[0]);
        assertTrue("a new best", BraveViaCanvas.newHighScore);
        assertEquals(1, BraveViaCanvas.unlockFlags[2]);
        Driver.press(Driver.FIRE);

        MenuScreen menu = (MenuScreen) Driver.waitFor(MenuScreen.class);
        Driver.press(Driver.DOWN);
        Driver.press(Driver.FIRE);
        round = play();
        round.timeLeftMs = 500;
        Driver.waitFor(PlayScene.class);
        Driver.press(Driver.FIRE);
        menu = (MenuScreen) Driver.waitFor(MenuScreen.class);
        Driver.press(Driver.DOWN);
        Driver.press(Driver.FIRE);
        assertArrayEquals("Hard is unlocked", new byte[] {21, 22, 23}, (byte[]) Driver.field(menu, "order"));
    }
}
