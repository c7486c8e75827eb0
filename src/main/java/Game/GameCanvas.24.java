/*
 * Runs a menu-driven screen: it switches between numbered screen states, moves a 1-based list
 * selection with wrap-around, looks up and removes entries in several item lists by id, and equips
 * or unequips inventory items by category. Equipping works through shared state: the item's
 * isStackable flag marks it active, cursorPos counts active items, and each category has a
 * FrameSprite layer and a quantity field that are set or cleared together. selectedRow is shared
 * by every list view; 0 means nothing is selected, and removals clamp it only for the list that
 * mode and currentTab say is on screen. Screen requests leave through sendState with numeric
 * codes, and markDirty marks the view for redrawing.
 */
package Game;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import unnamed.EventListener;
import unnamed.FrameSprite;
import unnamed.InputBox;
import unnamed.ListMenu;
import unnamed.MenuItem2;
import unnamed.Overlay;
import unnamed.SocketClient;
import unnamed.TextLayout;

/**
 * Screen controller that takes input events and menu commands and keeps the state of the screen,
 * its lists and the equipped layers.
 */
public final class GameCanvas extends MenuItem2 implements EventListener, CommandListener {

  private Font titleFont;
  private Font menuFont;
  private Font hintFont;
  private Font textFont;
  private Calendar currentTime;
  private Image backgroundImage;
  SocketClient display;
  private int pageCount;
  private int balance;
  private String titleText;
  private String infoText;
  private String noticeText;
  private int noticeIndex;
  private String messageText;
  private String promptText;
  private int layoutX;
  private int layoutY;
  private int layoutWidth;
  private int layoutHeight;
  private int marginX;
  private int marginY;
  private int slotBase;
  private int bonusCount;
  /**
   * Number of active entries in itemList2; it goes down by one whenever an active entry is removed
   * or unequipped.
   */
  private int cursorPos;
  /**
   * Set when the last toggle in activateSelected equipped an item and cleared when it unequipped
   * one; it decides whether the category 7 animation offset is applied.
   */
  private boolean slotReady;
  private InventoryItem activeSlot;
  private int panelX;
  private int panelY;
  private int panelWidth;
  private int panelHeight;
  private int panelStep;
  private long lastUpdateTime;
  private FrameSprite accessoryLayer;
  private FrameSprite breastplate;
  private FrameSprite altReelSequence;
  private FrameSprite bootLayer;
  private FrameSprite beltLayer;
  private FrameSprite headerPanel;
  private FrameSprite offhandLayer;
  private FrameSprite armedArmor;
  private FrameSprite ammoLayer;
  private FrameSprite headLayer;
  private FrameSprite bookIcon;
  private Overlay overlay;
  private long animStart;
  private long elapsedB;
  private int animState;
  private boolean isMale;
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
  private TextLayout textLayout;
  private ViewState viewState;
  private int menuIndex;
  private Vector itemList2;
  private Vector garrisonList;
  private Vector blockedItems;
  private Vector leftList;
  private int listStart;
  private int listEnd;
  private Vector chatRooms;
  private ListMenu animation;
  private Vector entries4;
  private MenuSystem menuBuilder;
  private int mode;
  private int baseAnimState;
  private int levelIndex;
  private Vector eventList;
  private Vector listP;
  private long lastBlink;
  boolean needsRedraw;
  InputBox messageBox;
  /**
   * 1-based index into whichever list is on screen, with 0 meaning empty; list code reads element
   * selectedRow - 1.
   */
  private int selectedRow;
  private int repeatCount;
  private int repeatFlag;
  private long lastInputTime;
  private Vector cityList;
  private Image[] frameImages2;
  private int pendingTarget;
  private int mainState;
  private int currentTab;
  private MidiPlayer soundPlayer;
  private String[] flagNames;
  private int labelIndex;
  private Vector actionList;
  private Vector dialogPrompts;
  /**
   * Checked by setState and advanceStage; most screen states are accepted only when this is 0 or
   * one specific matching value.
   */
  private short actionType;
  private byte nextState;

