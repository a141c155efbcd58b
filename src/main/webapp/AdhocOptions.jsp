<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- AdhocOptions: the view of HspAdHocOptionsServlet. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>AdhocOptions</title></head><body>
<h1>AdhocOptions</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 133}) %>
<%= sessionAttributes(session, new String[] {"IsPopup", "ERROR_MSG"}) %>
<% if (bean != null) { Object v_ = null; try { com.brinera.planning.sql.HspAdHocOptions o_ = bean.getUserAdHocOptions(); v_ = new Object[] {"Missing: " + o_.getMissingLabelText(), "No access: " + o_.getNoAccessText(), "Member display: " + o_.getMemberDisplay(), "Currency precision: " + o_.getPrecisionCurrencyMin() + " to " + o_.getPrecisionCurrencyMax()}; } catch (Exception e) { v_ = e; } %><h2>Ad hoc options</h2><%= show(v_) %><% } %>
<form method="post" action="servlet/HspAdHocOptionsServlet">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>AdHocSession <input name="AdHocSession" value="<%= field(request, "AdHocSession") %>"></p>
<p>IsPopup <input name="IsPopup" value="<%= field(request, "IsPopup") %>"></p>
<p>ALIAS_TABLE_ID <input name="ALIAS_TABLE_ID" value="<%= field(request, "ALIAS_TABLE_ID") %>"></p>
<p>ANCESTOR_POSITION <input name="ANCESTOR_POSITION" value="<%= field(request, "ANCESTOR_POSITION") %>"></p>
<p>INDENTATION <input name="INDENTATION" value="<%= field(request, "INDENTATION") %>"></p>
<p>display <input name="display" value="<%= field(request, "display") %>"></p>
<p>INCLUDE_SELECTION <input name="INCLUDE_SELECTION" value="<%= field(request, "INCLUDE_SELECTION") %>"></p>
<p>WITHIN_SELECTED_GROUP <input name="WITHIN_SELECTED_GROUP" value="<%= field(request, "WITHIN_SELECTED_GROUP") %>"></p>
<p>REMOVE_UNSELECTED_GROUP <input name="REMOVE_UNSELECTED_GROUP" value="<%= field(request, "REMOVE_UNSELECTED_GROUP") %>"></p>
<p>ADHOC_MISSING_NODATA <input name="ADHOC_MISSING_NODATA" value="<%= field(request, "ADHOC_MISSING_NODATA") %>"></p>
<p>NAVIGATE_WITH_DATA <input name="NAVIGATE_WITH_DATA" value="<%= field(request, "NAVIGATE_WITH_DATA") %>"></p>
<p>ADHOC_NOACCESS <input name="ADHOC_NOACCESS" value="<%= field(request, "ADHOC_NOACCESS") %>"></p>
<p>PRECISION_CURRENCY_MIN <input name="PRECISION_CURRENCY_MIN" value="<%= field(request, "PRECISION_CURRENCY_MIN") %>"></p>
<p>PRECISION_CURRENCY_MAX <input name="PRECISION_CURRENCY_MAX" value="<%= field(request, "PRECISION_CURRENCY_MAX") %>"></p>
<p>PRECISION_NONCURRENCY_MIN <input name="PRECISION_NONCURRENCY_MIN" value="<%= field(request, "PRECISION_NONCURRENCY_MIN") %>"></p>
<p>PRECISION_NONCURRENCY_MAX <input name="PRECISION_NONCURRENCY_MAX" value="<%= field(request, "PRECISION_NONCURRENCY_MAX") %>"></p>
<p>PRECISION_PERCENTAGE_MIN <input name="PRECISION_PERCENTAGE_MIN" value="<%= field(request, "PRECISION_PERCENTAGE_MIN") %>"></p>
<p>PRECISION_PERCENTAGE_MAX <input name="PRECISION_PERCENTAGE_MAX" value="<%= field(request, "PRECISION_PERCENTAGE_MAX") %>"></p>
<p>SUPPRESS_REPEAT_MEMBERS <input name="SUPPRESS_REPEAT_MEMBERS" value="<%= field(request, "SUPPRESS_REPEAT_MEMBERS") %>"></p>
<p>ADHOC_SUBMIT_ZEROS <input name="ADHOC_SUBMIT_ZEROS" value="<%= field(request, "ADHOC_SUBMIT_ZEROS") %>"></p>
<p>SUPPRESS_MISSING_BLOCKS_ROWS <input name="SUPPRESS_MISSING_BLOCKS_ROWS" value="<%= field(request, "SUPPRESS_MISSING_BLOCKS_ROWS") %>"></p>
<p>SUPPRESS_MISSING_DATA_COLUMN <input name="SUPPRESS_MISSING_DATA_COLUMN" value="<%= field(request, "SUPPRESS_MISSING_DATA_COLUMN") %>"></p>
<p>SUPPRESS_MISSING_DATA_ROW <input name="SUPPRESS_MISSING_DATA_ROW" value="<%= field(request, "SUPPRESS_MISSING_DATA_ROW") %>"></p>
<p>SUPPRESS_MISSING_ZEROS_COLUMN <input name="SUPPRESS_MISSING_ZEROS_COLUMN" value="<%= field(request, "SUPPRESS_MISSING_ZEROS_COLUMN") %>"></p>
<p>SUPPRESS_MISSING_ZEROS_ROW <input name="SUPPRESS_MISSING_ZEROS_ROW" value="<%= field(request, "SUPPRESS_MISSING_ZEROS_ROW") %>"></p>
<p>ZOOM <input name="ZOOM" value="<%= field(request, "ZOOM") %>"></p>
<p><input type="submit" value="Submit to HspAdHocOptionsServlet"></p></form>
<p><a href="servlet/HspAdHocOptionsServlet?Application=<%= url(app) %>">HspAdHocOptionsServlet</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
