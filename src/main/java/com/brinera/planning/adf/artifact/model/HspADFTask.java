package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspObjectTree;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.TaskListTaskTreeFilter;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspDPType;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspUserTask;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.HspYear;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The Class HspADFTask.
 */
public class HspADFTask extends HspADFCachedObject {

	private Integer status;
	/**
	 * Periods are in milliseconds. A month is fixed at 30 days and a year at 360 days, so a year
	 * is exactly 12 months. 1000 * 60 * 60 is int arithmetic, but 3,600,000 fits in an int; the
	 * later products are long.
	 */
	public static final long hour = 1000 * 60 * 60;
	public static final long day = hour * 24;
	public static final long week = day * 7;
	public static final long month = day * 30;
	public static final long year = day * 360;
	/**
	 * Kept largest first, because getFrequencyPeriod takes the first entry that divides the value
	 * evenly.
	 */
	long[] frequencyPeriods = new long[] { year, month, week, day, hour };
	private String overDueFrequencyPeriod;
	private String alertFrequencyPeriod;
	private long overDueFrequencyForDisplay;
	private long alertFrequencyForDisplay;
	private String url;
	private String businessRuleName;
	private String contextInfo;
	private boolean ssoCheck;
	private boolean usePage;
	private boolean expandRowColUserVars;
	private int planType = 1;
	private int formId;

	private int dpTypeId;
	private int scenarioId;
	private int versionId;
	private String formName = "";
	private String formFolderName = "";

	private String taskTypeForDisplay = "";
	private TaskListTaskTreeFilter taskTreeFilter = null;
	private String dpTypeName = "";

	// holds the Scenario Name for an A tasks on Data Part forms
	private String DPScenarioName;

	// holds the Version Name for an A tasks on Data Part forms
	private String DPVersionName;

	// holds the Year Name for an A tasks on Data Part forms
	private String DPYearName;

	private Timestamp completedDate;
	/*
	 * Selection state of the task.
	 */
	private boolean isSelected;
	/*
	 * Ids of tasks that should not be listed as children.
	 */
	private Integer[] excludeTasks;

	/**
	 * Instantiates a new hsp adf task.
	 *
	 * @param task the task
	 * @param planningBean the planning bean
	 */
	public HspADFTask(HspTask task, HyperionPlanningBean planningBean) {
		super(task, planningBean);
	}

	/**
	 * With no planning bean, members that read planning (status, completed date, names, labels)
	 * cannot be used.
	 */
	public HspADFTask(HspTask task) {
		super(task, null);
	}

	/**
	 * Sets the task type for display.
	 *
	 * @param task
	 *            the task whose type is displayed
	 * @param planning
	 *            the planning bean
	 */
	private void setDisplayTaskType(HspTask task, HyperionPlanningBean planning) {
		if (planning != null) {
			this.taskTypeForDisplay = planning.getHspMsgs().getLabelTaskType(
					task.getTaskType());
		}
	}

	/**
	 * Gets the hsp task.
	 *
	 * @return the hsp task
	 */
	public HspTask getHspTask() {
		return (HspTask) this.object;
	}

	/**
	 * Sets the status.
	 *
	 * @param status
	 *            the new status
	 */
	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * Gets the TaskStatus Integer value.
	 *
	 * @return the task status
	 */
	public Integer getStatus() {
		// Status is recomputed from the planning bean on every read, so a value passed to
		// setStatus is replaced before it is returned.
		setTaskStatus(planning);
		return status;

	}

	/**
	 * Sets the fuse status.
	 */
	public void setFuseStatus() {
	}

