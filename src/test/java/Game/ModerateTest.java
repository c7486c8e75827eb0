package Game;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Param;

/** Job 46: a moderator mutes a contact (option 53 → msg 107) and lifts it, then reads the contact's history and login list. */
public class ModerateTest {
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
    public void muteThenHistoryAndList() throws Exception {
        Harness.Peer bob = new Harness.Peer("bob", "secret");
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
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
        // the player's list (msg 164 → ev 165, screen 45): Bob logged in once
        Harness.option(53);
        Harness.option(98);
        Harness.waitScreen(45, 5000);
        Thread.sleep(500);
        assertEquals(1, ((Vector) Harness.field("entryList")).size());
    }
}
