/*
 * Turns data-validation results, keyed by form id and page, into a task list for one planning
 * unit. For each key it looks up the form and creates one descriptive task per form name, then
 * nests under it a web-form task for each distinct page; a URL task that closes the window ends
 * the list. A page made of one cell with the truncation label becomes a descriptive marker task
 * instead. The form-task map, the page-name list and the truncation flag are held on the instance
 * and never cleared, so they span every call made on one generator.
 */
package com.brinera.planning.datavalidation;

import com.brinera.planning.DualVal;
import com.brinera.planning.HspArrayKey;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.db.HspTLDB;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspTaskListFolder;
import com.brinera.planning.sql.HspVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This class is responsible for receiving a list of invalid cells and their associated forms and
 * constructing a task list.
 * 
 */
public class HspDVTaskListGenerator {

	private final HspJS hspJS;
	private final HspTLDB hspTLDB;
	private final int sessionId;
	/**
	 * Makes sure the list-level truncation marker is added at most once per generator, however
	 * many marker pages arrive.
	 */
	private boolean truncatedFormsTaskAdded = false;

	public HspDVTaskListGenerator(HspJS hspJS, int sessionId) {
		HspUtils.verifyArgumentNotNull(hspJS, "HspJS");
		HspUtils.verifyArgumentNotNull(sessionId, "Session Id");
		this.hspJS = hspJS;
		// Kept for the name-uniqueness checks in getPUTaskListName.
		this.hspTLDB = hspJS.getTLDB(sessionId);
		this.sessionId = sessionId;
	}

	/**
	 * This method generates a new {@link HspTaskList} for the given {@link HspPlanningUnit} using a
	 * map of form IDs and their collections of pages. Notice the assumption is that the set of forms
	 * and their pages was generated in the context of the specified {@link HspPlanningUnit}.
	 * 
	 * @param parentFolder
	 *            The task list folder the task list is to be placed in. If null no parent is set
	 *            on the task list.
	 * @param pu
	 *            The planning unit the results were built for, and also used to infer the name of
	 *            the task list.
	 * @param currFormPageMap
	 *            Contains the result records keyed by form and page.
	 * @return the task list, or null if the map is null or empty
	 */
	public HspTaskList generateTaskList(final HspTaskListFolder parentFolder, HspPlanningUnit pu,
			Map<DualVal<Integer, HspArrayKey>, HspDVResultRecord> currFormPageMap) {
		HspUtils.verifyArgumentNotNull(pu, "Planning Unit");

		// A null or empty map returns null before any database lookup or naming is done.
		if ((currFormPageMap == null) || (currFormPageMap.size() == 0)) {
			return null;
		}
		HspFMDB fmDB = hspJS.getFMDB(sessionId);
		HspTaskList puTaskList = new HspTaskList();
		if (parentFolder != null) {
			puTaskList.setParentId(parentFolder.getId());
		}
		puTaskList.setObjectName(getPUTaskListName(pu, sessionId));

		Set<DualVal<Integer, HspArrayKey>> keySet = null;
		synchronized (currFormPageMap) {
			keySet = currFormPageMap.keySet();
		}
		// Each key consumes one position for the form task and, when a task comes back, one for
		// the page task, so positions can have gaps. For example, two pages of the same form give
		// the form task 1 and the pages 2 and 4, because position 3 is passed to addFormTask but
		// the existing task is reused.
		int i = 1;
		for (DualVal<Integer, HspArrayKey> key : keySet) {
			int formId = key.getVal1();
			HspArrayKey currPage = key.getVal2();
			HspForm form = fmDB.getForm(formId, sessionId);
			// Add the form task.
			HspTask formTask = addFormTask(puTaskList, form, (HspFormCell[]) currPage.getParts(), i++);
			// Null means the page was the truncation marker and the form had no task yet, so no
			// page task is added.
			if (formTask != null) {
				// Add the form instance task.
				addFormInstanceTask(formTask, form, pu, (HspFormCell[]) currPage.getParts(), i++);
			}
		}

		addCloseURLTask(puTaskList);

		return puTaskList;
	}

	public void addCloseURLTask(HspTaskList taskList) {
		HspPrefDB hspPrefDB = hspJS.getPrefDB(sessionId);
		HspBaseMsgs HspMsgs = hspPrefDB.getHspMsgs(sessionId);

		HspTask task = new HspTask();
		task.setTaskType(HspConstants.TASK_TYPE_URL);
		task.setObjectName(HspMsgs.LABLE_CLOSE_TASK_WINDOW);
		task.setStrProp1("CLOSE_TASK");
		task.setAlertFrequency(-1L);
		task.setOverdueFrequency(-1L);
		task.setInstructions("");
		// The largest int value sorts this task after every other task, whose positions start at
		// 1.
		task.setPosition(2147483647);
		taskList.addChild(task);
	}

	private void addPagesOrFormsTruncatedTask(HspObject obj, String name, int pos) {
		HspTask task = new HspTask();
		task.setTaskType(HspConstants.TASK_TYPE_DESCRIPTIVE);
		task.setObjectName(name);

		task.setAlertFrequency(-1L);
		task.setOverdueFrequency(-1L);
		task.setInstructions("");
		task.setPosition(pos);
		obj.addChild(task);
	}