	/**
	 * Gets the fuse status.
	 *
	 * @return the fuse status
	 */
	public Integer getFuseStatus() {
		// Status codes: 0 if the current user completed the task, 2 if due after today but before
		// the same date next week, 3 if due today or overdue, otherwise 1. The 1 case includes no
		// due date and a parse failure. Needs a non-null planning bean.
		HspTask task = getHspTask();
		HspUserTask userTask = planning.getCalculatedUserTask(
				task.getTaskListId(), task.getId(), planning.getUserID());
		Timestamp dueDateTimestamp = task.getDueDate();
		Timestamp todayTimeStamp = new Timestamp((new Date())
				.getTime());
		Calendar cal = Calendar.getInstance();
		cal.setTime(todayTimeStamp);
		// Adding 7 to DAY_OF_WEEK moves the date forward seven days, rolling into the next month
		// or year as needed.
		cal.add(Calendar.DAY_OF_WEEK, 7);
		Timestamp endOfTheWeek = new Timestamp(cal.getTime().getTime());
		if ((userTask != null) && userTask.isCompleted()) {
			return 0;
		} else {
			try {
				// Both comparisons use the MM/dd/yyyy pattern, so only the calendar date counts. A
				// due date exactly seven days ahead is not below endOfTheWeek and falls through.
				if ((dueDateTimestamp != null)
						&& (HspUtils.compareDate("MM/dd/yyyy",
								dueDateTimestamp, todayTimeStamp) > 0)
						&& (HspUtils.compareDate("MM/dd/yyyy",
								dueDateTimestamp, endOfTheWeek) < 0)) {
					return (Integer) 2;

				} else if (dueDateTimestamp != null) {
					String dueDate = new SimpleDateFormat("MM/dd/yyyy")
							.format(dueDateTimestamp);
					String today = new SimpleDateFormat("MM/dd/yyyy")
							.format(todayTimeStamp);
					// The formatted dates are compared because a due time later today is not
					// before now but still counts as due today.
					if (dueDateTimestamp.before(todayTimeStamp)
							|| (dueDate.equals(today))) {
						return (Integer) 3;
					}

				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return (Integer) 1;
		}
	}

	/**
	 * Gets the num children.
	 *
	 * @return the num children
	 */
	public int getNumChildren() {
		return getHspTask().getNumChildren();
	}

	/**
	 * Gets the start date.
	 *
	 * @return the start date
	 */
	public Timestamp getStartDate() {
		return getHspTask().getStartDate();
	}

	/**
	 * Sets the start date.
	 *
	 * @param startDate
	 *            the new start date
	 */
	public void setStartDate(Timestamp startDate) {
		getHspTask().setStartDate((startDate == null) ? null : startDate);
	}

	/**
	 * Gets the due date.
	 *
	 * @return the due date
	 */
	public Timestamp getDueDate() {
		return getHspTask().getDueDate();
	}

	/**
	 * Sets the due date.
	 *
	 * @param dueDate
	 *            the new due date
	 */
	public void setDueDate(Timestamp dueDate) {
		getHspTask().setDueDate((dueDate == null) ? null : dueDate);
	}

	/**
	 * Gets the alert date.
	 *
	 * @return the alert date
	 */
	public Timestamp getAlertDate() {
		return getHspTask().getAlertDate();
	}

	/**
	 * Sets the alert date.
	 *
	 * @param alertDate
	 *            the new alert date
	 */
	public void setAlertDate(Timestamp alertDate) {
		getHspTask().setAlertDate((alertDate == null) ? null : alertDate);
	}

	/**
	 * Gets the task list id.
	 *
	 * @return the task list id
	 */
	public int getTaskListId() {
		return getHspTask().getTaskListId();
	}

	/**
	 * Sets the instructions.
	 *
	 * @param instr
	 *            the new instructions
	 */
	public void setInstructions(String instr) {
		getHspTask().setInstructions(instr);
	}

	/**
	 * Gets the instructions.
	 *
	 * @return the instructions
	 */
	public String getInstructions() {
		// Null instructions are returned as "".
		return getHspTask().getInstructions() != null ? getHspTask()
				.getInstructions() : "";
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	@Override
	public String getName() {
		return getHspTask().getObjectName();
	}

	/**
	 * Sets the name.
	 *
	 * @param name
	 *            the new name
	 */
	public void setName(String name) {
		getHspTask().setObjectName(name);
	}

	/**
	 * Gets the formatted task name.
	 *
	 * @return the formatted task name
	 */
	public String getFormattedTaskName() {
		return getHspTask().getFormattedTaskName();
	}

	/**
	 * Sets the formatted task name.
	 *
	 * @param name
	 *            the new formatted task name
	 */
	public void setFormattedTaskName(String name) {
		getHspTask().setFormattedTaskName(name);
	}

	/**
	 * Checks if is dependency as boolean.
	 *
	 * @return true, if is dependency as boolean
	 */
	public boolean isDependencyAsBoolean() {
		// Any nonzero dependency reads as true; the setter writes only 1 or 0.
		return getHspTask().getDependency() != 0;
	}

	/**
	 * Sets the dependency as boolean.
	 *
	 * @param isDep
	 *            the new dependency as boolean
	 */
	public void setDependencyAsBoolean(boolean isDep) {
		getHspTask().setDependency((isDep) ? 1 : 0);
	}

	/**
	 * Gets the dependency.
	 *
	 * @return the dependency
	 */
	public int getDependency() {
		return getHspTask().getDependency();
	}

	/**
	 * Sets the task type.
	 *
	 * @param type
	 *            the new task type
	 */
	public void setTaskType(String type) {
		getHspTask().setTaskType(HspUtils.getIntegerFromString(type, 0));
	}

	/**
	 * Gets the task type.
	 *
	 * @return the task type
	 */
	public String getTaskType() {
		return Integer.toString(getHspTask().getTaskType());
	}

	/**
	 * Creates the instance.
	 *
	 * @param taskListId
	 *            the task list id
	 * @param parentId
	 *            the parent id
	 * @param planning
	 *            the planning
	 * @return the hsp adf task
	 */
	public static HspADFTask createInstance(Integer taskListId,
			Integer parentId, HyperionPlanningBean planning) {
		HspTask task = new HspTask();

		task.setTaskListId(taskListId);
		// Without a parent id, the task list id becomes the parent, putting the task at the top of
		// its list.
		task.setParentId((parentId == null) ? taskListId : parentId);
		HspADFTask adfTask = new HspADFTask(task, planning);
		return adfTask;
	}

	/**
	 * Gets the children.
	 *
	 * @return the children
	 */
	public Vector<HspADFTask> getChildren() {
		Vector<HspADFTask> adfTasks = new Vector<HspADFTask>();
		if (getHspTask().getChildrenWithACL() != null) {
			// A shallow clone of the children vector is iterated, so changes to the task's own
			// list do not disturb the loop.
			Vector<HspTask> tsks = (Vector<HspTask>) getHspTask()
					.getChildrenWithACL().clone();
			for (HspTask hspTask : tsks) {
				// Each child is wrapped around the result of cloneForUpdate(), and every child
				// gets the display type "Normal mod".
				HspADFTask adfTask = new HspADFTask((HspTask) hspTask
						.cloneForUpdate(), planning);
				adfTask.setTaskTypeForDisplay("Normal mod");
				boolean includeTask = true;
				// A null exclusion array excludes nothing. Matching is by task id, and each
				// element is unboxed, so a null entry throws NullPointerException.
				if (null != excludeTasks) {
					for (int taskIdToExclude : excludeTasks) {
						if (hspTask.getId() == taskIdToExclude) {
							includeTask = false;
							break;
						}
					}
				}
				if (includeTask) {
					adfTasks.add(adfTask);
				}
			}
		}
		return adfTasks;
	}

	/**
	 * Gets the filtered children.
	 *
	 * @return the filtered children
	 */
	public Vector<HspADFTask> getFilteredChildren() {
		return getFilteredChildrenByStatus();
	}

	/**
	 * Gets the filtered children by status.
	 *
	 * @return the filtered children by status
	 */
	public Vector<HspADFTask> getFilteredChildrenByStatus() {
		HspTask root = getHspTask();
		Vector filteredTasks = root.getDescendants(true, true,
				getTaskTreeFilter());
		// The filter may drop the root itself. It is added back so the tree below can find it by
		// id.
		if (!filteredTasks.contains(root)) {
			filteredTasks.add(root);
		}

		// add to tree for child access
		HspObjectTree<HspTask> tree = new HspObjectTree<HspTask>(filteredTasks,
				"", "", "", 0, getId(), null, null);
		// The root is re-read from the tree built over the filtered set, so its children are
		// looked up from that tree.
		root = (HspTask) tree.getById(root.getId());

		return toADF(root.getChildrenWithACL(), planning);
	}

	/**
	 * To adf.
	 *
	 * @param input
	 *            the input
	 * @param planningBean
	 *            the planning bean
	 * @return the hsp adf task
	 */
	public static HspADFTask toADF(HspTask input,
			HyperionPlanningBean planningBean) {
		return new HspADFTask(input, planningBean);
	}

	/**
	 * To adf.
	 *
	 * @param inputVtr
	 *            the input vtr
	 * @param planningBean
	 *            the planning bean
	 * @return the vector
	 */
	public static Vector<HspADFTask> toADF(Vector<HspTask> inputVtr,
			HyperionPlanningBean planningBean) {
		// Null input gives null, not an empty vector. The output keeps the input order.
		if (inputVtr == null) {
			return null;
		}
		Vector<HspADFTask> outputVtr = new Vector<HspADFTask>();
		for (HspTask input : inputVtr) {
			outputVtr.add(toADF(input, planningBean));
		}
		return outputVtr;
	}

	/**
	 * Sets the start date check. The check is derived from the start date,
	 * so the value is ignored.
	 *
	 * @param startDateCheck
	 *            the new start date check
	 */
	public void setStartDateCheck(boolean startDateCheck) {
	}

	/**
	 * Gets the start date check.
	 *
	 * @return the start date check
	 */
	public boolean getStartDateCheck() {
		return (getHspTask().getStartDate() != null);
	}

	/**
	 * Sets the due date check. The check is derived from the due date, so
	 * the value is ignored.
	 *
	 * @param dueDateCheck
	 *            the new due date check
	 */
	public void setDueDateCheck(boolean dueDateCheck) {
	}

	/**
	 * Checks if is due date check.
	 *
	 * @return true, if is due date check
	 */
	public boolean isDueDateCheck() {
		return (getHspTask().getDueDate() != null);
	}

	/**
	 * Sets the alert date check. The check is derived from the alert date,
	 * so the value is ignored.
	 *
	 * @param alertDateCheck
	 *            the new alert date check
	 */
	public void setAlertDateCheck(boolean alertDateCheck) {
	}

	/**
	 * Checks if is alert date check.
	 *
	 * @return true, if is alert date check
	 */
	public boolean isAlertDateCheck() {
		return (getHspTask().getAlertDate() != null);
	}

	/**
	 * Sets the sso check.
	 *
	 * @param ssoCheck
	 *            the new sso check
	 */
	public void setSsoCheck(boolean ssoCheck) {
		getHspTask().setUseSSOToken(ssoCheck);
	}

	/**
	 * Checks if is sso check.
	 *
	 * @return true, if is sso check
	 */
	public boolean isSsoCheck() {
		return getHspTask().getUseSSOToken();
	}

	/**
	 * Sets the over due frequency check.
	 *
	 * @param overDueFrequencyCheck
	 *            the new over due frequency check
	 */
	public void setOverDueFrequencyCheck(boolean overDueFrequencyCheck) {
		// Order matters here. The frequency is set to 1 first, so the display count reads back as
		// 1 (1 is no multiple of any unit, so its period is 1 and 1 / 1 = 1). The period call then
		// stores 1 × hour = 3,600,000 ms, meaning "every 1 hour".
		if (overDueFrequencyCheck) {
			getHspTask().setOverdueFrequency(1);
			setOverDueFrequencyPeriod(Long.toString(hour));
		} else {
			getHspTask().setOverdueFrequency(-1);
		}
	}

	/**
	 * Checks if is over due frequency check.
	 *
	 * @return true, if is over due frequency check
	 */
	public boolean isOverDueFrequencyCheck() {
		// Any positive stored value counts as enabled; -1 and 0 both mean off.
		return (getHspTask().getOverdueFrequency() > 0);
	}

	/**
	 * Sets the alert frequency check.
	 *
	 * @param alertFrequencyCheck
	 *            the new alert frequency check
	 */
	public void setAlertFrequencyCheck(boolean alertFrequencyCheck) {
		// Same two steps as the overdue check: store 1, then scale it to 1 × hour so the alert
		// repeats hourly.
		if (alertFrequencyCheck) {
			getHspTask().setAlertFrequency(1);
			setAlertFrequencyPeriod(Long.toString(hour));
		} else {
			getHspTask().setAlertFrequency(-1);
		}
	}

	/**
	 * Checks if is alert frequency check.
	 *
	 * @return true, if is alert frequency check
	 */
	public boolean isAlertFrequencyCheck() {
		return (getHspTask().getAlertFrequency() > 0);
	}

	/**
	 * Sets the member page default check.
	 *
	 * @param memberPageDefaultCheck
	 *            the new member page default check
	 */
	public void setMemberPageDefaultCheck(boolean memberPageDefaultCheck) {
		getHspTask().setUsePage(memberPageDefaultCheck);
	}

	/**
	 * Checks if is member page default check.
	 *
	 * @return true, if is member page default check
	 */
	public boolean isMemberPageDefaultCheck() {
		return getHspTask().getUsePage();
	}

	/**
	 * Gets the frequencyPeriod.
	 *
	 * @param input
	 *            the input
	 * @return period of the frequency
	 */
	private long getFrequencyPeriod(long input) {
		// Returns the coarsest unit that divides the stored milliseconds exactly. 7 days gives
		// week, 60 days gives month (count 2), 360 days gives year, and 14 days gives week (count
		// 2). Input of zero or less yields hour.
		if (input <= 0) {
			return hour;
		}
		// The order of frequencyPeriods decides the unit. If hour came first, 14 days would read
		// as 336 hours.
		for (int i = 0; i < frequencyPeriods.length; i++) {
			if (input % frequencyPeriods[i] == 0) {
				input = frequencyPeriods[i];
				break;
			}
		}
		// When no unit divides the value (not a whole number of hours, e.g. 90 minutes = 5,400,000
		// ms), the value itself becomes the period. The count then shows 1 and no period label is
		// found.
		return input;
	}

	/**
	 * Sets the alert frequency.
	 */
	public void setAlertFrequency() {
		// Only a positive count is stored; zero or less disables the alert with -1.
		if (getAlertFrequencyForDisplay() > 0) {
			getHspTask().setAlertFrequency(
					getAlertFrequencyForDisplay()
							* Long.parseLong(getAlertFrequencyPeriod()));
		} else {
			getHspTask().setAlertFrequency(-1);
		}
	}

	/**
	 * Sets the over due frequency.
	 */
	public void setOverDueFrequency() {
		// A count of 0 passes this test and stores 0, which isOverDueFrequencyCheck still treats
		// as off. Only a negative count stores -1.
		if (getOverDueFrequencyForDisplay() > -1) {
			getHspTask().setOverdueFrequency(
					getOverDueFrequencyForDisplay()
							* Long.parseLong(getOverDueFrequencyPeriod()));
		} else {
			getHspTask().setOverdueFrequency(-1);
		}
	}

	/**
	 * Sets the over due frequency for display.
	 *
	 * @param overDueFrequency
	 *            the new over due frequency for display
	 */
	public void setOverDueFrequencyForDisplay(long overDueFrequency) {
		// The unit is derived from the stored frequency before it is overwritten, so a new count
		// keeps the current unit: stored 2 days with count 5 becomes 5 days. With nothing stored
		// (zero or less), the unit falls back to hour.
		overDueFrequencyForDisplay = overDueFrequency;
		getHspTask().setOverdueFrequency(
				overDueFrequency * Long.parseLong(getOverDueFrequencyPeriod()));
	}

	/**
	 * Sets the alert frequency for display.
	 *
	 * @param alertFrequency
	 *            the new alert frequency for display
	 */
	public void setAlertFrequencyForDisplay(long alertFrequency) {
		// Alert counterpart: keeps the current alert unit and replaces the count.
		alertFrequencyForDisplay = alertFrequency;
		getHspTask().setAlertFrequency(
				alertFrequency * Long.parseLong(getAlertFrequencyPeriod()));
	}

	/**
	 * Gets the over due frequency for display.
	 *
	 * @return the over due frequency for display
	 */
	public long getOverDueFrequencyForDisplay() {
		// Count = stored ms / period. A stored 3 weeks (1,814,400,000 ms) divides by week and
		// returns 3. A disabled value of -1 or 0 gives 0, because -1 / 3,600,000 truncates to 0.
		return (getHspTask().getOverdueFrequency() / Long
				.parseLong(getOverDueFrequencyPeriod()));
	}

	/**
	 * Gets the alert frequency for display.
	 *
	 * @return the alert frequency for display
	 */
	public long getAlertFrequencyForDisplay() {
		// Same derivation for alerts: a stored 2 days (172,800,000 ms) shows as 2 with period day.
		return (getHspTask().getAlertFrequency() / Long
				.parseLong(getAlertFrequencyPeriod()));
	}

	/**
	 * Gets the over due frequency period.
	 *
	 * @return the over due frequency period
	 */
	public String getOverDueFrequencyPeriod() {
		// if the frequency is -1 or 0 return the default frequency (hour)
		return Long
				.toString(getHspTask().getOverdueFrequency() <= 0L ? hour
						: getFrequencyPeriod(getHspTask()
								.getOverdueFrequency()));
	}

	/**
	 * Gets the alert frequency period.
	 *
	 * @return the alert frequency period
	 */
	public String getAlertFrequencyPeriod() {
		// if the frequency is -1 or 0 return the default frequency (hour)
		return Long
				.toString(getHspTask().getAlertFrequency() <= 0L ? hour
						: getFrequencyPeriod(getHspTask().getAlertFrequency()));
	}

	/**
	 * Sets the over due frequency period.
	 *
	 * @param overDueFrequencyPeriod
	 *            the new over due frequency period
	 */
	public void setOverDueFrequencyPeriod(String overDueFrequencyPeriod) {
		// Keeps the current count and swaps the unit: 3 hours with period week becomes 3 weeks. A
		// disabled frequency reads as count 0, so 0 is stored and the check stays off.
		getHspTask().setOverdueFrequency(
				getOverDueFrequencyForDisplay()
						* Long.parseLong(overDueFrequencyPeriod));
	}

	/**
	 * Sets the alert frequency period.
	 *
	 * @param alertFrequencyPeriod
	 *            the new alert frequency period
	 */
	public void setAlertFrequencyPeriod(String alertFrequencyPeriod) {
		// Alert counterpart: the count is kept and the new unit in milliseconds is applied. A
		// disabled alert ends up at 0.
		getHspTask().setAlertFrequency(
				getAlertFrequencyForDisplay()
						* Long.parseLong(alertFrequencyPeriod));
	}

	/**
	 * Gets the frequency period label.
	 *
	 * @param freq the frequency value
	 * @return the frequency period label for the freq value
	 */
	private String gerFrequencyPeriodLabel(long freq) {
		// Returns "" when the period is none of the five units.
		String frqPeriod = "";
		HspBaseMsgs hspMsgs = planning.getHspMsgs();
		long frequencyPeriod = getFrequencyPeriod(freq);
		if (frequencyPeriod == HspADFTask.hour) {
			frqPeriod = hspMsgs.getHTMLResource("LABEL_TASK_LIST_REPEAT_HOUR");
		} else if (frequencyPeriod == HspADFTask.day) {
			frqPeriod = hspMsgs.getHTMLResource("LABEL_TASK_LIST_REPEAT_DAY");
		} else if (frequencyPeriod == HspADFTask.week) {
			frqPeriod = hspMsgs.getHTMLResource("LABEL_TASK_LIST_REPEAT_WEEK");
		} else if (frequencyPeriod == HspADFTask.month) {
			frqPeriod = hspMsgs.getHTMLResource("LABEL_TASK_LIST_REPEAT_MONTH");
		} else if (frequencyPeriod == HspADFTask.year) {
			frqPeriod = hspMsgs.getHTMLResource("LABEL_TASK_LIST_REPEAT_YEAR");
		}
		return frqPeriod;
	}

	/**
	 * Gets the alert repeat a string.
	 *
	 * @return the alert repeat a string
	 */
	public String getAlertRepeatAString() {
		// A stored 172,800,000 ms has period day and yields "2 " followed by the day label. A
		// disabled alert gives "".
		String frqPeriod = "";
		long freq = getHspTask().getAlertFrequency();
		if (freq > 0) {
			frqPeriod = gerFrequencyPeriodLabel(freq);
			return (freq / Long.parseLong(getAlertFrequencyPeriod()) + " " + frqPeriod);
		} else {
			return "";
		}
	}

	/**
	 * Gets the due date repeat a string.
	 *
	 * @return the due date repeat a string
	 */
	public String getDueDateRepeatAString() {
		String frqPeriod = "";
		// Same as the alert string, built from the overdue frequency; a disabled frequency gives
		// "".
		long freq = getHspTask().getOverdueFrequency();
		if (freq > 0) {
			frqPeriod = gerFrequencyPeriodLabel(freq);
			return (freq / Long.parseLong(getOverDueFrequencyPeriod()) + " " + frqPeriod);
		} else {
			return "";
		}
	}

	/**
	 * Sets the URL.
	 *
	 * @param url the new url
	 */
	public void setUrl(String url) {
		getHspTask().setURL(url);
	}

	/**
	 * Gets the URL.
	 *
	 * @return the url
	 */
	public String getUrl() {
		return getHspTask().getURL();
	}

	/**
	 * Sets the business rule name.
	 *
	 * @param businessRuleName the new business rule name
	 */
	public void setBusinessRuleName(String businessRuleName) {
		getHspTask().setBusinessRuleName(businessRuleName);
	}

	/**
	 * Gets the business rule name.
	 *
	 * @return the business rule name
	 */
	public String getBusinessRuleName() {
		return getHspTask().getBusinessRuleName();
	}

	/**
	 * Sets the plan type.
	 *
	 * @param planType the new plan type
	 */
	public void setPlanType(int planType) {
		getHspTask().setBusinessRulePlanType(planType);
	}

	/**
	 * Gets the plan type.
	 *
	 * @return the plan type
	 */
	public int getPlanType() {
		// A stored plan type of 0 is reported as 1, matching the field's default.
		return (getHspTask().getBusinessRulePlanType() == 0) ? 1 : getHspTask()
				.getBusinessRulePlanType();
	}

	/**
	 * Sets the form id.
	 *
	 * @param formId the new form id
	 */
	public void setFormId(int formId) {
		getHspTask().setFormId(formId);
	}

	/**
	 * Gets the form id.
	 *
	 * @return the form id
	 */
	public int getFormId() {
		return getHspTask().getFormId();
	}

	/**
	 * Sets the context info.
	 *
	 * @param contextInfo the new context info
	 */
	public void setContextInfo(String contextInfo) {
		getHspTask().setContextInfo(contextInfo);
	}

	/**
	 * Gets the context info.
	 *
	 * @return the context info
	 */
	public String getContextInfo() {
		return getHspTask().getContextInfo();
	}

	/**
	 * Gets the form context.
	 *
	 * @return the form context
	 */
	public ArrayList<String> getFormContext() {
		// Tokens are split on commas, and StringTokenizer skips empty tokens, so "a,,b" yields [a,
		// b]. A null context gives an empty list.
		String contextInfo = getHspTask().getContextInfo();
		ArrayList<String> formContext = new ArrayList<String>();

		if (contextInfo == null) {
			return formContext;
		}

		StringTokenizer tokens = new StringTokenizer(contextInfo, ",");
		while (tokens.hasMoreTokens()) {
			formContext.add(tokens.nextToken());
		}

		return formContext;

	}

	/**
	 * Sets the use page.
	 *
	 * @param usePage the new use page
	 */
	public void setUsePage(boolean usePage) {
		getHspTask().setUsePage(usePage);
	}

	/**
	 * Checks if is use page.
	 *
	 * @return true, if is use page
	 */
	public boolean isUsePage() {
		return getHspTask().getUsePage();
	}

	/**
	 * Sets the expand row col user vars.
	 *
	 * @param expandRowColUserVars the new expand row col user vars
	 */
	public void setExpandRowColUserVars(boolean expandRowColUserVars) {
		getHspTask().setExpandRowColUserVars(expandRowColUserVars);
	}

	/**
	 * Checks if is expand row col user vars.
	 *
	 * @return true, if is expand row col user vars
	 */
	public boolean isExpandRowColUserVars() {
		return getHspTask().getExpandRowColUserVars();
	}

	/**
	 * Sets the scenario id.
	 *
	 * @param scenarioId the new scenario id
	 */
	public void setScenarioId(int scenarioId) {
		getHspTask().setScenarioId(scenarioId);
	}

	/**
	 * Gets the scenario id.
	 *
	 * @return the scenario id
	 */
	public int getScenarioId() {
		return getHspTask().getScenarioId();
	}

	/**
	 * Sets the version id.
	 *
	 * @param versionId the new version id
	 */
	public void setVersionId(int versionId) {
		getHspTask().setVersionId(versionId);
	}

	/**
	 * Gets the version id.
	 *
	 * @return the version id
	 */
	public int getVersionId() {
		return getHspTask().getVersionId();
	}

	/**
	 * Sets the form name.
	 *
	 * @param formName the new form name
	 */
	public void setFormName(String formName) {
		this.formName = formName;
	}

	/**
	 * Gets the form name.
	 *
	 * @return the form name
	 */
	public String getFormName() {
		String formName = "";
		// Only tasks of type 2 report a form name; every other type gives "".
		if (getHspTask().taskType == 2) {
			formName = getFormNameByFormId();
		}
		return formName;

	}

	/**
	 * Gets the form name by form id.
	 *
	 * @return the form name by form id
	 */
	public String getFormNameByFormId() {
		if (planning != null) {
			if (getFormId() != 0) {
				String formName;
				formName = planning.getFormName(getFormId());
				// Fall back to composite forms if not found among regular
				// forms.
				if (formName == null) {
					HspCompositeForm compForm = planning
							.getCompositeForm(getFormId());
					if (null != compForm) {
						formName = compForm.getName();
					}
				}
				return formName != null ? formName : "";
			}
		}
		return "";
	}

	/**
	 * Gets the form folder name.
	 *
	 * @return the form folder name
	 */
	public String getFormFolderName() {
		// For type 11 the name is fetched from the planning bean and cached in the field. For
		// other types the stored field is returned, with null given as "".
		if (getHspTask().taskType == 11) {
			if (getHspTask().getFormFolderId() == 0) {
				return "";
			}
			formFolderName = planning.getFolderName(getHspTask()
					.getFormFolderId());
		}
		return formFolderName != null ? formFolderName : "";

	}

	/**
	 * Sets the form folder name.
	 *
	 * @param formFolderName the new form folder name
	 */
	public void setFormFolderName(String formFolderName) {
		this.formFolderName = formFolderName;
	}

	/**
	 * Sets the dp type name.
	 *
	 * @param dpTypeName the new dp type name
	 */
	public void setDpTypeName(String dpTypeName) {
		this.dpTypeName = dpTypeName;
	}

	/**
	 * Gets the dp type name.
	 *
	 * @return the dp type name
	 */
	public String getDpTypeName() {
		int dpTypeId = getDpTypeId();
		HspDPType dpType = planning.getDPType(dpTypeId);
		return dpType != null ? dpType.getObjectName() : "";
	}

	/**
	 * Gets the version name by id.
	 *
	 * @return the version name by id
	 */
	public String getVersionNameById() {
		if (planning != null) {
			// Id 0 means none. A non-zero id's version is dereferenced directly.
			if (getVersionId() != 0) {
				return planning.getVersion(getVersionId()).getName();
			}
		}
		return "";
	}

	/**
	 * Gets the scenario name by id.
	 *
	 * @return the scenario name by id
	 */
	public String getScenarioNameById() {
		if (planning != null) {
			// Id 0 means none. A non-zero id's scenario is dereferenced directly.
			if (getScenarioId() != 0) {
				return planning.getScenario(getScenarioId()).getName();
			}
		}
		return "";
	}

	/**
	 * Gets the form name by form id.
	 *
	 * @param nFormId
	 *            the n form id
	 * @return the form name by form id
	 */
	public String getFormNameByFormId(Integer nFormId) {
		if (planning != null) {
			// nFormId is unboxed, so null throws NullPointerException; 0 means no form.
			if (nFormId != 0) {
				return planning.getFormName(nFormId);
			}
		}
		return "";
	}

	/**
	 * Gets the plan type name by id.
	 *
	 * @return the plan type name by id
	 */
	public String getPlanTypeNameById() {
		if (planning != null) {
			if (getPlanType() != 0) {
				return planning.getCubeByPlanType(getPlanType()).getCubeName();
			}
		}
		return "";
	}

	/**
	 * Gets the object type label.
	 *
	 * @return the object type label
	 */
	public String getObjectTypeLabel() {
		// 24 is the task list object type
		if (getHspTask().getObjectType() == HspConstants.gObjType_TaskList) {
			return planning.getHspMsgs().LABEL_TASK_LIST;
		} else {
			return planning.getHspMsgs().LABEL_TASK;
		}
	}

	/**
	 * Gets the object type.
	 *
	 * @return the object type
	 */
	public int getObjectType() {
		return getHspTask().getObjectType();
	}

	/**
	 * Sets the task type for display.
	 *
	 * @param taskTypeForDisplay
	 *            the new task type for display
	 */
	public void setTaskTypeForDisplay(String taskTypeForDisplay) {
		this.taskTypeForDisplay = taskTypeForDisplay;
	}

	/**
	 * Gets the task type for display.
	 *
	 * @return the task type for display
	 */
	public String getTaskTypeForDisplay() {
		return taskTypeForDisplay;
	}

	/**
	 * Sets the task tree filter.
	 *
	 * @param taskTreeFilter the new task tree filter
	 */
	public void setTaskTreeFilter(TaskListTaskTreeFilter taskTreeFilter) {
		this.taskTreeFilter = taskTreeFilter;
	}

	/**
	 * Gets the task tree filter.
	 *
	 * @return the task tree filter
	 */
	public TaskListTaskTreeFilter getTaskTreeFilter() {
		return taskTreeFilter;
	}

	/**
	 * Sets the task status.
	 *
	 * @param planning HyperionPlanning bean
	 */
	private void setTaskStatus(HyperionPlanningBean planning) {
		// Maps the traffic-light state to a status. State 0 gives 1 if the current user completed
		// the task, else 0. States 1 and 2 give 0, state 3 gives 2. Any other state, a null bean
		// or a null task gives 0. The switch unboxes the state, so a null state throws
		// NullPointerException.
		HspTask task = getHspTask();
		Integer state = 0;
		if ((planning != null) && (task != null)) {
			Integer taskTrafficLightState = planning
					.getTaskTrafficLightState(task);
			// for state 0 determine whether the user task has been completed
			switch (taskTrafficLightState) {
			case 0: {
				HspUserTask userTask = planning.getCalculatedUserTask(
						task.getTaskListId(), task.getId(), planning.getUserID());
				state = (userTask != null) && userTask.isCompleted() ? 1 : 0;
				break;
			}
			case 1:
			case 2:
				state = 0;
				break;
			case 3:
				state = 2;
				break;
			}
		}

		setStatus(state);
	}

	/**
	 * Sets the dp type id.
	 *
	 * @param dpTypeId the new dp type id
	 */
	public void setDpTypeId(int dpTypeId) {
		getHspTask().setDPTypeId(dpTypeId);
	}

	/**
	 * Gets the dp type id.
	 *
	 * @return the dp type id
	 */
	public int getDpTypeId() {
		return getHspTask().getDPTypeId();
	}

	/**
	 * Gets the dP scenario name.
	 *
	 * @return the dP scenario name
	 */
	public String getDPScenarioName() {
		// A name set through setDPScenarioName takes precedence. Otherwise the member id is read
		// from the data-part context and looked up, and null is returned when no scenario matches.
		if (DPScenarioName != null) {
			return DPScenarioName;
		}
		int scenarioId = getMemberIdFromDPContext(HspConstants.kDimensionScenario);
		HspScenario scenario = planning.getScenario(scenarioId);
		if (scenario != null) {
			return scenario.getObjectName();
		}
		return null;
	}

	/**
	 * Gets the dP version name.
	 *
	 * @return the dP version name
	 */
	public String getDPVersionName() {
		// A name set through setDPVersionName takes precedence over the context lookup; null when
		// no version matches.
		if (DPVersionName != null) {
			return DPVersionName;
		}
		int versionId = getMemberIdFromDPContext(HspConstants.kDimensionVersion);
		HspVersion version = planning.getVersion(versionId);
		if (version != null) {
			return version.getObjectName();
		}
		return null;
	}

	/**
	 * Gets the dP year name.
	 *
	 * @return the dP year name
	 */
	public String getDPYearName() {
		// A name set through setDPYearName takes precedence over the context lookup; null when no
		// year matches.
		if (DPYearName != null) {
			return DPYearName;
		}
		int yearId = getMemberIdFromDPContext(HspConstants.kDimensionYear);
		HspYear year = planning.getYear(yearId);
		if (year != null) {
			return year.getObjectName();
		}
		return null;
	}

	/**
	 * Gets the member id for dimension.
	 *
	 * @param dimId            the dim id
	 * @return the member id for dimension
	 */
	private int getMemberIdFromDPContext(int dimId) {
		// The context is a comma-separated list of integer dim:member pairs; "1:5,2:7" gives 7 for
		// dimension 2. A null or empty context yields 0. A token without a colon or with
		// non-numeric parts throws.
		String dpContext = getHspTask().getDPContext();
		if ((dpContext != null) && (dpContext.length() > 0)) {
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
		}
		return 0;
	}

	/**
	 * Sets the dP scenario name.
	 *
	 * @param sName the new dP scenario name
	 */
	public void setDPScenarioName(String sName) {
		DPScenarioName = sName;
	}

	/**
	 * Sets the dP version name.
	 *
	 * @param sName the new dP version name
	 */
	public void setDPVersionName(String sName) {
		DPVersionName = sName;
	}

	/**
	 * Sets the dP year name.
	 *
	 * @param sName the new dP year name
	 */
	public void setDPYearName(String sName) {
		DPYearName = sName;
	}

	/**
	 * Set Completed date.
	 *
	 * @param completedDate the completedDate to set
	 */
	public void setCompletedDate(Timestamp completedDate) {
		this.completedDate = completedDate;
	}

	/**
	 * Get Completed date.
	 *
	 * @return the completedDate
	 */
	public Timestamp getCompletedDate() {
		// Recomputed on each call from the current user's task record. A date passed to
		// setCompletedDate is overwritten unless the task is null. The result is null unless the
		// task is completed and has a completion date.
		HspTask task = getHspTask();
		if (task != null) {
			HspUserTask userTask = planning.getCalculatedUserTask(
					task.getTaskListId(), task.getId(), planning.getUserID());
			if ((userTask != null) && userTask.isCompleted()
					&& (userTask.getCompletedDate() != null)) {

				setCompletedDate(userTask.getCompletedDate());
			} else {
				setCompletedDate(null);
			}
		}
		return completedDate;
	}

	/**
	 * Sets the copy from version id.
	 *
	 * @param copyFrom the new copy from version id
	 */
	public void setCopyFromVersionId(int copyFrom) {

		getHspTask().setCopyFromVersionId(copyFrom);
	}

	/**
	 * Gets the copy from version id.
	 *
	 * @return the copy from version id
	 */
	public int getCopyFromVersionId() {
		return getHspTask().getCopyFromVersionId();
	}

	/**
	 * Sets the copy to version id.
	 *
	 * @param copyTo the new copy to version id
	 */
	public void setCopyToVersionId(int copyTo) {

		getHspTask().setCopyToVersionId(copyTo);
	}

	/**
	 * Gets the copy to version id.
	 *
	 * @return the copy to version id
	 */
	public int getCopyToVersionId() {
		return getHspTask().getCopyToVersionId();
	}

	/**
	 * Sets the job type.
	 *
	 * @param jobType the new job type
	 */
	public void setJobType(int jobType) {
		getHspTask().setJobType(jobType);
	}

	/**
	 * Gets the job type.
	 *
	 * @return the job type
	 */
	public int getJobType() {
		return getHspTask().getJobType();
	}

	/**
	 * Sets the job status.
	 *
	 * @param jobStatus the new job status
	 */
	public void setJobStatus(int jobStatus) {
		getHspTask().setJobStatus(jobStatus);
	}

	/**
	 * Gets the job status.
	 *
	 * @return the job status
	 */
	public int getJobStatus() {
		return getHspTask().getJobStatus();
	}

	@Override
	public String toString() {
		return getHspTask().toString();
	}

	/**
	 * Gets the task details.
	 *
	 */
	public String getTaskDetails() {
		return getAdditionalTaskDetail(getHspTask(), planning);
	}

	/**
	 * Gets the additional task details.
	 *
	 * @param task the task
	 * @param HspPlanning the planning bean
	 */
	public static String getAdditionalTaskDetail(HspTask task,
			HyperionPlanningBean HspPlanning) {
		// The planning bean must be non-null even when the task is null, since its messages are
		// read first.
		HspBaseMsgs HspMsgs = HspPlanning.getHspMsgs();
		StringBuffer additionalDetail = new StringBuffer();
		if (task != null) {
			int taskListTaskType = task.getTaskType();

			// Type 1 shows the URL, 2 the form, 4 scenario and version, and 3 the business rule.
			// Any other type gives an empty string.
			if (taskListTaskType == 1) {
				String url = task.getURL();
				additionalDetail.append(HspMsgs.LABEL_TM_URL + " = " + url);
			} else if (taskListTaskType == 2) {
				int formId = task.getFormId();
				// A form id of -1 leaves out the form line.
				if (formId != -1) {
					String formName = null;
					if (HspPlanning.isCompositeForm(formId)) {
						HspCompositeForm cForm = HspPlanning
								.getCompositeForm(formId);
						formName = cForm.getName();
					} else {
						formName = HspPlanning.getFormName(formId);
					}
					formName = HspUtils.isNullOrEmpty(formName) ? "" : formName;

					additionalDetail.append(HspMsgs.LABEL_LM_FORM_NAME + " = "
							+ formName);
				}
			} else if (taskListTaskType == 4) {
				int scenarioId = task.getScenarioId();
				String scenarioName = null;
				if (scenarioId != 0) {
					HspScenario scenario = HspPlanning.getScenario(scenarioId);
					if (scenario != null) {
						scenarioName = scenario.getName();
					}
				}
				int versionId = task.getVersionId();
				String versionName = null;
				if (versionId != 0) {
					HspVersion version = HspPlanning.getVersion(versionId);
					if (version != null) {
						versionName = version.getName();
					}
				}
				// A missing scenario or version name is concatenated as the text "null".
				additionalDetail.append(HspMsgs.LABEL_SCENARIO + " = "
						+ scenarioName + " &" + HspMsgs.LABEL_VERSION + " = "
						+ versionName);
			} else if (taskListTaskType == 3) {
				String ruleName = task.getBusinessRuleName();
				additionalDetail.append(HspMsgs.LABEL_BUSINESS_RULE + " = "
						+ ruleName);
			}
		}
		return additionalDetail.toString();
	}

	/**
	 * Gets the DurationFrequencyForDisplay
	 *
	 */
	public String getDurationFrequencyForDisplay() {
		int durationFreq = getHspTask().getDurationFrequency();
		String label = null;
		HspBaseMsgs hspMsgs = planning.getHspMsgs();
		// Codes 1 to 5 map to hour, day, week, month and year; any other code returns null.
		if (1 == durationFreq) {
			label = hspMsgs.LABEL_TASK_LIST_REPEAT_HOUR;
		} else if (2 == durationFreq) {
			label = hspMsgs.LABEL_TASK_LIST_REPEAT_DAY;
		} else if (3 == durationFreq) {
			label = hspMsgs.LABEL_TASK_LIST_REPEAT_WEEK;
		} else if (4 == durationFreq) {
			label = hspMsgs.LABEL_TASK_LIST_REPEAT_MONTH;
		} else if (5 == durationFreq) {
			label = hspMsgs.LABEL_TASK_LIST_REPEAT_YEAR;
		}
		return label;
	}

	/**
	 * Sets the durationFrequencyForDisplay
	 *
	 * @param durationFreq
	 *            the label of the duration frequency
	 */
	public void setDurationFrequencyForDisplay(String durationFreq) {

		HspBaseMsgs hspMsgs = planning.getHspMsgs();

		// Labels match case-insensitively. An unmatched label leaves the stored code unchanged.
		if (hspMsgs.LABEL_TASK_LIST_REPEAT_HOUR
				.equalsIgnoreCase(durationFreq)) {
			getHspTask()
					.setDurationFrequency(1);
		} else if (hspMsgs.LABEL_TASK_LIST_REPEAT_DAY
				.equalsIgnoreCase(durationFreq)) {
			getHspTask()
					.setDurationFrequency(2);
		} else if (hspMsgs.LABEL_TASK_LIST_REPEAT_WEEK
				.equalsIgnoreCase(durationFreq)) {
			getHspTask()
					.setDurationFrequency(3);
		} else if (hspMsgs.LABEL_TASK_LIST_REPEAT_MONTH
				.equalsIgnoreCase(durationFreq)) {
			getHspTask().setDurationFrequency(
					4);
		} else if (hspMsgs.LABEL_TASK_LIST_REPEAT_YEAR
				.equalsIgnoreCase(durationFreq)) {
			getHspTask().setDurationFrequency(
					5);
		}
	}

	/**
	 * @param dependentTaskId
	 *            the dependentTaskId to set
	 */

	public void setDependentTaskId(Integer dependentTaskId) {
		// Null leaves the stored dependent task id unchanged.
		if (dependentTaskId != null) {
			getHspTask().setDependentTaskId(dependentTaskId);
		}
	}

	/**
	 * @return the dependentTaskId
	 */
	public Integer getDependentTaskId() {
		return getHspTask().getDependentTaskId();
	}

	/**
	 * @param duration
	 *            the Duration to set
	 */

	public void setDuration(Integer duration) {
		// Null leaves the stored duration unchanged.
		if (duration != null) {
			getHspTask().setDuration(duration);
		}
	}

	/**
	 * @return the Duration
	 */
	public Integer getDuration() {
		return getHspTask().getDuration();
	}

	/**
	 * Sets the checkbox status.
	 *
	 */

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * @return the checkBox status
	 */
	public boolean getIsSelected() {
		return this.isSelected;
	}

	/**
	 * Gets the dimension id.
	 *
	 */
	public Integer getDimensionId() {
		return getHspTask().getDimensionId();
	}

	/**
	 * Gets the form folder id.
	 *
	 */
	public Integer getFormFolderId() {
		return getHspTask().getFormFolderId();
	}

	/**
	 * Gets the planning unit hierarchy id.
	 *
	 */
	public Integer getPlanningUnitHierarchyId() {
		return getHspTask().getPlanningUnitHierarchyId();
	}

	/**
	 * Gets the security artifact.
	 *
	 */
	public Integer getSecurityArtifact() {
		return getHspTask().getSecurityArtifact();
	}

	/**
	 * Gets the load method.
	 *
	 */
	public Integer getLoadMethod() {
		return getHspTask().getLoadMethod();
	}

	/**
	 * Sets the dimension id.
	 *
	 */
	public void setDimensionId(Integer value) {
		// Null is stored as 0; the other id setters below follow the same rule.
		if (value == null) {
			value = 0;
		}
		getHspTask().setDimensionId(value);
	}

	/**
	 * Sets the form folder id.
	 *
	 */
	public void setFormFolderId(Integer value) {
		if (value == null) {
			value = 0;
		}
		getHspTask().setFormFolderId(value);
	}

	/**
	 * Sets the Planning Unit Hierarchy id.
	 *
	 */
	public void setPlanningUnitHierarchyId(Integer value) {
		if (value == null) {
			value = 0;
		}
		getHspTask().setPlanningUnitHierarchyId(value);
	}

	/**
	 * Sets the security artifact id.
	 *
	 */
	public void setSecurityArtifact(Integer value) {
		if (value == null) {
			value = 0;
		}
		getHspTask().setSecurityArtifact(value);
	}

	/**
	 * Sets the load method.
	 *
	 */
	public void setLoadMethod(Integer value) {
		if (value == null) {
			value = 0;
		}
		getHspTask().setLoadMethod(value);
	}

	/**
	 * Sets the exclusion lists.
	 *
	 * @param excludeTasks
	 *            the ids of tasks that are not listed as children.
	 */
	public void setExclusionLists(Integer[] excludeTasks) {
		this.excludeTasks = excludeTasks;

	}

}
