package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListMenu {
	// Menu item entries with IDs
    private Vector items = new Vector();
    // Cached pixel widths for each item
    private Vector itemWidths = new Vector();
    // Extra padding width per item
    private int extraWidth = 0;
    // Index of the selected item
    private int selected = 0;
    // Current navigation cursor (may differ from selection)
    private int cursor = 0;
 
    // Horizontal scroll X offset (right-edge anchor)
    private int scrollOffset = 5;
    // Widget background tile set
    private TileSet tiles = null;
    
    // Saved item stacks for push/pop state restoration
    private Vector savedItems = new Vector();
    /**
     * Parallel stacks to savedItems: push and pop always move all three together.
     */
    private Vector savedCursors = new Vector();
    private Vector savedSelections = new Vector();
 
    private int maxScroll = 0;
    // Item height; 0 uses the height of tile frame 0
    private int viewLength = 0;

    /**
     * Create a list menu with background tile set.
     * @param tileSet Tile set for item backgrounds
     * @param tileWidth Not used
     * @param tileHeight Item height, or 0 to use the tile height
     */
    public ListMenu(final TileSet tileSet, int tileWidth, int tileHeight) {
        tiles = tileSet;
        extraWidth = 0;
        viewLength = tileHeight;
    }

    /**
     * Add a text menu item.
     * @param id Item identifier
     * @param text Display text
     */
    public final void addItem(int id, String text) {
        items.addElement(new ListMenuItem(this,id, text));
        final int w = measureText(text, false, false);
        itemWidths.addElement(new Integer(w));
        // Items overlap by 5 pixels, so each item adds its width minus 5. An empty menu starts at
        // 5, e.g. widths 40 and 30 give 5 + 35 + 25 = 65.
        scrollOffset += w - 5;
    }

    /**
     * Remove a menu item by ID and update cursor state.
     * @param id Item ID to remove
     * @return true if the currently selected item was removed
     */
    public final boolean removeItem(int id) {
		boolean removedCurrentSelection = false;

		if (items.size() > 0) {
			ListMenuItem item;
			Integer w;
			int i = 0;
			while (i < items.size()) {
				item = (ListMenuItem) items.elementAt(i);

				if (item.id == id) {
					if (items.size() > 1) {
						if (cursor == i) {
							// Moving the cursor off the item first, then committing, keeps the
							// selection on a surviving item. Indices after the removed one are
							// shifted down once it is gone.
							selectPrevious();
						}

						if (selected == i) {
							removedCurrentSelection = commitCursor();
						}
					}

					w = (Integer) itemWidths.elementAt(i);
					itemWidths.removeElementAt(i);
					items.removeElementAt(i);
					if (cursor > i) {
						cursor--;
					}
					if (selected > i) {
						selected--;
					}
					// This subtracts width minus 5, matching what addItem added.
					scrollOffset -= w.intValue() - 5;
					break;
				}

				i++;
			}
		}

		return removedCurrentSelection;
	}

    /** Push current items, selection, and cursor to save stacks. */
    public final void pushState() {
        final int count = items.size();
        Vector copy = new Vector(count);
        for (int i = 0; i < count; ++i) {
            // Only the list is copied; item objects are shared, so later text edits show up in the
            // saved state.
            copy.addElement(items.elementAt(i));
        }
        savedItems.addElement(copy);
        savedCursors.addElement(new Integer(cursor));
        savedSelections.addElement(new Integer(selected));
    }

    /** Restore last pushed menu state. */
    public final void popState() {
        if (savedItems.size() > 0) {
        	 Vector src = (Vector) savedItems.elementAt(savedItems.size() - 1);
            savedItems.removeElementAt(savedItems.size() - 1);
            // clear resets scrollOffset to 5 so the widths can be added again from scratch below.
            clear();
            
            int count = src.size();
            if(count>0) { 
            	for(int i=0;i<count;i++){
            		ListMenuItem mi = (ListMenuItem)src.elementAt(i);
            		this.items.addElement(mi);
            		
            		
            		final int w = measureText(mi.text, false, false);
                    this.itemWidths.addElement(new Integer(w));
                    this.scrollOffset += w -5;
            	}
            }
            // The restored indices are not checked against the restored item count.
            cursor = ((Integer) savedCursors.elementAt(savedCursors.size() - 1)).intValue();
            savedCursors.removeElementAt(savedCursors.size() - 1);
            selected = ((Integer) savedSelections.elementAt(savedSelections.size() - 1)).intValue();
            savedSelections.removeElementAt(savedSelections.size() - 1);
        }
    }

    /**
     * Replace the text of the item with ID 9.
     * @param index Not used
     * @param newText New text string
     */
    public final void updateItemText(int index, String newText) {
		if (this.items.size() > 0) {
			ListMenuItem item;
			int w1;
			int w2;
			int i = 0;
			while (i < this.items.size()) {
					item = (ListMenuItem) this.items.elementAt(i);
					// The id is fixed at 9, and only the first match is changed. The index
					// argument is ignored.
					if(item.id==9) {
						w1 = measureText(item.text, false, false);
										
						item.text = newText;
						w2 = measureText(newText, false, false);
						itemWidths.setElementAt(new Integer(w2), i);
						// Only the change in width is applied, so the right-edge anchor shifts by
						// the difference.
						scrollOffset += w2 - w1;
						break;
					}
					i++;
			}
		}
	}

    public final void clear() {
        items.removeAllElements();
        itemWidths.removeAllElements();
        selected = 0;
        cursor = 0;
        scrollOffset = 5;
    }

    /**
     * Move cursor to the previous item (wraps around).
     * @return new cursor index
     */
    public final int selectPrevious() {
		if (items.size() > 0) {
			--cursor;
			if (cursor < 0) {
				cursor = items.size() - 1;
			}

		}

		return cursor;
	}

    /**
     * Move cursor to the next item (wraps around).
     * @return new cursor index
     */
    public final int selectNext() {
		if (items.size() > 0) {
			++cursor;
			if (cursor >= items.size()) {
				cursor = 0;
			}

		}

		return cursor;
	}

    public final boolean commitCursor() {
		if (cursor != selected) {
			selected = cursor;
			return true;
		}

		return false;
	}

    /**
     * Select item by ID.
     * @param id Item identifier to find and select
     * @return true if found and selected
     */
    public final boolean selectById(int id) {
		if (items.size() > 0) {
			ListMenuItem item;
			for (int i = 0; i < items.size(); ++i) {
				item = (ListMenuItem) items.elementAt(i);

				if (item.id ==id) {
					selected = i;
					cursor = i;
					return true;
				}
			}

		}

		return false;
	}

    /** Returns the ID of the currently selected item. */
    public final int getSelectedId() {
		// Throws if the menu is empty.
		ListMenuItem item = (ListMenuItem) items.elementAt(selected);
		return item.id;
	}

    /** Returns true if cursor differs from selected item. */
    public final boolean hasPendingChange() {
		return selected != cursor;
	}

    /**
     * Render the list menu with appropriate item selection state.
     * @param g Graphics context
     * @param x X position
     * @param y Y position
     * @param width Container width for scroll calculations
     */
    public final void drawMenu(Graphics g, int x, int y, int width) {
        int totalWidth;

        if (items == null) {
            return;
        }
        if (items.size() == 0) {
            return;
        }

        int i = 0;
        totalWidth = 0;
        ListMenuItem item;
        int cursorPartialWidth = 0;

        // Throws if the menu is empty.
        int cursorTotalWidth = ((Integer) itemWidths.elementAt(cursor)).intValue();

		for(i = 0; i < items.size(); i++) {
			totalWidth += (((Integer) itemWidths.elementAt(i)).intValue() - 5);

			if (i <= cursor) {
				cursorPartialWidth += (((Integer) itemWidths.elementAt(i)).intValue() - 5);
			}
		}

		// Items are laid out right to left from scrollOffset. This pulls the scroll so the cursor
		// item's left edge stays at or above 0 and its right edge at or below width.
		if (scrollOffset - totalWidth + cursorPartialWidth - cursorTotalWidth < 0) {
			scrollOffset = totalWidth - cursorPartialWidth + cursorTotalWidth;
		} else if (scrollOffset - totalWidth + cursorPartialWidth > width) {
			scrollOffset = totalWidth - cursorPartialWidth + width;
		}

		int scroll = 0;

		// When everything fits, no extra shift is applied and the anchor alone sets placement.
		if (totalWidth > width) {
			if (scrollOffset - 5 > totalWidth) {
				scroll = totalWidth - scrollOffset + 5;
			} else if (scrollOffset < width) {
				scroll = width - scrollOffset;
			}
		}

		int pos = scrollOffset + scroll;
		int selectedPos = 0;
		int cursorPos = 0;

		// The loop draws from the last item down, each placed left of the one before. Selected and
		// cursor items are drawn again at the end so they sit on top of overlapping neighbours.
		for(i = items.size() -1; i >= 0; i--) {
			item = (ListMenuItem) items.elementAt(i);

			if (i == selected) {
				selectedPos = pos;
			}

			if (i == cursor) {
				cursorPos = pos;
			}

			int itemWidth;

			if (item.isText) {
                itemWidth = measureText(item.text, false, false);
				// Items entirely outside 0..width are skipped.
				if (pos > 0 && pos - itemWidth < width + 0) {
                    drawTextItem(g, item.text, x + pos - itemWidth, y, x, x + width, false, false);
                }
			} 
			else {
                // Image items pass null, so measureImage throws on image.getWidth. Only text items
                // can be drawn.
                itemWidth = measureImage(null, false, false);
                if (pos > 0 && pos - itemWidth < width + 0) {
                    drawImageItem(g, null, x + pos - itemWidth, y, x, x + width, false, false);
                }
            }

			pos -= (itemWidth - 5);
		}

		if (selected >= 0 && selected < items.size()) {
            item = (ListMenuItem) items.elementAt(selected);
            if (item.isText) {
                totalWidth = measureText(item.text, true, false);
				if (selectedPos > 0 && selectedPos - totalWidth < width + 0) {
                    drawTextItem(g, item.text, x + selectedPos - totalWidth, y, x, x + width, true, false);
                }
			} else {
                totalWidth = measureImage(null, true, false);
                if (selectedPos > 0 && selectedPos - totalWidth < width + 0) {
                    drawImageItem(g, null, x + selectedPos - totalWidth, y, x, x + width, true, false);
                }
            }
        }

		if (cursor >= 0 && cursor < items.size() && cursor != selected) {
            item = (ListMenuItem) items.elementAt(cursor);
            if (item.isText) {
                totalWidth = measureText(item.text, false, true);
				if (cursorPos > 0 && cursorPos - totalWidth < width + 0) {
                    drawTextItem(g, item.text, x + cursorPos - totalWidth, y, x, x + width, false, true);
                }
			} else {
                totalWidth = measureImage(null, false, true);
                if (cursorPos > 0 && cursorPos - totalWidth < width + 0) {
                    drawImageItem(g, null, x + cursorPos - totalWidth, y, x, x + width, false, true);
                }
            }
        }
    }

    /** Draw a list item with an image. */
    private int drawImageItem(Graphics g, Image image, int x, int y, int clipLeft, int clipRight, boolean selected, boolean cursor) {
		int totalHeight = getItemHeight();

        int totalWidth;
		int pad;

        if (cursor) {
            // Frame set 0 is used for selected, 6 for cursor-only and 3 for normal. Each set is
            // three frames: left cap, repeated middle and right cap.
            pad = (selected) ? tiles.getRegionWidth(0) : tiles.getRegionWidth(6);
        } else {
            pad = (selected) ? tiles.getRegionWidth(0) : tiles.getRegionWidth(3);
        }

        // Image items take two thirds of one pad instead of two full pads, unlike measureImage.
        totalWidth = (image.getWidth() + (pad * 2 / 3));

        drawItemFrame(g, x, y, totalWidth, clipLeft, clipRight, totalHeight, selected, cursor);
        g.drawImage(image, x + pad, y + totalHeight / 2, Graphics.VCENTER | Graphics.LEFT);
        return totalWidth + extraWidth;
	}

    /** Draw a list item with a text label. */
    private int drawTextItem(Graphics g, String text, int x, int y, int clipLeft, int clipRight, boolean selected, boolean cursor) {
        int totalHeight = getItemHeight();
 
        int totalWidth;
        int pad;
 
        if (cursor) {
            pad = (selected) ? tiles.getRegionWidth(0) : tiles.getRegionWidth(6);
        } else {
            pad = (selected) ? tiles.getRegionWidth(0) : tiles.getRegionWidth(3);
        }
        
        totalWidth = BitmapFont.stringWidth(text) + pad * 2;
 
        drawItemFrame(g, x, y, totalWidth, clipLeft, clipRight, totalHeight, selected, cursor);
        BitmapFont.drawString(text, x + pad, y + totalHeight / 2, Graphics.VCENTER | Graphics.LEFT);
        return totalWidth + extraWidth;
    }

    /** Draw the background frame for a list item with clipping. */
    private void drawItemFrame(Graphics g, int x, int y, int width, int clipLeft, int clipRight, int height, boolean selected, boolean hasPending) {
		int pad;
		int regionHeight;
		int iBase; 

        if (hasPending) {
            pad = (selected) ? tiles.getRegionWidth(0) : tiles.getRegionWidth(6);
            regionHeight = (selected) ? tiles.getRegionHeight(0) : tiles.getRegionHeight(6);
            iBase = (selected) ? 0 : 6;
        } else {
            pad = (selected) ? tiles.getRegionWidth(0) : tiles.getRegionWidth(3);
            regionHeight = (selected) ? tiles.getRegionHeight(0) : tiles.getRegionHeight(3);
            iBase = (selected) ? 0 : 3;
        }
        tiles.drawFrame(g, iBase, x, y);

        int innerLeft = x + pad;
        int innerRight = x + width - pad;
        // The middle strip is cut to the container so tiles never draw past the visible edges.
        if (clipLeft > innerLeft) {
            innerLeft = clipLeft;
        }
        if (innerRight > clipRight) {
            innerRight = clipRight;
        }
        int w = innerRight - innerLeft;
        if (w > 0) {
            tiles.drawRepeated(g, iBase + 2, innerLeft, y, w);
        }
        // The right cap is anchored at the item's right edge, so it overlaps the middle strip.
        tiles.drawFrameAnchored(g, iBase + 1, x + width, y, Graphics.TOP | Graphics.RIGHT);

        // Items taller than the top frames get side and body tiles below them
        if (height > regionHeight) {
            int sideBase;
            if (hasPending) {
                // The body sets are 9 for selected, 15 for cursor-only and 12 for normal: left
                // column, right column and fill.
                sideBase = (selected) ? 9 : 15;
            } else {
                sideBase = (selected) ? 9 : 12;
            }
           
            Game.Widget.drawVerticalStrip(g, x, y + tiles.getRegionHeight(iBase), y + height, tiles, sideBase);
            Game.Widget.fillTiled(g, x + tiles.getRegionWidth(sideBase), y + tiles.getRegionHeight(iBase), x + width - tiles.getRegionWidth(sideBase + 1), y + height, tiles, sideBase + 2);
            Game.Widget.drawVerticalStrip(g, x + width - tiles.getRegionWidth(sideBase + 1), y + tiles.getRegionHeight(iBase), y + height, tiles, sideBase + 1);
		}
	}

    /** Measure the pixel width of a text item with padding. */
    private int measureText(String text, boolean selected, boolean hasPending) {
		int pad;
		

        if (hasPending) {
            pad = (selected) ? tiles.getRegionWidth(0) : tiles.getRegionWidth(6);
        } else {
            pad = (selected) ? tiles.getRegionWidth(0) : tiles.getRegionWidth(3);
        }
        return BitmapFont.stringWidth(text) + pad * 2 + extraWidth;
	}

    /** Measure the pixel width of an image item with padding. */
    private int measureImage(Image image, boolean selected, boolean hasPending) {
		int pad;
		
        if (hasPending) {
            pad = (selected) ? tiles.getRegionWidth(0) : tiles.getRegionWidth(6);
        } else {
            pad = (selected) ? tiles.getRegionWidth(0) : tiles.getRegionWidth(3);
        }
        return image.getWidth() + pad * 2 + extraWidth;
	}

    private int getItemHeight() {
        if (viewLength > 0) {
            return viewLength;
        }
        // Returns 0 with no tiles, so no body rows are drawn.
        return (tiles != null) ? tiles.getRegionHeight(0) : 0;
    }

    /** Returns true if the menu contains an item with ID 5. */
    public final boolean hasCancelItem(int itemCount) {
		if (items.size() > 0) {
			for (int i = 0; i < items.size(); ++i) {
				ListMenuItem item = (ListMenuItem) items.elementAt(i);
				if (item.id == 5) {
					return true;
				}
			}
			return false;
		}
		return false;
	}
}
