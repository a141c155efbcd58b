// Stands in for the UI framework's faces context (the host is not rebuilt): its page-flow scope is
// a map kept in the current session, or a plain map outside a JSF request.
package oracle.adf.view.rich.context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.faces.context.FacesContext;

public class AdfFacesContext {
    private static final String PAGE_FLOW_SCOPE = AdfFacesContext.class.getName() + ".pageFlowScope";
    private static final AdfFacesContext CURRENT = new AdfFacesContext();

    private final Map<String, Object> pageFlowScope = newScope();

    public static AdfFacesContext getCurrentInstance() {
        return CURRENT;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getPageFlowScope() {
        FacesContext fc = FacesContext.getCurrentInstance();
        if (fc == null) {
            return pageFlowScope;
        }
        Map<String, Object> session = fc.getExternalContext().getSessionMap();
        synchronized (session) {
            return (Map<String, Object>) session.computeIfAbsent(PAGE_FLOW_SCOPE, k -> newScope());
        }
    }

    private static Map<String, Object> newScope() {
        return Collections.synchronizedMap(new HashMap<String, Object>());
    }
}
