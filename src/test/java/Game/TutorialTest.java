package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A player in the tutorial sees each step's page and plays the steps through with a
 * restricted game: the training dummy in the arena (no loot after it), food in the tavern, a team
 * battle whose team size is locked; the last page ends the tutorial.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TutorialTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        Harness.server.addAccount("bob", "secret", "Bob");
        stubserver.World.tutorial(Harness.server, "alice", 5);
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    /** Waits for the page of the step that begins with the given text and goes on to the town. */
    static void page(String step) throws Exception {
        Harness.waitScreen(50, 5000);
        Thread.sleep(500);
        assertTrue((String) Harness.field("currentTitle"), ((String) Harness.field("currentTitle")).startsWith(step));
        Harness.key(Harness.RIGHT_SOFT);
        Harness.waitScreen(8, 5000);
    }

    @Test
    public void a_stepsArePlayedWithTheTeamSizeLocked() throws Exception {
        Harness.login("alice", "secret");
        page("Step 2");
        BattleTest.dummyFight();
        JoinBattleTest.fight("Training dummy");
        // The win without loot reports the step (msg 204); the server answers with the next page.
        Harness.key(Harness.FIRE);
        page("Step 3");
        Harness.enter("Tavern");
        Harness.waitScreen(35, 3000);
        Harness.card(1);
        Harness.option(68);
        Thread.sleep(1000);
        Harness.key(Harness.LEFT_SOFT);
        Harness.key(Harness.LEFT_SOFT);
        page("Step 4");
        Harness.enterBuilding(4);
        Harness.waitScreen(18, 5000);
        Harness.option(30);
        Harness.waitScreen(19, 5000);
        Harness.key(Harness.DOWN);
        Harness.key(Harness.DOWN);
        Harness.key(Harness.RIGHT);
        assertEquals(TextStrings.ttrBattleCreate, Harness.waitMessage(2000));
        assertEquals(1, ((Integer) Harness.field("teamSize")).intValue());
        Harness.key(Harness.FIRE);
        Harness.key(Harness.RIGHT_SOFT);
        Harness.waitScreen(20, 5000);
        new stubserver.Peer(Harness.server, "bob", "secret").joinBattle();
        JoinBattleTest.fight("Bob");
        Harness.key(Harness.FIRE);
        Harness.waitScreen(50, 5000);
    }

    @Test
    public void b_theLastPageEndsTheTutorial() throws Exception {
        Thread.sleep(500);
        assertTrue((String) Harness.field("currentTitle"), ((String) Harness.field("currentTitle")).startsWith("Well done"));
        Harness.key(Harness.LEFT_SOFT);
        assertEquals(TextStrings.tutorialBrakeQ, Harness.waitMessage(2000));
        Harness.key(Harness.RIGHT_SOFT);
        Harness.key(Harness.RIGHT_SOFT);
        Harness.waitScreen(8, 5000);
        assertEquals(0, ((Number) Harness.field("actionType")).intValue());
    }
}
