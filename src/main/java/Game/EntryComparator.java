package Game;

import unnamed.SortedVector;

public final class EntryComparator extends SortedVector {
   private boolean enabled = true;

   /**
    * Orders entries by archive name, then bank (price), then palette (description), then palette
    * index (quantity), so items sharing an archive and bank stay adjacent. Palette and palette
    * index are compared only when both palettes are non-null and non-empty. Otherwise equal name
    * and bank give 0. When disabled, every pair compares as equal.
    */
   public final int compare(Object left, Object right) {
      SortItem first = (SortItem)left;
      SortItem second = (SortItem)right;
      if (this.enabled) {
         int result;
         if ((result = first.name.compareTo(second.name)) != 0) {
            return result;
         }

         // Plain int subtraction, which can overflow if the bank values are far apart.
         if ((result = first.price - second.price) != 0) {
            return result;
         }

         if (first.description != null && second.description != null && !first.description.equals("")
               && !second.description.equals("")) {
            if ((result = first.description.compareTo(second.description)) != 0) {
               return result;
            }

            return first.quantity - second.quantity;
         }

         return result;
      }

      return 0;
   }
}
