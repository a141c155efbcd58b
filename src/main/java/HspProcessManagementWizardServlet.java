import com.brinera.planning.CachedObjectExpandCollapseTreeFilter;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspCachedObjectTreeTraverser;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspException;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspMemberRWAccessFilter;
import com.brinera.planning.HspMemberTreeRenderer;
import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.HspRelativeRangeTreeFilter;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMMemberOwner;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserOrGroup;
import com.brinera.planning.utils.HspProcessManagementWizardHelper;
import com.brinera.planning.utils.HspRange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Keeps no per-request data in fields: the only field is the shared logger, and all wizard state
 * lives in session attributes whose keys include the current application name, so two applications
 * edited in one session do not share a helper.
 */
public class HspProcessManagementWizardServlet extends HspHttpServlet {

	/**
	 * Used only by the catch-all handler at the end of Handle, which logs any unexpected Throwable
	 * at fine level before turning it into a user message.
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	@Override
	public void init(ServletConfig config) throws ServletException {
		// Adds nothing to the parent's initialisation; the wizard needs no servlet-level setup
		// because its state is built lazily per session.
		super.init(config);
	}

	/**
	 * Single entry point for every wizard request. The early steps (language, base URL, session
	 * and role checks, helper lookup, page switch) run for every call, and then exactly one ACTION
	 * branch produces the response. Most branches return after writing XML or redirecting; the
	 * navigation branches fall through to the shared sendRedirect near the end. Any exception
	 * leaves the definition as it was at the throw point and ends in a redirect to returnPage with
	 * the query string built so far.
	 */
	@Override
	protected void Handle(
			HspHttpServletRequest request,
			HttpServletResponse response,
			HyperionPlanningBean HspPlanning,
			HttpSession session,
			HspBaseMsgs HspMsgs,
			HspImages HspImgs,
			String appName)
	throws IOException {

		String action = null;
		String sHTTPPrefix = null;
		// Message slot used for warnings raised while processing this page; it is switched to
		// LOGON when the session is invalid, and other branches target PROCESS_MANAGE_WIZARD or
		// PROCESS_MANAGE_PM_HIERARCHY directly.
		int infoPage = HspConstants.PROCESS_MANAGE_WIZARD;
		String sQueryString = null;
		String sSendTo = null;
		// Default redirect target for GO, PREVIOUS, NEXT, SELECT_TAB, unknown actions and both
		// error handlers.
		String returnPage = "PM_Wizard.jsp";

		// The helper is the session-held controller for the wizard; puHierarchyDefinition is the
		// definition it wraps and pmDimension is a working clone of that definition's PM
		// dimension.
		HspProcessManagementWizardHelper pmWizardHelper = null;
		HspPMDimDef puHierarchyDefinition = null;
		HspPMDimension pmDimension = null;
		// Only assigned in the search and SAVE branches, where previously collapsed tree nodes are
		// re-collapsed after the tree is rebuilt or expanded.
		CachedObjectExpandCollapseTreeFilter collapseFilter = null;
		HspEntity expandCollapseEntity = null;

		// Page number posted by the form; -1 means the request named no page, in which case the
		// page switch below matches no case unless cameFrom forces page 1.
		int wizardPage = -1; // int for wizard page
		// Codes that tell the IllegalArgumentException handler which warning to show; VALID_INPUT
		// reaches that handler's default branch, which shows no message.
		final int VALID_INPUT = -1;
		final int INVALID_PMDIM_PARENT_MEMBER = 1;
		final int INVALID_PMDIM_GEN_RANGE = 2;
		final int INVALID_SUBHIER_DIM_PARENT_MEMBER = 3;
		final int INVALID_PM_OWNER = 4;
		final int INVALID_PM_REVIEWER = 5;
		final int INVALID_PM_NOTIFIER = 6;
		final int UNABLE_TO_SYNC_USER = 7;

		// Set just before a check that may throw IllegalArgumentException and reset to VALID_INPUT
		// after it passes, so the catch block can name the field that failed.
		int wizardPageException = -1;

		// mode of the PU hierarchy wizard, e.g. CREATE
		String puhMode = "";

		// True when the client sends AJAX_CALL=TRUE; AJAX calls skip the page-field processing
		// below because they change single items only.
		boolean isAJAXCall = false;
		HspPrefs userPrefs = null;
		// Whether member lookups and displayed member names use aliases rather than names, taken
		// from the user's preferences.
		boolean showAlias = false;
		// Whether typed owner, reviewer and notifier names may be full display names that must be
		// mapped to login names first.
		boolean showFullUserName = false;

		// variables for handling server-side navigations
		int newPage = 1;

		// Everything below runs inside one try: an IllegalArgumentException gets a field-specific
		// warning, any other Throwable is logged and shown through its localized message, and both
		// redirect to returnPage.
		try {
			// check if language is set
			String sLang = request.getParameter("Lang");
			// The literal text "null" is treated the same as a missing parameter, so only a real
			// language code switches the message bundle.
			if ((sLang != null) && (!(sLang.equals("null")))) {
				HspMsgs = HspCSM.getHspMsgs(session, sLang);
			}

			// The base URL and query string are computed before any check can throw, because both
			// error handlers build their redirect from them.
			sHTTPPrefix = HspCSM.getBaseURL(request);
			sQueryString = HspCSM.getQueryString(request);
			// Normalising to an empty string lets later concatenation and addParameter calls work
			// without null checks.
			if (sQueryString == null) {
				sQueryString = "";
			}

			// An invalid bean stops the request here; the thrown MSG_INVALID_SESSION reaches the
			// catch-all handler, which turns it into an information message and a redirect.
			if (!HspPlanning.IsValid()) {
				infoPage = HspConstants.LOGON;
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);
				throw new HspRuntimeException("MSG_INVALID_SESSION");
			} else {
				// Holding any one of the four roles is enough to use the wizard; a user with none
				// gets MSG_GN_NOT_ENOUGH_ACCESS through the catch-all handler.
				if (!((HspPlanning.isAdmin())
						|| (HspPlanning.isInteractive())
						|| (HspPlanning.isApprovalsOwnershipAssigner())
						|| (HspPlanning.isApprovalsProcessDesigner()))) {
					throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
				}
			}

			// Every branch below compares ACTION case-insensitively, except SEARCHUP and
			// SEARCHDOWN, which require an exact match.
			action = request.getParameter("ACTION");

			// set and get communication object
			pmWizardHelper = (HspProcessManagementWizardHelper) session
				.getAttribute("PMWizardHelper." + HspPlanning.getCurrentApplication());
			// The first request for this application creates an empty definition and a helper
			// around it and stores the helper in the session, so later requests edit the same
			// objects.
			if (pmWizardHelper == null) {
				// first time, create object
				puHierarchyDefinition = new HspPMDimDef();
				pmWizardHelper = new HspProcessManagementWizardHelper(
						puHierarchyDefinition,
						HspPlanning);

				// set this on the session
				session.setAttribute(
						"PMWizardHelper." + HspPlanning.getCurrentApplication(),
						pmWizardHelper);
			} else {
				// On later requests the definition comes from the stored helper, so edits from
				// earlier calls are still present.
				puHierarchyDefinition = pmWizardHelper.getPmDimDef();
			}
			pmWizardHelper.inDesignMode();

			// get wizardPage number from request; if it's null, use what's on
			// the Wizard Helper
			wizardPage = HspCSM.getIntegerFromString(
					request.getParameter("WIZARDPAGE"), -1);
			// Page the helper last recorded; NEXT advances from this value, whereas PREVIOUS steps
			// back from the posted wizardPage.
			int whichPage = pmWizardHelper.getWhichWizardPage();

			// see if there is an intention to change page and which
			if (wizardPage == -1) {
				// A return from the generation-details page with no page number is handled as a
				// page 1 submit, without changing the page stored in the helper.
				if (request.getParameter("cameFrom") != null
						&& request.getParameter("cameFrom").equals(
								"GenerationDetails.jsp")) {
					wizardPage = 1;
				}
			} else { // maybe change page
				// A posted page that differs from the stored one becomes the helper's current page
				// before any action runs, so navigation below starts from it.
				if (wizardPage != whichPage) {
					whichPage = wizardPage;
					pmWizardHelper.setWhichWizardPage(whichPage);
				}
			}

			// Edits are made on a clone of the dimension and pushed back with updatePMDimension,
			// so the definition changes only once validation has passed.
			if (puHierarchyDefinition != null) {
				pmDimension = puHierarchyDefinition.getPMDimension();
				pmDimension = (HspPMDimension) pmDimension.cloneForUpdate();
			}

			//
			// Check for actions
			//

			if (action.equalsIgnoreCase("CANCEL")) {
				// cancel editing and return to Hier mgmt. page
				pmWizardHelper.setWhichWizardPage(6);
				// Cancelling discards the edit through the planning bean, then drops every wizard
				// session attribute so the next wizard visit starts fresh.
				HspPlanning.cancelEditingExistingPUHierarchyDefinition(session);
				//remove session objects
				removePMSessionVariables(session,HspPlanning);
				// The CANCEL=true flag and the encoded application name go to the hierarchy
				// management page, which is the only redirect target of this branch.
				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "PM_HierarchyManagement.jsp"
						+ "?CANCEL=true&Application="
						+ HspUtils.encodeURL(appName));
				response.sendRedirect(sSendTo);
				return;
			} else if (action.equalsIgnoreCase("CLEAN_UP")) {
				// Same cleanup as CANCEL, but answers an AJAX caller with the plain text SUCCESS
				// instead of redirecting.
				HspPlanning.cancelEditingExistingPUHierarchyDefinition(session);
				//remove session objects
				removePMSessionVariables(session,HspPlanning);
				// The reply is marked no-cache so a repeated call always reaches the server.
				response.setContentType("text/xml");
				response.setHeader("Cache-Control", "no-cache");
				response.getWriter().write("SUCCESS");
				return;
			} else if (action.equalsIgnoreCase("SAVEAS")) {
				// we need to save as the current process unit with new name
				String hierarchyName = request.getParameter("SAVEAS");
				// The original dimension id is kept so that its lock can be released after the
				// copy has been saved under the new name.
				int oldPMDimId = pmDimension.getPMDimId();

				// Leading and trailing spaces are trimmed before the duplicate check, so " Plan "
				// and "Plan" count as the same name.
				if (hierarchyName != null) {
					hierarchyName = hierarchyName.trim();
				}

				// Any existing dimension with the requested name aborts the save with
				// MSG_SQL_DUPLICATE_OBJECT, carrying the name in the OBJECT_NAME property for the
				// message text.
				HspPMDimension pmDimDup = HspPlanning
					.getPMDimension(hierarchyName);

				if (pmDimDup != null) {
					Properties p = new Properties();
					p.put("OBJECT_NAME", hierarchyName);
					throw new HspRuntimeException(
							"MSG_SQL_DUPLICATE_OBJECT", p);
				}
				// A fresh clone gets the new name, records the old name and has its object id set
				// to -1 before it replaces the dimension in the definition.
				if (puHierarchyDefinition != null) {
					pmDimension = puHierarchyDefinition.getPMDimension();
					pmDimension = (HspPMDimension) pmDimension
						.cloneForUpdate();
					pmDimension.setOldName(pmDimension.getName());
					pmDimension.setObjectName(hierarchyName);
					pmDimension.setObjectId(-1);
					puHierarchyDefinition.updatePMDimension(pmDimension);
				}

				// save it
				if (pmWizardHelper != null && pmWizardHelper.canSave()) {
					HspPlanning
						.savePMHierarchyDefinition(puHierarchyDefinition);
				}

				// Unlocks the dimension by the id captured before the rename, which refers to the
				// original object rather than the renamed copy.
				HspPlanning.unLockObject(HspPlanning.getPMDimension(oldPMDimId));

				// set what page will be shown in UI (page number is 0 based)
				pmWizardHelper
					.setWhichWizardPage(6);

				// Redirects back to the wizard itself after recording page 6 in the helper.
				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "PM_Wizard.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;
			}

			// gets the preferences
			userPrefs = HspPlanning.getPreferencesOrDefault();
			showAlias = userPrefs.getShowPUAlias();
			showFullUserName = HspPlanning.getUsefullname();

			// PUH_MODE is carried into the query string so every later redirect keeps the wizard
			// in the same mode.
			puhMode = request.getParameter("PUH_MODE");
			sQueryString = HspCSM.addParameter(sQueryString, "PUH_MODE",
					puhMode);

			// set if this is marked as dirty
			pmWizardHelper.setDirty(HspUtils.getBooleanFromString(request
					.getParameter("isDirty"), true));

			// see if this is an AJAX call
			isAJAXCall = "TRUE".equals(request.getParameter("AJAX_CALL"));

			// Both ids stay -1 unless the page sends CollapseAll or ExpandAll; only page 1 uses
			// the ExpandAll value as an entity id.
			int collapseAllId = -1;
			int expandAllId = -1;

