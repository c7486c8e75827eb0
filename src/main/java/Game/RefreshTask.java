package Game;

final class RefreshTask implements Runnable {
   private final GameCanvas owner;

   RefreshTask(GameCanvas owner) {
      this.owner = owner;
   }

   /**
    * Refreshes the owner first, then restarts it with true.
    */
   public final void run() {
      this.owner.refresh();
      this.owner.restart(true);
   }
}
