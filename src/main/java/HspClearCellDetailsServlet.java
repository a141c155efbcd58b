/*
 * Drives a multi-step page for clearing cell details: supporting detail, cell text, annotations
 * and cell documents. Each request builds or loads a HspClearCellDetailsRequest and applies its
 * ACTION. It stores the object in the session under "SESSION_CLEAR_CELL_DETAILS." plus the
 * Application parameter, then redirects with an updated DIM_COUNT. Any action other than
 * CLEAR_CELL_DETAILS builds a fresh object from the form fields and resolves each dimension's
 * member selection through setFixedDimsForClearCellDeatilsObject. CLEAR_CELL_DETAILS reuses the
 * stored object, so a request that stored it must come first. A member resolution error is
 * deferred until the object has been saved, then rethrown into the catch block, which sets an
 * error message and redirects.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspClearCellDetailsRequest;
import com.brinera.planning.HspConstants;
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
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;

import java.io.IOException;
import java.util.Enumeration;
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

public class HspClearCellDetailsServlet extends HttpServlet {

	private static final HspODLLogger logger = HspODLLogger.getLogger();

	/**
	 * The number of dimension rows shown after a plan type change, and the minimum shown after a
	 * clear.
	 */
	public static final int deafultDimsToDisplay = 4;

	public HspClearCellDetailsServlet() {
	}

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * Handle the GET request
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException,
			IOException {
		Handle(req, res);
	}

	/**
	 * Handle the POST request
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException,
			IOException {
		Handle(req, res);
	}

	private void Handle(HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		// The wrapped request decodes parameters with the planning character encoding before any
		// of them is read.
		request = new HspHttpServletRequest(request, getServletContext(), HspCSM
				.getCharacterEncoding());
		response.setContentType("text/html; charset=" + HspCSM.getCharacterEncoding());

		// Images and messages follow the browser locales; messages may be replaced later by the
		// Lang parameter.
		HspImages HspImgs = HspImagesLoader.getHspImgs(
				(Locale[]) HspUtils.enumToArray(request.getLocales()));
		HspBaseMsgs HspMsgs = HspMsgsLoader.getHspMsgs(
				(Locale[]) HspUtils.enumToArray(request.getLocales()));
		HttpSession session = request.getSession(true);
		HyperionPlanningBean HspPlanning = null;

		// Variables for exception catching
		String sSendTo = null;
		String sHTTPPrefix = null;
		String sQueryString = "";
		String returnPage = "ClearCellDetails.jsp";
		String[][] planTypes = (String[][]) (null);
		String action = null;
		int validPlanTypes = 0;
		int infoPage = HspConstants.CLEAR_CELL_DETAILS;
		// Holds the first member resolution error; it is thrown only after the request object is
		// saved in the session.
		Exception clearCellDetailsException = null;
		String sApplication = null;
		HspClearCellDetailsRequest clearCellObject = null;

		try {
			// Get HttpPrefix
			sHTTPPrefix = HspCSM.getBaseURL(request);
			sQueryString = HspCSM.getQueryString(request);

			sApplication = request.getParameter("Application");
			// HspPlanning is still null at this point, so the catch block sets no message and only
			// redirects to ClearCellDetails.jsp.
			if (sApplication == null) {
				throw new IllegalStateException(
                    "The Application parameter was not received in this request.");
			}

			// handle illegal access
			HspPlanning = (HyperionPlanningBean) session.getAttribute(
					"HyperionPlanning." + sApplication);

			if (HspPlanning == null) {
				// A newly created bean is put into the session here only when it fails the
				// validity check below.
				HspPlanning = HspCSM.createPlanningBean(getServletContext(), request);
				HspPlanning.initialize();
			}

			if (!HspPlanning.IsValid()) {
				infoPage = HspConstants.LOGON;
				returnPage = "LogOn.jsp";

				// Preserve the planning bean in the session
				session.setAttribute("HyperionPlanning." + sApplication, HspPlanning);

				throw new HspRuntimeException("MSG_INVALID_SESSION");
			}

			// Users who are neither administrators nor interactive are refused.
			if (!HspPlanning.isAdmin() && !HspPlanning.isInteractive()) {
				throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
			}

			// Change the language
			String sLang = request.getParameter("Lang");
			if (sLang != null && !sLang.equals("null")) {
				HspMsgs = HspCSM.getHspMsgs(session, sLang);
			}

			action = request.getParameter("ACTION");
			clearCellObject = new HspClearCellDetailsRequest(HspPlanning);
			clearCellObject.setSessionID(HspPlanning.getSessionId());

			int currentNumDims = 0;
			// This branch also runs when ACTION is null. Each checkbox counts as checked when its
			// parameter is present, whatever its value.
			if (!"CLEAR_CELL_DETAILS".equals(action)) {
				validPlanTypes = HspUtils.getIntegerFromString(
						request.getParameter("PlanType"), 0);
				clearCellObject.setPlanType(validPlanTypes);
				clearCellObject.setPlanTypeChnaged(false);

				clearCellObject.setClearAccountAnnotations(request
						.getParameter("ClearAnnotations") != null);
				clearCellObject.setClearCellText(request.getParameter("ClearCellText") != null);
				clearCellObject.setClearSupportingDetail(request
						.getParameter("ClearSupportingDetails") != null);
				clearCellObject.setClearCellDocument(request
						.getParameter("ClearCellDocument") != null);

				// Get the number of dims displayed on the screen
				currentNumDims = HspUtils.getIntegerFromString(
						request.getParameter("DIM_COUNT"), -1);

				clearCellDetailsException = setFixedDimsForClearCellDeatilsObject(
						HspPlanning, request, validPlanTypes, clearCellObject);
			} else {
				// The stored object replaces the one created above, keeping the selections
				// resolved by an earlier request.
				clearCellObject = (HspClearCellDetailsRequest) session.getAttribute(
						"SESSION_CLEAR_CELL_DETAILS." + sApplication);

				if (clearCellObject != null && request.getParameter("ClearEssbaseValue") != null) {
					// Only the exact text "true" turns clearing of the Essbase value on.
					clearCellObject.setClearEssbaseValue(request.getParameter(
							"ClearEssbaseValue").compareTo("true") == 0);
				}

				if (clearCellObject != null) {

				} else {
					throw new IllegalStateException(
                        "No stored clear cell details request was found in the session.");
				}
			}

			if (action != null) {

				if (action.equals("CHANGE_VALID_PLAN_TYPES")) {
					// Puts the new PlanType into the query string and resets the display to
					// deafultDimsToDisplay rows.
					sQueryString = HspCSM.substituteParameter(sQueryString, "PlanType", Integer
							.toString(validPlanTypes));
					clearCellObject.setShowAllDimension(false);
					clearCellObject.setPlanTypeChnaged(true);
					currentNumDims = deafultDimsToDisplay;

				} else if (action.equals("ADD_DIM")) {

					// If dims are not displayed on the screen initialize the
					// position
					if (currentNumDims < 0) {
						currentNumDims = 1;
					} else {
						currentNumDims++;
					}

				} else if (action.equals("ADD_ALL_DIM")) {
					clearCellObject.setShowAllDimension(true);
					// Shows one row per dimension that already has fixed members.
					currentNumDims = clearCellObject.getFixedDimIds().length;
				} else if (action.equals("VALIDATE_CLEAR_QUERY")) {
					String showAllDimensions = request.getParameter("ShowAllDimensions");
					if (showAllDimensions != null && !"".equals(showAllDimensions)) {
						// Any text other than "true", ignoring case, gives false.
						clearCellObject.setShowAllDimension(new Boolean(showAllDimensions));
					}
					if (clearCellDetailsException == null) {
						
					// Each checked detail type is passed to setCellDetail with its own code, in
					// the order supporting detail, cell text, annotations, then document.
					if (clearCellObject.isClearSupportingDetail()) {
						HspPlanning.setCellDetail(clearCellObject, 6);
					}
					if (clearCellObject.isClearCellText()) {
						HspPlanning.setCellDetail(clearCellObject, 5);
					}
					if (clearCellObject.isClearAccountAnnotations()) {
						HspPlanning.setCellDetail(clearCellObject, 7);
					}
					if (clearCellObject.isClearCellDocument()) {
						HspPlanning.setCellDetail(clearCellObject, 8);
					}
						// The validation page is used only when member resolution succeeded;
						// otherwise the deferred error sends the user back to the form.
						returnPage = "ValidateClearCellDetails.jsp";
					}

				} else if (action.equals("CLEAR_CELL_DETAILS")) {
					if (clearCellDetailsException == null) {
						int fixedDims[] = clearCellObject.getFixedDimIds();
						// At least deferred rows are kept on screen: 6 fixed dimensions give 6
						// rows, 2 give 4.
						currentNumDims = fixedDims.length > deafultDimsToDisplay ? fixedDims.length
                            : deafultDimsToDisplay;
					 
						if (fixedDims == null || fixedDims.length <= 0) {
							throw new HspRuntimeException("MSG_NEED_DIM_SEL");
						}
						clearCellObject.setShowAllDimension(false);
					
						// A true result shows the success message; false shows the pending
						// message.
						boolean done = HspPlanning.clearCellDetails(clearCellObject);

						if (done) {
							HspPlanning.setInformationMessage(infoPage,
									HspMsgs.MSG_CLEAR_CELL_DETAILS_SUCCESS,
									HspImgs.IMG_INFO_MSG);
						} else {
							HspPlanning.setInformationMessage(infoPage,
									HspMsgs.MSG_CLEAR_CELL_DETAILS_PANDING,
									HspImgs.IMG_INFO_MSG);
						}
					}
				
				}
			}
			// Saved before the deferred error is thrown, so the user's selections survive the
			// error redirect.
			session.setAttribute("SESSION_CLEAR_CELL_DETAILS." + sApplication, clearCellObject);
			// DIM_COUNT in the redirect tells the page how many dimension rows to render.
			sQueryString = HspCSM.substituteParameter(sQueryString, "DIM_COUNT", Integer
					.toString(currentNumDims));
			if (clearCellDetailsException != null) 
				throw clearCellDetailsException;
			
			sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
			response.sendRedirect(sSendTo);
			return;
		} catch (Throwable t) {
			if (t != null) {
                // A deferred resolution error was already logged in the helper, so it is not
                // logged again.
                if (clearCellDetailsException == null) {
                    logger.fine(t);
                }
                
                if (HspPlanning != null) {
                    String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
                    HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
                    
                    // Re-saves the object so a failure in a later step keeps the current
                    // selections.
                    if (clearCellObject != null) {
                        session.setAttribute("SESSION_CLEAR_CELL_DETAILS." + sApplication,
						      clearCellObject);
                    }
                }
			}

			// The target is LogOn.jsp for an invalid session; otherwise it is whatever returnPage
			// held when the error occurred.
			sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
			response.sendRedirect(sSendTo);
			return;
		}
	}

	/**
	 * Reads DIM_SEL_i and DIM_TXT_i pairs for each i below DIM_COUNT, resolves each dimension's
	 * selection text into members and stores them as fixed members. It returns the first error
	 * instead of throwing, so the caller can save its state first.
	 */
	private Exception setFixedDimsForClearCellDeatilsObject(HyperionPlanningBean HspPlanning,
			HttpServletRequest request, int validPlanTypes,
			HspClearCellDetailsRequest clearCellObject) {
		Vector<HspFormMember> selectedMembers = null;
		Exception exception = null;
		Vector allValidDimensions = new Vector();

		Properties allDims = new Properties();
		Properties selDims = new Properties();
		String selectionString = null;

		HspFormMember[] fixedMembers = null;
		HspMember member = null;
		int currentNumDims = HspUtils.getIntegerFromString(request
				.getParameter("DIM_COUNT"), -1);

		for (int selLoop = 0; selLoop < currentNumDims; selLoop++) {
			int dim = HspUtils.getIntegerFromString(request
					.getParameter("DIM_SEL_" + selLoop), -1);
			// Rows with a dimension id of 0 or less are skipped; a later row for the same
			// dimension overwrites an earlier one.
			if (dim > 0) {
				selectionString = request.getParameter("DIM_TXT_" + selLoop);
				selDims.setProperty(Integer.toString(dim), selectionString);
			}
		}

		// Store the selected dimensions in the request object
		if (selDims.size() > 0) {
			clearCellObject.setSelectedDimension(selDims);
			// construct a list of all dims that should be included in the
			// search
			allDims = (Properties) selDims.clone();

			// retrieve all valid base dimensions for this plan type
			// only if user is admin we should not append all his/her dims
			if (HspPlanning.getUser().isPlanningAdministrator()
					|| HspPlanning.getUser().isApplicationOwner()) {
		    } else {
				allValidDimensions = HspPlanning.getBaseDimensions(validPlanTypes);

				for (
                    Iterator it = allValidDimensions.iterator(); it.hasNext();
                ) {
					HspDimension Dimension = (HspDimension)it.next();
					// dimension not in selDims list already
					if (!allDims.containsKey(Integer.toString(Dimension.getDimId()))) {
						allDims.setProperty(Integer.toString(Dimension.getDimId()),
								HspConstants.ESS_Q_DESCENDANTS + "(" + Dimension.getName() + ")");
					}
				}
			}

			// -------------------
			// do the actual
			// dimension
			// resolution work
			// -------------------
			for (Enumeration keys = (Enumeration) allDims.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				int Dim = Integer.parseInt(key);
				selectionString = allDims.getProperty(key);
				
				if (selectionString != null ) {
					selectedMembers = null;
					
						try{
							selectedMembers = HspRTPUtils.getMembersVectorFromString(Dim, 
									validPlanTypes,
									selectionString,
									HspPlanning);
                        } catch (InvalidMemberException e) {
                            logger.fine(e);
                            
                            if (exception == null) {
                                exception = e;
                            }
                            
                            continue;
                        }	catch(Exception e){

							logger.fine(e);

							if(exception==null)
			
								{exception=e;}
						continue;
		                   
						}


					if (selectedMembers != null && selectedMembers.size() > 0) {
						for (Iterator iterator = selectedMembers.iterator();
                            iterator.hasNext();
                        ) {
							HspFormMember formMember = (HspFormMember) iterator.next();
							// Substitution and attribute members skip the plan-type check; any
							// other member that fails it is removed through the iterator, which is
							// safe during iteration.
							if (!formMember.isItSubstitution() && !formMember.IsItAttrib()) {
								member = HspPlanning.getDimMember(formMember.getDimId(),
										formMember.getMbrId());
								
								if(!isValidForClearData(member,clearCellObject.getPlanType())){
									iterator.remove();
								}
							}
						}

						// Copies the remaining members into an array; a dimension whose members
						// were all removed gets no fixed members.
						fixedMembers = new HspFormMember[selectedMembers.size()];
						int counter = 0;
            for (Iterator memberIterator = selectedMembers.iterator();
                memberIterator.hasNext();
            ) {
							fixedMembers[counter] = (HspFormMember) memberIterator.next();
							counter++;
						}
						// add to the fixed cells object
						if (fixedMembers.length > 0) {
							clearCellObject.setFixedMembers(Dim, fixedMembers);
						}

					}
				}
			}
		}
		return exception;
	}
	
	/**
	 * A member passes when it is non-null and its usedIn bitmask contains every bit of planType.
	 * For example, usedIn 5 (binary 101) with planType 4 gives 5 & 4 = 4 and passes; with planType
	 * 2 it gives 0 and fails.
	 */
	private boolean isValidForClearData(HspMember member,int planType){
		boolean isValid=true;
		if(member==null || (member.getUsedIn() & planType) != planType){
			return false;
		}else{
			if(member.getObjectType()==HspConstants.gObjType_SubstitutionVariable){
				return true;
			}
		}
		
		return isValid;
	}

	/**
	 * Get Servlet information
	 * 
	 * @return java.lang.String
	 */
	public String getServletInfo() {
		return "Hyperion Clear Cell Details Servlet";
	}

}
