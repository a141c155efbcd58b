/*
 * Static helpers that give ADF and JSF pages access to the servlet objects, the ADF session,
 * application and page-flow scopes, and the per-application planning bean of the current request.
 * Most helpers look up FacesContext, AdfFacesContext, ADFContext or RequestContext for the current
 * thread, so they only work while a faces request is being processed. The planning bean, default
 * preferences and HspManageAppSession are cached in the session under keys that
 * clearSessionAttributes later removes. SSO token lookup, service-admin checks, device and mode
 * detection, and locale matching all build on getPlanning, the session map and the request.
 */
package com.brinera.planning.adf.utils;

import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.appdeploy.HspManageAppSession;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.security.HspRemoteSecurityAPI;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspProperty;
import com.brinera.planning.sql.ReadOnlyCachedObject;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.adf.share.ADFContext;
import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.myfaces.trinidad.context.Agent;
import org.apache.myfaces.trinidad.context.RequestContext;

/**
 * This Class encapsulates some ADF-specific implementation, some of it could be used by applications as well.
 */
public class HspADFUtils {

    /**
     * Shared by the token, redirect and security helpers; failures there are logged at finer or
     * throwing level rather than surfaced to the page.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.ADF);

    /**
     * @return Http Session (created if needed)
     */
    public static HttpSession getHttpSession() {
        // Passing true makes the container create a session when none exists, so callers never get
        // null here.
        return (HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(true);
    }
    
    /**
     * @return Http Response
     */
    public static HttpServletResponse getHttpResponse() {
        // The cast assumes a servlet container; under a portlet environment the external context
        // would hold a different response type.
        return (HttpServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse();
    }

    /**
     * @return Http Request
     */
    public static HttpServletRequest getHttpRequest() {
        // Every request-based helper below, such as getCurrentAppName, getTokens callers and the
        // URL builders, goes through this method.
        return (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
    }

    public static ServletContext getServletContext() {
        // The external context returns the ServletContext when JSF runs in a servlet container,
        // which is what the cast relies on.
        return (ServletContext) FacesContext.getCurrentInstance().getExternalContext().getContext();
    }


    /**
     * @return The current member display for the given planning bean.
     */
    public static int getMemberDisplay(HyperionPlanningBean planning) {

        // Stays 0 when planning is null or it has no preferences, so callers always get a usable
        // display value.
        int memberDisplay = 0;

        if (planning == null) {
            return memberDisplay;
        }

        HspPrefs curUserPrefs = planning.getPreferencesOrDefault();
        if (curUserPrefs != null) {
            // A showAlias of -1 means the user has not chosen a display, so the application
            // default preferences are used instead.
            if (curUserPrefs.getShowAlias() == -1) {
                // Default preferences are cached per application under
                // DEFAULT_PREFS.<application>, so they are loaded from the planning bean once per
                // session; clearSessionAttributes removes this key.
                HspPrefs defPrefs = (HspPrefs) getSessionMap().get("DEFAULT_PREFS." + planning.getCurrentApplication());
                if (defPrefs == null) {
                    defPrefs = planning.getDefaultPreferences();
                    setAttributeInSession("DEFAULT_PREFS." + planning.getCurrentApplication(), defPrefs);
                }
                memberDisplay = defPrefs.getShowAlias();
            } else {
                memberDisplay = curUserPrefs.getShowAlias();
            }
        }
        return memberDisplay;
    }

    /**
     * Returns the consolidation operator of a member only when preferences ask for it: a
     * ShowConsolOp of 1 shows it always, 1000 defers to the form definition for that dimension.
     * webGrid must be non-null; a null userPrefs falls back to the planning bean's preferences.
     */
    public static String getConsoleOperator(HyperionPlanningBean HspPlanning, HspWebGrid webGrid, int dimId, int mbrId, HspPrefs userPrefs) {
        HspFormDef formDef = webGrid.formDef;
        if (formDef != null) {
            if (userPrefs == null) {
                userPrefs = HspPlanning.getPreferencesOrDefault();
            }
            // Because || short-circuits, formDef.showConsolOp is consulted only when the
            // preference is 1000.
            if ((userPrefs.getShowConsolOp() == 1) || ((userPrefs.getShowConsolOp() == 1000) && formDef.showConsolOp(dimId))) {
                HspForm form = webGrid.form;
                if (form != null) {
                    int planType = form.getPlanType();
                    String consolOp = HspPlanning.getConsolidationOperator(planType, dimId, mbrId);
                    if (consolOp != null) {
                        return consolOp;
                    }
                }
            }
        }

        // Reached when there is no form definition or form, the preference hides operators, or the
        // planning bean has no operator for the member.
        return null;
    }

    public static String getDisplayVal(String alias, HspFormCell formCell) {
        // Uses the cell label when it is set, otherwise falls back to the cell name.
        return (formCell.getLabel() != null) ? formCell.getLabel() : formCell.getName();
    }

    /**
     * Removes every session attribute this code and the pages use, both global keys and keys
     * suffixed with applicationName, such as the planning bean stored by getPlanning and the
     * manage-app session stored by getManageAppSession. HttpSession.removeAttribute does nothing
     * for names that are not bound, so repeated or absent keys do no harm, but the session must
     * not already be invalidated.
     */
    public static void clearSessionAttributes(HttpSession session, String applicationName) {
        session.removeAttribute("HyperionPlanning." + applicationName);
        session.removeAttribute("ProcessBarText");

        session.removeAttribute("SESSION_TASK_LIST." + applicationName);
        session.removeAttribute("SESSION_TASK." + applicationName);

        session.removeAttribute("SESSION_TASK_LIST_WIZARD");
        session.removeAttribute("SESSION_TASK_LIST_TREE");

        session.removeAttribute("MAIN_FRAME_CONTENT." + applicationName);
        session.removeAttribute("ADVANCED_MODE_CONTENT");

        session.removeAttribute("SESSION_USERGROUP_REPORT");

        session.removeAttribute("SESSION_COPY_DATA." + applicationName);

        session.removeAttribute("SESSION_CLEAR_CELL_DETAILS." + applicationName);

        session.removeAttribute("SESSION_USERGROUP_REPORT");

        session.removeAttribute("MIGRATION_ERROR_LIST");

        session.removeAttribute("SESSION_MENU_TREE");

        session.removeAttribute("SESSION_ENUMERATION");

        session.removeAttribute("FONT_SIZE");

        session.removeAttribute("ProjectSelectionType");

        session.removeAttribute("HUBSERVERNAME");

        session.removeAttribute("isContained");

        session.removeAttribute("TaskListReport");

        session.removeAttribute("CPX_INITIALIZED");
        session.removeAttribute("REFAPP_INITIALIZED");

        session.removeAttribute("INIT_REFAPP_FAILED");
        session.removeAttribute("INIT_CPX_FAILED");

        session.removeAttribute("WF_INITIALIZED");
        session.removeAttribute("INIT_WF_FAILED");

        session.removeAttribute("isWorkspace");

        session.removeAttribute("VALIDATE_ATTRIBUTE_MEMBERS");

        session.removeAttribute("Mode");

        session.removeAttribute("availableUsers");
        session.removeAttribute("availableGroups");

        session.removeAttribute("HspManageAppSession");

        session.removeAttribute("");
        session.removeAttribute("SHOW_LOGOFF_BUTTON");

        session.removeAttribute("");

        session.removeAttribute("");

        session.removeAttribute("themeSelection");

        session.removeAttribute("upk_available");

        session.removeAttribute("wspaceLocaleLanguage");

        session.removeAttribute("" + applicationName);

        session.removeAttribute("ADFDPSelectedDP." + applicationName);
        session.removeAttribute("DP_DPTypePieChartData." + applicationName);
        session.removeAttribute("DPDashboard_DPPositiveAmounts." + applicationName);
        session.removeAttribute("DPDashboard_DPNegativeAmounts." + applicationName);
        session.removeAttribute("DPDashboard_BRPositiveAmounts." + applicationName);
        session.removeAttribute("DPDashboard_BRNegativeAmounts." + applicationName);

        session.removeAttribute("SESSION_COPY_DATA." + applicationName);

        session.removeAttribute("accessibility");
        session.removeAttribute("enableAccessibilityMode");
        session.removeAttribute("enableHighContrast");

        session.removeAttribute("selectedScenarioSession");
        session.removeAttribute("selectedVersionSession");
        session.removeAttribute("selectedYearSession");

        session.removeAttribute("GridMap_" + applicationName);

        session.removeAttribute("ADHOC_SESSION_ID" + applicationName);
        session.removeAttribute("SELECTED_USER_FOR_GOVERNOR_" + applicationName);
        session.removeAttribute("RELOAD_CUBES_" + applicationName);
        session.removeAttribute("GRID_SEGMENT_SEP_COLOR" + applicationName);
        // Drops the default preferences cached by getMemberDisplay, so the next lookup reloads
        // them from the planning bean.
        session.removeAttribute("DEFAULT_PREFS." + applicationName);
        session.removeAttribute("SSO_TOKEN");
        session.removeAttribute("fuseMode");

    }

    public static Map getSessionMap() {
        // ADF session scope map; getPlanning, getMemberDisplay and the mode checks read and write
        // through it.
        return ADFContext.getCurrent().getSessionScope();
    }

    public static String getCurrentAppName() {
        // Request parameter Application wins over the page-flow value; if neither is present an
        // empty name is returned and the session keys built from it carry no application suffix.
        String applicationName = "";
        HttpServletRequest request = getHttpRequest();
        if (request.getParameter("Application") !=  null) {
            applicationName = request.getParameter("Application");
        } else {
            Object app = AdfFacesContext.getCurrentInstance().getPageFlowScope().get("Application");
            if (app != null) {
                applicationName = (String) app;
            }
        }
        return applicationName;
    }

    public static void setAttributeInSession(String name, Object value) {
        getSessionMap().put(name, value);
    }

    public static void setAttributeInAppScope(String name, Object value) {
        ADFContext.getCurrent().getApplicationScope().put(name, value);
    }

    public static Object getAttributeInAppScope(String name) {
        return ADFContext.getCurrent().getApplicationScope().get(name);
    }

    /**
     * Lazily creates one planning bean per application name and caches it in session scope under
     * HyperionPlanning.<application>, so later calls in the session reuse the same bean until
     * clearSessionAttributes removes it.
     */
    public static HyperionPlanningBean getPlanning() {
        Map sessionData = getSessionMap();
        String applicationName = getCurrentAppName();
        HttpServletRequest request = getHttpRequest();
        HyperionPlanningBean hpb = (HyperionPlanningBean) sessionData.get("HyperionPlanning." + applicationName);
        if (hpb == null) {
            hpb = HspCSM.createPlanningBean(request.getSession().getServletContext(), request);
            // The bean is initialized before it is stored, so other lookups in the session only
            // ever see an initialized bean.
            hpb.initialize();
            setAttributeInSession("HyperionPlanning." + applicationName, hpb);
            // Messages are loaded for the browser's Accept-Language locales in request order;
            // initMessagesForLocale can later replace them with one chosen locale.
            hpb.setHspMsgs(HspMsgsLoader.getHspMsgs((Locale[]) HspUtils.enumToArray(request.getLocales())));
        }
        return hpb;
    }

    /**
     * Reverses the web encoding of a password: the four-bit string is turned back into raw text
     * relative to the base byte, then the XOR key is applied.
     */
    public static String decryptWebPassword(String password) {
        String key = "";
        byte baseByte = 65;
        return HspUtils.applyXORKey(HspUtils.stringFromFourBit(password, baseByte), key);
    }

    /**
     * Converts each cached object with the given planning bean; a null vector gives an empty
     * result, never null, and the first conversion that throws aborts the whole list.
     */
    public static <O extends ReadOnlyCachedObject, T extends HspADFCachedObject> Vector<T> toADF(Class<T> c, Vector<O> input, HyperionPlanningBean planning) throws Exception {
        Vector<T> result = new Vector<T>();
        if (input != null) {
            for (O o : input) {
                result.add(toADF(c, o, planning));
            }
        }
        return result;
    }

    /**
     * Like the overload above but each element is bound to getPlanning(), so it needs an active
     * faces request.
     */
    public static <O extends ReadOnlyCachedObject, T extends HspADFCachedObject> Vector<T> toADF(Class<T> c, Vector<O> input) throws Exception {
        Vector<T> result = new Vector<T>();
        if (input != null) {
            for (O o : input) {
                result.add(toADF(c, o));
            }
        }
        return result;
    }
	
    /**
     * Reflection needs a constructor on c whose parameters are exactly the runtime class of input
     * and HyperionPlanningBean; getDeclaredConstructor does not match supertypes, so a subclass
     * input throws NoSuchMethodException. A null input throws NullPointerException.
     */
    public static <O extends ReadOnlyCachedObject, T extends HspADFCachedObject> T toADF(Class<T> c, O input) throws Exception {
        T obj = null;
        Constructor cons = c.getDeclaredConstructor(new Class[] { input.getClass(), HyperionPlanningBean.class });
        obj = (T) cons.newInstance(new Object[] { input, getPlanning() });
        return obj;
    }

    /**
     * Same lookup as the overload above, but the caller supplies the planning bean instead of
     * reading it from the session.
     */
    public static <O extends ReadOnlyCachedObject, T extends HspADFCachedObject> T toADF(Class<T> c, O input, HyperionPlanningBean planning) throws Exception {
        T obj = null;
        Constructor cons = c.getDeclaredConstructor(new Class[] { input.getClass(), HyperionPlanningBean.class });
        obj = (T) cons.newInstance(new Object[] { input, planning });
        return obj;
    }

    /**
     * Utility function to add objects to the page flow scope.
     *
     * @param name
     *            attribute name
     * @param value
     *            new Object
     * @see #getFromPageFlowScope
     */
    public static void addToPageFlowScope(String name, Object value) {
        // If the page-flow scope is null the value is silently dropped; getFromPageFlowScope then
        // returns null for it.
        Map<String, Object> attributes = AdfFacesContext.getCurrentInstance().getPageFlowScope();
        if (attributes != null) {
            attributes.put(name, value);
        }
    }

    public static Object getFromPageFlowScope(String name) {
        Map<String, Object> attributes = AdfFacesContext.getCurrentInstance().getPageFlowScope();
        if (attributes != null) {
            return attributes.get(name);
        }
        return null;
    }
    
    /**
     * Prefers the token held by the cached HspManageAppSession and falls back to the request
     * parameter or planning bean when that session is absent or carries no token.
     */
    public static String getSSOToken()
    {
        HspManageAppSession hspManageAppSession = null;
        hspManageAppSession = getManageAppSession();
        String ssoToken = null;
        if(hspManageAppSession != null)
            ssoToken = hspManageAppSession.getSSOToken();
        else
            ssoToken = null;
        if(ssoToken == null){
            ssoToken = getSSOTokenFromPlanningBean();
        }
        return ssoToken;
    }
    
    public static HspManageAppSession getManageAppSession()
    {
        // The manage-app session is cached in the HttpSession; a null attribute means none was
        // built yet, or that an earlier attempt failed, so creation is retried on the next call.
        HspManageAppSession hspManageAppSession = (HspManageAppSession)getHttpSession().getAttribute("HspManageAppSession");
        
        if(hspManageAppSession == null){
            String sso_token = getSSOTokenFromPlanningBean();
            if(sso_token != null) {
                try
                {
                    hspManageAppSession = new HspManageAppSession(sso_token);

                }catch(Exception  e){
                    logger.finer(e);
                    HspLogger.LogException(e);
                }
            }  
            // Storing null here is treated as removeAttribute by the servlet API, so a failed
            // build leaves nothing cached.
            getHttpSession().setAttribute("HspManageAppSession", hspManageAppSession);
        }  
        return hspManageAppSession;
    }
    
    /**
     * Looks first at the sso_token request parameter; a missing or empty value falls back to the
     * planning bean of the current application, then to one stored under the bare HyperionPlanning
     * key. Exceptions from the bean are logged and give null.
     */
    public static String getSSOTokenFromPlanningBean(){
        String ssoToken = null;
        if(ssoToken == null)
            ssoToken = getHttpRequest().getParameter("sso_token");     
        if((ssoToken == null) || "".equalsIgnoreCase(ssoToken)){
            HyperionPlanningBean planningBean = (HyperionPlanningBean)getSessionMap().get("HyperionPlanning." + getCurrentAppName());
            if(planningBean == null)
              planningBean = (HyperionPlanningBean)getSessionMap().get("HyperionPlanning");
            if(planningBean != null){
                try{
                    ssoToken = planningBean.GetSSOToken();
                }catch(Exception e)
                {
                    logger.finer(e);
                }
            }  
        }
        return ssoToken;
    }
    
    public static String getApplicationURL() {
        HttpServletRequest req = HspADFUtils.getHttpRequest();
            String serverName = getApplicationHostName();
            StringBuffer str = new StringBuffer(serverName);
            str.append(":").append(req.getServerPort());
            str.append("/").append(HspCSM.getBaseURL(req));
            return str.toString();
    }
    
    public static String getApplicationHostName() {
        HttpServletRequest req = HspADFUtils.getHttpRequest();
        StringBuffer str = new StringBuffer();
        // The scheme follows req.isSecure(), so a request over TLS yields https and a plain one
        // yields http.
        if (req.isSecure())
            str.append("https://");
        else
            str.append("http://");
        
        String host = "";
        String contextPath = req.getRequestURL().toString();

        if (contextPath.indexOf("") > -1) {
            host = "";
        } else if (contextPath.indexOf("localhost:") > -1) {
            host = "localhost";
        } else {
            // In this branch the host name comes from HspCSM for the request rather than from the
            // request URL itself.
            host = HspCSM.getServerName(req);
        }
        return str.append(host).toString();
    }
    
    /**
     * StringTokenizer treats every character of delim as a separator and skips empty tokens, so
     * "a,,b" with "," gives [a, b]. A null param or one with no tokens returns null, not an empty
     * array.
     */
    public static String[] getTokens(String param, String delim) {
        String[] valueArray = null;
        if (param != null) {
            StringTokenizer tokens = new StringTokenizer(param, delim);
            if (tokens != null && tokens.countTokens() > 0) {
                valueArray = new String[tokens.countTokens()];
                int i = 0;
                while (tokens.hasMoreElements()) {
                    valueArray[i++] = tokens.nextToken();
                }
            }
        }
        return valueArray;
    }
    
    /**
     * Matches the property name ignoring case and returns the first hit; null when no planning
     * bean, no properties or no match. propertyName must be non-null once a property is examined.
     */
    public static String getSystemPropertyValue(String propertyName)
    {
        HyperionPlanningBean planning = getPlanning();

      if (planning != null) 
      {
        List<HspProperty> properties = planning.getPlanningSystemProperties();

        if (properties != null)
        {
            Iterator<HspProperty> it = properties.iterator();
            while (it.hasNext()) 
            {
                HspProperty property = it.next();

                      if (propertyName.equalsIgnoreCase(property.getPropertyName())) 
                return property.getPropertyValue();
            }
        }
      }
    return null;
    }
    
    /**
     * Logs into CSS with the SSO token and reports whether the user's role list for its own
     * principal holds the checked role. A null token throws MSG_INVALID_SSO_TOKEN from the outer
     * try, skipping the inner handlers; logger.exiting runs on every path.
     */
    public static boolean isUserServiceAdmin(HttpServletRequest req, String sso_Token) {
        boolean isAdmin = false;
        
        try {
            if(sso_Token == null) {
                throw new HspRuntimeException("MSG_INVALID_SSO_TOKEN");
            }
            
            try {
                Map context = HspCSM.getCSSLoginContext(req, sso_Token);

                HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();

                HspRemoteSecurityAPI securityAPI = hspJSHome.getSecurityAPI();

                CSSUserIF cssUser = securityAPI.loginCssUser(context);
                
                if (cssUser != null) {
                    String[] roleList = cssUser.getRolesList(cssUser.getPrincipal(), "", true);
                    if(HspUtils.contains(roleList, "")) {
                        isAdmin = true;
                    }
                }
            } catch (HspRuntimeException e) {
                // HspRuntimeException is rethrown unchanged so its message key survives; any other
                // Throwable is wrapped as HUB_SSO_LOGIN_FAILURE below.
                logger.throwing(e);
                throw e;
            } catch (Throwable t) {
                logger.throwing(t);
                throw new HspRuntimeException("HUB_SSO_LOGIN_FAILURE", t);
            }
        } finally {
            logger.exiting();
        }
        
        return isAdmin;
    }
    
    /**
     * Decides from the fuseMode session value first and, failing that, from the browser agent
     * through isInvokedInIpadMode.
     */
    public static boolean isInvokedInMobileContext() {
        boolean isMobile = "".equals(getSessionMap().get("fuseMode"));

        if (!isMobile) {
            // For iPad Mode
            if (isInvokedInIpadMode()) {
                return true;
            }
        }
        return isMobile;
    }

    public static boolean isInvokedInFuseDesktopMode() {
        // If Mobile browser is not detected though fuseMode is set, then it is FUSE Desktop Mode
        boolean isFuseMode = false;
        if (!isInvokedInMobileContext() && "".equals(getSessionMap().get("fuseMode"))) {
            isFuseMode = true;
        }
        return isFuseMode;
    }

    /**
     * Only the absence of any fuseMode attribute counts as full desktop mode; any value, whatever
     * it is, makes this false.
     */
    public static boolean isInvokedInCompleteDesktopMode() {
        // If FuseMode is not set, assume that it is in Desktop Mode
        return (getSessionMap().get("fuseMode") == null);
    }

    public static boolean isInvokedInIpadMode() {

        RequestContext context = RequestContext.getCurrentInstance();
        Agent agent = context.getAgent();
        // && binds tighter than ||, so this is true for any PDA agent, or for a webkit agent whose
        // platform is iphone in any case.
        return Agent.TYPE_PDA.equals(agent.getType()) || "webkit".equals(agent.getAgentName()) && "iphone".equalsIgnoreCase(agent.getPlatformName());
    }

    public static boolean isInvokedInAndroidDevice() {
        RequestContext context = RequestContext.getCurrentInstance();
        Agent agent = context.getAgent();
        // The platform name is compared ignoring case; an agent with no platform name yields
        // false.
        return "android".equalsIgnoreCase(agent.getPlatformName());
    }

    /**
     * Keys and display names are paired by index and the loop runs over the key array, so the name
     * array must be at least as long. LinkedHashMap keeps insertion order for display; a repeated
     * key keeps its first position but takes the later name.
     */
    public static Map<String, String> getSupportedLocales() {
        String[] supLocales = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "" };
        String[] supLocalename = new String[] { "Arabic - \u0627\u0644\u0639\u0631\u0628\u064a\u0629", "Danish - Dansk ", "German - Deutsch ", "English ",
                "Spanish - Espa\u00f1ol ", "Finnish - suomi ", "French - Fran\u00e7ais ", "Italian - Italiano ", "", "", "Dutch - Nederlands ",
                "Norwegian - Norsk ", "Polish - Polski ", "Portuguese (Brazil) - Portugu\u00eas (Brasil)", "Russian - \u0440\u0443\u0441\u0441\u043a\u0438\u0439",
                "Swedish - Svenska ", "Turkish - T\u00fcrk\u00e7e", "Simplified Chinese - \u7b80\u4f53\u4e2d\u6587", "Traditional Chinese - \u7e41\u4f53\u4e2d\u6587" };

        Map<String, String> locales = new LinkedHashMap<String, String>();
        for (int i = 0; i < supLocales.length; i++) {
            locales.put(supLocales[i], supLocalename[i]);
        }
        return locales;
    }

    /**
     * Replaces the planning bean's messages with those for a single locale, overriding the request
     * locales set in getPlanning.
     */
    public static void initMessagesForLocale(String localeKey, HyperionPlanningBean planning) {
        // localeKey can be simply a language or a language and country joined by "-"
        planning.setHspMsgs(HspMsgsLoader.getHspMsgs(HspUtils.getLocaleFromString(localeKey, "-")));
    }

    /**
     * Walks the request locales in preference order and returns the first supported key. For
     * language pt and country BR it tries pt-br, then plain pt, before moving to the next locale;
     * null when nothing matches.
     */
    public static String getLanguageFromRequest() { // Gets language from request and matches it with the supported locale
        HttpServletRequest req = getHttpRequest();
        Locale[] locales = (Locale[]) HspUtils.enumToArray(req.getLocales());
        //get the locales
        Map<String, String> supportedLocales = getSupportedLocales();
        for (Locale locale : locales) {
            String locKey = locale.getLanguage();

            if (locale.getCountry().equals("")) {
                if (supportedLocales.get(locKey) != null) {
                    return locKey;
                }
            } else {
                // Supported keys use a hyphen and a lowercase country, so the country from the
                // Locale is lowercased before lookup.
                locKey += "-" + locale.getCountry().toLowerCase();
                if (supportedLocales.get(locKey) != null) {
                    return locKey;
                }
                // Incase of language + country combination, if the combination is not found, return only the language
                if (supportedLocales.get(locale.getLanguage()) != null) {
                    return locale.getLanguage();
                }

            }
        }
        return null;
    }

    /**
     * Only fills a missing, empty or literal "null" application-scope value: a usable system
     * property wins, otherwise defaultValue is stored. A non-String value already in scope makes
     * the cast throw, which is caught and logged, leaving the scope unchanged.
     */
    public static void initSystemParamInAppScope(String paramName, Object defaultValue) {
        try {
            String appParam = (String) getAttributeInAppScope(paramName);
            if (HspUtils.isNullOrEmpty(appParam) || "null".equalsIgnoreCase(appParam)) {
                // Attach to param if set at system level else to init value
                String sysParamValue = getSystemPropertyValue(paramName);
                if (!HspUtils.isNullOrEmpty(sysParamValue) && !"null".equalsIgnoreCase(sysParamValue)) {
                    setAttributeInAppScope(paramName, sysParamValue);
                } else {
                    setAttributeInAppScope(paramName, defaultValue);
                }
            }
        } catch (Exception e) {
            logger.finer("Error in initSystemParamInAppScope for ", paramName);
        }
    }

    public static void redirectToView(String viewName) {
        FacesContext fc = FacesContext.getCurrentInstance();
        ExternalContext ec = fc.getExternalContext();
        try {
            // ExternalContext.redirect sends the redirect; responseComplete then tells JSF to skip
            // the remaining lifecycle phases so no page is rendered over it.
            ec.redirect(viewName);
            fc.responseComplete();
        } catch (IOException e) {
            // On IOException responseComplete is not called and the failure is only logged, so the
            // lifecycle carries on normally.
            logger.finer(e);
        }
    }
    
    /**
     * Reports false when no JS home is available or the security API throws, so the caller can
     * always rely on getting an answer.
     */
    public static boolean isSecurityAgentProtected() {
        boolean isSecurityAgentProtected = false;
        HspJSHome home = HspJSHomeImpl.getStaticHome();

        if (home != null) {
            try {
                isSecurityAgentProtected = home.getSecurityAPI().isSecurityAgentProtected();
                logger.finer("initSecurityAgentProtected :: " + isSecurityAgentProtected);
            } catch (Throwable x) {
                logger.throwing(x);
            }
        }
        return isSecurityAgentProtected;
    }

}
