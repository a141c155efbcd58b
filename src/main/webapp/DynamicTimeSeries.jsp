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
<%-- A row per dynamic time series member, as HspDynamicTimeSeriesServlet reads them, filled from the member. --%>
<% Vector<com.brinera.planning.sql.HspTimePeriod> dts_ = bean == null ? null : bean.getAllDynamicTimeSeriesMembers(); if (dts_ == null) dts_ = new Vector<com.brinera.planning.sql.HspTimePeriod>(); %>
<p>dtsMemberSize <input name="dtsMemberSize" value="<%= request.getParameter("dtsMemberSize") != null ? field(request, "dtsMemberSize") : String.valueOf(dts_.size()) %>"></p>
<% for (int i = 0; i < dts_.size(); i++) { com.brinera.planning.sql.HspTimePeriod t_ = dts_.get(i); %>
<p><%= esc(t_.getObjectName()) %>: dts_member_id_<%= i %> <input name="dts_member_id_<%= i %>" value="<%= t_.getId() %>">
dts_generation_<%= i %> <input name="dts_generation_<%= i %>" value="<%= t_.getDTSGeneration() %>">
dts_enabled_<%= i %> <input type="checkbox" name="dts_enabled_<%= i %>"<%= t_.getDTSGeneration() != 0 ? " checked" : "" %>></p>
<%= aliasFields(bean, request, "alias_value_" + i + "_", t_.getId()) %>
<% } %>
<p><input type="submit" value="Submit to HspDynamicTimeSeriesServlet"></p></form>
<p><a href="servlet/HspDynamicTimeSeriesServlet?Application=<%= url(app) %>">HspDynamicTimeSeriesServlet</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
