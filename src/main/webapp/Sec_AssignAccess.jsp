<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- Sec_AssignAccess: the view of HspSecurity. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>Sec_AssignAccess</title></head><body>
<h1>Sec_AssignAccess</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 18, 19, 67, 68}) %>
<% String secure_ = request.getParameter("Secure") != null ? request.getParameter("Secure") : request.getParameter("OBJECTID");
   if (bean != null && secure_ != null) { Vector<com.brinera.planning.sql.HspAccessControl> acls_ = null;
       try { acls_ = bean.getSecurity(Integer.parseInt(secure_.trim()), false); } catch (Exception e) { } %>
<h2>Access</h2><table>
<% if (acls_ != null) for (com.brinera.planning.sql.HspAccessControl a_ : acls_) { com.brinera.planning.sql.HspUserOrGroup ug_ = bean.getUserOrGroup(a_.getUserId()); %>
<tr><td><%= esc(ug_ != null ? ug_.getName() : String.valueOf(a_.getUserId())) %></td><td><%= a_.getAccessMode() %></td><td><%= a_.getFlags() %></td><td><%= ug_ != null ? esc("\"" + ug_.getSid() + "\"") : "" %></td></tr>
<% } %></table><% } %>
<form method="post" action="servlet/HspSecurity">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>EDIT_MODE <input name="EDIT_MODE" value="<%= field(request, "EDIT_MODE") %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>FROM_TL_PAGE <input name="FROM_TL_PAGE" value="<%= field(request, "FROM_TL_PAGE") %>"></p>
<p>FROM_ADDACCESS <input name="FROM_ADDACCESS" value="<%= field(request, "FROM_ADDACCESS") %>"></p>
<p>FROM_ASSIGNACCESS <input name="FROM_ASSIGNACCESS" value="<%= field(request, "FROM_ASSIGNACCESS") %>"></p>
<p>USERIDS <input name="USERIDS" value="<%= field(request, "USERIDS") %>"></p>
<p>OBJECTID <input name="OBJECTID" value="<%= field(request, "OBJECTID", request.getParameter("Secure")) %>"></p>
<p>ACCESS_TYPE <input name="ACCESS_TYPE" value="<%= field(request, "ACCESS_TYPE") %>"></p>
<p>SHOWFCN <input name="SHOWFCN" value="<%= field(request, "SHOWFCN") %>"></p>
<p>FolderACL <input name="FolderACL" value="<%= field(request, "FolderACL") %>"></p>
<p>FormACL <input name="FormACL" value="<%= field(request, "FormACL") %>"></p>
<p>fromBRSecurity <input name="fromBRSecurity" value="<%= field(request, "fromBRSecurity") %>"></p>
<p>selectedTab <input name="selectedTab" value="<%= field(request, "selectedTab") %>"></p>
<p>FUNCTION <input name="FUNCTION" value="<%= field(request, "FUNCTION", 0) %>"></p>
<p>REDIRECTPAGE <input name="REDIRECTPAGE" value="<%= field(request, "REDIRECTPAGE") %>"></p>
<p>GROUPSCURRENTPAGE <input name="GROUPSCURRENTPAGE" value="<%= field(request, "GROUPSCURRENTPAGE") %>"></p>
<p>USERSCURRENTPAGE <input name="USERSCURRENTPAGE" value="<%= field(request, "USERSCURRENTPAGE") %>"></p>
<p><input type="submit" value="Submit to HspSecurity"></p></form>
<p><a href="servlet/HspSecurity?Application=<%= url(app) %>">HspSecurity</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
