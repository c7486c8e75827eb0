/*
 * Handles key input for the screens of a game canvas, plus the marquee stepping used when drawing
 * over-wide text. Each handle method first checks whether menuBuilder's action menu is open. If it
 * is, keys go to handleCursorInput; otherwise the method reads canvas2.keyHandler for up, down and
 * numbered keys, moves a 1-based selectedRow over its own Vector, and then toggles MenuOption
 * flags, shows messageBox text, or calls sendState or refreshScreen. Every row move stamps
 * lastInputTime and resets repeatCount and repeatFlag, which scrollText and scrollFontText read on
 * each paint to slide the selected row's text. Scrollable panes share clipHeight, contentHeight
 * and scrollOffset, and initLayout sets these up from the layout regions.
 */
package Game;
import java.util.Date;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.BitmapFont;
import unnamed.EventListener;
import unnamed.FrameSprite;
import unnamed.ListMenu;
import unnamed.MenuItem2;
import unnamed.PakEntry;
import unnamed.RateLimiter;
import unnamed.ScrollList;
import unnamed.TextBox;
import unnamed.TileSet;
import unnamed.TrieNode;

/**
 * Screen logic built on MenuItem2 that also acts as an EventListener and CommandListener; the
 * fields below hold the per-screen lists, selections and scroll state that the handlers share.
 */
public final class GameCanvas extends MenuItem2 implements EventListener, CommandListener {

    private Font titleFont;
    private Font bodyFont;
    private Font textFont;

    private Date startDate;
    private Image background;

    private int pageIndex;

    private int itemCount;

    private String nameInput;
    private String editedName;
    private String playerName3;
    private String confirmName;

    private String statusText3;

    private int pageIndex2;

    private int scrollOffset2;

    private int baseX;

    private int capacity;

    private int cursorPos;

    private int choiceIndex;

    private boolean active;

    private int _rawW;
    private int _rawL;
    private int _rawK;

    private boolean awaitingReply;

    private boolean allowBuyMore;

    private long animStart;

    private long elapsedB;

    private int animState;

    private int maxRows;

    private int cursorX;

    private int cancelCode;

    private Vector activeMonsters;

    private Vector blockedItems;

    private int altSwordX;

    private int altSwordY;

    private int animFrame;

    private int avatarSkin;

    private int avatarHair;
    private int avatarBackId;
    private int avatarSkinId;
    private int actionDelay;
    private int avatarCheekId;
    private int avatarEyesId;
    private int avatarLipsId;
    private int avatarNoseId;
    private String activeScreenName;
    /**
     * Id/label list that buildActionMenu and handleSubmitInput refill. selectById picks an entry
     * by its id and returns a boolean, which handleSubmitInput tests before acting on the
     * selection.
     */
    private ListMenu animation;

    TileSet layout;
    /**
     * PakEntry rows walked by handleCheckList; an entry whose fixed flag is set never has its
     * selected flag toggled.
     */
    private Vector banItems;

    private int chosenId;
    /**
     * Action menu; while its selecting flag is set, every handler sends keys to handleCursorInput
     * instead of moving through its own list.
     */
    private ItemList2 menuBuilder;
    private MenuOption backButton;
    private MenuOption chestItem;
    private MenuOption menuItem90;

    private MenuOption menuItem91;
    private MenuOption blockButton;
    private MenuOption enableCancelToggle;
    private MenuOption chatButton;
    private MenuOption confirmAllToggle;
    private MenuOption extraToggleO;
    private MenuOption extraToggleP;
    private MenuOption extraToggleQ;
    private MenuOption applyButton;

    private MenuOption acceptButton2;
    private MenuOption extraToggleT;
    private MenuOption extraToggleU;
    private MenuOption extraToggleV;
    private MenuOption detailButton;
    private MenuOption cartButton;

    private int baseAnimState;
    /**
     * Focused input field in handleOptionMenu; wrapping always keeps it within 0..2.
     */
    private int menuIndex;
    private long lastBlink;

    TextBox messageBox;
    private FrameSprite spinner;
    /**
     * 1-based index of the highlighted row in the current list. 0 means no row is highlighted, so
     * every element access subtracts one and first checks that this is above 0.
     */
    private int selectedRow;

    private int listIndex;
    private int animationFrame;

    /**
     * Horizontal marquee offset in pixels for text wider than its box. 0 shows the start of the
     * text, and the value falls to maxWidth minus the text width to show the end.
     */
    private int repeatCount;

    /**
     * Marquee direction: positive while the text slides toward its end, -1 while it comes back.
     */
    private int repeatFlag;

    /**
     * Start time of the current marquee leg; a row move sets it to now, so the new row's text
     * starts unscrolled and waits out scrollPauseMs.
     */
    private long lastInputTime;

    /**
     * Milliseconds the marquee waits after lastInputTime before it starts sliding.
     */
    private long scrollPauseMs;

    /**
     * Milliseconds the marquee rests at the end of the text before the return leg.
     */
    private long scrollRestMs;

    /**
     * Screen phase; being volatile, a write here is seen by any other thread that reads it.
     */
    private volatile int phase;
    private Vector armorList;

