package Game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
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

    /** Moves the town toolbar's cursor to the entry with the given id and commits it (FIRE). */
    static void toolbar(int id) throws Exception {
        Object bar = field("animation");
        Field items = bar.getClass().getDeclaredField("items");
        Field cursor = bar.getClass().getDeclaredField("cursor");
        items.setAccessible(true);
        cursor.setAccessible(true);
        Vector list = (Vector) items.get(bar);
        Field itemId = list.elementAt(0).getClass().getDeclaredField("id");
        itemId.setAccessible(true);
        for (int i = 0; i < 40 && itemId.getInt(list.elementAt(cursor.getInt(bar))) != id; i++) {
            key(RIGHT);
        }
        key(FIRE);
    }

    /** The text the game's message box shows, or null when it is hidden. */
    static String message() throws Exception {
        unnamed.TextBox box = (unnamed.TextBox) field("messageBox");
        Field text = unnamed.TextBox.class.getDeclaredField("text");
        text.setAccessible(true);
        return box.visible ? (String) text.get(box) : null;
    }

    /** The native screen the phone shows now. */
    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Paints the canvas off screen, as the phone does, so that a failing painter fails the test. */
    static Image paint() throws Exception {
        Image image = Image.createImage(clock.getWidth(), clock.getHeight());
        synchronized (clock.engine) {
            clock.paint(image.getGraphics());
        }
        return image;
    }

    /** A second player on its own connection, speaking the protocol through the game's SocketClient. */
    static final class Peer implements unnamed.EventListener {
        private final Vector events = new Vector();
        private final unnamed.SocketClient socket = new unnamed.SocketClient(this);

        /** Logs the account in (message 2) and enters the town (message 5). */
        Peer(String login, String password) throws Exception {
            this(login, password, true);
        }

        /** Sends the login (message 2); with enter, waits for the profile (event 3) and enters the town (message 5). */
        Peer(String login, String password, boolean enter) throws Exception {
            socket.connect("127.0.0.1", server.port());
            send(2, new Object[] {1, login, 2, password});
            if (enter) {
                await(3);
                send(5, new Object[0]);
                await(7);
            }
        }

        /** Sends a message whose payload is given as key, value, key, value, ... */
        void send(int id, Object[] keysAndValues) {
            java.util.Hashtable payload = new java.util.Hashtable();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                payload.put(new Byte(((Integer) keysAndValues[i]).byteValue()), keysAndValues[i + 1]);
            }
            socket.send(id, payload);
        }

        /** Waits for the next event of the given type (dropping the ones before it) and returns its table. */
        synchronized java.util.Hashtable await(int type) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (true) {
                while (!events.isEmpty()) {
                    Object[] event = (Object[]) events.elementAt(0);
                    events.removeElementAt(0);
                    if (((Integer) event[0]).intValue() == type) {
                        return (java.util.Hashtable) event[1];
                    }
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("event " + type + " did not come");
                }
                wait(100);
            }
        }

        /** Waits for the first event of the type not yet taken, and takes it (the ones before it stay). */
        synchronized java.util.Hashtable event(int type) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end) {
                for (int i = 0; i < events.size(); i++) {
                    Object[] e = (Object[]) events.elementAt(i);
                    if (((Integer) e[0]).intValue() == type) {
                        events.removeElementAt(i);
                        return (java.util.Hashtable) e[1];
                    }
                }
                wait(100);
            }
            throw new AssertionError("event " + type + " did not come");
        }

        void close() {
            socket.disconnect();
        }

        public void tick() {
        }

        public synchronized void handleEvent(int type, java.util.Hashtable param) {
            events.addElement(new Object[] {new Integer(type), param});
            notifyAll();
        }
    }

    static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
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

    /** Waits until the message box shows a text that contains the given part; fails after 5 s. */
    static String waitMessage(String part) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (message() == null || message().indexOf(part) < 0) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("\"" + part + "\" expected, the message box shows " + message());
            }
            Thread.sleep(20);
        }
        return message();
    }

    /** Puts a new item of the given kind into the stand-in server's account with that login. */
    static Object give(String login, int proto) throws Exception {
        Object account = account(login);
        Method give = GameServer.class.getDeclaredMethod("give", account.getClass(), int.class);
        give.setAccessible(true);
        return give.invoke(server, account, proto);
    }

    /** In the town, selects the building of the given row (1-based) and enters it (option 16). */
    static void enterBuilding(int row) throws Exception {
        while (((Integer) field("selectedRow")).intValue() > row) {
            key(UP);
        }
        while (((Integer) field("selectedRow")).intValue() < row) {
            key(DOWN);
        }
        option(16);
    }

    /** Opens the settings (toolbar 17) and moves to the row of the given setting (rows in codes' order). */
    static void setting(int code) throws Exception {
        if (screen() != 21) {
            toolbar(17);
            waitScreen(21, 3000);
        }
        int[] codes = (int[]) field("codes");
        int row = 1;
        while (codes[row - 1] != code) {
            row++;
        }
        while (((Integer) field("selectedRow")).intValue() != row) {
            key(((Integer) field("selectedRow")).intValue() < row ? DOWN : UP);
        }
    }

    /** Waits until the message box shows the given text; fails after the timeout. */
    static void waitMessage(String expected, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!expected.equals(message())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("message \"" + expected + "\" expected, \"" + message() + "\" shows");
            }
            Thread.sleep(20);
        }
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

    /** Leaves the town for the login screen: key 15 asks, key 15 confirms (pressed again if a busy frame dropped it). */
    static void logout() throws Exception {
        for (int i = 0; i < 10 && !TextStrings.exitSimpleQ.equals(message()); i++) {
            key(LEFT_SOFT);
        }
        for (int i = 0; i < 10 && screen() != 4; i++) {
            key(LEFT_SOFT);
        }
        waitScreen(4, 5000);
        Thread.sleep(500); // the login screen's first frame reloads the start-up state
        while ((Integer) field("menuIndex") != 0) {
            key(UP);
        }
    }

    /** The text the message box shows now, or null while it is closed. */
    static String text() throws Exception {
        unnamed.TextBox box = (unnamed.TextBox) field("messageBox");
        if (!box.visible) {
            return null;
        }
        Field lines = unnamed.TextBox.class.getDeclaredField("lines");
        lines.setAccessible(true);
        StringBuffer text = new StringBuffer();
        for (unnamed.TextLine line : (unnamed.TextLine[]) lines.get(box)) {
            for (int i = 0; line != null && line.children != null && i < line.children.size(); i++) {
                Field name = line.children.elementAt(i).getClass().getDeclaredField("name");
                name.setAccessible(true);
                text.append(text.length() > 0 ? " " : "").append(name.get(line.children.elementAt(i)));
            }
        }
        return text.toString();
    }

    /** Goes into the town building with the given name: its row, then option 16. */
    static void enter(String name) throws Exception {
        Vector list = (Vector) field("buildings");
        int row = 0;
        for (int i = 0; i < list.size(); i++) {
            if (((DataCodec) list.elementAt(i)).name.equals(name)) {
                row = i + 1;
            }
        }
        if (row == 0) {
            throw new AssertionError("no building " + name + " here");
        }
        while ((Integer) field("selectedRow") > row) {
            key(UP);
        }
        while ((Integer) field("selectedRow") < row) {
            key(DOWN);
        }
        option(16);
        Thread.sleep(1000);
    }

    /** Travels from the town to the neighbouring location with the given row (toolbar 5, option 21). */
    static void travel(int row) throws Exception {
        toolbar(5);
        waitScreen(16, 3000);
        while ((Integer) field("selectedRow") < row) {
            key(DOWN);
        }
        option(21);
        Thread.sleep(1000);
        toolbar(1);
        waitScreen(8, 3000);
    }

    /** On a building's service page, opens the card list and acts on the card with the given index. */
    static void card(int index) throws Exception {
        if ((Integer) field("buildingPage") == 1) {
            key(RIGHT_SOFT);
        }
        Vector cards = (Vector) field("groupList");
        for (int i = 0; i < cards.size(); i++) {
            if (((SpriteGroup) cards.elementAt(i)).index == index) {
                toolbar(-(i + 1));
                key(RIGHT_SOFT);
                Thread.sleep(1000);
                return;
            }
        }
        throw new AssertionError("no card " + index + " on the page");
    }

    /** The names of the items a list of the game holds. */
    static String names(String list) throws Exception {
        StringBuffer names = new StringBuffer();
        Vector items = (Vector) field(list);
        for (int i = 0; i < items.size(); i++) {
            names.append(i > 0 ? ", " : "").append(((InventoryItem) items.elementAt(i)).name);
        }
        return names.toString();
    }

    /** Starts the game with Alice logged in to the town and Bob online in the chat room (his Peer). */
    static Peer aliceInTownBobInChat() throws Exception {
        start();
        server.addAccount("alice", "secret", "Alice");
        server.addAccount("bob", "secret", "Bob");
        login("alice", "secret");
        waitScreen(8, 10000);
        Peer bob = new Peer("bob", "secret");
        bob.send(100, new Object[0]);
        bob.await(58);
        return bob;
    }
}
