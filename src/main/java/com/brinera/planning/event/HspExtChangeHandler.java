/*
 * Polls a table of external actions on a background thread and turns each new action into change
 * events, which the notifier fires, plus optional text messages that the JS object broadcasts.
 * Construction runs one poll that only records what is already present, so start-up does not
 * replay old actions. After that, run() polls every pollingIntervalTime milliseconds until
 * shutDown() sets the done flag. Each poll purges expired rows, reads actions by server id and
 * lastActionTime, and keeps that time plus the ids seen at it, so no action is handled twice.
 * createChangeEvents maps each action to events, loading the affected object or rebuilding a
 * key-only object for deletions, and createFormCellById resolves member ids for cell-content
 * events.
 */
package com.brinera.planning.event;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellContentTypeBlockId;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspExternalEvent;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspUserGroupBinding;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Runs as its own thread. lastActionTime and lastActionIds4ActionTime change only inside
 * actionPoller, first from the constructor and then from run(), while done is set by shutDown()
 * from the caller's thread.
 */
public class HspExtChangeHandler
    extends Thread
{

    private static final HspODLLogger       logger = HspODLLogger.getLogger(HspLogComponent.EVENT);

    private final HspSQL                    hspSQL;

    /**
     * Milliseconds to wait after each poll before the next one; it also widens the expiry window
     * used by the purge in actionPoller.
     */
    private final int                       pollingIntervalTime;

    /**
     * Divided by 1000 in actionPoller, so it is in milliseconds like the polling interval.
     */
    private final int                       expiredIntervalTime;

    private final int                       sessionId;

    private final HspJS                     hspJS;

    private final HspChangeEventNotifier    notifier;

    /**
     * Server id as text, passed as the first argument of the recent-actions query.
     */
    private final String                    S_SERVER_ID;

    /**
     * Newest action time seen so far. It starts at 0 ms, the epoch, and only moves forward when a
     * later action arrives.
     */
    private Timestamp                       lastActionTime         =         
                                                                       new Timestamp(
                                                                       0);

    /**
     * Set by shutDown(). run() checks it before each poll and on every pass of the sleep loop.
     */
    private boolean                         done                   = false;

    /**
     * Ids of the handled actions whose time equals lastActionTime. It is cleared whenever that
     * time advances or a poll returns no rows, and it is used to skip rows that come back at the
     * same time.
     */
    private List                            lastActionIds4ActionTime;

    public HspExtChangeHandler(HspJS hspJS, HspSQL hspSQL,
                               HspChangeEventNotifier notifier,
                               int pollingIntervalTime, int expiredIntervalTime,
                               int sessionId)
    {
        this.lastActionIds4ActionTime = new ArrayList();
        this.notifier = notifier;
        this.hspSQL = hspSQL;
        this.pollingIntervalTime = pollingIntervalTime;
        this.expiredIntervalTime = expiredIntervalTime;
        this.hspJS = hspJS;
        this.sessionId = sessionId;
        this.S_SERVER_ID = Integer.toString(HspUtils.getServerId());
        try
        {
            // Reading with the ignore flag records the time and ids of actions already present, so
            // they are not fired once run() starts polling. A failure here only loses that skip
            // and is logged at fine level.
            actionPoller(true);
        }
        catch (Throwable t)
        {
            logger.fine("Error occured will attempting to skip initial events.  The following error will be ignored: ",
                        t, new Object[0]);
        }
    }

    @Override
    public void run()
    {
        // An exception from a poll is logged and the loop goes on to the next poll.
        while (!this.done)
            try
            {
                actionPoller(false);
                long beginTime = System.currentTimeMillis();
                // Sleeps until a full interval has passed since the poll ended. An interrupt from
                // shutDown() ends the sleep early and the loop then sees done; any other early
                // wakeup sleeps only the remaining time. Example: with a 5000 ms interval and a
                // wakeup after 2000 ms, it sleeps 3000 ms more.
                for (long timeDiff = 0L; (!this.done) &&
                    (timeDiff < this.pollingIntervalTime); 
                    timeDiff = System.currentTimeMillis() - beginTime)
                {
                    try
                    {
                        sleep(this.pollingIntervalTime - timeDiff);
                    } catch (InterruptedException ie) {
                    }//end catch
                }//end for
            }//end try
            catch (Exception e)
            {
                logger.error("HSP-18752", e, new Object[0]);
            }
    }

    /**
     * Interrupting wakes a sleeping poller, so it stops at its next check of done instead of
     * waiting out the interval.
     */
    public synchronized void shutDown()
    {
        this.done = true;
        if (isAlive()) {
            interrupt();
        }//end if
    }

    /**
     * Gets external events and fires global change events.
     * It also passes message parameters on to the JS
     * for broadcasting to user sessions.
     * 
     * @param ingonreEvents - if true, the actions are only read and
     *            recorded, no events are fired and no messages are sent.
     */
    private void actionPoller(boolean ingonreEvents)
    {
        Vector externalActions = new Vector();
        Vector externalEvents = new Vector();
        Vector messages = new Vector();

        // Snapshot taken before this poll moves the field forward; the skip test below compares
        // against this value, not the updated one.
        Timestamp previousActionTime = this.lastActionTime;

        Connection c = null;
        HspChangeEvent[] hspChangeEvents = null;

        try
        {
            c = this.hspSQL.getConnection();
            if (c == null)
            {
                logger.warn("HSP-18753");
                return;
            }
            // Seconds passed to the purge: the expiry time plus three polling intervals plus 10.
            // Example: an expiry of 60000 ms and polling of 5000 ms give 60 + 15 + 10 = 85.
            int expiredActionInterval = this.expiredIntervalTime / 1000 + 
                                        this.pollingIntervalTime * 3 / 1000 + 
                                        10;

            this.hspSQL.executeUpdate("SQL_DELETE_EXPIRED_EXTERNAL_ACTIONS", 
                                      new Object[]{
                    (expiredActionInterval)},
                                      c);

            // Recent actions for this server relative to the last recorded time, read as
            // HspExternalEvent rows on the same connection.
            externalActions =
                    this.hspSQL.executeQuery("SQL_GET_RECENT_CHANGED_ACTIONS", 
                                        new Object[]{this.S_SERVER_ID,
                                                     this.lastActionTime},
                                        c, HspExternalEvent.class);

            int actSize = externalActions.size();
            // With no rows the seen-id list is emptied and the method returns; the finally block
            // still releases the connection.
            if (actSize <= 0)
            {
                this.lastActionIds4ActionTime.clear();
                
                return;
            }//end if
            
            for (int loop1 = 0; loop1 < actSize; loop1++)
            {
                HspExternalEvent ea = 
                    (HspExternalEvent)externalActions.elementAt(loop1);
                
              // An action at the previous poll's newest time whose id is already recorded was
              // handled by an earlier poll, so it is skipped.
              if ((previousActionTime.equals(ea.getActionTime())) && 
                  (this.lastActionIds4ActionTime.contains(new Integer(
                    ea.getId()))))
                continue;

              // A later time becomes the new mark and starts a fresh id list, while a null or
              // equal time keeps the current list. Example: previous time T1 with ids {4}, then
              // rows 4@T1, 7@T2 and 8@T2 skip 4 and leave time T2 with ids {7, 8}.
              if ((ea.getActionTime() != null) && 
                  (ea.getActionTime().after(this.lastActionTime)))
              {
                this.lastActionTime = ea.getActionTime();
                this.lastActionIds4ActionTime.clear();
              }

              this.lastActionIds4ActionTime.add(new Integer(ea.getId()));
              // Events are built even in ignore mode, but they and the message are queued only
              // when events are wanted.
              hspChangeEvents = createChangeEvents(ea, c);

              if (ingonreEvents)
              {
                  continue;
              }//end if
              
              if (hspChangeEvents != null)
              {
                  for (int loop2 = 0; loop2 < hspChangeEvents.length; loop2++)
                  {
                      externalEvents.addElement(hspChangeEvents[loop2]);
                  }//end for
              }//end if

              if (ea.getMessage() != null)
              {
                messages.addElement(ea.getMessage());
              }//end if
            }//end for
            
        }//end try
        catch (Exception e)
        {
            // A failure resets the connection pool. Events and messages queued from rows read
            // before the failure are still sent below, and the time and ids recorded so far are
            // kept.
            logger.error("HSP-18754", e, new Object[0]);
            this.hspSQL.resetPool();
        }//end catch
        finally
        {
            if (c != null)
              this.hspSQL.releaseConnection(c);
        }//end finally

        //only fire events after all external actions have been read
        //and the connection has been released
        if (externalEvents != null)
        {
            // Events fire in the order the actions were read, with each action's events kept
            // together.
            for (int loop1 = 0; loop1 < externalEvents.size(); ++loop1)
            {
                HspChangeEvent hspChangeEvent = 
                        (HspChangeEvent) externalEvents.elementAt(loop1);
                this.notifier.fireChangeEvent(hspChangeEvent);
            }//end for
        }//end if
        if (messages != null)
        {
            for (int loop1 = 0; loop1 < messages.size(); loop1++)
            {
                String message = (String)messages.elementAt(loop1);
                if (message != null)
                {
                    // Messages go out after all events, each sent with this handler's session id.
                    this.hspJS.sendBroadcastMessage(message, this.sessionId);
                }//end if
            }//end for
        }//end if
    }

    /**
     * Translates an external event object to HspChangeEvents.
     * 
     * @param ea
     *            The HspExternalEvent to translate.
     * @param connection
     *            The connection used to load the affected object.
     * @return An HspChangeEvent array
     */
    private HspChangeEvent[] createChangeEvents(HspExternalEvent ea,
                                                Connection connection)
    {
        // Stays null for a null action, and for an object type that has neither a mapped class nor
        // a special case, so the caller queues nothing.
        HspChangeEvent[] hspChangeEvents = null;
        HspChangeEvent hspChangeEvent = null;

        if (ea != null)
        {
            int actionId = ea.getActionId();

            // Access changes and user-group changes each produce one class-level event with no
            // source object.
            if (actionId == HspChangeEvent.ACTION_ACCESSCHANGED)
            {
                hspChangeEvent = new HspChangeEvent(HspAccessControl.class, 
                                                    actionId,
                                                    true);

                return new HspChangeEvent[]{hspChangeEvent};
            } else if (actionId == HspChangeEvent.ACTION_USRGRPCHANGED) {
                  hspChangeEvent = new HspChangeEvent(HspUserGroupBinding.class, actionId, true);
                  return new HspChangeEvent[] { hspChangeEvent };
            } else {
                // Other actions map the object type to a class; a null class falls through to the
                // object-type switch further down.
                Class c = HspObjectTypeToClassMapper.getClassFromObjectType(ea.getObjectType());
                if (c != null) {     
                    CachedObject co = null;
                    // Loading a single object and building cell-content keys both happen only when
                    // the action carries a primary key.
                    if (ea.getPrimaryKey() != null) {
                        String singleLoadKey = HspObjectTypeToClassMapper.getSingleObjectSQLKeyFromClass(c);
                        if (singleLoadKey != null) {
                            try {
                                String[] args = HspExternalEvent.primaryKeyToStrings(ea.getPrimaryKey()); 
                                Vector singleObject = this.hspSQL.executeQuery(singleLoadKey, args,connection,c);
                                // More than one row for one key is logged and no source object is
                                // set.
                                if ((singleObject != null) && (singleObject.size() > 1)) {
                                    logger.warn("HSP-18755", singleLoadKey, Integer.valueOf(singleObject.size()), c.getName());
                                } else {
                                    if ((singleObject != null) && (singleObject.size() == 1)) {
                                       co = (CachedObject)singleObject.firstElement();
                                    }//end if
                                    // For a deletion the row is normally gone, so a key-only
                                    // object is rebuilt from the primary key to identify what to
                                    // evict.
                                    if (actionId == HspChangeEvent.ACTION_DELETED) {
                                        if (co == null) {
                                            if (c.equals(HspPlanningUnit.class)) {
                                                // Planning units need exactly three key parts
                                                // (scenario, version and entity ids), each read with
                                                // a default of 0; any other count leaves no source
                                                // object.
                                                if ((args != null) && (args.length==3)) {
                                                  co = new HspPlanningUnit();
                                                  HspPlanningUnit pu = (HspPlanningUnit)co;
                                                      pu.setScenarioId(HspUtils.getIntegerFromString(args[0], 0));
                                                      pu.setVersionId(HspUtils.getIntegerFromString(args[1], 0));
                                                      pu.setEntityId(HspUtils.getIntegerFromString(args[2], 0));
                                                 } else {
                                                  co = null;
                                                }
                                             } else if (c.equals(HspAttributeMemberBinding.class)) {
                                                  // Attribute bindings take the attribute dimension id
                                                  // and the member id, then any further parts as
                                                  // perspective ids. Example: key parts 5, 12, 3, 4
                                                  // give dimension 5, member 12 and perspectives [3,
                                                  // 4].
                                                  if ((args != null) && (args.length >= 2)) {
                                                    HspAttributeMemberBinding binding = new HspAttributeMemberBinding();
                                                    co = binding;
                                                    binding.setAttributeDimId(HspUtils.getIntegerFromString(args[0], 0));
                                                    binding.setMemberId(HspUtils.getIntegerFromString(args[1], 0));
                                                    if (args.length > 2) {
                                                      int[] perspectives = new int[args.length - 2];
                                                      int l = 0;
                                                      int m = 2;
                                                      while (l < perspectives.length) {
                                                        perspectives[l] = HspUtils.getIntegerFromString(args[m], 0);
                                                        l++;
                                                        m++;
                                                      }//end while
                                                      binding.setPerspectiveIds(perspectives);
                                                    }//end if
                                                  } else {
                                                    co = null;
                                                  }//end if
                                                } else {
                                                  // Any other class is created reflectively, which
                                                  // needs an accessible no-argument constructor. Its
                                                  // cache id is the primary key read as an int, with a
                                                  // default of 0.
                                                  co = (CachedObject)c.newInstance();
                                                   co.setIdForCache(HspExternalEvent.primaryKeyToInt(ea.getPrimaryKey(), 0));
                                                }//end if
                                                
                                               
                                            } else {
                                                // If the row still exists, the deletion is treated
                                                // as a modification that carries the loaded object.
                                                logger.fine("Deletion of a CacheEntry for an object that still exists in the database detected. Performing update instead: {0}, {1}", 
                                                      co, co.getClass());
                                                actionId = HspChangeEvent.ACTION_MODIFIED;
                                            }//end if
                                        }//end if
                                    }//end if
                                }//end try
                            catch (Exception e)
                            {   
                               // Load failures are logged at fine level; the event is still built
                               // with whatever source object was set before the failure.
                               logger.fine("HSP-18756", c.getName(), e);
                           }//end catch
                        }//end if
                        // Cell-content changes are keyed by plan type followed by member ids. They
                        // are turned into a block-id object, which replaces any loaded object and
                        // the event class.
                        if ((c.equals(HspColumnDetail.class)) || 
                       (c.equals(HspCellNote.class)) || 
                     (c.equals(HspCellAttach.class))) {
                      Class extEventObjClass = c;
                      try {
                        String[] args = HspExternalEvent.primaryKeyToStrings(ea.getPrimaryKey());
                        if ((args != null) && (args.length > 1)) {
                          int planType = HspUtils.getIntegerFromString(args[0], 0);
                          HspFormCell[] cells = new HspFormCell[args.length - 1];
                          for (int loop1 = 1; loop1 < args.length; loop1++) {
                            int memberId = HspUtils.getIntegerFromString(args[loop1], 0);
                            // Every member id must resolve to a form cell; one that does not
                            // throws, and the catch below abandons the translation.
                            HspFormCell cell = createFormCellById(memberId);
                            if (cell == null) {
                              throw new RuntimeException("Unknown memberId: " + memberId);
                            }
                            cells[(loop1 - 1)] = cell;
                          }//end for
                          HspFMDB hspFMDB = this.hspJS.getFMDB(this.sessionId);
                          Integer[] params = hspFMDB.createCoordinateParams(cells, planType, new int[1], new int[1]);
                          // The block-id object pairs the coordinate parameters with the cell
                          // content type of the original class, and the event is then raised for
                          // the block-id class.
                          co = new HspCellContentTypeBlockId(params, HspFMDBImpl.getCellContentType(c));
                          c = HspCellContentTypeBlockId.class;
                        }//end if
                      } catch (Exception e) {
                        logger.error("HSP-18757", e, new Object[0]);
                        co = null;
                        // On failure the original class is restored and the event carries no
                        // source object.
                        c = extEventObjClass;
                      }//end catch
                    }//end if
                  }//end if
                  // actionId may have been changed from deleted to modified above.
                  hspChangeEvent = new HspChangeEvent(c, co, actionId, true);
                } else {
                  // For types with no mapped class, a shared-member change fans out to class-level
                  // events for members, entities and accounts; other types yield nothing.
                  switch (ea.getObjectType()) {
                    case HspConstants.gObjType_SharedMember:
                      hspChangeEvents = new HspChangeEvent[] { new HspChangeEvent(HspMember.class, actionId, true), new HspChangeEvent(HspEntity.class, actionId, true), new HspChangeEvent(HspAccount.class, actionId, true) };
                  }
                }//end else

              }//end else
            

            // A single event is wrapped so the caller always receives an array or null.
            if ((hspChangeEvents == null) && (hspChangeEvent != null)) {
                hspChangeEvents = new HspChangeEvent[]{hspChangeEvent};
            }//end if

        }//end if
        return hspChangeEvents;
    }//end method createChangeEvents

    /**
     * Returns a form cell for the first base dimension that holds the member id, with that
     * dimension's name and id and a value of 0.0. It returns null when no dimension holds the
     * member.
     */
    private HspFormCell createFormCellById(int memberId) {
        HspDEDB hspDEDB = this.hspJS.getDEDB(this.sessionId);
        HspFormCell cell = null;
        Vector dimensions = hspDEDB.getBaseDimensions(this.sessionId);
        if (dimensions != null) {
            for (int loop1 = 0; loop1 < dimensions.size(); loop1++) {
                HspDimension dimension = (HspDimension)dimensions.elementAt(loop1);
                if (dimension != null) {
                     HspMember member = hspDEDB.getDimMember(dimension.getId(), memberId);
                     if (member != null) {
                        String parentName = null;
                        HspMember parent = hspDEDB.getDimMember(dimension.getDimId(), member.getParentId());
                        // A parent that cannot be found leaves the parent name null instead of
                        // failing.
                        if (parent != null) {
                        parentName = parent.getName();
                        }//end if
                        cell = new HspFormCell(member, dimension.getName(), dimension.getId(), parentName, 0.0);
                        return cell;
                     }//end if
                }//end if
             }//end for
           }//end if
     return cell;
    }//end method
}
