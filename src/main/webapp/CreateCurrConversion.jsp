<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- CreateCurrConversion: the view of HspManageCurrencyConversion. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>CreateCurrConversion</title></head><body>
<h1>CreateCurrConversion</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 15, 37}) %>
<% if ("true".equals(request.getParameter("saveDone"))) { %><p class="message">The currency conversion calc scripts were generated and saved.</p><% } %>
<form method="post" action="servlet/HspManageCurrencyConversion">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>SaveVal <input name="SaveVal" value="<%= field(request, "SaveVal") %>"></p>
<p>InputName <input name="InputName" value="<%= field(request, "InputName") %>"></p>
<p>InputVersion <input name="InputVersion" value="<%= field(request, "InputVersion") %>"></p>
<p>InputScenario <input name="InputScenario" value="<%= field(request, "InputScenario") %>"></p>
<p>InputCurrency <input name="InputCurrency" value="<%= field(request, "InputCurrency") %>"></p>
<p>radiobutton <input name="radiobutton" value="<%= field(request, "radiobutton") %>"></p>
<p><input type="submit" value="Submit to HspManageCurrencyConversion"></p></form>
<p><a href="servlet/HspManageCurrencyConversion?Application=<%= url(app) %>">HspManageCurrencyConversion</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
