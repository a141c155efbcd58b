package com.brinera.planning.adf.artifact.model;

/**
 * One data cell of a form grid that notes can be attached to: its row and column, and a label
 * naming its row and column members, e.g. "Account: Sales, Period: Jan".
 */
public class HspADFNoteCells {
    private final int row;
    private final int col;
    private final String label;

    public HspADFNoteCells(int row, int col, String label) {
        this.row = row;
        this.col = col;
        this.label = label;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }

    public String getLabel() {
        return label;
    }
}
