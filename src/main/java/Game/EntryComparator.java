package Game;

import unnamed.SortedVector;

public final class EntryComparator extends SortedVector {
   private boolean enabled = true;

   /**
    * Orders entries by key, then order, then label, then position. Label and position are compared
    * only when both labels are non-null and non-empty. Otherwise equal key and order give 0. When
    * disabled, every pair compares as equal.
    */
   public final int compare(Object left, Object right) {
      SortItem first = (SortItem)left;
      SortItem second = (SortItem)right;
      if (this.enabled) {
         int result;
         if ((result = first.key.compareTo(second.key)) != 0) {
            return result;
         }

         // Plain int subtraction, which can overflow if the order values are far apart.
         if ((result = first.order - second.order) != 0) {
            return result;
         }

         if (first.label != null && second.label != null && !first.label.equals("") && !second.label.equals("")) {
            if ((result = first.label.compareTo(second.label)) != 0) {
               return result;
            }

            return first.position - second.position;
         }

         return result;
      }

      return 0;
   }
}
