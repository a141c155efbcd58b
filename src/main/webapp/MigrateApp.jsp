<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- MigrateApp: the view of HspLogOn. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>MigrateApp</title><script src="LogOn.js"></script></head><body>
<h1>MigrateApp</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7}) %>
<%= sessionAttributes(session, new String[] {"upk_available", "WrkExceptionMessage", "LOGON_ERROR_MSG"}) %>
<form method="post" action="servlet/HspLogOn" onsubmit="encodePassword(this)">
<p>isWorkspace <input name="isWorkspace" value="<%= field(request, "isWorkspace") %>"></p>
<p>sso_token <input name="sso_token" value="<%= field(request, "sso_token") %>"></p>
<p>workspacePrefModule <input name="workspacePrefModule" value="<%= field(request, "workspacePrefModule") %>"></p>
<p>upk_available <input name="upk_available" value="<%= field(request, "upk_available") %>"></p>
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Redirect <input name="Redirect" value="<%= field(request, "Redirect") %>"></p>
<p>moduleid <input name="moduleid" value="<%= field(request, "moduleid") %>"></p>
<p>moduleToLoad <input name="moduleToLoad" value="<%= field(request, "moduleToLoad") %>"></p>
<p>adhocSessionIdForForm <input name="adhocSessionIdForForm" value="<%= field(request, "adhocSessionIdForForm") %>"></p>
<p>formId <input name="formId" value="<%= field(request, "formId") %>"></p>
<p>artifactIdToLoad <input name="artifactIdToLoad" value="<%= field(request, "artifactIdToLoad") %>"></p>
<p>title <input name="title" value="<%= field(request, "title") %>"></p>
<p>adfDisplayValidationReport <input name="adfDisplayValidationReport" value="<%= field(request, "adfDisplayValidationReport") %>"></p>
<p>adfValidationReportId <input name="adfValidationReportId" value="<%= field(request, "adfValidationReportId") %>"></p>
<p>loadedInNewWSTab <input name="loadedInNewWSTab" value="<%= field(request, "loadedInNewWSTab") %>"></p>
<p>madScenario <input name="madScenario" value="<%= field(request, "madScenario") %>"></p>
<p>madVersion <input name="madVersion" value="<%= field(request, "madVersion") %>"></p>
<p>madEntity <input name="madEntity" value="<%= field(request, "madEntity") %>"></p>
<p>Username <input name="Username" value="<%= field(request, "Username") %>"></p>
<p>Password <input type="password" name="PlainPassword"><input type="hidden" name="Password"></p>
<p>isContained <input name="isContained" value="<%= field(request, "isContained") %>"></p>
<p><input type="submit" value="Submit to HspLogOn"></p></form>
<p><a href="servlet/HspLogOn?Application=<%= url(app) %>">HspLogOn</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
