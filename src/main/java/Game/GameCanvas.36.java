/*
 * Draws several screens of a menu-driven canvas. paintCurrentTab picks a screen by currentTab, and
 * the detail and text screens all share one layout: soft keys, a header strip, a tiled frame, a
 * text panel, and a popup menu drawn on top when it is open. The tab 1 and detail screens share
 * the animation clock in animState and animStart: one-shot states fall back to a looping base
 * state when they end. The two frame-offset helpers turn the same state codes into entries of
 * frameOffsetsA, frameOffsetsB or beastSlots. drawProgressBar and drawCountdownHeader build their
 * output from barSkin2 tiles and wall-clock time.
 */
package Game;
import java.util.Date;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.EventListener;
import unnamed.FrameSprite;
import unnamed.MenuItem2;
import unnamed.TextBox;
import unnamed.TextRenderer;
import unnamed.TileSet;

public final class GameCanvas extends MenuItem2 implements EventListener, CommandListener
{
	private Font titleFont;
	private Font subtitleFont;

	private Font hintFont;
	private Font hintFont2;
	private Font textFont;

	private Date startDate;

	private int pageIndex;
	private int itemCount;

	private String statusText2;

	private int lineCount;

	private String playerName3;
	private String titleText;

	private int pageIndex2;
	private int scrollOffset2;

	private int buttonState;

	private int bonusCount;

	private int cursorPos;

	private FrameSprite animator;
	private FrameSprite altReelSequence;

	/**
	 * Zero means the animation clock has not started; the first paint after a reset sets it to
	 * Clock.now, and a finished one-shot animation restarts it.
	 */
	private long animStart;

	/**
	 * Animation state code in 0..15, read by both character screens and by currentFrameOffset;
	 * states 0, 7, 8 and 15 are played looping.
	 */
	private int animState;
	private boolean isMale;

	private int maxRows;
	private int cursorX;

	/**
	 * Offset tables indexed 0..11 by the frame-offset helpers, so each must hold at least twelve
	 * entries.
	 */
	private int[] frameOffsetsA;
	private int[] frameOffsetsB;
	private Vector itemList2;
	private int animFrame;
	private int[] beastSlots;

	TileSet layout;

	private Image coinImage;
	private Image cursorImage;

	private ItemList2 menuBuilder;

	private int baseAnimState;
	TextBox messageBox;

	/**
	 * Volatile so a write from another thread is seen by the paint code; the countdown text and
	 * bar appear only while it equals 1.
	 */
	private volatile int phase;

	private TileSet barSkin2;
	private Equipment activeSprite;

	/**
	 * Start time, in System.currentTimeMillis terms, of the 30 second countdown drawn by the text
	 * screens.
	 */
	private long lastTick;

	private DataCodec activeMap;

	private int currentTab;

	private int background2;

	private final Clock canvas2;

