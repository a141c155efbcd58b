<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- ManageReportAppMapping: the view of HspReportAppMapping. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>ManageReportAppMapping</title></head><body>
<h1>ManageReportAppMapping</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 111}) %>
<%= sessionAttributes(session, new String[] {"EssBaseServerDetails", "RAMBean", "status", "Message", "asobso_pushdatastatus", "message", "OldRamBean", "RamMapsInSession"}) %>
<% if (bean != null) { %><h2>Mappings</h2><ul><% for (com.brinera.planning.sql.HspCubeLink link : bean.getCubeLinks()) { %><li><%= link.getCubeLinkId() %>: <%= esc(link.getName()) %> (<%= esc(link.getReportingApp()) %>.<%= esc(link.getReportingCube()) %>)</li><% } %></ul><% } %>
<form method="post" action="servlet/HspReportAppMapping">
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>TAB <input name="TAB" value="<%= field(request, "TAB", 1) %>"></p>
<p>ScrollX <input name="ScrollX" value="<%= field(request, "ScrollX") %>"></p>
<p>ScrollY <input name="ScrollY" value="<%= field(request, "ScrollY") %>"></p>
<p>isEdit <input name="isEdit" value="<%= field(request, "isEdit") %>"></p>
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>CubeLinkId <input name="CubeLinkId" value="<%= field(request, "CubeLinkId") %>"></p>
<p>EssId <input name="EssId" value="<%= field(request, "EssId") %>"></p>
<p>RepApp <input name="RepApp" value="<%= field(request, "RepApp") %>"></p>
<p>RepCube <input name="RepCube" value="<%= field(request, "RepCube") %>"></p>
<p>EssbaseServerId <input name="EssbaseServerId" value="<%= field(request, "EssbaseServerId") %>"></p>
<p>EssbaseAppId <input name="EssbaseAppId" value="<%= field(request, "EssbaseAppId") %>"></p>
<p>AppMappingName <input name="AppMappingName" value="<%= field(request, "AppMappingName") %>"></p>
<p>PreviousTab <input name="PreviousTab" value="<%= field(request, "PreviousTab") %>"></p>
<p>EVENT <input name="EVENT" value="<%= field(request, "EVENT") %>"></p>
<p>smartListRow <input name="smartListRow" value="<%= field(request, "smartListRow") %>"></p>
<p>smartListId <input name="smartListId" value="<%= field(request, "smartListId") %>"></p>
<p>RAMSaveAsName <input name="RAMSaveAsName" value="<%= field(request, "RAMSaveAsName") %>"></p>
<p>CubeLinkDeleteList <input name="CubeLinkDeleteList" value="<%= field(request, "CubeLinkDeleteList") %>"></p>
<p>ClearAndPushDataValue <input name="ClearAndPushDataValue" value="<%= field(request, "ClearAndPushDataValue") %>"></p>
<p>EssServer <input name="EssServer" value="<%= field(request, "EssServer") %>"></p>
<p>user <input name="user" value="<%= field(request, "user") %>"></p>
<p>password <input type="password" name="password"></p>
<p>EssIds <input name="EssIds" value="<%= field(request, "EssIds") %>"></p>
<p>essServerName <input name="essServerName" value="<%= field(request, "essServerName") %>"></p>
<p>essServerId <input name="essServerId" value="<%= field(request, "essServerId") %>"></p>
<p>SORTBY <input name="SORTBY" value="<%= field(request, "SORTBY") %>"></p>
<p>SORTTYPE <input name="SORTTYPE" value="<%= field(request, "SORTTYPE") %>"></p>
<p>ReportingAppName <input name="ReportingAppName" value="<%= field(request, "ReportingAppName") %>"></p>
<p>ReportAppMapingName <input name="ReportAppMapingName" value="<%= field(request, "ReportAppMapingName") %>"></p>
<p>ReportAppMappingDescription <input name="ReportAppMappingDescription" value="<%= field(request, "ReportAppMappingDescription") %>"></p>
<p>ReportingCubeName <input name="ReportingCubeName" value="<%= field(request, "ReportingCubeName") %>"></p>
<p>ReportingServerName <input name="ReportingServerName" value="<%= field(request, "ReportingServerName") %>"></p>
<p>PLANTYPE <input name="PLANTYPE" value="<%= field(request, "PLANTYPE") %>"></p>
<p>Mapping <input name="Mapping" value="<%= field(request, "Mapping") %>"></p>
<p>DimensionMappingChanged <input name="DimensionMappingChanged" value="<%= field(request, "DimensionMappingChanged") %>"></p>
<p>POVs <input name="POVs" value="<%= field(request, "POVs") %>"></p>
<p><input type="submit" value="Submit to HspReportAppMapping"></p></form>
<p><a href="servlet/HspReportAppMapping?Application=<%= url(app) %>">HspReportAppMapping</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
