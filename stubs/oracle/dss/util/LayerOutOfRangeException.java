// Stands in for the pivot-table data layer's exception for a layer index out of range.
package oracle.dss.util;

public class LayerOutOfRangeException extends Exception {
    public LayerOutOfRangeException(String message) {
        super(message);
    }
}
