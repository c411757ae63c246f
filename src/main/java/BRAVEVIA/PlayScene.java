/*
 * Runs one scene that loads its images and level data one step per frame, then shows one of four
 * views chosen by mode: a level picker with a 13 by 13 preview, a page of play and hint counts, a
 * text page, or a game view with a 7 by 7 trail. load must be called until it returns -1; until
 * then tick and paint do nothing, because the drawing code reads sizes that loadStep stores in
 * Settings and tables that loadStep loads. loadStep works out the level range, the current level
 * and its name from the shared progress arrays in BraveViaCanvas. handleInput turns keyAction into
 * a mode change or a nextScene value. In the game view it also advances the trail one step per
 * tick through stepBoard, and drawBoard renders the result.
 */
package BRAVEVIA;

import com.ulysseo.mad.GraphicsUtil;
import com.ulysseo.mad.ResourceLoader;
import javax.microedition.lcdui.Graphics;

public final class PlayScene extends BaseScreen {
    /**
     * Set only by the constructor, for arguments 13 and 14. In mode 12 it makes confirm move on to
     * the mode 13 page instead of leaving the scene.
     */
    boolean alternate;
    boolean loading = true;
    /**
     * Picks the view in paint and the key handling in handleInput. Modes 11, 12 and 13 have their
     * own branches and every other value uses the game view. load can change 6 to 12.
     */
    int mode;
    /**
     * Next loadStep case to run. It keeps growing after the last case, so later calls keep
     * returning -1.
     */
    int loadIndex = 0;
    /**
     * Trail head on the 7 by 7 board. Case 8 starts it at row -1 so that the first step enters
     * cell (0,0).
     */
    int cursorX;
    int cursorY;
    int dirX;
    int dirY;
    /**
     * 0 while the trail is laid down, 1 while it is walked back.
     */
    int phase;
    /**
     * Kept in 0..3 by masking. In phase 0 the values 0 to 3 mean steps of +y, +x, -y and -x.
     */
    int direction;
    /**
     * Counts up as phase 0 lays cells and down as phase 1 clears them; phase 1 stops when it
     * reaches 0.
     */
    int length;
    /**
     * Backward steps left in phase 1; stepBoard does nothing once this is 0 in that phase.
     */
    int remaining;
    /**
     * Value that phase 0 writes for a straight step: -1 while moving along y, -2 while moving
     * along x.
     */
    byte tile;
    /**
     * Read from the first byte of levelNames. The names begin this many bytes after index 4.
     */
    byte nameTableSize;
    byte[] levelNames;
    int unlockedCount;
    String levelName;
    int nameOffset;
    /**
     * 13 by 13 cells of 3-bit values filled by decodeLevel and read by drawGrid; allocated only in
     * mode 11.
     */
    byte[] previewGrid;
    /**
     * 7 by 7 cells indexed x + y * 7. Negative values are drawn and 0 is empty.
     */
    byte[] board;
    byte selectedLevel;
    int blinkFrame;
    int lastLevel;
    int firstLevel;
    boolean firstPlay;
    /**
     * Bit-packed level grids of 507 bits each; loaded only in mode 11.
     */
    byte[] packedLevels;

    /**
     * Arguments 13 and 14 both set alternate. 14 opens on the mode 12 view and 13 on the mode 13
     * view; any other argument becomes the mode unchanged.
     */
    public PlayScene(int n) {
        this.mode = n;
        this.alternate = false;
        if (n == 13) { this.alternate = true; this.mode = 13; }
        if (n == 14) { this.alternate = true; this.mode = 12; }
    }

    /**
     * Load resources incrementally
     */
    public final int load() {
        int result;
        // While steps remain, the -2 is passed back so the caller keeps calling.
        if ((result = this.loadStep()) == -1) {
            this.loading = false;
            // In mode 6, a currentLevel past the end of its difficulty's range (above 15, 35, 55
            // or 65) makes the scene show the mode 12 view instead. For example, difficulty 1 with
            // currentLevel 36 passes the check because 36 > 35.
            if (this.mode == 6 && ((BraveViaCanvas.difficulty == 0 && BraveViaCanvas.currentLevel > 15) || (BraveViaCanvas.difficulty == 1 && BraveViaCanvas.currentLevel > 35) || (BraveViaCanvas.difficulty == 2 && BraveViaCanvas.currentLevel > 55) || (BraveViaCanvas.difficulty == 3 && BraveViaCanvas.currentLevel > 65))) {
                this.mode = 12;
            }
        }

        return result;
    }

    /**
     * Reset scene state
     */
    public final void reset() {
        super.reset();
        // Drops the references to the loaded arrays and clears the HUD flags that loading set to
        // 3.
        this.board = null;
        this.levelNames = null;
        this.previewGrid = null;
        this.packedLevels = null;
        BraveViaCanvas.hudFlags = 0;
    }

    /**
     * Handle input once loading has finished
     */
    public final void tick() {
        // Input is ignored until load has returned -1, because handleInput reads fields that
        // loadStep sets.
        if (!this.loading) {
            this.handleInput();
        }
    }

