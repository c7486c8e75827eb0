/*
 * Pairs an index with a FrameSprite source given at construction.
 */
package Game;

import unnamed.FrameSprite;

public final class Slot {
   public int index;
   FrameSprite source = null;

   public Slot(int index, FrameSprite source) {
      this.index = index;
      this.source = source;
   }
}
