<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- DescriptiveTask: the view of HspUIHelperServlet. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>DescriptiveTask</title></head><body>
<h1>DescriptiveTask</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 21}) %>
<%= sessionAttributes(session, new String[] {"ADVANCED_MODE_CONTENT", "SESSION_TASK_LIST_WIZARD", "SWITCH_TASK_LIST", "WF_INITIALIZED", "INIT_WF_FAILED", "CPX_INITIALIZED", "INIT_CPX_FAILED", "PSB_INITIALIZED", "INIT_PSB_FAILED", "REFAPP_INITIALIZED", "INIT_REFAPP_FAILED", "ProcessBarText"}) %>
<% com.brinera.planning.sql.HspTask task_ = task(bean, request); if (task_ != null) { %><h2><%= esc(task_.getObjectName()) %></h2><p>Instructions: <%= esc(task_.getInstructions()) %></p><% } %>
<form method="post" action="servlet/HspUIHelperServlet">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>SWITCH_TO <input name="SWITCH_TO" value="<%= field(request, "SWITCH_TO") %>"></p>
<p>INVOKED_FROM <input name="INVOKED_FROM" value="<%= field(request, "INVOKED_FROM") %>"></p>
<p>TLDropDown <input name="TLDropDown" value="<%= field(request, "TLDropDown") %>"></p>
<p>TASK_LIST_ID <input name="TASK_LIST_ID" value="<%= field(request, "TASK_LIST_ID") %>"></p>
<p><input type="submit" value="Submit to HspUIHelperServlet"></p></form>
<p><a href="servlet/HspUIHelperServlet?Application=<%= url(app) %>">HspUIHelperServlet</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
