/*
 * Widget that adds a selected flag, false at construction.
 */
package Game;

public final class FlaggedEntry extends Widget {
   public boolean selected = false;

   public FlaggedEntry(MenuHost host, int id, String text, int value, byte type, byte style, int x, int y) {
      super(id, text, value, (byte)0, style, x, y);
   }
}
