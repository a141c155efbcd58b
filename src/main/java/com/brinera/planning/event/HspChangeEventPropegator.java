package com.brinera.planning.event;

import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspExternalEvent;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.actions.HspAction;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspExternalEventAction;

/**
 * <CAPTION>Propegates change events to other Planning servers.</CAPTION>
 * <ul align="left">
 * <li>The listener is given the Planning user as well as the connection used for the external events.
 *     </p>
 *      
 * <li>When we get a change event:
 *     <ul>
 *     <li>We determine if it is originated locally (only local events should be propegated).
 *     <li>We convert the class of the object to the corresponding object type.
 *     <li>We obtain the corresponding keys
 *         (PLANNING UNIT: scenario:version:entity:secondary member:dp member;
 *          ACCESS CONTROL: userid:objectId;
 *          COLUMN DETAIL, CELL NOTE, CELL ATTACHMENT: plan type followed by the cell member ids;
 *          ACCOUNT DESC: scenario:version:entity:account;
 *          ATTRIBUTE BINDING: attribute dim:member followed by the perspective ids;
 *          any other object: its cache id)
 *     <li>We add an external event action for the event.
 *     </ul>
 *      
 * </ul>
 */
public class HspChangeEventPropegator
    implements HspChangeEventListener
{
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.EVENT);

    private final HspSQL hspSQL;
    private final HspUser user;
    /**
     * Sent instead of the next event after a propagation failure.
     */
    private final HspExternalEvent FLUSH_ALL_EVENT;
    /**
     * Set when propagation fails and cleared once a flush-all has been queued.
     */
    private boolean exceptionOccured = false;


    public HspChangeEventPropegator(HspSQL hspSQL, HspUser user)
    {
        this.hspSQL = hspSQL;
        this.user = user;
        FLUSH_ALL_EVENT = new HspExternalEvent();
        FLUSH_ALL_EVENT.fromId = HspUtils.getServerId();
        FLUSH_ALL_EVENT.objectType = -999;
        FLUSH_ALL_EVENT.primaryKey = null;
    }


    /**
     * Processes the change event and, if necessary, adds an external event
     * so that the event will be broadcast to the other servers.
     * This will do all of the error handling so calling processes can pass in an event and not worry about
     * any exceptions.
     */
    @Override
    public void changeEventOccured(HspChangeEvent hspChangeEvent)
    {
        try
        {
            // Only locally originated events are propagated; events with no source class send
            // nothing.
            if(hspChangeEvent != null && !hspChangeEvent.isExternal())
            {
                int type;
                String primaryKey;
                Class c = hspChangeEvent.getSourceAsClass();
                if(c != null)
                {
                    type = HspObjectTypeToClassMapper.getObjectTypeFromClass(c);
                    CachedObject o = hspChangeEvent.getSourceObject();
                    // If the event has no source object, the external event is sent with a null
                    // key.
                    primaryKey = null;
                    if(o != null)
                    {
                        if (o instanceof HspPlanningUnit)
                        {
                            HspPlanningUnit pu = (HspPlanningUnit)o;
                            // Key order is scenario, version, entity, secondary member, dp member.
                            primaryKey = HspExternalEvent.createPrimaryKey(new int[] {pu.getScenarioId(),pu.getVersionId(),pu.getEntityId(),pu.getSecondaryMemberId(),pu.getDpMemberId()});
                        }
                        else if (o instanceof HspAccessControl)
                        {
                            HspAccessControl ac = (HspAccessControl)o;
                            primaryKey = HspExternalEvent.createPrimaryKey(new int[] {ac.getUserId(), ac.getObjectId()});
                        }
                        else if (o instanceof HspColumnDetail)
                        {
                            HspColumnDetail detail = (HspColumnDetail)o;
                            HspFormCell[] cells = detail.getCoordinates();
                            // Example: plan type 1 with three cells gives ids of length 4: the
                            // plan type, then the three member ids in coordinate order. With null
                            // coordinates the key stays null.
                            if (cells != null)
                            {
                                int[] ids = new int[cells.length + 1];
                                ids[0] = detail.getPlanType(); 
                                for (int loop1=0; loop1 < cells.length; loop1++)
                                {
                                    ids[loop1 + 1] = cells[loop1].getMbrId();
                                }
                                primaryKey = HspExternalEvent.createPrimaryKey(ids);
                            }
                        }
                        else if (o instanceof HspCellNote || o instanceof HspCellAttach)
                        {
                            HspFormCell[] cells;
                            int planType;
                            if (o instanceof HspCellNote) 
                            {
                                cells = ((HspCellNote)o).getCoordinates();
                                planType = ((HspCellNote)o).getPlanType();
                            }
                            else
                            {
                                cells = ((HspCellAttach)o).getCoordinates();
                                planType = ((HspCellAttach)o).getPlanType();
                            }
                            if (cells != null)
                            {
                                int[] ids = new int[cells.length + 1]; 
                                ids[0] = planType;
                                for (int loop1=0; loop1 < cells.length; loop1++)
                                {
                                    ids[loop1 + 1] = cells[loop1].getMbrId();
                                }
                                primaryKey = HspExternalEvent.createPrimaryKey(ids);
                            }
                        }
                        else if (o instanceof HspAccountDesc)
                        {
                            HspAccountDesc accountDesc = (HspAccountDesc)o;
                            int[] ids = new int[4];
                            ids[0] = accountDesc.getScenarioId();
                            ids[1] = accountDesc.getVersionId();
                            ids[2] = accountDesc.getEntityId();
                            ids[3] = accountDesc.getAccountId();
                            primaryKey = HspExternalEvent.createPrimaryKey(ids);
                        }
                        else if (o instanceof HspAttributeMemberBinding)
                        {
                            HspAttributeMemberBinding binding = (HspAttributeMemberBinding)o;
                            // The perspectives must be non-null. Example: three perspectives give
                            // five items, the attribute dim and member first, then the
                            // perspectives. Any exception here is caught below and turns the next
                            // event into a flush-all.
                            int[] perspectives = binding.getAllPerspectiveIds();
                            int[] pkItems = new int[perspectives.length + 2];
                            pkItems[0] = binding.getAttributeDimId();
                            pkItems[1] = binding.getMemberId();
                            System.arraycopy(perspectives, 0, pkItems, 2, perspectives.length);
                            primaryKey = HspExternalEvent.createPrimaryKey(pkItems);
                        }
                         else
                        {
                            // Any other object is keyed by its cache id.
                            primaryKey = HspExternalEvent.createPrimaryKey(o.getIdForCache());
                        }
                    }

                    // now create an external event and fire it off
                    HspExternalEvent externalEvent = new HspExternalEvent();
                    externalEvent.setFromId(HspUtils.getServerId());
                    externalEvent.setPrimaryKey(primaryKey);
                    externalEvent.setObjectType(type);
                    externalEvent.setActionId(hspChangeEvent.getActionFlags());
                    externalEvent.setMessage(null);

                    logger.finer("Propegating external event[ FROM_ID: {0} Class: {1} Object Type: {2} Primary Key: {3} ]"
                                 , Long.toHexString(HspUtils.getServerId())
                                 , hspChangeEvent.getSourceAsClass()
                                 , Integer.valueOf(type)
                                 , primaryKey);

                    HspActionSet actionSet = new HspActionSet(hspSQL, user);
                    HspAction action = new HspExternalEventAction();

                    // After a failure, the current event is replaced by a flush-all rather than
                    // sent as well.
                    if (getExceptionOccured())
                    { //something in chain went bad, better send down flush all
                        actionSet.addAction(action, 0, FLUSH_ALL_EVENT);
                        // once the flush all is sent out we are good to go again
                        setExceptionOccured(false);
                    }
                    else
                    { //send the normal event
                        actionSet.addAction(action, 0, externalEvent);
                    }

                    // If this throws, the flag stays or becomes set, and the next event sends a
                    // flush-all.
                    actionSet.doActions();
                }
            }
        }
        catch (Exception e)
        {
            logger.fine("Error propegating events to other servers: ", e);
            // an error has occured; the next event sends a flush all instead
            setExceptionOccured(true);
        }
    }

    /**
     * The get and the set are each synchronized on their own; a check and the following reset are
     * separate calls.
     */
    private synchronized boolean getExceptionOccured()
    {
        return exceptionOccured;
    }

    private synchronized void setExceptionOccured(boolean value)
    {
        this.exceptionOccured = value;
    }
}
