/*
 * Shows a text document as pages over a centred background, with up and down arrows while more
 * pages exist. Load lays out the text chosen by screenKind in a single call. Tick then reads keys
 * while phase is 0. Either exit key sets phase 1, after which successive paints clear the text,
 * request scene 1, and then stop drawing. While leaving, tick forces redraws and discards key
 * input.
 */
package BRAVEVIA;

import com.ulysseo.mad.GraphicsUtil;

import javax.microedition.lcdui.Graphics;

public final class ScrollScreen extends BaseScreen {
   int phase;
   int screenKind;

   public ScrollScreen(int screenKind) {
      this.screenKind = screenKind;
      this.phase = 0;
   }

   /**
    * Returns -1 at once, as all loading happens in one call. Kinds 8, 9 and 10 lay out text
    * resources 17, 18 and 19, limited to the smaller of page and screen height. Any other kind
    * lays out no text.
    */
   public final int load() {
      this.loadImage(2, 49);
      Settings.pageBgWidth = this.images[2].getWidth();
      Settings.pageBgHeight = this.images[2].getHeight();
      this.loadImage(4, 44);
      int height;
      if((height = Settings.pageBgHeight) > this.screenHeight) {
         height = this.screenHeight;
      }

      switch(this.screenKind) {
      case 8:
         this.layoutText(17, -1, Settings.pageBgWidth, height, true);
         break;
      case 9:
         this.layoutText(18, -1, Settings.pageBgWidth, height, false);
         break;
      case 10:
         this.layoutText(19, -1, Settings.pageBgWidth, height, true);
      }

      this.loadImage(16, 64);
      Settings.spriteWidth = this.images[16].getWidth();
      Settings.spriteHeight = this.images[16].getHeight();
      BraveViaCanvas.hudFlags = 3;
      return -1;
   }

   public final void reset() {
      BraveViaCanvas.hudFlags = 0;
      super.reset();
   }

   /**
    * Once leaving has begun, keyAction is reset to -1 on each tick, so no key press acts again.
    */
   public final void tick() {
      if(this.phase == 0) {
         this.handleKey();
      } else {
         this.redraw = 3;
         keyAction = -1;
      }
   }

   public final void paint(Graphics graphics) {
      // Phase 2 is tested before phase 1, so clearing the text and requesting the next scene
      // happen on separate paints.
      if(this.phase == 2) {
         this.nextScene = 1;
         this.phase = 3;
      }

      if(this.phase == 1) {
         this.clearText();
         this.phase = 2;
      }

      if(this.phase == 0) {
         this.drawPage(graphics);
      }

   }

   public final void drawPage(Graphics graphics) {
      graphics.setColor(16711680);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      int x = this.screenWidth - Settings.pageBgWidth >> 1;
      int y = this.screenHeight - Settings.pageBgHeight >> 1;
      graphics.drawImage(this.images[2], x, y, 0);
      // When the background is taller than the screen, y is negative. The up arrow is then held at
      // the top edge.
      if(this.pageIndex > 0) {
         int arrowY = y;
         if(y < 0) {
            arrowY = 0;
         }

         GraphicsUtil.drawRegion(graphics, this.images[4], Settings.arrowWidth * 2, 0, Settings.pageArrowWidth, Settings.arrowHeight, 0, this.screenWidth - Settings.pageArrowWidth >> 1, arrowY, 0);
      }

      if(this.pageIndex < this.pageTotal - 1) {
         int arrowY;
         // The down arrow sits at the bottom of the background, but never below the screen's
         // bottom edge.
         if((arrowY = y + Settings.pageBgHeight - Settings.arrowHeight) > this.screenHeight - Settings.arrowHeight) {
            arrowY = this.screenHeight - Settings.arrowHeight;
         }

         GraphicsUtil.drawRegion(graphics, this.images[4], Settings.arrowWidth * 2 + Settings.pageArrowWidth, 0, Settings.pageArrowWidth, Settings.arrowHeight, 0, this.screenWidth - Settings.pageArrowWidth >> 1, arrowY, 0);
      }

      this.drawPage(graphics, Settings.pageBgWidth, Settings.pageBgHeight, 0);
      BraveViaCanvas.saveHudFlags();
      BraveViaCanvas.drawLevelFrame(graphics);
   }

   public final void handleKey() {
      if(keyAction == 10) {
         this.phase = 1;
      }

      if(keyAction == 9) {
         this.phase = 1;
      }

      // Key 7 moves to the next page and key 3 to the previous one, clamped to 0 through pageTotal
      // - 1.
      if(keyAction == 7 && this.pageIndex < this.pageTotal - 1) {
         ++this.pageIndex;
      }

      if(keyAction == 3 && this.pageIndex > 0) {
         --this.pageIndex;
      }

      this.redraw = 1;
   }
}
