package com.brinera.planning.utils;

import com.brinera.planning.HspJS;
import com.brinera.planning.db.HspPMDB;

/**
 * Job that resets planning unit substates left invalid (for example a unit still marked as
 * processing or validating after the work on it ended) to the default substate.
 */
public class HspPUStatusCleaner extends HspActivityThread {

    /**
     * Instance of HspPMDB for the substate cleanup.
     */
    private final HspPMDB hspPMDB;

    /**
     * Creates a new instance of HspPUStatusCleaner.
     *
     * @param repeatDelay the fixed delay between repetitions
     * @param hspJS The <code>HspJS</code> instance.
     * @param sessionId The session id
     */
    public HspPUStatusCleaner(long repeatDelay, HspJS hspJS, int sessionId) {
        super("Reset Invalid Planning Unit Substates", 3, repeatDelay, hspJS, sessionId);
        hspPMDB = hspJS.getPMDB(sessionId);
    }

    /**
     * Validates all planning unit histories and resets the invalid substates.
     */
    public void executeActivity() throws Exception {
        hspPMDB.resetInvalidSubstates(sessionId);
    }
}
