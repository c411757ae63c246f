/*
 * Checks the rules text in two ways. Through the emulator, the menu leads to a ScrollScreen whose
 * page index stays between 0 and pageTotal - 1 under extra UP and DOWN presses. In memory,
 * layoutText breaks text 19 into lines of at most 9 characters.
 */
package BRAVEVIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpTest {
    @Test
    public void aHelpPageTurnsWithinItsBoundsAndLeavesToTheMenu() throws Exception {
        Driver.start();
        for (int i = 0; i < 6; i++) {
            Driver.press(Driver.DOWN);
        }
        Driver.press(Driver.FIRE);
        Driver.press(Driver.DOWN);
        Driver.press(Driver.FIRE);
        ScrollScreen rules = (ScrollScreen) Driver.waitFor(ScrollScreen.class);
        assertEquals(10, rules.screenKind);
        assertTrue(rules.pageTotal > 1);
        Driver.press(Driver.UP);
        assertEquals("no page before the first", 0, rules.pageIndex);
        // pageTotal + 1 presses are more than enough to reach the last page, so the index must
        // stop there.
        for (int i = 0; i <= rules.pageTotal; i++) {
            Driver.press(Driver.DOWN);
        }
        assertEquals("no page after the last", rules.pageTotal - 1, rules.pageIndex);
        Driver.press(Driver.FIRE);
        Driver.waitFor(MenuScreen.class);
    }

    @Test
    public void aWordLongerThanALineBreaksWhereTheLineIsFull() {
        // A page 128 px wide holds 8 glyphs a line; the rules say "rectangle" and "rectangles".
        new BaseScreen().layoutText(19, -1, 128, 320, true);
        // Line i runs from lineStarts[i] to lineStarts[i + 1]. Each line must be non-empty and at
        // most 9 long, so a long word is split rather than overflowing.
        for (int i = 0; i < BaseScreen.lineTotal; i++) {
            int length = BaseScreen.lineStarts[i + 1] - BaseScreen.lineStarts[i];
            assertTrue("line " + i + " holds " + length, length > 0 && length <= 9);
        }
    }
}
