/*
 * Draws the game's menu-style screens: skinned panels, title and tab bars, button rows, gauges,
 * stacked option lists, icon-and-text rows and amounts split into three units. Nearly all sizes
 * come from regions of the `layout` TileSet (and `barSkin` for gauges), with PanelPainter
 * stretching a middle strip between two end caps. Clock supplies the view size, row height and
 * last paint time. Every temporary clip is bracketed by Clipper.pushClip/popClip, so the caller's
 * clip is always restored. Named TextLayout components live in `componentMap`; the setters update
 * them before paintComponent draws them.
 */
package Game;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.BitmapFont;
import unnamed.Clipper;
import unnamed.EventListener;
import unnamed.ListMenu;
import unnamed.MenuItem2;
import unnamed.RateLimiter;
import unnamed.TextLayout;
import unnamed.TileSet;

public final class GameCanvas extends MenuItem2 implements EventListener, CommandListener {
    private Calendar calendar;
    private int maxRows;
    private int cursorX;
    private int bookKey;
    private Vector entries3;
    private Image[] frameImages;
    private int animFrame;
    private ListMenu animation;
    /**
     * Tile set whose region sizes and frames fix the geometry of every panel, button and list slot
     * here; it is package-visible, unlike the other fields.
     */
    TileSet layout;
    private TileSet barSkin;
    private Image[] numberImages;
    private int footerHeight;
    private int footerGap;
    /**
     * Source of the options stacked by drawItemList; its currentIndex picks the one slot drawn
     * with the highlighted frames 9 to 11.
     */
    private ItemList2 menuBuilder;
    /**
     * One-based: drawIconTextFull treats row i7 as selected when i7 + 1 equals this, so 0 selects
     * no row.
     */
    private int selectedRow;
    /**
     * Read as the horizontal text offset of the selected row, right after scrollText has run for
     * that row.
     */
    private int repeatCount;
    /**
     * Its throttle result shifts a selected label that is wider than its slot, driven by the last
     * paint time.
     */
    private RateLimiter scroller;
    /**
     * Maps component names to TextLayout objects; a name not in the map makes the setters and
     * paintComponent do nothing and return null.
     */
    private Hashtable componentMap;
    private final Clock canvas2;

    /**
     * With frame 1 this fills the rectangle, then draws a region 12 strip along the top and bottom
     * and region 21 strips down both sides; frame 2 draws only the fill and full-height sides; any
     * other frame draws nothing.
     */
    private void drawBox(Graphics graphics, int frame, int x, int y, int w, int h, int color) {
        switch (frame) {
        case 1:
            graphics.setColor(color);
            graphics.fillRect(x, y, w, h);
            PanelPainter.drawHorizontalStrip(graphics, x, y, x + w, this.layout, 12);
            // The bottom strip is raised by its own height so that its lower edge lands exactly on
            // y + h.
            PanelPainter.drawHorizontalStrip(graphics, x, y + h - this.layout.getRegionHeight(12), x + w, this.layout, 12);
            // The side strips run from below the top strip to above the bottom strip, so the
            // corners are not drawn twice.
            PanelPainter.drawVerticalStrip(graphics, x, y + this.layout.getRegionHeight(12), y + h - this.layout.getRegionHeight(12), this.layout, 21);
            PanelPainter.drawVerticalStrip(graphics, x + w - this.layout.getRegionWidth(21), y + this.layout.getRegionHeight(12), y + h - this.layout.getRegionHeight(12), this.layout, 21);
            break;
        case 2:
            graphics.setColor(color);
            graphics.fillRect(x, y, w, h);
            PanelPainter.drawVerticalStrip(graphics, x, y, y + h, this.layout, 21);
            PanelPainter.drawVerticalStrip(graphics, x + w - this.layout.getRegionWidth(21), y, y + h, this.layout, 21);
            break;
        }
    }

