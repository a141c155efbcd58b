<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- BusinessRuleSecurityManagement: the view of HspManageBusinessRuleSecurity. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>BusinessRuleSecurityManagement</title></head><body>
<h1>BusinessRuleSecurityManagement</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 15, 103}) %>
<% if (bean != null) {
    // The rules folders with the rules in each; FindRule's result comes back as Folder and SFID.
    Vector folders = bean.getCalcMgrFolders(); %>
<% if (request.getParameter("SFID") != null) { %><p>Found: folder <%= field(request, "Folder") %>, rule <%= field(request, "SFID") %></p><% } %>
<ul>
<% for (int i = 0; folders != null && i < folders.size(); i++) {
    com.brinera.planning.sql.HspCalcMgrFolder f = (com.brinera.planning.sql.HspCalcMgrFolder) folders.elementAt(i);
    Vector rules = bean.getRulesForFolder(f.getId()); %><li>Folder <%= f.getId() %> <%= esc(f.getName()) %> (in <%= f.getParentId() %>)<ul>
<% for (int j = 0; rules != null && j < rules.size(); j++) {
    com.brinera.planning.sql.HspObject r = (com.brinera.planning.sql.HspObject) rules.elementAt(j); %><li>Rule <%= r.getId() %> <%= esc(r.getName()) %></li>
<% } %></ul></li>
<% } %></ul>
<% } %>
<form method="post" action="servlet/HspManageBusinessRuleSecurity">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>FOLDERNAME <input name="FOLDERNAME" value="<%= field(request, "FOLDERNAME") %>"></p>
<p>PARENTID <input name="PARENTID" value="<%= field(request, "PARENTID") %>"></p>
<p>FOLDERID <input name="FOLDERID" value="<%= field(request, "FOLDERID") %>"></p>
<p>NEWPARENTID <input name="NEWPARENTID" value="<%= field(request, "NEWPARENTID") %>"></p>
<p>RULEID <input name="RULEID" value="<%= field(request, "RULEID") %>"></p>
<p>SEARCH_FOR <input name="SEARCH_FOR" value="<%= field(request, "SEARCH_FOR") %>"></p>
<p>FROM <input name="FROM" value="<%= request.getParameter("FROM") != null ? field(request, "FROM") : "BusinessRuleSecurityManagement.jsp" %>"></p>
<p>SEARCH_NEXT <input name="SEARCH_NEXT" value="<%= field(request, "SEARCH_NEXT") %>"></p>
<p>START_FOLDER <input name="START_FOLDER" value="<%= field(request, "START_FOLDER") %>"></p>
<p>START_FORM <input name="START_FORM" value="<%= field(request, "START_FORM") %>"></p>
<p><input type="submit" value="Submit to HspManageBusinessRuleSecurity"></p></form>
<p><a href="servlet/HspManageBusinessRuleSecurity?Application=<%= url(app) %>">HspManageBusinessRuleSecurity</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
