/*
 * Serves a test page that compares smart list, task list and form artifacts in the application
 * against their XML files. Each request names an ACTION. The matching branch gets the HspCUHelper
 * for the planning bean, builds HTML with HspCUDisplayHelper or HspCUDocDiffGenerator, stores it
 * in a session attribute for the JSP and posts an info message. The user is then redirected to
 * CUTester.jsp with a new RND value. An invalid session sets a LogOn.jsp target and throws, and
 * every throwable ends in the one catch block, which logs it, posts an error message and
 * redirects.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.cu.HspCUDisplayHelper;
import com.brinera.planning.cu.HspCUDocDiffGenerator;
import com.brinera.planning.cu.HspCUFormDependentArtifactMapping;
import com.brinera.planning.cu.HspCUHelper;
import com.brinera.planning.cu.HspCUTaskListDependentArtifactMapping;
import com.brinera.planning.odl.HspODLLogger;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jdom.Document;

public class HspCUTester extends HspHttpServlet {

	/**
	 * Shared by all requests: finest traces each action's start and rethrown errors, fine logs
	 * whatever reaches the outer catch.
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	@Override
	protected void Handle(HspHttpServletRequest request,
			HttpServletResponse response, HyperionPlanningBean HspPlanning,
			HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs,
			String appName) throws IOException {

		String action = null;

		/* variables we need in the catch block */
		String sHTTPPrefix = null;
		// Declared outside the try so the catch block can rebuild the redirect; still null there
		// means the failure came before the query string was read.
		String sQueryString = null;
		// Only set before the final redirect or by the invalid-session path, so a non-null value
		// in the catch block means the LogOn.jsp target must be kept.
		String sSendTo = null;
		String returnPage = "CUTester.jsp";
		// Page id that setInformationMessage attaches messages to; switched to LOGON before the
		// invalid-session throw so the error shows on the logon page.
		int infoPage = HspConstants.CONTENT_UPTAKE_TESTER;
		try {
			// See if a language was specified
			String sLang = request.getParameter("Lang");
			// The literal text "null" counts as no language; the reassignment only changes this
			// method's local message bundle.
			if (sLang != null && !sLang.equals("null")) // are we changing
														// languages?
				HspMsgs = HspCSM.getHspMsgs(session, sLang);

			sHTTPPrefix = HspCSM.getBaseURL(request);
			sQueryString = HspCSM.getQueryString(request);
			// Normalized to an empty string so the URL concatenations below never insert the text
			// "null".
			if (sQueryString == null)
				sQueryString = "";

			// check to see if we have valid context
			if (!HspPlanning.IsValid()) // no
			{
				// Order matters: infoPage and sSendTo must be set before the throw, because the
				// catch block reuses both instead of the tester page.
				infoPage = HspConstants.LOGON; // switch to logon page
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp"
						+ sQueryString);
				throw new HspRuntimeException("MSG_INVALID_SESSION"); // redirect
																		// to
																		// logon
																		// page
			}

			action = request.getParameter("ACTION");

			// Constant-first equals lets a missing ACTION pass every branch and go straight to the
			// redirect back to the tester page.
			if ("ClearAll".equals(action)) {
				clearAll(session);
				HspCUHelper.purgeCUHelper();
				HspPlanning.setInformationMessage(infoPage,
						"Cleared all CU session variables",
						HspImgs.IMG_INFO_MSG);
			} else if ("LoadSLXmls".equals(action)) {
				logger.finest("========== HspCUTester.Handle() LoadSLXmls START");
				HspCUHelper cuHelper = HspCUHelper.getCUHelper(HspPlanning);
				cuHelper.f1();
				HspPlanning.setInformationMessage(infoPage,
						"Loaded Smart List XMLs successfully",
						HspImgs.IMG_INFO_MSG);
			} else if ("CompareSLXmls".equals(action)) {
				logger.finest("========== HspCUTester.Handle() CompareSLXmls START");
				try {
					HspCUHelper cuHelper = HspCUHelper.getCUHelper(HspPlanning);
					// The table is built from the new and the altered smart list lists and stored
					// under ENUM_HTML, where the page reads it after the redirect.
					String slTableHtml = new HspCUDisplayHelper(HspPlanning).getCUArtifactDisplayTable(
							"SMARTLIST", cuHelper.getNewSLsList(),
							cuHelper.getAlteredSLsList());

					session.setAttribute("ENUM_HTML", slTableHtml);
					HspPlanning.setInformationMessage(infoPage,
							"Compared Smart List XMLs successfully",
							HspImgs.IMG_INFO_MSG);
				} catch (Exception e) {
					// Logged here at finest and rethrown, so the outer catch still turns it into
					// the user-facing error message.
					logger.finest("========== HspCUTester.Handle() CompareSLXmls ERROR", e);
					throw e;
				}

			} else if ("ShowSLDiff".equals(action)) {
				logger.finest("========== HspCUTester.Handle() ShowSLDiff START");
			} else if ("LoadSL".equals(action)) {
				logger.finest("========== HspCUTester.Handle() LoadEnum START");
			} else if ("ShowSLXMLDiff".equals(action)) {
				logger.finest("========== HspCUTester.Handle() ShowSLXMLDiff START");
				try {
					String slName = request.getParameter("smartListName");
					HspCUHelper cuHelper = HspCUHelper.getCUHelper(HspPlanning);
					// The application side comes from the planning bean and the file side from the
					// helper's URL; getDocDiff takes the application document first and the XML
					// file document second.
					Document appEnum = cuHelper.getXMLDoc(HspPlanning.getEnumeration(slName));
					Document xmlEnum = cuHelper.getXMLDoc(cuHelper.getSLFileURL(slName));

					String slDiffHtml = new HspCUDocDiffGenerator(new HspCUDisplayHelper(HspPlanning))
							.getDocDiff(appEnum, xmlEnum);
					session.setAttribute("ENUM_XML_DIFF", slDiffHtml);
					HspPlanning.setInformationMessage(infoPage,
							"Smart List XML Diff", HspImgs.IMG_INFO_MSG);
				} catch (Exception e) {
					logger.finest("========== HspCUTester.Handle() ShowSLXMLDiff ERROR", e);
					throw e;
				}

			} else if ("CompareTLXmls".equals(action)) {
				logger.finest("========== HspCUTester.Handle() CompareTLXmls START");
				try {
					HspCUHelper cuHelper = HspCUHelper.getCUHelper(HspPlanning);
					String tlTableHtml = new HspCUDisplayHelper(HspPlanning)
							.getCUArtifactDisplayTable("TASKLIST", cuHelper.getNewTLsList(),
									cuHelper.getAlteredTLsList());
					session.setAttribute("TASK_LIST_HTML", tlTableHtml);
					HspPlanning.setInformationMessage(infoPage,
							"Compared Task List XMLs successfully",
							HspImgs.IMG_INFO_MSG);
				} catch (Exception e) {
					logger.finest("========== HspCUTester.Handle() CompareTLXmls ERROR", e);
					throw e;
				}

			} else if ("ShowTLXMLDiff".equals(action)) {
				logger.finest("========== HspCUTester.Handle() ShowTLXMLDiff START");
				try {
					String tlName = request.getParameter("taskListName");
					HspCUHelper cuHelper = HspCUHelper.getCUHelper(HspPlanning);
					Document appTLDoc = cuHelper.getXMLDoc(HspPlanning.getTaskList(tlName));
					Document xmlTLDoc = cuHelper.getXMLDoc(cuHelper.getTLFileURL(tlName));
					// apply the task list dependent artifact mapping to the XML document
					cuHelper.f2(xmlTLDoc, new HspCUTaskListDependentArtifactMapping());
					String tlXmlDiffHtml = new HspCUDocDiffGenerator(new HspCUDisplayHelper(HspPlanning))
							.getDocDiff(appTLDoc, xmlTLDoc);
					session.setAttribute("TASK_LIST_XML_DIFF", tlXmlDiffHtml);
					HspPlanning.setInformationMessage(infoPage,
							"Task List XML Diff",
							HspImgs.IMG_INFO_MSG);
				} catch (Exception e) {
					logger.finest("========== HspCUTester.Handle() ShowTLXMLDiff ERROR", e);
					throw e;
				}

			} else if ("CompareFormXmls".equals(action)) {
				logger.finest("========== HspCUTester.Handle() CompareFormXmls START");
				try {
					HspCUHelper cuHelper = HspCUHelper.getCUHelper(HspPlanning);
					String formsTableHtml = new HspCUDisplayHelper(HspPlanning)
							.getCUArtifactDisplayTable("FORMS",
									cuHelper.getNewFormsList(), cuHelper.getAlteredFormsList());
					session.setAttribute("FORMS_HTML", formsTableHtml);
					HspPlanning.setInformationMessage(infoPage,
							"Compared Form XMLs successfully",
							HspImgs.IMG_INFO_MSG);
				} catch (Exception e) {
					logger.finest("========== HspCUTester.Handle() CompareFormXmls ERROR", e);
					throw e;
				}

			} else if ("ShowFormXMLDiff".equals(action)) {
				logger.finest("========== HspCUTester.Handle() ShowFormXMLDiff START");
				try {

					String formName = request.getParameter("formName");
					HspCUHelper cuHelper = HspCUHelper.getCUHelper(HspPlanning);
					// Unlike the smart list and task list branches, the application-side form is
					// fetched through the helper rather than the planning bean.
					Document appFormXML = cuHelper.getXMLDoc(cuHelper.getForm(formName));
					Document xmlFormDoc = cuHelper.getXMLDoc(cuHelper.getFormFileURL(formName));
					// apply the form dependent artifact mapping to the XML document
					cuHelper.f2(xmlFormDoc, new HspCUFormDependentArtifactMapping());
					String formXMLDiffHtml = new HspCUDocDiffGenerator(new HspCUDisplayHelper(HspPlanning))
							.getDocDiff(appFormXML, xmlFormDoc);
					session.setAttribute("FORM_XML_DIFF", formXMLDiffHtml);
					HspPlanning.setInformationMessage(infoPage, "Form XML Diff",
							HspImgs.IMG_INFO_MSG);
				} catch (Exception e) {
					logger.finest("========== HspCUTester.Handle() ShowFormXMLDiff ERROR", e);
					throw e;
				}

			}

			// A random RND value makes every redirect URL distinct, e.g. RND=0.4182 on one request
			// and RND=0.9057 on the next.
			sQueryString = HspCSM.substituteParameter(sQueryString, "RND",
					Double.toString(Math.random()));
			sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
			response.sendRedirect(sSendTo);
		} catch (Throwable t) {
			// sQueryString may not have the parameters, so lets re-get it
			if (sQueryString == null || sQueryString.length() <= 1)
				sQueryString = HspCSM.getQueryString(request);

			// check to see if we have an exception
			if (t != null) {
				logger.fine(t);

				// The message is only posted when a bean exists; the redirect happens either way.
				if (HspPlanning != null) {
					// A Throwable that is not an Exception is wrapped so getExceptionMessage can
					// localize it with the request's locales.
					String errMsg = HspCSM.getExceptionMessage(
							(t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
					HspPlanning.setInformationMessage(infoPage, errMsg,
							HspImgs.IMG_ERROR_MSG);
				}
				// Falls back to the tester page only when no target was prepared, so an
				// invalid-session LogOn.jsp target survives.
				if (sSendTo == null)
					sSendTo = response.encodeRedirectURL(sHTTPPrefix
							+ returnPage + sQueryString);
			}
			response.sendRedirect(sSendTo);
		}
	}

	/**
	 * Removes each session attribute the compare and diff branches write, plus ENUM_DIFF_HTML, so
	 * the tester page shows no earlier results.
	 */
	private void clearAll(HttpSession session) {
		session.removeAttribute("ENUM_HTML");
		session.removeAttribute("ENUM_DIFF_HTML");
		session.removeAttribute("ENUM_XML_DIFF");
		session.removeAttribute("TASK_LIST_HTML");
		session.removeAttribute("TASK_LIST_XML_DIFF");
		session.removeAttribute("FORMS_HTML");
		session.removeAttribute("FORM_XML_DIFF");
	}

}