    private Vector buyItems;

    private Vector friendList2;

    private Image[] frameImages2;

    private RateLimiter currentUnit;

    private int activeTab;
    private InventoryItem colPage;

    private Vector entries2;
    private boolean hasPending;

    private ScrollList activeDialog;

    private Vector activeList;

    private Vector carriedItems;
    private Vector alertList;
    private int commandCode2;
    private long selectedRowId;

    // --- Dynamic viewport ---
    private int clipX;

    private int clipY;

    private int clipWidth;

    private int clipHeight;

    /**
     * Pixel height of the pane's content; the pane scrolls only when this exceeds clipHeight.
     */
    private int contentHeight;

    /**
     * Vertical shift of the pane content, kept between clipHeight - contentHeight and 0. For
     * example, with content 300 and clip 200 it stays within -100..0.
     */
    private int scrollOffset;

    private int dragDelta;
    private Vector entryList;

    private Vector actionList;

    /**
     * Picks the list that handleItemBrowse walks. Views 2 and 3 use alertList; any other view uses
     * activeList while awaitingReply is set, and carriedItems otherwise.
     */
    private int viewMode;
    /**
     * In handleScrollMode, 0 gives plain action input and 1 adds line-by-line scrolling of the
     * pane; other values ignore keys.
     */
    private int panelMode;
    private Vector cacheList;
    /**
     * Decides which action ids buildActionMenu offers, and what handleSubmitInput and
     * handleDetailInput do on confirmation.
     */
    private short actionType;
    /**
     * State recorded before refresh or sendState with code 204; this class sets 8 and 9.
     */
    private byte nextState;
    /**
     * Clock that owns keyHandler and rowHeight, and supplies the last paint time used for all
     * animation timing here.
     */
    private final Clock canvas2;

    /**
     * Walks banItems with wrap-around: up from row 1 goes to the last row, and down from the last
     * row goes to row 1. For example, with 4 entries, up from row 1 lands on row 4. Key 15 toggles
     * the row's selection, or with an empty list rebuilds the menu view and refreshes screen 21.
     * Key 16 enables MenuOptions to match the row and opens the action menu.
     */
    private void handleCheckList() {
        if(!this.menuBuilder.selecting) {
            if(this.canvas2.keyHandler.upPressed() && this.banItems.size() > 0) {
                if(this.selectedRow > 1) {
                    --this.selectedRow;
                } else {
                    this.selectedRow = this.banItems.size();
                }

                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
            }

            if(this.canvas2.keyHandler.downPressed() && this.banItems.size() > 0) {
                if(this.selectedRow < this.banItems.size()) {
                    ++this.selectedRow;
                } else {
                    this.selectedRow = 1;
                }

                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
            }

            if(this.canvas2.keyHandler.keyPressed(15)) {
                Clock.resetInput(this.canvas2);
                if(this.banItems.size() > 0) {
                    PakEntry _leg_entry;
                    // The entry sits at selectedRow - 1; fixed entries keep their selection state.
                    if(!(_leg_entry = (PakEntry) this.banItems.elementAt(this.selectedRow - 1)).locked) {
                        _leg_entry.selected = !_leg_entry.selected;
                    }
                } else {
                    this.rebuildMenuView();
                    this.animation.selectById(17);
                    this.refreshScreen(21);
                }
            }

            if(this.canvas2.keyHandler.keyPressed(16)) {
                Clock.resetInput(this.canvas2);
                // With no entries, key 16 does nothing.
                if(this.banItems.size() > 0) {
                    PakEntry _leg_entry;
                    // menuItem91 is offered for a selected entry and menuItem90 for an unselected
                    // one; a fixed entry gets neither. blockButton and enableCancelToggle are
                    // enabled in every case.
                    if((_leg_entry = (PakEntry) this.banItems.elementAt(this.selectedRow - 1)).selected) {
                        if(!_leg_entry.locked) {
                            this.menuItem90.selected = false;
                            this.menuItem91.selected = true;
                        } else {
                            this.menuItem90.selected = false;
                            this.menuItem91.selected = false;
                        }

                        this.blockButton.selected = true;
                        this.enableCancelToggle.selected = true;
                    } else {
                        if(!_leg_entry.locked) {
                            this.menuItem90.selected = true;
                            this.menuItem91.selected = false;
                        } else {
                            this.menuItem90.selected = false;
                            this.menuItem91.selected = false;
                        }

                        this.blockButton.selected = true;
                        this.enableCancelToggle.selected = true;
                    }

                    this.backButton.selected = true;
                    // chatButton is enabled when at least one entry anywhere in banItems is
                    // selected, not only the highlighted one.
                    int _ch_count = 0;

                    for(int _i_idx = 0; _i_idx < this.banItems.size(); ++_i_idx) {
                        PakEntry _leg_entry2;
                        if((_leg_entry2 = (PakEntry) this.banItems.elementAt(_i_idx)).selected) {
                            ++_ch_count;
                        }
                    }

                    this.chatButton.selected = _ch_count != 0;
                    this.confirmAllToggle.selected = true;
                    this.enableInput(true);
                    return;
                }
            }
        } else {
            this.handleCursorInput();
        }

    }

