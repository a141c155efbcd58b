<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- CUTester: the view of HspCUTester. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>CUTester</title></head><body>
<h1>CUTester</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 136}) %>
<%= sessionAttributes(session, new String[] {"ENUM_HTML", "ENUM_XML_DIFF", "TASK_LIST_HTML", "TASK_LIST_XML_DIFF", "FORMS_HTML", "FORM_XML_DIFF"}) %>
<form method="post" action="servlet/HspCUTester">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>smartListName <input name="smartListName" value="<%= field(request, "smartListName") %>"></p>
<p>taskListName <input name="taskListName" value="<%= field(request, "taskListName") %>"></p>
<p>formName <input name="formName" value="<%= field(request, "formName") %>"></p>
<p><input type="submit" value="Submit to HspCUTester"></p></form>
<p><a href="servlet/HspCUTester?Application=<%= url(app) %>">HspCUTester</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
