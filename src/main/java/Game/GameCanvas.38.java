/*
 * Draws several screens of a character view on a MIDP canvas: a list screen with a 30 second
 * refresh countdown, a stats page with an animated sprite and three gauges, a title screen with a
 * cached composite image, and a screen with three numeric fields. Each paint method draws the
 * header and top bar first, then places its content using the sizes of numbered regions in
 * `layout` and the screen size from DisplayCanvas, and finally draws the item list over the bottom
 * when `menuBuilder.selecting` is set. The paint methods read the stat fields without changing
 * them, except for the animation clock fields and the lazily built `compositeImage`.
 */
package Game;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps the account, stat and layout state that the private paint methods read; every paint method
 * needs `layout`, `menuBuilder`, `canvas2` and the shared images to be non-null before it runs.
 */
public final class GameCanvas extends unnamed.MenuItem2 implements unnamed.ObjectList, CommandListener {
    private Font font;
    private int itemCount;
    private int balance;
    private String playerName;
    private String authToken;
    private int baseCash;
    private int baseHealth;
    private int health;
    private int selectedIndex;
    private int pageIndex2;
    private int scrollOffset2;
    private int attack;
    private int buttonState;
    private int cursorCol;
    private int charLevel;
    private int defense;
    private int agility;
    private int bestScore;
    private int gridHeight;
    private boolean active;
    private int bonusIncome;
    private int bonus;
    private int bonusDefense;
    private long elapsedTime;
    private int bonusAgility;
    private int bonusLuck;
    private unnamed.RateLimiter healthBar;
    private unnamed.FrameSprite animator;
    /**
     * Start time of the current sprite animation, taken from DisplayCanvas.getTime; 0 means it has
     * not started, and the first stats paint sets it.
     */
    private long animStart;
    /**
     * Current animation id for `animator`; the ids 0, 7, 8 and 15 loop, and any other id plays
     * once and is then replaced by `baseAnimState << 3`.
     */
    private int animState;
    private int maxRows;
    private int cursorX;
    private int fadeStep;
    private Hashtable imageCache;
    private int altSwordY;
    private int animFrame;
    unnamed.TileSet layout;
    private Image[] arrowImages;
    private Image coinImage;
    private Image coinIcon;
    private Image gemIcon2;
    /**
     * Time in milliseconds of the last refresh; the list screen measures its 30 second countdown
     * from it when `active` is false.
     */
    private long lastRefreshTime;
    private ItemList2 menuBuilder;
    private int baseAnimState;
    private int tabIndex;
    private Vector eventList2;
    private int count0;
    private int count1;
    private int count2;
    private int background2;
    private ScoreComparator buffList;
    private Image compositeImage;
    private final DisplayCanvas canvas2;

