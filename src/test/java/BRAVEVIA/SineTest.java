/*
 * Loads SineTable and checks a circle of 2048 steps. The sine is positive in the first half and
 * negative in the second, with peaks of 65535 at 512 and -65535 at 1536. Neighbouring steps differ
 * by less than 256, and cosine(512) equals sine(0).
 */
package BRAVEVIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SineTest {
    @Test
    public void theSineHasItsSignInEachQuarterAndNoJumps() {
        SineTable.loadTable();
        assertTrue(SineTable.sine(256) > 0);
        assertTrue(SineTable.sine(768) > 0);
        assertTrue(SineTable.sine(1280) < 0);
        assertTrue(SineTable.sine(1792) < 0);
        assertEquals(65535, SineTable.sine(512));
        assertEquals(-65535, SineTable.sine(1536));
        // a reaches 2047, so sine(2048) is read too, and the last step compares it with
        // sine(2047).
        for (int a = 0; a < 2048; a++) {
            assertTrue("step at " + a, Math.abs(SineTable.sine(a + 1) - SineTable.sine(a)) < 256);
        }
        assertEquals(SineTable.sine(0), SineTable.cosine(512));
    }
}
