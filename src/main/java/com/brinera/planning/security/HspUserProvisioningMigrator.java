package com.brinera.planning.security;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSDirectoryManagementAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSSystem;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSNativeGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.interop.lib.CMSClient;
import com.brinera.interop.lib.OperationFailedException;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.NotEnoughAccessException;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserInGroup;
import com.brinera.planning.sql.HspUserOrGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Utility class to migrate planning user and groups to css 3.x.
 *
 */
public class HspUserProvisioningMigrator {

    private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * Per-item failures are collected here so one bad user or group does not stop the rest.
     */
    private final List errors = new ArrayList();

    private final HspJS hspJS;

    private final int sessionId;
    private final HspSecDB hspSecDB;
    private final HspPrefDB hspPrefDB;

    private final String userProvisioningAppName;
    private final String planningBaseURL;

    private final CSSAPIIF css;
    private final CSSUserProvisioningAPIIF userProvisioningAPI;
    private final CSSDirectoryManagementAPIIF directoryManagementAPI;
    private final String nativeProviderName;

    private final HashMap context;
    private final CSSPrincipalIF principal;
    private final String token;

    private CMSClient cmsClient;
    private final HspUserProvisioningMigrationStrategy migrationStrategy;

    /**
     * Passed as the role id for every migrated group.
     */
    private int groupRole = 4;

    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    public HspUserProvisioningMigrator(HspJS hspJS, int sessionId,
            String planningBaseURL) throws Exception {
        this(null, hspJS, sessionId, planningBaseURL);
    }

    /**
     * @param migrationStrategy  strategy for generating css group names from planning
     * group names.  May be null.
     */
    public HspUserProvisioningMigrator(
            HspUserProvisioningMigrationStrategy migrationStrategy,
            HspJS hspJS,
            int sessionId,
            String planningBaseURL) throws Exception {
        super();
        if(hspJS == null) {
            throw new IllegalArgumentException("HspJS is null.");
        }
        this.hspJS = hspJS;
        this.sessionId = sessionId;
        if(planningBaseURL == null) {
            throw new IllegalArgumentException("PlanningBaseURL is null.");
        }
        this.planningBaseURL = planningBaseURL;
        // The token seeds the CSS context used by every CSS call, so a null token fails
        // construction.
        token = hspJS.GetToken(sessionId);
        if(token == null) {
            throw new IllegalStateException("User token is null.");
        }

        this.migrationStrategy =
            migrationStrategy != null ? migrationStrategy
                    : createDefaultMigrationStrategy(hspJS);
        css = CSSSystem.getInstance(new HashMap(), null).getCSSAPI();

        context = new HashMap();
        context.put("hyperion.token", token);

        // Authentication yields the principal that every later provisioning and directory call
        // passes along with the same context.
        CSSUserIF user = css.authenticate(context);
        principal = user.getPrincipal();
        userProvisioningAPI = css.getUserProvisioningAPI(context);
        directoryManagementAPI = css.getDirectoryManagementAPI(context);
        nativeProviderName = getNativeProviderName(css, context);
        userProvisioningAppName = hspJS.getUserProvisoningApplicationName();
        hspSecDB = this.hspJS.getSecDB(sessionId);
        hspPrefDB = this.hspJS.getPrefDB(sessionId);
    }

    /**
     * Exactly one native provider must exist. An empty list, a missing entry or an empty name
     * throws, and so does a list with more than one name.
     */
    public static String getNativeProviderName(CSSAPIIF css, Map context)
            throws CSSIllegalArgumentException, CSSException {
        String providerName = null;
        final Map providerMap = css.getProviderMap(context);
        if(providerMap != null) {
            Map.Entry entry;
            List nativeProviders;
            for(final Iterator it = providerMap.entrySet().iterator(); it
                    .hasNext();) {
                entry = (Map.Entry)it.next();
                if(CSSAPIIF.PROVIDER_TYPE_NATIVE.equals(entry.getKey())) {
                    nativeProviders = (List)entry.getValue();
                    if((nativeProviders != null)
                            && nativeProviders.size() > 0) {
                        if(nativeProviders.size() != 1) {
                            throw new IllegalStateException(
                                    "Found multiple native providers: "
                                            + nativeProviders);
                        }
                        providerName = (String)nativeProviders.get(0);
                    }
                    // Only the first entry keyed as native is examined.
                    break;
                }
            }
        }
        if(providerName == null || providerName.length() == 0) {
            throw new IllegalStateException(
                    "Unable to locate a native provider.");
        }
        return providerName;
    }

