package Game;

final class ResumeTask implements Runnable {
   private final GameCanvas game;

   ResumeTask(GameCanvas game) {
      this.game = game;
   }

   /**
    * Same flow as RestartTask, but a successful connect sends message 1 (register) instead of 2.
    */
   public final void run() {
      this.game.openConnection();
      if (this.game.display != null) {
         Clock.resetInput(this.game.clock);
         GameCanvas.getEntries(this.game).removeAllElements();
         this.game.sendState(1, null);
      } else {
         this.game.needsRedraw = false;
         this.game.messageBox.setText(TextStrings.loginError1 + " " + TextStrings.loginError2);
      }
   }
}
