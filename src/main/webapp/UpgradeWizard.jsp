<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- UpgradeWizard: the view of HspUpgradeWizard, HspCreateApp. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>UpgradeWizard</title><script src="LogOn.js"></script></head><body>
<h1>UpgradeWizard</h1>
<%= messages(bean, new int[] {91}) %>
<%= sessionAttributes(session, new String[] {"isWorkspace", "upk_available", "SELECT_TAB", "UW_STATUS", "message", "isError", "APPS_UPGRADE_INFO", "REPORTING_EXCEPTIONS", "HspCreateAppSettings", "HspManageAppSession", "status"}) %>
<form method="post" action="servlet/HspUpgradeWizard" onsubmit="encodePassword(this)">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>isWorkspace <input name="isWorkspace" value="<%= field(request, "isWorkspace") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>upk_available <input name="upk_available" value="<%= field(request, "upk_available") %>"></p>
<p>RETURN_MOD <input name="RETURN_MOD" value="<%= field(request, "RETURN_MOD") %>"></p>
<p>SELECTED_TAB <input name="SELECTED_TAB" value="<%= field(request, "SELECTED_TAB") %>"></p>
<% Vector<com.brinera.planning.sql.HspDataSource> dss_ = null;
    try { dss_ = HspCSM.getHspJSHome(application, request).getDataSources(); } catch (Exception e) { dss_ = null; }
    // On the reporting servers' step (SELECT_TAB 3, SAVE_RE's) the rows are each application's reporting OLAP servers instead (application, server).
    List<Object[]> res_ = new ArrayList<Object[]>();
    if (Integer.valueOf(3).equals(session.getAttribute("SELECT_TAB"))) { dss_ = new Vector<com.brinera.planning.sql.HspDataSource>();
        for (Map.Entry<String, List<com.brinera.planning.sql.HspEssbaseServer>> e_ : com.brinera.planning.migration.HspUpgradeWizardHelper.getReportingEssbaseServers(new ArrayList<Throwable>(), HspCSM.loadLocales(request)).entrySet())
            for (com.brinera.planning.sql.HspEssbaseServer s_ : e_.getValue()) res_.add(new Object[] {e_.getKey(), s_}); } %>
