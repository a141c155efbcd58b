// Stands in for the business-components layer's warning, an exception that PlanningErrorHandler
// passes through unchanged.
package oracle.jbo;

public class JboWarning extends RuntimeException {
    public JboWarning(String message) {
        super(message);
    }
}
