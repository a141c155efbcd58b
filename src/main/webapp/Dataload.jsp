<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- Dataload: the view of HspDataLoadManagement. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>Dataload</title></head><body>
<h1>Dataload</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 87}) %>
<%-- The settings of the data load dimension (SelectDataloadDims) as saved, or as the last save that failed left them (RESTORE_DL_DATA):
     its driver dimension and members, and a row per line item (AnchorNode<row>, UniqueIdentifier<row>), whose rows validLIMDataRowIds names;
     a new row is saved when its id is added there. --%>
<% int dataLoadDim = com.brinera.planning.HspUtils.getIntegerFromString(request.getParameter("SelectDataloadDims"), -1);
   String driverDim_ = field(request, "SelectDriverDims"), driverMbrs_ = "";
   List<String[]> items_ = new ArrayList<String[]>();
   if (bean != null && bean.IsValid()) { Object v_ = null; try {
       Map<String, Object> restore_ = "ERROR".equals(bean.getDataLoadSettingsMap().get("DL_STATUS")) ? (Map<String, Object>) bean.getDataLoadSettingsMap().get("RESTORE_DL_DATA") : null;
       if (restore_ != null && restore_.get("DATA_LOAD_DIM").equals(dataLoadDim)) {
           driverDim_ = String.valueOf(restore_.get("DRIVER_DIM"));
           driverMbrs_ = esc(restore_.get("DRIVER_DIM_MEMBER"));
           if (restore_.get("DL_LIM_DETAILS") != null) for (Vector<String> x_ : (List<Vector<String>>) restore_.get("DL_LIM_DETAILS")) items_.add(new String[] {x_.get(0), x_.get(1)});
       } else if (dataLoadDim > 0) {
           List<com.brinera.planning.sql.HspFormMember> l_ = new ArrayList<com.brinera.planning.sql.HspFormMember>();
           for (com.brinera.planning.sql.HspDriverMember d : bean.getDriverMembers(dataLoadDim)) { if (!"CHANGE_DRIVER_DIM".equals(request.getParameter("ActionPerformed"))) driverDim_ = String.valueOf(d.getDimId()); l_.add(bean.createFormMember(d)); }
           driverMbrs_ = esc(HspCSM.getMembersList(l_.toArray(new com.brinera.planning.sql.HspFormMember[0])));
           Vector<com.brinera.planning.sql.HspLineItemMember> lims_ = bean.getLineItemMembers(dataLoadDim);
           for (int i = 0; lims_ != null && i < lims_.size(); i++) { com.brinera.planning.sql.HspMember a_ = bean.getDimMember(dataLoadDim, lims_.get(i).getLineItemMbrId());
               items_.add(new String[] {a_ == null ? "" : a_.getName(), HspCSM.getMembersList(lims_.get(i).getMemberSelections().getMemberSelections())}); }
       }
       List<String> l_ = new ArrayList<String>();
       for (com.brinera.planning.sql.HspDimension d_ : bean.getBaseDimensions(32767)) l_.add(d_.getDimId() + ": " + d_.getName()); v_ = l_; } catch (Exception e) { v_ = e; } %><h2>Dimensions by id (SelectDataloadDims, SelectDriverDims)</h2><%= show(v_) %><% }
   if (bean != null && dataLoadDim > 0) { %><ul class="drivers"><% for (com.brinera.planning.sql.HspDriverMember d : bean.getDriverMembers(dataLoadDim)) {
       com.brinera.planning.sql.HspMember m = bean.getDimMember(d.getDimId(), d.getMemberId()); %><li><%= esc(m == null ? String.valueOf(d.getMemberId()) : m.getName()) %></li><% } %></ul><% } %>
<form method="post" action="servlet/HspDataLoadManagement">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>SelectDataloadDims <input name="SelectDataloadDims" value="<%= field(request, "SelectDataloadDims") %>"></p>
<p>SelectDriverDims <input name="SelectDriverDims" value="<%= driverDim_ %>"></p>
<p>DRIVER_MEMBERS <input name="DRIVER_MEMBERS" value="<%= request.getParameter("DRIVER_MEMBERS") != null ? field(request, "DRIVER_MEMBERS") : driverMbrs_ %>"></p>
<% StringBuilder rowIds_ = new StringBuilder(); for (int i = 0; i < items_.size(); i++) rowIds_.append(i == 0 ? "" : ",").append(i); %><p>validLIMDataRowIds <input name="validLIMDataRowIds" value="<%= rowIds_ %>"></p>
<% for (int i = 0; i <= items_.size(); i++) { %><p><%= i == items_.size() ? "New: " : "" %>AnchorNode<%= i %> <input name="AnchorNode<%= i %>" value="<%= i < items_.size() ? esc(items_.get(i)[0]) : "" %>"> UniqueIdentifier<%= i %> <input name="UniqueIdentifier<%= i %>" value="<%= i < items_.size() ? esc(items_.get(i)[1]) : "" %>"></p>
<% } %>
<p>ANCHOR_NODE <input name="ANCHOR_NODE" value="<%= field(request, "ANCHOR_NODE") %>"></p>
<p>UNIQUE_IDENTIFIER <input name="UNIQUE_IDENTIFIER" value="<%= field(request, "UNIQUE_IDENTIFIER") %>"></p>
<p><input type="submit" value="Submit to HspDataLoadManagement"></p></form>
<p><a href="servlet/HspDataLoadManagement?Application=<%= url(app) %>">HspDataLoadManagement</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
