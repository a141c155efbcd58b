<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- DynamicTimeSeries: the view of HspDynamicTimeSeriesServlet. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>DynamicTimeSeries</title></head><body>
<h1>DynamicTimeSeries</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {95}) %>
<%-- The dynamic time series members enabled (generation not 0), as saved: name, generation. --%>
<% if (bean != null) { Object d_ = null; try { List<String> n_ = new ArrayList<String>(); for (com.brinera.planning.sql.HspMember x_ : bean.getDimMembers(34, false)) if (x_ instanceof com.brinera.planning.sql.HspTimePeriod && x_.getDTSGeneration() != 0) n_.add(x_.getObjectName() + " " + x_.getDTSGeneration()); d_ = n_; } catch (Exception e) { d_ = e; } %><h2>Dynamic time series</h2><%= show(d_) %><% } %>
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
