/*
 * Polls the shared key handler once per call and turns key presses into list navigation, popup
 * menus and screen changes for several list and dialog screens. Each update method reads
 * canvas2.keyHandler, moves selectedRow (a 1-based row index, 0 meaning no row) within its own
 * Vector, and on an accepted key either enables MenuOption entries and calls enableInput(true) to
 * open the popup, or switches screen. Every accepted press calls Clock.resetInput(canvas2) before
 * the code acts on it. Most methods first check menuBuilder.visible and pass all input to
 * handleCursorInput while the popup is open. Each selection move stamps the same three repeat
 * fields.
 */
package Game;
import java.util.Date;
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import unnamed.BitmapFont;
import unnamed.EventListener;
import unnamed.ListMenu;
import unnamed.MenuItem2;
import unnamed.MenuPanel;
import unnamed.ScrollList;
import unnamed.TextBox;

/**
 * Acts as the CommandListener for the Form that updateState builds, so that form's OK and exit
 * commands are delivered back to this object.
 */
public final class GameCanvas extends MenuItem2 implements EventListener, CommandListener {

    private Font titleFont;
    private Font secondaryFont;
    private Font hintFont;
    private Font textFont;
    private Date startDate;

    private Image background;
    private Image backgroundImage;

    /**
     * Compared with activeItem.kind in updateShopList; an equal kind gives a reduced popup.
     */
    private int itemCount;

    private String playerName3;

    private String titleText;

    private int pageIndex2;
    private int scrollOffset2;
    private int bonusCount;
    private int capacity;
    private int cursorPos;

    private int choiceIndex;
    private boolean active;
    private int bonusTimes;
    private int bonus;

    Form form;
    TextField nameField;

    /**
     * When positive, updateShopList puts commandB, commandC and backButton at the top of the
     * popup.
     */
    private int extraSlots;

    /**
     * Together with allowBuyMore, decides whether the confirm entry or the extra toggle is offered
     * in the shop popup and the tabbed-list popup.
     */
    private boolean awaitingReply;

    private boolean allowBuyMore;

    private int animState;
    private int defaultMode;
    private int defaultId;
    private int groupKey;

    private int armorLevel;
    private int maxRows;
    private int cursorX;

    private int cancelCode;
    private int fadeStep;
    private int bookKey;

    private int currentItemId;
    private int barWidth;
    private int arenaState;
    private int animFrame;

    private ListMenu animation;
    /**
     * When empty, updateSystemMenu clears caches and sends state 5; otherwise it sets
     * loadRequested and shows screen 41.
     */
    private Vector entries5;
    private boolean loadRequested;
    private int chosenId;

    private ItemList2 menuBuilder;

    private MenuOption backButton;
    private MenuOption commandB;
    private MenuOption commandC;
    private MenuOption closeItem;
    private MenuOption infoButton;
    private MenuOption menuItem34;
    private MenuOption menuItem99;
    private MenuOption buyButton;
    private MenuOption buyItem;
    private MenuOption menuItem124;
    private MenuOption dropButton;
    private MenuOption menuItem46;
    private MenuOption armorItem;
    private MenuOption itemB;
    private MenuOption itemC;
    private MenuOption confirmItem;

    private MenuOption listPrevButton;

    private MenuOption listNextButton;

    private MenuOption equipItem;

    private MenuOption itemSortButton;

    private MenuOption itemFilterButton;

    private MenuOption dropItem;

    private MenuOption inspectItem;

    private MenuOption itemLockButton;

    private MenuOption deleteItem;

    private MenuOption itemBackButton;

    private MenuOption banButton;

    private MenuOption downItem;

    private MenuOption chestItem;

    private MenuOption backItem;

    private MenuOption extraToggleO;
    /**
     * Highlighted row of the two-row entry screen in mode 4, kept at 0 or 1 by wrap-around.
     */
    private int menuIndex;
    private Vector inventoryList;

    private Vector listP;

    private Vector achievementItems;
    boolean needsRedraw;
    TextBox messageBox;

    /**
     * Read with elementAt(selectedRow - 1), so row 1 is element 0; the valid range is 1..size of
     * whichever list the current screen shows.
     */
    private int selectedRow;

    /**
     * repeatCount and repeatFlag are reset to 0 and 1 with lastInputTime on every selection move,
     * so they always change as a set.
     */
    private int repeatCount;
    private int repeatFlag;

    private long lastInputTime;

    private int posX;

    private int actionMode;

    /**
     * Holds the IdLabel groups listed in mode 3; each label's code picks which mails filteredList
     * keeps.
     */
    private Vector primaryList;

    /**
     * Holds every SmsRequest; mode 3 copies some of them into filteredList, which modes 1 and 3
     * display.
     */
    private Vector allMails;

    private Vector filteredList;
    private SmsRequest battleController;

