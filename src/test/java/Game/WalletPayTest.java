/*
 * Sets up the e-wallet form once in start, then four ordered tests submit it with an empty code, a
 * bad code, a zero sum and a valid sum. Each test leaves the form where the next one needs it, so
 * name order matters and no test runs alone.
 */
package Game;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Paying with an e-wallet code. On the payments screen option 97 opens the purse code and
 * amount rows of the e-wallet offer; key 16 checks them and sends msg 162, which the billing
 * stand-in refuses (ev 163).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WalletPayTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        Harness.toolbar(18);
        Harness.waitScreen(24, 3000);
        Harness.waitMessage("operator");
        // Two FIRE presses get past the operator message before the offer row is chosen.
        Harness.key(Harness.FIRE);
        Harness.key(Harness.FIRE);
        // The e-wallet offer (ev 59) is the second row.
        Harness.key(Harness.DOWN);
        Harness.option(97);
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    @Test
    public void a_emptyCodeIsRejected() throws Exception {
        Harness.key(Harness.RIGHT_SOFT);
        Harness.waitMessage("Enter the purse number.");
        Harness.key(Harness.FIRE);
        Harness.key(Harness.FIRE);
        Harness.type("");
        assertTrue(Display.getDisplay(Harness.midlet).getCurrent() instanceof Form);
        // "abc" stays in the code row, so b's submission fails the code check rather than the
        // empty-code check.
        Harness.type("abc");
    }

    @Test
    public void b_unknownCodeIsRejected() throws Exception {
        Harness.key(Harness.RIGHT_SOFT);
        Harness.waitMessage("The purse number is wrong.");
        Harness.key(Harness.FIRE);
    }

    @Test
    public void c_noAmountIsRejected() throws Exception {
        Harness.key(Harness.FIRE);
        // A code the check accepts, so the zero sum typed next is what gets refused.
        Harness.type("z123456789012");
        Harness.key(Harness.DOWN);
        Harness.key(Harness.FIRE);
        Harness.type("0");
        Harness.key(Harness.RIGHT_SOFT);
        Harness.waitMessage("Enter the sum.");
        Harness.key(Harness.FIRE);
    }

    @Test
    public void d_paymentIsSentAndRefused() throws Exception {
        Harness.key(Harness.FIRE);
        // A nonzero sum passes the client checks, so the payment goes out and the refusal text
        // comes back.
        Harness.type("25");
        Harness.key(Harness.RIGHT_SOFT);
        Harness.waitMessage("E-wallet payments are not accepted.");
    }
}
