/*
 * Serves plain-text replies to requests that create, delete or modify a planning application or
 * test an OLAP server connection, with the action picked by the Redirect parameter. For creation,
 * Handle collects the calendar fields into one table and the plan-type names into another through
 * getPlanTypes. It then hands them to HspManageApplication together with the decrypted data
 * source, a security user logged in from the session's SSO token and the chosen currency. Deletion
 * first logs a new planning bean on to the named application and deletes through it. Replies are
 * single lines written to the response writer, such as Success or Failure.
 */
import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspManageApplication;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.LoginException;
import com.brinera.planning.appdeploy.HspManageAppSession;
import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.olap.HspEssConnection;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDataSource;
import com.brinera.planning.xml.HspXMLTagHandler;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jdom.Element;

/**
 * This class is a servlet which handles application create, modify and delete
 * requests and Essbase connection tests
 */
public class HspSetUpCreateApp extends HspHttpServlet
{

	/**
	 * Initialize the servlet
	 */
		public void init (ServletConfig config) throws ServletException 
		{
			super.init (config);		
		}	

	/**
	 * Handles the action named by the Redirect request parameter
	 * 
	 */
	protected void Handle(HspHttpServletRequest request,HttpServletResponse response,HyperionPlanningBean HspPlanning , HttpSession session,HspBaseMsgs HspMsgs,HspImages HspImgs ,String currAppName) throws IOException
	{
		// Checked before the writer is obtained, so an invalid session writes no body and the
		// runtime exception leaves Handle.
		if(!HspPlanning.IsValid())
			throw new HspRuntimeException("MSG_INVALID_SESSION");

		long lPlanTypes = 0;
		PrintWriter out = response.getWriter();
		String redirectString = request.getParameter("Redirect");
		Hashtable connectionInfo = new Hashtable();
		Hashtable calendar = new Hashtable();
		Hashtable planTypes = new Hashtable();
		HspManageApplication manageApp = new HspManageApplication();

		// A request without Redirect makes these equals calls throw NullPointerException; a
		// Redirect value that matches no branch writes nothing.
		if(redirectString.equals("CreateApp") || redirectString.equals("DeleteApp") || redirectString.equals("ModifyApp"))
		{
			connectionInfo= this.getConnectionInfo(request);
		}
		if(redirectString.equals("CreateApp"))
		{
			String appName = request.getParameter("appName");
			String desc = request.getParameter("desc");
			String dsId = request.getParameter("DSId");
			String basicPeriod = request.getParameter("basicPeriod");
			// Each calendar entry is added only when its field was sent, so the table holds just
			// the settings the form supplied.
			if (basicPeriod != null) calendar.put("BASIC_PERIOD",basicPeriod);
			String prefix = request.getParameter("prefix");
			if (prefix != null) calendar.put("TIMEPERIOD_PREFIX",prefix);
			String periods = request.getParameter("periods");
			// NO_OF_PERIODS is stored as an Integer while the other calendar values stay strings;
			// a non-numeric value throws NumberFormatException here, before the try, so it leaves
			// Handle instead of printing Failure.
			if (periods != null) calendar.put("NO_OF_PERIODS",new Integer(periods));
			String weeklyDist = request.getParameter("weeklyDist");
			if (weeklyDist != null) calendar.put("WEEKLY_DISTRIBUTION",weeklyDist);
			String stYear = request.getParameter("stYear");
			if (stYear != null) calendar.put("START_YEAR",stYear);
			String stMonth = request.getParameter("stMonth");
			if (stMonth != null) calendar.put("START_MONTH",stMonth);
			String nYears = request.getParameter("nYears");
			if (nYears != null) calendar.put("NO_OF_YEARS",nYears);
			planTypes = this.getPlanTypes(request);
			String appOwner = request.getParameter("appOwner");
			String refApp = request.getParameter("refApp");
			String defaultCurr = request.getParameter("defaultCurr");
			String isMulti = request.getParameter("isMulti");
			// Created as the wizard's session creates it (HspManageAppSession.createApplication):
			// status stays 0 when createApp fails or a parameter, such as DSId, names nothing. What
			// the servlet does not read (calc engine, fiscal calendar year, modules) takes the wizard's defaults.
			int status = 0;
			try{
				HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
				// A missing or non-numeric DSId fails in parseInt inside the try, so the reply is
				// Failure.
				HspDataSource dataSource = hspJSHome.getDecryptedDataSource(Integer.parseInt(dsId));
				HspApplicationEntry appEntry = new HspApplicationEntry();
				appEntry.setDatasourceId(dataSource.getDatasourceId());
				appEntry.setDescription(desc);
				appEntry.setName(appName);
				appEntry.setVersion("HP-11.1.2");
				// createApp gives each plan type its bit in the map's order: PLAN_TYPE1 first.
				LinkedHashMap planTypeMap = new LinkedHashMap(new TreeMap(planTypes));
				// stYear and nYears must be present and numeric here, even though the calendar
				// table above treats them as optional.
				Element yearsElement = manageApp.generateYearsElement("Year", planTypeMap, Integer.parseInt(stYear), Integer.parseInt(nYears), 1, false);
				// The security user is built from the SSO token of the caller's session, and both
				// the user and its principal are passed to createApp.
				CSSUserIF cssUser = hspJSHome.getSecurityAPI().loginCssUser(HspCSM.getCSSLoginContext(HspPlanning.GetSSOToken()));
				HspCurrency currency = HspManageAppSession.getDefaultCurrency();
				for (HspCurrency c : HspManageAppSession.getPredefinedCurrencies()) {
					// Starts from the default currency and takes the last predefined currency
					// whose object name equals defaultCurr; a null or unmatched code keeps the
					// default.
					if (c.getObjectName().equals(defaultCurr)) currency = c;
				}
				// isMulti and refApp are turned into booleans with false as the given default; the
				// call's boolean result alone decides whether status becomes 1.
				if (manageApp.createApp(appName, appOwner, cssUser.getPrincipal(), calendar, dataSource, currency, planTypeMap, hspJSHome, appEntry, null,
						HspCSM.getBooleanFromString(isMulti, false), HspCSM.getBooleanFromString(refApp, false), yearsElement, cssUser, 2, 0, 1, false, false)) {
					// Editing dimensionality enabled, as the wizard's session enables it.
					hspJSHome.setAppProperty(appName, "EDIT_DIM_ENABLED", "true");
					status = 1;
				}
			}
			catch(Exception e){
				// The exception is only logged; the reply is chosen below from status.
				HspLogger.LogException(e);
			}
			if(status == 0){
				out.println("Failure");
			}else{
				out.println("Success");
			}
		}
		else if (redirectString.equals("DeleteApp"))
		{
			String appName = request.getParameter("appName");
			try{
				HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
				HspApplicationEntry appEntry = hspJSHome.getApplicationEntry(appName);
				// As the wizard's session deletes it: through a bean of the user logged on to that application.
				HyperionPlanningBean planning = new HyperionPlanningBean();
				planning.Login(HspCSM.getCSSLoginContext(HspPlanning.GetSSOToken()), appName);
				manageApp.deleteApp(appName, hspJSHome, planning, hspJSHome.getDecryptedDataSource(appEntry.getDatasourceId()));
				// deleteApp reports problems through getError, so after a normal return the reply
				// is chosen from that value.
				out.println(manageApp.getError() == null ? "Success" : "Failure");
			}
			catch(Exception e){
				HspLogger.LogException(e);
				// Lookup, login or delete exceptions are logged and answered with Failure.
				out.println("Failure");
			}
		}
		else if(redirectString.equals("ModifyApp"))
		{
			// oldapp names the existing application and appName its new name; editApp receives
			// both, plus the owner and the OLAP server and password from the form.
			String appName = request.getParameter("oldapp");
			String newAppName = request.getParameter("appName");
			planTypes = this.getPlanTypes(request);
			String appOwner = request.getParameter("appOwner");
			String aPassword = request.getParameter("aPassword");
	  		String oServer = request.getParameter("oServer");
			
			try{
				// Nothing is written when editApp returns normally; only the two exception cases
				// print a line.
				manageApp.editApp(oServer, appOwner, aPassword, appName, newAppName, planTypes);   
			}
			catch(LoginException csse)
			{
				// Handled by returning LOGIN_FAIL;
				out.println("LOGIN_FAIL");
			}
			catch(Exception e){
				// Any exception other than a login failure gets this text.
				out.println("FAILED TO UPDATE");						
			}
		}
		else if(redirectString.equals("TestEssConnection"))
		{
	  		try{
	  			HspEssConnection hConnection = new HspEssConnection();
	  			String oServer = request.getParameter("oServer");
	  			String oUser = request.getParameter("oUser");
	  			String oPassword = request.getParameter("oPassword");
	  			
	  			// The numeric status from TestConnection is printed as is, for the caller to
	  			// interpret.
	  			long status = hConnection.TestConnection(oServer,oUser,oPassword);
	  			out.println(status);
	  		}
	  		catch(EssbaseException e){
	  			// Only this connection exception type becomes the no-connections message; other
	  			// exceptions leave Handle.
	  			out.println(HspMsgs.MSG_NO_ESSBASE_CONNECTIONS);
	  		}
		}
	}

