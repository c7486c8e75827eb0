/*
 * Java ME LCDUI screen controller that holds the state of many menu, list and editor screens in
 * flat instance fields shared across screens. applyScreenState runs when a screen id is entered.
 * For each id it rebuilds the soft-key menu in menuBuilder, resets the list cursor fields
 * (selectedRow, listIndex, animationFrame) and the key-repeat fields (lastInputTime, repeatCount,
 * repeatFlag), and for some ids it restores an earlier selection from string key/value params.
 * Several screens reload the images of equipped items from itemList2 and recompute animState from
 * the category-7 item's bonus. Scrolling screens derive a clip rectangle from layout region sizes
 * and Clock's view size.
 */
package Game;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Extends unnamed.ScreenController and listens for both screen events and LCDUI commands. Nearly
 * all state is kept in fields rather than per-screen objects, so a value set while one screen is
 * active stays in place on the next screen unless applyScreenState resets it for that id.
 */
public final class GameCanvas extends unnamed.ScreenController implements unnamed.ScreenEventListener, CommandListener {

    private Canvas canvas;
    private Font titleFont;
    private Font bodyFont;
    private Font hintFont;
    private Font hintFont2;
    private Font textFont;
    private Date startDate;
    private Calendar calendar;
    private Image backgroundImage;
    unnamed.SocketClient display;
    private int pageIndex;
    private int pageIndex2;
    /**
     * Player balance as used here: screen 15 shows it in brackets after playerName, screen 19
     * copies it into count0 and count1, and screen 33 compares it with maxCount3 to decide
     * whether menuItem70 is offered.
     */
    private int balance;
    /**
     * Combined with balance on screen 15 to form the text "name[balance]" given to
     * currentUnit.reset.
     */
    private String playerName;
    private String playerName2;
    private String statusText2;
    private String playerName3;
    private String statusText3;
    private int attack;
    private int baseY;
    private int level;
    private int attackPower;
    /**
     * Recomputed on screen 7 from the entries of itemList2 whose isStackable is true; see the
     * arithmetic there.
     */
    private int itemCount;
    private int cursorPos;
    private long elapsedTime;
    /**
     * Cleared to empty text on screen 17.
     */
    private unnamed.RateLimiter healthBar;
    /**
     * Chat partner list whose selected index is 1-based into entries; 0 means nothing is selected,
     * so entry i is selected by storing i + 1.
     */
    private MenuHost itemList;
    /**
     * When positive, menuItem117 is added on screen 7 and, if blockedItems is not empty,
     * menuItem119 on screen 33.
     */
    private int extraSlots;
    private long lastActivityTime;
    /**
     * Chooses which of the two menu families screen 44 builds; subMode then chooses within the
     * family.
     */
    private boolean awaitingReply;
    /**
     * On screen 44 in the awaiting-reply branch, adds acceptButton2 and menuItem103 and changes
     * the label of cancelButton3.
     */
    private boolean allowBuyMore;
    /**
     * Loaded at most once on screen 7, and only when defaultId is nonzero; screen 49 hands the
     * same object to buttonCancel.
     */
    private unnamed.FrameSprite accessoryLayer;
    private unnamed.FrameSprite buttonCancel;
    /**
     * animStart and elapsedB are zeroed every time an equipped item's equipment is reloaded, so
     * the next timing starts from zero.
     */
    private long animStart;
    private long elapsedB;
    /**
     * Packs baseAnimState into the bits above the low three, so base 2 gives 16; screen 15 adds
     * delta << 3 to change only the base part.
     */
    private int animState;
    /**
     * Gender flag passed to every loadEquipment, loadHears, loadHearPak and loadHair call here,
     * and mapped to the "man" or "woman" key of hairsByGender on screen 49.
     */
    private boolean isMale;
    /**
     * Hair id used when screen 7 loads accessoryLayer and copied into currentItemId on screen 49;
     * 0 skips the load on screen 7.
     */
    private int defaultId;
    /**
     * Screen 7 loads category 17 equipment only when this is 0 and maxRows is nonzero.
     */
    private int cloakCount;
    private int groupKey;
    /**
     * Passed as the id when screen 7 loads category 17 equipment; a value of 0 skips that load.
     */
    private int maxRows;
    private int cursorX;
    private int fadeStep;
    /**
     * Two-level map: "man" or "woman" maps to a Hashtable whose Integer keys are groups, each
     * mapping to a Vector of Integer hair ids.
     */
    private Hashtable hairsByGender;
    /**
     * Hair id searched for in hairsByGender on screen 49; 0 means no current hair, and then group
     * 1 is shown with index 0.
     */
    private int currentItemId;
    /**
     * 1-based position of currentItemId inside entries3; 0 means it was not found or no hair is
     * set.
     */
    private int currentItemIndex;
    /**
     * Group key in hairsByGender that holds the current hair, set on screen 49.
     */
    private int barWidth;
    private int moneyBalance;
    private int buttonCount;
    /**
     * The hair id Vector of the group named by barWidth; its size is the denominator in the hair
     * caption.
     */
    private Vector entries3;
    private Hashtable cachedBitmaps;
    /**
     * Inventory entries as InventoryItem. Entries with isStackable true have their equipment
     * images loaded on screens 7, 15 and 17; those with it false are copied into activeSlots on
     * screen 12.
     */
    private Vector itemList2;
    private Vector listC;
    /**
     * Rebuilt on screen 12 from the itemList2 entries whose isStackable is false; it holds the
     * same objects, not copies.
     */
    private Vector activeSlots;
    private Vector activeMonsters;
    /**
     * Its size gives the initial selection on screens 48 and 49 and, with extraSlots, gates
     * menuItem119 on screen 33.
     */
    private Vector blockedItems;
    private int markerX;
    private int markerY;
    private long animStartTime;
    private long animElapsed;
    private int iconWidth;
    private int iconFrame;
    private int iconCycles;
    private int iconState;
    /**
     * Rooms as NamedImage, matched by their amount field against a chatReceiverID param on screen
     * 14.
     */
    private Vector chatRooms;
    /**
     * Selectable list whose entries pair an integer id with a label padded by one space on each
     * side; commands are later identified by these ids.
     */
    private unnamed.ListMenu animation;
    /**
     * Tile layout whose region widths and heights, read by index, drive every clip rectangle and
     * control position computed here.
     */
    unnamed.TileSet layout;
    private Vector entries4;
    /**
     * Each value of this table is used as a key into pakEntries when screen 42 builds banItems.
     */
    private Hashtable buttonsByName;
    private Hashtable pakEntries;
    private Vector entries5;
    /**
     * Rebuilt on screen 42 from pakEntries, with every entry's selected flag cleared.
     */
    private Vector banItems;
    /**
     * Copied into rowIndex on screens 37 and 48.
     */
    private int chosenId;
    /**
     * One-shot preselection: screens 10 and 27 select the entry with this id and then set it back
     * to 0, so it applies to a single entry only.
     */
    private int chatReceiverId;
    /**
     * Menu that every screen rebuilds by clear, then addItem calls in display order, then usually
     * selectFirst(0).
     */
    private ItemList2 menuBuilder;
    /**
     * Each MenuOption field is one menu entry; screens add different subsets to menuBuilder, and
     * one option such as backButton can appear on several screens and keeps its selected flag
     * between them.
     */
    private MenuOption backButton;
    private MenuOption closeButton;
    private MenuOption confirmButton;
    private MenuOption chatEntryButton;
    private MenuOption chatSendButton;
    private MenuOption chatCloseButton;
    private MenuOption equipOption;
    private MenuOption equipSlot;
    private MenuOption filterButton;
    private MenuOption buyOption;
    private MenuOption menuItem28;
    private MenuOption menuItem29;
    private MenuOption menuItem117;
    private MenuOption dismissOption;
    private MenuOption firstAttack;
    private MenuOption menuItem13;
    private MenuOption menuItem14;
    private MenuOption menuItem15;
    private MenuOption mailButton;
    private MenuOption mailCloseButton;
    private MenuOption guildButton;
    private MenuOption backToListButton;
    private MenuOption backToMainButton;
    private MenuOption friendButton;
    private MenuOption friendCloseButton;
    private MenuOption acceptButton;
    private MenuOption menuItem119;
    private MenuOption declineButton;
    private MenuOption cancelButton;
    private MenuOption menuItem25;
    private MenuOption menuItem26;
    private MenuOption menuItem27;
    private MenuOption deleteButton;
    private MenuOption editButton;
    private MenuOption menuItem85;
    private MenuOption menuItem30;
    private MenuOption menuItem31;
    private MenuOption menuItem33;
    private MenuOption infoButton;
    private MenuOption menuItem34;
    private MenuOption menuItem99;
    private MenuOption buyButton;
    private MenuOption menuItem123;
    private MenuOption buyItem;
    private MenuOption menuItem124;
    private MenuOption dropButton;
    private MenuOption listPrevButton;
    private MenuOption listNextButton;
    private MenuOption listBackButton;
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
    private MenuOption inviteButton;
    private MenuOption kickButton;
    private MenuOption banButton;
    private MenuOption downItem;
    private MenuOption menuItem70;
    private MenuOption menuItem78;
    private MenuOption menuItem79;
    private MenuOption attackButton;
    private MenuOption defendButton;
    private MenuOption menuItem86;
    private MenuOption menuItem71;
    private MenuOption backOption;
    private MenuOption chestItem;
    private MenuOption backItem;
    private MenuOption buttonStyle;
    private MenuOption backgroundImage2;
    private MenuOption checkBox;
    private MenuOption checkBoxAlt;
    private MenuOption languageButton;
    private MenuOption menuItem90;
    private MenuOption menuItem91;
    private MenuOption blockButton;
    private MenuOption enableCancelToggle;
    private MenuOption chatButton;
    private MenuOption confirmAllToggle;
    private MenuOption cancelButton3;
    private MenuOption menuItem103;
    private MenuOption menuItem104;
    private MenuOption applyButton;
    private MenuOption acceptButton2;
    private MenuOption menuItem66;
    private MenuOption menuItem107;
    private MenuOption menuItem108;
    private MenuOption detailButton;
    private MenuOption cartButton;
    private MenuOption checkoutButton;
    /**
     * Compared with 11 on screen 11, so the one-time refresh there happens only when mode is not
     * already 11.
     */
    private int mode;
    private int baseAnimState;
    /**
     * Set to 0 on screens 4, 5, 6 and 36, which otherwise leave the previous menuBuilder contents
     * alone.
     */
    private int menuIndex;
    /**
     * Set to 0 on screens 19 and 49; on screen 49 it decides which of the two rows gets
     * scrollOffset 0.
     */
    private int tabIndex;
    private Vector eventList;
    private Vector eventList2;
    /**
     * Text set on screen 31 to the debug or normal message depending on Clock.debug.
     */
    unnamed.MessageView messageBox;
    /**
     * 1-based row in the current screen's list; 0 means no row, which every screen uses when its
     * list is empty.
     */
    private int selectedRow;
    private int listIndex;
    private int animationFrame;
    /**
     * Reset to 0 on screen 31.
     */
    private int confirmState;
    /**
     * repeatCount, repeatFlag and lastInputTime are always reset together to 0, 1 and the current
     * time, which most screens do on entry.
     */
    private int repeatCount;
    private int repeatFlag;
    private long lastInputTime;
    /**
     * volatile so a write such as the 2 set on screen 15 is seen by other threads without locking.
     */
    private volatile int phase;
    /**
     * Cleared on screen 15 before any of its resources are reloaded.
     */
    private boolean autoLogin;
    private int drawStage;
    private int damage;
    private int guard;
    private Vector friendList2;
    private int count0;
    private int count1;
    private int count2;
    /**
     * When positive on screen 20, the list moves to its next entry and the selected command runs
     * at once during setup.
     */
    private int pendingAction;
    private int currentRoomIndex;
    /**
     * Reused and emptied on screen 18, or created there when still null.
     */
    private Vector fleetUnits;
    /**
     * Set to -1 on screen 9.
     */
    private int dialogTarget;
    private int boardWidth;
    private int boardHeight;
    /**
     * Screen 20 does its setup only while this is true and then clears it, so a second entry
     * without setting it again changes nothing.
     */
    private boolean forcing;
    /**
     * Shown in parentheses in the second list entry on screen 15, for example "(4)".
     */
    private int bonusCount2;
    /**
     * Replaced with a new RateLimiter on every entry to screen 15, as is animator3.
     */
    private unnamed.RateLimiter currentUnit;
    private unnamed.RateLimiter animator3;
    private long animStartTime2;
    /**
     * Set to 1 on screens 17 and 33.
     */
    private int avatarGender;
    /**
     * Set from the FE_TYPE param on screen 29, or to 1 when no params are given; 1 selects the
     * menu with itemLockButton and itemUseButton.
     */
    private int actionMode;
    private int activeTab;
    private int rowIndex;
    /**
     * Cleared on screens 37 and 48.
     */
    private InventoryItem colPage;
    private String bodyText;
    /**
     * boostCount, colorG, bombCount and confirmed are copied into currentX, currentY, currentZ and
     * isFullscreen on screen 21; this method never writes them back.
     */
    private int boostCount;
    private int colorG;
    private int bombCount;
    private boolean confirmed;
    private int currentX;
    private int currentY;
    private int currentZ;
    private boolean isFullscreen;
    /**
     * When not empty, screen 24 uses mailFilterMode 3 and selects row 1 without building
     * filteredList.
     */
    private Vector primaryList;
    private Vector allMails;
    /**
     * Rebuilt on screen 24 from allMails when primaryList is empty.
     */
    private Vector filteredList;
    private int mailFilterMode;
    private int mailPageState;
    private int amount;
    /**
     * Mail entries as ChatMessage, matched on screen 25 by kind when altMode is 0 or by startFrame
     * when altMode is 1.
     */
    private Vector entries2;
    /**
     * Mail list state read from the mailsListState param on screen 25; 0 gives the inbox label and
     * any other value the outbox label.
     */
    private int altMode;

