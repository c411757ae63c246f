/*
 * Fills a 300-byte saveData with 0x5A and writes 1-byte and 4-byte fields at offsets 148 to 175.
 * Each field must read back unchanged, including all-ones and sign-bit values, while the bytes
 * just outside the fields stay 0x5A.
 */
package BRAVEVIA;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The save record's bit fields, on which MenuScreen.saveState and InfoScene.saveProgress rest. */
public class SaveBitsTest {
    @Test
    public void fieldsGiveBackWhatWasWrittenAndLeaveTheirNeighbours() {
        BaseScreen.saveData = new byte[300];
        for (int i = 0; i < 300; i++) {
            BaseScreen.saveData[i] = (byte) 0x5A;
        }
        BaseScreen.writeBits(148, 1, 36);
        BaseScreen.writeBits(152, 4, 123456);
        BaseScreen.writeBits(168, 4, 0xFFFFFFFF);
        BaseScreen.writeBits(172, 4, 0x80000001);
        assertEquals(36, BaseScreen.readBits(148, 1));
        assertEquals(123456, BaseScreen.readBits(152, 4));
        // 0xFFFFFFFF reads back as -1 because the four bytes come back as an int.
        assertEquals(-1, BaseScreen.readBits(168, 4));
        assertEquals(0x80000001, BaseScreen.readBits(172, 4));
        // Bytes 147 and 176 lie just outside the written range, and 149 to 151 lie between the
        // 1-byte field at 148 and the 4-byte field at 152.
        assertEquals(0x5A, BaseScreen.saveData[147]);
        assertEquals(0x5A, BaseScreen.saveData[149]);
        assertEquals(0x5A, BaseScreen.saveData[151]);
        assertEquals(0x5A, BaseScreen.saveData[176]);
    }
}
