<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- BroadCastMessage: the view of HspBroadcastMsgServlet. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>BroadCastMessage</title></head><body>
<h1>BroadCastMessage</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 97}) %>
<% Vector<HspMessage> broadcasts = bean == null ? null : bean.getMessages(); if (broadcasts != null) for (HspMessage m : broadcasts) { %><p class="broadcast"><%= esc(m.getMessage()) %></p><% } %>
<form method="post" action="servlet/HspBroadcastMsgServlet">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>MSGVAL <input name="MSGVAL" value="<%= field(request, "MSGVAL") %>"></p>
<p><input type="submit" value="Submit to HspBroadcastMsgServlet"></p></form>
<p><a href="servlet/HspBroadcastMsgServlet?Application=<%= url(app) %>">HspBroadcastMsgServlet</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
