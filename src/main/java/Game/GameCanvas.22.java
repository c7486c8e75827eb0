/*
 * Runs a menu-driven game screen. Key input moves and confirms a selection in either a menu list
 * or an option selector, and each chosen command id becomes a screen change, a rebuilt menu, reset
 * list cursors or an outgoing state message. handleCursorInput walks the menuBuilder list,
 * skipping locked or unmarked entries, and passes the chosen option index to handleAction.
 * handleActionInput cycles the animation selector and, on confirm, sends the committed id to
 * handleMenuCommand. handleMenuCommand resets a shared group of list-cursor fields whenever a new
 * list is shown, and sets drawStage to pick the list being drawn.
 */
package Game;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import unnamed.EventListener;
import unnamed.FrameSprite;
import unnamed.MenuItem2;
import unnamed.OptionSelector;
import unnamed.RateLimiter;
import unnamed.TextBox;
import unnamed.TextLine;
import unnamed.TileSet;

/**
 * Acts as the event and command listener for its own screen and keeps all menu, list and scroll
 * state in instance fields, so the handlers below read and write the same fields rather than
 * passing values.
 */
public final class GameCanvas extends MenuItem2 implements EventListener, CommandListener {

    private Font hintFont;
    private Font hintFont2;
    private Font titleFont;
    private Font textFont;
    private Date startDate;
    private Calendar calendar;
    private String statusText;
    private Image backgroundImage;
    private Image backgroundImage2;
    private String statusText3;
    private String defaultHost;
    private String authToken;
    private String playerName2;
    private String playerName3;
    private int selectedIndex;
    private int cursorPos;
    private int choiceIndex;
    private int bonusTimes;
    private int extraSlots;
    private FrameSprite accessoryLayer;
    private long animStart;
    private long elapsedB;
    private int animState;
    private boolean isMale;
    private int defaultId;
    private int mode;
    private int commandCode;
    private int actionCounter;
    private int[] femaleHairIndexes;
    private Vector itemList2;
    private long animStartTime;
    private long animElapsed;
    private int avatarCheekId;
    private int cursorX;
    /**
     * Option selector driven by left and right keys in handleActionInput. Its committed id is the
     * command passed to handleMenuCommand.
     */
    private OptionSelector animation;
    TileSet layout;
    /**
     * Menu list that handleCursorInput navigates by currentIndex and that handleMenuCommand clears
     * and refills with the MenuOption fields below.
     */
    private ItemList2 menuBuilder;
    private MenuOption backButton;
    private MenuOption equipOption;
    private MenuOption equipSlot;
    private MenuOption filterButton;
    private MenuOption buyOption;
    private MenuOption menuItem28;
    private MenuOption menuItem29;
    private MenuOption menuItem117;
    private MenuOption dismissOption;
    private MenuOption introSound;
    private MenuOption menuItem126;
    private MenuOption menuItem71;
    private MenuOption menuItem72;
    private MenuOption backOption;
    private MenuOption filterAllOption;
    private MenuOption filterWeaponOption;
    private MenuOption filterArmorOption;
    private MenuOption filterItemOption;
    private int baseAnimState;
    TextBox messageBox;
    /**
     * selectedRow, listIndex, animationFrame, lastInputTime, repeatCount and repeatFlag are always
     * reset together in handleMenuCommand when a list is shown. selectedRow starts at 1 for a
     * non-empty list and 0 for an empty one, except the friend list, where it starts at the list
     * size.
     */
    private int selectedRow;
    private int listIndex;
    private int animationFrame;
    private int repeatCount;
    private int repeatFlag;
    private long lastInputTime;
    private Vector cityList;
    private Vector armorList;
    private Vector bagItems;
    private Vector accessoryList;
    /**
     * Chosen by handleMenuCommand: 0 after cases 7 and 25, 1 for the city list, 3 for bag items, 4
     * for accessories, 5 for friends, 6 for the filtered armor list and 7 for the equipment list
     * of case 31.
     */
    private int drawStage;
    private Vector friendList2;
    /**
     * Takes 0 or 1 in handleMenuCommand, choosing between bagItems (case 15) and accessoryList
     * (case 16) as the list whose cursor is reset.
     */
    private int dialogTarget;
    private boolean forcing;
    private boolean bonusActive;
    private RateLimiter scroller;
    private int currentTab;
    private int activeTab;
    private int groupIndex;
    private int commandCode2;
    private String filterText;
    /**
     * clipX, clipY, clipWidth and clipHeight form the content rectangle computed in case 28 of
     * handleMenuCommand from layout region sizes. The scroll fields after them are zeroed whenever
     * that content changes.
     */
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    private int contentHeight;
    private int scrollOffset;
    private int dragDelta;
    /**
     * Holds SpriteGroup entries. On screens 35 and 39 a negative command -n selects entry n-1, and
     * its frames become bottomRows.
     */
    private Vector groupList;
    private TextLine activeButton;
    private TextLine[] bottomRows;
    private int phase2;
    private int panelMode;
    private int gridCols;
    private int columnCount;
    private Vector cacheList;
    private Hashtable imageCache2;
    private Image bufferImage;
    private boolean fishingDone;
    /**
     * Indexed by modification id minus one. loadModificationImages rebuilds it, and an entry stays
     * null when no icon was loaded for that id.
     */
    private Image[] badgeIcons;
    private short actionType;
    private byte nextState;
    private boolean finished;
    /**
     * Supplies the keyHandler read by both input handlers and the rowHeight used in the case 28
     * clip calculation. Clock.resetInput is called on it before each key action runs.
     */
    private final Clock canvas2;

