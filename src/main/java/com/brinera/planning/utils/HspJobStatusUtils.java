package com.brinera.planning.utils;

import com.brinera.planning.AndFilter;
import com.brinera.planning.Filter;
import com.brinera.planning.sql.HspJobStatus;

import java.util.List;
import java.util.Vector;

/**
 * Job Status utilities.
 */
public class HspJobStatusUtils {

    /**
     * Returns the child jobs of the given job id filtered by given type
     *
     * @param jobId job id
     * @param typeId filter based on type id
     * @param hspLogJobEntries given list of jobs
     * @return list of child jobs for given job id with type as filter, in the order of the given list
     */
    public static Vector<HspJobStatus> getJobStatusChildrenByType(int jobId, int typeId, List<HspJobStatus> hspLogJobEntries) {
        Filter filter = new AndFilter(new HspJobStatusParentJobIdFilter(jobId), new HspJobStatusTypeFilter(typeId));
        Vector<HspJobStatus> allJobs = new Vector<HspJobStatus>();

        for (HspJobStatus o : hspLogJobEntries) {
            if (filter.matches(o)) {
                allJobs.add(o);
            }
        }

        return allJobs;
    }    
}
