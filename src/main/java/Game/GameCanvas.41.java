/*
 * Paints one of three views into a Graphics, chosen by drawMode, and reads and advances a good
 * deal of the object's shared state while doing so. Mode 0 paints a header with the map name and
 * one of four page layouts chosen by phase2. Those layouts scroll text blocks inside the clip
 * rectangle and record their total height in contentHeight, which decides whether a scrollbar is
 * drawn. Mode 1 paints a portrait panel with bars, icons and two timed sprite animations; when
 * those animations end it updates animState, blocked, ended, phase and pendingActions2. Mode 2
 * paints a two-field form. Painting is therefore not side-effect free: each paint can move the
 * animation state forward.
 */
package Game;
import java.util.Date;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every timed animation measures elapsed time from AppCanvas.getLastPaint(canvas2), so all parts
 * of one paint share a single timestamp.
 */
public final class GameCanvas extends unnamed.MenuItem2 implements unnamed.EventListener, CommandListener {

    private Font titleFont;
    private Font textFont;
    private Font hintFont;
    private Font hintFont2;
    private Date startDate;
    private Image bg;
    unnamed.SocketClient display;
    private String playerName3;
    private String authToken;
    private int baseCash;
    private int baseHealth;
    /**
     * Current value shown on the left bar of mode 1, against a maximum of baseHealth + baseCash +
     * bonusIncome. It is clamped to 0 once the hit sequence ends with it at or below zero.
     */
    private int health;
    private int pageIndex2;
    private int scrollOffset2;
    private int attack;
    private int buttonState;
    private int cursorCol;
    /**
     * Entries are 1-based indices into battleGuiImages. Zero, negative or out-of-range entries,
     * and entries whose image is null, are skipped when the icons are painted.
     */
    private short[] animationTable;
    private boolean hasSound;
    private int baseWidth;
    private int baseX;
    private int bonusAmount;
    private int bonusIncome;
    private unnamed.FrameSprite animator;
    /**
     * Zero means the sequence has not started. The first paint that sees zero stores the paint
     * time here, and it is reset whenever animState changes.
     */
    private long animStart;
    /**
     * Encoded as (baseAnimState << 3) + sub-state, so each base owns eight values. For example,
     * baseAnimState 1 gives 8 as the resting state, 14 as the hit state and 15 as the down state.
     */
    private int animState;
    private boolean isMale;
    private int defaultMode;
    private int groupKey;
    private int maxRows;
    private int cursorX;
    private Vector entries3;
    private boolean flip;
    private boolean hintFlag;
    private int arenaState;
    private unnamed.FrameSprite animation2;
    private long animStartTime;
    private int animFrame;
    private int avatarBackId;
    /**
     * Maximum and current values for the right bar, painted only while activeSprite is non-null.
     */
    private int enemyMaxHp;
    private int enemyCurrentHp;
    unnamed.TileSet layout;
    private int maxSelect;
    private MenuBuilder menuBuilder;
    private ExtraToggle extraToggleP;
    private int baseAnimState;
    private int menuIndex;
    unnamed.TextBox messageBox;
    /**
     * These flags are volatile because they are read and written both here and outside painting.
     * blocked and ended are set when the two animations finish, and phase 3 waits for both of
     * them.
     */
    private volatile int loadingState;
    private volatile boolean blocked;
    private volatile boolean ended;
    private unnamed.FrameSprite cursorAnimator;
    private unnamed.FrameSprite superPunchSprites;
    private unnamed.SpriteTable paletteRef;
    private int cursorFrame;
    private volatile int phase;
    private Image background3;
    private unnamed.TileSet barSkin2;
    private Image[] battleGuiImages;
    private int drawStage;
    private int damage;
    private BattleUnit activeSprite;
    private Image[] frameImages2;
    private boolean autoFlag;
    private int loopCounter;
    private unnamed.RateLimiter currentUnit;
    private GameMap activeMap;
    private int background2;
    /**
     * Queue of QueuedHit entries, consumed head first when a hit effect finishes in phase 3.
     */
    private Vector pendingActions2;
    /**
     * Text-area rectangle used by the mode 0 page layouts.
     */
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    /**
     * Total height of the text blocks from the latest paint. If no blocks are drawn it keeps its
     * old value, so the scrollbar check uses that.
     */
    private int contentHeight;
    /**
     * Added to each block's y position, so a negative value shifts the content upward.
     */
    private int scrollOffset;
    private Image backgroundImage4;
    private unnamed.TextLine[] buttons;
    private unnamed.TextLine activeButton;
    private unnamed.TextLine[] bottomRows;
    private int phase2;
    private int drawMode;
    private long menuTime;
    private long fromTime;
    private int extraState;
    private final AppCanvas canvas2;

