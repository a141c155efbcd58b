<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- AltAddEditCalendar: the view of HspUDAManagement. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>AltAddEditCalendar</title></head><body>
<h1>AltAddEditCalendar</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 34, 35, 36, 37, 40, 42, 47}) %>
<form method="post" action="servlet/HspUDAManagement">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>FROM_WHICH_PAGE <input name="FROM_WHICH_PAGE" value="<%= field(request, "FROM_WHICH_PAGE", "AltAddEditCalendar.jsp") %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>selectedTab <input name="selectedTab" value="<%= field(request, "selectedTab") %>"></p>
<p>tabPosition <input name="tabPosition" value="<%= field(request, "tabPosition") %>"></p>
<p>Dim <input name="Dim" value="<%= field(request, "Dim") %>"></p>
<p>selectedMemberId <input name="selectedMemberId" value="<%= field(request, "selectedMemberId") %>"></p>
<p>selectedUDAName <input name="selectedUDAName" value="<%= field(request, "selectedUDAName") %>"></p>
<p>CURRENCYID <input name="CURRENCYID" value="<%= field(request, "CURRENCYID") %>"></p>
<p>SCENARIOACTION <input name="SCENARIOACTION" value="<%= field(request, "SCENARIOACTION") %>"></p>
<p>SCENARIOID <input name="SCENARIOID" value="<%= field(request, "SCENARIOID") %>"></p>
<p>VERSIONACTION <input name="VERSIONACTION" value="<%= field(request, "VERSIONACTION") %>"></p>
<p>VERSIONID <input name="VERSIONID" value="<%= field(request, "VERSIONID") %>"></p>
<p>PERIODACTION <input name="PERIODACTION" value="<%= field(request, "PERIODACTION") %>"></p>
<p>PERIODINVOKEFIRST <input name="PERIODINVOKEFIRST" value="<%= field(request, "PERIODINVOKEFIRST") %>"></p>
<p>PERIODDONEFLAG <input name="PERIODDONEFLAG" value="<%= field(request, "PERIODDONEFLAG") %>"></p>
<p>PERIODOLDMEMBERNAME <input name="PERIODOLDMEMBERNAME" value="<%= field(request, "PERIODOLDMEMBERNAME") %>"></p>
<p>pStartPeriod <input name="pStartPeriod" value="<%= field(request, "pStartPeriod") %>"></p>
<p>pEndPeriod <input name="pEndPeriod" value="<%= field(request, "pEndPeriod") %>"></p>
<p>isSibling <input name="isSibling" value="<%= field(request, "isSibling") %>"></p>
<p>isAlternate <input name="isAlternate" value="<%= field(request, "isAlternate") %>"></p>
<p>EDITYEARACTION <input name="EDITYEARACTION" value="<%= field(request, "EDITYEARACTION") %>"></p>
<p>CURRENTPAGEACTION <input name="CURRENTPAGEACTION" value="<%= field(request, "CURRENTPAGEACTION") %>"></p>
<p>selectedUDAId <input name="selectedUDAId" value="<%= field(request, "selectedUDAId") %>"></p>
<p><input type="submit" value="Submit to HspUDAManagement"></p></form>
<p><a href="servlet/HspUDAManagement?Application=<%= url(app) %>">HspUDAManagement</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