    /**
     * Code of the group chosen in mode 3. A nonzero value lets key 15 in mode 1 go back to that
     * group's row; it returns to 0 after that.
     */
    private int pendingSlot;

    /**
     * Chooses the branch of updateState: 1 shows the filtered list, 2 waits on battleController, 3
     * chooses a group, and 4 is the code and amount entry screen.
     */
    private int mailFilterMode;
    private long messageTime;

    /**
     * Indexed by labelIndex and shown when battleController reports status 0; titleTemplates is
     * shown for any other non-negative status.
     */
    private String[] messageTemplates;

    private String[] titleTemplates;

    /**
     * Code and amount entered in mode 4. All three must pass the key 16 checks before refresh(162)
     * runs.
     */
    private String code;

    private String amountText;

    private String labelThree;

    private int amount;

    private Vector entries2;

    /**
     * Either 0 or 1. It decides which popup buttons are enabled and which ChatMessage field is
     * copied into commandCode2.
     */
    private int altMode;

    private int commandCode;

    private int labelIndex;
    /**
     * Must be non-negative for equipItem to stay enabled in the quest popup.
     */
    private int scrollLimit;
    private String downloadUrl;

    private ScrollList activeDialog;
    /**
     * Set from friendList or dispatchList. The dispatchList value is cast to LabeledEntry, so
     * LabeledEntry must be assignable to ExtendedEntry.
     */
    private ExtendedEntry activeItem;

    private Vector friendList;

    private int commandCode2;
    /**
     * When contentHeight exceeds clipHeight, scrollOffset stays between clipHeight - contentHeight
     * and 0. Otherwise the scroll keys leave it unchanged.
     */
    private int clipHeight;

    private int contentHeight;
    private int scrollOffset;

    /**
     * Chooses the screen that updateSystemMenu returns to: id 21 and screen 28 when true, id 1 and
     * screen 8 when false.
     */
    private boolean isOnline;

    private Vector dispatchList;

    private Vector entryList;

    private Vector actionList;

    /**
     * Searched in order by the code check in mode 4. The secondary menu is tried only when the
     * primary menu does not give exactly one match.
     */
    private MenuPanel primaryMenu;
    private MenuPanel secondaryMenu;

    /**
     * Supplies the key handler, the MIDlet used for the Display and platform requests, and the
     * target for resetInput.
     */
    private final Clock canvas2;

