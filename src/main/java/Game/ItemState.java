/*
 * Extends Entity with the data for one item: kind, values, text, grid size, caption, a min and max
 * range and a child list. collide copies another ItemState's fields into this one, including the
 * inherited position, children and frameIds.
 */
package Game;

import java.util.Vector;

public final class ItemState extends unnamed.Entity {
  int kind;
  int[] values;
  String text;
  String hint;
  short columns;
  short rows;
  String caption;
  boolean isWrapped;
  int minValue;
  int maxValue;
  Vector children2;
  boolean isExpanded;
  
  public ItemState() {
    values = null;
    text = null;
    hint = null;
    columns = 1;
    rows = 1;
    caption = null;
    isWrapped = false;
    minValue = 0;
    maxValue = 0;
    children2 = null;
    isExpanded = false;
  }

  public final void collide(unnamed.Entity other) {
    // Arrays and Vectors are shared by reference, so later changes made through either object show
    // in both. The cast throws if other is not an ItemState.
    ItemState state = (ItemState)other;
    posX = state.posX;
    posY = state.posY;
    kind = state.kind;
    values = state.values;
    text = state.text;
    columns = state.columns;
    hint = state.hint;
    rows = state.rows;
    caption = state.caption;
    isWrapped = state.isWrapped;
    minValue = state.minValue;
    maxValue = state.maxValue;
    children = state.children;
    frameIds = state.frameIds;
    children2 = state.children2;
    isExpanded = state.isExpanded;
  }
}
