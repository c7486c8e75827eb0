package unnamed;

/**
 *  Binding between visual entity collection and view
 *  Provide all necessary things for scrolling.
 */

public class ScrollList {

    // List corresponding to the scroll
    protected Entity[] items = null;
    
    // Size of the list (total number of the objects)
    private int size = 0;
    
    // Tight gap between screen objects (pixels)
    protected int gap = 0;
    
    // Index of the head of entity list
    protected int index = 0;
    // Index saved by next() for rewind()
    private int savedIndex = 0;
      
    // Actual length of the entity list
    private int contentSize = 0;
    
    // Y coordinate where the view starts
    protected int viewStartOrigin = 0;
    /**
     * Zero or negative; adding it to item positions shifts the content up by the scrolled amount.
     */
    protected int scrollOffset = 0;
    protected int spare = 0;
    
    // Y coordinate where the view starts
    protected int viewStart = 0;
    // Length of the view (ends at y2 = y1+length)
    protected int viewSize = 0;

    // Unused integers
    private int tmpA = 0;
    private int tmpB = 0;
    private int tmpC = 0;

    
    public ScrollList( Entity[] itemList ) {
        this.items = itemList;
        if ( items != null ) {
            this.size = items.length;
        }
    }
    
    /**
     * Starts with the index at the end so that measure() covers every item at once; the flag value
     * is not read.
     */
    public ScrollList( Entity[] array, boolean trueck ) {
        this.items = array;
        if ( items != null ) {
            this.size = items.length;
            this.index = this.size;
            measure();
        }
    }
    
    public final void setViewport( final int startY, final int height ) {
        this.viewStart = startY;
        this.viewSize = height;
        viewStartOrigin = viewStart;
    }
    
    public final void setGap( int gap ) {
        // The argument is ignored and the gap is always 2.
        this.gap = 2;
    }

    public final boolean isFinished() {
        if ( index >= size ) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns null for a null or empty list; callers must check.
     */
    public final Entity next() {
        Entity entity = null;

        if ( items != null && items.length > 0 ) {
            // Past the end, every item is handed its successor once, then the last item is
            // returned and the index moves back, so the next call returns it again without
            // repeating this pass.
            if ( index >= size ) {
                // At the end: pass each item its successor, return
                // the last one and step the index back.
                for ( int i = 0; i < size - 1; i++ ) {
                    items[ i ].collide( items[ i + 1 ] );
                }
                entity = items[ size - 1 ];
                
                savedIndex = index;
                index--;
            } else {
                // Just continue increment the pointer
                entity = items[ index ];
                
                // Points past the returned item, but the index itself is not advanced here;
                // rewind() applies it.
                savedIndex = index + 1;
            }
        }

        return entity;
    }

    /**
     * Restore the index saved by next().
     */
    public final void rewind() {
        index = savedIndex;
    }

    public final Entity first( final int dummy ) {
        Entity entity = null;

        // The list must have been advanced (index above 0); the size check inside repeats the
        // guard.
        if ( index > 0 && items != null && size > 0 ) {
            entity = size > 0 ? items[0] : null;
        }

        return entity;
    }

    /**
     *  Sum the heights of the items before the index, with gaps
     *  between them; stores and returns the result.
     *
     * @return int
     */
    public final int measure() {
        // With no items or an index of 0 the previous value is returned unchanged. Example:
        // heights 10, 20, 30 and a gap of 2 give 10 + 2 + 20 + 2 + 30 = 64.
        if ( items != null && items.length > 0 && index > 0 ) {
            contentSize = 0;

            for ( int i = 0; i < index; i++ ) {
                if ( i > 0 ) {
                    // Add gap between items
                    contentSize += gap;
                }
                // The item's posY is summed as its height.
                contentSize += items[ i ].posY;
            }
        }

        return contentSize;
    }

    /**
     *  Tells if the content fits the view or is scrolled
     *  to its bottom
     *
     * @return boolean
     */
    public final boolean fitsView() {
        if ( contentSize <= viewSize ) {
            return true;
        } else if ( scrollOffset == viewSize - contentSize ) {
            // content bottom is aligned to the view bottom
            return true;
        }
        return false;
    }

    /**
     * @param i
     */
    public final void clampScroll( final int i ) {
        if ( viewSize - contentSize < 0 ) {
            // align the bottom border of the content to the
            // bottom border of the screen (view):
            this.scrollOffset = viewSize - contentSize;
        } else {
            this.scrollOffset = 0;
        }
    }

    /**
     * Scroll contained text
     *
     * @param direction Direction of velocity.
     */
    public final void scroll( final int direction ) {
        // Does nothing until measure() has content, that is while the index is 0.
        if ( index > 0 ) {
            if ( contentSize > viewSize ) {
                // A positive direction moves the content up. Example: a view of 100, content of
                // 160 and offset 0 scrolled by 80 gives -80, clamped to -60.
                scrollOffset -= direction;

                // aligns the top of the content to the
                // top of the screen (view):
                if ( scrollOffset > 0 ) {
                    scrollOffset = 0;
                }
                // aligns the bottom of the content to the
                // bottom of the screen (view):
                if ( contentSize + scrollOffset < viewSize ) {
                    scrollOffset = viewSize - contentSize;
                }
            } else {
                // content fits the view, no offset needed
                if ( scrollOffset != 0 ) {
                    scrollOffset = 0;
                }
            }
        }
    }

    /**
     *
     * @return int
     */
    public final int getViewStart() {
        return this.viewStart;
    }
    /**
     *
     * @return int
     */
    public final int getViewSize() {
        return this.viewSize;
    }
    /**
     *
     * @return int
     */
    public final int getContentSize() {
        return this.contentSize;
    }
    /**
     * @return int
     */
    public final int getScrollOffset() {
        return this.scrollOffset;
    }

}
