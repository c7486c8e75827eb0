/*
 * Applies numbered server events to the state of one game screen. handleEvent switches on the
 * event code and reads positional arguments from the Hashtable through unnamed.Param accessors. It
 * then either hands off to a dedicated method or updates fields and Vector-backed lists itself.
 * List-building events usually add one row per message and set selectedRow to 1 when the first row
 * arrives, so selection is a 1-based row number and 0 means no row. Most handlers end by clearing
 * needsRedraw, and several switch screens through refreshScreen, showScreen or showListPage only
 * after the data they need is stored. Fields such as phase, activeZone, replyToken, pendingTarget
 * and the avatar part ids are shared between events, so the order in which events arrive decides
 * what each one does.
 */
package Game;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * A unnamed.MenuItem2 that also acts as both an unnamed.EventListener and a CommandListener. The
 * fields below are mostly written by handleEvent when server events arrive, and the rest of the
 * screen reads them.
 */
public final class GameCanvas extends unnamed.MenuItem2 implements unnamed.EventListener, CommandListener {
    private Font titleFont;

    private Font labelFont;

    private Font hintFont;

    private Font hintFont2;

    private Font textFont;

    private String statusText;

    private long startTime;

    private Image background;

    unnamed.SocketClient display;

    private int pageIndex;

    private int itemCount;

    /**
     * Printed in brackets after playerName whenever currentUnit is reset. For example, name "P1"
     * with balance 40 gives the label "P1[40]". Event 97 replaces it.
     */
    private int balance;

    /**
     * Replaced by event 157. It is the prefix of the bracketed label that events 97, 142 and 154
     * pass to currentUnit.reset.
     */
    private String playerName;

    private String password;

    private String statusText2;

    private int lineCount;

    private String nameInput;

    private String maskedPin;

    private String editedName;

    private String playerName3;

    private String titleText;

    private String statusText3;

    private String authToken;

    /**
     * Written by event 22 (argument 1) and by event 97 (argument 1).
     */
    private int baseHealth;

    /**
     * Written only by event 22 from its first argument.
     */
    private int health;

    /**
     * Event 22 sets this to 100 unless argument 3 is present, in which case that value is used
     * instead.
     */
    private int selectedIndex;

    private int pageIndex2;

    private int scrollOffset2;

    private int attack;

    private int buttonState;

    private int cursorCol;

    /**
     * Part array of the unit whose id equals itemCount, refreshed by event 95. Event 89 sets it to
     * null when the active zone is reset, so readers must allow for null.
     */
    private short[] animationTable;

    /**
     * Set directly from argument 2 of event 22. Event 95 also sets it: it is taken from the unit's
     * isSpecial result, or set to true when withoutPart returns fewer parts than it was given.
     */
    private boolean hasSound;

    private int baseWidth;

    private int bonusPercentB;

    private int baseX;

    private int baseY;

    private int attackPower;

    private int bonusPercent;

    private int charLevel;

    private int gridHeight;

    private int capacity;

    /**
     * Replaced by every event 43. Event 22 only starts gameState when this is false and autoLogin
     * is true. Event 205 builds the layout screen when false and the action menu when true.
     */
    private boolean active;

    /**
     * Formatted start time set by event 152 through formatDate, and only when the reported count
     * is positive.
     */
    private String dateText;

    /**
     * Despite its name, this holds the formatted duration from event 152, produced by
     * formatDuration.
     */
    private String targetName;

    /**
     * Argument 3 of event 152, or 0 when that key is missing, so a stale value never survives a
     * new event 152 with a positive count.
     */
    private int bonusAmount;

    /**
     * Argument 4 of event 152, or 0 when that key is missing.
     */
    private int bonusTimes;

    private int bonus;

    private int bonusAgility;

    private int bonusLuck;

    Form inputForm;

    private List choiceList;

    /**
     * Member list that events 103, 105, 110 and 212 look up, update, remove from and add to by
     * member id. Its count and selected fields are adjusted directly by event 103.
     */
    private MenuHost itemList;

    /**
     * Byte from argument 0 of event 106, widened to int; argument 1 of that event is read and
     * ignored.
     */
    private int extraSlots;

    private long lastActivityTime;

    /**
     * True while a sale identified by replyToken is open. Event 160 or a successful event 172 sets
     * it, and event 170 with the matching token clears it.
     */
    private boolean awaitingReply;

    /**
     * Token of the open sale. Event 160 reads it from argument 2, event 172 from argument 0, and
     * event 170 resets it to 0 only when it matches.
     */
    private long replyToken;

    /**
     * True only after event 160 opens a sale. Events 170 and 172 set it back to false.
     */
    private boolean allowBuyMore;

    private unnamed.FrameSprite animator;

    private unnamed.FrameSprite accessoryLayer;

    private unnamed.FrameSprite buttonCancel;

    private unnamed.Dialog dialog;

    private int defaultId;

    private int groupKey;

    private int maxRows;

    private int cursorX;

    private unnamed.TreeNode hearsNode;

    private Animator animator2;

    private Hashtable imageCache;

    private int[] activeIds;

    private int currentItemId;

    private int barWidth;

    private int moneyBalance;

    private Hashtable cachedBitmaps;

    private Vector garrisonList;

    private int arenaState;

    private unnamed.FrameSprite animation2;

    private unnamed.FrameSprite altSprite;

    private unnamed.FrameSprite breastplateAlt;

    private unnamed.FrameSprite bodyButton;

    private unnamed.FrameSprite cheekButton;

    private unnamed.FrameSprite bootArmorAlt;

    private unnamed.FrameSprite eyesButton;

    private unnamed.FrameSprite armedArmorAlt;

    private unnamed.FrameSprite earringLayer;

    private unnamed.FrameSprite bracerLayer;

    private unnamed.FrameSprite bookSprite;

    private int altSwordX;

    private int altSwordY;

    /**
     * Frame number derived from avatarSlot, where each slot owns 8 frames. For example, slot 2
     * gives 16 when lips are loaded, and 7 + 16 = 23 when the tracked enemy's hp reaches 0 in
     * event 95. Events 121, 123, 142 and 191 reset it to 0 first.
     */
    private int animFrame;

    private int avatarSkin;

    private int avatarHair;

    /**
     * Avatar part ids from event 123 (arguments 12 to 19); 0 means the part is absent. Events 121
     * and 191 zero them all, so a previous avatar's parts are not reloaded.
     */
    private int avatarBackId;

    private int avatarSkinId;

    private int avatarHairId;

    private int actionDelay;

    private int avatarCheekId;

    private int avatarEyesId;

    private int avatarLipsId;

    private int avatarNoseId;

    private int avatarEyebrowId;

    private Vector chatRooms;

    /**
     * Slot from argument 20 of event 123, where the value 3 is folded to 0. It scales animFrame
     * through a left shift by 3.
     */
    private int avatarSlot;

    private String activeScreenName;

    /**
     * Hit points of the opponent being shown. Events 121, 123 and 191 set them, and event 95
     * refreshes them while phase is 2 and autoFlag is set.
     */
    private int enemyMaxHp;

    private int enemyCurrentHp;

    private int gold;

    /**
     * Argument 2 of events 121 and 191, or argument 6 of event 123. hostSide copies it unless an
     * override key is present.
     */
    private int hostId;

    private int hostSide;

    private int attackBonus;

    /**
     * Event 123 sets this to attackBonus, or to argument 24 when that key exists. It is only
     * written when event 123 carries a positive receiver id.
     */
    private int countA;

    /**
     * Beast id of the last event 121 or 191 with a positive id.
     */
    private int countB;

    /**
     * Menu with entries addressed by numeric id. Event 142 rebuilds it with ids 25 and 26, and the
     * sale events add or check the entry with id 29.
     */
    private unnamed.ListMenu animation;

    /**
     * Supplies region widths 0, 1 and 28, which event 156 subtracts from the view width to get the
     * wrap width for each message line.
     */
    unnamed.TileSet layout;

    private unnamed.TileSet dataBuffer;

    private int chatReceiverId;

    private ItemList2 menuBuilder;

    private MenuOption backButton;

    private MenuOption acceptButton;

    private MenuOption menuItem120;

    private MenuOption chestItem;

    private MenuOption backItem;

    private MenuOption buttonStyle;

    private MenuOption cancelButton3;

    private MenuOption acceptButton2;

    private MenuOption extraToggleT;

    private MenuOption detailButton;

    /**
     * Screen mode compared against 10, 15, 25, 29, 43, 44 and 46 to decide selection resets,
     * screen changes and which mode event 89 closes.
     */
    private int mode;

    /**
     * Rebuilt from scratch by events 61 and 128, and by event 199 in main states 9 and 14, so each
     * reply replaces the whole list rather than adding to it.
     */
    private Vector eventList;

    /**
     * NoticeEntry rows appended by event 28. Rows with the same iconId share one avatar image.
     */
    private Vector inventoryList;

    /**
     * ChatEntry rows appended by event 40, with the same image sharing as inventoryList.
     */
    private Vector listP;

    /**
     * ImagePosition rows appended by event 140. A row is kept only when its beast index or its
     * extra value is positive.
     */
    private Vector achievementItems;

    boolean needsRedraw;

    unnamed.TextBox messageBox;

    private unnamed.MessageBox commandSender;

    /**
     * 1-based selected row of whichever list the screen shows, with 0 meaning no row. Event 209
     * reads entries2 at selectedRow - 1, which is valid only while 0 < selectedRow <= size.
     */
    private int selectedRow;

    private int listIndex;

    private int animationFrame;

    /**
     * repeatCount, repeatFlag and lastInputTime are always reset together: the count goes to 0,
     * the flag to 1, and the time to now, after a successful unit or stored-item removal and in
     * event 196.
     */
    private int repeatCount;

    private int repeatFlag;

    private long lastInputTime;

    private Vector cityList;

    /**
     * Reset to 0 by events 89 and 142. It is volatile, so other threads see the reset without
     * extra locking.
     */
    private volatile int loadingState;

    private int cursorFrame;

    /**
     * Volatile state number. Event 142 sets 1, events 88, 95 and 99 work with 2, event 183 sets 0,
     * and 3 makes events 99 and 146 defer work instead of restarting.
     */
    private volatile int phase;

    private boolean autoLogin;

    private int chapterId;

    private int chapterSize;

    /**
     * Reconciled against the server list in event 183 by itemType. Items the server no longer
     * reports are removed, while the others take the new multiplier, attackPower and defense.
     */
    private Vector armorList;

    private Vector buyItems;

    /**
     * Equipment rows with listType 0 from event 86 for the active zone. Events 88 and 95 search
     * this list before accessoryList.
     */
    private Vector bagItems;

    /**
     * Equipment rows with listType 1 from event 86. Removing the entry whose id equals
     * activeQuestId in event 88 also stops the auto loop.
     */
    private Vector accessoryList;

    private int drawStage;

    /**
     * Replaced with an empty Vector by event 142 unless argument 2 asks to keep the existing one,
     * and created when it is still null.
     */
    private Vector friendList2;

    private int activeQuestId;

    private Equipment activeSprite;

    private int currentRoomIndex;

    private int activeZone;

    /**
     * When null, event 83 is ignored entirely. Otherwise each event 83 appends one unnamed.Sprite,
     * and the first append selects row 1.
     */
    private Vector fleetUnits;

    /**
     * Selects which list, bagItems (0) or accessoryList (1), gets row 1 selected when its first
     * item arrives in event 86.
     */
    private int dialogTarget;

    private boolean autoFlag;

    private int loopCounter;

    private String errorMessage;

    private boolean forcing;

    private int bonusCount2;

    /**
     * Created anew by events 142 and 154 and reset with the "name[balance]" label. Event 97 resets
     * it again only if it already exists.
     */
    private unnamed.RateLimiter currentUnit;

    private unnamed.RateLimiter animator3;

    /**
     * Events 144 and 146 act only when this is non-null and its kind equals argument 0, so events
     * for another map kind are dropped.
     */
    private DataCodec activeMap;

    /**
     * Id that events 149 and 199 must echo back in argument 0; replies for any other target are
     * ignored.
     */
    private int pendingTarget;

    /**
     * Chooses how event 199 reads its payload: 15 fills cachedBitmaps, 9 rebuilds the food list,
     * and 14 rebuilds eventList by one of two formats.
     */
    private int mainState;

    private int posX;

    private int posY;

    private int avatarGender;

    private int actionMode;

    private GameTicker gameState;

    private Vector entries;

    /**
     * SmsRequest records from events 59 and 79, appended in arrival order.
     */
    private Vector allMails;

    private String amountText;

    private int amount;

    private int footerValue;

    /**
     * Offer rows. Event 209 checks the selected row first and scans the whole list only if that
     * row holds another offer id.
     */
    private Vector entries2;

    private int altMode;

    private Vector friendList;

    private Vector chatMessages;

    /**
     * Cleared by event 89 along with chatMessages.
     */
    private Vector pendingActions;

