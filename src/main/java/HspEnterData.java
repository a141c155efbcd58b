/*
 * Serves the data-entry page's requests. It maps the Action parameter to an integer code and loads
 * the composite grid for the request: the preview grid, an ad hoc session's grid, or the grid
 * cached under the CI identity. It then runs one switch case that edits grids, saves data, runs
 * rules or prepares a redirect. Several cases first push edited cell values from the DC<n>/DV<n>
 * parameters into the cached grids through updateDirtyCells, so later steps see them. Actions
 * flagged as AJAX either write a JSON or XML body themselves or write nothing; the rest end in a
 * redirect built from the carried query string. Any Throwable becomes a banner message on an info
 * page, answered as JSON, a redirect or a 301 Location header, with per-action targets for the
 * rule, note, attachment and supporting-detail flows.
 */
import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.DuplicateObjectException;
import com.brinera.planning.HspBannerMessage;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspException;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRTPSecurityFilterer;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.InvalidMemberForRTPException;
import com.brinera.planning.InvalidRTPValueException;
import com.brinera.planning.dynamictable.DTPersistenceUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspAdHocHelper;
import com.brinera.planning.olap.HspAdHocSession;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspDrillLocation;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspColumnDetailItem;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormAdHocOptions;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormVariable;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspSpreadPattern;
import com.brinera.planning.sql.HspSupportingDetail;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.xml.writer.XMLFormat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet for the EnterData.jsp page
 * */
public class HspEnterData extends HspHttpServlet {
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	/**
	 * Set once in init when the container's server info contains the checked string. It is static,
	 * so every instance of this servlet shares it, and nothing in this class clears it again.
	 */
	private static boolean jRunRedirectBugFlag = false;
	/**
	 * Delay in milliseconds that Handle applies before a non-AJAX redirect. It is used only when
	 * the flag above is set and the request's user-agent matches the check there.
	 */
	private static int jRunRedirectBugWait = 10; //wait 10 milliseconds
	
	/**
	 * initialization 
	 * */
	@Override
	public void init(ServletConfig config) throws ServletException {
		// super.init must run first, because getServletContext below reads the context from the
		// config that this call stores.
		super.init(config);
		
		// see if we're running under JRun
		String serverName = getServletContext().getServerInfo();
		// A null server info leaves the flag false. A match sets it for all later requests handled
		// by this class.
		if (serverName != null && serverName.indexOf("JRun") != -1) {
			jRunRedirectBugFlag = true;
		}
	}
	
	/**
	 * main handling method 
	 * */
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
		// sSendTo holds the redirect target. When it is still null at the end, the non-AJAX path
		// redirects to defaultReturnPage plus sQueryString.
		String sHTTPPrefix = null;
		String sQueryString = "";
		String sSendTo = null;
		// This is the info page that receives banner messages. Several actions and the error path
		// change it so the message appears on the page the user lands on.
		int infoPage = HspConstants.ENTER_DATA;
		String defaultReturnPage = "EnterData.jsp";
		int adHocSessionId = -1;
		HspAdHocSession adHocSession = null;
		// CI names the composite grid cached in the planning bean. It is read again inside the
		// try, and some rule actions re-read it from the request.
		String compositeGridIdentity = request.getParameter("CI");
		HspCompositeGrid compositeGrid = null;
		String webGridIdentity = null;
		HspWebGrid WebGrid = null;
		HspSupportingDetail supportingDetail = null;
		HspCellNote[][] cellNotes = (HspCellNote[][]) null;
		HspCellAttach[][] cellAttachs = (HspCellAttach[][]) null;
		// Decides how the request ends. When true, no redirect follows the switch and the error
		// path answers JSON. When false, the request ends in a redirect.
		boolean isAJAXRequest = false;
		// Set after a successful Save, so that the error path can answer responseType -2 instead
		// of -1 when a later step, such as a run-on-save rule, fails.
		boolean wasDataSaved = false;
		
		//identify and handle specific action requests
		String sAction = request.getParameter("Action");
		// These codes must be compile-time constants to serve as case labels. DEFAULT_ACTION and
		// LOAD_VIEW_ACTION share the value 1, and no case handles 1, so unknown actions and
		// LoadView both reach the default branch. UPDATE_ACTION, GRID_SPREAD_ACTION,
		// CHECK_FOR_UPDATES_ACTION, CHAT_ACTION, LOAD_SHARED_GRIDS_ACTION and the collaboration
		// codes also have no case below. The value 47 is not assigned.
		final int DEFAULT_ACTION = 1;
		final int LOAD_VIEW_ACTION = 1;
		final int UPDATE_ACTION = 2;
		final int SAVE_ACTION = 3;
		final int DRILL_ACTION = 4;
		final int CHANGE_PAGE_ACTION = 5;
		final int REFRESH_ACTION = 6;
		final int MASS_ALLOCATE_ACTION = 7;
		final int GRID_SPREAD_ACTION = 8;
		final int RELEASE_LOCK_ACTION = 9;
		final int ANNOTATE_ACTION = 10;
		final int SUPPORTING_DETAIL_ACTION = 11;
		final int CELL_NOTE_ACTION = 12;
		final int CHANGE_DYNAMIC_VARS_ACTION = 13;
		final int PROPERTY_CHANGE_ACTION = 14;
		final int CHECK_FOR_UPDATES_ACTION = 15;
		final int CHAT_ACTION = 16;
		final int START_COLLABORATION_ACTION = 17;
		final int CANCEL_COLLABORATION_ACTION = 18;
		final int FINISH_COLLABORATION_ACTION = 19;
		final int UPDATE_COLLABORATION_INFO_ACTION = 20;
		final int JOIN_COLLABORATION_ACTION = 21;
		final int SMART_VIEW_COLLABORATION_ACTION = 22;
		final int LOAD_SHARED_GRIDS_ACTION = 23;
		final int FILTER_ACTION = 24; 
		final int SORT_ACTION = 25;   
		final int FREEZE_ACTION = 26; 
		final int SAVE_CELL_NOTE_ACTION = 27;
		final int CELL_ATTACH_ACTION = 28;
		final int SAVE_CELL_ATTACH_ACTION = 29;
		final int OPEN_CELL_ATTACH_ACTION = 30;
		final int FDM_DRILLBACK = 31;
		final int RUN_RULE_ON_SAVE_WITH_RTP_VALUES = 32;
		final int CREATE_RTP_RESOURCE_FILE = 33;
		final int RUN_RULE_FROM_LP = 34;
		final int OPEN_FORM_TAB = 35;
		final int LOCK_ACTION = 36;
		final int ADHOC_FORM_UPDATE = 37;
		final int CLIENT_SUPPRESS = 38;
		final int DELETE_CELL_NOTE_ACTION = 39;
		final int GET_DRILL_BACK_SERVER_URLS = 40;
		final int FOCUS_TO_CELL = 41;
		final int GRID_SETTINGS_ACTIONS = 42;
		final int CHANGE_ACCOUNT_DESC = 43;
		final int GET_LINK_XML_FOR_SVC = 44;
		final int FILTER_PAGE = 45;
		final int CHECK_IF_RULE_HAS_RTPS = 46;
		final int DELETE_CELL_ATTACH_ACTION = 48;

		// The if-chain maps the action name to a code and sets isAJAXRequest for actions answered
		// without a redirect. Names up to Freeze compare case-sensitively with equals. From
		// SaveCellNote on they use equalsIgnoreCase, so 'savecellnote' matches but 'save' does
		// not. A null or unrecognised name keeps code 1 with isAJAXRequest false, which ends in a
		// redirect to EnterData.jsp.
		int actionCode = DEFAULT_ACTION;
		if (sAction != null) {
			if (sAction.equals("LoadView")
				|| sAction.equals("LoadInitialView")) {
				isAJAXRequest = true;
				actionCode = LOAD_VIEW_ACTION;
			} else if (sAction.equals("Update")) {
				isAJAXRequest = true;
				actionCode = UPDATE_ACTION;
			} else if (sAction.equals("Save") || sAction.equals("SaveRTP")) {
				// Save is answered as AJAX while SaveRTP is not, so SaveRTP ends in a redirect.
				// The catch block also sends SaveRTP failures to RTPPopup.jsp.
				isAJAXRequest = sAction.equalsIgnoreCase("Save");
				actionCode = SAVE_ACTION;
			} else if (sAction.equals("Drill")) {
				isAJAXRequest = true;
				actionCode = DRILL_ACTION;
			} else if (sAction.equals("ChangePage")) {
				isAJAXRequest = true;
				actionCode = CHANGE_PAGE_ACTION;
			} else if (sAction.equals("Refresh")) {
				isAJAXRequest = true;
				actionCode = REFRESH_ACTION;
			} else if (sAction.equals("MassAllocate")) {
				isAJAXRequest = true;
				actionCode = MASS_ALLOCATE_ACTION;
			} else if (sAction.equals("GridSpread")) {
				isAJAXRequest = true;
				actionCode = GRID_SPREAD_ACTION;
			} else if (sAction.equals("ReleaseLock")) {
				isAJAXRequest = true;
				actionCode = RELEASE_LOCK_ACTION;
			} else if (sAction.equals("Annotate")) {
				// Annotate, SupportingDetail, CellNote, CellAttach and the collaboration starters
				// leave isAJAXRequest false. Their cases set sSendTo, or rely on the default page,
				// and the request ends in a redirect after the switch.
				actionCode = ANNOTATE_ACTION;
			} else if(sAction.equals("SupportingDetail")) {
				actionCode = SUPPORTING_DETAIL_ACTION;
			} else if(sAction.equals("CellNote")) {
				actionCode = CELL_NOTE_ACTION;
			} else if(sAction.equals("ChangeDynamicVarS")) {
				actionCode = CHANGE_DYNAMIC_VARS_ACTION;
			} else if(sAction.equals("PropertyChange")) {
				isAJAXRequest = true;
				actionCode = PROPERTY_CHANGE_ACTION;
			} else if(sAction.equals("CheckForUpdates")) {
				isAJAXRequest = true;
				actionCode = CHECK_FOR_UPDATES_ACTION;
			} else if(sAction.equals("Chat")) {
				isAJAXRequest = true;
				actionCode = CHAT_ACTION;
			} else if(sAction.equals("StartCollaboration")) {
				actionCode = START_COLLABORATION_ACTION;
			} else if(sAction.equals("CancelCollaboration")) {
				actionCode = CANCEL_COLLABORATION_ACTION;
			} else if(sAction.equals("FinishCollaboration")) {
				actionCode = FINISH_COLLABORATION_ACTION;
			} else if(sAction.equals("UpdateCollaborationInfo")) {
				isAJAXRequest = true;
				actionCode = UPDATE_COLLABORATION_INFO_ACTION;
			} else if(sAction.equals("JoinCollaboration")) {
				actionCode = JOIN_COLLABORATION_ACTION;
			} else if(sAction.equals("SmartViewCollaboration")) {
				actionCode = SMART_VIEW_COLLABORATION_ACTION;
			}else if(sAction.equals("LoadSharedGrids")) {
				actionCode = LOAD_SHARED_GRIDS_ACTION;
				isAJAXRequest = true;
			} else if(sAction.equals("Filter")) { 
				actionCode = FILTER_ACTION;
				isAJAXRequest = true;
			} else if(sAction.equals("Sort")) { 
				actionCode = SORT_ACTION;
				isAJAXRequest = true;
			} else if(sAction.equals("Freeze")) { 
				actionCode = FREEZE_ACTION;
				isAJAXRequest = true;
			} else if(sAction.equalsIgnoreCase("SaveCellNote")) {
				actionCode = SAVE_CELL_NOTE_ACTION;
				isAJAXRequest = true;
			} else if(sAction.equalsIgnoreCase("CellAttach")) {
				actionCode = CELL_ATTACH_ACTION;
			} else if(sAction.equalsIgnoreCase("SaveCellAttach")) {
				actionCode = SAVE_CELL_ATTACH_ACTION;
			} else if(sAction.equalsIgnoreCase("OpenCellAttach")) {
				actionCode = OPEN_CELL_ATTACH_ACTION;
				isAJAXRequest = true;
			} else if(sAction.equalsIgnoreCase("FDMDrillback")) {
				actionCode = FDM_DRILLBACK;
			} else if(sAction.equalsIgnoreCase("RunOnSaveRTPValues")) {
				actionCode = RUN_RULE_ON_SAVE_WITH_RTP_VALUES;
			} else if(sAction.equalsIgnoreCase("CreateRTPFile")) {
				actionCode = CREATE_RTP_RESOURCE_FILE;
			} else if(sAction.equalsIgnoreCase("RunRuleFromLP")) {
				actionCode = RUN_RULE_FROM_LP;
			} else if(sAction.equalsIgnoreCase("OpenFormTab")) {
				actionCode = OPEN_FORM_TAB;
				isAJAXRequest = true;
			} else if(sAction.equalsIgnoreCase("Lock")) {
				actionCode = LOCK_ACTION;
				isAJAXRequest = true;
			} else if(sAction.equalsIgnoreCase("UpdateAdHocForm") ||
						sAction.equalsIgnoreCase("SaveAdHocForm") || 
						sAction.equalsIgnoreCase("SaveAsAdHocForm")) {

				// All three ad hoc names share one code. The case re-reads sAction to tell an
				// update apart from a save or save-as.
				actionCode = ADHOC_FORM_UPDATE;
				isAJAXRequest = true;
			} else if(sAction.equalsIgnoreCase("ClientSuppress")) {
				actionCode = CLIENT_SUPPRESS;
				isAJAXRequest = true;
			} else if(sAction.equalsIgnoreCase("DeleteCellNote")) {
				actionCode = DELETE_CELL_NOTE_ACTION;
				isAJAXRequest = true;
			} else if(sAction.equalsIgnoreCase("GetDrillBackServerURLs")) {
				actionCode = GET_DRILL_BACK_SERVER_URLS;
			} else if(sAction.equalsIgnoreCase("focusToCell")) {
				actionCode = FOCUS_TO_CELL;
				isAJAXRequest = true;
			} else if(sAction.equalsIgnoreCase("GridSettings")) {
				actionCode = GRID_SETTINGS_ACTIONS;
				isAJAXRequest = true;
			} else if(sAction.equalsIgnoreCase("ChangeADesc")) {
				actionCode = CHANGE_ACCOUNT_DESC;
				isAJAXRequest = true;
			} else if(sAction.equalsIgnoreCase("GetLinkXMLForSVC")) { 
				actionCode = GET_LINK_XML_FOR_SVC;
			} else if(sAction.equalsIgnoreCase("FilterPage")) { 
				actionCode = FILTER_PAGE;
				isAJAXRequest = true;
			} else if(sAction.equalsIgnoreCase("CheckIfRuleHasRTPs")) {
				actionCode = CHECK_IF_RULE_HAS_RTPS;
			}
		}
				
