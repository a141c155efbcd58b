/*
 * Serializes one planning task list and its tree of tasks as XML written to a supplied
 * PrintWriter. generateTaskListXML stores the list in a field and calls addTaskList, which opens a
 * TaskList element carrying the folder name. addTasks then fetches the root task and passes it to
 * processTask, which recurses through child tasks. Each recognized task type becomes a TaskItem
 * element holding type-specific details, then the shared dates, dependency and nested children.
 * Every id is resolved to a name through the planning bean, and the writer is closed at the end,
 * so one instance produces one document.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.HspLCMHelper;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDPType;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.HspYear;
import com.brinera.planning.xml.HspXMLTaskList;

import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Writes Task List Writer XML
 */
public class XMLTaskListWriter extends XMLWriter {

	/**
	 * Destination for all XML output; generateTaskListXML closes it, so nothing can be written
	 * after that call.
	 */
	private PrintWriter out;

	/**
	 * Resolves every id to its object (folders, tasks, forms, cubes, members, dimensions) and
	 * supplies the localized job status labels.
	 */
	private HyperionPlanningBean planningBean;

	/**
	 * Namespace attribute name, paired with SCHEMA_SOURCE as its value on the root TaskList
	 * element.
	 */
	protected static final String SCHEMA = "xmlns:xsi";

