<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*,com.brinera.planning.appdeploy.*,com.brinera.planning.sql.*" %>
<%-- The application wizard (HspCreateApp, WIZARDPAGE and ACTION). Its log-on (page 0) is the way
     in when no application exists yet; its messages are kept in HspCreateAppSettings. Steps:
     1 start, 2 application and data source, 3 calendar, 4 currency, 5 plan types, 6 summary,
     100 created. --%>
<%
    HspCreateAppSettings settings = (HspCreateAppSettings) session.getAttribute("HspCreateAppSettings");
    HspManageAppSession appSession = (HspManageAppSession) session.getAttribute("HspManageAppSession");
    HspBannerMessage msg = (settings == null) ? null : settings.getInformationMessage();
    int page_ = (settings == null || appSession == null) ? 0 : settings.getWhichWizardPage();
%>
<html><head><title>Application Wizard</title>
<script src="LogOn.js"></script></head>
<body>
<h1>Application Wizard</h1>
<% if (msg != null) { %><p id="message"><%= msg.getInformationText() %></p><% } %>
<% if (appSession == null) { %>
<form method="post" action="servlet/HspCreateApp" onsubmit="encodePassword(this)">
  <input type="hidden" name="WIZARDPAGE" value="0"><input type="hidden" name="ACTION" value="LogOn">
  <p>User name <input type="text" name="Username"></p>
  <p>Password <input type="password" name="PlainPassword"><input type="hidden" name="Password"></p>
  <p><input type="submit" value="Log On"></p>
</form>
<% } else { Vector<String> apps = appSession.getHspJSHome().getApplications(); %>
<p id="page">Step <%= page_ %>: applications of <%= apps %></p>
<form method="post" action="servlet/HspCreateApp">
  <input type="hidden" name="WIZARDPAGE" value="<%= page_ %>">
<% if (page_ <= 1) { %>
  <p>Applications <select name="APP_SELECTED"><% if (apps != null) for (String a : apps) { %><option><%= a %></option><% } %></select>
     Shared services project <input name="PROJECT_SELECTED"></p>
  <button name="ACTION" value="StartCreate">Create an application</button>
  <button name="ACTION" value="DeleteApp">Delete</button>
  <button name="ACTION" value="RegisterApp">Register</button>
  <button name="ACTION" value="ManageDatasource">Manage data sources</button>
  <button name="ACTION" value="Upgrade">Upgrade</button>
<% } else if (page_ == 2) { %>
  <p>Data source <select name="DATASOURCE"><% Vector<HspDataSource> dss = appSession.getHspJSHome().getDataSources();
     if (dss != null) for (HspDataSource ds : dss) { %><option <%= ds.getName().equals(settings.getDataSource()) ? "selected" : "" %>><%= ds.getName() %></option><% } %></select></p>
  <p>Application <input name="APPLICATION" value="<%= settings.getApplicationName() == null ? "" : settings.getApplicationName() %>"></p>
  <p>Description <input name="DESCRIPTION" value="<%= settings.getDescription() == null ? "" : settings.getDescription() %>"></p>
  <p>Application type <input name="APPLICATION_TYPE" value="<%= settings.getApplicationType() == null ? "" : settings.getApplicationType() %>"></p>
  <p>Shared services project <input name="SS_PROJECT"> Cluster <input name="CLUSTER" value="<%= settings.getClusterName() == null ? "" : settings.getClusterName() %>"></p>
<% } else if (page_ == 3) { %>
  <p>Base period type <input name="BasePeriodType" value="<%= settings.getCalendarType() %>">
     Prefix <input name="PREFIX" value="<%= settings.getCustomCalendarPrefix() == null ? "" : settings.getCustomCalendarPrefix() %>">
     Custom periods <input name="NUMBER_CUSTOM_PERIODS" value="<%= settings.getCustomCalendarPeriods() %>"></p>
  <p>Fiscal start year <input name="FISCAL_YEAR_START" value="<%= settings.getFiscalStartYear() %>">
     Fiscal start month <input name="FISCAL_MONTH_START" value="<%= settings.getFiscalStartPeriod() %>">
     Weekly distribution <input name="WEEKLY_DISTRIBUTION" value="<%= settings.getWeeklyDistribution() %>"></p>
  <p>Number of years <input name="NUMBER_YEARS" value="<%= settings.getNumberYears() %>">
     Fiscal year calendar <input name="FISCAL_YEAR_CALENDAR" value="<%= settings.getFiscalCalendarYear() %>">
     All years parent <input name="ALL_YEARS_PARENT" value="<%= settings.isApplicationSupportsAllYearsParent() %>"></p>
<% } else if (page_ == 4) { %>
  <p>Currency <select name="APPLICATION_CURRENCY"><% for (HspCurrency c : HspManageAppSession.getPredefinedCurrencies()) { %>
    <option value="<%= c.getId() %>" <%= settings.getDefaultCurrency() != null && settings.getDefaultCurrency().getId() == c.getId() ? "selected" : "" %>><%= c.getName() %></option><% } %></select>
     Multiple currencies <input name="MULTI_CURRENCY" value="<%= settings.isApplicationSupportsMultipleCurrencies() %>"></p>
<% } else if (page_ == 5) { boolean[] on = settings.getStandardPlanTypeEnabled(); String[] names = settings.getStandardPlanTypeName(); %>
<% for (int i = 0; i < 3; i++) { %>
  <p>Plan <%= i + 1 %> <input name="Plan<%= i + 1 %>" value="<%= on != null && on.length > i && on[i] %>">
     name <input name="PLAN<%= i + 1 %>_NAME" value="<%= names != null && names.length > i && names[i] != null ? names[i] : "" %>"></p>
<% } %>
  <p>Workforce <input name="PlanWF" value="<%= settings.isWorkforceEnabled() %>"> name <input name="PLAN_WF_NAME" value="<%= settings.getWorkforcePlanTypeName() == null ? "" : settings.getWorkforcePlanTypeName() %>"></p>
  <p>Capital expenses <input name="PlanCX" value="<%= settings.isCapexEnabled() %>"> name <input name="PLAN_CX_NAME" value="<%= settings.getCapexPlanTypeName() == null ? "" : settings.getCapexPlanTypeName() %>"></p>
  <p>Public sector name <input name="PLAN_PSB_NAME" value="<%= settings.getPsbPlanTypeName() == null ? "" : settings.getPsbPlanTypeName() %>"> model <input name="psbModel" value="<%= settings.getPsbModel() %>"></p>
<% } else if (page_ == 6) { %>
  <p>Application <%= settings.getApplicationName() %> on data source <%= settings.getDataSource() %>,
     calendar type <%= settings.getCalendarType() %>, years from <%= settings.getFiscalStartYear() %> (<%= settings.getNumberYears() %>),
     currency <%= settings.getDefaultCurrency() == null ? "" : settings.getDefaultCurrency().getName() %>,
     plan types <%= Arrays.toString(settings.getStandardPlanTypeName()) %>.</p>
<% } else { %>
  <p>Status: <%= session.getAttribute("status") %>. Application <%= settings.getApplicationName() %>.</p>
<% } %>
<% if (page_ >= 2 && page_ <= 6) { %>
  <button name="ACTION" value="PREVIOUS">Previous</button>
  <button name="ACTION" value="NEXT">Next</button>
  <button name="ACTION" value="CREATE">Create</button>
  <button name="ACTION" value="CANCEL">Cancel</button>
<% } else if (page_ > 6) { %>
  <button name="ACTION" value="RESTART">Back to the start</button>
<% } %>
  <button name="ACTION" value="LOGOFF">Log off</button>
</form>
<% } %>
<p><a href="LogOn.jsp">Log on to an application</a></p>
</body></html>
