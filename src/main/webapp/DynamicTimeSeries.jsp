<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- DynamicTimeSeries: the view of HspDynamicTimeSeriesServlet. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>DynamicTimeSeries</title></head><body>
<h1>DynamicTimeSeries</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {95}) %>
<form method="post" action="servlet/HspDynamicTimeSeriesServlet">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>Action <input name="Action" value="<%= field(request, "Action") %>"></p>
<p>Dim <input name="Dim" value="<%= field(request, "Dim") %>"></p>
<p>selectedMemberId <input name="selectedMemberId" value="<%= field(request, "selectedMemberId") %>"></p>
<p>dtsMemberSize <input name="dtsMemberSize" value="<%= field(request, "dtsMemberSize") %>"></p>
<p>dts_member_id_ <input name="dts_member_id_" value="<%= field(request, "dts_member_id_") %>"></p>
<p>dts_generation_ <input name="dts_generation_" value="<%= field(request, "dts_generation_") %>"></p>
<p>dts_enabled_ <input name="dts_enabled_" value="<%= field(request, "dts_enabled_") %>"></p>
<p><input type="submit" value="Submit to HspDynamicTimeSeriesServlet"></p></form>
<p><a href="servlet/HspDynamicTimeSeriesServlet?Application=<%= url(app) %>">HspDynamicTimeSeriesServlet</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
