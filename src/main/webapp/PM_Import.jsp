<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- PM_Import: the view of HspProcessManagementFileUploadHandler. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>PM_Import</title></head><body>
<h1>PM_Import</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 119}) %>
<form method="post" action="servlet/HspProcessManagementFileUploadHandler">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p><input type="submit" value="Submit to HspProcessManagementFileUploadHandler"></p></form>
<p><a href="servlet/HspProcessManagementFileUploadHandler?Application=<%= url(app) %>">HspProcessManagementFileUploadHandler</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
