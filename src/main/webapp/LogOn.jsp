<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- The log-on page: HspLogOn reads Username, Password (sent as four-bit text, two letters from
     'A' a byte) and Application; after a failed log-on the message is kept for page 7 in the
     bean of that application. --%>
<%
    String app = request.getParameter("Application");
    HyperionPlanningBean bean = (HyperionPlanningBean) session.getAttribute("HyperionPlanning." + app);
    List<HspBannerMessage> msgs = (bean == null) ? null : bean.getInformationMessages(7);
    Vector<String> apps = HspJSHomeImpl.getStaticHome().getApplications();
%>
<html><head><title>Log On</title>
<script src="LogOn.js"></script></head>
<body>
<h1>Log On</h1>
<% if (msgs != null) for (HspBannerMessage m : msgs) { %><p class="message"><%= m.getInformationText() %></p><% } %>
<form method="post" action="servlet/HspLogOn" onsubmit="encodePassword(this)">
  <p>User name <input type="text" name="Username"></p>
  <p>Password <input type="password" name="PlainPassword"><input type="hidden" name="Password"></p>
  <p>Application <select name="Application">
    <option value="NONE_SELECTED">(none)</option>
<% if (apps != null) for (String a : apps) { %>
    <option value="<%= a %>" <%= a.equals(app) ? "selected" : "" %>><%= a %></option>
<% } %>
  </select></p>
  <p><input type="submit" value="Log On"></p>
</form>
<% if (apps == null || apps.isEmpty()) { %>
<p>No application exists yet: <a href="AppWizard.jsp">create one with the application wizard</a>.</p>
<% } %>
</body></html>
