/*
 * Handles a logon request and ends it with a browser redirect. Both GET and POST go to Handle,
 * which decides whether to reset the HTTP session and reuses or creates a per-application planning
 * bean kept in that session. It then logs in with either a single-sign-on token or a username and
 * client-encoded password, writes remembered-application and remembered-user cookies, and builds
 * the next URL. Each failure type has its own catch block, which sets status headers and an
 * information message on the bean and then picks a logon, migration or error page.
 * verifyParameters rebuilds a caller-supplied redirect query, and decryptWebPassword decodes the
 * password before it is used.
 */
import com.brinera.css.CSSPasswordExpiredException;
import com.brinera.css.CSSPasswordExpiryWarning;
import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.HspAdminJSImpl;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspException;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspImagesLoader;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspLicenseViolationException;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidApplicationException;
import com.brinera.planning.InvalidApplicationVersionException;
import com.brinera.planning.InvalidPasswordException;
import com.brinera.planning.InvalidUsernameException;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspUser;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Handles logon requests.
 * <p>
 * The following parameters are passed from the logon page:
 * <ul>
 * <li>Username - String representing the username the user would like to log on with.</li>
 * <li>Password - String representing the encoded password for the user logging on.</li>
 * <li>Application - String representing the application the user would like to load.</li>
 * <li>Redirect - String containing the url of the page the user would like to be routed to once they have logged on.</li>
 * </ul>
 * <p>
 * The following values in the Redirect parameter are checked and passed on:
 * <ul>
 * <li>Scenario=&lt;Scenario&gt;.
 * <li>Version=&lt;Version&gt;.
 * <li>Entity=&lt;Entity&gt;.
 * <li>Form=&lt;Form&gt;.  Page=&lt;Page&gt; is only passed on together with a form.
 * <li>Perform=&lt;Action&gt;.
 * </ul>
 */
public class HspLogOn extends HttpServlet {

	
	/**
	 * Static and shared by every request this servlet handles; it is used only at fine level, to
	 * trace the incoming request, the successful user and any failure.
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SERVLET);
	
    /**
     * Passed to setMaxAge on both remembered cookies, so the browser keeps them after it restarts
     * until this many seconds have passed (372 × 86400 = 32140800).
     */
    private static final int MAX_COOKIE_AGE = 32140800; // 372 days of seconds

