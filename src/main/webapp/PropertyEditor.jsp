<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- PropertyEditor: the view of HspPropertyEditorServlet. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>PropertyEditor</title></head><body>
<h1>PropertyEditor</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {90}) %>
<% if (bean != null) { Object v_ = null; try { v_ = HspJSHomeImpl.getStaticHome().getAppPropertiesFromDB(app); } catch (Exception e) { v_ = e; } %><h2>Application properties</h2><%= show(v_) %><% } %>
<% if (bean != null) { Object v_ = null; try { v_ = HspJSHomeImpl.getStaticHome().getSystemPropertiesFromDB(); } catch (Exception e) { v_ = e; } %><h2>System properties</h2><%= show(v_) %><% } %>
<form method="post" action="servlet/HspPropertyEditorServlet">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>SelectTab <input name="SelectTab" value="<%= field(request, "SelectTab") %>"></p>
<p>EntryRows <input name="EntryRows" value="<%= field(request, "EntryRows") %>"></p>
<p>propName <input name="propName" value="<%= field(request, "propName") %>"></p>
<p>propValue <input name="propValue" value="<%= field(request, "propValue") %>"></p>
<p>propOldName <input name="propOldName" value="<%= field(request, "propOldName") %>"></p>
<p><input type="submit" value="Submit to HspPropertyEditorServlet"></p></form>
<p><a href="servlet/HspPropertyEditorServlet?Application=<%= url(app) %>">HspPropertyEditorServlet</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
