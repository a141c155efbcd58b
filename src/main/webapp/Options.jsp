<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- Options: the view of HspYearManagement. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>Options</title></head><body>
<h1>Options</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 30, 44, 47}) %>
<%= sessionAttributes(session, new String[] {"triggeredMemberFormulaValidation"}) %>
<form method="post" action="servlet/HspYearManagement">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Dim <input name="Dim" value="<%= field(request, "Dim") %>"></p>
<p>selectedMemberId <input name="selectedMemberId" value="<%= field(request, "selectedMemberId") %>"></p>
<p>selectedTab <input name="selectedTab" value="<%= field(request, "selectedTab") %>"></p>
<p>switchTabReq <input name="switchTabReq" value="<%= field(request, "switchTabReq") %>"></p>
<p>memberFormulaValidation <input name="memberFormulaValidation" value="<%= field(request, "memberFormulaValidation") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>submittedFromPopup <input type="checkbox" name="submittedFromPopup"<%= checked(request, "submittedFromPopup") %>></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>AddYears <input name="AddYears" value="<%= field(request, "AddYears") %>"></p>
<p>memberFormulaName <input name="memberFormulaName" value="<%= field(request, "memberFormulaName") %>"></p>
<p>txtDescription <input name="txtDescription" value="<%= field(request, "txtDescription") %>"></p>
<p>markedForDelete <input name="markedForDelete" value="<%= field(request, "markedForDelete") %>"></p>
<p>selectedUDAs <input name="selectedUDAs" value="<%= field(request, "selectedUDAs") %>"></p>
<p>twoPassCalc <input name="twoPassCalc" value="<%= field(request, "twoPassCalc") %>"></p>
<p>dataStorageType <input name="dataStorageType" value="<%= field(request, "dataStorageType") %>"></p>
<p>Enumerations <input name="Enumerations" value="<%= field(request, "Enumerations") %>"></p>
<p>dataType <input name="dataType" value="<%= field(request, "dataType") %>"></p>
<p>searchQualifier <input name="searchQualifier" value="<%= field(request, "searchQualifier") %>"></p>
<p>searchName <input name="searchName" value="<%= field(request, "searchName") %>"></p>
<p>searchPosition <input name="searchPosition" value="<%= field(request, "searchPosition") %>"></p>
<p>curPeriod <input name="curPeriod" value="<%= field(request, "curPeriod") %>"></p>
<p>curYear <input name="curYear" value="<%= field(request, "curYear") %>"></p>
<p>page <input name="page" value="<%= field(request, "page") %>"></p>
<p><input type="submit" value="Submit to HspYearManagement"></p></form>
<p><a href="servlet/HspYearManagement?Application=<%= url(app) %>">HspYearManagement</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
