// Stands in for the pivot-table data layer's exception for a slice index out of range.
package oracle.dss.util;

public class SliceOutOfRangeException extends Exception {
    public SliceOutOfRangeException(String message) {
        super(message);
    }
}
