<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- AddGroup: the view of HspUserManagement. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>AddGroup</title></head><body>
<h1>AddGroup</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 26}) %>
<%= sessionAttributes(session, new String[] {"HSP_UM_SCROLL_TO", "USER"}) %>
<% if (bean != null) { Object v_ = null; try { v_ = bean.getUsers(); } catch (Exception e) { v_ = e; } %><h2>Users</h2><%= show(v_) %><% } %>
<% com.brinera.planning.sql.HspGroup g_ = null; String gm_ = ""; try { if (bean != null && "EDIT_GROUP".equals(request.getParameter("ACTION"))) { g_ = bean.getWorkingGroup(Integer.parseInt(request.getParameter("IDS"))); for (Object i_ : bean.getWorkingUsersInGroup(g_.getId())) gm_ += (gm_.isEmpty() ? "" : ",") + i_; } } catch (Exception e) { } %>
<form method="post" action="servlet/HspUserManagement">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>SCROLL_TO <input name="SCROLL_TO" value="<%= field(request, "SCROLL_TO") %>"></p>
<p>USER_SOURCE <input name="USER_SOURCE" value="<%= field(request, "USER_SOURCE") %>"></p>
<p>USER_PASSWORD <input name="USER_PASSWORD" value="<%= field(request, "USER_PASSWORD") %>"></p>
<p>SYNC_PSWD <input name="SYNC_PSWD" value="<%= field(request, "SYNC_PSWD") %>"></p>
<p>USER_TYPE <input name="USER_TYPE" value="<%= field(request, "USER_TYPE") %>"></p>
<p>IDS <input name="IDS" value="<%= field(request, "IDS") %>"></p>
<p>ISOWNER <input name="ISOWNER" value="<%= field(request, "ISOWNER") %>"></p>
<p>ForceSave <input name="ForceSave" value="<%= field(request, "ForceSave") %>"></p>
<p>FIRST <input name="FIRST" value="<%= field(request, "FIRST") %>"></p>
<p>GROUP_NAME <input name="GROUP_NAME" value="<%= field(request, "GROUP_NAME", g_ == null ? null : g_.getObjectName()) %>"></p>
<p>GROUP_DESCRIPTION <input name="GROUP_DESCRIPTION" value="<%= field(request, "GROUP_DESCRIPTION", g_ == null ? null : g_.getDescription()) %>"></p>
<p>MEMBER_IDS <input name="MEMBER_IDS" value="<%= field(request, "MEMBER_IDS", g_ == null ? null : gm_) %>"></p>
<p><input type="submit" value="Submit to HspUserManagement"></p></form>
<p><a href="servlet/HspUserManagement?Application=<%= url(app) %>">HspUserManagement</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
