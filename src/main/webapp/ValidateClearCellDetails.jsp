<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- ValidateClearCellDetails: the view of HspClearCellDetailsServlet. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>ValidateClearCellDetails</title></head><body>
<h1>ValidateClearCellDetails</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 101}) %>
<form method="post" action="servlet/HspClearCellDetailsServlet">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>PlanType <input name="PlanType" value="<%= field(request, "PlanType") %>"></p>
<p>ClearAnnotations <input type="checkbox" name="ClearAnnotations"<%= checked(request, "ClearAnnotations") %>></p>
<p>ClearCellText <input type="checkbox" name="ClearCellText"<%= checked(request, "ClearCellText") %>></p>
<p>ClearSupportingDetails <input type="checkbox" name="ClearSupportingDetails"<%= checked(request, "ClearSupportingDetails") %>></p>
<p>ClearCellDocument <input type="checkbox" name="ClearCellDocument"<%= checked(request, "ClearCellDocument") %>></p>
<p>DIM_COUNT <input name="DIM_COUNT" value="<%= field(request, "DIM_COUNT") %>"></p>
<p>ClearEssbaseValue <input name="ClearEssbaseValue" value="<%= field(request, "ClearEssbaseValue") %>"></p>
<p>ShowAllDimensions <input name="ShowAllDimensions" value="<%= field(request, "ShowAllDimensions") %>"></p>
<p>DIM_SEL_ <input name="DIM_SEL_" value="<%= field(request, "DIM_SEL_") %>"></p>
<p>DIM_TXT_ <input name="DIM_TXT_" value="<%= field(request, "DIM_TXT_") %>"></p>
<p><input type="submit" value="Submit to HspClearCellDetailsServlet"></p></form>
<p><a href="servlet/HspClearCellDetailsServlet?Application=<%= url(app) %>">HspClearCellDetailsServlet</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
