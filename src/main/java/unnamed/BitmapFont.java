/*
 * Draws text from bitmap glyph sheets for up to six fonts held in static arrays indexed by font
 * number. loadFont must fill a slot before that font is measured or drawn, and setGraphics must be
 * called before any drawing. Widths come from the per-glyph source regions. splitLine wraps text
 * by breaking greedily at spaces, and countLines and drawWrapped both build on it. drawWrapped
 * fits text into the box set by setClip, and many helpers use font 0 whatever font is in use
 * elsewhere.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
  /**
   * One glyph sheet per font slot; isLoaded treats a null entry as an unloaded font.
   */
  private static Image[] images = new Image[6];
  
  /**
   * Bytes 0 and 1 hold the cell width and height; each glyph then has two signed bytes, at
   * 2*index+2 and 2*index+3, that drawString adds to the pen position as x and y drawing offsets.
   */
  private static byte[][] glyphData = new byte[6][];
  
  /**
   * Four shorts per glyph at 4*index: source x, source y, width and height in the sheet; the width
   * also serves as the glyph's advance.
   */
  private static short[][] glyphRegions = new short[6][];
  
  private static int[] spaceWidths = new int[6];
  
  private static int[] cellWidths = new int[6];
  
  private static int[] cellHeights = new int[6];
  
  /**
   * The position of a character in this string is its glyph index into the region and offset
   * tables.
   */
  private static String[] charSets = new String[6];
  
  /**
   * Glyph index substituted for characters missing from the set: the position of the last '?' in
   * the set, or 0 if there is none.
   */
  private static int[] unknownIndexes = new int[6];
  
  private static int[] charCounts = new int[6];
  
  private static int currentFont = 0;
  
  private static int[] letterSpacing = new int[6];
  
  private static int[] lineSpacing = new int[6];
  
  /**
   * Text area used by countLines(String) and drawWrapped; it is separate from the Graphics clip
   * and is changed only through setClip and setClipY.
   */
  private static int clipX = 0;
  
  private static int clipY = 0;
  
  private static int clipWidth = 0;
  
  private static int clipHeight = 0;
  
  private static Graphics graphics;
  
  /**
   * Written by drawWrapped with the Graphics clip it found; the restore at the end of drawWrapped
   * uses its own locals instead.
   */
  private static int savedClipX = 0;
  
  private static int savedClipY = 0;
  
  private static int savedClipWidth = 200000;
  
  private static int savedClipHeight = 200000;
  
  private static boolean ready = false;
  
  /**
   * A tab advances by this many space widths.
   */
  private static byte tabWidthFactor = 4;
  
  /**
   * Reads the header in chars: the character set as encoded bytes ended by byte 13, one more byte
   * that is skipped, then the space width as ASCII decimal digits ended by byte 13. The header
   * must contain both terminators, or the scan runs past the array.
   */
  public static void loadFont(byte[] chars, short[] regions, byte[] glyphs, Image image, int fontIndex)
  {
    images[fontIndex] = image;
    int i = fontIndex;
    byte[] charData = chars;
    unknownIndexes[i] = 0;
    int j = 0;
    StringBuffer sb = new StringBuffer();
    // Each decoded character takes the next glyph index, so header order must match the order of
    // entries in regions and glyphs.
    while (charData[j] != 13)
    {
      char c = decodeChar(charData[j]);
      if (c == '?') {
        unknownIndexes[i] = sb.length();
      }
      sb.append(c);
      j++;
    }
    charSets[i] = new String(sb);
    
    charCounts[i] = charSets[i].length();
    j++;
    spaceWidths[i] = 0;
    
    j++;
    // space width is stored as decimal digits up to the next CR
    while (charData[j] != 13)
    {
      spaceWidths[i] = (10 * spaceWidths[i] + (charData[j] - 48));j++;
    }
    cellWidths[fontIndex] = (glyphs[0] & 0xFF);
    cellHeights[fontIndex] = (glyphs[1] & 0xFF);
    glyphRegions[fontIndex] = regions;
    glyphData[fontIndex] = glyphs;
  }
  
  public static boolean isLoaded(int fontIndex)
  {
    if ((fontIndex < 0) || (fontIndex >= 6) || (images[fontIndex] == null)) {
      return false;
    }
    return true;
  }
  
  public static void setLetterSpacing(int spacing, int index)
  {
    letterSpacing[index] = 2;
  }
  
  /**
   * Non-negative bytes are used directly as characters; negative bytes are shifted into the char
   * range by a fixed offset, and three byte values get their own offsets.
   */
  private static char decodeChar(byte b)
  {
    if (b < 0) {
      switch (b)
      {
      case -72: 
        return (char)(b + 73 - 64432);
      case -88: 
        return (char)(b + 9 - 64432);
      case -71: 
        return (char)(b + 7437 - 64432);
      }
      return (char)(b - 64432);
    }
    return (char)b;
  }
  
  /**
   * Always font 0, so vertical anchoring and wrapping step by font 0's height whatever font is
   * drawn.
   */
  public static int getLineHeight()
  {
    return cellHeights[0] + lineSpacing[0];
  }
  
  public static int getCellHeight(int index)
  {
    return cellHeights[index];
  }
  
  public static void setGraphics(Graphics g)
  {
    graphics = g;
  }
  
  /**
   * Width of c in font 0: spaces and tabs use the space width, and any other character uses its
   * region width, or the fallback glyph's width when c is not in the set.
   */
  public static int charWidth(char c)
  {
    if (c == ' ') {
      return spaceWidths[0];
    }
    if (c == '\t') {
      return tabWidthFactor * spaceWidths[0];
    }
    int i = 0;
    int index = charSets[0].indexOf(c);

    if (index < 0) {
      index = unknownIndexes[0];
    }
    return glyphRegions[i][(index << 2) + 2];
  }
  
  public static int charWidth(int index, char c)
  {
    if (c == ' ') {
      return spaceWidths[index];
    }
    if (c == '\t') {
      return tabWidthFactor * spaceWidths[index];
    }
    return glyphRegions[index][(charIndex(c, index) << 2) + 2];
  }
  
  /**
   * Each character adds its width plus the letter spacing, so the sum includes one trailing gap:
   * widths 5 and 6 with spacing 2 give 15.
   */
  public static int stringWidth(int fontIndex, String s)
  {
    int width = 0;
    for (int i = 0; i < s.length(); i++) {
      width += charWidth(fontIndex, s.charAt(i)) + letterSpacing[fontIndex];
    }
    return width;
  }
  
  public static int stringWidth(String s)
  {
    int width = 0;
    for (int i = 0; i < s.length(); i++) {
      width += charWidth(s.charAt(i)) + letterSpacing[0];
    }
    return width;
  }
  
  /**
   * Maps a character to its glyph index in the given font, falling back to the '?' index for
   * characters not in the set.
   */
  private static int charIndex(int c, int fontIndex)
  {
    int i = charSets[fontIndex].indexOf(c);
    if (i < 0) {
      return unknownIndexes[fontIndex];
    }
    return i;
  }
  
  public static void drawString(String s, int x, int y, int anchor)
  {
    drawString(s, x, y, anchor, 0);
  }
  
  /**
   * Draws s glyph by glyph from a left pen position worked out from the anchor bits, which follow
   * the Graphics constants (1 HCENTER, 8 RIGHT, 2 VCENTER, 32 BOTTOM). Spaces and tabs only move
   * the pen.
   */
  public static void drawString(String s, int x, int y, int anchor, int fontIndex)
  {
    int penX = x;
    if ((anchor & 0x1) != 0) {
      // The trailing letter gap is removed before centring: "ab" of width 15 with spacing 2 counts
      // as 13, so it starts 6 pixels left of x.
      penX = x - (stringWidth(fontIndex, s) - letterSpacing[fontIndex]) / 2;
    } else if ((anchor & 0x8) != 0) {
      penX = x - (stringWidth(fontIndex, s) - letterSpacing[fontIndex]);
    }
    if ((anchor & 0x2) != 0) {
      // Vertical centring and bottom anchoring use font 0's line height, not the height of
      // fontIndex.
      y -= getLineHeight() / 2;
    } else if ((anchor & 0x20) != 0) {
      y -= getLineHeight();
    }
    for (int i = 0; i < s.length(); i++) {
      if ((s.charAt(i) == ' ') || (s.charAt(i) == '\t'))
      {
        if (s.charAt(i) == ' ') {
          penX += spaceWidths[fontIndex] + letterSpacing[fontIndex];
        } else if (s.charAt(i) == '\t') {
          penX += tabWidthFactor * spaceWidths[fontIndex] + letterSpacing[fontIndex];
        }
      }
      else
      {
        int index = charIndex(s.charAt(i), fontIndex);
        int j = index << 2;
        int k = index << 1;
        // Copies the glyph's source rectangle untransformed, placing its top-left corner (anchor
        // 20 = TOP|LEFT) at the pen plus the glyph's offsets.
        graphics.drawRegion(images[fontIndex], glyphRegions[fontIndex][j], glyphRegions[fontIndex][(j + 1)], glyphRegions[fontIndex][(j + 2)], glyphRegions[fontIndex][(j + 3)], 0, penX + glyphData[fontIndex][(k + 2)], y + glyphData[fontIndex][(k + 3)], 20);
        
        penX += glyphRegions[fontIndex][(j + 2)] + letterSpacing[fontIndex];
      }
    }
  }
  
  /**
   * Keeps moving one wrapped line out of the remaining text until none is left; empty text gives 0
   * lines.
   */
  public static int countLines(int fontIndex, String text, int width)
  {
    int lines = 0;
    String[] parts = new String[2];
    parts[1] = text;
    while (parts[1].length() != 0)
    {
      splitLine(fontIndex, parts, width);
      lines++;
    }
    return lines;
  }
  
  public static int countLines(String text)
  {
    return countLines(0, text, clipWidth);
  }
  
  public static int countLines(int lineHeight, String text)
  {
    return countLines(0, text, clipWidth);
  }
  
  // moves the next line that fits into width from strings[1] to strings[0]
  private static void splitLine(int fontIndex, String[] strings, int width)
  {
    // Running pixel width of the candidate line, counting each character's width plus letter
    // spacing.
    int i = 0;
    int start;
    // Leading spaces are dropped so that a wrapped line never starts with a blank.
    for (start = 0; (start < strings[1].length()) && 
      (strings[1].charAt(start) == ' '); start++) {}
    strings[1] = strings[1].substring(start);
    int last_space_pos = 0;
    boolean line_break = false;
    int end;
    // Stops at the first newline or at the first character that takes the width past the limit;
    // spaces and newlines are remembered as break points.
    for (end = 0; end < strings[1].length(); end++)
    {
      char ch = strings[1].charAt(end);
      if (ch == ' ') {
        last_space_pos = end;
      }
      if (ch == '\n')
      {
        last_space_pos = end;
        line_break = true;
        break;
      }
      if (ch != ' '){
    	  i += glyphRegions[fontIndex][((charIndex(strings[1].charAt(end), fontIndex) << 2) + 2)] + letterSpacing[fontIndex];
      }
      else {
        i += spaceWidths[fontIndex] + letterSpacing[fontIndex];
      }
      if (i > width) {
        break;
      }
    }
    // Everything fit, so the whole remainder becomes the line and nothing is left.
    if (end >= strings[1].length())
    {
      strings[0] = strings[1];
      strings[1] = "";
      return;
    }
    // No space was seen, so the word is cut hard: the character that overflowed starts the next
    // line.
    if ((last_space_pos == 0) && (!line_break))
    {
      strings[0] = strings[1].substring(0, end);
      strings[1] = strings[1].substring(end);
      return;
    }
    // Breaks at the last space or newline and drops that character. With 5-pixel letters, spacing
    // 1, a 3-pixel space and width 20, "ab cd" overflows at 'c' (6, 12, 16, 22), so the line is
    // "ab" and "cd" remains.
    strings[0] = strings[1].substring(0, last_space_pos);
    strings[1] = strings[1].substring(last_space_pos + 1);
  }
  
  public static int getClipX()
  {
    return clipX;
  }
  
  public static int getClipY()
  {
    return clipY;
  }
  
  public static int getClipWidth()
  {
    return clipWidth;
  }
  
  public static int getClipHeight()
  {
    return clipHeight;
  }
  
  public static void setClipY(int y)
  {
    clipY = y;
  }
  
  /**
   * Sets only the text area used by wrapping; the Graphics clip is not touched here.
   */
  public static void setClip(int x, int y, int width, int height)
  {
    clipX = x;
    clipY = y;
    clipWidth = width;
    clipHeight = height;
  }
  
  public static void drawWrapped(String text, int line_height, int anchor, boolean no_overflow)
  {
    drawWrapped(text, line_height, anchor, no_overflow, false);
  }
  
  /**
   * The second argument is added to the top of the text area to give the first line's y, so a
   * negative value scrolls the text up. Lines above the area are still split, so they use up text
   * without being drawn. The Graphics clip in force on entry is put back at the end.
   */
  public static void drawWrapped(String text, int line_height, int anchor, boolean no_overflow, boolean respect_clip)
  {
    int x = clipX;
    int y = clipY + line_height;
    int y_end = clipY + clipHeight;
    // The current Graphics clip is kept in locals so it can be restored after drawing.
    int clpX = savedClipX = graphics.getClipX();
    int clpY = savedClipY = graphics.getClipY();
    int clpWidth = savedClipWidth = graphics.getClipWidth();
    int clpHeight = savedClipHeight = graphics.getClipHeight();
    
    int clipX = BitmapFont.clipX;
    int clipY = BitmapFont.clipY;
    int cltWidth = BitmapFont.clipWidth;
    int clipHeight = BitmapFont.clipHeight;
    if (respect_clip)
    {
      // intersect the text area with the current clip
      int left = clipX > clpX ? clipX : clpX;
      // Width and height are each the smaller of the two right or bottom edges minus the chosen
      // left or top.
      int width = clpX + clpWidth - left < clipX + cltWidth - left ? clpX + clpWidth - left : clipX + cltWidth - left;
      
      int top = clipY > clpY ? clipY : clpY;
      int height = clpY + clpHeight - top < clipY + clipHeight - top ? clpY + clpHeight - top : clipY + clipHeight - top;
      
      graphics.setClip(left, top, width, height);
    }
    else
    {
      graphics.setClip(clipX, clipY, cltWidth, clipHeight);
    }
    String[] parts = new String[2];
    parts[0] = "";
    parts[1] = text;
    // Moves the reference x to the area's centre or right edge so that drawString can anchor each
    // line there.
    if ((anchor & 0x1) != 0) {
      x += clipWidth / 2;
    } else if ((anchor & 0x8) != 0) {
      x += clipWidth;
    }
    if (no_overflow) {
      // Draws only lines whose full height ends on or above the bottom of the area.
      for (; y + getLineHeight() <= y_end; y += getLineHeight())
      {
	        splitLine(0, parts, clipWidth);
	        if (y >= clipY) {
	          drawString(parts[0], x, y, anchor);
	        }
      }
    } else {
      // Also draws a last line that starts on or above the bottom edge, so it may be cut off;
      // lines count as visible once their bottom passes the area top.
      for (; y <= y_end; y += getLineHeight())
      {
	  splitLine(0, parts, clipWidth);
	        if (y + getLineHeight() > clipY) {
	          drawString(parts[0], x, y, anchor);
	        }
      }
    }
    graphics.setClip(clpX, clpY, clpWidth, clpHeight);
  }
  
  /**
   * Decodes each byte as loadFont does; a CR followed by 'n' becomes a newline, and a CR followed
   * by any other byte is dropped, keeping the byte after it.
   */
  public static String decode(byte[] data)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < data.length; i++)
    {
      char c = decodeChar(data[i]);
      if (c == '\r')
      {
        i++;
        c = decodeChar(data[i]);
        if (c == 'n') {
          c = '\n';
        }
      }
      sb.append(c);
    }
    return new String(sb);
  }
  
  /**
   * Splits text at literal backslash-n, backslash-N or a real newline, whichever comes first each
   * time, and returns the widest segment measured in font 0.
   */
  public static int maxLineWidth(String text, int ignored)
  {
    int maxWidth = 0;
    int start = 0;
    int len = 0;
    int nextBreak;
    do
    {
      nextBreak = text.indexOf("\\n", start);
      len = 2;
      int pos = text.indexOf("\\N", start);
      // A backslash-N found earlier than the current break takes its place; both backslash forms
      // skip two characters.
      if ((pos >= 0) && ((pos < nextBreak) || (nextBreak == -1)))
      {
        nextBreak = pos;
        len = 2;
      }
      pos = text.indexOf("\n", start);
      if ((pos >= 0) && ((pos < nextBreak) || (nextBreak == -1)))
      {
        nextBreak = pos;
        len = 1;
      }
      int end = (nextBreak == -1) ? text.length() : nextBreak;
      // Segments shorter than two characters are not measured: in "ab\nc" only "ab" counts.
      if (end - 1 - start > 0)
      {
        pos = stringWidth(0, text.substring(start, end));
        if (pos > maxWidth) {
          maxWidth = pos;
        }
      }
      start = nextBreak + len;
    } while (nextBreak != -1);
    return maxWidth;
  }
}