    /**
     * Stacks a region 2 strip, a region 5 band and a region 3 strip so that the last one ends at
     * the bottom of the view.
     */
    private void drawTitleBar(Graphics graphics, String accent, String left) {
        // For example, with region heights 4, 4 and 20 and a view height of 320, the bar starts at
        // y 292.
        int i = Clock.viewHeight - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(5);
        PanelPainter.drawHorizontalStrip(graphics, 0, i, Clock.viewWidth, this.layout, 2);
        int i2 = i + this.layout.getRegionHeight(2);
        PanelPainter.fillArea(graphics, 0, i2, Clock.viewWidth, i2 + this.layout.getRegionHeight(5), this.layout, 5);
        // Both strings are centred vertically in the region 5 band using the cell height of font
        // 0; 20 and 24 are the Graphics TOP|LEFT and TOP|RIGHT anchor values, 5 px in from each
        // edge.
        BitmapFont.drawString(accent, 5, i2 + (this.layout.getRegionHeight(5) / 2) - (BitmapFont.getCellHeight(0) / 2), 20, 0);
        BitmapFont.drawString(left, (Clock.viewWidth - 5) - 0, i2 + (this.layout.getRegionHeight(5) / 2) - (BitmapFont.getCellHeight(0) / 2), 24, 0);
        PanelPainter.drawHorizontalStrip(graphics, 0, i2 + this.layout.getRegionHeight(5), Clock.viewWidth, this.layout, 3);
    }

    /**
     * Stacks every option marked selected into 110-px slots whose right edge is x, so the stack
     * ends at y = top. Options with index 0 use the taller regions 34 to 36 and show no label.
     */
    private void drawItemList(Graphics graphics, int x, int top) {
        MenuOption menuOption;
        int i2 = x - 110;
        int i3 = top;
        // The first pass only moves the start upward by the total height of the stack: for one
        // index-0 option and one other, the start is top minus height(34) minus height(6).
        for (int i4 = 0; i4 < this.menuBuilder.count(); i4++) {
            if ((menuOption = (MenuOption) this.menuBuilder.items.elementAt(i4)).selected) {
                if (menuOption.index != 0) {
                    i3 -= this.layout.getRegionHeight(6);
                } else {
                    i3 -= this.layout.getRegionHeight(34);
                }
            }
        }
        int regionWidth = i2 + this.layout.getRegionWidth(6);
        // The middle strip spans the slot minus both caps; the clip and the label fit test below
        // both use this width.
        int regionWidth2 = (110 - this.layout.getRegionWidth(6)) - this.layout.getRegionWidth(7);
        int regionHeight = this.layout.getRegionHeight(6);
        for (int i5 = 0; i5 < this.menuBuilder.count(); i5++) {
            if ((menuOption = (MenuOption) this.menuBuilder.items.elementAt(i5)).selected) {
                if (i5 != this.menuBuilder.currentIndex) {
                    if (menuOption.index != 0) {
                        this.layout.drawFrame(graphics, 6, i2, i3);
                        this.layout.drawFrame(graphics, 7, (i2 + 110) - this.layout.getRegionWidth(7), i3);
                        PanelPainter.drawHorizontalStrip(graphics, regionWidth, i3, regionWidth + regionWidth2, this.layout, 8);
                    } else {
                        this.layout.drawFrame(graphics, 34, i2, i3);
                        this.layout.drawFrame(graphics, 35, (i2 + 110) - this.layout.getRegionWidth(35), i3);
                        PanelPainter.drawHorizontalStrip(graphics, regionWidth, i3, regionWidth + regionWidth2, this.layout, 36);
                    }
                } else {
                    this.layout.drawFrame(graphics, 9, i2, i3);
                    this.layout.drawFrame(graphics, 10, (i2 + 110) - this.layout.getRegionWidth(10), i3);
                    PanelPainter.drawHorizontalStrip(graphics, regionWidth, i3, regionWidth + regionWidth2, this.layout, 11);
                }
                // The y position advances past the slot before the label is drawn, so the
                // bottom-anchored text sits on the slot's lower edge.
                if (menuOption.index != 0) {
                    i3 += regionHeight;
                } else {
                    i3 += this.layout.getRegionHeight(34);
                }
                if (menuOption.index != 0 && menuOption.label != null) {
                    Clipper.pushClip(graphics);
                    // The clip covers the middle strip, one cell tall in the font chosen for the
                    // row (font 0 for the current option, font 1 otherwise), so labels never paint
                    // over the caps.
                    graphics.setClip(regionWidth, i3 - BitmapFont.getCellHeight(i5 == this.menuBuilder.currentIndex ? 0 : 1), regionWidth2, BitmapFont.getCellHeight(i5 == this.menuBuilder.currentIndex ? 0 : 1));
                    if (regionWidth2 > BitmapFont.stringWidth(i5 == this.menuBuilder.currentIndex ? 0 : 1, menuOption.label)) {
                        // A label that fits is centred on x - 55, the middle of the 110-px slot;
                        // 33 is the Graphics BOTTOM|HCENTER anchor value.
                        BitmapFont.drawString(menuOption.label, x - 55, i3, 33, i5 == this.menuBuilder.currentIndex ? 0 : 1);
                    } else if (i5 == this.menuBuilder.currentIndex) {
                        // Labels wider than the slot scroll when selected.
                        int throttle = this.scroller.throttle(regionWidth2, 0, Clock.getLastPaint(this.canvas2));
                        BitmapFont.drawString(menuOption.label, regionWidth + throttle, i3, 36, 0);
                    } else {
                        // A label that does not fit and is not the current option is left-aligned
                        // and simply cut off by the clip.
                        BitmapFont.drawString(menuOption.label, regionWidth, i3, 36, 1);
                    }
                    Clipper.popClip(graphics);
                }
            }
        }
    }

