/*
 * Each test in name order works on one running program started once, so later tests depend on what
 * earlier ones leave behind. Test a writes both record stores while the logo still shows, then
 * checks the fields loaded from them. Test b logs in and reads back the first three records of
 * eldor_main. Test c turns "save password" off on the settings screen and checks both stores again
 * after leaving that screen.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The profile and settings record stores are read at start; a login saves the profile,
 * with the password only while "save password" is on; leaving the settings saves them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SavedProfileTest {
    @BeforeClass
    public static void start() throws Exception {
        // Alice's account has to exist on the server before test b logs in with it.
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    private static void write(String name, byte[][] records) throws Exception {
        // The true flag creates the store if it is missing; each array is added as a new record
        // after any records already there, in the order given.
        RecordStore store = RecordStore.openRecordStore(name, true);
        for (byte[] r : records) {
            store.addRecord(r, 0, r.length);
        }
        store.closeRecordStore();
    }

    private static byte[] record(String name, int index) throws Exception {
        // The false flag requires the store to exist already. The zero-based index becomes a
        // one-based record id, so index 0 reads record 1, the first record added to a new store.
        RecordStore store = RecordStore.openRecordStore(name, false);
        byte[] r = store.getRecord(index + 1);
        store.closeRecordStore();
        return r;
    }

    /** Moves the toolbar to the section with the given id and opens it. */
    private static void toolbar(int id) throws Exception {
        // The menu object is read from the field "animation" by reflection. The cursor moves right
        // at most 30 times, and each step checks the id of the item under the cursor. Once the
        // wanted id is under the cursor, FIRE is pressed until "selected" equals "cursor", at most
        // 10 times.
        Object menu = Harness.field("animation");
        Field items = menu.getClass().getDeclaredField("items");
        Field cursor = menu.getClass().getDeclaredField("cursor");
        items.setAccessible(true);
        cursor.setAccessible(true);
        for (int i = 0; i < 30; i++) {
            Object item = ((Vector) items.get(menu)).elementAt(cursor.getInt(menu));
            Field itemId = item.getClass().getDeclaredField("id");
            itemId.setAccessible(true);
            if (itemId.getInt(item) == id) {
                Field selected = menu.getClass().getDeclaredField("selected");
                selected.setAccessible(true);
                for (int j = 0; j < 10 && selected.getInt(menu) != cursor.getInt(menu); j++) {
                    Harness.key(Harness.FIRE);
                }
                return;
            }
            Harness.key(Harness.RIGHT);
        }
        throw new AssertionError("no toolbar section " + id);
    }

    @Test
    public void a_storesAreReadAtStart() throws Exception {
        // The logo (screen 3) still shows: the stores are read when it ends.
        assertEquals(3, Harness.screen());
        // Settings record 0 is expected back as difficulty 30, and record 2 (value 1) as flagThree
        // true. The eldor_main records are the login name, the password, and then the list
        // entries, so records 2 and 3 become commandList [bob, carol].
        write("eldor_settings", new byte[][] {{30}, {0}, {1}});
        write("eldor_main", new byte[][] {DataCodec.encodeUtf("bob"), DataCodec.encodeUtf("pw"),
            DataCodec.encodeUtf("bob"), DataCodec.encodeUtf("carol")});
        // Screen 4 shows only after the logo ends, which is when the stores written above are
        // read.
        Harness.waitScreen(4, 15000);
        assertEquals("bob", Harness.field("loginName"));
        assertEquals("pw", Harness.field("password"));
        assertEquals("[bob, carol]", Harness.field("commandList").toString());
        assertEquals(30, Harness.field("difficulty"));
        assertEquals(true, Harness.field("flagThree"));
    }

    @Test
    public void b_loginSavesProfileWithPassword() throws Exception {
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        assertEquals("alice", DataCodec.decodeUtf(record("eldor_main", 0)));
        assertEquals("secret", DataCodec.decodeUtf(record("eldor_main", 1)));
        // The list now starts with alice, not bob as loaded in test a.
        assertEquals("alice", DataCodec.decodeUtf(record("eldor_main", 2)));
    }

    @Test
    public void c_savePasswordOffForgetsItAndSettingsAreSaved() throws Exception {
        toolbar(17);
        Harness.waitScreen(21, 5000);
        // Row 4 (codes[3]) is "save password".
        for (int i = 0; i < 20 && (Integer) Harness.field("selectedRow") != 4; i++) {
            Harness.key(Harness.DOWN);
        }
        for (int i = 0; i < 10 && (Boolean) Harness.field("flagThree"); i++) {
            Harness.key(Harness.LEFT_SOFT);
        }
        assertEquals(false, Harness.field("flagThree"));
        // The password record is already empty here, before the settings screen is left.
        assertEquals("", DataCodec.decodeUtf(record("eldor_main", 1)));
        // Going back to town (section 1, screen 8) saves the settings. Record 2 then holds 0 for
        // the switched-off flag, and record 0 still holds the 30 written in test a.
        toolbar(1);
        Harness.waitScreen(8, 5000);
        assertEquals(0, record("eldor_settings", 2)[0]);
        assertTrue(record("eldor_settings", 0)[0] == 30);
    }
}
