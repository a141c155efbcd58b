<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- WFUserPreferences: the view of HspSaveWFPrefs. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>WFUserPreferences</title></head><body>
<h1>WFUserPreferences</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 63}) %>
<form method="post" action="servlet/HspSaveWFPrefs">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Action <input name="Action" value="<%= field(request, "Action") %>"></p>
<p>SettingMode <input name="SettingMode" value="<%= field(request, "SettingMode") %>"></p>
<p>selectSettings <input name="selectSettings" value="<%= field(request, "selectSettings") %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>Numcount <input name="Numcount" value="<%= field(request, "Numcount") %>"></p>
<p>DATE_FORMAT <input name="DATE_FORMAT" value="<%= field(request, "DATE_FORMAT") %>"></p>
<p>setFICA <input name="setFICA" value="<%= bean != null && bean.isFICAEnabled() %>"></p>
<p>setAutoLinks <input name="setAutoLinks" value="<%= bean != null && bean.useAutoLinks() %>"></p>
<p>HoursPerPayPeriod <input name="HoursPerPayPeriod" value="<%= field(request, "HoursPerPayPeriod") %>"></p>
<p>SetScreenCount <input name="SetScreenCount" value="<%= field(request, "SetScreenCount") %>"></p>
<p>setScreenId <input name="setScreenId" value="<%= field(request, "setScreenId") %>"></p>
<p>setScreen <input name="setScreen" value="<%= field(request, "setScreen") %>"></p>
<p>BusinessRuleEnabled <input name="BusinessRuleEnabled" value="<%= field(request, "BusinessRuleEnabled") %>"></p>
<p>RuleType <input name="RuleType" value="<%= field(request, "RuleType") %>"></p>
<p>BusinessRuleName <input name="BusinessRuleName" value="<%= field(request, "BusinessRuleName") %>"></p>
<p>ViewId <input name="ViewId" value="<%= field(request, "ViewId") %>"></p>
<p>FormId <input name="FormId" value="<%= field(request, "FormId") %>"></p>
<p>FicaLimit <input name="FicaLimit" value="<%= field(request, "FicaLimit") %>"></p>
<p>FicaInitialRate <input name="FicaInitialRate" value="<%= field(request, "FicaInitialRate") %>"></p>
<p>FicaSecondaryRate <input name="FicaSecondaryRate" value="<%= field(request, "FicaSecondaryRate") %>"></p>
<p>isChecked <input name="isChecked" value="<%= field(request, "isChecked") %>"></p>
<p>UserId <input name="UserId" value="<%= field(request, "UserId") %>"></p>
<p><input type="submit" value="Submit to HspSaveWFPrefs"></p></form>
<p><a href="servlet/HspSaveWFPrefs?Application=<%= url(app) %>">HspSaveWFPrefs</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