  /**
   * Stores the target and the new mainState before it checks anything, so a rejected request still
   * leaves mainState changed. Each state is accepted only for certain actionType values, for
   * example state 6 for 0 or 5 and state 9 for 0 or 6. On rejection the message box shows
   * TextStrings.ei and nothing is sent. State 3 is accepted for every actionType, and states
   * without a case only record the two values.
   */
  private void setState(int state, int target) {
      pendingTarget = target;
      switch (mainState = state) {
          case 3:
              refreshScreen(11);
              return;
          case 4:
              if (actionType == 0) {
                  refreshScreen(12);
                  return;
              }

              messageBox.setText(TextStrings.ei);
              return;
          case 6:
              if (actionType == 0 || actionType == 5) {
                  // The chat room list is emptied before the view is marked dirty and state 73 is
                  // sent, so the screen starts from an empty list.
                  chatRooms.removeAllElements();
                  markDirty();
                  refreshScreen(14);
                  sendState(73, null);
                  return;
              }

              messageBox.setText(TextStrings.ei);
              return;
          case 2:
              if (actionType == 0 || actionType == 7) {
                  // The menu is reduced to one entry with id 14, and its label is padded with
                  // spaces the way labelFor pads its labels.
                  animation.clear();
                  animation.addItem(14, " " + TextStrings.ae + " ");
                  refreshScreen(18);
                  return;
              }

              messageBox.setText(TextStrings.ei);
              return;
          case 8:
              if (actionType == 0) {
                  animation.clear();
                  animation.addItem(14, " " + TextStrings.ae + " ");
                  refreshScreen(18);
                  return;
              }

              messageBox.setText(TextStrings.ei);
              return;
          case 9:
              if (actionType == 0 || actionType == 6) {
                  markDirty();
                  refreshScreen(35);
                  refresh(124);
                  return;
              }

              messageBox.setText(TextStrings.ei);
              return;
          case 12:
              if (actionType == 0) {
                  markDirty();
                  refresh(137);
                  return;
              }

              messageBox.setText(TextStrings.ei);
              return;
          case 13:
              if (actionType == 0) {
                  markDirty();
                  refreshScreen(39);
                  refresh(141);
                  return;
              }

              messageBox.setText(TextStrings.ei);
              return;
          case 1:
              if (actionType == 0) {
                  markDirty();
                  refreshScreen(39);
                  refresh(141);
                  return;
              }

              messageBox.setText(TextStrings.ei);
              return;
          case 14:
              if (actionType == 0) {
                  markDirty();
                  refreshScreen(39);
                  refresh(141);
                  return;
              }

              messageBox.setText(TextStrings.ei);
              return;
          case 15:
              if (actionType == 0) {
                  markDirty();
                  // The accessory layer loads only once, and only when defaultId is nonzero;
                  // loadHears runs before loadHearPak, and a layer that is already set is kept as
                  // is.
                  if (accessoryLayer == null && defaultId != 0) {
                      loadHears(isMale);
                      accessoryLayer = loadHearPak(isMale, defaultId);
                  }

                  refreshScreen(49);
                  refresh(198);
                  return;
              }

              messageBox.setText(TextStrings.ei);
              return;
          default:
      }
  }

  /**
   * Moves on from the current screen according to actionType. With 0 it releases the cached frame
   * images and sends 148. Other values pair with the mainState that setState accepts for them: 1
   * or 4 with 3, 5 with 6, 6 with 9, and 7 with 2. When a pair matches, nextState becomes 2, the
   * view is marked dirty and 204 is sent. For example, actionType 5 with mainState 6 sends 204,
   * while actionType 5 with mainState 9 does nothing.
   */
  private void advanceStage() {
      switch (actionType) {
          case 0: // '\0'
              if (frameImages2 != null) {
                  // Only the slots are nulled; the array keeps its length for later reuse.
                  for (int i = 0; i < frameImages2.length; i++) {
                      frameImages2[i] = null;
                  }
              }
              
              sendState(148, null);
              return;

          case 4: // '\004'
          case 1: // '\001'
              if (mainState == 3) {
                  nextState = 2;
                  markDirty();
                  sendState(204, null);
                  return;
              }
              break;

          case 5: // '\005'
              if (mainState == 6) {
                  nextState = 2;
                  markDirty();
                  sendState(204, null);
                  return;
              }
              break;

          case 6: // '\006'
              if (mainState == 9) {
                  nextState = 2;
                  markDirty();
                  sendState(204, null);
                  return;
              }
              break;

          case 7: // '\007'
              if (mainState == 2) {
                  nextState = 2;
                  markDirty();
                  sendState(204, null);
              }
              break;
      }
  }

