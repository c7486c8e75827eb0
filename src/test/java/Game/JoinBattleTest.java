package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubserver.Peer;

/**
 * A player joins another player's battle, waits in its
 * lobby and leaves it, twice; joining a battle that is then full starts it and it is fought to a result.
 * Each client sees its own team first; both players wear their starting weapons.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JoinBattleTest {
    static Peer bob;

    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        Harness.server.addAccount("bob", "secret", "Bob");
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        bob = new Peer(Harness.server, "bob", "secret");
    }

    @AfterClass
    public static void stop() throws Exception {
        bob.close();
        Harness.stop();
    }

    /** Enters the battle hall and joins the first battle listed (option 31). */
    static void join() throws Exception {
        Harness.waitScreen(8, 5000);
        Harness.enterBuilding(4);
        Harness.waitScreen(18, 5000);
        long end = System.currentTimeMillis() + 5000;
        while (((Vector) Harness.field("fleetUnits")).size() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Harness.option(31);
    }

    @Test
    public void a_joinedLobbyListsBothAndIsLeft() throws Exception {
        bob.createBattle(2);
        Thread.sleep(500);
        join();
        Harness.waitScreen(20, 5000);
        Thread.sleep(1000);
        // The row of the list: from level 1 to 3, team size 2.
        unnamed.Sprite row = (unnamed.Sprite) ((Vector) Harness.field("fleetUnits")).elementAt(0);
        assertEquals("Bob 1 3 2", row.label + " " + row.height + " " + row.frameDelay + " " + row.frameCount);
        Vector first = (Vector) Harness.field("bagItems");
        Vector second = (Vector) Harness.field("accessoryList");
        assertEquals(1, first.size());
        assertEquals("Alice", ((Equipment) first.elementAt(0)).label);
        assertEquals(1, second.size());
        assertEquals("Bob", ((Equipment) second.elementAt(0)).label);
        // the lobby's header shows the team size of the battle joined
        assertEquals(2, Harness.field("teamSize"));
        Harness.key(Harness.LEFT_SOFT);
        Harness.waitScreen(8, 5000);
        assertEquals(0, ((Integer) Harness.field("activeZone")).intValue());
        // joined again after a lobby, the lobby's strip still offers the other team (id 16)
        join();
        Harness.waitScreen(20, 5000);
        Harness.toolbar(16);
        assertEquals(1, Harness.field("dialogTarget"));
        Harness.key(Harness.LEFT_SOFT);
        Harness.waitScreen(8, 5000);
    }

    @Test
    public void b_ownFullBattleStartsAndIsWon() throws Exception {
        bob.leaveBattle();
        Harness.waitScreen(8, 5000);
        Harness.enterBuilding(4);
        Harness.waitScreen(18, 5000);
        Harness.option(30);
        Harness.waitScreen(19, 5000);
        Harness.key(Harness.RIGHT_SOFT);
        Harness.waitScreen(20, 5000);
        bob.joinBattle();
        fight("Bob");
        Harness.key(Harness.FIRE);
        Harness.option(110);
        Harness.waitMessage(TextStrings.youGet);
        Harness.key(Harness.FIRE);
        Harness.waitScreen(8, 5000);
    }

    @Test
    public void c_joinedFullBattleStartsAndIsWon() throws Exception {
        Harness.set("alice", "health", 100);
        Harness.set("bob", "health", 100);
        Harness.set("bob", "dead", false);
        bob.createBattle(1);
        Thread.sleep(500);
        join();
        fight("Bob");
    }

    /** The pixels of a member page's first row, painted off screen (below the header's countdown). */
    static int[] firstRow() throws Exception {
        javax.microedition.lcdui.Image image = Harness.paint();
        unnamed.TileSet layout = (unnamed.TileSet) Harness.field("layout");
        int top = Harness.clock.rowHeight + layout.getRegionHeight(2) + layout.getRegionHeight(3) + layout.getRegionHeight(4);
        int[] row = new int[image.getWidth() * ((unnamed.BitmapFont.getCellHeight(0) << 1) + 4)];
        image.getRGB(row, 0, image.getWidth(), 0, top, image.getWidth(), row.length / image.getWidth());
        return row;
    }

    /**
     * Plays the battle with the second move to a win; after the first turn the battle log names both
     * fighters, and the Ally and Enemy pages paint through the member's "HP/max", which follows the hp.
     */
    static void fight(String foe) throws Exception {
        Harness.waitScreen(15, 5000);
        for (int turn = 0; turn < 40 && Harness.message() == null; turn++) {
            long end = System.currentTimeMillis() + 5000;
            while (((Integer) Harness.field("phase")).intValue() != 1 && Harness.message() == null) {
                assertTrue("the turn does not end", System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
            if (turn == 1) {
                Harness.toolbar(13);
                Vector log = (Vector) Harness.field("hitLog");
                assertEquals(2, log.size());
                String names = ((HitRecord) log.elementAt(0)).equipment.label + ((HitRecord) log.elementAt(1)).equipment.label;
                assertTrue(names, names.equals("Alice" + foe) || names.equals(foe + "Alice"));
                Harness.paint();
                // the Ally (id 11) and Enemy (id 12) pages draw the member's "HP/max" under the name:
                // the row changes with the hp
                for (int page = 11; page <= 12; page++) {
                    Harness.toolbar(page);
                    Equipment member = (Equipment) ((Vector) Harness.field(page == 11 ? "bagItems" : "accessoryList")).elementAt(0);
                    int[] shown = firstRow();
                    member.color--;
                    assertFalse("page " + page + " shows no HP/max", Arrays.equals(shown, firstRow()));
                    member.color++;
                }
                Harness.toolbar(7);
            }
            if (Harness.message() == null) {
                Harness.key(Harness.DOWN);
                Harness.key(Harness.RIGHT_SOFT);
            }
        }
        String result = Harness.waitMessage(5000);
        assertTrue(result, result.startsWith(TextStrings.battleWin));
    }
}