    /**
     * @return a HspMigrationStrategy
     */
    private static HspUserProvisioningMigrationStrategy 
    createDefaultMigrationStrategy(HspJS hspJS) {
        // For an application named Plan1 the prefix is "HP_Plan1_".
        final String prefix = "HP_" + hspJS.getAppName() + "_";
        return new HspSimpleUserProvisioningMigrationStrategy(prefix, true, 
                1,
                2);
    }
    
    /**
     * Migrates planning users and groups from internal planning security 
     * stores to the Shared Services native provider and, if no errors
     * occurred, updates the CSS version in SystemCfg.
     *
     * @return true if no errors were encountered.
     * @throws Exception
     */
    public boolean migrate() throws Exception {
        // getErrors returns this same list, so a caller holding it from a previous run sees it
        // emptied.
        clearErrors();
        copyCssHubInfoToSystemCfg();
        // The setup checks below throw and abort the whole run. Only per-user, per-group and
        // version-update failures are collected as errors.
        validateSystemCfgHubInfo();
        connectToCMSClient();
        // This needs cmsClient, so it must follow connectToCMSClient.
        validatePremigrationState();
        migrateUsers();
        migrateGroups();
        // The CSS version is raised only when every user and group migrated cleanly. A partial run
        // leaves it below 3, so verifyCSSVersion keeps blocking synchronization and migrate can be
        // run again.
        if(errors.isEmpty()) {
            updateCSSVersion();
        }
        return errors.isEmpty();
    }

	private void updateCSSVersion() {
        try {
            HspSystemCfg cfg = hspJS.getSystemCfg();
            // The version is only ever raised. A value of 3 or more is left untouched.
            if(cfg.getCssVersion() < 3) {
                cfg = (HspSystemCfg)cfg.cloneForUpdate();
                cfg.setCssVersion(3);
                hspJS.updateSystemCfg(cfg, sessionId);
            }
        } catch(final Exception e) {
            addError(e);
        }
	}

    /**
     * Intentionally does nothing.
     */
    private void copyCssHubInfoToSystemCfg() {
        return;
    }

    /**
     * Check that SystemCfg was configured to point to a Shared Services Hub.
     *
     * @throws IllegalStateException
     */
    private void validateSystemCfgHubInfo() {
        HspSystemCfg cfg = hspJS.getSystemCfg();
        String server = cfg.getEieServer();
        if((server == null) || (server.length() == 0)) {
            throw new IllegalStateException(
                    "Planning must be configured with Hyperion Shared Services"
                            + " location before migration can be preformed.");
        }

    }

    /**
     * @throws Exception
     */
    private void connectToCMSClient() throws Exception {
        cmsClient = new CMSClient(token, "", 0);
    }

    /**
     * Registers planning with the Hub.
     *
     * @throws Exception
     */
    private void registerApplicationWithHub() throws Exception {
        HspSystemCfg cfg = hspJS.getSystemCfg();
        hspPrefDB.registerPlanningInEieServer(
                HspSystemCfg.Product,
                cfg.getVersionForEie(),
                hspJS.getAppName(),
                planningBaseURL,
                sessionId);
    }

    /**
     * There must be a project/application before creating a user provisioning
     * application.
     * @throws HspRuntimeException
     */
    private void validatePremigrationState() throws HspRuntimeException {
        boolean inProject = true;
        try {
            // A missing project is signalled only by OperationFailedException.
            cmsClient.getProjectForApplication(userProvisioningAppName);
        } catch(final OperationFailedException e) {
            inProject = false;
        }

        if(!inProject) {
            // Thrown before any user or group is changed.
            throw new HspRuntimeException("MSG_USER_MIGRATION_REQUIRES_PROJECT");
        }
    }

    /**
     * Assigns the Shared Services roles matching each Planning user's role.
     * Failures are recorded as errors.
     */
    private void migrateUsers() {
        final Vector users = hspSecDB.getUsers(sessionId);
        if(users != null) {
            for(int i = 0; i < users.size(); i++) {
                HspUser user = null;
                try {
                    user = (HspUser)users.get(i);
                    // add=false replaces every role the user already held in the provisioning
                    // application with the one mapped from the Planning role.
                    setRoleList(user.getSid(), user.getUserRole(), false);
                } catch(final Exception e) {
                    addError(e, user);
                }
            }
        }
    }

    /**
     * Sets the roles assigned to the specified user.
     *
     * @param identity
     * @param roleId
     * @param add true if the existing roles previously assigned to the user must be
     *            maintained; false if this operation removes all previously assigned 
     *            roles.
     * @throws CSSException
     */
    private void setRoleList(String identity, int roleId, 
            boolean add)
    throws CSSException {
        int hubRoles = 0;
        // Only role ids 0 and 3 carry hub role 8. Every other role id passes 0.
        if((roleId == 0) || (roleId == 3)) {
            hubRoles = 8;
        }
        setRoleList(identity, roleId, hubRoles, add);
    }

