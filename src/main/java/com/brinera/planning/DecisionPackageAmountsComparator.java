/*
 * Orders chart items from largest to smallest value; the Object overload casts both arguments, so
 * passing any other type throws ClassCastException.
 */
package com.brinera.planning;

import com.brinera.planning.adf.HspAdfDoubleChartItem;

/**
 * Orders chart items by descending amount.
 */
public class DecisionPackageAmountsComparator implements HspComparator {
    public int compare (Object o1, Object o2) {
        return compare ((HspAdfDoubleChartItem)o1, (HspAdfDoubleChartItem)o2);
    }

    public int compare (HspAdfDoubleChartItem o1, HspAdfDoubleChartItem o2) {
        double lhs = o1.getValue();
        double rhs = o2.getValue();
        
        if (lhs == rhs) {
            return 0;
        } else {
            // For values 5.0 and 3.0, lhs is larger, so the result is -1 and 5.0 sorts first.
            return (lhs > rhs) ? -1 : 1;
        }
    }
}
