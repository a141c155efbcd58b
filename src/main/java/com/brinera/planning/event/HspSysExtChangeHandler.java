/*
 * Polls a database table of external change actions on a background thread and turns each new
 * action into a change event that is handed to the notifier. The constructor runs one poll with
 * events suppressed, so actions already recorded at startup are consumed without being fired. run
 * then repeats the poll every pollingIntervalTime milliseconds until shutDown sets done. Each poll
 * deletes expired actions and reads recent ones using lastActionTime and this server's id. It
 * skips ids already handled at that same timestamp, and createChangeEvents reloads the affected
 * object, possibly rewriting a delete as a modify.
 */
package com.brinera.planning.event;

import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspExternalEvent;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspSysExternalEvent;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class HspSysExtChangeHandler extends Thread {  
    
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.EVENT);
    
    private final int pollingIntervalTime;
    private final int expiredIntervalTime;
    private final HspChangeEventNotifier notifier;
    private final String S_SERVER_ID;
    /**
     * Starts at epoch zero, so the first poll's query is bounded by the earliest possible
     * timestamp.
     */
    private java.sql.Timestamp lastActionTime = new java.sql.Timestamp(0);
    /**
     * Holds the ids of actions already processed whose action time equals lastActionTime, so rows
     * sharing that timestamp are not fired again on the next poll.
     */
    private List lastActionIds4ActionTime = new ArrayList();
    private boolean done = false;
    private HspSQL hspSQL = null;
    private HspJSHome hspJsHome = null;

public HspSysExtChangeHandler(HspJSHome hspJsHome, HspSQL hspSQL, HspChangeEventNotifier notifier, int pollingIntervalTime, int expiredIntervalTime) {
    super();
    this.hspSQL = hspSQL;
    this.notifier = notifier;
    this.pollingIntervalTime = pollingIntervalTime;
    this.expiredIntervalTime = expiredIntervalTime;
    this.hspJsHome = hspJsHome;
    // Kept as a string because it is passed straight into the recent-actions query.
    S_SERVER_ID = Integer.toString(HspUtils.getServerId());
    try{
      // Consume the events already present so they are not fired on startup
      actionPoller(true);
  }catch (Throwable t){
      logger.fine("Error occured while attempting to skip initial events."+"The following error will be ignored: ",t,new Object[]{});
  }
}

public void run() {
		while (!done) {
			try {
				actionPoller(false);
				long beginTime = System.currentTimeMillis();
				long timeDiff = 0;
				// Sleeps against elapsed time, so an interrupt not caused by shutDown only resumes
				// the wait. For example, with a 5000 ms interval and an interrupt after 2000 ms,
				// the next sleep lasts about 3000 ms.
				while (!done && timeDiff < pollingIntervalTime) {
					try {
						Thread.sleep(pollingIntervalTime - timeDiff);
					} catch (InterruptedException ie) {
						// ignore and resume
					}
					timeDiff = System.currentTimeMillis() - beginTime;
				}
			} catch (Exception e) {
				// A failed poll is logged and the loop continues, so one error does not end the
				// thread.
				logger.error("HSP-18752",e,new Object[] {});
			}
		}
	}
