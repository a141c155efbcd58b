<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- ErrorPopup: the view of HspReportingServlet, HspTLReportServlet. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>ErrorPopup</title></head><body>
<h1>ErrorPopup</h1>
<%= sessionAttributes(session, new String[] {"ERROR_MSG", "INVALID_SESSION", "reportParameters", "SESSION_USERGROUP_REPORT", "TaskListReport"}) %>
<form method="post" action="servlet/HspReportingServlet">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>FRAMEVIEW <input name="FRAMEVIEW" value="<%= field(request, "FRAMEVIEW") %>"></p>
<p>Scenario <input name="Scenario" value="<%= field(request, "Scenario") %>"></p>
<p>Version <input name="Version" value="<%= field(request, "Version") %>"></p>
<p>Entity <input name="Entity" value="<%= field(request, "Entity") %>"></p>
<p>SELECTED_SCENARIOS <input name="SELECTED_SCENARIOS" value="<%= field(request, "SELECTED_SCENARIOS") %>"></p>
<p>SELECTED_VERSIONS <input name="SELECTED_VERSIONS" value="<%= field(request, "SELECTED_VERSIONS") %>"></p>
<p>SELECTED_ENTITIES <input name="SELECTED_ENTITIES" value="<%= field(request, "SELECTED_ENTITIES") %>"></p>
<p>action1 <input name="action1" value="<%= field(request, "action1") %>"></p>
<p>action2 <input name="action2" value="<%= field(request, "action2") %>"></p>
<p>action3 <input name="action3" value="<%= field(request, "action3") %>"></p>
<p>action4 <input name="action4" value="<%= field(request, "action4") %>"></p>
<p>action5 <input name="action5" value="<%= field(request, "action5") %>"></p>
<p>action6 <input name="action6" value="<%= field(request, "action6") %>"></p>
<p>action7 <input name="action7" value="<%= field(request, "action7") %>"></p>
<p>action8 <input name="action8" value="<%= field(request, "action8") %>"></p>
<p>SelectedForms <input name="SelectedForms" value="<%= field(request, "SelectedForms") %>"></p>
<p>printMemberSelection <input name="printMemberSelection" value="<%= field(request, "printMemberSelection") %>"></p>
<p>printBusinessRules <input name="printBusinessRules" value="<%= field(request, "printBusinessRules") %>"></p>
<p>wizardStep <input name="wizardStep" value="<%= field(request, "wizardStep") %>"></p>
<p>memberList <input name="memberList" value="<%= field(request, "memberList") %>"></p>
<p>NavigateAction <input name="NavigateAction" value="<%= field(request, "NavigateAction") %>"></p>
<p>isReportOptionsPage <input name="isReportOptionsPage" value="<%= field(request, "isReportOptionsPage") %>"></p>
<p>reportType <input name="reportType" value="<%= field(request, "reportType") %>"></p>
<p>groupByUser <input name="groupByUser" value="<%= field(request, "groupByUser") %>"></p>
<p>effectiveGroupInherited <input name="effectiveGroupInherited" value="<%= field(request, "effectiveGroupInherited") %>"></p>
<p>groupInherited <input name="groupInherited" value="<%= field(request, "groupInherited") %>"></p>
<p>accessTypeRead <input name="accessTypeRead" value="<%= field(request, "accessTypeRead") %>"></p>
<p>accessTypeWrite <input name="accessTypeWrite" value="<%= field(request, "accessTypeWrite") %>"></p>
<p>accessTypeNone <input name="accessTypeNone" value="<%= field(request, "accessTypeNone") %>"></p>
<p>accessRelationMember <input name="accessRelationMember" value="<%= field(request, "accessRelationMember") %>"></p>
<p>accessRelationChildren <input name="accessRelationChildren" value="<%= field(request, "accessRelationChildren") %>"></p>
<p>accessRelationIChildren <input name="accessRelationIChildren" value="<%= field(request, "accessRelationIChildren") %>"></p>
<p>accessRelationDescendants <input name="accessRelationDescendants" value="<%= field(request, "accessRelationDescendants") %>"></p>
<p>accessRelationIDescendants <input name="accessRelationIDescendants" value="<%= field(request, "accessRelationIDescendants") %>"></p>
<p>accessRead <input name="accessRead" value="<%= field(request, "accessRead") %>"></p>
<p>accessWrite <input name="accessWrite" value="<%= field(request, "accessWrite") %>"></p>
<p>accessNone <input name="accessNone" value="<%= field(request, "accessNone") %>"></p>
<p>accessEffectiveRead <input name="accessEffectiveRead" value="<%= field(request, "accessEffectiveRead") %>"></p>
<p>accessEffectiveWrite <input name="accessEffectiveWrite" value="<%= field(request, "accessEffectiveWrite") %>"></p>
<p>accessEffectiveNone <input name="accessEffectiveNone" value="<%= field(request, "accessEffectiveNone") %>"></p>
<p><input type="submit" value="Submit to HspReportingServlet"></p></form>
<form method="post" action="servlet/HspTLReportServlet">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>SelectedTaskLists <input name="SelectedTaskLists" value="<%= field(request, "SelectedTaskLists") %>"></p>
<p>SelectedUsers <input name="SelectedUsers" value="<%= field(request, "SelectedUsers") %>"></p>
<p>GroupBy <input name="GroupBy" value="<%= field(request, "GroupBy") %>"></p>
<p>ReportType <input name="ReportType" value="<%= field(request, "ReportType") %>"></p>
<p>CompPercentage <input name="CompPercentage" value="<%= field(request, "CompPercentage") %>"></p>
<p>IncompTask <input name="IncompTask" value="<%= field(request, "IncompTask") %>"></p>
<p>DueSoon <input name="DueSoon" value="<%= field(request, "DueSoon") %>"></p>
<p>CompDate <input name="CompDate" value="<%= field(request, "CompDate") %>"></p>
<p>TaskOverdue <input name="TaskOverdue" value="<%= field(request, "TaskOverdue") %>"></p>
<p>NextDueDate <input name="NextDueDate" value="<%= field(request, "NextDueDate") %>"></p>
<p>DueDate <input name="DueDate" value="<%= field(request, "DueDate") %>"></p>
<p>AlertDate <input name="AlertDate" value="<%= field(request, "AlertDate") %>"></p>
<p>Instructions <input name="Instructions" value="<%= field(request, "Instructions") %>"></p>
<p>DateCompleted <input name="DateCompleted" value="<%= field(request, "DateCompleted") %>"></p>
<p>Dependency <input name="Dependency" value="<%= field(request, "Dependency") %>"></p>
<p><input type="submit" value="Submit to HspTLReportServlet"></p></form>
<p><a href="servlet/HspReportingServlet?Application=<%= url(app) %>">HspReportingServlet</a> | <a href="servlet/HspTLReportServlet?Application=<%= url(app) %>">HspTLReportServlet</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
