import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspCopyDataRequest;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspImagesLoader;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspUDA;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * HspCopyDataServlet
 * Sets up any Copy Data requests.
 */
public class HspCopyDataServlet extends HttpServlet {

    private static final HspODLLogger logger = HspODLLogger.getLogger();						

    /** Calls its parent.
     * @param cfg ServletConfig
     * @exception ServletException Caused by an error in the parent class.
     */
    public void init(ServletConfig cfg) throws ServletException {
        super.init(cfg);
    }

    /**
     * GET and POST go through the same handling.
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        Handle(req, res);
    }

    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        Handle(req, res);
    }

    private void Handle(HttpServletRequest request, HttpServletResponse response) throws IOException {
        
        // The request is wrapped before any parameter is read, so every value is decoded with the
        // planning character encoding.
        request = new HspHttpServletRequest(request, getServletContext(), HspCSM.getCharacterEncoding());
        response.setContentType("text/html; charset=" + HspCSM.getCharacterEncoding());

        // Images and messages follow the browser locales. A Lang parameter can replace the
        // messages below.
        HspImages HspImgs = HspImagesLoader.getHspImgs((Locale[]) HspUtils.enumToArray(request.getLocales()));
    	HspBaseMsgs HspMsgs = HspMsgsLoader.getHspMsgs((Locale[]) HspUtils.enumToArray(request.getLocales()));

        HttpSession session = request.getSession(true);

        HyperionPlanningBean HspPlanning = null;

        String sSendTo = null;
        String sHTTPPrefix = null;
        String sQueryString = "";
		String returnPage = "CopyData.jsp";

        String[][] planTypes = (String[][])null;

        String action = null;

        int validPlanTypes = 0;
        // Page that shows messages: 76 for this copy page, 7 with LogOn.jsp when the session is
        // invalid.
        int infoPage = HspConstants.COPY_DATA;
		Exception copyDataException = null;
		String sApplication = null;
		
        try {        
            sHTTPPrefix = HspCSM.getBaseURL(request);
            sQueryString = HspCSM.getQueryString(request);
           
			sApplication = request.getParameter("Application");
			if (sApplication == null) {
				throw new IllegalStateException("The Application parameter was not received in this request.");
			}
			
			// One bean per application is kept in the session under "HyperionPlanning." plus the
			// application name. A missing one is created and initialized here.
			HspPlanning = (HyperionPlanningBean)session.getAttribute("HyperionPlanning." + sApplication);
			if (HspPlanning == null) {
				HspPlanning = HspCSM.createPlanningBean(getServletContext(), request);
				HspPlanning.initialize();			
				session.setAttribute(("HyperionPlanning." + sApplication), HspPlanning);
			}
			
			
			if (HspPlanning.IsValid() == false) {
                infoPage = HspConstants.LOGON;
                returnPage = "LogOn.jsp";
				// The bean is stored before throwing, so the message set in the catch block is on
				// the session's bean.
				session.setAttribute(("HyperionPlanning." + sApplication), HspPlanning);
				
				throw new HspRuntimeException("MSG_INVALID_SESSION");
            }

			// Only administrators may copy data.
			if (HspPlanning.isAdmin() == false) {
				throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
			}
			
            // Restore default language if requested:
    		String sLang = request.getParameter("Lang");
	    	if (sLang != null) { // If it was null, then leave the default language alone
				if (sLang.equals("null")) { // Treat this value as if it were a null
				}
			    else {
			    	HspMsgs = HspCSM.getHspMsgs(session, sLang);
			    }	
	    	} 

        	// get the ACTION parameter from the request object
			action = request.getParameter("ACTION");
	       	
////////////////////////////////////////////////////////////////////////////////////////////////
// create the copy data request
////////////////////////////////////////////////////////////////////////////////////////////////        	
	       	HspCopyDataRequest copyDataObject = new HspCopyDataRequest();        		

			// set the session id
			copyDataObject.setSessionID(HspPlanning.getSessionId());

////////////////////////////////////////////////////////////////////////////////////////////////
// get all the parameters from the JSP and put them in the above variable
////////////////////////////////////////////////////////////////////////////////////////////////
			// Get all Plan Types from the engine.
			planTypes = HspPlanning.getPlanTypeInfo();
			
			// loop through each possible plan type and get its value from the JSP.
			for (int loop1 = 0; loop1 < planTypes.length; loop1++) {

				// get int attribute from user selection				
				validPlanTypes = HspUtils.getIntegerFromString(request.getParameter("ptBox"), 0);
			}
				
			// set the user selection in the copy data object
			copyDataObject.setPlanType(validPlanTypes);

////////////////////////////////////////////////////////////////////////////////////////////////
// get all the parameters from the JSP and put them in the above variable
////////////////////////////////////////////////////////////////////////////////////////////////			
				
			// get boolean attribute from user selection
			copyDataObject.setCopyAccountAnnotations((request.getParameter("CopyAnnotations") != null));
	       		
			// get boolean attribute from user selection
			copyDataObject.setCopyCellText((request.getParameter("CopyCellText") != null));

			// get boolean attribute from user selection
			copyDataObject.setCopyCellAttach((request.getParameter("CopyCellAttach") != null));
			
			// get boolean attribute from user selection
			copyDataObject.setCopySupportingDetail((request.getParameter("CopySupportingDetails") != null));
			
			// -1 when absent. The value is written back into the query string after the action is
			// applied.
			int currentNumStaticDims = HspUtils.getIntegerFromString(request.getParameter("STATIC_DIM_COUNT"), -1);

			// Get All FixedDims in the request and set them in copyDataRequest object  
			copyDataException = setFixedDimsForCopyDataObject(HspPlanning, request, validPlanTypes, copyDataObject);
			
	       	// Get All DynamicDims in the request and set them in copyDataRequest object			
	       	Exception DynamicMembersException = setDyanmicDimsForCopyDataObject(HspPlanning, request, copyDataObject);
	       	
	       	
	       	// Only one error is reported. An error from the fixed dimensions wins over one from
	       	// the dynamic dimensions.
	       	if (copyDataException == null) {
	       		copyDataException = DynamicMembersException;
	       	}
	       	
	       	// 	put it in the session
        		session.setAttribute(("SESSION_COPY_DATA." + sApplication), copyDataObject);	
	       	
	       	// The request object is already in the session, so CopyData.jsp sees the current
	       	// selections even when an error follows.
	       	if(action != null)
	       	{
		       	if (action.equals("CHANGE_VALID_PLAN_TYPES")) {
					
					// The chosen plan type is sent back to the page as PLAN_TYPES.
					sQueryString = HspCSM.substituteParameter(sQueryString, "PLAN_TYPES", Integer.toString(validPlanTypes));
		       	}
				else if (action.equals("ADD_STATIC_DIM")) {
					// increase the number of static dimensions that appear on the page
	
					if (currentNumStaticDims < 0) {                           
						// Any negative count, such as absent (-1), becomes 1. Otherwise the count
						// goes up by one, for example 2 becomes 3.
						currentNumStaticDims = 1;     
					}
					else {
						currentNumStaticDims++;
					}
	
				}
				else if (action.equals("COPY_DATA")) {	
					// If we are here, it means that all variable checks have passed and the response is clean 
					if (copyDataException == null) {	

						// check to see if any source dimension is selected.
						int[] sourceToTargetDims = copyDataObject.getSourceToTargetDimIds();
						// The copy needs at least one source/target dimension.
						if (sourceToTargetDims == null || sourceToTargetDims.length <= 0) {
							throw new HspRuntimeException("MSG_COPY_DAT_NEED_SOURCE_DIMS");	
						}
					
					
						// Check to see if all the fixed dimensions have at least one member selected
						int[] fixedDims = copyDataObject.getFixedDimIds();
						// The copy also needs at least one fixed dimension with members.
						if (fixedDims == null || fixedDims.length <= 0) {
							throw new HspRuntimeException("MSG_COPY_DAT_NEED_FIXED_DIMS");		
						}
					
					
						// finally we are here, we may send the data request to provider
						HspPlanning.copyData(copyDataObject);
						HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_COPY_DATA_SUCCESS, HspImgs.IMG_INFO_MSG);

					}
				}
	       	}

			// Written back even on error, so the page redraws the same number of fixed-dimension
			// rows.
			sQueryString = HspCSM.substituteParameter(sQueryString, "STATIC_DIM_COUNT", Integer.toString(currentNumStaticDims));

			// report any exception found while reading the selections
			if (copyDataException != null) {
				// Rethrown so the catch block sets the message. That block skips logging because
				// the helpers already logged it.
				throw copyDataException;
			}
			sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
			response.sendRedirect(sSendTo);
        }
        catch (Throwable t) {
	        if (t != null) {
				// if we already logged this exception in the loop, don't log it again
				if (copyDataException == null) {
					logger.fine(t);
				}
		        if (HspPlanning != null) {
			        String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
		        	HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
		        }
	        }
	        
			// Errors return to the same page, or LogOn.jsp, with the user's query string rather
			// than to an error page.
			sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
			response.sendRedirect(sSendTo);
        }
    }


	/**
	 * Reads rows STATIC_DIM_SEL_i and STATIC_DIM_TXT_i for i below STATIC_DIM_COUNT. Rows without
	 * a positive dimension ID or without text are skipped. Returns an error met while reading, or
	 * null.
	 */
	private Exception setFixedDimsForCopyDataObject(HyperionPlanningBean HspPlanning, HttpServletRequest request, int validPlanTypes, HspCopyDataRequest copyDataObject) {

		Exception exc = null;
		
		// loop through the number of static dimensions available on the page
		int currentNumStaticDims = HspUtils.getIntegerFromString(request.getParameter("STATIC_DIM_COUNT"), -1);
		
		// create a properties object to keep the selection string given by the user for each fixed dim
		Properties staticDims = new Properties();

		if (currentNumStaticDims > 0) { // execute this section only if any static Dim is selected in the jsp page

			// loop through each dimension in the request
			for (int selLoop = 0; selLoop < currentNumStaticDims; selLoop++) {
				
				// get the dimension id selected by the user
				int staticDim = HspUtils.getIntegerFromString(request.getParameter("STATIC_DIM_SEL_" + selLoop), -1);
				if (staticDim > 0) {
				
					// get the selection string given by the user for each fixed dimension
					String selectionString = request.getParameter("STATIC_DIM_TXT_" + selLoop);
					// The text is kept in staticDims before it is resolved, so it is stored even
					// if resolution fails.
					if (selectionString != null) {
						// put it in the properties list
						staticDims.setProperty(Integer.toString(staticDim), selectionString);
						
						// put it in the copyDataRequest object			
						copyDataObject.setQueryString(selectionString);
						
						// prepare to get members from a member selection string.
						Vector selectedMembers = null;

						try {// get a list of members for the given member selection string
							
							// A failed resolution is logged, only the first error is kept, and the
							// loop moves on to the next row.
							selectedMembers = HspRTPUtils.getMembersVectorFromString(staticDim, validPlanTypes, selectionString, HspPlanning);
							
						}
						catch (InvalidMemberException e) {
							logger.fine(e);
							if (exc == null) {
								exc = e;
							}
							continue;
						}
						catch (Exception e) {
							logger.fine(e);
							if (exc == null) {
								exc = e;
							}
							continue;
						}
						
						if (selectedMembers != null && selectedMembers.size() > 0) {
							
							// prepare a vector to put all the dynamic members selected.
							Vector dynamicDimMembers = null;
							
							// check for any dynamic member selected by the user, if any, then we won't include it in the selection						
							Iterator iterator = selectedMembers.iterator();
							while (iterator.hasNext()) {
								HspFormMember formMember = (HspFormMember)iterator.next();
								// Substitution variables are kept without checking validity or
								// storage.
								if (formMember.isItSubstitution() == false) {
									HspMember member = HspPlanning.getDimMember(formMember.getDimId(), formMember.getMbrId());
									
									// Members not used in the selected plan types are dropped
									// silently.
									if (isValidForCopyData(member, copyDataObject.getPlanType()) == false) {
										iterator.remove();
										continue;
									}										
									
									// Only query type 0 is checked. Dynamic members are removed
									// and collected for the error message.
									if (formMember.getQueryType() == 0) {
										if (isDynamicMember(member, copyDataObject.getPlanType(), HspPlanning)) {
											if (dynamicDimMembers == null) {
												dynamicDimMembers = new Vector();
											}
											dynamicDimMembers.add(member);
											iterator.remove();
										}
										
									} 
								}
							}									
																		
							// Sized after the removals, so the array holds only the members that
							// were kept.
							HspFormMember [] allMembers = new HspFormMember[selectedMembers.size()];
							
							// iterate through the selected members and put the information in the temp object.
							int counter = 0;
							iterator = selectedMembers.iterator();
							
							while (iterator.hasNext()) {
								allMembers[counter] = (HspFormMember) iterator.next();
								counter++;
							}
							
							String dynamicMembers = null;
							Properties p = new Properties();
							if (dynamicDimMembers != null && dynamicDimMembers.size() > 0) {
								// Names are comma-joined, for example "Jan,Feb", for the
								// DYNAMIC_MEMBER message parameter.
								dynamicMembers = parseNamesFromMemberVector(dynamicDimMembers);
								p.put("DYNAMIC_MEMBER", dynamicMembers);
								if (exc == null) {
									exc = new HspRuntimeException("MSG_CANNOT_INCLUDE_DYNAMIC_MEMBER", p);
								}
								logger.fine(exc);	
							}								
							
							// finally, put it in the copyDataObject
							if (allMembers.length > 0) {
								copyDataObject.setFixedMembers(staticDim, allMembers);
							}
						}
					}
				}
			}
			
			// All row texts are stored, including rows that failed to resolve.
			copyDataObject.setStaticDimsBySelStr(staticDims);
		}		
		return exc;		
	}	
	
