/*
 * Paints the screens of a menu system, one method per page. Each page draws its soft-key hints
 * through drawScreenHeader or drawScreen, then a title bar as tall as canvas2.rowHeight, then a
 * body box whose edges come from the region sizes of the layout tile set, and last the pop-up item
 * list when menuBuilder.selecting is set. The methods share the fields below: selection indices,
 * scroll offset, clip rectangle, entry vectors and fonts. They only read these, except for
 * contentHeight, which drawListPage and drawScrollList write from what they have just drawn so the
 * scrollbar matches the content. The item list is painted after everything else so that it covers
 * the page.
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
import unnamed.MenuItem2;
import unnamed.ScrollList;
import unnamed.TextBox;
import unnamed.TextLayout;
import unnamed.TextLine;
import unnamed.TileSet;

/**
 * Holds page state and the drawing routines. Every draw method takes the Graphics of the current
 * paint and works out all of its positions again from DisplayCanvas.viewWidth, viewHeight and the
 * layout regions, so a change in screen size shows on the next paint.
 */
public final class GameCanvas extends MenuItem2 implements EventListener, CommandListener
{
    private ImageBuffer backItem;
    /**
     * Its selecting flag swaps the soft-key hints to confirm/cancel and makes every page overlay
     * the item list at the bottom.
     */
    private InputHandler menuBuilder;
    /**
     * Gives rowHeight, which is the height of the title bar on every page; drawScrollList also
     * passes it to DisplayCanvas.getLastPaint.
     */
    private final DisplayCanvas canvas2;
    /**
     * Its visible flag takes priority over the page's own hints; drawChoicePage also switches on
     * its anchor.
     */
    TextBox messageBox;
    /**
     * Supplies the margins of each page: region widths 0, 1 and 28 are taken from viewWidth to get
     * the body width, and region heights 2 to 5 are taken from viewHeight to get the body height.
     */
    TileSet layout;
    /**
     * Chooses the drawModePage title: 1 and 2 pick their own strings, any other value keeps
     * modeTitle.
     */
    private int actionMode;
    /**
     * In input mode 4 of drawChoicePage, 0 highlights the first input button and 1 the second.
     */
    private int menuIndex;
    private int pageIndex2;
    private boolean animationsOn;
    /**
     * Unused by the methods here.
     */
    private int scrollOffset2;
    /**
     * Range-checked by drawSummary against two bounds: 0..100 when the selected code is 1, and
     * -720..780 when it is 4.
     */
    private int difficulty;
    private int attackPower;
    private int difficultyLevel;
    /**
     * Bounded to 10..200 for the "-"/"+" hints of setting code 12.
     */
    private int bestStreak;
    /**
     * One-based row index; drawSummary reads codes[selectedRow - 1], so a value of 0 or one past
     * codes.length throws.
     */
    private int selectedRow;
    /**
     * These four fields are the viewport of drawScrollList, used for clipping its rows and sizing
     * its scrollbar; drawSummary declares locals with the same names, which leave these fields
     * untouched.
     */
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    /**
     * Total pixel height of the scrollable content as last drawn; a scrollbar is shown only when
     * it is larger than the visible height.
     */
    private int contentHeight;
    /**
     * Added to the y of the first content row in drawListPage and drawScrollList, so every row
     * moves by the same amount.
     */
    private int scrollOffset;
    private Date startDate;
    private int cursorX;
    /**
     * Images drawn as entry icons; index 3 is drawn in place of every icon of an entry whose
     * unlocked flag is false.
     */
    private Image[] frameImages2;
    /**
     * Label printed above the second input field in mode 4 of drawChoicePage.
     */
    private String labelThree;
    /**
     * Number centered under the two input fields in mode 4.
     */
    private int footerValue;
    /**
     * Number shown as the title of drawChoicePage, centered by its width from measureNumber.
     */
    private int gridHeight;
    private int maxRows;
    private int bonusPercent;
    private Vector entryList;
    private int cursorCurrent;
    /**
     * Entries for drawListPage, read at the one-based groupIndex.
     */
    private Vector entries;
    private int cursorCol;
    /**
     * Maps each one-based settings row to a setting code 0..19, which decides the left and right
     * hints in drawSummary.
     */
    private int[] codes;
    private boolean flagOne;
    private boolean flagTwo;
    private boolean flagThree;
    private boolean autoSaveOn;
    /**
     * drawSummary treats 0, 1 and 2 as the steps of a three-step setting: 0 shows only "+", 1
     * shows both hints, 2 shows only "-".
     */
    private int difficultyLevel2;
    boolean flagFive;
    /**
     * Bounded to 50..1000 for the hints of setting code 11.
     */
    private int graphicsQuality;
    private boolean flagSix;
    /**
     * boostCount, colorG and bombCount each step through 0..3; drawSummary shows " <" above 0 and
     * "> " below 3.
     */
    private int boostCount;
    private int colorG;
    private int bombCount;
    private int bonusPercentB;
    /**
     * One-based index into entries for drawListPage.
     */
    private int groupIndex;
    private Vector entries2;
    /**
     * The three version bytes are joined as signed decimals into the title of drawVersionPage, so
     * 1, 2, 3 reads "v1.2.3".
     */
    private byte majorVersion;
    private byte minorVersion;
    private byte patchVersion;
    private String versionText;
    private int baseY;
    private int baseX;
    private int baseWidth;
    private String amountText;
    private int avatarHair;
    private int avatarSkin;
    /**
     * Wrapped text drawn under the icon grid in drawListPage; its line count at the body width
     * sets how tall the text block is.
     */
    private String filterText;
    private boolean confirmed;
    private int buttonState;
    /**
     * In drawChoicePage's default state, a non-zero value adds the select hint next to back.
     */
    private int pendingSlot;
    private Vector friendList;
    private int charLevel;
    private String code;
    private String statusText3;
    /**
     * Picks the body of drawChoicePage: 4 draws the two input fields, 3 draws the list with each
     * line centered vertically, and any other value draws the plain list.
     */
    private int mailFilterMode;
    private Image[] arrowImages;
    /**
     * Source of the scroll offset, view size and content size for the version page scrollbar and
     * text.
     */
    private ScrollList activeDialog;
    private Image[] arrowIcons;
    private int background2;
    /**
     * Pre-laid-out text rows for drawScrollList; each one's height adds to the running y and to
     * contentHeight.
     */
    private TextLine[] itemRows;
    private Font titleFont;
    private Font listFont;
    private Font hintFont;
    private Font hintFont2;

