package com.brinera.planning;

import java.util.ArrayList;

/**
 * Executes accepts and rejects based on the contained filter set. This can be used to chain together more complex
 * behavior without having to create unique a TreeFilter for each possible combination.
 *
 */
public class CompositeTreeFilter implements TreeFilter {

    private final TreeFilter[] treeFilters;

    public CompositeTreeFilter(TreeFilter... treeFilters) {
        HspUtils.verifyArgumentNotNull( treeFilters, "treeFilters" );
        // Null entries are dropped here, so shouldRemove never calls through a null filter.
        ArrayList<TreeFilter> newFilters = new ArrayList<TreeFilter>( treeFilters.length );
        for (TreeFilter treeFilter : treeFilters) {
            if (treeFilter != null) {
                newFilters.add( treeFilter );
            }
        }
        this.treeFilters = newFilters.toArray( new TreeFilter[newFilters.size()] );
    }

    public int shouldRemove(Object object) {
        // Results are ORed bitwise, so a flag set by any filter survives. With no filters the
        // result is 0.
        int result = 0;
        for (TreeFilter treeFilter : treeFilters) {
                result |= treeFilter.shouldRemove( object );
        }
        return result;
    }
}
