// Stands in for the UI framework's shared context (the host is not rebuilt): its session and
// application scopes are those of the current JSF request, or plain maps outside one.
package oracle.adf.share;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.faces.context.FacesContext;

public class ADFContext {
    private static final ADFContext CURRENT = new ADFContext();

    private final Map<String, Object> sessionScope = Collections.synchronizedMap(new HashMap<String, Object>());
    private final Map<String, Object> applicationScope = Collections.synchronizedMap(new HashMap<String, Object>());

    public static ADFContext getCurrent() {
        return CURRENT;
    }

    public Map<String, Object> getSessionScope() {
        FacesContext fc = FacesContext.getCurrentInstance();
        return fc != null ? fc.getExternalContext().getSessionMap() : sessionScope;
    }

    public Map<String, Object> getApplicationScope() {
        FacesContext fc = FacesContext.getCurrentInstance();
        return fc != null ? fc.getExternalContext().getApplicationMap() : applicationScope;
    }
}
