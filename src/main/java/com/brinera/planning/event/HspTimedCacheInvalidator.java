/*
 * Runs at minimum priority and, every sleepTime milliseconds, asks each registered HspDB to
 * invalidate its unused cache. Databases are added through addDB and setDone stops the loop; the
 * fields are read and written under the object's monitor.
 */
package com.brinera.planning.event;

import com.brinera.planning.db.HspDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.util.Vector;

public class HspTimedCacheInvalidator extends Thread {
    
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.EVENT);
    
    public static long MIN_SLEEP_TIME = 10000, DEFAULT_SLEEP_TIME = 30000;
    private long sleepTime = DEFAULT_SLEEP_TIME;
    private boolean done = false;
    private Vector dbList = new Vector();

    public HspTimedCacheInvalidator() {
        this(DEFAULT_SLEEP_TIME);
    }
    public HspTimedCacheInvalidator(long sleepTime) {
        setSleepTime(sleepTime);
        setPriority(Thread.MIN_PRIORITY);
    }
    public synchronized void addDB(HspDB db) {
        dbList.addElement(db);
    }
    /**
     * setDone does not notify, so stopping takes effect only after the current wait ends; unless
     * the wait is interrupted, one more pass runs first.
     */
    public synchronized void run() {
        while (!done) {
            try {
                // wait releases the monitor so addDB and setDone are not blocked
                wait(sleepTime);
                if (dbList != null) {
                    for (int i=0; i<dbList.size(); i++) {
                        // Failures are caught per database so one failing HspDB does not stop the
                        // rest from being invalidated.
                        try {
                            HspDB curDB = (HspDB) dbList.elementAt(i);
                            if (curDB != null) {
                                curDB.invalidateUnusedCache();
                            }
                        } catch (Exception e) {
                            logger.fine("An error occurred when invalidating unused cache",e,new Object[]{});
                        }
                    }
                }
            } catch (Exception e) {
                logger.fine("An error occurred when invalidating unused cache",e,new Object[]{});
            }
        }
    }
    public synchronized void setDone(boolean value) {
        done = value;
    }
    private synchronized void setSleepTime(long sleepTime) {
        // Values below the floor are raised to it: 5000 becomes 10000, while 45000 is kept.
        if (sleepTime < MIN_SLEEP_TIME) {
            sleepTime = MIN_SLEEP_TIME;
        }
        this.sleepTime = sleepTime;
    }
}
