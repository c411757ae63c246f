package BRAVEVIA;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void reachesMenuListingTheShippedEntriesLessTheLockedOnes() throws Exception {
        MenuScreen menu = (MenuScreen) Driver.start();
        assertArrayEquals(new byte[] {1, 2, 3, 4, 6, 7, 8, 9, 10}, (byte[]) Driver.field(menu, "order"));
        String[] labels = (String[]) Driver.field(menu, "labels");
        assertEquals("Play", labels[1]);
        assertEquals("Quit", labels[10]);
        assertEquals(1, Driver.field(menu, "selectedId"));
    }
}
