/*
 * Holds an index, a count and a lazily created Vector of StringPair items; setIndex also drops the
 * current items.
 */
package Game;

import java.util.Vector;
import unnamed.StringPair;

public final class ItemList {
   public int index;
   public int count;
   public Vector items = null;

   public ItemList(GameState state, int index, int count) {
      this.index = index;
      this.count = count;
   }

   public ItemList(GameState state) {
      this.index = 0;
      this.count = 0;
   }

   public final void setIndex(int index) {
      this.index = index;
      this.clear();
   }

   /**
    * Creates the vector even when source is null or empty, so items is non-null after any call.
    */
   public final void addItems(Vector source) {
      if (this.items == null) {
         this.items = new Vector();
      }

      if (source != null && source.size() != 0) {
         for(int i = 0; i < source.size(); ++i) {
            // Throws ClassCastException on any element that is not a StringPair.
            StringPair item = (StringPair)source.elementAt(i);
            this.items.addElement(item);
         }

      }
   }

   public final void clear() {
      if (this.items != null && this.items.size() != 0) {
         this.items.removeAllElements();
      }

      this.items = null;
   }
}
