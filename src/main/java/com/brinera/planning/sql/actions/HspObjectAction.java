/*
 * Persists HspObject rows through named SQL statements for add, update, delete and move. Add,
 * delete and move also adjust the parent's has-children flag, and each of them queues a change
 * event; move does so through its call to update. Update and delete first compare the stored
 * modified timestamp with the object's and abort on a mismatch. Add and update then reload the
 * created, modified and moved timestamps after writing, so the object carries the values the next
 * check compares. Names must be unique among a parent's children, and new ids come from a static
 * counter combined with a database query.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.DuplicateChildException;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUtils;
import com.brinera.planning.OptimisticConcurrencyException;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class HspObjectAction extends HspAction
{

    @Override
    public void add(Object in) throws Throwable
    {
        HspObject object = (HspObject) in;

        // An id of zero or below means the object has no id yet; a positive id set by the caller
        // is kept as is.
        if(object.getId() <= 0)
            object.initializeId(createUniqueObjectId(this));

        HspUtils.updateParentIdsOfChildren(object);

        String descId = null;
        Object[] params = { idToString(object.getParentId()), object.getName() };
        // Any existing row under the same parent with this name rejects the add with
        // DuplicateChildException before anything is written.
        Vector v = executeQuery("SQL_GET_OBJECT_NAME_CHILDREN", params, Properties.class);
        if(v.size() > 0)
        {
            throw new DuplicateChildException(object.getName());
        }

        //Lookup the modified by
        object.setModifiedBy(getUser() != null ? getUser().getName() : object.getModifiedBy());

        // The description id slot is still null here; SQL_UPDATE_OBJ_DESC_ID fills it below once a
        // description row exists. When no old name is set, the object name is stored as the old
        // name.
        params = new Object[] { idToString(object.getId()), object.getObjectName(),
                Integer.toString(getActualObjectType(object)), descId, idToString(object.getParentId()),
                idToString(object.getOwnerId()), new Double(object.getPosition()),
                toString(object.getDatabaseHasChildren()), toString(object.isMarkedForDelete()),
                object.getOldName() != null ? object.getOldName() : object.getObjectName(), idToString(object.getSecId()),
                Integer.toString(object.getGeneration()), toString(object.isRemovable()), object.getModifiedBy() };
        executeUpdate("SQL_ADD_OBJECT", params);

        // Reloads the database timestamps so a later update's concurrency check compares against
        // what was just stored.
        updateTimeStamps(object);

        // An empty description is treated like null: no description row is written and the
        // description id is left unset.
        if(object.getDescription() != null && object.getDescription().length() > 0)
        {
            descId = Integer.toString(object.getId());
            params = new String[] { descId, Integer.toString(1033), object.getDescription() };
            executeUpdate("SQL_ADD_OBJ_DESC", params);
            params = new String[] { idToString(object.getId()), idToString(object.getId()) };
            executeUpdate("SQL_UPDATE_OBJ_DESC_ID", params);
        }

        // The parent is flagged as having children without counting its rows.
        params = new String[] { Integer.toString(1), idToString(object.getParentId()) };
        executeUpdate("SQL_UPDATE_OBJECT_HAS_CHILDREN", params);

        addChangeEvent(new HspChangeEvent(HspObject.class, object, HspChangeEvent.ACTION_CREATED));
    }

    @Override
    public void update(Object in) throws Throwable
    {
        HspObject object = (HspObject) in;
        // Runs before any write, so a stale object fails with OptimisticConcurrencyException and
        // nothing is changed.
        ensureOptimisticConcurrency(object);
        String descId = null;
        Vector v = null;

        // Is the name being changed?
        if(object.getClonedFrom() == null || !HspUtils.equals(object.getName(), object.getClonedFrom().getName()))
        {
            // Matches are checked row by row so the object's own row (same OBJECT_ID) is not
            // counted as a duplicate. Only a different OBJECT_ID with the same name under the
            // parent throws.
            Object[] params = new String[] { idToString(object.getParentId()), object.getName() };
            v = executeQuery("SQL_GET_OBJECT_NAME_CHILDREN", params, Properties.class);
            if(v.size() > 0)
            {
                for(int i = 0; i < v.size(); i++)
                {
                    Properties p = (Properties) v.elementAt(i);
                    if(((Number) p.get("OBJECT_ID")).intValue() != object.getId())
                    {
                        throw new DuplicateChildException(object.getName());
                    }
                }
            }
        }

        //Lookup the modified by
        object.setModifiedBy(getUser() != null ? getUser().getName() : object.getModifiedBy());

        // The object id is the last parameter, where it acts as the key, unlike in add where it
        // comes first.
        Object[] params = { object.getObjectName(), Integer.toString(getActualObjectType(object)), null,
                idToString(object.getParentId()), idToString(object.getOwnerId()), Integer.toString(object.getGeneration()),
                new Double(object.getPosition()), toString(object.getDatabaseHasChildren()), toString(object.isMarkedForDelete()),
                object.getOldName(), idToString(object.getSecId()), toString(object.isRemovable()), object.getModifiedBy(),
                Integer.toString(object.getId()) };
        executeUpdate("SQL_UPDATE_OBJECT", params);

        updateTimeStamps(object);

        // A null fuse-access flag leaves that setting untouched. Otherwise, an update that touches
        // no row falls back to inserting one, so the flag is stored whether or not a row existed.
        if(object.isFuseAccess() != null){
            params = new Object[] { object.isFuseAccess(), idToString(object.getId())};
            int result = executeUpdate("SQL_UPDATE_OBJECT_MOBILE_ACCESS", params);
            if(result == 0) {
                params = new Object[] { idToString(object.getId()), object.isFuseAccess()};
                executeUpdate("SQL_ADD_MOBILE_ACCESS_FOR_OBJECT", params);
            }
        }
        // Fetch the description
        params = new String[] { idToString(object.getId()) };
        v = executeQuery("SQL_GET_OBJ_DESC", params, Properties.class);

        // There are four outcomes. A non-empty description is inserted when no row exists and
        // updated when one does. An empty or null description with an existing row deletes that
        // row and sets the object's description id to null. Empty with no row does nothing.
        if(object.getDescription() != null && object.getDescription().length() > 0)
        {
            descId = Integer.toString(object.getId());
            if(v.size() == 0)
            {
                params = new String[] { descId, Integer.toString(1033), object.getDescription() };
                executeUpdate("SQL_ADD_OBJ_DESC", params);
            }
            else
            {
                params = new String[] { Integer.toString(1033), object.getDescription(), descId };
                executeUpdate("SQL_UPDATE_OBJ_DESC", params);
            }
            params = new String[] { idToString(object.getId()), idToString(object.getId()) };
            executeUpdate("SQL_UPDATE_OBJ_DESC_ID", params);
        }
        else if(v.size() > 0)
        {
            descId = Integer.toString(object.getId());
            params = new String[] { descId };
            executeUpdate("SQL_DELETE_OBJ_DESC", params);

            params = new String[] { null, idToString(object.getId()) };
            executeUpdate("SQL_UPDATE_OBJ_DESC_ID", params);
        }

        addChangeEvent(new HspChangeEvent(HspObject.class, object, HspChangeEvent.ACTION_MODIFIED));
    }

    @Override
    public void delete(Object in) throws Throwable
    {
        HspObject object = (HspObject) in;
        // Stale copies are rejected before any row is removed.
        ensureOptimisticConcurrency(object);
        String descId = null;

        descId = Integer.toString(object.getId());
        Object[] params = new String[] { descId };
        // The description and fuse-access rows keyed by the object id go first, then each access
        // control entry, and only then the object row itself; the same one-element params array
        // serves all three deletes.
        executeUpdate("SQL_DELETE_OBJ_DESC", params);
        executeUpdate("SQL_DELETE_OBJ_FUSE_ACCESS", params);

        Vector acl = executeQuery("SQL_GET_ACCESS_CONTROL_LIST_FOR_OBJECT", new Object[] { new Integer(object.getId()) }, HspAccessControl.class);
        if (acl != null) {
            // One internal action instance is reused for every entry, so each entry is deleted
            // through that action's delete logic rather than one bulk statement.
            HspAction accessControlAction = createInternalAction(HspAccessControlAction.class);
            for (Iterator it = acl.iterator(); it.hasNext(); ) {
                HspAccessControl accessControl = (HspAccessControl)it.next();
                accessControlAction.delete(accessControl);
            }
        }

        executeUpdate("SQL_DELETE_OBJECT", params);

        params = new String[] { idToString(object.getParentId()) };
        // Counts the parent's remaining children after this row is gone. A null count is treated
        // as a failure, not as zero, and only a count of zero clears the parent's has-children
        // flag.
        Number numChildren = (Number) executeSingleRowQuery("SQL_GET_OBJECT_NUM_CHILDREN", params, null);
        if(numChildren == null)
            throw new IllegalStateException("NUM_CHILDREN was null");
        if(numChildren.intValue() == 0)
        {
            params = new Object[] { 0, idToInteger(object.getParentId()) };
            executeUpdate("SQL_UPDATE_OBJECT_HAS_CHILDREN", params);
        }

        addChangeEvent(new HspChangeEvent(HspObject.class, object, HspChangeEvent.ACTION_DELETED));
    }

    @Override
    public void move(Object in, Object newParent) throws Throwable
    {
        HspObject object = (HspObject) in;
        HspObject newParentObject = (HspObject) newParent;

        int oldParentId = object.getParentId();
        int newParentId = newParentObject.getId();

        // The name check runs against the new parent before anything changes, so a clash leaves
        // the object and both parents untouched.
        String[] params = new String[] { idToString(newParentId), object.getName() };
        Vector v = executeQuery("SQL_GET_OBJECT_NAME_CHILDREN", params, Properties.class);
        if(v.size() > 0)
        {
            throw new DuplicateChildException(object.getName());
        }

        // Setting the parent and then calling update writes the new parent id through update's
        // concurrency check, name check and timestamp reload. If update throws, the in-memory
        // parent id has already changed.
        object.setParentId(newParentId);
        update(object);

        // The old parent's flag is cleared only when it has no children left; the new parent is
        // always flagged.
        params = new String[] { idToString(oldParentId) };
        v = executeQuery("SQL_GET_OBJECT_CHILDREN", params, Properties.class);
        if(v.size() == 0)
        {
            params = new String[] { Integer.toString(0), idToString(oldParentId) };
            executeUpdate("SQL_UPDATE_OBJECT_HAS_CHILDREN", params);
        }
        params = new String[] { Integer.toString(1), idToString(newParentId) };
        executeUpdate("SQL_UPDATE_OBJECT_HAS_CHILDREN", params);
    }

    /**
     * Copies created, modified and moved from the stored row onto the object. Exactly one row must
     * come back, otherwise IllegalStateException; for example, zero rows means the object row is
     * missing.
     */
    @SuppressWarnings("unchecked")
    protected void updateTimeStamps(HspObject object) throws Throwable
    {
        Vector v = executeQuery("SQL_GET_OBJECT_TIMESTAMPS", new String[] { Integer.toString(object.getId()) }, HspObject.class);
        if(v == null || v.size() == 0)
            throw new IllegalStateException("Unable to load the timestamps for object " + object.getId() + " as the object was not found.");
        if(v.size() != 1)
            throw new IllegalStateException("Unable to load the timestamps for object " + object.getId() + " as "
                    + v.size() + " results were returned.");
        HspObject timestamps = (HspObject) v.elementAt(0);
        if(timestamps == null)
            throw new IllegalStateException("Unable to load the timestamps for object " + object.getId()
                    + " as the object was not found.");
        object.setCreated(timestamps.getCreated());
        object.setModified(timestamps.getModified());
        object.setMoved(timestamps.getMoved());
    }

    /**
     * Passes only when the query returns exactly one row whose modified timestamp is non-null and
     * equals the object's. A missing row, several rows, a null stored time or a null object time
     * all raise OptimisticConcurrencyException, and the reason is logged at fine level.
     */
    protected void ensureOptimisticConcurrency(HspObject object) throws Throwable
    {
        @SuppressWarnings("unchecked")
        Vector v = executeQuery("SQL_GET_OBJECT_TIMESTAMPS", new String[] { Integer.toString(object.getId()) }, HspObject.class);
        if(v != null && v.size() == 1)
        {
            HspObject modifiedTime = (HspObject) v.elementAt(0);
            if(modifiedTime == null || modifiedTime.getModified() == null || !modifiedTime.getModified().equals(object.getModified()))
            {
                logger.fine("OptimisticConcurrencyException: ObjectId: {0}, Unequal Modified Times (Database/Object):{1} ,{2}", object.getId(), modifiedTime == null ? null : modifiedTime.getModified(), object.getModified());
                throw new OptimisticConcurrencyException();
            }
            return;
        }
        logger.fine("OptimisticConcurrencyException: ObjectId: {0}, Invalid Vector Size: {1}", object.getId(), v == null ? -1 : v.size());
        throw new OptimisticConcurrencyException();
    }

    /**
     * Increments the counter, then returns the query result if that is higher, otherwise the
     * counter. Example: counter 10 and query 8 gives 11; counter 10 and query 20 makes both the
     * counter and the result 20. Each call therefore returns more than the one before. The method
     * assumes the query yields a row with a numeric ID.
     */
    @SuppressWarnings("unchecked")
    protected static synchronized int createUniqueObjectId(HspObjectAction action) throws SQLException
    {
        Vector v = action.executeQuery("SQL_GET_UNIQUE_OBJECT_ID", null, Properties.class);
        Properties p = (Properties) v.elementAt(0);
        int nextOpenId = 1;
        nextOpenId = ((Number) p.get("ID")).intValue();
        expectedId++;
        if(nextOpenId < expectedId)
        {
            return expectedId;
        }
        expectedId = nextOpenId;
        return expectedId;
    }

    /**
     * This will convert the object type to be what is expected in the database.
     */
    protected static int getActualObjectType(HspObject object)
    {
        // Dimension flags are tested in the order attribute, PM, DP, so an object with several
        // flags takes the first match.
        if(object instanceof HspDimension)
        {
            HspDimension dim = (HspDimension) object;
            if(dim.isAttributeMember())
                return HspConstants.gObjType_AttributeDim;
            else if(dim.isPMMember())
                return HspConstants.gObjType_PMDimension;
            else if(dim.isDPMember())
                return HspConstants.gObjType_DPDimension;
            else
                return HspConstants.gObjType_Dimension;
        }
        if(object instanceof HspMember)
        {
            HspMember member = (HspMember) object;
            // A member whose id equals its dimension id is the dimension root itself.
            if((member.getDimId() == member.getId()))
            {
                // For a root member, the PM case maps to the PM member type, unlike the PM
                // dimension case above.
                if(member.isAttributeMember())
                    return HspConstants.gObjType_AttributeDim;
                //For Planning Member Parent make the object type as 51 (new) in the database.
                else if(member.isPMMember())
                    return HspConstants.gObjType_PMDimMember;
                else if(member.isDPMember())
                    return HspConstants.gObjType_DPDimension;
                else
                    return HspConstants.gObjType_Dimension;
            }
        }
        // Members that are not their dimension's root, and all other object kinds, keep their own
        // object type.
        return object.getObjectType();
    }

    /**
     * Holds the last id handed out by createUniqueObjectId; it is shared by all instances and only
     * ever increases.
     */
    private static int expectedId = 0;

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.DATABASE);
}
