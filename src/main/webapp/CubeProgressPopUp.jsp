<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- CubeProgressPopUp: the view of HspCubeCreation. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>CubeProgressPopUp</title></head><body>
<h1>CubeProgressPopUp</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 88}) %>
<%= sessionAttributes(session, new String[] {"HspCubeRefreshStartTime", "HspCubeRefreshTask"}) %>
<% com.brinera.planning.olap.HspCubeRefreshTask task = (com.brinera.planning.olap.HspCubeRefreshTask) session.getAttribute("HspCubeRefreshTask");
   if (task != null) { int state = task.getState(); %>
<p id="state">State: <%= state == 0 ? "not started" : state == 1 ? "running" : state == 2 ? "succeeded" : "failed" %>; step <%= task.getStep() %> of <%= task.getNumSteps() %>: <%= esc(task.getStepLabel()) %></p>
<% if (task.getError() != null) { %><p id="error">Error: <%= esc(task.getError()) %></p><% } } %>
<form method="post" action="servlet/HspCubeCreation">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>createDb <input name="createDb" value="<%= field(request, "createDb") %>"></p>
<p>securityFilters <input name="securityFilters" value="<%= field(request, "securityFilters") %>"></p>
<p>sharedMembers <input name="sharedMembers" value="<%= field(request, "sharedMembers") %>"></p>
<p>validateLimits <input name="validateLimits" value="<%= field(request, "validateLimits") %>"></p>
<p>updateCDF <input name="updateCDF" value="<%= field(request, "updateCDF") %>"></p>
<p><input type="submit" value="Submit to HspCubeCreation"></p></form>
<p><a href="servlet/HspCubeCreation?Application=<%= url(app) %>">HspCubeCreation</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
