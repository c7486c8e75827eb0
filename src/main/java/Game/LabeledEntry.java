/*
 * ExtendedEntry adding a label; the parent gets 0, 0, not x and y.
 */
package Game;

public final class LabeledEntry extends ExtendedEntry {
   public String label;

   public LabeledEntry(int id, String text, int value, byte type, byte style, int x, int y) {
      super(id, text, value, type, style, 0, 0);
   }
}
