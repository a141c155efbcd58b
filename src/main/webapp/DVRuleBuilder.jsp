<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- DVRuleBuilder: the view of HspDVRuleBuilder. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>DVRuleBuilder</title></head><body>
<h1>DVRuleBuilder</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 109, 126}) %>
<%= sessionAttributes(session, new String[] {"INIT_VALIDATION_RULES", "LASTRULEID"}) %>
<% if (bean != null && bean.getWorkingFormDefinition() != null) {
    List<String> rules_ = new ArrayList<String>();
    Vector<com.brinera.planning.datavalidation.HspDVRule> v_ = bean.getWorkingFormDefinition().getDataValidationRules();
    if (v_ != null) for (com.brinera.planning.datavalidation.HspDVRule r_ : v_)
        rules_.add(r_.getRuleId() + ": " + r_.getName() + " at " + r_.getRowLocation() + "," + r_.getColLocation() + ", " + r_.getConditions().length + " condition(s)"); %>
<h2>Rules of the working form <%= bean.getWorkingFormDefinition().getBaseForm().getId() %>: <%= esc(bean.getWorkingFormDefinition().getBaseForm().getObjectName()) %></h2><%= show(rules_) %>
<p>RULEID <input name="RULEID" value="<%= field(request, "RULEID") %>"></p>
<% } %>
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
<p>POSITION <input name="POSITION" value="<%= dvLocation(bean, request, "POSITION") %>"></p>
<p>START_POSITION <input name="START_POSITION" value="<%= dvLocation(bean, request, "START_POSITION") %>"></p>
<p>END_POSITION <input name="END_POSITION" value="<%= dvLocation(bean, request, "END_POSITION") %>"></p>
<p>INVOKE <input name="INVOKE" value="<%= field(request, "INVOKE") %>"></p>
<p>RULEIDS <input name="RULEIDS" value="<%= field(request, "RULEIDS") %>"></p>
<p>VALIDATE <input name="VALIDATE" value="<%= field(request, "VALIDATE") %>"></p>
<p>TABINDEX <input name="TABINDEX" value="<%= field(request, "TABINDEX") %>"></p>
<p>SELECTED <input name="SELECTED" value="<%= field(request, "SELECTED") %>"></p>
<p>CONDITIONID <input name="CONDITIONID" value="<%= field(request, "CONDITIONID") %>"></p>
<% com.brinera.planning.datavalidation.HspDVRule sel_ = null; com.brinera.planning.datavalidation.HspDVCond fc_ = null;
    if (bean != null && bean.getWorkingFormDefinition() != null && bean.getWorkingFormDefinition().getDataValidationRules() != null)
        for (com.brinera.planning.datavalidation.HspDVRule r_ : bean.getWorkingFormDefinition().getDataValidationRules())
            if (String.valueOf(r_.getRuleId()).equals(request.getParameter("RULEID"))) sel_ = r_;
    if (sel_ != null) { %>
<h2>Rule <%= sel_.getRuleId() %></h2>
<p>rule_name <input name="rule_name" value="<%= esc(sel_.getName()) %>"></p>
<p>rule_desc <input name="rule_desc" value="<%= esc(sel_.getDescription()) %>"></p>
<p>enabled <input type="checkbox" name="enabled"<%= sel_.isEnabled() ? " checked" : "" %>></p>
<p>location <input name="location" value="<%= sel_.getRowLocation() + "," + sel_.getColLocation() %>"></p>
<% for (com.brinera.planning.datavalidation.HspDVCond c_ : sel_.getConditions()) { String n_ = "condition_" + c_.getPosition() + "_"; %>
<p>Condition <%= c_.getPosition() %>, CONDITIONID <%= c_.getCondId() %>:
<%= n_ %>type <input name="<%= n_ %>type" value="<%= c_.getType() %>">
<%= n_ %>comparetype <input name="<%= n_ %>comparetype" value="<%= c_.getCompareType() %>">
<%= n_ %>comparevalue <input name="<%= n_ %>comparevalue" value="<%= esc(c_.getCompareValue()) %>">
<%= n_ %>operatortype <input name="<%= n_ %>operatortype" value="<%= c_.getOperator() %>">
<%= n_ %>comparetotype <input name="<%= n_ %>comparetotype" value="<%= c_.getCompareToType() %>">
<%= n_ %>comparetovalue <input name="<%= n_ %>comparetovalue" value="<%= esc(c_.getCompareToValue()) %>">
<%= n_ %>logicaloperator <input name="<%= n_ %>logicaloperator" value="<%= c_.getLogicalOperator() %>">
format: valid <%= c_.isValid() %>, tooltip <%= esc(c_.getTooltip()) %>, bgcolor <%= esc(c_.getBgcolor()) %></p>
<% if (String.valueOf(c_.getCondId()).equals(request.getParameter("CONDITIONID"))) { fc_ = c_; %><%= pmRuleFields(bean, c_) %><% } } } %>
<%= formatFields(fc_) %>
<p><input type="submit" value="Submit to HspDVRuleBuilder"></p></form>
<p><a href="servlet/HspDVRuleBuilder?Application=<%= url(app) %>&amp;ACTION=INVOKE">HspDVRuleBuilder</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
