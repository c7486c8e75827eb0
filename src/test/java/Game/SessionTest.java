package Game;

import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import org.microemu.MIDletBridge;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 8 and 9: log out from the town; a lost connection (found by the keep-alive) goes back to the
 * login screen with the restart message; quit from the login screen.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SessionTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    private static void enterTown() throws Exception {
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
    }

    @Test
    public void a_logoutReturnsToLogin() throws Exception {
        enterTown();
        Harness.logout();
    }

    @Test
    public void b_lostConnectionReturnsToLogin() throws Exception {
        enterTown();
        Harness.server.stop();
        // Half a minute without a message to the server: the keep-alive (message 29) finds the
        // connection gone.
        Field idle = GameCanvas.class.getDeclaredField("lastSendTime");
        idle.setAccessible(true);
        for (int i = 0; i < 20 && Harness.screen() != 4; i++) {
            idle.setLong(Harness.game(), System.currentTimeMillis() - 31000);
            Thread.sleep(300);
        }
        Harness.waitScreen(4, 5000);
        Harness.waitMessage(TextStrings.loginError1, 5000);
        Harness.key(Harness.RIGHT_SOFT);
    }

    @Test
    public void c_quitFromLogin() throws Exception {
        for (int i = 0; i < 10 && !TextStrings.exitSimpleQ.equals(Harness.message()); i++) {
            Harness.key(Harness.LEFT_SOFT);
        }
        Harness.key(Harness.LEFT_SOFT);
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() instanceof GameMidlet; i++) {
            Thread.sleep(50);
        }
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet);
    }
}
