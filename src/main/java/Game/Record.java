/*
 * Plain mutable pair of a long timestamp and a name, both left at defaults.
 */
package Game;

public final class Record {
   public long timestamp;
   public String name;

   public Record() {
   }
}
