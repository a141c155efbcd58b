<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- UserReportWizard: the view of HspReportingServlet. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>UserReportWizard</title></head><body>
<h1>UserReportWizard</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= sessionAttributes(session, new String[] {"ERROR_MSG", "INVALID_SESSION", "reportParameters", "SESSION_USERGROUP_REPORT"}) %>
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
<p><a href="servlet/HspReportingServlet?Application=<%= url(app) %>">HspReportingServlet</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
