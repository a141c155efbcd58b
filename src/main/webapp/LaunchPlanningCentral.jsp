<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- LaunchPlanningCentral: the view of HspContextHandler, HspUpdateButton, HspLogOn, HspProcessManagement, HspUIHelperServlet. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>LaunchPlanningCentral</title><script src="LogOn.js"></script></head><body>
<h1>LaunchPlanningCentral</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {1, 2, 7, 21}) %>
<%= sessionAttributes(session, new String[] {"Username", "Applicaton", "upk_available", "WrkExceptionMessage", "LOGON_ERROR_MSG", "ADVANCED_MODE_CONTENT", "SESSION_TASK_LIST_WIZARD", "SWITCH_TASK_LIST", "WF_INITIALIZED", "INIT_WF_FAILED", "CPX_INITIALIZED", "INIT_CPX_FAILED", "PSB_INITIALIZED", "INIT_PSB_FAILED", "REFAPP_INITIALIZED", "INIT_REFAPP_FAILED", "ProcessBarText"}) %>
<% if (bean != null) { Object v_ = null; try { v_ = bean.getUser(); } catch (Exception e) { v_ = e; } %><h2>User</h2><%= show(v_) %><% } %>
<% if (bean != null) { Object v_ = null; try { v_ = bean.getForms(true); } catch (Exception e) { v_ = e; } %><h2>Forms</h2><%= show(v_) %><% } %>
<% if (bean != null) { Object v_ = null; try { List<String> l_ = new ArrayList<>(); for (com.brinera.planning.sql.HspObject f_ : bean.getForms(true)) l_.add(f_.getId() + ": " + f_.getObjectName()); v_ = l_; } catch (Exception e) { v_ = e; } %><h2>Forms by id (FORMID)</h2><%= show(v_) %><% } %>
<form method="post" action="servlet/HspContextHandler">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>MenuItemID <input name="MenuItemID" value="<%= field(request, "MenuItemID") %>"></p>
<p>MenuID <input name="MenuID" value="<%= field(request, "MenuID") %>"></p>
<p>SourcePage <input name="SourcePage" value="<%= field(request, "SourcePage") %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p><input type="submit" value="Submit to HspContextHandler"></p></form>
<form method="post" action="servlet/HspUpdateButton">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Redirect <input name="Redirect" value="<%= field(request, "Redirect") %>"></p>
<p>sso_token <input name="sso_token" value="<%= field(request, "sso_token") %>"></p>
<p>validate <input name="validate" value="<%= field(request, "validate") %>"></p>
<p><input type="submit" value="Submit to HspUpdateButton"></p></form>
<form method="post" action="servlet/HspLogOn" onsubmit="encodePassword(this)">
<p>isWorkspace <input name="isWorkspace" value="<%= field(request, "isWorkspace") %>"></p>
<p>sso_token <input name="sso_token" value="<%= field(request, "sso_token") %>"></p>
<p>workspacePrefModule <input name="workspacePrefModule" value="<%= field(request, "workspacePrefModule") %>"></p>
<p>upk_available <input name="upk_available" value="<%= field(request, "upk_available") %>"></p>
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Redirect <input name="Redirect" value="<%= field(request, "Redirect") %>"></p>
<p>moduleid <input name="moduleid" value="<%= field(request, "moduleid") %>"></p>
<p>moduleToLoad <input name="moduleToLoad" value="<%= field(request, "moduleToLoad") %>"></p>
<p>adhocSessionIdForForm <input name="adhocSessionIdForForm" value="<%= field(request, "adhocSessionIdForForm") %>"></p>
<p>formId <input name="formId" value="<%= field(request, "formId") %>"></p>
<p>artifactIdToLoad <input name="artifactIdToLoad" value="<%= field(request, "artifactIdToLoad") %>"></p>
<p>title <input name="title" value="<%= field(request, "title") %>"></p>
<p>adfDisplayValidationReport <input name="adfDisplayValidationReport" value="<%= field(request, "adfDisplayValidationReport") %>"></p>
<p>adfValidationReportId <input name="adfValidationReportId" value="<%= field(request, "adfValidationReportId") %>"></p>
<p>loadedInNewWSTab <input name="loadedInNewWSTab" value="<%= field(request, "loadedInNewWSTab") %>"></p>
<p>madScenario <input name="madScenario" value="<%= field(request, "madScenario") %>"></p>
<p>madVersion <input name="madVersion" value="<%= field(request, "madVersion") %>"></p>
<p>madEntity <input name="madEntity" value="<%= field(request, "madEntity") %>"></p>
<p>Username <input name="Username" value="<%= field(request, "Username") %>"></p>
<p>Password <input type="password" name="PlainPassword"><input type="hidden" name="Password"></p>
<p>isContained <input name="isContained" value="<%= field(request, "isContained") %>"></p>
<p><input type="submit" value="Submit to HspLogOn"></p></form>
<form method="post" action="servlet/HspProcessManagement">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>PMType <input name="PMType" value="<%= field(request, "PMType") %>"></p>
<p>PMOperation <input name="PMOperation" value="<%= field(request, "PMOperation") %>"></p>
<p>stateName <input name="stateName" value="<%= field(request, "stateName") %>"></p>
<p>affectIndirect <input type="checkbox" name="affectIndirect"<%= checked(request, "affectIndirect") %>></p>
<p>stateId <input name="stateId" value="<%= field(request, "stateId") %>"></p>
<p>StateNameList <input name="StateNameList" value="<%= field(request, "StateNameList") %>"></p>
<p>actionName <input name="actionName" value="<%= field(request, "actionName") %>"></p>
<p>actionAffects <input name="actionAffects" value="<%= field(request, "actionAffects") %>"></p>
<p>actionId <input name="actionId" value="<%= field(request, "actionId") %>"></p>
<p>ActionNameList <input name="ActionNameList" value="<%= field(request, "ActionNameList") %>"></p>
<p>effectName <input name="effectName" value="<%= field(request, "effectName") %>"></p>
<p>AuditAction <input type="checkbox" name="AuditAction"<%= checked(request, "AuditAction") %>></p>
<p>AuditInAction <input type="checkbox" name="AuditInAction"<%= checked(request, "AuditInAction") %>></p>
<p>EmailNot <input type="checkbox" name="EmailNot"<%= checked(request, "EmailNot") %>></p>
<p>From <input name="From" value="<%= field(request, "From") %>"></p>
<p>Other <input name="Other" value="<%= field(request, "Other") %>"></p>
<p>To <input name="To" value="<%= field(request, "To") %>"></p>
<p>Other1 <input name="Other1" value="<%= field(request, "Other1") %>"></p>
<p>Message <input name="Message" value="<%= field(request, "Message") %>"></p>
<p>Other2 <input name="Other2" value="<%= field(request, "Other2") %>"></p>
<p>effectId <input name="effectId" value="<%= field(request, "effectId") %>"></p>
<p>EffectNameList <input name="EffectNameList" value="<%= field(request, "EffectNameList") %>"></p>
<p>initialState <input name="initialState" value="<%= field(request, "initialState") %>"></p>
<p>changedBy <input name="changedBy" value="<%= field(request, "changedBy") %>"></p>
<p>action <input name="action" value="<%= field(request, "action") %>"></p>
<p>newState <input name="newState" value="<%= field(request, "newState") %>"></p>
<p>newOwner <input name="newOwner" value="<%= field(request, "newOwner") %>"></p>
<p>effect <input name="effect" value="<%= field(request, "effect") %>"></p>
<p>scenarioId <input name="scenarioId" value="<%= field(request, "scenarioId") %>"></p>
<p>EditOrDelete <input name="EditOrDelete" value="<%= field(request, "EditOrDelete") %>"></p>
<p><input type="submit" value="Submit to HspProcessManagement"></p></form>
<form method="post" action="servlet/HspUIHelperServlet">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>SWITCH_TO <input name="SWITCH_TO" value="<%= field(request, "SWITCH_TO") %>"></p>
<p>INVOKED_FROM <input name="INVOKED_FROM" value="<%= field(request, "INVOKED_FROM") %>"></p>
<p>TLDropDown <input name="TLDropDown" value="<%= field(request, "TLDropDown") %>"></p>
<p>TASK_LIST_ID <input name="TASK_LIST_ID" value="<%= field(request, "TASK_LIST_ID") %>"></p>
<p><input type="submit" value="Submit to HspUIHelperServlet"></p></form>
<p><a href="servlet/HspContextHandler?Application=<%= url(app) %>">HspContextHandler</a> | <a href="servlet/HspUpdateButton?Application=<%= url(app) %>">HspUpdateButton</a> | <a href="servlet/HspLogOn?Application=<%= url(app) %>">HspLogOn</a> | <a href="servlet/HspProcessManagement?Application=<%= url(app) %>">HspProcessManagement</a> | <a href="servlet/HspUIHelperServlet?Application=<%= url(app) %>">HspUIHelperServlet</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
<ul><li><a href="servlet/HspDimensionServlet?Application=<%= url(app) %>">HspDimensionServlet</a></li><li><a href="servlet/HspFormManagement?Application=<%= url(app) %>">HspFormManagement</a></li><li><a href="servlet/HspUserVariableManagement?Application=<%= url(app) %>">HspUserVariableManagement</a></li><li><a href="servlet/HspMenuManagement?Application=<%= url(app) %>">HspMenuManagement</a></li><% if (bean != null) try { for (com.brinera.planning.sql.HspObject f_ : bean.getForms(true)) { %><li><a href="EnterData.jsp?Application=<%= url(app) %>&amp;Form=<%= url(f_.getObjectName()) %>&amp;FromContext=true">EnterData: <%= esc(f_.getObjectName()) %></a></li><% } } catch (Exception e) { } %><li><a href="servlet/HspBusinessRules?Application=<%= url(app) %>">HspBusinessRules</a></li><li><a href="servlet/HspCalcMgrServlet?Application=<%= url(app) %>">HspCalcMgrServlet</a></li><li><a href="servlet/HspManageProcess?Application=<%= url(app) %>">HspManageProcess</a></li><li><a href="servlet/HspProcessManagement?Application=<%= url(app) %>">HspProcessManagement</a></li><li><a href="servlet/HspTaskListManagement?Application=<%= url(app) %>">HspTaskListManagement</a></li><li><a href="servlet/HspSecurity?Application=<%= url(app) %>">HspSecurity</a></li><li><a href="servlet/HspUserManagement?Application=<%= url(app) %>">HspUserManagement</a></li><li><a href="servlet/HspExchangeRateTable?Application=<%= url(app) %>">HspExchangeRateTable</a></li><li><a href="servlet/HspManageCurrencyConversion?Application=<%= url(app) %>">HspManageCurrencyConversion</a></li><li><a href="servlet/HspCopyVersion?Application=<%= url(app) %>">HspCopyVersion</a></li><li><a href="servlet/HspCopyDataServlet?Application=<%= url(app) %>">HspCopyDataServlet</a></li><li><a href="servlet/HspClearCellDetailsServlet?Application=<%= url(app) %>">HspClearCellDetailsServlet</a></li><li><a href="servlet/HspJobStatusServlet?Application=<%= url(app) %>">HspJobStatusServlet</a></li><li><a href="servlet/HspAuditing?Application=<%= url(app) %>">HspAuditing</a></li><li><a href="servlet/HspBroadcastMsgServlet?Application=<%= url(app) %>">HspBroadcastMsgServlet</a></li><li><a href="servlet/HspSaveUserPrefs?Application=<%= url(app) %>">HspSaveUserPrefs</a></li><li><a href="servlet/HspReportAppMapping?Application=<%= url(app) %>">HspReportAppMapping</a></li><li><a href="servlet/HspDataLoadManagement?Application=<%= url(app) %>">HspDataLoadManagement</a></li><li><a href="servlet/HspPropertyEditorServlet?Application=<%= url(app) %>">HspPropertyEditorServlet</a></li><li><a href="servlet/HspPerformanceSettings?Application=<%= url(app) %>">HspPerformanceSettings</a></li><li><a href="servlet/HspCubeCreation?Application=<%= url(app) %>">HspCubeCreation</a></li><li><a href="servlet/HspEnumManagement?Application=<%= url(app) %>">HspEnumManagement</a></li><li><a href="servlet/HspDynamicTimeSeriesServlet?Application=<%= url(app) %>">HspDynamicTimeSeriesServlet</a></li><li><a href="servlet/HspLogOff?Application=<%= url(app) %>">HspLogOff</a></li></ul>
</body></html>
