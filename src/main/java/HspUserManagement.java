/*
 * Handles the user and group administration screens. The ACTION parameter picks one branch, which
 * reads form fields, calls the planning bean to start, add, update or delete users and groups, and
 * chooses a JSP to redirect to. Every path ends in a redirect built from the base URL plus the
 * incoming query string, edited per action. Most branches set the redirect target before doing the
 * work. If the work then throws, the catch-all block posts an error message on the bean and sends
 * the user back to that same form instead of the list page.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspCheckOutFormException;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspUser;

import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HspUserManagement extends HspHttpServlet {
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	
	/**
	 * Set once in init and shared by all requests; when true, redirects to clients whose user
	 * agent contains MSIE are delayed by jRunRedirectBugWait milliseconds.
	 */
	private static boolean jRunRedirectBugFlag = false;
	private static int jRunRedirectBugWait = 10;	// in milliseconds
	
	public void init(ServletConfig cnfg) throws ServletException {
		super.init(cnfg);
		
		//check if the server we are running in is JRun
		//if so then this will change the way we do a redirect to work around a bug
		String serverName = getServletContext().getServerInfo();
		// getServerInfo reports the container's name and version, so a substring match on "JRun"
		// is enough; the shown code only ever sets the flag to true.
		if ((serverName != null) && (serverName.indexOf("JRun") != -1)) {
			jRunRedirectBugFlag = true;
		}
	}
	
	protected void Handle (HspHttpServletRequest request, HttpServletResponse response, 
			HyperionPlanningBean HspPlanning, HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs, String appName) throws IOException
	{
		String sSendTo= null;
		String sHTTPPrefix = null;
		String sQueryString = null;
		String action = null;
		// Page whose information message receives any error; it is switched to LOGON only when the
		// session is invalid and the user is sent to log on.
		int infoPage = HspConstants.USER_MANAGEMENT;

		try {
			// -------------------- language support ----------------------
			String sLang = request.getParameter("Lang");
			if (sLang != null && !sLang.equals("null"))
				HspMsgs = HspCSM.getHspMsgs(session, sLang);

			// -------------------- general operational logic -------------------------
			sHTTPPrefix = HspCSM.getBaseURL(request);
			sQueryString = HspCSM.getQueryString(request);
			action = request.getParameter("ACTION");
			// Both values are normalised to empty strings so the equals and startsWith checks and
			// the URL concatenations below never see null.
			if (action == null)
				action = "";
			if (sQueryString == null)
				sQueryString = "";
			
			// if a scroll position is specified, store it in session variable
			String scrollTo = request.getParameter("SCROLL_TO");
			// Stored only when present, so an earlier scroll position survives requests that omit
			// SCROLL_TO.
			if (scrollTo != null) {
				session.setAttribute("HSP_UM_SCROLL_TO", scrollTo);
			}
			
			//if not valid, then prompt user to login
			if (!HspPlanning.IsValid()) {
				// if the user goes directly to either AddUser.jsp or AddGroup.jsp from UM, but the session is terminated by some reason 
				//then we should redirect the user to respective page that calls the java handler and the java handler will then 
				//re-constuct the session and redirect back to the JSP accordingly
				if (action.startsWith("ADD_USER") || action.startsWith("EDIT_USER")) {
					// startsWith covers both the _INIT and the submit form of each action, e.g.
					// ADD_USER_INIT and ADD_USER both return to AddUser.jsp with the query string
					// unchanged and no error message.
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddUser.jsp" + sQueryString);
				}
				else if (action.startsWith("ADD_GROUP") || action.startsWith("EDIT_GROUP")) {
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddGroup.jsp" + sQueryString);
				}
				else if (action.equals("SELECT_USERS")) {
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "UserSelect.jsp" + sQueryString);
				}
				else {
					// infoPage is switched first so the catch block posts MSG_INVALID_SESSION
					// against the logon page, and sSendTo is set so the catch redirects to
					// LogOn.jsp rather than UserManagement.jsp.
					infoPage = HspConstants.LOGON;
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);
					throw new HspRuntimeException("MSG_INVALID_SESSION");
				}
				String agent = request.getHeader("USER-AGENT");
				// An interrupt during this wait only ends the delay early; the redirect still
				// follows.
				if (jRunRedirectBugFlag && (agent != null) && (agent.indexOf("MSIE") != -1)) {
					//add a delay to the redirect
					try {
						Thread.sleep((long)jRunRedirectBugWait);
					} catch (InterruptedException ie) {}
				}
				response.sendRedirect(sSendTo);
				return;
			}
			//if valid but not administrative privleges, then not permitted
			else if (!HspPlanning.isAdmin()) {
				// sSendTo is still null here, so the catch block shows this message on
				// UserManagement.jsp.
				throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
			}

			//----------------- action logic ------------------------
			if (action.equals ("SELECT_USER_TAB")) {
				// Removing GROUPS from the query string switches the list page back to the users
				// tab; SELECT_GROUP_TAB below sets GROUPS=true for the opposite.
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "UserManagement.jsp" + 
					HspCSM.removeValue(sQueryString, "GROUPS"));
			}
			
			else if (action.equals ("ADD_USER_INIT")) {
				// ACTION is rewritten so that the form, when submitted, comes back to this handler
				// as ADD_USER; startUserMgmt is called on the bean before the redirect.
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddUser.jsp" + 
					HspCSM.substituteParameter(sQueryString, "ACTION", "ADD_USER"));
				HspPlanning.startUserMgmt();
			}
			
			else if (action.equals ("ADD_USER")) {
				// The target is set before the work so that a duplicate or a failed add lands back
				// on the open AddUser form with ACTION=ADD_USER.
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddUser.jsp" + 
					HspCSM.substituteParameter(sQueryString, "ACTION", "ADD_USER"));
				String userSource = request.getParameter("USER_SOURCE");
				String password = request.getParameter("USER_PASSWORD");
				// The second argument is the fallback value, e.g. a request without USER_TYPE
				// gives role 1 and one without SYNC_PSWD gives 0.
				int sharePassword = HspCSM.getIntegerFromString(request.getParameter("SYNC_PSWD"), 0);
				int userType = HspCSM.getIntegerFromString(request.getParameter("USER_TYPE"), 1);
				//check if user source is already in use
				HspUser user = HspPlanning.createUser(userSource);
				// A returned id other than -1 is taken to mean the source is already in use; a
				// null user or a null object name is rejected the same way, all reported as
				// MSG_DUPLICATE_USER with the name in USER_NAME.
				if ((user == null) || (user.getId() != -1) || (user.getObjectName() == null)) {
					Properties p = new Properties();
					p.put("USER_NAME", userSource);
					throw new HspRuntimeException("MSG_DUPLICATE_USER", p);
				}
				user.setSyncPswd(sharePassword);
				user.setUserRole(userType);
				user.setParentId(3);
				HspPlanning.addUser(user, password);
				//if successful, then close selected users pop-up
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddUser.jsp" + 
					HspCSM.substituteParameter(sQueryString, "CLOSE", "true"));
			}
			
			else if (action.equals ("EDIT_USER_INIT")) {
				// A missing IDS yields -1, which is still written into the URL and passed to
				// startUserMgmt.
				int userId = HspCSM.getIntegerFromString(request.getParameter("IDS"), -1);
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddUser.jsp" + 
					HspCSM.substituteParameter(
							HspCSM.substituteParameter(sQueryString, "ACTION", "EDIT_USER"), "IDS", Integer.toString(userId)));
				HspPlanning.startUserMgmt(userId);
			}
			
			else if (action.equals ("EDIT_USER")) {
				// The form URL keeps ACTION=EDIT_USER and the numeric IDS so that an error
				// redisplays the same user.
				int userId = HspCSM.getIntegerFromString(request.getParameter("IDS"), -1);
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddUser.jsp" + 
					HspCSM.substituteParameter(
							HspCSM.substituteParameter(sQueryString, "ACTION", "EDIT_USER"), "IDS", Integer.toString(userId)));
				String userSource = request.getParameter("USER_SOURCE");
				int sharePassword = HspCSM.getIntegerFromString(request.getParameter("SYNC_PSWD"), 0);
				int userType = HspCSM.getIntegerFromString(request.getParameter("USER_TYPE"), 1);
				boolean isOwner = HspCSM.getBooleanFromString(request.getParameter("ISOWNER"), false);
				HspUser user = HspPlanning.getWorkingUser(userId);
				boolean forceSave =  HspCSM.getBooleanFromString(request.getParameter("ForceSave"), false);
				// FIRST relaxes the duplicate check below: by operator precedence a null userNew
				// always throws, but the id and object-name conditions throw only when FIRST is
				// false.
				boolean first =  HspCSM.getBooleanFromString(request.getParameter("FIRST"), false);
				if (user == null) {
					throw new HspRuntimeException("No such user");
				}
				HspUser userNew = HspPlanning.createUser(userSource);
				//check if user source is already in use by another user
				if ((userNew == null) || (((userNew.getId() != -1) && 
						(userNew.getId() != user.getId())) || (userNew.getObjectName() == null)) && !first) {
					Properties p = new Properties();
					p.put("USER_NAME", userSource);
					throw new HspRuntimeException("MSG_DUPLICATE_USER", p);
				}
				user.setSyncPswd(sharePassword);
				user.setUserRole(userType);
				// Sid and object name are copied from the user created for the submitted source,
				// so a changed source is carried onto the edited user.
				user.setSid(userNew.getSid());
				user.setObjectName(userNew.getObjectName());
				// The user stays in the session while saving and is removed only once the save
				// path completes; a redirect back after a checkout error on a non-first call
				// leaves it in place.
				session.setAttribute("USER", user);
				// An owner flag overrides the submitted USER_TYPE with role 3.
				if (isOwner)
					user.setUserRole(3);
				try {
					HspPlanning.updateUser(user, forceSave);
				} catch(HspCheckOutFormException cfe) {
					// A checkout conflict does not produce an error message: ONSAVERROR=true is
					// added to the query string, and that parameter is still present when a first
					// call falls through to the closing URL.
					sQueryString = HspCSM.addParameter(sQueryString, "ONSAVERROR=true");
					// on a first call, go on and close the pop-up instead of redirecting back to it
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddUser.jsp" + sQueryString);
					if (!first) {
						response.sendRedirect(sSendTo);
						return;
					}
				} catch(HspRuntimeException hre) {
					// Rethrown unchanged to the outer catch, which posts its message and redirects
					// to the form URL set above.
					throw hre;
				}
				session.removeAttribute("USER");
				//if successful save, then close selected users pop-up
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddUser.jsp" +
					HspCSM.substituteParameter(sQueryString, "CLOSE", "true"));
			}
			
			else if (action.equals ("DELETE_USER")) {
				// Each id is deleted separately, so one failure does not stop the rest; failures
				// are logged at fine level and collected.
				Vector userIds = HspCSM.parseIdsFromString(request.getParameter("IDS"));
				Vector failedUsers = new Vector();
				int userId = 0;
				HspUser user = null;
				for (int loop1 = 0; loop1 < userIds.size(); ++loop1) {
					userId = ((Integer)userIds.elementAt(loop1)).intValue();
					user = HspPlanning.getUser(userId);
					try {
						HspPlanning.deleteUser(user);
					} catch(HspRuntimeException hre) {
						failedUsers.add(user);
						logger.fine(hre);
					}
				}
				StringBuffer failedUsersStr = new StringBuffer();
				String failedUserName = null;
				int size = failedUsers.size();
				// Names are joined with ", " and no trailing separator, e.g. failures for users A
				// and B give "A, B"; one exception reports them all, and since sSendTo is still
				// null the catch redirects to UserManagement.jsp.
				if (size > 0) {
					for (int loop1 = 0; loop1 < failedUsers.size(); ++loop1) {
						failedUserName = ((HspUser)failedUsers.elementAt(loop1)).getName();
						failedUsersStr.append(failedUserName);
						if (loop1 < size - 1)
							failedUsersStr.append(", ");
					}
					Properties p = new Properties();
					p.put("USER_NAME", failedUsersStr.toString());
					throw new HspRuntimeException("MSG_CANNOT_DELETE_USERS", p);
				} else {
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "UserManagement.jsp" + sQueryString);
				}
			}
			
			else if (action.equals ("SELECT_GROUP_TAB")) {
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "UserManagement.jsp" + 
					HspCSM.substituteParameter(sQueryString, "GROUPS", "true"));
			}
			
			else if (action.equals ("ADD_GROUP_INIT")) {
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddGroup.jsp" + 
					HspCSM.substituteParameter(sQueryString, "ACTION", "ADD_GROUP"));
				HspPlanning.startGroupMgmt();
			}
			
			else if (action.equals ("ADD_GROUP")) {
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddGroup.jsp" + 
					HspCSM.substituteParameter(sQueryString, "ACTION", "ADD_GROUP"));
				String groupName = request.getParameter("GROUP_NAME");
				String description = request.getParameter("GROUP_DESCRIPTION");
				// A blank or whitespace-only description is stored as null rather than as an empty
				// string.
				if (description.trim().length() == 0)
					description = null;
				Vector memberIds = HspCSM.parseIdsFromString(request.getParameter("MEMBER_IDS"));
				HspGroup group = new HspGroup();
				group.setObjectName(groupName);
				group.setDescription(description);
				group.setObjectType(HspConstants.gObjType_Group);
				// Groups always get parent id 4, just as ADD_USER gives users parent id 3.
				group.setParentId(4);
				group.setChildren(memberIds);
				// If addGroup returns false, the target stays the open form without CLOSE, so the
				// pop-up is shown again instead of closing.
				if (HspPlanning.addGroup(group)) {
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddGroup.jsp" + 
						HspCSM.substituteParameter(sQueryString, "CLOSE", "true"));
				}
			}
			
			else if (action.equals ("EDIT_GROUP_INIT")) {
				int groupId = HspCSM.getIntegerFromString(request.getParameter("IDS"), -1);
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddGroup.jsp" + 
					HspCSM.substituteParameter(
							HspCSM.substituteParameter(sQueryString, "ACTION", "EDIT_GROUP"), "IDS", Integer.toString(groupId)));
				HspPlanning.startGroupMgmt(groupId);
			}
			
			else if (action.equals ("EDIT_GROUP")) {
				int groupId = HspCSM.getIntegerFromString(request.getParameter("IDS"), -1);
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddGroup.jsp" + 
					HspCSM.substituteParameter(
							HspCSM.substituteParameter(sQueryString, "ACTION", "EDIT_GROUP"), "IDS", Integer.toString(groupId)));
				String groupName = request.getParameter("GROUP_NAME");
				String description = request.getParameter("GROUP_DESCRIPTION");
				if (description.trim().length() == 0)
					description = null;
				Vector memberIds = HspCSM.parseIdsFromString(request.getParameter("MEMBER_IDS"));
				HspGroup group = HspPlanning.getWorkingGroup(groupId);
				if (group == null) {
					throw new HspRuntimeException("No such group");
				}
				group.setObjectName(groupName);
				group.setDescription(description);
				group.setObjectType(HspConstants.gObjType_Group);
				group.setParentId(4);
				group.setChildren(memberIds);
				// As with adding, a false result leaves the target on the edit form without CLOSE.
				if (HspPlanning.updateGroup(group)) {
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddGroup.jsp" + 
						HspCSM.substituteParameter(sQueryString, "CLOSE", "true"));
				}
			}
			
			else if (action.equals ("DELETE_GROUP")) {
				// The target is set first so that an error from deleteGroup still lands on the
				// groups tab.
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "UserManagement.jsp" + 
					HspCSM.substituteParameter(sQueryString, "GROUPS", "true"));
				Vector groupIds = HspCSM.parseIdsFromString(request.getParameter("IDS"));
				HspPlanning.deleteGroup(groupIds);
			}
			
			else if (action.equals ("SELECT_USERS")) {
				// IDS here names the group whose working member list is replaced by MEMBER_IDS; a
				// missing IDS gives -1.
				int groupId = HspCSM.getIntegerFromString(request.getParameter("IDS"), -1);
				//if all OK, then close the user selection pop-up
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "UserSelect.jsp" + 
						HspCSM.substituteParameter(sQueryString, "CLOSE", "true"));
				Vector memberIds = HspCSM.parseIdsFromString(request.getParameter("MEMBER_IDS"));
				HspPlanning.updateWorkingUsersInGroup(groupId, memberIds);
			}
			
			else {
				// An unknown or empty ACTION just shows the list page with the query string as
				// received.
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "UserManagement.jsp" + sQueryString);
			}

			String agent = request.getHeader("USER-AGENT");
			if (jRunRedirectBugFlag && (agent != null) && (agent.indexOf("MSIE") != -1)) {
				//add a delay to the redirect
				try {
					Thread.sleep((long)jRunRedirectBugWait);
				} catch (InterruptedException ie) {}
			}
			response.sendRedirect(sSendTo);

		} catch (Throwable t ) {
			// Posts the error text on infoPage, wrapping a non-Exception Throwable in an Exception
			// so getExceptionMessage can format it for the request's locales.
			if (t != null) {
				logger.fine(t);

				if (HspPlanning != null) {
					String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), request.getLocales());

					HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
				}
			}
			// Falls back to the list page when the failure came before any target was chosen.
			if (sSendTo == null)
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "UserManagement.jsp" + sQueryString);
			response.sendRedirect(sSendTo);
		}
	}
}
