/*
 * Works on Alice's friend list after Bob has been made a friend from the chat's user list. The
 * tests run in name order, and a_letterFromTheList sorts before a_phoneNumber. The tests send a
 * letter, store a phone number, try an invitation and remove friends one at a time and all at
 * once. befriendBob is run again in test d because test c removed Bob. Rows are read through
 * FriendTest.names, which waits for the server's answer first.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The friend list, with a letter from it; a phone number, an invitation by SMS (unpaid) and removals. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FriendListTest {
    static Harness.Peer bob;

    @BeforeClass
    public static void start() throws Exception {
        bob = Harness.aliceInTownBobInChat();
        Harness.toolbar(3);
        Harness.waitScreen(9, 5000);
        // Leaves the session on the friend list, screen 29, with Bob as its only row.
        befriendBob();
    }

    @AfterClass
    public static void stop() {
        bob.close();
        Harness.stop();
    }

    /** Marks Bob a friend from the chat's user list and opens the friend list. */
    static void befriendBob() throws Exception {
        Harness.toolbar(3);
        Harness.waitScreen(9, 5000);
        // Option 47 in Bob's menu marks him a friend, and LEFT_SOFT returns to the chat.
        ChatUserTest.onBob(47);
        Harness.key(Harness.LEFT_SOFT);
        Harness.waitScreen(9, 5000);
        Harness.toolbar(22);
        Harness.waitScreen(29, 5000);
        assertEquals("Bob", FriendTest.names());
    }

    @Test
    public void a_letterFromTheList() throws Exception {
        Harness.option(46);
        Harness.type("from your friend");
        // Bob's connection receives event 51 with TRUE under key 0.
        assertEquals(Boolean.TRUE, bob.await(51).get(new Byte((byte) 0)));
        bob.send(45, new Object[] {0, new Integer(0)});
        // Bob answers with message 45 and then gets event 46, which names Alice under key 2.
        assertEquals("Alice", bob.await(46).get(new Byte((byte) 2)));
    }

    @Test
    public void a_phoneNumber() throws Exception {
        Harness.option(59);
        Harness.type("5551234");
        // Switching to option 57's list and back through 56 makes the rows load again, so the
        // number is shown as the server keeps it.
        Harness.option(57);
        Harness.option(56);
        FriendTest.names();
        assertEquals("5551234", ((LabeledEntry) ((java.util.Vector) Harness.field("dispatchList")).elementAt(0)).label);
    }

    @Test
    public void b_invitationIsNotPaid() throws Exception {
        Harness.option(58);
        // The confirmation names Bob. After LEFT_SOFT and a one-second wait, the answer says the
        // invitation is not available, and FIRE dismisses it.
        assertTrue(Harness.message().indexOf("Bob") >= 0);
        Harness.key(Harness.LEFT_SOFT);
        Thread.sleep(1000);
        assertTrue(Harness.message().indexOf("not available") >= 0);
        Harness.key(Harness.FIRE);
    }

    @Test
    public void c_removeOne() throws Exception {
        // CLEAR asks to remove the selected friend, and LEFT_SOFT confirms.
        Harness.key(Harness.CLEAR);
        Harness.key(Harness.LEFT_SOFT);
        assertEquals("", FriendTest.names());
        Harness.option(57);
        // Both lists are checked, so the friend was not just moved to the other list.
        Harness.option(56);
        assertEquals("", FriendTest.names());
    }

    @Test
    public void d_removeAll() throws Exception {
        befriendBob();
        // Option 100 removes everyone at once after LEFT_SOFT confirms.
        Harness.option(100);
        Harness.key(Harness.LEFT_SOFT);
        assertEquals("", FriendTest.names());
        Harness.option(57);
        Harness.option(56);
        assertEquals("", FriendTest.names());
    }
}
