package BRAVEVIA;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChapterEndTest {
    @Test
    public void theLastLevelShowsHelpThenTextThenTheMenu() throws Exception {
        Driver.start();
        BraveViaCanvas.levels[0] = 1;
        BraveViaCanvas.rowOffsets[0] = 15;
        InfoScene level = ChapterTest.openChapterOneLevel();
        assertEquals(15, BraveViaCanvas.mode);
        for (int i = 0; i < InfoScene.levelPieceCount; i++) {
            Driver.place(level, i);
        }
        PlayScene end = (PlayScene) Driver.waitFor(PlayScene.class);
        assertEquals("the help screen", 12, end.mode);
        assertEquals(16, BraveViaCanvas.rowOffsets[0]);
        assertEquals(1, BraveViaCanvas.phases[0] & 1);
        Driver.press(Driver.FIRE);
        assertEquals("the chapter text", 13, end.mode);
        Driver.press(Driver.FIRE);
        Driver.waitFor(MenuScreen.class);
    }
}
