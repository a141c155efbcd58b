/*
 * Builds the XML description of one task-list task for one user and streams it into an XMLResponse
 * through start, end and data calls. The constructor takes per-session database handles and the
 * session's SSO token from HspJS. write() first emits the task element's generic attributes,
 * dates, instructions, status and operations. It then adds content that depends on the task type:
 * a URL, form details with page members, business-rule details, or scenario and version members.
 * The task element is started but not ended here, so the caller must end it after write returns.
 * Static helpers record or reset per-user completion and check child completion, and
 * getContextInfo resolves a task's context members against its form definition.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspTaskListWizard;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspFolderDB;
import com.brinera.planning.db.HspTLDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserTask;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Generates the xml node for one task.
 */
public final class XMLTask
{
	/**
	 * Delimiter for the prefixed form path that writeForm emits: "!" + task list id + "!" + task
	 * id + "!" + folder path.
	 */
	public static final String PU_VL_TASK_SEP = "!";
	public static final String FORM_DISPLAY_NAME = "formDisplayName";
	public static final String COLOR_NONE = "none";
	public static final String COLOR_RED = "red";
	public static final String COLOR_GREEN = "green";
	public static final String COLOR_YELLOW = "yellow";
	public static final String STATE_COMPLETE = "complete";
	public static final String STATE_INCOMPLETE = "incomplete";
	public static final String STATUS = "status";
	private static final String OPERATIONS = "operations";
	private static final String OPERATION = "operation";

	private static final String ID = "id";
	private static final String ENABLE = "enable";

	public static final String NAME = "name";
	public static final String TASK_ID = "taskID";
	public static final String FOLDER = "folder";
	public static final String FOLDER_ID = "folderID";
	public static final String FORM_ID = "formID";
	public static final String FOLDERS = "folders";
	public static final String TASKS = "tasks";
	public static final String TASK_LIST = "taskList";
	public static final String SEPARATOR = "/";

	public static final String TASK = "task";
	public static final String TASK_TYPE_DESCRIPTIVE = "descriptive";
	public static final String TASK_TYPE_URL = "URL";
	public static final String TASK_TYPE_FORM = "form";
	public static final String TASK_TYPE_BUSINESS_RULE = "businessRule";
	public static final String TASK_TYPE_PROCESS_MANAGEMENT = "processManagement";

	public static final String DISPLAY_NAME = "displayName";
	public static final String DISPLAY_TOOL_TIP = "displayToolTip";

	public static final String COMPOSITE = "composite";
	public static final String REGULAR = "regular";

	private static final String ALERT_DATE = "alertDate";
	private static final String COMPLETE_DATE = "completeDate";
	public static final String INSTRUCTIONS = "instructions";
	private static final String REPEAT_FREQUENCY = "repeatFrequency";
	private static final String DATE = "date";
	private static final String DUEDATE = "dueDate";
	public static final String PLAN_TYPE = "planType";
	public static final String TRAFFIC_LIGHT = "trafficLight";
	private static final String DEPENDENCY = "dependency";
	private static final String POSITION = "position";
	public static final String DIM = "dim";
	private static final String TYPE = "type";
	private static final String HAS_PROMPTS = "hasPrompts";
	private static final String HIDE_PROMPTS = "hidePrompt";
	private static final String NEED_PAGE_INFO = "needPageInfo";
	// pages
	private static final String PAGES = "pages";
	private static final String PAGE = "page";
	private static final String MEMBER = "member";

	private static final String TASK_NUMBER = "number";

	private static final String ADHOC_ENABLED = "adHocEnabled";

	private static final String OFFLINE_ENABLED = "offlineEnabled";

	private static final String EXECUTE = "execute";
	private static final String SET_STATUS = "set_status";

	private static final String TRUE = "true";
	private static final String FALSE = "false";

	private static final String DIM_ID = "dimId";

	private static final String SSO_APPEND_PLACEHOLDER = "&sso_token=%SSO_TOKEN%"; //$NON-NLS-1$

	/**
	 * Shared by every instance, and SimpleDateFormat is not thread-safe, so each use below
	 * synchronizes on it; the pattern yields fourteen digits with no separators.
	 */
	private static SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

	private HspTask hspTask;
	private HspTLDB hspTLDB;
	private HspDEDB hspDEDB;
	private HspFMDB hspFMDB;
	private HspFolderDB hspFolderDB;
	private HspBaseMsgs hspBaseMsgs;

