/*
 * Handles the process-management admin requests: unit hierarchies, their scenario/version
 * assignments and the out-of-office settings, choosing the work from the ACTION parameter. Each
 * request first gets a validated session and an access check, then goes to one branch. A branch
 * writes an XML fragment and returns, redirects at once and returns, or sets sSendTo for the
 * single redirect after the chain. Scenario/version edits build up as a pending binding list and
 * an unsaved flag on the planning bean, and SaveChanges applies them. Any Throwable goes to one
 * handler that stores an error message and redirects to a page picked from ACTION and cameFrom.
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
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.utils.HspProcessManagementWizardHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HspProcessManagementWizardManager extends HspHttpServlet {
	/**
	 * Static and shared by all requests; the handler only logs caught throwables through it, at
	 * fine level.
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	/**
	 * Does no set-up of its own beyond the base class.
	 */
	public void init(ServletConfig config) throws ServletException 
	{
	    super.init(config);

	} 	
	
	/**
	 * Request state lives in these locals, the HspPlanning bean and the session; the class keeps
	 * no per-request fields.
	 */
	protected void Handle(	HspHttpServletRequest request,
	                      	HttpServletResponse response,
							HyperionPlanningBean HspPlanning, 
							HttpSession session, 
							HspBaseMsgs HspMsgs,
							HspImages HspImgs,
							String appName ) throws IOException
	{
		String action = null;
		String sHTTPPrefix = null;
		// Changed only to LOGON for an invalid session; the catch block reads it to keep the logon
		// redirect instead of replacing it.
		int infoPage = HspConstants.PROCESS_MANAGE_PM_HIERARCHY;
		String sQueryString = null;
		String sSendTo = null;
		// Branches that edit assignments switch this to the assignment page, so a later failure or
		// unknown action redirects back there.
		String returnPage = "PM_HierarchyManagement.jsp"; 
		HspProcessManagementWizardHelper pmWizardHelper = null;
		String cameFrom = null;

		try {
			String sLang = request.getParameter("Lang");
			// The literal text "null" counts as no language, so the current message set stays.
			if (sLang != null && !sLang.equals("null")) 	
				HspMsgs = HspCSM.getHspMsgs(session, sLang);

			sHTTPPrefix = HspCSM.getBaseURL(request);
			
			sQueryString = HspCSM.getQueryString(request);
			// An empty string keeps the URL concatenations below from inserting the text "null".
			if(sQueryString==null){
				sQueryString = "";
			}

			if (!HspPlanning.IsValid()) {
				infoPage = HspConstants.LOGON;
				// Set before throwing because the catch block keeps sSendTo unchanged when
				// infoPage is LOGON.
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);
				throw new HspRuntimeException("MSG_INVALID_SESSION");
			}

			action = request.getParameter("ACTION");

			cameFrom = request.getParameter("cameFrom");
			
			// Any valid user may save out-of-office settings; every other action needs admin,
			// interactive or one of the two approvals roles.
			if (!("HandleOutOfOfficeSupport".equals(action) || HspPlanning.isAdmin() || HspPlanning.isInteractive() || HspPlanning.isApprovalsOwnershipAssigner() || HspPlanning.isApprovalsProcessDesigner())) {
				throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
			}
			// With no action the request only navigates: it goes back to the assignment page when
			// it came from there, and to hierarchy management otherwise.
			if (action == null || action.length() <= 0 ) {
				if(cameFrom!=null && cameFrom.equals("PM_ScenarioVersionAssign.jsp")){
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "PM_ScenarioVersionAssign.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;
				} else{
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "PM_HierarchyManagement.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;
				}
			} else if(action.equals("AddRow")) {
				//Process management
				HspPlanning.setUnsavedSVAssignChange(true);	
				// A missing or non-numeric id throws NumberFormatException, which the outer catch
				// turns into an error redirect.
				int puhId = Integer.parseInt(request.getParameter("PUHierarchyId"));
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "PM_ScenarioVersionAssignmentManagement.jsp" + sQueryString + "&ADD_ROW=" + puhId + "&PERFORMED_ACTION=" + action);
				response.sendRedirect(sSendTo);
				return;
			} else if(action.equals("GetScenarioDropdown")) {
				//Process management
				int puhId = Integer.parseInt(request.getParameter("PUHierarchyId"));
				int scenarioId = Integer.parseInt(request.getParameter("scenarioId"));
				response.setContentType("text/xml");
				response.setHeader("Cache-Control", "no-cache");
				// The caller receives the scenario list as uncached XML; there is no redirect
				// because the branch returns here.
				response.getWriter().write(HspPlanning.getScenarios(0, scenarioId, puhId));
				
				return;		
			} else if(action.equals("SaveChanges")) {
				//Process management
				boolean isPMSVSaved = true;
				returnPage = "PM_ScenarioVersionAssignmentManagement.jsp";
				// Saving compares the stored bindings with the pending list, keyed by
				// "version_pmDim_scenario". For example, with stored keys 1_2_3 and 4_2_3 and
				// pending keys 4_2_3 and 5_2_3, 1_2_3 is deleted and 5_2_3 is added, and 4_2_3 is
				// left alone.
				Vector allBindings = HspPlanning.getPMSVDimBinding();
				Vector currentBinding = HspPlanning.getCurrentBinding();
				HashMap<String, HspPMSVDimBinding> allBindingsMap = new HashMap<String, HspPMSVDimBinding>();
				HashMap<String, HspPMSVDimBinding> currentBindingsMap = new HashMap<String, HspPMSVDimBinding>();
				HspPMSVDimBinding binding = null;
				
				//iterate over unaltered list of bindings 
				int iSize = allBindings.size();
				for (int i = 0; i < iSize; i++) {
					binding = (HspPMSVDimBinding) allBindings.elementAt(i);
					// Entries with the same key collapse to one map entry, and the later binding
					// wins.
					allBindingsMap.put(binding.getVersionId() + "_" + binding.getPMDimId() + "_" + binding.getScenarioId(), binding);
				}
				
				//iterate over selected list of bindings
				int iSize1 = currentBinding.size();
				for (int i = 0; i < iSize1; i++) {
					binding = (HspPMSVDimBinding) currentBinding.elementAt(i);
					currentBindingsMap.put(binding.getVersionId() + "_" + binding.getPMDimId() + "_" + binding.getScenarioId(), binding);
				}
				
				//delete unselected unaltered list
				int iSize2 = allBindings.size();
				for (int i = 0; i < iSize2; i++) {
					binding = (HspPMSVDimBinding) allBindings.elementAt(i);
					// Deletions run before additions. The first failed delete stores its message,
					// ends the loop and skips every addition.
					if(currentBindingsMap.get(binding.getVersionId() + "_" + binding.getPMDimId() + "_" + binding.getScenarioId()) == null){
						try {
							HspPlanning.deletePMSVDimBinding(binding);
						} catch (Exception e) {
							isPMSVSaved = false;
							String errMsg = HspCSM.getExceptionMessage(e, request.getLocales());
							HspPlanning.setInformationMessage(HspConstants.PU_SCENARIO_VERSION_MANAGE, errMsg, HspImgs.IMG_ERROR_MSG);
							break;
						}
					}
				}
				
				//add new ones in current bindings
				if(isPMSVSaved){
					int iSize3 = currentBinding.size();
					for (int i = 0; i < iSize3; i++) {
						binding = (HspPMSVDimBinding) currentBinding.elementAt(i);
						if(allBindingsMap.get(binding.getVersionId() + "_" + binding.getPMDimId() + "_" + binding.getScenarioId()) == null){
							// A failing add is not caught here; it reaches the outer catch, which
							// redirects to the assignment page set in returnPage.
							HspPlanning.addPMSVDimBinding(binding);
						}
					}
					// The pending list and unsaved flag are cleared only after the deletions
					// succeed. After a failed delete they stay, so the user's edits remain on
					// screen.
					HspPlanning.setUnsavedSVAssignChange(false);
					HspPlanning.setCurrentBinding(null);
				}				
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString + "&PERFORMED_ACTION=" + action);
				response.sendRedirect(sSendTo);								
				return;			
			} else if(action.equals("CancelChanges")) {
				HspPlanning.getCurrentBinding();
				HspPlanning.setUnsavedSVAssignChange(false);
				// Cancelling throws away the pending list without writing anything, so the page
				// reloads from the stored bindings.
				HspPlanning.setCurrentBinding(null);
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "PM_ScenarioVersionAssignmentManagement.jsp" + sQueryString + "&PERFORMED_ACTION=" + action);
				response.sendRedirect(sSendTo);
				return;
			} else if(action.equals("RemoveRow")) {
				//Process management
				HspPlanning.setUnsavedSVAssignChange(true);	
				// Only marks the edit as unsaved; the row itself is not changed in this branch.
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "PM_ScenarioVersionAssignmentManagement.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;
			} else if(action.equals("ScenarioSelected")) {
				try{
				int puhId = Integer.parseInt(request.getParameter("PUHierarchyId"));
				int scenarioId = Integer.parseInt(request.getParameter("scenarioId"));
				response.setContentType("text/xml");
				response.setHeader("Cache-Control", "no-cache");
				// Versions come back as XML for the chosen scenario and hierarchy. Errors other
				// than number parsing still reach the outer catch.
				response.getWriter().write(HspPlanning.getVersions(scenarioId, puhId, 0));
				} catch(NumberFormatException ne){
					//a missing or non-numeric id writes no response
				}	
				return;		
			} else if(action.equals("CreatePMHierarchy")) {
				// Dropping this application's wizard helper from the session makes the wizard
				// start from the new definition rather than an earlier one.
				session.removeAttribute("PMWizardHelper." + HspPlanning.getCurrentApplication());
				HspPlanning.createNewPUHierarchyDefinition(session);
				// RND is replaced or added with a fresh random value, so each redirect URL differs
				// from the one before.
				sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
				sQueryString = HspCSM.addParameter(sQueryString,"PUH_MODE","CREATE");
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "PM_Wizard.jsp" + sQueryString);
			} else if(action.equals("NavigateSVAssignment")) {
				session.removeAttribute("PMWizardHelper." + HspPlanning.getCurrentApplication());
				HspPlanning.createNewPUHierarchyDefinition(session);
				sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "PM_ScenarioVersionAssignmentManagement.jsp" + sQueryString+"&CAME_FROM=PUHPage");
			} else if(action.equals("EditPMHierarchy")) {
				session.removeAttribute("PMWizardHelper." + HspPlanning.getCurrentApplication());
				// A missing or non-numeric id gives -1; it is then left off the query string but
				// still passed to the edit call.
				int pmDimensionId = HspCSM.getIntegerFromString(request.getParameter("PMDIMENSIONID"), -1);
				if(pmDimensionId != -1){
					sQueryString = HspCSM.addParameter(sQueryString,"PMDIMENSIONID", pmDimensionId);
				}				
				HspPlanning.editExistingPUHierarchyDefinition(pmDimensionId, session);
				sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
				sQueryString = HspCSM.addParameter(sQueryString,"PUH_MODE","EDIT");
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "PM_Wizard.jsp" + sQueryString);
			} else if(action.equals("DeletePMHierarchy")) {			
				String pmDimensionIdsAsString = request.getParameter("PMDIMENSIONID");

				// Each id is deleted only when no form and no scenario/version assignment uses it;
				// names of used hierarchies are collected. With ids 7 and 8, and 8 used by
				// "North", 7 is deleted and the error then lists "North".
				Vector pmDimensionIds = HspCSM.parseIdsFromString(pmDimensionIdsAsString);
				StringBuilder activePUHs = new StringBuilder("");
				if(pmDimensionIds != null && pmDimensionIds.size() > 0){
					HspPMDimension pmDim = null;
					int size =	pmDimensionIds.size();
					for(int i = 0; i < size; i++){
						// Elements are cast to Integer and unboxed, so the parsed vector must hold
						// Integer values.
						int pmDimId = (Integer)pmDimensionIds.elementAt(i);
						pmDim = HspPlanning.getPMDimension(pmDimId);
						HspProcessManagementWizardHelper pmWizHelper = new HspProcessManagementWizardHelper(HspPlanning.getPMDimDef(pmDimId), HspPlanning);
						pmWizHelper.refreshUsageData();
						if(!(pmWizHelper.isHasFormReference() || pmWizHelper.isHasSVAReference())){
							HspPlanning.deletePMDimension(pmDim.getPMDimId());
						} else{
							if(activePUHs.length() > 0){
								activePUHs.append(", ");
							}
							activePUHs.append(pmDim.getName());												
						}							
					}
					if(activePUHs.length() > 0){
						Properties p = new Properties();
						p.put("PUH_NAMES",activePUHs.toString());
						// The error comes after the loop, so unused hierarchies in the same
						// request are still deleted before it is reported.
						throw new HspRuntimeException("MSG_PM_HIERARCHY_HAS_ACTIVE_REF", p);
					}
				}			
				sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "PM_HierarchyManagement.jsp" + sQueryString);
			} else if(action.equals("SynchronizePUH")) {			
				String pmDimensionIdsAsString = request.getParameter("PMDIMENSIONID");					
				Vector<Integer> pmDimensionIds = HspCSM.parseIdsFromString(pmDimensionIdsAsString);					
				if(pmDimensionIds != null && pmDimensionIds.size() > 0){				
						// The ids are copied into a List for the restructure call; the saved
						// message is set only when at least one id was given.
						List<Integer> pmDimList = new ArrayList<Integer>();
						for(Integer pmDimId : pmDimensionIds){					
							pmDimList.add(pmDimId);	
						}
						HspPlanning.restructurePMDimensions(pmDimList);
						HspPlanning.setInformationMessage(HspConstants.PROCESS_MANAGE_PM_HIERARCHY, HspMsgs.MSG_PM_HIERARCHY_SAVED, HspImgs.IMG_INFO_MSG);
					}							
				
				sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "PM_HierarchyManagement.jsp" + sQueryString);
			} else if(action.equals("RenamePMHierarchy")) {			
				request.getParameter("PMDIMENSIONID");	
				String newPMDimensionName = request.getParameter("PMDIMENSIONNAME");
				// The rename runs only for a parseable id; a missing name parameter is passed on
				// as null.
				int pmDimensionId = HspCSM.getIntegerFromString(request.getParameter("PMDIMENSIONID"), -1);
				if(pmDimensionId != -1){						
					HspPlanning.renamePMDimension(newPMDimensionName, pmDimensionId);
				}					
				sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "PM_HierarchyManagement.jsp" + sQueryString);
			} else if (action.equals("CreateScenarioVersionAssignment")) {
				returnPage = "PM_ScenarioVersionAssignmentManagement.jsp";
				// ShowRadio is passed on unchanged to the target page as ShowDisplay.
				String showDisplay =request.getParameter("ShowRadio");
				if (showDisplay!=null)
				{	
					HspUtils.getBooleanFromString(showDisplay,true);
				}
				sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
				// Setting ACTION in the query string lets the assignment page see that it was
				// opened in create mode.
				sQueryString = HspCSM.substituteParameter(sQueryString, "ACTION", "CreateScenarioVersionAssignment");
				if(showDisplay!=null)
					sQueryString = HspCSM.addParameter(sQueryString,"ShowDisplay",showDisplay);
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "PM_ScenarioVersionAssign.jsp" + sQueryString);
			} else if (action.equals("EditScenarioVersionAssignment")) {
				int pmDimensionId = HspCSM.getIntegerFromString(request.getParameter("PMDIMENSIONID"), -1);
				if(pmDimensionId != -1){
					sQueryString = HspCSM.addParameter(sQueryString,"PMDIMENSIONID", pmDimensionId);					
				}
				sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "PM_ScenarioVersionAssign.jsp" + sQueryString);
			} else if (action.equals("SavePUHState")) {
				// A missing id is stored under key -1. The branch leaves sSendTo null, so no
				// redirect is sent and the response stays empty.
				int pmDimensionId = HspCSM.getIntegerFromString(request.getParameter("PUHierarchyId"), -1);
				String state = request.getParameter("state");
				HashMap<Integer, String> stateMap = HspPlanning.getPuhStateMap();
				if(stateMap == null){
					stateMap = new HashMap<Integer, String>();
				}
				stateMap.put(pmDimensionId, state);
				HspPlanning.setPuhStateMap(stateMap);
			} else if (action.equals("AssignScenarioVersions")) {
				HspPlanning.setUnsavedSVAssignChange(true);
				returnPage = "PM_ScenarioVersionAssignmentManagement.jsp";
				// Missing or non-numeric ids become -1. No bindings are added then, although the
				// duplicate checks below still run with -1.
				int selectedScenarioId = HspUtils.getIntegerFromString(request.getParameter("ScenarioID"),-1);
				int selectedPUHierarchyId = HspUtils.getIntegerFromString(request.getParameter("PUHierarchyID"),-1);
				Vector selectedVersions = HspCSM.parseIdsFromString(request.getParameter("VersionIds"));
				//deleteDuplicates
				Vector<HspVersion> boundVersions = HspPlanning.getDuplicatePMSVDimBindingVersions(selectedScenarioId,selectedPUHierarchyId);
				Vector<HspVersion> activeVersions = new Vector<HspVersion>();
				HspPMSVDimBinding tempBinding = null;
				for (HspVersion version : boundVersions) {
					tempBinding = HspPlanning.getPMSVDimBinding(selectedScenarioId, version.getId());
					if(tempBinding != null && HspPlanning.isActivePMSVDimBinding(tempBinding)){
						activeVersions.add(version);
					}
				}

				// The same objects were added to activeVersions, so this leaves only the inactive
				// bound versions.
				boundVersions.removeAll(activeVersions);
				for (HspVersion version : boundVersions) {
					tempBinding = new HspPMSVDimBinding(selectedPUHierarchyId,selectedScenarioId, version.getId(), 0);
					HspPlanning.duplicateDeletePMSVDimBinding(tempBinding);
					HspPlanning.getCurrentBinding();
				}
				
				String infoMsg = "";
				for (HspVersion version : activeVersions) {
					// Active versions the user did not select cannot be removed; their names are
					// gathered for a notice.
					if(!selectedVersions.contains(version.getId())){
						infoMsg = infoMsg + version.getName()+",";
					}
				}
				for (HspVersion version : activeVersions) {
					if(selectedVersions.contains(version.getId())){
						// Integer.valueOf makes this remove an element equal to the id; a bare int
						// would call remove by index.
						selectedVersions.remove(Integer.valueOf(version.getId()));
					}
				}
				
				//saveNewData
				if(selectedScenarioId != -1 && selectedPUHierarchyId != -1){
					for (int i = 0; i < selectedVersions.size(); i++) {
						Vector<HspPMSVDimBinding> currentBinding = HspPlanning.getCurrentBinding();
						// Each remaining selected version is added to the pending list as a new
						// binding, which is stored back on the bean.
						currentBinding.add( new HspPMSVDimBinding(selectedPUHierarchyId,selectedScenarioId, (Integer)selectedVersions.elementAt(i), 0));
						HspPlanning.setCurrentBinding(currentBinding);
					}
				}
				
				if(!infoMsg.equals("")){
					// Trims the trailing comma, so "A,B," becomes "A,B" after the notice prefix.
					infoMsg = HspMsgs.MSG_PM_SV_VERSION_HAS_REF + infoMsg.substring(0, infoMsg.lastIndexOf(","));
					session.setAttribute("ACTIVE_VERSIONS_NOT_DELETED", infoMsg);
				} 
				
				HashMap<Integer, String> puhStateMap = HspPlanning.getPuhStateMap();
				if(puhStateMap == null){
					puhStateMap = new HashMap<Integer, String>();
				}
				// Marks this hierarchy's row as "show" so the assignment page displays it after
				// the redirect.
				puhStateMap.put(selectedPUHierarchyId, "show");
				HspPlanning.setPuhStateMap(puhStateMap);
				
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "PM_ScenarioVersionAssignmentManagement.jsp" + sQueryString + "&PERFORMED_ACTION=" + action);
				response.sendRedirect(sSendTo);
				return;
				
			} else if (action.equals("DeleteScenarioVersionAssignment")) {
				HspPlanning.setUnsavedSVAssignChange(true);
				returnPage = "PM_ScenarioVersionAssignmentManagement.jsp";
				int selectedScenrioId = Integer.parseInt(request.getParameter("ScenarioId"));  
				int selectedPUHierarchyId = Integer.parseInt(request.getParameter("PUHierarchyId"));
				// Removes every pending binding for the scenario and hierarchy pair; a bad id
				// throws before anything is removed.
				HspPlanning.duplicateDeletePMSVDimBindings(selectedScenrioId, selectedPUHierarchyId);
								
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "PM_ScenarioVersionAssignmentManagement.jsp" + sQueryString + "&PERFORMED_ACTION=" + action);
				response.sendRedirect(sSendTo);
				return;
								
			} else if (action.equals("HandleOutOfOfficeSupport")) {
				
				int actionId = -1;
				int ownerId = -1;
				String annotation = null;
				
				HspPrefs prefs = HspPlanning.getPreferences();
				// A user without saved preferences gets a new record tied to their user id.
				if (prefs == null)
				{
					prefs = new HspPrefs();
					prefs.setUserId(HspPlanning.getUserID());
				}
								
				// A checkbox is sent only when ticked, so any value at all means out of office.
				boolean isOutOfOffice = (request.getParameter("outofofficeChk") != null);				
				prefs.setOutOfOffice(isOutOfOffice);
								
				// Missing or non-numeric action and owner ids are stored as -1, and a missing
				// annotation as an empty string.
				actionId = HspUtils.getIntegerFromString(request.getParameter("pmAction"),-1);
				ownerId = HspUtils.getIntegerFromString(request.getParameter("OWNER"),-1);
				annotation = request.getParameter("annotation");
				
						
				prefs.setActionId(actionId);
				prefs.setAnnotation(annotation != null ? annotation : "");
				prefs.setOwnerId(ownerId);
				
				int userId = HspPlanning.getUserID();
					
				HspPlanning.savePreferences(userId, prefs);

				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "PM_OutOfOfficeAssistant.jsp" + sQueryString);
				
			} else {
				// An unknown action falls back to returnPage, which is hierarchy management unless
				// a branch changed it.
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
			}
			// Branches that build sSendTo end here; a null value means no redirect is sent.
			if (sSendTo != null) {
	    		response.sendRedirect(sSendTo);
			}
		}
		catch (Throwable t) {
			
			if (t != null) {
				logger.fine(t);
				if (HspPlanning != null) {
					// Throwables that are not Exceptions are wrapped so the message lookup can
					// read them.
					String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
					// Search errors are shown only on the wizard. Other errors always go to
					// hierarchy management, and also to the assignment page when the request came
					// from there.
					if("SEARCHUP".equals(action) || "SEARCHDOWN".equals(action)){
						if(cameFrom!=null&&cameFrom.equals("PM_Wizard.jsp")){
							HspPlanning.setInformationMessage(HspConstants.PROCESS_MANAGE_WIZARD, errMsg, HspImgs.IMG_ERROR_MSG);
						}
					}else {
						if(cameFrom!=null&&cameFrom.equals("PM_ScenarioVersionAssign.jsp")){
							HspPlanning.setInformationMessage(HspConstants.PU_SCENARIO_VERSION_ASSIGN, errMsg, HspImgs.IMG_ERROR_MSG);
						}
						HspPlanning.setInformationMessage(HspConstants.PROCESS_MANAGE_PM_HIERARCHY, errMsg, HspImgs.IMG_ERROR_MSG);
					}
				}
			}
			// The target page follows the same rules as the message. In the LOGON case the logon
			// URL set before the throw is kept; in other cases any target set earlier in the try
			// block is replaced.
			if("SEARCHUP".equals(action) || "SEARCHDOWN".equals(action)){
				if(cameFrom!=null&&cameFrom.equals("PM_Wizard.jsp"))
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "PM_Wizard.jsp" + sQueryString);
			}else {
				if (cameFrom!=null&&cameFrom.equals("PM_ScenarioVersionAssign.jsp"))
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "PM_ScenarioVersionAssign.jsp" + sQueryString);
				else if (infoPage != HspConstants.LOGON)
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
			}
			
			response.sendRedirect(sSendTo);
		}

	}

}
