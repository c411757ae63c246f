package BRAVEVIA;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ReplayTest {
    static PlayScene openLevels() throws Exception {
        Game.press(Game.FIRE);
        return (PlayScene) Game.waitFor(PlayScene.class);
    }

    @Test
    public void aReachedLevelIsPlayedAgainAndTheListReturns() throws Exception {
        Game.start();
        for (int i = 0; i < 4; i++) {
            Game.press(Game.DOWN);
        }
        PlayScene list = openLevels();
        assertEquals("no level reached", 0, list.unlockedCount);
        Game.press(Game.FIRE);
        Game.waitFor(MenuScreen.class);
        // the selection stays on Levels
        BraveViaCanvas.rowOffsets[0] = 4;
        list = openLevels();
        assertEquals(11, list.mode);
        assertEquals(1, list.selectedLevel);
        Game.press(Game.RIGHT);
        Game.press(Game.RIGHT);
        Game.press(Game.RIGHT);
        assertEquals("the list ends at the last reached level", 3, list.selectedLevel);
        Game.press(Game.LEFT);
        Game.press(Game.FIRE);
        InfoScene level = (InfoScene) Game.waitFor(InfoScene.class);
        assertEquals(3, BraveViaCanvas.frameCount);
        assertEquals(2, BraveViaCanvas.mode);
        for (int i = 0; i < InfoScene.levelPieceCount; i++) {
            Game.place(level, i);
        }
        list = (PlayScene) Game.waitFor(PlayScene.class);
        assertEquals(11, list.mode);
        assertEquals(4, BraveViaCanvas.rowOffsets[0]);
    }
}
