/*
 * Signs a user into a Planning application with either a username and password or an SSO token,
 * and can start an application migration first when the server flag is "Y". When sign-in succeeds,
 * the application name goes into the session and page-flow scope. MRU cookies for the application
 * and username are written, and the planning bean gets its browser type, locale and screen
 * properties. Admins who pass a system-administrator check also get an HspManageAppSession stored
 * in the session. When sign-in fails, request attributes and X-SSO-Login-Status/X-SSO-Login-Error
 * headers record the kind of failure before the exception is rethrown. logOff saves preferences,
 * logs the bean off and invalidates the session, and awlogin sets up only the app-management
 * session.
 */
package com.brinera.planning.adf.login.utils;

import com.brinera.css.CSSPasswordExpiredException;
import com.brinera.css.CSSPasswordExpiryWarning;
import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.HspAdminJSImpl;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspLicenseViolationException;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidApplicationException;
import com.brinera.planning.InvalidApplicationVersionException;
import com.brinera.planning.InvalidPasswordException;
import com.brinera.planning.InvalidUsernameException;
import com.brinera.planning.adf.utils.HspADFUtils;
import com.brinera.planning.appdeploy.HspManageAppSession;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspUser;

import java.util.Locale;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.adf.view.rich.context.AdfFacesContext;

/**
 *  This is a helper class containing static methods which can be used
 *  for login processing.
 */
