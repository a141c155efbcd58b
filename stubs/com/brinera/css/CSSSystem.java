// Stand-in for the user directory, sign-in and provisioning service (com.brinera.css), which no
// package registry serves. Sign-in is not rebuilt: the users, groups, memberships and roles are
// read from a properties file on this machine, the one named by the system property
// css.users.file, else css-users.properties on the class path:
//   user.<login>.password, .firstName, .lastName, .email, .description, .id (default: the login),
//   .passwordExpires (yyyy-MM-dd; after that day the sign-in is refused, and within
//   password.expiry.warning.days of it, default 7, it warns), .roles
//   group.<name>.members (logins), .description, .roles
//   roles: <application id>/<role id>, comma-separated, as HUB:1111/HUB:11 or HP:Plan1/HP:0003
//   password.change.url (named when a password has expired), security.agent (true when a web
//   agent in front of this server signs users in; it hands the user as the request's remote user)
// A proxy sign-in needs the trusted key that the configuration registry holds. Changes made while
// running (roles, groups, sign-in tokens) stay in memory. The caller's principal is not checked.
package com.brinera.css;

import com.brinera.css.common.CSSAppEntryIF;
import com.brinera.css.common.CSSApplicationInfoIF;
import com.brinera.css.common.CSSEntryIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSNativeGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSRoleLWIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.sync.impl.CSSDeletedEntry;
import com.brinera.css.sync.impl.CSSUpdatedEntry;
import com.brinera.hit.registry.ComponentType;
import com.brinera.hit.registry.Registry;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

public class CSSSystem implements CSSAPIIF, CSSUserProvisioningAPIIF, CSSDirectoryManagementAPIIF, CSSMigrationAPIIF {
    private static final String FILE_PROPERTY = "css.users.file";
    private static final String ALL = "hyperion.all";
    private static final String DN = ",dc=css,dc=hyperion,dc=com?";
    private static final String PROVIDER = "Native Directory";
    private static CSSSystem instance;

    private final Properties settings = new Properties();
    /** Users and groups by identity in lower case. */
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    /** Identity in lower case, to application id, to role identities. */
    private final Map<String, Map<String, Set<String>>> roles = new HashMap<String, Map<String, Set<String>>>();
    private final Map<String, User> tokens = new HashMap<String, User>();

    public static synchronized CSSSystem getInstance(Map context, String logPath) throws CSSException {
        if (instance == null) {
            instance = new CSSSystem();
        }
        return instance;
    }

    public CSSAPIIF getCSSAPI() {
        return this;
    }

    private CSSSystem() throws CSSException {
        String path = System.getProperty(FILE_PROPERTY);
        try (InputStream in = path != null ? new FileInputStream(path)
                : CSSSystem.class.getResourceAsStream("/css-users.properties")) {
            if (in == null) {
                throw new CSSException("css-users.properties is not on the class path and " + FILE_PROPERTY + " is not set");
            }
            settings.load(in);
        } catch (java.io.IOException e) {
            throw new CSSException("Cannot read the user directory settings: " + e);
        }
        for (String login : names("user")) {
            String id = field("user", login, "id");
            String expires = field("user", login, "passwordExpires");
            User user = new User(identity(id != null ? id : login, "People", "USER"), login, field("user", login, "password"),
                                 field("user", login, "firstName"), field("user", login, "lastName"),
                                 field("user", login, "email"), field("user", login, "description"),
                                 expires == null ? null : LocalDate.parse(expires.trim()), null);
            users.put(key(user.identity), user);
        }
        for (String name : names("group")) {
            Group group = new Group();
            group.name = name;
            group.description = field("group", name, "description");
            group.identity = identity(name, "Groups", "GROUP");
            for (String login : list(field("group", name, "members"))) {
                User user = byLogin(login);
                if (user == null) {
                    throw new CSSException("Group " + name + " names an unknown user " + login);
                }
                group.members.add(user.identity);
            }
            groups.put(key(group.identity), group);
        }
        for (Node node : nodes()) {
            String kind = node instanceof User ? "user" : "group";
            for (String role : list(field(kind, node.name, "roles"))) {
                int slash = role.indexOf('/');
                if (slash < 0) {
                    throw new CSSException("A role of " + node.name + " is not <application id>/<role id>: " + role);
                }
                String roleId = role.substring(slash + 1).trim();
                int colon = roleId.indexOf(':');
                addRoles(node.identity, role.substring(0, slash).trim(),
                         Collections.singleton(identity(roleId, colon < 0 ? roleId : roleId.substring(0, colon), "ROLE")), true);
            }
        }
    }

