/*
 * Leaves the current screen, picks the next one, and builds the layered avatar for a chosen item.
 * resetAndShow sets phase 5 and clears selections. It then shows a result or failure text in
 * messageBox, enters a stage entry through setState, refreshes from the engine's queue, or resets
 * the menu. loadCurrentChapter is the stage part of that path on its own. selectLevel2 holds
 * stateLock while it finds the Equipment for an id and fills one FrameSprite field per layer,
 * reusing preloaded sprites where the ids match. It then picks phase 1 or 4 under queueLock, and
 * every path ends with Clock.resetInput on canvas2.
 */
package Game;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import unnamed.DanceClass;
import unnamed.EventListener;
import unnamed.FrameSprite;
import unnamed.ListMenu;
import unnamed.MenuItem2;
import unnamed.RateLimiter;
import unnamed.TextBox;
import unnamed.TextLine;

/**
 * Extends MenuItem2 and implements EventListener and CommandListener; the fields below hold the
 * preloaded and current avatar layers, the stage selection and the message state that these
 * methods read and write.
 */
public final class GameCanvas extends MenuItem2
    implements EventListener, CommandListener
{

    /**
     * Leaves the screen in phase 5 and picks one follow-up. With showError true it shows a message
     * chosen by hasBoard; otherwise it tries, in order, a stage entry, the engine's next item
     * list, then the plain menu reset.
     */
    private void resetAndShow(boolean showError)
    {
        // Phase is set before any branch, so every follow-up below starts from phase 5.
        phase = 5;
        clearSelections();
        // Without a board, its title, image, button rows and lists are released before anything
        // else runs.
        if(!hasBoard)
        {
            animationIndex2 = 0;
            currentTitle = null;
            backupText = null;
            backgroundImage4 = null;
            buttons = null;
            groupList = null;
            buttonList = null;
            activeButton = null;
            bottomRows = null;
        }
        if(showError)
        {
            if(hasBoard)
            {
                // The same DanceClass instance goes to expandMarkup and to setText, so whatever
                // expandMarkup stores in it reaches the message box.
                DanceClass dancetype = new DanceClass();
                // Three lines: the result title, the reward line and an EXT tag carrying
                // animBaseX; for example rewardPoints 30 and animBaseX 4 give a second line ending
                // ": +30" and a third line "<EXT MN=4/>".
                String s = expandMarkup(dancetype, new StringBuffer().append(Texts.resultTitle).append("\n").append(Texts.rewardLabel).append(": +").append(rewardPoints).append("\n").append("<EXT MN=").append(animBaseX).append("/>").toString());
                messageBox.setText(s, 1, dancetype);
            } else
            {
                if(directionIcon != null)
                    directionIcon = null;
                if(messageLines != null)
                    messageLines = null;
                // itemSubText, when set, is appended right after the failure text with no
                // separator; this message uses mode 2 where the result uses mode 1.
                String s1 = Texts.failureMessage;
                if(itemSubText != null)
                    s1 = new StringBuffer().append(s1).append(itemSubText).toString();
                messageBox.setText(s1, 2);
            }
        } else
        if(currentStageId != 0 && currentStageType != 0)
        {
            // use a known entry for this stage if there is one, else a blank one
            localMap = new DataCodec(currentStageId, "", currentStageType);
            // The search stops at the first entry whose kind equals currentStageId; with no match
            // the blank entry built just above stays, so localMap is never null here.
            if(entries4.size() > 0)
            {
                for(int i = 0; i < entries4.size(); i++)
                {
                    DataCodec datacodec;
                    if((datacodec = (DataCodec)entries4.elementAt(i)).kind != currentStageId)
                        continue;
                    localMap = datacodec;
                    break;
                }
            }
            // currentUnit is cleared before setState, so the new state does not inherit the
            // previous RateLimiter.
            currentUnit = null;
            // For a blank entry, count and kind are the values given to the constructor just
            // above.
            setState(localMap.count, localMap.kind);
        } else
        if(directBack)
        {
            // The list menu is emptied before the engine is polled.
            animation.clear();
            // hasNext and next run inside one lock on the engine, so no other thread holding that
            // lock can take the item between the check and the read.
            synchronized(canvas2.engine.lock)
            {
                if(canvas2.engine.hasNext())
                {
                    ItemList itemlist = canvas2.engine.next();
                    // A null item list still triggers a refresh, with index 0.
                    refreshScreen(itemlist == null ? 0 : itemlist.index);
                }
            }
        } else
        {
            resetMenuState();
        }
        // Runs last on every path, after the follow-up has been chosen.
        Clock.resetInput(canvas2);
    }

    /**
     * Reloads the current stage entry without showing a message or changing phase. Unit, direction
     * icon and message lines are cleared first. If the stage id or type is zero, only input is
     * reset.
     */
    private void loadCurrentChapter()
    {
        currentUnit = null;
        directionIcon = null;
        messageLines = null;
        if(currentStageId != 0 && currentStageType != 0)
        {
            // Same lookup as in resetAndShow: the first entry in entries4 whose kind equals
            // currentStageId, else a blank entry built from the stage id and type.
            localMap = new DataCodec(currentStageId, "", currentStageType);
            if(entries4.size() > 0)
            {
                for(int i = 0; i < entries4.size(); i++)
                {
                    DataCodec datacodec;
                    if((datacodec = (DataCodec)entries4.elementAt(i)).kind != currentStageId)
                        continue;
                    localMap = datacodec;
                    break;
                }
            }
            setState(localMap.count, localMap.kind);
        }
        Clock.resetInput(canvas2);
    }

    /**
     * Selects the item with id i and rebuilds the avatar from it; an id of 0 clears every layer.
     * All of this runs under stateLock. Sprites are only rebuilt when the id differs from
     * currentId, so repeating an id only resets flags, phase and bonus state.
     */
    private void selectLevel2(int i)
    {
        synchronized(stateLock)
        {
            // These flags and the cursor frame are reset on every call, including an id of 0.
            blocked = false;
            ended = false;
            cursorFrame = 0;
            if(i != 0)
            {
                // The enemy HP pair is copied from currentRow and currentCol only for a nonzero
                // id.
                enemyCurrentHp = currentRow;
                enemyMaxHp = currentCol;
                if(currentId != i)
                {
                    // The frame and sprite are cleared before the search, so an id missing from
                    // accessoryList leaves activeSprite null and no layer below changes.
                    animFrame = 0;
                    activeSprite = null;
                    animator3.reset("");
                    for(int j = 0; j < accessoryList.size(); j++)
                    {
                        Equipment equipment;
                        if((equipment = (Equipment)accessoryList.elementAt(j)).spriteId != i)
                            continue;
                        activeSprite = equipment;
                        // The label is the name followed by offset in brackets; a name Cloak
                        // with offset 2 gives "Cloak[2]".
                        animator3.reset(new StringBuffer().append(activeSprite.label).append("[").append(activeSprite.offset).append("]").toString());
                        break;
                    }

                    if(activeSprite != null)
                    {
                        // A selected item of grade 0 takes the beast path: all equipment layers are
                        // dropped, and only the beast body plus layers 7 and 8 may be loaded.
                        if(activeSprite.selected && activeSprite.grade == 0)
                        {
                            altSprite = null;
                            breastplateAlt = null;
                            bodyButton = null;
                            cheekButton = null;
                            bootArmorAlt = null;
                            eyesButton = null;
                            armedArmorAlt = null;
                            bookSprite = null;
                            bracerLayer = null;
                            earringLayer = null;
                            // The beast is reloaded only when there is no body or countB holds
                            // another level, so repeating the same level reuses animation2.
                            if(animation2 == null || countB != activeSprite.minLevel)
                                loadBeast(activeSprite.minLevel);
                            // Levels 1 and 2 load layers 7 and 8 with the level as their id and
                            // set the lips and nose ids to 1; any other level leaves both layers
                            // empty with ids 0.
                            if(activeSprite.minLevel == 1)
                            {
                                avatarLipsId = 1;
                                avatarNoseId = 1;
                                loadEquipment(7, true, 1, true, true, 0);
                                loadEquipment(8, true, 1, true, true, 0);
                            } else
                            if(activeSprite.minLevel == 2)
                            {
                                avatarLipsId = 1;
                                avatarNoseId = 1;
                                loadEquipment(7, true, 2, true, true, 0);
                                loadEquipment(8, true, 2, true, true, 0);
                            } else
                            {
                                avatarLipsId = 0;
                                avatarNoseId = 0;
                                bracerLayer = null;
                                earringLayer = null;
                            }
                            // countB keeps the beast level; the normal path resets it to 0, and a
                            // nonzero countB there forces a body reload after a beast was shown.
                            countB = activeSprite.minLevel;
                        } else
                        {
                            // Every layer below follows one rule. A value of 0 or less empties the
                            // layer. A value equal to the layer's preloaded key, with wearable
                            // equal to isMale, reuses the preloaded sprite. Otherwise the layer is
                            // loaded only if it is empty, its stored id differs, or wearable
                            // changed since the last build. For example, price 5 with defaultId 5
                            // and a matching wearable points altSprite at accessoryLayer with no
                            // load.
                            if(activeSprite.price > 0)
                            {
                                if(activeSprite.price == defaultId && isMale == activeSprite.wearable)
                                    altSprite = accessoryLayer;
                                else
                                if(altSprite == null || avatarHair != activeSprite.price || activeSprite.wearable != lastMirrored)
                                    altSprite = loadHearPak(activeSprite.wearable, activeSprite.price);
                            } else
                            {
                                altSprite = null;
                            }
                            avatarHair = activeSprite.price;
                            // When bonusPlay is false, the layers from power through slot and
                            // their ids keep whatever the previous build left.
                            if(bonusPlay)
                            {
                                if(activeSprite.power > 0)
                                {
                                    if(activeSprite.power == cloakCount && isMale == activeSprite.wearable)
                                        breastplateAlt = breastplate;
                                    else
                                    if(breastplateAlt == null || avatarBackId != activeSprite.power || activeSprite.wearable != lastMirrored)
                                        loadEquipment(1, activeSprite.wearable, activeSprite.power, false, true, 0);
                                } else
                                {
                                    breastplateAlt = null;
                                }
                                avatarBackId = activeSprite.power;
                                // Layer numbers given to loadEquipment in this block: power 1,
                                // defense 2, speed 3, mana 4, rarity 5 (with 17), durability 6,
                                // maxDurability 8, slot 14; count uses 7 further down.
                                if(activeSprite.defense > 0)
                                {
                                    if(activeSprite.defense == groupKey && isMale == activeSprite.wearable)
                                        bodyButton = altReelSequence;
                                    else
                                    if(bodyButton == null || avatarSkinId != activeSprite.defense || activeSprite.wearable != lastMirrored)
                                        loadEquipment(2, activeSprite.wearable, activeSprite.defense, false, true, 0);
                                } else
                                {
                                    bodyButton = null;
                                }
                                avatarSkinId = activeSprite.defense;
                                if(activeSprite.speed > 0)
                                {
                                    if(activeSprite.speed == ringKey && isMale == activeSprite.wearable)
                                        cheekButton = bootLayer;
                                    else
                                    if(cheekButton == null || avatarHairId != activeSprite.speed || activeSprite.wearable != lastMirrored)
                                        loadEquipment(3, activeSprite.wearable, activeSprite.speed, false, true, 0);
                                } else
                                {
                                    cheekButton = null;
                                }
                                avatarHairId = activeSprite.speed;
                                if(activeSprite.mana > 0)
                                {
                                    if(activeSprite.mana == armorLevel && isMale == activeSprite.wearable)
                                        bootArmorAlt = beltLayer;
                                    else
                                    if(bootArmorAlt == null || actionDelay != activeSprite.mana || activeSprite.wearable != lastMirrored)
                                        loadEquipment(4, activeSprite.wearable, activeSprite.mana, false, true, 0);
                                } else
                                {
                                    bootArmorAlt = null;
                                }
                                actionDelay = activeSprite.mana;
                                if(activeSprite.rarity > 0)
                                {
                                    // On reuse of headerPanel, layer 17 is still loaded when the
                                    // item has no power and cloakCount is nonzero.
                                    if(activeSprite.rarity == maxRows && isMale == activeSprite.wearable)
                                    {
                                        eyesButton = headerPanel;
                                        if(activeSprite.power == 0 && cloakCount != 0)
                                            loadEquipment(17, activeSprite.wearable, activeSprite.rarity, false, true, 0);
                                    } else
                                    if(eyesButton == null || avatarCheekId != activeSprite.rarity || activeSprite.wearable != lastMirrored)
                                    {
                                        // After a fresh layer 5 load, layer 17 follows with the
                                        // same rarity id only when power is 0.
                                        loadEquipment(5, activeSprite.wearable, activeSprite.rarity, false, true, 0);
                                        if(activeSprite.power == 0)
                                            loadEquipment(17, activeSprite.wearable, activeSprite.rarity, false, true, 0);
                                    }
                                } else
                                {
                                    eyesButton = null;
                                }
                                avatarCheekId = activeSprite.rarity;
                                if(activeSprite.durability > 0)
                                {
                                    if(activeSprite.durability == cursorX && isMale == activeSprite.wearable)
                                        armedArmorAlt = armedArmor;
                                    else
                                    if(armedArmorAlt == null || avatarEyesId != activeSprite.durability || activeSprite.wearable != lastMirrored)
                                        loadEquipment(6, activeSprite.wearable, activeSprite.durability, false, true, 0);
                                } else
                                {
                                    armedArmorAlt = null;
                                }
                                avatarEyesId = activeSprite.durability;
                                if(activeSprite.maxDurability > 0)
                                {
                                    if(activeSprite.maxDurability == fadeStep && isMale == activeSprite.wearable)
                                        bracerLayer = headLayer;
                                    else
                                    if(bracerLayer == null || avatarNoseId != activeSprite.maxDurability || activeSprite.wearable != lastMirrored)
                                        loadEquipment(8, activeSprite.wearable, activeSprite.maxDurability, false, true, 0);
                                } else
                                {
                                    bracerLayer = null;
                                }
                                avatarNoseId = activeSprite.maxDurability;
                                if(activeSprite.slot > 0)
                                {
                                    if(activeSprite.slot == bookKey && isMale == activeSprite.wearable)
                                        bookSprite = bookIcon;
                                    else
                                    if(bookSprite == null || avatarEyebrowId != activeSprite.slot || activeSprite.wearable != lastMirrored)
                                        loadEquipment(14, activeSprite.wearable, activeSprite.slot, false, true, 0);
                                } else
                                {
                                    bookSprite = null;
                                }
                                avatarEyebrowId = activeSprite.slot;
                            }
                            // Slot and frame restart at 0, so an item with count 0 always uses
                            // frame group 0.
                            avatarSlot = 0;
                            animFrame = 0;
                            if(activeSprite.count > 0)
                            {
                                avatarSlot = activeSprite.index;
                                // Index 3 folds to 0, so only 0, 1 and 2 reach the frame; index 2
                                // gives animFrame 16, and index 3 gives 0.
                                if(avatarSlot == 3)
                                    avatarSlot = 0;
                                // the slot is kept in the bits above the low three of the frame
                                animFrame += avatarSlot << 3;
                                if(activeSprite.count == cancelCode && isMale == activeSprite.wearable)
                                    earringLayer = ammoLayer;
                                else
                                if(earringLayer == null || avatarLipsId != activeSprite.count || activeSprite.wearable != lastMirrored)
                                    loadEquipment(7, activeSprite.wearable, activeSprite.count, false, true, 0);
                            } else
                            {
                                earringLayer = null;
                            }
                            avatarLipsId = activeSprite.count;
                            // The preloaded animator is used when wearable matches isMale and
                            // level matches defaultMode. Otherwise the body is reloaded when
                            // missing, when its level changed, when wearable flipped, or right
                            // after a beast build (countB nonzero).
                            if(activeSprite.wearable == isMale && activeSprite.level == defaultMode)
                                animation2 = animator;
                            else
                            if(animation2 == null || avatarSkin != activeSprite.level || activeSprite.wearable != lastMirrored || countB != 0)
                                animation2 = loadBody(activeSprite.level, activeSprite.wearable);
                            // lastMirrored, avatarSkin and countB change only after every layer
                            // has been compared, so all checks above see the previous build.
                            lastMirrored = activeSprite.wearable;
                            avatarSkin = activeSprite.level;
                            countB = 0;
                        }
                    }
                }
            } else
            {
                // An id of 0 drops the body and every layer and empties animator3, leaving no
                // avatar layer set.
                animator3.reset("");
                activeSprite = null;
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
            }
            // currentId is stored even when no item matched, so a repeat call with that id skips
            // the search.
            currentId = i;
            synchronized(queueLock)
            {
                // Phase 4 is chosen while confirmed3 is false or actions are pending; only a
                // confirmed call with an empty queue sets loadReady and phase 1.
                if(!confirmed3)
                {
                    loadReady = false;
                    phase = 4;
                } else
                if(pendingActions.size() > 0)
                {
                    loadReady = false;
                    phase = 4;
                } else
                {
                    loadReady = true;
                    phase = 1;
                }
            }
            bonusVisible = false;
            if(loadReady)
            {
                // lastTick is stamped only when the load is ready.
                lastTick = System.currentTimeMillis();
                if(bonusCount > 0)
                {
                    bonusVisible = true;
                    // With bonuses waiting and animationIndex 1, the menu is rebuilt with exactly
                    // these two options, in this order.
                    if(animationIndex == 1)
                    {
                        menuBuilder.clear();
                        menuBuilder.addItem(introSound);
                        menuBuilder.addItem(menuItem126);
                    }
                }
            }
            // These bonus fields are reset on every call, whichever phase was chosen.
            bonusActive = true;
            bonusCount2 = 0;
            // Input is reset while stateLock is still held.
            Clock.resetInput(canvas2);
        }
    }

    private Font titleFont;
    private Font labelFont;
    private Font textFont;
    private Date startDate;
    private Calendar calendar;
    private String statusText;
    private int pageIndex;
    private int itemCount;
    private int lineCount;
    private String playerName3;
    private String titleText;
    private String statusText3;
    private int pageIndex2;
    private int scrollOffset2;
    private int attack;
    private int baseWidth;
    private int bonusAgility;
    private int bonusLuck;
    private int extraSlots;
    /**
     * Preloaded sprites from animator to bookIcon are reused by selectLevel2 when an item's value
     * for a layer equals that layer's key field and wearable equals isMale.
     */
    private FrameSprite animator;
    private FrameSprite accessoryLayer;
    private FrameSprite breastplate;
    private FrameSprite altReelSequence;
    private FrameSprite bootLayer;
    private FrameSprite beltLayer;
    private FrameSprite headerPanel;
    private FrameSprite armedArmor;
    private FrameSprite ammoLayer;
    private FrameSprite headLayer;
    private FrameSprite bookIcon;
    private boolean isMale;
    /**
     * Keys from defaultMode to bookKey are compared one-to-one with the item's level, price,
     * power, defense, speed, mana, rarity, durability, count, maxDurability and slot.
     */
    private int defaultMode;
    private int defaultId;
    private int cloakCount;
    private int groupKey;
    private int ringKey;
    private int armorLevel;
    private int maxRows;
    private int cursorX;
    private int cancelCode;
    private int fadeStep;
    private int bookKey;
    /**
     * Layers of the current avatar; null means that layer is not set.
     */
    private FrameSprite animation2;
    private FrameSprite altSprite;
    private FrameSprite breastplateAlt;
    private FrameSprite bodyButton;
    private FrameSprite cheekButton;
    private FrameSprite bootArmorAlt;
    private FrameSprite eyesButton;
    private FrameSprite armedArmorAlt;
    private FrameSprite earringLayer;
    private FrameSprite bracerLayer;
    private FrameSprite bookSprite;
    /**
     * The bits above the low three hold avatarSlot.
     */
    private int animFrame;
    /**
     * Wearable value of the last normal build; when it differs from the next item's, every layer
     * reloads.
     */
    private boolean lastMirrored;
    /**
     * Ids from avatarSkin to avatarEyebrowId record what each current layer was built for, and
     * they are updated even when a preloaded sprite is reused.
     */
    private int avatarSkin;
    private int avatarHair;
    private int avatarBackId;
    private int avatarSkinId;
    private int avatarHairId;
    private int actionDelay;
    private int avatarCheekId;
    private int avatarEyesId;
    private int avatarLipsId;
    private int avatarNoseId;
    private int avatarEyebrowId;
    private int avatarSlot;
    private int enemyMaxHp;
    private int enemyCurrentHp;
    /**
     * Beast level of the last beast build, 0 after a normal build.
     */
    private int countB;
    private ListMenu animation;
    private Vector entries4;
    private ItemList2 menuBuilder;
    private MenuOption introSound;
    private MenuOption menuItem126;
    TextBox messageBox;
    /**
     * stateLock guards the whole of selectLevel2; queueLock guards the phase choice from
     * confirmed3 and pendingActions.
     */
    private Object stateLock;
    private Object queueLock;
    private int currentRow;
    private int currentCol;
    private volatile boolean loadReady;
    private volatile boolean confirmed3;
    private volatile boolean blocked;
    private volatile boolean ended;
    private int cursorFrame;
    /**
     * Set to 5 by resetAndShow and to 1 or 4 by selectLevel2.
     */
    private volatile int phase;
    private boolean hasBoard;
    private int currentStageId;
    private int currentStageType;
    private boolean directBack;
    private Vector accessoryList;
    private int animationIndex;
    private Equipment activeSprite;
    /**
     * Id of the last selection, 0 after clearing; the item search runs only when a new id differs
     * from it.
     */
    private int currentId;
    private long lastTick;
    private int animBaseX;
    private int rewardPoints;
    private boolean bonusActive;
    private int bonusCount2;
    private String itemSubText;
    private int bonusCount;
    private boolean bonusVisible;
    private RateLimiter currentUnit;
    private RateLimiter animator3;
    private FrameSprite directionIcon;
    /**
     * Stage entry found in entries4, or a blank one built from the stage id and type.
     */
    private DataCodec localMap;
    private boolean bonusPlay;
    private Vector pendingActions;
    private String backupText;
    private Vector buttonList;
    private int animationIndex2;
    private String currentTitle;
    private Image backgroundImage4;
    private Vector groupList;
    private TextLine buttons[];
    private TextLine activeButton;
    private TextLine bottomRows[];
    private Vector messageLines;
    /**
     * Its engine lock guards the queue polled in resetAndShow, and it is passed to every
     * Clock.resetInput call.
     */
    private final Clock canvas2;

}
