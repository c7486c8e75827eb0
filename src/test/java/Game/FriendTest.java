/*
 * Moves Bob through three relations in name order: friend from the chat, then enemy and then
 * neutral from the friend list. Option 56 shows the friend rows and option 57 the enemy rows, so
 * each step is checked on both lists. names waits a second for the server's rows and joins their
 * labels with single spaces. An empty list reads as "", and Bob alone reads as "Bob".
 */
package Game;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Bob marked friend from the chat, enemy and neutral from the friend list. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FriendTest {
    static Harness.Peer bob;

    @BeforeClass
    public static void start() throws Exception {
        bob = Harness.aliceInTownBobInChat();
        Harness.toolbar(3);
        Harness.waitScreen(9, 5000);
    }

    @AfterClass
    public static void stop() {
        bob.close();
        Harness.stop();
    }

    /** The names the friend or enemy list shows, after the server's rows have come. */
    static String names() throws Exception {
        // A fixed wait, so the rows from the server have arrived before the list is read.
        Thread.sleep(1000);
        StringBuilder names = new StringBuilder();
        Vector rows = (Vector) Harness.field("dispatchList");
        for (int i = 0; i < rows.size(); i++) {
            // Each row is cast to Widget, the type whose label is read here.
            names.append(((Widget) rows.elementAt(i)).label).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void a_friendFromTheChat() throws Exception {
        ChatUserTest.onBob(47);
        Harness.key(Harness.LEFT_SOFT);
        Harness.waitScreen(9, 5000);
        Harness.toolbar(22);
        Harness.waitScreen(29, 5000);
        assertEquals("Bob", names());
    }

    @Test
    public void b_enemyFromTheList() throws Exception {
        Harness.option(61);
        // After option 61 Bob leaves the friend list, and option 57 shows him among the enemies.
        assertEquals("", names());
        Harness.option(57);
        assertEquals("Bob", names());
    }

    @Test
    public void c_neutral() throws Exception {
        // Option 62 makes Bob neutral, so he is on neither list.
        Harness.option(62);
        Harness.option(56);
        assertEquals("", names());
        Harness.option(57);
        assertEquals("", names());
    }
}
