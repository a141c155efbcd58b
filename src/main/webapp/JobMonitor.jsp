<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- JobMonitor: the view of HspBusinessRules. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>JobMonitor</title></head><body>
<h1>JobMonitor</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {17, 92}) %>
<%= sessionAttributes(session, new String[] {"RunningRule", "RTPDisplay"}) %>
<form method="post" action="servlet/HspBusinessRules">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>pageRef <input name="pageRef" value="<%= field(request, "pageRef") %>"></p>
<p>ruleIndex <input name="ruleIndex" value="<%= field(request, "ruleIndex") %>"></p>
<p>FORMID <input name="FORMID" value="<%= field(request, "FORMID") %>"></p>
<p>Form <input name="Form" value="<%= field(request, "Form") %>"></p>
<p>CI <input name="CI" value="<%= field(request, "CI") %>"></p>
<p>Page <input name="Page" value="<%= field(request, "Page") %>"></p>
<p>RULES <input name="RULES" value="<%= field(request, "RULES") %>"></p>
<p>CameFrom <input name="CameFrom" value="<%= field(request, "CameFrom") %>"></p>
<p><input type="submit" value="Submit to HspBusinessRules"></p></form>
<p><a href="servlet/HspBusinessRules?Application=<%= url(app) %>">HspBusinessRules</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
