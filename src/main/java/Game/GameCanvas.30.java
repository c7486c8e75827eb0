/*
 * Handles one tick of key input for a multi-step menu screen, driven by phase2. While drawMode is
 * nonzero, only mode 1 does anything. While menuBuilder is selecting, input goes to
 * handleCursorInput. Otherwise phase 1 scrolls text and can open a numbered list of groupList
 * entries (phase 2). Phase 2 acts on the chosen SpriteGroup by its index, which can lead into the
 * row-picking phases 3 or 4. Each phase change recomputes the clip rectangle from layout region
 * sizes and DisplayCanvas view size, and zeroes contentHeight, scrollOffset and dragDelta so the
 * new view starts unscrolled.
 */
package Game;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import unnamed.BitmapFont;
import unnamed.EventListener;
import unnamed.ListMenu;
import unnamed.MenuItem2;
import unnamed.ScrollList;
import unnamed.TextLine;
import unnamed.TileSet;

public final class GameCanvas extends MenuItem2
  implements EventListener, CommandListener
{
  private Font titleFont;
  private Font textFont;
  private String playerName3;
  private int selectedIndex;
  private int cursorPos;
  private int choiceIndex;
  private int bonusAmount;
  private int bonusTimes;
  private int bonus;
  private int maxRows;
  private int cursorX;
  private int arenaState;
  private int animFrame;
  private int avatarLipsId;
  private ListMenu animation;
  TileSet layout;
  private ItemList2 menuBuilder;
  private MenuOption firstAttack;
  private MenuOption menuItem13;
  private MenuOption leftCommand;
  private MenuOption cancelButton2;
  private int levelIndex;
  private Vector eventList;
  /**
   * One-based row within eventList in phases 3 and 4; 0 means no row is chosen, and key 16 then
   * does nothing.
   */
  private int selectedRow;
  private int repeatCount;
  private int repeatFlag;
  private long lastInputTime;
  private ScrollList activeDialog;
  private int commandCode2;
  private int clipX;
  private int clipY;
  private int clipWidth;
  private int clipHeight;
  private int contentHeight;
  /**
   * Zero or negative vertical shift of the content; the scroll code clamps it to the range
   * clipHeight - contentHeight through 0.
   */
  private int scrollOffset;
  private int dragDelta;
  private String backupText;
  private Vector buttonList;
  private String currentTitle;
  private Vector groupList;
  private TextLine[] buttons;
  private TextLine activeButton;
  private TextLine[] bottomRows;
  /**
   * Input phase read by updateState2: 1 scrolls text, 2 lists groupList entries, 3 and 4 step
   * through eventList rows.
   */
  private int phase2;
  private int drawMode;
  private short actionType;
  private final DisplayCanvas canvas2;

  private void updateState2()
  {
    // Any nonzero drawMode other than 1 returns at once, so no key is handled until drawMode is 0
    // again.
    if (this.drawMode != 0) {
      switch (this.drawMode) {
      case 1:
        processTimeout();
      }
      return;
    }if (!this.menuBuilder.selecting)
    {
      if (this.phase2 == 1) {
        // Scrolling only happens when the content is taller than the clip. Example with
        // contentHeight 300, clipHeight 200 and a cell height of 10: each down press lowers
        // scrollOffset by 10 until the clamp holds it at -100.
        if (this.contentHeight > this.clipHeight) {
          if (this.canvas2.keyHandler.isDownPressed()) {
            this.scrollOffset -= BitmapFont.getCellHeight(0);
            if (this.contentHeight + this.scrollOffset < this.clipHeight) {
              this.scrollOffset = (this.clipHeight - this.contentHeight);
            }
          }
          if (this.canvas2.keyHandler.isUpPressed()) {
            this.scrollOffset += BitmapFont.getCellHeight(0);
            if (this.scrollOffset > 0) {
              this.scrollOffset = 0;
            }
          }
        }
        // Key 15 in phase 1 leaves this screen. actionType 0 rebuilds the menu view and selects id
        // 1; other types build the action menu. Then type 6 calls advanceStage and all others call
        // refreshScreen(8).
        if (this.canvas2.keyHandler.isKeyPressed(15)) {
          DisplayCanvas.resetInput(this.canvas2);
          if (this.actionType == 0) {
            rebuildMenuView();
            this.animation.selectById(1);
          }
          else {
            buildActionMenu();
          }

          if (this.actionType == 6) {
            advanceStage();
          }
          else {
            refreshScreen(8);
          }
        }

        if (this.canvas2.keyHandler.isKeyPressed(16)) {
          DisplayCanvas.resetInput(this.canvas2);
          // With no groups there is nothing to list, so phase stays 1 and the clip is left as it
          // was.
          if ((this.groupList == null) || (this.groupList.size() <= 0)) {
            return;
          }

          this.phase2 = 2;

          // The phase 2 clip starts lower than the phase 1 one, by region heights 3 and 4. It is
          // also shorter by those heights plus a second copy of region 3, and has no extra left
          // inset.
          this.clipX = (0 + this.layout.getRegionWidth(0) + 2);
          this.clipY = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + this.layout.getRegionHeight(3) + this.layout.getRegionHeight(4) + 2;

          this.clipWidth = (DisplayCanvas.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(0x1C) - 4);
          this.clipHeight = (DisplayCanvas.viewHeight - this.canvas2.rowHeight - (this.layout.getRegionHeight(2) << 1) - this.layout.getRegionHeight(4) - (this.layout.getRegionHeight(3) << 1) - this.layout.getRegionHeight(5) - 4);

          this.contentHeight = 0;
          this.scrollOffset = 0;
          this.dragDelta = 0;
          // Any open dialog is dropped when the list is built.
          if (this.activeDialog != null) {
            this.activeDialog = null;
          }
          this.animation.clear();
          // Menu entries use negative ids: -(index + 1)
          for (int i = 0; i < this.groupList.size(); i++)
            this.animation.addItem(-(i + 1), new StringBuffer().append(" ").append(i + 1).append(" ").toString());
          // bottomRows always starts as the frames of the first group, whatever entry is
          // highlighted, and activeButton is cleared with it.
          SpriteGroup group = (SpriteGroup)this.groupList.elementAt(0);
          this.activeButton = null;
          this.bottomRows = group.frames;
        }

      }
      else if (this.phase2 == 2) {
        // handleActionInput runs before this phase's own keys, so it sees the state from the
        // previous tick.
        handleActionInput();
        if (this.contentHeight > this.clipHeight) {
          if (this.canvas2.keyHandler.isDownPressed()) {
            // Phase 2 scrolls by the font line height, where phase 1 uses the cell height of cell
            // 0. The clamp is the same: scrollOffset stays between clipHeight - contentHeight and
            // 0.
            this.scrollOffset -= BitmapFont.getLineHeight();
            if (this.contentHeight + this.scrollOffset < this.clipHeight) {
              this.scrollOffset = (this.clipHeight - this.contentHeight);
            }
          }
          if (this.canvas2.keyHandler.isUpPressed()) {
            this.scrollOffset += BitmapFont.getLineHeight();
            if (this.scrollOffset > 0) {
              this.scrollOffset = 0;
            }
          }
        }

        // Key 15 goes back to phase 1 without touching groupList. The clip is inset 34 pixels on
        // the left and narrowed by the same amount.
        if (this.canvas2.keyHandler.isKeyPressed(15)) {
          DisplayCanvas.resetInput(this.canvas2);
          this.phase2 = 1;

          this.clipX = (0 + this.layout.getRegionWidth(0) + 2 + 34);
          this.clipY = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + 2;

          this.clipWidth = (DisplayCanvas.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(0x1C) - 4 - 34);
          this.clipHeight = (DisplayCanvas.viewHeight - this.canvas2.rowHeight - (this.layout.getRegionHeight(2) << 1) - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(5) - 4);

          this.contentHeight = 0;
          this.scrollOffset = 0;
          this.dragDelta = 0;
        }

        if (this.canvas2.keyHandler.isKeyPressed(16)) {
          DisplayCanvas.resetInput(this.canvas2);
          SpriteGroup group;
          // The selected list id is turned back into a groupList position by negating it and
          // subtracting 1. Example: id -3 gives -(-3 + 1) = 2, the third group. The branch then
          // depends on that group's index field.
          switch ((group = (SpriteGroup)this.groupList.elementAt(-(this.animation.getSelectedId() + 1))).index)
          {
          // Index 1 enters phase 3 with the full-width clip and no row chosen. menuBuilder is left
          // holding only leftCommand and cancelButton2, and eventList is emptied before
          // refresh(127).
          case 1:
            this.clipX = (0 + this.layout.getRegionWidth(0) + 2);
            this.clipY = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + 2;

            this.clipWidth = (DisplayCanvas.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(0x1C) - 4);
            this.clipHeight = (DisplayCanvas.viewHeight - this.canvas2.rowHeight - (this.layout.getRegionHeight(2) << 1) - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(5) - 4);

            this.contentHeight = 0;
            this.scrollOffset = 0;
            this.dragDelta = 0;
            this.selectedRow = 0;
            // These three timing fields are reset together here and on every row move in phases 3
            // and 4.
            this.lastInputTime = System.currentTimeMillis();
            this.repeatCount = 0;
            this.repeatFlag = 1;
            this.phase2 = 3;
            this.menuBuilder.clear();
            this.menuBuilder.addItem(this.leftCommand);
            this.menuBuilder.addItem(this.cancelButton2);
            markDirty();
            this.eventList.removeAllElements();
            refresh(127);

            break;
          // Index 22 works like index 1 but enters phase 4. It also sets levelIndex to 13, shows
          // firstAttack and menuItem13, and calls refresh(198).
          case 22:
            this.clipX = (0 + this.layout.getRegionWidth(0) + 2);
            this.clipY = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + 2;

            this.clipWidth = (DisplayCanvas.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(0x1C) - 4);
            this.clipHeight = (DisplayCanvas.viewHeight - this.canvas2.rowHeight - (this.layout.getRegionHeight(2) << 1) - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(5) - 4);

            this.contentHeight = 0;
            this.scrollOffset = 0;
            this.dragDelta = 0;
            this.selectedRow = 0;
            this.lastInputTime = System.currentTimeMillis();
            this.repeatCount = 0;
            this.repeatFlag = 1;
            this.phase2 = 4;
            this.levelIndex = 13;
            this.menuBuilder.clear();
            this.menuBuilder.addItem(this.firstAttack);
            this.menuBuilder.addItem(this.menuItem13);
            markDirty();
            this.eventList.removeAllElements();
            refresh(198);

            break;
          // Indexes 2, 7 and 8 return to phase 1 with a 32-pixel inset. They empty groupList,
          // blank the title and buttons, store the group's index in commandCode2, and call
          // refresh(132).
          case 2:
            DisplayCanvas.resetInput(this.canvas2);

            this.phase2 = 1;
            this.clipX = (0 + this.layout.getRegionWidth(0) + 2 + 32);
            this.clipY = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + 2;

            this.clipWidth = (DisplayCanvas.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(0x1C) - 4 - 32);
            this.clipHeight = (DisplayCanvas.viewHeight - this.canvas2.rowHeight - (this.layout.getRegionHeight(2) << 1) - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(5) - 4);

            this.contentHeight = 0;
            this.scrollOffset = 0;
            this.dragDelta = 0;

            this.groupList.removeAllElements();

            this.currentTitle = "";
            this.buttons = null;
            this.commandCode2 = 2;
            markDirty();
            refresh(132);

            break;
          case 7:
            DisplayCanvas.resetInput(this.canvas2);

            this.phase2 = 1;
            this.clipX = (0 + this.layout.getRegionWidth(0) + 2 + 32);
            this.clipY = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + 2;

            this.clipWidth = (DisplayCanvas.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(0x1C) - 4 - 32);
            this.clipHeight = (DisplayCanvas.viewHeight - this.canvas2.rowHeight - (this.layout.getRegionHeight(2) << 1) - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(5) - 4);

            this.contentHeight = 0;
            this.scrollOffset = 0;
            this.dragDelta = 0;

            this.groupList.removeAllElements();

            this.currentTitle = "";
            this.buttons = null;
            this.commandCode2 = 7;
            markDirty();
            refresh(132);

            break;
          // Index 3 runs the same exit path as key 15 in phase 1.
          case 3:
            DisplayCanvas.resetInput(this.canvas2);
            if (this.actionType == 0) {
              rebuildMenuView();
              this.animation.selectById(1);
            }
            else {
              buildActionMenu();
            }

            if (this.actionType == 6) {
              advanceStage();
            }
            else {
              refreshScreen(8);
            }

            break;
          case 8:
            DisplayCanvas.resetInput(this.canvas2);

            this.phase2 = 1;
            this.clipX = (0 + this.layout.getRegionWidth(0) + 2 + 32);
            this.clipY = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + 2;

            this.clipWidth = (DisplayCanvas.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(0x1C) - 4 - 32);
            this.clipHeight = (DisplayCanvas.viewHeight - this.canvas2.rowHeight - (this.layout.getRegionHeight(2) << 1) - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(5) - 4);

            this.contentHeight = 0;
            this.scrollOffset = 0;
            this.dragDelta = 0;

            // Unlike indexes 2 and 7, index 8 also empties buttonList.
            this.groupList.removeAllElements();
            this.buttonList.removeAllElements();

            this.currentTitle = "";
            this.buttons = null;
            this.commandCode2 = 8;
            markDirty();
            refresh(132);
          }
        }

      }
      else if (this.phase2 == 3) {
        // Up stops at row 1 and down stops at eventList.size(), so selectedRow stays in 1..size
        // once any row is chosen. Both directions need eventList to be non-empty.
        if ((this.canvas2.keyHandler.isUpPressed()) && (this.eventList.size() > 0) && 
          (this.selectedRow > 1)) {
          this.selectedRow -= 1;
          this.lastInputTime = System.currentTimeMillis();
          this.repeatCount = 0;
          this.repeatFlag = 1;
        }

        if ((this.canvas2.keyHandler.isDownPressed()) && 
          (this.eventList.size() > 0) && 
          (this.selectedRow < this.eventList.size())) {
          this.selectedRow += 1;
          this.lastInputTime = System.currentTimeMillis();
          this.repeatCount = 0;
          this.repeatFlag = 1;
        }

        // Key 15 in phase 3 clears menuBuilder, groupList and buttonList, then asks for
        // refresh(132) with commandCode2 set to 19.
        if (this.canvas2.keyHandler.isKeyPressed(15)) {
          DisplayCanvas.resetInput(this.canvas2);
          this.phase2 = 1;

          this.clipX = (0 + this.layout.getRegionWidth(0) + 2 + 32);
          this.clipY = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + 2;

          this.clipWidth = (DisplayCanvas.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(0x1C) - 4 - 32);
          this.clipHeight = (DisplayCanvas.viewHeight - this.canvas2.rowHeight - (this.layout.getRegionHeight(2) << 1) - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(5) - 4);

          this.contentHeight = 0;
          this.scrollOffset = 0;
          this.dragDelta = 0;

          this.menuBuilder.clear();
          this.groupList.removeAllElements();
          this.buttonList.removeAllElements();

          this.currentTitle = "";
          this.buttons = null;
          this.commandCode2 = 19;
          markDirty();
          refresh(132);
        }

        // The selection is only acted on once a row is chosen. From 0, a down press moves to row
        // 1.
        if (this.canvas2.keyHandler.isKeyPressed(16)) {
          DisplayCanvas.resetInput(this.canvas2);
          if (this.selectedRow > 0)
            enableInput(true);
        }
      }
      else if (this.phase2 == 4) {
        // Row moves in phase 4 follow the same bounds and timing reset as in phase 3.
        if ((this.canvas2.keyHandler.isUpPressed()) && (this.eventList.size() > 0) && 
          (this.selectedRow > 1)) {
          this.selectedRow -= 1;
          this.lastInputTime = System.currentTimeMillis();
          this.repeatCount = 0;
          this.repeatFlag = 1;
        }

        if ((this.canvas2.keyHandler.isDownPressed()) && 
          (this.eventList.size() > 0) && 
          (this.selectedRow < this.eventList.size())) {
          this.selectedRow += 1;
          this.lastInputTime = System.currentTimeMillis();
          this.repeatCount = 0;
          this.repeatFlag = 1;
        }

        // Key 15 in phase 4 returns to phase 1 without a refresh call. It restores currentTitle
        // from backupText and rebuilds groupList from buttonList.
        if (this.canvas2.keyHandler.isKeyPressed(15)) {
          DisplayCanvas.resetInput(this.canvas2);
          this.phase2 = 1;

          this.currentTitle = this.backupText;
          // An empty or null buttonList leaves groupList as it was. Otherwise groupList is created
          // when null or emptied, then filled with the same SpriteGroup references one by one, so
          // the two Vectors share elements but not storage.
          if ((this.buttonList != null) && (this.buttonList.size() > 0)) {
            if (this.groupList == null)
              this.groupList = new Vector();
            else {
              this.groupList.removeAllElements();
            }
            for (int i = 0; i < this.buttonList.size(); i++) {
              SpriteGroup group = (SpriteGroup)this.buttonList.elementAt(i);
              this.groupList.addElement(group);
            }
          }

          this.clipX = (0 + this.layout.getRegionWidth(0) + 2 + 32);
          this.clipY = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + 2;

          this.clipWidth = (DisplayCanvas.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(0x1C) - 4 - 32);
          this.clipHeight = (DisplayCanvas.viewHeight - this.canvas2.rowHeight - (this.layout.getRegionHeight(2) << 1) - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(5) - 4);

          this.contentHeight = 0;
          this.scrollOffset = 0;
          this.dragDelta = 0;

          // Only menuBuilder is cleared here. eventList and selectedRow keep their values until
          // phase 3 or 4 is entered again, where both are reset.
          this.menuBuilder.clear();
        }

        if (this.canvas2.keyHandler.isKeyPressed(16)) {
          DisplayCanvas.resetInput(this.canvas2);
          if (this.selectedRow > 0)
            enableInput(true);
        }
      }
    }
    else handleCursorInput();
  }
}
