/*
 * Checks that Alice's contacts screen lists Bob and marks whether he is online, with the mark
 * following his connection as it opens and closes. Alice and Bob are set up as contacts before she
 * logs in.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The contacts screen (toolbar 20 → screen 27) lists the contacts and who of them is online. */
public class ContactsTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        Harness.server.addAccount("bob", "secret", "Bob");
        Harness.contact("alice", "bob", 1);
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    @Test
    public void contactsShowWhoIsOnline() throws Exception {
        // Bob connects before Alice logs in, so he is already online when her contact list is
        // built.
        Harness.Peer bob = new Harness.Peer("bob", "secret");
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        Harness.toolbar(20);
        Harness.waitScreen(27, 5000);
        // The list must hold exactly Bob, the one contact set up in start.
        Vector list = (Vector) Harness.field("friendList");
        assertEquals(1, list.size());
        ExtendedEntry entry = (ExtendedEntry) list.elementAt(0);
        assertEquals("Bob", entry.label);
        assertTrue(entry.visible);
        bob.close();
        Thread.sleep(1000);
        // The same entry object turns invisible after Bob disconnects, so presence is updated on
        // the existing row rather than by building a new list.
        assertFalse(entry.visible);
    }
}
