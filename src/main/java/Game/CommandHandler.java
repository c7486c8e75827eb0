/*
 * Answers screen commands and image-item commands, and in both handled cases puts game.form back
 * on the display. Choosing an image item also appends a space and the item's alternate text to
 * game.nameField.
 */
package Game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

final class CommandHandler implements CommandListener, ItemCommandListener {

    private final GameCanvas game;
    private Display display;

    CommandHandler(GameCanvas g) {
        game = g;
    }

    /**
     * Only EXIT commands are handled. They return the display to game.form.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.EXIT) {
            display = Display.getDisplay(GameCanvas.getDisplay(game).midlet);
            display.setCurrent(game.form);
        }
    }

    public final void commandAction(Command c, Item i) {
        // Any failure, such as an item that is not an ImageItem, leaves the name field unchanged,
        // and the form is still shown again.
        try {
            StringBuffer msg = new StringBuffer(game.nameField.getString());
            msg.append(" ");
            msg.append(((ImageItem) i).getAltText());
            game.nameField.setString(msg.toString());
        } catch (Exception ex) {
        }
        display = Display.getDisplay(GameCanvas.getDisplay(game).midlet);
        display.setCurrent(game.form);
    }

}
