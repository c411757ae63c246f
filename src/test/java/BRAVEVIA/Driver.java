package BRAVEVIA;

import static org.junit.Assert.assertTrue;

/** Starts the MIDlet once in this JVM (headless MicroEmulator) and drives it with keys. */
final class Driver {
    private static boolean started;

    /**
     * Synchronized so that two callers can't both start a host. Later calls only wait for the
     * menu, so a test starts from wherever the last one left the MIDlet.
     */
    static synchronized BaseScreen start() throws Exception {
        if (!started) {
            started = true;
            // The record store is a file under a home of this JVM's own, so it survives a restart.
            System.setProperty("user.home", java.nio.file.Files.createTempDirectory("bravevia").toString());
            restart();
        }
        return waitFor(MenuScreen.class);
    }

    /** Starts the MIDlet (again) and waits for the menu. */
    static BaseScreen restart() throws Exception {
        {
            // The host runs on a daemon thread, so it never keeps the JVM alive once the tests
            // end.
            Thread host = new Thread() {
                public void run() {
                    org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "BRAVEVIA.ItsBraveVia"});
                }
            };
            host.setDaemon(true);
            host.start();
        }
        return waitFor(MenuScreen.class);
    }

    /** Reads a field that the scene keeps to itself. */
    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared by the object's own class, not inherited
        // ones.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    interface Check {
        boolean ok();
    }

    static void waitUntil(String what, Check check) throws Exception {
        // Polls every 20 ms for at most 20 s. On timeout it fails and names what it was waiting
        // for.
        long end = System.currentTimeMillis() + 20000;
        while (!check.ok()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits until a scene of this class runs (loading done). */
    static BaseScreen waitFor(final Class<?> kind) throws Exception {
        waitUntil(kind.getName(), new Check() {
            public boolean ok() {
                // The class alone isn't enough. sceneState 2 marks loading as done.
                return kind.isInstance(BraveViaCanvas.getScene()) && BraveViaCanvas.sceneState == 2;
            }
        });
        // Gives the new scene a few frames before the test reads it or presses keys.
        Thread.sleep(300);
        return BraveViaCanvas.getScene();
    }

    /** Taps a key: pressed, released within about a frame, then a few frames to act on it. */
    static void press(int keyCode) throws Exception {
        ItsBraveVia.controller.onKeyPressed(keyCode, 0);
        Thread.sleep(30);
        ItsBraveVia.controller.onKeyReleased(keyCode, 0);
        Thread.sleep(220);
    }

    /** Moves and turns the piece in hand onto the level's stored target i with keys, then drops it. */
    static void place(final InfoScene level, int i) throws Exception {
        int n = InfoScene.levelPieceCount;
        // levelData holds n bytes, then three per target: x and y counted from 1 (hence the - 1),
        // and rotation. With n = 5, target 2 is levelData[11..13].
        int x = InfoScene.levelData[n + 3 * i] - 1;
        int y = InfoScene.levelData[n + 3 * i + 1] - 1;
        int rotation = InfoScene.levelData[n + 3 * i + 2];
        // The piece is only turned one way, looping until the rotation matches.
        while (level.rotation != rotation) {
            press(TURN_FORWARD);
        }
        while (level.pieceX != x) {
            press(level.pieceX < x ? RIGHT : LEFT);
        }
        while (level.pieceY != y) {
            press(level.pieceY < y ? DOWN : UP);
        }
        // The drop counts as taken once piecesUsed rises or the round leaves state 1.
        final int used = level.piecesUsed;
        press(FIRE);
        waitUntil("the next piece", new Check() {
            public boolean ok() {
                return level.piecesUsed > used || level.state != 1;
            }
        });
    }

    static final int TURN_FORWARD = '3', HINT = '*', PAUSE = '#';
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -21, SOFT_RIGHT = -22;
}