    private void loadCharacterStatsScreen(Graphics graphics) {
        boolean selecting = menuBuilder.selecting;
        drawScreenHeader(graphics, Texts.labelA, menuBuilder.selecting ? Texts.labelB : Texts.labelC, false);
        long currentTimeMillis = System.currentTimeMillis();
        // time left of the 30 second wait since the last refresh
        long countdownTimer = 0;
        if (!active) {
            // Worked example: a refresh 12,345 ms ago leaves 30000 - 12345 = 17,655 ms. A gap of
            // 30 s or more gives 0, which hides the number and the bar.
            countdownTimer = currentTimeMillis - lastRefreshTime > 30000 ? 0 : 30000 - currentTimeMillis + lastRefreshTime;
        }
        drawBox(graphics, background2, 0, 0, DisplayCanvas.screenWidth, canvas2.lineHeight, 2499093);
        if (countdownTimer > 0L) {
            // Adding 999 before dividing rounds the seconds up, so 17,655 ms shows as 18 and 1 ms
            // shows as 1; the label never reads 0 while this branch runs.
            unnamed.BitmapFont.drawString("" + (countdownTimer + 999L) / 1000L, 0 + DisplayCanvas.screenWidth / 2, 0 + canvas2.lineHeight / 2 - unnamed.BitmapFont.getCellHeight(0) / 2, 17, 0);
            graphics.setColor(16711680);
            // The bar shrinks as time runs out. Its full width is the screen width less two
            // region-21 widths and 4 px. At 15,000 ms left it is half that width. The
            // multiplication happens before the division, so integer division does not round the
            // bar to zero.
            graphics.fillRect(0 + layout.getRegionWidth(21) + 2, 0 + canvas2.lineHeight / 2 - unnamed.BitmapFont.getCellHeight(0) / 2 + unnamed.BitmapFont.getCellHeight(0) + 1, (DisplayCanvas.screenWidth - (layout.getRegionWidth(21) << 1) - 4) * (int) countdownTimer / 30000, 4);
        }
        // The list area starts below the top bar and three border regions, and it leaves room for
        // the side borders, the scroll region 28 and the bottom strips.
        int listTop = 0 + canvas2.lineHeight + layout.getRegionHeight(2) + layout.getRegionHeight(3) + layout.getRegionHeight(4);
        int listLeft = 0 + layout.getRegionWidth(0) + 1;
        int listWidth = DisplayCanvas.screenWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 7;
        int listHeight = DisplayCanvas.screenHeight - canvas2.lineHeight - (layout.getRegionHeight(2) << 1) - layout.getRegionHeight(4) - (layout.getRegionHeight(3) << 1) - layout.getRegionHeight(5);
        // Default row height is two font lines plus 4 px of padding; an icon can only make it
        // taller.
        int rowHeight = (unnamed.BitmapFont.getCellHeight(0) << 1) + 4;
        // the first item with an icon decides the row height
        for (int index = 0; index < eventList2.size(); index++) {
            ClothesItem clothesItem = (ClothesItem) eventList2.elementAt(index);
            if (clothesItem.icon != null) {
                if (clothesItem.icon.getHeight() + 4 > rowHeight)
                    rowHeight = clothesItem.icon.getHeight() + 4;
                break;
            }
        }
        // The last argument places one font line in the middle of the row without its padding,
        // e.g. rowHeight 28 and cell height 10 give 12 - 5 = 7.
        drawIconTextPlain(graphics, listLeft, listTop, listWidth, listHeight, 7, rowHeight, (rowHeight - 4) / 2 - unnamed.BitmapFont.getCellHeight(0) / 2);
        // Drawn last so the selection list covers the panel beneath it.
        if (menuBuilder.selecting)
            drawItemList(graphics, 0 + DisplayCanvas.screenWidth, 0 + DisplayCanvas.screenHeight - layout.getRegionHeight(3) - layout.getRegionHeight(2) - layout.getRegionHeight(5));
    }

    /**
     * Draws two values on one row, each after its icon. A pair that differs shows as a range, such
     * as 5 and 8 giving "5-8". When showBonus is set, the first value takes style 2 or 3 from the
     * sign of `bonus` and the second from the sign of `bonusAgility`, whatever values are passed
     * in.
     */
    private void paintStatRow(Graphics graphics, int left, int right, int y, int firstMin, int firstMax, int secondMin, int secondMax, boolean showBonus) {
        int offset = 0;
        int firstStyle = 0;
        if (showBonus) {
            if (bonus > 0) {
                firstStyle = 2;
            } else if (bonus < 0) {
                firstStyle = 3;
            }
        }
        String firstText = "" + firstMin;
        if (firstMin != firstMax) {
            firstText = "" + firstMin + "-" + firstMax;
        }
        int secondStyle = 0;
        if (showBonus) {
            if (bonusAgility > 0) {
                secondStyle = 2;
            } else if (bonusAgility < 0) {
                secondStyle = 3;
            }
        }
        String secondText = "" + secondMin;
        if (secondMin != secondMax) {
            secondText = "" + secondMin + "-" + secondMax;
        }
        int totalWidth;
        // a row wider than the space scrolls
        if ((totalWidth = coinIcon.getWidth() + 2 + unnamed.BitmapFont.stringWidth(firstStyle, firstText) + 2 + gemIcon2.getWidth() + 2 + unnamed.BitmapFont.stringWidth(secondStyle, secondText)) > right - left)
            offset = healthBar.throttleUpdate(right - left, totalWidth, DisplayCanvas.getTime(canvas2));
        int x = left + offset;
        // Both icons are centred on half the height of the taller of the font cell and coinIcon.
        // Anchor 6 is VCENTER|LEFT, so each icon is centred on that line.
        int iconY = y + (unnamed.BitmapFont.getCellHeight(0) > coinIcon.getHeight() ? unnamed.BitmapFont.getCellHeight(0) / 2 : coinIcon.getHeight() / 2);
        graphics.drawImage(coinIcon, x, iconY, 6);
        unnamed.BitmapFont.drawString(firstText, x + coinIcon.getWidth() + 2, y, 20, firstStyle);
        // The second group starts where the width sum above puts it, so the drawn layout matches
        // the width used for the scroll test.
        int secondX = x + coinIcon.getWidth() + 2 + unnamed.BitmapFont.stringWidth(firstStyle, firstText) + 2;
        graphics.drawImage(gemIcon2, secondX, iconY, 6);
        unnamed.BitmapFont.drawString(secondText, secondX + gemIcon2.getWidth() + 2, y, 20, secondStyle);
    }

