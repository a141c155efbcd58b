<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- AddDimension: the view of HspDimensionServlet. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>AddDimension</title></head><body>
<h1>AddDimension</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {30}) %>
<form method="post" action="servlet/HspDimensionServlet">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>Action <input name="Action" value="<%= field(request, "Action") %>"></p>
<p>Dim <input name="Dim" value="<%= field(request, "Dim") %>"></p>
<p>dimName <input name="dimName" value="<%= field(request, "dimName") %>"></p>
<p>aTable <input name="aTable" value="<%= field(request, "aTable") %>"></p>
<p>alias <input name="alias" value="<%= field(request, "alias") %>"></p>
<p>description <input name="description" value="<%= field(request, "description") %>"></p>
<p>plan <input name="plan" value="<%= field(request, "plan") %>"></p>
<p>applySecurity <input name="applySecurity" value="<%= field(request, "applySecurity") %>"></p>
<p>dataStorageType <input name="dataStorageType" value="<%= field(request, "dataStorageType") %>"></p>
<p>twoPassCalc <input name="twoPassCalc" value="<%= field(request, "twoPassCalc") %>"></p>
<p>displayOption <input name="displayOption" value="<%= field(request, "displayOption") %>"></p>
<p>AddYears <input name="AddYears" value="<%= field(request, "AddYears") %>"></p>
<p><input type="submit" value="Submit to HspDimensionServlet"></p></form>
<p><a href="servlet/HspDimensionServlet?Application=<%= url(app) %>">HspDimensionServlet</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
