/*
 * Adds, updates and deletes access entries that link a user or group to a calc manager object.
 * Each operation passes a string array to a named update statement and then records a change event
 * for the access bean. An entry is described by five values: the user or group id, its type id,
 * the object id, the object type id and the location subtype. The access type is passed alongside
 * them for add and update. Moving an entry throws a RuntimeException.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspCalcMgrObjectAccess;

public class HspCalcMgrObjectAccessAction extends HspAction {
    public HspCalcMgrObjectAccessAction() {
    }

    public void add(Object in)
        throws Throwable {
        HspCalcMgrObjectAccess objectAccess = (HspCalcMgrObjectAccess) in;
        // The user or group id is already a string and goes in unconverted. The numeric ids are
        // formatted with Integer.toString, so an access type of 2 is sent as "2".
        String sqlParams[] = new String[6];
        sqlParams[0] = objectAccess.getUserGroupId();
        sqlParams[1] = Integer.toString(objectAccess.getUserGroupTypeId());
        sqlParams[2] = Integer.toString(objectAccess.getObjectId());
        sqlParams[3] = Integer.toString(objectAccess.getObjectTypeId());
        sqlParams[4] = Integer.toString(objectAccess.getAccessType());
        sqlParams[5] = objectAccess.getLocationSubType();

        executeUpdate("SQL_ADD_OBJECT_ACCESS", sqlParams);
        this.addChangeEvent(new HspChangeEvent(HspCalcMgrObjectAccess.class,
                                               objectAccess, HspChangeEvent.ACTION_CREATED));
    }

    public void update(Object in)
        throws Throwable {
        HspCalcMgrObjectAccess objectAccess = (HspCalcMgrObjectAccess) in;
        String sqlParams[] = new String[6];
        // Access type comes first here, and the five describing values follow in the same relative
        // order as in add.
        sqlParams[0] = Integer.toString(objectAccess.getAccessType());
        sqlParams[1] = objectAccess.getUserGroupId();
        sqlParams[2] = Integer.toString(objectAccess.getUserGroupTypeId());
        sqlParams[3] = Integer.toString(objectAccess.getObjectId());
        sqlParams[4] = Integer.toString(objectAccess.getObjectTypeId());
        sqlParams[5] = objectAccess.getLocationSubType();
        executeUpdate("SQL_UPDATE_OBJECT_ACCESS", sqlParams);
        this.addChangeEvent(new HspChangeEvent(HspCalcMgrObjectAccess.class,
                                               objectAccess, HspChangeEvent.ACTION_MODIFIED));
    }

    public void delete(Object in)
        throws Throwable {
        HspCalcMgrObjectAccess objectAccess = (HspCalcMgrObjectAccess) in;
        // Five slots hold the describing values from add, with the access type left out.
        String sqlParams[] = new String[5];
        sqlParams[0] = objectAccess.getUserGroupId();
        sqlParams[1] = Integer.toString(objectAccess.getUserGroupTypeId());
        sqlParams[2] = Integer.toString(objectAccess.getObjectId());
        sqlParams[3] = Integer.toString(objectAccess.getObjectTypeId());
        sqlParams[4] = objectAccess.getLocationSubType();

        executeUpdate("SQL_DELETE_OBJECT_ACCESS", sqlParams);
        this.addChangeEvent(new HspChangeEvent(HspCalcMgrObjectAccess.class,
                                               objectAccess, HspChangeEvent.ACTION_DELETED));

    }

    public void move(Object in, Object out)
        throws Throwable {
        throw new RuntimeException("not Implemented");
    }
}
