<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- EditEnumeration: the view of HspEnumManagement. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>EditEnumeration</title></head><body>
<h1>EditEnumeration</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {82, 83}) %>
<%= sessionAttributes(session, new String[] {"smartlist_synchronizestatus", "SESSION_ENUMERATION"}) %>
<%-- The smart list as saved (EnumId): its entries, id, name and label. --%>
<% if (bean != null && request.getParameter("EnumId") != null) { Object e_ = null; try { com.brinera.planning.sql.HspEnumeration x_ = bean.getEnumeration(Integer.parseInt(request.getParameter("EnumId"))); if (x_ != null) { List<String> n_ = new ArrayList<String>(); for (com.brinera.planning.sql.HspEnumeration.Entry y_ : x_.getEntries()) n_.add(y_.getEntryId() + " " + y_.getName() + " " + y_.getLabel()); e_ = n_; } } catch (Exception e) { e_ = e; } %><h2>Entries</h2><%= show(e_) %><% } %>
<%-- The smart list edited: the one that HspEnumManagement holds for the page (with the entries added), else the saved one that EnumId names, then held for HspEnumManagement. --%>
<% com.brinera.planning.sql.HspEnumeration en_ = request.getParameter("EnumId") == null ? null : (com.brinera.planning.sql.HspEnumeration) session.getAttribute("SESSION_ENUMERATION");
    int enumId_ = HspUtils.getIntegerFromString(request.getParameter("EnumId"), -1);
    try { if (enumId_ != -1 && (en_ == null || en_.getEnumerationId() != enumId_)) session.setAttribute("SESSION_ENUMERATION", en_ = bean.getEnumeration(enumId_)); } catch (Exception e) { }
    if (en_ == null) en_ = new com.brinera.planning.sql.HspEnumeration();
    com.brinera.planning.sql.HspEnumeration.Entry[] ens_ = en_.getEntries() == null ? new com.brinera.planning.sql.HspEnumeration.Entry[0] : en_.getEntries(); %>
<form method="post" action="servlet/HspEnumManagement">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<input type="hidden" name="nWhichPage" value="83">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ENUMID <input name="ENUMID" value="<%= field(request, "ENUMID") %>"></p>
<p>ENUMNAMES <input name="ENUMNAMES" value="<%= field(request, "ENUMNAMES") %>"></p>
<input type="hidden" name="Mode" value="EDIT">
<p>SelectTab <input name="SelectTab" value="<%= field(request, "SelectTab") %>"></p>
<p>EntryIds <input name="EntryIds" value="<%= field(request, "EntryIds") %>"></p>
<p>EnumId <input name="EnumId" value="<%= field(request, "EnumId") %>"></p>
<p>EnumName <input name="EnumName" value="<%= esc(en_.getName()) %>"></p>
<p>EnumLabel <input name="EnumLabel" value="<%= esc(en_.getLabel()) %>"></p>
<p>EnumOrderType <input name="EnumOrderType" value="<%= en_.getDisplayOrder() %>"></p>
<p>MissingLabel <input name="MissingLabel" value="<%= esc(en_.getMissingLabel()) %>"></p>
<p>DataFormOverRide <input name="DataFormOverRide" value="<%= en_.getOverrideGridMissing() %>"></p>
<p>AutoGenID <input type="checkbox" name="AutoGenID"<%= en_.getAutoGenId() ? " checked" : "" %>></p>
<p>AllowEntryOnFly <input type="checkbox" name="AllowEntryOnFly"<%= en_.getAllowEntryOnFly() ? " checked" : "" %>></p>
<p>EntryRows <input name="EntryRows" value="<%= ens_.length %>"></p>
<% for (int i = 0; i < ens_.length; i++) { %><p>Entry v<%= i %>x0 (id) <input name="v<%= i %>x0" value="<%= ens_[i].getEntryId() %>"> v<%= i %>x1 (name) <input name="v<%= i %>x1" value="<%= esc(ens_[i].getName()) %>"> v<%= i %>x2 (label) <input name="v<%= i %>x2" value="<%= esc(ens_[i].getLabel()) %>"></p>
<% } %>
<p>DeleteRow <input name="DeleteRow" value="<%= field(request, "DeleteRow") %>"></p>
<p><input type="submit" value="Submit to HspEnumManagement"></p></form>
<p><a href="servlet/HspEnumManagement?Application=<%= url(app) %>">HspEnumManagement</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