	/**
	 * Dispatches painting by currentTab: 1 is drawn inline, 2 to 5 go to their own methods, and
	 * any other value draws nothing.
	 */
	private void paintCurrentTab(Graphics graphics)
	{
		switch (currentTab)
		{
			case 1:
			{
				// The left label is selectLabel either way; only the right one changes, to
				// backLabel when neither the menu nor the message box is showing, else
				// cancelLabel.
				drawSoftKeys(graphics,
						!menuBuilder.visible && !messageBox.visible ? Texts.selectLabel : Texts.selectLabel,
						!menuBuilder.visible && !messageBox.visible ? Texts.backLabel : Texts.cancelLabel,
						false);
				drawBox(graphics, background2, 0, 0, Clock.screenWidth, canvas2.headerHeight, 2499093);
				// remaining items out of the total
				TextRenderer.drawText(new StringBuffer().append("").append(itemList2.size() - cursorPos).append("/")
						.append(bonusCount).toString(), Clock.screenWidth / 2,
						canvas2.headerHeight / 2 - TextRenderer.lineHeight(0) / 2, 17, 0);
				// The content starts below the header and three layout tile rows; the same top is
				// used for the coin image and the text panel.
				int top = canvas2.headerHeight + layout.tileHeight(2) + layout.tileHeight(3) + layout.tileHeight(4);
				TileDrawer.drawVertical(graphics, 70, top,
						Clock.screenHeight - layout.tileHeight(2) - layout.tileHeight(3) - layout.tileHeight(5), layout, 21);
				graphics.drawImage(coinImage, layout.tileWidth(0), top, 20);
				// Starts the clock lazily, so a reset of animStart to 0 restarts the animation
				// from its first frame.
				if (animStart == 0L)
					animStart = Clock.now(canvas2);
				int anim = animState;
				int frame;
				// idle states loop, the others play once
				if (animState != 0 && animState != 7 && animState != 8 && animState != 15)
					frame = animator.frameAt(anim, Clock.now(canvas2) - animStart, false);
				else
					frame = animator.frameAt(anim, Clock.now(canvas2) - animStart, true);
				// A negative frame means a one-shot animation has run out.
				if (frame < 0)
				{
					// animation finished: fall back to the base state
					animState = baseAnimState << 3;
					// The state and start time are both reset before the frame is looked up again,
					// so the fallback plays from its first frame instead of partway in.
					animStart = Clock.now(canvas2);
					anim = animState;
					frame = animator.frameAt(anim, Clock.now(canvas2) - animStart, true);
				}
				drawLayers(graphics, animator.getFrameId(anim, frame), layout.tileWidth(0) - 10, 123 + canvas2.headerHeight);
				// The text panel is shifted 60 pixels right and made 60 narrower than on the plain
				// text screens, to leave room for the character drawn at its left.
				drawIconTextPlain(graphics, layout.tileWidth(0) + 1 + 60, top,
						Clock.screenWidth - layout.tileWidth(0) - layout.tileWidth(1) - layout.tileWidth(28) - 7 - 60,
						Clock.screenHeight - canvas2.headerHeight - (layout.tileHeight(2) << 1) - layout.tileHeight(4)
								- (layout.tileHeight(3) << 1) - layout.tileHeight(5),
						2, (TextRenderer.lineHeight(0) << 1) + 4, -1);
				// The popup is painted last so it overlays everything else on the tab.
				if (menuBuilder.visible)
					drawPopupMenu(graphics, Clock.screenWidth,
							Clock.screenHeight - layout.tileHeight(3) - layout.tileHeight(2) - layout.tileHeight(5));
				return;
			}
			case 2:
				paintInventory(graphics);
				return;
			case 3:
				paintSkills(graphics);
				return;
			case 4:
				paintSpells(graphics);
				return;
			case 5:
				paintQuests(graphics);
				break;
			default:
				break;
		}
	}

	/**
	 * Same header, strip and character animation as tab 1, but titled with activeMap.name, with
	 * an optional cursor image and a fixed set of named buttons drawn instead of a text panel.
	 */
	private void paintDetailScreen(Graphics graphics)
	{
		// Unlike paintCurrentTab, this call also returns the top edge of the content area, used
		// for the strip and the cursor image.
		int top = drawSoftKeysAndMeasure(graphics,
				!menuBuilder.visible && !messageBox.visible ? Texts.menuLabel : Texts.selectLabel,
				!menuBuilder.visible && !messageBox.visible ? Texts.closeLabel : Texts.cancelLabel,
				false);
		drawBox(graphics, background2, 0, 0, Clock.screenWidth, canvas2.headerHeight, 2499093);
		TextRenderer.drawText(activeMap.name, Clock.screenWidth / 2,
				canvas2.headerHeight / 2 - TextRenderer.lineHeight(0) / 2, 17, 0);
		TileDrawer.drawVertical(graphics, layout.tileWidth(0) + 54, top,
				Clock.screenHeight - layout.tileHeight(2) - layout.tileHeight(3) - layout.tileHeight(5), layout, 21);
		if (cursorImage != null)
			graphics.drawImage(cursorImage, layout.tileWidth(0), top, 20);
		if (animStart == 0L)
			animStart = Clock.now(canvas2);
		int anim = animState;
		int frame;
		if (animState != 0 && animState != 7 && animState != 8 && animState != 15)
			frame = animator.frameAt(anim, Clock.now(canvas2) - animStart, false);
		else
			frame = animator.frameAt(anim, Clock.now(canvas2) - animStart, true);
		if (frame < 0)
		{
			// baseAnimState 0 gives state 0 and 1 gives state 8, both in the looping set, so the
			// fallback repeats instead of ending.
			animState = baseAnimState << 3;
			animStart = Clock.now(canvas2);
			anim = animState;
			frame = animator.frameAt(anim, Clock.now(canvas2) - animStart, true);
		}
		drawLayerStack(graphics, animator.getFrameId(anim, frame), layout.tileWidth(0) - 14, 103 + canvas2.headerHeight, true);
		// Each button is looked up by its string key; the order here is the order they are
		// painted.
		paintComponent(graphics, "FAE0L");
		paintComponent(graphics, "FAE0R");
		paintComponent(graphics, "FAE0BTN");
		paintComponent(graphics, "FAE1L");
		paintComponent(graphics, "FAE1R");
		paintComponent(graphics, "FAE1BTN");
		paintComponent(graphics, "MONEYBTN");
		if (menuBuilder.visible)
			drawPopupMenu(graphics, Clock.screenWidth,
					Clock.screenHeight - layout.tileHeight(3) - layout.tileHeight(2) - layout.tileHeight(5));
	}

