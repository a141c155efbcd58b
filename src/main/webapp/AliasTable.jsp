<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- AliasTable: the view of HspFlatDimManagement. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>AliasTable</title></head><body>
<h1>AliasTable</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {30, 33, 34, 35, 36, 37}) %>
<%= sessionAttributes(session, new String[] {"selectedCurrencies", "triggeredMemberFormulaValidation"}) %>
<form method="post" action="servlet/HspFlatDimManagement">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>FLATDIMNAME <input name="FLATDIMNAME" value="<%= field(request, "FLATDIMNAME") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>switchTabReq <input name="switchTabReq" value="<%= field(request, "switchTabReq") %>"></p>
<p>selectedTab <input name="selectedTab" value="<%= field(request, "selectedTab") %>"></p>
<p>memberFormulaValidation <input name="memberFormulaValidation" value="<%= field(request, "memberFormulaValidation") %>"></p>
<p>selectedMemberId <input name="selectedMemberId" value="<%= field(request, "selectedMemberId") %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>memberFormulaName <input name="memberFormulaName" value="<%= field(request, "memberFormulaName") %>"></p>
<p>searchName <input name="searchName" value="<%= field(request, "searchName") %>"></p>
<p>searchQualifier <input name="searchQualifier" value="<%= field(request, "searchQualifier") %>"></p>
<p>SEARCHPOS <input name="SEARCHPOS" value="<%= field(request, "SEARCHPOS") %>"></p>
<p>page <input name="page" value="<%= field(request, "page") %>"></p>
<p>CURRENCYID <input name="CURRENCYID" value="<%= field(request, "CURRENCYID") %>"></p>
<p>CurrencyCode <input name="CurrencyCode" value="<%= field(request, "CurrencyCode") %>"></p>
<p>CurrencyDesc <input name="CurrencyDesc" value="<%= field(request, "CurrencyDesc") %>"></p>
<p>CurrencySymbol <input name="CurrencySymbol" value="<%= field(request, "CurrencySymbol") %>"></p>
<p>Scaling <input name="Scaling" value="<%= field(request, "Scaling") %>"></p>
<p>ThousandsSeparator <input name="ThousandsSeparator" value="<%= field(request, "ThousandsSeparator") %>"></p>
<p>DecimalSeparator <input name="DecimalSeparator" value="<%= field(request, "DecimalSeparator") %>"></p>
<p>NegativeColor <input name="NegativeColor" value="<%= field(request, "NegativeColor") %>"></p>
<p>NegativeStyle <input name="NegativeStyle" value="<%= field(request, "NegativeStyle") %>"></p>
<p>TriCurrency <input name="TriCurrency" value="<%= field(request, "TriCurrency") %>"></p>
<p>isReporting <input type="checkbox" name="isReporting"<%= checked(request, "isReporting") %>></p>
<p>markedForDelete <input name="markedForDelete" value="<%= field(request, "markedForDelete") %>"></p>
<p>selectedUDAs <input name="selectedUDAs" value="<%= field(request, "selectedUDAs") %>"></p>
<p>Enumerations <input name="Enumerations" value="<%= field(request, "Enumerations") %>"></p>
<p>twoPassCalc <input name="twoPassCalc" value="<%= field(request, "twoPassCalc") %>"></p>
<p>dataStorageType <input name="dataStorageType" value="<%= field(request, "dataStorageType") %>"></p>
<p>dataType <input name="dataType" value="<%= field(request, "dataType") %>"></p>
<p>CurrencyType <input name="CurrencyType" value="<%= field(request, "CurrencyType") %>"></p>
<p>SCENARIOID <input name="SCENARIOID" value="<%= field(request, "SCENARIOID") %>"></p>
<p>ScenarioName <input name="ScenarioName" value="<%= field(request, "ScenarioName") %>"></p>
<p>ScenarioDesc <input name="ScenarioDesc" value="<%= field(request, "ScenarioDesc") %>"></p>
<p>startTpId <input name="startTpId" value="<%= field(request, "startTpId") %>"></p>
<p>endTpId <input name="endTpId" value="<%= field(request, "endTpId") %>"></p>
<p>startYrId <input name="startYrId" value="<%= field(request, "startYrId") %>"></p>
<p>endYrId <input name="endYrId" value="<%= field(request, "endYrId") %>"></p>
<p>useBegBal <input type="checkbox" name="useBegBal"<%= checked(request, "useBegBal") %>></p>
<p>fxTable <input name="fxTable" value="<%= field(request, "fxTable") %>"></p>
<p>enabledForPM <input type="checkbox" name="enabledForPM"<%= checked(request, "enabledForPM") %>></p>
<p>plan1 <input name="plan1" value="<%= field(request, "plan1") %>"></p>
<p>plan2 <input name="plan2" value="<%= field(request, "plan2") %>"></p>
<p>plan3 <input name="plan3" value="<%= field(request, "plan3") %>"></p>
<p>plan4 <input name="plan4" value="<%= field(request, "plan4") %>"></p>
<p>plan5 <input name="plan5" value="<%= field(request, "plan5") %>"></p>
<%= consolOpFields(bean, request, null) %>
<p>VERSIONID <input name="VERSIONID" value="<%= field(request, "VERSIONID") %>"></p>
<p>VersionName <input name="VersionName" value="<%= field(request, "VersionName") %>"></p>
<p>VersionDesc <input name="VersionDesc" value="<%= field(request, "VersionDesc") %>"></p>
<p>VersionType <input name="VersionType" value="<%= field(request, "VersionType") %>"></p>
<p>Dim <input name="Dim" value="<%= field(request, "Dim") %>"></p>
<p>MEMBERID <input name="MEMBERID" value="<%= field(request, "MEMBERID") %>"></p>
<p>newParentId <input name="newParentId" value="<%= field(request, "newParentId") %>"></p>
<p>cutMemberId <input name="cutMemberId" value="<%= field(request, "cutMemberId") %>"></p>
<p>ALIASTABLEID <input name="ALIASTABLEID" value="<%= field(request, "ALIASTABLEID") %>"></p>
<p>ALIASTABLENAME <input name="ALIASTABLENAME" value="<%= field(request, "ALIASTABLENAME") %>"></p>
<p>ToAliasTableID <input name="ToAliasTableID" value="<%= field(request, "ToAliasTableID") %>"></p>
<%= aliasFields(bean, request, "alias", -1) %>
<p><input type="submit" value="Submit to HspFlatDimManagement"></p></form>
<p><a href="servlet/HspFlatDimManagement?Application=<%= url(app) %>">HspFlatDimManagement</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
