package BRAVEVIA;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScoreAttackTest {
    static InfoScene play() throws Exception {
        ScoreScreen scores = (ScoreScreen) Game.waitFor(ScoreScreen.class);
        assertEquals("the high-scores page", 2, scores.viewMode);
        Game.press(Game.FIRE);
        InfoScene round = (InfoScene) Game.waitFor(InfoScene.class);
        assertEquals(2, BraveViaCanvas.frameCount);
        assertEquals(21, round.textId);
        assertTrue(round.timeLeftMs > 290000);
        Game.press(Game.FIRE);
        return round;
    }

    @Test
    public void dropsScoreTheTrailGrowsAndTheScoreIsKeptWhenTimeRunsOut() throws Exception {
        Game.start();
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.press(Game.FIRE);
        InfoScene round = play();
        Thread.sleep(3000);
        assertTrue("the trail is laid", InfoScene.board[13] < 0);
        Game.press(Game.FIRE);
        assertEquals(30, round.score);
        round.timeLeftMs = 500;
        PlayScene reward = (PlayScene) Game.waitFor(PlayScene.class);
        assertEquals(30, BraveViaCanvas.counters[0]);
        assertTrue("a new best", BraveViaCanvas.paused);
        assertEquals(1, BraveViaCanvas.phases[2]);
        Game.press(Game.FIRE);

        MenuScreen menu = (MenuScreen) Game.waitFor(MenuScreen.class);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        round = play();
        round.timeLeftMs = 500;
        Game.waitFor(PlayScene.class);
        Game.press(Game.FIRE);
        menu = (MenuScreen) Game.waitFor(MenuScreen.class);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertArrayEquals("Hard is unlocked", new byte[] {21, 22, 23}, (byte[]) Game.field(menu, "order"));
    }
}
