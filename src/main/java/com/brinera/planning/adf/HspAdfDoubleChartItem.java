package com.brinera.planning.adf;

/**
 * Immutable chart item: all fields are final and set only in the constructor.
 */
public class HspAdfDoubleChartItem {

    private final String label;
    private final Double value;

    /**
     * A data item for a ChartModel: a label and its double value.
     * @param label label of the item
     * @param value value of the item
     */
    public HspAdfDoubleChartItem(String label, Double value) {
        this.label = label;
        this.value = value;
    }

    /**
     * Returns the label
     * @return label string
     */
    public String getLabel() {
        return label;
    }

    /**
     * Returns the value
     * @return value of the item
     */
    public Double getValue() {
        return value;
    }
}