    /**
     * The x argument serves as the top y, width as the left edge and y as the right edge. It draws
     * a region 2 strip, a band of caps 13 and 14 around region 5, and a region 3 strip, then
     * returns the y just below the row.
     */
    private int drawLabeledRow(Graphics graphics, int x, int width, int y, boolean focused, String label, int lastOffset) {
        PanelPainter.drawHorizontalStrip(graphics, width, x, y, this.layout, 2);
        int x2 = x + this.layout.getRegionHeight(2);
        this.layout.drawFrame(graphics, 13, width, x2);
        this.layout.drawFrame(graphics, 14, y - this.layout.getRegionWidth(14), x2);
        PanelPainter.drawHorizontalStrip(graphics, width + this.layout.getRegionWidth(13), x2, y - this.layout.getRegionWidth(14), this.layout, 5);
        // The 110-px button is always centred on the view, whatever edges were passed in.
        drawButton(graphics, (Clock.viewWidth / 2) - 55, x2, 110, focused, label);
        int x3 = x2 + this.layout.getRegionHeight(13);
        PanelPainter.drawHorizontalStrip(graphics, width, x3, y, this.layout, 3);
        return x3 + this.layout.getRegionHeight(3);
    }

    /**
     * Here x is the top y and y the left edge of a panel 46 px wide, framed by region 21 side
     * strips. It returns the y just below the panel's region 3 strip.
     */
    private int drawPanelFrame(Graphics graphics, int x, int y, int width, boolean themed, boolean iconTheme, boolean pillMode) {
        int x2 = y + 46;
        // The optional icons, frames 22 and 23, sit 2 px outside the left and right side strips.
        if (iconTheme) {
            this.layout.drawFrame(graphics, 22, ((y - 2) - this.layout.getRegionWidth(22)) - this.layout.getRegionWidth(21), x);
        }
        if (pillMode) {
            this.layout.drawFrame(graphics, 23, x2 + 2 + this.layout.getRegionWidth(21), x);
        }
        PanelPainter.drawVerticalStrip(graphics, y - this.layout.getRegionWidth(21), x, (x + this.layout.getRegionHeight(2)) + this.layout.getRegionHeight(3) + this.layout.getRegionHeight(5), this.layout, 21);
        PanelPainter.drawVerticalStrip(graphics, x2, x, (x + this.layout.getRegionHeight(2)) + this.layout.getRegionHeight(3) + this.layout.getRegionHeight(5), this.layout, 21);
        PanelPainter.drawHorizontalStrip(graphics, y, x, x2, this.layout, 2);
        int x3 = x + this.layout.getRegionHeight(2);
        // The middle band uses region 5 when themed and region 4 otherwise, but the next line
        // always advances by region 5's height.
        PanelPainter.drawHorizontalStrip(graphics, y, x3, x2, this.layout, themed ? 5 : 4);
        int x4 = x3 + this.layout.getRegionHeight(5);
        PanelPainter.drawHorizontalStrip(graphics, y, x4, x2, this.layout, 3);
        return x4 + this.layout.getRegionHeight(3);
    }

