/*
 * Builds XML through XMLResponse element calls for a task-list client. It covers five kinds of
 * output: a static configuration block describing task-list properties and five task types, the
 * task lists assigned to one user with completion counts, a recursive walk of one task list's task
 * tree, a set of user and group names tied to chosen task lists, and a Base64 PDF or XLS report.
 * Both constructors fetch the session's task-list and security DB handles, which every instance
 * method relies on. Only the constructor that takes a task list makes write usable. The report
 * methods read locale, date format, application name and the message bundle from fields that
 * setUserPrefs sets. Task-list and user selections arrive as "|"-separated strings.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspObjectPositionComparator;
import com.brinera.planning.HspTLManageReport;
import com.brinera.planning.HspTaskListReport;
import com.brinera.planning.HspTaskListWizard;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.InvalidUsernameException;
import com.brinera.planning.db.HspAuditDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.db.HspTLDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspTaskListFolder;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserInGroup;
import com.brinera.planning.sql.HspUserTask;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.codec.binary.Base64;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/** Class for creating XML document for all task list related operations in smart view
 * such as enumerating all task lists assigned for current user, getting the
 * information of individual task list.
 */
public final class XMLTaskList {

    /**
     * Charset name used in generateXLSReport to label the rendered grid and to turn its characters
     * into bytes before Base64 encoding.
     */
    private static final String UTF_8 = "UTF-8";

    public static final String TASK_LIST_REPORT = "TaskListReport";

    /**
     * Values of the name attribute on the five type elements that writeTaskListConfig emits under
     * task_types.
     */
    private static final String TASK_TYPE_URL = "URL";
    private static final String TASK_TYPE_FORM = "form";
    private static final String TASK_TYPE_DESCRIPTIVE = "descriptive";
    private static final String TASK_TYPE_PROCESS_MANAGEMENT = "processManagement";
    private static final String TASK_TYPE_BUSINESS_RULE = "businessRule";
    private static final String PLAN_TYPE = "planType";
    private static final String TRAFFIC_LIGHT = "trafficLight";
    private static final String DISPLAY_NAME = "displayName";
    private static final String DISPLAY_TOOL_TIP = "displayToolTip";
    /**
     * Status enum items pair these values. Complete uses color none, and yellow, red and green
     * each appear as both value and color.
     */
    private static final String COLOR_NONE = "none";
    private static final String COLOR_RED = "red";
    private static final String COLOR_GREEN = "green";
    private static final String COLOR_YELLOW = "yellow";
    private static final String COLOR = "color";
    private static final String COLOR_DEFAULT = "default";
    private static final String COMPOSITE = "composite";
    private static final String REGULAR = "regular";
    private static final String STRING = "string";
    private static final String ENUM = "enum";
    private static final String TEXT_BLOCK = "textblock";
    private static final String DATETIME = "datetime";
    private static final String NUMERIC = "numeric";
    /**
     * Operation ids. Every task type writes execute as enabled and set_status as disabled.
     */
    private static final String EXECUTE_ID = "execute";
    private static final String SET_STATUS_ID = "set_status";
    private static final String TASK_LIST = "taskList";
    private static final String TASK_TYPES = "task_types";
    private static final String PROPERTIES = "properties";
    private static final String PROPERTY = "property";
    private static final String ITEM = "item";
    private static final String OPERATIONS = "operations";
    private static final String STATISTICS = "statistics";
    private static final String TYPE = "type";
    private static final String DEFAULT = "default";
    private static final String VALUE = "value";
    /**
     * Attribute giving each property's position. Numbering restarts at 1 inside each type block
     * and inside the taskList block.
     */
    private static final String ORDINAL_NUMBER = "ordNum";
    private static final String NAME = "name";
    private static final String CONST = "const";
    private static final String PROP_PATH = "propPath";
    private static final String ID = "id";
    private static final String ENABLE = "enable";
    private static final String OPERATION = "operation";

    public static final String TASK_ID = "taskID";
    public static final String FOLDER = "folder";
    public static final String FOLDER_ID = "folderID";
    public static final String FORM_ID = "formID";
    public static final String FOLDERS = "folders";
    public static final String TASKS = "tasks";
    public static final String SEPARATOR = "/";
    /**
     * Count attributes on the stat element that enumTaskLists writes for each assigned task list.
     */
    public static final String COMPLETE = "complete";
    public static final String INCOMPLETE = "incomplete";
    public static final String OVERDUE = "overdue";
    public static final String STAT = "stat";

    private static final String DISPLAY_PATH = "displayPath";
    private static final String REPORT = "report";

    /**
     * These four are set only through setUserPrefs, and hspBaseMsgs can also come from the
     * four-argument constructor. The report methods read them when rendering.
     */
    private String application;
    private HspBaseMsgs hspBaseMsgs;
    private Locale locale;
    private SimpleDateFormat myDateFormat;

    /**
     * Set only by the constructor that takes a task list. write reads its id and fails on a null
     * reference when the other constructor was used.
     */
    private HspTaskList hspTaskList;
    /**
     * Session-bound handles obtained from hspJS in both constructors. listUsersForTaskList checks
     * them for null before use.
     */
    private HspTLDB hspTLDB;
    private HspSecDB hspSecDB;
    private HspJS hspJS;
    private int sessionId;

    /**
     * Prefix for the temporary report copies written when the report path property is present.
     */
    private static final String DEBUG_TEMP_FILE_NAME = "task_rep";
    
    private static final HspODLLogger logger = HspODLLogger.getLogger (HspLogComponent.SMARTVIEW);

    /**
     * Constructor without a task list.
     */
    public XMLTaskList (HspJS hspJS, int sessionId) {
        // Leaves hspTaskList and hspBaseMsgs null. This is enough for enumTaskLists and
        // listUsersForTaskList, but not for write, and the report methods also need setUserPrefs.
        this.hspJS = hspJS;
        this.sessionId = sessionId;
        hspTLDB = hspJS.getTLDB (sessionId);
        hspSecDB = hspJS.getSecDB(sessionId);
    }

