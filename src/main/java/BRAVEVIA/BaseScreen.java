/*
 * Shared base for the game's screens, holding static state that every screen uses: image slots, a
 * 300-byte save buffer kept in a record store, a bit-stream reader for packed resources,
 * bitmap-font text drawing with paged text layout, and a byte-sized random generator. Packed
 * tables are decoded in a fixed order: readTables loads the code stream and column rules,
 * decodeBlock writes one block per call until it returns -1, and clearDecoder frees the state.
 * decodeEntries runs that whole sequence and keeps the blocks as per-instance entries. Text goes
 * through layoutText, which fills lineStarts and the page counts, then through drawPage.
 * Subclasses override load, tick, paint and reset.
 */
package BRAVEVIA;

import com.ulysseo.mad.GameBase;
import com.ulysseo.mad.GraphicsUtil;
import com.ulysseo.mad.ResourceLoader;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class BaseScreen {
    static byte[] header;
    static byte[] columnInfo;
    static byte[] rowCounts;
    /**
     * Pairs of (offset, length) into entryData, one pair per decoded block, written by
     * decodeEntries and read by getEntry.
     */
    short[] entryBounds;
    byte[] entryData;
    static int nextScene;
    static int heldAction;
    static int screenWidth;
    static int screenHeight;
    static Image[] images;
    /**
     * Save buffer read and written bit by bit through writeBitsAt and readBitsAt, and stored whole
     * as record 1 of the record store.
     */
    static byte[] saveData;
    /**
     * Resource bytes taken as pairs, so keyCount is half the length.
     */
    static byte[] keyMap;
    static int keyCount;
    static int keyAction;
    static int redraw;
    static int frameCount;
    static int keyState;
    static int repeatTicks;
    static int repeatMode;
    /**
     * Code reader state: codeBytes is the resource being read, codePos the next byte to load, and
     * bitBuffer the loaded bits, of which the low bitCount are not yet consumed.
     */
    static byte[] codeBytes;
    static int codePos;
    static int bitCount;
    static int bitBuffer;
    static int scratch;
    static int auxCount;
    int cursor;
    int textId;
    public static byte[] textBytes;
    /**
     * Byte offsets in textBytes where each laid-out line starts; line k runs up to lineStarts[k +
     * 1].
     */
    public static int[] lineStarts;
    public static int pageTotal=0;
    public static int pageIndex=0;
    public static int lineTotal=0;
    public static int linesPerPage=0;
    public static int pageStart=0;
    public static int wrapWidth=0;
    static int anchorY=0;
    static int blinkPhase=0;
    /**
     * State of nextRandom; the whole sequence follows from the two bytes given to seed.
     */
    public static byte seedA;
    public static byte seedB;

    /**
     * The header holds: [0] a shared-count flag, [1] the count width (1..8), [2] the decode
     * mode, [3] the column count, [4] the block count, and [5] the next block to decode, or -1
     * once all are done.
     */
    public static final void readTables(int index) {
        header = new byte[6];
        // The code stream must be loaded before any field is read, and every field below is read
        // from it in this order.
        initCodeReader(index);
        int sharedCount = readCodeBits(1);
        // Stored as width minus 1 in 3 bits, so row counts take 1 to 8 bits.
        int countBits = readCodeBits(3) + 1;
        int decodeMode = readCodeBits(3);
        int columns = readCodeBits(8);
        header[0] = (byte)sharedCount;
        header[1] = (byte)countBits;
        header[2] = (byte)decodeMode;
        header[3] = (byte)columns;
        int infoLength = columns << 2;
        // columnInfo has 4 bytes per column: bit width (1..8), literal value, added offset, and
        // flags. Flag bit 0 marks a signed field, bit 1 allows a literal, and bit 2 has an offset.
        columnInfo = new byte[infoLength];
        for (int c = 0; c < infoLength; c += 4) {
            columnInfo[c] = (byte)(readCodeBits(3) + 1);
            int flags = readCodeBits(3);
            columnInfo[c + 3] = (byte)flags;
            if ((flags & 2) == 2) {
                int bits = readCodeBits(3) + 1;
                // A literal or an offset carries its own 3-bit width prefix and is always read
                // signed.
                columnInfo[c + 1] = (byte)readSigned(bits, 1);
            }

            if ((flags & 4) == 4) {
                int bits = readCodeBits(3) + 1;
                columnInfo[c + 2] = (byte)readSigned(bits, 1);
            }
        }

        int blockCount = readCodeBits(8);
        header[4] = (byte)blockCount;
        rowCounts = new byte[blockCount];
        // When sharedCount is 1, every block shares one row count.
        if (sharedCount == 1) {
            // Row counts are stored minus 1, so a zero code means one row.
            int value = readCodeBits(countBits) + 1;
            for (int i = 0; i < blockCount; i++) {
                rowCounts[i] = (byte)value;
            }
        } else {
            for (int i = 0; i < blockCount; i++) {
                rowCounts[i] = (byte)(readCodeBits(countBits) + 1);
            }
        }

        // The cursor starts at the first block, so decodeBlock may now be called.
        header[5] = 0;

    }

    /**
     * Key 4 gives the block count and key 10 the output size decodeEntries must allocate; any
     * other key returns the header byte as stored.
     */
    public static final int getHeaderValue(int key) {
        byte count = header[4];
        int sum = 0;

        switch (key) {
            case 4:
                return count;
            case 10:
                for (int i = 0; i < count; i++) {
                    sum += rowCounts[i] & 255;
                }
                // This is the byte total as if every block were written by fillRows: the sum of
                // the row counts times the column count.
                // Mode 1 repeats each row's width - 1 samples up to 1 << columnInfo[0] times, so it
                // takes the most that can come to.
                if (header[2] == 1) {
                    return sum * (header[3] - 1) << columnInfo[0];
                }
                return sum * header[3];
            default:
                return header[key];
        }
    }

    /**
     * After this, readTables must run again before any further decode, since header is null.
     */
    public static final void clearDecoder() {
        rowCounts = null;
        columnInfo = null;
        header = null;
        closeCodeReader();
    }

    /**
     * Decodes the block at the cursor into out at pos and moves the cursor on, returning the bytes
     * written, or -1 once every block is done. Mode 0 writes plain rows, mode 1 expands run-length
     * rows, and mode 2 writes each run length byte followed by its row.
     */
    public static final int decodeBlock(byte[] out, int pos) {
        int idx;
        if ((idx = header[5]) == -1) {
            return -1;
        } else {
            byte width = header[3];
            byte mode = header[2];
            int count = rowCounts[idx] & 255;
            int len = count * width;
            switch (mode) {
            case 0:
                fillRows(count, width, out, pos);
                break;
            case 1:
                len = decodeRuns(count, width - 1, out, pos, true) - pos;
                break;
            case 2:
                // Each row here takes one run byte plus width - 1 samples, so len = count * width
                // still holds.
                decodeRuns(count, width - 1, out, pos, false);
                break;
            }

            ++idx;
            if (idx == header[4]) {
                idx = -1;
            }

            header[5] = (byte)idx;
            // The caller's offset advances by rows times columns.
            // In mode 1 it advances by the rows as their run lengths repeat them.
            return len;
        }
    }

    /**
     * Writes rows * width samples row by row, each column decoded with its own column info.
     */
    static final void fillRows(int rows, int width, byte[] out, int pos) {
        int p = pos;
        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < width; ++c) {
                int sample = decodeSample(c);
                out[p++] = (byte)sample;
            }
        }
    }

    /**
     * If the column allows a literal, a leading 0 bit selects the stored literal; otherwise, or
     * after a 1 bit, a value is read with the column's width and sign and the column's offset is
     * added. For width 4, signed, offset 10: bits 1110 give 14, which is above 8, so -2, and the
     * sample is 8.
     */
    static final int decodeSample(int i) {
        int base = i << 2;
        byte flags;
        if (((flags = columnInfo[base + 3]) & 2) == 2
            && readCodeBits(1) == 0) {
            return columnInfo[base + 1];
        } else {
            int signed = readSigned(columnInfo[base], flags & 1);
            return signed + columnInfo[base + 2];
        }
    }

    /**
     * With signFlag 1, values above half the range wrap negative: with 3 bits, 5 becomes 5 - 8 =
     * -3, while 4 stays 4.
     */
    static final int readSigned(int bits, int signFlag) {
        int value = readCodeBits(bits);
        if (signFlag == 1) {
            int half = 1 << bits;
            if (value > half >> 1) {
                value -= half;
            }
        }

        return value;
    }

    /**
     * Column 0 only gives the run length's bit width; samples come from columns 1 to width.
     * Returns the position just past the last byte written.
     */
    static final int decodeRuns(int count, int width, byte[] out, int pos,
                                boolean repeat) {
        int p = pos;
        byte[] row = new byte[width];
        for (int r = 0; r < count; r++) {
            // Run lengths are stored minus 1, so a w-bit field covers 1 to 2^w repeats.
            int runLen = readCodeBits(columnInfo[0]) + 1;
            for (int k = 0; k < width; ++k) {
                row[k] = (byte)decodeSample(k + 1);
            }

            if (repeat) {
                for (int j = 0; j < runLen; ++j) {
                    for (int k = 0; k < width; ++k) {
                        out[p++] = row[k];
                    }
                }
            } else {
                out[p++] = (byte)runLen;
                for (int k = 0; k < width; ++k) {
                    out[p++] = row[k];
                }
            }
        }
        return p;
    }

    /**
     * Offset and length are in whole bytes and are turned into bit counts.
     */
    public static final void writeBits(int byteOffset, int byteLen, int value) {
        writeBitsAt(byteOffset << 3, byteLen << 3, value);
    }

    /**
     * Writes the low n bits of value into saveData from bit bitPos, most significant first, where
     * stream bit 0 is the top bit of byte 0. The mask tests bit n - 1 while value shifts left each
     * step, so each pass handles the next lower bit. For example bitPos 10, n 3, value 5 (101)
     * sets, clears and sets bits 5, 4 and 3 of byte 1.
     */
    public static final void writeBitsAt(int bitPos, int n, int value) {
        int pos = bitPos;
        int mask = 1 << n - 1;
        for (int k = 0; k < n; k++) {
            int byteIdx = pos >> 3;
            byte bit = (byte)(1 << 7 - (pos - (byteIdx << 3)));
            if ((value & mask) == mask) {
                saveData[byteIdx] |= bit;
            } else {
                saveData[byteIdx] &= (byte)(255 ^ bit);
            }

            value <<= 1;
            pos++;
        }
    }

    /**
     * Reverse of writeBitsAt: the k-th bit read from bitPos lands at bit n - k of the result.
     */
    public static final int readBitsAt(int bitPos, int n) {
        int value = 0;
        int pos = bitPos;
        for (int k = 1; k <= n; k++) {
            int byteIdx = pos >> 3;
            value += (saveData[byteIdx] >> 7 - (pos - (byteIdx << 3)) & 1) << n - k;
            pos++;
        }

        return value;
    }

    public static final int readBits(int byteOffset, int byteLen) {
        return readBitsAt(byteOffset << 3, byteLen << 3);
    }

    /**
     * Each block becomes one entry, and entry i starts where entry i - 1 ended: with lengths 3 and
     * 5 the bounds are (0, 3) and (3, 5).
     */
    public final void decodeEntries(int index) {
        readTables(index);
        int count = getHeaderValue(4);
        int total = getHeaderValue(10);
        this.entryBounds = new short[count << 1];
        this.entryData = new byte[total];
        int offset = 0;
        for (int i = 0; i < count; i++) {
            int len = decodeBlock(this.entryData, offset);
            this.entryBounds[i << 1] = (short)offset;
            this.entryBounds[(i << 1) + 1] = (short)len;
            offset += len;
        }
        clearDecoder();
    }

    /**
     * Returns a fresh copy, so callers may change it without touching entryData.
     */
    public final byte[] getEntry(int i) {
        short start = this.entryBounds[i << 1];
        short len;
        byte[] out = new byte[len = this.entryBounds[(i << 1) + 1]];
        for (int k = 0; k < len; k++) {
            out[k] = this.entryData[start + k];
        }
        return out;
    }

    final String getString(int i) {
        byte[] bs = getEntry(i);
        // Uses the platform's default character encoding.
        return new String(bs);
    }

    /**
     * Order matters: the image array must exist before slot 0 is loaded, and saveData must be
     * allocated before loadSave, which stores these 300 zero bytes when the record store is empty.
     */
    static final void init(int width, int height, GameBase owner) {
        screenWidth = width;
        screenHeight = height;
        images = new Image[19];
        SineTable.loadTable();
        // Slot 0 holds the font sheet that drawText and drawAligned cut glyphs from; reset keeps
        // it.
        loadImage(0, 47);
        saveData = new byte[300];
        loadKeyMap(13);
        loadSave();
    }

    /**
     * Replaces saveData with record 1; on first run it writes the current buffer as that record
     * instead. A RecordStoreException leaves saveData as it was and closes the store.
     */
    public static final void loadSave() {
        RecordStore store = null;
        try {
            if ((store = RecordStore.openRecordStore("BraveViaContext", true)).getNumRecords() == 0) {
                store.addRecord(saveData, 0, saveData.length);
            } else {
                saveData = store.getRecord(1);
            }

            store.closeRecordStore();
        } catch (RecordStoreException ex) {
            closeStore(store);
        }

    }

    /**
     * Writes saveData over record 1, or adds it when the store has no records yet.
     */
    public static final void saveSave() {
        RecordStore store = null;
        try {
            if ((store = RecordStore.openRecordStore("BraveViaContext", true)).getNumRecords() == 0) {
                store.addRecord(saveData, 0, saveData.length);
            } else {
                store.setRecord(1, saveData, 0, saveData.length);
            }

            store.closeRecordStore();
        } catch (RecordStoreException ex) {
            closeStore(store);
        }

    }

    // A store left open by a failed read or write is closed all the same.
    static final void closeStore(RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (RecordStoreException ex) {
        }
    }

    /**
     * The base returns -1, the same value ScoreScene returns once its stage counter passes its
     * loading step.
     */
    public int load() {
        return -1;
    }

    public void paint(Graphics graphics) {
    }

    public void tick() {
    }

    public static final void loadKeyMap(int id) {
        keyMap = ResourceLoader.loadBytes(id);
        keyCount = keyMap.length >> 1;
    }

    public final void resetIndex(int index) {
        heldAction = -1;
    }

    public static final void resetSelection() {
        nextScene = -1;
        heldAction = -1;
    }

    /**
     * Slots 0 and 1 survive; every other slot is released for the next screen.
     */
    public void reset() {
        for (int i = 2; i < 19; ++i) {
            images[i] = null;
        }
    }

    public static final void loadImage(int slot, int id) {
        images[slot] = ResourceLoader.loadImage(id);
    }

    public static final void initCodeReader(int index) {
        codeBytes = ResourceLoader.loadBytes(index);
        codePos = 0;
        bitBuffer = 0;
        bitCount = 0;
    }

    public static final void closeCodeReader() {
        codeBytes = null;
        bitBuffer = 0;
        bitCount = 0;
    }

    // Reads the next n bits of the code stream, most significant bit first.
    public static final int readCodeBits(int n) {
        // Whole bytes are appended until at least n bits are buffered; older bits shift off the
        // top of the int, but only the low bitCount bits are ever used. With bitCount 0 and n 3,
        // one byte is loaded, its top three bits returned, and 5 bits remain.
        while (bitCount - n < 0) {
            bitBuffer <<= 8;
            bitBuffer += codeBytes[codePos++] & 0xff;
            bitCount += 8;
        }
        int value = (bitBuffer >> bitCount - n) & (1 << n) - 1;
        bitCount -= n;
        return value;
    }

    /**
     * Draws count bytes of textBytes from start as 14 by 20 glyphs. Align 1 centres the run within
     * areaWidth but never left of x; align 2 sets drawX to areaWidth minus the run width.
     */
    static final void drawAligned(Graphics graphics, int x, int y, int areaWidth, int start, int count, int align) {
        int span = count * 14;
        int drawX = x;
        switch (align) {
            case 1:
                if ((drawX = x + (areaWidth - span >> 1)) < x) {
                    drawX = x;
                }
                break;
            case 2:
                drawX = areaWidth - span;
                break;
            default:
                break;
        }

        int glyphW = 14;
        int glyphH = 20;

        int idx = start;
        for (int k = 0; k < count; k++) {
            int code = textBytes[idx] & 0xFF;

            // font sheet is 252 px wide, 18 glyphs per row
            int srcX = (code * glyphW) % 252;
            // Glyph code maps to column code % 18 and row code / 18: code 65 gives srcX 154 and
            // srcY 60.
            int srcY = (code / 18) * glyphH;

            GraphicsUtil.drawRegion(graphics, images[0], srcX, srcY, glyphW, glyphH, 0, drawX, y, 0);
            drawX += glyphW;
            idx++;
        }
    }

    /**
     * Same glyph layout as drawAligned, but for a String; ISO-8859-1 gives one byte per character,
     * and negative bytes are lifted to 128..255. Any exception, such as an unsupported encoding,
     * stops drawing silently.
     */
    static final void drawText(Graphics graphics, int x, int y, int width, String text, int align) {
        try {
            byte[] bytes = text.getBytes("ISO-8859-1");
            int length = bytes.length;
            int textWidth = length * 14;
            int drawX = x;
            switch (align) {
                case 1:
                    // Centring example: width 240 and 10 characters (140 px) give drawX = x + 50.
                    if ((drawX = x + (width - textWidth >> 1)) < x) {
                        drawX = x;
                    }
                    break;
                case 2:
                    drawX = width - textWidth;
                    break;
                default:
                    break;
            }

            for (int i = 0; i < length; i++) {
                int code;
                if ((code = bytes[i]) < 0) {
                    code += 256;
                }

                int srcX = (code * 14) % 252;
                int srcY = (code / 18) * 20;
                GraphicsUtil.drawRegion(graphics, images[0], srcX, srcY, 14, 20, 0, drawX, y, 0);
                drawX += 14;
            }
        } catch (Exception ex) {
        }
    }

    static final void drawCenteredLine(Graphics graphics, int left, int top, int right, int bottom, String text, int lineIndex, int lineCount, int align) {
        drawText(graphics, left, top + (bottom - top >> 1) - (lineCount * 20 >> 1) + (lineIndex - 1) * 20, right - left, text, align);
    }

    static final void drawTextAt(Graphics graphics, int x, int y, String text, int width, int align, int extra) {
        drawText(graphics, x, y, width, text, align);
    }

    public final void layoutText(int id, int anchor, int width, int height, boolean centered) {
        this.textId = id;
        anchorY = anchor;
        textBytes = ResourceLoader.loadBytes(this.textId);
        int length = textBytes.length;
        wrapWidth = width - 8;
        int lastSpace = 3;
        int col = 0;
        int lineIdx = 1;
        this.pageTotal = 0;
        this.pageIndex = 0;
        this.lineTotal = 0;
        this.linesPerPage = 0;
        pageStart = 0;
        lineStarts = new int[150];

        for (int i = 0; i < lineStarts.length; ++i) {
            lineStarts[i] = 0;
        }

        lineStarts[1] = 4;
        lineStarts[0] = 4;

        int pos;
        for (pos = 4; pos < length; ++pos) {
            switch (textBytes[pos]) {
                case '\r':
                    // The next line starts after the carriage return, and col restarts at zero.
                    lineStarts[lineIdx] = pos + 1;
                    col = 0;
                    lastSpace = pos;
                    lineIdx++;
                    break;
                default:
                    if (textBytes[pos] == ' ') {
                        lastSpace = pos;
                    }

                    // A line holds (width - 8) / 14 glyphs. On overflow, the line breaks after the
                    // last space, and col restarts with the characters already past that space. A
                    // carriage return forces a break.
                    // A word longer than a line breaks where the line is full.
                    if (col >= (width - 8) / 14) {
                        if (pos - lastSpace > (width - 8) / 14) {
                            lastSpace = pos - 1;
                        }
                        lineStarts[lineIdx] = lastSpace + 1;
                        lineIdx++;
                        // With width 148 a line holds 10 glyphs; if the last space was at 9 and
                        // pos 14 overflows, the next line starts at 10 and col becomes 5, counting
                        // bytes 10 to 14.
                        col = pos - lastSpace;
                    } else {
                        ++col;
                    }
            }
        }

        // Closes the last line at the text end unless a break already set that entry.
        if (lineStarts[lineIdx] == 0) {
            lineStarts[lineIdx] = pos;
        }

        this.lineTotal = lineIdx;
        // Lines are 20 px high; height 200 gives 9 lines, 10 when anchored, and 6 when centred
        // without an anchor.
        this.linesPerPage = height / 20 - 1;
        if (anchorY == -1) {
            if (centered) {
                this.linesPerPage -= 3;
            }
        } else {
            this.linesPerPage++;
        }

        this.pageIndex = 0;
        // Pages round up: 13 lines at 6 per page give 3 pages.
        this.pageTotal = this.lineTotal / this.linesPerPage;
        if (this.lineTotal % this.linesPerPage != 0) {
            this.pageTotal++;
        }

        // A text shorter than one page shrinks the page to its line count.
        if (this.lineTotal < this.linesPerPage) {
            this.linesPerPage = this.lineTotal;
        }

    }

    /**
     * Fields are separated by bytes of -1 (0xFF), and index counts separators. For data A, -1, B,
     * C and index 1 the result is BC; an index past the last separator gives an empty string.
     */
    public final String extractString(byte[] data, int index) {
        int length = data.length;
        int sepCount = 0;
        int count = 0;
        byte[] buf = new byte[255];

        for (int i = 0; i < length; ++i) {
            if (data[i] == -1) {
                ++sepCount;
            } else if (sepCount == index) {
                buf[count++] = data[i];
            }
        }

        try {
            return new String(buf, 0, count, "ISO-8859-1");
        } catch (Exception ex) {
            return new String(buf, 0, count);
        }
    }

    public final void clearText() {
        lineStarts = null;
        textBytes = null;
    }

    /**
     * Draws page pageIndex one line per 20 px. Without an anchor, text starts inside a block
     * linesPerPage * 20 + 28 high centred in height; with one, it starts at anchorY. Both are
     * offset by the centred area's top.
     */
    public final void drawPage(Graphics graphics, int width, int height, int extra) {
        if (textBytes == null) {
            return;
        }

        int blockH = this.linesPerPage * 20 + 28;
        int blockY = height - blockH >> 1;
        pageStart = pageIndex * linesPerPage;
        int end = pageStart + linesPerPage;
        int y;
        if (anchorY == -1)
        {
            // This reduces to blockY + 14, since blockH minus the text height is always 28.
            y = blockY + (blockH - ((linesPerPage - 1) * 20 + 20) >> 1);
        }
        else
            y = anchorY;
        // On the last page, lines past lineTotal draw nothing: their lineStarts entries are 0 or
        // the text end, so the inner loop does not run.
        for (int line = pageStart; line < end; line++) {
            int cnt = 0;
            int startIdx = lineStarts[line];

            for (int i = lineStarts[line]; i < lineStarts[line + 1]; ++i) {
                // A space or carriage return at either end of the line is left out of the count
                // used for drawing and centring.
                if ((i != lineStarts[line + 1] - 1 || textBytes[i] != 32) && (i != lineStarts[line + 1] - 1 || textBytes[i] != 13) && (i != lineStarts[line] || textBytes[i] != 13) && (i != lineStarts[line] || textBytes[i] != 32)) {
                    ++cnt;
                }
            }

            // The 4 px inset matches the 8 px taken off wrapWidth.
            drawAligned(graphics, (screenWidth - width >> 1) +4, (screenHeight - height >> 1)+y, width - 8, startIdx, cnt, 1);
            y += 20;
        }
    }

    /**
     * Draws a 16 by 6 box 2 px from the bottom-right corner with a 3 px dot whose offset cycles 3,
     * 7, 11 as blinkPhase steps 0, 4, 8 and wraps to 0.
     */
    static final void drawLoading(Graphics graphics) {
        int x = screenWidth - 16 - 2;
        int y = screenHeight - 6 - 2;
        int dotX = x + blinkPhase + 3;
        graphics.setColor(255, 255, 255);
        graphics.fillRect(x, y, 16, 6);
        graphics.setColor(0, 0, 0);
        graphics.drawRect(x, y, 16, 6);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(dotX, y + 2, 3, 3);
        blinkPhase += 4;
        if (blinkPhase > 8) {
            blinkPhase = 0;
        }
    }

    /**
     * Byte arithmetic wraps mod 256, and both right shifts keep the sign, so the state stays in
     * two bytes and the sequence depends only on the seed.
     */
    public static final byte nextRandom() {
        seedA += seedB;
        seedA += seedB >> 2;
        seedB ^= seedA;
        seedB += seedA >> 1;
        return seedA;
    }

    public static final void seed(byte first, byte second){
        seedA=first;
        seedB=second;
    }

    /**
     * Both delegate to loadSave and saveSave, which work on the shared saveData buffer.
     */
    public final void restore(byte[] data) {
        loadSave();
    }

    public final void persist(byte[] data) {
        saveSave();
    }
}
