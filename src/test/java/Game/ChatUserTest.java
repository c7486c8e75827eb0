/*
 * Opens the chat's user list, moves to Bob and sends him first a private line and then a public
 * one that begins with his name. Test a runs before test b because the tests are sorted by name.
 * Test b first returns from where a left off to the chat, screen 9. Bob's connection checks each
 * line through event 105, where key 2 tells private from public.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** From the chat's user list, a private line and a public line addressed to Bob. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatUserTest {
    static Harness.Peer bob;

    @BeforeClass
    public static void start() throws Exception {
        // The class starts inside the chat room, so onBob can open the user list right away.
        bob = Harness.aliceInTownBobInChat();
        Harness.toolbar(3);
        Harness.waitScreen(9, 5000);
    }

    @AfterClass
    public static void stop() {
        bob.close();
        Harness.stop();
    }

    /** Opens the user list (option 5), moves to Bob and runs the option of his menu. */
    static void onBob(int option) throws Exception {
        Harness.option(5);
        // Option 5 opens the user list, screen 10.
        Harness.waitScreen(10, 5000);
        MenuHost users = (MenuHost) Harness.field("itemList");
        // selected counts rows from 1, so it is taken one down as the index into entries. After
        // five moves without reaching Bob, the loop stops and the option runs on whatever row is
        // selected.
        for (int i = 0; i < 5 && !"Bob".equals(((FlaggedEntry) users.entries.elementAt(users.selected - 1)).label); i++) {
            Harness.key(Harness.DOWN);
        }
        Harness.option(option);
    }

    @Test
    public void a_privateLine() throws Exception {
        onBob(7);
        Harness.type("just for you");
        Hashtable line = bob.await(105);
        assertEquals("just for you", line.get(new Byte((byte) 3)));
        // For a private line, key 2 holds 1.
        assertEquals(new Byte((byte) 1), line.get(new Byte((byte) 2)));
    }

    @Test
    public void b_publicLineToBob() throws Exception {
        // Goes back from where test a left off to the chat, screen 9.
        Harness.key(Harness.LEFT_SOFT);
        Harness.waitScreen(9, 5000);
        onBob(8);
        Form form = (Form) Harness.current();
        // Option 8 opens an input already filled with "Bob, ", and the player types the rest after
        // it.
        assertEquals("Bob, ", ((TextField) form.get(0)).getString());
        Harness.type("Bob, hello all");
        Hashtable line = bob.await(105);
        assertEquals("Bob, hello all", line.get(new Byte((byte) 3)));
        // For a public line, key 2 holds 0.
        assertEquals(new Byte((byte) 0), line.get(new Byte((byte) 2)));
    }
}
