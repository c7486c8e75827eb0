package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A gift from the player's inventory to a contact (profile option 70 → screen 37 → msg 37 → ev 38). */
public class GiftTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        Harness.server.addAccount("bob", "secret", "Bob");
        Harness.server.addAccount("amy", "secret", "Amy");
        Harness.contact("alice", "amy", 1);
        Harness.contact("alice", "bob", 1);
        Harness.set("alice", "level", new Integer(2));
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    @Test
    public void giftReachesTheContact() throws Exception {
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        Harness.toolbar(20);
        Harness.waitScreen(27, 5000);
        // Bob is on row 2 of the contacts (row 1 comes selected); the gift list has one row
        Thread.sleep(500);
        Harness.key(Harness.DOWN);
        Harness.option(66);
        Harness.waitScreen(33, 5000);
        Harness.option(70);
        Harness.waitScreen(37, 5000);
        // no gift picked yet
        Harness.option(73);
        assertEquals(TextStrings.giftNotSelect, Harness.message());
        Harness.key(Harness.LEFT_SOFT);
        Harness.key(Harness.DOWN);
        Harness.option(71);
        // a gift but no text: the player is asked, and refusing sends nothing
        Harness.option(73);
        assertEquals(TextStrings.giftEmptyText, Harness.message());
        Harness.key(Harness.RIGHT_SOFT);
        assertNull(Harness.message());
        assertEquals(1, ((Vector) Harness.field("activeMonsters")).size());
        Harness.toolbar(24);
        Harness.option(72);
        Harness.type("For you");
        Harness.option(73);
        Harness.waitScreen(33, 5000);
        assertEquals(0, ((Vector) Harness.field("activeMonsters")).size());
        assertEquals(1, ((List) Harness.get(Harness.account("bob"), "gifts")).size());
    }
}
