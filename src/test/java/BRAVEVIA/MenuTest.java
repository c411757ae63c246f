package BRAVEVIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {
    @Test
    public void keysOpenASubmenuGoBackAndRunALeaf() throws Exception {
        MenuScreen menu = (MenuScreen) Game.start();
        Game.press(Game.FIRE);
        assertEquals("Play opens on Tutorial", 11, Game.field(menu, "selectedId"));
        Game.press(Game.DOWN);
        assertEquals("the locked Bonus is passed over", 13, Game.field(menu, "selectedId"));
        Game.press(Game.SOFT_RIGHT);
        assertEquals(1, Game.field(menu, "selectedId"));
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        assertEquals(4, Game.field(menu, "selectedId"));
        Game.press(Game.SOFT_LEFT);
        Game.waitFor(ScoreScreen.class);
        Game.press(Game.FIRE);
        menu = (MenuScreen) Game.waitFor(MenuScreen.class);
        assertEquals("the selection is kept", 4, Game.field(menu, "selectedId"));
    }
}
