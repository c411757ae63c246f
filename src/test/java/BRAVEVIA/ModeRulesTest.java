/*
 * Checks score-attack and clock rules on BoardRulesTest's in-memory board. The emulator is started
 * once so that resources and images can be loaded and drawHud can paint. Each test builds a fresh
 * board and calls the InfoScene steps in game order: updateEdges, then findCorners, then an
 * updateEdges with clearTimer at 1 to finish the clear.
 */
package BRAVEVIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules time trial and score attack rest on, on a board in memory; the host only paints. */
public class ModeRulesTest {
    @BeforeClass
    public static void host() throws Exception {
        Driver.start();
    }

    @Test
    public void aRectangleScoresItsBonusTimesTheComboWhenThePopupEnds() {
        InfoScene s = BoardRulesTest.board();
        BraveViaCanvas.gameType = 2;
        s.combo = 2;
        BoardRulesTest.fill(2, 2, 3, 4, 1);
        s.updateEdges();
        // The block is 3 wide and 4 high, so the bonus comes from entry (4 - 2) * 12 + (3 - 2) =
        // 25. That entry holds 26 because board() stores i + 1.
        s.findCorners(false);
        assertEquals("table entry (4-2)*12 + (3-2)", 26, s.bonusPoints);
        // The shapes resource and these images are loaded so that drawHud can paint into a 1 x 1
        // image.
        s.shapes = com.ulysseo.mad.ResourceLoader.loadBytes(9);
        int[][] images = {{3, 54}, {5, 65}, {6, 66}, {7, 67}, {8, 68}, {10, 60}, {11, 45}};
        for (int i = 0; i < images.length; i++) {
            BaseScreen.loadImage(images[i][0], images[i][1]);
        }
        // With popupTimer at 1, the popup ends in this drawHud call and adds the bonus 26 times
        // combo 2, which is 52, to the score.
        s.popupTimer = 1;
        s.drawHud(javax.microedition.lcdui.Image.createImage(1, 1).getGraphics());
        assertEquals(52, s.score);
    }

    @Test
    public void aClearedSquareOfFiveOrMoreRefillsItsInside() {
        InfoScene s = BoardRulesTest.board();
        BraveViaCanvas.gameType = 2;
        // The block covers cells 3 to 7 in both directions.
        BoardRulesTest.fill(3, 3, 5, 5, 3);
        s.updateEdges();
        s.findCorners(false);
        s.clearTimer = 1;
        s.updateEdges();
        // After the clear, the inner 3 x 3 (cells 4 to 6) is refilled with colour 3, while the
        // border cells 3 and 7 stay empty.
        s.tryBonusFill();
        assertTrue(s.bonusFilled);
        assertEquals(0, InfoScene.board[3 * 13 + 3]);
        assertEquals(3, InfoScene.board[4 * 13 + 4]);
        assertEquals(3, InfoScene.board[6 * 13 + 6]);
        assertEquals(0, InfoScene.board[7 * 13 + 7]);
    }

    @Test
    public void theClockStandsStillWhileAClearRuns() throws Exception {
        InfoScene s = BoardRulesTest.board();
        s.previousPiece = new byte[16];
        s.phase = 3;
        s.timeLeftMs = 60000;
        s.clearTimer = 5;
        // With lastTime a second back, tick sees about 1000 ms pass. While clearTimer is above 0,
        // none of it is taken from timeLeftMs.
        s.lastTime = System.currentTimeMillis() - 1000;
        s.tick();
        assertEquals(60000, s.timeLeftMs);
        s.clearTimer = 0;
        s.lastTime = System.currentTimeMillis() - 1000;
        s.tick();
        // Once the clear is over, the same second is taken, which leaves at most 59000.
        assertTrue(s.timeLeftMs <= 59000);
    }
}
