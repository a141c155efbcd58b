/*
 * Servlet that manages data source records, each pairing a relational database connection with an
 * Ess server login, by dispatching on the datasourceAction request parameter to create, update,
 * delete, list, describe or connection-test them through HspJSHome. getLoadedDataSource builds an
 * HspDataSource from the form fields by chaining getRDBDetails, getEssbaseDetails and
 * getOtherDetails, and throws on the first missing field. Most handlers have two modes: with no
 * action parameter, results go into session attributes (isError, message, datasourceAction,
 * tempDS, prevAction) and doHandle then redirects to ManageDatasource.jsp; with an action
 * parameter, the outcome goes back as an HTTP status and message through sendError. Create and
 * update store a record only after both the JDBC test and the TestEssConnection test succeed.
 */
import com.brinera.hit.registry.Encrypter;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImagesLoader;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspUtils;
import com.brinera.planning.appdeploy.HspDataSourceConstants;
import com.brinera.planning.appdeploy.HspManageAppSession;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDataSource;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HspCreateDatasource extends HttpServlet implements
		HspDataSourceConstants {
	/** ODL Logger */
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// GET and POST share doHandle. Any Exception it throws, including IOException and
		// ServletException, is logged at fine level and swallowed, so the client gets whatever was
		// already written or sent.
		try {
			doHandle(req, resp);
		} catch (Exception e) {
			logger.fine(e.getMessage());
		}

	}

	public void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		try {
			doHandle(req, resp);
		} catch (Exception e) {
			logger.fine(e.getMessage());
		}

	}

	/**
	 * Chooses the message bundle, builds the redirect URLs and, on a page request, parses the form
	 * into the session. It then runs the one branch that matches datasourceAction. Branches that
	 * return have finished the response, either themselves or by a redirect. An unknown or missing
	 * action falls through every branch and produces no output.
	 */
	private void doHandle(HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		// One shared home object is used for every lookup, change and connection test that this
		// request makes.
		HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
		HspBaseMsgs HspMsgs = null;
		// Wrapping the request applies the configured character encoding, so every later
		// getParameter call decodes with it. The same encoding is declared in the response content
		// type.
		request = new HspHttpServletRequest(request, getServletContext(), HspCSM
				.getCharacterEncoding());
		response.setContentType("text/html; charset="
				+ HspCSM.getCharacterEncoding());
		// The default message bundle follows the browser's locale list. The Lang parameter below
		// replaces it unless that parameter is absent or is the literal text null.
		HspMsgs = HspMsgsLoader.getHspMsgs((Locale[]) HspUtils
				.enumToArray(request.getLocales()));
		HspImagesLoader.getHspImgs((Locale[]) HspUtils.enumToArray(request
				.getLocales()));
		String sHTTPPrefix = null;
		String sApplication = null;
		String sQueryString = null;
		// These defaults are replaced at the encodeRedirectURL calls by absolute URLs that also
		// carry the current query string.
		String sSendTo = "ManageDatasource.jsp";
		String sSendTo1 = "AppWizard.jsp";
		String returnPage = "ManageDatasource.jsp";

		String message = "";

		HttpSession session = request.getSession();
		String requester = request.getParameter("action");
		String action = request.getParameter("datasourceAction");
		sApplication = request.getParameter("Application");

		String sLang = request.getParameter("Lang");
		if (sLang != null && !sLang.equalsIgnoreCase("null")) {
			HspMsgs = HspCSM.getHspMsgs(session, sLang);
		}

		sHTTPPrefix = HspCSM.getBaseURL(request);
		sQueryString = request.getQueryString();
		// A non-null query string gets its leading question mark here, so the JSP name and the
		// parameters can be joined directly when the redirect URLs are built.
		if (sQueryString != null) {
			sQueryString = "?" + sQueryString;
		}
		sQueryString = HspCSM.removeValue(sQueryString, "");
		// RND gets a new Math.random value on every request, so successive redirect URLs differ
		// even when the other parameters are the same.
		sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double
				.toString(Math.random()));
		// The Application parameter is put back into the forwarded query string only when the
		// request supplied one.
		if (sApplication != null) {
			sQueryString = HspCSM.substituteParameter(sQueryString,
					"Application", sApplication);
		}

		HspManageAppSession hspManageAppSession = (HspManageAppSession) session
				.getAttribute("HspManageAppSession");

		String ssoToken = null;
		if (hspManageAppSession != null)
			ssoToken = hspManageAppSession.getSSOToken();

		// encodeRedirectURL may add the session id when the container needs one to keep session
		// tracking, so the redirected page sees the session attributes set below.
		sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage
				+ sQueryString);
		sSendTo1 = response.encodeRedirectURL(sHTTPPrefix + sSendTo1
				+ sQueryString);

		HspDataSource tempDS = null;

		// keep the data source entered in the page in the session
		if (requester == null) {
			// This runs before the dispatch, so every page request (no action parameter) replaces
			// tempDS in the session. If parsing fails, the exception is ignored and null is
			// stored, and the create or update branch repeats the parse and reports the error.
			try {
				tempDS = getLoadedDataSource(request,
						isPlanningRequester(requester), HspMsgs);
			} catch (Exception e) {
			}// this would be handled in the right place later using the same
			// call
			session.setAttribute("tempDS", tempDS);
		}

		// Create, update and delete report their result through session attributes in page mode,
		// so the redirect happens here after the handler returns. In the other mode the handler
		// has already sent a status.
		if ("doCreate".equals(action)) {
			doCreateDataSource(request, response, message, session, requester,
					HspMsgs, hspJSHome);
			if (requester == null)
				response.sendRedirect(sSendTo);
			return;
		}

		if ("Edit_Update".equals(action)) {
			doUpdateDataSource(request, response, message, session, requester,
					HspMsgs, hspJSHome);
			if (requester == null)
				response.sendRedirect(sSendTo);
			return;
		}

		if ("Delete".equals(action)) {
			// Exceptions from the delete handler are dropped here. That handler already catches
			// errors inside its loop and answers with status 500.
			try {
				doDeleteDataSource(request, response, message, session,
						requester, HspMsgs, hspJSHome);
			} catch (Exception e) {
			}
			if (requester == null)
				response.sendRedirect(sSendTo);
			return;
		}
		// The two connection checks send their own response and do not redirect. The database
		// check also receives the tempDS parsed above and stores it back into the session.
		if ("CheckEssbaseConnection".equals(action)) {
			doCheckEssbaseConnection(request, response, message, session,
					requester, HspMsgs, hspJSHome);
			return;
		}
		if ("CheckRDBConnection".equals(action)) {
			doCheckDBConnection(request, response, message, session, requester,
					sSendTo, tempDS, HspMsgs);
			return;
		}

		if("GoToAppWizard".equals(action)){
			response.sendRedirect(sSendTo1);
			return;
		}

		// Create and the two cancel actions only change the datasourceAction session flag that the
		// JSP reads, then redirect.
		if ("Create".equals(action)) {
			session.setAttribute("datasourceAction", "Create");
			response.sendRedirect(sSendTo);
			return;
		}
		if ("Edit_Load".equals(action)) {
			// The record is looked up by name and then fetched again by its id through
			// getDecryptedDataSource. The session copy that the edit page shows therefore holds
			// the decrypted form of the stored record.
			String dsToBeEdited = request.getParameter("ds_name");
			// make database requests to get the datasource information
			tempDS = hspJSHome.getDataSource(dsToBeEdited);
			tempDS = hspJSHome
					.getDecryptedDataSource(tempDS.getDatasourceId());
			session.setAttribute("tempDS", tempDS);
			session.setAttribute("datasourceAction", "Edit_Load");
			response.sendRedirect(sSendTo);
			return;
		}
		if ("CancelCreate".equals(action)) {
			session.setAttribute("datasourceAction", null);
			response.sendRedirect(sSendTo);
			return;
		}
		if ("CancelEdit".equals(action)) {
			session.setAttribute("datasourceAction", null);
			response.sendRedirect(sSendTo);
			return;
		}

		// The two list branches do not return. No later branch can match the same action value, so
		// nothing else runs after them.
		if ("ListDS".equals(action)) {
			doListAllDataSources(response, hspJSHome);
		}

		if ("ListFreeDS".equals(action)) {
			doListFreeDataSources(response, hspJSHome);
		}
		if ("getDetails".equals(action)) {
			doGetDetails(request, response, message, HspMsgs, hspJSHome);
			return;
		}
		
		// The wrapped request is forwarded unchanged, so HspCreateApp receives the same parameters
		// and the same decoding.
		if("CreateApplication".equals(action)){
			RequestDispatcher view = request.getRequestDispatcher("/servlet/HspCreateApp");
			view.forward(request,response);
		}

	}

	/**
	 * Stops at the first failed step, in this order: parse, duplicate-name check, JDBC test, Ess
	 * test, store. Each failure reports either through the session (page mode) or through
	 * sendError (caller mode). Reassigning message changes only this local copy. The caller never
	 * sees it, so results travel only through the session or the response.
	 */
	private void doCreateDataSource(HttpServletRequest request,
			HttpServletResponse response, String message, HttpSession session,
			String requester, HspBaseMsgs HspMsgs, HspJSHome hspJSHome)
			throws IOException {
		message = HspMsgs.MSG_DS + HspMsgs.CREATE_SUCCESS;
		HspDataSource tempDS = null;
		// Page mode applies decryptWebPassword to the passwords; caller mode does not.
		try {
			tempDS = getLoadedDataSource(request,
					isPlanningRequester(requester), HspMsgs);
		} catch (Exception e1) {
			logger.fine(e1.getMessage());
			message = e1.getMessage();
			// In page mode the parse error text is saved as the session message, and
			// ConnectionChecked tells the page to show the error. tempDS is still null at this
			// point.
			if (requester == null) {
				session.setAttribute("isError", "failure");
				session.setAttribute("datasourceAction", "ConnectionChecked");
				session.setAttribute("message", message);
				session.setAttribute("tempDS", tempDS);
				String prevAction = request.getParameter("prevAction");
				session.setAttribute("prevAction", prevAction);
				return;
			}
			response.sendError(500, message);
			return;
		}

		// check duplicate
		String dsName = tempDS.getName();
		// The name check ignores case: an existing record named Sales blocks a new one named
		// SALES. In both modes a duplicate is answered with status 500 and no session attributes
		// are set.
		Vector allDatasources = hspJSHome.getDataSources();
		if (allDatasources != null) {
			for (int i = 0; i < allDatasources.size(); i++) {
				HspDataSource currDS = (HspDataSource) allDatasources
						.elementAt(i);
				if (dsName.equalsIgnoreCase(currDS.getName())) {
					message = HspMsgs.MSG_DUPLICATE_DS_NAME;
					response.sendError(500, message);
					return;
				}
			}
		}

		// test conn
		// System Databaseconnectivity check.
		if (!testDBConnectivity(tempDS.getRdbServerUrl(), tempDS
				.getRdbDriver(), tempDS.getRdbUser(), tempDS
				.getRdbPassword(), tempDS.getRdbType(), tempDS
				.getRdbCatalogName())) {
			
			message = HspMsgs.MSG_RDB_CONN_FAIL;
			if (requester != null) {
				response.sendError(500, message);
				return;
			}
			session.setAttribute("isError", "failure");
			session.setAttribute("datasourceAction", "ConnectionChecked");
			session.setAttribute("message", message);
			session.setAttribute("tempDS", tempDS);
			String prevAction = request.getParameter("prevAction");
			session.setAttribute("prevAction", prevAction);
			return;
		}
		// testEssbaseConnectivity has already recorded or sent the failure when it returns false,
		// so the only thing left to do here is stop.
		if (!testEssbaseConnectivity(request, response, session, requester,
				message, tempDS, HspMsgs, hspJSHome)) {
			//Testing Essbase connectivity
			return;
		}

		// create
		try {
			// This runs only after both tests pass. A failure at this point leaves
			// datasourceAction unchanged in page mode, unlike the earlier failures, which set
			// ConnectionChecked.
			hspJSHome.addDataSource(tempDS, true);
		} catch (Exception e) {
			logger.fine(e.getMessage());
			message = HspMsgs.MSG_DS_CREATE_ERROR;
			if (requester != null) {
				response.sendError(500, message);
				return;
			} else {
				session.setAttribute("isError", "failure");
				session.setAttribute("message", message);
				return;
			}
		}

		// redirect
		if (requester == null) {
			session.setAttribute("datasourceAction", null);
			// The success message puts the record's name between the two bundle strings, for
			// example the prefix, then Sales, then the create-success text.
			message = HspMsgs.MSG_DS + " " + dsName + " "
					+ HspMsgs.CREATE_SUCCESS;
			session.setAttribute("message", message);
			session.setAttribute("isError", "success");
			return;
		} else {
			// Caller mode reports success with status 200 through sendError. Its message is the
			// plain prefix set at the start, without the name.
			response.sendError(200, message);
		}
	}

	/**
	 * The form is parsed only as a set of new values. The record that is saved is a cloneForUpdate
	 * copy of the stored record with the same name, so the name is the lookup key and cannot be
	 * changed here.
	 */
	private void doUpdateDataSource(HttpServletRequest request,
			HttpServletResponse response, String message, HttpSession session,
			String requester, HspBaseMsgs HspMsgs, HspJSHome hspJSHome)
			throws IOException {

		// The rest follows the create flow: parse, then JDBC test, then Ess test, then store. The
		// duplicate-name check is left out because the record must already exist.
		message = HspMsgs.MSG_DS + HspMsgs.UPDATE_SUCCESS;
		HspDataSource preLoadedDataSource = null;
		try {
			preLoadedDataSource = getLoadedDataSource(request,
					isPlanningRequester(requester), HspMsgs);
		} catch (Exception e1) {
			logger.fine(e1.getMessage());
			message = e1.getMessage();

			if (requester == null) {
				session.setAttribute("isError", "failure");
				session.setAttribute("datasourceAction", "ConnectionChecked");
				session.setAttribute("message", message);
				session.setAttribute("tempDS", preLoadedDataSource);
				String prevAction = request.getParameter("prevAction");
				session.setAttribute("prevAction", prevAction);
				return;
			}
			response.sendError(500, message);
			return;
		}

		String dataSourceName = preLoadedDataSource.getName();

		HspDataSource tempDS = (HspDataSource) hspJSHome.getDataSource(
				dataSourceName).cloneForUpdate();

		// set the description
		tempDS.setDescription(preLoadedDataSource.getDescription());
		tempDS.setRdbServerUrl(preLoadedDataSource.getRdbServerUrl());
		tempDS.setRdbUser(preLoadedDataSource.getRdbUser());
		tempDS.setRdbPassword(preLoadedDataSource.getRdbPassword());
		tempDS.setEssServer(preLoadedDataSource.getEssServer());
		tempDS.setEssUser(preLoadedDataSource.getEssUser());
		tempDS.setEssPassword(preLoadedDataSource.getEssPassword());
		tempDS.setRdbCatalogName(preLoadedDataSource.getRdbCatalogName());
		tempDS.setRdbDriver(preLoadedDataSource.getRdbDriver());
		tempDS.setUnicode(preLoadedDataSource.isUnicode());

		// test the new datasource's relational connectivity
		if (!testDBConnectivity(tempDS.getRdbServerUrl(), tempDS
				.getRdbDriver(), tempDS.getRdbUser(), tempDS
				.getRdbPassword(), tempDS.getRdbType(), tempDS
				.getRdbCatalogName())) {
			message = HspMsgs.MSG_RDB_CONN_FAIL;
			if (requester != null) {
				response.sendError(500, message);
				return;
			}
			session.setAttribute("isError", "failure");
			session.setAttribute("datasourceAction", "ConnectionChecked");
			session.setAttribute("message", message);
			session.setAttribute("tempDS", tempDS);
			String prevAction = request.getParameter("prevAction");
			session.setAttribute("prevAction", prevAction);
			return;
		}
		// test ess conn, if failed
		if (!testEssbaseConnectivity(request, response, session, requester,
				message, tempDS, HspMsgs, hspJSHome)) {
			return;
		}

		// update
		try {
			// This is reached only after both connection tests pass. A storage error in page mode
			// sets only isError and message.
			hspJSHome.updateDataSource(tempDS, true);
		} catch (Exception e) {
			logger.fine(e.getMessage());
			message = HspMsgs.MSG_DS_EDIT_ERROR;

			if (requester != null) {
				response.sendError(500, message);
				return;
			} else {
				session.setAttribute("isError", "failure");
				session.setAttribute("message", message);
				return;
			}
		}

		// redirect
		if (requester == null) {
			session.setAttribute("datasourceAction", null);
			message = HspMsgs.MSG_DS + " " + dataSourceName + " "
					+ HspMsgs.UPDATE_SUCCESS;
			session.setAttribute("message", message);
			session.setAttribute("isError", "success");
			return;
		} else {
			response.sendError(200, message);
		}
	}

	/**
	 * Deletes every record named in ds_name. A record whose app id is not -1 is skipped and
	 * reported as in use, and one failed delete does not stop the rest. A name that matches no
	 * record ends the whole request, but the deletions already made remain.
	 */
	private void doDeleteDataSource(HttpServletRequest request,
			HttpServletResponse response, String message, HttpSession session,
			String requester, HspBaseMsgs HspMsgs, HspJSHome hspJSHome)
			throws IOException {

		String dsNotDeleted = "";
		String dsDeleted = "";
		int noOfDsDeleted = 0;
		boolean deleteFailed = false;
		
		// HspCSM parses the names from the single ds_name parameter. A null result means no list
		// was sent, and it is reported as DS_LIST_EMPTY.
		Vector<String> toBeDeletedList = (Vector<String>)HspCSM.parseNamesFromString(request.getParameter("ds_name"));
		logger.fine("toBeDeletedList-->{0}", toBeDeletedList);
		if (toBeDeletedList == null) {
			message = HspMsgs.DS_LIST_EMPTY;
			if (requester == null) {
				session.setAttribute("datasourceAction", null);
				session.setAttribute("message", message);
				session.setAttribute("isError", "failure");
				return;
			} else {
				response.sendError(500, message);
				return;
			}
		}

		try {
			Iterator iterator = toBeDeletedList.iterator();
			while (iterator.hasNext()) {
				String dsToBeDeleted = (String) iterator.next();
				// Each name is URL-decoded on its own with the bundle's charset label before the
				// lookup, so an encoded name such as A%20B finds the record A B.
				dsToBeDeleted = URLDecoder.decode(dsToBeDeleted,
						HspMsgs.LABEL_CHARSET_OPTION_UTF8);
				HspDataSource tempDS = hspJSHome
						.getDataSource(dsToBeDeleted);
				if (tempDS == null) {
					message = HspMsgs.NO_DS_EXISTS;
					if (requester == null) {
						session.setAttribute("datasourceAction", null);
						session.setAttribute("message", message);
						session.setAttribute("isError", "failure");
						return;
					} else {
						response.sendError(500, message);
						return;
					}
				}

				// if datasource is associated with some planning application;
				// it should not be deleted
				if (tempDS.getAppId() != -1) {
					dsNotDeleted += tempDS.getName() + ", ";
					continue;
				} else {
					try {
						hspJSHome.deleteDataSource(tempDS);
						// Names that were deleted are XML-escaped for the message. Names that were
						// skipped are added as they are.
						dsDeleted += HspUtils.escapeForXML(tempDS.getName())
								+ ", ";
						noOfDsDeleted++;
					} catch (Exception e) {
						deleteFailed = true;
						logger.fine(e.getMessage());
					}
				}
			}

			// Each name was added with a trailing comma and space. Cutting at the last comma turns
			// A, B, into A, B, and an empty list has no comma, so it stays empty.
			if (dsNotDeleted.lastIndexOf(",") != -1) {
				dsNotDeleted = dsNotDeleted.substring(0, dsNotDeleted
						.lastIndexOf(","));
			}

			if (dsDeleted.lastIndexOf(",") != -1) {
				dsDeleted = dsDeleted.substring(0, dsDeleted.lastIndexOf(","));
			}

			// When nothing was deleted, message keeps the value passed in, which is empty from
			// doHandle. The later parts are then appended after a leading space.
			if (noOfDsDeleted > 0) {
				message = dsDeleted + " " + HspMsgs.MSG_DS_DELETE_SUCCES;
			}
			if (dsNotDeleted.length() != 0) {
				message += " " + HspMsgs.DS_ASSOCIATED_WITH_APP + dsNotDeleted;
			}
			if (deleteFailed) {
				message += " " + HspMsgs.MSG_DS_DELETE_ERROR;
			}

			// redirect
			if (requester == null) {
				session.setAttribute("datasourceAction", null);
				session.setAttribute("message", message);
				// Only a thrown delete counts as a failure. Skipped in-use records still give
				// success and status 200.
				session.setAttribute("isError", deleteFailed ? "failure" : "success");
				return;
			} else {
				response.sendError(deleteFailed ? 500 : 200, message);
			}
		} catch (Exception e) {
			logger.fine(e.getMessage());
			response.sendError(500, "error during delete datasource operation");
			return;
		}

	}

	/**
	 * Tests an Ess login taken straight from three form fields, without building a data source.
	 * tempDS stays null, so page mode replaces the tempDS in the session with null.
	 */
	private void doCheckEssbaseConnection(HttpServletRequest request,
			HttpServletResponse response, String message, HttpSession session,
			String requester, HspBaseMsgs HspMsgs, HspJSHome hspJSHome)
			throws IOException {

		HspDataSource tempDS = null;

		String essbaseServer;
		String essbaseUserName;
		String essbasePassword;
		//Testing Essbase connectivity
		try {
			essbaseServer = request.getParameter("txtEssbaseServer");
			if (essbaseServer == null) {
				throw new Exception(HspMsgs.ERR_ESSSERVER_NULL);
			}
			essbaseUserName = request.getParameter("txtEssbaseUser");
			if (essbaseUserName == null) {
				throw new Exception(HspMsgs.ERR_ESSUSER_NULL);
			}
			essbasePassword = request.getParameter("txtEssbasePassword");
			if (essbasePassword == null) {
				throw new Exception(HspMsgs.ERR_ESSPASSWORD_NULL);
			}

			// The web decoding (page mode only) runs before the AES decryption (when aesEncrypted
			// is true), so a password that has both encodings is unwrapped from the outside in.
			// The null checks above run before either step.
			if (isPlanningRequester(requester))
				essbasePassword = decryptWebPassword(essbasePassword);

			// AES encrypted password
			if (isAESEncrypted(request))
				essbasePassword = decryptAESEncryptedPassword(essbasePassword);

		} catch (Exception e1) {
			logger.fine(e1.getMessage());
			message = e1.getMessage();
			// In this page-mode error path the message is not saved in the session and nothing is
			// written to the response.
			if (requester == null) {
				session.setAttribute("isError", "failure");
				session.setAttribute("datasourceAction", "ConnectionChecked");
				session.setAttribute("tempDS", tempDS);
				String prevAction = request.getParameter("prevAction");
				session.setAttribute("prevAction", prevAction);
				return;
			}
			response.sendError(500, message);
			return;
		}

		int errorCode;
		long status = 0;

		// Try connection
		try {
			// A status of 0 means failure. If the call throws, status stays 0, so exceptions are
			// reported as a failed connection.
			status = hspJSHome.TestEssConnection(essbaseServer,
					essbaseUserName, essbasePassword);

		} catch (Exception e) {
			logger.fine(e.getMessage());
		}
		if (status == 0) {
			message = HspMsgs.MSG_ESS_CONN_FAIL;
			errorCode = 500;
			session.setAttribute("isError", "failure");
		} else {
			message = HspMsgs.MSG_ESS_CONN_PASS;
			errorCode = 200;
			session.setAttribute("isError", "success");
		}

		// write the tempDS in session
		if (requester == null) {
			session.setAttribute("datasourceAction", "ConnectionChecked");
			session.setAttribute("tempDS", tempDS);
			String prevAction = request.getParameter("prevAction");
			session.setAttribute("prevAction", prevAction);

			// Page mode answers the request directly, usually an asynchronous page call, with the
			// bare message text under an XML content type and no-cache. Caller mode gets the
			// status code and the message.
			response.setContentType("text/xml");
			response.setHeader("Cache-Control", "no-cache");

			response.getWriter().write(message);

		} else {
			// write the status and message
			response.sendError(errorCode, message);
		}

	}

	/**
	 * Checks a relational login from the form fields. A non-empty txtJDBCUrl is used in place of
	 * the URL built from server, port, database name and type. tempDS is the copy that doHandle
	 * parsed, and it is stored back into the session for the page.
	 */
	private void doCheckDBConnection(HttpServletRequest request,
			HttpServletResponse response, String message, HttpSession session,
			String requester, String sSendTo, HspDataSource tempDS,
			HspBaseMsgs HspMsgs) throws IOException {

		String dataBaseType = null;
		String rdbServer = null;
		String rdbPort = null;
		String databaseName = null;
		String rdbUserName = null;
		String rdbPassword = null;
		String rdbUrl = null;

		boolean status = false;
		
		try {

			dataBaseType = request.getParameter("selectDatabaseType");
			if (dataBaseType == null) {
				throw new Exception(HspMsgs.ERR_DSTYPE_NULL);
			}

			rdbServer = request.getParameter("txtServer");
			if (rdbServer == null) {
				throw new Exception(HspMsgs.ERR_RDBSERVER_NULL);
			}

			rdbPort = request.getParameter("");
			if (rdbPort == null) {
				throw new Exception(HspMsgs.ERR_RDBPORT_NULL);
			}

			databaseName = request.getParameter("txtDatabaseName");
			if (databaseName == null) {
				throw new Exception(HspMsgs.ERR_RDBNAME_NULL);
			}

			rdbUserName = request.getParameter("");
			if (rdbUserName == null) {
				throw new Exception(HspMsgs.ERR_RDBUSER_NULL);
			}

			rdbPassword = request.getParameter("txtRDBMSPassword");
			if (rdbPassword == null) {
				throw new Exception(HspMsgs.ERR_RDBPASSWORD_NULL);
			}

			// The password is decoded in the same order as in the Ess check: web decoding in page
			// mode first, then AES when aesEncrypted is set.
			if (isPlanningRequester(requester))
				rdbPassword = decryptWebPassword(rdbPassword);

			// AES encrypted password
			if (isAESEncrypted(request))
				rdbPassword = decryptAESEncryptedPassword(rdbPassword);

			// The URL is always built from the parts, even when a custom URL will take its place,
			// so missing parts fail the check either way.
			rdbUrl = HspUtils.getJDBCURL(rdbServer, rdbPort,
					databaseName, dataBaseType);
			
			// custom JDBC URL, if provided
			String customURL = request.getParameter("txtJDBCUrl");
			
			status = testDBConnectivity(customURL, rdbUrl, HspUtils.getJDBCDriver(dataBaseType),
					rdbUserName, rdbPassword, dataBaseType, databaseName);

		} catch (Exception e1) {
			logger.fine(e1.getMessage());
			message = e1.getMessage();
			// Unlike the Ess check, a parameter error in page mode ends in a redirect back to
			// ManageDatasource.jsp and not in a text reply.
			if (requester == null) {
				session.setAttribute("isError", "failure");
				session.setAttribute("datasourceAction", "ConnectionChecked");
				session.setAttribute("tempDS", tempDS);
				String prevAction = request.getParameter("prevAction");
				session.setAttribute("prevAction", prevAction);
				response.sendRedirect(sSendTo);
				return;
			} else {
				response.sendError(500, message);
				return;
			}
		}
		int errorCode;
		if (!status) {
			message = HspMsgs.MSG_RDB_CONN_FAIL;
			errorCode = 500;
			session.setAttribute("isError", "failure");
		} else {
			errorCode = 200;
			message = HspMsgs.MSG_RDB_CONN_PASS;
			session.setAttribute("isError", "success");
		}

		// write the tempDS in session
		if (requester == null) {
			session.setAttribute("datasourceAction", "ConnectionChecked");
			session.setAttribute("tempDS", tempDS);
			String prevAction = request.getParameter("prevAction");
			session.setAttribute("prevAction", prevAction);

			response.setContentType("text/xml");
			response.setHeader("Cache-Control", "no-cache");

			response.getWriter().write(message);
		} else {
			response.sendError(errorCode, message);
		}

	}

	/**
	 * Writes one dataSource element per record whose app id is -1. Because only those records pass
	 * the filter, the inUse attribute, which tests app id greater than 0, is always false in this
	 * list.
	 */
	private void doListFreeDataSources(HttpServletResponse response,
			HspJSHome hspJSHome) throws IOException {
		Vector allDatasources = null;
		allDatasources = hspJSHome.getDataSources();
		StringBuffer xmlAllDataSources = new StringBuffer();

		xmlAllDataSources.append("<dataSources>");

		// getDataSources is expected to return a Vector here. The create handler checks it for
		// null, but this list does not.
		for (int i = 0; i < allDatasources.size(); i++) {
			HspDataSource tempDS = (HspDataSource) allDatasources.elementAt(i);
			if (tempDS.getAppId() == -1) {
				// Only the name is escaped as an XML attribute. The id is written as is, since it
				// is numeric.
				xmlAllDataSources.append("<dataSource" + " id=\""
						+ tempDS.getDatasourceId() + "\" " + "name=\""
						+ HspUtils.escapeForXMLAttribute(tempDS.getName()) + "\" inUse" + "=\""
						+ (tempDS.getAppId() > 0) + "\" " + "/>");
			}

		}
		xmlAllDataSources.append("</dataSources>");

		PrintWriter out = response.getWriter();
		out.print(xmlAllDataSources);
		out.flush();

	}

	/**
	 * Writes every record. inUse is true only when the app id is greater than 0, so a record with
	 * app id 0 is shown as free, although the delete handler treats that same record as in use and
	 * skips it.
	 */
	private void doListAllDataSources(HttpServletResponse response,
			HspJSHome hspJSHome) throws IOException {

		Vector allDatasources = null;
		allDatasources = hspJSHome.getDataSources();
		StringBuffer xmlAllDataSources = new StringBuffer();

		xmlAllDataSources.append("<dataSources>");

		for (int i = 0; i < allDatasources.size(); i++) {
			HspDataSource tempDS = (HspDataSource) allDatasources.elementAt(i);

			xmlAllDataSources.append("<dataSource" + " id=\""
					+ tempDS.getDatasourceId() + "\" " + "name=\""
					+ HspUtils.escapeForXMLAttribute(tempDS.getName()) + "\" inUse" + "=\""
					+ (tempDS.getAppId() > 0) + "\" "
					+ "/>");
		}

		xmlAllDataSources.append("</dataSources>");
		PrintWriter out = response.getWriter();
		out.print(xmlAllDataSources);
		out.flush();
	}

	/**
	 * Returns one record's fields as XML elements whose names match the form field names, so the
	 * page can fill its inputs from the element names. The id parameter must parse as an int.
	 */
	private void doGetDetails(HttpServletRequest request,
			HttpServletResponse response, String message, HspBaseMsgs HspMsgs,
			HspJSHome hspJSHome) throws IOException {

		String dataSourceId = request.getParameter("");
		if (dataSourceId == null) {
			message = HspMsgs.MSG_DSID_NULL;
			response.sendError(500, message);
			return;
		}

		int dsId = -1;
		try {
			// A value such as 12x fails to parse and is answered with MSG_DSID_NOT_INT and status
			// 500. The response contains only that status.
			dsId = Integer.parseInt(dataSourceId);
		} catch (Exception e) {
			message = HspMsgs.MSG_DSID_NOT_INT;
			response.sendError(500, message);
			return;
		}

		// This lookup uses the int overload of getDataSource, unlike the name lookups in the other
		// handlers.
		HspDataSource tempDS = hspJSHome.getDataSource(dsId);
		StringBuffer xmlDatasourceDetails = new StringBuffer();
		xmlDatasourceDetails.append("<dataSource>");
		xmlDatasourceDetails.append("<" + "txtDatasourceName" + ">");
		// Only the name is XML-escaped. The other values, including the description and both
		// passwords, are appended through their string forms as they are.
		xmlDatasourceDetails.append(HspUtils.escapeForXML(tempDS.getName()));
		xmlDatasourceDetails.append("</" + "txtDatasourceName" + ">");
		xmlDatasourceDetails.append("<" + "txtDatasourceDescription" + ">");
		xmlDatasourceDetails.append(tempDS.getDescription());
		xmlDatasourceDetails.append("</" + "txtDatasourceDescription" + ">");

		xmlDatasourceDetails.append("<" + "selectDatabaseType" + ">");
		xmlDatasourceDetails.append(tempDS.getRdbType());
		xmlDatasourceDetails.append("</" + "selectDatabaseType" + ">");

		xmlDatasourceDetails.append("<" + "txtServer" + ">");
		xmlDatasourceDetails.append(tempDS.getRdbServer());
		xmlDatasourceDetails.append("</" + "txtServer" + ">");

		xmlDatasourceDetails.append("<" + "" + ">");
		xmlDatasourceDetails.append(tempDS.getRdbPort());
		xmlDatasourceDetails.append("</" + "" + ">");

		xmlDatasourceDetails.append("<" + "txtDatabaseName" + ">");
		xmlDatasourceDetails.append(tempDS.getRdbCatalogName());
		xmlDatasourceDetails.append("</" + "txtDatabaseName" + ">");

		xmlDatasourceDetails.append("<" + "" + ">");
		xmlDatasourceDetails.append(tempDS.getRdbUser());
		xmlDatasourceDetails.append("</" + "" + ">");

		xmlDatasourceDetails.append("<" + "txtRDBMSPassword" + ">");
		xmlDatasourceDetails.append(tempDS.getRdbPassword());
		xmlDatasourceDetails.append("</" + "txtRDBMSPassword" + ">");

		xmlDatasourceDetails.append("<" + "txtJDBCUrl" + ">");
		xmlDatasourceDetails.append(tempDS.getRdbServerUrl());
		xmlDatasourceDetails.append("</" + "txtJDBCUrl" + ">");
		
		xmlDatasourceDetails.append("<" + "" + ">");
		xmlDatasourceDetails.append(tempDS.isUnicode());
		xmlDatasourceDetails.append("</" + "" + ">");

		xmlDatasourceDetails.append("<" + "txtEssbaseServer" + ">");
		xmlDatasourceDetails.append(tempDS.getEssServer());
		xmlDatasourceDetails.append("</" + "txtEssbaseServer" + ">");

		xmlDatasourceDetails.append("<" + "txtEssbaseUser" + ">");
		xmlDatasourceDetails.append(tempDS.getEssUser());
		xmlDatasourceDetails.append("</" + "txtEssbaseUser" + ">");

		xmlDatasourceDetails.append("<" + "txtEssbasePassword" + ">");
		xmlDatasourceDetails.append(tempDS.getEssPassword());
		xmlDatasourceDetails.append("</" + "txtEssbasePassword" + ">");

		xmlDatasourceDetails.append("<" + "inUse" + ">");
		// inUse follows the same rule as the lists: true only when the app id is greater than 0.
		xmlDatasourceDetails.append((tempDS.getAppId() > 0));
		xmlDatasourceDetails.append("</" + "inUse" + ">");

		xmlDatasourceDetails.append("</dataSource>");
		PrintWriter out = response.getWriter();
		out.print(xmlDatasourceDetails);
		out.flush();
	}

	// Private Methods

	private HspDataSource getLoadedDataSource(HttpServletRequest request,
			boolean decryptPassword, HspBaseMsgs HspMsgs) throws Exception {
		// The three readers run in order and each may throw with a localized message. Callers show
		// that message to the user, so the first missing field, relational fields first, decides
		// which error appears.
		HspDataSource tempDS = new HspDataSource();
		getRDBDetails(request, tempDS, decryptPassword, HspMsgs);
		getEssbaseDetails(request, tempDS, decryptPassword, HspMsgs);
		getOtherDetails(request, tempDS, HspMsgs);
		return tempDS;
	}

	private void getRDBDetails(HttpServletRequest request,
			HspDataSource tempDS, boolean decryptPassword, HspBaseMsgs HspMsgs)
			throws Exception {

		// Missing parameters are checked one at a time, in the order the form lists them. An empty
		// value is present, not null, so it passes these checks.
		String dataBaseType = request.getParameter("selectDatabaseType");
		if (dataBaseType == null) {
			throw new Exception(HspMsgs.ERR_DSTYPE_NULL);
		}

		String rdbmsServer = request.getParameter("txtServer");
		if (rdbmsServer == null) {
			throw new Exception(HspMsgs.ERR_RDBSERVER_NULL);
		}

		String rdbmsPort = request.getParameter("");
		if (rdbmsPort == null) {
			throw new Exception(HspMsgs.ERR_RDBPORT_NULL);
		}

		String databaseName = request.getParameter("txtDatabaseName");
		if (databaseName == null) {
			throw new Exception(HspMsgs.ERR_RDBNAME_NULL);
		}

		String rdbmsUserName = request.getParameter("");
		if (rdbmsUserName == null) {
			throw new Exception(HspMsgs.ERR_RDBUSER_NULL);
		}

		String rdbmsPassword = request.getParameter("txtRDBMSPassword");
		if (decryptPassword)
			// decrypt the XOR-obfuscated password sent by the page
			rdbmsPassword = decryptWebPassword(rdbmsPassword);
		
		// AES encrypted password
		if (isAESEncrypted(request)) 
			rdbmsPassword = decryptAESEncryptedPassword(rdbmsPassword);

		// This null check runs after both decoding steps. A failed AES decryption, which returns
		// null, is therefore reported as a missing password.
		if (rdbmsPassword == null) {
			throw new Exception(HspMsgs.ERR_RDBPASSWORD_NULL);
		}

		tempDS.setRdbType(dataBaseType);

		// a custom URL provided by the user is used first, otherwise the
		// URL is constructed from the details
		String rdbUrl = request.getParameter("txtJDBCUrl");
		// A non-empty custom JDBC URL is stored as it is. Otherwise the URL is built from server,
		// port, database name and type by HspUtils.getJDBCURL.
		if(rdbUrl == null || rdbUrl.equals("")) {
			rdbUrl = HspUtils.getJDBCURL(rdbmsServer, rdbmsPort,
					databaseName, dataBaseType);
		}
		tempDS.setRdbServerUrl(rdbUrl);
		tempDS.setRdbCatalogName(databaseName);
		tempDS.setRdbUser(rdbmsUserName);
		tempDS.setRdbPassword(rdbmsPassword);

		// The driver class always comes from the database type, even when a custom URL is used, so
		// the URL has to suit that driver.
		String rdbDriver = HspUtils.getJDBCDriver(dataBaseType);
		tempDS.setRdbDriver(rdbDriver);

	}

	private void getEssbaseDetails(HttpServletRequest request,
			HspDataSource tempDS, boolean decryptPassword, HspBaseMsgs HspMsgs)
			throws Exception {
		// Same pattern as the relational reader: check the server and user for presence, decode
		// the password, then check the password for null.
		String essbaseServer = request.getParameter("txtEssbaseServer");
		if (essbaseServer == null) {
			throw new Exception(HspMsgs.ERR_ESSSERVER_NULL);
		}

		String essbaseUserName = request.getParameter("txtEssbaseUser");
		if (essbaseUserName == null) {
			throw new Exception(HspMsgs.ERR_ESSUSER_NULL);
		}

		String essbasePassword = request.getParameter("txtEssbasePassword");
		if (decryptPassword)
			// decrypt the XOR-obfuscated password sent by the page
			essbasePassword = decryptWebPassword(essbasePassword);
		
		// AES encrypted password
		if (isAESEncrypted(request)) 
			essbasePassword = decryptAESEncryptedPassword(essbasePassword);
		
		// As in getRDBDetails, this check runs after decryption, so an AES decryption failure is
		// reported as a missing Ess password.
		if (essbasePassword == null) {
			throw new Exception(HspMsgs.ERR_ESSPASSWORD_NULL);
		}

		tempDS.setEssServer(essbaseServer);
		tempDS.setEssUser(essbaseUserName);
		tempDS.setEssPassword(essbasePassword);
	}

	private void getOtherDetails(HttpServletRequest request,
			HspDataSource tempDS, HspBaseMsgs HspMsgs) throws Exception {
		// Only the name is required. The description may be missing, and then it is stored as
		// null.
		String dataSourceName = request.getParameter("txtDatasourceName");
		if (dataSourceName == null) {
			throw new Exception(HspMsgs.ERR_DSNAME_NULL);
		}

		String dataSourceDesc = request
				.getParameter("txtDatasourceDescription");

		// decode the values as they are URL escaped
		dataSourceName = URLDecoder.decode(dataSourceName,
				HspMsgs.LABEL_CHARSET_OPTION_UTF8);
		if (dataSourceDesc != null) {
			dataSourceDesc = URLDecoder.decode(dataSourceDesc,
						HspMsgs.LABEL_CHARSET_OPTION_UTF8);
		}

		// unicode becomes true when the parameter matches true in any letter case. Any other
		// value, or no parameter at all, leaves it false.
		boolean unicode = false;
		String unicodeParam = request.getParameter("");
		if (unicodeParam != null
				&& (unicodeParam.equalsIgnoreCase("") || unicodeParam
						.equalsIgnoreCase("true"))) {
			unicode = true;
		}

		int appId = -1;
		String strAppId = request.getParameter("");
		// The app id is set only when the parameter is present, and a value that does not parse
		// becomes -1. If the parameter is absent, the new HspDataSource keeps its default.
		if (strAppId != null) {
			try {
				appId = Integer.parseInt(strAppId);
			} catch (Exception e) {
				logger.fine(e.getMessage());
				appId = -1;
			}

			tempDS.setAppId(appId);
		}

		tempDS.setName(dataSourceName);
		tempDS.setDescription(dataSourceDesc);
		tempDS.setUnicode(unicode);
	}

	/**
	 * Returns true only when a JDBC connection opens, and for the SQL type also when the catalog
	 * can be set. Loading the driver class by name registers it with DriverManager. Any Throwable,
	 * such as an unknown driver class, gives false, and an open connection is always closed in
	 * finally.
	 */
	private boolean testDBConnectivity(String dbURL, String rdbDriver,
			String dbUser, String dbPassword, String dbType, String database) {
		boolean connected = false;
		Connection connection = null;
		try {
			Class.forName(rdbDriver).newInstance();
			connection = DriverManager.getConnection(dbURL, dbUser, dbPassword);
			if ("SQL".equals(dbType)) {
				connection.setCatalog(database);
			}
			if (connection != null) {
				connected = true;
			} else {
				connected = false;
			}
		} catch (Throwable ex) {
			logger.fine(ex);
			return false;
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (Exception e) {
				logger.fine(e.getMessage());// eat up SQL exceptions.
			}
		}
		return connected;
	}
	
	/**
	 * Same test as the six-argument version, except that a non-empty customURL replaces dbURL.
	 * doCheckDBConnection uses this one because it builds the URL itself instead of reading it
	 * from a data source.
	 */
	private boolean testDBConnectivity(String customURL, String dbURL, String rdbDriver,
			String dbUser, String dbPassword, String dbType, String database) {
		boolean connected = false;
		Connection connection = null;
		try {
			Class.forName(rdbDriver).newInstance();
			
			// if custom URL is not empty
			if(customURL != null && !customURL.equals("")) {
				logger.fine("Trying to create connection using Custom URL");
				connection = DriverManager.getConnection(customURL, dbUser,
						dbPassword);
			}
			else {
				logger.fine("Trying to create connection using internally generated URL");
				connection = DriverManager.getConnection(dbURL, dbUser,
						dbPassword);
			}
			// The catalog is set only for the SQL type, and a failure there also gives false.
			if (connection != null && "SQL".equals(dbType)) {
				connection.setCatalog(database);
			}
			logger.fine("Could not create connection");
			if (connection != null) {
				connected = true;
			} else {
				connected = false;
			}
		} catch (Throwable ex) {
			logger.fine(ex);
			return false;
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (Exception e) {
				logger.fine(e.getMessage());// eat up SQL exceptions.
			}
		}
		return connected;
	}


	/**
	 * Tests the Ess login stored in tempDS. On failure it fills the session (page mode) or sends
	 * status 500 (caller mode) before returning false, so the caller must stop and write nothing
	 * more.
	 */
	private boolean testEssbaseConnectivity(HttpServletRequest request,
			HttpServletResponse response, HttpSession session,
			String requester, String message, HspDataSource tempDS,
			HspBaseMsgs HspMsgs, HspJSHome hspJSHome) throws IOException {
		// Check the essbase connectivity
		String essbaseServer = tempDS.getEssServer();
		String essbaseUserName = tempDS.getEssUser();
		String essbasePassword = tempDS.getEssPassword();
		long essbaseStatus = 0;
		try {
			essbaseStatus = hspJSHome.TestEssConnection(essbaseServer,
					essbaseUserName, essbasePassword);

		} catch (Exception e) {
			logger.fine(e.getMessage());
		}
		// As in doCheckEssbaseConnection, a status of 0 or an exception from TestEssConnection
		// counts as failure.
		if (essbaseStatus == 0)
		{
			message = HspMsgs.MSG_ESS_CONN_FAIL;
			if (requester == null) {
				session.setAttribute("isError", "failure");
				session.setAttribute("datasourceAction", "ConnectionChecked");
				session.setAttribute("message", message);
				session.setAttribute("tempDS", tempDS);
				String prevAction = request.getParameter("prevAction");
				session.setAttribute("prevAction", prevAction);
				return false;
			} else {
				response.sendError(500, message);
				return false;
			}
		} else
			return true;
	}

	// Helper methods
	private String decryptWebPassword(String password) {
		// Turns the page-encoded password back into text: stringFromFourBit unpacks it using the
		// base byte, then applyXORKey applies the key. Callers run this only in page mode and
		// before any AES decryption.
		String key = "";
		byte baseByte = (byte) 0x41;
		return HspUtils.applyXORKey(HspUtils.stringFromFourBit(password,
				baseByte), key);
	}

	/**
	 * true exactly when the request has no action parameter, meaning the browser page flow. This
	 * is the flag that turns on web password decoding.
	 */
	private boolean isPlanningRequester(String requester) {
		return requester == null;
	}
	
	private boolean isAESEncrypted(HttpServletRequest request) {
		// A missing or unreadable aesEncrypted parameter means false, so the password is then used
		// as it arrives.
		return HspUtils.getBooleanFromString(request.getParameter("aesEncrypted"), false);
	}
	
	private String decryptAESEncryptedPassword(String password) {
		try {
			// Any Throwable during decryption is logged and turned into null, and the callers'
			// null checks decide how that null is reported.
			return Encrypter.decryptString(password);
		} catch (Throwable x) {
			logger.fine("Error when decrypting the AES encrypted password: ", x);
			return null;
		}
	}

}
