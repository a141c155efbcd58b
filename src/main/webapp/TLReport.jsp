<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- TLReport: the view of HspTLReportServlet. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>TLReport</title></head><body>
<h1>TLReport</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= sessionAttributes(session, new String[] {"ERROR_MSG", "TaskListReport"}) %>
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
<p><a href="servlet/HspTLReportServlet?Application=<%= url(app) %>">HspTLReportServlet</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
