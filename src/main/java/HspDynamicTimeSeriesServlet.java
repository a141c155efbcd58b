/*
 * Saves dynamic time series settings for a batch of time period members posted from a form. For
 * the update action, each numbered row names a member id, a generation and an enabled checkbox;
 * enabled rows keep their generation, disabled rows get 0, and the member's aliases are read
 * through getAliases before a clone of the member is saved through the planning bean.
 * resetQueryString builds a fresh reload query for the redirect back to the page, marked done on
 * success and not done when the catch block reports an error.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspTimePeriod;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * HspDynamicTimeSeriesServlet
 *
 *   Servlet for handling dynamic time series  related operations.
 */
public class HspDynamicTimeSeriesServlet extends HspHttpServlet
{
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	
	/**
	 * Columns per alias row: alias table id, then alias value.
	 */
	private static final int ALIAS_ARRAY_DIMENSIONS = 2;

	/**
	* init method for servlet.
	*
	* @param		config ServletConfig
	* @exception	ServletException
	*/
	public void init( ServletConfig config ) throws ServletException
	{
		super.init( config );
	}

	protected void Handle(
	    HspHttpServletRequest isapiRequest,
		HttpServletResponse response,
		HyperionPlanningBean HspPlanning,
		HttpSession session,
		HspBaseMsgs HspMsgs,
		HspImages HspImgs,
		String appName )
		throws IOException
	{

        int dimId = -1;
		int selectedMemberId = -1;
        String sSendTo = null;
        String sHTTPPrefix = null;
        String sQueryString = null;
        String action = null;
        int infoPage = HspConstants.DYNAMIC_TIME_SERIES;
        // Empty until the update path sets it, so a failure before then redirects to the base URL
        // itself followed by the reload query.
        String returnPage = "";
		Object[][] aliases = (Object[][])null;

		try
        {
            String sLang = isapiRequest.getParameter("Lang");
            if (sLang != null && !sLang.equals("null")) {
                HspMsgs = HspCSM.getHspMsgs(session, sLang);
            }
            sHTTPPrefix = HspCSM.getBaseURL(isapiRequest);
            sQueryString = HspCSM.getQueryString(isapiRequest);
            if (sQueryString == null) {
                sQueryString = "";
            }
            action = isapiRequest.getParameter("Action");
			// Both ids are read early, with 255 as the default, so the catch block can still build
			// a reload query if a later step fails.
			dimId = HspCSM.getIntegerFromString( isapiRequest.getParameter( "Dim" ), 255 );
			selectedMemberId = HspCSM.getIntegerFromString( isapiRequest.getParameter( "selectedMemberId" ), 255 );
			
            // An invalid bean sends the user back to the page with the original query, without
            // saving anything.
            if (!HspPlanning.IsValid()) 
            {
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "DynamicTimeSeries.jsp" + sQueryString);
                response.sendRedirect(sSendTo);
                return;
            }

            if (!HspPlanning.isAdmin())
            {
                throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
            }

			//update the time periods 
			if ( ! action.equalsIgnoreCase( "update" ) )
			{
				// Any action other than update returns here without sending a redirect.
				return;
			}

			// The incoming query string is discarded and replaced with a reload query marked done.
			returnPage = "DynamicTimeSeries.jsp";
			//reset the query string
			sQueryString = resetQueryString( sQueryString,
											 "RELOAD",
											 dimId,
											 selectedMemberId,
											 "0",
											 0,
											 true,
											 appName );
            sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);										 

            if ( HspPlanning.isDimEditEnabled() == false )
            {
                throw new Exception( "Action not supported");
            }

			// Re-read with a default of -1, so a missing Dim is rejected here even though the
			// reload query above used 255.
			dimId = HspCSM.getIntegerFromString( isapiRequest.getParameter( "Dim" ), -1 );
            if ( dimId == -1 )
            {
                throw new IllegalArgumentException();
            }
                
            // Number of posted rows; fields for row i carry the suffix _i, and rows whose member
            // id is missing or unparseable are skipped.
            int dtsMemberSize = HspCSM.getIntegerFromString( isapiRequest.getParameter( "dtsMemberSize" ), 0 );

