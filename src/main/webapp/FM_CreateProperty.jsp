<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- FM_CreateProperty: the view of HspFormManagement. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>FM_CreateProperty</title></head><body>
<h1>FM_CreateProperty</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 15}) %>
<%= sessionAttributes(session, new String[] {"FORMIDS", "VMOFORMIDS"}) %>
<form method="post" action="servlet/HspFormManagement">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>FOLDERNAME <input name="FOLDERNAME" value="<%= field(request, "FOLDERNAME") %>"></p>
<p>PARENTID <input name="PARENTID" value="<%= field(request, "PARENTID") %>"></p>
<p>FOLDERID <input name="FOLDERID" value="<%= field(request, "FOLDERID") %>"></p>
<p>NEWPARENTID <input name="NEWPARENTID" value="<%= field(request, "NEWPARENTID") %>"></p>
<p>FORMID <input name="FORMID" value="<%= field(request, "FORMID") %>"></p>
<p>FIRST <input name="FIRST" value="<%= field(request, "FIRST") %>"></p>
<p>ForceDelete <input name="ForceDelete" value="<%= field(request, "ForceDelete") %>"></p>
<p>ForceDeleteFormWithView <input name="ForceDeleteFormWithView" value="<%= field(request, "ForceDeleteFormWithView") %>"></p>
<p>Form <input name="Form" value="<%= field(request, "Form") %>"></p>
<p>SEARCH_FOR <input name="SEARCH_FOR" value="<%= field(request, "SEARCH_FOR") %>"></p>
<p>FROM <input name="FROM" value="<%= field(request, "FROM") %>"></p>
<p>SEARCH_NEXT <input name="SEARCH_NEXT" value="<%= field(request, "SEARCH_NEXT") %>"></p>
<p>START_FOLDER <input name="START_FOLDER" value="<%= field(request, "START_FOLDER") %>"></p>
<p>START_FORM <input name="START_FORM" value="<%= field(request, "START_FORM") %>"></p>
<p>FORMNAME <input name="FORMNAME" value="<%= field(request, "FORMNAME") %>"></p>
<p><input type="submit" value="Submit to HspFormManagement"></p></form>
<p><a href="servlet/HspFormManagement?Application=<%= url(app) %>">HspFormManagement</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
