/*
 * Paints whichever screen the current state selects, and handles the network connection and the
 * full game reset that sits behind those screens. On each paint, drawState stamps the shared Clock
 * with the current time and derives the displayed date. It then hands off to one screen painter by
 * state index and draws the layers above it: message box, command sender, the blinking pause
 * overlay or the clock text, and finally the redraw overlay. openConnection tries two endpoints in
 * turn and leaves display null when neither answers. resetGame and restart clear the per-session
 * collections and counters, reload the default character's assets, drop the socket and go back to
 * the account form.
 */
package Game;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.BitmapFont;
import unnamed.EventListener;
import unnamed.FrameSprite;
import unnamed.ListMenu;
import unnamed.MenuItem2;
import unnamed.MessageBox;
import unnamed.SocketClient;
import unnamed.TextBox;
import unnamed.TileSet;

/**
 * Acts as event listener and command listener for the screens it draws, so the fields below hold
 * UI focus, session data and cached images that painting and input handling share.
 */
public final class GameCanvas extends MenuItem2 implements EventListener, CommandListener
{
    private Font titleFont;
    private Font labelFont;
    private Font hintFont;
    private Font hintFont2;
    private Font textFont;
    /**
     * drawState overwrites startDate and calendar in place on every paint rather than allocating
     * new ones; they hold the current time shifted by highScore minutes.
     */
    private Date startDate;
    private Calendar calendar;
    /**
     * Drives the slide-in effect in states 1 and 2, where the row shift is (20 - countdown) * 10
     * pixels, so a value of 20 means the rows are fully aligned.
     */
    private int countdown;
    /**
     * When false, states 1 and 2 draw their images whole, without the interlaced shift.
     */
    private boolean countdownActive;
    private long startTime;
    private Image backgroundImage;
    private Image gemIcon;
    /**
     * Stays null whenever openConnection could not reach either endpoint, and again after
     * resetGame, so code that sends through it must check for null.
     */
    SocketClient display;
    /**
     * First endpoint that openConnection tries; defaultAddress is the fallback, and both attempts
     * pass pageIndex as the second connect argument.
     */
    private String defaultHost;
    private String defaultAddress;
    /**
     * Passed as the second argument of every connect attempt in openConnection.
     */
    private int pageIndex;
    private String playerName;
    private String playerName2;
    /**
     * maskedPassword and maskedConfirm are the strings painted into the password and confirm
     * fields of the login and registration forms.
     */
    private String maskedPassword;
    private String maskedConfirm;
    private String playerName3;
    private String titleText;
    private String statusText3;
    private String authToken;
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
    private int gridHeight;
    private int bonusCount;
    private int capacity;
    private int cursorPos;
    private int choiceIndex;
    private String dateText;
    private String targetName;
    private int bonusAmount;
    private int bonusTimes;
    private int bonusIncome;
    private int bonus;
    private int bonusDefense;
    private int bonusSumA;
    private int bonusSumB;
    private int bonusAgility;
    private int bonusLuck;
    private Form form2;
    private MenuHost itemList;
    private boolean awaitingReply;
    private boolean allowBuyMore;
    private FrameSprite animator;
    private int animState;
    private int animPhase;
    /**
     * Zero means the body animation has not started; the first paint of state 5 stores the paint
     * time here, so frames count from that moment.
     */
    private long animStart;
    private int defaultMode;
    /**
     * Together with defaultMode, picks the body, the hair and the description text on the
     * character screen; resetGame sets it back to true.
     */
    private boolean isMale;
    private int defaultId;
    private int maxRows;
    private int cursorX;
    private int barWidth;
    private int buttonCount;
    private Vector entries3;
    private Image[] frameImages;
    private int animFrame;
    private int avatarBackId;
    private int avatarAnimCount;
    private ListMenu animation;
    TileSet layout;
    private Image pauseOverlay;
    private Image[] modeImages;
    private Image[] iconImages;
    private String statusText4;
    private int resetCounter;
    /**
     * Same lazy start as animStart, but for the banner sprite in state 8; zero means the banner
     * has not been painted yet.
     */
    private long hitStartTime;
    private FrameSprite bannerSprite;
    private Hashtable buttonsByName;
    private Hashtable pakEntries;
    private Vector banItems;
    private ItemList2 menuBuilder;
    private MenuOption checkoutButton;
    private MenuOption menuItem127;
    private MenuOption fourthButton;
    private String versionText;
    /**
     * Copy of the state index painted last; the pause-overlay check reads it to suppress the blink
     * in state 43.
     */
    private int mode;
    /**
     * Focused field on the login form (0 account, 1 password, 2 option button) and on the
     * registration form (0 to 3); the matching field is drawn focused.
     */
    private int menuIndex;
    /**
     * Which of the three choice buttons in state 5 is selected; only that button gets its
     * highlight flags set.
     */
    private int tabIndex;
    private long lastActivityTime2;
    /**
     * When true, drawState paints drawSpinner last, above every other layer; resetGame clears it
     * after switching screens.
     */
    boolean needsRedraw;
    TextBox messageBox;
    private MessageBox commandSender;
    private Vector bagItems;
    private Vector accessoryList;
    private int count2;
    private Vector fleetUnits;
    private int dialogTarget;
    private DataCodec activeMap;
    private int avatarGender;
    private int activeTab;
    /**
     * Added to the paint time as a number of minutes before the displayed date is derived, so 90
     * shifts the clock by 5,400,000 ms.
     */
    int highScore;
    private int boostCount;
    private GameTicker gameState;
    private Vector primaryList;
    private Vector allMails;
    private Vector filteredList;
    /**
     * hasPending, openedAt and pauseInterval drive the blinking pause overlay in the command bar;
     * an openedAt of zero turns it off, and pauseInterval must be nonzero while it is active
     * because the blink divides by it.
     */
    private boolean hasPending;
    private long openedAt;
    private long pauseInterval;
    /**
     * nameOptions and flagImages are both indexed by labelIndex on the login form; flagImages may
     * be null or have null slots, and then only the name text is drawn.
     */
    private String[] nameOptions;
    private Image[] flagImages;
    private int labelIndex;
    /**
     * Panel style passed to drawPanel for the header strip of every list screen.
     */
    private int background2;
    private Vector activeList;
    private Vector carriedItems;
    private Vector alertList;
    private Vector dialogPrompts;
    private Hashtable buffTable;
    private ScoreComparator buffList;
    private Vector cacheList;
    private Hashtable imageCache2;
    private final Clock canvas2;

