<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- PMRules: the view of HspProcessManagement. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>PMRules</title></head><body>
<h1>PMRules</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {1, 7}) %>
<% if (bean != null) { Object v_ = null; try { List<String> l_ = new ArrayList<>(); for (com.brinera.planning.sql.HspScenario c_ : bean.getAllScenarios()) for (com.brinera.planning.sql.HspPMRule r_ : bean.getPMRules(c_.getId())) l_.add("scenarioId " + c_.getId() + " (" + c_.getName() + "), EditOrDelete " + r_.getFromStateId() + "\\t" + r_.getActionId() + ": initialState " + r_.getFromStateId() + ", action " + r_.getActionId() + ", changedBy " + r_.getChangableBy() + ", newState " + r_.getToStateId() + ", newOwner " + r_.getNewOwner() + ", effect " + r_.getEffectId()); v_ = l_; } catch (Exception e) { v_ = e; } %><h2>Rules by scenario and id (scenarioId, EditOrDelete)</h2><%= show(v_) %><% } %>
<form method="post" action="servlet/HspProcessManagement">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>PMType <input name="PMType" value="<%= field(request, "PMType") %>"></p>
<p>PMOperation <input name="PMOperation" value="<%= field(request, "PMOperation") %>"></p>
<p>stateName <input name="stateName" value="<%= field(request, "stateName") %>"></p>
<p>affectIndirect <input type="checkbox" name="affectIndirect"<%= checked(request, "affectIndirect") %>></p>
<p>stateId <input name="stateId" value="<%= field(request, "stateId") %>"></p>
<p>StateNameList <input name="StateNameList" value="<%= field(request, "StateNameList") %>"></p>
<p>actionName <input name="actionName" value="<%= field(request, "actionName") %>"></p>
<p>actionAffects <input name="actionAffects" value="<%= field(request, "actionAffects") %>"></p>
<p>actionId <input name="actionId" value="<%= field(request, "actionId") %>"></p>
<p>ActionNameList <input name="ActionNameList" value="<%= field(request, "ActionNameList") %>"></p>
<p>effectName <input name="effectName" value="<%= field(request, "effectName") %>"></p>
<p>AuditAction <input type="checkbox" name="AuditAction"<%= checked(request, "AuditAction") %>></p>
<p>AuditInAction <input type="checkbox" name="AuditInAction"<%= checked(request, "AuditInAction") %>></p>
<p>EmailNot <input type="checkbox" name="EmailNot"<%= checked(request, "EmailNot") %>></p>
<p>From <input name="From" value="<%= field(request, "From") %>"></p>
<p>Other <input name="Other" value="<%= field(request, "Other") %>"></p>
<p>To <input name="To" value="<%= field(request, "To") %>"></p>
<p>Other1 <input name="Other1" value="<%= field(request, "Other1") %>"></p>
<p>Message <input name="Message" value="<%= field(request, "Message") %>"></p>
<p>Other2 <input name="Other2" value="<%= field(request, "Other2") %>"></p>
<p>effectId <input name="effectId" value="<%= field(request, "effectId") %>"></p>
<p>EffectNameList <input name="EffectNameList" value="<%= field(request, "EffectNameList") %>"></p>
<p>initialState <input name="initialState" value="<%= field(request, "initialState") %>"></p>
<p>changedBy <input name="changedBy" value="<%= field(request, "changedBy") %>"></p>
<p>action <input name="action" value="<%= field(request, "action") %>"></p>
<p>newState <input name="newState" value="<%= field(request, "newState") %>"></p>
<p>newOwner <input name="newOwner" value="<%= field(request, "newOwner") %>"></p>
<p>effect <input name="effect" value="<%= field(request, "effect") %>"></p>
<p>scenarioId <input name="scenarioId" value="<%= field(request, "scenarioId") %>"></p>
<p>EditOrDelete <input name="EditOrDelete" value="<%= field(request, "EditOrDelete") %>"></p>
<p><input type="submit" value="Submit to HspProcessManagement"></p></form>
<p><a href="servlet/HspProcessManagement?Application=<%= url(app) %>">HspProcessManagement</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
