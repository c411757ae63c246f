/*
 * Drives the menu with keys through the emulator and reads its private selectedId. FIRE enters
 * Play on Tutorial, DOWN skips the locked Bonus, and SOFT_RIGHT goes back. SOFT_LEFT runs a leaf,
 * and the menu built afterwards keeps the selection.
 */
package BRAVEVIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {
    @Test
    public void keysOpenASubmenuGoBackAndRunALeaf() throws Exception {
        MenuScreen menu = (MenuScreen) Driver.start();
        Driver.press(Driver.FIRE);
        assertEquals("Play opens on Tutorial", 11, Driver.field(menu, "selectedId"));
        Driver.press(Driver.DOWN);
        assertEquals("the locked Bonus is passed over", 13, Driver.field(menu, "selectedId"));
        // Back in the top menu, Play (id 1) is selected.
        Driver.press(Driver.SOFT_RIGHT);
        assertEquals(1, Driver.field(menu, "selectedId"));
        Driver.press(Driver.DOWN);
        Driver.press(Driver.DOWN);
        Driver.press(Driver.DOWN);
        // Ids 2 and 3 lie between Play and id 4 in the order, so three DOWN presses are needed.
        assertEquals(4, Driver.field(menu, "selectedId"));
        Driver.press(Driver.SOFT_LEFT);
        Driver.waitFor(ScoreScreen.class);
        Driver.press(Driver.FIRE);
        menu = (MenuScreen) Driver.waitFor(MenuScreen.class);
        assertEquals("the selection is kept", 4, Driver.field(menu, "selectedId"));
    }
}
