/*
 * Runs one round of a 13-by-13 colour-block puzzle. A 4-by-4 piece is moved, rotated and stamped
 * onto the board, each cell gets a mask of equal-valued neighbours, and solid one-coloured
 * rectangles of more than four cells are found from those masks, blinked for ten ticks and
 * removed. BraveViaCanvas.gameType picks the variant: 0 and 3 play a stored level with a fixed
 * piece list, hint path and tutorial; 1 starts from a randomly filled board that must be emptied
 * against a clock; 2 scores clears while a trail cursor crawls over the board. load does one setup
 * step per call and returns -2 until its last call returns -1 and sets phase 1; paint then moves
 * through phases 2 and 3, and only in phase 3 does tick drive updateGame. Board, edges and level
 * data are static, shared by the static loadLevel and the instance methods, and reset drops them
 * and writes progress through saveProgress.
 */
package BRAVEVIA;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InfoScene extends BaseScreen {
    /**
     * Clip limits on the 4x4 piece grid, as the half-open column range colStart..colEnd and row
     * range rowStart..rowEnd. canPlace and stampPiece skip grid cells outside them. Spawning
     * resets them to 0..4, and keepOnBoard narrows them to leave out grid cells that lie off the
     * 13x13 board.
     */
    int colStart;
    int colEnd;
    int rowStart;
    int rowEnd;
    /**
     * Screen position of the board's top-left pixel. drawBoard, drawClearing and drawScene
     * recompute it, and the piece, cursor, popup and HUD drawing add it to cell pixel offsets.
     */
    int boardX;
    int boardY;
    /**
     * boardDirty asks paint for one more drawBoard pass. fullRedraw asks for a white clear plus
     * drawBoard, and is set while a dialog page or the pause banner is shown so the following
     * paint wipes it.
     */
    boolean boardDirty;
    boolean fullRedraw;
    int phase = 0;
    int sceneId;
    /**
     * Round state as used here: 1 play, 2 clock expired, 3 ends the round through endRound, 4 ends
     * it through completeLevel, 5 hint auto-play via updateAutoPlay, 6 dialog or tutorial via
     * updateDialog. paint draws the wipe for 3 and 4 and the play screen otherwise.
     */
    int state;
    /**
     * Ticks the trail cursor waits between steps; load step 9 sets 12, 8, 4 or 4 for difficulty 0
     * to 3.
     */
    int cursorDelay;
    /**
     * Number of spawnPiece calls this round. Load step 11 already makes three, so in levels the
     * piece in play is list entry piecesUsed - 3.
     */
    int piecesUsed;
    static int levelPieceCount;
    /**
     * Read offset into the level resource while load step 10 parses it; it is then reset to 0 and
     * reused by spawnPiece as the index of the next piece byte in levelData.
     */
    static int dataPos;
    /**
     * Index into levelData of the next target triple; it starts just past the piece bytes and
     * moves on by three for each read in updateDialog and updateAutoPlay.
     */
    static int tutorialPos;
    /**
     * Set while a dialog is open; tick charges no time to the clock while it is set.
     */
    static boolean dialogActive;
    /**
     * levelDone and resultShown make completeLevel and endRound do their work once per round;
     * reset also skips counting an attempt when levelDone is set.
     */
    static boolean levelDone;
    static boolean resultShown;
    /**
     * Wall-clock time of the previous tick. Each tick charges the gap to timeLeftMs and then
     * stores the new time, so a stretch spent paused or in a dialog is never charged later.
     */
    long lastTime;
    /**
     * Remaining time in milliseconds. It can go below zero, while timeLeft, minutes and seconds
     * are derived from it with timeLeft clamped at 0.
     */
    int timeLeftMs;
    int timeLeft;
    int minutes;
    int seconds;
    /**
     * Milliseconds since the last spawn, summed by tick. Above 20000 the piece blinks faster and
     * the preview shakes; above 25000 updateGame forces a drop, a hint check or the end of a level
     * attempt.
     */
    int idleTime;
    static String levelName;
    /**
     * hintAvailable shows the hint icon and enables keyAction 12; hintUsed limits the hint to once
     * per load.
     */
    boolean hintAvailable;
    boolean hintUsed;
    /**
     * Cell the hint or tutorial steers the piece's grid origin to, already turned 0-based from the
     * stored value.
     */
    int targetX;
    int targetY;
    byte targetRotation;
    /**
     * Hint progress: 2 fetch the next target, 3 target waiting while the player plays, 4 compare
     * the player's piece with it, 5 move the piece there automatically, 6 matched so drop at once,
     * 7 arrived and waiting for a key, 8 go back to 2.
     */
    byte hintState;
    /**
     * Board cells at index row * 13 + column. 0 is empty, 1..4 a colour, a colour plus 0x40 is
     * marked for clearing, and -1..-6 are trail cursor tiles: -1 and -2 body pieces, -3..-6
     * corners.
     */
    static byte[] board;
    /**
     * Per-cell mask from updateEdges, 0..15, or -1 for an empty cell. Drawing uses it as the frame
     * index in a colour image, and findCorners reads rectangles from it.
     */
    static byte[] edges;
    /**
     * Pixel offset of cell n, 17 * n, for n = 0..17; also used as the source x of sprite and mask
     * frames, which reaches index 15.
     */
    static int[] pixelOffsets;
    /**
     * Row bases for the piece grid (4 * row) and the board (13 * row), so cell indexes need no
     * multiply.
     */
    static int[] pieceRows;
    static int[] boardRows;
    /**
     * Current level: levelPieceCount piece bytes, colour in the high nibble and shape in the low,
     * followed by one (x + 1, y + 1, rotation) triple per piece.
     */
    static byte[] levelData;
    /**
     * Number of nonzero colour cells. stampPiece, loadLevel and the clearing pass in updateEdges
     * keep it, and checkWin ends the round as won when it reaches 0.
     */
    static int filledCount;
    /**
     * Cells per colour 1..4 at index colour - 1; in mode 1 spawnPiece only deals colours whose
     * count is nonzero.
     */
    static byte[] colorCounts = { 0, 0, 0, 0 };
    static byte headerSize;
    /**
     * Set on winning mode 1 at difficulty 1, or on the mode 2 clock running out at difficulty 1;
     * saveProgress then zeroes matching entries in saveData[288..293].
     */
    static boolean timeTrialAward;
    static boolean scoreAttackAward;
    /**
     * Progress of the drawRoundEnd wipe; each call there adds three diagonals and animPhase cycles
     * the four colour images along them.
     */
    int frameCounter;
    int animPhase = 0;
    /**
     * Cell drawCursor must repaint from the backdrop on its next call, set when the returning
     * cursor removes a corner tile.
     */
    boolean clearTrail;
    int trailX;
    int trailY;
    /**
     * Head of the trail cursor and its step per move. cursorY -1 means it has not entered the
     * board; its first step with dy 1 lands on cell (0, 0).
     */
    int cursorX;
    int cursorY;
    int cursorDx;
    int cursorDy;
    /**
     * cursorTimer counts toward cursorDelay; cursorLength is the trail cells laid; cursorDir 0..3
     * means down, right, up, left; cursorReturning is 1 while the trail is eaten back after a
     * clear; cursorBacktrack is how many cells are still to eat; cursorTile is the body tile being
     * laid, -1 when moving vertically and -2 horizontally.
     */
    int cursorTimer;
    int cursorLength;
    int cursorDir;
    int cursorReturning;
    int cursorBacktrack;
    int cursorFrame;
    byte cursorTile;
    /**
     * Piece queue: current* is the piece after the one in play and next* the one after that;
     * spawnPiece shifts both one place, and the HUD previews both.
     */
    int currentColor;
    int currentShape;
    int nextColor;
    int nextShape;
    /**
     * Counts 0..3, one per tick; drawFalling derives the blink frame from it.
     */
    int blinkCounter;
    /**
     * Ticks left of a clear. findCorners sets 10 and updateGame counts down; on the tick it
     * reaches 1 updateEdges removes the marked cells. While it is nonzero drops, cursor steps and
     * the clock are held.
     */
    int clearTimer;
    /**
     * Multiplier of the mode 2 bonus, raised for each clear that follows straight on from the last
     * one and reset to 1 when a chain ends.
     */
    int combo;
    /**
     * boardChanged is set when a clear removes cells and makes updateGame look for a follow-on
     * rectangle; bonusFilled and lastBonusFilled record a bonus fill in this and the previous
     * chain step.
     */
    boolean boardChanged;
    boolean bonusFilled;
    boolean lastBonusFilled;
    /**
     * pieceDropped and pieceMoved make keepOnBoard run; a key code without a case in updateGame
     * clears both.
     */
    boolean pieceDropped;
    boolean pieceMoved;
    /**
     * Cleared by findCorners when a rectangle is found with allowSpawn false; updateGame then
     * spawns after the clear only if a chain ran or a bonus fill happened.
     */
    boolean spawnNext;
    int placedCount = 0;
    /**
     * Area of the smallest rectangle from the last findCorners scan, 65535 meaning none; bestColor
     * and the four inclusive cell bounds describe that rectangle.
     */
    int bestArea = 65535;
    byte bestColor = 0;
    int bestLeft = 0;
    int bestTop = 0;
    int bestRight = 0;
    int bestBottom = 0;
    /**
     * Points for the last clear from bonusTable; drawHud adds bonusPoints * combo to score when
     * the popup runs out.
     */
    int bonusPoints;
    int score;
    /**
     * Popup centre in board pixels and the number of paints it stays up.
     */
    int popupX;
    int popupY;
    int popupTimer;
    /**
     * Seconds taken to clear the board, 180 - timeLeft.
     */
    int finishTime;
    /**
     * Bonus per rectangle size, indexed by (height - 2) * 12 + (width - 2).
     */
    int[] bonusTable;
    /**
     * Piece in play as a 4x4 grid at index row * 4 + column, each cell 0 or the piece colour.
     * previousPiece, previousX and previousY are its copy from the start of the tick, used by
     * drawCurrent to repaint the cells it left.
     */
    byte[] piece;
    byte[] previousPiece;
    /**
     * Shape masks, 16 bytes per shape with 1 for a filled cell; rotations holds 64 bytes per
     * shape, 16 per quarter turn.
     */
    byte[] shapes;
    byte[] rotations;
    /**
     * Last value from nextRandom, refreshed each updateGame tick and read by spawnPiece and
     * fillBoard.
     */
    int randomValue;
    int pieceX;
    int pieceY;
    /**
     * Quarter turns 0..3 applied to shape shapeIndex; pieceX and pieceY are the board cell under
     * the grid's top-left corner and may be negative.
     */
    int rotation;
    int shapeIndex;
    int pieceColor;
    int previousX;
    int previousY;
    /**
     * Step the next load call runs.
     */
    int loadStep = 0;

    /**
     * sceneId 19 or 20 makes showIntro start the tutorial, and tutorial step 63 picks the next
     * scene from it.
     */
    public InfoScene(int sceneId) {
        this.sceneId = sceneId;
    }

    /**
     * Each call runs one step and returns -2; the call with loadStep 13 sets phase 1 and hudFlags
     * 3 and returns -1. Steps 2, 6 and 12 do nothing. Later steps lean on earlier ones: step 3
     * builds images[2] that step 4 measures, step 5 sets the dialog size that step 8 lays out text
     * with, and step 9 allocates the board that steps 10 and 11 fill.
     */
    public final int load() {
        shapes = com.ulysseo.mad.ResourceLoader.loadBytes(9);
        rotations = com.ulysseo.mad.ResourceLoader.loadBytes(10);
        boardDirty = true;
        fullRedraw = false;
        int result = -2;
        switch (loadStep) {
        case 0:
            System.gc();
            break;
        case 1: {
            piece = new byte[16];
            previousPiece = new byte[16];
            byte[] data = com.ulysseo.mad.ResourceLoader.loadBytes(12);
            // Two big-endian bytes per entry, masked to 16 bits: bytes 0x01 and 0xF4 give 256 +
            // 244 = 500, and a high byte read as negative still ends up in 0..65535.
            int count = data.length >> 1;
            bonusTable = new int[count];
            for (int index = 0; index < count; index++)
                bonusTable[index] = (data[index << 1] << 8) + (data[(index << 1) + 1] & 0xff) & 0xffff;
            break;
        }
        case 2:
        case 6:
        case 12:
            break;
        case 3: {
            dialogActive = false;
            Image background = null;
            // The backdrop depends on mode, and in modes 0 and 3 on difficulty; the overlay is
            // drawn over it into images[2], a mutable image of the backdrop's size. Drawing erases
            // a cell by copying the 17x17 region at the same offset out of images[2], so it serves
            // as the clean board everywhere.
            if (BraveViaCanvas.gameType == 2)
                background = com.ulysseo.mad.ResourceLoader.loadImage(50);
            if (BraveViaCanvas.gameType == 1)
                background = com.ulysseo.mad.ResourceLoader.loadImage(50);
            if (BraveViaCanvas.gameType == 0 || BraveViaCanvas.gameType == 3) {
                if (BraveViaCanvas.difficulty == 0)
                    background = com.ulysseo.mad.ResourceLoader.loadImage(51);
                if (BraveViaCanvas.difficulty == 1)
                    background = com.ulysseo.mad.ResourceLoader.loadImage(52);
                if (BraveViaCanvas.difficulty == 2)
                    background = com.ulysseo.mad.ResourceLoader.loadImage(53);
                if (BraveViaCanvas.difficulty == 3)
                    background = com.ulysseo.mad.ResourceLoader.loadImage(53);
            }
            Image overlay = com.ulysseo.mad.ResourceLoader.loadImage(55);
            images[2] = Image.createImage(background.getWidth(), background.getHeight());
            Graphics canvas = images[2].getGraphics();
            canvas.drawImage(background, 0, 0, 0);
            canvas.drawImage(overlay, 0, 0, 0);
            break;
        }
        case 4:
            // The on-screen board size is taken from this image, and drawBoard, drawScene and
            // drawHud lay out from these values.
            Settings.boardWidth = images[2].getWidth();
            Settings.boardHeight = images[2].getHeight();
            // Colour c is drawn from images[4 + c]: drawBoard, drawFalling and drawBlocks all
            // index it that way, so these four slots must stay in colour order.
            loadImage(5, 65);
            loadImage(6, 66);
            loadImage(8, 67);
            loadImage(7, 68);
            break;
        case 5:
            // images[9] holds the trail sprites; the column is picked by -tile - 1 and the row by
            // cursorFrame.
            loadImage(9, 69);
            loadImage(3, 54);
            Settings.hudWidth = images[3].getWidth();
            Settings.hudHeight = images[3].getHeight();
            loadImage(4, 54);
            // These two fields are passed as the text box size to every layoutText call, so they
            // must be set before showIntro runs in step 8.
            BraveViaCanvas.dialogWidth = Settings.boardWidth;
            BraveViaCanvas.dialogHeight = Settings.boardHeight;
            break;
        case 7:
            loadImage(16, 64);
            Settings.spriteWidth = images[16].getWidth();
            Settings.spriteHeight = images[16].getHeight();
            loadImage(10, 60);
            Settings.clockWidth = images[10].getWidth();
            Settings.clockHeight = images[10].getHeight();
            loadImage(11, 45);
            loadImage(12, 74);
            Settings.hintWidth = images[12].getWidth();
            Settings.hintHeight = images[12].getHeight();
            System.gc();
            break;
        case 8:
            // showIntro may switch to gameType 0 and level 66, which step 10 then loads. It must
            // therefore run before any level data is read.
            showIntro();
            break;
        case 9:
            piecesUsed = 0;
            // 169 = 13 * 13 cells.
            board = new byte[169];
            edges = new byte[169];
            // Both seed values are the low byte of the current time.
            seed((byte)System.currentTimeMillis(), (byte)System.currentTimeMillis());
            colorCounts[0] = 0;
            colorCounts[1] = 0;
            colorCounts[2] = 0;
            colorCounts[3] = 0;
            colStart = 0;
            colEnd = 4;
            rowStart = 0;
            rowEnd = 4;
            pieceX = 6;
            pieceY = 6;
            rotation = 0;
            shapeIndex = 0;
            pieceColor = 0;
            blinkCounter = 0;
            clearTimer = 0;
            combo = 1;
            boardChanged = false;
            spawnNext = true;
            bonusFilled = false;
            pieceDropped = true;
            pieceMoved = true;
            filledCount = 0;
            cursorX = 0;
            cursorY = -1;
            cursorTimer = 0;
            cursorDx = 0;
            cursorDy = 1;
            cursorLength = 0;
            cursorReturning = 0;
            cursorBacktrack = 0;
            cursorFrame = 0;
            cursorTile = -1;
            clearTrail = false;
            hintAvailable = false;
            hintUsed = false;
            levelDone = false;
            resultShown = false;
            if (BraveViaCanvas.difficulty == 0)
                cursorDelay = 12;
            if (BraveViaCanvas.difficulty == 1)
                cursorDelay = 8;
            if (BraveViaCanvas.difficulty == 2)
                cursorDelay = 4;
            if (BraveViaCanvas.difficulty == 3)
                cursorDelay = 4;
            // Lookups reach index 15 for edge frames and 13 for a full-width rectangle.
            pixelOffsets = new int[18];
            for (int index = 0; index <= 17; index++)
                pixelOffsets[index] = 17 * index;
            pieceRows = new int[5];
            for (int index = 0; index <= 4; index++)
                pieceRows[index] = 4 * index;
            boardRows = new int[14];
            for (int index = 0; index <= 13; index++)
                boardRows[index] = 13 * index;
            // Queue placeholders: colour 1 or 2 from bit 7 and shape 0..7 from the low three bits,
            // which % 8 leaves unchanged. In levels step 11 pushes them out before play starts.
            currentColor = (nextRandom() >> 7 & 1) + 1;
            currentShape = (nextRandom() & 7) % 8;
            nextColor = (nextRandom() >> 7 & 1) + 1;
            nextShape = (nextRandom() & 7) % 8;
            break;
        case 10:
            switch (BraveViaCanvas.gameType) {
            case 0:
            case 3: {
                // loadLevel fills the board from the packed cell data using the 1-based
                // currentLevel; the record parsed below gives the level's name and piece list.
                loadLevel(BraveViaCanvas.currentLevel);
                byte[] data = com.ulysseo.mad.ResourceLoader.loadBytes(14);
                headerSize = data[0];
                dataPos = 0;
                // The record lengths stored from index 4 are summed for every level below
                // currentLevel, then the header is skipped. The lengths are signed bytes.
                for (int level = 0; level < BraveViaCanvas.currentLevel; level++)
                    dataPos += data[level + 1 + 3];
                // With currentLevel 2, data[4] = 10, data[5] = 12 and headerSize 20, dataPos
                // becomes 10 + 12 + 20 + 4 = 46.
                dataPos += headerSize + 4;
                levelName = "";
                // The record is a zero-terminated name, one char per byte, then a count byte,
                // count piece bytes and three times count target bytes.
                while (data[dataPos] != 0)
                    levelName = levelName + (char) data[dataPos++];
                dataPos++;
                levelPieceCount = data[dataPos];
                levelData = new byte[levelPieceCount * 4];
                for (int index = 0; index < levelPieceCount; index++)
                    levelData[index] = data[dataPos + index + 1];
                // Target bytes are copied right after the piece bytes, so levelData is packed with
                // no gap.
                for (int index = 0; index < levelPieceCount * 3; index++)
                    levelData[index + levelPieceCount] = data[dataPos + levelPieceCount + index + 1];
                dataPos = 0;
                tutorialPos = levelPieceCount;
                break;
            }
            case 1:
                // The board is emptied before fillBoard; step 9 already zeroed colorCounts and
                // filledCount to match.
                for (int x = 0; x < 13; x++) {
                    for (int y = 0; y < 13; y++)
                        board[y * 13 + x] = 0;
                }
                fillBoard();
                break;
            case 2:
                for (int x = 0; x < 13; x++) {
                    for (int y = 0; y < 13; y++)
                        board[y * 13 + x] = 0;
                }
                break;
            default:
                break;
            }
            break;
        // Three spawns run the queue through: in levels the first two use the step 9 placeholders,
        // and after the third the piece in play is list entry 0, current* entry 1 and next* entry
        // 2, with piecesUsed at 3.
        case 11:
            spawnPiece();
            spawnPiece();
            spawnPiece();
            // Gives masks to any cells the level or fillBoard left before play starts.
            updateEdges();
            decodeEntries(16);
            frameCounter = 0;
            hintState = 2;
            bonusPoints = 0;
            popupTimer = 0;
            score = 0;
            BraveViaCanvas.paused = 0;
            timeTrialAward = false;
            scoreAttackAward = false;
            lastTime = System.currentTimeMillis();
            if (BraveViaCanvas.gameType == 2) {
                // Mode 2 gets 300 seconds, the others 180; checkWin measures finishTime against
                // 180.
                timeLeftMs = 300000;
            } else {
                timeLeftMs = 180000;
            }
            timeLeft = timeLeftMs / 1000;
            minutes = timeLeft / 60;
            seconds = timeLeft % 60;
            lastTime = System.currentTimeMillis();
            keyAction = 0;
            redraw = 1;
            break;
        default:
            phase = 1;
            BraveViaCanvas.hudFlags = 3;
            result = -1;
            break;
        }
        loadStep++;
        return result;
    }

    /**
     * Counts an attempt when a mode 0 round is left before completeLevel ran and not from state 6,
     * then drops the static arrays, clears text and saves. Any use of board, edges or levelData
     * afterwards needs a new load.
     */
    public final void reset() {
        BraveViaCanvas.hudFlags = 0;
        if (BraveViaCanvas.gameType == 0 && !levelDone && state != 6)
            countAttempt();
        levelData = null;
        board = null;
        edges = null;
        clearText();
        saveProgress();
        super.reset();
    }

    /**
     * Loads the stored record into saveData through the current scene's restore, overwrites the
     * progress fields from the BraveViaCanvas arrays with one writeBits call each, and hands the
     * record back to persist. Fields not written here keep their stored values.
     */
    public final void saveProgress() {
        BraveViaCanvas.getScene().restore(saveData);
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
        // When an award was earned, each entry of saveData[288..293] equal to 20, or 23 for the
        // mode 2 award, is set to 0 before the record is stored.
        if (timeTrialAward)
            for (int index = 0; index < 6; index++) {
                if (saveData[288 + index] == 20)
                    saveData[288 + index] = 0;
            }
        if (scoreAttackAward)
            for (int index = 0; index < 6; index++) {
                if (saveData[288 + index] == 23)
                    saveData[288 + index] = 0;
            }
        BraveViaCanvas.getScene().persist(saveData);
    }

    /**
     * Runs only in phase 3. keyAction 13 flips the pause flag. The gap since the last tick is
     * charged to the clock unless a clear, the pause or a dialog is running; lastTime is refreshed
     * either way.
     */
    public final void tick() {
        if (phase == 3) {
            if (keyAction == 13) {
                BraveViaCanvas.paused = 1 - BraveViaCanvas.paused;
                redraw = 1;
            }
            long elapsed = System.currentTimeMillis() - lastTime;
            if (clearTimer != 0 || BraveViaCanvas.paused == 1 || dialogActive)
                elapsed = 0L;
            timeLeftMs = (int)(timeLeftMs - elapsed);
            timeLeft = timeLeftMs / 1000;
            if (timeLeft < 0)
                timeLeft = 0;
            minutes = timeLeft / 60;
            seconds = timeLeft % 60;
            lastTime = System.currentTimeMillis();
            // During auto-play or while a hint target waits, idleTime is cut back so it holds no
            // more than this tick's gap.
            if (state == 5 || hintState == 3)
                idleTime = 0;
            idleTime = (int)(idleTime + elapsed);
            updateGame();
        }
    }

    /**
     * In phase 3 fullRedraw or boardDirty redraw the whole board; states 3 and 4 draw the
     * end-of-round wipe with a text id chosen by mode, and every other state draws the play screen
     * through drawScene.
     */
    public final void paint(Graphics graphics) {
        // Phases: load sets 1, the first paint moves to 2, and the next paint clears the screen
        // once and enters 3. Only in phase 3 do tick and normal drawing run.
        if (phase == 2) {
            phase++;
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
        }
        if (phase == 3) {
            if (fullRedraw) {
                fullRedraw = false;
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                drawBoard(graphics);
            }
            if (boardDirty) {
                boardDirty = false;
                drawBoard(graphics);
            }
            switch (state) {
            // The text id goes to drawRoundEnd, which in modes 1 and 2 also shows the id after it.
            case 3:
                if (BraveViaCanvas.gameType == 2)
                    drawRoundEnd(graphics, 20);
                if (BraveViaCanvas.gameType == 1)
                    drawRoundEnd(graphics, 16);
                if (BraveViaCanvas.gameType == 0 || BraveViaCanvas.gameType == 3) {
                    drawRoundEnd(graphics, 12);
                    break;
                }
                break;
            case 4:
                if (BraveViaCanvas.gameType == 2)
                    drawRoundEnd(graphics, 18);
                if (BraveViaCanvas.gameType == 1)
                    drawRoundEnd(graphics, 14);
                if (BraveViaCanvas.gameType == 0 || BraveViaCanvas.gameType == 3) {
                    drawRoundEnd(graphics, 11);
                    break;
                }
                break;
            default:
                drawScene(graphics);
                break;
            }
            BraveViaCanvas.saveHudFlags();
            BraveViaCanvas.drawLevelFrame(graphics);
        }
        if (phase == 1)
            phase++;
    }

    // Each cell of a level is packed as 3 bits, column by column.
    public static final void loadLevel(int level) {
        // Each level takes 169 cells of 3 bits, so level 1 starts at bit 0 and level 2 at bit 507.
        int offset = (level - 1) * 13 * 13;
        filledCount = 0;
        byte[] bits = com.ulysseo.mad.ResourceLoader.loadBytes(15);
        int bitPos = offset * 3;
        for (int x = 0; x < 13; x++) {
            int cell = x;
            for (int y = 0; y < 13; y++) {
                int value = 0;
                int pos = bitPos;
                for (int bit = 1; bit <= 3; bit++) {
                    // Bits are read most significant first: for pos 10, byteIndex is 1 and the bit
                    // is shifted down by 7 - 2 = 5; the first of the three bits weighs 4 and the
                    // last 1.
                    int byteIndex = pos >> 3;
                    value += (bits[byteIndex] >> 7 - (pos - (byteIndex << 3)) & 1) << 3 - bit;
                    pos++;
                }
                // The cell index grows by 13 per y, so consecutive values fill a column top to
                // bottom. colorCounts is only added to here, relying on load step 9 having zeroed
                // it.
                board[cell] = (byte) value;
                if (value != 0) {
                    filledCount++;
                    colorCounts[value - 1]++;
                }
                bitPos += 3;
                cell += 13;
            }
        }
    }

    /**
     * Stamps random pieces on a 3-cell grid of origins until placedCount reaches 13 at difficulty
     * 0 or 26 otherwise, skipping origins where canPlace fails. Origins run (3,0), (6,0), (9,0),
     * (0,3), (3,3) and on; once y reaches 12 it wraps to (0,0). With origins at most 9 the 4x4
     * grid stays on the board, so the clip limits stay at 0..4.
     */
    public final void fillBoard() {
        int x = 0;
        int y = 0;
        int target;
        if (BraveViaCanvas.difficulty == 0) {
            target = 13;
        } else {
            target = 26;
        }
        while (placedCount < target) {
            if ((x += 3) >= 12) {
                x = 0;
                y += 3;
            }
            if (y >= 12) {
                x = 0;
                y = 0;
            }
            pieceX = x;
            pieceY = y;
            colStart = 0;
            colEnd = 4;
            rowStart = 0;
            rowEnd = 4;
            // Rotates once, forward, only when randomValue is even.
            if ((randomValue & 1) == 0)
                rotatePiece(randomValue & 1);
            if (canPlace()) {
                stampPiece();
                updateEdges();
                // A rectangle formed by chance is marked here and starts a clear; further
                // findCorners calls return at once until that clear has run during play.
                findCorners(true);
                updateEdges();
                placedCount++;
            }
            // The rest of the loop repeats spawnPiece's queue shift inline, with colour from bits
            // 5 and 6: for randomValue 90, 90 >> 5 = 2, so 2 % 2 + 1 gives colour 1 at
            // difficulties 0, 1 and 3 and 2 % 3 + 1 gives colour 3 at difficulty 2; the shape is
            // 90 & 7 = 2.
            randomValue = nextRandom() & 0x7f;
            colStart = 0;
            colEnd = 4;
            rowStart = 0;
            rowEnd = 4;
            pieceX = 6;
            pieceY = 6;
            rotation = 0;
            int colorRange = 2;
            if (BraveViaCanvas.difficulty == 2)
                colorRange = 3;
            int color = this.currentColor;
            int shape = this.currentShape;
            this.currentColor = nextColor;
            this.currentShape = nextShape;
            nextColor = (randomValue >> 5) % colorRange + 1;
            nextShape = (randomValue & 7) % 8;
            colStart = 0;
            colEnd = 4;
            rowStart = 0;
            rowEnd = 4;
            pieceX = 6;
            pieceY = 6;
            rotation = 0;
            shapeIndex = shape;
            pieceColor = color;
            int base = shape * 16;
            for (int cell = 0; cell < 16; cell++) {
                if (shapes[base + cell] == 1) {
                    piece[cell] = (byte) color;
                } else {
                    piece[cell] = 0;
                }
            }
        }
    }

    /**
     * Draws the backdrop and each non-empty cell: trail tiles from images[9], plain colours from
     * their colour image at the frame given by the cell's mask, and marked cells as colour on odd
     * clearTimer values and backdrop on even ones. Empty cells get edges -1 here.
     */
    public final void drawBoard(Graphics graphics) {
        // Centres the board horizontally and the board plus HUD vertically, the +1 and -1
        // cancelling: a 208-pixel screen with a 150-pixel board and 40-pixel HUD gives boardY = 9.
        boardX = screenWidth - Settings.boardWidth >> 1;
        boardY = screenHeight + 1 - Settings.boardHeight - Settings.hudHeight - 1 >> 1;
        graphics.drawImage(images[2], boardX, boardY, 0);
        int x = 0;
        int px = 0;
        while (x < 13) {
            int y = 0;
            int offset = 0;
            int py = 0;
            while (y < 13) {
                int tile = board[offset + x];
                byte edge = edges[offset + x];
                if (tile != 0) {
                    if (tile < 0) {
                        com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[9], pixelOffsets[-tile - 1], pixelOffsets[cursorFrame], 17, 17, 0, px + boardX, py + boardY, 0);
                    } else {
                        tile--;
                        // For a marked cell tile - 1 has bit 6 set and its low six bits give
                        // colour - 1: board value 67 for colour 3 becomes 66, and 66 & 0x3f = 2.
                        if (tile >> 6 == 0) {
                            com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[5 + tile], pixelOffsets[edge], 0, 17, 17, 0, px + boardX, py + boardY, 0);
                        } else {
                            int color = tile & 0x3f;
                            if ((clearTimer & 1) == 1) {
                                com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[5 + color], pixelOffsets[edge], 0, 17, 17, 0, px + boardX, py + boardY, 0);
                            } else {
                                com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[2], px, py, 17, 17, 0, px + boardX, py + boardY, 0);
                            }
                        }
                    }
                } else {
                    edges[offset + x] = -1;
                }
                y++;
                offset += 13;
                py += 17;
            }
            x++;
            px += 17;
        }
    }

    /**
     * Repaints only marked cells, switching between colour and backdrop with clearTimer's parity
     * so they blink; drawScene calls it on each paint while a clear runs instead of a full
     * drawBoard.
     */
    public final void drawClearing(Graphics graphics) {
        boardX = screenWidth - Settings.boardWidth >> 1;
        boardY = screenHeight + 1 - Settings.boardHeight - Settings.hudHeight - 1 >> 1;
        int x = 0;
        int px = 0;
        while (x < 13) {
            int y = 0;
            int offset = 0;
            int py = 0;
            while (y < 13) {
                int tile = board[offset + x];
                byte edge = edges[offset + x];
                if (tile != 0) {
                    if (tile >= 0) {
                        tile--;
                        if (tile >> 6 != 0) {
                            int color = tile & 0x3f;
                            if ((clearTimer & 1) == 1) {
                                com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[5 + color], pixelOffsets[edge], 0, 17, 17, 0, px + boardX, py + boardY, 0);
                            } else {
                                com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[2], px, py, 17, 17, 0, px + boardX, py + boardY, 0);
                            }
                        }
                    }
                } else {
                    edges[offset + x] = -1;
                }
                y++;
                offset += 13;
                py += 17;
            }
            x++;
            px += 17;
        }
    }

    /**
     * On the tick a mode 2 clear finishes removing cells (clearTimer 1), a square rectangle of
     * area 25 or more has its inner cells refilled with its colour, just after updateEdges emptied
     * them in the same tick. For bounds x 2..6 and y 3..7 the cells x 3..5, y 4..6 become
     * bestColor. bonusFilled then keeps the resulting clear from raising combo.
     */
    public final void tryBonusFill() {
        bonusFilled = false;
        if (clearTimer == 1 && bestArea >= 25 && bestRight - bestLeft == bestBottom - bestTop) {
            bonusFilled = true;
            for (int x = bestLeft + 1; x < bestRight; x++) {
                int y = bestTop + 1;
                int offset = boardRows[bestTop + 1];
                while (y < bestBottom) {
                    board[offset + x] = bestColor;
                    y++;
                    offset += 13;
                }
            }
        }
    }

    // Computes for every cell a mask of same-colored neighbours (1 up, 2 right, 4 down, 8 left).
    public final void updateEdges() {
        // Whole byte values are compared, so marked cells only join marked cells of the same
        // colour and trail tiles only match equal trail tiles; trail cells keep their old edges
        // entry. A cell with its equal to the right and below gets 2 + 4 = 6, the top-left pattern
        // findCorners looks for.
        for (int x = 0; x < 13; x++) {
            int y = 0;
            int offset = 0;
            while (y < 13) {
                int tile;
                if ((tile = board[offset + x]) != 0) {
                    int up = 0;
                    int down = 0;
                    int left = 0;
                    int right = 0;
                    if (y > 0 && tile == board[offset - 13 + x])
                        up = 1;
                    if (y < 12 && tile == board[offset + 13 + x])
                        down = 1;
                    if (x > 0 && tile == board[offset + (x - 1)])
                        left = 1;
                    if (x < 12 && tile == board[offset + (x + 1)])
                        right = 1;
                    int mask = up + (right << 1) + (down << 2) + (left << 3);
                    if (tile >= 0) {
                        tile--;
                        if (tile >> 6 == 0) {
                            edges[offset + x] = (byte) mask;
                        } else if (clearTimer == 1) {
                            byte color = (byte)(board[offset + x] & 0x3f);
                            board[offset + x] = 0;
                            filledCount--;
                            colorCounts[color - 1]--;
                            boardChanged = true;
                        } else {
                            edges[offset + x] = (byte) mask;
                        }
                    }
                } else {
                    edges[offset + x] = -1;
                }
                y++;
                offset += 13;
            }
        }
    }

    /**
     * Makes the queued current piece the one in play, moves next up to current and deals a new
     * next: in levels from levelData, or colour 0 and shape 0 once the list is used up, which
     * gives an empty piece; in mode 1 a colour still on the board and shape 0..6; in mode 2 colour
     * 1 or 2 and shape 0..7. The piece is rebuilt from its shape mask at cell (6, 6), unrotated
     * and unclipped.
     */
    public final void spawnPiece() {
        int color = this.currentColor;
        int shape = this.currentShape;
        this.currentColor = nextColor;
        this.currentShape = nextShape;
        switch (BraveViaCanvas.gameType) {
        case 0:
        case 3:
            if (piecesUsed >= levelPieceCount) {
                nextColor = 0;
                nextShape = 0;
            } else {
                // A piece byte 0x23 gives colour 2 and shape 3.
                nextColor = levelData[dataPos] >> 4 & 0xf;
                nextShape = levelData[dataPos++] & 0xf;
            }
            piecesUsed++;
            break;
        case 1: {
            int count = 0;
            // Present colours are packed to the front of colors: with randomValue & 7 = 5 and two
            // colours present, 5 % 2 picks colors[1].
            byte[] colors = { 1, 2, 3, 4 };
            for (int index = 0; index < 4; index++) {
                if (colorCounts[index] != 0) {
                    colors[count] = (byte)(index + 1);
                    count++;
                }
            }
            nextColor = colors[(randomValue & 7) % count];
            randomValue = nextRandom();
            nextShape = (randomValue & 7) % 7;
            break;
        }
        case 2:
            nextColor = (randomValue >> 7 & 1) + 1;
            randomValue = nextRandom();
            nextShape = (randomValue & 7) % 8;
            break;
        default:
            break;
        }
        colStart = 0;
        colEnd = 4;
        rowStart = 0;
        rowEnd = 4;
        pieceX = 6;
        pieceY = 6;
        rotation = 0;
        shapeIndex = shape;
        pieceColor = color;
        int base = shape * 16;
        for (int cell = 0; cell < 16; cell++) {
            if (shapes[base + cell] == 1) {
                piece[cell] = (byte) color;
            } else {
                piece[cell] = 0;
            }
        }
        // The flags make keepOnBoard run on the new piece, and the idle timer restarts.
        pieceMoved = true;
        pieceDropped = true;
        idleTime = 0;
    }

    public final boolean canPlace() {
        for (int col = this.colStart; col < colEnd; col++) {
            for (int row = rowStart; row < rowEnd; row++) {
                byte cell;
                byte tile;
                // A piece may cover a different color, but not the same color or a trail tile.
                // Only rows and columns inside the clip limits are checked; keepOnBoard keeps the
                // occupied cells inside them.
                if ((cell = piece[pieceRows[row] + col]) != 0 && ((tile = board[boardRows[row + pieceY] + col + pieceX]) == cell || tile < 0))
                    return false;
            }
        }
        return true;
    }

    /**
     * Writes the piece colour into each occupied cell inside the clip limits. An empty target adds
     * to filledCount and its colour count; a covered colour moves one count from the old colour to
     * the new, leaving filledCount as it was. Old values are expected to be 0 or a colour 1..4,
     * since colorCounts is indexed by them. Mode 2 scores 30 per stamp.
     */
    public final void stampPiece() {
        for (int col = this.colStart; col < colEnd; col++) {
            for (int row = rowStart; row < rowEnd; row++) {
                if (piece[pieceRows[row] + col] != 0) {
                    int index = boardRows[row + pieceY] + col + pieceX;
                    byte old = board[index];
                    byte color = piece[pieceRows[row] + col];
                    if (old == 0) {
                        filledCount++;
                        colorCounts[color - 1]++;
                    } else {
                        colorCounts[old - 1]--;
                        colorCounts[color - 1]++;
                    }
                    board[index] = piece[pieceRows[row] + col];
                    boardDirty = true;
                }
            }
        }
        if (BraveViaCanvas.gameType == 2)
            score += 30;
    }

    /**
     * Direction 1 turns back and any other value forward, wrapping with & 3 so 0 back gives 3. The
     * grid is rebuilt in pieceColor from the 16-byte block at shapeIndex * 64 + rotation * 16;
     * position and clip limits are left to keepOnBoard, and the board is not consulted.
     */
    public final void rotatePiece(int direction) {
        if (direction == 1) {
            rotation = rotation - 1 & 3;
        } else {
            rotation = rotation + 1 & 3;
        }
        pieceMoved = true;
        int base = shapeIndex * 4 * 16;
        for (int col = 0; col < 4; col++) {
            int row = 0;
            int offset = 0;
            while (row < 4) {
                if (rotations[base + (rotation << 4) + offset + col] != 0) {
                    piece[offset + col] = (byte) pieceColor;
                } else {
                    piece[offset + col] = 0;
                }
                row++;
                offset += 4;
            }
        }
    }

    /**
     * Direction 1 is up, 2 down, 3 left, 4 right. The grid origin may reach -3, leaving only its
     * last row or column over the board, or 12, leaving only its first; keepOnBoard then pulls
     * occupied cells back in.
     */
    public final void movePiece(int direction) {
        switch (direction) {
        case 1:
            if (pieceY > -3) {
                pieceY--;
                pieceMoved = true;
                return;
            }
            break;
        case 2:
            if (pieceY < 12) {
                pieceY++;
                pieceMoved = true;
                return;
            }
            break;
        case 3:
            if (pieceX > -3) {
                pieceX--;
                pieceMoved = true;
            }
            break;
        case 4:
            if (pieceX < 12) {
                pieceX++;
                pieceMoved = true;
                return;
            }
            break;
        default:
            break;
        }
    }

    // Keeps the occupied cells of the piece inside the board.
    public final void keepOnBoard() {
        // The limits set first mark grid rows and columns that lie off the board: pieceX -2 gives
        // colStart 2, pieceX 10 gives colEnd 3. Each off-board column or row holding a cell moves
        // the piece one step inward, then the limits are set again. With pieceX -2, column 0 empty
        // and column 1 occupied, there is one shift to pieceX -1 and colStart becomes 1.
        if (!pieceMoved)
            return;
        if (pieceY <= 0)
            rowStart = -pieceY;
        if (pieceX <= 0)
            colStart = -pieceX;
        if (pieceY > 8)
            rowEnd = 13 - pieceY;
        if (pieceX > 8)
            colEnd = 13 - pieceX;
        int leftShift = 0;
        int rightShift = 0;
        int bottomShift = 0;
        int topShift = 0;
        for (int col = 0; col < colStart; col++) {
            int row = 0;
            int offset = 0;
            while (row < 4) {
                if (piece[offset + col] != 0) {
                    leftShift++;
                    break;
                }
                row++;
                offset += 4;
            }
        }
        pieceX += leftShift;
        for (int col = 3; col >= colEnd; col--) {
            int row = 0;
            int offset = 0;
            while (row < 4) {
                if (piece[offset + col] != 0) {
                    rightShift++;
                    break;
                }
                row++;
                offset += 4;
            }
        }
        pieceX -= rightShift;
        int row = 0;
        int offset = 0;
        while (row < rowStart) {
            for (int col = 0; col < 4; col++) {
                if (piece[offset + col] != 0) {
                    topShift++;
                    break;
                }
            }
            row++;
            offset += 4;
        }
        pieceY += topShift;
        for (int lowerRow = 3; lowerRow >= rowEnd; lowerRow--) {
            for (int col = 0; col < 4; col++) {
                if (piece[pieceRows[lowerRow] + col] != 0) {
                    bottomShift++;
                    break;
                }
            }
        }
        pieceY -= bottomShift;
        if (pieceY <= 0)
            rowStart = -pieceY;
        if (pieceX <= 0)
            colStart = -pieceX;
        if (pieceY > 8)
            rowEnd = 13 - pieceY;
        if (pieceX > 8)
            colEnd = 13 - pieceX;
    }

    // Looks for the smallest closed one-colored rectangle outlined on the board and marks it for clearing.
    public final void findCorners(boolean allowSpawn) {
        // Masks read: 6 top-left, 14 top edge, 12 top-right, 7 left edge, 3 bottom-left, 9
        // bottom-right, 13 right edge, 11 bottom edge, 15 inside. A block passes only when it is
        // solid in one value and no equal cell touches it from outside, since such a neighbour
        // adds a bit.
        int right = 0;
        int bottomOffset = 0;
        int bottom = 0;
        // During a clear it returns at once, so the marks and best bounds stay until the clear
        // ends.
        if (clearTimer != 0)
            return;
        bestArea = 65535;
        this.bestLeft = 0;
        bestTop = 0;
        bestRight = 0;
        bestBottom = 0;
        // The scan goes column by column and a later block replaces the best only when strictly
        // smaller, so on equal areas the first found in that order wins.
        for (int x = 0; x < 13; x++) {
            int y = 0;
            int offset = 0;
            while (y < 13) {
                if (edges[offset + x] == 6) {
                    int valid = 1;
                    int left = x;
                    int top = y;
                    for (int cx = x + 1; cx < 13; cx++) {
                        if (edges[offset + cx] != 14) {
                            if (edges[offset + cx] == 12) {
                                right = cx;
                                break;
                            }
                            valid = 0;
                        }
                    }
                    int cy = y + 1;
                    int rowOffset = boardRows[y + 1];
                    while (cy < 13) {
                        if (edges[rowOffset + x] != 7) {
                            if (edges[rowOffset + x] == 3) {
                                bottom = cy;
                                bottomOffset = rowOffset;
                                break;
                            }
                            valid = 0;
                        }
                        cy++;
                        rowOffset += 13;
                    }
                    if (edges[bottomOffset + right] != 9)
                        valid = 0;
                    int sideY = top + 1;
                    int sideOffset = boardRows[top + 1];
                    while (sideY < bottom) {
                        if (edges[sideOffset + right] != 13)
                            valid = 0;
                        sideY++;
                        sideOffset += 13;
                    }
                    for (int sideX = left + 1; sideX < right; sideX++) {
                        if (edges[bottomOffset + sideX] != 11)
                            valid = 0;
                    }
                    for (int innerX = left + 1; innerX < right; innerX++) {
                        int innerY = top + 1;
                        int innerOffset = boardRows[top + 1];
                        while (innerY < bottom) {
                            if (edges[innerOffset + innerX] != 15)
                                valid = 0;
                            innerY++;
                            innerOffset += 13;
                        }
                    }
                    int area;
                    // The area must exceed 4, so a 2x2 block does not count and 2x3 is the
                    // smallest; a top-left cell with 0x40 set belongs to a block already being
                    // cleared.
                    if (valid == 1 && (area = (right - left + 1) * (bottom - top + 1)) > 4 && (board[boardRows[top] + left] & 0x40) == 0
                            && area < bestArea) {
                        bestColor = board[boardRows[top] + left];
                        bestArea = area;
                        bestTop = top;
                        this.bestLeft = left;
                        bestBottom = bottom;
                        bestRight = right;
                    }
                }
                y++;
                offset += 13;
            }
        }
        // allowSpawn false, used for cursor-driven and follow-on checks, clears spawnNext, which
        // updateGame reads when the clear ends to decide whether to replace the piece.
        if (bestArea != 65535) {
            if (allowSpawn) {
                spawnNext = true;
            } else {
                spawnNext = false;
            }
            // A forward cursor turns round: its step is negated and it is pushed one cell along
            // the old direction, so its first backward step lands on the current head and empties
            // it. cursorBacktrack grows by the cleared area, the number of trail cells to eat
            // back.
            if (cursorReturning == 0) {
                cursorReturning = 1;
                cursorDx = -cursorDx;
                cursorDy = -cursorDy;
                cursorX -= cursorDx;
                cursorY -= cursorDy;
            }
            cursorBacktrack += bestArea;
            clearTimer = 10;
            int rectWidth = bestRight - this.bestLeft + 1;
            int rectHeight = bestBottom - bestTop + 1;
            // Popup centre in board pixels: for bestLeft 2 and width 3, 34 + (51 >> 1) = 34 + 25 =
            // 59.
            popupX = pixelOffsets[this.bestLeft] + (pixelOffsets[rectWidth] >> 1);
            popupY = pixelOffsets[bestTop] + (pixelOffsets[rectHeight] >> 1);
            popupTimer = 10;
            if (BraveViaCanvas.gameType == 2)
                bonusPoints = bonusTable[(rectHeight - 2) * 12 + (rectWidth - 2)];
            for (int x = this.bestLeft; x <= bestRight; x++) {
                int y = bestTop;
                int offset = boardRows[bestTop];
                while (y <= bestBottom) {
                    // Bit 0x40 marks every cell of the rectangle, border included. Marked cells no
                    // longer equal unmarked cells of the same color in updateEdges, blink in
                    // drawClearing while clearTimer runs, and are removed by updateEdges once
                    // clearTimer reaches 1.
                    board[offset + x] |= 0x40;
                    y++;
                    offset += 13;
                }
            }
        }
    }

    // Moves the trail cursor one step; it walks forward along the board and reverses after a clear.
    public final boolean advanceCursor() {
        // Returns true on ticks when a step or turn-round happened. The timer gains 1 per tick
        // going forward and 5 while returning, and a step happens once it exceeds cursorDelay: at
        // delay 12 forward steps come every 13 ticks and backward ones every third tick.
        boolean moved = false;
        int backDx = 0;
        int backDy = 0;
        if (clearTimer != 0)
            return false;
        if (cursorReturning == 0) {
            cursorTimer++;
        } else {
            cursorTimer += 5;
        }
        if (cursorTimer > cursorDelay) {
            cursorTimer = 0;
            moved = true;
            // Backtrack spent: the cursor turns forward again with the same one-cell pre-offset
            // used in findCorners.
            if (cursorBacktrack <= 0 && cursorReturning == 1) {
                cursorReturning = 1 - cursorReturning;
                cursorDx = -cursorDx;
                cursorDy = -cursorDy;
                cursorX -= cursorDx;
                cursorY -= cursorDy;
                return true;
            }
            // Returning with no trail left drops the rest of the backtrack, and the check above
            // turns the cursor forward on its next step.
            if (cursorReturning == 1 && cursorLength == 0) {
                cursorBacktrack = 0;
                return true;
            }
            // A trail of 169 steps, the board's cell count, sets state 3; the step below still
            // runs.
            if (cursorLength >= 169)
                state = 3;
            int blocked;
            if (cursorReturning == 0) {
                // Forward, the next cell blocks when it is off the board or holds any trail tile;
                // returning, only off-board cells and corner tiles -3..-6 block, so body tiles -1
                // and -2 are walked over.
                blocked = cursorX + cursorDx <= 12 && cursorY + cursorDy <= 12 && cursorX + cursorDx >= 0 && cursorY + cursorDy >= 0
                        && board[boardRows[cursorY + cursorDy] + cursorX + cursorDx] >= 0 ? 0 : 1;
                cursorLength++;
            } else {
                blocked = cursorX + cursorDx <= 12 && cursorY + cursorDy <= 12 && cursorX + cursorDx >= 0 && cursorY + cursorDy >= 0
                        && board[boardRows[cursorY + cursorDy] + cursorX + cursorDx] >= -2 ? 0 : 1;
                cursorLength--;
                cursorBacktrack--;
                backDx = cursorDx;
                backDy = cursorDy;
            }
            int turnTile = 0;
            // On a block the direction moves one place in the order down, right, up, left when
            // going forward and the reverse when going back. Forward writes the corner tile for
            // the turn on the current cell and sets the body tile for the new direction.
            if (blocked != 0) {
                if (cursorReturning == 0) {
                    cursorDir = cursorDir + 1 & 3;
                } else {
                    cursorDir = cursorDir - 1 & 3;
                }
                switch (cursorDir) {
                case 0:
                    if (cursorReturning == 0) {
                        cursorDx = 0;
                        cursorDy = 1;
                        cursorTile = -1;
                        turnTile = -5;
                    } else {
                        cursorDx = 0;
                        cursorDy = -1;
                        turnTile = -5;
                    }
                    break;
                case 1:
                    if (cursorReturning == 0) {
                        cursorDx = 1;
                        cursorDy = 0;
                        cursorTile = -2;
                        turnTile = -3;
                    } else {
                        cursorDx = -1;
                        cursorDy = 0;
                        turnTile = -3;
                    }
                    break;
                case 2:
                    if (cursorReturning == 0) {
                        cursorDx = 0;
                        cursorDy = -1;
                        cursorTile = -1;
                        turnTile = -4;
                    } else {
                        cursorDx = 0;
                        cursorDy = 1;
                        turnTile = -4;
                    }
                    break;
                case 3:
                    if (cursorReturning == 0) {
                        cursorDx = -1;
                        cursorDy = 0;
                        cursorTile = -2;
                        turnTile = -6;
                    } else {
                        cursorDx = 1;
                        cursorDy = 0;
                        turnTile = -6;
                    }
                    break;
                default:
                    break;
                }
            }
            if (turnTile != 0)
                if (cursorReturning == 0) {
                    board[boardRows[cursorY] + cursorX] = (byte) turnTile;
                } else {
                    // Going back through a corner, the cursor first steps onto the corner cell in
                    // its old direction, empties it and asks drawCursor to repaint it, spending an
                    // extra cell of length and backtrack.
                    cursorX += backDx;
                    cursorY += backDy;
                    clearTrail = true;
                    trailX = cursorX;
                    trailY = cursorY;
                    board[boardRows[cursorY] + cursorX] = 0;
                    cursorLength--;
                    cursorBacktrack--;
                }
            cursorX += cursorDx;
            cursorY += cursorDy;
            // Forward lays cursorTile on the new head; returning empties the cell just reached.
            if (cursorReturning == 0) {
                board[boardRows[cursorY] + cursorX] = cursorTile;
            } else {
                board[boardRows[cursorY] + cursorX] = 0;
            }
        }
        return moved;
    }

    /**
     * Once no colour cell remains the round is won: state 4, and finishTime as seconds used of
     * 180, so 95 seconds left gives 85.
     */
    public final void checkWin() {
        if (filledCount == 0) {
            if (BraveViaCanvas.difficulty == 1 && BraveViaCanvas.gameType == 1)
                timeTrialAward = true;
            finishTime = 180 - timeLeft;
            state = 4;
            redraw = 1;
        }
    }

    /**
     * Each call paints three more diagonals of 17-pixel colour tiles, each running from (edge, 0)
     * down to the left screen edge and cycling the four colours; once edge passes twice the longer
     * screen side it is clamped and endRound or completeLevel runs, both guarded against repeats.
     * With frameCounter 10 a call starts at edge 170. Behind the text a band of four tile rows
     * starting 40 pixels above the centre fills in as far as the wipe has reached.
     */
    public final void drawRoundEnd(Graphics graphics, int textId) {
        BraveViaCanvas.hudFlags = 0;
        graphics.setClip(0, 0, screenWidth, screenHeight);
        int maxSide;
        if (BaseScreen.screenHeight > BaseScreen.screenWidth) {
            maxSide = BaseScreen.screenHeight;
        } else {
            maxSide = BaseScreen.screenWidth;
        }
        int edge = frameCounter * 17;
        for (int step = 0; step < 3; step++) {
            if (edge > maxSide << 1) {
                edge = maxSide << 1;
                if (state == 3)
                    endRound();
                if (state == 4)
                    completeLevel();
            }
            frameCounter++;
            int y = 0;
            for (int x = edge; x >= 0; x -= 17) {
                com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[5 + animPhase], 0, 0, 17, 17, 0, x, y, 0);
                y += 17;
                animPhase = animPhase + 1 & 3;
            }
            edge += 17;
        }
        int bandTop = (BaseScreen.screenHeight >> 1) - 40;
        for (int x = 0; x <= BaseScreen.screenWidth && x < edge; x += 17) {
            for (int y = bandTop; y < bandTop + 67; y += 17)
                com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[7], 0, 0, 17, 17, 0, x, y, 0);
        }
        String first = getString(textId);
        String second = getString(textId + 1);
        int textY = (BaseScreen.screenHeight >> 1) - 6;
        // Modes 1 and 2 show strings textId and textId + 1; levels show the level name above
        // string textId.
        if (BraveViaCanvas.gameType != 0 && BraveViaCanvas.gameType != 3) {
            drawTextAt(graphics, 0, textY - 20, first, BaseScreen.screenWidth, 1, 2);
            drawTextAt(graphics, 0, textY, second, BaseScreen.screenWidth, 1, 2);
            return;
        }
        drawTextAt(graphics, 0, textY - 20, levelName, BaseScreen.screenWidth, 1, 2);
        drawTextAt(graphics, 0, textY, first, BaseScreen.screenWidth, 1, 2);
    }

    /**
     * Picks the opening dialog; later checks override earlier ones, so the tutorial scene ids win.
     * Modes 1 and 2 open tutorial step 20 or 30, a fourth attempt in mode 0 with no hint ever used
     * opens step 2, and scene ids 19 and 20 switch to mode 0 level 66 and start the tutorial at
     * step 4. With none of these the round starts in state 1.
     */
    public final void showIntro() {
        state = 1;
        // textY comes within a pixel of boardY + 2, placing the text at the top of the board; the
        // mode dialogs pass -1 instead.
        int textY = (screenHeight - Settings.boardHeight - Settings.hudHeight - 1 >> 1) + 2;
        int hints = BraveViaCanvas.hintsUsed[0] + BraveViaCanvas.hintsUsed[1] + BraveViaCanvas.hintsUsed[2] + BraveViaCanvas.hintsUsed[3];
        if (BraveViaCanvas.gameType == 1) {
            dialogActive = true;
            state = 6;
            BraveViaCanvas.tutorialStep = 20;
            layoutText(20, -1, BraveViaCanvas.dialogWidth, BraveViaCanvas.dialogHeight, true);
        }
        if (BraveViaCanvas.gameType == 2) {
            dialogActive = true;
            state = 6;
            BraveViaCanvas.tutorialStep = 30;
            layoutText(21, -1, BraveViaCanvas.dialogWidth, BraveViaCanvas.dialogHeight, true);
        }
        if (BraveViaCanvas.attempts == 4 && BraveViaCanvas.gameType == 0 && hints == 0) {
            state = 6;
            BraveViaCanvas.tutorialStep = 2;
            layoutText(22, textY, BraveViaCanvas.dialogWidth, BraveViaCanvas.dialogHeight, true);
        }
        if (sceneId == 19 || sceneId == 20) {
            BraveViaCanvas.gameType = 0;
            BraveViaCanvas.currentLevel = 66;
            state = 6;
            BraveViaCanvas.tutorialStep = 4;
            layoutText(24, textY, BraveViaCanvas.dialogWidth, BraveViaCanvas.dialogHeight, true);
        }
    }

    /**
     * Steps the tutorial machine, mostly on keyAction 9; keyAction 10 jumps to step 63 to leave.
     * Steps 1, 20, 30 and 32 close the dialog into play, 2 shows a second page, 3 closes into hint
     * auto-play, 4 to 11 walk the tutorial level, and 63 records the mode's tutorial as seen and
     * sets nextScene.
     */
    public final void updateDialog() {
        int textY = (screenHeight - Settings.boardHeight - Settings.hudHeight - 1 >> 1) + 2;
        if (keyAction == 10) {
            BraveViaCanvas.tutorialStep = 63;
            keyAction = 0;
            redraw = 1;
        }
        switch (BraveViaCanvas.tutorialStep) {
        case 1:
            if (keyAction == 9) {
                clearText();
                BraveViaCanvas.tutorialStep = 0;
                keyAction = 0;
                state = 1;
                redraw = 1;
                dialogActive = false;
                return;
            }
            break;
        case 2:
            if (keyAction == 9) {
                clearText();
                layoutText(23, textY, BraveViaCanvas.dialogWidth, BraveViaCanvas.dialogHeight, true);
                BraveViaCanvas.tutorialStep = 1;
                redraw = 1;
                return;
            }
            break;
        case 3:
            if (keyAction == 9) {
                keyAction = 0;
                redraw = 1;
                clearText();
                BraveViaCanvas.tutorialStep = 0;
                state = 5;
                hintState = 2;
                dialogActive = false;
                return;
            }
            break;
        case 4:
            if (keyAction == 9) {
                clearText();
                layoutText(25, textY, BraveViaCanvas.dialogWidth, BraveViaCanvas.dialogHeight, true);
                BraveViaCanvas.tutorialStep = 5;
                state = 6;
                keyAction = 0;
                redraw = 1;
                return;
            }
            break;
        case 5:
            if (keyAction == 9) {
                clearText();
                layoutText(26, textY, BraveViaCanvas.dialogWidth, BraveViaCanvas.dialogHeight, true);
                BraveViaCanvas.tutorialStep = 6;
                state = 6;
                keyAction = 0;
                redraw = 1;
                // Tutorial targets come from the same levelData triples as hints; the stored
                // values are 1-based, hence the decrements.
                targetX = levelData[tutorialPos++];
                targetY = levelData[tutorialPos++];
                targetRotation = levelData[tutorialPos++];
                targetX--;
                targetY--;
                return;
            }
            break;
        case 6:
            if (keyAction == 9) {
                clearText();
                layoutText(27, textY, BraveViaCanvas.dialogWidth, BraveViaCanvas.dialogHeight, true);
                BraveViaCanvas.tutorialStep = 7;
                state = 6;
                keyAction = 0;
                redraw = 1;
                return;
            }
            break;
        case 7:
            // The piece slides one cell per axis per tick toward the target without input; key 9
            // only counts once it is there.
            if (pieceX < targetX)
                pieceX++;
            if (pieceX > targetX)
                pieceX--;
            if (pieceY < targetY)
                pieceY++;
            if (pieceY > targetY)
                pieceY--;
            if (pieceX == targetX && pieceY == targetY && keyAction == 9) {
                clearText();
                layoutText(28, textY, BraveViaCanvas.dialogWidth, BraveViaCanvas.dialogHeight, true);
                BraveViaCanvas.tutorialStep = 8;
                state = 6;
                keyAction = 0;
                redraw = 1;
            }
            keepOnBoard();
            return;
        case 8:
            // Rotates one step back per tick until the rotation matches, then on key 9 stamps the
            // piece and runs the clear sequence.
            if (rotation != targetRotation) {
                rotatePiece(1);
            } else if (keyAction == 9) {
                clearText();
                layoutText(29, textY, BraveViaCanvas.dialogWidth, BraveViaCanvas.dialogHeight, true);
                stampPiece();
                updateEdges();
                findCorners(true);
                updateEdges();
                BraveViaCanvas.tutorialStep = 9;
                state = 6;
                keyAction = 0;
                redraw = 1;
            }
            keepOnBoard();
            return;
        case 9:
            // Waits for the clear to remove cells. updateGame skips its play block in state 6, so
            // updateEdges is called here each tick to do that removal when clearTimer reaches 1
            // and set boardChanged.
            if (boardChanged) {
                targetX = levelData[tutorialPos++];
                targetY = levelData[tutorialPos++];
                targetRotation = levelData[tutorialPos++];
                targetX--;
                targetY--;
                spawnPiece();
                BraveViaCanvas.tutorialStep = 10;
                state = 6;
                keyAction = 0;
                redraw = 1;
            }
            updateEdges();
            return;
        case 10:
            if (pieceX < targetX)
                pieceX++;
            if (pieceX > targetX)
                pieceX--;
            if (pieceY < targetY)
                pieceY++;
            if (pieceY > targetY)
                pieceY--;
            if (pieceX == targetX && pieceY == targetY) {
                if (rotation != targetRotation) {
                    rotatePiece(1);
                } else if (keyAction == 9) {
                    boardChanged = false;
                    clearText();
                    BraveViaCanvas.tutorialStep = 11;
                    state = 6;
                    keyAction = 0;
                    redraw = 1;
                    stampPiece();
                    updateEdges();
                    findCorners(true);
                    updateEdges();
                    spawnPiece();
                }
            }
            keepOnBoard();
            return;
        case 11:
            if (boardChanged) {
                BraveViaCanvas.tutorialStep = 63;
                state = 6;
                keyAction = 0;
                redraw = 1;
            }
            updateEdges();
            return;
        case 20:
            if (keyAction == 9) {
                clearText();
                BraveViaCanvas.tutorialStep = 0;
                state = 1;
                keyAction = 0;
                redraw = 1;
                dialogActive = false;
                return;
            }
            break;
        case 30:
            if (keyAction == 9) {
                clearText();
                BraveViaCanvas.tutorialStep = 0;
                keyAction = 0;
                state = 1;
                redraw = 1;
                dialogActive = false;
                return;
            }
            break;
        case 32:
            if (keyAction == 9) {
                clearText();
                BraveViaCanvas.tutorialStep = 0;
                keyAction = 0;
                state = 1;
                redraw = 1;
                dialogActive = false;
                return;
            }
            break;
        case 63:
            // Scene 1 follows for scene id 19 and for modes 1 and 2, scene 6 otherwise.
            if (sceneId == 19) {
                BraveViaCanvas.tutorialSeen[BraveViaCanvas.gameType] = 1;
                nextScene = 1;
                redraw = 1;
            } else {
                BraveViaCanvas.tutorialSeen[BraveViaCanvas.gameType] = 1;
                nextScene = 6;
                redraw = 1;
            }
            if (BraveViaCanvas.gameType != 2 && BraveViaCanvas.gameType != 1)
                break;
            nextScene = 1;
            redraw = 1;
            break;
        default:
            break;
        }
    }

    /**
     * Tells whether the player's piece sits on the hint target, counting some rotations as equal:
     * for shapes 0 and 3 position alone counts, for shape 1 rotation parity, for shapes 2 and 7
     * also the listed opposite rotation one cell off, and shapes 4 to 6 need an exact match. Other
     * shape indexes never match.
     */
    final boolean matchesTarget(int x, int y, int targetRot) {
        switch (shapeIndex) {
        case 0:
        case 3:
            if (pieceX == x && pieceY == y)
                return true;
            break;
        case 1:
            if (pieceX == x && pieceY == y && (targetRot & 1) == (rotation & 1))
                return true;
            break;
        case 2:
        case 7:
            if (pieceX == x && pieceY == y && rotation == targetRot)
                return true;
            if (pieceX == x && pieceY == y - 1 && targetRot == 1 && rotation == 3)
                return true;
            if (pieceX == x && pieceY == y + 1 && targetRot == 3 && rotation == 1)
                return true;
            if (pieceX == x - 1 && pieceY == y && targetRot == 0 && rotation == 2)
                return true;
            if (pieceX == x + 1 && pieceY == y && targetRot == 2 && rotation == 0)
                return true;
            break;
        case 4:
        case 5:
        case 6:
            if (pieceX == x && pieceY == y && rotation == targetRot)
                return true;
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * Runs while state is 5. Hint state 2 reads the next target and hands play back with 3; 4
     * compares the player's piece and goes to 6, or shows text 30 and on key 9 goes to 5; 6 fakes
     * key 9 in state 1, which the play block later in the same updateGame call turns into a drop;
     * 5 moves the piece; 8 returns to 2.
     */
    public final void updateAutoPlay() {
        if (hintState == 2) {
            targetX = levelData[tutorialPos++];
            targetY = levelData[tutorialPos++];
            targetRotation = levelData[tutorialPos++];
            targetX--;
            targetY--;
            hintState = 3;
            state = 1;
        }
        if (keyAction == 10) {
            nextScene = 1;
            redraw = 1;
        }
        if (hintState == 4)
            if (matchesTarget(targetX, targetY, targetRotation)) {
                hintState = 6;
            } else {
                layoutText(30, -1, BraveViaCanvas.dialogWidth, BraveViaCanvas.dialogHeight, true);
                if (keyAction == 9)
                    hintState = 5;
            }
        if (hintState == 6) {
            keyAction = 9;
            state = 1;
            keepOnBoard();
        }
        // On every second frame rotation and position each move at most one step; hint state 7 is
        // entered only once both match.
        if (hintState == 5 && (frameCount & 1) == 0) {
            if (rotation != targetRotation)
                rotatePiece(1);
            if (pieceX < targetX)
                pieceX++;
            if (pieceX > targetX)
                pieceX--;
            if (pieceY < targetY)
                pieceY++;
            if (pieceY > targetY)
                pieceY--;
            if (pieceX == targetX && pieceY == targetY)
                if (rotation != targetRotation) {
                    rotatePiece(1);
                } else {
                    state = 1;
                    hintState = 7;
                }
            keepOnBoard();
        }
        if (hintState == 8) {
            state = 1;
            hintState = 2;
        }
    }

    /**
     * One game tick, skipped while paused. It snapshots the piece for drawCurrent, advances the
     * random value and blink counter, counts down a clear, runs the dialog and hint machines, and
     * in state 1 handles idle drops, keys, follow-on clears and per-mode checks. States 3 and 4
     * end on key 9 without waiting for the wipe.
     */
    public final void updateGame() {
        if (BraveViaCanvas.paused == 1)
            return;
        previousX = pieceX;
        previousY = pieceY;
        for (int cell = 0; cell < 16; cell++)
            previousPiece[cell] = piece[cell];
        int cleared = 0;
        randomValue = nextRandom();
        blinkCounter = blinkCounter + 1 & 3;
        if (clearTimer > 0) {
            clearTimer--;
            // cleared marks the tick a clear ends, which blocks a drop in that same tick.
            if (clearTimer == 0)
                cleared = 1;
        } else if (state == 1 && piecesUsed >= levelPieceCount + 3 && (BraveViaCanvas.gameType == 0 || BraveViaCanvas.gameType == 3)) {
            state = 3;
            redraw = 1;
        }
        // Clock ran out: mode 1 counts it as lost (state 3), mode 2 as finished (state 4).
        if (state == 2) {
            if (BraveViaCanvas.gameType == 1)
                state = 3;
            if (BraveViaCanvas.gameType == 2)
                state = 4;
        }
        if (state == 6) {
            dialogActive = true;
            updateDialog();
        }
        if (state == 5)
            updateAutoPlay();
        if (state == 1) {
            // In mode 2 each cursor step redoes the masks and looks for a rectangle with
            // allowSpawn false, so a clear found this way does not by itself bring a new piece.
            if (BraveViaCanvas.gameType == 2 && advanceCursor()) {
                updateEdges();
                findCorners(false);
                if (clearTimer != 0)
                    updateEdges();
            }
            // After 25 idle seconds with no clear running, a placeable piece is dropped through a
            // faked key 9, unless a hint target is pending (then it is checked) or matched (then
            // auto-play fetches the next target); a piece that cannot be placed ends a level
            // attempt.
            if (idleTime > 25000 && clearTimer == 0) {
                pieceDropped = true;
                idleTime = 0;
                if (canPlace()) {
                    if (hintState == 3) {
                        clearText();
                        state = 5;
                        hintState = 4;
                    } else if (hintState == 6) {
                        state = 5;
                        hintState = 2;
                    } else {
                        keyAction = 9;
                    }
                } else if (hintState == 3) {
                    clearText();
                    state = 5;
                    hintState = 4;
                } else if (BraveViaCanvas.gameType == 0 || BraveViaCanvas.gameType == 3) {
                    state = 3;
                }
            }
            if (hintState == 7)
                layoutText(31, -1, BraveViaCanvas.dialogWidth, BraveViaCanvas.dialogHeight, true);
            // Key codes as handled: 1 and 5 move right and left, 3 and 7 up and down, 2 and 6
            // rotate forward, 4 and 8 back, 9 drops, 10 leaves to scene 1, 12 asks for the hint.
            // Codes without a case clear pieceDropped and pieceMoved, so keepOnBoard is skipped.
            switch (keyAction) {
            case 1:
                movePiece(4);
                repeatMode = 2;
                break;
            case 2:
            case 6:
                rotatePiece(0);
                redraw = 1;
                break;
            case 3:
                movePiece(1);
                repeatMode = 2;
                break;
            case 4:
            case 8:
                rotatePiece(1);
                redraw = 1;
                break;
            case 5:
                movePiece(3);
                repeatMode = 2;
                break;
            case 7:
                movePiece(2);
                repeatMode = 2;
                break;
            case 9:
                if (hintState == 7) {
                    state = 5;
                    hintState = 8;
                } else if (clearTimer == 0 && cleared == 0 && canPlace()) {
                    pieceDropped = true;
                    if (hintState == 3) {
                        clearText();
                        state = 5;
                        hintState = 4;
                    } else {
                        // A matched hint drop goes back to auto-play for the next target while at
                        // least one more listed piece follows the one in play.
                        if (hintState == 6 && piecesUsed < levelPieceCount + 2) {
                            state = 5;
                            hintState = 2;
                        }
                        stampPiece();
                        updateEdges();
                        findCorners(true);
                        updateEdges();
                        // If the drop started a clear, the spawn waits for the boardChanged
                        // handling below once the clear is done.
                        if (clearTimer == 0 && spawnNext)
                            spawnPiece();
                    }
                }
                redraw = 1;
                break;
            case 10:
                nextScene = 1;
                redraw = 1;
                break;
            case 11:
                break;
            case 12:
                // The first hint ever, with all four counters at 0, opens the explanation dialog
                // at tutorial step 3 instead of going straight to auto-play; either way the
                // counter for the current difficulty goes up.
                if (hintAvailable && !hintUsed) {
                    hintUsed = true;
                    int hints = BraveViaCanvas.hintsUsed[0] + BraveViaCanvas.hintsUsed[1] + BraveViaCanvas.hintsUsed[2] + BraveViaCanvas.hintsUsed[3];
                    if (hintState != 3 && state != 5) {
                        if (hints != 0) {
                            BraveViaCanvas.tutorialStep = 0;
                            state = 5;
                            hintState = 2;
                        } else {
                            state = 6;
                            BraveViaCanvas.tutorialStep = 3;
                            layoutText(32, (screenHeight - Settings.boardHeight - Settings.hudHeight - 1 >> 1) + 2, BraveViaCanvas.dialogWidth, BraveViaCanvas.dialogHeight, true);
                        }
                        BraveViaCanvas.hintsUsed[BraveViaCanvas.difficulty]++;
                    }
                }
                break;
            default:
                pieceDropped = false;
                pieceMoved = false;
                break;
            }
            if (pieceMoved || pieceDropped)
                keepOnBoard();
            // After a clear removed cells a follow-on rectangle is sought. None found ends the
            // chain: a piece spawns if the clear came from a drop, a chain ran or a bonus fill
            // happened, and combo resets. A new clear raises combo unless it comes from a bonus
            // fill.
            if (boardChanged) {
                boardChanged = false;
                findCorners(false);
                if (clearTimer == 0) {
                    if (!bonusFilled) {
                        if (spawnNext || combo != 1 || lastBonusFilled)
                            spawnPiece();
                        spawnNext = true;
                        combo = 1;
                    }
                } else {
                    if (!bonusFilled)
                        combo++;
                    bonusFilled = false;
                }
                lastBonusFilled = bonusFilled;
            }
            switch (BraveViaCanvas.gameType) {
            case 0:
            case 3:
                if (clearTimer != 0)
                    updateEdges();
                checkWin();
                // The hint is offered from the fourth attempt on, and then only while the first
                // listed piece is in play or hintState is not 2.
                if (BraveViaCanvas.attempts > 3 && (piecesUsed <= 3 || hintState != 2)) {
                    hintAvailable = true;
                    break;
                }
                hintAvailable = false;
                break;
            case 1:
                // Mode 1 runs another rectangle search with allowSpawn true whenever pieceDropped
                // is still set.
                if (pieceDropped)
                    findCorners(true);
                if (clearTimer != 0)
                    updateEdges();
                checkWin();
                if (timeLeft == 0)
                    state = 2;
                break;
            case 2:
                if (clearTimer != 0)
                    updateEdges();
                // tryBonusFill runs after updateEdges so the inner cells it refills were just
                // emptied by the removal pass.
                tryBonusFill();
                if (timeLeft == 0) {
                    state = 2;
                    if (BraveViaCanvas.difficulty == 1)
                        scoreAttackAward = true;
                }
                break;
            default:
                break;
            }
        }
        // Key 9 skips the wipe; the resultShown and levelDone guards stop drawRoundEnd from
        // repeating the work afterwards.
        if (state == 3 && keyAction == 9)
            endRound();
        if (state == 4 && keyAction == 9)
            completeLevel();
    }

    /**
     * Adds one to attempts, copies it into attemptCounts and adds a play for the current
     * difficulty; a difficulty outside 0..3 only changes attempts.
     */
    public final void countAttempt() {
        BraveViaCanvas.attempts++;
        if (BraveViaCanvas.difficulty == 0) {
            BraveViaCanvas.attemptCounts[0] = BraveViaCanvas.attempts;
            BraveViaCanvas.playCounts[0]++;
        }
        if (BraveViaCanvas.difficulty == 1) {
            BraveViaCanvas.attemptCounts[1] = BraveViaCanvas.attempts;
            BraveViaCanvas.playCounts[1]++;
        }
        if (BraveViaCanvas.difficulty == 2) {
            BraveViaCanvas.attemptCounts[2] = BraveViaCanvas.attempts;
            BraveViaCanvas.playCounts[2]++;
        }
        if (BraveViaCanvas.difficulty == 3) {
            BraveViaCanvas.attemptCounts[3] = BraveViaCanvas.attempts;
            BraveViaCanvas.playCounts[3]++;
        }
    }

    /**
     * Runs once per round and picks nextScene by mode: 6, 3, 4 and 11 for modes 0 to 3; any other
     * mode sets nothing but still marks the result as shown.
     */
    public final void endRound() {
        if (resultShown)
            return;
        resultShown = true;
        switch (BraveViaCanvas.gameType) {
        case 0:
            nextScene = 6;
            redraw = 1;
            return;
        case 1:
            nextScene = 3;
            redraw = 1;
            break;
        case 2:
            nextScene = 4;
            redraw = 1;
            return;
        case 3:
            nextScene = 11;
            redraw = 1;
            return;
        default:
            break;
        }
    }

    public final void completeLevel() {
        // levelDone makes the rewards run once, even though drawRoundEnd and updateGame both call
        // this.
        if (levelDone)
            return;
        levelDone = true;
        // Levels: a play is counted. Finishing level 15, 35, 55 or 65 at difficulty 0, 1, 2 or 3
        // sets nextScene 14 with an unlockFlags[0] bit for difficulties 0 to 2, or 12 at
        // difficulty 3; otherwise the next level follows with attempts back at 1 and nextScene 6.
        // Progress stores the level after the finished one.
        if (BraveViaCanvas.gameType == 0) {
            if (BraveViaCanvas.difficulty == 0)
                BraveViaCanvas.playCounts[0]++;
            if (BraveViaCanvas.difficulty == 1)
                BraveViaCanvas.playCounts[1]++;
            if (BraveViaCanvas.difficulty == 2)
                BraveViaCanvas.playCounts[2]++;
            if (BraveViaCanvas.difficulty == 3)
                BraveViaCanvas.playCounts[3]++;
            if (BraveViaCanvas.difficulty == 0 && BraveViaCanvas.currentLevel == 15 || BraveViaCanvas.difficulty == 1 && BraveViaCanvas.currentLevel == 35 || BraveViaCanvas.difficulty == 2 && BraveViaCanvas.currentLevel == 55
                    || BraveViaCanvas.difficulty == 3 && BraveViaCanvas.currentLevel == 65) {
                nextScene = 12;
                BraveViaCanvas.currentLevel++;
                if (BraveViaCanvas.difficulty == 0) {
                    BraveViaCanvas.levelProgress[0] = BraveViaCanvas.currentLevel;
                    BraveViaCanvas.unlockFlags[0] |= 1;
                    nextScene = 14;
                }
                if (BraveViaCanvas.difficulty == 1) {
                    BraveViaCanvas.levelProgress[1] = BraveViaCanvas.currentLevel;
                    BraveViaCanvas.unlockFlags[0] |= 2;
                    nextScene = 14;
                }
                if (BraveViaCanvas.difficulty == 2) {
                    BraveViaCanvas.levelProgress[2] = BraveViaCanvas.currentLevel;
                    BraveViaCanvas.unlockFlags[0] |= 4;
                    nextScene = 14;
                }
                if (BraveViaCanvas.difficulty == 3)
                    BraveViaCanvas.levelProgress[3] = BraveViaCanvas.currentLevel;
                redraw = 1;
            } else {
                BraveViaCanvas.currentLevel++;
                BraveViaCanvas.attempts = 1;
                if (BraveViaCanvas.difficulty == 0) {
                    BraveViaCanvas.levelProgress[0] = BraveViaCanvas.currentLevel;
                    BraveViaCanvas.attemptCounts[0] = BraveViaCanvas.attempts;
                }
                if (BraveViaCanvas.difficulty == 1) {
                    BraveViaCanvas.levelProgress[1] = BraveViaCanvas.currentLevel;
                    BraveViaCanvas.attemptCounts[1] = BraveViaCanvas.attempts;
                }
                if (BraveViaCanvas.difficulty == 2) {
                    BraveViaCanvas.levelProgress[2] = BraveViaCanvas.currentLevel;
                    BraveViaCanvas.attemptCounts[2] = BraveViaCanvas.attempts;
                }
                if (BraveViaCanvas.difficulty == 3) {
                    BraveViaCanvas.levelProgress[3] = BraveViaCanvas.currentLevel;
                    BraveViaCanvas.attemptCounts[3] = BraveViaCanvas.attempts;
                }
                nextScene = 6;
                redraw = 1;
            }
        }
        // Mode 3 switches back to mode 0 and scene 11.
        if (BraveViaCanvas.gameType == 3) {
            BraveViaCanvas.gameType = 0;
            nextScene = 11;
            redraw = 1;
        }
        // Mode 2: a score above the best of all three difficulties sets newHighScore and scene 18,
        // and the current difficulty's high score is raised; the first finish at difficulty 0 to 2
        // sets its unlockFlags[2] bit and sends to scene 13 instead.
        if (BraveViaCanvas.gameType == 2) {
            nextScene = 1;
            int best = BraveViaCanvas.highScores[2];
            if (BraveViaCanvas.highScores[1] > best)
                best = BraveViaCanvas.highScores[1];
            if (BraveViaCanvas.highScores[0] > best)
                best = BraveViaCanvas.highScores[0];
            if (score > best) {
                BraveViaCanvas.newHighScore = true;
                nextScene = 18;
            }
            if (BraveViaCanvas.difficulty == 0 && BraveViaCanvas.highScores[0] < score)
                BraveViaCanvas.highScores[0] = score;
            if (BraveViaCanvas.difficulty == 1 && BraveViaCanvas.highScores[1] < score)
                BraveViaCanvas.highScores[1] = score;
            if (BraveViaCanvas.difficulty == 2 && BraveViaCanvas.highScores[2] < score)
                BraveViaCanvas.highScores[2] = score;
            if (BraveViaCanvas.difficulty == 0 && (BraveViaCanvas.unlockFlags[2] & 1) == 0) {
                BraveViaCanvas.unlockFlags[2] |= 1;
                nextScene = 13;
                redraw = 1;
            }
            if (BraveViaCanvas.difficulty == 1 && (BraveViaCanvas.unlockFlags[2] & 2) == 0) {
                BraveViaCanvas.unlockFlags[2] |= 2;
                nextScene = 13;
                redraw = 1;
            }
            if (BraveViaCanvas.difficulty == 2 && (BraveViaCanvas.unlockFlags[2] & 4) == 0) {
                BraveViaCanvas.unlockFlags[2] |= 4;
                nextScene = 13;
                redraw = 1;
            }
            redraw = 1;
        }
        // Mode 1: a lower finishTime replaces the best time, and the first win at difficulty 0 to
        // 2 sets its unlockFlags[1] bit and picks scene 13 over 1.
        if (BraveViaCanvas.gameType == 1) {
            if (BraveViaCanvas.difficulty == 0 && BraveViaCanvas.bestTimes[0] > finishTime)
                BraveViaCanvas.bestTimes[0] = finishTime;
            if (BraveViaCanvas.difficulty == 1 && BraveViaCanvas.bestTimes[1] > finishTime)
                BraveViaCanvas.bestTimes[1] = finishTime;
            if (BraveViaCanvas.difficulty == 2 && BraveViaCanvas.bestTimes[2] > finishTime)
                BraveViaCanvas.bestTimes[2] = finishTime;
            nextScene = 1;
            if (BraveViaCanvas.difficulty == 0 && (BraveViaCanvas.unlockFlags[1] & 1) == 0) {
                BraveViaCanvas.unlockFlags[1] |= 1;
                nextScene = 13;
            }
            if (BraveViaCanvas.difficulty == 1 && (BraveViaCanvas.unlockFlags[1] & 2) == 0) {
                BraveViaCanvas.unlockFlags[1] |= 2;
                nextScene = 13;
            }
            if (BraveViaCanvas.difficulty == 2 && (BraveViaCanvas.unlockFlags[1] & 4) == 0) {
                BraveViaCanvas.unlockFlags[1] |= 4;
                nextScene = 13;
            }
            redraw = 1;
        }
    }

    /**
     * Draws a queued piece for the HUD preview at 13 pixels per cell, cropping a 13x13 area at (0,
     * 5) of the colour image; a colour outside 1..4 draws nothing. With animate set and idleTime
     * over 20000 each cell is offset sideways by SineTable.cosine(frameCount << 7) >> 14.
     */
    public final void drawBlocks(Graphics graphics, int color, int shape, int x, int y, boolean animate) {
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                if (shapes[pieceRows[row] + col + (shape << 4)] != 0) {
                    int shake = 0;
                    if (animate && idleTime > 20000)
                        shake = SineTable.cosine(frameCount << 7) >> 14;
                    int dx = col * 13;
                    int dy = row * 13;
                    switch (color) {
                    case 1:
                        com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[5], 0, 5, 13, 13, 0, x + dx + shake, y + dy, 0);
                        break;
                    case 2:
                        com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[6], 0, 5, 13, 13, 0, x + dx + shake, y + dy, 0);
                        break;
                    case 3:
                        com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[7], 0, 5, 13, 13, 0, x + dx + shake, y + dy, 0);
                        break;
                    case 4:
                        com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[8], 0, 5, 13, 13, 0, x + dx + shake, y + dy, 0);
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }

    /**
     * Repaints the trail head cell; nothing is drawn before the cursor enters the board. A corner
     * left by the returning cursor is erased first. Returning with no clear running, the backdrop
     * is copied over cell (x, y); forward, the backdrop and the head's trail sprite are drawn at
     * the head. x and y of -1 are taken as 0.
     */
    public final void drawCursor(Graphics graphics, int x, int y) {
        if (cursorY == -1)
            return;
        if (cursorX == -1)
            return;
        if (y == -1)
            y = 0;
        if (x == -1)
            x = 0;
        if (clearTrail) {
            com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[2], pixelOffsets[trailX], pixelOffsets[trailY], 17, 17, 0, pixelOffsets[trailX] + boardX, pixelOffsets[trailY] + boardY, 0);
            clearTrail = false;
        }
        if (cursorReturning == 1) {
            if (clearTimer == 0) {
                com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[2], pixelOffsets[cursorX], pixelOffsets[cursorY], 17, 17, 0, pixelOffsets[x] + boardX, pixelOffsets[y] + boardY, 0);
                return;
            }
        } else {
            byte tile = board[boardRows[cursorY] + cursorX];
            com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[2], pixelOffsets[cursorX], pixelOffsets[cursorY], 17, 17, 0, pixelOffsets[cursorX] + boardX, pixelOffsets[cursorY] + boardY, 0);
            com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[9], pixelOffsets[-tile - 1], pixelOffsets[cursorFrame], 17, 17, 0, pixelOffsets[cursorX] + boardX, pixelOffsets[cursorY] + boardY, 0);
        }
    }

    /**
     * Repaints the cells the piece covered at the start of the tick from what the board now holds:
     * backdrop for empty cells, backdrop plus sprite for trail cells, the mask frame for plain
     * colours. Marked cells are left to drawClearing. drawScene calls it before drawFalling, so
     * the piece is drawn over its erased old spot.
     */
    public final void drawCurrent(Graphics graphics) {
        for (int col = 0; col < 4; col++) {
            int row = 0;
            int offset = 0;
            while (row < 4) {
                byte cell;
                if ((cell = previousPiece[offset + col]) != 0) {
                    int x = col + previousX;
                    int y = row + previousY;
                    int tile = board[boardRows[y] + x];
                    byte edge = edges[boardRows[y] + x];
                    if (tile == 0) {
                        com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[2], pixelOffsets[col + previousX], pixelOffsets[row + previousY], 17, 17, 0, pixelOffsets[col + previousX] + boardX,
                                pixelOffsets[row + previousY] + boardY, 0);
                    } else if (tile < 0) {
                        com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[2], pixelOffsets[col + previousX], pixelOffsets[row + previousY], 17, 17, 0, pixelOffsets[col + previousX] + boardX,
                                pixelOffsets[row + previousY] + boardY, 0);
                        com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[9], pixelOffsets[-tile - 1], pixelOffsets[cursorFrame], 17, 17, 0, pixelOffsets[col + previousX] + boardX,
                                pixelOffsets[row + previousY] + boardY, 0);
                    } else {
                        tile--;
                        if (tile >> 6 == 0) {
                            com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[5 + tile], pixelOffsets[edge], 0, 17, 17, 0, pixelOffsets[col + previousX] + boardX,
                                    pixelOffsets[row + previousY] + boardY, 0);
                        }
                    }
                }
                row++;
                offset += 4;
            }
        }
    }

    /**
     * The blink frame is blinkCounter >> 1, two ticks of full tile then two of a small patch, and
     * after 20 idle seconds blinkCounter & 1, switching each tick. Frame 1 draws only a 5x5 area
     * from (147, 2) of the colour image, 5 pixels into the cell.
     */
    public final void drawFalling(Graphics graphics) {
        for (int col = 0; col < 4; col++) {
            int row = 0;
            int offset = 0;
            while (row < 4) {
                byte color;
                if ((color = piece[offset + col]) != 0) {
                    int frame;
                    if (idleTime > 20000) {
                        frame = blinkCounter & 1;
                    } else {
                        frame = blinkCounter >> 1;
                    }
                    int x = pixelOffsets[col + pieceX] + boardX;
                    int y = pixelOffsets[row + pieceY] + boardY;
                    if (frame == 0) {
                        com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[5 + color - 1], 0, 0, 17, 17, 0, x, y, 0);
                    } else {
                        com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[5 + color - 1], 147, 2, 5, 5, 0, x + 5, y + 5, 0);
                    }
                }
                row++;
                offset += 4;
            }
        }
    }

    /**
     * Draws the HUD strip under the board: its image, clock and score in modes 1 and 2, the bonus
     * popup in mode 2, the hint icon, the remaining piece count in levels, and previews of the two
     * queued pieces, then a frame around it.
     */
    public final void drawHud(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        int hudX = screenWidth - Settings.hudWidth >> 1;
        int hudY = boardY + Settings.boardHeight + 1;
        int hudW = Settings.hudWidth;
        switch (BraveViaCanvas.gameType) {
        case 1:
            hudW = Settings.hudWidth;
            break;
        case 2:
            hudW = Settings.hudWidth;
            break;
        default:
            break;
        }
        com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[3], 0, 0, hudW, Settings.hudHeight, 0, hudX, hudY, 0);
        if (BraveViaCanvas.gameType == 2 || BraveViaCanvas.gameType == 1) {
            String text = "" + score;
            // The score is right-aligned at 14 pixels per character: 1250 has four digits and
            // starts 57 pixels left of the HUD's right edge. In mode 2 the clock moves up 7 pixels
            // to leave room for the score below it.
            int clockX = hudX + Settings.hudWidth - Settings.clockWidth - 1;
            int textX = hudX + Settings.hudWidth - text.length() * 14 - 1;
            int clockY;
            if (BraveViaCanvas.gameType == 2) {
                clockY = hudY + (Settings.hudHeight - Settings.clockHeight >> 1) - 7;
                drawTextAt(graphics, textX, clockY + Settings.clockHeight + 4, text, screenWidth, 0, 0);
            } else {
                clockY = hudY + (Settings.hudHeight - Settings.clockHeight >> 1);
            }
            graphics.drawImage(images[10], clockX, clockY, 0);
            // Digits are 6-pixel frames of images[11]; minutes get a single digit, enough for the
            // 300- and 180-second clocks.
            com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[11], 6 * minutes, 0, 6, 6, 0, clockX + 7, clockY + 5, 0);
            com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[11], 6 * (seconds / 10), 0, 6, 6, 0, clockX + 19, clockY + 5, 0);
            com.ulysseo.mad.GraphicsUtil.drawRegion(graphics, images[11], 6 * (seconds % 10), 0, 6, 6, 0, clockX + 19 + 7, clockY + 5, 0);
        }
        // The popup lasts popupTimer paints and its points reach score only when it runs out: 200
        // with combo 3 shows 200x3 and then adds 600. boardDirty then has the board redrawn to
        // erase it.
        if (BraveViaCanvas.gameType == 2 && popupTimer != 0) {
            popupTimer--;
            String text = "" + bonusPoints;
            if (combo > 1) {
                String multiplier = "" + combo;
                text = text + "x" + multiplier;
            }
            int halfWidth = text.length() * 14 >> 1;
            drawTextAt(graphics, popupX + boardX - halfWidth, popupY + boardY - 10, text, screenWidth, 0, 1);
            if (popupTimer == 0) {
                boardDirty = true;
                score += bonusPoints * combo;
            }
        }
        if (hintAvailable) {
            int iconX = hudX + Settings.hudWidth - Settings.hintWidth - 1;
            int iconY = hudY + (Settings.hudHeight - Settings.hintHeight >> 1);
            int visible = 1;
            // The hint icon blinks with frameCount parity while a hint target is pending or
            // auto-play runs.
            if (hintState == 3 || state == 5)
                visible = frameCount & 1;
            if (visible == 1)
                graphics.drawImage(images[12], iconX, iconY, 0);
        }
        if (BraveViaCanvas.gameType == 0 || BraveViaCanvas.gameType == 3) {
            int countX = hudX + Settings.hudWidth - Settings.hintWidth - 12;
            int countY = hudY + (Settings.hudHeight >> 1);
            int remaining;
            // Pieces still queued behind the one in play, floored at 0.
            if ((remaining = levelPieceCount + 2 - piecesUsed) < 0)
                remaining = 0;
            drawTextAt(graphics, countX, countY, "" + remaining, screenWidth, 0, 2);
        }
        int previewX = screenWidth - Settings.hudWidth >> 1;
        int previewY = boardY + Settings.boardHeight + 2;
        // next* is drawn at the left and current* 32 pixels to its right, the latter shaking when
        // idle.
        drawBlocks(graphics, nextColor, nextShape, previewX, previewY, false);
        drawBlocks(graphics, currentColor, currentShape, previewX + 32, previewY, true);
        graphics.setColor(0, 0, 0);
        graphics.drawRect(hudX - 1, hudY - 1, Settings.hudWidth + 1, Settings.hudHeight + 1);
    }

    /**
     * Draws the play screen for states other than 3 and 4: the board frame, blinking cells during
     * a clear, the trail head in mode 2, the HUD, then the piece, erased from its old cells and
     * drawn anew, when no clear runs and the state is 1, 5 or 6. Dialog pages and the pause banner
     * set fullRedraw so the next paint clears them.
     */
    public final void drawScene(Graphics graphics) {
        boardX = screenWidth - Settings.boardWidth >> 1;
        boardY = screenHeight + 1 - Settings.boardHeight - Settings.hudHeight - 1 >> 1;
        if (BraveViaCanvas.paused == 1)
            fullRedraw = true;
        graphics.setColor(0, 0, 0);
        graphics.drawRect(boardX - 1, boardY - 1, Settings.boardWidth + 1, Settings.boardHeight + 1);
        if (clearTimer != 0)
            drawClearing(graphics);
        if (BraveViaCanvas.gameType == 2)
            drawCursor(graphics, cursorX, cursorY);
        drawHud(graphics);
        if (clearTimer == 0 && (state == 1 || state == 5 || state == 6)) {
            drawCurrent(graphics);
            drawFalling(graphics);
        }
        if (state == 5 || state == 6 || hintState == 7) {
            fullRedraw = true;
            drawPage(graphics, BraveViaCanvas.dialogWidth, screenHeight, 1);
        }
        if (BraveViaCanvas.paused == 1) {
            graphics.setColor(16777215);
            graphics.fillRect(1, boardY - 2 + 1, screenWidth - 1, 25);
            graphics.setColor(0);
            graphics.drawRect(0, boardY - 2, screenWidth - 1, 26);
            drawTextAt(graphics, 0, boardY + 2, "PAUSE", screenWidth, 1, 1);
        }
    }
}
