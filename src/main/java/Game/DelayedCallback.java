package Game;

import java.util.Hashtable;
import unnamed.Task;

/**
 * Deferred task that passes its id and params back to the owner's sendState when it runs.
 */
final class DelayedCallback extends Task {
   private final GameCanvas owner;

   DelayedCallback(GameCanvas owner, int id, Hashtable params) {
      super(id, params);
      this.owner = owner;
   }

   public final void run() {
      this.owner.sendState(this.id, this.params);
   }
}
