// Stands in for the pivot-table data layer's exception for a column index out of range.
package oracle.dss.util;

public class ColumnOutOfRangeException extends Exception {
    public ColumnOutOfRangeException(String message) {
        super(message);
    }
}