    /**
     * Runs one step of the state machine selected by mailFilterMode. Each branch returns early
     * once it has opened a menu, changed mode or shown a message.
     */
    private void updateState() {
        if (mailFilterMode == 1) {
            if (menuBuilder.visible) {
                GameCanvas.this.handleCursorInput();
                return;
            }
            // The filtered list does not wrap: up stops at row 1 and down stops at the last row.
            if (canvas2.keyHandler.isUpPressed() && filteredList.size() > 0 && selectedRow > 1) {
                --selectedRow;
                lastInputTime = System.currentTimeMillis();
                repeatCount = 0;
                repeatFlag = 1;
            }
            if (canvas2.keyHandler.isDownPressed() && filteredList.size() > 0 && selectedRow < filteredList.size()) {
                ++selectedRow;
                lastInputTime = System.currentTimeMillis();
                repeatCount = 0;
                repeatFlag = 1;
            }
            // Key 15 returns to the group list and highlights the group chosen earlier. Example:
            // primaryList codes [4, 7, 9] with pendingSlot 7 give selectedRow 2. If no code
            // matches, selectedRow stays 0. When pendingSlot is 0, the key press is reset and
            // nothing else happens.
            if (canvas2.keyHandler.isKeyPressed(15)) {
                Clock.resetInput(canvas2);
                if (pendingSlot != 0) {
                    selectedRow = 0;
                    mailFilterMode = 3;
                    int n = 0;
                    IdLabel idLabel;
                    while (n < primaryList.size()) {
                        idLabel = (IdLabel) primaryList.elementAt(n);
                        if (idLabel.code == pendingSlot) {
                            selectedRow = n + 1;
                            break;
                        }
                        ++n;
                    }
                    pendingSlot = 0;
                    lastInputTime = System.currentTimeMillis();
                    repeatCount = 0;
                    repeatFlag = 1;
                }
            }
            // Key 16 opens the popup for the highlighted mail. listPrevButton is enabled only for
            // kind 1 and listNextButton only for kind 2, so a mail of any other kind enables
            // neither.
            if (canvas2.keyHandler.isKeyPressed(16)) {
                Clock.resetInput(canvas2);
                if (filteredList.size() > 0 && selectedRow <= filteredList.size()) {
                    SmsRequest smsRequest = (SmsRequest) filteredList.elementAt(selectedRow - 1);
                    listPrevButton.selected = smsRequest.kind == 1;
                    listNextButton.selected = smsRequest.kind == 2;
                    GameCanvas.this.enableInput(true);
                    return;
                }
            }
        } else if (mailFilterMode == 2) {
            // Mode 2 is re-checked on every call and stays active while battleController.status is
            // negative. Any non-negative status returns to mode 1.
            if (battleController.status >= 0) {
                needsRedraw = false;
                mailFilterMode = 1;
                // Status 0 sends state 14, shows the template for labelIndex and records when it
                // was shown. Any positive status instead builds a title with %N% replaced by the
                // phone, followed by the prefix and text on a second line.
                if (battleController.status == 0) {
                    int n = 14;
                    GameCanvas gameCanvas = this;
                    gameCanvas.sendState(n, null);
                    messageBox.setText(messageTemplates[labelIndex], 4);
                    messageTime = System.currentTimeMillis();
                    return;
                }
                messageBox.setText(new StringBuffer().append(StringUtil.replace(titleTemplates[labelIndex], "%N%", battleController.phone)).append("\n").append(battleController.prefix).append(" ").append(battleController.text).toString(), 4);
                return;
            }
        } else if (mailFilterMode == 3) {
            if (menuBuilder.visible) {
                GameCanvas.this.handleCursorInput();
                return;
            }
            GameCanvas.this.handleActionInput();
            // The group list does not wrap, like the filtered list in mode 1.
            if (canvas2.keyHandler.isUpPressed() && primaryList.size() > 0 && selectedRow > 1) {
                --selectedRow;
                lastInputTime = System.currentTimeMillis();
                repeatCount = 0;
                repeatFlag = 1;
            }
            if (canvas2.keyHandler.isDownPressed() && primaryList.size() > 0 && selectedRow < primaryList.size()) {
                ++selectedRow;
                lastInputTime = System.currentTimeMillis();
                repeatCount = 0;
                repeatFlag = 1;
            }
            // Keys 9, 4 and 15 all choose the highlighted group. The group list then changes to
            // the filtered list, with the first mail highlighted, or row 0 when nothing matches.
            if (canvas2.keyHandler.isKeyPressed(9) || canvas2.keyHandler.isKeyPressed(4) || canvas2.keyHandler.isKeyPressed(15)) {
                Clock.resetInput(canvas2);
                IdLabel idLabel = (IdLabel) primaryList.elementAt(selectedRow - 1);
                int n = idLabel.code;
                pendingSlot = n;
                filteredList.removeAllElements();
                if (allMails.size() > 0) {
                    int n2 = 0;
                    while (n2 < allMails.size()) {
                        SmsRequest smsRequest;
                        smsRequest = (SmsRequest) allMails.elementAt(n2);
                        // A mail with count 0 is kept under every group. Example: counts [0, 3, 5,
                        // 3] with code 3 keep elements 0, 1 and 3.
                        if (smsRequest.count == n || smsRequest.count == 0) {
                            filteredList.addElement(smsRequest);
                        }
                        ++n2;
                    }
                }
                lastInputTime = System.currentTimeMillis();
                repeatCount = 0;
                repeatFlag = 1;
                selectedRow = 0;
                mailFilterMode = 1;
                selectedRow = filteredList.size() == 0 ? 0 : 1;
            }
            // Key 16 is reset in mode 3 without opening anything.
            if (canvas2.keyHandler.isKeyPressed(16)) {
                Clock.resetInput(canvas2);
                return;
            }
        } else if (mailFilterMode == 4) {
            // The two rows wrap: up from 0 goes to 1 and down from 1 goes to 0.
            if (canvas2.keyHandler.isUpPressed()) {
                Clock.resetInput(canvas2);
                --menuIndex;
                if (menuIndex < 0) {
                    menuIndex = 1;
                }
            }
            if (canvas2.keyHandler.isDownPressed()) {
                Clock.resetInput(canvas2);
                ++menuIndex;
                if (menuIndex > 1) {
                    menuIndex = 0;
                }
            }
            // Keys 4 and 9 open an input form for the highlighted row: row 0 edits the code and
            // row 1 edits the amount.
            if (canvas2.keyHandler.isKeyPressed(4) || canvas2.keyHandler.isKeyPressed(9)) {
                Clock.resetInput(canvas2);
                switch (menuIndex) {
                    case 0: {
                        GameCanvas.this.showInputForm(15, TextStrings.codeFormTitle, code, TextStrings.okLabel, TextStrings.exitLabel, 13, false);
                        break;
                    }
                    case 1: {
                        // numeric input form for the amount
                        commandCode = 16;
                        Display display = Display.getDisplay(canvas2.midlet);
                        form = new Form(labelThree);
                        // MIDP constraint 2 is TextField.NUMERIC, so the field accepts up to 4
                        // digits, starting from the current amountText.
                        nameField = new TextField("", amountText, 4, 2);
                        form.append(nameField);
                        if (TextStrings.okLabel != null) {
                            // MIDP command types 4 and 7 are Command.OK and Command.EXIT. Each
                            // button is added only when its label is non-null.
                            form.addCommand(new Command(TextStrings.okLabel, 4, 0));
                        }
                        if (TextStrings.exitLabel != null) {
                            form.addCommand(new Command(TextStrings.exitLabel, 7, 0));
                        }
                        form.setCommandListener(this);
                        // The form replaces the canvas on the display, so this method gets no key
                        // input while the form is shown.
                        display.setCurrent(form);
                        break;
                    }
                }
            }
            // Key 15 leaves the entry screen for the filtered list without checking the code or
            // the amount.
            if (canvas2.keyHandler.isKeyPressed(15)) {
                Clock.resetInput(canvas2);
                mailFilterMode = 1;
            }
            // Checks run in this order and the first failure shows its message and stops: empty
            // code, no unique menu match, then a non-positive amount or empty amount text. Only a
            // full pass reaches markDirty and refresh(162).
            if (canvas2.keyHandler.isKeyPressed(16)) {
                Clock.resetInput(canvas2);
                if (code.equals("")) {
                    messageBox.setText(TextStrings.emptyCodeMessage);
                    return;
                }
                // the code must match exactly one entry in the primary or the secondary menu
                String string = code;
                Vector vector = new Vector();
                // Example: two matches in primaryMenu clear the vector and secondaryMenu is
                // searched. A single match there passes, while zero or several matches fail.
                findMatches(primaryMenu, string, vector);
                boolean found;
                if (vector.size() == 1) {
                    found = true;
                } else {
                    vector.removeAllElements();
                    findMatches(secondaryMenu, string, vector);
                    found = vector.size() == 1;
                }
                if (!found) {
                    messageBox.setText(TextStrings.codeNotFoundMessage);
                    return;
                }
                if (amount <= 0 || amountText.equals("")) {
                    messageBox.setText(TextStrings.invalidAmountMessage);
                    return;
                }
                markDirty();
                refresh(162);
            }
        }
    }

