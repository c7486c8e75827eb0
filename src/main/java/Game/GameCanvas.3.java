/*
 * Handles input for one game tick on whichever screen is active, chosen by the screen number
 * passed to processState. Most screens work the same way: while menuBuilder.selecting is true,
 * every key goes to handleCursorInput; otherwise up and down move a cursor, key 16 opens the
 * action menu through enableInput(true), and key 15 goes back or cancels. List screens share one
 * 1-based cursor in selectedRow and record each move in lastInputTime, repeatCount and repeatFlag.
 * Screens 1 to 3 are a timed startup sequence that ends on screen 4 with every resource loaded.
 * Later screens hand over to refreshScreen, refresh, advanceStage or a worker thread.
 */
package Game;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public final class GameCanvas extends unnamed.MenuItem2 implements unnamed.EventListener, CommandListener {

	private Font titleFont;
	private Font labelFont;
	private Font hintFont;
	private Font hintFont2;
	private Font textFont;
	private Date startDate;
	private Calendar calendar;
	/**
	 * Ticks left in the current startup stage; each stage starts it at 20 and resets it to 20 on
	 * the way out.
	 */
	private int countdown;
	private boolean countdownActive;
	/**
	 * Tick counter for the active startup stage; screen 3 compares it with 80 to end its wait.
	 */
	private long startTime;
	private Image background;
	private Image backgroundImage;
	private Image backgroundImage3;
	private Image gemIcon;
	unnamed.SocketClient display;
	private int pageIndex;
	private int itemCount;
	private int balance;
	private String playerName;
	private String playerName2;
	private String password;
	private String password2;
	private int commandCode;
	private String playerName3;
	private String statusText3;
	private String password3;
	private int selectedIndex;
	private int pageIndex2;
	private int scrollOffset2;
	private int buttonState;
	private int cursorCol;
	private int baseWidth;
	private int bonusPercentB;
	private int baseY;
	private int defense;
	private int cursorPos;
	private int choiceIndex;
	private int bonusAmount;
	private int bonusTimes;
	private int bonusIncome;
	private int bonus;
	private int bonusSumA;
	private int bonusSumB;
	Form form;
	TextField nameField;
	private MenuHost itemList;
	private int extraSlots;
	/**
	 * Milliseconds without any key down after which screens 9 and 10 show the idle warning;
	 * compared with the time since lastActivityTime.
	 */
	private long idleTimeout;
	private long lastActivityTime;
	private boolean idleWarningShown;
	private boolean awaitingReply;
	private boolean allowBuyMore;
	private unnamed.FrameSprite animator;
	private unnamed.FrameSprite accessoryLayer;
	private int bonusSlots2;
	private int columnSpan2;
	private unnamed.Dialog dialog;
	private long animStart;
	private long elapsedB;
	private int bonusSlots3;
	private boolean isMale;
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
	private int currentItemIndex;
	private int barWidth;
	private int buttonCount;
	private Vector listC;
	private Vector activeSlots;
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
	private Vector chatRooms;
	private int countA;
	private int countB;
	/**
	 * Horizontal command strip on screens 9 and 10, built on screen 3 from dataBuffer and the
	 * footer height.
	 */
	private unnamed.ListMenu animation;
	unnamed.TileSet layout;
	private unnamed.TileSet dataBuffer;
	private int footerHeight;
	private int footerGap;
	private Vector entries4;
	private String inputText;
	private int chosenId;
	/**
	 * Pop-up action menu; while its selecting flag is set, most screens pass every key to
	 * handleCursorInput instead of their own handling.
	 */
	private ItemList2 menuBuilder;
	private MenuOption backButton;
	private MenuOption commandB;
	private MenuOption commandC;
	private MenuOption commandD;
	private MenuOption commandE;
	private MenuOption commandF;
	private MenuOption closeItem;
	private MenuOption menuItem14;
	private MenuOption menuItem15;
	private MenuOption acceptButton;
	private MenuOption armorItem;
	private MenuOption itemB;
	private MenuOption itemC;
	private MenuOption chestItem;
	private MenuOption backItem;
	private MenuOption extraToggleO;
	private MenuOption extraToggleT;
	private int menuIndex;
	private int tabIndex;
	private Vector eventList;
	private Vector inventoryList;
	private Vector listP;
	private Vector achievementItems;
	private Vector eventList2;
	unnamed.TextBox messageBox;
	private unnamed.MessageBox commandSender;
	/**
	 * 1-based cursor into the list of the active screen: 0 means no row, and row n is element n-1,
	 * as the lookup on screen 12 shows.
	 */
	private int selectedRow;
	private int repeatCount;
	private int repeatFlag;
	private long lastInputTime;
	private Vector cityList;
	private int cursorFrame;
	/**
	 * Volatile so that a write from one thread is visible to the tick thread, which reads it on
	 * every tick of screen 15 (1 means waiting, 2 means done).
	 */
	private volatile int phase;
	private boolean autoLogin;
	private Vector armorList;
	private Vector bagItems;
	private Vector accessoryList;
	/**
	 * Sub-screen of screen 15; each value picks which list (cities, bag, accessories, friends,
	 * armor) the cursor moves over.
	 */
	private int drawStage;
	private Vector friendList2;
	private int count0;
	private int count1;
	private int count2;
	private int limitA;
	private Vector fleetUnits;
	private int dialogTarget;
	private long lastTick;
	/**
	 * Sub-screen selector for screens 17 and 33, used as a plain number; values without a case do
	 * nothing.
	 */
	private int avatarGender;
	/**
	 * Option codes shown on screen 21; the cursor row picks which code is passed to decreaseOption
	 * or increaseOption.
	 */
	private int[] codes;
	private int graphicsQuality;
	private int bestStreak;
	private boolean confirmed;
	private int flag;
	private String[] nameOptions;
	private String[] flagNames;
	private int labelIndex;
	private int maxCount;
	private ExtendedEntry activeItem;
	private Widget currentEntry;
	private Vector commandList;
	private boolean isOnline;
	private Vector giftOptions;
	/**
	 * Kind of action in progress; it decides whether leaving a list returns to the main menu view,
	 * rebuilds the action menu or advances the stage.
	 */
	private short actionType;
	/**
	 * Owner of key state, view size and the MIDlet; every input check on every screen goes through
	 * it.
	 */
	private final Clock canvas2;

	// Per-tick input handling for the current screen state.
	private final void processState(int state){

		// State numbers without a case, such as 40, match nothing and leave the tick with no
		// effect.
		switch(state){

		case 1: {
			countdownActive = true;
			// Counts down from 20, so this stage lasts 20 ticks before moving on to screen 2.
			if (countdownActive) countdown--;

			if (countdown <= 0) {

				// The counter and flag are reset before leaving so that screen 2 starts its own
				// full 20-tick countdown.
				startTime = 0;
				countdown = 20;
				countdownActive = false;
				Clock.resetInput(canvas2);
				refreshScreen(2);
				// The splash image is dropped and gc requested before the heavier screens load,
				// since this image is not used again.
				backgroundImage3 = null;
				System.gc();

			} else {
				startTime++;
			}

			return;

		}

		case 2: {

			countdownActive = true;
			if (countdownActive) countdown--;
			if (countdown <= 0) {

				startTime = 0;
				countdown = 20;
				countdownActive = false;
				Clock.resetInput(canvas2);
				refreshScreen(3);
				// Both background images are released before screen 3 loads every remaining
				// resource.
				background = null;
				backgroundImage = null;
				System.gc();
			} else {

				startTime++;
			}

			return;
		}

		case 3: {

			// Waits 80 ticks or a key press, then loads everything for the main menu.
			if (startTime < 80 && !Clock.isKeyDown(canvas2)) {
				startTime++;
				return;
			}

			startTime = 0;
			Clock.resetInput(canvas2);
			// Order matters: texts need the flag images and labelIndex, and the region sizes read
			// below exist only after loadGuiImages has run.
			loadFlagImages();
			loadTexts(flagNames[labelIndex]);
			initItems();
			loadGuiImages();
			footerHeight = layout.getRegionHeight(4);
			// The strip is placed footerGap pixels above the footer height; dataBuffer is needed
			// only here and is released right after.
			animation = new unnamed.ListMenu(dataBuffer, 0, footerHeight - footerGap);
			dataBuffer = null;
			// The message box and command sender draw with the same tile set as the rest of the
			// layout, so they must be given it after loadGuiImages.
			messageBox.frameSet = layout;
			commandSender.frameSet = layout;
			loadQuestIcons();
			buildMainMenu();
			// The body sprite is built from the saved body mode and gender before hair and the
			// action counts are loaded for it.
			animator = loadBody(defaultMode, isMale);
			loadBarberShop();
			loadHears(isMale);
			loadActionCounts(true);
			loadActionCounts(false);
			loadHair(isMale, true);
			// Free width for the item list is the view width minus regions 0, 1 and 28 and a
			// 7-pixel margin; with a 240 view and widths 20, 20 and 10 this gives 240 - 50 - 7 =
			// 183.
			int i2 = Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 7;
			// Free height removes one row, two frames of region 2, the footer (region 4), two
			// frames of region 3 and region 5; with 320, row 16 and heights 10, 20, 8 and 12 it
			// gives 320 - 16 - 20 - 20 - 16 - 12 = 236.
			int i3 = Clock.viewHeight - canvas2.rowHeight - 2 * layout.getRegionHeight(2) - layout.getRegionHeight(4) - 2 * layout.getRegionHeight(3) - layout.getRegionHeight(5);
			itemList.setViewport(i2, i3);

			animStart = 0;
			elapsedB = 0;

			loadSettings();
			loadProfile();
			loadSmiles();

			// These two values are passed on only after settings, profile and session have loaded,
			// so the key handler gets whatever those calls left in the fields.
			canvas2.keyHandler.setGraphicsQuality(graphicsQuality);
			canvas2.keyHandler.setBestStreak(bestStreak);

			loadMailIcons();
			refreshScreen(4);
			// The gem icon is released and gc requested once the main menu is ready, just before
			// this startup step returns.
			gemIcon = null;
			System.gc();

			return;
		}


		case 4: {

			// Main menu: three rows that wrap, so up from row 0 goes to row 2 and down from row 2
			// goes to row 0.
			if (!menuBuilder.selecting) {
				if (canvas2.keyHandler.isUpPressed()) {
					Clock.resetInput(canvas2);
					menuIndex--;
					if (menuIndex < 0) menuIndex = 2;
				}
				if (canvas2.keyHandler.isDownPressed()) {
					Clock.resetInput(canvas2);
					menuIndex++;
					if (menuIndex > 2) menuIndex = 0;
				}

				// Keys 4 and 9 both confirm the current row; row 2 has no confirm action and
				// changes only with left and right.
				if (canvas2.keyHandler.isKeyPressed(4) || canvas2.keyHandler.isKeyPressed(9)) {
					Clock.resetInput(canvas2);
					switch (menuIndex) {
					case 0: {
						// A fixed label for a third command; that command is added only when
						// commandList holds more than one entry.
						String profilesLabel = "\u041f\u0440\u043e\u0444\u0438\u043b\u0438";
						// commandCode is set to 1 before the native form is shown; commands from the form
						// come back to this class, which is its CommandListener.
						commandCode = 1;
						Display display = Display.getDisplay(canvas2.midlet);
						form = new Form(TextStrings.playerName2Title);
						// A native text field of at most 15 characters with constraint 0
						// (TextField.ANY), filled with the current playerName2.
						nameField = new TextField("", playerName2, 15, 0);
						form.append(nameField);
						int size = commandList.size();
						// Command types 4, 7 and 8 are Command.OK, EXIT and ITEM; each is added
						// only if its label string exists.
						if (TextStrings.okLabel != null) form.addCommand(new Command(TextStrings.okLabel, 4, 0));
						if (TextStrings.exitLabel != null) form.addCommand(new Command(TextStrings.exitLabel, 7, 0));
						if (profilesLabel != null && size > 1) form.addCommand(new Command(profilesLabel, 8, 0));
						form.setCommandListener(this);
						// The form replaces the game canvas on the display until the user picks a
						// command.
						display.setCurrent(form);
						break;
					}

					case 1:
						showTextInput(3, TextStrings.passwordTitle, password, TextStrings.okLabel, TextStrings.exitLabel, 15);
						break;
					}
				}

				if (canvas2.keyHandler.isKeyPressed(0) || canvas2.keyHandler.isKeyPressed(8)) {
					Clock.resetInput(canvas2);
					// Keys 0 or 8 step to the previous level and keys 1 or 10 to the next, only on
					// row 2 and kept within 0 to nameOptions.length - 1.
					if (menuIndex == 2 && labelIndex > 0) selectLevel(labelIndex - 1);
				}
				if (canvas2.keyHandler.isKeyPressed(1) || canvas2.keyHandler.isKeyPressed(10)) {
					Clock.resetInput(canvas2);
					if (menuIndex == 2 && labelIndex < nameOptions.length - 1) selectLevel(labelIndex + 1);
				}
				if (canvas2.keyHandler.isKeyPressed(15)) {
					Clock.resetInput(canvas2);
					// Key 15 asks for confirmation, tagging the message with code 29 for whatever
					// handles the answer.
					messageBox.setText(TextStrings.confirmText, 29);
				}
				if (canvas2.keyHandler.isKeyPressed(16)) {
					Clock.resetInput(canvas2);
					enableInput(true);
				}

			} else { handleCursorInput(); }

			return;
		}

		// Avatar editor. Tab 0 switches body mode between 1 and 2, tab 1 switches gender, and tab
		// 2 cycles the accessory; left and right act the same on the two-valued tabs.
		case 5:

			if (canvas2.keyHandler.isUpPressed()) {
				Clock.resetInput(canvas2);
				tabIndex--;
				if (tabIndex < 0) tabIndex = 2;
			}

			if (canvas2.keyHandler.isDownPressed()) {
				Clock.resetInput(canvas2);
				tabIndex++;
				if (tabIndex > 2) tabIndex = 0;
			}

			if (canvas2.keyHandler.isLeftPressed()) {
				Clock.resetInput(canvas2);
				switch (tabIndex) {
				case 0:
					if (defaultMode == 1) defaultMode = 2; else defaultMode = 1;
					animator = loadBody(defaultMode, isMale);
				break;
				case 1:
					// A gender change resets the accessory to none and reloads hair and body,
					// since the old parts were built for the other gender.
					isMale = !isMale;
					currentItemIndex = 0;
					loadHears(isMale);
					loadHair(isMale, true);
					animator = loadBody(defaultMode, isMale);
					accessoryLayer = null;
				break;
				case 2: {
					currentItemIndex--;

					// Accessory index runs from 0 to dialog.size(), where 0 means none and k shows
					// element k-1; with 3 slots, left from 0 goes to 3 and shows element 2.
					if (currentItemIndex < 0) currentItemIndex = dialog.size();

					if (currentItemIndex > 0) {
						accessoryLayer = ((Slot) dialog.elementAt(currentItemIndex - 1)).source;
					} else {
						accessoryLayer = null;
					}
				}
				break;
				}
			}

			if (canvas2.keyHandler.isRightPressed()) {
				Clock.resetInput(canvas2);
				switch (tabIndex) {
				case 0:
					if (defaultMode == 1) defaultMode = 2; else defaultMode = 1;
					animator = loadBody(defaultMode, isMale);
				break;
				case 1:
					isMale = !isMale;
					currentItemIndex = 0;
					loadHears(isMale);
					loadHair(isMale, true);
					animator = loadBody(defaultMode, isMale);
					accessoryLayer = null;
				break;
				case 2: {
					currentItemIndex++;

					// Right past the last slot goes back to 0 (none); with 3 slots, right from 3
					// gives 0.
					if (currentItemIndex > dialog.size()) currentItemIndex = 0;

					if (currentItemIndex > 0) {
						accessoryLayer = ((Slot) dialog.elementAt(currentItemIndex - 1)).source;
					} else {
						accessoryLayer = null;
					}
				}
				break;
				}
			}

			if (canvas2.keyHandler.isKeyPressed(15)) {
				Clock.resetInput(canvas2);
				// Key 15 goes back to the main menu (screen 4) and key 16 goes on to the profile
				// form (screen 6).
				refreshScreen(4);
			}

			if (canvas2.keyHandler.isKeyPressed(16)) {
				Clock.resetInput(canvas2);
				refreshScreen(6);
			}
		return;

		// Profile form with four rows that wrap from 3 to 0 and back; confirming a row opens the
		// input for that field.
		case 6: {

			if (canvas2.keyHandler.isUpPressed()) {
				Clock.resetInput(canvas2);
				menuIndex--;
				if (menuIndex < 0) menuIndex = 3;
			}

			if (canvas2.keyHandler.isDownPressed()) {
				Clock.resetInput(canvas2);
				menuIndex++;
				if (menuIndex > 3) menuIndex = 0;
			}

			if (canvas2.keyHandler.isKeyPressed(4) || canvas2.keyHandler.isKeyPressed(9)) {
				Clock.resetInput(canvas2);
				switch (menuIndex) {
				case 0:
					showInputForm(2, TextStrings.playerNameTitle, playerName, TextStrings.okLabel, TextStrings.exitLabel, 15, false);
					break;
				case 1:
					showInputForm(1, TextStrings.playerName2Title, playerName2, TextStrings.okLabel, TextStrings.exitLabel, 15, false);
					break;
				case 2:
					showTextInput(3, TextStrings.passwordTitle, password, TextStrings.okLabel, TextStrings.exitLabel, 15);
					break;
				case 3:
					showTextInput(4, TextStrings.password2Title, statusText2, TextStrings.okLabel, TextStrings.exitLabel, 15);
					break;
				}
			}

			if (canvas2.keyHandler.isKeyPressed(15)) {
				Clock.resetInput(canvas2);
				refreshScreen(5);
			}

			if (canvas2.keyHandler.isKeyPressed(16)) {
				Clock.resetInput(canvas2);

				// Checks run in this order and stop at the first failure: passwords equal,
				// playerName not empty, playerName2 not empty.
				if (!password.equals(statusText2)) {
					messageBox.setText(TextStrings.passwordMismatchText);
					return;
				}
				if (playerName.equals("")) {
					messageBox.setText(TextStrings.emptyPlayerNameText);
					return;
				}
				if (playerName2.equals("")) {
					messageBox.setText(TextStrings.emptyPlayerName2Text);
					return;
				}

				// The profile is sent by a new thread, so this tick returns without waiting for
				// the submit to finish.
				markDirty();
				isOnline = true;
				Clock.resetInput(canvas2);
				Thread thread = new Thread(new ProfileSubmitter(this));
				thread.start();
			}

			return;
		}

		case 7:
			handleStateInput();
		return;

		case 8: {

			if (!menuBuilder.selecting) {
			handleActionInput();

			// Screens 8, 11, 12, 13, 16, 18 and 20 use the same pattern: the cursor is kept
			// between 1 and the list size, and a move is taken only when the list is not empty.
			if (canvas2.keyHandler.isUpPressed() && entries4.size() > 0 && selectedRow > 1)  {

				selectedRow--;
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}

			if (canvas2.keyHandler.isDownPressed() && entries4.size() > 0 && selectedRow < entries4.size()) {

				selectedRow++;
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}

			if (canvas2.keyHandler.isKeyPressed(15)) {

				Clock.resetInput(canvas2);
				messageBox.setText(TextStrings.confirmText, 28);
			}

			if (canvas2.keyHandler.isKeyPressed(16)) {
				Clock.resetInput(canvas2);
				enableInput(true);
			}
		} else { handleCursorInput(); }

		return;
		}

		case 9: {

		long currentTime = System.currentTimeMillis();

		// Idle check: past idleTimeout ms without a key, the warning flag is set and refresh(111)
		// runs once; the next key clears the flag, calls refresh(111) again and restarts the
		// clock.
		if (currentTime - lastActivityTime > idleTimeout && !idleWarningShown) {
			idleWarningShown = true;
			refresh(111);
		}

		if (Clock.isKeyDown(canvas2)) {
			if (idleWarningShown) {
				idleWarningShown = false;
				refresh(111);
			}
			lastActivityTime = System.currentTimeMillis();
		}

		if (!menuBuilder.selecting) {

			if (canvas2.keyHandler.isLeftPressed()) {
				Clock.resetInput(canvas2);
				animation.selectPrevious();
			}

			if (canvas2.keyHandler.isRightPressed()) {
				Clock.resetInput(canvas2);
				animation.selectNext();
			}

			if (canvas2.keyHandler.isKeyPressed(4) || canvas2.keyHandler.isKeyPressed(9)) {
				Clock.resetInput(canvas2);

				// A command runs only when commitCursor reports that the strip cursor committed;
				// the item list is then reset unless confirmed is set.
				if (animation.commitCursor()) {
					handleMenuCommand(animation.getSelectedId());
					refresh(102);
					if (!confirmed) itemList.reset(false);
				}
			}

			// Up and down scroll the item list by one title-font line height each.
			if (canvas2.keyHandler.isUpPressed()) itemList.scroll(-titleFont.getHeight());
			if (canvas2.keyHandler.isDownPressed()) itemList.scroll(titleFont.getHeight());

			if (canvas2.keyHandler.isKeyPressed(15)) {

				Clock.resetInput(canvas2);

				// A gift needs balance of at least maxCount; the input text and chosen id are
				// cleared first so the dialog opens empty.
				if (balance >= maxCount) {
					chosenId = 0;
					inputText = "";
					showImageChoice(5, TextStrings.giftInputTitle, inputText, TextStrings.okLabel, TextStrings.exitLabel, TextStrings.giftListLabel, giftOptions, 200);
				} else {
					// The text states the minimum by replacing %N% with maxCount, so a maxCount of
					// 50 gives 50 in the text.
					String text = StringUtil.replace(TextStrings.minBalanceText, "%N%", "" + maxCount);
					messageBox.setText(text);
				}
			}

			if (canvas2.keyHandler.isKeyPressed(16)) {
				Clock.resetInput(canvas2);
				enableInput(true);
			}

		} else {

			handleCursorInput();
		}

		return;
		}

		case 10: {

		long currentTime = System.currentTimeMillis();

		if (currentTime - lastActivityTime > idleTimeout && !idleWarningShown) {
			idleWarningShown = true;
			refresh(111);
		}

		if (Clock.isKeyDown(canvas2)) {
			if (idleWarningShown) {
				idleWarningShown = false;
				refresh(111);
			}
			lastActivityTime = System.currentTimeMillis();
		}

		if (!menuBuilder.selecting) {

			if (canvas2.keyHandler.isLeftPressed())
			{
				Clock.resetInput(canvas2);
				animation.selectPrevious();
			}

			if (canvas2.keyHandler.isRightPressed())
			{
				Clock.resetInput(canvas2);
				animation.selectNext();
			}

			if (canvas2.keyHandler.isKeyPressed(4) || canvas2.keyHandler.isKeyPressed(9)) {
				Clock.resetInput(canvas2);
				if (animation.commitCursor()) {
					handleMenuCommand(animation.getSelectedId());
					refresh(102);
					if (!confirmed) itemList.reset(false);
				}
			}

			if (canvas2.keyHandler.isUpPressed() && itemList.entries.size() > 0) {
				// This list wraps, unlike the clamped lists: with 4 entries, up from row 1 goes to
				// row 4 and down from row 4 goes to row 1.
				if (itemList.selected > 1) itemList.selected--; else itemList.selected = itemList.entries.size();
			}

			if (canvas2.keyHandler.isDownPressed() && itemList.entries.size() > 0) {
				if (itemList.selected < itemList.entries.size()) itemList.selected++; else itemList.selected = 1;
			}

			if (canvas2.keyHandler.isKeyPressed(15)) {
				Clock.resetInput(canvas2);
				refreshScreen(9);
			}

			if (canvas2.keyHandler.isKeyPressed(16))
			{
				Clock.resetInput(canvas2);

				if (itemList.entries.size() > 0) {
					if (itemList.entries.size() > 0 && itemList.selected > 0) {
						itemList.current = (ListEntry) itemList.entries.elementAt(itemList.selected - 1);
					}
					// An entry whose id equals itemCount gets no action menu.
					if (itemList.current.spriteId != itemCount) {
						activeItem = findItemById(itemList.current.spriteId);
						currentEntry = itemList.current;
						menuBuilder.clear();
						if (extraSlots > 0) {
							menuBuilder.addItem(commandB);
							menuBuilder.addItem(commandC);
							menuBuilder.addItem(backButton);
						}
						// The item kind picks two commands: kind 0 gets armorItem and itemB, kind
						// 1 gets itemB and itemC, and kind 2 gets armorItem and itemC.
						switch (itemList.current.anchorY) {
						case 0:
							menuBuilder.addItem(armorItem);
							menuBuilder.addItem(itemB);
						break;
						case 1:
							menuBuilder.addItem(itemB);
							menuBuilder.addItem(itemC);
						break;
						case 2:
							menuBuilder.addItem(armorItem);
							menuBuilder.addItem(itemC);
						break;
						}
						menuBuilder.addItem(backButton);
						menuBuilder.addItem(commandD);
						menuBuilder.addItem(commandE);
						menuBuilder.addItem(commandF);
						menuBuilder.addItem(closeItem);

						// The extra toggle is added only while both awaitingReply and allowBuyMore
						// hold.
						if (awaitingReply && allowBuyMore) menuBuilder.addItem(extraToggleO);

						enableInput(true);
					}
				}
			}

		} else { handleCursorInput(); }

		return;
		}

		case 11: {

			if (!menuBuilder.selecting) {
				handleActionInput();

				if (canvas2.keyHandler.isUpPressed() && eventList.size() > 0 && selectedRow > 1)  {

					selectedRow--;
					lastInputTime = System.currentTimeMillis();
					repeatCount = 0;
					repeatFlag = 1;
				}

				if (canvas2.keyHandler.isDownPressed() && eventList.size() > 0 && selectedRow < eventList.size()) {

					selectedRow++;
					lastInputTime = System.currentTimeMillis();
					repeatCount = 0;
					repeatFlag = 1;
				}

				if (canvas2.keyHandler.isKeyPressed(15)) {
					Clock.resetInput(canvas2);
					eventList.removeAllElements();

						// Leaving the event list with actionType 0 returns to the main menu view
						// with entry 1 selected; otherwise the action menu is rebuilt, and types 1
						// and 4 advance the stage instead of opening screen 8.
						if (actionType == 0) {
							rebuildMenuView();
							animation.selectById(1);
							refreshScreen(8);
						}
						else
						{
							buildActionMenu();

							if (actionType == 1 || actionType == 4) advanceStage(); else refreshScreen(8);
						}
				}

				if (canvas2.keyHandler.isKeyPressed(16)) {
					Clock.resetInput(canvas2);
					enableInput(true);
				}

			} else { handleCursorInput(); }

			return;
		}

		case 12: {

			if (!menuBuilder.selecting) {

				if (canvas2.keyHandler.isUpPressed() && activeSlots.size() > 0 && selectedRow > 1)  {

					selectedRow--;
					lastInputTime = System.currentTimeMillis();
					repeatCount = 0;
					repeatFlag = 1;
				}

				if (canvas2.keyHandler.isDownPressed() && activeSlots.size() > 0 && selectedRow < activeSlots.size()) {

					selectedRow++;
					lastInputTime = System.currentTimeMillis();
					repeatCount = 0;
					repeatFlag = 1;
				}

				if (canvas2.keyHandler.isKeyPressed(15)) {
					Clock.resetInput(canvas2);
					eventList.removeAllElements();
					rebuildMenuView();
					animation.selectById(1);
					refreshScreen(8);
				}

				if (canvas2.keyHandler.isKeyPressed(16)) {
					Clock.resetInput(canvas2);

					// The two menu entries are enabled from the selected item: menuItem14 only if
					// its tier is above 0, menuItem15 only if its value is above 0.
					if (selectedRow > 0) {
						InventoryItem inventoryItem = (InventoryItem) activeSlots.elementAt(selectedRow - 1);

						if (inventoryItem.tier > 0) menuItem14.selected = true; else menuItem14.selected = false;
						if (inventoryItem.value > 0) menuItem15.selected = true; else menuItem15.selected = false;
						enableInput(true);
					}
				}

			} else { handleCursorInput(); }

			return;
		}

		case 13:

		if (!menuBuilder.selecting) {
			handleActionInput();

			if (canvas2.keyHandler.isUpPressed() && listC.size() > 0 && selectedRow > 1)  {

				selectedRow--;
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}

			if (canvas2.keyHandler.isDownPressed() && listC.size() > 0 && selectedRow < listC.size()) {

				selectedRow++;
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}

		} else { handleCursorInput(); }

		return;

		case 14: {

		if (!menuBuilder.selecting) {

			if (canvas2.keyHandler.isUpPressed()) {
				// Chat rooms scroll a page at a time through prevPage and nextPage, not through
				// selectedRow.
				prevPage(chatRooms, true);
			}

			if (canvas2.keyHandler.isDownPressed()) {
				nextPage(chatRooms, true);
			}

			if (canvas2.keyHandler.isKeyPressed(15)) {

				Clock.resetInput(canvas2);

				// With actionType 5, leaving advances the stage; every other type returns to
				// screen 8.
				if (actionType == 0) {
					refreshScreen(8);
				} else
				if (actionType == 5) {
					advanceStage();
				}
				else {
					refreshScreen(8);
				}
			}

			if (canvas2.keyHandler.isKeyPressed(16)) {
				Clock.resetInput(canvas2);
				enableInput(true);
			}
		} else { handleCursorInput(); }

		return;
		}

		case 15: {

		// Waiting in phase 1 ends on its own after 30000 ms since lastTick: the cursor is hidden
		// with -1, the phase goes to 2 and refresh(92) runs.
		if (phase == 1 && (System.currentTimeMillis() - lastTick > 30000)) {

			cursorFrame = -1;
			phase = 2;
			refresh(92);
		}

		switch (drawStage) {

		case 0: {
		if (!menuBuilder.selecting) {
			handleActionInput();

			// Manual choice is allowed only in phase 1 without autoLogin; the cursor stays within
			// 0 to 2 and does not wrap.
			if (!autoLogin && phase == 1) {

				if (canvas2.keyHandler.isUpPressed())
				{
					if (cursorFrame > 0) cursorFrame--;
				}

				if (canvas2.keyHandler.isDownPressed())
				{
					if (cursorFrame < 2) cursorFrame++;
				}

				if (canvas2.keyHandler.isKeyPressed(16)) {
					Clock.resetInput(canvas2);
					phase = 2;
					refresh(92);
				}
			}
		} else { handleCursorInput(); }
		} break;

		case 1: {

		if (!menuBuilder.selecting) {

			handleActionInput();

			if (canvas2.keyHandler.isUpPressed() && cityList.size() > 0 && selectedRow > 1)  {

				selectedRow--;
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}

			if (canvas2.keyHandler.isDownPressed() && cityList.size() > 0 && selectedRow < cityList.size()) {

				selectedRow++;
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}

			if (canvas2.keyHandler.isKeyPressed(16)) {
				Clock.resetInput(canvas2);
				enableInput(true);
			}
		} else { handleCursorInput(); }

		} break;

		case 3: {

		if (!menuBuilder.selecting) {

			handleActionInput();

			if (canvas2.keyHandler.isUpPressed() && bagItems.size() > 0 && selectedRow > 1)  {

				selectedRow--;
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}

			if (canvas2.keyHandler.isDownPressed() && bagItems.size() > 0 && selectedRow < bagItems.size())
			{

				selectedRow++;
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}

			if (canvas2.keyHandler.isKeyPressed(16)) {
				Clock.resetInput(canvas2);
				enableInput(true);
			}

		} else { handleCursorInput(); }

		} break;

		case 4: {

		if (!menuBuilder.selecting) {

			handleActionInput();

			if (canvas2.keyHandler.isUpPressed() && accessoryList.size() > 0 && selectedRow > 1)  {

				selectedRow--;
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}

			if (canvas2.keyHandler.isDownPressed() && accessoryList.size() > 0 && selectedRow < accessoryList.size()) {

				selectedRow++;
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}

			if (canvas2.keyHandler.isKeyPressed(16)) {
				Clock.resetInput(canvas2);
				enableInput(true);
			}

		} else { handleCursorInput(); }

		} break;

		case 5: {

		if (!menuBuilder.selecting) {
			handleActionInput();

			if (canvas2.keyHandler.isUpPressed() && friendList2.size() > 0 && selectedRow > 1)  {

				selectedRow--;
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}

			if (canvas2.keyHandler.isDownPressed() && friendList2.size() > 0 && selectedRow < friendList2.size()) {

				selectedRow++;
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}

			if (canvas2.keyHandler.isKeyPressed(16)) {
				Clock.resetInput(canvas2);
				enableInput(true);
			}

		} else { handleCursorInput(); }
		} break;

		case 6: {

		if (!menuBuilder.selecting) {
			handleActionInput();

			if (canvas2.keyHandler.isUpPressed() && armorList.size() > 0 && selectedRow > 1)  {

				selectedRow--;
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}

			if (canvas2.keyHandler.isDownPressed() && armorList.size() > 0 && selectedRow < armorList.size()) {

				selectedRow++;
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}

			if (canvas2.keyHandler.isKeyPressed(16)) {
				Clock.resetInput(canvas2);
				enableInput(true);
			}
		} else { handleCursorInput(); }
		} break;

		case 7:
			handleStateInput();
		break;

		}

		return;
		}

		case 16: {

		if (!menuBuilder.selecting) {
			handleActionInput();

			if (canvas2.keyHandler.isUpPressed() && eventList2.size() > 0 && selectedRow > 1)  {

				selectedRow--;
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}

			if (canvas2.keyHandler.isDownPressed() && eventList2.size() > 0 && selectedRow < eventList2.size()) {

				selectedRow++;
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}

			if (canvas2.keyHandler.isKeyPressed(16)) {
				Clock.resetInput(canvas2);
				enableInput(true);
			}
		} else { handleCursorInput(); }

		return;
		}

		case 17: {

		// Each value picks the sub-screen; values 7 and 8 share one handler.
		switch (avatarGender) {

		case 1: {
		if (!menuBuilder.selecting) {
			handleActionInput();

			if (canvas2.keyHandler.isKeyPressed(16)) {
				Clock.resetInput(canvas2);
				enableInput(true);
			}
		} else { handleCursorInput(); }
		} break;

		case 3: {
		if (!menuBuilder.selecting) {
			handleActionInput();

			if (canvas2.keyHandler.isUpPressed()) {
				prevPage(inventoryList, true);
			}

			if (canvas2.keyHandler.isDownPressed()) {
				nextPage(inventoryList, true);
			}

			if (canvas2.keyHandler.isKeyPressed(16)) {
				Clock.resetInput(canvas2);

				// Accept and back are enabled only when the inventory list has entries, so an
				// empty list offers neither.
				if (inventoryList.size() > 0) {
					acceptButton.selected = true;
					backButton.selected = true;
				}
				else
				{
					acceptButton.selected = false;
					backButton.selected = false;
				}

				enableInput(true);
			}
		} else { handleCursorInput(); }
		} break;

		case 4: {
		if (!menuBuilder.selecting) {
			handleActionInput();

			if (canvas2.keyHandler.isUpPressed()) {
				prevPage(listP, true);
			}

			if (canvas2.keyHandler.isDownPressed()) {
				nextPage(listP, true);
			}

			if (canvas2.keyHandler.isKeyPressed(16)) {
				Clock.resetInput(canvas2);

				// The three entries are enabled only when listP has entries.
				if (listP.size() > 0) {
					backItem.selected = true;
					chestItem.selected = true;
					backButton.selected = true;
				} else {
					backItem.selected = false;
					chestItem.selected = false;
					backButton.selected = false;
				}

				enableInput(true);
			}
		} else { handleCursorInput(); }
		} break;

		case 5: {
		if (!menuBuilder.selecting) {
			handleActionInput();

			if (canvas2.keyHandler.isUpPressed()) {
				prevPage(achievementItems, true);
			}

			if (canvas2.keyHandler.isDownPressed()) {
				nextPage(achievementItems, true);
			}

			if (canvas2.keyHandler.isKeyPressed(16)) {
				Clock.resetInput(canvas2);
				enableInput(true);
			}
		} else { handleCursorInput(); }
		} break;

		case 6: {
		if (!menuBuilder.selecting) {
			handleActionInput();

			if (canvas2.keyHandler.isKeyPressed(16)) {
				Clock.resetInput(canvas2);
				enableInput(true);
			}
		} else { handleCursorInput(); }
		} break;

		case 7:
			updateNavigation();
		break;

		case 8:
			updateNavigation();
		break;
		}

		return;
		}

		case 18:

		if (!menuBuilder.selecting) {
			handleActionInput();

			if (canvas2.keyHandler.isUpPressed() && fleetUnits.size() > 0 && selectedRow > 1)  {

				selectedRow--;
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}

			if (canvas2.keyHandler.isDownPressed() && fleetUnits.size() > 0 && selectedRow < fleetUnits.size()) {

				selectedRow++;
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}

			if (canvas2.keyHandler.isKeyPressed(16)) {
				Clock.resetInput(canvas2);
				enableInput(true);
			}

			if (canvas2.keyHandler.isKeyPressed(15)) {
				Clock.resetInput(canvas2);

				// actionType 0 returns to the main menu view; otherwise the action menu is
				// rebuilt. Type 7 also advances the stage, and screen 8 opens in every case.
				if (actionType == 0) {
					rebuildMenuView();
					animation.selectById(1);
				} else {
					buildActionMenu();
				}

				if (actionType == 7) advanceStage();

				refreshScreen(8);

			}

		} else { handleCursorInput(); }

		return;

		// Three counters on wrapping tabs. count0 stays between balance - limitA and balance
		// (never below 1), count1 between balance and balance + limitA, and count2 between 1 and
		// 5.
		case 19:

			if (!menuBuilder.selecting) {
				if (canvas2.keyHandler.isUpPressed()) {
					Clock.resetInput(canvas2);
					tabIndex--;
					if (tabIndex < 0) tabIndex = 2;
				}
				if (canvas2.keyHandler.isDownPressed()) {
					Clock.resetInput(canvas2);
					tabIndex++;
					if (tabIndex > 2) tabIndex = 0;
				}
				if (canvas2.keyHandler.isLeftPressed()) {
					Clock.resetInput(canvas2);
					switch (tabIndex) {
					case 0:
						// count0 goes down only while balance - count0 < limitA; with balance 10
						// and limitA 5 it can drop from 6 to 5, then stops because 10 - 5 = 5.
						if (count0 > 1 && balance - count0 < limitA) count0--;
						break;
					case 1:
						if (count1 > balance) count1--;
						break;
					case 2:
						if (count2 > 1) count2--;
						break;
					}
				}
				if (canvas2.keyHandler.isRightPressed()) {
					Clock.resetInput(canvas2);
					switch (tabIndex) {
					case 0:
						if (count0 < balance) count0++;
						break;
					case 1:
						// count1 goes up only while count1 - balance < limitA; with balance 10 and
						// limitA 5 it stops at 15.
						if (count1 - balance < limitA) count1++;
						break;
					case 2:
						// While an action of type 1 to 7 is in progress (any nonzero value up to
						// 7), count2 is locked and a message is shown instead.
						if (actionType != 0 && actionType <= 7) {
							messageBox.setText(TextStrings.countLockedText);
						} else {
							if (count2 < 5) count2++;
						}
						break;
					}
				}

				if (canvas2.keyHandler.isKeyPressed(16)) {
					Clock.resetInput(canvas2);
					// Key 16 marks the data as changed before refresh(80), so the new counts are
					// taken as an edit.
					markDirty();
					refresh(80);
				}

				if (canvas2.keyHandler.isKeyPressed(15)) {
					Clock.resetInput(canvas2);
					refreshScreen(18);
				}

			} else { handleCursorInput(); }

		return;

		case 20: {

		if (!menuBuilder.selecting) {
			handleActionInput();

			Vector vector;
			// The list the cursor moves over depends on dialogTarget: 0 means bag items, anything
			// else means accessories.
			if (canvas2.keyHandler.isUpPressed() && (vector = dialogTarget == 0 ? bagItems : accessoryList).size() > 0 && selectedRow > 1) {

				selectedRow--;
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}

			Vector vector1;
			if (canvas2.keyHandler.isDownPressed() && (vector1 = dialogTarget == 0 ? bagItems : accessoryList).size() > 0 && selectedRow < vector1.size()) {

				selectedRow++;
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}

			if (canvas2.keyHandler.isKeyPressed(15)) {
				Clock.resetInput(canvas2);
				// Leaving runs refresh(87) and clears eventList, then returns in the same way as
				// screen 18.
				refresh(87);
				eventList.removeAllElements();

				if (actionType == 0) {
					rebuildMenuView();
					animation.selectById(1);
				} else {
					buildActionMenu();
				}

				if (actionType == 7) advanceStage();

				refreshScreen(8);
			}
		} else { handleCursorInput(); }

		return;
		}

		case 21:

		if (!menuBuilder.selecting) {
			handleActionInput();

			if (canvas2.keyHandler.isUpPressed() && codes.length > 0 && selectedRow > 1)  {

				selectedRow--;
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}

			if (canvas2.keyHandler.isDownPressed() && codes.length > 0 && selectedRow < codes.length) {

				selectedRow++;
				lastInputTime = System.currentTimeMillis();
				repeatCount = 0;
				repeatFlag = 1;
			}

			if (canvas2.keyHandler.isKeyPressed(15)) {
				Clock.resetInput(canvas2);
				// The code under the cursor (row n uses codes[n-1]) is decreased with key 15 and
				// increased with key 16.
				decreaseOption(codes[selectedRow - 1]);
			}

			if (canvas2.keyHandler.isKeyPressed(16)) {
				Clock.resetInput(canvas2);
				increaseOption(codes[selectedRow - 1]);
			}

		} else { handleCursorInput(); }

		return;

		// Screen 22 takes no input.
		case 22:
			return;

		case 23:
			updateScroll();
		return;

		case 24:
			updateState();
		return;

		case 25:
			updateTabbedList();
		return;

		case 26:
			updateSystemMenu();
		return;

		case 27:
			updateShopList();
		return;

		case 28:
			updateScrollBar();
		return;

		case 29:
			updateQuestList();
		return;

		case 30:
			updateFriendList();
		return;

		case 31:
			updateOrderList();
		return;

		case 32:
			updateConfirm();
		return;

		case 33: {
			// Sub-screen values without a case, such as 2, update nothing.
			switch (avatarGender) {
				case 1: updateResult(); break;
				case 3: updateInventory(); break;
				case 4: updateParty(); break;
				case 5: updateSkills(); break;
				case 6: updateHelp(); break;
			}

		return;
		}

		case 34:
			updateScrollOnly();
		return;

		case 35:
			updateState2();
		return;

		case 36:
			handleOptionMenu();
		return;

		case 37:
			handleScrollList();
		return;

		case 38:
			handleSimpleMenu();
		return;

		case 39:
			processInput();
		return;

		case 41:
			processSelection();
		return;

		case 42:
			handleCheckList();
		return;

		case 43:
			handleScrollMode();
		return;

		case 44:
			handleItemBrowse();
		return;

		case 45:
			handleHistoryBrowse();
		return;

		case 46:
			handleFilterBrowse();
		return;

		// Screen 47 reuses the handler of screen 32.
		case 47:
			updateConfirm();
		return;

		case 48:
			handleDetailSelect();
		return;

		case 49:
			handleSideButtons();
		return;

		case 50:
			handleDetailInput();
		// break ends the switch just as return would, since nothing follows it in the method.
		break;
		}
	}
}