    /** Constructor with a task list.
        @param taskList The task list to report on.  Needed when writing information for a
        particular task list.  Not needed when generating a set of task lists.
    */
    public XMLTaskList (HspJS hspJS, HspTaskList taskList, HspBaseMsgs hspBaseMsgs, int sessionId) {
        // The message bundle stored here is what traverseTasks hands to each XMLTask, and what the
        // report methods use unless setUserPrefs replaces it.
        hspTaskList = taskList;
        this.hspJS = hspJS;
        this.sessionId = sessionId;
        hspTLDB = hspJS.getTLDB (sessionId);
        hspSecDB = hspJS.getSecDB(sessionId);
        this.hspBaseMsgs = hspBaseMsgs;
    }

    /**
     * Write descriptive task type.
     */
    private static void writeDescriptiveTaskCnfg(XMLResponse response, HspBaseMsgs baseMsgs) throws SAXException {
        logger.entering();
        // One attribute set is reused for every element and cleared before each one, so attributes
        // from the previous element never carry into the next.
        AttributesImpl atts = new AttributesImpl();
        atts.addAttribute ("", NAME, "", "", TASK_TYPE_DESCRIPTIVE);
        // Opens the type element that stays open until the closing call at the end. The operations
        // and properties blocks nest inside it and must stay balanced.
        response.startElement (TYPE, atts);

        // Operations for descriptive task
        response.startElement (OPERATIONS);
        atts.clear();
        // set task status is still disabled
        atts.addAttribute ("", ID, "", "", EXECUTE_ID);
        // The execute operation is labelled as viewing instructions and is enabled; the enable
        // attribute is the string "true" or "false".
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_VIEW_INSTRUCTIONS);
        atts.addAttribute ("", DISPLAY_TOOL_TIP, "", "", baseMsgs.LABEL_VIEW_INSTRUCTIONS);
        atts.addAttribute ("", ENABLE, "", "", "true");
        response.emptyElement (OPERATION, atts);
        atts.clear();
        atts.addAttribute ("", ID, "", "", SET_STATUS_ID);
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_CHANGE_TASK_STATUS);
        atts.addAttribute ("", DISPLAY_TOOL_TIP, "", "", baseMsgs.LABEL_CHANGE_TASK_STATUS);
        atts.addAttribute ("", ENABLE, "", "", "false");
        response.emptyElement (OPERATION, atts);

        response.endElement (OPERATIONS);

        // Properties for descriptive task
        response.startElement (PROPERTIES);

        atts.clear();
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_TASK_LIST_TYPE);
        atts.addAttribute ("", VALUE, "", "", baseMsgs.LABEL_TASK_TYPE_DESCRIPTIVE);
        atts.addAttribute ("", TYPE, "", "", STRING);
        // The type label constant always takes ordinal 1, which is why the common properties start
        // at 2.
        atts.addAttribute ("", ORDINAL_NUMBER, "", "", "1");
        response.emptyElement (CONST, atts);

        // The eight common properties take ordinals 2 through 9. The returned 10 is ignored
        // because this type adds nothing after them.
        writeCommonPropCnfg(response, baseMsgs, 2);
        response.endElement (PROPERTIES);
        response.endElement (TYPE);
        logger.exiting();
    }

    /** write out all the task lists assigned to the user with id userId.
     *  @param userId Write out all the task lists assigned to this
     *  user.
     */
    public void enumTaskLists (XMLResponse response, int userId) throws SAXException, IOException {
        logger.entering(userId);
        HspUser user;
        Vector vTaskLists;
        // The user record is needed only for the per-list assignment check below.
        user = hspSecDB.getUser (userId);

        // Fetches every task list visible to the session, not just this user's. Filtering happens
        // per list inside the loop.
        vTaskLists = hspTLDB.getTaskLists (sessionId);
        try {
            // Orders lists by their position. A failing sort is only logged, and output continues
            // with the vector as fetched.
            HspUtils.sortVector(vTaskLists, new HspObjectPositionComparator ());
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
        if (vTaskLists != null) {
            Iterator it = vTaskLists.iterator();
            while (it.hasNext()) {
                HspTaskList hspTaskList = (HspTaskList) it.next();
                if (hspTaskList != null) {
                    // Only lists assigned to this user produce a taskList element. Null entries
                    // and unassigned lists are skipped silently.
                    if (hspTLDB.isTaskListAssigned (hspTaskList, user)) {
                        AttributesImpl atts = new AttributesImpl();
                        atts.addAttribute ("", ID, "", "", Integer.toString (hspTaskList.getId()));
                        atts.addAttribute ("", NAME, "", "", hspTaskList.getName());
                        response.startElement ("taskList", atts);

                        atts.clear();
                        // The folder element carries the parent id as an attribute and the folder
                        // name as text. It is omitted when the parent id resolves to no folder.
                        atts.addAttribute ("", ID, "", "", Integer.toString (hspTaskList.getParentId()));
                        HspTaskListFolder tlFolder = hspTLDB.getTaskListFolder (hspTaskList.getParentId());
                        if (tlFolder != null) {
                            response.dataElement (FOLDER, atts, tlFolder.getName());
                        }

                        // Instructions go out as CDATA so markup characters in the text pass
                        // through. A list without instructions still gets an empty instructions
                        // element.
                        if (hspTaskList.getInstructions() != null) {
                            response.startElement ("instructions");
                            response.cdataElement (hspTaskList.getInstructions());
                            response.endElement ("instructions");
                        } else {
                            response.emptyElement ("instructions");
                        }

                        //Get stats info for the task list.
                        HspTaskListWizard tlWizard = new HspTaskListWizard(hspTLDB, hspTaskList.getId(), userId);
                        // traffic light state 3 counts the overdue tasks
                        int numTasksOverDue = tlWizard.getNumTasksWithTrafficLightState(3);
                        atts.clear();
                        atts.addAttribute ("", COMPLETE, "", "", Integer.toString(tlWizard.getNumCompleteTasks()));
                        // Incomplete is derived rather than counted. For example, 10 tasks with 7
                        // complete gives incomplete 3. Overdue comes from a separate wizard query.
                        atts.addAttribute ("", INCOMPLETE, "", "", Integer.toString(tlWizard.getNumTasks() - tlWizard.getNumCompleteTasks()));
                        atts.addAttribute ("", OVERDUE, "", "", Integer.toString(numTasksOverDue));
                        response.emptyElement (STAT, atts);
                        response.endElement ("taskList");
                    }
                }
            }
        }
        logger.exiting();
    } /* enumTaskLists ... */

    /**
     * Write form task type.
     */
    private static void writeFormTaskCnfg(XMLResponse response, HspBaseMsgs baseMsgs) throws SAXException {
        // Same operations and common properties as the other types. After them come a web form
        // name property and an enum that chooses between regular and composite forms.
        AttributesImpl atts = new AttributesImpl();
        atts.addAttribute ("", NAME, "", "", TASK_TYPE_FORM);
        response.startElement (TYPE, atts);

        response.startElement (OPERATIONS);
        // set task status is still disabled
        atts.clear();
        atts.addAttribute ("", ID, "", "", EXECUTE_ID);
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_OPEN_FORM);
        atts.addAttribute ("", DISPLAY_TOOL_TIP, "", "", baseMsgs.LABEL_OPEN_FORM);
        atts.addAttribute ("", ENABLE, "", "", "true");
        response.emptyElement (OPERATION, atts);

        atts.clear();
        atts.addAttribute ("", ID, "", "", SET_STATUS_ID);
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_CHANGE_TASK_STATUS);
        atts.addAttribute ("", DISPLAY_TOOL_TIP, "", "", baseMsgs.LABEL_CHANGE_TASK_STATUS);
        atts.addAttribute ("", ENABLE, "", "", "false");
        response.emptyElement (OPERATION, atts);

        response.endElement (OPERATIONS);

        response.startElement (PROPERTIES);
        atts.clear();
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_TASK_LIST_TYPE);
        atts.addAttribute ("", VALUE, "", "", baseMsgs.LABEL_TASK_TYPE_FORM);
        atts.addAttribute ("", TYPE, "", "", STRING);
        atts.addAttribute ("", ORDINAL_NUMBER, "", "", "1");
        response.emptyElement (CONST, atts);
        // Common properties take ordinals 2 through 9, and the returned 10 is the next free
        // ordinal.
        int propIndex = writeCommonPropCnfg(response, baseMsgs, 2);

        atts.clear();
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_TASK_TYPE_WEB_FORM);
        atts.addAttribute ("", PROP_PATH, "", "", "formDisplayName");
        atts.addAttribute ("", TYPE, "", "", STRING);
        // formDisplayName gets ordinal 10. The post-increment leaves 11 for the form type property
        // that follows.
        atts.addAttribute ("", ORDINAL_NUMBER, "", "", Integer.toString(propIndex++));
        response.emptyElement (PROPERTY, atts);

        atts.clear();
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_TASK_FORM_TYPE);
        atts.addAttribute ("", PROP_PATH, "", "", "form/@type");
        atts.addAttribute ("", TYPE, "", "", ENUM);
        atts.addAttribute ("", ORDINAL_NUMBER, "", "", Integer.toString(propIndex));
        response.startElement (PROPERTY, atts);
        // The enum's default is written as a text element before its items. It holds the
        // regular-form label, matching the first item.
        response.data (DEFAULT, baseMsgs.LABEL_TASK_REGULAR_FORM);

        atts.clear();
        atts.addAttribute ("", VALUE, "", "", REGULAR);
        atts.addAttribute ("", COLOR, "", "", COLOR_DEFAULT);
        response.dataElement (ITEM, atts, baseMsgs.LABEL_TASK_REGULAR_FORM);

        atts.clear();
        atts.addAttribute ("", VALUE, "", "", COMPOSITE);
        atts.addAttribute ("", COLOR, "", "", COLOR_DEFAULT);
        response.dataElement (ITEM, atts, baseMsgs.LABEL_TASK_COMPOSITE_FORM);

        response.endElement (PROPERTY);
        response.endElement (PROPERTIES);
        response.endElement (TYPE);
    }

    /**
     * Write URL task type.
     */
    private static void writeURLTaskCnfg(XMLResponse response, HspBaseMsgs baseMsgs) throws SAXException {
        // Describes the URL task type with only the label constant and the common properties. The
        // returned next ordinal is not used.
        AttributesImpl atts = new AttributesImpl();
        atts.addAttribute ("", NAME, "", "", TASK_TYPE_URL);
        response.startElement (TYPE, atts);

        response.startElement (OPERATIONS);
        // set task status is still disabled
        atts.clear();
        atts.addAttribute ("", ID, "", "", EXECUTE_ID);
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_OPEN_FILE_OR_URL);
        atts.addAttribute ("", DISPLAY_TOOL_TIP, "", "", baseMsgs.LABEL_OPEN_FILE_OR_URL);
        atts.addAttribute ("", ENABLE, "", "", "true");
        response.emptyElement (OPERATION, atts);

        atts.clear();
        atts.addAttribute ("", ID, "", "", SET_STATUS_ID);
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_CHANGE_TASK_STATUS);
        atts.addAttribute ("", DISPLAY_TOOL_TIP, "", "", baseMsgs.LABEL_CHANGE_TASK_STATUS);
        atts.addAttribute ("", ENABLE, "", "", "false");
        response.emptyElement (OPERATION, atts);

        response.endElement (OPERATIONS);

        response.startElement (PROPERTIES);
        atts.clear();
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_TASK_LIST_TYPE);
        atts.addAttribute ("", VALUE, "", "", baseMsgs.LABEL_TASK_TYPE_URL);
        atts.addAttribute ("", TYPE, "", "", STRING);
        atts.addAttribute ("", ORDINAL_NUMBER, "", "", "1");
        response.emptyElement (CONST, atts);
        writeCommonPropCnfg(response, baseMsgs, 2);
        response.endElement (PROPERTIES);
        response.endElement (TYPE);
    }

    /**
     * Write process management task type.
     */
    private static void writePMTaskCnfg(XMLResponse response, HspBaseMsgs baseMsgs) throws SAXException {
        // Describes the process management type. It adds one dimension property after the common
        // ones.
        AttributesImpl atts = new AttributesImpl();
        atts.addAttribute ("", NAME, "", "", TASK_TYPE_PROCESS_MANAGEMENT);
        response.startElement (TYPE, atts);

        response.startElement (OPERATIONS);
        // set task status is still disabled
        atts.clear();
        atts.addAttribute ("", ID, "", "", EXECUTE_ID);
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_EXECUTE_TASK);
        atts.addAttribute ("", DISPLAY_TOOL_TIP, "", "", baseMsgs.LABEL_EXECUTE_TASK);
        atts.addAttribute ("", ENABLE, "", "", "true");
        response.emptyElement (OPERATION, atts);

        atts.clear();
        atts.addAttribute ("", ID, "", "", SET_STATUS_ID);
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_CHANGE_TASK_STATUS);
        atts.addAttribute ("", DISPLAY_TOOL_TIP, "", "", baseMsgs.LABEL_CHANGE_TASK_STATUS);
        atts.addAttribute ("", ENABLE, "", "", "false");
        response.emptyElement (OPERATION, atts);

        response.endElement (OPERATIONS);

        response.startElement (PROPERTIES);
        atts.clear();
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_TASK_LIST_TYPE);
        atts.addAttribute ("", VALUE, "", "", baseMsgs.LABEL_TASK_TYPE_WORKFLOW);
        atts.addAttribute ("", TYPE, "", "", STRING);
        atts.addAttribute ("", ORDINAL_NUMBER, "", "", "1");
        response.emptyElement (CONST, atts);
        int propIndex = writeCommonPropCnfg(response, baseMsgs, 2);

        atts.clear();
        // The dim property is flagged multiple and takes ordinal 10, the value returned by the
        // common writer.
        atts.addAttribute ("", DISPLAY_PATH, "", "", "dim/@name");
        atts.addAttribute ("", PROP_PATH, "", "", "dim");
        atts.addAttribute ("", TYPE, "", "", STRING);
        atts.addAttribute ("", "multiple", "", "", "true");
        atts.addAttribute ("", ORDINAL_NUMBER, "", "", Integer.toString(propIndex));
        response.emptyElement (PROPERTY, atts);
        response.endElement (PROPERTIES);
        response.endElement (TYPE);

    }

    /** write out the common properties of task.
    * @return next available index for ordinal number
    */
    protected static int writeCommonPropCnfg(XMLResponse response, HspBaseMsgs baseMsgs, int propIndex) throws SAXException {
        // Writes the eight properties shared by all task types. Each one consumes one ordinal,
        // starting at propIndex, so the result is always propIndex + 8. For example, a start of 2
        // fills ordinals 2 through 9 and returns 10, which callers use for their own extra
        // properties.
        AttributesImpl atts = new AttributesImpl();
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_TASK_NAME);
        atts.addAttribute ("", PROP_PATH, "", "", "@name");
        atts.addAttribute ("", TYPE, "", "", STRING);
        atts.addAttribute ("", ORDINAL_NUMBER, "", "", Integer.toString(propIndex++));
        response.emptyElement (PROPERTY, atts);

        atts.clear();
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_DEPENDENCY);
        // Dependency is the only common property typed numeric.
        atts.addAttribute ("", PROP_PATH, "", "", "@dependency");
        atts.addAttribute ("", TYPE, "", "", NUMERIC);
        atts.addAttribute ("", ORDINAL_NUMBER, "", "", Integer.toString(propIndex++));
        response.emptyElement (PROPERTY, atts);

        atts.clear();
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_TASK_NUMBER);
        atts.addAttribute ("", PROP_PATH, "", "", "@number");
        atts.addAttribute ("", TYPE, "", "", STRING);
        atts.addAttribute ("", ORDINAL_NUMBER, "", "", Integer.toString(propIndex++));
        response.emptyElement (PROPERTY, atts);


        atts.clear();
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_TASK_LIST_STATUS);
        // The status enum's default is the incomplete label, and no item has the value incomplete.
        // The items are complete plus the three traffic-light colors.
        atts.addAttribute ("", PROP_PATH, "", "", "status");
        atts.addAttribute ("", TYPE, "", "", ENUM);
        atts.addAttribute ("", ORDINAL_NUMBER, "", "", Integer.toString(propIndex++));
        response.startElement (PROPERTY, atts);
        response.data (DEFAULT, baseMsgs.LABEL_TASK_STATUS_INCOMPLETE);

        atts.clear();
        atts.addAttribute ("", VALUE, "", "", COMPLETE);
        atts.addAttribute ("", COLOR, "", "", COLOR_NONE);
        response.dataElement (ITEM, atts, baseMsgs.LABEL_TASK_STATUS_COMPLETE);

        atts.clear();
        atts.addAttribute ("", VALUE, "", "", COLOR_YELLOW);
        atts.addAttribute ("", COLOR, "", "", COLOR_YELLOW);
        response.dataElement (ITEM, atts, baseMsgs.MSG_TRAFFIC_LIGHT_YELLOW);

        atts.clear();
        atts.addAttribute ("", VALUE, "", "", COLOR_RED);
        atts.addAttribute ("", COLOR, "", "", COLOR_RED);
        response.dataElement (ITEM, atts, baseMsgs.MSG_TRAFFIC_LIGHT_RED);

        atts.clear();
        atts.addAttribute ("", VALUE, "", "", COLOR_GREEN);
        atts.addAttribute ("", COLOR, "", "", COLOR_GREEN);
        response.dataElement (ITEM, atts, baseMsgs.MSG_TRAFFIC_LIGHT_GREEN);
        response.endElement (PROPERTY);

        atts.clear();
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_DUE_DATE);
        // The three date properties read the date attribute of their child element and are typed
        // datetime.
        atts.addAttribute ("", PROP_PATH, "", "", "dueDate/@date");
        atts.addAttribute ("", TYPE, "", "", DATETIME);
        atts.addAttribute ("", ORDINAL_NUMBER, "", "", Integer.toString(propIndex++));
        response.emptyElement (PROPERTY, atts);

        atts.clear();
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_ALERT_DATE);
        atts.addAttribute ("", PROP_PATH, "", "", "alertDate/@date");
        atts.addAttribute ("", TYPE, "", "", DATETIME);
        atts.addAttribute ("", ORDINAL_NUMBER, "", "", Integer.toString(propIndex++));
        response.emptyElement (PROPERTY, atts);

        atts.clear();
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_COMPLETED_DATE);
        atts.addAttribute ("", PROP_PATH, "", "", "completeDate/@date");
        atts.addAttribute ("", TYPE, "", "", DATETIME);
        atts.addAttribute ("", ORDINAL_NUMBER, "", "", Integer.toString(propIndex++));
        response.emptyElement (PROPERTY, atts);

        atts.clear();
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_VIEW_INSTRUCTIONS);
        atts.addAttribute ("", PROP_PATH, "", "", "instructions");
        atts.addAttribute ("", TYPE, "", "", TEXT_BLOCK);
        atts.addAttribute ("", ORDINAL_NUMBER, "", "", Integer.toString(propIndex++));
        response.emptyElement (PROPERTY, atts);
        // Returns the next unused ordinal, one past the last one written.
        return propIndex;
    }

    /**
     * Write BR task type.
     */
    protected static void writeBRTaskCnfg(XMLResponse response, HspBaseMsgs baseMsgs) throws SAXException {
        // Describes the business rule type. After the common properties it adds plan type and rule
        // name.
        AttributesImpl atts = new AttributesImpl();
        atts.addAttribute ("", NAME, "", "", TASK_TYPE_BUSINESS_RULE);
        response.startElement (TYPE, atts);

        response.startElement (OPERATIONS);
        // set task status is still disabled
        atts.clear();
        atts.addAttribute ("", ID, "", "", EXECUTE_ID);
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_LAUNCH_BUSINESS_RULE);
        atts.addAttribute ("", DISPLAY_TOOL_TIP, "", "", baseMsgs.LABEL_LAUNCH_BUSINESS_RULE);
        atts.addAttribute ("", ENABLE, "", "", "true");
        response.emptyElement (OPERATION, atts);

        atts.clear();
        atts.addAttribute ("", ID, "", "", SET_STATUS_ID);
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_CHANGE_TASK_STATUS);
        atts.addAttribute ("", DISPLAY_TOOL_TIP, "", "", baseMsgs.LABEL_CHANGE_TASK_STATUS);
        atts.addAttribute ("", ENABLE, "", "", "false");
        response.emptyElement (OPERATION, atts);

        response.endElement (OPERATIONS);

        response.startElement (PROPERTIES);
        atts.clear();
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_TASK_LIST_TYPE);
        atts.addAttribute ("", VALUE, "", "", baseMsgs.LABEL_TASK_TYPE_BUSINESS_RULE);
        atts.addAttribute ("", TYPE, "", "", STRING);
        atts.addAttribute ("", ORDINAL_NUMBER, "", "", "1");
        response.emptyElement (CONST, atts);
        // Common properties end at 9. Plan type takes ordinal 10 and rule name takes 11.
        int propIndex = writeCommonPropCnfg(response, baseMsgs, 2);

        atts.clear();
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_PLAN_TYPE);
        atts.addAttribute ("", PROP_PATH, "", "", PLAN_TYPE);
        atts.addAttribute ("", TYPE, "", "", STRING);
        atts.addAttribute ("", ORDINAL_NUMBER, "", "", Integer.toString(propIndex++));
        response.emptyElement(PROPERTY, atts);

        atts.clear();
        atts.addAttribute ("", DISPLAY_NAME, "", "", baseMsgs.LABEL_RULE_NAME);
        // The rule name path is the bare "name", with no "@", while the common task-name property
        // uses "@name".
        atts.addAttribute ("", PROP_PATH, "", "", NAME);
        atts.addAttribute ("", TYPE, "", "", STRING);
        atts.addAttribute ("", ORDINAL_NUMBER, "", "", Integer.toString(propIndex));
        response.emptyElement(PROPERTY, atts);

        response.endElement (PROPERTIES);
        response.endElement (TYPE);
    }

    /**
     * Write task list configuration data.
     */
    protected static void writeTaskListCnfg(XMLResponse response, HspBaseMsgs hspBaseMsg) throws SAXException {
        // Writes the properties of the task list itself. The label constant takes ordinal 1, then
        // name, instructions and folder take 2, 3 and 4.
        response.startElement (TASK_LIST);
        response.startElement (PROPERTIES);

        AttributesImpl atts = new AttributesImpl();
        int propIndex = 1;
        atts.addAttribute ("", DISPLAY_NAME, "", "", hspBaseMsg.LABEL_TASK_LIST_TYPE);
        atts.addAttribute ("", VALUE, "", "", hspBaseMsg.LABEL_TASK_LIST);
        atts.addAttribute ("", TYPE, "", "", STRING);
        atts.addAttribute ("", ORDINAL_NUMBER, "", "", Integer.toString(propIndex++));
        response.emptyElement (CONST, atts);

        atts.clear();
        atts.addAttribute ("", DISPLAY_NAME, "", "", hspBaseMsg.LABEL_NAME);
        atts.addAttribute ("", PROP_PATH, "", "", "@name");
        atts.addAttribute ("", TYPE, "", "", STRING);
        atts.addAttribute ("", ORDINAL_NUMBER, "", "", Integer.toString(propIndex++));
        response.emptyElement (PROPERTY, atts);

        atts.clear();
        atts.addAttribute ("", DISPLAY_NAME, "", "", hspBaseMsg.LABEL_INSTRUCTIONS);
        atts.addAttribute ("", PROP_PATH, "", "", "instructions");
        atts.addAttribute ("", TYPE, "", "", TEXT_BLOCK);
        atts.addAttribute ("", ORDINAL_NUMBER, "", "", Integer.toString(propIndex++));
        response.emptyElement (PROPERTY, atts);

        atts.clear();
        atts.addAttribute ("", DISPLAY_NAME, "", "", hspBaseMsg.LABEL_LCM_ARTIFACT_TYPE__FOLDER);
        atts.addAttribute ("", PROP_PATH, "", "", "folder");
        atts.addAttribute ("", TYPE, "", "", STRING);
        atts.addAttribute ("", ORDINAL_NUMBER, "", "", Integer.toString(propIndex));
        response.emptyElement (PROPERTY, atts);

        response.endElement (PROPERTIES);
        response.endElement (TASK_LIST);
    }

    /**
     * Write task list configuration data.
     */
    public static void writeTaskListConfig(XMLResponse response, HspBaseMsgs baseMsgs) throws SAXException, IOException {
        // Emits the full configuration in a fixed order: a statistics flag, the taskList
        // properties, then the five task types inside task_types. It is static, so it needs no DB
        // handles, and the caller provides any enclosing element.
        AttributesImpl atts = new AttributesImpl();
        atts.addAttribute ("", "show", "", "", "true");
        response.emptyElement (STATISTICS, atts);
        writeTaskListCnfg(response, baseMsgs);

        response.startElement (TASK_TYPES);
        writeDescriptiveTaskCnfg(response, baseMsgs);
        writeFormTaskCnfg(response, baseMsgs);
        writeURLTaskCnfg(response, baseMsgs);
        writePMTaskCnfg(response, baseMsgs);
        writeBRTaskCnfg(response, baseMsgs);
        response.endElement (TASK_TYPES);
    } /* writeTaskListConfig ... */


    /** write out the XML document for the one task list.
     *  @param user The user who is viewing the task list.  Needed to compute
     *  the traffic light state.
     */
    public void write(XMLResponse response, HspUser user) throws SAXException, InvalidFormException {
        Vector vTasks;
        String parentTaskNumber;
        AttributesImpl atts = new AttributesImpl();
        boolean bCanBeChangedOnUI;

        // This taskList element carries only the id. The tasks are nested inside it by the walk
        // below.
        atts.addAttribute ("", ID, "", "", Integer.toString (hspTaskList.getId()));
        response.startElement ("taskList", atts);

        // get top level tasks & traverse through the tasks recursively.
        // task id and task list id is the same
        HspTask task = hspTLDB.getTask (hspTaskList.getId(), hspTaskList.getId());
        if (task != null) {
            vTasks = task.getChildren();
            int nIndex;
            if (vTasks != null) {
                for (nIndex = 0; nIndex < vTasks.size(); nIndex++) {
                    // Whether the status can change is decided against the task's siblings. See
                    // canTaskStatusBeChangedOnUI.
                    bCanBeChangedOnUI = canTaskStatusBeChangedOnUI(vTasks, nIndex, user);
                    // Top-level tasks are numbered "1", "2" and so on. Position 0 is passed so
                    // generateParentTaskNumber keeps that number unchanged for their children.
                    parentTaskNumber = Integer.toString (nIndex + 1);
                    traverseTasks (response, hspJS, (HspTask) vTasks.elementAt (nIndex), sessionId, user, parentTaskNumber,
                                   0, bCanBeChangedOnUI);
                }
            }
        }
        response.endElement ("taskList");
    }

    private boolean canTaskStatusBeChangedOnUI(Vector vTask, int nTaskIndex, HspUser user) {
        // A task with children can never have its status changed. A leaf may be changed when it is
        // first among its siblings or has dependency 0. Otherwise the user's record for the
        // immediately preceding sibling must exist and have a completed date. For example, at
        // index 2 with a nonzero dependency, only the task at index 1 is checked, not index 0.
        boolean bCanBeChanged = true;
        HspTask childTask = (HspTask) vTask.elementAt(nTaskIndex);
        if( childTask.hasChildren() ) {
            bCanBeChanged = false;
        } else if( nTaskIndex != 0 && childTask.getDependency() != 0) {
            HspTask userTaskAbove = (HspTask) vTask.elementAt (nTaskIndex - 1);
            HspUserTask userTask = hspTLDB.getUserTask (userTaskAbove.getId(), user.getId());
            if( userTask == null || userTask.getCompletedDate() == null ) {
                bCanBeChanged = false;
            }
        }
        return bCanBeChanged;
    }


    /**
     * Generate full task level name when given task name.
     */
    protected String generateTaskLevelName(String level, int position) {
        // Joins the level and position with a dot. For example, "1.2" and 3 give "1.2.3".
        StringBuffer sb = new StringBuffer();
        return sb.append(level).append(".").append(position).toString();
    }

    /**
     * Generate full parent task number, useful for numbering task in a
     * hierarchical level.
     */
    protected String generateParentTaskNumber(int position, String parentTaskNumber) {
        // Position 0 returns the parent number unchanged. Any other position appends a dot and the
        // position, so "1" and 0 give "1", and "1" and 2 give "1.2".
        StringBuffer sb = new StringBuffer(position == 0? parentTaskNumber
                : parentTaskNumber + "." + Integer.toString(position));
        return sb.toString();
    }

    /**
     * Recursively go through the tasks of a given task list.
     */
    public void traverseTasks (XMLResponse response, HspJS hspJS, HspTask task, int sessionId, HspUser user,
                               String parentTaskNumber, int position, boolean bCanUIStatusChanged)
        throws InvalidFormException, SAXException {

        // only task types 0 to 4 are written out
        if (task.getTaskType() != 0 &&
            task.getTaskType() != 1 &&
            task.getTaskType() != 2 &&
            task.getTaskType() != 3 &&
            task.getTaskType() != 4)
            return;

        // Tasks whose type is outside 0 to 4 return before anything is written, so their whole
        // subtree is skipped. XMLTask gets the parent number and this task's position.
        XMLTask xmlTask = new XMLTask (hspJS, task, parentTaskNumber, position, hspBaseMsgs, sessionId);
        // The endElement calls below close a task element without opening one here. The children
        // therefore nest inside the element that XMLTask.write leaves open.
        xmlTask.write (response, sessionId, user, bCanUIStatusChanged);

        Vector vTask = task.getChildren();
        // A task without a children vector closes its element at once.
        if (vTask == null) {
            response.endElement ("task");
            return;
        }
        for(int n = 0; n < vTask.size(); n++) {
            // Children get positions 1 to n under a prefix built from this task's number. For
            // example, top task "3" gives its children prefix "3", and its second child's children
            // get prefix "3.2".
            String newParentTaskNember = generateParentTaskNumber(position, parentTaskNumber);
            // Each child's permission is checked against its own siblings, using the same rules as
            // at the top level.
            boolean bCanBeChangedOnUI = canTaskStatusBeChangedOnUI(vTask, n, user);
            traverseTasks (response, hspJS, (HspTask)vTask.elementAt(n), sessionId, user, newParentTaskNember, n + 1, bCanBeChangedOnUI);
        }
        response.endElement ("task");
    } /* traverseTasks */

    /**
     * Generate XML file of user list for a set of task lists for export all
     * reports.
     * @param taskList list of task list IDs separated by "|", like <TLID>|<TLID2>|...
     */
    public void listUsersForTaskList (XMLResponse response, String taskList) throws SAXException {
        logger.entering (taskList);
        HspTaskList hspTL;
        // Fails fast when either DB handle is missing, before any token is read.
        if (hspTLDB == null || hspSecDB == null) {
            throw new IllegalStateException("DB is null");
        }

        // All users and groups are fetched once and reused for every task list in the selection.
        Vector<HspUser> users = hspSecDB.getUsers(sessionId);
        Vector<HspGroup> groups = hspSecDB.getGroups(sessionId);
        // The names set mixes group names and user names and drops duplicates. Because it is a
        // HashSet, the output order is not defined.
        HashSet<String> userList = new HashSet<String>();
        HashSet<Integer> hashedUsersSet = new HashSet<Integer>();
        
        // Each token is parsed with Integer.valueOf, so a non-numeric token throws
        // NumberFormatException. Ids that resolve to no task list are skipped.
        StringTokenizer token = new StringTokenizer (taskList, "|");
        while (token.hasMoreTokens()) {
            // list user assigned for each task list
            hspTL = hspTLDB.getTaskList(Integer.valueOf (token.nextToken()));
            if (hspTL != null) {
                for (HspGroup group : groups) {
                    // groups with read access to the task list
                    if ((hspSecDB.getAccess (group, hspTL) & 1) == 1) {
                        userList.add(group.getName());
                        Vector<HspUserInGroup> usersInGroup = hspSecDB.getUsersInGroup(group.getId(), sessionId);
                        for (HspUserInGroup userInGroup : usersInGroup) {
                            hashedUsersSet.add(userInGroup.getUserId());
                        }
                    }
                }
                
                for (HspUser user : users) {
                    // A user is listed only when assigned and not already a member of a qualifying
                    // group. The member-id set accumulates across all lists, so group membership
                    // found for an earlier list also suppresses that user for later lists.
                    if (hspTLDB.isTaskListAssigned(hspTL, user) && !hashedUsersSet.contains(user.getId())) {
                        userList.add(user.getName());
                    }
                }
            }
        }
        
        // Writes the collected names as a users list, one entry per name.
        response.startList("users");
        for (String userName : userList) {
            response.listElement(userName);
        }
        response.endList("users");
        logger.exiting();
    }

    /**
     * set user prefernece
     */
    public void setUserPrefs(HspBaseMsgs hspMsgs, Locale locale, String application, SimpleDateFormat dataformat) {
        // The report methods use these values. The bundle maps the sort label and drives
        // rendering, the locale goes to both renderers, the date format goes to report collection,
        // and the application name goes only to PDF generation. Calling this replaces any bundle
        // given to the constructor.
        this.application = application;
        this.hspBaseMsgs = hspMsgs;
        this.locale = locale;
        this.myDateFormat = dataformat;
    }

    protected Vector<HspTaskList> parseSelTaskList(String taskLists) throws InvalidTaskListException {
        // Each token must parse as an int and resolve to a task list. One unknown id throws
        // InvalidTaskListException and rejects the whole selection. An empty string yields an
        // empty vector, and duplicate ids are kept.
        HspTaskList hspTL;
        Vector<HspTaskList> vSelTL = new Vector<HspTaskList>();
        StringTokenizer token = new StringTokenizer (taskLists, "|");
        while (token.hasMoreElements()) {
            String sTaskListID = token.nextToken();
            hspTL = hspTLDB.getTaskList(Integer.parseInt(sTaskListID));
            if (hspTL == null) {
                throw new InvalidTaskListException();
            }
            vSelTL.add(hspTL);
        }
        return vSelTL;
    } 

    protected Vector<Integer> parseSelUsers(String userList) throws InvalidUsernameException {
        // Each name is matched case-insensitively, first against users and then against groups,
        // and the first match wins. A user therefore shadows a group with the same name. User and
        // group ids land in the same vector with nothing to tell them apart.
        Vector<Integer> vSelUser = new Vector<Integer>();
        Vector vUsers = hspSecDB.getUsers(sessionId);
        Vector vGroups = hspSecDB.getGroups(sessionId);

        StringTokenizer token = new StringTokenizer (userList,"|");
        int n, m;
        while (token.hasMoreElements()) {
            String sUserName = token.nextToken();
            HspUser user;
            HspGroup group;
            int userId = -1;
            for (n = 0; n < vUsers.size(); n++) {
                user = (HspUser) vUsers.elementAt(n);
                if (user.getName().compareToIgnoreCase(sUserName) == 0) {
                    userId = user.getId();
                    break;
                }
            }
            if (userId == -1) {
                for(m = 0; m < vGroups.size(); m++) {
                    group = (HspGroup) vGroups.elementAt(m);
                    if (group.getName().compareToIgnoreCase(sUserName) == 0) {
                        userId = group.getId();
                        break;
                    }
                }
            }
            // A name that matches neither a user nor a group throws InvalidUsernameException
            // carrying that name.
            if (userId == -1) {
                throw new InvalidUsernameException(sUserName);
            }
            vSelUser.add(userId);
        }
        return vSelUser;
    }

    /**
     * Generate XLS task list report, Base64 encoded.
     */
    protected String generateXLSReport(List tasksInReport, List displayOpt) throws IOException {
        // The XLS grid is rendered as text into an in-memory character buffer.
        CharArrayWriter buffer = new CharArrayWriter();

        try {
            HspTLManageReport.outputGrid(UTF_8, new PrintWriter(buffer),
                                         hspBaseMsgs, tasksInReport, displayOpt, locale);
        } catch (Exception e) {
            // Any rendering failure is logged at fine level and reported as
            // HspSmartViewProviderException with code 50023.
            logger.fine(e);
            throw new HspSmartViewProviderException(50023, "MSG_FAILED_GENERATE_XLS_REPORT");
        }

        // Only the presence of the property matters. The copy goes to the default temporary
        // directory and is deleted when the JVM exits.
        String report_path = hspJS.getAppProperty("SMART_VIEW_TASK_LIST_REPORT_PATH");
        if (report_path != null) {
            File temp = File.createTempFile(DEBUG_TEMP_FILE_NAME, ".xls");
            temp.deleteOnExit();
            FileOutputStream foS = new FileOutputStream(temp);
            foS.write(buffer.toString().getBytes(UTF_8));
            foS.close();
        }
        // The text is encoded to UTF-8 bytes and then Base64, so the result can travel inside XML
        // CDATA.
        String res = new String(Base64.encodeBase64(buffer.toString().getBytes(UTF_8)));
        buffer.close();
        return res;
    }

    /**
     * Generate PDF task list report, Base64 encoded.
     */
    protected String generatePDFReport(List tasksInReport, List displayOpt) throws IOException {
        // The PDF bytes are collected in memory and not streamed to the response.
        ByteArrayOutputStream pdfOutputStream = new ByteArrayOutputStream();
        
        try {
            HspTLManageReport.generatePDF(hspJS, tasksInReport, displayOpt,
                                          locale, hspBaseMsgs, application,
                                          sessionId, pdfOutputStream);
        } catch (Exception e) {
            // Any PDF generation failure is logged at fine level and reported as
            // HspSmartViewProviderException with code 50022.
            logger.fine(e);
            throw new HspSmartViewProviderException(50022, "MSG_FAILED_GENERATE_PDF_REPORT");
        }

        String report_path = hspJS.getAppProperty("SMART_VIEW_TASK_LIST_REPORT_PATH");
        if (report_path != null) {
            File temp = File.createTempFile(DEBUG_TEMP_FILE_NAME, ".pdf");
            temp.deleteOnExit();
            FileOutputStream foS = new FileOutputStream(temp);
            foS.write(pdfOutputStream.toByteArray());
            foS.close();
        }
        // Base64-encodes the raw PDF bytes for embedding in the XML response.
        return new String(Base64.encodeBase64(pdfOutputStream.toByteArray()));
    }

    /**
     * Generate task list report as a Base64 encoded PDF or XLS document.
     */
    public void writeTaskListReport(XMLResponse response, String userList, String taskLists,
                                             XMLTaskListReport xmlTaskListReport)
        throws InvalidUsernameException, InvalidTaskListException, IOException, SAXException {
        // Turns the user and task-list selections and the report options into one Base64 report
        // element. It depends on setUserPrefs for locale, date format and application.
        logger.entering(userList, taskLists);
        // Users are parsed first, so an unknown user name fails before any task-list id is
        // checked.
        Vector<Integer> vSelUser = parseSelUsers(userList);
        //parse selected task lists
        Vector<HspTaskList> vSelTL = parseSelTaskList(taskLists);

        //Get task list report.
        HspTaskListReport hspTaskListReport = xmlTaskListReport.getHspTaskListReport();
        hspTaskListReport.setUserLists( vSelUser );
        hspTaskListReport.setTaskLists( vSelTL );
        List displayOpt = xmlTaskListReport.getDisplayOptions();
        // A sort option of "taskList" is replaced with the localized task-list label before the
        // report is collected.
        if (hspTaskListReport.getSortOption() != null && hspTaskListReport.getSortOption().equals("taskList")) {
            hspTaskListReport.setSortOption(hspBaseMsgs.LABEL_TASK_LIST);
        }

        //Call HspTLManageReport to collect the report data
        HspTLManageReport tlrepobj = new HspTLManageReport();
        HspAuditDB hspAuditDB = hspJS.getAuditDB (sessionId);
        // Collects the report rows. A null result is reported as an invalid task list.
        List tasksInReport = tlrepobj.getRepObjInt(hspBaseMsgs, myDateFormat, hspTLDB, hspAuditDB, hspSecDB, sessionId, hspTaskListReport);

        if (tasksInReport == null) {
            throw new InvalidTaskListException();
        }

        // render the report and wrap it in the rest of the xml doc to send out.
        String cdataReport = null;
        // Only the exact string "PDF" selects PDF output. Any other value, including null,
        // produces the XLS grid.
        if (hspTaskListReport.getReportType() != null && 
            hspTaskListReport.getReportType().equals("PDF")) {
            cdataReport = generatePDFReport(tasksInReport, displayOpt);
        } else {
            cdataReport = generateXLSReport(tasksInReport, displayOpt);
        }

        AttributesImpl atts = new AttributesImpl();
        // The type attribute repeats the requested report type unchanged. An XLS report produced
        // because of some other value carries that value, not XLS.
        atts.addAttribute ("", TYPE, "", "", hspTaskListReport.getReportType());
        atts.addAttribute ("", "encoding", "", "", "Base64");
        response.startElement (REPORT, atts);
        // The Base64 text goes inside CDATA within the report element.
        response.cdataElement (cdataReport);
        response.endElement (REPORT);
        logger.exiting();
    }

}