	/**
	 * Builds a bar from barSkin2 tiles: caps 0 and 1 at the ends, rows 2 and 3 along the top and
	 * bottom edges, the empty track with tile 7 + 2*style and the fill with tile 6 + 2*style, so
	 * style 1 uses tiles 9 and 8.
	 */
	private void drawProgressBar(Graphics graphics, int x, int y, int width, int max, int value, int style)
	{
		barSkin2.drawFrameAnchored(graphics, 0, x, y, 20);
		barSkin2.drawFrameAnchored(graphics, 1, x + width - barSkin2.tileWidth(0), y, 20);
		TileDrawer.drawHorizontal(graphics, x + barSkin2.tileWidth(0), y, x + width - barSkin2.tileWidth(1), barSkin2, 2);
		TileDrawer.drawHorizontal(graphics, x + barSkin2.tileWidth(0), y + barSkin2.tileHeight(0) - barSkin2.tileHeight(3),
				x + width - barSkin2.tileWidth(1), barSkin2, 3);
		TileDrawer.drawHorizontal(graphics, x + barSkin2.tileWidth(0), y + barSkin2.tileHeight(2),
				x + width - barSkin2.tileWidth(1), barSkin2, 7 + (style << 1));
		// A max or value of zero or less leaves only the empty track, which also keeps the
		// division below from dividing by zero.
		if (max > 0 && value > 0)
		{
			// filled part in proportion to value / max
			int filled = (width - barSkin2.tileWidth(1) - barSkin2.tileWidth(0)) * value / max;
			TileDrawer.drawHorizontal(graphics, x + barSkin2.tileWidth(0), y + barSkin2.tileHeight(2),
					x + barSkin2.tileWidth(0) + filled, barSkin2, 6 + (style << 1));
		}
	}

	private void drawCountdownHeader(Graphics graphics, long start, long duration, boolean showCountdown)
	{
		long now;
		// Time left is clamped at zero: start 10000, now 25000 and duration 30000 give 30000 -
		// 25000 + 10000 = 15000 ms left.
		long remaining = (now = System.currentTimeMillis()) - start > duration ? 0L : duration - now + start;
		// The header strip is always filled, even when the countdown is hidden or has run out.
		drawBox(graphics, background2, 0, 0, Clock.screenWidth, canvas2.headerHeight, 2499093);
		if (remaining > 0L && showCountdown)
		{
			// seconds left, rounded up, and a red bar shrinking with the time left
			TextRenderer.drawText(new StringBuffer().append("").append((remaining + 999L) / 1000L).toString(),
					Clock.screenWidth / 2, canvas2.headerHeight / 2 - TextRenderer.lineHeight(0) / 2, 17, 0);
			graphics.setColor(16711680);
			// The bar spans the width between two tile-21 margins and shrinks in proportion to
			// remaining / duration; the long multiply happens before the division, so no precision
			// is lost.
			graphics.fillRect(layout.tileWidth(21) + 2,
					canvas2.headerHeight / 2 - TextRenderer.lineHeight(0) / 2 + TextRenderer.lineHeight(0) + 1,
					(int) ((Clock.screenWidth - (layout.tileWidth(21) << 1) - 4) * remaining / duration), 4);
		}
	}

