/*
 * Applies parameter tables, read by integer key through Param, to the canvas's shared state: chat
 * entries, a friend list sorted by name with per-entry attribute maps, the stat block, inventory
 * slots and their progress, entry flags and the message box. Most handlers clear needsRedraw.
 * Several keep selectedRow inside the list shown for the current mode, which is 27 for the friend
 * list and 12 for the slots. While awaitingReply is set, friend-list changes are mirrored onto
 * activeList items, which are locked or unlocked and followed by refreshPlaceholders. refresh and
 * startWorker pass work on through sendState and a DelayedCallback thread.
 */
package Game;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import unnamed.BitmapFont;
import unnamed.EventListener;
import unnamed.FrameSprite;
import unnamed.MenuItem2;
import unnamed.Param;
import unnamed.RateLimiter;
import unnamed.SocketClient;
import unnamed.TextBox;
import unnamed.TextBoxListener;
import unnamed.TileSet;
import unnamed.TreeNode;

// Handlers that apply received parameter tables to the canvas state:
// lists, stats, items, slots, progress and flags.
public final class GameCanvas extends MenuItem2 implements EventListener, CommandListener
{
    private Canvas canvas;
    private Font titleFont;
    private Font textFont;
    private Date startDate;
    private Calendar calendar;
    private long startTime;
    private Image background;
    SocketClient display;
    private int pageIndex;
    private int itemCount;
    private int balance;
    private String statusText2;
    private int lineCount;
    private int baseCash;
    private int baseHealth;
    private int health;
    private int selectedIndex;
    private int pageIndex2;
    private int scrollOffset2;
    private int attack;
    private int buttonState;
    
    private int cursorCol;
    private short[] animationTable;
    private int baseWidth;
    private int bonusPercentB;
    private int baseX;
    private int baseY;
    private int attackPower;
    private int bonusPercent;
    private int charLevel;
    private int defense;
    private int agility;
    private int bestScore;
    private int bonusCount;
    private int capacity;
    private InventoryItem activeSlot;
    private boolean active;
    private int bonusIncome;
    private RateLimiter healthBar;
    private MenuHost itemList;
    /**
     * When true and activeList is set, friend-list visibility changes lock or unlock the NamedItem
     * entries in activeList that have the same id.
     */
    private boolean awaitingReply;
    private FrameSprite breastplate;
    private int maxRows;
    private int cursorX;
    private int cancelCode;
    private TreeNode hearsNode;
    private Vector itemList2;
    private Vector activeSlots;
    private int animFrame;
    private int avatarBackId;
    TileSet layout;
    private MenuOption chestItem;
    private MenuOption acceptButton2;
    private int mode;
    /**
     * Cleared by most handlers here once they have applied a table.
     */
    boolean needsRedraw;
    TextBox messageBox;
   /**
    * 1-based row in the list shown by the current mode; 0 means no selection, which updateSlots
    * and onSlotRemoved set when the slot list empties.
    */
   private int selectedRow;
    private int repeatCount;
    private int repeatFlag;
    private long lastInputTime;
    /**
     * Starts as null and collects one "name: change" line per progress update in updateProgress.
     */
    private String errorMessage;
    private GameTicker gameState;
    private SmsRequest battleController;
    private String[] labels;
    /**
     * ChatMessage entries appended by addListEntry in arrival order.
     */
    private Vector entries2;
    private boolean hasPending;
    /**
     * Set only when hasPending changes from false to true, so it records when the pending state
     * began.
     */
    private long openedAt;
    private ChatMessage player;
    private int labelIndex;
    private int maxCount2;
    /**
     * ExtendedEntry objects that updateItem keeps in case-insensitive name order.
     */
    private Vector friendList;
    private Vector activeList;
    private boolean confirmed2;
    /**
     * Appends one ChatMessage built from keys 1 to 7, with optional keys 8 and 9 defaulting to 0;
     * a true value at key 0 only clears needsRedraw and adds nothing.
     */
    private void addListEntry(Hashtable params)
    {
        ChatMessage entry;
        boolean flag;
        int receiverId;
        String sender;
        int attr3Id;
        long time;
        boolean unseen;
        byte messageType;
        boolean isReceiver = false;
        int attr1Id = 0;
        int attr2Id = 0;

        if (flag = Param.getBoolean(params, 0))
        {
            needsRedraw = false;
            return;
        }

        receiverId = Param.getInt(params, 1);
        sender = Param.getString(params, 2);
        attr3Id = Param.getInt(params, 3);
        time = Param.getLong(params, 4);
        unseen = Param.getBoolean(params, 5);
        messageType = Param.getByte(params, 6);
        isReceiver = Param.getBoolean(params, 7);

        if(Param.hasKey(params, 8))
        {
            attr1Id = Param.getInt(params, 8);
        }

        if(Param.hasKey(params, 9))
        {
            attr2Id = Param.getInt(params, 9);
        }

        // A zero attr1Id, whether sent or absent, selects the constructor that takes isReceiver;
        // otherwise the one taking both attribute ids is used and isReceiver is not passed.
        if(attr1Id == 0)
            entry = new ChatMessage(this, receiverId, unseen, sender, time, attr3Id, messageType, isReceiver);
        else
            entry = new ChatMessage(this, receiverId, unseen, sender, time, attr3Id, messageType, attr1Id, attr2Id);
        
        entries2.addElement(entry);
        // Selects the first row when the list gains an entry and nothing is selected, leaving an
        // existing selection unchanged.
        if (selectedRow == 0)
            selectedRow = 1;
    }
    /**
     * Opens input form 8 with the text at key 0; an empty text only clears needsRedraw and opens
     * nothing.
     */
    private void showMessage(Hashtable params)
    {
    	String text = Param.getString(params, 0);

        needsRedraw = false;
        if (!text.equals(""))
        {
            boolean showOptionals = false;

            if (Param.hasKey(params, 1))
                showOptionals = Param.getBoolean(params, 1);

            // The offer label is passed only when player.channel is positive, balance is at least
            // maxCount2 and key 1 is absent or false; for example channel 2, balance 50, maxCount2
            // 40 and no key 1 shows it, otherwise that argument is null.
            showInputForm(8, "", text, player.channel > 0 && (balance >= maxCount2) && !showOptionals ? TextStrings.offerLabel : null, TextStrings.confirmLabel, 200, true);
        }
    }

