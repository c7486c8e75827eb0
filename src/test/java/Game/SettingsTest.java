/*
 * One login serves all tests, which run in name order and each rely on the values saved by the one
 * before. Test a steps the difficulty and row 15, and checks the value stored locally and the
 * filter received by the server. Test b changes only the difficulty and checks that the server's
 * filter array stays the same object. Test c copies the bundled packs into storage, and test d
 * clears storage and checks that the extra pack is forgotten.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The settings (toolbar 17, screen 21). Keys 15 and 16 step the value of the row; leaving
 * the screen saves the settings in the record store and sends changed filters (msg 180). Row 9
 * keeps a copy of the bundled packs in storage (ToggleTask), row 10 clears the storage and
 * restarts (ReloadTask).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        // The extra pack becomes known to the program after login; test d expects it to be gone
        // from buttonsByName once storage is cleared.
        Harness.server.addPack("extra.pak", 1000, new byte[] {1, 2, 3});
        Harness.login("alice", "secret");
        Harness.waitScreen(41, 10000);
        // Login stops on screen 41; LEFT_SOFT followed by option 84 leads on to the town, screen
        // 8.
        Harness.key(Harness.LEFT_SOFT);
        Harness.option(84);
        Harness.waitScreen(8, 10000);
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    @Test
    public void a_valuesStepAndLeavingSavesThem() throws Exception {
        // Row 1 holds the difficulty. Test b shows that one RIGHT_SOFT raises it from 90 to 100.
        Harness.setting(1);
        Harness.key(Harness.LEFT_SOFT);
        Harness.key(Harness.LEFT_SOFT);
        Harness.key(Harness.RIGHT_SOFT);
        assertEquals(90, Harness.field("difficulty"));
        Harness.setting(15);
        Harness.key(Harness.RIGHT_SOFT);
        Harness.toolbar(1);
        Harness.waitScreen(8, 3000);
        // Record id 1, the first settings record, holds the difficulty.
        assertEquals(90, RecordStore.openRecordStore("eldor_settings", false).getRecord(1)[0]);
        // The pause lets message 180 reach the server before the account's settings array is read;
        // row 15's change is expected in byte 0 as 1.
        Thread.sleep(500);
        assertEquals(1, ((byte[]) Harness.get(Harness.account("alice"), "settings"))[0]);
    }

    @Test
    public void b_unchangedFiltersAreNotSent() throws Exception {
        // The current array is kept so that assertSame can show the server never received a new
        // one, because the filters did not change.
        Object sent = Harness.get(Harness.account("alice"), "settings");
        Harness.setting(1);
        Harness.key(Harness.RIGHT_SOFT);
        Harness.toolbar(1);
        Harness.waitScreen(8, 3000);
        assertEquals(100, RecordStore.openRecordStore("eldor_settings", false).getRecord(1)[0]);
        Thread.sleep(500);
        assertSame(sent, Harness.get(Harness.account("alice"), "settings"));
    }

    @Test
    public void c_duplicateCopyStoresTheBundledPacks() throws Exception {
        // The record count is taken before the copy; afterwards the store must have gained more
        // than 100 records.
        int stored = RecordStore.openRecordStore("eldor_pak_names", false).getNumRecords();
        Harness.setting(9);
        Harness.key(Harness.LEFT_SOFT);
        // The first LEFT_SOFT brings up the copy prompt, and the second confirms it.
        Harness.waitMessage("Copy the game files");
        Harness.key(Harness.LEFT_SOFT);
        Thread.sleep(2000);
        assertEquals(Boolean.TRUE, Harness.field("flagFive"));
        assertTrue(RecordStore.openRecordStore("eldor_pak_names", false).getNumRecords() > stored + 100);
    }

    @Test
    public void d_clearingTheStorageRestarts() throws Exception {
        assertTrue(((Hashtable) Harness.field("buttonsByName")).containsKey("extra.pak"));
        Harness.setting(10);
        Harness.key(Harness.LEFT_SOFT);
        Harness.waitMessage("?");
        Harness.key(Harness.LEFT_SOFT);
        // Clearing storage restarts the program, which ends at the login screen, screen 4.
        Harness.waitScreen(4, 10000);
        assertFalse(((Hashtable) Harness.field("buttonsByName")).containsKey("extra.pak"));
    }
}
