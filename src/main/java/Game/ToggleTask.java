package Game;

final class ToggleTask implements Runnable {
   private final GameCanvas owner;

   ToggleTask(GameCanvas owner) {
      this.owner = owner;
   }

   public final void run() {
      // applySound receives the state from before the toggle, and soundOn is flipped afterwards.
      // Busy is cleared last so input resumes.
      this.owner.applySound(this.owner.soundOn);
      this.owner.soundOn = !this.owner.soundOn;
      this.owner.busy = false;
   }
}