    private static String identity(String cn, String ou, String type) {
        return "native://DN=cn=" + cn + ",ou=" + (type.equals("ROLE") ? ou + ",ou=Roles" : ou) + DN + type;
    }

    private static String key(String identity) {
        return identity.toLowerCase();
    }

    /** The names of the users or groups in the settings file: "<kind>.<name>.<field>". */
    private Set<String> names(String kind) {
        Set<String> names = new TreeSet<String>();
        for (String key : settings.stringPropertyNames()) {
            int dot = key.lastIndexOf('.');
            if (key.startsWith(kind + ".") && dot > kind.length() + 1) {
                names.add(key.substring(kind.length() + 1, dot));
            }
        }
        return names;
    }

    private String field(String kind, String name, String field) {
        return settings.getProperty(kind + "." + name + "." + field);
    }

    private static List<String> list(String value) {
        List<String> items = new ArrayList<String>();
        if (value != null) {
            for (String item : value.split(",")) {
                if (item.trim().length() > 0) {
                    items.add(item.trim());
                }
            }
        }
        return items;
    }

    private List<Node> nodes() {
        List<Node> nodes = new ArrayList<Node>(users.values());
        nodes.addAll(groups.values());
        return nodes;
    }

    private User byLogin(String login) {
        for (User user : users.values()) {
            if (user.name.equalsIgnoreCase(login)) {
                return user;
            }
        }
        return null;
    }

    private Node node(String identity) throws CSSException {
        if (identity == null) {
            throw new CSSIllegalArgumentException("The identity is null.");
        }
        Node node = users.get(key(identity));
        return node != null ? node : groups.get(key(identity));
    }

    private static boolean matches(String name, String filter) throws CSSException {
        if (filter == null) {
            throw new CSSIllegalArgumentException("The search filter is null.");
        }
        int at = filter.lastIndexOf('@');
        if (at >= 0 && filter.substring(at + 1).equalsIgnoreCase(PROVIDER)) {
            filter = filter.substring(0, at);
        }
        List<String> parts = new ArrayList<String>();
        for (String part : filter.split("\\*", -1)) {
            parts.add(Pattern.quote(part));
        }
        return Pattern.compile(String.join(".*", parts), Pattern.CASE_INSENSITIVE).matcher(name).matches();
    }

    private void addRoles(String identity, String appId, Set<String> roleIds, boolean add) {
        Map<String, Set<String>> byApp = roles.get(key(identity));
        if (byApp == null) {
            roles.put(key(identity), byApp = new HashMap<String, Set<String>>());
        }
        Set<String> set = byApp.get(appId);
        if (set == null) {
            byApp.put(appId, set = new LinkedHashSet<String>());
        }
        if (!add) {
            set.clear();
        }
        set.addAll(roleIds);
    }

    /** The roles of the identity in the application, with those of a user's groups if inherited. */
    synchronized String[] rolesOf(String identity, String appId, boolean inherited) {
        Set<String> found = new LinkedHashSet<String>();
        List<String> identities = new ArrayList<String>(Collections.singleton(identity));
        if (inherited) {
            for (Group group : groupsOf(identity)) {
                identities.add(group.identity);
            }
        }
        for (String id : identities) {
            Map<String, Set<String>> byApp = roles.get(key(id));
            if (byApp != null && byApp.get(appId) != null) {
                found.addAll(byApp.get(appId));
            }
        }
        return found.toArray(new String[found.size()]);
    }