  /**
   * Clears the previous events before it records the level and sends 60.
   */
  private void beginTargetSelect(int level) {
      eventList.removeAllElements();
      levelIndex = level;
      sendState(60, null);
  }

  /**
   * Moves the selection up by one and wraps from the first row to the last: with 5 items, row 1
   * becomes 5 and row 3 becomes 2. It also resets the key-repeat timing, so a held key starts
   * counting again from this move. An empty list leaves everything unchanged.
   */
  private void prevPage(Vector items, boolean useDefault) {
      if (items.size() > 0) {
          if (selectedRow > 1) {
              selectedRow--;
              lastInputTime = System.currentTimeMillis();
              repeatCount = 0;
              repeatFlag = 1;
          }
          else {
              selectedRow = items.size();
              lastInputTime = System.currentTimeMillis();
              repeatCount = 0;
              repeatFlag = 1;
          }
      }
  }

  /**
   * Moves the selection down by one and wraps from the last row to the first: with 5 items, row 5
   * becomes 1. The key-repeat timing is reset as in prevPage, and an empty list leaves everything
   * unchanged.
   */
  private void nextPage(Vector items, boolean useDefault) {
      if (items.size() > 0) {
          if (selectedRow < items.size()) {
              selectedRow++;
              lastInputTime = System.currentTimeMillis();
              repeatCount = 0;
              repeatFlag = 1;
          }
          else {
              selectedRow = 1;
              lastInputTime = System.currentTimeMillis();
              repeatCount = 0;
              repeatFlag = 1;
          }
      }
  }

  /**
   * Setting lastBlink to zero restarts the blink timing along with requesting a redraw.
   */
  private void markDirty() {
      lastBlink = 0L;
      needsRedraw = true;
  }

  /**
   * Switches to another text set, then relabels every actionList entry through labelFor so that
   * menus already built pick up the new strings. labelIndex must be a valid index into flagNames.
   */
  private void selectLevel(int index) {
      labelIndex = index;
      loadTexts(flagNames[labelIndex]);
      initLabels();
      GameCanvas canvas = this;
      for (int i = 0; i < canvas.actionList.size(); i++) {
          NamedId item = (NamedId) canvas.actionList.elementAt(i);
          // Only the names are replaced; ids and list order stay the same.
          item.name = labelFor(item.id);
      }
  }

  /**
   * Maps a menu id to its label with one space on each side. An id that has no case, such as 7,
   * returns the initial empty string.
   */
  private static String labelFor(int id) {
      String t = "";
      switch (id) {
          case 1:
              t = " " + TextStrings.af + " ";
              break;
          case 2:
              t = " " + TextStrings.ag + " ";
              break;
          case 3:
              t = " " + TextStrings.ah + " ";
              break;
          case 4:
              t = " " + TextStrings.ai + " ";
              break;
          case 5:
              t = " " + TextStrings.aj + " ";
              break;
          case 6:
              t = " " + TextStrings.ak + " ";
              break;
          case 17:
              t = " " + TextStrings.ar + " ";
              break;
          case 18:
              t = " " + TextStrings.av + " ";
              break;
          case 19:
              t = " " + TextStrings.ay + " ";
              break;
          case 20:
              t = " " + TextStrings.aM + " ";
              break;
          case 21:
              t = " " + TextStrings.ba + " ";
              break;
          case 22:
              t = " " + TextStrings.bc + " ";
              break;
          case 29:
              t = " " + TextStrings.bR + " ";
              break;
          case 32:
              t = " " + TextStrings.cg + " ";
              break;
              
      }
      return t;
  }

