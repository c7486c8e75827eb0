/*
 * Builds a layered avatar picture and handles key input on a tabbed screen and on a style picker.
 * renderComposite paints the optional sprite layers onto a fresh copy of the base image in a fixed
 * stacking order. handleStateInput moves a 1-based row cursor through the list of the current tab,
 * and handleSideButtons switches between two picker tabs, steps through styles or style groups,
 * shows the price and asks for a purchase. Each move stamps lastInputTime and resets repeatCount
 * and repeatFlag. resetMenuState and clearSelections drop per-screen state, and two linear
 * searches look up Equipment by id.
 */
package Game;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.EventListener;
import unnamed.FrameSprite;
import unnamed.ListMenu;
import unnamed.MenuItem2;
import unnamed.RateLimiter;
import unnamed.TextBox;
import unnamed.TileSet;
import unnamed.TrieNode;

// This file is one section of the GameCanvas class. It holds the list navigation on the
// tabbed screens, the style selection buttons, the composite image rendering and the reset logic.
// Members used here and declared in other sections:
//   private void handleCursorInput()
//   private void handleActionInput()
//   private void activateSelected()
//   private void enableInput(boolean enabled)
//   private void rebuildMenuView()
//   private void refreshScreen(int screen)
//   private void buildActionMenu()
//   private TextLayout setValue(String key, int value)
public final class GameCanvas
   extends MenuItem2
   implements EventListener, CommandListener {

   private Font titleFont;
   private Font labelFont;
   private Font hintFont;
   private Font textFont;
   private Date startDate;
   private Image background;
   private int itemCount;
   /**
    * Compared against an item's level to decide whether the buy option is enabled for a
    * non-stackable item.
    */
   private int balance;
   private String playerName3;
   private short[] animationTable;
   /**
    * Serves as the available funds in the purchase check: a price equal to it is accepted and a
    * larger one is refused.
    */
   private int gridHeight;
   private int capacity;
   private int cursorPos;
   private int choiceIndex;
   private InventoryItem activeSlot;
   private boolean active;
   private int bonus;
   private int bonusDefense;
   private int bonusSumA;
   private int bonusSumB;
   private int bonusAgility;
   private int bonusLuck;
   private FrameSprite dataPlaceholderSprite;
   private long animStart;
   private long elapsedB;
   private int animState;
   private boolean isMale;
   /**
    * Style id that is never priced or purchased: moneyBalance stays 0 for it and the purchase key
    * does nothing while it is current.
    */
   private int defaultId;
   private int maxRows;
   private int cursorX;
   private Hashtable imageCache;
   /**
    * Maps "man" or "woman" to a Hashtable that maps an Integer group number (barWidth) to a Vector
    * of Integer style ids.
    */
   private Hashtable hairsByGender;
   private int[] activeIds;
   /**
    * Id of the style at currentItemIndex, or 0 when no style is picked.
    */
   private int currentItemId;
   /**
    * 1-based position in entries3; 0 means no style, so index 3 reads entries3 element 2.
    */
   private int currentItemIndex;
   /**
    * Current style group number, kept between 1 and buttonCount by the group arrows.
    */
   private int barWidth;
   /**
    * Price of the current style, copied to the MONEYBTN value.
    */
   private int moneyBalance;
   private int buttonCount;
   private Vector entries3;
   /**
    * Maps an Integer style id to its Integer price; an id with no entry is shown at 0.
    */
   private Hashtable cachedBitmaps;
   private Vector itemList2;
   private Vector garrisonList;
   private Vector activeMonsters;
   private Vector blockedItems;
   private Vector leftList;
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
   private FrameSprite badgeLayer;
   private int animFrame;
   private int avatarBackId;
   private int avatarSkinId;
   private int avatarHairId;
   private int actionDelay;
   private int avatarCheekId;
   private int avatarEyesId;
   private int avatarLipsId;
   private int avatarNoseId;
   private int avatarSlot;
   private int countB;
   private ListMenu animation;
   private TileSet dataBuffer;
   private int chosenId;
   private ItemList2 menuBuilder;
   private MenuOption backButton;
   private MenuOption buyOption;
   private MenuOption menuItem28;
   private MenuOption menuItem29;
   private MenuOption menuItem121;
   /**
    * resetMenuState restores animState to this value shifted left by 3, so 2 becomes 16.
    */
   private int baseAnimState;
   /**
    * Picker tab, only 0 or 1; both Prev and Next toggle it because it wraps at each end.
    */
   private int tabIndex;
   private Vector eventList;
   TextBox messageBox;
   /**
    * 1-based row in the list of the current tab; 0 means no row, and row r reads element r - 1.
    */
   private int selectedRow;
   /**
    * Along with repeatFlag and lastInputTime, set to 0 on every cursor, tab or list move in this
    * section, while repeatFlag gets 1 and lastInputTime the current time.
    */
   private int repeatCount;
   private int repeatFlag;
   private long lastInputTime;
   private Vector cityList;
   private int pendingRow;
   private int pendingCol;
   private Vector bagItems;
   private Vector accessoryList;
   private Vector friendList2;
   private int activeQuestId;
   private int turnRow;
   private Equipment activeSprite;
   private Image[] frameImages2;
   private int activeZone;
   private int currentId;
   private RateLimiter currentUnit;
   private RateLimiter animator3;
   /**
    * Chooses which list handleStateInput navigates: 1 itemList2, 2 garrisonList, 3 activeMonsters,
    * 4 leftList, 5 blockedItems; other values ignore input.
    */
   private int currentTab;
   private Vector chatMessages;
   /**
    * Replaced by a new image on each renderComposite call, and also stored in backgroundImage5.
    */
   private Image composedImage;
   private Image backgroundImage5;
   private Image baseImage;
   private FrameSprite pageTwoItem;
   private FrameSprite pageThreeItem;
   private FrameSprite subItem;
   private FrameSprite subItemB;
   private FrameSprite pageFourItem;
   private FrameSprite pageFiveItem;
   private FrameSprite pageSixItem;
   private FrameSprite pageSevenItem;
   private FrameSprite pageEightItem;
   private FrameSprite pageNineItem;
   private FrameSprite listItem;
   private FrameSprite rowItem;
   private FrameSprite rowDetail;
   private FrameSprite rowItemAlt;
   private FrameSprite rowDetailAlt;
   private FrameSprite columnItem;
   private int columnIndex;
   /**
    * Its keys are columnIndex values of helmets that hide the ear layer when columnItem is worn.
    */
   private Hashtable helmetsCommonHideEars;
   private FrameSprite columnDetail;
   private FrameSprite columnItemAlt;
   private int columnIndexB;
   /**
    * Its keys are columnIndexB values that hide the ear layer when only columnItemAlt is worn.
    */
   private Hashtable helmetsArmorHideEars;
   private FrameSprite columnDetailAlt;
   private FrameSprite extraItem;

   /**
    * 0 makes resetMenuState rebuild the menu view; any other value makes it build the action menu.
    */
   private short actionType;

   /**
    * Its keyHandler answers every key query here, and Clock.resetInput(canvas2) runs before acting
    * on the confirm-style keys.
    */
   private final Clock canvas2;

    // Draws the avatar layers over the base image in their stacking order.
    private Image renderComposite() {
        // A new mutable image the size of the base is created on every call, so layers from an
        // earlier call never show through.
        composedImage = Image.createImage(baseImage.getWidth(),
                                          baseImage.getHeight());
        Graphics g = composedImage.getGraphics();
        if(null != baseImage)
            g.drawImage(baseImage, 0, 0, 20);
        // Of each primary/alternate pair, only one is drawn, and the primary always wins when both
        // are set.
        if(null != columnDetail)
            columnDetail.paint(g, 0, 0, 0);
        else if(null != columnDetailAlt)
            columnDetailAlt.paint(g, 0, 0, 0);
        if(null != rowDetail)
            rowDetail.paint(g, 0, 0, 0);
        else if(null != rowDetailAlt)
            rowDetailAlt.paint(g, 0, 0, 0);
        if(pageTwoItem != null)
            pageTwoItem.paint(g, 0, 0, 0);
        if(rowItem != null)
            rowItem.paint(g, 0, 0, 0);
        else if(rowItemAlt != null)
            rowItemAlt.paint(g, 0, 0, 0);
        // listItem is only a fallback for when no column item, primary or alternate, is present.
        if(columnItem == null && columnItemAlt == null && listItem != null)
            listItem.paint(g, 0, 0, 0);
        // The ear layer is left out when the worn helmet hides it.
        boolean showEars = true;
        // The ear check follows the same precedence as drawing: with columnItem set, only
        // columnIndex in the common table counts, and columnIndexB is ignored; for example,
        // columnIndex 4 present as a key hides subItemB.
        if(columnItem != null) {
            if(null != helmetsCommonHideEars
               && helmetsCommonHideEars.containsKey(new Integer(columnIndex)))
                showEars = false;
        } else if(columnItemAlt != null
                  && null != helmetsArmorHideEars
                  && helmetsArmorHideEars.containsKey(new Integer(columnIndexB)))
            showEars = false;
        // subItemB is drawn here, under the later layers, and skipped entirely when a worn
        // helmet's index is in its hide table.
        if(showEars && null != subItemB)
            subItemB.paint(g, 0, 0, 0);
        if(null != pageFourItem)
            pageFourItem.paint(g, 0, 0, 0);
        if(null != subItem)
            subItem.paint(g, 0, 0, 0);
        if(null != pageThreeItem)
            pageThreeItem.paint(g, 0, 0, 0);
        if(null != pageFiveItem)
            pageFiveItem.paint(g, 0, 0, 0);
        if(null != pageEightItem)
            pageEightItem.paint(g, 0, 0, 0);
        if(null != pageSixItem)
            pageSixItem.paint(g, 0, 0, 0);
        if(null != pageSevenItem)
            pageSevenItem.paint(g, 0, 0, 0);
        // Same fallback rule as listItem: pageNineItem appears only with no column item worn.
        if(columnItem == null && columnItemAlt == null && pageNineItem != null)
            pageNineItem.paint(g, 0, 0, 0);
        if(extraItem != null)
            extraItem.paint(g, 0, 0, 0);
        // A second pass of pageNineItem, with 1 instead of 0 as its first int argument, paints
        // after extraItem so it sits above it; it runs only when partIndices holds at least two
        // entries, a null array counting as 0.
        if(columnItem == null && columnItemAlt == null && pageNineItem != null) {
            FrameSprite sprite = pageNineItem;
            int frameCount = (null == sprite.partIndices
                        ? 0 : sprite.partIndices.length);
            if(frameCount > 1)
                pageNineItem.paint(g, 1, 0, 0);
        }
        // The column item goes last so it covers every other layer.
        if(null != columnItem)
            columnItem.paint(g, 0, 0, 0);
        else if(null != columnItemAlt)
            columnItemAlt.paint(g, 0, 0, 0);
        // Both fields now refer to the same image object.
        backgroundImage5 = composedImage;
        return composedImage;
    }

    private void handleStateInput() {
        // While menuBuilder.selecting is true, every tab sends input to handleCursorInput instead
        // of moving its list.
        switch (this.currentTab) {
            case 1:
                if (!menuBuilder.selecting) {
                    handleActionInput();
                    // Remembers the row's item in activeSlot, sets choiceIndex to 1 and shows a
                    // prompt with %N% replaced by the item name.
                    if (canvas2.keyHandler.isPressed(18)) {
                        InventoryItem item = (InventoryItem) itemList2.
                                elementAt(selectedRow - 1);
                        activeSlot = item;
                        choiceIndex = 1;
                        String prompt =
                                StringUtil.replace(Strings.itemActionPrompt, "%N%",
                                                   item.name);
                        messageBox.setText(prompt, 6);
                    }
                    // Movement clamps to rows 1..size with no wrap: on a 5-item list Prev at row 1
                    // and Next at row 5 do nothing, and an empty list never moves.
                    if (canvas2.keyHandler.isPrev()
                        && itemList2.size() > 0 && selectedRow > 1) {
                        selectedRow--;
                        lastInputTime = System.currentTimeMillis();
                        repeatCount = 0;
                        repeatFlag = 1;
                    }
                    if (canvas2.keyHandler.isNext()
                        && itemList2.size() > 0
                        && selectedRow < itemList2.size()) {
                        selectedRow++;
                        lastInputTime = System.currentTimeMillis();
                        repeatCount = 0;
                        repeatFlag = 1;
                    }
                    if (canvas2.keyHandler.isPressed(15)) {
                        Clock.resetInput(canvas2);
                        // The selected entry is only activated while active is false; the input is
                        // reset either way.
                        if (!active) {
                            this.activateSelected();
                        }
                    }
                    // Sets which options are enabled before the menu is opened with
                    // enableInput(true).
                    if (canvas2.keyHandler.isPressed(16)) {
                        Clock.resetInput(canvas2);
                        if (selectedRow > 0) {
                            InventoryItem item = (InventoryItem) itemList2.
                                    elementAt(selectedRow - 1);
                            menuItem29.selected = true;
                            menuItem28.selected = true;
                            if (!active) {
                                // Buy is allowed for stackable items or when item.level does not
                                // exceed balance, e.g. level 12 with balance 10 is disabled unless
                                // stackable; while active it is always off.
                                buyOption.selected = (item.isStackable
                                                      || (item.level
                                                          <= balance));
                                if (item.isStackable)
                                    buyOption.label = Strings.stackableOptionLabel;
                                else
                                    buyOption.label = Strings.singleOptionLabel;
                            } else
                                buyOption.selected = false;
                            backButton.selected = true;
                        } else {
                            buyOption.selected = false;
                            menuItem28.selected = false;
                            menuItem29.selected = false;
                            backButton.selected = false;
                        }
                        enableInput(true);
                    }
                } else
                    handleCursorInput();
                break;
            case 2:
                if (!menuBuilder.selecting) {
                    handleActionInput();
                    if (canvas2.keyHandler.isPrev()
                        && garrisonList.size() > 0 && selectedRow > 1) {
                        selectedRow--;
                        lastInputTime = System.currentTimeMillis();
                        repeatCount = 0;
                        repeatFlag = 1;
                    }
                    if (canvas2.keyHandler.isNext()
                        && garrisonList.size() > 0
                        && selectedRow < garrisonList.size()) {
                        selectedRow++;
                        lastInputTime = System.currentTimeMillis();
                        repeatCount = 0;
                        repeatFlag = 1;
                    }
                    if (canvas2.keyHandler.isPressed(16)) {
                        Clock.resetInput(canvas2);
                        // Both bounds are checked here, so a stale row past the list end changes
                        // nothing.
                        if (selectedRow > 0 && selectedRow <= garrisonList.size()) {
                            InventoryItem entry = (InventoryItem) garrisonList.
                                    elementAt(selectedRow - 1);
                            // menuItem121 is only updated for EffectItem entries; for any other
                            // entry it keeps its previous value.
                            if (entry instanceof EffectItem) {
                                EffectItem effectItem = (EffectItem) entry;
                                menuItem121.selected = (effectItem.inactive
                                                        && !active);
                            }
                        }
                        enableInput(true);
                    }
                } else
                    handleCursorInput();
                break;
            // Tabs 3 to 5 navigate their lists the same way, and their menu key opens the menu
            // without changing any option.
            case 3:
                if (!menuBuilder.selecting) {
                    handleActionInput();
                    if (canvas2.keyHandler.isPrev()
                        && activeMonsters.size() > 0 && selectedRow > 1) {
                        selectedRow--;
                        lastInputTime = System.currentTimeMillis();
                        repeatCount = 0;
                        repeatFlag = 1;
                    }
                    if (canvas2.keyHandler.isNext()
                        && activeMonsters.size() > 0
                        && selectedRow < activeMonsters.size()) {
                        selectedRow++;
                        lastInputTime = System.currentTimeMillis();
                        repeatCount = 0;
                        repeatFlag = 1;
                    }
                    if (canvas2.keyHandler.isPressed(16)) {
                        Clock.resetInput(canvas2);
                        enableInput(true);
                    }
                } else
                    handleCursorInput();
                break;
            case 4:
                if (!menuBuilder.selecting) {
                    handleActionInput();
                    if (canvas2.keyHandler.isPrev() && leftList.size() > 0
                        && selectedRow > 1) {
                        selectedRow--;
                        lastInputTime = System.currentTimeMillis();
                        repeatCount = 0;
                        repeatFlag = 1;
                    }
                    if (canvas2.keyHandler.isNext() && leftList.size() > 0
                        && selectedRow < leftList.size()) {
                        selectedRow++;
                        lastInputTime = System.currentTimeMillis();
                        repeatCount = 0;
                        repeatFlag = 1;
                    }
                    if (canvas2.keyHandler.isPressed(16)) {
                        Clock.resetInput(canvas2);
                        enableInput(true);
                    }
                } else
                    handleCursorInput();
                break;
            case 5:
                if (!menuBuilder.selecting) {
                    handleActionInput();
                    if (canvas2.keyHandler.isPrev()
                        && blockedItems.size() > 0 && selectedRow > 1) {
                        selectedRow--;
                        lastInputTime = System.currentTimeMillis();
                        repeatCount = 0;
                        repeatFlag = 1;
                    }
                    if (canvas2.keyHandler.isNext()
                        && blockedItems.size() > 0
                        && selectedRow < blockedItems.size()) {
                        selectedRow++;
                        lastInputTime = System.currentTimeMillis();
                        repeatCount = 0;
                        repeatFlag = 1;
                    }
                    if (canvas2.keyHandler.isPressed(16)) {
                        Clock.resetInput(canvas2);
                        enableInput(true);
                    }
                } else
                    handleCursorInput();
                break;
            default:
                break;
        }
    }

    /**
     * Handles the two-tab style picker: Prev/Next switch tabs, Dec/Inc step the style (tab 0) or
     * the style group (tab 1), one key leaves and the other starts a purchase.
     */
    private void handleSideButtons() {
        if(!menuBuilder.selecting) {
            if(canvas2.keyHandler.isPrev()) {
                tabIndex--;
                if(tabIndex < 0)
                    tabIndex = 1;
                // The active tab button gets value 0 and the other gets 1.
                setValue("FAE0BTN", tabIndex == 0 ? 0 : 1);
                setValue("FAE1BTN", tabIndex == 1 ? 0 : 1);
                lastInputTime = System.currentTimeMillis();
                repeatCount = 0;
                repeatFlag = 1;
                // Style arrows are enabled only on tab 0 with a non-empty style list; left needs
                // position above 0 and right needs position below the list size.
                if(tabIndex == 0 && null != entries3
                   && entries3.size() != 0) {
                    setEnabled("FAE0L", currentItemIndex > 0);
                    setEnabled("FAE0R", currentItemIndex < entries3.size());
                } else {
                    setEnabled("FAE0L", false);
                    setEnabled("FAE0R", false);
                }
                // Group arrows need tab 1, at least one group and a style picked, and stay within
                // 1..buttonCount.
                if(tabIndex != 1 || buttonCount <= 0 || currentItemIndex <= 0) {
                    setEnabled("FAE1L", false);
                    setEnabled("FAE1R", false);
                } else {
                    setEnabled("FAE1L", barWidth > 1);
                    setEnabled("FAE1R", barWidth < buttonCount);
                }
            }
            if(canvas2.keyHandler.isNext()) {
                tabIndex++;
                if(tabIndex > 1)
                    tabIndex = 0;
                setValue("FAE0BTN", tabIndex == 0 ? 0 : 1);
                setValue("FAE1BTN", tabIndex == 1 ? 0 : 1);
                lastInputTime = System.currentTimeMillis();
                repeatCount = 0;
                repeatFlag = 1;
                if(tabIndex == 0 && null != entries3
                   && entries3.size() != 0) {
                    setEnabled("FAE0L", currentItemIndex > 0);
                    setEnabled("FAE0R", currentItemIndex < entries3.size());
                } else {
                    setEnabled("FAE0L", false);
                    setEnabled("FAE0R", false);
                }
                if(tabIndex != 1 || buttonCount <= 0 || currentItemIndex <= 0) {
                    setEnabled("FAE1L", false);
                    setEnabled("FAE1R", false);
                } else {
                    setEnabled("FAE1L", barWidth > 1);
                    setEnabled("FAE1R", barWidth < buttonCount);
                }
            }
            if(canvas2.keyHandler.isDec()) {
                switch(tabIndex) {
                    case 0:
                        if(entries3 != null && currentItemIndex > 0) {
                            currentItemIndex--;
                            moneyBalance = 0;
                            // Position 0 is the no-style state: id 0, no sprite, and the price
                            // looked up under key 0 unless defaultId is also 0.
                            if(currentItemIndex > 0) {
                                Integer integer = ((Integer)
                                        entries3.elementAt(currentItemIndex - 1));
                                currentItemId = integer.intValue();
                                dataPlaceholderSprite = findHear(isMale,
                                                            currentItemId);
                                if(integer.intValue() != defaultId
                                   && cachedBitmaps.containsKey(integer))
                                    moneyBalance = (((Integer)
                                            cachedBitmaps.get(integer))
                                                       .intValue());
                            } else {
                                currentItemId = 0;
                                dataPlaceholderSprite = null;
                                moneyBalance = 0;
                                if(currentItemId != defaultId
                                   && (cachedBitmaps.containsKey
                                       (new Integer(0))))
                                    moneyBalance = (((Integer)
                                            cachedBitmaps.get(new Integer(0)))
                                                       .intValue());
                            }
                            // The caption gets "(position/size)" appended, e.g. "(3/7)" for the
                            // third of seven styles, or nothing when the list is empty.
                            setCaption("FAE0BTN",
                                       (new StringBuffer().append
                                        (Strings.styleButtonCaption).append
                                        (null != entries3
                                         && entries3.size() != 0 ?
                                         (new StringBuffer().append("(").append
                                          (currentItemIndex).append
                                          ("/").append
                                          (entries3.size()).append
                                          (")").toString())
                                         : "").toString()));
                            setEnabled("FAE0L", currentItemIndex > 0);
                            setEnabled("FAE0R", currentItemIndex < entries3.size());
                            setValue("MONEYBTN", moneyBalance);
                        }
                        break;
                    case 1:
                        // The group is only changed while a style is picked, and at most down to
                        // group 1.
                        if(buttonCount > 0 && currentItemIndex > 0 && barWidth > 1) {
                            barWidth--;
                            String gender
                                    = isMale ? "man" : "woman";
                            // The list is swapped for the one of the new group while
                            // currentItemIndex keeps its position, e.g. position 2 of group 3
                            // becomes position 2 of group 2.
                            entries3 = (((Vector)
                                    ((Hashtable) hairsByGender.get(gender))
                                            .get(new Integer(barWidth))));
                            dataPlaceholderSprite = null;
                            moneyBalance = 0;
                            if(null != entries3 && currentItemIndex > 0) {
                                Integer integer = ((Integer)
                                        entries3.elementAt(currentItemIndex - 1));
                                currentItemId = integer.intValue();
                                dataPlaceholderSprite = findHear(isMale,
                                                            currentItemId);
                                if(integer.intValue() != defaultId
                                   && cachedBitmaps.containsKey(integer))
                                    moneyBalance = (((Integer)
                                            cachedBitmaps.get(integer))
                                                       .intValue());
                            }
                            setEnabled("FAE1L", barWidth > 1);
                            setEnabled("FAE1R", barWidth < buttonCount);
                            setValue("MONEYBTN", moneyBalance);
                        }
                        break;
                }
            }
            if(canvas2.keyHandler.isInc()) {
                switch(tabIndex) {
                    case 0:
                        // Moving forward stops at the last style, so at position 7 of 7 nothing
                        // happens.
                        if(entries3 != null && currentItemIndex < entries3.size()) {
                            currentItemIndex++;
                            // currentItemIndex is raised first, so elementAt(currentItemIndex - 1)
                            // reads the newly reached style.
                            Integer integer = ((Integer)
                                    entries3.elementAt(currentItemIndex - 1));
                            currentItemId = integer.intValue();
                            dataPlaceholderSprite = findHear(isMale,
                                                        currentItemId);
                            moneyBalance = 0;
                            if(integer.intValue() != defaultId
                               && cachedBitmaps.containsKey(integer))
                                moneyBalance = (((Integer)
                                        cachedBitmaps.get(integer))
                                                   .intValue());
                            setCaption("FAE0BTN",
                                       (new StringBuffer().append
                                        (Strings.styleButtonCaption).append
                                        (null != entries3
                                         && entries3.size() != 0 ?
                                         (new StringBuffer().append("(").append
                                          (currentItemIndex).append
                                          ("/").append
                                          (entries3.size()).append
                                          (")").toString())
                                         : "").toString()));
                            setEnabled("FAE0L", currentItemIndex > 0);
                            setEnabled("FAE0R", currentItemIndex < entries3.size());
                            setValue("MONEYBTN", moneyBalance);
                        }
                        break;
                    case 1:
                        // The group only rises up to buttonCount, under the same style-picked
                        // condition as the backward step.
                        if(buttonCount > 0 && currentItemIndex > 0
                           && barWidth < buttonCount) {
                            barWidth++;
                            String gender
                                    = isMale ? "man" : "woman";
                            entries3 = (((Vector)
                                    ((Hashtable) hairsByGender.get(gender))
                                            .get(new Integer(barWidth))));
                            dataPlaceholderSprite = null;
                            moneyBalance = 0;
                            if(null != entries3 && currentItemIndex > 0) {
                                Integer integer = ((Integer)
                                        entries3.elementAt(currentItemIndex - 1));
                                currentItemId = integer.intValue();
                                dataPlaceholderSprite = findHear(isMale,
                                                            currentItemId);
                                if(integer.intValue() != defaultId
                                   && cachedBitmaps.containsKey(integer))
                                    moneyBalance = (((Integer)
                                            cachedBitmaps.get(integer))
                                                       .intValue());
                            }
                            setEnabled("FAE1L", barWidth > 1);
                            setEnabled("FAE1R", barWidth < buttonCount);
                            setValue("MONEYBTN", moneyBalance);
                        }
                        break;
                }
            }
            // Leaving the picker clears eventList, rebuilds the menu view, selects id 1 and
            // refreshes the screen.
            if(canvas2.keyHandler.isPressed(15)) {
                Clock.resetInput(canvas2);
                eventList.removeAllElements();
                this.rebuildMenuView();
                animation.selectById(1);
                this.refreshScreen(8);
            }
            if(canvas2.keyHandler.isPressed(16)) {
                Clock.resetInput(canvas2);
                // Nothing happens while the default style is current.
                if(currentItemId != defaultId) {
                    // A price equal to gridHeight is allowed; for example, price 50 against 40
                    // shows notEnoughMoney instead.
                    if(moneyBalance <= gridHeight) {
                        TrieNode trienode
                                = new TrieNode();
                        // The price is put into the prompt as an EXT markup tag and expanded with
                        // the TrieNode, which is passed to setText along with the text.
                        String message
                                = expandMarkup
                                (trienode,
                                 (StringUtil.replace
                                  (Strings.purchaseConfirmPrompt, "%N%",
                                   ((new StringBuffer().append
                                     ("\n<EXT MN=").append
                                     (moneyBalance).append
                                     ("/>")).toString()))));
                        messageBox.setText
                                (message,
                                 27,
                                 trienode);
                    } else {
                        String message = Strings.notEnoughMoney;
                        messageBox.setText(message);
                    }
                }
            }
        } else
            handleCursorInput();
    }

    private void resetMenuState() {
        // Rebuilds whichever menu actionType calls for before the shared state below is cleared.
        if(actionType == 0) {
            this.rebuildMenuView();
            animation.selectById(1);
        } else
            this.buildActionMenu();
        currentUnit = null;
        // The shift multiplies by 8, so baseAnimState 3 gives animState 24.
        animState = baseAnimState << 3;
        animStart = 0L;
        elapsedB = 0L;
        // friendList2 is emptied and then set to null, so later readers must check for null as
        // this check does.
        if(friendList2 != null) {
            friendList2.removeAllElements();
            friendList2 = null;
        }
        activeZone = 0;
        // Only the entries are cleared; the array keeps its length.
        for(int i = 0; i < frameImages2.length; i++)
            frameImages2[i] = null;
        this.refreshScreen(8);
    }

    /**
     * Linear search of bagItems for the first Equipment whose id matches; it returns null when
     * nothing matches, and the earliest duplicate wins.
     */
    private Equipment findEntryById(int id) {
        Equipment entry = null;
        for(int i = 0; i < bagItems.size(); i++) {
            Equipment candidate;
            if((candidate = (Equipment) bagItems.elementAt(i)).spriteId == id) {
                entry = candidate;
                break;
            }
        }
        return entry;
    }

   /**
    * Same search as findEntryById but over accessoryList, returning the first match or null.
    */
   private Equipment findWardrobeEntry(int id) {
      Equipment entry = null;
      for (int i = 0; i < accessoryList.size(); i++) {
         Equipment candidate;
         if ((candidate = ((Equipment) accessoryList.elementAt(i))).spriteId
             == id) {
            entry = candidate;
            break;
         }
      }
      return entry;
   }

   /**
    * Drops every chosen avatar layer sprite and id and all pending values, and empties four lists
    * without replacing them; chatMessages, bagItems, accessoryList and cityList must therefore be
    * non-null.
    */
   private void clearSelections() {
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
      animation2 = null;
      badgeLayer = null;
      avatarBackId = 0;
      avatarSkinId = 0;
      avatarHairId = 0;
      actionDelay = 0;
      avatarCheekId = 0;
      avatarEyesId = 0;
      avatarLipsId = 0;
      avatarNoseId = 0;
      avatarSlot = 0;
      currentId = 0;
      this.activeSprite = null;
      // animator3 may be absent, so its caption is only cleared when it exists.
      if (animator3 != null) {
         animator3.reset("");
      }
      activeQuestId = 0;
      turnRow = 0;
      pendingRow = 0;
      pendingCol = 0;
      countB = 0;
      this.animationTable = null;
      // The Vectors are emptied but kept, unlike friendList2 in resetMenuState, so references to
      // them elsewhere stay valid.
      chatMessages.removeAllElements();
      bagItems.removeAllElements();
      accessoryList.removeAllElements();
      cityList.removeAllElements();
   }
}