    /**
     * FIFO queue of Slot2 hits from event 146 that wait while phase is 3 or while earlier hits are
     * still queued. Event 142 empties it.
     */
    private Vector pendingActions2;

    private Vector activeList;

    /**
     * Cleared whenever a sale opens through event 160 or 172. When event 179 or a failed 172 finds
     * it empty, menu entry 29 is removed.
     */
    private Vector carriedItems;

    private Vector alertList;

    private int commandCode2;

    private String filterText;

    private Vector dispatchList;

    private Vector entryList;

    /**
     * MenuItem prompts. The sale events keep at most one entry with id 29 here, adding it in
     * events 160 and 169 and removing it in events 170, 172 and 179.
     */
    private Vector dialogPrompts;

    private String backupText;

    /**
     * SpriteGroup cards upserted by index in event 126, alongside groupList. Both lists are
     * created lazily there.
     */
    private Vector buttonList;

    private int phaseCount;

    private String currentTitle;

    private Image backgroundImage4;

    /**
     * SpriteGroup cards. Event 126 replaces an entry with the same index, while event 133 always
     * appends, so 133 can leave duplicate indexes.
     */
    private Vector groupList;

    private Hashtable itemNames;

    private int drawMode;

    /**
     * Server time from events 142 and 154. fromTime records the local System.currentTimeMillis at
     * that moment, so elapsed time can be measured against it.
     */
    private long menuTime;

    private long fromTime;

    /**
     * Placement per buff id, keyed by Short. Event 153 keeps it in step with buffList: both gain
     * the new Placement, or both lose the id when the duration is not positive.
     */
    private Hashtable buffTable;

    private ScoreComparator buffList;

    private int viewMode;

    /**
     * Wrapped text blocks for event 156. Event 154 replaces this with a new Vector, and event 156
     * needs that to have happened first, because it adds to the list without a null check.
     */
    private Vector messageLines;

    /**
     * Grid width and height from event 186. Event 191 passes them to the next page as huntingWidth
     * and huntingHeight.
     */
    private int gridCols;

    private int columnCount;

    /**
     * Prey entries from event 187, matched by id. The stale flag lets one event mark every entry,
     * refresh the ones still reported, and then purge the rest.
     */
    private Vector cacheList;

    /**
     * Beast images keyed by Integer icon id. A key is added only when the image is not already
     * cached and getBeastIcon returned non-null.
     */
    private Hashtable imageCache2;

    private int fishingSpot;

    /**
     * While true, event 187 is ignored and the prey list is left untouched.
     */
    private boolean fishingDone;

    /**
     * Result code of the last craft reply (event 203); 0 means success.
     */
    private short craftResult;

    private boolean crafting;

    private boolean flagV;

    private boolean flagW;

    private Image composedImage;

    private Image backgroundImage5;

    private int backColor;

    private int pageOne;

    private Image baseImage;

    private int maxGroupIndex;

    private int groupIndex2;

    private int hairColorIndex;

    private int bodyIndex;

    private int bodyColorIndex;

    private int cheekboneIndex;

    private unnamed.FrameSprite pageTwoItem;

