package BRAVEVIA;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChapterEndTest {
    @Test
    public void theLastLevelShowsHelpThenTextThenTheMenu() throws Exception {
        Game.start();
        BraveViaCanvas.levels[0] = 1;
        BraveViaCanvas.rowOffsets[0] = 15;
        InfoScene level = ChapterTest.openChapterOneLevel();
        assertEquals(15, BraveViaCanvas.mode);
        for (int i = 0; i < InfoScene.levelPieceCount; i++) {
            Game.place(level, i);
        }
        PlayScene end = (PlayScene) Game.waitFor(PlayScene.class);
        assertEquals("the help screen", 12, end.mode);
        assertEquals(16, BraveViaCanvas.rowOffsets[0]);
        assertEquals(1, BraveViaCanvas.phases[0] & 1);
        Game.press(Game.FIRE);
        assertEquals("the chapter text", 13, end.mode);
        Game.press(Game.FIRE);
        Game.waitFor(MenuScreen.class);
    }
}
