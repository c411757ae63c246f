/*
 * Checks through the emulator that the Play submenu grows with progress. With levelProgress[1] at
 * 36 it lists 11, 13, 14, 15 and 17; once levelProgress[2] is 56, entry 16 joins them. A visit to
 * Records makes a new menu that restores its locks.
 */
package BRAVEVIA;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class LocksTest {
    /** Goes to Records and back, so a new menu restores its locks, then opens Play. */
    static byte[] playEntriesAfterAScene(int downToRecords) throws Exception {
        // downToRecords is the number of DOWN presses from the current selection to Records.
        // Afterwards, three UP presses return to Play.
        for (int i = 0; i < downToRecords; i++) {
            Driver.press(Driver.DOWN);
        }
        Driver.press(Driver.FIRE);
        Driver.waitFor(ScoreScreen.class);
        Driver.press(Driver.FIRE);
        MenuScreen menu = (MenuScreen) Driver.waitFor(MenuScreen.class);
        Driver.press(Driver.UP);
        Driver.press(Driver.UP);
        Driver.press(Driver.UP);
        Driver.press(Driver.FIRE);
        // The private order array holds the ids of the entries shown.
        return (byte[]) Driver.field(menu, "order");
    }

    @Test
    public void chaptersThreeAndFourUnlockByProgress() throws Exception {
        Driver.start();
        BraveViaCanvas.levelProgress[1] = 36;
        assertArrayEquals(new byte[] {11, 13, 14, 15, 17}, playEntriesAfterAScene(3));
        BraveViaCanvas.levelProgress[2] = 56;
        // SOFT_RIGHT leaves the Play submenu, so the next call starts from the top menu.
        Driver.press(Driver.SOFT_RIGHT);
        assertArrayEquals(new byte[] {11, 13, 14, 15, 16, 17}, playEntriesAfterAScene(3));
    }
}
