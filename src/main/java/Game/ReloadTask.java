package Game;

final class ReloadTask implements Runnable {
   private final GameCanvas owner;

   ReloadTask(GameCanvas owner) {
      this.owner = owner;
   }

   /**
    * Clears the pak storage first, then restarts the owner with true.
    */
   public final void run() {
      GameCanvas.resetState(this.owner);
      GameCanvas.updateLayout(this.owner, true);
   }
}
