import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspImagesLoader;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
*
* HspHttpServlet
*
* This class is the abstract base class for all of the other Servlets. It is used to handle the generic stuff
* for a given servlet. The subclass will then handle the processing for the specific request.
*
*/
public abstract class HspHttpServlet extends HttpServlet
{
    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
    }

    public final void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        initialize(req, res);
    }

    public final void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        initialize(req, res);
    }

    private void initialize(HttpServletRequest request, HttpServletResponse response)
        throws IOException
    {
        HyperionPlanningBean HspPlanning = null;
        HspBaseMsgs HspMsgs = null;
        HspImages HspImgs = null;
        HttpSession session = null;


        // Wrap the regular HttpServletRequest into our own
        HspHttpServletRequest hspRequest = new HspHttpServletRequest(request, getServletContext(), HspCSM.getCharacterEncoding());

        // Prepare to return content
        response.setContentType("text/html; charset=" + HspCSM.getCharacterEncoding());

        // Get the Messages out of the Language Pack
        HspMsgs = HspMsgsLoader.getHspMsgs((Locale[]) HspUtils.enumToArray(hspRequest.getLocales()));

        // Get the Images out of the Language Pack
        HspImgs = HspImagesLoader.getHspImgs((Locale[]) HspUtils.enumToArray(hspRequest.getLocales()));

        // Start or retrieve a session
        session = hspRequest.getSession(true);

        // The HSP Bean is registered with unique session name, one for each application
        String sApplication = hspRequest.getParameter("Application");
        if (sApplication == null)
        {
            throw new IllegalStateException("The Application parameter was not received in this request.");
        }

		boolean isInvokedViaWorkspacePref = HspUtils.getBooleanFromString(request.getParameter("workspacePrefModule"),
																			false);

        String beanTag = "HyperionPlanning" + "." + ((isInvokedViaWorkspacePref) ? sApplication + "." + "PrefModule" : sApplication);

        HspPlanning = (HyperionPlanningBean) session.getAttribute(beanTag);

        // No Planning Bean exists, instantiate one
        if (HspPlanning == null)
        {
            HspPlanning = HspCSM.createPlanningBean(getServletContext(), hspRequest);

            HspPlanning.initialize();
        }

        if (HspPlanning == null)
        {
            throw new HspRuntimeException("MSG_INSTANTIATE_BEAN");
        }

        // Put the PlanningBean into the session
        session.setAttribute(beanTag, HspPlanning);

        // Delegate the request to the specific servlet to handle it
        Handle(hspRequest, response, HspPlanning, session, HspMsgs, HspImgs, sApplication);
    }

    protected abstract void Handle(HspHttpServletRequest request, HttpServletResponse response,
                HyperionPlanningBean HspPlanning, HttpSession session,
                HspBaseMsgs HspMsgs, HspImages HspImgs, String sApplication)
                throws IOException;
}