    /**
     * Shows the settings page. Its hints tell which way the selected setting can still change: "-"
     * or "+" for ranged values, " <" or "> " for counters, the on/off label for toggles, and an
     * action label for commands.
     */
    private void drawSummary(final Graphics g) {
        // An open message box replaces the setting hints with confirm/cancel, but the rest of the
        // page is still drawn below it.
        if (this.messageBox.visible) {
            this.drawScreenHeader(g, Strings.confirmLabel, Strings.cancelLabel, false);
        }
        else {
            // Left hint: decrease or toggle label for the selected setting
            String leftHeader = "";
            // Each ranged case shows "-" only while the value is above its lower bound. For
            // example, difficulty 100 under code 1 gives "-" here and "" on the right, because it
            // is at the upper bound.
            switch (this.codes[this.selectedRow - 1]) {
                case 0: {
                    leftHeader = (this.flagOne ? Strings.onLabel : Strings.offLabel);
                    break;
                }
                case 1: {
                    // Code 1 allows difficulty from 0 to 100.
                    leftHeader = ((this.difficulty > 0) ? "-" : "");
                    break;
                }
                case 2: {
                    leftHeader = (this.flagTwo ? Strings.onLabel : Strings.offLabel);
                    break;
                }
                case 3: {
                    leftHeader = (this.flagThree ? Strings.onLabel : Strings.offLabel);
                    break;
                }
                case 4: {
                    // Code 4 allows the wider range -720 to 780 on the same difficulty field.
                    leftHeader = ((this.difficulty > -720) ? "-" : "");
                    break;
                }
                case 5: {
                    leftHeader = (this.autoSaveOn ? Strings.onLabel : Strings.offLabel);
                    break;
                }
                case 6: {
                    leftHeader = Strings.actionLabel;
                    break;
                }
                case 7: {
                    leftHeader = Strings.actionLabel;
                    break;
                }
                case 8: {
                    // Values 1 and 2 can still step down; 0 cannot.
                    leftHeader = ((this.difficultyLevel2 == 1 || this.difficultyLevel2 == 2) ? "-" : "");
                    break;
                }
                case 9: {
                    leftHeader = (this.flagFive ? Strings.onLabel : Strings.offLabel);
                    break;
                }
                case 10: {
                    leftHeader = Strings.alternateActionLabel;
                    break;
                }
                case 11: {
                    leftHeader = ((this.graphicsQuality > 50) ? "-" : "");
                    break;
                }
                case 12: {
                    leftHeader = ((this.bestStreak > 10) ? "-" : "");
                    break;
                }
                case 13: {
                    leftHeader = (this.flagSix ? Strings.onLabel : Strings.offLabel);
                    break;
                }
                case 14: {
                    leftHeader = Strings.actionLabel;
                    break;
                }
                case 15: {
                    // The counters use arrow marks instead of signs; at 0 the left mark is hidden.
                    leftHeader = ((this.boostCount > 0) ? " <" : "");
                    break;
                }
                case 16: {
                    leftHeader = ((this.colorG > 0) ? " <" : "");
                    break;
                }
                case 17: {
                    leftHeader = ((this.bombCount > 0) ? " <" : "");
                    break;
                }
                case 18: {
                    leftHeader = (this.animationsOn ? Strings.onLabel : Strings.offLabel);
                    break;
                }
                case 19: {
                    leftHeader = (this.confirmed ? Strings.onLabel : Strings.offLabel);
                    break;
                }
            }
            // Right hint: increase label for the selected setting
            String rightHeader = "";
            // Codes with no case here (5, 6, 7, 14, 18, 19) and any code above 19 leave the right
            // hint empty.
            switch (this.codes[this.selectedRow - 1]) {
                case 0: {
                    rightHeader = "";
                    break;
                }
                case 1: {
                    rightHeader = ((this.difficulty < 100) ? "+" : "");
                    break;
                }
                case 2: {
                    rightHeader = "";
                    break;
                }
                case 3: {
                    rightHeader = "";
                    break;
                }
                case 4: {
                    rightHeader = ((this.difficulty < 780) ? "+" : "");
                    break;
                }
                case 8: {
                    // Only the top step, 2, hides the "+" hint, so 0 and 1 can still step up.
                    rightHeader = ((this.difficultyLevel2 != 2) ? "+" : "");
                    break;
                }
                case 9: {
                    rightHeader = "";
                    break;
                }
                case 10: {
                    rightHeader = "";
                    break;
                }
                case 11: {
                    rightHeader = ((this.graphicsQuality < 1000) ? "+" : "");
                    break;
                }
                case 12: {
                    rightHeader = ((this.bestStreak < 200) ? "+" : "");
                    break;
                }
                case 13: {
                    rightHeader = "";
                    break;
                }
                case 15: {
                    // The counters stop at 3: at 3 the "> " mark is hidden.
                    rightHeader = ((this.boostCount < 3) ? "> " : "");
                    break;
                }
                case 16: {
                    rightHeader = ((this.colorG < 3) ? "> " : "");
                    break;
                }
                case 17: {
                    rightHeader = ((this.bombCount < 3) ? "> " : "");
                    break;
                }
            }
            this.drawScreenHeader(g, leftHeader, rightHeader, false);
        }
        this.drawBox(g, this.background2, 0, 0, DisplayCanvas.viewWidth, this.canvas2.rowHeight, 2499093);
        final int centerX = 0 + DisplayCanvas.viewWidth / 2;
        // Centers one font cell vertically in the title bar; a rowHeight of 30 and a cell height
        // of 12 give y = 15 - 6 = 9.
        final int y = 0 + this.canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2;
        BitmapFont.drawString(Strings.settingsTitle, centerX, y, 17, 0);
        // The body box sits inside the tile-set borders: one pixel right of region 0, below the
        // title bar and the stacked regions 2, 3 and 4.
        final int clipX = 0 + this.layout.getRegionWidth(0) + 1;
        final int clipY = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + this.layout.getRegionHeight(3) + this.layout.getRegionHeight(4);
        // The width also leaves room for region 28 and a 7-pixel gap on the right, where the other
        // pages draw their scrollbar.
        final int clipWidth = DisplayCanvas.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(28) - 7;
        // Regions 2 and 3 are subtracted twice because they frame both the top and the bottom of
        // the body.
        final int clipHeight = DisplayCanvas.viewHeight - this.canvas2.rowHeight - (this.layout.getRegionHeight(2) << 1) - this.layout.getRegionHeight(4) - (this.layout.getRegionHeight(3) << 1) - this.layout.getRegionHeight(5);
        // Draws list 18 with two text lines per row plus 4 pixels; a 12-pixel cell gives 28-pixel
        // rows.
        this.drawIconTextPlain(g, clipX, clipY, clipWidth, clipHeight, 18, (BitmapFont.getCellHeight(0) << 1) + 4, -1);
        if (this.menuBuilder.selecting) {
            // The item list is anchored at the right edge and just above the bottom border
            // regions, and it is drawn last so it covers the page.
            this.drawItemList(g, 0 + DisplayCanvas.viewWidth, 0 + DisplayCanvas.viewHeight - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(5));
        }
    }

