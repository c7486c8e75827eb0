/*
 * Plain record of position, size, offset, label, frame count and frame delay values set by the
 * constructor, plus an icon that starts null; it has no behavior beyond storing them.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Sprite {
    public int x;
    public int y;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    public String label;
    public int frameCount;
    public int frameDelay;
    
    public Image icon = null;
    
    public Sprite(int x, int y, int width, int height, int offsetX, int offsetY, String label, int frameCount, int frameDelay){
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.label = label;
        this.frameCount = frameCount;
        this.frameDelay = frameDelay;
    }
}
