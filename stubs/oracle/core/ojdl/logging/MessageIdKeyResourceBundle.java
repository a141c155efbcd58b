// Stands in for the diagnostic logging framework's marker for resource bundles whose keys are
// message ids (HspLoggerBundles' log message bundles); the records themselves go to java.util.logging.
package oracle.core.ojdl.logging;

public interface MessageIdKeyResourceBundle {
}
