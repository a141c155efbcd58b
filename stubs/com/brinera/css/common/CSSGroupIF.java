// Stand-in for the user directory's group (com.brinera.css.common), which no package registry
// serves.
package com.brinera.css.common;

import com.brinera.css.CSSException;

public interface CSSGroupIF {
    String getIdentity();

    String getName();

    /** Identities of the member users. */
    String[] getUserList();

    String[] getUsersList(CSSPrincipalIF principal, boolean inherited) throws CSSException;

    /** Identities of the group's roles in the application. */
    String[] getRolesList(CSSPrincipalIF principal, String appId, boolean inherited) throws CSSException;
}
