/*
 * Has Alice, in town with Bob in the chat, write to Bob through option 35 and checks from Bob's
 * side that the letter arrives. It then checks that a blank letter keeps the form open and that a
 * mail level above hers is refused. The tests run in name order and share chat screen 9, which
 * start opens once.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A letter to Bob from the chat's user list (option 35) reaches his mail list. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MailTest {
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

    @Test
    public void a_letterReachesBob() throws Exception {
        ChatUserTest.onBob(35);
        Harness.type("a letter for Bob");
        // Event 51 carries TRUE under key 0 to Bob's connection. Message 45 then asks for his
        // list, and event 46 returns a row whose keys 2 and 3 hold the sender's name and the
        // client's itemCount.
        assertEquals(Boolean.TRUE, bob.await(51).get(new Byte((byte) 0)));
        bob.send(45, new Object[] {0, new Integer(0)});
        Hashtable row = bob.await(46);
        assertEquals("Alice", row.get(new Byte((byte) 2)));
        assertEquals(Harness.field("itemCount"), row.get(new Byte((byte) 3)));
    }

    @Test
    public void b_emptyLetterIsRefused() throws Exception {
        Harness.option(35);
        Form form = (Form) Harness.current();
        Harness.type(" ");
        // The same Form is still current after the blank text, so nothing was sent.
        assertTrue(Harness.current() == form);
        Harness.command(form, Command.EXIT);
    }

    @Test
    public void c_levelBelowMaxCount2IsRefused() throws Exception {
        Field mailMinLevel = GameCanvas.class.getDeclaredField("mailMinLevel");
        mailMinLevel.setAccessible(true);
        // Set by reflection on the running game so that option 35 meets a level limit of 7. It is
        // not reset, so this test comes last.
        mailMinLevel.setInt(Harness.game(), 7);
        Harness.option(35);
        assertTrue(Harness.message().indexOf("level 7") >= 0);
    }
}
