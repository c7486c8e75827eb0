package Game;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import stubserver.GameServer;

import unnamed.EventListener;
import unnamed.SocketClient;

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

    /** Moves the toolbar's cursor (left/right) to the entry with the given id and picks it (fire). */
    static void toolbar(int id) throws Exception {
        Object bar = field("animation");
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            Object item = ((Vector) get(bar, "items")).elementAt(((Integer) get(bar, "cursor")).intValue());
            if (((Integer) get(item, "id")).intValue() == id) {
                key(FIRE);
                return;
            }
            key(RIGHT);
        }
        String ids = "";
        Vector items = (Vector) get(bar, "items");
        for (int i = 0; i < items.size(); i++) {
            ids += " " + get(items.elementAt(i), "id");
        }
        throw new AssertionError("toolbar entry " + id + " is missing:" + ids);
    }

    static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** A second player: a connection of its own, speaking the game's protocol, that logs in and enters. */
    static final class Peer implements EventListener {
        final SocketClient client = new SocketClient(this);
        final Vector events = new Vector();

        Peer(String login, String password) throws Exception {
            client.connect("127.0.0.1", server.port());
            Hashtable q = new Hashtable();
            q.put(new Byte((byte) 1), login);
            q.put(new Byte((byte) 2), password);
            client.send(2, q);
            client.send(5, new Hashtable());
            event(7);
        }

        public void tick() {
        }

        /** Sends a message whose payload is the given key, value pairs. */
        void send(int id, Object[] keyValues) {
            Hashtable q = new Hashtable();
            for (int i = 0; i < keyValues.length; i += 2) {
                q.put(new Byte(((Integer) keyValues[i]).byteValue()), keyValues[i + 1]);
            }
            client.send(id, q);
        }

        public synchronized void handleEvent(int type, Hashtable param) {
            events.addElement(new Object[] {new Integer(type), param});
            notifyAll();
        }

        /** Waits for the first event of the type not yet taken, and takes it. */
        synchronized Hashtable event(int type) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end) {
                for (int i = 0; i < events.size(); i++) {
                    Object[] e = (Object[]) events.elementAt(i);
                    if (((Integer) e[0]).intValue() == type) {
                        events.removeElementAt(i);
                        return (Hashtable) e[1];
                    }
                }
                wait(100);
            }
            throw new AssertionError("event " + type + " did not come");
        }
    }

    /** The stand-in server's account of a login. */
    static Object account(String login) throws Exception {
        for (Object a : ((java.util.Map) get(server, "accounts")).values()) {
            if (login.equals(get(a, "login"))) {
                return a;
            }
        }
        throw new AssertionError("no account " + login);
    }

    /** The id of a login's player. */
    static int id(String login) throws Exception {
        return ((Integer) get(account(login), "id")).intValue();
    }

    /** Seeds the stand-in server: the player of one login keeps another's as a contact (1 friend, 2 enemy). */
    static void contact(String of, String who, int kind) throws Exception {
        ((java.util.Map) get(account(of), "contacts")).put(new Integer(id(who)), new Integer(kind));
    }

    /** Seeds the stand-in server: sets a field of a login's account. */
    static void set(String login, String name, Object value) throws Exception {
        Object account = account(login);
        Field field = account.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(account, value);
    }

    /** The text the message box shows, or null when it is hidden. */
    static String message() throws Exception {
        Object box = field("messageBox");
        return ((Boolean) get(box, "visible")).booleanValue() ? (String) get(box, "text") : null;
    }
}
