/*
 * Prepares cid with one gift entry and 40 experience, logs in and opens the character screen once
 * for all tests. The tests run in name order and share that screen, so each one switches the page
 * with an option and leaves no message open for the next. avatarGender is checked as the number of
 * the page shown: 1 for stats, then 3, 4, 5 and 6 after options 24, 27, 76 and 85.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Toolbar 6 opens the own character (screen 17); options 23, 24, 27, 76 and 85 show its pages:
 * stats, notices (msg 27 → ev 28), entries (msg 39 → ev 40; 75 shows one, 74 deletes one with msg 135),
 * trophies (msg 139 → ev 140) and dates (msg 151 → ev 152).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CharacterTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("cid", "secret", "Cid");
        ((List) Harness.get(Harness.account("cid"), "gifts")).add(
                new Object[] {900, System.currentTimeMillis(), "Bob", "Rose", "For you", 1});
        // Set to a value distinct from the account id, so the stats check can tell the two apart.
        Harness.set("cid", "exp", 40);
        Harness.login("cid", "secret");
        Harness.waitScreen(8, 10000);
        Harness.toolbar(6);
        Harness.waitScreen(17, 5000);
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    @Test
    public void a_statsPageFirst() throws Throwable {
        // Page 1, the stats page, is shown first.
        assertEquals(1, Harness.field("avatarGender"));
        assertEquals("Cid", Harness.field("playerName"));
        // The experience bar reads the account's experience, not its id.
        assertEquals(40, Harness.field("attack"));
        Harness.paint();
    }

    @Test
    public void b_noticeIsShown() throws Throwable {
        // Calendar months are zero-based, so the month in the expected stamp is one higher than
        // the value set here; the stamp shows only the minute, so the current seconds kept by
        // getInstance do not matter.
        Calendar afternoon = Calendar.getInstance();
        afternoon.set(2024, 2, 7, 15, 5);
        ((Object[]) ((List) Harness.get(Harness.account("cid"), "notices")).get(0))[0] = afternoon.getTimeInMillis();
        // Option 24 loads the notices page, and the sleep waits for the reply.
        Harness.option(24);
        Thread.sleep(500);
        assertEquals(3, Harness.field("avatarGender"));
        assertEquals(1, ((Vector) Harness.field("inventoryList")).size());
        assertEquals("[2024.03.07 15:05]", ((NoticeEntry) ((Vector) Harness.field("inventoryList")).elementAt(0)).stamp);
        // Option 54 opens the selected notice; its message starts with the title and ends with the
        // body.
        Harness.option(54);
        assertTrue(Harness.message(), Harness.message().startsWith("Welcome\n"));
        assertTrue(Harness.message().endsWith("Your character was created."));
        Harness.paint();
        // Closes the message so the next test's options reach the screen.
        Harness.key(Harness.FIRE);
    }

    @Test
    public void c_entryIsShownAndDeleted() throws Exception {
        Harness.option(27);
        Thread.sleep(500);
        assertEquals(4, Harness.field("avatarGender"));
        assertEquals(1, ((Vector) Harness.field("listP")).size());
        // Option 75 shows the entry: its second and first text fields of the gift, "Rose" and
        // "Bob", then a blank line and the note.
        Harness.option(75);
        assertTrue(Harness.message(), Harness.message().startsWith("Rose\nBob\n"));
        assertTrue(Harness.message().endsWith("\n\nFor you"));
        Harness.key(Harness.FIRE);
        // Option 74 asks for confirmation; the left soft key accepts it, and the entry then goes
        // from both the client list and the server's gifts.
        Harness.option(74);
        Harness.key(Harness.LEFT_SOFT);
        Thread.sleep(500);
        assertEquals(0, ((Vector) Harness.field("listP")).size());
        assertEquals(0, ((List) Harness.get(Harness.account("cid"), "gifts")).size());
    }

    @Test
    public void d_trophiesAndDates() throws Throwable {
        Harness.option(76);
        Thread.sleep(500);
        assertEquals(5, Harness.field("avatarGender"));
        Harness.option(85);
        Thread.sleep(500);
        assertEquals(6, Harness.field("avatarGender"));
        // The dates page must have filled dateText from the server's reply.
        assertNotEquals("", Harness.field("dateText"));
        Harness.paint();
    }
}