	private String level;
	private int position;
	/**
	 * Indexed by the numeric task type, so only 0 to 4 are valid; the order matches the cases in
	 * write().
	 */
	private static String[] taskTypeArray = { TASK_TYPE_DESCRIPTIVE, TASK_TYPE_URL, TASK_TYPE_FORM,
	        TASK_TYPE_BUSINESS_RULE, TASK_TYPE_PROCESS_MANAGEMENT };
	/**
	 * Indexed by the value from getTaskTrafficLightState: 0 none, 1 green, 2 yellow, 3 red.
	 */
	private static String[] trafficLightArray = { COLOR_NONE, COLOR_GREEN, COLOR_YELLOW, COLOR_RED };
	/**
	 * Fetched once per instance and substituted, URL-encoded, into URL tasks that ask for the SSO
	 * token.
	 */
	private final String ssoToken;

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);

	/**
	 * level and position only feed the task number, e.g. level "2" and position 3 give "2.3".
	 */
	public XMLTask(HspJS hspJS, HspTask hspTask, String level, int position, HspBaseMsgs hspBaseMsgs, int sessionId)
	{
		this.hspTask = hspTask;
		hspTLDB = hspJS.getTLDB(sessionId);
		hspDEDB = hspJS.getDEDB(sessionId);
		hspFMDB = hspJS.getFMDB(sessionId);
		this.hspBaseMsgs = hspBaseMsgs;
		hspFolderDB = hspJS.getFormFolderDB(sessionId);
		this.level = level;
		this.position = position;
		ssoToken = hspJS.GetToken(sessionId);
	}

	public static String getXMLTaskType(int taskType)
	{
		return taskTypeArray[taskType];
	}

	/** write workflow form info under <task> node */
	private void writeWorkflow(XMLResponse response) throws SAXException
	{
		// scenario (31), version (35) info
		HspMember scenarioDim = hspDEDB.getDimMember(HspConstants.kDimensionScenario, HspConstants.kDimensionScenario);
		// Passing the dimension id as the member id looks up the dimension's own member, whose
		// name labels each dim element.
		HspMember versionDim = hspDEDB.getDimMember(HspConstants.kDimensionVersion, HspConstants.kDimensionVersion);
		HspMember scenario = hspDEDB.getDimMember(HspConstants.kDimensionScenario, hspTask.getScenarioId());
		HspMember version = hspDEDB.getDimMember(HspConstants.kDimensionVersion, hspTask.getVersionId());
		AttributesImpl atts = new AttributesImpl();

		// A dim element is written only when the task's scenario or version member exists.
		if (scenario != null)
		{
			atts.addAttribute("", NAME, "", "", scenarioDim.getName());
			response.dataElement(DIM, atts, scenario.getName());
		}
		if (version != null)
		{
			// The attribute set is reused, so it is cleared first; otherwise the scenario's name
			// attribute would carry into the version element.
			atts.clear();
			atts.addAttribute("", NAME, "", "", versionDim.getName());
			response.dataElement(DIM, atts, version.getName());
		}
	}

	/**
	 * write page info under <task> node
	 * 
	 * @throws InvalidFormException
	 */
	private void writePagesInfo(XMLResponse response, int sessionId) throws SAXException, InvalidFormException
	{
		// The pages element is written only when strProp1 is non-blank, and the form definition
		// comes from intProp1, not from the form id.
		if (hspTask.getStrProp1() != null && hspTask.getStrProp1().trim().length() > 0)
		{
			response.startElement(PAGES);
			// get hspFormdef
			HspFormDef hspFormDef = hspFMDB.getFormDef(hspTask.getIntProp1(), sessionId);
			// write page info
			if (hspFormDef != null)
			{
				// parse strProp1 as dimId:memberId pairs
				StringTokenizer st = new StringTokenizer(hspTask.getStrProp1().trim(), ",");
				// strProp1 is a comma-separated list of dimId:memberId pairs, e.g. "5:120,6:300".
				while (st.hasMoreElements())
				{
					// A fresh attribute set per token keeps one page's attributes out of the next.
					AttributesImpl atts = new AttributesImpl();
					String token = (String) st.nextElement();

					int sepIndex = token.indexOf(":");
					// Tokens with no colon or a leading colon are skipped; non-numeric parts throw
					// NumberFormatException out of the method.
					if (sepIndex != -1 && sepIndex != 0)
					{
						int dimId = Integer.parseInt(token.substring(0, sepIndex));
						int memberId = Integer.parseInt(token.substring(sepIndex + 1, token.length()));

						HspMember mbr = hspDEDB.getDimMember(dimId, memberId);
						if (mbr != null)
						{
							Vector vPageDims = hspFormDef.getPageDimensions();
							// Page dimension ids are matched in order against the token's
							// dimension.
							int povLength = vPageDims.size();
							for (int n = 0; n < vPageDims.size(); n++)
							{
								if (((Integer) vPageDims.elementAt(n)).intValue() == dimId)
								{
									// dimId is offset by the page-dimension count, e.g. three page
									// dimensions and a match at index 1 give "4".
									atts.addAttribute("", DIM_ID, "", "", Integer.toString(povLength + n));
									HspMember hspMember = hspDEDB.getDimMember(dimId, dimId);
									if (hspMember != null)
									{
										atts.addAttribute("", NAME, "", "", hspMember.getName());
										atts.addAttribute("", MEMBER, "", "", mbr.getMemberName());
										response.emptyElement(PAGE, atts);
										// Only the first matching page dimension produces a page
										// element.
										break;
									}
								}
							}
						}
					}
				}
			}
			// Closed whenever it was opened, so a missing form definition still yields an empty
			// pages element.
			response.endElement(PAGES);
		}
	}

	/**
	 * write form info under <task> node
	 */
	private void writeForm(XMLResponse response, int sessionId) throws SAXException, InvalidFormException
	{
		// A regular form is tried first; the composite lookup only runs when this returns null.
		HspForm hspForm = hspFMDB.getForm(hspTask.getFormId(), sessionId);
		AttributesImpl atts = new AttributesImpl();
		if (hspForm != null)
		{
			// Marks that ids are needed; regular forms get it, composite forms do not.
			response.emptyElement("idsRequired");
			atts.addAttribute("", FORM_ID, "", "", String.valueOf(hspTask.getFormId()));
			atts.addAttribute("", TYPE, "", "", REGULAR);
			if (hspForm.isAdhocEnabled())
			{
				atts.addAttribute("", ADHOC_ENABLED, "", "", "1");
			}
			// check if offline usage is allowed
			if (hspForm.OfflineUsageEnabled())
			{
				atts.addAttribute("", OFFLINE_ENABLED, "", "", "1");
			}
			String fullPath = createFullFormPath(hspForm.getParentId(), hspForm.getName());
			// Builds "!" + task list id + "!" + task id + "!" + full path, so the consumer can tie
			// the form back to its task.
			StringBuffer prefixedPath = new StringBuffer(PU_VL_TASK_SEP).append(hspTask.getTaskListId())
			        .append(PU_VL_TASK_SEP).append(hspTask.getId()).append(PU_VL_TASK_SEP).append(fullPath);
			response.dataElement(TASK_TYPE_FORM, atts, prefixedPath.toString());
			// Reuses the same attributes, so the display-name element also carries formID, type
			// and any adhoc or offline flags.
			response.dataElement(FORM_DISPLAY_NAME, atts, fullPath);

			// write page info
			writePagesInfo(response, sessionId);
		}
		else
		{
			// Composite forms get only formID and type, an unprefixed path and no page
			// information.
			HspCompositeForm hspCompositeForm = hspFMDB.getCompositeForm(hspTask.getFormId(), sessionId);
			if (hspCompositeForm != null)
			{
				atts.addAttribute("", FORM_ID, "", "", String.valueOf(hspTask.getFormId()));
				atts.addAttribute("", TYPE, "", "", COMPOSITE);
				String fullPath = createFullFormPath(hspCompositeForm.getParentId(), hspCompositeForm.getName());
				response.dataElement(TASK_TYPE_FORM, atts, fullPath);
			}
			else
			{
				// Neither form kind exists, so an empty form element stands in for the details.
				response.emptyElement(TASK_TYPE_FORM);
			}
		}
	}

	/**
	 * Starts with "/" + the parent folder's name and walks up through parent ids until it reaches
	 * a folder whose parent is 1, prepending "/" and each ancestor's string form. Folder 1 itself
	 * never appears; a form whose folder sits directly under it gets just "/folder/name".
	 */
	private String createFullFormPath(int parentId, String name)
	{
		HspFolder folder = hspFolderDB.getFolder(parentId);
		StringBuffer sb = new StringBuffer(SEPARATOR);
		sb.append(folder.getName());
		int folderId = folder.getParentId();
		// walk up to the root folder (id 1)
		while (folderId != 1)
		{
			HspFolder tmpFolder = hspFolderDB.getFolder(folder.getParentId());
			sb.insert(0, tmpFolder).insert(0, SEPARATOR);
			folderId = tmpFolder.getParentId();
			folder = tmpFolder;
		}
		sb.append(SEPARATOR).append(name);
		return sb.toString();
	}

	/**
	 * write business rule info under <task> node
	 */
	private void writeBR(XMLResponse response, int sessionId) throws SAXException
	{
		logger.entering(sessionId);
		// A task without a rule name gets an empty element and returns early, before the exit log
		// call.
		if (hspTask.getBusinessRuleName() == null)
		{
			response.emptyElement(TASK_TYPE_BUSINESS_RULE);
			return;
		}
		// Rule details are written as data items beside the task's other content rather than
		// inside a businessRule element.
		response.data(NAME, hspTask.getBusinessRuleName());
		HspCube cube = hspDEDB.getCubeByPlanType(hspTask.getBusinessRulePlanType());
		if (cube != null)
		{
			response.data(PLAN_TYPE, cube.getPlanTypeName());
		}
		// hasPrompts is always reported as "1", whatever the rule.
		response.data(HAS_PROMPTS, "1");
		try
		{
			// Plan type 0 skips the calc lookup, so type and hidePrompt are left out.
			if (hspTask.getBusinessRulePlanType() != 0)
			{
				HspFormCalc[] hspFormCalcs = hspFMDB.getAllCalcList(hspTask.getBusinessRulePlanType(), sessionId, false);
				if (hspFormCalcs != null)
				{
					for (HspFormCalc hspFormCalc : hspFormCalcs)
					{
						// Names match ignoring case, and only the first match is used.
						if (hspFormCalc.getName().compareToIgnoreCase(hspTask.getBusinessRuleName()) == 0)
						{
							// The calc type code indexes XMLBusinessRule.type to get its text.
							response.data(TYPE, XMLBusinessRule.type[hspFormCalc.getCalcType()]);
							response.data(HIDE_PROMPTS, hspFormCalc.hidePrompt ? "1" : "0");
							break;
						}
					}
				}
			}
		}
		catch (HspOlapException e)
		{
			logger.fine(e);
		}
		response.data(NEED_PAGE_INFO, "0");

		logger.exiting();
	}

	/**
	 * Joins level and position with a dot, e.g. "2" and 3 give "2.3".
	 */
	protected String createTaskNumber(String level, int position)
	{
		StringBuffer sb = new StringBuffer();
		return sb.append(level).append(".").append(position).toString();
	}

	/**
	 * Same as the two-argument form plus a space and the name, e.g. "2.3 Review budget".
	 */
	protected String createTaskNumber(String level, int position, String name)
	{
		StringBuffer sb = new StringBuffer();
		return sb.append(level).append(".").append(position).append(" ").append(name).toString(); //$NON-NLS-1$
	}

	/**
	 * Returns whether this user has completed the task; the caller's bSetCompleteEnable only sets
	 * whether the set_status operation is enabled.
	 */
	protected boolean writeTaskGenericProperties(XMLResponse response, int sessionId, HspUser user,
	        boolean bSetCompleteEnable) throws SAXException
	{
		boolean bComplete = false;
		AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", NAME, "", "", createTaskNumber(level, position, hspTask.getName()));

		atts.addAttribute("", TYPE, "", "", getXMLTaskType(hspTask.getTaskType()));
		// Double.toString renders the stored position, e.g. 3 becomes "3.0".
		atts.addAttribute("", POSITION, "", "", Double.toString(hspTask.getPosition()));
		atts.addAttribute("", TASK_NUMBER, "", "", createTaskNumber(level, position));
		// Reduces the dependency to a flag: "0" when there is none, "1" otherwise.
		atts.addAttribute("", DEPENDENCY, "", "", hspTask.getDependency() == 0 ? "0" : "1");
		// place the task id
		atts.addAttribute("", TASK_ID, "", "", String.valueOf(hspTask.getId()));
		// Looked up before the element starts because both the completion date and the status
		// depend on it.
		HspUserTask userTask = hspTLDB.getUserTask(hspTask.getId(), user.getId());
		// Started here but not ended, so the content written later by write() lands inside the
		// task element.
		response.startElement(TASK, atts);
		if (userTask != null && userTask.isCompleted())
		{
			bComplete = true;
			atts.clear();
			// The shared formatter must be locked for each format call, since other instances may
			// use it at the same time.
			synchronized (formatter)
			{
				atts.addAttribute("", DATE, "", "", formatter.format(userTask.getCompletedDate()));
			}
			response.dataElement(COMPLETE_DATE, atts, "");
		}
		if (hspTask.getDueDate() != null)
		{
			atts.clear();
			synchronized (formatter)
			{
				atts.addAttribute("", DATE, "", "", formatter.format(hspTask.getDueDate()));
			}
			// The repeat frequency is added only when positive; zero or less means the due date
			// does not repeat.
			if (hspTask.getOverdueFrequency() > 0)
			{
				atts.addAttribute("", REPEAT_FREQUENCY, "", "", Long.toString(hspTask.getOverdueFrequency()));
			}
			response.dataElement(DUEDATE, atts, "");
		}
		if (hspTask.getAlertDate() != null)
		{
			atts.clear();
			synchronized (formatter)
			{
				atts.addAttribute("", DATE, "", "", formatter.format(hspTask.getAlertDate()));
			}
			if (hspTask.getAlertFrequency() > 0)
			{
				atts.addAttribute("", REPEAT_FREQUENCY, "", "", Long.toString(hspTask.getAlertFrequency()));
			}
			response.dataElement(ALERT_DATE, atts, "");
		}
		// Blank or null instructions produce an empty element instead of an empty CDATA section.
		if (hspTask.getInstructions() != null && hspTask.getInstructions().trim().length() > 0)
		{
			response.startElement(INSTRUCTIONS);
			response.cdataElement(hspTask.getInstructions());
			response.endElement(INSTRUCTIONS);
		}
		else
		{
			response.emptyElement(INSTRUCTIONS);
		}

		// With a due date, an incomplete task gets a traffic-light colour computed for the current
		// time; without one, the status is just complete or incomplete.
		if (hspTask.getDueDate() != null)
		{
			if (userTask != null && userTask.isCompleted())
			{
				response.data(STATUS, STATE_COMPLETE);
			}
			else
			{
				int nTrafficLight = hspTLDB.getTaskTrafficLightState(hspTask, user.getId(), new Timestamp(System
				        .currentTimeMillis()));
				response.data(STATUS, trafficLightArray[nTrafficLight]);
			}
		}
		else
		{
			if (userTask != null && userTask.isCompleted())
			{
				response.data(STATUS, STATE_COMPLETE);
			}
			else
			{
				response.data(STATUS, STATE_INCOMPLETE);
			}
		}

		// for each task element, there is a list of available operations
		// 1-execute 2-set completion status
		response.startElement(OPERATIONS);
		// Cleared so no date attributes leak into the operation elements.
		atts.clear();
		atts.addAttribute("", ID, "", "", EXECUTE);
		atts.addAttribute("", ENABLE, "", "", TRUE);
		response.emptyElement(OPERATION, atts);

		atts.clear();
		atts.addAttribute("", ID, "", "", SET_STATUS);
		// The set_status label toggles: incomplete tasks offer "mark complete" and completed ones
		// offer "mark incomplete".
		if (!bComplete)
		{
			atts.addAttribute("", DISPLAY_NAME, "", "", hspBaseMsgs.LABEL_MARK_COMPLETE);
			atts.addAttribute("", DISPLAY_TOOL_TIP, "", "", hspBaseMsgs.LABEL_MARK_COMPLETE);
		}
		else
		{
			atts.addAttribute("", DISPLAY_NAME, "", "", hspBaseMsgs.LABEL_MARK_INCOMPLETE);
			atts.addAttribute("", DISPLAY_TOOL_TIP, "", "", hspBaseMsgs.LABEL_MARK_INCOMPLETE);
		}
		// Only this flag comes from the caller; execute is always enabled.
		atts.addAttribute("", ENABLE, "", "", bSetCompleteEnable ? TRUE : FALSE);
		response.emptyElement(OPERATION, atts);
		response.endElement(OPERATIONS);
		return bComplete;
	}

	/**
	 * write the whole individual task information!
	 */
	public boolean write(XMLResponse response, int sessionId, HspUser user, boolean bSetCompleteEnable)
	        throws SAXException, InvalidFormException
	{
		// Generic properties go first because they open the task element that the type-specific
		// content below is written into.
		logger.entering(user, bSetCompleteEnable);
		// write the generic properties
		boolean bComplete = writeTaskGenericProperties(response, sessionId, user, bSetCompleteEnable);
		switch (hspTask.getTaskType())
		{
			case 0: // descriptive
				break;
			case 1: // URL
				// A blank URL, or a task named like the close-window label, is written as an empty
				// URL.
				if (hspTask.getURL() != null && hspTask.getURL().trim().length() > 0
				        && !hspTask.getName().equalsIgnoreCase(hspBaseMsgs.LABLE_CLOSE_TASK_WINDOW))
				{
					if (hspTask.getUseSSOToken() == true)
					{
						// Adds the token placeholder as a query parameter, with "?" when the URL
						// has no query yet and "&" otherwise; e.g. "…/page" gets
						// "?sso_token=%SSO_TOKEN%" and "…/page?a=1" gets "&sso_token=%SSO_TOKEN%".
						final StringBuilder url = new StringBuilder(hspTask.getURL()).append(hspTask.getURL().indexOf('?') < 0
						        ? SSO_APPEND_PLACEHOLDER.replace('&', '?') : SSO_APPEND_PLACEHOLDER);
						// The URL-encoded session token replaces the placeholder.
						response.data(TASK_TYPE_URL, HspUtils.replace(url.toString(), "%SSO_TOKEN%", HspUtils //$NON-NLS-1$
						        .encodeURL(ssoToken)));
					}
					else
					{
						response.data(TASK_TYPE_URL, hspTask.getURL());
					}
				}
				else
				{
					response.data(TASK_TYPE_URL, "");
				}
				break;
			case 2: // form
				writeForm(response, sessionId);
				break;
			case 3: // business rule
				writeBR(response, sessionId);
				break;
			case 4: // process management
				writeWorkflow(response);
				break;
			// Type 5 is rejected explicitly, separately from unknown types.
			case 5:
				throw new IllegalArgumentException("unimplemented task type");
			default:
				throw new IllegalArgumentException("unknown task type");
		}
		logger.exiting(bComplete);

		return bComplete;
	}

	/**
	 * Creates or updates the user's record for the task; completion is stored as the completed
	 * date, now when completing and null when not. A null task does nothing.
	 */
	public static void updateUserTaskStatus(HspTLDB hspTLDB, HspTask hspTask, int userId, int sessionId,
	        boolean isCompleted) throws Exception
	{
		logger.entering();

		if (hspTask != null)
		{
			HspUserTask userTask = hspTLDB.getUserTask(hspTask.getId(), userId);
			final Timestamp now = new Timestamp(System.currentTimeMillis());

			if (userTask != null)
			{
				// The stored record is cloned for update rather than changed in place before it is
				// written back.
				HspUserTask userTaskClone = (HspUserTask) userTask.cloneForUpdate();
				userTaskClone.setCompletedDate(isCompleted ? now : null);

				hspTLDB.updateUserTask(userTaskClone, sessionId);
			}
			else
			{
				userTask = new HspUserTask();

				userTask.setTaskId(hspTask.getId());
				userTask.setUserId(userId);
				userTask.setCompletedDate(isCompleted ? now : null);

				hspTLDB.addUserTask(userTask, sessionId);
			}
		}

		logger.exiting();
	}

	public static void markDependentTasksInComplete(HspTLDB hspTLDB, int TLId, int userId, int sessionId)
	        throws Exception
	{
		logger.entering(userId, sessionId);

		// The wizard walks the task list in its own order for this user and reports whether each
		// task is currently enabled.
		HspTaskListWizard wizard = new HspTaskListWizard(hspTLDB, TLId, userId);
		HspUserTask userTask;
		HspTask wizardTask;
		while (wizard.hasNext())
		{
			// next() must come before getCurrentTask() to advance to the task being checked.
			wizard.next();
			wizardTask = wizard.getCurrentTask();
			userTask = hspTLDB.getUserTask(wizardTask.getId(), userId);
			// completed tasks that are no longer enabled are reset to incomplete
			if (userTask != null && userTask.isCompleted() && !wizard.isEnabled())
			{
				HspUserTask taskClone = (HspUserTask) userTask.cloneForUpdate();
				taskClone.setCompletedDate(null);
				hspTLDB.updateUserTask(taskClone, sessionId);
			}
		}

		logger.exiting();
	}

	/**
	 * Returns true when the parent or DB is null or the parent has no children; otherwise returns
	 * false at the first child that has no user record or is not completed.
	 */
	public static boolean areAllChildTasksCompleted(HspTLDB hspTLDB, HspTask parentTask, int userId)
	{
		logger.entering(parentTask, userId);

		HspUserTask childUserTask;

		if (parentTask != null && hspTLDB != null)
		{
			Vector<HspTask> childTasks = parentTask.getChildren();

			if (childTasks != null && childTasks.size() > 0)
			{
				for (HspTask childTask : childTasks)
				{
					childUserTask = hspTLDB.getUserTask(childTask.getId(), userId);

					if (childUserTask == null || !childUserTask.isCompleted())
					{
						logger.exiting(false);
						return false;
					}
				}
			}
		}

		logger.exiting(true);
		return true;
	}

	/**
	 * Returns null when the task has no context info, but a list, possibly empty, when it does; a
	 * missing form definition throws InvalidFormException carrying the form id.
	 */
	public Vector<HspMember> getContextInfo(int sessionId) throws InvalidFormException
	{
		logger.entering(sessionId);
		// if no contextInfo definition, return null
		if (hspTask.getContextInfo() == null || hspTask.getContextInfo().trim().length() == 0)
		{
			return null;
		}
		// parse contextinfo to dimid:memberid
		Vector<HspMember> vMbrs = new Vector<HspMember>();
		// get hspFormdef
		HspFormDef hspFormDef = hspFMDB.getFormDef(hspTask.getFormId(), sessionId);
		if (hspFormDef == null)
		{
			throw new InvalidFormException(Integer.toString(hspTask.getFormId()));
		}

		// parse the contextInfo
		String sElems[] = hspTask.getContextInfo().trim().split(",", -1);
		for (String s : sElems)
		{
			// parse dim:member into memberlist
			boolean bFound = false;
			int sepIndex = s.indexOf(":");
			if (sepIndex != -1 && sepIndex != 0)
			{
				int dimId = Integer.parseInt(s.substring(0, sepIndex));
				int memberId = Integer.parseInt(s.substring(sepIndex + 1, s.length()));
				HspMember mbr = hspDEDB.getDimMember(dimId, memberId);
				if (mbr != null)
				{
					// Page dimensions are searched first, and the member is kept when its
					// dimension is among them.
					Vector vPageDims = hspFormDef.getPageDimensions();
					for (int n = 0; n < vPageDims.size(); n++)
					{
						if (((Integer) vPageDims.elementAt(n)).intValue() == dimId)
						{
							HspMember hspMember = hspDEDB.getDimMember(dimId, memberId);
							if (hspMember != null)
							{
								// add always returns true, so this marks the member as found and
								// stops the POV search.
								bFound = vMbrs.add(hspMember);
								break;
							}
						}
					}
					// search in povdimensions if not found in pagedims
					if (!bFound)
					{
						// Falls back to the POV dimensions; a member whose dimension is in neither
						// list is dropped, and kept members stay in input order.
						Vector vPovDims = hspFormDef.getPOVDimensions();
						if (vPovDims != null && vPovDims.size() > 0)
						{
							for (int n = 0; n < vPovDims.size(); n++)
							{
								if (((Integer) vPovDims.elementAt(n)).intValue() == dimId)
								{
									HspMember hspMember = hspDEDB.getDimMember(dimId, memberId);
									if (hspMember != null)
									{
										vMbrs.add(hspMember);
										break;
									}
								}
							}
						}
					}

				}
			}
		}
		logger.exiting();
		return vMbrs;
	}

	public boolean getExpandRowColUserVars()
	{
		return hspTask.getExpandRowColUserVars();
	}

	public int getFormId()
	{
		return hspTask.getFormId();
	}
}
