/*
 * Tree model for account members that defers value lookup to the base member model. getValue
 * returns null for a null node or key without calling the base model.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspMember;

/**
 * Displays Account dimension members in a tree.
 */
public class HspAccountMemberTreeModel extends HspBaseMemberTreeModel {

    // Create a new tree model.
    public HspAccountMemberTreeModel(HspJS hspJSIn,
            HyperionPlanningBean planningBean) {
        super(hspJSIn, 32, planningBean);
    }

    public String getValue(Object o, String key) throws Exception {
        if (o != null && key != null) {
            // Nodes must be HspMember; any other type throws ClassCastException.
            HspMember COMem = (HspMember) o;
            int MemId = COMem.getId();
            int DimId = COMem.getDimId();
            if (MemId == DimId) {
                return super.getValue(o, key);
            } else {
                return super.getValue(o, key);
            }
        } else {
            return null;
        }
    }

}
