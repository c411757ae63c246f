/*
 * Shows a score board of three rows, each with a label, a value and divider bars, on one of three
 * pages: counts, times or high scores. Paint takes the screen through three stages. The first
 * paint only advances the stage, the second runs one load step, and from then on tick reads keys
 * and paint draws the board. Kinds 3 and 4 lock the board to a single page and send a different
 * next scene on exit. The HUD flags set during loading are cleared again in reset.
 */
package BRAVEVIA;

import com.ulysseo.mad.GraphicsUtil;

import javax.microedition.lcdui.Graphics;

public final class ScoreScreen extends BaseScreen {
   int kind;
   int viewMode = 0;
   int stage = 0;
   int loadStep = 0;

   /**
    * Only types 2 to 5 set kind, so any other type leaves kind at 0 and behaves like 2 or 5. Type
    * 4 opens on page 2 and type 3 on page 1, and those two kinds can't change page.
    */
   public ScoreScreen(int type) {
      if(type == 2) {
         this.kind = 2;
      }

      if(type == 4) {
         this.kind = 4;
         this.viewMode = 2;
      }

      if(type == 3) {
         this.kind = 3;
         this.viewMode = 1;
      }

      if(type == 5) {
         this.kind = 5;
      }

   }

   /**
    * Loads one group of images per call and records their sizes in Settings. It returns -2 while
    * steps remain, and -1 from the fifth call on, when loadStep has passed 3.
    */
   public final int load() {
      int result = -2;
      switch(this.loadStep) {
      case 0:
         this.loadImage(2, 49);
         Settings.scoreBgWidth = this.images[2].getWidth();
         Settings.scoreBgHeight = this.images[2].getHeight();
         this.loadImage(4, 49);
         Settings.scorePanelWidth = this.images[4].getWidth();
         Settings.scorePanelHeight = this.images[4].getHeight();
         break;
      case 1:
         this.loadImage(7, 44);
         Settings.arrowStripWidth = this.images[7].getWidth();
         Settings.arrowStripHeight = this.images[7].getHeight();
         break;
      case 2:
         this.loadImage(8, 46);
         Settings.barWidth = this.images[8].getWidth();
         break;
      case 3:
         this.decodeEntries(16);
         this.loadImage(16, 64);
         Settings.spriteWidth = this.images[16].getWidth();
         Settings.spriteHeight = this.images[16].getHeight();
         BraveViaCanvas.hudFlags = 3;
         break;
      default:
         result = -1;
      }

      ++this.loadStep;
      return result;
   }

   /**
    * Clear the HUD flags that load set to 3, before the base reset runs.
    */
   public final void reset() {
      BraveViaCanvas.hudFlags = 0;
      super.reset();
   }

   public final void tick() {
      if(this.stage == 2) {
         this.handleKey();
      }

   }

   public final void paint(Graphics graphics) {
      if(this.stage == 2) {
         graphics.setColor(16711680);
         graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
         this.drawStats(graphics);
         BraveViaCanvas.saveHudFlags();
         BraveViaCanvas.drawLevelFrame(graphics);
      } else {
         // Stage 1 runs a single load step. Stage 0 only advances, so at least one paint passes
         // before anything loads.
         if(this.stage == 1) {
            this.load();
         }

         ++this.stage;
      }

   }

   /**
    * Keys 5 and 1 step the page down or up, kept within 0 to 2, which matches the arrows that
    * drawStats shows. Key 10 always leads to scene 1. Key 9 leads to scene 7 from the locked kinds
    * 3 and 4, and to scene 1 otherwise. A redraw is requested even when no key acted.
    */
   public final void handleKey() {
      if(this.kind != 4 && this.kind != 3) {
         if(keyAction == 5 && this.viewMode > 0) {
            --this.viewMode;
            this.redraw = 1;
         }

         if(keyAction == 1 && this.viewMode < 2) {
            ++this.viewMode;
            this.redraw = 1;
         }
      }

      if(keyAction == 10) {
         this.nextScene = 1;
      }

      if(keyAction == 9) {
         if(this.kind != 4 && this.kind != 3) {
            this.nextScene = 1;
         } else {
            this.nextScene = 7;
         }
      }

      this.redraw = 1;
   }

