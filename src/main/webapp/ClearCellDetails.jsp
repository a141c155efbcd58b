<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- ClearCellDetails: the view of HspClearCellDetailsServlet. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>ClearCellDetails</title></head><body>
<h1>ClearCellDetails</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 101}) %>
<%-- The clear that HspClearCellDetailsServlet holds for the page (SESSION_CLEAR_CELL_DETAILS.<app>): its plan type, the details to
     clear and its dimensions with their members, a row each (DIM_SEL_<i>, DIM_TXT_<i>, up to DIM_COUNT). --%>
<% HspClearCellDetailsRequest cc_ = (HspClearCellDetailsRequest) session.getAttribute("SESSION_CLEAR_CELL_DETAILS." + app);
    Properties sel_ = cc_ == null || cc_.getSelectedDimension() == null ? new Properties() : cc_.getSelectedDimension();
    List<Integer> selIds_ = new ArrayList<Integer>();
    for (Object k_ : sel_.keySet()) selIds_.add(Integer.valueOf(k_.toString()));
    Collections.sort(selIds_);
    int rows_ = Math.max(HspUtils.getIntegerFromString(request.getParameter("DIM_COUNT"), -1), selIds_.size());
    if (bean != null) { Object v_ = null; try { List<String> l_ = new ArrayList<String>();
        String[][] pt_ = bean.getPlanTypeInfo();
        for (int i = 0; pt_ != null && i < pt_.length; i++) if (pt_[i][0] != null) l_.add(pt_[i][0] + ": " + pt_[i][1]);
        l_.add("Dimensions by id:");
        for (com.brinera.planning.sql.HspDimension d_ : bean.getBaseDimensions(32767)) l_.add(d_.getDimId() + ": " + d_.getName()); v_ = l_; } catch (Exception e) { v_ = e; } %><h2>Plan types (PlanType) and dimensions by id (DIM_SEL_&lt;i&gt;)</h2><%= show(v_) %><% } %>
<form method="post" action="servlet/HspClearCellDetailsServlet">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>PlanType <input name="PlanType" value="<%= request.getParameter("PlanType") != null || cc_ == null ? field(request, "PlanType") : String.valueOf(cc_.getPlanType()) %>"></p>
<p>ClearAnnotations <input type="checkbox" name="ClearAnnotations"<%= cc_ != null && cc_.isClearAccountAnnotations() ? " checked" : checked(request, "ClearAnnotations") %>></p>
<p>ClearCellText <input type="checkbox" name="ClearCellText"<%= cc_ != null && cc_.isClearCellText() ? " checked" : checked(request, "ClearCellText") %>></p>
<p>ClearSupportingDetails <input type="checkbox" name="ClearSupportingDetails"<%= cc_ != null && cc_.isClearSupportingDetail() ? " checked" : checked(request, "ClearSupportingDetails") %>></p>
<p>ClearCellDocument <input type="checkbox" name="ClearCellDocument"<%= cc_ != null && cc_.isClearCellDocument() ? " checked" : checked(request, "ClearCellDocument") %>></p>
<p>DIM_COUNT <input name="DIM_COUNT" value="<%= rows_ < 0 ? "" : String.valueOf(rows_) %>"></p>
<p>ClearEssbaseValue <input name="ClearEssbaseValue" value="<%= field(request, "ClearEssbaseValue") %>"></p>
<p>ShowAllDimensions <input name="ShowAllDimensions" value="<%= field(request, "ShowAllDimensions") %>"></p>
<% for (int i = 0; i < rows_; i++) { %><p>DIM_SEL_<%= i %> <input name="DIM_SEL_<%= i %>" value="<%= i < selIds_.size() ? String.valueOf(selIds_.get(i)) : "" %>"> DIM_TXT_<%= i %> <input name="DIM_TXT_<%= i %>" value="<%= i < selIds_.size() ? esc(sel_.getProperty(String.valueOf(selIds_.get(i)))) : "" %>"></p>
<% } %>
<p><input type="submit" value="Submit to HspClearCellDetailsServlet"></p></form>
<p><a href="servlet/HspClearCellDetailsServlet?Application=<%= url(app) %>">HspClearCellDetailsServlet</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
