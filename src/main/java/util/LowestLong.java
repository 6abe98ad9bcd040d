package util;

import java.util.SortedSet;
import java.util.TreeSet;

/** Hands out the "lowest available long" for multiple executing transactions. */
public class LowestLong {
    private TreeSet<Long> inUse = new TreeSet<Long>();
    private TreeSet<Long> free = new TreeSet<Long>();

    /**
     * @return a long guaranteed to be available.
     */
    public synchronized long poll() {
        long retval;
        if (free.isEmpty()) {
            if (inUse.isEmpty()) {
                retval = 0;
            } else {
                // With no freed gaps, the next value is one past the current highest, so values
                // stay dense from 0.
                retval = inUse.last() + 1;
            }
        } else {
            Long lowestFree = free.first();
            free.remove(lowestFree);
            retval = lowestFree;
        }
        // Every value handed out is tracked here until add() releases it.
        inUse.add(new Long(retval));
        return retval;
    }

    /**
     * User is done with this long. Release it back into the available space.
     *
     * @param longInUse the long to release
     * @return true if the long was found in the in use set.
     */
    public synchronized boolean add(long longInUse) {
        // Unknown or already released values return false and change nothing.
        boolean retval = inUse.remove(new Long(longInUse));
        if (retval) {
            if (inUse.isEmpty()) {
                free.clear();
            } else {
                long highestInUse = inUse.last();
                // Only values below the highest in use are kept as gaps; anything above it can be
                // recomputed from inUse.last().
                if (longInUse < highestInUse) {
                    free.add(new Long(longInUse));
                } else {
                    // Releasing the highest drops free entries at or above the new highest, since
                    // poll() would reach them via last()+1.
                    SortedSet higherSet = free.tailSet(new Long(highestInUse));
                    free.removeAll(higherSet);
                }
            }
        }
        return retval;
    }
}