<p>ds_count <input name="ds_count" value="<%= request.getParameter("ds_count") != null || dss_ == null ? field(request, "ds_count") : String.valueOf(dss_.size() + res_.size()) %>"></p>
<p>ds_ <input name="ds_" value="<%= field(request, "ds_") %>"></p>
<p>ds_name_ <input name="ds_name_" value="<%= field(request, "ds_name_") %>"></p>
<p>ds_appname_ <input name="ds_appname_" value="<%= field(request, "ds_appname_") %>"></p>
<p>ds_essserver_ <input name="ds_essserver_" value="<%= field(request, "ds_essserver_") %>"></p>
<p>ds_essserverid_ <input name="ds_essserverid_" value="<%= field(request, "ds_essserverid_") %>"></p>
<p>ds_essuser_ <input name="ds_essuser_" value="<%= field(request, "ds_essuser_") %>"></p>
<p>ds_esspassword_ <input type="password" name="ds_esspassword_"></p>
<% // A row per data source (its index i), filled from it, under the names HspUpgradeWizard and its helper read; ds_i is sent only when checked.
    for (int i_ = 0; dss_ != null && i_ < dss_.size(); i_++) { com.brinera.planning.sql.HspDataSource d_ = dss_.get(i_); String a_ = "";
        try { a_ = d_.getAppId() > 0 ? HspCSM.getHspJSHome(application, request).getAppNameFromAppId(d_.getAppId()) : ""; } catch (Exception e) { a_ = ""; } %>
<p>ds_<%= i_ %> <input type="checkbox" name="ds_<%= i_ %>"> ds_name_<%= i_ %> <input name="ds_name_<%= i_ %>" value="<%= esc(d_.getName()) %>">
ds_appname_<%= i_ %> <input name="ds_appname_<%= i_ %>" value="<%= esc(a_) %>">
ds_rdbtype_<%= i_ %> <input name="ds_rdbtype_<%= i_ %>" value="<%= esc(d_.getRdbType()) %>">
ds_rdbserver_<%= i_ %> <input name="ds_rdbserver_<%= i_ %>" value="<%= esc(d_.getRdbServer()) %>">
ds_rdbport_<%= i_ %> <input name="ds_rdbport_<%= i_ %>" value="<%= esc(d_.getRdbPort()) %>">
ds_rdbdatabase_<%= i_ %> <input name="ds_rdbdatabase_<%= i_ %>" value="<%= esc(d_.getRdbCatalogName()) %>">
ds_rdbuser_<%= i_ %> <input name="ds_rdbuser_<%= i_ %>" value="<%= esc(d_.getRdbUser()) %>">
ds_rdbpassword_<%= i_ %> <input type="password" name="Plainds_rdbpassword_<%= i_ %>"><input type="hidden" name="ds_rdbpassword_<%= i_ %>">
ds_rdbcustom_<%= i_ %> <input name="ds_rdbcustom_<%= i_ %>" value="">
ds_rdburl_<%= i_ %> <input name="ds_rdburl_<%= i_ %>" value="<%= esc(d_.getRdbServerUrl()) %>">
ds_essserver_<%= i_ %> <input name="ds_essserver_<%= i_ %>" value="<%= esc(d_.getEssServer()) %>">
ds_essserverid_<%= i_ %> <input name="ds_essserverid_<%= i_ %>" value="">
ds_essuser_<%= i_ %> <input name="ds_essuser_<%= i_ %>" value="<%= esc(d_.getEssUser()) %>">
ds_esspassword_<%= i_ %> <input type="password" name="Plainds_esspassword_<%= i_ %>"><input type="hidden" name="ds_esspassword_<%= i_ %>">
ds_essunicode_<%= i_ %> <input type="checkbox" name="ds_essunicode_<%= i_ %>" value="true"<%= d_.isUnicode() ? " checked" : "" %>></p>
<% } %>
<% // A row per reporting OLAP server (its index i) under the names SAVE_RE reads, by its id; SAVE_RE stores the password as sent, so it is sent as typed.
    for (int i_ = 0; i_ < res_.size(); i_++) { com.brinera.planning.sql.HspEssbaseServer s_ = (com.brinera.planning.sql.HspEssbaseServer) res_.get(i_)[1]; %>
<p>ds_<%= i_ %> <input type="checkbox" name="ds_<%= i_ %>"> ds_appname_<%= i_ %> <input name="ds_appname_<%= i_ %>" value="<%= esc(res_.get(i_)[0]) %>">
ds_essserverid_<%= i_ %> <input name="ds_essserverid_<%= i_ %>" value="<%= s_.getEssbaseServerId() %>">
ds_essserver_<%= i_ %> <input name="ds_essserver_<%= i_ %>" value="<%= esc(s_.getEssServer()) %>">
ds_essuser_<%= i_ %> <input name="ds_essuser_<%= i_ %>" value="<%= esc(s_.getEssUser()) %>">
ds_esspassword_<%= i_ %> <input type="password" name="ds_esspassword_<%= i_ %>"></p>
<% } %>
<p><input type="submit" value="Submit to HspUpgradeWizard"></p></form>
<form method="post" action="servlet/HspCreateApp" onsubmit="encodePassword(this)">
<p>isWorkspace <input name="isWorkspace" value="<%= field(request, "isWorkspace") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>upk_available <input name="upk_available" value="<%= field(request, "upk_available") %>"></p>
<p>RETURN_MOD <input name="RETURN_MOD" value="<%= field(request, "RETURN_MOD") %>"></p>
<p>WIZARDPAGE <input name="WIZARDPAGE" value="<%= field(request, "WIZARDPAGE") %>"></p>
<p>SELECTED_TAB <input name="SELECTED_TAB" value="<%= field(request, "SELECTED_TAB") %>"></p>
<p>Username <input name="Username" value="<%= field(request, "Username") %>"></p>
<p>Password <input type="password" name="PlainPassword"><input type="hidden" name="Password"></p>
<p>sso_token <input name="sso_token" value="<%= field(request, "sso_token") %>"></p>
<p>APP_SELECTED <input name="APP_SELECTED" value="<%= field(request, "APP_SELECTED") %>"></p>
<p>PROJECT_SELECTED <input name="PROJECT_SELECTED" value="<%= field(request, "PROJECT_SELECTED") %>"></p>
<p>DATASOURCE <input name="DATASOURCE" value="<%= field(request, "DATASOURCE") %>"></p>
<p>APPLICATION <input name="APPLICATION" value="<%= field(request, "APPLICATION") %>"></p>
<p>DESCRIPTION <input name="DESCRIPTION" value="<%= field(request, "DESCRIPTION") %>"></p>
<p>APPLICATION_TYPE <input name="APPLICATION_TYPE" value="<%= field(request, "APPLICATION_TYPE") %>"></p>
<p>SS_PROJECT <input name="SS_PROJECT" value="<%= field(request, "SS_PROJECT") %>"></p>
<p>CLUSTER <input name="CLUSTER" value="<%= field(request, "CLUSTER") %>"></p>
<p>BasePeriodType <input name="BasePeriodType" value="<%= field(request, "BasePeriodType") %>"></p>
<p>PREFIX <input name="PREFIX" value="<%= field(request, "PREFIX") %>"></p>
<p>NUMBER_CUSTOM_PERIODS <input name="NUMBER_CUSTOM_PERIODS" value="<%= field(request, "NUMBER_CUSTOM_PERIODS") %>"></p>
<p>FISCAL_YEAR_START <input name="FISCAL_YEAR_START" value="<%= field(request, "FISCAL_YEAR_START") %>"></p>
<p>FISCAL_MONTH_START <input name="FISCAL_MONTH_START" value="<%= field(request, "FISCAL_MONTH_START") %>"></p>
<p>WEEKLY_DISTRIBUTION <input name="WEEKLY_DISTRIBUTION" value="<%= field(request, "WEEKLY_DISTRIBUTION") %>"></p>
<p>NUMBER_YEARS <input name="NUMBER_YEARS" value="<%= field(request, "NUMBER_YEARS") %>"></p>
<p>FISCAL_YEAR_CALENDAR <input name="FISCAL_YEAR_CALENDAR" value="<%= field(request, "FISCAL_YEAR_CALENDAR") %>"></p>
<p>ALL_YEARS_PARENT <input name="ALL_YEARS_PARENT" value="<%= field(request, "ALL_YEARS_PARENT") %>"></p>
<p>APPLICATION_CURRENCY <input name="APPLICATION_CURRENCY" value="<%= field(request, "APPLICATION_CURRENCY") %>"></p>
<p>MULTI_CURRENCY <input name="MULTI_CURRENCY" value="<%= field(request, "MULTI_CURRENCY") %>"></p>
<p>Plan1 <input name="Plan1" value="<%= field(request, "Plan1") %>"></p>
<p>Plan2 <input name="Plan2" value="<%= field(request, "Plan2") %>"></p>
<p>Plan3 <input name="Plan3" value="<%= field(request, "Plan3") %>"></p>
<p>PlanWF <input name="PlanWF" value="<%= field(request, "PlanWF") %>"></p>
<p>PlanCX <input name="PlanCX" value="<%= field(request, "PlanCX") %>"></p>
<p>PLAN1_NAME <input name="PLAN1_NAME" value="<%= field(request, "PLAN1_NAME") %>"></p>
<p>PLAN2_NAME <input name="PLAN2_NAME" value="<%= field(request, "PLAN2_NAME") %>"></p>
<p>PLAN3_NAME <input name="PLAN3_NAME" value="<%= field(request, "PLAN3_NAME") %>"></p>
<p>PLAN_WF_NAME <input name="PLAN_WF_NAME" value="<%= field(request, "PLAN_WF_NAME") %>"></p>
<p>PLAN_CX_NAME <input name="PLAN_CX_NAME" value="<%= field(request, "PLAN_CX_NAME") %>"></p>
<p>PLAN_PSB_NAME <input name="PLAN_PSB_NAME" value="<%= field(request, "PLAN_PSB_NAME") %>"></p>
<p>psbModel <input name="psbModel" value="<%= field(request, "psbModel") %>"></p>
<p><input type="submit" value="Submit to HspCreateApp"></p></form>
<p><a href="servlet/HspUpgradeWizard?Application=<%= url(app) %>">HspUpgradeWizard</a> | <a href="servlet/HspCreateApp?Application=<%= url(app) %>">HspCreateApp</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
