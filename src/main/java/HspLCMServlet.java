/*
 * Serves lifecycle migration requests over HTTP: every GET, POST or PUT goes through one handler
 * that reads an action name from a request parameter or header and dispatches it. createApp checks
 * an SSO token and its roles directly, while every other action first logs a planning bean into
 * the named application as an administrator and logs it off afterwards. Export and import each run
 * as a begin, do, end sequence whose calls share a migration context map, found by an id passed in
 * the request or kept in the HTTP session and held by the state manager. Any exception ends as a
 * 500 response whose body is a localized error message.
 */
import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspException;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidUsernameException;
import com.brinera.planning.NotEnoughAccessException;
import com.brinera.planning.lcm.HspLCMCreateAppHelper;
import com.brinera.planning.lcm.HspLCMStateManager;
import com.brinera.planning.lcm.LCMListingManager;
import com.brinera.planning.lcm.LCMMigrationManager;
import com.brinera.planning.lcm.LCMUtil;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.security.HspRemoteSecurityAPI;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HspLCMServlet extends HttpServlet 
{	
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.LCM);	
	
	public void init()
	{		
	}	

	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, java.io.IOException 
	{
		logger.entering();		
		Handle(req, res);
		logger.exiting();
	}
	
	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, java.io.IOException 
	{
		logger.entering();
		Handle(req, res);
		logger.exiting();
	}
	
	protected void doPut(HttpServletRequest req, HttpServletResponse res) throws ServletException, java.io.IOException 
	{
		logger.entering();
		Handle(req, res);
		logger.exiting();
	}

	/**
	 * Wraps the request, reads the action and routes any exception from validation or the action
	 * to reportError, so none reaches the container. The timer starts only when fine logging is
	 * on, and the finally block logs the elapsed time even when the action failed.
	 */
	private void Handle(HttpServletRequest req, HttpServletResponse res) throws ServletException, java.io.IOException
	{
		logger.entering();
		
		LCMUtil.HspTimer timer = new LCMUtil.HspTimer();	
		
		String action = null;
		try
		{
			//convert original http request to ours
			req = new HspHttpServletRequest(req, getServletContext(), HspCSM.getCharacterEncoding());
			// The encoding must be set before any parameter is read, or the container decodes
			// parameter values with its default charset.
			req.setCharacterEncoding(HspCSM.getCharacterEncoding());			
			
			action = getParameter(req, "action");	
			
			if (logger.isLogFineEnabled())
			{
				timer.startTimer();
				logger.fine("performing action ({0})...", action);
			}
								
			// Null here means the action was found neither as a parameter nor as a header.
			if (action == null)
			{
				Properties p = new Properties();
				p.setProperty("PARAM_NAME", "action");
				throw new com.brinera.planning.HspRuntimeException("MSG_LCM_ERROR__EMPTY_ACTION", p);
			}			
			
			performAction(req, res, action);
		}
		catch (Exception e)
		{
			reportError(req, res, e);
		}
		finally 
		{	
			if (logger.isLogFineEnabled())
			{
				logger.fine("... time taken by action ({0}) is (ms): {1}", action, timer.stopTimer());
			}
		}	
		
		logger.exiting();
	}
	
	/**
	 * createApp is matched case-insensitively and runs without a planning login; every other name
	 * is compared case-sensitively, so "Directory" is reported as unknown, and only after a
	 * successful login. The finally block logs the bean off whether the action succeeds or throws,
	 * but only when login returned one.
	 */
	private void performAction(HttpServletRequest req, HttpServletResponse res, String action) throws Exception
	{		
		logger.entering();
		
		if ("createApp".equalsIgnoreCase(action))
		{
			createApp(req, res);
		}
		else
		{		
			HyperionPlanningBean planning = null;
			
			try
			{
				planning = login(req, res);
			
				if ("directory".equals(action))
				{				
					directoryListing(req, res, planning);
				}
				else if ("beginImport".equals(action) || 
					 "doImport".equals(action) || 
					 "endImport".equals(action) ||
					 "beginExport".equals(action) || 
					 "doExport".equals(action) || 
					 "endExport".equals(action) )
				{
					performExportImportAction(req, res, planning, action);
				}
				else
				{
					Properties p = new Properties();
					p.setProperty("ACTION", com.brinera.planning.HspUtils.nullToEmpty(action));
					throw new com.brinera.planning.HspRuntimeException("MSG_LCM_ERROR__UNKNOWN_ACTION", p);
				}
				
			}
			finally 
			{
				if (planning != null)
				{
					planning.LogOff();
				}
			}
		}		
		
		logger.exiting();
	}
	
	/**
	 * performAction forwards only the six names tested here, so each call reaches exactly one
	 * branch. beginImport, endImport and endExport do not use the bean, although login was still
	 * required to get here.
	 */
	private void performExportImportAction(HttpServletRequest req, HttpServletResponse res, HyperionPlanningBean planning, String action) throws Exception
	{
		logger.entering();
		
		if ("beginImport".equals(action))
		{
			beginImport(req, res);
		}
		else if ("doImport".equals(action))
		{
			doImport(req, res, planning);
		}
		else if ("endImport".equals(action))
		{
			endImport(req, res);
		}
		else if ("beginExport".equals(action))
		{
			beginExport(req, res, planning);
		}
		else if ("doExport".equals(action))
		{
			doExport(req, res, planning);
		}
		else if ("endExport".equals(action))
		{
			endExport(req, res);
		}
		
		logger.exiting();
	}
	
	/**
	 * The content type is set before getWriter so the writer uses the configured charset. Any of
	 * the three parameters may be null and is passed unchanged to the listing manager, which
	 * writes XML to the response.
	 */
	private void directoryListing(HttpServletRequest req, HttpServletResponse res, HyperionPlanningBean planning) throws Exception
	{
		logger.entering();
		
		res.setContentType("text/xml; charset=" + HspCSM.getCharacterEncoding());
		
		String recursiveType = getParameter(req, "recursive");
		String detailLevel = getParameter(req, "detailLevel");
		String artifactQuery = getParameter(req, "artifact_query");
		
		LCMListingManager handler = new LCMListingManager(planning, com.brinera.planning.HspCSM.loadLocales(req));
		handler.doListing(artifactQuery, recursiveType, detailLevel, res.getWriter());
		
		logger.exiting();
	}
		
	/**
	 * Only finds or creates the export context and stores its id in the session; nothing is
	 * written to the body. The creation flag is what lets a first call without lcm_migrationCtx
	 * succeed with a temporary id.
	 */
	private void beginExport(HttpServletRequest req, HttpServletResponse res, HyperionPlanningBean planning) throws Exception
	{
		logger.entering();
		
		getMigrationCtx(req, true, true);

		logger.exiting();
	}

	/**
	 * Requires an existing export context, so beginExport or an explicit id must come first. The
	 * artifact query comes from this request, and exported data streams straight into the response
	 * output stream.
	 */
	private void doExport(HttpServletRequest req, HttpServletResponse res, HyperionPlanningBean planning) throws Exception
	{
		logger.entering();
		
		Map<String,Object> migCtx = getMigrationCtx(req, true);		
		String artifactListXmlStr = getParameter(req, "artifact_query");
		
		LCMMigrationManager migMgr = new LCMMigrationManager(planning, migCtx, com.brinera.planning.HspCSM.loadLocales(req));		
		migMgr.exportArtifacts(artifactListXmlStr, res.getOutputStream());		
		
		logger.exiting();
	}
	
	/**
	 * LCM_STATUS is removed from the context as it is read, whatever the end flag says.
	 * lcm_EndOperation defaults to true when absent; when false, the context and its session id
	 * stay for later calls.
	 */
	private void endExport(HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		logger.entering();
		
		Map<String,Object> migCtx = getMigrationCtx(req, true);		
		boolean endMigFlag = com.brinera.planning.HspUtils.getBooleanFromString(getParameter(req, "lcm_EndOperation"), true);		
		String lcmStatusStr = getStringValueFromMigrationCtx(migCtx, "LCM_STATUS", true);			
		
		if (endMigFlag)
		{
			releaseMigrationCtx(req, migCtx, true);
		}	
		
		setResponseWriter(res, lcmStatusStr);			
		
		logger.exiting();
	}

	/**
	 * Unlike export, import stores its request values in the context up front: the end flag
	 * (default true), the create-app flag (default false) and the artifact query, which doImport
	 * later takes from the context rather than from its own request. Both flags are stored as the
	 * strings "true" or "false".
	 */
	private void beginImport(HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		logger.entering();
		
		Map<String,Object> migCtx = getMigrationCtx(req, false, true);
		
		boolean endMigFlag = com.brinera.planning.HspUtils.getBooleanFromString(getParameter(req, "lcm_EndOperation"), true);
		migCtx.put("lcm_EndOperation", Boolean.toString(endMigFlag));
		
		boolean createAppFlag = com.brinera.planning.HspUtils.getBooleanFromString(getParameter(req, "lcm_CreateApp"), false);
		migCtx.put("lcm_CreateApp", Boolean.toString(createAppFlag));
		
		String artifactListXmlStr = getParameter(req, "artifact_query");
		migCtx.put("artifact_query", artifactListXmlStr);
		
		logger.exiting();		
	}

	/**
	 * The artifact query is removed from the context as it is read, so it serves one doImport; a
	 * second doImport in the same context gets null unless something stores the key again. Import
	 * data is read from the request body.
	 */
	private void doImport(HttpServletRequest req, HttpServletResponse res, HyperionPlanningBean planning) throws Exception
	{
		logger.entering();
		
		Map<String,Object> migCtx = getMigrationCtx(req, false);
		
		String artifactListXmlStr = getStringValueFromMigrationCtx(migCtx, "artifact_query", true);
				
		LCMMigrationManager migMgr = new LCMMigrationManager(planning, migCtx, com.brinera.planning.HspCSM.loadLocales(req));
		migMgr.importArtifacts(artifactListXmlStr, req.getInputStream());
		
		logger.exiting();
	}
	
	/**
	 * Same steps as endExport, but against the import context.
	 */
	private void endImport(HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		logger.entering();
		
		Map<String,Object> migCtx = getMigrationCtx(req, false);
		boolean endMigFlag = com.brinera.planning.HspUtils.getBooleanFromString(getParameter(req, "lcm_EndOperation"), true);
		String lcmStatusStr = getStringValueFromMigrationCtx(migCtx, "LCM_STATUS", true);
				
		if (endMigFlag)
		{
			releaseMigrationCtx(req, migCtx, false);
		}		
		
		setResponseWriter(res, lcmStatusStr);
		
		logger.exiting();
	}
	
	/**
	 * Needs no application login. The SSO token must pass the role check, then the helper builds
	 * the application and its data source from the artifact query and the request body, and the
	 * status string it returns becomes the XML response. The token is read with masking enabled
	 * for the finer logs.
	 */
	private void createApp(HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		logger.entering();
		
		String ssoToken = getParameter(req, "sso_token", true);
		
		ssoToken = validateSSOToken(req, ssoToken);
		
		String application = getParameter(req, "application");
		if (application == null)
		{
			throw new com.brinera.planning.HspRuntimeException("MSG_SPECIFY_APP_NAME");
		}
		
		String artifactListXmlStr = getParameter(req, "artifact_query");
		if (artifactListXmlStr == null)
		{
			throw new com.brinera.planning.HspRuntimeException("MSG_LCM_ERROR__ARTIFACT_QUERY_PARAM_MISSING");
		}
			
		String lcmStatusStr = HspLCMCreateAppHelper.createAppNDatasource(application,
							 				 						     ssoToken, 
							 				 							 artifactListXmlStr, 
							 				 							 com.brinera.planning.HspCSM.loadLocales(req), 
							 				 							 req.getInputStream()); 
		
		logger.fine("lcm_status-->{0}", lcmStatusStr);

		setResponseWriter(res, lcmStatusStr);		
				
		logger.exiting();		
	}
	
	private String getParameter(HttpServletRequest req, String paramName) throws Exception
	{
		return getParameter(req, paramName, false);		
	}
	
	/**
	 * Query or form parameters win; only when one is absent is the header of the same name used.
	 * Header values are URL-decoded with the configured charset, so "my%20app" yields "my app",
	 * while parameter values come back as the container decoded them. Returns null when neither
	 * exists.
	 */
	private String getParameter(HttpServletRequest req, String paramName, boolean maskSecureValueInLogs) throws Exception
	{
		//get value from the request, falling back to the header of the same name
		String paramValue = req.getParameter(paramName);
		if (paramValue == null)
		{
			paramValue = req.getHeader(paramName);
			if (paramValue != null)
			{
				paramValue = URLDecoder.decode(paramValue, com.brinera.planning.HspCSM.getCharacterEncoding());
				logger.finer("[Req.Header].{0}-->{1}", paramName, getSecuredValue(paramName, paramValue, maskSecureValueInLogs));
			}
			else
			{
				logger.finer("expected Req parameter ({0}) is NULL.", paramName);
			}
		}
		else
		{
			logger.finer("[Req.Param].{0}-->{1}", paramName, getSecuredValue(paramName, paramValue, maskSecureValueInLogs));
		}
				
		return paramValue;
	}	
	
	/**
	 * Masking needs both the caller's flag and a true result from requireSecureValueMasking for
	 * the key; otherwise the value is logged unchanged.
	 */
	private String getSecuredValue(String key, String value, boolean maskSecureValue)
	{
		if (maskSecureValue && com.brinera.planning.HspUtils.requireSecureValueMasking(key))
		{
			return com.brinera.planning.HspUtils.maskString(value);
		}
		else
		{
			return value;
		}
	}
		
	
	/**
	 * Logs the token's user in through the security API and requires its role list to hold both
	 * role strings checked below. HspRuntimeException passes through unchanged; any other
	 * throwable from the inner block is rethrown as HUB_SSO_LOGIN_FAILURE with it as the cause. On
	 * success the token is returned unchanged.
	 */
	private String validateSSOToken(HttpServletRequest req, String ssoToken) throws Exception
	{
		logger.entering();
		
		
		try
		{			
			if (ssoToken == null)
			{
				throw new com.brinera.planning.HspRuntimeException("MSG_INVALID_SSO_TOKEN");		
			}
		
			try
			{
				Map context = com.brinera.planning.HspCSM.getCSSLoginContext(req, ssoToken);
			    
			    HspJSHome hspJSHome = com.brinera.planning.HspJSHomeImpl.getStaticHome();
			    HspRemoteSecurityAPI securityAPI = hspJSHome.getSecurityAPI();	    
				
				CSSUserIF cssUser = securityAPI.loginCssUser(context);
				if (cssUser == null)
				{
					throw new com.brinera.planning.HspRuntimeException("HUB_SSO_LOGIN_FAILURE");
				}
				
							
				String[] roleList = cssUser.getRolesList(cssUser.getPrincipal(), "HUB:1111", true);	
				//both the HUB:11 and HUB:8 roles are required
				if (!com.brinera.planning.HspUtils.contains(roleList, "native://DN=cn=HUB:11,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE") ||
				    !com.brinera.planning.HspUtils.contains(roleList, "native://DN=cn=HUB:8,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE"))
				{
					
					Properties p = new Properties();
					p.setProperty("USER_NAME", com.brinera.planning.HspUtils.nullToEmpty(cssUser.getLoginName()));
					throw new com.brinera.planning.NotEnoughAccessException("MSG_ROLE_REQUIRED_APP_CREATOR", p);
				}				
			}
			catch (com.brinera.planning.HspRuntimeException e)
			{
				throw e;
			}
			catch (Throwable t)
			{
				throw new com.brinera.planning.HspRuntimeException("HUB_SSO_LOGIN_FAILURE", t);
			}
			
			return ssoToken;
		}
		finally 
		{
			logger.exiting();
		}
	}
		
	
	/**
	 * Checks that the application and token are present before creating a bean, then reinitializes
	 * the bean, sets its locale, logs in and requires admin rights. InvalidUsernameException is
	 * reported as the same not-an-admin error with the user name; HspRuntimeException and
	 * HspException pass through; any other throwable becomes HUB_SSO_LOGIN_FAILURE.
	 */
	private HyperionPlanningBean login(HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		logger.entering();
		
		try
		{
			String application = getParameter(req, "application");
			String ssoToken = getParameter(req, "sso_token", true);
			
			// input error checks
			if (application == null)
			{
				throw new com.brinera.planning.HspRuntimeException("MSG_NO_APP");
			}
			if (ssoToken == null)
			{
				throw new com.brinera.planning.HspRuntimeException("MSG_INVALID_SSO_TOKEN");
			}
			
			HyperionPlanningBean planning = null;		
						
			try
			{
				planning = com.brinera.planning.HspCSM.createPlanningBean(getServletContext(), req);
				if (planning == null)
				{
					throw new com.brinera.planning.HspRuntimeException("MSG_INVALID_SESSION");
				}
				else
				{
					//reInitialize planning framework before attempting to Login
					planning.initialize();
				}
				
				planning.setMyLocale(com.brinera.planning.HspCSM.loadLocale(req));
				
				Map context = com.brinera.planning.HspCSM.getCSSLoginContext(req, ssoToken);
							
				boolean loggedIn = planning.Login(context, application);
				if (!loggedIn)
				{				
					throw new com.brinera.planning.HspRuntimeException("HUB_SSO_LOGIN_FAILURE");				
				}
				
				//allow only admins to use this servlet
				if (!planning.isAdmin())
				{				
					Properties p = new Properties();
					p.setProperty("USER_NAME", com.brinera.planning.HspUtils.nullToEmpty(planning.getLoginName()));
					// The bean must be logged off here: after this throw, performAction never
					// receives it, so its finally block cannot log it off.
					planning.LogOff();
					throw new com.brinera.planning.NotEnoughAccessException("MSG_NOT_LCM_ADMIN", p);				
				}				
			}
			catch (InvalidUsernameException e)
			{				
				Properties p = new Properties();
				p.setProperty("USER_NAME", com.brinera.planning.HspUtils.nullToEmpty(e.getUserName()));
				throw new com.brinera.planning.NotEnoughAccessException("MSG_NOT_LCM_ADMIN", p, e);
			}
			catch (com.brinera.planning.HspRuntimeException e)
			{
				throw e;
			}
			catch (com.brinera.planning.HspException e)
			{
				throw e;
			}
			catch (Throwable t)
			{
				throw new com.brinera.planning.HspRuntimeException("HUB_SSO_LOGIN_FAILURE", t);
			}
			
			return planning;
		}
		finally 
		{
			logger.exiting();
		}
	}
	
	/**
	 * The whole status string also goes to the entering log call, and the content type is set
	 * before getWriter so the charset applies.
	 */
	private void setResponseWriter(HttpServletResponse res, String str) throws java.io.IOException
	{
		logger.entering(str);
		
		res.setContentType("text/xml; charset=" + HspCSM.getCharacterEncoding());			
		res.getWriter().print(str);		
		
		logger.exiting();
	}
	
	/**
	 * Sets status 500 and the XML content type, then writes the message localized for the
	 * request's locales and closes the stream.
	 */
	private void reportError(HttpServletRequest req, HttpServletResponse res, Exception ex) throws java.io.IOException
	{
		logger.entering(ex);
		
		res.setContentType("text/xml; charset=" + com.brinera.planning.HspCSM.getCharacterEncoding());
		res.setStatus(500);
		
		PrintWriter out;
		try
		{
			out = res.getWriter();
		}
		catch (IllegalStateException ise)
		{
			// getWriter throws IllegalStateException once the output stream was taken, for example
			// by doExport failing mid-stream, so the message is written through a writer wrapped
			// around that same stream.
			out = new PrintWriter(new java.io.OutputStreamWriter(res.getOutputStream(), HspCSM.getCharacterEncoding()));
		}
		String errMsg = com.brinera.planning.HspCSM.getExceptionMessage(ex, HspCSM.loadLocales(req));
		
		logger.warn("HSP-02013", ex);
		
		out.println(errMsg);
		out.flush();
		out.close();
		
		logger.exiting();
	}	
	
	private Map<String, Object> getMigrationCtx(HttpServletRequest req, boolean exportOperation) throws Exception
	{
		return getMigrationCtx(req, exportOperation, false);
	}
	
	/**
	 * Looks up the id in this order: the lcm_migrationCtx parameter or header, then the session
	 * attribute, then a generated temporary id, but the last step only when createNewIfNotFound is
	 * true. Without that flag, a missing id throws.
	 */
	private Map<String, Object> getMigrationCtx(HttpServletRequest req, boolean exportOperation, boolean createNewIfNotFound) throws Exception
	{
		try
		{
			logger.entering(exportOperation, createNewIfNotFound);
			
			String migId = getParameter(req, "lcm_migrationCtx");
			if (migId == null)
			{
				migId = (String)req.getSession().getAttribute("lcm_migrationCtx");
				if (migId == null)
				{
					if (!createNewIfNotFound)
					{
						Properties p = new Properties();
						p.setProperty("PARAM_NAME", "lcm_migrationCtx");
						throw new com.brinera.planning.HspRuntimeException("MSG_LCM_ERROR__EMPTY_MIG_ID", p);
					}									
					
					//no migration id in the request or session, so fall back to a temporary one
					logger.fine("WARNING: migration id is NULL for {0}, generating a temp migId...", exportOperation ? "Export" : "Import");
					// Produces an id such as "temp_0.4213...".
					migId = "temp_" + String.valueOf(Math.random());
				}
			}
			
			// Writing the id back lets later calls without the parameter find the same context.
			// Putting it into the map under the same key is what releaseMigrationCtx reads.
			req.getSession().setAttribute("lcm_migrationCtx", migId);
			logger.finer("{0}-->{1}", "lcm_migrationCtx", migId);
			
			Map<String, Object> migCtx = HspLCMStateManager.getInstance().getMigrationCtx(migId, exportOperation, createNewIfNotFound);
			
			migCtx.put("lcm_migrationCtx", migId);
			
			return migCtx;
		}
		finally 
		{
			logger.exiting();
		}
	}

	
	/**
	 * Clears the session id first, so a following begin call without an explicit id starts a new
	 * context. The id for the state manager comes from the map entry getMigrationCtx stored, read
	 * without removing it.
	 */
	private void releaseMigrationCtx(HttpServletRequest req, Map<String,Object> migCtx, boolean exportOperation)
	{
		logger.entering(migCtx, exportOperation);
		
		req.getSession().removeAttribute("lcm_migrationCtx");		
		
		String migId = getStringValueFromMigrationCtx(migCtx, "lcm_migrationCtx", false);
		
		logger.finer("end of migration reached, releasing the {0} migration context.", exportOperation ? "export" : "import");
		HspLCMStateManager.getInstance().releaseMigrationCtx(migId, exportOperation);
		
		logger.exiting();
	}
	
	
	/**
	 * A missing key yields null, and a non-String value under the key throws ClassCastException.
	 * With remove set, the entry is dropped after it is read.
	 */
	private String getStringValueFromMigrationCtx(Map<String,Object> migCtx, String key, boolean remove)
	{		
		String value = (String)migCtx.get(key); 
		logger.finer("{0}-->{1}", key, value);
		
		if (remove)
		{
			migCtx.remove(key);
		}
		
		return value;
	}
}