    /**
     * stateMask is used as the button width. selected picks frames 18 to 20 instead of 15 to 17,
     * in the order left cap, right cap, stretched middle.
     */
    private void drawButton(Graphics graphics, int x, int y, int stateMask, boolean selected, String highlighted) {
        int i = selected ? 18 : 15;
        this.layout.drawFrame(graphics, i, x, y);
        this.layout.drawFrame(graphics, i + 1, (x + stateMask) - this.layout.getRegionWidth(i + 1), y);
        PanelPainter.drawHorizontalStrip(graphics, x + this.layout.getRegionWidth(i), y, (x + stateMask) - this.layout.getRegionWidth(i + 1), this.layout, i + 2);
        if (highlighted != null) {
            Clipper.pushClip(graphics);
            graphics.setClip(x + this.layout.getRegionWidth(i), y, (stateMask - this.layout.getRegionWidth(i)) - this.layout.getRegionWidth(i + 1), this.layout.getRegionHeight(i + 2));
            // The text is centred on the button (17 is the TOP|HCENTER anchor value) and clipped
            // to the middle strip so that long text stops at the caps.
            BitmapFont.drawString(highlighted, x + (stateMask / 2), y + (this.layout.getRegionHeight(i) / 2) - (BitmapFont.getCellHeight(0) / 2), 17, 0);
            Clipper.popClip(graphics);
        }
    }

    /**
     * color picks a block of six barSkin frames: offsets 3 to 5 are the background's left cap,
     * middle and right cap, and offsets 0 to 2 are the same for the fill.
     */
    private void drawGauge(Graphics graphics, int x, int y, int width, String leading, int color, int max, int current, int gap, int height) {
        int i = (color * 6) + 3;
        this.barSkin.drawFrame(graphics, i, x, y);
        this.barSkin.drawFrame(graphics, i + 2, (x + width) - this.barSkin.getRegionWidth(i + 2), y);
        PanelPainter.drawHorizontalStrip(graphics, x + this.barSkin.getRegionWidth(i), y, (x + width) - this.barSkin.getRegionWidth(i + 2), this.barSkin, i + 1);
        // The fill width scales width by max / current; with width 112, max 30 and current 60 it
        // is 56.
        int i2 = (width * max) / current;
        int regionWidth = (x + width) - this.barSkin.getRegionWidth((color * 6) + 2);
        if (i2 > 0) {
            Clipper.pushClip(graphics);
            graphics.setClip(x, y, i2, this.barSkin.getRegionHeight((color * 6) + 2));
            this.barSkin.drawFrame(graphics, color * 6, x, y);
            if (i2 > this.barSkin.getRegionWidth(color * 6)) {
                // The fill is clipped to its width, so its right cap is drawn only once the fill
                // reaches the point where that cap begins; below that, only the left cap and
                // middle are stretched to x + i2.
                if (regionWidth < x + i2) {
                    PanelPainter.drawHorizontalStrip(graphics, x + this.barSkin.getRegionWidth(color * 6), y, regionWidth, this.barSkin, (color * 6) + 1);
                    this.barSkin.drawFrame(graphics, (color * 6) + 2, regionWidth, y);
                } else {
                    PanelPainter.drawHorizontalStrip(graphics, x + this.barSkin.getRegionWidth(color * 6), y, x + i2, this.barSkin, (color * 6) + 1);
                }
            }
            Clipper.popClip(graphics);
        }
        Clipper.pushClip(graphics);
        // The label clip is the background's middle strip widened by gap / 2 on each side.
        graphics.setClip((x + this.barSkin.getRegionWidth(i)) - (gap / 2), y, (width - this.barSkin.getRegionWidth(i)) - this.barSkin.getRegionWidth(i + 2) + gap, this.barSkin.getRegionHeight(i + 1));
        BitmapFont.drawString(leading, x + (width / 2), y + (this.barSkin.getRegionHeight(i) / 2) - (BitmapFont.getCellHeight(0) / 2), 17, 0);
        Clipper.popClip(graphics);
    }

