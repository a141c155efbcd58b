/*
 * Stores HspUser rows and, outside cloud mode, mirrors each user into OLAP through the HspOLAP,
 * application name and password given at construction. Add writes the user row after the base
 * object add. Update rewrites the row and re-creates the OLAP user when the name changed, ignoring
 * case. Delete first reassigns or removes the dependent records, queueing one change event for
 * each kind of record that changed, and only then removes the user row, the base object and the
 * OLAP user. Each of the three ends with an HspUser change event.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.InvalidUsernameException;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.datavalidation.HspDVPMRule;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.excel.HspExcelFormFormat;
import com.brinera.planning.olap.HspOLAP;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspCalcMgrUserVarPpt;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspDisplayProperty;
import com.brinera.planning.sql.HspJobStatus;
import com.brinera.planning.sql.HspPMMemberOwner;
import com.brinera.planning.sql.HspPUHistory;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserInGroup;
import com.brinera.planning.sql.HspUserTask;
import com.brinera.planning.sql.HspUserVariableValue;

import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * <p>Title: HspUserAction</p>
 *
 * <p>Description: This class defines the Action class for HspUser
 * objects</p>
 *
 *
 */
public class HspUserAction extends HspObjectAction {

    /**
     * Constructor for HspUserAction
     *
     * @param appName
     * @param password
     * @param hspOLAP
     */
    public HspUserAction(final String appName,
                         final String password,
                         final HspOLAP hspOLAP) {
        // appName is passed to every OLAP access and delete call, and password only to createUser
        // for users whose isExtEssbaseUser() is false.
        this.appName = appName;
        this.password = password;
        this.hspOLAP = hspOLAP;
    }

    /**
     * Add method for HspUserAction
     *
     * @param in (Object) user object
     * @throws Throwable
     */
    @Override
    public void add(final Object in) throws Throwable {
        HspUser user = (HspUser)in;
        super.add(in);

        // An ID of zero or below is replaced by one from createUniqueObjectId, so the insert below
        // always uses a drawn or existing positive ID.
        if (user.getId() <= 0) {
            user.initializeId(createUniqueObjectId(this));
        }

        // The order is ID, SID, actual role, sync-password value and hub roles, and it must match
        // SQL_ADD_USER.
        Object[] params = new Object[] {idToString(user.getId()),
            user.getSid(),
            new Integer(user.getActualUserRole()),
            toString(user.getSyncPswd()), new Integer(user.getHubRoles())
        };

        executeUpdate("SQL_ADD_USER", params);

        // In cloud mode no OLAP user is created, but the row and the change event are still
        // written.
        if (!RegistryManager.isCloudMode()) {
            hspOLAP.createUser(user.getName(),
                               user.getInternalUserPassword(),
                               user.isExtEssbaseUser() ? null : password);
            // OLAP access is set from getActualUserRole() for this application.
            hspOLAP.setUserAccess(null, user.getName(), appName,
                                  user.getActualUserRole());
        }

        addChangeEvent(new HspChangeEvent(HspUser.class, user, HspChangeEvent.ACTION_CREATED));
    }


    /**
     * Update method for HspUserActions
     *
     * @param in (Object) - user object
     * @throws Throwable
     */
    @Override
    public void update(final Object in) throws Throwable {
        HspUser user = (HspUser)in;
        String name = user.getName();
        String oldName = user.getOldName();
        // The stored old name is replaced by the current name before any SQL runs, and the local
        // oldName keeps the previous value for the rename check below.
        user.setOldName(name);
        super.update(in);

        Object[] params = new Object[] {user.getSid(),
            new Integer(user.getActualUserRole()),
            toString(user.getSyncPswd()),
            new Integer(user.getHubRoles()),
            idToString(user.getId())};

        executeUpdate("SQL_UPDATE_USER", params);

        if (!RegistryManager.isCloudMode()) {
            // a renamed user is recreated under the new name
            if (!name.equalsIgnoreCase(oldName)) {
                // Example: "Ann" to "ann" is not a rename, while "Ann" to "Bob" deletes the OLAP
                // user Ann and creates Bob.
                hspOLAP.DeleteUser(oldName, appName);
                hspOLAP.createUser(user.getName(),
                                   user.getInternalUserPassword(),
                                   user.isExtEssbaseUser() ? null : password);
            }

            // Access is set on every update, so a role change reaches OLAP even without a rename.
            hspOLAP.setUserAccess(null, user.getName(), appName,
                                  user.getActualUserRole());
        }
        addChangeEvent(new HspChangeEvent(HspUser.class, user, HspChangeEvent.ACTION_MODIFIED));
    }


