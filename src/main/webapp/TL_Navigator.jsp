<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- TL_Navigator: the view of HspTaskListManagement, HspLogOff. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>TL_Navigator</title></head><body>
<h1>TL_Navigator</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 15, 56, 57, 66, 71}) %>
<%= sessionAttributes(session, new String[] {"SESSION_TASK_LIST_WIZARD", "DisplayAllCompleted"}) %>
<form method="post" action="servlet/HspTaskListManagement">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<% com.brinera.planning.sql.HspTask task_ = task(bean, request); HspTaskListWizard w_ = (HspTaskListWizard) session.getAttribute("SESSION_TASK_LIST_WIZARD");
    if (task_ == null && w_ != null && w_.hasCurrentTask()) task_ = w_.getCurrentTask(); /* the wizard's task when the request names none (MoveToNextTask, WizardAction) */ %>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>FolderName <input name="FolderName" value="<%= field(request, "FolderName") %>"></p>
<p>ParentId <input name="ParentId" value="<%= field(request, "ParentId") %>"></p>
<p>FolderId <input name="FolderId" value="<%= field(request, "FolderId") %>"></p>
<p>NewParentId <input name="NewParentId" value="<%= field(request, "NewParentId") %>"></p>
<p>AdvancedModeBrowsing <input name="AdvancedModeBrowsing" value="<%= field(request, "AdvancedModeBrowsing") %>"></p>
<p>ChangeStatusTaskId <input name="ChangeStatusTaskId" value="<%= field(request, "ChangeStatusTaskId", task_ == null ? null : task_.getId()) %>"></p>
<p>TaskListId <input name="TaskListId" value="<%= task_ == null ? field(request, "TaskListId", request.getParameter("TaskList")) : field(request, task_, "TaskListId") %>"></p>
<p>WizardAction <input name="WizardAction" value="<%= field(request, "WizardAction") %>"></p>
<p>MarkAsCompleted <input name="MarkAsCompleted" value="<%= field(request, "MarkAsCompleted") %>"></p>
<p>MoveToTaskId <input name="MoveToTaskId" value="<%= field(request, "MoveToTaskId") %>"></p>
<p>DisplayAllCompleted <input name="DisplayAllCompleted" value="<%= field(request, "DisplayAllCompleted") %>"></p>
<p>TaskId <input name="TaskId" value="<%= field(request, task_, "TaskId") %>"></p>
<p>Expand <input name="Expand" value="<%= field(request, "Expand") %>"></p>
<p>Collpase <input name="Collpase" value="<%= field(request, "Collpase") %>"></p>
<p>NewTaskListName <input name="NewTaskListName" value="<%= field(request, "NewTaskListName") %>"></p>
<p>selectedFolderId <input name="selectedFolderId" value="<%= field(request, "selectedFolderId") %>"></p>
<p>CopyTaskListName <input name="CopyTaskListName" value="<%= field(request, "CopyTaskListName") %>"></p>
<p>Instructions <input name="Instructions" value="<%= field(request, task_, "Instructions") %>"></p>
<p>TaskListName <input name="TaskListName" value="<%= field(request, "TaskListName") %>"></p>
<p>PasteToTaskId <input name="PasteToTaskId" value="<%= field(request, "PasteToTaskId") %>"></p>
<p>TaskName <input name="TaskName" value="<%= field(request, task_, "TaskName") %>"></p>
<p>taskType <input name="taskType" value="<%= field(request, task_, "taskType") %>"></p>
<p>urlTask <input name="urlTask" value="<%= field(request, task_, "urlTask") %>"></p>
<p>useSSOToken <input name="useSSOToken" value="<%= field(request, task_, "useSSOToken") %>"></p>
<p>FormList <input name="FormList" value="<%= field(request, task_, "FormList") %>"></p>
<p>showPageMembers <input name="showPageMembers" value="<%= field(request, task_, "showPageMembers") %>"></p>
<p>PageMember_ <input name="PageMember_" value="<%= field(request, "PageMember_") %>"></p>
<%= pageMembers(task_) %><p>PlanTypeList <input name="PlanTypeList" value="<%= field(request, task_, "PlanTypeList") %>"></p>
<p>BRList <input name="BRList" value="<%= field(request, task_, "BRList") %>"></p>
<p>ScenarioList <input name="ScenarioList" value="<%= field(request, task_, "ScenarioList") %>"></p>
<p>VersionList <input name="VersionList" value="<%= field(request, task_, "VersionList") %>"></p>
<%= dateFields(request, "DueDate", task_ == null ? null : task_.getDueDate()) %>
<p>OverdueRepeat <input type="checkbox" name="OverdueRepeat"<%= checked(request, task_, "OverdueRepeat") %>></p>
<p>OverdueRepeatFrequency <input name="OverdueRepeatFrequency" value="<%= field(request, task_, "OverdueRepeatFrequency") %>"></p>
<p>OverdueRepeatPeriod <input name="OverdueRepeatPeriod" value="<%= field(request, task_, "OverdueRepeatPeriod") %>"></p>
<%= dateFields(request, "AlertDate", task_ == null ? null : task_.getAlertDate()) %>
<p>AlertRepeat <input type="checkbox" name="AlertRepeat"<%= checked(request, task_, "AlertRepeat") %>></p>
<p>AlertRepeatFrequency <input name="AlertRepeatFrequency" value="<%= field(request, task_, "AlertRepeatFrequency") %>"></p>
<p>AlertRepeatPeriod <input name="AlertRepeatPeriod" value="<%= field(request, task_, "AlertRepeatPeriod") %>"></p>
<p>dependency <input name="dependency" value="<%= field(request, task_, "dependency") %>"></p>
<p>TL_CLEAR <input name="TL_CLEAR" value="<%= field(request, "TL_CLEAR") %>"></p>
<p>FORM_ID <input name="FORM_ID" value="<%= field(request, "FORM_ID") %>"></p>
<p><input type="submit" value="Submit to HspTaskListManagement"></p></form>
<form method="post" action="servlet/HspLogOff">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p><input type="submit" value="Submit to HspLogOff"></p></form>
<p><a href="servlet/HspTaskListManagement?Application=<%= url(app) %>">HspTaskListManagement</a> | <a href="servlet/HspLogOff?Application=<%= url(app) %>">HspLogOff</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
