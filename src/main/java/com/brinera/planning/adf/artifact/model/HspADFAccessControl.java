/*
 * Wraps an access-control entry for the ADF layer. It passes the mode and flags through unchanged
 * and turns the entry's user id into a display name through the shared planning bean.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspAccessControl;

public class HspADFAccessControl extends HspADFCachedObject {
    public HspADFAccessControl(HspAccessControl co, HyperionPlanningBean hyperionPlanningBean) {
        super(co, hyperionPlanningBean);
    }

    /**
     * Casts the cached object back to HspAccessControl, the only type the constructor accepts.
     */
    public HspAccessControl getSource() {
        return (HspAccessControl)object;
    }

    /**
     * Resolved through the planning bean on every call, with no caching.
     */
    public String getUserName() {
        return planning.getUserDisplayName(getSource().getUserId());
    }

    public int getAccessMode() {
        return getSource().getAccessMode();
    }

    public int getFlags() {
        return getSource().getFlags();
    }
}