    /**
     * Keeps the first timestamp of a pending period: openedAt changes only on a false-to-true
     * change of key 0, and hasPending always takes the new value.
     */
    private void updateClock(Hashtable params)
    {
        boolean hasElapsed = Param.getBoolean(params, 0);
        if (hasElapsed != false && hasPending == false)
            openedAt = System.currentTimeMillis();

        hasPending = hasElapsed;
    }

    /**
     * Rebuilds the stat block from keys 0 to 11; missing optional keys fall back to selectedIndex
     * 100, bonusPercent and attackPower 0, bonusPercentB equal to the width, and baseX 0, while
     * bonusCount and capacity keep their old values.
     */
    private void applyStats(Hashtable params)
    {
        int width = Param.getInt(params, 0);
        int cash = Param.getInt(params, 1);
        int hp = Param.getInt(params, 2);
        baseWidth = width;
        bonusPercentB = baseWidth;
        baseCash = cash;       
        health = hp;

        if(Param.hasKey(params, 3))
        {
            Param.getInt(params, 3);
        }

        selectedIndex = 100;
        if(Param.hasKey(params, 4))
        {
            selectedIndex = Param.getInt(params, 4);
        }

        bonusPercent = 0;
        attackPower = 0;

        if(Param.hasKey(params, 5))
        {
            bonusPercent = Param.getInt(params, 5);
        }

        if(Param.hasKey(params, 6))
        {
            attackPower = Param.getInt(params, 6);
        }

        if (Param.hasKey(params, 7))
        {
            bonusPercentB = Param.getInt(params, 7);
        }

        baseX = 0;
        baseY = 0;

        if (Param.hasKey(params, 8))
        {
            baseX = Param.getInt(params, 8);
        }

        // baseY first copies baseX, so a table with key 8 but no key 9 gives both the same value.
        baseY = baseX;
        if (Param.hasKey(params, 9))
        {
            baseY = Param.getInt(params, 9);
        }

        if(Param.hasKey(params, 10))
            bonusCount = Param.getInt(params, 10);

        if(Param.hasKey(params, 11))
            capacity = Param.getInt(params, 11);

        // The percentage bonus uses integer division and truncates, so width 150 with bonus 15
        // gives 150 + 2250/100 = 172.
        charLevel = baseWidth;
        if (bonusPercent != 0)
        {
            charLevel += ((baseWidth * bonusPercent) / 100);
        }

        // Defense starts from bonusPercentB but scales it by bonusPercent, the same percentage
        // used for charLevel.
        defense = bonusPercentB;
        if (bonusPercent != 0)
        {
            defense += ((bonusPercentB * bonusPercent) / 100);
        }

        agility = baseX;
        bestScore = baseY;

        // The health cap is baseHealth + baseCash + bonusIncome. Below the cap gameState is
        // started unless active is set. Above it, health is clamped and gameState.stopped is set,
        // so with 100, 20 and 5 a health of 130 becomes 125. Exactly at the cap neither branch
        // runs.
        if (active == false && (health < (baseHealth + baseCash + bonusIncome)))
        {
            gameState.start();
        }

        if (health > (baseHealth + baseCash + bonusIncome))
        {
            health = baseHealth + baseCash + bonusIncome;
            gameState.stopped = true;
        }
    }

