/*
 * Holds a count starting at zero plus four Integer slots that start null.
 */
package Game;

class Counters {
   public int count = 0;
   public Integer maxValue = null;
   public Integer minValue = null;
   public Integer score = null;
   public Integer bonus = null;

   Counters(GameCanvas game) {
   }
}
