/*
 * Runs the login screen against Harness.server in name order, each test starting where the
 * previous one left off: an empty name, then a wrong password, then a good login to screen 8, then
 * a login after logout with the server stopped. NAME_ASCENDING puts loginReachesTown third,
 * because "l" sorts after "b_" and before "m_".
 */
package Game;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A registered account logs in and reaches the town (screen 8); an empty name, a wrong password or an unreachable server is refused. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {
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
    public void a_emptyNameAsksForName() throws Exception {
        Harness.waitScreen(4, 15000);
        Harness.option(2);
        Harness.waitMessage(TextStrings.loginEmpty, 5000);
        Harness.key(Harness.RIGHT_SOFT);
    }

    @Test
    public void b_wrongPasswordShowsServerText() throws Exception {
        Harness.login("alice", "wrong");
        Harness.waitMessage("Wrong password.", 10000);
        assertEquals(4, Harness.screen());
        Harness.key(Harness.RIGHT_SOFT);
        // Closes the server's message and moves the cursor up a row, so the next login starts from
        // screen 4 again.
        Harness.key(Harness.UP);
    }

    @Test
    public void loginReachesTown() throws Exception {
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        assertEquals(8, Harness.screen());
    }

    @Test
    public void m_serverDownShowsConnectionError() throws Exception {
        Harness.logout();
        // The server is stopped and never restarted, so the next login cannot connect and this
        // test has to run last.
        Harness.server.stop();
        Harness.login("alice", "secret");
        Harness.waitMessage(TextStrings.loginError1 + " " + TextStrings.loginError2, 10000);
        assertEquals(4, Harness.screen());
    }
}
