<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- PM_UserGroupSelect: the view of HspUserGroupSelect. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>PM_UserGroupSelect</title></head><body>
<h1>PM_UserGroupSelect</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {118}) %>
<%= sessionAttributes(session, new String[] {"availableUsers", "availableGroups"}) %>
<% if (bean != null) { Object v_ = null; try { v_ = bean.getUsers(); } catch (Exception e) { v_ = e; } %><h2>Users</h2><%= show(v_) %><% } %>
<% if (bean != null) { Object v_ = null; try { v_ = bean.getGroups(); } catch (Exception e) { v_ = e; } %><h2>Groups</h2><%= show(v_) %><% } %>
<form method="post" action="servlet/HspUserGroupSelect">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>INITIALIZE <input name="INITIALIZE" value="<%= field(request, "INITIALIZE") %>"></p>
<p>FROMPAGE <input name="FROMPAGE" value="<%= field(request, "FROMPAGE") %>"></p>
<p>SELECTFOR <input name="SELECTFOR" value="<%= field(request, "SELECTFOR") %>"></p>
<p>SELECTFORHIDDEN <input name="SELECTFORHIDDEN" value="<%= field(request, "SELECTFORHIDDEN") %>"></p>
<p>SELECTED_MEMBERS <input name="SELECTED_MEMBERS" value="<%= field(request, "SELECTED_MEMBERS") %>"></p>
<p>CHECKED_MEMBERS <input name="CHECKED_MEMBERS" value="<%= field(request, "CHECKED_MEMBERS") %>"></p>
<p>SELECTED_MEMBER_VALUES <input name="SELECTED_MEMBER_VALUES" value="<%= field(request, "SELECTED_MEMBER_VALUES") %>"></p>
<p>isForNotifyUsers <input name="isForNotifyUsers" value="<%= field(request, "isForNotifyUsers") %>"></p>
<p>nogroupsTab <input name="nogroupsTab" value="<%= field(request, "nogroupsTab") %>"></p>
<p>SEARCH_DIRECTION <input name="SEARCH_DIRECTION" value="<%= field(request, "SEARCH_DIRECTION") %>"></p>
<p>SEARCH <input name="SEARCH" value="<%= field(request, "SEARCH") %>"></p>
<p>SEARCH_FOR <input name="SEARCH_FOR" value="<%= field(request, "SEARCH_FOR") %>"></p>
<p>SEARCH_USERS <input name="SEARCH_USERS" value="<%= field(request, "SEARCH_USERS") %>"></p>
<p>SEARCH_GROUPS <input name="SEARCH_GROUPS" value="<%= field(request, "SEARCH_GROUPS") %>"></p>
<p>selectedTab <input name="selectedTab" value="<%= field(request, "selectedTab") %>"></p>
<p>USERSCURRENTPAGE <input name="USERSCURRENTPAGE" value="<%= field(request, "USERSCURRENTPAGE") %>"></p>
<p>GROUPSCURRENTPAGE <input name="GROUPSCURRENTPAGE" value="<%= field(request, "GROUPSCURRENTPAGE") %>"></p>
<p>USER_TYPE <input name="USER_TYPE" value="<%= field(request, "USER_TYPE") %>"></p>
<p><input type="submit" value="Submit to HspUserGroupSelect"></p></form>
<p><a href="servlet/HspUserGroupSelect?Application=<%= url(app) %>">HspUserGroupSelect</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