    synchronized List<Group> groupsOf(String userIdentity) {
        List<Group> found = new ArrayList<Group>();
        for (Group group : groups.values()) {
            for (String member : group.members) {
                if (member.equalsIgnoreCase(userIdentity)) {
                    found.add(group);
                }
            }
        }
        return found;
    }

    private User signIn(User user) {
        User signedIn = user.withToken(UUID.randomUUID().toString());
        tokens.put(signedIn.token, signedIn);
        return signedIn;
    }

    // sign-in

    public synchronized CSSUserIF authenticate(Map context, String loginName, String password) throws CSSException {
        User user = loginName == null ? null : byLogin(loginName);
        if (user == null || user.password == null || !user.password.equals(password)) {
            throw new CSSAuthenticationException("Invalid user name or password.", 1);
        }
        LocalDate today = LocalDate.now();
        if (user.expires != null && today.isAfter(user.expires)) {
            throw new CSSPasswordExpiredException("The password of " + user.name + " has expired.",
                                                  settings.getProperty("password.change.url"));
        }
        User signedIn = signIn(user);
        int warningDays = Integer.parseInt(settings.getProperty("password.expiry.warning.days", "7").trim());
        if (user.expires != null && !today.plusDays(warningDays).isBefore(user.expires)) {
            throw new CSSPasswordExpiryWarning("The password of " + user.name + " expires on " + user.expires + ".", signedIn);
        }
        return signedIn;
    }

    public CSSUserIF authenticate(Map context) throws CSSException {
        Object token = context.get("hyperion.token");
        if (token != null && !token.equals("")) {
            return authenticateToken(context, (String)token);
        }
        if (context.get("hyperion.loginName") == null) {
            throw new CSSAuthenticationException("No token and no user name to sign in with.", 2);
        }
        return authenticate(context, (String)context.get("hyperion.loginName"), (String)context.get("hyperion.password"));
    }

    public synchronized CSSUserIF authenticateToken(Map context, String token) throws CSSException {
        User user = tokens.get(token);
        if (user == null) {
            throw new CSSAuthenticationException("The token is not valid.", 3);
        }
        return user;
    }

    public synchronized CSSUserIF authenticateProxyUser(Map context, String user, String trustedKey) throws CSSException {
        String key = Registry.getInstance().lookupComponent(ComponentType.SHARED_SERVICES_PRODUCT)
            .getEncryptedPropertyValue("CSSTrustedServiceKey1");
        if (key == null || !key.equals(trustedKey)) {
            throw new CSSAuthenticationException("The trusted key is not valid.", 4);
        }
        User found = byLogin(user);
        if (found == null) {
            found = users.get(key(user));
        }
        if (found == null) {
            throw new CSSAuthenticationException("Unknown user " + user + ".", 1);
        }
        return signIn(found);
    }

    public synchronized CSSUserIF authenticateSecurityAgent(Map context, HttpServletRequest request) throws CSSException {
        User user = request.getRemoteUser() == null ? null : byLogin(request.getRemoteUser());
        return user == null ? null : signIn(user);
    }

    public boolean isSecurityAgentProtected(Map context) {
        return Boolean.parseBoolean(settings.getProperty("security.agent", "false").trim());
    }

    // lookups

    public Map getProviderMap(Map context) {
        return Collections.singletonMap(PROVIDER_TYPE_NATIVE, Collections.singletonList(PROVIDER));
    }

    public CSSUserIF getUserByIdentity(Map context, String identity) throws CSSException {
        return getUserByIdentity(context, null, identity);
    }