    /**
     * Paints one frame for state.index. Every painter reads Clock.getLastPaint(canvas2), so the
     * time is stamped first and all parts of the frame share one value, keeping animations timed
     * from it consistent within the frame.
     */
    private final void drawState(Graphics graphics, ItemList state) {
        Clock.setLastPaint(canvas2, System.currentTimeMillis());
        // The clock text comes from this date: paint time plus highScore minutes converted to ms,
        // so a highScore of 30 adds 1,800,000 ms.
        startDate.setTime(Clock.getLastPaint(canvas2) + highScore * 60000L);
        calendar.setTime(startDate);
        // Stored before the dispatch so the pause-overlay test after the switch sees this frame's
        // state.
        mode = state.index;

        switch (state.index) {
        case 1: {
            // States 1 to 3 are full-screen splash screens: they reset the clip to the whole
            // screen, clear it to black and draw centred content with anchor 3, which is HCENTER |
            // VCENTER.
            graphics.setClip(0, 0, Clock.screenWidth, Clock.screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, Clock.screenWidth, Clock.screenHeight);
            if (!countdownActive) {
                graphics.drawImage(null, Clock.screenWidth / 2, Clock.screenHeight / 2, 3);
            } else {
                // Interlaced slide-in: alternate rows are shifted in opposite directions while the countdown runs.
                int[] offsets = new int[2];
                int row = 0;
                // Example: a countdown of 15 gives offsets of 50 and -50, so rows of one parity
                // sit 50 px right of centre and the others 50 px left; at 20 both offsets are 0
                // and the image is whole.
                offsets[0] = (20 - countdown) * 10;
                offsets[1] = -offsets[0];
                ((Image) null).getWidth();
                int height = ((Image) null).getHeight();
                for (; row < height; row++) {
                    int shift = offsets[(row + 1) % 2];
                    // The clip is one pixel high, so each drawImage call lets only a single row
                    // through at its own shift; repeating this for every row builds the interlaced
                    // picture.
                    graphics.setClip(0, Clock.screenHeight / 2 - height / 2 + row, Clock.screenWidth, 1);
                    graphics.drawImage(null, Clock.screenWidth / 2 - shift, Clock.screenHeight / 2 - height / 2, 17);
                }
            }
        } break;
        case 2: {
            graphics.setClip(0, 0, Clock.screenWidth, Clock.screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, Clock.screenWidth, Clock.screenHeight);
            // Two images stacked with a 10 px gap and centred as a pair: y1 is the top of the
            // first image and y2 the top of the second.
            int y1 = Clock.screenHeight / 2 - (((Image) null).getHeight() + ((Image) null).getHeight() + 10) / 2;
            int y2 = y1 + ((Image) null).getHeight() + 10;
            if (!countdownActive) {
                graphics.drawImage(null, Clock.screenWidth / 2, y1, 17);
                graphics.drawImage(null, Clock.screenWidth / 2, y2, 17);
            } else {
                int[] offsets = new int[2];
                int row = 0;
                offsets[0] = (20 - countdown) * 10;
                offsets[1] = -offsets[0];
                ((Image) null).getWidth();
                int height = ((Image) null).getHeight();
                for (; row < height; row++) {
                    // The top image uses row % 2 and the bottom one uses (row + 1) % 2, so their
                    // row parity is inverted and the two slide in opposite phase.
                    int shift = offsets[row % 2];
                    graphics.setClip(0, y1 + row, Clock.screenWidth, 1);
                    graphics.drawImage(null, Clock.screenWidth / 2 - shift, y1, 17);
                }
                ((Image) null).getWidth();
                int height2 = ((Image) null).getHeight();
                for (int row2 = 0; row2 < height2; row2++) {
                    int shift = offsets[(row2 + 1) % 2];
                    graphics.setClip(0, y2 + row2, Clock.screenWidth, 1);
                    graphics.drawImage(null, Clock.screenWidth / 2 - shift, y2, 17);
                }
            }
        } break;
        case 3: {
            graphics.setClip(0, 0, Clock.screenWidth, Clock.screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, Clock.screenWidth, Clock.screenHeight);
            graphics.drawImage(gemIcon, Clock.screenWidth / 2, Clock.screenHeight / 2, 3);
        } break;
        case 4: {
            graphics.setClip(0, 0, Clock.screenWidth, Clock.screenHeight);
            // States 4 to 6 are bordered forms; bottom is the top of the command bar, which takes
            // up the heights of tiles 2, 3 and 5.
            graphics.setColor(2499093);
            graphics.fillRect(0, 0, Clock.screenWidth, Clock.screenHeight);
            int bottom = Clock.viewHeight - layout.tileHeight(2) - layout.tileHeight(3) - layout.tileHeight(5);
            // While the popup menu is open or the message box is visible, both soft keys switch to
            // the popup labels so they act on the overlay.
            drawCommandBar(graphics, !menuBuilder.selecting && !messageBox.visible ? Strings.loginLeftKey : Strings.popupLeftKey,
                    !menuBuilder.selecting && !messageBox.visible ? Strings.defaultRightKey : Strings.popupRightKey);
            // The left and right edges run from 0 down to bottom, and the top and bottom edges
            // fill the span between them from x1 to x2.
            Widget.drawVerticalEdge(graphics, 0, 0, bottom, layout, 0);
            Widget.drawVerticalEdge(graphics, Clock.viewWidth - layout.tileWidth(1), 0, bottom, layout, 1);
            int x1 = layout.tileWidth(0);
            int x2 = Clock.viewWidth - layout.tileWidth(1);
            Widget.drawHorizontalEdge(graphics, x1, 0, x2, layout, 12);
            Widget.drawHorizontalEdge(graphics, x1, bottom - layout.tileHeight(12), x2, layout, 12);
            BitmapFont.drawString(Strings.accountLabel, Clock.viewWidth / 2, 25, 17, 1);
            // drawTextField returns the y just below the field, so each label and field is placed
            // under the previous one with a 5 px gap.
            int y = drawTextField(graphics, 25 + (1 + BitmapFont.lineHeight(1)), x1, x2, menuIndex == 0, playerName2, 110);
            y += 5;
            BitmapFont.drawString(Strings.passwordLabel, Clock.viewWidth / 2, y, 17, 1);
            y = drawTextField(graphics, y + (1 + BitmapFont.lineHeight(1)), x1, x2, menuIndex == 1, maskedPassword, 110);
            y += 5;
            BitmapFont.drawString(Strings.optionLabel, Clock.viewWidth / 2, y, 17, 1);
            int buttonY = y + (1 + BitmapFont.lineHeight(1));
            int buttonLeft = Clock.viewWidth / 2 - 23;
            int buttonRight = Clock.viewWidth / 2 + 23;
            // The option button is 46 px wide and centred by starting 23 px left of the middle;
            // its two flags are always true here.
            drawPanelFrame(graphics, buttonY, buttonLeft, 46, menuIndex == 2, true, true);
            int labelTop = buttonY + layout.tileHeight(2);
            if (flagImages != null && flagImages[labelIndex] != null) {
                // The flag and the name are centred as one group with 2 px between them: a 16 px
                // flag and a 40 px name make 58 px, so the group starts 29 px left of the button
                // centre.
                int labelX = (buttonLeft + buttonRight) / 2 - (flagImages[labelIndex].getWidth() + BitmapFont.stringWidth(0, nameOptions[labelIndex]) + 2) / 2;
                int textY = labelTop + layout.tileHeight(5) / 2 - BitmapFont.lineHeight(0) / 2;
                graphics.drawImage(flagImages[labelIndex], labelX, textY + BitmapFont.lineHeight(0) / 2, 6);
                BitmapFont.drawString(nameOptions[labelIndex], labelX + flagImages[labelIndex].getWidth() + 2, textY, 20, 0);
            } else {
                BitmapFont.drawString(nameOptions[labelIndex], (buttonLeft + buttonRight) / 2, labelTop + layout.tileHeight(5) / 2 - BitmapFont.lineHeight(0) / 2, 17, 0);
            }
            // The version text sits in the bottom-right corner, just inside the lower edge.
            BitmapFont.drawString("v" + versionText, x2 - 5, bottom - layout.tileHeight(12) - 5, 40, 1);
            // The popup menu is painted after the form so it covers it.
            if (menuBuilder.selecting) {
                drawPopupMenu(graphics, Clock.viewWidth, Clock.viewHeight - layout.tileHeight(3) - layout.tileHeight(2) - layout.tileHeight(5));
            }
        } break;
        case 5: {
            graphics.setClip(0, 0, Clock.screenWidth, Clock.screenHeight);
            graphics.setColor(2499093);
            graphics.fillRect(0, 0, Clock.screenWidth, Clock.screenHeight);
            int bottom = Clock.viewHeight - layout.tileHeight(2) - layout.tileHeight(3) - layout.tileHeight(5);
            drawCommandBar(graphics, Strings.defaultLeftKey, Strings.formRightKey);
            Widget.drawVerticalEdge(graphics, 0, 0, bottom, layout, 0);
            Widget.drawVerticalEdge(graphics, Clock.viewWidth - layout.tileWidth(1), 0, bottom, layout, 1);
            int x1 = layout.tileWidth(0);
            int x2 = Clock.viewWidth - layout.tileWidth(1);
            Widget.drawHorizontalEdge(graphics, x1, 0, x2, layout, 12);
            Widget.drawHorizontalEdge(graphics, x1, bottom - layout.tileHeight(12), x2, layout, 12);
            // Three 46 px choice buttons stack from y 15 with 5 px between them. Each label is
            // centred in a button height made of tiles 2, 3 and 5, and each button gets tabIndex
            // == n for all three flags, so only the chosen one is highlighted.
            int buttonLeft = x1 + 74;
            int buttonRight = buttonLeft + 46;
            int buttonHeight = layout.tileHeight(2) + layout.tileHeight(3) + layout.tileHeight(5);
            int next = drawPanelFrame(graphics, 15, buttonLeft, 46, tabIndex == 0, tabIndex == 0, tabIndex == 0);
            BitmapFont.drawString(Strings.firstChoiceLabel, (buttonLeft + buttonRight) / 2, 15 + buttonHeight / 2 - BitmapFont.lineHeight(0) / 2, 17, 0);
            int secondY = next + 5;
            next = drawPanelFrame(graphics, secondY, buttonLeft, 46, tabIndex == 1, tabIndex == 1, tabIndex == 1);
            BitmapFont.drawString(Strings.secondChoiceLabel, (buttonLeft + buttonRight) / 2, secondY + buttonHeight / 2 - BitmapFont.lineHeight(0) / 2, 17, 0);
            int thirdY = next + 5;
            drawPanelFrame(graphics, thirdY, buttonLeft, 46, tabIndex == 2, tabIndex == 2, tabIndex == 2);
            BitmapFont.drawString(Strings.thirdChoiceLabel, (buttonLeft + buttonRight) / 2, thirdY + buttonHeight / 2 - BitmapFont.lineHeight(0) / 2, 17, 0);
            // Panel on the left that frames the character preview.
            drawBox(graphics, 1, x1 + 5, 15, 44, 88, 5987403);
            // Restores the full-screen clip after the panel so the character and the text are not
            // cut to the panel.
            clipToScreen(graphics);
            // animStart of zero means this screen has not been painted since it was cleared, so
            // the animation starts now.
            if (animStart == 0L) {
                animStart = Clock.getLastPaint(canvas2);
            }
            // The time elapsed since animStart picks the frame, and the frame id from animator is
            // what drawLayers paints.
            int frameIndex = animator.frameIndexAt(0, Clock.getLastPaint(canvas2) - animStart, true);
            drawLayers(graphics, animator.getFrameId(0, frameIndex), x1 - 10, 100);
            // defaultMode must be at least 1 here; type 1 uses iconImages[0].
            graphics.drawImage(iconImages[defaultMode - 1], x1 + 10, 110, 20);
            int textX = x1 + (15 + iconImages[defaultMode - 1].getWidth());
            // The description wraps inside the area to the right of the mode icon, 100 px tall,
            // starting at y 110.
            BitmapFont.setClip(textX, 110, x2 - textX - 10, 100);
            String description;
            // Any defaultMode other than 1 uses the type-two texts.
            if (defaultMode == 1) {
                description = isMale ? Strings.typeOneMaleText : Strings.typeOneFemaleText;
            } else {
                description = isMale ? Strings.typeTwoMaleText : Strings.typeTwoFemaleText;
            }
            BitmapFont.drawWrapped(description, 0, 20, true);
        } break;
        case 6: {
            graphics.setClip(0, 0, Clock.screenWidth, Clock.screenHeight);
            graphics.setColor(2499093);
            graphics.fillRect(0, 0, Clock.screenWidth, Clock.screenHeight);
            int bottom = Clock.viewHeight - layout.tileHeight(2) - layout.tileHeight(3) - layout.tileHeight(5);
            drawCommandBar(graphics, Strings.defaultLeftKey, Strings.formRightKey);
            Widget.drawVerticalEdge(graphics, 0, 0, bottom, layout, 0);
            Widget.drawVerticalEdge(graphics, Clock.viewWidth - layout.tileWidth(1), 0, bottom, layout, 1);
            int x1 = layout.tileWidth(0);
            int x2 = Clock.viewWidth - layout.tileWidth(1);
            Widget.drawHorizontalEdge(graphics, x1, 0, x2, layout, 12);
            Widget.drawHorizontalEdge(graphics, x1, bottom - layout.tileHeight(12), x2, layout, 12);
            // Registration form with name, account, password and confirm fields; y += 4 followed
            // by y++ gives the same 5 px gap as the login form.
            BitmapFont.drawString(Strings.nameLabel, Clock.viewWidth / 2, 12, 17, 1);
            int y = drawTextField(graphics, 12 + (1 + BitmapFont.lineHeight(1)), x1, x2, menuIndex == 0, playerName, 110);
            y += 4;
            y++;
            BitmapFont.drawString(Strings.accountLabel, Clock.viewWidth / 2, y, 17, 1);
            y = drawTextField(graphics, y + (1 + BitmapFont.lineHeight(1)), x1, x2, menuIndex == 1, playerName2, 110);
            y += 4;
            y++;
            BitmapFont.drawString(Strings.passwordLabel, Clock.viewWidth / 2, y, 17, 1);
            y = drawTextField(graphics, y + (1 + BitmapFont.lineHeight(1)), x1, x2, menuIndex == 2, maskedPassword, 110);
            y += 4;
            y++;
            BitmapFont.drawString(Strings.confirmLabel, Clock.viewWidth / 2, y, 17, 1);
            drawTextField(graphics, y + (1 + BitmapFont.lineHeight(1)), x1, x2, menuIndex == 3, maskedConfirm, 110);
        } break;
        case 7: paintCurrentTab(graphics); break;
        case 8: {
            // The list screens share this layout: frame and soft keys, a header strip
            // canvas2.rowHeight tall with a title, then the list below the header and border tiles
            // 2, 3 and 4.
            drawScreenFrame(graphics, !menuBuilder.selecting && !messageBox.visible ? Strings.loginLeftKey : Strings.popupLeftKey,
                    !menuBuilder.selecting && !messageBox.visible ? Strings.defaultRightKey : Strings.popupRightKey, false);
            drawBox(graphics, background2, 0, 0, Clock.viewWidth, canvas2.rowHeight, 2499093);
            BitmapFont.drawString(statusText4, Clock.viewWidth / 2, canvas2.rowHeight / 2 - BitmapFont.lineHeight(0) / 2, 17, 0);
            // The banner appears only in portrait orientation and only when its sprite image is
            // loaded; its height both moves the list down and shortens it.
            int bannerHeight = Clock.screenWidth < Clock.screenHeight && bannerSprite != null && bannerSprite.getImage() != null ? bannerSprite.getTotalHeight() : 0;
            int listX = layout.tileWidth(0);
            int listY = canvas2.rowHeight + layout.tileHeight(2) + layout.tileHeight(3) + layout.tileHeight(4) + bannerHeight;
            if (Clock.screenWidth < Clock.screenHeight && bannerSprite != null && bannerSprite.getImage() != null) {
                // hitStartTime is set the first time the banner is painted, so its frames count
                // from then.
                if (hitStartTime == 0L) {
                    hitStartTime = Clock.getLastPaint(canvas2);
                }
                int bannerX = Clock.screenWidth / 2 - bannerSprite.getTotalWidth() / 2;
                int frameIndex = bannerSprite.frameIndexAt(0, Clock.getLastPaint(canvas2) - hitStartTime, true);
                int frameId = bannerSprite.getFrameId(0, frameIndex);
                bannerSprite.paintAnchored(graphics, frameId, bannerX, listY, 36);
            }
            listX++;
            // The list width leaves room for the left and right border tiles, the scroll bar tile
            // 28 and 7 px of padding.
            int listWidth = Clock.viewWidth - layout.tileWidth(0) - layout.tileWidth(1) - layout.tileWidth(28) - 7;
            // The height removes the header, twice the border tiles 2 and 3, tiles 4 and 5 and the
            // banner, which leaves the space between the header and the command bar.
            int listHeight = Clock.viewHeight - canvas2.rowHeight - (layout.tileHeight(2) << 1) - layout.tileHeight(4)
                    - (layout.tileHeight(3) << 1) - layout.tileHeight(5) - bannerHeight;
            // Each row holds two text lines plus 4 px, and the offset centres one line in the row
            // without that padding: with a 12 px line, rowHeight is 28 and the offset is 24 / 2 -
            // 6 = 6.
            int rowHeight = (BitmapFont.lineHeight(0) << 1) + 4;
            int textOffset = (rowHeight - 4) / 2 - BitmapFont.lineHeight(0) / 2;
            // The list screens all use drawIconTextPlain and differ in the sixth argument, which is 1
            // here.
            drawIconTextPlain(graphics, listX, listY, listWidth, listHeight, 1, rowHeight, textOffset);
            if (menuBuilder.selecting) {
                drawPopupMenu(graphics, Clock.viewWidth, Clock.viewHeight - layout.tileHeight(3) - layout.tileHeight(2) - layout.tileHeight(5));
            }
        } break;
        case 9: {
            drawScreenFrame(graphics, menuBuilder.selecting ? Strings.popupLeftKey : Strings.listLeftKey,
                    menuBuilder.selecting ? Strings.popupRightKey : Strings.defaultRightKey, false);
            drawBox(graphics, background2, 0, 0, Clock.viewWidth, canvas2.rowHeight, 2499093);
            // The header shows a count prefix followed by the number of entries in itemList.
            BitmapFont.drawString(new StringBuffer().append(Strings.countPrefix).append(itemList.getEntryCount()).toString(),
                    Clock.viewWidth / 2, canvas2.rowHeight / 2 - BitmapFont.lineHeight(0) / 2, 17, 0);
            int listY = canvas2.rowHeight + layout.tileHeight(2) + layout.tileHeight(3) + layout.tileHeight(4);
            int listX = layout.tileWidth(0) + 1;
            // itemList paints its own rows using the frame time. The clip is then restored and the
            // scroll bar drawn from the size and offset that itemList reports.
            itemList.paint(graphics, listX, listY, Clock.getLastPaint(canvas2));
            clipToScreen(graphics);
            drawScrollbar(graphics, listY, Clock.viewWidth - layout.tileWidth(1) - layout.tileWidth(28) - 3,
                    itemList.getViewSize(), itemList.getScrollOffset(), itemList.getViewSize(), itemList.getContentSize());
            if (menuBuilder.selecting) {
                drawPopupMenu(graphics, Clock.viewWidth, Clock.viewHeight - layout.tileHeight(3) - layout.tileHeight(2) - layout.tileHeight(5));
            }
        } break;
        case 10: paintItems(graphics); break;
        case 11: {
            // A message box of dialog type 12 forces popup labels on both soft keys, even when the
            // popup menu is closed.
            if (messageBox.visible && messageBox.anchor == 12) {
                drawScreenFrame(graphics, Strings.popupLeftKey, Strings.popupRightKey, false);
            } else {
                drawScreenFrame(graphics, menuBuilder.selecting ? Strings.popupLeftKey : Strings.defaultLeftKey,
                        menuBuilder.selecting ? Strings.popupRightKey : Strings.defaultRightKey, false);
            }
            // The number is measured first so it can be centred in the header.
            int numberWidth = measureNumber(gridHeight);
            drawBox(graphics, background2, 0, 0, Clock.viewWidth, canvas2.rowHeight, 2499093);
            drawScore(graphics, gridHeight, Clock.viewWidth / 2 - numberWidth / 2, canvas2.rowHeight / 2 - BitmapFont.lineHeight(0) / 2);
            int listY = canvas2.rowHeight + layout.tileHeight(2) + layout.tileHeight(3) + layout.tileHeight(4);
            // Same geometry as the state 8 list without a banner, using list 3, and passing -1
            // where other screens pass a computed text offset.
            drawIconTextPlain(graphics, layout.tileWidth(0) + 1, listY,
                    Clock.viewWidth - layout.tileWidth(0) - layout.tileWidth(1) - layout.tileWidth(28) - 7,
                    Clock.viewHeight - canvas2.rowHeight - (layout.tileHeight(2) << 1) - layout.tileHeight(4)
                    - (layout.tileHeight(3) << 1) - layout.tileHeight(5), 3, (BitmapFont.lineHeight(0) << 1) + 4, -1);
            if (menuBuilder.selecting) {
                drawPopupMenu(graphics, Clock.viewWidth, Clock.viewHeight - layout.tileHeight(3) - layout.tileHeight(2) - layout.tileHeight(5));
            }
        } break;
        case 12: {
            // drawFramedScreen returns the top y for the content, and the list height runs from
            // there down to the top of the command bar.
            int top = drawFramedScreen(graphics, !menuBuilder.selecting && !messageBox.visible ? Strings.defaultLeftKey : Strings.popupLeftKey,
                    !menuBuilder.selecting && !messageBox.visible ? Strings.defaultRightKey : Strings.popupRightKey, false);
            drawBox(graphics, background2, 0, 0, Clock.viewWidth, canvas2.rowHeight, 2499093);
            // activeMap must be set before this state is painted, because its name is the header
            // title.
            BitmapFont.drawString(activeMap.name, Clock.viewWidth / 2, canvas2.rowHeight / 2 - BitmapFont.lineHeight(0) / 2, 17, 0);
            drawIconTextPlain(graphics, layout.tileWidth(0) + 1, top,
                    Clock.viewWidth - layout.tileWidth(0) - layout.tileWidth(1) - layout.tileWidth(28) - 7,
                    Clock.viewHeight - layout.tileHeight(2) - layout.tileHeight(3) - layout.tileHeight(5) - top, 4,
                    (BitmapFont.lineHeight(0) << 1) + 4, -1);
            if (menuBuilder.selecting) {
                drawPopupMenu(graphics, Clock.viewWidth, Clock.viewHeight - layout.tileHeight(3) - layout.tileHeight(2) - layout.tileHeight(5));
            }
        } break;
        case 13: {
            // The left soft key always shows the popup label here; only the right one follows the
            // popup menu.
            drawScreenFrame(graphics, Strings.popupLeftKey, menuBuilder.selecting ? Strings.popupRightKey : Strings.defaultRightKey, false);
            drawBox(graphics, background2, 0, 0, Clock.viewWidth, canvas2.rowHeight, 2499093);
            int listY = canvas2.rowHeight + layout.tileHeight(2) + layout.tileHeight(3) + layout.tileHeight(4);
            int listX = layout.tileWidth(0) + 1;
            int listWidth = Clock.viewWidth - layout.tileWidth(0) - layout.tileWidth(1) - layout.tileWidth(28) - 7;
            int listHeight = Clock.viewHeight - canvas2.rowHeight - (layout.tileHeight(2) << 1) - layout.tileHeight(4)
                    - (layout.tileHeight(3) << 1) - layout.tileHeight(5);
            int rowHeight = (BitmapFont.lineHeight(0) << 1) + 4;
            int textOffset = (rowHeight - 4) / 2 - BitmapFont.lineHeight(0) / 2;
            drawIconTextPlain(graphics, listX, listY, listWidth, listHeight, 5, rowHeight, textOffset);
            if (menuBuilder.selecting) {
                drawPopupMenu(graphics, Clock.viewWidth, Clock.viewHeight - layout.tileHeight(3) - layout.tileHeight(2) - layout.tileHeight(5));
            }
        } break;
        case 14: {
            int top = drawFramedScreen(graphics, menuBuilder.selecting ? Strings.popupLeftKey : Strings.defaultLeftKey,
                    menuBuilder.selecting ? Strings.popupRightKey : Strings.defaultRightKey, false);
            drawBox(graphics, background2, 0, 0, Clock.viewWidth, canvas2.rowHeight, 2499093);
            BitmapFont.drawString(activeMap.name, Clock.viewWidth / 2, canvas2.rowHeight / 2 - BitmapFont.lineHeight(0) / 2, 17, 0);
            int listX = layout.tileWidth(0) + 1;
            int listWidth = Clock.viewWidth - layout.tileWidth(0) - layout.tileWidth(1) - layout.tileWidth(28) - 7;
            int listHeight = Clock.viewHeight - layout.tileHeight(2) - layout.tileHeight(3) - layout.tileHeight(5) - top;
            int rowHeight = (BitmapFont.lineHeight(0) << 1) + 4;
            int textOffset = (rowHeight - 4) / 2 - BitmapFont.lineHeight(0) / 2;
            drawIconTextPlain(graphics, listX, top, listWidth, listHeight, 6, rowHeight, textOffset);
            if (menuBuilder.selecting) {
                drawPopupMenu(graphics, Clock.viewWidth, Clock.viewHeight - layout.tileHeight(3) - layout.tileHeight(2) - layout.tileHeight(5));
            }
        } break;
        case 15: paintMainScreen(graphics); break;
        case 16: loadCharacterStatsScreen(graphics); break;
        case 17: {
            // State 17 holds several pages chosen by avatarGender; any value other than 1 and 3 to
            // 8 paints nothing in this branch, only the layers drawn after the switch.
            switch (avatarGender) {
            case 1:
                paintStatsPage(graphics);
                break;
            case 3: {
                drawScreenFrame(graphics, Strings.popupLeftKey, menuBuilder.selecting ? Strings.popupRightKey : Strings.defaultRightKey, false);
                drawBox(graphics, background2, 0, 0, Clock.viewWidth, canvas2.rowHeight, 2499093);
                BitmapFont.drawString(Strings.pageThreeTitle, Clock.viewWidth / 2, canvas2.rowHeight / 2 - BitmapFont.lineHeight(0) / 2, 17, 0);
                int listY = canvas2.rowHeight + layout.tileHeight(2) + layout.tileHeight(3) + layout.tileHeight(4);
                drawIconTextPlain(graphics, layout.tileWidth(0) + 1, listY,
                        Clock.viewWidth - layout.tileWidth(0) - layout.tileWidth(1) - layout.tileWidth(28) - 7,
                        Clock.viewHeight - canvas2.rowHeight - (layout.tileHeight(2) << 1) - layout.tileHeight(4)
                        - (layout.tileHeight(3) << 1) - layout.tileHeight(5), 13, (BitmapFont.lineHeight(0) << 1) + 4, -1);
                if (menuBuilder.selecting) {
                    drawPopupMenu(graphics, Clock.viewWidth, Clock.viewHeight - layout.tileHeight(3) - layout.tileHeight(2) - layout.tileHeight(5));
                }
                break;
            }
            case 4: {
                // As in state 11, a message box of dialog type 14 forces popup labels on both
                // keys.
                if (messageBox.visible && messageBox.anchor == 14) {
                    drawScreenFrame(graphics, Strings.popupLeftKey, Strings.popupRightKey, false);
                } else {
                    drawScreenFrame(graphics, Strings.popupLeftKey, menuBuilder.selecting ? Strings.popupRightKey : Strings.defaultRightKey, false);
                }
                drawBox(graphics, background2, 0, 0, Clock.viewWidth, canvas2.rowHeight, 2499093);
                BitmapFont.drawString(Strings.pageFourTitle, Clock.viewWidth / 2, canvas2.rowHeight / 2 - BitmapFont.lineHeight(0) / 2, 17, 0);
                int listY = canvas2.rowHeight + layout.tileHeight(2) + layout.tileHeight(3) + layout.tileHeight(4);
                drawIconTextPlain(graphics, layout.tileWidth(0) + 1, listY,
                        Clock.viewWidth - layout.tileWidth(0) - layout.tileWidth(1) - layout.tileWidth(28) - 7,
                        Clock.viewHeight - canvas2.rowHeight - (layout.tileHeight(2) << 1) - layout.tileHeight(4)
                        - (layout.tileHeight(3) << 1) - layout.tileHeight(5), 14, (BitmapFont.lineHeight(0) << 1) + 4, -1);
                if (menuBuilder.selecting) {
                    drawPopupMenu(graphics, Clock.viewWidth, Clock.viewHeight - layout.tileHeight(3) - layout.tileHeight(2) - layout.tileHeight(5));
                }
                break;
            }
            case 5: {
                drawScreenFrame(graphics, Strings.popupLeftKey, menuBuilder.selecting ? Strings.popupRightKey : Strings.defaultRightKey, false);
                drawBox(graphics, background2, 0, 0, Clock.viewWidth, canvas2.rowHeight, 2499093);
                BitmapFont.drawString(Strings.pageFiveTitle, Clock.viewWidth / 2, canvas2.rowHeight / 2 - BitmapFont.lineHeight(0) / 2, 17, 0);
                int listY = canvas2.rowHeight + layout.tileHeight(2) + layout.tileHeight(3) + layout.tileHeight(4);
                drawIconTextPlain(graphics, layout.tileWidth(0) + 1, listY,
                        Clock.viewWidth - layout.tileWidth(0) - layout.tileWidth(1) - layout.tileWidth(28) - 7,
                        Clock.viewHeight - canvas2.rowHeight - (layout.tileHeight(2) << 1) - layout.tileHeight(4)
                        - (layout.tileHeight(3) << 1) - layout.tileHeight(5), 26, (BitmapFont.lineHeight(0) << 1) + 4, -1);
                if (menuBuilder.selecting) {
                    drawPopupMenu(graphics, Clock.viewWidth, Clock.viewHeight - layout.tileHeight(3) - layout.tileHeight(2) - layout.tileHeight(5));
                }
                break;
            }
            case 6: {
                drawScreenFrame(graphics, Strings.popupLeftKey, menuBuilder.selecting ? Strings.popupRightKey : Strings.defaultRightKey, false);
                drawBox(graphics, background2, 0, 0, Clock.viewWidth, canvas2.rowHeight, 2499093);
                BitmapFont.drawString(Strings.pageSixTitle, Clock.viewWidth / 2, canvas2.rowHeight / 2 - BitmapFont.lineHeight(0) / 2, 17, 0);
                // Detail page: each label is drawn at the left edge, and its value on the next
                // line at the right x, one font line per row.
                int y = canvas2.rowHeight + layout.tileHeight(2) + layout.tileHeight(3) + layout.tileHeight(4);
                int left = layout.tileWidth(0) + 1;
                int right = Clock.viewWidth - layout.tileWidth(1) - 1;
                BitmapFont.drawString(new StringBuffer().append(Strings.dateLabel).append(":").toString(), left, y, 20, 0);
                y += BitmapFont.lineHeight(0);
                BitmapFont.drawString(dateText, right, y, 24, 0);
                y += BitmapFont.lineHeight(0);
                BitmapFont.drawString(new StringBuffer().append(Strings.targetLabel).append(":").toString(), left, y, 20, 0);
                y += BitmapFont.lineHeight(0);
                BitmapFont.drawString(targetName, right, y, 24, 0);
                y += BitmapFont.lineHeight(0);
                BitmapFont.drawString(new StringBuffer().append(Strings.amountLabel).append(":").toString(), left, y, 20, 0);
                // The amount line ends with the icon for defaultMode, so its start is the right
                // edge minus the text and icon widths. The amount and count come first, then the
                // icon, then the closing bracket after it.
                int amountX = right - (BitmapFont.stringWidth(0,
                        new StringBuffer().append(" ( )").append(bonusTimes).append(bonusAmount).toString())
                        + iconImages[defaultMode - 1].getWidth());
                BitmapFont.drawString(new StringBuffer().append("").append(bonusAmount).append(" (").append(bonusTimes)
                        .toString(), amountX, y, 20, 0);
                int iconX = amountX + BitmapFont.stringWidth(0,
                        new StringBuffer().append(" ( ").append(bonusAmount).append(bonusTimes).toString());
                graphics.drawImage(iconImages[defaultMode - 1], iconX, y + BitmapFont.lineHeight(0) / 2, 6);
                BitmapFont.drawString(")", iconX + iconImages[defaultMode - 1].getWidth(), y, 20, 0);
                if (menuBuilder.selecting) {
                    drawPopupMenu(graphics, Clock.viewWidth, Clock.viewHeight - layout.tileHeight(3) - layout.tileHeight(2) - layout.tileHeight(5));
                }
                break;
            }
            case 7:
                // Pages 7 and 8 both paint the same title bar.
                paintTitleBar(graphics);
                break;
            case 8:
                paintTitleBar(graphics);
                break;
            default:
                break;
            }
        } break;
        case 18: {
            drawScreenFrame(graphics, menuBuilder.selecting ? Strings.popupLeftKey : Strings.defaultLeftKey,
                    menuBuilder.selecting ? Strings.popupRightKey : Strings.defaultRightKey, false);
            drawBox(graphics, background2, 0, 0, Clock.viewWidth, canvas2.rowHeight, 2499093);
            // The header shows only the number of fleetUnits.
            BitmapFont.drawString(new StringBuffer().append("").append(fleetUnits.size()).toString(), Clock.viewWidth / 2,
                    canvas2.rowHeight / 2 - BitmapFont.lineHeight(0) / 2, 17, 0);
            int listY = canvas2.rowHeight + layout.tileHeight(2) + layout.tileHeight(3) + layout.tileHeight(4);
            // Fleet rows are three text lines plus 4 px tall, taller than the rows of the other
            // lists.
            drawIconTextPlain(graphics, layout.tileWidth(0) + 1, listY,
                    Clock.viewWidth - layout.tileWidth(0) - layout.tileWidth(1) - layout.tileWidth(28) - 7,
                    Clock.viewHeight - canvas2.rowHeight - (layout.tileHeight(2) << 1) - layout.tileHeight(4)
                    - (layout.tileHeight(3) << 1) - layout.tileHeight(5), 15, BitmapFont.lineHeight(0) * 3 + 4, -1);
            if (menuBuilder.selecting) {
                drawPopupMenu(graphics, Clock.viewWidth, Clock.viewHeight - layout.tileHeight(3) - layout.tileHeight(2) - layout.tileHeight(5));
            }
        } break;
        case 19: paintTabs(graphics); break;
        case 20: {
            drawScreenFrame(graphics, menuBuilder.selecting ? Strings.popupLeftKey : Strings.defaultLeftKey,
                    menuBuilder.selecting ? Strings.popupRightKey : Strings.defaultRightKey, false);
            drawBox(graphics, background2, 0, 0, Clock.viewWidth, canvas2.rowHeight, 2499093);
            // The header shows the bag and accessory counts, each followed by count2 in brackets.
            BitmapFont.drawString(new StringBuffer().append("").append(bagItems.size()).append("(").append(count2)
                    .append(")").append(" / ").append(accessoryList.size()).append("(").append(count2).append(")")
                    .toString(), Clock.viewWidth / 2, canvas2.rowHeight / 2 - BitmapFont.lineHeight(0) / 2, 17, 0);
            int listY = canvas2.rowHeight + layout.tileHeight(2) + layout.tileHeight(3) + layout.tileHeight(4);
            int listX = layout.tileWidth(0) + 1;
            int listWidth = Clock.viewWidth - layout.tileWidth(0) - layout.tileWidth(1) - layout.tileWidth(28) - 7;
            int listHeight = Clock.viewHeight - canvas2.rowHeight - (layout.tileHeight(2) << 1) - layout.tileHeight(4)
                    - (layout.tileHeight(3) << 1) - layout.tileHeight(5);
            int rowHeight = (BitmapFont.lineHeight(0) << 1) + 4;
            int textOffset = (rowHeight - 4) / 2 - BitmapFont.lineHeight(0) / 2;
            // A dialogTarget of 0 shows list 16; any other value shows list 17.
            drawIconTextPlain(graphics, listX, listY, listWidth, listHeight, dialogTarget == 0 ? 16 : 17, rowHeight, textOffset);
            if (menuBuilder.selecting) {
                drawPopupMenu(graphics, Clock.viewWidth, Clock.viewHeight - layout.tileHeight(3) - layout.tileHeight(2) - layout.tileHeight(5));
            }
        } break;
        case 21: drawSummary(graphics); break;
        case 22: paintMainScreen(graphics); break;
        case 23: drawListPage(graphics); break;
        case 24: drawChoicePage(graphics); break;
        case 25: drawCountPage(graphics); break;
        case 26: drawVersionPage(graphics); break;
        case 27: drawSizePage(graphics); break;
        case 28: drawScrollList(graphics); break;
        case 29: drawModePage(graphics); break;
        case 30: drawHistoryCount(graphics); break;
        case 31: drawTextPage(graphics); break;
        case 32: drawMainPanel(graphics); break;
        case 33: drawByMode(graphics); break;
        case 34: drawItemList(graphics); break;
        case 35: drawTabbedList(graphics); break;
        case 36: drawOptionRows(graphics); break;
        case 37: {
            // activeTab 2 selects the text panel; any other value selects the info panel.
            if (activeTab == 2) {
                drawTextPanel2(graphics);
            } else {
                drawInfoPanel2(graphics);
            }
        } break;
        case 38: drawBuildingPanel(graphics); break;
        case 39: paintScreen(graphics); break;
        case 41: drawItemsPanel(graphics); break;
        case 42: drawSecondaryPanel(graphics); break;
        case 43: drawModeView(graphics); break;
        case 44: drawCountPanel(graphics); break;
        case 45: drawIdPanel(graphics); break;
        case 46: drawGridPanel(graphics); break;
        case 47: drawMainPanel(graphics); break;
        case 48: paintMenu(graphics); break;
        case 49: paintDetailScreen(graphics); break;
        case 50: paintList(graphics); break;
        default: {
        } break;
        }

        // Overlays are drawn after the screen. The clip is saved before and restored after, so
        // whatever clip the box's paint leaves behind does not affect the command sender, overlay
        // and status text drawn next.
        if (messageBox.visible) {
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            // A message box that is not centred draws its lines using the frame time; a centred
            // one paints its frame and then its lines over it.
            if (!messageBox.isCentered()) {
                messageBox.paintLines(graphics, Clock.getLastPaint(canvas2));
            } else {
                messageBox.paint(graphics);
                messageBox.paintLines(graphics, Clock.getLastPaint(canvas2));
            }
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
        if (commandSender.visible) {
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            commandSender.paintLines(graphics, Clock.getLastPaint(canvas2));
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
        // The pause overlay and the time of day share one spot in the command bar, so at most one
        // of them is drawn per frame.
        boolean showStatus = true;
        // The pause overlay blinks: hidden for one interval out of every three.
        if (hasPending && mode != 43 && openedAt != 0L && Clock.getLastPaint(canvas2) > openedAt
                && (Clock.getLastPaint(canvas2) - openedAt) / pauseInterval % 3L != 0L) {
            // Example: with pauseInterval 500 and 1,200 ms since openedAt, 2 % 3 is 2, so the
            // overlay shows and the clock is hidden; at 1,600 ms, 3 % 3 is 0 and the clock shows
            // instead. The test is skipped in state 43 and before openedAt.
            showStatus = false;
            int barY = Clock.viewHeight - layout.tileHeight(2) - layout.tileHeight(3) - layout.tileHeight(5) + layout.tileHeight(2);
            graphics.drawImage(pauseOverlay, Clock.viewWidth / 2, barY + layout.tileHeight(5) / 2, 3);
        }
        // The time of day appears on every screen except the splash states 1 to 3.
        if (state.index != 1 && state.index != 2 && state.index != 3 && showStatus) {
            String timeText = formatTimeOfDay();
            int barY = Clock.viewHeight - layout.tileHeight(2) - layout.tileHeight(3) - layout.tileHeight(5) + layout.tileHeight(2);
            BitmapFont.drawString(timeText, Clock.viewWidth / 2, barY + layout.tileHeight(5) / 2 - BitmapFont.getCellHeight(1) / 2, 17, 1);
        }

        // Drawn last so it sits above the screen, the boxes and the status text.
        if (needsRedraw) {
            drawSpinner(graphics);
        }
    }

    /**
     * Creates the socket client and tries defaultHost first, then defaultAddress only when the
     * first connect returns nonzero; the && short-circuit skips the second attempt once the first
     * returns 0. If both return nonzero, or either throws, display is left null so callers can
     * tell there is no connection.
     */
    public final void openConnection() {
        this.display = new SocketClient(this);

        try {
            if (this.display.connect(this.defaultHost, this.pageIndex) != 0
                && this.display.connect(this.defaultAddress, this.pageIndex) != 0) {
                this.display = null;
            }
        } catch (Exception e) {
            this.display = null;
        }

        // Recorded even when connecting failed, so activity timing starts from this attempt.
        this.lastActivityTime2 = System.currentTimeMillis();
    }

    /**
     * Returns the game to a fresh session: it clears the per-session state, reloads the default
     * character's assets, closes the socket and moves to the account form. When fullReset is true
     * it also drops ban items, pak entries and the button lookup, and rebuilds the pak list.
     */
    private void resetGame(boolean fullReset) {
        Clock.resetInput(this.canvas2);
        try {
            // Failures from resetState are swallowed so the rest of the reset always runs.
            resetState(this.canvas2.engine.current().index, false, false);
        } catch (Exception e) {
        }
        this.gameState.stopped = true;
        this.itemList.reset(true);
        this.resetCounter = 0;
        // The defaults are assigned before the load calls below, because loadBody, loadHears and
        // loadHair receive defaultMode and isMale: a type 1 male.
        this.defaultMode = 1;
        this.defaultId = 0;
        this.awaitingReply = false;
        this.allowBuyMore = false;
        this.isMale = true;
        this.animator = null;
        this.bannerSprite = null;
        this.gameState.stopped = true;
        this.bonusIncome = 0;
        this.bonus = 0;
        this.bonusDefense = 0;
        this.bonusSumA = 0;
        this.bonusSumB = 0;
        // The session collections are emptied but remain the same objects, so any other holder of
        // these references sees them empty rather than stale.
        this.buffTable.clear();
        this.buffList.removeAllElements();
        this.primaryList.removeAllElements();
        this.allMails.removeAllElements();
        this.filteredList.removeAllElements();
        this.animation.clear();
        this.dialogPrompts.removeAllElements();
        this.activeList.removeAllElements();
        this.carriedItems.removeAllElements();
        this.alertList.removeAllElements();
        this.cacheList.removeAllElements();
        this.imageCache2.clear();
        this.hasPending = false;
        // Only a full reset drops ban items, pak entries and buttons and calls refreshPaks;
        // restart passes false and keeps them.
        if (fullReset) {
            this.banItems.removeAllElements();
            this.pakEntries.clear();
            this.buttonsByName.clear();
            this.refreshPaks();
        }

        // animator was set to null above; reloading it here after the clears restores the body
        // animation that state 5 draws.
        this.animator = this.loadBody(this.defaultMode, this.isMale);
        this.loadHears(this.isMale);
        // Called with true and with false so both sets of action counts are reloaded.
        this.loadActionCounts(true);
        this.loadActionCounts(false);
        this.loadHair(this.isMale, true);
        this.loadFlagImages();
        // The old socket is closed when one exists, and display is nulled either way, so a new
        // session has to call openConnection again.
        if (this.display != null) {
            this.display.disconnect();
        }
        this.display = null;
        // Passes 4, the index drawState paints as the account and password form.
        this.refreshScreen(4);
        // Cleared after the screen change so the redraw overlay is not painted over the new form.
        this.needsRedraw = false;
    }

    /**
     * Sets the restart message first, then runs a partial reset that keeps ban items, pak entries
     * and buttons; resetGame does not touch messageBox, so the text survives the reset.
     */
    public final void restart() {
        this.messageBox.setText(Strings.restartMessage);
        this.resetGame(false);
    }
}
