/*
 * Shows a score screen of three rows, each with a label, a divider and up to three icons chosen by
 * the low bits of a shared unlock value. load does all setup on its first call, returning -2, then
 * -1 afterwards. tick requests scene 1 on two key actions and always asks for a redraw, while
 * paint draws the rows and hands HUD state to BraveViaCanvas.
 */
package BRAVEVIA;

import com.ulysseo.mad.GraphicsUtil;
import javax.microedition.lcdui.Graphics;

public final class ScoreScene extends BaseScreen {
    int stage = 0;

    public final int load() {
        int result = -2;
        switch (stage) {
            case 0:
                loadImages();
                break;
            default:
                result = -1;
                break;
        }
        stage++;
        return result;
    }

    /**
     * Clears the HUD flags that loadImages set to 3 before image slots are freed.
     */
    public final void reset() {
        BraveViaCanvas.hudFlags = 0;
        super.reset();
    }

    public final void tick() {
        checkResult();
    }

    public final void paint(Graphics graphics) {
        drawOptions(graphics);
    }

    /**
     * Sizes are copied into Settings right after each load, since drawOptions lays out rows from
     * them; decodeEntries(16) supplies the three labels.
     */
    public final void loadImages() {
        loadImage(2, 49);
        Settings.backdropWidth = images[2].getWidth();
        Settings.backdropHeight = images[2].getHeight();
        loadImage(3, 56);
        Settings.dividerWidth = images[3].getWidth();
        Settings.dividerHeight = images[3].getHeight();
        loadImage(6, 59);
        loadImage(5, 58);
        loadImage(4, 57);
        Settings.iconStripWidth = images[4].getWidth();
        Settings.iconHeight = images[4].getHeight();
        decodeEntries(16);
        loadImage(16, 64);
        Settings.spriteWidth = images[16].getWidth();
        Settings.spriteHeight = images[16].getHeight();
        BraveViaCanvas.hudFlags = 3;
    }

    public final void checkResult() {
        // Key actions 10 and 9 also set nextScene. Every tick asks for a redraw, with or without a
        // key.
        if (keyAction == 10 || keyAction == 9) {
            nextScene = 1;
        }
        redraw = 1;
    }

    public final void drawOptions(Graphics graphics) {
        int x = 0;
        int y = 0;
        graphics.setClip(0, 0, screenWidth, screenHeight);
        String[] labels = new String[]{"", "", ""};
        labels[0] = getString(0);
        labels[1] = getString(1);
        labels[2] = getString(2);
        int spriteW = Settings.iconStripWidth / 3;
        graphics.setColor(0xFF0000);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        x = screenWidth - Settings.backdropWidth >> 1;
        y = screenHeight - Settings.backdropHeight >> 1;
        graphics.drawImage(images[2], x, y, 0);
        // With screenHeight 320, iconHeight 40 and dividerHeight 10, totalH is 170, the first row
        // sits at 56 and each next row 106 lower.
        int totalH = screenHeight - 3 * (Settings.iconHeight + Settings.dividerHeight);
        int optY = totalH / 3;
        int spriteRow = 0;
        for (int i = 0; i < 3; i++) {
            int drawX = 0;
            // This counts the set bits among the low three bits of unlockFlags[i], giving 0..3. For
            // example, unlockFlags 5 (binary 101) gives 2.
            int bits = (BraveViaCanvas.unlockFlags[i] & 1) + (BraveViaCanvas.unlockFlags[i] >> 1 & 1) + (BraveViaCanvas.unlockFlags[i] >> 2 & 1);
            // Centres only the drawn icons: screenWidth 240, a 90 px strip and two bits set give
            // startX 90.
            int startX = screenWidth - bits * Settings.iconStripWidth / 3 >> 1;
            // Rows 0, 1 and 2 use frames 1, 2 and 0 of each three-frame strip.
            if (i == 0) {
                spriteRow = 1;
            }
            if (i == 1) {
                spriteRow = 2;
            }
            if (i == 2) {
                spriteRow = 0;
            }
            // Bits 0, 1 and 2 draw from images 4, 5 and 6, packed left to right with no gap for a
            // clear bit.
            if ((BraveViaCanvas.unlockFlags[i] & 1) == 1) {
                GraphicsUtil.drawRegion(graphics, images[4], spriteW * spriteRow, 0, spriteW, Settings.iconHeight, 0, startX + drawX, optY, 0);
                drawX += spriteW;
            }
            if ((BraveViaCanvas.unlockFlags[i] >> 1 & 1) == 1) {
                GraphicsUtil.drawRegion(graphics, images[5], spriteW * spriteRow, 0, spriteW, Settings.iconHeight, 0, startX + drawX, optY, 0);
                drawX += spriteW;
            }
            if ((BraveViaCanvas.unlockFlags[i] >> 2 & 1) == 1) {
                GraphicsUtil.drawRegion(graphics, images[6], spriteW * spriteRow, 0, spriteW, Settings.iconHeight, 0, startX + drawX, optY, 0);
            }
            if (images[3] != null) {
                x = screenWidth - Settings.dividerWidth >> 1;
                y = optY + Settings.iconHeight - 3;
                graphics.drawImage(images[3], x, y, 0);
            }
            // The label sits one 20 px text line above the icons, centred across the screen.
            drawTextAt(graphics, 0, optY - 20, labels[i], screenWidth, 1, 0);
            optY += totalH / 3 + Settings.iconHeight + Settings.dividerHeight;
        }
        BraveViaCanvas.saveHudFlags();
        BraveViaCanvas.drawLevelFrame(graphics);
    }
}