    /**
     * Dispatches one event code with its argument table. Codes without a case reach default and
     * change nothing. Any exception thrown while reading arguments or applying them is caught and
     * discarded at the end, so a malformed event keeps whatever fields were assigned before the
     * failure.
     */
    public final void handleEvent(int event, Hashtable args) {
        try {
            switch (event) {
                case 3:
                    loadSettings(args);
                    break;
                case 4: {
                    // Shows the raw string at argument 0 in messageBox, then clears needsRedraw.
                    String msg = (String) unnamed.Param.getValue(args, 0);
                    messageBox.setText(msg);
                    needsRedraw = false;
                    break;
                }
                case 7:
                    loadMenu(args);
                    break;
                case 8:
                    applyStats(args);
                    break;
                case 12:
                    onDataChunk(args);
                    break;
                case 16:
                    readHeader(args);
                    break;
                case 17:
                    loadItems(args);
                    break;
                case 19: {
                    // Argument 0 is read but its value is not used before restart runs.
                    unnamed.Param.getString(args, 0);
                    restart();
                    break;
                }
                case 20: {
                    String command = unnamed.Param.getString(args, 0);
                    // Hands the command string straight to commandSender.post; nothing else is
                    // changed.
                    commandSender.post(command);
                    break;
                }
                case 21: {
                    int flagsId = unnamed.Param.getInt(args, 0);
                    boolean enabled = unnamed.Param.getBoolean(args, 1);
                    int[] values = unnamed.Param.getIntArray(args, 2);
                    // Event 21 appends a new ConfigFlags. Event 23 later updates the entry at
                    // position flagsType - 1, so ids are expected to start at 1 and arrive in
                    // order.
                    ConfigFlags flags = new ConfigFlags(this, flagsId, enabled, values);
                    entries.addElement(flags);
                    break;
                }
                case 22:
                    health = unnamed.Param.getInt(args, 0);
                    baseHealth = unnamed.Param.getInt(args, 1);
                    hasSound = unnamed.Param.getBoolean(args, 2);
                    // 100 is the default whenever argument 3 is absent, so the previous selection
                    // never carries over.
                    selectedIndex = 100;

                    if (unnamed.Param.hasKey(args, 3)) {
                        selectedIndex = unnamed.Param.getInt(args, 3);
                    }

                    // gameState is started only for a session that is not active and has autoLogin
                    // set. Both paths leave the switch, the return behaving like the break.
                    if (!active && autoLogin) {
                        gameState.start();
                        break;
                    }

                    return;
                case 23: {
                    int flagsType = unnamed.Param.getInt(args, 0);
                    boolean enabled = unnamed.Param.getBoolean(args, 1);
                    int[] values = unnamed.Param.getIntArray(args, 2);
                    // Ids are 1-based: flagsType 1 updates the first ConfigFlags added by event
                    // 21. A flagsType beyond the list throws, and the exception is discarded.
                    ConfigFlags flags = (ConfigFlags) entries.elementAt(flagsType - 1);
                    flags.enabled = enabled;
                    flags.values = values;
                    break;
                }
                case 24:
                    updateItem(args);
                    break;
                case 26:
                    needsRedraw = false;
                    filterText = unnamed.Param.getString(args, 0);
                    break;
                case 28: {
                    int iconId = unnamed.Param.getInt(args, 0);
                    long time = unnamed.Param.getLong(args, 1);
                    String first = unnamed.Param.getString(args, 2);
                    String second = unnamed.Param.getString(args, 3);
                    int kind = unnamed.Param.getInt(args, 4);
                    boolean last = unnamed.Param.getBoolean(args, 5);

                    // A non-positive iconId adds no row, but the last flag below is still honored
                    // so the list can finish loading.
                    if (iconId > 0) {
                        NoticeEntry notice = new NoticeEntry(this, iconId, kind, time, first, second);
                        boolean found = false;

                        // Reuses the avatar of an earlier notice with the same iconId, so each
                        // icon is fetched at most once per list.
                        for (int i = 0; i < inventoryList.size(); i++) {
                            NoticeEntry other = (NoticeEntry) inventoryList.elementAt(i);

                            if (other.iconId == notice.iconId) {
                                notice.icon = other.icon;
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            // Icon ids are 1-based, while getBuildingFaceIcon takes a 0-based index:
                            // iconId 3 loads index 2.
                            notice.icon = getBuildingFaceIcon(notice.iconId - 1);
                        }

                        inventoryList.addElement(notice);

                        if (selectedRow == 0) {
                            selectedRow = 1;
                        }
                    }

                    // Only the message flagged last clears needsRedraw, so a multi-message list
                    // finishes as a whole.
                    if (last) {
                        needsRedraw = false;
                    }

                    break;
                }
                case 30:
                    loadElements(args);
                    break;
                case 31:
                    addItem(args);
                    break;
                case 35:
                    handleRelease(args);
                    break;
                case 36:
                    setItemActive(args);
                    break;
                case 38:
                    reloadCurrentPage();
                    needsRedraw = false;
                    break;
                case 40: {
                    int iconId = unnamed.Param.getInt(args, 0);
                    long time = unnamed.Param.getLong(args, 1);
                    String first = unnamed.Param.getString(args, 2);
                    String second = unnamed.Param.getString(args, 3);
                    String third = unnamed.Param.getString(args, 4);
                    int kind = unnamed.Param.getInt(args, 5);
                    boolean last = unnamed.Param.getBoolean(args, 6);

                    if (iconId > 0) {
                        // Same pattern as event 28, but with a third text field and icons from
                        // getIconByType with type 10.
                        ChatEntry entry = new ChatEntry(this, iconId, kind, time, first, second, third);
                        boolean found = false;

                        for (int i = 0; i < listP.size(); i++) {
                            ChatEntry other = (ChatEntry) listP.elementAt(i);

                            if (other.kind == entry.kind) {
                                entry.avatar = other.avatar;
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            entry.avatar = getIconByType(10, entry.kind - 1);
                        }

                        listP.addElement(entry);

                        if (selectedRow == 0) {
                            selectedRow = 1;
                        }
                    }

                    if (last) {
                        needsRedraw = false;
                    }

                    break;
                }
                case 41:
                    // Cast straight to Integer, so argument 0 must be an Integer object or the
                    // cast throws.
                    gridHeight = ((Integer) unnamed.Param.getValue(args, 0)).intValue();
                    break;
                case 43: {
                    boolean nowActive = unnamed.Param.getBoolean(args, 0);
                    needsRedraw = false;

                    // The session-closed text appears only when active goes from true to false,
                    // and not in modes 15 or 43.
                    if (mode != 15 && mode != 43 && !nowActive && active) {
                        messageBox.setText(TextStrings.sessionClosed);
                    }

                    active = nowActive;
                    break;
                }
                case 44:
                    addLogEntry(args);
                    break;
                case 46:
                    addListEntry(args);
                    break;
                case 49:
                    showMessage(args);
                    break;
                case 51:
                    updateClock(args);
                    break;
                case 53:
                    showText(args);
                    break;
                case 54:
                    refresh(55);
                    break;
                case 58:
                    needsRedraw = false;
                    break;
                case 59: {
                    int requestId = unnamed.Param.getInt(args, 0);
                    String first = unnamed.Param.getString(args, 1);
                    String second = unnamed.Param.getString(args, 2);
                    String third = unnamed.Param.getString(args, 3);
                    String fourth = unnamed.Param.getString(args, 4);
                    int kind = unnamed.Param.getInt(args, 5);
                    int extraId = 0;
                    String extraText = "";
                    // Defaults used when any of arguments 6, 7 or 8 is missing: all three must be
                    // present for any of them to be used.
                    byte requestType = 2;

                    if (unnamed.Param.hasKey(args, 6) && unnamed.Param.hasKey(args, 7) && unnamed.Param.hasKey(args, 8)) {
                        extraId = unnamed.Param.getInt(args, 6);
                        extraText = unnamed.Param.getString(args, 7);
                        requestType = unnamed.Param.getByte(args, 8);
                    }

                    // Arguments 9 to 11 are read whether or not the optional block was present.
                    String note = unnamed.Param.getString(args, 9);
                    int firstValue = unnamed.Param.getInt(args, 10);
                    int secondValue = unnamed.Param.getInt(args, 11);
                    SmsRequest request = new SmsRequest(kind, requestId, first, second, third, fourth,
                            extraId, extraText, requestType);
                    request.extra = note;
                    request.sent = firstValue;
                    request.tries = secondValue;
                    allMails.addElement(request);
                    break;
                }
                case 61: {
                    Hashtable[] tables = (Hashtable[]) unnamed.Param.getValue(args, 0);
                    eventList.removeAllElements();

                    for (int i = 0; i < tables.length; i++) {
                        // Each table becomes one InventoryItem. Keys 7 and 8 fill weight and
                        // rarity, and the icon comes from the item's category with quantity - 1 as
                        // a 0-based index.
                        InventoryItem item = new InventoryItem(tables[i]);
                        item.weight = ((Integer) unnamed.Param.getValue(tables[i], 7)).intValue();
                        item.rarity = ((Integer) unnamed.Param.getValue(tables[i], 8)).intValue();
                        item.icon = getIconByType(item.category, item.quantity - 1);
                        eventList.addElement(item);

                        // Any non-empty list selects row 1; an empty list leaves selectedRow as it
                        // was.
                        if (i == 0) {
                            selectedRow = 1;
                        }
                    }

                    needsRedraw = false;
                    break;
                }
                case 64:
                    showMessages(args);
                    break;
                case 66:
                    updateSlots(args);
                    break;
                case 68:
                    onSlotRemoved(args);
                    break;
                case 70:
                    handleAction(args);
                    break;
                case 71:
                    updateProgress(args);
                    break;
                case 74: {
                    int roomId = unnamed.Param.getInt(args, 0);
                    String roomName = unnamed.Param.getString(args, 1);
                    int kind = unnamed.Param.getInt(args, 2);
                    Game.NamedImage room = new Game.NamedImage(roomId, roomName, roomId, kind);
                    // The room is given roomId twice; the copy kept in amount drives the beast icon
                    // at amount - 1.
                    room.icon = getBeastIcon(room.amount - 1);
                    chatRooms.addElement(room);

                    if (selectedRow == 0) {
                        selectedRow = 1;
                    }

                    break;
                }
                case 75:
                    needsRedraw = false;
                    break;
                case 78: {
                    // A true argument 0 marks the end of the list: it clears needsRedraw and adds
                    // nothing.
                    if (unnamed.Param.getBoolean(args, 0)) {
                        needsRedraw = false;
                        return;
                    }

                    int dispatchId = unnamed.Param.getInt(args, 1);
                    int amountValue = unnamed.Param.getInt(args, 2);
                    String name = unnamed.Param.getString(args, 3);
                    String description = unnamed.Param.getString(args, 4);
                    byte kind = unnamed.Param.getByte(args, 5);
                    Dispatch dispatch = new Dispatch(dispatchId, name, amountValue,
                            (byte) (actionMode != 1 && actionMode != 2 ? 0 : actionMode), kind, 0, 0);
                    dispatch.label = description;

                    // enabled is overwritten only when argument 6 is present; otherwise the
                    // Dispatch constructor's value stays.
                    if (unnamed.Param.hasKey(args, 6)) {
                        dispatch.enabled = unnamed.Param.getBoolean(args, 6);
                    }

                    dispatchList.addElement(dispatch);

                    if (selectedRow == 0) {
                        selectedRow = 1;
                    }

                    break;
                }
                case 79: {
                    String hash = unnamed.Param.getString(args, 0);
                    String gameKey = unnamed.Param.getString(args, 1);
                    allMails.addElement(new SmsRequest(hash, gameKey, (byte) 3));
                    break;
                }
                case 81:
                    activeZone = unnamed.Param.getInt(args, 0);
                    needsRedraw = false;

                    // A positive zone opens screen 20 with dialogTarget 0, so bag items get the
                    // first selection. forcing is set only for the duration of the refreshScreen
                    // call. Zone 0 leaves the screen alone.
                    if (activeZone > 0) {
                        dialogTarget = 0;
                        forcing = true;
                        refreshScreen(20);
                        forcing = false;
                        break;
                    }

                    return;
                case 83:
                    if (fleetUnits != null) {
                        int unitId = unnamed.Param.getInt(args, 0);
                        int frame = unnamed.Param.getInt(args, 1);
                        int x = unnamed.Param.getInt(args, 2);
                        int y = unnamed.Param.getInt(args, 3);
                        int dir = unnamed.Param.getInt(args, 4);
                        int type = unnamed.Param.getInt(args, 5);
                        String unitName = unnamed.Param.getString(args, 6);
                        int size = unnamed.Param.getInt(args, 7);
                        int borderColor = unnamed.Param.getInt(args, 8);
                        fleetUnits.addElement(new unnamed.Sprite(unitId, frame, x, y, dir, type, unitName, size,
                                borderColor));

                        // Row 1 is selected exactly when the first unit arrives, not on later
                        // ones.
                        if (fleetUnits.size() == 1) {
                            selectedRow = 1;
                        }

                        break;
                    }

                    return;
                case 85:
                    handleSlotUpdate(args);
                    break;
                case 86: {
                    int zoneId = unnamed.Param.getInt(args, 0);
                    int listType = unnamed.Param.getInt(args, 1);
                    int owner = unnamed.Param.getInt(args, 2);
                    int itemId = unnamed.Param.getInt(args, 3);
                    int itemAmount = unnamed.Param.getInt(args, 4);
                    String itemName = unnamed.Param.getString(args, 5);
                    boolean flag = unnamed.Param.getBoolean(args, 6);
                    int slotIndex = 0;

                    // slotIndex defaults to 0 when argument 7 is missing.
                    if (unnamed.Param.hasKey(args, 7)) {
                        slotIndex = unnamed.Param.getInt(args, 7);
                    }

                    // Only owner 0 items of the currently active zone are stored; everything else
                    // is dropped.
                    if (owner == 0 && zoneId == activeZone) {
                        if (listType == 0) {
                            Equipment equipment = new Equipment(itemId, itemName, itemAmount, false, false, flag,
                                    0, 0, 0, slotIndex);
                            bagItems.addElement(equipment);

                            if (dialogTarget == 0 && selectedRow == 0) {
                                selectedRow = 1;
                            }

                            // The return leaves the switch just as a break would.
                            return;
                        }

                        // listType values other than 0 and 1 are ignored.
                        if (listType == 1) {
                            Equipment equipment = new Equipment(itemId, itemName, itemAmount, false, false, flag,
                                    0, 0, 0, slotIndex);
                            accessoryList.addElement(equipment);

                            if (dialogTarget == 1 && selectedRow == 0) {
                                selectedRow = 1;
                            }
                        }
                    }

                    break;
                }
                case 88: {
                    int zoneId = unnamed.Param.getInt(args, 0);
                    int itemId = unnamed.Param.getInt(args, 1);

                    // Searches bagItems first and looks in accessoryList only if nothing was
                    // removed there, so an id present in both lists is removed from bagItems only.
                    if (zoneId == activeZone) {
                        boolean removed = false;

                        for (int i = 0; i < bagItems.size(); i++) {
                            Equipment equipment = (Equipment) bagItems.elementAt(i);

                            if (equipment.spriteId == itemId) {
                                removed = true;
                                bagItems.removeElementAt(i);
                                break;
                            }
                        }

                        if (!removed) {
                            for (int i = 0; i < accessoryList.size(); i++) {
                                Equipment equipment = (Equipment) accessoryList.elementAt(i);

                                if (equipment.spriteId == itemId) {
                                    accessoryList.removeElementAt(i);

                                    // Removing the item tracked by activeQuestId also stops the
                                    // loop: autoFlag is cleared, loopCounter reset, and phase set
                                    // to 2.
                                    if (activeQuestId == itemId) {
                                        autoFlag = false;
                                        loopCounter = 0;
                                        phase = 2;
                                        return;
                                    }

                                    break;
                                }
                            }
                        }
                    }

                    break;
                }
                case 89: {
                    int zoneId = unnamed.Param.getInt(args, 0);

                    // The reset runs only for the active zone. It drops the part table, battle
                    // state, chat and pending actions, and stops gameState before the screen
                    // changes.
                    if (zoneId == activeZone) {
                        animationTable = null;
                        currentRoomIndex = unnamed.Param.getInt(args, 1);
                        bonusCount2 = unnamed.Param.getInt(args, 2);
                        errorMessage = null;
                        resetBattle();
                        gameState.stop();
                        chatMessages.removeAllElements();
                        pendingActions.removeAllElements();
                        loadingState = 0;

                        // Copies into cityList only EffectItems of category 9 or 12 whose active
                        // flag is set. Other garrison items stay where they are.
                        for (int i = 0; i < garrisonList.size(); i++) {
                            InventoryItem item = (InventoryItem) garrisonList.elementAt(i);

                            if ((item.category == 9 || item.category == 12) && item instanceof EffectItem
                                    && ((EffectItem) item).active) {
                                cityList.addElement(item);
                            }
                        }

                        // Closing mode 43 and switching to screen 15 happen under the navigator
                        // lock, so no other navigation can come between the two steps.
                        synchronized (app.navigator.lock) {
                            if (mode == 43) {
                                app.navigator.close(43);
                            }

                            refreshScreen(15);
                        }

                        needsRedraw = false;
                    }

                    break;
                }
                case 90:
                    addGroupCard(args);
                    break;
                case 91:
                    syncTurn(args);
                    break;
                case 93:
                    queueAction(args);
                    break;
                case 94:
                    applyBoardState(args);
                    break;
                case 95: {
                    int unitId = unnamed.Param.getInt(args, 0);
                    int hp = unnamed.Param.getInt(args, 1);
                    int maxHp = unnamed.Param.getInt(args, 2);
                    // Parts come from argument 8; arguments 3 to 7 are not read by this event.
                    short[] parts = unnamed.Param.getShortArray(args, 8);
                    Equipment unit = findEntryById(unitId);

                    // The unit is looked up in bagItems first, then in accessoryList.
                    if (unit == null) {
                        unit = findWardrobeEntry(unitId);
                    }

                    if (unit != null) {
                        unit.color = hp;
                        unit.tier = maxHp;
                        unit.setParts(parts);

                        // Negative hp is clamped to 0 before reset, which also drops the dead
                        // unit's parts, so readers never see a value below 0.
                        if (unit.color <= 0) {
                            unit.color = 0;
                            unit.reset();
                        }

                        // The enemy hp mirror is updated only in phase 2 with autoFlag set, and
                        // only for the sprite being tracked. Hp of 0 selects the last of the
                        // slot's 8 frames, for example 7 + (1 << 3) = 15 for slot 1.
                        if (phase == 2 && autoFlag && activeSprite != null && activeSprite.spriteId == unitId) {
                            enemyCurrentHp = activeSprite.color;
                            enemyMaxHp = activeSprite.tier;

                            if (enemyCurrentHp <= 0) {
                                animFrame = 7 + (avatarSlot << 3);
                            }
                        }
                    }

                    // For the unit matching itemCount the shown parts are refreshed. A known unit
                    // supplies its own parts and filter flag. Otherwise withoutPart is applied to
                    // the raw array, and hasSound is set when that drops any element, for example
                    // 6 parts filtered down to 5.
                    if (unitId == itemCount) {
                        if (unit != null) {
                            animationTable = unit.getParts();
                            hasSound = unit.isSpecial();
                            return;
                        }

                        animationTable = Equipment.withoutPart(parts);

                        if (animationTable.length != parts.length) {
                            hasSound = true;
                        }
                    }

                    break;
                }
                case 96: {
                    activeZone = unnamed.Param.getInt(args, 0);

                    // When argument 2 is true, the clock is reset, the current page reloaded, menu
                    // entry 1 selected and screen 8 shown.
                    if (unnamed.Param.getBoolean(args, 2)) {
                        Clock.resetInput(canvas2);
                        reloadCurrentPage();
                        animation.selectById(1);
                        refreshScreen(8);
                    }

                    if (activeZone == 0) {
                        needsRedraw = false;
                    }

                    break;
                }
                case 97: {
                    int newBalance = unnamed.Param.getInt(args, 0);
                    int newBaseHealth = unnamed.Param.getInt(args, 1);
                    int newButtonState = unnamed.Param.getInt(args, 2);
                    int newCursorCol = unnamed.Param.getInt(args, 3);
                    balance = newBalance;
                    baseHealth = newBaseHealth;
                    buttonState = newButtonState;
                    cursorCol = newCursorCol;

                    // Rebuilds the label so the new balance appears at once, for example "P1[75]"
                    // after balance 75 arrives.
                    if (currentUnit != null) {
                        currentUnit.reset(new StringBuffer().append(playerName).append("[").append(balance)
                                .append("]").toString());
                    }

                    break;
                }
                case 98:
                    break;
                case 99:
                    // Outside phase 3 the loop stops and returns to phase 2. In phase 3
                    // loopCounter is set to -1 and nothing else changes.
                    if (phase != 3) {
                        autoFlag = false;
                        loopCounter = 0;
                        phase = 2;
                        break;
                    }

                    loopCounter = -1;
                    break;
                case 101:
                    updateEntry(args);
                    break;
                case 103: {
                    // Reads the Hashtable directly with a Byte key; the value must be an Integer
                    // or the cast throws.
                    int memberId = ((Integer) args.get(new Byte((byte) 0))).intValue();
                    itemList.removeEntry(memberId);

                    // In mode 10 an emptied list resets its selection to 0.
                    if (itemList.getEntryCount() == 0 && mode == 10) {
                        itemList.selected = 0;
                    }

                    // The friend record is kept but marked inactive, with value and status set to
                    // 0.
                    FriendEntry friend = findFriend(memberId);

                    if (friend != null) {
                        friend.visible = false;
                        friend.offset = 0;
                        friend.anchorY = 0;
                    }

                    break;
                }
                case 105: {
                    int firstId = ((Integer) args.get(new Byte((byte) 0))).intValue();
                    int secondId = ((Integer) args.get(new Byte((byte) 1))).intValue();
                    byte kind = ((Byte) args.get(new Byte((byte) 2))).byteValue();
                    String text = (String) args.get(new Byte((byte) 3));
                    // Looks the sender up in itemList first and falls back to the friend list only
                    // when it is not there.
                    ListEntry entry = itemList.find(firstId);
                    FriendEntry friend = null;

                    if (entry == null) {
                        friend = findFriend(firstId);
                    }

                    ListEntry otherEntry = null;
                    FriendEntry otherFriend = null;

                    // The second party is looked up only for kind 1, in itemList first and then in
                    // friends. For other kinds both stay null.
                    if (kind == 1 && (otherEntry = itemList.find(secondId)) == null) {
                        otherFriend = findFriend(secondId);
                    }

                    itemList.setMessage(firstId, secondId, kind, text, entry, friend, otherEntry, otherFriend);

                    // When the sender is unknown to both lists, request 211 is sent with its id
                    // under Byte key 0.
                    if (entry == null && friend == null) {
                        Hashtable request = new Hashtable();
                        request.put(new Byte((byte) 0), new Integer(firstId));
                        sendRequest(211, request);
                    }

                    break;
                }
                case 106: {
                    byte slots = unnamed.Param.getByte(args, 0);
                    unnamed.Param.getInt(args, 1);
                    extraSlots = slots;
                    break;
                }
                case 109: {
                    // A true argument 0 ends the list and adds nothing.
                    if (unnamed.Param.getBoolean(args, 0)) {
                        needsRedraw = false;
                        return;
                    }

                    String itemName = unnamed.Param.getString(args, 1);
                    int minutes = unnamed.Param.getInt(args, 2);
                    long time = unnamed.Param.getLong(args, 3);
                    String subjectStr = TextStrings.timeUnknown;

                    // Builds the elapsed text from minutes. 0 gives timeNow; 1 to 59 substitutes
                    // the number for "%", for example 45 gives "45"; 60 or more substitutes whole
                    // hours, for example 150 gives 2; -2 gives timeExpired. Any other negative
                    // value keeps timeUnknown.
                    if (minutes == 0) {
                        subjectStr = TextStrings.timeNow;
                    } else if (minutes > 0 && minutes < 60) {
                        subjectStr = StringUtil.replace(TextStrings.minutesFormat,
                                "%", new StringBuffer().append("").append(minutes).toString());
                    } else if (minutes >= 60) {
                        subjectStr = StringUtil.replace(TextStrings.hoursFormat,
                                "%", new StringBuffer().append("").append(minutes / 60).toString());
                    } else if (minutes == -2) {
                        subjectStr = TextStrings.timeExpired;
                    }

                    String senderName = formatDate(time, false, true);
                    Contact contact = new Contact(this, itemName, subjectStr, senderName);
                    entryList.addElement(contact);

                    if (selectedRow == 0) {
                        selectedRow = 1;
                    }

                    break;
                }
                case 110: {
                    int memberId = unnamed.Param.getInt(args, 0);
                    int kind = unnamed.Param.getInt(args, 1);
                    int status = unnamed.Param.getInt(args, 2);

                    if (kind == 0) {
                        FriendEntry friend = findFriend(memberId);
                        ListEntry entry = itemList.find(memberId);

                        if (friend != null) {
                            friend.anchorY = (byte) status;
                        }

                        if (entry != null) {
                            entry.anchorY = (byte) status;
                        }
                    }

                    break;
                }
                case 112:
                    setFlag(args);
                    break;
                case 121: {
                    int beastId = unnamed.Param.getInt(args, 0);

                    // Only a positive beast id loads anything; 0 or below just clears needsRedraw.
                    if (beastId > 0) {
                        int newGold = unnamed.Param.getInt(args, 1);
                        this.hostId = unnamed.Param.getInt(args, 2);
                        hostSide = this.hostId;
                        int currentHp = unnamed.Param.getInt(args, 3);
                        int maxHp = unnamed.Param.getInt(args, 4);
                        // Arguments 5 and 6 are read and discarded.
                        unnamed.Param.getInt(args, 5);
                        unnamed.Param.getInt(args, 6);
                        String screenName = unnamed.Param.getString(args, 7);

                        if (unnamed.Param.hasKey(args, 8)) {
                            hostSide = unnamed.Param.getInt(args, 8);
                        }

                        // Zeroing every part id and dropping every layer sprite before loadBeast
                        // keeps a previous avatar's layers from being drawn over the beast.
                        avatarBackId = 0;
                        avatarSkinId = 0;
                        avatarHairId = 0;
                        actionDelay = 0;
                        avatarCheekId = 0;
                        avatarEyesId = 0;
                        avatarLipsId = 0;
                        avatarNoseId = 0;
                        altSprite = null;
                        breastplateAlt = null;
                        bodyButton = null;
                        cheekButton = null;
                        bootArmorAlt = null;
                        eyesButton = null;
                        armedArmorAlt = null;
                        earringLayer = null;
                        bracerLayer = null;
                        bookSprite = null;
                        activeScreenName = screenName;
                        loadBeast(beastId);
                        animFrame = 0;
                        enemyCurrentHp = currentHp;
                        enemyMaxHp = maxHp;
                        gold = newGold;
                        countB = beastId;

                        // Beasts 1 and 2 also load slots 7 and 8 with an id equal to the beast id.
                        // Other beasts get no extra layers.
                        if (beastId == 1) {
                            loadEquipment(7, true, 1, true, true, 0);
                            loadEquipment(8, true, 1, true, true, 0);
                        } else if (beastId == 2) {
                            loadEquipment(7, true, 2, true, true, 0);
                            loadEquipment(8, true, 2, true, true, 0);
                        }

                        // The page receives the current chat receiver code and selected row as
                        // named string parameters before switching to list page 32.
                        Vector params = new Vector(2);
                        params.addElement(new unnamed.StringPair("chatReceiverID",
                                new StringBuffer().append("").append(commandCode2).toString()));
                        params.addElement(new unnamed.StringPair("SelectedItem",
                                new StringBuffer().append("").append(selectedRow).toString()));
                        needsRedraw = false;
                        showListPage(32, params);
                        return;
                    }

                    needsRedraw = false;
                    break;
                }
                case 123: {
                    int receiverId = unnamed.Param.getInt(args, 0);

                    // A non-positive receiver id loads nothing and only clears needsRedraw.
                    if (receiverId > 0) {
                        chatReceiverId = receiverId;
                        byte gender = unnamed.Param.getByte(args, 1);
                        boolean useDefault = unnamed.Param.getBoolean(args, 2);
                        int currentHp = unnamed.Param.getInt(args, 3);
                        int maxHp = unnamed.Param.getInt(args, 4);
                        short newGold = unnamed.Param.getShort(args, 5);
                        this.hostId = unnamed.Param.getInt(args, 6);
                        hostSide = this.hostId;
                        String screenName = unnamed.Param.getString(args, 7);
                        byte hair = unnamed.Param.getByte(args, 8);
                        // Arguments 9 to 11 are read and discarded.
                        unnamed.Param.getInt(args, 9);
                        unnamed.Param.getInt(args, 10);
                        unnamed.Param.getInt(args, 11);
                        avatarBackId = unnamed.Param.getInt(args, 12);
                        avatarSkinId = unnamed.Param.getInt(args, 13);
                        avatarHairId = unnamed.Param.getInt(args, 14);
                        actionDelay = unnamed.Param.getInt(args, 15);
                        avatarCheekId = unnamed.Param.getInt(args, 16);
                        avatarEyesId = unnamed.Param.getInt(args, 17);
                        avatarLipsId = unnamed.Param.getInt(args, 18);
                        avatarNoseId = unnamed.Param.getInt(args, 19);
                        avatarSlot = unnamed.Param.getInt(args, 20);

                        // Slot 3 is treated as slot 0, so animFrame offsets stay within slots 0 to
                        // 2 when the slot is 3.
                        if (avatarSlot == 3) {
                            avatarSlot = 0;
                        }

                        if (unnamed.Param.hasKey(args, 21)) {
                            avatarEyebrowId = unnamed.Param.getInt(args, 21);
                        }

                        // hostSide follows hostId unless argument 22 overrides it.
                        if (unnamed.Param.hasKey(args, 22)) {
                            hostSide = unnamed.Param.getInt(args, 22);
                        }

                        attackBonus = 0;

                        if (unnamed.Param.hasKey(args, 23)) {
                            attackBonus = unnamed.Param.getInt(args, 23);
                        }

                        // countA defaults to attackBonus, which itself defaults to 0, and argument
                        // 24 overrides both defaults. For example, with only key 23 = 5 present,
                        // both become 5.
                        countA = attackBonus;

                        if (unnamed.Param.hasKey(args, 24)) {
                            countA = unnamed.Param.getInt(args, 24);
                        }

                        avatarSkin = gender;
                        avatarHair = hair;
                        // The body sprite and every layer are cleared before reloading, so parts
                        // that are now 0 leave no leftover sprite.
                        animation2 = null;
                        altSprite = null;
                        breastplateAlt = null;
                        bodyButton = null;
                        cheekButton = null;
                        bootArmorAlt = null;
                        eyesButton = null;
                        armedArmorAlt = null;
                        earringLayer = null;
                        bracerLayer = null;
                        bookSprite = null;
                        activeScreenName = screenName;
                        animation2 = loadBody(gender, useDefault);
                        animFrame = 0;
                        enemyCurrentHp = currentHp;
                        enemyMaxHp = maxHp;
                        gold = newGold;

                        if (avatarHair > 0) {
                            altSprite = loadHearPak(useDefault, avatarHair);
                        }

                        // Each positive part id loads its layer into a fixed slot: back 1, skin 2,
                        // hair 3, actionDelay 4, cheek 5, eyes 6, nose 8 and eyebrow 14.
                        if (avatarBackId > 0) {
                            loadEquipment(1, useDefault, avatarBackId, false, true, 0);
                        }

                        if (avatarSkinId > 0) {
                            loadEquipment(2, useDefault, avatarSkinId, false, true, 0);
                        }

                        if (avatarHairId > 0) {
                            loadEquipment(3, useDefault, avatarHairId, false, true, 0);
                        }

                        if (actionDelay > 0) {
                            loadEquipment(4, useDefault, actionDelay, false, true, 0);
                        }

                        if (avatarCheekId > 0) {
                            loadEquipment(5, useDefault, avatarCheekId, false, true, 0);
                        }

                        if (avatarEyesId > 0) {
                            loadEquipment(6, useDefault, avatarEyesId, false, true, 0);
                        }

                        if (avatarNoseId > 0) {
                            loadEquipment(8, useDefault, avatarNoseId, false, true, 0);
                        }

                        if (avatarEyebrowId > 0) {
                            loadEquipment(14, useDefault, avatarEyebrowId, false, true, 0);
                        }

                        // animFrame is set from the slot before the slot-7 layer loads, so that
                        // load sees the slot's first frame.
                        if (avatarLipsId > 0) {
                            animFrame = avatarSlot << 3;
                            loadEquipment(7, useDefault, avatarLipsId, false, true, 0);
                        }

                        // Slot 17 is loaded with the cheek id only when there is no back part.
                        if ((avatarBackId == 0) && (avatarCheekId > 0)) {
                            loadEquipment(17, useDefault, avatarCheekId, false, true, 0);
                        }

                        needsRedraw = false;

                        // The next screen depends on where the request came from. Mode 44 opens
                        // screen 33 directly, keeping viewMode when it is 2 or 3. Modes 29 and 25
                        // reopen list page 33 with the parameters their lists need to restore
                        // position.
                        if (mode == 44) {
                            if ((viewMode != 2) && (viewMode != 3)) {
                                showScreen(33);
                                break;
                            }

                            showPage(33, viewMode);
                            break;
                        }

                        if (mode == 29) {
                            Vector params = new Vector(3);
                            params.addElement(new unnamed.StringPair("chatReceiverID",
                                    new StringBuffer().append("").append(chatReceiverId).toString()));
                            params.addElement(new unnamed.StringPair("SelectedItem",
                                    new StringBuffer().append("").append(selectedRow).toString()));
                            params.addElement(new unnamed.StringPair("FE_TYPE",
                                    new StringBuffer().append("").append(actionMode).toString()));
                            showListPage(33, params);
                            break;
                        }

                        if (mode == 25) {
                            Vector params = new Vector(3);
                            params.addElement(new unnamed.StringPair("mailsListState",
                                    new StringBuffer().append("").append(altMode).toString()));
                            params.addElement(new unnamed.StringPair("mailID",
                                    new StringBuffer().append("").append(commandCode2).toString()));
                            params.addElement(new unnamed.StringPair("SelectedItem",
                                    new StringBuffer().append("").append(selectedRow).toString()));
                            showListPage(33, params);
                            break;
                        }

                        showScreen(33);
                        return;
                    }

                    needsRedraw = false;
                    break;
                }
                case 125:
                    phaseCount = unnamed.Param.getInt(args, 0);
                    // Same as event 134, except that the title is also stored in backupText.
                    backupText = currentTitle = unnamed.Param.getString(args, 1);
                    // Building icons use 0-based indexes, so phase count 1 loads icon 0.
                    backgroundImage4 = getBuildingIcon(phaseCount - 1);
                    buildTextElements();
                    needsRedraw = false;
                    break;
                case 126: {
                    int index = unnamed.Param.getInt(args, 0);
                    String cardText = unnamed.Param.getString(args, 1);
                    unnamed.TextLine[] cardLines = parseLines(cardText);
                    SpriteGroup card = new SpriteGroup(index, cardText, cardLines);

                    if (groupList == null) {
                        groupList = new Vector();
                    }

                    if (buttonList == null) {
                        buttonList = new Vector();
                    }

                    // Upserts the card by index into groupList and then buttonList. A matching
                    // index is replaced in place, keeping its position; a new index is appended.
                    boolean updated = false;

                    for (int i = 0; i < groupList.size(); i++) {
                        SpriteGroup other = (SpriteGroup) groupList.elementAt(i);

                        if (other.index == card.index) {
                            groupList.setElementAt(card, i);
                            updated = true;
                            break;
                        }
                    }

                    if (!updated) {
                        groupList.addElement(card);
                    }

                    updated = false;

                    for (int i = 0; i < buttonList.size(); i++) {
                        SpriteGroup other = (SpriteGroup) buttonList.elementAt(i);

                        if (other.index == card.index) {
                            buttonList.setElementAt(card, i);
                            updated = true;
                            break;
                        }
                    }

                    if (!updated) {
                        buttonList.addElement(card);
                    }

                    break;
                }
                case 128: {
                    Hashtable[] foodItems = (Hashtable[]) unnamed.Param.getValue(args, 0);
                    eventList.removeAllElements();

                    for (int i = 0; i < foodItems.length; i++) {
                        InventoryItem item = new InventoryItem(foodItems[i]);
                        item.weight = ((Integer) unnamed.Param.getValue(foodItems[i], 7)).intValue();
                        item.rarity = ((Integer) unnamed.Param.getValue(foodItems[i], 8)).intValue();
                        item.icon = getFoodIcon(item.quantity - 1);
                        eventList.addElement(item);

                        if (i == 0) {
                            selectedRow = 1;
                        }
                    }

                    needsRedraw = false;
                    break;
                }
                case 131:
                    needsRedraw = false;
                    nameInput = null;
                    maskedPin = null;
                    editedName = null;
                    playerName3 = null;
                    titleText = null;
                    statusText3 = null;
                    messageBox.setText(TextStrings.createdNotice);
                    break;
                case 133: {
                    int index = unnamed.Param.getInt(args, 0);
                    String cardText = unnamed.Param.getString(args, 1);
                    unnamed.TextLine[] cardLines = parseLines(cardText);
                    SpriteGroup card = new SpriteGroup(index, cardText, cardLines);

                    if (groupList == null) {
                        groupList = new Vector();
                    }

                    // Unlike event 126, this appends without checking for an existing index and
                    // does not touch buttonList.
                    groupList.addElement(card);
                    break;
                }
                case 134:
                    phaseCount = unnamed.Param.getInt(args, 0);
                    currentTitle = unnamed.Param.getString(args, 1);
                    backgroundImage4 = getBuildingIcon(phaseCount - 1);
                    buildTextElements();
                    needsRedraw = false;
                    break;
                case 136: {
                    int unitId = unnamed.Param.getInt(args, 0);

                    if (unnamed.Param.getBoolean(args, 1)) {
                        // The unit is removed only if present. The repeat timer restarts either
                        // way when argument 1 is true.
                        if (findSideItem(unitId) != null) {
                            removeSideItem(unitId);
                        }

                        lastInputTime = System.currentTimeMillis();
                        repeatCount = 0;
                        repeatFlag = 1;
                    }

                    needsRedraw = false;
                    break;
                }
                case 138:
                    // On success both coordinates are stored and the two background packs are
                    // loaded before screen 38 opens; on failure only needsRedraw is cleared.
                    if (unnamed.Param.getBoolean(args, 0)) {
                        posX = unnamed.Param.getInt(args, 1);
                        posY = unnamed.Param.getInt(args, 2);
                        loadBuildingBackPak(posX);
                        loadBuildingBackPartPak(posY);
                        needsRedraw = false;
                        refreshScreen(38);
                        break;
                    }

                    needsRedraw = false;
                    break;
                case 140: {
                    int recordIndex = unnamed.Param.getInt(args, 0);
                    int state = unnamed.Param.getInt(args, 1);
                    int beastIndex = unnamed.Param.getInt(args, 2);
                    int additionalInfo = unnamed.Param.getInt(args, 3);
                    boolean last = unnamed.Param.getBoolean(args, 4);

                    // A row is kept when either value is positive. The image is loaded only for a
                    // positive beast index, so a row with only the extra value has no image.
                    if ((beastIndex > 0) || (additionalInfo > 0)) {
                        ImagePosition data = new ImagePosition(this, recordIndex, state,
                                beastIndex, additionalInfo);

                        if (beastIndex > 0) {
                            data.image = getBeastIcon(beastIndex - 1);
                        }

                        achievementItems.addElement(data);

                        if (selectedRow == 0) {
                            selectedRow = 1;
                        }
                    }

                    if (last) {
                        needsRedraw = false;
                    }

                    break;
                }
                case 142: {
                    // Starts a new session: the hit queue is cleared first so no stale Slot2 from
                    // a previous round is replayed.
                    pendingActions2.removeAllElements();
                    loadingState = 0;
                    menuTime = unnamed.Param.getLong(args, 0);
                    fromTime = System.currentTimeMillis();
                    currentRoomIndex = unnamed.Param.getInt(args, 1);
                    boolean keepFriends = unnamed.Param.getBoolean(args, 2);

                    loadBattleGuiSprites();
                    loadSelecterBattlePak();
                    loadBattleBackPak(currentRoomIndex);
                    loadSuperPunchPak();
                    loadPunchPak();
                    loadBot();

                    animFrame = 0;
                    gameState.stop();

                    // A missing list is always created; an existing one is kept only when argument
                    // 2 asks for it.
                    if (friendList2 == null) {
                        friendList2 = new Vector();
                    } else if (!keepFriends) {
                        friendList2 = new Vector();
                    }

                    currentUnit = new unnamed.RateLimiter();
                    currentUnit.reset(new StringBuffer().append(playerName)
                            .append("[").append(balance).append("]").toString());

                    // The menu is rebuilt with exactly two options, ids 25 and 26, each padded
                    // with one space on both sides.
                    animation.clear();
                    animation.addItem(25,
                            new StringBuffer().append(" ").append(TextStrings.battleOptionLeft)
                                    .append(" ").toString());
                    animation.addItem(26,
                            new StringBuffer().append(" ").append(TextStrings.battleOptionRight)
                                    .append(" ").toString());
                    // Phase 1 and draw stage 0 start the round's drawing from the beginning.
                    phase = 1;
                    drawStage = 0;
                    drawMode = 1;
                    break;
                }
                case 144: {
                    int mapKind = unnamed.Param.getInt(args, 0);

                    // Closes the map only if the event names the kind that is open.
                    if ((activeMap != null) && (mapKind == activeMap.kind)) {
                        resetToMenu(1);
                    }

                    break;
                }
                case 146: {
                    int mapKind = unnamed.Param.getInt(args, 0);

                    if ((activeMap != null) && (mapKind == activeMap.kind)) {
                        cursorFrame = 0;
                        // Argument 1 is read but not used.
                        unnamed.Param.getInt(args, 1);
                        int row = unnamed.Param.getInt(args, 2);
                        boolean hit = unnamed.Param.getBoolean(args, 3);
                        int slot = 0;

                        // slot and opened are read only for a hit, and default to 0 and false
                        // otherwise.
                        if (hit && unnamed.Param.hasKey(args, 4)) {
                            slot = unnamed.Param.getInt(args, 4);
                        }

                        boolean opened = false;

                        if (hit && unnamed.Param.hasKey(args, 5)) {
                            opened = unnamed.Param.getBoolean(args, 5);
                        }

                        Slot2 pendingAction = new Slot2(this, row, hit, slot, opened);

                        // Outside phase 3 hits play in order. With an empty queue the new hit
                        // starts at once. Otherwise it is appended and the oldest is started
                        // instead, so with A queued and B arriving, A plays and B waits. In phase
                        // 3 every hit is only queued.
                        if (phase != 3) {
                            if (pendingActions2.size() == 0) {
                                startHitEffect(true, pendingAction.row,
                                        pendingAction.active, pendingAction.col,
                                        pendingAction.visible);
                                return;
                            }

                            pendingActions2.addElement(pendingAction);
                            Slot2 nextAction = (Slot2) pendingActions2.elementAt(0);
                            pendingActions2.removeElementAt(0);
                            startHitEffect(true, nextAction.row,
                                    nextAction.active, nextAction.col,
                                    nextAction.visible);
                            return;
                        }

                        pendingActions2.addElement(pendingAction);
                    }

                    break;
                }
                case 149: {
                    int target = unnamed.Param.getInt(args, 0);

                    // Only a reply for pendingTarget reloads the page and returns to screen 8 with
                    // menu entry 1 selected.
                    if (target == pendingTarget) {
                        reloadCurrentPage();
                        animation.selectById(1);
                        refreshScreen(8);
                        needsRedraw = false;
                    }

                    break;
                }
                case 152: {
                    int calledCount = unnamed.Param.getInt(args, 0);

                    // A count of 0 or less leaves the previous date and duration texts unchanged
                    // but still clears needsRedraw.
                    if (calledCount > 0) {
                        long since = unnamed.Param.getLong(args, 1);
                        long duration = unnamed.Param.getLong(args, 2);

                        if (unnamed.Param.hasKey(args, 3)) {
                            bonusAmount = unnamed.Param.getInt(args, 3);
                        } else {
                            bonusAmount = 0;
                        }

                        if (unnamed.Param.hasKey(args, 4)) {
                            bonusTimes = unnamed.Param.getInt(args, 4);
                        } else {
                            bonusTimes = 0;
                        }

                        dateText = formatDate(since, false, true);
                        targetName = formatDuration(duration);
                    }

                    needsRedraw = false;
                    break;
                }
                case 153: {
                    long now = System.currentTimeMillis();
                    short buffId = unnamed.Param.getShort(args, 0);
                    int startMinute = unnamed.Param.getInt(args, 1);
                    int endMinute = unnamed.Param.getInt(args, 2);
                    long duration = unnamed.Param.getLong(args, 3);
                    int percent = 0;
                    int agilityBonus = 0;
                    int luckBonus = 0;

                    if (unnamed.Param.hasKey(args, 4)) {
                        percent = unnamed.Param.getInt(args, 4);
                    }

                    if (unnamed.Param.hasKey(args, 6)) {
                        agilityBonus = unnamed.Param.getInt(args, 6);
                    }

                    if (unnamed.Param.hasKey(args, 7)) {
                        luckBonus = unnamed.Param.getInt(args, 7);
                    }

                    int iconId = 0;

                    if (unnamed.Param.hasKey(args, 8)) {
                        iconId = unnamed.Param.getInt(args, 8);
                    }

                    int itemStatus = 0;

                    if (unnamed.Param.hasKey(args, 9)) {
                        itemStatus = unnamed.Param.getInt(args, 9);
                    }

                    // The Short wrapper is the key into buffTable, so equal buff ids map to one
                    // entry.
                    Short buffKey = new Short(buffId);

                    // A positive duration adds or replaces the buff. Its end time is now plus
                    // duration in the same units as System.currentTimeMillis; for example,
                    // duration 60000 ends one minute of milliseconds later.
                    if (duration > 0L) {
                        Image bonusImage = null;

                        // Icon ids are 1-based, and 0 means no image.
                        if (iconId > 0) {
                            bonusImage = getBonusIcon(iconId - 1);
                        }

                        Placement placement = new Placement(this, buffId, iconId,
                                now, now + duration, startMinute, endMinute,
                                percent, agilityBonus, luckBonus, itemStatus);
                        placement.image = bonusImage;

                        if (buffTable.containsKey(buffKey)) {
                            buffTable.remove(buffKey);
                            buffTable.put(buffKey, placement);
                        } else {
                            buffTable.put(buffKey, placement);
                        }

                        // Removes any previous Placement with this id before insert, so buffList
                        // holds at most one entry per buff.
                        for (int i = 0; i < buffList.size(); i++) {
                            Placement other = (Placement) buffList.elementAt(i);

                            if (other.rank == buffId) {
                                buffList.removeElementAt(i);
                                break;
                            }
                        }

                        buffList.insertSorted(placement);

                        // Argument 5, when present, is shown with style 19 before updateBonuses
                        // recomputes the totals.
                        if (unnamed.Param.hasKey(args, 5)) {
                            String bonusMessage = unnamed.Param.getString(args, 5);
                            messageBox.setText(bonusMessage, 19);
                        }

                        updateBonuses();
                        return;
                    }

                    // A duration of 0 or less removes the buff from both structures and returns
                    // once the list entry is gone.
                    buffTable.remove(buffKey);

                    for (int i = 0; i < buffList.size(); i++) {
                        Placement other = (Placement) buffList.elementAt(i);

                        if (other.rank == buffId) {
                            buffList.removeElementAt(i);
                            return;
                        }
                    }

                    break;
                }
                case 154:
                    menuTime = unnamed.Param.getLong(args, 0);
                    currentRoomIndex = unnamed.Param.getInt(args, 1);
                    loadBattleBackPak(currentRoomIndex);
                    loadBattleGuiSprites();
                    loadWatchGuiPak();
                    currentUnit = new unnamed.RateLimiter();
                    animator3 = new unnamed.RateLimiter();
                    currentUnit.reset(new StringBuffer().append(playerName).append("[")
                            .append(balance).append("]").toString());
                    // fromTime is taken after the packs are loaded, so load time is not counted.
                    fromTime = System.currentTimeMillis();
                    // messageLines starts empty for the new session; event 156 appends to it.
                    messageLines = null;
                    messageLines = new Vector();
                    refreshScreen(43);
                    needsRedraw = false;
                    break;
                case 155:
                    chapterId = unnamed.Param.getInt(args, 0);
                    chapterSize = unnamed.Param.getInt(args, 1);
                    updateChapter();
                    break;
                case 156: {
                    String trieText = unnamed.Param.getString(args, 0);
                    unnamed.Param.getBoolean(args, 1);
                    // Wrap width is the view width minus three layout regions and a 4-pixel
                    // margin. For example, 240 - 20 - 20 - 16 - 4 gives 180.
                    int rightTitle = Clock.viewWidth - layout.getRegionWidth(0)
                            - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 4;
                    unnamed.TrieNode trieNode = new unnamed.TrieNode();
                    // Markup is expanded into trieNode first, then the text is split on newlines,
                    // and each line becomes one block wrapped to that width.
                    trieText = expandMarkup(trieNode, trieText);
                    String[] lines = StringUtil.split(trieText, "\n", true);

                    for (int lineIndex = 0; lineIndex < lines.length; lineIndex++) {
                        messageLines.addElement(unnamed.TextLayout.createBlock(lines[lineIndex],
                                rightTitle, trieNode, 0, false));
                    }

                    break;
                }
                case 157:
                    playerName = unnamed.Param.getString(args, 0);
                    break;
                case 158: {
                    int friendId = unnamed.Param.getInt(args, 0);
                    String friendName = unnamed.Param.getString(args, 1);

                    // Renames only the first friend with a matching id; unknown ids are ignored.
                    if (friendList.size() > 0) {
                        for (int i = 0; i < friendList.size(); i++) {
                            FriendEntry friend = (FriendEntry) friendList.elementAt(i);

                            if (friend.spriteId == friendId) {
                                friend.label = friendName;
                                return;
                            }
                        }
                    }

                    break;
                }
                case 160: {
                    int result = unnamed.Param.getInt(args, 0);
                    String warnMsg = null;

                    // A non-zero result only shows a message, which is null when key 1 is missing.
                    // Result 0 opens a sale with the token from argument 2, empties carriedItems
                    // and adds menu entry 29.
                    if (result != 0) {
                        if (unnamed.Param.hasKey(args, 1)) {
                            warnMsg = unnamed.Param.getString(args, 1);
                        }

                        messageBox.setText(warnMsg);
                    } else {
                        replyToken = unnamed.Param.getLong(args, 2);
                        awaitingReply = true;
                        allowBuyMore = true;
                        carriedItems.removeAllElements();
                        messageBox.setText(TextStrings.saleOpened);

                        MenuItem item = new MenuItem(29, labelFor(29));
                        dialogPrompts.addElement(item);
                        animation.addItem(item.id, item.name);
                    }

                    needsRedraw = false;
                    break;
                }
                case 163: {
                    // Result code 0 clears the amount input (value, footer and text). Any other
                    // code keeps the input, but the message is shown in both cases.
                    boolean updateCodeMoney = unnamed.Param.getInt(args, 0) == 0;
                    String moneyIncr = unnamed.Param.getString(args, 1);

                    if (updateCodeMoney) {
                        amount = 0;
                        footerValue = 0;
                        amountText = "";
                    }

                    messageBox.setText(moneyIncr);
                    needsRedraw = false;
                    break;
                }
                case 165: {
                    if (unnamed.Param.getBoolean(args, 0)) {
                        needsRedraw = false;
                        return;
                    }

                    String entryName = unnamed.Param.getString(args, 1);
                    String dateString = formatDate(unnamed.Param.getLong(args, 2), false, true);
                    StringUtil entry = new StringUtil(this, entryName, dateString);
                    entryList.addElement(entry);

                    if (selectedRow == 0) {
                        selectedRow = 1;
                    }

                    break;
                }
                case 166: {
                    int memberId = unnamed.Param.getInt(args, 0);
                    String memberName = unnamed.Param.getString(args, 1);
                    short level = unnamed.Param.getShort(args, 2);

                    // Argument 3 chooses between upsert and removal. Rank defaults to 1 when
                    // argument 6 is missing. The sale state is refreshed only while a sale is open
                    // and activeList exists.
                    if (unnamed.Param.getBoolean(args, 3)) {
                        byte kind = unnamed.Param.getByte(args, 4);
                        boolean flag = unnamed.Param.getBoolean(args, 5);
                        byte rank = 1;

                        if (unnamed.Param.hasKey(args, 6)) {
                            rank = unnamed.Param.getByte(args, 6);
                        }

                        boolean hasTitle = unnamed.Param.getBoolean(args, 7);
                        boolean selling = unnamed.Param.getBoolean(args, 8);
                        upsertMember(memberId, memberName, level, kind, flag, rank, selling, hasTitle, activeList);

                        if (awaitingReply && activeList != null) {
                            refreshPlaceholders();
                        }

                        return;
                    }

                    // Removal is followed by refreshPlaceholders so the shown count matches.
                    removeMemberById(memberId);
                    refreshPlaceholders();
                    break;
                }
                case 168: {
                    int result = unnamed.Param.getInt(args, 0);
                    String warnMsg = null;

                    if (result != 0 && unnamed.Param.hasKey(args, 1)) {
                        warnMsg = unnamed.Param.getString(args, 1);
                    }

                    // Only failures show a message; success just clears needsRedraw.
                    if (result != 0) {
                        messageBox.setText(warnMsg);
                    }

                    needsRedraw = false;
                    break;
                }
                case 169: {
                    long token = unnamed.Param.getLong(args, 0);
                    String text = unnamed.Param.getString(args, 1);
                    boolean present = false;

                    // Ensures a single menu entry 29. The menu row itself is added only when the
                    // menu is visible, but the prompt is stored either way.
                    for (int i = 0; i < dialogPrompts.size(); i++) {
                        MenuItem item = (MenuItem) dialogPrompts.elementAt(i);

                        if (item.id == 29) {
                            present = true;
                            break;
                        }
                    }

                    if (!present) {
                        MenuItem item = new MenuItem(29, labelFor(29));
                        dialogPrompts.addElement(item);

                        if (isMenuVisible()) {
                            animation.addItem(item.id, item.name);
                        }
                    }

                    addSaleEntry(token, text);
                    break;
                }
                case 170: {
                    long token = unnamed.Param.getLong(args, 0);

                    // Only the open sale's own token closes it. The list is emptied, the flags
                    // cleared, and entry 29 removed; if the menu still shows 29, the current
                    // selection is re-applied and the event ends there.
                    if (awaitingReply && token == replyToken) {
                        activeList.removeAllElements();
                        awaitingReply = false;
                        allowBuyMore = false;
                        replyToken = 0L;

                        for (int i = 0; i < dialogPrompts.size(); i++) {
                            MenuItem item = (MenuItem) dialogPrompts.elementAt(i);

                            if (item.id == 29) {
                                dialogPrompts.removeElementAt(i);

                                if (animation.removeItem(29)) {
                                    handleMenuCommand(animation.getSelectedId());
                                    return;
                                }
                            }
                        }
                    }

                    break;
                }
                case 172: {
                    long token = unnamed.Param.getLong(args, 0);
                    int result = unnamed.Param.getInt(args, 1);
                    String warnMsg = null;

                    if (result != 0 && unnamed.Param.hasKey(args, 2)) {
                        warnMsg = unnamed.Param.getString(args, 2);
                    }

                    // Result 0 opens a sale with this token. In mode 44 the menu is rebuilt with
                    // two fixed buttons, and the cancel button's label depends on allowBuyMore.
                    if (result == 0) {
                        awaitingReply = true;
                        allowBuyMore = false;
                        replyToken = token;
                        carriedItems.removeAllElements();

                        if (mode == 44) {
                            viewMode = 0;
                            menuBuilder.clear();
                            menuBuilder.add(extraToggleT);
                            menuBuilder.add(detailButton);

                            if (allowBuyMore) {
                                menuBuilder.add(acceptButton2);
                                cancelButton3.label = TextStrings.stopSaleLabel;
                                menuBuilder.add(cancelButton3);
                            } else {
                                cancelButton3.label = TextStrings.backLabel;
                                menuBuilder.add(cancelButton3);
                            }

                            menuBuilder.select(0);
                            // Row 1 when the list has entries, otherwise 0.
                            selectedRow = activeList.size() > 0 ? 1 : 0;
                        }
                    } else {
                        // A positive failure code also drops that sale entry. A message is then
                        // shown only while carried items remain, while an empty carry list removes
                        // menu entry 29 instead.
                        if (result > 0) {
                            removeSaleEntry(token);
                        }

                        if (carriedItems.size() != 0) {
                            if (warnMsg != null) {
                                messageBox.setText(warnMsg);
                            }
                        } else {
                            for (int i = 0; i < dialogPrompts.size(); i++) {
                                MenuItem item = (MenuItem) dialogPrompts.elementAt(i);

                                if (item.id == 29) {
                                    dialogPrompts.removeElementAt(i);

                                    if (animation.removeItem(29)) {
                                        handleMenuCommand(animation.getSelectedId());
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    needsRedraw = false;
                    break;
                }
                case 175:
                    // Key 9 marks a reply with no member. Otherwise the member is upserted into
                    // alertList, with argument 3 never read, and row 1 is selected when the list
                    // is non-empty.
                    if (!unnamed.Param.hasKey(args, 9)) {
                        int memberId = unnamed.Param.getInt(args, 0);
                        String memberName = unnamed.Param.getString(args, 1);
                        short level = unnamed.Param.getShort(args, 2);
                        byte kind = unnamed.Param.getByte(args, 4);
                        boolean flag = unnamed.Param.getBoolean(args, 5);
                        byte rank = 1;

                        if (unnamed.Param.hasKey(args, 6)) {
                            rank = unnamed.Param.getByte(args, 6);
                        }

                        boolean hasTitle = unnamed.Param.getBoolean(args, 7);
                        upsertMember(memberId, memberName, level, kind, flag, rank,
                                unnamed.Param.getBoolean(args, 8), hasTitle, alertList);
                        selectedRow = alertList.size() > 0 ? 1 : 0;
                        break;
                    }

                    needsRedraw = false;
                    break;
                case 177:
                    // Same handling as event 175, also writing to alertList.
                    if (!unnamed.Param.hasKey(args, 9)) {
                        int memberId = unnamed.Param.getInt(args, 0);
                        String memberName = unnamed.Param.getString(args, 1);
                        short level = unnamed.Param.getShort(args, 2);
                        byte kind = unnamed.Param.getByte(args, 4);
                        boolean flag = unnamed.Param.getBoolean(args, 5);
                        byte rank = 1;

                        if (unnamed.Param.hasKey(args, 6)) {
                            rank = unnamed.Param.getByte(args, 6);
                        }

                        boolean hasTitle = unnamed.Param.getBoolean(args, 7);
                        upsertMember(memberId, memberName, level, kind, flag, rank,
                                unnamed.Param.getBoolean(args, 8), hasTitle, alertList);
                        selectedRow = alertList.size() > 0 ? 1 : 0;
                        break;
                    }

                    needsRedraw = false;
                    break;
                case 179:
                    // Removes the entry by token. When nothing is carried any more, menu entry 29
                    // goes away as well.
                    removeSaleEntry(unnamed.Param.getLong(args, 0));

                    if (carriedItems.size() == 0) {
                        for (int i = 0; i < dialogPrompts.size(); i++) {
                            MenuItem item = (MenuItem) dialogPrompts.elementAt(i);

                            if (item.id == 29) {
                                dialogPrompts.removeElementAt(i);

                                if (animation.removeItem(29)) {
                                    handleMenuCommand(animation.getSelectedId());
                                    return;
                                }
                            }
                        }
                    }

                    break;
                case 181:
                    currentRoomIndex = unnamed.Param.getInt(args, 0);
                    loadBattleBackPak(currentRoomIndex);
                    break;
                case 183:
                    // With key 0, armorList is reconciled. Without it, the list is cleared, phase
                    // returns to 0, and any buyItems are reported.
                    if (unnamed.Param.hasKey(args, 0)) {
                        Hashtable[] weaponValues = unnamed.Param.getHashtableArray(args, 0);

                        for (int indexA = 0; indexA < armorList.size(); indexA++) {
                            InventoryItem item = (InventoryItem) armorList.elementAt(indexA);
                            boolean exists = false;

                            for (int indexB = 0; indexB < weaponValues.length; indexB++) {
                                InventoryItem updated = new InventoryItem(weaponValues[indexB]);

                                if (updated.itemType == item.itemType) {
                                    exists = true;
                                    item.multiplier = updated.multiplier;
                                    item.attackPower = updated.attackPower;
                                    item.defense = updated.defense;
                                    break;
                                }
                            }

                            // A missing item is removed, and the 1-based selection moves up when
                            // it was below the removed index. For example, 3 items with row 3
                            // selected and index 1 removed gives row 2. The selection never drops
                            // below 1 unless the list becomes empty. indexA-- makes the loop
                            // revisit the element that shifted into this slot.
                            if (!exists) {
                                if (selectedRow > indexA) {
                                    selectedRow--;
                                }

                                if (selectedRow <= 0) {
                                    selectedRow = 1;
                                }

                                armorList.removeElementAt(indexA);

                                if (armorList.size() == 0) {
                                    selectedRow = 0;
                                }

                                indexA--;
                            }
                        }

                        if (unnamed.Param.hasKey(args, 1)) {
                            String successMsg = unnamed.Param.getString(args, 1);
                            messageBox.setText(successMsg);
                        }

                        needsRedraw = false;
                        break;
                    }

                    armorList.removeAllElements();
                    phase = 0;
                    needsRedraw = false;

                    if ((buyItems == null) || (buyItems.size() == 0)) {
                        resetMenuState();
                    } else {
                        // Lists each returned item as an EXT tag with its type ids, followed by
                        // name, multiplier and suffix, separated by commas. The markup is expanded
                        // before display with style 25.
                        StringBuffer buffer1 = new StringBuffer(new StringBuffer()
                                .append(TextStrings.returnedItemsHeader).append("\n").toString());

                        for (int itemIndex = 0; itemIndex < buyItems.size(); itemIndex++) {
                            InventoryItem item = (InventoryItem) buyItems.elementAt(itemIndex);

                            if (itemIndex != 0) {
                                buffer1.append(", ");
                            }

                            buffer1.append("<EXT ITEMID=");
                            buffer1.append(item.itemType);
                            buffer1.append(" ITEMTYPE=");
                            buffer1.append(item.category);
                            buffer1.append(" INTYPE=");
                            buffer1.append(item.quantity);
                            buffer1.append(" /> ");
                            buffer1.append(item.name);
                            buffer1.append(' ');
                            buffer1.append(item.multiplier);
                            buffer1.append(TextStrings.itemSuffix);
                        }

                        String dialogText = buffer1.toString();
                        unnamed.TrieNode node1 = new unnamed.TrieNode();
                        dialogText = expandMarkup(node1, dialogText);
                        messageBox.setText(dialogText, 25, node1);
                    }

                    break;
                case 184: {
                    int friendId = unnamed.Param.getInt(args, 0);
                    int countKey = unnamed.Param.getInt(args, 1);
                    int countValue = unnamed.Param.getInt(args, 2);

                    if (friendList.size() > 0) {
                        // Per-friend counts keyed by Integer. A value of 0 or less deletes the
                        // key, and a positive value stores it, creating the table on first use.
                        Integer key = new Integer(countKey);

                        for (int i = 0; i < friendList.size(); i++) {
                            FriendEntry friend = (FriendEntry) friendList.elementAt(i);

                            if (friend.spriteId == friendId) {
                                if (countValue <= 0) {
                                    if (friend.attributes != null && friend.attributes.containsKey(key)) {
                                        friend.attributes.remove(key);
                                    }
                                } else {
                                    if (friend.attributes == null) {
                                        friend.attributes = new Hashtable();
                                    }

                                    friend.attributes.put(key, new Integer(countValue));
                                }

                                // An emptied table is set back to null, so a friend with no counts
                                // holds null rather than an empty Hashtable.
                                if (friend.attributes.size() == 0) {
                                    friend.attributes = null;
                                    return;
                                }

                                break;
                            }
                        }
                    }

                    break;
                }
                case 186: {
                    gridCols = unnamed.Param.getInt(args, 0);
                    columnCount = unnamed.Param.getInt(args, 1);
                    int backpakId = unnamed.Param.getInt(args, 2);

                    // A backpack id of 0 or less keeps the previous spot and pack.
                    if (backpakId > 0) {
                        fishingSpot = backpakId;
                        loadHuntingBackPak(backpakId);
                    }

                    needsRedraw = false;
                    break;
                }
                case 187:
                    if (!fishingDone) {
                        boolean markAll = false;
                        boolean purge = false;

                        if (unnamed.Param.hasKey(args, 0)) {
                            markAll = unnamed.Param.getBoolean(args, 0);
                        }

                        if (unnamed.Param.hasKey(args, 1)) {
                            purge = unnamed.Param.getBoolean(args, 1);
                        }

                        // markAll flags every prey as stale before updates, so that only the prey
                        // reported in this and later events survive a purge.
                        if (markAll && cacheList.size() != 0) {
                            for (int i = 0; i < cacheList.size(); i++) {
                                Prey prey = (Prey) cacheList.elementAt(i);
                                prey.stale = true;
                            }
                        }

                        if (unnamed.Param.hasKey(args, 2)) {
                            int preyId = unnamed.Param.getInt(args, 2);
                            int x = unnamed.Param.getInt(args, 3);
                            int y = unnamed.Param.getInt(args, 4);
                            int iconId = unnamed.Param.getInt(args, 5);
                            boolean moving = false;

                            if (unnamed.Param.hasKey(args, 6)) {
                                moving = unnamed.Param.getBoolean(args, 6);
                            }

                            boolean found = false;

                            // A known id is refreshed in place and marked fresh. An unknown id is
                            // appended, with its image cached under the icon id and count
                            // defaulting to 1.
                            for (int i = 0; i < cacheList.size(); i++) {
                                Prey prey = (Prey) cacheList.elementAt(i);

                                if (prey.id == preyId) {
                                    prey.stale = false;
                                    prey.x = x;
                                    prey.y = y;
                                    prey.moving = moving;
                                    found = true;
                                    break;
                                }
                            }

                            if (!found) {
                                Integer key = new Integer(iconId);
                                Image image;

                                if (!imageCache2.containsKey(key) && (image = getBeastIcon(iconId - 1)) != null) {
                                    imageCache2.put(key, image);
                                }

                                String label = null;
                                int count = 1;

                                if (unnamed.Param.hasKey(args, 7)) {
                                    label = unnamed.Param.getString(args, 7);
                                }

                                if (unnamed.Param.hasKey(args, 8)) {
                                    count = unnamed.Param.getInt(args, 8);
                                }

                                Prey prey = new Prey(preyId, x, y, iconId, label, count);
                                prey.moving = moving;
                                cacheList.addElement(prey);
                            }

                            // In mode 46 the first prey selects row 1.
                            if (mode == 46 && selectedRow == 0 && cacheList.size() != 0) {
                                selectedRow = 1;
                            }
                        }

                        // Purging removes stale prey and moves the 1-based selection up when the
                        // removed row was above it. For example, with row 3 selected and the first
                        // prey stale, the selection becomes 2. Afterwards the selection is clamped
                        // to the list size, or set to 1 when it was 0 and prey remain.
                        if (purge && cacheList.size() != 0) {
                            for (int i = 0; i < cacheList.size(); i++) {
                                Prey prey = (Prey) cacheList.elementAt(i);

                                if (prey.stale) {
                                    if (selectedRow > i + 1) {
                                        selectedRow--;
                                    }

                                    cacheList.removeElementAt(i);
                                    i--;
                                }
                            }

                            if (selectedRow == 0) {
                                if (cacheList.size() != 0) {
                                    selectedRow = 1;
                                    return;
                                }

                                break;
                            }

                            if (selectedRow > cacheList.size()) {
                                selectedRow = cacheList.size();
                            }
                        }

                        break;
                    }

                    return;
                case 191: {
                    int beastId = unnamed.Param.getInt(args, 0);

                    // Same loading as event 121, but it opens list page 47 and also passes
                    // gridCols and columnCount as the page size.
                    if (beastId > 0) {
                        int newGold = unnamed.Param.getInt(args, 1);
                        this.hostId = unnamed.Param.getInt(args, 2);
                        hostSide = this.hostId;
                        int currentHp = unnamed.Param.getInt(args, 3);
                        int maxHp = unnamed.Param.getInt(args, 4);
                        unnamed.Param.getInt(args, 5);
                        unnamed.Param.getInt(args, 6);
                        String screenName = unnamed.Param.getString(args, 7);

                        if (unnamed.Param.hasKey(args, 8)) {
                            hostSide = unnamed.Param.getInt(args, 8);
                        }

                        avatarBackId = 0;
                        avatarSkinId = 0;
                        avatarHairId = 0;
                        actionDelay = 0;
                        avatarCheekId = 0;
                        avatarEyesId = 0;
                        avatarLipsId = 0;
                        avatarNoseId = 0;
                        altSprite = null;
                        breastplateAlt = null;
                        bodyButton = null;
                        cheekButton = null;
                        bootArmorAlt = null;
                        eyesButton = null;
                        armedArmorAlt = null;
                        earringLayer = null;
                        bracerLayer = null;
                        bookSprite = null;
                        activeScreenName = screenName;
                        loadBeast(beastId);
                        animFrame = 0;
                        enemyCurrentHp = currentHp;
                        enemyMaxHp = maxHp;
                        gold = newGold;
                        countB = beastId;

                        // Beasts 1 and 2 load slots 7 and 8 exactly as in event 121.
                        if (beastId == 1) {
                            loadEquipment(7, true, 1, true, true, 0);
                            loadEquipment(8, true, 1, true, true, 0);
                        } else if (beastId == 2) {
                            loadEquipment(7, true, 2, true, true, 0);
                            loadEquipment(8, true, 2, true, true, 0);
                        }

                        Vector params = new Vector(2);
                        params.addElement(new unnamed.StringPair("chatReceiverID",
                                new StringBuffer().append("").append(commandCode2).toString()));
                        params.addElement(new unnamed.StringPair("SelectedItem",
                                new StringBuffer().append("").append(selectedRow).toString()));
                        params.addElement(new unnamed.StringPair("huntingWidth",
                                new StringBuffer().append("").append(gridCols).toString()));
                        params.addElement(new unnamed.StringPair("huntingHeight",
                                new StringBuffer().append("").append(columnCount).toString()));
                        needsRedraw = false;
                        showListPage(47, params);
                        return;
                    }

                    needsRedraw = false;
                    break;
                }
                case 192:
                    gridHeight = unnamed.Param.getInt(args, 0);
                    attack = unnamed.Param.getInt(args, 1);
                    break;
                case 194: {
                    int result = unnamed.Param.getInt(args, 0);
                    int storedId = unnamed.Param.getInt(args, 1);

                    // Result 0 removes the stored item if present and restarts the repeat timer.
                    if (result == 0) {
                        if (findRightById(storedId) != null) {
                            removeRight(storedId);
                        }

                        lastInputTime = System.currentTimeMillis();
                        repeatCount = 0;
                        repeatFlag = 1;
                    }

                    needsRedraw = false;
                    break;
                }
                case 196: {
                    int[] removedList = unnamed.Param.getIntArray(args, 0);
                    String[] removetList = unnamed.Param.getStringArray(args, 1);
                    int[] groupIds = unnamed.Param.getIntArray(args, 2);
                    int[] cityIds = unnamed.Param.getIntArray(args, 3);
                    int[] halfTypeValues3 = unnamed.Param.getIntArray(args, 4);
                    int[] halfTypeValues2 = unnamed.Param.getIntArray(args, 5);
                    int[] partIndexs = unnamed.Param.getIntArray(args, 6);

                    // Resets the editor: the composed images are dropped, the five option buttons
                    // deselected, and every part page returned to its first entry before the
                    // server's choices are applied.
                    composedImage = null;
                    backgroundImage5 = null;
                    acceptButton.selected = false;
                    backButton.selected = false;
                    chestItem.selected = false;
                    backItem.selected = false;
                    menuItem120.selected = false;
                    selectedRow = 0;
                    listIndex = 0;
                    animationFrame = 0;
                    lastInputTime = System.currentTimeMillis();
                    repeatCount = 0;
                    repeatFlag = 1;
                    // selectedRow is first zeroed and then set to 1 below, so the editor always
                    // opens on row 1.
                    avatarGender = 7;
                    selectedRow = 1;
                    pageOne = 1;

                    // groupIndex2 starts at 1 when flagW is set and at 3 otherwise; it selects the
                    // face layer set loaded below.
                    if (flagW) {
                        groupIndex2 = 1;
                    } else {
                        groupIndex2 = 3;
                    }

                    bodyIndex = 1;
                    cheekboneIndex = 1;
                    pageThree = 1;
                    pageFour = 1;
                    pageFive = 1;
                    pageSix = 1;
                    pageSeven = 1;
                    pair6Current = 1;
                    pair7Current = 1;
                    pageEight = 1;
                    pageNine = 1;
                    listIndex2 = 0;
                    listSize = 0;
                    loadAvatarParts();

                    Hashtable ids2 = new Hashtable();
                    Hashtable htIdss = new Hashtable();

                    // Each part name from argument 1 sets the group id of the matching editor
                    // field; names that are not listed set no field.
                    for (int i = 0; i < removedList.length; i++) {
                        if (removetList[i].equals("back")) {
                            backColor = groupIds[i];
                        } else if (removetList[i].equals("skin")) {
                            maxGroupIndex = groupIds[i];
                        } else if (removetList[i].equals("hair")) {
                            hairColorIndex = groupIds[i];
                        } else if (removetList[i].equals("body")) {
                            bodyColorIndex = groupIds[i];
                        } else if (removetList[i].equals("cheekbone")) {
                            cheekbonePart = groupIds[i];
                        } else if (removetList[i].equals("forehead")) {
                            foreheadPart = groupIds[i];
                        } else if (removetList[i].equals("eyes")) {
                            eyesPart = groupIds[i];
                        } else if (removetList[i].equals("lips")) {
                            lipsPart = groupIds[i];
                        } else if (removetList[i].equals("nose")) {
                            maxPageSeven = groupIds[i];
                        } else if (removetList[i].equals("eyebrows")) {
                            eyebrowsPart = groupIds[i];
                        } else if (removetList[i].equals("hairstyle")) {
                            hairstylePart = groupIds[i];
                        }

                        if (!ids2.containsKey(removetList[i])) {
                            ids2.put(new Integer(removedList[i]), removetList[i]);
                        }

                        if (!htIdss.containsKey(removetList[i])) {
                            htIdss.put(removetList[i], new Integer(removedList[i]));
                        }
                    }

                    // group id -> city id -> value -> list of part indexes
                    Hashtable sels = new Hashtable();

                    // Entries with the same three keys collect in one Vector in arrival order. For
                    // example, two entries sharing city, halfTypeValues3 and halfTypeValues2 give
                    // a two-element list of part indexes.
                    for (int i = 0; i < cityIds.length; i++) {
                        Hashtable sel;

                        if (!sels.containsKey(new Integer(cityIds[i]))) {
                            sel = new Hashtable();
                            sels.put(new Integer(cityIds[i]), sel);
                        } else {
                            sel = (Hashtable) sels.get(new Integer(cityIds[i]));
                        }

                        Hashtable detailSel;

                        if (!sel.containsKey(new Integer(halfTypeValues3[i]))) {
                            detailSel = new Hashtable();
                            sel.put(new Integer(halfTypeValues3[i]), detailSel);
                        } else {
                            detailSel = (Hashtable) sel.get(new Integer(halfTypeValues3[i]));
                        }

                        Vector htValues;

                        if (!detailSel.containsKey(new Integer(halfTypeValues2[i]))) {
                            htValues = new Vector();
                            detailSel.put(new Integer(halfTypeValues2[i]), htValues);
                        } else {
                            htValues = (Vector) detailSel.get(new Integer(halfTypeValues2[i]));
                        }

                        htValues.addElement(new Integer(partIndexs[i]));
                    }

                    Enumeration e = sels.keys();

                    while (e.hasMoreElements()) {
                        String title = (String) ids2.get((Integer) e.nextElement());
                        title.equals("cheekbone");
                    }

                    baseImage = loadAvatarBack(pageOne);

                    // Sets the list size from the hair-bottom entries for the current page, when
                    // that page exists.
                    if (hairBottomItems != null && hairBottomItems.containsKey(new Integer(pageNine))) {
                        listEntries = (Vector) hairBottomItems.get(new Integer(pageNine));

                        if (listEntries != null) {
                            listSize = listEntries.size();
                        }
                    }

                    // The sub-index limits for the current page come from the jaw and ear tables
                    // when those tables hold that page.
                    if ((jawPartsById != null) && (jawPartsById.size() != 0)
                            && jawPartsById.containsKey(new Integer(pageThree))) {
                        maxSubIndex = ((Integer) jawPartsById.get(new Integer(pageThree))).intValue();
                    }

                    if ((earPartsById != null) && (earPartsById.size() != 0)
                            && earPartsById.containsKey(new Integer(pageThree))) {
                        maxSubIndexB = ((Integer) earPartsById.get(new Integer(pageThree))).intValue();
                    }

                    // Every layer is loaded before renderComposite, which combines them; hairstyle
                    // also takes the forehead page.
                    pageTwoItem = loadBodyPart(groupIndex2, flagV, cheekboneIndex);
                    pageThreeItem = loadCheekbone(groupIndex2, flagV, pageThree);
                    subItem = loadJaw(groupIndex2, flagV, pageThree, pair6Current);
                    subItemB = loadEars(groupIndex2, flagV, pageThree, pair7Current);
                    pageFourItem = loadForehead(groupIndex2, flagV, pageFour);
                    pageFiveItem = loadEyes(groupIndex2, flagV, pageFive);
                    pageSixItem = loadLips(groupIndex2, flagV, pageSix);
                    pageSevenItem = loadNose(groupIndex2, flagV, pageSeven);
                    pageEightItem = loadEyebrows(bodyIndex, flagV, pageEight);
                    pageNineItem = loadHairTail(bodyIndex, flagV, pageFour, pageNine);
                    composedImage = renderComposite();
                    needsRedraw = false;
                    break;
                }
                case 199: {
                    int buildingType = unnamed.Param.getInt(args, 0);

                    // Ignored unless the reply is for pendingTarget. How the payload is read then
                    // depends on mainState.
                    if (buildingType == pendingTarget) {
                        if (mainState == 15) {
                            cachedBitmaps.clear();
                            Hashtable[] buildingItems = (Hashtable[]) unnamed.Param.getValue(args, 1);

                            // Stores argument 2 of each entry under its argument 0; argument 1 is
                            // read and not used.
                            for (int i = 0; i < buildingItems.length; i++) {
                                int itemKey = unnamed.Param.getInt(buildingItems[i], 0);
                                unnamed.Param.getInt(buildingItems[i], 1);
                                int itemValue = unnamed.Param.getInt(buildingItems[i], 2);
                                cachedBitmaps.put(new Integer(itemKey), new Integer(itemValue));
                            }

                            needsRedraw = false;
                            return;
                        }

                        if (mainState == 9) {
                            Hashtable[] foodItems = (Hashtable[]) unnamed.Param.getValue(args, 1);
                            eventList.removeAllElements();

                            for (int i = 0; i < foodItems.length; i++) {
                                InventoryItem item = new InventoryItem(foodItems[i]);
                                item.weight = ((Integer) unnamed.Param.getValue(foodItems[i], 7)).intValue();
                                item.rarity = ((Integer) unnamed.Param.getValue(foodItems[i], 8)).intValue();
                                item.icon = getFoodIcon(item.quantity - 1);
                                eventList.addElement(item);

                                if (i == 0) {
                                    selectedRow = 1;
                                }
                            }

                            needsRedraw = false;
                            return;
                        }

                        if (mainState == 14) {
                            byte itemParamType = unnamed.Param.getByte(args, 1);

                            // Format 0 carries full item tables. Format 1 carries only slot ids
                            // and rarities for items already known through findSlotById: unknown
                            // ids and rarity 0 are skipped, and the first name seen for each item
                            // type is kept.
                            if (itemParamType == 0) {
                                Hashtable[] itemTables = (Hashtable[]) unnamed.Param.getValue(args, 2);
                                eventList.removeAllElements();

                                for (int i = 0; i < itemTables.length; i++) {
                                    InventoryItem item = new InventoryItem(itemTables[i]);
                                    item.rarity = ((Integer) unnamed.Param.getValue(itemTables[i], 8)).intValue();
                                    item.icon = getIconByType(item.category, item.quantity - 1);
                                    eventList.addElement(item);

                                    if (i == 0) {
                                        selectedRow = 1;
                                    }
                                }
                            } else if (itemParamType == 1) {
                                int[] slotIds = unnamed.Param.getIntArray(args, 2);
                                int[] slotRarities = unnamed.Param.getIntArray(args, 3);
                                String[] slotName = null;

                                if (unnamed.Param.hasKey(args, 4)) {
                                    slotName = unnamed.Param.getStringArray(args, 4);

                                    if (itemNames == null) {
                                        itemNames = new Hashtable();
                                    } else {
                                        itemNames.clear();
                                    }
                                }

                                for (int i = 0; i < slotIds.length; i++) {
                                    InventoryItem item = findSlotById(slotIds[i]);

                                    if (item != null) {
                                        item.rarity = slotRarities[i];

                                        if (item.rarity != 0) {
                                            if (item.icon == null) {
                                                item.icon = getIconByType(item.category, item.quantity - 1);
                                            }

                                            eventList.addElement(item);

                                            // Row 1 is selected only if the first slot id was
                                            // kept; if it was skipped, the selection is left
                                            // unchanged.
                                            if (i == 0) {
                                                selectedRow = 1;
                                            }

                                            if (slotName != null && itemNames != null) {
                                                Integer integer = new Integer(item.itemType);

                                                if (!itemNames.containsKey(integer)) {
                                                    itemNames.put(integer, slotName[i]);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            needsRedraw = false;
                        }
                    }

                    break;
                }
                case 201: {
                    boolean upgraded = unnamed.Param.getBoolean(args, 0);

                    // Handled only in main state 15. A successful upgrade adopts currentItemId as
                    // the default, swaps the accessory layer to buttonCancel, and zeroes the
                    // displayed money.
                    if (mainState == 15) {
                        if (upgraded) {
                            defaultId = currentItemId;
                            accessoryLayer = buttonCancel;
                            moneyBalance = 0;
                            setValue("MONEYBTN", moneyBalance);
                        }

                        if (unnamed.Param.hasKey(args, 1)) {
                            messageBox.setText(unnamed.Param.getString(args, 1));
                        }

                        needsRedraw = false;
                    }

                    break;
                }
                case 203:
                    craftResult = unnamed.Param.getShort(args, 0);
                    crafting = false;

                    // A non-zero craft result only calls markDirty. Result 0 reloads the page and
                    // returns to screen 8 with menu entry 1 selected.
                    if (craftResult != 0) {
                        markDirty();
                        return;
                    }

                    reloadCurrentPage();
                    animation.selectById(1);
                    refreshScreen(8);
                    needsRedraw = false;
                    break;
                case 205:
                    // An inactive session rebuilds the layout and opens screen 50 before the
                    // building data is read. An active one rebuilds the action menu on screen 8
                    // and ignores the arguments.
                    if (!active) {
                        initLayout(true);
                        refreshScreen(50);
                        phaseCount = unnamed.Param.getInt(args, 0);
                        currentTitle = unnamed.Param.getString(args, 1);
                        backgroundImage4 = getBuildingIcon(phaseCount - 1);
                        buildTextElements();
                    } else {
                        buildActionMenu();
                        refreshScreen(8);
                    }

                    needsRedraw = false;
                    break;
                case 207: {
                    String msg = unnamed.Param.getString(args, 0);
                    messageBox.setText(msg);
                    needsRedraw = false;
                    break;
                }
                case 209: {
                    int offerId = unnamed.Param.getInt(args, 0);
                    int result = unnamed.Param.getInt(args, 1);
                    String msg = unnamed.Param.getString(args, 2);

                    // The message is shown only when it is non-null and not empty.
                    if (msg != null && !msg.equals("")) {
                        messageBox.setText(msg);
                    }

                    if (result == 0) {
                        Offer selected = null;

                        // Checks the selected offer first, the common case. A full scan runs only
                        // when that row does not hold offerId, and only the first match is marked
                        // accepted.
                        if (selectedRow > 0 && selectedRow <= entries2.size()) {
                            selected = (Offer) entries2.elementAt(selectedRow - 1);

                            if (selected.kind == offerId) {
                                selected.unread = false;
                            } else {
                                selected = null;
                            }
                        }

                        if (selected == null) {
                            for (int i = 0; i < entries2.size(); i++) {
                                Offer offer = (Offer) entries2.elementAt(i);

                                if (offer.kind == offerId) {
                                    offer.unread = false;
                                    break;
                                }
                            }
                        }
                    }

                    needsRedraw = false;
                    break;
                }
                case 212: {
                    int entryId = unnamed.Param.getInt(args, 0);

                    // Id 0 adds nothing. This event never clears needsRedraw.
                    if (entryId != 0) {
                        String entryName = unnamed.Param.getString(args, 1);
                        short level = unnamed.Param.getShort(args, 2);
                        itemList.updateEntry(entryId, entryName, level);
                    }

                    return;
                }
                // Unlisted codes are ignored without any change.
                default:
                    return;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Clears what an earlier battle left behind before event 89 starts a new one: the queued turn,
     * the tracked opponent, the chosen move and elixir, and the elixirs offered last time (event 89
     * refills cityList right after).
     */
    private void resetBattle() {
        activeQuestId = 0;
        turnRow = 0;
        pendingRow = 0;
        pendingCol = 0;
        activeSprite = null;
        cursorFrame = 0;
        focusPage = null;
        cityList.removeAllElements();
    }

    /**
     * Event 155 names the chapter: the building (chapterId) and its type (chapterSize) that
     * resetAndShow and loadCurrentChapter open as the stage once the battle or timed view is over.
     * Those read the pair as currentStageId and currentStageType.
     */
    private void updateChapter() {
        currentStageId = chapterId;
        currentStageType = chapterSize;
    }
}
