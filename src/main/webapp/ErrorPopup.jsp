<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- ErrorPopup: the view of HspReportingServlet, HspTLReportServlet. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>ErrorPopup</title></head><body>
<h1>ErrorPopup</h1>
<%= sessionAttributes(session, new String[] {"ERROR_MSG", "INVALID_SESSION", "reportParameters", "SESSION_USERGROUP_REPORT", "TaskListReport"}) %>
<form method="post" action="servlet/HspReportingServlet">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>FRAMEVIEW <input type="checkbox" name="FRAMEVIEW"<%= checked(request, "FRAMEVIEW") %>></p>
<p>Scenario <input name="Scenario" value="<%= field(request, "Scenario") %>"></p>
<p>Version <input name="Version" value="<%= field(request, "Version") %>"></p>
<p>Entity <input name="Entity" value="<%= field(request, "Entity") %>"></p>
<p>SELECTED_SCENARIOS <input name="SELECTED_SCENARIOS" value="<%= field(request, "SELECTED_SCENARIOS") %>"></p>
<p>SELECTED_VERSIONS <input name="SELECTED_VERSIONS" value="<%= field(request, "SELECTED_VERSIONS") %>"></p>
<p>SELECTED_ENTITIES <input name="SELECTED_ENTITIES" value="<%= field(request, "SELECTED_ENTITIES") %>"></p>
<p>action1 <input type="checkbox" name="action1"<%= checked(request, "action1") %>></p>
<p>action2 <input type="checkbox" name="action2"<%= checked(request, "action2") %>></p>
<p>action3 <input type="checkbox" name="action3"<%= checked(request, "action3") %>></p>
<p>action4 <input type="checkbox" name="action4"<%= checked(request, "action4") %>></p>
<p>action5 <input type="checkbox" name="action5"<%= checked(request, "action5") %>></p>
<p>action6 <input type="checkbox" name="action6"<%= checked(request, "action6") %>></p>
<p>action7 <input type="checkbox" name="action7"<%= checked(request, "action7") %>></p>
<p>action8 <input type="checkbox" name="action8"<%= checked(request, "action8") %>></p>
<p>SelectedForms <input name="SelectedForms" value="<%= field(request, "SelectedForms") %>"></p>
<p>printMemberSelection <input type="checkbox" name="printMemberSelection"<%= checked(request, "printMemberSelection") %>></p>
<p>printBusinessRules <input type="checkbox" name="printBusinessRules"<%= checked(request, "printBusinessRules") %>></p>
<p>wizardStep <input name="wizardStep" value="<%= field(request, "wizardStep") %>"></p>
<p>memberList <input name="memberList" value="<%= field(request, "memberList") %>"></p>
<p>NavigateAction <input name="NavigateAction" value="<%= field(request, "NavigateAction") %>"></p>
<p>isReportOptionsPage <input name="isReportOptionsPage" value="<%= field(request, "isReportOptionsPage") %>"></p>
<p>reportType <input name="reportType" value="<%= field(request, "reportType") %>"></p>
<p>groupByUser <input name="groupByUser" value="<%= field(request, "groupByUser") %>"></p>
<p>effectiveGroupInherited <input type="checkbox" name="effectiveGroupInherited"<%= checked(request, "effectiveGroupInherited") %>></p>
<p>groupInherited <input type="checkbox" name="groupInherited"<%= checked(request, "groupInherited") %>></p>
<p>accessTypeRead <input type="checkbox" name="accessTypeRead"<%= checked(request, "accessTypeRead") %>></p>
<p>accessTypeWrite <input type="checkbox" name="accessTypeWrite"<%= checked(request, "accessTypeWrite") %>></p>
<p>accessTypeNone <input type="checkbox" name="accessTypeNone"<%= checked(request, "accessTypeNone") %>></p>
<p>accessRelationMember <input type="checkbox" name="accessRelationMember"<%= checked(request, "accessRelationMember") %>></p>
<p>accessRelationChildren <input type="checkbox" name="accessRelationChildren"<%= checked(request, "accessRelationChildren") %>></p>
<p>accessRelationIChildren <input type="checkbox" name="accessRelationIChildren"<%= checked(request, "accessRelationIChildren") %>></p>
<p>accessRelationDescendants <input type="checkbox" name="accessRelationDescendants"<%= checked(request, "accessRelationDescendants") %>></p>
<p>accessRelationIDescendants <input type="checkbox" name="accessRelationIDescendants"<%= checked(request, "accessRelationIDescendants") %>></p>
<p>accessRead <input type="checkbox" name="accessRead"<%= checked(request, "accessRead") %>></p>
<p>accessWrite <input type="checkbox" name="accessWrite"<%= checked(request, "accessWrite") %>></p>
<p>accessNone <input type="checkbox" name="accessNone"<%= checked(request, "accessNone") %>></p>
<p>accessEffectiveRead <input type="checkbox" name="accessEffectiveRead"<%= checked(request, "accessEffectiveRead") %>></p>
<p>accessEffectiveWrite <input type="checkbox" name="accessEffectiveWrite"<%= checked(request, "accessEffectiveWrite") %>></p>
<p>accessEffectiveNone <input type="checkbox" name="accessEffectiveNone"<%= checked(request, "accessEffectiveNone") %>></p>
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
