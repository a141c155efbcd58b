<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- Reporting: the view of HspAuditing. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>Reporting</title></head><body>
<h1>Reporting</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 49}) %>
<form method="post" action="servlet/HspAuditing">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>audOpt0 <input name="audOpt0" value="<%= field(request, "audOpt0") %>"></p>
<p>audOpt1 <input name="audOpt1" value="<%= field(request, "audOpt1") %>"></p>
<p>audOpt2 <input name="audOpt2" value="<%= field(request, "audOpt2") %>"></p>
<p>audOpt3 <input name="audOpt3" value="<%= field(request, "audOpt3") %>"></p>
<p>audOpt4 <input name="audOpt4" value="<%= field(request, "audOpt4") %>"></p>
<p>audOpt5 <input name="audOpt5" value="<%= field(request, "audOpt5") %>"></p>
<p>audOpt6 <input name="audOpt6" value="<%= field(request, "audOpt6") %>"></p>
<p>audOpt7 <input name="audOpt7" value="<%= field(request, "audOpt7") %>"></p>
<p>audOpt8 <input name="audOpt8" value="<%= field(request, "audOpt8") %>"></p>
<p>audOpt9 <input name="audOpt9" value="<%= field(request, "audOpt9") %>"></p>
<p>audOpt10 <input name="audOpt10" value="<%= field(request, "audOpt10") %>"></p>
<p>audOpt11 <input name="audOpt11" value="<%= field(request, "audOpt11") %>"></p>
<p>audOpt12 <input name="audOpt12" value="<%= field(request, "audOpt12") %>"></p>
<p>audOpt13 <input name="audOpt13" value="<%= field(request, "audOpt13") %>"></p>
<p>audOpt14 <input name="audOpt14" value="<%= field(request, "audOpt14") %>"></p>
<p><input type="submit" value="Submit to HspAuditing"></p></form>
<p><a href="servlet/HspAuditing?Application=<%= url(app) %>">HspAuditing</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
