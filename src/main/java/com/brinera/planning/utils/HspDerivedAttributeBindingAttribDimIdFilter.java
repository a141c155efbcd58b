package com.brinera.planning.utils;

import com.brinera.planning.Filter;
import com.brinera.planning.sql.HspDerivedAttributeBinding;

/**
 * This filter can be used to return only the <code>HspDerivedAttributeBinding</code> objects
 * whose <code>attrDimId</code> value matches the dimension id specified in the constructor.
 */
public class HspDerivedAttributeBindingAttribDimIdFilter implements Filter {
    /**
     * Fixed at construction, so a filter instance always tests against the same dimension id.
     */
    private final int attributeDimId;
    
    /**
     * Constructor that takes the attribute dimension id to filter on.
     * 
     * @param attributeDimId - id of the attribute dimension.
     */
    public HspDerivedAttributeBindingAttribDimIdFilter(int attributeDimId){
        this.attributeDimId = attributeDimId;
    }
    
    /**
     * Returns the attribute dimension id for which this filter is filtering
     * the <code>HspDerivedAttributeBinding</code> objects for.
     * 
     * @return the attribute dimension id.
     */
    public int getAttributeDimId(){
        return attributeDimId;
    }
    
    /**
     * Returns <code>true</code> if the <code>Object</code> specified in the
     * method parameters whose attrDimId is the same as the <code>attrDimId</code>
     * passed into the constructor.
     * 
     * @param object the <code>Object</code> to be tested.
     * 
     * @return <code>true</code> if the <code>Object</code> is a <code>HspDerivedAttributeBinding</code>
     *         whose attrDimId is the same as the value passed into the constructor, otherwise <code>false</code>
     */
    public boolean matches(Object object) {
        // Null and any object that is not a HspDerivedAttributeBinding never match, because
        // instanceof is false for them.
        boolean matches = false;
        if(object instanceof HspDerivedAttributeBinding){
            final HspDerivedAttributeBinding binding = (HspDerivedAttributeBinding)object;
            matches = binding.getAttributeDimId() == attributeDimId;
        }
        return matches;
    }
}
