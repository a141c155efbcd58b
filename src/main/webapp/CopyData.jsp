<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- CopyData: the view of HspCopyDataServlet. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>CopyData</title></head><body>
<h1>CopyData</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 76}) %>
<%-- The copy that HspCopyDataServlet holds for the page (SESSION_COPY_DATA.<app>): its plan type, its static dimensions with their
     members (a row each, STATIC_DIM_SEL_<i>, STATIC_DIM_TXT_<i>, up to STATIC_DIM_COUNT) and its source and target member for each base
     dimension (DYNAMIC_DIM_<i>_VIS, read by presence, DYNAMIC_DIM_HIDDEN_<i> the dimension, DYNAMIC_MEMBER_SOURCE_<i>, DYNAMIC_MEMBER_TARGET_<i>). --%>
<% HspCopyDataRequest cd_ = (HspCopyDataRequest) session.getAttribute("SESSION_COPY_DATA." + app);
    int[] fixed_ = cd_ == null ? new int[0] : cd_.getFixedDimIds();
    Arrays.sort(fixed_);
    int rows_ = Math.max(HspUtils.getIntegerFromString(request.getParameter("STATIC_DIM_COUNT"), -1), fixed_.length);
    Vector<com.brinera.planning.sql.HspDimension> dims_ = new Vector<com.brinera.planning.sql.HspDimension>();
    try { if (bean != null) dims_ = bean.getBaseDimensions(32767); } catch (Exception e) { }
    if (bean != null && !dims_.isEmpty()) { List<String> l_ = new ArrayList<String>();
        String[][] pt_ = bean.getPlanTypeInfo();
        for (int i = 0; pt_ != null && i < pt_.length; i++) if (pt_[i][0] != null) l_.add(pt_[i][0] + ": " + pt_[i][1]); %><h2>Plan types (ptBox)</h2><%= show(l_) %><%
        l_ = new ArrayList<String>();
        for (com.brinera.planning.sql.HspDimension d_ : dims_) l_.add(d_.getDimId() + ": " + d_.getName()); %><h2>Dimensions by id (STATIC_DIM_SEL_&lt;i&gt;)</h2><%= show(l_) %><% } %>
<form method="post" action="servlet/HspCopyDataServlet">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>ptBox <input name="ptBox" value="<%= request.getParameter("PLAN_TYPES") != null ? field(request, "PLAN_TYPES") : cd_ != null ? String.valueOf(cd_.getPlanType()) : field(request, "ptBox") %>"></p>
<p>CopyAnnotations <input type="checkbox" name="CopyAnnotations"<%= cd_ != null && cd_.isCopyAccountAnnotations() ? " checked" : checked(request, "CopyAnnotations") %>></p>
<p>CopyCellText <input type="checkbox" name="CopyCellText"<%= cd_ != null && cd_.isCopyCellText() ? " checked" : checked(request, "CopyCellText") %>></p>
<p>CopyCellAttach <input type="checkbox" name="CopyCellAttach"<%= cd_ != null && cd_.isCopyCellAttach() ? " checked" : checked(request, "CopyCellAttach") %>></p>
<p>CopySupportingDetails <input type="checkbox" name="CopySupportingDetails"<%= cd_ != null && cd_.isCopySupportingDetail() ? " checked" : checked(request, "CopySupportingDetails") %>></p>
<p>STATIC_DIM_COUNT <input name="STATIC_DIM_COUNT" value="<%= rows_ < 0 ? "" : String.valueOf(rows_) %>"></p>
<% for (int i = 0; i < rows_; i++) { %><p>STATIC_DIM_SEL_<%= i %> <input name="STATIC_DIM_SEL_<%= i %>" value="<%= i < fixed_.length ? String.valueOf(fixed_[i]) : "" %>"> STATIC_DIM_TXT_<%= i %> <input name="STATIC_DIM_TXT_<%= i %>" value="<%= i < fixed_.length ? esc(HspCSM.getMembersList(cd_.getFixedMembers(fixed_[i]))) : "" %>"></p>
<% } %>
<% for (int i = 0; i < dims_.size(); i++) { int d_ = dims_.get(i).getDimId(); com.brinera.planning.sql.HspMember s_ = cd_ == null ? null : cd_.getSourceMember(d_), t_ = cd_ == null ? null : cd_.getTargetMember(d_); %><p><%= esc(dims_.get(i).getName()) %>: DYNAMIC_DIM_<%= i %>_VIS <input type="checkbox" name="DYNAMIC_DIM_<%= i %>_VIS" value="1"<%= s_ != null ? " checked" : "" %>><input type="hidden" name="DYNAMIC_DIM_HIDDEN_<%= i %>" value="<%= d_ %>">
DYNAMIC_MEMBER_SOURCE_<%= i %> <input name="DYNAMIC_MEMBER_SOURCE_<%= i %>" value="<%= s_ == null ? "" : esc(s_.getName()) %>"> DYNAMIC_MEMBER_TARGET_<%= i %> <input name="DYNAMIC_MEMBER_TARGET_<%= i %>" value="<%= t_ == null ? "" : esc(t_.getName()) %>"></p>
<% } %>
<p><input type="submit" value="Submit to HspCopyDataServlet"></p></form>
<p><a href="servlet/HspCopyDataServlet?Application=<%= url(app) %>">HspCopyDataServlet</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