    /**
     * Sets the roles assigned to the specified user.
     *
     * @param identity
     * @param roleId
     * @param hubRoles
     * @param add true if the existing roles previously assigned to the user must be
     *            maintained; false if this operation removes all previously assigned 
     *            roles.
     * @throws CSSException
     */
    private void setRoleList(String identity, int roleId,
            int hubRoles, boolean add)
    throws CSSException {
        String[] roles = 
            HspSynchronizationFacilitator.getCSSRoleIdentities(roleId, hubRoles,
                    false);
        userProvisioningAPI.setRolesList(context,
                principal, identity, roles,
                userProvisioningAppName, add);
    }


    /**
     * Binds each Planning group to a native provider group and assigns
     * the group role to it.  Failures are recorded as errors.
     */
    private void migrateGroups() {
        final Vector groups = hspSecDB.getGroups(sessionId);
        if(groups != null) {
            for(int i = 0; i < groups.size(); i++) {
                HspGroup group = null;
                try {
                    group = (HspGroup)groups.get(i);
                    // The group must be bound first, because an unbound group has no Sid to assign
                    // the role to.
                    group = bindToNativeGroup(group);
                    // groupRole 4 is neither 0 nor 3, so groups always get hub roles 0. add=false
                    // replaces any roles the group already held in the application.
                    setRoleList(group.getSid(), groupRole, false);
                } catch(final Exception e) {
                    addError(e, group);
                }
            }
        }

    }

    /**
     * Binds a group without an identity to a native group, resolving name
     * collisions according to the migration strategy.
     *
     * @param group
     * @return the bound group
     * @throws Exception
     */
    private HspGroup bindToNativeGroup(HspGroup group) throws Exception {
        // Only groups without a Sid are bound. Groups that already have one are returned unchanged
        // and are not written, so running migrate again skips groups bound earlier.
        if((group.getSid() == null) || (group.getSid().length() == 0)) {            
            // All setters below act on this copy, which is the object passed to updateGroup and
            // returned to the caller.
            group = (HspGroup)group.cloneForUpdate();
            String[] userList;
            // The strategy is one shared, stateful instance, so it is reseeded with each Planning
            // group's name before the first getCSSGroupName call for that group.
            migrationStrategy.setPlanningGroupName(group.getName());
            userList = getUserIdentitiesInGroup(group);
            String nativeGroupName;

            // The loop ends only through a break or a throw. Under policies 1 and 2 the strategy
            // must return a new name on each getCSSGroupName call, or the same collision repeats
            // forever.
            while(true) {
                nativeGroupName = migrationStrategy.getCSSGroupName();
                final CSSGroupIF existingGroup = getNativeGroup(nativeGroupName);
                if(existingGroup == null) {
                    final CSSNativeGroupIF newNativeGroup = 
                        directoryManagementAPI.
                         getNativeGroupInstance(context, principal);
                    newNativeGroup.setName(nativeGroupName);
                    newNativeGroup.setDescription(group.getDescription());
                    newNativeGroup.setUserList(userList, true);
                    directoryManagementAPI.addNativeGroup(context,
                            principal, newNativeGroup);
                    group.setSid(newNativeGroup.getIdentity());
                    break;

                }

                final int collisionPolicy = migrationStrategy.collisionOccurred();

                // merge users into the existing group
                if(collisionPolicy == 5) {
                    final CSSNativeGroupIF existingNativeGroup =
                        getNativeGroupForEditting(existingGroup.getIdentity());
                    existingNativeGroup.setUserList(userList, true);
                    directoryManagementAPI.updateNativeGroup(context,
                            principal, existingNativeGroup);
                    group.setSid(existingNativeGroup.getIdentity());
                    break;
                } 

                // replace the existing group's users
                if(collisionPolicy == 3) {
                    final CSSNativeGroupIF existingNativeGroup =
                        getNativeGroupForEditting(existingGroup.getIdentity());
                    existingNativeGroup.setUserList(userList, false);
                    directoryManagementAPI.updateNativeGroup(context,
                            principal, existingNativeGroup);
                    group.setSid(existingNativeGroup.getIdentity());
                    break;
                }

                // take the existing group as is
                if(collisionPolicy == 4) {
                    // userList takes the existing native group's members, so the Planning children
                    // rebuilt below match that group rather than Planning's old membership.
                    userList = existingGroup.getUserList();
                    group.setSid(existingGroup.getIdentity());
                    break;
                }

                // try the next name
                if(collisionPolicy == 1) {
                    continue;
                } 

                // bind only if the user lists match, otherwise try the next name
                if(collisionPolicy == 2) {
                    if(HspUtils.equalsIgnoringOrder(
                            existingGroup.getUserList(), userList)) {
                        group.setSid(existingGroup.getIdentity());
                        break;
                    }

                    continue;
                }

                if(collisionPolicy == 0) {
                    throw new IllegalStateException(
                            "Unexpected name collision on group " +
                            nativeGroupName +
                            " while using migrationStrategy: "
                            + migrationStrategy);
                }

                throw new IllegalStateException(
                        "Unrecognized collision policy "
                        + collisionPolicy +
                        " returned by migrationStrategy: "
                        + migrationStrategy);
            }

            // The Planning group records the native name that was finally bound, which may differ
            // from the first name the strategy proposed.
            group.setObjectName(nativeGroupName);
            // Identities that have no Planning user are silently dropped from the children.
            setUserList(group, userList);

            // This is reached only after a Sid is set. Any exception above skips the write and is
            // recorded per group by migrateGroups.
            hspSecDB.updateGroup(group, sessionId);
        }

        return group;
    }

