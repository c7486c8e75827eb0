/*
 * Orders Integer objects by int value for SortedVector: compare gives 1, -1 or 0, and the sign is
 * reversed when the inherited ascending flag is false. Arguments that are not Integer cause a
 * ClassCastException at the casts.
 */
package unnamed;

public final class IntegerComparator extends SortedVector {
    /* Constructor/Destructor */

    /**
     * Creates a new instance of IntegerComparator
     */
    public IntegerComparator() {
        super();
    }

    /* Public Methods */

    public final int compare(Object current, Object other) {

        Integer c1 = ((Integer) current);
        Integer c2 = ((Integer) other);

        if (c1.intValue() > c2.intValue()) {
            if (ascending) {
                return 1;
            } else {
                return -1;
            }

        } else if (c1.intValue() < c2.intValue()) {
            if (ascending) {
                return -1;
            } else {
                return 1;
            }
        }

        return 0;
    }
}
