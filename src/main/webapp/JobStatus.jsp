<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- JobStatus: the view of HspJobStatusServlet. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>JobStatus</title></head><body>
<h1>JobStatus</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 107}) %>
<% if (bean != null) {
    Vector<com.brinera.planning.sql.HspJobStatus> jobs = bean.getAllJobStatus();
    String jobName = request.getParameter("JobName");
    if (jobs != null && jobName != null && jobName.length() > 0) jobs = bean.getJobStatusByJobName(jobName, jobs);
    int jobType = com.brinera.planning.HspUtils.getIntegerFromString(request.getParameter("JobType"), -1);
    if (jobs != null && jobType >= 0) jobs = bean.getJobStatusByJobType(jobType, jobs);
    int runStatus = com.brinera.planning.HspUtils.getIntegerFromString(request.getParameter("JobStatusCriteria"), -1);
    if (jobs != null && runStatus >= 0) jobs = bean.getJobStatusByRunStatus(runStatus, jobs); %>
<table class="jobs"><tr><th>Id</th><th>Job</th><th>Type</th><th>Status</th><th>Started</th><th>Ended</th><th>Details</th></tr>
<% if (jobs != null) for (com.brinera.planning.sql.HspJobStatus j : jobs) { %><tr><td><%= j.getJobId() %></td><td><%= esc(j.getJobName()) %></td><td><%= j.getJobType() %></td><td><%= j.getRunStatus() %></td><td><%= esc(j.getStartTime()) %></td><td><%= esc(j.getEndTime()) %></td><td><%= esc(j.getDetails()) %></td></tr>
<% } %></table>
<% } %>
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
