/*
 * Provides a single shared holder of three ItemList vectors, each with a counter of free slots at
 * its tail. The tiny and bulk vectors act as stacks. A release call pushes a new list, overwriting
 * the slot at size minus free while that counter is positive and appending otherwise. An obtain
 * call returns the top in-use entry and raises the counter without removing it. The shared vector
 * is filled by obtainShared and reset by reuseShared, which keeps entry 0 active and clears the
 * rest.
 */
package Game;

import java.util.Vector;

public final class GameState {
  private Vector sharedPool;
  private static GameState instance;
  private int sharedFree;
  private Vector bulkPool;
  private int bulkFree;
  private Vector tinyPool;
  private int tinyFree;
  public Object lock;
  
  /**
   * Pre-fills 5 shared, 5 bulk and 2 tiny lists with every slot counted free, so the first pushes
   * overwrite these instead of growing the vectors.
   */
  private GameState() {
    sharedPool = null;
    sharedFree = 5;
    bulkPool = null;
    bulkFree = 5;
    tinyPool = null;
    tinyFree = 2;
    lock = new Object();
    sharedPool = new Vector(sharedFree);
    bulkPool = new Vector(bulkFree);
    tinyPool = new Vector(tinyFree);
    int i = 0;
    for (int n = sharedFree; i < n; i++) {
      sharedPool.addElement(new ItemList(this));
    }
    i = 0;
    for (int n = bulkFree; i < n; i++) {
      bulkPool.addElement(new ItemList(this));
    }
    i = 0;
    for (int n = tinyFree; i < n; i++) {
      tinyPool.addElement(new ItemList(this));
    }
  }
  
  /**
   * Creates the instance on the first call and returns that same one afterwards.
   */
  public static GameState getInstance() {
    if (instance == null) {
      instance = new GameState();
    }
    return instance;
  }
  
  /**
   * Takes the first free slot (index size minus sharedFree) and resets it with setIndex(3). When
   * no slot is free, it appends a new list built with index 3.
   */
  public final ItemList obtainShared(int userCount) {
    ItemList list = null;
    if (sharedFree > 0) {
      list = (ItemList)sharedPool.elementAt(sharedPool.size() - sharedFree);
      list.setIndex(3);
      sharedFree -= 1;
    } else {
      list = new ItemList(this, 3, 0);
      sharedPool.addElement(list);
    }
    return list;
  }
  
  /**
   * For example, starting at size 2 with tinyFree 2, the first call writes slot 0 and leaves
   * tinyFree at 1. A third call appends, giving size 3 with tinyFree 0.
   */
  public final void releaseTiny(int userCount) {
    ItemList list = new ItemList(this, 43, 0);
    if (tinyFree > 0) {
      tinyPool.setElementAt(list, tinyPool.size() - tinyFree);
      tinyFree -= 1;
    } else {
      tinyPool.addElement(list);
    }
  }
  
  /**
   * True when at least one slot is in use, meaning size minus tinyFree is above zero.
   */
  public final boolean hasTinyFree() {
    int n;
    if ((tinyPool.size() > 0) && ((n = tinyPool.size() - tinyFree) > 0)) {
      return true;
    }
    return false;
  }
  
  /**
   * After removeAllElements the size is 0, so tinyFree becomes 0 and the next push appends.
   */
  public final void clearTiny() {
    if (tinyPool.size() > 0) {
      tinyPool.removeAllElements();
      tinyFree = tinyPool.size();
    }
  }
  
  /**
   * The top in-use entry sits at size minus free minus 1; with size 3 and free 0, this returns
   * index 2 and sets free to 1. The slot keeps its element until a later push overwrites it.
   * Returns null when nothing is in use.
   */
  public final ItemList obtainTiny() {
    ItemList list = null;
    int i;
    if ((tinyPool.size() > 0) && ((i = tinyPool.size() - tinyFree - 1) >= 0)) {
      list = (ItemList)tinyPool.elementAt(i);
      tinyFree += 1;
    }
    return list;
  }
  
  /**
   * A userCount of 0 returns null and changes nothing. Otherwise entry 0 becomes the active list
   * with index userCount, each later entry has its index zeroed and is cleared, and all entries
   * except entry 0 count as free again.
   */
  public final ItemList reuseShared(int userCount) {
    ItemList list = null;
    if (userCount != 0) {
      if (sharedPool.size() == 0) {
        sharedFree = 0;
        list = new ItemList(this, userCount, 0);
        sharedPool.addElement(list);
      } else {
        list = (ItemList)sharedPool.elementAt(0);
        list.setIndex(userCount);
        for (int i = 1; i < sharedPool.size(); i++) {
          ItemList temp = (ItemList)sharedPool.elementAt(i);
          temp.index = 0;
          temp.clear();
        }
        sharedFree = (sharedPool.size() - 1);
      }
    }
    return list;
  }
  
  /**
   * Builds a new list, seeded from items when that vector is non-empty, and pushes it the same way
   * releaseTiny does. Nothing happens when userCount is 0.
   */
  public final void releaseBulk(int userCount, int itemCount, Vector items) {
    if (userCount != 0) {
      if (bulkFree > 0) {
        ItemList list = new ItemList(this, userCount, itemCount);
        if (items != null) {
          if (items.size() != 0) {
            list.addItems(items);
          }
        }
        bulkPool.setElementAt(list, bulkPool.size() - bulkFree);
        bulkFree -= 1;
      } else {
        ItemList list = new ItemList(this, userCount, itemCount);
        if (items != null) {
          if (items.size() != 0) {
            list.addItems(items);
          }
        }
        bulkPool.addElement(list);
      }
    }
  }
  
  public final ItemList obtainBulk() {
    ItemList list = null;
    int i;
    if ((bulkPool.size() > 0) && ((i = bulkPool.size() - bulkFree - 1) >= 0)) {
      list = (ItemList)bulkPool.elementAt(i);
      bulkFree += 1;
    }
    return list;
  }
  
  public final void clearBulk() {
    if (bulkPool.size() > 0) {
      bulkPool.removeAllElements();
      bulkFree = bulkPool.size();
    }
  }
  
  /**
   * Empties the tiny and bulk stacks, so no earlier return point or saved page is left. The shared
   * lists are left to reuseShared.
   */
  public final void reset() {
    clearTiny();
    clearBulk();
  }
  
  /**
   * Returns entry 0, the list that reuseShared activates, or null when the vector is empty.
   */
  public final ItemList peekShared()
  {
    if (sharedPool.size() > 0) {
      ItemList list = (ItemList)sharedPool.elementAt(0);
      return list;
    }
    return null;
  }
  
  /**
   * Returns the last in-use shared entry, at size minus sharedFree minus 1, or null when none is
   * in use.
   */
  public final ItemList peekSharedLast()
  {
    if (sharedPool.size() > 0) {
      ItemList list = null;
      int i;
      if ((i = sharedPool.size() - sharedFree - 1) >= 0) {
        list = (ItemList)sharedPool.elementAt(i);
      }
      return list;
    }
    return null;
  }
}
