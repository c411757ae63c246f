package BRAVEVIA;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeTrialTest {
    static InfoScene play(ScoreScreen times) throws Exception {
        assertEquals("the best-times page", 1, times.viewMode);
        Game.press(Game.RIGHT);
        assertEquals("fixed on that page", 1, times.viewMode);
        Game.press(Game.FIRE);
        InfoScene round = (InfoScene) Game.waitFor(InfoScene.class);
        assertEquals(1, BraveViaCanvas.frameCount);
        assertEquals(20, round.textId);
        Game.press(Game.FIRE);
        assertEquals(1, round.state);
        assertTrue(InfoScene.colorCounts[round.nextColor - 1] > 0);
        assertTrue(round.timeLeftMs > 170000);
        return round;
    }

    @Test
    public void aRoundEndsOnTheClockOrOnAnEmptyBoardAndNormalUnlocksHard() throws Exception {
        Game.start();
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.press(Game.FIRE);
        InfoScene round = play((ScoreScreen) Game.waitFor(ScoreScreen.class));
        assertEquals("Easy deals 13 pieces", 13, round.placedCount);
        round.timeLeftMs = 500;
        Game.waitFor(ScoreScreen.class);
        assertEquals(180, BraveViaCanvas.timers[0]);

        Game.press(Game.SOFT_RIGHT);
        MenuScreen menu = (MenuScreen) Game.waitFor(MenuScreen.class);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        round = play((ScoreScreen) Game.waitFor(ScoreScreen.class));
        assertEquals("Normal deals 26 pieces", 26, round.placedCount);
        Thread.sleep(1500);
        InfoScene.filledCount = 0;
        Game.waitFor(PlayScene.class);
        assertTrue(BraveViaCanvas.timers[1] < 180);
        assertEquals(2, BraveViaCanvas.phases[1]);
        Game.press(Game.FIRE);
        menu = (MenuScreen) Game.waitFor(MenuScreen.class);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertArrayEquals("Hard is unlocked", new byte[] {18, 19, 20}, (byte[]) Game.field(menu, "order"));
    }
}
