<%@ page contentType="text/html; charset=UTF-8" import="com.brinera.planning.*,com.brinera.planning.appdeploy.*" %>
<%-- The application wizard (HspCreateApp, WIZARDPAGE and ACTION). Its log-on (page 0) is the way
     in when no application exists yet; its messages are kept in HspCreateAppSettings. --%>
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
<% } else { %>
<p id="page">Step <%= page_ %>: applications of <%= appSession.getHspJSHome().getApplications() %></p>
<form method="post" action="servlet/HspCreateApp">
  <input type="hidden" name="WIZARDPAGE" value="<%= page_ %>">
  <button name="ACTION" value="StartCreate">Create an application</button>
  <button name="ACTION" value="ManageDatasource">Manage data sources</button>
</form>
<% } %>
<p><a href="LogOn.jsp">Log on to an application</a></p>
</body></html>