	// frame offset for the current animation state of the own character
	private int currentFrameOffset() {
		int temp8;

		// States 0, 7, 8, 15 and any code outside 0..15 give offset 0. States 4, 5, 6, 1, 2, 3 map
		// to indexes 0 to 5, and state s+8 uses the index of s plus 6, so 12 gives 6 and 11 gives
		// 11. isMale picks table A over B.
		if (animState == 0)
			temp8 = 0;
		else if ((animState == 7) || (animState == 8) || (animState == 15))
			temp8 = 0;
		else if (animState == 4)
		{
			if (isMale)
				temp8 = frameOffsetsA[0];
			else
				temp8 = frameOffsetsB[0];
		}
		else if (animState == 12)
		{
			if (isMale)
				temp8 = frameOffsetsA[6];
			else
				temp8 = frameOffsetsB[6];
		}
		else if (animState == 5)
		{
			if (isMale)
				temp8 = frameOffsetsA[1];
			else
				temp8 = frameOffsetsB[1];
		}
		else if (animState == 13)
		{
			if (isMale)
				temp8 = frameOffsetsA[7];
			else
				temp8 = frameOffsetsB[7];
		}
		else if (animState == 6)
		{
			if (isMale)
				temp8 = frameOffsetsA[2];
			else
				temp8 = frameOffsetsB[2];
		}
		else if (animState == 14)
		{
			if (isMale)
				temp8 = frameOffsetsA[8];
			else
				temp8 = frameOffsetsB[8];
		}
		else if (animState == 1)
		{
			if (isMale)
				temp8 = frameOffsetsA[3];
			else
				temp8 = frameOffsetsB[3];
		}
		else if (animState == 9)
		{
			if (isMale)
				temp8 = frameOffsetsA[9];
			else
				temp8 = frameOffsetsB[9];
		}
		else if (animState == 2)
		{
			if (isMale)
				temp8 = frameOffsetsA[4];
			else
				temp8 = frameOffsetsB[4];
		}
		else if (animState == 10)
		{
			if (isMale)
				temp8 = frameOffsetsA[10];
			else
				temp8 = frameOffsetsB[10];
		}
		else if (animState == 3)
		{
			if (isMale)
				temp8 = frameOffsetsA[5];
			else
				temp8 = frameOffsetsB[5];
		}
		else if (animState == 11)
		{
			if (isMale)
				temp8 = frameOffsetsA[11];
			else
				temp8 = frameOffsetsB[11];
		}
		else
			temp8 = 0;

		return temp8;
	}

