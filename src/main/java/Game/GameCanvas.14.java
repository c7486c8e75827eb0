/*
 * Saves and loads a player profile and a settings block in MIDP record stores, and keeps keyed
 * entries in two parallel lists of open stores. Profile and settings are positional: each value
 * belongs to the record whose id sits at a fixed position in the id list gathered by enumerating
 * the store, so save overwrites that record with setRecord when the position exists and appends
 * with addRecord when it does not. loadSettings checks ranges, writes the current value into any
 * missing position, and falls back to saveSettings on an empty store. For entries, footerPanel
 * holds payload records and dataStores holds index records that point to them; writeRecordEntry
 * and deleteRecordEntry keep the pair in step, updateStorageUsed sums four stores and
 * closeAndDeleteStores tears a list down. Every storage error is swallowed, so fields keep
 * whatever was assigned before the failure.
 */
package Game;
import java.io.ByteArrayOutputStream;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

   /**
    * Holds the persisted profile and settings values as plain fields, which the storage methods
    * below read and write directly, plus the two lists of open record stores used for entries.
    */
   public final class GameCanvas

      extends  unnamed.MenuItem2

      implements  unnamed.EventListener, CommandListener {
   
   private Font titleFont;
   
   private Font bodyFont;

   /**
    * Settings position 6; filled by createSessionKey when null at save time, and once a record
    * exists there saveSettings leaves it alone, so only loadSettings replaces it.
    */
   private String statusText;

   /**
    * Profile position 0, written as the first record of the profile store.
    */
   private String playerName2;
   
   /**
    * Profile position 1; saved only while flagThree is true, otherwise an empty string is stored
    * in its place.
    */
   private String password;
   
   /**
    * One asterisk per password character, rebuilt by loadProfile whenever a password record is
    * read.
    */
   private String maskedPassword;

   private String titleText;
   
   private String statusText3;
   
   private String authToken;
   
   private int selectedIndex;
   
   private int pageIndex2;

   private int bonusIncome;

   TextField nameField;

   private int maxRows;

   private int cursorX;
   
   private int altSwordX;
   
   private int animFrame;

   /**
    * Opened with create set to true by the profile methods, so the first save or load makes the
    * store; updateStorageUsed opens it without create.
    */
   private String profileStoreName;

   /**
    * Settings store name, opened the same way as the profile store.
    */
   private String settingsStoreName;

   /**
    * Open stores holding index records; updates and deletes always use element 0, while new
    * entries go into the last element.
    */
   private unnamed.RecordStoreNameComparator dataStores
;

   /**
    * Open stores holding payload records, parallel to dataStores so element i of each list forms a
    * pair.
    */
   private unnamed.RecordStoreNameComparator footerPanel
;
   
   // set when a record store ran out of space
   private boolean fullScreenFlag;

   /**
    * Combined byte size of the index, payload, profile and settings stores, recomputed by
    * updateStorageUsed.
    */
   private int storageUsed;
   
   private MenuOption backgroundImage2;
   
   private MenuOption acceptButton2;
   
   /**
    * Settings position 0, stored as one byte, so only values from -128 to 127 read back unchanged;
    * 200 returns as -56.
    */
   private int difficulty;
   
   /**
    * Settings position 1, one byte, 1 for true and 0 for false.
    */
   private boolean flagTwo;
   
   /**
    * Settings position 2; also decides whether saveProfile writes the real password or an empty
    * string.
    */
   private boolean flagThree;
   
   /**
    * Settings position 4, one byte flag.
    */
   private boolean autoSaveOn;
   
   /**
    * Settings position 3, encoded with DataCodec.toBytes and read back with DataCodec.readInt at
    * offset 0.
    */
   int highScore;
   
   /**
    * Settings position 7; loadSettings accepts only 0 to 2 and substitutes 0 otherwise.
    */
   private int difficultyLevel;
   
   /**
    * Settings position 8, one byte flag.
    */
   boolean flagFive;
   
   /**
    * Settings position 9; on load anything outside 50 to 1000 becomes 800.
    */
   private int graphicsQuality;
   
   /**
    * Settings position 10; on load anything outside 10 to 200 becomes 80.
    */
   private int bestStreak;
   
   /**
    * Settings position 11, one byte flag.
    */
   private boolean flagSix;
   
   /**
    * Settings position 12, one byte flag.
    */
   private boolean animationsOn;
   
   /**
    * Strings saved to the profile store after the name and password records, one record each, in
    * list order.
    */
   private Vector commandList;
   
   /**
    * NamedId elements whose ids are saved as one byte each in settings position 5; loadSettings
    * accepts ids 1 to 22 only.
    */
   private Vector actionList;
   
   /**
    * Writes the name, then the password or an empty string, then each commandList entry, reusing
    * existing records by position and appending the rest.
    */
   private void saveProfile() {

      try {
         RecordStore store = RecordStore.openRecordStore(
               this.profileStoreName, true);
         // A store with records takes the overwrite path; an empty one takes the append-only
         // branch below.
         if (store.getNumRecords() > 0) {
            unnamed.IntegerComparator ids 
               = new unnamed.IntegerComparator();
            // Collects every record id; position i in ids is treated as the record for profile
            // value i.
            RecordEnumeration enumeration = store.enumerateRecords(
               null, null, true);
            if (enumeration != null) {
               while (enumeration.hasNextElement()) {
                  int nextRecordId = enumeration.nextRecordId();
                  ids.insertSorted(new Integer(nextRecordId));
               }
            }
            int size = ids.size();
            // Example: 5 existing ids give slots 5, then 3 after subtracting the name and
            // password, so commands 0 to 2 overwrite ids 2 to 4 and command 3 onward is appended;
            // 1 existing id gives slots 2, then 0, so every command is appended.
            int slots = size > 2 ? size : 2;
            if (size > 0) {
               Integer key = (Integer) ids.elementAt(0);
               byte[] nameBytes = DataCodec.encodeUtf(
                  this.playerName2);
               store.setRecord(key, nameBytes, 0, 
                  nameBytes.length);
            } else {
               byte[] nameBytes = DataCodec.encodeUtf(
                  this.playerName2);
               store.addRecord(nameBytes, 0, 
                  nameBytes.length);
            }
            if (size > 1) {
               Integer key = (Integer) ids.elementAt(1);
               // With flagThree false the stored password is the empty string, so the next
               // loadProfile yields an empty password and mask.
               byte[] passBytes = DataCodec.encodeUtf(
                  this.flagThree ? this.password : "");
               store.setRecord(key, passBytes, 0,
                  passBytes.length);
            } else {
               byte[] passBytes = DataCodec.encodeUtf(
                  this.flagThree ? this.password : "");
               store.addRecord(passBytes, 0,
                  passBytes.length);
            }
            // Removes the two fixed positions so slots counts only records available for commands.
            slots -= 2;
            for (int i = 0; i < this.commandList.size(); i++) {
               String entry = (String) this.commandList
                  .elementAt(i);
               // Records beyond the last command stay as they were; this loop neither truncates
               // nor deletes them.
               if (i < slots) {
                  Integer key = (Integer) ids
                     .elementAt(i + 2);
                  byte[] bytes = DataCodec.encodeUtf(entry);
                  store.setRecord(key, bytes, 0, 
                     bytes.length);
               } else {
                  byte[] bytes = DataCodec.encodeUtf(entry);
                  store.addRecord(bytes, 0, bytes.length);
               }
            }
         } else {
            // Fresh store: records are added in the fixed order name, password, commands, so their
            // enumeration positions match what loadProfile expects.
            byte[] nameBytes = DataCodec.encodeUtf(
               this.playerName2);
            store.addRecord(nameBytes, 0, 
               nameBytes.length);
            byte[] passBytes = DataCodec.encodeUtf(
               this.flagThree ? this.password : "");
            store.addRecord(passBytes, 0, 
               passBytes.length);
            for (int i = 0; i < this.commandList.size(); i++) {
               String entry = (String) this.commandList
                  .elementAt(i);
               byte[] bytes = DataCodec.encodeUtf(entry);
               store.addRecord(bytes, 0, bytes.length);
            }
         }
         // Skipped if any earlier call throws, because the catch below ignores the error without
         // closing the store.
         store.closeRecordStore();                      
      } catch (Exception err) {
      }
   }

   /**
    * Reads profile records back by position: 0 into playerName2, 1 into password and its mask, 2
    * onward into commandList.
    */
   private void loadProfile() {

      try {
         RecordStore store = RecordStore.openRecordStore(
               this.profileStoreName, true);
         // An empty store leaves every profile field unchanged.
         if (store.getNumRecords() > 0) {
            unnamed.IntegerComparator ids = new unnamed.IntegerComparator();
            RecordEnumeration enumeration = store.enumerateRecords(
               null, null, true);
            if (enumeration != null) {
               while (enumeration.hasNextElement()) {
                  int nextRecordId = enumeration.nextRecordId();
                  ids.insertSorted(new Integer(nextRecordId));
               }
            }
            int size = ids.size();
            // With only one record, password and maskedPassword keep their previous values.
            if (size > 0)
               this.playerName2 = DataCodec.decodeUtf(
                  store.getRecord(((Integer)
                      ids.elementAt(0)).intValue()));
            if (size > 1) {
               this.password = DataCodec.decodeUtf(
                  store.getRecord(
                     ((Integer) ids.elementAt(1))
                        .intValue()));
               // Example: a password of "abc" gives a mask of "***"; an empty password gives an
               // empty mask.
               StringBuffer buffer = new StringBuffer(
                  this.password.length());
               for (int i = 0; i < this.password.length(); i++)
                  buffer.append("*");
               this.maskedPassword = buffer.toString();
            }
            // Records after the first two are commands; with two or fewer records count is 0 or
            // negative and no command is read.
            int count = size - 2;
            if (count > 0) {
               for (int i = 0; i < count; i++) {
                  byte[] record = store.getRecord(
                     ((Integer) ids.elementAt(i + 2))
                        .intValue());
                  String entry = DataCodec
                     .decodeUtf(record);
                  // Null or empty strings are skipped; the rest are appended to whatever
                  // commandList already holds.
                  if (entry != null && !entry.equals(""))
                     this.commandList
                        .addElement(entry);
               }
            }
         }
         store.closeRecordStore();
      } catch (Exception err) {
      }
   }

   /**
    * Writes thirteen settings values into positions 0 to 12, overwriting existing records by
    * position and appending missing ones in order.
    */
   private void saveSettings() {

      try {
         RecordStore store = RecordStore.openRecordStore(
               this.settingsStoreName, true);
         // The per-position checks let an older store with fewer records grow to thirteen without
         // disturbing the records it already has.
         if (store.getNumRecords() > 0) {
            unnamed.IntegerComparator ids = new unnamed.IntegerComparator();
            RecordEnumeration enumeration = store.enumerateRecords(
               null, null, true);
            if (enumeration != null) {
               while (enumeration.hasNextElement()) {
                  int nextRecordId = enumeration.nextRecordId();
                  ids.insertSorted(new Integer(nextRecordId));
               }
            }
            int size = ids.size();
            if (size > 0) {
               Integer key = (Integer) ids.elementAt(0);
               // Only the low eight bits of difficulty are kept in the single-byte record.
               byte[] difficultyBytes = { (byte) this.difficulty };
               store.setRecord(key, difficultyBytes, 0, 
                  difficultyBytes.length);
            } else {
               byte[] difficultyBytes = { (byte) this.difficulty };
               store.addRecord(difficultyBytes, 0, 
                  difficultyBytes.length);
            }
            if (size > 1) {
               Integer key = (Integer) ids.elementAt(1);
               byte[] flagTwoBytes = { (byte)
                  (this.flagTwo ? 1 : 0) };
               store.setRecord(key, flagTwoBytes, 0,
                  flagTwoBytes.length);
            } else {
               byte[] flagTwoBytes = { (byte)
                  (this.flagTwo ? 1 : 0) };
               store.addRecord(flagTwoBytes, 0,
                  flagTwoBytes.length);
            }
            if (size > 2) {
               Integer key = (Integer) ids.elementAt(2);
               byte[] flagThreeBytes = { (byte)
                  (this.flagThree ? 1 : 0) };
               store.setRecord(key, flagThreeBytes, 0,
                  flagThreeBytes.length);
            } else {
               byte[] flagThreeBytes = { (byte)
                  (this.flagThree ? 1 : 0) };
               store.addRecord(flagThreeBytes, 0,
                  flagThreeBytes.length);
            }
            if (size > 3) {
               Integer key = (Integer) ids.elementAt(3);
               byte[] highScoreBytes = DataCodec.toBytes(
                  this.highScore);
               store.setRecord(key, highScoreBytes, 0,
                  highScoreBytes.length);
            } else {
               byte[] highScoreBytes = DataCodec.toBytes(
                  this.highScore);
               store.addRecord(highScoreBytes, 0,
                  highScoreBytes.length);
            }
            if (size > 4) {
               Integer key = (Integer) ids.elementAt(4);
               byte[] autoSaveBytes = { (byte)
                  (this.autoSaveOn ? 1 : 0) };
               store.setRecord(key, autoSaveBytes, 0,
                  autoSaveBytes.length);
            } else {
               byte[] autoSaveBytes = { (byte)
                  (this.autoSaveOn ? 1 : 0) };
               store.addRecord(autoSaveBytes, 0,
                  autoSaveBytes.length);
            }
            if (size > 5) {
               Integer key = (Integer) ids.elementAt(5);
               // One byte per actionList element holding its id, so ids above 127 would wrap when
               // cast.
               byte[] actionBytes = new 
                  byte[this.actionList.size()];
               for (int i = 0; i < actionBytes.length; i++)
                  actionBytes[i] = (byte)
                     ((NamedId) this.actionList
                        .elementAt(i)).id;
               store.setRecord(key, actionBytes, 0, 
                  actionBytes.length);
            } else {
               byte[] actionBytes = new 
                  byte[this.actionList.size()];
               for (int i = 0; i < actionBytes.length; i++)
                  actionBytes[i] = (byte)
                     ((NamedId) this.actionList
                        .elementAt(i)).id;
               store.addRecord(actionBytes, 0, 
                  actionBytes.length);
            }
            if (size > 6) {
               // An existing position 6 is rewritten only when statusText is null, which also
               // creates the key at that moment.
               if (this.statusText == null) {
                  Integer key = (Integer) ids.elementAt(6);
                  this.statusText = createSessionKey();
                  byte[] textBytes = DataCodec.encodeUtf(
                     this.statusText);
                  store.setRecord(key, textBytes, 0,
                     textBytes.length);
               }
            } else {
               // When position 6 is missing a record is always added, generating the key first if
               // none exists yet.
               if (this.statusText == null)
                  this.statusText = createSessionKey();
               byte[] textBytes = DataCodec.encodeUtf(
                  this.statusText);
               store.addRecord(textBytes, 0,
                  textBytes.length);
            }
            if (size > 7) {
               Integer key = (Integer) ids.elementAt(7);
               byte[] levelBytes = { (byte) this.difficultyLevel };
               store.setRecord(key, levelBytes, 0,
                  levelBytes.length);
            } else {
               byte[] levelBytes = { (byte) this.difficultyLevel };
               store.addRecord(levelBytes, 0,
                  levelBytes.length);
            }
            if (size > 8) {
               Integer key = (Integer) ids.elementAt(8);
               byte[] flagFiveBytes = { (byte)
                  (this.flagFive ? 1 : 0) };
               store.setRecord(key, flagFiveBytes, 0,
                  flagFiveBytes.length);
            } else {
               byte[] flagFiveBytes = { (byte)
                  (this.flagFive ? 1 : 0) };
               store.addRecord(flagFiveBytes, 0,
                  flagFiveBytes.length);
            }
            if (size > 9) {
               Integer key = (Integer) ids.elementAt(9);
               byte[] graphicsBytes = DataCodec.toBytes(
                  this.graphicsQuality);
               store.setRecord(key, graphicsBytes, 0,
                  graphicsBytes.length);
            } else {
               byte[] graphicsBytes = DataCodec.toBytes(
                  this.graphicsQuality);
               store.addRecord(graphicsBytes, 0,
                  graphicsBytes.length);
            }
            if (size > 10) {
               Integer key = (Integer) ids.elementAt(10);
               byte[] streakBytes = DataCodec.toBytes(
                  this.bestStreak);
               store.setRecord(key, streakBytes, 0,
                  streakBytes.length);
            } else {
               byte[] streakBytes = DataCodec.toBytes(
                  this.bestStreak);
               store.addRecord(streakBytes, 0,
                  streakBytes.length);
            }
            if (size > 11) {
               Integer key = (Integer) ids.elementAt(11);
               byte[] flagSixBytes = { (byte)
                  (this.flagSix ? 1 : 0) };
               store.setRecord(key, flagSixBytes, 0,
                  flagSixBytes.length);
            } else {
               byte[] flagSixBytes = { (byte)
                  (this.flagSix ? 1 : 0) };
               store.addRecord(flagSixBytes, 0,
                  flagSixBytes.length);
            }
            if (size > 12) {
               Integer key = (Integer) ids.elementAt(12);
               byte[] animBytes = { (byte)
                  (this.animationsOn ? 1 : 0) };
               store.setRecord(key, animBytes, 0,
                  animBytes.length);
            } else {
               byte[] animBytes = { (byte)
                  (this.animationsOn ? 1 : 0) };
               store.addRecord(animBytes, 0,
                  animBytes.length);
            }
         } else {
            // Fresh store: all thirteen records are added in position order, matching the layout
            // read by loadSettings.
            byte[] difficultyBytes = { (byte) this.difficulty };
            store.addRecord(difficultyBytes, 0, 
               difficultyBytes.length);
            byte[] flagTwoBytes = { (byte)
               (this.flagTwo ? 1 : 0) };
            store.addRecord(flagTwoBytes, 0, 
               flagTwoBytes.length);
            byte[] flagThreeBytes = { (byte)
               (this.flagThree ? 1 : 0) };
            store.addRecord(flagThreeBytes, 0, 
               flagThreeBytes.length);
            byte[] highScoreBytes = DataCodec.toBytes(
               this.highScore);
            store.addRecord(highScoreBytes, 0,
               highScoreBytes.length);
            byte[] autoSaveBytes = { (byte)
               (this.autoSaveOn ? 1 : 0) };
            store.addRecord(autoSaveBytes, 0, 
               autoSaveBytes.length);
            byte[] actionBytes = new 
               byte[this.actionList.size()];
            for (int i = 0; i < actionBytes.length; i++)
               actionBytes[i] = (byte)
                  ((NamedId) this.actionList
                     .elementAt(i)).id;
            store.addRecord(actionBytes, 0, 
               actionBytes.length);
            // Ensures a key exists before it is encoded and stored as position 6.
            if (this.statusText == null)
               this.statusText = createSessionKey();
            byte[] textBytes = DataCodec.encodeUtf(this.statusText);
            store.addRecord(textBytes, 0, 
               textBytes.length);
            byte[] levelBytes = { (byte) this.difficultyLevel };
            store.addRecord(levelBytes, 0, 
               levelBytes.length);
            byte[] flagFiveBytes = { (byte)
               (this.flagFive ? 1 : 0) };
            store.addRecord(flagFiveBytes, 0, 
               flagFiveBytes.length);
            byte[] graphicsBytes = DataCodec.toBytes(
               this.graphicsQuality);
            store.addRecord(graphicsBytes, 0,
               graphicsBytes.length);
            byte[] streakBytes = DataCodec.toBytes(
               this.bestStreak);
            store.addRecord(streakBytes, 0,
               streakBytes.length);
            byte[] flagSixBytes = { (byte)
               (this.flagSix ? 1 : 0) };
            store.addRecord(flagSixBytes, 0, 
               flagSixBytes.length);
            byte[] animBytes = { (byte)
               (this.animationsOn ? 1 : 0) };
            store.addRecord(animBytes, 0, 
               animBytes.length);
         }
         store.closeRecordStore();
      } catch (Exception err) {
      }
   }

   /**
    * Reads each settings position into its field, checking ranges where needed, and appends the
    * current field value for any position the store lacks.
    */
   private void loadSettings() {

      try {
         RecordStore store = RecordStore.openRecordStore(
            this.settingsStoreName, true);
         if (store.getNumRecords() > 0) {
            unnamed.IntegerComparator ids = new unnamed.IntegerComparator();
            RecordEnumeration enumeration = store.enumerateRecords(
               null, null, true);
            if (enumeration != null) {
               while (enumeration.hasNextElement()) {
                  int nextRecordId = enumeration.nextRecordId();
                  ids.insertSorted(new Integer(nextRecordId));
               }
            }
            int size = ids.size();
            if (size > 0) {
               // The first byte is taken as a signed value, so a stored 0xC8 yields -56.
               this.difficulty = store.getRecord(
                  (Integer) ids.elementAt(0))[0];
            } else {
               byte[] difficultyBytes = { (byte) this.difficulty };
               store.addRecord(difficultyBytes, 0, 
                  difficultyBytes.length);
            }
            if (size > 1) {
               // Only a stored byte of exactly 1 reads as true; 0, 2 or any other value gives
               // false.
               this.flagTwo = store.getRecord(
                  ((Integer) ids.elementAt(1))
                     .intValue())[0] ==
                        1;
            } else {
               byte[] flagTwoBytes = { (byte)
                  (this.flagTwo ? 1 : 0) };
               store.addRecord(flagTwoBytes, 0, 
                  flagTwoBytes.length);
            }
            if (size > 2) {
               this.flagThree = store
                  .getRecord(((Integer)
                      ids.elementAt(2)).intValue())[0] == 1;
            } else {
               byte[] flagThreeBytes = { (byte)
                  (this.flagThree ? 1 : 0) };
               store.addRecord(flagThreeBytes, 0,
                  flagThreeBytes.length);
            }
            if (size > 3) {
               this.highScore = DataCodec.readInt(
                  store.getRecord(
                     ((Integer)
                         ids.elementAt(3)).intValue()),
                     0);
            } else {
               byte[] highScoreBytes = DataCodec.toBytes(
                  this.highScore);
               store.addRecord(highScoreBytes, 0,
                  highScoreBytes.length);
            }
            if (size > 4) {
               this.autoSaveOn = store.getRecord(
                  ((Integer) ids.elementAt(4))
                     .intValue())[0] ==
                        1;
            } else {
               byte[] autoSaveBytes = { (byte)
                  (this.autoSaveOn ? 1 : 0) };
               store.addRecord(autoSaveBytes, 0,
                  autoSaveBytes.length);
            }
            if (size > 5) {
               byte[] record = store.getRecord(
                  ((Integer) ids.elementAt(5)).intValue());
               // The stored bytes are used only when their count equals the current actionList
               // size; otherwise actionList keeps its existing contents.
               if (record.length == this.actionList.size()) {
                  boolean invalid = false;
                  // The list is emptied before refilling, so on a bad id it holds only the entries
                  // read before the break.
                  this.actionList.removeAllElements();
                  for (int i = 0; i < record.length; i++) {
                     NamedId named = new 
                        NamedId(record[i],
                           labelFor(record[i]));
                     // Example: a stored id of 0 or 23 marks the record invalid and stops the
                     // loop; ids 1 to 22 are accepted.
                     if (named.id <= 0 || named.id > 22) {
                        invalid = true;
                        break;
                     }
                     this.actionList.addElement(named);
                  }
                  // stored ids out of range: rebuild the defaults
                  if (invalid)
                     buildMainMenu();
               }
            } else {
               // A missing position 5 is filled from the actionList as it currently stands.
               byte[] actionBytes = new 
                  byte[this.actionList.size()];
               for (int i = 0; i < actionBytes.length; i++)
                  actionBytes[i] = (byte)
                     ((NamedId) this.actionList
                        .elementAt(i)).id;
               store.addRecord(actionBytes, 0, 
                  actionBytes.length);
            }
            // Replaces statusText with the stored value, regardless of what it held before.
            if (size > 6) {
               this.statusText = DataCodec.decodeUtf(
                  store.getRecord(
                     ((Integer) ids.elementAt(6))
                        .intValue()));
            } else {
               if (this.statusText == null)
                  this.statusText = createSessionKey();
               byte[] textBytes = DataCodec.encodeUtf(
                  this.statusText);
               store.addRecord(textBytes, 0,
                  textBytes.length);
            }
            if (size > 7) {
               byte[] record = store.getRecord(
                  (Integer) ids.elementAt(7));
               // Example: a stored byte of 2 gives level 2, while 5 or -1 gives 0.
               this.difficultyLevel = record[0] >= 0 
                  && record[0] <= 2 ? (int) record[0] : 0;
            } else {
               byte[] levelBytes = { (byte) this.difficultyLevel };
               store.addRecord(levelBytes, 0, 
                  levelBytes.length);
            }
            if (size > 8) {
               this.flagFive = store.getRecord(
                  ((Integer) ids.elementAt(8))
                     .intValue())[0] ==
                        1;
            } else {
               byte[] flagFiveBytes = { (byte)
                  (this.flagFive ? 1 : 0) };
               store.addRecord(flagFiveBytes, 0, 
                  flagFiveBytes.length);
            }
            if (size > 9) {
               this.graphicsQuality = DataCodec.readInt(
                  store.getRecord(
                     ((Integer)
                         ids.elementAt(9)).intValue()),
                     0);
               // Example: a stored 30 or 1200 becomes 800, while 500 is kept.
               if (this.graphicsQuality < 50 
                     || this.graphicsQuality > 1000)
                  this.graphicsQuality = 800;
            } else {
               byte[] graphicsBytes = DataCodec.toBytes(
                  this.graphicsQuality);
               store.addRecord(graphicsBytes, 0,
                  graphicsBytes.length);
            }
            if (size > 10) {
               this.bestStreak = DataCodec.readInt(
                  store.getRecord(
                     ((Integer)
                         ids.elementAt(10)).intValue()),
                     0);
               // Example: a stored 5 or 250 becomes 80, while 120 is kept.
               if (this.bestStreak < 10 
                     || this.bestStreak > 200)
                  this.bestStreak = 80;
            } else {
               byte[] streakBytes = DataCodec.toBytes(
                  this.bestStreak);
               store.addRecord(streakBytes, 0,
                  streakBytes.length);
            }
            if (size > 11) {
               this.flagSix = store.getRecord(
                  ((Integer) ids.elementAt(11))
                     .intValue())[0] ==
                        1;
            } else {
               byte[] flagSixBytes = { (byte)
                  (this.flagSix ? 1 : 0) };
               store.addRecord(flagSixBytes, 0, 
                  flagSixBytes.length);
            }
            if (size > 12) {
               this.animationsOn = store.getRecord(
                  ((Integer) ids.elementAt(12))
                     .intValue())[0] ==
                        1;
            } else {
               byte[] animBytes = { (byte)
                  (this.animationsOn ? 1 : 0) };
               store.addRecord(animBytes, 0, 
                  animBytes.length);
            }
         } else {
            // An empty store is populated from the current field values, which act as the
            // defaults.
            saveSettings();
         }
         // Not reached when any read or write above throws, since the catch ignores the error.
         store.closeRecordStore();
      } catch (Exception err) {
      }
   }

   /**
    * Stores data for entry: an entry with a payload id rewrites its payload and patches the index
    * revision in the first store pair, and a new entry gets a payload record and an index record
    * in the last pair.
    */
   private void writeRecordEntry(unnamed.PakEntry entry, byte[] data) {

      // Cleared on every call, so it reports only whether this write ran out of space.
      this.fullScreenFlag = false;
      // A positive dataRecordId marks an entry that already has records; 0 marks a new or failed
      // one.
      if (entry.dataRecordId > 0) {
         try {
            RecordStore dataStore = (RecordStore)
               this.dataStores.elementAt(0);
            RecordStore footerStore = (RecordStore)
               this.footerPanel.elementAt(0);
            // The payload is written before the index, so the revision is patched only after the
            // new data is stored.
            footerStore.setRecord(entry.dataRecordId, data, 0, 
               data.length);
            byte[] record = dataStore.getRecord(entry.indexRecordId);
            if (record != null) {
               // Rewrites the revision inside the existing index record at offset 4, leaving the
               // key, payload id and tag bytes as they were.
               DataCodec.writeInt(record, 4, entry.version);
               dataStore.setRecord(entry.indexRecordId, record, 0, 
                  record.length);
            }
         } catch (RecordStoreFullException err) {
            // Out of space: both records of the entry are deleted, while the ids on entry keep
            // their old values.
            this.fullScreenFlag = true;
            try {
               RecordStore dataStore = (RecordStore)
                  this.dataStores.elementAt(0);
               RecordStore footerStore = (RecordStore)
                  this.footerPanel.elementAt(0);
               dataStore.deleteRecord(entry.indexRecordId);
               footerStore.deleteRecord(entry.dataRecordId);
            } catch (Exception err2) {
            }
         } catch (Exception err) {
            // Any other failure takes the same delete path but leaves fullScreenFlag false.
            try {
               RecordStore dataStore = (RecordStore)
                  this.dataStores.elementAt(0);
               RecordStore footerStore = (RecordStore)
                  this.footerPanel.elementAt(0);
               dataStore.deleteRecord(entry.indexRecordId);
               footerStore.deleteRecord(entry.dataRecordId);
            } catch (Exception err2) {
            }
         }
      } else {
         // New entries always go into the most recently added store pair.
         int last = this.footerPanel.size() - 1;
         try {
            RecordStore dataStore = (RecordStore)
               this.dataStores.elementAt(last);
            // The payload record is added first because its new id must be written into the index
            // record.
            entry.dataRecordId = ((RecordStore)
               this.footerPanel.elementAt(last))
                  .addRecord(data, 0, data.length);
            // index record: key, revision, data record id, tag
            ByteArrayOutputStream stream = new 
               ByteArrayOutputStream();
            stream.write(DataCodec.toBytes(entry.key));
            stream.write(DataCodec.toBytes(entry.version));
            stream.write(DataCodec.toBytes(entry.dataRecordId));
            stream.write(DataCodec.encodeUtf(entry.name));
            // The four encoded fields are joined in order into one index record added to the
            // matching data store.
            byte[] bs2 = stream.toByteArray();
            entry.indexRecordId = dataStore.addRecord(bs2, 0, 
               bs2.length);
         } catch (RecordStoreFullException err) {
            this.fullScreenFlag = true;
            // Resetting both ids marks the entry as unsaved, so a later call takes the add path
            // again.
            entry.dataRecordId = 0;
            entry.indexRecordId = 0;
         } catch (Exception err) {
            entry.dataRecordId = 0;
            entry.indexRecordId = 0;
         }
      }
   }

   /**
    * Removes both records of a saved entry from the first store pair; an entry whose dataRecordId
    * is 0 or less is ignored.
    */
   private void deleteRecordEntry(unnamed.PakEntry entry) {

      if (entry.dataRecordId > 0) {
         try {
            RecordStore dataStore = (RecordStore)
               this.dataStores.elementAt(0);
            RecordStore footerStore = (RecordStore)
               this.footerPanel.elementAt(0);
            // Each record is cut to zero length before it is deleted.
            byte[] empty = new byte[0];
            dataStore.setRecord(entry.indexRecordId, empty, 0, 0);
            footerStore.setRecord(entry.dataRecordId, empty, 0, 0);
            // The ids on entry are not reset here, and any failure stops the sequence and is
            // ignored.
            dataStore.deleteRecord(entry.indexRecordId);
            footerStore.deleteRecord(entry.dataRecordId);
         } catch (Exception err) {
         }
      }
   }

   /**
    * Sums the byte sizes of the first index store, the first payload store and the profile and
    * settings stores into storageUsed.
    */
   private void updateStorageUsed() {

      // Reset first, so storageUsed stays 0 when any store cannot be opened or sized.
      this.storageUsed = 0;
      try {
         RecordStore dataStore = (RecordStore)
            this.dataStores.elementAt(0);
         RecordStore footerStore = (RecordStore)
            this.footerPanel.elementAt(0);
         RecordStore profileStore = 
            RecordStore.openRecordStore(
               this.profileStoreName, false);
         RecordStore settingsStore = 
            RecordStore.openRecordStore(
               this.settingsStoreName, false);
         // The sum is assigned in one step, so a failure in any getSize leaves the reset value of
         // 0.
         this.storageUsed = dataStore.getSize()
            + footerStore.getSize()
            + profileStore.getSize()
            + settingsStore.getSize();
         dataStore.getSizeAvailable();
      } catch (Exception err) {
      }
   }

   /**
    * Closes every store in stores and deletes each by name, then empties the list.
    */
   private static void closeAndDeleteStores(
         unnamed.RecordStoreNameComparator stores) {
      if (stores.size() > 0) {
         for (int i = 0; i < stores.size(); i++) {
            try {
               RecordStore store = (RecordStore)
                  stores.elementAt(i);
               // The name is read before closing because RecordStore.getName needs an open store.
               String name = store.getName();
               store.closeRecordStore();
               // A store is deleted only after closing, since MIDP refuses to delete a record
               // store that is still open.
               RecordStore.deleteRecordStore(name);
            } catch (Exception err) {}
         }
         // The list is emptied even when some stores failed to close or delete, as each failure is
         // caught inside the loop.
         stores.removeAllElements();
      }
   }
}
