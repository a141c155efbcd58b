/*
 * Listens for locally raised change events and writes each one as an external event record,
 * carrying this server's id, the mapped object type, a primary key built from the cache id and the
 * event's action flags. Events already marked external are skipped. A failed write sets a flag,
 * and the next event is replaced by a flush-all event.
 */
package com.brinera.planning.event;

import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspSysExternalEvent;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.actions.HspAction;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspSysExternalEventAction;

/**
 * This is a special event listeners where the job is to propagate change events to the database so that other servers
 * can receive them and update their local data space.
 *
 */
public class HspSysChangeEventPropegator implements HspChangeEventListener
{
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.EVENT);

    private final HspSQL hspSQL;
    private final HspUser user;
    /**
     * Built once per propagator, with a null primary key and object type -999, the id the mapper
     * binds to the entire application.
     */
    private final HspSysExternalEvent FLUSH_ALL_EVENT;
    /**
     * Read and written only through the synchronized accessors below, so calls on different
     * threads see each other's updates.
     */
    private boolean exceptionOccured = false;

    public HspSysChangeEventPropegator(HspSQL hspSQL, HspUser user)
    {
        this.hspSQL = hspSQL;
        this.user = user;
        FLUSH_ALL_EVENT = new HspSysExternalEvent();
        FLUSH_ALL_EVENT.fromId = HspUtils.getServerId();
        FLUSH_ALL_EVENT.objectType = -999;
        FLUSH_ALL_EVENT.primaryKey = null;
    }
    
    /**
     * @see com.brinera.planning.event.HspChangeEventListener#changeEventOccured(com.brinera.planning.event.HspChangeEvent)
     */
    public void changeEventOccured(HspChangeEvent hspChangeEvent)
    {
        try
        {
            // Skipping external events keeps records received from other servers from being
            // written back out again.
            if (hspChangeEvent == null || hspChangeEvent.isExternal())
            {
                return;
            }
            
            Class c = hspChangeEvent.getSourceAsClass();
            
            if (c == null)
            {
                return;
            }
            
            // A class with no binding yields -1, and the event is still written with that type.
            int type = HspObjectTypeToClassMapper.getObjectTypeFromClass(c);
            
            CachedObject o = hspChangeEvent.getSourceObject();
            String primaryKey = null;
            
            if (o !=  null)
            {
                // A null source object leaves the primary key null.
                primaryKey = HspSysExternalEvent.createPrimaryKey(o.getIdForCache());
            }
            
            HspSysExternalEvent externalEvent = new HspSysExternalEvent();
            externalEvent.setFromId(HspUtils.getServerId());
            externalEvent.setPrimaryKey(primaryKey);
            externalEvent.setObjectType(type);
            externalEvent.setActionId(hspChangeEvent.getActionFlags());
            
            logger.finer("Propegating external event[ FROM_ID: {0} Class: {1} Object Type: {2} Primary Key: {3} ]", Long.toHexString(HspUtils.getServerId()), 
                    hspChangeEvent.getSourceAsClass(), type, primaryKey);
            
            HspActionSet actionSet = new HspActionSet(hspSQL, user);
            HspAction action = new HspSysExternalEventAction();
            
            // After a failed propagation, send a flush-all event so other servers reload everything.
            if (getExceptionOccured())
            {
                // In this case the triggering event itself is not written; only the flush-all
                // event goes out.
                actionSet.addAction(action, 0, FLUSH_ALL_EVENT);
                // The flag is cleared before doActions. If this write fails too, the catch sets
                // the flag again, so the flush-all is retried on the next event.
                setExceptionOccured(false);
            } else {
                actionSet.addAction(action, 0, externalEvent);
            }
            actionSet.doActions();
        } catch (Exception e) {
            logger.fine("Error propegating events to other servers: ", e);
            // The exception is not rethrown, so the event caller continues; only the flag records
            // the failure.
            setExceptionOccured(true);
        }

    }
    
    private synchronized boolean getExceptionOccured()
    {
        return exceptionOccured;
    }
    
    private synchronized void setExceptionOccured(boolean value)
    {
        exceptionOccured = value;
    }
}
