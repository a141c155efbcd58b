<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- UserVariables: the view of HspUserVariableManagement. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>UserVariables</title></head><body>
<h1>UserVariables</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 74, 94}) %>
<% if (bean != null) { Object v_ = null; try { v_ = bean.getUserVariables(); } catch (Exception e) { v_ = e; } %><h2>User variables</h2><%= show(v_) %><% } %>
<% if (bean != null) { Object v_ = null; try { List<String> l_ = new ArrayList<>(); for (com.brinera.planning.sql.HspUserVariable u_ : bean.getUserVariables()) { com.brinera.planning.sql.HspMember m_ = bean.getUserVariableValue(u_.getVariableId()); l_.add(u_.getVariableId() + ": " + u_.getVariableName() + " of dimension " + u_.getDimId() + " = " + (m_ == null ? "" : m_.getMemberName()) + (u_.isContextSensitive() ? ", context sensitive" : "")); } v_ = l_; } catch (Exception e) { v_ = e; } %><h2>User variables by id (VARIDS, MemberContext&lt;id&gt;)</h2><%= show(v_) %><% } %>
<form method="post" action="servlet/HspUserVariableManagement">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>SelectedDimId <input name="SelectedDimId" value="<%= field(request, "SelectedDimId") %>"></p>
<p>VARIABLE_NAME <input name="VARIABLE_NAME" value="<%= field(request, "VARIABLE_NAME") %>"></p>
<p>CONTEXT_SENSITIVE <input name="CONTEXT_SENSITIVE" value="<%= field(request, "CONTEXT_SENSITIVE") %>"></p>
<p>VARIDS <input name="VARIDS" value="<%= field(request, "VARIDS") %>"></p>
<% if (bean != null) for (com.brinera.planning.sql.HspUserVariable u_ : bean.getUserVariables()) { %><p>MemberContext<%= u_.getVariableId() %> <input type="checkbox" name="MemberContext<%= u_.getVariableId() %>" value="true"<%= u_.isContextSensitive() ? " checked" : "" %>></p>
<% } %>
<p><input type="submit" value="Submit to HspUserVariableManagement"></p></form>
<p><a href="servlet/HspUserVariableManagement?Application=<%= url(app) %>">HspUserVariableManagement</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
