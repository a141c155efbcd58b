/*
 * Matches dimensions whose usedIn bit mask contains every bit of usedIn but not every bit of
 * notUsedIn.
 */
package com.brinera.planning.utils;

import com.brinera.planning.Filter;
import com.brinera.planning.sql.HspDimension;

public class HspMissingDimFilter implements Filter {

    private int usedIn;
    private int notUsedIn;

    public HspMissingDimFilter(int usedIn, int notUsedIn) {
        this.usedIn = usedIn;
        this.notUsedIn = notUsedIn;
    }

    /* (non-Javadoc)
     * @see com.brinera.planning.Filter#matches(java.lang.Object)
     */
    public boolean matches(Object object) {
        HspDimension dimension = (HspDimension) object;
        // For example, usedIn 1, notUsedIn 6 and mask 3 give 3&1 = 1 and 3&6 = 2 ≠ 6, so it
        // matches. With notUsedIn 0 the second test is always false.
        return ((dimension.getUsedIn() & usedIn) ==usedIn) && ((dimension.getUsedIn() & notUsedIn) != notUsedIn);
    }

}
