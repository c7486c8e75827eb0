/*
 * Widget subclass adding three boolean flags, all false at construction, and an attribute table
 * that starts null.
 */
package Game;

import java.util.Hashtable;

public class ExtendedEntry extends Widget {
   public boolean visible = false;
   public boolean enabled = false;
   public boolean locked = false;
   public Hashtable attributes = null;

   public ExtendedEntry(int id, String text, int value, byte type, byte style, int x, int y) {
      super(id, text, value, type, style, x, y);
   }
}
