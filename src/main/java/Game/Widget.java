/*
 * Holds the sprite id, label, offset, anchors and size of one widget. Static helpers repeat one
 * tile-set region across a horizontal strip, a vertical strip or a rectangle with
 * Graphics.drawRegion, using no transform and TOP|LEFT anchoring (0x14). The last tile in each
 * direction is cropped to fit, not scaled.
 */
package Game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Widget {
  public int spriteId;
  public String label;
  public int offset;
  public byte anchorX = 0;
  public byte anchorY;
  public int width;
  public int height;

  public Widget(int spriteId, String label, int offset, byte anchorX, byte anchorY, int width, int height) {
    this.spriteId = spriteId;
    this.label = label;
    this.offset = offset;
    this.anchorX = anchorX;
    this.anchorY = anchorY;
    this.width = width;
    this.height = height;
  }
  
  public Widget() {}
  
  /**
   * width acts as the right-edge x coordinate. Full tiles are drawn from x while one ends before
   * width, then one cropped tile fills the rest. For example, x 0, width 25 and region width 10
   * give full tiles at 0 and 10 and a 5-wide tile at 20.
   */
  public static void drawHorizontalStrip(Graphics graphics, int x, int y, int width, unnamed.TileSet tileSet, int imageID)
  {
    Image img = tileSet.getImage();
    int regionX = tileSet.getRegionX(imageID);
    int regionY = tileSet.getRegionY(imageID);
    int regionWidth = tileSet.getRegionWidth(imageID);
    int regionHeight = tileSet.getRegionHeight(imageID);
  
    int targetX;
    for(targetX = x; targetX + regionWidth < width; targetX += regionWidth){
      graphics.drawRegion(img, regionX, regionY, regionWidth, regionHeight, 0, targetX , y, 0x14);
    }
    if(width - targetX > 0)
      graphics.drawRegion(img, regionX, regionY, width - targetX, regionHeight, 0, targetX, y, 0x14);
  }
  
  /**
   * Follows the same scheme down the y axis, with height acting as the bottom-edge y coordinate.
   */
  public static void drawVerticalStrip(Graphics graphics, int x, int y, int height, unnamed.TileSet tileSet, int imageID)
  {
    Image img = tileSet.getImage();
    int regionX = tileSet.getRegionX(imageID);
    int regionY = tileSet.getRegionY(imageID);
    int regionWidth = tileSet.getRegionWidth(imageID);
    int regionHeight = tileSet.getRegionHeight(imageID);
    
    int targetY;
    for(targetY = y; targetY + regionHeight < height; targetY += regionHeight){
      graphics.drawRegion(img, regionX, regionY, regionWidth, regionHeight, 0, x, targetY , 0x14);
    }
    if(height - targetY > 0)
      graphics.drawRegion(img, regionX, regionY, regionWidth, height - targetY, 0, x, targetY, 0x14);
  }
  
  /**
   * Each full column repeats the vertical scheme. A final narrower column reuses it with the
   * cropped width, so the bottom-right tile is cropped in both directions.
   */
  public static void fillTiled(Graphics graphics, int x, int y, int width, int height, unnamed.TileSet tileSet, int imageID)
  {
    Image img = tileSet.getImage();
    int regionX = tileSet.getRegionX(imageID);
    int regionY = tileSet.getRegionY(imageID);
    int regionWidth = tileSet.getRegionWidth(imageID);
    int regionHeight = tileSet.getRegionHeight(imageID);
    
    int targetX;
    int targetY;
    for(targetX = x; targetX + regionWidth < width; targetX += regionWidth){
      for(targetY = y; targetY + regionHeight < height; targetY += regionHeight){
        graphics.drawRegion(img, regionX, regionY, regionWidth, regionHeight, 0, targetX , targetY , 0x14);
      }
      // targetY still holds the row where the inner loop stopped, so each full column gets one
      // partial bottom tile.
      if(height - targetY > 0)
        graphics.drawRegion(img, regionX, regionY, regionWidth, height - targetY, 0, targetX, targetY, 0x14);
    }
    if(width - targetX > 0) {
      for(targetY = y; targetY + regionHeight < height; targetY += regionHeight){
        graphics.drawRegion(img, regionX, regionY, width - targetX, regionHeight, 0, targetX, targetY, 0x14);
      }
      if(height - targetY > 0)
        graphics.drawRegion(img, regionX, regionY, width - targetX, height - targetY, 0, targetX, targetY, 0x14);
    }
  }
}
