/*
 * Creates security filters for the users whose numeric ids arrive in the multi-valued userList
 * parameter, and reports the result on CreateSecurityFiltersDetails.jsp. Handle checks the session
 * and admin rights, locks the application, and resolves each id to a user. It then calls
 * createSecurityFilters once with sharing on and validation off, and turns the first element of
 * the returned list into a message that names the failed users. The finally block calls unlockApp
 * on every exit from the try, and both the success and error paths redirect with the Application
 * parameter.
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
import com.brinera.planning.sql.HspUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**----------------------------------------------------------------------------
 * Class HspSecurityFilter
 *     creates security filters for the users passed in "userList" and
 *     reports the users for whom filter creation failed.
 */
public class HspSecurityFilter extends HspHttpServlet
{
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    /**----------------------------------------------------------------------------
     * Method init
     *
     */
    public void init ( ServletConfig config ) throws ServletException
    {
        super.init ( config );
    }

    /**----------------------------------------------------------------------------
     * Method Handle
     *
     */
    protected
    void Handle ( HspHttpServletRequest request,
                  HttpServletResponse response,
                  HyperionPlanningBean HspPlanning,
                  HttpSession session,
                  HspBaseMsgs HspMsgs,
                  HspImages HspImgs,
                  String appName )
    throws IOException
    {
        String sSendTo = null;
        String sHTTPPrefix = null;
        String sQueryString = "";
        String returnPage = null;
        int infoPage = 62;
        // Starts empty so that the failure check works when createSecurityFilters returns an empty
        // list.
        Vector failedUsers = new Vector();

        sHTTPPrefix = HspCSM.getBaseURL ( request );

        try
        {
        /* we want a valid session */
        if ( !HspPlanning.IsValid ( ) )
        {
            infoPage = HspConstants.LOGON;
            returnPage = "CreateSecurityFiltersDetails.jsp";
            sSendTo = response.encodeRedirectURL ( sHTTPPrefix + returnPage + sQueryString );
            throw new HspRuntimeException ( "MSG_INVALID_SESSION" );
        }
        if ( !HspPlanning.isAdmin ( ) )
        {
            throw new HspRuntimeException ( "MSG_GN_NOT_ENOUGH_ACCESS" );
        }
        // One value per selected user; with none selected, createSecurityFilters is still called,
        // with an empty vector.
        String[] userIds = request.getParameterValues ( "userList" );
        boolean isShared = true;
        boolean isValidate = false;

            HspPlanning.lockApp ( );

            Vector users = new Vector ( );

            if ( userIds != null )
            {
                for ( int u = 0; u < userIds.length; u++ )
                {
                    // A non-numeric id throws NumberFormatException, which the catch below reports
                    // on the details page.
                    int userId = Integer.parseInt ( userIds[u] );
                    HspUser user = HspPlanning.getUser ( userId );
                    logger.fine( "Selected User is : {0}", user.getName ( ) );

                    users.addElement ( user );
                }
            }



            // Element 0 of the returned list, when present, is the vector of users whose filters
            // failed.
            ArrayList returnedArray = HspPlanning.createSecurityFilters ( isShared, isValidate, users, null );

            if ( returnedArray.size ( ) > 0 )
                failedUsers = (Vector) returnedArray.get ( 0 );

            returnPage = "CreateSecurityFiltersDetails.jsp";

            String disMessage = HspMsgs.MSG_SEC_FILTER;

            if ( ( failedUsers != null ) && ( failedUsers.size ( ) > 0 ) )
            {
                new Properties ( );

                StringBuffer sb = new StringBuffer ( );

                // Each name is followed by a comma, and the last comma is then cut. For example,
                // "a" and "b" give "a,b," of length 4, which is cut to "a,b"; the size check above
                // keeps the length from going below zero.
                for ( int n = 0; n < failedUsers.size ( ); n++ )
                    sb.append ( failedUsers.get ( n ) ).append ( "," );

                sb.setLength ( sb.length ( ) - 1 );
                // The %USERS% placeholder in the failure message is replaced with the joined
                // names.
                disMessage = HspUtils.replace ( HspMsgs.MSG_FILTER_CREATION_FAILED, "%USERS%", sb.toString ( ) );
                logger.warn ( "HSP-19503",
                              failedUsers.toString ( ) );
                HspPlanning.setInformationMessage ( HspConstants.SEC_FIL, disMessage, HspImgs.IMG_ERROR_MSG );
            }
            else
            {
                HspPlanning.setInformationMessage ( HspConstants.SEC_FIL, disMessage, HspImgs.IMG_INFO_MSG );
            }

            // Adds Application to the otherwise empty query string before the redirect is built.
            sQueryString = HspCSM.substituteParameter ( sQueryString, "Application", appName );
            sSendTo = response.encodeRedirectURL ( sHTTPPrefix + returnPage + sQueryString );
        }
        catch ( Exception e )
        {
            logger.fine( e );
            returnPage = "CreateSecurityFiltersDetails.jsp";
            HspPlanning.setInformationMessage ( HspConstants.SEC_FIL, HspCSM.getExceptionMessage ( e, request.getLocales() ), HspImgs.IMG_ERROR_MSG );
            sQueryString = HspCSM.substituteParameter ( sQueryString, "Application", appName );
            sSendTo = response.encodeRedirectURL ( sHTTPPrefix + returnPage + sQueryString );
            // The return still runs the finally block, so the application is unlocked after the
            // error redirect.
            response.sendRedirect ( sSendTo );
            return;
        }
        finally
        {
            try
            {
                // A failing unlock is only logged, so it does not replace the redirect already
                // prepared.
                HspPlanning.unlockApp ( );
            }
            catch ( Exception e )
            {
                logger.fine( e );
            }
        }

        response.sendRedirect ( sSendTo );
    }
}