    private void drawLabeledBar(Graphics graphics, int x, int y, int width, String leading, int color, int max, int current, int gap) {
        // Always draws a 112-px gauge with a gap of 10.
        drawGauge(graphics, x, y, 112, leading, color, max, current, 10, 0);
    }

    private void drawScreenHeader(Graphics graphics, String accent, String left, boolean barMode) {
        drawScreen(graphics, accent, left, true);
    }

    /**
     * Clears the whole screen to a fixed colour, draws the bottom title bar and, when withTabs is
     * set, a tab strip at canvas2.rowHeight that is drawn by animation and offset by footerGap. It
     * returns the y where content starts; the side strips run from there down to the top of the
     * title bar.
     */
    private int drawScreen(Graphics graphics, String accent, String left, boolean withTabs) {
        clipToScreen(graphics);
        graphics.setColor(2499093);
        graphics.fillRect(0, 0, Clock.screenWidth, Clock.screenHeight);
        int i = 0 + Clock.viewHeight;
        int regionHeight = (i - this.layout.getRegionHeight(2)) - this.layout.getRegionHeight(3);
        // This matches the top of the bar computed in drawTitleBar, so the side strips end exactly
        // where the bar begins.
        int regionHeight2 = regionHeight - this.layout.getRegionHeight(5);
        drawTitleBar(graphics, accent, left);
        int i2 = 0 + this.canvas2.rowHeight;
        if (withTabs) {
            PanelPainter.drawHorizontalStrip(graphics, 0, i2, 0 + Clock.viewWidth, this.layout, 2);
            int regionHeight3 = i2 + this.layout.getRegionHeight(2);
            PanelPainter.drawHorizontalStrip(graphics, 0, regionHeight3, 0 + Clock.viewWidth, this.layout, 4);
            this.animation.drawMenu(graphics, 0, regionHeight3 + this.footerGap, Clock.viewWidth);
            // Content starts footerHeight below the region 2 strip, not below the region 4 strip,
            // so the tab area's height comes from that field.
            i2 = regionHeight3 + this.footerHeight;
        }
        PanelPainter.drawHorizontalStrip(graphics, 0, i2, 0 + Clock.viewWidth, this.layout, 3);
        int regionHeight4 = i2 + this.layout.getRegionHeight(3);
        PanelPainter.drawVerticalStrip(graphics, 0, regionHeight4, regionHeight2, this.layout, 0);
        PanelPainter.drawVerticalStrip(graphics, (0 + Clock.viewWidth) - this.layout.getRegionWidth(1), regionHeight4, regionHeight2, this.layout, 1);
        return regionHeight4;
    }

    // The amount is shown in three units: value / 10000, the middle unit and value % 100.
    final int measureNumber(int i) {
        int i2 = i / 10000;
        int i3 = getMinorVersion(i);
        int i4 = i % 100;
        // Negative parts are measured by their absolute value, because drawScore prints them
        // without a sign.
        int i5 = i2 >= 0 ? i2 : -i2;
        int i6 = 0;
        int i7 = i3 >= 0 ? i3 : -i3;
        int i8 = i4 >= 0 ? i4 : -i4;
        if (i5 > 0) {
            i6 = 0 + 2 + BitmapFont.stringWidth(0, new StringBuffer().append("").append(i5).toString());
            i6 += 2 + this.numberImages[0].getWidth();
        }
        if (i7 > 0) {
            i6 += 2 + BitmapFont.stringWidth(0, new StringBuffer().append("").append(i7).toString());
            i6 += 2 + this.numberImages[1].getWidth();
        }
        if (i8 > 0) {
            i6 += 2 + BitmapFont.stringWidth(0, new StringBuffer().append("").append(i8).toString());
            i6 += this.numberImages[2].getWidth();
        }
        return i6;
    }

