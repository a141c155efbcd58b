/*
 * Extends the cached-object wrapper with read access to a planning object's owner, parent, type,
 * position, description and delete flags. Getters read straight from the wrapped object, and each
 * setter first calls cloneIfNeeded before changing it.
 */
package com.brinera.planning.adf.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspObject;

public class HspADFObject<O extends HspObject> extends HspADFCachedObject<O> {
    public HspADFObject(O object, HyperionPlanningBean planning) {
        super(object, planning);
    }

    public HspADFObject() {
        // Both the object and the bean are null here, so every accessor throws
        // NullPointerException until an object is set.
        super(null, null);
    }
    
    public O getBaseObject() {return this.object;}


    public String getName() {return this.object.getName();}

    public void setName(String name) {
        cloneIfNeeded();
        this.object.setObjectName(name);
    }

    public int getOwnerId() {return this.object.getOwnerId();}

    /**
     * Reads the raw objectName field, whereas getName goes through the object's getName method.
     */
    public String getObjectName() {return this.object.objectName;}

    public int getObjectType() {return this.object.objectType;}

    public String getOldName() {return this.object.oldName;}

    public int getParentId() {return this.object.parentId;}

    public double getPosition() {return this.object.position;}

    public String getLocalizedDesc() {return this.object.localizedDesc;}

    public boolean isMarkedForDelete() {return this.object.markedForDelete;}

    public boolean isRemovable() {return this.object.removable;}

    public String getDescription() {return this.object.getDescription();}
    public void setDescription(String description) {
        cloneIfNeeded();
        this.object.setDescription(description);
    }
}
