package com.brinera.planning.olap;

/**
 * Describes one column of the data set returned by a MAXL query statement: its name and its data
 * type as reported by the MAXL API.
 */
public final class HspMAXLColumn {

    /**
     * constructor
     */
    public HspMAXLColumn() {
        super();
    }

    public HspMAXLColumn(String name, int type) {
        this.name = name;
        this.type = type;
    }

    /**
     * returns the name of this column
     * @return the column name
     */
    public String getName() {
        return name;
    }

    /**
     * returns the data type of this column
     * @return the data type
     */
    public int getType() {
        return type;
    }

    /**
     * The name of the column
     */
    String name;

    /**
     * The data type of the values in the column
     */
    int type;
}
