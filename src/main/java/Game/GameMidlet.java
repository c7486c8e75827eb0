/*
 * Entry point: the constructor creates the Clock canvas, shows it and starts its loop, so the game
 * runs before startApp is called. The lifecycle callbacks are empty, and quit stops the clock and
 * then tells the platform the MIDlet is done.
 */
package Game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet
        extends MIDlet {
    private Display display = null;
    private Clock clock = null;

    public GameMidlet() {
        display = Display.getDisplay(this);
        clock = new Clock(this);
        display.setCurrent(clock);
        clock.start();
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean isUnconditional) {
    }

    public void quit() {
        clock.stop();
        notifyDestroyed();
    }
}
