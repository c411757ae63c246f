/*
 * Drives the Options submenu through the emulator. Sound is switched off, after which its submenu
 * opens on Off. Reset progress then writes default progress at once, which the test reads back
 * from record 1 of the BraveViaContext store.
 */
package BRAVEVIA;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class OptionsTest {
    static void down(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            Driver.press(Driver.DOWN);
        }
    }

    /**
     * The store is opened without creating it, so it must already exist. It is closed before the
     * bytes are returned.
     */
    static byte[] record() throws Exception {
        RecordStore store = RecordStore.openRecordStore("BraveViaContext", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return record;
    }

    @Test
    public void soundIsSwitchedAndSavedAndResetWritesTheDefaultsAtOnce() throws Exception {
        MenuScreen menu = (MenuScreen) Driver.start();
        down(7);
        Driver.press(Driver.FIRE);
        assertEquals("Options opens on Reset progress", 31, Driver.field(menu, "selectedId"));
        // Two DOWN presses move from Reset progress (31) to Sound.
        down(2);
        Driver.press(Driver.FIRE);
        assertEquals("Sound opens on On while sound is on", 29, Driver.field(menu, "selectedId"));
        // DOWN moves to Off, and FIRE switches sound off.
        Driver.press(Driver.DOWN);
        Driver.press(Driver.FIRE);
        assertEquals(0, BraveViaCanvas.soundOn);
        Driver.press(Driver.SOFT_RIGHT);
        Driver.press(Driver.FIRE);
        assertEquals("Sound opens on Off while sound is off", 30, Driver.field(menu, "selectedId"));

        // These values are set in memory so that the reset can be seen overwriting them.
        BraveViaCanvas.levelProgress[0] = 9;
        BraveViaCanvas.bestTimes[1] = 75;
        BraveViaCanvas.unlockFlags[2] = 7;
        Driver.press(Driver.SOFT_RIGHT);
        // Two UP presses from Sound return to Reset progress.
        Driver.press(Driver.UP);
        Driver.press(Driver.UP);
        assertEquals(31, Driver.field(menu, "selectedId"));
        Driver.press(Driver.FIRE);
        byte[] record = record();
        // After the reset, byte 148 holds progress 1, the four bytes at 172 hold 180 and byte 212
        // holds 0, while byte 213 keeps sound off.
        assertEquals(1, record[148]);
        assertEquals(180, BaseScreen.readBits(172, 4));
        assertEquals(0, record[212]);
        assertEquals("sound stays off", 0, record[213]);
        // Memory is reset as well as the record.
        assertEquals(1, BraveViaCanvas.levelProgress[0]);
    }
}
