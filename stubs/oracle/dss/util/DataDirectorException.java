// Stands in for the pivot-table data layer's general data source exception.
package oracle.dss.util;

public class DataDirectorException extends Exception {
    public DataDirectorException(String message) {
        super(message);
    }
}
