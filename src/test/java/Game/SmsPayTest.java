package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.cldc.sms.SmsConnection;

/**
 * Paying by SMS. Toolbar 18 opens the payments screen, an offer group and its SMS offer are
 * chosen, option 51 asks the server for the price text (msg 52, ev 53) and the confirmation sends the
 * SMS through javax.microedition.io.Connector to the stand-in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SmsPayTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        Harness.toolbar(18);
        Harness.waitScreen(24, 3000);
        Harness.waitMessage("operator");
        Harness.key(Harness.FIRE);
        // The SMS offer came in a group (ev 44): the group is chosen first.
        Harness.key(Harness.FIRE);
    }

    @AfterClass
    public static void stop() {
        SmsConnection.gateway = SmsConnection.UNPAID;
        Harness.stop();
    }

    /** Sends the first offer: option 51, the price text, then the confirmation (key 15). */
    private static void send() throws Exception {
        Harness.option(51);
        assertTrue(Harness.waitMessage("Send the SMS to 5555?").startsWith("Send GOLD "));
        Harness.key(Harness.LEFT_SOFT);
    }

    @Test
    public void a_unpaidShowsTheSmsToSendByHand() throws Exception {
        send();
        assertEquals("The SMS was not sent. Send it by hand to 5555:\nGOLD 100 gold for your character",
                Harness.waitMessage("by hand"));
        Harness.key(Harness.FIRE);
    }

    @Test
    public void b_deliveredThanksThenAsksToWait() throws Exception {
        final StringBuffer sent = new StringBuffer();
        SmsConnection.gateway = new SmsConnection.Gateway() {
            public void deliver(String address, String text) {
                sent.append(address).append(' ').append(text);
            }
        };
        try {
            send();
            Harness.waitMessage("Thank you");
        } finally {
            SmsConnection.gateway = SmsConnection.UNPAID;
        }
        assertEquals("sms://5555 GOLD 100 gold for your character", sent.toString());
        Harness.key(Harness.FIRE);
        Harness.option(51);
        assertTrue(Harness.waitMessage("Please wait").matches("Please wait [23][0-9] s before the next SMS."));
    }

    @Test
    public void c_option52ShowsTheOfferText() throws Exception {
        Harness.key(Harness.FIRE);
        Harness.option(52);
        assertEquals("Send GOLD 1 to 5555.\nGold is added once the payment is confirmed.\n", Harness.waitMessage("GOLD"));
        Harness.key(Harness.FIRE);
        Harness.key(Harness.DOWN);
        Harness.option(52);
        assertEquals("Pay with your e-wallet purse code.", Harness.waitMessage("e-wallet"));
    }
}
