package Game;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import stubserver.GameServer;

/**
 * Starts the game as its user does, but without a window: the stand-in server on a free loopback
 * port, /options.xml pointed at it, and GameMidlet in MicroEmulator's headless emulator with the
 * application properties of the .jad. Keys are pressed on the game's canvas (Clock).
 */
final class Harness {
    static GameServer server;
    static GameMidlet midlet;
    static Clock clock;

    private Harness() {
    }

    static void start() throws Exception {
        // The emulator answers these for a MIDlet it loads itself; with the system class loader the
        // game reads them from the JVM, so they are set as the phone has them.
        System.setProperty("microedition.platform", "MicroEmulator");
        System.setProperty("microedition.configuration", "CLDC-1.1");
        System.setProperty("microedition.profiles", "MIDP-2.0");
        server = new GameServer(0);
        server.start();
        File classes = new File(Harness.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        OutputStream out = new FileOutputStream(new File(classes, "options.xml"));
        out.write(("<options><host name=\"localhost\" ip=\"127.0.0.1\" port=\"" + server.port() + "\"/></options>")
                .getBytes("UTF-8"));
        out.close();
        File jad = new File("target/game.jad");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Game.GameMidlet",
                "--propertiesjad", jad.getAbsolutePath()});
        long end = System.currentTimeMillis() + 20000;
        while (clock == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            if (MIDletBridge.getCurrentMIDlet() instanceof GameMidlet) {
                midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
                if (Display.getDisplay(midlet).getCurrent() instanceof Clock) {
                    clock = (Clock) Display.getDisplay(midlet).getCurrent();
                }
            }
        }
        if (clock == null) {
            throw new AssertionError("GameMidlet did not show its canvas");
        }
    }

    static void stop() {
        if (clock != null) {
            clock.stop();
        }
        if (server != null) {
            server.stop();
        }
    }

    /** The screen the engine shows now (GameState's current entry). */
    static int screen() {
        ItemList item = clock.engine.peekSharedLast();
        return item == null ? 0 : item.index;
    }

    /** Waits until the given screen shows; fails after the timeout. */
    static void waitScreen(int screen, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (screen() != screen) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("screen " + screen + " expected, screen " + screen() + " shows");
            }
            Thread.sleep(20);
        }
    }

    /** MIDP key codes of the phone's keys, as Clock reads them. */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4,
            FIRE = -5;

    /** The game's state, held by the canvas. */
    static GameCanvas game() throws Exception {
        Field field = Clock.class.getDeclaredField("game");
        field.setAccessible(true);
        return (GameCanvas) field.get(clock);
    }

    /** A field of the game's state, read as the code holds it. */
    static Object field(String name) throws Exception {
        Field field = GameCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(game());
    }

    /** Waits for a native form, types the text into its first text field and presses its OK. */
    static void type(String text) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!(Display.getDisplay(midlet).getCurrent() instanceof Form)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no form shows");
            }
            Thread.sleep(20);
        }
        Form form = (Form) Display.getDisplay(midlet).getCurrent();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof TextField) {
                ((TextField) form.get(i)).setString(text);
                break;
            }
        }
        command(form, Command.OK);
    }

    /** Runs the command of the given type on a native screen, as its soft key does. */
    static void command(Displayable screen, int type) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector list = (Vector) commands.invoke(screen);
        for (int i = 0; i < list.size(); i++) {
            Command command = (Command) list.elementAt(i);
            if (command.getCommandType() == type) {
                synchronized (clock.engine) {
                    game().commandAction(command, screen);
                }
                Thread.sleep(150);
                return;
            }
        }
        throw new AssertionError("no command of type " + type);
    }

    /** Opens the pop-up menu (right soft key) and runs the option with the given id. */
    static void option(int id) throws Exception {
        ItemList2 menu = (ItemList2) field("menuBuilder");
        if (!menu.selecting) {
            key(RIGHT_SOFT);
        }
        for (int i = 0; i < 40 && menu.getCurrent().index != id; i++) {
            key(DOWN);
        }
        if (menu.getCurrent().index != id) {
            throw new AssertionError("option " + id + " is not in the menu");
        }
        key(FIRE);
    }

    /** Fills the login screen's account and password rows and logs in (option 2). */
    static void login(String name, String password) throws Exception {
        waitScreen(4, 15000);
        key(FIRE);
        type(name);
        key(DOWN);
        key(FIRE);
        type(password);
        option(2);
    }

    /** Presses and releases a key on the canvas as the phone does (MIDP key code). */
    static void key(int code) throws InterruptedException {
        clock.keyPressed(code);
        Thread.sleep(150);
        clock.keyReleased(code);
        Thread.sleep(150);
    }

    /** The text of the game's message box while it shows, else null. */
    static String message() throws Exception {
        unnamed.TextBox box = (unnamed.TextBox) field("messageBox");
        Field text = unnamed.TextBox.class.getDeclaredField("text");
        text.setAccessible(true);
        return box.visible ? (String) text.get(box) : null;
    }

    /** Waits until the message box shows; returns its text. */
    static String waitMessage(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (message() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no message shows on screen " + screen());
            }
            Thread.sleep(20);
        }
        return message();
    }

    /** In the town, selects the building of the given row (1-based) and enters it (option 16). */
    static void enterBuilding(int row) throws Exception {
        for (int i = 0; i < 10 && ((Integer) field("selectedRow")).intValue() > row; i++) {
            key(UP);
        }
        for (int i = 0; i < 10 && ((Integer) field("selectedRow")).intValue() < row; i++) {
            key(DOWN);
        }
        if (((Integer) field("selectedRow")).intValue() != row) {
            throw new AssertionError("row " + row + " cannot be selected on screen " + screen());
        }
        option(16);
    }

    /** Moves the toolbar's cursor (left/right) to the entry with the given id and picks it. */
    static void toolbar(int id) throws Exception {
        Object bar = field("animation");
        Field items = bar.getClass().getDeclaredField("items");
        Field cursor = bar.getClass().getDeclaredField("cursor");
        items.setAccessible(true);
        cursor.setAccessible(true);
        Vector list = (Vector) items.get(bar);
        for (int i = 0; i <= list.size(); i++) {
            Object item = list.elementAt(((Integer) cursor.get(bar)).intValue());
            Field itemId = item.getClass().getDeclaredField("id");
            itemId.setAccessible(true);
            if (itemId.getInt(item) == id) {
                key(FIRE);
                return;
            }
            key(RIGHT);
        }
        throw new AssertionError("toolbar entry " + id + " is not there");
    }
}