	/**
	 * Row i of the page is checked for each i below the number of base dimensions. The dimension
	 * ID comes from DYNAMIC_DIM_HIDDEN_i, not from i.
	 */
	private Exception setDyanmicDimsForCopyDataObject(HyperionPlanningBean HspPlanning, HttpServletRequest request, HspCopyDataRequest copyDataObject) {
		
		Exception exc = null;
		
		// loop through all valid dimensions from Planning and see if the Jsp contains a visible flag for each of them.
		Vector allValidDims = HspPlanning.getBaseDimensions(32767);
			
		// create two properties object to keep the selection string given by the user for each dynamic dim
		Properties sourceDims = new Properties();
		Properties destDims = new Properties();

		if (allValidDims != null && allValidDims.size() > 0) {
	
			
			// Loop through the base dimensions and see if we can find each in the request
			for (int dimLoop = 0; dimLoop < allValidDims.size(); dimLoop++) {
	
				int dimVisible = HspUtils.getIntegerFromString(request.getParameter("DYNAMIC_DIM_" + dimLoop + "_VIS"), -1);
			
				// if in the request there is a visible flag associated with this dimension, then it is part of copy data request
				if (dimVisible != -1) {
	
					// get the source and target members for this dimension, if either is missing, go to the next one
					String sourceString = request.getParameter("DYNAMIC_MEMBER_SOURCE_" + dimLoop);
					if (sourceString != null) {
						sourceString = sourceString.trim();
					}
					String targetString = request.getParameter("DYNAMIC_MEMBER_TARGET_" + dimLoop);
					if (targetString != null) {
						targetString = targetString.trim();
					}
					
					// Both sides must be non-blank after trimming. Otherwise the row is ignored
					// without an error.
					if (sourceString != null && sourceString.length() > 0 && targetString != null && targetString.length() > 0 ){
						
						// setting query string
						copyDataObject.setQueryString((sourceString + "->" + targetString));
						
						int dimId = HspUtils.getIntegerFromString(request.getParameter("DYNAMIC_DIM_HIDDEN_" + dimLoop), -1);

						sourceDims.setProperty(Integer.toString(dimId), sourceString);
						destDims.setProperty(Integer.toString(dimId), targetString);
	
						// two vectors to hold source and dest dimension members
						Vector sourceMembers = null;
						Vector targetMembers = null;
						
						try {
							// fill up the source members vector
							sourceMembers = HspRTPUtils.getMembersVectorFromString(dimId, copyDataObject.getPlanType(), sourceString, HspPlanning);
								
							targetMembers = HspRTPUtils.getMembersVectorFromString(dimId, copyDataObject.getPlanType(), targetString, HspPlanning);
						}							
						catch (InvalidMemberException e) {
							logger.fine(e);
							if (exc == null) {
								exc = e;
							}
							continue;
						}
						catch (Exception e) {
							logger.fine(e);
							if (exc == null) {
								exc = e;
							}
							continue;
						}	
						
						// Only the first member of each side is used.
						if (sourceMembers.size() > 0 && targetMembers.size() > 0) {
		
							// take the first member of the source selection
							HspFormMember srcFormMember = (HspFormMember)sourceMembers.get(0);
							HspMember srcMember = null;

							// Substitution variables are resolved for the plan type and are not
							// checked further.
							if(srcFormMember.isItSubstitution() == true) {	
								srcMember = HspPlanning.getSubstitutionVariableMember(srcFormMember.getDimId(), copyDataObject.getPlanType(), srcFormMember.getName());
							}
							else {
								srcMember = HspPlanning.getDimMember(srcFormMember.getDimId(), srcFormMember.getMbrId());

								// skip this dimension if the member is not valid for copy data
								if (isValidForCopyData(srcMember, copyDataObject.getPlanType()) == false) {
									// An invalid member skips the whole dimension without
									// recording an error.
									continue;
								}								
								
								// A dynamic member records an error but is still set as source
								// below.
								if (isDynamicMember(srcMember, copyDataObject.getPlanType(), HspPlanning)) {
									Properties p = new Properties();
									p.put("DYNAMIC_MEMBER", srcMember.getName());
									if (exc == null) {
										exc = new HspRuntimeException("MSG_CANNOT_INCLUDE_DYNAMIC_MEMBER", p);
									}
									logger.fine(exc);
								}
							}

							HspFormMember targetFormMember = (HspFormMember)targetMembers.get(0);
							HspMember targetMember = null;

							if(targetFormMember.isItSubstitution() == true) {										
								targetMember = HspPlanning.getSubstitutionVariableMember(targetFormMember.getDimId(),
																						 copyDataObject.getPlanType(),
																						 targetFormMember.getName());
							}
							else {
								targetMember = HspPlanning.getDimMember(targetFormMember.getDimId(),
																  targetFormMember.getMbrId());

								// skip this dimension if the member is not valid for copy data
								if (isValidForCopyData(targetMember, copyDataObject.getPlanType()) == false) {
									continue;
								}								

																		
								// Same handling as the source: an error is recorded, but the
								// member is still set.
								if (isDynamicMember(targetMember, copyDataObject.getPlanType(), HspPlanning)) {
									Properties p = new Properties();
									p.put("DYNAMIC_MEMBER", targetMember.getName());
									if (exc == null) {
										exc = new HspRuntimeException("MSG_CANNOT_INCLUDE_DYNAMIC_MEMBER", p);
									}
									logger.fine(exc);
								}
							}
																			
							// setting source and target information in copyDataObject
							copyDataObject.setSourceAndTarget(dimId, srcMember, targetMember);
						}
					}
				}
			}
					
			// Selection texts are stored even when some rows failed.
			copyDataObject.setSourceDimsBySelStr(sourceDims);
			copyDataObject.setDestDimsBySelStr(destDims);
		}
		return exc;
	}
	
