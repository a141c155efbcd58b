// Stand-in for the user directory's management API (com.brinera.css), which no package registry
// serves: the groups of the directory. CSSSystem implements it.
package com.brinera.css;

import com.brinera.css.common.CSSNativeGroupIF;
import com.brinera.css.common.CSSPrincipalIF;

import java.util.Map;

public interface CSSDirectoryManagementAPIIF {
    /** A new group, to be named and then added. */
    CSSNativeGroupIF getNativeGroupInstance(Map context, CSSPrincipalIF principal) throws CSSException;

    void addNativeGroup(Map context, CSSPrincipalIF principal, CSSNativeGroupIF group) throws CSSException;

    CSSNativeGroupIF getNativeGroupByIdentity(Map context, CSSPrincipalIF principal, String identity) throws CSSException;

    void updateNativeGroup(Map context, CSSPrincipalIF principal, CSSNativeGroupIF group) throws CSSException;
}
