/*
 * Keeps an object in the tree only when it is enabled for PM and removes it otherwise, mapping
 * enabledForPM's result onto the filter's removal codes. Primary members answer directly,
 * secondary members are always kept, and plain members are resolved to their primary member
 * through the dimension definition given at construction.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspPMSecondaryMember;

public class EnabledForPMTreeFilter implements TreeFilter {
    private HspPMDimDef pmDimDef;
    
    public EnabledForPMTreeFilter () {
    }
    
    public EnabledForPMTreeFilter (HspPMDimDef pmDimDef) {
        this.pmDimDef = pmDimDef;
    }

    public int shouldRemove(Object object) {
        return enabledForPM(object) ? TreeFilter.REMOVE_NONE : TreeFilter.REMOVE_OBJECT;
    }

    public synchronized boolean enabledForPM(Object object) {
        if (object instanceof HspPMPrimaryMember) {
            return ((HspPMPrimaryMember) object).isEnabledForPm();
        }
        else if (object instanceof HspPMSecondaryMember) {
            return true;
        } else if (object instanceof HspMember) {
            if (pmDimDef != null ) {
                // With the no-argument constructor the definition is null, so only primary and
                // secondary members can be passed without an exception.
                return pmDimDef.getPrimaryMember((HspMember) object).isEnabledForPm();
            } else {
                throw new IllegalArgumentException("An HspMember may only be specified if an HspPMDimDef is supplied: " + object);
            }            
        } else {
            throw new IllegalArgumentException("Unexpected object type " + object.getClass() + " for object: " + object);
        }
    }

}