    /**
     * Rendering dispatcher
     */
    public final void paint(Graphics g) {
        if (!this.loading) {
            // The whole screen is first filled with 0xFF0000 red, so any area that no image covers
            // is still painted.
            g.setColor(16711680);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            switch (this.mode) {
                case 11:
                    this.drawLevelSelect(g);
                    break;
                case 12:
                    this.drawHelp(g);
                    break;
                case 13:
                    this.drawChapterText(g);
                    break;
                default:
                    this.drawGame(g);
            }

            // The shared HUD and level frame are drawn after every view, on top of it.
            BraveViaCanvas.saveHudFlags();
            BraveViaCanvas.drawLevelFrame(g);
        }
    }

    /*
     * Decode level grid
     */
    public final void decodeLevel(int level) {
        // Levels are 1-based, so level 1 starts at bit 0. Each level takes 3 * 13 * 13 = 507 bits,
        // so level 2 starts at bit 507, which is bit 3 of byte 63.
        level--;
        int bitStart = level * 3 * 13 * 13;
        int out = 0;

        // Cells are stored with the outer loop index first, at previewGrid[y * 13 + x]. drawGrid
        // reads that first index as its screen column.
        for (int y = 0; y < 13; y++) {
            for (int x = 0; x < 13; x++) {
                int value = 0;

                int bitIndex = bitStart;
                // Each cell is three bits, most significant first, and bit 7 of each byte comes
                // first. For bitIndex 507 this gives byteIndex 63, offset 3 and shift 4; bits 1,
                // 0, 1 then give 4 + 0 + 1 = 5.
                for (int i = 1; i <= 3; i++) {
                    int byteIndex = bitIndex >> 3;
                    int bit = (this.packedLevels[byteIndex] >> (7 - (bitIndex - (byteIndex << 3)))) & 1;
                    value += bit << (3 - i);
                    bitIndex++;
                }

                // bitIndex was a local copy, so bitStart is moved on to the next cell's 3 bits
                // here.
                bitStart += 3;
                this.previewGrid[out++] = (byte) value;
            }
        }
    }

