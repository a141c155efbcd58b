<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- CopyVersions: the view of HspCopyVersion, HspProcess. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>CopyVersions</title></head><body>
<h1>CopyVersions</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {4, 7, 13}) %>
<% if (bean != null) { Object v_ = null; try { v_ = bean.getScenarios(); } catch (Exception e) { v_ = e; } %><h2>Scenarios</h2><%= show(v_) %><% } %>
<% if (bean != null) { Object v_ = null; try { v_ = bean.getVersions(); } catch (Exception e) { v_ = e; } %><h2>Versions</h2><%= show(v_) %><% } %>
<form method="post" action="servlet/HspCopyVersion">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Scenario <input name="Scenario" value="<%= field(request, "Scenario") %>"></p>
<p>CopyFrom <input name="CopyFrom" value="<%= field(request, "CopyFrom") %>"></p>
<p>CopyTo <input name="CopyTo" value="<%= field(request, "CopyTo") %>"></p>
<p>List2 <input name="List2" value="<%= field(request, "List2") %>"></p>
<p>CopyAnnotations <input type="checkbox" name="CopyAnnotations"<%= checked(request, "CopyAnnotations") %>></p>
<p>CopyDetails <input type="checkbox" name="CopyDetails"<%= checked(request, "CopyDetails") %>></p>
<p>CopyCellText <input type="checkbox" name="CopyCellText"<%= checked(request, "CopyCellText") %>></p>
<p>CopyCellAttach <input type="checkbox" name="CopyCellAttach"<%= checked(request, "CopyCellAttach") %>></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p><input type="submit" value="Submit to HspCopyVersion"></p></form>
<form method="post" action="servlet/HspProcess">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Copy <input name="Copy" value="<%= field(request, "Copy") %>"></p>
<p><input type="submit" value="Submit to HspProcess"></p></form>
<p><a href="servlet/HspCopyVersion?Application=<%= url(app) %>">HspCopyVersion</a> | <a href="servlet/HspProcess?Application=<%= url(app) %>">HspProcess</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