public synchronized void shutDown(){
    done = true;
    // Setting done first matters: the interrupt wakes the sleep, and both loops then see done and
    // exit.
    if (this.isAlive()) interrupt();
}
private void actionPoller(boolean ignoreEvents) {
    Vector externalActions = new Vector();
    Vector externalEvents = new Vector();
    // Captured before the loop because lastActionTime advances while rows are processed, and the
    // skip test must compare against the time in effect when the poll began.
    Timestamp previousActionTime = lastActionTime;
    Connection c = null;
    HspSysExternalEvent ea = null;
    HspChangeEvent[] hspChangeEvents = null;
    try {
        c = hspSQL.getConnection();
        if (c ==  null){
            logger.warn("HSP-18753");
            return;
        }
        // Integer division on each term, in seconds. For example, expiredIntervalTime 60000 and
        // pollingIntervalTime 5000 give 60 + 15 + 10 = 85.
        int expiredActionInterval= expiredIntervalTime/1000+pollingIntervalTime*3/1000+10;
        hspSQL.executeUpdate("SQL_SYSDB_DELETE_EXPIRED_EXTERNAL_ACTIONS",new Object[]{new Integer(expiredActionInterval)},c);
        externalActions = hspSQL.executeQuery("SQL_SYSDB_GET_RECENT_CHANGED_ACTIONS", new Object[]{S_SERVER_ID,lastActionTime}, c, HspSysExternalEvent.class);
        int actSize = externalActions.size();
        // With no rows, the remembered ids are dropped but lastActionTime is kept.
        if (actSize <= 0) {
             lastActionIds4ActionTime.clear();
            return;
        }
        for (int i=0; i<actSize; i++) {
            ea = (HspSysExternalEvent)externalActions.elementAt(i);
            // Skip actions already handled at the previous action time
            if (previousActionTime.equals(ea.getActionTime()) &&  lastActionIds4ActionTime.contains(new Integer(ea.getId()))) {
                continue;
            }
            // Only a strictly later timestamp resets the id list, so the list always describes the
            // newest time. A null action time never advances it.
            if (ea.getActionTime() != null && ea.getActionTime().after(lastActionTime)) {
                lastActionTime = ea.getActionTime();
                lastActionIds4ActionTime.clear();
            }
            lastActionIds4ActionTime.add(new Integer(ea.getId()));
            hspChangeEvents = createChangeEvents(ea,c);
            // Events are still built while ignoring, but they are discarded rather than queued.
            if (!ignoreEvents && hspChangeEvents != null) {
                for (int j=0; j<hspChangeEvents.length; j++) {
                    externalEvents.addElement(hspChangeEvents[j]);
                }
            }
        }
    } catch (Exception e) {
        logger.error("HSP-18754", e,new Object[] {});
        // Events gathered before the failure are still fired below.
        hspSQL.resetPool();
    } finally {
        if (c != null ) hspSQL.releaseConnection(c);
    }
    // Firing happens after the connection is released, so listeners never run while it is held.
    if (externalEvents != null) {
        for (int i=0; i<externalEvents.size(); i++) {
            HspChangeEvent hspChangeEvent = (HspChangeEvent) externalEvents.elementAt(i);
            notifier.fireChangeEvent(hspChangeEvent);
        }
    }
}
/**
 * Returns null for a null action or an object type with no mapped class; otherwise it returns a
 * one-element array.
 */
private HspChangeEvent[] createChangeEvents( HspSysExternalEvent ea, Connection connection ) {
    HspChangeEvent[] hspChangeEvents = null;
    HspChangeEvent hspChangeEvent = null;
    if (ea != null) {
        int actionId = ea.getActionId();
        Class c = HspObjectTypeToClassMapper.getClassFromObjectType(ea.getObjectType());
        if (c != null) {
            CachedObject co = null;
            if (ea.getPrimaryKey() != null) {
                String singleLoadKey = HspObjectTypeToClassMapper.getSingleObjectSQLKeyFromClass(c);
                if (singleLoadKey != null) {
                    try {
                        String[] args = HspSysExternalEvent.primaryKeyToStrings(ea.getPrimaryKey());
                        Vector singleObject = this.hspSQL.executeQuery(singleLoadKey, args, connection, c);
                        // Several matching rows leave co null, so a delete is not converted into
                        // an update.
                        if (singleObject != null && singleObject.size() > 1) {
                            logger.warn("HSP-18755",singleLoadKey,Integer.valueOf(singleObject.size()),c.getName());
                        } else {
                            if (singleObject != null && singleObject.size() == 1) {
                                co = (CachedObject) singleObject.firstElement();
                            }
                            // A delete (4) of an object still in the database becomes an update (2)
                            if (actionId == HspChangeEvent.ACTION_DELETED && co != null) {
                                logger.fine("Deletion of a CacheEntry for an object that still exists in the database detected. Performing update instead: {0} , {1}", co, co.getClass());                                
                                actionId = HspChangeEvent.ACTION_MODIFIED;
                            }
                        }                            
                    } catch (Exception e) { 
                        // A failed reload is logged at fine level only, and the event is still
                        // built with a null object.
                        logger.fine("HSP-18756", c.getName(),e);
                    }
                }
                // When the reload finds nothing, an application entry for actionId 4 or 64 is taken
                // from hspJsHome by the first int of the key.
                if (co == null && c.equals(HspApplicationEntry.class) && (actionId == HspChangeEvent.ACTION_DELETED || actionId == HspChangeEvent.ACTION_UNLOAD)) {
                    co = this.hspJsHome.getApplicationEntry(HspExternalEvent.primaryKeyToInt(ea.getPrimaryKey(), 0));
                }
            }
            // co may be null here, for example when the key is null, no single-load query exists,
            // or the reload found nothing.
            hspChangeEvent = new HspChangeEvent(c, co, actionId, true);
        }
        if (hspChangeEvents == null && hspChangeEvent != null) {
            hspChangeEvents = new HspChangeEvent[1];
            hspChangeEvents[0] = hspChangeEvent;
        }
    }
    return hspChangeEvents;
}
}
