package com.brinera.planning.olap;

/**
 * HspMAXLResult represents the set of data returned as a result of executing a MAXL query statement.
 *
 */
public final class HspMAXLResult {

    /**
     * constructor
     */
    public HspMAXLResult() {
        super();
    }

    /**
     * allocates the data set with numRows and numCols in the size
     * @param numRows the number of rows
     * @param numCols the number of columns
     */
    public void setSize(int numRows, int numCols){
        // This replaces any existing data with a numRows by numCols grid of nulls.
        this.data = new Object [numRows] [numCols];
        this.numRows = numRows;
        this.numCols = numCols;
    }

    /**
     * sets the data in the position specified with rowId and colId with dataValue
     * @param rowId the row number
     * @param colId the column number
     * @param dataValue the value to be set
     */
    public void setDataValue(int rowId, int colId, Object dataValue){
        // The first allocation uses columns.length, so setColumns must be called first when no
        // data has been set.
        if (this.data == null) {
            this.data = new Object[10] [columns.length];
        } else {
            // Growth is one step of 10 rows per call: with 10 rows, rowId 25 grows the array only
            // to 20 and then the write overflows.
            if (rowId >= data.length){
                Object[] [] newData = new Object[this.data.length + 10] [columns.length];
                // Row arrays are copied by reference, so values already set are kept.
                System.arraycopy(this.data, 0, newData, 0, this.data.length);
                this.data = newData;
            }
        }
        // numRows and numCols are not updated here; they keep whatever setSize or the setters
        // stored.
        this.data[rowId][colId] = dataValue;
    }


    /**
     * sets the columns attribute with columns
     * @param columns the array of HspMAXLColumn objects to be assigned
     */
    public void setColumns(HspMAXLColumn[] columns) {
        this.columns = columns;
    }


    /**
     * returns the HspMAXLColumn objects
     * @return the array of HspMAXLColumn objects
     */
     public HspMAXLColumn[] getColumns() {
        return columns;
    }


    /**
     * sets the data attribute with data
     * @param data the 2d array of Object values
     */
    public void setData(Object[] [] data) {

        this.data = data;
    }


    /**
     * returns the data set of Object values
     * @return the 2d set of Object values
     */
    public Object[] [] getData() {
        return data;
    }


    /**
     * sets the number of rows attribute of this MAXL result
     * @param numRows the number of rows
     */
    public void setNumRows(int numRows) {
        this.numRows = numRows;
    }


    /**
     * returns the number of rows this MAXL result contains
     * @return the number of rows
     */
    public int getNumRows() {
        return this.numRows;
    }


    /**
     * sets the number of columns attribute of this MAXL result
     * @param numCols the number of columns
     */
    public void setNumCols(int numCols) {
        this.numCols = numCols;
    }


    /**
     * returns the number of columns this MAXL result contains
     * @return the number of columns
     */
    public int getNumCols() {
        return this.numCols;
    }


    /**
     * The array of HspMAXLColumn objects which make up the structure of this object
     */
    HspMAXLColumn[] columns;

    /**
     * The 2 dimensional array of Object values which make up the data of this class
     */
    Object[] [] data;


    /**
     * The number of rows in the data set of this class
     */
    int numRows;


    /**
     * The number of columns in the data set of this class
     */
    int numCols;

}