    /**
     * Handles the chat-style list in entries2, where up and down wrap around the ends.
     */
    private void updateTabbedList() {
        if (menuBuilder.visible) {
            GameCanvas.this.handleCursorInput();
            return;
        }
        GameCanvas.this.handleActionInput();
        // Key 18 works only in altMode 0 with a valid row. It stores the message's kind in
        // chosenId before showing the prompt of type 5.
        if (altMode == 0 && canvas2.keyHandler.isKeyPressed(18) && entries2.size() > 0 && selectedRow > 0 && selectedRow <= entries2.size()) {
            ChatMessage chatMessage = (ChatMessage) entries2.elementAt(selectedRow - 1);
            chosenId = chatMessage.kind;
            messageBox.setText(TextStrings.chatActionPrompt, 5);
        }
        // Wrap example with 5 entries: up from row 1 goes to row 5, and down from row 5 goes back
        // to row 1.
        if (canvas2.keyHandler.isUpPressed() && entries2.size() > 0) {
            if (selectedRow > 1) {
                --selectedRow;
                lastInputTime = System.currentTimeMillis();
                repeatCount = 0;
                repeatFlag = 1;
            } else {
                selectedRow = entries2.size();
                lastInputTime = System.currentTimeMillis();
                repeatCount = 0;
                repeatFlag = 1;
            }
        }
        if (canvas2.keyHandler.isDownPressed() && entries2.size() > 0) {
            if (selectedRow < entries2.size()) {
                ++selectedRow;
                lastInputTime = System.currentTimeMillis();
                repeatCount = 0;
                repeatFlag = 1;
            } else {
                selectedRow = 1;
                lastInputTime = System.currentTimeMillis();
                repeatCount = 0;
                repeatFlag = 1;
            }
        }
        if (canvas2.keyHandler.isKeyPressed(15)) {
            Clock.resetInput(canvas2);
        }
        // Key 16 first enables the buttons for the current altMode: the first four for mode 0 and
        // the last two for mode 1. It then narrows them for the highlighted row. With an empty
        // list or no valid row, the popup opens with only the mode flags applied.
        if (canvas2.keyHandler.isKeyPressed(16)) {
            Clock.resetInput(canvas2);
            infoButton.selected = altMode == 0;
            buyButton.selected = altMode == 0;
            menuItem34.selected = altMode == 0;
            menuItem99.selected = altMode == 0;
            menuItem124.selected = altMode == 1;
            dropButton.selected = altMode == 1;
            if (entries2.size() > 0 && selectedRow > 0 && selectedRow <= entries2.size()) {
                commandCode2 = 0;
                ChatMessage chatMessage = (ChatMessage) entries2.elementAt(selectedRow - 1);
                // In altMode 1 the row's startFrame becomes commandCode2; in altMode 0 its kind
                // does.
                int n2 = altMode == 1 ? chatMessage.startFrame : chatMessage.kind;
                commandCode2 = n2;
                // A channel of 0 or less disables infoButton and buyButton even when altMode 0
                // enabled them.
                if (chatMessage.channel <= 0) {
                    infoButton.selected = false;
                    buyButton.selected = false;
                }
                buyItem.selected = false;
                // buyItem is offered only in altMode 0 while awaitingReply and allowBuyMore are
                // both true.
                if (altMode == 0 && awaitingReply && allowBuyMore) {
                    buyItem.selected = true;
                }
            }
            GameCanvas.this.enableInput(true);
            return;
        }
    }

