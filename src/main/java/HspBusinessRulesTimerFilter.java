/*
 * Times requests to the rule-running servlets and logs how long each took. doFilter finds the
 * planning bean for the request's Application in the session and logs it in again only when its
 * session is invalid. It then reads the user name, checks whether the composite grid has
 * run-on-save calcs, and matches the request URI to choose a timed branch. Each timed branch
 * measures chain.doFilter in milliseconds and writes the result to the launch component's fine log
 * and to the servlet context log. Any other request, and every request when
 * RulesTimerFilterEnabled is false, passes through untimed.
 */
import com.brinera.planning.HspCSM;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspUser;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Filter to record the timings of various business rules.
 */
public class HspBusinessRulesTimerFilter implements Filter 
{
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	/**
	 * Set in init and cleared in destroy. Every timed branch writes to its log.
	 */
	private ServletContext sc;
	private FilterConfig fc;
        /**
         * Replaced in init by RulesTimerFilterEnabled, with true passed to getBooleanFromString as
         * the default.
         */
        private boolean enableRulesTimerFilter=true;
	
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
		throws IOException, ServletException
	{
           if(enableRulesTimerFilter)
           {
                HspODLLogger launchLogger = HspODLLogger.getLogger(HspLogComponent.CALC_MGR_LAUNCH);
		String userName = "";
		String sForm = "";
		List runonsaveCalcs = null;
		boolean runOnSaveCals = false;
                boolean runCalcMgrRules = false;
                boolean runRulesFromLP = false;
                boolean runRule = false;
		if (request instanceof HttpServletRequest)
		{
			// getSession(true) creates a session when none exists. A new session holds no bean, so
			// the request then passes through untimed.
			HttpSession session = ((HttpServletRequest)request).getSession( true );	
			sForm = request.getParameter("Form");
			String compositeGridIdentity = request.getParameter("CI");
			
			String sApplication = request.getParameter("Application");
			// The bean is stored per application under "HyperionPlanning." plus the Application
			// parameter. Without a bean no flag is set and nothing is timed.
			HyperionPlanningBean HspPlanning = (HyperionPlanningBean) session.getAttribute("HyperionPlanning." + sApplication);
			String requestPath = ((HttpServletRequest)request).getRequestURI();
			
			if (HspPlanning != null)
			{
				try
				{
					String ssoToken = null;
					Map contextMap = null;
					//get sso token, if available
						ssoToken = HspPlanning.GetSSOToken();	
					     contextMap = HspCSM.getCSSLoginContext(request, ssoToken);                        
					// The bean is logged in with the request's CSS context before the user name is
					// read.
					// Only a bean without a valid session logs in again: a new login drops the
					// cached grids of the open forms (a save would not find its form's grid).
					if (!HspPlanning.IsValid()) {
						HspPlanning.Login(contextMap, sApplication);
					}
					HspUser thisUser = HspPlanning.getUser();
					userName = thisUser.getName();
					//if form has a run on save off, then dont run this filter
					runonsaveCalcs = HspPlanning.getRunOnSaveCalcs(compositeGridIdentity, true);
					if (runonsaveCalcs != null && runonsaveCalcs.size() > 0)
						runOnSaveCals = true;
					
					// getRequestURI excludes the query, so
					// /HyperionPlanning/servlet/HspBusinessRules?x=1 still matches. A different
					// context path does not match.
					if (requestPath != null && requestPath.equals("/HyperionPlanning/servlet/HspBusinessRules"))
					{
						runRulesFromLP = true;
					}
					if (requestPath != null && requestPath.equals("/HyperionPlanning/servlet/HspCalculate"))
                        {
                            runRule = true;
                        }
					if (requestPath != null && requestPath.equals("/HyperionPlanning/servlet/HspCalcMgrServlet"))
					{
                       runCalcMgrRules = true;
					}
				}
				catch (Exception e)
				{
				// A failure while reading the bean is only logged. Flags set before it stay set,
				// and the request still goes down the chain.
				logger.fine(e);
				}
			}		
		}
		// Branch order sets priority: rules servlet, then run-on-save, then the calc manager
		// servlet, then HspCalculate. A rules-servlet request whose grid has run-on-save calcs is
		// therefore logged as a rule run.
		if (runRulesFromLP)
		{
			// The measured time covers everything downstream of this filter, including the servlet
			// and any later filters.
			long startTime = System.currentTimeMillis();
			chain.doFilter(request, response);
			long stopTime = System.currentTimeMillis();
			if (launchLogger.isLogFineEnabled())
				launchLogger.fine("Time to run the business rule by user {0} against form {1} is: {2} milliseconds", userName, sForm, (stopTime - startTime));
			// The context log gets the timing whatever the fine level, while the launch logger is
			// written only when fine logging is enabled.
			sc.log("Time to run the business rule by user "+userName+ " against form "+sForm+"  is: " + (stopTime - startTime) + " milliseconds");	
		}
		else{
			if (runOnSaveCals)
			{
				long startTime = System.currentTimeMillis();
				chain.doFilter(request, response);
				long stopTime = System.currentTimeMillis();
				if (launchLogger.isLogFineEnabled())
					launchLogger.fine("Time to run the business rule on form save by user {0} against form {1} is: {2} milliseconds", userName, sForm, (stopTime - startTime));
				sc.log("Time to run the business rule on form save by user "+userName+ " against form "+sForm+"  is: " + (stopTime - startTime) + " milliseconds");	
			}
			else
			{
                    if (runCalcMgrRules)
                    {
					long startTime = System.currentTimeMillis();
					chain.doFilter(request, response);
					long stopTime = System.currentTimeMillis();
					if (launchLogger.isLogFineEnabled())
						launchLogger.fine("Time to launch the Run time prompts for the business rule by user {0} is: {1} milliseconds", userName, (stopTime - startTime));
					sc.log("Time to launch the Run time prompts for the business rule by user "+userName+ "  is: " + (stopTime - startTime) + " milliseconds");	                    	                   	                      
					}
                    else
                    {
                    	if(runRule)
                        {
							long startTime = System.currentTimeMillis();
							chain.doFilter(request, response);
							long stopTime = System.currentTimeMillis();
							if (launchLogger.isLogFineEnabled())
								launchLogger.fine("Time to run the business rule by user {0} is: {1} milliseconds", userName, (stopTime - startTime));
							sc.log("Time to run the business rule by user "+userName+ "  is: " + (stopTime - startTime) + " milliseconds");
                        }
                    	else
                    	    chain.doFilter(request, response);
                    }
			}
		}
	 }
		else
		    chain.doFilter(request, response);
	}
	
	public void init(FilterConfig filterConfig) 
	{
		this.fc = filterConfig;
		this.sc = filterConfig.getServletContext();
		String filterEnabled=filterConfig.getInitParameter("RulesTimerFilterEnabled");
		// Read once at init, so changing the setting takes effect only when the filter is
		// initialized again.
		enableRulesTimerFilter=HspCSM.getBooleanFromString(filterEnabled, true);
	}
	
	public void destroy() 
	{
		this.sc = null;
		this.fc = null;
	}
}
