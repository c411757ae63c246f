/*
 * Replays a reached level through the emulator. With no progress the level list is empty. With
 * levelProgress 4 the list opens in mode 11 on level 1 and stops at level 3. A level chosen from
 * it runs as gameType 3, and winning it returns to the list without changing the stored progress.
 */
package BRAVEVIA;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ReplayTest {
    static PlayScene openLevels() throws Exception {
        Driver.press(Driver.FIRE);
        return (PlayScene) Driver.waitFor(PlayScene.class);
    }

    @Test
    public void aReachedLevelIsPlayedAgainAndTheListReturns() throws Exception {
        Driver.start();
        for (int i = 0; i < 4; i++) {
            Driver.press(Driver.DOWN);
        }
        PlayScene list = openLevels();
        assertEquals("no level reached", 0, list.unlockedCount);
        Driver.press(Driver.FIRE);
        Driver.waitFor(MenuScreen.class);
        // the selection stays on Levels
        BraveViaCanvas.levelProgress[0] = 4;
        list = openLevels();
        assertEquals(11, list.mode);
        assertEquals(1, list.selectedLevel);
        // Three RIGHT presses from level 1 would reach level 4, but progress 4 lists levels only
        // up to 3.
        Driver.press(Driver.RIGHT);
        Driver.press(Driver.RIGHT);
        Driver.press(Driver.RIGHT);
        assertEquals("the list ends at the last reached level", 3, list.selectedLevel);
        // LEFT picks level 2, which the scene reports as currentLevel 2.
        Driver.press(Driver.LEFT);
        Driver.press(Driver.FIRE);
        InfoScene level = (InfoScene) Driver.waitFor(InfoScene.class);
        assertEquals(3, BraveViaCanvas.gameType);
        assertEquals(2, BraveViaCanvas.currentLevel);
        for (int i = 0; i < InfoScene.levelPieceCount; i++) {
            Driver.place(level, i);
        }
        list = (PlayScene) Driver.waitFor(PlayScene.class);
        assertEquals(11, list.mode);
        // Replaying an earlier level leaves progress at 4.
        assertEquals(4, BraveViaCanvas.levelProgress[0]);
    }
}