    /**
     * Creates, updates or removes an entry in the friend list
     * @param params 
     */
    private void updateItem(Hashtable params)
    {
        int id = Param.getInt(params, 0);
        String name = Param.getString(params, 1);
        short multiplier = Param.getShort(params, 2);
        
        boolean isNew = Param.getBoolean(params, 3);
        
        // A true key 3 adds or updates the entry, with col defaulting to 1 and both prices to 0; a
        // false key 3 removes the entry by id.
        if(isNew)
        {
            byte type = Param.getByte(params, 4);
            boolean visible = Param.getBoolean(params, 5);
            byte col = 1;
            if(Param.hasKey(params, 6))
                col = Param.getByte(params, 6);
            
            int price = 0;
            if(Param.hasKey(params, 7))
                price = Param.getInt(params, 7);
            int priceCom = 0;
            if(Param.hasKey(params, 8))
                priceCom = Param.getInt(params, 8);

            ExtendedEntry entry = null;
            ExtendedEntry newEntry = null;
            int i;

            //search to see if the item is already in the list
            if (friendList.size() > 0)
            {
                // The loop stops at the first of three cases: an entry with the same id is updated
                // in place; an entry whose uppercased name sorts at or after the new name gets the
                // new entry inserted before it; otherwise, at the last index, the new entry is
                // appended.
                for (i = 0; i < friendList.size(); i++)
                {
                    entry = (ExtendedEntry)friendList.elementAt(i);

                    if (entry.spriteId == id)
                    {
                        // An existing entry keeps its name, multiplier and col; only type,
                        // visibility and the two prices are refreshed.
                        entry.anchorX = type;
                        entry.visible = visible;
                        entry.width = price;
                        entry.height = priceCom;
                        newEntry = entry;
                        break;
                    }
                    else if (entry.label.toUpperCase().compareTo(name.toUpperCase()) >= 0)
                    {
                        // keeps the list sorted by name
                        newEntry = new ExtendedEntry(id, name, multiplier, type, col, price, priceCom);
                        newEntry.visible = visible;
                        friendList.insertElementAt(newEntry, i);

                       // maintain current selected
                       if (mode == 27)
                        {
                            // In mode 27 the row is 1-based, so an insert at index i moves the
                            // selection down when it was at or below i: row 3 (index 2) with an
                            // insert at index 1 becomes row 4.
                            if ((selectedRow - 1) >= i)
                                selectedRow++;
                        }
                        break;
                    }
                    else if (i >= friendList.size() - 1)
                    {
                        newEntry = new ExtendedEntry(id, name, multiplier, type, col, price, priceCom);
                        newEntry.visible = visible;
                        friendList.addElement(newEntry);
                        break;
                    }
                }
            }
            else
            {
                // select the first entry
                if (mode == 27)
                    selectedRow = 1;
                newEntry = new ExtendedEntry(id, name, multiplier, type, col, price, priceCom);
                newEntry.visible = visible;
                friendList.addElement(newEntry);
            }

            // From here entry is the updated or newly inserted element, which the attribute and
            // lock steps below act on.
            entry = newEntry;

            // update or remove the entry's attribute
            if(Param.hasKey(params, 9) && Param.hasKey(params, 10))
            {
                if(entry != null)
                {
                    int listFormTypeFirstInt = Param.getInt(params, 9);
                    int listFormTypeSecondInt = Param.getInt(params, 10);

                    Integer listFormType = new Integer(listFormTypeFirstInt);

                    // remove attribute from item
                    if (listFormTypeSecondInt <= 0)
                    {
                        if ((entry.attributes != null) && entry.attributes.containsKey(listFormType))
                            entry.attributes.remove(listFormType);

                    }
                    else
                    {
                        if (entry.attributes == null)
                            entry.attributes = new Hashtable();

                        entry.attributes.put(listFormType, new Integer(listFormTypeSecondInt));
                    }
                    // A map left empty is dropped back to null, so null always means the entry has
                    // no attributes.
                    if (entry.attributes != null && entry.attributes.size() == 0)
                        entry.attributes = null;

                }
            }

            // lock the matching menu items
            if (awaitingReply && activeList != null)
            {
                // An id equal to itemCount switches the whole member group instead of single
                // items: enabled when added, disabled when removed.
                if (id != itemCount)
                {
                    for (int j = 0; j < activeList.size(); j++)
                    {
                        NamedItem ni = (NamedItem)activeList.elementAt(j);
                        if (ni.spriteId == entry.spriteId)
                        {
                            // Only an invisible entry locks its items on this path; unlocking
                            // happens on removal below and in setItemActive.
                            if (!entry.visible) // makes it disabled
                            {
                                ni.locked2 = true;
                                refreshPlaceholders();
                            }
                        }
                    }
                }
                else
                {
                    setMembersEnabled(true);
                }
            }
        }
        else
        {            
            // removes the item from the list
            removeItemById(id);

            if(awaitingReply && activeList != null)
            {
                if(id != itemCount)
                {
                    for(int j = 0; j < activeList.size(); j++)
                    {
                        NamedItem ni = (NamedItem)activeList.elementAt(j);
                        if(ni.spriteId == id)
                        {
                            // Removing an entry unlocks every matching item again and refreshes
                            // the placeholders each time.
                            ni.locked2 = false;
                            refreshPlaceholders();
                        }
                    }
                }
                else setMembersEnabled(false);
            }

        }
    }

