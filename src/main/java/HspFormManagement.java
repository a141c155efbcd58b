/*
 * Handles form-management requests from the session's planning bean, choosing the work by the
 * ACTION parameter: creating, renaming, moving and deleting form folders, and creating, editing,
 * cancelling, moving, deleting, finding and renaming forms. Each path ends in a redirect, usually
 * to FormManagement.jsp or to a form design page, carrying the incoming query string as modified
 * by HspCSM helpers such as refresh=true or a fresh random RND value. Work and state go through
 * the HspPlanning bean, which holds the folder cache, the wizard page and the information message
 * that the target page shows. Failures fall to two catch blocks at the end of Handle, which turn
 * them into an information message and a redirect. The two private helpers serve the EditForm and
 * DeleteForm actions.
 */
import com.brinera.planning.DuplicateObjectException;
import com.brinera.planning.FormInUseException;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspCheckOutFormException;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspFormWithViewException;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspLMNavTableUtil;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCompositeBlock;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCompositeFormPane;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormDef;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Controller servlet for the Form Management JSP files
 */

public class HspFormManagement extends HspHttpServlet {
	
	/**
	 * Used only at fine level, to record throwables caught in Handle and stack overflows caught
	 * while walking pane trees.
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	/**
	 * Initialization of the servlet. <br>
	 * 
	 * @param config
	 *            the ServletConfig object of the servlet synonymous to
	 *            application properties.
	 * @throws ServletException
	 *             if an error occurs
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * This is the method that does the flow control & makes the choice on the
	 * next webpage depending on the logic condition. <br>
	 * 
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @param HspPlanning
	 *            subclass of HyperionPlanningBean
	 * @param session
	 *            current HttpSession
	 * @param HspMsgs
	 *            Message bundle
	 * @param HspImgs
	 *            Image bundle
	 * @param appName
	 *            The application name
	 * @exception IOException
	 *                if an error occurs
	 */
	@Override
	protected void Handle(HspHttpServletRequest request, HttpServletResponse response, HyperionPlanningBean HspPlanning,
			HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs, String appName) throws IOException {
		// Declared outside the try so the catch blocks can keep a target chosen before the
		// failure, such as LogOn.jsp for an invalid session.
		String sSendTo = null;		
		String sHTTPPrefix = null;
		String sQueryString = null;
		String action = null;
		// Selects which page an information message is attached to; it changes only to LOGON when
		// the session is invalid.
		int infoPage = HspConstants.FORM_MANAGEMENT;
		// Set only on the composite EditForm path; both catch blocks read it to pick
		// FM_CreateCompositeForm.jsp over FM_CreateForm.jsp.
		boolean isComposite = false;

		try {
			String sLang = request.getParameter("Lang");
			// A Lang value other than null or the literal text "null" replaces the message bundle
			// for the rest of this request.
			if (sLang != null && !sLang.equals("null")) {
				HspMsgs = HspCSM.getHspMsgs(session, sLang);
			}

			sHTTPPrefix = HspCSM.getBaseURL(request);
			sQueryString = HspCSM.getQueryString(request);
			action = request.getParameter("ACTION");

			// checks if query_string is null & initializes if it is.
			if (sQueryString == null)
				sQueryString = "";

			// The LogOn.jsp target is set before the throw. For actions other than CreateForm,
			// CreateCompositeForm and EditForm, the Throwable handler keeps this target because
			// sSendTo is already non-null.
			if (!HspPlanning.IsValid()) {
				infoPage = HspConstants.LOGON;
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);
				throw new HspRuntimeException("MSG_INVALID_SESSION");
			}

			// A user passes if they are admin, or interactive, or both planner and approvals
			// process designer. For example, a planner without the designer role who is neither
			// admin nor interactive is rejected here.
			if (!HspPlanning.isAdmin() && !HspPlanning.isInteractive()
					&& (!HspPlanning.isPlanner() || !HspPlanning.isApprovalsProcessDesigner())) {
				throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
			}

			// A missing or empty action only redirects; no refresh flag is added and the bean is
			// not touched.
			if (action == null || action.length() <= 0) {
				// If the action is null redirect to form management
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "FormManagement.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;				
			} 
			
			if (action.equals("CreateFolder")) {
				// adding a form folder
				String folderName = request.getParameter("FOLDERNAME");
				if (folderName != null) {
					folderName = folderName.trim();
				}
				String parentId = request.getParameter("PARENTID");
				// Integer.parseInt throws NumberFormatException when PARENTID is missing or not
				// numeric, which ends in the Throwable handler as an error message.
				HspPlanning.addFormFolder(folderName, Integer.parseInt(parentId));
				// Each folder or form structure change clears the bean's cached folder set, and
				// the redirect adds refresh=true so the page reloads it.
				HspPlanning.clearFormFolderSet();
				sQueryString = HspCSM.substituteParameter(sQueryString, "refresh", "true");
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "FormManagement.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;				
			}

			if (action.equals("RenameFolder")) {
				// renaming a form folder
				String folderName = request.getParameter("FOLDERNAME");
				if (folderName != null) {
					folderName = folderName.trim();
				}
				// A missing or unparsable FOLDERID becomes -1 here, unlike the other folder
				// actions, which parse with Integer.parseInt and fail instead.
				int folderId = HspCSM.getIntegerFromString(request.getParameter("FOLDERID"), -1);
				HspPlanning.renameFormFolder(folderName, folderId);
				HspPlanning.clearFormFolderSet();
				sQueryString = HspCSM.substituteParameter(sQueryString, "refresh", "true");
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "FormManagement.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;				
			}

			if (action.equals("MoveFolder")) {
				// moving a form folder
				String folderId = request.getParameter("FOLDERID");
				String parentId = request.getParameter("NEWPARENTID");
				HspPlanning.moveFormFolder(Integer.parseInt(folderId), Integer.parseInt(parentId));
				HspPlanning.clearFormFolderSet();
				sQueryString = HspCSM.substituteParameter(sQueryString, "refresh", "true");
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "FormManagement.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;				
			}

			if (action.equals("DeleteFolder")) {
				// deleting a form folder
				String folderId = request.getParameter("FOLDERID");
				HspPlanning.deleteFormFolder(Integer.parseInt(folderId));
				HspPlanning.clearFormFolderSet();
				// The Folder parameter is dropped so the reloaded page does not try to open the
				// folder that was just deleted.
				sQueryString = HspCSM.removeValue(sQueryString, "Folder");
				sQueryString = HspCSM.substituteParameter(sQueryString, "refresh", "true");
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "FormManagement.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;				
			}
						
			if (action.equals("CreateForm")) {
				// Create new form.
				String folderId = request.getParameter("FOLDERID");
				// Without FOLDERID the new form is placed in folder 9, and that same value is
				// appended to the redirect.
				if (folderId == null) {
					folderId = Integer.toString(9);
				}
				// A simple form definition and a composite form are both created and given the
				// same parent folder. The wizard then starts at page 0 on FM_CreateProperty.jsp.
				HspFormDef fDef = HspPlanning.createNewFormDefinition();
				HspForm simpleForm = fDef.getBaseForm();
				simpleForm.setParentId(Integer.parseInt(folderId));
				HspCompositeForm compositeForm = HspPlanning.createNewCompositeForm();
				compositeForm.setParentId(Integer.parseInt(folderId));
				HspPlanning.setFormDesignWizardPage(0);
				sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "FM_CreateProperty.jsp" + sQueryString + "&FOLDERID=" + folderId);
				response.sendRedirect(sSendTo);
				return;				
			}
			