    /**
     * Updates the user list to match the identity list.
     *
     * @param group
     * @param identities
     */
    private void setUserList(HspGroup group, String[] identities) {
        final Vector userList = new Vector();
        if(identities != null) {
            HspUser user;
            for(int i = 0; i < identities.length; i++) {
                user = hspSecDB.getUser(identities[i]);
                if(user != null) {
                    userList.add(new Integer(user.getId()));
                }
            }
        }
        group.setChildren(userList);
    }

    private CSSNativeGroupIF getNativeGroupForEditting(String identity) 
    throws CSSException {
        final CSSNativeGroupIF nativeGroup =
            directoryManagementAPI.getNativeGroupByIdentity(context, 
                    principal, identity);
        // A null lookup result is reported as an access failure rather than as a missing group.
        if(nativeGroup == null) {
            throw new NotEnoughAccessException();
        }
        return nativeGroup;
    }

    /**
     * @param groupName
     * @return the native group with that name, or null if none exists
     * @throws Exception
     */
    private CSSGroupIF getNativeGroup(String groupName) throws Exception {
        CSSGroupIF group = null;
        // For group Sales and provider native1 the search string is "Sales@native1".
        final String searchString = groupName + "@" + nativeProviderName;
        final CSSGroupIF[] groups = css.getGroups(context, searchString);
        if((groups != null) && (groups.length > 0)) {
            // An ambiguous name throws, which migrateGroups records as a failure of that Planning
            // group.
            if(groups.length > 1) {
                throw new IllegalArgumentException(
                        "Multiple native groups found with the name: "
                        + groupName);
            }
            group = groups[0];
        }


        return group;
    }

    /**
     * Returns an array of identities for the users assigned to
     * 'group'.
     *
     * @param group
     * @return array with possibly no elements (never null); the
     * elements will be the CSS identity tokens for each user
     * assigned to the group.
     */
    private String[] getUserIdentitiesInGroup(HspGroup group) {
        final Vector usersInGroup = 
            hspSecDB.getUsersInGroup(group.getId(), sessionId);
        String[] identities;
        // A null membership vector yields the shared empty array, never null.
        if(usersInGroup == null) {
            identities = EMPTY_STRING_ARRAY;
        } else {
            identities = new String[usersInGroup.size()];
            HspUserInGroup userInGroup;
            HspUser user;
            for(int i = 0; i < identities.length; i++) {
                userInGroup = (HspUserInGroup)usersInGroup.get(i);
                user = hspSecDB.getUser(userInGroup.getUserId());
                if(user == null) {
                    // A membership row that points to an unknown user fails the whole group rather
                    // than skipping the row.
                    throw new IllegalStateException(
                            "Invalid user id found in userInGroup object: "
                            + userInGroup.getUserId());
                }
                identities[i] = user.getSid();
            }
        }
        return identities;
    }

    private void addError(Throwable t) {
        addError(t, null);
    }

    private void addError(Throwable t, HspUserOrGroup userOrGroup) {
        // Wrapping keeps every entry in errors an HspUserMigrationException. userOrGroup is null
        // for version-update failures and when the cast in the loops failed.
        if(!(t instanceof HspUserMigrationException)) {
            t = new HspUserMigrationException(t, userOrGroup);
        }

        // The full throwable is logged at fine when that level is enabled, and otherwise at finer.
        if(logger.isLogFineEnabled()) {
            logger.fine(t);
        } else {
            logger.finer("adding errors : ", t, new Object[0]);
        }

        errors.add(t);
    }

    private void clearErrors() {
        errors.clear();

    }

    /**
     * @return a List of HspUserMigrationException errors
     */
    public List getErrors() {
        return errors;
    }
}
