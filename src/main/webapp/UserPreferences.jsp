<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- UserPreferences: the view of HspSaveUserPrefs. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>UserPreferences</title></head><body>
<h1>UserPreferences</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 39}) %>
<%= sessionAttributes(session, new String[] {"FONT_SIZE", "ProjectSelectionType", "MIGRATION_ERROR_LIST"}) %>
<% com.brinera.planning.sql.HspPrefs prefs = bean == null ? null : bean.getPreferencesOrDefault(); %>
<form method="post" action="servlet/HspSaveUserPrefs">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>SettingMode <input name="SettingMode" value="<%= field(request, "SettingMode") %>"></p>
<p>selectSettings <input name="selectSettings" value="<%= field(request, "selectSettings") %>"></p>
<p>Email <input name="Email" value="<%= prefs == null ? "" : esc(prefs.getEmail()) %>"></p>
<p>EmailEnabled <input name="EmailEnabled" value="<%= field(request, "EmailEnabled") %>"></p>
<p>useDefaultEmailEnabled <input type="checkbox" name="useDefaultEmailEnabled"<%= checked(request, "useDefaultEmailEnabled") %>></p>
<p>PMNotification <input name="PMNotification" value="<%= field(request, "PMNotification") %>"></p>
<p>useDefaultPMNotification <input type="checkbox" name="useDefaultPMNotification"<%= checked(request, "useDefaultPMNotification") %>></p>
<p>JobConsoleEmailEnabled <input name="JobConsoleEmailEnabled" value="<%= field(request, "JobConsoleEmailEnabled") %>"></p>
<p>useDefaultJobConsoleEmailEnabled <input type="checkbox" name="useDefaultJobConsoleEmailEnabled"<%= checked(request, "useDefaultJobConsoleEmailEnabled") %>></p>
<p>CCAppOwner <input name="CCAppOwner" value="<%= field(request, "CCAppOwner") %>"></p>
<p>useDefaultCCAppOwner <input type="checkbox" name="useDefaultCCAppOwner"<%= checked(request, "useDefaultCCAppOwner") %>></p>
<p>AliasInMbrSel <input name="AliasInMbrSel" value="<%= field(request, "AliasInMbrSel") %>"></p>
<p>useDefaultAliasInMbrSel <input type="checkbox" name="useDefaultAliasInMbrSel"<%= checked(request, "useDefaultAliasInMbrSel") %>></p>
<p>DescInMbrSel <input name="DescInMbrSel" value="<%= field(request, "DescInMbrSel") %>"></p>
<p>useDefaultDescInMbrSel <input type="checkbox" name="useDefaultDescInMbrSel"<%= checked(request, "useDefaultDescInMbrSel") %>></p>
<p>ShowPUAlias <input name="ShowPUAlias" value="<%= field(request, "ShowPUAlias") %>"></p>
<p>useDefaultShowPUAlias <input type="checkbox" name="useDefaultShowPUAlias"<%= checked(request, "useDefaultShowPUAlias") %>></p>
<p>ShowNotStarted <input name="ShowNotStarted" value="<%= field(request, "ShowNotStarted") %>"></p>
<p>useDefaultShowNotStarted <input type="checkbox" name="useDefaultShowNotStarted"<%= checked(request, "useDefaultShowNotStarted") %>></p>
<p>Action <input name="Action" value="<%= field(request, "Action") %>"></p>
<p>ThousandsSeparator <input name="ThousandsSeparator" value="<%= prefs == null ? "" : prefs.getThousandsSeparator() %>"></p>
<p>useDefaultThousandsSeparator <input type="checkbox" name="useDefaultThousandsSeparator"<%= checked(request, "useDefaultThousandsSeparator") %>></p>
<p>DecimalSeparator <input name="DecimalSeparator" value="<%= prefs == null ? "" : prefs.getDecimalSeparator() %>"></p>
<p>useDefaultDecimalSeparator <input type="checkbox" name="useDefaultDecimalSeparator"<%= checked(request, "useDefaultDecimalSeparator") %>></p>
<p>NegativeStyle <input name="NegativeStyle" value="<%= field(request, "NegativeStyle") %>"></p>
<p>useDefaultNegativeStyle <input type="checkbox" name="useDefaultNegativeStyle"<%= checked(request, "useDefaultNegativeStyle") %>></p>
<p>NegativeColor <input name="NegativeColor" value="<%= field(request, "NegativeColor") %>"></p>
<p>useDefaultNegativeColor <input type="checkbox" name="useDefaultNegativeColor"<%= checked(request, "useDefaultNegativeColor") %>></p>
<p>AliasTable <input name="AliasTable" value="<%= field(request, "AliasTable") %>"></p>
<p>useDefaultAliasTable <input type="checkbox" name="useDefaultAliasTable"<%= checked(request, "useDefaultAliasTable") %>></p>
<p>pageElements <input name="pageElements" value="<%= prefs == null ? "" : prefs.getPageSize() %>"></p>
<p>useDefaultpageElements <input type="checkbox" name="useDefaultpageElements"<%= checked(request, "useDefaultpageElements") %>></p>
<p>accessControlPageSize <input name="accessControlPageSize" value="<%= field(request, "accessControlPageSize") %>"></p>
<p>useDefaultaccessControlPageSize <input type="checkbox" name="useDefaultaccessControlPageSize"<%= checked(request, "useDefaultaccessControlPageSize") %>></p>
<p>pageSearch <input name="pageSearch" value="<%= field(request, "pageSearch") %>"></p>
<p>useDefaultpageSearch <input type="checkbox" name="useDefaultpageSearch"<%= checked(request, "useDefaultpageSearch") %>></p>
<p>pageDisplay <input name="pageDisplay" value="<%= field(request, "pageDisplay") %>"></p>
<p>useDefaultpageDisplay <input type="checkbox" name="useDefaultpageDisplay"<%= checked(request, "useDefaultpageDisplay") %>></p>
<p>useDefaultPrintOptions <input name="useDefaultPrintOptions" value="<%= field(request, "useDefaultPrintOptions") %>"></p>
<p>usefullname <input name="usefullname" value="<%= field(request, "usefullname") %>"></p>
<p>enableMRU <input name="enableMRU" value="<%= field(request, "enableMRU") %>"></p>
<p>useDefaultenableMRU <input type="checkbox" name="useDefaultenableMRU"<%= checked(request, "useDefaultenableMRU") %>></p>
<p>enableMRUScreen <input name="enableMRUScreen" value="<%= field(request, "enableMRUScreen") %>"></p>
<p>useDefaultenableMRUScreen <input type="checkbox" name="useDefaultenableMRUScreen"<%= checked(request, "useDefaultenableMRUScreen") %>></p>
<p>useAJAXDataEntryMode <input name="useAJAXDataEntryMode" value="<%= field(request, "useAJAXDataEntryMode") %>"></p>
<p>useDefaultuseAJAXDataEntryMode <input type="checkbox" name="useDefaultuseAJAXDataEntryMode"<%= checked(request, "useDefaultuseAJAXDataEntryMode") %>></p>
<p>showConsolidationOperator <input name="showConsolidationOperator" value="<%= field(request, "showConsolidationOperator") %>"></p>
<p>useDefaultshowConsolidationOperator <input type="checkbox" name="useDefaultshowConsolidationOperator"<%= checked(request, "useDefaultshowConsolidationOperator") %>></p>
<p>formWarning <input name="formWarning" value="<%= field(request, "formWarning") %>"></p>
<p>useDefaultformWarning <input type="checkbox" name="useDefaultformWarning"<%= checked(request, "useDefaultformWarning") %>></p>
<p>Numcount <input name="Numcount" value="<%= field(request, "Numcount") %>"></p>
<p>useDefaultDateFormat <input type="checkbox" name="useDefaultDateFormat"<%= checked(request, "useDefaultDateFormat") %>></p>
<p>dateFormat <input name="dateFormat" value="<%= field(request, "dateFormat") %>"></p>
<p>makeAppOwner <input name="makeAppOwner" value="<%= field(request, "makeAppOwner") %>"></p>
<p>CurrentApplicationOwnerId <input name="CurrentApplicationOwnerId" value="<%= field(request, "CurrentApplicationOwnerId") %>"></p>
<p>uitheme <input name="uitheme" value="<%= field(request, "uitheme") %>"></p>
<p>textsize <input name="textsize" value="<%= field(request, "textsize") %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>FROM_REGISTRATION_PAGE <input name="FROM_REGISTRATION_PAGE" value="<%= field(request, "FROM_REGISTRATION_PAGE") %>"></p>
<p>APP_REGISTER_TYPE <input name="APP_REGISTER_TYPE" value="<%= field(request, "APP_REGISTER_TYPE") %>"></p>
<p>PROJECT_LIST <input name="PROJECT_LIST" value="<%= field(request, "PROJECT_LIST") %>"></p>
<p>PROJECT_NAME <input name="PROJECT_NAME" value="<%= field(request, "PROJECT_NAME") %>"></p>
<p>AttrDateFmt <input name="AttrDateFmt" value="<%= field(request, "AttrDateFmt") %>"></p>
<p>formatData <input name="formatData" value="<%= field(request, "formatData") %>"></p>
<p>limitPrecision <input name="limitPrecision" value="<%= field(request, "limitPrecision") %>"></p>
<p>showSupport <input name="showSupport" value="<%= field(request, "showSupport") %>"></p>
<p>reverseSupport <input name="reverseSupport" value="<%= field(request, "reverseSupport") %>"></p>
<p>showAdesc <input name="showAdesc" value="<%= field(request, "showAdesc") %>"></p>
<p>showCellNote <input name="showCellNote" value="<%= field(request, "showCellNote") %>"></p>
<p>showAttrib <input name="showAttrib" value="<%= field(request, "showAttrib") %>"></p>
<p>showCurrency <input name="showCurrency" value="<%= field(request, "showCurrency") %>"></p>
<p>VAR_ID <input name="VAR_ID" value="<%= field(request, "VAR_ID") %>"></p>
<p>MEMBER_VALUE <input name="MEMBER_VALUE" value="<%= field(request, "MEMBER_VALUE") %>"></p>
<p>EmailServer <input name="EmailServer" value="<%= field(request, "EmailServer") %>"></p>
<p>emailCharset <input name="emailCharset" value="<%= field(request, "emailCharset") %>"></p>
<p>calcEngine <input name="calcEngine" value="<%= field(request, "calcEngine") %>"></p>
<p>subsVarDisplayOpt <input name="subsVarDisplayOpt" value="<%= field(request, "subsVarDisplayOpt") %>"></p>
<p>loginLevel <input name="loginLevel" value="<%= field(request, "loginLevel") %>"></p>
<p>offlineEnable <input name="offlineEnable" value="<%= field(request, "offlineEnable") %>"></p>
<p><input type="submit" value="Submit to HspSaveUserPrefs"></p></form>
<p><a href="servlet/HspSaveUserPrefs?Application=<%= url(app) %>">HspSaveUserPrefs</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
