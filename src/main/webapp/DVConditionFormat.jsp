<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- DVConditionFormat: the view of HspDVRuleBuilder. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>DVConditionFormat</title></head><body>
<h1>DVConditionFormat</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 109, 126}) %>
<%= sessionAttributes(session, new String[] {"INIT_VALIDATION_RULES", "LASTRULEID"}) %>
<form method="post" action="servlet/HspDVRuleBuilder">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>ROW <input name="ROW" value="<%= dvLocation(bean, request, "ROW") %>"></p>
<p>COL <input name="COL" value="<%= dvLocation(bean, request, "COL") %>"></p>
<p>RULEID <input name="RULEID" value="<%= field(request, "RULEID") %>"></p>
<p>groupdisplayoverride <input name="groupdisplayoverride" value="<%= field(request, "groupdisplayoverride") %>"></p>
<p>AJAX <input name="AJAX" value="<%= field(request, "AJAX") %>"></p>
<p>groupdisplay <input name="groupdisplay" value="<%= field(request, "groupdisplay") %>"></p>
<p>GOTO_RULEID <input name="GOTO_RULEID" value="<%= field(request, "GOTO_RULEID") %>"></p>
<p>POSITION <input name="POSITION" value="<%= field(request, "POSITION") %>"></p>
<p>START_POSITION <input name="START_POSITION" value="<%= field(request, "START_POSITION") %>"></p>
<p>END_POSITION <input name="END_POSITION" value="<%= field(request, "END_POSITION") %>"></p>
<p>INVOKE <input name="INVOKE" value="<%= field(request, "INVOKE") %>"></p>
<p>RULEIDS <input name="RULEIDS" value="<%= field(request, "RULEIDS") %>"></p>
<p>VALIDATE <input name="VALIDATE" value="<%= field(request, "VALIDATE") %>"></p>
<p>TABINDEX <input name="TABINDEX" value="<%= field(request, "TABINDEX") %>"></p>
<p>SELECTED <input name="SELECTED" value="<%= field(request, "SELECTED") %>"></p>
<p>CONDITIONID <input name="CONDITIONID" value="<%= field(request, "CONDITIONID") %>"></p>
<% // The process-management rules and the format of the condition named by RULEID and CONDITIONID.
    if (bean != null && bean.getWorkingFormDefinition() != null && bean.getWorkingFormDefinition().getDataValidationRules() != null)
    for (com.brinera.planning.datavalidation.HspDVRule r_ : bean.getWorkingFormDefinition().getDataValidationRules()) if (String.valueOf(r_.getRuleId()).equals(request.getParameter("RULEID")))
    for (com.brinera.planning.datavalidation.HspDVCond c_ : r_.getConditions()) if (String.valueOf(c_.getCondId()).equals(request.getParameter("CONDITIONID"))) { %><%= pmRuleFields(bean, c_) %><%= formatFields(c_) %>
<%  // Opened on the condition (the servlet's returns to this page carry ROW): a copy of it as it stands, which CANCEL_FORMAT puts back.
    if (request.getParameter("ROW") == null || session.getAttribute("INIT_VALIDATION_COND") == null)
        for (com.brinera.planning.datavalidation.HspDVCond k_ : new HspDVRuleBuilderHelper(bean).cloneDVRule(r_).getConditions())
            if (k_.getCondId() == c_.getCondId()) session.setAttribute("INIT_VALIDATION_COND", k_);
} %>
<p><input type="submit" value="Submit to HspDVRuleBuilder"></p></form>
<p><a href="servlet/HspDVRuleBuilder?Application=<%= url(app) %>&amp;ACTION=INVOKE">HspDVRuleBuilder</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