	protected static final String SCHEMA_SOURCE = "http://www.w3.org/2001/XMLSchema-instance";

	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.XML);

	/**
	 * Task list being exported, read by addTaskList, addTasks and processTask; those public
	 * methods need it assigned first.
	 */
	private HspTaskList thisTaskList;

	/**
	 * Public constructor
	 * 
	 * @param bean
	 * @param pw
	 */
	public XMLTaskListWriter(HyperionPlanningBean bean, PrintWriter pw) {
		planningBean = bean;
		out = pw;
	}

	/**
	 * Generates XML
	 * 
	 */
	public void generateTaskListXML(HspTaskList taskList) {
		// Must be set before addTaskList runs, because every later step reads the list's id, name
		// or parent id from this field.
		thisTaskList = taskList;
		addTaskList();

		// Closing here also closes the caller's writer, so an instance can generate only one
		// document.
		out.flush();
		out.close();
	}

	/**
	 * Adds Task List XML
	 * 
	 */
	public void addTaskList() {
		logger.entering();
		openXML(out);
		Properties props = new Properties();
		int parentId = thisTaskList.getParentId();
		// The list's parent id identifies its folder, whose name becomes the folder attribute.
		String folderName = planningBean.getTaskListFolder(parentId).getName();

		props.put(SCHEMA, SCHEMA_SOURCE);
		props.put("name", thisTaskList.getName());
		props.put("folder", folderName);
		// Passing false leaves the element open so the tasks nest inside it; closeXMLelement ends
		// it after addTasks.
		addXMLelementWithProp(out, "TaskList", props, null, false);
		addTasks();
		closeXMLelement(out, "TaskList");
		logger.exiting();
	}

	public void addTasks() {
		// The root task is stored under the list's id as both list id and task id, and the list is
		// re-read so its instructions can be copied onto the root task.
		HspTaskList rTL = planningBean.getTaskList(thisTaskList.getId());
		HspTask rootTask = planningBean.getTask(thisTaskList.getId(),
				thisTaskList.getId());
		if (rootTask != null) {
			if (rTL != null) {
				rootTask.setInstructions(rTL.getInstructions());
			}
			// The root is written under the list's name rather than its own task name; nothing is
			// written when no root task is found.
			processTask(rootTask, thisTaskList.getName());
		}
	}

	/**
	 * Writes one TaskItem for the task and, recursively, its children nested inside it; the task
	 * type selects the type attribute and detail elements, while an unrecognized type writes
	 * nothing for the task or its subtree.
	 */
	private void processTask(HspTask hspTask, String taskName) {
		if (hspTask == null) {
			return;
		}
		Properties props = new Properties();
		props.put("name", taskName);
		props.put("pos", Double.toString(hspTask.getPosition()));
		// Any positive dependency value is written as Yes; zero or a negative value as No.
		String dependency = (hspTask.getDependency() > 0) ? "Yes" : "No";
		props.put("Dependency", dependency);

		// Cleared only by the final else, so the shared trailer and closing tag are skipped for
		// unknown types and no element is left open.
		boolean taskItemAdded = true;
		if (hspTask.getTaskType() == 0) {
			props.put("type", "descriptive");
			addXMLelementWithProp(out, "TaskItem", props, null, false);

		} else if (hspTask.getTaskType() == 1) {
			props.put("type", "url");
			addXMLelementWithProp(out, "TaskItem", props, null, false);
			addXMLelement(out, "url", HspUtils.nullToEmpty(hspTask.getURL()));

			if (hspTask.getUseSSOToken()) {
				addXMLelement(out, "useSingleSignOn", "Yes");
			} else {
				addXMLelement(out, "useSingleSignOn", "No");
			}

		} else if (hspTask.getTaskType() == 3) {
			props.put("type", "busRule");
			addXMLelementWithProp(out, "TaskItem", props, null, false);
			addXMLelement(out, "busRule", HspUtils.nullToEmpty(hspTask
					.getBusinessRuleName()));

			// cube name is being stored by plantype.
			HspCube cube = planningBean.getCubeByPlanType(hspTask
					.getBusinessRulePlanType());
			if (cube != null) {
				addXMLelement(out, "cubeName", cube.getName());
			}

			// The index selects a name from HspXMLTaskList.ruleTypes; a negative value or one
			// equal to or past the array length falls back to native.
			int busRuleIdx = hspTask.getBusinessRuleType();
			if (busRuleIdx >= 0
					&& busRuleIdx < HspXMLTaskList.ruleTypes.length) {
				addXMLelement(out, "ruleType",
						HspXMLTaskList.ruleTypes[busRuleIdx]);
			} else {
				addXMLelement(out, "ruleType", "native");
			}

		} else if (hspTask.getTaskType() == 2) {
			props.put("type", "dataForm");
			addXMLelementWithProp(out, "TaskItem", props, null, false);
			int formId = hspTask.getFormId();
			HspForm form = planningBean.getForm(formId);
			if (form == null) { // if form not found, check for composite form.
				HspCompositeForm compositeForm = planningBean
						.getCompositeForm(formId);
				// When neither a form nor a composite form has this id, no dataForm element is
				// written.
				if (compositeForm != null) {
					addXMLelement(out, "dataForm", compositeForm.getName());
				}
			} else {
				addXMLelement(out, "dataForm", form.getName());
			}

			/*
			 * prop1 contains PageInfo For pages prop1 = Dimid1:memberid1
			 * ,DimId2:memberid2,... this needs to be converted to
			 * mbr1,Mbr2,Mbr3 ...
			 */
			if (hspTask.getUsePage()) {
				String pageInfo = hspTask.getStrProp1();
				StringBuffer mbrString = new StringBuffer();
				// A separator is appended before every pair after the first even when the lookup
				// fails, so for three pairs with the middle member missing the result is like
				// A,,C; a blank or absent string leaves the list empty.
				if (pageInfo != null && pageInfo.trim().length() > 0) {
					String[] dimMbrsInfo = pageInfo.split(",");
					for (String dimMbrInfo : dimMbrsInfo) {
						String[] dimMbrIds = dimMbrInfo.split(":");
						HspMember mbr = planningBean.getDimMember(Integer
								.valueOf(dimMbrIds[0]), Integer
								.valueOf(dimMbrIds[1]));
						if (mbrString.length() > 0)
							mbrString.append(",");
						if (mbr != null)
							mbrString.append(HspUtils.addQoutesIfNeeded(mbr
									.getMemberName()));
					}
				}

				// Written whenever page use is on, even as an empty string.
				addXMLelement(out, "pageInfo", mbrString.toString());
			}

		} else if (hspTask.getTaskType() == 4) {

			props.put("type", "workFlow");
			addXMLelementWithProp(out, "TaskItem", props, null, false);
			int scenarioId = hspTask.getScenarioId();
			int versionId = hspTask.getVersionId();
			HspScenario hspScenario = planningBean.getScenario(scenarioId);
			HspVersion hspVersion = planningBean.getVersion(versionId);
			// Scenario and version are each written only when their lookup succeeds.
			if (hspScenario != null) {
				addXMLelement(out, "scenario", hspScenario.getName());
			}
			if (hspVersion != null) {
				addXMLelement(out, "version", hspVersion.getName());
			}
		} else if (hspTask.getTaskType() == 5) {
			// Type 5 gets the same descriptive type attribute as type 0, so the two cannot be told
			// apart in the output.
			props.put("type", "descriptive");
			addXMLelementWithProp(out, "TaskItem", props, null, false);
		} else if (hspTask.getTaskType() == 6) {
			props.put("type", "decisionPackageType");
			addXMLelementWithProp(out, "TaskItem", props, null, false);
			// Decision package/ type this maps to
			HspDPType dpType = planningBean.getDPType(hspTask.getDPTypeId());
			// A missing decision package type still produces the element, with an empty value.
			String dpTypeName = dpType != null ? dpType.getObjectName() : null;
			addXMLelement(out, "decisionPackageType", HspUtils
					.nullToEmpty(dpTypeName));
			String dpContext = hspTask.getStrProp1(); // dimId:mbrId,dimId:mbrId,....
			// 31, 35 and 38 are the scenario, version and year dimension ids
			int scenarioId = getMemberIdFromDPContext(
					HspConstants.kDimensionScenario, dpContext);
			int versionId = getMemberIdFromDPContext(
					HspConstants.kDimensionVersion, dpContext);
			int yearId = getMemberIdFromDPContext(
					HspConstants.kDimensionYear, dpContext);

			HspScenario scenario = planningBean.getScenario(scenarioId);
			if (scenario != null)
				addXMLelement(out, "dpScenario", scenario.getName());
			HspVersion version = planningBean.getVersion(versionId);
			if (version != null)
				addXMLelement(out, "dpVersion", version.getName());
			HspYear year = planningBean.getYear(yearId);
			if (year != null)
				addXMLelement(out, "dpYear", year.getName());
		} else if (hspTask.getTaskType() == 7) {
			props.put("type", "copyVersion");
			addXMLelementWithProp(out, "TaskItem", props, null, false);
			HspScenario scenario = planningBean
					.getScenario(hspTask.getScenarioId());
			HspVersion copyFromVersion = planningBean.getVersion(hspTask
					.getCopyFromVersionId());
			HspVersion copyToVersion = planningBean.getVersion(hspTask
					.getCopyToVersionId());
			// Member names are written here, whereas the workflow type writes getName for scenario
			// and version.
			if (scenario != null)
				addXMLelement(out, "scenario", scenario.getMemberName());
			if (copyFromVersion != null)
				addXMLelement(out, "copyFromVersion", copyFromVersion
						.getMemberName());
			if (copyToVersion != null)
				addXMLelement(out, "copyToVersion", copyToVersion
						.getMemberName());
		} else if (hspTask.getTaskType() == 8) {
			props.put("type", "jobConsole");
			addXMLelementWithProp(out, "TaskItem", props, null, false);

			// The job type label comes from HspLCMHelper, the status label from
			// getJobStatusStringForInt.
			addXMLelement(out, "jobType", HspLCMHelper
					.getJobTypeStringForInt(hspTask.getJobType(), planningBean));
			addXMLelement(out, "jobStatus",
					getJobStatusStringForInt(hspTask.getJobStatus()));
		} else if (hspTask.getTaskType() == 11) {
			props.put("type", "formManagement");
			addXMLelementWithProp(out, "TaskItem", props, null, false);

			int formFolderId = hspTask.getFormFolderId();
			String folderName = planningBean.getFolderName(formFolderId);
			// The folder element is skipped when no folder name is found for the id.
			if (folderName != null)
				addXMLelement(out, "formFolderName", folderName);

			int formId = hspTask.getFormId();
			HspForm form = planningBean.getForm(formId);
			if (form == null) { // if form not found, check for composite form.
				HspCompositeForm compositeForm = planningBean
						.getCompositeForm(formId);
				if (compositeForm != null) {
					addXMLelement(out, "formName", compositeForm.getName());
				}
			} else {
				addXMLelement(out, "formName", form.getName());
			}
		} else if (hspTask.getTaskType() == 10) {
			props.put("type", "dimEditor");
			addXMLelementWithProp(out, "TaskItem", props, null, false);
			int dimId = hspTask.getDimensionId();
			HspDimension hspDimension = planningBean.getDimension(dimId);
			// A dimension id that resolves to nothing is exported as all.
			if (hspDimension != null) {
				addXMLelement(out, "dimension", hspDimension.getName());
			} else {
				addXMLelement(out, "dimension", "all");
			}
		} else if (hspTask.getTaskType() == 12) {
			props.put("type", "Security");
			addXMLelementWithProp(out, "TaskItem", props, null, false);
			int securityArtifact = hspTask.getSecurityArtifact();
			// Artifact 2 is written as dimension and 1 as form; any other value writes no
			// artifactType element.
			if (securityArtifact == 2) {
				addXMLelement(out, "artifactType", "dimension");
			} else if (securityArtifact == 1) {
				addXMLelement(out, "artifactType", "form");
			}
		} else if (hspTask.getTaskType() == 13) {
			props.put("type", "processManagement");
			addXMLelementWithProp(out, "TaskItem", props, null, false);
			int pmDimensionId = hspTask.getPlanningUnitHierarchyId();
			HspPMDimension pmDim = planningBean.getPMDimension(pmDimensionId);
			// As with the dimension editor, an unresolved process management dimension is exported
			// as all.
			if (pmDim != null) {
				addXMLelement(out, "pmDimension", pmDim.getObjectName());
			} else {
				addXMLelement(out, "pmDimension", "all");
			}
		} else if (hspTask.getTaskType() == 14) {
			props.put("type", "refreshApplication");
			addXMLelementWithProp(out, "TaskItem", props, null, false);
		} else if (hspTask.getTaskType() == 15) {
			props.put("type", "financialReporting");
			addXMLelementWithProp(out, "TaskItem", props, null, false);
		} else if (hspTask.getTaskType() == 16) {
			props.put("type", "importExport");
			addXMLelementWithProp(out, "TaskItem", props, null, false);
			int loadMethod = hspTask.getLoadMethod();
			addXMLelement(out, "loadMethod", HspLCMHelper
					.getLoadMethodStringForInt(loadMethod, planningBean));
		} else {
			// Unknown types leave the task and its whole subtree out of the XML.
			taskItemAdded = false;
		}

		if (taskItemAdded) {

			String instructions = hspTask.getInstructions();
			// Null or whitespace-only instructions produce no element.
			if (instructions != null && instructions.trim().length() > 0) {
				addXMLelement(out, "Instructions", instructions);
			}

			Timestamp timeStamp = hspTask.getStartDate();
			if (timeStamp != null) {
				// Dates are written as milliseconds since the epoch.
				addXMLelement(out, "StartDate", String
						.valueOf(timeStamp.getTime()));
			}
			int duration = hspTask.getDuration();
			int durationFreq = hspTask.getDurationFrequency();
			// Duration is written only alongside a start date; for example, a duration of 3 with
			// frequency 0 gives value 3 and no RepeatFrequency attribute.
			if (timeStamp != null) {
				Properties durationProp = new Properties();
				durationProp.put("value", String.valueOf(duration));
				if (durationFreq > 0) {
					durationProp.put("RepeatFrequency", String
							.valueOf(durationFreq));
				}
				// Passing true, with no closeXMLelement call, marks an element that needs no
				// separate close, unlike TaskItem and TaskList.
				addXMLelementWithProp(out, "duration", durationProp, null, true);

			}

			timeStamp = hspTask.getAlertDate();
			long alertFreq = hspTask.getAlertFrequency();
			// RepeatFrequency is added only for a positive frequency, and the whole element only
			// when an alert date exists.
			if (timeStamp != null) {
				Properties alertProp = new Properties();
				alertProp.put("date", String.valueOf(timeStamp.getTime()));
				if (alertFreq > 0) {
					alertProp.put("RepeatFrequency", String.valueOf(alertFreq));
				}
				addXMLelementWithProp(out, "AlertDate", alertProp, null, true);

			}

			timeStamp = hspTask.getDueDate();
			alertFreq = hspTask.getAlertFrequency();
			if (timeStamp != null) {
				Properties dueProp = new Properties();
				dueProp.put("date", String.valueOf(timeStamp.getTime()));
				if (alertFreq > 0) {
					dueProp.put("RepeatFrequency", String.valueOf(alertFreq));
				}
				addXMLelementWithProp(out, "DueDate", dueProp, null, true);
			}

			// The dependency is resolved within the task's own list, and the root task, whose id
			// equals the list id, never gets a dependentTask element.
			HspTask hspDepTask = planningBean.getTask(
					hspTask.getTaskListId(), hspTask.getDependentTaskId());
			if (hspDepTask != null && hspTask.getId() != thisTaskList.getId()) {
				addXMLelement(out, "dependentTask", hspDepTask.getName());
			}
			// Children are written before this TaskItem closes, so XML nesting follows the task
			// tree, and each child uses its own name.
			if (hspTask.hasChildren()) {
				Vector children = hspTask.getChildren();
				for (int i = 0; i < children.size(); i++) {
					HspTask childTask = (HspTask) children.get(i);
					processTask(childTask, childTask.getName());
				}
			}

			closeXMLelement(out, "TaskItem");
		}
	}

	/**
	 * Scans comma-separated dimId:mbrId pairs and returns the member id of the first pair whose
	 * dimension matches; for dimId 35 in 31:100,35:200 it stops at the second token and returns
	 * 200, and a null or empty context returns 0.
	 */
	private int getMemberIdFromDPContext(int dimId, String dpContext) {
		if (dpContext != null && dpContext.length() > 0) {
			StringTokenizer st = new StringTokenizer(dpContext, ",");
			String member = "";
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				String dim = token.split(":")[0];
				member = token.split(":")[1];
				if (Integer.parseInt(dim) == dimId) {
					break;
				}
			}

			return Integer.parseInt(member);
		} else
			return 0;

	}

	/**
	 * Maps status codes 0, 1, 2, 3 and 5 to localized labels from the bean's messages; any other
	 * code, such as 4, returns null.
	 */
	private String getJobStatusStringForInt(int jobStatus) {
		HspBaseMsgs hspMsgs = planningBean.getHspMsgs();
		String jobStatusString = null;

		if (jobStatus == 0) {
			jobStatusString = hspMsgs.LABEL_ALL_JOBS;
		} else if (jobStatus == 1) {
			jobStatusString = hspMsgs.LABEL_JOB_STATUS_PROCESSING;
		} else if (jobStatus == 2) {
			jobStatusString = hspMsgs.LABEL_JOB_STATUS_COMPLETED;
		} else if (jobStatus == 5) {
			jobStatusString = hspMsgs.LABEL_JOB_STATUS_COMPLETED_WITH_THRESHOLD_EXCP;
		} else if (jobStatus == 3) {
			jobStatusString = hspMsgs.LABEL_JOB_STATUS_ERROR;
		}

		return jobStatusString;
	}

}
