package Game;

final class ReloadTask implements Runnable {
   private final GameCanvas owner;

   ReloadTask(GameCanvas owner) {
      this.owner = owner;
   }

   /**
    * Reloads the owner first, then restarts it with true.
    */
   public final void run() {
      this.owner.reload();
      this.owner.restart(true);
   }
}
