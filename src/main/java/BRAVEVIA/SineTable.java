package BRAVEVIA;

import com.ulysseo.mad.ResourceLoader;

/**
 * Quarter-wave sine lookup loaded from resource 11.
 */
public final class SineTable {
   static int[] sineTable;

   static final void loadTable() {
      byte[] data = ResourceLoader.loadBytes(11);
      sineTable = new int[data.length >> 1];

      // each entry is a big-endian unsigned 16-bit value
      for(int index = 0; index < sineTable.length; ++index) {
         // Masking to 16 bits discards the sign extension of the high byte.
         sineTable[index] = (data[index << 1] << 8) + (data[(index << 1) + 1] & 255) & 0xffff;
      }

   }

   /**
    * A shift of a quarter turn, 512 steps, turns sine into cosine.
    */
   static final int cosine(int angle) {
      return sine(angle + 512);
   }

   // 2048 steps per full turn, table holds one quarter; positive in the first half turn, negative
   // in the second
   static final int sine(int angle) {
      if((angle &= 2047) < 1024) {
         return angle < 512?sineTable[angle]:sineTable[1024 - angle];
      } else {
         return angle < 1536?-sineTable[angle - 1024]:-sineTable[2048 - angle];
      }
   }
}
