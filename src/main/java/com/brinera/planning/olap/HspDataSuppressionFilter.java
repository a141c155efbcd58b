package com.brinera.planning.olap;

/**
 * A data suppression filter decides whether a row or column is excluded from the view.
 */
public interface HspDataSuppressionFilter {
    /**
     * Whether a column or row should be suppressed in the cube view.
     * @param colOrRow column or row containing user selections
     */
    boolean shouldSuppress(HspFormCell colOrRow);
}
