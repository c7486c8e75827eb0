/*
 * Routes each frame's key presses through a screen state machine. The screens are the two overlay
 * modes in drawMode: mode 1 is the timed screen and mode 2 is a two-field form. When no overlay is
 * open, phase2 picks one of four screens: 1 is the item list, 2 picks a group, 3 is the event list
 * and 4 is a second row list. Every screen change recomputes the clip rectangle from layout region
 * sizes, zeroes the scroll state, calls markDirty, and then asks for new content through refresh
 * or sendState, tagged by commandCode2. While menuBuilder.selecting is true, keys go to
 * handleCursorInput instead of the screen.
 */
package Game;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends unnamed.MenuItem2 implements unnamed.EventListener, CommandListener {

	private Font titleFont;
	private Font bodyFont;
	private Font hintFont;
	private Font hintFont2;
	private Font textFont;

	private Date startDate;

	private int arenaState;
	private int animFrame;
	private int altSwordX;

	private Vector entries5;
	unnamed.TileSet layout;
	private unnamed.ListMenu animation;

	/**
	 * Focused field of the drawMode 2 form; it only ever holds 0 or 1 and wraps in both
	 * directions.
	 */
	private int menuIndex;
	private int bonusTimes;
	private int bonusPercentB;
	private int bonusAmount;
	private int defaultZone;
	private int choiceIndex;
	private int bonus;

	/**
	 * contentHeight, scrollOffset and the clip fields describe the scrolling viewport;
	 * scrollOffset stays at or below 0 and, once content is taller than clipHeight, at or above
	 * clipHeight - contentHeight.
	 */
	private int contentHeight;
	private int scrollOffset;
	private int clipHeight;
	private int cursorX;
	private int clipWidth;
	private int clipX;
	private int clipY;

	private String backupText;
	private int dragDelta;

	private unnamed.RateLimiter currentUnit;

	private unnamed.ScrollList activeDialog;
	private unnamed.TextLine[] buttons;
	private String currentTitle;
	private unnamed.TextLine[] bottomRows;
	private unnamed.TextLine activeButton;
	private Vector groupList;

	private int defaultMode;
	private int pageIndex2;
	/**
	 * The stage 0 timed screen only reacts to keys while this is 1; key 16 moves it to 2.
	 */
	private volatile int phase;

	private int maxRows;
	private int scrollOffset2;
	private String playerName3;
	private String authToken;
	private String password;
	private String editedName;
	/**
	 * Code recorded before each refresh(132) or sendState(132) so the next content load knows
	 * which list was asked for, e.g. the chosen group index or 19 when leaving screen 4.
	 */
	private int commandCode2;
	/**
	 * The timed screen ends once the current time minus fromTime reaches menuTime.
	 */
	private long menuTime;
	private long fromTime;
	/**
	 * A 1-based row in the active list, where 0 means nothing is chosen yet; each move also resets
	 * lastInputTime, repeatCount and repeatFlag.
	 */
	private int selectedRow;
	private int repeatCount;
	private int repeatFlag;
	private long lastInputTime;
	private Hashtable itemNames;

	private int cursorFrame;

	private ItemList2 menuBuilder;
	private MenuOption backButton;
	private MenuOption leftCommand;
	private MenuOption cancelButton2;
	private MenuOption firstAttack;
	private MenuOption menuItem13;
	private MenuOption menuItem127;
	private MenuOption fourthButton;
	private MenuOption buttonStyle;
	private MenuOption backgroundImage2;
	private Vector eventList;
	private MenuOption checkBox;
	private MenuOption checkBoxAlt;
	private int selectedIndex;

	unnamed.MessageBox messageBox;

	private int drawStage;
	private int drawMode;
	private Vector friendList2;
	private Image background;

	private Image background3;
	/**
	 * Holds a copy of the groups so that leaving screen 3 can put them back into groupList.
	 */
	private Vector buttonList;

	private String extraLabel;
	private int countB;
	private int bonusCount2;
	private int phase2;
	private int loopCounter;
	private int lineCount;
	private int lineIndex;
	private final Clock canvas2;

	/**
	 * An overlay always wins: if drawMode is nonzero, only its branch runs and the method returns.
	 * Otherwise an open menuBuilder selection takes the keys, and only after that does phase2 pick
	 * the screen handler.
	 */
	private void processInput() {
		if (drawMode != 0) {
			switch (drawMode) {
				case 1:
					processTimeout();
					break;
				case 2:
					// The form only reads its own keys while the popup menu is closed; otherwise
					// the cursor handler gets them.
					if (!menuBuilder.selecting) {
						if (canvas2.keyHandler.isUpPressed()) {
							Clock.resetInput(canvas2);
							// The index wraps, so Up from 0 gives -1, which becomes 1, and Down
							// from 1 gives 2, which becomes 0.
							menuIndex--;
							if (menuIndex < 0) {
								menuIndex = 1;
							}
						}
						if (canvas2.keyHandler.isDownPressed()) {
							Clock.resetInput(canvas2);
							menuIndex++;
							if (menuIndex > 1) {
								menuIndex = 0;
							}
						}
						// Keys 4 and 9 both open an editor for the focused field: field 0 edits
						// authToken and field 1 edits editedName.
						if (canvas2.keyHandler.isPressed(4) || canvas2.keyHandler.isPressed(9)) {
							Clock.resetInput(canvas2);
							switch (menuIndex) {
								case 0:
									showInputForm(14, TextStrings.nameInputTitle, authToken, TextStrings.confirmLabel, TextStrings.cancelLabel, 15, false);
									break;
								case 1:
									showTextInput(11, TextStrings.codeInputTitle, editedName, TextStrings.confirmLabel, TextStrings.cancelLabel, 15);
									break;
							}
						}
						if (canvas2.keyHandler.isPressed(15)) {
							Clock.resetInput(canvas2);
							drawMode = 0; 
						}
						if (canvas2.keyHandler.isPressed(16)) {
							Clock.resetInput(canvas2);
							// The submit is refused if authToken is blank after trim, or if
							// password differs from editedName. In either case a message is shown
							// and the form stays open.
							if (authToken.trim().equals("")) {
								messageBox.setText(TextStrings.emptyNameMessage);
								return;
							}
							if (!password.equals(editedName)) {
								messageBox.setText(TextStrings.mismatchMessage);
								return;
							}

							Clock.resetInput(canvas2);
							phase2 = 1;
							drawMode = 0;
							// List layout: the clip starts past region 0 plus a 32-pixel column
							// for the numbered selector, and the height subtracts the title row
							// and the frame regions 2 (twice), 3 and 5.
							clipX = 0 + layout.getRegionWidth(0) + 2 + 32;
							clipY = 0 + canvas2.rowHeight + layout.getRegionHeight(2) + 2;
							clipWidth = Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 4 - 32;
							clipHeight = Clock.viewHeight - canvas2.rowHeight - (layout.getRegionHeight(2) << 1) - layout.getRegionHeight(3) - layout.getRegionHeight(5) - 4;
							contentHeight = 0;
							scrollOffset = 0;
							dragDelta = 0;
							// The list and title are emptied before sendState so stale rows are
							// not drawn while the new content loads; commandCode2 21 tags this
							// request.
							groupList.removeAllElements();
							currentTitle = "";
							buttons = null;
							commandCode2 = 21;
							extraLabel = authToken;
							markDirty();
							sendState(132, null);
						}
					}
					else {
						handleCursorInput();
					}
					break;
			}
			return;
		}

		if (menuBuilder.selecting) {
			handleCursorInput();
			return;
		}

		// Scrolling only happens when content is taller than the clip. With contentHeight 300,
		// clipHeight 200 and a line height of 20, Down steps the offset 0, -20, ... until it
		// clamps at -100; Up clamps back at 0.
		if (phase2 == 1) {
			if (contentHeight > clipHeight) {
				if (canvas2.keyHandler.isDownPressed()) {
					scrollOffset -= unnamed.BitmapFont.getLineHeight();
					if (contentHeight + scrollOffset < clipHeight) {
						scrollOffset = clipHeight - contentHeight;
					}
				}
				if (canvas2.keyHandler.isUpPressed()) {
					scrollOffset += unnamed.BitmapFont.getLineHeight();
					if (scrollOffset > 0) {
						scrollOffset = 0;
					}
				}
			}

			// On the list screen, key 15 takes the same path as choosing group 3 on screen 2.
			if (canvas2.keyHandler.isPressed(15)) {
				Clock.resetInput(canvas2);
				advanceStage();
				rebuildMenuView();
				animation.selectById(1);
				refreshScreen(8);
			}

			if (canvas2.keyHandler.isPressed(16)) {
				Clock.resetInput(canvas2);
				// Screen 2 opens only when at least one group is loaded, because the code below
				// reads element 0 without any other check.
				if (groupList != null && groupList.size() > 0) {
					phase2 = 2;
					clipX = 0 + layout.getRegionWidth(0) + 2;
					// Screen 2 has no selector column and a taller header, so it also subtracts
					// region 4 and a second region 3 from the height.
					clipY = 0 + canvas2.rowHeight + layout.getRegionHeight(2) + layout.getRegionHeight(3) + layout.getRegionHeight(4) + 2;
					clipWidth = Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 4;
					clipHeight = Clock.viewHeight - canvas2.rowHeight - (layout.getRegionHeight(2) << 1) - layout.getRegionHeight(4) - (layout.getRegionHeight(3) << 1) - layout.getRegionHeight(5) - 4;
					contentHeight = 0;
					scrollOffset = 0;
					dragDelta = 0;

					if (activeDialog != null) {
						activeDialog = null;
					}

					animation.clear();
					int index = 0;
					// Selector ids are negative 1-based group positions: group 0 gets id -1 and
					// label " 1 ". The -(id + 1) lookup below turns them back into positions.
					while (index < groupList.size()) {
						animation.addItem(-(index + 1), new StringBuffer().append(" ").append(index + 1).append(" ").toString());
						++index;
					}
					activeButton = null;
					EntryGroup group = (EntryGroup)groupList.elementAt(0);
					// The first group's frames are shown until the selector changes.
					bottomRows = group.frames;
				}
			}
		}
		else {
			if (phase2 == 2) {
				handleActionInput();

				if (contentHeight > clipHeight) {
					if (canvas2.keyHandler.isDownPressed()) {
						scrollOffset -= unnamed.BitmapFont.getLineHeight();
						if (contentHeight + scrollOffset < clipHeight) {
							scrollOffset = clipHeight - contentHeight;
						}
					}
					if (canvas2.keyHandler.isUpPressed()) {
						scrollOffset += unnamed.BitmapFont.getLineHeight();
						if (scrollOffset > 0) {
							scrollOffset = 0;
						}
					}
				}

				// Going back to screen 1 from here uses a 34-pixel selector column, where the
				// other paths into screen 1 use 32.
				if (canvas2.keyHandler.isPressed(15)) {
					Clock.resetInput(canvas2);
					phase2 = 1;
					clipX = 0 + layout.getRegionWidth(0) + 2 + 34;
					clipY = 0 + canvas2.rowHeight + layout.getRegionHeight(2) + 2;
					clipWidth = Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 4 - 34;
					clipHeight = Clock.viewHeight - canvas2.rowHeight - (layout.getRegionHeight(2) << 1) - layout.getRegionHeight(3) - layout.getRegionHeight(5) - 4;
					contentHeight = 0;
					scrollOffset = 0;
					dragDelta = 0;
				}

				if (canvas2.keyHandler.isPressed(16)) {
					Clock.resetInput(canvas2);
					EntryGroup group;
					// Id -3 decodes to element 2. The group's index field, not its position, picks
					// the action below.
					if ((group = (EntryGroup)groupList.elementAt(-(animation.getSelectedId() + 1))).index == 1) {
						// Group 1 opens screen 3 at full width with row 0 selected, puts
						// leftCommand and cancelButton2 in the menu, and empties eventList before
						// refresh(127) asks for new events.
						clipX = 0 + layout.getRegionWidth(0) + 2;
						clipY = 0 + canvas2.rowHeight + layout.getRegionHeight(2) + 2;
						clipWidth = Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 4;
						clipHeight = Clock.viewHeight - canvas2.rowHeight - (layout.getRegionHeight(2) << 1) - layout.getRegionHeight(3) - layout.getRegionHeight(5) - 4;
						contentHeight = 0;
						scrollOffset = 0;
						dragDelta = 0;
						selectedRow = 0;
						lastInputTime = System.currentTimeMillis();
						repeatCount = 0;
						repeatFlag = 1;
						phase2 = 3;
						menuBuilder.clear();
						menuBuilder.addItem(leftCommand);
						menuBuilder.addItem(cancelButton2);
						markDirty();
						eventList.removeAllElements();
						refresh(127);
					}
					else if (group.index == 2) {
						Clock.resetInput(canvas2);
						phase2 = 1;
						clipX = 0 + layout.getRegionWidth(0) + 2 + 32;
						clipY = 0 + canvas2.rowHeight + layout.getRegionHeight(2) + 2;
						clipWidth = Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 4 - 32;
						clipHeight = Clock.viewHeight - canvas2.rowHeight - (layout.getRegionHeight(2) << 1) - layout.getRegionHeight(3) - layout.getRegionHeight(5) - 4;
						contentHeight = 0;
						scrollOffset = 0;
						dragDelta = 0;
						groupList.removeAllElements();
						currentTitle = "";
						buttons = null;
						commandCode2 = 2;
						markDirty();
						refresh(132);
					}
					else if (group.index == 7) {
						Clock.resetInput(canvas2);
						phase2 = 1;
						clipX = 0 + layout.getRegionWidth(0) + 2 + 32;
						clipY = 0 + canvas2.rowHeight + layout.getRegionHeight(2) + 2;
						clipWidth = Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 4 - 32;
						clipHeight = Clock.viewHeight - canvas2.rowHeight - (layout.getRegionHeight(2) << 1) - layout.getRegionHeight(3) - layout.getRegionHeight(5) - 4;
						contentHeight = 0;
						scrollOffset = 0;
						dragDelta = 0;
						groupList.removeAllElements();
						currentTitle = "";
						buttons = null;
						commandCode2 = 7;
						markDirty();
						refresh(132);
					}
					else if (group.index == 3) {
						Clock.resetInput(canvas2);
						advanceStage();
						rebuildMenuView();
						animation.selectById(1);
						refreshScreen(8);
					}
					else if (group.index == 8) {
						Clock.resetInput(canvas2);
						phase2 = 1;
						clipX = 0 + layout.getRegionWidth(0) + 2 + 32;
						clipY = 0 + canvas2.rowHeight + layout.getRegionHeight(2) + 2;
						clipWidth = Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 4 - 32;
						clipHeight = Clock.viewHeight - canvas2.rowHeight - (layout.getRegionHeight(2) << 1) - layout.getRegionHeight(3) - layout.getRegionHeight(5) - 4;
						contentHeight = 0;
						scrollOffset = 0;
						dragDelta = 0;
						groupList.removeAllElements();
						buttonList.removeAllElements();
						currentTitle = "";
						buttons = null;
						commandCode2 = 8;
						markDirty();
						refresh(132);
					}
					else if (group.index == 21) {
						Clock.resetInput(canvas2);
						menuIndex = 0;
						authToken = "";
						editedName = "";
						playerName3 = "";
						drawMode = 2;
					}
					else if (group.index == 13 || group.index == 14 || group.index == 15 || group.index == 16 || group.index == 9 || group.index == 10 || group.index == 11 || group.index == 12 || group.index == 6 || group.index == 20) {
						Clock.resetInput(canvas2);
						phase2 = 1;
						clipX = 0 + layout.getRegionWidth(0) + 2 + 32;
						clipY = 0 + canvas2.rowHeight + layout.getRegionHeight(2) + 2;
						clipWidth = Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 4 - 32;
						clipHeight = Clock.viewHeight - canvas2.rowHeight - (layout.getRegionHeight(2) << 1) - layout.getRegionHeight(3) - layout.getRegionHeight(5) - 4;
						contentHeight = 0;
						scrollOffset = 0;
						dragDelta = 0;
						groupList.removeAllElements();
						currentTitle = "";
						buttons = null;
						commandCode2 = group.index;
						markDirty();
						refresh(132);
					}
					else if (group.index == 22 || group.index == 23) {
						clipX = 0 + layout.getRegionWidth(0) + 2;
						clipY = 0 + canvas2.rowHeight + layout.getRegionHeight(2) + 2;
						clipWidth = Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 4;
						clipHeight = Clock.viewHeight - canvas2.rowHeight - (layout.getRegionHeight(2) << 1) - layout.getRegionHeight(3) - layout.getRegionHeight(5) - 4;
						contentHeight = 0;
						scrollOffset = 0;
						dragDelta = 0;
						selectedRow = 0;
						lastInputTime = System.currentTimeMillis();
						repeatCount = 0;
						repeatFlag = 1;
						phase2 = 4;
						menuBuilder.clear();
						if (group.index == 22) {
							menuBuilder.addItem(firstAttack);
							menuBuilder.addItem(menuItem13);
						}
						else if (group.index == 23) {
							menuBuilder.addItem(menuItem127);
							menuBuilder.addItem(fourthButton);
						}
						markDirty();
						eventList.removeAllElements();
						refresh(198);
					}
				}
			}
			else if (phase2 == 3) {
				// Rows stay within 1..eventList.size(). Row 0 can only be left by pressing Down,
				// so with 3 events Down goes 0, 1, 2, 3 and then stops, and Up never goes below 1.
				if (canvas2.keyHandler.isUpPressed() && eventList.size() > 0 && selectedRow > 1) {
					--selectedRow;
					lastInputTime = System.currentTimeMillis();
					repeatCount = 0;
					repeatFlag = 1;
				}
				if (canvas2.keyHandler.isDownPressed() && eventList.size() > 0 && selectedRow < eventList.size()) {
					++selectedRow;
					lastInputTime = System.currentTimeMillis();
					repeatCount = 0;
					repeatFlag = 1;
				}
				if (canvas2.keyHandler.isPressed(15)) {
					Clock.resetInput(canvas2);
					phase2 = 1;
					// Leaving screen 3 restores the saved title and refills groupList from
					// buttonList instead of asking for a new list.
					currentTitle = backupText;
					if (buttonList != null && buttonList.size() > 0) {
						if (groupList == null) {
							groupList = new Vector();
						}
						else {
							groupList.removeAllElements();
						}
						for (int index = 0; index < buttonList.size(); ++index) {
							EntryGroup group = (EntryGroup)buttonList.elementAt(index);
							groupList.addElement(group);
						}
					}
					clipX = 0 + layout.getRegionWidth(0) + 2 + 32;
					clipY = 0 + canvas2.rowHeight + layout.getRegionHeight(2) + 2;
					clipWidth = Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 4 - 32;
					clipHeight = Clock.viewHeight - canvas2.rowHeight - (layout.getRegionHeight(2) << 1) - layout.getRegionHeight(3) - layout.getRegionHeight(5) - 4;
					contentHeight = 0;
					scrollOffset = 0;
					dragDelta = 0;
					menuBuilder.clear();
				}
				if (canvas2.keyHandler.isPressed(16)) {
					Clock.resetInput(canvas2);
					// Confirming needs a row, so pressing key 16 before any Down does nothing.
					if (selectedRow > 0) {
						enableInput(true);
					}
				}
			}
			else if (phase2 == 4) {
				// Row movement here follows the same 1..size rule as screen 3.
				if (canvas2.keyHandler.isUpPressed() && eventList.size() > 0 && selectedRow > 1) {
					--selectedRow;
					lastInputTime = System.currentTimeMillis();
					repeatCount = 0;
					repeatFlag = 1;
				}
				if (canvas2.keyHandler.isDownPressed() && eventList.size() > 0 && selectedRow < eventList.size()) {
					++selectedRow;
					lastInputTime = System.currentTimeMillis();
					repeatCount = 0;
					repeatFlag = 1;
				}
				if (canvas2.keyHandler.isPressed(15)) {
					Clock.resetInput(canvas2);
					phase2 = 1;
					clipX = 0 + layout.getRegionWidth(0) + 2 + 32;
					clipY = 0 + canvas2.rowHeight + layout.getRegionHeight(2) + 2;
					clipWidth = Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 4 - 32;
					clipHeight = Clock.viewHeight - canvas2.rowHeight - (layout.getRegionHeight(2) << 1) - layout.getRegionHeight(3) - layout.getRegionHeight(5) - 4;
					contentHeight = 0;
					scrollOffset = 0;
					dragDelta = 0;
					menuBuilder.clear();
					// Leaving screen 4 drops itemNames and both group lists, then asks for a fresh
					// list with code 19.
					if (itemNames != null) {
						itemNames.clear();
						itemNames = null;
					}
					groupList.removeAllElements();
					buttonList.removeAllElements();
					currentTitle = "";
					buttons = null;
					commandCode2 = 19;
					markDirty();
					refresh(132);
				}
				if (canvas2.keyHandler.isPressed(16)) {
					Clock.resetInput(canvas2);
					if (selectedRow > 0) {
						enableInput(true);
					}
				}
			}
		}
	}

	// Returns to the list screen and sends state 143 (target 1) or 147 (otherwise)
	private void resetToMenu(int target) {
		// drawMode 0 closes any overlay, and background3 and currentUnit are dropped so the next
		// timed screen starts without them.
		phase2 = 1;
		clipX = 0 + layout.getRegionWidth(0) + 2 + 32;
		clipY = 0 + canvas2.rowHeight + layout.getRegionHeight(2) + 2;
		clipWidth = Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 4 - 32;
		clipHeight = Clock.viewHeight - canvas2.rowHeight - (layout.getRegionHeight(2) << 1) - layout.getRegionHeight(3) - layout.getRegionHeight(5) - 4;
		contentHeight = 0;
		scrollOffset = 0;
		dragDelta = 0;
		groupList.removeAllElements();
		currentTitle = "";
		buttons = null;
		menuBuilder.clear();
		drawMode = 0;
		background3 = null;
		currentUnit = null;
		markDirty();
		if (target == 1) {
			sendState(143, null);
		}
		else {
			sendState(147, null);
		}
	}

	// Input handler for the timed screen; returns to the list once the time is up.
	// stage 0: choose one of three options, SELECT confirms, CANCEL asks to leave
	// other stages: pick a row from the list
	private void processTimeout() {
		long now;
		// The time check runs before any key handling, so an expired timer wins over keys pressed
		// in the same frame. For example, with fromTime 10000 and menuTime 30000, any call at
		// 40000 or later returns to the list and sends 143.
		if ((now = System.currentTimeMillis()) - fromTime >= menuTime) {
			Clock.resetInput(canvas2);
			resetToMenu(1);
			return;
		}
		if (drawStage == 0) {
			if (!menuBuilder.selecting) {
				handleActionInput();

				if (phase == 1) {
					// The cursor is held at 0..2 and does not wrap; pressing Up at 0 or Down at 2
					// has no effect.
					if (canvas2.keyHandler.isUpPressed() && cursorFrame > 0) {
						--cursorFrame;
					}
					if (canvas2.keyHandler.isDownPressed() && cursorFrame < 2) {
						++cursorFrame;
					}
					if (canvas2.keyHandler.isPressed(16)) {
						Clock.resetInput(canvas2);
						phase = 2;
						sendState(145, null);
					}
					if (canvas2.keyHandler.isPressed(15)) {
						Clock.resetInput(canvas2);
						messageBox.setText(TextStrings.exitPrompt, 18);
					}
				}
			}
			else {
				handleCursorInput();
			}
		}
		else if (!menuBuilder.selecting) {
			handleActionInput();

			// In the later stages, rows in friendList2 follow the same rule: they start at 0 and
			// stay within 1..size once moved.
			if (canvas2.keyHandler.isUpPressed() && friendList2.size() > 0 && selectedRow > 1) {
				--selectedRow;
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}
			if (canvas2.keyHandler.isDownPressed() && friendList2.size() > 0 && selectedRow < friendList2.size()) {
				++selectedRow;
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}
			// Unlike the event lists, this confirm does not check that a row was chosen.
			if (canvas2.keyHandler.isPressed(16)) {
				Clock.resetInput(canvas2);
				enableInput(true);
			}
			if (canvas2.keyHandler.isPressed(15)) {
				Clock.resetInput(canvas2);
				messageBox.setText(TextStrings.exitPrompt, 18);
			}
		}
		else {
			handleCursorInput();
		}
	}

	// Input handler for a list whose entries can be toggled on and off
	private void processSelection() {
		if (!menuBuilder.selecting) {
			// Unlike the other lists, this one wraps: with 4 entries, Up from row 1 goes to 4 and
			// Down from row 4 goes to 1.
			if (canvas2.keyHandler.isUpPressed() && entries5.size() > 0) {
				if (selectedRow > 1) {
					--selectedRow;
				}
				else {
					selectedRow = entries5.size();
				}
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}
			if (canvas2.keyHandler.isDownPressed() && entries5.size() > 0) {
				if (selectedRow < entries5.size()) {
					++selectedRow;
				}
				else {
					selectedRow = 1;
				}
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}
			// Key 15 flips the selected flag of the entry under the cursor, and locked entries are
			// never changed.
			if (canvas2.keyHandler.isPressed(15)) {
				Clock.resetInput(canvas2);
				unnamed.PakEntry entry;
				if (entries5.size() > 0 && !(entry = (unnamed.PakEntry)entries5.elementAt(selectedRow - 1)).locked) {
					entry.selected = !entry.selected;
				}
			}
			if (canvas2.keyHandler.isPressed(16)) {
				Clock.resetInput(canvas2);
				if (entries5.size() > 0) {
					unnamed.PakEntry entry2;
					// Which menu option is shown depends on the entry. A selected, unlocked entry
					// turns on backgroundImage2. An unselected, unlocked entry turns on
					// buttonStyle. A locked entry turns both off. checkBox, checkBoxAlt and
					// backButton are turned on in every case before the menu opens.
					if ((entry2 = (unnamed.PakEntry)entries5.elementAt(selectedRow - 1)).selected) {
						if (!entry2.locked) {
							buttonStyle.selected = false;
							backgroundImage2.selected = true;
						}
						else {
							buttonStyle.selected = false;
							backgroundImage2.selected = false;
						}
						checkBox.selected = true;
						checkBoxAlt.selected = true;
					}
					else {
						if (!entry2.locked) {
							buttonStyle.selected = true;
							backgroundImage2.selected = false;
						}
						else {
							buttonStyle.selected = false;
							backgroundImage2.selected = false;
						}
						checkBox.selected = true;
						checkBoxAlt.selected = true;
					}
					backButton.selected = true;
					enableInput(true);
				}
			}
		}
		else {
			handleCursorInput();
		}
	}

}
