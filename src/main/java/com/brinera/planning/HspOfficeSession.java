/*
 * Holds the per-client state of one office-client connection to the planning server: credentials
 * or a single sign-on token, the chosen application, language, current cube or metadata dimension,
 * remembered form pages and free-form attributes. A caller creates it through the static factory,
 * sets the application with setApplication, then calls getHspJS, which logs the user in on first
 * use and caches the resulting integer session ID. Much of the state depends on that ID:
 * getApplication and getRecentPages return null while it is 0, and setApplication logs off and
 * resets it to 0. The language string chosen by setLanguage drives getLocale, which in turn picks
 * the message bundle that getHspMsgs and setMetaDataInfo use.
 */
package com.brinera.planning;

import com.brinera.css.CSSPasswordExpiredException;
import com.brinera.css.CSSPasswordExpiryWarning;
import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.metadata.HspMDMembersMap;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.security.HspRemoteSecurityAPI;
import com.brinera.planning.security.HspSecurityException;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMRUMembers;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspVersion;

import java.rmi.RemoteException;
import java.rmi.server.UID;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

class HspOfficeSession
{
    /**
     * One logger and one random generator are shared by every session instance.
     */
    private final static HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);
    private final static SecureRandom sessionSecureRandom = new SecureRandom();
    /**
     * Pages remembered for composite forms, keyed first by composite form id and then by subform
     * id.
     */
    private HashMap<Integer, HashMap<Integer, HspFormCell[]>> rececentCompFormPages;
    private String application, user, password, token;
    private final HspRemoteSecurityAPI sec;
    /**
     * Opaque session key returned by getSessionId, fixed at construction; it is separate from
     * sessionId, the integer from the planning server, where 0 means not logged in.
     */
    private final String id;
    private int sessionId;
    private int formId;
    private String language;
    private boolean runOnSaveOp;
    private boolean customMenuState;
    private String remoteHostName;
    private HspCube cube = null;
    private HspDimension MDdim = null;
    public HspMRUMembers mruMembers;
    protected HspFormCell[] recentPages;
    protected CSSUserIF cssUser;
    protected HspScenario lastPMScenarioSelection;
    protected HspVersion lastPMVersionSElection;
    protected HttpServletRequest httpServletRequest;
    protected HashMap<String, Object> attributesMap = new HashMap<String, Object>();
  
	private HspMDMembersMap mdMbrsLabelsMap;
    
    /**
     * Only way to build a session from outside the class; it just forwards to the private
     * constructor, which does not contact the server.
     */
    public static HspOfficeSession createNewHspOfficeSession(HttpServletRequest httpServletRequest, String user, String password, String token, HspRemoteSecurityAPI sec) throws HspSecurityException, RemoteException
    {
        return new HspOfficeSession(httpServletRequest, user, password, token, sec);
    }

    /**
     * Builds the opaque id by appending the hex form of 52 random bytes to a UID string, so the
     * key carries both a host-unique part and a hard-to-guess part.
     */
    private HspOfficeSession(String user, String password, String token, HspRemoteSecurityAPI sec)
    {
        synchronized (sessionSecureRandom) // Don't let different threads modify sessionSecureRandom
                                           // at the same time
        {
            byte[] buffer = new byte[52]; // 416 bits
            sessionSecureRandom.nextBytes(buffer);
            id = new UID().toString().concat(HspUtils.convertBytesToHexString(buffer));
        }

        this.user = user;
        this.password = password;
        this.token = token;
        this.sec = sec;
        sessionId = 0;
        mruMembers = null;
        runOnSaveOp = false;
        customMenuState = false;
        rececentCompFormPages = new HashMap<Integer, HashMap<Integer, HspFormCell[]>>();
    }
    
    private HspOfficeSession(HttpServletRequest httpServletRequest, String user, String password, String token, HspRemoteSecurityAPI sec)
    {
      this(user, password, token, sec);
      this.httpServletRequest = httpServletRequest;
    }
    /**
     * Drops every composite form's remembered pages at once.
     */
    public void clearCompositeFormPages()
    {
    	rececentCompFormPages.clear();
    }
    public void setCompositeFormPages(int composFormId, int subformId, HspFormCell[] pages)
    {
    	// Reuses the inner map for the composite form when one exists; otherwise a new one is
    	// created and stored by the put below.
    	HashMap<Integer, HspFormCell[]> pagesForSubForm = rececentCompFormPages.containsKey(composFormId)? rececentCompFormPages.get(composFormId):new HashMap<Integer, HspFormCell[]>();
    	pagesForSubForm.put(subformId, pages);
    	rececentCompFormPages.put(composFormId, pagesForSubForm);
    }
    
    /**
     * Example: after setCompositeFormPages(7, 2, p), get(7, 2) returns p while get(7, 3) and
     * get(8, 2) both return null.
     */
    public HspFormCell[] getCompositeFormPages(int composFormId, int subformId)
    {
    	HashMap<Integer, HspFormCell[]> pagesForSubForm = rececentCompFormPages.get(composFormId);
    	return pagesForSubForm != null ? pagesForSubForm.get(subformId):null;
    }

    // scenario
	public HspScenario getLastPMScenario() {
        return lastPMScenarioSelection;
    }
    public void setLastPMScenario(HspScenario val) {
        lastPMScenarioSelection = val;;
    }

    // version
    public HspVersion getLastPMVersion() {
        return lastPMVersionSElection;
    }
    public void setLastPMVersion(HspVersion val) {
        lastPMVersionSElection = val;;
    }

    void setCSSUser(CSSUserIF cssUser)
    {
        this.cssUser = cssUser;
    }

    CSSUserIF getCSSUser()
    {
        return cssUser;
    }

    String getSessionId()
    {
        return id;
    }

    void setRecentPages(HspFormCell[] pages)
    {
        this.recentPages = pages;
    }

    /**
     * Pages stored by setRecentPages are hidden until a planning session exists, so a session that
     * is not logged in reads null.
     */
    HspFormCell[] getRecentPages()
    {
        return sessionId != 0? recentPages : null;
    }

    void setUser(String user)
    {
        this.user = user;
    }

    String getUser()
    {
        return user;
    }

    String getSSOToken()
    {
        return token;
    }
    
    void setSSOToken(String token)
    {
        this.token = token;
    }

    void setPassword(String password)
    {
        this.password = password;
    }

    void setRunOnSaveState(boolean runOnSave)
    {
        runOnSaveOp = runOnSave;
    }

    boolean getRunOnSaveState()
    {
        return runOnSaveOp;
    }

    void setCustomMenuState(boolean state)
    {
        customMenuState = state;
    }

    boolean getCustomMenuState()
    {
        return customMenuState;
    }

    /**
     * Logs in through the security API and stores the user, trying in order an SSO token, the
     * protected security agent, and then a non-empty user name and password. With none of these it
     * throws a runtime exception carrying the authentication-required message. Unlike getHspJS it
     * never touches sessionId and lets security exceptions propagate unchanged.
     */
    CSSUserIF logCSSUser(HspBaseMsgs msgs) throws HspSecurityException, RemoteException, CSSPasswordExpiredException, CSSPasswordExpiryWarning
    {
        if (this.token != null)
        {
            this.cssUser = sec.loginCssUser(HspCSM.getCSSLoginContext(getRemoteHostName(), this.token));
        }
        else if (sec.isSecurityAgentProtected())
        {
            cssUser = sec.loginCssUserUsingProtectedSecurityAgent(this.httpServletRequest);
        }
        else if (this.user != null && this.user.length() != 0 && this.password != null && this.password.length() != 0)
        {
            this.cssUser = this.sec.loginCssUser(this.user, this.password, getRemoteHostName());
        }
        else
        {
            throw new HspRuntimeException(msgs.MSG_AUTHENTICATION_REQUIRED);
        }
       
        return this.cssUser;
    }

    /**
     * Looks up the server object for the current application, so setApplication must already have
     * run. An existing session ID is only verified; otherwise the user is logged in if needed and
     * a new session ID is requested and cached.
     */
    HspJS getHspJS(HspJSHome home) throws LoginException
    {
        HspJSImpl hspJS = home.getHspJSByApp(this.application);

        if (this.sessionId != 0)
        {
            hspJS.verify(this.sessionId);
        }
        else
        {
            try
            {
                // A user already logged in, for example before an application switch, is reused,
                // and only a new session ID is fetched.
                if (this.cssUser == null)
                {
                    if (this.token == null && sec.isSecurityAgentProtected())
                    {
                        logger.fine("Logging in using SecurityAgent:");
                        try
                        {
                            this.cssUser = sec.loginCssUserUsingProtectedSecurityAgent(this.httpServletRequest);
                            if (this.cssUser != null)
                            {
                                // Copying the agent's token lets the token branch below rebuild
                                // the user through the server object. If the agent returns null,
                                // the token stays null and the name and password check decides.
                                this.token = this.cssUser.getToken();
                            }
                        }
                        catch (HspSecurityException e)
                        {
                            logger.fine(e);
                            throw new LoginException(null);
                        }
                        catch (RemoteException e)
                        {
                            logger.fine(e);
                            throw new LoginException(null);
                        }
                    }
                    
                    if (this.token != null)
                    {
                        try
                        {
                            final Map ctx = HspCSM.getCSSLoginContext(getRemoteHostName(), token);
                            this.cssUser = hspJS.getCSSUser(ctx);
                        }
                        catch (SSOLoginException x)
                        {
                            // The token is cleared so that a later call does not retry the same
                            // token and can fall back to other credentials.
                            this.token = null;
                            logger.fine("Error when conneting using token. Setting the token to null:", x);
                            throw x;
                        }
                    }
                    else if (this.user == null || this.user.length() == 0 || this.password == null || this.password.length() == 0)
                    {
                        throw new LoginException(null);
                    }
                    else 
                    {
                        this.cssUser = hspJS.getCSSUser(this.user, this.password, getRemoteHostName());
                    }
                }
                this.sessionId = hspJS.getSessionID(this.cssUser);
            }
            catch (CSSPasswordExpiryWarning x)
            {
                logger.fine(x);
                throw new LoginException(null);

            }
            catch (Exception x)
            {
                logger.fine(x);
                throw new LoginException(null);
            }
        }
        return hspJS;
    }

    void clearToken()
    {
        this.token = null;
    }

    /**
     * Switching applications first logs off any open session in the old application and resets
     * sessionId, so the next getHspJS logs in against the new one. An invalid old application is
     * only logged; the switch still goes ahead.
     */
    void setApplication(String application, HspJSHome home)
    {
        if (this.sessionId != 0)
        {
            try
            {
                home.getHspJSByApp(this.application).logoff(this.sessionId);
            }
            catch (InvalidApplicationException x)
            {
                if (logger.isLogFineEnabled())
                {
                    logger.fine(x);
                }
            }
            this.sessionId = 0;
        }
        this.application = application;

    }

    /**
     * Returns null until a session is open, even though the name is already stored by
     * setApplication.
     */
    String getApplication()
    {
        if (this.sessionId != 0)
            return application;
        else
            return null;
    }

    int getHspSessionId()
    {
        return this.sessionId;
    }

    int getFormId()
    {
        return this.formId;
    }

    void setFormId(int formId)
    {
        this.formId = formId;
    }

    /**
     * Normalizes the language by trimming and lowercasing it. With enc "1" the value is a
     * "|"-separated list mapped to supported codes, and each token overwrites the previous one, so
     * the last token wins. Example: "EN-us|ja" becomes "en-us|ja", giving "en" and then "ja".
     * Unknown tokens map to "en". With enc "0" the lowercased string is kept as is, and any other
     * enc leaves the language unchanged. enc must be non-null whenever language is.
     */
    public void setLanguage(String language, String enc)
    {
        if (language != null)
        {
            language = language.trim().toLowerCase();
            if(enc.equals("1"))
            {
                StringTokenizer token = new StringTokenizer(language,"|");
                while(token.hasMoreTokens())
                {
                    String langStr = token.nextToken();
                    if(langStr.startsWith("en"))
                        this.language = "en";
                    else if(langStr.startsWith("ja"))
                        this.language = "ja";
                    else if(langStr.startsWith("es"))
                        this.language = "es";
                    else if(langStr.startsWith("fr"))
                        this.language = "fr";
                    else if(langStr.equalsIgnoreCase("zh_TW"))
                        this.language = "zh_TW";
                    else if(langStr.equalsIgnoreCase("zh_CN"))
                        this.language = "zh_CN";
                    else if(langStr.startsWith("ko"))
                        this.language = "ko";
                    else if(langStr.startsWith("da"))
                        this.language = "da_DK";
                    else if(langStr.startsWith("de"))
                        this.language = "de_DE";
                    else if(langStr.startsWith("it"))
                        this.language = "it_IT";
                    else if(langStr.startsWith("pt"))
                        this.language = "pt_BR";
                    else if(langStr.startsWith("ru"))
                        this.language = "ru_RU";
                    else if(langStr.startsWith("sv"))
                        this.language = "sv_SE";
                    else if(langStr.startsWith("tr"))
                        this.language = "tr_TR";
                    else if(langStr.startsWith("nl"))
                        this.language = "nl_NL";
                    else if(langStr.startsWith("fi"))
                        this.language = "fi_FI";
                    else if(langStr.startsWith("ar"))
                        this.language = "ar_SA";
                    else if(langStr.startsWith("no"))
                        this.language = "no_NO";
                    else if(langStr.startsWith("pl"))
                        this.language = "pl_PL";
                    else
                        this.language = "en";
                }
            }
            else if(enc.equals("0"))
            {
                this.language = language;
            }
        }
    }
    public String getLanguage()
    {
        return this.language;
    }

    /**
     * The message bundle follows the locale derived from the current language, so call setLanguage
     * first to get localized messages.
     */
    public HspBaseMsgs getHspMsgs()
    {
        Locale locale = getLocale();
        return HspMsgsLoader.getHspMsgs(locale);
    }

    /**
     * Maps the stored language by prefix to a locale, for example "de_DE" to Locale.GERMANY and
     * "zh_tw" to Locale.TRADITIONAL_CHINESE. A null, empty or unrecognized language yields the JVM
     * default locale.
     */
    public Locale getLocale()
    {
        Locale locale;
        language = getLanguage();
        if (language != null && language.equals("") == false)
        {
            if (language.startsWith("en"))
                locale = Locale.US;
            else if (language.startsWith("es"))
                locale = new Locale("es", "ES");
            else if (language.startsWith("ja"))
                locale = Locale.JAPAN;
            else if (language.startsWith("fr"))
                locale = Locale.FRANCE;
            else if (language.startsWith("de"))
                locale = Locale.GERMANY;
            else if(language.equalsIgnoreCase("zh_TW"))
                locale = Locale.TRADITIONAL_CHINESE;
            else if(language.equalsIgnoreCase("zh_CN"))
                locale = Locale.SIMPLIFIED_CHINESE;
            else if(language.startsWith("ko"))
                locale = Locale.KOREAN;
            else if(language.startsWith("da"))
                locale = new Locale("da", "DK");
            else if(language.startsWith("it"))
                locale = new Locale("it", "IT");
            else if(language.startsWith("pt"))
                locale = new Locale("pt", "BR");
            else if(language.startsWith("ru"))
                locale = new Locale("ru", "RU");
            else if(language.startsWith("sv"))
                locale = new Locale("sv", "SE");
            else if(language.startsWith("tr"))
                locale = new Locale("tr", "TR");
            else if(language.startsWith("nl"))
                locale = new Locale("nl", "NL");
            else if(language.startsWith("fi"))
                locale = new Locale("fi", "FI");
            else if(language.startsWith("ar"))
                locale = new Locale("ar", "SA");
            else if(language.startsWith("no"))
                locale = new Locale("no", "NO");
            else if(language.startsWith("pl"))
                locale = new Locale("pl", "PL");
            else
                locale = Locale.getDefault();
        }
        else
        {
            locale = Locale.getDefault();
        }
        return locale;
    }

    public void setRemoteHostName(String remoteHostName)
    {
        this.remoteHostName = remoteHostName;
    }

    public String getRemoteHostName()
    {
        return remoteHostName;
    }

    public void setCube(HspCube cube)
    {
        logger.fine("HspOfficeSession::setCube");
        this.cube = cube;
    }

    public HspCube getCube()
    {
        logger.fine("HspOfficeSession::getCube");
        return cube;
    }

    /**
     * Throws IllegalStateException when no cube has been set, rather than returning a placeholder
     * plan type.
     */
    public int getPlanType()
    {
        if (cube != null)
        {
            return cube.getPlanType();
        }
        throw new IllegalStateException("Plan type is not set.");
    }

    /**
     * Ad hoc mode is on whenever a cube is set or a metadata dimension is loaded.
     */
    public boolean isAdhocMode()
    {
        return getCube() != null || isMetaDataLoad();
    }
    /**
     * The member map is built with the current session ID and the messages for the current
     * language, so call this after login and setLanguage.
     */
    public void setMetaDataInfo(HspJS hspJS, HspDimension dim)
    {
    	this.MDdim = dim;
    	this.mdMbrsLabelsMap = new HspMDMembersMap(hspJS, dim, getHspMsgs(), sessionId);
    }
    public HspMDMembersMap getMDMembersMap()
    {
    	return this.mdMbrsLabelsMap;
    }
    /**
     * Returns -1 when no metadata dimension is loaded.
     */
    public int getMDdimId()
    {
    	return MDdim != null? MDdim.getDimId() : -1;
    }
    public boolean isMetaDataLoad()
    {
    	return MDdim != null;
    }
    
    public void setAttribute(String key, Object value)
    {
      attributesMap.put(key, value);
    }
    public Object getAttribute(String key)
    {
      return attributesMap.get(key);
    }
    public void removeAttribute(String key)
    {
      // Removing a key that is absent has no effect.
      if (attributesMap.containsKey(key)) attributesMap.remove(key);
    }
}
