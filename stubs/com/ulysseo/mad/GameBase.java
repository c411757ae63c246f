// Stand-in for the maker's library com.ulysseo.mad, which is not available: only the members
// that the game calls, written from its callers.
package com.ulysseo.mad;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The game's host: owns a full-screen canvas that runs update() and a repaint every period, hands
 * painting and keys to the game, and reports hide/show.
 */
public abstract class GameBase {
    public final GameCanvas canvas;

    /** The two numbers are the maker's settings, which this stand-in does not need. */
    public GameBase(MIDlet midlet, int first, int second) {
        canvas = new GameCanvas();
        // Shown full-screen before the game's init runs: its busy wait on isShown() reads fields
        // that the host sets on another thread, so it only ends if they are already set.
        canvas.setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(canvas);
        while (!canvas.isShown()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public abstract void update();

    public abstract void paint(Graphics g);

    public abstract void onKeyPressed(int keyCode, int repeatCount);

    public abstract void onKeyReleased(int keyCode, int repeatCount);

    public abstract void onSuspend();

    public abstract void onResume();

    /** Host soft keys (-6 left, -7 right) are handed on as the codes the game reads (-21, -22). */
    static int softKey(int keyCode) {
        if (keyCode == -6) {
            return -21;
        }
        if (keyCode == -7) {
            return -22;
        }
        return keyCode;
    }

    public final class GameCanvas extends Canvas implements Runnable {
        private Thread thread;
        private volatile boolean running;
        private volatile boolean paused;
        private int period;

        /** Runs a repaint and update() every periodMs milliseconds. */
        public void start(int periodMs, int unused) {
            period = periodMs;
            running = true;
            thread = new Thread(this);
            thread.start();
        }

        public void stop() {
            running = false;
        }

        public void pause() {
            paused = true;
        }

        public void resume() {
            paused = false;
        }

        public void run() {
            while (running) {
                long begin = System.currentTimeMillis();
                if (!paused) {
                    // The frame on screen is painted before the tick, so a key tapped between two
                    // frames is seen by both the painting and the ticking scene.
                    repaint();
                    serviceRepaints();
                    update();
                }
                long rest = period - (System.currentTimeMillis() - begin);
                try {
                    Thread.sleep(rest > 0 ? rest : 1);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        protected void paint(Graphics g) {
            GameBase.this.paint(g);
        }

        protected void keyPressed(int keyCode) {
            onKeyPressed(softKey(keyCode), 0);
        }

        /** A repeat is handed on as a press with its repeat count. */
        protected void keyRepeated(int keyCode) {
            onKeyPressed(softKey(keyCode), 1);
        }

        protected void keyReleased(int keyCode) {
            onKeyReleased(softKey(keyCode), 0);
        }

        protected void hideNotify() {
            onSuspend();
        }

        protected void showNotify() {
            onResume();
        }
    }
}