    /**
     * Moves focus over three input fields with wrap-around: up from 0 gives 2, and down from 2
     * gives 0. Keys 4 or 9 open a text input for the focused field, with ids 10, 11 and 12 and the
     * same last argument of 15. Key 15 returns to the menu view and key 16 submits.
     */
    private void handleOptionMenu() {
        if(!this.menuBuilder.selecting) {
            if(this.canvas2.keyHandler.upPressed()) {
                Clock.resetInput(this.canvas2);
                --this.menuIndex;
                if(this.menuIndex < 0) {
                    this.menuIndex = 2;
                }
            }

            if(this.canvas2.keyHandler.downPressed()) {
                Clock.resetInput(this.canvas2);
                ++this.menuIndex;
                if(this.menuIndex > 2) {
                    this.menuIndex = 0;
                }
            }

            if(this.canvas2.keyHandler.keyPressed(4) || this.canvas2.keyHandler.keyPressed(9)) {
                Clock.resetInput(this.canvas2);
                switch(this.menuIndex) {
                    case 0:
                        this.showTextInput(10, TextStrings.currentValuePrompt, this.nameInput, TextStrings.inputOkLabel, TextStrings.inputCancelLabel, 15);
                        break;
                    case 1:
                        this.showTextInput(11, TextStrings.newValuePrompt, this.editedName, TextStrings.inputOkLabel, TextStrings.inputCancelLabel, 15);
                        break;
                    case 2:
                        this.showTextInput(12, TextStrings.confirmValuePrompt, this.titleText, TextStrings.inputOkLabel, TextStrings.inputCancelLabel, 15);
                }
            }

            if(this.canvas2.keyHandler.keyPressed(15)) {
                Clock.resetInput(this.canvas2);
                this.rebuildMenuView();
                this.animation.selectById(17);
                this.refreshScreen(21);
            }

            if(this.canvas2.keyHandler.keyPressed(16)) {
                Clock.resetInput(this.canvas2);
                // The new value must equal its confirmation. On a mismatch only a message is shown
                // and nothing is sent; nameInput is not part of this comparison.
                if(!this.editedName.equals(this.titleText)) {
                    this.messageBox.setText(TextStrings.valueMismatchMessage);
                    return;
                }

                // The screen is marked dirty before state code 130 is sent with no payload.
                this.markDirty();
                int _leg_code = 130;
                GameCanvas _cmd = this;
                this.sendState(_leg_code, null);
            }
        } else {
            this.handleCursorInput();
        }

    }

    /**
     * On activeTab 2 the keys scroll a text pane by one font-0 cell height. On any other tab they
     * move selectedRow over activeMonsters without wrapping, so the row stops at 1 and at the last
     * row. Key 15 reloads the page and key 16 opens the action menu.
     */
    private void handleScrollList() {
        if(!this.menuBuilder.selecting) {
            this.handleActionInput();
            if(this.canvas2.keyHandler.keyPressed(15)) {
                Clock.resetInput(this.canvas2);
                this.reloadCurrentPage();
            }

            switch(this.activeTab) {
            case 2:
                GameCanvas _cmd = this;
                if(_cmd.contentHeight > _cmd.clipHeight) {
                    if(_cmd.canvas2.keyHandler.downPressed()) {
                        // Down moves the content up, and the clamp stops the bottom of the content
                        // from rising above the bottom of the clip. For example, with content 300,
                        // clip 200, offset -95 and a 10 pixel cell, the offset becomes -105 and is
                        // clamped to -100.
                        _cmd.scrollOffset -= BitmapFont.getCellHeight(0);
                        if(_cmd.contentHeight + _cmd.scrollOffset < _cmd.clipHeight) {
                            _cmd.scrollOffset = _cmd.clipHeight - _cmd.contentHeight;
                        }
                    }

                    if(_cmd.canvas2.keyHandler.upPressed()) {
                        // Up moves the content down, but never past offset 0, where the top of the
                        // content is shown.
                        _cmd.scrollOffset += BitmapFont.getCellHeight(0);
                        if(_cmd.scrollOffset > 0) {
                            _cmd.scrollOffset = 0;
                        }
                    }
                }
                break;
            default:
                if(this.canvas2.keyHandler.upPressed() && this.activeMonsters.size() > 0 && this.selectedRow > 1) {
                    --this.selectedRow;
                    this.lastInputTime = System.currentTimeMillis();
                    this.repeatCount = 0;
                    this.repeatFlag = 1;
                }

                if(this.canvas2.keyHandler.downPressed() && this.activeMonsters.size() > 0
                   && this.selectedRow < this.activeMonsters.size()) {
                    ++this.selectedRow;
                    this.lastInputTime = System.currentTimeMillis();
                    this.repeatCount = 0;
                    this.repeatFlag = 1;
                }
                break;
            }

            if(this.canvas2.keyHandler.keyPressed(16)) {
                Clock.resetInput(this.canvas2);
                this.enableInput(true);
            }
        } else {
            this.handleCursorInput();
        }

    }

