// Stand-in for the hub data-transfer provider library: the grid of one data-transfer request
// (see DataRequestHandler): its rows and columns are all combinations of the members given for
// their dimensions; values are kept by row and column.
package com.brinera.hub.datatransfer.provider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RequestGrid implements GridIterator {

    private final List staticMembers;

    private final List<List> rows;

    private final List<List> columns;

    private final Map<Long, String> values = new HashMap<Long, String>();

    private int row = -1;

    private int rowMark = 0;

    private int column = -1;

    private int columnMark = 0;

    RequestGrid(List staticMembers, List<List> rows, List<List> columns, String[][] initialValues) {
        this.staticMembers = staticMembers;
        this.rows = rows;
        this.columns = columns;
        for (int r = 0; r < initialValues.length; r++) {
            for (int c = 0; c < initialValues[r].length; c++)
                values.put(key(r, c), initialValues[r][c]);
        }
    }

    public List getStaticMembers() {
        return staticMembers;
    }

    public boolean hasNextRow() {
        return row + 1 < rows.size();
    }

    public void nextRow() {
        row++;
    }

    public void markRow() {
        rowMark = row + 1;
    }

    public void resetRow() {
        row = rowMark - 1;
    }

    public void restartRow() {
        row = -1;
        rowMark = 0;
    }

    public boolean hasNextColumn() {
        return column + 1 < columns.size();
    }

    public void nextColumn() {
        column++;
    }

    public void markColumn() {
        columnMark = column + 1;
    }

    public void resetColumn() {
        column = columnMark - 1;
    }

    public void restartColumn() {
        column = -1;
        columnMark = 0;
    }

    public List getRowMembers() {
        return rows.get(row);
    }

    public List getColumnMembers() {
        return columns.get(column);
    }

    public String getValue() {
        return values.get(key(row, column));
    }

    public void setValue(String value) {
        if (value == null)
            values.remove(key(row, column));
        else
            values.put(key(row, column), value);
    }

    private static Long key(int r, int c) {
        return ((long)r << 32) | c;
    }
}