    /**
     * Draws each non-zero part as digits followed by its numberImages icon, with 2 px on both
     * sides of each icon, starting at (i2, i3).
     */
    final void drawScore(Graphics graphics, int i, int i2, int i3) {
        int i4 = i / 10000;
        int i5 = getMinorVersion(i);
        int i6 = i % 100;
        // A zero value still shows something: the digit 0 followed by the third icon.
        if (i4 == 0 && i5 == 0 && i6 == 0) {
            BitmapFont.drawString("0", i2, i3, 20, 0);
            int stringWidth = i2 + 2 + BitmapFont.stringWidth(0, "0");
            graphics.drawImage(this.numberImages[2], stringWidth, i3 + (BitmapFont.getCellHeight(0) / 2), 6);
            return;
        }
        // Java division truncates toward zero, so -12345 gives parts -1 and -45; they are drawn as
        // 1 and 45 in font 3 instead of font 0.
        int i7 = i4 >= 0 ? i4 : -i4;
        int i8 = i5 >= 0 ? i5 : -i5;
        int i9 = i6 >= 0 ? i6 : -i6;
        if (i7 > 0) {
            BitmapFont.drawString(new StringBuffer().append("").append(i7).toString(), i2, i3, 20, i4 >= 0 ? 0 : 3);
            int stringWidth2 = i2 + 2 + BitmapFont.stringWidth(i4 >= 0 ? 0 : 3, new StringBuffer().append("").append(i7).toString());
            // Icons are drawn with the VCENTER|LEFT anchor at half the cell height, so they line
            // up with the middle of the digits.
            graphics.drawImage(this.numberImages[0], stringWidth2, i3 + (BitmapFont.getCellHeight(0) / 2), 6);
            i2 = stringWidth2 + 2 + this.numberImages[0].getWidth();
        }
        if (i8 > 0) {
            BitmapFont.drawString(new StringBuffer().append("").append(i8).toString(), i2, i3, 20, i5 >= 0 ? 0 : 3);
            int stringWidth3 = i2 + 2 + BitmapFont.stringWidth(i5 >= 0 ? 0 : 3, new StringBuffer().append("").append(i8).toString());
            graphics.drawImage(this.numberImages[1], stringWidth3, i3 + (BitmapFont.getCellHeight(0) / 2), 6);
            i2 = stringWidth3 + 2 + this.numberImages[1].getWidth();
        }
        if (i9 > 0) {
            BitmapFont.drawString(new StringBuffer().append("").append(i9).toString(), i2, i3, 20, i6 >= 0 ? 0 : 3);
            int stringWidth4 = i2 + 2 + BitmapFont.stringWidth(i6 >= 0 ? 0 : 3, new StringBuffer().append("").append(i9).toString());
            graphics.drawImage(this.numberImages[2], stringWidth4, i3 + (BitmapFont.getCellHeight(0) / 2), 6);
        }
    }

    /**
     * Replaces the caption of the named component, and restarts a ScrollingLabel style so the new
     * text scrolls from its starting position.
     */
    private TextLayout setCaption(String str, String str2) {
        TextLayout textLayout = (TextLayout) this.componentMap.get(str);
        if (textLayout != null) {
            textLayout.caption = str2;
            if (textLayout.style != null && (textLayout.style instanceof ScrollingLabel)) {
                ((ScrollingLabel) textLayout.style).resetScroll();
            }
        }
        return textLayout;
    }

    /**
     * Stores i as the component's scrollOffset, restarting a ScrollingLabel style just as
     * setCaption does.
     */
    private TextLayout setValue(String str, int i) {
        TextLayout textLayout = (TextLayout) this.componentMap.get(str);
        if (textLayout != null) {
            textLayout.scrollOffset = i;
            if (textLayout.style != null && (textLayout.style instanceof ScrollingLabel)) {
                ((ScrollingLabel) textLayout.style).resetScroll();
            }
        }
        return textLayout;
    }