	// frame offset for the animation state of the active sprite
	private int pendingFrameOffset() {
		int temp8;
		// Same state-to-index mapping as currentFrameOffset, but keyed by animFrame and driven by
		// activeSprite instead of isMale.
		Equipment sprite = activeSprite;

		// With no active sprite the offset is 0 whatever animFrame holds.
		if (sprite == null)
			return 0;

		if (animFrame == 0)
			temp8 = 0;
		else if ((animFrame == 7) || (animFrame == 8) || (animFrame == 15))
			temp8 = 0;
		else if ((sprite.selected) && (sprite.grade == 0))
		{
			if (animFrame == 4)
				temp8 = beastSlots[0];
			else if (animFrame == 12)
				temp8 = beastSlots[6];
			else if (animFrame == 5)
				temp8 = beastSlots[1];
			else if (animFrame == 13)
				temp8 = beastSlots[7];
			else if (animFrame == 6)
				temp8 = beastSlots[2];
			else if (animFrame == 14)
				temp8 = beastSlots[8];
			else if (animFrame == 1)
				temp8 = beastSlots[3];
			else if (animFrame == 9)
				temp8 = beastSlots[9];
			else if (animFrame == 2)
				temp8 = beastSlots[4];
			else if (animFrame == 10)
				temp8 = beastSlots[10];
			else if (animFrame == 3)
				temp8 = beastSlots[5];
			else if (animFrame == 11)
				temp8 = beastSlots[11];
			else
				temp8 = 0;
		}
		else if (animFrame == 4)
		{
			if (sprite.wearable)
				temp8 = frameOffsetsA[0];
			else
				temp8 = frameOffsetsB[0];
		}
		else if (animFrame == 12)
		{
			if (sprite.wearable)
				temp8 = frameOffsetsA[6];
			else
				temp8 = frameOffsetsB[6];
		}
		else if (animFrame == 5)
		{
			if (sprite.wearable)
				temp8 = frameOffsetsA[1];
			else
				temp8 = frameOffsetsB[1];
		}
		else if (animFrame == 13)
		{
			if (sprite.wearable)
				temp8 = frameOffsetsA[7];
			else
				temp8 = frameOffsetsB[7];
		}
		else if (animFrame == 6)
		{
			if (sprite.wearable)
				temp8 = frameOffsetsA[2];
			else
				temp8 = frameOffsetsB[2];
		}
		else if (animFrame == 14)
		{
			if (sprite.wearable)
				temp8 = frameOffsetsA[8];
			else
				temp8 = frameOffsetsB[8];
		}
		else if (animFrame == 1)
		{
			if (sprite.wearable)
				temp8 = frameOffsetsA[3];
			else
				temp8 = frameOffsetsB[3];
		}
		else if (animFrame == 9)
		{
			if (sprite.wearable)
				temp8 = frameOffsetsA[9];
			else
				temp8 = frameOffsetsB[9];
		}
		else if (animFrame == 2)
		{
			if (sprite.wearable)
				temp8 = frameOffsetsA[4];
			else
				temp8 = frameOffsetsB[4];
		}
		else if (animFrame == 10)
		{
			if (sprite.wearable)
				temp8 = frameOffsetsA[10];
			else
				temp8 = frameOffsetsB[10];
		}
		else if (animFrame == 3)
		{
			if (sprite.wearable)
				temp8 = frameOffsetsA[5];
			else
				temp8 = frameOffsetsB[5];
		}
		else if (animFrame == 11)
		{
			if (sprite.wearable)
				temp8 = frameOffsetsA[11];
			else
				temp8 = frameOffsetsB[11];
		}
		else
			temp8 = 0;

		return temp8;
	}

	/**
	 * Text screen for panel 38: a 30 second countdown from lastTick in the header, shown only in
	 * phase 1, then the shared text panel, with the popup menu on top when it is open.
	 */
	private void paintTextScreen38(Graphics graphics)
	{
		boolean menuVisible = menuBuilder.visible;
		// The left key always reads selectLabel here, whether or not the menu is open.
		drawSoftKeys(graphics, Texts.selectLabel, menuBuilder.visible ? Texts.cancelLabel : Texts.backLabel, false);
		drawCountdownHeader(graphics, lastTick, 30000L, phase == 1);
		int top = canvas2.headerHeight + layout.tileHeight(2) + layout.tileHeight(3) + layout.tileHeight(4);
		drawIconTextPlain(graphics, layout.tileWidth(0) + 1, top,
				Clock.screenWidth - layout.tileWidth(0) - layout.tileWidth(1) - layout.tileWidth(28) - 7,
				Clock.screenHeight - canvas2.headerHeight - (layout.tileHeight(2) << 1) - layout.tileHeight(4)
						- (layout.tileHeight(3) << 1) - layout.tileHeight(5),
				38, (TextRenderer.lineHeight(0) << 1) + 4, -1);
		if (menuBuilder.visible)
			drawPopupMenu(graphics, Clock.screenWidth,
					Clock.screenHeight - layout.tileHeight(3) - layout.tileHeight(2) - layout.tileHeight(5));
	}

	/**
	 * Same countdown and panel layout as the panel 38 screen, for panel 8; the left key offers
	 * menuLabel until the popup is open.
	 */
	private void paintTextScreen8(Graphics graphics)
	{
		drawSoftKeys(graphics, menuBuilder.visible ? Texts.selectLabel : Texts.menuLabel,
				menuBuilder.visible ? Texts.cancelLabel : Texts.backLabel, false);
		drawCountdownHeader(graphics, lastTick, 30000L, phase == 1);
		int top = canvas2.headerHeight + layout.tileHeight(2) + layout.tileHeight(3) + layout.tileHeight(4);
		drawIconTextPlain(graphics, layout.tileWidth(0) + 1, top,
				Clock.screenWidth - layout.tileWidth(0) - layout.tileWidth(1) - layout.tileWidth(28) - 7,
				Clock.screenHeight - canvas2.headerHeight - (layout.tileHeight(2) << 1) - layout.tileHeight(4)
						- (layout.tileHeight(3) << 1) - layout.tileHeight(5),
				8, (TextRenderer.lineHeight(0) << 1) + 4, -1);
		if (menuBuilder.visible)
			drawPopupMenu(graphics, Clock.screenWidth,
					Clock.screenHeight - layout.tileHeight(3) - layout.tileHeight(2) - layout.tileHeight(5));
	}

