<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- AppSettings: the view of HspSaveUserPrefs. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>AppSettings</title></head><body>
<h1>AppSettings</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 16, 39}) %>
<%= sessionAttributes(session, new String[] {"FONT_SIZE", "ProjectSelectionType", "MIGRATION_ERROR_LIST"}) %>
<% com.brinera.planning.sql.HspPrefs prefs = bean == null ? new com.brinera.planning.sql.HspPrefs() : bean.getDefaultPreferences();
    com.brinera.planning.sql.HspSystemCfg cfg = bean == null ? null : bean.getSystemCfg();
    String setting = esc(request.getParameter("SETTING") != null ? request.getParameter("SETTING") : request.getParameter("SettingMode") != null ? request.getParameter("SettingMode") : "-1"); %>
<form method="post" action="servlet/HspSaveUserPrefs">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>SettingMode <input name="SettingMode" value="<%= setting %>"></p>
<p>selectSettings <input name="selectSettings" value="<%= setting %>"></p>
<p>Email <input name="Email" value="<%= field(request, "Email") %>"></p>
<p>EmailEnabled <input name="EmailEnabled" value="<%= prefs.getEmailEnabledAsInt() %>"></p>
<p>useDefaultEmailEnabled <input type="checkbox" name="useDefaultEmailEnabled"<%= prefs.isEmailEnabledDefaultSet() ? " checked" : "" %>></p>
<p>PMNotification <input name="PMNotification" value="<%= prefs.getPmNotification() %>"></p>
<p>useDefaultPMNotification <input type="checkbox" name="useDefaultPMNotification"<%= prefs.isPMNotificationEnableDefaultSet() ? " checked" : "" %>></p>
<p>JobConsoleEmailEnabled <input name="JobConsoleEmailEnabled" value="<%= prefs.getNotifyJobStatusChange() ? 1 : 0 %>"></p>
<p>useDefaultJobConsoleEmailEnabled <input type="checkbox" name="useDefaultJobConsoleEmailEnabled"<%= prefs.isNotifyJobStatusChangeDefaultSet() ? " checked" : "" %>></p>
<p>CCAppOwner <input name="CCAppOwner" value="<%= prefs.getCCAppOwner() ? 1 : 0 %>"></p>
<p>useDefaultCCAppOwner <input type="checkbox" name="useDefaultCCAppOwner"<%= prefs.isCCAppOwnerDefaultSet() ? " checked" : "" %>></p>
<p>AliasInMbrSel <input name="AliasInMbrSel" value="<%= prefs.getAliasInMbrSelAsInt() %>"></p>
<p>useDefaultAliasInMbrSel <input type="checkbox" name="useDefaultAliasInMbrSel"<%= prefs.isAliasInMbrSelDefaultSet() ? " checked" : "" %>></p>
<p>DescInMbrSel <input name="DescInMbrSel" value="<%= prefs.getDescInMbrSelAsInt() %>"></p>
<p>useDefaultDescInMbrSel <input type="checkbox" name="useDefaultDescInMbrSel"<%= prefs.isDescInMbrSelDefaultSet() ? " checked" : "" %>></p>
<p>ShowPUAlias <input name="ShowPUAlias" value="<%= prefs.getShowPUAlias() ? 1 : 0 %>"></p>
<p>useDefaultShowPUAlias <input type="checkbox" name="useDefaultShowPUAlias"<%= prefs.isShowPUAliasDefaultSet() ? " checked" : "" %>></p>
<p>ShowNotStarted <input name="ShowNotStarted" value="<%= prefs.getShowNotStarted() ? 1 : 0 %>"></p>
<p>useDefaultShowNotStarted <input type="checkbox" name="useDefaultShowNotStarted"<%= prefs.isShowNotStartedDefaultSet() ? " checked" : "" %>></p>
<p>Action <input name="Action" value="<%= field(request, "Action") %>"></p>
<p>ThousandsSeparator <input name="ThousandsSeparator" value="<%= prefs.getThousandsSeparator() %>"></p>
<p>useDefaultThousandsSeparator <input type="checkbox" name="useDefaultThousandsSeparator"<%= prefs.getThousandsSeparator() == -1 ? " checked" : "" %>></p>
<p>DecimalSeparator <input name="DecimalSeparator" value="<%= prefs.getDecimalSeparator() %>"></p>
<p>useDefaultDecimalSeparator <input type="checkbox" name="useDefaultDecimalSeparator"<%= prefs.getDecimalSeparator() == -1 ? " checked" : "" %>></p>
<p>NegativeStyle <input name="NegativeStyle" value="<%= prefs.getNegativeStyle() %>"></p>
<p>useDefaultNegativeStyle <input type="checkbox" name="useDefaultNegativeStyle"<%= prefs.getNegativeStyle() == -1 ? " checked" : "" %>></p>
<p>NegativeColor <input name="NegativeColor" value="<%= prefs.getNegativeColor() %>"></p>
<p>useDefaultNegativeColor <input type="checkbox" name="useDefaultNegativeColor"<%= prefs.getNegativeColor() == -1 ? " checked" : "" %>></p>
<p>AliasTable <input name="AliasTable" value="<%= prefs.getAliastblId() %>"></p>
<p>useDefaultAliasTable <input type="checkbox" name="useDefaultAliasTable"<%= prefs.getAliastblId() == -1 ? " checked" : "" %>></p>
<p>pageElements <input name="pageElements" value="<%= prefs.getPageSize() %>"></p>
<p>useDefaultpageElements <input type="checkbox" name="useDefaultpageElements"<%= prefs.getPageSize() == -1 ? " checked" : "" %>></p>
<p>accessControlPageSize <input name="accessControlPageSize" value="<%= prefs.getAccessControlPageSize() %>"></p>
<p>useDefaultaccessControlPageSize <input type="checkbox" name="useDefaultaccessControlPageSize"<%= prefs.getAccessControlPageSize() == -1 ? " checked" : "" %>></p>
<p>pageSearch <input name="pageSearch" value="<%= prefs.getPageSearch() %>"></p>
<p>useDefaultpageSearch <input type="checkbox" name="useDefaultpageSearch"<%= prefs.getPageSearch() == -1 ? " checked" : "" %>></p>
<p>pageDisplay <input name="pageDisplay" value="<%= prefs.getPageDisplay() %>"></p>
<p>useDefaultpageDisplay <input type="checkbox" name="useDefaultpageDisplay"<%= prefs.getPageDisplay() == -1 ? " checked" : "" %>></p>
<p>useDefaultPrintOptions <input name="useDefaultPrintOptions" value="<%= field(request, "useDefaultPrintOptions") %>"></p>
<p>usefullname <input name="usefullname" value="<%= cfg == null || !cfg.getUsefullname() ? 0 : 1 %>"></p>
<p>enableMRU <input name="enableMRU" value="<%= prefs.getEnableMRUAsInt() %>"></p>
<p>useDefaultenableMRU <input type="checkbox" name="useDefaultenableMRU"<%= prefs.getEnableMRUAsInt() == -1 ? " checked" : "" %>></p>
<p>enableMRUScreen <input name="enableMRUScreen" value="<%= prefs.getEnableMruScreen() %>"></p>
<p>useDefaultenableMRUScreen <input type="checkbox" name="useDefaultenableMRUScreen"<%= prefs.getEnableMruScreen() == -1 ? " checked" : "" %>></p>
<p>useAJAXDataEntryMode <input name="useAJAXDataEntryMode" value="<%= prefs.getUseAjaxMode() %>"></p>
<p>useDefaultuseAJAXDataEntryMode <input type="checkbox" name="useDefaultuseAJAXDataEntryMode"<%= prefs.getUseAjaxMode() == -1 ? " checked" : "" %>></p>
<p>showConsolidationOperator <input name="showConsolidationOperator" value="<%= prefs.getShowConsolOp() %>"></p>
<p>useDefaultshowConsolidationOperator <input type="checkbox" name="useDefaultshowConsolidationOperator"<%= prefs.getShowConsolOp() == -1 ? " checked" : "" %>></p>
<p>formWarning <input name="formWarning" value="<%= prefs.getFormWarning() %>"></p>
<p>useDefaultformWarning <input type="checkbox" name="useDefaultformWarning"<%= prefs.getFormWarning() == -1 ? " checked" : "" %>></p>
<p>Numcount <input name="Numcount" value="0"></p>
<p>useDefaultDateFormat <input type="checkbox" name="useDefaultDateFormat"<%= checked(request, "useDefaultDateFormat") %>></p>
<p>dateFormat <input name="dateFormat" value="<%= esc(prefs.getDateFormat()) %>"></p>
<p>makeAppOwner <input name="makeAppOwner" value="<%= field(request, "makeAppOwner") %>"></p>
<p>CurrentApplicationOwnerId <input name="CurrentApplicationOwnerId" value="<%= field(request, "CurrentApplicationOwnerId") %>"></p>
<p>uitheme <input name="uitheme" value="<%= field(request, "uitheme") %>"></p>
<p>textsize <input name="textsize" value="<%= field(request, "textsize") %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>FROM_REGISTRATION_PAGE <input name="FROM_REGISTRATION_PAGE" value="<%= field(request, "FROM_REGISTRATION_PAGE") %>"></p>
<p>APP_REGISTER_TYPE <input name="APP_REGISTER_TYPE" value="<%= field(request, "APP_REGISTER_TYPE") %>"></p>
<p>PROJECT_LIST <input name="PROJECT_LIST" value="<%= field(request, "PROJECT_LIST") %>"></p>
<p>PROJECT_NAME <input name="PROJECT_NAME" value="<%= field(request, "PROJECT_NAME") %>"></p>
<p>AttrDateFmt <input name="AttrDateFmt" value="<%= cfg == null ? "" : esc(cfg.getDateFmt()) %>"></p>
<p>formatData <input name="formatData" value="<%= field(request, "formatData") %>"></p>
<p>limitPrecision <input name="limitPrecision" value="<%= field(request, "limitPrecision") %>"></p>
<p>showSupport <input name="showSupport" value="<%= field(request, "showSupport") %>"></p>
<p>reverseSupport <input name="reverseSupport" value="<%= field(request, "reverseSupport") %>"></p>
<p>showAdesc <input name="showAdesc" value="<%= field(request, "showAdesc") %>"></p>
<p>showCellNote <input name="showCellNote" value="<%= field(request, "showCellNote") %>"></p>
<p>showAttrib <input name="showAttrib" value="<%= field(request, "showAttrib") %>"></p>
<p>showCurrency <input name="showCurrency" value="<%= field(request, "showCurrency") %>"></p>
<p>EmailServer <input name="EmailServer" value="<%= cfg == null ? "" : esc(cfg.getEmailServer()) %>"></p>
<p>emailCharset <input name="emailCharset" value="<%= cfg == null ? "" : cfg.getEmailCharset() %>"></p>
<p>calcEngine <input name="calcEngine" value="<%= cfg == null ? "" : cfg.getCalcEngineOptions() %>"></p>
<p>subsVarDisplayOpt <input name="subsVarDisplayOpt" value="<%= bean == null ? "" : bean.getSubsVarDisplSetting() %>"></p>
<p>loginLevel <input name="loginLevel" value="<%= cfg == null ? "" : cfg.getLoginLevel() %>"></p>
<p>offlineEnable <input name="offlineEnable" value="<%= cfg == null || !HspUtils.getBitMask(cfg.getEnabledModules(), 1) ? 0 : 1 %>"></p>
<%-- The tools links as HspSaveUserPrefs reads them (tlId<i>, tlName<i>, tlURL<i>, tlUserType<i>), filled from each link, and a row for a new one (id -1). --%>
<% Vector<com.brinera.planning.sql.HspLink> links_ = bean == null ? null : bean.getToolsLinks(); if (links_ == null) links_ = new Vector<com.brinera.planning.sql.HspLink>();
    for (int i = 0; i <= links_.size(); i++) { com.brinera.planning.sql.HspLink l_ = i < links_.size() ? links_.get(i) : null; %>
<p>tlId<%= i %> <input name="tlId<%= i %>" value="<%= l_ == null ? -1 : l_.getIdForCache() %>"> tlName<%= i %> <input name="tlName<%= i %>" value="<%= l_ == null ? "" : esc(l_.getLinkName()) %>">
tlURL<%= i %> <input name="tlURL<%= i %>" value="<%= l_ == null ? "" : esc(l_.getLinkURL()) %>"> tlUserType<%= i %> <input name="tlUserType<%= i %>" value="<%= l_ == null ? 0 : l_.getUserType() %>"></p>
<% } %>
<p><input type="submit" value="Submit to HspSaveUserPrefs"></p></form>
<p><a href="servlet/HspSaveUserPrefs?Application=<%= url(app) %>">HspSaveUserPrefs</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
