package com.brinera.planning.adf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.faces.context.ExternalContext;
import javax.faces.context.ExternalContextWrapper;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextWrapper;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.application.datacontrol.HspManageApplicationsDC;
import com.brinera.planning.adf.form.datacontrol.HspFormManagementDC;
import com.brinera.planning.adf.login.datacontrol.LoginDataControl;
import com.brinera.planning.web.PlanningWebApp;

/**
 * The data controls (jobs.md section 12), used as a page of the UI framework uses them: the user
 * logs on to an application of the running program through servlet/HspLogOn, and the page's
 * faces context hands the data control that user's web session (where HspLogOn keeps the bean
 * under "HyperionPlanning." + application) and a request naming the application.
 */
public class DataControlsTest {

    private static final String APP = "DcApp";
    private static final String APP2 = "DcAppTwo";

    @BeforeClass
    public static void createApplications() throws Exception {
        PlanningWebApp.createApplication(APP);
        PlanningWebApp.createApplication(APP2);
    }

    @After
    public void leavePage() {
        Page.leave();
    }

    /** Logs admin on to the application in a new browser session and gives that session. */
    static HttpSession logOn(String app) throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(app);
        // The client hands its cookies to the JDK's cookie handler for each request.
        String id = null;
        for (HttpCookie cookie : ((CookieManager) java.net.CookieHandler.getDefault()).getCookieStore().getCookies()) {
            if ("JSESSIONID".equals(cookie.getName())) {
                id = cookie.getValue();
            }
        }
        assertNotNull("no session cookie", id);
        Field f = PlanningWebApp.class.getDeclaredField("server");
        f.setAccessible(true);
        WebAppContext context = (WebAppContext) ((Server) f.get(null)).getHandler();
        HttpSession session = context.getSessionHandler().getSession(context.getSessionHandler().getSessionIdManager().getId(id));
        assertNotNull("no session " + id, session);
        return session;
    }

    @Test
    public void loginDataControlListsTheApplications() throws Exception {
        HttpSession session = logOn(APP);
        Page.enter(session, APP);
        List<String> apps = Arrays.asList(new LoginDataControl().getAllApplications());
        assertTrue(apps.toString(), apps.contains(APP) && apps.contains(APP2));
    }

    @Test
    public void dataControlUsesTheBeanOfTheLoggedOnUser() throws Exception {
        HttpSession session = logOn(APP);
        Page.enter(session, APP);
        HyperionPlanningBean bean = (HyperionPlanningBean) session.getAttribute("HyperionPlanning." + APP);
        assertNotNull(bean);
        HspManageApplicationsDC dc = new HspManageApplicationsDC();
        assertTrue(dc.getPlanning() == bean);
        assertEquals(2, dc.getReportOptionsType().size());
        assertNotNull(dc.getUsers());
    }

    @Test
    public void formManagementListsTheFormFolders() throws Exception {
        HttpSession session = logOn(APP);
        Page.enter(session, APP);
        HspFormManagementDC dc = new HspFormManagementDC();
        List<com.brinera.planning.adf.form.model.HspAdfFolderOrForm> tree = dc.getFolderFormTree(null, null, null);
        assertEquals(1, tree.size());
        assertTrue(tree.get(0).getIsFolder());
        assertEquals(9, tree.get(0).getFolder().getId());
        assertTrue(tree.get(0).getChildren().toString(), tree.get(0).getChildren().isEmpty());
        // A new application has no forms yet: the bean gives null, as its code says.
        assertEquals(null, dc.getForms());
    }

    @Test
    public void approvalsListTheCubesAndTheEntityDimension() throws Exception {
        HttpSession session = logOn(APP2);
        Page.enter(session, APP2);
        com.brinera.planning.adf.approval.datacontrol.HspApprovalsDC dc =
                new com.brinera.planning.adf.approval.datacontrol.HspApprovalsDC();
        List<com.brinera.planning.HspLookupItem> cubes = dc.getCubesList();
        StringBuilder names = new StringBuilder();
        for (com.brinera.planning.HspLookupItem item : cubes) {
            names.append(item.getCode()).append(":").append(item.getLabel()).append(';');
        }
        assertTrue(names.toString(), names.indexOf("-1:") == 0 && names.indexOf("Plan1;") > 0 && names.indexOf("Plan2;") > 0 && cubes.size() >= 3);
        assertEquals("Entity", dc.getEntityDimName());
    }

    /**
     * The page's part: a faces context for the current thread whose external context is the
     * user's session and a request carrying the parameter Application, as the framework's
     * pages pass it.
     */
    static final class Page extends FacesContextWrapper {
        private final ExternalContext external;

        private Page(final HttpSession session, final String app) {
            final Map<String, Object> params = new HashMap<String, Object>();
            params.put("Application", app);
            final HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
                    DataControlsTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
                    (proxy, m, args) -> {
                        switch (m.getName()) {
                        case "getSession": return session;
                        case "getServletContext": return session.getServletContext();
                        case "getParameter": return params.get(args[0]);
                        case "getLocales": return Collections.enumeration(Collections.singleton(Locale.ENGLISH));
                        case "getLocale": return Locale.ENGLISH;
                        case "getAttribute": return null;
                        case "getHeader": return null;
                        case "getScheme": return "http";
                        case "getServerName": return "localhost";
                        case "getContextPath": return "/HyperionPlanning";
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        case "toString": return "page request";
                        default: throw new UnsupportedOperationException(m.getName());
                        }
                    });
            final Map<String, Object> sessionMap = new SessionMap(session);
            external = new ExternalContextWrapper() {
                @Override public ExternalContext getWrapped() { throw new UnsupportedOperationException(); }
                @Override public Object getRequest() { return request; }
                @Override public Object getSession(boolean create) { return session; }
                @Override public Object getContext() { return session.getServletContext(); }
                @Override public Map<String, Object> getSessionMap() { return sessionMap; }
                @Override public Map<String, Object> getApplicationMap() { return new ContextMap(session.getServletContext()); }
            };
        }

        static void enter(HttpSession session, String app) {
            setCurrentInstance(new Page(session, app));
        }

        static void leave() {
            setCurrentInstance(null);
        }

        @Override public FacesContext getWrapped() { throw new UnsupportedOperationException(); }
        @Override public ExternalContext getExternalContext() { return external; }
    }

    /** A session's attributes as a map, as the framework's session map shows them. */
    static final class SessionMap extends AbstractMap<String, Object> {
        private final HttpSession session;
        SessionMap(HttpSession session) { this.session = session; }
        @Override public Object get(Object key) { return session.getAttribute((String) key); }
        @Override public Object put(String key, Object value) {
            Object old = session.getAttribute(key);
            session.setAttribute(key, value);
            return old;
        }
        @Override public Object remove(Object key) {
            Object old = session.getAttribute((String) key);
            session.removeAttribute((String) key);
            return old;
        }
        @Override public Set<Map.Entry<String, Object>> entrySet() {
            Map<String, Object> copy = new HashMap<String, Object>();
            for (String n : Collections.list(session.getAttributeNames())) {
                copy.put(n, session.getAttribute(n));
            }
            return copy.entrySet();
        }
    }

    /** The web application's attributes as a map (the framework's application scope). */
    static final class ContextMap extends AbstractMap<String, Object> {
        private final ServletContext context;
        ContextMap(ServletContext context) { this.context = context; }
        @Override public Object get(Object key) { return context.getAttribute((String) key); }
        @Override public Object put(String key, Object value) {
            Object old = context.getAttribute(key);
            context.setAttribute(key, value);
            return old;
        }
        @Override public Set<Map.Entry<String, Object>> entrySet() {
            Map<String, Object> copy = new HashMap<String, Object>();
            for (String n : Collections.list(context.getAttributeNames())) {
                copy.put(n, context.getAttribute(n));
            }
            return copy.entrySet();
        }
    }
}
