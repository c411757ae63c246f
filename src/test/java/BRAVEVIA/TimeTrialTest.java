/*
 * Plays time trial through the emulator on Easy and Normal. play expects the score screen fixed on
 * its best-times page, starts a round and checks gameType 1, text 20, running state, a next colour
 * present on the board and a clock above 170 seconds. The Easy round ends on the clock and stores
 * 180 as its best time. The Normal round ends when the board counts as empty, storing a lower time
 * and unlocking Hard.
 */
package BRAVEVIA;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeTrialTest {
    static InfoScene play(ScoreScreen times) throws Exception {
        assertEquals("the best-times page", 1, times.viewMode);
        Driver.press(Driver.RIGHT);
        assertEquals("fixed on that page", 1, times.viewMode);
        Driver.press(Driver.FIRE);
        InfoScene round = (InfoScene) Driver.waitFor(InfoScene.class);
        assertEquals(1, BraveViaCanvas.gameType);
        assertEquals(20, round.textId);
        Driver.press(Driver.FIRE);
        assertEquals(1, round.state);
        // nextColor is 1-based, so colour 1 is counted in colorCounts[0].
        assertTrue(InfoScene.colorCounts[round.nextColor - 1] > 0);
        assertTrue(round.timeLeftMs > 170000);
        return round;
    }

    @Test
    public void aRoundEndsOnTheClockOrOnAnEmptyBoardAndNormalUnlocksHard() throws Exception {
        Driver.start();
        Driver.press(Driver.DOWN);
        Driver.press(Driver.FIRE);
        Driver.press(Driver.FIRE);
        InfoScene round = play((ScoreScreen) Driver.waitFor(ScoreScreen.class));
        assertEquals("Easy deals 13 pieces", 13, round.placedCount);
        // With half a second left, the round ends on the clock, and the best time stored is then
        // 180.
        round.timeLeftMs = 500;
        Driver.waitFor(ScoreScreen.class);
        assertEquals(180, BraveViaCanvas.bestTimes[0]);

        Driver.press(Driver.SOFT_RIGHT);
        MenuScreen menu = (MenuScreen) Driver.waitFor(MenuScreen.class);
        Driver.press(Driver.DOWN);
        Driver.press(Driver.FIRE);
        round = play((ScoreScreen) Driver.waitFor(ScoreScreen.class));
        assertEquals("Normal deals 26 pieces", 26, round.placedCount);
        // The wait lets time run, so the finishing time is measured after 1.5 seconds and comes in
        // below 180.
        Thread.sleep(1500);
        // With filledCount at 0 the board counts as empty, which ends the round.
        InfoScene.filledCount = 0;
        Driver.waitFor(PlayScene.class);
        assertTrue(BraveViaCanvas.bestTimes[1] < 180);
        assertEquals(2, BraveViaCanvas.unlockFlags[1]);
        Driver.press(Driver.FIRE);
        menu = (MenuScreen) Driver.waitFor(MenuScreen.class);
        Driver.press(Driver.DOWN);
        Driver.press(Driver.FIRE);
        assertArrayEquals("Hard is unlocked", new byte[] {18, 19, 20}, (byte[]) Driver.field(menu, "order"));
    }
}
