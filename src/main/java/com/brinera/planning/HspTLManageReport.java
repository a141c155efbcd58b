/*
 * Builds task list status reports and renders them either as a PDF or as an HTML page that Excel
 * opens as a worksheet. getRepObjInt pairs each selected task list with each selected user or
 * group id that has read or read-write access, and expands group ids into their member users.
 * getTLRepObjInternal turns each pair into a positional list of summary values that ends with a
 * list of per-task rows. These lists are the contract between the steps: outputGrid reads them by
 * index, and generatePDF passes them to HspPDFPrint, which produces the XML that an RTF template
 * renders. Both renderers also take a positional list of yes/no display options that decides which
 * optional fields appear.
 */
package com.brinera.planning;

import com.brinera.planning.db.HspAuditDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.db.HspTLDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPDFPrintOptions;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserInGroup;
import com.brinera.planning.sql.HspUserTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import oracle.xdo.XDOException;
import oracle.xdo.template.FOProcessor;
import oracle.xdo.template.RTFProcessor;

/**
 * Holds no per-instance state, so one instance can serve any number of report requests; the only
 * field is the shared static logger.
 */
public class HspTLManageReport {
    /**
     * Used only by outputGrid, to trace the character encoding written into the HTML meta tag.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

    /**
     * Resolves the task list, security and audit database handles from the bean's session id, then
     * delegates to the full overload. Because the bean is also passed as the planning argument,
     * the traffic-light status filter can take effect.
     */
    public List getRepObj(HyperionPlanningBean HspPlanning, HspTaskListReport tlRep) {
        HspBaseMsgs HspMsgs = HspPlanning.getHspMsgs();
        HspJS hspJS = HspPlanning.getHspJS();
        HspTLDB hspTLDB = hspJS.getTLDB(HspPlanning.getSessionId());
        HspSecDB hspSecDB = hspJS.getSecDB(HspPlanning.getSessionId());
        HspAuditDB hspAuditDB = hspJS.getAuditDB(HspPlanning.getSessionId());
        SimpleDateFormat dateFormat = HspPlanning.getDateTimeFormat();

        return getRepObjInt(HspMsgs, dateFormat, hspTLDB, hspAuditDB, hspSecDB, HspPlanning.getSessionId(), tlRep, HspPlanning);
    }

    /**
     * Passes a null planning bean. With no bean, getTLRepObjInternal skips the status filter
     * (filterBy 0) entirely, but the task-type filter (filterBy 1) still applies.
     */
    public List getRepObjInt(HspBaseMsgs HspMsgs, SimpleDateFormat dateFormat, HspTLDB hspTLDB, HspAuditDB hspAuditDB, HspSecDB hspSecDB,
        int sessionID, HspTaskListReport tlRep) {
        return (getRepObjInt(HspMsgs, dateFormat, hspTLDB, hspAuditDB, hspSecDB, sessionID, tlRep, null));
    }

