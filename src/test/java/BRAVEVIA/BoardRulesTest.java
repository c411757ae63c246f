/*
 * Tests InfoScene's board rules without the emulator. board() builds a fresh 13 x 13 board in
 * InfoScene's static fields, and fill() paints solid blocks while keeping filledCount and
 * colorCounts in step. Each test then calls updateEdges, findCorners, canPlace or keepOnBoard
 * directly. Because the board lives in static fields, every test must call board() first so that
 * state left by an earlier test is replaced.
 */
package BRAVEVIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The board rules InfoScene rests on, on a board in memory (no host). */
public class BoardRulesTest {
    /**
     * Row starts are multiples of 13, so row 3 begins at 39, and pixelOffsets are multiples of 17.
     * The piece is a 4 x 4 grid with colEnd and rowEnd at 4. bonusTable[i] is i + 1, so a
     * looked-up bonus shows which index was used.
     */
    static InfoScene board() {
        InfoScene s = new InfoScene(7);
        InfoScene.board = new byte[169];
        InfoScene.edges = new byte[169];
        InfoScene.colorCounts = new byte[4];
        InfoScene.filledCount = 0;
        InfoScene.boardRows = new int[14];
        for (int i = 0; i <= 13; i++) {
            InfoScene.boardRows[i] = 13 * i;
        }
        InfoScene.pieceRows = new int[] {0, 4, 8, 12, 16};
        InfoScene.pixelOffsets = new int[18];
        for (int i = 0; i <= 17; i++) {
            InfoScene.pixelOffsets[i] = 17 * i;
        }
        s.piece = new byte[16];
        s.colEnd = 4;
        s.rowEnd = 4;
        s.combo = 1;
        s.bonusTable = new int[144];
        for (int i = 0; i < 144; i++) {
            s.bonusTable[i] = i + 1;
        }
        return s;
    }

    /**
     * Cells are indexed y * 13 + x. The colour must be 1 or more because colour - 1 indexes
     * colorCounts; colour 2, for example, is counted in colorCounts[1].
     */
    static void fill(int left, int top, int width, int height, int colour) {
        for (int x = left; x < left + width; x++) {
            for (int y = top; y < top + height; y++) {
                InfoScene.board[y * 13 + x] = (byte) colour;
                InfoScene.filledCount++;
                InfoScene.colorCounts[colour - 1]++;
            }
        }
    }

    @Test
    public void aSolidTwoByThreeClearsAndATwoByTwoDoesNot() {
        InfoScene s = board();
        fill(1, 1, 2, 2, 1);
        s.updateEdges();
        // A 2 x 2 block starts no clear, so the timer stays 0.
        s.findCorners(true);
        assertEquals(0, s.clearTimer);

        fill(6, 6, 2, 3, 2);
        s.updateEdges();
        s.findCorners(true);
        assertEquals(10, s.clearTimer);
        // Cell (7, 8) is the bottom right of the 2 x 3 block. While the clear runs it holds its
        // colour with bit 0x40 set.
        assertEquals(2 | 0x40, InfoScene.board[8 * 13 + 7]);
        assertEquals("the 2 x 2 is left alone", 1, InfoScene.board[1 * 13 + 1]);
        // With the timer at 1, the next updateEdges finishes the clear: the six cells empty and
        // filledCount drops from 10 to 4.
        s.clearTimer = 1;
        s.updateEdges();
        assertEquals(0, InfoScene.board[8 * 13 + 7]);
        assertEquals(4, InfoScene.filledCount);
        assertTrue(s.boardChanged);
    }

    @Test
    public void aPieceMayCoverAnotherColourButNotItsOwnNorTheTrail() {
        InfoScene s = board();
        // Grid cell 5 is row 1, column 1, so at pieceX = pieceY = 3 it lands on board cell (4, 4).
        s.piece[5] = 1;
        s.pieceX = 3;
        s.pieceY = 3;
        InfoScene.board[4 * 13 + 4] = 2;
        assertTrue(s.canPlace());
        InfoScene.board[4 * 13 + 4] = 1;
        assertFalse(s.canPlace());
        InfoScene.board[4 * 13 + 4] = -1;
        assertFalse(s.canPlace());
    }

    @Test
    public void keepOnBoardKeepsThePieceCellsOnTheBoard() {
        InfoScene s = board();
        // A vertical line in grid column 1, rows 0 to 3.
        for (int row = 0; row < 4; row++) {
            s.piece[row * 4 + 1] = 1;
        }
        s.pieceMoved = true;
        s.pieceX = -2;
        s.keepOnBoard();
        // At pieceX -2 the line sits on board column -1. Moving pieceX to -1 puts grid column 1 on
        // board column 0.
        assertEquals(-1, s.pieceX);
        s.colStart = 0;
        s.colEnd = 4;
        s.pieceX = 12;
        s.keepOnBoard();
        // At pieceX 12 the line would be on column 13, off the 13-wide board. At 11 it is on
        // column 12, the last column.
        assertEquals(11, s.pieceX);
        s.pieceY = -1;
        s.keepOnBoard();
        assertEquals("a column of four fits only from the top row", 0, s.pieceY);
    }
}