    /**
     * Key 15 refreshes screen 8; apart from that, only the action menu is serviced.
     */
    private void handleSimpleMenu() {
        if(!this.menuBuilder.selecting) {
            if(this.canvas2.keyHandler.keyPressed(15)) {
                Clock.resetInput(this.canvas2);
                this.refreshScreen(8);
            }

            if(this.canvas2.keyHandler.keyPressed(16)) {
                Clock.resetInput(this.canvas2);
            }
        } else {
            this.handleCursorInput();
        }

    }

    /**
     * Mode 0 offers only the action keys. Mode 1 also scrolls the pane by one BitmapFont line
     * height per key, using the same clamps as the cell-height scrolling in handleScrollList.
     */
    private void handleScrollMode() {
        switch(this.panelMode) {
        case 0:
            GameCanvas _cmd = this;
            if(!_cmd.menuBuilder.selecting) {
                _cmd.handleActionInput();
            } else {
                _cmd.handleCursorInput();
            }
            break;
        case 1:
            GameCanvas _cmd2 = this;
            if(!_cmd2.menuBuilder.selecting) {
                _cmd2.handleActionInput();
                if(_cmd2.contentHeight > _cmd2.clipHeight) {
                    if(_cmd2.canvas2.keyHandler.downPressed()) {
                        _cmd2.scrollOffset -= BitmapFont.getLineHeight();
                        if(_cmd2.contentHeight + _cmd2.scrollOffset < _cmd2.clipHeight) {
                            _cmd2.scrollOffset = _cmd2.clipHeight - _cmd2.contentHeight;
                        }
                    }

                    if(_cmd2.canvas2.keyHandler.upPressed()) {
                        _cmd2.scrollOffset += BitmapFont.getLineHeight();
                        if(_cmd2.scrollOffset > 0) {
                            _cmd2.scrollOffset = 0;
                        }
                    }
                }
            } else {
                _cmd2.handleCursorInput();
            }
        }

    }

    /**
     * Browses one of three lists, chosen by viewMode and awaitingReply, with wrap-around row
     * movement. Key 15 in view 2 returns to view 1. Key 16 records which item the action menu will
     * act on and enables the options that fit that item.
     */
    private void handleItemBrowse() {
        if(!this.menuBuilder.selecting) {
            this.handleActionInput();

            Vector _leg_listArr;
            // The list is chosen again on every call, so a change to viewMode or awaitingReply
            // takes effect with the next key.
            if(this.viewMode != 2 && this.viewMode != 3) {
                _leg_listArr = this.awaitingReply ? this.activeList : this.carriedItems;
            } else {
                _leg_listArr = this.alertList;
            }

            if(this.canvas2.keyHandler.upPressed() && _leg_listArr.size() > 0) {
                if(this.selectedRow > 1) {
                    --this.selectedRow;
                } else {
                    this.selectedRow = _leg_listArr.size();
                }

                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
            }

            if(this.canvas2.keyHandler.downPressed() && _leg_listArr.size() > 0) {
                if(this.selectedRow < _leg_listArr.size()) {
                    ++this.selectedRow;
                } else {
                    this.selectedRow = 1;
                }

                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
            }

            if(this.canvas2.keyHandler.keyPressed(15)) {
                Clock.resetInput(this.canvas2);
                if(this.viewMode == 2) {
                    this.menuBuilder.clear();
                    // Switching to view 1 refills the action menu with three options and selects
                    // the first one.
                    this.viewMode = 1;
                    this.menuBuilder.addItem(this.extraToggleU);
                    this.menuBuilder.addItem(this.extraToggleQ);
                    this.menuBuilder.addItem(this.applyButton);
                    this.menuBuilder.selectFirst(0);
                    // Row 1 is chosen only when carriedItems has entries, otherwise 0. Resetting
                    // the marquee fields restarts scrolling for the new row's text.
                    this.selectedRow = this.carriedItems.size() > 0 ? 1 : 0;
                    this.listIndex = 0;
                    this.animationFrame = 0;
                    this.lastInputTime = System.currentTimeMillis();
                    this.repeatCount = 0;
                    this.repeatFlag = 1;
                }
            }

            if(this.canvas2.keyHandler.keyPressed(16)) {
                Clock.resetInput(this.canvas2);
                if(_leg_listArr.size() > 0) {
                    this.acceptButton2.selected = false;
                    this.detailButton.selected = false;
                    // In reply view 0, the row's id goes to commandCode2. The detail and
                    // extraToggleT options are enabled only when that id differs from itemCount,
                    // and acceptButton2 additionally needs allowBuyMore.
                    if(this.awaitingReply) {
                        if(this.viewMode == 0) {
                            this.extraToggleT.selected = false;
                            if(this.selectedRow > 0) {
                                NamedItem _leg_item = (NamedItem) this.activeList.elementAt(this.selectedRow - 1);
                                this.commandCode2 = _leg_item.spriteId;
                                if(_leg_item.spriteId != this.itemCount) {
                                    this.detailButton.selected = true;
                                    this.extraToggleT.selected = true;
                                    if(this.allowBuyMore) {
                                        this.acceptButton2.selected = true;
                                    }
                                }
                            }
                        } else if(this.viewMode == 3 && this.selectedRow > 0) {
                            this.extraToggleT.selected = true;
                            this.detailButton.selected = true;
                            this.extraToggleV.selected = true;
                            this.commandCode2 = ((NamedItem) this.alertList.elementAt(this.selectedRow - 1)).spriteId;
                        }
                    } else if(this.selectedRow > 0) {
                        // Outside reply mode, a carried Record is identified by its timestamp in
                        // selectedRowId, and an alert by its id in commandCode2.
                        if(this.viewMode != 2) {
                            this.selectedRowId = ((Record) this.carriedItems.elementAt(this.selectedRow - 1)).timestamp;
                        } else {
                            this.commandCode2 = ((NamedItem) this.alertList.elementAt(this.selectedRow - 1)).spriteId;
                        }
                    }

                    this.enableInput(true);
                    return;
                }

                // An empty view 3 still opens the action menu, with the item-specific options
                // switched off.
                if(this.viewMode == 3) {
                    this.extraToggleT.selected = false;
                    this.extraToggleV.selected = false;
                    this.detailButton.selected = false;
                    this.enableInput(true);
                }
            }
        } else {
            this.handleCursorInput();
        }

    }