    /**
     * Each call does one step, so loading is spread across frames. It returns -2 while steps
     * remain and -1 once they are done. Layout sizes from steps 1-6 are used by the drawing code,
     * and step 8 depends on currentLevel set in step 7.
     */
    public final int loadStep() {
        int result = -2;

        switch (this.loadIndex) {
            // Frees memory before the images are loaded.
            case 0:  System.gc();
                break;
            case 1:
                // Cases 1 to 6 each load one or more images into the shared images array and
                // record their sizes in Settings for the layout code.
                this.loadImage(3, 61);
                Settings.panelWidth = images[3].getWidth();
                Settings.panelHeight = images[3].getHeight();
                break;
            case 2:
                this.loadImage(4, 49);
                Settings.backgroundWidth = images[4].getWidth();
                Settings.backgroundHeight = images[4].getHeight();
                break;
            case 3:
                this.loadImage(5, 62);
                Settings.footerHeight = images[5].getHeight();
                this.loadImage(16, 64);
                Settings.spriteWidth = images[16].getWidth();
                Settings.spriteHeight = images[16].getHeight();
                break;
            case 4:
                this.loadImage(6, 63);
                Settings.sideBoxWidth = images[6].getWidth();
                Settings.sideBoxHeight = images[6].getHeight();
                break;
            case 5:
                this.loadImage(9, 65);
                this.loadImage(10, 66);
                this.loadImage(12, 67);
                this.loadImage(11, 68);
                this.loadImage(7, 44);
                Settings.arrowStripWidth = images[7].getWidth();
                Settings.arrowStripHeight = images[7].getHeight();
                break;
            case 6:
                // Only one of the four frame images is loaded into slot 13, chosen by difficulty.
                if (BraveViaCanvas.difficulty == 0) {
                    this.loadImage(13, 70);
                }

                if (BraveViaCanvas.difficulty == 1) {
                    this.loadImage(13, 71);
                }

                if (BraveViaCanvas.difficulty == 2) {
                    this.loadImage(13, 72);
                }

                if (BraveViaCanvas.difficulty == 3) {
                    this.loadImage(13, 73);
                }

                Settings.boardFrameWidth = images[13].getWidth();
                Settings.boardFrameHeight = images[13].getHeight();
                this.loadImage(14, 69);
                break;
            case 7:
                this.decodeEntries(16);
                this.levelNames = ResourceLoader.loadBytes(14);
                if (this.mode == 11) {
                    // 169 = 13 * 13, the number of cells decodeLevel fills.
                    this.previewGrid = new byte[169];
                    this.packedLevels = ResourceLoader.loadBytes(15);
                }

                // Progress is counted per chapter, with chapters starting after levels 0, 15, 35
                // and 55. For levelProgress {16, 36, 56, 60} this gives 15 + 20 + 20 + 4 = 59.
                this.unlockedCount = BraveViaCanvas.levelProgress[0] - 1 + (BraveViaCanvas.levelProgress[1] - 15 - 1) + (BraveViaCanvas.levelProgress[2] - 20 - 15 - 1) + (BraveViaCanvas.levelProgress[3] - 20 - 20 - 15 - 1);
                // firstLevel is checked from the last chapter down, so the earliest chapter with
                // progress past its start wins. lastLevel is checked upward, so the latest such
                // chapter wins. With levelProgress {5, 16, 40, 56}, firstLevel is 1 and lastLevel
                // is 40; if no chapter qualifies, both stay 0.
                this.firstLevel = 0;
                this.lastLevel = 0;
                if (BraveViaCanvas.levelProgress[3] > 56) {
                    this.firstLevel = 56;
                }

                if (BraveViaCanvas.levelProgress[2] > 36) {
                    this.firstLevel = 36;
                }

                if (BraveViaCanvas.levelProgress[1] > 16) {
                    this.firstLevel = 16;
                }

                if (BraveViaCanvas.levelProgress[0] > 1) {
                    this.firstLevel = 1;
                }

                if (BraveViaCanvas.levelProgress[0] > 1) {
                    this.lastLevel = BraveViaCanvas.levelProgress[0];
                }

                if (BraveViaCanvas.levelProgress[1] > 16) {
                    this.lastLevel = BraveViaCanvas.levelProgress[1];
                }

                if (BraveViaCanvas.levelProgress[2] > 36) {
                    this.lastLevel = BraveViaCanvas.levelProgress[2];
                }

                if (BraveViaCanvas.levelProgress[3] > 56) {
                    this.lastLevel = BraveViaCanvas.levelProgress[3];
                }

                // currentLevel becomes the stored progress of the chosen difficulty.
                if (BraveViaCanvas.difficulty == 0) {
                    BraveViaCanvas.currentLevel = BraveViaCanvas.levelProgress[0];
                }

                if (BraveViaCanvas.difficulty == 1) {
                    BraveViaCanvas.currentLevel = BraveViaCanvas.levelProgress[1];
                }

                if (BraveViaCanvas.difficulty == 2) {
                    BraveViaCanvas.currentLevel = BraveViaCanvas.levelProgress[2];
                }

                if (BraveViaCanvas.difficulty == 3) {
                    BraveViaCanvas.currentLevel = BraveViaCanvas.levelProgress[3];
                }

                BraveViaCanvas.replayLevel = (byte) this.firstLevel;
                // Names are looked up only when currentLevel is 66 or less. The offset adds one
                // span per earlier level from the table that starts at index 4, then skips the
                // table and the 4 bytes before it. With nameTableSize 70, currentLevel 2 and spans
                // 6 and 8, the name starts at 6 + 8 + 70 + 4 = 88.
                if (BraveViaCanvas.currentLevel <= 66) {
                    this.nameTableSize = this.levelNames[0];
                    this.nameOffset = 0;

                    for (int level = 0; level < BraveViaCanvas.currentLevel; level++) {
                        this.nameOffset += this.levelNames[level + 1 + 3];
                    }

                    this.nameOffset += this.nameTableSize + 4;
                    this.levelName = "";

                    // The name runs up to a 0 byte, and each byte becomes one char.
                    while (this.levelNames[this.nameOffset] != 0) {
                        this.levelName = this.levelName + (char) this.levelNames[this.nameOffset++];
                    }

                    // The picker opens on firstLevel, the same value just stored as replayLevel.
                    this.selectedLevel = BraveViaCanvas.replayLevel;
                }

                // The first preview is decoded only when at least one level is unlocked.
                if (this.mode == 11 && this.unlockedCount != 0) {
                    this.decodeLevel(this.firstLevel);
                }
                break;
            case 8:
                // Case 8 builds the trail. Starting above cell (0,0) and heading +y, 48 phase-0
                // steps lay a spiral that turns whenever the next cell is off the board or already
                // set, filling every cell except the centre.
                this.blinkFrame = 0;
                this.board = new byte[49];
                this.cursorX = 0;
                this.cursorY = -1;
                this.dirX = 0;
                this.dirY = 1;
                this.length = 0;
                this.phase = 0;
                this.remaining = 0;
                this.blinkFrame = 0;
                this.tile = -1;
                int step = 0;

                while (step < 48) {
                    this.stepBoard();
                    ++step;
                }

                // Phase 1 walks the trail backwards. The step is reversed and the cursor is moved
                // one cell along the old direction, so the first backward step lands on the last
                // laid cell and clears it.
                this.phase = 1;
                this.dirX = -this.dirX;
                this.dirY = -this.dirY;
                this.cursorX -= this.dirX;
                this.cursorY -= this.dirY;
                // remaining is scaled from the level's 0-based place in its chapter as (index * 36
                // + 1) / chapterSize. Difficulty 1 with currentLevel 26 gives index 10 and (360 +
                // 1) / 20 = 18 steps. The first level of any chapter gives 0, so nothing is
                // cleared.
                int levelInChapter = BraveViaCanvas.currentLevel;
                int chapterSize = 15;
                if (BraveViaCanvas.difficulty == 1) {
                    levelInChapter -= 15;
                    chapterSize = 20;
                }

                if (BraveViaCanvas.difficulty == 2) {
                    levelInChapter -= 35;
                    chapterSize = 20;
                }

                if (BraveViaCanvas.difficulty == 3) {
                    levelInChapter -= 55;
                    chapterSize = 10;
                }

                --levelInChapter;
                this.remaining = (levelInChapter * 9 * 4 + 1) / chapterSize;
                // firstPlay is true only for level 1 in gameType 0 while the first tutorialSeen
                // entry is 0. It changes the game view's text and where confirm leads.
                if (BraveViaCanvas.tutorialSeen[0] == 0 && BraveViaCanvas.gameType == 0 && BraveViaCanvas.currentLevel == 1) {
                    this.firstPlay = true;
                } else {
                    this.firstPlay = false;
                }

                BraveViaCanvas.hudFlags = 3;
                break;
            default:
                result = -1;
        }

        ++this.loadIndex;
        return result;
    }

