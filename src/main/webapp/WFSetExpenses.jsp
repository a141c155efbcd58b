<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- WFSetExpenses: the view of HspCalcMgrServlet, HspCalculate. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>WFSetExpenses</title></head><body>
<h1>WFSetExpenses</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {2, 3, 7, 17, 62, 73, 105}) %>
<%= sessionAttributes(session, new String[] {"PROGRESS_DISPLAY_NAME"}) %>
<form method="post" action="servlet/HspCalcMgrServlet">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>CalcMgrRulePlanType <input name="CalcMgrRulePlanType" value="<%= field(request, "CalcMgrRulePlanType") %>"></p>
<p>CalcMgrRuleType <input name="CalcMgrRuleType" value="<%= field(request, "CalcMgrRuleType") %>"></p>
<p>CalcMgrRuleName <input name="CalcMgrRuleName" value="<%= field(request, "CalcMgrRuleName") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>InputTypeSelected <input name="InputTypeSelected" value="<%= field(request, "InputTypeSelected") %>"></p>
<p>UseMru <input name="UseMru" value="<%= field(request, "UseMru") %>"></p>
<p>GI <input name="GI" value="<%= field(request, "GI") %>"></p>
<p>FORMID <input name="FORMID" value="<%= field(request, "FORMID") %>"></p>
<p>CF <input name="CF" value="<%= field(request, "CF") %>"></p>
<p>ViewType <input name="ViewType" value="<%= field(request, "ViewType") %>"></p>
<p>WindowTitle <input name="WindowTitle" value="<%= field(request, "WindowTitle") %>"></p>
<p>LabelOK <input name="LabelOK" value="<%= field(request, "LabelOK") %>"></p>
<p>LabelCancel <input name="LabelCancel" value="<%= field(request, "LabelCancel") %>"></p>
<p>RunOnSave <input name="RunOnSave" value="<%= field(request, "RunOnSave") %>"></p>
<p>RTPValue <input name="RTPValue" value="<%= field(request, "RTPValue") %>"></p>
<p>SelectedPlanType <input name="SelectedPlanType" value="<%= field(request, "SelectedPlanType") %>"></p>
<p>SelectedRuleType <input name="SelectedRuleType" value="<%= field(request, "SelectedRuleType") %>"></p>
<p>SelectAccessType <input type="checkbox" name="SelectAccessType"<%= checked(request, "SelectAccessType") %>></p>
<p><input type="submit" value="Submit to HspCalcMgrServlet"></p></form>
<form method="post" action="servlet/HspCalculate">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>RTPPage <input name="RTPPage" value="<%= field(request, "RTPPage") %>"></p>
<p>ReturnPage <input name="ReturnPage" value="<%= field(request, "ReturnPage", "WFSetExpenses.jsp") %>"></p>
<p>SelectPlanType <input name="SelectPlanType" value="<%= field(request, "SelectPlanType") %>"></p>
<p>SelectRuleType <input name="SelectRuleType" value="<%= field(request, "SelectRuleType") %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>Calculate <input name="Calculate" value="<%= field(request, "Calculate") %>"></p>
<p>PlanType <input name="PlanType" value="<%= field(request, "PlanType") %>"></p>
<p>CalcType <input name="CalcType" value="<%= field(request, "CalcType") %>"></p>
<p>UseMru <input name="UseMru" value="<%= field(request, "UseMru") %>"></p>
<p>CF <input name="CF" value="<%= field(request, "CF") %>"></p>
<p>FORMID <input name="FORMID" value="<%= field(request, "FORMID") %>"></p>
<p>GI <input name="GI" value="<%= field(request, "GI") %>"></p>
<p>ViewType <input name="ViewType" value="<%= field(request, "ViewType") %>"></p>
<p>WindowTitle <input name="WindowTitle" value="<%= field(request, "WindowTitle") %>"></p>
<p>LabelOK <input name="LabelOK" value="<%= field(request, "LabelOK") %>"></p>
<p>LabelCancel <input name="LabelCancel" value="<%= field(request, "LabelCancel") %>"></p>
<p>RunOnSave <input name="RunOnSave" value="<%= field(request, "RunOnSave") %>"></p>
<p>RuleSourceFrom <input name="RuleSourceFrom" value="<%= field(request, "RuleSourceFrom") %>"></p>
<p>TypePlusName <input name="TypePlusName" value="<%= field(request, "TypePlusName") %>"></p>
<p>Action <input name="Action" value="<%= field(request, "Action") %>"></p>
<p>selectedMemberId <input name="selectedMemberId" value="<%= field(request, "selectedMemberId") %>"></p>
<p>selectedMemberIdSaved <input name="selectedMemberIdSaved" value="<%= field(request, "selectedMemberIdSaved") %>"></p>
<p>selectedScenario <input name="selectedScenario" value="<%= field(request, "selectedScenario") %>"></p>
<p>selectedVersion <input name="selectedVersion" value="<%= field(request, "selectedVersion") %>"></p>
<p>selectedYear <input name="selectedYear" value="<%= field(request, "selectedYear") %>"></p>
<p>Dim <input name="Dim" value="<%= field(request, "Dim") %>"></p>
<p>effectivePeriod <input name="effectivePeriod" value="<%= field(request, "effectivePeriod") %>"></p>
<p>isPaySub <input name="isPaySub" value="<%= field(request, "isPaySub") %>"></p>
<p>true <input name="true" value="<%= field(request, "true") %>"></p>
<p>cameFrom <input name="cameFrom" value="<%= field(request, "cameFrom") %>"></p>
<p>RULES <input name="RULES" value="<%= field(request, "RULES") %>"></p>
<p>RTPValidateReturnPage <input name="RTPValidateReturnPage" value="<%= field(request, "RTPValidateReturnPage") %>"></p>
<p>RTPIndex <input name="RTPIndex" value="<%= field(request, "RTPIndex") %>"></p>
<p>CI <input name="CI" value="<%= field(request, "CI") %>"></p>
<p>RTPValue <input name="RTPValue" value="<%= field(request, "RTPValue") %>"></p>
<p>rtpFileName <input name="rtpFileName" value="<%= field(request, "rtpFileName") %>"></p>
<p><input type="submit" value="Submit to HspCalculate"></p></form>
<p><a href="servlet/HspCalcMgrServlet?Application=<%= url(app) %>">HspCalcMgrServlet</a> | <a href="servlet/HspCalculate?Application=<%= url(app) %>">HspCalculate</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
