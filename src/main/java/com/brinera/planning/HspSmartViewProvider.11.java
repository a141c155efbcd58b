package com.brinera.planning;
import com.brinera.planning.db.HspDEDBImpl;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.db.HspTLDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspDrillLocation;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.smartview.Cells;
import com.brinera.planning.smartview.HspSmartViewProviderException;
import com.brinera.planning.smartview.InvalidCubeException;
import com.brinera.planning.smartview.InvalidTaskException;
import com.brinera.planning.smartview.InvalidTaskListException;
import com.brinera.planning.smartview.InvalidTaskOperationException;
import com.brinera.planning.smartview.PUFilter;
import com.brinera.planning.smartview.XMLAdhocGrid;
import com.brinera.planning.smartview.XMLAdhocGrid2;
import com.brinera.planning.smartview.XMLDetails;
import com.brinera.planning.smartview.XMLPUnit;
import com.brinera.planning.smartview.XMLResponse;
import com.brinera.planning.smartview.XMLTask;
import com.brinera.planning.smartview.XMLTaskList;
import com.brinera.planning.smartview.XMLTaskListReport;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.xml.HspDrillXMLParser;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;
import java.util.Vector;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Serves Smart View requests for ad hoc grids, drill-through, task lists and planning units. Each
 * request method sets called, checks its input and the session, then writes one XML reply between
 * response.startResponse and response.submit.
 */
