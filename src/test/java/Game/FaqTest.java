package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The FAQ (toolbar 21, screen 28) and the chat rules (chat option 67, screen 34) show the
 * text of /faq_en.txp and /chat_en.txp and scroll it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FaqTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    /** The text is laid out in rows taller than the view, and the down and up keys scroll it. */
    private static void showsAndScrolls() throws Exception {
        assertTrue(((Object[]) Harness.field("itemRows")).length >= 4);
        assertTrue(((Integer) Harness.field("contentHeight")).intValue() > ((Integer) Harness.field("clipHeight")).intValue());
        Harness.key(Harness.DOWN);
        assertTrue(((Integer) Harness.field("scrollOffset")).intValue() < 0);
        Harness.key(Harness.UP);
        assertEquals(0, Harness.field("scrollOffset"));
    }

    @Test
    public void a_faqShowsAndScrolls() throws Exception {
        Harness.toolbar(21);
        Harness.waitScreen(28, 3000);
        showsAndScrolls();
    }

    @Test
    public void b_chatRulesShowAndScroll() throws Exception {
        Harness.toolbar(3);
        Harness.waitScreen(9, 3000);
        Harness.option(67);
        Harness.waitScreen(34, 3000);
        showsAndScrolls();
        Harness.key(Harness.LEFT_SOFT);
        Harness.waitScreen(9, 3000);
    }
}
