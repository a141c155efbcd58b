<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- Dimensions: the view of HspFlatDimManagement, HspEnumerationEvaluationOrder, HspTPCalendar, HspYearManagement, HspPerformanceSettings, HspEnterData, HspDimensionMember. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>Dimensions</title></head><body>
<h1>Dimensions</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {2, 7, 9, 17, 22, 25, 30, 33, 34, 35, 36, 37, 40, 42, 43, 44, 47, 51, 58, 96, 100, 105, 108}) %>
<%= sessionAttributes(session, new String[] {"selectedCurrencies", "triggeredMemberFormulaValidation", "IsPopup", "ERROR_MSG", "VALIDATE_ATTRIBUTE_MEMBERS"}) %>
<% if (bean != null) { Object v_ = null; try { v_ = bean.getBaseDimensions(); } catch (Exception e) { v_ = e; } %><h2>Dimensions</h2><%= show(v_) %><% } %>
<% if (bean != null && request.getParameter("Dim") != null) { Object m_ = null; try { List<String> n_ = new ArrayList<String>(); for (com.brinera.planning.sql.HspMember x_ : bean.getDimMembers(Integer.parseInt(request.getParameter("Dim")), false)) n_.add(x_.getObjectName()); m_ = n_; } catch (Exception e) { m_ = e; } %><h2>Members</h2><%= show(m_) %><% } %>
<%-- The evaluation order of the dimensions with smart lists in plan type SelectPlanType, as saved. --%>
<% if (bean != null && request.getParameter("SelectPlanType") != null) { Object o_ = null; try { List<String> n_ = new ArrayList<String>(); for (int d_ : bean.getDimensionsWithEnumerationsEnabled(Integer.parseInt(request.getParameter("SelectPlanType")))) n_.add(bean.getDimension(d_).getObjectName()); o_ = n_; } catch (Exception e) { o_ = e; } %><h2>Evaluation order</h2><%= show(o_) %><% } %>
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
<% String order_ = field(request, "selectedDimsWithEnum"); try { if (request.getParameter("selectedDimsWithEnum") == null) order_ = Arrays.toString(bean.getDimensionsWithEnumerationsEnabled(Integer.parseInt(request.getParameter("SelectPlanType")))).replaceAll("[\\[\\] ]", ""); } catch (Exception e) { } %>
<form method="post" action="servlet/HspEnumerationEvaluationOrder">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>SelectPlanType <input name="SelectPlanType" value="<%= field(request, "SelectPlanType") %>"></p>
<p>SelectedPlanType <input name="SelectedPlanType" value="<%= field(request, "SelectedPlanType", request.getParameter("SelectPlanType")) %>"></p>
<p>selectedDimsRemoved <input name="selectedDimsRemoved" value="<%= field(request, "selectedDimsRemoved") %>"></p>
<p>selectedDimsWithEnum <input name="selectedDimsWithEnum" value="<%= order_ %>"></p>
<p><input type="submit" value="Submit to HspEnumerationEvaluationOrder"></p></form>
<form method="post" action="servlet/HspTPCalendar">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Action <input name="Action" value="<%= field(request, "Action") %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>switchTabReq <input name="switchTabReq" value="<%= field(request, "switchTabReq") %>"></p>
<p>selectedTab <input name="selectedTab" value="<%= field(request, "selectedTab") %>"></p>
<p>memberFormulaValidation <input name="memberFormulaValidation" value="<%= field(request, "memberFormulaValidation") %>"></p>
<p>Dim <input name="Dim" value="<%= field(request, "Dim") %>"></p>
<p>selectedMemberId <input name="selectedMemberId" value="<%= field(request, "selectedMemberId") %>"></p>
<p>searchName <input name="searchName" value="<%= field(request, "searchName") %>"></p>
<p>searchQualifier <input name="searchQualifier" value="<%= field(request, "searchQualifier") %>"></p>
<p>isScrollUp <input name="isScrollUp" value="<%= field(request, "isScrollUp") %>"></p>
<p>isScrollDown <input name="isScrollDown" value="<%= field(request, "isScrollDown") %>"></p>
<p>memberFormulaName <input name="memberFormulaName" value="<%= field(request, "memberFormulaName") %>"></p>
<p>txtName <input name="txtName" value="<%= field(request, "txtName") %>"></p>
<p>txtDescription <input name="txtDescription" value="<%= field(request, "txtDescription") %>"></p>
<p>markedForDelete <input name="markedForDelete" value="<%= field(request, "markedForDelete") %>"></p>
<p>selectedUDAs <input name="selectedUDAs" value="<%= field(request, "selectedUDAs") %>"></p>
<p>Enumerations <input name="Enumerations" value="<%= field(request, "Enumerations") %>"></p>
<p>twoPassCalc <input name="twoPassCalc" value="<%= field(request, "twoPassCalc") %>"></p>
<p>dataStorageType <input name="dataStorageType" value="<%= field(request, "dataStorageType") %>"></p>
<p>dataType <input name="dataType" value="<%= field(request, "dataType") %>"></p>
<p>FROM_WHICH_PAGE <input name="FROM_WHICH_PAGE" value="<%= field(request, "FROM_WHICH_PAGE") %>"></p>
<p>isAlternate <input name="isAlternate" value="<%= field(request, "isAlternate") %>"></p>
<p>isSibling <input name="isSibling" value="<%= field(request, "isSibling") %>"></p>
<p>plan1 <input name="plan1" value="<%= field(request, "plan1") %>"></p>
<p>plan2 <input name="plan2" value="<%= field(request, "plan2") %>"></p>
<p>plan3 <input name="plan3" value="<%= field(request, "plan3") %>"></p>
<p>plan4 <input name="plan4" value="<%= field(request, "plan4") %>"></p>
<p>plan5 <input name="plan5" value="<%= field(request, "plan5") %>"></p>
<%= consolOpFields(bean, request, bean == null ? null : "edit".equalsIgnoreCase(request.getParameter("Action")) || "view".equalsIgnoreCase(request.getParameter("Action")) ? bean.getDimMember(HspCSM.getIntegerFromString(request.getParameter("Dim"), -1), HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), -1)) : null) %>
<p>sStartPeriod <input name="sStartPeriod" value="<%= field(request, "sStartPeriod") %>"></p>
<p>sEndPeriod <input name="sEndPeriod" value="<%= field(request, "sEndPeriod") %>"></p>
<p>pStartPeriod <input name="pStartPeriod" value="<%= field(request, "pStartPeriod") %>"></p>
<p>pEndPeriod <input name="pEndPeriod" value="<%= field(request, "pEndPeriod") %>"></p>
<p>pOldMemberName <input name="pOldMemberName" value="<%= field(request, "pOldMemberName") %>"></p>
<p>page <input name="page" value="<%= field(request, "page") %>"></p>
<%= aliasFields(bean, request, "alias", "edit".equalsIgnoreCase(request.getParameter("Action")) || "view".equalsIgnoreCase(request.getParameter("Action")) ? HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), -1) : -1) %>
<p><input type="submit" value="Submit to HspTPCalendar"></p></form>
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
<form method="post" action="servlet/HspPerformanceSettings">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>DimId <input name="DimId" value="<%= field(request, "DimId") %>"></p>
<p>SelectedPlanType <input name="SelectedPlanType" value="<%= field(request, "SelectedPlanType") %>"></p>
<p>Direction <input name="Direction" value="<%= field(request, "Direction") %>"></p>
<p>Density <input name="Density" value="<%= field(request, "Density") %>"></p>
<p><input type="submit" value="Submit to HspPerformanceSettings"></p></form>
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
<p>RTPValue <input name="RTPValue" value="<%= field(request, "RTPValue") %>"></p>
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
<p>Locked_ <input name="Locked_" value="<%= field(request, "Locked_") %>"></p>
<p>lhw_ <input name="lhw_" value="<%= field(request, "lhw_") %>"></p>
<p>DynamicVar <input name="DynamicVar" value="<%= field(request, "DynamicVar") %>"></p>
<p>GI <input name="GI" value="<%= field(request, "GI") %>"></p>
<p>Folder <input name="Folder" value="<%= field(request, "Folder") %>"></p>
<p>Dim <input name="Dim" value="<%= field(request, "Dim") %>"></p>
<p>Perform <input name="Perform" value="<%= field(request, "Perform") %>"></p>
<p>GI_ <input name="GI_" value="<%= field(request, "GI_") %>"></p>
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
<p>CameFrom <input name="CameFrom" value="<%= field(request, "CameFrom") %>"></p>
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
<p>Page_ <input name="Page_" value="<%= field(request, "Page_") %>"></p>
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
<% com.brinera.planning.sql.HspMember mb_ = bean != null && ("EDIT".equals(request.getParameter("ACTION")) || "VIEW".equals(request.getParameter("ACTION"))) ? bean.getDimMember(HspCSM.getIntegerFromString(request.getParameter("Dim"), -1), HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), -1)) : null; %>
<form method="post" action="servlet/HspDimensionMember">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>MemberAction <input name="MemberAction" value="<%= field(request, "MemberAction") %>"></p>
<p>FROM_WHICH_PAGE <input name="FROM_WHICH_PAGE" value="<%= field(request, "FROM_WHICH_PAGE") %>"></p>
<p>Dim <input name="Dim" value="<%= field(request, "Dim") %>"></p>
<p>selectedAttId <input name="selectedAttId" value="<%= field(request, "selectedAttId") %>"></p>
<p>selectedAttName <input name="selectedAttName" value="<%= field(request, "selectedAttName") %>"></p>
<p>selectedValName <input name="selectedValName" value="<%= field(request, "selectedValName") %>"></p>
<p>selectedValIds <input name="selectedValIds" value="<%= field(request, "selectedValIds") %>"></p>
<p>markedForDelete <input name="markedForDelete" value="<%= memberField(bean, request, mb_, "markedForDelete") %>"></p>
<p>drillDirection <input name="drillDirection" value="<%= field(request, "drillDirection") %>"></p>
<p>drillWhat <input name="drillWhat" value="<%= field(request, "drillWhat") %>"></p>
<p>selectedMemberId <input name="selectedMemberId" value="<%= field(request, "selectedMemberId") %>"></p>
<p>nextDim <input name="nextDim" value="<%= field(request, "nextDim") %>"></p>
<p>selectedMemIds <input name="selectedMemIds" value="<%= field(request, "selectedMemIds") %>"></p>
<p>notSelectedMemIds <input name="notSelectedMemIds" value="<%= field(request, "notSelectedMemIds") %>"></p>
<p>pageNumber <input name="pageNumber" value="<%= field(request, "pageNumber") %>"></p>
<p>previousDimId <input name="previousDimId" value="<%= field(request, "previousDimId") %>"></p>
<p>cutMemberId <input name="cutMemberId" value="<%= field(request, "cutMemberId") %>"></p>
<p>selectedTab <input name="selectedTab" value="<%= field(request, "selectedTab") %>"></p>
<p>tabPosition <input name="tabPosition" value="<%= field(request, "tabPosition") %>"></p>
<p>searchName <input name="searchName" value="<%= field(request, "searchName") %>"></p>
<p>searchQualifier <input name="searchQualifier" value="<%= field(request, "searchQualifier") %>"></p>
<p>sortWho <input name="sortWho" value="<%= field(request, "sortWho") %>"></p>
<p>selectedAttributes <input name="selectedAttributes" value="<%= memberField(bean, request, mb_, "selectedAttributes") %>"></p>
<p>isMoveActive <input name="isMoveActive" value="<%= field(request, "isMoveActive") %>"></p>
<p>switchTabReq <input name="switchTabReq" value="<%= field(request, "switchTabReq") %>"></p>
<p>delMemWithPU <input name="delMemWithPU" value="<%= field(request, "delMemWithPU") %>"></p>
<p>isScrollUp <input name="isScrollUp" value="<%= field(request, "isScrollUp") %>"></p>
<p>isScrollDown <input name="isScrollDown" value="<%= field(request, "isScrollDown") %>"></p>
<p>selectedUDAName <input name="selectedUDAName" value="<%= field(request, "selectedUDAName") %>"></p>
<p>selectedUDAId <input name="selectedUDAId" value="<%= field(request, "selectedUDAId") %>"></p>
<p>selectedUDAs <input name="selectedUDAs" value="<%= memberField(bean, request, mb_, "selectedUDAs") %>"></p>
<p>memberFormulaName <input name="memberFormulaName" value="<%= memberField(bean, request, mb_, "memberFormulaName") %>"></p>
<p>Enumerations <input name="Enumerations" value="<%= memberField(bean, request, mb_, "Enumerations") %>"></p>
<p>memberName <input name="memberName" value="<%= memberField(bean, request, mb_, "memberName") %>"></p>
<p>memberDesc <input name="memberDesc" value="<%= memberField(bean, request, mb_, "memberDesc") %>"></p>
<%= aliasFields(bean, request, "alias", "EDIT".equals(request.getParameter("ACTION")) || "VIEW".equals(request.getParameter("ACTION")) ? HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), -1) : -1) %>
<p>validForConsole <input name="validForConsole" value="<%= memberField(bean, request, mb_, "validForConsole") %>"></p>
<p>dataStorageType <input name="dataStorageType" value="<%= memberField(bean, request, mb_, "dataStorageType") %>"></p>
<p>dataType <input name="dataType" value="<%= field(request, "dataType") %>"></p>
<p>twoPassCalc <input name="twoPassCalc" value="<%= memberField(bean, request, mb_, "twoPassCalc") %>"></p>
<p>plan1 <input name="plan1" value="<%= memberField(bean, request, mb_, "plan1") %>"></p>
<p>plan2 <input name="plan2" value="<%= memberField(bean, request, mb_, "plan2") %>"></p>
<p>plan3 <input name="plan3" value="<%= memberField(bean, request, mb_, "plan3") %>"></p>
<p>plan4 <input name="plan4" value="<%= memberField(bean, request, mb_, "plan4") %>"></p>
<p>plan5 <input name="plan5" value="<%= memberField(bean, request, mb_, "plan5") %>"></p>
<p>plan6 <input name="plan6" value="<%= memberField(bean, request, mb_, "plan6") %>"></p>
<p>plan7 <input name="plan7" value="<%= memberField(bean, request, mb_, "plan7") %>"></p>
<%= consolOpFields(bean, request, mb_) %>
<p>data445Distribution <input name="data445Distribution" value="<%= memberField(bean, request, mb_, "data445Distribution") %>"></p>
<p>accountType <input name="accountType" value="<%= field(request, "accountType") %>"></p>
<p>varRepType <input name="varRepType" value="<%= field(request, "varRepType") %>"></p>
<p>timeBalType <input name="timeBalType" value="<%= field(request, "timeBalType") %>"></p>
<p>skipValType <input name="skipValType" value="<%= field(request, "skipValType") %>"></p>
<p>exchangeRateType <input name="exchangeRateType" value="<%= field(request, "exchangeRateType") %>"></p>
<p>srcPlanType <input name="srcPlanType" value="<%= field(request, "srcPlanType") %>"></p>
<p>defaultCurrency <input name="defaultCurrency" value="<%= field(request, "defaultCurrency") %>"></p>
<p>newParentId <input name="newParentId" value="<%= field(request, "newParentId") %>"></p>
<p>selectedAttDimDataType <input name="selectedAttDimDataType" value="<%= field(request, "selectedAttDimDataType") %>"></p>
<p>timeVarying <input name="timeVarying" value="<%= field(request, "timeVarying") %>"></p>
<p>page <input name="page" value="<%= field(request, "page") %>"></p>
<p>SCENARIOACTION <input name="SCENARIOACTION" value="<%= field(request, "SCENARIOACTION") %>"></p>
<p>SCENARIOID <input name="SCENARIOID" value="<%= field(request, "SCENARIOID") %>"></p>
<p>CURRENCYID <input name="CURRENCYID" value="<%= field(request, "CURRENCYID") %>"></p>
<p>VERSIONACTION <input name="VERSIONACTION" value="<%= field(request, "VERSIONACTION") %>"></p>
<p>VERSIONID <input name="VERSIONID" value="<%= field(request, "VERSIONID") %>"></p>
<p>PERIODACTION <input name="PERIODACTION" value="<%= field(request, "PERIODACTION") %>"></p>
<p>EDITYEARACTION <input name="EDITYEARACTION" value="<%= field(request, "EDITYEARACTION") %>"></p>
<p><input type="submit" value="Submit to HspDimensionMember"></p></form>
<p><a href="servlet/HspFlatDimManagement?Application=<%= url(app) %>">HspFlatDimManagement</a> | <a href="servlet/HspEnumerationEvaluationOrder?Application=<%= url(app) %>">HspEnumerationEvaluationOrder</a> | <a href="servlet/HspTPCalendar?Application=<%= url(app) %>">HspTPCalendar</a> | <a href="servlet/HspYearManagement?Application=<%= url(app) %>">HspYearManagement</a> | <a href="servlet/HspPerformanceSettings?Application=<%= url(app) %>">HspPerformanceSettings</a> | <%= enterDataLinks(bean, request, app) %> | <a href="servlet/HspDimensionMember?Application=<%= url(app) %>">HspDimensionMember</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