    /*
     * Process keys
     */
    public final void handleInput() {
        // This is set before the mode switch, so a branch below can still replace nextScene on
        // the same tick.
        if (this.keyAction == 10) {
            this.nextScene = 1;
            this.redraw = 1;
        }

        switch (this.mode) {
            case 11:
                // In the picker, keyAction 5 steps down and 1 steps up within firstLevel to
                // lastLevel - 1, and the preview is decoded again after each move. A redraw is
                // requested even when the bound stops the move.
                if (this.keyAction == 5) {
                    if (this.selectedLevel > this.firstLevel) {
                        // Stepping down skips levels not yet reached in each chapter. With
                        // levelProgress[0] = 5, levels 5..15 are passed over.
                        do --this.selectedLevel;
                        while ((this.selectedLevel <= 15 && this.selectedLevel >= BraveViaCanvas.levelProgress[0]) || (this.selectedLevel <= 35 && this.selectedLevel >= BraveViaCanvas.levelProgress[1]) || (this.selectedLevel <= 55 && this.selectedLevel >= BraveViaCanvas.levelProgress[2]));

                        this.decodeLevel(this.selectedLevel);
                    }

                    this.redraw = 1;
                }

                if (this.keyAction == 1) {
                    // Stepping up skips the same unreached levels. With levelProgress {5, 16, 40,
                    // 56}, going up from 4 passes over 5 to 35 and stops at 36, which is below
                    // lastLevel - 1 = 39.
                    if (this.selectedLevel < this.lastLevel - 1) {
                        do ++this.selectedLevel;
                        while ((this.selectedLevel <= 15 && this.selectedLevel >= BraveViaCanvas.levelProgress[0]) || (this.selectedLevel <= 35 && this.selectedLevel >= BraveViaCanvas.levelProgress[1]) || (this.selectedLevel <= 55 && this.selectedLevel >= BraveViaCanvas.levelProgress[2]));

                        this.decodeLevel(this.selectedLevel);
                    }

                    this.redraw = 1;
                }

                if (this.keyAction == 9) {
                    // With nothing unlocked, confirm leaves to scene 1. Otherwise it starts the
                    // selected level as gameType 3 with one attempt.
                    if (this.unlockedCount == 0) {
                        this.nextScene = 1;
                        this.redraw = 1;
                        return;
                    } else {
                        this.nextScene = 7;
                        BraveViaCanvas.gameType = 3;
                        BraveViaCanvas.currentLevel = this.selectedLevel;
                        BraveViaCanvas.attempts = 1;
                        BraveViaCanvas.replayLevel = this.selectedLevel;
                        this.redraw = 1;
                        return;
                    }
                }
                break;
            case 12:
                // In mode 12, confirm leaves to scene 1 for difficulty 3 or when alternate is
                // false. With alternate set and any other difficulty, it switches this same scene
                // to the mode 13 page.
                if (this.keyAction == 9) {
                    if (BraveViaCanvas.difficulty == 3) {
                        this.nextScene = 1;
                    } else if (this.alternate) {
                        this.mode = 13;
                    } else {
                        this.nextScene = 1;
                    }
                    this.redraw = 1;
                    return;
                }
                break;
            case 13:
                if (this.keyAction == 9) {
                    if (BraveViaCanvas.newHighScore) {
                        this.nextScene = 18;
                    } else {
                        this.nextScene = 1;
                    }
                    this.redraw = 1;
                    return;
                }
                break;
            default:
                // In every other mode, confirm goes to scene 20 on firstPlay and to scene 7
                // otherwise. Each tick, whether confirmed or not, then advances the trail by one
                // step.
                if (this.keyAction == 9) {
                    if (this.firstPlay) {
                        this.nextScene = 20;
                        this.redraw = 1;
                    } else {
                        this.nextScene = 7;
                        this.redraw = 1;
                    }
                }
                // Once phase 1 has used up remaining, this call returns at once.
                this.stepBoard();
        }
    }

    /*
     * Draw level preview grid
     */
    public final void drawGrid(Graphics g, int x, int y, int offsetX, int offsetY, int level) {
        // The side box image is drawn shifted up and left by the given offsets so that it sits
        // behind the grid.
        g.drawImage(images[6], x - offsetX, y - offsetY, 0);

        // Cells sit on a 7-pixel pitch, so 13 cells cover 91 pixels. A cell value v draws from
        // images[v + 8], so 1 uses images[9]; cells holding 0 are left blank.
        for (int col = 0; col < 13; col++) {
            for (int row = 0; row < 13; row++) {
                byte cell;
                if ((cell = this.previewGrid[col * 13 + row]) != 0) {
                    GraphicsUtil.drawRegion(g, images[cell + 9 - 1], 277, 5, 17, 17, 0, x + col * 7, y + row * 7, 0);
                }
            }
        }
    }

