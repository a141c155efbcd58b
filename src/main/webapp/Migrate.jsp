<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- Migrate: the view of HspUpdateButton. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<%-- HspUpdateButton reads the application, the user and the (four-bit encoded) password from the session: this page keeps them there. --%>
<% for (String n_ : new String[] {"Application", "Username", "Password"}) if (request.getParameter(n_) != null) session.setAttribute(n_, request.getParameter(n_)); %>
<html><head><title>Migrate</title><script src="LogOn.js"></script></head><body>
<h1>Migrate</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7}) %>
<%= sessionAttributes(session, new String[] {"Username", "Applicaton"}) %>
<form method="post" action="Migrate.jsp" onsubmit="encodePassword(this)">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Username <input name="Username"></p>
<p>Password <input type="password" name="PlainPassword"><input type="hidden" name="Password"></p>
<p><input type="submit" value="Keep for the update"></p></form>
<form method="post" action="servlet/HspUpdateButton">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Redirect <input name="Redirect" value="<%= field(request, "Redirect") %>"></p>
<p>sso_token <input name="sso_token" value="<%= field(request, "sso_token") %>"></p>
<p>validate <input name="validate" value="<%= field(request, "validate") %>"></p>
<p><input type="submit" value="Submit to HspUpdateButton"></p></form>
<p><a href="servlet/HspUpdateButton?Application=<%= url(app) %>">HspUpdateButton</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
