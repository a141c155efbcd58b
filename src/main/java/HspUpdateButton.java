/*
 * Logs a user into a planning application from a GET or POST request, then sends the browser to
 * the launch page, to the migration page or back to a logon page. Handle reads the application
 * name from the session and keeps one planning bean per application in the session. It logs in
 * either with an SSO token or with a session username and encoded password, which it decodes and
 * passes to a migration step first. On success it writes most-recently-used cookies, records the
 * browser type and builds the launch URL, using verifyParameters to decide whether a requested
 * Redirect is kept. Each failure becomes a message on the bean, X-SSO status and error headers,
 * and one redirect.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspException;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspImagesLoader;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidApplicationException;
import com.brinera.planning.InvalidPasswordException;
import com.brinera.planning.InvalidUsernameException;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspSystemCfg;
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

public class HspUpdateButton extends HttpServlet
{
   private static final HspODLLogger logger = HspODLLogger.getLogger();
   
   private HspSystemCfg systemCfg = null;

   /**
    * Cookie lifetime in seconds: 372 days times 24 hours times 60 minutes times 60 seconds gives
    * 32,140,800.
    */
   private static final int MAX_COOKIE_AGE = 372 * 24 * 60 * 60;

	public void init(ServletConfig config) throws ServletException
	{
	   super.init(config);
    }
 
	/**
	 * POST and GET share one code path, so a login can be started by either a form post or a plain
	 * link.
	 */
	public void doPost(HttpServletRequest  request,HttpServletResponse response) throws ServletException, IOException
	{
		Handle(request, response);
	}
   public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
   {
        Handle(request, response);
   }
	/**
	 * Every path ends in a redirect: the success branches call sendRedirect and return early, and
	 * all other outcomes set sSendTo and reach the single sendRedirect at the end.
	 */
	private void Handle(HttpServletRequest requestOrig,HttpServletResponse response) throws IOException
	{

      // The wrapped request decodes parameters with the configured character encoding, and the
      // response content type declares the same encoding so both directions agree.
      HttpServletRequest request = new HspHttpServletRequest(requestOrig, getServletContext(), HspCSM.getCharacterEncoding());
      response.setContentType("text/html; charset=" + HspCSM.getCharacterEncoding());

      // Messages and images are picked from the request locales in the browser's order of
      // preference.
      HspBaseMsgs HspMsgs = HspMsgsLoader.getHspMsgs((Locale[])HspUtils.enumToArray(request.getLocales()));
      HspImages HspImgs = HspImagesLoader.getHspImgs((Locale[])HspUtils.enumToArray(request.getLocales()));

	    HttpSession session =  request.getSession(true);
       String sSendTo = null;
       String sHTTPPrefix = null;
	    HyperionPlanningBean HspPlanning = null;
	    String sServer, sUsername, sPassword, sApplication, sRedirect;
		 boolean bSuccessMigrate = true;
       String sValidate = null;
       boolean bValidate = true;
       sApplication = null;

       try{

          sHTTPPrefix = HspCSM.getBaseURL(request);
          // The application comes from a session attribute, not from a request parameter, so an
          // earlier step must have stored it in this session.
          sApplication = (String)session.getAttribute("Application");
	        sServer = "localhost";

          sRedirect = request.getParameter("Redirect");

          String ssoToken = request.getParameter("sso_token");

          // This exception carries a message that matches none of the named cases in the Throwable
          // handler, so it ends in that handler's final branch, which redirects to LogOn.jsp.
          if (sApplication == null)
          {
         	 throw new IllegalStateException("The Application parameter was not received in this request.  " +
         	                        "If you are using WebSphere 4, " +
         	                        "please ensure that you are using version 4.0.3 or higher, and that the following JVM property is set: " +
         	                        "\"com.ibm.websphere.sendredirect.compliance=1\".  " +
                                   "Upon setting this property, please resart WebSphere.");
          }
          if (session == null)
          {
            throw new HspException("MSG_SESSION_CREATE");
          }
          // The bean is keyed by application name, for example "HyperionPlanning.Sales", so one
          // session can hold separate beans for different applications.
          HspPlanning = (HyperionPlanningBean)session.getAttribute("HyperionPlanning." + sApplication);
          if (HspPlanning == null)
          {
             HspPlanning = HspCSM.createPlanningBean(getServletContext(), request);
             if(HspPlanning==null)
                throw new Exception("NOBEAN");

             HspPlanning.initialize();
          }
          // The bean is stored before the NONE_SELECTED check so the catch blocks can still put
          // their logon message on it.
          session.setAttribute("HyperionPlanning." + sApplication, HspPlanning);

	       if (sApplication.equals("NONE_SELECTED"))
	       {
	          throw new Exception("APP_NONE_SELECTED");
	       }

         sUsername = null;
         sPassword = null;
        boolean loggedIn = false;

         // Two login paths: an SSO token builds a login context, and otherwise the credentials
         // come from the session.
         if (ssoToken != null)
         {
            Map context = HspCSM.getCSSLoginContext(request, ssoToken);
            loggedIn = HspPlanning.Login(context, sApplication);
         }
         else
         {
         // New User Login
	          sUsername = (String)session.getAttribute("Username");
	          sPassword = (String)session.getAttribute("Password");
             sValidate = request.getParameter("validate");
	          // Writes the values just read back into the session under their usual names.
	          session.setAttribute("Password", sPassword);
	          session.setAttribute("Username", sUsername);
	          session.setAttribute("Applicaton", sApplication);

	          // Only the exact lowercase text "false" clears bValidate; a missing parameter or any
	          // other value leaves it true.
	          if ("false".equals(sValidate))
	          {
	          	bValidate = false;
	          }

	          // The password is decoded only in this local variable; the session keeps the encoded
	          // form, which was stored again above.
	          sPassword = decryptWebPassword(sPassword);

	          // Try to migrate the password for user
	          bSuccessMigrate = HspPlanning.startMigration(sApplication, sUsername, sPassword);
         }

			// If there was some problem in migrating then say so
			if (!bSuccessMigrate)
			{
				throw new Exception("General Error");
			}

			// login runs on both paths, and success is then read from IsValid, which replaces any
			// result that the SSO Login call returned.
			HspPlanning.login(sServer, sUsername, sPassword, sApplication, request.getRemoteHost());

         loggedIn = HspPlanning.IsValid();

	          if (loggedIn==true)
	          {
                // Write the cookie with the Most Recently Used Thing

                Cookie cMRUApp = new Cookie("ORA_HP_MRUApplication", HspUtils.encodeURL(sApplication));
                if (cMRUApp!=null)
                {
                    // The application cookie lasts 372 days and is scoped to the application's
                    // base URL path.
                    cMRUApp.setMaxAge(MAX_COOKIE_AGE);
                    cMRUApp.setPath(sHTTPPrefix);
                    // The secure flag is set only when the bean has a default cluster and that
                    // cluster reports SSL.
                    if(HspPlanning.getDefaultCluster()!=null && HspPlanning.getDefaultCluster().isSSL())
                        cMRUApp.setSecure(true);
                    response.addCookie(cMRUApp);
                }
                
                // On the SSO path no username was read from the session, so the name is taken from
                // the bean's current user; it stays null if the bean has no user.
                if (sUsername == null)
                {
                   HspUser currentUser = HspPlanning.getUser();
                   
                   if (currentUser != null)
                      sUsername = currentUser.getName();
                }

                // The username cookie uses the same lifetime and path as the application cookie.
                Cookie cMRUName = new Cookie("ORA_HP_MRUUsername", HspUtils.encodeURL(sUsername));
                if (cMRUName!=null)
                {
                    cMRUName.setMaxAge(MAX_COOKIE_AGE);
                    cMRUName.setPath(sHTTPPrefix);
                    response.addCookie(cMRUName);
                }
	          HspPlanning.setUsername(sUsername);

	          // Stores the numeric browser code from getBrowserType; a User-Agent that cannot be
	          // parsed throws here and ends in the Throwable handler.
	          HspPlanning.setBrowserType(HspUpdateButton.getBrowserType(request.getHeader("User-Agent")));
	          HspPlanning.setJScript(true);

             // Redirect to the site requested, if it exists
             //
             if (sRedirect != null && !sRedirect.equals(""))
             {
	             // Validate the Redirect Parameter
	             //
	             sRedirect = verifyParameters(sRedirect, sApplication, HspPlanning);
	             // Null means the Redirect already pointed at the launch page, so the user goes to
	             // the plain launch URL for the application.
	             if (sRedirect == null)
	             {
	                sRedirect = sHTTPPrefix + "LaunchPlanningCentral.jsp?Application=" + HspUtils.encodeURL(sApplication);
	             }
	             else
	             {
	                // The rebuilt string from verifyParameters only chooses this branch; the
	                // launch URL embeds the raw Redirect parameter with sso_token removed,
	                // URL-encoded as a single value.
	                String redirectString = request.getParameter("Redirect");
                   if(redirectString!=null)
	                   redirectString = HspCSM.removeValue(redirectString, "sso_token");

	                sRedirect = sHTTPPrefix + "LaunchPlanningCentral.jsp?Application=" + HspUtils.encodeURL(sApplication) +
                                                   "&Redirect=" + HspUtils.encodeURL(redirectString);
	             }

                // encodeRedirectURL may add the session ID to the URL when the container needs it
                // to track the session without cookies.
                sSendTo = response.encodeRedirectURL(sRedirect);

                // A status of 1 is sent only on this Redirect path; the plain launch redirect
                // below adds no status header.
                response.addIntHeader("X-SSO-Login-Status", 1);

                response.sendRedirect(sSendTo);
                return;
             }
	          // Without a Redirect parameter the user goes straight to the launch page for the
	          // application.
	          sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LaunchPlanningCentral.jsp?Application=" + HspUtils.encodeURL(sApplication));

             response.sendRedirect(sSendTo);
             return;
          }
          // Reached when login finished without an exception but the bean is not valid; the user
          // is sent to Migrate.jsp with status -3 and error 103.
          response.addIntHeader("X-SSO-Login-Status", -3);
          response.addIntHeader("X-SSO-Login-Error", 103);

          sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Migrate.jsp");
       }
       catch (InvalidApplicationException iae)
       {
          // The specific login exceptions come before the Throwable handler, because Java takes
          // the first catch that matches and Throwable would match them all.
          response.addIntHeader("X-SSO-Login-Status", -3);
          response.addIntHeader("X-SSO-Login-Error", 103);

          HspPlanning.setInformationMessage(HspConstants.LOGON, HspCSM.getExceptionMessage(iae, request.getLocales()), HspImgs.IMG_ERROR_MSG);
          sSendTo = response.encodeRedirectURL(sHTTPPrefix + "");
          
       }   
       catch (InvalidUsernameException iue)
       {
          // Username and password failures both send status -1 and no error header, and both
          // return to the base URL with the localized exception text.
          response.addIntHeader("X-SSO-Login-Status", -1);

          HspPlanning.setInformationMessage(HspConstants.LOGON, HspCSM.getExceptionMessage(iue, request.getLocales()), HspImgs.IMG_ERROR_MSG);
          sSendTo = response.encodeRedirectURL(sHTTPPrefix + "");
       }   
       catch (InvalidPasswordException ipe)
       {
          response.addIntHeader("X-SSO-Login-Status", -1);

          HspPlanning.setInformationMessage(HspConstants.LOGON, HspCSM.getExceptionMessage(ipe, request.getLocales()), HspImgs.IMG_ERROR_MSG);
          sSendTo = response.encodeRedirectURL(sHTTPPrefix + "");
       } 
       catch(Throwable t)
       {
          // Anything else is logged at fine level and sent with status -3; the message text then
          // picks the user-facing message and the target page.
          logger.fine(t);
          
       	 response.addIntHeader("X-SSO-Login-Status", -3);
       	 
             // Branches are tried in order and the first match wins; a null message gets the
             // generic login-failed text.
             String sMsg = t.getMessage();
	          if(sMsg==null)
	          {
                HspPlanning.setInformationMessage(HspConstants.LOGON, HspMsgs.MSG_LOGIN_FAILED, HspImgs.IMG_ERROR_MSG);
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "");
	          }
	          else if(sMsg.indexOf("Unknown Application: ")>=0)
	          {
	          	 // Unknown application: make the user select a different app
                HspPlanning.setInformationMessage(HspConstants.LOGON, HspMsgs.MSG_NO_APPS_AVAILABLE, HspImgs.IMG_ERROR_MSG);
	          	 response.addIntHeader("X-SSO-Login-Error", 103);
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "");                
	          }
	          else if(sMsg.equals("ALREADY_LOGGED_IN"))
	          {
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LaunchPlanningCentral.jsp");
	          }
	          else if(sMsg.equalsIgnoreCase("APP_NONE_SELECTED"))
	          {
                HspPlanning.setInformationMessage(HspConstants.LOGON, HspMsgs.MSG_NO_APP, HspImgs.IMG_ERROR_MSG);
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "");                
	          }
	          else if(sMsg.equalsIgnoreCase("General"))
	          {
	            HspPlanning.setInformationMessage(HspConstants.LOGON, HspMsgs.MSG_LOGIN_FAILED, HspImgs.IMG_ERROR_MSG);
               sSendTo = response.encodeRedirectURL(sHTTPPrefix + "");            }
	          else if(sMsg.indexOf("Access is denied") >= 0)
	          {
		          HspPlanning.setInformationMessage(HspConstants.LOGON, HspMsgs.MSG_ACCESS_DENIED, HspImgs.IMG_ERROR_MSG);
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "");		          
	          }
	          else if(sMsg.indexOf("Init failed on Essbase login")>=0)
	          {
                HspPlanning.setInformationMessage(HspConstants.LOGON, HspMsgs.MSG_INIT_FAILED, HspImgs.IMG_ERROR_MSG);
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "");		          
	          }
	          else if(sMsg.indexOf("The client timed out waiting to connect to the Essbase Agent")>=0)
	          {
                HspPlanning.setInformationMessage(HspConstants.LOGON, HspMsgs.MSG_NO_ESSBASE, HspImgs.IMG_ERROR_MSG);
	             // Timeout and SQL-connection failures add their own error codes, 104 and 105,
	             // next to the -3 status.
	             response.addIntHeader("X-SSO-Login-Error", 104);
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "");		          
	          }
	          else if(sMsg.indexOf("Unable to connect to the SQL server")>=0)
	          {
                HspPlanning.setInformationMessage(HspConstants.LOGON, HspMsgs.MSG_NO_SQL, HspImgs.IMG_ERROR_MSG);
		          response.addIntHeader("X-SSO-Login-Error", 105);
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "");
	          }
	          else if(sMsg.equals("E_HSP_MIGRATE_PLANNER"))
	          {
	            HspPlanning.setInformationMessage(HspConstants.LOGON, HspMsgs.MSG_MIGRATE_PLANNER, HspImgs.IMG_ERROR_MSG);
               sSendTo = response.encodeRedirectURL(sHTTPPrefix + "");
	          }
	          else if(sMsg.equals("E_HSP_MIGRATE_ADMIN"))
	          {
	            HspPlanning.setInformationMessage(HspConstants.LOGON, HspMsgs.MSG_MIGRATE_ADMIN, HspImgs.IMG_ERROR_MSG);
               sSendTo = response.encodeRedirectURL(sHTTPPrefix + "");
	          }
 	          else if(sMsg.equals("SSO_TOKEN"))
	          {
	            HspPlanning.setInformationMessage(HspConstants.LOGON, HspMsgs.MSG_LOGIN_FAILED, HspImgs.IMG_ERROR_MSG);
	            // The error code depends on whether the bean reports CSS as enabled: 101 when it
	            // does not and 11 when it does.
	            if (!HspPlanning.isCSSEnabled())
	            {
	               response.addIntHeader("X-SSO-Login-Error", 101);
	            }
	            else
	            {
	               response.addIntHeader("X-SSO-Login-Error", 11);
	            }

	            sSendTo = response.encodeRedirectURL(sHTTPPrefix + "");
	          }
	          else
	          {
	             // This is the only branch that checks the bean for null before using it, and it
	             // wraps a non-Exception Throwable so getExceptionMessage can take it; the user is
	             // sent to LogOn.jsp for the same application.
	             if (HspPlanning != null)
                    HspPlanning.setInformationMessage(HspConstants.LOGON, HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), request.getLocales()), HspImgs.IMG_ERROR_MSG);
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp?Application=" + HspUtils.encodeURL(sApplication));
	          }
       }
       response.sendRedirect(sSendTo);
       return;
	}
	/**
	 * Turns the encoded session password into plain text in two steps: the four-bit text is
	 * converted back to characters using 'A' as the base byte, and the result is passed through
	 * HspUtils.applyXORKey with the local key.
	 */
	private String decryptWebPassword(String password)
	{
      String key = "";
		byte baseByte = (byte)'A';

		return HspUtils.applyXORKey(HspUtils.stringFromFourBit(password, baseByte), key);
   }
   /**
    * Maps a User-Agent string to a small browser code, with 0 as the default when no rule matches.
    * A null agent, or a version number with no '.' after it, throws an exception instead of
    * returning.
    */
   private static final int getBrowserType(String agent)
   {
       final int BROWSER_IE5    = 2;
       final int BROWSER_IE4    = 1;
       final int BROWSER_IE6    = 3;
       final int BROWSER_IE     = 0;
       final int BROWSER_NS4    = 4;
       final int BROWSER_NS6    = 5;

       int type = BROWSER_IE; // Default to IE
       int mozilla = agent.indexOf("Mozilla/");
       if( mozilla != -1 ) {
           int msie = agent.indexOf("MSIE ");
           if( msie != -1 ) {
               // Microsoft Internet Explorer
               msie += "MSIE ".length();
               // The major version is the text between "MSIE " and the next '.'; for "Mozilla/4.0
               // (compatible; MSIE 6.0)" that is "6", which is above 5 and gives BROWSER_IE6 (3).
               String st = agent.substring(msie, agent.indexOf('.', msie));
               int msie_version = Integer.parseInt(st);
               if( msie_version > 5 )
                   type = BROWSER_IE6;
               else if( msie_version == 5 )
                   type = BROWSER_IE5;
               else if( msie_version == 4 )
                   type = BROWSER_IE4;
           } else if(agent.indexOf("Spoofer") != -1 &&
                       agent.indexOf("compatible") != -1 &&
                       agent.indexOf("Opera") != -1 &&
                       agent.indexOf("WebTV") != -1){
                       // keep the default type
           } else {
               // Mozilla/Netscape variants?
               mozilla += "Mozilla/".length();
               // The version is read after "Mozilla/" up to the next '.'; "Mozilla/5.0 (X11)"
               // gives 5, which maps to BROWSER_NS6 (5), and 4 maps to BROWSER_NS4 (4).
               int mozilla_version = Integer.parseInt(agent.substring(mozilla, agent.indexOf('.', mozilla)));
               if( mozilla_version > 4 )
                   type = BROWSER_NS6; // Netscape 6.x
               else if( mozilla_version == 4 )
                   type = BROWSER_NS4; // Netscape 4.x
           }
       }
       return type;
   }
   // *********************************************************************
   // This function is used to verify the Paramters that a Redirect String
   // may contain.  If they are out of date then they are removed
   //
   private String verifyParameters(String sRedirect, String sApplication, HyperionPlanningBean HspPlanning)
   {
      // Pulls selected query values out of a Redirect URL, drops the Scenario, Version, Entity and
      // Form values that the bean cannot resolve, and rebuilds the query with Application first. A
      // null return tells Handle to use the plain launch URL.
      if (sRedirect == null)
      {
         return null;
      }

      // A Redirect that already targets the launch page returns null, so Handle builds a fresh
      // launch URL instead of nesting one launch page inside another.
      if (sRedirect.indexOf("LaunchPlanningCentral.jsp") >= 0)
         return null;

      String  sPSce    = null;
      String  sPVer    = null;
      String  sPEnt    = null;
      String  sPFrm    = null;
      String  sPPge    = null;
      String  sPCF     = null;
      String  sDim     = null;
      String  sPerform = null;

      // The buffer starts sized to the input, since the rebuilt URL is usually about as long as
      // the original.
      StringBuffer sBuf = new StringBuffer(sRedirect.length());

    	int nWhere = sRedirect.indexOf("?");

      // Scenario
      nWhere = sRedirect.indexOf("Scenario=");
      // A value runs from just after "Scenario=" to the next '&', or to the end of the string when
      // no '&' follows; for "x.jsp?Scenario=Actual&Form=F1" this gives "Actual". Only the first
      // occurrence is used.
      if (nWhere >= 0 && nWhere < sRedirect.length())
      {
         int nWhere2 = sRedirect.indexOf("&", (nWhere + "Scenario=".length()));
       	if (nWhere2 > nWhere && nWhere2 < sRedirect.length())
         {
       		sPSce = sRedirect.substring(nWhere + "Scenario=".length(), nWhere2);
       	}
       	else
         {
       	   sPSce = sRedirect.substring(nWhere + "Scenario=".length());
       	}
      }
      else
      {
      	sPSce = null;
      }

      // Version
      nWhere = sRedirect.indexOf("Version=");
      // Version is extracted the same way as Scenario, with the same end-at-'&' rule.
      if (nWhere >= 0 && nWhere < sRedirect.length())
      {
      	int nWhere2 = sRedirect.indexOf("&", (nWhere + "Version=".length()));

      	if (nWhere2 > nWhere && nWhere2 < sRedirect.length())
         {
      		sPVer = sRedirect.substring(nWhere + "Version=".length(), nWhere2);
      	}
      	else
         {
      		sPVer = sRedirect.substring(nWhere + "Version=".length());
      	}
      }
      else
      {
      	sPVer = null;
      }

      // Entity
      nWhere = sRedirect.indexOf("Entity=");
      // Entity is extracted the same way, up to the next '&' or the end.
      if (nWhere >= 0 && nWhere < sRedirect.length())
      {
      	int nWhere2 = sRedirect.indexOf("&", (nWhere + "Entity=".length()));
      	if (nWhere2 > nWhere && nWhere2 < sRedirect.length())
         {
      		sPEnt = sRedirect.substring((nWhere + "Entity=".length()), nWhere2);
      	}
      	else
         {
      		sPEnt = sRedirect.substring(nWhere + "Entity=".length());
      	}
      }
      else
      {
      	sPEnt = null;
      }

      // Form
      nWhere = sRedirect.indexOf("Form=");
      // Form is extracted the same way; Page below is only written back when Form survives
      // validation.
      if (nWhere >= 0 && nWhere < sRedirect.length())
      {
      	int nWhere2 = sRedirect.indexOf("&", (nWhere + "Form=".length()));
      	if (nWhere2 > nWhere && nWhere2 < sRedirect.length())
         {
      		sPFrm = sRedirect.substring((nWhere + "Form=".length()), nWhere2);
      	}
      	else
         {
      		sPFrm = sRedirect.substring(nWhere + "Form=".length());
      	}
      }
      else
      {
      	sPFrm = null;
      }

      // Page
      nWhere = sRedirect.indexOf("Page=");
      // Page is extracted but never checked against the bean.
      if (nWhere >= 0 && nWhere < sRedirect.length())
      {
      	int nWhere2 = sRedirect.indexOf("&", (nWhere + "Page=".length()));
      	if (nWhere2 > nWhere && nWhere2 < sRedirect.length())
         {
      		sPPge = sRedirect.substring((nWhere + "Page=".length()), nWhere2);
      	}
      	else
         {
      		sPPge = sRedirect.substring(nWhere + "Page=".length());
      	}
      }
      else
      {
      	sPPge = null;
      }
      // Custom Form
      nWhere = sRedirect.indexOf("");
      if (nWhere >= 0 && nWhere < sRedirect.length())
      {
      	int nWhere2 = sRedirect.indexOf("&", (nWhere + "".length()));
      	if (nWhere2 > nWhere && nWhere2 < sRedirect.length())
         {
      		sPCF = sRedirect.substring((nWhere + "".length()), nWhere2);
      	}
      	else
         {
      		sPCF = sRedirect.substring(nWhere + "".length());
      	}
      }
      else
      {
      	sPCF = null;
      }
      // Dimension
      nWhere = sRedirect.indexOf("");
      if (nWhere >= 0 && nWhere < sRedirect.length())
      {
      	int nWhere2 = sRedirect.indexOf("&", (nWhere + "".length()));
      	if (nWhere2 > nWhere && nWhere2 < sRedirect.length())
         {
      		sDim = sRedirect.substring((nWhere + "".length()), nWhere2);
      	}
      	else
         {
      		sDim = sRedirect.substring(nWhere + "".length());
      	}
      }
      else
      {
      	sDim = null;
      }
      // Perform
      nWhere = sRedirect.indexOf("Perform=");
      // Perform is extracted and written back without any check against the bean.
      if (nWhere >= 0 && nWhere < sRedirect.length())
      {
      	int nWhere2 = sRedirect.indexOf("&", (nWhere + "Perform=".length()));
      	if (nWhere2 > nWhere && nWhere2 < sRedirect.length())
         {
      		sPerform = sRedirect.substring((nWhere + "Perform=".length()), nWhere2);
      	}
      	else
         {
      		sPerform = sRedirect.substring(nWhere + "Perform=".length());
      	}
      }
      else
      {
      	sPerform = null;
      }

      // Check that application and all other paramters are good
      //
      if (sPSce != null)
      {
         // Each member value is URL-decoded and looked up in its dimension; an unknown member, a
         // decode failure or any exception from the lookup drops the value, so it is left out of
         // the rebuilt URL.
         try
         {
            String memberName = HspUtils.decodeURL(sPSce);
            if (HspPlanning.getDimMember(HspConstants.kDimensionScenario, memberName) == null)
               sPSce = null;
         }
         catch(Exception e)
         {
            sPSce = null;
         }
      }
      if (sPVer != null)
      {
         try
         {
            String memberName = HspUtils.decodeURL(sPVer);
            if (HspPlanning.getDimMember(HspConstants.kDimensionVersion, memberName) == null)
               sPVer = null;
         }
         catch(Exception e)
         {
            sPVer = null;
         }
      }
      if (sPEnt != null)
      {
         try
         {
            String memberName = HspUtils.decodeURL(sPEnt);
            if (HspPlanning.getDimMember(HspConstants.kDimensionEntity, memberName) == null)
               sPEnt = null;
         }
         catch(Exception e)
         {
            sPEnt = null;
         }
      }
      // A form survives only if the bean returns a form with that decoded name.
      if (sPFrm != null)
      {
         try
         {
            String formName = HspUtils.decodeURL(sPFrm);
            if (HspPlanning.getForm(formName) == null)
               sPFrm = null;
         }
         catch(Exception e)
         {
            sPFrm = null;
         }
      }

      // The rebuilt URL keeps everything before the first '?' (the page path) and discards the
      // original query, whose values are re-added below.
      nWhere = sRedirect.indexOf("?");
      if (nWhere >= 0 && nWhere < sRedirect.length())
         sBuf.append(sRedirect.substring(0, nWhere));
      else
         sBuf.append(sRedirect);

      boolean bFirst = true;
      // Perform is not part of this test, so a '?' is added only when one of these values is
      // present.
      if (sApplication != null || sPSce != null || sPVer != null || sPEnt != null || sPFrm != null ||
          sPPge != null || sPCF != null || sDim != null)
      {
         sBuf.append("?");
      }
      if (sApplication != null)
      {
         if (bFirst)
         {
            // The application name is appended exactly as passed in, without URL encoding.
            sBuf.append("Application=" + sApplication);
            bFirst = false;
         }
         else
            sBuf.append("&Application=" + sApplication);
      }
      if (sPSce != null)
      {
         if (bFirst)
         {
            sBuf.append("Scenario=" + sPSce);
            bFirst = false;
         }
         else
            sBuf.append("&Scenario=" + sPSce);
      }
      if (sPVer != null)
      {
         if (bFirst)
         {
            sBuf.append("Version=" + sPVer);
            bFirst = false;
         }
         else
            sBuf.append("&Version=" + sPVer);
      }
      if (sPEnt != null)
      {
         if (bFirst)
         {
            sBuf.append("Entity=" + sPEnt);
            bFirst = false;
         }
         else
            sBuf.append("&Entity=" + sPEnt);
      }
      if (sPFrm != null)
      {
         if (bFirst)
         {
            sBuf.append("Form=" + sPFrm);
            bFirst = false;
         }
         else
            sBuf.append("&Form=" + sPFrm);

         // Page is nested inside the Form block, so a Page value is dropped whenever its Form is
         // missing or unknown.
         if (sPPge != null)
         {
            if (bFirst)
            {
               sBuf.append("Page=" + sPPge);
               bFirst = false;
            }
            else
               sBuf.append("&Page=" + sPPge);
         }
      }
      if (sPCF != null)
      {
         if (bFirst)
         {
            sBuf.append("" + sPCF);
            bFirst = false;
         }
         else
            sBuf.append("" + sPCF);
      }
      if (sDim != null)
      {
         if (bFirst)
         {
            sBuf.append("" + sDim);
            bFirst = false;
         }
         else
            sBuf.append("" + sDim);
      }
      // Perform is appended last with '&' when other values come before it.
      if (sPerform != null)
      {
         if (bFirst)
         {
            sBuf.append("Perform=" + sPerform);
            bFirst = false;
         }
         else
            sBuf.append("&Perform=" + sPerform);
      }

      // The result keeps the original page path with a new query built in a fixed order:
      // Application, Scenario, Version, Entity, Form, Page, the other extracted values, then
      // Perform.
      return sBuf.toString();
    }
}
