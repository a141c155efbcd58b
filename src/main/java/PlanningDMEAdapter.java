/*
 * Serves data-transfer requests over GET and POST through one handler. The handler reads the
 * token, project, action, data source and flags from a DMEDataRequestHandler, logs a
 * HyperionPlanningBean in with a CSS login context, and wraps the bean in an HspDMEAdapter. The
 * "get-cell-list" action runs a query and "set-cell-list" runs a submit, both reading from the
 * request reader and writing to the response writer. Failures become a plain-text counter block
 * plus a localized message, and the finally step logs off a valid bean and closes the reader.
 */
import com.brinera.awb.datasync.connectors.common.DMEDataRequestHandler;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspException;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.datasync.HspDMEAdapter;
import com.brinera.planning.odl.HspODLLogger;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PlanningDMEAdapter extends HttpServlet {
	private static final HspODLLogger logger;

	static {
		logger = HspODLLogger.getLogger();
	}

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	public void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		Handle(req, res);
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		Handle(req, res);
	}

	private void Handle(HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		String project = null;
		String dataSource = null;
		String action = null;
		String token = null;
		boolean byPassSecurity = false;
		boolean scanOnly = false;

		logger.fine("HspDataTransfer is here");

		// The content type and its charset are set before getWriter is called, because the servlet
		// API fixes the writer's encoding when the writer is first obtained.
		response.setContentType("text/html; charset="
				+ HspCSM.getCharacterEncoding());
		DMEDataRequestHandler dmeHandler = new DMEDataRequestHandler(request);
		Locale loc = dmeHandler.getLocale();
		HspMsgsLoader.getHspMsgs(loc);

		String sHTTPPrefix = null;

		HyperionPlanningBean planning = null;
		HspDMEAdapter planningAdapter = null;

		Reader reader = dmeHandler.getReader();
		PrintWriter target = new PrintWriter(response.getWriter());
		try {
			sHTTPPrefix = HspCSM.getBaseURL(request);

			token = dmeHandler.getToken();
			dmeHandler.getProduct();
			project = dmeHandler.getProject();
			action = dmeHandler.getDataAction();
			dataSource = dmeHandler.getDataSource();
			byPassSecurity = dmeHandler.isSystemOverride();
			scanOnly = dmeHandler.isScanOnly();

			logger.fine("data source: {0} locale {1} servlet byPassSecurity {2}",
					new Object[] { dataSource, loc,
							Boolean.valueOf(byPassSecurity) });

			if (planning == null) {
				planning = new HyperionPlanningBean();
			}
			// A missing project becomes the empty string, so Login and the HspDMEAdapter
			// constructor never receive null.
			if (project == null) {
				project = "";
			}
			// A login failure writes an error body and returns at once, but the finally block
			// below still runs, so the reader is closed and a valid bean is logged off.
			try {
				Map ctx = HspCSM.getCSSLoginContext(request, token);

				planning.Login(ctx, project);

				planningAdapter = new HspDMEAdapter(planning,project, dataSource,dmeHandler.getDataStoreOptions());
			} catch (HspException e) {
				logger.fine(e);
				handleError(e, response, loc, target);
				return;
			} catch (Exception e) {
				logger.fine(e);
				HspRuntimeException rt = new HspRuntimeException(
						"MSG_LOGIN_FAILED", e);
				handleError(rt, response, loc, target);
				return;
			}
			// When the bean is not valid after login, nothing is written to the body and the case
			// is only logged.
			if (planning.IsValid()) {
				if ("get-cell-list".equals(action)) {
					// Queries always pass false as the last argument, while submits pass the
					// request's scan-only flag.
					planningAdapter.doQuery(reader, target, loc, false);
					target.flush();
				} else if ("set-cell-list".equals(action)) {
					planningAdapter.doSubmit(reader, target, loc, scanOnly);
					target.flush();
				} else {
					if (action != null) {
						logger.fine("Requested action is not supported: {0}",
								action);
					} else {
						logger.fine("NULL action found in request");
					}

					Properties props = new Properties();
					// String.valueOf turns a null action into the text "null" for the message
					// property, and the exception thrown here is handled by the
					// HspRuntimeException catch below.
					props.setProperty("ACTION", String.valueOf(action));
					throw new HspRuntimeException("MSG_XFER_ERROR_BADARG", props);
				}
			} else {
				logger.fine("planning bean is NOT valid");
			}
		} catch (HspRuntimeException ex) {
			logger.fine(ex);
			handleError(ex, response, loc, target);
		} catch (Throwable t) {
			logger.fine(t);
			HspRuntimeException rt = new HspRuntimeException(
					"MSG_XFER_ERROR_GENERAL", t);
			handleError(rt, response, loc, target);
		} finally {
			if (planning != null && planning.IsValid()) {
				planning.LogOff();
			}
			// A failure while closing the reader is ignored, so it cannot replace the response
			// already written.
			try {
				reader.close();
			} catch (Exception exception) {
			}
		}
	}

	public String getServletInfo() {
		return "HyperionPlanning DataTransfer Servlet";
	}

	/**
	 * Every error body is a blank line, the counter block with 0 warnings, 0 errors and 1 fatal
	 * error, a blank line, and then the message.
	 */
	private void handleError(Exception ex, HttpServletResponse response,
			Locale loc, PrintWriter out) {
		out.print("\n");
		logErrorStatistics(out, 0, 0, 1);
		out.print("\n");
		out.print(getErrorMsg(ex, response, loc));
	}

	private void logErrorStatistics(PrintWriter out, int numWarnings,
			int numErrors, int numFatalErrors) {
		out.print("\n");
		out.print("NUM_WARNINGS:" + numWarnings);
		out.print("\n");
		out.print("NUM_ERRORS:" + numErrors);
		out.print("\n");
		out.print("NUM_FATAL_ERRORS:" + numFatalErrors);
		out.print("\n");
	}

	/**
	 * Both planning exception types are localized for the request's locale and any other exception
	 * falls back to toString; a null exception yields null, which PrintWriter.print writes as
	 * "null".
	 */
	private String getErrorMsg(Exception ex, HttpServletResponse response,
			Locale loc) {
		String errMsg = null;
		if (ex != null) {
			if ((ex instanceof HspException))
				errMsg = ((HspException) ex)
						.getLocalizedMessage(loc);
			else if ((ex instanceof HspRuntimeException))
				errMsg = ((HspRuntimeException) ex)
						.getLocalizedMessage(loc);
			else {
				errMsg = ex.toString();
			}
		}

		return errMsg;
	}
}