    /**
     * Delete method for HspUserAction.  Cascading delete updates and
     * removes the references to the user before deleting it.
     *
     * @param in (Object) user object
     * @throws Throwable
     */
    @Override
    public void delete(final Object in) throws Throwable {
        HspUser user = (HspUser)in;
        // The application owner is refused before any SQL runs.
        if (user.isApplicationOwner()) {
            throw new InvalidUsernameException("Can not delete application owner.");
        }

        // The reassignment updates below take the user's owner ID first and the user's own ID
        // second.
        String[] params = new String[] {idToString(user.getOwnerId()),
            idToString(user.getId())};

        // The three counts are summed so that a single HspPlanningUnit event covers all of them.
        int pusChanged = 0;
        pusChanged += executeUpdate("SQL_UPDATE_ORIGINATOR", params);
        pusChanged += executeUpdate("SQL_UPDATE_PREVIOUSOWNER", params);
        pusChanged += executeUpdate("SQL_UPDATE_OWNER", params);

        if (pusChanged > 0) {
            addChangeEvent(new HspChangeEvent(HspPlanningUnit.class, HspChangeEvent.ACTION_MODIFIED));
        }

        int historyChanged = executeUpdate("SQL_UPDATE_LOGAUTHOR", params);
        historyChanged += executeUpdate("SQL_UPDATE_LOG_NEWOWNER", params);

        if (historyChanged > 0) {
            addChangeEvent(new HspChangeEvent(HspPUHistory.class, HspChangeEvent.ACTION_MODIFIED));
        }

        int annotationsChanged = executeUpdate("SQL_UPDATE_NOTEAUTHOR", params);
        if (annotationsChanged > 0) {
            addChangeEvent(new HspChangeEvent(HspAnnotation.class, HspChangeEvent.ACTION_MODIFIED));
        }

        // delete cell note items first
        params = new String[] {idToString(user.getId())};
        // Each returned Properties row carries a NOTE_ID, and from here on params holds only the
        // user's ID.
        Vector noteIds =
            executeQuery("SQL_GET_CELL_NOTE_AND_ATTACH_IDS_WITH_USER_ID",
                         params,
                         Properties.class);

        for (Object noteId : noteIds) {
            String[] params2 =
                new String[] {String.valueOf(((Properties)noteId).get("NOTE_ID"))};
            // A note's items are deleted before the note with the same ID.
            executeUpdate("SQL_DELETE_CELL_NOTE_ITEMS_WITH_ID", params2);
            executeUpdate("SQL_DELETE_CELL_NOTE_WITH_ID", params2);
        }
        // One HspCellNote event is queued however many notes were removed.
        if (noteIds != null && noteIds.size() > 0) {
            addChangeEvent(new HspChangeEvent(HspCellNote.class, HspChangeEvent.ACTION_DELETED));
        }
        // delete DV rules refs
        int dvPMRulesChanged =
                executeUpdate("SQL_DELETE_FORM_DV_USER_IN_PM_RULE_BY_USER_ID", params);
        if (dvPMRulesChanged > 0) {
            addChangeEvent(new HspChangeEvent(HspDVPMRule.class, HspChangeEvent.ACTION_DELETED));
        }

        // delete PMMEMBEROWNERS refs
        int pmMemberOwnersChanged =
                executeUpdate("SQL_DELETE_PM_MEMBER_OWNERS_BY_PM_OWNER_ID", params);
        if (pmMemberOwnersChanged > 0) {
            addChangeEvent(new HspChangeEvent(HspPMMemberOwner.class, HspChangeEvent.ACTION_DELETED));
        }

        // delete user dim_display_prefs refs
        int user_dim_display_prefs =
                executeUpdate("SQL_DELETE_USER_DIM_DISPLAY_PREFS_BY_USERID", params);
        if (user_dim_display_prefs > 0) {
            addChangeEvent(new HspChangeEvent(HspDisplayProperty.class, HspChangeEvent.ACTION_DELETED));
        }

        // delete acs refs
        int acsChanged = 0;
        acsChanged += executeUpdate("SQL_DELETE_USER_ACCESS_CONTROL", params);

        if (acsChanged > 0) {
            addChangeEvent(new HspChangeEvent(HspAccessControl.class, HspChangeEvent.ACTION_DELETED));
        }

        //delete user-in-group refs
        int userInGroupChanged = executeUpdate("SQL_DELETE_USERINGROUP", params);
        if (userInGroupChanged > 0) {
            addChangeEvent(new HspChangeEvent(HspUserInGroup.class, HspChangeEvent.ACTION_DELETED));
        }

        int userVariableValuesChanged =
                executeUpdate("SQL_DELETE_USER_VARIABLE_VALUES_FOR_USER",
                              params);
        if (userVariableValuesChanged > 0) {
            addChangeEvent(new HspChangeEvent(HspUserVariableValue.class, null, HspChangeEvent.ACTION_DELETED));
        }

        // Delete User's Tasks
        int userTasksDeleted =
                executeUpdate("SQL_DELETE_USER_TASKS_FOR_USER",
                              params);
        if (userTasksDeleted > 0) {
            addChangeEvent(new HspChangeEvent(HspUserTask.class, null, HspChangeEvent.ACTION_DELETED));
        }
        // Delete User's variable properties
        int userVarPptChanged =
                executeUpdate("SQL_DELETE_USER_VAR_PPTS_FOR_USER", params);
        if (userVarPptChanged > 0) {
            addChangeEvent(new HspChangeEvent(HspCalcMgrUserVarPpt.class, HspChangeEvent.ACTION_DELETED));
        }

        //Delete User's Job Status records
        int jobStatusChanged =
                executeUpdate("SQL_DELETE_JOB_STATUS_BY_USER_ID",
                              params);
        if (jobStatusChanged > 0) {
            addChangeEvent(new HspChangeEvent(HspJobStatus.class, HspChangeEvent.ACTION_DELETED));
        }

        // delete form format preferences for user, except for user role 0
        if (user.getUserRole() != 0) {
            // Form format preferences are kept for users whose getUserRole() is 0; this check uses
            // getUserRole, not getActualUserRole.
            int userFormFormat =
                    executeUpdate("SQL_DELETE_FORM_FORMAT_FOR_USER",
                                  params);
            if (userFormFormat > 0) {
                addChangeEvent(new HspChangeEvent(HspExcelFormFormat.class, HspChangeEvent.ACTION_DELETED));
            }
        }

        // then delete user
        executeUpdate("SQL_DELETE_USER", params);
        // The user row goes only after every dependent table above, then the base object is
        // deleted, then the OLAP user.
        super.delete(user);

        if (!RegistryManager.isCloudMode()) {
            // The OLAP user is removed under the current name.
            hspOLAP.DeleteUser(user.getName(), appName);
        }
        addChangeEvent(new HspChangeEvent(HspUser.class, user, HspChangeEvent.ACTION_DELETED));
    }


