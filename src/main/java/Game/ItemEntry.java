/*
 * Holds an index and a name for one entry; icon and loader start null, and the highlight icon
 * keeps its default.
 */
package Game;

import javax.microedition.lcdui.Image;

final class ItemEntry {
  int index;
  String name;
  Image icon;
  unnamed.FrameSprite loader;
  Image highlightIcon;

  public ItemEntry(int index, String name) {
    this.loader = null;
    this.index = index;
    this.name = name;
    this.icon = null;
  }
}
