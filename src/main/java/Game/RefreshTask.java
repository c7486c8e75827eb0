package Game;

final class RefreshTask implements Runnable {
   private final GameCanvas owner;

   RefreshTask(GameCanvas owner) {
      this.owner = owner;
   }

   /**
    * Deletes the marked paks first, then restarts the owner with true.
    */
   public final void run() {
      GameCanvas.flushDirty(this.owner);
      GameCanvas.updateLayout(this.owner, true);
   }
}
