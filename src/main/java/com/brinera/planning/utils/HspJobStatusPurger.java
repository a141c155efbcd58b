package com.brinera.planning.utils;

import com.brinera.planning.HspJS;
import com.brinera.planning.db.HspJobStatusDB;

/**
 * Job to purge job statuses based on the specified settings.
 *
 */
public class HspJobStatusPurger extends HspActivityThread {

    /**
     * Instance of HspJobStatusDB for job record purging.
     */
    private final HspJobStatusDB hspJobStatusDB;

    /**
     * The maximum age of job entries.
     */
    private long maxAge;

    /**
     * The maximum number of job entries allowed.
     */
    private int maxCount;

    /**
     * Creates a new instance of HspJobStatusPurger.
     *
     * @param maxAge The maximum age of job entries.
     * @param maxCount The maximum number of job entries allowed
     * @param repeatDelay the fixed delay between repetitions
     * @param hspJS The <code>HspJS</code> instance.
     * @param sessionId The session id
     */
    public HspJobStatusPurger(long maxAge, int maxCount, long repeatDelay, HspJS hspJS, int sessionId) {
        super("Purge Expired Job Statuses", 2, repeatDelay, hspJS, sessionId);
        this.maxAge = maxAge;
        this.maxCount = maxCount;
        hspJobStatusDB = hspJS.getJobStatusDB(sessionId);
    }

    /**
     * Executes job status purge activity.
     * It purges job statuses based on the maximum age and the maximum number of jobs.
     */
    public void executeActivity() throws Exception {
        hspJobStatusDB.deleteExpiredJobStatuses(maxAge, maxCount, sessionId);
    }
}