    public final void drawLevelSelect(Graphics g) {
        int boardX = 0;
        int boardY = 0;
        // The background is centred on the screen and the footer sits on the bottom edge.
        int bgX = (this.screenWidth - Settings.backgroundWidth) >> 1;
        int bgY = (this.screenHeight - Settings.backgroundHeight) >> 1;
        g.drawImage(images[4], bgX, bgY, 0);
        int footerY = this.screenHeight - Settings.footerHeight;
        g.drawImage(images[5], 0, footerY, 0);
        // The grid is drawn only when something is unlocked. On a 240-pixel-wide screen, boardX is
        // ((240 - 104) >> 1) + 22 = 90, and the box behind it starts at 90 - 18 = 72.
        if (this.unlockedCount != 0) {
            boardX = ((this.screenWidth - 104) >> 1) + 22;
            boardY = 22;
            this.drawGrid(g, boardX, boardY, 18, 17, this.selectedLevel);
        }

        // The panel sits just above the footer and overlaps it by one pixel.
        int panelY = this.screenHeight - Settings.panelHeight - Settings.footerHeight + 1;
        g.drawImage(images[3], 0, panelY, 0);
        // The arrows use the same bounds as handleInput, so each one shows only when a press in
        // that direction would move the selection. The strip holds both arrows side by side, the
        // left one at x 0 and the right one at arrowWidth.
        int leftArrowX = (boardX + Settings.sideBoxWidth) >> 1;
        int arrowY = Settings.sideBoxHeight;

        if (this.selectedLevel > this.firstLevel && this.unlockedCount != 0) {
            GraphicsUtil.drawRegion(g, images[7], 0, 0, Settings.arrowWidth, Settings.arrowHeight, 0, leftArrowX, arrowY, 0);
        }

        int rightArrowX = leftArrowX + (Settings.arrowWidth << 1);
        if (this.selectedLevel < this.lastLevel - 1 && this.unlockedCount != 0) {
            GraphicsUtil.drawRegion(g, images[7], Settings.arrowWidth, 0, Settings.arrowWidth, Settings.arrowHeight, 0, rightArrowX, arrowY, 0);
        }

        // The name offset is rebuilt for selectedLevel on every paint, using the same table walk
        // as loadStep.
        this.nameOffset = 0;

        for (int level = 0; level < this.selectedLevel; level++) {
            this.nameOffset += this.levelNames[level + 1 + 3];
        }

        this.nameOffset += this.nameTableSize + 4;

        // String 63 is used for counts of 2 or more and string 65 for 0 or 1; the string after it
        // is drawn on the second line.
        int countText = 63;
        if (this.unlockedCount < 2) {
            countText = 65;
        }

        String countLine = "" + this.unlockedCount + " " + this.getString(countText);
        String chapterName = this.getString(7);
        // The chapter title is picked by selectedLevel: string 4 below 16, string 5 below 36,
        // string 6 below 56, and string 7 otherwise.
        if (this.selectedLevel < 56) {
            chapterName = this.getString(6);
        }

        if (this.selectedLevel < 36) {
            chapterName = this.getString(5);
        }

        if (this.selectedLevel < 16) {
            chapterName = this.getString(4);
        }

        // The level number within its chapter subtracts the sizes of the earlier chapters, 15, 20
        // and 20, so level 40 becomes 40 - 15 - 20 = 5.
        int levelInChapter = this.selectedLevel;
        if (this.selectedLevel > 15) {
            levelInChapter -= 15;
        }

        if (this.selectedLevel > 35) {
            levelInChapter -= 20;
        }

        if (this.selectedLevel > 55) {
            levelInChapter -= 20;
        }

        this.levelName = "";

        while (this.levelNames[this.nameOffset] != 0) {
            this.levelName = this.levelName + (char) this.levelNames[this.nameOffset++];
        }

        int textX = Settings.panelWidth - 28;
        int textY = Settings.sideBoxHeight + Settings.arrowHeight;
        // The four lines fill slots 1 to 4 of 4 in one area. The chapter line and the name are
        // left out when nothing is unlocked.
        this.drawCenteredLine(g, textX, textY, this.screenWidth, this.screenHeight - Settings.footerHeight, countLine, 1, 4, 1);
        this.drawCenteredLine(g, textX, textY, this.screenWidth, this.screenHeight - Settings.footerHeight, this.getString(countText + 1), 2, 4, 1);
        if (this.unlockedCount != 0) {
            this.drawCenteredLine(g, textX, textY, this.screenWidth, this.screenHeight - Settings.footerHeight, chapterName + " " + levelInChapter, 3, 4, 1);
            this.drawCenteredLine(g, textX, textY, this.screenWidth, this.screenHeight - Settings.footerHeight, this.levelName, 4, 4, 1);
        }
    }

