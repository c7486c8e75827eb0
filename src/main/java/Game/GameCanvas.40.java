/*
 * Draws the screens of a game canvas that extends MenuItem2: a character panel with an animated
 * avatar sprite, gold, host number and enemy HP bar; several text panels; a detail panel with
 * date, target and bonus; a scrollable item list; and a four-phase list view. drawByMode picks a
 * panel from avatarGender, and drawTabbedList picks its layout from phase2. Every panel first
 * draws the screen frame and soft-key labels, then a title bar canvas2.rowHeight tall across the
 * top, then content placed from the region sizes of the layout tile set, and finally the popup
 * menu while menuBuilder.selecting is set. The list views share the clip rectangle, scrollOffset
 * and contentHeight. Each draw recomputes contentHeight, which then decides whether a scrollbar
 * appears.
 */
package Game;
import java.util.Date;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.BitmapFont;
import unnamed.Clipper;
import unnamed.EventListener;
import unnamed.FrameSprite;
import unnamed.MenuItem2;
import unnamed.TextBox;
import unnamed.TextLayout;
import unnamed.TextLine;
import unnamed.TileSet;

public final class GameCanvas
extends MenuItem2
implements EventListener,
CommandListener {

    private Font titleFont;
    private Font textFont;
    private Font hintFont;
    private Font hintFont2;
    private Date startDate;
    private int pageIndex2;
    private int scrollOffset2;
    private int buttonState;
    private int cursorCol;
    private int defense;
    private int agility;
    private int bestScore;
    private int gridHeight;
    private int bonusCount;
    private int capacity;
    private int cursorPos;
    private int choiceIndex;
    private String dateText;
    private String targetName;
    private int bonusAmount;
    private int bonusTimes;
    private int maxRows;
    private int cursorX;
    private Vector entries3;
    private FrameSprite animation2;
    private int altSwordX;
    /**
     * Paint time at which the current animation row started. The value 0 means not started, so the
     * next draw takes the current paint time as the start and elapsed time begins at zero.
     */
    private long animStartTime;
    /**
     * Current row of animation2. When a row runs out, the restart row for avatar slot n is n << 3,
     * so rows come in blocks of eight per slot.
     */
    private int animFrame;
    /**
     * One-based index into iconImages. The detail panel reads iconImages[avatarSkin - 1], so the
     * value must be from 1 to iconImages.length.
     */
    private int avatarSkin;
    private int avatarSlot;
    private String activeScreenName;
    private int enemyMaxHp;
    private int enemyCurrentHp;
    private int gold;
    private int hostId;
    /**
     * When equal to hostId, the host line shows a single number; otherwise the two values are
     * shown as a range.
     */
    private int hostSide;
    private int attackBonus;
    private int countA;
    TileSet layout;
    private Image[] iconImages;
    private ItemList2 menuBuilder;
    TextBox messageBox;
    private DataCodec activeMap;
    /**
     * Selects the panel drawn by drawByMode: 1, 3, 4, 5 or 6. Any other value draws nothing.
     */
    private int avatarGender;
    private int background2;
    /**
     * Visible list rectangle shared by drawItemList and drawTabbedList.
     */
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    /**
     * Total height of the rows last drawn by a list view. It is compared with the visible height
     * to decide whether a scrollbar is shown.
     */
    private int contentHeight;
    /**
     * Vertical shift for list rows, which start at the list top plus this value, so a negative
     * value moves the content up.
     */
    private int scrollOffset;
    private Image backgroundImage4;
    private TextLine[] buttons;
    private TextLine activeButton;
    private TextLine[] bottomRows;
    private TextLine[] itemRows;
    /**
     * Selects the soft keys and the content of drawTabbedList. It takes the values 1 to 4.
     */
    private int phase2;
    private final Clock canvas2;

    /**
     * Character panel. It shows the avatar sprite clipped to the area between the side frames,
     * gold and host values in a column starting 70 px right of the left frame, and an enemy HP bar
     * framed by strips below the sprite.
     */
    private void drawMainPanel(Graphics graphics) {
        this.drawScreen(graphics, this.menuBuilder.selecting ? TextStrings.selectLabel : TextStrings.optionsLabel, this.menuBuilder.selecting ? TextStrings.cancelLabel : TextStrings.backLabel, false);
        this.drawBox(graphics, this.background2, 0, 0, Clock.viewWidth, this.canvas2.rowHeight, 2499093);
        BitmapFont.drawString(this.activeScreenName, 0 + Clock.viewWidth / 2, 0 + this.canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
        int left = 0 + this.layout.getRegionWidth(0);
        int right = 0 + Clock.viewWidth - this.layout.getRegionWidth(1);
        // With rowHeight 20, spriteTop is 124 and spriteY is 144. The strip and HP bar below are
        // placed from spriteY, so changing it moves the whole lower block.
        int spriteTop = 104 + this.canvas2.rowHeight;
        int spriteX = left - 10;
        int spriteY = spriteTop + this.canvas2.rowHeight;
        Clipper.pushClip(graphics);
        // The clip keeps the sprite, drawn 10 px left of the frame edge, between the side frames
        // and below the title bar. pushClip and popClip must stay paired around it so later
        // drawing is not cut.
        graphics.setClip(left, 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2), right - left, Clock.viewHeight);
        if (this.animation2 != null) {
            if (this.animStartTime == 0L) {
                this.animStartTime = Clock.getLastPaint(this.canvas2);
            }
            int frameRow = this.animFrame;
            int frame;
            // Rows 0, 7, 8 and 15 are queried with true and every other row with false. The
            // restart below always uses true.
            if (this.animFrame == 0 || this.animFrame == 7 || this.animFrame == 8 || this.animFrame == 15) {
                frame = this.animation2.frameIndexAt(frameRow, Clock.getLastPaint(this.canvas2) - this.animStartTime, true);
            } else {
                frame = this.animation2.frameIndexAt(frameRow, Clock.getLastPaint(this.canvas2) - this.animStartTime, false);
            }
            if (frame < 0) {
                // animation ran out: restart on the slot's first row
                this.animFrame = this.avatarSlot << 3;
                this.animStartTime = Clock.getLastPaint(this.canvas2);
                frameRow = this.animFrame;
                frame = this.animation2.frameIndexAt(frameRow, Clock.getLastPaint(this.canvas2) - this.animStartTime, true);
            }
            this.drawSecondaryLayers(graphics, this.animation2.getFrameId(frameRow, frame), spriteX, spriteY);
        }
        Clipper.popClip(graphics);
        // Text rows begin just under the title bar and its region-2 edge. Each row advances by one
        // font cell height.
        int textY = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2);
        int labelX = 0 + this.layout.getRegionWidth(0) + 1 + 70;
        int valueX = 0 + Clock.viewWidth - this.layout.getRegionWidth(1) - 1;
        BitmapFont.drawString(new StringBuffer().append(TextStrings.goldLabel).append(":").toString(), labelX, textY, 20, 0);
        BitmapFont.drawString(new StringBuffer().append("").append(this.gold).toString(), valueX, textY, 24, 0);
        textY += BitmapFont.getCellHeight(0);
        BitmapFont.drawString(new StringBuffer().append(TextStrings.hostLabel).append(":").toString(), labelX, textY, 20, 0);
        // Example: hostId 3 and hostSide 3 print "3", while hostId 3 and hostSide 5 print "3-5".
        if (this.hostId == this.hostSide) {
            BitmapFont.drawString(new StringBuffer().append("").append(this.hostId).toString(), valueX, textY, 24, 0);
        } else {
            BitmapFont.drawString(new StringBuffer().append("").append(this.hostId).append("-").append(this.hostSide).toString(), valueX, textY, 24, 0);
        }
        // The HP block starts 5 px above spriteY, so it overlaps the lower edge of the sprite
        // area.
        int barTop = spriteY - 5;
        int stripY = barTop + (this.layout.getRegionHeight(3) - 4);
        Widget.drawHorizontalStrip(graphics, left, stripY, right, this.layout, 2);
        int barY = stripY + this.layout.getRegionHeight(2);
        // End caps 13 and 14 sit at the two frame edges, with strip 5 filling the space between
        // them, and strip 3 closes the block underneath.
        this.layout.drawFrame(graphics, 13, left, barY);
        this.layout.drawFrame(graphics, 14, right - this.layout.getRegionWidth(14), barY);
        Widget.drawHorizontalStrip(graphics, left + this.layout.getRegionWidth(13), barY, right - this.layout.getRegionWidth(14), this.layout, 5);
        // The button is 116 px wide and centred, and the bar inside is inset 2 px on each side,
        // giving 112. With viewWidth 240 the button spans 62 to 178 and the bar starts at 64.
        this.drawButton(graphics, 0 + Clock.viewWidth / 2 - 58, barY, 116, false, null);
        // The label reads current over maximum, such as "40 / 100". The same two values are also
        // passed to the bar.
        this.drawLabeledBar(graphics, 0 + Clock.viewWidth / 2 - 58 + 2, barY + 1, 112, new StringBuffer().append("").append(this.enemyCurrentHp).append(" / ").append(this.enemyMaxHp).toString(), 1, this.enemyCurrentHp, this.enemyMaxHp, 10);
        Widget.drawHorizontalStrip(graphics, left, barY + this.layout.getRegionHeight(13), right, this.layout, 3);
        // The popup is drawn last so it lies over everything the panel has painted.
        if (this.menuBuilder.selecting) {
            this.drawMenuPopup(graphics, 0 + Clock.viewWidth, 0 + Clock.viewHeight - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(5));
        }
    }

    /**
     * Text panel. Unlike the others, it uses drawScreenLabels and always labels the left key with
     * selectLabel. Its text starts below the title bar plus regions 2, 3 and 4.
     */
    private void drawTextPanel(Graphics graphics) {
        boolean selecting = this.menuBuilder.selecting;
        this.drawScreenLabels(graphics, TextStrings.selectLabel, this.menuBuilder.selecting ? TextStrings.cancelLabel : TextStrings.backLabel, false);
        this.drawBox(graphics, this.background2, 0, 0, Clock.viewWidth, this.canvas2.rowHeight, 2499093);
        BitmapFont.drawString(TextStrings.textPanelTitle, 0 + Clock.viewWidth / 2, 0 + this.canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
        int top = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + this.layout.getRegionHeight(3) + this.layout.getRegionHeight(4);
        // The width excludes both side frames, the region-28 column where list views put their
        // scrollbar, and 7 px. Each line is two cell heights plus 4 px, so 28 px for a 12 px font.
        this.drawIconTextPlain(graphics, 0 + this.layout.getRegionWidth(0) + 1, top, Clock.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(28) - 7, Clock.viewHeight - this.canvas2.rowHeight - (this.layout.getRegionHeight(2) << 1) - this.layout.getRegionHeight(4) - (this.layout.getRegionHeight(3) << 1) - this.layout.getRegionHeight(5), 13, (BitmapFont.getCellHeight(0) << 1) + 4, -1);
        if (this.menuBuilder.selecting) {
            this.drawMenuPopup(graphics, 0 + Clock.viewWidth, 0 + Clock.viewHeight - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(5));
        }
    }

    /**
     * Info panel. Its text area sits directly under the title bar and is sized like the note
     * panel's; the two differ only in title and in the value passed to drawIconTextPlain (26
     * here).
     */
    private void drawInfoPanel(Graphics graphics) {
        this.drawScreen(graphics, this.menuBuilder.selecting ? TextStrings.selectLabel : TextStrings.optionsLabel, this.menuBuilder.selecting ? TextStrings.cancelLabel : TextStrings.backLabel, false);
        this.drawBox(graphics, this.background2, 0, 0, Clock.viewWidth, this.canvas2.rowHeight, 2499093);
        BitmapFont.drawString(TextStrings.infoPanelTitle, 0 + Clock.viewWidth / 2, 0 + this.canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
        int top = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2);
        // The height is the view height less the title bar, two region-2 edges, and regions 3 and
        // 5.
        this.drawIconTextPlain(graphics, 0 + this.layout.getRegionWidth(0) + 1, top, Clock.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(28) - 7, Clock.viewHeight - this.canvas2.rowHeight - (this.layout.getRegionHeight(2) << 1) - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(5), 26, (BitmapFont.getCellHeight(0) << 1) + 4, -1);
        if (this.menuBuilder.selecting) {
            this.drawMenuPopup(graphics, 0 + Clock.viewWidth, 0 + Clock.viewHeight - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(5));
        }
    }

    /**
     * Note panel, laid out like the info panel but passing 14 to drawIconTextPlain.
     */
    private void drawNotePanel(Graphics graphics) {
        this.drawScreen(graphics, this.menuBuilder.selecting ? TextStrings.selectLabel : TextStrings.optionsLabel, this.menuBuilder.selecting ? TextStrings.cancelLabel : TextStrings.backLabel, false);
        this.drawBox(graphics, this.background2, 0, 0, Clock.viewWidth, this.canvas2.rowHeight, 2499093);
        BitmapFont.drawString(TextStrings.notePanelTitle, 0 + Clock.viewWidth / 2, 0 + this.canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
        int top = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2);
        this.drawIconTextPlain(graphics, 0 + this.layout.getRegionWidth(0) + 1, top, Clock.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(28) - 7, Clock.viewHeight - this.canvas2.rowHeight - (this.layout.getRegionHeight(2) << 1) - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(5), 14, (BitmapFont.getCellHeight(0) << 1) + 4, -1);
        if (this.menuBuilder.selecting) {
            this.drawMenuPopup(graphics, 0 + Clock.viewWidth, 0 + Clock.viewHeight - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(5));
        }
    }

    /**
     * Detail panel. Each value is drawn on the line below its label against the right frame edge,
     * except the bonus, which shares its label's line.
     */
    private void drawDetailPanel(Graphics graphics) {
        this.drawScreen(graphics, this.menuBuilder.selecting ? TextStrings.selectLabel : TextStrings.optionsLabel, this.menuBuilder.selecting ? TextStrings.cancelLabel : TextStrings.backLabel, false);
        this.drawBox(graphics, this.background2, 0, 0, Clock.viewWidth, this.canvas2.rowHeight, 2499093);
        BitmapFont.drawString(TextStrings.detailPanelTitle, 0 + Clock.viewWidth / 2, 0 + this.canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
        int y = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2);
        int labelX = 0 + this.layout.getRegionWidth(0) + 1;
        int valueX = 0 + Clock.viewWidth - this.layout.getRegionWidth(1) - 1;
        // y advances one cell height after each label and after each value.
        BitmapFont.drawString(new StringBuffer().append(TextStrings.dateLabel).append(":").toString(), labelX, y, 20, 0);
        y += BitmapFont.getCellHeight(0);
        BitmapFont.drawString(this.dateText, valueX, y, 24, 0);
        y += BitmapFont.getCellHeight(0);
        BitmapFont.drawString(new StringBuffer().append(TextStrings.targetLabel).append(":").toString(), labelX, y, 20, 0);
        y += BitmapFont.getCellHeight(0);
        BitmapFont.drawString(this.targetName, valueX, y, 24, 0);
        y += BitmapFont.getCellHeight(0);
        BitmapFont.drawString(new StringBuffer().append(TextStrings.bonusLabel).append(":").toString(), labelX, y, 20, 0);
        // right-aligned "amount (times <icon>)"
        int x = valueX - (BitmapFont.stringWidth(0, new StringBuffer().append(" ( )").append(this.bonusTimes).append(this.bonusAmount).toString()) + this.iconImages[this.avatarSkin - 1].getWidth());
        // The measured string has the characters of amount, " (", times and ")" plus one extra
        // space, and the icon width is added to it, so the whole group ends at valueX. Example:
        // amount 5 and times 2 measure " ( )25".
        BitmapFont.drawString(new StringBuffer().append("").append(this.bonusAmount).append(" (").append(this.bonusTimes).toString(), x, y, 20, 0);
        // Advancing by amount, " (", times and one space leaves a one-space gap before the icon.
        // The closing parenthesis follows right after the icon's width.
        x += BitmapFont.stringWidth(0, new StringBuffer().append(" ( ").append(this.bonusAmount).append(this.bonusTimes).toString());
        // Anchor 6 is VCENTER|LEFT, so the icon's middle lines up with the middle of the text row.
        graphics.drawImage(this.iconImages[this.avatarSkin - 1], x, y + BitmapFont.getCellHeight(0) / 2, 6);
        BitmapFont.drawString(")", x + this.iconImages[this.avatarSkin - 1].getWidth(), y, 20, 0);
        if (this.menuBuilder.selecting) {
            this.drawMenuPopup(graphics, 0 + Clock.viewWidth, 0 + Clock.viewHeight - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(5));
        }
    }

    /**
     * Dispatches on avatarGender. Value 1 draws a variant of the character panel, and 3 to 6 draw
     * the text, note, info and detail panels. Any other value draws nothing.
     */
    private void drawByMode(Graphics graphics) {
        switch (this.avatarGender) {
            case 1: {
                // like drawMainPanel, but the host line is drawn as a clipped stat range
                this.drawScreen(graphics, this.menuBuilder.selecting ? TextStrings.selectLabel : TextStrings.optionsLabel, this.menuBuilder.selecting ? TextStrings.cancelLabel : TextStrings.backLabel, false);
                this.drawBox(graphics, this.background2, 0, 0, Clock.viewWidth, this.canvas2.rowHeight, 2499093);
                BitmapFont.drawString(this.activeScreenName, 0 + Clock.viewWidth / 2, 0 + this.canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
                int left = 0 + this.layout.getRegionWidth(0);
                int right = 0 + Clock.viewWidth - this.layout.getRegionWidth(1);
                int spriteTop = 104 + this.canvas2.rowHeight;
                int spriteX = left - 10;
                int spriteY = spriteTop + this.canvas2.rowHeight;
                Clipper.pushClip(graphics);
                graphics.setClip(left, 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2), right - left, Clock.viewHeight);
                // This branch has no null test on animation2, so it requires the sprite to be
                // loaded before avatarGender is 1.
                if (this.animStartTime == 0L) {
                    this.animStartTime = Clock.getLastPaint(this.canvas2);
                }
                int frameRow = this.animFrame;
                int frame;
                if (this.animFrame == 0 || this.animFrame == 7 || this.animFrame == 8 || this.animFrame == 15) {
                    frame = this.animation2.frameIndexAt(frameRow, Clock.getLastPaint(this.canvas2) - this.animStartTime, true);
                } else {
                    frame = this.animation2.frameIndexAt(frameRow, Clock.getLastPaint(this.canvas2) - this.animStartTime, false);
                }
                if (frame < 0) {
                    // Same restart rule as the main panel: slot n returns to row n << 3 with a
                    // fresh start time.
                    this.animFrame = this.avatarSlot << 3;
                    this.animStartTime = Clock.getLastPaint(this.canvas2);
                    frameRow = this.animFrame;
                    frame = this.animation2.frameIndexAt(frameRow, Clock.getLastPaint(this.canvas2) - this.animStartTime, true);
                }
                this.drawSecondaryLayers(graphics, this.animation2.getFrameId(frameRow, frame), spriteX, spriteY);
                Clipper.popClip(graphics);
                int barTop = spriteY - 5;
                int textY = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2);
                int labelX = 0 + this.layout.getRegionWidth(0) + 1 + 70;
                int valueX = 0 + Clock.viewWidth - this.layout.getRegionWidth(1) - 1;
                Clipper.pushClip(graphics);
                // The clip confines the gold and host lines to the column between labelX and
                // valueX and stops at barTop, so a tall stat range cannot spill into the HP block.
                graphics.setClip(labelX, textY, valueX - labelX, barTop - textY);
                BitmapFont.drawString(new StringBuffer().append(TextStrings.goldLabel).append(":").toString(), labelX, textY, 20, 0);
                BitmapFont.drawString(new StringBuffer().append("").append(this.gold).toString(), valueX, textY, 24, 0);
                // The stat range goes on the row under the gold line and receives hostId,
                // hostSide, attackBonus and countA.
                this.paintStatRow(graphics, labelX, valueX, textY + BitmapFont.getCellHeight(0), this.hostId, this.hostSide, this.attackBonus, this.countA, false);
                Clipper.popClip(graphics);
                int stripY = barTop + (this.layout.getRegionHeight(3) - 4);
                Widget.drawHorizontalStrip(graphics, left, stripY, right, this.layout, 2);
                int barY = stripY + this.layout.getRegionHeight(2);
                this.layout.drawFrame(graphics, 13, left, barY);
                this.layout.drawFrame(graphics, 14, right - this.layout.getRegionWidth(14), barY);
                Widget.drawHorizontalStrip(graphics, left + this.layout.getRegionWidth(13), barY, right - this.layout.getRegionWidth(14), this.layout, 5);
                this.drawButton(graphics, 0 + Clock.viewWidth / 2 - 58, barY, 116, false, null);
                this.drawLabeledBar(graphics, 0 + Clock.viewWidth / 2 - 58 + 2, barY + 1, 112, new StringBuffer().append("").append(this.enemyCurrentHp).append(" / ").append(this.enemyMaxHp).toString(), 1, this.enemyCurrentHp, this.enemyMaxHp, 10);
                Widget.drawHorizontalStrip(graphics, left, barY + this.layout.getRegionHeight(13), right, this.layout, 3);
                if (this.menuBuilder.selecting) {
                    this.drawMenuPopup(graphics, 0 + Clock.viewWidth, 0 + Clock.viewHeight - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(5));
                }
                return;
            }
            case 3: {
                this.drawTextPanel(graphics);
                return;
            }
            case 4: {
                this.drawNotePanel(graphics);
                return;
            }
            case 5: {
                this.drawInfoPanel(graphics);
                return;
            }
            case 6: {
                this.drawDetailPanel(graphics);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Item list. It draws itemRows inside the shared clip rectangle and leaves the right soft key
     * blank while no menu is open.
     */
    private void drawItemList(Graphics graphics) {
        this.drawScreen(graphics, this.menuBuilder.selecting ? TextStrings.selectLabel : TextStrings.optionsLabel, this.menuBuilder.selecting ? TextStrings.cancelLabel : "", false);
        this.drawBox(graphics, this.background2, 0, 0, Clock.viewWidth, this.canvas2.rowHeight, 2499093);
        BitmapFont.drawString(TextStrings.itemListTitle, 0 + Clock.viewWidth / 2, 0 + this.canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
        if (this.itemRows != null && this.itemRows.length != 0) {
            graphics.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
            int top = this.clipY;
            int total = 0;
            // rowY walks down the list from the top, shifted by scrollOffset.
            int rowY = top + this.scrollOffset;
            for (int i = 0; i < this.itemRows.length; i++) {
                // only rows that overlap the visible area are drawn
                if (rowY + this.itemRows[i].posY >= this.clipY && rowY <= this.clipY + this.clipHeight) {
                    TextLayout.drawPlainBlock(graphics, this.clipX, rowY, this.clipWidth, this.clipHeight, top, this.itemRows[i], 0, Clock.getLastPaint(this.canvas2));
                }
                // Hidden rows still add to total, so contentHeight is the full list height.
                // Example: three 30 px rows give 90, and with clipHeight 60 the scrollbar appears.
                total += this.itemRows[i].posY;
                rowY += this.itemRows[i].posY;
            }
            this.contentHeight = total;
        }
        // Resetting the clip here keeps the scrollbar and popup from being cut to the list
        // rectangle.
        this.clipToScreen(graphics);
        if (this.contentHeight > this.clipHeight) {
            // The scrollbar runs from 2 px above the list to 2 px below it. It sits in from the
            // right frame by the region-28 width plus 3 px.
            this.drawScrollbar(graphics, this.clipY - 2, 0 + Clock.viewWidth - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(28) - 3, this.clipHeight + 4, this.scrollOffset, this.clipHeight, this.contentHeight);
        }
        if (this.menuBuilder.selecting) {
            this.drawMenuPopup(graphics, 0 + Clock.viewWidth, 0 + Clock.viewHeight - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(5));
        }
    }

    /**
     * Four-phase list titled with activeMap.name. Phase 1 shows an image and all button rows,
     * phase 2 shows activeButton alone or else bottomRows, and phases 3 and 4 show a text area.
     * For any other phase, no screen frame or soft keys are drawn, only the title bar and popup.
     */
    private void drawTabbedList(Graphics graphics) {
        if (this.phase2 == 1) {
            // In phases 1 and 2, an open menu or a visible messageBox switches the keys to select
            // and cancel. Phases 3 and 4 check only the menu.
            this.drawScreen(graphics, this.menuBuilder.selecting || this.messageBox.visible ? TextStrings.selectLabel : TextStrings.acceptLabel, this.menuBuilder.selecting || this.messageBox.visible ? TextStrings.cancelLabel : TextStrings.declineLabel, false);
        } else if (this.phase2 == 2) {
            // Phase 2 is the only phase that passes true as drawScreen's last argument.
            this.drawScreen(graphics, this.menuBuilder.selecting || this.messageBox.visible ? TextStrings.selectLabel : TextStrings.optionsLabel, this.menuBuilder.selecting || this.messageBox.visible ? TextStrings.cancelLabel : TextStrings.selectLabel, true);
        } else if (this.phase2 == 3) {
            this.drawScreen(graphics, this.menuBuilder.selecting ? TextStrings.selectLabel : TextStrings.optionsLabel, this.menuBuilder.selecting ? TextStrings.cancelLabel : TextStrings.backLabel, false);
        } else if (this.phase2 == 4) {
            this.drawScreen(graphics, this.menuBuilder.selecting ? TextStrings.selectLabel : TextStrings.optionsLabel, this.menuBuilder.selecting ? TextStrings.cancelLabel : TextStrings.backLabel, false);
        }
        this.drawBox(graphics, this.background2, 0, 0, Clock.viewWidth, this.canvas2.rowHeight, 2499093);
        BitmapFont.drawString(this.activeMap.name, 0 + Clock.viewWidth / 2, 0 + this.canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
        // The clip starts 2 px above clipY and is 2 px taller, while rows still start at clipY,
        // leaving a 2 px band above the first row.
        int top = this.clipY - 2;
        int x = this.clipX;
        int width = this.clipWidth;
        int height = this.clipHeight;
        if (this.phase2 == 1) {
            // The image sits 2 px inside the left frame and 2 px below the title bar's region-2
            // edge.
            int imageX = 0 + this.layout.getRegionWidth(0) + 2;
            int imageY = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + 2;
            if (this.backgroundImage4 != null) {
                graphics.drawImage(this.backgroundImage4, imageX, imageY, 20);
            }
            graphics.setClip(x, top, width, height + 2);
            if (this.buttons != null) {
                int blockTop = top + 2;
                int total = 0;
                int rowY = blockTop + this.scrollOffset;
                // Every button row is drawn, with no visibility test, and the clip trims whatever
                // falls outside it.
                for (int i = 0; i < this.buttons.length; i++) {
                    TextLayout.drawBlock(graphics, x, rowY, width, height + 2, blockTop, this.buttons[i], 0, Clock.getLastPaint(this.canvas2));
                    total += this.buttons[i].posY;
                    rowY += this.buttons[i].posY;
                }
                this.contentHeight = total;
            }
            this.clipToScreen(graphics);
            if (this.contentHeight > height) {
                this.drawScrollbar(graphics, top, 0 + Clock.viewWidth - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(28) - 3, this.clipHeight + 4, this.scrollOffset, this.clipHeight, this.contentHeight);
            }
        } else if (this.phase2 == 2) {
            graphics.setClip(x, top, width, height + 2);
            // activeButton takes precedence: when it is set, only that block is drawn and its
            // height alone becomes contentHeight.
            if (this.activeButton != null) {
                int blockTop = top + 2;
                TextLayout.drawBlock(graphics, x, blockTop + this.scrollOffset, width, height + 2, blockTop, this.activeButton, 0, Clock.getLastPaint(this.canvas2));
                this.contentHeight = this.activeButton.posY;
            } else if (this.bottomRows != null && this.bottomRows.length != 0) {
                int blockTop = top + 2;
                int total = 0;
                int rowY = blockTop + this.scrollOffset;
                for (int i = 0; i < this.bottomRows.length; i++) {
                    TextLayout.drawBlock(graphics, x, rowY, width, height + 2, blockTop, this.bottomRows[i], 0, Clock.getLastPaint(this.canvas2));
                    total += this.bottomRows[i].posY;
                    rowY += this.bottomRows[i].posY;
                }
                this.contentHeight = total;
            }
            // The clip is reset before the scrollbar, as in phase 1.
            this.clipToScreen(graphics);
            if (this.contentHeight > height) {
                this.drawScrollbar(graphics, top, 0 + Clock.viewWidth - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(28) - 3, this.clipHeight + 4, this.scrollOffset, this.clipHeight, this.contentHeight);
            }
        } else if (this.phase2 == 3) {
            // Phases 3 and 4 draw the same text area with identical arguments, and their soft keys
            // match too.
            this.drawIconTextPlain(graphics, x, top, width, height, 25, (BitmapFont.getCellHeight(0) << 1) + 4, -1);
        } else if (this.phase2 == 4) {
            this.drawIconTextPlain(graphics, x, top, width, height, 25, (BitmapFont.getCellHeight(0) << 1) + 4, -1);
        }
        // The popup is drawn last in every phase, over the list or text.
        if (this.menuBuilder.selecting) {
            this.drawMenuPopup(graphics, 0 + Clock.viewWidth, 0 + Clock.viewHeight - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(5));
        }
    }
}
