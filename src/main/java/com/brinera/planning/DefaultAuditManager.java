package com.brinera.planning;

import com.brinera.planning.db.HspAuditDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspAuditOptions;
import com.brinera.planning.sql.HspCalendar;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspGroupOfUser;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMemberOnFlyDetail;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspUser;

/**
 * Default implementation of AuditManager - the default implementation
 * uses the auditing options defined by the current user to decide
 * whether or not the user action was going to get audited.
 */
public class DefaultAuditManager implements AuditManager
{
    private final HspAuditDB hspAuditDB;
    
    /**
     * A null hspAuditDB is accepted here but fails on the first audit check.
     */
    public DefaultAuditManager(HspAuditDB hspAuditDB)
    {
        this.hspAuditDB = hspAuditDB;
    }
    
    /**
     * Options are fetched from hspAuditDB on every call and are not cached. Missing options throw
     * IllegalArgumentException rather than returning false, so every getAudit method fails for a
     * user without options.
     */
    private HspAuditOptions getUserAuditOptions(HspUser user)
    {
        HspAuditOptions options = hspAuditDB.getUserAuditOptions(user);
        if (options==null)
        {
            throw new IllegalArgumentException("Unable to load user audit options for user: " + user);
        }
        return options;
    }
    
    /**
     * Whether or not to audit changes to a member.
     * @param user The user object to be passed in
     * @param member The member object to be passed in
     * @return true to audit the action, false otherwise
     */
    public boolean getAuditMember(HspUser user, HspMember member)
    {
        // The member is not examined. The answer depends only on the user's options, so callers
        // may pass null, as getAuditObject does.
        HspAuditOptions options = getUserAuditOptions(user);
        return options.getAuditMembers();
    }
    
    /**
     * Whether or not to audit changes to a form .
     * @param  user The user object
     * @param form The HspForm object
     * @return true to audit the action, false otherwise
     */
    public boolean getAuditForm(HspUser user, HspForm form)
    {
        HspAuditOptions options = getUserAuditOptions(user);
        return options.getAuditForms();
    }
  
    /**
     * Whether or not to audit changes to a composite form.
     * @param  user The user object
     * @param compForm The HspCompositeForm object
     * @return true to audit the action, false otherwise
     */
    public boolean getAuditCompositeForm(HspUser user, HspCompositeForm compForm)
    {
        // Composite forms share the flag used for plain forms.
        HspAuditOptions options = getUserAuditOptions(user);
        return options.getAuditForms();
    }
    
    /**
     * Whether or not to audit data changes.
     * @param user The user object
     * @param form The HspForm object
     * @return true to audit the action, false otherwise
     */
    public boolean getAuditData(HspUser user, HspForm form)
    {
        HspAuditOptions options = getUserAuditOptions(user);
        return options.getAuditData();
    }
    
    /**
     * Whether or not to audit any changes made during Process Management.
     * @param user The user object to be passed in
     * @param pu The Planning units object
     * @return true to audit the action, false otherwise
     */
    public boolean getAuditProcessManagement(HspUser user, HspPlanningUnit pu)
    {
        HspAuditOptions options = getUserAuditOptions(user);
        return options.getAuditProcessManagement();
    }
    
    /** 
     * Whether or not to audit copy version.
     * @param user The user object
     */
    public boolean getAuditCopyVersion(HspUser user)
    {
        HspAuditOptions options = getUserAuditOptions(user);
        return options.getAuditCopyVersions();
    }

    public boolean getAuditBusinessRules(HspUser user)
    {
        HspAuditOptions options = getUserAuditOptions(user);
        return options.getAuditBusinessRules();
    }

    public boolean getAuditAliasTableActions(HspUser user)
    {
        HspAuditOptions options = getUserAuditOptions(user);
        return options.getAuditAliasTableActions();
    }

    
    /**
     * Whether or not to audit changes to a user.
     * @param user The user object
     * @param  changedUser The user object that has changed
     * @return true to audit the action, false otherwise
     */
    public boolean getAuditUser(HspUser user, HspUser changedUser)
    {
        HspAuditOptions options = getUserAuditOptions(user);
        return options.getAuditUsers();
    }
    
    /**
     * Whether or not to audit changes to a group of users.
     * @param user The user object
     * @param group The group object to be passed in
     * @return true to audit the action, false otherwise
     */
    public boolean getAuditGroup(HspUser user, HspGroupOfUser group)
    {
        HspAuditOptions options = getUserAuditOptions(user);
        return options.getAuditGroups();
    }
    
    /**
     * Whether or not to audit security changes.
     * @param user The user object
     * @param accessControl Access control object for which security is to be audited
     * @return true to audit the action, false otherwise
     */
    public boolean getAuditSecurity(HspUser user, HspAccessControl accessControl)
    {
        HspAuditOptions options = getUserAuditOptions(user);
        return options.getAuditSecurity();
    }
    
    /**
     * Whether or not to audit form folders.
     * @param user The user object
     * @return true to audit the action, false otherwise
     */
    public boolean getAuditFormFolder(HspUser user, HspFormFolder formFolder)
    {
        HspAuditOptions options = getUserAuditOptions(user);
        return options.getAuditFormFolders();
    }
    
