<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- CopyData: the view of HspCopyDataServlet. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>CopyData</title></head><body>
<h1>CopyData</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 76}) %>
<form method="post" action="servlet/HspCopyDataServlet">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>ptBox <input name="ptBox" value="<%= field(request, "ptBox") %>"></p>
<p>CopyAnnotations <input type="checkbox" name="CopyAnnotations"<%= checked(request, "CopyAnnotations") %>></p>
<p>CopyCellText <input type="checkbox" name="CopyCellText"<%= checked(request, "CopyCellText") %>></p>
<p>CopyCellAttach <input type="checkbox" name="CopyCellAttach"<%= checked(request, "CopyCellAttach") %>></p>
<p>CopySupportingDetails <input type="checkbox" name="CopySupportingDetails"<%= checked(request, "CopySupportingDetails") %>></p>
<p>STATIC_DIM_COUNT <input name="STATIC_DIM_COUNT" value="<%= field(request, "STATIC_DIM_COUNT") %>"></p>
<p>STATIC_DIM_SEL_ <input name="STATIC_DIM_SEL_" value="<%= field(request, "STATIC_DIM_SEL_") %>"></p>
<p>STATIC_DIM_TXT_ <input name="STATIC_DIM_TXT_" value="<%= field(request, "STATIC_DIM_TXT_") %>"></p>
<p>DYNAMIC_DIM_ <input name="DYNAMIC_DIM_" value="<%= field(request, "DYNAMIC_DIM_") %>"></p>
<p>DYNAMIC_MEMBER_SOURCE_ <input name="DYNAMIC_MEMBER_SOURCE_" value="<%= field(request, "DYNAMIC_MEMBER_SOURCE_") %>"></p>
<p>DYNAMIC_MEMBER_TARGET_ <input name="DYNAMIC_MEMBER_TARGET_" value="<%= field(request, "DYNAMIC_MEMBER_TARGET_") %>"></p>
<p>DYNAMIC_DIM_HIDDEN_ <input name="DYNAMIC_DIM_HIDDEN_" value="<%= field(request, "DYNAMIC_DIM_HIDDEN_") %>"></p>
<p><input type="submit" value="Submit to HspCopyDataServlet"></p></form>
<p><a href="servlet/HspCopyDataServlet?Application=<%= url(app) %>">HspCopyDataServlet</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
