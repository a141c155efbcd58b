<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- Reporting: the view of HspAuditing. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>Reporting</title></head><body>
<h1>Reporting</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 49}) %>
<% com.brinera.planning.sql.HspAuditOptions audit = bean == null ? null : bean.getDefaultAuditOptions(); %>
<form method="post" action="servlet/HspAuditing">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>audOpt0 <input type="checkbox" name="audOpt0"<%= audit != null && audit.getAuditMembers() ? " checked" : "" %>> AuditMembers</p>
<p>audOpt1 <input type="checkbox" name="audOpt1"<%= audit != null && audit.getAuditAliasTableActions() ? " checked" : "" %>> AuditAliasTableActions</p>
<p>audOpt2 <input type="checkbox" name="audOpt2"<%= audit != null && audit.getAuditData() ? " checked" : "" %>> AuditData</p>
<p>audOpt3 <input type="checkbox" name="audOpt3"<%= audit != null && audit.getAuditBusinessRules() ? " checked" : "" %>> AuditBusinessRules</p>
<p>audOpt4 <input type="checkbox" name="audOpt4"<%= audit != null && audit.getAuditForms() ? " checked" : "" %>> AuditForms</p>
<p>audOpt5 <input type="checkbox" name="audOpt5"<%= audit != null && audit.getAuditFormFolders() ? " checked" : "" %>> AuditFormFolders</p>
<p>audOpt6 <input type="checkbox" name="audOpt6"<%= audit != null && audit.getAuditProcessManagement() ? " checked" : "" %>> AuditProcessManagement</p>
<p>audOpt7 <input type="checkbox" name="audOpt7"<%= audit != null && audit.getAuditCopyVersions() ? " checked" : "" %>> AuditCopyVersions</p>
<p>audOpt8 <input type="checkbox" name="audOpt8"<%= audit != null && audit.getAuditSecurity() ? " checked" : "" %>> AuditSecurity</p>
<p>audOpt9 <input type="checkbox" name="audOpt9"<%= audit != null && audit.getAuditUsers() ? " checked" : "" %>> AuditUsers</p>
<p>audOpt10 <input type="checkbox" name="audOpt10"<%= audit != null && audit.getAuditGroups() ? " checked" : "" %>> AuditGroups</p>
<p>audOpt11 <input type="checkbox" name="audOpt11"<%= audit != null && audit.getAuditOffline() ? " checked" : "" %>> AuditOffline</p>
<p>audOpt12 <input type="checkbox" name="audOpt12"<%= audit != null && audit.getAuditTaskList() ? " checked" : "" %>> AuditTaskList</p>
<p>audOpt13 <input type="checkbox" name="audOpt13"<%= audit != null && audit.getAuditCopyData() ? " checked" : "" %>> AuditCopyData</p>
<p>audOpt14 <input type="checkbox" name="audOpt14"<%= audit != null && audit.getAuditClearCellDetails() ? " checked" : "" %>> AuditClearCellDetails</p>
<p><input type="submit" value="Submit to HspAuditing"></p></form>
<p><a href="servlet/HspAuditing?Application=<%= url(app) %>">HspAuditing</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
