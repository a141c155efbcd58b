/*
 * Routes each data-load administration request by its ACTION parameter, but only after checking
 * that the session is valid and the user is an administrator. The two dimension-change actions
 * carry the chosen data-load and driver dimension ids back to Dataload.jsp as query parameters.
 * SAVE reads the driver members and the per-row anchor node and unique identifier fields,
 * validates the anchor nodes, builds driver and line item member arrays and hands them to the
 * planning bean. Three validation actions answer with a small XML status and message document
 * instead of redirecting. Save state crosses requests through the bean's data load settings map,
 * and any throwable that escapes is logged, shown as an information message and followed by a
 * redirect.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDriverMember;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspLineItemMember;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspMember;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
Takes requests from the browser and performs the requested action.
Actions include saving the driver and data load dimension settings.
*/

public class HspDataLoadManagement extends HspHttpServlet
{
    //Attributes
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    //Operations
    public void init(ServletConfig config) throws ServletException
    {
         super.init(config);
    }

    /**
     * Every path ends by either sending a redirect or writing an XML body. HspMsgs is reassigned
     * when a Lang parameter is present, so all later message lookups in this call use that
     * language.
     */
    protected void Handle(HspHttpServletRequest request, HttpServletResponse response, HyperionPlanningBean HspPlanning, HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs, String appName) throws IOException
    {
        String sSendTo = null;
        String sHTTPPrefix = null;
        String sQueryString = "";
        final ServletContext application = getServletContext();
        // The JS home is cached in the servlet context: the first request creates it from the
        // static home and stores it, and later requests reuse the stored instance.
        HspJSHome hspJSHome = (HspJSHome) application.getAttribute("HspJSHome");
        if (hspJSHome == null)
        {
            hspJSHome = HspJSHomeImpl.getStaticHome();
            application.setAttribute("HspJSHome", hspJSHome);
        }
        // These defaults drive both the final redirect and the information page that error
        // messages attach to; the catch block reads them as they stand when an exception is
        // thrown.
        String returnPage = "Dataload.jsp";
        int infoPage = HspConstants.DATALOAD_ADMINISTRATION;

        try
        {
            // The base URL and query string are read first because every redirect, including the
            // one in the catch block, is built from them.
            sHTTPPrefix = HspCSM.getBaseURL(request);

            sQueryString = HspCSM.getQueryString(request);
            // Normalizing to an empty string keeps the redirect URL from ending in the text null.
            if (sQueryString == null) sQueryString = "";

            // check if there is valid session
            if (!HspPlanning.IsValid())
            {
                // The page is switched to the logon page before throwing, so the catch block shows
                // the message there and redirects to LogOn.jsp instead of Dataload.jsp.
                infoPage = HspConstants.LOGON;
                returnPage = "LogOn.jsp";
                throw new HspRuntimeException("MSG_INVALID_SESSION");
            }

            //Verify user privileges to perform this action
            if (!HspPlanning.isAdmin())
            {
                // The catch block turns this into an error message on the data load page and
                // redirects back to it.
                throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
            }

            //Localization
            String sLang = request.getParameter("Lang");
            // A parameter whose value is the literal text null is treated the same as a missing
            // one.
            if (sLang != null  && !sLang.equals("null"))
            {
                // Set the localized messages
                HspMsgs = HspCSM.getHspMsgs(session, sLang);
            }

            String action = request.getParameter("ACTION");

            // Only equals-matched actions are handled; any other value falls through to the plain
            // redirect at the end of the try block.
            if (action.equals("CHANGE_DATA_LOAD_DIM"))
            {
            	// User selected a DataLoad dimension and a Driver Dimension from the dropdown lists.
                String sSelectedDataLoadDimId = request.getParameter("SelectDataloadDims");
                String sSelectedDriverDimId = request.getParameter("SelectDriverDims");

                sQueryString = HspCSM.addParameter(sQueryString, "SelectDataloadDims", sSelectedDataLoadDimId);
                sQueryString = HspCSM.addParameter(sQueryString, "SelectDriverDims", sSelectedDriverDimId);
                // The ActionPerformed marker tells the page which dropdown changed; both dimension
                // ids are passed so the page can rebuild both lists.
                sQueryString = HspCSM.addParameter(sQueryString, "ActionPerformed", ("CHANGE_DATA_LOAD_DIM"));
                
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                response.sendRedirect(sSendTo);
                return;
            }    
            else if (action.equals("CHANGE_DRIVER_DIM"))
            {
            	// User selected a Driver Dimension from the dropdown list.
                String sSelectedDriverDimId = request.getParameter("SelectDriverDims");
                String sSelectedDataLoadDimId = request.getParameter("SelectDataloadDims");

                sQueryString = HspCSM.addParameter(sQueryString, "SelectDriverDims", sSelectedDriverDimId);
                sQueryString = HspCSM.addParameter(sQueryString, "SelectDataloadDims", sSelectedDataLoadDimId);
                // Same redirect as the data-load change, apart from the parameter order and the
                // marker value.
                sQueryString = HspCSM.addParameter(sQueryString, "ActionPerformed", ("CHANGE_DRIVER_DIM"));
                
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                response.sendRedirect(sSendTo);
                return;
            }  
            else if (action.equals("SAVE"))
            {      
            	// Admin/Controller may have decided to save the Driver members changes.
            	HspPlanning.getDataLoadSettingsMap().put("DL_STATUS","ERROR");
            	
            	// The status is set to ERROR up front and removed only after a successful save, so
            	// a validation failure or exception leaves it set for the page to read.
            	boolean validationFailed=false;
            	boolean hasLeafNodesAsANMember=false;
            	
            	Vector selectedMembersList=null;
            	int dataloadDimid = -1;
            	int selectedDriverDimId = -1;
            	
            	// The restore map is stored by reference, so entries added to it later are visible
            	// through the settings map without a second put.
            	HashMap<String, Object> restoreDLDataMap = new HashMap<String, Object>();
            
            	
            	String sSelectedDriverDimId = request.getParameter("SelectDriverDims");
                String sSelectedDataLoadDimId = request.getParameter("SelectDataloadDims");
                String selectedMembers = request.getParameter("DRIVER_MEMBERS");
                
                // Missing or unparseable ids become -1, which later decides whether driver members
                // are parsed at all.
                dataloadDimid = HspUtils.getIntegerFromString(sSelectedDataLoadDimId,-1);
                selectedDriverDimId = HspUtils.getIntegerFromString(sSelectedDriverDimId,-1);
                
                
                //Keep the user selections in restoreDLDataMap, in case there is any validation error

                restoreDLDataMap.put("DATA_LOAD_DIM",dataloadDimid);
                restoreDLDataMap.put("DRIVER_DIM",selectedDriverDimId);
                restoreDLDataMap.put("DRIVER_DIM_MEMBER",selectedMembers);
                HspPlanning.getDataLoadSettingsMap().put("RESTORE_DL_DATA", restoreDLDataMap);
               
                List<Vector> lineItemDetails  = new ArrayList<Vector>();
                
                //All parameters assumed to be valid, unless invalid values are added
                // by some ways other than the GUI
                
                String visibleLIMDataRowIds = request.getParameter("validLIMDataRowIds");
                                
                String[] visibleLIMDataRowIdsArr = null;
                HspLineItemMember[] lineItemMemberArr=null;
                String anchorNodeStr = "";
                String uniqueIdentifierStr = "";
                Vector<String> tempVect=null;
                    
                // The row ids are comma separated; for example "2,5" reads AnchorNode2 and
                // UniqueIdentifier2, then AnchorNode5 and UniqueIdentifier5. Each row becomes a
                // two-element vector with the anchor name at index 0 and the unique identifier at
                // index 1.
                if (visibleLIMDataRowIds!=null && visibleLIMDataRowIds.length()>0)
                {
                	visibleLIMDataRowIdsArr = visibleLIMDataRowIds.split(",");
                	
                	// The line item array is sized to the row count, so it lines up index for
                	// index with lineItemDetails; with no rows it stays null.
                	lineItemMemberArr = new HspLineItemMember[visibleLIMDataRowIdsArr.length];
                	
                	for (int x=0,xSize=visibleLIMDataRowIdsArr.length;x<xSize;x++)
            		{
                		
                		anchorNodeStr = request.getParameter("AnchorNode"+visibleLIMDataRowIdsArr[x]);
                		uniqueIdentifierStr = request.getParameter("UniqueIdentifier"+visibleLIMDataRowIdsArr[x]);
                		tempVect = new Vector<String>();
                		tempVect.add(anchorNodeStr);
                    	tempVect.add(uniqueIdentifierStr);
                    	
                    	lineItemDetails.add(tempVect);
            		}

                	//Now validate Line Item Members
                	restoreDLDataMap.put("DL_LIM_DETAILS", lineItemDetails);
                	HspPlanning.getDataLoadSettingsMap().put("RESTORE_DL_DATA", restoreDLDataMap);
                	
                	// Duplicates are detected by member id, so two rows that resolve to the same
                	// member count as duplicates even if their text differs.
                	Set<Integer> allANs = new HashSet<Integer>();
                	
                	HspMember tmpMember=null;
                	for (int i=0,iSize=lineItemDetails.size();i<iSize;i++)
                	{
                		tmpMember = HspPlanning.getDimMember(dataloadDimid, (String) lineItemDetails.get(i).elementAt(0));
                		// An anchor name unknown in the data load dimension stops validation at
                		// that row with an error message.
                		if(tmpMember==null)
                		{
                			validationFailed=true;
                			HspPlanning.setInformationMessage(infoPage,HspMsgs.MSG_DL_SPECIFY_VALID_AN_MEMBER,HspImgs.IMG_ERROR_MSG);
                			break;
                		}
                		
                		// Set.add returns false when the id is already present, which marks the
                		// second occurrence as a duplicate.
                		if(allANs.add(tmpMember.getId())==false)
                		{
                			//Anchor Node is already added! it is a dup!
                			validationFailed=true;
                			
                			HspPlanning.setInformationMessage(infoPage,HspMsgs.MSG_DL_DUPLICATE_ANCHOR_NODE_EXIST,HspImgs.IMG_ERROR_MSG); 
                			break;
                		}
                		
                		// A level-0 anchor only raises a warning later; it does not fail
                		// validation.
                		if(!hasLeafNodesAsANMember && tmpMember.getLevel()==0)
                		{
                			hasLeafNodesAsANMember=true;
                		}
                		
                		if(validationFailed)
                		{
                			break;
                		}
                	}
                }
                // Building and saving happen only when every anchor row passed. With no rows, the
                // loop below does nothing and a null line item array is passed to the save.
                if(!validationFailed){
	                try
	                {
	                	HspMember anchorMember=null;
	                	HspLineItemMember lineItemMember=null;
	                	HspMbrSelection mbrSelection=null;
	                	Vector membersVector=null;
	                	HspFormMember[] formMemberArr = null;
	                	
	                	for(int i=0,iSize=lineItemDetails.size();i<iSize;i++)
	                	{
	                		anchorMember = HspPlanning.getDimMember(dataloadDimid, (String) lineItemDetails.get(i).elementAt(0));
	                		// The row's unique identifier text is parsed as members of the driver
	                		// dimension; a bad name throws and lands in the catch below, so
	                		// nothing is saved.
	                		membersVector=HspRTPUtils.getMembersVectorFromString(selectedDriverDimId,32767,(String) lineItemDetails.get(i).elementAt(1), HspPlanning);
	                		formMemberArr = new HspFormMember[membersVector.size()];
	                		
	                		for(int j=0,jSize=membersVector.size();j<jSize;j++)
	                		{
	                			// Each parsed element is cast to a form member so it can be placed
	                			// in the row's member selection.
	                			formMemberArr[j] = (HspFormMember)membersVector.elementAt(j);
	                		}
	                		mbrSelection = new HspMbrSelection();
	    	                mbrSelection.setRequiredDimId(selectedDriverDimId);
	    	                mbrSelection.setType(3);
	    	                mbrSelection.setSelectionMode(1);
	    	                mbrSelection.setMemberSelections(formMemberArr);
	    	                
	    	                lineItemMember = new HspLineItemMember();
	                		lineItemMember.setBaseDimId(dataloadDimid);
	                		lineItemMember.setDriverDimId(selectedDriverDimId);
	                		lineItemMember.setLineItemMbrId(anchorMember.getId());
	                		// Positions are one-based in row order: the first row gets 1, the
	                		// second 2.
	                		lineItemMember.setPosition(i+1);
	                		lineItemMember.setMemberSelections(mbrSelection);
	                		
	                		lineItemMemberArr[i]=lineItemMember;
	                	}
	                	
		                // Driver members are parsed only when a data load dimension id was
		                // supplied; otherwise the driver member array passed to the save stays
		                // null.
		                if(dataloadDimid!=-1)
		                {
		                    // Get the selected driver members.
		                    selectedMembersList = HspRTPUtils.getMembersVectorFromString(selectedDriverDimId, 32767, selectedMembers, HspPlanning);
		                }
		                else
		                {
		                    selectedMembersList=null;
		                }
		                
		                HspDriverMember[] driverMemberArray = null;
		                if (selectedMembersList != null) // Assume valid inputs
		                {
		                    driverMemberArray = new HspDriverMember[selectedMembersList.size()]; // Driver members array
		                    if (driverMemberArray != null)
		                    {
		                        for (int i = 0; i < driverMemberArray.length; i++)
		                        {   // Store the selected members in an array of HspDriverMember(s)
		                            HspFormMember formMember = (HspFormMember) selectedMembersList.elementAt(i);
		                            // Driver members receive zero-based positions from their order
		                            // in the parsed list, unlike the one-based line item
		                            // positions.
		                            HspDriverMember driverMember = HspPlanning.createDriverMember(formMember, dataloadDimid, i);
		                            driverMemberArray[i] = driverMember;
		                        }
		                    }
		                }
		                if(hasLeafNodesAsANMember)
		                {
		                	HspPlanning.setInformationMessage(infoPage,HspMsgs.MSG_DL_LEAF_MEMBERS_AS_ANCHOR_NODES,HspImgs.IMG_WARNING_MSG);
		                }
		
		                // The settings entries are removed only after this call returns. If it
		                // throws, DL_STATUS and the restore data remain for the page.
		                HspPlanning.setDriverMembers(dataloadDimid, selectedDriverDimId, driverMemberArray, lineItemMemberArr);
		                HspPlanning.setInformationMessage(infoPage,HspMsgs.MSG_DRIVER_DATALOAD_MEMBERS_SAVED,HspImgs.IMG_INFO_MSG);
	                	HspPlanning.getDataLoadSettingsMap().remove("DL_STATUS");
	                	HspPlanning.getDataLoadSettingsMap().remove("RESTORE_DL_DATA");
	
	                }
	                catch (Exception e)
	                {
	                    // The exception is logged at fine level, the user sees a generic
	                    // cannot-save message, and the redirect below still runs.
	                    logger.fine(e);
	                    HspPlanning.setInformationMessage(infoPage,HspMsgs.MSG_CANNOT_SAVE_DRIVER_DATALOAD_MEMBERS,HspImgs.IMG_ERROR_MSG);
	                }
                }
                // Success and failure both redirect with the two selected dimension ids but
                // without an ActionPerformed marker.
                sQueryString = HspCSM.addParameter(sQueryString, "SelectDriverDims", sSelectedDriverDimId);
                sQueryString = HspCSM.addParameter(sQueryString, "SelectDataloadDims", sSelectedDataLoadDimId);

                sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
                response.sendRedirect(sSendTo);
                return;
            }
            else if (action.equals("VALIDATE_DRIVER_DIM_MEMBERS"))
            {            
            	//Error handling on client side, here is for the GUI to provide error msg
            	
                int driverDimId = HspUtils.getIntegerFromString(request.getParameter("SelectDriverDims"),-1);
                
                // A driver dimension id below 1, including the -1 for a missing parameter, is
                // reported as an error without parsing the members.
                String driverMembers = request.getParameter("DRIVER_MEMBERS");
                
                // The body is an XML prolog followed by one response element that holds a status
                // and a message.
                StringBuilder responseBldr = new StringBuilder("<?xml version='1.0' encoding='UTF-8' ?>");
                
                String status = "SUCCESS";
                String message = "NO_MSG";
                
                if(driverDimId<1)
                {
                	status="ERROR";
                	message=HspUtils.escapeForJavascript(HspMsgs.MSG_DL_SELECT_DD_BEFORE_SPECIFYING_DM);
                }
                else
                {
                	try{
                	// The parsed result is discarded; the call is made only to see whether it
                	// throws InvalidMemberException.
                	HspRTPUtils.getMembersVectorFromString(driverDimId, 32767, driverMembers, HspPlanning);
                	}
                	catch (InvalidMemberException ime)
                	{
                		status="ERROR";
                    	// Exception text is escaped for XML, while messages from the message
                    	// catalog are escaped for JavaScript.
                    	message=HspUtils.escapeForXML(ime.getLocalizedMessage(request.getLocale()));
                	}
                }

                // On success the body ends with <status>SUCCESS</status><message>NO_MSG</message>.
                responseBldr.append("<response>")
                .append("<status>"+status+"</status>")
                .append("<message>"+message+"</message>")
                .append("</response>");

                response.setContentType("text/xml");
                // no-cache makes the browser ask again on each validation request instead of
                // reusing an earlier answer.
                response.setHeader("Cache-Control", "no-cache");
                response.getWriter().write(responseBldr.toString()); 
            	
                return;
            }
            else if (action.equals("VALIDATE_ANCHOR_NODE"))
            {
                // A missing dimension id becomes -1 and is passed to the member lookup as it
                // stands.
                int dataLoadDimId = HspUtils.getIntegerFromString(request.getParameter("SelectDataloadDims"),-1);
                String anchorNode = request.getParameter("ANCHOR_NODE");

                StringBuilder responseBldr = new StringBuilder("<?xml version='1.0' encoding='UTF-8' ?>");
                
                String status = "SUCCESS";
                String message = "NO_MSG";
              
                // Member functions are rejected before any lookup, since an anchor must name a
                // single member.
                if(HspUtils.isMemberFunction(anchorNode))
                {
                	status="ERROR";
                	message=HspUtils.escapeForJavascript(HspMsgs.MSG_DL_CANNOT_SPECIFY_MEMBER_FN_AS_AN_MEMBER);
                }
                else
                {
                	// A null result means the name is not a member of the given dimension.
                	HspMember anchorMember = HspPlanning.getDimMember(dataLoadDimId, anchorNode);
                	
                	if(anchorMember==null)
                	{
                		status="ERROR";
                    	message=HspUtils.escapeForJavascript(HspMsgs.MSG_DL_SPECIFY_VALID_AN_MEMBER);
                	}
                }

                responseBldr.append("<response>")
                .append("<status>"+status+"</status>")
                .append("<message>"+message+"</message>")
                .append("</response>");

                response.setContentType("text/xml");
                response.setHeader("Cache-Control", "no-cache");
                response.getWriter().write(responseBldr.toString()); 
            	
                return;
            }
            else if (action.equals("VALIDATE_UNIQUE_IDENTIFIER"))
            {
                // This check parses only UNIQUE_IDENTIFIER against the driver dimension and does
                // not test the dimension id first.
                int driverDimId = HspUtils.getIntegerFromString(request.getParameter("SelectDriverDims"),-1);
                
                String driverMembers = request.getParameter("DRIVER_MEMBERS");
                String uniqueIdentifier = request.getParameter("UNIQUE_IDENTIFIER");

                StringBuilder responseBldr = new StringBuilder("<?xml version='1.0' encoding='UTF-8' ?>");
                
                String status = "SUCCESS";
                String message = "NO_MSG";
              
                boolean validationFailed = false;
                try{
                	// As in the driver member check, the call is made only for its exception, and
                	// any other exception type falls to the outer catch.
                	HspRTPUtils.getMembersVectorFromString(driverDimId, 32767, uniqueIdentifier, HspPlanning);
                }
            	catch (InvalidMemberException ime)
            	{
            		validationFailed=true;
            		status="ERROR";
                	message=HspUtils.escapeForXML(ime.getLocalizedMessage(request.getLocale()));
            	}

                responseBldr.append("<response>")
                .append("<status>"+status+"</status>")
                .append("<message>"+message+"</message>")
                .append("</response>");

                response.setContentType("text/xml");
                response.setHeader("Cache-Control", "no-cache");
                response.getWriter().write(responseBldr.toString()); 
            	
                return;
            }

            // default to back to previous page
            sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            response.sendRedirect(sSendTo);
        }
        catch (Throwable t)
        {
            if (t != null)
            {
                logger.fine(t);
                if (HspPlanning != null)
                {
                    // Throwables that are not Exceptions are wrapped, because the message lookup
                    // takes an Exception and uses the request's locales.
                    final String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
                    HspPlanning.setInformationMessage(infoPage,errMsg,HspImgs.IMG_ERROR_MSG);
                }
            }

            // returnPage may already be LogOn.jsp here when the session check failed.
            sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            response.sendRedirect(sSendTo);
        }
    }

    public String getServletInfo()
    {
        return "Hyperion Planning DataLoad Servlet";
    }
    
    /**
     * Evaluates the driver member text with the evaluated-members parser and gathers each
     * resulting member id into a set, so members named more than once collapse to one id. Parse
     * errors propagate to the caller.
     */
    public Set<Integer> getAllDriverMemberIdsSet(int driverDimId,String driverMembers,HyperionPlanningBean HspPlanning) throws Exception
    {
    	Set<Integer> allDMIds = new HashSet<Integer>();
    	
    	// Unlike the other parsing calls in this document, this one passes 0 as its second
    	// argument.
    	Vector allDriverMembers = HspRTPUtils.getEvaluatedMembersVectorFromString(driverDimId, 0, driverMembers, HspPlanning);
    	HspFormMember tmpFormMember=null;
    	for(int i=0,iSize=allDriverMembers.size();i<iSize;i++)
    	{
    		tmpFormMember = (HspFormMember)allDriverMembers.elementAt(i);
    		allDMIds.add(tmpFormMember.getMbrId());
    	}
    	return allDMIds;
    }
        
}
