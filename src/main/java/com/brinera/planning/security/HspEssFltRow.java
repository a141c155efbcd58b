package com.brinera.planning.security;

/** This class keeps an essbase filter row together with its access.
 */

public final class HspEssFltRow {
    private String essFltRow;
    private int access;

    /**
     * Get the essbase filter row.
     */
    public String getEssFltRow() {
        return essFltRow.toString();
    }

    /**
     * Get the access.
     */
    public int getAccess() {
        return access;
    }

    /**
     * Package-private: rows are created only within this package, as HspFilter.write does for each
     * verified row.
     */
    HspEssFltRow(String essFltRow, int access) {
        this.essFltRow = essFltRow;
        this.access = access;
    }

    private HspEssFltRow() {
    }
}
