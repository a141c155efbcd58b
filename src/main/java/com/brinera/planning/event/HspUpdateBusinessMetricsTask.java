package com.brinera.planning.event;

import com.brinera.planning.HspJS;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

/**
 * A task that updates business metrics data
 */
public class HspUpdateBusinessMetricsTask implements Runnable {
    
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.EVENT);
    
    private HspJS hspJS;
    
    /**
     * Create an instance of {@link HspUpdateBusinessMetricsTask}
     * @param hspJS the hspJS for the database to update business metrics for
     */
    public HspUpdateBusinessMetricsTask(HspJS hspJS) {
        this.hspJS = hspJS;
    }
    
    public void run() {
        try {
            hspJS.updateBusinessMetricsInDB();
        } catch (Throwable t) {
            logger.fine("Ignoring exception in update business metrics task.", t, new Object[] {});
        }
    }
    
}
