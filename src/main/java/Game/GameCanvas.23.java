/*
 * Drives a large menu-driven game screen. GameCanvas keeps the selections, lists and menu options
 * of many sub-views, and handleAction turns a numeric command into changes of that state. Most
 * commands read the row picked in one of the Vector lists through selectedRow, which is 1-based
 * with 0 meaning nothing is picked. They store an id or code in chosenId, commandCode2, modeOption
 * or confirmed2, then call refresh with a step number, often right after markDirty. Other commands
 * show a prompt through messageBox with a number tied to it, or rebuild the option list in
 * menuBuilder. Changing view resets listIndex, animationFrame, lastInputTime, repeatCount and
 * repeatFlag together, so the next view starts with fresh scroll and key-repeat state.
 */
package Game;

import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;

/**
 * One object serves as the menu item, the event listener and the command listener, so every
 * command path in handleAction reads and writes the same set of fields below; a change to a shared
 * field such as selectedRow or chosenId affects every view that uses it.
 */
public final class GameCanvas extends unnamed.MenuItem2 implements unnamed.EventListener, CommandListener {
    private Font titleFont;
    private Font textFont;
    private int pageIndex;
    /**
     * Compared against maxCount before a public message form is opened and against maxCount2
     * before a private message form is opened; when it is lower, only a notice naming the required
     * value is shown.
     */
    private int balance;
    private String playerName2;
    private String playerName3;
    private String titleText;
    private String statusText3;
    private int pageIndex2;
    /**
     * Upper bound in the capacity check of command 12: a purchase is offered only while
     * itemList2.size() - cursorPos is below this value.
     */
    private int bonusCount;
    private int capacity;
    /**
     * Subtracted from the size of itemList2 in the capacity check of command 12, so these entries
     * are not counted toward the bonusCount limit.
     */
    private int cursorPos;
    private int choiceIndex;
    /**
     * Entry that a later confirmation acts on; commands 14, 15, 28 and 121 set it, and most of
     * them also set choiceIndex to 1 before showing the prompt.
     */
    private InventoryItem activeSlot;
    private boolean active;
    private int bonusTimes;
    private int bonusIncome;
    private int bonus;
    private int bonusDefense;
    /**
     * Menu host whose entries, selected, offset and current fields are read here; current is the
     * entry that many message and mode commands target when mode is not 27.
     */
    private MenuHost itemList;
    /**
     * When above zero, menuItem117 is appended to every tab menu built in commands 9, 10, 11, 117
     * and 118, and command 78 may also mark menuItem119 as selected.
     */
    private int extraSlots;
    /**
     * Together with viewMode, picks which list command 66 reads in mode 44; command 103 also
     * requires it along with canSend.
     */
    private boolean awaitingReply;
    private boolean canSend;
    private unnamed.FrameSprite animator;
    private unnamed.FrameSprite accessoryLayer;
    /**
     * Cleared together with elapsedB by command 1 before a new body is loaded.
     */
    private long elapsedA;
    private long elapsedB;
    /**
     * Passed with defaultMode to loadBody; command 1 sets it to true and defaultMode to 1.
     */
    private boolean isMale;
    private int defaultMode;
    private int maxRows;
    private int cursorX;
    private int cancelCode;
    private int fadeStep;
    private int[] femaleHairIndexes;
    private int currentItemId;
    private int currentItemIndex;
    private int barWidth;
    /**
     * Rows of tab 1. Command 12 also scans this list for an entry with the same category and
     * quantity before it offers a purchase.
     */
    private Vector itemList2;
    /**
     * List read by the tier and value prompts of commands 14 and 15, indexed by selectedRow - 1.
     */
    private Vector activeSlots;
    /**
     * Rows of tab 2, read by command 29 and, for the inactive-effect check, by command 121.
     */
    private Vector garrisonList;
    /**
     * Rows of tab 3. Commands 28 and 29 read it, and command 71 stores its selected entry in
     * colPage.
     */
    private Vector activeMonsters;
    /**
     * Rows of tab 5. Its size also decides whether command 78 marks menuItem119 as selected.
     */
    private Vector blockedItems;
    /**
     * Rows of tab 4, read only by the detail view of command 29.
     */
    private Vector leftList;
    private int arenaState;
    private int altSwordX;
    private int animFrame;
    private int avatarSkinId;
    /**
     * Used only to bound selectedRow in command 20 before that command calls refresh(120).
     */
    private Vector chatRooms;
    /**
     * List menu of the screen: commands select entries by id, change the text of entry 9 and
     * remove entry 29, and command 105 re-dispatches whatever id ends up selected.
     */
    private unnamed.ListMenu animation;
    /**
     * Supplies region widths and heights that commands 84 and 127 subtract from the view size to
     * place a message box or a clip rectangle.
     */
    unnamed.TileSet layout;
    private int pageCount;
    /**
     * Rows of DataCodec entries; commands 16 and 17 copy the selected one into activeMap before
     * they act on it.
     */
    private Vector entries4;
    /**
     * Start of the 30-second wait of command 21; the wait is skipped entirely while active is
     * true.
     */
    private long lastRefreshTime;
    /**
     * Checkable PakEntry rows: commands 80 to 83 set or clear selected, the bulk forms skip locked
     * rows, and command 84 counts the selected ones.
     */
    private Vector entries5;
    /**
     * Second checkable PakEntry list with the same rules as entries5 (commands 90 to 94); here a
     * non-zero count only leads to a confirmation prompt.
     */
    private Vector banItems;
    /**
     * Number of entries checked in entries5 when command 84 starts; the progress text it shows
     * begins at 0 of this number.
     */
    private int maxSelect;
    /**
     * Starting text of a message form; it is empty except in command 8, where it is set to the
     * target name followed by a comma and a space.
     */
    private String inputText;
    /**
     * Id handed to the next step of the flow that set it. It may be a member id, a channel, a
     * target id, an author id, or the fixed values 0, 1 or 2 of the clear commands 99 and 100.
     */
    private int chosenId;
    /**
     * Value chosen by commands 36 to 45, 89 and 109 before they call refresh(107); those commands
     * differ only in this number.
     */
    private int modeOption;
    /**
     * Builds the option menu of the current view; every rebuild clears it first, and most end with
     * selectFirst(0).
     */
    private ItemList2 menuBuilder;
    private MenuOption backButton;
    private MenuOption menuItem98;
    private MenuOption menuItem45;
    private MenuOption labelPeriod1;
    private MenuOption labelPeriod5;
    private MenuOption labelPeriod15;
    private MenuOption labelPeriod30;
    private MenuOption labelRate1;
    private MenuOption labelRate3;
    private MenuOption labelRate12;
    private MenuOption labelRate24;
    private MenuOption menuItem36;
    private MenuOption menuItem89;
    private MenuOption menuItem109;
    private MenuOption equipOption;
    private MenuOption equipSlot;
    private MenuOption filterButton;
    private MenuOption buyOption;
    private MenuOption menuItem28;
    private MenuOption menuItem29;
    private MenuOption menuItem117;
    private MenuOption dismissOption;
    private MenuOption acceptButton;
    private MenuOption menuItem119;
    private MenuOption menuItem120;
    private MenuOption menuItem123;
    private MenuOption itemInfoButton;
    private MenuOption itemUseButton;
    private MenuOption equipItem;
    private MenuOption itemSortButton;
    private MenuOption itemFilterButton;
    private MenuOption dropItem;
    private MenuOption inspectItem;
    private MenuOption itemLockButton;
    private MenuOption deleteItem;
    private MenuOption itemBackButton;
    private MenuOption menuItem126;
    private MenuOption menuItem121;
    private MenuOption menuItem70;
    private MenuOption chestItem;
    private MenuOption backItem;
    private MenuOption menuItem66;
    private MenuOption menuItem107;
    private MenuOption menuItem108;
    /**
     * Screen mode that chooses where a target is read from: 27 uses activeItem or currentEntry, 25
     * uses entries2, 44 uses activeList or alertList, 29 uses dispatchList, and anything else uses
     * itemList.current.
     */
    private int mode;
    private int menuIndex;
    private int tabIndex;
    /**
     * Category tested by InventoryItem.isUsableCategory at the start of command 12, which picks
     * between the purchase path and the refresh path.
     */
    private int levelIndex;
    private Vector eventList;
    private Vector inventoryList;
    private Vector listP;
    private Vector achievementItems;
    /**
     * ClothesItem rows; command 21 copies the id of the selected one into pageCount.
     */
    private Vector eventList2;
    /**
     * 1-based row in whichever list the current view shows; 0 means no row is picked, so nearly
     * every read uses elementAt(selectedRow - 1) behind a selectedRow > 0 test.
     */
    private int selectedRow;
    private int listIndex;
    private int animationFrame;
    private int repeatCount;
    private int repeatFlag;
    /**
     * Set to the current time, together with repeatCount = 0 and repeatFlag = 1, on every view
     * change and on each reorder step of commands 87 and 88.
     */
    private long lastInputTime;
    private Vector cityList;
    private Vector armorList;
    private int defaultZone;
    private Vector fleetUnits;
    /**
     * Remaining count shown in menu entry 9; command 55 lowers it by one each time a city pick is
     * accepted.
     */
    private int bonusCount2;
    /**
     * Allows one city pick in command 55, which clears it right away so a second pick is refused
     * until something sets it again.
     */
    private boolean bonusActive;
    private InventoryItem focusPage;
    private DataCodec activeMap;
    /**
     * Which tab list is shown: 1 itemList2, 2 garrisonList, 3 activeMonsters, 4 leftList, 5
     * blockedItems. The tab commands rebuild the menu only when this value changes.
     */
    private int currentTab;
    /**
     * Despite its name, this selects the sub-view in the branch of commands 23, 24, 27, 76 to 79,
     * 85, 86, 114 and 120; each of them runs only when the value differs from the one it would
     * set.
     */
    private int avatarGender;
    /**
     * Set to 1 by command 56 and to 2 by command 57; command 100 reads it to choose chosenId 1 or
     * 2.
     */
    private int actionMode;
    private InventoryItem colPage;
    private String bodyText;
    private int groupIndex;
    /**
     * SmsRequest rows read by commands 51, 52 and 97, each behind a full bounds check.
     */
    private Vector filteredList;
    private SmsRequest battleController;
    private int mailFilterMode;
    /**
     * Start of the 30-second wait of command 51. Math.abs is applied to the difference, so a time
     * in the future also counts toward the wait.
     */
    private long messageTime;
    /**
     * Only checked for null and length before command 51 or 52 goes on; the text shown by command
     * 52 comes from textLines at labelIndex.
     */
    private String[] labels;
    private String[] textLines;
    private String code;
    /**
     * Command 97 resets code and this field to empty strings, sets amount and footerValue to 0,
     * and builds labelThree from the request extra value.
     */
    private String amountText;
    private String labelThree;
    private int divisor;
    private int mailPageState;
    private int amount;
    private int footerValue;
    private Vector entries2;
    /**
     * 0 or 1, flipped by command 123. It decides whether command 33 takes the id or the targetId
     * of a ChatMessage.
     */
    private int altMode;
    private ChatMessage player;
    private int labelIndex;
    /**
     * Threshold on balance for the public message forms of commands 4, 7 and 8.
     */
    private int maxCount;
    /**
     * Threshold on balance for the private message forms of commands 35, 46 and 50.
     */
    private int maxCount2;
    /**
     * menuItem109 is added to the submenu of command 53 only when the entry offset is at most this
     * value.
     */
    private int balanceLimit;
    /**
     * Doubles as the cost shown in command 58; menus built by commands 56 and 57 include equipItem
     * only when it is not negative.
     */
    private int scrollLimit;
    /**
     * Preferred target in mode 27; when it is null, commands 53, 63, 98, 102 and 109 fall back to
     * currentEntry, while the other mode-27 commands do nothing.
     */
    private ExtendedEntry activeItem;
    private Widget currentEntry;
    private Vector activeList;
    private Vector carriedItems;
    private Vector alertList;
    /**
     * Code handed to the step started by refresh; the view switch commands set it to -1 or to
     * chosenId, and the filter commands to 0, 1 or 2.
     */
    private int commandCode2;
    private long selectedRowId;
    /**
     * Flag handed to refresh steps 52, 171 and 182; it separates the two forms of each of those
     * actions.
     */
    private boolean confirmed2;
    /**
     * Together with clipY, clipWidth and clipHeight, set by command 127 from the view size, the
     * row height of canvas2 and layout regions.
     */
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    private int contentHeight;
    private int scrollOffset;
    private int dragDelta;
    /**
     * Cleared by command 2 before its background thread starts; command 84 reads it to pick menu
     * entry 21 with screen 28, or entry 1 with screen 8.
     */
    private boolean isOnline;
    private Vector dispatchList;
    private Vector entryList;
    /**
     * Rows reordered by commands 87 and 88, which swap neighbouring entries and move selectedRow
     * with the moved entry.
     */
    private Vector actionList;
    /**
     * NamedId prompts; command 105 drops the one with id 29 once carriedItems is empty.
     */
    private Vector dialogPrompts;
    private String currentTitle;
    private Vector groupList;
    private unnamed.TextLine[] buttons;
    /**
     * Optional table keyed by Integer item type; command 128 prefers its text over the item
     * description.
     */
    private Hashtable itemNames;
    private int phase2;
    private Vector giftOptions;
    /**
     * 0 for the base list in mode 44, 2 and 3 for the two alertList views; command 46 reads
     * alertList when it is 2 or 3 and activeList otherwise.
     */
    private int viewMode;
    /**
     * LzmaReader rows; commands 115 and 116 pass the left field of the selected one through
     * commandCode2.
     */
    private Vector cacheList;
    private short actionType;
    /**
     * Clock of the screen. Its rowHeight, its engine.game lock and the static view size are all
     * read here.
     */
    private final Clock canvas2;
    /**
     * Shows every notice and confirmation; an optional second int goes along with the text, and a
     * TrieNode goes along when the text was built by expandMarkup.
     */
    unnamed.TextBox messageBox;