  /**
   * Insertion order is display order, since rebuildMenuView adds entries in list order. Id 4 is
   * not added, and 22 comes before 21.
   */
  private void buildMainMenu() {
      actionList.removeAllElements();
      NamedId item = new NamedId(1, labelFor(1));
      actionList.addElement(item);
      item = new NamedId(2, labelFor(2));
      actionList.addElement(item);
      item = new NamedId(3, labelFor(3));
      actionList.addElement(item);
      item = new NamedId(5, labelFor(5));
      actionList.addElement(item);
      item = new NamedId(6, labelFor(6));
      actionList.addElement(item);
      item = new NamedId(17, labelFor(17));
      actionList.addElement(item);
      item = new NamedId(18, labelFor(18));
      actionList.addElement(item);
      item = new NamedId(19, labelFor(19));
      actionList.addElement(item);
      item = new NamedId(20, labelFor(20));
      actionList.addElement(item);
      item = new NamedId(22, labelFor(22));
      actionList.addElement(item);
      item = new NamedId(21, labelFor(21));
      actionList.addElement(item);
  }

  private boolean isMenuVisible() {
      return animation.hasCancelItem(5);
  }

  /**
   * Main actions come first and dialog prompts are appended after them, so prompt entries always
   * sit below the actions.
   */
  private void rebuildMenuView() {
      animation.clear();
      int i = 0;
      for (; i < actionList.size(); i++) {
          NamedId item = (NamedId) actionList.elementAt(i);
          animation.addItem(item.id, item.name);
      }
      for (i = 0; i < dialogPrompts.size(); i++) {
          NamedId item = (NamedId) dialogPrompts.elementAt(i);
          animation.addItem(item.id, item.name);
      }
  }

  private void enableInput(boolean useDefault) {
      menuBuilder.setSelecting(true);
  }

  /**
   * Replaces the entry list with one DataCodec per record. Each record's state is treated as
   * 1-based when its building icon is chosen, so state 1 uses icon 0. The selection is set to the
   * first row, or to 0 when there are no records.
   */
  private void loadItems(Hashtable[] records) {
      entries4.removeAllElements();
      for (int i = 0; i < records.length; i++) {
          DataCodec item = new DataCodec(records[i]);
          item.icon = getBuildingIcon(item.state - 1);
          entries4.addElement(item);
      }
      selectedRow = entries4.size() > 0 ? 1 : 0;
  }

  /**
   * Sound channel 1 is stopped and the display halted before resetGame runs, so the reset starts
   * with nothing playing or drawing.
   */
  private void resetLayout(boolean hostSwitched) {
      soundPlayer.stop(1);
      display.halt();
      resetGame(hostSwitched);
  }

  /**
   * Linear search that matches on the price field and returns the first match, or null if none
   * matches. The three searches below work the same way on garrisonList, leftList and
   * blockedItems.
   */
  private InventoryItem findSlotById(int id) {
      InventoryItem result = null;
      for (int i = 0; i < itemList2.size(); i++) {
          InventoryItem item = (InventoryItem) itemList2.elementAt(i);
          if (item.price == id) {
              result = item;
              break;
          }
      }
      return result;
  }

  private InventoryItem findQueuedById(int id) {
      InventoryItem result = null;
      int i = 0;
      for (; i < garrisonList.size(); i++) {
          InventoryItem item = (InventoryItem) garrisonList.elementAt(i);
          if (item.price != id) {
              continue;
          }
          result = item;
          break;
      }
      return result;
  }

  private InventoryItem findHudById(int id) {
      InventoryItem result = null;
      for (int i = 0; i < leftList.size(); i++) {
          InventoryItem item = (InventoryItem) leftList.elementAt(i);
          if (item.price == id) {
              result = item;
              break;
          }
      }
      return result;
  }

  private InventoryItem findRightById(int id) {
      InventoryItem result = null;
      int i = 0;
      for (; i < blockedItems.size(); i++) {
          InventoryItem item = (InventoryItem) blockedItems.elementAt(i);
          if (item.price == id) {
              result = item;
              break;
          }
      }
      return result;
  }