    public synchronized CSSUserIF getUserByIdentity(Map context, CSSPrincipalIF principal, String identity) throws CSSException {
        if (identity == null || !key(identity).endsWith("?user")) {
            throw new CSSInvalidIdentityException("Not a user identity: " + identity);
        }
        return users.get(key(identity));
    }

    public synchronized CSSGroupIF getGroupByIdentity(Map context, CSSPrincipalIF principal, String identity) throws CSSException {
        if (identity == null || !key(identity).endsWith("?group")) {
            throw new CSSInvalidIdentityException("Not a group identity: " + identity);
        }
        return groups.get(key(identity));
    }

    public CSSUserIF[] getUsers(Map context, String filter) throws CSSException {
        return getUsers(context, null, filter);
    }

    public synchronized CSSUserIF[] getUsers(Map context, CSSPrincipalIF principal, String filter) throws CSSException {
        return getAllProvisionedUsersInApp(context, principal, filter, null, null);
    }

    public CSSGroupIF[] getGroups(Map context, String filter) throws CSSException {
        return getGroups(context, null, filter);
    }

    public synchronized CSSGroupIF[] getGroups(Map context, CSSPrincipalIF principal, String filter) throws CSSException {
        return getAllProvisionedGroupsInApp(context, principal, filter, null, null);
    }

    public CSSUserProvisioningAPIIF getUserProvisioningAPI(Map context) {
        return this;
    }

    public CSSDirectoryManagementAPIIF getDirectoryManagementAPI(Map context) {
        return this;
    }

    public CSSMigrationAPIIF getMigrationAPI(Map context) {
        return this;
    }

    // provisioning

    public boolean isProvisioned(Map context, CSSPrincipalIF principal, String identity, String appId) throws CSSException {
        return rolesOf(identity, appId, true).length > 0;
    }

    public synchronized CSSApplicationInfoIF[] getProvisionedApplications(Map context, CSSPrincipalIF principal, String identity,
                                                                        String[] productCodes) throws CSSException {
        Set<String> appIds = new TreeSet<String>();
        for (Map<String, Set<String>> byApp : roles.values()) {
            appIds.addAll(byApp.keySet());
        }
        List<CSSApplicationInfoIF> found = new ArrayList<CSSApplicationInfoIF>();
        for (String appId : appIds) {
            for (String code : productCodes) {
                if (appId.startsWith(code + ":") && rolesOf(identity, appId, true).length > 0) {
                    String appName = appId.substring(code.length() + 1);
                    found.add(() -> appName);
                }
            }
        }
        return found.toArray(new CSSApplicationInfoIF[found.size()]);
    }

    public synchronized CSSAppEntryIF[] getRolesListForEntry(Map context, CSSPrincipalIF principal, String identity,
                                                             String[] appIds, boolean inherited) throws CSSException {
        CSSAppEntryIF[] appEntries = new CSSAppEntryIF[appIds.length];
        for (int i = 0; i < appIds.length; i++) {
            List<CSSEntryIF> entries = new ArrayList<CSSEntryIF>();
            for (Node node : nodes()) {
                String[] roleIds = rolesOf(node.identity, appIds[i], inherited);
                if ((ALL.equals(identity) || node.identity.equalsIgnoreCase(identity)) && roleIds.length > 0) {
                    entries.add(new Entry(node, roleIds));
                }
            }
            appEntries[i] = new AppEntry(appIds[i] == null || appIds[i].length() == 0 ? null : appIds[i],
                                         entries.toArray(new CSSEntryIF[entries.size()]));
        }
        return appEntries;
    }

    public synchronized void setRolesList(Map context, CSSPrincipalIF principal, String identity, String[] roleIds, String appId,
                                          boolean add) throws CSSException {
        if (node(identity) == null) {
            throw new CSSInvalidIdentityException("Unknown identity " + identity);
        }
        addRoles(identity, appId, new LinkedHashSet<String>(Arrays.asList(roleIds)), add);
    }