    /**
     * Gathers every modification id found in the items' extraData, loads one icon per distinct id,
     * then lays the icons out by id in badgeIcons. The Hashtable is only created once an item
     * carries extraData, so it is non-null whenever maxId ends up above zero.
     */
    private void loadModificationImages(Vector itemList) {
        Hashtable icons = null;
        // Largest id seen. It is a byte because the ids are bytes, and it sets the length of
        // badgeIcons.
        byte maxId = 0;

        for (int i = 0; i < itemList.size(); i++) {
            InventoryItem item = (InventoryItem) itemList.elementAt(i);
            if (item.extraData != null) {
                if (icons == null) {
                    icons = new Hashtable();
                }

                for (int j = 0; j < item.extraData.length; j++) {
                    if (maxId < item.extraData[j]) {
                        maxId = item.extraData[j];
                    }
                    // The id is boxed as a key so that an icon is loaded only once per distinct
                    // id, however many items share it.
                    Integer integer = new Integer(item.extraData[j]);
                    if (!icons.containsKey(integer)) {
                        // Icons are stored zero-based, so id 3 loads icon index 2 from the
                        // icons_modifications set. A failed load puts nothing in the table.
                        int iconIndex = item.extraData[j] - 1;
                        GameCanvas canvas = this;
                        Image image;
                        if ((image = loadImage("icons_modifications", iconIndex)) != null) {
                            icons.put(integer, image);
                        }
                    }
                }
            }
        }

        // If no positive id was seen, badgeIcons is left as it was and not reallocated.
        if (maxId > 0) {
            badgeIcons = new Image[maxId];

            for (int i = 0; i < maxId; i++) {
                // Slot i holds the icon for id i+1. For ids {1, 3}, maxId is 3 and the array is
                // [icon1, null, icon3].
                badgeIcons[i] = (Image) icons.get(new Integer(i + 1));
            }
        }

    }

