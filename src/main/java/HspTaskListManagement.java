/*
 * Handles task-list requests. Handle reads the ACTION parameter and checks the session. It then
 * performs at most one operation on the planning bean, on a folder, a task list, a task,
 * completion status or the navigation wizard. It ends by redirecting to a JSP page with query
 * parameters that tell that page what to select, reload or report. Errors become an information
 * message plus a redirect in two catch blocks. Private helpers parse dates from form fields, vet
 * task URLs, choose the page for an invalid session, and carry a user's completion status across
 * related tasks. A task-list wizard kept in the HTTP session is shared between the MoveToNextTask
 * and WizardAction requests, and getPageMembersJSON serializes a form's page-axis members for an
 * asynchronous request.
 */
import com.brinera.planning.AuditManager;
import com.brinera.planning.Auditor;
import com.brinera.planning.FormInUseException;
import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspException;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspTaskListWizard;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.db.HspMetadataRetrieverImpl;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspTaskListFolder;
import com.brinera.planning.sql.HspUserTask;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet whose Handle override is the single entry point; the base class hands it the request
 * wrapper, planning bean, session, messages, images and application name. It keeps no per-request
 * instance fields, so working values are locals in Handle, and what must last between requests is
 * kept in the HTTP session.
 */
public class HspTaskListManagement
    extends HspHttpServlet {
  /**
   * Shared by all requests; caught exceptions are logged at finest or fine level, so they appear
   * only when those levels are enabled.
   */
  private static final HspODLLogger logger = HspODLLogger.getLogger();

  /**
   * Delegates to the base servlet's init with no extra setup.
   */
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
  }

  /**
   * Dispatches on ACTION through one if/else chain, and each branch ends by sending a redirect and
   * returning, except GetPageMembersJSON, which writes the response body instead. Branches that
   * create, edit, move or delete folders, task lists or tasks first require isAdmin or
   * isInteractive. Any exception, including the deliberate throws for missing rights or an invalid
   * session, falls to the catch blocks at the end, which post a message and redirect.
   */
  protected void Handle(HspHttpServletRequest request,
                        HttpServletResponse response,
                        HyperionPlanningBean HspPlanning,
                        HttpSession session,
                        HspBaseMsgs HspMsgs,
                        HspImages HspImgs,
                        String appName) throws IOException {
    // Stays null until a branch picks its target; the catch blocks fall back to TaskList.jsp only
    // while it is null, so setting it before a throw, as the invalid-session check does, decides
    // where the error lands.
    String sSendTo = null;
    String sHTTPPrefix = null;
    String sQueryString = null;
    String action = null;
    // Selects which page's information area receives error or status messages; branches reassign
    // it (EDIT_TASK, TASK_LIST_STATUS, TASK_LIST_NAVIGATOR, LOGON) before work that can fail, and
    // the catch blocks read it.
    int infoPage = HspConstants.TASK_LIST;

    // Task list pages
    final String taskListPage = "TaskList.jsp";
    final String editTaskListPage = "EditTaskList.jsp";
    final String editTaskPage = "EditTask.jsp";
    final String viewTaskListPage = "ViewTaskList.jsp";
    final String taskListNavigatorPage = "TL_Navigator.jsp";
    // Used instead of ViewTaskList.jsp when the request carries AdvancedModeBrowsing=true.
    final String advancedModeTLPage = "AM_TaskList.jsp";

    try {
      // The base URL and the incoming query string are reused by every redirect, so parameters the
      // browser sent survive unless a branch substitutes or removes them.
      sHTTPPrefix = HspCSM.getBaseURL(request);
      sQueryString = HspCSM.getQueryString(request);
      action = request.getParameter("ACTION");
      // A missing query string becomes empty, so the concatenations below never append the text
      // null.
      if (sQueryString == null) {
        sQueryString = "";
      }
      // With an invalid session the redirect target comes from getSendToPage for this action. The
      // throw hands control to the Throwable handler, which logs, posts the message on the LOGON
      // info page and redirects to that already-set target rather than to TaskList.jsp.
      if (!HspPlanning.IsValid()) {
        infoPage = HspConstants.LOGON;
        sSendTo = response.encodeRedirectURL(sHTTPPrefix +
                                             getSendToPage(request, action) +
                                             sQueryString);
        throw new HspRuntimeException("MSG_INVALID_SESSION");
      }

      // No ACTION, or an empty one, just shows the task-list page with the original query string.
      if (action == null || action.length() <= 0) {
        sSendTo = response.encodeRedirectURL(sHTTPPrefix + taskListPage +
                                             sQueryString);
        response.sendRedirect(sSendTo);
        return;
      }
      else if (action.equals("CreateFolder")) {
        // Only admins or interactive users pass. The exception reaches the Throwable handler,
        // which posts it on the TASK_LIST info page and, with sSendTo still null, redirects to
        // TaskList.jsp. The same guard opens each branch that changes folders, task lists or
        // tasks.
        if (!HspPlanning.isAdmin() && !HspPlanning.isInteractive()) {
          throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
        }
        String folderName = request.getParameter("FolderName");
        // Without FolderName nothing is created, but the redirect still happens. ParentId is
        // parsed strictly, so a missing or non-numeric value throws NumberFormatException into the
        // Throwable handler.
        if (folderName != null) {
          folderName = folderName.trim();
          String parentId = request.getParameter("ParentId");
          // The new folder is built with only the trimmed name and the parent id before
          // addTaskListFolder stores it.
          HspTaskListFolder taskListFolder = new HspTaskListFolder();
          taskListFolder.setObjectName(folderName);
          taskListFolder.setParentId(Integer.parseInt(parentId));
          HspPlanning.addTaskListFolder(taskListFolder);
        }

        sSendTo = response.encodeRedirectURL(sHTTPPrefix + taskListPage +
                                             sQueryString);
        response.sendRedirect(sSendTo);
        return;
      }
      else if (action.equals("RenameFolder")) {
        if (!HspPlanning.isAdmin() && !HspPlanning.isInteractive()) {
          throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
        }
        // getIntegerFromString yields -1 for a missing or non-numeric FolderId, and -1 skips the
        // rename entirely.
        int folderId = HspCSM.getIntegerFromString(request.getParameter(
            "FolderId"), -1);
        // newName stays null when FolderName is absent, and that null is still passed to
        // setObjectName.
        String newName = request.getParameter("FolderName");
        if (newName != null) {
          newName = newName.trim();
        }

        if (folderId != -1) {
          // Changes are made on the clone from cloneForUpdate, and that clone, not the fetched
          // folder, is what updateTaskListFolder receives.
          HspTaskListFolder tlFolder = HspPlanning.getTaskListFolder(folderId);
          HspTaskListFolder folderClone = (HspTaskListFolder) tlFolder.
              cloneForUpdate();
          folderClone.setObjectName(newName);
          HspPlanning.updateTaskListFolder(folderClone);
        }

        // FolderId is written back to the redirect even when it is -1.
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "FolderId",
                                                  Integer.toString(folderId));
        sSendTo = response.encodeRedirectURL(sHTTPPrefix + taskListPage +
                                             sQueryString);
        response.sendRedirect(sSendTo);
        return;
      }
      else if (action.equals("MoveFolder")) {
        if (!HspPlanning.isAdmin() && !HspPlanning.isInteractive()) {
          throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
        }

        // Both ids default to -1; the move happens only when the folder exists and NewParentId is
        // present and numeric.
        int folderId = HspCSM.getIntegerFromString(request.getParameter(
            "FolderId"), -1);
        int parentId = HspCSM.getIntegerFromString(request.getParameter(
            "NewParentId"), -1);
        if (folderId != -1) {
          HspTaskListFolder tlFolder = HspPlanning.getTaskListFolder(folderId);
          if (tlFolder != null && parentId != -1) {
            // Moving a folder to the parent it already has is rejected; the HspException is caught
            // by the Throwable handler, which reports it on TASK_LIST and redirects to
            // TaskList.jsp.
            if (tlFolder.getParentId() == parentId) {
              throw new HspException("MSG_MOVE_INVALID");
            }
            // A folder cannot be moved under one of its own descendants.
            HspTaskListFolder destFolder = HspPlanning.getTaskListFolder(parentId);
            // The descendant check runs only when getTaskListFolder finds the destination folder.
            if (destFolder != null && com.brinera.planning.adf.artifact.utils.HspManageArtifactsHelper.isDescendantFolder(HspPlanning, destFolder, folderId)) {
              throw new HspException("MSG_MOVE_INVALID");
            }
            // Only the clone's parent id changes before updateTaskListFolder persists it.
            HspTaskListFolder folderClone = (HspTaskListFolder) tlFolder.
                cloneForUpdate();
            folderClone.setParentId(parentId);
            HspPlanning.updateTaskListFolder(folderClone);
          }
        }

        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "FolderId",
                                                  Integer.toString(folderId));
        sSendTo = response.encodeRedirectURL(sHTTPPrefix + taskListPage +
                                             sQueryString);
        response.sendRedirect(sSendTo);
        return;
      }
      else if (action.equals("DeleteFolder")) {

        if (!HspPlanning.isAdmin() && !HspPlanning.isInteractive()) {
          throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
        }

        // FolderId is required here: Integer.parseInt throws on null or non-numeric input, and the
        // Throwable handler reports it.
        String folderId = request.getParameter("FolderId");
        HspTaskListFolder taskListFolder = HspPlanning.getTaskListFolder(Integer.
            parseInt(folderId));
        if (taskListFolder != null) {
          // After deletion the Folder parameter is removed from the query string, so the redirect
          // no longer names the deleted folder; if no folder matched, the query string is kept as
          // is.
          HspPlanning.deleteTaskListFolder(taskListFolder);
          sQueryString = HspCSM.removeValue(sQueryString,
                                            "Folder");
        }

        sSendTo = response.encodeRedirectURL(sHTTPPrefix + taskListPage +
                                             sQueryString);
        response.sendRedirect(sSendTo);
        return;
      }
      else if (action.equals("TaskComplete") ||
               action.equals("TaskNotComplete")) {

        // Picks the view to return to: ViewTaskList.jsp by default, AM_TaskList.jsp when
        // AdvancedModeBrowsing is true.
        boolean fromAdvancedModePage = HspCSM.getBooleanFromString(
            request.getParameter("AdvancedModeBrowsing"), false);

        // TaskComplete sets completion and TaskNotComplete clears it. The ids below are parsed
        // strictly, so a missing TaskListId or ChangeStatusTaskId throws NumberFormatException
        // into the Throwable handler.
        boolean completeTask = action.equals("TaskComplete");
        String taskId = request.getParameter("ChangeStatusTaskId");
        String folderId = request.getParameter("FolderId");
        String taskListId = request.getParameter("TaskListId");

        // getTask takes the task list id first and the task id second, the order used throughout
        // this class.
        HspTask task = HspPlanning.getTask(Integer.parseInt(taskListId),
                                           Integer.parseInt(taskId));
        // Completion is recorded for the current user only, through the per-user task record
        // handled by updateUserTaskStatus, not on the task definition itself.
        updateUserTaskStatus(HspPlanning, task, completeTask);

        // if marked as not complete, make sure all dependent tasks
        // are marked as not complete as well
        if (!completeTask) {
          // Walks the whole task list named by TaskListId, not just tasks after this one, and runs
          // before the parent chain is updated.
          markDependentTasksInComplete(HspPlanning, Integer.parseInt(taskListId));
        }

        // if this task is a subtask update parents
        if (task.getId() != task.getParentId()) {
          // The parent is fetched from the same task list and updateParentTaskStatus works upward
          // from it; RefreshViewPane=true is added only in this subtask case.
          HspTask parentTask = HspPlanning.getTask(Integer.parseInt(taskListId),
              task.getParentId());
          updateParentTaskStatus(HspPlanning, parentTask, completeTask);
          sQueryString = HspCSM.substituteParameter(sQueryString,
              "RefreshViewPane",
              "true");
        }

        // The redirect reselects the task and task list, expands the changed task, keeps the
        // folder, sets ChangedCompleteStatus=true and names the application for the view page.
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "Task",
                                                  taskId);
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "TaskList",
                                                  taskListId);
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "Expand",
                                                  taskId);
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "FolderId",
                                                  folderId);
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "ChangedCompleteStatus",
                                                  "true");
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "Application",
                                                  appName);
        if (!fromAdvancedModePage) {
          sSendTo = response.encodeRedirectURL(sHTTPPrefix +
                                               viewTaskListPage +
                                               sQueryString);
        }
        else {
          sSendTo = response.encodeRedirectURL(sHTTPPrefix +
                                               advancedModeTLPage +
                                               sQueryString);
        }
        response.sendRedirect(sSendTo);
        return;
      }

      else if (action.equals("MoveToNextTask")) {
        // Status messages for this request go to the TASK_LIST_STATUS info page; a missing or
        // non-numeric TaskListId becomes -1 and is passed to the wizard as is.
        infoPage = HspConstants.TASK_LIST_STATUS;
        int taskListId = HspCSM.getIntegerFromString(request.getParameter("TaskListId"), -1);
        // A wizard already in the session is reused for the same task list; a new one is built
        // when none exists or it belongs to a different task list.
        // reset() repositions it, and the search then tries next incomplete, next, previous
        // incomplete and previous, in that order. It is stored in the session before the search so
        // later WizardAction requests pick up the same instance.
        HspTaskListWizard tlWizard = (HspTaskListWizard) session.getAttribute("SESSION_TASK_LIST_WIZARD");
        if (tlWizard == null || taskListId != tlWizard.getTaskListId()) {
          tlWizard = new HspTaskListWizard(HspPlanning, taskListId);
        }
        session.setAttribute("SESSION_TASK_LIST_WIZARD", tlWizard);
        tlWizard.reset();
        if (tlWizard.hasNextIncomplete()) {
          tlWizard.nextIncomplete();
        }
        else if (tlWizard.hasNext()) {
          tlWizard.next();
        }
        else if (tlWizard.hasPreviousIncomplete()) {
          tlWizard.previousIncomplete();
        }
        else if (tlWizard.hasPrevious()) {
          tlWizard.previous();
        }
        else {
          // nothing to move to, so return to the navigator without the wizard
          sQueryString = HspCSM.substituteParameter(sQueryString, "TaskList", Integer.toString(taskListId));
          sSendTo = response.encodeRedirectURL(sHTTPPrefix + taskListNavigatorPage + sQueryString);
          response.sendRedirect(sSendTo);
          return;
        }
        // Reached only when one of the four moves succeeded; the navigator then receives the task
        // list and ShowWizard=true.
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "TaskList",
                                                  Integer.toString(taskListId));
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "ShowWizard",
                                                  "true");
        sSendTo = response.encodeRedirectURL(sHTTPPrefix + taskListNavigatorPage + sQueryString);
        response.sendRedirect(sSendTo);
        return;
      }

      else if (action.equals("WizardAction")) {
        // Messages go to the TASK_LIST_NAVIGATOR info page. ChangeStatusTaskId serves two
        // purposes: it positions a newly built wizard, and it is the SelectedTask written back
        // after MarkTaskComplete.
        infoPage = HspConstants.TASK_LIST_NAVIGATOR;
        String wizardAction = request.getParameter("WizardAction");
        String taskId = request.getParameter("ChangeStatusTaskId");
        String taskListIdStr = request.getParameter("TaskListId");
        int taskListId = HspCSM.getIntegerFromString(taskListIdStr, -1);

        // initialize the wizard if not already initialized
        HspTaskListWizard tlWizard = (HspTaskListWizard) session.getAttribute(
            "SESSION_TASK_LIST_WIZARD");
        // A session wizard for the same task list is kept with its current position. Only a newly
        // built wizard is moved to ChangeStatusTaskId, or to -1 when that id is non-numeric, and
        // stored under SESSION_TASK_LIST_WIZARD.
        if (tlWizard == null || (taskListId != tlWizard.getTaskListId())) {
          tlWizard = new HspTaskListWizard(HspPlanning, taskListId);
          if (tlWizard != null && taskId != null) {
            tlWizard.moveToTask(HspCSM.getIntegerFromString(taskId, -1));
          }
          session.setAttribute("SESSION_TASK_LIST_WIZARD", tlWizard);
        }

        // Precondition: WizardAction must be present, since each equals call is made on that
        // parameter; an unknown value changes nothing and still redirects to the navigator.
        if (wizardAction.equals("MarkTaskComplete")) {
          // Acts on the wizard's current task, not on ChangeStatusTaskId, and does nothing when
          // there is none. MarkAsCompleted defaults to false, so an absent flag marks the task not
          // complete.
          if (tlWizard.hasCurrentTask()) {
            HspTask task = tlWizard.getCurrentTask();
            boolean completeTask = HspCSM.getBooleanFromString(request.
                getParameter("MarkAsCompleted"), false);
            // mark as complete/not complete
            updateUserTaskStatus(HspPlanning, task, completeTask);
            // if marked as not complete, make sure all dependent tasks
            // are marked as not complete as well
            if (!completeTask) {
              // Clears completion of now-disabled tasks across the list given by TaskListId in the
              // request.
              markDependentTasksInComplete(HspPlanning, taskListId);
            }
            // flag the completed action, to display within info page
            sQueryString = HspCSM.substituteParameter(sQueryString,
                                                      "MarkedAsComplete",
                                                      "true");
            // if this task is a subtask update parents
            if (task.getId() != task.getParentId()) {
              // Parents are looked up in the TaskListId list and updated upward exactly as in the
              // TaskComplete branch.
              HspTask parentTask = HspPlanning.getTask(taskListId,
                  task.getParentId());
              updateParentTaskStatus(HspPlanning, parentTask, completeTask);
              sQueryString = HspCSM.substituteParameter(sQueryString,
                  "RefreshViewPane",
                  "true");
            }
            sQueryString = HspCSM.substituteParameter(sQueryString,
                                                      "SelectedTask",
                                                      taskId);
          }
        }
        else if (wizardAction.equals("Next")) {
          // Each move is guarded by its has-check, so at the first or last task the wizard stays
          // where it is and the navigator shows the same task again.
          if (tlWizard.hasNext()) {
            tlWizard.next();
          }
        }
        else if (wizardAction.equals("Previous")) {
          if (tlWizard.hasPrevious()) {
            tlWizard.previous();
          }
        }
        else if (wizardAction.equals("NextIncomplete")) {
          if (tlWizard.hasNextIncomplete()) {
            tlWizard.nextIncomplete();
          }
        }
        else if (wizardAction.equals("PreviousIncomplete")) {
          if (tlWizard.hasPreviousIncomplete()) {
            tlWizard.previousIncomplete();
          }
        }
        else if (wizardAction.equals("MoveToTask")) {
          // MoveToTaskId defaults to -1 when absent or non-numeric and is passed to moveToTask
          // unchanged; the redirect then carries MoveToTask=false.
          int moveToTaskId = HspUtils.getIntegerFromString(request.
              getParameter("MoveToTaskId"), -1);
          tlWizard.moveToTask(moveToTaskId);
          sQueryString = HspCSM.substituteParameter(sQueryString,
                                                    "MoveToTask",
                                                    Boolean.FALSE.toString());
        }

        // Publishes the wizard's current task under a key suffixed with the application name; for
        // application Plan1 the key is SESSION_TASK.Plan1. It runs after every wizard action,
        // including unknown ones.
        session.setAttribute("SESSION_TASK." + appName,
                             tlWizard.getCurrentTask());
        // return to the navigator page, which auto-displays the wizard
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "TaskList",
                                                  taskListIdStr);
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "ShowWizard",
                                                  "true");
        sSendTo = response.encodeRedirectURL(sHTTPPrefix +
                                             taskListNavigatorPage +
                                             sQueryString);
        response.sendRedirect(sSendTo);
        return;
      }

      else if (action.equals("DisplayAllCompleted")) {
        boolean fromAdvancedModePage = HspCSM.getBooleanFromString(
            request.getParameter("AdvancedModeBrowsing"), false);

        // Stored in the session as the string true or false, normalized by getBooleanFromString
        // with false as the default, so later requests in this session see the choice until it is
        // changed.
        String displayAllCompleted = HspUtils.getBooleanFromString(request.
            getParameter("DisplayAllCompleted"), false) ? "true" :
            "false";
        session.setAttribute("DisplayAllCompleted", displayAllCompleted);

        String taskId = request.getParameter("TaskId");
        String folderId = request.getParameter("FolderId");
        String taskListId = request.getParameter("TaskListId");
        // The Expand and Collpase request values are copied into the Expand and Collapse redirect
        // parameters unchanged; TaskId, TaskListId and FolderId are copied the same way.
        String expand = request.getParameter("Expand");
        String collapse = request.getParameter("Collpase");

        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "Task",
                                                  taskId);
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "TaskList",
                                                  taskListId);
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "Expand", expand);
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "Collapse",
                                                  collapse);
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "FolderId",
                                                  folderId);
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "Application",
                                                  appName);

        if (!fromAdvancedModePage) {
          sSendTo = response.encodeRedirectURL(sHTTPPrefix +
                                               viewTaskListPage +
                                               sQueryString);
        }
        else {
          sSendTo = response.encodeRedirectURL(sHTTPPrefix +
                                               advancedModeTLPage +
                                               sQueryString);
        }
        response.sendRedirect(sSendTo);
        return;
      }
      else if (action.equals("CreateTaskList")) {
        if (!HspPlanning.isAdmin() && !HspPlanning.isInteractive()) {
          throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
        }
        // FolderId defaults to 16 when absent; it becomes both the new list's parent id and the
        // FolderId on the redirect.
        String folderId = request.getParameter("FolderId");
        if (folderId == null) {
          folderId = Integer.toString(16);
        }

        // ParentId must be present; a missing value throws a plain Exception into the Throwable
        // handler, while the new list's parent comes from FolderId.
        String parentTLID = request.getParameter("ParentId");
        if (parentTLID == null) {
          throw new Exception("Parent Task List Id null");
        }

        String newTLName = request.getParameter("NewTaskListName");
        if (newTLName != null) {
          newTLName = newTLName.trim();
        }

        // The name is trimmed when present and stays null when NewTaskListName is absent.
        HspTaskList newTaskList = new HspTaskList();
        newTaskList.setObjectName(newTLName);
        newTaskList.setParentId(Integer.parseInt(folderId));

        // addTaskList runs first; the audit check and the access-control entry below both use
        // newTaskList after this call, including its getId().
        HspPlanning.addTaskList(newTaskList);

        // Start audit code
        AuditManager auditManager = HspPlanning.getAuditManager();
        // A record is built only when the audit manager reports task-list auditing for this user
        // and list. It carries the list name twice, the audited user name, the current time in
        // milliseconds and the add-task-list label, and it is posted immediately.
        boolean auditTaskList = auditManager.getAuditTaskList(HspPlanning
            .getUser(), newTaskList);
        if (auditTaskList) {
          Auditor auditor = HspPlanning.getAuditor();
          List auditRecords = new ArrayList();
          String auditedUserName = HspPlanning
              .getAuditedUserName(HspPlanning.getUser());
          HspBaseMsgs auditMsgs = HspPlanning.getAuditMsgs();
          auditRecords.add(new HspAuditRecord(auditMsgs.LABEL_TASK_LIST,
                                              (newTaskList == null ? ""
                                               : newTaskList.getName()),
                                              newTaskList.getName(),
                                              auditedUserName, System.currentTimeMillis(),
                                              auditMsgs.LABEL_ADD_TASK_LIST,
                                              auditMsgs.LABEL_TASK_LIST,
                                              null, null));
          auditor.postAuditRecords(auditRecords);
        }
        // End audit code

        HspAccessControl ac = new HspAccessControl();
        // Grants the creating user ACCESS_READ_WRITE on the new list, with flags 0.
        ac.setObjectId(newTaskList.getId());
        ac.setUserId(HspPlanning.getUserID());
        ac.setAccessMode(HspConstants.ACCESS_READ_WRITE);
        ac.setFlags(0);

        try {
          // If granting access fails, the list already exists; the error is logged and posted on
          // the TASK_LIST info page, and the redirect is the same as on success.
          HspPlanning.addAccessControl(ac);
        } catch (Exception e) {
          logger.finest(e);
          if (HspPlanning != null) {
            String errMsg = HspCSM.getExceptionMessage(e, request.getLocales());
            HspPlanning.setInformationMessage(infoPage, errMsg,
                                              HspImgs.IMG_ERROR_MSG);
          }
          sQueryString = HspCSM.substituteParameter(sQueryString,
                                                    "FolderId",
                                                    folderId);
          // RND gets a fresh Math.random() value, so each redirect URL differs from the previous
          // one; the same parameter is added on most redirects below.
          sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
          sSendTo = response.encodeRedirectURL(sHTTPPrefix + taskListPage + sQueryString);
          response.sendRedirect(sSendTo);
          return;
        }
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "FolderId",
                                                  folderId);
        sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
        sSendTo = response.encodeRedirectURL(sHTTPPrefix + taskListPage + sQueryString);
        response.sendRedirect(sSendTo);
        return;
      }
      else if (action.equals("CopyTaskList")) {
        if (!HspPlanning.isAdmin() && !HspPlanning.isInteractive()) {
          throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
        }
        // CopyTaskList reports on the EDIT_TASK info page, set only after the access check passes;
        // TaskListId defaults to -1 and the copy name is trimmed when present.
        infoPage = HspConstants.EDIT_TASK;
        String selectedFolderId = request.getParameter("selectedFolderId");
        int oldTLId = HspCSM.getIntegerFromString(request.getParameter("TaskListId"), -1);
        String newTLName = request.getParameter("CopyTaskListName");
        if (newTLName != null) {
          newTLName = newTLName.trim();
        }
        try {
          // copyTaskList builds the copy from the source list. The returned list is then cloned so
          // the request's Instructions can be stored on it with a second update.
          HspTaskList thisTL = HspPlanning.copyTaskList(oldTLId, newTLName, true);
          // set the instructions given with the request on the copy
          String instructions = request.getParameter("Instructions");
          // An empty Instructions value is stored as null rather than as an empty string, and an
          // absent one stays null; SaveTaskList, EditTask and AddChild/AddSibling use the same
          // rule.
          if (instructions != null && instructions.length() == 0) {
            instructions = null;
          }
          HspTaskList clonedTL = (HspTaskList) thisTL.cloneForUpdate();
          clonedTL.setInstructions(instructions);
          HspPlanning.updateTaskList(clonedTL);
          // Start audit code
          AuditManager auditManager = HspPlanning.getAuditManager();
          boolean auditTaskList = auditManager.getAuditTaskList(HspPlanning
              .getUser(), clonedTL);
          if (auditTaskList) {
            Auditor auditor = HspPlanning.getAuditor();
            List auditRecords = new ArrayList();
            String auditedUserName = HspPlanning
                .getAuditedUserName(HspPlanning.getUser());
            HspBaseMsgs auditMsgs = HspPlanning.getAuditMsgs();
            auditRecords.add(new HspAuditRecord(auditMsgs.LABEL_TASK_LIST,
                                                (clonedTL == null ? ""
                                                 : clonedTL.getName()),
                                                clonedTL.getName(),
                                                auditedUserName,
                                                System.currentTimeMillis(),
                                                auditMsgs.LABEL_COPY_TASK_LIST,
                                                auditMsgs.LABEL_TASK_LIST,
                                                null, null));
            auditor.postAuditRecords(auditRecords);
          }
          // End audit code
        } catch (Exception e) {
          // A failure in the copy, the instructions update or the audit lands here. The redirect
          // reopens EditTaskList.jsp with Done=false, while success below uses Done=true.
          logger.finest(e);
          if (HspPlanning != null) {
            String errMsg = HspCSM.getExceptionMessage(e, request.getLocales());
            HspPlanning.setInformationMessage(infoPage, errMsg,
                                              HspImgs.IMG_ERROR_MSG);
          }
          sQueryString = HspCSM.substituteParameter(sQueryString,
                                                    "selectedFolderId",
                                                    selectedFolderId);
          sQueryString = HspCSM.substituteParameter(sQueryString,
                                                    "TaskListID",
                                                    Integer.toString(oldTLId));
          sQueryString = HspCSM.substituteParameter(sQueryString,
                                                    "Done",
                                                    "false");
          sSendTo = response.encodeRedirectURL(sHTTPPrefix + editTaskListPage
                                               + sQueryString);
          response.sendRedirect(sSendTo);
          return;
        }
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "selectedFolderId",
                                                  selectedFolderId);
        // TaskListID points at the source list oldTLId in both outcomes, not at the copy.
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "TaskListID",
                                                  Integer.toString(oldTLId));
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "Done",
                                                  "true");
        sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
        sSendTo = response.encodeRedirectURL(sHTTPPrefix + editTaskListPage + sQueryString);
        response.sendRedirect(sSendTo);
        return;
      }
      else if (action.equals("SaveTaskList")) {
        if (!HspPlanning.isAdmin() && !HspPlanning.isInteractive()) {
          throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
        }
        // SaveTaskList also reports on EDIT_TASK; TaskListId must parse as an integer or the
        // Throwable handler takes over.
        infoPage = HspConstants.EDIT_TASK;
        String taskListId = request.getParameter("TaskListId");
        String selectedFolderId = request.getParameter("selectedFolderId");
        HspTaskList taskList = HspPlanning.getTaskList(Integer.parseInt(taskListId));
        if (taskList != null) {
          HspTaskList taskListClone = (HspTaskList) taskList.cloneForUpdate();
          String taskListName = request.getParameter("TaskListName");
          if (taskListName != null) {
            taskListName = taskListName.trim();
          }
          // The trimmed TaskListName, null if absent, and the Instructions value replace the
          // clone's name and instructions.
          taskListClone.setObjectName(taskListName);
          String instructions = request.getParameter("Instructions");
          if (instructions != null && instructions.length() == 0) {
            instructions = null;
          }
          taskListClone.setInstructions(instructions);

          try {
            // The update and its audit record share one try, so an error in either posts the
            // message and redirects with Done=false without the saved message.
            HspPlanning.updateTaskList(taskListClone);
            // Start audit code
            AuditManager auditManager = HspPlanning.getAuditManager();
            boolean auditTaskList = auditManager.getAuditTaskList(HspPlanning
                .getUser(), taskListClone);
            if (auditTaskList) {
              Auditor auditor = HspPlanning.getAuditor();
              List auditRecords = new ArrayList();
              String auditedUserName = HspPlanning
                  .getAuditedUserName(HspPlanning.getUser());
              HspBaseMsgs auditMsgs = HspPlanning.getAuditMsgs();
              auditRecords.add(new HspAuditRecord(auditMsgs.LABEL_TASK_LIST,
                                                  (taskListClone == null ? ""
                                                   : taskListClone.getName()),
                                                  taskListClone.getName(),
                                                  auditedUserName,
                                                  System.currentTimeMillis(),
                                                  auditMsgs.LABEL_UPDATE_TASK_LIST,
                                                  auditMsgs.LABEL_TASK_LIST,
                                                  null, null));
              auditor.postAuditRecords(auditRecords);
            }
            // End audit code
          } catch (Exception e) {
            if (HspPlanning != null) {
              String errMsg = HspCSM.getExceptionMessage(e, request.getLocales());
              HspPlanning.setInformationMessage(infoPage, errMsg,
                                                HspImgs.IMG_ERROR_MSG);
            }
            sQueryString = HspCSM.substituteParameter(sQueryString,
                                                      "selectedFolderId",
                                                      selectedFolderId);
            sQueryString = HspCSM.substituteParameter(sQueryString,
                                                      "TaskListID",
                                                      taskListId);
            sQueryString = HspCSM.substituteParameter(sQueryString,
                                                      "Done",
                                                      "false");
            sSendTo = response.encodeRedirectURL(sHTTPPrefix +
                                                 editTaskListPage +
                                                 sQueryString);
            response.sendRedirect(sSendTo);
            return;
          }
        }

        // The success redirect also uses Done=false; it differs from the failure path by the RND
        // value and the MSG_TASK_LIST_SAVED info message.
        sQueryString = HspCSM.substituteParameter(sQueryString, "selectedFolderId", selectedFolderId);
        sQueryString = HspCSM.substituteParameter(sQueryString, "TaskListID", taskListId);
        sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "false");
        sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
        HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_TASK_LIST_SAVED, HspImgs.IMG_INFO_MSG);
        sSendTo = response.encodeRedirectURL(sHTTPPrefix + editTaskListPage + sQueryString);
        response.sendRedirect(sSendTo);
        return;
      }
      else if (action.equals("MoveUp") || action.equals("MoveDown")) {

        if (!HspPlanning.isAdmin() && !HspPlanning.isInteractive()) {
          throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
        }

        // TaskId and TaskListId are parsed strictly. moveTaskUp or moveTaskDown changes the task's
        // position and is skipped when no task is found.
        String sTaskId = request.getParameter("TaskId");
        String sTaskListId = request.getParameter("TaskListId");
        String sTaskListName = request.getParameter("TaskListName");
        HspTask thisTask = HspPlanning.getTask(Integer.parseInt(sTaskListId),
                                               Integer.parseInt(sTaskId));
        if (thisTask != null) {
          if (action.equals("MoveUp")) {
            HspPlanning.moveTaskUp(thisTask);
          }
          else {
            HspPlanning.moveTaskDown(thisTask);
          }
        }

        String selectedFolderId = request.getParameter("selectedFolderId");

        // ReloadTLName is added only when TaskListName was sent and carries that name to
        // EditTaskList.jsp; SelectedTaskId names the moved task.
        if (sTaskListName != null) {
          sQueryString = HspCSM.substituteParameter(sQueryString,
                                                    "ReloadTLName",
                                                    sTaskListName);
        }
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "selectedFolderId",
                                                  selectedFolderId);
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "TaskListID",
                                                  sTaskListId);
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "SelectedTaskId",
                                                  sTaskId);
        sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
        sSendTo = response.encodeRedirectURL(sHTTPPrefix + editTaskListPage +
                                             sQueryString);
        response.sendRedirect(sSendTo);
        return;
      }
      else if (action.equals("MoveTLUp") || action.equals("MoveTLDown")) {
        if (!HspPlanning.isAdmin() && !HspPlanning.isInteractive()) {
          throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
        }

        // Uses the same FolderId default of 16 as CreateTaskList; the list is moved up or down
        // only when getTaskList finds it, and the redirect always carries Done=true.
        String folderId = request.getParameter("FolderId");
        if (folderId == null) {
          folderId = Integer.toString(16);
        }

        String sTaskListId = request.getParameter("TaskListId");
        HspTaskList thisTaskList = HspPlanning.getTaskList(Integer.parseInt(
            sTaskListId));
        if (thisTaskList != null) {
          if (action.equals("MoveTLUp")) {
            HspPlanning.moveTaskListUp(thisTaskList);
          }
          else {
            HspPlanning.moveTaskListDown(thisTaskList);
          }
        }

        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "FolderId",
                                                  folderId);
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "Done",
                                                  "true");
        sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
        sSendTo = response.encodeRedirectURL(sHTTPPrefix + taskListPage +
                                             sQueryString);
        response.sendRedirect(sSendTo);
        return;
      }
      else if (action.equals("PasteTask")) {
        if (!HspPlanning.isAdmin() && !HspPlanning.isInteractive()) {
          throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
        }

        // All three ids default to -1. TaskId must name an existing task and differ from
        // PasteToTaskId, or the request ends in the Throwable handler with MSG_TASK_DOES_NOT_EXIST
        // or MSG_TASK_PASTE_INVALID.
        int srcTaskId = HspUtils.getIntegerFromString(request.
            getParameter("TaskId"), -1);
        int destTaskId = HspUtils.getIntegerFromString(request.getParameter(
            "PasteToTaskId"), -1);
        int taskListId = HspUtils.getIntegerFromString(request.getParameter(
            "TaskListId"), -1);
        String sTaskListName = request.getParameter("TaskListName");

        HspTask srcTask = HspPlanning.getTask(taskListId, srcTaskId);
        if (srcTask == null) {
          throw new HspRuntimeException("MSG_TASK_DOES_NOT_EXIST");
        }

        if (srcTaskId == destTaskId) {
          throw new HspRuntimeException("MSG_TASK_PASTE_INVALID");
        }

        HspTask destTask = null;
        // A destination id that names no task, including -1 when PasteToTaskId is absent, falls
        // back to the task list itself, which getTaskList returns as an HspTask.
        destTask = HspPlanning.getTask(taskListId, destTaskId);
        if (destTask == null) {
          // paste to the task list itself
          destTask = HspPlanning.getTaskList(taskListId);
        }

        // destTask is null only when the task list was not found either; then nothing is pasted,
        // but the success redirect still runs.
        if (destTask != null) {
          try {
            // pasteTask failures are posted on the EDIT_TASK info page directly, since infoPage is
            // still TASK_LIST in this branch, and the redirect carries Done=false.
            HspPlanning.pasteTask(srcTask, destTask);
          } catch (Exception e) {
            if (HspPlanning != null) {
              String errMsg = HspCSM.getExceptionMessage(e, request.getLocales());
              HspPlanning.setInformationMessage(HspConstants.EDIT_TASK, errMsg,
                                                HspImgs.IMG_ERROR_MSG);
            }

            String selectedFolderId = request.getParameter("selectedFolderId");
            if (sTaskListName != null) {
              sQueryString = HspCSM.substituteParameter(sQueryString, "ReloadTLName", sTaskListName);
            }
            sQueryString = HspCSM.substituteParameter(sQueryString, "selectedFolderId", selectedFolderId);
            sQueryString = HspCSM.substituteParameter(sQueryString, "TaskListID", Integer.toString(taskListId));
            sQueryString = HspCSM.substituteParameter(sQueryString, "SelectedTaskId", Integer.toString(destTaskId));
            sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "false");
            sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
            sSendTo = response.encodeRedirectURL(sHTTPPrefix + editTaskListPage + sQueryString);
            response.sendRedirect(sSendTo);
            return;
          }
        }

        String selectedFolderId = request.getParameter("selectedFolderId");
        if (sTaskListName != null) {
          sQueryString = HspCSM.substituteParameter(sQueryString, "ReloadTLName", sTaskListName);
        }
        sQueryString = HspCSM.substituteParameter(sQueryString, "selectedFolderId", selectedFolderId);
        sQueryString = HspCSM.substituteParameter(sQueryString, "TaskListID", Integer.toString(taskListId));
        // SelectedTaskId is the destination id as requested, which is -1 when PasteToTaskId was
        // absent and the paste went to the task list.
        sQueryString = HspCSM.substituteParameter(sQueryString, "SelectedTaskId", Integer.toString(destTaskId));
        sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
        sSendTo = response.encodeRedirectURL(sHTTPPrefix + editTaskListPage + sQueryString);
        response.sendRedirect(sSendTo);
        return;
      }
      else if (action.equals("MoveTaskList")) {
        if (!HspPlanning.isAdmin() && !HspPlanning.isInteractive()) {
          throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
        }

        // TaskListId may hold several ids, which parseIdsFromString turns into a Vector of
        // Integer; NewParentId defaults to -1, and -1 or a null vector moves nothing.
        String TLIdsAsString = request.getParameter("TaskListId");
        int parentId = HspCSM.getIntegerFromString(request.getParameter(
            "NewParentId"), -1);

        Vector taskListIds = HspCSM.parseIdsFromString(TLIdsAsString);

        // Start: Audit code
        AuditManager auditManager = HspPlanning.getAuditManager();
        Auditor auditor = HspPlanning.getAuditor();
        List auditRecords = new ArrayList();
        String auditedUserName = HspPlanning
                                 .getAuditedUserName(HspPlanning.getUser());
        HspBaseMsgs auditMsgs = HspPlanning.getAuditMsgs();
        // End: Audit code

        if (taskListIds != null && parentId != -1) {
          for (int i = 0; i < taskListIds.size(); i++) {
            Integer thisTLId = (Integer) taskListIds.elementAt(i);
            HspTaskList taskList = HspPlanning.getTaskList(thisTLId.intValue());
            if (taskList != null) {
              // A list already under the target parent aborts the request with MSG_MOVE_INVALID.
              // Lists earlier in the loop have already been updated, and because posting happens
              // after the loop, their gathered records are not posted.
              if (taskList.getParentId() == parentId) {
                throw new HspException("MSG_MOVE_INVALID");
              }
              HspTaskList clonedTL = (HspTaskList) taskList.cloneForUpdate();
              clonedTL.setParentId(parentId);
              HspPlanning.updateTaskList(clonedTL);

              // Start: Audit code
              boolean auditTaskList = auditManager.getAuditTaskList(HspPlanning
                  .getUser(), taskList);
              // The audit check and record use the list as fetched before the move, with the
              // move-task-list label.
              if (auditTaskList) {
                auditRecords.add(new HspAuditRecord(auditMsgs.
                    LABEL_TASK_LIST,
                    (taskList == null ? "" : taskList.getName()),
                    taskList.getName(), auditedUserName,
                    System.currentTimeMillis(), auditMsgs.LABEL_MOVE_TASK_LIST,
                    auditMsgs.LABEL_TASK_LIST, null, null));
              }
              // End: Audit code
            }
          }
        }

        // Start: Audit code
        if (auditor != null && auditRecords != null &&
            auditRecords.size() > 0) {
          // Records gathered in the loop are posted together in one postAuditRecords call, and
          // only when at least one exists.
          auditor.postAuditRecords(auditRecords);
        }
        // End: Audit code

        String folderId = request.getParameter("FolderId");

        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "FolderId",
                                                  folderId);
        sSendTo = response.encodeRedirectURL(sHTTPPrefix + taskListPage +
                                             sQueryString);
        response.sendRedirect(sSendTo);
        return;
      }
      else if (action.equals("DeleteTaskList")) {
        if (!HspPlanning.isAdmin() && !HspPlanning.isInteractive()) {
          throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
        }

        // Each id in TaskListId is looked up and deleted when found. The audit check and record
        // follow for every id, using the list object fetched before deletion.
        String taskListIdsAsString = request.getParameter("TaskListId");
        Vector taskListIds = HspCSM.parseIdsFromString(taskListIdsAsString);

        // Start: Audit code
        AuditManager auditManager = HspPlanning.getAuditManager();
        Auditor auditor = HspPlanning.getAuditor();
        String auditedUserName = HspPlanning.getAuditedUserName(HspPlanning.getUser());
        HspBaseMsgs auditMsgs = HspPlanning.getAuditMsgs();
        List auditRecords = new ArrayList();
        // End: Audit code

        if (taskListIds != null) {
          for (int i = 0; i < taskListIds.size(); i++) {
            HspTaskList thisTaskList = HspPlanning.getTaskList(((Integer) taskListIds.elementAt(i)).intValue());
            if (thisTaskList != null) {
              HspPlanning.deleteTaskList(thisTaskList);
            }

            boolean auditTaskList = auditManager.getAuditTaskList(HspPlanning
                .getUser(), thisTaskList);
            if (auditTaskList) {
              System.currentTimeMillis();
              auditRecords.add(new HspAuditRecord(auditMsgs.
                  LABEL_TASK_LIST,
                  (thisTaskList == null ? ""
                   : thisTaskList.getName()),
                  thisTaskList.getName(),
                  auditedUserName, System.currentTimeMillis(),
                  auditMsgs.LABEL_DELETE_TASK_LIST,
                  auditMsgs.LABEL_TASK_LIST,
                  null, null));
            }
          }
        }

        // Start: Audit code
        if (auditor != null && auditRecords != null &&
            auditRecords.size() > 0) {
          // All deletion records are posted in one call after the loop, only when the list is
          // non-empty.
          auditor.postAuditRecords(auditRecords);
        }
        // End: Audit code

        String folderId = request.getParameter("FolderId");

        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "FolderId",
                                                  folderId);
        sSendTo = response.encodeRedirectURL(sHTTPPrefix + taskListPage +
                                             sQueryString);
        response.sendRedirect(sSendTo);
        return;
      }
      else if (action.equals("DeleteTask")) {
        if (!HspPlanning.isAdmin() && !HspPlanning.isInteractive()) {
          throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
        }

        // TaskId may list several ids. Each is looked up in the TaskListId list, and the strict
        // parse of TaskListId happens inside the try, so a bad TaskListId is reported like a
        // failed delete.
        String taskIdsAsString = request.getParameter("TaskId");
        Vector taskIds = HspCSM.parseIdsFromString(taskIdsAsString);

        String sTaskListId = request.getParameter("TaskListId");

        if (taskIds != null) {
          try {
            for (int i = 0; i < taskIds.size(); i++) {
              HspTask thisTask = HspPlanning.getTask(Integer.parseInt(sTaskListId), ((Integer) taskIds.elementAt(i)).intValue());
              if (thisTask != null) {
                HspPlanning.deleteTask(thisTask);
              }
            }
          } catch (Exception e) {
            // A failure stops the loop at that id, after the deletions already issued for earlier
            // ids. The message goes to the TASK_LIST info page because infoPage is not reassigned
            // in this branch.
            if (HspPlanning != null) {
              String errMsg = HspCSM.getExceptionMessage(e, request.getLocales());
              HspPlanning.setInformationMessage(infoPage, errMsg,
                                                HspImgs.IMG_ERROR_MSG);
            }
            sQueryString = HspCSM.substituteParameter(sQueryString,
                                                      "TaskListID",
                                                      sTaskListId);
            sQueryString = HspCSM.substituteParameter(sQueryString,
                                                      "Done",
                                                      "false");
            sSendTo = response.encodeRedirectURL(sHTTPPrefix +
                                                 editTaskListPage +
                                                 sQueryString);
            response.sendRedirect(sSendTo);
            return;
          }
        }

        // Both outcomes redirect to EditTaskList.jsp with Done=false; success also adds
        // selectedFolderId and RND.
        String selectedFolderId = request.getParameter("selectedFolderId");

        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "selectedFolderId",
                                                  selectedFolderId);
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "TaskListID",
                                                  sTaskListId);
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "Done",
                                                  "false");
        sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
        sSendTo = response.encodeRedirectURL(sHTTPPrefix + editTaskListPage + sQueryString);
        response.sendRedirect(sSendTo);
        return;
      }
      else if (action.equals("EditTask")) {
        if (!HspPlanning.isAdmin() && !HspPlanning.isInteractive()) {
          throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
        }
        // EditTask reports on EDIT_TASK. A TaskId string equal to the TaskListId string skips the
        // update: 12 and 12 are not edited, while 012 and 12 are compared as different text and
        // proceed.
        infoPage = HspConstants.EDIT_TASK;
        String taskListId = request.getParameter("TaskListId");
        String taskId = request.getParameter("TaskId");
        HspTask task = HspPlanning.getTask(Integer.parseInt(taskListId), Integer.parseInt(taskId));
        if (task != null && !taskId.equals(taskListId)) {
          // All edits go to a clone from cloneForUpdate, which updateTask stores at the end.
          task = (HspTask) task.cloneForUpdate();
          String taskName = request.getParameter("TaskName");
          if (taskName != null) {
            taskName = taskName.trim();
          }
          task.setObjectName(taskName);
          String instructions = request.getParameter("Instructions");
          if (instructions != null && instructions.length() == 0) {
            instructions = null;
          }
          task.setInstructions(instructions);

          // task types: 1 URL, 2 form, 3 business rule, 4 scenario/version
          int taskType = HspCSM.getIntegerFromString(request.getParameter(
              "taskType"), 0);
          // taskType defaults to 0 when absent or non-numeric, and 0 sets no type-specific fields.
          task.setTaskType(taskType);
          if (taskType == 1) {
            // The URL is vetted by checkTaskURLScheme before it is stored; a rejected scheme
            // throws IllegalArgumentException, which skips the update and reaches the Throwable
            // handler.
            String url = request.getParameter("urlTask");
            checkTaskURLScheme(url);
            task.setURL(url);
            boolean useSSOToken = HspCSM.getBooleanFromString(request.
                getParameter("useSSOToken"), false);
            task.setUseSSOToken(useSSOToken);
          } else if (taskType == 2) {
            // A form task keeps whatever form id the clone already had when FormList is absent or
            // non-numeric.
            int formId = HspCSM.getIntegerFromString(request.getParameter(
                "FormList"), -1);
            if (formId != -1) {
              task.setFormId(formId);
            }

            // Any numeric showPageMembers turns page use on. PageMember_0, PageMember_1 and so on
            // are joined with commas up to the first missing index, so members 0, 1 and 3 give
            // "a,b" and index 3 is never read.
            int usePage = HspCSM.getIntegerFromString(request.
                getParameter("showPageMembers"), -1);
            if (usePage != -1) {
              task.setUsePage(true);
              StringBuffer sb = new StringBuffer();
              for (int index = 0;
                   request.getParameter("PageMember_" + index) != null;
                   index++) {
                if (index > 0) {
                  sb.append(",");
                }
                sb.append(request.getParameter("PageMember_" + index));
              }
              task.setContextInfo(sb.toString());
            } else {
              task.setUsePage(false);
            }
          } else if (taskType == 3) {
            // Plan type and rule name are set only as a pair; if either is missing, both keep the
            // clone's previous values.
            int businessRulePlanType = HspCSM.getIntegerFromString(request.
                getParameter("PlanTypeList"), -1);
            String businessRuleName = request.getParameter("BRList");
            if (businessRulePlanType != -1 && businessRuleName != null) {
              task.setBusinessRulePlanType(businessRulePlanType);
              task.setBusinessRuleName(businessRuleName);
            }
          } else if (taskType == 4) {
            // Scenario and version follow the same pair rule, each defaulting to -1 when absent or
            // non-numeric.
            int scenarioID = HspCSM.getIntegerFromString(request.getParameter("ScenarioList"), -1);
            int versionID = HspCSM.getIntegerFromString(request.getParameter("VersionList"), -1);
            if (scenarioID != -1 && versionID != -1) {
              task.setScenarioId(scenarioID);
              task.setVersionId(versionID);
            }
          }

          // Whether DueDate is present, not its value, decides if a due date is set. The date
          // itself comes from the six DueDate* fields via createDate, and an absent DueDate clears
          // the date to null.
          if (request.getParameter("DueDate") != null) {
            Date date = createDate(request, "DueDateMonth",
                                   "DueDateDay",
                                   "DueDateYear",
                                   "DueDateHour",
                                   "DueDateMinute",
                                   "DueDateAmpm");

            Timestamp timestamp = new Timestamp(date.getTime());
            task.setDueDate(timestamp);
          }
          else {
            task.setDueDate(null);
          }
          // The stored interval is frequency times period, with defaults 1 and 86400000. For
          // example, OverdueRepeatFrequency=3 with OverdueRepeatPeriod=3600000 stores 10800000.
          // Without OverdueRepeat the value -1 is stored.
          if (request.getParameter("OverdueRepeat") != null) {
            long overdueFrequency = HspCSM.getLongFromString(request.
                getParameter("OverdueRepeatFrequency"), 1L);
            long overdueRepeatPeriod = HspCSM.getLongFromString(request.
                getParameter("OverdueRepeatPeriod"), 86400000L);
            task.setOverdueFrequency(overdueFrequency * overdueRepeatPeriod);
          }
          else {
            task.setOverdueFrequency(-1L);
          }

          // AlertDate works like DueDate, building the timestamp from the six AlertDate* fields or
          // clearing it to null.
          if (request.getParameter("AlertDate") != null) {
            Date date = createDate(request, "AlertDateMonth",
                                   "AlertDateDay",
                                   "AlertDateYear",
                                   "AlertDateHour",
                                   "AlertDateMinute",
                                   "AlertDateAmpm");

            Timestamp timestamp = new Timestamp(date.getTime());
            task.setAlertDate(timestamp);
          }
          else {
            task.setAlertDate(null);
          }
          // Same rule as the overdue interval: frequency 2 with the default period stores
          // 172800000, and -1 is stored when AlertRepeat is absent.
          if (request.getParameter("AlertRepeat") != null) {
            long alertFrequency = HspCSM.getLongFromString(request.
                getParameter("AlertRepeatFrequency"), 1L);
            long alertRepeatPeriod = HspCSM.getLongFromString(request.
                getParameter("AlertRepeatPeriod"), 86400000L);
            task.setAlertFrequency(alertFrequency * alertRepeatPeriod);
          }
          else {
            task.setAlertFrequency(-1L);
          }

          // The dependency flag is stored as the integer 1 or 0, and an absent value means 0.
          boolean dependency = HspCSM.getBooleanFromString(request.
              getParameter("dependency"), false);
          task.setDependency(dependency ? 1 : 0);

          try {
            // An update failure reopens EditTask.jsp on the same task with Done=false. Success,
            // and the case where no update was attempted, both reach the Done=true redirect below.
            HspPlanning.updateTask(task);
          } catch (Exception e) {
            logger.finest(e);
            if (HspPlanning != null) {
              String errMsg = HspCSM.getExceptionMessage(e, request.getLocales());
              HspPlanning.setInformationMessage(infoPage, errMsg,
                                                HspImgs.IMG_ERROR_MSG);
            }
            sQueryString = HspCSM.substituteParameter(sQueryString,
                                                      "TaskID",
                                                      taskId);
            sQueryString = HspCSM.substituteParameter(sQueryString,
                                                      "TaskListID",
                                                      taskListId);
            sQueryString = HspCSM.substituteParameter(sQueryString,
                                                      "Done",
                                                      "false");
            sSendTo = response.encodeRedirectURL(sHTTPPrefix + editTaskPage +
                                                 sQueryString);
            response.sendRedirect(sSendTo);
            return;
          }
        }
        sQueryString = HspCSM.substituteParameter(sQueryString, "TaskID", taskId);
        sQueryString = HspCSM.substituteParameter(sQueryString, "TaskListID", taskListId);
        sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "true");
        sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
        sSendTo = response.encodeRedirectURL(sHTTPPrefix + editTaskPage + sQueryString);
        response.sendRedirect(sSendTo);
        return;
      }
      else if (action.equals("CLEAR")) {
        if (!HspPlanning.isAdmin() && !HspPlanning.isInteractive()) {
          throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
        }
        // CLEAR reports on EDIT_TASK. TL_CLEAR picks one of three clearTaskList flag combinations;
        // any other value, including the -1 default, clears nothing but still runs the update
        // below.
        infoPage = HspConstants.EDIT_TASK;
        String taskListId = request.getParameter("TaskListId");
        String selectedFolderId = request.getParameter("selectedFolderId");
        int clearAction = HspCSM.getIntegerFromString(request.getParameter("TL_CLEAR"), -1);
        HspTaskList taskList = HspPlanning.getTaskList(Integer.parseInt(taskListId));
        if (taskList != null) {
          HspTaskList taskListClone = (HspTaskList) taskList.cloneForUpdate();
          if (clearAction == 0) {
            // Value 0 passes (false, true), 1 passes (true, false), and 2 passes (true, true);
            // what each flag clears is decided inside clearTaskList.
            HspPlanning.clearTaskList(taskListClone, false, true);
          } else if (clearAction == 1) {
            HspPlanning.clearTaskList(taskListClone, true, false);
          } else if (clearAction == 2) {
            HspPlanning.clearTaskList(taskListClone, true, true);
          }
          try {
            // The clone is saved after clearTaskList has worked on it; a failure redirects with
            // Done=false and no cleared message.
            HspPlanning.updateTaskList(taskListClone);
          } catch (Exception e) {
            if (HspPlanning != null) {
              String errMsg = HspCSM.getExceptionMessage(e, request.getLocales());
              HspPlanning.setInformationMessage(infoPage, errMsg,
                                                HspImgs.IMG_ERROR_MSG);
            }
            sQueryString = HspCSM.substituteParameter(sQueryString,
                                                      "selectedFolderId",
                                                      selectedFolderId);
            sQueryString = HspCSM.substituteParameter(sQueryString,
                                                      "TaskListID",
                                                      taskListId);
            sQueryString = HspCSM.substituteParameter(sQueryString,
                                                      "Done",
                                                      "false");
            sSendTo = response.encodeRedirectURL(sHTTPPrefix + editTaskListPage
                                                 + sQueryString);
            response.sendRedirect(sSendTo);
            return;
          }
        }
        // Success also redirects with Done=false, adding RND and the MSG_TASK_LIST_CLEARED info
        // message.
        sQueryString = HspCSM.substituteParameter(sQueryString, "selectedFolderId", selectedFolderId);
        sQueryString = HspCSM.substituteParameter(sQueryString, "TaskListID", taskListId);
        sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "false");
        sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
        HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_TASK_LIST_CLEARED, HspImgs.IMG_INFO_MSG);
        sSendTo = response.encodeRedirectURL(sHTTPPrefix + editTaskListPage + sQueryString);
        response.sendRedirect(sSendTo);
        return;
      }
      else if (action.equals("GetPageMembersJSON")) {
        try {
          // FORM_ID defaults to -1. The getPageMembersJSON text is written as the response body
          // with content type text/xml and Cache-Control no-cache, and no redirect follows.
          int formId = HspCSM.getIntegerFromString(request.getParameter(
              "FORM_ID"), -1);
          response.setContentType("text/xml");
          response.setHeader("Cache-Control", "no-cache");
          response.getWriter().write(getPageMembersJSON(HspPlanning, formId));
        } catch (Exception e) {
          // Any failure logs at fine level and writes the MSG_ERROR_CREATE_FORM text as the body,
          // with the same headers as the normal path.
          logger.fine(e);
          response.setContentType("text/xml");
          response.setHeader("Cache-Control", "no-cache");
          response.getWriter().write(HspMsgs.MSG_ERROR_CREATE_FORM);
        }
        return;
      }
      else if (action.equals("RenameTaskList")) {
        if (!HspPlanning.isAdmin() && !HspPlanning.isInteractive()) {
          throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
        }
        // FolderId defaults to 16 here too. TaskListId must parse, and the list found is cloned,
        // renamed with the trimmed NewTaskListName and saved.
        String folderId = request.getParameter("FolderId");
        if (folderId == null) {
          folderId = Integer.toString(16);
        }
        String taskListId = request.getParameter("TaskListId");
        HspTaskList thisTaskList = HspPlanning.getTaskList(Integer.parseInt(
            taskListId));
        String newTLName = request.getParameter("NewTaskListName");
        if (newTLName != null) {
          newTLName = newTLName.trim();
        }
        HspTaskList clonedTL = (HspTaskList) thisTaskList.cloneForUpdate();
        clonedTL.setObjectName(newTLName);

        // A failed rename is posted on the TASK_LIST info page and returns to TaskList.jsp with
        // Done=false; success uses Done=true and RND.
        try {
          HspPlanning.updateTaskList(clonedTL);
        } catch (Exception e) {
          logger.finest(e);
          if (HspPlanning != null) {
            String errMsg = HspCSM.getExceptionMessage(e, request.getLocales());
            HspPlanning.setInformationMessage(infoPage, errMsg,
                                              HspImgs.IMG_ERROR_MSG);
          }
          sQueryString = HspCSM.substituteParameter(sQueryString,
                                                    "FolderId",
                                                    folderId);
          sQueryString = HspCSM.substituteParameter(sQueryString,
                                                    "Done",
                                                    "false");
          sSendTo = response.encodeRedirectURL(sHTTPPrefix + taskListPage +
                                               sQueryString);
          response.sendRedirect(sSendTo);
          return;
        }

        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "FolderId",
                                                  folderId);
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "Done",
                                                  "true");
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "RND",
                                                  Double.toString(Math.random()));
        sSendTo = response.encodeRedirectURL(sHTTPPrefix + taskListPage +
                                             sQueryString);
        response.sendRedirect(sSendTo);
        return;
      }
      else if (action.equals("AddChild") || action.equals("AddSibling")) {
        if (!HspPlanning.isAdmin() && !HspPlanning.isInteractive()) {
          throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
        }
        // New tasks report on EDIT_TASK. For AddChild, ParentId is the new task's parent; for
        // AddSibling, it is the id of an existing task whose parent the new task takes.
        infoPage = HspConstants.EDIT_TASK;

        String taskListId = request.getParameter("TaskListId");
        String taskId = request.getParameter("TaskId");
        String parentId = request.getParameter("ParentId");
        HspTask task = new HspTask();
        task.setTaskListId(Integer.parseInt(taskListId));
        if (action.equals("AddChild")) {
          task.setParentId(Integer.parseInt(parentId));
        }
        else {
          // If the sibling is not found, the parent id is left as a freshly constructed HspTask
          // has it.
          HspTask siblingTask = HspPlanning.getTask(Integer.parseInt(taskListId), Integer.parseInt(parentId));
          if (siblingTask != null) {
            task.setParentId(siblingTask.getParentId());
          }
        }

        String taskName = request.getParameter("TaskName");
        if (taskName != null) {
          taskName = taskName.trim();
        }
        task.setObjectName(taskName);

        String instructions = request.getParameter("Instructions");
        if (instructions != null && instructions.length() == 0) {
          instructions = null;
        }
        task.setInstructions(instructions);

        // task types: 1 URL, 2 form, 3 business rule, 4 scenario/version
        int taskType = HspCSM.getIntegerFromString(request.getParameter(
            "taskType"), 0);
        task.setTaskType(taskType);
        // Type-specific fields follow the same rules as in EditTask, including the URL scheme
        // check, except that page members are handled in the separate block below.
        if (taskType == 1) {
          String url = request.getParameter("urlTask");
          checkTaskURLScheme(url);
          task.setURL(url);
          boolean useSSOToken = HspCSM.getBooleanFromString(request.
              getParameter("useSSOToken"), false);
          task.setUseSSOToken(useSSOToken);
        } else if (taskType == 2) {
          int formId = HspCSM.getIntegerFromString(request.getParameter(
              "FormList"), -1);
          if (formId != -1) {
            task.setFormId(formId);
          }
        } else if (taskType == 3) {
          int businessRulePlanType = HspCSM.getIntegerFromString(request.
              getParameter("PlanTypeList"), -1);
          String businessRuleName = request.getParameter("BRList");
          if (businessRulePlanType != -1 && businessRuleName != null) {
            task.setBusinessRulePlanType(businessRulePlanType);
            task.setBusinessRuleName(businessRuleName);
          }
        } else if (taskType == 4) {
          int scenarioID = HspCSM.getIntegerFromString(request.getParameter("ScenarioList"), -1);
          int versionID = HspCSM.getIntegerFromString(request.getParameter("VersionList"), -1);
          if (scenarioID != -1 && versionID != -1) {
            task.setScenarioId(scenarioID);
            task.setVersionId(versionID);
          }
        }

        // Page members are only read for form tasks: a numeric showPageMembers enables them, and
        // PageMember_n values are joined with commas up to the first gap.
        if (taskType == 2) {
          int usePage = HspCSM.getIntegerFromString(request.
              getParameter("showPageMembers"), -1);
          if (usePage != -1) {
            task.setUsePage(true);
            StringBuffer sb = new StringBuffer();
            for (int index = 0;
                 request.getParameter("PageMember_" + index) != null;
                 index++) {

              if (index > 0) {
                sb.append(",");
              }
              sb.append(request.getParameter("PageMember_" + index));
            }
            task.setContextInfo(sb.toString());
          }
          else {
            task.setUsePage(false);
          }
        }

        // Due date, alert date, repeat intervals and dependency are set exactly as in EditTask;
        // absent controls give null dates and -1 intervals on the new task.
        if (request.getParameter("DueDate") != null) {
          Date date = createDate(request, "DueDateMonth",
                                 "DueDateDay",
                                 "DueDateYear",
                                 "DueDateHour",
                                 "DueDateMinute",
                                 "DueDateAmpm");

          Timestamp timestamp = new Timestamp(date.getTime());
          task.setDueDate(timestamp);
        }
        else {
          task.setDueDate(null);
        }

        if (request.getParameter("OverdueRepeat") != null) {
          long overdueFrequency = HspCSM.getLongFromString(request.
              getParameter("OverdueRepeatFrequency"), 1L);
          long overdueRepeatPeriod = HspCSM.getLongFromString(request.
              getParameter("OverdueRepeatPeriod"),
              86400000L);
          task.setOverdueFrequency(overdueFrequency *
                                   overdueRepeatPeriod);
        }
        else {
          task.setOverdueFrequency(-1L);
        }

        if (request.getParameter("AlertDate") != null) {
          Date date = createDate(request, "AlertDateMonth",
                                 "AlertDateDay",
                                 "AlertDateYear",
                                 "AlertDateHour",
                                 "AlertDateMinute",
                                 "AlertDateAmpm");

          Timestamp timestamp = new Timestamp(date.getTime());
          task.setAlertDate(timestamp);
        }
        else {
          task.setAlertDate(null);
        }

        if (request.getParameter("AlertRepeat") != null) {
          long alertFrequency = HspCSM.getLongFromString(request.
              getParameter("AlertRepeatFrequency"), 1L);
          long alertRepeatPeriod = HspCSM.getLongFromString(request.
              getParameter("AlertRepeatPeriod"),
              86400000L);
          task.setAlertFrequency(alertFrequency * alertRepeatPeriod);
        }
        else {
          task.setAlertFrequency(-1L);
        }

        boolean dependency = HspCSM.getBooleanFromString(request.getParameter(
            "dependency"), false);
        task.setDependency(dependency ? 1 : 0);

        try {
          // On failure the redirect reopens EditTask.jsp carrying the same ACTION and ParentID,
          // together with TaskID, TaskListID and Done=false, so the page receives the add
          // request's context again.
          HspPlanning.addTask(task);
        } catch (Exception e) {
          logger.fine(e);
          if (HspPlanning != null) {
            String errMsg = HspCSM.getExceptionMessage(e, request.getLocales());
            HspPlanning.setInformationMessage(infoPage, errMsg,
                                              HspImgs.IMG_ERROR_MSG);
          }
          sQueryString = HspCSM.substituteParameter(sQueryString,
                                                    "TaskID",
                                                    taskId);
          sQueryString = HspCSM.substituteParameter(sQueryString,
                                                    "TaskListID",
                                                    taskListId);
          sQueryString = HspCSM.substituteParameter(sQueryString,
                                                    "ACTION",
                                                    action);
          sQueryString = HspCSM.substituteParameter(sQueryString,
                                                    "ParentID",
                                                    parentId);
          sQueryString = HspCSM.substituteParameter(sQueryString,
                                                    "Done",
                                                    "false");
          sSendTo = response.encodeRedirectURL(sHTTPPrefix + editTaskPage +
                                               sQueryString);
          response.sendRedirect(sSendTo);
          return;
        }
        // Success redirects with Done=true; TaskID is the request's TaskId, not an id taken from
        // the new task.
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "TaskID",
                                                  taskId);
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "TaskListID",
                                                  taskListId);
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "Done",
                                                  "true");
        sQueryString = HspCSM.substituteParameter(sQueryString,
                                                  "RND",
                                                  Double.toString(Math.random()));
        sSendTo = response.encodeRedirectURL(sHTTPPrefix + editTaskPage +
                                             sQueryString);
        response.sendRedirect(sSendTo);
        return;
      }
      else {
        // Any unrecognized ACTION falls through to the task-list page with the query string
        // unchanged.
        sSendTo = response.encodeRedirectURL(sHTTPPrefix + taskListPage +
                                             sQueryString);
        response.sendRedirect(sSendTo);
        return;
      }
    } catch (FormInUseException fe) {
      // A form-in-use error is shown with its own message localized for the request locale, on
      // whatever infoPage the branch had set.
      if (fe != null && HspPlanning != null) {
        String errMsg = fe.getLocalizedMessage(request.getLocale());
        HspPlanning.setInformationMessage(infoPage, errMsg,
                                          HspImgs.IMG_ERROR_MSG);
      }
      // For CreateForm or EditForm actions, matched in any letter case, the form design wizard
      // page is set to 200 and the redirect goes to EditTaskList.jsp with a fresh RND. Otherwise
      // the redirect goes to sSendTo, or to TaskList.jsp while sSendTo is null.
      if (action != null &&
          (action.equalsIgnoreCase("CreateForm") ||
           action.equalsIgnoreCase("EditForm"))) {
        if (HspPlanning != null) {
          HspPlanning.setFormDesignWizardPage(200);
        }
        sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
        sSendTo = response.encodeRedirectURL(sHTTPPrefix + editTaskListPage + sQueryString);
      }
      else if (sSendTo == null) {
        sSendTo = response.encodeRedirectURL(sHTTPPrefix + taskListPage + sQueryString);
      }
      response.sendRedirect(sSendTo);
      return;
    } catch (Throwable t) {
      // Handles every other failure. For CreateForm or EditForm the message goes to info page 15
      // and the redirect to EditTaskList.jsp; otherwise it goes to infoPage, and the redirect to
      // sSendTo or, when that is null, TaskList.jsp.
      if (action != null &&
          (action.equalsIgnoreCase("CreateForm") ||
           action.equalsIgnoreCase("EditForm"))) {
        if (t != null) {
          logger.fine(t);
          if (HspPlanning != null) {
            // Wrapping in new Exception(t) lets Errors and other non-Exception throwables go
            // through the same message lookup.
            String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), request.getLocales());
            HspPlanning.setInformationMessage(15, errMsg, HspImgs.IMG_ERROR_MSG);
          }
        }
        sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
        sSendTo = response.encodeRedirectURL(sHTTPPrefix + editTaskListPage + sQueryString);
      }
      else {
        if (t != null) {
          logger.fine(t);
          if (HspPlanning != null) {
            String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), request.getLocales());
            HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
          }
        }
        if (sSendTo == null) {
          sSendTo = response.encodeRedirectURL(sHTTPPrefix + taskListPage + sQueryString);
        }
      }
      response.sendRedirect(sSendTo);
      return;
    }
  }

  /**
   * Builds a Date in the default time zone from six integer form fields named by the caller, with
   * defaults month 0, day 1, year 1980, hour 0, minute 0 and am/pm 0. The month goes straight to
   * Calendar.set, where 0 means January. An amPm of 1 adds 12, so hour 3 becomes 15. Seconds and
   * milliseconds keep the values Calendar.getInstance took from the current time.
   */
  private Date createDate(HttpServletRequest request,
                          String monthCtlName,
                          String dayCtlName,
                          String yearCtlName,
                          String hourCtlName,
                          String minuteCtlName,
                          String ampmCtlName) {

    int month = HspUtils.getIntegerFromString(request.getParameter(monthCtlName), 0);
    int day = HspUtils.getIntegerFromString(request.getParameter(dayCtlName), 1);
    int year = HspUtils.getIntegerFromString(request.getParameter(yearCtlName), 1980);
    int hour = HspUtils.getIntegerFromString(request.getParameter(hourCtlName), 0);
    int minute = HspUtils.getIntegerFromString(request.getParameter(minuteCtlName), 0);
    int amPm = HspUtils.getIntegerFromString(request.getParameter(ampmCtlName), 0);

    Calendar cal = Calendar.getInstance();

    if (amPm == 1) {
      hour += 12;
    }

    // Calendar.getInstance is lenient by default, so out-of-range values such as day 32 roll into
    // the next month rather than throwing.
    cal.set(year, month, day, hour, minute);
    Date date = cal.getTime();
    return date;
  }

  private static void checkTaskURLScheme(String url) {
    if (url == null) {
      return;
    }
    StringBuilder compact = new StringBuilder();
    for (int i = 0; i < url.length(); i++) {
      char c = url.charAt(i);
      if (c > ' ') {
        compact.append(c);
      }
    }
    String value = compact.toString();
    int colon = value.indexOf(':');
    if (colon >= 0) {
      String scheme = value.substring(0, colon);
      if (scheme.indexOf('/') < 0 && scheme.indexOf('?') < 0 &&
          scheme.indexOf('#') < 0 && scheme.indexOf('\\') < 0 &&
          !scheme.equalsIgnoreCase("http") &&
          !scheme.equalsIgnoreCase("https")) {
        // IllegalArgumentException is unchecked; in Handle it ends the EditTask or
        // AddChild/AddSibling branch before the task is saved.
        throw new IllegalArgumentException("Unsupported task URL scheme: " +
                                           scheme);
      }
    }
  }

  /**
   * Picks the redirect page for a request arriving with an invalid session. Folder and task-list
   * actions map to TaskList.jsp, completion and display actions to the view page, and wizard
   * actions to TL_Navigator.jsp. List edits map to EditTaskList.jsp and task edits to
   * EditTask.jsp. A null action gives LogOn.jsp, and an action not listed, such as RenameFolder or
   * CLEAR, leaves the result null.
   */
  private String getSendToPage(HttpServletRequest request, String action) {
    String redirectPage = null;
    if (action != null) {
      if (action.equals("CreateFolder") ||
          action.equals("MoveFolder") ||
          action.equals("DeleteFolder") ||
          action.equals("CreateTaskList") ||
          action.equals("MoveTaskList") ||
          action.equals("DeleteTaskList")) {
        redirectPage = "TaskList.jsp";
      }
      else if (action.equals("TaskComplete") ||
               action.equals("TaskNotComplete") ||
               action.equals("DisplayAllCompleted")) {

        // Same AdvancedModeBrowsing rule as in Handle, defaulting to ViewTaskList.jsp.
        boolean fromAdvancedModePage = HspCSM.getBooleanFromString(request.
            getParameter("AdvancedModeBrowsing"), false);

        if (!fromAdvancedModePage) {
          redirectPage = "ViewTaskList.jsp";
        }
        else {
          redirectPage = "AM_TaskList.jsp";
        }
      }
      else if (action.equals("MoveToNextTask") ||
               action.equals("WizardAction")) {
        redirectPage = "TL_Navigator.jsp";
      }
      else if (action.equals("CopyTaskList") ||
               action.equals("SaveTaskList") ||
               action.equals("MoveUp") ||
               action.equals("MoveDown")) {
        redirectPage = "EditTaskList.jsp";
      }
      else if (action.equals("DeleteTask") || action.equals("EditTask") ||
               action.equals("AddChild") || action.equals("AddSibling")) {
        redirectPage = "EditTask.jsp";
      }
    }
    else {
      redirectPage = "LogOn.jsp";
    }
    return redirectPage;
  }

  /**
   * Returns false at the first direct child of parentTask that has no user-task record for the
   * current user or whose record is not completed. It returns true when all children are
   * completed, when there are none, or when either argument is null; grandchildren count only
   * through their parent's own record.
   */
  private boolean areAllChildTasksCompleted(HyperionPlanningBean HspPlanning,
                                            HspTask parentTask) {
    if (parentTask != null && HspPlanning != null) {
      Vector childTasks = parentTask.getChildren();
      if (childTasks != null && childTasks.size() > 0) {
        for (int i = 0; i < childTasks.size(); i++) {
          HspTask childTask = (HspTask) childTasks.get(i);
          HspUserTask childUserTask = HspPlanning.getUserTask(childTask.getId(),
              HspPlanning.getUserID());
          if (childUserTask == null || !childUserTask.isCompleted()) {
            return false;
          }
        }
      }
    }

    return true;
  }

  /**
   * Sets or clears the current user's completion for thisTask. An existing record is cloned and
   * updated with completedDate set to now or null; otherwise a new record is added with that same
   * date. Does nothing if either argument is null, and exceptions from the bean propagate to the
   * caller.
   */
  private void updateUserTaskStatus(HyperionPlanningBean HspPlanning,
                                    HspTask thisTask,
                                    boolean isCompleted) throws Exception {
    if (HspPlanning != null && thisTask != null) {
      HspUserTask userTask = HspPlanning.getUserTask(thisTask.getId(),
          HspPlanning.getUserID());
      // One timestamp is taken before branching, so the update and insert paths record the same
      // moment.
      Timestamp now = new Timestamp(System.currentTimeMillis());
      if (userTask != null) {
        HspUserTask userTaskClone = (HspUserTask) userTask.cloneForUpdate();
        if (isCompleted) {
          userTaskClone.setCompletedDate(now);
        }
        else {
          userTaskClone.setCompletedDate(null);
        }
        HspPlanning.updateUserTask(userTaskClone);
      }
      else {
        userTask = new HspUserTask();
        userTask.setTaskId(thisTask.getId());
        userTask.setUserId(HspPlanning.getUserID());
        userTask.setCompletedDate(isCompleted ? now : null);
        HspPlanning.addUserTask(userTask);
      }
    }
  }

  /**
   * Works upward from thisTask: completion is set only when all its direct children are complete
   * for this user, while un-completion is applied unconditionally. Recursion continues only when
   * the next parent exists and its own parent id is not -1. For example, with C under B under A
   * and A's parent id -1, the call for C's parent B updates B, fetches A, and stops, leaving A
   * unchanged.
   */
  private void updateParentTaskStatus(HyperionPlanningBean HspPlanning,
                                      HspTask thisTask,
                                      boolean isComplete) throws Exception {
    if (HspPlanning != null && thisTask != null) {
      if (isComplete) {
        // mark task as complete only if all children tasks are completed
        if (areAllChildTasksCompleted(HspPlanning, thisTask)) {
          updateUserTaskStatus(HspPlanning, thisTask, true);
        }
      }
      else {
        // mark task as not complete regardless of its children
        updateUserTaskStatus(HspPlanning, thisTask, false);
      }

      HspTask parentTask = HspPlanning.getTask(thisTask.getTaskListId(),
                                               thisTask.getParentId());
      if (parentTask != null && parentTask.getParentId() != -1) {
        updateParentTaskStatus(HspPlanning, parentTask, isComplete);
      }
    }
  }

  /**
   * Builds a fresh wizard for task list TLId and steps through it with hasNext and next. Each task
   * whose current-user record is completed, but which the wizard reports as not enabled, gets its
   * completed date cleared; tasks without a user record are left alone.
   */
  private void markDependentTasksInComplete(HyperionPlanningBean HspPlanning,
                                            int TLId) throws Exception {

    HspTaskListWizard wizard = new HspTaskListWizard(HspPlanning, TLId);
    if (wizard != null) {
      while (wizard.hasNext()) {
        wizard.next();
        HspTask wizardTask = wizard.getCurrentTask();
        HspUserTask userTask = HspPlanning.getUserTask(wizardTask.getId(),
            HspPlanning.getUserID());
        // mark complete tasks that are now dependent as not complete
        if (userTask != null && userTask.isCompleted() && !wizard.isEnabled()) {
          HspUserTask taskClone = (HspUserTask) userTask.cloneForUpdate();
          taskClone.setCompletedDate(null);
          HspPlanning.updateUserTask(taskClone);
        }
      }
    }
  }

  /**
   * Returns a JavaScript-object string listing each page dimension of formId with its evaluated
   * page members, or an empty string for a composite form. Keys are unquoted, and string values
   * pass through escapeForJavascript. For example, one page dimension 7 named Entity with members
   * 21 and 22 yields
   * {pageDimensions:[{id:7,name:"Entity",members:[{id:"7:21",name:"East"},{id:"7:22",name:"West"}]}]}.
   */
  public String getPageMembersJSON(HyperionPlanningBean HspPlanning, int formId) {
    if (HspPlanning.isCompositeForm(formId)) {
      return "";
    }
    HspFormDef formDefinition = HspPlanning.getFormDef(formId);
    Vector pageDimemsions = formDefinition.getPageDimensions();
    StringBuffer pageMembersJSON = new StringBuffer();
    int index = 0;
    // The retriever is bound to the base form's plan type and the current session, and turns the
    // form's page members into the HspFormCell list read below.
    HspMetadataRetrieverImpl metadataRetriever = new HspMetadataRetrieverImpl(HspPlanning.getHspJS(), formDefinition.getBaseForm().planType, HspPlanning.getSessionId());
    pageMembersJSON.append(getCurlyStart());
    pageMembersJSON.append("pageDimensions");
    pageMembersJSON.append(getNameValueSeparator());
    pageMembersJSON.append(getArrayStart());
    for (int i = 0; i < pageDimemsions.size(); i++) {
      HspDimension pageDimension = HspPlanning.getDimension(((Integer)pageDimemsions.elementAt(i)).intValue());
      // index counts dimensions already written, so a comma precedes every dimension after the
      // first; members use j the same way.
      if (index != 0) {
        pageMembersJSON.append(getPairSeparator());
      }
      pageMembersJSON.append(getCurlyStart());
      pageMembersJSON.append("id");
      pageMembersJSON.append(getNameValueSeparator());
      pageMembersJSON.append(pageDimension.getId());
      pageMembersJSON.append(getPairSeparator());
      pageMembersJSON.append("name");
      pageMembersJSON.append(getNameValueSeparator());
      pageMembersJSON.append("\"" + HspUtils.escapeForJavascript(pageDimension.getName()) + "\"");
      pageMembersJSON.append(getPairSeparator());
      pageMembersJSON.append("members");
      pageMembersJSON.append(getNameValueSeparator());
      pageMembersJSON.append(getArrayStart());
      // members of this dimension on the page axis
      Vector pageMembers = formDefinition.getMembers(1, pageDimension.getId());
      // The Vector is copied into an array because getEvaluatedMembers takes HspFormMember[].
      HspFormMember[] formMembers = new HspFormMember[pageMembers.size()];
      for (int j = 0; j < pageMembers.size(); j++) {
        formMembers[j] = (HspFormMember)pageMembers.elementAt(j);
      }
      Vector<HspFormCell> vFormCells = metadataRetriever.getEvaluatedMembers(formMembers);
      for (int j = 0; j < vFormCells.size(); j++) {
        HspFormCell member = vFormCells.elementAt(j);
        if (j != 0) {
          pageMembersJSON.append(getPairSeparator());
        }
        pageMembersJSON.append(getCurlyStart());
        pageMembersJSON.append("id");
        pageMembersJSON.append(getNameValueSeparator());
        // Member ids are written as a quoted dimId:mbrId pair, such as "7:21", while dimension ids
        // above are unquoted numbers.
        pageMembersJSON.append("\"" + member.getDimId() + ":" + member.getMbrId()  + "\"");
        pageMembersJSON.append(getPairSeparator());
        pageMembersJSON.append("name");
        pageMembersJSON.append(getNameValueSeparator());
        // When the form shows aliases for this dimension, the alias of the matching dimension
        // member is written; otherwise the cell's member name is used.
        if (formDefinition.showMemberAlias(member.getDimId())) {
          pageMembersJSON.append("\"" + HspUtils.escapeForJavascript(HspPlanning.getAlias(HspPlanning.getDimMember(member.getDimId(), member.getMbrId()), true)) + "\"");
        } else {
          pageMembersJSON.append("\"" + HspUtils.escapeForJavascript(member.getMbrName()) + "\"");
        }
        pageMembersJSON.append(getCurlyEnd());
      }
      pageMembersJSON.append(getArrayEnd());
      pageMembersJSON.append(getCurlyEnd());
      index++;
    }
    pageMembersJSON.append(getArrayEnd());
    pageMembersJSON.append(getCurlyEnd());
    return pageMembersJSON.toString();
  }

  /**
   * Punctuation helpers used by getPageMembersJSON; each returns a fixed one-character string.
   */
  public String getCurlyStart() {
    return "{";
  }

  public String getCurlyEnd() {
    return "}";
  }

  public String getArrayStart() {
    return "[";
  }

  public String getArrayEnd() {
    return "]";
  }

  /**
   * Separates both array elements and the name/value pairs inside an object.
   */
  public String getPairSeparator() {
    return ",";
  }

  /**
   * Placed between each unquoted key and its value.
   */
  public String getNameValueSeparator() {
    return ":";
  }
}
