// Stands in for the pivot-table data layer's exception for a edge index out of range.
package oracle.dss.util;

public class EdgeOutOfRangeException extends Exception {
    public EdgeOutOfRangeException(String message) {
        super(message);
    }
}
