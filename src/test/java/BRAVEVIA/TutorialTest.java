package BRAVEVIA;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TutorialTest {
    @Test
    public void theTutorialClearsTwoRectanglesAndIsMarkedSeen() throws Exception {
        Game.start();
        Game.press(Game.FIRE);
        Game.press(Game.FIRE);
        InfoScene tutorial = (InfoScene) Game.waitFor(InfoScene.class);
        assertEquals(66, BraveViaCanvas.mode);
        assertEquals(24, tutorial.textId);
        int[] texts = {25, 26, 27, 28, 29};
        for (int i = 0; i < texts.length; i++) {
            Game.press(Game.FIRE);
            Thread.sleep(300);
            assertEquals(texts[i], tutorial.textId);
        }
        Game.press(Game.FIRE);
        Thread.sleep(1500);
        assertEquals("the first rectangle is gone", 4, InfoScene.filledCount);
        Game.press(Game.FIRE);
        Game.waitFor(MenuScreen.class);
        assertEquals(0, InfoScene.filledCount);
        assertEquals(1, BraveViaCanvas.levels[0]);
    }
}
