package Game;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Param;

/**
 * A moderator mutes a contact (option 53 → msg 107) and lifts it, reads the contact's
 * history and the complaints about the contact's letters, then bans the contact from the game
 * and lifts that ban.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ModerateTest {
    static Harness.Peer bob;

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
    public void a_muteThenHistoryAndComplaints() throws Exception {
        bob = new Harness.Peer("bob", "secret");
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        // Alice complains about Bob's unread letter (option 122, confirmed at anchor 30 → msg 208)
        bob.send(47, new Object[] {0, Harness.field("itemCount"), 1, "buy my sword"});
        bob.await(58);
        Harness.toolbar(19);
        Harness.waitScreen(25, 5000);
        Thread.sleep(1000);
        Harness.option(122);
        Harness.key(Harness.LEFT_SOFT);
        Harness.toolbar(20);
        Harness.waitScreen(27, 5000);
        Harness.key(Harness.DOWN);
        Harness.option(53);
        // mute for 15 minutes
        Harness.option(39);
        assertEquals("Muted for 15 minutes.", Param.getString(bob.event(20), 0));
        // a muted player's menu offers to lift it (option 89)
        Harness.option(53);
        Harness.option(89);
        assertEquals("Ban lifted.", Param.getString(bob.event(20), 0));
        // the player's history (msg 108 → ev 109, screen 30)
        Harness.option(63);
        Harness.waitScreen(30, 5000);
        Thread.sleep(500);
        Vector rows = (Vector) Harness.field("entryList");
        assertEquals(2, rows.size());
        Harness.key(Harness.LEFT_SOFT);
        Harness.waitScreen(27, 5000);
        // the complaints about the player's letters (msg 164 → ev 165, screen 45): Alice's one
        Harness.option(53);
        Harness.option(98);
        Harness.waitScreen(45, 5000);
        Thread.sleep(500);
        rows = (Vector) Harness.field("entryList");
        assertEquals(1, rows.size());
        assertEquals("Alice", ((StringUtil) rows.elementAt(0)).text);
        Harness.key(Harness.LEFT_SOFT);
        Harness.waitScreen(27, 5000);
    }

    @Test
    public void b_gameBanEndsTheSessionUntilLifted() throws Exception {
        Harness.option(53);
        Harness.option(109);
        assertEquals("Banned from the game.", Param.getString(bob.event(20), 0));
        Harness.Peer refused = new Harness.Peer("bob", "secret", false);
        assertEquals("You are banned from the game.", Param.getString(refused.await(4), 0));
        Harness.option(53);
        Harness.option(89);
        Thread.sleep(500);
        new Harness.Peer("bob", "secret").close();
    }
}