    /**
     * Drives the scrolling dialog. Up and down scroll activeDialog by one cell height of font 0,
     * negative scrolling upward.
     */
    private void updateSystemMenu() {
        if (canvas2.keyHandler.isUpPressed()) {
            activeDialog.scroll(-BitmapFont.getCellHeight(0));
        }
        if (canvas2.keyHandler.isDownPressed()) {
            activeDialog.scroll(BitmapFont.getCellHeight(0));
        }
        // Key 15 requests downloadUrl from the platform and then always quits the MIDlet.
        if (canvas2.keyHandler.isKeyPressed(15)) {
            Clock.resetInput(canvas2);
            try {
                canvas2.midlet.platformRequest(downloadUrl);
            } catch (Exception exception) {
                // ignored: the application quits either way
            }
            canvas2.midlet.quit();
        }
        // Key 16 rebuilds the menu view and selects the online or offline screen. With no entries5
        // it clears caches and sends state 5; otherwise it marks a load as requested and shows
        // screen 41.
        if (canvas2.keyHandler.isKeyPressed(16)) {
            Clock.resetInput(canvas2);
            rebuildMenuView();
            if (isOnline) {
                animation.selectById(21);
                refreshScreen(28);
            } else {
                animation.selectById(1);
                refreshScreen(8);
            }
            markDirty();
            if (entries5.size() == 0) {
                clearCaches();
                int n = 5;
                GameCanvas gameCanvas = this;
                gameCanvas.sendState(n, null);
                return;
            }
            loadRequested = true;
            showScreen(41);
            needsRedraw = false;
            return;
        }
    }

    /**
     * Handles friendList with wrap-around selection. Key 16 builds the popup contents from the
     * highlighted entry before opening it.
     */
    private void updateShopList() {
        if (menuBuilder.visible) {
            GameCanvas.this.handleCursorInput();
            return;
        }
        GameCanvas.this.handleActionInput();
        if (canvas2.keyHandler.isUpPressed() && friendList.size() > 0) {
            if (selectedRow > 1) {
                --selectedRow;
            } else {
                selectedRow = friendList.size();
            }
            lastInputTime = System.currentTimeMillis();
            repeatCount = 0;
            repeatFlag = 1;
        }
        if (canvas2.keyHandler.isDownPressed() && friendList.size() > 0) {
            if (selectedRow < friendList.size()) {
                ++selectedRow;
            } else {
                selectedRow = 1;
            }
            lastInputTime = System.currentTimeMillis();
            repeatCount = 0;
            repeatFlag = 1;
        }
        if (canvas2.keyHandler.isKeyPressed(15)) {
            Clock.resetInput(canvas2);
        }
        if (canvas2.keyHandler.isKeyPressed(16)) {
            Clock.resetInput(canvas2);
            if (friendList.size() > 0) {
                GameCanvas gameCanvas = this;
                if (gameCanvas.friendList.size() > 0 && gameCanvas.selectedRow > 0) {
                    gameCanvas.activeItem = (ExtendedEntry) gameCanvas.friendList.elementAt(gameCanvas.selectedRow - 1);
                }
                // An entry whose id differs from itemCount gets the full popup. Its type
                // adds three items: 0 gives menuItem46, armorItem, itemB; 1 gives menuItem46,
                // itemB, itemC; 2 gives menuItem46, armorItem, itemC. Any other type adds none
                // of them.
                if (activeItem.spriteId != itemCount) {
                    menuBuilder.clear();
                    if (extraSlots > 0) {
                        menuBuilder.addItem(commandB);
                        menuBuilder.addItem(commandC);
                        menuBuilder.addItem(backButton);
                    }
                    switch (activeItem.anchorX) {
                        case 0: {
                            menuBuilder.addItem(menuItem46);
                            menuBuilder.addItem(armorItem);
                            menuBuilder.addItem(itemB);
                            break;
                        }
                        case 1: {
                            menuBuilder.addItem(menuItem46);
                            menuBuilder.addItem(itemB);
                            menuBuilder.addItem(itemC);
                            break;
                        }
                        case 2: {
                            menuBuilder.addItem(menuItem46);
                            menuBuilder.addItem(armorItem);
                            menuBuilder.addItem(itemC);
                        }
                    }
                    menuBuilder.addItem(closeItem);
                    // confirmItem is added when not awaiting a reply; extraToggleO is added
                    // instead when awaiting a reply with allowBuyMore.
                    if (!awaitingReply) {
                        menuBuilder.addItem(confirmItem);
                    } else if (allowBuyMore) {
                        menuBuilder.addItem(extraToggleO);
                    }
                } else if (!awaitingReply) {
                    menuBuilder.clear();
                    menuBuilder.addItem(confirmItem);
                } else {
                    return;
                }
                GameCanvas.this.enableInput(true);
                return;
            }
        }
    }