   /**
    * Centres the background. It draws the title and the page name, which is string 0, 1 or 2
    * picked by viewMode, then the three rows. Page arrows are drawn only for kinds that can change
    * page.
    */
   public final void drawStats(Graphics graphics) {
      int x = this.screenWidth - Settings.scoreBgWidth >> 1;
      int y = this.screenHeight - Settings.scoreBgHeight >> 1;
      graphics.drawImage(this.images[2], x, y, 0);
      this.drawTextAt(graphics, 0, 10, getString(10), this.screenWidth, 1, 1);
      this.drawTextAt(graphics, 0, 32, getString(this.viewMode), this.screenWidth, 1, 1);
      // The two top bars are drawn only on screens wider than 127 pixels.
      if(this.screenWidth > 127) {
         GraphicsUtil.drawRegion(graphics, this.images[8], 54, 0, 34, 8, 0, 2, 32, 0);
         GraphicsUtil.drawRegion(graphics, this.images[8], 0, 0, 34, 8, 0, this.screenWidth - 34 - 2, 32, 0);
      }

      for(int row = 0; row < 3; ++row) {
         String value = "";
         // Row totals are the offset minus 1, and rows 1 and 2 subtract a further 15 and 35. Page
         // 0 shows the result as "playCounts-1/total".
         int total = BraveViaCanvas.levelProgress[row] - 1;
         // For example, levelProgress[1] = 40 gives 40 - 1 - 15 = 24.
         if(row == 1) {
            total -= 15;
         }

         if(row == 2) {
            total -= 35;
         }

         if(this.viewMode == 0) {
            value = value + (BraveViaCanvas.playCounts[row] - 1) + "/" + total;
         }

         if(this.viewMode == 2) {
            value = value + BraveViaCanvas.highScores[row];
         }

         if(this.viewMode == 1) {
            // time shown as m:ss
            int seconds = BraveViaCanvas.bestTimes[row];
            // For example, 125 seconds gives 2 minutes and a remainder of 5, so tens is 0 and ones
            // is 5, shown as "2:05". Splitting the digits keeps the leading zero.
            int minutes = seconds / 60;
            int remainder = seconds % 60;
            int tens = remainder / 10;
            int ones = remainder % 10;
            value = value + minutes + ":" + tens + ones;
         }

         // Rows sit at y = 100, 131 and 162. The label's x moves left by 6 pixels per character,
         // so a 5-character label starts at 25 and its end stays near 55.
         String rowLabel = getString(4 + row);
         int rowY = 100 + row * 31;
         this.drawTextAt(graphics, 55 - rowLabel.length() * 6, rowY, rowLabel, this.screenWidth, 0, 1);
         this.drawTextAt(graphics, this.screenWidth - 85, rowY, value, this.screenWidth, 0, 1);
         // The bars sit 21 pixels below each row, one on each side of the screen centre with a
         // 5-pixel gap.
         GraphicsUtil.drawRegion(graphics, this.images[8], 54, 0, 34, 8, 0, (this.screenWidth >> 1) - 34 - 5, rowY + 14 + 7, 0);
         GraphicsUtil.drawRegion(graphics, this.images[8], 0, 0, 34, 8, 0, (this.screenWidth >> 1) + 5, rowY + 14 + 7, 0);
      }

      if(this.kind != 4 && this.kind != 3) {
         // frameCount << 7 moves 128 of the 2048 angle steps per frame, so the arrows bob through
         // a full cycle every 16 frames.
         int arrowY = this.screenHeight - (Settings.arrowStripHeight << 1) + (SineTable.cosine(this.frameCount << 7) >> 14);
         if(this.viewMode > 0) {
            GraphicsUtil.drawRegion(graphics, this.images[7], 0, 0, Settings.arrowWidth, Settings.arrowHeight, 0, 20, arrowY, 0);
         }

         if(this.viewMode < 2) {
            GraphicsUtil.drawRegion(graphics, this.images[7], Settings.arrowWidth, 0, Settings.arrowWidth, Settings.arrowHeight, 0, this.screenWidth - (Settings.arrowStripWidth >> 2) - 20, arrowY, 0);
         }
      }

   }
}
