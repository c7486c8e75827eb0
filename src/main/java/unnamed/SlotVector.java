package unnamed;

/**
 ***********************************************************************
 *  Vector sorter
 *
 *  Compare slots by their index value
 ***********************************************************************
 */
public final class SlotVector extends SortedVector {
    /**
     * Compares two slots to sort them by index
     *
     * @param obj1
     * @param obj2
     * @return int
     */
    public final int compare( final Object obj1, final Object obj2 ) {
        // Throws ClassCastException for elements that are not Game.Slot.
        Game.Slot model1 = ( Game.Slot ) obj1;
        Game.Slot model2 = ( Game.Slot ) obj2;

        if ( model1.index > model2.index ) {
            // The ascending flag inverts the sign, so equal indexes always compare as 0 in either
            // order.
            return ascending ? 1 : -1;
        } else if ( model1.index < model2.index ) {
            return ascending ? -1 : 1;
        } else {
            return 0;
        }
    }
}