	/**
	 * This method constructs a hashtable of plan names to be sent to the runtime
	 * This is invoked when an app is modified or created
	 * @param request Request object from the calling jsp
	 * @return Hashtable of plan names as parameters
	 */

	public Hashtable getPlanTypes(HttpServletRequest request)
	{
		// Two passes fill one table: request field names come from nameTagHandler and table keys
		// from keyTagHandler, and an entry is kept only when its field was sent.
		final String PLAN_TYPE_BASE = "PlanType"; 
		Hashtable planTypes = new Hashtable();
		HspXMLTagHandler nameTagHandler = new HspXMLTagHandler(PLAN_TYPE_BASE, true, null, false, false);
		HspXMLTagHandler keyTagHandler = new HspXMLTagHandler("PLAN_TYPE", true, null, false, false);
		
		String PlanTypeNparam = null;
		String keyTagName = null;
		// i doubles through 1, 2, 4 and so on up to 16384, fifteen values in all; the next value,
		// 32768, fails the bound.
		for (int i=1; i < 32767; i = i << 1)
		{
			PlanTypeNparam = nameTagHandler.getTagName(i);
			keyTagName = keyTagHandler.getTagName(i);
			String planType = request.getParameter(PlanTypeNparam);
			
			if(planType != null){
				// Hashtable throws on null values, which the null check above keeps out.
				planTypes.put(keyTagName, planType);
			}
		}
		
		// The second pass uses handlers built with this number-to-name map for numbers 1 to 4; a
		// key it produces that matches one from the first pass replaces that entry.
		Map namesByPlanTypeMap = new HashMap();
		namesByPlanTypeMap.put(new Integer(1), "WF");
		namesByPlanTypeMap.put(new Integer(2), "CX");
		namesByPlanTypeMap.put(new Integer(3), "PROJECT");
		namesByPlanTypeMap.put(new Integer(4), "HSF");
		nameTagHandler = new HspXMLTagHandler(PLAN_TYPE_BASE, true, null, false, false, namesByPlanTypeMap);
		keyTagHandler = new HspXMLTagHandler("PLAN_TYPE", true, null, false, false, namesByPlanTypeMap);
		for (int i=1; i <= 4; i++){
			PlanTypeNparam = nameTagHandler.getTagName(i);
			keyTagName = keyTagHandler.getTagName(i);
			String planType = request.getParameter(PlanTypeNparam);
			
			if(planType != null){
				planTypes.put(keyTagName, planType);
			}
		}
		
		return planTypes;
	}
	