    /**
     * Scrolls a fixed block of content by one font-0 cell per key press and clamps the offset.
     * Scrolling happens only when the content is taller than the clip.
     */
    private void updateScrollBar() {
        if (menuBuilder.visible) {
            GameCanvas.this.handleCursorInput();
            return;
        }
        GameCanvas.this.handleActionInput();
        if (contentHeight > clipHeight) {
            if (canvas2.keyHandler.isDownPressed()) {
                scrollOffset -= BitmapFont.getCellHeight(0);
                // Example: contentHeight 200, clipHeight 120 and cell 12 give offsets 0, -12, ...,
                // and the offset is held at -80 so the content bottom never rises above the clip
                // bottom.
                if (contentHeight + scrollOffset < clipHeight) {
                    scrollOffset = clipHeight - contentHeight;
                }
            }
            // Scrolling up is capped at 0, which keeps the content top from moving below the clip
            // top.
            if (canvas2.keyHandler.isUpPressed()) {
                scrollOffset += BitmapFont.getCellHeight(0);
                if (scrollOffset > 0) {
                    scrollOffset = 0;
                }
            }
        }
        if (canvas2.keyHandler.isKeyPressed(15)) {
            Clock.resetInput(canvas2);
        }
        if (canvas2.keyHandler.isKeyPressed(16)) {
            Clock.resetInput(canvas2);
            return;
        }
    }

    /**
     * Handles dispatchList without wrap-around. Key 16 opens the item popup and key 18 shows a
     * confirmation prompt for the highlighted row.
     */
    private void updateQuestList() {
        if (menuBuilder.visible) {
            GameCanvas.this.handleCursorInput();
            return;
        }
        GameCanvas.this.handleActionInput();
        if (canvas2.keyHandler.isUpPressed() && dispatchList.size() > 0 && selectedRow > 1) {
            --selectedRow;
            lastInputTime = System.currentTimeMillis();
            repeatCount = 0;
            repeatFlag = 1;
        }
        if (canvas2.keyHandler.isDownPressed() && dispatchList.size() > 0 && selectedRow < dispatchList.size()) {
            ++selectedRow;
            lastInputTime = System.currentTimeMillis();
            repeatCount = 0;
            repeatFlag = 1;
        }
        if (canvas2.keyHandler.isKeyPressed(15)) {
            Clock.resetInput(canvas2);
        }
        if (canvas2.keyHandler.isKeyPressed(16)) {
            Clock.resetInput(canvas2);
            // activeItem is cleared first, so it stays null when no valid row is highlighted.
            activeItem = null;
            if (dispatchList.size() > 0 && selectedRow > 0 && selectedRow <= dispatchList.size()) {
                activeItem = (LabeledEntry) dispatchList.elementAt(selectedRow - 1);
            }
            // All nine buttons are enabled only when the list is non-empty. equipItem also needs
            // scrollLimit to be at least 0.
            boolean bl = dispatchList.size() > 0;
            equipItem.selected = bl;
            itemSortButton.selected = bl;
            itemFilterButton.selected = bl;
            dropItem.selected = bl;
            inspectItem.selected = bl;
            itemLockButton.selected = bl;
            deleteItem.selected = bl;
            itemBackButton.selected = bl;
            backButton.selected = bl;
            int n = equipItem.selected ? (scrollLimit >= 0 ? 1 : 0) : 0;
            equipItem.selected = n != 0;
            GameCanvas.this.enableInput(true);
        }
        if (canvas2.keyHandler.isKeyPressed(18)) {
            Clock.resetInput(canvas2);
            activeItem = null;
            if (dispatchList.size() > 0 && selectedRow > 0 && selectedRow <= dispatchList.size()) {
                activeItem = (LabeledEntry) dispatchList.elementAt(selectedRow - 1);
                // The prompt depends on actionMode: 1 and 2 fill %N% in different templates with
                // the entry's label. Any other mode shows nothing.
                switch (actionMode) {
                    case 1: {
                        messageBox.setText(StringUtil.replace(TextStrings.firstModePrompt, "%N%", activeItem.label), 21);
                        break;
                    }
                    case 2: {
                        messageBox.setText(StringUtil.replace(TextStrings.secondModePrompt, "%N%", activeItem.label), 21);
                    }
                }
                return;
            }
        }
    }

