/*
 * Accumulates filters in insertion order, either supplied directly or built from process status
 * and substate ids, and hands them out as an array.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.Filter;
import com.brinera.planning.HspPUProcessStatusFilter;
import com.brinera.planning.HspPUProcessSubstateFilter;

import java.util.Vector;

public final class PUFilter
{
	private Vector<Filter> filters = new Vector<Filter>();
	
    public int getFiltersSize()
    {
    	return filters.size();
    }   
    
    public Filter[] getFilters()
    {
    	// Each call builds a new array, so later additions do not show up in an earlier result.
    	return filters.toArray(new Filter[filters.size()]);
    }
    
    
    public void addFilter(Filter flt)
    {    	
    	filters.add(flt);
    }
			
    public void addPMState(int id)
    {    	
    	filters.add(new HspPUProcessStatusFilter(id));
    }

    public void addPMSubstate(int id)
    {    	
    	filters.add(new HspPUProcessSubstateFilter(id));
    }
    
	
}
