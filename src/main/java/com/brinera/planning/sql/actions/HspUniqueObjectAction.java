/*
 * Keeps a separate name entry, the object's ID plus its upper-cased name, in step with each
 * object's add, update and delete, and passes the object itself on to HspObjectAction. An
 * SQLException from writing that entry is rethrown as DuplicateObjectException, with the object's
 * name under OBJECT_NAME. Because names are upper-cased before they are stored, names that differ
 * only in letter case produce the same stored value.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.DuplicateObjectException;
import com.brinera.planning.HspConstants;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspObject;

import java.sql.SQLException;
import java.util.Properties;

/**
 * <p>Title: HspUniqueObjectAction</p>
 *
 * <p>Description: This class defines  the Action class for unique
 * Hsp objects</p>
 *
 *
 */
public class HspUniqueObjectAction extends HspObjectAction {

    /**
     * Add method for HspUniqueObject's
     *
     * @param in (Object) - unique object (HspObject)
     * @throws Throwable
     */
    @Override
    public void add(final Object in) throws Throwable {
        final HspObject object = (HspObject)in;
        // An ID of zero or below counts as unassigned, and a new one is drawn before the name
        // entry is written, because that entry's first parameter is the ID.
        if (object.getId() <= 0) {
            object.initializeId(HspObjectAction.createUniqueObjectId(this));
        }

        // object types 45, 51 and 52 get no unique name entry
        if (object.getObjectType() != HspConstants.gObjType_SharedMember &&
            object.getObjectType() != HspConstants.gObjType_PMDimMember &&
            object.getObjectType() != HspConstants.gObjType_DPDimMember) {
            try {
                String[] params = null;
                String objectName = null;

                // Attribute members are stored under their attribute object name, not the plain
                // object name.
                if (object instanceof HspAttributeMember) {
                    objectName =
                            ((HspAttributeMember)object).getAttributeObjectName();
                } else {
                    objectName = object.getObjectName();
                }
                // A null name throws NullPointerException here, which is outside the SQLException
                // catch below.
                params = new String[] {idToString(object.getId()),
                            objectName.toUpperCase()
                };

                executeUpdate("SQL_ADD_UNIQUE_OBJECT", params);
            } catch (SQLException e) {
                // The reported name comes from getName(), which need not match the value that was
                // stored.
                Properties p = new Properties();
                p.put("OBJECT_NAME", object.getName());
                throw new DuplicateObjectException("MSG_SQL_DUPLICATE_OBJECT", p,
                                                   e);
            }
        }
        // The base add runs for every object type, including the three skipped above, and only
        // once any name entry has been written.
        super.add(object);
    }


    /**
     * Update method for HspUniqueObject's
     *
     * @param in (Object) - unique object (HspObject)
     * @throws Throwable
     */
    @Override
    public void update(final Object in) throws Throwable {
        final HspObject object = (HspObject)in;
        try {

            String objectName = null;
            if (object instanceof HspAttributeMember) {
                objectName =
                        ((HspAttributeMember)object).getAttributeObjectName();
            } else {
                objectName = object.getObjectName();
            }
            // The parameters are the name first and then the ID, the reverse of the order used in
            // add.
            final String[] params = new String[] {
                objectName.toUpperCase(),
                idToString(object.getId())
            };
            executeUpdate("SQL_UPDATE_UNIQUE_OBJECT", params);
            // The base update sits inside the try, so an SQLException from it is also reported as
            // a duplicate-object error.
            super.update(object);
        } catch (SQLException e) {
            final Properties p = new Properties();
            p.put("OBJECT_NAME", object.getName());
            throw new DuplicateObjectException("MSG_SQL_DUPLICATE_OBJECT", p, e);
        }
    }


    /**
     * Delete method for HspUniqueObject's
     *
     * @param in (Object) - unique object (HspObject)
     * @throws Throwable
     */
    @Override
    public void delete(final Object in) throws Throwable {
        final HspObject object = (HspObject)in;

        final String[] params = new String[] {idToString(object.getId())};
        // The name entry is removed before the base delete for every object type, and an
        // SQLException here is not wrapped.
        executeUpdate("SQL_DELETE_UNIQUE_OBJECT", params);
        super.delete(object);
    }


} // End of HspUniqueObjectAction Class
