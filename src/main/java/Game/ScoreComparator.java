/*
 * Compares two Placements by startTime, then by endTime when the starts are equal, and returns 0
 * only when both match. The ascending flag decides the sign.
 */
package Game;

public final class ScoreComparator
        extends unnamed.SortedVector {
    public final int compare(Object first, Object second) {
        Placement left = (Placement) first;
        Placement right = (Placement) second;
        // Starts of 5 and 3 give 1 when ascending and -1 otherwise.
        if (left.startTime > right.startTime) {
            return ascending ? 1 : -1;
        } else if (left.startTime < right.startTime) {
            return ascending ? -1 : 1;
        } else if (left.endTime > right.endTime) {
            return ascending ? 1 : -1;
        } else {
            return left.endTime < right.endTime ? (ascending ? -1 : 1) : 0;
        }
    }
}
