package com.brinera.planning.utils;

import com.brinera.planning.Filter;
import com.brinera.planning.sql.HspJobStatus;

/**
 * Filter to match typeId.
 *
 */
public class HspJobStatusTypeFilter implements Filter {

    /**
     * attribute that contains type id.
     */
    private final int type;

    /**
     * constructor
     *
     * @param type job type to match
     */
    public HspJobStatusTypeFilter(int type) {
        this.type = type;
    }

    /**
     * Matches method.
     *
     * @param object object to match
     * @return true if matches else false
     */
    public boolean matches(Object object) {
        return ((HspJobStatus) object).getJobType() == type;
    }
}