  /**
   * 在listP中查找给定ID的项目。
   * 
   * @return 如果找到则返回ChatEntry，否则返回null
   */
  private ChatEntry findSideItem(int id) {
      ChatEntry result = null;
      int i = 0;
      for (; i < listP.size(); i++) {
          ChatEntry item = (ChatEntry) listP.elementAt(i);
          if (item.kind != id) {
              continue;
          }
          result = item;
          break;
      }
      return result;
  }

  /**
   * 从列表中删除指定ID的项目。
   * 
   * @param id 要删除的项目ID
   */
  private void removeSlot(int id) {
      if (itemList2.size() <= 0) {
          return;
      }
      int i = 0;
      for (; i < itemList2.size(); i++) {
          InventoryItem item = (InventoryItem) itemList2.elementAt(i);
          if (item.price != id) {
              continue;
          }
          // Removing the element while inside the loop is fine because the loop breaks right
          // after, so only the first match is removed.
          itemList2.removeElementAt(i);
          // An active entry gives up its slot in cursorPos and the sprite layer of its category.
          // For category 7 both animation counters are also reset to 0.
          if (item.isStackable) {
              cursorPos--;
              switch (item.category) {
                  case 1: // '\001'
                      breastplate = null;
                      break;
                  case 2: // '\002'
                      altReelSequence = null;
                      break;
                  case 3: // '\003'
                      bootLayer = null;
                      break;
                  case 4: // '\004'
                      beltLayer = null;
                      break;
                  case 5: // '\005'
                      headerPanel = null;
                      break;
                  case 6: // '\006'
                      armedArmor = null;
                      break;
                  case 7: // '\007'
                      ammoLayer = null;
                      animState = baseAnimState = 0;
                      break;
                  case 8: // '\b'
                      headLayer = null;
                      break;
                  case 14: // '\016'
                      bookIcon = null;
                      break;
              }
          }
          break;
      }
      // The selection is clamped only while tab 1 of mode 7 shows this list; for example, 4 items
      // with row 5 selected become row 4, and an empty list gives 0.
      if (mode == 7 && currentTab == 1) {
          if (itemList2.size() > 0) {
              if (selectedRow > itemList2.size()) {
                  selectedRow = itemList2.size();
              }
          } else {
              selectedRow = 0;
          }
      }
  }

  /**
   * Removes the first chat entry whose kind equals id. Unlike the other removals, it always clamps
   * the selection, whatever mode is shown.
   */
  private void removeSideItem(int id) {
      if (listP.size() <= 0) {
          return;
      }
      for (int i = 0; i < listP.size(); i++) {
          ChatEntry item = (ChatEntry) listP.elementAt(i);
          if (item.kind == id) {
              listP.removeElementAt(i);
              break;
          }
      }
      if (listP.size() > 0) {
          if (selectedRow > listP.size()) {
              selectedRow = listP.size();
          }
      } else {
          selectedRow = 0;
      }
  }

  private void removeQueued(int id) {
      if (garrisonList.size() <= 0) {
          return;
      }
      for (int i = 0; i < garrisonList.size(); i++) {
          InventoryItem item = (InventoryItem) garrisonList.elementAt(i);
          if (item.price == id) {
              garrisonList.removeElementAt(i);
              break;
          }
      }
      // In mode 15 the same id is also removed from cityList, and no selection clamp is applied in
      // that mode.
      if (mode == 15) {
          for (int i = 0; i < cityList.size(); i++) {
              InventoryItem item = (InventoryItem) cityList.elementAt(i);
              if (item.price == id) {
                  cityList.removeElementAt(i);
                  break;
              }
          }
      } else if (mode == 7 && currentTab == 2) {
          if (garrisonList.size() > 0) {
              if (selectedRow > garrisonList.size()) {
                  selectedRow = garrisonList.size();
              }
          } else {
              selectedRow = 0;
          }
      }
  }

  /**
   * Same pattern as removeQueued for leftList; the selection is clamped only on tab 4 of mode 7.
   */
  private void removeLeft(int id) {
      if (leftList.size() <= 0) {
          return;
      }
      for (int i = 0; i < leftList.size(); i++) {
          InventoryItem item = (InventoryItem) leftList.elementAt(i);
          if (item.price == id) {
              leftList.removeElementAt(i);
              break;
          }
      }
      if (mode == 7 && currentTab == 4) {
          if (leftList.size() > 0) {
              if (selectedRow > leftList.size()) {
                  selectedRow = leftList.size();
              }
          } else {
              selectedRow = 0;
          }
      }
  }

