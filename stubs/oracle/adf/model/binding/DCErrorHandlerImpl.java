// Stands in for the UI framework's default binding error handler (the host is not rebuilt):
// PlanningErrorHandler extends it and starts from its message, the exception's own.
package oracle.adf.model.binding;

import oracle.adf.model.BindingContext;

public class DCErrorHandlerImpl {
    public DCErrorHandlerImpl(boolean setToThrow) {
    }

    public String getDisplayMessage(BindingContext ctx, Exception ex) {
        return ex == null ? null : ex.getLocalizedMessage();
    }
}
