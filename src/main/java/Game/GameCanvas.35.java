/*
 * Paints several list-style menu screens and layered character sprites for the game UI. Each
 * screen painter draws a title bar with a count, lays out a list area below it using region sizes
 * from the shared TileSet, and adds the bottom item list only while menuBuilder.selecting is set.
 * The flagged-entry list keeps its scroll offset in itemList and adjusts it during painting so the
 * selected row stays visible. The sprite painters draw up to four consecutive frames from a stack
 * of optional FrameSprite layers, where the paint order decides which layer covers which.
 */
package Game;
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
import unnamed.TileSet;

public final class GameCanvas extends MenuItem2 implements EventListener, CommandListener {
    private Font titleFont;
    private Font secondaryFont;
    private Font textFont;
    private int pageIndex;
    private String statusText;
    private String statusText2;
    /**
     * Right-hand number of the "size/capacity" count that paintInventory shows in the title bar.
     */
    private int capacity;
    /**
     * Holds the flagged entries, a 1-based selected index (0 means no selection) and a scroll
     * offset that is zero or negative. paintItems reads and rewrites this state on every paint.
     */
    private MenuHost itemList;
    private FrameSprite animator;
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
    private FrameSprite buttonCancel;
    /**
     * Above zero, ammoLayer is drawn after the other layers in drawLayerStack instead of behind
     * animator.
     */
    private int bonusSlots;
    /**
     * Above 4, ammoLayer frame indexes are remapped from groups of four onto groups of five.
     */
    private int columnSpan;
    /**
     * Chooses which of the two ammoLayer placement rules drawLayerStack applies at the end of each
     * frame.
     */
    private boolean doubleRow;
    /**
     * Zero lets offhandLayer be drawn even when breastplate is present.
     */
    private int cloakCount;
    private int maxRows;
    private int cursorX;
    private Vector garrisonList;
    private Vector activeMonsters;
    private Vector blockedItems;
    private Vector leftList;
    private FrameSprite animation2;
    private FrameSprite altSprite;
    private FrameSprite breastplateAlt;
    private FrameSprite bodyButton;
    private FrameSprite cheekButton;
    private FrameSprite bootArmorAlt;
    private FrameSprite eyesButton;
    private FrameSprite armedArmorAlt;
    private FrameSprite earringLayer;
    private FrameSprite bracerLayer;
    private FrameSprite bookSprite;
    private FrameSprite badgeLayer;
    /**
     * Plays the role of bonusSlots, but for earringLayer in the secondary and overlay stacks.
     */
    private int altBonusSlots;
    /**
     * Plays the role of columnSpan, but for earringLayer: above 4, the frame index is remapped
     * into groups of five.
     */
    private int altSwordY;
    private int altLayerCount;
    /**
     * Shared region atlas: every panel, scrollbar and highlight size here comes from its region
     * widths and heights, so changing a region moves all layouts.
     */
    TileSet layout;
    /**
     * Indexed both as 1 + flagIndex and as guildIndex - 1 by paintItems, so the array must cover
     * both ranges.
     */
    private Image[] flagIcons;
    private Image[] markerIcons;
    private ItemList2 menuBuilder;
    /**
     * Horizontal text shift read right after scrollText for the selected row and added to that
     * row's x position.
     */
    private int repeatCount;
    private int background2;
    private final Clock canvas2;

