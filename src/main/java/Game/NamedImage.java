/*
 * Holds a label, an amount, a slot number and an icon that starts null; the imageId argument is
 * not kept.
 */
package Game;

import javax.microedition.lcdui.Image;

public class NamedImage
{
  String name;
  int amount;
  int slot;
  Image icon;
  
  public NamedImage(int imageId, String label, int size, int category)
  {
    name = label;
    amount = size;
    slot = category;
    icon = null;
  }
  
  public NamedImage() {}
}