    /**
     * Move method for HspUserAction's (not implemented)
     *
     * @param object (Object) - user object
     * @param newParent (Object) - new parent
     */
    @Override
    public void move(final Object object, final Object newParent) {

    }


    /**
     * Helper method to initialize a unique object ID for HspUserAction's
     *
     * @param action HspUserAction
     * @return (int) unique id
     * @throws SQLException
     */
    protected static synchronized int createUniqueObjectId(HspUserAction action) throws SQLException {
        // The method is static synchronized, so calls from all instances run one at a time. Only
        // the ID column of the first row is read, and an empty result throws.
        Vector v = action.executeQuery("SQL_GET_UNIQUE_OBJECT_ID", null, Properties.class);
        Properties p = (Properties)v.elementAt(0);
        int nextOpenId = 1;
        nextOpenId = ((Number)p.get("ID")).intValue();
        expectedId++;

        // The result is the larger of expectedId + 1 and the database value. Example: expectedId
        // 10 and database 7 returns 11, while database 15 returns 15. The counter rises on every
        // call, so no ID repeats within this class.
        if (nextOpenId < expectedId) {
            return expectedId;
        }
        expectedId = nextOpenId;

        return expectedId;
    }

    /**
     * This is the last ID handed out, shared by all instances and starting at 0.
     */
    private static int expectedId = 0;
    private HspOLAP hspOLAP;
    private String appName; // name of app
    /**
     * The password is passed to createUser only when isExtEssbaseUser() is false; otherwise null
     * is passed.
     */
    private String password; // password for external users


} // End of HspUserAction class