    /*
     * Draw board
     */
    public final void drawBoard(Graphics g) {
        // The frame position matches where drawGame draws images[13]. The margins then centre the
        // 91-pixel cell area, 7 cells of 13 pixels, inside that frame; a 105-pixel frame gives a
        // margin of 7.
        int frameX = (this.screenWidth - Settings.boardFrameWidth) - ((Settings.sideBoxWidth - Settings.boardFrameWidth) >> 1) - 2;
        int frameY = ((Settings.sideBoxHeight - Settings.boardFrameHeight) >> 1) + 1;
        int marginX = (Settings.boardFrameWidth - 91) >> 1;
        int marginY = (Settings.boardFrameHeight - 91) >> 1;
        frameX += marginX;
        frameY += marginY;
        // Toggled on every paint, so the trail sprites alternate between the two 13-pixel rows of
        // images[14].
        this.blinkFrame = 1 - this.blinkFrame;

        for (int col = 0; col < 7; col++) {
            byte cell;
            int row = 0;

            while (row < 7) {
                // Only negative cells are drawn. Value -1 takes sprite column 0, -2 takes column
                // 1, and the corner values -3 to -6 take columns 2 to 5.
                if ((cell = this.board[row * 7 + col]) < 0) {
                    GraphicsUtil.drawRegion(g, images[14], (-cell - 1) * 13, this.blinkFrame * 13, 13, 13, 0, frameX + col * 13, frameY + row * 13, 0);
                }

                row++;
            }
        }
    }

    /*
     * Move the trail one cell; in phase 0 it grows, in phase 1 it is walked back
     */
    public final void stepBoard() {
        int backX = 0;
        int backY = 0;
        // Phase 1 ends when remaining runs out or the trail is empty. The second case also zeroes
        // remaining, so later calls return at the first check.
        if (this.remaining == 0 && this.phase == 1) {
            return;
        }

        if (this.phase == 1 && this.length == 0) {
            this.remaining = 0;
            return;
        }

        int blocked;
        // Phase 0 treats the board edge and any negative cell as blocked, so the trail turns
        // before running into itself.
        if (this.phase == 0) {
            blocked = this.cursorX + this.dirX <= 6 && this.cursorY + this.dirY <= 6 && this.cursorX + this.dirX >= 0 && this.cursorY + this.dirY >= 0
                    && this.board[(this.cursorY + this.dirY) * 7 + this.cursorX + this.dirX] >= 0 ? 0 : 1;
            ++this.length;
        } else {
            // Phase 1 checks the cell it is about to walk onto. Empty cells and straight pieces
            // (-1 and -2) pass, while a corner value below -2 or the edge counts as blocked and
            // makes the walk turn. backX and backY keep the step from before any turn, for moving
            // onto that corner cell.
            blocked = this.cursorX + this.dirX <= 6 && this.cursorY + this.dirY <= 6 && this.cursorX + this.dirX >= 0 && this.cursorY + this.dirY >= 0
                    && this.board[(this.cursorY + this.dirY) * 7 + this.cursorX + this.dirX] >= -2 ? 0 : 1;
            --this.length;
            --this.remaining;
            backX = this.dirX;
            backY = this.dirY;
        }

        byte corner = 0;
        // A turn moves direction one forward in phase 0 and one back in phase 1, wrapping with & 3
        // so that -1 becomes 3. For each direction value, phase 1 uses the opposite step to phase
        // 0, so it retraces phase 0's moves.
        if (blocked != 0) {
            if (this.phase == 0) {
                this.direction = this.direction + 1 & 3;
            } else {
                this.direction = this.direction - 1 & 3;
            }

            switch (this.direction) {
            case 0:
                corner = -5;
                if (this.phase == 0) {
                    this.dirX = 0;
                    this.dirY = 1;
                    this.tile = -1;
                } else {
                    this.dirX = 0;
                    this.dirY = -1;
                }
                break;
            case 1:
                corner = -3;
                if (this.phase == 0) {
                    this.dirX = 1;
                    this.dirY = 0;
                    this.tile = -2;
                } else {
                    this.dirX = -1;
                    this.dirY = 0;
                }
                break;
            case 2:
                corner = -4;
                if (this.phase == 0) {
                    this.dirX = 0;
                    this.dirY = -1;
                    this.tile = -1;
                } else {
                    this.dirX = 0;
                    this.dirY = 1;
                }
                break;
            case 3:
                corner = -6;
                if (this.phase == 0) {
                    this.dirX = -1;
                    this.dirY = 0;
                    this.tile = -2;
                } else {
                    this.dirX = 1;
                    this.dirY = 0;
                }
            }
        }

        // In phase 0 the current cell is overwritten with the corner piece. In phase 1 the cursor
        // first steps onto the corner cell and clears it, so a turning step clears two cells and
        // takes 2 off length but only 1 off remaining.
        if (corner != 0) {
            if (this.phase == 0) {
                this.board[this.cursorX + this.cursorY * 7] = corner;
            } else {
                this.cursorX += backX;
                this.cursorY += backY;
                this.board[this.cursorX + this.cursorY * 7] = 0;
                --this.length;
            }
        }

        // Every step then moves one cell along the current direction and either lays the straight
        // tile there or clears the cell.
        this.cursorX += this.dirX;
        this.cursorY += this.dirY;
        if (this.phase == 0) {
            this.board[this.cursorX + this.cursorY * 7] = this.tile;
        } else {
            this.board[this.cursorX + this.cursorY * 7] = 0;
        }
    }

