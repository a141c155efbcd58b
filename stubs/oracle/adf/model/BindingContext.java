// Stands in for the UI framework's data-binding context (the host is not rebuilt), which it hands
// to error handlers such as PlanningErrorHandler.
package oracle.adf.model;

public class BindingContext {
}
