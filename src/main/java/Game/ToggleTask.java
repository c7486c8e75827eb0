package Game;

final class ToggleTask implements Runnable {
   private final GameCanvas owner;

   ToggleTask(GameCanvas owner) {
      this.owner = owner;
   }

   public final void run() {
      // reloadAll receives the state from before the toggle (on: delete the stored copies of the
      // bundled paks; off: store them), and flagFive is flipped afterwards. Busy is cleared last
      // so input resumes.
      GameCanvas.reloadAll(this.owner, this.owner.flagFive);
      this.owner.flagFive = !this.owner.flagFive;
      this.owner.needsRedraw = false;
   }
}