	private boolean isValidForCopyData(HspMember member, int planType) {
		boolean isValid = true;
		
		// The member must be used in every selected plan type. For planType 3 and usedIn 5, 5 & 3
		// = 1, not 3, so the member is invalid. Null is invalid.
		if (member == null || (member.getUsedIn() & planType) != planType) {
			return false;
		} 

		if (member.getObjectType() == HspConstants.gObjType_SubstitutionVariable)
		{
			return true;
		} else
		{
			return isValid;
		}
	}
	

	/**
	 * Null counts as dynamic. Storage types 5 and 4 are dynamic. An account whose source plan type
	 * differs from planType is dynamic unless it has the HSP_NOLINK UDA.
	 */
	private boolean isDynamicMember(HspMember member, int planType, HyperionPlanningBean HspPlanning) {
		boolean isDynamic = false;
		
		if (member == null) {
			return true;
		}
		
		int storageType = member.getDataStorage(); 
		if (storageType == 5) {
			return true;
		}
		else if (storageType == 4) {
			return true;
		}
		else if (member instanceof HspAccount) {
			HspAccount account = (HspAccount) member;
			// Exact comparison: a source plan type of 1 against a planType of 3 counts as
			// different.
			if(account.getSrcPlanType() != planType) {
				
				// check to see if the NOLINK uda is bound to this member or not?
				Vector mbrUDABindings = HspPlanning.getUDAsBoundToMember(account.getId());
				
				if (mbrUDABindings != null && mbrUDABindings.size() != 0) {
					// check to see if this member has NOLINK associated with him
					for(int i=0; i < mbrUDABindings.size(); i++) {
						HspUDA uda = (HspUDA) mbrUDABindings.get(i);        										
						if(uda.getUdaValue().equals("HSP_NOLINK")) {
							isDynamic = false;
							return isDynamic;
						}
					}
				}
				isDynamic = true;
				return isDynamic;
			}
		}
		return isDynamic;
	}

	/**
	 * Joins member names with commas, skipping null entries. A null or empty vector gives "".
	 */
	private String parseNamesFromMemberVector(Vector members) {
		String allMembers = "";
		
		if (members != null && members.size() > 0) {
			StringBuffer memberBuffer = new StringBuffer();
			
			HspMember member = null;
			Iterator memIterator = members.iterator();
			while (memIterator.hasNext()) {
				member = (HspMember) memIterator.next();
				if (member != null) {				
					memberBuffer.append(member.getName());
				
					if (memIterator.hasNext()) {
						memberBuffer.append(",");
					}
				}								
			}
			
			allMembers = memberBuffer.toString();
		}	
		return allMembers;
	}	    
	/**
     * Returns Servlet Info string.
     */
    public String getServletInfo() {
        return "Hyperion Copy Data Servlet";
    }

}
