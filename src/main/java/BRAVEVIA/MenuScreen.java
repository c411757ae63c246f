/*
 * Loads, draws and drives a nested menu screen built from a packed byte resource. load is called
 * repeatedly, one stage per call. Its stages parse the menu records into parallel per-slot arrays
 * (labels, flags, nextIndex), restore saved locks, marks and progress from saveData, and load
 * images. Each frame, paint draws the current group through paintScreen, whose layoutItems
 * rebuilds the visible order from selectedId, and then applies the pending keyAction through
 * moveCursor, executeAction or a back step. Slots form groups closed by the 0x80 flag. saveState,
 * reset and initDefaults write the selection and progress back into saveData.
 */
package BRAVEVIA;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends BaseScreen {

    /**
     * Runs the stage picked by state, then always advances state. It returns -2 while stages
     * remain and -1 once they are done. keyAction is cleared on every call, so a key pressed
     * during loading is never acted on afterwards.
     */
    public final int load() {
        int result = -2;
        switch (state) {
            case 0:
                System.gc();
                break;
            case 1:
                redraw = 1;
                // Resource 33 holds the menu records; pos indexes into it through stages 2 and 3,
                // and it is dropped in stage 10.
                data = com.ulysseo.mad.ResourceLoader.loadBytes(33);
                dataLength = data.length;
                break;
            case 2:
                pos = 0;
                strings = com.ulysseo.mad.ResourceLoader.loadBytes(34);
                // Counts the slots made by every record before the final four bytes, plus the root
                // slot 0, so the three arrays hold the root and all entries.
                itemLimit = countSlots(data, dataLength - 4);
                labels = new String[itemLimit];
                flags = new byte[itemLimit];
                nextIndex = new byte[itemLimit];
                // The root's child group starts at slot 1.
                nextIndex[0] = 1;
                // The root carries the 0x80 boundary flag because nextInGroup walks back to the
                // previous boundary to wrap a group, and for the first group that walk must stop
                // on slot 0.
                flags[0] = -128;
                // Parsing starts at offset 3, the same offset countSlots uses.
                pos = 3;
                break;
            case 3: {
                // Builds labels, flags and links from the menu data
                int i = 0;
                // i counts records consumed toward itemLimit, while slot is the next free slot
                // after the root.
                for (int slot = 1; i < itemLimit;) {
                    switch (data[pos]) {
                        // A type 0 record is four bytes long and creates no slot.
                        case 0:
                            i++;
                            pos += 4;
                            break;

                        case 1:
                            // A type 1 record has a three-byte header whose second byte's high
                            // nibble is the entry count, then three bytes per entry: a string
                            // index and a big-endian offset of the record the entry leads to. For
                            // example, a header byte 0x30 gives three entries and twelve bytes in
                            // all.
                            int count = (data[pos + 1] & 0xff) >> 4;
                            pos += 3;
                            for (int j = 0; j < count; j++) {
                                labels[slot] = extractString(strings, data[pos]);
                                // The last entry of the record gets the 0x80 boundary flag, so
                                // walks over the group stop there.
                                if (j == count - 1)
                                    flags[slot] = -128;
                                else
                                    flags[slot] = 0;
                                int target = ((data[pos + 1] & 0xff) << 8) + (data[pos + 2] & 0xff);
                                // A target that is a type 0 record makes the entry a leaf: it gets
                                // flag 0x40, and that record's second byte becomes the action id
                                // used by executeAction. Otherwise nextIndex is the slot where the
                                // target's entries will land, which countSlots gives because slots
                                // are filled in record order.
                                if (data[target] == 0) {
                                    flags[slot] |= 0x40;
                                    nextIndex[slot] = data[target + 1];
                                } else {
                                    nextIndex[slot] = countSlots(data, target);
                                }
                                slot++;
                                pos += 3;
                            }
                            i++;
                            break;

                        case 2:
                        case 3:
                            // Types 2 and 3 hold choice entries of one string byte each. Their
                            // parent is the slot whose nextIndex points at the next free slot,
                            // taking the highest index if several match.
                            int parent = 0;
                            for (int s = 0; s < slot; s++)
                                if (nextIndex[s] == slot)
                                    parent = s;

                            int groupSize = (data[pos + 1] & 0xff) >> 4;
                            // Type 2 tags the parent with 0x08, which executeAction treats as a
                            // one-of group; type 3 tags it with 0x10, which executeAction treats
                            // as independent toggles.
                            if (data[pos] == 2)
                                flags[parent] |= 8;
                            else
                                flags[parent] |= 0x10;
                            pos += 3;
                            for (int l = 0; l < groupSize; l++) {
                                labels[slot] = extractString(strings, data[pos]);
                                if (l == groupSize - 1)
                                    flags[slot] = -64;
                                else
                                    flags[slot] = 64;
                                nextIndex[slot] = 0;
                                slot++;
                                pos++;
                            }

                            // This adds the group's entries plus the record itself, matching the
                            // count countSlots adds.
                            i += groupSize + 1;
                            break;

                        default:
                            break;
                    }
                }

                break;
            }
            case 4:
                history = new byte[5];
                BraveViaCanvas.getScene().restore(saveData);
                // saveData[299] is 0 when nothing is saved and 1 after saveState. restoreState
                // treats 2 as a request to start on the first unlocked entry.
                if (saveData[299] != 0) {
                    if (saveData[299] == 1) {
                        // restoreState clears every lock and mark and re-applies the saved lists,
                        // so these default locks remain only in the branch where saveData[299] is
                        // 0.
                        applyDefaults();
                        selectFirst();
                        restoreState();
                    } else {
                        if (saveData[299] == 2) {
                            applyDefaults();
                            selectFirst();
                            restoreState();
                        }
                    }
                } else {
                    applyDefaults();
                    selectFirst();
                }
                
                BraveViaCanvas.freshStart = false;
                // Slot 4 becomes a leaf with action 25, which executeAction maps to nextScene 2.
                // Writing 64 also clears any lock or mark it had.
                flags[4] = 64;
                nextIndex[4] = 25;
                // -1 makes the next paintScreen snap scrollPos to scrollTarget instead of
                // animating toward it.
                scrollPos = -1;
                break;

            case 5:
                markerImage = com.ulysseo.mad.ResourceLoader.loadImage(41);
                markerHeight = markerImage.getHeight();
                markerWidth = markerImage.getWidth();
                backgroundImage = com.ulysseo.mad.ResourceLoader.loadImage(48);
                break;

            case 6:
                spinnerImageA = com.ulysseo.mad.ResourceLoader.loadImage(42);
                break;

            case 7:
                spinnerImageB = com.ulysseo.mad.ResourceLoader.loadImage(43);
                break;
            case 8:
                decodeEntries(16);
                break;

            case 9:
                loadImage(16, 64);
                Settings.spriteWidth = images[16].getWidth();
                Settings.spriteHeight = images[16].getHeight();
                BraveViaCanvas.hudFlags = 3;
                break;

            case 10:
                // The raw record and string bytes are needed only while parsing, since labels
                // already hold the extracted Strings.
                data = null;
                strings = null;
                saveState();
                break;

            default:
                // Every call after stage 10 lands here, so the caller keeps getting -1 once
                // loading has finished.
                result = -1;
                if (!BraveViaCanvas.soundMuted)
                    MusicPlayer.playMusic(35, true);
                break;
        }
        state++;
        keyAction = -1;
        return result;
    }

    /**
     * Refills saveData through the scene's restore before overwriting only the parts this method
     * owns. The other bytes keep the values restore gave them.
     */
    public final void saveState() {
        BraveViaCanvas.getScene().restore(saveData);

        int j = 0;
        // Clears bytes 288 to 294: the six lock slots and the first mark slot.
        for (int i = 0; i < 7; i++)
            saveData[288 + i] = 0;

        int k = 0;
        for (int l = 0; l < itemLimit; l++) {
            // At most six locked slot indices go to 288 to 293, and only the first marked slot
            // goes to 294. restoreState skips zero bytes, so slot 0 is never recorded.
            if ((flags[l] & 4) != 0 && j < 6) {
                saveData[288 + j] = (byte) l;
                j++;
            }
            if ((flags[l] & 0x20) != 0 && k < 1) {
                saveData[294 + k] = (byte) l;
                k++;
            }
        }

        saveData[298] = (byte) selectedId;
        // A 1 here makes the next load restore the selection saved at 298.
        saveData[299] = 1;

        // The offset and size pairs below must match restoreState's readBits calls and
        // initDefaults' writes exactly, since all three share this layout.
        writeBits(148, 1, BraveViaCanvas.levelProgress[0]);
        writeBits(149, 1, BraveViaCanvas.levelProgress[1]);
        writeBits(150, 1, BraveViaCanvas.levelProgress[2]);
        writeBits(151, 1, BraveViaCanvas.levelProgress[3]);
        writeBits(152, 4, BraveViaCanvas.playCounts[0]);
        writeBits(156, 4, BraveViaCanvas.playCounts[1]);
        writeBits(160, 4, BraveViaCanvas.playCounts[2]);
        writeBits(164, 4, BraveViaCanvas.playCounts[3]);
        writeBits(168, 4, BraveViaCanvas.bestTimes[0]);
        writeBits(172, 4, BraveViaCanvas.bestTimes[1]);
        writeBits(178, 4, BraveViaCanvas.bestTimes[2]);
        writeBits(182, 4, BraveViaCanvas.highScores[0]);
        writeBits(186, 4, BraveViaCanvas.highScores[1]);
        writeBits(190, 4, BraveViaCanvas.highScores[2]);
        writeBits(194, 4, BraveViaCanvas.hintsUsed[0]);
        writeBits(198, 4, BraveViaCanvas.hintsUsed[1]);
        writeBits(202, 4, BraveViaCanvas.hintsUsed[2]);
        writeBits(206, 4, BraveViaCanvas.hintsUsed[3]);
        writeBits(210, 1, BraveViaCanvas.unlockFlags[0]);
        writeBits(211, 1, BraveViaCanvas.unlockFlags[1]);
        writeBits(212, 1, BraveViaCanvas.unlockFlags[2]);
        writeBits(216, 4, BraveViaCanvas.attemptCounts[0]);
        writeBits(220, 4, BraveViaCanvas.attemptCounts[1]);
        writeBits(224, 4, BraveViaCanvas.attemptCounts[2]);
        writeBits(228, 4, BraveViaCanvas.attemptCounts[3]);
        // The sound byte sits at 213, between the unlockFlags and the attemptCounts fields.
        writeBits(213, 1, BraveViaCanvas.soundOn);
    }

    /**
     * saveState runs before persist, so the stored record holds the current locks, marks and
     * selection. labels are cleared only after that.
     */
    public final void reset() {
        BraveViaCanvas.hudFlags = 0;
        super.reset();
        markerImage = null;
        backgroundImage = null;
        spinnerImageA = null;
        spinnerImageB = null;
        saveState();
        BraveViaCanvas.getScene().persist(saveData);
        for (int i = 0; i < labels.length; i++)
            labels[i] = null;

        labels = null;
        MusicPlayer.releasePlayer();
    }

    /**
     * Returns 1 plus the slots made by every record from offset 3 up to end, which is the slot
     * where a record starting at end will place its first entry. For example, a type 1 record with
     * three entries at offset 3 spans twelve bytes, so countSlots(data, 15) is 4, because slots 1
     * to 3 hold those entries. end must be a record start, since the walk stops only on an exact
     * match.
     */
    public final byte countSlots(byte bytes[], int end) {
        byte index = 1;
        for (int j = 3; j != end;)
            switch (bytes[j]) {
                case 0:
                    j += 4;
                    break;

                default:
                    break;

                case 2:
                case 3:
                    // Choice records use one byte per entry, while type 1 records below use three.
                    int children = (bytes[j + 1] & 0xff) >> 4;
                    index += children;
                    j += 3 + children;
                    break;

                case 1:
                    int entries = (bytes[j + 1] & 0xff) >> 4;
                    index += entries;
                    j += 3 + 3 * entries;
                    break;
            }

        return index;
    }

    // Entries flagged with 4 are left out of the list
    public final void applyDefaults() {
        flags[12] |= 4;
        flags[15] |= 4;
        flags[16] |= 4;
        flags[20] |= 4;
        flags[23] |= 4;
        flags[5] |= 4;
    }

    /**
     * Nothing is drawn until tick has raised phase to 2. After drawing, one pending key is handled
     * and cleared so it acts only once.
     */
    public final void paint(Graphics g) {
        if (phase >= 2) {
            paintScreen(g);
            // Key codes: 3 and 7 move up and down, 9 runs the selected entry, and 10 goes back.
            switch (keyAction) {
                case 3:
                case 7:
                    moveCursor(keyAction);
                    redraw = 3;
                    keyAction = -1;
                    return;

                default:
                    return;

                case 9:
                    executeAction();
                    redraw = 3;
                    keyAction = -1;
                    return;

                case 10:
                    redraw = 1;
                    keyAction = -1;
                    scrollPos = -1;
                    // Going back selects the parent stored at history[historyTop], which shows the
                    // parent's group. At the top level it selects the last visible entry instead.
                    if (historyTop == 0)
                        setSelection(order[itemCount - 1]);
                    else
                        setSelection(history[historyTop]);
                    break;
            }
        }
    }

    /**
     * Redoes the layout every frame: layoutItems recomputes order, cursor and scrollTarget from
     * selectedId, and scrollPos then steps toward scrollTarget.
     */
    public final void paintScreen(Graphics g) {
        int width = screenWidth;
        int height = screenHeight;
        int top = 10;
        int angle = 0;
        g.setClip(0, 0, width, height);
        g.setColor(16777215);
        g.fillRect(0, 0, screenWidth, screenHeight);

        // The >> binds after the subtraction, so this is (screenWidth - imageWidth) / 2, which
        // centres the image.
        int bgX = screenWidth - backgroundImage.getWidth() >> 1;
        int bgY = screenHeight - backgroundImage.getHeight() >> 1;
        com.ulysseo.mad.GraphicsUtil.drawRegion(g, backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), 0, bgX, bgY, Graphics.TOP | Graphics.LEFT);

        // 16 * frameCount wraps at 2048, and values 512 to 1534 are held at 511. Over each
        // 128-frame cycle the spinner therefore moves for about 64 frames and rests for the rest.
        if ((angle = 16 * frameCount & 0x7ff) < 1535 && angle > 511)
            angle = 511;

        // Both offsets scale the spinner's size by the same sine value.
        spinX = spinnerImageA.getWidth() * SineTable.sine(angle) >> 16;
        spinY = spinnerImageA.getHeight() * SineTable.sine(angle) >> 16;

        // Odd frames draw spinnerImageA and even frames spinnerImageB, both with spinnerImageA's
        // size.
        if ((frameCount & 1) == 1)
            com.ulysseo.mad.GraphicsUtil.drawRegion(g, spinnerImageA, 0, 0, spinnerImageA.getWidth(), spinnerImageA.getHeight(), 0, -spinX, spinY + (height - spinnerImageA.getHeight()), 0);
        else
            com.ulysseo.mad.GraphicsUtil.drawRegion(g, spinnerImageB, 0, 0, spinnerImageA.getWidth(), spinnerImageA.getHeight(), 0, -spinX, spinY + (height - spinnerImageA.getHeight()), 0);

        int listHeight = height - 10;
        layoutItems(listHeight);

        int baseTop = top;
        int rows = visibleCount;
        int first;
        if (itemCount <= visibleCount) {
            // For example, a listHeight of 310 with 5 items gives top = 10 + (310 - 120) / 2 =
            // 105.
            top = top + (listHeight - itemCount * 24 >> 1);
            first = 0;
            rows = itemCount;
        } else {
            int start;
            // The window starts half a screen above the cursor, clamped so it never runs past
            // either end of the list.
            if ((start = cursor - visibleCount / 2) < 0)
                start = 0;
            else if (start > itemCount - visibleCount)
                start = itemCount - visibleCount;
            first = start;
            // moveCursor sets slideOffset for one frame. One extra row is drawn on the side being
            // revealed so the list shows half a row of movement.
            if (slideOffset < 0) {
                first--;
                rows++;
            } else if (slideOffset > 0) {
                top -= 24;
                rows++;
            }
        }

        int labelWidth;
        int labelX;
        top += slideOffset;
        int parent = findParent(selectedId);
        if (parent == 32) {
            for (int line = 0; line < 5; line++) {
                drawTextAt(g, 0, line * 20 + 2, getString(23 + line), width, 1, 2);
            }

        }
        if (scrollPos == -1)
            scrollPos = scrollTarget;
        labelWidth = 0;
        labelX = 0;
        int remaining = rows;
        int rowTop = top;
        // Finds the first drawn row at or below the marker's y and sizes it at 14 pixels per
        // character. The markers are placed on either side of that width.
        for (int row = first; remaining > 0; row++) {
            if (rowTop >= scrollPos + baseTop) {
                labelWidth = 14 * getLabel(order[row]).length();
                labelX = width - labelWidth >> 1;
                break;
            }
            rowTop += 24;
            remaining--;
        }

        for (; rows > 0; first++) {
            drawTextAt(g, 0, top + 1, getLabel(order[first]), width, 1, 2);
            top += 24;
            rows--;
        }

        g.setClip(0, 0, width, height);
        // wobble moves both markers outward and inward together as frameCount advances.
        int wobble = SineTable.cosine(frameCount << 6 & 0x3ff) >> 13;
        com.ulysseo.mad.GraphicsUtil.drawRegion(g, markerImage, 0, 0, markerImage.getWidth(), markerImage.getHeight(), 0, (labelX - markerWidth) - wobble, (baseTop + scrollPos) - (markerHeight >> 1) + baseTop, Graphics.TOP | Graphics.LEFT);
        com.ulysseo.mad.GraphicsUtil.drawRegion(g, markerImage, 0, 0, markerImage.getWidth(), markerImage.getHeight(), 0, (labelX + labelWidth) + wobble, (baseTop + scrollPos) - (markerHeight >> 1) + baseTop, Graphics.TOP | Graphics.LEFT);
        if (slideOffset != 0)
            slideOffset = 0;
        // A step of 12 covers a 24-pixel row change in two frames.
        if (scrollPos != scrollTarget) {
            if (scrollPos > scrollTarget)
                scrollPos -= 12;
            else
                scrollPos += 12;
        }
        g.setClip(0, 0, width, height);
        BraveViaCanvas.saveHudFlags();
        BraveViaCanvas.drawLevelFrame(g);
    }

    /**
     * Each call raises phase by one until it reaches 3, and requests a full redraw each time.
     */
    public final void tick() {
        if (phase == 3) {
            return;
        } else {
            phase++;
            redraw = 3;
            keyAction = -1;
            return;
        }
    }

    /**
     * Collects the ancestors of i up to the root, then reverses them so history runs from root to
     * parent. For example, with i under p, and p under g: the walk gives [p, g, 0] with k = 2, one
     * swap gives [0, g, p], and historyTop 2 points at p.
     */
    private final void setSelection(int i) {
        int j = i;
        int k = 0;
        while ((j = findParent(j)) != 0)
            history[k++] = (byte) j;
        history[k] = 0;
        // half is k / 2 rounded up, which is the number of swaps that reverse the k + 1 entries
        // history[0..k].
        int half = k % 2 == 0 ? k >> 1 : 1 + k >> 1;
        for (int s = 0; s < half; s++) {
            byte tmp = history[s];
            history[s] = history[k - s];
            history[k - s] = tmp;
        }

        historyTop = k;
        selectedId = i;
    }

    private final void selectFirst() {
        int i;
        // Scans forward from the root's first child, crossing group boundaries if needed, until it
        // finds an unlocked slot.
        for (i = nextIndex[0]; isLocked(i); i++);
        setSelection(i);
    }

    /**
     * Returns the lowest-index non-leaf slot whose child group contains i. Entries in the root's
     * group, and ids found in no group, give 0, which setSelection uses to stop its walk.
     */
    private final int findParent(int i) {
        for (int j = 0; j < itemLimit; j++) {
            int k;
            if ((k = nextIndex[j]) <= 0 || (flags[j] & 0x40) != 0)
                continue;
            for (;;) {
                if (k == i && (flags[j] & 0x40) == 0)
                    return j;
                if (isBoundary(k))
                    break;
                k++;
            }
        }

        return 0;
    }

    /**
     * Returns i + 1 for most slots. A group's last slot wraps to the group's first slot, found by
     * walking back to the previous boundary: with slot 0 as a boundary and the group at 1 to 3,
     * nextInGroup(3) returns 1.
     */
    private final int nextInGroup(int i) {
        if (isBoundary(i))
            do
                i--;
            while (!isBoundary(i));
        return i + 1;
    }

    private final String getLabel(int i) {
        return labels[i];
    }

    /**
     * Ignored while a slide or scroll is still running, so moves never stack. Near either end of
     * the list the marker moves by a row; in the middle the list slides by half a row for one
     * frame instead.
     */
    private final void moveCursor(int i) {
        int j = visibleCount / 2;
        if (slideOffset != 0 || scrollPos != scrollTarget)
            return;
        switch (i) {
            case 3:
                if (cursor > 0) {
                    if (cursor <= j || cursor > itemCount - j - 1)
                        scrollTarget -= 24;
                    else
                        slideOffset = 12;
                    cursor--;
                }
                break;

            case 7:
                if (cursor < itemCount - 1) {
                    if (cursor < j || cursor >= itemCount - j - 1)
                        scrollTarget += 24;
                    else
                        slideOffset = -12;
                    cursor++;
                }
                break;
        }
        // layoutItems reads selectedId back on the next frame to rebuild cursor.
        selectedId = order[cursor];
    }


    private final boolean isMarked(int i) {
        if ((flags[i] & 0x20) != 0)
            return true;
        else
            return false;
    }

    private final void toggleMark(int i) {
        // XOR flips the mark bit, so two calls restore the original state.
        flags[i] = (byte) (flags[i] ^ 0x20);
    }

    private final boolean isLocked(int i) {
        if ((flags[i] & 4) != 0)
            return true;
        else
            return false;
    }

    private final void toggleLock(int i) {
        flags[i] = (byte) (flags[i] ^ 4);
    }

    private final boolean isBoundary(int i) {
        if ((flags[i] & 0x80) != 0)
            return true;
        else
            return false;
    }

    /**
     * Resets the canvas progress, writes it into saveData, locks the same six slots as
     * applyDefaults, lists those slots at 288 to 293, and persists the result. saveData[299] is
     * left as it was.
     */
    private final void initDefaults() {
        BraveViaCanvas.levelProgress[0] = 1;
        BraveViaCanvas.levelProgress[1] = 16;
        BraveViaCanvas.levelProgress[2] = 36;
        BraveViaCanvas.levelProgress[3] = 56;
        BraveViaCanvas.playCounts[0] = 1;
        BraveViaCanvas.playCounts[1] = 1;
        BraveViaCanvas.playCounts[2] = 1;
        BraveViaCanvas.playCounts[3] = 1;
        BraveViaCanvas.bestTimes[0] = 180;
        BraveViaCanvas.bestTimes[1] = 180;
        BraveViaCanvas.bestTimes[2] = 180;
        BraveViaCanvas.highScores[0] = 0;
        BraveViaCanvas.highScores[1] = 0;
        BraveViaCanvas.highScores[2] = 0;
        BraveViaCanvas.hintsUsed[0] = 0;
        BraveViaCanvas.hintsUsed[1] = 0;
        BraveViaCanvas.hintsUsed[2] = 0;
        BraveViaCanvas.hintsUsed[3] = 0;
        BraveViaCanvas.unlockFlags[0] = 0;
        BraveViaCanvas.unlockFlags[1] = 0;
        BraveViaCanvas.unlockFlags[2] = 0;
        BraveViaCanvas.attemptCounts[0] = 1;
        BraveViaCanvas.attemptCounts[1] = 1;
        BraveViaCanvas.attemptCounts[2] = 1;
        BraveViaCanvas.attemptCounts[3] = 1;
        BraveViaCanvas.attempts = 1;
        writeBits(148, 1, BraveViaCanvas.levelProgress[0]);
        writeBits(149, 1, BraveViaCanvas.levelProgress[1]);
        writeBits(150, 1, BraveViaCanvas.levelProgress[2]);
        writeBits(151, 1, BraveViaCanvas.levelProgress[3]);
        writeBits(152, 4, BraveViaCanvas.playCounts[0]);
        writeBits(156, 4, BraveViaCanvas.playCounts[1]);
        writeBits(160, 4, BraveViaCanvas.playCounts[2]);
        writeBits(164, 4, BraveViaCanvas.playCounts[3]);
        writeBits(168, 4, BraveViaCanvas.bestTimes[0]);
        writeBits(172, 4, BraveViaCanvas.bestTimes[1]);
        writeBits(178, 4, BraveViaCanvas.bestTimes[2]);
        writeBits(182, 4, BraveViaCanvas.highScores[0]);
        writeBits(186, 4, BraveViaCanvas.highScores[1]);
        writeBits(190, 4, BraveViaCanvas.highScores[2]);
        writeBits(194, 4, BraveViaCanvas.hintsUsed[0]);
        writeBits(198, 4, BraveViaCanvas.hintsUsed[1]);
        writeBits(202, 4, BraveViaCanvas.hintsUsed[2]);
        writeBits(206, 4, BraveViaCanvas.hintsUsed[3]);
        writeBits(210, 1, BraveViaCanvas.unlockFlags[0]);
        writeBits(211, 1, BraveViaCanvas.unlockFlags[1]);
        writeBits(212, 1, BraveViaCanvas.unlockFlags[2]);
        writeBits(216, 4, BraveViaCanvas.attemptCounts[0]);
        writeBits(220, 4, BraveViaCanvas.attemptCounts[1]);
        writeBits(224, 4, BraveViaCanvas.attemptCounts[2]);
        writeBits(228, 4, BraveViaCanvas.attemptCounts[3]);
        writeBits(213, 1, BraveViaCanvas.soundOn);
        flags[12] |= 4;
        flags[15] |= 4;
        flags[16] |= 4;
        flags[20] |= 4;
        flags[23] |= 4;
        flags[5] |= 4;
        // restoreState locks the slots listed here again on the next load; only which slots appear
        // matters, not their order.
        saveData[288] = 12;
        saveData[290] = 15;
        saveData[289] = 16;
        saveData[291] = 20;
        saveData[292] = 23;
        saveData[293] = 5;
        BraveViaCanvas.getScene().persist(saveData);
    }

    private final void turnSoundOn() {
        // Returns early when sound is already on, so the music is not restarted.
        if (BraveViaCanvas.soundOn == 1)
            return;
        BraveViaCanvas.soundOn = 1;
        MusicPlayer.playMusic(35, true);
    }

    private final void turnSoundOff() {
        BraveViaCanvas.soundOn = 0;
        MusicPlayer.releasePlayer();
    }

    /**
     * Runs the selected entry. A submenu is opened, a group entry has its mark changed, and an
     * action leaf sets nextScene. Returns the entry's nextIndex.
     */
    private final int executeAction() {
        // Resetting to -1 makes the marker snap to its place in the next list drawn.
        scrollPos = -1;
        redraw = 1;
        // A slot without 0x40 opens a submenu instead of running an action.
        if ((flags[selectedId] & 0x40) == 0) {
            if (selectedId != 33) {
                // Opens the submenu at its first entry that is not locked
                int j;
                // The walk wraps through nextInGroup until it returns to the first slot. If every
                // slot is locked, the selection is left unchanged.
                byte first = (byte) (j = nextIndex[selectedId]);
                do {
                    if (!isLocked(j)) {
                        setSelection(j);
                        return -1;
                    }
                } while ((j = nextInGroup(j)) != first);
                return -1;
            }
            // Slot 33's submenu opens on its second slot when soundOn is 0, and on its first slot
            // otherwise.
            if (BraveViaCanvas.soundOn == 0)
                setSelection(nextIndex[selectedId] + 1);
            else
                setSelection(nextIndex[selectedId]);
            return -1;
        }
        int i = findParent(selectedId);
        // In a one-of group, the first marked slot found is cleared and the selected slot is then
        // toggled. Choosing the slot that is already marked clears it and marks it again, so it
        // stays marked.
        if ((flags[i] & 8) != 0) {
            int j = nextIndex[i];
            do {
                if (isMarked(j)) {
                    toggleMark(j);
                    break;
                }
                if (isBoundary(j))
                    break;
                j = nextInGroup(j);
            } while (true);
            toggleMark(selectedId);
            return -1;
        }
        if ((flags[i] & 0x10) != 0) {
            toggleMark(selectedId);
            return -1;
        }
        // Other leaves dispatch on their action id. Most set nextScene, and some also set the
        // canvas's difficulty, gameType, level and attempts.
        switch (nextIndex[selectedId]) {
            case 23:
                nextScene = 15;
                break;

            case 32:
                nextScene = 16;
                break;

            case 16:
                nextScene = 99;
                break;

            case 25:
                nextScene = 2;
                break;

            case 24:
                nextScene = 5;
                break;

            case 34:
                nextScene = 19;
                break;

            case 19:
                nextScene = 17;
                break;

            case 29:
                BraveViaCanvas.difficulty = 0;
                BraveViaCanvas.gameType = 1;
                nextScene = 3;
                break;

            case 30:
                BraveViaCanvas.difficulty = 2;
                BraveViaCanvas.gameType = 1;
                nextScene = 3;
                break;

            case 31:
                BraveViaCanvas.difficulty = 1;
                BraveViaCanvas.gameType = 1;
                nextScene = 3;
                break;

            case 10:
                BraveViaCanvas.difficulty = 0;
                BraveViaCanvas.gameType = 0;
                // Actions 10, 12, 11 and 14 pick difficulties 0 to 3 and load that difficulty's
                // saved level and attempt count.
                BraveViaCanvas.currentLevel = BraveViaCanvas.levelProgress[0];
                BraveViaCanvas.attempts = BraveViaCanvas.attemptCounts[0];
                nextScene = 6;
                break;

            case 12:
                BraveViaCanvas.difficulty = 1;
                BraveViaCanvas.gameType = 0;
                BraveViaCanvas.currentLevel = BraveViaCanvas.levelProgress[1];
                BraveViaCanvas.attempts = BraveViaCanvas.attemptCounts[1];
                nextScene = 6;
                break;

            case 11:
                BraveViaCanvas.difficulty = 2;
                BraveViaCanvas.gameType = 0;
                BraveViaCanvas.currentLevel = BraveViaCanvas.levelProgress[2];
                BraveViaCanvas.attempts = BraveViaCanvas.attemptCounts[2];
                nextScene = 6;
                break;

            case 14:
                BraveViaCanvas.difficulty = 3;
                BraveViaCanvas.gameType = 0;
                BraveViaCanvas.currentLevel = BraveViaCanvas.levelProgress[3];
                BraveViaCanvas.attempts = BraveViaCanvas.attemptCounts[3];
                nextScene = 6;
                break;

            case 13:
                BraveViaCanvas.gameType = 0;
                nextScene = 11;
                break;

            case 6:
                BraveViaCanvas.difficulty = 2;
                BraveViaCanvas.gameType = 2;
                nextScene = 4;
                break;

            case 7:
                BraveViaCanvas.difficulty = 1;
                BraveViaCanvas.gameType = 2;
                nextScene = 4;
                break;

            case 5:
                BraveViaCanvas.difficulty = 0;
                BraveViaCanvas.gameType = 2;
                nextScene = 4;
                break;

            case 1:
                nextScene = 10;
                break;

            case 15:
            case 35:
                // Behaves like the back key in paint.
                scrollPos = -1;
                if (historyTop == 0)
                    setSelection(order[itemCount - 1]);
                else
                    setSelection(history[historyTop]);
                break;

            case 4:
                nextScene = 8;
                break;

            case 41:
                turnSoundOn();
                break;

            case 42:
                turnSoundOff();
                break;

            case 33:
                nextScene = 9;
                break;

            case 36:
                // Resets and saves all progress, then selects the root slot 0.
                initDefaults();
                nextScene = 1;
                setSelection(0);
                break;

            default:
                break;
        }
        // This is read after the switch, so when setSelection has changed selectedId, the new
        // slot's value is returned.
        return nextIndex[selectedId];
    }

    /**
     * i is the list height in pixels. The method lists the unlocked slots of the selection's
     * group, finds the cursor among them, and computes where the marker should sit.
     */
    private final void layoutItems(int i) {
        int j = findParent(selectedId);
        int k = nextIndex[j];
        int l = k;
        itemCount = 0;
        do {
            if (!isLocked(l))
                itemCount++;
            if (isBoundary(l))
                break;
            l++;
        } while (true);
        order = new byte[itemCount];
        int n = 0;
        do {
            if (!isLocked(k)) {
                order[n] = (byte) k;
                // If selectedId is locked, cursor keeps its previous value.
                if (k == selectedId)
                    cursor = n;
                n++;
            }
            if (isBoundary(k))
                break;
            k++;
        } while (true);
        // The count is made odd so the cursor row can sit in the middle: 310 / 24 is 12, which
        // becomes 11.
        visibleCount = i / 24;
        if (visibleCount % 2 == 0)
            visibleCount--;
        int row = cursor;
        if (itemCount <= visibleCount) {
            scrollTarget = (i - itemCount * 24 >> 1) + cursor * 24;
            return;
        }
        int half;
        // For example, with 11 visible rows, 20 items and half 5: cursor 3 gives row 3, cursor 10
        // gives row 5, and cursor 18 (at least 14) gives row 11 - 2 = 9, so scrollTarget is 216.
        if (row > (half = visibleCount / 2)) {
            if (row >= itemCount - 1 - half)
                row = visibleCount - (itemCount - cursor);
            else
                row = half;
        }
        scrollTarget = row * 24;
    }

    /**
     * Rebuilds each slot's lock and mark bits from saveData, picks the selection and reads the
     * canvas progress back.
     */
    private final void restoreState() {
        BraveViaCanvas.getScene().restore(saveData);
        int i = 0;
        for (i = 0; i < itemLimit; i++) {
            if (isLocked(i))
                toggleLock(i);
            if (isMarked(i))
                toggleMark(i);
        }

        // Zero bytes mean an empty entry, so slot 0 is never locked or marked from here.
        for (int j = 288; j < 294; j++)
            if (saveData[j] != 0)
                flags[saveData[j]] |= 4;

        for (int k = 294; k < 298; k++)
            if (saveData[k] != 0)
                flags[saveData[k]] |= 0x20;

        // These levelProgress values are the ones still in memory, since they are read again below.
        // Past the limit, entries 15 and 16 are unlocked.
        if (BraveViaCanvas.levelProgress[1] > 35)
            flags[15] = (byte) (flags[15] & 0xfffffffb);
        if (BraveViaCanvas.levelProgress[2] > 55)
            flags[16] = (byte) (flags[16] & 0xfffffffb);
        switch (saveData[299]) {
            case 2:
                selectFirst();
                break;

            case 1:
                // freshStart is cleared at the end of load stage 4. While it is still set, the
                // first unlocked slot is chosen instead of the saved one.
                if (BraveViaCanvas.freshStart) {
                    for (i = nextIndex[0]; isLocked(i); i++);
                    selectedId = i;
                } else {
                    selectedId = saveData[298];
                    if (isLocked(selectedId))
                        selectFirst();
                }
                break;
        }
        // Rebuilds history for the chosen slot. When saveData[299] is neither 1 nor 2, the current
        // selectedId is kept.
        setSelection(selectedId);

        BraveViaCanvas.levelProgress[0] = (byte) readBits(148, 1);
        BraveViaCanvas.levelProgress[1] = (byte) readBits(149, 1);
        BraveViaCanvas.levelProgress[2] = (byte) readBits(150, 1);
        BraveViaCanvas.levelProgress[3] = (byte) readBits(151, 1);
        BraveViaCanvas.playCounts[0] = readBits(152, 4);
        BraveViaCanvas.playCounts[1] = readBits(156, 4);
        BraveViaCanvas.playCounts[2] = readBits(160, 4);
        BraveViaCanvas.playCounts[3] = readBits(164, 4);
        BraveViaCanvas.bestTimes[0] = readBits(168, 4);
        BraveViaCanvas.bestTimes[1] = readBits(172, 4);
        BraveViaCanvas.bestTimes[2] = readBits(178, 4);
        BraveViaCanvas.highScores[0] = readBits(182, 4);
        BraveViaCanvas.highScores[1] = readBits(186, 4);
        BraveViaCanvas.highScores[2] = readBits(190, 4);
        BraveViaCanvas.hintsUsed[0] = readBits(194, 4);
        BraveViaCanvas.hintsUsed[1] = readBits(198, 4);
        BraveViaCanvas.hintsUsed[2] = readBits(202, 4);
        BraveViaCanvas.hintsUsed[3] = readBits(206, 4);
        BraveViaCanvas.unlockFlags[0] = (byte) readBits(210, 1);
        BraveViaCanvas.unlockFlags[1] = (byte) readBits(211, 1);
        BraveViaCanvas.unlockFlags[2] = (byte) readBits(212, 1);
        BraveViaCanvas.attemptCounts[0] = readBits(216, 4);
        BraveViaCanvas.attemptCounts[1] = readBits(220, 4);
        BraveViaCanvas.attemptCounts[2] = readBits(224, 4);
        BraveViaCanvas.attemptCounts[3] = readBits(228, 4);
        BraveViaCanvas.soundOn = (byte) readBits(213, 1);
    }

    public Image markerImage;
    public Image backgroundImage;
    public Image spinnerImageA;
    public Image spinnerImageB;
    public int markerHeight;
    public int markerWidth;
    private int itemLimit;
    private int selectedId;
    /**
     * Per-slot bits: 0x80 last slot of its group, 0x40 leaf whose nextIndex is an action id, 0x20
     * marked, 0x10 parent of an independent choice group, 0x08 parent of a one-of group, and 0x04
     * locked and left out of lists.
     */
    private byte flags[];
    /**
     * For a non-leaf slot this is the first slot of its child group; for a type 1 leaf it is an
     * action id; for choice entries it is 0.
     */
    private byte nextIndex[];
    private String labels[];
    /**
     * The path from the root to the selection's parent, with history[0] = 0. It holds the root
     * plus at most four ancestors.
     */
    private byte history[];
    private int historyTop;
    private int visibleCount;
    private int itemCount;
    /**
     * The unlocked slots of the current group, rebuilt on every frame by layoutItems.
     */
    private byte order[];
    private int cursor;
    /**
     * The marker's y offset from the list top, which moves 12 pixels per frame toward
     * scrollTarget. -1 requests a snap.
     */
    private int scrollPos;
    private int scrollTarget;
    /**
     * Set to +12 or -12 for a single frame while the list slides.
     */
    private int slideOffset;
    int spinX;
    int spinY;
    int phase = 0;
    byte data[];
    int dataLength;
    int pos;
    byte strings[];
    /**
     * The load stage to run next; it grows by one on every call.
     */
    int state = 0;
}