    /**
     * Prepares menus, list selection and layout for the screen being entered.
     */
    private void applyScreenState(int screenId, int subMode, Vector params) {
        // Ids without a case, such as 22 and 26, fall to default and change nothing. Cases that
        // end with break instead of return behave the same, because no code follows the switch.
        switch (screenId) {
            case 4:
                // menuIndex is reset before the two-entry menu is built, so the screen starts on
                // its first entry.
                this.menuIndex = 0;
                this.menuBuilder.clear();
                this.menuBuilder.addItem(this.confirmButton);
                this.menuBuilder.addItem(this.closeButton);
                this.menuBuilder.selectFirst(0);
                return;

            case 5:
                // Screens 5, 6 and 36 touch only menuIndex; menuBuilder keeps whatever the
                // previous screen left in it.
                this.menuIndex = 0;
                return;

            case 6:
                this.menuIndex = 0;
                return;

            case 7:
                this.menuBuilder.clear();
                this.menuBuilder.addItem(this.buyOption);
                this.menuBuilder.addItem(this.menuItem28);
                this.menuBuilder.addItem(this.menuItem29);
                this.menuBuilder.addItem(this.backButton);
                this.menuBuilder.addItem(this.equipOption);
                this.menuBuilder.addItem(this.equipSlot);
                this.menuBuilder.addItem(this.filterButton);
                this.menuBuilder.addItem(this.dismissOption);
                // menuItem117 is added last, and only when extraSlots is positive, so its position
                // never shifts the earlier entries.
                if (this.extraSlots > 0) {
                    this.menuBuilder.addItem(this.menuItem117);
                }
                this.menuBuilder.selectFirst(0);
                // The first row is preselected only when itemList2 has entries, keeping the
                // 1-based rule that 0 means an empty list.
                this.selectedRow = (this.itemList2.size() > 0) ? 1 : 0;
                this.listIndex = 0;
                this.animationFrame = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                this.baseAnimState = 0;
                this.animState = 0;
                // The hair data is loaded only the first time this screen is entered with a
                // nonzero defaultId; loadHears runs before loadHearPak, and accessoryLayer is kept
                // for later entries.
                if (this.accessoryLayer == null && this.defaultId != 0) {
                    loadHears(this.isMale);
                    this.accessoryLayer = loadHearPak(this.isMale, this.defaultId);
                }
                // itemCount is rebuilt from zero on each entry, so values from an earlier visit do
                // not add up.
                this.itemCount = 0;
                for (int i = 0; i < this.itemList2.size(); i++) {
                    InventoryItem v = (InventoryItem) this.itemList2.elementAt(i);
                    if (v.isStackable) {
                        // Replace the equipment already counted for this category
                        this.itemCount -= countActive(v.category) - 1;
                        // The net change per equipped item is 2 - n, where n is
                        // countActive(v.category) just before the load: with n = 1 itemCount rises
                        // by 1, and with n = 3 it falls by 1.
                        loadEquipment(v.category, this.isMale, v.quantity, false, false, 0);
                        v.isStackable = true;
                        this.itemCount++;
                        // Only the category-7 item sets baseAnimState, from its bonus. A bonus of
                        // 3 is treated like 0, and animState is then rebuilt from the base, so
                        // bonus 2 gives 2 << 3 = 16.
                        if (v.category == 7) {
                            if (!v.isStackable) {
                                this.baseAnimState = 0;
                            } else {
                                this.baseAnimState = v.bonus;
                            }
                            if (this.baseAnimState == 3) {
                                this.baseAnimState = 0;
                            }
                            this.animState = this.baseAnimState << 3;
                        }
                        this.animStart = 0L;
                        this.elapsedB = 0L;
                    }
                }
                // Category 17 equipment is loaded with maxRows as its id, after the equipped items
                // and only when cloakCount is 0.
                if (this.maxRows != 0 && this.cloakCount == 0) {
                    loadEquipment(17, this.isMale, this.maxRows, false, false, 0);
                }
                // Images are requested for the whole itemList2 after the equipment loop, not only
                // for equipped entries.
                loadModificationImages(this.itemList2);
                return;

            case 8:
                this.menuBuilder.clear();
                this.menuBuilder.addItem(this.mailButton);
                this.menuBuilder.addItem(this.mailCloseButton);
                this.menuBuilder.selectFirst(0);
                // Preselects the first entry of entries4 when it has any, and resets the cursor
                // and key-repeat fields the same way as the other list screens.
                this.selectedRow = (this.entries4.size() > 0) ? 1 : 0;
                this.listIndex = 0;
                this.animationFrame = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                return;

            case 9:
                this.menuBuilder.clear();
                this.menuBuilder.addItem(this.chatEntryButton);
                this.menuBuilder.addItem(this.chatSendButton);
                this.menuBuilder.addItem(this.chatCloseButton);
                this.menuBuilder.selectFirst(0);
                // dialogTarget -1 marks that no entry is targeted yet, and this screen stamps
                // lastActivityTime instead of the key-repeat fields.
                this.dialogTarget = -1;
                this.animationFrame = 0;
                this.lastActivityTime = System.currentTimeMillis();
                return;

            case 10:
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                this.animationFrame = 0;
                this.selectedRow = 0;
                // itemList.selected is cleared first, so only chatReceiverId, the params or the
                // final fallback can set it.
                this.itemList.selected = 0;
                // chatReceiverId is consumed here: on a match the entry at index i becomes
                // selection i + 1, and the field is set back to 0 even when nothing matches.
                if (this.chatReceiverId != 0) {
                    for (int i = 0; i < this.itemList.entries.size(); i++) {
                        FlaggedEntry entry = (FlaggedEntry) this.itemList.entries.elementAt(i);
                        if (entry.spriteId == this.chatReceiverId) {
                            this.itemList.selected = i + 1;
                            break;
                        }
                    }
                    this.chatReceiverId = 0;
                }
                // A chatReceiverID param is always applied when its id matches and can override an
                // earlier selection. A SelectedItem param applies only while nothing is selected,
                // so the order of the params matters.
                if (params != null && params.size() != 0) {
                    for (int i = 0; i < params.size(); i++) {
                        unnamed.StringPair property = (unnamed.StringPair) params.elementAt(i);
                        if (property.first.equals("chatReceiverID")) {
                            int chatID;
                            try {
                                // A value that does not parse becomes 0, and 0 is ignored by the
                                // check below.
                                chatID = Integer.parseInt(property.second);
                            } catch (Exception e) {
                                chatID = 0;
                            }
                            if (chatID != 0) {
                                for (int j = 0; j < this.itemList.entries.size(); j++) {
                                    FlaggedEntry entry = (FlaggedEntry) this.itemList.entries.elementAt(j);
                                    if (entry.spriteId == chatID) {
                                        this.itemList.selected = j + 1;
                                        break;
                                    }
                                }
                            }
                        } else if (property.first.equals("SelectedItem") && this.itemList.selected == 0) {
                            int chatID;
                            try {
                                chatID = Integer.parseInt(property.second);
                            } catch (Exception e) {
                                chatID = 0;
                            }
                            // SelectedItem is clamped to the list size: with 5 entries, "9"
                            // selects 5 and "3" selects 3; zero, negative or unparsable values are
                            // ignored.
                            if (chatID > 0) {
                                if (chatID > this.itemList.entries.size()) {
                                    this.itemList.selected = this.itemList.entries.size();
                                } else {
                                    this.itemList.selected = chatID;
                                }
                            }
                        }
                    }
                }
                // Falls back to the first entry when nothing matched and the list is not empty.
                if (this.itemList.selected == 0 && this.itemList.entries.size() != 0) {
                    this.itemList.selected = 1;
                }
                this.lastActivityTime = System.currentTimeMillis();
                return;

            case 11:
                // The dirty mark, refresh(63) and clearing of animation happen only when arriving
                // from another screen; re-entering screen 11 keeps the current list.
                if (this.mode != 11) {
                    markDirty();
                    refresh(63);
                    this.animation.clear();
                }
                this.menuBuilder.clear();
                this.menuBuilder.addItem(this.firstAttack);
                this.menuBuilder.addItem(this.menuItem13);
                this.menuBuilder.selectFirst(0);
                // Preselects the first row of eventList when it has entries.
                this.selectedRow = (this.eventList.size() > 0) ? 1 : 0;
                this.listIndex = 0;
                this.animationFrame = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                return;

            case 12:
                markDirty();
                this.menuBuilder.clear();
                this.menuBuilder.addItem(this.menuItem14);
                this.menuBuilder.addItem(this.menuItem15);
                this.menuBuilder.selectFirst(0);
                // activeSlots is emptied first so entries from the last visit do not pile up.
                this.activeSlots.removeAllElements();
                for (int i = 0; i < this.itemList2.size(); i++) {
                    InventoryItem v = (InventoryItem) this.itemList2.elementAt(i);
                    if (!v.isStackable) {
                        // value and tier are zeroed on the InventoryItem objects themselves, so
                        // the same objects in itemList2 also show 0 afterwards.
                        v.value = 0;
                        v.tier = 0;
                        this.activeSlots.addElement(v);
                    }
                }
                // Images are loaded for the filtered activeSlots list, and refresh(65) runs only
                // after the selection and key-repeat fields are reset.
                loadModificationImages(this.activeSlots);
                this.selectedRow = (this.activeSlots.size() > 0) ? 1 : 0;
                this.listIndex = 0;
                this.animationFrame = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                refresh(65);
                return;

            case 13:
                this.menuBuilder.clear();
                this.menuBuilder.addItem(this.guildButton);
                this.menuBuilder.selectFirst(0);
                // Single-entry menu; the first row of listC is preselected when the list has
                // entries.
                this.selectedRow = (this.listC.size() > 0) ? 1 : 0;
                this.listIndex = 0;
                this.animationFrame = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                return;

            case 14:
                this.menuBuilder.clear();
                this.menuBuilder.addItem(this.backToListButton);
                this.menuBuilder.addItem(this.backToMainButton);
                this.menuBuilder.selectFirst(0);
                this.selectedRow = 0;
                this.listIndex = 0;
                this.animationFrame = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                this.selectedRow = 0;
                // Same param handling as screen 10, except that rooms are matched by their amount
                // field and the result goes to selectedRow instead of itemList.selected.
                if (params != null && params.size() != 0) {
                    for (int i = 0; i < params.size(); i++) {
                        unnamed.StringPair property = (unnamed.StringPair) params.elementAt(i);
                        if (property.first.equals("chatReceiverID")) {
                            int received;
                            try {
                                received = Integer.parseInt(property.second);
                            } catch (Exception e) {
                                received = 0;
                            }
                            if (received != 0) {
                                for (int k = 0; k < this.chatRooms.size(); k++) {
                                    Game.NamedImage room = (Game.NamedImage) this.chatRooms.elementAt(k);
                                    if (room.amount == received) {
                                        this.selectedRow = k + 1;
                                        break;
                                    }
                                }
                            }
                        } else if (property.first.equals("SelectedItem") && this.selectedRow == 0) {
                            int received;
                            try {
                                received = Integer.parseInt(property.second);
                            } catch (Exception e) {
                                received = 0;
                            }
                            if (received > 0) {
                                // SelectedItem is clamped to chatRooms.size(), so with 4 rooms "6"
                                // selects 4.
                                if (received > this.chatRooms.size()) {
                                    this.selectedRow = this.chatRooms.size();
                                } else {
                                    this.selectedRow = received;
                                }
                            }
                        }
                    }
                }
                // Falls back to the first room when no param selected one.
                if (this.selectedRow == 0 && this.chatRooms.size() != 0) {
                    this.selectedRow = 1;
                    return;
                }
                break;

            case 15:
                // The order matters: the battle packs, with the background of the room at
                // currentRoomIndex, are loaded before the menu and equipment are rebuilt on top
                // of them.
                this.autoLogin = false;
                loadBattleGuiSprites();
                loadSelecterBattlePak();
                loadBattleBackPak(this.currentRoomIndex);
                loadSuperPunchPak();
                loadPunchPak();
                this.menuBuilder.clear();
                this.boardWidth = 0;
                this.boardHeight = 0;
                // Both timers are replaced with new objects rather than reset, so any other holder
                // of the old ones keeps the old state.
                this.currentUnit = new unnamed.RateLimiter();
                this.animator3 = new unnamed.RateLimiter();
                // The label is the player name followed by the balance in brackets, for example
                // "Hero[120]" with a balance of 120.
                this.currentUnit.reset(playerName + "[" + balance + "]");
                // Reload the equipped items' images
                for (int i = 0; i < this.itemList2.size(); i++) {
                    InventoryItem v = (InventoryItem) this.itemList2.elementAt(i);
                    if (v.isStackable) {
                        loadEquipment(v.category, this.isMale, v.quantity, false, false, 0);
                        // Only the base bits of animState change: with animState 21 (base 2, low
                        // bits 5) and a new bonus of 1, delta is -1, and 21 - 8 = 13 = (1 << 3) +
                        // 5 keeps the low bits.
                        if (v.category == 7) {
                            int newBase = v.bonus;
                            if (newBase == 3) {
                                newBase = 0;
                            }
                            int delta = newBase - this.baseAnimState;
                            this.animState += delta << 3;
                            this.baseAnimState = newBase;
                        }
                        this.animStart = 0L;
                        this.elapsedB = 0L;
                    }
                }
                this.menuBuilder.selectFirst(0);
                this.damage = 0;
                this.guard = 0;
                // The list entries use ids 7 and 9 to 13; the entry with id 9 also shows
                // bonusCount2 in parentheses.
                this.animation.clear();
                this.animation.addItem(7, new StringBuffer().append(" ").append(TextStrings.gameMenuFirstText).append(" ").toString());
                this.animation.addItem(9, new StringBuffer().append(" ").append(TextStrings.gameMenuCountText).append("(").append(this.bonusCount2).append(") ").toString());
                this.animation.addItem(10, new StringBuffer().append(" ").append(TextStrings.gameMenuThirdText).append(" ").toString());
                this.animation.addItem(11, new StringBuffer().append(" ").append(TextStrings.gameMenuFourthText).append(" ").toString());
                this.animation.addItem(12, new StringBuffer().append(" ").append(TextStrings.gameMenuFifthText).append(" ").toString());
                this.animation.addItem(13, new StringBuffer().append(" ").append(TextStrings.gameMenuLastText).append(" ").toString());
                // friendList2 is replaced with a new Vector rather than emptied.
                this.friendList2 = new Vector();
                this.selectedRow = 0;
                this.listIndex = 0;
                this.animationFrame = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                this.animStartTime = 0L;
                this.animElapsed = 0L;
                // phase becomes 2 and drawStage 0 only after everything above is loaded, so a
                // reader of phase does not see the new value before the screen is set up.
                this.phase = 2;
                this.drawStage = 0;
                return;

            case 16:
                this.menuBuilder.clear();
                this.menuBuilder.addItem(this.friendButton);
                this.menuBuilder.addItem(this.friendCloseButton);
                this.menuBuilder.selectFirst(0);
                // Preselects the first row of eventList2 when it has entries.
                this.selectedRow = (this.eventList2.size() > 0) ? 1 : 0;
                this.listIndex = 0;
                this.animationFrame = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                return;

            case 17:
                this.menuBuilder.clear();
                // The selected flags of four shared options are cleared before they are added, so
                // state left by other screens is not carried in.
                this.acceptButton.selected = false;
                this.backButton.selected = false;
                this.chestItem.selected = false;
                this.backItem.selected = false;
                this.menuBuilder.addItem(this.acceptButton);
                this.menuBuilder.addItem(this.backItem);
                this.menuBuilder.addItem(this.chestItem);
                this.menuBuilder.addItem(this.backButton);
                this.menuBuilder.addItem(this.declineButton);
                this.menuBuilder.addItem(this.cancelButton);
                this.menuBuilder.addItem(this.menuItem25);
                this.menuBuilder.addItem(this.menuItem26);
                this.menuBuilder.addItem(this.menuItem27);
                this.menuBuilder.addItem(this.deleteButton);
                this.menuBuilder.addItem(this.editButton);
                this.menuBuilder.addItem(this.menuItem85);
                this.menuBuilder.selectFirst(0);
                // healthBar is reset to empty text before the equipment reload.
                this.healthBar.reset("");
                // Reload the equipped items' images
                for (int i = 0; i < this.itemList2.size(); i++) {
                    InventoryItem v = (InventoryItem) this.itemList2.elementAt(i);
                    if (v.isStackable) {
                        loadEquipment(v.category, this.isMale, v.quantity, false, false, 0);
                        if (v.category == 7) {
                            int newBase = v.bonus;
                            if (newBase == 3) {
                                newBase = 0;
                            }
                            // As on screen 15, delta << 3 shifts only the base part of animState
                            // while the loop runs.
                            int delta = newBase - this.baseAnimState;
                            this.animState += delta << 3;
                            this.baseAnimState = newBase;
                        }
                        this.animStart = 0L;
                        this.elapsedB = 0L;
                    }
                }
                // animState is then overwritten with the base alone, which drops the low bits: 13
                // becomes 8 when the base is 1.
                this.animState = this.baseAnimState << 3;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                // Make sure the number fonts are available
                if (!unnamed.BitmapFont.isLoaded(2) || !unnamed.BitmapFont.isLoaded(3)) {
                    loadBattleGuiPak();
                }
                this.avatarGender = 1;
                return;

            case 18:
                this.menuBuilder.clear();
                this.menuBuilder.addItem(this.menuItem30);
                this.menuBuilder.addItem(this.menuItem31);
                this.menuBuilder.selectFirst(0);
                this.listIndex = 0;
                this.animationFrame = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                // fleetUnits is reused when it exists so other holders keep the same Vector;
                // otherwise it is created.
                if (this.fleetUnits != null) {
                    this.fleetUnits.removeAllElements();
                } else {
                    this.fleetUnits = new Vector();
                }
                this.selectedRow = 0;
                // refresh(82) runs after the list is emptied and selectedRow is reset.
                refresh(82);
                return;

            case 19:
                this.menuBuilder.clear();
                this.tabIndex = 0;
                // count0 and count1 both start at the current balance and count2 at 1; this screen
                // builds no menu entries.
                this.count0 = this.balance;
                this.count1 = this.balance;
                this.count2 = 1;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                return;

            case 20:
                if (this.forcing) {
                    this.menuBuilder.clear();
                    this.listIndex = 0;
                    this.animationFrame = 0;
                    this.lastInputTime = System.currentTimeMillis();
                    this.repeatCount = 0;
                    this.repeatFlag = 1;
                    this.selectedRow = 0;
                    // The list gets three entries, ids 15 and 16 numbered 1 and 2 and id 3 for the
                    // extra entry.
                    this.animation.clear();
                    this.animation.addItem(15, new StringBuffer().append(" ").append(TextStrings.numberedEntryText).append(" 1 ").toString());
                    this.animation.addItem(16, new StringBuffer().append(" ").append(TextStrings.numberedEntryText).append(" 2 ").toString());
                    this.animation.addItem(3, new StringBuffer().append(" ").append(TextStrings.extraEntryText).append(" ").toString());
                    // With a positive pendingAction, the cursor moves to the next entry and, if
                    // commitCursor accepts, that entry's command runs at once through
                    // handleMenuCommand while the screen is still being set up.
                    if (this.pendingAction > 0) {
                        this.animation.selectNext();
                        if (this.animation.commitCursor()) {
                            handleMenuCommand(this.animation.getSelectedId());
                        }
                    }
                    // forcing is cleared only on this path; when it is already false, case 20
                    // falls to break and leaves every field unchanged.
                    this.forcing = false;
                    return;
                }
                break;

            case 21:
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                // Row 1 is preselected unconditionally, because this screen has no list whose size
                // is checked.
                this.selectedRow = 1;
                // The four values become editable working copies; the source fields stay as they
                // are in this method.
                this.currentX = this.boostCount;
                this.currentY = this.colorG;
                this.currentZ = this.bombCount;
                this.isFullscreen = this.confirmed;
                return;

            case 23:
                // loadPunchPak runs before the slot list is built, and the filter text is emptied.
                loadPunchPak();
                this.filterText = "";
                this.animation.clear();
                // Slot entries get negative ids, so with slotCount 3 the ids are -1, -2 and -3,
                // labeled 1, 2 and 3, which keeps them apart from the positive command ids used
                // elsewhere.
                for (int i = 0; i < this.slotCount; i++) {
                    this.animation.addItem(-(i + 1), new StringBuffer().append(" ").append(TextStrings.slotText).append(" ").append(i + 1).append(" ").toString());
                }
                // With region widths 8, 8 and 6 for regions 0, 1 and 28 and a 240-pixel view,
                // clipX is 10 and clipWidth is 240 - 8 - 8 - 6 - 4 = 214.
                this.clipX = 0 + this.layout.getRegionWidth(0) + 2;
                // With rowHeight 20 and region heights 10, 12, 16 and 14 for regions 2, 3, 4 and
                // 5, clipY is 20 + 10 + 12 + 16 + 2 = 60.
                this.clipY = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + this.layout.getRegionHeight(3) + this.layout.getRegionHeight(4) + 2;
                this.clipWidth = Clock.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(28) - 4;
                // Regions 2 and 3 are subtracted twice: a 320-pixel view with the heights above
                // gives 320 - 20 - 20 - 16 - 24 - 14 - 4 = 222.
                this.clipHeight = Clock.viewHeight - this.canvas2.rowHeight - (this.layout.getRegionHeight(2) << 1) - this.layout.getRegionHeight(4) - (this.layout.getRegionHeight(3) << 1) - this.layout.getRegionHeight(5) - 4;
                // contentHeight, scrollOffset and dragDelta start at 0 so the text is drawn from
                // the top.
                this.contentHeight = 0;
                this.scrollOffset = 0;
                this.dragDelta = 0;
                markDirty();
                // commandCode2 is set to 1 before refresh(25) runs.
                this.commandCode2 = 1;
                refresh(25);
                return;

            case 24:
                this.menuBuilder.clear();
                this.menuBuilder.addItem(this.listPrevButton);
                this.menuBuilder.addItem(this.listNextButton);
                this.menuBuilder.addItem(this.listBackButton);
                this.menuBuilder.selectFirst(0);
                this.listIndex = 0;
                this.animationFrame = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                // When primaryList has entries, mailFilterMode 3 is used and row 1 is selected
                // without building filteredList.
                if (this.primaryList.size() > 0) {
                    this.mailFilterMode = 3;
                    this.selectedRow = 1;
                    return;
                }
                // mailFilterMode is set to 1 just before the loop, so every mail passes the check
                // and filteredList becomes a copy of allMails in the same order.
                this.mailFilterMode = 1;
                this.filteredList.removeAllElements();
                if (this.allMails.size() > 0) {
                    for (int i = 0; i < this.allMails.size(); i++) {
                        SmsRequest mail = (SmsRequest) this.allMails.elementAt(i);
                        if (this.mailFilterMode == 1) {
                            this.filteredList.addElement(mail);
                        }
                    }
                }
                // Row 1 is preselected only if at least one mail was copied.
                this.selectedRow = (this.filteredList.size() == 0) ? 0 : 1;
                return;

            case 25:
                this.menuBuilder.clear();
                this.menuBuilder.addItem(this.menuItem33);
                this.menuBuilder.addItem(this.infoButton);
                this.menuBuilder.addItem(this.menuItem34);
                this.menuBuilder.addItem(this.buyButton);
                this.menuBuilder.addItem(this.buyItem);
                this.menuBuilder.addItem(this.menuItem124);
                this.menuBuilder.addItem(this.dropButton);
                this.menuBuilder.addItem(this.backButton);
                this.menuBuilder.addItem(this.menuItem99);
                // backButton is marked selected on this screen and stays marked on later screens
                // that reuse it until one of them clears it.
                this.backButton.selected = true;
                this.listIndex = 0;
                this.animationFrame = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                // With params, selectedRow is cleared and only the params decide it; the no-params
                // path below resets altMode and refreshes the list instead.
                if (params != null && params.size() != 0) {
                    this.selectedRow = 0;
                    for (int i = 0; i < params.size(); i++) {
                        unnamed.StringPair property = (unnamed.StringPair) params.elementAt(i);
                        if (property.first.equals("mailsListState")) {
                            int state;
                            try {
                                state = Integer.parseInt(property.second);
                            } catch (Exception e) {
                                state = 0;
                            }
                            // mailsListState must come before mailID in the params, because the
                            // mailID match reads altMode as it stands at that moment.
                            this.altMode = state;
                        } else if (property.first.equals("mailID")) {
                            int chatID;
                            try {
                                chatID = Integer.parseInt(property.second);
                            } catch (Exception e) {
                                chatID = 0;
                            }
                            if (chatID != 0) {
                                for (int j = 0; j < this.entries2.size(); j++) {
                                    ChatMessage mail = (ChatMessage) this.entries2.elementAt(j);
                                    // With altMode 0 a mail matches on kind, with altMode 1 on
                                    // startFrame; other altMode values match nothing.
                                    if ((this.altMode == 0 && mail.kind == chatID) || (this.altMode == 1 && mail.startFrame == chatID)) {
                                        this.selectedRow = j + 1;
                                        break;
                                    }
                                }
                            }
                        } else if (property.first.equals("SelectedItem") && this.selectedRow == 0) {
                            int chatID;
                            try {
                                chatID = Integer.parseInt(property.second);
                            } catch (Exception e) {
                                chatID = 0;
                            }
                            if (chatID > 0) {
                                // SelectedItem is clamped to entries2.size() and applies only
                                // while no mailID has matched.
                                if (chatID > this.entries2.size()) {
                                    this.selectedRow = this.entries2.size();
                                } else {
                                    this.selectedRow = chatID;
                                }
                            }
                        }
                    }
                    // Any nonzero altMode gives the outbox label. This path returns without
                    // loadMailIcons or refresh.
                    this.menuItem123.label = this.altMode == 0 ? TextStrings.inboxText : TextStrings.outboxText;
                    return;
                }
                // Without params the inbox is shown, loadMailIcons runs, and refresh(45) runs
                // after the dirty mark.
                this.altMode = 0;
                this.menuItem123.label = TextStrings.inboxText;
                this.selectedRow = (this.entries2.size() == 0) ? 0 : 1;
                loadMailIcons();
                markDirty();
                refresh(45);
                return;

            case 27:
                this.menuBuilder.clear();
                this.listIndex = 0;
                this.animationFrame = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                this.selectedRow = 0;
                // Same one-shot use of chatReceiverId as screen 10, matched against the id of each
                // LabeledEntry in dispatchList.
                if (this.chatReceiverId != 0) {
                    for (int i = 0; i < this.dispatchList.size(); i++) {
                        LabeledEntry entry = (LabeledEntry) this.dispatchList.elementAt(i);
                        if (entry.spriteId == this.chatReceiverId) {
                            this.selectedRow = i + 1;
                            break;
                        }
                    }
                    this.chatReceiverId = 0;
                }
                // A chatReceiverID param can override the selection made above; a SelectedItem
                // param applies only while selectedRow is still 0.
                if (params != null && params.size() != 0) {
                    for (int i = 0; i < params.size(); i++) {
                        unnamed.StringPair property = (unnamed.StringPair) params.elementAt(i);
                        if (property.first.equals("chatReceiverID")) {
                            int received;
                            try {
                                received = Integer.parseInt(property.second);
                            } catch (Exception e) {
                                received = 0;
                            }
                            if (received != 0) {
                                for (int k = 0; k < this.dispatchList.size(); k++) {
                                    LabeledEntry entry = (LabeledEntry) this.dispatchList.elementAt(k);
                                    if (entry.spriteId == received) {
                                        this.selectedRow = k + 1;
                                        break;
                                    }
                                }
                            }
                        } else if (property.first.equals("SelectedItem") && this.selectedRow == 0) {
                            int received;
                            try {
                                received = Integer.parseInt(property.second);
                            } catch (Exception e) {
                                received = 0;
                            }
                            if (received > 0) {
                                // SelectedItem is clamped to dispatchList.size().
                                if (received > this.dispatchList.size()) {
                                    this.selectedRow = this.dispatchList.size();
                                } else {
                                    this.selectedRow = received;
                                }
                            }
                        }
                    }
                }
                // Falls back to the first entry when nothing matched and dispatchList is not
                // empty.
                if (this.selectedRow == 0 && this.dispatchList.size() != 0) {
                    this.selectedRow = 1;
                    return;
                }
                break;

            case 28:
                // Same clip rectangle as screen 23; see the worked numbers there.
                this.clipX = 0 + this.layout.getRegionWidth(0) + 2;
                this.clipY = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + this.layout.getRegionHeight(3) + this.layout.getRegionHeight(4) + 2;
                this.clipWidth = Clock.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(28) - 4;
                this.clipHeight = Clock.viewHeight - this.canvas2.rowHeight - (this.layout.getRegionHeight(2) << 1) - this.layout.getRegionHeight(4) - (this.layout.getRegionHeight(3) << 1) - this.layout.getRegionHeight(5) - 4;
                this.contentHeight = 0;
                this.scrollOffset = 0;
                this.dragDelta = 0;
                this.menuBuilder.clear();
                // The text for flagNames[labelIndex] is loaded, then caption is split into blocks
                // by parseBlocks.
                loadFaq(this.flagNames[this.labelIndex]);
                this.itemRows = parseBlocks(this.caption);
                // contentHeight is the sum of the heights of the non-null rows; when parseBlocks
                // returns null it stays 0, which leaves nothing to scroll.
                if (this.itemRows != null) {
                    this.contentHeight = 0;
                    for (int i = 0; i < this.itemRows.length; i++) {
                        if (this.itemRows[i] != null) {
                            this.contentHeight += this.itemRows[i].posY;
                        }
                    }
                }
                // caption is cleared once it has been parsed into itemRows.
                this.caption = null;
                return;

            case 29:
                // With params, dispatchList is kept as it is and only the selection and, for
                // FE_TYPE, the menu are changed.
                if (params != null && params.size() != 0) {
                    for (int i = 0; i < params.size(); i++) {
                        unnamed.StringPair property = (unnamed.StringPair) params.elementAt(i);
                        if (property.first.equals("chatReceiverID")) {
                            int received;
                            try {
                                received = Integer.parseInt(property.second);
                            } catch (Exception e) {
                                received = 0;
                            }
                            // Matches the id of each LabeledEntry; selectedRow is not reset before
                            // this loop, so a nonzero value left in it blocks the SelectedItem
                            // param below.
                            if (received != 0) {
                                for (int k = 0; k < this.dispatchList.size(); k++) {
                                    LabeledEntry entry = (LabeledEntry) this.dispatchList.elementAt(k);
                                    if (entry.spriteId == received) {
                                        this.selectedRow = k + 1;
                                        break;
                                    }
                                }
                            }
                        } else if (property.first.equals("SelectedItem")) {
                            if (this.selectedRow == 0) {
                                int received;
                                try {
                                    received = Integer.parseInt(property.second);
                                } catch (Exception e) {
                                    received = 0;
                                }
                                if (received > 0) {
                                    // SelectedItem is clamped to dispatchList.size().
                                    if (received > this.dispatchList.size()) {
                                        this.selectedRow = this.dispatchList.size();
                                    } else {
                                        this.selectedRow = received;
                                    }
                                }
                            }
                        } else if (property.first.equals("FE_TYPE")) {
                            int type;
                            try {
                                type = Integer.parseInt(property.second);
                            } catch (Exception e) {
                                type = 0;
                            }
                            this.actionMode = type;
                            // FE_TYPE 1 builds the menu with itemLockButton and itemUseButton; any
                            // other value, including an unparsable one read as 0, uses inspectItem
                            // and itemInfoButton instead.
                            if (this.actionMode == 1) {
                                this.menuBuilder.clear();
                                // equipItem is offered only when scrollLimit is not
                                // negative.
                                if (this.scrollLimit >= 0) {
                                    this.menuBuilder.addItem(this.equipItem);
                                }
                                this.menuBuilder.addItem(this.itemSortButton);
                                this.menuBuilder.addItem(this.itemFilterButton);
                                this.menuBuilder.addItem(this.dropItem);
                                this.menuBuilder.addItem(this.itemLockButton);
                                this.menuBuilder.addItem(this.deleteItem);
                                this.menuBuilder.addItem(this.backButton);
                                this.menuBuilder.addItem(this.itemUseButton);
                                this.menuBuilder.addItem(this.itemBackButton);
                            } else {
                                this.menuBuilder.clear();
                                if (this.scrollLimit >= 0) {
                                    this.menuBuilder.addItem(this.equipItem);
                                }
                                this.menuBuilder.addItem(this.itemSortButton);
                                this.menuBuilder.addItem(this.itemFilterButton);
                                this.menuBuilder.addItem(this.dropItem);
                                this.menuBuilder.addItem(this.inspectItem);
                                this.menuBuilder.addItem(this.deleteItem);
                                this.menuBuilder.addItem(this.backButton);
                                this.menuBuilder.addItem(this.itemInfoButton);
                                this.menuBuilder.addItem(this.itemBackButton);
                            }
                        }
                    }
                    this.listIndex = 0;
                    this.animationFrame = 0;
                    this.lastInputTime = System.currentTimeMillis();
                    this.repeatCount = 0;
                    this.repeatFlag = 1;
                    // Falls back to the first entry when nothing matched and dispatchList is not
                    // empty.
                    if (this.selectedRow == 0 && this.dispatchList.size() != 0) {
                        this.selectedRow = 1;
                        return;
                    }
                    break;
                }
                // Without params the list is emptied and the type-1 menu is built, so selectedRow
                // is always 0 here until new entries arrive.
                this.dispatchList.removeAllElements();
                this.menuBuilder.clear();
                if (this.scrollLimit >= 0) {
                    this.menuBuilder.addItem(this.equipItem);
                }
                this.menuBuilder.addItem(this.itemSortButton);
                this.menuBuilder.addItem(this.itemFilterButton);
                this.menuBuilder.addItem(this.dropItem);
                this.menuBuilder.addItem(this.itemLockButton);
                this.menuBuilder.addItem(this.deleteItem);
                this.menuBuilder.addItem(this.backButton);
                this.menuBuilder.addItem(this.itemUseButton);
                this.menuBuilder.addItem(this.itemBackButton);
                this.listIndex = 0;
                this.animationFrame = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                this.selectedRow = this.dispatchList.size() == 0 ? 0 : 1;
                this.actionMode = 1;
                markDirty();
                // commandCode2 is set to 1 before refresh(77).
                this.commandCode2 = 1;
                refresh(77);
                return;

            case 30:
                this.menuBuilder.clear();
                this.listIndex = 0;
                this.animationFrame = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                // Preselects the first entry of actionList when it has any; no menu entries are
                // added.
                this.selectedRow = this.actionList.size() == 0 ? 0 : 1;
                return;

            case 31:
                this.menuBuilder.clear();
                this.menuBuilder.addItem(this.banButton);
                this.menuBuilder.addItem(this.downItem);
                this.menuBuilder.addItem(this.backButton);
                this.menuBuilder.addItem(this.inviteButton);
                this.menuBuilder.addItem(this.kickButton);
                this.listIndex = 0;
                this.animationFrame = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                // Preselects the first entry of actionList when it has any, and confirmState is
                // reset so any confirmation starts over.
                this.selectedRow = this.actionList.size() == 0 ? 0 : 1;
                this.confirmState = 0;
                // The message depends on Clock.debug alone.
                if (Clock.debug) {
                    this.messageBox.setText(TextStrings.debugMessageText);
                    return;
                }
                this.messageBox.setText(TextStrings.normalMessageText);
                return;

            case 32:
                this.menuBuilder.clear();
                this.menuBuilder.addItem(this.backToListButton);
                this.menuBuilder.selectFirst(0);
                // Only backToListButton is offered; the first room is preselected when chatRooms
                // is not empty.
                this.selectedRow = (this.chatRooms.size() > 0) ? 1 : 0;
                this.listIndex = 0;
                this.animationFrame = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                return;

            case 33:
                this.menuBuilder.clear();
                // menuItem119 goes first and is marked selected only when extraSlots is positive
                // and blockedItems is not empty.
                if (this.extraSlots > 0 && this.blockedItems.size() != 0) {
                    this.menuBuilder.addItem(this.menuItem119);
                    this.menuItem119.selected = true;
                }
                // menuItem70 and backButton are added only when the balance reaches
                // maxCount3 and activeMonsters is not empty; with a balance of 50 and 60
                // required, both are left out.
                if (this.maxCount3 <= this.balance && this.activeMonsters.size() > 0) {
                    this.menuBuilder.addItem(this.menuItem70);
                    this.menuBuilder.addItem(this.backButton);
                    this.menuItem70.selected = true;
                    this.backButton.selected = true;
                }
                // The remaining five entries are always added, after any conditional ones.
                this.menuBuilder.addItem(this.menuItem78);
                this.menuBuilder.addItem(this.attackButton);
                this.menuBuilder.addItem(this.menuItem79);
                this.menuBuilder.addItem(this.defendButton);
                this.menuBuilder.addItem(this.menuItem86);
                this.menuBuilder.selectFirst(0);
                this.listIndex = 0;
                this.animationFrame = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                this.avatarGender = 1;
                return;

            case 34:
                // Unlike screens 23 and 28, clipY leaves out regions 3 and 4; with the sample
                // heights it is 20 + 10 + 2 = 32.
                this.clipX = 0 + this.layout.getRegionWidth(0) + 2;
                this.clipY = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + 2;
                this.clipWidth = Clock.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(28) - 4;
                // Region 3 is subtracted once and region 4 not at all here: 320 - 20 - 20 - 12 -
                // 14 - 4 = 250 with the sample heights.
                this.clipHeight = Clock.viewHeight - this.canvas2.rowHeight - (this.layout.getRegionHeight(2) << 1) - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(5) - 4;
                this.contentHeight = 0;
                this.scrollOffset = 0;
                this.dragDelta = 0;
                this.menuBuilder.clear();
                // Uses loadInfoText instead of loadPageText; the parsing and height sum below are
                // the same as on screen 28.
                loadChat(this.flagNames[this.labelIndex]);
                this.itemRows = parseBlocks(this.caption);
                if (this.itemRows != null) {
                    this.contentHeight = 0;
                    for (int i = 0; i < this.itemRows.length; i++) {
                        if (this.itemRows[i] != null) {
                            this.contentHeight += this.itemRows[i].posY;
                        }
                    }
                }
                this.caption = null;
                return;

            case 35:
                // activeDialog is cleared and the clip is shifted 34 pixels right and narrowed by
                // 34, which leaves a column on the left outside the clip.
                this.activeDialog = null;
                this.clipX = 0 + this.layout.getRegionWidth(0) + 2 + 34;
                this.clipY = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + 2;
                this.clipWidth = Clock.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(28) - 4 - 34;
                this.clipHeight = Clock.viewHeight - this.canvas2.rowHeight - (this.layout.getRegionHeight(2) << 1) - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(5) - 4;
                this.contentHeight = 0;
                this.scrollOffset = 0;
                this.dragDelta = 0;
                this.menuBuilder.clear();
                // phase2 and drawMode are reset after the clip so the screen starts drawing from
                // its first stage.
                this.phase2 = 1;
                this.drawMode = 0;
                return;

            case 36:
                this.menuIndex = 0;
                return;

            case 37:
                this.menuBuilder.clear();
                this.menuBuilder.addItem(this.menuItem71);
                this.menuBuilder.addItem(this.backOption);
                this.menuBuilder.selectFirst(0);
                this.activeTab = 1;
                this.colPage = null;
                this.bodyText = "";
                // rowIndex takes chosenId, and animation.pushState is called before the list is
                // cleared and given ids 23 and 24.
                this.rowIndex = this.chosenId;
                this.animation.pushState();
                this.animation.clear();
                this.animation.addItem(23, new StringBuffer().append(" ").append(TextStrings.tradeFirstText).append(" ").toString());
                this.animation.addItem(24, new StringBuffer().append(" ").append(TextStrings.tradeSecondText).append(" ").toString());
                this.clipX = 0 + this.layout.getRegionWidth(0) + 2;
                this.clipY = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + this.layout.getRegionHeight(3) + this.layout.getRegionHeight(4) + 2;
                this.clipWidth = Clock.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(28) - 4;
                // clipHeight is computed from clipY here, not from rowHeight: a 320-pixel view
                // with clipY 60 gives 320 - 60 - 10 - 12 - 14 - 2 = 222.
                this.clipHeight = 0 + Clock.viewHeight - this.clipY - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(5) - 2;
                this.contentHeight = 0;
                this.scrollOffset = 0;
                this.dragDelta = 0;
                return;

            case 38:
                // Screens 38 and 40 only empty the menu.
                this.menuBuilder.clear();
                return;

            case 39:
                this.activeDialog = null;
                this.clipX = 0 + this.layout.getRegionWidth(0) + 2 + 34;
                this.clipY = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + 2;
                this.clipWidth = Clock.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(28) - 4 - 34;
                this.clipHeight = Clock.viewHeight - this.canvas2.rowHeight - (this.layout.getRegionHeight(2) << 1) - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(5) - 4;
                this.contentHeight = 0;
                this.scrollOffset = 0;
                this.dragDelta = 0;
                this.menuBuilder.clear();
                this.phase2 = 1;
                this.drawMode = 0;
                return;

            case 40:
                this.menuBuilder.clear();
                return;

            case 41:
                this.menuBuilder.clear();
                this.listIndex = 0;
                this.animationFrame = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                // Preselects the first entry of entries5 when it has any, and builds a six-entry
                // menu.
                this.selectedRow = this.entries5.size() == 0 ? 0 : 1;
                this.menuBuilder.addItem(this.buttonStyle);
                this.menuBuilder.addItem(this.backgroundImage2);
                this.menuBuilder.addItem(this.checkBox);
                this.menuBuilder.addItem(this.checkBoxAlt);
                this.menuBuilder.addItem(this.backButton);
                this.menuBuilder.addItem(this.languageButton);
                this.menuBuilder.selectFirst(0);
                return;

            case 42: {
                this.menuBuilder.clear();
                this.listIndex = 0;
                this.animationFrame = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                this.banItems.removeAllElements();
                // Each value of buttonsByName is used as a key into pakEntries, and every entry
                // found has its selected flag cleared before it goes into banItems.
                Enumeration ignoreKeys = this.buttonsByName.elements();
                while (ignoreKeys.hasMoreElements()) {
                    String key = (String) ignoreKeys.nextElement();
                    unnamed.PakEntry pakImg = (unnamed.PakEntry) this.pakEntries.get(key);
                    pakImg.selected = false;
                    this.banItems.addElement(pakImg);
                }
                this.selectedRow = this.banItems.size() == 0 ? 0 : 1;
                this.menuBuilder.addItem(this.menuItem90);
                this.menuBuilder.addItem(this.menuItem91);
                this.menuBuilder.addItem(this.blockButton);
                this.menuBuilder.addItem(this.enableCancelToggle);
                this.menuBuilder.addItem(this.backButton);
                this.menuBuilder.addItem(this.chatButton);
                this.menuBuilder.addItem(this.confirmAllToggle);
                this.menuBuilder.selectFirst(0);
                return;
            }

            case 43: {
                // The engine is reset and the two list entries use ids 27 and 28, with 27
                // selected; menuBuilder is not cleared here.
                this.animStartTime2 = 0L;
                this.canvas2.engine.reset();
                this.animation.clear();
                this.animation.addItem(27, new StringBuffer().append(" ").append(TextStrings.gameMenuFirstText).append(" ").toString());
                this.animation.addItem(28, new StringBuffer().append(" ").append(TextStrings.gameMenuLastText).append(" ").toString());
                this.panelMode = 0;
                this.animation.selectById(27);
                return;
            }

            case 44:
                this.menuBuilder.clear();
                // In the awaiting-reply branch, subMode 0 gives viewMode 0 and subMode 3 gives
                // viewMode 3. Any other subMode leaves the menu empty from the clear above and
                // viewMode unchanged.
                if (this.awaitingReply) {
                    if (subMode != 0 && subMode != 0) {
                        if (subMode == 3) {
                            this.viewMode = 3;
                            this.menuBuilder.clear();
                            this.menuBuilder.addItem(this.menuItem66);
                            this.menuBuilder.addItem(this.detailButton);
                            this.menuBuilder.addItem(this.menuItem108);
                            this.menuBuilder.addItem(this.menuItem107);
                            this.menuBuilder.selectFirst(0);
                            this.selectedRow = (this.alertList.size() > 0) ? 1 : 0;
                        }
                    } else {
                        this.viewMode = 0;
                        this.menuBuilder.addItem(this.menuItem66);
                        this.menuBuilder.addItem(this.detailButton);
                        // With allowBuyMore, acceptButton2 and menuItem103 are added and
                        // cancelButton3 gets the allowed-action label; otherwise it gets the
                        // default label.
                        if (this.allowBuyMore) {
                            this.menuBuilder.addItem(this.acceptButton2);
                            this.menuBuilder.addItem(this.menuItem103);
                            this.cancelButton3.label = TextStrings.allowedActionText;
                        } else {
                            this.cancelButton3.label = TextStrings.defaultActionText;
                        }
                        // cancelButton3 always ends the viewMode 0 menu, and the first row of
                        // activeList is preselected when it has entries.
                        this.menuBuilder.addItem(this.cancelButton3);
                        this.menuBuilder.selectFirst(0);
                        this.selectedRow = (this.activeList.size() > 0) ? 1 : 0;
                    }
                } else if (subMode != 0 && subMode != 1) {
                    this.viewMode = 2;
                    this.menuBuilder.clear();
                    this.menuBuilder.addItem(this.menuItem66);
                    this.menuBuilder.addItem(this.detailButton);
                    this.menuBuilder.selectFirst(0);
                    this.selectedRow = (this.carriedItems.size() > 0) ? 1 : 0;
                } else {
                    this.viewMode = 1;
                    this.menuBuilder.addItem(this.menuItem107);
                    this.menuBuilder.addItem(this.menuItem104);
                    this.menuBuilder.addItem(this.applyButton);
                    this.menuBuilder.selectFirst(0);
                    this.selectedRow = (this.carriedItems.size() > 0) ? 1 : 0;
                }
                // The cursor and key-repeat fields are reset on every path of screen 44, even when
                // its menu is left empty.
                this.listIndex = 0;
                this.animationFrame = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                return;

            case 45:
                this.menuBuilder.clear();
                this.listIndex = 0;
                this.animationFrame = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                // Same as screen 30: an empty menu and a selection taken from actionList.
                this.selectedRow = this.actionList.size() == 0 ? 0 : 1;
                return;

            case 46:
                this.menuBuilder.clear();
                this.menuBuilder.addItem(this.cartButton);
                this.menuBuilder.addItem(this.checkoutButton);
                this.listIndex = 0;
                this.animationFrame = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                this.selectedRow = 0;
                // Screen 46 reads the selection and grid values from the params; each LzmaReader
                // in cacheList is matched by its left field.
                if (params != null && params.size() != 0) {
                    for (int i = 0; i < params.size(); i++) {
                        unnamed.StringPair property = (unnamed.StringPair) params.elementAt(i);
                        if (property.first.equals("chatReceiverID")) {
                            int received;
                            try {
                                received = Integer.parseInt(property.second);
                            } catch (Exception e) {
                                received = 0;
                            }
                            if (received != 0) {
                                for (int k = 0; k < this.cacheList.size(); k++) {
                                    LzmaReader entry = (LzmaReader) this.cacheList.elementAt(k);
                                    if (entry.left == received) {
                                        this.selectedRow = k + 1;
                                        break;
                                    }
                                }
                            }
                        } else if (property.first.equals("SelectedItem")) {
                            if (this.selectedRow == 0) {
                                int received;
                                try {
                                    received = Integer.parseInt(property.second);
                                } catch (Exception e) {
                                    received = 0;
                                }
                                if (received > 0) {
                                    // SelectedItem is clamped to cacheList.size().
                                    if (received > this.cacheList.size()) {
                                        this.selectedRow = this.cacheList.size();
                                    } else {
                                        this.selectedRow = received;
                                    }
                                }
                            }
                        } else if (property.first.equals("huntingWidth")) {
                            int width;
                            try {
                                width = Integer.parseInt(property.second);
                            } catch (Exception e) {
                                width = 0;
                            }
                            // huntingWidth is stored in gridCols and huntingHeight in columnCount;
                            // an unparsable value stores 0.
                            this.gridCols = width;
                        } else if (property.first.equals("huntingHeight")) {
                            int height;
                            try {
                                height = Integer.parseInt(property.second);
                            } catch (Exception e) {
                                height = 0;
                            }
                            this.columnCount = height;
                        }
                    }
                }
                // The hunting area is loaded only once, while bufferImage is null, and only for a
                // positive fishingSpot.
                if (this.bufferImage == null && this.fishingSpot > 0) {
                    loadHuntingBackPak(this.fishingSpot);
                }
                // Falls back to the first entry when no param selected one and cacheList is not
                // empty.
                if (this.selectedRow == 0 && this.cacheList.size() != 0) {
                    this.selectedRow = 1;
                    return;
                }
                break;

            case 47:
                this.menuBuilder.clear();
                this.menuBuilder.addItem(this.cartButton);
                this.menuBuilder.selectFirst(0);
                // Only cartButton is offered; the first room is preselected when chatRooms is not
                // empty.
                this.selectedRow = (this.chatRooms.size() > 0) ? 1 : 0;
                this.listIndex = 0;
                this.animationFrame = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                return;

            case 48:
                this.colPage = null;
                // No menu changes are made; colPage is cleared and rowIndex takes chosenId, as on
                // screen 37.
                this.rowIndex = this.chosenId;
                this.selectedRow = (this.blockedItems.size() > 0) ? 1 : 0;
                this.listIndex = 0;
                this.animationFrame = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                return;

            case 49: {
                // The barber shop image is loaded before the hair data is reloaded, and cachedBitmaps
                // is cleared afterwards, so no bitmap from before the reload stays cached.
                loadBarberShop();
                loadHears(this.isMale);
                loadHair(this.isMale, false);
                this.cachedBitmaps.clear();
                this.currentItemId = this.defaultId;
                // buttonCancel and accessoryLayer then refer to the same sprite object.
                this.buttonCancel = this.accessoryLayer;
                this.currentItemIndex = 0;
                this.barWidth = 0;
                this.moneyBalance = 0;
                this.buttonCount = 0;
                // The control list and the name map are emptied together, because each control is
                // added to both under its text key.
                this.animationList.removeAllElements();
                this.componentMap.clear();
                int yPos = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(3);
                int leftX = 0 + this.layout.getRegionWidth(0);
                int labelY = yPos + 15;
                // With region 0 width 8, 21 width 6, 22 width 10, 1 width 8, 23 width 10 and a
                // 240-pixel view, textX is 8 + 54 + 6 + 10 + 10 = 88 and rightX is 240 - 10 - 8 -
                // 10 = 212.
                int textX = leftX + 54 + this.layout.getRegionWidth(21) + 10 + this.layout.getRegionWidth(22);
                int rightX = Clock.viewWidth - 10 - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(23);
                // First row: left/right arrows and the hair button
                unnamed.TextLayout fae0Left = new unnamed.TextLayout(textX - 2 - this.layout.getRegionWidth(22) - this.layout.getRegionWidth(21), labelY, this.layout.getRegionWidth(22),
                        this.layout.getRegionHeight(22), "FAE0L");
                fae0Left.style = new PanelPainter(this);
                this.animationList.addElement(fae0Left);
                // Registering under the text key lets setEnabled and setValue find the control by
                // names such as "FAE0L".
                this.componentMap.put(fae0Left.text, fae0Left);
                unnamed.TextLayout fae0Right = new unnamed.TextLayout(rightX + 2 + this.layout.getRegionWidth(21), labelY, this.layout.getRegionWidth(23), this.layout.getRegionHeight(23),
                        "FAE0R");
                fae0Right.style = new IconRenderer(this);
                this.animationList.addElement(fae0Right);
                this.componentMap.put(fae0Right.text, fae0Right);
                // The text box starts one region-21 width left of textX and is two such widths
                // wider than rightX - textX, so with the sample numbers it is 136 pixels wide
                // starting at 82.
                unnamed.TextLayout fae0Text = new unnamed.TextLayout(textX - this.layout.getRegionWidth(21), labelY, rightX - textX + 2 * this.layout.getRegionWidth(21),
                        this.layout.getRegionHeight(2) + this.layout.getRegionHeight(3) + this.layout.getRegionHeight(5),
                        "FAE0BTN");
                fae0Text.style = new ScrollingLabel(this);
                // scrollOffset on these boxes marks the active row: 0 for the active one and 1 for
                // the other, as set below from tabIndex.
                fae0Text.scrollOffset = 0;
                this.animationList.addElement(fae0Text);
                this.componentMap.put(fae0Text.text, fae0Text);
                // Second row, 5 pixels below the first
                labelY = labelY + this.layout.getRegionHeight(2) + this.layout.getRegionHeight(5) + this.layout.getRegionHeight(3) + 5;
                unnamed.TextLayout fae1Left = new unnamed.TextLayout(textX - 2 - this.layout.getRegionWidth(22) - this.layout.getRegionWidth(21), labelY, this.layout.getRegionWidth(22),
                        this.layout.getRegionHeight(22), "FAE1L");
                fae1Left.style = new PanelPainter(this);
                this.animationList.addElement(fae1Left);
                this.componentMap.put(fae1Left.text, fae1Left);
                unnamed.TextLayout fae1Right = new unnamed.TextLayout(rightX + 2 + this.layout.getRegionWidth(21), labelY, this.layout.getRegionWidth(23), this.layout.getRegionHeight(23),
                        "FAE1R");
                fae1Right.style = new IconRenderer(this);
                this.animationList.addElement(fae1Right);
                this.componentMap.put(fae1Right.text, fae1Right);
                unnamed.TextLayout fae1Text = new unnamed.TextLayout(textX - this.layout.getRegionWidth(21), labelY, rightX - textX + 2 * this.layout.getRegionWidth(21),
                        this.layout.getRegionHeight(2) + this.layout.getRegionHeight(3) + this.layout.getRegionHeight(5),
                        "FAE1BTN");
                fae1Text.style = new ScrollingLabel(this);
                fae1Text.scrollOffset = 0;
                this.animationList.addElement(fae1Text);
                this.componentMap.put(fae1Text.text, fae1Text);
                // Money button, 5 pixels below the second row
                labelY = labelY + this.layout.getRegionHeight(2) + this.layout.getRegionHeight(5) + this.layout.getRegionHeight(3) + 5;
                // The money control uses the same box geometry as the text rows, one step lower.
                unnamed.TextLayout moneyBtn = new unnamed.TextLayout(textX - this.layout.getRegionWidth(21), labelY, rightX - textX + 2 * this.layout.getRegionWidth(21),
                        this.layout.getRegionHeight(2) + this.layout.getRegionHeight(3) + this.layout.getRegionHeight(5), "MONEYBTN");
                moneyBtn.style = new CenteredLabelRenderer(this);
                moneyBtn.scrollOffset = 0;
                this.animationList.addElement(moneyBtn);
                this.componentMap.put(moneyBtn.text, moneyBtn);
                // When the gender has no entry in hairsByGender, buttonCount, barWidth and
                // entries3 keep the values set above.
                String genderKey = this.isMale ? "man" : "woman";
                Hashtable genderHairs = (Hashtable) this.hairsByGender.get(genderKey);
                if (genderHairs != null) {
                    // buttonCount is the number of hair groups for this gender.
                    this.buttonCount = genderHairs.size();
                    if (this.currentItemId != 0) {
                        // Find the group and position of the current hair id
                        Enumeration tabKeys = genderHairs.keys();
                        // The break leaves only the inner loop, so the search goes on through the
                        // other groups; if an id appears in more than one group, the group
                        // enumerated last wins, and Hashtable enumeration order is not defined.
                        while (tabKeys.hasMoreElements()) {
                            Integer tabKey = (Integer) tabKeys.nextElement();
                            Vector hairList;
                            if ((hairList = (Vector) genderHairs.get(tabKey)) != null && hairList.size() != 0) {
                                for (int i = 0; i < hairList.size(); i++) {
                                    Integer hairIdObj = (Integer) hairList.elementAt(i);
                                    if (hairIdObj.intValue() == this.currentItemId) {
                                        // The index is 1-based, so an id found at position 2 of
                                        // its group gives index 3.
                                        this.currentItemIndex = i + 1;
                                        this.barWidth = tabKey;
                                        this.entries3 = hairList;
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // With no current hair, group 1 is shown with index 0.
                        this.barWidth = 1;
                        this.entries3 = (Vector) genderHairs.get(new Integer(this.barWidth));
                    }
                }
                // The caption gets a position suffix only when the group has entries, for example
                // "(3/7)".
                fae0Text.caption = TextStrings.hairText +
                        ((this.entries3 != null && this.entries3.size() != 0) ?
                                ("(" + this.currentItemIndex + "/" + this.entries3.size() + ")") : "");
                fae1Text.caption = TextStrings.outfitText;
                // The left arrow is enabled from index 1 upward and the right arrow below the
                // group size: at index 0 of 7 only the right one is enabled, and at index 7 only
                // the left one.
                setEnabled("FAE0L", this.currentItemIndex > 0);
                setEnabled("FAE0R", this.currentItemIndex < this.entries3.size());
                // Both arrows of the second row start disabled.
                setEnabled("FAE1L", false);
                setEnabled("FAE1R", false);
                setValue("MONEYBTN", this.moneyBalance);
                this.tabIndex = 0;
                // With tabIndex 0, the first row gets scrollOffset 0 and the second 1, so the hair
                // row starts as the active one.
                fae0Text.scrollOffset = (this.tabIndex == 0) ? 0 : 1;
                fae1Text.scrollOffset = (this.tabIndex == 1) ? 0 : 1;
                // As on screen 48, the first row is preselected from blockedItems, and the cursor
                // and key-repeat fields are reset.
                this.selectedRow = (this.blockedItems.size() > 0) ? 1 : 0;
                this.listIndex = 0;
                this.animationFrame = 0;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
                break;
            }

            default:
                break;
        }
    }
}
