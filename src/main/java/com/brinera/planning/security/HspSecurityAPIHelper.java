/*
 * Caches the users, groups and role identities that the CSS provisioning API reports for a set of
 * application ids, so later lookups need no further CSS calls. The constructor keeps a copy of the
 * caller's context and obtains the provisioning handle. updateAllHashes (or
 * getMergedCSSentriesArray) runs one roles query and passes every returned entry through
 * addUsersAndGroups, which fills the user and group tables and merges roles per identity. The
 * getters only read those tables, ignore their appName argument, and return whatever earlier loads
 * accumulated; clearCollections empties them before a fresh load.
 */
package com.brinera.planning.security;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.common.CSSAppEntryIF;
import com.brinera.css.common.CSSEntryIF;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSNodeImpl;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSRoleLWIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.odl.HspODLLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;

public class HspSecurityAPIHelper {
    private final static HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * context passed to CSS calls
     */
    private Map context = new HashMap();

    /**
     * our handle to CSS
     */
    private CSSAPIIF css;

    /**
     * our handle into CSS user provisioning API
     */
    private CSSUserProvisioningAPIIF userProvisioningAPI;

    /**
     * Hashtable hold all the users for an appid
     */

    private Hashtable allUsers = new Hashtable();

    /**
     * Hashtable hold all the groups for an appid
     */

    private Hashtable allGroups = new Hashtable();

    /**
     * Hashtable for all the users in a group
     */
    private Hashtable allUsersInGroup = new Hashtable();

    /**
     * Hashtable for all the groups in a group
     */
    private Hashtable allGroupsInGroup = new Hashtable();

    /**
     * contains all the roles for a given user or group
     */
    private Hashtable allRolesForObject = new Hashtable();

    /**
     * Public constructor
     * 
     * @param context context
     * @param css handle to CSS
     */

    public HspSecurityAPIHelper(Map context,
            CSSAPIIF css) throws CSSException {
        // The null check runs before any state is set, so a null context fails fast instead of
        // failing inside putAll.
        if (context == null)
            throw new IllegalArgumentException("context cannot be null");
        this.css = css;
        // The copy, not the caller's map, is what later queries start from, so later changes to
        // the caller's map do not reach them; the provisioning lookup below still receives the
        // caller's map.
        this.context.putAll(context);

        userProvisioningAPI = css.getUserProvisioningAPI(context);

        if (userProvisioningAPI == null)
            throw new HspRuntimeException(
                    "MSG_USER_PROVISIONING_NATIVEPROVIDER_SETUP_ERROR");
    }

    public void updateAllHashes(CSSPrincipalIF principal, String[] appIds)
            throws CSSException {
        // The returned entries are merged into the existing tables, so repeated calls accumulate
        // across calls unless clearCollections runs first.
        getMergedCSSentriesArray(appIds, principal);
    }

    protected void mergeRoles(CSSEntryIF cssEntryIF) {
        if (cssEntryIF == null)
            throw new IllegalArgumentException("cssEntryIF is null");

        CSSRoleLWIF[] roles = cssEntryIF.getRoles();

        // Roles for the same identity coming from several apps or entries are unioned into one
        // shared set.
        HashSet roleSet = (HashSet) allRolesForObject.get(cssEntryIF
                .getEntryIdentity());
        if (roleSet == null) {
            roleSet = new HashSet();
        }
        // With a zero-length role list nothing is stored, so an identity with no roles gives null
        // from the role getters rather than an empty array.
        for (int ind = 0; ind < roles.length; ind++) {
            CSSRoleLWIF role = roles[ind];
            roleSet.add(role.getRoleIdentity());
            allRolesForObject.put(cssEntryIF.getEntryIdentity(), roleSet);
        }
    }

    protected static String getEntryType(CSSEntryIF cssEntryIF) {
        if (cssEntryIF == null)
            throw new IllegalArgumentException("cssEntryIF is null");
        String sEntryType = null;
        // The entry's own type is trusted only when both name and type are present; otherwise the
        // type is derived from the identity string.
        if (cssEntryIF.getEntryName() != null
                && cssEntryIF.getEntryType() != null) {
            sEntryType = cssEntryIF.getEntryType();
        } else {
            sEntryType = parseIdentity(cssEntryIF.getEntryIdentity());
        }
        return sEntryType;
    }

