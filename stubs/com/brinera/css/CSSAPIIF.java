// Stand-in for the user directory's sign-in and lookup API (com.brinera.css), which no package
// registry serves. CSSSystem implements it. The context maps carry the caller's sign-in under
// "hyperion.token", or "hyperion.loginName" and "hyperion.password".
package com.brinera.css;

import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface CSSAPIIF {
    /** Key of the native providers in getProviderMap. */
    String PROVIDER_TYPE_NATIVE = "native";

    CSSUserIF authenticate(Map context, String loginName, String password) throws CSSException;

    CSSUserIF authenticate(Map context) throws CSSException;

    CSSUserIF authenticateToken(Map context, String token) throws CSSException;

    /** Signs in a user, by login name or identity, on the strength of the trusted key. */
    CSSUserIF authenticateProxyUser(Map context, String user, String trustedKey) throws CSSException;

    CSSUserIF authenticateSecurityAgent(Map context, HttpServletRequest request) throws CSSException;

    boolean isSecurityAgentProtected(Map context);

    /** Provider type to the list of provider names. */
    Map getProviderMap(Map context) throws CSSException;

    CSSUserIF getUserByIdentity(Map context, String identity) throws CSSException;

    CSSUserIF getUserByIdentity(Map context, CSSPrincipalIF principal, String identity) throws CSSException;

    CSSGroupIF getGroupByIdentity(Map context, CSSPrincipalIF principal, String identity) throws CSSException;

    /** Users whose login name matches; "*" matches any text, and "name@provider" is allowed. */
    CSSUserIF[] getUsers(Map context, String filter) throws CSSException;

    CSSUserIF[] getUsers(Map context, CSSPrincipalIF principal, String filter) throws CSSException;

    CSSGroupIF[] getGroups(Map context, String filter) throws CSSException;

    CSSGroupIF[] getGroups(Map context, CSSPrincipalIF principal, String filter) throws CSSException;

    CSSUserProvisioningAPIIF getUserProvisioningAPI(Map context);

    CSSDirectoryManagementAPIIF getDirectoryManagementAPI(Map context);

    CSSMigrationAPIIF getMigrationAPI(Map context);
}
