<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- AddUser: the view of HspUserManagement. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>AddUser</title></head><body>
<h1>AddUser</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 26}) %>
<%= sessionAttributes(session, new String[] {"HSP_UM_SCROLL_TO", "USER"}) %>
<% com.brinera.planning.sql.HspUser u_ = null; try { if (bean != null && "EDIT_USER".equals(request.getParameter("ACTION"))) u_ = bean.getWorkingUser(Integer.parseInt(request.getParameter("IDS"))); } catch (Exception e) { } %>
<form method="post" action="servlet/HspUserManagement">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>SCROLL_TO <input name="SCROLL_TO" value="<%= field(request, "SCROLL_TO") %>"></p>
<p>USER_SOURCE <input name="USER_SOURCE" value="<%= field(request, "USER_SOURCE", u_ == null ? null : u_.getObjectName()) %>"></p>
<p>USER_PASSWORD <input name="USER_PASSWORD" value="<%= field(request, "USER_PASSWORD") %>"></p>
<p>SYNC_PSWD <input name="SYNC_PSWD" value="<%= field(request, "SYNC_PSWD", u_ == null ? null : u_.getSyncPswd()) %>"></p>
<p>USER_TYPE <input name="USER_TYPE" value="<%= field(request, "USER_TYPE", u_ == null ? null : u_.getUserRole()) %>"></p>
<p>IDS <input name="IDS" value="<%= field(request, "IDS") %>"></p>
<p>ISOWNER <input name="ISOWNER" value="<%= field(request, "ISOWNER") %>"></p>
<p>ForceSave <input name="ForceSave" value="<%= field(request, "ForceSave") %>"></p>
<p>FIRST <input name="FIRST" value="<%= field(request, "FIRST") %>"></p>
<p>GROUP_NAME <input name="GROUP_NAME" value="<%= field(request, "GROUP_NAME") %>"></p>
<p>GROUP_DESCRIPTION <input name="GROUP_DESCRIPTION" value="<%= field(request, "GROUP_DESCRIPTION") %>"></p>
<p>MEMBER_IDS <input name="MEMBER_IDS" value="<%= field(request, "MEMBER_IDS") %>"></p>
<p><input type="submit" value="Submit to HspUserManagement"></p></form>
<p><a href="servlet/HspUserManagement?Application=<%= url(app) %>">HspUserManagement</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