    /**
     * Draw game screen
     */
    public final void drawGame(Graphics g) {
        // Layers are drawn back to front: background, footer, panel, side box, board frame, and
        // then the trail.
        int bgX = (this.screenWidth - Settings.backgroundWidth) >> 1;
        int bgY = (this.screenHeight - Settings.backgroundHeight) >> 1;
        g.drawImage(images[4], bgX, bgY, 0);
        int footerY = this.screenHeight - Settings.footerHeight;
        g.drawImage(images[5], 0, footerY, 0);
        int panelX = Settings.panelWidth >> 2;
        int panelY = this.screenHeight - Settings.panelHeight - Settings.footerHeight + 1;
        g.drawImage(images[3], panelX, panelY, 0);
        int boxX = this.screenWidth - Settings.sideBoxWidth;
        int boxY = 0;
        g.drawImage(images[6], boxX, boxY, 0);
        boxX = (this.screenWidth - Settings.boardFrameWidth) - ((Settings.sideBoxWidth - Settings.boardFrameWidth) >> 1) - 2;
        boxY = ((Settings.sideBoxHeight - Settings.boardFrameHeight) >> 1) + 1;
        g.drawImage(images[13], boxX, boxY, 0);
        this.drawBoard(g);
        // Unlike loadStep, no 1 is subtracted here, so the number shown is 1-based: difficulty 1
        // with currentLevel 16 shows 1.
        int levelInChapter = BraveViaCanvas.currentLevel;
        if (BraveViaCanvas.difficulty == 1) {
            levelInChapter -= 15;
        }

        if (BraveViaCanvas.difficulty == 2) {
            levelInChapter -= 35;
        }

        if (BraveViaCanvas.difficulty == 3) {
            levelInChapter -= 55;
        }

        // On firstPlay only string 22 is shown, in place of the level, difficulty, attempts and
        // name lines.
        if (!this.firstPlay) {
            int textX = this.screenWidth - Settings.sideBoxWidth;
            int textY = Settings.sideBoxHeight;
            this.drawCenteredLine(g, 0, 0, textX, textY, this.getString(8) + " " + levelInChapter, 1, 2, 1);
            this.drawCenteredLine(g, 0, 0, textX, textY, this.getString(4 + BraveViaCanvas.difficulty), 2, 2, 1);
            textX = Settings.panelWidth - 28;
            textY = Settings.sideBoxHeight;
            this.drawCenteredLine(g, textX, textY, this.screenWidth, this.screenHeight - Settings.footerHeight, this.getString(9) + " " + BraveViaCanvas.attempts, 1, 2, 1);
            this.drawCenteredLine(g, textX, textY, this.screenWidth, this.screenHeight - Settings.footerHeight, this.levelName, 2, 2, 1);
        } else {
            this.drawCenteredLine(g, Settings.panelWidth - 28, Settings.sideBoxHeight, this.screenWidth, this.screenHeight - Settings.footerHeight, this.getString(22), 1, 1, 1);
        }
    }

    /**
     * Draw chapter text screen
     */
    public final void drawChapterText(Graphics g) {
        int bgX = (this.screenWidth - Settings.backgroundWidth) >> 1;
        int bgY = (this.screenHeight - Settings.backgroundHeight) >> 1;
        g.drawImage(images[4], bgX, bgY, 0);
        int footerY = this.screenHeight - Settings.footerHeight;
        g.drawImage(images[5], 0, footerY, 0);
        bgX = Settings.panelWidth >> 2;
        footerY = this.screenHeight - Settings.panelHeight - Settings.footerHeight + 1;
        g.drawImage(images[3], bgX, footerY, 0);
        // For difficulty 0 to 2, five lines are drawn 20 pixels apart, and the last two depend on
        // difficulty: 0 uses 45 and 46, 1 uses 43 and 44, 2 uses 41 and 42. Difficulty 3 skips all
        // five.
        String line4 = "";
        String line5 = "";
        if (BraveViaCanvas.difficulty == 0) {
            line4 = this.getString(45);
            line5 = this.getString(46);
        }

        if (BraveViaCanvas.difficulty == 1) {
            line4 = this.getString(43);
            line5 = this.getString(44);
        }

        if (BraveViaCanvas.difficulty == 2) {
            line4 = this.getString(41);
            line5 = this.getString(42);
        }

        if (BraveViaCanvas.difficulty != 3) {
            this.drawTextAt(g, 0, 20, this.getString(38), this.screenWidth, 1, 1);
            this.drawTextAt(g, 0, 40, this.getString(39), this.screenWidth, 1, 1);
            this.drawTextAt(g, 0, 60, this.getString(40), this.screenWidth, 1, 1);
            this.drawTextAt(g, 0, 80, line4, this.screenWidth, 1, 1);
            this.drawTextAt(g, 0, 100, line5, this.screenWidth, 1, 1);
        }

        String text;
        // Four more lines, to the right of the panel from y 125 down, are added for difficulty 1
        // always and for difficulty 2 only when gameType is 0.
        if (BraveViaCanvas.difficulty == 1) {
            text = this.getString(31);
            this.drawTextAt(g, Settings.panelWidth, 125, text, this.screenWidth - Settings.panelWidth, 1, 1);
            text = this.getString(32);
            this.drawTextAt(g, Settings.panelWidth, 145, text, this.screenWidth - Settings.panelWidth, 1, 1);
            text = this.getString(33);
            this.drawTextAt(g, Settings.panelWidth, 165, text, this.screenWidth - Settings.panelWidth, 1, 1);
            text = this.getString(34);
            this.drawTextAt(g, Settings.panelWidth, 185, text, this.screenWidth - Settings.panelWidth, 1, 1);
        }

        if (BraveViaCanvas.difficulty == 2 && BraveViaCanvas.gameType == 0) {
            text = this.getString(67);
            this.drawTextAt(g, Settings.panelWidth, 125, text, this.screenWidth - Settings.panelWidth, 1, 1);
            text = this.getString(68);
            this.drawTextAt(g, Settings.panelWidth, 145, text, this.screenWidth - Settings.panelWidth, 1, 1);
            text = this.getString(69);
            this.drawTextAt(g, Settings.panelWidth, 165, text, this.screenWidth - Settings.panelWidth, 1, 1);
            text = this.getString(70);
            this.drawTextAt(g, Settings.panelWidth, 185, text, this.screenWidth - Settings.panelWidth, 1, 1);
        }
    }

