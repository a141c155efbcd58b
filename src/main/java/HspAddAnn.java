/*
 * Saves an annotation for the posted scenario, version and entity through the planning bean. It
 * records a success or failure message and answers with the refreshed annotation text inside an
 * HTML text area. The CF parameter selects both the message slot and the fallback page. CF=1 uses
 * slot 9 and AnnotationsDE.jsp; any other value uses slot 10 and ViewDetails.jsp. A normal pass
 * writes the response body and returns without redirecting. Only the catch block redirects.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** The AddAnn servlet. It handles <code>SaveAnn</code> actions. */
public class HspAddAnn extends HspHttpServlet {
	private static final HspODLLogger logger = HspODLLogger.getLogger();

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /** Handles <code>SaveAnn</code> action. It calls the Planning bean <code>addAnnotation</code> method. */
    @Override
    protected void Handle(  HspHttpServletRequest  request,
                            HttpServletResponse    response,
                            HyperionPlanningBean   HspPlanning,
                            HttpSession            session,
                            HspBaseMsgs            HspMsgs,
                            HspImages              HspImgs,
                            String                 appName) throws IOException {
        // The message slot passed to setInformationMessage. It starts at 10 and becomes 9 when
        // CF=1, but only once execution reaches the CF test inside try.
        int         ANNOTATIONS = 10;
        String      errorMsg    = "";
        String      sSendTo     = null;
        String      sHTTPPrefix = null;
        String      sQueryString    = "";
        // Redirect target used when the failure happens before sSendTo has been set.
        String      returnPage  = "AnnotationsDE.jsp";
        int         infoPage    = HspConstants.ANNOTATIONS_CS;

        String cameFrom = request.getParameter( "CF" );
        if ((cameFrom != null) && (cameFrom.equals("1"))) {
            infoPage = HspConstants.ANNOTATIONS_DE;
        }

        // re-retrieve filter parameters
        sQueryString = HspCSM.getQueryString(request);
        if (sQueryString == null)
            sQueryString = "";

        try {
            sHTTPPrefix = HspCSM.getBaseURL(request);

            String sScenario    = request.getParameter("Scenario");
            String sVersion     = request.getParameter("Version");
            String sEntity      = request.getParameter("Entity");
            request.getParameter("Form");
            request.getParameter("Page");
            String sTitle       = request.getParameter("AnnotationTitle");
            String sText        = request.getParameter("Comments");
            // When Comments is absent, sText stays null and nothing is appended, so the
            // comments are empty.
            if (sText != null)
                sText = sText.trim();
            request.getParameter("DOC_URL_ATTACH");

            StringBuffer buf = new StringBuffer();
            if (sText != null)
                buf.append(sText);

            String comments = buf.toString();
            cameFrom = request.getParameter( "CF" );
            // CF is read again and compared against "1". The sSendTo chosen here is used only if
            // the code below throws.
            if ((cameFrom != null) && (cameFrom.equals("1"))) {
                ANNOTATIONS = 9;
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AnnotationsDE.jsp" + sQueryString);
            } else {
                ANNOTATIONS = 10;
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "ViewDetails.jsp" + sQueryString);
            }
            // For an invalid session, the redirect is pointed at LogOn.jsp before throwing. The
            // catch block keeps that target because sSendTo is then non-null.
            if (!HspPlanning.IsValid()) {
                infoPage = HspConstants.LOGON;
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);
                throw new HspRuntimeException("MSG_INVALID_SESSION");
            }

            String sLang        = request.getParameter("Lang");
            // The literal text null is treated the same as an absent Lang. Any other value loads
            // the message bundle for that language.
            if ((sLang != null) && (!sLang.equals("null"))) {
                HspMsgs = HspCSM.getHspMsgs(session , sLang);
            }

            int result;
            // All three keys are required. If any is missing, result is set to -1 without calling
            // the bean. A null title is passed through as it is.
            if ((sScenario != null) && (sVersion != null) && (sEntity != null)) {
                result = HspPlanning.addAnnotation(sScenario, sVersion, sEntity, sTitle, comments);
            } else {
                result = -1;
            }

            // send back result
            if (result == -2) {
                HspPlanning.setInformationMessage(ANNOTATIONS, HspMsgs.MSG_CANT_SAVE_ANN + result + errorMsg, HspImgs.IMG_ERROR_MSG);
            } else if (result < 0) {
                HspPlanning.setInformationMessage(ANNOTATIONS, HspMsgs.MSG_CANT_SAVE_ANN + result + errorMsg, HspImgs.IMG_ERROR_MSG);
            } else {
                HspPlanning.setInformationMessage(ANNOTATIONS, HspMsgs.MSG_ANN_SAVED, HspImgs.IMG_INFO_MSG);
            }

            // The no-cache header makes the browser fetch the list again each time. The body is
            // written even when the save failed, so the caller still receives the current
            // annotations.
            response.setContentType("text/xml");
            response.setHeader("Cache-Control", "no-cache");
            // The annotation text is escaped for HTML before createTextAreaWithLinks wraps it in a
            // 100% by 200px text area whose links open in a new window.
            response.getWriter().write(HspUtils.createTextAreaWithLinks(HspUtils.escapeForHTML(HspPlanning.getAnnotations(sScenario, sVersion, sEntity)), "style=\"width: 100%; height: 200px;\"", "target='_new'"));
            // Returns here so that the successful path sends no redirect.
            return;
        } catch (Throwable t) {
            if (t != null) {
                logger.fine(t);
                if (HspPlanning != null) {
            		String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), request.getLocales());
                    HspPlanning.setInformationMessage(ANNOTATIONS, errMsg, HspImgs.IMG_ERROR_MSG);
                }

                // Falls back to returnPage only when the failure came before sSendTo was assigned,
                // for example while the request parameters were being read.
                if (sSendTo == null)
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);

            }
            response.sendRedirect(sSendTo);
        }
    }

    /** Gets information of this servlet. */
    public String getServletInfo() {
        return "Hyperion Add Annotation Servlet";
    }
}
