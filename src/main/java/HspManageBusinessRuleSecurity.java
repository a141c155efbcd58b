/*
 * Handles folder and rule actions sent from the business rule security page and answers each
 * request with a redirect back to a JSP. doGet and doPost share doHandle, which wraps the request
 * and picks messages and images for the request locales. It then finds the Planning bean stored in
 * the session under "HyperionPlanning." plus the Application parameter. The folder and rule-moving
 * actions change calc manager folders or rules through that bean, clear its cached folder set and
 * redirect with refresh=true in the query string. Errors are stored on the bean as an information
 * message for the target page to show, and the request still ends in a redirect.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspImagesLoader;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;

import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Handles the folder and business rule maintenance requests of the
 * business rule security management page.
 */


public class HspManageBusinessRuleSecurity extends HttpServlet {
	private static final HspODLLogger logger = HspODLLogger.getLogger();
/* -----------------------------------------------------------------------------------
 * Constructors
 * ----------------------------------------------------------------------------------*/
public HspManageBusinessRuleSecurity() {}
/* -----------------------------------------------------------------------------------
 * Initialization
 * ----------------------------------------------------------------------------------*/
/**
 * One-time servlet initialization processing.
 */
public void init( ServletConfig config ) throws ServletException
{
    // super.init keeps the config, which getServletContext needs later in doHandle.
    super.init(config);
}
/* -----------------------------------------------------------------------------------
 * HTTP Interface
 * ----------------------------------------------------------------------------------*/
/**
 * HTTP Get Processing.
 */
public void doGet( HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
{
    // GET and POST are handled identically.
    doHandle( req, res );
}
/**
 * HTTP Post Processing.
 */
public void doPost( HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
{
    doHandle( req, res );
}
/**
 * Process the HTTP request sent to this servlet.
 */
private void doHandle( HttpServletRequest request, HttpServletResponse response ) throws IOException
{
    // Every later parameter read goes through this wrapper, built with the configured character
    // encoding.
    request = new HspHttpServletRequest(request, getServletContext(), HspCSM.getCharacterEncoding());
    response.setContentType( "text/html; charset=" + HspCSM.getCharacterEncoding() );
    // Messages and images follow the browser's locale list; a Lang parameter can later override
    // the messages.
    HspBaseMsgs HspMsgs    = HspMsgsLoader.getHspMsgs( (Locale[]) HspUtils.enumToArray(request.getLocales()) );
    HspImages HspImgs = HspImagesLoader.getHspImgs( (Locale[]) HspUtils.enumToArray(request.getLocales()) );
    
    // The session is created if absent because the Planning bean is looked up in it and stored in
    // it.
    HttpSession session = request.getSession( true );
    String sSendTo = null;
    String sHTTPPrefix = null;
    String sQueryString = null;
    HyperionPlanningBean HspPlanning = null;
    String action = null;
    // Page id under which error messages are recorded; switched to LOGON when the session is
    // invalid, so the message appears on the log on page.
    int infoPage = HspConstants.RULES_SECURITY_MANAGEMENT;
    boolean isComposite = false;

    // -----------------------------------------------------------------------------------
    // Request Processing
    // -----------------------------------------------------------------------------------
    String sApplication = null;
    try
    {
        String sLang = request.getParameter( "Lang" );
        // The literal string "null" is treated like a missing Lang parameter.
        if( sLang != null && !sLang.equals("null") )
            HspMsgs = HspCSM.getHspMsgs( session, sLang );
            
    	sHTTPPrefix = HspCSM.getBaseURL(request);
       	sQueryString = HspCSM.getQueryString(request);
       		
        action = request.getParameter( "ACTION" );
        // Normalized to empty so it can be appended to every redirect URL.
        if( sQueryString == null )
            sQueryString = "";

        sApplication = request.getParameter( "Application" );
        // Thrown before any bean exists, so the catch records no message and just redirects to the
        // management page.
        if( sApplication == null )
        	throw new IllegalStateException("The Application parameter was not received in this request.");
        	
        HspPlanning = (HyperionPlanningBean)session.getAttribute( "HyperionPlanning." + sApplication );
        // A newly created bean is only initialized here; it is stored in the session only on the
        // invalid-session path below.
        if( HspPlanning == null )
        {
            HspPlanning = HspCSM.createPlanningBean( getServletContext(), request );
            HspPlanning.initialize();
        }

        if( !HspPlanning.IsValid() )
        {
			// -----------------------------------------------------------------------------------
			// Planning Session is not valid, redirect to the Log on page.
			// -----------------------------------------------------------------------------------
	        infoPage = HspConstants.LOGON;
            session.setAttribute( "HyperionPlanning." + sApplication, HspPlanning );
			// sSendTo is set before throwing so the catch keeps the log on destination instead of
			// the default page.
			sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);
			throw new HspRuntimeException( "MSG_INVALID_SESSION" );
        }

		// No action means a plain display of the management page, without refresh.
		if( action == null || action.length() <= 0)
		{
		    sSendTo = response.encodeRedirectURL( sHTTPPrefix + "BusinessRuleSecurityManagement.jsp" + sQueryString );
		    response.sendRedirect( sSendTo );
		    return;
		}
    	else if( action.equals( "CreateFolder" ) )
        {
            String folderName = request.getParameter("FOLDERNAME");
            if (folderName != null)
            	folderName = folderName.trim();
            String parentId = request.getParameter("PARENTID");
            // A missing or non-numeric PARENTID makes parseInt throw; the catch then records the
            // error and redirects.
            HspPlanning.addCalcMgrRulesFolder(folderName,Integer.parseInt(parentId));
			// Clearing the cached folder set and adding refresh=true keep the redirected page from
			// using the folder set cached before the change.
			HspPlanning.clearCalcMgrFolderSet();
    		sQueryString = HspCSM.substituteParameter(sQueryString, "refresh", "true");
            sSendTo = response.encodeRedirectURL( sHTTPPrefix + "BusinessRuleSecurityManagement.jsp" + sQueryString );
            response.sendRedirect( sSendTo );
            return;
        }
    	else if( action.equals( "RenameFolder" ) )
        {
            String folderName = request.getParameter("FOLDERNAME");
            if (folderName != null)
            	folderName = folderName.trim();
            // Unlike the other folder actions, a bad FOLDERID falls back to -1 instead of
            // throwing.
            int folderId = HspCSM.getIntegerFromString(request.getParameter("FOLDERID"),-1);
            HspPlanning.renameCalcMgrFolder(folderName,folderId);
			HspPlanning.clearCalcMgrFolderSet();
    		sQueryString = HspCSM.substituteParameter(sQueryString, "refresh", "true");
            sSendTo = response.encodeRedirectURL( sHTTPPrefix + "BusinessRuleSecurityManagement.jsp" + sQueryString );
            response.sendRedirect( sSendTo );
            return;
        }
    	else if( action.equals( "MoveFolder" ) )
        {
            String folderId = request.getParameter("FOLDERID");
            String parentId = request.getParameter("NEWPARENTID");
            HspPlanning.moveCalcMgrFolder(Integer.parseInt(folderId),Integer.parseInt(parentId));
			HspPlanning.clearCalcMgrFolderSet();
    		sQueryString = HspCSM.substituteParameter(sQueryString, "refresh", "true");
            sSendTo = response.encodeRedirectURL( sHTTPPrefix + "BusinessRuleSecurityManagement.jsp" + sQueryString );
            response.sendRedirect( sSendTo );
            return;
        }
    	else if( action.equals( "DeleteFolder" ) )
        {
            String folderId = request.getParameter("FOLDERID");
            HspPlanning.deleteCalcMgrFolder(Integer.parseInt(folderId));
			HspPlanning.clearCalcMgrFolderSet();
            // The Folder value is removed so the redirected page is not pointed at the folder just
            // deleted.
            sQueryString = HspCSM.removeValue(sQueryString, "Folder");
    		sQueryString = HspCSM.substituteParameter(sQueryString, "refresh", "true");
            sSendTo = response.encodeRedirectURL( sHTTPPrefix + "BusinessRuleSecurityManagement.jsp" + sQueryString );
            response.sendRedirect( sSendTo );
            return;
        }
    	else if( action.equals( "MoveRule" ) )
        {
            String ruleIdsAsString = request.getParameter("RULEID");
            String parentId = request.getParameter("NEWPARENTID");
            // A null id list skips the move but still clears the folder cache and redirects.
            Vector ruleIds = HspCSM.parseIdsFromString(ruleIdsAsString);
            if (ruleIds != null)
            {
	           try {
	               HspPlanning.moveRules(ruleIds,Integer.parseInt(parentId));
	           }
	           catch (Exception e) {
	               String errMsg = HspCSM.getExceptionMessage( e, request.getLocales() );
	               HspPlanning.setInformationMessage( infoPage, errMsg, HspImgs.IMG_ERROR_MSG );
        	   }
            }
			HspPlanning.clearCalcMgrFolderSet();
    		sQueryString = HspCSM.substituteParameter(sQueryString, "refresh", "true");
            sSendTo = response.encodeRedirectURL( sHTTPPrefix + "BusinessRuleSecurityManagement.jsp" + sQueryString );
            response.sendRedirect( sSendTo );
            return;
        }
        else if( action.equals(  "FindRule" ) )
        {
 	    	// -----------------------------------------------------------------------------------
	        // Handle the FindRule command to look up a rule
	        // -----------------------------------------------------------------------------------
            String searchFor = request.getParameter("SEARCH_FOR");

            // FROM picks the page to return to; the search term is kept in the query string so
            // that page receives it.
            String comesFrom = request.getParameter("FROM");
            if (comesFrom == null)
            	comesFrom = "BusinessRuleSecurityManagement.jsp";
            sQueryString = HspCSM.substituteParameter(sQueryString, "SEARCH_FOR", searchFor);
 	    	boolean searchNext = HspCSM.getBooleanFromString(request.getParameter("SEARCH_NEXT"),true);
 	    	// Both start positions default to 22 when the parameter is missing or unparsable.
 	    	int startFolder = HspCSM.getIntegerFromString(request.getParameter("START_FOLDER"),22);
 	    	int startRule = HspCSM.getIntegerFromString(request.getParameter("START_FORM"),22);

 	    	int[] searchResults = HspPlanning.findRule(searchFor,searchNext,startFolder,startRule);
 	        // On no match the message goes under page id 15 when returning to the management page
 	        // and 22 otherwise; Folder is reset to the start folder and SFID is removed.
 	        if( searchResults == null )
            {
            	HspPlanning.setInformationMessage( comesFrom.equals( "BusinessRuleSecurityManagement.jsp" ) ? 15 : 22, HspMsgs.MSG_SEARCH_STRING_NOT_FOUND, HspImgs.IMG_INFO_MSG );
 	       	 	sQueryString = HspCSM.substituteParameter(sQueryString, "Folder", Integer.toString(startFolder));
                sQueryString = HspCSM.removeValue(sQueryString, "SFID");
            }
            else
            {
 	            // On a match, element 0 is the folder to open and element 1 is passed on as SFID.
 	            sQueryString = HspCSM.substituteParameter(sQueryString, "Folder", Integer.toString(searchResults[0]));
 	            sQueryString = HspCSM.substituteParameter(sQueryString, "SFID", Integer.toString(searchResults[1]));
            }
            // A random RND value makes each search redirect URL differ from the previous one.
            sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
        	sSendTo = response.encodeRedirectURL( sHTTPPrefix + comesFrom + sQueryString );
            response.sendRedirect( sSendTo );
            return;
        }
        else
        {
		    // Unrecognized actions just refresh the management page.
		    sQueryString = HspCSM.substituteParameter(sQueryString, "refresh", "true");
            sSendTo = response.encodeRedirectURL( sHTTPPrefix + "BusinessRuleSecurityManagement.jsp" + sQueryString );
            response.sendRedirect( sSendTo );
            return;
		}
    }
    catch( Exception t )
    {
		// -----------------------------------------------------------------------------------
        // If an error occurred, record it as an information message.
        // -----------------------------------------------------------------------------------
        if( t != null && HspPlanning != null )
        {
            // The exception text is localized with the request locales and recorded under
            // infoPage.
            String errMsg = HspCSM.getExceptionMessage( t, request.getLocales() );
            HspPlanning.setInformationMessage( infoPage, errMsg, HspImgs.IMG_ERROR_MSG );
        }

        // Keeps a destination chosen before the error, such as the log on page; otherwise returns
        // to the management page with the current query string.
        if( sSendTo == null )
        {
    		// -----------------------------------------------------------------------------------
            // User experienced an error. Set the destination page to the same that he was 
            // requesting if an other page has not been set.
    		// -----------------------------------------------------------------------------------
            sSendTo = response.encodeRedirectURL( sHTTPPrefix + "BusinessRuleSecurityManagement.jsp" + sQueryString );
        }
        
        response.sendRedirect( sSendTo );
        return;
    }
}

}