	private HspTask addFormTask(HspTaskList taskList, HspForm form, HspFormCell[] currPage, int pos) {

		// Form tasks are keyed by form name, so every page of one form lands under a single parent
		// task.
		HspTask formTask = formTasks.get(form.getName());
		if (formTask == null) {
			// The marker is checked only when the form has no task yet. If the form already has
			// one, the marker page goes on to addFormInstanceTask, which puts a marker task under
			// that form.
			if ((currPage.length == 1)
					&& (currPage[0].getName().equalsIgnoreCase("LABEL_PM_VALIDATION_REPORT_PAGES_TRUNCATED"))) {
				if (!truncatedFormsTaskAdded) {
					addPagesOrFormsTruncatedTask(taskList, "LABEL_PM_VALIDATION_REPORT_PAGES_TRUNCATED", pos);
					truncatedFormsTaskAdded = true;
				}
				return null;
			}
			formTask = new HspTask();
			formTask.setTaskType(HspConstants.TASK_TYPE_DESCRIPTIVE);
			formTask.setObjectName(form.getName());
			formTask.setAlertFrequency(-1L);
			formTask.setOverdueFrequency(-1L);
			formTask.setInstructions("DV_TASK_LIST_INSTRAUCTIONS");
			formTask.setPosition(pos);
			taskList.addChild(formTask);
			formTasks.put(form.getName(), formTask);
		}
		return formTask;
	}

	private String getFormInstanceTaskName(HspFormCell[] page, HspPlanningUnit pu) {
		StringBuffer buf = new StringBuffer();

		if ((page != null) && (page.length > 0)) {
			for (HspFormCell pageCell : page) {
				// Scenario, version, entity and the planning unit's secondary dimension are
				// skipped. The remaining member names are joined with colons, so pages Jan, Sales
				// and E1 (entity) give "Jan:Sales".
				if ((pageCell.getDimId() == HspConstants.kDimensionScenario)
						|| (pageCell.getDimId() == HspConstants.kDimensionVersion)
						|| (pageCell.getDimId() == HspConstants.kDimensionEntity)
						|| (pageCell.getDimId() == pu.getSecondaryDimId())) {

					continue;
				}
				if (buf.length() > 0) {
					buf.append(":");
				}
				buf.append(pageCell.getMbrName());
			}
			// If every cell was skipped, the default page label is used instead of an empty name.
			return buf.length() > 0 ? buf.toString() : "LABEL_PM_VALIDATION_REPORT_DEFAULT_PAGE";
		}

		return "LABEL_PM_VALIDATION_REPORT_DEFAULT_PAGE";

	}

	/**
	 * Holds "parentName:pageName" keys of page tasks already added, so a page repeated under the
	 * same form is added only once.
	 */
	private ArrayList<String> alreadyAddedPageTasks = new ArrayList<String>();

	private void addFormInstanceTask(HspObject parent, HspForm form, HspPlanningUnit pu, HspFormCell[] page,
			int pos) {

		String pageTaskName = getFormInstanceTaskName(page, pu);

		// Prefixing the parent name scopes the duplicate check to one form task, so the same page
		// name may appear under different forms.
		String pageTask = parent.getName() + ":" + pageTaskName;
		if (alreadyAddedPageTasks.contains(pageTask)) {
			return;
		}

		if ((page.length == 1) && (page[0].getName().equalsIgnoreCase("LABEL_PM_VALIDATION_REPORT_PAGES_TRUNCATED"))) {
			addPagesOrFormsTruncatedTask(parent, "LABEL_PM_VALIDATION_REPORT_PAGES_TRUNCATED", pos);
			alreadyAddedPageTasks.add(pageTask);
			return;
		}

		HspTask formInstanceTask = new HspTask();
		formInstanceTask.setTaskType(HspConstants.TASK_TYPE_WEB_FORM);
		formInstanceTask.setObjectName(pageTaskName);
		formInstanceTask.setFormId(form.getId());
		formInstanceTask.setUsePage(true);
		formInstanceTask.setExpandRowColUserVars(true);

		// The context string records each page cell's dimension id and member id, as built by
		// getPageInfo.
		formInstanceTask.setContextInfo(getPageInfo(page));
		formInstanceTask.setPosition(pos);
		parent.addChild(formInstanceTask);

		alreadyAddedPageTasks.add(pageTask);
	}

	private Map<String, HspTask> formTasks = new HashMap<String, HspTask>();

	/**
	 * Gives comma-separated dimId:mbrId pairs; for example, cells (dim 1, member 10) and (dim 2,
	 * member 20) give "1:10,2:20". A null page gives an empty string.
	 */
	private String getPageInfo(HspFormCell[] page) {
		StringBuffer buf = new StringBuffer();
		if (page != null) {
			for (int i = 0; i < page.length; i++) {
				HspFormCell pageCell = page[i];
				if (i > 0) {
					buf.append(",");
				}
				buf.append(pageCell.getDimId()).append(":").append(pageCell.getMbrId());
			}
		}
		return buf.toString();
	}

	private String getPUTaskListName(HspPlanningUnit pu, int sessionId) {
		HspDEDB deDB = hspJS.getDEDB(sessionId);
		HspScenario puScenario = deDB.getScenario(pu.getScenarioId());
		HspVersion puVersion = deDB.getVersion(pu.getVersionId());
		// The name joins the scenario, the version and the planning unit with " - ".
		String baseName = puScenario.getName() + " - " + puVersion.getName() + " - " + pu.getName();
		String name = baseName;
		int i = 1;
		// Appends an increasing suffix until the name is free: if "S - V - P" exists it tries "S -
		// V - P(1)", then "S - V - P(2)", and so on.
		while (hspTLDB.doesTaskListExist(name, sessionId)) {

			name = baseName + "(" + i + ")";
			i++;
		}
		return name;
	}
}
