package BRAVEVIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpTest {
    @Test
    public void aHelpPageTurnsWithinItsBoundsAndLeavesToTheMenu() throws Exception {
        Game.start();
        for (int i = 0; i < 6; i++) {
            Game.press(Game.DOWN);
        }
        Game.press(Game.FIRE);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        ScrollScreen rules = (ScrollScreen) Game.waitFor(ScrollScreen.class);
        assertEquals(10, rules.screenKind);
        assertTrue(rules.pageTotal > 1);
        Game.press(Game.UP);
        assertEquals("no page before the first", 0, rules.pageIndex);
        for (int i = 0; i <= rules.pageTotal; i++) {
            Game.press(Game.DOWN);
        }
        assertEquals("no page after the last", rules.pageTotal - 1, rules.pageIndex);
        Game.press(Game.FIRE);
        Game.waitFor(MenuScreen.class);
    }
}