    /** The users whose login name matches; with an application, only those provisioned in it. */
    public synchronized CSSUserIF[] getAllProvisionedUsersInApp(Map context, CSSPrincipalIF principal, String filter,
                                                                String typeOfAccess, String appId) throws CSSException {
        List<CSSUserIF> found = new ArrayList<CSSUserIF>();
        for (User user : users.values()) {
            if (matches(user.name, filter) && (appId == null || rolesOf(user.identity, appId, true).length > 0)) {
                found.add(user);
            }
        }
        return found.toArray(new CSSUserIF[found.size()]);
    }

    public synchronized CSSGroupIF[] getAllProvisionedGroupsInApp(Map context, CSSPrincipalIF principal, String filter,
                                                                  String typeOfAccess, String appId) throws CSSException {
        List<CSSGroupIF> found = new ArrayList<CSSGroupIF>();
        for (Group group : groups.values()) {
            if (matches(group.name, filter) && (appId == null || rolesOf(group.identity, appId, false).length > 0)) {
                found.add(group);
            }
        }
        return found.toArray(new CSSGroupIF[found.size()]);
    }

    public synchronized void copyProvisioning(Map context, CSSPrincipalIF principal, String fromAppId, String toAppId) {
        for (Map<String, Set<String>> byApp : roles.values()) {
            if (byApp.containsKey(fromAppId)) {
                Set<String> copy = new LinkedHashSet<String>(byApp.get(fromAppId));
                if (byApp.containsKey(toAppId)) {
                    copy.addAll(byApp.get(toAppId));
                }
                byApp.put(toAppId, copy);
            }
        }
    }

    // groups

    public CSSNativeGroupIF getNativeGroupInstance(Map context, CSSPrincipalIF principal) {
        return new Group();
    }

    public synchronized void addNativeGroup(Map context, CSSPrincipalIF principal, CSSNativeGroupIF nativeGroup) throws CSSException {
        Group group = (Group)nativeGroup;
        if (group.name == null || group.name.length() == 0) {
            throw new CSSIllegalArgumentException("The group has no name.");
        }
        String identity = identity(group.name, "Groups", "GROUP");
        if (groups.containsKey(key(identity))) {
            throw new CSSIllegalArgumentException("The group " + group.name + " exists already.");
        }
        group.identity = identity;
        groups.put(key(identity), group);
    }

    /** The directory's own group: changes to it hold at once, updateNativeGroup only checks it. */
    public synchronized CSSNativeGroupIF getNativeGroupByIdentity(Map context, CSSPrincipalIF principal, String identity) {
        return identity == null ? null : groups.get(key(identity));
    }

    public synchronized void updateNativeGroup(Map context, CSSPrincipalIF principal, CSSNativeGroupIF nativeGroup) throws CSSException {
        if (nativeGroup.getIdentity() == null || groups.get(key(nativeGroup.getIdentity())) != nativeGroup) {
            throw new CSSInvalidIdentityException("The group has not been added: " + nativeGroup.getIdentity());
        }
    }

    // migration

    /** The stand-in's identities never change their form. */
    public boolean isMigrationRequired() {
        return false;
    }

    /** Known identities are identical, or updated where only their case differs; the rest are deleted. */
    public synchronized CSSSyncEntryIF validateIdentities(String[] identities) throws CSSException {
        List<String> identical = new ArrayList<String>();
        List<CSSUpdatedEntry> updated = new ArrayList<CSSUpdatedEntry>();
        List<CSSDeletedEntry> deleted = new ArrayList<CSSDeletedEntry>();
        for (String identity : identities) {
            Node node = node(identity);
            if (node == null) {
                deleted.add(new CSSDeletedEntry(identity));
            } else if (node.identity.equals(identity)) {
                identical.add(identity);
            } else {
                updated.add(new CSSUpdatedEntry(identity, node.identity));
            }
        }
        return new CSSSyncEntryIF() {
            public List getAmbiguousEntries() { return Collections.emptyList(); }
            public List getIgnoredEntries() { return Collections.emptyList(); }
            public List<String> getIdenticalEntries() { return identical; }
            public List<CSSUpdatedEntry> getUpdatedEntries() { return updated; }
            public List<CSSDeletedEntry> getDeletedEntries() { return deleted; }
        };
    }

