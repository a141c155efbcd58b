<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- JobStatus: the view of HspJobStatusServlet. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>JobStatus</title></head><body>
<h1>JobStatus</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 107}) %>
<form method="post" action="servlet/HspJobStatusServlet">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>JobFilterCriteria <input name="JobFilterCriteria" value="<%= field(request, "JobFilterCriteria") %>"></p>
<p>FilterByStartTimeStampValue <input name="FilterByStartTimeStampValue" value="<%= field(request, "FilterByStartTimeStampValue") %>"></p>
<p>FilterByEndTimeStampValue <input name="FilterByEndTimeStampValue" value="<%= field(request, "FilterByEndTimeStampValue") %>"></p>
<p>JobStatusCriteria <input name="JobStatusCriteria" value="<%= field(request, "JobStatusCriteria") %>"></p>
<p>JobType <input name="JobType" value="<%= field(request, "JobType") %>"></p>
<p>JobName <input name="JobName" value="<%= field(request, "JobName") %>"></p>
<p>UserName <input name="UserName" value="<%= field(request, "UserName") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>SelectedJobId <input name="SelectedJobId" value="<%= field(request, "SelectedJobId") %>"></p>
<p><input type="submit" value="Submit to HspJobStatusServlet"></p></form>
<p><a href="servlet/HspJobStatusServlet?Application=<%= url(app) %>">HspJobStatusServlet</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
