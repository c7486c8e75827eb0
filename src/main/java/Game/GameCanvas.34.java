/*
 * Paints one of many scrollable lists into a clipped rectangle. An integer type code chooses the
 * list, and its rows come from the matching Vector or array field. drawList first counts the rows
 * of the chosen source, then adjusts the shared vertical offset listIndex so the 1-based
 * selectedRow stays in view. It draws only rows that overlap the rectangle, frames the selected
 * row, and shifts that row's overlong text sideways by the scrollOffset value read after
 * scrollText. Simple rows go through drawIconText, while richer rows do their own clip arithmetic with
 * a push and pop of the clip around the moving text. Mode fields such as viewMode, listMode,
 * awaitingReply and chatMode pick both the source and the layout, so the counting switch and the
 * drawing switch must agree, and a scrollbar ends each call.
 */
package Game;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends unnamed.MenuItem2
  implements unnamed.EventListener, CommandListener
{
  /**
   * Fallback font set on the Graphics when drawList receives a null font. Rows that draw with
   * Graphics.drawString (types 20, 21 and 31) then draw with whatever font is current.
   */
  private Font titleFont;
  private Font messageFont;
  private Font boldFont;
  private Font textFont;
  private Calendar calendar;
  /**
   * Only its height is used here: it sets the two-line block of chat rows in list type 20,
   * although those rows draw with the Graphics' current font.
   */
  private String statusText;
  private Image backgroundImage3;
  private Image background3;
  /**
   * Compared with each SlotItem's ownerId in list type 10. A match adds the slot position to the
   * equipped label and makes the last drawIconTextFull argument 0 instead of 1.
   */
  private int itemCount;
  /**
   * Used as the row text of every row in list type 28, whatever Setting the row holds.
   */
  private String playerName;
  private int altMode;
  private int baseX;
  private Command okCommand;
  private long lastTickTime;
  private boolean awaitingReply;
  private unnamed.Animator animator;
  private int areaX;
  private int areaY;
  private int areaWidth;
  private int areaHeight;
  private GameState gameState;
  private Hashtable infoTable;
  private int maxRows;
  private Vector itemList2;
  private Vector slotList;
  private Image[] frameImages;
  private Vector activeSlots;
  private Vector garrisonList;
  private Vector activeMonsters;
  private Vector blockedItems;
  private Vector leftList;
  private int altSwordX;
  private int animFrame;
  private int currentItemId;
  private int avatarSkinId;
  private int cancelCode;
  private Vector chatRooms;
  /**
   * Tile set for the list frame. Tiles 24 to 27 are the corners of the selection frame and tile 28
   * is its repeated vertical edge. The widths of tiles 28 and 1 also fix the text column and the
   * scrollbar position.
   */
  unnamed.TileSet layout;
  /**
   * Icons drawn after each of the three positive id-derived values in list type 4, at index 0, 1
   * and 2 in that order.
   */
  private Image[] numberImages;
  /**
   * Only element 0 is read here. It marks equipment whose durability is at or below zero in types
   * 8 and 9, and marked entries in types 21 and 31.
   */
  private Image[] arrowImages;
  /**
   * Indexed by 1-based iconIndex values of fleet units, friends, dispatch entries and members. An
   * index of 0 or past the end throws inside a try block, and the row is then drawn without that
   * icon.
   */
  private Image[] iconImages;
  /**
   * Friend rows read index 1 + flagLevel and index flagIndex - 1, each only when that field is
   * above 0. Member rows read the fixed index 4.
   */
  private Image[] flagIcons;
  /**
   * Optional icon at the start of the second line of dispatch rows (type 22). When it is null, the
   * subtitle starts at the text column.
   */
  private Image extraIcon;
  /**
   * Four state icons for pak rows (types 27 and 29). Index 0 and 1 are installed and not
   * installed, and 2 and 3 are the same two states when the entry is selected.
   */
  private Image[] entryIcons;
  /**
   * Friend attribute mark ids, which are 1-based, index this array. Entry 3 flags dispatch rows
   * and entry 0 marks cache rows.
   */
  private Image[] markIcons;
  private Vector entries4;
  private Vector entries5;
  private Vector banItems;
  private ImageBuffer chestItem;
  private ImageBuffer buttonStyle;
  private ImageBuffer backItem;
  private Vector eventList;
  private Vector inventoryList;
  private Vector listP;
  private Vector achievementItems;
  private Vector eventList2;
  /**
   * 1-based index of the selected row in the list being drawn. 0 skips the scroll adjustment, and
   * no row is framed because row + 1 is never 0.
   */
  private int selectedRow;
  /**
   * Vertical scroll offset in pixels, added to every row's top. Negative values move rows up. It
   * is also passed to the scrollbar as its position.
   */
  private int listIndex;
  /**
   * Horizontal shift for the selected row's text. It is read right after each scrollText call and
   * added to that row's text x.
   */
  private int scrollOffset;
  private Vector cityList;
  private Vector armorList;
  /**
   * Not drawn here; its width is the base from which the durability bar width of types 8 and 9 is
   * derived.
   */
  private Image gemIcon;
  /**
   * Tiles for durability bars. 7 and 6 are the track and fill, and 11 and 10 the highlighted pair.
   * Half of tile 11's height centres the bar on its text line.
   */
  private unnamed.TileSet barSkin2;
  /**
   * Indexed by 1-based equipment effect codes. Codes of 0 or less, codes above the array length,
   * and codes whose image is null are skipped.
   */
  private Image[] battleGuiImages;
  private Vector bagItems;
  private Vector accessoryList;
  private Vector friendList2;
  private Image[] frameImages2;
  private Vector fleetUnits;
  /**
   * Row keys for list type 18. The row count is the array length, and each value gives the row's
   * title and option text.
   */
  private int[] codes;
  private Vector primaryList;
  private Vector filteredList;
  /**
   * In list type 19, 3 selects primaryList of IdLabel rows; any other value selects filteredList
   * of SmsRequest rows. The count and the drawing both follow this.
   */
  private int viewMode;
  private Vector entries2;
  /**
   * In list type 20, 1 forces the highlighted icon pair for every message and turns off level and
   * relation colouring; 0 turns that colouring on.
   */
  private int chatMode;
  private Image[] stateIcons;
  private Vector friendList;
  private Vector activeList;
  private Vector carriedItems;
  private Vector alertList;
  private Vector dispatchList;
  private Vector entryList;
  private Vector actionList;
  /**
   * Works together with awaitingReply to pick the source of list type 31. Values 2 or 3 read
   * alertList; otherwise activeList is read while awaiting a reply, and carriedItems when not.
   */
  private int listMode;
  private Vector cacheList;
  /**
   * Images keyed by Integer imageId for cache rows (type 34). A present key makes the row
   * image-only, with no name text.
   */
  private Hashtable imageCache2;
  /**
   * Indexed by badge value minus 1 in types 2 and 4. When the array is null no badges appear, and
   * the count text is not shifted.
   */
  private Image[] badgeIcons;

  // Draws the scrollable list of the given type; the selected row gets a frame and scrolling text.
  private void drawList(Graphics graphics, int x, int y, int width, int height, int listType, int rowHeight, int textOffset, Font font)
  {
    // All drawing below is confined to the list rectangle. This clip stays until clipToScreen at
    // the end, and per-row clips are pushed on top of it and popped back to it.
    graphics.setClip(x, y, width, height);
    // Rows start 2 pixels below the rectangle's top. The selection frame subtracts the same 2
    // pixels, so a framed row's frame begins exactly at its slot.
    int top = y + 2;
    // The chosen font matters only for rows drawn with Graphics.drawString (types 20, 21 and 31).
    // BitmapFont rows take their font index as an argument instead.
    if (font == null)
      graphics.setFont(this.titleFont);
    else
      graphics.setFont(font);
    // The row count must come from the same source that the drawing switch below reads for each
    // type. A count larger than the list would make elementAt throw. Unknown types leave count at
    // 0, so no rows are drawn and the scrollbar gets zero content height.
    int count = 0;
    switch (listType)
    {
    case 1:
      count = this.entries4.size();
      break;
    case 2:
      count = this.itemList2.size();
      break;
    case 3:
      count = this.eventList.size();
      break;
    case 4:
      count = this.activeSlots.size();
      break;
    case 5:
      count = this.slotList.size();
      break;
    case 6:
      count = this.chatRooms.size();
      break;
    case 7:
      count = this.eventList2.size();
      break;
    case 8:
      count = this.bagItems.size();
      break;
    case 9:
      count = this.accessoryList.size();
      break;
    case 10:
      count = this.friendList2.size();
      break;
    case 11:
      count = this.garrisonList.size();
      break;
    case 12:
      count = this.activeMonsters.size();
      break;
    case 13:
      count = this.inventoryList.size();
      break;
    case 14:
      count = this.listP.size();
      break;
    case 15:
      count = this.fleetUnits.size();
      break;
    // Types 16 and 17 reuse the bagItems and accessoryList of types 8 and 9, but draw them as
    // plain one-line rows.
    case 16:
      count = this.bagItems.size();
      break;
    case 17:
      count = this.accessoryList.size();
      break;
    case 18:
      count = this.codes.length;
      break;
    // Mirrors the viewMode choice made when drawing type 19, so the count matches the list
    // actually drawn.
    case 19:
      if (this.viewMode == 3)
      {
        count = this.primaryList.size();
        break;
      }
      count = this.filteredList.size();
      break;
    case 20:
      count = this.entries2.size();
      break;
    case 21:
      count = this.friendList.size();
      break;
    case 22:
      count = this.dispatchList.size();
      break;
    case 23:
      count = this.entryList.size();
      break;
    case 24:
      count = this.actionList.size();
      break;
    case 25:
      count = this.eventList.size();
      break;
    case 26:
      count = this.achievementItems.size();
      break;
    case 27:
      count = this.entries5.size();
      break;
    case 28:
      count = this.friendList2.size();
      break;
    case 29:
      count = this.banItems.size();
      break;
    case 30:
      count = this.entryList.size();
      break;
    // Mirrors the three-way source choice of type 31. listMode 2 or 3 takes precedence over
    // awaitingReply.
    case 31:
      if (this.listMode != 2 && this.listMode != 3)
      {
        count = this.awaitingReply ? this.activeList.size() : this.carriedItems.size();
        break;
      }
      count = this.alertList.size();
      break;
    case 32:
      count = this.armorList.size();
      break;
    case 34:
      count = this.cacheList.size();
      break;
    case 35:
      count = this.blockedItems.size();
      break;
    case 36:
      count = this.leftList.size();
      break;
    // Type 37 always has 19 rows. Each row's text is built from its 1-based row number rather than
    // read from a list.
    case 37:
      count = 19;
      break;
    case 38:
      count = this.cityList.size();
      break;
    default:
      break;
    }
    // keep the selected row inside the visible area
    if (this.selectedRow > 0)
    {
      // The branches are tried in order and at most one applies; take rowHeight 20 and height 100.
      // selectedRow 7 at listIndex 0 ends at 140, past 100, so listIndex becomes -40. selectedRow
      // 2 at listIndex -40 starts at -20, so listIndex becomes -20. With 8 rows (160 px) and
      // listIndex -90, the last row ends at 70 and leaves a gap, so listIndex becomes -60. With 3
      // rows (60 px), any offset resets to 0.
      if (this.selectedRow * rowHeight + this.listIndex > height)
        this.listIndex = height - this.selectedRow * rowHeight;
      else if ((this.selectedRow - 1) * rowHeight + this.listIndex < 0)
        this.listIndex = -(this.selectedRow - 1) * rowHeight;
      else if (count * rowHeight >= height && count * rowHeight + this.listIndex < height)
        this.listIndex = height - count * rowHeight;
      else if (count * rowHeight < height && this.listIndex != 0)
        this.listIndex = 0;
    }
    // rowsTop is where row 0 would start. Row i spans from rowsTop + i * rowHeight for one
    // rowHeight, and may lie above y when the list is scrolled.
    int rowsTop = top + this.listIndex;
    // The text column is inset by one edge tile plus 5 pixels on each side. With x 0, width 200
    // and tile 28 four pixels wide, textX is 9 and textWidth is 200 - 8 - 10 = 182, so the right
    // frame edge starts at 191.
    int textX = x + this.layout.getTileWidth(28) + 5;
    int textWidth = width - (this.layout.getTileWidth(28) << 1) - 10;
    // Boxed key 0 is built once per call. It is used to look up the mark id in each friend's
    // attributes table in type 21.
    Integer zeroKey = new Integer(0);
    new Integer(1);
    // row is 0-based while selectedRow is 1-based, which is why the code compares row + 1
    // throughout.
    for (int row = 0; row < count; row++)
    {
      // Rows wholly above the area are skipped, and the first row starting below its bottom ends
      // the loop. With y 0, height 100, rowHeight 20 and rowsTop -38, row 0 ends at -18 and is
      // skipped, row 1 ends at 2 and is drawn, and row 7 starts at 102 and stops the loop.
      if (rowsTop + (row + 1) * rowHeight >= y)
      {
        if (rowsTop + row * rowHeight > y + height)
          break;
        // Stays 0 for unselected rows, so only text in the selected row moves sideways.
        int scrollShift = 0;
        // The selected row gets a frame. Corner tiles 24 and 25 go on the left top and bottom and
        // 26 and 27 on the right, with tile 28 repeated between the corners on both sides. A
        // filled bar 4 pixels shorter than the row goes behind the text.
        if (row + 1 == this.selectedRow)
        {
          this.layout.drawFrame(graphics, 24, textX - this.layout.getTileWidth(28) - 4, rowsTop + row * rowHeight - 2);
          this.layout.drawFrame(graphics, 25, textX - this.layout.getTileWidth(28) - 4, rowsTop + (row + 1) * rowHeight - 2 - this.layout.getTileHeight(25));
          this.layout.drawFrame(graphics, 26, textX + textWidth, rowsTop + row * rowHeight - 2);
          this.layout.drawFrame(graphics, 27, textX + textWidth, rowsTop + (row + 1) * rowHeight - 2 - this.layout.getTileHeight(27));
          Widget.drawVerticalTiles(graphics, textX - this.layout.getTileWidth(28) - 4 + 1, rowsTop + row * rowHeight - 2 + this.layout.getTileHeight(24), rowsTop + (row + 1) * rowHeight - 2 - this.layout.getTileHeight(25), this.layout, 28);
          Widget.drawVerticalTiles(graphics, textX + textWidth + 2, rowsTop + row * rowHeight - 2 + this.layout.getTileHeight(24), rowsTop + (row + 1) * rowHeight - 2 - this.layout.getTileHeight(25), this.layout, 28);
          // The current colour is saved and restored so the fill does not change the colour the
          // row's own text starts with.
          int color = graphics.getColor();
          graphics.setColor(this.selectedRow == 0 ? 16533763 : 8085556);
          graphics.fillRect(textX, rowsTop + row * rowHeight, textWidth, rowHeight - 4);
          graphics.setColor(color);
        }
        switch (listType)
        {
        case 1:
        {
          // A plain row drawn through drawIconText, which receives the block height, the text offset,
          // the row index, an icon and a label. Later cases use its variants that add a
          // second line and extra trailing int arguments.
          DataCodec entry = (DataCodec)this.entries4.elementAt(row);
          drawIconText(graphics, textX, rowsTop, textWidth, rowHeight, unnamed.BitmapFont.getLineHeight(0), textOffset, row, entry.icon, entry.name);
          break;
        }
        case 2:
        {
          InventoryItem item;
          // Icons are drawn at the left of the text column, centred on a point 2 pixels above the
          // middle of the row (anchor VCENTER | LEFT). The text then starts 2 pixels right of the
          // icon.
          if ((item = (InventoryItem)this.itemList2.elementAt(row)).icon != null)
            graphics.drawImage(item.icon, textX, rowsTop + row * rowHeight + rowHeight / 2 - 2, 6);
          // At this point the clip is the list rectangle. Its top and bottom decide how much of
          // the two-line text block is visible.
          int clipTop;
          int clipBottom = (clipTop = graphics.getClipY()) + graphics.getClipHeight();
          int lineY = rowsTop + row * rowHeight + textOffset;
          int blockHeight = unnamed.BitmapFont.getLineHeight(0) << 1;
          // The text block is drawn only when it overlaps the clip, and the visible band is then
          // trimmed at both ends. With clipTop 50, clipBottom 150, lineY 40 and a block of 30,
          // visibleY becomes 50 and visibleHeight 20.
          if (lineY <= clipBottom && lineY + blockHeight >= clipTop)
          {
            int visibleY = lineY;
            int visibleHeight = blockHeight;
            if (visibleY < clipTop)
            {
              visibleHeight -= clipTop - visibleY;
              visibleY = clipTop;
            }
            if (lineY + blockHeight > clipBottom)
              visibleHeight -= lineY + blockHeight - clipBottom;
            // For the selected row, the clip is pushed and narrowed to the text area right of the
            // icon, so the moving name never paints over the icon or the frame. scrollText gets
            // the name and that width, and scrollOffset, read right after, shifts the name.
            if (row + 1 == this.selectedRow)
            {
              unnamed.Clipper.pushClip(graphics);
              int iconWidth = item.icon != null ? item.icon.getWidth() + 2 : 0;
              graphics.setClip(textX + iconWidth, visibleY, textWidth - iconWidth, visibleHeight);
              scrollText(item.name, textWidth - iconWidth, 0);
              scrollShift = this.scrollOffset;
            }
            // Highlighted items pass 1 as the last BitmapFont argument instead of 0, on both text
            // lines.
            unnamed.BitmapFont.drawString(item.name, (item.icon != null ? textX + item.icon.getWidth() + 2 : textX) + scrollShift, lineY, 20, item.isStackable ? 1 : 0);
            int badgeX = 0;
            // Badge values are 1-based indexes into badgeIcons, and the badges sit centred on the
            // second line. Each drawn badge moves badgeX by its width plus 2, so two 8-pixel
            // badges push the count text 20 pixels right.
            if (item.extraData != null && item.extraData.length != 0)
            {
              for (int badgeIndex = 0; badgeIndex < item.extraData.length; badgeIndex++)
              {
                int badge = item.extraData[badgeIndex] - 1;
                if (this.badgeIcons != null && this.badgeIcons[badge] != null)
                {
                  graphics.drawImage(this.badgeIcons[badge], (item.icon != null ? textX + item.icon.getWidth() + 2 : textX) + badgeX, lineY + unnamed.BitmapFont.getLineHeight(0) + unnamed.BitmapFont.getLineHeight(0) / 2, 6);
                  badgeX += 2 + this.badgeIcons[badge].getWidth();
                }
              }
            }
            // The count over maxCount text follows the badges on the second line. It is not
            // shifted by scrollShift, so only the name moves.
            unnamed.BitmapFont.drawString("" + item.attackPower + "/" + item.defense, (item.icon != null ? textX + item.icon.getWidth() + 2 : textX) + badgeX, lineY + unnamed.BitmapFont.getLineHeight(0), 20, item.isStackable ? 1 : 0);
            // The pop uses the same condition as the push, which keeps the clip stack balanced
            // before the next row is drawn.
            if (row + 1 == this.selectedRow)
              unnamed.Clipper.popClip(graphics);
          }
          break;
        }
        case 3:
        {
          InventoryItem item;
          // Same layout as type 2, but the second line shows the item's score through drawScore
          // instead of counts and badges. The name never uses the highlighted argument.
          if ((item = (InventoryItem)this.eventList.elementAt(row)).icon != null)
            graphics.drawImage(item.icon, textX, rowsTop + row * rowHeight + rowHeight / 2 - 2, 6);
          int clipTop;
          int clipBottom = (clipTop = graphics.getClipY()) + graphics.getClipHeight();
          int lineY = rowsTop + row * rowHeight + textOffset;
          int blockHeight = unnamed.BitmapFont.getLineHeight(0) << 1;
          if (lineY <= clipBottom && lineY + blockHeight >= clipTop)
          {
            int visibleY = lineY;
            int visibleHeight = blockHeight;
            if (visibleY < clipTop)
            {
              visibleHeight -= clipTop - visibleY;
              visibleY = clipTop;
            }
            if (lineY + blockHeight > clipBottom)
              visibleHeight -= lineY + blockHeight - clipBottom;
            if (row + 1 == this.selectedRow)
            {
              unnamed.Clipper.pushClip(graphics);
              int iconWidth = item.icon != null ? item.icon.getWidth() + 2 : 0;
              graphics.setClip(textX + iconWidth, visibleY, textWidth - iconWidth, visibleHeight);
              scrollText(item.name, textWidth - iconWidth, 0);
              scrollShift = this.scrollOffset;
            }
            int textLeft = item.icon != null ? textX + item.icon.getWidth() + 2 : textX;
            unnamed.BitmapFont.drawString(item.name, textLeft + scrollShift, lineY, 20, 0);
            int scoreY = lineY + unnamed.BitmapFont.getLineHeight(0);
            drawScore(graphics, item.rarity, textLeft, scoreY);
            if (row + 1 == this.selectedRow)
              unnamed.Clipper.popClip(graphics);
          }
          break;
        }
        case 4:
        {
          InventoryItem item;
          // Like type 2, but three numeric values derived from the item value follow the count text,
          // each one followed by its own icon.
          if ((item = (InventoryItem)this.activeSlots.elementAt(row)).icon != null)
            graphics.drawImage(item.icon, textX, rowsTop + row * rowHeight + rowHeight / 2 - 2, 6);
          int clipTop;
          int clipBottom = (clipTop = graphics.getClipY()) + graphics.getClipHeight();
          int lineY = rowsTop + row * rowHeight + textOffset;
          int blockHeight = unnamed.BitmapFont.getLineHeight(0) << 1;
          if (lineY <= clipBottom && lineY + blockHeight >= clipTop)
          {
            int visibleY = lineY;
            int visibleHeight = blockHeight;
            if (visibleY < clipTop)
            {
              visibleHeight -= clipTop - visibleY;
              visibleY = clipTop;
            }
            if (lineY + blockHeight > clipBottom)
              visibleHeight -= lineY + blockHeight - clipBottom;
            if (row + 1 == this.selectedRow)
            {
              unnamed.Clipper.pushClip(graphics);
              int iconWidth = item.icon != null ? item.icon.getWidth() + 2 : 0;
              graphics.setClip(textX + iconWidth, visibleY, textWidth - iconWidth, visibleHeight);
              scrollText(item.name, textWidth - iconWidth, 0);
              scrollShift = this.scrollOffset;
            }
            unnamed.BitmapFont.drawString(item.name, (item.icon != null ? textX + item.icon.getWidth() + 2 : textX) + scrollShift, lineY, 20, 0);
            int statsY = rowsTop + row * rowHeight + textOffset + unnamed.BitmapFont.getLineHeight(0);
            int textLeft = item.icon != null ? textX + item.icon.getWidth() + 2 : textX;
            String countText = "" + item.attackPower + "/" + item.defense;
            int badgeX = 0;
            if (item.extraData != null && item.extraData.length != 0)
            {
              for (int badgeIndex = 0; badgeIndex < item.extraData.length; badgeIndex++)
              {
                int badge = item.extraData[badgeIndex] - 1;
                if (this.badgeIcons != null && this.badgeIcons[badge] != null)
                {
                  graphics.drawImage(this.badgeIcons[badge], textLeft + badgeX, lineY + unnamed.BitmapFont.getLineHeight(0) + unnamed.BitmapFont.getLineHeight(0) / 2, 6);
                  badgeX += 2 + this.badgeIcons[badge].getWidth();
                }
              }
            }
            unnamed.BitmapFont.drawString(countText, textLeft + badgeX, statsY, 20, 0);
            // The numeric values start 10 pixels after the count text. Each value advances statX
            // by its text width plus 2 and by its icon width plus 2. With a 20-pixel count text
            // and no badges, the first value begins at textLeft + 30.
            int statX = textLeft + badgeX + (10 + unnamed.BitmapFont.stringWidth(0, countText));
            int major;
            // A value of 0 or less is skipped entirely, text and icon. So a value whose only
            // positive value is the third shows just that one.
            if ((major = getMajorVersion(item.getValue())) > 0)
            {
              unnamed.BitmapFont.drawString("" + major, statX, statsY, 20, 0);
              int iconX = statX + (2 + unnamed.BitmapFont.stringWidth(0, "" + major));
              graphics.drawImage(this.numberImages[0], iconX, statsY + unnamed.BitmapFont.getLineHeight(0) / 2, 6);
              statX = iconX + (2 + this.numberImages[0].getWidth());
            }
            int minor;
            if ((minor = getMinorVersion(item.getValue())) > 0)
            {
              unnamed.BitmapFont.drawString("" + minor, statX, statsY, 20, 0);
              int iconX = statX + (2 + unnamed.BitmapFont.stringWidth(0, "" + minor));
              graphics.drawImage(this.numberImages[1], iconX, statsY + unnamed.BitmapFont.getLineHeight(0) / 2, 6);
              statX = iconX + (2 + this.numberImages[0].getWidth());
            }
            int patch;
            if ((patch = getPatchVersion(item.getValue())) > 0)
            {
              unnamed.BitmapFont.drawString("" + patch, statX, statsY, 20, 0);
              int iconX = statX + (2 + unnamed.BitmapFont.stringWidth(0, "" + patch));
              // The third value is the last on the line, so statX is not advanced after it.
              graphics.drawImage(this.numberImages[2], iconX, statsY + unnamed.BitmapFont.getLineHeight(0) / 2, 6);
            }
            if (row + 1 == this.selectedRow)
              unnamed.Clipper.popClip(graphics);
          }
          break;
        }
        case 5:
        {
          this.slotList.elementAt(row);
          // Every slot row shows frameImages[0], when the array has a non-null first element, and
          // passes no label.
          drawIconText(graphics, textX, rowsTop, textWidth, rowHeight, unnamed.BitmapFont.getLineHeight(0), textOffset, row, 0 < this.frameImages.length && this.frameImages[0] != null ? this.frameImages[0] : null, null);
          break;
        }
        case 6:
        {
          Game.NamedImage room = (Game.NamedImage)this.chatRooms.elementAt(row);
          // Chat room rows show the room image, and the name followed by the detail in brackets,
          // in a two-line block.
          drawIconText(graphics, textX, rowsTop, textWidth, rowHeight, unnamed.BitmapFont.getLineHeight(0) << 1, textOffset, row, room.icon, room.name + " [" + room.slot + "]");
          break;
        }
        case 7:
        {
          ClothesItem clothes = (ClothesItem)this.eventList2.elementAt(row);
          drawIconText(graphics, textX, rowsTop, textWidth, rowHeight, unnamed.BitmapFont.getLineHeight(0) << 1, textOffset, row, clothes.icon, clothes.name);
          break;
        }
        case 8:
        {
          Equipment equipment;
          Image icon;
          // Equipment rows have two lines. The first is a title of name plus level in brackets;
          // the second holds a durability bar with its numbers and any status icons.
          if ((icon = (equipment = (Equipment)this.bagItems.elementAt(row)).image) != null)
            graphics.drawImage(icon, textX, rowsTop + row * rowHeight + rowHeight / 2 - 2, 6);
          int clipTop;
          int clipBottom = (clipTop = graphics.getClipY()) + graphics.getClipHeight();
          int lineY = rowsTop + row * rowHeight + textOffset;
          int blockHeight = unnamed.BitmapFont.getLineHeight(0) << 1;
          if (lineY <= clipBottom && lineY + blockHeight >= clipTop)
          {
            int visibleY = lineY;
            int visibleHeight = blockHeight;
            if (visibleY < clipTop)
            {
              visibleHeight -= clipTop - visibleY;
              visibleY = clipTop;
            }
            if (lineY + blockHeight > clipBottom)
              visibleHeight -= lineY + blockHeight - clipBottom;
            // The title includes the bracketed level, so the sideways scroll covers the whole
            // string.
            String title = equipment.label + "[" + equipment.level + "]";
            if (row + 1 == this.selectedRow)
            {
              unnamed.Clipper.pushClip(graphics);
              int iconWidth = icon != null ? icon.getWidth() + 2 : 0;
              graphics.setClip(textX + iconWidth, visibleY, textWidth - iconWidth, visibleHeight);
              scrollText(title, textWidth - iconWidth, 0);
              scrollShift = this.scrollOffset;
            }
            int textLeft = (icon != null ? textX + icon.getWidth() + 2 : textX) + scrollShift;
            unnamed.BitmapFont.drawString(title, textLeft, lineY, 20, 0);
            // The bar width is the gemIcon width minus 6 and tile 4, halved, minus the two end
            // tiles. With a 100-pixel gem icon, tile 4 of 10 and end tiles of 3 each, barWidth is
            // (100 - 6 - 10) / 2 - 3 - 3 = 36.
            int barWidth = (this.gemIcon.getWidth() - 6 - this.barSkin2.getTileWidth(4)) / 2 - this.barSkin2.getTileWidth(1) - this.barSkin2.getTileWidth(0);
            int secondLineY;
            int barY = (secondLineY = lineY + unnamed.BitmapFont.getLineHeight(0)) + unnamed.BitmapFont.getLineHeight(0) / 2 - this.barSkin2.getTileHeight(11) / 2;
            // The full-width track is drawn first and the fill on top of it. Highlighted equipment
            // uses tiles 11 and 10, others 7 and 6.
            Widget.drawHorizontalTiles(graphics, textLeft, barY, textLeft + barWidth, this.barSkin2, equipment.isSpecial() ? 11 : 7);
            // The fill is drawn only when both maxDurability and durability are positive, which
            // also keeps the division away from zero. Multiplying before dividing keeps precision:
            // 25 of 100 on a 36-pixel bar fills 36 * 25 / 100 = 9 pixels.
            if (equipment.maxDurability > 0 && equipment.durability > 0)
              Widget.drawHorizontalTiles(graphics, textLeft, barY, textLeft + barWidth * equipment.durability / equipment.maxDurability, this.barSkin2, equipment.isSpecial() ? 10 : 6);
            // The durability numbers are placed at the middle of the bar's width on the second
            // line.
            unnamed.BitmapFont.drawString("" + equipment.durability + "/" + equipment.maxDurability, textLeft + barWidth / 2, secondLineY, 17, 0);
            // Broken equipment gets arrowImages[0] just right of the bar. textLeft then moves past
            // it so the effect icons follow the arrow instead of covering it.
            if (equipment.durability <= 0)
            {
              graphics.drawImage(this.arrowImages[0], textLeft + barWidth + 2, secondLineY, 20);
              textLeft += this.arrowImages[0].getWidth() + 2;
            }
            short[] effects;
            // Each drawn effect icon advances textLeft by its width plus 2, which places the icons
            // side by side after the bar.
            if ((effects = equipment.getParts()) != null && effects.length != 0)
            {
              for (int effectIndex = 0; effectIndex < effects.length; effectIndex++)
              {
                short effect;
                if ((effect = effects[effectIndex]) > 0 && effect <= this.battleGuiImages.length && this.battleGuiImages[effect - 1] != null)
                {
                  graphics.drawImage(this.battleGuiImages[effect - 1], textLeft + barWidth + 2, secondLineY, 20);
                  textLeft += this.battleGuiImages[effect - 1].getWidth() + 2;
                }
              }
            }
            if (row + 1 == this.selectedRow)
              unnamed.Clipper.popClip(graphics);
          }
          break;
        }
        case 9:
        {
          // Accessory rows repeat the equipment layout of type 8, reading accessoryList.
          Equipment equipment;
          Image icon;
          if ((icon = (equipment = (Equipment)this.accessoryList.elementAt(row)).image) != null)
            graphics.drawImage(icon, textX, rowsTop + row * rowHeight + rowHeight / 2 - 2, 6);
          int clipTop;
          int clipBottom = (clipTop = graphics.getClipY()) + graphics.getClipHeight();
          int lineY = rowsTop + row * rowHeight + textOffset;
          int blockHeight = unnamed.BitmapFont.getLineHeight(0) << 1;
          if (lineY <= clipBottom && lineY + blockHeight >= clipTop)
          {
            int visibleY = lineY;
            int visibleHeight = blockHeight;
            if (visibleY < clipTop)
            {
              visibleHeight -= clipTop - visibleY;
              visibleY = clipTop;
            }
            if (lineY + blockHeight > clipBottom)
              visibleHeight -= lineY + blockHeight - clipBottom;
            String title = equipment.label + "[" + equipment.level + "]";
            if (row + 1 == this.selectedRow)
            {
              unnamed.Clipper.pushClip(graphics);
              int iconWidth = icon != null ? icon.getWidth() + 2 : 0;
              graphics.setClip(textX + iconWidth, visibleY, textWidth - iconWidth, visibleHeight);
              scrollText(title, textWidth - iconWidth, 0);
              scrollShift = this.scrollOffset;
            }
            int textLeft = (icon != null ? textX + icon.getWidth() + 2 : textX) + scrollShift;
            unnamed.BitmapFont.drawString(title, textLeft, lineY, 20, 0);
            int barWidth = (this.gemIcon.getWidth() - 6 - this.barSkin2.getTileWidth(4)) / 2 - this.barSkin2.getTileWidth(1) - this.barSkin2.getTileWidth(0);
            int secondLineY;
            int barY = (secondLineY = lineY + unnamed.BitmapFont.getLineHeight(0)) + unnamed.BitmapFont.getLineHeight(0) / 2 - this.barSkin2.getTileHeight(11) / 2;
            Widget.drawHorizontalTiles(graphics, textLeft, barY, textLeft + barWidth, this.barSkin2, equipment.isSpecial() ? 11 : 7);
            if (equipment.maxDurability > 0 && equipment.durability > 0)
              Widget.drawHorizontalTiles(graphics, textLeft, barY, textLeft + barWidth * equipment.durability / equipment.maxDurability, this.barSkin2, equipment.isSpecial() ? 10 : 6);
            unnamed.BitmapFont.drawString("" + equipment.durability + "/" + equipment.maxDurability, textLeft + barWidth / 2, secondLineY, 17, 0);
            if (equipment.durability <= 0)
            {
              graphics.drawImage(this.arrowImages[0], textLeft + barWidth + 2, secondLineY, 20);
              textLeft += this.arrowImages[0].getWidth() + 2;
            }
            short[] effects;
            if ((effects = equipment.getParts()) != null && effects.length != 0)
            {
              for (int effectIndex = 0; effectIndex < effects.length; effectIndex++)
              {
                short effect;
                if ((effect = effects[effectIndex]) > 0 && effect <= this.battleGuiImages.length && this.battleGuiImages[effect - 1] != null)
                {
                  graphics.drawImage(this.battleGuiImages[effect - 1], textLeft + barWidth + 2, secondLineY, 20);
                  textLeft += this.battleGuiImages[effect - 1].getWidth() + 2;
                }
              }
            }
            if (row + 1 == this.selectedRow)
              unnamed.Clipper.popClip(graphics);
          }
          break;
        }
        case 10:
        {
          unnamed.SlotItem slot;
          // Slot rows show the equipment's name as the first line. The second line is filled only
          // when the slot is equipped.
          Equipment equipment = (slot = (unnamed.SlotItem)this.friendList2.elementAt(row)).equipment;
          int blockHeight = unnamed.BitmapFont.getLineHeight(0) << 1;
          String status = null;
          if (slot.equipped)
          {
            // A slot whose ownerId equals itemCount shows its position in brackets after the
            // equipped label. Other owners get the label alone.
            if (slot.ownerId == this.itemCount)
              status = Texts.equippedLabel + " [" + slot.position + "]";
            else
              status = Texts.equippedLabel;
          }
          // The frame image is taken by frameIndex only when that index is below
          // frameImages2.length and the image is non-null. The last argument is 0 for a slot owned
          // by itemCount and 1 otherwise.
          drawIconTextWithSub(graphics, textX, rowsTop, textWidth, rowHeight, blockHeight, textOffset, row, slot.frameIndex < this.frameImages2.length && this.frameImages2[slot.frameIndex] != null ? this.frameImages2[slot.frameIndex] : null, equipment.label, status, slot.ownerId == this.itemCount ? 0 : 1);
          break;
        }
        case 11:
        {
          InventoryItem item = (InventoryItem)this.garrisonList.elementAt(row);
          // Garrison rows show the item's value followed by Texts.unitSuffix as their second line.
          drawIconTextWithSub(graphics, textX, rowsTop, textWidth, rowHeight, unnamed.BitmapFont.getLineHeight(0) << 1, textOffset, row, item.icon, item.name, "" + item.value + Texts.unitSuffix, 0);
          break;
        }
        case 12:
        {
          InventoryItem item = (InventoryItem)this.activeMonsters.elementAt(row);
          drawIconText(graphics, textX, rowsTop, textWidth, rowHeight, unnamed.BitmapFont.getLineHeight(0), textOffset, row, item.icon, item.name);
          break;
        }
        case 13:
        {
          NoticeEntry notice = (NoticeEntry)this.inventoryList.elementAt(row);
          // Notice rows pass their title and text as the two lines of a two-line block. Chat entry
          // rows in type 14 do the same.
          drawIconTextWithSub(graphics, textX, rowsTop, textWidth, rowHeight, unnamed.BitmapFont.getLineHeight(0) << 1, textOffset, row, notice.icon, notice.author, notice.text, 0);
          break;
        }
        case 14:
        {
          ChatEntry chat = (ChatEntry)this.listP.elementAt(row);
          drawIconTextWithSub(graphics, textX, rowsTop, textWidth, rowHeight, unnamed.BitmapFont.getLineHeight(0) << 1, textOffset, row, chat.avatar, chat.author, chat.text, 0);
          break;
        }
        case 15:
        {
          // Fleet unit rows need three lines: the title with level, then rank and zone with the
          // unit's square size, then current over capacity.
          unnamed.Sprite unit = (unnamed.Sprite)this.fleetUnits.elementAt(row);
          Image image = null;
          // An iconIndex of 0 or one past iconImages throws; the exception is caught, image stays
          // null and the title starts at the text column. Unlike most rows, this icon is
          // top-aligned 2 pixels below the row top.
          try
          {
            if ((image = this.iconImages[unit.y - 1]) != null)
              graphics.drawImage(image, textX, rowsTop + row * rowHeight + 2, 20);
          }
          catch (Exception ignored)
          {
          }
          int clipTop;
          int clipBottom = (clipTop = graphics.getClipY()) + graphics.getClipHeight();
          int lineY = rowsTop + row * rowHeight + textOffset;
          // The block spans three lines, so the overlap test and the trimming use three times the
          // line height.
          int blockHeight = unnamed.BitmapFont.getLineHeight(0) * 3;
          if (lineY <= clipBottom && lineY + blockHeight >= clipTop)
          {
            int visibleY = lineY;
            int visibleHeight = blockHeight;
            if (visibleY < clipTop)
            {
              visibleHeight -= clipTop - visibleY;
              visibleY = clipTop;
            }
            if (lineY + blockHeight > clipBottom)
              visibleHeight -= lineY + blockHeight - clipBottom;
            String title = unit.label + "[" + unit.width + "]";
            // The size is printed on both sides of an x, so a size of 3 shows as 3x3.
            String info = Texts.rankLabel + " " + unit.height + " " + Texts.zoneLabel + " " + unit.x + " " + unit.frameCount + "x" + unit.frameCount;
            String amount = "" + unit.offsetX + " / " + unit.offsetY;
            if (row + 1 == this.selectedRow)
            {
              unnamed.Clipper.pushClip(graphics);
              int iconWidth = image != null ? image.getWidth() + 2 : 0;
              graphics.setClip(textX + iconWidth, visibleY, textWidth - iconWidth, visibleHeight);
              scrollText(title, textWidth - iconWidth, 0);
              scrollShift = this.scrollOffset;
            }
            unnamed.BitmapFont.drawString(title, (image != null ? textX + image.getWidth() + 2 : textX) + scrollShift, lineY, 20, 0);
            // After the title, the selected row's clip widens to the full text column. The info
            // and amount lines start at textX, so they are not cut at the icon edge, and they
            // never move sideways.
            if (row + 1 == this.selectedRow)
              graphics.setClip(textX, visibleY, textWidth, visibleHeight);
            unnamed.BitmapFont.drawString(info, textX, lineY + unnamed.BitmapFont.getLineHeight(0), 20, 0);
            unnamed.BitmapFont.drawString(amount, textX, lineY + (unnamed.BitmapFont.getLineHeight(0) << 1), 20, 0);
            if (row + 1 == this.selectedRow)
              unnamed.Clipper.popClip(graphics);
          }
          break;
        }
        case 16:
        {
          Equipment equipment = (Equipment)this.bagItems.elementAt(row);
          drawIconText(graphics, textX, rowsTop, textWidth, rowHeight, rowHeight - 4, textOffset, row, equipment.image, equipment.label);
          break;
        }
        case 17:
        {
          Equipment equipment = (Equipment)this.accessoryList.elementAt(row);
          drawIconText(graphics, textX, rowsTop, textWidth, rowHeight, rowHeight - 4, textOffset, row, equipment.image, equipment.label);
          break;
        }
        case 18:
        {
          // The title and option text both come from the row's code. drawIconTextFull gets the two trailing
          // arguments 0 and 1 here.
          String title = getTitleText(this.codes[row]);
          String option = getOptionText(this.codes[row]);
          drawIconTextFull(graphics, textX, rowsTop, textWidth, rowHeight, unnamed.BitmapFont.getLineHeight(0) << 1, textOffset, row, null, title, option, 0, 1);
          break;
        }
        case 19:
        {
          // With viewMode 3, the row is one line of IdLabel text in a two-line block, with no
          // icon; the count switch makes the same choice.
          if (this.viewMode == 3)
          {
            IdLabel label = (IdLabel)this.primaryList.elementAt(row);
            drawIconText(graphics, textX, rowsTop, textWidth, rowHeight, unnamed.BitmapFont.getLineHeight(0) << 1, textOffset, row, null, label.label);
            break;
          }
          SmsRequest request = (SmsRequest)this.filteredList.elementAt(row);
          int clipTop;
          int clipBottom = (clipTop = graphics.getClipY()) + graphics.getClipHeight();
          int lineY = rowsTop + row * rowHeight + textOffset;
          int blockHeight = unnamed.BitmapFont.getLineHeight(0) << 1;
          if (lineY <= clipBottom && lineY + blockHeight >= clipTop)
          {
            int visibleY = lineY;
            int visibleHeight = blockHeight;
            if (visibleY < clipTop)
            {
              visibleHeight -= clipTop - visibleY;
              visibleY = clipTop;
            }
            if (lineY + blockHeight > clipBottom)
              visibleHeight -= lineY + blockHeight - clipBottom;
            if (row + 1 == this.selectedRow)
            {
              unnamed.Clipper.pushClip(graphics);
              graphics.setClip(textX, visibleY, textWidth, visibleHeight);
              // Type 3 requests scroll their detail line, and others scroll their text line. The
              // first line, either the score or the title, is drawn at the row top and never
              // moves.
              if (request.type != 3)
                scrollText(request.text, textWidth, 0);
              else
                scrollText(request.phone, textWidth, 0);
              scrollShift = this.scrollOffset;
            }
            if (request.type != 3)
            {
              drawScore(graphics, request.id, textX, rowsTop + row * rowHeight);
              unnamed.BitmapFont.drawString(request.text, textX + scrollShift, lineY + unnamed.BitmapFont.getLineHeight(0), 20, 0);
            }
            else
            {
              unnamed.BitmapFont.drawString(request.title, textX, rowsTop + row * rowHeight, 20, 0);
              unnamed.BitmapFont.drawString(request.phone, textX + scrollShift, lineY + unnamed.BitmapFont.getLineHeight(0), 20, 0);
            }
            if (row + 1 == this.selectedRow)
              unnamed.Clipper.popClip(graphics);
          }
          break;
        }
        case 20:
        {
          ChatMessage message;
          // stateIcons acts as a 2x2 table. Unread messages use 1 or 3 and read ones 0 or 2, and
          // the higher pair is used for highlighted messages or when chatMode is 1.
          Image image = (message = (ChatMessage)this.entries2.elementAt(row)).unread ? this.stateIcons[1] : this.stateIcons[0];
          if (message.highlighted || this.chatMode == 1)
            image = message.unread ? this.stateIcons[3] : this.stateIcons[2];
          if (image != null)
            graphics.drawImage(image, textX, rowsTop + row * rowHeight + rowHeight / 2 - 2, 6);
          int clipTop;
          int clipBottom = (clipTop = graphics.getClipY()) + graphics.getClipHeight();
          // Chat rows ignore textOffset and start at the row top. Each of their two lines is
          // messageFont's height tall.
          int lineY = rowsTop + row * rowHeight;
          int fontHeight;
          int blockHeight = (fontHeight = this.messageFont.getHeight()) << 1;
          if (lineY <= clipBottom && lineY + blockHeight >= clipTop)
          {
            int visibleY = lineY;
            int visibleHeight = blockHeight;
            if (visibleY < clipTop)
            {
              visibleHeight -= clipTop - visibleY;
              visibleY = clipTop;
            }
            if (lineY + blockHeight > clipBottom)
              visibleHeight -= lineY + blockHeight - clipBottom;
            if (row + 1 == this.selectedRow)
            {
              unnamed.Clipper.pushClip(graphics);
              int iconWidth = image != null ? image.getWidth() + 2 : 0;
              graphics.setClip(textX + iconWidth, visibleY, textWidth - iconWidth, visibleHeight);
              scrollText(message.sender, textWidth - iconWidth, 0);
              scrollShift = this.scrollOffset;
            }
            // A default colour is set first. In chatMode 0, a level of 0 or less overrides it
            // before relation is checked, and relations 1 and 2 each get their own colour.
            graphics.setColor(16777215);
            if (this.chatMode == 0)
            {
              if (message.level <= 0)
                graphics.setColor(16776960);
              else if (message.channel == 1)
                graphics.setColor(65280);
              else if (message.channel == 2)
                graphics.setColor(16711680);
            }
            // Both the sender and the text get the shift, although scrollText measured only the
            // sender.
            int textLeft = (image != null ? textX + image.getWidth() + 2 : textX) + scrollShift;
            graphics.drawString(message.sender, textLeft, rowsTop + row * rowHeight, 20);
            graphics.drawString(message.timestamp, textLeft, rowsTop + row * rowHeight + fontHeight, 20);
            if (row + 1 == this.selectedRow)
              unnamed.Clipper.popClip(graphics);
          }
          break;
        }
        case 21:
        {
          ExtendedEntry friend = (ExtendedEntry)this.friendList.elementAt(row);
          // iconsWidth adds up to four leading icons, each counted as its width plus 2: the friend
          // icon, the mark arrow, the level flag, the flag, and then the attribute mark. The text
          // and its clip start after all of them.
          int iconsWidth = 0;
          try
          {
            Image icon;
            if ((icon = this.iconImages[friend.anchorY - 1]) != null)
            {
              graphics.drawImage(icon, textX, rowsTop + row * rowHeight + rowHeight / 2 - 2, 6);
              iconsWidth = 0 + (icon.getWidth() + 2);
            }
          }
          catch (Exception ignored)
          {
          }
          Image markImage;
          if ((markImage = friend.visible ? this.arrowImages[0] : null) != null)
          {
            graphics.drawImage(markImage, textX + iconsWidth, rowsTop + row * rowHeight + rowHeight / 2 - 2, 6);
            iconsWidth += markImage.getWidth() + 2;
          }
          Image levelFlag;
          // A flagLevel above 0 reads flagIcons at 1 + flagLevel, so level 1 uses index 2. A
          // flagIndex above 0 reads index flagIndex - 1.
          if ((levelFlag = friend.width > 0 ? this.flagIcons[1 + friend.width] : null) != null)
          {
            graphics.drawImage(levelFlag, textX + iconsWidth, rowsTop + row * rowHeight + rowHeight / 2 - 2, 6);
            iconsWidth += levelFlag.getWidth() + 2;
          }
          Image flag;
          if ((flag = friend.height > 0 ? this.flagIcons[friend.height - 1] : null) != null)
          {
            graphics.drawImage(flag, textX + iconsWidth, rowsTop + row * rowHeight + rowHeight / 2 - 2, 6);
            iconsWidth += flag.getWidth() + 2;
          }
          // The mark id is stored under key 0 in the friend's attributes. Ids outside 1 to
          // markIcons.length draw no mark.
          if (friend.attributes != null && friend.attributes.size() != 0 && friend.attributes.containsKey(zeroKey))
          {
            Integer markId = (Integer)friend.attributes.get(zeroKey);
            Image markIcon = null;
            if (markId.intValue() > 0 && markId.intValue() <= this.markIcons.length)
              markIcon = this.markIcons[markId.intValue() - 1];
            if (markIcon != null)
            {
              graphics.drawImage(markIcon, textX + iconsWidth, rowsTop + row * rowHeight + rowHeight / 2 - 2, 6);
              iconsWidth += markIcon.getWidth() + 2;
            }
          }
          int clipTop;
          int clipBottom = (clipTop = graphics.getClipY()) + graphics.getClipHeight();
          int lineY = rowsTop + row * rowHeight;
          Font rowFont;
          // Friend rows are one line of the Graphics' current font. Visibility therefore uses that
          // font's height, and the Font itself is passed to scrollText for measuring.
          int fontHeight = (rowFont = graphics.getFont()).getHeight();
          if (lineY <= clipBottom && lineY + fontHeight >= clipTop)
          {
            int visibleY = lineY;
            int visibleHeight = fontHeight;
            if (visibleY < clipTop)
            {
              visibleHeight -= clipTop - visibleY;
              visibleY = clipTop;
            }
            if (lineY + fontHeight > clipBottom)
              visibleHeight -= lineY + fontHeight - clipBottom;
            String label = friend.label + "[" + friend.offset + "]";
            if (row + 1 == this.selectedRow)
            {
              unnamed.Clipper.pushClip(graphics);
              graphics.setClip(textX + iconsWidth, visibleY, textWidth - iconsWidth, visibleHeight);
              scrollFontText(label, textWidth - iconsWidth, rowFont);
              scrollShift = this.scrollOffset;
            }
            // Status 1 and status 2 each choose their own colour; any other status uses the
            // default colour.
            switch (friend.anchorX)
            {
            case 1:
              graphics.setColor(65280);
              break;
            case 2:
              graphics.setColor(16711680);
              break;
            default:
              graphics.setColor(16777215);
              break;
            }
            graphics.drawString(label, textX + iconsWidth + scrollShift, lineY, 20);
            if (row + 1 == this.selectedRow)
              unnamed.Clipper.popClip(graphics);
          }
          break;
        }
        case 22:
        {
          LabeledEntry entry = (LabeledEntry)this.dispatchList.elementAt(row);
          int iconsWidth = 0;
          try
          {
            Image icon;
            // Dispatch icons are top-aligned 2 pixels below the row top. Flagged entries add
            // markIcons[3] after the icon and widen iconsWidth.
            if ((icon = this.iconImages[entry.anchorY - 1]) != null)
            {
              graphics.drawImage(icon, textX, rowsTop + row * rowHeight + 2, 20);
              iconsWidth = 0 + (icon.getWidth() + 2);
            }
          }
          catch (Exception ignored)
          {
          }
          Image flagImage;
          if ((flagImage = entry.enabled ? this.markIcons[3] : null) != null)
          {
            graphics.drawImage(flagImage, textX + iconsWidth, rowsTop + row * rowHeight + 2, 20);
            iconsWidth += flagImage.getWidth() + 2;
          }
          int clipTop;
          int clipBottom = (clipTop = graphics.getClipY()) + graphics.getClipHeight();
          int lineY = rowsTop + row * rowHeight + textOffset;
          int blockHeight = unnamed.BitmapFont.getLineHeight(0) << 1;
          if (lineY <= clipBottom && lineY + blockHeight >= clipTop)
          {
            int visibleY = lineY;
            int visibleHeight = blockHeight;
            if (visibleY < clipTop)
            {
              visibleHeight -= clipTop - visibleY;
              visibleY = clipTop;
            }
            if (lineY + blockHeight > clipBottom)
              visibleHeight -= lineY + blockHeight - clipBottom;
            // extraIcon sits at the start of the second line, one line height below the first-line
            // icons.
            if (this.extraIcon != null)
              graphics.drawImage(this.extraIcon, textX, rowsTop + row * rowHeight + 2 + unnamed.BitmapFont.getLineHeight(0), 20);
            if (row + 1 == this.selectedRow)
            {
              unnamed.Clipper.pushClip(graphics);
              graphics.setClip(textX + iconsWidth, visibleY, textWidth - iconsWidth, visibleHeight);
              scrollText(((Widget) entry).label, textWidth - iconsWidth, 0);
              scrollShift = this.scrollOffset;
            }
            unnamed.BitmapFont.drawString(((Widget) entry).label, iconsWidth + textX + scrollShift, lineY, 20, 0);
            if (row + 1 == this.selectedRow)
              unnamed.Clipper.popClip(graphics);
            // The subtitle gets its own clip, starting after extraIcon rather than after the
            // first-line icons, and it never moves sideways.
            if (row + 1 == this.selectedRow)
            {
              unnamed.Clipper.pushClip(graphics);
              int iconWidth = this.extraIcon != null ? this.extraIcon.getWidth() + 2 : 0;
              graphics.setClip(textX + iconWidth, visibleY, textWidth - iconWidth, visibleHeight);
            }
            unnamed.BitmapFont.drawString(entry.label, (this.extraIcon != null ? this.extraIcon.getWidth() + 2 : 0) + textX, lineY + unnamed.BitmapFont.getLineHeight(0), 20, 0);
            if (row + 1 == this.selectedRow)
              unnamed.Clipper.popClip(graphics);
          }
          break;
        }
        case 23:
        {
          Contact contact = (Contact)this.entryList.elementAt(row);
          int clipTop;
          int clipBottom = (clipTop = graphics.getClipY()) + graphics.getClipHeight();
          int lineY = rowsTop + row * rowHeight + textOffset;
          int blockHeight = unnamed.BitmapFont.getLineHeight(0) * 3;
          if (lineY <= clipBottom && lineY + blockHeight >= clipTop)
          {
            int visibleY = lineY;
            int visibleHeight = blockHeight;
            if (visibleY < clipTop)
            {
              visibleHeight -= clipTop - visibleY;
              visibleY = clipTop;
            }
            if (lineY + blockHeight > clipBottom)
              visibleHeight -= lineY + blockHeight - clipBottom;
            if (row + 1 == this.selectedRow)
            {
              unnamed.Clipper.pushClip(graphics);
              // All three lines share one shift, so the widest string is the one scrolled; ties
              // prefer detail, then subtitle. With widths of 80, 120 and 60 for detail, subtitle
              // and title, the subtitle is scrolled.
              graphics.setClip(textX, visibleY, textWidth, visibleHeight);
              // scroll the widest of the three lines
              int detailWidth = unnamed.BitmapFont.stringWidth(0, contact.address);
              int subtitleWidth = unnamed.BitmapFont.stringWidth(0, contact.phone);
              int titleWidth = unnamed.BitmapFont.stringWidth(0, contact.name);
              if (detailWidth >= subtitleWidth && detailWidth >= titleWidth)
                scrollText(contact.address, textWidth, 0);
              else if (subtitleWidth >= detailWidth && subtitleWidth >= titleWidth)
                scrollText(contact.phone, textWidth, 0);
              else
                scrollText(contact.name, textWidth, 0);
              scrollShift = this.scrollOffset;
            }
            unnamed.BitmapFont.drawString(contact.name, textX + 0 + scrollShift, lineY, 20, 0);
            unnamed.BitmapFont.drawString(contact.phone, textX + 0 + scrollShift, lineY + unnamed.BitmapFont.getLineHeight(0), 20, 0);
            unnamed.BitmapFont.drawString(contact.address, textX + 0 + scrollShift, lineY + (unnamed.BitmapFont.getLineHeight(0) << 1), 20, 0);
            if (row + 1 == this.selectedRow)
              unnamed.Clipper.popClip(graphics);
          }
          break;
        }
        case 24:
        {
          NamedId action = (NamedId)this.actionList.elementAt(row);
          // Action rows are numbered from 1, so row 0 with name X shows 1.X.
          drawIconText(graphics, textX, rowsTop, textWidth, rowHeight, unnamed.BitmapFont.getLineHeight(0), textOffset, row, null, "" + (row + 1) + "." + action.name);
          break;
        }
        // Same layout as type 3, also reading eventList, so the two types draw the same rows the
        // same way.
        case 25:
        {
          InventoryItem item;
          if ((item = (InventoryItem)this.eventList.elementAt(row)).icon != null)
            graphics.drawImage(item.icon, textX, rowsTop + row * rowHeight + rowHeight / 2 - 2, 6);
          int clipTop;
          int clipBottom = (clipTop = graphics.getClipY()) + graphics.getClipHeight();
          int lineY = rowsTop + row * rowHeight + textOffset;
          int blockHeight = unnamed.BitmapFont.getLineHeight(0) << 1;
          if (lineY <= clipBottom && lineY + blockHeight >= clipTop)
          {
            int visibleY = lineY;
            int visibleHeight = blockHeight;
            if (visibleY < clipTop)
            {
              visibleHeight -= clipTop - visibleY;
              visibleY = clipTop;
            }
            if (lineY + blockHeight > clipBottom)
              visibleHeight -= lineY + blockHeight - clipBottom;
            if (row + 1 == this.selectedRow)
            {
              unnamed.Clipper.pushClip(graphics);
              int iconWidth = item.icon != null ? item.icon.getWidth() + 2 : 0;
              graphics.setClip(textX + iconWidth, visibleY, textWidth - iconWidth, visibleHeight);
              scrollText(item.name, textWidth - iconWidth, 0);
              scrollShift = this.scrollOffset;
            }
            int textLeft = item.icon != null ? textX + item.icon.getWidth() + 2 : textX;
            unnamed.BitmapFont.drawString(item.name, textLeft + scrollShift, lineY, 20, 0);
            int scoreY = lineY + unnamed.BitmapFont.getLineHeight(0);
            drawScore(graphics, item.rarity, textLeft, scoreY);
            if (row + 1 == this.selectedRow)
              unnamed.Clipper.popClip(graphics);
          }
          break;
        }
        case 26:
        {
          ImagePosition progress;
          if ((progress = (ImagePosition)this.achievementItems.elementAt(row)).image != null)
            graphics.drawImage(progress.image, textX, rowsTop + row * rowHeight + rowHeight / 2 - 2, 6);
          // Progress rows draw current in BitmapFont 2 and total in font 3, with a slash in font 0
          // between them. Each part is centred on the row using its own font's line height, and
          // these rows never scroll.
          int valueX = (progress.image != null ? textX + progress.image.getWidth() : textX) + 5;
          int normalHeight = unnamed.BitmapFont.getLineHeight(0);
          int numberHeight = unnamed.BitmapFont.getLineHeight(2);
          unnamed.BitmapFont.drawString("" + progress.posX, valueX, rowsTop + row * rowHeight + rowHeight / 2 - numberHeight / 2, 20, 2);
          int slashX = valueX + unnamed.BitmapFont.stringWidth(2, "" + progress.posX);
          unnamed.BitmapFont.drawString(" / ", slashX, rowsTop + row * rowHeight + rowHeight / 2 - normalHeight / 2, 20, 0);
          int totalX = slashX + unnamed.BitmapFont.stringWidth(0, " / ");
          unnamed.BitmapFont.drawString("" + progress.posY, totalX, rowsTop + row * rowHeight + rowHeight / 2 - numberHeight / 2, 20, 3);
          break;
        }
        case 27:
        {
          unnamed.PakEntry pak = (unnamed.PakEntry)this.entries5.elementAt(row);
          int lineHeight = unnamed.BitmapFont.getLineHeight(0);
          Image image;
          // Pak rows choose among four entryIcons by installed and selected state, the same way as
          // type 29; the label adds the formatted size in brackets.
          if (pak.state != 0)
            image = pak.selected ? this.entryIcons[2] : this.entryIcons[0];
          else
            image = pak.selected ? this.entryIcons[3] : this.entryIcons[1];
          drawIconText(graphics, textX, rowsTop, textWidth, rowHeight, lineHeight, textOffset, row, image, pak.name + " (" + formatSize(pak.size) + ")");
          break;
        }
        case 28:
        {
          Game.HitRecord setting = (Game.HitRecord)this.friendList2.elementAt(row);
          int blockHeight = unnamed.BitmapFont.getLineHeight(0) << 1;
          String status = null;
          // Setting rows always show playerName. An active setting adds the equipped label with
          // its value in brackets as the second line.
          if (setting.equipped)
            status = Texts.equippedLabel + " [" + setting.position + "]";
          drawIconTextWithSub(graphics, textX, rowsTop, textWidth, rowHeight, blockHeight, textOffset, row, setting.frameIndex < this.frameImages2.length && this.frameImages2[setting.frameIndex] != null ? this.frameImages2[setting.frameIndex] : null, this.playerName, status, 0);
          break;
        }
        case 29:
        {
          unnamed.PakEntry pak = (unnamed.PakEntry)this.banItems.elementAt(row);
          int lineHeight = unnamed.BitmapFont.getLineHeight(0);
          Image image;
          if (pak.state != 0)
            image = pak.selected ? this.entryIcons[2] : this.entryIcons[0];
          else
            image = pak.selected ? this.entryIcons[3] : this.entryIcons[1];
          drawIconText(graphics, textX, rowsTop, textWidth, rowHeight, lineHeight, textOffset, row, image, pak.name + " (" + formatSize(pak.size) + ")");
          break;
        }
        case 30:
        {
          StringUtil pair = (StringUtil)this.entryList.elementAt(row);
          int clipTop;
          int clipBottom = (clipTop = graphics.getClipY()) + graphics.getClipHeight();
          int lineY = rowsTop + row * rowHeight + textOffset;
          int blockHeight = unnamed.BitmapFont.getLineHeight(0) << 1;
          if (lineY <= clipBottom && lineY + blockHeight >= clipTop)
          {
            int visibleY = lineY;
            int visibleHeight = blockHeight;
            if (visibleY < clipTop)
            {
              visibleHeight -= clipTop - visibleY;
              visibleY = clipTop;
            }
            if (lineY + blockHeight > clipBottom)
              visibleHeight -= lineY + blockHeight - clipBottom;
            if (row + 1 == this.selectedRow)
            {
              unnamed.Clipper.pushClip(graphics);
              graphics.setClip(textX, visibleY, textWidth, visibleHeight);
              // Both lines share one shift, so the wider string is the one scrolled; on a tie,
              // detail wins.
              if (unnamed.BitmapFont.stringWidth(0, pair.label) >= unnamed.BitmapFont.stringWidth(0, pair.text))
                scrollText(pair.label, textWidth, 0);
              else
                scrollText(pair.text, textWidth, 0);
              scrollShift = this.scrollOffset;
            }
            unnamed.BitmapFont.drawString(pair.text, textX + 0 + scrollShift, lineY, 20, 0);
            unnamed.BitmapFont.drawString(pair.label, textX + 0 + scrollShift, lineY + unnamed.BitmapFont.getLineHeight(0), 20, 0);
            if (row + 1 == this.selectedRow)
              unnamed.Clipper.popClip(graphics);
          }
          break;
        }
        case 31:
        {
          // When not awaiting a reply and listMode is neither 2 nor 3, rows are FileRecords drawn
          // as one line of the current font in a fixed colour. Otherwise they are NamedItem
          // rows.
          if (!this.awaitingReply && this.listMode != 2 && this.listMode != 3)
          {
            FileRecord record = (FileRecord)this.carriedItems.elementAt(row);
            int clipTop;
            int clipBottom = (clipTop = graphics.getClipY()) + graphics.getClipHeight();
            int lineY = rowsTop + row * rowHeight;
            Font rowFont;
            int fontHeight = (rowFont = graphics.getFont()).getHeight();
            if (lineY <= clipBottom && lineY + fontHeight >= clipTop)
            {
              int visibleY = lineY;
              int visibleHeight = fontHeight;
              if (visibleY < clipTop)
              {
                visibleHeight -= clipTop - visibleY;
                visibleY = clipTop;
              }
              if (lineY + fontHeight > clipBottom)
                visibleHeight -= lineY + fontHeight - clipBottom;
              String name = record.name;
              if (row + 1 == this.selectedRow)
              {
                unnamed.Clipper.pushClip(graphics);
                graphics.setClip(textX, visibleY, textWidth, visibleHeight);
                scrollFontText(name, textWidth, rowFont);
                scrollShift = this.scrollOffset;
              }
              graphics.setColor(16777215);
              graphics.drawString(name, textX + scrollShift, lineY, 20);
              if (row + 1 == this.selectedRow)
                unnamed.Clipper.popClip(graphics);
            }
            break;
          }
          // listMode 2 or 3 reads alertList, and otherwise activeList is read. This matches the
          // count chosen for type 31 above.
          NamedItem member = this.listMode != 2 && this.listMode != 3 ? (NamedItem)this.activeList.elementAt(row) : (NamedItem)this.alertList.elementAt(row);
          int iconsWidth = 0;
          try
          {
            Image icon;
            if ((icon = this.iconImages[member.anchorX - 1]) != null)
            {
              graphics.drawImage(icon, textX, rowsTop + row * rowHeight + rowHeight / 2 - 2, 6);
              iconsWidth = 0 + (icon.getWidth() + 2);
            }
          }
          catch (Exception ignored)
          {
          }
          Image flagImage;
          // Flagged members get flagIcons[4] and marked members arrowImages[0] after their icon.
          // Each one widens iconsWidth, so the name starts after them.
          if ((flagImage = member.checked ? this.flagIcons[4] : null) != null)
          {
            graphics.drawImage(flagImage, textX + iconsWidth, rowsTop + row * rowHeight + rowHeight / 2 - 2, 6);
            iconsWidth += flagImage.getWidth() + 2;
          }
          Image markImage;
          if ((markImage = member.equipped ? this.arrowImages[0] : null) != null)
          {
            graphics.drawImage(markImage, textX + iconsWidth, rowsTop + row * rowHeight + rowHeight / 2 - 2, 6);
            iconsWidth += markImage.getWidth() + 2;
          }
          int clipTop;
          int clipBottom = (clipTop = graphics.getClipY()) + graphics.getClipHeight();
          int lineY = rowsTop + row * rowHeight;
          Font rowFont;
          int fontHeight = (rowFont = graphics.getFont()).getHeight();
          if (lineY <= clipBottom && lineY + fontHeight >= clipTop)
          {
            int visibleY = lineY;
            int visibleHeight = fontHeight;
            if (visibleY < clipTop)
            {
              visibleHeight -= clipTop - visibleY;
              visibleY = clipTop;
            }
            if (lineY + fontHeight > clipBottom)
              visibleHeight -= lineY + fontHeight - clipBottom;
            String label = member.label + "[" + member.offset + "]";
            if (row + 1 == this.selectedRow)
            {
              unnamed.Clipper.pushClip(graphics);
              graphics.setClip(textX + iconsWidth, visibleY, textWidth - iconsWidth, visibleHeight);
              scrollFontText(label, textWidth - iconsWidth, rowFont);
              scrollShift = this.scrollOffset;
            }
            // Online and offline members are drawn in different colours.
            if (member.locked2)
              graphics.setColor(16777215);
            else
              graphics.setColor(11184810);
            graphics.drawString(label, textX + iconsWidth + scrollShift, lineY, 20);
            if (row + 1 == this.selectedRow)
              unnamed.Clipper.popClip(graphics);
          }
          break;
        }
        case 32:
        {
          InventoryItem item;
          if ((item = (InventoryItem)this.armorList.elementAt(row)).icon != null)
            graphics.drawImage(item.icon, textX, rowsTop + row * rowHeight + rowHeight / 2 - 2, 6);
          int clipTop;
          int clipBottom = (clipTop = graphics.getClipY()) + graphics.getClipHeight();
          int lineY = rowsTop + row * rowHeight + textOffset;
          int blockHeight = unnamed.BitmapFont.getLineHeight(0) << 1;
          if (lineY <= clipBottom && lineY + blockHeight >= clipTop)
          {
            int visibleY = lineY;
            int visibleHeight = blockHeight;
            if (visibleY < clipTop)
            {
              visibleHeight -= clipTop - visibleY;
              visibleY = clipTop;
            }
            if (lineY + blockHeight > clipBottom)
              visibleHeight -= lineY + blockHeight - clipBottom;
            if (row + 1 == this.selectedRow)
            {
              unnamed.Clipper.pushClip(graphics);
              int iconWidth = item.icon != null ? item.icon.getWidth() + 2 : 0;
              graphics.setClip(textX + iconWidth, visibleY, textWidth - iconWidth, visibleHeight);
              scrollText(item.name, textWidth - iconWidth, 0);
              scrollShift = this.scrollOffset;
            }
            unnamed.BitmapFont.drawString(item.name, (item.icon != null ? textX + item.icon.getWidth() + 2 : textX) + scrollShift, lineY, 20, item.isStackable ? 1 : 0);
            // Kinds 12, 9 and 13 show the value with the unit suffix. Every other kind shows count
            // over maxCount.
            if (item.category != 12 && item.category != 9 && item.category != 13)
              unnamed.BitmapFont.drawString("" + item.attackPower + "/" + item.defense, item.icon != null ? textX + item.icon.getWidth() + 2 : textX, lineY + unnamed.BitmapFont.getLineHeight(0), 20, 0);
            else
              unnamed.BitmapFont.drawString("" + item.value + Texts.unitSuffix, item.icon != null ? textX + item.icon.getWidth() + 2 : textX, lineY + unnamed.BitmapFont.getLineHeight(0), 20, 0);
            if (row + 1 == this.selectedRow)
              unnamed.Clipper.popClip(graphics);
          }
          break;
        }
        case 34:
        {
          Prey entry = (Prey)this.cacheList.elementAt(row);
          Integer imageKey = new Integer(entry.iconId);
          int iconsWidth = 0;
          // When imageCache2 holds the entry's imageId, the row is only the cached image plus an
          // optional mark, with no text, and the case ends there.
          if (this.imageCache2.containsKey(imageKey))
          {
            Image image;
            if ((image = (Image)this.imageCache2.get(imageKey)) != null)
            {
              graphics.drawImage(image, textX, rowsTop + row * rowHeight + rowHeight / 2 - 2, 6);
              iconsWidth = 0 + (image.getWidth() + 2);
            }
            if (entry.moving)
            {
              Image markImage = this.markIcons[0];
              graphics.drawImage(markImage, textX + iconsWidth, rowsTop + row * rowHeight + rowHeight / 2 - 2, 6);
              markImage.getWidth();
            }
            break;
          }
          int clipTop;
          int clipBottom = (clipTop = graphics.getClipY()) + graphics.getClipHeight();
          int lineY = rowsTop + row * rowHeight + textOffset;
          int blockHeight = unnamed.BitmapFont.getLineHeight(0) << 1;
          if (lineY <= clipBottom && lineY + blockHeight >= clipTop)
          {
            // Without a cached image, a marked entry puts markIcons[0] first and the name follows
            // it.
            if (entry.moving)
            {
              Image markImage = this.markIcons[0];
              graphics.drawImage(markImage, textX, rowsTop + row * rowHeight + rowHeight / 2 - 2, 6);
              iconsWidth = 0 + (markImage.getWidth() + 2);
            }
            // Entries with a null name show at most the mark.
            if (entry.label != null)
            {
              int visibleY = lineY;
              int visibleHeight = blockHeight;
              if (visibleY < clipTop)
              {
                visibleHeight -= clipTop - visibleY;
                visibleY = clipTop;
              }
              if (lineY + blockHeight > clipBottom)
                visibleHeight -= lineY + blockHeight - clipBottom;
              if (row + 1 == this.selectedRow)
              {
                unnamed.Clipper.pushClip(graphics);
                graphics.setClip(textX + iconsWidth, visibleY, textWidth - iconsWidth, visibleHeight);
                scrollText(entry.label + " [" + entry.count + "]", textWidth - iconsWidth, 0);
                scrollShift = this.scrollOffset;
              }
              // The name and level are drawn at the vertical middle of the two-line block.
              unnamed.BitmapFont.drawString(entry.label + " [" + entry.count + "]", textX + iconsWidth + scrollShift, lineY + blockHeight / 2, 18, 0);
              if (row + 1 == this.selectedRow)
                unnamed.Clipper.popClip(graphics);
            }
          }
          break;
        }
        case 35:
        {
          InventoryItem item;
          if ((item = (InventoryItem)this.blockedItems.elementAt(row)).icon != null)
            graphics.drawImage(item.icon, textX, rowsTop + row * rowHeight + rowHeight / 2 - 2, 6);
          int clipTop;
          int clipBottom = (clipTop = graphics.getClipY()) + graphics.getClipHeight();
          int lineY = rowsTop + row * rowHeight + textOffset;
          int lineHeight = unnamed.BitmapFont.getLineHeight(0);
          // Blocked item rows hold a single line, so visibility is tested against one line height.
          if (lineY <= clipBottom && lineY + lineHeight >= clipTop)
          {
            int visibleY = lineY;
            int visibleHeight = lineHeight;
            if (visibleY < clipTop)
            {
              visibleHeight -= clipTop - visibleY;
              visibleY = clipTop;
            }
            if (lineY + lineHeight > clipBottom)
              visibleHeight -= lineY + lineHeight - clipBottom;
            if (row + 1 == this.selectedRow)
            {
              unnamed.Clipper.pushClip(graphics);
              int iconWidth = item.icon != null ? item.icon.getWidth() + 2 : 0;
              graphics.setClip(textX + iconWidth, visibleY, textWidth - iconWidth, visibleHeight);
              scrollText(item.name, textWidth - iconWidth, 0);
              scrollShift = this.scrollOffset;
            }
            unnamed.BitmapFont.drawString(item.name, (item.icon != null ? textX + item.icon.getWidth() + 2 : textX) + scrollShift, lineY, 20, 0);
            if (row + 1 == this.selectedRow)
              unnamed.Clipper.popClip(graphics);
          }
          break;
        }
        case 36:
        {
          InventoryItem item;
          if ((item = (InventoryItem)this.leftList.elementAt(row)).icon != null)
            graphics.drawImage(item.icon, textX, rowsTop + row * rowHeight + rowHeight / 2 - 2, 6);
          int clipTop;
          int clipBottom = (clipTop = graphics.getClipY()) + graphics.getClipHeight();
          int lineY = rowsTop + row * rowHeight + textOffset;
          int blockHeight = unnamed.BitmapFont.getLineHeight(0) << 1;
          if (lineY <= clipBottom && lineY + blockHeight >= clipTop)
          {
            int visibleY = lineY;
            int visibleHeight = blockHeight;
            if (visibleY < clipTop)
            {
              visibleHeight -= clipTop - visibleY;
              visibleY = clipTop;
            }
            if (lineY + blockHeight > clipBottom)
              visibleHeight -= lineY + blockHeight - clipBottom;
            if (row + 1 == this.selectedRow)
            {
              unnamed.Clipper.pushClip(graphics);
              int iconWidth = item.icon != null ? item.icon.getWidth() + 2 : 0;
              graphics.setClip(textX + iconWidth, visibleY, textWidth - iconWidth, visibleHeight);
              scrollText(item.name, textWidth - iconWidth, 0);
              scrollShift = this.scrollOffset;
            }
            unnamed.BitmapFont.drawString(item.name, (item.icon != null ? textX + item.icon.getWidth() + 2 : textX) + scrollShift, lineY, 20, 0);
            // The value line does not get the shift; only the name moves sideways.
            unnamed.BitmapFont.drawString("" + item.value + Texts.unitSuffix, item.icon != null ? textX + item.icon.getWidth() + 2 : textX, lineY + unnamed.BitmapFont.getLineHeight(0), 20, 0);
            if (row + 1 == this.selectedRow)
              unnamed.Clipper.popClip(graphics);
          }
          break;
        }
        case 37:
        {
          int clipTop;
          int clipBottom = (clipTop = graphics.getClipY()) + graphics.getClipHeight();
          int lineY = rowsTop + row * rowHeight + textOffset;
          int lineHeight = unnamed.BitmapFont.getLineHeight(0);
          if (lineY <= clipBottom && lineY + lineHeight >= clipTop)
          {
            int visibleY = lineY;
            int visibleHeight = lineHeight;
            if (visibleY < clipTop)
            {
              visibleHeight -= clipTop - visibleY;
              visibleY = clipTop;
            }
            if (lineY + lineHeight > clipBottom)
              visibleHeight -= lineY + lineHeight - clipBottom;
            // The description and the ratio are both looked up by the 1-based row number, which
            // runs from 1 to 19.
            String description = getDescriptionText(row + 1);
            String ratio = formatRatio(row + 1);
            if (row + 1 == this.selectedRow)
            {
              unnamed.Clipper.pushClip(graphics);
              graphics.setClip(textX, visibleY, textWidth, visibleHeight);
              scrollText(description, textWidth, 0);
              scrollShift = this.scrollOffset;
            }
            unnamed.BitmapFont.drawString(description, textX + scrollShift, lineY, 20, 0);
            if (row + 1 == this.selectedRow)
              unnamed.Clipper.popClip(graphics);
            // The ratio line is drawn after the pop, under the list clip, and never moves
            // sideways.
            unnamed.BitmapFont.drawString(ratio, textX, lineY + unnamed.BitmapFont.getLineHeight(0), 20, 0);
          }
          break;
        }
        // City rows use the same two-line name and value layout as type 36, reading cityList.
        case 38:
        {
          InventoryItem item;
          if ((item = (InventoryItem)this.cityList.elementAt(row)).icon != null)
            graphics.drawImage(item.icon, textX, rowsTop + row * rowHeight + rowHeight / 2 - 2, 6);
          int clipTop;
          int clipBottom = (clipTop = graphics.getClipY()) + graphics.getClipHeight();
          int lineY = rowsTop + row * rowHeight + textOffset;
          int blockHeight = unnamed.BitmapFont.getLineHeight(0) << 1;
          if (lineY <= clipBottom && lineY + blockHeight >= clipTop)
          {
            int visibleY = lineY;
            int visibleHeight = blockHeight;
            if (visibleY < clipTop)
            {
              visibleHeight -= clipTop - visibleY;
              visibleY = clipTop;
            }
            if (lineY + blockHeight > clipBottom)
              visibleHeight -= lineY + blockHeight - clipBottom;
            if (row + 1 == this.selectedRow)
            {
              unnamed.Clipper.pushClip(graphics);
              int iconWidth = item.icon != null ? item.icon.getWidth() + 2 : 0;
              graphics.setClip(textX + iconWidth, visibleY, textWidth - iconWidth, visibleHeight);
              scrollText(item.name, textWidth - iconWidth, 0);
              scrollShift = this.scrollOffset;
            }
            unnamed.BitmapFont.drawString(item.name, (item.icon != null ? textX + item.icon.getWidth() + 2 : textX) + scrollShift, lineY, 20, 0);
            unnamed.BitmapFont.drawString("" + item.value + Texts.unitSuffix, item.icon != null ? textX + item.icon.getWidth() + 2 : textX, lineY + unnamed.BitmapFont.getLineHeight(0), 20, 0);
            if (row + 1 == this.selectedRow)
              unnamed.Clipper.popClip(graphics);
          }
          break;
        }
        default:
          break;
        }
      }
    }
    // The list rectangle clip set at the start is still active here, so clipToScreen runs before
    // the scrollbar. The scrollbar's x is derived from Screen.viewWidth, not from the list
    // rectangle.
    clipToScreen(graphics);
    // The scrollbar receives listIndex as its position, height as the visible extent, and
    // rowHeight * count as the content height. With 8 rows of 20 pixels in a 100-pixel area, it
    // gets 160 as the content height, 100 as the visible extent and, after clamping, -60 as the
    // offset.
    drawScrollbar(graphics, y, 0 + Screen.viewWidth - this.layout.getTileWidth(1) - this.layout.getTileWidth(28) - 3, height, this.listIndex, height, rowHeight * count);
  }
}
