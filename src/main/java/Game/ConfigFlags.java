/*
 * Mutable holder pairing an enabled flag with an array of int values.
 */
package Game;

public final class ConfigFlags {
   public boolean enabled;
   public int[] values;

   public ConfigFlags(GameCanvas game, int id, boolean enabled, int[] values) {
      this.enabled = enabled;
      this.values = values;
   }
}
