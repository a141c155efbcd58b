<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- Dataload: the view of HspDataLoadManagement. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>Dataload</title></head><body>
<h1>Dataload</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 87}) %>
<% int dataLoadDim = com.brinera.planning.HspUtils.getIntegerFromString(request.getParameter("SelectDataloadDims"), -1);
   if (bean != null && dataLoadDim > 0) { %><ul class="drivers"><% for (com.brinera.planning.sql.HspDriverMember d : bean.getDriverMembers(dataLoadDim)) {
       com.brinera.planning.sql.HspMember m = bean.getDimMember(d.getDimId(), d.getMemberId()); %><li><%= esc(m == null ? String.valueOf(d.getMemberId()) : m.getName()) %></li><% } %></ul><% } %>
<form method="post" action="servlet/HspDataLoadManagement">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>SelectDataloadDims <input name="SelectDataloadDims" value="<%= field(request, "SelectDataloadDims") %>"></p>
<p>SelectDriverDims <input name="SelectDriverDims" value="<%= field(request, "SelectDriverDims") %>"></p>
<p>DRIVER_MEMBERS <input name="DRIVER_MEMBERS" value="<%= field(request, "DRIVER_MEMBERS") %>"></p>
<p>validLIMDataRowIds <input name="validLIMDataRowIds" value="<%= field(request, "validLIMDataRowIds") %>"></p>
<p>AnchorNode <input name="AnchorNode" value="<%= field(request, "AnchorNode") %>"></p>
<p>UniqueIdentifier <input name="UniqueIdentifier" value="<%= field(request, "UniqueIdentifier") %>"></p>
<p>ANCHOR_NODE <input name="ANCHOR_NODE" value="<%= field(request, "ANCHOR_NODE") %>"></p>
<p>UNIQUE_IDENTIFIER <input name="UNIQUE_IDENTIFIER" value="<%= field(request, "UNIQUE_IDENTIFIER") %>"></p>
<p><input type="submit" value="Submit to HspDataLoadManagement"></p></form>
<p><a href="servlet/HspDataLoadManagement?Application=<%= url(app) %>">HspDataLoadManagement</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