    /**
     * Handles navigation while menuBuilder is in selecting mode. Up and down move currentIndex to
     * the next or previous entry that is both unlocked and marked, wrapping around the list,
     * confirm keys run the selected option and cancel leaves selecting mode.
     */
    private void handleCursorInput() {
        if (canvas2.keyHandler.isDownPressed()) {

            // Move selection to the next enabled item.
            ItemList2 layout;

            if ((layout = menuBuilder).items != null && (layout).items.size() > 0) {
                int offset = 0;
                int start = (layout).currentIndex;
                // Scans forward from the current entry, stopping at the first candidate that is
                // not locked and is marked. If none is found, currentIndex is left unchanged.
                while ((layout).currentIndex + offset < (layout).items.size()) {
                    offset++;


                    if (!(layout).isItemLocked((layout).currentIndex + offset) && (layout).isItemMarked((layout).currentIndex + offset)) {
                        (layout).currentIndex = (layout).currentIndex + offset;
                        break;
                    }
                }

                // An unchanged index means nothing selectable lay below, so the search restarts
                // from the top, stopping before the current entry.
                if ((layout).currentIndex == start) {

                    // Wrap to the first enabled entry.
                    for (int j = 0; j < (layout).items.size() && j < (layout).currentIndex; j++) {
                        if (!(layout).isItemLocked(j) && (layout).isItemMarked(j)) {
                            (layout).currentIndex = j;
                            break;
                        }
                    }
                }
            }
            MenuOption option;
            if ((option = menuBuilder.getCurrent()) != null) {
                // Restarts the scroller with the label of the newly selected option. This runs
                // even when the selection did not move.
                scroller.reset(option.label);
            }
        }

        if (canvas2.keyHandler.isUpPressed()) {

            // Move selection to the previous enabled item.
            ItemList2 layout;

            if ((layout = menuBuilder).items != null && (layout).items.size() > 0) {
                int offset = 0;
                int start = (layout).currentIndex;

                // Mirror of the forward scan: it steps back one entry at a time, looking for an
                // unlocked, marked entry.
                while ((layout).currentIndex - offset >= 0) {
                    offset++;


                    if (!(layout).isItemLocked((layout).currentIndex - offset) && (layout).isItemMarked((layout).currentIndex - offset)) {
                        (layout).currentIndex = (layout).currentIndex - offset;
                        break;
                    }
                }

                if ((layout).currentIndex == start) {

                    // Wrap to the last enabled entry.
                    for (int j = (layout).items.size() - 1; j > (layout).currentIndex; j--) {
                        if (!(layout).isItemLocked(j) && (layout).isItemMarked(j)) {
                            (layout).currentIndex = j;
                            break;
                        }
                    }
                }
            }
            MenuOption option;
            if ((option = menuBuilder.getCurrent()) != null) {
                scroller.reset(option.label);
            }
        }

        // Confirm keys run the selected action; the list stays selecting when the action is not handled.
        if (canvas2.keyHandler.isKeyPressed(9) || canvas2.keyHandler.isKeyPressed(4) || canvas2.keyHandler.isKeyPressed(15)) {
            Clock.resetInput(canvas2);


            ItemList2 layout;
            // Passes the index field of the current MenuOption, or -1 when the list is missing or
            // currentIndex is outside it. handleAction's boolean result is inverted into the
            // selecting flag.
            menuBuilder.setSelecting(!handleAction((layout = menuBuilder).items == null || (layout).currentIndex < 0 || (layout).currentIndex >= (layout).items.size() ? -1 : (((MenuOption) (layout).items.elementAt((layout).currentIndex))).index));
        }

        // Cancel key leaves selecting mode.
        if (canvas2.keyHandler.isKeyPressed(16)) {
            Clock.resetInput(canvas2);
            menuBuilder.setSelecting(false);
        }
    }

