/*
 * Drives the game as Alice through the chat room of her location while a second connection, Bob,
 * watches what reaches him and sends lines of his own. The tests run in name order and share one
 * session that start opens once, so each test begins where the one before it stopped. Test a opens
 * the room, screen 9, and the following tests stay on it. Test e leaves the room and test f comes
 * back. The count helper reads the chat's rows directly, so the assertions check what the list
 * holds, not what a paint shows.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Entity;
import unnamed.ScrollList;

/** The location's chat room with a second player, Bob, on his own connection. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatTest {
    /**
     * Bob's connection, shared by every test and closed in stop.
     */
    static Harness.Peer bob;

    @BeforeClass
    public static void start() throws Exception {
        bob = Harness.aliceInTownBobInChat();
    }

    @AfterClass
    public static void stop() {
        bob.close();
        Harness.stop();
    }

    /** Whether the chat shows the line: the sender's name and level, then the text. */
    static boolean shows(String line) throws Exception {
        return count(line) > 0;
    }

    /** How many times the chat shows the line. */
    static int count(String line) throws Exception {
        // items is private to ScrollList, so it is opened through reflection before it is read.
        Field items = ScrollList.class.getDeclaredField("items");
        items.setAccessible(true);
        int n = 0;
        // Each entry is cast to ItemState, so any other kind of row in the list would throw a
        // ClassCastException.
        for (Entity e : (Entity[]) items.get(Harness.field("itemList"))) {
            // A row matches only when text and caption, joined with nothing between them, equal
            // the whole line. For example, "Bob [1]: hi Alice" matches only once both parts
            // together spell exactly that.
            if (line.equals(((ItemState) e).text + ((ItemState) e).caption)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void a_linesReachTheOtherPlayer() throws Exception {
        Harness.toolbar(3);
        // Toolbar 3 opens the chat, and the test waits up to 5000 ms for screen 9.
        Harness.waitScreen(9, 5000);
        // Entering the room reaches Bob as event 101, with Alice's name under key 1.
        assertEquals("Alice", bob.await(101).get(new Byte((byte) 1)));
        Harness.key(Harness.LEFT_SOFT);
        Harness.type("hello Bob");
        // The typed line reaches Bob as event 105, with the text under key 3.
        assertEquals("hello Bob", bob.await(105).get(new Byte((byte) 3)));
        // The array holds key and value pairs, with the line's text under key 1.
        bob.send(104, new Object[] {0, new Integer(0), 1, "hi Alice"});
        // A fixed wait gives the client time to receive Bob's line before the list is read.
        Thread.sleep(1000);
        assertTrue(shows("Alice [1]: hello Bob"));
        assertTrue(shows("Bob [1]: hi Alice"));
    }

    @Test
    public void b_emptyLineIsRefused() throws Exception {
        Harness.option(4);
        Harness.type("   ");
        // Only spaces were typed, so the input Form stays open instead of sending the line.
        assertTrue(Harness.current() instanceof Form);
        Harness.command(Harness.current(), Command.EXIT);
        Harness.waitScreen(9, 5000);
        // another player's line of spaces still arrives, and the chat paints it
        bob.send(104, new Object[] {0, new Integer(0), 1, "   "});
        Thread.sleep(1000);
        // No assertion follows, so this only checks that the chat paints a blank line without
        // throwing.
        Harness.paint();
    }

    @Test
    public void c_levelBelowMaxCountIsRefused() throws Exception {
        Field maxCount = GameCanvas.class.getDeclaredField("maxCount");
        maxCount.setAccessible(true);
        // Raising maxCount to 5 makes the level-1 player too low to write. The refusal message
        // then names level 5.
        maxCount.setInt(Harness.game(), 5);
        Harness.key(Harness.LEFT_SOFT);
        assertTrue(Harness.message().indexOf("level 5") >= 0);
        // maxCount goes back to 1, and FIRE dismisses the message, so the tests that follow can
        // still write.
        maxCount.setInt(Harness.game(), 1);
        Harness.key(Harness.FIRE);
    }

    @Test
    public void d_idleAndBackAreTold() throws Exception {
        Field last = GameCanvas.class.getDeclaredField("lastActivityTime");
        last.setAccessible(true);
        // A last activity time of 0 makes the player look idle, so the client reports the change
        // to Bob.
        last.setLong(Harness.game(), 0L);
        Hashtable away = bob.await(110);
        // Under key 2 of event 110, 1 marks the player away and 0 marks them back.
        assertEquals(new Integer(1), away.get(new Byte((byte) 2)));
        // A key press counts as activity and sends the second event 110.
        Harness.key(Harness.DOWN);
        assertEquals(new Integer(0), bob.await(110).get(new Byte((byte) 2)));
    }

    @Test
    public void e_leavingIsTold() throws Exception {
        // Toolbar 1 leaves the room for screen 8, and Bob is told with event 103.
        Harness.toolbar(1);
        Harness.waitScreen(8, 5000);
        assertTrue(bob.await(103) != null);
    }

    @Test
    public void f_backInTheRoomEachLineShowsOnce() throws Exception {
        bob.send(104, new Object[] {0, new Integer(0), 1, "while you were out"});
        // Waiting for event 105 makes sure Bob's line is in the room before Alice comes back.
        bob.await(105);
        Harness.toolbar(3);
        Harness.waitScreen(9, 5000);
        Thread.sleep(1000);
        // After Alice re-enters, each earlier line must appear exactly once, not once from before
        // and again from the rejoin.
        assertEquals(1, count("Alice [1]: hello Bob"));
        assertEquals(1, count("Bob [1]: while you were out"));
    }
}
