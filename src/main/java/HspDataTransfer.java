import com.brinera.hub.datatransfer.provider.DataRequestHandler;
import com.brinera.hub.datatransfer.provider.FunctionEvaluator;
import com.brinera.hub.datatransfer.provider.GridIterator;
import com.brinera.planning.DataTransferFunctionEvaluator;
import com.brinera.planning.DataTransferProvider;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspException;
import com.brinera.planning.HspImagesLoader;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HspDataTransfer extends HttpServlet
{
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    // Initiates the servlet
    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
    }

    // Calls the Handle method as a result of a get or post request
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        Handle(req, res);
    }

    // Calls the Handle method as a result of a get or post request
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        Handle(req, res);
    }

    // Handles the get or post request
    private void Handle(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        logger.fine("HspDataTransfer is here");
        // setting content type for response.
        // Ensure that the correct encoding is used
        response.setContentType("text/html; charset=" + HspCSM.getCharacterEncoding());

        final DataRequestHandler handler = new DataRequestHandler(request);
        final Locale loc = handler.getLocale();

        final HspBaseMsgs HspMsgs = HspMsgsLoader.getHspMsgs(loc);
        // loads the images bundle for the request locales; the result is not used here
        HspImagesLoader.getHspImgs((Locale[]) HspUtils.enumToArray(request.getLocales()));
        
        String sHTTPPrefix = null;
        HyperionPlanningBean planning = null;

        try
        {
            // get the webserver name
            sHTTPPrefix = HspCSM.getBaseURL(request);

            // get the token from the request parms or websever variables
            final String ssoToken = handler.getToken();

            final String product = handler.getProduct();

            String project = handler.getProject();

            final String action = handler.getDataAction();

            // get the name of the data source to use
            final String dataSource = handler.getDataSource();

            // check if the servlet needs to by-pass Hyperion security
            final boolean byPassSecurity = handler.isSystemOverride();
            logger.fine("data source: {0}  locale {1}  servlet byPassSecurity {2}", dataSource, loc, byPassSecurity);

            // set the output stream
            final PrintWriter out = response.getWriter();

            // create a new planning bean for this request
            if (planning == null)
            {
                planning = new HyperionPlanningBean();
            }

            // default to an empty project name
            if (project == null) {
                project = "";
            }

            // log in as the current user
            try
            {
                final Map ctx = HspCSM.getCSSLoginContext(request, ssoToken);
                planning.Login(ctx, project);
            }
            catch (HspException e)
            {
                logger.fine(e);
                handleError(HspMsgs.LABEL_XFER_LOGIN_ERROR, e, response, loc);
                return;
            }
            catch (Exception e)
            {
                logger.fine(e);
                HspRuntimeException rt = new HspRuntimeException("MSG_LOGIN_FAILED", e);
                handleError(HspMsgs.LABEL_XFER_LOGIN_ERROR, rt, response, loc);
                return;
            }

            // Run  Data Center requests *ONLY* if the Planning bean is valid
            if (planning.IsValid())
            {
                // create a function evaluator
                final FunctionEvaluator functionEvaluator = new DataTransferFunctionEvaluator(planning, dataSource, byPassSecurity);

                // create the grid iterator
                final GridIterator iterator = handler.createGridIterator(functionEvaluator);

                // create the provider
                final DataTransferProvider provider = new DataTransferProvider(planning, iterator, out);

                // set the plan type
                final int planType = ((DataTransferFunctionEvaluator) functionEvaluator).getPlanType();
                provider.setPlanType(planType);
               
                if (byPassSecurity)
                {
                    // bypass security
                    logger.fine("Setting provider to NO Security");
                    provider.setSecurity(DataTransferProvider.NO_SECURITY);
                }

                // determine which action to perform
                if ("get-data-grid".equals(action))
                {
                    // get data from Hyperion planning
                    provider.getData();
                }
                else if ("set-data-grid".equals(action))
                {
                    // save data to Hyperion Planning
                    provider.setData();
                }
                else
                {
                    if (action != null)
                    {
                        // log the BAD  request
                        logger.fine("Requested action is not supported: {0}", action);
                    }
                    else
                    {
                        logger.fine("NULL action found in request");
                    }
                    // throw appropriate Msg
                    final Properties props = new Properties();
                    props.setProperty("ACTION", String.valueOf(action));
                    throw new HspRuntimeException("MSG_XFER_ERROR_BADARG", props);
                }
            }
            else
            {
                logger.fine("planning bean is NOT valid");
            }
        }
        catch (HspException ex)
        {
            logger.fine(ex);
            handleError(HspMsgs.LABEL_XFER_GRID_ERROR, ex, response, loc);
        }
        catch (HspRuntimeException ex)
        {
            logger.fine(ex);
            handleError(HspMsgs.LABEL_XFER_GRID_ERROR, ex, response, loc);
        }
        catch (Throwable t)
        {
            logger.fine(t);
            HspRuntimeException rt = new HspRuntimeException("MSG_XFER_ERROR_GENERAL", t);
            handleError(HspMsgs.LABEL_XFER_GENERAL_ERROR, rt, response, loc);
        }
        finally
        {
            // check if we are still logged in
            if ((planning != null) && planning.IsValid())
            {
                planning.LogOff();
            }
        }
    }

    public String getServletInfo()
    {
        return "HyperionPlanning DataTransfer Servlet";
    }

    private void handleError(String rc, Exception ex, HttpServletResponse response, Locale loc)
    {
        if (rc != null)
        {
            DataRequestHandler.setResponseHeader(response, "Interop-Data-Error-Code", rc);
            if (ex != null)
            {
                String errMsg;
                if (ex instanceof HspException)
                {
                    errMsg = ((HspException) ex).getLocalizedMessage(loc);
                }
                else if (ex instanceof HspRuntimeException)
                {
                    errMsg = ((HspRuntimeException) ex).getLocalizedMessage(loc);
                }
                else
                {
                    errMsg = ex.toString();
                }
                DataRequestHandler.setResponseHeader(response, "Interop-Data-Error-Text", errMsg);
            }
        }
    }
}