public class HspSmartViewProvider {
	private final HspJSHome home;
	private final XMLResponse response;
	private boolean called;
	private HspOfficeSession session;
	private HspBaseMsgs hspBaseMsg;
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);
	private SimpleDateFormat myDateFormat = null;

	public void adhocAddSliceElement(String userMember, String selectedMember) throws LoginException {
		logger.entering(userMember, selectedMember);

		// In ad hoc mode the XMLAdhocGrid2 is used. Otherwise the XMLAdhocGrid is used, and a null
		// grid makes the call do nothing.
		if (session.isAdhocMode()) {
			XMLAdhocGrid2 adhocGrid = getAdhocGrid2();

			adhocGrid.addSliceElement(userMember, selectedMember);
		} else {
			XMLAdhocGrid adhocGrid = getAdhocGrid();

			if (adhocGrid != null) {
				adhocGrid.addSliceElement(userMember, selectedMember);
			}
		}

		logger.exiting();
	}

	public XMLDetails createAdhocDetails(int action) throws LoginException {
		logger.entering(action);

		if (session.isAdhocMode()) {
			XMLAdhocGrid2 adhocGrid = getAdhocGrid2();

			logger.exiting();

			// Null when no grid is available, in either mode.
			return adhocGrid != null ? adhocGrid.createDetails(action) : null;
		}
		XMLAdhocGrid adhocGrid = getAdhocGrid();

		logger.exiting();

		return adhocGrid != null ? adhocGrid.createDetails(action) : null;
	}

	public void enumPUnitsForACell(String sPlanTypeName, Cells cells) throws HspException, SAXException, IOException {
		logger.entering(sPlanTypeName, cells);
		called = true;

		// Bad arguments are reported as an invalid request before a missing session is reported as
		// a login failure.
		if (cells == null)
			throw new HspSmartViewProviderException(10005, "MSG_NOTVALIDREQUEST");

		if (sPlanTypeName == null)
			throw new HspSmartViewProviderException(10005, "MSG_NOTVALIDREQUEST");

		if (session == null)
			throw new LoginException(null);

		HspJS myHspjs = session.getHspJS(home);
		HspDEDBImpl dedb = (HspDEDBImpl) myHspjs.getDEDB(session.getHspSessionId());

		HspCube hspCube = dedb.getCubeByPlanTypeName(sPlanTypeName);

		if(hspCube == null)
			throw new InvalidApplicationDBException(session.getApplication());

		HspVersion version = cells.getVersion(hspCube.getPlanType());
		HspScenario scenario = cells.getScenario(hspCube.getPlanType());

		// Scenario and version are read for the cube's plan type. Both are needed, and the check
		// runs before startResponse, so a bad request writes no reply.
		if (scenario == null || version == null) {
			throw new HspSmartViewProviderException(10005, "MSG_NOTVALIDREQUEST");
		}

		response.startResponse("EnumPUnitsForACell");

		XMLPUnit xmlPunit = new XMLPUnit(myHspjs, session.getHspMsgs(), session.getHspSessionId());

		xmlPunit.writeProcessDef(response, scenario, version, bIsAdmin(session.getHspSessionId()));
		xmlPunit.enumPlaningUnit(response, scenario, version, false, getHspBaseMsg());

		// Saved so that a later getProcessDef writes the definition for this same scenario and
		// version.
		session.setLastPMScenario(scenario);
		session.setLastPMVersion(version);

		response.submit();

		logger.exiting();
	}

	public void getDrillThroughReports(String sCube, Cells cells) throws HspException, SAXException, IOException {
		logger.entering(sCube, cells);
		called = true;

		// Without cells the reply holds only authRequired=false, and no cube or drill lookup is
		// done.
		if (cells == null) {
			response.startResponse("GetDrillThroughReports");

			response.data("authRequired", "false");

			response.submit();
			return;
		}

		HspJS hspJS = session.getHspJS(home);
		HspFMDBImpl fmDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());
		HspDEDBImpl deDB = (HspDEDBImpl) hspJS.getDEDB(session.getHspSessionId());
		HspCube cube = null;

		// A blank or null name falls back to the session cube. A named cube that is not found
		// fails with that name. With no session cube either, it fails with an empty name.
		if ((sCube != null) && (sCube.trim().length() > 0)) {
			cube = deDB.getCubeByPlanTypeName(sCube);

			if (cube == null) {
				throw new InvalidCubeException(sCube);
			}
		} else {
			cube = session.getCube();
		}

		if (cube == null) {
			throw new InvalidCubeException("");
		}

		HspFormCell[] formCells = cells.getFormCells(cube.getPlanType());
		HspDrillLocation[] hspDrillLocations = null;
		String[] drillXMLs = fmDB.getDrillXMLs(cube.getCubeName(), formCells, session.getHspSessionId());

		if ((drillXMLs != null) && (drillXMLs.length > 0)) {
			// The drill XMLs are looked up with the original cells. Only the parser gets the input
			// value member added, and only in multi-currency applications.
			if (hspJS.getSystemCfg().isMultiCurrency()) {
				formCells = HspUtils.addHspInputValueMember(formCells);
			}

			HspDrillXMLParser parser = new HspDrillXMLParser(hspJS, session.getHspSessionId(), formCells, cube.getCubeName(), true);

			parser.setClientLocale(session.getLocale().toString());
			hspDrillLocations = parser.parseXMLString(drillXMLs);
		}

		response.startResponse("GetDrillThroughReports");

		response.data("authRequired", "false");

		// Stays null when there are no drill XMLs, so the reply then carries only authRequired.
		if (hspDrillLocations != null) {
			for (HspDrillLocation hspDrillLocation : hspDrillLocations) {
				AttributesImpl attrs = new AttributesImpl();

				if (hspDrillLocation == null) {
					continue;
				}

				if ((hspDrillLocation.getDisplayName() != null) && (hspDrillLocation.getDisplayName().trim().length() > 0)) {
					attrs.addAttribute("", "name", "", "", hspDrillLocation.getDisplayName());
				} else {
					// The name attribute is always written, and it is empty when the display name
					// is null or blank.
					attrs.addAttribute("", "name", "", "", "");
				}

				attrs.addAttribute("", "type", "", "", "post");
				attrs.addAttribute("", "urlenc", "", "", "1");

				// A location without a URL writes no element, and its attributes are dropped.
				if ((hspDrillLocation.getUrl() != null) && (hspDrillLocation.getUrl().trim().length() > 0)) {
					response.dataElement("drillThroughURL", attrs, hspDrillLocation.getUrl());
				}
			}

		}

		response.submit();

		logger.exiting();
	}

	public void enumUsersByTaskLists(String users) throws SAXException, IOException, LoginException {
		logger.entering(users);
		called = true;

		if (session == null) {
			throw new LoginException(null);
		}

		HspJS hspJS = session.getHspJS(home);

		response.startResponse("enumUsersByTaskLists");

		XMLTaskList xmlTaskList = new XMLTaskList(hspJS, session.getHspSessionId());

		xmlTaskList.listUsersForTaskList(response, users);

		response.submit();

		logger.exiting();
	}

	protected void writeTaskList(HspJS hspJS, HspUser user, HspTaskList taskList) throws SAXException, InvalidFormException,
	InvalidTaskListException {
		HspTLDB tldb = hspJS.getTLDB(session.getHspSessionId());

		// The task list must exist and be assigned to this user. This is checked for every list
		// written.
		if ((taskList == null) || (!tldb.isTaskListAssigned(taskList, user))) {
			throw new InvalidTaskListException();
		}

		XMLTaskList xmlTaskList = new XMLTaskList(hspJS, taskList, session.getHspMsgs(), session.getHspSessionId());

		xmlTaskList.write(response, user);
	}

	public void getTaskListConfig() throws SAXException, IOException, LoginException {
		logger.entering();
		called = true;

		if (session == null) {
			throw new LoginException(null);
		}

		session.getHspJS(home);

		response.startResponse("TaskListConfig");

		XMLTaskList.writeTaskListConfig(response, getHspBaseMsg());

		response.submit();

		logger.exiting();
	}

	public void enumTaskLists() throws LoginException, SAXException, IOException {
		logger.entering();
		called = true;

		if (session == null) {
			throw new LoginException(null);
		}

		HspJS hspJS = session.getHspJS(home);
		XMLTaskList xmlTaskList = new XMLTaskList(hspJS, session.getHspSessionId());

		response.startResponse("EnumTaskLists");

		xmlTaskList.enumTaskLists(response, getUserID(hspJS, session));

		response.submit();

		logger.exiting();
	}

	public void getTaskList(String taskListIDs) throws InvalidTaskListException, IOException, LoginException, SAXException,
	InvalidFormException {
		logger.entering(taskListIDs);
		called = true;

		// The ids are separated by "|", e.g. "3|7" gives 3 and 7. StringTokenizer skips empty
		// tokens, so "3||7" gives the same. All ids are parsed before any lookup, so a non-numeric
		// token throws before the reply starts.
		if ((taskListIDs == null) || (taskListIDs.length() == 0)) {
			throw new IllegalStateException("taskListID is null or empty.");
		}

		StringTokenizer token = new StringTokenizer(taskListIDs, "|");
		Vector<Integer> vIDs = new Vector<>();

		while (token.hasMoreTokens()) {
			vIDs.add(Integer.valueOf(Integer.parseInt(token.nextToken())));
		}

		if (session == null) {
			throw new LoginException(null);
		}

		HspJS hspJS = session.getHspJS(home);
		HspTLDB tldb = hspJS.getTLDB(session.getHspSessionId());
		HspSecDB secDB = hspJS.getSecDB(session.getHspSessionId());

		HspUser user = secDB.getUser(getUserID(hspJS, session));

		response.startResponse("getTaskList");

		// Lists are written in request order, and a repeated id is written twice. The first
		// missing or unassigned list throws, and submit is not reached.
		for (Integer integer : vIDs) {
			int tListId = integer.intValue();

			HspTaskList taskList = tldb.getTaskList(tListId);

			writeTaskList(hspJS, user, taskList);
		}

		response.submit();

		logger.exiting();
	}

	/**
	 * Sets the task's status for the current user. Clearing it also marks dependent tasks in the
	 * list incomplete. A task whose id equals its parent id counts as top level. Otherwise only
	 * the direct parent is updated: it becomes complete once all its children are complete, and
	 * incomplete whenever a child is cleared.
	 */
	protected void updateTaskStatus(HspJS hspJS, HspTask task, int taskListID, boolean bCompleted) throws Exception {
		HspTLDB tldb = hspJS.getTLDB(session.getHspSessionId());

		XMLTask.updateUserTaskStatus(tldb, task, getUserID(hspJS, session), session.getHspSessionId(), bCompleted);
		if (!bCompleted) {
			XMLTask.markDependentTasksInComplete(tldb, taskListID, getUserID(hspJS, session), session.getHspSessionId());
		}

		if (task.getId() != task.getParentId()) {
			HspTask parent = tldb.getTask(taskListID, task.getParentId());

			if (bCompleted) {
				if (XMLTask.areAllChildTasksCompleted(tldb, parent, getUserID(hspJS, session)))
					XMLTask.updateUserTaskStatus(tldb, parent, getUserID(hspJS, session), session.getHspSessionId(), true);
			} else
				XMLTask.updateUserTaskStatus(tldb, parent, getUserID(hspJS, session), session.getHspSessionId(), false);
		}
	}

	public void setTaskStatus(String taskListIDs, String taskID, String bCheck) throws InvalidTaskOperationException, LoginException, InvalidTaskException, InvalidTaskListException, RemoteException, SAXException, InvalidFormException, IOException {
		logger.entering(taskListIDs, taskID, bCheck);
		called = true;

		// Unlike getTaskList, this takes a single id, so "3|7" fails in Integer.parseInt.
		if ((taskListIDs == null) || (taskListIDs.length() == 0) || (bCheck == null)) {
			throw new HspSmartViewProviderException(50024, "MSG_INVALID_TASK_LIST_NAME");
		}
		if ((taskID == null) || (taskID.length() == 0)) {
			throw new HspSmartViewProviderException(50025, "MSG_INVALID_TASK_NAME");
		}

		HspJS hspJS = session.getHspJS(home);
		HspTLDB tldb = hspJS.getTLDB(session.getHspSessionId());

		if (tldb == null) {
			throw new IllegalStateException("TLDB is null.");
		}

		HspTaskList tl = tldb.getTaskList(Integer.parseInt(taskListIDs));

		if (tl == null) {
			throw new HspSmartViewProviderException(50027, "MSG_TASK_LIST_DOES_NOT_EXIST");
		}

		HspTask hspTask = tldb.getTask(tl.getId(), Integer.parseInt(taskID));

		if (hspTask == null) {
			throw new HspSmartViewProviderException(50027, "MSG_TASK_DOES NOT_EXIST");
		}

		// Only leaf tasks can be set. A parent's status follows its children in updateTaskStatus.
		if (hspTask.getChildren() != null) {
			throw new InvalidTaskOperationException();
		}

		HspSecDB secDB = hspJS.getSecDB(session.getHspSessionId());
		HspUser user = secDB.getUser(getUserID(hspJS, session));

		if (!tldb.isTaskListAssigned(tl, user)) {
			throw new InvalidTaskListException();
		}
		// Any failure while updating is logged and turned into InvalidTaskOperationException, so
		// the cause appears only in the log.
		try {
			updateTaskStatus(hspJS, hspTask, tl.getId(), HspUtils.getBooleanFromString(bCheck));
		} catch (Exception e) {
			logger.error("HSP-16012", e, new Object[0]);
			throw new InvalidTaskOperationException();
		}
		// The reply is written from this fresh lookup made after the update, not from tl.
		HspTaskList taskList = tldb.getTaskList(tl.getId());

		response.startResponse("SetTaskStatus");

		writeTaskList(hspJS, user, taskList);

		response.submit();

		logger.exiting();
	}

	public void taskListReport(String strTaskLists, String users, XMLTaskListReport taskListReport) throws IOException,
	LoginException, SAXException, InvalidTaskListException {
		logger.entering(strTaskLists, users, taskListReport);
		called = true;

		if ((strTaskLists == null) || (strTaskLists.length() == 0)) {
			throw new HspSmartViewProviderException(50020, "MSG_TASK_LIST_REPORT_NOT_SELECTED");
		}

		if ((users == null) || (users.length() == 0)) {
			throw new HspSmartViewProviderException(50021, "MSG_TASK_LIST_REPORT_USER_NOT_SELECTED");
		}

		if (session == null) {
			throw new LoginException(null);
		}

		HspJS hspJS = session.getHspJS(home);
		// Must run before setUserPrefs, which receives myDateFormat for the report's dates.
		setDateTimeFormat(session.getLocale());

		response.startResponse("TaskListReport");

		XMLTaskList xmlTaskList = new XMLTaskList(hspJS, session.getHspSessionId());

		xmlTaskList.setUserPrefs(session.getHspMsgs(), session.getLocale(), session.getApplication(), myDateFormat);

		xmlTaskList.writeTaskListReport(response, users, strTaskLists, taskListReport);

		response.submit();

		logger.exiting();
	}

	public void getProcessDef() throws LoginException, IOException, SAXException {
		logger.entering();
		called = true;

		if (session == null) {
			throw new LoginException(null);
		}

		HspJS hspJS = session.getHspJS(home);
		HspPMDB pmDB = hspJS.getPMDB(session.getHspSessionId());
		Vector<HspScenario> vScenario = pmDB.getPMScenarios(session.getHspSessionId());

		// Processes need at least one scenario and one version. Both checks run before the reply
		// starts.
		if ((vScenario == null) || (vScenario.size() == 0)) {
			throw new HspSmartViewProviderException(50016, "MSG_NO_SCENARIOS");
		}

		Vector<HspVersion> vVersion = pmDB.getPMVersions(session.getHspSessionId());

		if ((vVersion == null) || (vVersion.size() == 0)) {
			throw new HspSmartViewProviderException(50017, "MSG_NO_VERSIONS");
		}

		XMLPUnit xmlPunit = new XMLPUnit(hspJS, session.getHspMsgs(), session.getHspSessionId());

		response.startResponse("GetProcessDef");

		// Uses the scenario and version last saved by enumPUnits or enumPUnitsForACell.
		xmlPunit.writeProcessDef(response, session.getLastPMScenario(), session.getLastPMVersion(), bIsAdmin(session.getHspSessionId()));

		response.submit();

		logger.exiting();
	}

	public void enumPUnits(XMLPUnit xmlPunit, String bFilterByOwner) throws LoginException, SAXException, IOException {
		logger.entering(xmlPunit);
		called = true;

		if (xmlPunit == null) {
			throw new HspSmartViewProviderException(10005, "MSG_NOTVALIDREQUEST");
		}

		if (session == null) {
			throw new LoginException(null);
		}

		session.getHspJS(home);

		response.startResponse("EnumPUnits");

		xmlPunit.enumPlaningUnit(response, getHspBaseMsg());

		// Saved for a later getProcessDef, as in enumPUnitsForACell.
		session.setLastPMScenario(xmlPunit.getScenario());
		session.setLastPMVersion(xmlPunit.getVersion());

		response.submit();

		logger.exiting();
	}

	public void searchPUnits(XMLPUnit xmlPunit, String planningUnits, String planningUnitGeneration, String processState, String processStateId, String processSubState, String processSubStateId, String processOwner, String planningUnitLocation, String planningUnitLocationGeneration) throws LoginException, SAXException, IOException {
		logger.entering(xmlPunit, planningUnits, planningUnitGeneration, processState, processStateId, processSubState, processSubStateId, processOwner, planningUnitLocation, planningUnitLocationGeneration);
		called = true;

		if (xmlPunit == null) {
			throw new HspSmartViewProviderException(10005, "MSG_NOTVALIDREQUEST");
		}

		if (session == null) {
			throw new LoginException(null);
		}

		HspJS hspJS = session.getHspJS(home);
		HspBaseMsgs baseMsgs = getHspBaseMsg();
		PUFilter filter = new PUFilter();
		HspPMDB pmDB = hspJS.getPMDB(session.getHspSessionId());
		// A state id wins over a state name. The name is matched case-insensitively against the
		// translated state names, and the first match is used. When nothing matches, no state
		// filter is added. A non-numeric id throws NumberFormatException.
		if ((processStateId != null) && (processStateId.trim().length() > 0)) {
			filter.addPMState(Integer.parseInt(processStateId));
		} else if ((processState != null) && (processState.trim().length() > 0)) {
			Vector<HspPMState> vPMStates = pmDB.getPMStates(session.getHspSessionId());
			for (HspPMState pmState : vPMStates) {
				String translatedPMStateName = baseMsgs.getTranslatedProcessStateName(pmState.getName());
				if (translatedPMStateName.compareToIgnoreCase(processState.trim()) == 0) {
					filter.addPMState(pmState.getStateId());
					break;
				}

			}

		}

		// Same rule for substates, with names matched against the labels of
		// HspConstants.PM_SUBSTATES.
		if ((processSubStateId != null) && (processSubStateId.trim().length() > 0)) {
			filter.addPMSubstate(Integer.parseInt(processSubStateId));
		} else if ((processSubState != null) && (processSubState.trim().length() > 0)) {
			for (Integer pmStateId : HspConstants.PM_SUBSTATES) {
				String translatedPMSubStateName = baseMsgs.getLabelProcessSubstate(pmStateId.intValue());
				if (translatedPMSubStateName.compareToIgnoreCase(processSubState.trim()) == 0) {
					filter.addPMSubstate(pmStateId.intValue());
					break;
				}
			}

		}

		// Either a name list or a generation alone is enough to add the name filter.
		if (((planningUnits != null) && (planningUnits.trim().length() > 0)) || ((planningUnitGeneration != null) && (planningUnitGeneration.trim().length() > 0)))
		{
			HspPMDimension pmDim = xmlPunit.getPMDimension();

			filter.addFilter(new HspPUNameFilter(planningUnits, planningUnitGeneration, hspJS, getPreferencesOrDefault(), pmDim.getDimId(), xmlPunit.getScenario().getName(), xmlPunit.getVersion().getName(), false, session.getHspSessionId()));
		}

		if ((processOwner != null) && (processOwner.trim().length() > 0)) {
			// Owner matching follows the system setting for using full user names.
			filter.addFilter(new HspPUOwnerFilter(processOwner, hspJS.getSecDB(session.getHspSessionId()), hspBaseMsg, hspJS.getSystemCfg().getUsefullname(), session.getHspSessionId()));
		}

		// Either a location or a location generation alone is enough to add the location filter.
		if (((planningUnitLocation != null) && (planningUnitLocation.trim().length() > 0)) || ((planningUnitLocationGeneration != null) && (planningUnitLocationGeneration.trim().length() > 0)))
		{
			HspPMDimension pmDim = xmlPunit.getPMDimension();

			filter.addFilter(new HspPULocationFilter(planningUnitLocation, planningUnitLocationGeneration, hspJS, getPreferencesOrDefault(), pmDim.getDimId(), xmlPunit.getScenario().getName(), xmlPunit.getVersion().getName(), false, session.getHspSessionId()));
		}

		response.startResponse("SearchPUnits");

		// With no filters the reply matches enumPUnits, but the scenario and version are not
		// saved. With filters, an empty result and a failed write both raise error 1000 after the
		// reply has started.
		if ((filter.getFilters() != null) && (filter.getFilters().length > 0)) {
			Vector<HspPlanningUnit> vPUnits = xmlPunit.filterPlaningUnits(filter, getHspBaseMsg());

			if ((vPUnits == null) || (vPUnits.size() == 0)) {
				throw new HspSmartViewProviderException(1000, "MSG_NO_PU_MATCH_FILTER");
			}
			if (!xmlPunit.writePUnits(response, vPUnits)) {
				throw new HspSmartViewProviderException(1000, "MSG_NO_PU_MATCH_FILTER");
			}
		}
		else {
			xmlPunit.enumPlaningUnit(response, getHspBaseMsg());
		}
		response.submit();

		logger.exiting();
	}

	public void enumPUFilters(XMLPUnit xmlPunit)
			throws LoginException, SAXException, IOException {
		called = true;

		if (xmlPunit == null) {
			throw new HspSmartViewProviderException(10005,
					"MSG_NOTVALIDREQUEST");
		}

		if (session == null) {
			throw new LoginException(null);
		}

		session.getHspJS(home);

		response.startResponse("EnumPUFilters");

		xmlPunit.enumPUFilters(response);

		response.submit();
	}
}
