package Game;

final class RestartTask implements Runnable {
   private final GameCanvas game;

   RestartTask(GameCanvas game) {
      this.game = game;
   }

   /**
    * After loading, a non-null pendingLoad means the load succeeded. The game is then reset and
    * switched to state 2.
    */
   public final void run() {
      this.game.loadData();
      if (this.game.pendingLoad != null) {
         Clock.reset(this.game.clock);
         this.game.entries.removeAllElements();
         this.game.inGame = false;
         this.game.canResume = false;
         this.game.enterState(2);
      } else {
         // On a failed load the busy flag is cleared so input works again, and the failure is
         // shown on the status bar.
         this.game.busy = false;
         this.game.statusBar.show(TextStrings.text246 + " " + TextStrings.text247);
      }
   }
}
