<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- ManageDatasource: the view of HspCreateDatasource, HspCreateApp. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>ManageDatasource</title><script src="LogOn.js"></script></head><body>
<h1>ManageDatasource</h1>
<% Vector<com.brinera.planning.sql.HspDataSource> dss = HspJSHomeImpl.getStaticHome().getDataSources(); %>
<ul><% if (dss != null) for (com.brinera.planning.sql.HspDataSource ds : dss) { %><li><%= esc(ds.getName()) %> <a href="servlet/HspCreateDatasource?datasourceAction=Edit_Load&ds_name=<%= url(ds.getName()) %>">edit</a> <a href="servlet/HspCreateDatasource?datasourceAction=Delete&ds_name=<%= url(ds.getName()) %>">delete</a></li><% } %></ul>
<p><a href="servlet/HspCreateDatasource?datasourceAction=Create">Create a data source</a> | <a href="servlet/HspCreateDatasource?datasourceAction=GoToAppWizard">Application wizard</a></p>
<%= messages(bean, new int[] {91}) %>
<%= sessionAttributes(session, new String[] {"tempDS", "datasourceAction", "isError", "message", "prevAction", "isWorkspace", "upk_available", "HspCreateAppSettings", "HspManageAppSession", "status"}) %>
<form method="post" action="servlet/HspCreateDatasource">
<p>action <input name="action" value="<%= field(request, "action") %>"></p>
<p>datasourceAction <input name="datasourceAction" value="<%= field(request, "datasourceAction") %>"></p>
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ds_name <input name="ds_name" value="<%= field(request, "ds_name") %>"></p>
<p>prevAction <input name="prevAction" value="<%= field(request, "prevAction") %>"></p>
<p>txtEssbaseServer <input name="txtEssbaseServer" value="<%= field(request, "txtEssbaseServer") %>"></p>
<p>txtEssbaseUser <input name="txtEssbaseUser" value="<%= field(request, "txtEssbaseUser") %>"></p>
<p>txtEssbasePassword <input type="password" name="txtEssbasePassword"></p>
<p>selectDatabaseType <input name="selectDatabaseType" value="<%= field(request, "selectDatabaseType") %>"></p>
<p>txtServer <input name="txtServer" value="<%= field(request, "txtServer") %>"></p>
<p>txtDatabaseName <input name="txtDatabaseName" value="<%= field(request, "txtDatabaseName") %>"></p>
<p>txtRDBMSPassword <input type="password" name="txtRDBMSPassword"></p>
<p>txtJDBCUrl <input name="txtJDBCUrl" value="<%= field(request, "txtJDBCUrl") %>"></p>
<p>txtDatasourceName <input name="txtDatasourceName" value="<%= field(request, "txtDatasourceName") %>"></p>
<p>txtDatasourceDescription <input name="txtDatasourceDescription" value="<%= field(request, "txtDatasourceDescription") %>"></p>
<p>aesEncrypted <input name="aesEncrypted" value="<%= field(request, "aesEncrypted") %>"></p>
<p><input type="submit" value="Submit to HspCreateDatasource"></p></form>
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
<p><a href="servlet/HspCreateDatasource?Application=<%= url(app) %>">HspCreateDatasource</a> | <a href="servlet/HspCreateApp?Application=<%= url(app) %>">HspCreateApp</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