  /**
   * Same pattern for blockedItems; the selection is clamped only on tab 5 of mode 7.
   */
  private void removeRight(int id) {
      if (blockedItems.size() <= 0) {
          return;
      }
      for (int i = 0; i < blockedItems.size(); i++) {
          InventoryItem item = (InventoryItem) blockedItems.elementAt(i);
          if (item.price == id) {
              blockedItems.removeElementAt(i);
              break;
          }
      }
      if (mode == 7 && currentTab == 5) {
          if (blockedItems.size() > 0) {
              if (selectedRow > blockedItems.size()) {
                  selectedRow = blockedItems.size();
              }
          } else {
              selectedRow = 0;
          }
      }
  }

  /**
   * Returns true only if the item was active when called, and in that case always clears the
   * sprite layer of its category. Category 5 also clears offhandLayer. The active flag itself is
   * cleared, except for category 16 with checkCooldown set, which must pass a room check first.
   * Example: 10 items, cursorPos 3, bonusCount 12 and cooldown 2 gives 8 <= 10, so the flag is
   * cleared; with cooldown 5 the check 8 <= 7 fails and the item stays active even though true is
   * returned.
   */
  private boolean deactivate(InventoryItem item, boolean checkCooldown) {
      boolean useDefault = false;
      if (item.isStackable) {
          useDefault = true;
          switch (item.category) {
              case 1: // '\001'
                  breastplate = null;
                  break;
              case 2: // '\002'
                  altReelSequence = null;
                  break;
              case 3: // '\003'
                  bootLayer = null;
                  break;
              case 4: // '\004'
                  beltLayer = null;
                  break;
              case 5: // '\005'
                  headerPanel = null;
                  offhandLayer = null;
                  break;
              case 6: // '\006'
                  armedArmor = null;
                  break;
              case 7: // '\007'
                  ammoLayer = null;
                  break;
              case 8: // '\b'
                  headLayer = null;
                  break;
              case 14: // '\016'
                  bookIcon = null;
                  break;
          }
          if (checkCooldown && item.category == 16) {
              if ((itemList2.size() - cursorPos) + 1 <= bonusCount - item.cooldown) {
                  item.isStackable = false;
              }
          } else {
              item.isStackable = false;
          }
      }
      return useDefault;
  }

  /**
   * Counts active items of a category and also unequips each one, because deactivate is called
   * with checkCooldown false and so always clears their flags and layers.
   */
  private int countActive(int category) {
      int count = 0;
      if (itemList2.size() > 0) {
          for (int i = 0; i < itemList2.size(); i++) {
              InventoryItem item = (InventoryItem) itemList2.elementAt(i);
              // deactivate runs only for items of the matching category because && stops
              // evaluation early; other categories are not touched.
              if (item.category == category && deactivate(item, false)) {
                  count++;
              }
          }
      }
      return count;
  }