    /**
     * Handles entryList without wrap-around. Key 15 reloads the current page and key 16 is reset
     * without further action.
     */
    private void updateFriendList() {
        if (menuBuilder.visible) {
            GameCanvas.this.handleCursorInput();
            return;
        }
        GameCanvas.this.handleActionInput();
        if (canvas2.keyHandler.isUpPressed() && entryList.size() > 0 && selectedRow > 1) {
            --selectedRow;
            lastInputTime = System.currentTimeMillis();
            repeatCount = 0;
            repeatFlag = 1;
        }
        if (canvas2.keyHandler.isDownPressed() && entryList.size() > 0 && selectedRow < entryList.size()) {
            ++selectedRow;
            lastInputTime = System.currentTimeMillis();
            repeatCount = 0;
            repeatFlag = 1;
        }
        if (canvas2.keyHandler.isKeyPressed(15)) {
            Clock.resetInput(canvas2);
            reloadCurrentPage();
        }
        if (canvas2.keyHandler.isKeyPressed(16)) {
            Clock.resetInput(canvas2);
            return;
        }
    }

    /**
     * Exchanges two elements in place. A null vector or any index outside 0..size-1 leaves it
     * unchanged.
     */
    private static void swap(Vector vector, int n, int n2) {
        Object object;
        if (vector != null && n >= 0 && n2 >= 0 && n < vector.size() && n2 < vector.size()) {
            object = vector.elementAt(n);
            vector.setElementAt(vector.elementAt(n2), n);
            vector.setElementAt(object, n2);
        }
    }

    /**
     * Lets the user reorder actionList. Keys 7 and 13 move the highlighted entry up or down, and
     * the selection follows it. Unlike the other lists, handleActionInput is not called here.
     */
    private void updateOrderList() {
        if (menuBuilder.visible) {
            GameCanvas.this.handleCursorInput();
            return;
        }
        if (canvas2.keyHandler.isUpPressed() && actionList.size() > 0 && selectedRow > 1) {
            --selectedRow;
            lastInputTime = System.currentTimeMillis();
            repeatCount = 0;
            repeatFlag = 1;
        }
        if (canvas2.keyHandler.isDownPressed() && actionList.size() > 0 && selectedRow < actionList.size()) {
            ++selectedRow;
            lastInputTime = System.currentTimeMillis();
            repeatCount = 0;
            repeatFlag = 1;
        }
        if (canvas2.keyHandler.isKeyPressed(7)) {
            Clock.resetInput(canvas2);
            // Example: at row 3, selectedRow becomes 2 and 0-based elements 1 and 2 swap, so the
            // moved entry is still highlighted, now on row 2.
            if (actionList.size() > 0 && selectedRow > 1) {
                --selectedRow;
                GameCanvas.swap(actionList, selectedRow - 1, selectedRow);
                lastInputTime = System.currentTimeMillis();
                repeatCount = 0;
                repeatFlag = 1;
            }
        }
        if (canvas2.keyHandler.isKeyPressed(13)) {
            Clock.resetInput(canvas2);
            // Example: at row 2, selectedRow becomes 3 and 0-based elements 1 and 2 swap, so the
            // entry now sits highlighted on row 3.
            if (actionList.size() > 0 && selectedRow < actionList.size()) {
                ++selectedRow;
                GameCanvas.swap(actionList, selectedRow - 2, selectedRow - 1);
                lastInputTime = System.currentTimeMillis();
                repeatCount = 0;
                repeatFlag = 1;
            }
        }
        // Key 15 rebuilds the menu view and switches to the screen for id 17 and refresh code 21.
        if (canvas2.keyHandler.isKeyPressed(15)) {
            Clock.resetInput(canvas2);
            rebuildMenuView();
            animation.selectById(17);
            refreshScreen(21);
        }
        if (canvas2.keyHandler.isKeyPressed(16)) {
            Clock.resetInput(canvas2);
            // banButton is enabled except on the first row and downItem except on the last row, so
            // an entry that cannot move has no button offered for that direction.
            banButton.selected = false;
            downItem.selected = false;
            if (selectedRow > 1) {
                banButton.selected = true;
            }
            if (selectedRow < actionList.size()) {
                downItem.selected = true;
            }
            GameCanvas.this.enableInput(true);
            return;
        }
    }

