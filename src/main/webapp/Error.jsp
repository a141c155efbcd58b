<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- Error: the view of HspContextHandler, HspPDFPrintServlet. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>Error</title></head><body>
<h1>Error</h1>
<%= messages(bean, new int[] {2, 7, 21}) %>
<form method="post" action="servlet/HspContextHandler">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>MenuItemID <input name="MenuItemID" value="<%= field(request, "MenuItemID") %>"></p>
<p>MenuID <input name="MenuID" value="<%= field(request, "MenuID") %>"></p>
<p>SourcePage <input name="SourcePage" value="<%= field(request, "SourcePage") %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p><input type="submit" value="Submit to HspContextHandler"></p></form>
<form method="post" action="servlet/HspPDFPrintServlet">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>Form <input name="Form" value="<%= field(request, "Form") %>"></p>
<p>GI <input name="GI" value="<%= field(request, "GI") %>"></p>
<p>CI <input name="CI" value="<%= field(request, "CI") %>"></p>
<p>Page <input name="Page" value="<%= field(request, "Page") %>"></p>
<p>formatData <input name="formatData" value="<%= field(request, "formatData") %>"></p>
<p>limitPrecision <input name="limitPrecision" value="<%= field(request, "limitPrecision") %>"></p>
<p>showSupport <input name="showSupport" value="<%= field(request, "showSupport") %>"></p>
<p>reverseSupport <input name="reverseSupport" value="<%= field(request, "reverseSupport") %>"></p>
<p>showAdesc <input name="showAdesc" value="<%= field(request, "showAdesc") %>"></p>
<p>showCellNote <input name="showCellNote" value="<%= field(request, "showCellNote") %>"></p>
<p>showAttrib <input name="showAttrib" value="<%= field(request, "showAttrib") %>"></p>
<p>showCurrency <input name="showCurrency" value="<%= field(request, "showCurrency") %>"></p>
<p>rememberSettings <input name="rememberSettings" value="<%= field(request, "rememberSettings") %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p><input type="submit" value="Submit to HspPDFPrintServlet"></p></form>
<p><a href="servlet/HspContextHandler?Application=<%= url(app) %>">HspContextHandler</a> | <a href="servlet/HspPDFPrintServlet?Application=<%= url(app) %>">HspPDFPrintServlet</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
