package Game;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 31 and 55: the arena lists its beasts, shows a beast's card and starts the fight against
 * it; the timed view shows the fighters' log until the battle opens.
 */
public class ArenaTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    @Test
    public void beastCardLeadsToTheFight() throws Exception {
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        Harness.enterBuilding(3);
        Harness.waitScreen(14, 5000);
        Thread.sleep(1000);
        Vector beasts = (Vector) Harness.field("chatRooms");
        assertEquals(4, beasts.size());
        Harness.key(Harness.DOWN);
        Harness.option(20);
        Harness.waitScreen(32, 5000);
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
        assertEquals("Wolf", ((Equipment) Harness.field("activeSprite")).label);
    }
}
