<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- HspBusinessRulesBodyDirect: the view of HspBusinessRules, HspEnterData, HspCalcMgrServlet, HspRTPValidationServlet, HspCalculate. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>HspBusinessRulesBodyDirect</title></head><body>
<h1>HspBusinessRulesBodyDirect</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {2, 3, 7, 9, 17, 22, 25, 58, 62, 73, 92, 100, 105, 108}) %>
<%= sessionAttributes(session, new String[] {"RunningRule", "RTPDisplay", "IsPopup", "ERROR_MSG", "ValidatedRTPValues", "PROGRESS_DISPLAY_NAME"}) %>
<form method="post" action="servlet/HspBusinessRules">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>pageRef <input name="pageRef" value="<%= field(request, "pageRef") %>"></p>
<p>ruleIndex <input name="ruleIndex" value="<%= field(request, "ruleIndex") %>"></p>
<p>FORMID <input name="FORMID" value="<%= field(request, "FORMID") %>"></p>
<p>Form <input name="Form" value="<%= field(request, "Form") %>"></p>
<p>CI <input name="CI" value="<%= field(request, "CI") %>"></p>
<p>Page <input name="Page" value="<%= field(request, "Page") %>"></p>
<p>RULES <input name="RULES" value="<%= field(request, "RULES") %>"></p>
<p>CameFrom <input name="CameFrom" value="<%= field(request, "CameFrom", "HspBusinessRulesBodyDirect.jsp") %>"></p>
<p><input type="submit" value="Submit to HspBusinessRules"></p></form>
<form method="post" action="servlet/HspEnterData">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>CI <input name="CI" value="<%= field(request, "CI") %>"></p>
<p>Action <input name="Action" value="<%= field(request, "Action") %>"></p>
<p>FORRTP <input name="FORRTP" value="<%= field(request, "FORRTP") %>"></p>
<p>RunOnSave <input name="RunOnSave" value="<%= field(request, "RunOnSave") %>"></p>
<p>Form <input name="Form" value="<%= field(request, "Form") %>"></p>
<p>Preview <input name="Preview" value="<%= field(request, "Preview") %>"></p>
<p>Page <input name="Page" value="<%= field(request, "Page") %>"></p>
<p>IFW <input name="IFW" value="<%= field(request, "IFW") %>"></p>
<p>NumberDataGrids <input name="NumberDataGrids" value="<%= field(request, "NumberDataGrids") %>"></p>
<p>SG <input name="SG" value="<%= field(request, "SG") %>"></p>
<p>AdHocSession <input name="AdHocSession" value="<%= field(request, "AdHocSession") %>"></p>
<p>SourcePlanType <input name="SourcePlanType" value="<%= field(request, "SourcePlanType") %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<%= rtpFields(bean, request) %>
<p>RTPNotShown <input name="RTPNotShown" value="<%= field(request, "RTPNotShown") %>"></p>
<p>G <input name="G" value="<%= field(request, "G") %>"></p>
<p>DrillR <input name="DrillR" value="<%= field(request, "DrillR") %>"></p>
<p>DrillC <input name="DrillC" value="<%= field(request, "DrillC") %>"></p>
<p>Row <input name="Row" value="<%= field(request, "Row") %>"></p>
<p>Col <input name="Col" value="<%= field(request, "Col") %>"></p>
<p>massAllocateGrid <input name="massAllocateGrid" value="<%= field(request, "massAllocateGrid") %>"></p>
<p>spreadValue <input name="spreadValue" value="<%= field(request, "spreadValue") %>"></p>
<p>spreadPattern <input name="spreadPattern" value="<%= field(request, "spreadPattern") %>"></p>
<p>massAllocateRow <input name="massAllocateRow" value="<%= field(request, "massAllocateRow") %>"></p>
<p>massAllocateCol <input name="massAllocateCol" value="<%= field(request, "massAllocateCol") %>"></p>
<p>Y1 <input name="Y1" value="<%= field(request, "Y1") %>"></p>
<p>X1 <input name="X1" value="<%= field(request, "X1") %>"></p>
<p>Y2 <input name="Y2" value="<%= field(request, "Y2") %>"></p>
<p>X2 <input name="X2" value="<%= field(request, "X2") %>"></p>
<p>DynamicVar <input name="DynamicVar" value="<%= field(request, "DynamicVar") %>"></p>
<p>GI <input name="GI" value="<%= field(request, "GI") %>"></p>
<p>Folder <input name="Folder" value="<%= field(request, "Folder") %>"></p>
<p>Dim <input name="Dim" value="<%= field(request, "Dim") %>"></p>
<p>Perform <input name="Perform" value="<%= field(request, "Perform") %>"></p>
<p>FDM_URL <input name="FDM_URL" value="<%= field(request, "FDM_URL") %>"></p>
<p>RTPValidateReturnPage <input name="RTPValidateReturnPage" value="<%= field(request, "RTPValidateReturnPage") %>"></p>
<p>RTPIndex <input name="RTPIndex" value="<%= field(request, "RTPIndex") %>"></p>
<p>FORMID <input name="FORMID" value="<%= field(request, "FORMID") %>"></p>
<p>Calculate <input name="Calculate" value="<%= field(request, "Calculate") %>"></p>
<p>PlanType <input name="PlanType" value="<%= field(request, "PlanType") %>"></p>
<p>CalcType <input name="CalcType" value="<%= field(request, "CalcType") %>"></p>
<p>UseMru <input name="UseMru" value="<%= field(request, "UseMru") %>"></p>
<p>ViewType <input name="ViewType" value="<%= field(request, "ViewType") %>"></p>
<p>WindowTitle <input name="WindowTitle" value="<%= field(request, "WindowTitle") %>"></p>
<p>LabelOK <input name="LabelOK" value="<%= field(request, "LabelOK") %>"></p>
<p>LabelCancel <input name="LabelCancel" value="<%= field(request, "LabelCancel") %>"></p>
<p>cameFrom <input name="cameFrom" value="<%= field(request, "cameFrom") %>"></p>
<p>ReturnPage <input name="ReturnPage" value="<%= field(request, "ReturnPage") %>"></p>
<p>rtpFileName <input name="rtpFileName" value="<%= field(request, "rtpFileName") %>"></p>
<p>RULES <input name="RULES" value="<%= field(request, "RULES") %>"></p>
<p>RuleSourceFrom <input name="RuleSourceFrom" value="<%= field(request, "RuleSourceFrom") %>"></p>
<p>Pane <input name="Pane" value="<%= field(request, "Pane") %>"></p>
<p>FormId <input name="FormId" value="<%= field(request, "FormId") %>"></p>
<p>LR1 <input name="LR1" value="<%= field(request, "LR1") %>"></p>
<p>LC1 <input name="LC1" value="<%= field(request, "LC1") %>"></p>
<p>LR2 <input name="LR2" value="<%= field(request, "LR2") %>"></p>
<p>LC2 <input name="LC2" value="<%= field(request, "LC2") %>"></p>
<p>Lock <input name="Lock" value="<%= field(request, "Lock") %>"></p>
<p>FR <input name="FR" value="<%= field(request, "FR") %>"></p>
<p>FC <input name="FC" value="<%= field(request, "FC") %>"></p>
<p>FilterType <input name="FilterType" value="<%= field(request, "FilterType") %>"></p>
<p>FilterCompare <input name="FilterCompare" value="<%= field(request, "FilterCompare") %>"></p>
<p>FilterValue <input name="FilterValue" value="<%= field(request, "FilterValue") %>"></p>
<p>SR <input name="SR" value="<%= field(request, "SR") %>"></p>
<p>SC <input name="SC" value="<%= field(request, "SC") %>"></p>
<p>Sort <input name="Sort" value="<%= field(request, "Sort") %>"></p>
<p>SHH <input name="SHH" value="<%= field(request, "SHH") %>"></p>
<p>FR1 <input name="FR1" value="<%= field(request, "FR1") %>"></p>
<p>FR2 <input name="FR2" value="<%= field(request, "FR2") %>"></p>
<p>FC1 <input name="FC1" value="<%= field(request, "FC1") %>"></p>
<p>FC2 <input name="FC2" value="<%= field(request, "FC2") %>"></p>
<p>FD <input name="FD" value="<%= field(request, "FD") %>"></p>
<p>R1 <input name="R1" value="<%= field(request, "R1") %>"></p>
<p>C1 <input name="C1" value="<%= field(request, "C1") %>"></p>
<p>tabToOpen <input name="tabToOpen" value="<%= field(request, "tabToOpen") %>"></p>
<p>D <input name="D" value="<%= field(request, "D") %>"></p>
<p>F <input name="F" value="<%= field(request, "F") %>"></p>
<p>FP <input name="FP" value="<%= field(request, "FP") %>"></p>
<p>SuppressedRowMode <input name="SuppressedRowMode" value="<%= field(request, "SuppressedRowMode") %>"></p>
<p>SuppressedColMode <input name="SuppressedColMode" value="<%= field(request, "SuppressedColMode") %>"></p>
<p>SuppressedZeroRowMode <input name="SuppressedZeroRowMode" value="<%= field(request, "SuppressedZeroRowMode") %>"></p>
<p>SuppressedZeroColMode <input name="SuppressedZeroColMode" value="<%= field(request, "SuppressedZeroColMode") %>"></p>
<p>SuppressedAllRowMode <input name="SuppressedAllRowMode" value="<%= field(request, "SuppressedAllRowMode") %>"></p>
<p>SuppressedAllColMode <input name="SuppressedAllColMode" value="<%= field(request, "SuppressedAllColMode") %>"></p>
<p>R2 <input name="R2" value="<%= field(request, "R2") %>"></p>
<p>C2 <input name="C2" value="<%= field(request, "C2") %>"></p>
<p>gridIndex <input name="gridIndex" value="<%= field(request, "gridIndex") %>"></p>
<p>row <input name="row" value="<%= field(request, "row") %>"></p>
<p>colomn <input name="colomn" value="<%= field(request, "colomn") %>"></p>
<p>Value <input name="Value" value="<%= field(request, "Value") %>"></p>
<p>RULEID <input name="RULEID" value="<%= field(request, "RULEID") %>"></p>
<p>FormName <input name="FormName" value="<%= field(request, "FormName") %>"></p>
<p>Desc <input name="Desc" value="<%= field(request, "Desc") %>"></p>
<p>folderId <input name="folderId" value="<%= field(request, "folderId") %>"></p>
<p>CameFrom <input name="CameFrom" value="<%= field(request, "CameFrom", "HspBusinessRulesBodyDirect.jsp") %>"></p>
<p>RunInSameWindow <input name="RunInSameWindow" value="<%= field(request, "RunInSameWindow") %>"></p>
<p>CF <input name="CF" value="<%= field(request, "CF") %>"></p>
<p>SelectPlanType <input name="SelectPlanType" value="<%= field(request, "SelectPlanType") %>"></p>
<p>SelectRuleType <input name="SelectRuleType" value="<%= field(request, "SelectRuleType") %>"></p>
<p>DC <input name="DC" value="<%= field(request, "DC") %>"></p>
<p>DV <input name="DV" value="<%= field(request, "DV") %>"></p>
<p>DCR <input name="DCR" value="<%= field(request, "DCR") %>"></p>
<p>SupportingDetailRows <input name="SupportingDetailRows" value="<%= field(request, "SupportingDetailRows") %>"></p>
<p>SupportingDetailCols <input name="SupportingDetailCols" value="<%= field(request, "SupportingDetailCols") %>"></p>
<p>affectedGrid <input name="affectedGrid" value="<%= field(request, "affectedGrid") %>"></p>
<p>l <input name="l" value="<%= field(request, "l") %>"></p>
<p>g <input name="g" value="<%= field(request, "g") %>"></p>
<p>o <input name="o" value="<%= field(request, "o") %>"></p>
<p>d <input name="d" value="<%= field(request, "d") %>"></p>
<p>CellNoteRows <input name="CellNoteRows" value="<%= field(request, "CellNoteRows") %>"></p>
<p>CellNoteCols <input name="CellNoteCols" value="<%= field(request, "CellNoteCols") %>"></p>
<p>cn <input name="cn" value="<%= field(request, "cn") %>"></p>
<%= gridFields(bean, request, null) %>
<p>ContextMenuItemId <input name="ContextMenuItemId" value="<%= field(request, "ContextMenuItemId") %>"></p>
<p>ContextMenuId <input name="ContextMenuId" value="<%= field(request, "ContextMenuId") %>"></p>
<p>IsPopup <input name="IsPopup" value="<%= field(request, "IsPopup") %>"></p>
<p>IsAJAX <input name="IsAJAX" value="<%= field(request, "IsAJAX") %>"></p>
<p>PreserveAdhocRowMembers <input name="PreserveAdhocRowMembers" value="<%= field(request, "PreserveAdhocRowMembers") %>"></p>
<p>OldPage <input name="OldPage" value="<%= field(request, "OldPage") %>"></p>
<p>ContextRow <input name="ContextRow" value="<%= field(request, "ContextRow") %>"></p>
<p>ContextCol <input name="ContextCol" value="<%= field(request, "ContextCol") %>"></p>
<p>triggerMemberName <input name="triggerMemberName" value="<%= field(request, "triggerMemberName") %>"></p>
<p>SpecialValue <input name="SpecialValue" value="<%= field(request, "SpecialValue") %>"></p>
<p>MLIST <input name="MLIST" value="<%= field(request, "MLIST") %>"></p>
<p><input type="submit" value="Submit to HspEnterData"></p></form>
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
<form method="post" action="servlet/HspRTPValidationServlet">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>Calculate <input name="Calculate" value="<%= field(request, "Calculate") %>"></p>
<p>PlanType <input name="PlanType" value="<%= field(request, "PlanType") %>"></p>
<p>CalcType <input name="CalcType" value="<%= field(request, "CalcType") %>"></p>
<p>RTPValidationIndex <input name="RTPValidationIndex" value="<%= field(request, "RTPValidationIndex") %>"></p>
<p>cameFrom <input name="cameFrom" value="<%= field(request, "cameFrom") %>"></p>
<p>RTPValidateReturnPage <input name="RTPValidateReturnPage" value="<%= field(request, "RTPValidateReturnPage") %>"></p>
<p>RTPToValidate <input name="RTPToValidate" value="<%= field(request, "RTPToValidate") %>"></p>
<p>SelectPlanType <input name="SelectPlanType" value="<%= field(request, "SelectPlanType") %>"></p>
<p>SelectRuleType <input name="SelectRuleType" value="<%= field(request, "SelectRuleType") %>"></p>
<p><input type="submit" value="Submit to HspRTPValidationServlet"></p></form>
<form method="post" action="servlet/HspCalculate">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>RTPPage <input name="RTPPage" value="<%= field(request, "RTPPage") %>"></p>
<p>ReturnPage <input name="ReturnPage" value="<%= field(request, "ReturnPage") %>"></p>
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
<p><a href="servlet/HspBusinessRules?Application=<%= url(app) %>">HspBusinessRules</a> | <%= enterDataLinks(bean, request, app) %> | <a href="servlet/HspCalcMgrServlet?Application=<%= url(app) %>">HspCalcMgrServlet</a> | <a href="servlet/HspRTPValidationServlet?Application=<%= url(app) %>">HspRTPValidationServlet</a> | <a href="servlet/HspCalculate?Application=<%= url(app) %>">HspCalculate</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
