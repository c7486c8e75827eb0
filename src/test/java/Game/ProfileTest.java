package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A contact's profile (option 66 → msg 122 → ev 123 → screen 33) and its pages. */
public class ProfileTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        Harness.server.addAccount("bob", "secret", "Bob");
        Harness.server.addAccount("carol", "secret", "Carol");
        Harness.contact("alice", "bob", 1);
        Harness.contact("alice", "carol", 1);
        // Carol beat the training dummy (beast 3) 10 times and lost to it twice.
        ((java.util.Map) Harness.get(Harness.account("carol"), "kills")).put(new Integer(3), new Integer(10));
        ((java.util.Map) Harness.get(Harness.account("carol"), "losses")).put(new Integer(3), new Integer(2));
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    @Test
    public void profileAndItsPages() throws Exception {
        new Harness.Peer("carol", "secret");
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        Harness.toolbar(20);
        Harness.waitScreen(27, 5000);
        // the first contact is preselected; the second is Carol
        Harness.key(Harness.DOWN);
        Harness.option(66);
        Harness.waitScreen(33, 5000);
        // beside the damage icon: Carol's damage, 5 + level 1 + her wooden sword's 3
        assertEquals(9, ((Integer) Harness.field("hostId")).intValue());
        // the gift's rule: below the gift level (giftMinLevel) the gift option is not offered
        Vector menu = ((ItemList2) Harness.field("menuBuilder")).items;
        for (int i = 0; i < menu.size(); i++) {
            assertTrue(((MenuOption) menu.elementAt(i)).index != 70);
        }
        // page 3: the player's notices (msg 27 → ev 28); the stand-in keeps one for a new player
        Harness.option(114);
        Thread.sleep(500);
        assertEquals(3, ((Integer) Harness.field("avatarGender")).intValue());
        assertEquals(1, ((Vector) Harness.field("inventoryList")).size());
        // page 6: registration date and time online (msg 151 → ev 152)
        Harness.option(86);
        Thread.sleep(500);
        assertEquals(6, ((Integer) Harness.field("avatarGender")).intValue());
        assertTrue(((String) Harness.field("dateText")).length() > 0);
        // Carol is online: her time online counts the running session
        assertTrue(((String) Harness.field("targetName")).length() > 0);
        // page 5, Rewards (msg 139 → ev 140): per beast, the wins over it and the losses to it
        Harness.option(77);
        Thread.sleep(500);
        ImagePosition row = (ImagePosition) ((Vector) Harness.field("achievementItems")).elementAt(0);
        assertEquals("10 / 2", row.posX + " / " + row.posY);
        Harness.option(78);
        assertEquals(1, ((Integer) Harness.field("avatarGender")).intValue());
        Harness.key(Harness.LEFT_SOFT);
        Harness.waitScreen(27, 5000);
        // back on the contacts, Carol is still the selected row
        assertEquals(2, ((Integer) Harness.field("selectedRow")).intValue());
    }
}