    /**
     * Handles input while the option selector is active. Left and right only move the selector's
     * cursor, and a confirm key commits a pending change and then runs the command side effects.
     */
    private void handleActionInput() {

        if (canvas2.keyHandler.isLeftPressed()) {
            Clock.resetInput(canvas2);
            animation.selectPrevious();
        }

        if (canvas2.keyHandler.isRightPressed()) {
            Clock.resetInput(canvas2);
            animation.selectNext();
        }

        // Confirm applies only when the selector reports a pending change, so pressing confirm on
        // the already committed option does nothing.
        if ((canvas2.keyHandler.isKeyPressed(4) || canvas2.keyHandler.isKeyPressed(9)) && animation.hasPendingChange()) {
            Clock.resetInput(canvas2);

            // Preserve the previous action id while committing the new one.
            int selectedId = animation.getSelectedId();

            if (animation.commitCursor()) {
                // The newly committed id drives handleMenuCommand. The switch below instead looks
                // at the id that was committed before, so it runs cleanup for the option being
                // left.
                handleMenuCommand(animation.getSelectedId());

                int code = selectedId;
                GameCanvas canvas = this;
                switch (code) {
                    // Leaving option 32 empties the grid counts, the cache list, the image table
                    // and the buffer image, then sends state code 188 with no payload. This runs
                    // after the new command has already been handled.
                    case 32:
                        canvas.gridCols = 0;
                        canvas.columnCount = 0;
                        canvas.cacheList.removeAllElements();
                        canvas.imageCache2.clear();
                        canvas.bufferImage = null;
                        int i2 = 188;
                        GameCanvas other = canvas;
                        canvas.sendState(i2, null);
                        break;
                }
            }
        }
    }

