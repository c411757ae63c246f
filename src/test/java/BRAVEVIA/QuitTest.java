package BRAVEVIA;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class QuitTest {
    @Test
    public void quitStoresTheMarkerAndARestartRestoresProgress() throws Exception {
        MenuScreen menu = (MenuScreen) Game.start();
        BraveViaCanvas.rowOffsets[0] = 5;
        Game.press(Game.DOWN);
        Game.press(Game.SOFT_RIGHT);
        assertEquals("back at the top selects the last entry", 10, Game.field(menu, "selectedId"));
        Game.press(Game.FIRE);
        Game.waitUntil("the MIDlet to end", new Game.Check() {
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
        menu = (MenuScreen) Game.restart();
        assertEquals(5, BraveViaCanvas.rowOffsets[0]);
        assertEquals(1, Game.field(menu, "selectedId"));
    }
}