    protected static String getNodeType(CSSNodeIF cssNode) {
        if (cssNode == null)
            throw new IllegalArgumentException("cssNodeIF is null");
        String sNodeType = null;
        if (cssNode.getName() != null && cssNode.getType() != null) {
            sNodeType = cssNode.getType();
        } else {
            sNodeType = parseIdentity(cssNode.getIdentity());
        }
        return sNodeType;
    }

    /**
     * Only the identity's suffix is examined: an identity ending in "GROUP" yields "GROUP"; any
     * other ending throws IllegalArgumentException, which propagates out of the load.
     */
    protected static String parseIdentity(String sIdentity) {
        if (sIdentity.endsWith("USER"))
            return "USER";
        else if (sIdentity.endsWith("GROUP"))
            return "GROUP";
        else
            throw new IllegalArgumentException("Unknown Identity type");
    }

    protected void addUsersAndGroups(CSSEntryIF cssEntryIF) {
        if (cssEntryIF == null)
            throw new IllegalArgumentException("cssEntryIF is null");

        String sEntryType = getEntryType(cssEntryIF);

        // The match ignores case, so "user" and "User" also land in allUsers; entries of any other
        // type are not cached as nodes but still get their roles merged below.
        if (sEntryType.equalsIgnoreCase("USER")) {
            // The first node seen for an identity wins; later entries with the same identity only
            // add roles.
            if (!allUsers.containsKey(cssEntryIF.getEntryIdentity())) {
                allUsers.put(cssEntryIF.getEntryIdentity(),
                        getNode(cssEntryIF));
            }
        } else if (sEntryType.equalsIgnoreCase("GROUP")) {
            if (!allGroups.containsKey(cssEntryIF.getEntryIdentity())) {
                allGroups.put(cssEntryIF.getEntryIdentity(),
                        getNode(cssEntryIF));
            }

        }

        // Now add the roles
        mergeRoles(cssEntryIF);

    }

    protected void handleCssAPPEntries(CSSAppEntryIF[] cssAppEntries,
            String[] appIDs) {
        if (cssAppEntries == null)
            throw new IllegalArgumentException("cssAPPEntries is null");
        //One entry for each appId that was requested;
        //collect the users, groups and roles of each.

        for (int n = 0; n < cssAppEntries.length; n++) {
            CSSAppEntryIF cssAppEntryIF = cssAppEntries[n];
            // The message reads appIDs at the same index, relying on the result array following
            // the order of the requested ids; a missing app aborts the whole load, leaving entries
            // from earlier apps already cached.
            if (cssAppEntryIF.getAppId() == null)
                throw new RuntimeException("application with id" + appIDs[n]
                        + " is not found.");
            CSSEntryIF[] cssEntry = cssAppEntryIF.getEntries();
            for (int ind = 0; ind < cssEntry.length; ind++) {
                addUsersAndGroups(cssEntry[ind]);
            }

        }

    }

    public void getMergedCSSentriesArray(String[] appIDs, CSSPrincipalIF principal)
            throws CSSException {
        if (appIDs == null || appIDs.length == 0)
            throw new IllegalArgumentException("input parameter is invalid");
        CSSAppEntryIF[] cssAppEntries = null;
        HashMap cxt = new HashMap();
        cxt.putAll(context);
        // The limit key is removed only from the per-call copy so the query returns every entry
        // while the stored context keeps the key.
        if (cxt.containsKey("hyperion.query.limit")) {
            cxt.remove("hyperion.query.limit");
        }
        try {
            cssAppEntries = userProvisioningAPI.getRolesListForEntry(cxt,
                    principal, "hyperion.all", appIDs,
                    true);
        } catch (CSSCommunicationException x) {
            // Without a configured ignore key there is no fallback, so the communication failure
            // reaches the caller unchanged.
            if (HspCSS.IGNORE_COMMUNICATION_EXCEPTION==null)
            throw x;
            logger.finer("Failed to get users and group info as some providers are not reachable. ",
                    x);
            logger.finer("Getting users and groups from available providers..");
            HspLogger.LogException(x);
            // The retry adds the ignore key, using it as both key and value, to the same per-call
            // copy; a second failure is not caught and propagates.
            cxt.put( HspCSS.IGNORE_COMMUNICATION_EXCEPTION,
                    HspCSS.IGNORE_COMMUNICATION_EXCEPTION);
            cssAppEntries = userProvisioningAPI.getRolesListForEntry(cxt,
                    principal, "hyperion.all", appIDs,
                    true);
        }
        handleCssAPPEntries(cssAppEntries, appIDs);
    }

