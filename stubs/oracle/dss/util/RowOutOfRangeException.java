// Stands in for the pivot-table data layer's exception for a row index out of range.
package oracle.dss.util;

public class RowOutOfRangeException extends Exception {
    public RowOutOfRangeException(String message) {
        super(message);
    }
}