			for ( int i=0; i<dtsMemberSize; i++ )
			{
				int dtsMemberId = HspCSM.getIntegerFromString( isapiRequest.getParameter( "dts_member_id_" + i ), -1 );
				if ( dtsMemberId != -1 ) 
				{
					int dtsGeneration = HspCSM.getIntegerFromString( isapiRequest.getParameter( "dts_generation_" + i ), 0 );
					String enabledChecked = isapiRequest.getParameter( "dts_enabled_" + i );
					// The checkbox counts as enabled only when its value is "on", ignoring case; a
					// disabled row has its generation cleared to 0.
					boolean isDTSEnabled = ( enabledChecked != null && enabledChecked.equalsIgnoreCase( "on" ) );
					
					if ( !isDTSEnabled )
					{
						dtsGeneration = 0;
					}					
					
					// Alias tables are fetched again for each row; row i's aliases come from
					// fields named alias_value_i_<table index>.
					Vector aliasTables = HspPlanning.getAliasTables();						
					//handle the aliases			
	 				aliases = getAliases(isapiRequest, aliasTables, "alias_value_" + i);

					// A member that cannot be found is skipped without an error; a found one is
					// cloned, set as the current edited member and saved before the next row is
					// read.
					HspTimePeriod tp = HspPlanning.getTimePeriod( dtsMemberId );
					if ( tp != null )
					{
						tp = (HspTimePeriod)tp.cloneForUpdate();
						tp.setDTSGeneration( dtsGeneration );
						tp.setShouldSaveAlias(true);
						tp.setAliasesToBeSaved(aliases);
						HspPlanning.setCurrentEditedMember( tp );
						HspPlanning.saveMember( tp );
					}
				}
			}
            response.sendRedirect(sSendTo);
            return;
        } catch (Throwable t) 
        {
            // On failure the error is posted for the dynamic time series page and the reload query
            // is rebuilt with done set to false, using the dim and member ids read at the start.
            if (t != null) 
            {
				logger.fine(t);
                if (HspPlanning != null) 
                {
                    String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), isapiRequest.getLocales());
                    HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
					//reset the query string
					sQueryString = resetQueryString( sQueryString,
													 "RELOAD",
													 dimId,
													 selectedMemberId,
													 "0",
													 0,
													 false,
													 appName );
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                }
            }
            // Only needed when the planning bean was null and no target had been chosen before the
            // failure.
            if (sSendTo == null) 
            {
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "DynamicTimeSeries.jsp" + sQueryString);
            }
            response.sendRedirect(sSendTo);
            return;
        }
	}

    /**
     * Ignores the incoming query string and builds a new one from the given values through
     * successive addParameter calls; done is added as a preformed DONE=true or DONE=false pair.
     */
    private String resetQueryString(String queryString,
                                    String action,
									int dimId,
									int selectedMemberId,
									String searchName,
									int searchQualifier,
									boolean done,
                                    String sApplication) 
	{
		queryString = null;
        queryString = HspCSM.addParameter(queryString , "Action", action );
        queryString = HspCSM.addParameter( queryString, "Dim", dimId );
        queryString = HspCSM.addParameter( queryString, "selectedMemberId", selectedMemberId );
        queryString = HspCSM.addParameter( queryString, "searchName", searchName );
        queryString = HspCSM.addParameter( queryString, "searchQualifier", searchQualifier );
        queryString = HspCSM.addParameter( queryString, "DONE=" + done );
        queryString = HspCSM.addParameter(queryString, "Application", sApplication);
        return queryString;
    }
    
	/**
	 * Returns null when there are no alias tables. Otherwise row j holds table j's id and the
	 * value of parameter <prefix>_j, and a missing or empty value leaves column 1 null. Any
	 * exception while building is caught and the array built so far is returned.
	 */
	private Object[][] getAliases( HttpServletRequest request, Vector aliasTables, String aliasValueParamName )
	{
			
		Object[][] aliases = (Object[][])null;
		
		try {
			if ( aliasTables != null && aliasTables.size() > 0 )
			{
                aliases = new Object[aliasTables.size()][ALIAS_ARRAY_DIMENSIONS];
                
                for ( int loop1 = 0; loop1 < aliasTables.size(); ++loop1 )
                {
                    HspObject aliasTable = (HspObject)aliasTables.elementAt( loop1 );
                    int tableId = aliasTable.getId();
					aliases[loop1][0] = new Integer(tableId);
                
					String aliasValue = request.getParameter( aliasValueParamName + "_" + loop1 );
                    
					if ( aliasValue != null )
					{
					    if ( aliasValue.length() == 0 )
						{
							aliases[loop1][1] = null;
						}
						else
						{
							aliases[loop1][1] = aliasValue;
						}
                    }
                }
            }
		} catch (Exception ex){}
		return aliases;	
	}
}
