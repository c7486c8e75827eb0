/*
 * Alice logs in once, and each test starts where the previous one left off. Test a opens the
 * Tavern page (screen 35) with its three cards, buys the first food with option 68 and checks the
 * result through gridHeight. Test b opens card 2's sub-page, which has its own title and one card,
 * then returns to town. Test c travels on, buys at the Merchant with option 12 and sells at the
 * Pawnshop with option 127, checking gridHeight, the usable items and the card count.
 */
package Game;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A building's page and cards (msg 124/141, ev 125/126/133/134): food, a sub-page, goods to buy and to sell. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServicePagesTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    private static int cards() throws Exception {
        // The cards of the current page are the entries of groupList.
        return ((Vector) Harness.field("groupList")).size();
    }

    @Test
    public void a_buyFoodInTheTavern() throws Exception {
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        // The pause gives the town time to receive its buildings before one is entered by name.
        Thread.sleep(1000);
        Harness.enter("Tavern");
        Harness.waitScreen(35, 3000);
        assertEquals("Tavern\nFood and drink.", Harness.field("currentTitle"));
        assertEquals(3, cards());
        Harness.card(1);
        assertEquals("Bread, Roast meat, Healing elixir", Harness.names("eventList"));
        Harness.option(68);
        Thread.sleep(1000);
        // The purchase is checked only through gridHeight, which should read 97 afterwards.
        assertEquals(97, Harness.field("gridHeight"));
        // LEFT_SOFT leaves the food list and returns to the page, which still has three cards.
        Harness.key(Harness.LEFT_SOFT);
        Thread.sleep(1000);
        assertEquals(3, cards());
    }

    @Test
    public void b_aCardOpensItsSubPage() throws Exception {
        Harness.card(2);
        assertEquals("News 2", Harness.field("currentTitle"));
        assertEquals(1, cards());
        Harness.key(Harness.LEFT_SOFT);
        Harness.waitScreen(8, 3000);
    }

    @Test
    public void c_buyAndSellGoods() throws Exception {
        Harness.travel(1);
        Harness.enter("Merchant");
        Harness.waitScreen(39, 3000);
        Harness.card(22);
        assertEquals("Leather vest, Iron helmet, Short sword, Scroll of vigour, Rain cloak, Small bag", Harness.names("eventList"));
        // DOWN moves the highlight to the second item, Iron helmet, so option 12 acts on that
        // item.
        Harness.key(Harness.DOWN);
        Harness.option(12);
        Thread.sleep(1000);
        assertEquals(27, Harness.field("gridHeight"));
        Harness.key(Harness.LEFT_SOFT);
        // The first LEFT_SOFT closes the goods list and the second leaves the page, which ends
        // back in town on screen 8.
        Harness.key(Harness.LEFT_SOFT);
        Harness.waitScreen(8, 3000);
        Harness.enter("Pawnshop");
        Harness.card(23);
        assertEquals("Iron helmet", Harness.names("eventList"));
        Harness.key(Harness.DOWN);
        Harness.option(127);
        Thread.sleep(1000);
        assertEquals(62, Harness.field("gridHeight"));
        // After the sale, the usable items are the two listed here; the Iron helmet is not among
        // them.
        assertEquals("Linen shirt, Wooden sword", Harness.names("usableItems"));
        assertEquals(3, cards());
    }
}