    /**
     * Whether or not to audit offline actions.
     * @param user The user object
     * @param form The HspForm object
     * @return true to audit the action, false otherwise
     */
    public boolean getAuditOffline(HspUser user, HspForm form)
    {
        HspAuditOptions options = getUserAuditOptions(user);
        return options.getAuditOffline();
    }
    
    /**
     * Whether or not to audit user-defined tasks.
     * @param user The user object to be passed in.
     * @param taskList list of the tasks for which auditing is to be done
     * @return true to audit the action, false otherwise
     */
    public boolean getAuditTaskList(HspUser user, HspTaskList taskList)
    {
        HspAuditOptions options = getUserAuditOptions(user);
        return options.getAuditTaskList();
    }
    
    /**
     * Whether or not to audit changes while clearing cell details.
     * @param user The user object to be passed in
     * @return true to audit the action, false otherwise
     */
    public boolean getAuditClearCellDetails(HspUser user)
    {
        HspAuditOptions options = getUserAuditOptions(user);
        return options.getAuditClearCellDetails();
    }
    
    /**
     * Whether or not to audit copy data.
     * @param user The user object to be passed in
     * @return true to audit the action, false otherwise
     */
    public boolean getAuditCopyData(HspUser user)
    {
        HspAuditOptions options = getUserAuditOptions(user);
        return options.getAuditCopyData();
    }


    /**
     * Determine if the Auditable object passed in should be audited or not
     *
     * @param auditManager 
     * @param user the user performing the action
     * @param auditable one of the following: HspMember, HspMemberOnFlyDetail,
     *  HspAlias, HspPlanningUnit, HspAccessControl, HspForm, HspFormDef,
     *  HspCompositeForm, HspUser, HspFormFolder, HspGroupOfUser, HspAliasTable,
     *  HspCalendar or HspAuditOptions.
     * @return true if the auditable object should be audited.
     */
    public static boolean getAuditObject(AuditManager auditManager, HspUser user, Auditable auditable) {
        // The first matching type in this order decides, so a class that passes more than one test
        // gets the earlier branch. A null auditable or an unlisted type gives false.
        boolean result = false;
        
        if (auditable instanceof HspMember) {
            result = auditManager.getAuditMember(user, (HspMember)auditable);
        } else if(auditable instanceof HspMemberOnFlyDetail) {
            // Members on the fly, aliases and calendars follow the member flag, with no member
            // passed.
            result = auditManager.getAuditMember(user, null);
        } else if(auditable instanceof HspAlias) {
            result = auditManager.getAuditMember(user, null);
        } else if(auditable instanceof HspPlanningUnit) {
            result = auditManager.getAuditProcessManagement(user, (HspPlanningUnit)auditable);
        } else if (auditable instanceof HspAccessControl) {
            result = auditManager.getAuditSecurity(user, (HspAccessControl)auditable);
        } else if (auditable instanceof HspForm) {
            result = auditManager.getAuditForm(user, (HspForm)auditable);
        } else if (auditable instanceof HspFormDef) {
            // Form definitions use the flag of their base form.
            result = auditManager.getAuditForm(user, ((HspFormDef)auditable).getBaseForm());
        } else if (auditable instanceof HspCompositeForm) {
            result = auditManager.getAuditCompositeForm(user, (HspCompositeForm)auditable);
        } else if (auditable instanceof HspUser) {
            result = auditManager.getAuditUser(user, (HspUser)auditable);
        } else if(auditable instanceof HspFormFolder) {
            result = auditManager.getAuditFormFolder(user, (HspFormFolder)auditable);
        } else if (auditable instanceof HspGroupOfUser) {
            result = auditManager.getAuditGroup(user, (HspGroupOfUser)auditable);
        } else if(auditable instanceof HspAliasTable) {
            result = auditManager.getAuditAliasTableActions(user);
        } else if(auditable instanceof HspCalendar) {
            result = auditManager.getAuditMember(user, null);
        } else if(auditable instanceof HspAuditOptions) { //for changes to audit options
            // Changes to audit options are always audited, whatever the options say.
            result = true;
        }

        return result;
    }

    /**
     * Returns the user's name for a user, based on their user id.
     * @param hspJS 
     * @param userId user id for which we need the user name
     * @param sessionId
     * @return the user's name, null if one doesn't exist
     */
    public static String getAuditedUserName(HspJS hspJS, int userId, int sessionId) {
        String userName = null;

        // Looks the user up through the security DB of the given session. An unknown id gives
        // null.
        HspSecDB hspSecDB = hspJS.getSecDB(sessionId);
        HspUser user = hspSecDB.getUser(userId);
        if (user != null) {
            userName = user.getName();
        }
        return userName;
    }
    
    /**
     * Returns the user's name from their HspUser object.
     * @param hspJS 
     * @param user HspUser object for which we need the user name
     * @param sessionId
     * @return the user's name, null if one doesn't exist
     */
    public static String getAuditedUserName(HspJS hspJS, HspUser user, int sessionId) {
        String userName = null;

        // A null user gives null rather than an exception.
        if (user != null) {
            userName = user.getName();
        }
        return userName;
    }
}
