package Game;

final class ResumeTask implements Runnable {
   private final GameCanvas game;

   ResumeTask(GameCanvas game) {
      this.game = game;
   }

   /**
    * Same flow as RestartTask, but a successful load enters state 1 instead of state 2.
    */
   public final void run() {
      this.game.loadData();
      if (this.game.pendingLoad != null) {
         Clock.reset(this.game.clock);
         this.game.entries.removeAllElements();
         this.game.inGame = false;
         this.game.canResume = false;
         this.game.enterState(1);
      } else {
         this.game.busy = false;
         this.game.statusBar.show(TextStrings.text246 + " " + TextStrings.text247);
      }
   }
}
