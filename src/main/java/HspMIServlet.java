/*
 * Serves dimension models as XML over HTTP. POST requests are dispatched by the action parameter
 * to an import, an export or a directory listing of models. Each of these first logs in to a
 * Planning application with the request's SSO token and project name. It then calls HspPlanningXML
 * to parse the request body, write one dimension's XML or list the models, and logs off in a
 * finally block. Failures become localized messages, chosen by the query-string locale, which
 * ReportError writes back with status 550 before closing the response writer.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspPlanningXML;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.xml.HspHUBException;
import com.brinera.planning.xml.writer.XMLFormat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet handles the import / export of models.
 */
public class HspMIServlet extends HttpServlet 
{
    
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * Request parameter whose value selects the handler in doSomething; the value is compared
     * case-sensitively with the import, export and directory names below.
     */
    private final String ACTION = "action" ;    
    private final String ACTION_IMPORT = "import";
    private final String ACTION_EXPORT = "export";
    private final String ACTION_DIRECTORY = "directory";
    private final String ACTION_BEGIN_IMPORT = "beginImport";
    private final String ACTION_END_IMPORT = "endImport";
    /**
     * Read by login: the SSO token builds the login context and the project names the Planning
     * application to open.
     */
    private final String REQ_PARAM_SSO = "sso_token";
    private final String REQ_PARAM_APP = "project";
    /**
     * Appended to the base URL in printDirectory, so the URL handed to the model listing points at
     * this servlet's path.
     */
    private final String SERVLET_EXT = "servlet/HspMIServlet/";
    
	// Custom HTTP Status Code: HTTP Hub Error
	private final int HTTP_HUB_ERROR = 550;
    
	
    public void init()
    {
    }


    /**
     * GET does nothing, so the client receives an empty response with the container's default
     * status; only POST reaches the dispatcher.
     */
    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException{}
    
    /** 
     * Loads the localized messages for the locale passed in the query string.
     */
    private static HspBaseMsgs loadLocalizedMsgs(HttpServletRequest req)
    {
  	  	// The locale comes from a query-string parameter, so the client chooses the message
  	  	// language of every error body.
  	  	Locale locale = HspCSM.createLocaleFromQueryStringParam(req);
	 	return HspMsgsLoader.getHspMsgs(locale);
    }
    
    /**
     * Import, export and directory each write their own result or error; an unknown action is only
     * logged and leaves the response body empty.
     */
    private void doSomething(HttpServletRequest req, HttpServletResponse res, HspBaseMsgs localMsgs) throws ServletException, IOException{
    
    	String action = req.getParameter(ACTION);    	
    	if(action == null)
    	{
	        if (logger.isLogFineEnabled())
	            logger.fine("please create this dimension in Planning first"); 
	        // A request without an action gets status 550 with the HUB_CREATE_DIM_FIRST message.
	        ReportError(res, localMsgs.HUB_CREATE_DIM_FIRST);
    	}
    	else if(req.getParameter(ACTION).equals(ACTION_IMPORT)){
    		importModel(req, res, localMsgs);
    	}
    	else if(req.getParameter(ACTION).equals(ACTION_EXPORT)){
    		publishModel(req, res, localMsgs);
    	}
    	else if(req.getParameter(ACTION).equals(ACTION_DIRECTORY)){
    		printDirectory(req, res, localMsgs);
    	}
    	else{
    		logger.fine(req.getParameter(ACTION).toString());
    	}
    	
    }
    
    /**
     * Main entry for the servlet;
     * the servlet allows publishing and import of XML data
     * 
     */
    protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        
        // Must run before any getParameter call, including the one logged just below, or form
        // parameters may not be decoded as UTF-8.
        req.setCharacterEncoding( "UTF-8" );
	
        // Set before any handler obtains the writer; the charset matches the encoding that
        // printXML and printFileContents use for XML.
        res.setContentType("text/xml; charset=" +  XMLFormat.getXMLEncoding());	
        