    /**
     * Draw help screen
     */
    public final void drawHelp(Graphics g) {
        int bgX = (this.screenWidth - Settings.backgroundWidth) >> 1;
        int bgY = (this.screenHeight - Settings.backgroundHeight) >> 1;
        g.drawImage(images[4], bgX, bgY, 0);
        int footerY = this.screenHeight - Settings.footerHeight;
        g.drawImage(images[5], 0, footerY, 0);
        bgX = Settings.panelWidth >> 2;
        footerY = this.screenHeight - Settings.panelHeight - Settings.footerHeight + 1;
        g.drawImage(images[3], bgX, footerY, 0);
        int boxX = this.screenWidth - Settings.sideBoxWidth;
        int boxY = 0;
        g.drawImage(images[6], boxX, boxY, 0);
        boxX = this.screenWidth - Settings.boardFrameWidth - ((Settings.sideBoxWidth - Settings.boardFrameWidth) >> 1) - 2;
        boxY = ((Settings.sideBoxHeight - Settings.boardFrameHeight) >> 1) + 1;
        g.drawImage(images[13], boxX, boxY, 0);
        // Only the counts for the current difficulty are read. With any other difficulty value
        // both strings stay empty.
        String playText = "";
        String hintText = "";
        if (BraveViaCanvas.difficulty == 0) {
            // Both strings are wrapped in dashes, and the play count is shown one lower than
            // stored.
            playText = playText + "-" + (BraveViaCanvas.playCounts[0] - 1) + "-";
            hintText = hintText + "-" + BraveViaCanvas.hintsUsed[0] + "-";
        }

        if (BraveViaCanvas.difficulty == 1) {
            playText = playText + "-" + (BraveViaCanvas.playCounts[1] - 1) + "-";
            hintText = hintText + "-" + BraveViaCanvas.hintsUsed[1] + "-";
        }

        if (BraveViaCanvas.difficulty == 2) {
            playText = playText + "-" + (BraveViaCanvas.playCounts[2] - 1) + "-";
            hintText = hintText + "-" + BraveViaCanvas.hintsUsed[2] + "-";
        }

        if (BraveViaCanvas.difficulty == 3) {
            playText = playText + "-" + (BraveViaCanvas.playCounts[3] - 1) + "-";
            hintText = hintText + "-" + BraveViaCanvas.hintsUsed[3] + "-";
        }

        // The column left of the side box holds the label, the play count, the literal HELPO and
        // the hint count, 20 pixels apart.
        boxX = this.screenWidth - Settings.sideBoxWidth;
        this.drawTextAt(g, 0, 10, this.getString(9), boxX, 1, 0);
        this.drawTextAt(g, 0, 30, playText, boxX, 1, 0);
        this.drawTextAt(g, 0, 50, "HELPO", boxX, 1, 0);
        this.drawTextAt(g, 0, 70, hintText, boxX, 1, 0);
        boxX = (Settings.panelWidth >> 2) + Settings.panelWidth;
        boxY = Settings.sideBoxHeight;

        // Each difficulty has its own four consecutive strings starting at 47, so difficulty 2
        // shows strings 55 to 58.
        for (int line = 0; line < 4; line++) {
            this.drawCenteredLine(g, boxX, boxY, this.screenWidth, this.screenHeight - Settings.footerHeight, this.getString(47 + line + BraveViaCanvas.difficulty * 4), line + 1, 4, 1);
        }
    }
}
