<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- AddEditCalendar: the view of HspTPCalendar, HspUDAManagement, HspDimensionMember. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>AddEditCalendar</title></head><body>
<h1>AddEditCalendar</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 30, 34, 35, 36, 37, 40, 42, 43, 47, 51, 96}) %>
<%= sessionAttributes(session, new String[] {"triggeredMemberFormulaValidation", "VALIDATE_ATTRIBUTE_MEMBERS"}) %>
<% com.brinera.planning.sql.HspMember tp_ = bean != null && ("edit".equalsIgnoreCase(request.getParameter("Action")) || "view".equalsIgnoreCase(request.getParameter("Action"))) ? bean.getDimMember(HspCSM.getIntegerFromString(request.getParameter("Dim"), -1), HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), -1)) : null; %>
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
<p>memberFormulaName <input name="memberFormulaName" value="<%= memberField(bean, request, tp_, "memberFormulaName") %>"></p>
<p>txtName <input name="txtName" value="<%= memberField(bean, request, tp_, "txtName") %>"></p>
<p>txtDescription <input name="txtDescription" value="<%= memberField(bean, request, tp_, "txtDescription") %>"></p>
<p>markedForDelete <input name="markedForDelete" value="<%= memberField(bean, request, tp_, "markedForDelete") %>"></p>
<p>selectedUDAs <input name="selectedUDAs" value="<%= memberField(bean, request, tp_, "selectedUDAs") %>"></p>
<p>Enumerations <input name="Enumerations" value="<%= memberField(bean, request, tp_, "Enumerations") %>"></p>
<p>twoPassCalc <input name="twoPassCalc" value="<%= memberField(bean, request, tp_, "twoPassCalc") %>"></p>
<p>dataStorageType <input name="dataStorageType" value="<%= memberField(bean, request, tp_, "dataStorageType") %>"></p>
<p>dataType <input name="dataType" value="<%= memberField(bean, request, tp_, "dataType") %>"></p>
<p>FROM_WHICH_PAGE <input name="FROM_WHICH_PAGE" value="<%= field(request, "FROM_WHICH_PAGE", "AddEditCalendar.jsp") %>"></p>
<p>isAlternate <input name="isAlternate" value="<%= field(request, "isAlternate") %>"></p>
<p>isSibling <input name="isSibling" value="<%= field(request, "isSibling") %>"></p>
<p>plan1 <input name="plan1" value="<%= memberField(bean, request, tp_, "plan1") %>"></p>
<p>plan2 <input name="plan2" value="<%= memberField(bean, request, tp_, "plan2") %>"></p>
<p>plan3 <input name="plan3" value="<%= memberField(bean, request, tp_, "plan3") %>"></p>
<p>plan4 <input name="plan4" value="<%= memberField(bean, request, tp_, "plan4") %>"></p>
<p>plan5 <input name="plan5" value="<%= memberField(bean, request, tp_, "plan5") %>"></p>
<%= consolOpFields(bean, request, tp_) %>
<p>sStartPeriod <input name="sStartPeriod" value="<%= memberField(bean, request, tp_, "sStartPeriod") %>"></p>
<p>sEndPeriod <input name="sEndPeriod" value="<%= memberField(bean, request, tp_, "sEndPeriod") %>"></p>
<p>pStartPeriod <input name="pStartPeriod" value="<%= field(request, "pStartPeriod") %>"></p>
<p>pEndPeriod <input name="pEndPeriod" value="<%= field(request, "pEndPeriod") %>"></p>
<p>pOldMemberName <input name="pOldMemberName" value="<%= field(request, "pOldMemberName") %>"></p>
<p>page <input name="page" value="<%= field(request, "page") %>"></p>
<%= aliasFields(bean, request, "alias", "edit".equalsIgnoreCase(request.getParameter("Action")) || "view".equalsIgnoreCase(request.getParameter("Action")) ? HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), -1) : -1) %>
<p><input type="submit" value="Submit to HspTPCalendar"></p></form>
<form method="post" action="servlet/HspUDAManagement">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>FROM_WHICH_PAGE <input name="FROM_WHICH_PAGE" value="<%= field(request, "FROM_WHICH_PAGE", "AddEditCalendar.jsp") %>"></p>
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
<p>PERIODACTION <input name="PERIODACTION" value="<%= field(request, "PERIODACTION", request.getParameter("Action")) %>"></p>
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
<% com.brinera.planning.sql.HspMember mb_ = bean != null && ("EDIT".equals(request.getParameter("ACTION")) || "VIEW".equals(request.getParameter("ACTION"))) ? bean.getDimMember(HspCSM.getIntegerFromString(request.getParameter("Dim"), -1), HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), -1)) : null; %>
<form method="post" action="servlet/HspDimensionMember">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>MemberAction <input name="MemberAction" value="<%= field(request, "MemberAction") %>"></p>
<p>FROM_WHICH_PAGE <input name="FROM_WHICH_PAGE" value="<%= field(request, "FROM_WHICH_PAGE", "AddEditCalendar.jsp") %>"></p>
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
<p><a href="servlet/HspTPCalendar?Application=<%= url(app) %>">HspTPCalendar</a> | <a href="servlet/HspUDAManagement?Application=<%= url(app) %>">HspUDAManagement</a> | <a href="servlet/HspDimensionMember?Application=<%= url(app) %>">HspDimensionMember</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