    /**
     * Sets the visibility of the friend-list entry with the id at key 0 and, while awaitingReply,
     * locks or unlocks its matching activeList items to agree; the break leaves later entries with
     * the same id untouched.
     */
    private void setItemActive(Hashtable internalValues)
    {
        ExtendedEntry item = null;
        int memberId = Param.getInt(internalValues, 0);
        boolean isActive = Param.getBoolean(internalValues, 1);

        //---- change the item
        if (friendList.size() > 0)
        {
            for (int j = 0; j < friendList.size(); j++)
            {                
                item = (ExtendedEntry)friendList.elementAt(j);
                if (item.spriteId == memberId)
                {
                    item.visible = isActive;
                    if (!item.visible)
                    {
                        if (awaitingReply && activeList != null)
                        {
                            for (int j2 = 0; j2 < activeList.size(); j2++)
                            {
                                NamedItem ni = (NamedItem)activeList.elementAt(j2);
                                if (ni.spriteId == item.spriteId)
                                {
                                    if (!item.visible) // makes it disabled
                                    {
                                        ni.locked2 = true;
                                        refreshPlaceholders();
                                    }
                                }
                            }
                        }
                    }
                    else // make it enabled
                    {
                        if (awaitingReply && activeList != null)
                        {
                            for (int j2 = 0; j2 < activeList.size(); j2++)
                            {
                                NamedItem ni = (NamedItem)activeList.elementAt(j2);
                                if (ni.spriteId == item.spriteId)
                                {
                                    ni.locked2 = false;
                                    refreshPlaceholders();
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
    }
    /**
     * Joins the strings at key 0, putting a newline after each one, the last included.
     */
    private void showText(Hashtable params)
    {
    	int height;
    	
        needsRedraw = false;
        String[] texts = Param.getStringArray(params, 0);
        
        StringBuffer sb = new StringBuffer("");       
        
        for (int i = 0; i < texts.length; i++)
            sb.append(texts[i]).append("\n");        
        
        // Without confirmed2 the joined text goes straight into the message box with no template
        // and no sizing.
        if(!confirmed2)
    	{
        	messageBox.setText(sb.toString());
        	return;
    	}            
        // The template is labels[labelIndex] unless key 1 replaces it; %N% becomes
        // battleController.phone and %T% the joined text.
        String base = labels[labelIndex];
        if (Param.hasKey(params, 1))
            base = Param.getString(params, 1);
        
        String txt = StringUtil.replace(base, "%N%", battleController.phone);
        txt = StringUtil.replace(txt, "%T%", sb.toString());
        
        // The width is the widest line plus padding, clamped to the screen width minus layout
        // regions 0 and 1, then unpadded again so the height is measured at the width actually
        // used.
        int maxLen = BitmapFont.maxLineWidth(txt, 0);
        
        int w = messageBox.addPadding(maxLen);
        int max_w = Screen.width - layout.getRegionWidth(0) - layout.getRegionWidth(1);

        if (w > max_w)
            w = max_w;
        
        maxLen = messageBox.removePadding(w);
        
        height = messageBox.measureHeight(maxLen, txt, 0);
        // The height limit subtracts twice the sum of regions 2, 3 and 5; for example, a 320
        // screen with regions of 10, 4 and 6 leaves 320 - 40 = 280.
        int max_h = Screen.height - ((layout.getRegionHeight(2) +layout.getRegionHeight(3) + layout.getRegionHeight(5)) << 1);
        
        if (height > max_h)
            height = max_h;

        TextBoxListener listener = new TextBoxListener();
    	messageBox.open(w, height, txt, 3, listener);
    }

    /**
     * Keys 0 to 2 are parallel arrays that give the slot id, amount and level for each index; ids
     * not present in activeSlots are skipped.
     */
    private void updateSlots(Hashtable parms)
    {
        int nSlotId;

        needsRedraw = false;

        int[] slotIds = Param.getIntArray(parms, 0);
        int[] amounts = Param.getIntArray(parms, 1);
        int[] levels = Param.getIntArray(parms, 2);

        for (int j = 0; j < slotIds.length; j++)
        {
            nSlotId = slotIds[j];

            InventoryItem slot = null;
            for (int k = 0; k < activeSlots.size(); k++)
            {
                InventoryItem candidate = (InventoryItem)activeSlots.elementAt(k);
                if (candidate.price == nSlotId)
                {
                    slot = candidate;
                    break;
                }
            }
            if (slot != null)
            {
                slot.value = amounts[j];
                slot.tier = levels[j];
            }
        }

        //remove empty slots
        for (int j = 0; j < activeSlots.size(); j++)
        {
            InventoryItem slot = (InventoryItem)activeSlots.elementAt(j);
            if (slot.value == 0 && slot.tier == 0)
            {
                activeSlots.removeElementAt(j);
                // Stepping back keeps the index on the element that moved into the removed
                // position, so two empty slots in a row are both removed.
                j--;
            }
        }


        // In mode 12 the 1-based selection is clamped to the new size, or set to 0 when no slots
        // remain; a selection of 5 becomes 3 after the list shrinks to three slots.
        if (mode == 12)
        {
            if (activeSlots.size() > 0)
            {
                if (selectedRow > activeSlots.size())
                    selectedRow = activeSlots.size();
            }
            else
                selectedRow = 0;
        }
    }

    /**
     * Searches for the id among slots, then queued items, then HUD items, and updates only the
     * first place it is found; a level of zero or less then removes it from that place.
     */
    private void updateProgress(Hashtable parms)
    {
        InventoryItem slot;
        InventoryItem queue;
        InventoryItem hud;

        int id = Param.getInt(parms, 0);
        int level = Param.getInt(parms, 1);

        slot = findSlotById(id);
        if (slot != null)
        {
            // The change is taken before the level is overwritten, so going from 3 to 5 appends
            // "name: 2" to errorMessage.
            int dLevel = level - slot.attackPower;
            slot.attackPower = (short)level;

            if (errorMessage == null)
                errorMessage = "\n" + slot.name + ": " + dLevel;
            else
                errorMessage = errorMessage + "\n" + slot.name + ": " + dLevel;

            if (Param.hasKey(parms, 2))
            {
                byte unlocks = Param.getByte(parms, 2);
                int price = Param.getInt(parms, 3);
                String description = Param.getString(parms, 4);

                // extraData grows by one byte for each unlock table, copying the old bytes and
                // putting the new value last.
                if (slot.extraData != null)
                {
                    byte[] temp = new byte[slot.extraData.length + 1];
                    System.arraycopy(slot.extraData, 0, temp, 0, slot.extraData.length);
                    slot.extraData = temp;
                    slot.extraData[slot.extraData.length - 1] = unlocks;
                }
                else
                {
                    slot.extraData = new byte[1];
                    slot.extraData[0] = unlocks;
                }
                slot.defense = (short)price;
                slot.description = description;
            }
            if (level <= 0)
                removeSlot(id);
        }
        else
        {
            queue = findQueuedById(id);
            if (queue != null)
            {
                queue.attackPower = (short)level;
                // Queued and HUD items copy the new level into multiplier as well.
                queue.multiplier = queue.attackPower;
                if (level <= 0)
                    removeQueued(id);
            }
            else
            {
                hud = findHudById(id);
                if (hud != null)
                {
                    hud.attackPower = (short)level;
                    hud.multiplier = hud.attackPower;
                    if (level <= 0)
                        removeLeft(id);
                }
            }
        }
    }
    /**
     * Only a true key 1 removes the slot and resets lastInputTime, repeatCount and repeatFlag;
     * needsRedraw is cleared in either case.
     */
    private void onSlotRemoved(Hashtable parms)
    {
        int id = Param.getInt(parms, 0);
        boolean doRemove = Param.getBoolean(parms, 1);

        InventoryItem slot = null;
        int j;
        
        if (doRemove)
        {
            if (activeSlots.size() > 0)
            {
                //search the slot
                for (j = 0; j < activeSlots.size(); j++)
                {
                    slot = (InventoryItem)activeSlots.elementAt(j);
                    if (slot.price == id)
                    {
                        activeSlots.removeElementAt(j);
                        break;
                    }
                }

                // Clamps the selection the same way updateSlots does, so it stays within the
                // shortened list.
                if (mode == 12)
                {
                    if (activeSlots.size() > 0)
                    {
                        if (selectedRow > activeSlots.size())
                            selectedRow = activeSlots.size();
                    }
                    else
                        selectedRow = 0;
                }
            }

            lastInputTime = System.currentTimeMillis();
            repeatCount = 0;
            repeatFlag = 1;
        }
        needsRedraw = false;
    }
    /**
     * Action 0 leaves the message box unchanged, 1 shows the fixed action text, and any other
     * value shows the slot text with %N% replaced by activeSlot's name.
     */
    private void handleAction(Hashtable parms)
    {
    	int action = Param.getInt(parms, 0);

        switch (action)
        {
            case 0:
                break;

            case 1:
                messageBox.setText(TextStrings.actionMessage);
                break;
            default:
                messageBox.setText(StringUtil.replace(TextStrings.slotActionMessage, "%N%", activeSlot.name));
                break;
        }

        needsRedraw = false;
    }
    /**
     * Only property 1 is handled, and it sets the entry's selected flag; unknown ids and other
     * properties are ignored.
     */
    private void setFlag(Hashtable parms)
    {
        FlaggedEntry ital;
        int id = Param.getInt(parms, 0);
        int property = Param.getInt(parms, 1);
        boolean value = Param.getBoolean(parms, 2);

        ital = itemList.findEntry(id);
        if (ital != null)
        {
            switch (property)
            {
                case 1:
                    ital.selected = value;
                    break;
                default:
                    break;
            }
        }
    }

   /**
    * Runs a DelayedCallback carrying code 211 and the table on a new thread, so the callback runs
    * apart from the calling thread.
    */
   private void startWorker(int action, Hashtable parms)
    {
        DelayedCallback dcb = new DelayedCallback(this, 211, parms);
        Thread thread = new Thread(dcb);
        thread.start();
    }
   /**
    * Forwards the reason to sendState without a parameter table.
    */
   public final void refresh(int reason)
    {
        sendState(reason, null);
    }
}
