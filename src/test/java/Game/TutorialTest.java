package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 33: a player in the tutorial sees its page, plays on with a restricted game (the team size
 * of a new battle is locked), reports the step, and leaves the tutorial.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TutorialTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        stubserver.World.tutorial(Harness.server, "alice", 7);
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    @Test
    public void a_stepIsPlayedWithTheTeamSizeLocked() throws Exception {
        Harness.login("alice", "secret");
        Harness.waitScreen(50, 10000);
        Thread.sleep(500);
        assertTrue((String) Harness.field("currentTitle"), ((String) Harness.field("currentTitle")).startsWith("Step 4"));
        Harness.key(Harness.RIGHT_SOFT);
        Harness.waitScreen(8, 5000);
        Harness.enterBuilding(4);
        Harness.waitScreen(18, 5000);
        Harness.option(30);
        Harness.waitScreen(19, 5000);
        Harness.key(Harness.DOWN);
        Harness.key(Harness.DOWN);
        Harness.key(Harness.RIGHT);
        assertEquals(TextStrings.ttrBattleCreate, Harness.waitMessage(2000));
        assertEquals(1, ((Integer) Harness.field("count2")).intValue());
        Harness.key(Harness.FIRE);
        Harness.key(Harness.LEFT_SOFT);
        Harness.waitScreen(18, 2000);
        // Leaving the building reports the step (msg 204); the server answers with the step's page.
        Harness.key(Harness.LEFT_SOFT);
        Harness.waitScreen(50, 5000);
    }

    @Test
    public void b_leavingEndsTheTutorial() throws Exception {
        Harness.key(Harness.LEFT_SOFT);
        assertEquals(TextStrings.tutorialBrakeQ, Harness.waitMessage(2000));
        Harness.key(Harness.LEFT_SOFT);
        Harness.waitScreen(8, 5000);
        assertEquals(0, ((Number) Harness.field("actionType")).intValue());
    }
}