    public HspLogOn() {
        super();
    }

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /**
     * GET and POST are handled the same way, so the logon page may submit with either method.
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException {
        Handle(req, res);
    }

    public void doPost(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException {
        Handle(req, res);
    }

    /**
     * Runs the whole logon for one request. It ends with sendRedirect either inside the try block
     * or after the catch blocks, and it never writes a page body. The message and image bundles
     * come from the browser's locale list, so the error texts placed on the bean are in the
     * browser's language.
     */
    private void Handle(
        HttpServletRequest request,
        HttpServletResponse response)
        throws IOException {

        HspBaseMsgs HspMsgs = null;
        HspImages HspImgs = null;

        // Wraps the request with the configured character encoding so the parameters read below
        // are decoded consistently, and declares the same encoding on the response.
        request = new HspHttpServletRequest(request, getServletContext(), HspCSM.getCharacterEncoding());
        response.setContentType("text/html; charset=" + HspCSM.getCharacterEncoding());

        HspMsgs = HspMsgsLoader.getHspMsgs((Locale[]) HspUtils.enumToArray(request.getLocales()));
        HspImgs = HspImagesLoader.getHspImgs((Locale[]) HspUtils.enumToArray(request.getLocales()));
        // A missing isWorkspace parameter counts as false. This flag changes how the session is
        // handled and which error pages are chosen.
        boolean isWorkspace = HspUtils.getBooleanFromString(request.getParameter("isWorkspace"), false);

        boolean ssoTokenPresent = false;
        
        String ssoToken = request.getParameter("sso_token");

		boolean isInvokedViaWorkspacePref = HspUtils.getBooleanFromString(request.getParameter("workspacePrefModule"), false);
		
		String hp_upkAvailableStr = request.getParameter("upk_available");

		boolean adfUIFlow = HspCSM.getBooleanFromString(
			request.getParameter(""), false);
            
        // Only the presence of sso_token decides the login path here; the token's content is
        // checked later by the login calls.
        if (ssoToken != null) {
			ssoTokenPresent = true;
		}
		else
		{
			ssoTokenPresent = false;	
		}
        

		HttpSession session = null;
		// Outside the workspace, a token login keeps the current session but gives it a new id. A
		// plain logon discards any old session and starts a fresh one, so no bean or attribute
		// from an earlier login survives. Workspace requests reuse their session unchanged.
		if( !isWorkspace && ssoTokenPresent )
		{
			session = request.getSession(true);
			request.changeSessionId();
		}
		else if(!isWorkspace)
		{	
		    session = request.getSession(true);
			if (session != null) {
				session.invalidate();
			}
			session = request.getSession(true);
		}
		else
			session = request.getSession(true);
		
        // Declared before the try block so the catch blocks and the final redirect can read
        // whatever was filled in before a failure; any of them may still be null at that point.
        String sSendTo = null;
        String sHTTPPrefix = null;
        HyperionPlanningBean HspPlanning = null;
        String sApplication = null;
        String moduleId = null;

        String sUsername = null;
        String sPassword = null;

		String moduleToLoad = null;
		String adhocSessionIdForForm = null;
		String artifactIdToLoad = null;
		String formId = null;
		String title = null;
		String adfDisplayValidationReport = null;
		String adfValidationReportId = null;
		String adfFolderId = null;
		String loadedInNewWSTab = null;
		String madScenario = null;
		String madVersion = null;
		String madEntity = null;

        try {
            // Base URL that every redirect target in this method is appended to.
            sHTTPPrefix = HspCSM.getBaseURL(request);
            sApplication = request.getParameter("Application");
			
			String sServer = null;
			// The server name passed to login is fixed; no request value changes it.
			sServer = "localhost";
            
            String sRedirect = request.getParameter("Redirect");

			// A Redirect value rejected by validateRedirect ends the request at once with a
			// redirect under the base URL. This happens before any bean lookup or login attempt.
			if (!HspUtils.validateRedirect(sRedirect)) {
				sRedirect = sHTTPPrefix + "";
				response.sendRedirect(response.encodeRedirectURL(sRedirect));
				return;
			}

            moduleId = request.getParameter("moduleid");

			// Optional deep-link values. Each is added to the launch URL only when it is
			// non-empty, and only on the path where no Redirect value was supplied.
			moduleToLoad = request.getParameter("moduleToLoad");
			adhocSessionIdForForm = request.getParameter("adhocSessionIdForForm");
			formId = request.getParameter("formId");
			artifactIdToLoad = request.getParameter("artifactIdToLoad");
			title = request.getParameter("title");
			adfDisplayValidationReport = request.getParameter("adfDisplayValidationReport");
			adfValidationReportId = request.getParameter("adfValidationReportId");
			adfFolderId = request.getParameter("");
			loadedInNewWSTab = request.getParameter("loadedInNewWSTab");
			madScenario = request.getParameter("madScenario");
			madVersion = request.getParameter("madVersion");
			madEntity = request.getParameter("madEntity");

			if (hp_upkAvailableStr != null) {
				// Boolean(String) is true only for the text "true" in any letter case, so any
				// other value is stored as false.
				session.setAttribute("upk_available", new Boolean(hp_upkAvailableStr));
			}
            
            // Clears an error left in this session by an earlier failed attempt; the catch-all
            // handler sets it again for workspace requests.
            session.removeAttribute("WrkExceptionMessage");
            
            // Session key for the bean. Calls from the workspace preferences module get a separate
            // key, so they never share a bean with the main screen of the same application.
            // Example: Application=Plan1 gives HyperionPlanning.Plan1, or
            // HyperionPlanning.Plan1.PrefModule for a preferences call.
            String beanTag = (isInvokedViaWorkspacePref ? "HyperionPlanning." + sApplication + "." + "PrefModule" : "HyperionPlanning." + sApplication);
            // A missing Application parameter is reported through the Throwable handler, which
            // builds its message from this exception.
            if (sApplication == null) {
                throw new IllegalStateException("The Application parameter was not received in this request.  If you are using WebSphere 4, please ensure that you are using version 4.0.3 or higher, and that the following JVM property is set: \"com.ibm.websphere.sendredirect.compliance=1\".  Upon setting this property, please resart WebSphere.");
            }

            if (session == null) {
                throw new HspException("MSG_SESSION_CREATE");
            }
            // Reuses a bean stored earlier under the same key. Only a newly created bean is
            // initialized, so initialize runs once per bean. After a non-workspace plain logon the
            // session is new, so a fresh bean is always created there.
            HspPlanning = (HyperionPlanningBean) session.getAttribute(beanTag);
            if (HspPlanning == null) {
				HspPlanning = HspCSM.createPlanningBean(getServletContext(), request);
			    			    
			    if (HspPlanning == null) 
					throw new Exception("NOBEAN");   
                    
                HspPlanning.initialize();
            }
            // The bean is stored before the login is tried, so the messages the catch blocks set
            // on it stay in the session after this request ends.
            session.setAttribute(beanTag, HspPlanning);
            // This check comes after the bean is stored, so the Throwable handler has a bean to
            // put its message on. That handler compares the message text with APP_NONE_SELECTED to
            // choose the no-application text.
            if (sApplication.equals("NONE_SELECTED")) {
				throw new Exception("APP_NONE_SELECTED");
			}
				

            if (HspPlanning != null) {
				HspPlanning.setAdfUIFlow(adfUIFlow);
			}
            
            boolean loggedIn = false;
            
            if( ssoToken != null )
            {
                // Log on (we will have only a ssoToken)
                Map context = HspCSM.getCSSLoginContext(request, ssoToken);
                
                String isMig = request.getParameter("");
                if (isMig != null && isMig.equals("")) {
                	String sso_token = request.getParameter("sso_token");
                    sso_token = sso_token.replace('\n', '@');
                	HspPlanning.startMigration(sApplication, ssoToken);
                }
                
 				// A workspace bean that is already valid can skip a full login when
 				// validateSsoTokenAndApplicationName accepts the token for this application.
 				// Otherwise, and for every non-workspace token request, Login uses the login
 				// context, and its boolean result becomes loggedIn.
 				if (isWorkspace && HspPlanning.IsValid()) {      
                    if(HspUtils.validateSsoTokenAndApplicationName(HspPlanning, sApplication, ssoToken, request)) {
                        loggedIn = true; 
                    } else {
                       loggedIn = HspPlanning.Login(context, sApplication);
                    }
                }
				else {
                    loggedIn = HspPlanning.Login(context, sApplication);
				}
            }
            else
            {
				sUsername = request.getParameter("Username");
                sPassword = request.getParameter("Password");

                String isMig = request.getParameter("");

                // The client sends the password encoded. It is decoded here, before either the
                // migration call or login receives it.
                sPassword = decryptWebPassword(sPassword);

                if (isMig != null && isMig.equals("")) {                    

                    // When migration is requested, login runs only if migration reports success,
                    // and that result becomes loggedIn. A false result ends in the General Error
                    // exception below.
                    boolean bSuccessMigrate = HspPlanning.startMigration(sApplication, sUsername, sPassword);
                    if (bSuccessMigrate) {
                        // Log On
                        HspPlanning.login(sServer, sUsername, sPassword, sApplication, request.getRemoteHost());
                    }
                    loggedIn = bSuccessMigrate;
                }
                else{
                    // Log On
                    HspPlanning.login(sServer, sUsername, sPassword, sApplication, request.getRemoteHost());
                    // After this call loggedIn is set to true without any check, so on this path
                    // only an exception thrown by login stops a successful logon.
                    loggedIn = true;
                }
            }
            
			// On the token path sUsername is still null here; it is filled from the bean's user
			// only after the login succeeds.
			logger.fine("Received login request (isWorkspace={0}, userName={1})", isWorkspace, sUsername);
			
           if (loggedIn) {
                // Save MRU Application Cookie
                Cookie cMRUApp = new Cookie("ORA_HP_MRUApplication", HspUtils.encodeURL(sApplication));
                if (cMRUApp != null) {
                    cMRUApp.setMaxAge(MAX_COOKIE_AGE);
                    cMRUApp.setPath(sHTTPPrefix);
                    // apply SSL Cookie security when the planning Server is SSL enabled
                    if(HspPlanning.getDefaultCluster() != null && HspPlanning.getDefaultCluster().isSSL())cMRUApp.setSecure(true);
                    response.addCookie(cMRUApp);
                }

                if (sUsername == null) {
					// No user name was passed (SSO logins hit this case)
					HspUser currentUser = HspPlanning.getUser();
                    if (currentUser != null) {
						sUsername = currentUser.getName();
					}
                }

				logger.fine("Successfully logged in user {0}", sUsername);

                // Save MRU User Cookie    
                Cookie cMRUName = new Cookie("ORA_HP_MRUUsername", HspUtils.encodeURL(sUsername));
                if (cMRUName != null) {
                    cMRUName.setMaxAge(MAX_COOKIE_AGE);
                    cMRUName.setPath(sHTTPPrefix);
                    // apply SSL Cookie security when the planning Server is SSL enabled
                    if(HspPlanning.getDefaultCluster() != null && HspPlanning.getDefaultCluster().isSSL())cMRUName.setSecure(true);
                    response.addCookie(cMRUName);
                }
                // Keep the OAM authentication cookie in the session
                Cookie[] cookies = request.getCookies();
				if (cookies!= null && cookies.length > 0) {
					Cookie cookie = null;
					for (int i=0;i<cookies.length;i++) {
						cookie = cookies[i];
						if (cookie.getName() != null && cookie.getName().indexOf("OAMAuthnCookie_") > -1) {
							request.getSession().setAttribute("AuthCookieName", cookie.getName());
							request.getSession().setAttribute("AuthCookieValue", cookie.getValue());
						}
					}
				}
                
                // Records the user, the browser type read from User-Agent and script support on
                // the bean, then loads remembered screen properties. All of this happens before
                // either redirect, so the next page sees these values.
                HspPlanning.setUsername(sUsername);
                
                HspPlanning.setBrowserType(HspPlanning.getBrowserType(request.getHeader("User-Agent")));
                HspPlanning.setJScript(true);
                HspPlanning.loadMRUScreenProps(session); 

                // A non-empty Redirect takes priority. The method returns after this redirect, so
                // moduleToLoad, formId and the other deep-link values are not used in that case.
                if (sRedirect != null && !sRedirect.equals("")) {
                    // A null result means the target already is, or should be, the default launch
                    // page. Otherwise the raw Redirect parameter below is forwarded, not the
                    // filtered text returned here.
                    sRedirect = verifyParameters(sRedirect, sApplication, HspPlanning);
                    
                    if (sRedirect == null) {
                        sRedirect = sHTTPPrefix + "LaunchPlanningCentral.jsp?Application=" + HspUtils.encodeURL(sApplication);
                    } else {
                                            
                        String redirectString = request.getParameter("Redirect");
			redirectString += "&Application=" + HspUtils.encodeURL(sApplication);
                        if (redirectString!= null && !redirectString.equals("")) {
                            // Strips sso_token from the forwarded URL so the token is not passed
                            // on to the next page.
                            redirectString = HspCSM.removeValue(redirectString, "sso_token");
                            
                            // Only the text after the first isContained= is tested, and startsWith
                            // covers a value followed by more parameters. Example:
                            // ...isContained=true&Form=F1&Application=Plan1 is used directly as
                            // the redirect. isContained=false, or no marker at all, wraps the URL
                            // as LaunchPlanningCentral.jsp?Application=Plan1&Redirect=<encoded
                            // URL>.
                            int iWhere = redirectString.indexOf("isContained=");
                            if (iWhere != -1) {
                                String isContainedStr = redirectString.substring(iWhere + "isContained=".length());
                                if (isContainedStr != null) {
                                    if ((isContainedStr.equalsIgnoreCase("true")) || (isContainedStr.startsWith("true"))) {
                                        sRedirect = redirectString;
                                        
                                    } else {
                                        sRedirect = sHTTPPrefix + "LaunchPlanningCentral.jsp?Application=" + HspUtils.encodeURL(sApplication) + "&Redirect=" + HspUtils.encodeURL(redirectString);
                                    } 
                                } else {
                                    sRedirect = sHTTPPrefix + "LaunchPlanningCentral.jsp?Application=" + HspUtils.encodeURL(sApplication) + "&Redirect=" + HspUtils.encodeURL(redirectString);
                                }
                            } else {
                                sRedirect = sHTTPPrefix + "LaunchPlanningCentral.jsp?Application=" + HspUtils.encodeURL(sApplication) + "&Redirect=" + HspUtils.encodeURL(redirectString);
                            }
                        }
                    
			}
                    
                    sSendTo = response.encodeRedirectURL(sRedirect);
                    // The value 1 marks a successful login for the caller. It is sent only on this
                    // Redirect path; the launch-URL path below sends no status header.
                    response.addIntHeader("X-SSO-Login-Status", 1);
                    
                    response.sendRedirect(sSendTo);
                    return;
                }

				// Default landing URL. Each deep-link value that is present is URL-encoded and
				// appended below, in a fixed order.
				String url = sHTTPPrefix + "LaunchPlanningCentral.jsp?Application=" + HspUtils.encodeURL(sApplication) + "" + adfUIFlow;
                
				if (moduleToLoad != null && !"".equals(moduleToLoad)) {
					url += "&moduleToLoad=" + HspUtils.encodeURL(moduleToLoad);
				}
                if (adhocSessionIdForForm != null && !"".equals(adhocSessionIdForForm)) {
                    url += "&adhocSessionIdForForm=" + HspUtils.encodeURL(adhocSessionIdForForm);
                }
                if (artifactIdToLoad != null && !"".equals(artifactIdToLoad)) {
                    url += "&artifactIdToLoad=" + HspUtils.encodeURL(artifactIdToLoad);
                }
                if (formId != null && !"".equals(formId)) {
                    url += "&formId=" + HspUtils.encodeURL(formId);
                }
                if (title != null && !"".equals(title)) {
                    url += "&title=" + HspUtils.encodeURL(title);
                }
                if(!HspUtils.isNullOrEmpty(adfDisplayValidationReport)) {
					url += "&adfDisplayValidationReport=" + HspUtils.encodeURL(adfDisplayValidationReport);
                }
                if(!HspUtils.isNullOrEmpty(adfValidationReportId)) {
					url += "&adfValidationReportId=" + HspUtils.encodeURL(adfValidationReportId);
                }
				if(!HspUtils.isNullOrEmpty(adfFolderId)) {
					url += "" + HspUtils.encodeURL(adfFolderId);
				}
                if(!HspUtils.isNullOrEmpty(loadedInNewWSTab)) {
                    url += "&loadedInNewWSTab=" + HspUtils.encodeURL(loadedInNewWSTab);
                }
                if (!HspUtils.isNullOrEmpty(madScenario)){
                	url += "&madScenario=" + HspUtils.encodeURL(madScenario);
                }
                if (!HspUtils.isNullOrEmpty(madVersion)) {
                	url += "&madVersion=" + HspUtils.encodeURL(madVersion);
                }
                if (!HspUtils.isNullOrEmpty(madEntity)) {
                	url += "&madEntity=" + HspUtils.encodeURL(madEntity);
                } 

                sSendTo = response.encodeRedirectURL(url);

                response.sendRedirect(sSendTo);
                return;
            }
            
            else {
                // A false loggedIn (failed migration or a rejected token login) is turned into an
                // exception, so the Throwable handler sets the status header, the message and the
                // target.
                throw new Exception("General Error");
            }

        } 
        catch (com.brinera.planning.InvalidApplicationVersionException iave)
        {
        	// The application needs migration; check whether the user may migrate it
            //Set appropriate CSS status header
            response.addIntHeader("X-SSO-Login-Status", -3);
            // Status -3 with error 103 is the same pair the invalid-application handler sends.
            response.addIntHeader("X-SSO-Login-Error", 103);

            // If this permission check throws, canUserMigrateApp stays false. The else branch
            // below then replaces both the message and the target that this inner catch set.
            boolean canUserMigrateApp = false;
            try {
                HspAdminJSImpl adminJS = new HspAdminJSImpl(HspJSHomeImpl.getStaticHome().getSecurityAPI());
                if( ssoToken != null )
                {
                    canUserMigrateApp = adminJS.canUserMigrateApp(ssoToken, sApplication);
                }
                else
                {
                    canUserMigrateApp = adminJS.canUserMigrateApp(sUsername, sPassword, sApplication);
                }
            } 
            catch (Exception e){
                HspPlanning.setInformationMessage(HspConstants.LOGON, 
                    HspCSM.getExceptionMessage(e, request.getLocales()), HspImgs.IMG_ERROR_MSG);
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp?isMig=Y&canMigrateApp=true&Application=" + HspUtils.encodeURL(sApplication));                
            } 

            if(canUserMigrateApp) {
                String msg = HspCSM.getExceptionMessage(iave, request.getLocales());
				// In this flow the token is kept in the session, with newlines replaced by @,
				// rather than in the URL. The migration page gets the localized message as an
				// encoded msg parameter.
				if (adfUIFlow) {
					String sso_token = request.getParameter("sso_token");
					if (sso_token != null)
						sso_token = sso_token.replace('\n', '@');
					session.setAttribute("sso_token_for_migration", sso_token);

					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "MigrateApp.jsp" 
						+ "?isMig=Y&canMigrateApp=true"
						+ "&Application=" + HspUtils.encodeURL(sApplication)
						+ ""
						+ HspCSM.getBooleanFromString(request.getParameter(""), true) 
						+ "&msg=" + HspUtils.encodeURL(msg));
				}
				else {
                    HspPlanning.setInformationMessage(HspConstants.LOGON, 
                        msg, HspImgs.IMG_ERROR_MSG);
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp?isMig=Y&canMigrateApp=true&Application=" + HspUtils.encodeURL(sApplication));
				}
            } 
            else {
                HspPlanning.setInformationMessage(HspConstants.LOGON, 
                    HspMsgs.MSG_MIGRATION_REQUIRED, HspImgs.IMG_ERROR_MSG);
                
					// Workspace callers are told that migration is needed but not allowed; other
					// callers just return to the logon page for the same application.
					if (isWorkspace) {
						sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp?isMig=Y&canMigrateApp=false&Application=" + HspUtils.encodeURL(sApplication));
					} else {
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp?Application=" + HspUtils.encodeURL(sApplication));
					}
            }
        }
				catch (com.brinera.planning.InvalidApplicationException iae) {
					//Set appropriate CSS status header
					response.addIntHeader("X-SSO-Login-Status", -3);
					response.addIntHeader("X-SSO-Login-Error", 103);
					
					// Shows the localized exception message; the common code after the catch
					// blocks adds isContained and Application to this target.
					HspPlanning.setInformationMessage(HspConstants.LOGON, HspCSM.getExceptionMessage(iae, request.getLocales()), HspImgs.IMG_ERROR_MSG);
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "" + HspUtils.encodeURL(sApplication));
				} catch (com.brinera.planning.InvalidUsernameException iue) {
					//Set appropriate CSS status header
					response.addIntHeader("X-SSO-Login-Status", -1);
					
					HspPlanning.setInformationMessage(HspConstants.LOGON, HspCSM.getExceptionMessage(iue, request.getLocales()), HspImgs.IMG_ERROR_MSG);
					
					// Containment is read from a session attribute here, while the common code
					// after the catch blocks reads the isContained request parameter. A contained
					// page returns immediately and skips that code, so no query parameters are
					// added.
					Boolean isContained = (Boolean) session.getAttribute("isContained");
					boolean isFrameContained = false;
					if (isContained != null) { 
						isFrameContained = isContained.booleanValue();
					}									
					if (isFrameContained)
					{
						sSendTo = response.encodeRedirectURL(sHTTPPrefix + "");
						response.sendRedirect(sSendTo);
						return;
					}
					else 
					{	
						sSendTo = response.encodeRedirectURL(sHTTPPrefix + "");										
					}
				} catch (com.brinera.planning.InvalidPasswordException ipe) {
					//Set appropriate CSS status header
					response.addIntHeader("X-SSO-Login-Status", -1);
					
					HspPlanning.setInformationMessage(HspConstants.LOGON, HspCSM.getExceptionMessage(ipe, request.getLocales()), HspImgs.IMG_ERROR_MSG);
					
					// Same handling as the invalid-username case, using the password exception's
					// message.
					Boolean isContained = (Boolean) session.getAttribute("isContained");
					boolean isFrameContained = false;
					if (isContained != null) { 
						isFrameContained = isContained.booleanValue();
					}									
					if (isFrameContained)
					{
						sSendTo = response.encodeRedirectURL(sHTTPPrefix + "");
						response.sendRedirect(sSendTo);
						return;
					}
					else 
					{	
						sSendTo = response.encodeRedirectURL(sHTTPPrefix + "");										
					}
				}  catch (CSSPasswordExpiredException cpe) {
				
					HspPlanning.setInformationMessage(HspConstants.LOGON, cpe.getMessage(), HspImgs.IMG_ERROR_MSG);
					// The redirect URL comes from the expiry exception and is passed on to the
					// target as PasswordExpiredRedirectURL.
					String redirectURL = cpe.getRedirectURL();
					String sQueryString = HspCSM.getQueryString(request);
					sQueryString = HspCSM.addParameter(sQueryString, "Application", sApplication);
					sQueryString = HspCSM.addParameter(sQueryString, "isPasswordExpired", "true");
	
					sQueryString = HspCSM.addParameter(sQueryString, "PasswordExpiredRedirectURL", redirectURL);
				
					sQueryString = HspCSM.addParameter(sQueryString, "RETURN_PAGE", sHTTPPrefix + "");
					sQueryString = HspCSM.addParameter(sQueryString, "RETURN_CANCEL_PAGE", sHTTPPrefix + "");
					
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "");
					// indexOf greater than zero tests whether the target already has a query
					// string, which decides between & and ?. The method returns after this
					// redirect, so the common code after the catch blocks never adds Application a
					// second time.
					if (sSendTo.indexOf("?") > 0) {
						sSendTo = sSendTo + "&Application=" + sApplication + "&isPasswordExpired=true" + "&RETURN_PAGE=" + sHTTPPrefix + "" + "&RETURN_CANCEL_PAGE=" + sHTTPPrefix + "" + "&PasswordExpiredRedirectURL=" + redirectURL; 
					} else {
						sSendTo = sSendTo + "?Application=" + sApplication + "&isPasswordExpired=true" + "&RETURN_PAGE=" + sHTTPPrefix + "" + "&RETURN_CANCEL_PAGE=" + sHTTPPrefix + "" + "&PasswordExpiredRedirectURL=" + redirectURL; 
					}					
				
					response.sendRedirect(sSendTo);
					return;
				} catch (CSSPasswordExpiryWarning cpew ) {
					// Takes the token from the user held by the warning, with newlines replaced by
					// @. If the warning carries no user, ssoToken keeps the request's value, which
					// may be null.
					CSSUserIF cssUser = cpew.getUser();
					if (cssUser != null) {
						ssoToken = cssUser.getToken();
						
						ssoToken = ssoToken.replace('\n', '@');
					}
					// The warning is shown as a message, and the logon page receives the token as
					// pwdExpWarnToken, URL-encoded, so the user can continue.
					HspPlanning.setInformationMessage(HspConstants.LOGON, cpew.getMessage(), HspImgs.IMG_ERROR_MSG);
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "");
					if (sSendTo.indexOf("?") > 0) {
						sSendTo = sSendTo + "&Application=" + sApplication + "&PasswordExpiryWarning=true" + "&pwdExpWarnToken=" + HspUtils.encodeURL(ssoToken); 
					} else {
						sSendTo = sSendTo + "?Application=" + sApplication + "&PasswordExpiryWarning=true" + "&pwdExpWarnToken=" + HspUtils.encodeURL(ssoToken); 
					}
					     					
					response.sendRedirect(sSendTo);
					return;
				} catch (Throwable t) {
					logger.fine(t);
					//Set appropriate CSS status header
					response.addIntHeader("X-SSO-Login-Status", -3);

					// A Throwable that is not an Exception is wrapped so the localized lookup can
					// accept it. The matching chain below depends on this text.
					String sMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), (Locale[]) HspUtils.enumToArray(request.getLocales()));
					
					// Resource key used to choose the workspace error page
                    String errMsgRes = null;
                    // Only runtime exceptions of this type carry a resource key; it is used below
                    // to choose the workspace error page.
                    if (t instanceof HspRuntimeException) {
						errMsgRes = ((HspRuntimeException)t).getResourceKey();
                    }

					isWorkspace = HspUtils.getBooleanFromString(request.getParameter("isWorkspace"), false);
					
					if (isWorkspace) {
						session.setAttribute("WrkExceptionMessage",sMsg);
                    }
					
					// For licensing exceptions, show the inner exception's message
					if(t!=null && t instanceof HspLicenseViolationException) {
					  HspLicenseViolationException e=(HspLicenseViolationException)t;
					  Throwable innerException = e.getInnerException();
					  if (innerException != null) {
						sMsg = innerException.getMessage();
					  }
					}
					
					// In this flow the message is passed through the session. The workspace error
					// page is used only for disabled new sessions or a failed application
					// migration; every other failure goes to the logon page.
					if (adfUIFlow) {
						session.setAttribute("LOGON_ERROR_MSG", sMsg);
                        if (isWorkspace && (errMsgRes != null && (errMsgRes.equals("MSG_NEW_SESSION_ARE_DISABLED") || errMsgRes.equals("MSG_APP_MIG_FAIL")))) {
                            sSendTo = response.encodeRedirectURL(sHTTPPrefix + "/WorkspaceError.jsp");
                        } else {
                        	sSendTo = response.encodeRedirectURL(sHTTPPrefix + "/faces/LogOn");
                        }
					} else
						sSendTo = response.encodeRedirectURL(sHTTPPrefix + "");

					// The tests run in order, and the first match sets the message. A null message
					// gives the generic login-failed text. ALREADY_LOGGED_IN sets no message and
					// sends the user to the launch page. Any message that matches no test is shown
					// as the localized exception message itself.
					if (sMsg == null) {
						HspPlanning.setInformationMessage(HspConstants.LOGON, HspMsgs.MSG_LOGIN_FAILED, HspImgs.IMG_ERROR_MSG);
					} else if (sMsg.indexOf("Unknown Application: ") >= 0) {
						HspPlanning.setInformationMessage(HspConstants.LOGON, HspMsgs.MSG_NO_APPS_AVAILABLE, HspImgs.IMG_ERROR_MSG);
						
						//Set appropriate CSS status header
						response.addIntHeader("X-SSO-Login-Error", 103); 
					} else if (sMsg.equals("ALREADY_LOGGED_IN")) {
						sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LaunchPlanningCentral.jsp");
					} else if (sMsg.equalsIgnoreCase("APP_NONE_SELECTED")) {
						HspPlanning.setInformationMessage(HspConstants.LOGON, HspMsgs.MSG_NO_APP, HspImgs.IMG_ERROR_MSG);
					} else if (sMsg.equalsIgnoreCase("General")) {
						HspPlanning.setInformationMessage(HspConstants.LOGON, HspMsgs.MSG_LOGIN_FAILED, HspImgs.IMG_ERROR_MSG);
					} else if (sMsg.indexOf("Access is denied") >= 0) {
						HspPlanning.setInformationMessage(HspConstants.LOGON, HspMsgs.MSG_ACCESS_DENIED, HspImgs.IMG_ERROR_MSG);
					} else if (sMsg.indexOf("Init failed on Essbase login") >= 0) {
						HspPlanning.setInformationMessage(HspConstants.LOGON, HspMsgs.MSG_INIT_FAILED, HspImgs.IMG_ERROR_MSG);
					} else if (sMsg.indexOf("The client timed out waiting to connect to the Essbase Agent") >= 0) {
						HspPlanning.setInformationMessage(HspConstants.LOGON, HspMsgs.MSG_NO_ESSBASE, HspImgs.IMG_ERROR_MSG);
						//Set appropriate CSS status header
						response.addIntHeader("X-SSO-Login-Error", 104); 
					} else if (sMsg.indexOf("Unable to connect to the SQL server") >= 0) {
						HspPlanning.setInformationMessage(HspConstants.LOGON, HspMsgs.MSG_NO_SQL, HspImgs.IMG_ERROR_MSG);
						//Set appropriate CSS status header
						response.addIntHeader("X-SSO-Login-Error", 105); 
					} else if (sMsg.equals("E_HSP_MIGRATE_PLANNER")) {
						HspPlanning.setInformationMessage(HspConstants.LOGON, HspMsgs.MSG_MIGRATE_PLANNER, HspImgs.IMG_ERROR_MSG);
					} 
					else if (sMsg.equals("E_HSP_MIGRATE_ADMIN")) {
						HspPlanning.setInformationMessage(HspConstants.LOGON, HspMsgs.MSG_MIGRATE_ADMIN, HspImgs.IMG_ERROR_MSG);
					} else if (sMsg.equals(HspMsgs.MSG_NATIVE_DIRECTORY_NOT_REACHABLE))
                        HspPlanning.setInformationMessage(HspConstants.LOGON, HspMsgs.MSG_NATIVE_DIRECTORY_NOT_REACHABLE, HspImgs.IMG_ERROR_MSG);
					else if (sMsg.indexOf(HspMsgs.MSG_LICENSE_SERVER_UNAVAILABLE) > 0)
                        HspPlanning.setInformationMessage(HspConstants.LOGON, HspMsgs.MSG_LICENSE_SERVER_UNAVAILABLE, HspImgs.IMG_ERROR_MSG);

					else if (sMsg.equals("SSO_TOKEN")){
						HspPlanning.setInformationMessage(HspConstants.LOGON, HspMsgs.MSG_LOGIN_FAILED, HspImgs.IMG_ERROR_MSG);
						
						// Token failures report error 101 when CSS is disabled on the bean and 11
						// when it is enabled.
						if(!HspPlanning.isCSSEnabled()){
							response.addIntHeader("X-SSO-Login-Error", 101);
						}else{
							response.addIntHeader("X-SSO-Login-Error", 11);
						}
					}
					else if (HspPlanning != null)
						HspPlanning.setInformationMessage(HspConstants.LOGON, HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), request.getLocales()), HspImgs.IMG_ERROR_MSG);
					
                    
				}

				// Keep the isContained parameter in the redirect URL if present
				boolean isFrameContained  =   HspCSM.getBooleanFromString(request.getParameter("isContained"), false);
				// Keeps the contained state from the request for the error page. Example:
				// LogOn.jsp becomes LogOn.jsp?isContained=true, and LogOn.jsp?isMig=Y becomes
				// LogOn.jsp?isMig=Y&isContained=true.
				if (isFrameContained) {
					if (sSendTo.indexOf("?") > 0) {								
						sSendTo = sSendTo + "&isContained=true";
					} else {
						sSendTo = sSendTo + "?isContained=true";
					}
				}
		
				// Adds the encoded application with & or ?, depending on whether a query string
				// exists. If no handler chose a target, a new one is built under the base URL.
				// Example: LogOn.jsp?isContained=true becomes
				// LogOn.jsp?isContained=true&Application=Plan1.
				if(sApplication != null){
					if (sSendTo != null) {
						if (sSendTo.indexOf("?") > 0){
							sSendTo = sSendTo+"&Application=" + HspUtils.encodeURL(sApplication);
						} else {
							sSendTo = sSendTo+"?Application=" + HspUtils.encodeURL(sApplication);
						}	
					} else { 
						sSendTo = response.encodeRedirectURL(sHTTPPrefix + "" + "?Application=" + HspUtils.encodeURL(sApplication)); 												
					}
				}
		// Every catch block that did not return ends here.
		response.sendRedirect(sSendTo);
    }

    /**
     * Rebuilds the redirect's query string. It keeps the path before ?, then writes Application
     * followed by any Scenario, Version, Entity, Form (with Page) and Perform values found in the
     * string. The first four are dropped when the bean cannot resolve them. It returns null for a
     * null redirect or for one already aimed at LaunchPlanningCentral.jsp, which tells Handle to
     * use the default launch URL.
     */
    private String verifyParameters(String sRedirect, String sApplication, HyperionPlanningBean HspPlanning) {
        if (sRedirect == null) {
			return null;
		}
        if (sRedirect.indexOf("LaunchPlanningCentral.jsp") >= 0) {
			return null;
		}

        String sPSce = null;
        String sPVer = null;
        String sPEnt = null;
        String sPFrm = null;
        String sPPge = null;
        String sPCF = null;
        String sDim = null;
        String sPerform = null;

        StringBuffer sBuf = new StringBuffer(sRedirect.length());

		int nWhere = sRedirect.indexOf("?");

		// Each value runs from just after the first occurrence of its key, wherever that is in the
		// string, up to the next & or the end. Example: /x.jsp?Scenario=Actual&Version=Final gives
		// Actual here, and Final in the next block because no & follows it.
		nWhere = sRedirect.indexOf("Scenario=");
        if (nWhere >= 0 && nWhere < sRedirect.length()) {
            int nWhere2 = sRedirect.indexOf("&", nWhere + "Scenario=".length());
            // indexOf returns -1 when no & follows, and that fails this test, so the value runs to
            // the end of the string.
            if (nWhere2 > nWhere && nWhere2 < sRedirect.length()) {
                sPSce = sRedirect.substring(nWhere + "Scenario=".length(), nWhere2);
            } else {
                sPSce = sRedirect.substring(nWhere + "Scenario=".length());
            }
        } else {
            sPSce = null;
        }

		nWhere = sRedirect.indexOf("Version=");
        if (nWhere >= 0 && nWhere < sRedirect.length()) {
            int nWhere2 = sRedirect.indexOf("&", nWhere + "Version=".length());
            if (nWhere2 > nWhere && nWhere2 < sRedirect.length()) {
                sPVer = sRedirect.substring(nWhere + "Version=".length(), nWhere2);
            } else {
                sPVer = sRedirect.substring(nWhere + "Version=".length());
            }
        } else {
            sPVer = null;
        }

		nWhere = sRedirect.indexOf("Entity=");
        if (nWhere >= 0 && nWhere < sRedirect.length()) {
            int nWhere2 = sRedirect.indexOf("&", nWhere + "Entity=".length());
            if (nWhere2 > nWhere && nWhere2 < sRedirect.length()) {
                sPEnt = sRedirect.substring(nWhere + "Entity=".length(), nWhere2);
            } else {
                sPEnt = sRedirect.substring(nWhere + "Entity=".length());
            }
        } else {
            sPEnt = null;
        }

        nWhere = sRedirect.indexOf("Form=");
        if (nWhere >= 0 && nWhere < sRedirect.length()) {
            int nWhere2 = sRedirect.indexOf("&", nWhere + "Form=".length());
            if (nWhere2 > nWhere && nWhere2 < sRedirect.length()) {
                sPFrm = sRedirect.substring(nWhere + "Form=".length(), nWhere2);
            } else {
                sPFrm = sRedirect.substring(nWhere + "Form=".length());
            }
        } else {
            sPFrm = null;
        }

        // Page is extracted here but written back only together with a Form that passes validation
        // below.
        nWhere = sRedirect.indexOf("Page=");
        if (nWhere >= 0 && nWhere < sRedirect.length()) {
            int nWhere2 = sRedirect.indexOf("&", nWhere + "Page=".length());
            if (nWhere2 > nWhere && nWhere2 < sRedirect.length()) {
                sPPge = sRedirect.substring(nWhere + "Page=".length(), nWhere2);
            } else {
                sPPge = sRedirect.substring(nWhere + "Page=".length());
            }
        } else {
            sPPge = null;
        }

        nWhere = sRedirect.indexOf("");
        if (nWhere >= 0 && nWhere < sRedirect.length()) {
            int nWhere2 = sRedirect.indexOf("&", nWhere + "".length());
            if (nWhere2 > nWhere && nWhere2 < sRedirect.length()) {
                sPCF = sRedirect.substring(nWhere + "".length(), nWhere2);
            } else {
                sPCF = sRedirect.substring(nWhere + "".length());
            }
        } else {
            sPCF = null;
        }

        nWhere = sRedirect.indexOf("");
        if (nWhere >= 0 && nWhere < sRedirect.length()) {
            int nWhere2 = sRedirect.indexOf("&", nWhere + "".length());
            if (nWhere2 > nWhere && nWhere2 < sRedirect.length()) {
                sDim = sRedirect.substring(nWhere + "".length(), nWhere2);
            } else {
                sDim = sRedirect.substring(nWhere + "".length());
            }
        } else {
            sDim = null;
        }

        // Perform is copied through without any lookup.
        nWhere = sRedirect.indexOf("Perform=");
        if (nWhere >= 0 && nWhere < sRedirect.length()) {
            int nWhere2 = sRedirect.indexOf("&", nWhere + "Perform=".length());
            if (nWhere2 > nWhere && nWhere2 < sRedirect.length()) {
                sPerform = sRedirect.substring(nWhere + "Perform=".length(), nWhere2);
            } else {
                sPerform = sRedirect.substring(nWhere + "Perform=".length());
            }
        } else {
            sPerform = null;
        }

        // A value is URL-decoded only for the lookup; the still-encoded text is what gets written
        // back. A member that is not found, or a lookup that throws, drops the value instead of
        // failing the logon.
        if (sPSce != null) {
            try {
                String memberName = HspUtils.decodeURL(sPSce);
                if (HspPlanning.getDimMember(HspConstants.kDimensionScenario, memberName) == null) {
					sPSce = null;
				}
            } catch (Exception e) {
                sPSce = null;
            }
        }

        if (sPVer != null) {
            try {
                String memberName = HspUtils.decodeURL(sPVer);
                if (HspPlanning.getDimMember(HspConstants.kDimensionVersion, memberName) == null) {
					sPVer = null;
				}
            } catch (Exception e) {
                sPVer = null;
            }
        }

        if (sPEnt != null) {
            try {
                String memberName = HspUtils.decodeURL(sPEnt);
                if (HspPlanning.getDimMember(HspConstants.kDimensionEntity, memberName) == null) {
					sPEnt = null;
				}
            } catch (Exception e) {
                sPEnt = null;
            }
        }

        // Forms are looked up by name, and the same drop-on-failure rule applies.
        if (sPFrm != null) {
            try {
                String formName = HspUtils.decodeURL(sPFrm);
                if (HspPlanning.getForm(formName) == null) {
					sPFrm = null;
				}
            } catch (Exception e) {
                sPFrm = null;
            }
        }

        // Keeps everything before the first ?. Example: /app/EnterData.jsp?Form=F1 keeps
        // /app/EnterData.jsp.
        nWhere = sRedirect.indexOf("?");
        if (nWhere >= 0 && nWhere < sRedirect.length()) {
			sBuf.append(sRedirect.substring(0, nWhere));
		} else {
			sBuf.append(sRedirect);
		}

		// Tracks whether the next pair starts the query, with no leading &, or follows an earlier
		// pair.
		boolean bFirst = true;

        // Handle rejects a null application before calling this method, so on calls from Handle
        // the ? and Application= are always written first.
        if (sApplication != null || sPSce != null || sPVer != null || sPEnt != null || sPFrm != null || sPPge != null || sPCF != null || sDim != null) {
            sBuf.append("?");
        }

        if (sApplication != null) {
            if (bFirst) {
                sBuf.append("Application=" + sApplication);
                bFirst = false;
            } else {
                sBuf.append("&Application=" + sApplication);
            }
        }

        if (sPSce != null) {
            if (bFirst) {
                sBuf.append("Scenario=" + sPSce);
                bFirst = false;
            } else {
                sBuf.append("&Scenario=" + sPSce);
            }
        }

        if (sPVer != null) {
            if (bFirst) {
                sBuf.append("Version=" + sPVer);
                bFirst = false;
            } else {
                sBuf.append("&Version=" + sPVer);
            }
        }

        if (sPEnt != null) {
            if (bFirst) {
                sBuf.append("Entity=" + sPEnt);
                bFirst = false;
            } else {
                sBuf.append("&Entity=" + sPEnt);
            }
        }

        if (sPFrm != null) {
            if (bFirst) {
               sBuf.append("Form=" + sPFrm);
               bFirst = false;
            } else {
               sBuf.append("&Form=" + sPFrm);
            }
            // Nested in the Form block, so a Page whose Form was dropped, or never supplied, is
            // left out.
            if (sPPge != null) {
                if (bFirst) {
                    sBuf.append("Page=" + sPPge);
                    bFirst = false;
                } else {
                    sBuf.append("&Page=" + sPPge);
                }
            }
        }

        if (sPCF != null) {
            if (bFirst) {
                sBuf.append("" + sPCF);
                bFirst = false;
            } else {
                sBuf.append("" + sPCF);
            }
        }

        if (sDim != null) {
            if (bFirst) {
                sBuf.append("" + sDim);
                bFirst = false;
            } else {
                sBuf.append("" + sDim);
            }
        }

        if (sPerform != null) {
            if (bFirst) {
                sBuf.append("Perform=" + sPerform);
                bFirst = false;
            } else {
                sBuf.append("&Perform=" + sPerform);
            }
        }

        // Example: /app/EnterData.jsp?Form=F1&Scenario=Bad with Application Plan1, where Bad is
        // not a scenario member, gives /app/EnterData.jsp?Application=Plan1&Form=F1.
        return sBuf.toString();
    }

    /**
     * Client sends encoded password, only servlet should decode.
     */
    private String decryptWebPassword(String password) {
        String key = "";
        char baseChar = 'A';
        // Decodes in two steps: stringFromFourBit rebuilds the text from four-bit units using 'A'
        // as the base character, then applyXORKey applies the key to the result.
        return HspUtils.applyXORKey(HspUtils.stringFromFourBit(password, (byte)baseChar), key);
    }

    public String getServletInfo() {
        return "Hyperion LogOn Servlet";
    }
}