		try {
			// FORRTP and RunOnSave let a request with an invalid session continue toward
			// RTPPopup.jsp instead of failing to the logon page.
			boolean forRTP = HspUtils.getBooleanFromString(request.getParameter("FORRTP"), false);
			boolean runonsave = HspUtils.getBooleanFromString(request.getParameter("RunOnSave"), false);
			String sForm = request.getParameter("Form");
			boolean inPreviewMode = HspUtils.getBooleanFromString(request.getParameter("Preview"), false);
			String sPage = request.getParameter("Page");
			// An empty Page parameter is treated as absent, so later substituteParameter calls for
			// Page are skipped.
			if (sPage != null && (sPage.length() == 0)) sPage = null;
			boolean ignoreFormWarning = HspUtils.getBooleanFromString(request.getParameter("IFW"), false);
			compositeGridIdentity = request.getParameter("CI");
			webGridIdentity = null;
			// NumberDataGrids defaults to 1, so addComponentPages writes nPage=1 even when the
			// client omits it. SG defaults to grid 0.
			int numberComponentGrid = HspUtils.getIntegerFromString(request.getParameter("NumberDataGrids"), 1);
			int selectedGrid = HspUtils.getIntegerFromString(request.getParameter("SG"), 0);

			// sQueryString carries the incoming parameters into every redirect. Each edit below
			// replaces or adds one parameter in it.
			sQueryString = HspCSM.getQueryString(request);
			if (sQueryString == null) {
				sQueryString = "";
			}
			// A new random RND value makes each redirect URL differ from the one before it.
			sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
			if (ignoreFormWarning) {
				sQueryString = HspCSM.substituteParameter(sQueryString, "IFW", "true");
			}
			// Appends nPage and the non-empty Page_<n> values. See addComponentPages for the
			// format.
			sQueryString = addComponentPages(sQueryString, numberComponentGrid, request);
			sHTTPPrefix = HspCSM.getBaseURL(request);
			// -1 means there is no ad hoc session. The value is always written back into the query
			// string, including -1.
			adHocSessionId = HspUtils.getIntegerFromString(request.getParameter("AdHocSession"), -1);
			sQueryString = HspCSM.substituteParameter(sQueryString, "AdHocSession", Integer.toString(adHocSessionId));
			// SourcePlanType is passed on only when the client sent a value other than -1.
			int adHocSourcePlanType = HspUtils.getIntegerFromString(request.getParameter("SourcePlanType"), -1);
			if (adHocSourcePlanType != -1) {
				sQueryString =  HspCSM.substituteParameter(sQueryString, "SourcePlanType", Integer.toString(adHocSourcePlanType));
			}
			// With an invalid session and neither FORRTP nor RunOnSave set, sSendTo points at
			// LogOn.jsp. The thrown exception carries MSG_INVALID_SESSION into the catch block,
			// which sets the banner on the LOGON info page and redirects, or answers JSON for AJAX
			// actions. In the RTP cases the target becomes RTPPopup.jsp and processing continues.
			if (!HspPlanning.IsValid()) {
				if (!forRTP && !runonsave) {
					infoPage = HspConstants.LOGON;
					sSendTo = response.encodeRedirectURL(
							sHTTPPrefix + "LogOn.jsp" + sQueryString);
					throw new HspRuntimeException("MSG_INVALID_SESSION");
				} 
				sSendTo = (response.encodeRedirectURL(
						sHTTPPrefix + "RTPPopup.jsp" + sQueryString));
			}
			// The literal string 'null' is treated like a missing Lang. Otherwise the message
			// bundle for that language replaces HspMsgs for the rest of this request.
			String sLang = request.getParameter("Lang");
			if (sLang != null && !sLang.equals("null")) {
				HspMsgs = HspCSM.getHspMsgs(session, sLang);
			}
			// The grid source is chosen in this order: the preview grid when Preview is true, then
			// the grid cached under CI when there is no ad hoc session, else the ad hoc session's
			// grid. A missing ad hoc session fails with MSG_GRID_OUT_OF_DATE.
			if (inPreviewMode) {
				compositeGrid = HspPlanning
						.getPreviewCompositeGrid(false, ignoreFormWarning);
			} else if (adHocSessionId == -1) {
				compositeGrid = HspPlanning
						.getCompositeGrid(compositeGridIdentity);
			} else {
				adHocSession = HspPlanning.getAdHocSession(adHocSessionId);
				if (adHocSession == null) {
					throw new HspRuntimeException("MSG_GRID_OUT_OF_DATE");
				}
				compositeGrid = adHocSession.getCompositeGrid();
			}
			//update our cached copy with the initially selected grid
			if(compositeGrid != null) {
				// Records the SG index on the cached grid. This step is skipped when no grid was
				// found.
				compositeGrid.setInitialSelectedGrid(selectedGrid);
			}
			
			// No case sets this back to true, so the switch runs once per request. The loop only
			// gives a case a way to dispatch again after changing actionCode.
			boolean moreProcessingToDo = true;
			while (moreProcessingToDo) {
				moreProcessingToDo = false;
				
				switch (actionCode) {
					// Order matters here. Supporting detail and dirty cells are read into the
					// cached grid before Save writes it, so values typed since the last round trip
					// are included in the save.
					case SAVE_ACTION: {
						//update modified information from last form
						supportingDetail = getSupportingDetailFromRequest(request, HspPlanning);
						updateDirtyCells(request, compositeGrid);
						wasDataSaved = HspPlanning.Save(compositeGrid, supportingDetail,session);
						if (wasDataSaved) {
							// Save leaves its results in the session: a Vector of offending cells
							// and an error string. Only the string attribute is removed after it
							// is read.
							Vector offenders = (Vector) session.getAttribute("HspSupportingDetailException");
							String exceptionStr = (String)session.getAttribute("HspSupportingDetailExceptionString");
							session.removeAttribute("HspSupportingDetailExceptionString");							
							// Exactly one banner is chosen. Offenders give the supporting-detail
							// warning; otherwise an error string is shown as an error; otherwise
							// the saved message is shown and a Saved=true parameter is added.
							if (offenders != null && offenders.size() > 0) {
								HspPlanning.setInformationMessage(
										infoPage,
										HspMsgs.MSG_SAVE_OVER_SUPPORTING_DETAIL,
										HspImgs.IMG_WARNING_MSG);
							} else if(exceptionStr != null) {
								HspPlanning.setInformationMessage(
										infoPage,
										exceptionStr,
										HspImgs.IMG_ERROR_MSG);
								exceptionStr = "";
							} else {
								HspPlanning.setInformationMessage(
										infoPage,
										HspMsgs.MSG_DATA_SAVED, HspImgs.IMG_INFO_MSG);
								sQueryString = HspCSM.substituteParameter(sQueryString, "Saved" , "true");								
							}
							
							// These are the rules attached to the form to run after saving. For
							// each rule, earlier validated prompt values are dropped from the
							// session and hidden prompt values are filled in before the user's
							// values are applied.
							List runonsaveCalcs = null;
							List runonsaveRTPs = null;
							List showPrompt = null;
							
							// Check if we need to run onsave rules 
							runonsaveCalcs = HspPlanning.getRunOnSaveCalcs(compositeGridIdentity,true);
							HspJS saveHspJS = HspPlanning.getHspJS();
							int saveSessionId = HspPlanning.getSessionId();
							
							if (runonsaveCalcs != null && runonsaveCalcs.size()>0) {
								runonsaveRTPs = HspPlanning.getRunOnSaveRTP(runonsaveCalcs,compositeGridIdentity);
								
								if (runonsaveRTPs!=null && runonsaveRTPs.size()>0) {
									for (int j=0; j<runonsaveCalcs.size(); j++) {
										HspFormCalc calc = (HspFormCalc)runonsaveCalcs.get(j);
										if (calc != null) {
											if (runonsaveRTPs != null) {
												// Uses the same key form, 'ValidatedRTPValues.' plus
												// the calc, as the rule actions further down.
												saveHspJS.removeSessionProperty("ValidatedRTPValues."+calc, saveSessionId);
												HBRParam[] rtps = (HBRParam[]) runonsaveRTPs.get(j);       	 
												if (rtps!=null && rtps.length>0) { 
													HspRTPUtils.setHiddenValues(rtps, calc.getPlanType(),HspPlanning,null,-1);
												}
											}
										}
									}
									
									// showPrompt lists int arrays whose first element indexes both
									// runonsaveCalcs and runonsaveRTPs. Only the rules listed
									// there read prompt values from the request.
									showPrompt = HspPlanning.getShowPrompt(runonsaveCalcs, runonsaveRTPs);
									if (showPrompt!=null && showPrompt.size()>0) {
										HspFormCalc calc = null;
										HBRParam[] rtps = null;
										for (int i=0; i<showPrompt.size(); i++) {
											int[] hbrIdx = (int[])showPrompt.get(i);
											if (hbrIdx!=null) {
												calc = (HspFormCalc)runonsaveCalcs.get(hbrIdx[0]);
												rtps = (HBRParam[]) runonsaveRTPs.get(hbrIdx[0]);
											}
											HspRTPUtils.setHiddenValues(rtps, calc.getPlanType(),HspPlanning,null,-1);
											
						                    if(rtps!=null){
						                        String[] rtpValues = new String[rtps.length];
						                        for(int j=0; j<rtps.length; ++j){
						                            // Posted values are named RTPValue<i>_<j>, where i
						                            // is the position in showPrompt and j is the prompt
						                            // index. For example, the second prompted rule's
						                            // third prompt is read from RTPValue1_2.
						                            rtpValues[j] = request.getParameter("RTPValue"+i+"_"+j);
						                        }
												// After dummy entries are removed, the count must
												// equal the prompt count, or a RuntimeException ends
												// the save handling. The data is already saved at
												// this point, so the error path answers responseType
												// -2.
												rtpValues = HspRTPUtils.removeDummyRTPValues(rtpValues);
												if(rtpValues.length != rtps.length){
						                            throw new RuntimeException("The RTP values submitted are incompatable with the actual RTPs.");
						                        }
												// Posted values pass through the security filterer
												// before any of them is applied to a prompt.
												HspRTPSecurityFilterer secFilterer = new HspRTPSecurityFilterer(HspPlanning);
												secFilterer.filterRTPs(rtps, rtpValues);										              
												for (int loop1=0;loop1<rtps.length; loop1++) {
													try {
														// Prompts whose read/write mode is 2 keep their
														// hidden value. An unknown member becomes an
														// InvalidRTPValueException for that prompt.
														if (rtps[loop1].getReadWriteMode() != 2) {
															HspRTPUtils.setRTPValue(rtps[loop1], rtpValues[loop1], calc.getPlanType(), true, HspPlanning);
														}
													}catch (InvalidMemberForRTPException ime) {
														throw new InvalidRTPValueException(rtps[loop1]);
													}
												}
												// The updated prompt array replaces the original
												// entry, so RunCalcOnSave receives the user's
												// values.
												runonsaveRTPs.set(hbrIdx[0], rtps);
											}
										}
									}
								}
								
								//Run calculation once member values are saved
								if (HspPlanning.RunCalcOnSave(compositeGridIdentity,runonsaveCalcs, runonsaveRTPs)) {
									// runonsaveRTPs is still null here when getRunOnSaveRTP
									// returned nothing. RANRULE=true and the success banner are
									// added only when RunCalcOnSave returns true.
									sQueryString = HspCSM.addParameter(sQueryString, "RANRULE", "true");
									HspPlanning.setInformationMessage(
											infoPage,
											HspMsgs.MSG_RULE_SUCCESS,HspImgs.IMG_INFO_MSG);
								}											
							}
						    												
							// Form, RTPNotShown and Page are written back into the query string.
							// RTPNotShown=true switches the default return page to RTPPopup.jsp.
							if (sForm != null) {
								sQueryString = HspCSM.substituteParameter(sQueryString, "Form", sForm);
							}
							String RTPNotShown = request.getParameter("RTPNotShown");
							if (RTPNotShown != null) {
								sQueryString = HspCSM.substituteParameter(sQueryString, "RTPNotShown", RTPNotShown);
							}
							if (RTPNotShown != null && RTPNotShown.equals("true")) {
								defaultReturnPage = "RTPPopup.jsp";
							}
									
							if (sPage != null) {
								sQueryString = HspCSM.substituteParameter(sQueryString, "Page", sPage);
							}										
						} else {
							// A false return from Save shows MSG_DURING_SAVE with the info icon,
							// and the run-on-save rules are not run.
							HspPlanning.setInformationMessage(
									infoPage,
									HspMsgs.MSG_DURING_SAVE, HspImgs.IMG_INFO_MSG);
						}
						// Whether or not the save succeeded, the grid is fetched again by CI and
						// passed to reloadCompositeGrid.
						compositeGrid = HspPlanning.getCompositeGrid(compositeGridIdentity);
						refreshGrids(compositeGrid, HspPlanning);
						break;
					}					
					// Dirty cells are applied first, so the user's edits are in the cached grid
					// before its layout changes.
					case DRILL_ACTION: {
						updateDirtyCells(request, compositeGrid);
						int drillG = HspUtils.getIntegerFromString(request.getParameter("G"), -1);
						int drillR = HspUtils.getIntegerFromString(request.getParameter("DrillR"), -1);
						int drillC = HspUtils.getIntegerFromString(request.getParameter("DrillC"), -1);
						int currentRow = HspUtils.getIntegerFromString(request.getParameter("Row"), -1);
						int currentCol = HspUtils.getIntegerFromString(request.getParameter("Col"), -1);
						// G selects the component grid. Row and Col are stored as the selection to
						// restore after the redraw.
						WebGrid = compositeGrid.getDataGrid(drillG);
						WebGrid.initialSelectedRow = currentRow;
						WebGrid.initialSelectedCol = currentCol;
						// A negative DrillR or DrillC, which is the default when absent, skips the
						// toggle. The cell at the drill point collapses when bExpanded is set and
						// expands otherwise.
						if (drillR >= 0 && drillC >= 0) {
							HspWebCell drillCell = WebGrid.getCell(drillR, drillC, true);
							if (drillCell.bExpanded) {
								WebGrid.Collapse(drillR, drillC);
							} else {
								WebGrid.Expand(drillR, drillC);
							}
						}
						break;
					}
					// Rebuilds the page string for the affected grids and reloads them. An SG of
					// the form shared_N means a shared page bar of pane N changed; any other SG is
					// a component grid index.
					case CHANGE_PAGE_ACTION: {
						StringBuffer currentPage = null;
						// Make a list of the shared pages
						Vector globalPages = null;
						Vector selectedPages = null;
						String selectedGridS = request.getParameter("SG");
						if (compositeGrid != null) {
							globalPages = compositeGrid.getSelectedPage();
						}
						// sPage is parsed into the list of newly selected member names, in the
						// order the page controls were posted.
						selectedPages = HspCSM.parseNamesFromString(sPage, false);
						
						// SG must be present here. shared_0 affects every component grid; any
						// other N affects only the grids in pane N.
						if(selectedGridS.startsWith("shared_")) {
							int sharedPaneId = Integer.parseInt(selectedGridS.substring((new String("shared_")).length()));
							Vector affectedGrids;
							if(sharedPaneId == 0) {
								affectedGrids = compositeGrid.getComponentGrids();
							} else {
								affectedGrids = compositeGrid.getComponentGrids(sharedPaneId);
							}
							
							for(int g = 0; g < affectedGrids.size(); g++) {
								currentPage = new StringBuffer();
								WebGrid = (HspWebGrid) affectedGrids.elementAt(g);
								if(WebGrid != null && !WebGrid.isEmpty) {
									int currentGridIndex = WebGrid.gridIndex;
									HspFormCell[][] localPages = WebGrid.pages;
									// Each local page dimension is compared with the pane's shared
									// dimensions by dimension id.
									Vector sharedDimensions = compositeGrid.getActualSharedPages(compositeGrid.getCompositeForm().getPane(sharedPaneId));
									HspFormCell[] sharedPages = null;
									HspFormCell pagePart1 = null;
									HspFormCell pagePart2 = null;
									boolean found = false;
									// For each local page dimension, a shared dimension takes the
									// new name at the same position p2 in sPage. Any other
									// dimension keeps the grid's current member, quoted when it
									// contains a comma. Example: local dimensions Entity and
									// Scenario with Scenario shared, current Entity E1 and sPage
									// 'Actual' give 'E1,Actual'.
									for (int p1 = 0; p1 < localPages.length; p1++) {
										//See if this page is in the list of shared pages 
										pagePart1 = localPages[p1][0];
										found = false;
										for(int p2 = 0; p2 < sharedDimensions.size(); p2++) {
											sharedPages = (HspFormCell[])sharedDimensions.elementAt(p2);
											pagePart2 = sharedPages[0];
											if (pagePart1.getDimId() != pagePart2.getDimId()) {
												continue;
											}
											found = true;
											if (currentPage.length() > 0) {
												currentPage.append(",");
											}
											currentPage.append(selectedPages.elementAt(p2)); //Add in the new page selections for the shared dimensions
											break;
										}
										if (!found) {
											// Not in the list of shared pages, so tack on the local page for this dimension
											if (currentPage.length() > 0) {
												currentPage.append(",");
											}
											String mbrName = WebGrid.currentPage[p1].getMbrName();
											if (mbrName.indexOf(",") >= 0) {
												currentPage.append("\"");
												currentPage.append(mbrName);
												currentPage.append("\"");
											} else {
												currentPage.append(mbrName);
											}
										}
									}
									//Add this WebGrid to handle the new page	
									WebGrid = HspPlanning.getDataGrid(WebGrid.FormName, currentPage.toString(),WebGrid.getIdentity(), true, false);
									// The grid was reloaded for the new page under its existing
									// identity. It is put back at its index, and the shared
									// dimensions are then recomputed from the grids as they now
									// are.
									compositeGrid.updateDataGrid(currentGridIndex, WebGrid);
									compositeGrid.extractSharedDimensions();
								}
							}
							
							
						} else {
							// In non-shared mode, dimensions present in the composite's global
							// page list take the global member. The rest consume sPage names in
							// order through useSelected.
							WebGrid = compositeGrid.getDataGrid( selectedGrid );
							// See which pages were in the global list that should now be
							// changed by the new page selection
							if (globalPages != null) {
								currentPage = new StringBuffer();
								// Find any pages belonging to this form that are in the global page list
								HspFormCell[][] localPages = WebGrid.pages;
								HspFormCell pagePart1 = null;
								HspFormCell pagePart2 = null;
								boolean found = false;
								int useSelected = 0;
								// Example: local dimensions Entity, Version and Year, with
								// Year=FY10 in the global list and sPage 'E2,V1', build
								// 'E2,V1,FY10'.
								for (int p1 = 0; p1 < localPages.length; p1++) {
									pagePart1 = localPages[p1][0];
									found = false;
									for(int p2 = 0; p2 < globalPages.size(); p2++) {
										pagePart2 = (HspFormCell)globalPages.elementAt(p2);
										if (pagePart1.getDimId() != pagePart2.getDimId()) {
											continue;
										}
										found = true;
										if (currentPage.length() > 0) {
											currentPage.append(",");
										}
										String mbrName = pagePart2.getMbrName();
										if (mbrName.indexOf(",") >= 0) {
											currentPage.append("\"");
											currentPage.append(mbrName);
											currentPage.append("\"");
										} else {
											currentPage.append(mbrName);
										}
										break;
									}
									if (!found) {
										if (currentPage.length() > 0) {
											currentPage.append(",");
										}
										currentPage.append(selectedPages.elementAt(useSelected));
										useSelected++;
									}
								}
								// Preview mode rebuilds the grid from its form grid instead of
								// loading it by form name.
								if ( inPreviewMode ) {
									WebGrid = HspPlanning.getPreviewDataGrid(WebGrid.formGrid, currentPage.toString(),true , true);
								} else {
									WebGrid = HspPlanning.getDataGrid(WebGrid.FormName, currentPage.toString(), WebGrid.getIdentity(), true, false);
								}
							} else {
								// No cached pages, load the grid with the selected page
								if ( inPreviewMode ) {
									// Without a global page list, the posted page string is used
									// unchanged.
									WebGrid = HspPlanning.getPreviewDataGrid(WebGrid.formGrid, sPage, true, true);
								} else {
								    WebGrid = HspPlanning.getDataGrid(WebGrid.FormName, sPage, WebGrid.getIdentity(), true, false);
								}
							}
							// The reloaded grid replaces the one at the SG index.
							compositeGrid.updateDataGrid(selectedGrid, WebGrid);
						}
						break;
					}
					// massAllocateGrid overrides SG for this action and defaults to grid 0.
					case MASS_ALLOCATE_ACTION: {
						selectedGrid = HspUtils.getIntegerFromString(request.getParameter("massAllocateGrid"), 0);
						WebGrid = compositeGrid.getDataGrid(selectedGrid);						
						String spreadValueS = HspUtils.nullToEmpty(request.getParameter("spreadValue"));
						spreadValueS = spreadValueS.trim();
						double spreadValue;
						try {
							// Double.valueOf accepts plain numbers such as '1500' or '-2.5e3'. A
							// value with a thousands separator, such as '1,500', fails here and is
							// reported as non-numeric.
							spreadValue = Double.valueOf(spreadValueS).doubleValue();
						} catch (NumberFormatException nfe) {
							// Throw exception if value is entered, but could not be evaluated as 
							// a valid double number. Else, if empty string or #Missing is submitted, 
							// set value to missing instead of 0.0
							if (spreadValueS.length() != 0 && !"#missing".equalsIgnoreCase(spreadValueS)) {
								throw new HspRuntimeException("MSG_ENTER_NUMERIC_VALUE");
							} else {
								// Mass alloc using #missing value will equate to setting to #missing
								spreadValue = Double.NaN;
							}
						}
						// massAllocateRow and massAllocateCol only gate the action: both must be
						// present, or a plain Exception goes to the catch block. The cell itself
						// is identified by the SRC_ coordinates.
						String spreadPattern = request.getParameter("spreadPattern");
						int row = HspUtils.getIntegerFromString(request.getParameter(
								"massAllocateRow"), -1);
						int col = HspUtils.getIntegerFromString(request.getParameter(
								"massAllocateCol"), -1);
						if (row != -1
							&& col != -1) {
							// Source coordinates come from parameters named SRC_<grid>_<dimId>,
							// one member for each represented dimension. For example, SRC_0_5
							// holds the member for dimension 5 of grid 0.
							Vector sourceCoordinates = getCoordinates(WebGrid.getRepresentedDimensions(true), "SRC_" + selectedGrid + "_", request, HspPlanning);
							Vector relativeCoordinates = sourceCoordinates;
							// Names compare without regard to case. PROPORTIONAL passes the source
							// coordinates as the relative coordinates too, and RELATIVE reads
							// separate REL_ coordinates. Any other value is set as the pattern of
							// an HspSpreadPattern.
							if (spreadPattern.equalsIgnoreCase("PROPORTIONAL")
								|| spreadPattern.equalsIgnoreCase("RELATIVE")) {
								if (spreadPattern.equalsIgnoreCase("RELATIVE")) {
									relativeCoordinates = getCoordinates(WebGrid.getRepresentedDimensions(true), "REL_" + selectedGrid + "_", request, HspPlanning);
								}
								HspPlanning.runMassAllocation(
									WebGrid.PlanType, 
									sourceCoordinates,
									spreadValue, 
									relativeCoordinates);
							} else {
								HspSpreadPattern pattern = new HspSpreadPattern();
								pattern.setPattern(spreadPattern);
								HspPlanning.runMassAllocation(
									WebGrid.PlanType,
									sourceCoordinates,
									spreadValue, 
									pattern);
							}
						} else {
							throw new Exception("Invalid mass allocation source cell");
						}
						// The grids are reloaded after the allocation has run.
						refreshGrids(compositeGrid, HspPlanning);
						break;
					}
					case REFRESH_ACTION: {
						refreshGrids(compositeGrid, HspPlanning);
						break;
					}
					// Calls cancelFormDefEditing with the Form parameter. This AJAX request gets
					// no body from this method.
					case RELEASE_LOCK_ACTION: {
						HspPlanning.cancelFormDefEditing(sForm);
						break;
					}
					// SG selects the grid. The identity read here is also passed as GI to
					// SupportingDetail.jsp.
					case SUPPORTING_DETAIL_ACTION: {
						selectedGrid = HspCSM.getIntegerFromString(request.getParameter("SG"), 0);
						WebGrid = compositeGrid.getDataGrid(selectedGrid);
						webGridIdentity = WebGrid.getIdentity();
						int row1 = HspCSM.getIntegerFromString(request.getParameter("Y1"), 0);
						int col1 = HspCSM.getIntegerFromString(request.getParameter("X1"), 0);
						int row2 = HspCSM.getIntegerFromString(request.getParameter("Y2"), 0);
						int col2 = HspCSM.getIntegerFromString(request.getParameter("X2"), 0);
						// The corners X1/Y1 and X2/Y2 are normalised so that row1<=row2 and
						// col1<=col2. A selection dragged upward from Y1=5 to Y2=2 becomes rows 2
						// to 5.
						int tmp;
						if (row1 > row2) {
							tmp = row1;
							row1 = row2;
							row2 = tmp;
						}
						if (col1 > col2) {
							tmp = col1;
							col1 = col2;
							col2 = tmp;
						}
						// lockedCells is sized to the selection, so its [0][0] entry stands for
						// grid cell (row1, col1).
						boolean[][] lockedCells = new boolean[row2 - row1 + 1][col2 - col1 + 1];
						boolean foundLocked = false;
						for (int r = row1; r <= row2; r++) {
							// Locked_<grid>_<row> holds one comma-separated flag per grid column.
							// 'true' in any case, or '1', marks that column locked. Only columns
							// inside the selection are stored.
							String sRowLock = request.getParameter("Locked_" + selectedGrid + "_" + r);
							if (sRowLock != null && !sRowLock.equals("null")) {
								// nPrevComma and nNextComma walk the string token by token, and
								// each column's token starts one past the previous comma.
								int nNextComma = 0;
								int nPrevComma = 0;
								for (int c = 0; c < WebGrid.nCols; c++) {
									if (nPrevComma != -1 ) {
										nPrevComma = nNextComma;
										if (nPrevComma != 0) {
											nPrevComma++;
										}
										nNextComma = sRowLock.indexOf(",", nPrevComma);
										if (c >= col1 && c <= col2) {
											String lockValue = null;
											if (nNextComma != -1) {
												lockValue = sRowLock.substring(nPrevComma, nNextComma);
											} else {
												lockValue = sRowLock.substring(nPrevComma);
											}
											if (lockValue != null && (lockValue.equalsIgnoreCase("true") || lockValue.equals("1")) ) {
												lockedCells[r - row1][c - col1] = true;
												foundLocked = true;
											} else {
												lockedCells[r - row1][c - col1] = false;
											}
										}
									}
								}
							}
						}
						// When no selected cell is locked, null is passed instead of an all-false
						// array.
						if (!foundLocked) {
							lockedCells = (boolean[][])null;
						}
						// The detail is prepared in the planning bean before the redirect. The
						// grid index is recorded on it when one is returned.
						HspSupportingDetail sd = HspPlanning.initializeSupportingDetail(webGridIdentity, row1, col1, row2, col2, lockedCells);
						if (sd != null) {
							sd.setGridIndex(selectedGrid);
						}
						// CI, GI and a new RND go into the redirect to SupportingDetail.jsp. The
						// redirect happens after the switch because this action is not AJAX.
						sQueryString = HspCSM.substituteParameter(sQueryString, "CI", compositeGridIdentity);
						sQueryString = HspCSM.substituteParameter(sQueryString, "GI", webGridIdentity);
						sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
						sSendTo = response.encodeRedirectURL(sHTTPPrefix + "SupportingDetail.jsp" + sQueryString);
						break;
					}
					// Applies per-grid layout settings sent by the page. lhw_<g> sets the row
					// header width and is ignored when absent; dynamic table column widths are
					// also stored.
					case PROPERTY_CHANGE_ACTION: {
						numberComponentGrid = compositeGrid.getNumberComponentGrids();
						// update settings for all grids
						for (int g = 0; g < numberComponentGrid; g++) {
							WebGrid = compositeGrid.getDataGrid(g);
							if (WebGrid != null) {
								// update row header width
								String rhw = request.getParameter("lhw_" + g);
								if (rhw != null) {
									WebGrid.initialRowHeaderWidth = rhw;
								}
								// update dynamic table column widths
								try {
									// Column widths are persisted per grid index g, under a key
									// made from EnterData_Inner.jsp and the Application and Form
									// parameters.
									String overridingPage = request.getContextPath() + "/EnterData_Inner.jsp";
									String[] pageKeyParams = {"Application","Form"};
									// Only data columns are counted. With nCols 14 and
									// DataOrigin_c 2, this passes 12.
									int numCols = WebGrid.nCols - WebGrid.DataOrigin_c;
									DTPersistenceUtils persistence = new DTPersistenceUtils(request, overridingPage, pageKeyParams, g, numCols);
									persistence.update(request);
								} catch (Exception e) {
									// A failure for one grid is logged at fine level, and the loop
									// goes on with the next grid.
									logger.fine(e);							 
								}
							}
						}
						break;
					}
					// For each dynamic user variable on the composite form, DynamicVar<id> is
					// stripped of quotes and resolved as an alias in the variable's dimension. An
					// absent parameter sets the variable to a null member.
					case CHANGE_DYNAMIC_VARS_ACTION: {
						Vector dynamicUserVariables = compositeGrid.getAllDynamicUserVariables();
						if (dynamicUserVariables != null && dynamicUserVariables.size() > 0) {
							for(int v = 0; v < dynamicUserVariables.size(); v++) {
								HspFormVariable formVar = (HspFormVariable)dynamicUserVariables.elementAt(v);
								if (formVar != null) {
									boolean failed = false;
									try {
										HspUserVariable userVariable = HspPlanning.getUserVariable(formVar.getVariableId());
										if (userVariable == null) {
											throw new RuntimeException("UserVaraiable is null");
										}
										int dId = userVariable.getDimId();
										HspMember member = null;
										String memberName = request.getParameter("DynamicVar" + formVar.getVariableId());
										if (memberName != null) {
											memberName = HspCSM.stripQuotes(memberName);
											member = HspPlanning.getDimMemberByAlias(dId, memberName, true);
										}
										HspPlanning.setUserVariableValue(formVar.getVariableId(), member);
									} catch (Exception e) {
										// Any failure, including a missing user variable or an
										// unknown alias, adds MSG_INVALID_USER_VARIABLE and moves
										// on to the next variable, so one bad value does not stop
										// the others.
										failed = true;
									}
									if (failed) {
										HspPlanning.setInformationMessage(
											infoPage,
											HspMsgs.MSG_INVALID_USER_VARIABLE,
											HspImgs.IMG_ERROR_MSG);
									}
								}
							}
						}
						//Go to default screen.
						sQueryString = HspCSM.removeValue(sQueryString, "CI");
						// CI and GI are removed and the cached grid is invalidated, so the
						// redirect does not point at the old composite grid. KeepContext=true is
						// added when a previous form name exists.
						sQueryString = HspCSM.removeValue(sQueryString, "GI");
						boolean fromContext = HspPlanning.getPreviousFormName() != null;
						if (fromContext)
						{
							sQueryString = HspCSM.substituteParameter(sQueryString, "KeepContext", "true");
						}
						HspPlanning.invalidateCachedGrid(compositeGridIdentity);
						sSendTo = (response.encodeRedirectURL(
								sHTTPPrefix + defaultReturnPage + sQueryString));						
						break;
					}
					
					// The annotation target comes from the planning unit of the clicked Row/Col in
					// grid GI.
					case ANNOTATE_ACTION: {
						int selectedRow = HspUtils.getIntegerFromString(request.getParameter("Row"), -1);
						int selectedCol = HspUtils.getIntegerFromString(request.getParameter("Col"), -1);
						webGridIdentity = request.getParameter("GI");
						
						// get information to target annotations
						String[] aPlanningUnit = HspPlanning.getAssociatedPlanningUnit(webGridIdentity, selectedRow, selectedCol);

						// if no planning unit target coordinates returned then
						// display a dialog informing the user that annotations
						// can not be associated to the selected grid cell
						if (aPlanningUnit == null) {
							// With no planning unit for the cell, CF=1 is added to the existing
							// query string.
							sQueryString = HspCSM.substituteParameter(sQueryString, "CF", "1");
							sSendTo = (response.encodeRedirectURL(
									sHTTPPrefix + "AnnotationsDE.jsp" + sQueryString));
						} else {
							
							// annotations can be associated with the selected grid
							// cell. redirect to the annotation manager page.
							sQueryString = HspCSM.getQueryString(
									appName,
									aPlanningUnit[0],
									aPlanningUnit[1],
									aPlanningUnit[2],
									sForm,
									sPage,
									"1",
									request.getParameter("Folder"),
									request.getParameter("Dim"),
									request.getParameter("Perform"));
							// The query string was rebuilt just above from the planning unit's
							// three parts plus the form, the page, Folder, Dim and Perform,
							// replacing the old one. GI is added back to it.
							sQueryString = HspCSM.addParameter(sQueryString, "GI", webGridIdentity);
							sSendTo = (response.encodeRedirectURL(
									sHTTPPrefix + "AnnotationsDE.jsp" + sQueryString));
						}
						break;
					}
					
					// Dirty cells are applied before the notes are read. Notes are saved only when
					// the request carried a positive number of note rows and columns.
					case SAVE_CELL_NOTE_ACTION: {
						//update modified information from last form
						updateDirtyCells(request, compositeGrid);
						cellNotes = getCellNotesFromRequest(request, HspPlanning);
						if (cellNotes != null) {
							HspPlanning.saveCellNotes(cellNotes);
						}
						
						break;
					}
					
					// The grid identity prefers GI_<SG> and falls back to GI. The rectangle is
					// normalised as for supporting detail and passed to HspCellNote.jsp as ROW1,
					// COL1, ROW2 and COL2 with a new RND.
					case CELL_NOTE_ACTION: {
						selectedGrid = HspCSM.getIntegerFromString(request.getParameter("SG"), 0);
						webGridIdentity = request.getParameter("GI_" + selectedGrid);
						if (webGridIdentity == null) {
							webGridIdentity = request.getParameter("GI");
						}
						int row1 = HspCSM.getIntegerFromString(request.getParameter("Y1"), 0);
						int col1 = HspCSM.getIntegerFromString(request.getParameter("X1"), 0);
						int row2 = HspCSM.getIntegerFromString(request.getParameter("Y2"), 0);
						int col2 = HspCSM.getIntegerFromString(request.getParameter("X2"), 0);
						int tmp;
						if (row1 > row2) {
							tmp = row1;
							row1 = row2;
							row2 = tmp;
						}
						if (col1 > col2) {
							tmp = col1;
							col1 = col2;
							col2 = tmp;
						}
						HspPlanning.getCellNotes(webGridIdentity, row1, col1, row2, col2);
						sQueryString = HspCSM.substituteParameter(sQueryString, "GI", webGridIdentity);
						sQueryString = HspCSM.substituteParameter(sQueryString, "SG", Integer.toString(selectedGrid));
						sQueryString = HspCSM.substituteParameter(sQueryString, "ROW1", Integer.toString(row1));
						sQueryString = HspCSM.substituteParameter(sQueryString, "COL1", Integer.toString(col1));
						sQueryString = HspCSM.substituteParameter(sQueryString, "ROW2", Integer.toString(row2));
						sQueryString = HspCSM.substituteParameter(sQueryString, "COL2", Integer.toString(col2));
						sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
						sSendTo = response.encodeRedirectURL(sHTTPPrefix + "HspCellNote.jsp" + sQueryString);
						break;
					}
					
					// Attachments are read and saved without applying dirty cells first. Because
					// the action is not AJAX, it redirects to the default page with CI.
					case SAVE_CELL_ATTACH_ACTION: {
						//update modified information from last form
						cellAttachs = getCellAttachsFromRequest(request, HspPlanning);
						if (cellAttachs != null) {
							HspPlanning.saveCellAttachs(cellAttachs);
						}
						
						sQueryString = HspCSM.substituteParameter(sQueryString, "CI", compositeGridIdentity);
						sSendTo = (response.encodeRedirectURL(
								sHTTPPrefix + defaultReturnPage + sQueryString));
						
						break;
					}
					
					// Same parameter handling as CELL_NOTE, ending in a redirect to
					// HspCellAttach.jsp.
					case CELL_ATTACH_ACTION: {
						selectedGrid = HspCSM.getIntegerFromString(request.getParameter("SG"), 0);
						webGridIdentity = request.getParameter("GI_" + selectedGrid);
						if (webGridIdentity == null) {
							webGridIdentity = request.getParameter("GI");
						}
						int row1 = HspCSM.getIntegerFromString(request.getParameter("Y1"), 0);
						int col1 = HspCSM.getIntegerFromString(request.getParameter("X1"), 0);
						int row2 = HspCSM.getIntegerFromString(request.getParameter("Y2"), 0);
						int col2 = HspCSM.getIntegerFromString(request.getParameter("X2"), 0);
						int tmp;
						if (row1 > row2) {
							tmp = row1;
							row1 = row2;
							row2 = tmp;
						}
						if (col1 > col2) {
							tmp = col1;
							col1 = col2;
							col2 = tmp;
						}
						HspPlanning.getCellAttachs(webGridIdentity, row1, col1, row2, col2);
						sQueryString = HspCSM.substituteParameter(sQueryString, "GI", webGridIdentity);
						sQueryString = HspCSM.substituteParameter(sQueryString, "SG", Integer.toString(selectedGrid));
						sQueryString = HspCSM.substituteParameter(sQueryString, "ROW1", Integer.toString(row1));
						sQueryString = HspCSM.substituteParameter(sQueryString, "COL1", Integer.toString(col1));
						sQueryString = HspCSM.substituteParameter(sQueryString, "ROW2", Integer.toString(row2));
						sQueryString = HspCSM.substituteParameter(sQueryString, "COL2", Integer.toString(col2));
						sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
						sSendTo = response.encodeRedirectURL(sHTTPPrefix + "HspCellAttach.jsp" + sQueryString);
						break;
					}
					
					// Only the first cell of the normalised range is examined. When its attachment
					// has non-empty contents, the JSON carries responseType 1 and attachLink;
					// otherwise it carries responseType -1.
					case OPEN_CELL_ATTACH_ACTION: {
						selectedGrid = HspCSM.getIntegerFromString(request.getParameter("SG"), 0);
						webGridIdentity = request.getParameter("GI_" + selectedGrid);
						if (webGridIdentity == null) {
							webGridIdentity = request.getParameter("GI");
						}
						int row1 = HspCSM.getIntegerFromString(request.getParameter("Y1"), 0);
						int col1 = HspCSM.getIntegerFromString(request.getParameter("X1"), 0);
						int row2 = HspCSM.getIntegerFromString(request.getParameter("Y2"), 0);
						int col2 = HspCSM.getIntegerFromString(request.getParameter("X2"), 0);
						
						int tmp;
						if (row1 > row2) {
							tmp = row1;
							row1 = row2;
							row2 = tmp;
						}
						if (col1 > col2) {
							tmp = col1;
							col1 = col2;
							col2 = tmp;
						}
						StringBuffer jsonString = new StringBuffer();
						HspCellAttach[][] HspCellAttachs = HspPlanning.getCellAttachs(webGridIdentity, row1, col1, row2, col2);
						if(HspCellAttachs[0][0] != null && HspCellAttachs[0][0].getContents() != null && HspCellAttachs[0][0].getContents().length() > 0) {
							jsonString.append("{\"responseType\":\"1\"");
							jsonString.append(",\"attachLink\":\"");
							jsonString.append(HspUtils.createJavaScriptString(HspCellAttachs[0][0].getContents()));
							jsonString.append("\"");
							if(HspPlanning.hasInformationMessage(HspConstants.ENTER_DATA)) {
								jsonString.append(",\"messages\":[");
								List<HspBannerMessage> messages = HspPlanning.getInformationMessages(HspConstants.ENTER_DATA);
								for(int m = 0; m < messages.size(); m++) {
									if(m > 0) {
										jsonString.append(",");
									}
									HspBannerMessage message = messages.get(m);
									if(message != null) {
										jsonString.append("[");
										jsonString.append("\"" + HspUtils.createJavaScriptString(message.getInformationText()) + "\",");
										jsonString.append("\"" + HspUtils.createJavaScriptString(message.getInformationImage()) + "\"");
										jsonString.append("]");
									} else {
										jsonString.append("null");
									}
								}
								jsonString.append("]");
							} 
							jsonString.append("}");
						} else {
							jsonString.append("{\"responseType\":\"-1\"");
							// In this branch, the extra STATUS_OPENING_ATTACH error entry is
							// appended inside this if. It therefore appears only when other banner
							// messages already exist.
							if(HspPlanning.hasInformationMessage(HspConstants.ENTER_DATA)) {
								jsonString.append(",\"messages\":[");
								List<HspBannerMessage> messages = HspPlanning.getInformationMessages(HspConstants.ENTER_DATA);
								for(int m = 0; m < messages.size(); m++) {
									if(m > 0) {
										jsonString.append(",");
									}
									HspBannerMessage message = messages.get(m);
									if(message != null) {
										jsonString.append("[");
										jsonString.append("\"" + HspUtils.createJavaScriptString(message.getInformationText()) + "\",");
										jsonString.append("\"" + HspUtils.createJavaScriptString(message.getInformationImage()) + "\"");
										jsonString.append("]");
									} else {
										jsonString.append("null");
									}
								}
								if(messages.size() > 0) {
									jsonString.append(",");
								}
								jsonString.append("[");
								jsonString.append("\"" + HspUtils.createJavaScriptString(HspMsgs.STATUS_OPENING_ATTACH) + "\",");
								jsonString.append("\"" + HspUtils.createJavaScriptString(HspImgs.IMG_ERROR_MSG) + "\"");
								jsonString.append("]");
								jsonString.append("]");		
							}
							jsonString.append("}");
						}
						
						//output to the page
						response.setContentType("application/x-json");
						response.getWriter().print(appendComments(jsonString.toString()));
						break;
					}
					
					// Builds a drill-back URL from FDM_URL (empty when absent), then
					// &<dimension>=<member> for each coordinate of the first cell in the range,
					// then &HSP_Rates=HSP_InputValue. Example: FDM_URL 'base?x=1' with
					// Account=Sales and Entity=E1 gives
					// 'base?x=1&Account=Sales&Entity=E1&HSP_Rates=HSP_InputValue'.
					case FDM_DRILLBACK:{
						selectedGrid = HspCSM.getIntegerFromString(request.getParameter("SG"), 0);
						webGridIdentity = request.getParameter("GI_" + selectedGrid);
						if (webGridIdentity == null) {
							webGridIdentity = request.getParameter("GI");
						}
						int row1 = HspCSM.getIntegerFromString(request.getParameter("Y1"), 0);
						int col1 = HspCSM.getIntegerFromString(request.getParameter("X1"), 0);
						int row2 = HspCSM.getIntegerFromString(request.getParameter("Y2"), 0);
						int col2 = HspCSM.getIntegerFromString(request.getParameter("X2"), 0);
						String FDMUrl = request.getParameter("FDM_URL")!=null ?request.getParameter("FDM_URL"):"";
						int tmp;
						if (row1 > row2) {
							tmp = row1;
							row1 = row2;
							row2 = tmp;
						}
						if (col1 > col2) {
							tmp = col1;
							col1 = col2;
							col2 = tmp;
						}
						HspCellAttach[][] HspCells = HspPlanning.getCellAttachs(webGridIdentity, row1, col1, row2, col2);
						HspFormCell[] formCells = HspCells[0][0].getCoordinates();
						StringBuffer coordinates = new StringBuffer();
						coordinates.append(FDMUrl);
						for (int i =0; i<formCells.length; i++){
							coordinates.append("&").append(formCells[i].getDimName()).append("=").append(formCells[i].getMbrName());
						}
						coordinates.append("&HSP_Rates=HSP_InputValue");
						// The redirect goes to this URL as built, not to a page under sHTTPPrefix.
						sSendTo = response.encodeRedirectURL(coordinates.toString());
						break;
					}
					
					// Copies the rule's context parameters into the query string, records the
					// posted prompt values as validated values in the session, and redirects to
					// RTPValidateReturnPage.
					case RUN_RULE_ON_SAVE_WITH_RTP_VALUES: {
						String RtpValidateReturnPage = request.getParameter("RTPValidateReturnPage");
						if(RtpValidateReturnPage != null) {
							sQueryString = HspCSM.substituteParameter(sQueryString, "RTPValidateReturnPage",  RtpValidateReturnPage);												
						}
						sQueryString = HspCSM.substituteParameter(sQueryString,"RunOnSave", "true");
						// tells the target page to keep the posted RTP values
						sQueryString = HspCSM.substituteParameter(sQueryString,"preserveRTPValues", "true");
						compositeGridIdentity = request.getParameter("CI");
						if(compositeGridIdentity != null)
							sQueryString = HspCSM.substituteParameter(sQueryString, "CI",  compositeGridIdentity);

						String rtpIndex = request.getParameter("RTPIndex");
						if(rtpIndex != null)
							sQueryString = HspCSM.substituteParameter(sQueryString, "RTPIndex",  rtpIndex);
		
						String FormId = request.getParameter("FORMID");
						if(FormId != null)
							sQueryString = HspCSM.substituteParameter(sQueryString, "FORMID",  FormId);						
						String calcScript = request.getParameter("Calculate");
						
						if(calcScript != null)
							sQueryString = HspCSM.substituteParameter(sQueryString, "Calculate",  calcScript);
									
						String PlanType = request.getParameter("PlanType");
						if(PlanType != null)
							sQueryString = HspCSM.substituteParameter(sQueryString, "PlanType",  PlanType);

						String calType = request.getParameter("CalcType");
						if(calType != null)
							sQueryString = HspCSM.substituteParameter(sQueryString, "CalcType",  calType);						
						String useMRU = request.getParameter("UseMru");
						if (useMRU != null)
							sQueryString = HspCSM.substituteParameter(sQueryString, "UseMru",  useMRU);
											
						String viewType = request.getParameter("ViewType");
						if(viewType != null){
							sQueryString = HspCSM.substituteParameter(sQueryString, "ViewType",  viewType);
						}
				                                        
						String windowTitle = request.getParameter("WindowTitle");
						if(windowTitle != null){
							sQueryString = HspCSM.substituteParameter(sQueryString, "WindowTitle",  windowTitle);
						}
				
						String labelOK = request.getParameter("LabelOK");
						if(labelOK != null){
							sQueryString = HspCSM.substituteParameter(sQueryString, "LabelOK",  labelOK);
						}
				                                                            
						String labelCancel = request.getParameter("LabelCancel");
						if(labelCancel != null){
							sQueryString = HspCSM.substituteParameter(sQueryString, "LabelCancel",  labelCancel);
						}										  
														
						// get all the RTP values that were submitted from the form
						String[] postedRtpValues = request.getParameterValues("RTPValue");
						// Dummy entries are removed before the count is compared with the session
						// prompts.
						postedRtpValues = HspRTPUtils.removeDummyRTPValues(postedRtpValues);										
						// The calc object is built only to form the session keys. Its plan type
						// stays unset when PlanType is missing or not an integer, and CalcType
						// defaults to 3.
						HspFormCalc rtpCalc = new HspFormCalc();
						int rtpPlanType = -1;
						if(PlanType != null){
							try {
								rtpPlanType = Integer.parseInt(PlanType);
								rtpCalc.setPlanType(rtpPlanType);
							} catch (Exception e) {
								
							}
						}
						
						rtpCalc.setCalcName(calcScript);
						rtpCalc.setCalcType(HspUtils.getIntegerFromString(calType, 3));
						HspJS rtpHspJS = HspPlanning.getHspJS();
						int rtpSessionId = HspPlanning.getSessionId();
						// Earlier validated values are cleared first. When the stored prompts are
						// missing or the counts differ, the session is left with no validated
						// values for this rule.
						rtpHspJS.removeSessionProperty("ValidatedRTPValues."+rtpCalc, rtpSessionId);
						// The prompts waiting for validation are read from the session under
						// 'RTPToBeValidated.' plus the calc.
						HBRParam[] rtpSessionRTPs = (HBRParam[]) rtpHspJS.getSessionProperties("RTPToBeValidated." + rtpCalc, rtpSessionId);
						String[] rtpSessionValues = null;
						if(rtpSessionRTPs != null){
						    rtpSessionValues = new String[rtpSessionRTPs.length];
						}
						
						// Values are copied only when the posted count equals the stored prompt
						// count, and prompts with read/write mode 2 keep a null slot. The same
						// array is stored again after each copied value, so the session ends up
						// holding the complete array.
						if(rtpSessionRTPs != null && postedRtpValues.length == rtpSessionRTPs.length){
							for (int loop2=0;loop2<rtpSessionRTPs.length; loop2++) {
								if (rtpSessionRTPs[loop2].getReadWriteMode() != 2) {
									rtpSessionValues[loop2] = postedRtpValues[loop2];
									rtpHspJS.setSessionProperty("ValidatedRTPValues."+rtpCalc, rtpSessionValues, rtpSessionId);
								}
							}
						}
				
						sSendTo = (response.encodeRedirectURL(sHTTPPrefix + RtpValidateReturnPage + sQueryString));
						break;
					}
					
					case CREATE_RTP_RESOURCE_FILE: {
						
						/*
						 * Create RTP resource file
						 */
						HspJS hspJS = HspPlanning.getHspJS();
						int sessionId = HspPlanning.getSessionId();
					
						String sFormId = request.getParameter("FORMID");
						String launchedFrom = request.getParameter("cameFrom");
						String ReturnPage = request.getParameter("ReturnPage");
						String rtpFileName = request.getParameter("rtpFileName");
						String sRunOnSave = request.getParameter("RunOnSave");
						String RTPIndex = request.getParameter("RTPIndex");

						final String WINDOW_TITLE = "WindowTitle";
						final String LABEL_OK = "LabelOK";
						final String LABEL_CANCEL = "LabelCancel";						
						String sUseMru = request.getParameter("UseMru");
						String sWindowCaption = request.getParameter(WINDOW_TITLE);
						String sOKCaption = request.getParameter(LABEL_OK);
						String sCancelCaption = request.getParameter(LABEL_CANCEL);
						String sViewType = request.getParameter("ViewType");
						// ViewType, WindowTitle, LabelOK, LabelCancel, UseMru, RULES and
						// RuleSourceFrom are passed through to the return page when present.
						if (sViewType != null) {
							sQueryString = (HspCSM.addParameter(sQueryString, "ViewType", sViewType));							
						}
						if (sWindowCaption != null) {
							sQueryString = HspUtils.addURLParameter(sQueryString, WINDOW_TITLE, sWindowCaption);
						}
						if (sOKCaption != null) {
							sQueryString = HspUtils.addURLParameter(sQueryString, LABEL_OK, sOKCaption);
						}
						if (sCancelCaption != null) {
							sQueryString = HspUtils.addURLParameter(sQueryString, LABEL_CANCEL, sCancelCaption);
						}
						
						if (sUseMru != null) {
							sQueryString = HspCSM.substituteParameter(sQueryString, "UseMru",  sUseMru);
						}
						
						String ruleParam = request.getParameter("RULES");
						if (ruleParam != null) {
							sQueryString = HspCSM.addParameter(sQueryString, "RULES", ruleParam);
						}
						
						String RuleSourceFrom = request.getParameter("RuleSourceFrom");
						if (RuleSourceFrom!=null) {
							sQueryString = HspCSM.addParameter(sQueryString,"RuleSourceFrom",RuleSourceFrom);
						}
						rtpFileName = rtpFileName.trim();
						String RTPValidateReturnPage = request.getParameter("RTPValidateReturnPage");
						String calcName = request.getParameter("Calculate");
						String planTypeParam = request.getParameter("PlanType");
						String calcTypeParam = request.getParameter("CalcType");
						
						// get all the RTP values that were submitted from the form
						String[] postedRtpValues = request.getParameterValues("RTPValue");
						postedRtpValues = HspRTPUtils.removeDummyRTPValues(postedRtpValues);
						HspFormCalc calc = new HspFormCalc();
						int planType = -1;
						if(planTypeParam != null){
							try {
								planType = Integer.parseInt(planTypeParam);
								calc.setPlanType(planType);
							} catch (Exception e) {
								
							}
						}
								
						// These checks sit outside the inner try. A missing plan type or rule name
						// therefore reaches the outer catch block and its error redirect, not the
						// file-error banner.
						if (calc.getPlanType() < 0) {
							throw new HspException("MSG_NO_PLAN_SPECIFIED");
						}
						if ((calcName == null) || calcName.equals("null")) {
							throw new HspException("MSG_NO_CALC");
						}
						calc.setCalcName(calcName);
						calc.setCalcType(HspUtils.getIntegerFromString(calcTypeParam, 3));
						HBRParam[] sessionRTPs = (HBRParam[]) hspJS.getSessionProperties("RTPToBeValidated." + calc, sessionId);
						String[] sessionRTPValues = null;
						if (sessionRTPs != null) {
							sessionRTPValues = new String[sessionRTPs.length];
						}
						
						//If the posted RTP values don't match the session RTPs in length, the
						//RTP values in the session are left untouched.
						if(sessionRTPs != null && postedRtpValues.length == sessionRTPs.length){
				
							// Prompts with read/write mode 2 keep a null slot in the stored array.
							for (int loop2=0;loop2<sessionRTPs.length; loop2++) {
								if (sessionRTPs[loop2].getReadWriteMode() != 2) {
									sessionRTPValues[loop2] = postedRtpValues[loop2];
									hspJS.setSessionProperty("ValidatedRTPValues." + calc, sessionRTPValues, sessionId);
								}
							}
						}
						
						// preserveRTPValues=true is added before the file step, so it is part of
						// the redirect whatever the outcome.
						sQueryString = HspCSM.addParameter(sQueryString, "preserveRTPValues", "true");
		
						PrintWriter pout = null;
						try{
						
							if(sessionRTPs != null && postedRtpValues.length == sessionRTPs.length){
								// Any empty value stops here with MSG_EMPTY_RTP_VALUES and no file
								// is written. The only exception is a prompt of type 1, 2, 3 or 8
								// that allows missing values.
								if (emptyRTPValues(postedRtpValues, sessionRTPs)) {
									HspPlanning.setInformationMessage(17, HspMsgs.MSG_EMPTY_RTP_VALUES, HspImgs.IMG_ERROR_MSG);	
								} else {															
		                          	HspRTPSecurityFilterer secFilterer = new HspRTPSecurityFilterer(HspPlanning);
		                          	secFilterer.filterRTPs(sessionRTPs, postedRtpValues);										              
									for (int loop1=0;loop1<sessionRTPs.length; loop1++) {
										// An invalid value sets MSG_ERROR_CREATING_RTP_FILE. When
										// the prompt has prompt text, the rethrown exception is
										// caught at the end of this try, which sets the same
										// banner and skips writing the file. Without prompt text,
										// the loop carries on.
										try {
											HspRTPUtils.setRTPValue(sessionRTPs[loop1], postedRtpValues[loop1], calc.getPlanType(), true,HspPlanning);
										} catch (InvalidMemberForRTPException ime) {
											HspPlanning.setInformationMessage(17, HspMsgs.MSG_ERROR_CREATING_RTP_FILE, HspImgs.IMG_ERROR_MSG);				
											if (sessionRTPs[loop1].getPromptText()!= null) {
												throw new InvalidRTPValueException(sessionRTPs[loop1], postedRtpValues[loop1]);
											}
										} catch (InvalidRTPValueException irve) {
											HspPlanning.setInformationMessage(17, HspMsgs.MSG_ERROR_CREATING_RTP_FILE, HspImgs.IMG_ERROR_MSG);				
											if (sessionRTPs[loop1].getPromptText()!= null) {
												throw new InvalidRTPValueException(sessionRTPs[loop1], postedRtpValues[loop1]);
											}
										}
									}
									
									/*
									 * Resource files are separated for each user in <HPInstanceLocation>/RTP/<User> folder.
									 */
									
									String userName = HspPlanning.getUser().getName();
									String hpInstanceLoc = HspUtils.getEPMPlanningInstanceLocation();
		
									// The file goes to <instance location>/RTP/<user
									// name>/<Calculate>.xml, and mkdirs creates missing folders.
									// isInsideFolder rejects a rule name whose canonical path
									// leaves that folder, such as one starting with '../'.
									if(hpInstanceLoc != null){
										
										String rtpLocation = hpInstanceLoc + System.getProperty("file.separator")
											+ "RTP"+ System.getProperty("file.separator")+ userName;
										File resourcesFolder = new File(rtpLocation);
										if (resourcesFolder != null) {
											resourcesFolder.mkdirs();
										}
										//Creating file under resources folder...
										File file = new File(resourcesFolder, calcName+".xml");
										if (!isInsideFolder(resourcesFolder, file)) {
											throw new IOException("Invalid rule file name: " + calcName);
										}
										if(file != null){
											// The file is written in the encoding returned by
											// XMLFormat.getXMLEncoding.
											pout = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), XMLFormat.getXMLEncoding())));		
										}					
									}												
									// Format: the rule name on the first line, then one line per
									// non-null prompt as name::"value", for example Entity::"E1".
									// Type 9 values are converted with getRTPDateValue and written
									// as an integer; values of every other type are written as
									// posted.
									pout.write(calcName);
									pout.write("\n");
									for (int loop1=0; loop1<sessionRTPs.length; loop1++){
										HBRParam rtp = sessionRTPs[loop1];
										if(rtp != null){
											String rtpName = rtp.getName();									 
											String rtpValue = postedRtpValues[loop1];
											
											if((rtp.type != 2) && (rtp.type != 1)
													&& (rtp.type != 3) && (rtp.type != 8)){
												if(rtp.type == 9){
													int intValue = HspUtils.getRTPDateValue(HspPlanning, rtpValue);
													pout.write(rtpName + "::" + "\"" +intValue+ "\"" );
												}else{
						 
													pout.write(rtpName + "::" + "\"" +rtpValue+ "\"" );
												}
											}else{
												pout.write(rtpName + "::" + "\"" +rtpValue+ "\"" );
											}
											
											pout.write("\n");
										}
									
									}
				
									// The pending prompts are removed from the session only after
									// every line has been written.
									hspJS.removeSessionProperty("RTPToBeValidated." + calc, sessionId);
									pout.flush();
									
									HspPlanning.setInformationMessage(17, HspMsgs.MSG_RTP_FILE_CREATED, HspImgs.IMG_INFO_MSG);				
								}											
							}
						
						}catch(Exception e){
							// Any exception in the block, including the IOException from the
							// folder check, ends as MSG_ERROR_CREATING_RTP_FILE on info page 17.
							// The finally block closes the writer when one was opened.
							HspPlanning.setInformationMessage(17, HspMsgs.MSG_ERROR_CREATING_RTP_FILE, HspImgs.IMG_ERROR_MSG);				
						}finally{										
							if(pout != null){
								 pout.close();
							}
						}
					