			if(action.equals("EditForm")) {
				// Edit existing form.
				int formId = HspCSM.getIntegerFromString(request.getParameter("FORMID"), -1);
				// Composite forms take a separate path that ends in its own redirect, so the
				// simple-form code below runs only for non-composite ids.
				if(HspPlanning.isCompositeForm(formId)) {
					HspPlanning.setCreateFormFlag(true);
					isComposite = true;
					HspCompositeForm form = HspPlanning.editExistingCompositeFormDefinition(formId);
					HspPlanning.setFormDesignWizardPage(0);
					HspCompositeFormPane rootPane = form.getRootPane();
					int globalScope = form.getGlobalScope();
					HspPlanning.setGlobalScope(globalScope);
					// The pane map and counter are rebuilt from the stored pane tree. The counter
					// becomes the highest pane id found, and the navigation table is removed
					// before it is created again from the root pane.
					if (rootPane != null){
						HashMap paneList = new HashMap();
						int last = createPaneList(rootPane, paneList, 0);
						HspPlanning.setPaneList(paneList);
						HspPlanning.setPaneCounter(last);
						HspLMNavTableUtil navTableUtil = new HspLMNavTableUtil();
						navTableUtil.removeNavigation(HspPlanning);
						navTableUtil.createNavTable(HspPlanning, rootPane);
						}
					// When the common dimension list has changed, a message is set for page 15.
					// Forms with global scope 1 also get their shared dimension level updated
					// across all panes with the value 2.
					if (HspPlanning.hasCompositeFormCommonDimListChanged(form)){
						HspPlanning.setInformationMessage(
							15,
							HspMsgs.MSG_CF_COMMON_DIM_SETTING_CHANGED,
							HspImgs.IMG_INFO_MSG);
						if(form.getGlobalScope() == 1){
							form.updateAllSharedDimLevelAllPanes(2, HspPlanning);
						}
					}
					// Stores the bean back under the HyperionPlanning session attribute after the
					// pane and navigation changes made above.
					session.setAttribute("HyperionPlanning", HspPlanning);
					sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "FM_CreateCompositeForm.jsp" + sQueryString);
                    response.sendRedirect(sSendTo);
                    return;								
				}				
				HspFormDef formDefinition = HspPlanning.editExistingFormDefinition(formId);
				
