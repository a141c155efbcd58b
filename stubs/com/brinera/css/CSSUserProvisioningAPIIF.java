// Stand-in for the user directory's provisioning API (com.brinera.css), which no package registry
// serves: the roles of users and groups in applications. CSSSystem implements it.
package com.brinera.css;

import com.brinera.css.common.CSSAppEntryIF;
import com.brinera.css.common.CSSApplicationInfoIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;

import java.util.Map;

public interface CSSUserProvisioningAPIIF {
    boolean isProvisioned(Map context, CSSPrincipalIF principal, String identity, String appId) throws CSSException;

    /** Applications, of the given product codes, in which the identity has roles. */
    CSSApplicationInfoIF[] getProvisionedApplications(Map context, CSSPrincipalIF principal, String identity,
                                                      String[] productCodes) throws CSSException;

    /** One entry for each application: its users and groups with their roles ("hyperion.all": all of them). */
    CSSAppEntryIF[] getRolesListForEntry(Map context, CSSPrincipalIF principal, String identity, String[] appIds,
                                         boolean inherited) throws CSSException;

    /** Gives the identity the roles in the application, in addition to its roles there or instead of them. */
    void setRolesList(Map context, CSSPrincipalIF principal, String identity, String[] roles, String appId,
                      boolean add) throws CSSException;

    CSSUserIF[] getAllProvisionedUsersInApp(Map context, CSSPrincipalIF principal, String filter,
                                            String typeOfAccess, String appId) throws CSSException;

    CSSGroupIF[] getAllProvisionedGroupsInApp(Map context, CSSPrincipalIF principal, String filter,
                                              String typeOfAccess, String appId) throws CSSException;

    /** Gives every identity provisioned in one application the same roles in another. */
    void copyProvisioning(Map context, CSSPrincipalIF principal, String fromAppId, String toAppId) throws CSSException;
}