    // Runs the menu command with the given number; returns false when the command opened a submenu instead.
    private boolean handleAction(int action) {
        // Only command 53 sets this to false; every other command, including unknown numbers that
        // reach default, returns true.
        boolean result = true;
        switch (action) {
            case 1:
                // Starts a fresh body: timers, indexes and the accessory layer are cleared, and
                // the defaults are set before loadBody reads defaultMode and isMale, so the new
                // animator is built from them.
                elapsedA = 0L;
                elapsedB = 0L;
                menuIndex = 0;
                tabIndex = 0;
                currentItemIndex = 0;
                defaultMode = 1;
                isMale = true;
                accessoryLayer = null;
                animator = loadBody(defaultMode, isMale);
                refreshScreen(5);
                break;
            case 2:
                {
                    // An empty name stops the command here with a notice, so no thread is started.
                    if (playerName2.equals("")) {
                        messageBox.setText(TextStrings.nameRequired);
                        break;
                    }
                    // The dirty mark and isOnline = false are set before the thread starts, so
                    // RestartTask never sees the old online state.
                    markDirty();
                    isOnline = false;
                    Thread thread;
                    (thread = new Thread(new RestartTask(this))).start();
                    break;
                }
            case 3:
                activateSelected();
                break;
            case 4:
                // Example: with maxCount 10 and balance 9 the form is refused, and %N% in the
                // notice becomes "10"; with balance 10 the form opens.
                if (balance >= maxCount) {
                    chosenId = 0;
                    inputText = "";
                    // Form 5 with chosenId 0 is a message with no single target; command 7 uses
                    // form 6 with the id of the current entry, and both limit input to 200.
                    showImageChoice(5, TextStrings.newMessageTitle, inputText, TextStrings.okLabel, TextStrings.cancelLabel, TextStrings.giftsLabel, giftOptions, 200);
                    break;
                }
                messageBox.setText(StringUtil.replace(TextStrings.messageLevelRequired, "%N%", new StringBuffer().append("").append(maxCount).toString()));
                break;
            case 5:
                // Picks row 1 when the list has entries and 0 when it is empty, and resets offset
                // so the list is shown from its start.
                if (itemList.entries.size() > 0) {
                    itemList.selected = 1;
                } else {
                    itemList.selected = 0;
                }
                itemList.offset = 0;
                refreshScreen(10);
                break;
            case 7:
                if (itemList.current != null) {
                    if (balance >= maxCount) {
                        chosenId = itemList.current.spriteId;
                        inputText = "";
                        showImageChoice(6, new StringBuffer().append(TextStrings.messageToTitle).append(" ").append(itemList.current.label).toString(), inputText, TextStrings.okLabel, TextStrings.cancelLabel, TextStrings.giftsLabel, giftOptions, 200);
                        break;
                    }
                    messageBox.setText(StringUtil.replace(TextStrings.messageLevelRequired, "%N%", new StringBuffer().append("").append(maxCount).toString()));
                }
                break;
            case 8:
                if (itemList.current != null) {
                    if (balance >= maxCount) {
                        chosenId = 0;
                        inputText = new StringBuffer().append(itemList.current.label).append(", ").toString();
                        showImageChoice(5, TextStrings.newMessageTitle, inputText, TextStrings.okLabel, TextStrings.cancelLabel, TextStrings.giftsLabel, giftOptions, 200);
                        break;
                    }
                    messageBox.setText(StringUtil.replace(TextStrings.messageLevelRequired, "%N%", new StringBuffer().append("").append(maxCount).toString()));
                }
                break;
            case 9:
                // Rebuilds the menu only when tab 1 is not already shown, so pressing the same tab
                // again keeps the current row and scroll.
                if (currentTab != 1) {
                    menuBuilder.clear();
                    menuBuilder.addItem(buyOption);
                    menuBuilder.addItem(menuItem28);
                    menuBuilder.addItem(menuItem29);
                    menuBuilder.addItem(backButton);
                    menuBuilder.addItem(equipOption);
                    menuBuilder.addItem(equipSlot);
                    menuBuilder.addItem(filterButton);
                    menuBuilder.addItem(dismissOption);
                    if (extraSlots > 0) {
                        menuBuilder.addItem(menuItem117);
                    }
                    menuBuilder.selectFirst(0);
                    // The first row is picked only when the tab list is non-empty; otherwise 0
                    // keeps later elementAt calls behind their selectedRow > 0 tests.
                    selectedRow = itemList2.size() > 0 ? 1 : 0;
                    listIndex = 0;
                    animationFrame = 0;
                    lastInputTime = System.currentTimeMillis();
                    repeatCount = 0;
                    repeatFlag = 1;
                    currentTab = 1;
                }
                break;
            case 10:
                if (currentTab != 2) {
                    menuBuilder.clear();
                    menuBuilder.addItem(menuItem121);
                    menuBuilder.addItem(menuItem29);
                    menuBuilder.addItem(backButton);
                    menuBuilder.addItem(equipOption);
                    menuBuilder.addItem(equipSlot);
                    menuBuilder.addItem(filterButton);
                    menuBuilder.addItem(dismissOption);
                    if (extraSlots > 0) {
                        menuBuilder.addItem(menuItem117);
                    }
                    menuBuilder.selectFirst(0);
                    selectedRow = garrisonList.size() > 0 ? 1 : 0;
                    listIndex = 0;
                    animationFrame = 0;
                    lastInputTime = System.currentTimeMillis();
                    repeatCount = 0;
                    repeatFlag = 1;
                    currentTab = 2;
                }
                break;
            case 11:
                if (currentTab != 3) {
                    menuBuilder.clear();
                    menuBuilder.addItem(menuItem28);
                    menuBuilder.addItem(menuItem29);
                    menuBuilder.addItem(backButton);
                    menuBuilder.addItem(equipOption);
                    menuBuilder.addItem(equipSlot);
                    menuBuilder.addItem(filterButton);
                    menuBuilder.addItem(dismissOption);
                    if (extraSlots > 0) {
                        menuBuilder.addItem(menuItem117);
                    }
                    menuBuilder.selectFirst(0);
                    selectedRow = activeMonsters.size() > 0 ? 1 : 0;
                    listIndex = 0;
                    animationFrame = 0;
                    lastInputTime = System.currentTimeMillis();
                    repeatCount = 0;
                    repeatFlag = 1;
                    currentTab = 3;
                }
                break;
            case 12:
                // A usable category leads to the purchase check, which differs by actionType; any
                // other category goes to refresh(62) when actionType is 0 or 4, and to a notice
                // otherwise.
                if (InventoryItem.isUsableCategory(levelIndex)) {
                    if (actionType != 1) {
                        if (actionType == 0) {
                            InventoryItem item = (InventoryItem) eventList.elementAt(selectedRow - 1);
                            int found = 0;
                            for (int index = 0; index < itemList2.size(); index++) {
                                InventoryItem other;
                                // An item counts as already owned when an entry of itemList2 has
                                // the same category and quantity; the first match ends the scan.
                                if ((other = (InventoryItem) itemList2.elementAt(index)).category == item.category && other.quantity == item.quantity) {
                                    found = 1;
                                    break;
                                }
                            }
                            if (found != 0) {
                                messageBox.setText(StringUtil.replace(TextStrings.alreadyOwned, "%N%", item.name), 12);
                                break;
                            }
                            // Example: with 8 entries in itemList2, cursorPos 2 and bonusCount 10,
                            // 8 - 2 = 6 is below 10, so the purchase prompt is shown; with 12
                            // entries it is not, and the full-inventory notice appears.
                            if (itemList2.size() - cursorPos < bonusCount) {
                                String message;
                                // %N% becomes the item name and %T% an EXT tag carrying the
                                // rarity; expandMarkup fills node from that tag, and the returned
                                // text is shown together with node.
                                String markup = StringUtil.replace(message = StringUtil.replace(TextStrings.buyConfirm, "%N%", item.name), "%T%", new StringBuffer().append("<EXT MN=").append(item.rarity).append("/>").toString());
                                unnamed.TrieNode node = new unnamed.TrieNode();
                                String text = expandMarkup(node, markup);
                                messageBox.setText(text, 12, node);
                                break;
                            }
                            messageBox.setText(TextStrings.inventoryFull);
                            break;
                        }
                        messageBox.setText(TextStrings.notAllowed);
                        break;
                    }
                    InventoryItem item;
                    // With actionType 1 only item types 3 and 4 may be bought, and the duplicate
                    // scan runs after this type test.
                    if (((InventoryItem) (item = (InventoryItem) eventList.elementAt(selectedRow - 1))).itemType != 3 && item.itemType != 4) {
                        messageBox.setText(TextStrings.notAllowed);
                        break;
                    }
                    int found = 0;
                    for (int index = 0; index < itemList2.size(); index++) {
                        InventoryItem other;
                        if ((other = (InventoryItem) itemList2.elementAt(index)).category == item.category && other.quantity == item.quantity) {
                            found = 1;
                            break;
                        }
                    }
                    if (found == 0) {
                        String message;
                        String markup = StringUtil.replace(message = StringUtil.replace(TextStrings.buyConfirm, "%N%", item.name), "%T%", new StringBuffer().append("<EXT MN=").append(item.rarity).append("/>").toString());
                        unnamed.TrieNode node = new unnamed.TrieNode();
                        String text = expandMarkup(node, markup);
                        messageBox.setText(text, 12, node);
                        break;
                    }
                    messageBox.setText(StringUtil.replace(TextStrings.alreadyInList, "%N%", item.name));
                    break;
                }
                if (actionType == 0) {
                    refresh(62);
                    break;
                }
                if (actionType == 4) {
                    InventoryItem item;
                    // With actionType 4 the refresh runs only for item type 25; every other type
                    // gets the not-allowed notice.
                    if (((InventoryItem) (item = (InventoryItem) eventList.elementAt(selectedRow - 1))).itemType == 25) {
                        refresh(62);
                        break;
                    }
                    messageBox.setText(TextStrings.notAllowed);
                    break;
                }
                messageBox.setText(TextStrings.notAllowed);
                break;
            case 13:
                if (selectedRow > 0) {
                    InventoryItem item = (InventoryItem) eventList.elementAt(selectedRow - 1);
                    messageBox.setText(new StringBuffer().append(item.name).append("\n").append(item.description).toString());
                }
                break;
            case 14:
                if (selectedRow > 0) {
                    activeSlot = (InventoryItem) activeSlots.elementAt(selectedRow - 1);
                    choiceIndex = 1;
                    unnamed.TrieNode node = new unnamed.TrieNode();
                    // The tier value goes into an EXT MN tag on its own line, which expandMarkup
                    // turns into node content shown with the prompt.
                    String message = expandMarkup(node, new StringBuffer().append(TextStrings.tierPrompt).append("\n").append("<EXT MN=").append(activeSlot.tier).append("/>").toString());
                    messageBox.setText(message, 8, node);
                }
                break;
            case 15:
                if (selectedRow > 0) {
                    InventoryItem item = (InventoryItem) activeSlots.elementAt(selectedRow - 1);
                    activeSlot = item;
                    choiceIndex = 1;
                    unnamed.TrieNode node = new unnamed.TrieNode();
                    String message = expandMarkup(node, new StringBuffer().append(StringUtil.replace(TextStrings.valuePrompt, "%N%", item.name)).append("\n<EXT MN=").append(activeSlot.value).append("/>").toString());
                    messageBox.setText(message, 7, node);
                }
                break;
            case 16:
                if (entries4.size() > 0 && selectedRow > 0) {
                    activeMap = (DataCodec) entries4.elementAt(selectedRow - 1);
                    // While active is false the selected entry only sets the state from its count
                    // and kind; the building and refresh checks below run only while active is
                    // true.
                    if (!active) {
                        setState(activeMap.count, activeMap.kind);
                        break;
                    }
                    // Any count other than 5 is refused. actionType 0 shows the short notice,
                    // other types add a hint whose %N% becomes an EXT BLDID tag with the value 5.
                    if (activeMap.count != 5) {
                        if (actionType == 0) {
                            messageBox.setText(TextStrings.buildingRequired);
                            break;
                        }
                        String message = StringUtil.replace(new StringBuffer().append(TextStrings.buildingRequired).append(". ").append(TextStrings.buildingHint).toString(), "%N%", "<EXT BLDID=5 />");
                        unnamed.TrieNode node = new unnamed.TrieNode();
                        String text = expandMarkup(node, message);
                        messageBox.setText(text, node);
                        break;
                    }
                    markDirty();
                    refresh(42);
                }
                break;
            case 17:
                if (entries4.size() > 0 && selectedRow > 0) {
                    activeMap = (DataCodec) entries4.elementAt(selectedRow - 1);
                    markDirty();
                    refresh(206);
                }
                break;
            case 19:
                refresh(76);
                break;
            case 20:
                if (selectedRow > 0 && selectedRow <= chatRooms.size()) {
                    markDirty();
                    refresh(120);
                }
                break;
            case 21:
                {
                    // Example: 12,345 ms after lastRefreshTime the wait is (30000 - 12345 + 999) /
                    // 1000 = 18 seconds; adding 999 rounds up, so a wait of 17.655 s shows as 18,
                    // never as 0.
                    long elapsed = System.currentTimeMillis() - lastRefreshTime;
                    if (!active && elapsed <= 30000L) {
                        messageBox.setText(StringUtil.replace(TextStrings.waitSeconds, "%TIME%", new StringBuffer().append("").append((30000L - elapsed + 999L) / 1000L).toString()));
                        break;
                    }
                    markDirty();
                    // The id of the picked clothes entry is kept in pageCount before refresh(72).
                    pageCount = ((ClothesItem) eventList2.elementAt(selectedRow - 1)).id;
                    refresh(72);
                    break;
                }
            case 23:
                if (avatarGender != 1) {
                    // Fonts 2 and 3 are loaded from the battle GUI pak only when either one is
                    // missing, so repeated switches do not load it again.
                    if (!unnamed.BitmapFont.isLoaded(2) || !unnamed.BitmapFont.isLoaded(3)) {
                        loadBattleGuiPak();
                    }
                    // The four options are cleared before the view changes, so no option stays
                    // marked from the previous sub-view.
                    acceptButton.selected = false;
                    backButton.selected = false;
                    chestItem.selected = false;
                    backItem.selected = false;
                    lastInputTime = System.currentTimeMillis();
                    repeatCount = 0;
                    repeatFlag = 1;
                    avatarGender = 1;
                    // Unlike command 24, this switch only clears inventoryList and calls neither
                    // markDirty nor refresh.
                    inventoryList.removeAllElements();
                }
                break;
            case 24:
                if (avatarGender != 3) {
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
                    avatarGender = 3;
                    commandCode2 = 0;
                    markDirty();
                    inventoryList.removeAllElements();
                    refresh(27);
                }
                break;
            case 27:
                if (avatarGender != 4) {
                    acceptButton.selected = false;
                    backButton.selected = false;
                    chestItem.selected = false;
                    backItem.selected = false;
                    menuItem120.selected = false;
                    selectedRow = listP.size() > 0 ? 1 : 0;
                    listIndex = 0;
                    animationFrame = 0;
                    lastInputTime = System.currentTimeMillis();
                    repeatCount = 0;
                    repeatFlag = 1;
                    avatarGender = 4;
                    markDirty();
                    listP.removeAllElements();
                    commandCode2 = -1;
                    refresh(39);
                }
                break;
            case 28:
                if (selectedRow > 0) {
                    // Removal is offered for tabs 1, 3 and 5 only; on tab 1 it also needs
                    // actionType 0, and on tabs 2 and 4 nothing happens.
                    if (currentTab == 1) {
                        if (actionType == 0) {
                            InventoryItem item = (InventoryItem) itemList2.elementAt(selectedRow - 1);
                            activeSlot = item;
                            choiceIndex = 1;
                            messageBox.setText(StringUtil.replace(TextStrings.removeConfirm, "%N%", item.name), 6);
                            break;
                        }
                        messageBox.setText(TextStrings.notAllowedHere);
                        break;
                    }
                    if (currentTab == 3) {
                        InventoryItem item = (InventoryItem) activeMonsters.elementAt(selectedRow - 1);
                        activeSlot = item;
                        choiceIndex = 1;
                        messageBox.setText(StringUtil.replace(TextStrings.removeConfirm, "%N%", item.name), 6);
                        break;
                    }
                    if (currentTab == 5) {
                        InventoryItem item = (InventoryItem) blockedItems.elementAt(selectedRow - 1);
                        activeSlot = item;
                        choiceIndex = 1;
                        messageBox.setText(StringUtil.replace(TextStrings.removeConfirm, "%N%", item.name), 6);
                    }
                }
                break;
            case 29:
                if (selectedRow > 0) {
                    InventoryItem item = null;
                    // Maps the tab number to its list; an unknown tab leaves item null, so no
                    // detail is shown.
                    switch (currentTab) {
                        case 1:
                            item = (InventoryItem) itemList2.elementAt(selectedRow - 1);
                            break;
                        case 2:
                            item = (InventoryItem) garrisonList.elementAt(selectedRow - 1);
                            break;
                        case 3:
                            item = (InventoryItem) activeMonsters.elementAt(selectedRow - 1);
                            break;
                        case 4:
                            item = (InventoryItem) leftList.elementAt(selectedRow - 1);
                            break;
                        case 5:
                            item = (InventoryItem) blockedItems.elementAt(selectedRow - 1);
                            break;
                        default:
                            break;
                    }
                    if (item != null) {
                        messageBox.setText(new StringBuffer().append(item.name).append("\n").append(item.description).toString());
                    }
                }
                break;
            case 30:
                refreshScreen(19);
                break;
            case 31:
                if (fleetUnits.size() > 0 && selectedRow > 0 && selectedRow <= fleetUnits.size()) {
                    markDirty();
                    // The x of the picked sprite is stored as defaultZone before refresh(84).
                    defaultZone = ((unnamed.Sprite) fleetUnits.elementAt(selectedRow - 1)).x;
                    refresh(84);
                }
                break;
            case 32:
                groupIndex = 1;
                lastInputTime = System.currentTimeMillis();
                repeatCount = 0;
                repeatFlag = 1;
                refreshScreen(23);
                break;
            case 33:
                if (entries2.size() > 0 && selectedRow > 0 && selectedRow <= entries2.size()) {
                    markDirty();
                    ChatMessage choice = (ChatMessage) entries2.elementAt(selectedRow - 1);
                    player = choice;
                    // altMode 0 takes the message id, altMode 1 the target id; the whole message
                    // is also kept in player.
                    if (altMode == 0) {
                        chosenId = choice.kind;
                    } else {
                        chosenId = choice.startFrame;
                    }
                    refresh(48);
                }
                break;
            case 34:
                if (entries2.size() > 0 && selectedRow > 0 && selectedRow <= entries2.size()) {
                    chosenId = ((ChatMessage) entries2.elementAt(selectedRow - 1)).kind;
                    messageBox.setText(TextStrings.chatActionConfirm, 5);
                }
                break;
            case 35:
                if (itemList.current != null) {
                    if (balance >= maxCount2) {
                        chosenId = itemList.current.spriteId;
                        inputText = "";
                        showInputForm(7, new StringBuffer().append(TextStrings.privateMessageTitle).append(" ").append(itemList.current.label).toString(), inputText, TextStrings.okLabel, TextStrings.cancelLabel, 200, false);
                        break;
                    }
                    messageBox.setText(StringUtil.replace(TextStrings.privateLevelRequired, "%N%", new StringBuffer().append("").append(maxCount2).toString()));
                }
                break;
            case 36:
                // Commands 36 to 45, 89 and 109 share this shape: in mode 27 the target is
                // activeItem, otherwise itemList.current, and a missing target leaves chosenId and
                // modeOption unchanged.
                if (mode == 27) {
                    if (activeItem != null) {
                        chosenId = activeItem.spriteId;
                        modeOption = 0;
                        refresh(107);
                    }
                    break;
                }
                if (itemList.current != null) {
                    chosenId = itemList.current.spriteId;
                    modeOption = 0;
                    refresh(107);
                }
                break;
            case 37:
                if (mode == 27) {
                    if (activeItem != null) {
                        chosenId = activeItem.spriteId;
                        modeOption = 1;
                        refresh(107);
                    }
                    break;
                }
                if (itemList.current != null) {
                    chosenId = itemList.current.spriteId;
                    modeOption = 1;
                    refresh(107);
                }
                break;
            case 38:
                if (mode == 27) {
                    if (activeItem != null) {
                        chosenId = activeItem.spriteId;
                        modeOption = 5;
                        refresh(107);
                    }
                    break;
                }
                if (itemList.current != null) {
                    chosenId = itemList.current.spriteId;
                    modeOption = 5;
                    refresh(107);
                }
                break;
            case 39:
                if (mode == 27) {
                    if (activeItem != null) {
                        chosenId = activeItem.spriteId;
                        modeOption = 15;
                        refresh(107);
                    }
                    break;
                }
                if (itemList.current != null) {
                    chosenId = itemList.current.spriteId;
                    modeOption = 15;
                    refresh(107);
                }
                break;
            case 40:
                if (mode == 27) {
                    if (activeItem != null) {
                        chosenId = activeItem.spriteId;
                        modeOption = 30;
                        refresh(107);
                    }
                    break;
                }
                if (itemList.current != null) {
                    chosenId = itemList.current.spriteId;
                    modeOption = 30;
                    refresh(107);
                }
                break;
            case 41:
                if (mode == 27) {
                    if (activeItem != null) {
                        chosenId = activeItem.spriteId;
                        modeOption = 60;
                        refresh(107);
                    }
                    break;
                }
                if (itemList.current != null) {
                    chosenId = itemList.current.spriteId;
                    modeOption = 60;
                    refresh(107);
                }
                break;
            case 42:
                if (mode == 27) {
                    if (activeItem != null) {
                        chosenId = activeItem.spriteId;
                        modeOption = 180;
                        refresh(107);
                    }
                    break;
                }
                if (itemList.current != null) {
                    chosenId = itemList.current.spriteId;
                    modeOption = 180;
                    refresh(107);
                }
                break;
            case 43:
                if (mode == 27) {
                    if (activeItem != null) {
                        chosenId = activeItem.spriteId;
                        modeOption = 720;
                        refresh(107);
                    }
                    break;
                }
                if (itemList.current != null) {
                    chosenId = itemList.current.spriteId;
                    modeOption = 720;
                    refresh(107);
                }
                break;
            case 44:
                if (mode == 27) {
                    if (activeItem != null) {
                        chosenId = activeItem.spriteId;
                        modeOption = 1440;
                        refresh(107);
                    }
                    break;
                }
                if (itemList.current != null) {
                    chosenId = itemList.current.spriteId;
                    modeOption = 1440;
                    refresh(107);
                }
                break;
            case 45:
                if (mode == 27) {
                    if (activeItem != null) {
                        chosenId = activeItem.spriteId;
                        modeOption = -1;
                        refresh(107);
                    }
                    break;
                }
                if (itemList.current != null) {
                    chosenId = itemList.current.spriteId;
                    modeOption = -1;
                    refresh(107);
                }
                break;
            case 46:
                if (mode == 44) {
                    if (balance >= maxCount2) {
                        // In the alert views 2 and 3 the row comes from alertList, otherwise from
                        // activeList, and an out-of-range row opens nothing.
                        Vector list = viewMode != 2 && viewMode != 3 ? activeList : alertList;
                        if (selectedRow > 0 && list.size() > 0 && selectedRow <= list.size()) {
                            NamedItem named = (NamedItem) list.elementAt(selectedRow - 1);
                            chosenId = named.spriteId;
                            inputText = "";
                            showInputForm(7, new StringBuffer().append(TextStrings.privateMessageTitle).append(" ").append(named.label).toString(), inputText, TextStrings.okLabel, TextStrings.cancelLabel, 200, false);
                        }
                        break;
                    }
                    messageBox.setText(StringUtil.replace(TextStrings.privateLevelRequired, "%N%", new StringBuffer().append("").append(maxCount2).toString()));
                    break;
                }
                if (activeItem != null) {
                    if (balance >= maxCount2) {
                        chosenId = activeItem.spriteId;
                        inputText = "";
                        showInputForm(7, new StringBuffer().append(TextStrings.privateMessageTitle).append(" ").append(activeItem.label).toString(), inputText, TextStrings.okLabel, TextStrings.cancelLabel, 200, false);
                        break;
                    }
                    messageBox.setText(StringUtil.replace(TextStrings.privateLevelRequired, "%N%", new StringBuffer().append("").append(maxCount2).toString()));
                }
                break;
            case 47:
                // Commands 47 to 49 and 60 to 62 pair up: each sets commandCode2 to 1, 2 or 0 and
                // then calls refresh(18).
                commandCode2 = 1;
                refresh(18);
                break;
            case 48:
                commandCode2 = 2;
                refresh(18);
                break;
            case 49:
                commandCode2 = 0;
                refresh(18);
                break;
            case 50:
                if (entries2.size() > 0 && selectedRow > 0 && selectedRow <= entries2.size()) {
                    ChatMessage choice = (ChatMessage) entries2.elementAt(selectedRow - 1);
                    if (balance >= maxCount2) {
                        chosenId = choice.channel;
                        inputText = "";
                        showInputForm(7, new StringBuffer().append(TextStrings.privateMessageTitle).append(" ").append(choice.sender).toString(), inputText, TextStrings.okLabel, TextStrings.cancelLabel, 200, false);
                        break;
                    }
                    messageBox.setText(StringUtil.replace(TextStrings.privateLevelRequired, "%N%", new StringBuffer().append("").append(maxCount2).toString()));
                }
                break;
            case 51:
                {
                    long diff;
                    // Example: 12,500 ms after messageTime the notice says (30000 - 12500) / 1000
                    // = 17 seconds; this division drops the fraction, unlike the rounded-up wait
                    // of command 21.
                    if ((diff = Math.abs(messageTime - System.currentTimeMillis())) >= 30000L) {
                        // Beyond the row bounds, labels must exist and labelIndex must lie below
                        // its length before the request is taken.
                        if (filteredList.size() > 0 && selectedRow > 0 && selectedRow <= filteredList.size() && labels != null && labelIndex < labels.length) {
                            battleController = (SmsRequest) filteredList.elementAt(selectedRow - 1);
                            confirmed2 = true;
                            refresh(52);
                        }
                        break;
                    }
                    messageBox.setText(StringUtil.replace(TextStrings.retryWaitSeconds, "%N%", new StringBuffer().append("").append((30000L - diff) / 1000L).toString()));
                    break;
                }
            case 52:
                if (filteredList.size() > 0 && selectedRow > 0 && selectedRow <= filteredList.size()) {
                    battleController = (SmsRequest) filteredList.elementAt(selectedRow - 1);
                    // Kind 1 goes to refresh(52) with confirmed2 false, kind 2 shows a text line,
                    // kind 3 shows the request text and title, and any other kind does nothing.
                    if (battleController.kind == 1) {
                        confirmed2 = false;
                        refresh(52);
                        break;
                    }
                    if (battleController.kind == 2) {
                        if (labels != null && labelIndex < labels.length) {
                            String message = textLines[labelIndex];
                            messageBox.setText(message, 17);
                        }
                        break;
                    }
                    if (battleController.kind == 3) {
                        String message = new StringBuffer().append(battleController.text).append(": \n").append(battleController.title).toString();
                        messageBox.setText(message, 17);
                    }
                }
                break;
            case 53:
                {
                    // The menu is cleared before the null test, so with neither target it stays
                    // empty and the command still returns true.
                    menuBuilder.clear();
                    if (activeItem == null && currentEntry == null) {
                        break;
                    }
                    Widget entry;
                    // height 1 gives a short submenu; any other height adds the label and period
                    // entries and menuItem36, and both forms end with menuItem98.
                    if (((Widget) (entry = activeItem != null ? activeItem : currentEntry)).height == 1) {
                        menuBuilder.addItem(menuItem89);
                        if (entry.offset <= balanceLimit) {
                            menuBuilder.addItem(menuItem109);
                        }
                        menuBuilder.addItem(menuItem98);
                    } else {
                        menuBuilder.addItem(menuItem45);
                        menuBuilder.addItem(labelPeriod1);
                        menuBuilder.addItem(labelPeriod5);
                        menuBuilder.addItem(labelPeriod15);
                        menuBuilder.addItem(labelPeriod30);
                        menuBuilder.addItem(labelRate1);
                        menuBuilder.addItem(labelRate3);
                        menuBuilder.addItem(labelRate12);
                        menuBuilder.addItem(labelRate24);
                        menuBuilder.addItem(menuItem36);
                        if (entry.offset <= balanceLimit) {
                            menuBuilder.addItem(menuItem109);
                        }
                        menuBuilder.addItem(menuItem98);
                    }
                    menuBuilder.selectFirst(0);
                    result = false;
                    break;
                }
            case 54:
                if (inventoryList.size() > 0 && selectedRow > 0 && selectedRow <= inventoryList.size()) {
                    NoticeEntry notice = (NoticeEntry) inventoryList.elementAt(selectedRow - 1);
                    messageBox.setText(new StringBuffer().append(notice.author).append("\n").append(notice.stamp).append("\n\n").append(notice.text).toString());
                }
                break;
            case 55:
                // Example: with bonusCount2 3 an accepted pick stores the city, drops the count to
                // 2, leaves only menuItem126 in the menu and sets entry 9 to " " + remaining label
                // + "(2) ".
                if (bonusActive && cityList.size() > 0 && selectedRow > 0 && selectedRow <= cityList.size()) {
                    focusPage = (InventoryItem) cityList.elementAt(selectedRow - 1);
                    bonusActive = false;
                    bonusCount2--;
                    menuBuilder.clear();
                    menuBuilder.addItem(menuItem126);
                    animation.updateItemText(9, new StringBuffer().append(" ").append(TextStrings.remainingLabel).append("(").append(bonusCount2).append(") ").toString());
                }
                break;
            case 56:
                // Commands 56 and 57 build almost the same menu; 56 adds itemLockButton and
                // itemUseButton with actionMode 1 and code 1, and 57 adds inspectItem and
                // itemInfoButton with actionMode 2 and code 2.
                dispatchList.removeAllElements();
                menuBuilder.clear();
                if (scrollLimit >= 0) {
                    menuBuilder.addItem(equipItem);
                }
                menuBuilder.addItem(itemSortButton);
                menuBuilder.addItem(itemFilterButton);
                menuBuilder.addItem(dropItem);
                menuBuilder.addItem(itemLockButton);
                menuBuilder.addItem(deleteItem);
                menuBuilder.addItem(backButton);
                menuBuilder.addItem(itemUseButton);
                menuBuilder.addItem(itemBackButton);
                listIndex = 0;
                animationFrame = 0;
                lastInputTime = System.currentTimeMillis();
                repeatCount = 0;
                repeatFlag = 1;
                // Row 1 is picked when entries2 has entries, although the dispatch list is cleared
                // just above.
                selectedRow = entries2.size() == 0 ? 0 : 1;
                actionMode = 1;
                markDirty();
                commandCode2 = 1;
                refresh(77);
                break;
            case 57:
                dispatchList.removeAllElements();
                menuBuilder.clear();
                if (scrollLimit >= 0) {
                    menuBuilder.addItem(equipItem);
                }
                menuBuilder.addItem(itemSortButton);
                menuBuilder.addItem(itemFilterButton);
                menuBuilder.addItem(dropItem);
                menuBuilder.addItem(inspectItem);
                menuBuilder.addItem(deleteItem);
                menuBuilder.addItem(backButton);
                menuBuilder.addItem(itemInfoButton);
                menuBuilder.addItem(itemBackButton);
                listIndex = 0;
                animationFrame = 0;
                lastInputTime = System.currentTimeMillis();
                repeatCount = 0;
                repeatFlag = 1;
                selectedRow = entries2.size() == 0 ? 0 : 1;
                actionMode = 2;
                markDirty();
                commandCode2 = 2;
                refresh(77);
                break;
            case 58:
                {
                    LabeledEntry note;
                    // Only an entry with a non-null, non-empty label gets the cost prompt.
                    if (dispatchList.size() > 0 && selectedRow > 0 && selectedRow <= dispatchList.size() && ((note = (LabeledEntry) dispatchList.elementAt(selectedRow - 1)).label != null && !note.label.equals(""))) {
                        unnamed.TrieNode node = new unnamed.TrieNode();
                        // The cost tag uses scrollLimit, and %N% in the send prompt becomes the
                        // entry name.
                        String message = expandMarkup(node, new StringBuffer().append(TextStrings.costPrefix).append("<EXT MN=").append(scrollLimit).append("/>").append("\n").append(StringUtil.replace(TextStrings.sendToPrompt, "%N%", ((Widget) note).label)).toString());
                        messageBox.setText(message, 9, node);
                    }
                    break;
                }
            case 59:
                if (dispatchList.size() > 0 && selectedRow > 0 && selectedRow <= dispatchList.size()) {
                    LabeledEntry note = (LabeledEntry) dispatchList.elementAt(selectedRow - 1);
                    // Opens a phone-number input of form 9 titled with the entry name, prefilled
                    // with its label and limited to 15 characters.
                    showPhoneInput(9, ((Widget) note).label, note.label, TextStrings.okLabel, TextStrings.cancelLabel, 15, false);
                }
                break;
            case 60:
                commandCode2 = 1;
                refresh(18);
                break;
            case 61:
                commandCode2 = 2;
                refresh(18);
                break;
            case 62:
                commandCode2 = 0;
                refresh(18);
                break;
            case 63:
                {
                    // Commands 63 and 98 differ only in their page numbers (30 and 108, or 45 and
                    // 164); both send chatReceiverID and SelectedItem pairs.
                    entryList.removeAllElements();
                    Vector params = new Vector(2);
                    if (mode == 27) {
                        Widget entry;
                        if ((entry = activeItem != null ? activeItem : currentEntry) != null) {
                            chosenId = entry.spriteId;
                            params.addElement(new unnamed.StringPair("chatReceiverID", new StringBuffer().append("").append(chosenId).toString()));
                            // In mode 27 SelectedItem carries selectedRow, while the other branch
                            // sends itemList.selected; with no target the list page opens with an
                            // empty parameter list.
                            params.addElement(new unnamed.StringPair("SelectedItem", new StringBuffer().append("").append(selectedRow).toString()));
                        }
                    } else if (itemList.current != null) {
                        chosenId = itemList.current.spriteId;
                        params.addElement(new unnamed.StringPair("chatReceiverID", new StringBuffer().append("").append(chosenId).toString()));
                        params.addElement(new unnamed.StringPair("SelectedItem", new StringBuffer().append("").append(itemList.selected).toString()));
                    }
                    showListPage(30, params);
                    markDirty();
                    refresh(108);
                    break;
                }
            case 64:
                // Only reports the static debug flag of Clock; nothing is changed.
                if (Clock.debug) {
                    messageBox.setText(TextStrings.debugOnText);
                    break;
                }
                messageBox.setText(TextStrings.debugOffText);
                break;
            case 65:
                buildMainMenu();
                break;
            case 66:
                // Command 66 takes its id by mode: activeItem in 27, the channel of a chat row in
                // 25, a named row in 44, a dispatch row in 29, otherwise the current itemList
                // entry; every branch ends in refresh(122).
                if (mode == 27) {
                    if (activeItem != null) {
                        chosenId = activeItem.spriteId;
                        markDirty();
                        refresh(122);
                    }
                    break;
                }
                if (mode == 25) {
                    if (entries2.size() > 0 && selectedRow > 0 && selectedRow <= entries2.size()) {
                        chosenId = ((ChatMessage) entries2.elementAt(selectedRow - 1)).channel;
                        markDirty();
                        refresh(122);
                    }
                    break;
                }
                if (mode == 44) {
                    // In mode 44 with awaitingReply set, view 0 reads activeList and view 3 reads
                    // alertList; without it only view 2 reads alertList.
                    if (awaitingReply) {
                        if (viewMode == 0) {
                            if (activeList.size() > 0 && selectedRow > 0 && selectedRow <= activeList.size()) {
                                chosenId = ((NamedItem) activeList.elementAt(selectedRow - 1)).spriteId;
                                markDirty();
                                refresh(122);
                            }
                            break;
                        }
                        if (viewMode == 3 && alertList.size() > 0 && selectedRow > 0 && selectedRow <= alertList.size()) {
                            chosenId = ((NamedItem) alertList.elementAt(selectedRow - 1)).spriteId;
                            markDirty();
                            refresh(122);
                        }
                        break;
                    }
                    if (viewMode == 2 && alertList.size() > 0 && selectedRow > 0 && selectedRow <= alertList.size()) {
                        chosenId = ((NamedItem) alertList.elementAt(selectedRow - 1)).spriteId;
                        markDirty();
                        refresh(122);
                    }
                    break;
                }
                if (mode == 29) {
                    if (dispatchList.size() > 0 && selectedRow > 0 && selectedRow <= dispatchList.size()) {
                        chosenId = ((LabeledEntry) dispatchList.elementAt(selectedRow - 1)).spriteId;
                        markDirty();
                        refresh(122);
                    }
                    break;
                }
                if (itemList.current != null) {
                    chosenId = itemList.current.spriteId;
                    markDirty();
                    refresh(122);
                }
                break;
            case 67:
                showScreen(34);
                break;
            case 68:
                if (selectedRow > 0 && selectedRow <= eventList.size()) {
                    // With actionType 6 only an item of quantity 1 passes; any other actionType
                    // goes to refresh(129) for every row in range.
                    if (actionType == 6) {
                        InventoryItem item;
                        if (((InventoryItem) (item = (InventoryItem) eventList.elementAt(selectedRow - 1))).quantity != 1) {
                            messageBox.setText(TextStrings.notAllowed);
                            break;
                        }
                        refresh(129);
                        break;
                    }
                    refresh(129);
                }
                break;
            case 69:
                if (selectedRow > 0) {
                    InventoryItem item = (InventoryItem) eventList.elementAt(selectedRow - 1);
                    messageBox.setText(new StringBuffer().append(item.name).append("\n").append(item.description).toString());
                }
                break;
            case 70:
                showScreen(37);
                break;
            case 71:
                // Stores the tab 3 entry that commands 72 and 73 act on; command 73 refuses to go
                // on while it is null.
                colPage = (InventoryItem) activeMonsters.elementAt(selectedRow - 1);
                break;
            case 72:
                // Opens form 13 prefilled with bodyText and limited to 200 characters.
                showInputForm(13, "", bodyText, TextStrings.okLabel, TextStrings.cancelLabel, 200, false);
                break;
            case 73:
                if (colPage == null) {
                    messageBox.setText(TextStrings.noSelection);
                    break;
                }
                // An empty body gets a notice carrying code 13 instead of the refresh.
                if (bodyText.equals("")) {
                    messageBox.setText(TextStrings.emptyText, 13);
                    break;
                }
                markDirty();
                refresh(37);
                break;
            case 74:
                if (selectedRow > 0) {
                    ChatEntry chat = (ChatEntry) listP.elementAt(selectedRow - 1);
                    // The chat kind goes into commandCode2 before the removal prompt with code 14.
                    commandCode2 = chat.kind;
                    messageBox.setText(StringUtil.replace(TextStrings.removeConfirm, "%N%", chat.text), 14);
                }
                break;
            case 75:
                if (listP.size() > 0 && selectedRow > 0 && selectedRow <= listP.size()) {
                    ChatEntry chat = (ChatEntry) listP.elementAt(selectedRow - 1);
                    messageBox.setText(new StringBuffer().append(chat.text).append("\n").append(chat.author).append("\n").append(chat.stamp).append("\n\n").append(chat.channel).toString());
                }
                break;
            case 76:
                if (avatarGender != 5) {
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
                    avatarGender = 5;
                    if (!unnamed.BitmapFont.isLoaded(2) || !unnamed.BitmapFont.isLoaded(3)) {
                        loadBattleGuiPak();
                    }
                    markDirty();
                    achievementItems.removeAllElements();
                    commandCode2 = -1;
                    refresh(139);
                }
                break;
            case 77:
                // Command 77 enters the same view as 76, but clears a different set of options and
                // passes chosenId instead of -1 through commandCode2.
                if (avatarGender != 5) {
                    menuItem119.selected = false;
                    menuItem70.selected = false;
                    backButton.selected = false;
                    selectedRow = 0;
                    listIndex = 0;
                    animationFrame = 0;
                    lastInputTime = System.currentTimeMillis();
                    repeatCount = 0;
                    repeatFlag = 1;
                    avatarGender = 5;
                    if (!unnamed.BitmapFont.isLoaded(2) || !unnamed.BitmapFont.isLoaded(3)) {
                        loadBattleGuiPak();
                    }
                    markDirty();
                    achievementItems.removeAllElements();
                    commandCode2 = chosenId;
                    refresh(139);
                }
                break;
            case 78:
                if (avatarGender != 1) {
                    // menuItem119 is marked only when extraSlots is above zero and blockedItems is
                    // non-empty, while menuItem70 and backButton are always marked here.
                    if (extraSlots > 0 && blockedItems.size() != 0) {
                        menuItem119.selected = true;
                    }
                    menuItem70.selected = true;
                    backButton.selected = true;
                    selectedRow = 0;
                    listIndex = 0;
                    animationFrame = 0;
                    lastInputTime = System.currentTimeMillis();
                    repeatCount = 0;
                    repeatFlag = 1;
                    avatarGender = 1;
                }
                break;
            case 79:
                if (avatarGender != 4) {
                    menuItem119.selected = false;
                    menuItem70.selected = false;
                    backButton.selected = false;
                    selectedRow = 0;
                    listIndex = 0;
                    animationFrame = 0;
                    lastInputTime = System.currentTimeMillis();
                    repeatCount = 0;
                    repeatFlag = 1;
                    avatarGender = 4;
                    markDirty();
                    listP.removeAllElements();
                    commandCode2 = chosenId;
                    refresh(39);
                }
                break;
            case 80:
                if (selectedRow > 0) {
                    // Checks the row without a bulk lock test; only the bulk commands 82 and 83
                    // skip locked rows.
                    unnamed.PakEntry pak;
                    (pak = (unnamed.PakEntry) entries5.elementAt(selectedRow - 1)).selected = true;
                }
                break;
            case 81:
                if (selectedRow > 0) {
                    unnamed.PakEntry pak;
                    (pak = (unnamed.PakEntry) entries5.elementAt(selectedRow - 1)).selected = false;
                }
                break;
            case 82:
                if (entries5.size() > 0) {
                    for (int index = 0; index < entries5.size(); index++) {
                        unnamed.PakEntry pak;
                        if (!(pak = (unnamed.PakEntry) entries5.elementAt(index)).locked) {
                            pak.selected = true;
                        }
                    }
                }
                break;
            case 83:
                if (entries5.size() > 0) {
                    for (int index = 0; index < entries5.size(); index++) {
                        unnamed.PakEntry pak;
                        if (!(pak = (unnamed.PakEntry) entries5.elementAt(index)).locked) {
                            pak.selected = false;
                        }
                    }
                }
                break;
            case 84:
                if (entries5.size() > 0) {
                    int count = 0;
                    for (int index = 0; index < entries5.size(); index++) {
                        unnamed.PakEntry pak;
                        if ((pak = (unnamed.PakEntry) entries5.elementAt(index)).selected) {
                            count++;
                        }
                    }
                    markDirty();
                    // With at least one checked entry the menu view is rebuilt and the progress
                    // box is shown; with none the page is reloaded and caches are cleared.
                    if (count != 0) {
                        rebuildMenuView();
                        if (isOnline) {
                            animation.selectById(21);
                            refreshScreen(28);
                        } else {
                            animation.selectById(1);
                            refreshScreen(8);
                        }
                        maxSelect = count;
                        // Example: with a 240 × 320 view the box is centred at (120, 160), 160
                        // pixels wide, and 160 high minus the heights of layout regions 2, 3 and
                        // 5.
                        messageBox.showAligned(new StringBuffer().append(TextStrings.progressTitle).append("\n0/").append(count).toString(), 11, 0 + Clock.viewWidth / 2, 0 + Clock.viewHeight / 2, 2 * Clock.viewWidth / 3, Clock.viewHeight / 2 - layout.getRegionHeight(2) - layout.getRegionHeight(3) - layout.getRegionHeight(5));
                        refresh(11);
                        break;
                    }
                    reloadCurrentPage();
                    clearCaches();
                    refresh(5);
                }
                break;
            case 85:
                if (avatarGender != 6) {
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
                    avatarGender = 6;
                    markDirty();
                    commandCode2 = -1;
                    refresh(151);
                }
                break;
            case 86:
                if (avatarGender != 6) {
                    menuItem119.selected = false;
                    menuItem70.selected = false;
                    backButton.selected = false;
                    selectedRow = 0;
                    listIndex = 0;
                    animationFrame = 0;
                    lastInputTime = System.currentTimeMillis();
                    repeatCount = 0;
                    repeatFlag = 1;
                    avatarGender = 6;
                    markDirty();
                    commandCode2 = chosenId;
                    refresh(151);
                }
                break;
            case 87:
                // Example: with selectedRow 3 the row becomes 2 and the entries at indexes 1 and 2
                // swap, so the picked entry moves up and stays selected; row 1 cannot move up.
                if (actionList.size() > 0 && selectedRow > 1) {
                    selectedRow--;
                    swap(actionList, selectedRow - 1, selectedRow);
                    lastInputTime = System.currentTimeMillis();
                    repeatCount = 0;
                    repeatFlag = 1;
                }
                break;
            case 88:
                // Example: with selectedRow 2 the row becomes 3 and indexes 1 and 2 swap, so the
                // entry moves down; the last row cannot move.
                if (actionList.size() > 0 && selectedRow < actionList.size()) {
                    selectedRow++;
                    swap(actionList, selectedRow - 2, selectedRow - 1);
                    lastInputTime = System.currentTimeMillis();
                    repeatCount = 0;
                    repeatFlag = 1;
                }
                break;
            case 89:
                if (mode == 27) {
                    if (activeItem != null) {
                        chosenId = activeItem.spriteId;
                        modeOption = -2;
                        refresh(107);
                    }
                    break;
                }
                if (itemList.current != null) {
                    chosenId = itemList.current.spriteId;
                    modeOption = -2;
                    refresh(107);
                }
                break;
            case 90:
                if (selectedRow > 0) {
                    unnamed.PakEntry pak;
                    (pak = (unnamed.PakEntry) banItems.elementAt(selectedRow - 1)).selected = true;
                }
                break;
            case 91:
                if (selectedRow > 0) {
                    unnamed.PakEntry pak;
                    (pak = (unnamed.PakEntry) banItems.elementAt(selectedRow - 1)).selected = false;
                }
                break;
            case 92:
                if (banItems.size() > 0) {
                    for (int index = 0; index < banItems.size(); index++) {
                        unnamed.PakEntry pak;
                        if (!(pak = (unnamed.PakEntry) banItems.elementAt(index)).locked) {
                            pak.selected = true;
                        }
                    }
                }
                break;
            case 93:
                if (banItems.size() > 0) {
                    for (int index = 0; index < banItems.size(); index++) {
                        unnamed.PakEntry pak;
                        if (!(pak = (unnamed.PakEntry) banItems.elementAt(index)).locked) {
                            pak.selected = false;
                        }
                    }
                }
                break;
            case 94:
                if (banItems.size() > 0) {
                    int count = 0;
                    for (int index = 0; index < banItems.size(); index++) {
                        unnamed.PakEntry pak;
                        if ((pak = (unnamed.PakEntry) banItems.elementAt(index)).selected) {
                            count++;
                        }
                    }
                    // A confirmation with code 20 is shown only when at least one entry is
                    // checked; nothing is removed here.
                    if (count > 0) {
                        messageBox.setText(TextStrings.removeSelectedConfirm, 20);
                    }
                }
                break;
            case 95:
                {
                    // Input state is reset before the menu view is rebuilt and entry 17 is
                    // selected.
                    Clock.resetInput(canvas2);
                    rebuildMenuView();
                    animation.selectById(17);
                    refreshScreen(21);
                    break;
                }
            case 96:
                markDirty();
                refresh(159);
                break;
            case 97:
                if (filteredList.size() > 0 && selectedRow > 0 && selectedRow <= filteredList.size()) {
                    battleController = (SmsRequest) filteredList.elementAt(selectedRow - 1);
                    // Both sent and tries must be positive; they become divisor and mailPageState,
                    // the other amount fields start empty or zero, and mailFilterMode becomes 4.
                    if (battleController.sent > 0 && battleController.tries > 0) {
                        menuIndex = 0;
                        code = "";
                        amountText = "";
                        labelThree = new StringBuffer().append(TextStrings.amountLabel).append(" (").append(battleController.extra).append(")").toString();
                        divisor = battleController.sent;
                        mailPageState = battleController.tries;
                        amount = 0;
                        footerValue = 0;
                        mailFilterMode = 4;
                    }
                }
                break;
            case 98:
                {
                    entryList.removeAllElements();
                    Vector params = new Vector(2);
                    if (mode == 27) {
                        Widget entry;
                        if ((entry = activeItem != null ? activeItem : currentEntry) != null) {
                            chosenId = entry.spriteId;
                            params.addElement(new unnamed.StringPair("chatReceiverID", new StringBuffer().append("").append(chosenId).toString()));
                            params.addElement(new unnamed.StringPair("SelectedItem", new StringBuffer().append("").append(selectedRow).toString()));
                        }
                    } else if (itemList.current != null) {
                        chosenId = itemList.current.spriteId;
                        params.addElement(new unnamed.StringPair("chatReceiverID", new StringBuffer().append("").append(chosenId).toString()));
                        params.addElement(new unnamed.StringPair("SelectedItem", new StringBuffer().append("").append(itemList.selected).toString()));
                    }
                    showListPage(45, params);
                    markDirty();
                    refresh(164);
                    break;
                }
            case 99:
                chosenId = 0;
                messageBox.setText(TextStrings.clearConfirm, 23);
                break;
            case 100:
                commandCode2 = -1;
                // commandCode2 is reset first; the prompt and chosenId 1 or 2 then follow
                // actionMode, with 1 for the view of command 56 and any other value treated as 2.
                if (actionMode == 1) {
                    chosenId = 1;
                    messageBox.setText(TextStrings.clearFirstConfirm, 24);
                    break;
                }
                chosenId = 2;
                messageBox.setText(TextStrings.clearSecondConfirm, 24);
                break;
            case 101:
                activeList.removeAllElements();
                refresh(167);
                break;
            case 102:
                {
                    if (mode == 25) {
                        if (entries2.size() > 0 && selectedRow > 0 && selectedRow <= entries2.size()) {
                            chosenId = ((ChatMessage) entries2.elementAt(selectedRow - 1)).channel;
                            markDirty();
                            refresh(161);
                        }
                        break;
                    }
                    Widget entry;
                    if ((entry = activeItem != null ? activeItem : currentEntry) != null) {
                        chosenId = entry.spriteId;
                        markDirty();
                        refresh(161);
                    }
                    break;
                }
            case 103:
                if (awaitingReply && canSend) {
                    markDirty();
                    viewMode = 3;
                    menuBuilder.clear();
                    menuBuilder.addItem(menuItem66);
                    menuBuilder.addItem(menuItem108);
                    menuBuilder.addItem(menuItem107);
                    menuBuilder.selectFirst(0);
                    selectedRow = 0;
                    alertList.removeAllElements();
                    refresh(176);
                }
                break;
            case 104:
                markDirty();
                confirmed2 = true;
                refresh(171);
                break;
            case 105:
                // Removes the entry first and then calls refresh(171) with confirmed2 false.
                removeEntryById(selectedRowId);
                confirmed2 = false;
                refresh(171);
                // Once carriedItems is empty, prompt 29 is dropped; if the menu also removes entry
                // 29, the command of the newly selected entry runs, and break ends the scan after
                // the first match.
                if (carriedItems.size() == 0) {
                    for (int index = 0; index < dialogPrompts.size(); index++) {
                        NamedId prompt;
                        if ((prompt = (NamedId) dialogPrompts.elementAt(index)).id == 29) {
                            dialogPrompts.removeElementAt(index);
                            if (animation.removeItem(29)) {
                                handleMenuCommand(animation.getSelectedId());
                                break;
                            }
                        }
                    }
                }
                break;
            case 106:
                refresh(173);
                break;
            case 107:
                // First press enters alert view 2 with only menuItem66 in the menu; a press in
                // view 3 navigates to screen 44 while holding the lock on canvas2.engine.game, and
                // a press in view 2 does nothing.
                if (viewMode != 2 && viewMode != 3) {
                    viewMode = 2;
                    selectedRow = 0;
                    menuBuilder.clear();
                    menuBuilder.addItem(menuItem66);
                    listIndex = 0;
                    animationFrame = 0;
                    lastInputTime = System.currentTimeMillis();
                    repeatCount = 0;
                    repeatFlag = 1;
                    alertList.removeAllElements();
                    markDirty();
                    refresh(174);
                    break;
                }
                if (viewMode == 3) {
                    synchronized (canvas2.engine.game) {
                        navigateTo(44, 0);
                    }
                }
                break;
            case 108:
                // Example: with 3 alerts and selectedRow 3 the last one is removed and the row
                // clamps to 2; removing the only alert leaves 0. refresh(178) runs even when
                // nothing was removed.
                if (selectedRow > 0 && alertList.size() != 0 && selectedRow <= alertList.size()) {
                    alertList.removeElementAt(selectedRow - 1);
                    if (selectedRow > alertList.size()) {
                        selectedRow = alertList.size();
                    }
                }
                refresh(178);
                break;
            case 109:
                if (mode == 27) {
                    Widget entry;
                    if ((entry = activeItem != null ? activeItem : currentEntry) != null) {
                        chosenId = entry.spriteId;
                        modeOption = -3;
                        refresh(107);
                    }
                    break;
                }
                if (itemList.current != null) {
                    chosenId = itemList.current.spriteId;
                    modeOption = -3;
                    refresh(107);
                }
                break;
            case 110:
                if (selectedRow > 0) {
                    // Commands 110 to 113 pair confirmed2 true or false with either the picked
                    // armor item type or 0 in commandCode2, then call refresh(182).
                    commandCode2 = ((InventoryItem) armorList.elementAt(selectedRow - 1)).itemType;
                    confirmed2 = true;
                    markDirty();
                    refresh(182);
                }
                break;
            case 111:
                if (selectedRow > 0) {
                    commandCode2 = 0;
                    confirmed2 = true;
                    markDirty();
                    refresh(182);
                }
                break;
            case 112:
                if (selectedRow > 0) {
                    commandCode2 = ((InventoryItem) armorList.elementAt(selectedRow - 1)).itemType;
                    confirmed2 = false;
                    markDirty();
                    refresh(182);
                }
                break;
            case 113:
                if (selectedRow > 0) {
                    commandCode2 = 0;
                    confirmed2 = false;
                    markDirty();
                    refresh(182);
                }
                break;
            case 114:
                if (avatarGender != 3) {
                    menuItem119.selected = false;
                    menuItem70.selected = false;
                    backButton.selected = false;
                    selectedRow = 0;
                    listIndex = 0;
                    animationFrame = 0;
                    lastInputTime = System.currentTimeMillis();
                    repeatCount = 0;
                    repeatFlag = 1;
                    avatarGender = 3;
                    markDirty();
                    inventoryList.removeAllElements();
                    commandCode2 = chosenId;
                    refresh(27);
                }
                break;
            case 115:
                // In mode 47 refresh(189) runs without reading a row; in other modes a picked
                // cache row supplies commandCode2.
                if (mode != 47) {
                    if (selectedRow > 0 && cacheList.size() != 0) {
                        commandCode2 = ((LzmaReader) cacheList.elementAt(selectedRow - 1)).left;
                        markDirty();
                        refresh(189);
                    }
                    break;
                }
                markDirty();
                refresh(189);
                break;
            case 116:
                if (selectedRow > 0 && cacheList.size() != 0) {
                    commandCode2 = ((LzmaReader) cacheList.elementAt(selectedRow - 1)).left;
                    markDirty();
                    refresh(190);
                }
                break;
            case 117:
                if (currentTab != 5) {
                    menuBuilder.clear();
                    menuBuilder.addItem(menuItem28);
                    menuBuilder.addItem(menuItem29);
                    menuBuilder.addItem(backButton);
                    menuBuilder.addItem(equipOption);
                    menuBuilder.addItem(equipSlot);
                    menuBuilder.addItem(filterButton);
                    menuBuilder.addItem(dismissOption);
                    if (extraSlots > 0) {
                        menuBuilder.addItem(menuItem117);
                    }
                    menuBuilder.selectFirst(0);
                    selectedRow = blockedItems.size() > 0 ? 1 : 0;
                    listIndex = 0;
                    animationFrame = 0;
                    lastInputTime = System.currentTimeMillis();
                    repeatCount = 0;
                    repeatFlag = 1;
                    currentTab = 5;
                }
                break;
            case 118:
                if (currentTab != 4) {
                    menuBuilder.clear();
                    menuBuilder.addItem(menuItem29);
                    menuBuilder.addItem(backButton);
                    menuBuilder.addItem(equipOption);
                    menuBuilder.addItem(equipSlot);
                    menuBuilder.addItem(filterButton);
                    menuBuilder.addItem(dismissOption);
                    if (extraSlots > 0) {
                        menuBuilder.addItem(menuItem117);
                    }
                    menuBuilder.selectFirst(0);
                    selectedRow = leftList.size() > 0 ? 1 : 0;
                    listIndex = 0;
                    animationFrame = 0;
                    lastInputTime = System.currentTimeMillis();
                    repeatCount = 0;
                    repeatFlag = 1;
                    currentTab = 4;
                }
                break;
            case 119:
                showScreen(48);
                break;
            case 120:
                if (avatarGender != 7) {
                    markDirty();
                    refresh(195);
                }
                break;
            case 121:
                if (garrisonList.size() > 0 && selectedRow > 0 && selectedRow <= garrisonList.size()) {
                    InventoryItem item = (InventoryItem) garrisonList.elementAt(selectedRow - 1);
                    activeSlot = item;
                    EffectItem effect;
                    // The slot is stored even when the item is not an inactive EffectItem; only an
                    // inactive one leads to refresh(202).
                    if (item instanceof EffectItem && (effect = (EffectItem) item).inactive) {
                        refresh(202);
                    }
                }
                break;
            case 122:
                {
                    ChatMessage choice;
                    // Only an unread message gets the confirmation with code 30, with its id kept
                    // in chosenId.
                    if (entries2.size() > 0 && selectedRow > 0 && selectedRow <= entries2.size() && (choice = (ChatMessage) entries2.elementAt(selectedRow - 1)).unread) {
                        chosenId = choice.kind;
                        messageBox.setText(StringUtil.replace(TextStrings.unreadConfirm, "%N%", choice.sender), 30);
                    }
                    break;
                }
            case 123:
                // Both directions clear entries2, reset the row and reload with refresh(45); the
                // label switches to the view just entered.
                if (altMode == 0) {
                    entries2.removeAllElements();
                    altMode = 1;
                    menuItem123.label = TextStrings.altViewLabel;
                } else {
                    entries2.removeAllElements();
                    altMode = 0;
                    menuItem123.label = TextStrings.mainViewLabel;
                }
                selectedRow = 0;
                markDirty();
                refresh(45);
                break;
            case 124:
                if (entries2.size() > 0 && selectedRow > 0 && selectedRow <= entries2.size()) {
                    chosenId = ((ChatMessage) entries2.elementAt(selectedRow - 1)).channel;
                    markDirty();
                    refresh(122);
                }
                break;
            case 125:
                if (entries2.size() > 0 && selectedRow > 0 && selectedRow <= entries2.size()) {
                    chosenId = ((ChatMessage) entries2.elementAt(selectedRow - 1)).endFrame;
                    markDirty();
                    refresh(122);
                }
                break;
            case 126:
                {
                    InventoryItem item;
                    if (cityList.size() > 0 && selectedRow > 0 && selectedRow <= cityList.size() && (item = (InventoryItem) cityList.elementAt(selectedRow - 1)) != null) {
                        messageBox.setText(new StringBuffer().append(item.name).append("\n").append(item.description).toString());
                    }
                    break;
                }
            case 127:
                if (selectedRow > 0) {
                    phase2 = 1;
                    // The clip starts after layout region 0 plus 34 pixels and below the row
                    // height plus region 2 plus 2; the width removes regions 0, 1 and 28 plus 36
                    // pixels.
                    clipX = 0 + layout.getRegionWidth(0) + 2 + 32;
                    clipY = 0 + canvas2.rowHeight + layout.getRegionHeight(2) + 2;
                    clipWidth = Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 4 - 32;
                    clipHeight = Clock.viewHeight - canvas2.rowHeight - (layout.getRegionHeight(2) << 1) - layout.getRegionHeight(3) - layout.getRegionHeight(5) - 4;
                    contentHeight = 0;
                    scrollOffset = 0;
                    dragDelta = 0;
                    groupList.removeAllElements();
                    currentTitle = "";
                    buttons = null;
                    markDirty();
                    refresh(210);
                }
                break;
            case 128:
                if (selectedRow > 0) {
                    InventoryItem item = (InventoryItem) eventList.elementAt(selectedRow - 1);
                    // The item type, boxed as Integer, is the key; without the table or a matching
                    // key the plain description is shown instead.
                    Integer key = new Integer(item.itemType);
                    if (itemNames != null && itemNames.containsKey(key)) {
                        messageBox.setText(new StringBuffer().append(item.name).append("\n").append(itemNames.get(key)).toString());
                        break;
                    }
                    messageBox.setText(new StringBuffer().append(item.name).append("\n").append(item.description).toString());
                }
                break;
            default:
                break;
        }
        // Any command number without a case, such as 6, 18, 22, 25 or 26, does nothing and returns
        // true.
        return result;
    }

}
