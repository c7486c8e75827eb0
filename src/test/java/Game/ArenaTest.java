package Game;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 31 and 55: the arena lists its beasts; in the tutorial's arena step only the training
 * dummy may be fought. Its card starts the fight, and the timed view shows the fighters' log until
 * the battle opens.
 */
public class ArenaTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        stubserver.World.tutorial(Harness.server, "alice", 5);
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    @Test
    public void beastCardLeadsToTheFight() throws Exception {
        Harness.login("alice", "secret");
        Harness.waitScreen(50, 10000);
        Thread.sleep(500);
        Harness.key(Harness.RIGHT_SOFT);
        Harness.waitScreen(8, 5000);
        Harness.enterBuilding(3);
        Harness.waitScreen(14, 5000);
        Thread.sleep(1000);
        Vector beasts = (Vector) Harness.field("chatRooms");
        assertEquals(4, beasts.size());
        Harness.option(19);
        assertEquals(TextStrings.ttrBeasts, Harness.waitMessage(2000));
        Harness.key(Harness.FIRE);
        Harness.key(Harness.DOWN);
        Harness.key(Harness.DOWN);
        Harness.option(20);
        Harness.waitScreen(32, 5000);
        // The card reads "Level: 3 / Damage: 1", the dummy's level and damage.
        assertEquals(3, ((Integer) Harness.field("gold")).intValue());
        assertEquals(1, ((Integer) Harness.field("hostId")).intValue());
        Harness.option(19);
        Harness.waitScreen(43, 5000);
        Thread.sleep(300);
        assertEquals(2, ((Vector) Harness.field("messageLines")).size());
        assertEquals(103, ((Integer) Harness.field("currentStageId")).intValue());
        Harness.waitScreen(15, 5000);
        // The opponent of the first turn is the chosen beast.
        long end = System.currentTimeMillis() + 5000;
        while (((Integer) Harness.field("phase")).intValue() != 1 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("Training dummy", ((Equipment) Harness.field("activeSprite")).label);
    }
}