    /**
     * Draws a vertical scrollbar with a top cap, a strip and a bottom cap, then a three-piece
     * thumb placed along the track. The track is the bar height minus both caps and the three
     * thumb regions, so the thumb can never run past the bottom cap.
     */
    private void drawScrollbar(final Graphics graphics, final int y, final int x, final int height, final int offset, final int visibleHeight, final int contentHeight) {
        layout.drawFrame(graphics, 29, x, y);
        Widget.drawVerticalStrip(graphics, x + 1, y + layout.getRegionHeight(29), y + height - layout.getRegionHeight(30), layout, 28);
        layout.drawFrame(graphics, 30, x, y + height - layout.getRegionHeight(30));
        final int track = height - layout.getRegionHeight(29) - layout.getRegionHeight(30) - layout.getRegionHeight(31)
                - layout.getRegionHeight(32) - layout.getRegionHeight(33);
        // thumb position scaled from the scroll offset over the track length
        int thumbOffset = 0;
        // Skipping the division when both heights are equal avoids a divide by zero. The thumb
        // then stays at the top.
        if (contentHeight != visibleHeight) {
            // The offset is zero or negative, so negating it gives a forward distance. Example:
            // track 100, content 300, visible 100, offset -100 gives 100*100/200 = 50 pixels down.
            thumbOffset = -offset * track / (contentHeight - visibleHeight);
        }
        int thumbY = y + (layout.getRegionHeight(29) + thumbOffset);
        layout.drawFrame(graphics, 31, x - 1, thumbY);
        thumbY += layout.getRegionHeight(31);
        layout.drawFrame(graphics, 33, x - 1, thumbY);
        thumbY += layout.getRegionHeight(33);
        layout.drawFrame(graphics, 32, x - 1, thumbY);
    }

