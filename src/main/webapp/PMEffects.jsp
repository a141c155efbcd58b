<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- PMEffects: the view of HspProcessManagement. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>PMEffects</title></head><body>
<h1>PMEffects</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {1, 7}) %>
<% if (bean != null) { Object v_ = null; try { List<String> l_ = new ArrayList<>(); for (com.brinera.planning.sql.HspPMEffect e_ : bean.getPMEffects()) l_.add(e_.getEffectId() + ": " + e_.getName() + ", actions " + e_.getEffectActions() + ", from " + e_.getEmailFrom() + (e_.getEmailFromOther() != null ? " " + e_.getEmailFromOther() : "") + ", to " + e_.getEmailTo() + (e_.getEmailToOther() != null ? " " + e_.getEmailToOther() : "") + ", message " + e_.getMessageType() + (e_.getMessageOther() != null ? " " + e_.getMessageOther() : "")); v_ = l_; } catch (Exception e) { v_ = e; } %><h2>Effects by id (effectId, EffectNameList; actions 1 AuditAction, 2 AuditInAction, 4 EmailNot)</h2><%= show(v_) %>
<p>Edit effect<% for (com.brinera.planning.sql.HspPMEffect e_ : bean.getPMEffects()) { %> <a href="PMEffects.jsp?Application=<%= url(app) %>&amp;effectId=<%= e_.getEffectId() %>"><%= e_.getEffectId() %></a><% } %></p><% } %>
<% com.brinera.planning.sql.HspPMEffect ed_ = bean == null ? null : bean.getPMEffect(HspUtils.getIntegerFromString(request.getParameter("effectId"), -1)), ef_ = ed_ != null ? ed_ : new com.brinera.planning.sql.HspPMEffect(); %>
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
<p>effectName <input name="effectName" value="<%= ed_ != null ? esc(ed_.getName()) : field(request, "effectName") %>"></p>
<p>AuditAction <input type="checkbox" name="AuditAction"<%= ed_ != null ? ((ed_.getEffectActions() & 1) != 0 ? " checked" : "") : checked(request, "AuditAction") %>></p>
<p>AuditInAction <input type="checkbox" name="AuditInAction"<%= ed_ != null ? ((ed_.getEffectActions() & 2) != 0 ? " checked" : "") : checked(request, "AuditInAction") %>></p>
<p>EmailNot <input type="checkbox" name="EmailNot"<%= ed_ != null ? ((ed_.getEffectActions() & 4) != 0 ? " checked" : "") : checked(request, "EmailNot") %>></p>
<p>From <input name="From" value="<%= ef_.getEmailFrom() %>"> (1: the text in Other)</p>
<p>Other <input name="Other" value="<%= esc(ef_.getEmailFromOther()) %>"></p>
<p>To <input name="To" value="<%= ef_.getEmailTo() %>"> (1: the text in Other1)</p>
<p>Other1 <input name="Other1" value="<%= esc(ef_.getEmailToOther()) %>"></p>
<p>Message <input name="Message" value="<%= ef_.getMessageType() %>"> (1: the text in Other2)</p>
<p>Other2 <input name="Other2" value="<%= esc(ef_.getMessageOther()) %>"></p>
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
