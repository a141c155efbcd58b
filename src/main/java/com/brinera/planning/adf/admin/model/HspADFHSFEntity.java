/*
 * Holds a named node in a tree of HspADFHSFEntity objects.
 */
package com.brinera.planning.adf.admin.model;

import java.util.Vector;

public class HspADFHSFEntity {
    private Vector<HspADFHSFEntity> children = null;
    private String                  name = null;
    
    public HspADFHSFEntity() {
        super();
    }
    
    public void setChildren(Vector<HspADFHSFEntity> children) {
        this.children = children;
    }

    /**
     * The child vector is created on the first add, so getChildren returns null until a child is
     * added or a vector is set.
     */
    public void addChild(HspADFHSFEntity child) {
        if (children == null) {
            children = new Vector<HspADFHSFEntity>();
        }
        children.add(child);
    }
    
    public Vector<HspADFHSFEntity> getChildren() {
        return children;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getName() {
        return name;
    }
}
