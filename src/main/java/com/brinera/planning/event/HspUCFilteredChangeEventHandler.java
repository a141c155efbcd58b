package com.brinera.planning.event;

import com.brinera.planning.Filter;
import com.brinera.planning.sql.HspUpdateableCache;

/**
 * An HspUCFilteredChangeEventHandler object applies a given filter on the change
 * event's object and forwards the object only if it matches the filter.
 */
public class HspUCFilteredChangeEventHandler extends HspUCChangeEventHandler {
    
    private Filter filter;
    
    /**
     * Constructor
     */
    public HspUCFilteredChangeEventHandler(HspUpdateableCache cache, Filter filter, Class c) {
        super(cache, c);
        this.filter = filter;
    }
    
	/**
	 * Constructor
	 */
	public HspUCFilteredChangeEventHandler(HspUpdateableCache cache, Filter filter, Class[] classes) {
		super(cache, classes);
		this.filter = filter;
	}
    
    /**
     * Apply filter on event object and forward the event to super class only if it matches the filter
     */
    public void changeEventOccured(HspChangeEvent hspChangeEvent) {
        Object sourceObject = hspChangeEvent.getSourceObject();
        // Events without an object bypass the filter and so invalidate the cache. For the rest,
        // filter must be non-null.
        if( sourceObject == null || filter.matches(sourceObject) )
            super.changeEventOccured(hspChangeEvent);
    }
}
