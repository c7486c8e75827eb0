/*
 * Shows text in a framed box with an optional scrollbar, placed inside a screen area. layoutText
 * turns an anchor point and size into the box rectangle, the inner view rectangle, the text height
 * and whether scrolling is needed. Without a style it wraps the text with BitmapFont; with a style
 * it builds TextLayout blocks. paint draws the frame and scrollbar, and paintLines draws the text
 * offset by the scroll position. handleInput and updateScroll move scrollOffset while up or down
 * is held. layoutText and paintLines both work on the line array between the same guard enter and
 * exit calls.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextBox
{
  private String text;
  
  public int left;
  
  public int top;
  
  public int width;
  
  public int height;
  
  /**
   * Pixels the text is scrolled up, kept between 0 and textHeight minus viewHeight by the scroll
   * methods.
   */
  public int scrollOffset;
  
  /**
   * Correction from the owning screen, set by clampScroll; text is drawn at scrollOffset minus
   * this value.
   */
  private int scrollAdjust;
  
  /**
   * Total laid-out text height in pixels; the box scrolls when this exceeds the inner height.
   */
  public int textHeight;
  
  /**
   * Height of the horizontal border strip, reserved at the top and bottom.
   */
  private int paddingVertical;
  
  /**
   * Width of the vertical border strip, reserved on the left and right.
   */
  private int paddingHorizontal;
  
  /**
   * Width of the scroll-up arrow region, reserved on the right for the scrollbar column.
   */
  private int markerWidth;
  
  /**
   * Graphics anchor bits that turned the layout point into the top-left corner; setBounds uses
   * them to rebuild that point.
   */
  private int alignment;
  
  /**
   * When positive, a fixed line count used for the text height instead of counting wrapped lines.
   */
  private int columns;
  
  public boolean visible;
  
  /**
   * Inner rectangle the text is drawn and clipped to: the box minus borders, a 1-pixel margin and,
   * when scrolling, the scrollbar column.
   */
  private int viewX;
  
  private int viewY;
  
  private int viewWidth;
  
  public int viewHeight;
  
  private boolean centered;
  
  boolean scrollable;
  
  /**
   * Reset to 0 by every layout; showCentered and showAligned set it afterwards.
   */
  public int anchor;
  
  private TrieNode style;
  
  /**
   * One laid-out block per source line in the styled mode, or null when text is wrapped with
   * BitmapFont.
   */
  private TextLine[] lines;
  
  private int contentHeight;
  
  KeyRepeater input;
  
  private int fontIndex;
  
  /**
   * Screen area the box is centred in by showCentered and rescaled against by setBounds.
   */
  private int areaX;
  
  private int areaY;
  
  private int areaWidth;
  
  private int areaHeight;
  
  private StateLock guard;
  
  public TileSet frameSet;
  
  /**
   * Region ids in frameSet for the borders, scroll arrows, track and three thumb parts.
   */
  private int horizontalBorderId;
  
  private int verticalBorderId;
  
  private int scrollUpId;
  
  private int scrollDownId;
  
  private int scrollTrackId;
  
  private int thumbTopId;
  
  private int thumbBottomId;
  
  private int thumbMidId;
  
  MenuItem2 screen;
  
  private int viewId;
  
  /**
   * Sets defaults and then stores the collaborators, the area and the region ids; nothing is laid
   * out until a show or setText call.
   */
  public TextBox(MenuItem2 screen, TileSet frameSet, KeyRepeater input, int fontIndex, int areaX, int areaY, int areaWidth, int areaHeight, int horizontalBorderId, int verticalBorderId, int scrollUpId, int scrollDownId, int scrollTrackId, int thumbTopId, int thumbBottomId, int thumbMidId, int viewId)
  {
    this.text = "";
    this.width = 100;
    this.height = 100;
    this.scrollOffset = 0;
    this.scrollAdjust = 0;
    this.textHeight = 0;
    this.paddingVertical = 0;
    this.paddingHorizontal = 0;
    this.markerWidth = 0;
    this.alignment = 0;
    this.columns = 0;
    this.visible = false;
    this.viewX = 0;
    this.viewY = 0;
    this.viewWidth = 0;
    this.viewHeight = 0;
    this.centered = false;
    this.scrollable = true;
    this.anchor = 0;
    this.style = null;
    this.lines = null;
    this.contentHeight = 0;
    this.input = null;
    this.fontIndex = 0;
    this.guard = new StateLock();
    this.frameSet = null;
    this.frameSet = frameSet;
    this.input = input;
    this.fontIndex = fontIndex;
    this.areaX = areaX;
    this.areaY = areaY;
    this.areaWidth = areaWidth;
    this.areaHeight = areaHeight;
    this.horizontalBorderId = horizontalBorderId;
    this.verticalBorderId = verticalBorderId;
    this.scrollUpId = scrollUpId;
    this.scrollDownId = scrollDownId;
    this.scrollTrackId = scrollTrackId;
    this.thumbTopId = thumbTopId;
    this.thumbBottomId = thumbBottomId;
    this.thumbMidId = thumbMidId;
    this.screen = screen;
    this.viewId = viewId;
  }
  
  /**
   * Updates the area and, while visible, scales the box's position and size by the same ratios and
   * lays the text out again.
   */
  public final void setBounds(int areaX, int areaY, int areaWidth, int areaHeight)
  {
    int l = this.left;
    int t = this.top;
    int w = this.width;
    int h = this.height;
    int oldBoundsWidth = this.areaWidth;
    int oldBoundsHeight = this.areaHeight;
    int oldAreaX = this.areaX;
    int oldAreaY = this.areaY;
    this.areaX = areaX;
    this.areaY = areaY;
    this.areaWidth = areaWidth;
    this.areaHeight = areaHeight;
    if (this.visible)
    {
      // Position is scaled relative to the old area origin: left 50 in an area widened from 200 to
      // 400 at x 0 becomes 100, and a width of 80 becomes 160.
      l = (l - oldAreaX) * areaWidth / oldBoundsWidth + areaX;
      t = (t - oldAreaY) * areaHeight / oldBoundsHeight + areaY;
      w = w * areaWidth / oldBoundsWidth;
      h = h * areaHeight / oldBoundsHeight;
      // The anchor point is rebuilt from the scaled top-left because layoutText subtracts it
      // again: with HCENTER, 100 + 160/2 = 180 goes in and 100 comes out.
      if ((this.alignment & 0x1) != 0) {
        l += w / 2;
      } else if ((this.alignment & 0x8) != 0) {
        l += w;
      }
      if ((this.alignment & 0x2) != 0) {
        t += h / 2;
      } else if ((this.alignment & 0x20) != 0) {
        t += h;
      }
      // layoutText clears anchor, so the caller-visible anchor is saved and put back.
      int savedAnchor = this.anchor;
      layoutText(this.text, l, t, w, h, this.alignment, this.centered, this.columns, this.style);
      this.anchor = savedAnchor;
    }
  }
  
  /**
   * Turns the anchor point (left, top) into a rectangle, measures the text and chooses between the
   * BitmapFont wrapping mode (style null) and the TextLayout block mode.
   */
  private void layoutText(String text, int left, int top, int width, int height, int alignment, boolean centered, int columns, TrieNode style)
  {
    this.guard.enter();
    try
    {
      // Old blocks are cleared before new ones are built.
      if ((this.lines != null) && (this.lines.length != 0)) {
        for (int i = 0; i < this.lines.length; i++) {
          this.lines[i] = null;
        }
      }
      this.lines = null;
      this.contentHeight = 0;
      this.centered = centered;
      this.anchor = 0;
      // HCENTER and RIGHT move left from the reference point to the edge; VCENTER and BOTTOM do
      // the same for top.
      if ((alignment & 0x1) != 0) {
        left -= width / 2;
      } else if ((alignment & 0x8) != 0) {
        left -= width;
      }
      if ((alignment & 0x2) != 0) {
        top -= height / 2;
      } else if ((alignment & 0x20) != 0) {
        top -= height;
      }
      this.text = text;
      this.left = left;
      this.top = top;
      this.width = width;
      this.height = height;
      this.alignment = alignment;
      this.columns = columns;
      // Border and scrollbar sizes are read again on each layout so the view follows the frame
      // graphics.
      this.paddingVertical = this.frameSet.getRegionHeight(this.horizontalBorderId);
      this.paddingHorizontal = this.frameSet.getRegionWidth(this.verticalBorderId);
      this.markerWidth = this.frameSet.getRegionWidth(this.scrollUpId);
      this.scrollOffset = 0;
      this.scrollAdjust = 0;
      this.style = style;
      if (this.style == null)
      {
        // The text area already leaves out the scrollbar column, so the line count below is for
        // the narrower width.
        BitmapFont.setClip(left + this.paddingHorizontal + 1, top + this.paddingVertical + 1, width - 2 * this.paddingHorizontal - this.markerWidth - 2, height - 2 * this.paddingVertical - 2);
        
        int clipY = BitmapFont.getClipY();
        int clipHeight = BitmapFont.getClipHeight();
        if (columns <= 0) {
          this.textHeight = (BitmapFont.countLines(text) * BitmapFont.getLineHeight());
        } else {
          this.textHeight = (columns * BitmapFont.getLineHeight());
        }
        // Short text is centred vertically: an inner height of 90 with 3 lines of 12 pixels moves
        // clipY down by (90-36)/2 = 27.
        if (this.textHeight <= clipHeight)
        {
          BitmapFont.setClipY(clipY + (clipHeight - this.textHeight) / 2);
          this.scrollable = false;
        }
        else
        {
          this.scrollable = true;
        }
        this.viewX = BitmapFont.getClipX();
        this.viewY = BitmapFont.getClipY();
        // Without a scrollbar, the reserved column is given back to the text width.
        this.viewWidth = (BitmapFont.getClipWidth() + (this.scrollable ? 0 : this.markerWidth));
        this.viewHeight = BitmapFont.getClipHeight();
        this.visible = true;
      }
      else
      {
        // replace escaped "\n" sequences with real line breaks
        String newLine = "\n";
        String delim = "\\n";
        String sS = text;
        String text_c;
        if ((text != null) && (!sS.equals("")))
        {
          if (delim.equals(newLine))
          {
            text_c = sS;
          }
          else
          {
            StringBuffer sB = new StringBuffer("");
            sS.indexOf(delim);
            int delimLength = delim.length();
            int sart;
            int end;
            // Starting at minus the delimiter length makes the first search begin at 0. Each match
            // appends the text before it plus a newline, so "a\\nb" becomes "a", newline, "b".
            for (sart = -delimLength; (end = sS.indexOf(delim, sart + delimLength)) >= 0; sart = end)
            {
              if (end > sart + delimLength) {
                sB.append(sS.substring(sart + delimLength, end));
              }
              sB.append(newLine);
            }
            // A negative start means no delimiter was found and the text is copied whole;
            // otherwise any text after the last delimiter is appended.
            if (sart < 0) {
              sB.append(sS);
            } else if (sart + delimLength < sS.length()) {
              sB.append(sS.substring(sart + delimLength, sS.length()));
            }
            text_c = sB.toString();
          }
        }
        else
        {
          text_c = sS;
        }
        String[] strs = Game.StringUtil.splitLines(text_c);
        this.lines = new TextLine[strs.length];
        int hsum = 0;
        for (int i = 0; i < strs.length; i++)
        {
          // Each block's posY is used as its height and summed.
          this.lines[i] = TextLayout.createBlock(strs[i], width - 2 * this.paddingHorizontal - 2, style, this.fontIndex, true);
          
          hsum += this.lines[i].posY;
        }
        this.scrollable = false;
        // If the blocks overflow the inner height, all of them are laid out again, narrower by the
        // scrollbar width, and their heights are summed again.
        if (hsum > height - 2 * this.paddingVertical - 2)
        {
          this.scrollable = true;
          hsum = 0;
          for (int i = 0; i < strs.length; i++)
          {
            this.lines[i] = TextLayout.createBlock(strs[i], width - 2 * this.paddingHorizontal - 2 - this.markerWidth, style, this.fontIndex, true);
            
            hsum += this.lines[i].posY;
          }
        }
        this.contentHeight = hsum;
        
        this.viewX = (left + this.paddingHorizontal + 1);
        this.viewY = (top + this.paddingVertical + 1);
        this.viewWidth = (width - 2 * this.paddingHorizontal - 2 - (this.scrollable ? this.markerWidth : 0));
        
        this.viewHeight = (height - 2 * this.paddingVertical - 2);
        
        this.textHeight = this.contentHeight;
        // Styled text shorter than the inner height is centred by moving viewY down half the
        // difference.
        if (this.textHeight < height - 2 * this.paddingVertical - 2) {
          this.viewY += (height - 2 * this.paddingVertical - 2) / 2 - this.textHeight / 2;
        }
        this.visible = true;
      }
    }
    finally
    {
      this.guard.exit();
    }
  }
  
  public final void setText(String text)
  {
    setText(text, new TrieNode());
  }
  
  public final void setText(String text, int anchor)
  {
    setText(text, anchor, new TrieNode());
  }
  
  /**
   * The box is two thirds of the area wide and half of it high, centred: a 240×320 area gives a
   * 160×160 box at left 40, top 80.
   */
  public final void setText(String text, TrieNode style)
  {
    showCentered(2 * this.areaWidth / 3, this.areaHeight / 2, text, 0, style);
  }
  
  public final void setText(String text, int anchor, TrieNode style)
  {
    showCentered(2 * this.areaWidth / 3, this.areaHeight / 2, text, anchor, style);
  }
  
  public final void showCentered(int width, int height, String text, int anchor, TrieNode style)
  {
    int x = this.areaX + this.areaWidth / 2;
    int y = this.areaY + this.areaHeight / 2;
    
    // Alignment 3 is HCENTER|VCENTER, so the area centre becomes the box centre.
    layoutText(text, x, y, width, height, 3, true, 0, style);
    this.anchor = anchor;
  }
  
  /**
   * Alignment 17 is HCENTER|TOP: x is the box's horizontal centre and y its top edge.
   */
  public final void showAligned(String text, int anchor, int x, int y, int w, int h)
  {
    layoutText(text, x, y, w, h, 17, true, 0, new TrieNode());
    this.anchor = 11;
  }
  
  public final boolean isCentered()
  {
    return this.centered;
  }
  
  /**
   * Scrolls 10 pixels per call while a direction is held, and hides the box when any of the
   * checked keys or screen signals fire.
   */
  public void handleInput()
  {
    if (this.scrollable)
    {
      if (this.input.isUpHeld())
      {
        this.scrollOffset -= 10;
        if (this.scrollOffset < 0) {
          this.scrollOffset = 0;
        }
      }
      if (this.input.isDownHeld())
      {
        this.scrollOffset += 10;
        // Stops at the last full view: textHeight 190 and viewHeight 90 give a maximum offset of
        // 100.
        if (this.scrollOffset + this.viewHeight > this.textHeight) {
          this.scrollOffset = (this.textHeight - this.viewHeight);
        }
      }
    }
    if ((this.input.isPressed(4)) || (this.input.isPressed(9)))
    {
      // Both keys are released so the same press isn't handled again after the box closes.
      this.input.release(4);
      this.input.release(9);
      this.visible = false;
    }
    if ((this.input.isPressed(15)) || (this.screen.onKey(-1)))
    {
      this.input.reset();
      this.visible = false;
    }
    if ((this.input.isPressed(16)) || (this.screen.onKey(1)))
    {
      this.input.reset();
      this.visible = false;
    }
    if (this.scrollable) {
      clampScroll(this.viewX, this.viewY, this.viewWidth, this.viewHeight);
    }
  }
  
  /**
   * Same held-key scrolling as handleInput, without the keys that close the box.
   */
  public final void updateScroll()
  {
    if (this.scrollable)
    {
      if (this.input.isUpHeld())
      {
        this.scrollOffset -= 10;
        if (this.scrollOffset < 0) {
          this.scrollOffset = 0;
        }
      }
      if (this.input.isDownHeld())
      {
        this.scrollOffset += 10;
        if (this.scrollOffset + this.viewHeight > this.textHeight) {
          this.scrollOffset = (this.textHeight - this.viewHeight);
        }
      }
    }
    if (this.scrollable) {
      clampScroll(this.viewX, this.viewY, this.viewWidth, this.viewHeight);
    }
  }
  
  /**
   * Converts text width to box width by adding both side borders and the scrollbar column; with
   * 3-pixel borders and an 8-pixel arrow, 100 becomes 114. removePadding is its inverse.
   */
  public final int addPadding(int width)
  {
    return width + (this.frameSet.getRegionWidth(this.verticalBorderId) << 1) + this.frameSet.getRegionWidth(this.scrollUpId);
  }
  
  public final int removePadding(int width)
  {
    return width - (this.frameSet.getRegionWidth(this.verticalBorderId) << 1) - this.frameSet.getRegionWidth(this.scrollUpId);
  }
  
  /**
   * Wrapped line count at the given width times font 0's cell height, plus twice the horizontal
   * border region's width.
   */
  public final int measureHeight(int width, String text, int columns)
  {
    return (BitmapFont.countLines(0, text, width)) * BitmapFont.getCellHeight(0) + 2 * this.frameSet.getRegionWidth(this.horizontalBorderId);
  }
  
  /**
   * Fills the box, draws the four border strips (the bottom and right ones set inward by their own
   * thickness) and, when scrolling, the arrows, track and a three-part thumb.
   */
  public final void paint(Graphics g)
  {
    g.setColor(4146242);
    g.setClip(this.left, this.top, this.width, this.height);
    g.fillRect(this.left, this.top, this.width, this.height);
    Game.Widget.drawHorizontalStrip(g, this.left, this.top, this.left + this.width, this.frameSet, this.horizontalBorderId);
    
    Game.Widget.drawHorizontalStrip(g, this.left, this.top + this.height - this.paddingVertical, this.left + this.width, this.frameSet, this.horizontalBorderId);
    
    Game.Widget.drawVerticalStrip(g, this.left, this.top, this.top + this.height, this.frameSet, this.verticalBorderId);
    
    Game.Widget.drawVerticalStrip(g, this.left + this.width - this.paddingHorizontal, this.top, this.top + this.height, this.frameSet, this.verticalBorderId);
    if (this.scrollable)
    {
      int x = this.left + this.width - this.markerWidth - this.paddingHorizontal;
      int y0 = this.top + this.paddingVertical;
      int height = this.height - 2 * this.paddingVertical;
      int yComp = this.scrollOffset - this.scrollAdjust;
      this.frameSet.drawFrame(g, this.scrollUpId, x, y0);
      Game.Widget.drawVerticalStrip(g, x + 1, y0 + this.frameSet.getRegionHeight(this.scrollUpId), y0 + height - this.frameSet.getRegionHeight(this.scrollDownId), this.frameSet, this.scrollTrackId);
      
      this.frameSet.drawFrame(g, this.scrollDownId, x, y0 + height - this.frameSet.getRegionHeight(this.scrollDownId));
      
      // Distance the thumb can travel: the inner height minus both arrows and the three thumb
      // parts.
      int block_height = height - this.frameSet.getRegionHeight(this.scrollUpId) - this.frameSet.getRegionHeight(this.scrollDownId) - this.frameSet.getRegionHeight(this.thumbTopId) - this.frameSet.getRegionHeight(this.thumbBottomId) - this.frameSet.getRegionHeight(this.thumbMidId);
      
      int thumbY = 0;
      // The denominator is the inner height minus textHeight, which is negative while scrolling,
      // so the thumb moves down as the offset grows. With travel 50 and 100 pixels of overflow, an
      // offset of 50 puts it 25 pixels down; equal heights would divide by zero, so that case is
      // skipped.
      if (this.height - 2 * this.paddingVertical - 2 != this.textHeight) {
        thumbY = -yComp * block_height / (this.height - 2 * this.paddingVertical - 2 - this.textHeight);
      }
      thumbY = y0 + (thumbY + this.frameSet.getRegionHeight(this.scrollUpId));
      this.frameSet.drawFrame(g, this.thumbTopId, x - 1, thumbY);
      thumbY += this.frameSet.getRegionHeight(this.thumbTopId);
      this.frameSet.drawFrame(g, this.thumbMidId, x - 1, thumbY);
      thumbY += this.frameSet.getRegionHeight(this.thumbMidId);
      this.frameSet.drawFrame(g, this.thumbBottomId, x - 1, thumbY);
    }
  }
  
  /**
   * Draws the frame, then the text inside the view offset by scrollOffset minus scrollAdjust.
   */
  public final void paintLines(Graphics g, long time)
  {
    paint(g);
    this.guard.enter();
    try
    {
      if (this.lines == null)
      {
        BitmapFont.setClip(this.viewX, this.viewY, this.viewWidth, this.viewHeight);
        // Anchor 1 (HCENTER) centres each wrapped line in the view.
        BitmapFont.drawWrapped(this.text, -this.scrollOffset + this.scrollAdjust, 1, false);
      }
      else
      {
        g.setClip(this.viewX, this.viewY, this.viewWidth, this.viewHeight);
        if ((this.lines != null) && (this.lines.length != 0))
        {
          int i = 0;
          // Blocks are stacked from the view top moved up by the effective scroll.
          int y = this.viewY - this.scrollOffset + this.scrollAdjust;
          for (i = 0; i < this.lines.length; i++)
          {
            // Blocks that end above the view are skipped but still advance y.
            if (y + this.lines[i].posY >= this.viewY)
            {
              TextLayout.drawBlockAt(g, this.viewX, y, this.viewWidth, this.viewHeight, this.viewY, this.lines[i], this.fontIndex, time, 1);
              // Drawing stops after the first block that reaches past the view bottom.
              if (y + this.lines[i].posY >= this.viewY + this.viewHeight) {
                return;
              }
            }
            y += this.lines[i].posY;
          }
        }
      }
    }
    finally
    {
      this.guard.exit();
    }
  }
  
  /**
   * Only while the screen's order matches this box's viewId and the text overflows, it sets
   * scrollAdjust from the screen's targets. Then it limits it so that the effective offset,
   * scrollOffset minus scrollAdjust, stays between 0 and textHeight minus height.
   */
  private void clampScroll(int x, int y, int width, int height)
  {
    if ((this.screen.order == this.viewId) && (this.viewHeight < this.textHeight))
    {
      this.scrollAdjust = (this.screen.upTarget - this.screen.rightTarget);
      // A negative effective offset is brought back to 0 by making the adjustment equal the
      // offset.
      if (-this.scrollOffset + this.scrollAdjust > 0) {
        this.scrollAdjust = this.scrollOffset;
      }
      // An effective offset past the last full view is pulled back so that it equals textHeight
      // minus height.
      if (this.textHeight - this.scrollOffset + this.scrollAdjust < height) {
        this.scrollAdjust = (height + this.scrollOffset - this.textHeight);
      }
    }
  }
}