	/**
	 * Same as the panel 8 screen, drawing panel 9.
	 */
	private void paintTextScreen9(Graphics graphics)
	{
		drawSoftKeys(graphics, menuBuilder.visible ? Texts.selectLabel : Texts.menuLabel,
				menuBuilder.visible ? Texts.cancelLabel : Texts.backLabel, false);
		drawCountdownHeader(graphics, lastTick, 30000L, phase == 1);
		int top = canvas2.headerHeight + layout.tileHeight(2) + layout.tileHeight(3) + layout.tileHeight(4);
		drawIconTextPlain(graphics, layout.tileWidth(0) + 1, top,
				Clock.screenWidth - layout.tileWidth(0) - layout.tileWidth(1) - layout.tileWidth(28) - 7,
				Clock.screenHeight - canvas2.headerHeight - (layout.tileHeight(2) << 1) - layout.tileHeight(4)
						- (layout.tileHeight(3) << 1) - layout.tileHeight(5),
				9, (TextRenderer.lineHeight(0) << 1) + 4, -1);
		if (menuBuilder.visible)
			drawPopupMenu(graphics, Clock.screenWidth,
					Clock.screenHeight - layout.tileHeight(3) - layout.tileHeight(2) - layout.tileHeight(5));
	}

	/**
	 * Same as the panel 8 screen, drawing panel 10.
	 */
	private void paintTextScreen10(Graphics graphics)
	{
		drawSoftKeys(graphics, menuBuilder.visible ? Texts.selectLabel : Texts.menuLabel,
				menuBuilder.visible ? Texts.cancelLabel : Texts.backLabel, false);
		drawCountdownHeader(graphics, lastTick, 30000L, phase == 1);
		int top = canvas2.headerHeight + layout.tileHeight(2) + layout.tileHeight(3) + layout.tileHeight(4);
		drawIconTextPlain(graphics, layout.tileWidth(0) + 1, top,
				Clock.screenWidth - layout.tileWidth(0) - layout.tileWidth(1) - layout.tileWidth(28) - 7,
				Clock.screenHeight - canvas2.headerHeight - (layout.tileHeight(2) << 1) - layout.tileHeight(4)
						- (layout.tileHeight(3) << 1) - layout.tileHeight(5),
				10, (TextRenderer.lineHeight(0) << 1) + 4, -1);
		if (menuBuilder.visible)
			drawPopupMenu(graphics, Clock.screenWidth,
					Clock.screenHeight - layout.tileHeight(3) - layout.tileHeight(2) - layout.tileHeight(5));
	}

	/**
	 * Panel 32 screen: it has no countdown, only a plain header fill, and its left soft key is
	 * blank until the popup menu is open.
	 */
	private void paintTextScreen32(Graphics graphics)
	{
		drawSoftKeys(graphics, menuBuilder.visible ? Texts.selectLabel : "",
				menuBuilder.visible ? Texts.cancelLabel : Texts.backLabel, false);
		drawBox(graphics, background2, 0, 0, Clock.screenWidth, canvas2.headerHeight, 2499093);
		int top = canvas2.headerHeight + layout.tileHeight(2) + layout.tileHeight(3) + layout.tileHeight(4);
		drawIconTextPlain(graphics, layout.tileWidth(0) + 1, top,
				Clock.screenWidth - layout.tileWidth(0) - layout.tileWidth(1) - layout.tileWidth(28) - 7,
				Clock.screenHeight - canvas2.headerHeight - (layout.tileHeight(2) << 1) - layout.tileHeight(4)
						- (layout.tileHeight(3) << 1) - layout.tileHeight(5),
				32, (TextRenderer.lineHeight(0) << 1) + 4, -1);
		if (menuBuilder.visible)
			drawPopupMenu(graphics, Clock.screenWidth,
					Clock.screenHeight - layout.tileHeight(3) - layout.tileHeight(2) - layout.tileHeight(5));
	}

}
