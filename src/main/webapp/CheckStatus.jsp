<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*,com.brinera.planning.sql.*" %>
<%-- CheckStatus: the view of HspContextHandler, HspChangePU, HspExcludePU, HspStartPU, HspProcess, HspManageProcess. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>CheckStatus</title></head><body>
<h1>CheckStatus</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {2, 4, 7, 12, 13, 125}) %>
<%= sessionAttributes(session, new String[] {"PMWizardHelperForRPM"}) %>
<% if (bean != null) { Object v_ = null; try { v_ = bean.getScenarios(); } catch (Exception e) { v_ = e; } %><h2>Scenarios</h2><%= show(v_) %><% } %>
<% if (bean != null) { Object v_ = null; try { v_ = bean.getVersions(); } catch (Exception e) { v_ = e; } %><h2>Versions</h2><%= show(v_) %><% } %>
<% if (bean != null && request.getParameter("Scenario") != null && request.getParameter("Version") != null) { %><h2>Planning units of <%= esc(request.getParameter("Scenario")) %> / <%= esc(request.getParameter("Version")) %></h2><ul><%
    try { Vector<HspPlanningUnit> pus_ = bean.getPlanningUnits(request.getParameter("Scenario"), request.getParameter("Version"));
        if (pus_ != null) for (HspPlanningUnit pu_ : pus_) {
        HspUserOrGroup o_ = pu_.getOwnerId() > 0 ? bean.getUserOrGroup(pu_.getOwnerId()) : null; %>
<li><%= esc(pu_.getName()) %>: state <%= pu_.getProcessState() %>, owner <%= o_ == null ? "" : esc(o_.getName()) %></li><% } } catch (Exception e) { %><li><%= esc(String.valueOf(e)) %></li><% } %></ul><% } %>
<form method="post" action="servlet/HspContextHandler">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>MenuItemID <input name="MenuItemID" value="<%= field(request, "MenuItemID") %>"></p>
<p>MenuID <input name="MenuID" value="<%= field(request, "MenuID") %>"></p>
<p>SourcePage <input name="SourcePage" value="<%= field(request, "SourcePage") %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p><input type="submit" value="Submit to HspContextHandler"></p></form>
<form method="post" action="servlet/HspChangePU">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>CALLING_PAGE <input name="CALLING_PAGE" value="<%= field(request, "CALLING_PAGE") %>"></p>
<p>Scenario <input name="Scenario" value="<%= field(request, "Scenario") %>"></p>
<p>Version <input name="Version" value="<%= field(request, "Version") %>"></p>
<p>Entity <input name="Entity" value="<%= field(request, "Entity") %>"></p>
<p>Form <input name="Form" value="<%= field(request, "Form") %>"></p>
<p>Page <input name="Page" value="<%= field(request, "Page") %>"></p>
<p>AnnotationTitle <input name="AnnotationTitle" value="<%= field(request, "AnnotationTitle") %>"></p>
<p>AnnotationText <input name="AnnotationText" value="<%= field(request, "AnnotationText") %>"></p>
<p>CF <input name="CF" value="<%= field(request, "CF") %>"></p>
<p>NextOwner <input name="NextOwner" value="<%= field(request, "NextOwner") %>"></p>
<p>Comments <input name="Comments" value="<%= field(request, "Comments") %>"></p>
<p>ActionType <input name="ActionType" value="<%= field(request, "ActionType") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p><input type="submit" value="Submit to HspChangePU"></p></form>
<form method="post" action="servlet/HspExcludePU">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Scenario <input name="Scenario" value="<%= field(request, "Scenario") %>"></p>
<p>Version <input name="Version" value="<%= field(request, "Version") %>"></p>
<p>Entity <input name="Entity" value="<%= field(request, "Entity") %>"></p>
<p>CURR_FOCUS_OBJ <input name="CURR_FOCUS_OBJ" value="<%= field(request, "CURR_FOCUS_OBJ") %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p><input type="submit" value="Submit to HspExcludePU"></p></form>
<form method="post" action="servlet/HspStartPU">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Scenario <input name="Scenario" value="<%= field(request, "Scenario") %>"></p>
<p>Version <input name="Version" value="<%= field(request, "Version") %>"></p>
<p>Entity <input name="Entity" value="<%= field(request, "Entity") %>"></p>
<p>CURR_FOCUS_OBJ <input name="CURR_FOCUS_OBJ" value="<%= field(request, "CURR_FOCUS_OBJ") %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p><input type="submit" value="Submit to HspStartPU"></p></form>
<form method="post" action="servlet/HspProcess">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Copy <input name="Copy" value="<%= field(request, "Copy") %>"></p>
<p><input type="submit" value="Submit to HspProcess"></p></form>
<form method="post" action="servlet/HspManageProcess">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>Scenario <input name="Scenario" value="<%= field(request, "Scenario") %>"></p>
<p>Version <input name="Version" value="<%= field(request, "Version") %>"></p>
<p>SearchForFV <input name="SearchForFV" value="<%= field(request, "SearchForFV") %>"></p>
<p>SearchQualifierFV <input name="SearchQualifierFV" value="<%= field(request, "SearchQualifierFV") %>"></p>
<p>SearchResult <input name="SearchResult" value="<%= field(request, "SearchResult") %>"></p>
<p><input type="submit" value="Submit to HspManageProcess"></p></form>
<p><a href="servlet/HspContextHandler?Application=<%= url(app) %>">HspContextHandler</a> | <a href="servlet/HspChangePU?Application=<%= url(app) %>">HspChangePU</a> | <a href="servlet/HspExcludePU?Application=<%= url(app) %>">HspExcludePU</a> | <a href="servlet/HspStartPU?Application=<%= url(app) %>">HspStartPU</a> | <a href="servlet/HspProcess?Application=<%= url(app) %>">HspProcess</a> | <a href="servlet/HspManageProcess?Application=<%= url(app) %>">HspManageProcess</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
