package com.brinera.planning.utils;

import com.brinera.planning.Filter;
import com.brinera.planning.sql.HspJobStatus;

/**
 * Filter to match by parent job id
 *
 */
public class HspJobStatusParentJobIdFilter implements Filter {

    /**
     * attribute containing parent job id.
     */
    private final int parentJobId;

    /**
     * constructor
     *
     * @param parentJobId parent job id
     */
    public HspJobStatusParentJobIdFilter(int parentJobId) {
        this.parentJobId = parentJobId;
    }

    /**
     * Matches method.
     *
     * @param object object to match
     * @return true if matches else false
     */
    public boolean matches(Object object) {
        int jobStatusParentJobId = ((HspJobStatus) object).getParentJobId();
        return (jobStatusParentJobId == parentJobId)
                || (jobStatusParentJobId <= 0 && parentJobId <= 0);
    }
}
