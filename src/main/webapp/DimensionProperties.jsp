<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- DimensionProperties: the view of HspDimensionServlet. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>DimensionProperties</title></head><body>
<h1>DimensionProperties</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {30}) %>
<% if (bean != null) { Object v_ = null; try { List<String> l_ = new ArrayList<String>(); for (com.brinera.planning.sql.HspDimension x_ : bean.getBaseDimensions()) l_.add(x_.getId() + ": " + x_.getObjectName()); v_ = l_; } catch (Exception e) { v_ = e; } %><h2>Dimensions by id (Dim)</h2><%= show(v_) %><% } %>
<% com.brinera.planning.sql.HspDimension d_ = bean == null ? null : bean.getDimension(HspCSM.getIntegerFromString(request.getParameter("Dim"), -1)); %>
<form method="post" action="servlet/HspDimensionServlet">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>Action <input name="Action" value="<%= field(request, "Action") %>"></p>
<p>Dim <input name="Dim" value="<%= field(request, "Dim") %>"></p>
<p>dimName <input name="dimName" value="<%= d_ != null ? esc(d_.getObjectName()) : field(request, "dimName") %>"></p>
<%-- A row per alias table (aTable<i>, alias<i>) and a box per plan type (plan<i>, its plan type as value), filled from the dimension. --%>
<% Object[][] al_ = bean == null ? null : d_ != null ? bean.getAllAliasesForMember(d_) : bean.getBlankAliases(); if (al_ != null) for (int i_ = 0; i_ < al_.length; i_++) { com.brinera.planning.sql.HspAliasTable t_ = bean.getAliasTable((Integer) al_[i_][0]); %><p><input type="hidden" name="aTable<%= i_ %>" value="<%= al_[i_][0] %>">alias<%= i_ %> (<%= esc(t_ == null ? null : t_.getObjectName()) %>) <input name="alias<%= i_ %>" value="<%= d_ != null ? esc(al_[i_][1]) : field(request, "alias" + i_) %>"></p>
<% } %>
<p>description <input name="description" value="<%= d_ != null ? esc(d_.getDescription()) : field(request, "description") %>"></p>
<% String[][] pt_ = bean == null ? null : bean.getPlanTypeInfo(); if (pt_ != null) for (int i_ = 0; i_ < pt_.length; i_++) if (pt_[i_][0] != null) { %><p>plan<%= i_ %> (<%= esc(pt_[i_][1]) %>) <input type="checkbox" name="plan<%= i_ %>" value="<%= pt_[i_][0] %>"<%= d_ == null ? checked(request, "plan" + i_) : (d_.getUsedIn() & Integer.parseInt(pt_[i_][0])) != 0 ? " checked" : "" %>></p>
<% } %>
<p>applySecurity <input name="applySecurity" value="<%= d_ != null ? String.valueOf(d_.getEnforceSecurity()) : field(request, "applySecurity") %>"></p>
<p>dataStorageType <input name="dataStorageType" value="<%= d_ != null ? String.valueOf(d_.getDataStorage()) : field(request, "dataStorageType") %>"></p>
<p>twoPassCalc <input name="twoPassCalc" value="<%= d_ != null ? String.valueOf(d_.getTwopassCalc()) : field(request, "twoPassCalc") %>"></p>
<p>displayOption <input name="displayOption" value="<%= d_ != null ? String.valueOf(d_.getDisplayOption()) : field(request, "displayOption") %>"></p>
<p>AddYears <input name="AddYears" value="<%= field(request, "AddYears") %>"></p>
<p><input type="submit" value="Submit to HspDimensionServlet"></p></form>
<p><a href="servlet/HspDimensionServlet?Application=<%= url(app) %>">HspDimensionServlet</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