	/**
	 * This method constructs a hashtable of connection parameters to be sent to the runtime
	 * This is invoked when an app is created, modified or deleted
	 * @param request Request object from the calling jsp
	 * @return Hashtable of connection info as parameters
	 */

	public Hashtable getConnectionInfo(HttpServletRequest request)
	{
		// Only parameters that were sent become entries, since Hashtable rejects null values.
		Hashtable hash = new Hashtable();
		String rDBType = request.getParameter("rDBType");
		if(rDBType != null){
			hash.put("JDBC_CATALOG",rDBType);
		}
		String rDriver = request.getParameter("rDriver");
		if(rDriver != null)
			hash.put("JDBC_DRIVER",rDriver);
		String rUrl = request.getParameter("rUrl");
		if(rUrl != null)
			hash.put("JDBC_URL",rUrl);
		String rUser = request.getParameter("rUser");
		if(rUser != null)
			hash.put("JDBC_USERNAME",rUser);
		String rPwd = request.getParameter("rPwd");
		if(rPwd != null)
			hash.put("JDBC_PASSWORD",rPwd);
		String rDBName = request.getParameter("rDbName");
		// rDbName goes to the same JDBC_CATALOG key as rDBType, so when both are sent the table
		// keeps rDbName.
		if(rDBName != null)
			hash.put("JDBC_CATALOG",rDBName);
		String oServer = request.getParameter("oServer");
		if(oServer != null)
			hash.put("OLAP_SERVER",oServer);
		String oUser = request.getParameter("oUser");
		if(oUser != null)
			hash.put("OLAP_USERNAME",oUser);
		String oPwd = request.getParameter("oPwd");
		if(oPwd != null)
			hash.put("OLAP_PASSWORD",oPwd);
		return hash;
	}
}