    /**
     * Paints the flagged-entry list. It draws the title and count, clips to the list rectangle,
     * corrects the scroll offset, draws only the rows that fall inside the clip, then restores the
     * full-screen clip before drawing the scrollbar.
     */
    private void paintItems(final Graphics graphics) {
        this.skipFrames(
                graphics,
                this.menuBuilder.selecting ? TextStrings.titleFocus : TextStrings.titleIdle,
                this.menuBuilder.selecting ? TextStrings.subtitleFocus : TextStrings.subtitleIdle,
                false);
        this.drawBox(graphics, this.background2, 0, 0, Clock.viewWidth, this.canvas2.rowHeight, 2499093);
        BitmapFont.drawString(String.valueOf(TextStrings.listCountLabel) + this.itemList.entries.size(),
                0 + Clock.viewWidth / 2,
                0 + this.canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
        // The top of the list area sits under the title row plus regions 2, 3 and 4. The same sum
        // is used as the clip top and as the scrollbar y.
        final int n = 0 + this.canvas2.rowHeight + layout.getRegionHeight(2) + layout.getRegionHeight(3) + layout.getRegionHeight(4);
        final int width = 0 + layout.getRegionWidth(0) + 1;
        // Restricts row drawing to the list rectangle. Rows partly scrolled out are cut here, and
        // clipToScreen undoes this later.
        graphics.setClip(width, n, this.itemList.getWidth(), this.itemList.getHeight());
        final int y = n + 2;
        graphics.setFont(this.titleFont);
        // Row pitch is the title font height plus 4 pixels of spacing. The scroll math and the
        // scrollbar content height both use it.
        final int n2 = this.titleFont.getHeight() + 4;
        // keep the selected row inside the visible area
        if (this.itemList.selected > 0) {
            // Example: pitch 20, list height 100, selected 7, offset 0. Since 140 > 100, the
            // offset becomes -40, which puts row 7's bottom edge exactly at the bottom of the
            // list.
            if (this.itemList.selected * n2 + this.itemList.offset > this.itemList.getHeight()) {
                this.itemList.offset = this.itemList.getHeight() - this.itemList.selected * n2;
            } else if ((this.itemList.selected - 1) * n2 + this.itemList.offset < 0) {
                this.itemList.offset = -(this.itemList.selected - 1) * n2;
            }
        } else {
            this.itemList.offset = 0;
        }
        final int n3 = y + this.itemList.offset;
        // Rows start past one strip width and 5 pixels of margin, and n5 leaves room for a strip
        // and margin on each side.
        final int n4 = width + (layout.getRegionWidth(28) + 5);
        final int n5 = this.itemList.getWidth() - (layout.getRegionWidth(28) << 1) - 10;
        for (int i = 0; i < this.itemList.entries.size(); ++i) {
            // Skips rows whose bottom edge is still above the list top. The following check stops
            // the loop at the first row starting below the list bottom.
            if (n3 + (i + 1) * n2 >= n) {
                if (n3 + i * n2 > n + this.itemList.getHeight()) {
                    break;
                }
                final FlaggedEntry e = (FlaggedEntry) this.itemList.entries.elementAt(i);
                // Selected-row highlight: four corner regions, a vertical strip on each side, then
                // a filled bar of height pitch - 4 behind the text.
                if (i + 1 == this.itemList.selected) {
                    layout.drawFrame(graphics, 24, n4 - layout.getRegionWidth(28) - 4, n3 + i * n2 - 2);
                    layout.drawFrame(graphics, 25, n4 - layout.getRegionWidth(28) - 4, n3 + (i + 1) * n2 - 2 - layout.getRegionHeight(25));
                    layout.drawFrame(graphics, 26, n4 + n5, n3 + i * n2 - 2);
                    layout.drawFrame(graphics, 27, n4 + n5, n3 + (i + 1) * n2 - 2 - layout.getRegionHeight(27));
                    Widget.drawVerticalStrip(graphics, n4 - layout.getRegionWidth(28) - 4 + 1, n3 + i * n2 - 2 + layout.getRegionHeight(24), n3 + (i + 1) * n2 - 2 - layout.getRegionHeight(25), layout,
                            28);
                    Widget.drawVerticalStrip(graphics, n4 + n5 + 2, n3 + i * n2 - 2 + layout.getRegionHeight(24), n3 + (i + 1) * n2 - 2 - layout.getRegionHeight(25), layout, 28);
                    graphics.setColor(8085556);
                    graphics.fillRect(n4, n3 + i * n2, n5, n2 - 4);
                }
                Image image = null;
                // Running x advance: each icon drawn pushes the text right by its width plus 2
                // pixels. Anchor 6 (VCENTER|LEFT) centres the icons on the row.
                int n6 = 0;
                if (e.width > 0) {
                    image = this.flagIcons[1 + e.width];
                }
                if (image != null) {
                    graphics.drawImage(image, n4 + n6, n3 + i * n2 + n2 / 2 - 2, 6);
                    n6 += image.getWidth() + 2;
                }
                Image image1 = null;
                if (e.height > 0) {
                    image1 = this.flagIcons[e.height - 1];
                }
                if (image1 != null) {
                    graphics.drawImage(image1, n4 + n6, n3 + i * n2 + n2 / 2 - 2, 6);
                    n6 += image1.getWidth() + 2;
                }
                Image image2 = null;
                if (e.selected) {
                    image2 = this.markerIcons[2];
                }
                if (image2 != null) {
                    graphics.drawImage(image2, n4 + n6, n3 + i * n2 + n2 / 2 - 2, 6);
                    n6 += image2.getWidth() + 2;
                }
                final int clipY = graphics.getClipY();
                final int n7 = clipY + graphics.getClipHeight();
                final int n8 = n3 + i * n2;
                final Font font = graphics.getFont();
                final int height = font.getHeight();
                // Draws the text only if its line overlaps the current clip vertically. n9 and n10
                // trim the line's top and height to that overlap, for use as the selected row's
                // narrower clip.
                if (n8 <= n7 && n8 + height >= clipY) {
                    int n9 = n8;
                    int n10 = height;
                    if (n9 < clipY) {
                        n10 -= clipY - n9;
                        n9 = clipY;
                    }
                    if (n8 + height > n7) {
                        n10 -= n8 + height - n7;
                    }
                    int n11 = 0;
                    final String s = String.valueOf(e.label) + '[' + e.offset + ']';
                    if (i + 1 == this.itemList.selected) {
                        // For the selected row only, the clip is saved and narrowed to the text
                        // area after the icons. scrollText is then given the label and width, and
                        // the resulting repeatCount shifts the text horizontally. popClip below
                        // must pair with this push.
                        Clipper.pushClip(graphics);
                        final int n12 = n4 + n6;
                        graphics.setClip(n12, n9, n5 - n6, n10);
                        this.scrollFontText(s, n5 - n6, this.titleFont);
                        n11 = this.repeatCount;
                    }
                    // Entry state picks the text colour: 2 is pure red, 1 is pure green, and any
                    // other value is white.
                    switch (e.anchorY) {
                        default: {
                            graphics.setColor(16777215);
                            break;
                        }
                        case 2: {
                            graphics.setColor(16711680);
                            break;
                        }
                        case 1: {
                            graphics.setColor(65280);
                            break;
                        }
                    }
                    // Anchor 20 is TOP|LEFT, so n8 is the top of the text line.
                    graphics.drawString(s, n4 + n6 + n11, n8, 20);
                    if (i + 1 == this.itemList.selected) {
                        Clipper.popClip(graphics);
                    }
                }
            }
        }
        this.clipToScreen(graphics);
        // Drawn after the clip is reset so the bar can sit outside the list rectangle. The content
        // height is the pitch times the entry count, so an empty list matches the visible height
        // only if the list height is zero.
        drawScrollbar(graphics, n, 0 + Clock.viewWidth - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 3, this.itemList.getHeight(), this.itemList.offset,
                this.itemList.getHeight(), n2 * this.itemList.entries.size());
        if (this.menuBuilder.selecting) {
            drawItemList(graphics, 0 + Clock.viewWidth,
                    0 + Clock.viewHeight - layout.getRegionHeight(3) - layout.getRegionHeight(2) - layout.getRegionHeight(5));
        }
    }

    /**
     * Draws the primary layer stack in its default mode, where accessoryLayer can appear instead
     * of buttonCancel.
     */
    private void drawLayers(Graphics graphics, int x, int y, int width) {
        drawLayerStack(graphics, x, y, width, false);
    }

    /**
     * Draws four frames, x to x+3, of the primary stack. Within each frame, layers drawn later
     * cover earlier ones, so this order of calls is the visual z-order. animator is drawn
     * unconditionally and must be non-null.
     */
    private void drawLayerStack(final Graphics graphics, int x, int y, int width, final boolean b) {
        for (int i = 0; i < 4; ++i) {
            if (bookIcon != null) {
                bookIcon.paintAnchored(graphics, x + i, y, width, 36);
            }
            if (headLayer != null) {
                headLayer.paintAnchored(graphics, x + i, y, width, 36);
            }
            // Back placement of ammoLayer, used when bonusSlots is not positive. With columnSpan
            // above 4, the index becomes x/4*5 + i. For example, x = 8 gives frames 10 to 13.
            if (doubleRow && ammoLayer != null && bonusSlots <= 0) {
                int j = x + i;
                if (columnSpan > 4) {
                    j = x / 4 * 5 + i;
                }
                ammoLayer.paintAnchored(graphics, j, y, width, 36);
            }
            animator.paintAnchored(graphics, x + i, y, width, 36);
            if (b) {
                // When b is set, buttonCancel is drawn on the second pass only, at frame x/4.
                // Otherwise accessoryLayer is drawn there, unless altReelSequence is present.
                if (i == 1 && buttonCancel != null) {
                    int j = x / 4;
                    buttonCancel.paintAnchored(graphics, j, y, width, 36);
                }
            } else if (i == 1 && accessoryLayer != null) {
                int j = x / 4;
                if (altReelSequence == null) {
                    accessoryLayer.paintAnchored(graphics, j, y, width, 36);
                }
            }
            if (breastplate != null) {
                breastplate.paintAnchored(graphics, x + i, y, width, 36);
            }
            if (bootLayer != null) {
                bootLayer.paintAnchored(graphics, x + i, y, width, 36);
            }
            if (beltLayer != null) {
                beltLayer.paintAnchored(graphics, x + i, y, width, 36);
            }
            if (headerPanel != null) {
                // offhandLayer only appears together with headerPanel and just beneath it. It also
                // needs either no breastplate or a zero cloakCount.
                if (offhandLayer != null && (breastplate == null || cloakCount == 0)) {
                    offhandLayer.paintAnchored(graphics, x + i, y, width, 36);
                }
                headerPanel.paintAnchored(graphics, x + i, y, width, 36);
            }
            if (armedArmor != null) {
                armedArmor.paintAnchored(graphics, x + i, y, width, 36);
            }
            if (altReelSequence != null) {
                altReelSequence.paintAnchored(graphics, x + i, y, width, 36);
            }
            if (doubleRow) {
                // Front placement in double-row mode: every frame when bonusSlots is positive,
                // otherwise only the last pass with columnSpan above 4. That pass uses index x/4*5
                // + 4, the fifth frame of the group (for x = 8 it is 14). Frames 10 to 13 were
                // already drawn at the back.
                if (ammoLayer != null && (bonusSlots > 0 || (columnSpan > 4 && i == 3))) {
                    int k = x + i;
                    if (columnSpan > 4 && i == 3) {
                        k = x / 4 * 5 + i + 1;
                    }
                    ammoLayer.paintAnchored(graphics, k, y, width, 36);
                }
            } else if (ammoLayer != null && bonusSlots <= 0) {
                int l = x + i;
                if (columnSpan > 4) {
                    l = x / 4 * 5 + i;
                }
                ammoLayer.paintAnchored(graphics, l, y, width, 36);
            }
        }
    }

    /**
     * Secondary stack with the same four-pass structure as drawLayerStack. earringLayer is drawn
     * behind animation2 on every pass and may be drawn again on top. animation2 must be non-null.
     */
    private void drawSecondaryLayers(final Graphics graphics, int x, int y, int width) {
        for (int i = 0; i < 4; ++i) {
            if (bookSprite != null) {
                bookSprite.paintAnchored(graphics, x + i, y, width, 36);
            }
            if (bracerLayer != null) {
                bracerLayer.paintAnchored(graphics, x + i, y, width, 36);
            }
            if (earringLayer != null) {
                earringLayer.paintAnchored(graphics, x + i, y, width, 36);
            }
            animation2.paintAnchored(graphics, x + i, y, width, 36);
            // altSprite is drawn once, on pass 1 at frame x/4, and only if bodyButton is absent.
            if (i == 1 && altSprite != null) {
                int j = x / 4;
                if (bodyButton == null) {
                    altSprite.paintAnchored(graphics, j, y, width, 36);
                }
            }
            if (breastplateAlt != null) {
                breastplateAlt.paintAnchored(graphics, x + i, y, width, 36);
            }
            if (cheekButton != null) {
                cheekButton.paintAnchored(graphics, x + i, y, width, 36);
            }
            if (bootArmorAlt != null) {
                bootArmorAlt.paintAnchored(graphics, x + i, y, width, 36);
            }
            if (eyesButton != null) {
                eyesButton.paintAnchored(graphics, x + i, y, width, 36);
            }
            if (armedArmorAlt != null) {
                armedArmorAlt.paintAnchored(graphics, x + i, y, width, 36);
            }
            if (bodyButton != null) {
                bodyButton.paintAnchored(graphics, x + i, y, width, 36);
            }
            // Front earringLayer draw: every pass when altBonusSlots is positive, otherwise only
            // pass 3 with altSwordY above 4. That pass uses index x/4*5 + 4.
            if (earringLayer != null && (altBonusSlots > 0 || (altSwordY > 4 && i == 3))) {
                int j = x + i;
                if (altSwordY > 4 && i == 3) {
                    j = x / 4 * 5 + i + 1;
                }
                earringLayer.paintAnchored(graphics, j, y, width, 36);
            }
        }
    }

    /**
     * Like drawSecondaryLayers, but draws through drawFrame with an extra argument of 2, and uses
     * the given frameSprite as the body layer. Unlike drawSecondaryLayers, the back earringLayer
     * draw here happens only when altBonusSlots is not positive.
     */
    private void drawLayerStackOver(final Graphics graphics, final FrameSprite frameSprite, int x, final int n, final int n2) {
        for (int i = 0; i < 4; ++i) {
            if (bookSprite != null) {
                bookSprite.paintFrame(graphics, x + i, n, n2, 36, 2);
            }
            if (bracerLayer != null) {
                bracerLayer.paintFrame(graphics, x + i, n, n2, 36, 2);
            }
            if (earringLayer != null && altBonusSlots <= 0) {
                int j = x + i;
                if (altSwordY > 4) {
                    // Back earring remap: x/4*5 + i. For example, x = 4 gives frames 5 to 8, and
                    // the front draw on pass 3 then uses frame 9.
                    j = x / 4 * 5 + i;
                }
                earringLayer.paintFrame(graphics, j, n, n2, 36, 2);
            }
            frameSprite.paintFrame(graphics, x + i, n, n2, 36, 2);
            if (i == 1 && altSprite != null) {
                int j = x / 4;
                if (bodyButton == null) {
                    altSprite.paintFrame(graphics, j, n, n2, 36, 2);
                }
            }
            if (breastplateAlt != null) {
                breastplateAlt.paintFrame(graphics, x + i, n, n2, 36, 2);
            }
            if (cheekButton != null) {
                cheekButton.paintFrame(graphics, x + i, n, n2, 36, 2);
            }
            if (bootArmorAlt != null) {
                bootArmorAlt.paintFrame(graphics, x + i, n, n2, 36, 2);
            }
            if (eyesButton != null) {
                eyesButton.paintFrame(graphics, x + i, n, n2, 36, 2);
            }
            if (armedArmorAlt != null) {
                armedArmorAlt.paintFrame(graphics, x + i, n, n2, 36, 2);
            }
            if (bodyButton != null) {
                bodyButton.paintFrame(graphics, x + i, n, n2, 36, 2);
            }
            if (earringLayer != null && (altBonusSlots > 0 || (altSwordY > 4 && i == 3))) {
                int k = x + i;
                if (altSwordY > 4 && i == 3) {
                    k = x / 4 * 5 + i + 1;
                }
                earringLayer.paintFrame(graphics, k, n, n2, 36, 2);
            }
        }
    }

    /**
     * Draws four consecutive badgeLayer frames, from x to x+3. badgeLayer must be non-null here.
     */
    private void drawBadges(final Graphics graphics, int x, final int n, final int n2) {
        for (int i = 0; i < 4; ++i) {
            badgeLayer.paintFrame(graphics, x + i, n, n2, 36, 2);
        }
    }

    /**
     * Inventory screen: the title shows the garrison count over capacity. The list body is left to
     * drawIconTextPlain with category 11 and a text offset of -1.
     */
    private void paintInventory(final Graphics graphics) {
        final boolean selecting = this.menuBuilder.selecting;
        this.skipFrames(graphics, TextStrings.titleFocus,
                this.menuBuilder.selecting ? TextStrings.subtitleFocus : TextStrings.subtitleIdle, false);
        this.drawBox(graphics, this.background2, 0, 0, Clock.viewWidth, this.canvas2.rowHeight, 2499093);
        BitmapFont.drawString(String.valueOf(this.garrisonList.size()) + "/" + this.capacity, 0 + Clock.viewWidth / 2,
                0 + this.canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
        final int n = 0 + this.canvas2.rowHeight + layout.getRegionHeight(2) + layout.getRegionHeight(3) + layout.getRegionHeight(4);
        // The body width leaves out both side borders, one strip width and 7 pixels. The height
        // subtracts the title row and the top and bottom frame regions, with regions 2 and 3
        // counted twice.
        drawIconTextPlain(graphics, 0 + layout.getRegionWidth(0) + 1, n,
                Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 7,
                Clock.viewHeight - this.canvas2.rowHeight - (layout.getRegionHeight(2) << 1) - layout.getRegionHeight(4)
                        - (layout.getRegionHeight(3) << 1) - layout.getRegionHeight(5), 11,
                (BitmapFont.getCellHeight(0) << 1) + 4, -1);
        if (this.menuBuilder.selecting) {
            drawItemList(graphics, 0 + Clock.viewWidth,
                    0 + Clock.viewHeight - layout.getRegionHeight(3) - layout.getRegionHeight(2) - layout.getRegionHeight(5));
        }
    }

    /**
     * Skills screen: the same frame as the inventory screen, but the count is the activeMonsters
     * size and the category is 12. It passes a computed vertical text offset instead of -1.
     */
    private void paintSkills(final Graphics graphics) {
        final boolean selecting = this.menuBuilder.selecting;
        this.skipFrames(graphics, TextStrings.titleFocus,
                this.menuBuilder.selecting ? TextStrings.subtitleFocus : TextStrings.subtitleIdle, false);
        this.drawBox(graphics, this.background2, 0, 0, Clock.viewWidth, this.canvas2.rowHeight, 2499093);
        BitmapFont.drawString(new StringBuffer().append("").append(this.activeMonsters.size()).toString(),
                0 + Clock.viewWidth / 2,
                0 + this.canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
        final int n = 0 + this.canvas2.rowHeight + layout.getRegionHeight(2) + layout.getRegionHeight(3) + layout.getRegionHeight(4);
        final int width = 0 + layout.getRegionWidth(0) + 1;
        final int width2 = Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 7;
        final int height = Clock.viewHeight - this.canvas2.rowHeight - (layout.getRegionHeight(2) << 1) - layout.getRegionHeight(4) - (layout.getRegionHeight(3) << 1) - layout.getRegionHeight(5);
        // The row pitch fits two bitmap-font lines plus 4 pixels.
        final int n2 = (BitmapFont.getCellHeight(0) << 1) + 4;
        // Centres one font line inside the pitch less its 4-pixel gap. With a cell height of 10,
        // the pitch is 24 and the offset is 20/2 - 10/2 = 5.
        final int clipX = (n2 - 4) / 2 - BitmapFont.getCellHeight(0) / 2;
        drawIconTextPlain(graphics, width, n, width2, height, 12, n2, clipX);
        if (this.menuBuilder.selecting) {
            drawItemList(graphics, 0 + Clock.viewWidth,
                    0 + Clock.viewHeight - layout.getRegionHeight(3) - layout.getRegionHeight(2) - layout.getRegionHeight(5));
        }
    }

    /**
     * Spells screen: the title count is the leftList size, and the body uses category 36 with the
     * default offset -1.
     */
    private void paintSpells(final Graphics graphics) {
        final boolean selecting = this.menuBuilder.selecting;
        this.skipFrames(graphics, TextStrings.titleFocus,
                this.menuBuilder.selecting ? TextStrings.subtitleFocus : TextStrings.subtitleIdle, false);
        this.drawBox(graphics, this.background2, 0, 0, Clock.viewWidth, this.canvas2.rowHeight, 2499093);
        BitmapFont.drawString(new StringBuffer().append("").append(this.leftList.size()).toString(),
                0 + Clock.viewWidth / 2,
                0 + this.canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
        final int n = 0 + this.canvas2.rowHeight + layout.getRegionHeight(2) + layout.getRegionHeight(3) + layout.getRegionHeight(4);
        drawIconTextPlain(graphics, 0 + layout.getRegionWidth(0) + 1, n,
                Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 7,
                Clock.viewHeight - this.canvas2.rowHeight - (layout.getRegionHeight(2) << 1) - layout.getRegionHeight(4)
                        - (layout.getRegionHeight(3) << 1) - layout.getRegionHeight(5), 36,
                (BitmapFont.getCellHeight(0) << 1) + 4, -1);
        if (this.menuBuilder.selecting) {
            drawItemList(graphics, 0 + Clock.viewWidth,
                    0 + Clock.viewHeight - layout.getRegionHeight(3) - layout.getRegionHeight(2) - layout.getRegionHeight(5));
        }
    }

    /**
     * Quests screen: the title count is the blockedItems size, and the body uses category 35. Like
     * the other list screens, it adds the bottom item list only while menuBuilder.selecting is
     * true.
     */
    private void paintQuests(final Graphics graphics) {
        final boolean selecting = this.menuBuilder.selecting;
        this.skipFrames(graphics, TextStrings.titleFocus,
                this.menuBuilder.selecting ? TextStrings.subtitleFocus : TextStrings.subtitleIdle, false);
        this.drawBox(graphics, this.background2, 0, 0, Clock.viewWidth, this.canvas2.rowHeight, 2499093);
        BitmapFont.drawString(new StringBuffer().append("").append(this.blockedItems.size()).toString(),
                0 + Clock.viewWidth / 2,
                0 + this.canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
        final int n = 0 + this.canvas2.rowHeight + layout.getRegionHeight(2) + layout.getRegionHeight(3) + layout.getRegionHeight(4);
        drawIconTextPlain(graphics, 0 + layout.getRegionWidth(0) + 1, n,
                Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 7,
                Clock.viewHeight - this.canvas2.rowHeight - (layout.getRegionHeight(2) << 1) - layout.getRegionHeight(4)
                        - (layout.getRegionHeight(3) << 1) - layout.getRegionHeight(5), 35,
                (BitmapFont.getCellHeight(0) << 1) + 4, -1);
        if (this.menuBuilder.selecting) {
            drawItemList(graphics, 0 + Clock.viewWidth,
                    0 + Clock.viewHeight - layout.getRegionHeight(3) - layout.getRegionHeight(2) - layout.getRegionHeight(5));
        }
    }
}
