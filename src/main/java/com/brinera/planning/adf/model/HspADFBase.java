/*
 * Holds a cached planning object and its bean for subclass wrappers, and lets writing subclasses
 * swap a read-only object for an updatable clone before changing it.
 */
package com.brinera.planning.adf.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.ReadOnlyCachedObject;

public abstract class HspADFBase<O extends CachedObject> {
    protected O            object;
    protected HyperionPlanningBean planning         = null;
    
    public HspADFBase(O object, HyperionPlanningBean planning) {
        this.object = object;
        this.planning = planning;
    }

    public HspADFBase() {}

    /**
     * Always throws UnsupportedOperationException here.
     */
    public void save() throws Exception {
        throw new UnsupportedOperationException();
    }

    /**
     * When the object reports itself read-only, the field is replaced by the result of
     * cloneForUpdate, so later writes go to that copy.
     */
    protected void cloneIfNeeded() {
        if (object instanceof ReadOnlyCachedObject) {
            ReadOnlyCachedObject co = (ReadOnlyCachedObject)object;
            if (co.isReadOnly())
                object = (O)co.cloneForUpdate();
        }
    }
}