    // Paints the page views (drawMode 0), the status view (drawMode 1) or the two-field form (drawMode 2).
    private void paintScreen(Graphics g)
    {
        if (drawMode == 0)
        {
            if (phase2 == 1)
            {
                drawScreen(g, !menuBuilder.selecting && !messageBox.visible ? Texts.battleLeftLabel : Texts.selectLabel,
                        !menuBuilder.selecting && !messageBox.visible ? Texts.listRightLabel : Texts.cancelLabel,
                        false);
            }
            else if (phase2 == 2)
            {
                drawScreen(g, !menuBuilder.selecting && !messageBox.visible ? Texts.pageLeftLabel : Texts.selectLabel,
                        !menuBuilder.selecting && !messageBox.visible ? Texts.selectLabel : Texts.cancelLabel,
                        true);
            }
            else if (phase2 == 3)
            {
                drawScreen(g, !menuBuilder.selecting && !messageBox.visible ? Texts.pageLeftLabel : Texts.selectLabel,
                        !menuBuilder.selecting && !messageBox.visible ? Texts.pageRightLabel : Texts.cancelLabel,
                        false);
            }
            else if (phase2 == 4)
            {
                drawScreen(g, !menuBuilder.selecting && !messageBox.visible ? Texts.pageLeftLabel : Texts.selectLabel,
                        !menuBuilder.selecting && !messageBox.visible ? Texts.pageRightLabel : Texts.cancelLabel,
                        false);
            }

            // Header strip one row tall; the map name is centred in it by subtracting half the
            // font cell height from the row midpoint.
            drawBox(g, background2, 0, 0, AppCanvas.viewWidth, canvas2.rowHeight, 0x262215);
            unnamed.BitmapFont.drawString(activeMap.name, 0 + AppCanvas.viewWidth/2, 0 + canvas2.rowHeight/2 - unnamed.BitmapFont.getCellHeight(0)/2, 0|17, 0);

            // lY begins two pixels above clipY and the clip is two pixels taller. The clip
            // therefore still ends at clipY + clipHeight, and firstY = lY + 2 falls back on clipY.
            int lEndX = clipX;
            int lY = clipY - 2;
            int lWidth = clipWidth;
            int lHeight = clipHeight;

            if (phase2 == 1)
            {
                // The background image sits just inside the left border region and below the
                // header row and the region 2 strip.
                int imgX = 0 + layout.getRegionWidth(0) + 2;
                int imgY = 0 + canvas2.rowHeight + layout.getRegionHeight(2) + 2;

                if (backgroundImage4 != null)
                {
                    g.drawImage(backgroundImage4, imgX, imgY, 0|20);
                }

                g.setClip(lEndX, lY, lWidth, lHeight + 2);

                if (buttons != null)
                {
                    // Blocks are stacked downward from firstY + scrollOffset, each advancing y by
                    // its own height. For example, heights 30 and 45 with offset -20 start at
                    // firstY - 20 and firstY + 10, and contentHeight becomes 75.
                    int firstY = lY + 2;
                    int totalHeight = 0;
                    int y = firstY + scrollOffset;
                    for (int i = 0; i < buttons.length; i++)
                    {
                        // firstY is passed along with the block position, so drawBlock knows where
                        // the visible area begins even after scrolling.
                        unnamed.TextLayout.drawBlock(g, lEndX, y, lWidth, lHeight + 2, firstY, buttons[i], 0, AppCanvas.getLastPaint(canvas2));
                        totalHeight += buttons[i].posY;
                        y += buttons[i].posY;
                    }
                    contentHeight = totalHeight;
                }

                // The clip must be restored before the scrollbar, which lies outside the text
                // rectangle.
                clipToScreen(g);

                // The scrollbar appears only when the stacked text is taller than the visible
                // area. Its x is set just left of the right border and region 28.
                if (contentHeight > lHeight)
                {
                    drawScrollbar(g, lY, 0 + AppCanvas.viewWidth - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 3, clipHeight + 4, scrollOffset, clipHeight, contentHeight);
                }
            }
            else if (phase2 == 2)
            {
                g.setClip(lEndX, lY, lWidth, lHeight + 2);

                // A single activeButton takes precedence; bottomRows are painted only when it is
                // null. An empty bottomRows array leaves contentHeight unchanged.
                if (activeButton != null)
                {
                    int firstY = lY + 2;
                    unnamed.TextLayout.drawBlock(g, lEndX, firstY + scrollOffset, lWidth, lHeight + 2, firstY, activeButton, 0, AppCanvas.getLastPaint(canvas2));
                    contentHeight = activeButton.posY;
                }
                else if (bottomRows != null && bottomRows.length != 0)
                {
                    int firstY = lY + 2;
                    int totalHeight = 0;
                    int y = firstY + scrollOffset;
                    for (int z = 0; z < bottomRows.length; z++)
                    {
                        unnamed.TextLayout.drawBlock(g, lEndX, y, lWidth, lHeight + 2, firstY, bottomRows[z], 0, AppCanvas.getLastPaint(canvas2));
                        totalHeight += bottomRows[z].posY;
                        y += bottomRows[z].posY;
                    }
                    contentHeight = totalHeight;
                }

                clipToScreen(g);

                if (contentHeight > lHeight)
                {
                    drawScrollbar(g, lY, 0 + AppCanvas.viewWidth - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 3, clipHeight + 4, scrollOffset, clipHeight, contentHeight);
                }
            }
            else if (phase2 == 3)
            {
                // Pages 3 and 4 paint the same icon and text list, with each row two font cells
                // plus four pixels high.
                int rowHeight = unnamed.BitmapFont.getCellHeight(0);
                drawIconTextPlain(g, lEndX, lY, lWidth, lHeight, 25, rowHeight * 2 + 4, -1);
            }
            else if (phase2 == 4)
            {
                int rowHeight = unnamed.BitmapFont.getCellHeight(0);
                drawIconTextPlain(g, lEndX, lY, lWidth, lHeight, 25, rowHeight * 2 + 4, -1);
            }

            if (menuBuilder.selecting)
            {
                // The item list is anchored above the bottom border strips (regions 3, 2 and 5),
                // so it never covers them.
                drawItemList(g, 0 + AppCanvas.viewWidth, 0 + AppCanvas.viewHeight - layout.getRegionHeight(3) - layout.getRegionHeight(2) - layout.getRegionHeight(5));
            }

            return;
        }
        else
        {
            switch(drawMode)
            {
            case 1:
                if (drawStage == 0)
                {
                    // A message box with anchor 19 blanks both soft-key labels. Anchor 18, like an
                    // open item list, switches them to select and cancel.
                    GameCanvas.this.drawScreenHeader(g,
                            messageBox.visible && messageBox.anchor == 19 ? "" : !menuBuilder.selecting && (!messageBox.visible || messageBox.anchor != 18) ? Texts.battleLeftLabel : Texts.selectLabel,
                            messageBox.visible && messageBox.anchor == 19 ? "" : !menuBuilder.selecting && (!messageBox.visible || messageBox.anchor != 18) ? Texts.battleRightLabel : Texts.cancelLabel,
                            false);
                    GameCanvas.this.drawCountdown(g, fromTime, menuTime, true);

                    // h1 is the top of the portrait, below the header row and the strips of
                    // regions 2, 3 and 4.
                    int h1 = 0 + canvas2.rowHeight + layout.getRegionHeight(2) + layout.getRegionHeight(3) + layout.getRegionHeight(4);
                    int x = 0 + layout.getRegionWidth(0);

                    // keep the portrait centred on narrow screens
                    x = Math.max(x, AppCanvas.screenWidth/2 - background3.getWidth()/2);

                    // The first clip limits the portrait image exactly to its own bounds.
                    g.setClip(x, h1, background3.getWidth(), background3.getHeight());
                    g.drawImage(background3, x, h1, 0|20);
                    // Reference points reused later: iconY for the status icons, d2 and centerX
                    // for the hint text, and bottom for the strip and the second animation.
                    int iconY = h1 + 2;
                    int d2 = h1 + background3.getHeight()/2;
                    int centerX = x + background3.getWidth()/2;
                    int bottom = h1 + background3.getHeight();

                    int lEndX = 0 + layout.getRegionWidth(0);
                    // The strip of region 12 is painted directly under the portrait, between the
                    // two side borders. The name line starts right after it.
                    g.setClip(lEndX, bottom, AppCanvas.viewWidth - layout.getRegionWidth(1) - layout.getRegionWidth(0), 0 + AppCanvas.viewHeight - h1);
                    SkinPainter.drawHorizontalStrip(g, lEndX, bottom, 0 + AppCanvas.viewWidth - layout.getRegionWidth(1), layout, 12);
                    int y2 = bottom + layout.getRegionHeight(12);

                    // The clip is widened to the portrait's width all the way to the view bottom,
                    // so the name and bars below the portrait remain visible.
                    g.setClip(x, h1, background3.getWidth(), 0 + AppCanvas.viewHeight - h1);

                    // RIP is the width of each of the two side-by-side bars. They share the
                    // portrait width minus six pixels and the centre piece (region 4 of barSkin2).
                    // For example, width 120 and centre 10 give (120 - 6 - 10) / 2 = 52.
                    int RIP = (background3.getWidth() - 6 - barSkin2.getRegionWidth(4))/2;

                    // d1 is the centre of the left bar, x + 1 + RIP/2, where the unit name is
                    // centred when it fits.
                    int d1 = x + 1;
                    d1 += RIP/2;

                    String name = currentUnit.name;

                    int i;
                    if (unnamed.BitmapFont.stringWidth(0, name) > RIP)
                    {
                        // scroll a name that is wider than the bar
                        int sw = RIP;
                        int sx = d1 - RIP/2;
                        // throttle turns the paint time into a horizontal offset t. The name is
                        // drawn left-aligned at sx + t inside a clip exactly RIP wide. The
                        // ClipStack push and pop restore the wider clip afterwards.
                        int t = currentUnit.throttle(sw, 0, AppCanvas.getLastPaint(canvas2));
                        unnamed.ClipStack.push(g);
                        g.setClip(sx, y2, sw, unnamed.BitmapFont.getCellHeight(0));
                        unnamed.BitmapFont.drawString(currentUnit.name, sx + t, y2, 0|20, 0);
                        unnamed.ClipStack.pop(g);
                    }
                    else
                    {unnamed.BitmapFont.drawString(currentUnit.name, d1, y2, 0|17, 0);}

                    int w = 0;
                    if (animationTable != null && animationTable.length != 0)
                    {
                    // Icons are laid left to right from x + 2, each advancing w by its width plus
                    // a two-pixel gap, so skipped entries leave no hole.
                    for (i = 0; i < animationTable.length; i++)
                    {
                        if (animationTable[i] > 0 && animationTable[i] <= battleGuiImages.length)
                        {
                            if (battleGuiImages[animationTable[i] - 1] != null)
                            {
                                g.drawImage(battleGuiImages[animationTable[i] - 1], x + 2 + w, iconY, 0|20);
                                w += battleGuiImages[animationTable[i] - 1].getWidth() + 2;
                            }
                        }
                    }
                    }

                    int right = x + background3.getWidth();

                    int y = y2 + unnamed.BitmapFont.getCellHeight(0);
                    // The player's bar maximum is the sum of three base values. Its style argument
                    // is 2 when hasSound is set and 0 otherwise, and the label reads current/max,
                    // centred on the bar.
                    drawFrame2(g, x, y, RIP, baseHealth + baseCash + bonusIncome, health, hasSound ? 2 : 0);
                    unnamed.BitmapFont.drawString("" + health + "/" + (baseHealth + baseCash + bonusIncome), x + RIP/2, y, 0|17, 0);

                    if (activeSprite != null)
                    {
                    // The enemy bar is right-aligned at the portrait's right edge, and its style
                    // argument is 2 when the sprite reports isSpecial.
                    drawFrame2(g, right - RIP, y, RIP, enemyMaxHp, enemyCurrentHp, activeSprite.isSpecial() ? 2 : 0);
                    unnamed.BitmapFont.drawString("" + enemyCurrentHp + "/" + enemyMaxHp, right - RIP/2, y, 0|17, 0);
                    }

                    // The centre piece is anchored at the view's horizontal centre and half a bar
                    // height down, so it sits between the two bars of that row.
                    int halfBar = barSkin2.getRegionHeight(0)/2;
                        barSkin2.drawFrameAnchored(g, 4, 0 + AppCanvas.viewWidth/2, y + halfBar, 0|3);
                    y += barSkin2.getRegionHeight(0) + 2;

                    // The second row has one bar with pageIndex2 as its maximum and a fixed
                    // current value of 0, labelled "0/" followed by pageIndex2.
                    drawFrame2(g, x, y, RIP, pageIndex2, 0, 1);
                    unnamed.BitmapFont.drawString("" + 0 + "/" + pageIndex2, x + RIP/2, y, 0|17, 0);

                        barSkin2.drawFrameAnchored(g, 5, 0 + AppCanvas.viewWidth/2, y + halfBar, 0|3);

                    // Painted only when the debug flag is set and phase is 1, with the clip reset
                    // to the whole screen first.
                    if (AppCanvas.debug && phase == 1)
                    {
                        GameCanvas.this.clipToScreen(g);
                        // On a portrait-shaped screen the three images form a centred row, spaced
                        // by the first image's width. They go two bar rows below the bars, or one
                        // row if that would reach the bottom strips, and are skipped if even that
                        // does not fit.
                        if (AppCanvas.screenWidth < AppCanvas.screenHeight)
                        {
                            int w2 = frameImages2[0].getWidth();
                            int px = 0 + AppCanvas.viewWidth/2 - (frameImages2[0].getWidth() + frameImages2[1].getWidth() + frameImages2[2].getWidth() + (w2 << 1))/2;
                            int py = y + (barSkin2.getRegionHeight(0) << 1) + 10;
                            int finalY = 0 + AppCanvas.viewHeight - layout.getRegionHeight(3) - layout.getRegionHeight(2) - layout.getRegionHeight(5);
                            if (py + frameImages2[0].getHeight() > finalY)
                            {
                                py = y + barSkin2.getRegionHeight(0) + 2;
                            }
                            if (py + frameImages2[0].getHeight() <= finalY)
                            {
                                g.setColor(0x7B6034);
                                for (i = 0; i < 3; i++)
                                {
                                    g.fillRect(px, py, frameImages2[i].getWidth(), frameImages2[i].getHeight());
                                    g.drawImage(frameImages2[i], px, py, 0|20);
                                    px += w2 + frameImages2[i].getWidth();
                                }
                            }
                        }
                        else
                        {
                            // On a landscape screen the three images are stacked twice, once in
                            // the free space on each side of the portrait and vertically centred
                            // on it. The gap starts as the first image's height.
                            int w2 = frameImages2[0].getHeight();
                            int px = 0 + AppCanvas.viewWidth/2 + background3.getWidth()/2 + (AppCanvas.viewWidth/2 - background3.getWidth()/2 - layout.getRegionWidth(1))/2 - frameImages2[0].getWidth()/2;
                            int x2 = 0 + AppCanvas.viewWidth/2 - background3.getWidth()/2 - (AppCanvas.viewWidth/2 - background3.getWidth()/2 - layout.getRegionWidth(0))/2 - frameImages2[0].getWidth()/2;
                            int py = bottom - background3.getHeight()/2 - (frameImages2[0].getHeight() + frameImages2[1].getHeight() + frameImages2[2].getHeight() + (w2 << 1))/2;
                            // If the stack is taller than the portrait, the gap shrinks to share
                            // the spare height. For example, three 20-pixel images in an 80-pixel
                            // portrait give (80 - 60) / 2 = 10, so the stack is exactly 80.
                            if (frameImages2[0].getHeight() + frameImages2[1].getHeight() + frameImages2[2].getHeight() + (w2 << 1) > background3.getHeight())
                            {
                                w2 = (background3.getHeight() - (frameImages2[0].getHeight() + frameImages2[1].getHeight() + frameImages2[2].getHeight()))/2;
                                py = bottom - background3.getHeight()/2 - (frameImages2[0].getHeight() + frameImages2[1].getHeight() + frameImages2[2].getHeight() + (w2 << 1))/2;
                            }
                            g.setColor(0x7B6034);
                            for (i = 0; i < 3; i++)
                            {
                                g.fillRect(x2, py, frameImages2[i].getWidth(), frameImages2[i].getHeight());
                                g.drawImage(frameImages2[i], x2, py, 0|20);

                                g.fillRect(px, py, frameImages2[i].getWidth(), frameImages2[i].getHeight());
                                g.drawImage(frameImages2[i], px, py, 0|20);
                                py += w2 + frameImages2[i].getHeight();
                            }
                        }
                    }

                    // The clip returns to the portrait bounds so the character sprite and effects
                    // cannot spill past it.
                    g.setClip(x, h1, background3.getWidth(), background3.getHeight());

                    if (animStart == 0)
                        animStart = AppCanvas.getLastPaint(canvas2);

                    // The state is copied into a local so that frameIndexAt and getFrameId use the
                    // same state, even when the completion branch replaces it.
                    int animState = GameCanvas.this.animState;
                    int index;
                    // Only sub-states 0 and 7 of bases 0 and 1 pass true to frameIndexAt. Every
                    // other state passes false, and its negative result is treated as the sequence
                    // having finished.
                    if (GameCanvas.this.animState == 0 || GameCanvas.this.animState == 7 || GameCanvas.this.animState == 8 || GameCanvas.this.animState == 15)
                    {
                        index = GameCanvas.this.animator.frameIndexAt(animState, AppCanvas.getLastPaint(canvas2) - GameCanvas.this.animStart, true);
                    }
                    else
                    {
                        index = GameCanvas.this.animator.frameIndexAt(animState, AppCanvas.getLastPaint(canvas2) - GameCanvas.this.animStart, false);
                    }
                    if (index < 0)
                    {
                        // After sub-state 6 (a hit), damage is cleared. Health at or below zero
                        // moves to sub-state 7 and pins health at 0; otherwise the base state is
                        // restored. For example, base 1 with health -3 goes from 14 to 15.
                        if (GameCanvas.this.animState == 6 || GameCanvas.this.animState == 14)
                        {
                            GameCanvas.this.damage = 0;
                            if (GameCanvas.this.health <= 0)
                            {
                                GameCanvas.this.animState = (baseAnimState << 3) + 7;
                                GameCanvas.this.health = 0;
                            }
                            else
                            {
                                GameCanvas.this.animState = (baseAnimState << 3);
                            }
                        }
                        else
                            GameCanvas.this.animState = (baseAnimState << 3);
                        // The restarted sequence is timed from this paint, and blocked tells phase
                        // 3 that the main animation has finished.
                        animStart = AppCanvas.getLastPaint(canvas2);
                        animState = GameCanvas.this.animState;
                        index = GameCanvas.this.animator.frameIndexAt(animState, AppCanvas.getLastPaint(canvas2) - GameCanvas.this.animStart, true);
                        GameCanvas.this.blocked = true;
                    }

                    // frameIndexAt gives a position within the sequence; getFrameId converts it
                    // into the frame id that drawLayers paints.
                    index = GameCanvas.this.animator.getFrameId(animState, index);

                    int spriteX = x - 10;
                    int spriteY = 114 + canvas2.rowHeight;
                    drawLayers(g, index, spriteX, spriteY);

                    if (flip)
                    {
                        // The overlay uses one frame per four character frames. For example, frame
                        // id 9 selects overlay frame 2. isMale chooses a direct paint, while the
                        // other case paints through paletteRef.
                        int frame = index / 4;
                        if (isMale) superPunchSprites.paintAnchored(g, frame, spriteX, spriteY, 0|4|32);
                        else superPunchSprites.paintFromSheet(g, frame, spriteX, spriteY, 0|4|32, paletteRef);
                        if (hintFlag)
                        {
                            // The hint is centred on the portrait: the title one line above the
                            // middle, then the prefix with arenaState in brackets.
                            unnamed.BitmapFont.drawString(Texts.statusTitle, centerX, d2 - unnamed.BitmapFont.getCellHeight(0), 0|17, 0);
                            unnamed.BitmapFont.drawString(Texts.statusPrefix + " [" + arenaState + "]", centerX, d2, 0|17, 0);
                        }
                    }

                    if (animStartTime == 0) animStartTime = AppCanvas.getLastPaint(canvas2);
                    int animFrame1 = animFrame;
                    if (animation2 != null)
                    {
                            // Only animFrame 0 passes true; when any sequence runs out, animFrame
                            // drops to 0 and ended is raised.
                            if (animFrame == 0)
                                index = animation2.frameIndexAt(animFrame1, AppCanvas.getLastPaint(canvas2) - animStartTime, true);
                            else
                                index = animation2.frameIndexAt(animFrame1, AppCanvas.getLastPaint(canvas2) - animStartTime, false);
                        if (index < 0)
                        {
                            animFrame = 0;
                            animStartTime = AppCanvas.getLastPaint(canvas2);
                            animFrame1 = animFrame;
                            index = animation2.frameIndexAt(animFrame1, AppCanvas.getLastPaint(canvas2) - animStartTime, true);
                            ended = true;
                        }
                        index = animation2.getFrameId(animFrame1, index);

                        // The second animation is anchored at the portrait's bottom-right corner
                        // (right, bottom).
                        animation2.paintFrame(g, index, right, bottom, 0|8|32, 0);
                        }
                        else if (animation2 == null)
                        {
                            // With no second animation, ended is set straight away, so phase 3
                            // waits only on the main animation.
                            ended = true;
                        }

                    if (phase == 3)
                    {
                        // Both animations must have finished before the next queued hit starts.
                        // Hits are taken oldest first. Once the queue is empty, loadingState
                        // returns to 0 and phase to 1.
                        if (blocked && ended)
                        {
                            flip = false;
                            if (loopCounter == -1) autoFlag = false;
                            if (pendingActions2.size() > 0)
                            {
                                QueuedHit a = (QueuedHit)pendingActions2.elementAt(0);
                                pendingActions2.removeElementAt(0);
                                startHitEffect(true, a.row, a.active, a.col, a.visible);
                            }
                            else
                            {
                                loadingState = 0;
                                phase = 1;
                            }
                        }
                    }

                    if (phase == 1)
                    {
                        // In phase 1 the cursor sprite is centred horizontally, fifty pixels above
                        // the character's anchor point.
                        cursorAnimator.paintAnchored(g, cursorFrame, 0 + AppCanvas.viewWidth/2, spriteY - 50, 0|3);
                    }

                    if (menuBuilder.selecting)
                    {
                        // The clip is reset to the whole screen before the item list, since the
                        // portrait clip would otherwise cut it off.
                        GameCanvas.this.clipToScreen(g);
                        drawItemList(g, 0 + AppCanvas.viewWidth, 0 + AppCanvas.viewHeight - layout.getRegionHeight(3) - layout.getRegionHeight(2) - layout.getRegionHeight(5));
                    }
                }
                else
                {
                    GameCanvas.this.drawScreenHeader(g,
                            messageBox.visible && messageBox.anchor == 19 ? "" : !menuBuilder.selecting && (!messageBox.visible || messageBox.anchor != 18) ? Texts.battleLeftLabel : Texts.selectLabel,
                            messageBox.visible && messageBox.anchor == 19 ? "" : !menuBuilder.selecting && (!messageBox.visible || messageBox.anchor != 18) ? Texts.battleRightLabel : Texts.cancelLabel,
                            false);
                    GameCanvas.this.drawCountdown(g, fromTime, menuTime, true);
                    {
                    int lEndX = 0;
                    int lY = 0;
                    int lWidth = AppCanvas.viewWidth;
                    int lHeight = AppCanvas.viewHeight;

                    lY += canvas2.rowHeight;

                    {
                        // The content rectangle lies inside the side borders and the top strips
                        // (regions 2, 3, 4). Its height subtracts the bottom strips (3, 2, 5) and
                        // the new top, so lHeight is the space left between them.
                        lEndX += layout.getRegionWidth(0); lWidth -= layout.getRegionWidth(1) + layout.getRegionWidth(0);
                        lY += layout.getRegionHeight(2) + layout.getRegionHeight(3) + layout.getRegionHeight(4); lHeight -= layout.getRegionHeight(3) + layout.getRegionHeight(2) + layout.getRegionHeight(5) + lY;

                        // The list is one pixel in from the left border. Its width also excludes
                        // region 28 plus seven pixels, and rows are two font cells plus four
                        // pixels high.
                        drawIconTextPlain(g, lEndX + 1, lY, lWidth - layout.getRegionWidth(28) - 7, lHeight, 28, unnamed.BitmapFont.getCellHeight(0)*2 + 4, -1);
                    }
                    if (menuBuilder.selecting)
                    {
                        drawItemList(g, 0 + AppCanvas.viewWidth, 0 + AppCanvas.viewHeight - layout.getRegionHeight(3) - layout.getRegionHeight(2) - layout.getRegionHeight(5));
                    }
                    }
                }
            break;
            case 2:
            {
                // The whole screen is filled before the form is drawn, so nothing from an earlier
                // view shows through.
                g.setClip(0, 0, AppCanvas.screenWidth, AppCanvas.screenHeight);
                g.setColor(0x262215);
                g.fillRect(0, 0, AppCanvas.screenWidth, AppCanvas.screenHeight);

                // c is the bottom of the form frame, above the bottom strips. The side borders run
                // from the top down to c, with a region 12 strip at each end.
                int c = 0 + AppCanvas.viewHeight - layout.getRegionHeight(2) - layout.getRegionHeight(3) - layout.getRegionHeight(5);
                drawTitleBar(g, Texts.pageLeftLabel, Texts.formRightLabel);
                SkinPainter.drawVerticalStrip(g, 0, 0, c, layout, 0);
                SkinPainter.drawVerticalStrip(g, 0 + AppCanvas.viewWidth - layout.getRegionWidth(1), 0, c, layout, 1);
                SkinPainter.drawHorizontalStrip(g, 0 + layout.getRegionWidth(0), 0, 0 + AppCanvas.viewWidth - layout.getRegionWidth(1), layout, 12);
                SkinPainter.drawHorizontalStrip(g, 0 + layout.getRegionWidth(0), c - layout.getRegionHeight(12), 0 + AppCanvas.viewWidth - layout.getRegionWidth(1), layout, 12);
                // z tracks the running y position. Each field stacks a title, a top strip (region
                // 2), end caps 13 and 14 around a middle strip (region 5), a 110-pixel button
                // centred on the view, a bottom strip (region 3) and a five-pixel gap.
                unnamed.BitmapFont.drawString(Texts.firstFieldTitle, 0 + AppCanvas.viewWidth/2, 12, 0 | 17, 1);
                int z = 12 + 1 + unnamed.BitmapFont.getCellHeight(1);
                SkinPainter.drawHorizontalStrip(g, 0 + layout.getRegionWidth(0), z, 0 + AppCanvas.viewWidth - layout.getRegionWidth(1), layout, 2);
                z += layout.getRegionHeight(2);
                layout.drawFrame(g, 13, 0 + layout.getRegionWidth(0), z);
                layout.drawFrame(g, 14, 0 + AppCanvas.viewWidth - layout.getRegionWidth(1) - layout.getRegionWidth(14), z);
                SkinPainter.drawHorizontalStrip(g, 0 + layout.getRegionWidth(0) + layout.getRegionWidth(13), z, 0 + AppCanvas.viewWidth - layout.getRegionWidth(1) - layout.getRegionWidth(14), layout, 5);
                // The button is highlighted when menuIndex matches its field: 0 for authToken, 1
                // for playerName3.
                drawButton(g, 0 + AppCanvas.viewWidth/2 - 55, z, 110, menuIndex == 0, authToken);
                z += layout.getRegionHeight(13);
                SkinPainter.drawHorizontalStrip(g, 0 + layout.getRegionWidth(0), z, 0 + AppCanvas.viewWidth - layout.getRegionWidth(1), layout, 3);
                z += 5 + layout.getRegionHeight(3);
                unnamed.BitmapFont.drawString(Texts.secondFieldTitle, 0 + AppCanvas.viewWidth/2, z, 0 | 17, 1);
                z += 1 + unnamed.BitmapFont.getCellHeight(1);
                SkinPainter.drawHorizontalStrip(g, 0 + layout.getRegionWidth(0), z, 0 + AppCanvas.viewWidth - layout.getRegionWidth(1), layout, 2);
                z += layout.getRegionHeight(2);
                layout.drawFrame(g, 13, 0 + layout.getRegionWidth(0), z);
                layout.drawFrame(g, 14, 0 + AppCanvas.viewWidth - layout.getRegionWidth(1) - layout.getRegionWidth(14), z);
                SkinPainter.drawHorizontalStrip(g, 0 + layout.getRegionWidth(0) + layout.getRegionWidth(13), z, 0 + AppCanvas.viewWidth - layout.getRegionWidth(1) - layout.getRegionWidth(14), layout, 5);
                // The second field uses the same layout as the first, shown with playerName3 and
                // highlighted when menuIndex is 1.
                drawButton(g, 0 + AppCanvas.viewWidth/2 - 55, z, 110, menuIndex == 1, playerName3);
                z += layout.getRegionHeight(13);
                SkinPainter.drawHorizontalStrip(g, 0 + layout.getRegionWidth(0), z, 0 + AppCanvas.viewWidth - layout.getRegionWidth(1), layout, 3);
            }
            break;
            default:
            break;
            }
        }
    }
}