    /**
     * Moves without wrapping over entryList; key 15 reloads the page.
     */
    private void handleHistoryBrowse() {
        if(!this.menuBuilder.selecting) {
            this.handleActionInput();
            if(this.canvas2.keyHandler.upPressed() && this.entryList.size() > 0 && this.selectedRow > 1) {
                --this.selectedRow;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
            }

            if(this.canvas2.keyHandler.downPressed() && this.entryList.size() > 0
               && this.selectedRow < this.entryList.size()) {
                ++this.selectedRow;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
            }

            if(this.canvas2.keyHandler.keyPressed(15)) {
                Clock.resetInput(this.canvas2);
                this.reloadCurrentPage();
            }

            if(this.canvas2.keyHandler.keyPressed(16)) {
                Clock.resetInput(this.canvas2);
            }
        } else {
            this.handleCursorInput();
        }

    }

    /**
     * Moves without wrapping over cacheList. Key 16 opens the action menu only when a row is
     * highlighted, and cartButton is enabled only while active is false.
     */
    private void handleFilterBrowse() {
        if(!this.menuBuilder.selecting) {
            this.handleActionInput();
            if(this.canvas2.keyHandler.upPressed() && this.cacheList.size() > 0 && this.selectedRow > 1) {
                --this.selectedRow;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
            }

            if(this.canvas2.keyHandler.downPressed() && this.cacheList.size() > 0
               && this.selectedRow < this.cacheList.size()) {
                ++this.selectedRow;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
            }

            if(this.canvas2.keyHandler.keyPressed(15)) {
                Clock.resetInput(this.canvas2);
            }

            if(this.canvas2.keyHandler.keyPressed(16)) {
                Clock.resetInput(this.canvas2);
                if(this.cacheList.size() != 0 && this.selectedRow > 0) {
                    this.cartButton.selected = !this.active;
                    this.enableInput(true);
                }
            }
        } else {
            this.handleCursorInput();
        }

    }