    /**
     * Maps a command id to its effect. Positive ids either switch screens through refreshScreen,
     * rebuild menuBuilder with a fixed set of options, or reset a list cursor and set drawStage.
     * Negative ids are read according to mode and phase2 in the default branch. Ids that
     * match no condition do nothing.
     */
    private void handleMenuCommand(int command) {
        switch (command) {

            case 1:
                refreshScreen(8);

                // For action type 2 the command is stored as commandCode2 and state 204 is sent.
                // Type 3 does the same, except that it stores 6 once finished is set. Any other
                // type only refreshes to screen 8.
                if (actionType == 2) {
                    nextState = 4;
                    this.commandCode2 = command;
                    int code = 204;
                    GameCanvas canvas = this;
                    sendState(code, null);
                    return;
                }

                if (actionType == 3) {
                    // finished is set by case 6 when actionType is 3, so after that screen has
                    // been shown, command 1 reports 6 rather than 1.
                    if (finished) {
                        nextState = 4;
                        this.commandCode2 = 6;
                    } else {
                        nextState = 4;
                        this.commandCode2 = command;
                    }
                    int code = 204;
                    GameCanvas canvas = this;
                    sendState(code, null);
                    return;
                }
                break;

            case 2:
                currentTab = 1;
                refreshScreen(7);
                return;

            case 3:
            {
                refreshScreen(9);
                int code = 100;
                GameCanvas canvas = this;
                sendState(code, null);
                return;
            }

            case 4:
                refreshScreen(13);
                return;

            case 5:
                refreshScreen(16);
                return;

            case 6:
                // The hair layer is loaded only once, and only when a nonzero default id exists.
                // isMale selects the set for both loadHears and loadHearPak.
                if (accessoryLayer == null && defaultId != 0) {
                    loadHears(isMale);
                    accessoryLayer = loadHearPak(isMale, defaultId);
                }
                refreshScreen(17);
                if (actionType == 3) {
                    finished = true;
                }
                return;

            case 7:
                menuBuilder.clear();
                drawStage = 0;
                return;

            case 9:
                menuBuilder.clear();
                if (bonusActive) {
                    menuBuilder.addItem(introSound);
                }
                menuBuilder.addItem(menuItem126);
                selectedRow = 0;
                // Replaces the 0 just assigned: the cursor starts on row 1 when there is at least
                // one city and on 0 when the list is empty.
                selectedRow = cityList.size() > 0 ? 1 : 0;
                listIndex = 0;
                animationFrame = 0;
                lastInputTime = System.currentTimeMillis();
                repeatCount = 0;
                repeatFlag = 1;
                animStartTime = 0L;
                animElapsed = 0L;
                drawStage = 1;
                return;

            case 10:
                menuBuilder.clear();
                return;

            case 11:
                menuBuilder.clear();
                selectedRow = 0;
                selectedRow = bagItems.size() > 0 ? 1 : 0;
                listIndex = 0;
                animationFrame = 0;
                lastInputTime = System.currentTimeMillis();
                repeatCount = 0;
                repeatFlag = 1;
                animStartTime = 0L;
                animElapsed = 0L;
                drawStage = 3;
                return;

            case 12:
                menuBuilder.clear();
                selectedRow = 0;
                selectedRow = accessoryList.size() > 0 ? 1 : 0;
                listIndex = 0;
                animationFrame = 0;
                lastInputTime = System.currentTimeMillis();
                repeatCount = 0;
                repeatFlag = 1;
                animStartTime = 0L;
                animElapsed = 0L;
                drawStage = 4;
                return;

            case 13:
                menuBuilder.clear();
                selectedRow = 0;
                // Unlike the other lists, the friend cursor starts at the list size. With 4
                // friends, selectedRow is 4, and with none it is 0. The animation timers are not
                // reset here.
                selectedRow = friendList2.size() > 0 ? friendList2.size() : 0;
                listIndex = 0;
                animationFrame = 0;
                lastInputTime = System.currentTimeMillis();
                repeatCount = 0;
                repeatFlag = 1;
                drawStage = 5;
                return;

            case 14:
                refreshScreen(18);
                return;

            case 15:
                // Switching to the bag list happens only when it is not already the target.
                // Repeating command 15 falls through to break with no effect.
                if (dialogTarget != 0) {
                    // The screen is switched to 20 only when forcing is off and it is not already
                    // showing. The list cursor is reset in either case.
                    if (!forcing && mode != 20) {
                        refreshScreen(20);
                    }
                    dialogTarget = 0;
                    selectedRow = bagItems.size() > 0 ? 1 : 0;
                    listIndex = 0;
                    animationFrame = 0;
                    lastInputTime = System.currentTimeMillis();
                    repeatCount = 0;
                    repeatFlag = 1;
                    return;
                }
                break;

            case 16:
                if (dialogTarget != 1) {
                    if (!forcing && mode != 20) {
                        refreshScreen(20);
                    }
                    dialogTarget = 1;
                    selectedRow = accessoryList.size() > 0 ? 1 : 0;
                    listIndex = 0;
                    animationFrame = 0;
                    lastInputTime = System.currentTimeMillis();
                    repeatCount = 0;
                    repeatFlag = 1;
                    return;
                }
                break;

            case 17:
                refreshScreen(21);
                return;

            case 18:
                messageBox.setText(TextStrings.infoBoxText, 22);
                refreshScreen(24);
                return;

            case 19:
                refreshScreen(25);
                return;

            case 20:
                refreshScreen(27);
                return;

            case 21:
                refreshScreen(28);
                return;

            case 22:
                refreshScreen(29);
                return;

            case 23:
                // Tabs 1 and 2 each rebuild the menu as their own tab option plus backOption.
                // Selecting the tab that is already active changes nothing.
                if (activeTab != 1) {
                    activeTab = 1;
                    menuBuilder.clear();
                    menuBuilder.addItem(menuItem71);
                    menuBuilder.addItem(backOption);
                    menuBuilder.selectFirst(0);
                    return;
                }
                break;

            case 24:
                if (activeTab != 2) {
                    activeTab = 2;
                    menuBuilder.clear();
                    menuBuilder.addItem(menuItem72);
                    menuBuilder.addItem(backOption);
                    menuBuilder.selectFirst(0);
                    return;
                }
                break;

            case 25:
                menuBuilder.clear();
                drawStage = 0;
                return;

            case 26:
                menuBuilder.clear();
                selectedRow = 0;
                selectedRow = friendList2.size() > 0 ? friendList2.size() : 0;
                listIndex = 0;
                animationFrame = 0;
                lastInputTime = System.currentTimeMillis();
                repeatCount = 0;
                repeatFlag = 1;
                drawStage = 5;
                return;

            case 27:
                if (panelMode != 0) {
                    panelMode = 0;
                    return;
                }
                break;

            case 28:
                // Entering panel mode 1 computes the clip rectangle from layout regions. For
                // example, with viewWidth 240 and region widths 10, 10 and 8 for regions 0, 1 and
                // 28, clipWidth is 240-10-10-8-4 = 208. Region 2's height is subtracted twice in
                // clipHeight, once for the offset included in clipY and once more through the
                // shift.
                if (panelMode != 1) {
                    panelMode = 1;
                    clipX = 0 + layout.getRegionWidth(0) + 2;
                    clipY = 0 + canvas2.rowHeight + layout.getRegionHeight(2) + layout.getRegionHeight(3) + layout.getRegionHeight(4) + 2;
                    clipWidth = Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 4;
                    clipHeight = Clock.viewHeight - canvas2.rowHeight - (layout.getRegionHeight(2) << 1) - layout.getRegionHeight(3) - layout.getRegionHeight(5) - layout.getRegionHeight(3) - layout.getRegionHeight(4) - 4;
                    contentHeight = 0;
                    scrollOffset = 0;
                    dragDelta = 0;
                    return;
                }
                break;

            case 29:
                refreshScreen(44);
                return;

            case 30:
                // Builds the four filter options and points the cursor at the armor list. A
                // repeated command 30 while drawStage is already 6 is ignored.
                if (drawStage != 6) {
                    menuBuilder.clear();
                    menuBuilder.addItem(filterAllOption);
                    menuBuilder.addItem(filterWeaponOption);
                    menuBuilder.addItem(filterArmorOption);
                    menuBuilder.addItem(filterItemOption);
                    menuBuilder.selectFirst(0);
                    selectedRow = 0;
                    selectedRow = armorList.size() > 0 ? 1 : 0;
                    listIndex = 0;
                    animationFrame = 0;
                    lastInputTime = System.currentTimeMillis();
                    repeatCount = 0;
                    repeatFlag = 1;
                    drawStage = 6;
                    return;
                }
                break;

            case 31:
                currentTab = 1;
                menuBuilder.clear();
                menuBuilder.addItem(buyOption);
                menuBuilder.addItem(menuItem28);
                menuBuilder.addItem(menuItem29);
                menuBuilder.addItem(backButton);
                menuBuilder.addItem(equipOption);
                menuBuilder.addItem(equipSlot);
                menuBuilder.addItem(filterButton);
                menuBuilder.addItem(dismissOption);
                // The extra-slot option appears only when extraSlots is positive. The other eight
                // options are always added in this order.
                if (extraSlots > 0) {
                    menuBuilder.addItem(menuItem117);
                }
                menuBuilder.selectFirst(0);
                selectedRow = itemList2.size() > 0 ? 1 : 0;
                listIndex = 0;
                animationFrame = 0;
                lastInputTime = System.currentTimeMillis();
                repeatCount = 0;
                repeatFlag = 1;
                baseAnimState = 0;
                animState = 0;
                cursorPos = 0;

                // Only stackable items are loaded onto the avatar. Each one changes cursorPos by 2
                // minus countActive for its category: a category count of 1 adds 1 and a count of
                // 3 subtracts 1.
                for (int i = 0; i < itemList2.size(); i++) {
                    InventoryItem item;
                    if ((item = (InventoryItem) itemList2.elementAt(i)).isStackable) {
                        cursorPos -= countActive(item.category) - 1;

                        loadEquipment(item.category, isMale, item.quantity, false, false, 0);
                        // The flag is set back to true after loadEquipment, so the check below
                        // always takes the bonus branch.
                        item.isStackable = true;
                        cursorPos++;
                        if (item.category == 7) {
                            if (!item.isStackable) {
                                baseAnimState = 0;
                            } else {
                                // For category 7 the item's bonus becomes the base animation
                                // state, with 3 mapped to 0. animState is the base times 8, so a
                                // bonus of 2 gives 16.
                                baseAnimState = item.bonus;
                            }

                            if (baseAnimState == 3) {
                                baseAnimState = 0;
                            }
                            animState = baseAnimState << 3;
                        }
                        animStart = 0L;
                        elapsedB = 0L;
                    }
                }
                drawStage = 7;
                return;


            case 32: {
                // Marks the screen dirty, clears fishingDone and sends state code 185 after
                // switching to screen 46.
                refreshScreen(46);
                markDirty();
                fishingDone = false;
                int code = 185;
                GameCanvas canvas = this;
                sendState(code, null);
                return;
            }

            default:
                // On screen 23 a negative command -n selects group n. Command -3 sets groupIndex
                // and commandCode2 to 3, clears the filter text and scroll fields, and sends state
                // code 25.
                if (mode == 23) {
                    groupIndex = -command;
                    filterText = "";
                    contentHeight = 0;
                    scrollOffset = 0;
                    dragDelta = 0;
                    markDirty();

                    this.commandCode2 = groupIndex;
                    int code = 25;
                    GameCanvas canvas = this;
                    sendState(code, null);
                    return;
                }

                // On screen 11, commands -1 to -9 start target selection with the matching
                // positive number, while -10, -11 and -12 map to 12, 10 and 16. Any other command
                // returns without doing anything.
                if (mode == 11) {
                    switch (command) {
                        default:
                            return;

                        case -12: {
                            markDirty();
                            beginTargetSelect(16);
                            refreshScreen(11);
                            return;
                        }

                        case -11: {
                            markDirty();
                            beginTargetSelect(10);
                            refreshScreen(11);
                            return;
                        }

                        case -10: {
                            markDirty();
                            beginTargetSelect(12);
                            refreshScreen(11);
                            return;
                        }

                        case -9: {
                            markDirty();
                            beginTargetSelect(9);
                            refreshScreen(11);
                            return;
                        }

                        case -8: {
                            markDirty();
                            beginTargetSelect(8);
                            refreshScreen(11);
                            return;
                        }

                        case -7: {
                            markDirty();
                            beginTargetSelect(7);
                            refreshScreen(11);
                            return;
                        }

                        case -6: {
                            markDirty();
                            beginTargetSelect(6);
                            refreshScreen(11);
                            return;
                        }

                        case -5: {
                            markDirty();
                            beginTargetSelect(5);
                            refreshScreen(11);
                            return;
                        }

                        case -4: {
                            markDirty();
                            beginTargetSelect(4);
                            refreshScreen(11);
                            return;
                        }

                        case -3: {
                            markDirty();
                            beginTargetSelect(3);
                            refreshScreen(11);
                            return;
                        }

                        case -2: {
                            markDirty();
                            beginTargetSelect(2);
                            refreshScreen(11);
                            return;
                        }

                        // -1 breaks out of the inner switch to the shared code below, which starts
                        // target selection 1.
                        case -1:
                            break;
                    }

                    markDirty();
                    beginTargetSelect(1);
                    refreshScreen(11);
                    return;

                }


                // Command -1 selects group entry 0. Out-of-range indexes or a null groupList leave
                // the rows and scroll state untouched. The active button is cleared so that only
                // the new group's frames are shown.
                if (mode == 35 && phase2 == 2) {
                    // Negative commands select an entry of the group list.
                    int index = -command - 1;

                    if (groupList != null && index >= 0 && index < groupList.size()) {
                        contentHeight = 0;
                        scrollOffset = 0;
                        dragDelta = 0;
                        SpriteGroup group = (SpriteGroup) groupList.elementAt(index);
                        activeButton = null;
                        bottomRows = group.frames;
                    }
                    return;

                }

                // Screen 39 uses the same mapping as screen 35 but falls through to break, which
                // has the same effect as returning.
                if (mode == 39 && phase2 == 2) {
                    int index = -command - 1;

                    if (groupList != null && index >= 0 && index < groupList.size()) {
                        contentHeight = 0;
                        scrollOffset = 0;
                        dragDelta = 0;
                        SpriteGroup group = (SpriteGroup) groupList.elementAt(index);
                        activeButton = null;
                        bottomRows = group.frames;
                    }
                }
                break;
        }
    }

}