						// Calculate, PlanType, CalcType, FORMID, CI, RTPIndex and RunOnSave are
						// carried back to RTPValidateReturnPage together with a new RND.
						sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);
						if (launchedFrom != null) {
							sQueryString = HspCSM.addParameter(sQueryString, "cameFrom", launchedFrom);
						}
						sQueryString = HspCSM.addParameter(sQueryString, "RTPIndex", RTPIndex);
						sQueryString = HspCSM.addParameter(sQueryString,"RunOnSave", sRunOnSave);
						sQueryString = HspCSM.addParameter(sQueryString, "FORMID", sFormId);
						sQueryString = HspCSM.addParameter(sQueryString, "CI",  compositeGridIdentity);
						sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
						sQueryString = HspCSM.addParameter(sQueryString, "Calculate", calcName);
						sQueryString = HspCSM.addParameter(sQueryString, "PlanType", planTypeParam);
						sQueryString = HspCSM.addParameter(sQueryString, "CalcType", calcTypeParam);
						if (ReturnPage != null) {
							sQueryString = HspCSM.addParameter(sQueryString, "ReturnPage", ReturnPage);
						}
						sSendTo = (response.encodeRedirectURL(sHTTPPrefix + RTPValidateReturnPage + sQueryString));
						break;
					}
					
					// The pane's shared page string is read before the tab index changes, so the
					// newly opened form reloads with the page shown for the previous tab. A
					// negative Pane or FormId leaves the tabs unchanged.
					case OPEN_FORM_TAB: {
						updateDirtyCells(request, compositeGrid);
						int paneId = HspCSM.getIntegerFromString(request.getParameter("Pane"), -1);
						int newTabFormId = HspCSM.getIntegerFromString(request.getParameter("FormId"), -1);
						if(paneId >= 0 && newTabFormId >= 0) {
							String sharedPageString = compositeGrid.getSharedPageAsString(compositeGrid.getPane(paneId));
							compositeGrid.setCurrentTabIndex(paneId, newTabFormId);
							compositeGrid.reloadTab(paneId,sharedPageString, HspPlanning);
						}
						break;
					}
					
					// LR2 and LC2 default to LR1 and LC1, so a request with only one corner locks
					// or unlocks a single cell. Lock defaults to false, which unlocks.
					case LOCK_ACTION: {
						int lockG = HspUtils.getIntegerFromString(request.getParameter("G"), -1);
						int lockR1 = HspUtils.getIntegerFromString(request.getParameter("LR1"), -1);
						int lockC1 = HspUtils.getIntegerFromString(request.getParameter("LC1"), -1);
						int lockR2 = HspUtils.getIntegerFromString(request.getParameter("LR2"), lockR1);
						int lockC2 = HspUtils.getIntegerFromString(request.getParameter("LC2"), lockC1);
						boolean shouldLock = HspUtils.getBooleanFromString(request.getParameter("Lock"), false);
						WebGrid = compositeGrid.getDataGrid(lockG);
						//lock or unlock the selected range of cells
						WebGrid.lockCells(lockR1, lockC1, lockR2, lockC2, shouldLock);
						break;
					}
					
					// Dirty cells are applied first. FR, FC, FilterType, FilterCompare and
					// FilterValue are passed to the grid's filter, and a missing grid is ignored.
					case FILTER_ACTION: {
						updateDirtyCells(request, compositeGrid);
						int gridIndex = HspUtils.getIntegerFromString(request.getParameter("G"), -1);
						int FR = HspUtils.getIntegerFromString(request.getParameter("FR"), -1);
						int FC = HspUtils.getIntegerFromString(request.getParameter("FC"), -1);		
		
						String FilterType = request.getParameter("FilterType");
						String FilterCompare = request.getParameter("FilterCompare");
						String FilterValue = request.getParameter("FilterValue");
						WebGrid = compositeGrid.getDataGrid(gridIndex);
						if (WebGrid != null){
							WebGrid.filter(FR, FC, FilterType, FilterCompare, FilterValue, HspMsgs);	
						}
						break;
					}
					
					// Dirty cells are applied first. Sort defaults to 0, and SHH (default false)
					// is passed as the hierarchy flag of sort.
					case SORT_ACTION: {
						updateDirtyCells(request, compositeGrid);       
						int gridIndex = HspUtils.getIntegerFromString(request.getParameter("G"), -1);
						int SR = HspUtils.getIntegerFromString(request.getParameter("SR"), -1);  
						int SC = HspUtils.getIntegerFromString(request.getParameter("SC"), -1);
						int sort = HspUtils.getIntegerFromString(request.getParameter("Sort"), 0);
						boolean honorHierarchy = HspUtils.getBooleanFromString(request.getParameter("SHH"), false);
						WebGrid = compositeGrid.getDataGrid(gridIndex);
						if (WebGrid != null){
							WebGrid.sort(SR, SC, sort, honorHierarchy);	
						}
						break;
					}
					
					// FR1/FR2 and FC1/FC2 give the frozen row and column ranges, defaulting to -1,
					// and FD gives the direction. Dirty cells are not applied for this action.
					case FREEZE_ACTION: {                
						int gridIndex = HspUtils.getIntegerFromString(request.getParameter("G"), -1);
						int startFreezeR = 
							HspUtils.getIntegerFromString(request.getParameter("FR1"), -1);
						int endFreezeR = 
							HspUtils.getIntegerFromString(request.getParameter("FR2"), -1);
						int startFreezeC = 
							HspUtils.getIntegerFromString(request.getParameter("FC1"), -1);
						int endFreezeC = 
							HspUtils.getIntegerFromString(request.getParameter("FC2"), -1);
						String direction =  request.getParameter("FD");
						
						WebGrid = compositeGrid.getDataGrid(gridIndex);
						HspUtils.getIntegerFromString(request.getParameter("R1"),	WebGrid.DataOrigin_r);
						HspUtils.getIntegerFromString(request.getParameter("C1"),	WebGrid.DataOrigin_c); 
						if (WebGrid != null){	
							WebGrid.freeze(startFreezeR, startFreezeC, endFreezeR, endFreezeC, direction);
						}
						break;
					}
					
					// When tabToOpen is sent, the tab switches as in OPEN_FORM_TAB and keeps the
					// shared page. The grid then drills to R1/C1, which default to its data
					// origin, and that cell becomes the initial selection.
					case FOCUS_TO_CELL: {
						updateDirtyCells(request, compositeGrid);
						int tabToOpen = HspCSM.getIntegerFromString(request.getParameter("tabToOpen"), -1);
						if(tabToOpen != -1) {
							int tabPaneId = HspCSM.getIntegerFromString(request.getParameter("Pane"), -1);
							int tabFormId = HspCSM.getIntegerFromString(request.getParameter("FormId"), -1);
							if(tabPaneId >= 0 && tabFormId >= 0) {
								String sharedPageString = compositeGrid.getSharedPageAsString(compositeGrid.getPane(tabPaneId));
								compositeGrid.setCurrentTabIndex(tabPaneId, tabFormId);
								compositeGrid.reloadTab(tabPaneId,sharedPageString, HspPlanning);
							}
						}
						int fcgIndex = HspCSM.getIntegerFromString(request.getParameter("G"), -1);
						WebGrid = compositeGrid.getDataGrid(fcgIndex);
						if (WebGrid != null){
							int desiredR = HspCSM.getIntegerFromString(
									request.getParameter("R1"),
									WebGrid.DataOrigin_r);
							int desiredC = HspCSM.getIntegerFromString(
									request.getParameter("C1"),
									WebGrid.DataOrigin_c);
							WebGrid.drillToCell(desiredR, desiredC);
							WebGrid.initialSelectedCol = desiredC;
							WebGrid.initialSelectedRow = desiredR;
						}
						break;
					}
					// Writes link XML for the form as text/xml with no-cache and returns at once,
					// so the redirect after the switch is not reached. The base URL gets a fixed
					// path suffix, and the auth cookie name and value come from session
					// attributes.
					case GET_LINK_XML_FOR_SVC: {
						
						// Composite forms and simple forms use different builders. Both receive
						// the local host name from getWebLaunchServerName, which may be null.
						boolean isComposite = HspPlanning.isCompositeForm(sForm);
						HspPlanning.isCompositeIdentity(compositeGridIdentity);
						String planningBaseURL = HspCSM.getEntireBaseURLEx(request);
						StringBuffer smartViewbuf = new StringBuffer();
						smartViewbuf.append(planningBaseURL).append("SmartView");
						planningBaseURL = smartViewbuf.toString();
						String linkXMLForSmartView = null;
						String authCookieName = (String)(request.getSession().getAttribute("AuthCookieName"));
						String authCookieValue = (String)(request.getSession().getAttribute("AuthCookieValue"));
						if (isComposite) { 
							linkXMLForSmartView = HspPlanning.getLinkXMLForSmartViewForCompositeForms(compositeGrid,
									planningBaseURL,
									sForm,
									getWebLaunchServerName(),authCookieName,authCookieValue);
						} else {
							linkXMLForSmartView = HspPlanning.getLinkXMLForSmartViewForSimpleForms(compositeGrid,
									planningBaseURL,
									sForm,
									getWebLaunchServerName(),authCookieName,authCookieValue);
						}
						response.setContentType("text/xml");
						response.setHeader ("Cache-Control", "no-cache");
						response.getWriter().write(linkXMLForSmartView);
						return;
					}
					
					// Returns one screen of page-member choices for page dimension D, filtered by
					// F. When D is negative, nothing is written.
					case FILTER_PAGE: {
						HspFormCell[] pages = null;
						int pageIndex = HspUtils.getIntegerFromString(request.getParameter("D"), -1);
						if (pageIndex >= 0) {
							String selectedGridS = request.getParameter("SG");
							// SG shared_N takes the pane's shared page members for dimension D and
							// formats them with the first grid of pane N, or grid 0 for pane 0.
							// Otherwise the SG grid's own page list is used.
							if(selectedGridS.startsWith("shared_")) {
								int paneId = Integer.parseInt(selectedGridS.substring((new String("shared_")).length()));
								pages = compositeGrid.getActualSharedPages(compositeGrid.getPane(paneId), pageIndex);
								if(paneId == 0) {
									WebGrid = compositeGrid.getDataGrid(0);
								} else {
									WebGrid = compositeGrid.getComponentGrid(paneId, 0);
								}
							} else {
								WebGrid = compositeGrid.getDataGrid(selectedGrid);
								pages = WebGrid.pages[pageIndex];
							}
							try {
								Vector<HspFormCell> filteredPages = null;
								String filterBy = request.getParameter("F");
								// Ten members fit on a screen. FP picks the screen, and -1 asks
								// filterPage to start at the screen that holds the currently
								// selected member.
								int filterLimit = 10;
								int filterPage = HspUtils.getIntegerFromString(request.getParameter("FP"), 0);
								
								// filterPage returns [members, previous flag, next flag, screen
								// number, selected index].
								Object[] filteredPackage = filterPage(pages, filterBy, filterLimit, filterPage, WebGrid, HspPlanning);
								filteredPages = (Vector)filteredPackage[0];
								Boolean previous = (Boolean)filteredPackage[1];
								Boolean next = (Boolean)filteredPackage[2];
								filterPage = ((Integer) filteredPackage[3]).intValue();
								int selectedIndex = ((Integer)filteredPackage[4]).intValue();
								
								//populate the page member listbox
								String responseType = "1";
								StringBuffer jsonString = new StringBuffer();
								jsonString.append("{\"responseType\":\"");
								jsonString.append(responseType);
								jsonString.append("\"");
								jsonString.append(",");
								// JSON fields are selectedGrid, pageIndex, filterPage,
								// selectedIndex, previous and next. They are followed by pages as
								// arrays of [member name, display text, "true" for the first
								// entry, style name].
								jsonString.append("\"selectedGrid\":\"" + selectedGridS + "\",");
								jsonString.append("\"pageIndex\":" + pageIndex + ",");
								jsonString.append("\"filterPage\":" + filterPage + ",");
								jsonString.append("\"selectedIndex\":" + selectedIndex + ",");
								jsonString.append("\"previous\":" + previous + ",");
								jsonString.append("\"next\":" + next + ",");
								jsonString.append("\"pages\":[");	
								
								if (filteredPages != null) {
									
									HspPrefs userPrefs = HspPlanning.getPreferencesOrDefault();
									HspFormDef formDef = WebGrid.formDef;
									int pageDisplay = userPrefs.getPageDisplay();
									int baseLevel = WebGrid.basePageLevel[pageIndex];
									String alias = null;
									String display = null;
									String padding = null;
									boolean colorize = false;
									for(int p = 0; p < filteredPages.size(); p++) {
										
										if(p > 0) {
											jsonString.append(",");
										}
										HspFormCell formCell = filteredPages.elementAt(p);
										if(formCell != null) {
											padding = "";
											// pageDisplay 0: members with children in the plan get
											// the pageNonLevelZero style, and leaves get three
											// spaces of indent. pageDisplay 1: three spaces per
											// generation below the grid's base page level, so
											// generation 5 with base level 3 gives six spaces, and
											// the style is pageLevelZero.
											if (pageDisplay == 0) {
												colorize = HspPlanning.hasChildrenInPlan(formCell.getDimId(), formCell.getMbrId(), WebGrid.PlanType);
												if (!colorize)
													// indent by 3 spaces
													padding = "   ";  
											} else if (pageDisplay == 1) {
												int paddingLevels = HspPlanning.getMemberGeneration(formCell) - baseLevel;
												for (int pad = 0; pad < paddingLevels; pad++) {
													// indent by 3 spaces
													padding += "   ";
												}	
												colorize = false;
											}
											
											// Display text is 'name : alias' when both are shown
											// (the name alone without an alias), the alias alone
											// when only aliases are shown, and otherwise the
											// member name.
											if (formDef.showMemberName(formCell.getDimId()) && formDef.showMemberAlias(formCell.getDimId())) {
												display = formCell.getMbrName();
												alias = HspPlanning.getAlias(formCell);
												if (alias != null) {
													display += " : " + alias;
												}
											} else if (formDef.showMemberAlias(formCell.getDimId())) {
												alias = HspPlanning.getAlias(formCell);
												if (alias != null) {
													display = alias;
												} else {
													// With no alias, a shared member is shown by its
													// base member's name followed by the shared tag.
													if (formCell.isSharedMember()) {
														display = HspPlanning.getDimMember(formCell.getDimId(), formCell.getBaseMemberId()).getName();
														display += HspMsgs.LABEL_DE_SHARED_TAG;	
													} else {
														display = HspPlanning.getDimMember(formCell.getDimId(), formCell.getMbrId()).getName();															
													}
												}
												String dtsMemberAlias = null;
												HspMember dtsMember;
												// Append DataTargetSuffix alias (for DTS members)
												switch(formCell.getQueryType()) {
												case HspConstants.ESS_QUERY_DTS_DTD :	
													dtsMember = HspPlanning.getDimMember(formCell.getDimId(), HspConstants.ESS_Q_DTS_DTD);
													dtsMemberAlias = HspPlanning.getAlias(dtsMember);
													if ( dtsMemberAlias != null )
														display = dtsMemberAlias + "(" + display + ")";
													else 
														display = HspConstants.ESS_Q_DTS_DTD + "(" + display + ")";
													break;		
												case HspConstants.ESS_QUERY_DTS_WTD :
													dtsMember = HspPlanning.getDimMember(formCell.getDimId(), HspConstants.ESS_Q_DTS_WTD);
													dtsMemberAlias = HspPlanning.getAlias(dtsMember);
													if ( dtsMemberAlias != null )
														display = dtsMemberAlias + "(" + display + ")";
													else 
														display = HspConstants.ESS_Q_DTS_WTD + "(" + display + ")";
													break;
												case HspConstants.ESS_QUERY_DTS_MTD :
													dtsMember = HspPlanning.getDimMember(formCell.getDimId(), HspConstants.ESS_Q_DTS_MTD);
													dtsMemberAlias = HspPlanning.getAlias(dtsMember);
													if ( dtsMemberAlias != null )
														display = dtsMemberAlias + "(" + display + ")";
													else 
														display = HspConstants.ESS_Q_DTS_MTD + "(" + display + ")";
													break;
												case HspConstants.ESS_QUERY_DTS_QTD :
													dtsMember = HspPlanning.getDimMember(formCell.getDimId(), HspConstants.ESS_Q_DTS_QTD);
													dtsMemberAlias = HspPlanning.getAlias(dtsMember);
													if ( dtsMemberAlias != null )
														display = dtsMemberAlias + "(" + display + ")";
													else 
														display = HspConstants.ESS_Q_DTS_QTD + "(" + display + ")";
													break;
												case HspConstants.ESS_QUERY_DTS_PTD :
													dtsMember = HspPlanning.getDimMember(formCell.getDimId(), HspConstants.ESS_Q_DTS_PTD);
													dtsMemberAlias = HspPlanning.getAlias(dtsMember);
													if ( dtsMemberAlias != null )
														display = dtsMemberAlias + "(" + display + ")";
													else 
														display = HspConstants.ESS_Q_DTS_PTD + "(" + display + ")";
													break;
												case HspConstants.ESS_QUERY_DTS_STD :
													dtsMember = HspPlanning.getDimMember(formCell.getDimId(), HspConstants.ESS_Q_DTS_STD);
													dtsMemberAlias = HspPlanning.getAlias(dtsMember);
													if ( dtsMemberAlias != null )
														display = dtsMemberAlias + "(" + display + ")";
													else 
														display = HspConstants.ESS_Q_DTS_STD + "(" + display + ")";
													break;
												case HspConstants.ESS_QUERY_DTS_YTD :
													dtsMember = HspPlanning.getDimMember(formCell.getDimId(), HspConstants.ESS_Q_DTS_YTD);
													dtsMemberAlias = HspPlanning.getAlias(dtsMember);
													if ( dtsMemberAlias != null )
														display = dtsMemberAlias + "(" + display + ")";
													else 
														display = HspConstants.ESS_Q_DTS_YTD + "(" + display + ")";
													break;												
												case HspConstants.ESS_QUERY_DTS_HTD :	
													dtsMember = HspPlanning.getDimMember(formCell.getDimId(), HspConstants.ESS_Q_DTS_HTD);
													dtsMemberAlias = HspPlanning.getAlias(dtsMember);
													if ( dtsMemberAlias != null )
														display = dtsMemberAlias + "(" + display + ")";
													else 
														display = HspConstants.ESS_Q_DTS_HTD + "(" + display + ")";
													break;
												default :
													break;	
												}			
												
											} else {
												display = formCell.getMbrName();
											}
											
											// append the consolidation operator
											if (userPrefs.getShowConsolOp() == 1 ||
													(userPrefs.getShowConsolOp() == 1000 && formDef.showConsolOp(formCell.getDimId())) ) {
												// The consolidation operator is appended when the
												// preference is 1, or when it is 1000 and the form
												// shows operators for this dimension.
												display += HspPlanning.getConsolidationOperator(WebGrid.PlanType, formCell.getDimId(), formCell.getMbrId());
											} 
											
											// add padding after alias retrieved and operators appended
											display = padding + display;
											jsonString.append("[");
											jsonString.append("\"" + HspUtils.createJavaScriptString(formCell.getMbrName()) + "\",");
											jsonString.append("\"" + HspUtils.createJavaScriptString(display) + "\",");
											jsonString.append("\"" + (p == 0) + "\",");
											jsonString.append("\"" + HspUtils.createJavaScriptString(colorize ? "pageNonLevelZero" : "pageLevelZero") + "\",");
											jsonString.append("]");
										} else {
											jsonString.append("null");
										}
									}
								}
								jsonString.append("]");
								jsonString.append("}");
								
								//output to the page
								response.setContentType("application/x-json");
								response.getWriter().print(appendComments(jsonString.toString()));
							} catch (Exception ajaxException) {
								// Any failure while building the list is logged at fine level, and
								// the AJAX request gets no body.
								logger.fine(ajaxException);
							}
						}
						break;
					}
					// In preview, the grid comes from the composite by index G; otherwise it is
					// looked up by identity GI in the planning bean. Each suppression flag changes
					// only when its parameter is present.
					case CLIENT_SUPPRESS: {
						
						if ( inPreviewMode ) { 
				        	int gridIndex = HspUtils.getIntegerFromString(request.getParameter("G"), -1);
							WebGrid = compositeGrid.getDataGrid(gridIndex);
			            } else {
			             	webGridIdentity = request.getParameter("GI");
			               	WebGrid = HspPlanning.getDataGrid(webGridIdentity);
			            } 
			            updateDirtyCells(request, compositeGrid);
			            if (WebGrid != null)    {              
			                if (request.getParameter("SuppressedRowMode") != null) {
			                    boolean suppressedRowMode = HspUtils.getBooleanFromString(
			                        request.getParameter("SuppressedRowMode"), false);
			                    WebGrid.suppressedRowMode = suppressedRowMode;
			                }  
			                if (request.getParameter("SuppressedColMode") != null) {
			                    boolean suppressedColMode = HspUtils.getBooleanFromString(
			                        request.getParameter("SuppressedColMode"), false);
			                    WebGrid.suppressedColMode = suppressedColMode;
			                }
			                if (request.getParameter("SuppressedZeroRowMode") != null) {
			                    boolean suppressedZeroRowMode = HspUtils.getBooleanFromString(
			                       request.getParameter("SuppressedZeroRowMode"), false);
			                    WebGrid.suppressedZeroRowMode = suppressedZeroRowMode;
			                }  
			                if (request.getParameter("SuppressedZeroColMode") != null) {
			                    boolean suppressedZeroColMode = HspUtils.getBooleanFromString(
			                        request.getParameter("SuppressedZeroColMode"), false);
			                    WebGrid.suppressedZeroColMode = suppressedZeroColMode;
			                }    
			                if (request.getParameter("SuppressedAllRowMode") != null) {
			                    boolean suppressedAllRowMode = HspUtils.getBooleanFromString(
			                        request.getParameter("SuppressedAllRowMode"), false);
			                    // Turning on the all-rows mode clears the plain and zero row
			                    // modes. The column block below does the same for columns.
			                    if (suppressedAllRowMode) {
			                        WebGrid.suppressedRowMode = false;
			                        WebGrid.suppressedZeroRowMode = false;
			                    }
			                    WebGrid.suppressedAllRowMode = suppressedAllRowMode;
			                }
			                if (request.getParameter("SuppressedAllColMode") != null) {
			                    boolean suppressedAllColMode = HspUtils.getBooleanFromString(
			                        request.getParameter("SuppressedAllColMode"), false);
			                     if (suppressedAllColMode) {
			                        WebGrid.suppressedColMode = false;
			                        WebGrid.suppressedZeroColMode = false;
			                    }
			                    WebGrid.suppressedAllColMode = suppressedAllColMode;
			                }
			                // unskipAll is called whenever the grid was found, after all the flags
			                // are set.
			                WebGrid.unskipAll();
			            }	
						break;
					}
					// R1/C1/R2/C2 are used as given, with R2 and C2 defaulting to R1 and C1. The
					// range is not normalised, so R1 greater than R2 clears no flags. After
					// deletion, hasCellNote is cleared on each non-null cell of the inclusive
					// range.
					case DELETE_CELL_NOTE_ACTION: {
						selectedGrid = HspCSM.getIntegerFromString(request.getParameter("SG"), 0);
						webGridIdentity = request.getParameter("GI");
						int row1 = HspCSM.getIntegerFromString(request.getParameter("R1"), 0);
						int col1 = HspCSM.getIntegerFromString(request.getParameter("C1"), 0);
						int row2 = HspCSM.getIntegerFromString(request.getParameter("R2"), row1);
						int col2 = HspCSM.getIntegerFromString(request.getParameter("C2"), col1);
						updateDirtyCells(request, compositeGrid);
						cellNotes = HspPlanning.getCellNotes(webGridIdentity, row1, col1, row2, col2);
						HspPlanning.deleteCellNotes(cellNotes);
						HspWebGrid noteGrid = HspPlanning.getDataGrid(webGridIdentity);
						if (noteGrid != null) {
							for (int r = row1; r <= row2; r++) {
								for (int c = col1; c <= col2; c++) {
									HspWebCell cell = noteGrid.Grid[r][c];
									if (cell != null) {
										cell.hasCellNote = false;
									}
								}
							}
						}
						break;
					}
					// The parameters are gridIndex, row and colomn. The isWorkspace session
					// attribute, false when absent, is passed to the lookup. The JSON is written
					// wrapped by appendComments, and the method returns without a redirect.
					case GET_DRILL_BACK_SERVER_URLS: {
						int drillGridIndex = HspCSM.getIntegerFromString(request.getParameter("gridIndex"), 0);
						int row = HspCSM.getIntegerFromString(request.getParameter("row"), 0);
						int col = HspCSM.getIntegerFromString(request.getParameter("colomn"), 0);
						webGridIdentity = request.getParameter("GI_" + drillGridIndex);
						if (webGridIdentity == null) {
							webGridIdentity = request.getParameter("GI");
						}
						HspFormGrid formGrid = HspPlanning.getFormGrid(webGridIdentity);
						boolean isWorkspace = false;
						if (session.getAttribute("isWorkspace") != null) {
							isWorkspace = (Boolean) session.getAttribute("isWorkspace");
						}
						HspDrillLocation[] hspDrillLocations = HspPlanning.getDrillLocations(formGrid, row, col, isWorkspace);
						String drillJSON = buildJSONObject(hspDrillLocations);
						PrintWriter out = response.getWriter();
						out.print(appendComments(drillJSON));
						return;
					}
					// lhw_<g> is copied even when it is absent, which sets the width to null;
					// PROPERTY_CHANGE keeps the old width in that case.
					case GRID_SETTINGS_ACTIONS: {
						if (compositeGrid != null) {
							int numGrids = compositeGrid.getNumberComponentGrids();
							for (int g = 0; g < numGrids; g++) {
								HspWebGrid settingsGrid = compositeGrid.getDataGrid(g);
								if (settingsGrid != null) {
									String lhw = request.getParameter("lhw_" + g);
									settingsGrid.initialRowHeaderWidth = lhw;
								}
							}
						}
						break;
					}
					// The update happens only when G is a valid grid index and R2 lies in the data
					// rows, from DataOrigin_r up to nRows-1. Value may be null.
					case CHANGE_ACCOUNT_DESC: {
						int descGridIndex = HspUtils.getIntegerFromString(request.getParameter("G"), -1);
						if (descGridIndex >= 0 && descGridIndex < compositeGrid.getNumberComponentGrids()) {
							HspWebGrid descGrid = compositeGrid.getDataGrid(descGridIndex);
							if (descGrid != null) {
								int rowIndex = HspUtils.getIntegerFromString(request.getParameter("R2"), -1);
								if (rowIndex != -1) {
									if (rowIndex >= descGrid.DataOrigin_r && rowIndex < descGrid.nRows) {
										String newValue = request.getParameter("Value");
										descGrid.updateAccountDesc(rowIndex, newValue);
									}
								}
							}
						}
						break;
					}
					// Answers an XML fragment telling the client whether rule RULEID needs a
					// prompt dialog: <RTP>true</RTP> plus the fields from createRuleResponse, or
					// <RTP>false</RTP>. A negative RULEID answers false at once. A rule that
					// cannot be found fails with MSG_CANNOT_LOOKUP_RULE, which the catch block
					// shows on the form-selection info page.
					case CHECK_IF_RULE_HAS_RTPS: {
						int businessRuleId = HspCSM.getIntegerFromString(request.getParameter("RULEID"), 0);
		                int formId = HspCSM.getIntegerFromString(request.getParameter("FORMID"), 0);
		                String RuleSourceFrom = request.getParameter("RuleSourceFrom");
		                webGridIdentity = request.getParameter("GI");
		                String sUseMru = request.getParameter("UseMru");
		                String gridIdentity = null ;
		                if (webGridIdentity!=null) {
		                	gridIdentity = webGridIdentity;
		                }
		                StringBuffer responseBuf = new StringBuffer();
						if (businessRuleId >= 0) {
						   	HspFormCalc businessRule = HspPlanning.getFormCalc(businessRuleId, formId, compositeGridIdentity);
							if (businessRule == null) {
								throw new HspRuntimeException("MSG_CANNOT_LOOKUP_RULE");		
							}
							if (businessRule != null) {
								String ruleName = businessRule.getCalcName();
								HBRParam[] rtps = null;
									// Prompts are collected unless the calc type is 3. A rule
									// using recent values and launched from a form gets context
									// member values. From the left panel, values saved from the
									// form are tried first, with getRTPs as the fallback. Other
									// rules use getRTPs, adding context values when the rule's
									// UseMru is set.
									if (businessRule.getCalcType() != 3) {
										if (businessRule.getUseMru() && formId > 0) {
											//If launching a rule from a webform we get mru values for the rule
											if (RuleSourceFrom != null && !RuleSourceFrom.equals("LeftPanel")) {
												rtps = HspPlanning.getRTPs(businessRule);
												HspRTPUtils.setRTPValues(rtps, HspPlanning.getContextMembers(gridIdentity),businessRule.getPlanType(), HspPlanning);
											} else {
												//If launching a business rule from left panel,we need to check if previous Runtime Prompts exists for that rule
												//If not then we get the mru value from the form
												try {
													rtps = HspPlanning.getRTPValueFromForm(businessRule, formId, compositeGridIdentity);
												} catch(Exception e) {
													//ignore and set RTPS from getRTPs
													rtps = HspPlanning.getRTPs(businessRule);
												}
											}
										} else {
											rtps = HspPlanning.getRTPs(businessRule);
											if (businessRule.getUseMru()) {
												HspRTPUtils.setRTPValues(rtps,HspPlanning.getContextMembers(gridIdentity),businessRule.getPlanType(), HspPlanning);
											}
										}
									}
									// Hidden prompt values are filled in and must pass
									// validateHiddenRtps, otherwise MSG_HIDDEN_VARS is raised.
									HspRTPUtils.setHiddenValues(rtps, businessRule.getPlanType(),HspPlanning, null, -1);
									if (!HspRTPUtils.validateHiddenRtps(rtps)) {
												throw new HspRuntimeException("MSG_HIDDEN_VARS");
									}
									// A dialog is needed when a visible prompt exists and either
									// the rule does not hide prompts or a visible or editable
									// prompt exists.
									if (HspRTPUtils.containsVisibleRTPs(rtps) && (!businessRule.getHidePrompt() || HspRTPUtils.containsVisibleOrEditableRTPs(rtps)) ) {                                      
						   				response.setContentType("text/xml");
				                        response.setHeader("Cache-Control", "no-cache");
				                        response.getWriter().write(createRuleResponse(businessRule));
										return;
									} else {									   
						                response.setContentType("text/xml");
				                        response.setHeader("Cache-Control", "no-cache");
										responseBuf.append("<RTP>false</RTP>");
								        response.getWriter().write(responseBuf.toString());
										return;
									}
							}
						} else {
						   response.setContentType("text/xml");
		                   response.setHeader("Cache-Control", "no-cache");
						   responseBuf.append("<RTP>false</RTP>");
						   response.getWriter().write(responseBuf.toString());
						   return;
						}
						break;
					}
					
					// Turns the ad hoc session's grid into a stored form. UpdateAdHocForm updates
					// the form in place. SaveAdHocForm and SaveAsAdHocForm add a new form, first
					// deleting an existing ad hoc slice of the same name, and refuse a name
					// already used by another form or composite form.
					case ADHOC_FORM_UPDATE: {
						String newFormName = request.getParameter("FormName");
						String newDescription = request.getParameter("Desc");
						int folderId = HspUtils.getIntegerFromString(request.getParameter("folderId"), 9);
						// updating existing ad hoc form def and grid / general save ad hoc unsaved grid.
						try {
							boolean replacingExistingAdHoc = false;
							if (!sAction.equalsIgnoreCase("UpdateAdHocForm")) {
								if ( HspPlanning.isAdhocSlice(newFormName) )								
									replacingExistingAdHoc = true;
								else if (HspPlanning.doesFormExist(newFormName) ||
										HspPlanning.doesCompositeFormExist(newFormName)) {
									throw new DuplicateObjectException("MSG_DUPLICATE_FORM_NAME", newFormName);							
								}
							}
							
							adHocSession.setAdHocFormName(newFormName);
							adHocSession.setOldName(newFormName);
							adHocSession.setAdHocDescription(newDescription);
							adHocSession.setAdHocFolder(folderId);
							// The options are cloned for update before being set on the form, and
							// the form's precision limits are copied from the clone.
							HspFormAdHocOptions adHocOptions = (HspFormAdHocOptions)adHocSession.getAdHocOptions().cloneForUpdate();

							HspCompositeGrid sourceCompositeGrid = adHocSession.getCompositeGrid();
							HspWebGrid sourceWebGrid = sourceCompositeGrid.getDataGrid(0);
							HspAdHocHelper adHocHelper = HspPlanning.createAdHocHelper(sourceWebGrid);
							
							HspFormDef formDef = adHocHelper.getCompiledFormDef();
							HspForm form = sourceWebGrid.form;
							form.setObjectType(HspConstants.gObjType_Form);
							form.setAdhocEnabled(true);
							form.setObjectName(newFormName);
							form.setDescription(newDescription);
							form.setParentId(folderId);
							form.setCubeId(HspPlanning.getCubeId(sourceWebGrid.PlanType));
							form.setGridSpreadEnabled(true);
							form.setMassAllocateEnabled(true);
							form.setMinPrecisions(adHocOptions.getPrecisionCurrencyMin(),
									adHocOptions.getPrecisionNonCurrencyMin(),
									adHocOptions.getPrecisionPercentageMin());
							form.setMaxPrecisions(adHocOptions.getPrecisionCurrencyMax(),
									adHocOptions.getPrecisionNonCurrencyMax(),
									adHocOptions.getPrecisionPercentageMax());
							form.setAdHocOptions(adHocOptions);
							
							// The form definition compiled from the grid is bound to the
							// configured form before it is stored.
							formDef.setBaseForm(form);
							if (sAction.equalsIgnoreCase("UpdateAdHocForm")) {
								HspPlanning.updateForm(formDef);

							} else if (sAction.equalsIgnoreCase("SaveAdHocForm") || 
										sAction.equalsIgnoreCase("SaveAsAdHocForm")) {

								if (replacingExistingAdHoc) {
									HspPlanning.deleteForm(HspPlanning.getObjectId(newFormName));
								}
								
								form.setObjectId(-1);
								form.setFormId(-1);
								form.setPosition(-1.0);
								HspPlanning.addForm(formDef);
							} 
							// The change flag is cleared only after the form is stored. The JSON
							// answer carries responseType 1 and the ENTER_DATA banner messages,
							// including AD_HOC_GRID_SAVED.
							adHocSession.setAdHocChanges(false);
							HspPlanning.setInformationMessage(infoPage, HspMsgs.AD_HOC_GRID_SAVED, HspImgs.IMG_INFO_MSG);
							String responseType = "1";
							StringBuffer jsonString = new StringBuffer();
							jsonString.append("{\"responseType\":\"");
							jsonString.append(responseType);
							jsonString.append("\"");
							if(HspPlanning.hasInformationMessage(HspConstants.ENTER_DATA)) {
								jsonString.append(",\"messages\":[");
								List<HspBannerMessage> messages = HspPlanning.getInformationMessages(HspConstants.ENTER_DATA);
								for(int m = 0; m < messages.size(); m++) {
									if(m > 0) {
										jsonString.append(",");
									}
									HspBannerMessage message = messages.get(m);
									if(message != null) {
										jsonString.append("[");
										jsonString.append("\"" + HspUtils.createJavaScriptString(message.getInformationText()) + "\",");
										jsonString.append("\"" + HspUtils.createJavaScriptString(message.getInformationImage()) + "\"");
										jsonString.append("]");
									} else {
										jsonString.append("null");
									}
								}
								jsonString.append("]");
							} 
							jsonString.append("}");
							//output to the page
							response.setContentType("application/x-json");
							response.getWriter().print(appendComments(jsonString.toString()));
						} catch (Exception adHocException) {
							// The exception is rethrown unchanged to the outer catch, which
							// answers responseType -1 for this AJAX action.
							throw adHocException;
						}
						break;
					}
					// Runs a business rule and redirects to a page chosen from CF, ReturnPage,
					// cameFrom and RuleSourceFrom. It either runs a form's default or currency
					// calculation, or collects runtime prompts, checks any posted values, runs the
					// rule and reports the result on info page 2 or 17.
					case RUN_RULE_FROM_LP: {
						
						//Calculate the input form rule 
						HspJS hspJS = HspPlanning.getHspJS();
						int sessionId = HspPlanning.getSessionId();
						int formId = HspCSM.getIntegerFromString(request.getParameter("FORMID"), -1);
						sForm = request.getParameter("Form");
						compositeGridIdentity = request.getParameter("CI");
						String gridIdentity = null ;
						webGridIdentity = request.getParameter("GI");
						if (webGridIdentity!=null) {
							gridIdentity = webGridIdentity;
						}
						String page = request.getParameter("Page");
						if (page != null && (page.length() == 0 || page.equalsIgnoreCase("null"))) {
							page = null; //can't have '' as a parameter so switching to null
						}
						String param = request.getParameter("RULES");
						String cameFrom = request.getParameter("CameFrom");
						String RuleSourceFrom = request.getParameter("RuleSourceFrom");
						// RuleSourceFrom is added even when null. The rule's context parameters
						// follow, so every return page receives them.
						sQueryString = HspCSM.addParameter(sQueryString,"RuleSourceFrom",RuleSourceFrom);
						String sRunInSameWindow = request.getParameter("RunInSameWindow");
						String sCalcScript = request.getParameter("Calculate");
						String sPlanType = request.getParameter("PlanType");
						String sCalcType = request.getParameter("CalcType");
						String sUseMru = request.getParameter("UseMru");
						String sViewType = request.getParameter("ViewType");
						String sWindowTitle = request.getParameter("WindowTitle");
						String sLabelOK = request.getParameter("LabelOK");
						String sLabelCancel = request.getParameter("LabelCancel");
						String CF = request.getParameter("CF");
						sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
						sQueryString = HspCSM.addParameter(sQueryString, "Calculate", sCalcScript);
						sQueryString = HspCSM.addParameter(sQueryString, "PlanType", sPlanType);
						sQueryString = HspCSM.addParameter(sQueryString, "CalcType", sCalcType);
						sQueryString = HspCSM.addParameter(sQueryString, "UseMru", sUseMru);
						sQueryString = HspCSM.addParameter(sQueryString, "ViewType", sViewType);
					
						if(sWindowTitle != null){
					          sQueryString = HspUtils.addURLParameter(sQueryString, "WindowTitle", sWindowTitle);
					    }
					
					    if(sLabelOK != null){
					          sQueryString = HspUtils.addURLParameter(sQueryString, "LabelOK", sLabelOK);
					    }
					    
					    if(sLabelCancel != null){
					          sQueryString = HspUtils.addURLParameter(sQueryString, "LabelCancel", sLabelCancel);
					    }
					    if(sRunInSameWindow != null) {
							sQueryString =  HspCSM.addParameter(sQueryString, "RunInSameWindow", sRunInSameWindow);
						}
											
						if (sForm != null) {
							sQueryString = HspCSM.substituteParameter(sQueryString, "Form", sForm);
						}
						if (sPage != null) {
							sQueryString = HspCSM.substituteParameter(sQueryString, "Page", sPage);
						}								
						String ReturnPage = request.getParameter("ReturnPage");	
						// RULES maps DEFAULT to -1, CURRENCY to -2 and a number to a rule id, and
						// defaults to 0 when absent. Any other non-numeric value throws
						// NumberFormatException into the catch block.
						int RULES = 0;
						if (param != null) {
							if (param.equals("DEFAULT")) {
								RULES = -1;
							} else if (param.equals("CURRENCY")) {
								RULES = -2; //Run the Calculate Currency button
							} else {
								RULES = Integer.parseInt(param);
							}
						}
						sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
						sQueryString = HspCSM.substituteParameter(sQueryString, "FORMID", Integer.toString(formId));
						sQueryString = HspCSM.substituteParameter(sQueryString, "CI",  compositeGridIdentity);
						sQueryString = HspCSM.substituteParameter(sQueryString, "GI", webGridIdentity);
						if (page != null) {
							sQueryString = HspCSM.addParameter(sQueryString, "Page", HspUtils.encodeURL(page));
						} else {
							sQueryString = HspCSM.removeValue(sQueryString, "Page");
						}
						HspFormCalc rule = null;
						String ruleName = null;
						// A non-negative id is looked up for the form; if it is found and FORMID
						// was not positive, the rule's own form id is used. An unknown id, like a
						// negative code, builds a rule from Calculate, PlanType and CalcType
						// (default 3) with UseMru and HidePrompt on. Building requires both a plan
						// type and a rule name.
						if (RULES >= 0) {
							rule = HspPlanning.getFormCalc(RULES, formId, compositeGridIdentity);
							if (rule != null) {
								ruleName = rule.getCalcName();
								if (formId <= 0) {
									formId = rule.getFormId();
								}
							} else {
								rule = new HspFormCalc();
								int sPlanTypeInt = -1;
								rule.setPlanType(sPlanTypeInt);
								if (sPlanType != null) { 
									try {
										sPlanTypeInt = Integer.parseInt(sPlanType);
										rule.setPlanType(sPlanTypeInt);
									} catch (Exception e) {
										
									}
								}
								if (rule.getPlanType() < 0) {
									throw new HspException("MSG_NO_PLAN_SPECIFIED");
								}
								if ((sCalcScript == null) || sCalcScript.equals("null")) {
									throw new HspException("MSG_NO_CALC");
								}
								rule.setCalcName(sCalcScript);
								rule.setCalcType(HspUtils.getIntegerFromString(sCalcType, 3));
								ruleName = sCalcScript;
								rule.setUseMru(true);
								if (formId != -1) {
									rule.setFormId(formId);
								}
								rule.setHidePrompt(true);
							}	 
						} else {
							rule = new HspFormCalc();
							int sPlanTypeInt = -1;
							rule.setPlanType(sPlanTypeInt);
							if (sPlanType != null) { 
								try {
									sPlanTypeInt = Integer.parseInt(sPlanType);
									rule.setPlanType(sPlanTypeInt);
								} catch (Exception e) {
									
								}
							}
							if (rule.getPlanType() < 0) {
								throw new HspException("MSG_NO_PLAN_SPECIFIED");
							}
							if ((sCalcScript == null) || sCalcScript.equals("null")) {
								throw new HspException("MSG_NO_CALC");
							}
							rule.setCalcName(sCalcScript);
							rule.setCalcType(HspUtils.getIntegerFromString(sCalcType, 3));
							ruleName = sCalcScript;
							rule.setHidePrompt(true);
							rule.setUseMru(true);
							if (formId != -1) {
								rule.setFormId(formId);
							}
						} 
							
								
						// The DEFAULT and CURRENCY branches are chosen by rule name, so a rule
						// built from Calculate=DEFAULT runs the form's default calculation on the
						// page that the composite grid holds for that form.
						if (ruleName != null && (ruleName.equals("DEFAULT") || ruleName.equals("CURRENCY"))) {
							formId = rule.getFormId();															
							
							//get the current page from the formId
							page= compositeGrid.getPageFromFormId(formId);			
							if (RULES == -1 || (ruleName != null && ruleName.equals("DEFAULT"))) {
								// Success adds a banner on info page 17 and Done=true, then
								// redirects to the business rules body page, or to its direct
								// variant when CameFrom names it. A false result throws
								// InvalidCalcException.
								if (HspPlanning.runDefaultCalcScript(formId, page)) {
									HspPlanning.setInformationMessage(
											17,
											"<" + HspMsgs.LABEL_CALCULATE_FORM + " - " + HspPlanning.getFormName(formId) + "> " + HspMsgs.MSG_CALC_SUCCESSFUL,
											HspImgs.IMG_INFO_MSG);
									sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "true");																														 															
									if(cameFrom!= null && cameFrom.equals("HspBusinessRulesBodyDirect.jsp")){
										sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "HspBusinessRulesBodyDirect.jsp" + sQueryString));
									}else{
										sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "HspBusinessRulesBody.jsp"+ sQueryString));
									}														
									response.sendRedirect(sSendTo);
									return;
								} else {
									throw new InvalidCalcException();										
								}
							} else {
								//Else Run the Currency Conversion Calculation Script;
								if (RULES == -2 || (ruleName != null && ruleName.equals("CURRENCY"))) {
									if(HspPlanning.runCurrencyConversionCalcScript(formId, page)) {
										HspPlanning.setInformationMessage(
												17,
												("<" + HspMsgs.LABEL_CALCULATE_CURRENCIES + " - " + HspPlanning.getFormName(formId) + "> " + HspMsgs.MSG_CALC_SUCCESSFUL),
												HspImgs.IMG_INFO_MSG);
												sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "true");
												if(cameFrom!= null && cameFrom.equals("HspBusinessRulesBodyDirect.jsp")){
													sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "HspBusinessRulesBodyDirect.jsp"+ sQueryString));
												}else{
													sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "HspBusinessRulesBody.jsp"+ sQueryString));
												}
										response.sendRedirect(sSendTo);
										return;
									} else {
										throw new InvalidCalcException();										
									}
								}								
							}
						}else {
								//It is not the default calc script and it is some other calc script						  							 							 
							HBRParam[] rtps=null;
							
							// Prompt collection follows the same rules as CHECK_IF_RULE_HAS_RTPS,
							// with one difference in the last branch: the UseMru request
							// parameter, not the rule, decides whether context values are applied.
							if (rule.getCalcType() != 3) {
								if (rule.getUseMru() && formId > 0) {
									if (RuleSourceFrom != null && !RuleSourceFrom.equals("LeftPanel")) {
										//If launching a rule from a webform we get mru values for the rule
										rtps = HspPlanning.getRTPs(rule);
										HspRTPUtils.setRTPValues(rtps,HspPlanning.getContextMembers(gridIdentity),rule.getPlanType(), HspPlanning);
									} else {
										//If launching a business rule from left panel,we need to check if previous Runtime Prompts exists for that rule
										//If not then we get the mru value from the form
										try {
											rtps = HspPlanning.getRTPValueFromForm(rule, formId, compositeGridIdentity);
										} catch(Exception e) {
											//ignore and set RTPS from getRTPs
											rtps = HspPlanning.getRTPs(rule);
										}
									}
								} else {
									rtps = HspPlanning.getRTPs(rule);
									if ("true".equalsIgnoreCase(sUseMru)) {
										HspRTPUtils.setRTPValues(rtps,HspPlanning.getContextMembers(gridIdentity),rule.getPlanType(), HspPlanning);
									}
								}
							}							
								//Also get the hidden values for the Run Time Prompts that we can pass
							HspRTPUtils.setHiddenValues(rtps, rule.getPlanType(),HspPlanning, null, -1);
							if (!HspRTPUtils.validateHiddenRtps(rtps)) {
								throw new HspRuntimeException("MSG_HIDDEN_VARS");
							}							  		
						
							// When the user must see prompts, the redirect gets Done, ShowRTP,
							// FORMID and RULES. A request from the direct business rules page is
							// redirected there at once.
							if (HspRTPUtils.containsVisibleRTPs(rtps) && (!rule.getHidePrompt() || HspRTPUtils.containsVisibleOrEditableRTPs(rtps))) {                                      
								sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "true");
								sQueryString = HspCSM.substituteParameter(sQueryString, "ShowRTP", "true");
								sQueryString = HspCSM.substituteParameter(sQueryString, "FORMID",Integer.toString(formId));
								sQueryString = HspCSM.substituteParameter(sQueryString, "RULES",Integer.toString(rule.getCalcId()));
				
								sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);										
								if(cameFrom!= null && cameFrom.equals("HspBusinessRulesBodyDirect.jsp")){
												sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);
												sQueryString = HspCSM.addParameter(sQueryString, "cameFrom", "HspBusinessRulesBodyDirect.jsp");
												sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "HspBusinessRulesBodyDirect.jsp"+ sQueryString));
												response.sendRedirect(sSendTo);
												return;
								}
													
								// get all the RTP values that were submitted from the form
								String[] rtpValues = request.getParameterValues("RTPValue");
								rtpValues = HspRTPUtils.removeDummyRTPValues(rtpValues);
								
								// page to redirect to when no RTP values were posted
								String rtpPage = "RunTimePrompts.jsp";
								// With no posted values, the prompt page opens with a launch
								// button: RTPPopup.jsp for a rule with a positive form id,
								// RunTimePrompts.jsp otherwise.
								if(rtpValues == null || rtpValues.length == 0){
									if (formId > 0 ) {
										rtpPage = "RTPPopup.jsp";
									} 
									// Show Launch button for business rule
									sQueryString = HspCSM.addParameter(sQueryString, "showLaunchBtn", "true");
									sSendTo = sHTTPPrefix + rtpPage + sQueryString;
									response.sendRedirect(sSendTo);
									return;
								} else {
									// When the counts match, posted values are stored as the
									// rule's validated values; they are then filtered and
									// validated one by one. A prompt goes into errorsMap only when
									// validateRTPValue throws, keyed by its localized prompt text
									// with the exception message as the value.
									String[] sessionRTPValues = new String[rtps.length];
									if(rtps != null && rtpValues.length == rtps.length){
										for (int loop3=0; loop3<rtps.length; loop3++) {
											if (rtps[loop3].getReadWriteMode() != 2) {
												sessionRTPValues[loop3] = rtpValues[loop3];
												hspJS.setSessionProperty("ValidatedRTPValues."+rule, sessionRTPValues, sessionId);
											}
										}
									}
									HspRTPSecurityFilterer secFilterer = new HspRTPSecurityFilterer(HspPlanning);
									secFilterer.filterRTPs(rtps, rtpValues);										              
									Map errorsMap = new HashMap();
									for (int loop3=0; loop3<rtps.length; loop3++) {
										if(rtps[loop3].getReadWriteMode() != 2){
											boolean result = false;
											String exceptionMessage = null;
											try{
												result = HspRTPUtils.validateRTPValue(rtps[loop3], rtpValues[loop3], rule.getPlanType(), appName, hspJS, sessionId);
											} catch(Exception e){
												exceptionMessage = e.getMessage();
												result = false;
												String promptText = getPromptText(rtps[loop3], HspMsgs);														
												errorsMap.put(HspMsgs.getResource(promptText, true), exceptionMessage);
											}
										}
									}
								
									// When there are errors, the map is stored in the session as
									// RTPValuesErrorMap and the pending prompts are dropped.
									// MSG_SOME_RTP_VALUES_INVALID is set on info page 17, and the
									// user returns to RTPValidateReturnPage (RunTimePrompts.jsp
									// when empty) with rtpsvaluesValid=false and
									// preserveRTPValues=true.
									if (errorsMap != null && errorsMap.size() > 0) {
										//store the map in the session
										hspJS.setSessionProperty("RTPValuesErrorMap", errorsMap, sessionId);
										String launchedFrom = request.getParameter("cameFrom");
										ReturnPage = request.getParameter("ReturnPage");	
										String ruleParam = request.getParameter("RULES");
										String RTPValidateReturnPage = request.getParameter("RTPValidateReturnPage");
										String sRunOnSave = request.getParameter("RunOnSave");
										String RTPIndex = request.getParameter("RTPIndex");
										compositeGridIdentity = request.getParameter("CI");										
										rtpValues = request.getParameterValues("RTPValue");
										rtpValues = HspRTPUtils.removeDummyRTPValues(rtpValues);
										if ((RTPValidateReturnPage == null) || RTPValidateReturnPage.equals("")) {										
											RTPValidateReturnPage = "RunTimePrompts.jsp";
										}
										
									
										ruleName = request.getParameter("Calculate");
										sPlanType = request.getParameter("PlanType");
										sCalcType = request.getParameter("CalcType");
										sUseMru = request.getParameter("UseMru");									
						
										HspPlanning.setInformationMessage(
												17,
												HspMsgs.MSG_SOME_RTP_VALUES_INVALID,
												HspImgs.IMG_ERROR_MSG);
										sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);										
										sQueryString = HspCSM.addParameter(sQueryString, "RTPValidateAllAction", "RTPValidateAllActionDone");
										sQueryString = HspCSM.addParameter(sQueryString,"rtpsvaluesValid","false");	
										sQueryString = HspCSM.addParameter(sQueryString,"SelectPlanType",request.getParameter("SelectPlanType"));
										sQueryString = HspCSM.addParameter(sQueryString,"SelectRuleType",request.getParameter("SelectRuleType"));

										hspJS.removeSessionProperty("RTPToBeValidated."+rule, sessionId);
										if (launchedFrom != null) {
											sQueryString = HspCSM.addParameter(sQueryString, "cameFrom", launchedFrom);
										}
										sQueryString = HspCSM.addParameter(sQueryString, "RTPIndex", RTPIndex);
										sQueryString = HspCSM.addParameter(sQueryString,"RunOnSave", sRunOnSave);										
										sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
										if (ReturnPage != null) {
											sQueryString = HspCSM.addParameter(sQueryString, "ReturnPage", ReturnPage);
										}
										if (ruleParam != null) {
											sQueryString = HspCSM.addParameter(sQueryString, "RULES", ruleParam);
										}
										sQueryString = HspCSM.addParameter(sQueryString, "preserveRTPValues", "true");
										sSendTo = (response.encodeRedirectURL(sHTTPPrefix + RTPValidateReturnPage+ sQueryString));
										response.sendRedirect(sSendTo);
										return;	
									}  else {
										// Without errors, each value is applied. An unknown member
										// always fails the request; an invalid value fails it only
										// for a prompt with prompt text. Both are logged as
										// HSP-19500.
										for (int loop1=0; loop1<rtps.length; loop1++) {
											try {
												HspRTPUtils.setRTPValue(rtps[loop1], rtpValues[loop1],
														rule.getPlanType(), true, HspPlanning);
											} catch (InvalidMemberForRTPException ime) {
												logger.warn("HSP-19500", ime);
												throw new InvalidRTPValueException(rtps[loop1], rtpValues[loop1]);
											} catch (InvalidRTPValueException irve) {
												logger.warn("HSP-19500", irve);
												if (rtps[loop1].getPromptText()!= null) {
													throw new InvalidRTPValueException(rtps[loop1], rtpValues[loop1]);
												}
											}
										}
									}
								}
								// Run the rule and redirect with the result
								 if (HspPlanning.runCalcScript(rule, rtps)) {												 
									// On success the validated values are cleared. When CF equals
									// the menu-item label, ReturnPage picks RTPPopup.jsp,
									// BusinessRules.jsp or EnterData.jsp. Otherwise a ReturnPage
									// of RTPPopup.jsp is used, with a banner on info page 2 unless
									// the rule was launched from the left panel, and no ReturnPage
									// means RTPPopup.jsp.
									hspJS.removeSessionProperty("ValidatedRTPValues."+rule, sessionId);									 
									sQueryString = HspCSM.addParameter(sQueryString, "RANRULE", "true");
									sQueryString = HspCSM.addParameter(sQueryString,"Calculate",rule.getCalcName());									
									sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);
									sQueryString = HspCSM.addParameter(sQueryString, "ReturnPage", ReturnPage);
													
								 	 if(CF != null && CF.equals(HspMsgs.LABEL_MENU_ITEM)){
								 		HspPlanning.setInformationMessage(
												2,
												rule.getCalcName() + HspMsgs.MSG_CALC_SUCCESSFUL,
												HspImgs.IMG_INFO_MSG);
							
										if(ReturnPage.equals("RTPPopup.jsp")){
											infoPage = HspConstants.ENTER_DATA;
											sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "RTPPopup.jsp"+ sQueryString));
										}else if(ReturnPage.equals("BusinessRules.jsp")){
											infoPage = 17;
											sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "BusinessRules.jsp"+ sQueryString));
										}else if(ReturnPage.equals("EnterData.jsp")){
											infoPage = HspConstants.ENTER_DATA;
											sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "EnterData.jsp"+ sQueryString));
										}										
									}else if(ReturnPage != null ) {
										if(ReturnPage.equals("RTPPopup.jsp")){
											if(RuleSourceFrom == null || !RuleSourceFrom.equals("LeftPanel")){
												HspPlanning.setInformationMessage(
														2,
														rule.getCalcName() + HspMsgs.MSG_CALC_SUCCESSFUL,
														HspImgs.IMG_INFO_MSG);
											}
											sSendTo = (response.encodeRedirectURL(sHTTPPrefix + ReturnPage+ sQueryString));
										} 
									}else{
										sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "RTPPopup.jsp"+ sQueryString));
									}
									response.sendRedirect(sSendTo);
									return;									 								 																					
								} else {
									// A false result sets MSG_INVALID_CALC_GENERAL on info page
									// 17, adds RANRULE=false and the rule's name, plan type and
									// calc type, and redirects to ReturnPage or to RTPPopup.jsp.
									HspPlanning.setInformationMessage(
											17,
											HspMsgs.MSG_INVALID_CALC_GENERAL,
											HspImgs.IMG_ERROR_MSG);
									sQueryString = HspCSM.addParameter(sQueryString, "RANRULE", "false");
									sQueryString = HspCSM.addParameter(sQueryString, "Calculate", rule.getCalcName());
									sQueryString = HspCSM.addParameter(sQueryString, "PlanType", rule.getPlanType());
									sQueryString = HspCSM.addParameter(sQueryString, "CalcType", rule.getCalcType());
									if (ReturnPage != null) {
										sSendTo = (response.encodeRedirectURL(sHTTPPrefix + ReturnPage + sQueryString));
									} else {
										sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "RTPPopup.jsp"+ sQueryString));
									}
									response.sendRedirect(sSendTo);
									return;
								}														
							} else {	
								// Rules without prompts launched from the right-click menu are not
								// run here. The redirect goes to RunRuleWithNoRTPs.jsp instead.
								if (RuleSourceFrom != null && RuleSourceFrom.equals("RightClickMenu")) {
									sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "RunRuleWithNoRTPs.jsp"+ sQueryString));
									//redirect to dialog box with progress bar
									response.sendRedirect(sSendTo);
									return;
								}
								// Otherwise the rule runs at once. On success CF is removed and
								// RANRULE and Done are added. The success banner goes to info page
								// 17 for left-panel launches, unless the return page is
								// RTPPopup.jsp, and to info page 2 otherwise.
								if (HspPlanning.runCalcScript(rule, rtps)) {
									sQueryString = HspCSM.removeValue(sQueryString, "CF");
									sQueryString = HspCSM.addParameter(sQueryString, "RANRULE", "true");
									sQueryString = HspCSM.addParameter(sQueryString, "Done", "true");
									sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);
									if(RuleSourceFrom!= null && RuleSourceFrom.equals("LeftPanel")){
										if(ReturnPage== null || !ReturnPage.equals("RTPPopup.jsp")){
											HspPlanning.setInformationMessage(
													17,
													(rule.getCalcName() + HspMsgs.MSG_CALC_SUCCESSFUL),
													HspImgs.IMG_INFO_MSG);
										}
									}else{
										HspPlanning.setInformationMessage(
												2,
												rule.getCalcName() + HspMsgs.MSG_CALC_SUCCESSFUL,
												HspImgs.IMG_INFO_MSG);
									}
									if (HspRTPUtils.containsVisibleRTPs(rtps) && (!rule.getHidePrompt() || HspRTPUtils.containsVisibleOrEditableRTPs(rtps)) ) {
										sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "RTPPopup.jsp"+ sQueryString));
									} else if(cameFrom!= null && cameFrom.equals("HspBusinessRulesBodyDirect.jsp")){
										sQueryString = HspCSM.addParameter(sQueryString, "cameFrom", "HspBusinessRulesBodyDirect.jsp");
										sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "HspBusinessRulesBodyDirect.jsp"+ sQueryString));
									} else if(cameFrom!= null && cameFrom.equals("RunRuleWithNoRTPs.jsp")){
										sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "RunRuleWithNoRTPs.jsp"+ sQueryString));
									} else {
										sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "RTPPopup.jsp"+ sQueryString));
									}
									response.sendRedirect(sSendTo);
									return;
								} else {											
									// On failure, the target follows cameFrom first, then the CF
									// menu-item label together with ReturnPage. Unmatched
									// ReturnPage values go to BusinessRules.jsp when dimension
									// editing is enabled, else to CalcMgrRules.jsp, each with
									// MSG_INVALID_CALC_GENERAL on that page's info page.
									HspPlanning.setInformationMessage(
											17,
											HspMsgs.MSG_INVALID_CALC_GENERAL,
											HspImgs.IMG_ERROR_MSG);
									sQueryString = HspCSM.addParameter(sQueryString, "RANRULE", "false");
									sQueryString = HspCSM.addParameter(sQueryString, "Calculate", rule.getCalcName());
									sQueryString = HspCSM.addParameter(sQueryString, "PlanType", rule.getPlanType());
									sQueryString = HspCSM.addParameter(sQueryString, "CalcType", rule.getCalcType());
													
									if(cameFrom!= null && cameFrom.equals("HspBusinessRulesBodyDirect.jsp")){
										sQueryString = HspCSM.addParameter(sQueryString, "cameFrom", "HspBusinessRulesBodyDirect.jsp");
										sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "HspBusinessRulesBodyDirect.jsp"	+ sQueryString));
									} else if(CF.equals(HspMsgs.LABEL_MENU_ITEM)){
												if(ReturnPage.equals("RTPPopup.jsp")){
													infoPage = HspConstants.ENTER_DATA;
													HspPlanning.setInformationMessage(
															infoPage,
															HspMsgs.MSG_INVALID_CALC_GENERAL,
															HspImgs.IMG_ERROR_MSG);
													sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "RTPPopup.jsp"	+ sQueryString));
												}else if(ReturnPage.equals("BusinessRules.jsp")){
													infoPage = 17;
															HspPlanning.setInformationMessage(
															infoPage,
															HspMsgs.MSG_INVALID_CALC_GENERAL,
															HspImgs.IMG_ERROR_MSG);
													sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "BusinessRules.jsp"+ sQueryString));
												} else if(ReturnPage.equals("EnterData.jsp")){
													infoPage = HspConstants.ENTER_DATA;
													HspPlanning.setInformationMessage(
															infoPage,
															HspMsgs.MSG_INVALID_CALC_GENERAL,
															HspImgs.IMG_ERROR_MSG);
													sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "EnterData.jsp"+ sQueryString));
												} else if(HspPlanning.isDimEditEnabled()){
													infoPage = 17;
													HspPlanning.setInformationMessage(
														infoPage,
														HspMsgs.MSG_INVALID_CALC_GENERAL,
														HspImgs.IMG_ERROR_MSG);
													sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "BusinessRules.jsp"	+ sQueryString));
												} else {
													infoPage = HspConstants.CALC_MGR_RULES;
													HspPlanning.setInformationMessage(
															infoPage,
															HspMsgs.MSG_INVALID_CALC_GENERAL,
															HspImgs.IMG_ERROR_MSG);
													sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "CalcMgrRules.jsp"	+ sQueryString));
												}
											} 	
										response.sendRedirect(sSendTo);
										return;
									}
								}
						} 
						break;
					}
					// Same range handling as DELETE_CELL_NOTE, but for attachments: the flag
					// cleared is hasCellAttach.
					case DELETE_CELL_ATTACH_ACTION: {
						selectedGrid = HspCSM.getIntegerFromString(request.getParameter("SG"), 0);
						webGridIdentity = request.getParameter("GI");
						int row1 = HspCSM.getIntegerFromString(request.getParameter("R1"), 0);
						int col1 = HspCSM.getIntegerFromString(request.getParameter("C1"), 0);
						int row2 = HspCSM.getIntegerFromString(request.getParameter("R2"), row1);
						int col2 = HspCSM.getIntegerFromString(request.getParameter("C2"), col1);
						updateDirtyCells(request, compositeGrid);
						cellAttachs = HspPlanning.getCellAttachs(webGridIdentity, row1, col1, row2, col2);
						HspPlanning.deleteCellAttachs(cellAttachs);
						HspWebGrid attachGrid = HspPlanning.getDataGrid(webGridIdentity);
						if (attachGrid != null) {
							for (int r = row1; r <= row2; r++) {
								for (int c = col1; c <= col2; c++) {
									HspWebCell cell = attachGrid.Grid[r][c];
									if (cell != null) {
										cell.hasCellAttach = false;
									}
								}
							}
						}
						break;
					}
					default:
						break;
				}
			}
			
			// Non-AJAX actions end in a redirect: to sSendTo when a case set it, otherwise to the
			// default page with the query string. AJAX actions return with whatever body their
			// case wrote, possibly none.
			if (!isAJAXRequest) {
				// The short sleep below happens only when init flagged the container and this
				// user-agent matches the check. An interrupt only ends the wait early.
				String agent = request.getHeader("USER-AGENT");
				// delay the redirect briefly for Internet Explorer clients under JRun
				if (jRunRedirectBugFlag && agent != null && agent.indexOf("MSIE") != -1) {
					try {
						Thread.sleep(jRunRedirectBugWait);
					} catch (InterruptedException ie) {
					}
				}
				if (sSendTo == null) {
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + defaultReturnPage + sQueryString);
				}
				response.sendRedirect(sSendTo);
				return;
			}
		} catch (Throwable t) {
			// Every failure, including Errors, is turned into a banner message and a normal
			// response; nothing propagates to the container.
			logger.fine(t);
			// get the exception message and set into the session
			String errorMessage = "";
			String errorIcon = HspImgs.IMG_ERROR_MSG;
			String informtionIcon = HspImgs.IMG_INFO_MSG;
			boolean longRunningRule = false;
			if (t != null) {
				logger.fine(t);
				// Exceptions are localized for the request's locales through getExceptionMessage.
				// Other Throwables use their own localized message.
				if ( t instanceof HspRuntimeException ) {
					errorMessage = HspCSM.getExceptionMessage((Exception) t, request.getLocales());
				} else if ( t instanceof Exception ) {
					errorMessage = HspCSM.getExceptionMessage(((Exception) t), request.getLocales());
				} else {
					errorMessage = t.getLocalizedMessage();
				}
			}		
			// A message starting with MSG_EXCEED_MAX_WAIT_TIME marks a long-running rule. Its
			// banner then uses the information icon instead of the error icon.
			if (errorMessage.startsWith(HspMsgs.MSG_EXCEED_MAX_WAIT_TIME)) {
				longRunningRule = true;
			}
			
			// Actions with their own dialog pages send the user back to that page, with the banner
			// on its info page. This covers annotations, saved RTP values, supporting detail, cell
			// notes and cell attachments.
			if (sAction != null && sAction.equals("Annotate")) {
				sSendTo = (response.encodeRedirectURL(
						sHTTPPrefix + "AnnotationsDE.jsp" + sQueryString));
				infoPage = HspConstants.ANNOTATIONS_DE;
			}
			if (sAction != null && sAction.equals("SaveRTP")) {
				sQueryString = HspCSM.addParameter(sQueryString, "RANRULE", "true");
				sQueryString = HspCSM.addParameter(sQueryString, "SaveRTPDone", "true");
				sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "RTPPopup.jsp" + sQueryString));
			}
			if (sAction != null && sAction.equals("SupportingDetail")) {
				infoPage = HspConstants.SUPPORTING_DETAIL;
				sSendTo = (response.encodeRedirectURL(
						sHTTPPrefix + "SupportingDetail.jsp" + sQueryString));
			}
			if (sAction != null && sAction.equals("CellNote")) {
				infoPage = HspConstants.CELL_NOTE;
				sSendTo = (response.encodeRedirectURL(
						sHTTPPrefix + "HspCellNote.jsp" + sQueryString));
			}
			
			if (sAction != null && sAction.equals("CellAttach")) {
				infoPage = HspConstants.CELL_ATTACH;
				sSendTo = (response.encodeRedirectURL(
						sHTTPPrefix + "HspCellAttach.jsp" + sQueryString));
			}
			
			// Failed rule checks report on the form-selection info page and return to
			// EnterData.jsp with PROGRESSBAR=false.
			if (sAction != null && sAction.equals("CheckIfRuleHasRTPs")) {
				sQueryString = HspCSM.addParameter(sQueryString,"PROGRESSBAR","false");
				infoPage = HspConstants.SELECT_FORM;
				HspPlanning.setInformationMessage(
						infoPage,errorMessage, errorIcon);				
				sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "EnterData.jsp" + sQueryString));
			}
			
			// Failed rule runs add preserveRTPValues=true before the target is chosen.
			if (sAction != null && sAction.equals("RunRuleFromLP")) {                            
				sQueryString = HspCSM.addParameter(sQueryString,"preserveRTPValues", "true");
				
				// Without CF, a long-running rule answers a 301 status with a Location header
				// pointing at ErrorRunningRule.jsp, set directly rather than through sendRedirect,
				// and returns. Other failures go to RTPPopup.jsp on info page 17 when that is the
				// ReturnPage, else to ErrorRunningRule.jsp.
				if(request.getParameter("CF") == null || "null".equalsIgnoreCase(request.getParameter("CF")) 
						|| request.getParameter("CF").length() <= 0){							
					sQueryString = HspCSM.addParameter(sQueryString,"PROGRESSBAR","false");
					if(longRunningRule){
						infoPage = HspConstants.ERROR_RUNNING_RULE;
						response.setStatus(301);
						sSendTo = sHTTPPrefix + "ErrorRunningRule.jsp" + sQueryString;
						String newLocn = sSendTo;
						response.setHeader("Location", newLocn);
						HspPlanning.setInformationMessage(
								infoPage,errorMessage, informtionIcon);	
						return;
					}else{
						if(request.getParameter("ReturnPage")!= null 
								&& request.getParameter("ReturnPage").equals("RTPPopup.jsp")){
							sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "RTPPopup.jsp" + sQueryString));
							infoPage = 17;
							HspPlanning.setInformationMessage(
									infoPage,errorMessage, errorIcon);	
							response.sendRedirect(sSendTo);
							return;
						}else{
							sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "ErrorRunningRule.jsp" + sQueryString));
							infoPage = HspConstants.ERROR_RUNNING_RULE;
							HspPlanning.setInformationMessage(
									infoPage,errorMessage, errorIcon);	
							response.sendRedirect(sSendTo);
							return;
						}
					}
				} else{																						
					// With CF, the banner defaults to info page 17 and RANRULE=false is added.
					// When CF equals the menu-item label, ReturnPage and CameFrom choose among
					// RTPPopup.jsp, ErrorRunningRule.jsp, EnterData.jsp and RunRuleWithNoRTPs.jsp.
					infoPage = 17;																						 
					if(request.getParameter("CF").equals(HspMsgs.LABEL_MENU_ITEM)){ 
						sQueryString = HspCSM.addParameter(sQueryString,"RANRULE", "false");									
						if(request.getParameter("ReturnPage")!= null 
								&& request.getParameter("ReturnPage").equals("RTPPopup.jsp")){
							if(longRunningRule){
								sQueryString = HspCSM.addParameter(sQueryString,"PROGRESSBAR","false");
								infoPage = HspConstants.ERROR_RUNNING_RULE;
								sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "ErrorRunningRule.jsp" + sQueryString));
							} else{
								sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "RTPPopup.jsp" + sQueryString));
							}

						} else if(request.getParameter("ReturnPage")!= null 
									&& request.getParameter("ReturnPage").equals("BusinessRules.jsp")){

								infoPage = HspConstants.ERROR_RUNNING_RULE;
								HspPlanning.setInformationMessage(
										infoPage,errorMessage, errorIcon);	
								sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "ErrorRunningRule.jsp" + sQueryString));
						} else if(request.getParameter("ReturnPage")!= null 
									&& request.getParameter("ReturnPage").equals("EnterData.jsp")){	
										sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "EnterData.jsp" + sQueryString));
								
						} else {
								sQueryString = HspCSM.addParameter(sQueryString,"ERROR", "true");
								if(request.getParameter("CameFrom")!= null 
										&& request.getParameter("CameFrom").equals("RunRuleWithNoRTPs.jsp")){	
										sQueryString = HspCSM.addParameter(sQueryString,"PROGRESSBAR","false");
										infoPage = HspConstants.ENTER_DATA;
										sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "RunRuleWithNoRTPs.jsp" + sQueryString));
								}
								else {
									if (errorMessage.length() == 0) {
										errorMessage = HspMsgs.MSG_INVALID_CALC_GENERAL;
									}
									sQueryString = HspCSM.addParameter(sQueryString,"PROGRESSBAR","false");
									if (HspPlanning.isDimEditEnabled() && !HspPlanning.isCalcEngineCalcManager()) {
										infoPage = HspConstants.ERROR_RUNNING_RULE;
										sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "ErrorRunningRule.jsp" + sQueryString));
									} else {
										infoPage = HspConstants.ERROR_RUNNING_RULE;
										sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "ErrorRunningRule.jsp" + sQueryString));
									}
								}
							}								
					} else {
						sQueryString = HspCSM.addParameter(sQueryString,"RANRULE", "false");											
						if(request.getParameter("ReturnPage")!= null 
								&& request.getParameter("ReturnPage").equals("RTPPopup.jsp")){												
								sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "RTPPopup.jsp"+ sQueryString));
						}
					}							
					// A long-running rule with CF also ends in a 301 to sSendTo and returns before
					// the generic handling below.
					if(longRunningRule){
						response.setStatus(301);
						String newLocn = sSendTo;
						response.setHeader("Location", newLocn);
						HspPlanning.setInformationMessage(
								infoPage,errorMessage, informtionIcon);
						return;
					}
					
				}
			}
			
			// The banner goes to whatever info page was chosen above: LOGON for an invalid
			// session, ENTER_DATA by default, or a page set by the action branches.
			if (HspPlanning != null) {
				if(longRunningRule){
					HspPlanning.setInformationMessage(infoPage, errorMessage, informtionIcon);
				} else {
					HspPlanning.setInformationMessage(infoPage, errorMessage, errorIcon);
				}
			}
			if (isAJAXRequest){
				try {
					String responseType = "-1";
					if(wasDataSaved) {
						responseType = "-2";
					}
					StringBuffer jsonString = new StringBuffer();
					jsonString.append("{\"responseType\":\"");
					jsonString.append(responseType);
					jsonString.append("\"");
					if(HspPlanning.hasInformationMessage(HspConstants.ENTER_DATA)) {
						jsonString.append(",\"messages\":[");
						List<HspBannerMessage> messages = HspPlanning.getInformationMessages(HspConstants.ENTER_DATA);
						for(int m = 0; m < messages.size(); m++) {
							
							if(m > 0) {
								jsonString.append(",");
							}
							HspBannerMessage message = messages.get(m);
							if(message != null) {
								jsonString.append("[");
								jsonString.append("\"" + HspUtils.createJavaScriptString(message.getInformationText()) + "\",");
								jsonString.append("\"" + HspUtils.createJavaScriptString(message.getInformationImage()) + "\"");
								jsonString.append("]");
							} else {
								jsonString.append("null");
							}
							
						}
						jsonString.append("]");
					} 
					jsonString.append("}");
					//output to the page
					response.setContentType("application/x-json");
					response.getWriter().print(appendComments(jsonString.toString()));
				} catch (Exception ajaxException) {
					// A failure while writing the JSON is only logged, so the client may receive a
					// partial or empty body.
					logger.fine(ajaxException);
				}
			} else {
				// Non-AJAX failures redirect to the page chosen above, or to the default page with
				// the query string.
				if (sSendTo == null) {
					sSendTo =
							response.encodeRedirectURL(sHTTPPrefix + defaultReturnPage + sQueryString);
		
				}
				response.sendRedirect(sSendTo);
			}
		}
	}
	
	/**
	 * Sanitize return data for Ajax security
	 *
	 * @param jsonDBString such as a JSON-DB formatted String
	 * 
	 * @return sanitized String
	 */
	private String appendComments(String jsonDBString) {
		StringBuffer temp = new StringBuffer("/*");
		temp.append(jsonDBString);
		temp.append("*/");		
		return temp.toString();
	}

	/**
	 * tells if a file lies within the given folder
	 * @param folder the containing folder
	 * @param file the file to check
	 * @return true if the file resolves to a location inside the folder
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		// getCanonicalPath resolves '.' and '..' segments, so a name like 'x/../../y.xml' is
		// judged by where it really lands. An IOException from resolving a path propagates to the
		// caller.
		String base = folder.getCanonicalPath();
		String target = file.getCanonicalPath();
		// A trailing separator is added so that a sibling folder sharing the prefix does not pass.
		// Base '/i/RTP/ann' becomes '/i/RTP/ann/', which '/i/RTP/anna/x.xml' does not start with.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return target.startsWith(base);
	}

	/**
	*
	* @param businessRule : Selected Business rule, passed as such or
	* after processing for multilanguage enabled application
	* @return the response in XML format
	*/
	private String createRuleResponse(HspFormCalc businessRule){
		
		// Produces consecutive elements with no enclosing root, for example
		// <RTP>true</RTP><RuleName>Alloc</RuleName>... Only the rule name is XML-escaped, and
		// HidePrompt is written as 1 or 0.
		StringBuffer responseBuf = new StringBuffer();
		responseBuf.append("<RTP>true</RTP>");
		responseBuf.append("<RuleName>" + HspUtils.escapeForXML(businessRule.getCalcName()) + "</RuleName>");
		responseBuf.append("<RulePlanType>" + businessRule.getPlanType() + "</RulePlanType>");
		responseBuf.append("<RuleType>" + businessRule.getCalcType() + "</RuleType>");
		responseBuf.append("<UseMru>" + businessRule.getUseMru() + "</UseMru>");
		String hideprompt = (businessRule.getHidePrompt()) ? "1" : "0";
		responseBuf.append("<HidePrompt>" + hideprompt + "</HidePrompt>");
		responseBuf.append("<RULES>" + businessRule.getCalcId() + "</RULES>");
		return responseBuf.toString();
	}
	
	/**
	 * Returns the host name of the local machine.
	 *
	 * @return  the local host name or <code>null</code> if
	 *  there is a problem determining the host name.
	 */
	private String getWebLaunchServerName() {
		// Looks up the local host name. On UnknownHostException it logs at fine level and returns
		// null, which is passed on to the link XML builders.
		String serverName = null;

		try {
			InetAddress local = InetAddress.getLocalHost();              
			serverName = local.getHostName();
		} catch (UnknownHostException e) {
		    logger.fine(
		        e);
		}
		return serverName;
	}

	public String getServletInfo() {
		return "Hyperion Authentication Servlet";
	}
	
	/**
	 * tells if a given string is a valid numeric
	 * @param sValue string to be checked for non-numeric data
	 * @return
	 */
	private boolean isNumeric(String sValue) {
		// Double.valueOf decides the result: '12.5' is numeric, while 'NaN', 'Infinity',
		// unparsable text such as 'abc', and null are not.
		boolean bNumeric = true;
		try {
			Double dNew = Double.valueOf(sValue);
			if (dNew.isNaN())
				bNumeric = false;
			if (dNew.isInfinite())
				bNumeric = false;
		} catch (Exception e) {
			bNumeric = false;
		}
		return bNumeric;
	}
	
	/**
	 * tells if an input data type is numeric
	 * @param dataType
	 * @return
	 */
	private boolean expectsNumeric(int dataType) {
		// Data types 0, 1, 2 and 3 count as numeric; any other value does not.
		if (dataType == 2 || dataType == 1 ||
				dataType == 3 || dataType == 0 )
			return true;
		return false;
	}
	
	/**
	 * update grid data cells that have been modified
	 * Assume we have all the dirty data cell information
	 * @param request
	 * @param cGrid
	 */
	private void updateDirtyCells(HttpServletRequest request, HspCompositeGrid cGrid) {
		HspWebGrid webGrid = null;
		HspWebCell cell = null;
		
		//nothing to do
		if (cGrid == null) {
			return;
		}
		
		// For each component grid g, DC<g> lists edited cells as <row>x<col> pairs separated by
		// commas. DV<g> holds their values separated by #HP#, and the optional DCR<g> holds
		// currency codes in the same order. Example: DC0='2x3,2x4' with DV0='10#HP#' sets cell
		// (2,3) to '10' and cell (2,4) to the grid's #missing text.
		for (int g = 0; g < cGrid.getNumberComponentGrids(); g++) {
			String dc = request.getParameter("DC" + g);
			if (dc != null) {
				webGrid = cGrid.getDataGrid(g);
				if (webGrid != null) {
					String dv = request.getParameter("DV" + g);
					String dcr = request.getParameter("DCR" + g);
					
					//just a sanity check
					if (dv != null) {
						String[] dirtyCells = dc.split(",");
						// The -1 limit keeps trailing empty fields, so an empty last value still
						// lines up with its cell instead of shortening the array.
						String[] dirtyValues = dv.split("#HP#", -1);
						String[] dirtyCurrencies = null;
						if (dcr != null)
							dirtyCurrencies = dcr.split("#HP#", -1);
						
						//process the dirty cells. break by rows and columns
						for (int d = 0; d < dirtyCells.length; d++) {
							String[] coordinates = dirtyCells[d].split("x");
							int r = Integer.parseInt(coordinates[0]);
							int c = Integer.parseInt(coordinates[1]);
							String newCellValue = dirtyValues[d];
							// Empty or single-space values are stored as the grid's #missing text.
							if (newCellValue == null || newCellValue.length() == 0 || newCellValue.equals(" ")  ) {
								newCellValue = webGrid.getPoundMissing();
							}
							// A null cell from getCell skips that entry. Updated cells are marked
							// dirty so the next Save picks them up.
							cell = webGrid.getCell(r,c, true);
							if (cell != null) {
								cell.CellValue = newCellValue;
					            cell.bDirty = true;
					            if (dirtyCurrencies != null) {
					            	cell.currencyCode = dirtyCurrencies[d];
					            }
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Create a supporting detail object from values set on the form
	 * @return
	 */
	private HspSupportingDetail getSupportingDetailFromRequest(HttpServletRequest request, HyperionPlanningBean HspPlanning) {
		// Builds the detail from SupportingDetailRows by SupportingDetailCols inputs for grid
		// affectedGrid, identified by GI_<n> or GI. Row label l<r>, generation g<r> and operator
		// o<r> are shared by every column, while each value comes from d<r>x<c>. With no columns,
		// null is returned and Save receives no detail.
		int numRows = HspCSM.getIntegerFromString(request.getParameter("SupportingDetailRows"), 0);
		int numCols = HspCSM.getIntegerFromString(request.getParameter("SupportingDetailCols"), 0);
		int gridIndex = HspCSM.getIntegerFromString(request.getParameter("affectedGrid"), 0);
		String webGridIdentity = request.getParameter("GI_" + gridIndex);
		if (webGridIdentity == null) {
			webGridIdentity = request.getParameter("GI");
		}
		String label = null;
		int generation = 0;
		int operator = 0;
		String value = null;
		HspSupportingDetail detail = null;
		HspPlanning.getDataGrid(webGridIdentity);
		
		if (numCols > 0) {
			// The existing detail is fetched and its column entries are replaced in place. With
			// zero rows, each column gets a null item array.
			detail = HspPlanning.retrieveSupportingDetail(webGridIdentity);
			HspColumnDetail[] colDetailArray = detail.getColumnDetailArray();
			for (int col = 0; col < numCols; col++) {
				HspColumnDetail colDetail = colDetailArray[col];
				HspColumnDetailItem[] colDetailItemArray = null;
				if (numRows > 0) {
					colDetailItemArray = new HspColumnDetailItem[numRows];
					for (int row = 0; row < numRows; row++) {
						label = request.getParameter("l" + row);
						generation = HspCSM.getIntegerFromString(request.getParameter("g" + row), 0);
						operator = HspCSM.getIntegerFromString(request.getParameter("o" + row), 0);
						value = request.getParameter("d" + row + "x" + col);
						colDetailItemArray[row] = new HspColumnDetailItem(label, 
													operator, 
													0, 
													value, 
							                        row, 
							                        generation);                        
					}
				}
				colDetail.setDetail(colDetailItemArray);
			}
			detail.setNumberRows(numRows);
			detail.setNumberCols(numCols);
		}
		return detail;
	}
	
	private HspCellNote[][] getCellNotesFromRequest(HttpServletRequest request, HyperionPlanningBean HspPlanning) {
		// Fills the bean's cached note matrix from cn<grid>x<row>x<col> parameters, using each
		// note's own row and column both in the parameter name and to find the grid cell.
		// hasCellNote becomes true only for non-empty text. Returns null unless CellNoteRows and
		// CellNoteCols are both positive.
		HspCellNote[][] cellNotes = (HspCellNote[][]) null;
		int numRows = HspCSM.getIntegerFromString(request.getParameter("CellNoteRows"), 0);
		int numCols = HspCSM.getIntegerFromString(request.getParameter("CellNoteCols"), 0);
		int gridIndex = HspCSM.getIntegerFromString(request.getParameter("affectedGrid"), 0);
		String webGridIdentity = request.getParameter("GI_" + gridIndex);
		if (webGridIdentity == null) {
			webGridIdentity = request.getParameter("GI");
		}
		HspWebGrid WebGrid = HspPlanning.getDataGrid(webGridIdentity);
		
		if (numRows > 0 && numCols > 0) {
			cellNotes = HspPlanning.getCellNotes(webGridIdentity);
			for (int r = 0; r < numRows; r++) {
				for (int c = 0; c < numCols; c++) {
					// The matrix from getCellNotes is indexed from 0 up to the posted row and
					// column counts.
					HspCellNote currentNote = cellNotes[r][c];
					currentNote.setContents(request.getParameter("cn" + gridIndex + "x" + currentNote.getRow() + "x"
							+ currentNote.getCol()));
					HspWebCell WebCell = WebGrid.Grid[currentNote.row][currentNote.col];
					WebCell.hasCellNote = (request.getParameter("cn" + gridIndex + "x" + currentNote.getRow() + "x"
					+ currentNote.getCol()) != null && request.getParameter("cn" + gridIndex + "x" + currentNote.getRow() + "x"
							+ currentNote.getCol()).length() > 0);
				}
			}
		}
		return cellNotes;
	}
	
	private HspCellAttach[][] getCellAttachsFromRequest(HttpServletRequest request, HyperionPlanningBean HspPlanning) {
		// Mirrors the note reader for attachments. It reads the same CellNoteRows, CellNoteCols
		// and cn<grid>x<row>x<col> parameter names and sets hasCellAttach for non-empty contents.
		HspCellAttach[][] cellAttachs = (HspCellAttach[][]) null;
		int numRows = HspCSM.getIntegerFromString(request.getParameter("CellNoteRows"), 0);
		int numCols = HspCSM.getIntegerFromString(request.getParameter("CellNoteCols"), 0);
		int gridIndex = HspCSM.getIntegerFromString(request.getParameter("affectedGrid"), 0);
		String webGridIdentity = request.getParameter("GI_" + gridIndex);
		if (webGridIdentity == null) {
			webGridIdentity = request.getParameter("GI");
		}
		HspWebGrid WebGrid = HspPlanning.getDataGrid(webGridIdentity);
		
		if (numRows > 0 && numCols > 0) {
			cellAttachs = HspPlanning.getCellAttachs(webGridIdentity);
			for (int r = 0; r < numRows; r++) {
				for (int c = 0; c < numCols; c++) {
					HspCellAttach currentAttach = cellAttachs[r][c];
					currentAttach.setContents(request.getParameter("cn" + gridIndex + "x" + currentAttach.getRow() + "x"
							+ currentAttach.getCol()));
					HspWebCell WebCell = WebGrid.Grid[currentAttach.row][currentAttach.col];
					WebCell.hasCellAttach = (request.getParameter("cn" + gridIndex + "x" + currentAttach.getRow() + "x"
					+ currentAttach.getCol()) != null && request.getParameter("cn" + gridIndex + "x" + currentAttach.getRow() + "x"
							+ currentAttach.getCol()).length() > 0);
				}
			}
		}
		return cellAttachs;
	}
	
	/**
	 * get the source Coord from the request object
	 * @param dimensionIds
	 * @param fieldPrefix
	 * @param req
	 * @param bean
	 * @return
	 */
	private Vector getCoordinates(Vector dimensionIds, String fieldPrefix, HttpServletRequest req,
			HyperionPlanningBean bean) {
		// Returns one member per listed dimension, in dimension order, read from <prefix><dimId>.
		// A missing parameter, more than one name, or an unknown member name throws
		// HspRuntimeException. A null dimension list returns an empty Vector.
		Vector coords = new Vector();
		if (dimensionIds != null) {
			for (int d = 0; d < dimensionIds.size(); d++) {
				Integer dimID = (Integer) dimensionIds.elementAt(d);
				String memberName = req.getParameter(fieldPrefix + dimID.intValue());
				Vector memberNames = HspCSM.parseNamesFromString(memberName, true);
				if (memberNames == null) {
					throw new HspRuntimeException("Need to specify member for each dimension for this operation");
				}
				if (memberNames.size() > 1) {
					throw new HspRuntimeException("Cannot specify multiple members: " + memberName);
				}
				// A null first name adds no member, so the result can be shorter than the
				// dimension list.
				memberName = (String) memberNames.firstElement();
				if (memberName != null) {
					HspMember member = bean.getMemberByName(memberName);
					if (member == null) {
						throw new HspRuntimeException("Member not found: " + memberName);
					}
					coords.add(member);
				}
			}
		}
		return coords;
	}
	
	/**
	 * adds current component page information to the query string
	 * @param sQueryString base query string
	 * @param numberComponentGrid number of component grids 
	 * @param request
	 * @return
	 */
	private String addComponentPages(String sQueryString, int numberComponentGrid, HttpServletRequest request) {
		// Appends nPage=<count>, plus Page_<c>=<url-encoded page> for each non-empty Page_<c>,
		// adding '&' only when text already precedes. Example: 'Form=F' with a count of 2 and
		// Page_1='E1' gives 'Form=F&nPage=2&Page_1=E1'. A count of 0 or less leaves the string as
		// it was.
		StringBuffer newQueryString = null;
		if (sQueryString != null) {
			newQueryString = new StringBuffer(sQueryString);
		} else {
			newQueryString = new StringBuffer();
		}
		if (numberComponentGrid > 0) {
			if (newQueryString.length() > 0) {
				newQueryString.append("&");
			}
			newQueryString.append("nPage=");
			newQueryString.append(numberComponentGrid);
			for (int c = 0; c < numberComponentGrid; c++) {
				String componentPage = request.getParameter("Page_" + c);
				if (componentPage != null && componentPage.length() > 0) {
					if (newQueryString.length() > 0) {
						newQueryString.append("&");
					}
					newQueryString.append("Page_");
					newQueryString.append(c);
					newQueryString.append("=");
					newQueryString.append(HspUtils.encodeURL(componentPage));
				}
			}
		}
		return newQueryString.toString();
	}
	
	/**
	 * refresh information for all grids
	 * @param compositeGrid
	 * @param HspPlanning
	 */
	private void refreshGrids(HspCompositeGrid compositeGrid, HyperionPlanningBean HspPlanning) throws Exception{
		HspPlanning.reloadCompositeGrid(compositeGrid, true);
	}
	
	/**
    * checks if any of the rtp values from the form is empty.
    * @param rtpValues       RTP values from form
    * @param sessionRTPs     List of RTPs to be validated
    * @return                returns true if any value is empty, unless its RTP is of type 1, 2, 3 or 8
    *                        and allows missing values.
    */
	private boolean emptyRTPValues(String[] rtpValues, HBRParam[] sessionRTPs) {		
		// Returns false when the value and prompt counts differ. Example: values ['E1',''] for
		// prompts of types 1 and 4 return true, because the second value is empty and type 4 is
		// not exempt. An empty value for a type 1 prompt that allows missing values passes.
		if (rtpValues != null && rtpValues.length == sessionRTPs.length) {
			for (int i = 0; i < rtpValues.length; i++) {
				HBRParam rtp = sessionRTPs[i];
				String rtpValue = rtpValues[i];
				if (rtpValue.equals("")
						&& !((rtp.type == 2 || rtp.type == 1 || rtp.type == 3 || rtp.type == 8) & rtp.allowMissing)) {
					return true;
				}
			}
		}
		return false;
	}
	
	private String getPromptText(HBRParam rtp, HspBaseMsgs HspMsgs) {
		String promptText = "";
		if (rtp.type == 10) {
			promptText = HspMsgs.MSG_CELL_REF_PROMPT;
		} else if (rtp.type == 11) {
			promptText = HspMsgs.MSG_MEMBER_RANGE_PROMPT;
		} else {
			promptText = rtp.getPromptText();
		}
		return promptText;
	}
	
	/**
	 * Builds the JSON object from the list of drill locations.
	 * @param hspDrillLocations
	 * @return
	 */
	private String buildJSONObject(HspDrillLocation[] hspDrillLocations) {
		// Writes {[ ... ]} around one object per location, each with ServerName, ServerURL and
		// ServerDesc taken from the display name, URL and description, separated by commas. A null
		// array gives '{[]}'.
		StringBuffer jsonString = new StringBuffer();
		jsonString.append("{");
		jsonString.append("[");
		if (hspDrillLocations != null) {
			for (int i = 0; i < hspDrillLocations.length; i++) {
				HspDrillLocation drillObj = hspDrillLocations[i];
				jsonString.append("{");
				jsonString.append("\"ServerName\":"+"\""+drillObj.getDisplayName()+"\"");
				jsonString.append(",");
				jsonString.append("\"ServerURL\":"+"\""+drillObj.getUrl()+"\"");
				jsonString.append(",");
				jsonString.append("\"ServerDesc\":"+"\""+drillObj.getDisplayDescription()+"\"");
				jsonString.append("}");
				if(i != (hspDrillLocations.length-1))
					jsonString.append(",");
			}
		}
		jsonString.append("]");
		jsonString.append("}");
		return jsonString.toString();
	}
	
	/**
	 * Returns the index of the requested original non-shifted row
	 * If the row cannot be found it returns -1
	 * @param gridView The WebCell[][] that was generated for printing the grid
	 * @param findR The row whose non-shifted index (represented by the "row" member
	 * of each non-null cell) you wish to find
	 * @return row index in the grid view of the original row (0 to length)
	 */
	private int getRowIndexFromGridView(HspWebCell[][] gridView, int findR) {
		// In each view row, the first non-null cell stands for the row, and its row field is
		// compared with findR. Rows with no cells are skipped. Example: if view row 4 starts with
		// a cell whose row is 7, searching for 7 returns 4.
		int foundRow = -1;
		if (gridView == null || findR == -1)
			return foundRow;
		HspWebCell cell = null;
		for (int rr = 0; rr < gridView.length; rr++) {
			cell = null;
			for (int cc = 0; cc < gridView[rr].length; cc++) {
				cell = gridView[rr][cc];
				if (cell != null)
					break;
			}
			if (cell != null && cell.row == findR) {
				foundRow = rr;
				break;
			}
		}
		return foundRow;
	}
	
	/**
	 * Returns the index of the requested original non-shifted col
	 * If the col cannot be found it returns -1
	 * @param gridView The WebCell[][] that was generated for printing the grid
	 * @param findC The col whose non-shifted index (represented by the "col" member
	 * of each non-null cell) you wish to find
	 * @return col index in the grid view of the original col (0 to length)
	 */
	private int getColIndexFromGridView(HspWebCell[][] gridView, int findC) {
		// The column count comes from the last view row. Each column is represented by its first
		// non-null cell from row 1 down, so row 0 is not consulted. Returns the first view column
		// whose cell's col equals findC, or -1.
		int foundCol = -1;
		if (gridView == null || findC == -1)
			return foundCol;
		HspWebCell cell = null;
		for (int cc = 0; cc < gridView[gridView.length - 1].length; cc++) {
			cell = null;
			for (int rr = 1; rr < gridView.length; rr++) {
				cell = gridView[rr][cc];
				if (cell != null)
					break;
			}
			if (cell != null && cell.col == findC) {
				foundCol = cc;
				break;
			}
		}
		return foundCol;
	}
	
	private Object[] filterPage(HspFormCell[] pages, String filterBy, int filterLimit, int filterPage, HspWebGrid webGrid, HyperionPlanningBean HspPlanning) {
		// Result slots: [0] the matching cells for the requested screen (null when pages is null),
		// [1] previous, [2] next, [3] the screen number, [4] the selected index within [0], or -1.
		Object[] filterPackage = new Object[5];
		//default return values
		filterPackage[1] = false; //previous
		filterPackage[2] = false; //next
		filterPackage[3] = 0; //filterPage
		filterPackage[4] = -1; //selectIndex
		
		//parse the input
		Vector<HspFormCell> filteredPages = null;
		if(pages != null) {
			filteredPages = new Vector<HspFormCell>();
			int added = 0; //tracks filtered pages added
			
			//find current open page
			int[] foundPage = findSelectedPage(pages, webGrid, filterLimit);
			
			//if we haven't specified a page we are navigating to get the first page
			if(filterPage == -1) {
				// -1 jumps to the screen holding the open member. findSelectedPage computes it
				// from the member's unfiltered position.
				filterPage = foundPage[0];
				filterPackage[3] = filterPage;
			} else {
				filterPackage[3] = filterPage;
			}
			
			// Screen s covers matches s*limit through s*limit+limit-1. With limit 10, screen 2
			// keeps matches 20 to 29 and sets previous.
			int startAt = (filterLimit * filterPage);
			if(startAt > 0) {
				filterPackage[1] = true;
			}
			int endAt = (filterLimit * (filterPage + 1)) - 1;
			
			// wrap the filter in wildcards unless it already contains one
			if (filterBy == null || filterBy.length() == 0) {
				filterBy = "*"; //empty string or null will match everything
			} else {
				if (filterBy.indexOf("*") < 0) {
					// Matching is case-insensitive. A filter without a star matches anywhere, so
					// 'sal' becomes '*sal*', while 'sal*' is kept as typed.
					filterBy = "*" + filterBy + "*";
				}
			}
			
			//efficiency: load the filter pattern to prevent multiple
			//string access over the many pages
			String[] filterPattern = makeFilterPattern(filterBy);
			
			boolean checkingForNext = false;
			for(int p = 0; p < pages.length; p++) {
				HspFormCell cell = pages[p];
				if(cell != null) {
					//grab the display text for the cell
					String displayName = null;
					// The text matched is the alias, 'name : alias', or the member name, depending
					// on what the form shows for the dimension.
					if (webGrid.formDef.showMemberAlias(cell.dimId)) {
						String alias = HspPlanning.getAlias(cell);
						if (alias == null) {
							displayName = cell.getMbrName();
						} else if (webGrid.formDef.showMemberName(cell.dimId)) {
							displayName = cell.getMbrName() + " : " + alias;
						} else {
							displayName = alias;
						}
					} else {
						displayName = cell.getMbrName();
					}
					
					if(displayName != null && filterMatch(filterPattern, displayName)) {
						//only keep matches that fall on the requested filter page
						if(added >= startAt && added <= endAt) {
							filteredPages.add(cell);
						}
						added++;
						
						// Scanning stops at the first match past the screen. The first time added
						// passes endAt only marks the screen as full; a further match sets next
						// and breaks. With limit 10 on screen 0, the 11th match sets next.
						if(added > endAt) {
							if(checkingForNext) {
								//found all that will display, and the one after
								filterPackage[2] = true;
								break;
							} else {
								checkingForNext = true;
							}
						}
					} //end matches pattern
				} //end non-null
			} //end for loop through pages
			
			//determine selected index of page on the returned list
			int selectedIndex = findSelectedPageIndex(filteredPages, webGrid, filterLimit);
			filterPackage[4] = selectedIndex;
		}
		//save return object
		filterPackage[0] = filteredPages;
		return filterPackage;
	}
	
	private int[] findSelectedPage(HspFormCell[] pages, HspWebGrid webGrid, int filterLimit) {
		// Finds the open member of this page dimension by member id and turns its position into
		// [screen, index within screen]. With limit 10, position 23 gives [2, 3]. A member that is
		// not found leaves [0, 0].
		int[] pageIndex = new int[2];
		pageIndex[0] = 0;
		pageIndex[1] = 0;
		
		int foundAt = 0;
		int pageDim = pages[0].getDimId();
		HspFormCell selectedPage = webGrid.getSelectedPage(pageDim);
		//page open find index
		for(int p = 0; p < pages.length; p++) {
			//maybe not good to check mbrid, but we want selected page, not
			//one that maybe both the same mbr name but in a different dim?
			if(selectedPage.getMbrId() == pages[p].getMbrId()) {
				foundAt = p;
				break;
			}
		}
		if(foundAt > 0) {
			//determine filter page
			pageIndex[0] = foundAt/filterLimit;
			//determine selected index in filter page
			pageIndex[1] = foundAt%filterLimit;
		}
		return pageIndex;
	}
	
	private int findSelectedPageIndex(Vector<HspFormCell> pages, HspWebGrid webGrid, int filterLimit) {
		// Returns the open member's position in the returned list, matched by member id, or -1
		// when it was filtered out or lies on another screen.
		int foundAt = -1;
		if(pages != null && pages.size() > 0) {
			int pageDim = pages.firstElement().getDimId();
			HspFormCell selectedPage = webGrid.getSelectedPage(pageDim);
			//page open find index
			for(int p = 0; p < pages.size(); p++) {
				//maybe not good to check mbrid, but we want selected page, not
				//one that maybe both the same mbr name but in a different dim?
				HspFormCell currentPage = pages.elementAt(p);
				if(selectedPage.getMbrId() == currentPage.getMbrId()) {
					foundAt = p;
					break;
				}
			}
		}
		return foundAt;
	}
	
	private String[] makeFilterPattern(String filterString) {
		// Splits the filter into literal segments and '*' tokens, in order. For example, '*ab*c'
		// gives ['*','ab','*','c'], consecutive stars give consecutive '*' tokens, and a null
		// filter gives null.
		String[] pattern = null;
		Vector vPattern = new Vector();
		if(filterString != null) {
			int wildcardIndex;
			int searchFrom = 0;
			for(wildcardIndex = filterString.indexOf("*");
					wildcardIndex >= 0;
					wildcardIndex = filterString.indexOf("*", searchFrom)) {
				if(wildcardIndex != searchFrom) {
					vPattern.add(filterString.substring(searchFrom, wildcardIndex));
				}
				vPattern.add("*");
				searchFrom = wildcardIndex + 1;
			}
			if(searchFrom < filterString.length()) {
				vPattern.add(filterString.substring(searchFrom));
			}
			pattern = new String[vPattern.size()];
			for(int i = 0; i < pattern.length; i++) {
				pattern[i] = (String) vPattern.elementAt(i);
			}
		}
		return pattern;
	}
	
	private boolean filterMatch(String[] filterPattern, String filterMe) {
		//must pass the gauntlet up to the level of our patterns
		int searchFrom = 0;
		int foundAt = -1;
		if(filterPattern != null) {
			if(filterMe == null) {
				return false;
			}
			
			filterMe = filterMe.toLowerCase();
			String currentFilter = null;
			for(int i = 0; i < filterPattern.length; i++) {
				currentFilter = filterPattern[i].toLowerCase();
				if(!currentFilter.equals("*")) {
					foundAt = filterMe.indexOf(currentFilter, searchFrom);
					
					if(i == 0 && foundAt == 0) {
						//optimization and important use-case: we have
						//"source" and "sourceman" for pages and are filtering
						//for "sourceman"; the pattern will be 
						//filterPattern[] = {"sourceman"}
						searchFrom = currentFilter.length();
					}
					else if(i == filterPattern.length - 1
							&& foundAt + currentFilter.length() == filterMe.length()) {
						//optimization and important use-case: we have
						//"source" and "sourceman" for pages and are filtering
						//for "source"; the pattern will be 
						//filterPattern[] = {"*","source"}
					}
					else if(foundAt < 0) {
						return false;
					}
					else {
						searchFrom = foundAt + currentFilter.length();
					}
				}
			}
		}
		return true;
	}
}