    /**
     * Handles keys 4 or 9 on a result message, and picks the follow-up from what is still pending.
     * When accepted, a non-empty armorList leads to phase 6 and a two-choice menu. Failing that, a
     * non-empty buyItems shows a markup list of the items, and otherwise actionType 5 or 7 sends
     * code 204. When not accepted, any non-zero actionType shows the building message.
     */
    private void handleSubmitInput(boolean _accepted) {
        if(this.canvas2.keyHandler.keyPressed(4) || this.canvas2.keyHandler.keyPressed(9)) {
            Clock.resetInput(this.canvas2);
            if(_accepted) {
                if(this.armorList != null && this.armorList.size() != 0) {
                    this.phase = 6;
                    this.animation.clear();
                    this.animation.addItem(30, new StringBuffer().append(" ").append(TextStrings.firstChoiceLabel).append(" ").toString());
                    this.animation.addItem(31, new StringBuffer().append(" ").append(TextStrings.secondChoiceLabel).append(" ").toString());
                    this.currentUnit = null;
                    // animState restarts at baseAnimState shifted left by three, which is eight
                    // times its value, and both animation clocks restart at 0.
                    this.animState = this.baseAnimState << 3;
                    this.animStart = 0L;
                    this.elapsedB = 0L;
                    // friendList2 is emptied and then dropped, and every frame image slot is
                    // nulled, releasing this object's references to them before the choice screen.
                    this.friendList2.removeAllElements();
                    this.friendList2 = null;

                    for(int _k_idx = 0; _k_idx < this.frameImages2.length; ++_k_idx) {
                        this.frameImages2[_k_idx] = null;
                    }

                    // If choice 30 exists, it is acted on at once, as if the player had picked it.
                    if(this.animation.selectById(30)) {
                        this.handleMenuCommand(this.animation.getSelectedId());
                    }

                    this.messageBox.visible = false;
                    return;
                }

                if(this.buyItems != null && this.buyItems.size() != 0) {
                    // Each item becomes an EXT tag whose attributes are filled from itemType,
                    // category and quantity in that order, followed by its name, a space, its
                    // multiplier and the suffix. Items are separated by commas, and the list
                    // starts after a header line.
                    StringBuffer _leg_msgBuf = new StringBuffer(new StringBuffer().append(TextStrings.itemListHeader).append("\n").toString());

                    for(int _idx = 0; _idx < this.buyItems.size(); ++_idx) {
                        InventoryItem _leg_item = (InventoryItem) this.buyItems.elementAt(_idx);
                        if(_idx != 0) {
                            _leg_msgBuf.append(", ");
                        }

                        _leg_msgBuf.append("<EXT ITEMID=");
                        _leg_msgBuf.append(_leg_item.itemType);
                        _leg_msgBuf.append(" ITEMTYPE=");
                        _leg_msgBuf.append(_leg_item.category);
                        _leg_msgBuf.append(" INTYPE=");
                        _leg_msgBuf.append(_leg_item.quantity);
                        _leg_msgBuf.append(" /> ");
                        _leg_msgBuf.append(_leg_item.name);
                        _leg_msgBuf.append(' ');
                        _leg_msgBuf.append(_leg_item.multiplier);
                        _leg_msgBuf.append(TextStrings.itemLineSuffix);
                    }

                    String _leg_leg_msg = _leg_msgBuf.toString();
                    TrieNode _leg_markup = new TrieNode();
                    // expandMarkup fills the TrieNode that the message box needs alongside the
                    // expanded text; action 25 is attached to the box.
                    String _leg_displayMsg = expandMarkup(_leg_markup, _leg_leg_msg);
                    this.messageBox.setText(_leg_displayMsg, 25, _leg_markup);
                    return;
                }

                this.resetMenuState();
                this.messageBox.visible = false;
                // actionType 5 and 7 take the same path, setting nextState 8 before the refresh;
                // any other type just closes the message.
                if(this.actionType == 5) {
                    this.nextState = 8;
                    this.markDirty();
                    this.refresh(204);
                    return;
                }

                if(this.actionType == 7) {
                    this.nextState = 8;
                    this.markDirty();
                    this.refresh(204);
                    return;
                }
            } else {
                this.resetMenuState();
                this.messageBox.visible = false;
                if(this.actionType != 0) {
                    // %N% is replaced with a building tag before markup expansion, so the tag is
                    // expanded along with the rest.
                    String _leg_leg_msg = StringUtil.replace(TextStrings.buildingMessage, "%N%", "<EXT BLDID=5 />");
                    TrieNode _leg_mb = new TrieNode();
                    _leg_leg_msg = expandMarkup(_leg_mb, _leg_leg_msg);
                    this.messageBox.setText(_leg_leg_msg, _leg_mb);
                }
            }
        }

    }

    /**
     * Confirms removal of a chat message. Key 15 clears commandCode2 and sends code 50, then
     * removes the highlighted entry from the local list only if its kind equals chosenId. Key 16
     * just closes the box.
     */
    private void handleRemoveEntry() {
        if(this.canvas2.keyHandler.keyPressed(15)) {
            Clock.resetInput(this.canvas2);
            this.messageBox.visible = false;
            this.commandCode2 = 0;
            int _leg_code = 50;
            GameCanvas _cmd = this;
            _cmd.sendState(_leg_code, null);
            ChatMessage _leg_msg;
            if(this.entries2.size() > 0 && this.selectedRow > 0 && this.selectedRow <= this.entries2.size()
               && (_leg_msg = (ChatMessage) this.entries2.elementAt(this.selectedRow - 1)).kind == this.chosenId) {
                this.entries2.removeElementAt(this.selectedRow - 1);
                // Keeps selectedRow inside the shorter list. For example, removing row 3 of 3
                // leaves 2 entries and selectedRow 2, and emptying the list gives 0.
                if(this.selectedRow >= this.entries2.size()) {
                    this.selectedRow = this.entries2.size();
                }
            }

            // hasPending becomes true as soon as any remaining entry has unread set to false, and
            // false when none does or the list is empty.
            boolean _leg_hasUnread = false;

            for(int _idx = 0; _idx < this.entries2.size(); ++_idx) {
                ChatMessage _leg_msg2;
                if(!(_leg_msg2 = (ChatMessage) this.entries2.elementAt(_idx)).unread) {
                    _leg_hasUnread = true;
                    break;
                }
            }

            this.hasPending = _leg_hasUnread;
        }

        if(this.canvas2.keyHandler.keyPressed(16)) {
            Clock.resetInput(this.canvas2);
            this.messageBox.visible = false;
        }

    }

