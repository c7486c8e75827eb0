/*
 * Keeps an ordered list of MenuOption entries with a cursor (currentIndex, -1 for none) and a
 * count of entries that were already selected when added. An entry is locked when its index is 0
 * and marked when its selected flag is true. setSelecting(true) moves the cursor to the first
 * entry that is both unlocked and marked, and leaves selecting mode when no entry qualifies.
 */
package Game;

import java.util.Vector;

public final class ItemList2 {
  public Vector items;
  public int currentIndex;
  public boolean selecting;
  private int markedCount;
  
  /**
   * Starts with an empty vector of capacity 10 and no cursor.
   */
  public ItemList2(int size) {
    items = null;
    currentIndex = -1;
    selecting = false;
    markedCount = 0;
    items = new Vector(10);
  }

  public final void addItem(MenuOption item) {
    items.addElement(item);
    if (item.selected) {
      markedCount++;
    }
    return;
  }

  /**
   * Reads the element at currentIndex, so the cursor must first be set by selectFirst or
   * setSelecting; it stays -1 until then.
   */
  public final MenuOption getCurrent() {
    if ((items == null) || (items.size() == 0)) {
      return null;
    }
    return (MenuOption)items.elementAt(currentIndex);
  }

  public final int count() {
    return items == null ? 0 : items.size();
  }

  /**
   * markedCount is reset along with the items, but currentIndex is left as it is.
   */
  public final void clear() {
    markedCount = 0;
    if (items != null) {
      items.removeAllElements();
    }
    return;
  }

  /**
   * Out-of-range indexes and an empty list count as locked, so the scan in setSelecting never
   * picks them.
   */
  public final boolean isItemLocked(int index) {
    if ((items == null) || (items.size() <= 0) || (index < 0) || (index >= items.size())) {
      return true;
    }
    MenuOption item;
    if ((item = (MenuOption)items.elementAt(index)).index == 0) {
      return true;
    }
    return false;
  }

  public final boolean isItemMarked(int index) {
    if ((items == null) || (items.size() <= 0) || (index < 0) || (index >= items.size())) {
      return false;
    }
    MenuOption item;
    if ((item = (MenuOption)items.elementAt(index)).selected) {
      return true;
    }
    return false;
  }

  public final void selectFirst(int counter) {
    if ((items != null) && (items.size() > 0) && (0 < items.size())) {
      currentIndex = 0;
    }
    return;
  }

  /**
   * On an empty list, a request to start selecting returns early and leaves selecting unchanged.
   * For example, entries with index 0, 4, 4 and selected false, false, true put the cursor on 2.
   */
  public final void setSelecting(boolean selecting) {
    if (selecting) {
      if ((items == null) || (items.size() <= 0)) {
        return;
      }
      this.selecting = selecting;
      if (this.selecting) {
        currentIndex = -1;
        for (int index = 0; index < items.size(); index++) {
          if ((!isItemLocked(index)) && (isItemMarked(index))) {
            currentIndex = index;
            break;
          }
        }
        if (currentIndex < 0) {
          this.selecting = false;
        }
        return;
      }
    } else {
      this.selecting = selecting;
    }
    return;
  }
}
