/*
 * Wraps a cached planning object together with the planning bean, exposing its name and cache id;
 * equals and hashCode key on that id when it is positive.
 */
package com.brinera.planning.adf.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.CachedObject;

public class HspADFCachedObject<CO extends CachedObject> extends HspADFBase<CO> {
    public HspADFCachedObject(CO object, HyperionPlanningBean planning) {
        super(object, planning);
    }

    public HspADFCachedObject() {
        super();
    }

    public String getName() {
        return this.object.getName();
    }

    public int getId() {
        return this.object.getIdForCache();
    }

    /**
     * An id of zero or less makes a wrapper equal only to itself, so two wrappers holding id 0 are
     * unequal.
     */
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o == null)
            return false;
        else if (o instanceof HspADFCachedObject && this.object.getIdForCache() > 0)
            return ((HspADFCachedObject)o).object.getIdForCache() == this.object.getIdForCache();
        return false;
    }

    public int hashCode() {
        int id = this.object != null ? this.object.getIdForCache() : 0;
        return id > 0 ? id : super.hashCode();
    }
}