public class LoginHelper {
   /**
    * Records, at finer level, the exceptions that are swallowed during the administrator check and
    * the migration-permission check.
    */
   private final static HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.ADF);
   /**
    * Cookie lifetime in seconds, as the Servlet API expects: 32140800 / 86400 = 372 days.
    */
   private final static int MAX_COOKIE_AGE = 32140800;

   /**
    * Logs into Planning. 
    * @param sServer flag to indicate if the login has to go thru migration
    * @param sUsername username of service administrator
    * @param sPassword password
    * @param sApplication application to login to
    * @throws Exception
    */
	public static void login(String sServer, String sUsername, String sPassword, String sApplication) 
	  throws Exception {
		// Passes a null locale, so the locale is later taken from the request.
		login(sServer, sUsername, sPassword, sApplication, null);
	}

	/**
	 * Logs into Planning.
	 * @param sServer flag to indicate if the login has to go thru migration
	 * @param sUsername username of service administrator
	 * @param sPassword password
	 * @param sApplication application to login to
	 * @param userLocale Locale to use for the user
	 * @throws Exception
	 */
	public static void login(String sServer, String sUsername, String sPassword, String sApplication, Locale userLocale)
	  throws Exception
	{
	   // decrypt the password
	   if (sPassword != null) {
	     // The password is decrypted before any other use, and a null password stays null. With a
	     // null password, a migration login takes the SSO-token branch instead of the credential
	     // branch.
	     sPassword = HspADFUtils.decryptWebPassword(sPassword);
	   }
	   
	   boolean loggedIn = false;
	   HyperionPlanningBean HspPlanning =  HspADFUtils.getPlanning();
	   HttpServletRequest request   = HspADFUtils.getHttpRequest();
	   HttpServletResponse response  = HspADFUtils.getHttpResponse();
       // getSession(false) does not create a session. This reference is used for
       // loadMRUScreenProps and for the cleanup in the finally block.
       HttpSession session           = request.getSession(false);
       // Token kept in the session for the SSO migration branch. It is removed in the finally
       // block whenever it is non-empty.
       String ssoToken = (String)HspADFUtils.getHttpSession().getAttribute("sso_token_for_migration");
	   // Only a case-insensitive "Y" selects migration. Any other value, including null, takes the
	   // plain login path.
	   String isMig = sServer;
	   try {
	     if ("Y".equalsIgnoreCase(isMig)){
	       boolean bSuccessMigrate = false;
	       // Migration with credentials needs both the username and the password to be non-null
	       // and non-empty. Otherwise the session's SSO token is used.
	       if (sUsername!=null && sPassword!=null && !"".equals(sUsername) && !"".equals(sPassword)){
	    	   // A false result leaves loggedIn false, and the method then throws "General Error".
	    	   bSuccessMigrate = HspPlanning.startMigration(sApplication,
	    			   sUsername, sPassword);
	    	   if (bSuccessMigrate){
	               // The client's remote host is passed along with the credentials.
	               HspPlanning.login("localhost", sUsername, sPassword, sApplication, request.getRemoteHost());
	               loggedIn = true;
	    	   }
	       }else{
	    	   bSuccessMigrate = HspPlanning.startMigration(sApplication, ssoToken);
	    	   if (bSuccessMigrate) {
	    		 Map context = HspCSM.getCSSLoginContext(request, ssoToken);
	    		 // Here loggedIn takes the bean's returned value. The other branches set it to
	    		 // true once the call returns without throwing.
	    		 loggedIn = HspPlanning.Login(context, sApplication);
	    	   }
	       }
	     } else {
	       // The plain login reports failure only by throwing, and the catch blocks below sort
	       // those exceptions by type.
	       HspPlanning.login("localhost", sUsername, sPassword, sApplication, request.getRemoteHost());
	       loggedIn = true;
	     }
	     
	     // The base URL becomes the cookie path, so the MRU cookies are sent back only under this
	     // application's URL prefix.
	     String sHTTPPrefix = HspCSM.getBaseURL(request);
	     
	     // *** do the login ***
	     if (loggedIn) {
	       // The application name is stored both in the session and in the ADF page-flow scope, so
	       // views in either scope can read it.
	       HspADFUtils.setAttributeInSession("Application", sApplication);
	       
	       AdfFacesContext.getCurrentInstance()
	         .getPageFlowScope().put("Application", sApplication);
	        
	       // The bean is keyed by application name, so each application signed into in this
	       // session keeps its own entry.
	       HspADFUtils.setAttributeInSession("HyperionPlanning."+sApplication, HspPlanning);               
	       
           // store the application MRU cookie
           Cookie cMRUApp = new Cookie("ORA_HP_MRUApplication", HspUtils.encodeURL(sApplication));
           if (cMRUApp != null)
           {
               // Keeps the MRU application cookie for MAX_COOKIE_AGE seconds, about 372 days.
               cMRUApp.setMaxAge(MAX_COOKIE_AGE);
               cMRUApp.setPath(sHTTPPrefix);   
               // The cookie is marked Secure only when a default cluster exists and reports SSL.
               if (HspPlanning.getDefaultCluster() != null && HspPlanning.getDefaultCluster().isSSL()) {
                   cMRUApp.setSecure(true);
               }
               response.addCookie(cMRUApp);
           }
           
           // The SSO migration branch has no username, so the name is read from the bean's current
           // user. It stays null if the bean has no user.
           if (sUsername == null) {
        	       HspUser currentUser = HspPlanning.getUser();
        	       if (currentUser != null)
        	           sUsername = currentUser.getName();
           }
           
           // store the username MRU cookie
           Cookie cMRUName = new Cookie("ORA_HP_MRUUsername", HspUtils.encodeURL(sUsername));
           if (cMRUName != null)
           {
               cMRUName.setMaxAge(MAX_COOKIE_AGE);
               cMRUName.setPath(sHTTPPrefix);              
               if (HspPlanning.getDefaultCluster() != null && HspPlanning.getDefaultCluster().isSSL()) {
                   cMRUName.setSecure(true);
               } 
               response.addCookie(cMRUName);
           }            
           
	       // The username is set after the cookies are written, so the bean records the same name
	       // the cookie carries.
	       HspPlanning.setUsername(sUsername); 
	              
           // The browser type is worked out from the User-Agent header of this request.
           HspPlanning.setBrowserType(HspPlanning.getBrowserType(request.getHeader("User-Agent"))); //set browser type
           HspPlanning.setJScript(true);  //indicates JavaScript enabled browser.
           // A locale passed by the caller wins. Otherwise the request's preferred locale is used.
           HspPlanning.setMyLocale(userLocale != null ? userLocale : request.getLocale());
           
           // Loads the most recently used screen properties, using the session fetched at the
           // start of the method.
           HspPlanning.loadMRUScreenProps(session);
           // Status 1 marks success. The catch blocks send -1 for bad credentials and -3 for other
           // failures.
           response.addIntHeader("X-SSO-Login-Status", 1);                           
           
	         // store Hyperion Planning XML-DB Session for application creator
	         if (HspPlanning.isAdmin())
	         {              
	           // The token is looked up in order: request parameter, then the bean, then
	           // HspADFUtils. The first non-null value wins.
	           String sso_token = request.getParameter("sso_token");
	           if (sso_token == null)
	             sso_token = HspPlanning.GetSSOToken();
	         
	           if (sso_token == null)
	             sso_token = HspADFUtils.getSSOToken();
	         
	           boolean hasSSOToken = (sso_token != null);
	           boolean hasAppCreationAndDimEditorRole = false;
	         
	           try
	           {
	             // Uses the token when one was found, and otherwise the decrypted username and
	             // password.
	             if (hasSSOToken)
	               HspJSHomeImpl.getStaticHome().getSecurityAPI().authenticatePlanningSystemAdministrator(sso_token);
	             else
	               HspJSHomeImpl.getStaticHome().getSecurityAPI().authenticatePlanningSystemAdministrator(sUsername, sPassword);
	           
	             // Reached only if authentication did not throw. An HspRuntimeException means no
	             // app-management session is stored, but the login itself still succeeds. Any
	             // other exception type reaches the outer catch blocks.
	             hasAppCreationAndDimEditorRole = true;
	           }
	           catch (HspRuntimeException hre)
	           {
	        	   logger.finer(hre);
	           }
	         
	           // The object stored here under "HspManageAppSession" is what awlogin reuses instead
	           // of building a new one.
	           if (hasAppCreationAndDimEditorRole) {
	             if (hasSSOToken) {
	               HspADFUtils.getHttpSession()
	                     .setAttribute("HspManageAppSession", new HspManageAppSession(sso_token));
	             }
	             else {
	        	   HspADFUtils.getHttpSession()
	        	     .setAttribute("HspManageAppSession", new HspManageAppSession(sUsername, sPassword));       
	             }
	           }
	         }
	        }
	        else {
	          // redirect to login
	          throw new Exception("General Error");
	        }   

	   } catch (InvalidApplicationVersionException iave) {
	    // A version mismatch is reported as status -3 with error code 103, the same pair used for
	    // an invalid application.
	    response.addIntHeader("X-SSO-Login-Status", -3);
	       response.addIntHeader("X-SSO-Login-Error", 103);

	       // check for user name/ password.
	       boolean canUserMigrateApp = false; 
	       
	       try
	       {
	           // Checks whether these credentials may migrate the application. If the check itself
	           // fails, isMig is still set, so the caller can still offer migration.
	           HspAdminJSImpl adminJS = new HspAdminJSImpl(HspJSHomeImpl.getStaticHome().getSecurityAPI());
	           canUserMigrateApp = adminJS.canUserMigrateApp(sUsername, sPassword, sApplication);       
	       }
	       catch (Exception e)
	       {
	    	   logger.finer(e);
	           // in case of error, let login continue.
	           request.setAttribute("isMig", "Y");
	       }
	       
	       if (canUserMigrateApp){
	           request.setAttribute("canMigrateApp", "Y");
	           request.setAttribute("isMig", "Y");
	       } 
	       
	       // The original exception is rethrown after the request attributes are set, so callers
	       // see the real cause.
	       throw iave;
	       
	   } catch (InvalidApplicationException iae) {
	    response.addIntHeader("X-SSO-Login-Status", -3);
	    response.addIntHeader("X-SSO-Login-Error", 103);
	    throw iae;
	   } catch (InvalidUsernameException iue) {
	    // Request flag that the caller can read to mark the username as invalid.
	    request.setAttribute("invalidUserName", "Y");
	    response.addIntHeader("X-SSO-Login-Status", -1);
	    throw iue;
	   } catch (InvalidPasswordException ipe) {
	    request.setAttribute("invalidPassword", "Y");
	    response.addIntHeader("X-SSO-Login-Status", -1);
	    throw ipe;
	   }catch (CSSPasswordExpiredException cpe) {
		        // An expired password is rethrown with no status header or request flag.
		        throw cpe; 
	   }
	   catch (CSSPasswordExpiryWarning cpew) {
	         // For an expiry warning, ssoToken is replaced by the CSS user's token with newlines
	         // turned into '@'. A non-empty token here makes the finally block remove the
	         // migration session attribute.
	         CSSUserIF cssUser = cpew.getUser();
	         if (cssUser != null) {
		          ssoToken = cssUser.getToken();
		          ssoToken = ssoToken.replace('\n', '@');
	         }
		        
			    throw cpew;  
	 	  		        
	   }catch (Throwable t) {
	     // Status -3 goes both into a request attribute and into a response header, and the
	     // throwable is logged before the message is resolved.
	     request.setAttribute("X-SSO-Login-Status", -3); 
	     HspLogger.LogException(t);
	     response.addIntHeader("X-SSO-Login-Status", -3);
	     String sMsg = HspCSM.getExceptionMessage((Exception)t, request.getLocales());		  
		  
		  if (t instanceof HspLicenseViolationException)
		  {
			 // For a license violation, the inner exception's message replaces the general message
			 // when an inner exception is present.
			 HspLicenseViolationException e = ((HspLicenseViolationException) t);
			 Throwable innerException = e.getInnerException();
			 
			 if (innerException != null)
			   sMsg = innerException.getMessage();
		  }

	     // redirect on error
	     throw (Exception)t;
	   } finally {
		   // Runs on success and on every failure path, so the one-time migration token is not
		   // left in the session once it has been used.
		   if (ssoToken!=null && !"".equals(ssoToken)){
			   session.removeAttribute("sso_token_for_migration");
		   }
	   }
	   
	} // end of login(...)
	
	/**
	 * Logs into Planning with SSO token.
	 * @param sServer flag to indicate if the login has to go thru migration
	 * @param sSSOToken SSO token
	 * @param sApplication application to login to
	 * @param userLocale User locale
	 * @throws Exception
	 */
	public static void loginWithSSOToken(String sServer, String sSSOToken, String sApplication, Locale userLocale)
	  throws Exception
	{
	   boolean loggedIn = false;
	   HyperionPlanningBean HspPlanning =  HspADFUtils.getPlanning();
	   HttpServletRequest request   = HspADFUtils.getHttpRequest();
	   HttpServletResponse response  = HspADFUtils.getHttpResponse();
       HttpSession session           = request.getSession(false);
	   String isMig = sServer;
	   // No username is passed in, so it always comes from the bean's current user after login.
	   String username = null;
	   try {
	     if ("Y".equalsIgnoreCase(isMig)){
	       boolean bSuccessMigrate = false;
	       // The migration is started with the given token. A false result leads to "General
	       // Error".
	       bSuccessMigrate = HspPlanning.startMigration(sApplication, sSSOToken);
	       if (bSuccessMigrate) {
	    	 // The Login return value is ignored here. loggedIn becomes true as soon as the call
	    	 // returns.
	    	 HspPlanning.Login(HspCSM.getCSSLoginContext(request, sSSOToken), sApplication);
	         loggedIn = true;
	       }
	     } else {
	       HspPlanning.Login(HspCSM.getCSSLoginContext(request, sSSOToken), sApplication);
	       loggedIn = true;
	     }
	     
	     String sHTTPPrefix = HspCSM.getBaseURL(request);
	     
	     // *** do the login ***
	     if (loggedIn) {
	       HspADFUtils.setAttributeInSession("Application", sApplication);
	       
	       AdfFacesContext.getCurrentInstance()
	         .getPageFlowScope().put("Application", sApplication);
	        
	       HspADFUtils.setAttributeInSession("HyperionPlanning."+sApplication, HspPlanning);               
	       
           // store the application MRU cookie
           Cookie cMRUApp = new Cookie("ORA_HP_MRUApplication", HspUtils.encodeURL(sApplication));
           if (cMRUApp != null)
           {
               cMRUApp.setMaxAge(MAX_COOKIE_AGE);
               cMRUApp.setPath(sHTTPPrefix);   
               if (HspPlanning.getDefaultCluster() != null && HspPlanning.getDefaultCluster().isSSL()) {
                   cMRUApp.setSecure(true);
               }
               response.addCookie(cMRUApp);
           }
           
           // Always true at this point, because username starts as null.
           if (username == null) {
        	       HspUser currentUser = HspPlanning.getUser();
        	       if (currentUser != null)
        	           username = currentUser.getName();
           }
           
           // store the username MRU cookie
           Cookie cMRUName = new Cookie("ORA_HP_MRUUsername", HspUtils.encodeURL(username));
           if (cMRUName != null)
           {
               cMRUName.setMaxAge(MAX_COOKIE_AGE);
               cMRUName.setPath(sHTTPPrefix);              
               if (HspPlanning.getDefaultCluster() != null && HspPlanning.getDefaultCluster().isSSL()) {
                   cMRUName.setSecure(true);
               } 
               response.addCookie(cMRUName);
           }            
           
           HspPlanning.setBrowserType(HspPlanning.getBrowserType(request.getHeader("User-Agent"))); //set browser type
           HspPlanning.setJScript(true);  //indicates JavaScript enabled browser.
           HspPlanning.setMyLocale(userLocale != null ? userLocale : request.getLocale());
           
           // Same post-login setup as the credential path, using the session obtained without
           // creating one.
           HspPlanning.loadMRUScreenProps(session);
           response.addIntHeader("X-SSO-Login-Status", 1);                           
           
	         // store Hyperion Planning XML-DB Session for application creator
	         if (HspPlanning.isAdmin())
	         {              
	           boolean hasAppCreationAndDimEditorRole = false;
	         
	           try
	           {
	             // Only the given token is tried, with no fallback to other token sources.
	             HspJSHomeImpl.getStaticHome().getSecurityAPI().authenticatePlanningSystemAdministrator(sSSOToken);
	             hasAppCreationAndDimEditorRole = true;
	           }
	           catch (HspRuntimeException hre)
	           {
	        	   logger.finer(hre);
	           }
	         
	           if (hasAppCreationAndDimEditorRole) {
	             HspADFUtils.getHttpSession().setAttribute("HspManageAppSession", new HspManageAppSession(sSSOToken));
	           }
	         }
	     } else {
	          // redirect to login
	          throw new Exception("General Error");
	     }   

	   } catch (InvalidApplicationVersionException iave) {
	    response.addIntHeader("X-SSO-Login-Status", -3);
	       response.addIntHeader("X-SSO-Login-Error", 103);

	       // check whether the user may migrate the application
	       boolean canUserMigrateApp = false; 
	       
	       try {
	           HspAdminJSImpl adminJS = new HspAdminJSImpl(HspJSHomeImpl.getStaticHome().getSecurityAPI());
	           // The migration permission is checked with the token rather than with credentials.
	           canUserMigrateApp = adminJS.canUserMigrateApp(sSSOToken, sApplication);       
	       } catch (Exception e) {
	    	   logger.finer(e);
	           // in case of error, let login continue.
	           request.setAttribute("isMig", "Y");
	       }
	       
	       if (canUserMigrateApp){
	           request.setAttribute("canMigrateApp", "Y");
	           request.setAttribute("isMig", "Y");
	       } 
	       
	       throw iave;
	       
	   } catch (InvalidApplicationException iae) {
	    response.addIntHeader("X-SSO-Login-Status", -3);
	    response.addIntHeader("X-SSO-Login-Error", 103);
	    throw iae;
	   } catch (InvalidUsernameException iue) {
	    request.setAttribute("invalidUserName", "Y");
	    response.addIntHeader("X-SSO-Login-Status", -1);
	    throw iue;
	   } catch (InvalidPasswordException ipe) {
	    request.setAttribute("invalidPassword", "Y");
	    response.addIntHeader("X-SSO-Login-Status", -1);
	    throw ipe;
	   } catch (CSSPasswordExpiredException cpe) {
		        throw cpe; 
	   }
	   catch (CSSPasswordExpiryWarning cpew) {
			    // Rethrown unchanged. This method has no finally block, so the migration token
			    // attribute is left in the session.
			    throw cpew;  
	 	  		        
	   } catch (Throwable t) {
	     // Same failure reporting as the credential path: a -3 request attribute and header, then
	     // logging.
	     request.setAttribute("X-SSO-Login-Status", -3); 
	     HspLogger.LogException(t);
	     response.addIntHeader("X-SSO-Login-Status", -3);
	     String sMsg = HspCSM.getExceptionMessage((Exception)t, request.getLocales());		  
		  
		  if (t instanceof HspLicenseViolationException)
		  {
			 HspLicenseViolationException e = ((HspLicenseViolationException) t);
			 Throwable innerException = e.getInnerException();
			 
			 if (innerException != null)
			   sMsg = innerException.getMessage();
		  }
		  
		  // redirect on error
		  throw (Exception)t;
	   } 
	   
	} // end of loginWithSSOToken(...)
	
	/**
	 * Logs out from the application.
	 */
	public static void logOff() {
		// The bean is logged off only when one exists and the application name is not "". A null
		// name also passes, because "".equalsIgnoreCase(null) is false.
		String applicationName = HspADFUtils.getCurrentAppName();
		HyperionPlanningBean hpb = HspADFUtils.getPlanning();
		try{
			if (hpb != null && !"".equalsIgnoreCase(applicationName)) {
				// Preferences are saved only outside the ADF UI flow.
				if (!hpb.isAdfUIFlow()) 
					savePersistancePrefs(hpb);            
				hpb.LogOff();
			}
			// Application attributes are cleared and the session is invalidated even when there
			// was no bean to log off.
			HttpSession session = HspADFUtils.getHttpSession();
			if (session != null) {
				HspADFUtils.clearSessionAttributes(session, applicationName);
				session.invalidate();
			}				
		} catch (Exception e){
			HspLogger.LogException(e);
		} 
	}
	
	/**
	 * Logs into Hyperion Planning app creator using the given username/password.
	 * @param sServer not used, reserved keyword
	 * @param sUsername username of service administrator
	 * @param sPassword password
	 * @throws Exception
	 */
	public static void awlogin(String sServer, String sUsername, String sPassword)
	throws Exception {
		// decrypt the password
		if (sPassword != null) {
			// Same decryption as login, so callers pass the web-encrypted password.
			sPassword = HspADFUtils.decryptWebPassword(sPassword);
		}
	 
	    HttpServletRequest request   = HspADFUtils.getHttpRequest();
	    HttpServletResponse response  = HspADFUtils.getHttpResponse();
	    // getSession(false) does not create a session. The session is read and written below.
	    HttpSession session           = request.getSession(false);
	
	    HspManageAppSession hspManageAppSession = null;
	    // Reuses the app-management session that login stores for admins who passed the check.
	    hspManageAppSession = (HspManageAppSession) session.getAttribute("HspManageAppSession");
	
	    try {
	      // A new object is built only when none is stored. A request token is preferred over the
	      // username and password.
	      if (hspManageAppSession == null )
	      {
	        // store Hyperion Planning XML-DB Session for application creator
	        String sso_token = request.getParameter("sso_token");
	        if (sso_token != null)
	          hspManageAppSession = new HspManageAppSession(sso_token);
	        else
	          hspManageAppSession = new HspManageAppSession(sUsername, sPassword);
	      }
	    }
	    catch (Exception e)
	    {
	      // redirect on exception
	      throw new HspRuntimeException("MSG_INVALID_SSO_LOGIN");
	    }
	
	    // Without an app-management session, the create-app settings are dropped from the session
	    // and the call fails.
	    if (hspManageAppSession == null)
	    {
	      session.removeAttribute("HspCreateAppSettings");
	      throw new HspRuntimeException("MSG_INVALID_SESSION");
	    }
	    else
	    {
	      // Stored back so that later calls in this session reuse it.
	      session.setAttribute("HspManageAppSession", hspManageAppSession);
	    }        
	
	    String sHTTPPrefix = HspCSM.getBaseURL(request);        
	    // The JS home is used only to decide whether the username cookie is marked Secure.
	    HspJSHome hspJSHome = HspCSM.getHspJSHome(HspADFUtils.getServletContext(), HspADFUtils.getHttpRequest());  
	    // Only the username cookie is written here. No application cookie is written, and nothing
	    // is written when the username is null.
	    if (sUsername != null) {
	      // store the username MRU cookie
	      Cookie cMRUName = new Cookie("ORA_HP_MRUUsername", HspUtils.encodeURL(sUsername));
	      if (cMRUName != null)
	        {
	            cMRUName.setMaxAge(MAX_COOKIE_AGE);
	          cMRUName.setPath(sHTTPPrefix);
	          // The Secure flag needs a JS home, a default cluster and SSL, all three.
	          if (hspJSHome != null && hspJSHome.getDefaultCluster() != null && hspJSHome.getDefaultCluster().isSSL()) {
	            cMRUName.setSecure(true);
	          } 
	          response.addCookie(cMRUName);
	        }    
	    }
	}
	
	/**
	 * Before logoff, writes the user's last mode and screen properties into their saved
	 * preferences.
	 */
	private static void savePersistancePrefs(HyperionPlanningBean HspPlanning) 
		   throws Exception {
		   
		   HttpServletRequest  request   = HspADFUtils.getHttpRequest();
		   HttpSession      session    = request.getSession(false);
		   
		   // With no stored preferences, a new object is created for the current user id so the
		   // save still happens.
		   HspPrefs prefs = HspPlanning.getPreferences(false);
		   int userMode = HspPlanning.getUserMode2();
		   String screenProps = null;
		   
		   if (prefs == null) {
			   prefs = new HspPrefs();
			   prefs.setUserId(HspPlanning.getUserID());
		   }
		   
		   // Changes are made on a copy prepared for update, and that copy is what savePreferences
		   // receives.
		   prefs = (HspPrefs) prefs.cloneForUpdate();
		   prefs.setMRUUserMode(userMode);             
		   
		   // Always default the member selection preference for alias/desc to false.
		   prefs.setAliasInMbrSel(false);
		   prefs.setDescInMbrSel(false);
		   
		   // Screen properties are read from the session only when the user mode is 1. Otherwise
		   // null is passed on.
		   if (userMode == 1)
			  screenProps = (String)session.getAttribute("MAIN_FRAME_CONTENT." + HspPlanning.getCurrentApplication());

		   // Removes the AdHocSession entry from the screen properties before they are saved.
		   screenProps = HspCSM.removeValue(screenProps, "AdHocSession");
		   
		   prefs.setMRUScreenProps(screenProps);           
		   HspPlanning.savePreferences(prefs);             
	}
	
}
