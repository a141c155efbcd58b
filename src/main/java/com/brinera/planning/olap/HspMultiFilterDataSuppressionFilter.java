package com.brinera.planning.olap;

import java.util.ArrayList;
import java.util.List;

/**
 * This is an implementation of HspDataSuppressionFilter that allows you to add and remove filters
 * on the fly.  Including/excluding a filter in this filter determines whether that filter should
 * be applied.  Using this class, it is easy to add/remove filters as configuration issues 
 * dictate. By default suppression is not turned on.  To turn it on, you must pass in a filter.
 */
public class HspMultiFilterDataSuppressionFilter implements HspDataSuppressionFilter {

    /**
     * The list holds the filters. filterArray is a snapshot rebuilt after each change, so
     * shouldSuppress only reads the array.
     */
    private final List filterList = new ArrayList();
    private HspDataSuppressionFilter[] filterArray;
    
    /**
     * toArray returns this shared instance when the list is empty, and a new array otherwise.
     */
    private static final HspDataSuppressionFilter[] EMPTY_FILTER_ARRAY = new HspDataSuppressionFilter[0];
    
    /**
     * Creates an instance of this class with no filters.
     */
    public HspMultiFilterDataSuppressionFilter() {
        this.filterArray = null;
    }
    
    /**
     * Creates an instance of this class with the specified starting filter.
     * @param startingFilter The filter to start with.
     */
    public HspMultiFilterDataSuppressionFilter(HspDataSuppressionFilter startingFilter) {
        this.filterArray = null;
        // A null starting filter leaves filterArray null, which behaves like no filters.
        addDataSuppressionFilter(startingFilter);
    }

    /**
     * Creates an instance of this class with the specified starting filters.
     * @param startingFilters The filters to start with.
     */
    public HspMultiFilterDataSuppressionFilter(HspDataSuppressionFilter[] startingFilters) {
        this.filterArray = null;
        addDataSuppressionFilters(startingFilters);
    }
    
    /**
     * Returns <code>true</code> if the data in the passed-in cell should be suppressed from a 
     * client-facing data grid, that is, if any of the registered filters suppresses it.  
     * @param cell The cell whose data is being tested for suppression.  This may be <code>null</code>.
     * @return <code>true</code> if the data should be suppressed, <code>false</code> otherwise.
     * If no filters have been registered with this object, this method will always return false.
     */
    @Override
    public boolean shouldSuppress(HspFormCell cell) {
        boolean suppress = false;
        // Filters run in the order they were added; the first that suppresses ends the scan, so
        // later filters are not consulted.
        if(filterArray != null) { //must have been defined, or array of length 0
            for(int i=0; i < filterArray.length; i++) {
                suppress = filterArray[i].shouldSuppress(cell);
                if(suppress) {
                    return suppress;
                }
            }
        }
        return suppress;
    }


    /**
     * Adds a data suppression filter to this object
     * @param filter The filter to add.
     */
    public void addDataSuppressionFilter(HspDataSuppressionFilter filter) {
        if(filter != null) { //verify not null
            // Adding the same filter twice stores it twice.
            this.filterList.add(filter);
            recreateFilterArray();
        }
    }

    /**
     * Removes the specified filter from this object
     * @param filter The filter to remove.
     * @return true if the specified filter was removed from this collection,
     * and false otherwise.
     */
    public boolean removeDataSuppressionFilter(HspDataSuppressionFilter filter) {
        boolean removed = false;
        if(filter != null) {
            removed = this.filterList.remove(filter);
            if(removed) {
                recreateFilterArray();
            }
        }
        return removed;
    }    
    
    /**
     * Adds the specified data suppression filters to this object.
     * @param filters The filters to add.
     */
    public void addDataSuppressionFilters(HspDataSuppressionFilter[] filters) {
        if(filters != null) {
            for(int i=0; i<filters.length; i++) {
                // Null entries are skipped; the array is rebuilt once after the batch, even if
                // nothing was added.
                if(filters[i] != null) {
                    this.filterList.add(filters[i]);
                }
            }
            recreateFilterArray();
        }
        
    }
    
    /**
     * Removes the specified data suppression filters from this object.
     * @param filters The filters to remove.
     */
    public void removeDataSuppressionFilters(HspDataSuppressionFilter[] filters) {
        if(filters != null) {
            for(int i=0; i<filters.length; i++) {
                if(filters[i] != null) {
                    // List.remove drops only the first equal occurrence, so a filter added twice
                    // needs two removals.
                    this.filterList.remove(filters[i]);
                }
            }
            recreateFilterArray();
        }
    }
    
    private void recreateFilterArray() {
        this.filterArray = (HspDataSuppressionFilter[]) this.filterList
                                .toArray(EMPTY_FILTER_ARRAY);       
    }
}
