package com.brinera.planning.adf;

/**
 * Immutable chart item: all fields are final and set only in the constructor.
 */
public class HspAdfCompletePendingChartItem {

    private final String label;
    /**
     * Counts are boxed and not checked, so either may be null.
     */
    private final Integer complete;
    private final Integer pending;

    /**
     * A data item for a ChartModel, representing the number of
     * "complete" and "pending" instances.
     * @param label label of the item
     * @param complete number of "complete"
     * @param pending number of "pending"
     */
    public HspAdfCompletePendingChartItem(String label,
                                       Integer complete, Integer pending) {
        this.label = label;
        this.complete = complete;
        this.pending = pending;
    }

    /**
     * Returns the label
     * @return label string
     */
    public String getLabel() {
        return label;
    }

    /**
     * Returns the number of "complete" objects
     * @return complete objects
     */
    public Integer getComplete() {
        return complete;
    }

    /**
     * Returns the number of "pending" objects
     * @return pending objects
     */
    public Integer getPending() {
        return pending;
    }
}
