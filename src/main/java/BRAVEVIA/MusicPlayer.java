/*
 * Plays one MIDI resource at a time through a single shared Player, which playMusic replaces and
 * releasePlayer shuts down. Nothing plays while sound is off, and any failure is silently ignored.
 */
package BRAVEVIA;

import com.ulysseo.mad.ResourceLoader;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MusicPlayer {
   static Player player;
   protected static byte[] midiData;

   public static final void playMusic(int resourceId, boolean loop) {
      if(BraveViaCanvas.soundOn == 0) {
         return;
      }

      try {
         // Stop and close the previous player first, so only one player is ever open and the old
         // track ends before the new one begins.
         if(player != null) {
            player.stop();
            player.close();
            player = null;
         }

         midiData = ResourceLoader.loadBytes(resourceId);
         player = Manager.createPlayer(new ByteArrayInputStream(midiData), "audio/midi");
         player.prefetch();
         if(loop) {
            // A loop count of -1 makes the player repeat with no end.
            player.setLoopCount(-1);
         } else {
            player.setLoopCount(1);
         }

         player.start();
      } catch (Exception e) {
      }

   }

   public static final void releasePlayer() {
      try {
         if(player != null) {
            player.stop();
            player.close();
            player = null;
         }
      } catch (Exception e) {
      }

   }
}
