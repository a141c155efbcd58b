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
<p><a href="servlet/HspReportingServlet?Application=<%= url(app) %>">HspReportingServlet</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
