/*
 * Deletes the selected jobs when asked, and otherwise only redirects back to JobStatus.jsp. Every
 * filter parameter is carried in the query string, so the page reopens with the same filters. A
 * request without a valid planning session is sent to LogOn.jsp instead. Errors are logged, stored
 * as an information message on the planning bean for the page in infoPage, and answered with a
 * redirect rather than an error page.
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
import com.brinera.planning.sql.HspJobStatus;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HspJobStatusServlet extends HspHttpServlet
{
    private static final HspODLLogger logger =  HspODLLogger.getLogger();

    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
    }

    protected void Handle(HspHttpServletRequest request, HttpServletResponse response,
                          HyperionPlanningBean HspPlanning, HttpSession session,
                          HspBaseMsgs HspMsgs, HspImages HspImgs, String sApplication)
                          throws IOException
    {
        String  sSendTo = null;
        String  sHTTPPrefix = null;
        String  sQueryString = null;
        // Passed to setInformationMessage in the catch block; it becomes LOGON on the
        // invalid-session path.
        int     infoPage = HspConstants.JOB_STATUS;
        String  errMsg = null;
        String  action = null;
        String  ruleName = null;
        String  sPlanType = null;
        String  sCalcType = null;

        try
        {
            String sLang = request.getParameter("Lang");
            // A Lang value of the literal text "null" is treated as absent.
            if ((sLang != null) && (!sLang.equals("null")) )
            {
                HspMsgs = HspCSM.getHspMsgs(session, sLang);
            }

            sHTTPPrefix = HspCSM.getBaseURL(request);
            sQueryString = HspCSM.getQueryString(request);
            if (sQueryString == null)
            {
                sQueryString = "";
            }

            // If HspPlanning itself is null, this call throws NullPointerException; the catch then
            // skips the message and redirects to JobStatus.jsp.
            if (!HspPlanning.IsValid())
            {
                infoPage = HspConstants.LOGON;
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);
                // Throwing instead of redirecting lets the catch block record MSG_INVALID_SESSION
                // as the message and reuse the LogOn.jsp URL already placed in sSendTo.
                throw new HspRuntimeException("MSG_INVALID_SESSION");
            }

            // Get the parameters
            String jobFilterCriteria;
            jobFilterCriteria = request.getParameter("JobFilterCriteria");
            // Each filter parameter is appended as soon as it is read, so the redirect carries the
            // filters back to the page; parameters that were not sent are passed to addParameter
            // as null.
            sQueryString = HspCSM.addParameter(sQueryString, "JobFilterCriteria", jobFilterCriteria);

            // A missing or unparseable criteria falls back to -1, which matches neither 4 nor 5,
            // so neither timestamp is read.
            int filterCriteria = HspUtils.getIntegerFromString(jobFilterCriteria, -1);
            String user = null;

            String FilterStartTimeStampValue = null;
            String FilterEndTimeStampValue = null;
            String jobName = null;
            String userName = null;

            Timestamp startTime = null;
            Timestamp endTime = null;

            HspPlanning.getDateformat();

            // Criteria 4 carries only the start timestamp and 5 only the end timestamp; for any
            // other value both stay null. For example, JobFilterCriteria=5 reads
            // FilterByEndTimeStampValue and passes null for the start value.
            if (filterCriteria == 4)
            {

                FilterStartTimeStampValue = request.getParameter("FilterByStartTimeStampValue");
            }
            sQueryString = HspCSM.addParameter(sQueryString, "FilterByStartTimeStampValue", FilterStartTimeStampValue);

            if (filterCriteria == 5)
            {
                FilterEndTimeStampValue = request.getParameter("FilterByEndTimeStampValue");

            }
            sQueryString = HspCSM.addParameter(sQueryString, "FilterByEndTimeStampValue", FilterEndTimeStampValue);

            String jobStatusCriteria = request.getParameter("JobStatusCriteria");
            sQueryString = HspCSM.addParameter(sQueryString, "JobStatusCriteria", jobStatusCriteria);

            String jobType = request.getParameter("JobType");
            sQueryString = HspCSM.addParameter(sQueryString, "JobType", jobType);

            jobName = request.getParameter("JobName");
            // Names are trimmed before going into the query string, so spaces around the typed
            // value are not carried back to the page.
            if (jobName != null)
            {
                jobName = jobName.trim();
            }
            sQueryString = HspCSM.addParameter(sQueryString, "JobName", jobName);

            userName = request.getParameter("UserName");
            if (userName != null)
            {
                userName = userName.trim();
            }
            sQueryString = HspCSM.addParameter(sQueryString, "UserName", userName);

            // Check Action to decide what to do, in this case we are only deleting jobs
            action = request.getParameter("ACTION");
            // The action name is compared case-insensitively; any other action, or none, falls
            // through to the plain redirect.
            if ((action != null) && (action.equalsIgnoreCase("DeleteJobs")))
            {
                // Get job Id
                String jobIdsAsString = request.getParameter("SelectedJobId");
                // Each listed id is looked up before deletion; ids with no matching job are
                // skipped, and a null list deletes nothing.
                Vector<Integer> jobIds = HspCSM.parseIdsFromString(jobIdsAsString);

                HspJobStatus job = null;

                if (jobIds != null)
                {
                   for (int loop1 = 0; loop1 < jobIds.size(); loop1++)
                   {
                        job = HspPlanning.getJobStatus( jobIds.elementAt(loop1));

                        if (job != null)
                        {
                            HspPlanning.deleteJobStatusTree(job, true);
                        }
                    }
                }

                // The delete path and the default path redirect to the same page with the same
                // query string.
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "JobStatus.jsp" + sQueryString);
                response.sendRedirect( sSendTo);
                return;
            }

            sSendTo = response.encodeRedirectURL(sHTTPPrefix + "JobStatus.jsp" +sQueryString);
            response.sendRedirect( sSendTo);
            return;


        }
        catch (Throwable t)
        {
            if (t != null)
            {
                logger.fine(t);
                if( HspPlanning !=null)
                {
                    errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), request.getLocales());
                    HspPlanning.setInformationMessage
                         (infoPage, errMsg, HspImgs.IMG_ERROR_MSG);

                }
                // On the invalid-session path sSendTo already holds the LogOn.jsp URL, so only
                // other failures fall back to JobStatus.jsp. For example, a failing job lookup
                // leaves sSendTo null, and the client is redirected to JobStatus.jsp with the
                // filters collected up to that point.
                if ((sSendTo == null) || (sSendTo.length() <= 0))
                {
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "JobStatus.jsp" + sQueryString);
                }
            }
            response.sendRedirect(sSendTo);
            return;
        }
    }

    public String getServletInfo()
    {
        return "Hyperion Planning Job Status Servlet";
    }

}
