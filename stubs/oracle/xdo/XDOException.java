// Stands in for the template processors' exception: a template that can't be read or rendered.
package oracle.xdo;

public class XDOException extends Exception {
    public XDOException(String message) {
        super(message);
    }

    public XDOException(String message, Throwable cause) {
        super(message, cause);
    }
}
