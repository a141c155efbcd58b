<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- CreateSecurityFiltersDetails: the view of HspSecurityFilter. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>CreateSecurityFiltersDetails</title></head><body>
<h1>CreateSecurityFiltersDetails</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 62, 89}) %>
<form method="post" action="servlet/HspSecurityFilter">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>userList <input name="userList" value="<%= field(request, "userList") %>"></p>
<p><input type="submit" value="Submit to HspSecurityFilter"></p></form>
<p><a href="servlet/HspSecurityFilter?Application=<%= url(app) %>">HspSecurityFilter</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