				//check form for dimension validity
				try{
					// Validation failures never stop the edit. Only two messages are recognised,
					// one by exact text and one by prefix, and the second also strips the invalid
					// dimensions. Any other failure is ignored silently.
					HspPlanning.validateFormDefinition(formDefinition);
				}catch(Exception e){
					String errMsg = e.getMessage();
					if(errMsg != null){
						if(errMsg.equals("Not all dimensions are represented in form")){
							HspPlanning.setInformationMessage(
								infoPage,
								"New dimensions have been added to the POV",
								HspImgs.IMG_INFO_MSG);
							
						}else if(errMsg.startsWith("This form definition is invalid. The following dimension is not valid for this form: ")){
							HspPlanning.removeInvalidDimensions(formDefinition);
							HspPlanning.setInformationMessage(
								infoPage,
								"Dimensions no longer valid for this form have been removed",
								HspImgs.IMG_INFO_MSG);
						}
					}
				}
                
				// Admin and interactive users start the wizard at page 0. Everyone else who
				// reaches this point, the planner and approvals designer case, starts at page 1.
				if (HspPlanning.isAdmin() || HspPlanning.isInteractive()) {
                    HspPlanning.setFormDesignWizardPage(0);                    
				} else {
					HspPlanning.setFormDesignWizardPage(1);
				}
				sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "FM_CreateForm.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;				
			}
			
			if (action.equals("CANCEL_EDIT")) {
				// Cancels the form editing.
				HspPlanning.cancelFormEditing();
				sQueryString = HspCSM.substituteParameter(sQueryString, "refresh", "true");
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "FormManagement.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;				
			}
			
			if (action.equals("MoveForm")) {
				// moving forms
				String formIdsAsString = request.getParameter("FORMID");
				String parentId = request.getParameter("NEWPARENTID");
				// FORMID may list several ids. When parsing gives null, the move is skipped but
				// the folder cache is still cleared and the page refreshed.
				Vector formIds = HspCSM.parseIdsFromString(formIdsAsString);
				if (formIds != null) {
					HspPlanning.moveForms(formIds, Integer.parseInt(parentId));
				}
				HspPlanning.clearFormFolderSet();
				sQueryString = HspCSM.substituteParameter(sQueryString, "refresh", "true");
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "FormManagement.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;				
			}
			if (action.equals("DeleteForm")) {
				// Deleting forms
				String formIdsAsString = request.getParameter("FORMID");
				// The raw id string stays in the session while the delete runs. It is removed near
				// the end of this action, but the early returns in the catches below leave it in
				// place.
				session.setAttribute("FORMIDS", formIdsAsString);
				session.setAttribute("VMOFORMIDS", formIdsAsString);
				Vector formIds = HspCSM.parseIdsFromString(formIdsAsString);
				boolean first = HspCSM.getBooleanFromString(request.getParameter("FIRST"), false);
				boolean forceDelete = HspCSM.getBooleanFromString(request.getParameter("ForceDelete"), false);
				boolean deleteVmos = HspCSM.getBooleanFromString(request.getParameter("ForceDeleteFormWithView"), false);
				if (formIds != null) {
					try {
						// If any id is used as the resource of a block in a composite form, an
						// error message is set and an empty HspRuntimeException is thrown. The
						// last catch below takes it, so no form in the batch is deleted.
						for (int i = 0; i < formIds.size(); i++) {
							if (isReferencedByCompositeForm(HspPlanning, ((Integer)formIds.elementAt(i)).intValue())){
								HspPlanning.setInformationMessage(infoPage,
										HspMsgs.MSG_FORM_IN_COMPOSITE,
										HspImgs.IMG_ERROR_MSG);
								throw new HspRuntimeException(""); 
							}
						}
						// ForceDelete and ForceDeleteFormWithView are passed through and default
						// to false when absent or unparsable.
						HspPlanning.deleteForms(formIds, forceDelete, deleteVmos);
					} catch (HspCheckOutFormException cfe) {
						// For a checked-out form the flag ONDELETEERROR=true is added, and for a
						// form with a view VMOFORFORM=true. With FIRST true the catch does not
						// redirect. Execution then continues to the clean-up below, whose redirect
						// still carries the flag.
						sQueryString = HspCSM.addParameter(sQueryString, "ONDELETEERROR=true");
						sQueryString = HspCSM.substituteParameter(sQueryString, "refresh", "true");
						sSendTo = response.encodeRedirectURL(sHTTPPrefix + "FormManagement.jsp" + sQueryString);
						if (!first) {
							response.sendRedirect(sSendTo);
							return;				
						}
					} catch (HspFormWithViewException cfe) {
						sQueryString = HspCSM.addParameter(sQueryString, "VMOFORFORM=true");
						sQueryString = HspCSM.substituteParameter(sQueryString, "refresh", "true");
						sSendTo = response.encodeRedirectURL(sHTTPPrefix + "FormManagement.jsp" + sQueryString);
						if (!first) {
							response.sendRedirect(sSendTo);
							return;				
						}
					} catch (HspRuntimeException e){
						sSendTo = response.encodeRedirectURL(sHTTPPrefix + "FormManagement.jsp" + sQueryString);
						if (!first) {
							response.sendRedirect(sSendTo);
							return;				
						}
					}
				}
				HspPlanning.clearFormFolderSet();

				// handle if this form is deleted
				// check if form deleted was open on Form JSP
				String activeFormName = request.getParameter("Form");
				HspForm activeForm = null;

				try {
					activeForm = HspPlanning.getForm(activeFormName);
				} catch (Exception e) {
					activeForm = null;
				}

				if (activeForm == null) {
					sQueryString = HspCSM.removeValue(sQueryString, "Form");
					sQueryString = HspCSM.removeValue(sQueryString, "Page");
				}

				session.removeAttribute("FORMIDS");
				session.removeAttribute("VMOFORMIDS");
				sQueryString = HspCSM.substituteParameter(sQueryString, "refresh", "true");
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "FormManagement.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;				
			}
			if (action.equals("FindForm")) {
				// finding a form
				String searchFor = request.getParameter("SEARCH_FOR");
				String comesFrom = request.getParameter("FROM");
				// The redirect goes back to the page named by FROM, or to FormManagement.jsp when
				// FROM is absent. START_FOLDER and START_FORM default to 9, and SEARCH_NEXT
				// defaults to true.
				if (comesFrom == null) comesFrom = "FormManagement.jsp";
				sQueryString = HspCSM.substituteParameter(sQueryString, "SEARCH_FOR", searchFor);
				boolean searchNext = HspCSM.getBooleanFromString(request.getParameter("SEARCH_NEXT"), true);
				int startFolder = HspCSM.getIntegerFromString(request.getParameter("START_FOLDER"), 9);
				int startForm = HspCSM.getIntegerFromString(request.getParameter("START_FORM"), 9);
				int[] searchResults = HspPlanning.findForm(searchFor, searchNext, startFolder, startForm);
				// A null result means no match. The message goes to page 15 when the caller is
				// FormManagement.jsp and to 22 otherwise, the view returns to the start folder and
				// SFID is removed.
				if (searchResults == null) {
					HspPlanning.setInformationMessage(comesFrom.equals("FormManagement.jsp") ? 15 : 22, HspMsgs.MSG_SEARCH_STRING_NOT_FOUND,
							HspImgs.IMG_INFO_MSG);
						sQueryString = HspCSM.substituteParameter(sQueryString, "Folder", Integer.toString(startFolder));
						sQueryString = HspCSM.removeValue(sQueryString, "SFID");
				} else {
						// Element 0 is the folder id and element 1 the form id. For example, {12,
						// 40} gives Folder=12 and SFID=40.
						sQueryString = HspCSM.substituteParameter(sQueryString, "Folder", Integer.toString(searchResults[0]));
						sQueryString = HspCSM.substituteParameter(sQueryString, "SFID", Integer.toString(searchResults[1]));
				}
				sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + comesFrom + sQueryString);
				response.sendRedirect(sSendTo);
				return;				
			}
			if (action.equals("RenameForm")) {
				// renaming a form
				String formName = request.getParameter("FORMNAME");
				if (formName != null) {
					formName = formName.trim();
				}
				int formId = HspCSM.getIntegerFromString(request.getParameter("FORMID"), -1);
				// The new name must be unused by both simple and composite forms. A duplicate
				// throws DuplicateObjectException, which the Throwable handler shows on
				// FormManagement.jsp.
				if (!HspPlanning.doesFormExist(formName) && !HspPlanning.doesCompositeFormExist(formName)) {
					// When renameForm returns false, no message is set but the page still
					// refreshes. The ad hoc check uses the new name.
					if (HspPlanning.renameForm(formName, formId)) {
						if(HspPlanning.isAdhocSlice(formName)) {
							HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_RENAMED_ADHOC, HspImgs.IMG_INFO_MSG);
						}
						else {
							HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_RENAMED_FORM, HspImgs.IMG_INFO_MSG);
						}
					}
					sQueryString = HspCSM.substituteParameter(sQueryString, "refresh", "true");
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "FormManagement.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;				
				} else {
					throw new DuplicateObjectException("MSG_DUPLICATE_FORM_NAME", formName );
				}
			}
			// Any unrecognised action falls through to a plain refresh of FormManagement.jsp.
			sQueryString = HspCSM.substituteParameter(sQueryString, "refresh", "true");
			sSendTo = response.encodeRedirectURL(sHTTPPrefix + "FormManagement.jsp" + sQueryString);
			response.sendRedirect(sSendTo);
			return;				
		}
		catch (FormInUseException fe) {
			if ( fe != null && HspPlanning != null ) {
				// The message is localised with the request's own locale before it is shown at
				// error level.
				String errMsg = fe.getLocalizedMessage(request.getLocale());
				
				HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
			}
			// For create actions the wizard is set to page 200 and the user returns to the design
			// page. Any other action keeps an earlier target, or else goes to FormManagement.jsp.
			if ( action != null && (action.equalsIgnoreCase("CreateForm")  || action.equalsIgnoreCase("CreateCompositeForm"))) {
				if ( HspPlanning != null ) HspPlanning.setFormDesignWizardPage( 200 );
		    sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
				if ( isComposite )
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "FM_CreateCompositeForm.jsp" + sQueryString);
				else
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "FM_CreateForm.jsp" + sQueryString);
			} else {
				if( sSendTo == null ) {
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "FormManagement.jsp" + sQueryString);
				}	
			}
			response.sendRedirect(sSendTo);
			return;				
		} catch (Throwable t) {
			// Create and edit actions go back to the design page with the message attached to the
			// FORM_MANAGEMENT constant. Other actions attach it to infoPage and keep any earlier
			// target.
			if ( action != null && (action.equalsIgnoreCase("CreateForm")  || action.equalsIgnoreCase("CreateCompositeForm") || action.equalsIgnoreCase("EditForm") )) {
		        if ( t != null ) {
		        	logger.fine( t );
		        	if ( HspPlanning != null ) {
		        		String errMsg = "";
		        		if ( t instanceof Exception ) {
		        			errMsg = HspCSM.getExceptionMessage((Exception)t, request.getLocales());
		        		} else {
		        			// Throwables that are not Exceptions are cast to Error and use their
		        			// raw message, with no locale lookup.
		        			errMsg = ((Error)t).getMessage();
		        		}
						HspPlanning.setInformationMessage( HspConstants.FORM_MANAGEMENT, errMsg, HspImgs.IMG_ERROR_MSG );
		        	}
		        }
				sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
				if ( isComposite )
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "FM_CreateCompositeForm.jsp" + sQueryString);
				else
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "FM_CreateForm.jsp" + sQueryString);
			} else {
		        if ( t != null ) {
		        	logger.fine( t );
		        	if ( HspPlanning != null ) {
		        		String errMsg = (t instanceof Exception) ? HspCSM.getExceptionMessage((Exception)t, request.getLocales()) : t.getMessage();
						HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
		        	}
		        }
				if( sSendTo == null )
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "FormManagement.jsp" + sQueryString);
			}
			response.sendRedirect(sSendTo);
			return;				
		} 
	}
							
	/**
	 * Walks the binary pane tree in post order, first pane1 and then pane2, putting each pane into
	 * the map under its id. It returns the largest of the incoming max and all ids found. For
	 * example, root 1 with children 2 and 3 and max 0 gives 2 from the left, then 3 from the
	 * right, so the result is 3 with keys 1, 2 and 3.
	 */
	private int createPaneList(HspCompositeFormPane rootPane, HashMap paneList, int max){
		if (rootPane.getPane1() != null){
		    int left = -1;
		    // very deep pane trees can exhaust the stack; log and carry on
            try{
                // If a subtree overflows the stack, left stays -1, so that subtree adds nothing to
                // max. Panes it already put remain in the map.
                left = createPaneList(rootPane.getPane1(), paneList, max);
            }catch(StackOverflowError e){
                logger.fine(e);
            }
		    max = max > left ? max : left;
		}
		if (rootPane.getPane2() != null){
		    int right = -1;
		    try{
		        right = createPaneList(rootPane.getPane2(), paneList, max);
		    }catch(StackOverflowError e){
		        logger.fine(e);
		    }
		    max = max > right ? max : right;
		}
		max = max > rootPane.getPaneId() ? max : rootPane.getPaneId();
		// A duplicate pane id replaces the earlier map entry, so only the last pane visited with
		// that id is kept.
		paneList.put(new Integer(rootPane.getPaneId()), rootPane);
		return max;
	}
	
	/**
	 * Returns true on the first composite block whose resource id equals formId, and false when
	 * there are no composite forms or no block matches.
	 */
	private boolean isReferencedByCompositeForm(HyperionPlanningBean HspPlanning, int formId){
		HspCompositeForm compositeForms[] = HspPlanning.getCompositeForms();
		if (compositeForms != null && compositeForms.length > 0){
			for (HspCompositeForm compForm: compositeForms){
				// Array entries supply only ids. Each composite form is loaded again by id, and
				// one that comes back null is skipped.
				compForm = HspPlanning.getCompositeForm(compForm.getId());
				if (compForm != null){
					Vector<HspCompositeBlock> blocks = compForm.getBlocks();
					for (HspCompositeBlock block: blocks){
						if (formId == block.getResourceId()){
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}