    /**
     * Key 16 on a valid row stores the item in colPage and asks for confirmation with action 26.
     * The message takes activeScreenName for %T% and the item's name for %N%. Key 16 is checked
     * before movement, so it acts on the row shown before this update's move. Row movement does
     * not wrap.
     */
    private void handleDetailSelect() {
        if(!this.menuBuilder.selecting) {
            if(this.canvas2.keyHandler.keyPressed(15)) {
                Clock.resetInput(this.canvas2);
                this.reloadCurrentPage();
            }

            if(this.canvas2.keyHandler.keyPressed(16)) {
                Clock.resetInput(this.canvas2);
                if(this.blockedItems.size() != 0 && this.selectedRow > 0 && this.selectedRow <= this.blockedItems.size()) {
                    this.colPage = (InventoryItem) this.blockedItems.elementAt(this.selectedRow - 1);
                    String _leg_titled;
                    String _leg_msg = StringUtil.replace(_leg_titled = StringUtil.replace(TextStrings.itemConfirmMessage, "%T%", this.activeScreenName), "%N%", this.colPage.name);
                    this.messageBox.setText(_leg_msg, 26);
                }
            }

            if(this.canvas2.keyHandler.upPressed() && this.blockedItems.size() > 0 && this.selectedRow > 1) {
                --this.selectedRow;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
            }

            if(this.canvas2.keyHandler.downPressed() && this.blockedItems.size() > 0
               && this.selectedRow < this.blockedItems.size()) {
                ++this.selectedRow;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
            }
        } else {
            this.handleCursorInput();
        }

    }

    /**
     * Fills the action menu from actionList with the ids that actionType allows, in actionList
     * order. Type 1 allows only id 1, type 2 allows ids 1 and 2, and types 3 to 8 allow ids 1, 2
     * and 6. Any other type rebuilds the default menu. Id 1 is then preselected; if it is absent,
     * selectById simply reports false.
     */
    private void buildActionMenu() {
        int _idx;
        switch(this.actionType) {
        case 1:
            this.animation.clear();

            for(_idx = 0; _idx < this.actionList.size(); ++_idx) {
                NamedId _leg_action;
                if((_leg_action = (NamedId) this.actionList.elementAt(_idx)).id == 1) {
                    this.animation.addItem(_leg_action.id, _leg_action.name);
                    // The break keeps only the first id-1 action, even if actionList holds
                    // several.
                    break;
                }
            }

            this.animation.selectById(1);
            return;
        case 2:
            this.animation.clear();

            for(_idx = 0; _idx < this.actionList.size(); ++_idx) {
                NamedId _leg_item;
                if((_leg_item = (NamedId) this.actionList.elementAt(_idx)).id == 1 || _leg_item.id == 2) {
                    this.animation.addItem(_leg_item.id, _leg_item.name);
                }
            }

            this.animation.selectById(1);
            return;
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
            this.animation.clear();

            for(_idx = 0; _idx < this.actionList.size(); ++_idx) {
                NamedId _leg_item2;
                if((_leg_item2 = (NamedId) this.actionList.elementAt(_idx)).id == 1
                   || _leg_item2.id == 2 || _leg_item2.id == 6) {
                    this.animation.addItem(_leg_item2.id, _leg_item2.name);
                }
            }

            this.animation.selectById(1);
            return;
        default:
            this.rebuildMenuView();
            this.animation.selectById(1);
        }
    }

