/*
 * Opens the nickname form from card 21 of the duel yard and submits it three times in name order.
 * A blank name and a wrong password are each refused with a shown text and leave the server
 * account's nick as Alice. The right password renames the player to Bob, both in the client's
 * playerName and in the server account. After each refusal, LEFT_SOFT closes the text so the next
 * test starts on the same form.
 */
package Game;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Card 21 of the duel yard changes the nickname (two-field form, msg 132 code 21). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NicknameTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    /** Fills the form's two rows and sends it (key 16). */
    private static void submit(String name, String password) throws Exception {
        // Each row is opened with FIRE and left with DOWN before the next one. The pause after
        // RIGHT_SOFT gives the reply time to show before the caller reads the text.
        Harness.key(Harness.FIRE);
        Harness.type(name);
        Harness.key(Harness.DOWN);
        Harness.key(Harness.FIRE);
        Harness.type(password);
        Harness.key(Harness.DOWN);
        Harness.key(Harness.RIGHT_SOFT);
        Thread.sleep(1000);
    }

    @Test
    public void a_aBlankNameIsRefused() throws Exception {
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        // The pause after reaching screen 8 comes before travel, so the town is ready to accept
        // moves.
        Thread.sleep(1000);
        Harness.travel(1);
        Harness.enter("Duel yard");
        Harness.card(21);
        // Card 21 sets drawMode to 2, the two-row form that submit fills.
        assertEquals(2, Harness.field("drawMode"));
        submit(" ", "secret");
        assertEquals("Enter a nickname.", Harness.text());
        Harness.key(Harness.LEFT_SOFT);
    }

    @Test
    public void b_aWrongPasswordIsRefused() throws Exception {
        submit("Bob", "wrong");
        assertEquals("Wrong password.", Harness.text());
        Harness.key(Harness.LEFT_SOFT);
        assertEquals("Alice", Harness.get(Harness.account("alice"), "nick"));
    }

    @Test
    public void c_theNewNameShows() throws Exception {
        submit("Bob", "secret");
        assertEquals("Bob", Harness.field("playerName"));
        assertEquals("Your name is now Bob.", Harness.field("currentTitle"));
        // Read from the server's account, so the rename is kept there and not only shown by the
        // client.
        assertEquals("Bob", Harness.get(Harness.account("alice"), "nick"));
    }
}
