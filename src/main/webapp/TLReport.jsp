<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- TLReport: the view of HspTLReportServlet. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>TLReport</title></head><body>
<h1>TLReport</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= sessionAttributes(session, new String[] {"ERROR_MSG", "TaskListReport"}) %>
<% HspBaseMsgs msgs_ = HspMsgsLoader.getHspMsgs((Locale[]) HspUtils.enumToArray(request.getLocales())); %>
<form method="post" action="servlet/HspTLReportServlet">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>SelectedTaskLists<% if (bean != null) for (com.brinera.planning.sql.HspTaskList t_ : bean.getTaskLists()) { String n_ = bean.getHspMsgs().getHTMLResource(t_.getName()); %> <input type="checkbox" name="SelectedTaskLists" value="<%= esc(n_) %>"><%= esc(n_) %><% } %></p>
<p>SelectedUsers<% if (bean != null) { Set<String> u_ = new TreeSet<String>(); for (com.brinera.planning.sql.HspAccessControl a_ : bean.getAllAccessControl()) if (bean.getObjectName(a_.getUserId()) != null) u_.add(bean.getObjectName(a_.getUserId()));
    for (String n_ : u_) { %> <input type="checkbox" name="SelectedUsers" value="<%= esc(n_) %>"><%= esc(n_) %><% } } %></p>
<p>GroupBy <select name="GroupBy"><option><%= esc(msgs_.LABEL_TASK_LIST) %></option><option><%= esc(msgs_.LABEL_USERS) %></option></select></p>
<p>ReportType <select name="ReportType"><option><%= esc(msgs_.LABEL_PDF) %></option><option><%= esc(msgs_.LABEL_EXCEL) %></option></select></p>
<p>CompPercentage <select name="CompPercentage"><option><%= esc(msgs_.LABEL_YES) %></option><option><%= esc(msgs_.LABEL_NO) %></option></select></p>
<p>IncompTask <select name="IncompTask"><option><%= esc(msgs_.LABEL_YES) %></option><option><%= esc(msgs_.LABEL_NO) %></option></select></p>
<p>DueSoon <select name="DueSoon"><option><%= esc(msgs_.LABEL_YES) %></option><option><%= esc(msgs_.LABEL_NO) %></option></select></p>
<p>CompDate <select name="CompDate"><option><%= esc(msgs_.LABEL_YES) %></option><option><%= esc(msgs_.LABEL_NO) %></option></select></p>
<p>TaskOverdue <select name="TaskOverdue"><option><%= esc(msgs_.LABEL_YES) %></option><option><%= esc(msgs_.LABEL_NO) %></option></select></p>
<p>NextDueDate <select name="NextDueDate"><option><%= esc(msgs_.LABEL_YES) %></option><option><%= esc(msgs_.LABEL_NO) %></option></select></p>
<p>DueDate <select name="DueDate"><option><%= esc(msgs_.LABEL_YES) %></option><option><%= esc(msgs_.LABEL_NO) %></option></select></p>
<p>AlertDate <select name="AlertDate"><option><%= esc(msgs_.LABEL_YES) %></option><option><%= esc(msgs_.LABEL_NO) %></option></select></p>
<p>Instructions <select name="Instructions"><option><%= esc(msgs_.LABEL_YES) %></option><option><%= esc(msgs_.LABEL_NO) %></option></select></p>
<p>DateCompleted <select name="DateCompleted"><option><%= esc(msgs_.LABEL_YES) %></option><option><%= esc(msgs_.LABEL_NO) %></option></select></p>
<p>Dependency <select name="Dependency"><option><%= esc(msgs_.LABEL_YES) %></option><option><%= esc(msgs_.LABEL_NO) %></option></select></p>
<p><input type="submit" value="Submit to HspTLReportServlet"></p></form>
<p><a href="servlet/HspTLReportServlet?Application=<%= url(app) %>">HspTLReportServlet</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
