package BRAVEVIA;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class LocksTest {
    @Test
    public void chaptersThreeAndFourUnlockByProgress() throws Exception {
        Game.start();
        BraveViaCanvas.rowOffsets[1] = 36;
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitFor(ScoreScreen.class);
        Game.press(Game.FIRE);
        MenuScreen menu = (MenuScreen) Game.waitFor(MenuScreen.class);
        Game.press(Game.UP);
        Game.press(Game.UP);
        Game.press(Game.UP);
        Game.press(Game.FIRE);
        assertArrayEquals(new byte[] {11, 13, 14, 15, 17}, (byte[]) Game.field(menu, "order"));

        BraveViaCanvas.rowOffsets[2] = 56;
        Game.press(Game.SOFT_RIGHT);
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitFor(ScoreScreen.class);
        Game.press(Game.FIRE);
        menu = (MenuScreen) Game.waitFor(MenuScreen.class);
        Game.press(Game.UP);
        Game.press(Game.UP);
        Game.press(Game.UP);
        Game.press(Game.FIRE);
        assertArrayEquals(new byte[] {11, 13, 14, 15, 16, 17}, (byte[]) Game.field(menu, "order"));
    }
}