    private TextLayout setEnabled(String str, boolean z) {
        TextLayout textLayout = (TextLayout) this.componentMap.get(str);
        if (textLayout != null) {
            textLayout.enabled = z;
        }
        return textLayout;
    }

    /**
     * Paints only a component that exists, has a style and is enabled; the layout is returned even
     * when nothing is drawn.
     */
    private TextLayout paintComponent(Graphics graphics, String str) {
        TextLayout textLayout = (TextLayout) this.componentMap.get(str);
        if (textLayout != null && textLayout.style != null && textLayout.enabled) {
            textLayout.style.paint(graphics, textLayout);
        }
        return textLayout;
    }

    private void drawIconText(Graphics graphics, int i, int i2, int i3, int i4, int i5, int i6, int i7, Image image, String str) {
        // Draws with no second line, using font 0.
        drawIconTextWithSub(graphics, i, i2, i3, i4, i5, i6, i7, image, str, null, 0);
    }

    private void drawIconTextWithSub(Graphics graphics, int i, int i2, int i3, int i4, int i5, int i6, int i7, Image image, String str, String str2, int i8) {
        // The second line uses the same font as the first.
        drawIconTextFull(graphics, i, i2, i3, i4, i5, i6, i7, image, str, str2, i8, i8);
    }

    // Draws row i7 only where it meets the current clip; the selected row gets scrolling text.
    private void drawIconTextFull(Graphics graphics, int i, int i2, int i3, int i4, int i5, int i6, int i7, Image image, String str, String str2, int i8, int i9) {
        int i10 = 0;
        int i11 = 0;
        if (image != null) {
            // The icon is drawn before the clip test, centred in the row of pitch i4 and raised 2
            // px.
            graphics.drawImage(image, i, i2 + (i7 * i4) + (i4 / 2) + -2, 6);
            i11 = image.getWidth();
        }
        int clipY = graphics.getClipY();
        int clipY2 = graphics.getClipY() + graphics.getClipHeight();
        // i12 is the text top: for a list top of 40, a pitch of 20, an offset of 3 and row 2, it
        // is 83.
        int i12 = i2 + (i7 * i4) + i6;
        // Skips the text when its band of height i5 lies wholly above or below the current clip.
        if (i12 > clipY2 || i12 + i5 < clipY) {
            return;
        }
        int i13 = i12;
        int i14 = i5;
        // Trims the band to its overlap with the clip; only the selected row's scroll clip uses
        // the trimmed values.
        if (i12 < clipY) {
            i14 = i14 - (clipY - i12);
            i13 = clipY;
        }
        if (i12 + i5 > clipY2) {
            i14 = (i14 - (i12 + i5)) + clipY2;
        }
        if (i7 + 1 == this.selectedRow) {
            Clipper.pushClip(graphics);
            int i15 = 0;
            if (image != null) {
                i15 = 0 + i11 + 2;
            }
            graphics.setClip(i + i15, i13, i3 - i15, i14);
            // Scrolling gets the width left of the icon and the row's font, and then repeatCount
            // supplies the text offset.
            scrollText(str, i3 - i15, i8);
            i10 = this.repeatCount;
        }
        int i16 = i;
        if (image != null) {
            i16 = i + i11 + 2;
        }
        BitmapFont.drawString(str, i16 + i10, i12, 20, i8);
        if (str2 != null) {
            // The optional second line is placed one cell of font i8 below the first, in font i9,
            // and is never scrolled.
            BitmapFont.drawString(str2, i16, i12 + BitmapFont.getCellHeight(i8), 20, i9);
        }
        if (i7 + 1 == this.selectedRow) {
            Clipper.popClip(graphics);
        }
    }

    private void drawIconTextPlain(Graphics graphics, int i, int i2, int i3, int i4, int i5, int i6, int i7) {
        // Forwards the same geometry to drawList with no image.
        drawList(graphics, i, i2, i3, i4, i5, i6, i7, null);
    }
}
