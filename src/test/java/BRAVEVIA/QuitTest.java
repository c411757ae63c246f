/*
 * Quits from the top menu through the emulator and waits until the controller is null. Record 1 of
 * the store must then hold 2 at byte 299 and the progress 5 at byte 148. Driver.restart starts the
 * MIDlet again from the same store, and the new menu has that progress back with Play selected.
 */
package BRAVEVIA;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class QuitTest {
    @Test
    public void quitStoresTheMarkerAndARestartRestoresProgress() throws Exception {
        MenuScreen menu = (MenuScreen) Driver.start();
        BraveViaCanvas.levelProgress[0] = 5;
        Driver.press(Driver.DOWN);
        // At the top menu, SOFT_RIGHT selects the last entry, Quit (id 10), and FIRE then runs it.
        Driver.press(Driver.SOFT_RIGHT);
        assertEquals("back at the top selects the last entry", 10, Driver.field(menu, "selectedId"));
        Driver.press(Driver.FIRE);
        // The MIDlet ends on another thread, so the record is read only once the controller is
        // cleared.
        Driver.waitUntil("the MIDlet to end", new Driver.Check() {
            public boolean ok() {
                return ItsBraveVia.controller == null;
            }
        });
        RecordStore store = RecordStore.openRecordStore("BraveViaContext", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        assertEquals(2, record[299]);
        assertEquals(5, record[148]);
        System.out.println("restarting");
        menu = (MenuScreen) Driver.restart();
        assertEquals(5, BraveViaCanvas.levelProgress[0]);
        assertEquals(1, Driver.field(menu, "selectedId"));
    }
}
