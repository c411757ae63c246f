/*
 * MIDlet entry point: startApp builds and starts one BraveViaCanvas, pauseApp marks it paused and
 * releases music with sound off, and quitGame shuts the canvas down before notifying destruction.
 */
package BRAVEVIA;

import javax.microedition.midlet.MIDlet;

public final class ItsBraveVia extends MIDlet {
    static BraveViaCanvas controller;

    public ItsBraveVia() {
        controller = null;
    }

    public final void startApp() {
        // startApp also runs on resume; the null check keeps the existing canvas.
        if (controller == null) {
            controller = new BraveViaCanvas(this);
            controller.onStart();
        }
    }

    public final void pauseApp() {
        if (controller != null) {
            BraveViaCanvas.paused = 1;
            MusicPlayer.releasePlayer();
            BraveViaCanvas.soundOn = 0;
        }
    }

    public final void destroyApp(boolean unconditional) {
    }

    public final void quitGame() {
        BraveViaCanvas.freshStart = true;
        controller.onExit();
        controller = null;
        notifyDestroyed();
    }
}