    /**
     * Returns one entry per readable task-list/user pair, each entry in the shape built by
     * getTLRepObjInternal. The sort option only decides nesting order. When it equals
     * LABEL_TASK_LIST, all users are listed under the first task list, then under the next one.
     * Any other value, including null, lists all task lists under the first user, then under the
     * next one. Null entries in either vector are skipped.
     */
    public List getRepObjInt(HspBaseMsgs HspMsgs, SimpleDateFormat dateFormat, HspTLDB hspTLDB, HspAuditDB hspAuditDB, HspSecDB hspSecDB,
        int sessionID, HspTaskListReport tlRep, HyperionPlanningBean planning) {
        // Flat list of report entries in output order; it is empty when no pair passes the access
        // check.
        List repList = new ArrayList();
        Vector tlists = tlRep.getTaskLists();
        Vector ulists = tlRep.getUserLists();
        String groupOpt = tlRep.getSortOption();
        Integer filterByInt = tlRep.getFilterBy();
        Integer filterCriteria = tlRep.getFilterCriteria();


        // Both branches run the same access check and group expansion; only the loop nesting
        // differs. A change to one branch must be copied to the other, or the two sort orders will
        // report different pairs.
        if (groupOpt != null && groupOpt.equals(HspMsgs.LABEL_TASK_LIST)) {
            for (int i = 0; i < tlists.size(); i++) {
                List repObj = new ArrayList();
                HspTaskList hspTL = (HspTaskList) tlists.elementAt(i);
                if (hspTL != null) {
                    int tlid = hspTL.getTaskListId();

                    for (int m = 0; m < ulists.size(); m++) {
                        Object uidObj = ulists.elementAt(m);
                        if (uidObj != null) {
                            int uid = ((Integer) uidObj).intValue();


                            // Access is checked against the id as given. For a group id, the
                            // group's own access mode decides whether every member gets a report,
                            // and members' individual access is not consulted.
                            HspAccessControl actrl = hspSecDB.getAccessControl(tlid, uid);
                            if ((actrl != null) && (actrl.getAccessMode() == HspConstants.ACCESS_READ_WRITE || actrl.getAccessMode() == HspConstants.ACCESS_READ)) {


                                // A null user is taken to mean the id names a group. For example,
                                // a group id with three members yields three entries for this task
                                // list, one per member user id.
                                HspUser hspUser = hspSecDB.getUser(uid);
                                if (hspUser == null) {
                                    // An empty group adds nothing, and no entry is produced for
                                    // the group itself.
                                    Vector grpChildren = hspSecDB.getUsersInGroup(uid, sessionID);
                                    for (int k = 0; k < grpChildren.size(); k++) {
                                        HspUserInGroup user = (HspUserInGroup) grpChildren.elementAt(k);
                                        repObj = getTLRepObjInternal(dateFormat, hspTLDB, hspAuditDB, hspSecDB, tlid, user.getUserId(), HspMsgs, sessionID, filterByInt, filterCriteria, planning);
                                        repList.add(repObj);
                                    }
                                } else {
                                    repObj = getTLRepObjInternal(dateFormat, hspTLDB, hspAuditDB, hspSecDB, tlid, uid, HspMsgs, sessionID, filterByInt, filterCriteria, planning);
                                    repList.add(repObj);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Each call to getTLRepObjInternal returns a fresh list, so reassigning this variable
            // never overwrites an entry already added to repList.
            List repObj = new ArrayList();

            // The user loop is outermost here, so for user ids 7 and 9 and task lists A and B the
            // output order is 7/A, 7/B, 9/A, 9/B.
            for (int m = 0; m < ulists.size(); m++) {
                Object uidObj = ulists.elementAt(m);
                if (uidObj != null) {
                    int uid = ((Integer) uidObj).intValue();
                    for (int i = 0; i < tlists.size(); i++) {
                        HspTaskList hspTL = (HspTaskList) tlists.elementAt(i);
                        if (hspTL != null) {
                            int tlid = hspTL.getTaskListId();

                            HspAccessControl actrl = hspSecDB.getAccessControl(tlid, uid);
                            if ((actrl != null) && (actrl.getAccessMode() == HspConstants.ACCESS_READ_WRITE || actrl.getAccessMode() == HspConstants.ACCESS_READ)) {
                                HspUser hspUser = hspSecDB.getUser(uid);
                                if (hspUser == null) {
                                    Vector grpChildren = hspSecDB.getUsersInGroup(uid, sessionID);
                                    for (int k = 0; k < grpChildren.size(); k++) {
                                        HspUserInGroup user = (HspUserInGroup) grpChildren.elementAt(k);
                                        repObj = getTLRepObjInternal(dateFormat, hspTLDB, hspAuditDB, hspSecDB, tlid, user.getUserId(), HspMsgs, sessionID, filterByInt, filterCriteria, planning);
                                        repList.add(repObj);
                                    }
                                } else {
                                    repObj = getTLRepObjInternal(dateFormat, hspTLDB, hspAuditDB, hspSecDB, tlid, uid, HspMsgs, sessionID, filterByInt, filterCriteria, planning);
                                    repList.add(repObj);
                                }
                            }
                        }
                    }
                }
            }
        }
        return repList;
    }

    /**
     * Counts the tasks in the vector whose traffic-light state, as computed by the database layer
     * for this user, equals the given state. One timestamp is taken per call, so every task is
     * judged against the same instant. It returns 0 for an empty vector.
     */
    private int getNumTasksWithTrafficLightState(int state, Vector tasks, HspTLDB hspTLDB, int userId) {
        Timestamp currentTime = new Timestamp(System.currentTimeMillis());
        int matches = 0;
        int numTasks = tasks.size();
        for (int i = 0; i < numTasks; i++) {
            HspTask task = (HspTask) tasks.get(i);
            if (hspTLDB.getTaskTrafficLightState(task, userId, currentTime) == state)
                matches++;
        }
        return matches;
    }

    /**
     * Disables filtering by passing -1 for both the filter selector and the criteria, so every
     * task in the list is reported.
     */
    public List getTLRepObjInternal(SimpleDateFormat dateFormat, HspTLDB hspTLDB, HspAuditDB hspAuditDB, HspSecDB hspSecDB, int tlid, int uid, HspBaseMsgs HspMsgs, int sessionId, HyperionPlanningBean planning) {
        return (getTLRepObjInternal(dateFormat, hspTLDB, hspAuditDB, hspSecDB, tlid, uid, HspMsgs, sessionId, Integer.valueOf(-1), Integer.valueOf(-1), planning));
    }

    /**
     * Builds one report entry as an 11-element list. Indexes 0 to 8 hold the task list name, the
     * user name, the overall status, percent complete, incomplete count, total count, overdue
     * count, due-soon count and next due date; most of these are strings. Index 9 holds the list
     * of per-task rows, and index 10 holds the task list id as an Integer. outputGrid reads these
     * positions, so reordering them breaks the grid output.
     */
    public List getTLRepObjInternal(SimpleDateFormat dateFormat, HspTLDB hspTLDB, HspAuditDB hspAuditDB, HspSecDB hspSecDB, int tlid, int uid, HspBaseMsgs HspMsgs, int sessionId, Integer filterBy, Integer filterCriteria, HyperionPlanningBean planning) {
        // Filtering is active only when both values are non-null and neither is -1; a -1 in either
        // one turns it off.
        boolean honorUIFiltering = (filterBy != null && filterCriteria != null && ((filterBy.intValue() != -1) && filterCriteria.intValue() != -1));
        String taskListName = null;
        String taskName = null;
        String taskType = null;
        String dueDate = null;
        String alertDate = null;
        String dependency = null;
        String instructions = null;
        String nextDueDate = null;
        int percentCompleted = 0;
        int numCompletedTasks = 0;
        int numTasksOverDue = 0;
        int numTasksDueSoon = 0;
        int totalTasks = 0;
        Timestamp earliestDueDate = null;
        List repObj = new ArrayList();
        List taskDtl = new ArrayList();
        String overallStatus = HspMsgs.LABEL_TASK_STATUS_INCOMPLETE;
        // The full task vector is fetched once. totalTasks and the overdue and due-soon counts
        // always cover every task, even when filters drop some rows.
        Vector tasks = hspTLDB.getTasks(tlid, false, sessionId);
        HspObject obj = hspAuditDB.getObject(tlid, sessionId);
        // Assumes the audit database returns an object for the task list id; a null would fail
        // here.
        taskListName = obj.getObjectName();

        totalTasks = tasks.size();


        // The same lookup is reused for the user id. A null name is the signal that the id is a
        // group, which triggers the group-key search below.
        obj = hspAuditDB.getObject(uid, sessionId);
        String usrName = obj.getObjectName();

        // no object name means the id belongs to a group
        Vector groups = hspSecDB.getGroups(sessionId);
        // Scans every group and keeps the key of the last group whose id matches. If none matches,
        // the name stays null and outputGrid prints it through escapeHtml as the text null.
        if (usrName == null) {
            for (int u = 0; u < groups.size(); u++) {
                HspGroup hspGroup = (HspGroup) groups.elementAt(u);
                int gpid = hspGroup.getId();
                if (uid == gpid) {
                    usrName = hspGroup.getKey();
                }
            }
        }

        for (int j = 0; j < totalTasks; j++) {
            boolean completed = false;


            //for each task
            HspTask task = (HspTask) tasks.elementAt(j);

            taskName = task.getName();

            // Due and alert dates become display strings here; a missing date becomes "", and
            // outputGrid treats "" as "omit this detail row".
            dueDate = getDisplayTimestamp(dateFormat, task.getDueDate());

            alertDate = getDisplayTimestamp(dateFormat, task.getAlertDate());

            // Only 0 and 1 are mapped. Any other value leaves dependency as it was for the
            // previous task, or null for the first task.
            if (task.getDependency() == 0)
                dependency = HspMsgs.LABEL_NO;
            else if (task.getDependency() == 1)
                dependency = HspMsgs.LABEL_YES;

            instructions = task.getInstructions();
            taskType = HspMsgs.getLabelTaskType(task.getTaskType());
            String status = HspMsgs.LABEL_TASK_STATUS_INCOMPLETE;
            Timestamp completedDate = null;
            // Fetched before filtering, because the status filter needs the user's completion flag
            // when the traffic light is NONE.
            HspUserTask usrTask = hspTLDB.getCalculatedUserTask(task.getTaskListId(), task.getId(), uid);
            if (honorUIFiltering) {
                // filterBy 0 filters on status. The planning bean's traffic-light state is mapped
                // onto a task state, and the task is skipped unless that state equals the
                // criteria.
                if (filterBy.intValue() == 0) {

                    // Starts at 0, and the default branch of the switch keeps it there. An
                    // unrecognised traffic-light value is therefore compared as 0.
                    Integer state = 0;
                    if (planning != null && filterCriteria.intValue() != -1) {
                        if (task != null) {
                            Integer taskTrafficLightState = planning.getTaskTrafficLightState(task);
                            // NONE falls back to the user's own completion flag, GREEN and YELLOW
                            // count as incomplete, and RED counts as overdue. A task with a red
                            // light is therefore never reported as complete by this filter.
                            switch (taskTrafficLightState.intValue()) {
                                case HspConstants.TASK_TRAFFIC_LIGHT_NONE :
                                    state = (usrTask != null && usrTask.isCompleted()) ? HspConstants.TASK_STATE_COMPLETE : HspConstants.TASK_STATE_INCOMPLETE;
                                    break;
                                case HspConstants.TASK_TRAFFIC_LIGHT_GREEN :
                                case HspConstants.TASK_TRAFFIC_LIGHT_YELLOW :
                                    state = HspConstants.TASK_STATE_INCOMPLETE;
                                    break;
                                case HspConstants.TASK_TRAFFIC_LIGHT_RED :
                                    state = HspConstants.TASK_STATE_OVERDUE;
                                    break;
                                default :
                                    break;
                            }
                        }

                        // A filtered-out task adds no row, counts toward numCompletedTasks only if
                        // it passes, and is not considered for the next due date.
                        if (filterCriteria != state)
                            continue;
                    }
                } else if (filterBy.intValue() == 1) {
                    // filterBy 1 filters on task type. The task is kept only when its type code
                    // equals the criteria.
                    if (filterCriteria.intValue() != -1) {
                        if (task.getTaskType() != filterCriteria.intValue())
                            continue;
                    }
                }
            }

            // Both counts are recomputed over the whole task vector on every pass through this
            // loop, and the last pass wins. If no task passes the filter, or the list is empty,
            // both stay 0.
            numTasksOverDue = getNumTasksWithTrafficLightState(HspConstants.TASK_TRAFFIC_LIGHT_RED,
                                                               tasks,
                                                               hspTLDB,
                                                               uid);
            numTasksDueSoon = getNumTasksWithTrafficLightState(HspConstants.TASK_TRAFFIC_LIGHT_YELLOW,
                                                               tasks,
                                                               hspTLDB,
                                                               uid);

            // Without a user task record the task stays incomplete, has no completed date and is
            // not counted as completed.
            if (usrTask != null) {
                completedDate = usrTask.getCompletedDate();
                completed = usrTask.isCompleted();
                status = completed ? HspMsgs.LABEL_TASK_STATUS_COMPLETE : HspMsgs.LABEL_TASK_STATUS_INCOMPLETE;
                if (completed)
                    numCompletedTasks++;
            }

            // Tracks the earliest due date among incomplete tasks that passed the filter.
            if (!completed && task.getDueDate() != null) {
                // Keeps the strictly earliest date. A tie keeps the first task seen, and tasks
                // with no due date are ignored.
                if (earliestDueDate == null || task.getDueDate().before(earliestDueDate)) {
                    earliestDueDate = task.getDueDate();
                }
            }

            // Nine positions: name, type label, status label, due date, alert date, completed
            // date, dependency label, instructions, then the task id as an Integer. outputGrid
            // reads positions 0 to 7.
            List subDtl = new ArrayList();                 //holds task level detail for each TL
            subDtl.add(taskName);
            subDtl.add(taskType);
            subDtl.add(status);
            subDtl.add(dueDate);
            subDtl.add(alertDate);
            subDtl.add(getDisplayTimestamp(dateFormat, completedDate));
            subDtl.add(dependency);
            subDtl.add(instructions);
            subDtl.add(Integer.valueOf(task.getId()));

            taskDtl.add(subDtl);
        }
        // The next due date is the earliest incomplete due date, or "" if there is none.
        nextDueDate = getDisplayTimestamp(dateFormat, earliestDueDate);
        // totalTasks counts every task, while numCompletedTasks counts only completed tasks that
        // passed the filter. With filtering active, completed tasks that were filtered out
        // therefore count as incomplete here.
        int numIncompTasks = totalTasks - numCompletedTasks;
        // Integer division truncates. For example, 1 of 3 completed gives 100 / 3 = 33. The guard
        // leaves 0 for an empty list instead of dividing by zero.
        if (totalTasks > 0)
            percentCompleted = numCompletedTasks * 100 / totalTasks;

        // An empty task list gives 0 == 0, so it reports complete with 0 percent.
        overallStatus = (numCompletedTasks == totalTasks) ? HspMsgs.LABEL_TASK_STATUS_COMPLETE : HspMsgs.LABEL_TASK_STATUS_INCOMPLETE;


        // String.valueOf turns the counts into text, so renderers can print them directly, while
        // index 10 stays an Integer.
        repObj.add(taskListName);                 //holds top level details about a TL
        repObj.add(usrName);
        repObj.add(overallStatus);
        repObj.add(String.valueOf(percentCompleted));
        repObj.add(String.valueOf(numIncompTasks));
        repObj.add(String.valueOf(totalTasks));
        repObj.add(String.valueOf(numTasksOverDue));
        repObj.add(String.valueOf(numTasksDueSoon));
        repObj.add(nextDueDate);
        repObj.add(taskDtl);
        repObj.add(Integer.valueOf(tlid));
        return repObj;
    }


    /**
     * Formats the timestamp with the given format, or returns an empty string for null.
     */

    public String getDisplayTimestamp(SimpleDateFormat dateTimeFormat, Timestamp timestamp) {
        // Every date in the report passes through here, so null dates consistently render as ""
        // rather than the text null.
        if (timestamp != null) {
            return dateTimeFormat.format(timestamp);
        } else {
            return ("");
        }
    }

    /**
     * Turns report entries into a PDF in three stages. HspPDFPrint builds data XML from the
     * entries and display options. The RTF template is converted to an XSL-FO template in memory.
     * FOProcessor then merges the data and the template into the caller's stream, which this
     * method does not close.
     */
    public static void generatePDF(HspJS hspJS, List tasksInReport, List displayOpt, Locale locale, HspBaseMsgs HspMsgs, String application, int sessionId, OutputStream pdfOutputStream) throws HspException, IOException, XDOException, Exception {
        // A null locale falls back to US English for the print options and both processors.
        if (locale == null) {
            locale = Locale.US;
        }

        // generate the XML data required by the RTF template
        HspPDFPrintOptions printOptions = new HspPDFPrintOptions();
        printOptions.locale = locale;

        // The same locale reaches the XML generation through the print options, so dates and
        // labels there match the template's locale.
        HspPDFPrint pdfPrint = new HspPDFPrint(hspJS, tasksInReport, printOptions, application, sessionId, HspMsgs);
        String taskListXML = pdfPrint.generateTaskReportPDF(displayOpt);

        // In debug mode the generated XML is also written to TaskListTest.xml in the process's
        // working directory, overwriting any earlier copy.
        if (HspLogger.getDebug()) {
            FileOutputStream foS = new FileOutputStream("TaskListTest.xml");
            foS.write(taskListXML.getBytes("UTF-8"));
            foS.close();
        }

        /* Locate the template */
        ByteArrayInputStream dataXMLStream = new ByteArrayInputStream(taskListXML.getBytes("UTF-8"));
        // A custom template found by the same lookup takes precedence over the standard one. If
        // neither is found, a runtime exception naming the standard file is thrown before any
        // output is written.
        URL templateRTF = HspUtils.findURL("PlanningTaskListTemplate_Custom.rtf");
        if (templateRTF == null)
            templateRTF = HspUtils.findURL("PlanningTaskListTemplate.rtf");
        if (templateRTF == null) {
            Properties p = new Properties();
            p.put("FILE", "PlanningTaskListTemplate.rtf");
            throw new HspRuntimeException("MSG_MISSING_TEMPLATE_FILE", p);
        }

        // The template stream is closed in the finally block, whether or not the RTF conversion
        // succeeds.
        BufferedInputStream bufInStream2 = new BufferedInputStream(templateRTF.openStream());
        OutputStream bOs = new ByteArrayOutputStream();

        try {
            /* Create a RTF processor instance.
             * Get a stream to the RTF Template that we are using to generate the report.
             * Set up the locale.
             */
            RTFProcessor rtfProcessor = new RTFProcessor(bufInStream2);
            // The RTF processor writes the converted XSL-FO into the in-memory buffer, which is
            // then re-read as the template for the second stage.
            rtfProcessor.setLocale(locale);

            /* Create a Template (XSL-FO) in a stream from the RTF */
            rtfProcessor.setOutput(bOs);
            rtfProcessor.process();
        } finally {
            bufInStream2.close();
        }
        // Round-trips the converted template through String and the platform default byte
        // encoding.
        ByteArrayInputStream templateXSLStream = new ByteArrayInputStream(bOs.toString().getBytes());

        /* Create the PDF processor.
         * Set up the locale
         */

        FOProcessor processor = new FOProcessor();
        // Data and template must both be set before generate is called; the output is written
        // straight to the caller's stream.
        processor.setLocale(locale);

        /* Set the data and the template. */
        processor.setData(dataXMLStream);
        processor.setTemplate(templateXSLStream);

        /* Generate the pdf into the given output stream */
        processor.setOutput(pdfOutputStream);
        processor.setOutputFormat((byte) 1);
        processor.generate();


    }

    /**
     * Writes the task list report as an HTML document that Excel opens as a worksheet.
     */

    public static void outputGrid(String encoding,
                                  PrintWriter out,
                                  HspBaseMsgs HspMsgs,
                                  List tasksList,
                                  List displayOpt) throws Exception {
        // Delegates with a null locale, so the worksheet is laid out left to right using the US
        // default.
        outputGrid(encoding, out, HspMsgs, tasksList, displayOpt, null);
    }

    /**
     * Writes an HTML document with Excel worksheet metadata to the writer. Each element of
     * tasksList must be a report entry in the getTLRepObjInternal shape. displayOpt must either be
     * empty or hold at least 11 strings, read by position: percent complete, incomplete count, due
     * soon, (index 3 unused here), overdue, next due, due date, alert date, instructions, date
     * completed and dependency. Each is compared with LABEL_YES.
     */
    public static void outputGrid(String encoding,
                                  PrintWriter out,
                                  HspBaseMsgs HspMsgs,
                                  List tasksList,
                                  List displayOpt,
                                  Locale locale) throws Exception {
        // The locale only affects sheet direction here; the labels come from HspMsgs.
        if (locale == null) {
            locale = Locale.US;
        }
        // Both flags are fixed to false, so sheet protection and the extra description column are
        // never emitted.
        boolean protectSheet = false;

        boolean showAccountDesc = false;


        String indentString = "&nbsp;&nbsp;&nbsp;";
        int DataOrigin_r = 1;
        int DataOrigin_c = 1;
        int nRows = 0;
        int nCols = 0;

        String taskListName = null;   //holds top level details about a TL
        String userName = "";
        String nextDueDate = "";
        String numTaskDueSoon = "";
        String numOverdueTask = "";
        String overallStatus = "";
        String taskName = null;
        String taskType = "";
        String dueDate = "";
        String completedDate = "";
        String alertDate = "";
        String dependency = "";
        String instructions = "";
        String status = "";

        String optCompPer = null;
        String optIncompTask = null;
        String optDueSoon = null;
        String optCompDate = null;
        String optOverdue = null;
        String optNextDue = null;
        String optDueDate = null;
        String optAlertDate = null;
        String optInstr = null;
        String optDateComp = null;
        String optDependency = null;

        // With an empty list every option stays null, and the first comparison against LABEL_YES
        // inside the loop would fail for any non-empty entry.
        if (displayOpt.size() > 0) {
            optCompPer = (String) displayOpt.get(0);
            optIncompTask = (String) displayOpt.get(1);
            optDueSoon = (String) displayOpt.get(2);
            optCompDate = (String) displayOpt.get(3);
            optOverdue = (String) displayOpt.get(4);

            optNextDue = (String) displayOpt.get(5);
            optDueDate = (String) displayOpt.get(6);
            optAlertDate = (String) displayOpt.get(7);
            optInstr = (String) displayOpt.get(8);
            optDateComp = (String) displayOpt.get(9);
            optDependency = (String) displayOpt.get(10);
        }

        String title = HspMsgs.LABEL_TASK_LIST_REPORT;

        logger.finer("*********** encoding:   {0}", encoding);
        // The Excel namespace, the ProgId meta tag and the conditional XML block make Excel treat
        // this HTML as a workbook with one named worksheet.
        out.println("<html xmlns:x=\"urn:schemas-microsoft-com:office:excel\">");
        out.println("<head>");
        out.println("<meta http-equiv=Content-Type content=\"text/html; charset=" + encoding + "\">");
        out.println("<meta name=ProgId content=Excel.Sheet>");


        out.println("<!--[if gte mso 9]><xml>");
        out.println(" <x:ExcelWorkbook>");
        out.println("  <x:ExcelWorksheets>");
        out.println("   <x:ExcelWorksheet>");
        out.print("    <x:Name>");out.print(title);out.println("</x:Name>");
        out.println("    <x:WorksheetOptions>");
        out.println("     <x:Print>");
        out.println("      <x:ValidPrinterInfo/>");
        out.println("      <x:HorizontalResolution>600</x:HorizontalResolution>");
        out.println("      <x:VerticalResolution>0</x:VerticalResolution>");
        out.println("     </x:Print>");
        // Locales whose string form starts with ar get a right-to-left sheet.
        if (locale != null && locale.toString().startsWith("ar")) {
            out.println("     <x:DisplayRightToLeft/>");
        }
        out.println("     <x:Selected/>");
        out.println("     <x:Panes>");
        out.println("      <x:Pane>");
        out.println("       <x:Number>3</x:Number>");
        // The active cell is set at the data origin, which is row 1, column 1.
        out.print("       <x:ActiveRow>"); out.print(DataOrigin_r); out.println("</x:ActiveRow>");
        out.print("       <x:ActiveCol>"); out.print(DataOrigin_c); out.println("</x:ActiveCol>");
        out.println("      </x:Pane>");
        out.println("     </x:Panes>");
        if (protectSheet) {
            out.println("     <x:ProtectContents>True</x:ProtectContents>");
            out.println("     <x:ProtectObjects>True</x:ProtectObjects>");
            out.println("     <x:ProtectScenarios>True</x:ProtectScenarios>");
        }
        out.println("    </x:WorksheetOptions>");
        out.println("   </x:ExcelWorksheet>");
        out.println("  </x:ExcelWorksheets>");
        out.println("  <x:WindowHeight>10005</x:WindowHeight>");
        out.println("  <x:WindowWidth>10005</x:WindowWidth>");
        out.println("  <x:WindowTopX>120</x:WindowTopX>");
        out.println("  <x:WindowTopY>135</x:WindowTopY>");
        out.println(" </x:ExcelWorkbook>");
        out.println("</xml><![endif]-->");

        // Defines the cell classes used below. static is the blue title style, chead is the teal
        // heading style, and the data and missing classes right-align values. Each class sets an
        // Excel number format.
        out.println("<style>");
        out.println("<!--");
        out.println(".data");
        out.println("{");
        out.println("\tmso-number-format:General;");
        out.println("\ttext-align:right;");
        out.println("}");
        out.println(".missing");
        out.println("{");
        out.println("\tmso-number-format:\"\\@\";");
        out.println("\ttext-align:right;");
        out.println("}");

        out.println("");
        out.println(".static");
        out.println("{");
        out.println("\tmso-number-format:\"\\@\";");
        out.println("\tbackground-color:blue;");
        out.println("\tcolor:white;");
        out.println("\ttext-align:center;");
        out.println("\t");
        out.println("}");
        out.println("");

        out.println(".chead");
        out.println("{");
        out.println("\tmso-number-format:\"\\@\";");
        out.println("\tbackground-color:teal;");
        out.println("\tcolor:white;");
        out.println("\ttext-align:center;");
        out.println("\t");
        out.println("}");

        out.println(".rhead");
        out.println("{");
        out.println("\tmso-number-format:\"\\@\";");
        out.println("\tbackground-color:teal;");
        out.println("\tcolor:white;");
        out.println("\ttext-align:left;");
        out.println("}");

        out.println(".sdetail");
        out.println("{");
        out.println("\tmso-number-format:\"\\@\";");
        out.println("\tbackground-color:lightblue;");
        out.println("\tcolor:white;");
        out.println("\ttext-align:center;");
        out.println("\t");
        out.println("}");
        out.println(".blank");
        out.println("{");
        out.println("}");
        out.println("");
        out.println("//-->");
        out.println("</STYLE>");

        out.println("</HEAD>");

        out.println("<BODY>");

        out.println("");

        // Init blank rows and columns at beginning of document
        out.println("<TABLE BORDER=0>");
        out.println("\t<TR>");
        // Writes one spacer row before the report table so the content starts below and to the
        // right of the sheet's first cell.
        for (int col = 0; col < DataOrigin_c; col++) {
            out.println("\t<TD>&nbsp;</TD>");
        }
        if (showAccountDesc) {
            out.println("\t<TD>&nbsp;</TD>");
        }

        String tempAlias = null;

        out.println("</TR>");
        out.println("</TABLE>");
        out.println("<TABLE BORDER=0>");

        out.print("<TR>");
        out.print("<TD class=\"static\">" + HspMsgs.LABEL_TASK_LIST_REPORT + "</TD>");
        out.println("</TR>");
        // Each non-empty entry produces a title row, three summary rows, a spacer, a caption, a
        // column header row, and then one row per task plus one row per shown detail.
        for (int i = 0; i < tasksList.size(); i++) {
            List repList = (List) tasksList.get(i);
            if (repList.size() > 0) {
                taskListName = (String) repList.get(0);
                userName = (String) repList.get(1);
                overallStatus = (String) repList.get(2);
                String percentCompleted = (String) repList.get(3);
                String numIncompTask = (String) repList.get(4);
                String numTotalTasks = (String) repList.get(5);
                numOverdueTask = (String) repList.get(6);
                numTaskDueSoon = (String) repList.get(7);
                nextDueDate = (String) repList.get(8);
                // Getting null from index 8 is tolerated, although getTLRepObjInternal always
                // stores "" for a missing next due date.
                if (nextDueDate == null) {
                    nextDueDate = "";
                }

                out.print("<TR> </TR>");
                out.print("<TR>");
                // Only the task list name, user name, task name and instructions go through
                // escapeHtml. Labels, statuses and dates are written as given.
                out.print("<TD class=\"static\">" + escapeHtml(taskListName) + " - " + escapeHtml(userName) + "</TD>");
                out.println("<TD class=\"static\">&nbsp;</TD>");
                out.println("<TD class=\"static\">&nbsp;</TD>");
                out.println("<TD class=\"static\">&nbsp;</TD>");
                out.println("</TR>");
                out.print("<TR>");


                out.print("<TD class=\"chead\">" + HspMsgs.LABEL_STATUS + " : </TD>");
                out.print("<TD>" + overallStatus + " </TD>");
                // When an option is off, its pair of cells is simply omitted. Only the
                // completion-percent and incomplete-count options write blank placeholder cells to
                // keep their column.
                if (optOverdue.equals(HspMsgs.LABEL_YES)) {
                    out.print("<TD class=\"chead\">" + HspMsgs.LABEL_NUM_TASK_OVERDUE + " :</TD>");
                    out.print("<TD align=left>" + numOverdueTask + "</TD>");
                }
                out.println("</TR>");

                out.print("<TR>");
                if (optCompPer.equals(HspMsgs.LABEL_YES)) {
                    out.print("<TD class=\"chead\">" + HspMsgs.LABEL_OVERALL_COMPLETION + "</TD>");
                    out.print("<TD align=left>" + percentCompleted + "</TD>");
                } else {
                    out.println("\t<TD>&nbsp;</TD>");
                    out.println("\t<TD>&nbsp;</TD>");
                }
                if (optDueSoon.equals(HspMsgs.LABEL_YES)) {
                    out.print("<TD class=\"chead\">" + HspMsgs.LABEL_NUM_TASK_DUE_SOON + "</TD>");
                    out.print("<TD align=left>" + numTaskDueSoon + "</TD>");
                }
                out.println("</TR>");

                out.print("<TR>");
                // For example, an entry with index 4 = "2" and index 5 = "3" prints 2 of 3
                // followed by the incomplete-tasks message.
                if (optIncompTask.equals(HspMsgs.LABEL_YES)) {
                    out.print("<TD class=\"chead\">" + numIncompTask + " of " + numTotalTasks + HspMsgs.MSG_TASKS_INCOMPLETE + "</TD>");
                } else {
                    out.println("<TD class=\"chead\">&nbsp;</TD>");
                }
                out.print("<TD>  </TD>");
                if (optNextDue.equals(HspMsgs.LABEL_YES)) {
                    out.print("<TD class=\"chead\">" + HspMsgs.LABEL_NEXT_DUEDATE + "</TD>");
                    out.print("<TD>" + nextDueDate + "</TD>");
                }

                out.println("</TR>");

                out.print("<TR>");
                out.println("<TD>&nbsp;</TD>");
                out.println("</TR>");

                // tasklist details


                out.print("<TR>");
                out.println("<TD>" + HspMsgs.MSG_TASKS_IN + escapeHtml(taskListName) + "</TD>");
                out.println("</TR>");

                out.print("<TR>");
                out.print("<TD class=\"chead\">" + HspMsgs.LABEL_TASK + "</TD>");
                out.print("<TD class=\"chead\">" + HspMsgs.LABEL_TASK_TYPE + "</TD>");
                out.print("<TD class=\"chead\">" + HspMsgs.LABEL_STATUS + "</TD>");
                out.print("<TD class=\"chead\">" + HspMsgs.LABEL_DETAILS + "</TD>");
                out.println("</TR>");

                // Index 9 holds the per-task rows. Empty rows are skipped and null completed dates
                // or instructions become "".
                List taskInfo = (List) repList.get(9);
                for (int j = 0; j < taskInfo.size(); j++) {
                    List subDtl = (List) taskInfo.get(j);
                    if (subDtl.size() > 0) {
                        taskName = (String) subDtl.get(0);
                        taskType = (String) subDtl.get(1);
                        status = (String) subDtl.get(2);
                        dueDate = (String) subDtl.get(3);
                        alertDate = (String) subDtl.get(4);
                        completedDate = (String) subDtl.get(5);
                        if (completedDate == null) {
                            completedDate = "";
                        }
                        dependency = (String) subDtl.get(6);
                        instructions = (String) subDtl.get(7);
                        if (instructions == null) {
                            instructions = "";
                        }

                        out.print("<TR>");
                        out.print("<TD>" + escapeHtml(taskName) + "</TD>");
                        out.print("<TD>" + taskType + " </TD>");
                        out.print("<TD>" + status + " </TD>");

                        // A detail is printed only when its value is non-empty and its option is
                        // on. The due date sits in the task's own row, while the others get their
                        // own rows with three blank cells so they line up under the details
                        // column.
                        if (!dueDate.equals("") && optDueDate.equals(HspMsgs.LABEL_YES)) {
                            out.print("<TD>" + HspMsgs.LABEL_DUE_DATE + ":" + dueDate + " </TD>");
                        }
                        out.println("</TR>");

                        if (!alertDate.equals("") && optAlertDate.equals(HspMsgs.LABEL_YES)) {
                            out.print("<TR>");
                            out.println("\t<TD>&nbsp;</TD>");
                            out.println("\t<TD>&nbsp;</TD>");
                            out.println("\t<TD>&nbsp;</TD>");
                            out.println("\t<TD>" + HspMsgs.LABEL_ALERT_DATE + ":" + alertDate + "</TD>");
                            out.println("</TR>");
                        }

                        if (!completedDate.equals("") && optDateComp.equals(HspMsgs.LABEL_YES)) {
                            out.print("<TR>");
                            out.println("\t<TD>&nbsp;</TD>");
                            out.println("\t<TD>&nbsp;</TD>");
                            out.println("\t<TD>&nbsp;</TD>");
                            out.println("\t<TD>" + HspMsgs.LABEL_COMPLETED_DATE + ":" + completedDate + "</TD>");
                            out.println("</TR>");
                        }

                        // dependency is read without a null check, so a null label at position 6
                        // would fail here.
                        if (!dependency.equals("") && optDependency.equals(HspMsgs.LABEL_YES)) {
                            out.print("<TR>");
                            out.println("\t<TD>&nbsp;</TD>");
                            out.println("\t<TD>&nbsp;</TD>");
                            out.println("\t<TD>&nbsp;</TD>");
                            out.println("\t<TD>" + HspMsgs.LABEL_DEPENDENCY + ":" + dependency + "</TD>");
                            out.println("</TR>");
                        }

                        if (!instructions.equals("") && optInstr.equals(HspMsgs.LABEL_YES)) {
                            out.print("<TR>");
                            out.println("\t<TD>&nbsp;</TD>");
                            out.println("\t<TD>&nbsp;</TD>");
                            out.println("\t<TD>&nbsp;</TD>");
                            out.println("\t<TD>" + HspMsgs.LABEL_INSTRUCTIONS + ":" + escapeHtml(instructions) + "</TD>");
                            out.println("</TR>");
                        }
                    }
                }
            }
        }


        out.println("</TABLE>");
        out.println("</BODY>");
        out.println("</HTML>");
    }

    /**
     * Replaces the five characters that are special in HTML text and attributes with entities. For
     * example, a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;. Null is returned unchanged, and string
     * concatenation then prints it as null.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return s;
        }
        // Sized to the input length, since output is at least as long as the input and usually
        // equal.
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

}
