/*
 * Walks Alice's mailbox on screen 25 in name order, each test continuing from the screen the
 * previous one left. Two letters from Bob are read, then answered from the reader and from the
 * list, then the sent letters are viewed, and finally letters are deleted one at a time and then
 * all at once. Bob is a second connection that posts with message 47 and sees each answer through
 * event 51. mails() reads the client's mailMessages field, so each count is of whichever list is
 * shown.
 */
package Game;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Alice reads Bob's letters, answers one, looks at her sent letters and deletes them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MailboxTest {
    static Harness.Peer bob;

    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        Harness.server.addAccount("bob", "secret", "Bob");
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        bob = new Harness.Peer("bob", "secret");
        Object alice = Harness.field("itemCount");
        bob.send(47, new Object[] {0, alice, 1, "first letter"});
        // Waiting for event 58 before the second send keeps "first letter" as the row a_ opens
        // with option 33.
        bob.await(58);
        bob.send(47, new Object[] {0, alice, 1, "second letter"});
        bob.await(58);
    }

    @AfterClass
    public static void stop() {
        bob.close();
        Harness.stop();
    }

    static Vector mails() throws Exception {
        return (Vector) Harness.field("mailMessages");
    }

    @Test
    public void a_readLetter() throws Exception {
        Harness.toolbar(19);
        Harness.waitScreen(25, 5000);
        // A fixed pause before mailMessages is read, as after each option below that reloads or
        // switches the list.
        Thread.sleep(1000);
        assertEquals(2, mails().size());
        assertEquals("Bob", ((ChatMessage) mails().elementAt(0)).sender);
        Harness.paint();
        Harness.option(33);
        Thread.sleep(1000);
        Form reader = (Form) Harness.current();
        assertEquals("first letter", ((StringItem) reader.get(0)).getText());
    }

    @Test
    public void b_answer() throws Exception {
        Harness.command(Harness.current(), Command.OK);
        Harness.type("thanks Bob");
        assertEquals(Boolean.TRUE, bob.await(51).get(new Byte((byte) 0)));
        bob.send(45, new Object[] {0, new Integer(0)});
        assertEquals("Alice", bob.await(46).get(new Byte((byte) 2)));
    }

    /**
     * Runs after b_answer because a name sorts after its own prefix. The two answers make the two
     * sent letters counted in c_.
     */
    @Test
    public void b_answerFromTheList() throws Exception {
        Harness.waitScreen(25, 5000);
        Harness.option(50);
        Harness.type("and once more");
        assertEquals(Boolean.TRUE, bob.await(51).get(new Byte((byte) 0)));
    }

    @Test
    public void c_sentLetters() throws Exception {
        Harness.waitScreen(25, 5000);
        Harness.option(123);
        Thread.sleep(1000);
        assertEquals(2, mails().size());
        assertEquals("Bob", ((ChatMessage) mails().elementAt(0)).sender);
        Harness.option(33);
        Thread.sleep(1000);
        Form reader = (Form) Harness.current();
        // The first sent row opens as "thanks Bob", the answer made from the reader.
        assertEquals("thanks Bob", ((StringItem) reader.get(0)).getText());
        Harness.command(reader, Command.EXIT);
        Harness.option(123);
        Thread.sleep(1000);
        assertEquals(2, mails().size());
    }

    @Test
    public void d_deleteOne() throws Exception {
        // CLEAR and then LEFT_SOFT remove the selected letter, so the count goes from 2 to 1.
        Harness.key(Harness.CLEAR);
        Harness.key(Harness.LEFT_SOFT);
        Thread.sleep(1000);
        assertEquals(1, mails().size());
    }

    @Test
    public void e_deleteAll() throws Exception {
        Harness.option(99);
        Harness.key(Harness.LEFT_SOFT);
        Thread.sleep(1000);
        assertEquals(0, mails().size());
        // Option 123 is pressed twice, so the final count is of the list shown after two switches.
        Harness.option(123);
        Thread.sleep(1000);
        Harness.option(123);
        Thread.sleep(1000);
        assertEquals(0, mails().size());
    }
}
