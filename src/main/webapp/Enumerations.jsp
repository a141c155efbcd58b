<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- Enumerations: the view of HspEnumManagement. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>Enumerations</title></head><body>
<h1>Enumerations</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {82}) %>
<%= sessionAttributes(session, new String[] {"smartlist_synchronizestatus", "SESSION_ENUMERATION"}) %>
<% if (bean != null) { Object v_ = null; try { List<String> l_ = new ArrayList<>(); for (com.brinera.planning.sql.HspEnumeration e_ : bean.getEnumerations()) l_.add(e_.getEnumerationId() + ": " + e_.getName()); v_ = l_; } catch (Exception e) { v_ = e; } %><h2>Smart lists by id (ENUMID, EditEnumeration.jsp?EnumId=)</h2><%= show(v_) %><% } %>
<form method="post" action="servlet/HspEnumManagement">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<input type="hidden" name="nWhichPage" value="82">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ENUMID <input name="ENUMID" value="<%= field(request, "ENUMID") %>"></p>
<p>ENUMNAMES <input name="ENUMNAMES" value="<%= field(request, "ENUMNAMES") %>"></p>
<p>Mode <input name="Mode" value="<%= field(request, "Mode") %>"></p>
<p>SelectTab <input name="SelectTab" value="<%= field(request, "SelectTab") %>"></p>
<p>EntryIds <input name="EntryIds" value="<%= field(request, "EntryIds") %>"></p>
<p>EnumId <input name="EnumId" value="<%= field(request, "EnumId") %>"></p>
<p>EnumName <input name="EnumName" value="<%= field(request, "EnumName") %>"></p>
<p>EnumLabel <input name="EnumLabel" value="<%= field(request, "EnumLabel") %>"></p>
<p>EnumOrderType <input name="EnumOrderType" value="<%= field(request, "EnumOrderType") %>"></p>
<p>MissingLabel <input name="MissingLabel" value="<%= field(request, "MissingLabel") %>"></p>
<p>DataFormOverRide <input name="DataFormOverRide" value="<%= field(request, "DataFormOverRide") %>"></p>
<p>AutoGenID <input type="checkbox" name="AutoGenID"<%= checked(request, "AutoGenID") %>></p>
<p>AllowEntryOnFly <input type="checkbox" name="AllowEntryOnFly"<%= checked(request, "AllowEntryOnFly") %>></p>
<p>EntryRows <input name="EntryRows" value="<%= field(request, "EntryRows") %>"></p>
<p>v <input name="v" value="<%= field(request, "v") %>"></p>
<p>DeleteRow <input name="DeleteRow" value="<%= field(request, "DeleteRow") %>"></p>
<p><input type="submit" value="Submit to HspEnumManagement"></p></form>
<p><a href="servlet/HspEnumManagement?Application=<%= url(app) %>">HspEnumManagement</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
