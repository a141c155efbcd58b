// Stand-in for the hub data-transfer provider library: writes a grid's cells out as CSV, frees
// the cells already written, and escapes CSV fields.
package com.brinera.hub.datatransfer.provider;

import java.io.PrintWriter;
import java.util.List;

public class ProviderUtils {

    private ProviderUtils() {
    }

    /**
     * With header, writes one line a column dimension: the column members, after the row
     * dimension names on the last line. With data, writes up to maxRows rows from the current
     * one: the row's member names, then its value in each column.
     */
    public static void writeGridToCsv(GridIterator grid, PrintWriter out, boolean header, boolean data, int maxRows) {
        if (header && grid.hasNextColumn()) {
            List rowDims = null;
            if (grid.hasNextRow()) {
                grid.nextRow();
                rowDims = grid.getRowMembers();
            }
            grid.nextColumn();
            int columnDims = grid.getColumnMembers().size();
            for (int d = 0; d < columnDims; d++) {
                StringBuilder line = new StringBuilder();
                for (int r = 0; rowDims != null && r < rowDims.size(); r++)
                    field(line, d == columnDims - 1 ? ((FunctionMember)rowDims.get(r)).getDimensionName() : "");
                grid.restartColumn();
                while (grid.hasNextColumn()) {
                    grid.nextColumn();
                    field(line, ((FunctionMember)grid.getColumnMembers().get(d)).getName());
                }
                out.println(line);
            }
        }
        for (int row = 0; data && row < maxRows && grid.hasNextRow(); row++) {
            grid.nextRow();
            StringBuilder line = new StringBuilder();
            for (Object member : grid.getRowMembers())
                field(line, ((FunctionMember)member).getName());
            grid.restartColumn();
            while (grid.hasNextColumn()) {
                grid.nextColumn();
                field(line, grid.getValue());
            }
            out.println(line);
        }
    }

    /** Drops the values of up to maxRows rows from the current one. */
    public static void freeRowsInGrid(GridIterator grid, int maxRows) {
        for (int row = 0; row < maxRows && grid.hasNextRow(); row++) {
            grid.nextRow();
            grid.restartColumn();
            while (grid.hasNextColumn()) {
                grid.nextColumn();
                grid.setValue(null);
            }
        }
    }

    /** The text as one CSV field: quoted, its quotes doubled, when it holds a comma, quote or line break. */
    public static String escapeForCsv(String text) {
        if (text.indexOf(',') >= 0 || text.indexOf('"') >= 0 || text.indexOf('\n') >= 0 || text.indexOf('\r') >= 0)
            return '"' + text.replace("\"", "\"\"") + '"';
        return text;
    }

    private static void field(StringBuilder line, String value) {
        if (line.length() > 0)
            line.append(',');
        line.append(escapeForCsv(value == null ? "" : value));
    }
}
