package BRAVEVIA;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void reachesMenuListingTheShippedEntriesLessTheLockedOnes() throws Exception {
        MenuScreen menu = (MenuScreen) Driver.start();
        // Entry 5 is locked at first start and so isn't listed. labels is indexed by entry id, not
        // by position.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 6, 7, 8, 9, 10}, (byte[]) Driver.field(menu, "order"));
        String[] labels = (String[]) Driver.field(menu, "labels");
        assertEquals("Play", labels[1]);
        assertEquals("Quit", labels[10]);
        assertEquals(1, Driver.field(menu, "selectedId"));
    }

    /**
     * Resource 99 (test data) is a string table in decode mode 1: two columns, a 2-bit run length
     * and an 8-bit sample; entry 0 is one row (3 x 'a'), entry 1 two rows (2 x 'b', 1 x 'c').
     */
    @Test
    public void runLengthRowsGiveEachEntryAllItsBytes() {
        BaseScreen table = new BaseScreen();
        table.decodeEntries(99);
        assertEquals("aaa", table.getString(0));
        assertEquals("bbc", table.getString(1));
    }
}
