/*
 * Comparator subclass for RecordStore objects: compare casts both arguments, then reads and
 * compares their names inside a try block. It returns 0 for either ascending setting, and any
 * exception from getName or compareTo is swallowed.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class RecordStoreNameComparator extends SortedVector {
    /* Constructor/Destructor */

    /**
     * Creates a new instance of RecordStoreNameComparator
     */
    public RecordStoreNameComparator() {
        super();
    }

    /* Public Methods */

    public final int compare(Object current, Object other) {

        RecordStore c1 = ((RecordStore) current);
        RecordStore c2 = ((RecordStore) other);

        try {

            String s1 = c1.getName();
            String s2 = c2.getName();

            int res = s1.compareTo(s2);

        } catch (Exception e) {

        }

        if ((ascending)) {
            return 0;
        } else {
            return 0;
        }
    }
}