    /**
     * The node carries the entry's own type, which may be null when getEntryType derived it from
     * the identity instead.
     */
    private CSSNodeImpl getNode(CSSEntryIF entry) {
        CSSNodeImpl node = null;
        if (entry != null) {
            node = new CSSNodeImpl(entry.getEntryIdentity());
            node.setName(entry.getEntryName());
            node.setEmailAddress(entry.getEmail());
            node.setDescription(entry.getDescription());
            node.setType(entry.getEntryType());
        }
        return node;
    }

    /**
     * find all provisioned users registered through this API
     *
     * @param appName application name
     * @throws CSSException
     */
    public CSSNodeIF[] getProvisionedUsers(String appName) throws CSSException {
        // Every cached user from all loaded apps is returned, in Hashtable iteration order.
        CSSNodeIF[] users = (CSSNodeIF[]) (allUsers.values().toArray(new CSSNodeIF[0]));
        return users;

    }

    /**
     * @param appName application name
     * @param cssGroup group to look up users belonging to.
     * @throws CSSException
     */
    public CSSNodeIF[] getProvisionedUsersInGroup(String appName,
            CSSNodeIF cssGroup) throws CSSException {
        CSSNodeIF[] usersForGroup = null;
        HashSet usersSet = null;

        // A group with no recorded user set yields null rather than an empty array.
        usersSet = (HashSet) allUsersInGroup.get(cssGroup.getIdentity());

        if (usersSet != null) {
            String[] userIds = (String[]) usersSet.toArray(new String[0]);
            if (userIds != null && userIds.length > 0) {
                usersForGroup = new CSSNodeIF[userIds.length];
                for (int i = 0; i < userIds.length; i++) {
                    // A user id with no cached node leaves a null element in the result.
                    usersForGroup[i] = (CSSNodeIF) allUsers.get(userIds[i]);
                }
            }
        }
        return usersForGroup;
    }

    /**
     * get all roles for the given user
     *
     * @param user user identity to look up roles belonging to
     * @param appName application name
     */
    public String[] getUserRoles(CSSUserIF user, String appName)
            throws CSSException {
        String[] roles = null;
        HashSet rolesSet = (HashSet) allRolesForObject.get(user
                .getIdentity());
        // The array order follows HashSet iteration, so callers must not rely on it.
        if (rolesSet != null) {
            roles = (String[]) rolesSet.toArray(new String[0]);
        }
        return roles;
    }

    public String[] getUserRolesList(String identity, String appName) {
        String[] roles = null;
        HashSet rolesSet = (HashSet) allRolesForObject.get(identity);
        if (rolesSet != null) {
            roles = (String[]) rolesSet.toArray(new String[0]);
        }
        return roles;
    }


    public String[] getObjectRoles(String objectId) {
        String[] roles = null;
        HashSet rolesSet = (HashSet) allRolesForObject.get(objectId);
        if (rolesSet != null) {
            roles = (String[]) rolesSet.toArray(new String[0]);
        }
        return roles;
    }

    /**
     * find all provisioned groups
     *
     * @param appName application name
     * @throws CSSException
     */
    public CSSNodeIF[] getProvisionedGroups(String appName) throws CSSException {

        HashSet allGroupsSet = new HashSet();
        // Routing values through a HashSet drops nodes that are equal under equals before the
        // array is built.
        allGroupsSet.addAll(allGroups.values());
        CSSNodeIF[] groups = (CSSNodeIF[]) (allGroupsSet
                .toArray(new CSSNodeIF[0]));
        return groups;

    }

    /**
     * The tables are the only state filled by loading, so this resets the helper to its freshly
     * constructed contents; the CSS handles and context stay.
     */
    public void clearCollections() {
        allUsers.clear();
        allGroups.clear();
        allUsersInGroup.clear();
        allGroupsInGroup.clear();
        allRolesForObject.clear();

    }

}
