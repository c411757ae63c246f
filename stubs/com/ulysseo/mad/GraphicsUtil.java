// Stand-in for the maker's library com.ulysseo.mad, which is not available: only the members
// that the game calls, written from its callers.
package com.ulysseo.mad;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {
    /** Draws a region of the image through MIDP's own Graphics.drawRegion. */
    public static void drawRegion(Graphics g, Image image, int srcX, int srcY, int width, int height, int transform, int x,
            int y, int anchor) {
        g.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
    }
}