    /**
     * Key 16 opens the popup only while active is false. Key 15 reloads the current page.
     */
    private void updateConfirm() {
        if (menuBuilder.visible) {
            GameCanvas.this.handleCursorInput();
            return;
        }
        if (canvas2.keyHandler.isKeyPressed(16)) {
            Clock.resetInput(canvas2);
            if (!active) {
                GameCanvas.this.enableInput(true);
            }
        }
        if (canvas2.keyHandler.isKeyPressed(15)) {
            Clock.resetInput(canvas2);
            reloadCurrentPage();
            return;
        }
    }

    /**
     * Key 16 always opens the popup here, and key 15 reloads the page.
     */
    private void updateResult() {
        if (menuBuilder.visible) {
            GameCanvas.this.handleCursorInput();
            return;
        }
        if (canvas2.keyHandler.isKeyPressed(16)) {
            Clock.resetInput(canvas2);
            GameCanvas.this.enableInput(true);
        }
        if (canvas2.keyHandler.isKeyPressed(15)) {
            Clock.resetInput(canvas2);
            reloadCurrentPage();
            return;
        }
    }

    /**
     * Up and down step through inventoryList by page instead of by row. This screen has no key 15
     * handling.
     */
    private void updateInventory() {
        if (menuBuilder.visible) {
            GameCanvas.this.handleCursorInput();
            return;
        }
        GameCanvas.this.handleActionInput();
        if (canvas2.keyHandler.isUpPressed()) {
            prevPage(inventoryList, true);
        }
        if (canvas2.keyHandler.isDownPressed()) {
            nextPage(inventoryList, true);
        }
        if (canvas2.keyHandler.isKeyPressed(16)) {
            Clock.resetInput(canvas2);
            GameCanvas.this.enableInput(true);
            return;
        }
    }

    /**
     * Pages through achievementItems. Key 16 opens the popup and key 15 reloads.
     */
    private void updateSkills() {
        if (menuBuilder.visible) {
            GameCanvas.this.handleCursorInput();
            return;
        }
        if (canvas2.keyHandler.isUpPressed()) {
            prevPage(achievementItems, true);
        }
        if (canvas2.keyHandler.isDownPressed()) {
            nextPage(achievementItems, true);
        }
        if (canvas2.keyHandler.isKeyPressed(16)) {
            Clock.resetInput(canvas2);
            GameCanvas.this.enableInput(true);
        }
        if (canvas2.keyHandler.isKeyPressed(15)) {
            Clock.resetInput(canvas2);
            reloadCurrentPage();
            return;
        }
    }

    /**
     * Pages through listP, with the same popup and reload keys as the other paged lists.
     */
    private void updateParty() {
        if (menuBuilder.visible) {
            GameCanvas.this.handleCursorInput();
            return;
        }
        if (canvas2.keyHandler.isUpPressed()) {
            prevPage(listP, true);
        }
        if (canvas2.keyHandler.isDownPressed()) {
            nextPage(listP, true);
        }
        if (canvas2.keyHandler.isKeyPressed(16)) {
            Clock.resetInput(canvas2);
            GameCanvas.this.enableInput(true);
        }
        if (canvas2.keyHandler.isKeyPressed(15)) {
            Clock.resetInput(canvas2);
            reloadCurrentPage();
            return;
        }
    }

    /**
     * Has no navigation, only the popup on key 16 and a reload on key 15.
     */
    private void updateHelp() {
        if (menuBuilder.visible) {
            GameCanvas.this.handleCursorInput();
            return;
        }
        if (canvas2.keyHandler.isKeyPressed(16)) {
            Clock.resetInput(canvas2);
            GameCanvas.this.enableInput(true);
        }
        if (canvas2.keyHandler.isKeyPressed(15)) {
            Clock.resetInput(canvas2);
            reloadCurrentPage();
            return;
        }
    }

    /**
     * Uses the same clamped scrolling as updateScrollBar, but skips handleActionInput, and key 15
     * reloads the current page.
     */
    private void updateScrollOnly() {
        if (menuBuilder.visible) {
            GameCanvas.this.handleCursorInput();
            return;
        }
        if (contentHeight > clipHeight) {
            if (canvas2.keyHandler.isDownPressed()) {
                scrollOffset -= BitmapFont.getCellHeight(0);
                if (contentHeight + scrollOffset < clipHeight) {
                    scrollOffset = clipHeight - contentHeight;
                }
            }
            if (canvas2.keyHandler.isUpPressed()) {
                scrollOffset += BitmapFont.getCellHeight(0);
                if (scrollOffset > 0) {
                    scrollOffset = 0;
                }
            }
        }
        if (canvas2.keyHandler.isKeyPressed(15)) {
            Clock.resetInput(canvas2);
            reloadCurrentPage();
        }
        if (canvas2.keyHandler.isKeyPressed(16)) {
            Clock.resetInput(canvas2);
            return;
        }
    }

}