    private void paintStatsPage(Graphics graphics) {
        boolean selecting = menuBuilder.selecting;
        drawScreenHeader(graphics, Texts.labelA, menuBuilder.selecting ? Texts.labelB : Texts.labelC, false);
        // The gridHeight score is measured first so that it can be centred in the top bar.
        int scoreWidth = measureNumber(gridHeight);
        drawBox(graphics, background2, 0, 0, DisplayCanvas.screenWidth, canvas2.lineHeight, 2499093);
        drawScore(graphics, gridHeight, 0 + DisplayCanvas.screenWidth / 2 - scoreWidth / 2, 0 + canvas2.lineHeight / 2 - unnamed.BitmapFont.getCellHeight(0) / 2);
        int rowY = 0 + canvas2.lineHeight + layout.getRegionHeight(2) + layout.getRegionHeight(3) + layout.getRegionHeight(4);
        int left = 0 + layout.getRegionWidth(0);
        int right = 0 + DisplayCanvas.screenWidth - layout.getRegionWidth(1);
        int spriteX = left - 10;
        // The sprite baseline is fixed at 104 px below the top bar, and the info area ends 5 px
        // above it at panelY.
        int spriteY = 104 + canvas2.lineHeight;
        int panelY = spriteY - 5;
        // setClip replaces the whole clip, so the previous clip is pushed and later popped. The
        // coin image is drawn 19 px above rowY, and the clip cuts it to the box above panelY.
        unnamed.Clipper.pushClip(graphics);
        graphics.setClip(0 + layout.getRegionWidth(0), rowY, coinImage.getWidth(), panelY - rowY);
        graphics.drawImage(coinImage, 0 + layout.getRegionWidth(0), rowY - 19, 20);
        unnamed.Clipper.popClip(graphics);
        PanelPainter.drawVerticalStrip(graphics, 70, rowY, panelY, layout, 21);
        unnamed.Clipper.pushClip(graphics);
        graphics.setClip(0 + layout.getRegionWidth(0), rowY, DisplayCanvas.screenWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1), panelY - rowY);
        boolean looping;
        // The animation clock starts lazily on the first paint.
        if (animStart == 0L) {
            animStart = DisplayCanvas.getTime(canvas2);
        }
        int animation = animState;
        if ((animState == 0) || (animState == 7) || (animState == 8) || (animState == 15)) {
            looping = true;
        } else {
            looping = false;
        }
        int frame;
        // a finished animation falls back to the base one
        if ((frame = animator.frameIndexAt(animation, DisplayCanvas.getTime(canvas2) - animStart, looping)) < 0) {
            animState = baseAnimState << 3;
            animStart = DisplayCanvas.getTime(canvas2);
            animation = animState;
            frame = animator.frameIndexAt(animation, DisplayCanvas.getTime(canvas2) - animStart, true);
        }
        drawLayers(graphics, animator.getFrameId(animation, frame), spriteX, spriteY);
        unnamed.Clipper.popClip(graphics);
        // The text column starts 60 px to the right of the left border, beside the sprite area.
        int textLeft = 0 + layout.getRegionWidth(0) + 1 + 60;
        int textRight = 0 + DisplayCanvas.screenWidth - layout.getRegionWidth(1) - 1;
        unnamed.Clipper.pushClip(graphics);
        graphics.setClip(textLeft, rowY, textRight - textLeft, panelY - rowY);
        unnamed.BitmapFont.drawString(playerName, textLeft, rowY, 20, 0);
        // Anchor 24 is TOP|RIGHT, so the arrow lines up with the right-aligned values.
        if (active) {
            graphics.drawImage(arrowImages[0], textRight, rowY, 24);
        }
        rowY += unnamed.BitmapFont.getCellHeight(0);
        unnamed.BitmapFont.drawString("ID:", textLeft, rowY, 20, 0);
        unnamed.BitmapFont.drawString("" + itemCount, textRight, rowY, 24, 0);
        rowY += unnamed.BitmapFont.getCellHeight(0);
        unnamed.BitmapFont.drawString(Texts.balanceLabel + ":", textLeft, rowY, 20, 0);
        unnamed.BitmapFont.drawString("" + balance, textRight, rowY, 24, 0);
        rowY += unnamed.BitmapFont.getCellHeight(0);
        // The base fields and bonus fields are added here. The first range is level to defense and
        // the second is agility to bestScore. The colours come only from `bonus` and
        // `bonusAgility`.
        paintStatRow(graphics, textLeft, textRight, rowY, charLevel + bonus, defense + bonusDefense, agility + bonusAgility, bestScore + bonusLuck, true);
        rowY += unnamed.BitmapFont.getCellHeight(0);
        // An elapsedTime of 0 means there is no date, but rowY still moves down afterwards, so the
        // buff row keeps its place.
        if (elapsedTime != 0L) {
            unnamed.BitmapFont.drawString(Texts.dueLabel + ":", textLeft, rowY, 20, 0);
            String string;
            unnamed.BitmapFont.drawString(string = formatDate(elapsedTime, true, false), textRight, rowY, 24, 0);
        }
        rowY += unnamed.BitmapFont.getCellHeight(0);
        // Buff icons are drawn left to right with a 1 px gap. Entries without an image are skipped
        // and take no space. The text clip cuts off any that pass textRight.
        if (buffList.size() > 0) {
            int buffX = textLeft;
            for (int index = 0; index < buffList.size(); index++) {
                Placement placement;
                if ((placement = (Placement) buffList.elementAt(index)).image != null) {
                    graphics.drawImage(placement.image, buffX, rowY, 20);
                    buffX += placement.image.getWidth() + 1;
                }
            }
        }
        unnamed.Clipper.popClip(graphics);
        // Each of the three gauge blocks repeats the same stack: top strip 2, end caps 13 and 14
        // with strip 5 between them, a 116 px button centred on the screen, a 112 px bar inset 2
        // px, and bottom strip 3. On a 240 px screen the button spans 62 to 178.
        PanelPainter.drawHorizontalStrip(graphics, left, panelY, right, layout, 2);
        panelY += layout.getRegionHeight(2);
        layout.drawFrame(graphics, 13, left, panelY);
        layout.drawFrame(graphics, 14, right - layout.getRegionWidth(14), panelY);
        PanelPainter.drawHorizontalStrip(graphics, left + layout.getRegionWidth(13), panelY, right - layout.getRegionWidth(14), layout, 5);
        drawButton(graphics, 0 + DisplayCanvas.screenWidth / 2 - 58, panelY, 116, false, null);
        // The bar values are moved down by buttonState while the label shows the raw numbers. For
        // example, attack 150, cursorCol 200 and buttonState 100 pass 50 of 100 under the label
        // "150 / 200".
        drawLabeledBar(graphics, 0 + DisplayCanvas.screenWidth / 2 - 58 + 2, panelY + 1, 112, "" + attack + " / " + cursorCol, 0, attack - buttonState, cursorCol - buttonState, 10);
        panelY += layout.getRegionHeight(13);
        PanelPainter.drawHorizontalStrip(graphics, left, panelY, right, layout, 3);
        // Moving down 4 px less than the region-3 height makes the next block overlap the previous
        // bottom strip.
        panelY += layout.getRegionHeight(3) - 4;
        PanelPainter.drawHorizontalStrip(graphics, left, panelY, right, layout, 2);
        panelY += layout.getRegionHeight(2);
        layout.drawFrame(graphics, 13, left, panelY);
        layout.drawFrame(graphics, 14, right - layout.getRegionWidth(14), panelY);
        PanelPainter.drawHorizontalStrip(graphics, left + layout.getRegionWidth(13), panelY, right - layout.getRegionWidth(14), layout, 5);
        drawButton(graphics, 0 + DisplayCanvas.screenWidth / 2 - 58, panelY, 116, false, null);
        // The maximum is baseHealth + baseCash + bonusIncome, and the same sum is used in the
        // label and the gauge.
        drawGauge(graphics, 0 + DisplayCanvas.screenWidth / 2 - 58 + 2, panelY + 1, 112, "" + health + " / " + (baseHealth + baseCash + bonusIncome), 1, health, baseHealth + baseCash + bonusIncome, 10, 0);
        panelY += layout.getRegionHeight(13);
        PanelPainter.drawHorizontalStrip(graphics, left, panelY, right, layout, 3);
        panelY += layout.getRegionHeight(3) - 4;
        PanelPainter.drawHorizontalStrip(graphics, left, panelY, right, layout, 2);
        panelY += layout.getRegionHeight(2);
        layout.drawFrame(graphics, 13, left, panelY);
        layout.drawFrame(graphics, 14, right - layout.getRegionWidth(14), panelY);
        PanelPainter.drawHorizontalStrip(graphics, left + layout.getRegionWidth(13), panelY, right - layout.getRegionWidth(14), layout, 5);
        drawButton(graphics, 0 + DisplayCanvas.screenWidth / 2 - 58, panelY, 116, false, null);
        // The third bar always passes 0 of pageIndex2.
        drawLabeledBar(graphics, 0 + DisplayCanvas.screenWidth / 2 - 58 + 2, panelY + 1, 112, "" + 0 + " / " + pageIndex2, 2, 0, pageIndex2, 10);
        // The last bottom strip is drawn below the caps without moving panelY, because nothing
        // follows it.
        PanelPainter.drawHorizontalStrip(graphics, left, panelY + layout.getRegionHeight(13), right, layout, 3);
        if (menuBuilder.selecting)
            drawItemList(graphics, 0 + DisplayCanvas.screenWidth, 0 + DisplayCanvas.screenHeight - layout.getRegionHeight(3) - layout.getRegionHeight(2) - layout.getRegionHeight(5));
    }

    private void paintTitleBar(Graphics graphics) {
        // drawScreen returns the top of the content area, and both the composite image and the
        // list panel are placed there.
        int contentTop = drawScreen(graphics, menuBuilder.selecting ? Texts.labelA : Texts.labelD, menuBuilder.selecting ? Texts.labelB : Texts.labelC, false);
        drawBox(graphics, background2, 0, 0, DisplayCanvas.screenWidth, canvas2.lineHeight, 2499093);
        unnamed.BitmapFont.drawString(Texts.titleLabel, 0 + DisplayCanvas.screenWidth / 2, 0 + canvas2.lineHeight / 2 - unnamed.BitmapFont.getCellHeight(0) / 2, 17, 0);
        int left = 0 + layout.getRegionWidth(0);
        int panelHeight = DisplayCanvas.screenHeight - canvas2.lineHeight - (layout.getRegionHeight(2) << 1) - layout.getRegionHeight(3) - layout.getRegionHeight(5);
        int bottom = 0 + DisplayCanvas.screenHeight - layout.getRegionHeight(2) - layout.getRegionHeight(3) - layout.getRegionHeight(5);
        // The image width is whatever is left after the borders, the divider and 64 px, capped at
        // the panel height. Example: widths 4, 4 and 6 on 240 px give 162, which a 150 px panel
        // reduces to 150.
        int imageWidth = DisplayCanvas.screenWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(21) - 64;
        if (imageWidth > panelHeight)
            imageWidth = panelHeight;
        int listWidth = (DisplayCanvas.screenWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - layout.getRegionWidth(21) - imageWidth - 4);
        // The composite is built lazily. If renderComposite leaves it null, the image is not drawn
        // and the build is tried again on the next paint.
        if (compositeImage == null)
            renderComposite();
        if (compositeImage != null)
            graphics.drawImage(compositeImage, left, contentTop, 20);
        // A vertical divider 1 px right of the image separates it from the list panel.
        PanelPainter.drawVerticalStrip(graphics, left + imageWidth + 1, contentTop, bottom, layout, 21);
        // The list panel starts just after the divider and uses the same default row height of two
        // font lines plus 4 px as the list screen.
        drawIconTextPlain(graphics, left + (imageWidth + 1 + layout.getRegionWidth(21) + 1), contentTop, listWidth, panelHeight, 37, (unnamed.BitmapFont.getCellHeight(0) << 1) + 4, -1);
        if (menuBuilder.selecting)
            drawItemList(graphics, 0 + DisplayCanvas.screenWidth, 0 + DisplayCanvas.screenHeight - layout.getRegionHeight(3) - layout.getRegionHeight(2) - layout.getRegionHeight(5));
    }

    /**
     * Draws three numeric boxes holding count0, count1 and count2. tabIndex 0 to 2 picks the box
     * that gets arrow frames 22 and 23 and middle strip 5 instead of 4; any other value highlights
     * none.
     */
    private void paintTabs(Graphics graphics) {
        drawScreenHeader(graphics, menuBuilder.selecting ? Texts.labelA : Texts.labelD, menuBuilder.selecting ? Texts.labelB : Texts.labelF, false);
        drawBox(graphics, background2, 0, 0, DisplayCanvas.screenWidth, canvas2.lineHeight, 2499093);
        unnamed.BitmapFont.drawString(Texts.labelG, 0 + DisplayCanvas.screenWidth / 2, 0 + canvas2.lineHeight / 2 - unnamed.BitmapFont.getCellHeight(0) / 2, 17, 0);
        int y = 0 + canvas2.lineHeight + layout.getRegionHeight(2) + layout.getRegionHeight(3) + layout.getRegionHeight(4);
        int left = 0 + layout.getRegionWidth(0);
        unnamed.BitmapFont.drawString(Texts.labelH, 0 + DisplayCanvas.screenWidth / 2, y, 17, 0);
        y += unnamed.BitmapFont.getCellHeight(0);
        // Every box is 46 px wide and starts 74 px from the left border, leaving room for the
        // label and the left arrow.
        int boxLeft = left + 74;
        int boxRight = boxLeft + 46;
        y += 5;
        unnamed.BitmapFont.drawString(Texts.labelI, left + 5, y, 20, 0);
        // arrows mark the selected field
        if (tabIndex == 0) {
            layout.drawFrame(graphics, 22, boxLeft - 2 - layout.getRegionWidth(22) - layout.getRegionWidth(21), y);
            layout.drawFrame(graphics, 23, boxRight + 2 + layout.getRegionWidth(21), y);
        }
        // The side strips run the full box height, made of the top, middle and bottom region
        // heights.
        PanelPainter.drawVerticalStrip(graphics, boxLeft - layout.getRegionWidth(21), y, y + layout.getRegionHeight(2) + layout.getRegionHeight(3) + layout.getRegionHeight(5), layout, 21);
        PanelPainter.drawVerticalStrip(graphics, boxRight, y, y + layout.getRegionHeight(2) + layout.getRegionHeight(3) + layout.getRegionHeight(5), layout, 21);
        PanelPainter.drawHorizontalStrip(graphics, boxLeft, y, boxRight, layout, 2);
        y += layout.getRegionHeight(2);
        PanelPainter.drawHorizontalStrip(graphics, boxLeft, y, boxRight, layout, tabIndex == 0 ? 5 : 4);
        // The count is centred across the box and set one half font line above the middle of strip
        // 5.
        unnamed.BitmapFont.drawString("" + count0, (boxLeft + boxRight) / 2, y + layout.getRegionHeight(5) / 2 - unnamed.BitmapFont.getCellHeight(0) / 2, 17, 0);
        y += layout.getRegionHeight(5);
        PanelPainter.drawHorizontalStrip(graphics, boxLeft, y, boxRight, layout, 3);
        y += layout.getRegionHeight(3);
        // The second field starts 5 px below the first box.
        int secondY = y + 5;
        unnamed.BitmapFont.drawString(Texts.labelJ, left + 5, secondY, 20, 0);
        if (tabIndex == 1) {
            layout.drawFrame(graphics, 22, boxLeft - 2 - layout.getRegionWidth(22) - layout.getRegionWidth(21), secondY);
            layout.drawFrame(graphics, 23, boxRight + 2 + layout.getRegionWidth(21), secondY);
        }
        PanelPainter.drawVerticalStrip(graphics, boxLeft - layout.getRegionWidth(21), secondY, secondY + layout.getRegionHeight(2) + layout.getRegionHeight(3) + layout.getRegionHeight(5), layout, 21);
        PanelPainter.drawVerticalStrip(graphics, boxRight, secondY, secondY + layout.getRegionHeight(2) + layout.getRegionHeight(3) + layout.getRegionHeight(5), layout, 21);
        PanelPainter.drawHorizontalStrip(graphics, boxLeft, secondY, boxRight, layout, 2);
        secondY += layout.getRegionHeight(2);
        PanelPainter.drawHorizontalStrip(graphics, boxLeft, secondY, boxRight, layout, tabIndex == 1 ? 5 : 4);
        unnamed.BitmapFont.drawString("" + count1, (boxLeft + boxRight) / 2, secondY + layout.getRegionHeight(5) / 2 - unnamed.BitmapFont.getCellHeight(0) / 2, 17, 0);
        secondY += layout.getRegionHeight(5);
        PanelPainter.drawHorizontalStrip(graphics, boxLeft, secondY, boxRight, layout, 3);
        secondY += layout.getRegionHeight(3);
        int thirdY = secondY + 5;
        // A subheading sits above the third box, so that box is lower by a font line and an extra
        // 5 px gap.
        unnamed.BitmapFont.drawString(Texts.subheadingLabel, 0 + DisplayCanvas.screenWidth / 2, thirdY, 17, 0);
        thirdY += unnamed.BitmapFont.getCellHeight(0);
        thirdY += 5;
        if (tabIndex == 2) {
            layout.drawFrame(graphics, 22, boxLeft - 2 - layout.getRegionWidth(22) - layout.getRegionWidth(21), thirdY);
            layout.drawFrame(graphics, 23, boxRight + 2 + layout.getRegionWidth(21), thirdY);
        }
        PanelPainter.drawVerticalStrip(graphics, boxLeft - layout.getRegionWidth(21), thirdY, thirdY + layout.getRegionHeight(2) + layout.getRegionHeight(3) + layout.getRegionHeight(5), layout, 21);
        PanelPainter.drawVerticalStrip(graphics, boxRight, thirdY, thirdY + layout.getRegionHeight(2) + layout.getRegionHeight(3) + layout.getRegionHeight(5), layout, 21);
        PanelPainter.drawHorizontalStrip(graphics, boxLeft, thirdY, boxRight, layout, 2);
        thirdY += layout.getRegionHeight(2);
        // The highlight rule is the same as for the first two boxes: strip 5 when this box is
        // selected, strip 4 otherwise.
        PanelPainter.drawHorizontalStrip(graphics, boxLeft, thirdY, boxRight, layout, tabIndex == 2 ? 5 : 4);
        unnamed.BitmapFont.drawString("" + count2, (boxLeft + boxRight) / 2, thirdY + layout.getRegionHeight(5) / 2 - unnamed.BitmapFont.getCellHeight(0) / 2, 17, 0);
        thirdY += layout.getRegionHeight(5);
        PanelPainter.drawHorizontalStrip(graphics, boxLeft, thirdY, boxRight, layout, 3);
        // The selection list is drawn last so that it covers the lower boxes.
        if (menuBuilder.selecting)
            drawItemList(graphics, 0 + DisplayCanvas.screenWidth, 0 + DisplayCanvas.screenHeight - layout.getRegionHeight(3) - layout.getRegionHeight(2) - layout.getRegionHeight(5));
    }
}
