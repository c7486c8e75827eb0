/*
 * Logs in as alice, goes through toolbar 20 and option 66 to a profile, and uses option 119 to
 * open the award screen. It then confirms the award and checks both the client's award list and
 * bob's items on the stub server.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A moderator hands an award item to a player (profile option 119 → screen 48 → msg 193 → ev 194). */
public class AwardTest {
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
    public void awardReachesThePlayer() throws Exception {
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        Harness.toolbar(20);
        Harness.waitScreen(27, 5000);
        Harness.key(Harness.DOWN);
        Harness.option(66);
        Harness.waitScreen(33, 5000);
        Harness.option(119);
        Harness.waitScreen(48, 5000);
        // Exactly one award is offered; the same Vector is checked again after sending.
        Vector awards = (Vector) Harness.field("blockedItems");
        assertEquals(1, awards.size());
        // The right soft key asks for confirmation, and the question must name the offered item.
        Harness.key(Harness.RIGHT_SOFT);
        assertTrue(Harness.message().indexOf(((InventoryItem) awards.elementAt(0)).name) >= 0);
        Harness.key(Harness.LEFT_SOFT);
        // Gives the server's reply time to arrive before the list is expected to be empty.
        Thread.sleep(500);
        assertEquals(0, awards.size());
        // Bob's newest item on the server side must be the awarded medal.
        List items = (List) Harness.get(Harness.account("bob"), "items");
        assertEquals("Bronze medal", Harness.get(Harness.get(items.get(items.size() - 1), "proto"), "name"));
    }
}
