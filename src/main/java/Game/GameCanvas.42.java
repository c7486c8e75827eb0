/*
 * Paints each panel screen of a menu-driven game UI: two item lists, an options form with three
 * buttons, an info list, wrapped body text, a building picture, a two-mode timed view, a counted
 * list, an id list and a map with markers. Each method draws a header through drawScreen or
 * drawScreenHeader, using selection labels while menuBuilder is selecting or messageBox is
 * visible. It then works out a content rectangle from Clock's view size minus TileSet region sizes
 * and passes it to drawIconTextPlain with a list id, or draws into it directly. Fields such as
 * selectedRow, scrollOffset and the clip rectangle are read here, and contentHeight is written
 * back so the scrollbar appears only when text overflows. drawScore is painted last while
 * selecting, so it sits over the content.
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
import unnamed.MessageBox;
import unnamed.PakEntry;
import unnamed.TextLayout;
import unnamed.TextLine;
import unnamed.TileSet;

public final class GameCanvas extends MenuItem2 implements EventListener, CommandListener {

	private Font titleFont;

	private Font hintFont;

	private Font hintFont2;

	private Font infoFont;

	private Date startDate;

	/**
	 * Shown as the label of the first options button, highlighted when menuIndex is 0.
	 */
	private String maskedPin;

	private String playerName3;

	private String statusText3;

	private int pageIndex2;

	private int scrollOffset2;

	private short[] animationTable;

	private int bonusTimes;

	private int bonusIncome;

	private int bonus;

	private int bonusDefense;

	private int bonusSumB;

	private int bonusAgility;

	private int bonusLuck;

	private int bonusLevel;

	private int bonusLimit;

	/**
	 * Chooses between activeList and carriedItems for the count in drawCountPanel, except in view
	 * modes 2 and 3.
	 */
	private boolean showActive;

	private int groupKey;

	private int cursorX;

	private int animFrame;

	private int animStep;

	private int animDelay;

	TileSet layout;

	private Image[] arrowImages;

	private Vector banItems;

	private Vector storageItems;

	private ItemList2 menuBuilder;

	private int menuIndex;

	MessageBox messageBox;

	/**
	 * One-based list position: drawItemsPanel and drawSecondaryPanel read element selectedRow - 1,
	 * and drawGridPanel highlights marker selectedRow - 1, so 0 selects no list entry.
	 */
	private int selectedRow;

	private Image background3;

	private FrameSprite pendingIcon;

	/**
	 * Paint time when the pendingIcon animation started; 0 means not yet latched, and drawModeView
	 * sets it on its first paint.
	 */
	private long animStartTime2;

	private Image buildingBack;

	private FrameSprite buildingBackPart;

	private InventoryItem colPage;

	private String bodyText;

	private int background2;

	private Vector activeList;

	private Vector carriedItems;

	private Vector alertList;

	/**
	 * clipX, clipY, clipWidth and clipHeight form the text viewport used by drawTextPanel2 and by
	 * mode 1 of drawModeView.
	 */
	private int clipX;

	private int clipY;

	private int clipWidth;

	private int clipHeight;

	/**
	 * Pixel height of the text last laid out; it is compared with clipHeight to decide whether a
	 * scrollbar is drawn.
	 */
	private int contentHeight;

	/**
	 * Added to the first text row's y, so a negative value moves text up the viewport.
	 */
	private int scrollOffset;

	private Vector entryList;

	private long menuTime;

	private long fromTime;

	private int viewMode;

	private int panelMode;

	private Vector messageLines;

	/**
	 * gridCols and columnCount divide marker coordinates in drawGridPanel, which skips the map
	 * while either is zero.
	 */
	private int gridCols;

	private int columnCount;

	private Vector cacheList;

	/**
	 * Map picture; drawGridPanel swaps it for a copy scaled to the current cell size, so later
	 * paints at the same size reuse it.
	 */
	private Image bufferImage;

	private final Clock canvas2;


	/**
	 * The header subtitle stays empty unless the builder is selecting or the selected row maps to
	 * a visible entry; the local title is only copied into subtitle.
	 */
	private void drawItemsPanel(Graphics graphics) {
		String subtitle = "";
		String title;

		if (menuBuilder.selecting) {
			title = TextStrings.selectedLabel;
			subtitle = title;
		} else {
			PakEntry entry;
			// Row 0 has no entry, so only rows from 1 up index entries5, and hidden entries leave
			// the subtitle empty.
			if (entries5.size() > 0 && selectedRow > 0 && !(entry = (PakEntry) entries5.elementAt(selectedRow - 1)).locked) {
				title = entry.selected ? TextStrings.weaponFilterLabel : TextStrings.allFilterLabel;
				subtitle = title;
			}
		}

		int top = drawScreen(graphics, subtitle, menuBuilder.selecting ? TextStrings.selectedHint : TextStrings.normalHint, false);

		drawBox(graphics, background2, 0, 0, Clock.viewWidth, canvas2.rowHeight, 2499093);
		BitmapFont.drawString(new StringBuffer().append(TextStrings.countLabel).append(": ").append(entries5.size()).toString(), 0 + Clock.viewWidth / 2, 0 + canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
		int leftX = 0 + layout.getRegionWidth(0) + 1;
		// Width leaves out both side borders, region 28 (the column drawTextPanel2 also sets aside
		// beside its scrollbar) and 7 more pixels.
		int width = Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 7;
		// The list ends where drawScore is anchored, above regions 2, 3 and 5 at the bottom of the
		// view.
		int height = 0 + Clock.viewHeight - layout.getRegionHeight(2) - layout.getRegionHeight(3) - layout.getRegionHeight(5) - top;
		int lineHeight = BitmapFont.getCellHeight(0) + 4;
		graphics.setFont(titleFont);
		drawIconTextPlain(graphics, leftX, top, width, height, 27, lineHeight, -1);
		if (menuBuilder.selecting) {
			drawScore(graphics, 0 + Clock.viewWidth, 0 + Clock.viewHeight - layout.getRegionHeight(3) - layout.getRegionHeight(2) - layout.getRegionHeight(5));
		}
	}

	/**
	 * Same layout as drawItemsPanel but over banItems and list id 29; a visible message box
	 * also counts as selecting.
	 */
	private void drawSecondaryPanel(Graphics graphics) {
		String subtitle = "";
		String title;

		if (menuBuilder.selecting || messageBox.visible) {
			title = TextStrings.selectedLabel;
			subtitle = title;
		} else {
			PakEntry entry;
			if (banItems.size() > 0 && selectedRow > 0 && !(entry = (PakEntry) banItems.elementAt(selectedRow - 1)).locked) {
				title = entry.selected ? TextStrings.weaponFilterLabel : TextStrings.allFilterLabel;
				subtitle = title;
			}
		}

		// With an empty store and nothing selecting, the hint stays empty, so no action is offered
		// for an empty list.
		String hint = menuBuilder.selecting || messageBox.visible ? TextStrings.selectedHint : "";
		if (banItems.size() > 0) {
			hint = menuBuilder.selecting || messageBox.visible ? TextStrings.selectedHint : TextStrings.normalHint;
		}
		int top = drawScreen(graphics, subtitle, hint, false);

		drawBox(graphics, background2, 0, 0, Clock.viewWidth, canvas2.rowHeight, 2499093);
		BitmapFont.drawString(new StringBuffer().append(TextStrings.countLabel).append(": ").append(banItems.size()).toString(), 0 + Clock.viewWidth / 2, 0 + canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
		int leftX = 0 + layout.getRegionWidth(0) + 1;
		int width = Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 7;
		int height = 0 + Clock.viewHeight - layout.getRegionHeight(2) - layout.getRegionHeight(3) - layout.getRegionHeight(5) - top;
		int lineHeight = BitmapFont.getCellHeight(0) + 4;
		graphics.setFont(titleFont);
		drawIconTextPlain(graphics, leftX, top, width, height, 29, lineHeight, -1);
		if (menuBuilder.selecting) {
			drawScore(graphics, 0 + Clock.viewWidth, 0 + Clock.viewHeight - layout.getRegionHeight(3) - layout.getRegionHeight(2) - layout.getRegionHeight(5));
		}
	}

	/**
	 * Stacks three identical blocks, each made of a centred title, a top strip, end caps 13 and 14
	 * with strip 5 between them, a 110-pixel button centred at viewWidth / 2 - 55, and a closing
	 * strip 3. Each block's y follows from the heights of the pieces above it.
	 */
	private void drawOptionRows(Graphics graphics) {
		// The whole screen is cleared first, because this form does not use the shared header and
		// frame helpers.
		graphics.setClip(0, 0, Clock.screenWidth, Clock.screenHeight);
		graphics.setColor(2499093);
		graphics.fillRect(0, 0, Clock.screenWidth, Clock.screenHeight);
		int bottom = 0 + Clock.viewHeight - layout.getRegionHeight(2) - layout.getRegionHeight(3) - layout.getRegionHeight(5);
		drawTitleBar(graphics, TextStrings.normalLabel, TextStrings.titleBarText);
		Widget.drawVerticalStrip(graphics, 0, 0, bottom, layout, 0);
		Widget.drawVerticalStrip(graphics, 0 + Clock.viewWidth - layout.getRegionWidth(1), 0, bottom, layout, 1);
		int leftX = 0 + layout.getRegionWidth(0);
		int rightX = 0 + Clock.viewWidth - layout.getRegionWidth(1);
		Widget.drawHorizontalStrip(graphics, leftX, 0, rightX, layout, 12);
		Widget.drawHorizontalStrip(graphics, leftX, bottom - layout.getRegionHeight(12), rightX, layout, 12);
		BitmapFont.drawString(TextStrings.optionsTitle, 0 + Clock.viewWidth / 2, 12, 17, 1);
		// Title row height is one font-1 cell plus 1 pixel; with a 10-pixel cell the first strip
		// starts at 12 + 11 = 23.
		int rowY1 = 12 + (1 + BitmapFont.getCellHeight(1));
		Widget.drawHorizontalStrip(graphics, leftX, rowY1, rightX, layout, 2);
		int rowY1b = rowY1 + layout.getRegionHeight(2);
		layout.drawFrame(graphics, 13, leftX, rowY1b);
		layout.drawFrame(graphics, 14, rightX - layout.getRegionWidth(14), rowY1b);
		Widget.drawHorizontalStrip(graphics, leftX + layout.getRegionWidth(13), rowY1b, rightX - layout.getRegionWidth(14), layout, 5);
		// menuIndex 0, 1 and 2 highlight the first, second and third button.
		drawButton(graphics, 0 + Clock.viewWidth / 2 - 55, rowY1b, 110, menuIndex == 0, maskedPin);
		int rowY2 = rowY1b + layout.getRegionHeight(13);
		Widget.drawHorizontalStrip(graphics, leftX, rowY2, rightX, layout, 3);
		int titleY2 = rowY2 + (5 + layout.getRegionHeight(3));
		BitmapFont.drawString(TextStrings.secondTitle, 0 + Clock.viewWidth / 2, titleY2, 17, 1);
		int rowY3 = titleY2 + (1 + BitmapFont.getCellHeight(1));
		Widget.drawHorizontalStrip(graphics, leftX, rowY3, rightX, layout, 2);
		int rowY3b = rowY3 + layout.getRegionHeight(2);
		layout.drawFrame(graphics, 13, leftX, rowY3b);
		layout.drawFrame(graphics, 14, rightX - layout.getRegionWidth(14), rowY3b);
		Widget.drawHorizontalStrip(graphics, leftX + layout.getRegionWidth(13), rowY3b, rightX - layout.getRegionWidth(14), layout, 5);
		drawButton(graphics, 0 + Clock.viewWidth / 2 - 55, rowY3b, 110, menuIndex == 1, playerName3);
		int rowY4 = rowY3b + layout.getRegionHeight(13);
		Widget.drawHorizontalStrip(graphics, leftX, rowY4, rightX, layout, 3);
		int titleY4 = rowY4 + (5 + layout.getRegionHeight(3));
		BitmapFont.drawString(TextStrings.thirdTitle, 0 + Clock.viewWidth / 2, titleY4, 17, 1);
		int rowY5 = titleY4 + (1 + BitmapFont.getCellHeight(1));
		Widget.drawHorizontalStrip(graphics, leftX, rowY5, rightX, layout, 2);
		int rowY5b = rowY5 + layout.getRegionHeight(2);
		layout.drawFrame(graphics, 13, leftX, rowY5b);
		layout.drawFrame(graphics, 14, rightX - layout.getRegionWidth(14), rowY5b);
		Widget.drawHorizontalStrip(graphics, leftX + layout.getRegionWidth(13), rowY5b, rightX - layout.getRegionWidth(14), layout, 5);
		drawButton(graphics, 0 + Clock.viewWidth / 2 - 55, rowY5b, 110, menuIndex == 2, statusText3);
		Widget.drawHorizontalStrip(graphics, leftX, rowY5b + layout.getRegionHeight(13), rightX, layout, 3);
	}

	/**
	 * Lays out a two-line-per-row list below a name line for colPage, separated by strip 12.
	 */
	private void drawInfoPanel2(Graphics graphics) {
		String title = menuBuilder.selecting || messageBox.visible ? TextStrings.selectedLabel : TextStrings.normalLabel;
		String subtitle = menuBuilder.selecting || messageBox.visible ? TextStrings.selectedHint : TextStrings.normalHint;
		drawScreenHeader(graphics, title, subtitle, false);
		drawBox(graphics, background2, 0, 0, Clock.viewWidth, canvas2.rowHeight, 2499093);

		// Starts below the header row and the strips 2, 3, 4 and 12 stacked under it.
		int top = 0 + canvas2.rowHeight + layout.getRegionHeight(2) + layout.getRegionHeight(3) + layout.getRegionHeight(4) + layout.getRegionHeight(12);
		int leftX = 0 + layout.getRegionWidth(0) + 1;
		int width = Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 7;
		int height = Clock.viewHeight - canvas2.rowHeight - (layout.getRegionHeight(2) << 1) - layout.getRegionHeight(4) - (layout.getRegionHeight(3) << 1) - layout.getRegionHeight(5) - layout.getRegionHeight(12);
		// Moving the list down 24 pixels and shortening it by the same amount leaves room for the
		// colPage icon and name above the strip.
		top += 24;
		height -= 24;
		int lineHeight = (BitmapFont.getCellHeight(0) << 1) + 4;
		// Offset that centres one text cell inside the two-cell row: with a 10-pixel cell,
		// lineHeight is 24 and textX is 20 / 2 - 5 = 5.
		int textX = (lineHeight - 4) / 2 - BitmapFont.getCellHeight(0) / 2;
		drawIconTextPlain(graphics, leftX, top, width, height, 12, lineHeight, textX);
		Widget.drawHorizontalStrip(graphics, 0 + layout.getRegionWidth(0), top - layout.getRegionHeight(12), 0 + Clock.viewWidth - layout.getRegionWidth(1), layout, 12);
		if (colPage != null) {
			// The name line sits 12 pixels above the strip, which itself sits just above the list.
			int iconY = top - layout.getRegionHeight(12) - 12;
			if (colPage.icon != null) {
				// Anchor 6 is LEFT | VCENTER, so the icon is vertically centred on iconY.
				graphics.drawImage(colPage.icon, leftX, iconY, 6);
			}
			// The clip is saved so the narrowed name clip below can be undone before drawScore
			// paints.
			Clipper.pushClip(graphics);
			int iconWidth = colPage.icon != null ? colPage.icon.getWidth() + 2 : 0;
			int textWidth = 0 + Clock.viewWidth - leftX - iconWidth - layout.getRegionWidth(1);
			// Clipping the name to the space right of the icon and left of the border keeps a long
			// name from running over the frame.
			graphics.setClip(leftX + iconWidth, iconY - BitmapFont.getCellHeight(0) / 2, textWidth, BitmapFont.getCellHeight(0));
			BitmapFont.drawString(colPage.name, colPage.icon != null ? leftX + colPage.icon.getWidth() + 2 : leftX, iconY - BitmapFont.getCellHeight(0) / 2, 20, 0);
			Clipper.popClip(graphics);
		}
		if (menuBuilder.selecting) {
			drawScore(graphics, 0 + Clock.viewWidth, 0 + Clock.viewHeight - layout.getRegionHeight(3) - layout.getRegionHeight(2) - layout.getRegionHeight(5));
		}
	}

	/**
	 * Draws bodyText wrapped into the stored clip rectangle, scrolled by scrollOffset.
	 */
	private void drawTextPanel2(Graphics graphics) {
		String title = menuBuilder.selecting || messageBox.visible ? TextStrings.selectedLabel : TextStrings.normalLabel;
		String subtitle = menuBuilder.selecting || messageBox.visible ? TextStrings.selectedHint : TextStrings.normalHint;
		drawScreenHeader(graphics, title, subtitle, false);
		drawBox(graphics, background2, 0, 0, Clock.viewWidth, canvas2.rowHeight, 2499093);

		int top = clipY - 2;
		int clipX = this.clipX;
		int clipWidth = this.clipWidth;
		int clipHeight = this.clipHeight;
		// The Graphics clip starts 2 pixels above the BitmapFont clip and is 2 pixels taller, so
		// anything the layer stack paints there is not cut off.
		graphics.setClip(clipX, top, clipWidth, clipHeight + 2);
		BitmapFont.setClip(clipX, top + 2, clipWidth, clipHeight);
		// Pixel height of the wrapped text: for example 12 lines of a 10-pixel cell give 120.
		int lines = BitmapFont.countLines(0, bodyText, clipWidth) * BitmapFont.getCellHeight(0);
		BitmapFont.drawWrapped(bodyText, scrollOffset, 20, false);
		// Storing the height lets the check below show a scrollbar; with 120 pixels of text and a
		// clipHeight of 100 it is drawn.
		contentHeight = lines;
		// Resetting the clip keeps the scrollbar from being cut to the text rectangle.
		clipToScreen(graphics);
		if (contentHeight > clipHeight) {
			drawScrollbar(graphics, top, 0 + Clock.viewWidth - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 3, clipHeight + 4, scrollOffset, clipHeight, contentHeight);
		}
		if (menuBuilder.selecting) {
			drawScore(graphics, 0 + Clock.viewWidth, 0 + Clock.viewHeight - layout.getRegionHeight(3) - layout.getRegionHeight(2) - layout.getRegionHeight(5));
		}
	}

	/**
	 * Centres buildingBack horizontally and vertically between the header bottom returned by
	 * drawScreen and the top of the bottom strips.
	 */
	private void drawBuildingPanel(Graphics graphics) {
		String title = menuBuilder.selecting || messageBox.visible ? TextStrings.selectedLabel : TextStrings.normalLabel;
		String subtitle = menuBuilder.selecting || messageBox.visible ? TextStrings.selectedHint : TextStrings.normalHint;
		int panelHeight = drawScreen(graphics, title, subtitle, false);
		drawBox(graphics, background2, 0, 0, Clock.viewWidth, canvas2.rowHeight, 2499093);

		int top = 0 + Clock.viewHeight - layout.getRegionHeight(2) - layout.getRegionHeight(5) - layout.getRegionHeight(3);
		int x = 0 + Clock.viewWidth / 2 - buildingBack.getWidth() / 2;
		int y;
		// With a header bottom of 40, a content bottom of 200 and an image 60 high, y = 120 - 30 =
		// 90 and bottom = 150.
		int bottom = (y = (top + panelHeight) / 2 - buildingBack.getHeight() / 2) + buildingBack.getHeight();
		graphics.drawImage(buildingBack, x, y, 20);
		if (buildingBackPart != null) {
			// Anchor 36 is LEFT | BOTTOM, so frame 0 of the overlay sits on the image's lower-left
			// corner.
			buildingBackPart.paintAnchored(graphics, 0, x, bottom, 36);
		}
		if (menuBuilder.selecting) {
			drawScore(graphics, 0 + Clock.viewWidth, 0 + Clock.viewHeight - layout.getRegionHeight(3) - layout.getRegionHeight(2) - layout.getRegionHeight(5));
		}
	}

	/**
	 * panelMode 0 shows a picture with an animated icon and mode 1 shows scrollable message lines;
	 * both start with the countdown from fromTime and menuTime, and any other mode draws nothing.
	 */
	private void drawModeView(Graphics graphics) {
		GameCanvas gc;
		switch (panelMode) {
			case 0: {
				gc = this;
				Graphics g = graphics;
				// Header texts stay empty unless the builder is selecting or the message box is
				// visible.
				gc.drawScreenHeader(g, !gc.menuBuilder.selecting && !gc.messageBox.visible ? "" : TextStrings.selectedLabel, !gc.menuBuilder.selecting && !gc.messageBox.visible ? "" : TextStrings.selectedHint, false);
				gc.drawCountdown(g, gc.fromTime, gc.menuTime, true);
				int top = 0 + gc.canvas2.rowHeight + gc.layout.getRegionHeight(2) + gc.layout.getRegionHeight(3) + gc.layout.getRegionHeight(4);
				int x = 0 + gc.layout.getRegionWidth(0);
				int width = gc.background3.getWidth();
				int height = gc.background3.getHeight();
				// The picture starts at the left border but is centred on the screen when that
				// puts it further right: with screenWidth 240, an image 200 wide and a 8-pixel
				// border, x becomes 20.
				if (x < Clock.screenWidth / 2 - width / 2) {
					x = Clock.screenWidth / 2 - width / 2;
				}
				int clipX = x;
				int clipY = top;
				g.setClip(clipX, top, width, height);
				g.drawImage(gc.background3, x, top, 20);
				// Latching the start on the first paint makes the icon's frame index count from
				// when this view was first drawn.
				if (gc.animStartTime2 == 0L) {
					gc.animStartTime2 = Clock.getLastPaint(gc.canvas2);
				}
				if (gc.pendingIcon != null) {
					int frameIndex = gc.pendingIcon.frameIndexAt(0, Clock.getLastPaint(gc.canvas2) - gc.animStartTime2, true);
					int frameId = gc.pendingIcon.getFrameId(0, frameIndex);
					// Anchor 3 is HCENTER | VCENTER, centring the icon on the middle of the
					// picture.
					gc.pendingIcon.paintAnchored(g, frameId, 0 + Clock.viewWidth / 2, top + gc.background3.getHeight() / 2, 3);
				}

				gc.background3.getHeight();
				gc.background3.getWidth();
				int bottomY = top + gc.background3.getHeight();
				// Clip to the band below the picture so strip 12 is drawn only between the side
				// borders.
				g.setClip(0 + gc.layout.getRegionWidth(0), bottomY, Clock.viewWidth - gc.layout.getRegionWidth(1) - gc.layout.getRegionWidth(0), 0 + Clock.viewHeight - clipY);
				Widget.drawHorizontalStrip(g, 0 + gc.layout.getRegionWidth(0), bottomY, 0 + Clock.viewWidth - gc.layout.getRegionWidth(1), gc.layout, 12);
				g.setClip(clipX, clipY, width, 0 + Clock.viewHeight - clipY);
				if (gc.menuBuilder.selecting) {
					gc.drawScore(g, 0 + Clock.viewWidth, 0 + Clock.viewHeight - gc.layout.getRegionHeight(3) - gc.layout.getRegionHeight(2) - gc.layout.getRegionHeight(5));
				}
			} break;
			case 1: {
				gc = this;
				Graphics g = graphics;
				gc.drawScreenHeader(g, !gc.menuBuilder.selecting && !gc.messageBox.visible ? "" : TextStrings.selectedLabel, !gc.menuBuilder.selecting && !gc.messageBox.visible ? "" : TextStrings.selectedHint, false);
				gc.drawCountdown(g, gc.fromTime, gc.menuTime, true);
				// Same viewport as drawTextPanel2: the clip starts 2 pixels above clipY and lines
				// start at clipY.
				int top = gc.clipY - 2;
				int clipX = gc.clipX;
				int clipWidth = gc.clipWidth;
				int clipHeight = gc.clipHeight;
				g.setClip(clipX, top, clipWidth, clipHeight + 2);
				if (gc.messageLines != null && gc.messageLines.size() > 0) {
					int y;
					int lineY = y = top + 2;
					int total = 0;
					// Each line's y is the running sum of the heights before it, shifted by
					// scrollOffset.
					int rowY = y + gc.scrollOffset;
					for (int i = 0; i < gc.messageLines.size(); i++) {
						TextLine line = (TextLine) gc.messageLines.elementAt(i);
						TextLayout.drawBlock(g, clipX, rowY, clipWidth, clipHeight + 2, lineY, line, 0, Clock.getLastPaint(gc.canvas2));
						total += line.posY;
						rowY += line.posY;
					}
					// contentHeight is updated only when there are lines; with none it keeps the
					// value from an earlier paint.
					gc.contentHeight = total;
				}
				gc.clipToScreen(g);
				if (gc.contentHeight > clipHeight) {
					gc.drawScrollbar(g, top, 0 + Clock.viewWidth - gc.layout.getRegionWidth(1) - gc.layout.getRegionWidth(28) - 3, gc.clipHeight + 4, gc.scrollOffset, gc.clipHeight, gc.contentHeight);
				}
			} break;
		}
	}

	private void drawCountPanel(Graphics graphics) {
		drawScreenHeader(graphics, menuBuilder.selecting ? TextStrings.selectedLabel : TextStrings.normalLabel, menuBuilder.selecting ? TextStrings.selectedHint : TextStrings.normalHint, false);
		drawBox(graphics, background2, 0, 0, Clock.viewWidth, canvas2.rowHeight, 2499093);

		int count;
		// View modes 2 and 3 count alertList; any other mode counts activeList or carriedItems by
		// showActive.
		if (viewMode == 2 || viewMode == 3) {
			count = alertList.size();
		} else {
			count = showActive ? activeList.size() : carriedItems.size();
		}

		BitmapFont.drawString(new StringBuffer().append(TextStrings.listCountLabel).append(": ").append(count).toString(), 0 + Clock.viewWidth / 2, 0 + canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
		int top = 0 + canvas2.rowHeight + layout.getRegionHeight(2) + layout.getRegionHeight(3) + layout.getRegionHeight(4);
		int leftX = 0 + layout.getRegionWidth(0) + 1;
		int width = Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 7;
		// Height is the view minus the header row, two strip-2 and two strip-3 heights, strip 4
		// and strip 5.
		int height = Clock.viewHeight - canvas2.rowHeight - (layout.getRegionHeight(2) << 1) - layout.getRegionHeight(4) - (layout.getRegionHeight(3) << 1) - layout.getRegionHeight(5);
		// Rows fit the taller of the first arrow image and the title font plus 4: a 12-pixel arrow
		// with a 14-pixel font gives 18, so arrowImages[0] must be loaded first.
		int lineHeight = (arrowImages[0].getHeight() > titleFont.getHeight() ? arrowImages[0].getHeight() : titleFont.getHeight()) + 4;
		graphics.setFont(titleFont);
		drawIconTextPlain(graphics, leftX, top, width, height, 31, lineHeight, -1);
		if (menuBuilder.selecting) {
			drawScore(graphics, 0 + Clock.viewWidth, 0 + Clock.viewHeight - layout.getRegionHeight(3) - layout.getRegionHeight(2) - layout.getRegionHeight(5));
		}
	}

	/**
	 * Shows only the number of entryList elements in the header row and draws list 30 in two-line
	 * rows.
	 */
	private void drawIdPanel(Graphics graphics) {
		drawScreenHeader(graphics, menuBuilder.selecting || messageBox.visible ? TextStrings.selectedLabel : TextStrings.normalLabel, menuBuilder.selecting || messageBox.visible ? TextStrings.selectedHint : "", false);
		drawBox(graphics, background2, 0, 0, Clock.viewWidth, canvas2.rowHeight, 2499093);
		BitmapFont.drawString(new StringBuffer().append("").append(entryList.size()).toString(), 0 + Clock.viewWidth / 2, 0 + canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
		int top = 0 + canvas2.rowHeight + layout.getRegionHeight(2) + layout.getRegionHeight(3) + layout.getRegionHeight(4);
		drawIconTextPlain(graphics, 0 + layout.getRegionWidth(0) + 1, top, Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 7, Clock.viewHeight - canvas2.rowHeight - (layout.getRegionHeight(2) << 1) - layout.getRegionHeight(4) - (layout.getRegionHeight(3) << 1) - layout.getRegionHeight(5), 30, (BitmapFont.getCellHeight(0) << 1) + 4, -1);
		if (menuBuilder.selecting) {
			drawScore(graphics, 0 + Clock.viewWidth, 0 + Clock.viewHeight - layout.getRegionHeight(3) - layout.getRegionHeight(2) - layout.getRegionHeight(5));
		}
	}

	/**
	 * Splits the content into a square map cell on the left, a divider strip 21, and list 34 on
	 * the right.
	 */
	private void drawGridPanel(Graphics graphics) {
		String title = menuBuilder.selecting || messageBox.visible ? TextStrings.selectedLabel : TextStrings.normalLabel;
		String subtitle = menuBuilder.selecting || messageBox.visible ? TextStrings.selectedHint : TextStrings.normalHint;
		drawScreenHeader(graphics, title, subtitle, false);
		drawBox(graphics, background2, 0, 0, Clock.viewWidth, canvas2.rowHeight, 2499093);

		BitmapFont.drawString("", 0 + Clock.viewWidth / 2, 0 + canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
		int top = 0 + canvas2.rowHeight + layout.getRegionHeight(2) + layout.getRegionHeight(3) + layout.getRegionHeight(4);
		int leftX = 0 + layout.getRegionWidth(0);
		int gridSize = Clock.viewHeight - canvas2.rowHeight - (layout.getRegionHeight(2) << 1) - layout.getRegionHeight(4) - (layout.getRegionHeight(3) << 1) - layout.getRegionHeight(5);
		int rightLimit = 0 + Clock.viewHeight - layout.getRegionHeight(2) - layout.getRegionHeight(3) - layout.getRegionHeight(5);
		int cell;
		// The square side is the width left after both borders, the divider and 64 pixels, capped
		// at the content height: with viewWidth 240 and regions 0, 1 and 21 each 4 wide that is
		// 164, reduced to 150 when gridSize is 150.
		if ((cell = Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(21) - 64) > gridSize) {
			cell = gridSize;
		}

		int listWidth = Clock.viewWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - layout.getRegionWidth(21) - cell - 4;
		Widget.drawVerticalStrip(graphics, leftX + cell + 1, top, rightLimit, layout, 21);
		graphics.setColor(16777215);
		// Both grid dimensions divide the marker coordinates below, so the map and markers are
		// skipped while either is 0.
		if (gridCols != 0 && columnCount != 0) {
			if (bufferImage == null) {
				graphics.drawRect(leftX, top, cell, cell);
			} else {
				// Scaling runs only when the stored image differs from the cell size; the result
				// replaces bufferImage, so the next paint at this size draws it directly.
				if (cell != bufferImage.getWidth() || cell != bufferImage.getHeight()) {
					// Nearest-neighbour scale of the map image to the cell size
					Image source = bufferImage;
					int w = cell;
					int h = cell;
					Image image = source;
					int[] srcPixels = new int[source.getHeight() * image.getWidth()];
					image.getRGB(srcPixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
					int[] dstPixels = new int[h * w];
					// A full row of samples advances srcIndex exactly one source row, so rowSkip
					// adds the rest of the whole-row step; for 300 by 300 scaled to 150, colStep
					// is 2 and rowSkip is 300, taking every second pixel of every second row.
					int rowSkip = image.getHeight() / w * image.getWidth() - image.getWidth();
					int rowRemainder = image.getHeight() % w;
					int colStep = image.getWidth() / h;
					int colRemainder = image.getWidth() % h;
					int dstIndex = 0;
					int srcIndex = 0;
					int rowError = 0;
					for (int row = w; row > 0; row--) {
						int colError = 0;
						for (int col = h; col > 0; col--) {
							dstPixels[dstIndex++] = srcPixels[srcIndex];
							srcIndex += colStep;
							// Error terms spread the leftover columns, and below the leftover
							// rows, evenly by stepping one extra pixel each time the error reaches
							// the target size.
							if ((colError += colRemainder) >= h) {
								colError -= h;
								srcIndex++;
							}
						}
						srcIndex += rowSkip;
						if ((rowError += rowRemainder) >= w) {
							rowError -= w;
							srcIndex += image.getWidth();
						}
					}
					Image scaled;
					// Width and height are both cell here, and bufferImage is replaced only when
					// an image is returned.
					if ((scaled = Image.createRGBImage(dstPixels, h, w, false)) != null) {
						bufferImage = scaled;
					}
				}
				graphics.drawImage(bufferImage, leftX, top, 20);
			}

			for (int i = 0; i < cacheList.size(); i++) {
				// The marker for the selected row (one-based, hence minus 1) gets a different
				// colour from the rest.
				if (i == selectedRow - 1) {
					graphics.setColor(65535);
				} else {
					graphics.setColor(16711680);
				}
				LzmaReader cell1 = (LzmaReader) cacheList.elementAt(i);
				// Grid coordinates are scaled to pixels by multiplying before dividing to keep
				// precision; with cell 150 and gridCols 50, a top of 10 maps to 30, and the minus
				// 1 centres the 3-pixel square.
				graphics.fillRect(leftX + cell1.top * cell / gridCols - 1, top + cell1.right * cell / columnCount - 1, 3, 3);
			}

		}

		// The list starts one pixel past the divider, which itself sits one pixel right of the map
		// cell.
		drawIconTextPlain(graphics, leftX + (cell + 1 + layout.getRegionWidth(21) + 1), top, listWidth, gridSize, 34, (BitmapFont.getCellHeight(0) << 1) + 4, -1);
		if (menuBuilder.selecting) {
			drawScore(graphics, 0 + Clock.viewWidth, 0 + Clock.viewHeight - layout.getRegionHeight(3) - layout.getRegionHeight(2) - layout.getRegionHeight(5));
		}
	}

}
