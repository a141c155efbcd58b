/*
 * Background thread that wakes every sleepTime milliseconds and calls invalidateUnusedCache on
 * each registered HspDB. It runs at minimum priority and keeps going until setDone(true). An
 * exception from one database is logged and the loop goes on to the next.
 */
package com.brinera.planning;

import com.brinera.planning.db.HspDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.util.Vector;

public class HspTimedCacheInvalidator extends Thread {
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
    public HspTimedCacheInvalidator() {
        this(DEFAULT_SLEEP_TIME);
    }

    public HspTimedCacheInvalidator(long sleepTimeIn) {
        setSleepTime(sleepTimeIn);
        setPriority(MIN_PRIORITY);
    }

    public synchronized void addDB(HspDB db) {
        dbList.addElement(db);
    }

    public void run() {
        while (!(done)) {
            try {
                // An interrupt during sleep ends up in the outer catch and is only logged. Setting
                // done is the only way to stop the loop.
                sleep(sleepTime);
                if (dbList != null) {
                    for (int loop1 = 0; loop1 < dbList.size(); loop1++) {
                        try {
                            HspDB curDB = (HspDB) (dbList.elementAt(loop1));

                            if (curDB != null)
                                curDB.invalidateUnusedCache();
                        } catch (Exception e) {
                            logger.finer(e);
                        }
                    }
                }
            } catch (Exception e) {
            	logger.finer(e);
            }
        }
    }

    public synchronized void setDone(boolean value) {
        done = value;
    }

    private synchronized void setSleepTime(long sleepTimeIn) {
        // Clamps short intervals: 500 ms becomes 1000 ms.
        if (sleepTimeIn < MIN_SLEEP_TIME)
            sleepTimeIn = MIN_SLEEP_TIME;

        sleepTime = sleepTimeIn;
    }

    public static final long MIN_SLEEP_TIME = 1000; // 1 second
    public static final long DEFAULT_SLEEP_TIME = 30000; // 30 seconds
    private long sleepTime = DEFAULT_SLEEP_TIME;
    /**
     * Volatile, so the run loop sees setDone at its next check, which is after the current sleep
     * and pass finish.
     */
    private volatile boolean done = false;
    private Vector dbList = new Vector();
}
