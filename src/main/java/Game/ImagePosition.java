/*
 * Stores an x,y position and an image that starts null; the owner and origin arguments are not
 * kept.
 */
package Game;

import javax.microedition.lcdui.Image;

public final class ImagePosition {
  public int posX;
  public int posY;
  public Image image;
  
  public ImagePosition(GameCanvas owner, int posX, int posY, int originX, int originY) {
    image = null;
    this.posX = posX;
    this.posY = posY;
  }
}
