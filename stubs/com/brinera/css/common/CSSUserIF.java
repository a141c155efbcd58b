// Stand-in for the user directory's user (com.brinera.css.common), which no package registry
// serves.
package com.brinera.css.common;

import com.brinera.css.CSSException;

import java.util.Map;

public interface CSSUserIF {
    String getIdentity();

    /** The login name. */
    String getName();

    String getLoginName();

    String getFirstName();

    String getLastName();

    /** The sign-in token, or null for a user that was looked up rather than signed in. */
    String getToken();

    CSSPrincipalIF getPrincipal();

    /** Holds the login name under "hyperion.loginName". */
    Map getUserInfo();

    /** Identities of the user's roles in the application, with those of its groups if inherited. */
    String[] getRolesList(CSSPrincipalIF principal, String appId, boolean inherited) throws CSSException;

    /** Identities of the user's groups that are provisioned in the application. */
    String[] getGroupsList(CSSPrincipalIF principal, String appId, boolean inherited) throws CSSException;
}
