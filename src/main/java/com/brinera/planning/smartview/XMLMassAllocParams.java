/*
 * Collects dimension-to-member pairs, keeping only the last member set for each dimension.
 */
package com.brinera.planning.smartview;

import java.util.HashMap;

/**
 * @hidden
 */
public class XMLMassAllocParams {
    
    protected HashMap members = new HashMap();
    
    public void setDimMbr(String dim, String mbr) {
        members.put(dim, mbr);
    }
}
