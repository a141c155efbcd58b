/*
 * Describes one primary key, foreign key or index on a table: its name, type code, ordered column
 * list, uniqueness flag and, for foreign keys, the referenced table. The type starts at -1, so
 * getType returns null until setType succeeds. setType throws a RuntimeException for any code
 * other than 0, 1 or 2.
 */
package com.brinera.planning.copyapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the constraint on a given table
 */

public class Constraint {

    private String name = null;
    private int type = -1;
    /**
     * Raw list that keeps insertion order and allows duplicates; getColumnNames returns this same
     * list, so changes made by a caller show up here.
     */
    private ArrayList columnNames = new ArrayList();
    private boolean isUniqueIndex = false;
    private String tableReferenced = null; // If foreign key, tableName references

    public static final int PRIMARY_KEY = 0;
    public static final int FOREIGN_KEY = 1;
    public static final int INDEX = 2;

    private static final String PRIMARY_KEY_STRING = "PRIMARY KEY";
    private static final String FOREIGN_KEY_STRING = "FOREIGN KEY";
    private static final String INDEX_STRING = "INDEX";

    public Constraint() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Maps the stored code to its SQL keyword text, for example FOREIGN_KEY (1) becomes "FOREIGN
     * KEY"; the initial -1 falls to the default branch and gives null.
     */
    public String getType() {
        switch (this.type) {
        case PRIMARY_KEY:
            return PRIMARY_KEY_STRING;
        case FOREIGN_KEY:
            return FOREIGN_KEY_STRING;
        case INDEX:
            return INDEX_STRING;
        default:
            return null;
        }
    }

    public int getTypeAsInt() {
        return type;
    }

    public void setType(int type) {
        if (type != PRIMARY_KEY && type != FOREIGN_KEY && type != INDEX) {
            throw new RuntimeException("Invalid typeName specified.");
        }

        this.type = type;
    }

    public List getColumnNames() {
        return columnNames;
    }

    public void addColumnName(String columnName) {
        columnNames.add(columnName);
    }

    public boolean isUniqueIndex() {
        return isUniqueIndex;
    }

    public void setUniqueIndex(boolean uniqueIndex) {
        isUniqueIndex = uniqueIndex;
    }

    public String getTableReferenced() {
        return tableReferenced;
    }

    public void setTableReferenced(String tableReferenced) {
        this.tableReferenced = tableReferenced;
    }
}
