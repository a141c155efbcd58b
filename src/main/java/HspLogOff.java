/*
 * Logs a user out on GET or POST. For the application named in the request, or otherwise for each
 * application the home lists, it saves the most recent screen preferences unless the bean is in
 * the ADF UI flow, logs off the session's planning bean and its preferences-module bean, and
 * clears their session attributes, then invalidates the session. Workspace sessions get no-cache
 * headers and no redirect; others are redirected to the logon page, or to a close-window page when
 * the session's isLaunchedFromCentral attribute is Boolean.TRUE. Errors are logged at fine level,
 * and the session is invalidated and the redirect sent anyway.
 */
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidApplicationException;
import com.brinera.planning.adf.utils.HspADFUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HspLogOff extends HttpServlet
{

	private static final HspODLLogger logger = HspODLLogger.getLogger();

	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
		
	}

	public void doGet(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException
	{
		Handle(req, res);
		
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException
	{		
		Handle(req, res);
	}

	private void Handle(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		request = new HspHttpServletRequest (request, getServletContext(), HspCSM.getCharacterEncoding());		
		
		response.setContentType("text/html; charset=" + HspCSM.getCharacterEncoding());

		HttpSession session = request.getSession(true);
		
		String sSendTo  = null;
		String sHTTPPrefix = null;
		String sQueryString = "";
		HyperionPlanningBean HspPlanning = null, HspPlanningFromHash = null;

		String returnPage = "LogOn.jsp";

		if ( session.getAttribute ("com.brinera.hc.components.planning.isLaunchedFromCentral") == Boolean.TRUE ) 
			returnPage = "CloseWindow.html";
		
		 sHTTPPrefix = HspCSM.getBaseURL(request);
		 sQueryString = HspCSM.getQueryString(request);	
		 
		 String sApplication = request.getParameter("Application");
		
		if ( sQueryString == null )
			sQueryString = "";
		
		// Encoded while the session is still valid, since the redirect is sent only after
		// invalidation.
		sSendTo = response.encodeRedirectURL( sHTTPPrefix + returnPage);

		boolean isWorkspace = false;
		try
		{
			if ( session != null )
			{
				// The workspace flag must be read before the session is invalidated; when the
				// attribute is absent the flag stays false.
				if (session.getAttribute("isWorkspace") != null)
					isWorkspace = (Boolean) session.getAttribute("isWorkspace");				
				
				Vector apps = new Vector();
				// An Application parameter, URL-decoded, limits logout to that one application;
				// otherwise every application from the home is visited, and none when the home is
				// null.
				if( sApplication != null)
				{
					apps.addElement(HspUtils.decodeURL(sApplication));
				}
				else
				{
				    HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome(false);

				    if( hspJSHome != null)
				    {
				    	apps = (Vector)hspJSHome.getAllApplications();
				    }
				}
				if(apps != null)
				{
					for( int i=0; i < apps.size(); i++)
					{
						String applicationName = (String)apps.elementAt(i);
					
						if( applicationName != null)
						{
							// Beans are kept in the session under a key built from the application
							// name; the preferences-module bean's key adds ".PrefModule" to it.
							HspPlanning = (HyperionPlanningBean)
										session.getAttribute("HyperionPlanning." + applicationName);
							
							if ( HspPlanning != null) 
							{
								// store preferences to db
								try 
								{
									// A failed preference save is only logged, so the bean is
									// still logged off.
									if( !HspPlanning.isAdfUIFlow())
									{
										try
										{
											savePersistancePrefs (HspPlanning, session);
										}
										catch(Exception pe)
										{
											logger.fine(pe);
										}
									}
									// Any exception from here on is caught per application, so one
									// failing application does not stop the others from being
									// logged off.
									HspPlanning.LogOff();
									HspADFUtils.clearSessionAttributes(session , applicationName );
									
									// log off the preferences module bean as well
									HspPlanning = (HyperionPlanningBean)
									session.getAttribute("HyperionPlanning." + applicationName + "." + "PrefModule");
									if ( HspPlanning != null )
									{
										HspPlanning.LogOff();
										HspADFUtils.clearSessionAttributes (session, applicationName + "." + "PrefModule");
									}
								}
								catch(Exception e)
								{
									logger.fine(e);
								}
							}
						}
					}
				}	
				// Invalidated only after every application has been processed, because the beans
				// are read from the session.
				session.invalidate();				
			}
			
			// The workspace branch sends no redirect and leaves the body empty.
			if (isWorkspace)
			{
				// back button should not show cached pages
				response.setHeader("Pragma", "no-cache");
				
				response.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
				response.addHeader("Cache-Control", "post-check=0, pre-check=0");
				response.setDateHeader("Expires", 0);									
			}
			else
				response.sendRedirect(sSendTo);
		}
		catch (Throwable t)
		{
			// The session may already be invalidated when the failure came after invalidation,
			// hence the ignored IllegalStateException before redirecting.
			logger.fine(t);
			HspPlanning = null;
			try
			{
				session.invalidate();
			}
			catch (IllegalStateException ise)
			{
				// already invalidated
			}
			response.sendRedirect(sSendTo);
		}
	}
	
	/**
	 * save the mru userMode and screen properties in the user's preferences
	 * @param HspPlanning
	 * @param session
	 * 
	 */
	private void savePersistancePrefs (HyperionPlanningBean HspPlanning, HttpSession session ) throws Exception
	{
		// Without stored preferences, a new object is created for the bean's user.
		HspPrefs prefs = HspPlanning.getPreferences (false);
		int userMode = HspPlanning.getUserMode2 ();
		String screenProps = null;
	
		if ( prefs == null )
		{	
			prefs = new HspPrefs ();
			prefs.setUserId(HspPlanning.getUserID());
		}
		
		// Only the copy returned by cloneForUpdate is modified and saved.
		prefs = (HspPrefs ) prefs.cloneForUpdate();
		
		prefs.setMRUUserMode(userMode);
		
		prefs.setAliasInMbrSel(false);
		prefs.setDescInMbrSel(false);
		
		// Mode 1 reuses the main-frame content stored for the current application; mode 0 builds a
		// task-list URL, so task list 5 and task 12 give "TL_Navigator.jsp?TaskList=5&Task=12".
		// Any other mode leaves screenProps null.
		if ( userMode  == 1 ) 
		{
			screenProps  = (String ) session.getAttribute ("MAIN_FRAME_CONTENT" + "." + HspPlanning.getCurrentApplication());
		}
		else if ( userMode == 0 )
		{
			screenProps = "TL_Navigator.jsp?TaskList=";
			
			HspTaskList sessionTL = (HspTaskList) session.getAttribute ("SESSION_TASK_LIST" + "." + HspPlanning.getCurrentApplication());
			if ( sessionTL != null ) 
			{
				screenProps += Integer.toString(sessionTL.getId());
			}
			
			HspTask sessionTask = (HspTask) session.getAttribute ("SESSION_TASK" + "." + HspPlanning.getCurrentApplication());
			if ( sessionTask != null )
			{
				screenProps += "&Task="+Integer.toString(sessionTask.getId());
			}
		}
		
		// Passed through HspCSM.removeValue with the AdHocSession key before it is stored.
		screenProps = HspCSM.removeValue( screenProps,"AdHocSession") ;
		
		prefs.setMRUScreenProps(screenProps);
		
		HspPlanning.savePreferences(prefs);
		
	}
	
	public String getServletInfo() {
		return "Hyperion Planning  LogOff Servlet";
	}

}
