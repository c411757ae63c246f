package BRAVEVIA;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChapterTest {
    static InfoScene openChapterOneLevel() throws Exception {
        Game.press(Game.FIRE);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitFor(PlayScene.class);
        Game.press(Game.FIRE);
        return (InfoScene) Game.waitFor(InfoScene.class);
    }

    @Test
    public void aLevelIsWonByFollowingItsTargetsAndLostWhenPiecesRunOut() throws Exception {
        Game.start();
        BraveViaCanvas.levels[0] = 1;
        InfoScene level = openChapterOneLevel();
        assertEquals(0, BraveViaCanvas.frameCount);
        for (int i = 0; i < InfoScene.levelPieceCount; i++) {
            Game.place(level, i);
        }
        assertEquals(0, InfoScene.filledCount);
        Game.waitFor(PlayScene.class);
        assertEquals("the next level is stored", 2, BraveViaCanvas.rowOffsets[0]);
        assertEquals(1, BraveViaCanvas.started);

        Game.press(Game.FIRE);
        level = (InfoScene) Game.waitFor(InfoScene.class);
        while (level.state == 1) {
            Game.press(Game.FIRE);
            Game.press(Game.LEFT);
        }
        Game.press(Game.FIRE);
        Game.waitFor(PlayScene.class);
        assertEquals(2, BraveViaCanvas.rowOffsets[0]);
        assertEquals("the attempt is counted", 2, BraveViaCanvas.flags[0]);
        assertEquals(3, BraveViaCanvas.sizes[0]);
    }
}
