package Game;

final class RestartTask implements Runnable {
   private final GameCanvas game;

   RestartTask(GameCanvas game) {
      this.game = game;
   }

   /**
    * After connecting, a non-null display means the socket is open. Input and entries are then
    * reset and message 2 (log in) is sent.
    */
   public final void run() {
      this.game.openConnection();
      if (this.game.display != null) {
         Clock.resetInput(this.game.clock);
         GameCanvas.getEntries(this.game).removeAllElements();
         this.game.sendState(2, null);
      } else {
         // On a failed connect the busy flag is cleared so input works again, and the failure is
         // shown in the message box.
         this.game.needsRedraw = false;
         this.game.messageBox.setText(TextStrings.loginError1 + " " + TextStrings.loginError2);
      }
   }
}
