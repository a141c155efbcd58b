<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- CreateExchangeRate: the view of HspExchangeRateTable. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>CreateExchangeRate</title></head><body>
<h1>CreateExchangeRate</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 15}) %>
<% for (String k_ : new String[] {"isDone", "isExist", "error"}) if (request.getParameter(k_) != null) { %><p class="message"><%= esc(k_ + ": " + request.getParameter(k_)) %></p><% } %>
<form method="post" action="servlet/HspExchangeRateTable">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>ratetableId <input name="ratetableId" value="<%= field(request, "ratetableId") %>"></p>
<p>PARAMAVG <input name="PARAMAVG" value="<%= field(request, "PARAMAVG") %>"></p>
<p>PARAMEND <input name="PARAMEND" value="<%= field(request, "PARAMEND") %>"></p>
<p>PARAMBBAL <input name="PARAMBBAL" value="<%= field(request, "PARAMBBAL") %>"></p>
<p>PARAMHIST <input name="PARAMHIST" value="<%= field(request, "PARAMHIST") %>"></p>
<p>PARAMMETH <input name="PARAMMETH" value="<%= field(request, "PARAMMETH") %>"></p>
<p>yearId <input name="yearId" value="<%= field(request, "yearId") %>"></p>
<p>toCurrId <input name="toCurrId" value="<%= field(request, "toCurrId") %>"></p>
<p>PARAMCELLVAL <input name="PARAMCELLVAL" value="<%= field(request, "PARAMCELLVAL") %>"></p>
<p>InputName <input name="InputName" value="<%= field(request, "InputName") %>"></p>
<p>InputDesc <input name="InputDesc" value="<%= field(request, "InputDesc") %>"></p>
<p>IDS <input name="IDS" value="<%= field(request, "IDS") %>"></p>
<p>fillTableFlag <input name="fillTableFlag" value="<%= field(request, "fillTableFlag") %>"></p>
<p>noFillTableFlag <input name="noFillTableFlag" value="<%= field(request, "noFillTableFlag") %>"></p>
<p>gblACellVal <input name="gblACellVal" value="<%= field(request, "gblACellVal") %>"></p>
<p>gblECellVal <input name="gblECellVal" value="<%= field(request, "gblECellVal") %>"></p>
<p>gblFrmCurVal <input name="gblFrmCurVal" value="<%= field(request, "gblFrmCurVal") %>"></p>
<p>fillTableStartPer <input name="fillTableStartPer" value="<%= field(request, "fillTableStartPer") %>"></p>
<p>Beg_ <input name="Beg_" value="<%= field(request, "Beg_") %>"></p>
<p>Hist_ <input name="Hist_" value="<%= field(request, "Hist_") %>"></p>
<p>Method_ <input name="Method_" value="<%= field(request, "Method_") %>"></p>
<p>gblCellNameVal <input name="gblCellNameVal" value="<%= field(request, "gblCellNameVal") %>"></p>
<p>Avg <input name="Avg" value="<%= field(request, "Avg") %>"></p>
<p>End <input name="End" value="<%= field(request, "End") %>"></p>
<p>changeCurrSaveFlag <input name="changeCurrSaveFlag" value="<%= field(request, "changeCurrSaveFlag") %>"></p>
<p>newCurrId <input name="newCurrId" value="<%= field(request, "newCurrId") %>"></p>
<p>fillYearFlag <input name="fillYearFlag" value="<%= field(request, "fillYearFlag") %>"></p>
<p>nextYearId <input name="nextYearId" value="<%= field(request, "nextYearId") %>"></p>
<p>changeCurOrYr <input name="changeCurOrYr" value="<%= field(request, "changeCurOrYr") %>"></p>
<p><input type="submit" value="Submit to HspExchangeRateTable"></p></form>
<p><a href="servlet/HspExchangeRateTable?Application=<%= url(app) %>">HspExchangeRateTable</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
