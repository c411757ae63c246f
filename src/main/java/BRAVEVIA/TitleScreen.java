/*
 * Runs the opening sequence: a logo, then a title whose sprite slides down into place, then a
 * splash, then scene 1. Step selects the stage. While a stage is displayed, paintStage counts
 * timer down once per paint, and when it reaches 0 moves to the next step with timer reset to 25.
 * Key 9 also advances the step through tick. Each stage loads its images on its first paint and
 * frees those of the stage before it. Nothing runs or draws until advance has set ready.
 */
package BRAVEVIA;

import com.ulysseo.mad.GraphicsUtil;

import javax.microedition.lcdui.Graphics;

public final class TitleScreen extends BaseScreen {
   int loadStep = 0;
   boolean ready = false;
   int step;
   int timer;
   int offsetY;
   int targetY;

   /**
    * Starts at step 0 with 25 timed paints, then runs the first advance step.
    */
   public final int load() {
      this.step = 0;
      this.timer = 25;
      return this.advance();
   }

   public final void reset() {
      super.reset();
   }

   public final void tick() {
      if(!this.ready) {
         return;
      }

      switch(this.step) {
      case 1:
         this.scrollToTarget();
         return;
      case 3:
         this.nextScene = 1;
         return;
      default:
         this.updateIdle();
      }
   }

   public final void paint(Graphics graphics) {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      if(!this.ready) {
         return;
      }

      this.paintStage(graphics);
   }

   /**
    * Spread over successive calls, returning -2 until the eighth call sets ready. Steps 4 and 6 do
    * the only work.
    */
   public final int advance() {
      int result = -2;
      switch(this.loadStep) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 5:
         break;
      case 4:
         // The sprite starts above the screen. With a screen height of 208 and a sprite height of
         // 100, offsetY = -308 >> 1 = -154. This uses whatever Settings.titleSpriteHeight holds
         // now, since drawTitle loads the sprite later.
         this.offsetY = -(this.screenHeight + Settings.titleSpriteHeight) >> 1;
         this.targetY = 0;
         break;
      case 6:
         this.decodeEntries(16);
         break;
      default:
         this.ready = true;
         result = -1;
      }

      ++this.loadStep;
      return result;
   }

   /**
    * Used for steps 0 and 2. Key 9 skips to the next stage, and reaching step 3 requests scene 1
    * at once.
    */
   public final void updateIdle() {
      if(keyAction == 9) {
         ++this.step;
         if(this.step != 3) {
            this.timer = 25;
            this.redraw = 1;
         } else {
            this.nextScene = 1;
            this.redraw = 1;
         }
      }

   }

   /**
    * Moves the sprite down 10 pixels per tick and clamps it at targetY. From -154 it takes 16
    * ticks, since -4 + 10 overshoots to 6 and is clamped to 0.
    */
   public final void scrollToTarget() {
      if(keyAction == 9) {
         ++this.step;
         this.timer = 25;
         this.redraw = 1;
      }

      if(this.offsetY < this.targetY) {
         this.offsetY += 10;
      }

      if(this.offsetY > this.targetY) {
         this.offsetY = this.targetY;
      }

   }

   public final void paintStage(Graphics graphics) {
      graphics.setColor(16777215);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      // Timer only falls while a stage is drawn, so each stage lasts about 25 drawn frames after
      // its image has loaded.
      if(this.timer <= 0) {
         ++this.step;
         this.timer = 25;
      }

      int x;
      int y;
      switch(this.step) {
      case 0:
         // The first paint of the logo stage only loads the image. Drawing and counting start on
         // the next paint.
         if(this.images[4] == null) {
            this.loadImage(4, 40);
            Settings.logoWidth = this.images[4].getWidth();
            Settings.logoHeight = this.images[4].getHeight();
         } else {
            --this.timer;
            x = this.screenWidth - Settings.logoWidth >> 1;
            y = this.screenHeight - Settings.logoHeight >> 1;
            GraphicsUtil.drawRegion(graphics, this.images[4], 0, 0, Settings.logoWidth, Settings.logoHeight, 0, x, y, 0);
         }
         break;
      case 1:
         this.drawTitle(graphics);
         break;
      case 2:
         // Entering the splash frees the title images 5, 6 and 7 before loading image 3.
         if(this.images[3] == null) {
            this.images[5] = null;
            this.images[6] = null;
            this.images[7] = null;
            this.loadImage(3, 39);
            Settings.splashWidth = this.images[3].getWidth();
            Settings.splashHeight = this.images[3].getHeight();
         } else {
            --this.timer;
            x = this.screenWidth - Settings.splashWidth >> 1;
            y = this.screenHeight - Settings.splashHeight >> 1;
            GraphicsUtil.drawRegion(graphics, this.images[3], 0, 0, Settings.splashWidth, Settings.splashHeight, 0, x, y, 0);
         }
      default:
      }
   }

   public final void drawTitle(Graphics graphics) {
      int spriteX = this.screenWidth - Settings.titleSpriteWidth >> 1;
      int spriteY = this.screenHeight - Settings.titleSpriteHeight >> 1;
      int backgroundX = this.screenWidth - Settings.titleBgWidth >> 1;
      int backgroundY = this.screenHeight - Settings.titleBgHeight >> 1;
      // Loading the background frees the logo image 4.
      if(this.images[5] == null) {
         this.images[4] = null;
         this.loadImage(5, 48);
         Settings.titleBgWidth = this.images[5].getWidth();
         Settings.titleBgHeight = this.images[5].getHeight();
      } else {
         GraphicsUtil.drawRegion(graphics, this.images[5], 0, 0, Settings.titleBgWidth, Settings.titleBgHeight, 0, backgroundX, backgroundY, 0);
      }

      if(this.images[6] == null) {
         this.loadImage(6, 75);
         Settings.titleSpriteWidth = this.images[6].getWidth();
         Settings.titleSpriteHeight = this.images[6].getHeight();
         this.loadImage(7, 76);
      } else {
         // Even and odd frames alternate between images 6 and 7, which animates the sprite.
         GraphicsUtil.drawRegion(graphics, this.images[6 + (this.frameCount & 1)], 0, 0, Settings.titleSpriteWidth, Settings.titleSpriteHeight, 0, spriteX, spriteY + this.offsetY, 0);
         // The caption appears, and the timer runs, only after the slide is done, so the title
         // stage lasts 25 frames beyond the scroll. The caption sways sideways with the cosine of
         // the frame count.
         if(this.offsetY >= this.targetY) {
            this.drawText(graphics, SineTable.cosine(this.frameCount << 7) >> 13, this.screenHeight - 40, this.screenWidth, "Mobile Edition", 1);
            --this.timer;
         }
      }

   }
}
