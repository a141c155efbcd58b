/*
 * Runnable that records this server as active and then runs a cleanup action with the configured
 * maximum age, both as a fixed read-only system user. Any failure in either step is logged at fine
 * level and swallowed, so run() returns normally.
 */
package com.brinera.planning.event;

import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspActiveServer;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspActiveServerAction;
import com.brinera.planning.sql.actions.HspActiveServerCleanupCustomAction;

public class HspServerKeepAliveTask implements Runnable
{
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.EVENT);

    /**
     * Fixed identity with id -1 and role 0, built once and made read-only so every run shares the
     * same instance.
     */
    private static final HspUser SYSTEM_USER;
    static
    {
        SYSTEM_USER = new HspUser();
        SYSTEM_USER.setIdForCache(-1);
        SYSTEM_USER.setObjectId(-1);
        SYSTEM_USER.setObjectName("SYSTEM");
        SYSTEM_USER.setUserRole(0);
        SYSTEM_USER.makeReadOnly();
    }

    private HspSQL hspSQL;
    
    private int maxAgeInSeconds;
    
    public HspServerKeepAliveTask(HspSQL hspSQL, int maxAgeInSeconds)
    {
        this.hspSQL = hspSQL;
        this.maxAgeInSeconds = maxAgeInSeconds;
    }
    
    /**
     * Insert the current server into the active servers table, then
     * delete entries in the active servers table older than x seconds.
     */
    public void run()
    {
        try
        {
            HspActionSet actionSet = new HspActionSet(hspSQL, SYSTEM_USER);
    
            HspActiveServer activeSever = new HspActiveServer();
            activeSever.setServerId(HspUtils.getServerId());
            actionSet.addAction(new HspActiveServerAction(), 4, activeSever);
            
            actionSet.doActions();
    
            // A separate action set runs the cleanup in its own doActions call after the insert
            // has finished. If the insert throws, the cleanup is skipped for that run.
            actionSet = new HspActionSet(hspSQL, SYSTEM_USER);
            actionSet.addAction(new HspActiveServerCleanupCustomAction(), Integer.MAX_VALUE, Integer.valueOf(maxAgeInSeconds));
            actionSet.doActions();
        } catch (Throwable t) {
            // Catching Throwable keeps exceptions and errors from either step from propagating out
            // of run().
            logger.fine("Ignoring exception in server keep alive task.", t);
        }
    }
}
