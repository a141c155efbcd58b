/*
 * Handles the user-variable screens. ACTION selects one of three tasks: adding a variable from the
 * selection pop-up, deleting a batch of variables, or saving each variable's context-sensitive
 * flag. Each outcome ends in a redirect to Pop_SelectUserVariable.jsp, UserVariables.jsp or
 * LogOn.jsp. All errors reach one catch block, which logs them, posts a message on the bean and
 * redirects, keeping failed adds inside the pop-up.
 */
import com.brinera.planning.DuplicateObjectException;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspDeleteUserVariablesException;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspUserVariable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HspUserVariableManagement extends HspHttpServlet {
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	public void init(ServletConfig cnfg) throws ServletException {
		super.init(cnfg);
	}
	protected void Handle(HspHttpServletRequest request, HttpServletResponse response, HyperionPlanningBean HspPlanning, HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs, String appName) throws IOException	{
		String sSendTo= null;
		String sHTTPPrefix = null;
		String sQueryString = null;
		String action = null;
		// Page that receives an error message; it becomes LOGON for an invalid session and
		// SELECT_USER_VARIABLE for a failed add.
		int infoPage = HspConstants.MANAGE_USER_VARIABLES;
		try	{
			String sLang = request.getParameter("Lang");
			if ((sLang != null) && !sLang.equals("null"))
				HspMsgs = HspCSM.getHspMsgs(session, sLang);
			sHTTPPrefix = HspCSM.getBaseURL(request);
			sQueryString = HspCSM.getQueryString(request);
			action = request.getParameter("ACTION");
			if (action == null)
				action = "";
			if (sQueryString == null)
				sQueryString = "";
			if (!HspPlanning.IsValid())	{
				// An expired session on the add submission reopens the pop-up without an error,
				// while every other action throws so the catch posts MSG_INVALID_SESSION against
				// the logon page.
				if (!action.equals("ADD_USER_VARIABLE")) {
					infoPage = HspConstants.LOGON;
					sSendTo = response.encodeRedirectURL((sHTTPPrefix + "LogOn.jsp" + sQueryString));
					throw  new HspRuntimeException("MSG_INVALID_SESSION");
				} else {
					sSendTo = response.encodeRedirectURL((sHTTPPrefix + "Pop_SelectUserVariable.jsp" + sQueryString));
					response.sendRedirect(sSendTo);
					return;
				}
			}
			// Either administrators or interactive users may proceed; all others get
			// MSG_GN_NOT_ENOUGH_ACCESS on the variable list.
			if (!HspPlanning.isAdmin() && !HspPlanning.isInteractive())
				throw  new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
			if (action.equals("ADD_USER_VARIABLE_INIT"))
				sSendTo = response.encodeRedirectURL((sHTTPPrefix + "Pop_SelectUserVariable.jsp" + HspCSM.substituteParameter(sQueryString, "ACTION", "ADD_USER_VARIABLE")));
			else if (action.equals("ADD_USER_VARIABLE")) {
				int dimId = HspCSM.getIntegerFromString(request.getParameter("SelectedDimId"), 0);
				String variableName = request.getParameter("VARIABLE_NAME");
				boolean contextSensitive = HspCSM.getBooleanFromString(request.getParameter("CONTEXT_SENSITIVE"), false);
				HspUserVariable userVariable = null;
				// A variable with the same name blocks the add with DuplicateObjectException;
				// sSendTo is still null, so the catch builds the pop-up URL itself.
				userVariable = HspPlanning.getUserVariable(variableName);
				if (userVariable != null)
					throw  new DuplicateObjectException(variableName);
				userVariable = new HspUserVariable();
				userVariable.setVariableName(variableName);
				userVariable.setDimId(dimId);
				userVariable.setContextSensitive(contextSensitive);
				HspPlanning.addUserVariable(userVariable);
				// CLOSE=true is added only after addUserVariable returns without throwing.
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Pop_SelectUserVariable.jsp" + HspCSM.substituteParameter(sQueryString, "CLOSE","true"));
			} else if (action.equals("DELETE_USER_VARIABLE")) {
				HspUserVariable userVariable = null;
				Vector varIds = HspCSM.parseIdsFromString(request.getParameter("VARIDS"));
				ArrayList failed = new ArrayList();
				// Deletes one id at a time and keeps going after a failure; every failed variable
				// is collected and reported together in one HspDeleteUserVariablesException, after
				// which the catch sends the user to UserVariables.jsp.
				for (int loop1 = 0; loop1 < varIds.size(); loop1++) {
					int variableId = ((Integer)varIds.elementAt(loop1)).intValue();
					userVariable = HspPlanning.getUserVariable(variableId);
					try {
						HspPlanning.deleteUserVariable(userVariable);
					}
					catch( Exception e ) {
						failed.add( userVariable );
					}
				}
				if(failed.size() > 0)
					throw new HspDeleteUserVariablesException( failed );
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "UserVariables.jsp" + sQueryString);
			}
			else if (action.equals("CHANGE_CONTEXT_SETTING")) {
				Vector userVariables = HspPlanning.getUserVariables();
				if (userVariables != null)
					for (int u = 0; u < userVariables.size(); u++) {
						HspUserVariable userVariable = (HspUserVariable)userVariables.elementAt(u);
						if (userVariable != null) {
							// Each variable reads its own checkbox, named MemberContext plus its
							// id, e.g. MemberContext7 for id 7; an absent parameter means false,
							// so unchecked boxes clear the flag, and every variable is updated.
							boolean newSetting = HspCSM.getBooleanFromString(request.getParameter("MemberContext" + userVariable.getVariableId()), false);
							userVariable.setContextSensitive(newSetting);
							HspPlanning.updateUserVariable(userVariable);
						}
					}
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "UserVariables.jsp" + sQueryString);
			} else
				sSendTo = response.encodeRedirectURL((sHTTPPrefix + "UserVariables.jsp" + sQueryString));
			response.sendRedirect(sSendTo);
		} catch(Throwable t) {
			if (t != null) {
				logger.fine(t);
				if (HspPlanning != null) {
					// Failed adds are shown inside the pop-up: the message goes to
					// SELECT_USER_VARIABLE, appName is appended as the Application parameter, and
					// the redirect reopens Pop_SelectUserVariable.jsp.
					if ("ADD_USER_VARIABLE".equals(action)) {
						infoPage = HspConstants.SELECT_USER_VARIABLE;
						String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), request.getLocales());
						HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
						sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);
						sSendTo = response.encodeRedirectURL((sHTTPPrefix + "Pop_SelectUserVariable.jsp" + sQueryString));
					}
					String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), request.getLocales());
					HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
				}
			}
			// Other failures that occurred before a target was chosen go to the variable list.
			if (sSendTo == null)
				sSendTo = response.encodeRedirectURL((sHTTPPrefix + "UserVariables.jsp" + sQueryString));
			response.sendRedirect(sSendTo);
		}
	}
}
