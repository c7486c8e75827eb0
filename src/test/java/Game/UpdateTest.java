package Game;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The server offers a newer client (event 16); the login opens its notes (screen 26), and key 16 goes on to the town. */
public class UpdateTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        Harness.server.setClientVersion(1, 1, 0, "http://localhost/game.jad", "Version 1.1.0: faster travel.");
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    @Test
    public void newerClientShowsNotesThenTown() throws Exception {
        Harness.login("alice", "secret");
        Harness.waitScreen(26, 10000);
        assertEquals("Version 1.1.0: faster travel.", Harness.field("versionText"));
        assertEquals("http://localhost/game.jad", Harness.field("downloadUrl"));
        Harness.key(Harness.RIGHT_SOFT);
        Harness.waitScreen(8, 10000);
    }
}