		logger.fine("Post: action {0}", req.getParameter(ACTION));
        
        HspBaseMsgs localMsgs = loadLocalizedMsgs(req); // Loads appropriate Language Pack
        // Only ServletException and IOException can escape doSomething; each becomes a localized
        // 550 error body.
        try{
        	doSomething(req, res, localMsgs);
        }
        catch(ServletException t){
        	logger.fine(t);
        	ReportError(res, localMsgs.HUB_SERVLET_EXCEPTION);
        }
        catch(IOException t){
        	logger.fine(t);
        	ReportError(res, localMsgs.HUB_IO_EXCEPTION);
        }
	}
    
    
    protected void doPut(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException{}
    
    /**
     * Imports the XML in the request body into the model named by the path info; nothing is
     * written to the response on success.
     */
    private void importModel(HttpServletRequest req, HttpServletResponse res, HspBaseMsgs localMsgs){
    	
    	HyperionPlanningBean HspPlanning = login(req, res, localMsgs);
		if(null != HspPlanning)
		{
			try
			{
		        // HspJSHome is read from the servlet context; without it the import fails with
		        // HUB_IMPORT_FAILED, and with it validation is on whenever an XML_VALIDATE
		        // property is present, whatever its value.
		        HspJSHome hspJSHome = (HspJSHome)getServletContext().getAttribute("HspJSHome");
		        if(hspJSHome == null){
		        	ReportError(res, localMsgs.HUB_IMPORT_FAILED);  
		        }   
	            else HspPlanningXML.processImportStream(HspPlanning, getRequestedModelOnImport(req), req.getInputStream(),
	            		localMsgs,
	            		hspJSHome.getProperty("XML_VALIDATE") != null);
	                
            } catch (HspHUBException h) {
            	// Hub exceptions carry a message that is sent as is; any other failure maps to the
            	// generic import message.
            	ReportError(res, h.getMessage());
            }	
            catch (Throwable e) {
            	ReportError(res, localMsgs.HUB_IMPORT_FAILED);
            } finally {
            	// Runs on success, on error and when HspJSHome is missing, so the session opened
            	// by login is always closed.
            	HspPlanning.LogOff();
            }
		}
    }
    
    /**
     * Attempts to login the provided SSO Token to the Planning Web Server.
     * @param req The Servlet's request, which contains the SSO Token
     * @param res The Servlet's response, allows writing back to client
     * @return A HyperionPlanningBean Planning Application object.
     */
    private HyperionPlanningBean login(HttpServletRequest req, HttpServletResponse res, HspBaseMsgs localMsgs)
    {
        // A missing token or application is only logged; the login attempt still goes ahead with
        // the null values.
        String sso_token = req.getParameter( REQ_PARAM_SSO ); 
        String application = req.getParameter( REQ_PARAM_APP );
        
        if( sso_token == null )
        {
            logger.fine("Invalid sso_token");
        }
        if( application == null )
        {
            logger.fine("Invalid application name");
        }
      
        HyperionPlanningBean HspPlanning = null;	        
    	try{	    					
    	
            // A null bean is turned into an exception so it takes the same catch path as any other
            // login failure.
            HspPlanning = HspCSM.createPlanningBean(this.getServletContext(), req);
	    
            if( HspPlanning == null)
            {
		     	throw new Exception("NOBEAN");
            }
            
            // initialize must run before Login; the login context is built from the request and
            // the SSO token.
            HspPlanning.initialize() ;
            Map context = HspCSM.getCSSLoginContext(req, sso_token);
            boolean blog =  HspPlanning.Login( context, application );
            
        	// A non-null return hands the open session to the caller, which must call LogOff; on
        	// both null returns the error has already been written to the response.
        	if(blog) 
        	{
        		return HspPlanning;
        	}
        	else
        	{
            	logger.fine(localMsgs.HUB_SSO_LOGIN_FAILURE);      	
            	ReportError(res, localMsgs.HUB_SSO_LOGIN_FAILURE);  
            	return null;
        	}
    	}
    	catch( Throwable t )
    	{
    		ReportError(res, localMsgs.HUB_SSO_LOGIN_FAILURE);
    		logger.fine(t);
        	return null;
    	}
    }
    
    /** 
     * Exports a server model to XML
     * 
     */
    private void publishModel(HttpServletRequest req, HttpServletResponse res, HspBaseMsgs localMsgs) throws IOException{
    	
    	
        HyperionPlanningBean HspPlanning = this.login(req,res, localMsgs);
		if(null != HspPlanning)
		{
	        String sRequestedModel = "";
	        
			try{ 
				int nDimId = 0;
				sRequestedModel = getRequestedModelOnExport(req);
	        	// Values starting with a slash or lacking the .Dimension suffix are treated as
	        	// numeric ids: "42" becomes id 42, while "abc" throws NumberFormatException and is
	        	// reported as a name not found.
	        	if (sRequestedModel.startsWith("/") || !sRequestedModel.endsWith(".Dimension")) {
	        		nDimId = Integer.parseInt(sRequestedModel);
	        	}
	        	else {
	        		// Strips the suffix: "Entity.Dimension" has length 16 and ".Dimension" length
	        		// 10, so substring(0, 6) gives "Entity".
	        		String sDimName = sRequestedModel.substring(0, sRequestedModel.length() - ".Dimension".length());
		        	HspDimension dim = HspPlanningXML.findDimension(HspPlanning, sDimName);
		        	if (dim == null) {
		        		// Reuses the IllegalStateException handler so an unknown name gets the
		        		// same not-found message as an unparsable id.
		        		throw new IllegalStateException("Dimension notfound");
		        	}
		        	nDimId = dim.getId();
	        	}
            	printXML(HspPlanning, req, nDimId, res, localMsgs);
			}	        
	        catch (HspHUBException e) {
	        	logger.fine(e.getMessage());
	        	ReportError(res, e.getMessage());
	        }
	        catch (NumberFormatException n) {
	        	// sRequestedModel is declared outside the try so the message can name exactly the
	        	// value the client sent.
	        	String sError = HspUtils.replace(localMsgs.HUB_DIM_NAME_NOT_FOUND, "%DIM_NAME%",sRequestedModel);
	        	logger.fine(sError);
	        	ReportError(res, sError);
	        }
	        catch (IllegalStateException g) {
	        	String sError = HspUtils.replace(localMsgs.HUB_DIM_NAME_NOT_FOUND, "%DIM_NAME%",sRequestedModel);
	        	logger.fine(sError);
	        	ReportError(res, sError);
	        }
            catch (Throwable t) {
            	// Covers every other failure, including a missing dimId parameter, which makes
            	// getRequestedModelOnExport throw a NullPointerException.
            	logger.fine(localMsgs.HUB_DIM_CANNOT_EXPORT);
            	ReportError(res, localMsgs.HUB_DIM_CANNOT_EXPORT);
            }
	        finally {
            	HspPlanning.LogOff();
	        }
		}
    }
    
    private String getRequestedModelOnExport(HttpServletRequest req) {
        // The dimId parameter may hold either a numeric id or a name ending in .Dimension;
        // publishModel tells them apart.
        String dimIdParam = req.getParameter("dimId");
        return dimIdParam.toString();
    }
     
    private String getRequestedModelOnImport(HttpServletRequest req) {
        // the model is the URL-decoded path info without its leading slash
    		String dimIdParam = HspUtils.decodeURL(req.getPathInfo().substring(1));
    		return dimIdParam.toString();
    	}
    
    /** 
     * Displays a directory listing of all possible members to view
     * 
     */
    private void printDirectory(HttpServletRequest req, HttpServletResponse res, HspBaseMsgs localMsgs) throws IOException{

    	
        HyperionPlanningBean HspPlanning = this.login(req,res, localMsgs);
		if(null != HspPlanning)
		{
	        // The path info is only logged here; the listing does not depend on it.
	        String requestedPath = (req.getPathInfo());             
	
	        logger.fine("Directory Contents:  {0}", requestedPath);
			String sResURL =  HspCSM.getEntireBaseURL(req) + SERVLET_EXT;
			try {
				HspPlanningXML.printListOfModels(HspPlanning, sResURL, res);
			} finally {
	    		HspPlanning.LogOff();
			}
		}
    }

	/**
	 * Streams a debug file back to the client, decoding it with the encoding printXML wrote it in;
	 * the reader is closed and the response flushed even if copying fails.
	 */
	private void printFileContents(File file, HttpServletResponse res) throws IOException
	{
		Reader fileReader = 
            new BufferedReader(new InputStreamReader (new FileInputStream (file), XMLFormat.getXMLEncoding()));
        try
        {
            HspUtils.copyReaderToWriter(fileReader, res.getWriter(), false);
        }
        finally
        {
            fileReader.close();
            res.getWriter().flush();
        }
	}

    /** 
     * Writes the xml version of the requested model to the response.
     * 
     */
    protected void printXML(HyperionPlanningBean HspPlanning, HttpServletRequest req, int nDimID, HttpServletResponse response, HspBaseMsgs localMsgs) throws HspHUBException
    {
        try
        {
			// XML_DEBUG names a directory; when set, the XML is first written to a file there and
			// then copied to the response, leaving the file on disk.
			HspJSHome hspJSHome = (HspJSHome)getServletContext().getAttribute("HspJSHome"); 
			String xmDebug = hspJSHome.getProperty("XML_DEBUG");        	
			if (xmDebug != null) {
            	// For dimension id 42 and XML_DEBUG "dir" the file is dir\42.xml; the separator is
            	// a fixed backslash.
            	File szFile = new File(xmDebug + "\\" + (new Integer(nDimID)).toString() + ".xml");
				PrintWriter writer = new PrintWriter (new BufferedWriter(
		                    new OutputStreamWriter (new FileOutputStream (szFile), XMLFormat.getXMLEncoding() )));
				try {
					HspPlanningXML.generateXML(HspPlanning, nDimID, writer);
				} finally {
					// Closing flushes the buffered file, so printFileContents reads back the whole
					// document.
					writer.close();
				}
				printFileContents(szFile, response);
			}
			else {
	  	    	// The extra buffer around the response writer is flushed below so the generated
	  	    	// XML reaches the response.
	  	    	PrintWriter writer = new PrintWriter(new BufferedWriter(response.getWriter()));
		    	HspPlanningXML.generateXML(HspPlanning, nDimID, writer);
                writer.flush();
			}	   	    	
        }
        catch(IOException e)
        {
            logger.fine(e);
            // IO failures become HspHUBException, whose message publishModel sends to the client.
            throw new HspHUBException(e.getMessage());
        }
    }    
 
    
	/**
    * A function that writes out an error response to the servlet.
    *
    * @param response	Servlet response object.
    * @param ErrorMessage	Error message to be report to user.
    * @return	None.
    */
    private void ReportError(HttpServletResponse response, String ErrorMessage)
    {
        try
        {
        	// Status 550 marks a hub error; it is set before the body is written, while the
        	// response can still take a status.
        	response.setStatus(HTTP_HUB_ERROR );

        	PrintWriter out = response.getWriter();        
            out.println( HspUtils.createHTMLFormValueString(ErrorMessage));
            // Closing the writer ends the response body, so nothing written to it afterwards
            // reaches the client.
            out.close();
        }
        catch(IOException e)
        {
        	// A failure while reporting is only logged, as the response is the only channel back
        	// to the client.
        	logger.fine(" exception in ReportError");
        }
    }

}
