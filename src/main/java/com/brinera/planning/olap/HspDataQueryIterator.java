package com.brinera.planning.olap;

/**
 * Interface for iterating over the rows of a query.
 */
public interface HspDataQueryIterator {
    /* 
     * next Row from the iterator
     */
    String next();
    /*
     * has more rows
     **/
    boolean hasNext();
    /*
     * Adds a row to the iterator
     */
    public void addRow(int rowId, int operator, String memberName);
}