    /**
     * Shows one entry of entries as a wrapping grid of icons followed by the wrapped filterText,
     * both shifted by scrollOffset and clipped to the body box.
     */
    private void drawListPage(final Graphics g) {
        this.drawScreenHeader(g, Strings.selectLabel, "", false);
        final int y2 = 0;
        final int x2 = 0;
        final int n = 0 + DisplayCanvas.viewWidth;
        final int rowHeight = this.canvas2.rowHeight;
        this.drawBox(g, this.background2, y2, x2, n, rowHeight, 2499093);
        BitmapFont.drawString(Strings.entryDetailTitle, 0 + DisplayCanvas.viewWidth / 2, 0 + this.canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
        // Despite its name, this is the top y of the body box.
        final int clipToWidth = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + this.layout.getRegionHeight(3) + this.layout.getRegionHeight(4);
        final int left = 0 + this.layout.getRegionWidth(0) + 2;
        final int width = DisplayCanvas.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(28) - 4;
        final int height = DisplayCanvas.viewHeight - this.canvas2.rowHeight - (this.layout.getRegionHeight(2) << 1) - this.layout.getRegionHeight(4) - (this.layout.getRegionHeight(3) << 1) - this.layout.getRegionHeight(5) - 4;
        // Two extra pixels of clip height keep the bottom edge of the last row visible; the clip
        // is reset by clipToScreen before the scrollbar.
        g.setClip(left, clipToWidth, width, height + 2);
        // groupIndex is one-based, so 0 or a value beyond entries.size() throws.
        final ConfigFlags entry = (ConfigFlags) this.entries.elementAt(this.groupIndex - 1);
        int iconX = left;
        // The 2-pixel inset matches the one in left, and scrollOffset moves the whole grid.
        int iconY = clipToWidth + 2 + this.scrollOffset;
        final int width2 = this.frameImages2[3].getWidth();
        final int height2 = this.frameImages2[3].getHeight();
        // Icons wrap to a new row when they would pass the right edge
        for (int i = 0; i < entry.values.length; ++i) {
            // After the first icon, x moves on by one icon width plus 5; if the icon would then
            // pass the right edge it wraps. With left 10, width 100 and 20-pixel icons, icons sit
            // at x 10, 35, 60 and 85, and the fifth would end at 130, past 110, so it starts a new
            // row at x 10.
            if (i != 0 && (iconX += width2 + 5) + width2 > left + width) {
                iconX = left;
                iconY += height2 + 5;
            }
            // Anchor 20 is TOP|LEFT in MIDP Graphics. A locked entry shows the image at index 3
            // for every slot, so the grid keeps its size while hiding the icons.
            g.drawImage(this.frameImages2[entry.enabled ? entry.values[i] : 3], iconX, iconY, 20);
        }
        // The text begins one icon row plus 5 pixels below the top of the last icon row.
        final int textY = iconY + (height2 + 5);
        // Taking scrollOffset back out gives the height of the icon block alone, so contentHeight
        // does not change as the page scrolls.
        final int usedHeight = textY - clipToWidth - 2 - this.scrollOffset;
        final int countLines = BitmapFont.countLines(0, this.filterText, width);
        final int cellHeight = BitmapFont.getCellHeight(0);
        final int textHeight = countLines * cellHeight;
        if (textY < height) {
            // The text clip is exactly as tall as its wrapped lines.
            BitmapFont.setClip(left, textY, width, textHeight);
            BitmapFont.drawWrapped(this.filterText, 0, 20, true, true);
        }
        // The stored height covers the icons and the text and is compared with the body height to
        // decide whether a scrollbar is needed.
        this.contentHeight = textHeight + usedHeight;
        this.clipToScreen(g);
        if (this.contentHeight > height) {
            this.drawScrollbar(g, clipToWidth, 0 + DisplayCanvas.viewWidth - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(28) - 3, this.clipHeight + 4, this.scrollOffset, this.clipHeight, this.contentHeight);
        }
        if (this.menuBuilder.selecting) {
            this.drawItemList(g, 0 + DisplayCanvas.viewWidth, 0 + DisplayCanvas.viewHeight - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(5));
        }
    }

    /**
     * Draws the choice page. The hints follow a fixed priority: message box, then item list, then
     * input mode 4, then mode 3, then the default back/select.
     */
    private void drawChoicePage(final Graphics g) {
        String leftHeader = "";
        String rightHeader = "";
        if (this.messageBox.visible) {
            // Only anchor 3 gives the message box hints; any other anchor leaves both hints empty.
            switch (this.messageBox.anchor) {
                case 3: {
                    leftHeader = Strings.confirmLabel;
                    rightHeader = Strings.cancelLabel;
                    break;
                }
            }
        }
        else if (this.menuBuilder.selecting) {
            leftHeader = Strings.confirmLabel;
            rightHeader = Strings.cancelLabel;
        }
        else if (this.mailFilterMode == 4) {
            leftHeader = Strings.selectLabel;
            rightHeader = Strings.inputRightLabel;
        }
        else if (this.mailFilterMode == 3) {
            leftHeader = Strings.confirmLabel;
            rightHeader = "";
        }
        else {
            rightHeader = Strings.backLabel;
            if (this.pendingSlot != 0) {
                leftHeader = Strings.selectLabel;
            }
        }
        this.drawScreenHeader(g, leftHeader, rightHeader, false);
        // The title is a number, so its drawn width is measured first to center it; a 40-pixel
        // number on a 240-pixel view starts at x = 100.
        final int measureNumber = this.measureNumber(this.gridHeight);
        final int y2 = 0;
        final int x2 = 0;
        final int n = 0 + DisplayCanvas.viewWidth;
        final int rowHeight = this.canvas2.rowHeight;
        this.drawBox(g, this.background2, y2, x2, n, rowHeight, 2499093);
        this.drawScore(g, this.gridHeight, 0 + DisplayCanvas.viewWidth / 2 - measureNumber / 2, 0 + this.canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2);
        final int top = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + this.layout.getRegionHeight(3) + this.layout.getRegionHeight(4);
        final int x3 = 0 + this.layout.getRegionWidth(0) + 1;
        final int width = DisplayCanvas.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(28) - 7;
        final int height = DisplayCanvas.viewHeight - this.canvas2.rowHeight - (this.layout.getRegionHeight(2) << 1) - this.layout.getRegionHeight(4) - (this.layout.getRegionHeight(3) << 1) - this.layout.getRegionHeight(5);
        final int itemHeight = (BitmapFont.getCellHeight(0) << 1) + 4;
        int textOffset = -1;
        if (this.mailFilterMode != 4) {
            if (this.mailFilterMode == 3) {
                // Mode 3 centers one text line inside the two-line row: an item height of 28 and a
                // cell of 12 give (24)/2 - 6 = 6.
                textOffset = (itemHeight - 4) / 2 - BitmapFont.getCellHeight(0) / 2;
            }
            this.drawIconTextPlain(g, x3, top, width, height, 19, itemHeight, textOffset);
        }
        else {
            // Two labelled input fields with a value below them
            int i = top + 10;
            int leftX2 = 0 + this.layout.getRegionWidth(0);
            int rightX2 = 0 + DisplayCanvas.viewWidth - this.layout.getRegionWidth(1);
            BitmapFont.drawString(Strings.inputTitle, DisplayCanvas.screenWidth / 2, i, 17, 0);
            i += BitmapFont.getCellHeight(0) + 1;
            // Each field is framed in the same way: a top row from region 2, end caps from regions
            // 13 and 14 with a region 5 fill between them, and a bottom row from region 3.
            PanelPainter.drawRow(g, leftX2, i, rightX2, this.layout, 2);
            i += this.layout.getRegionHeight(2);
            this.layout.drawFrame(g, 13, leftX2, i);
            this.layout.drawFrame(g, 14, rightX2 - this.layout.getRegionWidth(14), i);
            PanelPainter.drawRow(g, leftX2 + this.layout.getRegionWidth(13), i, rightX2 - this.layout.getRegionWidth(14), this.layout, 5);
            // The button is 110 pixels wide and centered on the view; menuIndex decides which of
            // the two buttons is highlighted.
            this.drawButton(g, 0 + DisplayCanvas.viewWidth / 2 - 55, i, 110, this.menuIndex == 0, this.code);
            i += this.layout.getRegionHeight(13);
            PanelPainter.drawRow(g, leftX2, i, rightX2, this.layout, 3);
            i += BitmapFont.getCellHeight(0);
            // The field labels and the footer number are centered on DisplayCanvas.screenWidth,
            // while the buttons are centered on viewWidth.
            BitmapFont.drawString(this.labelThree, DisplayCanvas.screenWidth / 2, i, 17, 0);
            i += BitmapFont.getCellHeight(0) + 1;
            PanelPainter.drawRow(g, leftX2, i, rightX2, this.layout, 2);
            i += this.layout.getRegionHeight(2);
            this.layout.drawFrame(g, 13, leftX2, i);
            this.layout.drawFrame(g, 14, rightX2 - this.layout.getRegionWidth(14), i);
            PanelPainter.drawRow(g, leftX2 + this.layout.getRegionWidth(13), i, rightX2 - this.layout.getRegionWidth(14), this.layout, 5);
            this.drawButton(g, 0 + DisplayCanvas.viewWidth / 2 - 55, i, 110, this.menuIndex == 1, this.amountText);
            i += this.layout.getRegionHeight(13);
            PanelPainter.drawRow(g, leftX2, i, rightX2, this.layout, 3);
            i += BitmapFont.getCellHeight(0);
            final int measureNumber2 = this.measureNumber(this.footerValue);
            this.drawScore(g, this.footerValue, DisplayCanvas.screenWidth / 2 - measureNumber2 / 2, i);
        }
        if (this.menuBuilder.selecting) {
            this.drawItemList(g, 0 + DisplayCanvas.viewWidth, 0 + DisplayCanvas.viewHeight - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(5));
        }
    }

    private void drawCountPage(final Graphics g) {
        // With no item list and no message box open, the left hint stays empty and the right one
        // offers back.
        final String leftHeader = (this.menuBuilder.selecting || this.messageBox.visible) ? Strings.confirmLabel : "";
        final String rightHeader = (this.menuBuilder.selecting || this.messageBox.visible) ? Strings.cancelLabel : Strings.backLabel;
        this.drawScreenHeader(g, leftHeader, rightHeader, false);
        final int y2 = 0;
        final int x2 = 0;
        final int n = 0 + DisplayCanvas.viewWidth;
        final int rowHeight = this.canvas2.rowHeight;
        this.drawBox(g, this.background2, y2, x2, n, rowHeight, 2499093);
        // The title shows how many elements entries2 holds.
        BitmapFont.drawString("" + this.entries2.size(), 0 + DisplayCanvas.viewWidth / 2, 0 + this.canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
        final int top = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + this.layout.getRegionHeight(3) + this.layout.getRegionHeight(4);
        final int x3 = 0 + this.layout.getRegionWidth(0) + 1;
        final int width = DisplayCanvas.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(28) - 7;
        final int height = DisplayCanvas.viewHeight - this.canvas2.rowHeight - (this.layout.getRegionHeight(2) << 1) - this.layout.getRegionHeight(4) - (this.layout.getRegionHeight(3) << 1) - this.layout.getRegionHeight(5);
        final Image icon = this.arrowIcons[1];
        int height3;
        // A missing icon counts as zero height, so the row height then comes from the font alone.
        if (icon != null) {
            height3 = icon.getHeight();
        }
        else {
            height3 = 0;
        }
        final int height2 = height3;
        // Shift binds tighter than the comparison, so the row is the larger of the icon height and
        // two font lines, plus 4: a 24-pixel icon and a 14-pixel font give max(24, 28) + 4 = 32.
        final int itemHeight = ((height2 > this.listFont.getHeight() << 1) ? height2 : (this.listFont.getHeight() << 1)) + 4;
        // The font is set before drawIconText, which is also given it to measure with.
        g.setFont(this.listFont);
        this.drawList(g, x3, top, width, height, 20, itemHeight, -1, this.listFont);
        if (this.menuBuilder.selecting) {
            this.drawItemList(g, 0 + DisplayCanvas.viewWidth, 0 + DisplayCanvas.viewHeight - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(5));
        }
    }

    private void drawVersionPage(final Graphics g) {
        // drawScreen paints the hints and returns the top y of the content area, which is used
        // below as the start of the scrollbar and the text.
        final int drawScreen = this.drawScreen(g, Strings.confirmLabel, Strings.cancelLabel, false);
        final int y2 = 0;
        final int x2 = 0;
        final int n = 0 + DisplayCanvas.viewWidth;
        final int rowHeight = this.canvas2.rowHeight;
        this.drawBox(g, this.background2, y2, x2, n, rowHeight, 2499093);
        BitmapFont.drawString("v" + this.majorVersion + "." + this.minorVersion + "." + this.patchVersion, 0 + DisplayCanvas.viewWidth / 2, 0 + this.canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
        // The visible height runs from that top down to the bottom border regions 2, 3 and 5.
        final int clipToY = 0 + DisplayCanvas.viewHeight - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(5) - drawScreen;
        this.drawScrollbar(g, drawScreen, 0 + DisplayCanvas.viewWidth - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(28) - 3, clipToY, this.activeDialog.getScrollOffset(), this.activeDialog.getViewSize(), this.activeDialog.getContentSize());
        // The text is drawn at the dialog's current scroll offset, so the scrollbar and the text
        // always show the same position.
        BitmapFont.drawWrapped(this.versionText, this.activeDialog.getScrollOffset(), 20, false);
        if (this.menuBuilder.selecting) {
            this.drawItemList(g, 0 + DisplayCanvas.viewWidth, 0 + DisplayCanvas.viewHeight - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(5));
        }
    }

    private void drawSizePage(final Graphics g) {
        final String leftHeader = this.menuBuilder.selecting ? Strings.confirmLabel : Strings.selectLabel;
        final String rightHeader = this.menuBuilder.selecting ? Strings.cancelLabel : Strings.backLabel;
        this.drawScreenHeader(g, leftHeader, rightHeader, false);
        final int y2 = 0;
        final int x2 = 0;
        final int n = 0 + DisplayCanvas.viewWidth;
        final int rowHeight = this.canvas2.rowHeight;
        this.drawBox(g, this.background2, y2, x2, n, rowHeight, 2499093);
        // The title shows how many elements friendList holds.
        BitmapFont.drawString("" + this.friendList.size(), 0 + DisplayCanvas.viewWidth / 2, 0 + this.canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
        final int top = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + this.layout.getRegionHeight(3) + this.layout.getRegionHeight(4);
        final int x3 = 0 + this.layout.getRegionWidth(0) + 1;
        final int width = DisplayCanvas.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(28) - 7;
        final int height = DisplayCanvas.viewHeight - this.canvas2.rowHeight - (this.layout.getRegionHeight(2) << 1) - this.layout.getRegionHeight(4) - (this.layout.getRegionHeight(3) << 1) - this.layout.getRegionHeight(5);
        final int height2 = this.arrowImages[0].getHeight();
        final int height3 = this.titleFont.getHeight();
        // The row height is the taller of the arrow image and a title-font line, plus 4 pixels,
        // even though the rows are drawn with listFont.
        final int max = ((height2 > height3) ? height2 : height3) + 4;
        g.setFont(this.listFont);
        this.drawList(g, x3, top, width, height, 21, max, -1, this.listFont);
        if (this.menuBuilder.selecting) {
            this.drawItemList(g, 0 + DisplayCanvas.viewWidth, 0 + DisplayCanvas.viewHeight - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(5));
        }
    }

    /**
     * Draws the itemRows list inside the stored clip rectangle, skipping rows that fall wholly
     * outside it, then adds a scrollbar when the total height is larger than the view.
     */
    private void drawScrollList(final Graphics g) {
        final String leftHeader = this.menuBuilder.selecting ? Strings.confirmLabel : Strings.selectLabel;
        final String rightHeader = this.menuBuilder.selecting ? Strings.cancelLabel : Strings.backLabel;
        this.drawScreenHeader(g, leftHeader, rightHeader, false);
        final int y2 = 0;
        final int x2 = 0;
        final int n = 0 + DisplayCanvas.viewWidth;
        final int rowHeight = this.canvas2.rowHeight;
        this.drawBox(g, this.background2, y2, x2, n, rowHeight, 2499093);
        BitmapFont.drawString(Strings.textListTitle, 0 + DisplayCanvas.viewWidth / 2, 0 + this.canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
        // With no rows, nothing is clipped or drawn and contentHeight keeps its last value.
        if (this.itemRows != null && this.itemRows.length != 0) {
            g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
            final int clipY2 = this.clipY;
            // The fixed viewport top is passed to every row so it can clip against the viewport
            // and not against its own y.
            final int topY = clipY2;
            int totalHeight = 0;
            int j = clipY2 + this.scrollOffset;
            // Only rows that overlap the visible area are drawn
            for (int i = 0; i < this.itemRows.length; ++i) {
                // A row is drawn when its bottom reaches clipY and its top is not below the
                // viewport bottom. With clipY 40, scrollOffset -50 and 30-pixel rows, row 0 spans
                // -10..20 and is skipped, and row 1 spans 20..50 and is drawn.
                if (j + this.itemRows[i].posY >= this.clipY && j <= this.clipY + this.clipHeight) {
                    TextLayout.drawPlainBlock(g, this.clipX, j, this.clipWidth, this.clipHeight, topY, this.itemRows[i], 0, DisplayCanvas.getLastPaint(this.canvas2));
                }
                // The height is added for skipped rows as well, so contentHeight is the full list
                // height.
                totalHeight += this.itemRows[i].posY;
                j += this.itemRows[i].posY;
            }
            this.contentHeight = totalHeight;
        }
        // The clip is reset first so the scrollbar, which runs 2 pixels above and below the
        // viewport, is not cut off.
        this.clipToScreen(g);
        if (this.contentHeight > this.clipHeight) {
            this.drawScrollbar(g, this.clipY - 2, 0 + DisplayCanvas.viewWidth - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(28) - 3, this.clipHeight + 4, this.scrollOffset, this.clipHeight, this.contentHeight);
        }
        if (this.menuBuilder.selecting) {
            this.drawItemList(g, 0 + DisplayCanvas.viewWidth, 0 + DisplayCanvas.viewHeight - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(5));
        }
    }

    private void drawModePage(final Graphics g) {
        final String leftHeader = (this.menuBuilder.selecting || this.messageBox.visible) ? Strings.confirmLabel : "";
        final String rightHeader = (this.menuBuilder.selecting || this.messageBox.visible) ? Strings.cancelLabel : Strings.backLabel;
        this.drawScreenHeader(g, leftHeader, rightHeader, false);
        final int y2 = 0;
        final int x2 = 0;
        final int n = 0 + DisplayCanvas.viewWidth;
        final int rowHeight = this.canvas2.rowHeight;
        this.drawBox(g, this.background2, y2, x2, n, rowHeight, 2499093);
        String s = Strings.modeTitle;
        // Any actionMode other than 1 or 2 keeps the general title.
        switch (this.actionMode) {
            case 1: {
                s = Strings.modeOneTitle;
                break;
            }
            case 2: {
                s = Strings.modeTwoTitle;
                break;
            }
        }
        BitmapFont.drawString(s, 0 + DisplayCanvas.viewWidth / 2, 0 + this.canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
        final int top = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + this.layout.getRegionHeight(3) + this.layout.getRegionHeight(4);
        final int x3 = 0 + this.layout.getRegionWidth(0) + 1;
        final int width = DisplayCanvas.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(28) - 7;
        final int height = DisplayCanvas.viewHeight - this.canvas2.rowHeight - (this.layout.getRegionHeight(2) << 1) - this.layout.getRegionHeight(4) - (this.layout.getRegionHeight(3) << 1) - this.layout.getRegionHeight(5);
        // List 22 uses two-line rows plus 4 pixels.
        this.drawIconTextPlain(g, x3, top, width, height, 22, (BitmapFont.getCellHeight(0) << 1) + 4, -1);
        if (this.menuBuilder.selecting) {
            this.drawItemList(g, 0 + DisplayCanvas.viewWidth, 0 + DisplayCanvas.viewHeight - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(5));
        }
    }

    private void drawHistoryCount(final Graphics g) {
        final String leftHeader = (this.menuBuilder.selecting || this.messageBox.visible) ? Strings.confirmLabel : Strings.selectLabel;
        // The right hint appears only while an item list or a message box is open.
        final String rightHeader = (this.menuBuilder.selecting || this.messageBox.visible) ? Strings.cancelLabel : "";
        this.drawScreenHeader(g, leftHeader, rightHeader, false);
        final int y2 = 0;
        final int x2 = 0;
        final int n = 0 + DisplayCanvas.viewWidth;
        final int rowHeight = this.canvas2.rowHeight;
        this.drawBox(g, this.background2, y2, x2, n, rowHeight, 2499093);
        // The title shows how many elements entryList holds.
        BitmapFont.drawString("" + this.entryList.size(), 0 + DisplayCanvas.viewWidth / 2, 0 + this.canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
        final int top = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + this.layout.getRegionHeight(3) + this.layout.getRegionHeight(4);
        final int x3 = 0 + this.layout.getRegionWidth(0) + 1;
        final int width = DisplayCanvas.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(28) - 7;
        final int height = DisplayCanvas.viewHeight - this.canvas2.rowHeight - (this.layout.getRegionHeight(2) << 1) - this.layout.getRegionHeight(4) - (this.layout.getRegionHeight(3) << 1) - this.layout.getRegionHeight(5);
        // This page's rows are three text lines tall plus 4 pixels, taller than the other lists.
        this.drawIconTextPlain(g, x3, top, width, height, 23, BitmapFont.getCellHeight(0) * 3 + 4, -1);
        if (this.menuBuilder.selecting) {
            this.drawItemList(g, 0 + DisplayCanvas.viewWidth, 0 + DisplayCanvas.viewHeight - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(5));
        }
    }

    private void drawTextPage(final Graphics g) {
        // The hints follow the same rule as the other list pages, but here drawScreen is used
        // because the content top depends on what it returns.
        final int drawScreen = this.drawScreen(g, (this.menuBuilder.selecting || this.messageBox.visible) ? Strings.confirmLabel : Strings.selectLabel, (this.menuBuilder.selecting || this.messageBox.visible) ? Strings.cancelLabel : Strings.backLabel, false);
        final int y2 = 0;
        final int x2 = 0;
        final int n = 0 + DisplayCanvas.viewWidth;
        final int rowHeight = this.canvas2.rowHeight;
        this.drawBox(g, this.background2, y2, x2, n, rowHeight, 2499093);
        BitmapFont.drawString(Strings.textPageTitle, 0 + DisplayCanvas.viewWidth / 2, 0 + this.canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
        final int x3 = 0 + this.layout.getRegionWidth(0) + 1;
        final int top = drawScreen;
        final int width = DisplayCanvas.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(28) - 7;
        // The list height is measured from the returned top, not from the fixed title-bar layout
        // that the other pages use.
        final int listHeight = 0 + DisplayCanvas.viewHeight - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(5) - drawScreen;
        final int cellHeight = BitmapFont.getCellHeight(0);
        // List 24 uses rows of one text line plus 4 pixels.
        this.drawIconTextPlain(g, x3, top, width, listHeight, 24, cellHeight + 4, -1);
        if (this.menuBuilder.selecting) {
            this.drawItemList(g, 0 + DisplayCanvas.viewWidth, 0 + DisplayCanvas.viewHeight - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(5));
        }
    }
}
