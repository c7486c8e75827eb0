/*
 * Groups TextLine frames under an index; primary starts null and is not set here.
 */
package Game;

import unnamed.TextLine;

public final class SpriteGroup {
   public int index;
   public TextLine primary = null;
   public TextLine[] frames = null;

   public SpriteGroup(int index, String name, TextLine[] frames) {
      this.index = index;
      this.frames = frames;
   }
}