			// Applies the fields of the page being submitted before the action runs, so NEXT or
			// SAVE from a page stores that page's values first. Only pages 0, 1 and 2 have fields
			// here.
			switch (wizardPage) {
			case 0:
				// AJAX calls on page 0 skip field processing; the page's fields are only applied
				// on a full submit.
				if (isAJAXCall) {
					break;
				}

				// Reset the Primary member and Primary member Map values
				session.removeAttribute("PM_WIZARD_PM_PRIMARY_MEMBER_MAP."
						+ HspPlanning.getCurrentApplication());
				// Both member caches are dropped because the page's changes can reshape the tree;
				// the next AJAX lookup rebuilds them from the current state.
				session.removeAttribute("PM_WIZARD_PM_MEMBER_MAP."
						+ HspPlanning.getCurrentApplication());

				// The raw page values are stored in the session for redisplay. They are removed
				// only at the end of this case, so if validation throws they stay available to the
				// page.
				String[] pageParams = new String[] { "HIERARCHY_NAME",
						"DESCRIPTION", "ENABLE_FOR_PM", "GEN_DETAILS",
						"DEF_PARENT_MEMBER", "PM_RULE_SET_ID", "ReApplySettingOnEachMove" };
				// Every listed name becomes a key; a parameter absent from the request is stored
				// with a null value.
				HashMap pageParamMap = getParamsMap(request, pageParams);

				// set this for later retrieval.
				session.setAttribute(
						"PM_WIZARD_DEFAULT_PARAMS."
								+ HspPlanning.getCurrentApplication(),
						pageParamMap);

				// first get if we are requested to reset the PUH

				boolean resetPUH = false;
				// The tree is rebuilt from defaults when a new hierarchy (CREATE mode) has not
				// been modified yet, or when the client asks with RESET_PUH=true. For example, the
				// first page 0 submit of a new hierarchy resets, but once an include or exclude
				// action has set the modified flag it no longer does.
				if (("CREATE".equals(puhMode) && !(pmWizardHelper
						.isPuhDefMofiied()))
						|| "true".equals(request.getParameter("RESET_PUH"))) {
					resetPUH = true;
				}

				// now get existing data.
				int enabledForPM = HspUtils.getIntegerFromString(request
						.getParameter("ENABLE_FOR_PM"), 1);
				String puHierarchyName = request.getParameter("HIERARCHY_NAME");
				if (puHierarchyName != null) {
					puHierarchyName = puHierarchyName.trim();
				}
				String puHierarchyDesc = request.getParameter("DESCRIPTION");
				if (puHierarchyDesc != null) {
					puHierarchyDesc = puHierarchyDesc.trim();
				}
				String generationNumbers = request.getParameter("GEN_DETAILS");
				// get the default parent member
				String defParentMemberStr = request
						.getParameter("DEF_PARENT_MEMBER");
				HspMember defaultParentMember = null;

				int defParentMemberId = -1;
				// In the typed branch the parent name loses surrounding quotes and spaces before
				// it is looked up, so a quoted name from a member picker still matches.
				if (enabledForPM == 2) {
					defParentMemberStr = HspCSM
							.stripQuotes(defParentMemberStr);
					defParentMemberStr = defParentMemberStr.trim();
					generationNumbers = generationNumbers.trim();
				} else {
					// get the HSP_ROOT_MEMBER the parent name
					defParentMemberStr = HspPlanning
						.getEntity(HspConstants.kDimensionEntity)
						.getName();
					// The root entity's own id becomes the default parent; the alias lookup that
					// follows returns the member object stored on the dimension below.
					defParentMemberId = HspPlanning
						.getEntity(HspConstants.kDimensionEntity)
						.getId();
					// The member is looked up in the same dimension id as in the typed-name check
					// further down, so both branches resolve the parent in one dimension.
					defaultParentMember = HspPlanning.getDimMemberByAlias(
							33,
							defParentMemberStr, showAlias);
					// Outside the typed branch, generation numbers are cleared so no range is
					// stored for the root default.
					generationNumbers = "";
				}
				// A missing or non-numeric PM_RULE_SET_ID is stored as -1.
				int pmRuleSetId = HspUtils.getIntegerFromString(
						request.getParameter("PM_RULE_SET_ID"), -1);
				// These hold the dimension's settings before this submit, and are compared with
				// the submitted values to decide whether to warn that enablement settings changed.
				int currentEnabledDefaultSetting = -1;
				int currentDefParentMemberId = -1;
				String currentGenerationNumbers = "";

				currentEnabledDefaultSetting = pmDimension
					.getDefaultEnabledSetting();
				// A stored ascendant id of zero or less means no parent has been saved yet, so the
				// current values are taken from the submission and no parent or generation change
				// can be detected.
				if (pmDimension.getPrimaryAscendantId() <= 0) {
					currentDefParentMemberId = defParentMemberId;
					currentGenerationNumbers = generationNumbers;
				} else {
					// Otherwise the stored parent is fetched through its dimension and id, and its
					// id is used for the comparison.
					currentDefParentMemberId = HspPlanning.getDimMember(
							pmDimension.getPrimaryDimId(),
							pmDimension.getPrimaryAscendantId()).getId();
					// Stored generations that are null count as empty, which disables the
					// generation part of the change test.
					currentGenerationNumbers = pmDimension
						.getDefaultEnabledGens() != null ? pmDimension
								.getDefaultEnabledGens() : "";
				}
				// Each check sets wizardPageException first, so an IllegalArgumentException from
				// the lookup or from the range parse is reported with the matching warning.
				if (enabledForPM == 2) {
					// check valid Member name and set the exception for proper
					// message
					wizardPageException = INVALID_PMDIM_PARENT_MEMBER;
					// An unknown parent name throws IllegalArgumentException, and the handler
					// shows MSG_INVALID_PMDIM_PARENT_MEMBER; the dimension has not been changed at
					// that point.
					if (HspPlanning.getDimMemberByAlias(
							33,
							defParentMemberStr, showAlias) == null) {
						throw new IllegalArgumentException();
					} else {
						// The member is fetched a second time after the null test, and its id
						// replaces the root default.
						defaultParentMember = HspPlanning.getDimMemberByAlias(
								33,
								defParentMemberStr, showAlias);
						defParentMemberId = defaultParentMember.getId();
					}
					// check valid Gen number and set the exception for proper
					// message
					wizardPageException = INVALID_PMDIM_GEN_RANGE;
					// The range object is built only to validate the text; a malformed list throws
					// IllegalArgumentException, which the handler reports as invalid relative
					// generation numbers.
					new HspRange(generationNumbers);
					// Reset to VALID_INPUT so a later IllegalArgumentException in this request
					// shows no stale parent or generation warning.
					wizardPageException = VALID_INPUT;
				}
				// The warning is skipped when the tree is reset anyway. Otherwise it appears when
				// the enabled setting, the parent id or a non-empty stored generation list
				// differs: stored "1-3" against submitted "1-4" warns, while an empty stored list
				// never warns on generations alone.
				if (!(action.equalsIgnoreCase("ResetToDefaultHierarchy"))
						&& !(resetPUH)) {
					if (currentEnabledDefaultSetting != enabledForPM
							|| currentDefParentMemberId != defParentMemberId
							|| (!"".equals(currentGenerationNumbers) && !currentGenerationNumbers
									.equals(generationNumbers))) {
						HspPlanning.setInformationMessage(infoPage,
								HspMsgs.MSG_CHANGE_ENABLE_FOR_PM,
								HspImgs.IMG_WARNING_MSG);
					}
				}

				// The checkbox counts as set whenever the parameter is present, whatever its
				// value.
				boolean reapplySettingOnEachMove = request
						.getParameter("ReApplySettingOnEachMove") != null;

				if (pmDimension != null) {
					// check for duplicate new name
					String oldName = pmDimension.getName();
					// The duplicate test runs only when an already named dimension is renamed; a
					// case-only change such as "plan" to "Plan" skips it.
					if (oldName != null && oldName.length() > 0
							&& !oldName.equalsIgnoreCase(puHierarchyName)) {
						HspPMDimension pmDimDup = HspPlanning
							.getPMDimension(puHierarchyName);
						if (pmDimDup != null) {
							Properties p = new Properties();
							p.put("OBJECT_NAME", puHierarchyName);
							throw new HspRuntimeException(
									"MSG_SQL_DUPLICATE_OBJECT", p);
						}
					}
					// All page 0 values are written to the clone and pushed into the definition in
					// one updatePMDimension call, after every check has passed.
					pmDimension.setObjectName(puHierarchyName);
					pmDimension.setDescription(puHierarchyDesc);
					pmDimension.setDefaultEnabledSetting(enabledForPM);
					pmDimension.setDefaultEnabledGens(generationNumbers);
					pmDimension.setPrimaryAscendantId(defaultParentMember
							.getId());
					pmDimension
						.setApplyDefaultSettingOnMove(reapplySettingOnEachMove);
					pmDimension.setPMRuleListId(pmRuleSetId);
					puHierarchyDefinition.updatePMDimension(pmDimension);
				}
				// The reset runs after the dimension fields are stored, so the rebuilt tree uses
				// the new parent and generation settings.
				if (resetPUH) {
					pmWizardHelper.resetToDefaultHierarchy();
				}

				//remove the PageValues from Session
				session.removeAttribute("PM_WIZARD_DEFAULT_PARAMS."
						+ HspPlanning.getCurrentApplication());
				// The saved page values are removed from the session before this break, which is
				// reached only when nothing above threw.
				break;
			// Page 1 shows the entity tree; its submit stores the view toggle, handles collapse or
			// expand requests and records which listing page to show.
			case 1:
				if (isAJAXCall) {
					break;
				}

				// Reset the Primary member and Primary member Map values
				session.removeAttribute("PM_WIZARD_PM_PRIMARY_MEMBER_MAP."
						+ HspPlanning.getCurrentApplication());
				session.removeAttribute("PM_WIZARD_PM_MEMBER_MAP."
						+ HspPlanning.getCurrentApplication());

				// A blank or missing ShowRadio keeps the helper's current setting; otherwise the
				// text is parsed as a boolean with that setting as fallback.
				String showDisplay = request.getParameter("ShowRadio");
				boolean showRadioDisplay = pmWizardHelper
					.getShowAllEntities();
				if (null != showDisplay && !"".equals(showDisplay)) {
					showRadioDisplay = HspUtils.getBooleanFromString(
							showDisplay, showRadioDisplay);
				}
				pmWizardHelper.setShowAllEntities(showRadioDisplay);

				// Toggling the view returns to listing page 1, and switching to the filtered view
				// expands the tree down to the first PM-enabled member.
				if (action.equalsIgnoreCase("ToggleView")) {
					newPage = 1;
					if (!showRadioDisplay) {
						pmWizardHelper.expandTillFirstPMEnabledMember();
					}
				} else {
					// Without a toggle, the posted CURRENTPAGE is kept, defaulting to 1.
					newPage = HspCSM.getIntegerFromString(
							request.getParameter("CURRENTPAGE"), 1);
				}

				// Collapse-all and expand-all both return to listing page 1; when both are sent,
				// collapse runs first and expand then opens the given entity's children.
				collapseAllId = HspCSM.getIntegerFromString(request
						.getParameter("CollapseAll"), -1);
				expandAllId = HspCSM.getIntegerFromString(request
						.getParameter("ExpandAll"), -1);
				if (collapseAllId != -1) {
					pmWizardHelper.collapseAllMember();
					newPage = 1;
				}
				if (expandAllId != -1) {
					// The ExpandAll value is used as the entity id whose children are expanded.
					expandCollapseEntity = HspPlanning.getEntity(expandAllId);
					pmWizardHelper.expandAllChildren(expandCollapseEntity);
					newPage = 1;
				}
				// ShowDisplay is passed on so the redirected page shows the same view.
				if (showDisplay != null) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"ShowDisplay", showDisplay);
				}

				// The listing page chosen above is added to the query string for the redirect.
				sQueryString = HspCSM.addParameter(sQueryString,
						"CURRENTPAGE", newPage);
				break;
			// Page 2 shows the combined primary and secondary tree; its submit handles collapse or
			// expand and the listing page.
			case 2:
				if (isAJAXCall) {
					break;
				}

				// Reset the Primary member and Primary member Map values
				session.removeAttribute("PM_WIZARD_PM_PRIMARY_MEMBER_MAP."
						+ HspPlanning.getCurrentApplication());
				session.removeAttribute("PM_WIZARD_PM_MEMBER_MAP."
						+ HspPlanning.getCurrentApplication());

				collapseAllId = HspCSM.getIntegerFromString(request
						.getParameter("CollapseAll"), -1);
				expandAllId = HspCSM.getIntegerFromString(request
						.getParameter("ExpandAll"), -1);
				HspPMMember selectedPMMember = null;
				// The first item a new traverser returns is used as the root PM member; expand-all
				// always applies to it, so the ExpandAll value matters only in that it is not -1.
				HspCachedObjectTreeTraverser totalHierarchyTraverser2 = pmWizardHelper
					.createTotalHierarchyTraverser();
				selectedPMMember = (HspPMMember) totalHierarchyTraverser2
					.next();
				newPage = HspCSM.getIntegerFromString(request
						.getParameter("CURRENTPAGE"), 1);
				// Collapse runs before expand, as on page 1, and either one returns to listing
				// page 1.
				if (collapseAllId != -1) {
					pmWizardHelper.collapseAllPMMember();
					newPage = 1;
				}
				if (expandAllId != -1) {
					pmWizardHelper.expandAllChildren(selectedPMMember);
					newPage = 1;
				}
				sQueryString = HspCSM.addParameter(sQueryString, "CURRENTPAGE",
						newPage);
				break;
			// Other page numbers, and -1 when no page was posted, process no fields here.
			default:
				break;
			}

			// check in each action type for not changing the page.
			if (action.equalsIgnoreCase("UPDATE_ENABLED_FOR_PM")) {
				// In CREATE mode any edit marks the definition as modified, which stops a later
				// page 0 submit from resetting the tree to its default.
				if ("CREATE".equals(puhMode)) {
					pmWizardHelper.setPuhDefModified(true);
				}

				// Only the text "true", in any case, enables the member; a missing or other value
				// disables it.
				boolean enabledForPm = "true".equalsIgnoreCase(request
						.getParameter("enabledForPM"));
				HspPMPrimaryMember pmPrimaryMember = getPMPrimaryMemberFromMap(
						request, session, pmWizardHelper, HspPlanning);
				// The primary member is cloned before changes and written back with
				// updatePrimaryMember, so the definition holds the edited copy.
				pmPrimaryMember = (HspPMPrimaryMember) pmPrimaryMember
					.cloneForUpdate();
				pmPrimaryMember.setEnabledForPm(enabledForPm);
				// Disabling clears the secondary dimension, ascendant, relative generations and
				// auto flag, and removes every mapped secondary member, so a disabled primary
				// member keeps no sub-hierarchy settings.
				if (!enabledForPm) {
					pmPrimaryMember.setSecondaryDimId(0);
					pmPrimaryMember.setSecondaryAscendantId(0);
					pmPrimaryMember.setAllowedSecondaryRelGens(null);
					pmPrimaryMember.setAutoEnabledByRelGen(false);
					//remove all secondary members mapped to this primary member.
					puHierarchyDefinition.setSecondaryMembers(pmPrimaryMember,
							null);
				}
				puHierarchyDefinition.updatePrimaryMember(pmPrimaryMember);
				// set response-
				response.setContentType("text/xml");
				response.setHeader("Cache-Control", "no-cache");
				// A plain SUCCESS text is the whole reply; errors reach the catch-all handler,
				// which redirects instead.
				response.getWriter().write("SUCCESS");
				return;
			} else if (action.equalsIgnoreCase("UPDATE_PM_SECONDARY_DIM")) {
				if ("CREATE".equals(puhMode)) {
					pmWizardHelper.setPuhDefModified(true);
				}

				// A missing or non-numeric SelectDriverDims value sets secondary dimension id 0.
				int secondaryDimId = HspUtils.getIntegerFromString(request
						.getParameter("SelectDriverDims"), 0);
				HspPMPrimaryMember pmPrimaryMember = getPMPrimaryMemberFromMap(
						request, session, pmWizardHelper, HspPlanning);

				pmPrimaryMember = (HspPMPrimaryMember) pmPrimaryMember
					.cloneForUpdate();
				// Changing the secondary dimension invalidates everything chosen under the old
				// one, so the ascendant, generations, auto flag and mapped members are all
				// cleared.
				pmPrimaryMember.setSecondaryDimId(secondaryDimId);
				pmPrimaryMember.setSecondaryAscendantId(0);
				pmPrimaryMember.setAllowedSecondaryRelGens(null);
				pmPrimaryMember.setAutoEnabledByRelGen(false);
				//remove all secondary members mapped to this primary member.
				puHierarchyDefinition.setSecondaryMembers(pmPrimaryMember,
						null);

				puHierarchyDefinition.updatePrimaryMember(pmPrimaryMember);
				// set response
				response.setContentType("text/xml");
				response.setHeader("Cache-Control", "no-cache");
				response.getWriter().write("SUCCESS");
				return;
			} else if (action
				.equalsIgnoreCase("UPDATE_PM_SECONDARY_ASCENDANT")) {
				// The reply is an XML document whose status, message and flag elements the client
				// reads; the flags reset_fields and set_new_member_name say whether dependent
				// fields change.
				StringBuffer responseBuff = new StringBuffer(
				"<?xml version='1.0' encoding='UTF-8' ?>");
				// The parent name loses surrounding quotes before it is tested for blank or looked
				// up.
				String parentMemberName = HspCSM.stripQuotes(request
						.getParameter("PU_HIERARCHY_PARENT_MEMBER"));
				HspPMPrimaryMember pmPrimaryMember = getPMPrimaryMemberFromMap(
						request, session, pmWizardHelper, HspPlanning);

				// A blank parent clears the ascendant and everything derived from it, including
				// mapped secondary members, and replies with reset_fields YES.
				if (parentMemberName == null || parentMemberName.equals("")) {
					pmPrimaryMember = (HspPMPrimaryMember) pmPrimaryMember
					.cloneForUpdate();
					pmPrimaryMember.setSecondaryAscendantId(0);
					pmPrimaryMember.setAllowedSecondaryRelGens(null);
					pmPrimaryMember.setAutoEnabledByRelGen(false);
					//remove all secondary members mapped to this primary member.
					puHierarchyDefinition.setSecondaryMembers(pmPrimaryMember,
							null);

					puHierarchyDefinition.updatePrimaryMember(pmPrimaryMember);
					responseBuff
					.append(
					"<response><status>SUCCESS</status><message>NO_MSG</message><reset_fields>YES</reset_fields><set_new_member_name>NO</set_new_member_name></response>");
				} else if (HspPlanning.getDimMemberByAlias(
						pmPrimaryMember.getSecondaryDimId(),
						parentMemberName, showAlias) == null) {
					// An unknown name changes nothing and replies ERROR with the previous
					// ascendant's display name, or NULL when none was set, so the field can be
					// restored.
					String previousMemberName = "NULL";
					if (pmPrimaryMember.getSecondaryAscendantId() > 0) {
						previousMemberName = HspPlanning
							.getAlias(
									HspPlanning
										.getDimMember(
												pmPrimaryMember
													.getSecondaryDimId(),
												pmPrimaryMember
													.getSecondaryAscendantId()),
												showAlias);
					}
					responseBuff
					.append("<response>")
					.append("<status>ERROR</status>")
					.append(
					"<message>"
					+ HspUtils
					.escapeForJavascript(HspMsgs.MSG_INVALID_SUBHIER_DIM_PARENT_MEMBER)
					+ "</message>")
					.append(
					"<reset_fields>NO</reset_fields>")
					.append(
							"<prev_member_name>"
					+ HspUtils.escapeForXML(previousMemberName)
					+ "</prev_member_name>")
					.append("</response>");
				} else if (pmPrimaryMember.getSecondaryAscendantId() == (HspPlanning
						.getDimMemberByAlias(
								pmPrimaryMember.getSecondaryDimId(),
								parentMemberName, showAlias)).getId()) {
					// The same ascendant as before changes nothing and replies SUCCESS with both
					// flags NO.
					responseBuff
					.append(
					"<response><status>SUCCESS</status><message>NO_MSG</message><reset_fields>NO</reset_fields><set_new_member_name>NO</set_new_member_name></response>");
				} else {
					// A new valid ascendant stores its id and clears generations and the auto
					// flag, and the reply carries its display name (alias or name per showAlias)
					// in new_member_name.
					HspMember parentMember = HspPlanning
						.getDimMemberByAlias(pmPrimaryMember
							.getSecondaryDimId(),
							parentMemberName, showAlias);
					parentMemberName = HspPlanning.getAlias(parentMember,
							showAlias);
					pmPrimaryMember = (HspPMPrimaryMember) pmPrimaryMember
					.cloneForUpdate();
					pmPrimaryMember.setSecondaryAscendantId(parentMember
							.getId());
					pmPrimaryMember.setAllowedSecondaryRelGens(null);
					pmPrimaryMember.setAutoEnabledByRelGen(false);

					puHierarchyDefinition.updatePrimaryMember(pmPrimaryMember);
					responseBuff
					.append("<response><status>SUCCESS</status><message>NO_MSG</message>")
					.append(
					"<reset_fields>YES</reset_fields><set_new_member_name>YES</set_new_member_name>")
					.append(
							"<new_member_name>"
					+ HspUtils.escapeForXML(parentMemberName)
					+ "</new_member_name>")
					.append("</response>");
				}

				// set response
				response.setContentType("text/xml");
				response.setHeader("Cache-Control", "no-cache");
				response.getWriter().write(responseBuff.toString());
				return;
			} else if (action.equalsIgnoreCase("UPDATE_SECONDARY_REL_GENS")) {
				// Sets the relative generation range that selects secondary members under the
				// chosen ascendant, and replies with the resulting member count and names.
				StringBuffer responseBuff = new StringBuffer(
				"<?xml version='1.0' encoding='UTF-8' ?>");
				boolean allowedRelGensIsValid = false;
				String allowedRelGens = request.getParameter("ALLOWED_REL_GEN");
				HspPMPrimaryMember pmPrimaryMember = getPMPrimaryMemberFromMap(
						request, session, pmWizardHelper, HspPlanning);

				// A blank range clears the range, the auto flag and the mapped secondary members,
				// with reset_fields YES and set_sec_members NO.
				if (allowedRelGens == null || allowedRelGens.equals("")) {
					pmPrimaryMember = (HspPMPrimaryMember) pmPrimaryMember
					.cloneForUpdate();
					pmPrimaryMember.setAllowedSecondaryRelGens(null);
					pmPrimaryMember.setAutoEnabledByRelGen(false);
					//remove all secondary members mapped to this primary member.
					puHierarchyDefinition.setSecondaryMembers(pmPrimaryMember,
							null);

					puHierarchyDefinition.updatePrimaryMember(pmPrimaryMember);
					// Build the response
					responseBuff
					.append("<response>").append(
					"<status>SUCCESS</status>").append(
					"<message>NO_MSG</message>").append(
					"<reset_fields>YES</reset_fields>").append(
					"<set_sec_members>NO</set_sec_members>")
					.append("</response>");
				} else {
					// Building the range validates the text; on IllegalArgumentException the reply
					// is ERROR with the previous range, or NULL when none was stored.
					try {
						new HspRange(allowedRelGens);
						allowedRelGensIsValid = true;
					} catch (IllegalArgumentException iae) {
						String prevGenDetails = ((pmPrimaryMember
								.getAllowedSecondaryRelGens() == null) ? "NULL"
										: pmPrimaryMember
										.getAllowedSecondaryRelGens());
						responseBuff
						.append("<response>")
						.append("<status>ERROR</status>")
						.append(
						"<message>"
						+ HspUtils
						.escapeForJavascript(HspMsgs.MSG_INVALID_RELATIVE_GENERATION_NUMBERS)
						+ "</message>")
						.append(
						"<reset_fields>NO</reset_fields>")
						.append(
						"<set_sec_members>NO</set_sec_members>")
						.append(
								"<prev_gen_details>"
								+ prevGenDetails
								+ "</prev_gen_details>")
								.append("</response>");
					}
					// A valid range equal to the stored one changes nothing and replies SUCCESS
					// without resetting fields.
					if (allowedRelGensIsValid
							&& allowedRelGens
							.equals(pmPrimaryMember
									.getAllowedSecondaryRelGens())) {
						responseBuff.append("<response>").append(
						"<status>SUCCESS</status>").append(
						"<message>NO_MSG</message>").append(
						"<reset_fields>NO</reset_fields>").append(
						"<set_sec_members>NO</set_sec_members>")
						.append("</response>");
					} else if (allowedRelGensIsValid) {

						// A new valid range is stored on a clone and replaces the mapped secondary
						// members with the members it selects.
						pmPrimaryMember = (HspPMPrimaryMember) pmPrimaryMember
						.cloneForUpdate();
						pmPrimaryMember
						.setAllowedSecondaryRelGens(allowedRelGens);
						pmPrimaryMember.setAutoEnabledByRelGen(false);

						// REMOVE ALL THE EXISTING SECONDARY MEMBERS FIRST.
						List<HspMember> secMembersList = new ArrayList<HspMember>();

						// The new mapping takes every non-shared descendant of the ascendant
						// inside the range, but the reply counts and names only those the user may
						// write. Example: 5 descendants in range, 1 shared, 3 of the other 4
						// writable, gives 4 mapped members and sec_member_count 3.
						HspMember secParentMember = HspPlanning.getDimMember(
								pmPrimaryMember.getSecondaryDimId(),
								pmPrimaryMember.getSecondaryAscendantId());
						HspRelativeRangeTreeFilter filter = new HspRelativeRangeTreeFilter(
								new HspRange(allowedRelGens), secParentMember);
						Vector descendants = secParentMember.getDescendants(
								true, true, filter);
						StringBuffer secMemberNames = new StringBuffer("");
						int secMemberCount = 0;
						HspMember member = null;

						// The filter tests each member against the current user's access; it is
						// created once and reused for every descendant.
						HspMemberRWAccessFilter writeAccessFilter = new HspMemberRWAccessFilter(
								HspPlanning, HspPlanning.getUser(),
								2);

						// A null descendant list ends the loop at once, which leaves the mapping
						// empty.
						for (int i = 0; (descendants != null)
						&& (i < descendants.size()); i++) {
							member = (HspMember) descendants.elementAt(i);
							if (!member.isSharedMember()) {
								secMembersList.add(member);

								if (writeAccessFilter.matches(member)) {
									secMemberCount++;
									if (secMemberNames.length() > 0) {
										secMemberNames.append(", ");
									}
									secMemberNames.append(HspPlanning
											.getAlias(member, showAlias));
								}
							}
						}
						// With no non-shared members the mapping is cleared and the reply names
						// NULL.
						if (secMembersList.size() > 0) {
							puHierarchyDefinition.setSecondaryMembers(
									pmPrimaryMember, secMembersList);
						} else {
							puHierarchyDefinition.setSecondaryMembers(
									pmPrimaryMember, null);
							secMemberNames.append("NULL");
						}

						// The clone with the new range is written back after the secondary members
						// are set.
						puHierarchyDefinition
						.updatePrimaryMember(pmPrimaryMember);
						// Build the response
						responseBuff
						.append("<response>")
						.append("<status>SUCCESS</status>")
						.append("<message>NO_MSG</message>")
						.append("<reset_fields>YES</reset_fields>")
						.append("<set_sec_members>YES</set_sec_members>")
						.append(
								"<sec_member_count>" + secMemberCount
								+ "</sec_member_count>")
								.append(
										"<sec_member_names>" + HspUtils.escapeForXML(secMemberNames.toString())
										+ "</sec_member_names>")
										.append("</response>");
					}
				}
				// set response
				response.setContentType("text/xml");
				response.setHeader("Cache-Control", "no-cache");
				response.getWriter().write(responseBuff.toString());
				return;
			} else if (action.equalsIgnoreCase("UPDATE_AUTO_ENABLED_BY_REL_GEN")) {
				// Only "true", in any case, turns on automatic inclusion by relative generation;
				// the flag is set on the member returned from the lookup and written back.
				boolean autoIncludeRelGen = "true".equalsIgnoreCase(request
						.getParameter("enabledDim"));
				HspPMPrimaryMember pmPrimaryMember = getPMPrimaryMemberFromMap(
						request, session, pmWizardHelper, HspPlanning);
				pmPrimaryMember.setAutoEnabledByRelGen(autoIncludeRelGen);

				puHierarchyDefinition.updatePrimaryMember(pmPrimaryMember);
				// set response-
				response.setContentType("text/xml");
				response.setHeader("Cache-Control", "no-cache");
				response.getWriter().write("SUCCESS");
				return;
			} else if (action.equalsIgnoreCase("GET_SELECTED_SECONDARY_MEMBERS")) {
				// Returns the count and comma-separated display names of the mapped secondary
				// members the user may write.
				StringBuilder responseBldr = new StringBuilder(
				"<?xml version='1.0' encoding='UTF-8' ?>");

				HspPMPrimaryMember pmPrimaryMember = getPMPrimaryMemberFromMap(
						request, session, pmWizardHelper, HspPlanning);
				// A null mapping is treated as empty, giving count 0 and the name text NULL.
				List<HspMember> secMemberList = puHierarchyDefinition
					.getSecondaryMembers(pmPrimaryMember);
				if (secMemberList == null) {
					secMemberList = new ArrayList<HspMember>();
				}

				// Non-empty lists are narrowed to members the user may write, so the count can be
				// lower than the stored mapping.
				if ((secMemberList != null) && (!secMemberList.isEmpty())) {
					// filter only the accessible members.
					secMemberList = HspUtils
					.createFilteredList(
							secMemberList,
							new HspMemberRWAccessFilter(
									HspPlanning,
									HspPlanning.getUser(),
									2));
				}

				// Names are joined with ", ": two members A and B give "A, B" and count 2.
				StringBuilder secMemberNames = new StringBuilder("");
				int secMemberCount = secMemberList.size();
				for (int i = 0, iSize = secMemberList.size(); i < iSize; i++) {
					if (i > 0) {
						secMemberNames.append(", ");
					}
					secMemberNames.append(HspPlanning.getAlias(secMemberList
							.get(i), showAlias));
				}
				if (secMemberNames.length() == 0) {
					secMemberNames.append("NULL");
				}

				// Build the response
				responseBldr.append("<response>").append(
						"<sec_member_count>" + secMemberCount
						+ "</sec_member_count>").append(
								"<sec_member_names>" + HspUtils.escapeForXML(secMemberNames.toString())
								+ "</sec_member_names>").append("</response>");

				// set response
				response.setContentType("text/xml");
				response.setHeader("Cache-Control", "no-cache");
				response.getWriter().write(responseBldr.toString());
				return;
			} else if (action.equalsIgnoreCase("UPDATE_SELECTED_SECONDARY_MEMBERS")) {
				// Replaces the mapped secondary members from a typed comma-separated list,
				// reporting invalid names as a WARNING.
				StringBuilder responseBldr = new StringBuilder(
				"<?xml version='1.0' encoding='UTF-8' ?>");
				String selectedSecMembers = request
				.getParameter("SELECTED_MEMBERS");
				// A missing or blank list replies NONE and changes nothing.
				if ((selectedSecMembers != null)
						&& (!("".equals(selectedSecMembers.trim())))) {
					HspPMPrimaryMember pmPrimaryMember = getPMPrimaryMemberFromMap(
							request, session, pmWizardHelper, HspPlanning);
					// Without a stored relative range the allowed set cannot be computed, so the
					// reply is ERROR and nothing changes.
					if (pmPrimaryMember.getAllowedSecondaryRelGens() == null) {
						responseBldr.append("<response>").append(
						"<status>ERROR</status>").append("</response>");
						// set response
						response.setContentType("text/xml");
						response.setHeader("Cache-Control", "no-cache");
						response.getWriter()
						.write(responseBldr.toString());
						return;
					}

					// secMembersMap holds the allowed members by id, secMemberNamesSet the ids
					// already read from the typed list, and accessibleSecMemberIdsSet the ids
					// already placed in the new list.
					List<HspMember> secMembersList = new ArrayList<HspMember>();
					// get allowed secondary members
					HashMap<Integer, HspMember> secMembersMap = new HashMap<Integer, HspMember>();
					HashSet<Integer> secMemberNamesSet = new HashSet<Integer>();
					Set<Integer> accessibleSecMemberIdsSet = new HashSet<Integer>();
					// The allowed set is the same range selection used when the range was stored:
					// descendants of the ascendant within the stored relative range.
					HspMember secParentMember = HspPlanning.getDimMember(
							pmPrimaryMember.getSecondaryDimId(),
							pmPrimaryMember.getSecondaryAscendantId());
					HspRelativeRangeTreeFilter filter = new HspRelativeRangeTreeFilter(
							new HspRange(pmPrimaryMember
									.getAllowedSecondaryRelGens()),
									secParentMember);
					Vector descendants = secParentMember.getDescendants(true,
							true, filter);

					StringBuffer secMemberNames = new StringBuffer("");
					int secMemberCount = 0;
					boolean invalidMembersExist = false;
					String status = "SUCCESS";
					String message = "NO_MSG";

					// put all allowed secondary members on to the map
					for (int i = 0, size = (descendants != null) ? descendants.size() : 0; (descendants != null)
					&& (i < size); i++) {
						// Allowed members are keyed by id so each typed name can be tested for
						// membership with one map lookup.
						secMembersMap.put(
								((HspMember) descendants.elementAt(i)).getId(),
								(HspMember) descendants.elementAt(i));
					}

					// The list is upper-cased and split on commas only; each token is trimmed
					// before the lookup, so "East , west" yields "EAST" and "WEST".
					StringTokenizer secMembers = new StringTokenizer(
							selectedSecMembers.toUpperCase(), ",");
					String secMemberName = "";
					int secondaryDimId = pmPrimaryMember.getSecondaryDimId();
					HspMemberRWAccessFilter writeAccessFilter = new HspMemberRWAccessFilter(
							HspPlanning, HspPlanning.getUser(),
							2);
					HspMember secMember = null;
					while (secMembers.hasMoreTokens()) {
						// get secondary member name - stripped of spaces
						secMemberName = secMembers.nextToken().trim();
						secMember = HspPlanning.getDimMemberByAlias(
								secondaryDimId, secMemberName, showAlias);

						// A repeated member is processed once: "East, EAST" resolves to the same
						// id twice, and the second token is skipped.
						if ((secMember != null)
								&& (secMemberNamesSet.add(secMember.getId()) == false)) {
							// skip this member if it is already processed.
							continue;
						} else if (secMember != null
								&& secMembersMap.get(secMember.getId()) != null) {
							// A valid but non-writable member is dropped from the new list without
							// marking the input invalid.
							if (writeAccessFilter.matches(secMember)) {
								accessibleSecMemberIdsSet.add(secMember
										.getId());
								secMembersList.add(secMember);
								if (secMemberNames.length() > 0) {
									secMemberNames.append(", ");
								}
								secMemberNames.append(HspPlanning.getAlias(
										secMember, showAlias));
							}
						} else {
							// Names that do not resolve, or resolve to members outside the allowed
							// range, set the WARNING flag; the valid names are still stored.
							invalidMembersExist = true;
						}
					}
					// The count is taken before read-only members are added back, so the reply
					// counts only members the user chose and may write.
					secMemberCount = secMembersList.size();
					// For a non-admin, stored members the user cannot write are kept in the new
					// list; the add on the id set is true only for ids not already chosen, so none
					// is listed twice.
					if (!HspPlanning.isAdmin()) {
						// add all read only secondary members.
						List<HspMember> secMemberAll = puHierarchyDefinition
						.getSecondaryMembers(pmPrimaryMember);
						if (secMemberAll != null && !secMemberAll.isEmpty()) {
							for (HspMember member : secMemberAll) {
								if (accessibleSecMemberIdsSet.add(member
										.getId())
										&& !writeAccessFilter.matches(member)) {
									secMembersList.add(member);
								}
							}
						}
					}
					// An empty result clears the mapping and the reply names NULL.
					if (secMembersList.size() > 0) {
						puHierarchyDefinition.setSecondaryMembers(
								pmPrimaryMember, secMembersList);
					} else {
						puHierarchyDefinition.setSecondaryMembers(
								pmPrimaryMember, null);
						secMemberNames.append("NULL");
					}
					// Invalid names turn the status into WARNING with an explaining message, while
					// the valid part is still saved.
					if (invalidMembersExist) {
						status = "WARNING";
						message = HspUtils
						.escapeForJavascript(HspMsgs.MSG_SELECTED_MEMBERS_HAD_INVALID_MEMBERS);
					}
					// Build the response
					responseBldr
					.append("<response>")
					.append("<status>" + status + "</status>")
					.append("<message>" + message + "</message>")
					.append(
					"<sec_member_count>" + secMemberCount
					+ "</sec_member_count>")
					.append(
							"<sec_member_names>" + HspUtils.escapeForXML(secMemberNames.toString())
							+ "</sec_member_names>")
							.append("</response>");
					// set response
					response.setContentType("text/xml");
					response.setHeader("Cache-Control", "no-cache");
					response.getWriter().write(responseBldr.toString());
					return;
				} else {
					responseBldr.append("<response>").append(
					"<status>NONE</status>").append("</response>");
					// set response
					response.setContentType("text/xml");
					response.setHeader("Cache-Control", "no-cache");
					response.getWriter().write(responseBldr.toString());
					return;
				}
			} else if (action.equalsIgnoreCase("UPDATE_SELECTED_SEC_MEMBER")) {
				// Adds or removes a single secondary member when its checkbox changes, replying
				// SUCCESS or ERROR.
				StringBuilder responseBldr = new StringBuilder(
				"<?xml version='1.0' encoding='UTF-8' ?>");

				String status = "";
				// A missing id becomes 0 and a missing checked flag becomes false, so an
				// incomplete request is treated as an uncheck.
				int secondaryMemberId = HspUtils.getIntegerFromString(request
						.getParameter("SECONDARY_MEMBER_ID"), 0);
				boolean secondaryMemberChecked = HspUtils
				.getBooleanFromString(request
						.getParameter("SECONDARY_MEMBER_CHECKED"),
						false);

				HspPMPrimaryMember pmPrimaryMember = getPMPrimaryMemberFromMap(
						request, session, pmWizardHelper, HspPlanning);
				HspMember secMember = HspPlanning.getDimMember(
						pmPrimaryMember.getSecondaryDimId(),
						secondaryMemberId);

				// check validity of the selected secondary member
				boolean secMemberIsValid = pmWizardHelper.isValidSecondaryMember(pmPrimaryMember, secMember);
				// A member the helper does not accept for this primary member leaves the mapping
				// unchanged and replies ERROR.
				if (secMemberIsValid) {
					List<HspMember> secMembersList = puHierarchyDefinition
					.getSecondaryMembers(pmPrimaryMember);
					if (secMembersList == null) {
						secMembersList = new ArrayList<HspMember>();
					}
					// work on a copy of the returned list
					secMembersList = new ArrayList<HspMember>(
							secMembersList.subList(0, secMembersList
									.size()));
					// Checking appends the member; unchecking removes its first equal entry from
					// the copy.
					if (secondaryMemberChecked) {
						secMembersList.add(secMember);
					} else {
						secMembersList.remove(secMember);
					}
					puHierarchyDefinition.setSecondaryMembers(pmPrimaryMember,
							secMembersList);
					status = "SUCCESS";
				} else {
					status = "ERROR";
				}
				responseBldr.append("<response>").append(
						"<status>" + status + "</status>").append("</response>");

				// set response
				response.setContentType("text/xml");
				response.setHeader("Cache-Control", "no-cache");
				response.getWriter().write(responseBldr.toString());
				return;
			} else if (action.equalsIgnoreCase("UPDATE_OWNER_FOR_PM")) {
				// Sets the single owner of one primary/secondary pair, replying with the stored
				// owner names when the change is refused.
				HspPMMember pmMember = getPMMemberFromMap(request, session,
						pmWizardHelper, HspPlanning);

				StringBuilder responseBldr = new StringBuilder(
				"<?xml version='1.0' encoding='UTF-8' ?>");
				String status = "SUCCESS";
				String message = "NO_MSG";
				String prevOwnerValue = "NULL";
				String newOwnerValue = "";
				// Surrounding spaces are trimmed before non-breaking spaces are replaced with
				// ordinary spaces.
				String puOwnerStr = request.getParameter("PU_OWNER").trim();
				char oldChar = 160; // HTML_NON_BRK_SPACE_CHAR;
				char newChar = ' '; // A Normal Space
				puOwnerStr = puOwnerStr.replace(oldChar, newChar);

				// A blank value removes every owner entry for this pair and replies SUCCESS with
				// the new value NULL.
				if (puOwnerStr == null || puOwnerStr.equals("")) {
					List<HspPMMemberOwner> memberOwnersList = puHierarchyDefinition
					.getPMMemberOwners();
					//remove all owner members mapped to this primary member.
					memberOwnersList = pmWizardHelper.removePMMemberOwner(
							pmMember,
							0,
							memberOwnersList);
					puHierarchyDefinition.setPMMemberOwners(memberOwnersList);
				} else {
					// A comma means more than one owner was typed; this is refused with
					// MSG_PM_CAN_ASSIGN_ONLY_ONE_OWNER before any lookup.
					if (puOwnerStr.indexOf(",") > -1) {
						message = HspUtils
						.escapeForJavascript(HspMsgs.MSG_PM_CAN_ASSIGN_ONLY_ONE_OWNER);
						status = "ERROR";
					} else {
						Vector ownerNames = HspCSM
						.parseNamesFromString(puOwnerStr);

						// Unresolved names leave zero slots at the end of the returned array, so
						// only positive entries are counted as found owners.
						int[] ownerIds = getUserGroupIds(session, HspPlanning,
								ownerNames, showFullUserName);

						int ownerIdsCount = 0;
						boolean addOwner = true;
						for (int i = 0; i < ownerIds.length; i++) {
							if (ownerIds[i] > 0) {
								++ownerIdsCount;
							}
						}
						// When some but not all names resolve, the status becomes ERROR with the
						// one-owner message, but processing continues; when none resolve, the
						// owner is reported invalid and nothing is stored.
						if ((ownerNames.size() > ownerIdsCount)
								&& (ownerIdsCount > 0)) {
							message = HspUtils
							.escapeForJavascript(HspMsgs.MSG_PM_CAN_ASSIGN_ONLY_ONE_OWNER);
							status = "ERROR";
						} else if ((ownerNames.size() > ownerIdsCount)
								&& (ownerIdsCount == 0)) {
							message = HspUtils
							.escapeForJavascript(HspMsgs.MSG_INVALID_PM_OWNER);
							status = "ERROR";
							addOwner = false;
						}

						// Existing owner entries for this pair are removed from the list before
						// the new owner is added, and the ownerOrder counter starts at 0.
						if (addOwner) {
							int validOwnerCount = 0;
							List<HspPMMemberOwner> memberOwnersList = puHierarchyDefinition
							.getPMMemberOwners();
							//remove all owner members mapped to this primary member.
							memberOwnersList = pmWizardHelper
							.removePMMemberOwner(
									pmMember,
									0,
									memberOwnersList);
							int j = 0;
							for (int i = 0, size = ownerIds.length; i < size; i++) {
								if (ownerIds[i] > 0) {
									// A user who is already a reviewer of this pair is not added;
									// the status becomes ERROR with a message that owner and
									// reviewer must differ.
									if (!pmWizardHelper
											.isOwnerSameAsReviewer(
													ownerIds[i], pmMember,
													memberOwnersList)) {
										// The new entry copies the pair's dimension, primary and
										// secondary ids, and uses owner type 0, the same type this
										// branch passes to removePMMemberOwner and
										// getPMMemberOwnerNames.
										HspPMMemberOwner memberOwner = new HspPMMemberOwner();
										memberOwner.setPMDimId(pmMember
												.getPrimaryDimId());
										memberOwner.setPrimaryMemberId(pmMember
												.getPrimaryMemberId());
										memberOwner.setSecondaryMemberId(pmMember
												.getSecondaryMemberId());
										memberOwner.setPMOwnerId(ownerIds[i]);
										memberOwner
										.setOwnerType(0);
										memberOwner.setOwnerOrder(j++);
										memberOwnersList.add(memberOwner);

										validOwnerCount++;

										if (newOwnerValue.length() > 0) {
											newOwnerValue += ",";
										}
										newOwnerValue += HspPlanning
										.getUserDisplayName(ownerIds[i]);
									} else {
										status = "ERROR";
										message = HspUtils
										.escapeForJavascript(HspMsgs.MSG_PM_OWNER_REVIEWER_SHOULD_NOT_BE_SAME);
									}
								}
							}
							// The list is stored only when exactly one valid owner was added; with
							// zero valid owners the status is ERROR and setPMMemberOwners is not
							// called.
							if (validOwnerCount != 1) {
								status = "ERROR";
							} else {
								puHierarchyDefinition
								.setPMMemberOwners(memberOwnersList);
							}
						}
					}
				}
				// After any error the reply carries the names now stored for this pair, or NULL
				// when empty, so the client can restore the field.
				if ("ERROR".equals(status)) {
					prevOwnerValue = pmWizardHelper
					.getPMMemberOwnerNames(
							pmMember,
							puHierarchyDefinition
							.getPMMemberOwners(),
							0);
					if (prevOwnerValue == null || prevOwnerValue.equals("")) {
						prevOwnerValue = "NULL";
					}
				}
				// NULL is sent instead of an empty value, as in the other owner replies.
				if ("".equals(newOwnerValue)) {
					newOwnerValue = "NULL";
				}
				// Build the response

				responseBldr.append("<response>").append(
						"<status>" + status + "</status>").append(
								"<message>" + message + "</message>").append(
										"<prev_owner_value>" + prevOwnerValue
										+ "</prev_owner_value>").append(
												"<new_owner_value>" + newOwnerValue
												+ "</new_owner_value>").append(
														"</response>");

				// set response
				response.setContentType("text/xml");
				response.setHeader("Cache-Control", "no-cache");
				response.getWriter().write(responseBldr.toString());
				return;
			} else if (action.equalsIgnoreCase("UPDATE_REVIEWER_FOR_PM")) {

				// Sets the reviewers of one pair. Unlike owners, several are allowed, some
				// unresolved names give only a WARNING, and the list is stored when at least one
				// valid reviewer remains.
				HspPMMember pmMember = getPMMemberFromMap(request, session,
						pmWizardHelper, HspPlanning);

				StringBuilder responseBldr = new StringBuilder(
				"<?xml version='1.0' encoding='UTF-8' ?>");
				String status = "SUCCESS";
				String message = "NO_MSG";
				String prevReviewerValue = "NULL";
				String newReviewerValue = "";
				String puReviewerStr = request.getParameter("PU_REVIEWER")
				.trim();
				char oldChar = 160; // HTML_NON_BRK_SPACE_CHAR;
				char newChar = ' '; // A Normal Space
				puReviewerStr = puReviewerStr.replace(oldChar, newChar);

				if (puReviewerStr == null || puReviewerStr.equals("")) {
					List<HspPMMemberOwner> memberOwnersList = puHierarchyDefinition
					.getPMMemberOwners();
					//remove all reviewer members mapped to this primary member.
					memberOwnersList = pmWizardHelper.removePMMemberOwner(
							pmMember,
							1,
							memberOwnersList);
					puHierarchyDefinition.setPMMemberOwners(memberOwnersList);
				} else {
					Vector reviewerNames = HspCSM
					.parseNamesFromString(puReviewerStr);

					int[] reviewerIds = getUserGroupIds(session, HspPlanning,
							reviewerNames, showFullUserName);

					int reviewerIdsCount = 0;
					boolean addReviewer = true;
					for (int i = 0; i < reviewerIds.length; i++) {
						if (reviewerIds[i] > 0) {
							++reviewerIdsCount;
						}
					}
					// Some unresolved names drop those names with a WARNING; all unresolved gives
					// ERROR and nothing is stored.
					if ((reviewerNames.size() > reviewerIdsCount)
							&& (reviewerIdsCount > 0)) {
						message = HspUtils
						.escapeForJavascript(HspMsgs.MSG_PM_INVALID_REVIEWRS_REMOVED);
						status = "WARNING";
					} else if ((reviewerNames.size() > reviewerIdsCount)
							&& (reviewerIdsCount == 0)) {
						message = HspUtils
						.escapeForJavascript(HspMsgs.MSG_PM_INVALID_REVIEWER);
						status = "ERROR";
						addReviewer = false;
					}

					if (addReviewer) {
						int validReviewerCount = 0;
						List<HspPMMemberOwner> memberOwnersList = puHierarchyDefinition
						.getPMMemberOwners();
						//remove all reviewer members mapped to this primary member.
						memberOwnersList = pmWizardHelper
						.removePMMemberOwner(
								pmMember,
								1,
								memberOwnersList);
						// Reviewer order starts at 1, and reviewer entries use type 1, matching
						// the type passed to the remove and name lookups in this branch.
						int j = 1;
						for (int i = 0, size = reviewerIds.length; i < size; i++) {
							if (reviewerIds[i] > 0) {
								// A reviewer who is already the owner is skipped with a WARNING;
								// the other reviewers are still added.
								if (!pmWizardHelper
										.isReviewerSameAsOwner(
												reviewerIds[i], pmMember,
												memberOwnersList)) {
									HspPMMemberOwner memberOwner = new HspPMMemberOwner();
									memberOwner.setPMDimId(pmMember
											.getPrimaryDimId());
									memberOwner.setPrimaryMemberId(pmMember
											.getPrimaryMemberId());
									memberOwner.setSecondaryMemberId(pmMember
											.getSecondaryMemberId());
									memberOwner.setPMOwnerId(reviewerIds[i]);
									memberOwner
									.setOwnerType(1);
									memberOwner.setOwnerOrder(j++);
									memberOwnersList.add(memberOwner);

									validReviewerCount++;

									if (newReviewerValue.length() > 0) {
										newReviewerValue += ",";
									}

									newReviewerValue += HspPlanning
									.getUserDisplayName(reviewerIds[i]);
								} else {
									status = "WARNING";
									message = HspUtils
									.escapeForJavascript(HspMsgs.MSG_PM_OWNER_REVIEWER_SHOULD_NOT_BE_SAME);
								}
							}
						}
						// If every resolved reviewer was skipped as an owner, nothing is stored
						// and the status becomes ERROR.
						if (validReviewerCount < 1) {
							status = "ERROR";
						} else {
							puHierarchyDefinition
							.setPMMemberOwners(memberOwnersList);
						}
					}
				}
				// On ERROR the reply carries the reviewer names now stored for this pair, or NULL.
				if ("ERROR".equals(status)) {
					prevReviewerValue = pmWizardHelper
					.getPMMemberOwnerNames(
							pmMember,
							puHierarchyDefinition
							.getPMMemberOwners(),
							1);
					if (prevReviewerValue == null || prevReviewerValue.equals("")) {
						prevReviewerValue = "NULL";
					}
				}
				if ("".equals(newReviewerValue)) {
					newReviewerValue = "NULL";
				}
				// Build the response
				responseBldr.append("<response>").append(
						"<status>" + status + "</status>").append(
								"<message>" + message + "</message>").append(
										"<prev_reviewer_value>"
										+ prevReviewerValue
										+ "</prev_reviewer_value>").append(
												"<new_reviewer_value>" + newReviewerValue
												+ "</new_reviewer_value>").append(
												"</response>");

				// set response
				response.setContentType("text/xml");
				response.setHeader("Cache-Control", "no-cache");
				response.getWriter().write(responseBldr.toString());
				return;
			} else if (action.equalsIgnoreCase("UPDATE_NOTIFIER_FOR_PM")) {
				// Sets the notifiers of one pair with entry type 2; there is no conflict test with
				// owners or reviewers, and the list is stored whenever at least one name resolves.
				HspPMMember pmMember = getPMMemberFromMap(request, session,
						pmWizardHelper, HspPlanning);

				StringBuilder responseBldr = new StringBuilder(
				"<?xml version='1.0' encoding='UTF-8' ?>");
				String status = "SUCCESS";
				String message = "NO_MSG";
				String prevNotifierValue = "NULL";
				String newNotifierValue = "";
				String puNotifierStr = request.getParameter("PU_NOTIFY_LIST")
				.trim();
				char oldChar = 160; // HTML_NON_BRK_SPACE_CHAR;
				char newChar = ' '; // A Normal Space
				puNotifierStr = puNotifierStr.replace(oldChar, newChar);

				if (puNotifierStr == null || puNotifierStr.equals("")) {
					List<HspPMMemberOwner> memberOwnersList = puHierarchyDefinition
					.getPMMemberOwners();
					//remove all notifier members mapped to this primary member.
					memberOwnersList = pmWizardHelper.removePMMemberOwner(
							pmMember,
							2,
							memberOwnersList);
					puHierarchyDefinition.setPMMemberOwners(memberOwnersList);
				} else {
					Vector notifierNames = HspCSM
					.parseNamesFromString(puNotifierStr);

					int[] notifierIds = getUserGroupIds(session, HspPlanning,
							notifierNames, showFullUserName);

					int notifierIdsCount = 0;
					boolean addNotifier = true;
					for (int i = 0; i < notifierIds.length; i++) {
						if (notifierIds[i] > 0) {
							++notifierIdsCount;
						}
					}
					// As with reviewers, some unresolved names give a WARNING and all unresolved
					// give ERROR with no change.
					if ((notifierNames.size() > notifierIdsCount)
							&& (notifierIdsCount > 0)) {
						message = HspUtils
						.escapeForJavascript(HspMsgs.MSG_PM_INVALID_NOTIFIERS_REMOVED);
						status = "WARNING";
					} else if ((notifierNames.size() > notifierIdsCount)
							&& (notifierIdsCount == 0)) {
						message = HspUtils
						.escapeForJavascript(HspMsgs.MSG_PM_INVALID_NOTIFIER);
						status = "ERROR";
						addNotifier = false;
					}

					if (addNotifier) {
						List<HspPMMemberOwner> memberOwnersList = puHierarchyDefinition
						.getPMMemberOwners();
						//remove all notifier members mapped to this primary member.
						memberOwnersList = pmWizardHelper
						.removePMMemberOwner(
								pmMember,
								2,
								memberOwnersList);
						// Notifier order starts at 1; each resolved id becomes one entry, and
						// display names are joined with commas for the reply.
						int j = 1;
						for (int i = 0, size = notifierIds.length; i < size; i++) {
							if (notifierIds[i] > 0) {

								HspPMMemberOwner memberOwner = new HspPMMemberOwner();
								memberOwner.setPMDimId(pmMember
										.getPrimaryDimId());
								memberOwner
								.setPrimaryMemberId(pmMember
										.getPrimaryMemberId());
								memberOwner.setSecondaryMemberId(pmMember
										.getSecondaryMemberId());
								memberOwner.setPMOwnerId(notifierIds[i]);
								memberOwner
								.setOwnerType(2);
								memberOwner.setOwnerOrder(j++);
								memberOwnersList.add(memberOwner);

								if (newNotifierValue.length() > 0) {
									newNotifierValue += ",";

								}
								newNotifierValue += HspPlanning
								.getUserDisplayName(notifierIds[i]);
							}
						}
						puHierarchyDefinition
						.setPMMemberOwners(memberOwnersList);
					}
				}
				// On ERROR the reply carries the notifier names now stored for this pair, or NULL.
				if ("ERROR".equals(status)) {
					prevNotifierValue = pmWizardHelper
					.getPMMemberOwnerNames(
							pmMember,
							puHierarchyDefinition
							.getPMMemberOwners(),
							2);
					if (prevNotifierValue == null || prevNotifierValue.equals("")) {
						prevNotifierValue = "NULL";
					}
				}
				if ("".equals(newNotifierValue)) {
					newNotifierValue = "NULL";
				}
				// Build the response
				responseBldr.append("<response>").append(
						"<status>" + status + "</status>").append(
								"<message>" + message + "</message>").append(
										"<prev_notifier_value>"
										+ prevNotifierValue
										+ "</prev_notifier_value>").append(
												"<new_notifier_value>" + newNotifierValue
												+ "</new_notifier_value>").append(
												"</response>");

				// set response
				response.setContentType("text/xml");
				response.setHeader("Cache-Control", "no-cache");
				response.getWriter().write(responseBldr.toString());
				return;
			} else if (action
				.equalsIgnoreCase("CHECK_FOR_PU_STARTED_MEMBERS")) {
				// Before saving, asks whether the edit removes members whose process has started,
				// replying ERROR with their names so the client can ask for confirmation.
				StringBuilder responseBldr = new StringBuilder(
				"<?xml version='1.0' encoding='UTF-8' ?>");

				StringBuilder removedMemberNames = new StringBuilder("");
				String status = "SUCCESS";
				StringBuilder message = new StringBuilder("");
				puHierarchyDefinition.getPMDimension()
				.getPMDimId();
				// When the helper reports no started process, the reply is SUCCESS with an empty
				// message.
				if (pmWizardHelper.isHasPUStarted()) {
					List<HspPMMember> removedPMMembers = pmWizardHelper
					.getRemovedStartedPUPMMembers(HspPlanning);
					// Any removed started member makes the status ERROR; the message is the first
					// text, a colon, the member names, a blank line and the second text.
					if (removedPMMembers.size() > 0) {
						// Build response indicating error to the user asking
						// confirmation
						status = "ERROR";
						message.append(
								HspUtils.escapeForJavascript(
										HspMsgs.MSG_PM_REMOVE_STATRTED_PM_MEMBERS1)
										+ HspMsgs.PUNCTUATION_COLON + "\n");
						String memberName = "";
						int memberNamesLength = 0;
						// Names are listed until their combined length passes 1600 characters,
						// then an ellipsis is added. Example: names of 900 and 800 characters
						// reach 1700 on the second, so only the first is listed, followed by ", "
						// and the ellipsis.
						for (int i = 0, iSize = removedPMMembers.size(); i < iSize; i++) {
							memberName = removedPMMembers.get(i).getName();
							memberNamesLength += memberName.length();
							if (memberNamesLength > 1600) {
								removedMemberNames.append(", "
										+ HspMsgs.STRING_ELLIPSES);
								break;
							}
							if (i > 0) {
								removedMemberNames.append(", ");
							}
							removedMemberNames.append(HspUtils
									.escapeForJavascript(memberName));
						}

						// append removed member names
						message.append(removedMemberNames.toString()).append(
								"\n\n").append(
										HspUtils.escapeForJavascript(
												HspMsgs.MSG_PM_REMOVE_STATRTED_PM_MEMBERS2));
					} else {
						// No removed members gives status SUCCESS with NO_MSG.
						message.append("NO_MSG");
					}
				}

				// Build the response
				responseBldr.append("<response>").append(
						"<status>" + status + "</status>").append(
								"<message>" + message.toString() + "</message>").append(
										"</response>");

				// set response
				response.setContentType("text/xml");
				response.setHeader("Cache-Control", "no-cache");
				response.getWriter().write(responseBldr.toString());
				return;
			}
			// GO redirects to the wizard with the query string built so far, after the page fields
			// have been applied above.
			if (action.equalsIgnoreCase("GO")) {
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage
						+ sQueryString);
			}

			else if (action.equalsIgnoreCase("PREVIOUS")) {
				// PREVIOUS steps back from the posted page, not the stored one, and restores the
				// listing position of the target page. Example: from page 2 the helper moves to
				// page 1 and CURRENTPAGE becomes the helper's page 1 position.
				if (wizardPage > 0) {
					pmWizardHelper.setWhichWizardPage(wizardPage - 1);
					switch (wizardPage - 1) {
					case 1:
						sQueryString = HspCSM.substituteParameter(
								sQueryString, "CURRENTPAGE", String
								.valueOf(pmWizardHelper.getCurrentPage()));
						break;
					case 2:
						sQueryString = HspCSM
						.substituteParameter(sQueryString,
								"CURRENTPAGE", String
								.valueOf(pmWizardHelper
										.getThtCurrentPage()));
						break;
					default:
						break;
					}
				}
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage
						+ sQueryString);
			} else if (action.equalsIgnoreCase("NEXT")) {
				// NEXT advances from the stored page and stops at 3. Example: from page 2 the
				// helper moves to 3, its usage data is refreshed, and CURRENTPAGE is one more than
				// the helper's usage-tab value.
				if (whichPage < 3) {
					pmWizardHelper.setWhichWizardPage(whichPage + 1);
					switch (whichPage + 1) {
					case 1:
						sQueryString = HspCSM.substituteParameter(
								sQueryString, "CURRENTPAGE", String
								.valueOf(pmWizardHelper.getCurrentPage()));
						break;
					case 2:
						sQueryString = HspCSM
						.substituteParameter(sQueryString,
								"CURRENTPAGE", String
								.valueOf(pmWizardHelper
										.getThtCurrentPage()));
						break;
					case 3: //refresh the usage page whenever user selects this page.
						pmWizardHelper.refreshUsageData();
						sQueryString = HspCSM.substituteParameter(
								sQueryString, "CURRENTPAGE", String
								.valueOf(pmWizardHelper
										.getCurrentPageForUsageTab()
										+ 1));
						break;
					default:
						break;
					}
				}
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage
						+ sQueryString);
			} else if (action.equalsIgnoreCase("SELECT_TAB")) {
				// SELECT_TAB jumps straight to a tab with the same listing-page handling as NEXT;
				// a missing or unknown tab selects page 0.
				int selectedTab = HspCSM.getIntegerFromString(request
						.getParameter("SELECTED_TAB"), 0);

				switch (selectedTab) {
				case 0:
					pmWizardHelper
					.setWhichWizardPage(0);
					break;
				case 1:
					pmWizardHelper
					.setWhichWizardPage(1);
					sQueryString = HspCSM.substituteParameter(sQueryString,
							"CURRENTPAGE", String.valueOf(pmWizardHelper
									.getCurrentPage()));
					break;
				case 2:
					pmWizardHelper
					.setWhichWizardPage(2);
					sQueryString = HspCSM.substituteParameter(sQueryString,
							"CURRENTPAGE", String.valueOf(pmWizardHelper
									.getThtCurrentPage()));
					break;
				case 3: //refresh the usage page whenever user selects this page.
					pmWizardHelper
					.setWhichWizardPage(3);
					pmWizardHelper.refreshUsageData();
					sQueryString = HspCSM.substituteParameter(sQueryString,
							"CURRENTPAGE", String.valueOf(pmWizardHelper
									.getCurrentPageForUsageTab()
									+ 1));
					break;
				default:
					pmWizardHelper.setWhichWizardPage(0);
					break;
				}
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage
						+ sQueryString);
			}
			// reset/sync with the default PU definition
			else if (action.equalsIgnoreCase("ResetToDefaultHierarchy")) {
				// Resets the tree to its default and redirects with selectedTab and
				// RESET_PUH=true, the same parameter the page 0 branch checks before resetting.
				int selectedTab = HspCSM.getIntegerFromString(request
						.getParameter("SELECTED_TAB"), 0);
				sQueryString = HspCSM.addParameter(sQueryString, "selectedTab",
						selectedTab);
				sQueryString = HspCSM.addParameter(sQueryString, "RESET_PUH",
						"true");
				pmWizardHelper.resetToDefaultHierarchy();
				// The success message is set before the redirect so the reloaded wizard shows it.
				HspPlanning.setInformationMessage(infoPage,
						HspMsgs.MSG_PU_DEFAULT_SUCCESSFUL,
						HspImgs.IMG_INFO_MSG);
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage
						+ sQueryString);
			}
			// search up or down on the current wizard page
			else if (action.equals("SEARCHUP")
					|| action.equals("SEARCHDOWN")) {
				// On page 1 the search walks the entity tree from the selected member; on page 2
				// it searches the combined primary and secondary tree.
				if (1 == pmWizardHelper
						.getWhichWizardPage()) {
					HspMember result = null;
					HspMember startWithMember = null;
					// The search values are written back into the query string so the reloaded
					// page shows the same search.
					String showDisplay = request.getParameter("ShowRadio");
					String searchName = request.getParameter("searchFor");
					String cameFrom = request.getParameter("cameFrom");
					// The fallback for a missing selectedMemberId is positive, so that case also
					// starts from a member of the fixed dimension; zero or a negative id starts
					// from the entity root.
					int selectedMemberId = HspCSM.getIntegerFromString(request
							.getParameter("selectedMemberId"), 255);
					int searchQualifier = HspCSM.getIntegerFromString(request
							.getParameter("searchQualifierPM"), 0);
					sQueryString = HspCSM.substituteParameter(sQueryString,
							"searchQualifier", Integer
							.toString(searchQualifier));
					sQueryString = HspCSM.substituteParameter(sQueryString,
							"searchName", searchName);
					sQueryString = HspCSM.substituteParameter(sQueryString,
							"ShowDisplay", showDisplay);
					if (selectedMemberId > 0) {
						startWithMember = HspPlanning.getDimMember(
								33,
								selectedMemberId);
					} else {
						startWithMember = HspPlanning
						.getEntity(HspConstants.kDimensionEntity);
					}

					// Without a search text no search runs and the query string is left without a
					// result position.
					if (searchName != null) {
						HspMemberTreeRenderer memberTreeRenderer = pmWizardHelper
						.getMemberTreeRenderer(HspPlanning);
						if (action.equals("SEARCHUP")) {
							result = (HspMember) memberTreeRenderer
							.FindMemberUp(
									startWithMember,
									searchName,
									searchQualifier);
						} else if (action.equals("SEARCHDOWN")) {
							result = (HspMember) memberTreeRenderer
							.FindMemberDown(
									startWithMember,
									searchName,
									searchQualifier);
						}
						// A failed search throws MSG_SEARCH_STRING_NOT_FOUND, which the catch-all
						// handler shows on the wizard page.
						if (result == null) {
							throw new HspException(
									"MSG_SEARCH_STRING_NOT_FOUND", false);
						}
						// The result's ancestors are expanded and the renderer is synced with the
						// helper's traverser before its page is computed, so the page number
						// counts the newly visible rows.
						pmWizardHelper.expandAllParent(result);
						pmWizardHelper.syncTraverserAndTreeRenderer(
								memberTreeRenderer, HspPlanning);
						int searchResultEntityId = result.getId();
						int pageFound = memberTreeRenderer
						.getNumPagesTill(result);
						sQueryString = HspCSM.substituteParameter(
								sQueryString, "CURRENTPAGE", Integer
								.toString(pageFound));
						sQueryString = HspCSM.substituteParameter(
								sQueryString, "SEID", Integer
								.toString(searchResultEntityId));
					}
					// The redirect target is set only when the search came from the wizard page.
					if (cameFrom != null
							&& cameFrom.equals("PM_Wizard.jsp")) {
						sSendTo = response.encodeRedirectURL(sHTTPPrefix
								+ "PM_Wizard.jsp" + sQueryString);
					}
				} else if (2 == pmWizardHelper
						.getWhichWizardPage()) {
					// Page 2 search: selectedMemberId and selectedSecondaryMemberId give the start
					// pair, with -1 when absent.
					String showDisplay = request.getParameter("ShowRadio");
					String searchName = request.getParameter("searchFor");
					int selectedMemberId = HspCSM.getIntegerFromString(request
							.getParameter("selectedMemberId"), -1);
					int selectedSecondaryMemberId = HspCSM
					.getIntegerFromString(request
							.getParameter("selectedSecondaryMemberId"),
							-1);
					int searchQualifier = HspCSM.getIntegerFromString(request
							.getParameter("searchQualifierPM"), 0);
					sQueryString = HspCSM.substituteParameter(sQueryString,
							"searchQualifier", Integer
							.toString(searchQualifier));
					sQueryString = HspCSM.addParameter(sQueryString,
							"searchName", searchName);

					sQueryString = HspCSM.addParameter(sQueryString,
							"ShowDisplay", showDisplay);
					HspPMMember pmResult = null;
					Vector<HspPMMember> collapsedMembers = new Vector<HspPMMember>();
					// search pm member up or down

					if (searchName != null && !(searchName.equals(""))) {
						// get root elements
						HspCachedObjectTreeTraverser totalHierarchyTraverser = pmWizardHelper
						.createTotalHierarchyTraverser();
						// The collapsed nodes under the root PM member are recorded before the
						// search, which may expand the tree, and are collapsed again afterwards so
						// only the path to the result stays open.
						HspPMMember parentPMMember = (HspPMMember) totalHierarchyTraverser
						.next();
						// sync to be able to search accurately
						pmWizardHelper.getCollapsedMembers(parentPMMember,
								collapsedMembers);

						if (action.equals("SEARCHUP")) {
							pmResult = pmWizardHelper.findPMMemberUp(
									HspPlanning, searchName, searchQualifier,
									selectedMemberId, selectedSecondaryMemberId);
						} else if (action.equals("SEARCHDOWN")) {
							pmResult = pmWizardHelper.findPMMemberDown(
									HspPlanning, searchName, searchQualifier,
									selectedMemberId, selectedSecondaryMemberId);
						}

					}

					// Re-collapsing runs before the not-found check, so the tree keeps its shape
					// even when the search fails.
					if (collapsedMembers != null) {
						collapseFilter = pmWizardHelper
						.getExpandCollapseTotalHierarchyFilter();
						for (int i = 0, size = collapsedMembers.size(); i < size; i++) {
							collapseFilter.collapse(collapsedMembers
									.elementAt(i));
						}
					}
					if (pmResult == null) {
						throw new HspException("MSG_SEARCH_STRING_NOT_FOUND",
								false);
					}
					// Expands the ancestors of the found pair, then computes its listing page and
					// passes its primary and secondary ids for highlighting.
					pmWizardHelper.expandAllParent(pmResult);

					int pageFound = pmWizardHelper
					.getTthPageNumForMember(pmResult);
					sQueryString = HspCSM.substituteParameter(sQueryString,
							"CURRENTPAGE", Integer.toString(pageFound));
					sQueryString = HspCSM.substituteParameter(sQueryString,
							"SelectedPMID", Integer.toString(pmResult
									.getPrimaryMemberId()));
					sQueryString = HspCSM.substituteParameter(sQueryString,
							"SelectedSMID", Integer.toString(pmResult
									.getSecondaryMemberId()));

					sSendTo = response.encodeRedirectURL(sHTTPPrefix
							+ "PM_Wizard.jsp" + sQueryString);

				}
			} else if (action.equalsIgnoreCase("FINISH")) {
				// FINISH saves only a dirty definition; a clean one has its editing cancelled, and
				// in both cases the session variables are removed afterwards.
				if (pmWizardHelper != null) {
					if (pmWizardHelper.isDirty()) {
						// save it
						if (pmWizardHelper.inDesignMode()) {
							HspPlanning
							.savePMHierarchyDefinition(puHierarchyDefinition);
						} else {
							HspPlanning
							.savePMHierarchyDefinition(puHierarchyDefinition);
						}

					} else {
						//If hierarchy definition is not modified
						HspPlanning
						.cancelEditingExistingPUHierarchyDefinition(session);
					}

				}
				//remove session objects
				removePMSessionVariables(session,HspPlanning);

				// The local helper reference still works after the session cleanup, so the saved
				// message is set only when changes were written.
				if (pmWizardHelper.isDirty()) {
					HspPlanning.setInformationMessage(HspConstants.PROCESS_MANAGE_PM_HIERARCHY,
							HspMsgs.MSG_PM_HIERARCHY_SAVED,
							HspImgs.IMG_INFO_MSG);
				}
				// A random RND value makes every redirect URL different.
				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "PM_HierarchyManagement.jsp" + "?Application="
						+ HspUtils.encodeURL(appName))
						+ "&RND=" + Math.random();
			} else if (action.equalsIgnoreCase("SAVE")) {
				// SAVE writes the definition, then reloads it into a new helper while carrying
				// over the page, view toggles, listing positions and collapsed nodes of the old
				// one.
				if (pmWizardHelper != null) {
					// save it
					HspPlanning.savePMHierarchyDefinition(puHierarchyDefinition);
					HspPlanning.setInformationMessage(HspConstants.PROCESS_MANAGE_WIZARD,
							HspMsgs.MSG_PM_HIERARCHY_SAVED,
							HspImgs.IMG_INFO_MSG);
					HspProcessManagementWizardHelper oldPMWizardHelper = pmWizardHelper;
					// Collapsed members are collected from the old helper before the session
					// attribute is removed, because the reload replaces the helper.
					Vector<HspMember> collapsedMembers = new Vector<HspMember>();
					HspMember parentMember = HspPlanning
					.getEntity(HspConstants.kDimensionEntity);

					// preserve the expand-collapsed members
					pmWizardHelper.getCollapsedMembers(parentMember,
							collapsedMembers);
					Vector<HspPMMember> collapsedPMMembers = new Vector<HspPMMember>();
					HspCachedObjectTreeTraverser totalHierarchyTraverser = pmWizardHelper
					.getTotalHierarchyTraverser();
					// Collapsed PM members are collected only when the total-hierarchy traverser
					// exists and holds items.
					if (totalHierarchyTraverser != null
							&& totalHierarchyTraverser.count() > 0) {
						totalHierarchyTraverser = pmWizardHelper
						.createTotalHierarchyTraverser();
						HspPMMember parentPMMember = (HspPMMember) totalHierarchyTraverser
						.next();
						pmWizardHelper.getCollapsedMembers(parentPMMember,
								collapsedPMMembers);
					}

					// reset the object in session
					session.removeAttribute("PMWizardHelper."
							+ HspPlanning.getCurrentApplication());
					// reload the saved PMDimension by name
					HspPlanning
					.editExistingPUHierarchyDefinition(HspPlanning
							.getPMDimension(pmDimension.getName())
							.getPMDimId(), session);
					// The reload looks up the saved dimension by the working clone's name, so a
					// rename on page 0 is found under the new name; the code then reads the new
					// helper from the same session key.
					pmWizardHelper = (HspProcessManagementWizardHelper) session
					.getAttribute("PMWizardHelper."
							+ HspPlanning.getCurrentApplication());
					// Page, view toggles, root-expanded flags and both listing positions are
					// copied so the user stays where they were.
					pmWizardHelper.setWhichWizardPage(oldPMWizardHelper
							.getWhichWizardPage());
					pmWizardHelper.setShowAllEntities(oldPMWizardHelper
							.getShowAllEntities());
					// preserve root expanded settings.
					pmWizardHelper
					.setShowRootExpandedSubHiersTab(oldPMWizardHelper
							.isShowRootExpandedSubHiersTab());
					pmWizardHelper
					.setShowRootExpandedOwnersTab(oldPMWizardHelper
							.isShowRootExpandedOwnersTab());
					pmWizardHelper.setCurrentPage(oldPMWizardHelper
							.getCurrentPage());
					pmWizardHelper.setThtCurrentPage(oldPMWizardHelper
							.getThtCurrentPage());

					// The collapsed entity members from before the save are collapsed again on the
					// new helper's entity filter.
					if (collapsedMembers.size() > 0) {
						collapseFilter = pmWizardHelper
						.getExpandCollapseFilter();
						for (int i = 0, size = collapsedMembers.size(); i < size; i++) {
							collapseFilter.collapse(collapsedMembers
									.elementAt(i));
						}
					}
					// The collapsed PM members are collapsed again on the new helper's
					// total-hierarchy filter.
					if (collapsedPMMembers.size() > 0) {
						collapseFilter = pmWizardHelper
						.getExpandCollapseTotalHierarchyFilter();
						for (int i = 0, size = collapsedPMMembers.size(); i < size; i++) {
							collapseFilter.collapse(collapsedPMMembers
									.elementAt(i));
						}
					}
				}
				// SAVE always returns to the wizard with the current query string.
				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "PM_Wizard.jsp" + sQueryString);
			}

			else if (action.equalsIgnoreCase("IncludeAllChildren")) {

				// Enables every direct child of the given member that has a primary-member entry;
				// children without one are skipped.
				if ("CREATE".equals(puhMode)) {
					pmWizardHelper.setPuhDefModified(true);
				}

				int objectId = HspCSM.getIntegerFromString(request
						.getParameter("PrimaryMemberID"), 0);
				int dimId = HspCSM.getIntegerFromString(request
						.getParameter("PrimaryMemberDIMID"), 0);
				// Both the member id and the dimension id must be positive; otherwise the action
				// only redirects.
				if (objectId > 0 && dimId > 0) {
					HspMember member = HspPlanning.getDimMember(dimId, objectId);
					if (member != null) {
						Vector children = member.getChildren();
						if (children != null && children.size() > 0) {
							for (int indx = 0; indx < children.size(); indx++) {
								HspMember thisMember = (HspMember) children
								.elementAt(indx);
								if (thisMember != null) {
									HspPMPrimaryMember primaryMember = puHierarchyDefinition
									.getPrimaryMember(thisMember);
									if (primaryMember != null) {
										primaryMember = (HspPMPrimaryMember) primaryMember
										.cloneForUpdate();
										primaryMember.setEnabledForPm(true);
										puHierarchyDefinition
										.updatePrimaryMember(primaryMember);
									}
								}
							}
						}
					}
				}
				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "PM_Wizard.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;
			} else if (action.equalsIgnoreCase("IncludeMember")) {
				if ("CREATE".equals(puhMode)) {
					pmWizardHelper.setPuhDefModified(true);
				}

				request.getParameter("PrimaryMemberID");
				int objectId = HspCSM.getIntegerFromString(request
						.getParameter("PrimaryMemberID"), 0);
				int dimId = HspCSM.getIntegerFromString(request
						.getParameter("PrimaryMemberDIMID"), 0);
				if (objectId > 0 && dimId > 0) {
					// Enables only the given member, if it has a primary-member entry.
					HspMember member = HspPlanning.getDimMember(dimId, objectId);
					if (member != null) {
						HspPMPrimaryMember primaryMember = puHierarchyDefinition
						.getPrimaryMember(member);
						if (primaryMember != null) {
							primaryMember = (HspPMPrimaryMember) primaryMember
							.cloneForUpdate();
							primaryMember.setEnabledForPm(true);
							puHierarchyDefinition
							.updatePrimaryMember(primaryMember);
						}
					}
				}
				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "PM_Wizard.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;
			} else if (action.equalsIgnoreCase("IncludeAllDescendants")) {
				if ("CREATE".equals(puhMode)) {
					pmWizardHelper.setPuhDefModified(true);
				}

				request.getParameter("PrimaryMemberID");
				int objectId = HspCSM.getIntegerFromString(request
						.getParameter("PrimaryMemberID"), 0);
				int dimId = HspCSM.getIntegerFromString(request
						.getParameter("PrimaryMemberDIMID"), 0);
				if (objectId > 0 && dimId > 0) {
					HspMember member = HspPlanning.getDimMember(dimId, objectId);
					if (member != null) {
						// Enables every descendant of the member that has a primary-member entry.
						Vector descendants = member.getDescendants(false, true);
						if (descendants != null && descendants.size() > 0) {
							for (int indx = 0; indx < descendants.size(); indx++) {
								HspMember thisMember = (HspMember) descendants
								.elementAt(indx);
								if (thisMember != null) {
									HspPMPrimaryMember primaryMember = puHierarchyDefinition
									.getPrimaryMember(thisMember);
									if (primaryMember != null) {
										primaryMember = (HspPMPrimaryMember) primaryMember
										.cloneForUpdate();
										primaryMember.setEnabledForPm(true);
										puHierarchyDefinition
										.updatePrimaryMember(primaryMember);
									}
								}
							}
						}
					}
				}
				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "PM_Wizard.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;
			} else if (action.equalsIgnoreCase("IncludeGenerationDetails")) {
				if ("CREATE".equals(puhMode)) {
					pmWizardHelper.setPuhDefModified(true);
				}

				HspRange range = null;
				// Set so that generation text rejected by the range constructor is reported as
				// invalid relative generation numbers by the handler.
				wizardPageException = INVALID_PMDIM_GEN_RANGE;
				request.getParameter("PrimaryMemberID");
				int objectId = HspCSM.getIntegerFromString(request
						.getParameter("PrimaryMemberID"), 0);
				String generationDetails = request
				.getParameter("generationDetailsCallbackValue");
				int dimId = HspCSM.getIntegerFromString(request
						.getParameter("PrimaryMemberDIMID"), 0);
				if (objectId > 0 && dimId > 0) {
					HspMember member = HspPlanning.getDimMember(dimId, objectId);
					if (member != null) {
						// The range selects descendants relative to the given member; each
						// selected member with a primary-member entry is enabled.
						HspRelativeRangeTreeFilter filter = new HspRelativeRangeTreeFilter(
								new HspRange(generationDetails), member);
						Vector descendants = member.getDescendants(true, true,
								filter);
						if (descendants != null && descendants.size() > 0) {
							for (int indx = 0; indx < descendants.size(); indx++) {
								HspMember thisMember = (HspMember) descendants
								.elementAt(indx);
								if (thisMember != null) {
									HspPMPrimaryMember primaryMember = puHierarchyDefinition
									.getPrimaryMember(thisMember);
									if (primaryMember != null) {
										primaryMember = (HspPMPrimaryMember) primaryMember
										.cloneForUpdate();
										primaryMember.setEnabledForPm(true);
										puHierarchyDefinition
										.updatePrimaryMember(primaryMember);
									}
								}
							}
						}
					}
				}
				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "PM_Wizard.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;
			} else if (action.equalsIgnoreCase("ExcludeGenerationDetails")) {
				if ("CREATE".equals(puhMode)) {
					pmWizardHelper.setPuhDefModified(true);
				}

				HspRange range = null;
				// As with the include variant, invalid generation text is reported through the
				// handler's generation warning.
				wizardPageException = INVALID_PMDIM_GEN_RANGE;
				int objectId = HspCSM.getIntegerFromString(request
						.getParameter("PrimaryMemberID"), 0);
				String generationDetails = request
				.getParameter("generationDetailsCallbackValue");
				int dimId = HspCSM.getIntegerFromString(request
						.getParameter("PrimaryMemberDIMID"), 0);
				if (objectId > 0 && dimId > 0) {
					HspMember member = HspPlanning.getDimMember(dimId, objectId);
					if (member != null) {
						// Each selected descendant is disabled and loses its secondary dimension,
						// ascendant, range, auto flag and mapped secondary members.
						HspRelativeRangeTreeFilter filter = new HspRelativeRangeTreeFilter(
								new HspRange(generationDetails), member);
						Vector descendants = member.getDescendants(true, true,
								filter);
						if (descendants != null && descendants.size() > 0) {
							for (int indx = 0; indx < descendants.size(); indx++) {
								HspMember thisMember = (HspMember) descendants
								.elementAt(indx);
								if (thisMember != null) {
									HspPMPrimaryMember primaryMember = puHierarchyDefinition
									.getPrimaryMember(thisMember);
									if (primaryMember != null) {
										primaryMember = (HspPMPrimaryMember) primaryMember
										.cloneForUpdate();
										primaryMember.setEnabledForPm(false);
										primaryMember.setSecondaryDimId(0);
										primaryMember
										.setSecondaryAscendantId(0);
										primaryMember
										.setAllowedSecondaryRelGens(null);
										primaryMember
										.setAutoEnabledByRelGen(false);

										puHierarchyDefinition
										.updatePrimaryMember(primaryMember);
										//remove all secondary members mapped to this primary member.
										puHierarchyDefinition
										.setSecondaryMembers(
												primaryMember, null);
									}
								}
							}
						}
					}
				}
				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "PM_Wizard.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;
			} else if (action.equalsIgnoreCase("ExcludeAllChildren")) {
				if ("CREATE".equals(puhMode)) {
					pmWizardHelper.setPuhDefModified(true);
				}

				request.getParameter("PrimaryMemberID");
				int objectId = HspCSM.getIntegerFromString(request
						.getParameter("PrimaryMemberID"), 0);
				int dimId = HspCSM.getIntegerFromString(request
						.getParameter("PrimaryMemberDIMID"), 0);
				if (objectId > 0 && dimId > 0) {
					// Disables every direct child that has a primary-member entry and clears its
					// secondary settings and mapped members.
					HspMember member = HspPlanning.getDimMember(dimId, objectId);
					if (member != null) {
						Vector children = member.getChildren();
						if (children != null && children.size() > 0) {
							for (int indx = 0; indx < children.size(); indx++) {
								HspMember thisMember = (HspMember) children
								.elementAt(indx);
								if (thisMember != null) {
									HspPMPrimaryMember primaryMember = puHierarchyDefinition
									.getPrimaryMember(thisMember);
									if (primaryMember != null) {
										primaryMember = (HspPMPrimaryMember) primaryMember
										.cloneForUpdate();
										primaryMember.setEnabledForPm(false);
										primaryMember.setSecondaryDimId(0);
										primaryMember
										.setSecondaryAscendantId(0);
										primaryMember
										.setAllowedSecondaryRelGens(null);
										primaryMember
										.setAutoEnabledByRelGen(false);

										puHierarchyDefinition
										.updatePrimaryMember(primaryMember);
										//remove all secondary members mapped to this primary member.
										puHierarchyDefinition
										.setSecondaryMembers(
												primaryMember, null);
									}
								}
							}
						}
					}
				}
				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "PM_Wizard.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;
			} else if (action.equalsIgnoreCase("ExcludeMember")) {
				if ("CREATE".equals(puhMode)) {
					pmWizardHelper.setPuhDefModified(true);
				}

				request.getParameter("PrimaryMemberID");
				int objectId = HspCSM.getIntegerFromString(request
						.getParameter("PrimaryMemberID"), 0);
				int dimId = HspCSM.getIntegerFromString(request
						.getParameter("PrimaryMemberDIMID"), 0);
				if (objectId > 0 && dimId > 0) {
					// Disables only the given member and clears its secondary settings and mapped
					// members.
					HspMember member = HspPlanning.getDimMember(dimId, objectId);
					if (member != null) {
						HspPMPrimaryMember primaryMember = puHierarchyDefinition
						.getPrimaryMember(member);

						if (primaryMember != null) {
							primaryMember = (HspPMPrimaryMember) primaryMember
							.cloneForUpdate();
							primaryMember.setEnabledForPm(false);
							primaryMember.setSecondaryDimId(0);
							primaryMember.setSecondaryAscendantId(0);
							primaryMember.setAllowedSecondaryRelGens(null);
							primaryMember.setAutoEnabledByRelGen(false);

							puHierarchyDefinition
							.updatePrimaryMember(primaryMember);
							//remove all secondary members mapped to this
							// primary member.
							puHierarchyDefinition.setSecondaryMembers(
									primaryMember, null);
						}
					}
				}
				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "PM_Wizard.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;
			} else if (action.equalsIgnoreCase("ExcludeAllDescendants")) {
				if ("CREATE".equals(puhMode)) {
					pmWizardHelper.setPuhDefModified(true);
				}

				request.getParameter("PrimaryMemberID");
				int objectId = HspCSM.getIntegerFromString(request
						.getParameter("PrimaryMemberID"), 0);
				int dimId = HspCSM.getIntegerFromString(request
						.getParameter("PrimaryMemberDIMID"), 0);
				if (objectId > 0 && dimId > 0) {
					// Disables every descendant that has a primary-member entry and clears its
					// secondary settings and mapped members.
					HspMember member = HspPlanning.getDimMember(dimId, objectId);
					if (member != null) {
						Vector descendants = member.getDescendants(false, true);
						if (descendants != null && descendants.size() > 0) {
							for (int indx = 0; indx < descendants.size(); indx++) {
								HspMember thisMember = (HspMember) descendants
								.elementAt(indx);
								if (thisMember != null) {
									HspPMPrimaryMember primaryMember = puHierarchyDefinition
									.getPrimaryMember(thisMember);
									if (primaryMember != null) {
										primaryMember = (HspPMPrimaryMember) primaryMember
										.cloneForUpdate();
										primaryMember.setEnabledForPm(false);
										primaryMember.setSecondaryDimId(0);
										primaryMember
										.setSecondaryAscendantId(0);
										primaryMember
										.setAllowedSecondaryRelGens(null);
										primaryMember
										.setAutoEnabledByRelGen(false);

										puHierarchyDefinition
										.updatePrimaryMember(primaryMember);
										//remove all secondary members mapped to this primary member.
										puHierarchyDefinition
										.setSecondaryMembers(
												primaryMember, null);
									}
								}
							}
						}
					}
				}
				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "PM_Wizard.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;
			} else if (action
				.equalsIgnoreCase("Selected_Popup_IncludeAllChildren")) {
				// Popup action: the new selection is the right-clicked member's children plus the
				// checked ids, replacing rather than merging with the stored mapping. It is passed
				// through validateSecondaryMembers and the popup is reloaded with its parameters.
				String parentMember = request.getParameter("parentMember");
				String relativeGeneration = request
				.getParameter("relativeGeneration");
				String entityId = request.getParameter("EntityID");
				String secondaryMemberSizeSelectFor = request
				.getParameter("secondaryMemberSizeSelFor");
				int primaryMemberId = 0;
				// The primary member id is parsed only when the parameter is present; 0 leaves
				// memberPM and the primary member null.
				if (request.getParameter("SEL_MEMBER_POPUP_PrimaryMemberID") != null) {
					primaryMemberId = HspCSM.getIntegerFromString(
							request.getParameter("SEL_MEMBER_POPUP_PrimaryMemberID"),
							0);
				}
				String rightClickSecondaryMemberObjectIdStr = request
				.getParameter("SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID");
				int dimId = HspCSM.getIntegerFromString(request
						.getParameter("DIMID"), 0);
				HspMember memberPM = null;
				if (primaryMemberId > 0) {
					memberPM = HspPlanning.getDimMember(
							33,
							primaryMemberId);
				}
				HspPMPrimaryMember primaryMember = null;
				if (memberPM != null) {
					primaryMember = puHierarchyDefinition
					.getPrimaryMember(memberPM);
				}

				List<HspMember> secondaryMembersList = new ArrayList<HspMember>();
				int rightClickSecondaryMemberObjectId = -1;
				// The right-clicked id is parsed a second time from the same parameter; -1 or an
				// unknown member adds no children.
				if (rightClickSecondaryMemberObjectIdStr != null) {
					rightClickSecondaryMemberObjectId = HspCSM
					.getIntegerFromString(
							request
							.getParameter("SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID"),
							-1);
					if (rightClickSecondaryMemberObjectId != -1) {

						HspMember rightClickMember = HspPlanning.getDimMember(
								dimId, rightClickSecondaryMemberObjectId);
						if (rightClickMember != null) {
							// Only direct children are added, and null entries are skipped.
							Vector children = rightClickMember.getChildren();
							if (children != null && children.size() > 0) {
								for (int indx = 0; indx < children.size(); indx++) {
									HspMember thisMember = (HspMember) children
									.elementAt(indx);
									if (thisMember != null) {
										secondaryMembersList.add(thisMember);
									}
								}
							}
						}
					}
				}
				String selectedCheckedMembers = request
				.getParameter("SUB_HIERARCHY_CHECKED_MEMBERS"); // Comma
				// seperated
				// Checked
				// Ids
				if (selectedCheckedMembers != null) {
					selectedCheckedMembers = selectedCheckedMembers.trim();
				}
				Vector checkedMembersVector = new Vector();
				// A missing or blank list adds no checked ids.
				if (selectedCheckedMembers == null || selectedCheckedMembers.equals("")) {
				} else {
					checkedMembersVector = HspCSM
					.parseIdsFromString(selectedCheckedMembers);
				}
				// An id of -1, or one that names no member in the given dimension, is skipped.
				for (int indx = 0; indx < checkedMembersVector.size(); indx++) {
					Integer intObject = (Integer) checkedMembersVector.elementAt(indx);
					if (intObject != null) {
						int checkedSelectedSecondaryObjectId = intObject
						.intValue();
						if (checkedSelectedSecondaryObjectId != -1) {
							HspMember checkedSecondaryMember = HspPlanning
							.getDimMember(
									dimId,
									checkedSelectedSecondaryObjectId);
							if (checkedSecondaryMember != null) {
								secondaryMembersList.add(checkedSecondaryMember);
							}
						}
					}
				}
				// The combined list is filtered by the helper against this primary member before
				// it replaces the mapping.
				puHierarchyDefinition.setSecondaryMembers(memberPM,
						pmWizardHelper.validateSecondaryMembers(
								primaryMember, secondaryMembersList));

				// Popup parameters are forwarded only when present and non-empty, so the reloaded
				// popup keeps its context.
				if (parentMember != null && !parentMember.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"parentMember", parentMember);
				}
				if (request.getParameter("DIMID") != null) {
					sQueryString = HspCSM.addParameter(sQueryString, "DIMID",
							request.getParameter("DIMID"));
				}
				if (relativeGeneration != null
						&& !relativeGeneration.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"relativeGeneration", relativeGeneration);
				}
				if (entityId != null && !entityId.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"EntityID", entityId);
				}
				// The value read as secondaryMemberSizeSelFor is forwarded under the name
				// secondaryMemberSizeSelectFor.
				if (secondaryMemberSizeSelectFor != null
						&& !secondaryMemberSizeSelectFor.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"secondaryMemberSizeSelectFor",
							secondaryMemberSizeSelectFor);
				}

				// Only a positive right-clicked id is forwarded.
				if (rightClickSecondaryMemberObjectId > 0) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID",
							rightClickSecondaryMemberObjectId);
				}
				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "PM_SelectedMembers.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;
			} else if (action
				.equalsIgnoreCase("Selected_Popup_Set_Checkboxes")) {
				// Popup checkbox: adds or removes one secondary member in the stored mapping, then
				// validates and stores it.
				String parentMember = request.getParameter("parentMember");
				String relativeGeneration = request
				.getParameter("relativeGeneration");
				String entityId = request.getParameter("EntityID");
				String secondaryMemberSizeSelectFor = request
				.getParameter("secondaryMemberSizeSelFor");

				int primaryMemberId = 0;
				if (request.getParameter("SEL_MEMBER_POPUP_PrimaryMemberID") != null) {
					// Here the primary member id is trimmed before parsing, unlike the other popup
					// actions.
					primaryMemberId = HspCSM.getIntegerFromString(request
							.getParameter("SEL_MEMBER_POPUP_PrimaryMemberID")
							.trim(), 0);
				}
				String checkboxMemberObjectIdStr = request
				.getParameter("SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID");
				String isSecondaryMemberCheckedStr = request
				.getParameter("SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID_CHECKED");
				boolean isSecondaryMemberChecked = HspUtils
				.getBooleanFromString(isSecondaryMemberCheckedStr,
						false);
				int dimId = HspCSM.getIntegerFromString(request
						.getParameter("DIMID"), 0);
				HspMember memberPM = null;
				if (primaryMemberId > 0) {
					memberPM = HspPlanning.getDimMember(
							33,
							primaryMemberId);
				}
				HspPMPrimaryMember primaryMember = null;
				if (memberPM != null) {
					primaryMember = puHierarchyDefinition
					.getPrimaryMember(memberPM);
				}
				// The primary member is cloned before its mapping is read and passed to
				// validation.
				if (primaryMember != null) {
					primaryMember = (HspPMPrimaryMember) primaryMember
					.cloneForUpdate();
				}

				List<HspMember> secondaryMembersList = puHierarchyDefinition
				.getSecondaryMembers(primaryMember);

				// The stored list is turned into a map, which the code uses with member ids as
				// keys for adding and removing.
				Map selectedMembersMap = HspUtils.createMap(
						secondaryMembersList, null);
				int checkboxMemberObjectId = -1;
				if (checkboxMemberObjectIdStr != null) {
					checkboxMemberObjectId = HspCSM.getIntegerFromString(
							request.getParameter("SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID"),
							-1);
					if (checkboxMemberObjectId != -1) {
						HspMember checkboxMember = HspPlanning.getDimMember(dimId,
								checkboxMemberObjectId);
						if (checkboxMember != null) {
							// Checking puts the member under its id, replacing any entry already
							// there; unchecking removes that id.
							if (isSecondaryMemberChecked) {
								selectedMembersMap.put(checkboxMember.getId(),
										checkboxMember);
							} else {
								selectedMembersMap.remove(Integer
										.valueOf(checkboxMember.getId()));
							}
						}
					}
				}
				Collection selectedMembersMapCollection = selectedMembersMap
				.values();
				List<HspMember> secondaryMembersList1 = new ArrayList<HspMember>();
				secondaryMembersList1.addAll(selectedMembersMapCollection);

				// The map's values become the new list, which is validated against the primary
				// member before it is stored.
				puHierarchyDefinition.setSecondaryMembers(memberPM,
						pmWizardHelper.validateSecondaryMembers(primaryMember, secondaryMembersList1));

				if (parentMember != null && !parentMember.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"parentMember", parentMember);
				}
				if (request.getParameter("DIMID") != null) {
					sQueryString = HspCSM.addParameter(sQueryString, "DIMID",
							request.getParameter("DIMID"));
				}
				if (relativeGeneration != null
						&& !relativeGeneration.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"relativeGeneration", relativeGeneration);
				}
				if (entityId != null && !entityId.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"EntityID", entityId);
				}
				if (secondaryMemberSizeSelectFor != null
						&& !secondaryMemberSizeSelectFor.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"secondaryMemberSizeSelectFor",
							secondaryMemberSizeSelectFor);
				}

				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "PM_SelectedMembers.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;
			} else if (action
				.equalsIgnoreCase("Selected_Popup_IncludeAllDescendants")) {
				// Popup action: the new selection is all descendants of the right-clicked member
				// plus the checked ids, replacing the stored mapping after validation.
				String parentMember = request.getParameter("parentMember");
				String relativeGeneration = request
				.getParameter("relativeGeneration");
				String entityId = request.getParameter("EntityID");
				String secondaryMemberSizeSelectFor = request
				.getParameter("secondaryMemberSizeSelFor");

				int primaryMemberId = 0;
				if (request.getParameter("SEL_MEMBER_POPUP_PrimaryMemberID") != null) {
					primaryMemberId = HspCSM.getIntegerFromString(
							request.getParameter("SEL_MEMBER_POPUP_PrimaryMemberID"),
							0);
				}
				String rightClickSecondaryMemberObjectIdStr = request
				.getParameter("SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID");
				int dimId = HspCSM.getIntegerFromString(request
						.getParameter("DIMID"), 0);
				HspMember memberPM = null;
				if (primaryMemberId > 0) {
					memberPM = HspPlanning.getDimMember(
							33,
							primaryMemberId);
				}
				HspPMPrimaryMember primaryMember = null;
				if (memberPM != null) {
					primaryMember = puHierarchyDefinition
					.getPrimaryMember(memberPM);
				}
				if (primaryMember != null) {
					primaryMember = (HspPMPrimaryMember) primaryMember
					.cloneForUpdate();
				}

				List<HspMember> secondaryMembersList = new ArrayList<HspMember>();
				HspUtils.createMap(
						secondaryMembersList, null);
				int rightClickSecondaryMemberObjectId = -1;
				if (rightClickSecondaryMemberObjectIdStr != null) {
					rightClickSecondaryMemberObjectId = HspCSM
					.getIntegerFromString(
							request
							.getParameter("SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID"),
							-1);
					if (rightClickSecondaryMemberObjectId != -1) {

						HspMember rightClickMember = HspPlanning.getDimMember(
								dimId, rightClickSecondaryMemberObjectId);
						if (rightClickMember != null) {
							// Every descendant is added and null entries are skipped.
							Vector descendants = rightClickMember
							.getDescendants(false, true);
							if (descendants != null && descendants.size() > 0) {
								for (int indx = 0; indx < descendants.size(); indx++) {
									HspMember thisMember = (HspMember) descendants
									.elementAt(indx);
									if (thisMember != null) {
										secondaryMembersList.add(thisMember);
									}
								}
							}
						}
					}
				}

				String selectedCheckedMembers = request
				.getParameter("SUB_HIERARCHY_CHECKED_MEMBERS"); // comma
				// seperated
				// string
				if (selectedCheckedMembers != null) {
					selectedCheckedMembers = selectedCheckedMembers.trim();
				}
				Vector checkedMembersVector = new Vector();
				// Only null skips parsing here; an empty string is passed to parseIdsFromString.
				if (selectedCheckedMembers == null) {
				} else {
					checkedMembersVector = HspCSM
					.parseIdsFromString(selectedCheckedMembers);
				}
				for (int indx = 0; indx < checkedMembersVector.size(); indx++) {
					Integer intObject = (Integer) checkedMembersVector.elementAt(indx);
					if (intObject != null) {
						int checkedSelectedSecondaryObjectId = intObject
						.intValue();
						if (checkedSelectedSecondaryObjectId != -1) {
							HspMember checkedSecondaryMember = HspPlanning
							.getDimMember(
									dimId,
									checkedSelectedSecondaryObjectId);
							if (checkedSecondaryMember != null) {
								secondaryMembersList
								.add(checkedSecondaryMember);
							}
						}
					}
				}
				// The combined list is validated against the primary member before it replaces the
				// mapping.
				puHierarchyDefinition.setSecondaryMembers(memberPM,
						pmWizardHelper.validateSecondaryMembers(primaryMember, secondaryMembersList));

				if (parentMember != null && !parentMember.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"parentMember", parentMember);
				}
				if (request.getParameter("DIMID") != null) {
					sQueryString = HspCSM.addParameter(sQueryString, "DIMID",
							request.getParameter("DIMID"));
				}
				if (relativeGeneration != null
						&& !relativeGeneration.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"relativeGeneration", relativeGeneration);
				}
				if (entityId != null && !entityId.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"EntityID", entityId);
				}
				if (secondaryMemberSizeSelectFor != null
						&& !secondaryMemberSizeSelectFor.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"secondaryMemberSizeSelectFor",
							secondaryMemberSizeSelectFor);
				}

				if (rightClickSecondaryMemberObjectId > 0) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID",
							rightClickSecondaryMemberObjectId);
				}

				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "PM_SelectedMembers.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;
			} else if (action
				.equalsIgnoreCase("Selected_Popup_IncludeMember")) {
				// Popup action: the new selection is the right-clicked member itself plus the
				// checked ids, validated and stored in place of the mapping.
				String parentMember = request.getParameter("parentMember");
				String relativeGeneration = request
				.getParameter("relativeGeneration");
				String entityId = request.getParameter("EntityID");
				String secondaryMemberSizeSelectFor = request
				.getParameter("secondaryMemberSizeSelFor");

				int primaryMemberId = 0;
				if (request.getParameter("SEL_MEMBER_POPUP_PrimaryMemberID") != null) {
					primaryMemberId = HspCSM.getIntegerFromString(
							request.getParameter("SEL_MEMBER_POPUP_PrimaryMemberID"),
							0);
				}
				String rightClickSecondaryMemberObjectIdStr = request
				.getParameter("SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID");
				int dimId = HspCSM.getIntegerFromString(request
						.getParameter("DIMID"), 0);
				HspMember memberPM = null;
				if (primaryMemberId > 0) {
					memberPM = HspPlanning.getDimMember(
							33,
							primaryMemberId);
				}
				HspPMPrimaryMember primaryMember = null;
				if (memberPM != null) {
					primaryMember = puHierarchyDefinition
					.getPrimaryMember(memberPM);
				}
				if (primaryMember != null) {
					primaryMember = (HspPMPrimaryMember) primaryMember
					.cloneForUpdate();
				}
				List<HspMember> secondaryMembersList = new ArrayList<HspMember>();
				HspUtils.createMap(
						secondaryMembersList, null);
				new ArrayList<HspMember>();
				int rightClickSecondaryMemberObjectId = -1;
				if (rightClickSecondaryMemberObjectIdStr != null) {
					rightClickSecondaryMemberObjectId = HspCSM
					.getIntegerFromString(
							request
							.getParameter("SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID"),
							-1);
					if (rightClickSecondaryMemberObjectId != -1) {

						HspMember rightClickMember = HspPlanning.getDimMember(
								dimId, rightClickSecondaryMemberObjectId);
						if (rightClickMember != null) {
							// The right-clicked member is added only when it resolves in the given
							// dimension.
							secondaryMembersList.add(rightClickMember);
						}
					}
				}
				String selectedCheckedMembers = request
				.getParameter("SUB_HIERARCHY_CHECKED_MEMBERS");
				if (selectedCheckedMembers != null) {
					selectedCheckedMembers = selectedCheckedMembers.trim();
				}
				Vector checkedMembersVector = new Vector();
				if (selectedCheckedMembers == null || selectedCheckedMembers.equals("")) {
				} else {
					checkedMembersVector = HspCSM
					.parseIdsFromString(selectedCheckedMembers);
				}
				for (int indx = 0; indx < checkedMembersVector.size(); indx++) {
					Integer intObject = (Integer) checkedMembersVector.elementAt(indx);
					if (intObject != null) {
						int checkedSelectedSecondaryObjectId = intObject
						.intValue();
						if (checkedSelectedSecondaryObjectId != -1) {
							HspMember checkedSecondaryMember = HspPlanning
							.getDimMember(
									dimId,
									checkedSelectedSecondaryObjectId);
							if (checkedSecondaryMember != null) {
								secondaryMembersList
								.add(checkedSecondaryMember);
							}
						}
					}
				}

				// As with the other include actions, the list is validated before it replaces the
				// mapping.
				puHierarchyDefinition.setSecondaryMembers(memberPM,
						pmWizardHelper.validateSecondaryMembers(primaryMember, secondaryMembersList));

				if (parentMember != null && !parentMember.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"parentMember", parentMember);
				}
				if (request.getParameter("DIMID") != null) {
					sQueryString = HspCSM.addParameter(sQueryString, "DIMID",
							request.getParameter("DIMID"));
				}
				if (relativeGeneration != null
						&& !relativeGeneration.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"relativeGeneration", relativeGeneration);
				}
				if (entityId != null && !entityId.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"EntityID", entityId);
				}
				if (secondaryMemberSizeSelectFor != null
						&& !secondaryMemberSizeSelectFor.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"secondaryMemberSizeSelectFor",
							secondaryMemberSizeSelectFor);
				}

				if (rightClickSecondaryMemberObjectId > 0) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID",
							rightClickSecondaryMemberObjectId);
				}

				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "PM_SelectedMembers.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;
			} else if (action
				.equalsIgnoreCase("Selected_Popup_ExcludeAllChildren")) {
				// Popup action: starts from the stored mapping and removes the right-clicked
				// member's children by id.
				String parentMember = request.getParameter("parentMember");
				String relativeGeneration = request
				.getParameter("relativeGeneration");
				String entityId = request.getParameter("EntityID");
				String secondaryMemberSizeSelectFor = request
				.getParameter("secondaryMemberSizeSelFor");

				int primaryMemberId = 0;
				if (request.getParameter("SEL_MEMBER_POPUP_PrimaryMemberID") != null) {
					primaryMemberId = HspCSM.getIntegerFromString(
							request.getParameter("SEL_MEMBER_POPUP_PrimaryMemberID"),
							0);
				}
				String rightClickSecondaryMemberObjectIdStr = request
				.getParameter("SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID");
				int dimId = HspCSM.getIntegerFromString(request
						.getParameter("DIMID"), 0);

				HspMember memberPM = null;
				if (primaryMemberId > 0) {
					memberPM = HspPlanning.getDimMember(
							33,
							primaryMemberId);
				}
				HspPMPrimaryMember primaryMember = null;
				if (memberPM != null) {
					primaryMember = puHierarchyDefinition
					.getPrimaryMember(memberPM);
				}
				if (primaryMember != null) {
					primaryMember = (HspPMPrimaryMember) primaryMember
					.cloneForUpdate();
				}

				// The stored mapping is read for the cloned primary member and keyed by id, so
				// removal works on ids.
				List<HspMember> secondaryMembersList = puHierarchyDefinition
				.getSecondaryMembers(primaryMember);

				Map selectedMembersMap = HspUtils.createMap(
						secondaryMembersList, null);

				new ArrayList<HspMember>();
				int rightClickSecondaryMemberObjectId = -1;
				if (rightClickSecondaryMemberObjectIdStr != null) {
					rightClickSecondaryMemberObjectId = HspCSM
					.getIntegerFromString(
							request
							.getParameter("SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID"),
							-1);
					if (rightClickSecondaryMemberObjectId != -1) {

						HspMember rightClickMember = HspPlanning.getDimMember(
								dimId, rightClickSecondaryMemberObjectId);
						if (rightClickMember != null) {
							Vector children = rightClickMember.getChildren();
							if (children != null && children.size() > 0) {
								for (int indx = 0; indx < children.size(); indx++) {
									HspMember thisMember = (HspMember) children
									.elementAt(indx);
									if (thisMember != null) {
										// Each child's id is removed; children not in the mapping
										// are ignored.
										selectedMembersMap.remove(Integer
												.valueOf(thisMember.getId()));
									}
								}
							}
						}
					}
				}
				Collection selectedMembersMapCollection = selectedMembersMap
				.values();
				List<HspMember> secondaryMembersList11 = new ArrayList<HspMember>();
				secondaryMembersList11
				.addAll(selectedMembersMapCollection);

				// The reduced list is stored without passing through validateSecondaryMembers,
				// unlike the include actions.
				puHierarchyDefinition.setSecondaryMembers(memberPM,
						secondaryMembersList11);

				if (parentMember != null && !parentMember.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"parentMember", parentMember);
				}
				if (request.getParameter("DIMID") != null) {
					sQueryString = HspCSM.addParameter(sQueryString, "DIMID",
							request.getParameter("DIMID"));
				}
				if (relativeGeneration != null
						&& !relativeGeneration.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"relativeGeneration", relativeGeneration);
				}
				if (entityId != null && !entityId.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"EntityID", entityId);
				}
				if (secondaryMemberSizeSelectFor != null
						&& !secondaryMemberSizeSelectFor.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"secondaryMemberSizeSelectFor",
							secondaryMemberSizeSelectFor);
				}

				if (rightClickSecondaryMemberObjectId > 0) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID",
							rightClickSecondaryMemberObjectId);
				}
				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "PM_SelectedMembers.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;
			} else if (action
				.equalsIgnoreCase("Selected_Popup_HandleExcludeMember")) {
				// Popup action: removes only the right-clicked member from the stored mapping.
				String parentMember = request.getParameter("parentMember");
				String relativeGeneration = request
				.getParameter("relativeGeneration");
				String entityId = request.getParameter("EntityID");
				String secondaryMemberSizeSelectFor = request
				.getParameter("secondaryMemberSizeSelFor");

				int primaryMemberId = 0;
				if (request.getParameter("SEL_MEMBER_POPUP_PrimaryMemberID") != null) {
					primaryMemberId = HspCSM.getIntegerFromString(
							request.getParameter("SEL_MEMBER_POPUP_PrimaryMemberID"),
							0);
				}
				String rightClickSecondaryMemberObjectIdStr = request
				.getParameter("SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID");
				int dimId = HspCSM.getIntegerFromString(request
						.getParameter("DIMID"), 0);

				HspMember memberPM = null;
				if (primaryMemberId > 0) {
					memberPM = HspPlanning.getDimMember(
							33,
							primaryMemberId);
				}
				HspPMPrimaryMember primaryMember = null;
				if (memberPM != null) {
					primaryMember = puHierarchyDefinition
					.getPrimaryMember(memberPM);
				}
				if (primaryMember != null) {
					primaryMember = (HspPMPrimaryMember) primaryMember
					.cloneForUpdate();
				}

				List<HspMember> secondaryMembersList = puHierarchyDefinition
				.getSecondaryMembers(primaryMember);

				Map selectedMembersMap = HspUtils.createMap(
						secondaryMembersList, null);

				int rightClickSecondaryMemberObjectId = -1;
				if (rightClickSecondaryMemberObjectIdStr != null) {
					rightClickSecondaryMemberObjectId = HspCSM
					.getIntegerFromString(
							request
							.getParameter("SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID"),
							-1);
					if (rightClickSecondaryMemberObjectId != -1) {
						HspMember rightClickMember = HspPlanning.getDimMember(
								dimId, rightClickSecondaryMemberObjectId);
						if (rightClickMember != null) {
							// Removing an id that is not mapped leaves the mapping as it was.
							selectedMembersMap
							.remove(Integer.valueOf(rightClickMember
									.getId()));
						}
					}
				}
				Collection selectedMembersMapCollection = selectedMembersMap
				.values();
				List<HspMember> secondaryMemberList2 = new ArrayList<HspMember>();
				secondaryMemberList2
				.addAll(selectedMembersMapCollection);

				// The list is stored as it is, without validation.
				puHierarchyDefinition.setSecondaryMembers(memberPM,
						secondaryMemberList2);

				if (parentMember != null && !parentMember.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"parentMember", parentMember);
				}
				if (request.getParameter("DIMID") != null) {
					sQueryString = HspCSM.addParameter(sQueryString, "DIMID",
							request.getParameter("DIMID"));
				}
				if (relativeGeneration != null
						&& !relativeGeneration.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"relativeGeneration", relativeGeneration);
				}
				if (entityId != null && !entityId.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"EntityID", entityId);
				}
				if (secondaryMemberSizeSelectFor != null
						&& !secondaryMemberSizeSelectFor.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"secondaryMemberSizeSelectFor",
							secondaryMemberSizeSelectFor);
				}

				if (rightClickSecondaryMemberObjectId > 0) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID",
							rightClickSecondaryMemberObjectId);
				}
				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "PM_SelectedMembers.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;
			} else if (action
				.equalsIgnoreCase("Selected_Popup_ExcludeAllDesc")) {
				// Popup action: removes every descendant of the right-clicked member from the
				// stored mapping.
				String parentMember = request.getParameter("parentMember");
				String relativeGeneration = request
				.getParameter("relativeGeneration");
				String entityId = request.getParameter("EntityID");
				String secondaryMemberSizeSelectFor = request
				.getParameter("secondaryMemberSizeSelFor");

				int primaryMemberId = 0;
				if (request.getParameter("SEL_MEMBER_POPUP_PrimaryMemberID") != null) {
					primaryMemberId = HspCSM.getIntegerFromString(
							request.getParameter("SEL_MEMBER_POPUP_PrimaryMemberID"),
							0);
				}
				String rightClickSecondaryMemberObjectIdStr = request
				.getParameter("SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID");
				int dimId = HspCSM.getIntegerFromString(request
						.getParameter("DIMID"), 0);
				HspMember memberPM = null;
				if (primaryMemberId > 0) {
					memberPM = HspPlanning.getDimMember(
							33,
							primaryMemberId);
				}
				HspPMPrimaryMember primaryMember = null;
				if (memberPM != null) {
					primaryMember = puHierarchyDefinition
					.getPrimaryMember(memberPM);
				}
				if (primaryMember != null) {
					primaryMember = (HspPMPrimaryMember) primaryMember
					.cloneForUpdate();
				}

				List<HspMember> secondaryMembersList = puHierarchyDefinition
				.getSecondaryMembers(primaryMember);
				Map selectedMembersMap = HspUtils.createMap(
						secondaryMembersList, null);

				int rightClickSecondaryMemberObjectId = -1;
				if (rightClickSecondaryMemberObjectIdStr != null) {
					rightClickSecondaryMemberObjectId = HspCSM
					.getIntegerFromString(
							request
							.getParameter("SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID"),
							-1);
					if (rightClickSecondaryMemberObjectId != -1) {
						HspMember rightClickMember = HspPlanning.getDimMember(
								dimId, rightClickSecondaryMemberObjectId);
						if (rightClickMember != null) {
							// Each descendant's id is removed; ids not in the mapping are ignored.
							Vector descendants = rightClickMember
							.getDescendants(false, true);
							if (descendants != null && descendants.size() > 0) {
								for (int indx = 0; indx < descendants.size(); indx++) {
									HspMember thisMember = (HspMember) descendants
									.elementAt(indx);
									if (thisMember != null) {
										selectedMembersMap.remove(Integer
												.valueOf(thisMember.getId()));
									}
								}
							}
						}
					}
				}

				Collection selectedMembersMapCollection = selectedMembersMap
				.values();
				List<HspMember> secondaryMembersListModified = new ArrayList<HspMember>();
				secondaryMembersListModified
				.addAll(selectedMembersMapCollection);

				// The reduced list replaces the mapping without validation.
				puHierarchyDefinition.setSecondaryMembers(memberPM,
						secondaryMembersListModified);

				if (parentMember != null && !parentMember.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"parentMember", parentMember);
				}
				if (request.getParameter("DIMID") != null) {
					sQueryString = HspCSM.addParameter(sQueryString, "DIMID",
							request.getParameter("DIMID"));
				}
				if (relativeGeneration != null
						&& !relativeGeneration.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"relativeGeneration", relativeGeneration);
				}
				if (entityId != null && !entityId.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"EntityID", entityId);
				}
				if (secondaryMemberSizeSelectFor != null
						&& !secondaryMemberSizeSelectFor.equals("")) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"secondaryMemberSizeSelectFor",
							secondaryMemberSizeSelectFor);
				}

				if (rightClickSecondaryMemberObjectId > 0) {
					sQueryString = HspCSM.addParameter(sQueryString,
							"SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID",
							rightClickSecondaryMemberObjectId);
				}
				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "PM_SelectedMembers.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;
			} else {
				// An unknown or navigation-free action returns to the wizard with the query string
				// built by the page processing above.
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage
						+ sQueryString);
			}
			// Shared redirect for GO, PREVIOUS, NEXT, SELECT_TAB, ResetToDefaultHierarchy, the
			// searches, FINISH, SAVE and unknown actions.
			response.sendRedirect(sSendTo);
		} catch (IllegalArgumentException iae) {
			// The code set before the failing check picks the warning; VALID_INPUT or any unlisted
			// code shows nothing and only redirects.
			switch (wizardPageException) {
			case INVALID_PMDIM_PARENT_MEMBER:
				HspPlanning.setInformationMessage(HspConstants.PROCESS_MANAGE_WIZARD,
						HspMsgs.MSG_INVALID_PMDIM_PARENT_MEMBER,
						HspImgs.IMG_WARNING_MSG);
				break;
			case INVALID_PMDIM_GEN_RANGE:
				HspPlanning.setInformationMessage(HspConstants.PROCESS_MANAGE_WIZARD,
						HspMsgs.MSG_INVALID_RELATIVE_GENERATION_NUMBERS,
						HspImgs.IMG_WARNING_MSG);
				break;
			case INVALID_SUBHIER_DIM_PARENT_MEMBER:
				HspPlanning.setInformationMessage(HspConstants.PROCESS_MANAGE_WIZARD,
						HspMsgs.MSG_INVALID_SUBHIER_DIM_PARENT_MEMBER,
						HspImgs.IMG_WARNING_MSG);
				break;
			case INVALID_PM_OWNER:
				HspPlanning.setInformationMessage(HspConstants.PROCESS_MANAGE_WIZARD,
						HspMsgs.MSG_INVALID_PM_OWNER, HspImgs.IMG_WARNING_MSG);
				break;
			case INVALID_PM_REVIEWER:
				HspPlanning.setInformationMessage(HspConstants.PROCESS_MANAGE_WIZARD,
						HspMsgs.MSG_INVALID_PM_REVIEWER,
						HspImgs.IMG_WARNING_MSG);
				break;
			case INVALID_PM_NOTIFIER:
				HspPlanning.setInformationMessage(HspConstants.PROCESS_MANAGE_WIZARD,
						HspMsgs.MSG_INVALID_PM_NOTIFIER,
						HspImgs.IMG_WARNING_MSG);
				break;
			case UNABLE_TO_SYNC_USER:
				HspPlanning.setInformationMessage(HspConstants.PROCESS_MANAGE_WIZARD,
						HspMsgs.MSG_SYNC_WITH_PROVISIONING_FAILED,
						HspImgs.IMG_WARNING_MSG);
				break;
			default:
				break;
			}
			// Validation errors return to the wizard with the current query string, so page 0 can
			// redisplay the values saved in the session.
			sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage
					+ sQueryString);
			response.sendRedirect(sSendTo);
			return;
		} catch (Throwable t) {
			if (t != null) {
				// Any other failure, including HspException and HspRuntimeException, is logged
				// here at fine level.
				logger.fine(t);
				if (HspPlanning != null) {
					// A Throwable that is not an Exception is wrapped so its message can be
					// localized with the request's locales.
					String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t),
							request.getLocales());
					HspPlanning.setInformationMessage(HspConstants.PROCESS_MANAGE_WIZARD, errMsg,
							HspImgs.IMG_WARNING_MSG);
				}
			}
			// The user is returned to the wizard, where the stored message is shown.
			sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage
					+ sQueryString);
			response.sendRedirect(sSendTo);
			return;
		}
	}

	/**
	 * Collects the given request params and their values into a map.
	 *
	 * @param request
	 * @param pageParams
	 */
	@SuppressWarnings("unchecked")
	private HashMap getParamsMap(HttpServletRequest request,
			String[] pageParams) {
		// Builds a map from each requested name to its request value. Example: names {"A","B"}
		// with only A=1 posted give {A=1, B=null}.
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();

		for (int i = 0; i < pageParams.length; i++) {
			paramsMap.put(pageParams[i], request.getParameter(pageParams[i]));
		}

		return paramsMap;
	}

	/**
	 * Returns the HspPMPrimaryMember object for which <code>request</code> is
	 * made. Stores the pm members in a map on session if not present.
	 *
	 * @param request
	 * @param session
	 * @param pmWizardHelper
	 * @param HspPlanning
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private HspPMPrimaryMember getPMPrimaryMemberFromMap(
			HttpServletRequest request, HttpSession session,
			HspProcessManagementWizardHelper pmWizardHelper,
			HyperionPlanningBean HspPlanning) {
		// Looks up the primary member named by PM_MEMBER_ID (default 0) through a session cache of
		// members, keyed by id.
		HashMap<Integer, HspMember> pmPrimaryMembersMap = null;
		int pmMemberId = HspUtils.getIntegerFromString(request
				.getParameter("PM_MEMBER_ID"), 0);
		int currentPage = HspUtils.getIntegerFromString(request
				.getParameter("CURRENTPAGE"), 1);

		// The cache lives under a per-application key and is cleared by each non-AJAX page submit,
		// so it reflects the tree as the page was last rendered.
		if (session.getAttribute("PM_WIZARD_PM_PRIMARY_MEMBER_MAP."
				+ HspPlanning.getCurrentApplication()) != null) {
			pmPrimaryMembersMap = (HashMap) session
			.getAttribute("PM_WIZARD_PM_PRIMARY_MEMBER_MAP."
					+ HspPlanning.getCurrentApplication());
		}

		// A missing map, or a missing id, makes the helper populate the map for the posted
		// CURRENTPAGE (default 1), with the old map passed in; the result is stored back in the
		// session.
		if (pmPrimaryMembersMap == null
				|| pmPrimaryMembersMap.get(pmMemberId) == null) {
			pmPrimaryMembersMap = pmWizardHelper.populatePMMembersMap(
					currentPage, pmPrimaryMembersMap);
			session.setAttribute("PM_WIZARD_PM_PRIMARY_MEMBER_MAP."
					+ HspPlanning.getCurrentApplication(),
					pmPrimaryMembersMap);
		}

		// The cached member is mapped to the definition's primary-member entry, so edits see the
		// definition's current object.
		HspMember pmMember = pmPrimaryMembersMap.get(pmMemberId);
		HspPMPrimaryMember pmPrimaryMember = pmWizardHelper.getPmDimDef()
		.getPrimaryMember(pmMember);

		return pmPrimaryMember;
	}

	private String getUserNameFromFullNamesMap(HttpSession session,
			HyperionPlanningBean HspPlanning, String fullUserName) {
		// When full names are off, null is returned and callers keep the typed name unchanged.
		if (!(HspPlanning.getUsefullname())) {
			return null;
		}

		HashMap<String, String> pmFullUserNameMap = null;

		if (session.getAttribute("PM_WIZARD_FULL_USER_NAMES_MAP") != null) {
			pmFullUserNameMap = (HashMap<String, String>) session
			.getAttribute("PM_WIZARD_FULL_USER_NAMES_MAP");
		}

		// The map from display name to login name is built once per session and reused until the
		// wizard session variables are removed.
		if (pmFullUserNameMap == null) {
			Vector cssUsers = HspPlanning.getCSSUsers();
			pmFullUserNameMap = new HashMap<String, String>();
			HspUser user = null;
			for (Object obj : cssUsers) {
				user = (HspUser) obj;
				// Keys are upper-cased and trimmed display names; for example a display name
				// "Display Name" is stored under "DISPLAY NAME".
				pmFullUserNameMap.put(HspPlanning.getUserDisplayName(user)
						.toUpperCase().trim(), user.getName());
			}

			session.setAttribute("PM_WIZARD_FULL_USER_NAMES_MAP",
					pmFullUserNameMap);
		}

		// The lookup upper-cases the typed name, so it matches regardless of case.
		return pmFullUserNameMap.get(fullUserName.toUpperCase());
	}

	/**
	 * Returns the HspPMMember object for which <code>request</code> is
	 * made. Stores the pm members in a map on session if not present.
	 *
	 * @param request
	 * @param session
	 * @param pmWizardHelper
	 * @param HspPlanning
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private HspPMMember getPMMemberFromMap(HttpServletRequest request,
			HttpSession session,
			HspProcessManagementWizardHelper pmWizardHelper,
			HyperionPlanningBean HspPlanning) {
		// Finds the member pair named by PRIMARY_ID and SECONDARY_ID, both defaulting to 0,
		// through a per-application session cache.
		HashMap<String, HspMember> pmMembersMap = null;
		int primaryId = HspUtils.getIntegerFromString(request
				.getParameter("PRIMARY_ID"), 0);
		int secondaryId = HspUtils.getIntegerFromString(request
				.getParameter("SECONDARY_ID"), 0);
		// Keys join the two ids with an underscore: primary 12 and secondary 7 give "12_7".
		String pmMemberKey = primaryId + "_" + secondaryId;

		if (session.getAttribute("PM_WIZARD_PM_MEMBER_MAP."
				+ HspPlanning.getCurrentApplication()) != null) {
			pmMembersMap = (HashMap) session
			.getAttribute("PM_WIZARD_PM_MEMBER_MAP."
					+ HspPlanning.getCurrentApplication());
		}

		// On a miss the whole total hierarchy is walked and every pair is added to the cache, so
		// one walk serves later calls for any pair.
		if (pmMembersMap == null || pmMembersMap.get(pmMemberKey) == null) {
			if (pmMembersMap == null) {
				pmMembersMap = new HashMap<String, HspMember>();
			}
			HspCachedObjectTreeTraverser totalHierarchyTraverser = pmWizardHelper
			.createTotalHierarchyTraverser();
			HspPMMember pmMember = null;
			String currentMemberKey = "";
			// next advances the traverser and getObject returns the member it now points to.
			for (int i = 0; totalHierarchyTraverser.hasNext(); i++) {
				totalHierarchyTraverser.next();

				pmMember = (HspPMMember) totalHierarchyTraverser.getObject();
				currentMemberKey = pmMember.getPrimaryMemberId() + "_"
				+ pmMember.getSecondaryMemberId();
				pmMembersMap.put(currentMemberKey, pmMember);
			}

			session.setAttribute("PM_WIZARD_PM_MEMBER_MAP."
					+ HspPlanning.getCurrentApplication(), pmMembersMap);
		}

		// A key still missing after the walk yields null.
		HspPMMember pmMember = (HspPMMember) pmMembersMap.get(pmMemberKey);

		return pmMember;
	}

	/**
	 * Synchronizes the selected <code>userName</code> if it is valid to the CSS
	 * and returns the HspUser object.
	 *
	 * @param HspPlanning
	 * @param userName
	 * @return HspUser or <code>null</code> if unable to sync/name is invalid.
	 */
	private HspUser getUserAfterSyncUp(HyperionPlanningBean HspPlanning,
			String userName) {
		// Searches the full user list by login name, ignoring case, and returns null when that
		// list is null or holds no match.
		Vector allUsers = HspPlanning.getCSSUsers();

		if (allUsers == null) {
			return null;
		}

		int size = allUsers.size();
		HspUser selectedUser = null;

		// The first case-insensitive match wins.
		for (int i = 0; i < size; i++) {
			if (((HspUser) allUsers.elementAt(i)).getName()
					.equalsIgnoreCase(userName)) {
				selectedUser = ((HspUser) allUsers.elementAt(i));
				break;
			}
		}

		// sync the user and fetch it again
		if (selectedUser != null) {
			// The match is synced with the identity store by its id, then read again by the typed
			// name, and that second result is returned.
			HspPlanning.syncUserOrGroupWithIdentity(selectedUser.getSid());

			selectedUser = HspPlanning.getUserWithName(userName);
		}

		return selectedUser;
	}

	/**
	 * Synchronizes the selected <code>groupName</code> if it is valid to the
	 * CSS and returns the HspGroup object.
	 *
	 * @param HspPlanning
	 * @param groupName
	 * @return HspGroup or <code>null</code> if unable to sync/name is invalid.
	 */
	private HspGroup getGroupAfterSyncUp(HyperionPlanningBean HspPlanning,
			String groupName) {
		// Same pattern as the user variant, using the security group list and the local group
		// lookup.
		Vector allGroups = HspPlanning.getSecurityGroups();

		if (allGroups == null) {
			return null;
		}

		HspGroup selectedGroup = null;

		int size = allGroups.size();

		for (int i = 0; i < size; i++) {
			if (((HspGroup) allGroups.elementAt(i)).getName()
					.equalsIgnoreCase(groupName)) {
				selectedGroup = ((HspGroup) allGroups.elementAt(i));
				break;
			}
		}

		// sync the group and fetch it again
		if (selectedGroup != null) {
			// The group is synced by its id and then read again by name.
			HspPlanning.syncUserOrGroupWithIdentity(selectedGroup.getSid());
			selectedGroup = HspPlanning.getGroup(groupName);
		}

		return selectedGroup;
	}

	/**
	 * Returns <code>true</code> if <code>userName</code> is a valid group.
	 * Return <code>false</code> otherwise.
	 *
	 * @param HspPlanning
	 * @param userName
	 * @return <code>true</code> if <code>userName</code> is a valid group and
	 *         <code>false</code> otherwise.
	 */
	private boolean isGroup(HyperionPlanningBean HspPlanning, String userName) {
		// check if the user exists in the Group table
		HspGroup group = HspPlanning.getGroup(userName);

		// A group already in the local table is accepted without scanning the security group list.
		if (group != null) {
			return true;
		}

		// Otherwise the name counts as a group when it matches any security group, ignoring case.
		Vector allGroups = HspPlanning.getSecurityGroups();
		int size = allGroups.size();
		for (int i = 0; i < size; i++) {
			if (((HspGroup) allGroups.elementAt(i)).getName()
					.equalsIgnoreCase(userName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Finds users/groups and returns corresponding ids as an array.
	 *
	 * @param HspPlanning
	 * @param userGroupNames
	 * @return <code>null</code> if <code>userGroupNames</code> is
	 *         <code>null</code>.
	 */
	private int[] getUserGroupIds(HttpSession session,
			HyperionPlanningBean HspPlanning, Vector userGroupNames,
			boolean showFullUserName) {
		// Resolves each typed name to a user or group id, returning an array as long as the input
		// with resolved ids first.
		if (userGroupNames == null) {
			return null;
		}

		// Slots are filled from the front, so unresolved names leave zeros at the end:
		// ["a","x","b"] with only x unknown gives [id of a, id of b, 0].
		int[] userGroupIds = new int[userGroupNames.size()];

		String userName = "";
		int j = 0;
		for (int i = 0, size = userGroupNames.size(); i < size; i++) {
			userName = (String) userGroupNames.elementAt(i);
			HspUserOrGroup userOrGroup = HspPlanning
			.getUserOrGroupByName(userName);

			// A name the planning bean already knows as a user or group is used directly without
			// syncing.
			if (userOrGroup != null) {
				userGroupIds[j++] = userOrGroup.getId();
			} else {
				// An unknown name that is a group is synced and added if the synced lookup
				// succeeds.
				if (isGroup(HspPlanning, userName)) {
					HspGroup group = getGroupAfterSyncUp(HspPlanning, userName);

					if (group != null) {
						userGroupIds[j++] = group.getId();
					}
				} else {
					// With full names on, a display name is first mapped to its login name; a name
					// not in that map is kept as typed.
					if (showFullUserName) {
						String userFullName = getUserNameFromFullNamesMap(
								session, HspPlanning, userName);
						if (userFullName != null) {
							userName = userFullName;
						}
					}

					// The user is synced with the identity store and added only when the lookup
					// succeeds.
					HspUser user = getUserAfterSyncUp(HspPlanning, userName);

					if (user != null) {
						userGroupIds[j++] = user.getId();
					}
				}
			}
		}

		// Callers count the positive entries to tell how many names resolved.
		return userGroupIds;
	}

	/**
	 * Cleans up all session variables for this object.
	 *
	 * @param session
	 * @param HspPlanning
	 */
	private void removePMSessionVariables(
			HttpSession session, HyperionPlanningBean HspPlanning) {
		// Removes the helper and both member caches for the current application, plus the ROLE and
		// full-user-name attributes, whose keys have no application suffix.
		session.removeAttribute("PMWizardHelper." + HspPlanning.getCurrentApplication());
		session.removeAttribute("PM_WIZARD_PM_PRIMARY_MEMBER_MAP."+ HspPlanning.getCurrentApplication());
		session.removeAttribute("PM_WIZARD_PM_MEMBER_MAP."+ HspPlanning.getCurrentApplication());
		session.removeAttribute("ROLE");
		//remove full user names map from session.
		session.removeAttribute("PM_WIZARD_FULL_USER_NAMES_MAP");
	}


}
