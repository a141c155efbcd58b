// Stand-in for the hub data-transfer provider library: walks the cells of a data-transfer grid.
// Rows and columns each have a position and a mark: next moves the position on, reset goes back
// to the mark, mark sets the mark after the position, restart goes back to the first row (column)
// and marks it.
package com.brinera.hub.datatransfer.provider;

import java.util.List;

public interface GridIterator {

    /** The point-of-view members, which hold for every cell. */
    List getStaticMembers();

    boolean hasNextRow();

    void nextRow();

    void markRow();

    void resetRow();

    void restartRow();

    boolean hasNextColumn();

    void nextColumn();

    void markColumn();

    void resetColumn();

    void restartColumn();

    /** The members of the current row, one a row dimension. */
    List getRowMembers();

    /** The members of the current column, one a column dimension. */
    List getColumnMembers();

    /** The value of the current cell. */
    String getValue();

    void setValue(String value);
}
