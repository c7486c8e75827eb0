/*
 * Plays Bob in the game while Alice and Carol are separate connections. The test reads their
 * events and answers them as the server expects. Test a has Alice invite Bob, who refuses, is
 * invited again, accepts and then leaves. Test b has Bob lead a group of his own: he invites
 * Carol, withdraws the invitation, invites her again, excludes her once she joins and dissolves
 * the group. Test c works on the option strip alone. draws checks the group header by capturing
 * what a paint draws and comparing it with what the bitmap font draws for the expected text.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

import unnamed.Param;

/** Groups. Bob (the game) is invited into Alice's group, then forms his own with Carol. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GroupTest {
    static Harness.Peer alice, carol;

    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        Harness.server.addAccount("bob", "secret", "Bob");
        Harness.server.addAccount("carol", "secret", "Carol");
        // Carol is Bob's contact, so test b can pick her from the contacts screen.
        Harness.contact("bob", "carol", 1);
        alice = new Harness.Peer("alice", "secret");
        carol = new Harness.Peer("carol", "secret");
        Harness.login("bob", "secret");
        Harness.waitScreen(8, 10000);
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    static Object[] kv(int key, Object value) {
        // Builds one key and value pair in the form the peers' send takes.
        return new Object[] {new Integer(key), value};
    }

    static int size(String list) throws Exception {
        return ((Vector) Harness.field(list)).size();
    }

    /** A phone Graphics that notes the strings and the font glyphs (by their place in the font image) drawn on it. */
    static final class Noting extends J2SEDisplayGraphics {
        /**
         * Each drawn string, or each glyph drawn from the font image, is noted followed by ';'.
         */
        final StringBuffer notes = new StringBuffer();

        Noting(J2SEMutableImage image) {
            super(whole(image), image);
        }

        static Graphics2D whole(J2SEMutableImage image) {
            // The clip is set to the whole image, so nothing is cut off before it is noted.
            Graphics2D g = (Graphics2D) image.getImage().getGraphics();
            g.setClip(0, 0, image.getWidth(), image.getHeight());
            return g;
        }

        public void drawString(String s, int x, int y, int anchor) {
            notes.append(s).append(';');
        }

        public void drawRegion(Image src, int sx, int sy, int w, int h, int t, int x, int y, int anchor) {
            // Only the source corner is noted, so the same glyph always gives the same note
            // wherever it is drawn.
            notes.append(sx).append(',').append(sy).append(';');
        }
    }

    /** Whether a paint of the screen draws the given text in the bitmap font and the given native-font string. */
    static boolean draws(String text, String string) throws Exception {
        // Both recorders draw on one image the size of the screen.
        J2SEMutableImage image = (J2SEMutableImage) Image.createImage(Harness.clock.getWidth(), Harness.clock.getHeight());
        Noting screen = new Noting(image), expected = new Noting(image);
        // The lock on the engine keeps the game's thread from painting or changing state while the
        // two captures are taken.
        synchronized (Harness.clock.engine) {
            Harness.clock.paint(screen);
            unnamed.BitmapFont.setGraphics(expected);
            unnamed.BitmapFont.drawString(text, 0, 0, 20, 0);
        }
        // The bitmap text counts as drawn when its run of glyph notes appears in order within the
        // screen's notes, and the native string must appear as well.
        return screen.notes.indexOf(expected.notes.toString()) >= 0 && screen.notes.indexOf(string) >= 0;
    }

    @Test
    public void a_invitationRefusedThenAcceptedThenLeft() throws Exception {
        alice.send(159, new Object[0]);
        // Alice's event 160 carries a long under key 2, which is later expected as Bob's reply
        // token.
        long token = Param.getLong(alice.event(160), 2);
        alice.event(166);
        // Message 161, with Bob's id under key 0, invites him. Toolbar 29 then opens the group
        // screen, 44.
        alice.send(161, kv(0, new Integer(Harness.id("bob"))));
        Harness.toolbar(29);
        Harness.waitScreen(44, 5000);
        Harness.option(105);
        Thread.sleep(500);
        // After option 105 refuses the invitation, carriedItems stays empty.
        assertEquals(0, size("carriedItems"));
        alice.send(161, kv(0, new Integer(Harness.id("bob"))));
        Harness.toolbar(29);
        Harness.waitScreen(44, 5000);
        // the names in the group that invites (msg 174 → ev 175)
        Harness.option(107);
        Thread.sleep(500);
        assertEquals(1, size("alertList"));
        Harness.key(Harness.LEFT_SOFT);
        Harness.option(104);
        Thread.sleep(500);
        // Option 104 accepts. The client then waits for a reply under Alice's token, and
        // activeList holds both members.
        assertTrue(((Boolean) Harness.field("awaitingReply")).booleanValue());
        assertEquals(token, ((Long) Harness.field("replyToken")).longValue());
        assertEquals(2, size("activeList"));
        // the header counts the members, and the list shows them
        assertTrue(draws(TextStrings.toolbarUsers + ": 2", "Alice["));
        // Alice learns through event 166 that Bob joined, with his name under key 1.
        assertEquals("Bob", Param.getString(alice.event(166), 1));
        Harness.option(101);
        Thread.sleep(500);
        assertFalse(((Boolean) Harness.field("awaitingReply")).booleanValue());
        // After option 101 leaves the group, Alice's event 166 carries FALSE under key 3.
        assertEquals(Boolean.FALSE, alice.event(166).get(new Byte((byte) 3)));
    }

    @Test
    public void b_leaderInvitesExcludesAndDissolves() throws Exception {
        Harness.toolbar(20);
        Harness.waitScreen(27, 5000);
        Harness.key(Harness.DOWN);
        // On the contacts screen, DOWN moves to the next row before option 96 is chosen.
        Harness.option(96);
        Thread.sleep(500);
        assertTrue(((Boolean) Harness.field("allowBuyMore")).booleanValue());
        Harness.key(Harness.LEFT_SOFT);
        Harness.option(102);
        // Carol's event 169 brings the token under key 0, and it is reused when she accepts.
        long token = Param.getLong(carol.event(169), 0);
        Harness.toolbar(29);
        Harness.waitScreen(44, 5000);
        // the invited (msg 176 → ev 177); removing the invitation (msg 178 → ev 179 for Carol)
        Harness.option(103);
        Thread.sleep(500);
        assertEquals(1, size("alertList"));
        // The header counts the one invited player, Carol.
        assertTrue(draws(TextStrings.toolbarUsers + ": 1", "Carol["));
        Harness.option(108);
        carol.event(179);
        // invited again, Carol joins; the leader excludes her (msg 173)
        Harness.toolbar(20);
        Harness.waitScreen(27, 5000);
        Harness.key(Harness.DOWN);
        Harness.option(102);
        carol.event(169);
        // Carol accepts by sending the token under key 0 and TRUE under key 1.
        carol.send(171, new Object[] {new Integer(0), new Long(token), new Integer(1), Boolean.TRUE});
        Harness.toolbar(29);
        Harness.waitScreen(44, 5000);
        Thread.sleep(500);
        assertEquals(2, size("activeList"));
        Harness.key(Harness.DOWN);
        // DOWN moves to Carol's row, and option 106 excludes her. Carol's event 170 follows, and
        // one member remains.
        Harness.option(106);
        carol.event(170);
        Thread.sleep(500);
        assertEquals(1, size("activeList"));
        // Option 101 dissolves the group, so the client is no longer waiting for a reply.
        Harness.option(101);
        Thread.sleep(500);
        assertFalse(((Boolean) Harness.field("awaitingReply")).booleanValue());
    }

    /** An earlier prompt leaves the strip while a later one is chosen: the choice and the strip's place hold. */
    @Test
    public void c_earlierPromptLeavesTheStrip() throws Exception {
        // The strip is the ListMenu that the field animation holds. Its scrollOffset is private,
        // so it is read through reflection.
        unnamed.ListMenu strip = (unnamed.ListMenu) Harness.field("animation");
        Field place = unnamed.ListMenu.class.getDeclaredField("scrollOffset");
        place.setAccessible(true);
        // The lock keeps the game's thread off the strip while items are added and removed.
        synchronized (Harness.clock.engine) {
            int before = place.getInt(strip);
            strip.addItem(32, "Hunt");
            strip.addItem(29, "Group");
            strip.selectById(29);
            // Removing item 32, which sits before the selected one, must leave item 29 selected
            // rather than shifting the choice to another item.
            strip.removeItem(32);
            assertEquals(29, strip.getSelectedId());
            strip.removeItem(29);
            // Once both added items are gone, the strip must scroll back to the place it had
            // before.
            assertEquals(before, place.getInt(strip));
        }
        // This paint checks that the strip still draws once it is back to its earlier items.
        Harness.paint();
    }
}