  /**
   * Toggles the item at the selected row. Unequipping an active item is refused with TextStrings.a
   * when the count of inactive items, itemList2.size() minus cursorPos, has already reached
   * bonusCount. Equipping is refused silently when the item's level exceeds balance. When an equip
   * goes through, any other active items of the same category are unequipped first and cursorPos
   * drops by their number. After every accepted change, state 33 is sent and the animation timers
   * are reset. Nothing happens while selectedRow is 0.
   */
  private void activateSelected() {
      boolean flag = true;
      if (selectedRow > 0) {
          InventoryItem item = (InventoryItem) itemList2.elementAt(selectedRow - 1);
          activeSlot = item;
          // Example: 10 items, cursorPos 2 and bonusCount 8 gives 8 >= 8, so unequipping is
          // refused.
          if (item.isStackable && itemList2.size() - cursorPos >= bonusCount) {
              flag = false;
              messageBox.setText(TextStrings.a);
          } else {
              flag = true;
              // A false result means the item was not active and this is an equip request. A true
              // result means it was unequipped, unless it is category 16 and failed the room
              // check.
              if (!deactivate(item, true)) {
                  if (item.level > balance) {
                      flag = false;
                  } else {
                      flag = true;
                      if (item.category == 16) {
                          flag = true;
                          InventoryItem other = null;
                          if (itemList2.size() > 0) {
                              for (int j = 0; j < itemList2.size(); j++) {
                                  InventoryItem t = (InventoryItem) itemList2.elementAt(j);
                                  if (t.isStackable && t.category == 16) {
                                      other = t;
                                      break;
                                  }
                              }

                          }
                          // A category 16 item is refused when another active category 16 item has
                          // a larger cooldown and the inactive count is too high. Example: other
                          // cooldown 3, item cooldown 1, bonusCount 8, 10 items, cursorPos 2: 8 >
                          // 6, so the equip is refused.
                          if (other != null && other.cooldown > item.cooldown
                                  && itemList2.size() - cursorPos > (bonusCount - other.cooldown) + item.cooldown) {
                              flag = false;
                              messageBox.setText(TextStrings.a);
                          }
                      }
                      if (flag) {
                          // Clearing the category before cursorPos is incremented keeps at most
                          // one active item per category in the count.
                          int count = countActive(item.category);
                          cursorPos -= count;
                          loadEquipment(item.category, isMale, item.quantity, false,
                                  false, 0);
                          item.isStackable = true;
                          cursorPos++;
                          slotReady = true;
                      }
                  }
              } else if (item.isStackable) {
                  flag = false;
                  messageBox.setText(TextStrings.a);
              } else {
                  slotReady = false;
                  cursorPos--;
              }
              if (flag) {
                  sendState(33, null);
                  if (item.category == 7) {
                      // The animation offset moves in steps of 8 per bonus level, and bonus 3 or
                      // an unequip counts as level 0. Example: equipping bonus 2 from base 0 adds
                      // 16, and unequipping it later subtracts the same 16.
                      int bonusLevel = item.bonus;
                      if (bonusLevel == 3) {
                          bonusLevel = 0;
                      }
                      if (!slotReady) {
                          bonusLevel = 0;
                      }
                      int diff = bonusLevel - baseAnimState;
                      animState += diff << 3;
                      baseAnimState = bonusLevel;
                  }
                  animStart = 0L;
                  elapsedB = 0L;
              }
          }
          // The category quantity is written whether or not the toggle was accepted: it holds
          // item.quantity while the item is active and 0 otherwise.
          switch (item.category) {
              case 1: // '\001'
                  cloakCount = item.isStackable ? item.quantity : 0;
                  break;
              case 2: // '\002'
                  groupKey = item.isStackable ? item.quantity : 0;
                  break;
              case 3: // '\003'
                  ringKey = item.isStackable ? item.quantity : 0;
                  break;
              case 4: // '\004'
                  armorLevel = item.isStackable ? item.quantity : 0;
                  break;
              case 5: // '\005'
                  maxRows = item.isStackable ? item.quantity : 0;
                  break;
              case 6: // '\006'
                  cursorX = item.isStackable ? item.quantity : 0;
                  break;
              case 7: // '\007'
                  cancelCode = item.isStackable ? item.quantity : 0;
                  break;
              case 8: // '\b'
                  fadeStep = item.isStackable ? item.quantity : 0;
                  break;
              case 14: // '\016'
                  bookKey = item.isStackable ? item.quantity : 0;
                  break;
          }
          // With category 5 active and no category 1 quantity, layer 17 is loaded with maxRows;
          // the same happens when a category 1 item is removed while category 5 stays active.
          if (item.category == 5 && item.isStackable && maxRows != 0 && cloakCount == 0) {
              loadEquipment(17, isMale, maxRows, false, false, 0);
              return;
          }
          if (item.category == 1 && !item.isStackable && maxRows != 0 && cloakCount == 0) {
              loadEquipment(17, isMale, maxRows, false, false, 0);
              return;
          }
          // When a category 1 item is active while category 5 is also active, offhandLayer is
          // cleared.
          if (item.category == 1 && item.isStackable && maxRows != 0) {
              offhandLayer = null;
          }
      }
  }
}
