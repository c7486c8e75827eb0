package Game;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.microedition.lcdui.Display;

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

    /** Presses and releases a key on the canvas as the phone does (MIDP key code). */
    static void key(int code) throws InterruptedException {
        clock.keyPressed(code);
        Thread.sleep(150);
        clock.keyReleased(code);
        Thread.sleep(150);
    }
}