    // the directory's users and groups

    abstract static class Node implements Serializable {
        String identity;
        String name;
        String description;

        public String getIdentity() {
            return identity;
        }

        public String getName() {
            return name;
        }
    }

    static class User extends Node implements CSSUserIF, CSSPrincipalIF {
        final String password;
        final String firstName;
        final String lastName;
        final String email;
        final LocalDate expires;
        final String token;

        User(String identity, String login, String password, String firstName, String lastName, String email,
             String description, LocalDate expires, String token) {
            this.identity = identity;
            this.name = login;
            this.password = password;
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            this.description = description;
            this.expires = expires;
            this.token = token;
        }

        User withToken(String token) {
            return new User(identity, name, password, firstName, lastName, email, description, expires, token);
        }

        public String getLoginName() {
            return name;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getToken() {
            return token;
        }

        public CSSPrincipalIF getPrincipal() {
            return this;
        }

        public Map getUserInfo() {
            return Collections.singletonMap("hyperion.loginName", name);
        }

        public String[] getRolesList(CSSPrincipalIF principal, String appId, boolean inherited) {
            return instance.rolesOf(identity, appId, inherited);
        }

        public String[] getGroupsList(CSSPrincipalIF principal, String appId, boolean inherited) {
            List<String> found = new ArrayList<String>();
            for (Group group : instance.groupsOf(identity)) {
                if (appId == null || instance.rolesOf(group.identity, appId, false).length > 0) {
                    found.add(group.identity);
                }
            }
            return found.toArray(new String[found.size()]);
        }
    }

    static class Group extends Node implements CSSGroupIF, CSSNativeGroupIF {
        final Set<String> members = new LinkedHashSet<String>();

        public void setName(String name) {
            this.name = name;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public synchronized String[] getUserList() {
            return members.toArray(new String[members.size()]);
        }

        public String[] getUsersList(CSSPrincipalIF principal, boolean inherited) {
            return getUserList();
        }

        public synchronized void setUserList(String[] identities, boolean merge) {
            if (!merge) {
                members.clear();
            }
            members.addAll(Arrays.asList(identities));
        }

        public String[] getRolesList(CSSPrincipalIF principal, String appId, boolean inherited) {
            return instance.rolesOf(identity, appId, false);
        }
    }

    static class Entry implements CSSEntryIF {
        private final Node node;
        private final String[] roleIds;

        Entry(Node node, String[] roleIds) {
            this.node = node;
            this.roleIds = roleIds;
        }

        public String getEntryIdentity() {
            return node.identity;
        }

        public String getEntryName() {
            return node.name;
        }

        public String getEntryType() {
            return node instanceof User ? "USER" : "GROUP";
        }

        public String getEmail() {
            return node instanceof User ? ((User)node).email : null;
        }

        public String getDescription() {
            return node.description;
        }

        public CSSRoleLWIF[] getRoles() {
            CSSRoleLWIF[] roles = new CSSRoleLWIF[roleIds.length];
            for (int i = 0; i < roleIds.length; i++) {
                String roleId = roleIds[i];
                roles[i] = () -> roleId;
            }
            return roles;
        }
    }

    static class AppEntry implements CSSAppEntryIF {
        private final String appId;
        private final CSSEntryIF[] entries;

        AppEntry(String appId, CSSEntryIF[] entries) {
            this.appId = appId;
            this.entries = entries;
        }

        public String getAppId() {
            return appId;
        }

        public CSSEntryIF[] getEntries() {
            return entries;
        }
    }
}