    /**
     * Sizes the scroll pane from the layout's region sizes. The pane starts right of region 0 plus
     * a 2 pixel gap and a 34 pixel margin, and below the row height and region 2. For example,
     * with viewHeight 320, rowHeight 20, region 2 of height 10 and regions 3 and 5 of height 15,
     * the height is 320-20-20-15-15-4 = 246. Scroll state is reset and the action menu is emptied.
     */
    private void initLayout(boolean _clearEntries) {
        this.activeDialog = null;
        this.clipX = 0 + this.layout.getRegionWidth(0) + 2 + 34;
        this.clipY = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + 2;
        this.clipWidth = Clock.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1)
                         - this.layout.getRegionWidth(28) - 4 - 34;
        // Region 2's height is shifted left by one, so it is counted twice.
        this.clipHeight = Clock.viewHeight - this.canvas2.rowHeight - (this.layout.getRegionHeight(2) << 1)
                          - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(5) - 4;
        this.contentHeight = 0;
        this.scrollOffset = 0;
        this.dragDelta = 0;
        this.menuBuilder.clear();
    }

    /**
     * Scrolls the detail pane by the font-0 cell height, and key 15 asks to leave with action 31.
     * For actionType 8, key 16 sets nextState 9 and sends code 204 straight away. For any other
     * type, key 16 builds the action menu and shows screen 8.
     */
    private void handleDetailInput() {
        if(!this.menuBuilder.selecting) {
            if(this.contentHeight > this.clipHeight) {
                if(this.canvas2.keyHandler.downPressed()) {
                    this.scrollOffset -= BitmapFont.getCellHeight(0);
                    if(this.contentHeight + this.scrollOffset < this.clipHeight) {
                        this.scrollOffset = this.clipHeight - this.contentHeight;
                    }
                }

                if(this.canvas2.keyHandler.upPressed()) {
                    this.scrollOffset += BitmapFont.getCellHeight(0);
                    if(this.scrollOffset > 0) {
                        this.scrollOffset = 0;
                    }
                }
            }

            if(this.canvas2.keyHandler.keyPressed(15)) {
                Clock.resetInput(this.canvas2);
                this.messageBox.setText(TextStrings.leaveConfirmMessage, 31);
            }

            if(this.canvas2.keyHandler.keyPressed(16)) {
                Clock.resetInput(this.canvas2);
                if(this.actionType != 8) {
                    this.buildActionMenu();
                    this.refreshScreen(8);
                } else {
                    this.nextState = 9;
                    this.commandCode2 = 0;
                    int _leg_code = 204;
                    GameCanvas _cmd = this;
                    _cmd.sendState(_leg_code, null);
                }
            }
        } else {
            this.handleCursorInput();
        }

    }

    /**
     * Resets the clip to the whole view, so later drawing is not cut to a pane.
     */
    private static void clipToScreen(Graphics g) {
        g.setClip(0, 0, Clock.viewWidth, Clock.viewHeight);
    }

    /**
     * Draws the spinner centred in the view, with its frame chosen from the time elapsed since
     * lastBlink. lastBlink is taken from the first paint, so the spinner's timing counts from that
     * moment.
     */
    private void drawSpinner(Graphics g) {
        if(this.lastBlink == 0L) {
            this.lastBlink = Clock.getLastPaint(this.canvas2);
        }

        int _leg_idx = this.spinner.frameIndexAt(0, Clock.getLastPaint(this.canvas2) - this.lastBlink, true);
        int _leg_frame = this.spinner.getFrameId(0, _leg_idx);
        this.spinner.paintAnchored(g, _leg_frame, 0 + Clock.viewWidth / 2, 0 + Clock.viewHeight / 2, 3);
    }

    // Advances the marquee offset of text wider than _maxWidth, bouncing between both ends.
    private void scrollText(String _text, int _maxWidth, int _fontId) {
        // Text that fits within _maxWidth leaves repeatCount untouched and is drawn unscrolled.
        int _leg_tw;
        if((_leg_tw = BitmapFont.stringWidth(_fontId, _text)) > _maxWidth) {
            if(this.repeatFlag > 0) {
                // After the pause, the text slides at 20 pixels per second as -(elapsed - pause) *
                // 20 / 1000. For example, 1500 ms since lastInputTime with a 1000 ms pause gives
                // -10.
                if(this.lastInputTime + this.scrollPauseMs < Clock.getLastPaint(this.canvas2)) {
                    this.repeatCount = -(int)(Clock.getLastPaint(this.canvas2) - this.lastInputTime - this.scrollPauseMs) * 20 / 1000;
                }

                // Once the right edge of the text reaches _maxWidth, the offset is pinned at
                // _maxWidth minus the width, the direction flips and the leg timer restarts. For
                // example, width 150 in a 100 pixel box pins at -50.
                if(_leg_tw + this.repeatCount <= _maxWidth) {
                    this.repeatCount = _maxWidth - _leg_tw;
                    this.repeatFlag = -1;
                    this.lastInputTime = Clock.getLastPaint(this.canvas2);
                }
            } else {
                // On the way back, once scrollRestMs has passed, the offset is rebuilt from
                // _maxWidth minus the width, plus elapsed time at 20 pixels per second.
                if(this.lastInputTime + this.scrollRestMs < Clock.getLastPaint(this.canvas2)) {
                    this.repeatCount = _maxWidth - _leg_tw
                                       + (int)(Clock.getLastPaint(this.canvas2) - this.lastInputTime - this.scrollPauseMs) * 20 / 1000;
                }

                // Reaching 0 puts the text back at its start and begins a new forward leg after
                // the pause.
                if(this.repeatCount >= 0) {
                    this.repeatCount = 0;
                    this.repeatFlag = 1;
                    this.lastInputTime = Clock.getLastPaint(this.canvas2);
                }
            }
        }

    }

    // Same marquee stepping as scrollText, measured with a system font.
    private void scrollFontText(String _text, int _maxWidth, Font _font) {
        // Uses the same arithmetic as scrollText but measures width with a system Font, so a
        // change to one should be mirrored in the other.
        int _leg_tw;
        if((_leg_tw = _font.stringWidth(_text)) > _maxWidth) {
            if(this.repeatFlag > 0) {
                if(this.lastInputTime + this.scrollPauseMs < Clock.getLastPaint(this.canvas2)) {
                    this.repeatCount = -(int)(Clock.getLastPaint(this.canvas2) - this.lastInputTime - this.scrollPauseMs) * 20 / 1000;
                }

                // As in scrollText, the offset is pinned at the far end and the leg timer restarts
                // when the direction flips.
                if(_leg_tw + this.repeatCount <= _maxWidth) {
                    this.repeatCount = _maxWidth - _leg_tw;
                    this.repeatFlag = -1;
                    this.lastInputTime = Clock.getLastPaint(this.canvas2);
                }
            } else {
                if(this.lastInputTime + this.scrollRestMs < Clock.getLastPaint(this.canvas2)) {
                    this.repeatCount = _maxWidth - _leg_tw
                                       + (int)(Clock.getLastPaint(this.canvas2) - this.lastInputTime - this.scrollPauseMs) * 20 / 1000;
                }

                // Returning to 0 restarts the forward leg, just as in scrollText.
                if(this.repeatCount >= 0) {
                    this.repeatCount = 0;
                    this.repeatFlag = 1;
                    this.lastInputTime = Clock.getLastPaint(this.canvas2);
                }
            }
        }

    }
}
