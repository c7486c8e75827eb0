/*
 * Turns incoming server parameter tables into changes to the canvas's lists, counters and queues.
 * Each table is keyed by small codes and read through unnamed.Param. Entry updates, join replies,
 * team-member cards, releases and log lines update Vectors such as itemList, bagItems,
 * accessoryList, petList, primaryList and allMails. The zone handlers ignore any message whose key
 * 0 differs from activeZone. Turn and action messages either play at once through selectLevel2 or
 * startAction, or wait in the chatMessages and resultList FIFOs while phase is 3 or earlier results
 * are still queued. Writes to turnConfirmed happen under turnLock, and resultList is changed under
 * scene's lock.
 */
package Game;

import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends unnamed.MenuItem2 implements unnamed.EventListener, CommandListener
{
    private Font font;
    private Font smallFont;
    private long lastUpdateTime;
    private int frameIndex;
    private int attack;
    private int breastplateId;
    private String playerName;
    private int scrollOffset;
    private String statusText;
    private String detailText;
    private String hintText;
    private String footerText;
    private int outfitColor;
    private int outfitId;
    private int roundCount;
    private int exp;
    private int offsetX;
    private int offsetY;
    private short[] frameData;
    private int viewWidth;
    private int gold;
    /**
     * Holds FlaggedEntry records looked up by id in updateEntry; a missing id is added, while an
     * existing one only has its status replaced.
     */
    private MenuHost itemList;
    private long lastSyncTime;
    private boolean isMale;
    private int defaultMode;
    private int defaultId;
    private int cursorX;
    private int cursorY;
    private int[] slotIds;
    private Vector pendingItems;
    /**
     * InventoryItem records that handleRelease matches against the released id through their price
     * field.
     */
    private Vector petList;
    private int listTop;
    private int listBottom;
    private int listLeft;
    private int listRight;
    /**
     * Receives one notice line per recognised code from showMessages, each under a negative id.
     */
    private unnamed.ListMenu animation;
    private Image[] genderIcons;
    private Button leftButton;
    private Button rightButton;
    private int mode;
    /**
     * Cleared by showMessages, handleRelease, and the join and error branches of handleSlotUpdate
     * once a reply has been handled.
     */
    boolean needsRedraw;
    unnamed.TextBox messageBox;
    /**
     * Set to 1 when the player's side gains a member while it is 0, capped when petList shrinks,
     * and reset to 0 when a list becomes empty.
     */
    private int selectedRow;
    /**
     * releaseTime, releaseTicks and releaseState are restarted together, to now, 0 and 1, only
     * after a successful release.
     */
    private int releaseTicks;
    private int releaseState;
    private long releaseTime;
    /**
     * Monitor that syncTurn holds while writing turnConfirmed.
     */
    private Object turnLock;
    /**
     * Counts the messages received for the current turn; syncTurn resolves the turn when the count
     * reaches 2 and then sets it back to 0.
     */
    private volatile int loadingState;
    /**
     * The active values belong to the turn being played, while pendingRow, pendingCol and turnRow
     * hold the last values received, which may still be waiting in chatMessages.
     */
    private int currentRow;
    private int currentCol;
    private int pendingRow;
    private int pendingCol;
    private volatile boolean turnConfirmed;
    private unnamed.StateLock scene;
    /**
     * While phase is 3, incoming turns, actions and board states are held back instead of played.
     */
    private volatile int phase;
    private boolean boardReceived;
    private boolean boardActive;
    private int bonusCount;
    private int bonusType;
    private boolean animating;
    /**
     * cardBuffer and extraCards are rebuilt from scratch by every applyBoardState for the active
     * zone, from keys 8 and 9.
     */
    private Vector cardBuffer;
    private Vector extraCards;
    /**
     * Equipment for side 0; accessoryList holds every other side. addGroupCard updates a known
     * member through copyFrom instead of adding it twice.
     */
    private Vector bagItems;
    private Vector accessoryList;
    private int activeQuestId;
    private int turnRow;
    private int assignedSeat;
    private int joinedSide;
    /**
     * Zone the player is in. A value of 0 or less makes handleSlotUpdate compare the reply with
     * defaultZone instead.
     */
    private int activeZone;
    private int focusedPlayerId;
    /**
     * Zone whose join reply is awaited; a successful reply for it becomes activeZone.
     */
    private int defaultZone;
    /**
     * Sprite records whose x holds a requested zone id; a generic join failure removes the first
     * matching one.
     */
    private Vector fleetUnits;
    /**
     * Compared with 0 and 1 as a side in handleSlotUpdate, and set to 0 on joining a zone.
     */
    private int dialogTarget;
    /**
     * goldGained and expGained keep the last board's gains after they have been added to gold and
     * exp.
     */
    private int goldGained;
    private int expGained;
    private boolean forceRefresh;
    /**
     * Shows the focused right-side member as name[level]; addGroupCard resets it only when that
     * name changes.
     */
    private unnamed.RateLimiter animator3;
    private int itemIndex;
    /**
     * IdLabel records, at most one per code, collected by addLogEntry.
     */
    private Vector primaryList;
    private Vector allMails;
    /**
     * FIFO of PendingTurn objects waiting while the board is busy; element 0 is always the next
     * one played.
     */
    private Vector chatMessages;
    /**
     * FIFO of ConfigData actions held while phase is 3; queueAction touches it only while scene is
     * locked.
     */
    private Vector resultList;
    /**
     * Start time back-dated by the elapsed value in applyBoardState key 7.
     */
    private long timerStart;

    /**
     * Upserts the itemList entry for the id in key 0, then syncs flags between that entry and the
     * matching ExtendedEntry. Keys 5, 6 and 8 are optional and fall back to 0, 0 and defaultMode.
     * A new entry takes its name from key 1 and its status from key 2, while an existing entry
     * only takes the status.
     */
    private void updateEntry(final Hashtable hashtable) {
        final int int1 = ((Integer)hashtable.get(new Byte((byte)0))).intValue();
        final String s = (String)hashtable.get(new Byte((byte)1));
        final byte byte1 = ((Byte)hashtable.get(new Byte((byte)2))).byteValue();
        hashtable.get(new Byte((byte)3));
        ((Integer)hashtable.get(new Byte((byte)4))).intValue();
        int int2 = 0;
        if (unnamed.Param.hasKey(hashtable, 5)) {
            int2 = unnamed.Param.getInt(hashtable, 5);
        }
        int int3 = 0;
        if (unnamed.Param.hasKey(hashtable, 6)) {
            int3 = unnamed.Param.getInt(hashtable, 6);
        }
        // The byte cast keeps only the low 8 bits of defaultMode.
        byte byte3 = (byte)this.defaultMode;
        if (unnamed.Param.hasKey(hashtable, 8)) {
            byte3 = unnamed.Param.getByte(hashtable, 8);
        }
        FlaggedEntry flaggedEntry;
        if ((flaggedEntry = this.itemList.findEntry(int1)) == null) {
            this.itemList.addEntry(int1, s, byte1, byte3, int2, int3);
        }
        else {
            flaggedEntry.offset = byte1;
        }
        // Both lookups run after the add, so a freshly created entry is found here too.
        final ExtendedEntry findExtendedEntry = this.findItemById(int1);
        final FlaggedEntry entry = this.itemList.findEntry(int1);
        // When an ExtendedEntry exists, its flag wins and it is enabled with the new min and max
        // counts. Otherwise the flag comes from key 7, accepted only when it is 1 or 2 and left at
        // 0 for any other value or when key 7 is absent.
        if (findExtendedEntry != null && entry != null) {
            entry.anchorX = findExtendedEntry.anchorX;
            findExtendedEntry.enabled = true;
            findExtendedEntry.width = int2;
            findExtendedEntry.height = int3;
        }
        else if (findExtendedEntry == null && entry != null) {
            entry.anchorX = 0;
            if (unnamed.Param.hasKey(hashtable, 7)) {
                final byte byte4;
                if ((byte4 = unnamed.Param.getByte(hashtable, 7)) == 1 || byte4 == 2) {
                    entry.anchorX = byte4;
                }
            }
        }
    }

    /**
     * Adds one padded notice line to animation for each recognised code in key 0's byte array,
     * skipping unknown codes. Codes 1 to 9 use their negated value as the id, while codes 10, 12
     * and 16 use -11, -10 and -12. Only the first code is passed to beginTargetSelect, which asks
     * for that category's items, so the array must hold at least one element, or byteArray[0]
     * throws ArrayIndexOutOfBoundsException.
     */
    private void showMessages(final Hashtable hashtable) {
        final byte[] byteArray = unnamed.Param.getByteArray(hashtable, 0);
        for (int i = 0; i < byteArray.length; ++i) {
            switch (byteArray[i]) {
                case 1: {
                    // Each notice text is wrapped in single spaces; for example, code 3 adds id -3
                    // with noticeCode3Text.
                    this.animation.addItem(-1, new StringBuffer().append(" ").append(TextStrings.noticeCode1Text).append(" ").toString());
                    break;
                }
                case 2: {
                    this.animation.addItem(-2, new StringBuffer().append(" ").append(TextStrings.noticeCode2Text).append(" ").toString());
                    break;
                }
                case 3: {
                    this.animation.addItem(-3, new StringBuffer().append(" ").append(TextStrings.noticeCode3Text).append(" ").toString());
                    break;
                }
                case 4: {
                    this.animation.addItem(-4, new StringBuffer().append(" ").append(TextStrings.noticeCode4Text).append(" ").toString());
                    break;
                }
                case 5: {
                    this.animation.addItem(-5, new StringBuffer().append(" ").append(TextStrings.noticeCode5Text).append(" ").toString());
                    break;
                }
                case 6: {
                    this.animation.addItem(-6, new StringBuffer().append(" ").append(TextStrings.noticeCode6Text).append(" ").toString());
                    break;
                }
                case 7: {
                    this.animation.addItem(-7, new StringBuffer().append(" ").append(TextStrings.noticeCode7Text).append(" ").toString());
                    break;
                }
                case 8: {
                    this.animation.addItem(-8, new StringBuffer().append(" ").append(TextStrings.noticeCode8Text).append(" ").toString());
                    break;
                }
                case 9: {
                    this.animation.addItem(-9, new StringBuffer().append(" ").append(TextStrings.noticeCode9Text).append(" ").toString());
                    break;
                }
                case 10: {
                    this.animation.addItem(-11, new StringBuffer().append(" ").append(TextStrings.noticeCode10Text).append(" ").toString());
                    break;
                }
                case 12: {
                    this.animation.addItem(-10, new StringBuffer().append(" ").append(TextStrings.noticeCode12Text).append(" ").toString());
                    break;
                }
                case 16: {
                    this.animation.addItem(-12, new StringBuffer().append(" ").append(TextStrings.noticeCode16Text).append(" ").toString());
                    break;
                }
            }
        }
        this.needsRedraw = false;
        this.beginTargetSelect(byteArray[0]);
    }

    /**
     * Key 2 says whether the release succeeded. On success, the id in key 0 is removed from the
     * first collection that holds it, checked in the order slots, queue, petList, left HUD and
     * right list, and the release timing restarts. On failure, the optional text in key 3 is shown
     * in messageBox.
     */
    private void handleRelease(final Hashtable hashtable) {
        final int int1 = unnamed.Param.getInt(hashtable, 0);
        unnamed.Param.getInt(hashtable, 1);
        boolean bool;
        if (bool = unnamed.Param.getBoolean(hashtable, 2)) {
            if (this.findSlotById(int1) != null) {
                this.removeSlot(int1);
            }
            else if (this.findQueuedById(int1) == null) {
                final int i = int1;
                final GameCanvas p = this;
                InventoryItem found = null;
                // Linear search in which the first InventoryItem whose price equals the id wins.
                for (int j = 0; j < p.petList.size(); ++j) {
                    final InventoryItem inventoryItem;
                    if ((inventoryItem = (InventoryItem)p.petList.elementAt(j)).price == i) {
                        found = inventoryItem;
                        break;
                    }
                }
                if (found != null) {
                    final int k = int1;
                    final GameCanvas o2 = this;
                    // The loop removes only the first item with that price, so a second item with
                    // the same price stays in the list.
                    if (this.petList.size() > 0) {
                        for (int l = 0; l < o2.petList.size(); ++l) {
                            if (((InventoryItem)o2.petList.elementAt(l)).price == k) {
                                o2.petList.removeElementAt(l);
                                break;
                            }
                        }
                        // Keep the selection inside the shortened list
                        if (o2.mode == 7 && o2.itemIndex == 3) {
                            if (o2.petList.size() > 0) {
                                // selectedRow is capped at the new size, not at size minus one;
                                // for example, with 5 items left, a row of 6 becomes 5.
                                if (o2.selectedRow > o2.petList.size()) {
                                    o2.selectedRow = o2.petList.size();
                                }
                            }
                            else {
                                o2.selectedRow = 0;
                            }
                        }
                    }
                }
                else if (this.findHudById(int1) != null) {
                    this.removeLeft(int1);
                }
                else if (this.findRightById(int1) != null) {
                    this.removeRight(int1);
                }
            }
            else {
                this.removeQueued(int1);
            }
            // Set only on success, restarting the release timing from the current time.
            this.releaseTime = System.currentTimeMillis();
            this.releaseTicks = 0;
            this.releaseState = 1;
        }
        else if (unnamed.Param.hasKey(hashtable, 3)) {
            final String string = unnamed.Param.getString(hashtable, 3);
            this.messageBox.setText(string);
        }
        this.needsRedraw = false;
    }

    /**
     * Handles a join reply, where key 0 is the zone, key 1 the side, key 2 the result code (0 is
     * success) and key 3 the seat. A success for the active zone adds the local player to that
     * side. A success for defaultZone while no zone is active joins that zone. Non-zero codes show
     * a matching message, and only unrecognised codes also drop the zone's request.
     */
    private void handleSlotUpdate(final Hashtable hashtable) {
        final int int1 = unnamed.Param.getInt(hashtable, 0);
        final int int2 = unnamed.Param.getInt(hashtable, 1);
        final int int3 = unnamed.Param.getInt(hashtable, 2);
        final int int4 = unnamed.Param.getInt(hashtable, 3);
        if (int3 == 0) {
            // The seat is stored for every success, even when the zone matches neither branch
            // below.
            this.assignedSeat = int4;
            if (this.activeZone > 0) {
                if (int1 == this.activeZone) {
                    if (int2 == 0) {
                        // The local player is built from this canvas's own fields; a side other
                        // than 0 or 1 adds nothing.
                        final Equipment equipment = new Equipment(this.attack, this.playerName, this.breastplateId, false, false, this.isMale, this.defaultMode, this.defaultId, this.outfitId, this.outfitColor);
                        this.bagItems.addElement(equipment);
                        if (this.dialogTarget == 0 && this.selectedRow == 0) {
                            this.selectedRow = 1;
                        }
                    }
                    else if (int2 == 1) {
                        final Equipment equipment = new Equipment(this.attack, this.playerName, this.breastplateId, false, false, this.isMale, this.defaultMode, this.defaultId, this.outfitId, this.outfitColor);
                        this.accessoryList.addElement(equipment);
                        if (this.dialogTarget == 1 && this.selectedRow == 0) {
                            this.selectedRow = 1;
                        }
                    }
                    return;
                }
            }
            else if (int1 == this.defaultZone) {
                this.joinedSide = int2;
                if (int2 == 0) {
                    final Equipment equipment = new Equipment(this.attack, this.playerName, this.breastplateId, false, false, this.isMale, this.defaultMode, this.defaultId, this.outfitId, this.outfitColor);
                    this.bagItems.addElement(equipment);
                    this.activeZone = int1;
                    this.dialogTarget = 0;
                    // forceRefresh is raised only for the duration of refreshScreen(20) and
                    // cleared right after it.
                    this.forceRefresh = true;
                    this.refreshScreen(20);
                    this.forceRefresh = false;
                }
                else if (int2 == 1) {
                    final Equipment equipment = new Equipment(this.attack, this.playerName, this.breastplateId, false, false, this.isMale, this.defaultMode, this.defaultId, this.outfitId, this.outfitColor);
                    this.accessoryList.addElement(equipment);
                    this.activeZone = int1;
                    this.dialogTarget = 0;
                    this.forceRefresh = true;
                    this.refreshScreen(20);
                    this.forceRefresh = false;
                }
                this.needsRedraw = false;
                return;
            }
        }
        else {
            this.needsRedraw = false;
            // Only the generic failure removes the request, so codes 2, 3 and 5 leave it in
            // fleetUnits.
            boolean bool = false;
            switch (int3) {
                case 2: {
                    this.messageBox.setText(TextStrings.joinErrorCode2Text);
                    break;
                }
                case 3: {
                    this.messageBox.setText(TextStrings.joinErrorCode3Text);
                    break;
                }
                case 5: {
                    this.messageBox.setText(TextStrings.joinErrorCode5Text);
                    break;
                }
                default: {
                    this.messageBox.setText(TextStrings.joinFailedText);
                    bool = true;
                    break;
                }
            }
            if (bool) {
                for (int i = 0; i < this.fleetUnits.size(); ++i) {
                    final unnamed.Sprite sprite;
                    if ((sprite = (unnamed.Sprite)this.fleetUnits.elementAt(i)).x == int1) {
                        this.fleetUnits.removeElementAt(i);
                        // Only the first matching request is removed, and selectedRow returns to 0
                        // when that empties the list.
                        if (this.fleetUnits.size() == 0) {
                            this.selectedRow = 0;
                            break;
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds an Equipment object for a member of the active zone from keys 2 to 23. A side of 0 in
     * key 1 selects bagItems and any other side selects accessoryList. A member whose id is already
     * listed receives the new data through copyFrom. Messages for other zones are ignored.
     */
    private void addGroupCard(final Hashtable hashtable) {
        final int int1;
        if ((int1 = unnamed.Param.getInt(hashtable, 0)) == this.activeZone) {
            final int int2 = unnamed.Param.getInt(hashtable, 1);
            final int int3 = unnamed.Param.getInt(hashtable, 2);
            final String string = unnamed.Param.getString(hashtable, 3);
            final int int4 = unnamed.Param.getInt(hashtable, 4);
            final boolean boolean1 = unnamed.Param.getBoolean(hashtable, 5);
            final int int5 = unnamed.Param.getInt(hashtable, 6);
            final int int6 = unnamed.Param.getInt(hashtable, 7);
            final int int7 = unnamed.Param.getInt(hashtable, 8);
            final int int8 = unnamed.Param.getInt(hashtable, 9);
            final int int9 = unnamed.Param.getInt(hashtable, 10);
            final int int10 = unnamed.Param.getInt(hashtable, 11);
            final int int11 = unnamed.Param.getInt(hashtable, 12);
            final int int12 = unnamed.Param.getInt(hashtable, 13);
            final int int13 = unnamed.Param.getInt(hashtable, 14);
            final int int14 = unnamed.Param.getInt(hashtable, 15);
            final int int15 = unnamed.Param.getInt(hashtable, 16);
            final int int16 = unnamed.Param.getInt(hashtable, 17);
            unnamed.Param.getBoolean(hashtable, 18);
            // Key 19 marks a badge and key 20 holds its level; a negative level cancels the badge,
            // so the member is drawn like an ordinary one.
            boolean boolean3 = unnamed.Param.getBoolean(hashtable, 19);
            int int17 = 0;
            if (boolean3) {
                int17 = unnamed.Param.getInt(hashtable, 20);
            }
            if (boolean3 && int17 < 0) {
                boolean3 = false;
            }
            int int18 = 0;
            // Key 21 is optional and defaults to 0.
            if (unnamed.Param.hasKey(hashtable, 21)) {
                int18 = unnamed.Param.getInt(hashtable, 21);
            }
            final int int19 = unnamed.Param.getInt(hashtable, 22);
            final int int20 = unnamed.Param.getInt(hashtable, 23);
            final Equipment item = new Equipment(int3, string, int4, false, false, boolean1, int5, int6, int7, int8, int9, int10, int11, int12, int13, int14, int20, int15, int16, int18, int19);
            if (boolean3) {
                item.selected = true;
                item.minLevel = int17;
            }
            if (boolean3) {
                // Reuse an already loaded image for the same level before loading a new one
                boolean boolean4 = false;
                for (int i = 0; i < this.bagItems.size(); ++i) {
                    Equipment image2;
                    if ((image2 = (Equipment)this.bagItems.elementAt(i)).selected && image2.minLevel == item.minLevel && image2.image != null) {
                        item.image = image2.image;
                        boolean4 = true;
                        break;
                    }
                }
                if (!boolean4) {
                    for (int j = 0; j < this.accessoryList.size(); ++j) {
                        Equipment image3;
                        if ((image3 = (Equipment)this.accessoryList.elementAt(j)).selected && image3.minLevel == item.minLevel && image3.image != null) {
                            item.image = image3.image;
                            boolean4 = true;
                            break;
                        }
                    }
                }
                if (!boolean4) {
                    // getRewardIcon takes the level minus one, so badge level 1 loads index 0.
                    item.image = this.getRewardIcon(int17 - 1);
                }
            }
            else {
                // Ordinary members get genderIcons[0] when key 5 is true and genderIcons[1]
                // otherwise.
                item.image = this.genderIcons[boolean1 ? 0 : 1];
            }
            if (int2 == 0) {
                Equipment item2;
                // A new left member returns right after being added; an existing one is updated in
                // place, so the object already in the list keeps its position.
                if ((item2 = this.findEntryById(int3)) == null) {
                    this.bagItems.addElement(item);
                    return;
                }
                item2.copyFrom(item);
            }
            else {
                Equipment equipment;
                if ((equipment = this.findWardrobeEntry(int3)) != null) {
                    equipment.copyFrom(item);
                    // When the updated member is the focused player and its name changed,
                    // animator3 restarts with name[level]; for example, name Ann and level 7 give
                    // Ann[7].
                    if (this.focusedPlayerId == item.spriteId && !this.animator3.name.equals(item.label)) {
                        this.animator3.reset(new StringBuffer().append(item.label).append("[").append(item.level).append("]").toString());
                        return;
                    }
                }
                else {
                    this.accessoryList.addElement(item);
                }
            }
        }
    }

    /**
     * Collects the two messages that make up one turn for the active zone. A message whose key 1
     * equals this.attack sets turnConfirmed from key 2. Any other row stores keys 1, 3 and 4 as
     * turnRow, pendingRow and pendingCol. Each message increments loadingState, and the one that
     * brings it to 2 starts or queues the turn.
     */
    private void syncTurn(final Hashtable hashtable) {
        int int1;
        if ((int1 = unnamed.Param.getInt(hashtable, 0)) == this.activeZone) {
            final int int2 = unnamed.Param.getInt(hashtable, 1);
            final boolean boolean1 = unnamed.Param.getBoolean(hashtable, 2);
            final int int3 = unnamed.Param.getInt(hashtable, 3);
            final int int4 = unnamed.Param.getInt(hashtable, 4);
            // A count left at 2 or more from an earlier turn is cleared before this message is
            // counted.
            if (this.loadingState >= 2) {
                this.loadingState = 0;
            }
            if (int2 == this.attack) {
                synchronized (this.turnLock) {
                    this.turnConfirmed = boolean1;
                }
                ++this.loadingState;
            }
            else {
                this.turnRow = int2;
                ++this.loadingState;
                this.pendingRow = int3;
                this.pendingCol = int4;
            }
            // Both parts of the turn have arrived: start it now or queue it while the board is busy
            if (this.loadingState >= 2) {
                // The turn plays now only when phase is not 3 and no action results are waiting.
                if (this.phase != 3 && this.resultList.size() == 0) {
                    if (this.chatMessages.size() == 0) {
                        this.activeQuestId = this.turnRow;
                        this.currentRow = this.pendingRow;
                        this.currentCol = this.pendingCol;
                    }
                    else {
                        // With turns already waiting, the new turn goes to the back and the oldest
                        // is played, which keeps arrival order; for example, a queue of [A] plus a
                        // new B plays A and leaves [B].
                        this.chatMessages.addElement(new PendingTurn(this, this.turnRow, this.pendingRow, this.pendingCol));
                        final PendingTurn pendingTurn = (PendingTurn)this.chatMessages.elementAt(0);
                        this.activeQuestId = pendingTurn.id;
                        this.currentRow = pendingTurn.row;
                        this.currentCol = pendingTurn.col;
                        this.chatMessages.removeElementAt(0);
                    }
                    this.selectLevel2(this.activeQuestId);
                }
                else if (this.chatMessages.size() == 0) {
                    this.chatMessages.addElement(new PendingTurn(this, this.turnRow, this.pendingRow, this.pendingCol));
                }
                else {
                    this.chatMessages.elementAt(this.chatMessages.size() - 1);
                    this.chatMessages.addElement(new PendingTurn(this, this.turnRow, this.pendingRow, this.pendingCol));
                }
                // Reset so that the next two messages form the next turn.
                this.loadingState = 0;
            }
        }
    }

    /**
     * Reads an action for the active zone from keys 1 to 16. Keys 7 to 10, 15 and 16 are optional
     * and default to 0 or false, and keys 11 and 12 are read only when key 6 is true. Actions
     * failing the check below are dropped without any change.
     */
    private void queueAction(final Hashtable hashtable) {
        int int1;
        if ((int1 = unnamed.Param.getInt(hashtable, 0)) == this.activeZone) {
            final int int2 = unnamed.Param.getInt(hashtable, 1);
            final int int3 = unnamed.Param.getInt(hashtable, 2);
            final int int4 = unnamed.Param.getInt(hashtable, 3);
            final int int5 = unnamed.Param.getInt(hashtable, 4);
            final int int6 = unnamed.Param.getInt(hashtable, 5);
            final boolean boolean1 = unnamed.Param.getBoolean(hashtable, 6);
            int int7 = 0;
            boolean boolean2 = false;
            int int8 = 0;
            int int9 = 0;
            if (unnamed.Param.hasKey(hashtable, 7)) {
                int7 = unnamed.Param.getInt(hashtable, 7);
            }
            if (unnamed.Param.hasKey(hashtable, 8)) {
                boolean2 = unnamed.Param.getBoolean(hashtable, 8);
            }
            if (unnamed.Param.hasKey(hashtable, 9)) {
                int8 = unnamed.Param.getInt(hashtable, 9);
            }
            if (unnamed.Param.hasKey(hashtable, 10)) {
                int9 = unnamed.Param.getInt(hashtable, 10);
            }
            int int10 = 0;
            boolean b = false;
            if (boolean1 && unnamed.Param.hasKey(hashtable, 11)) {
                int10 = unnamed.Param.getInt(hashtable, 11);
            }
            if (boolean1 && unnamed.Param.hasKey(hashtable, 12)) {
                b = unnamed.Param.getBoolean(hashtable, 12);
            }
            final int int11 = unnamed.Param.getInt(hashtable, 13);
            final int int12 = unnamed.Param.getInt(hashtable, 14);
            int int13 = 0;
            int int14 = 0;
            if (unnamed.Param.hasKey(hashtable, 15)) {
                int13 = unnamed.Param.getInt(hashtable, 15);
            }
            if (unnamed.Param.hasKey(hashtable, 16)) {
                int14 = unnamed.Param.getInt(hashtable, 16);
            }
            // Because && binds before ||, the action is kept when key 3 is positive, when keys 15
            // and 16 are both non-zero, or when key 7 is non-zero.
            if (int4 > 0 || int13 != 0 && int14 != 0 || int7 != 0) {
                final ConfigData configData = new ConfigData(this, int2, int3, int4, int5, int6, boolean1, int7, boolean2, int8, int9, int10, b, int11, int12, int13, int14);
                // resultList is read and changed here only while scene is locked, and the finally
                // block unlocks even if startAction throws.
                this.scene.enter();
                try {
                    // Actions that arrive while the board is busy are played in arrival order
                    if (this.phase != 3) {
                        if (this.resultList.size() == 0) {
                            this.startAction(configData.startX, configData.startY, configData.endX, configData.endY, configData.speed, configData.loop, configData.delay, configData.flip,
                                    configData.hp, configData.maxHp, configData.attack, configData.visible, configData.level, configData.kind, configData.frames, configData.index);
                        }
                        else {
                            // The same FIFO rule as in syncTurn: the new action is appended, then
                            // element 0 is removed and played.
                            this.resultList.addElement(configData);
                            final ConfigData queued = (ConfigData)this.resultList.elementAt(0);
                            this.resultList.removeElementAt(0);
                            this.startAction(queued.startX, queued.startY, queued.endX, queued.endY, queued.speed, queued.loop, queued.delay, queued.flip,
                                    queued.hp, queued.maxHp, queued.attack, queued.visible, queued.level, queued.kind, queued.frames, queued.index);
                        }
                    }
                    else {
                        this.resultList.addElement(configData);
                    }
                }
                finally {
                    this.scene.exit();
                }
            }
        }
    }

    /**
     * Replaces the board result for the active zone. It resets the bonus and animation state and
     * clears both card lists. When key 1 is true, it then reads the gold and exp gains (keys 2 and
     * 3), the optional bonus and timer data (keys 4 to 7) and the card lists (keys 8 and 9), and
     * adds the gains to the totals.
     */
    private void applyBoardState(final Hashtable hashtable) {
        int int1;
        if ((int1 = unnamed.Param.getInt(hashtable, 0)) == this.activeZone) {
            this.boardActive = unnamed.Param.getBoolean(hashtable, 1);
            this.bonusCount = 0;
            this.bonusType = 0;
            this.animating = false;
            this.cardBuffer.removeAllElements();
            this.extraCards.removeAllElements();
            if (this.boardActive) {
                this.goldGained = unnamed.Param.getInt(hashtable, 2);
                this.expGained = unnamed.Param.getInt(hashtable, 3);
                if (unnamed.Param.hasKey(hashtable, 4)) {
                    this.bonusCount = unnamed.Param.getInt(hashtable, 4);
                }
                if (unnamed.Param.hasKey(hashtable, 5)) {
                    this.bonusType = unnamed.Param.getInt(hashtable, 5);
                }
                if (unnamed.Param.hasKey(hashtable, 6)) {
                    this.animating = unnamed.Param.getBoolean(hashtable, 6);
                }
                if (this.animating && unnamed.Param.hasKey(hashtable, 7)) {
                    // The key 7 value is subtracted from now, back-dating the start; for example,
                    // now at 10000 ms with key 7 at 3000 gives a timerStart of 7000.
                    this.timerStart = System.currentTimeMillis() - unnamed.Param.getLong(hashtable, 7);
                }
                // Totals grow each time a board with key 1 true arrives, so receiving the same
                // message twice adds the gains twice.
                this.exp += this.expGained;
                this.gold += this.goldGained;
                if (unnamed.Param.hasKey(hashtable, 8)) {
                    final Hashtable[] hashtableArray = unnamed.Param.getHashtableArray(hashtable, 8);
                    for (int i = 0; i < hashtableArray.length; ++i) {
                        final InventoryItem item;
                        (item = new InventoryItem(hashtableArray[i])).icon = this.getIconByType(item.category, item.quantity - 1);
                        this.cardBuffer.addElement(item);
                    }
                }
                if (unnamed.Param.hasKey(hashtable, 9)) {
                    final Hashtable[] hashtableArray2 = unnamed.Param.getHashtableArray(hashtable, 9);
                    for (int j = 0; j < hashtableArray2.length; ++j) {
                        final InventoryItem item2;
                        (item2 = new InventoryItem(hashtableArray2[j])).icon = this.getIconByType(item2.category, item2.quantity - 1);
                        this.extraCards.addElement(item2);
                    }
                }
            }
            // boardReceived is set even when key 1 is false and no cards were read.
            this.boardReceived = true;
            if (this.phase != 3) {
                // The board is shown now unless phase is 3, and the flag passed is true only when
                // there is no bonus and no timer animation.
                this.resetAndShow(this.bonusCount == 0 && !this.animating);
            }
        }
    }

    /**
     * Appends one SmsRequest to allMails, built from keys 0 to 5 plus the label code, text and
     * byte from keys 6 to 8. Those three are read only when all of them are present; otherwise
     * they keep their initial values, with the code at 0 and the byte at 1.
     */
    private void addLogEntry(final Hashtable hashtable) {
        final int int1 = unnamed.Param.getInt(hashtable, 0);
        final String string = unnamed.Param.getString(hashtable, 1);
        final String string2 = unnamed.Param.getString(hashtable, 2);
        final String string3 = unnamed.Param.getString(hashtable, 3);
        final String string4 = unnamed.Param.getString(hashtable, 4);
        final int int2 = unnamed.Param.getInt(hashtable, 5);
        int int3 = 0;
        String string5 = "";
        byte b = 1;
        if (unnamed.Param.hasKey(hashtable, 6) && unnamed.Param.hasKey(hashtable, 7) && unnamed.Param.hasKey(hashtable, 8)) {
            int3 = unnamed.Param.getInt(hashtable, 6);
            string5 = unnamed.Param.getString(hashtable, 7);
            b = unnamed.Param.getByte(hashtable, 8);
        }
        // A code of 0 or below is never added to primaryList.
        if (int3 > 0) {
            // Remember each label code only once
            boolean b2 = true;
            if (this.primaryList.size() != 0) {
                for (int i = 0; i < this.primaryList.size(); ++i) {
                    final IdLabel idLabel;
                    if ((idLabel = (IdLabel)this.primaryList.elementAt(i)).code == int3) {
                        b2 = false;
                        break;
                    }
                }
            }
            if (b2) {
                // Only the first text seen for a code is kept; later entries with the same code
                // leave the stored label unchanged.
                final IdLabel idLabel2 = new IdLabel(this, int3, string5);
                this.primaryList.addElement(idLabel2);
            }
        }
        this.allMails.addElement(new SmsRequest(int2, int1, string, string2, string3, string4, int3, string5, b));
    }
}
