package BRAVEVIA;
import org.junit.Test;
public class DbgTest {
    @Test
    public void t() throws Exception {
        MenuScreen menu = (MenuScreen) Game.start();
        int[] keys = {Game.DOWN,Game.DOWN,Game.DOWN,Game.DOWN,Game.DOWN,Game.DOWN,Game.DOWN,Game.FIRE,Game.DOWN,Game.DOWN,Game.FIRE, Game.FIRE};
        for (int k : keys) { Game.press(k); System.out.println("key " + k + " sel=" + Game.field(menu, "selectedId") + " nextIdx33=" + ((byte[])Game.field(menu,"nextIndex"))[33] + " flags33=" + ((byte[])Game.field(menu,"flags"))[33] + " sound=" + BraveViaCanvas.soundOn + " scene=" + BraveViaCanvas.getScene()); }
    }
}
