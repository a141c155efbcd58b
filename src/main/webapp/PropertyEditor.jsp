<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- PropertyEditor: the view of HspPropertyEditorServlet. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>PropertyEditor</title></head><body>
<h1>PropertyEditor</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {90}) %>
<% int tab_ = HspUtils.getIntegerFromString(request.getParameter("SelectTab"), 0); List<com.brinera.planning.sql.HspProperty> props_ = new ArrayList<>(); %>
<% if (bean != null) { Object v_ = null; try { List<String> l_ = new ArrayList<>(); for (com.brinera.planning.sql.HspProperty p_ : HspJSHomeImpl.getStaticHome().getAppPropertiesFromDB(app)) { l_.add(p_.getPropertyName() + " = " + p_.getPropertyValue()); if (tab_ == 0) props_.add(p_); } v_ = l_; } catch (Exception e) { v_ = e; } %><h2>Application properties (SelectTab 0)</h2><%= show(v_) %><% } %>
<% if (bean != null) { Object v_ = null; try { List<String> l_ = new ArrayList<>(); for (com.brinera.planning.sql.HspProperty p_ : HspJSHomeImpl.getStaticHome().getSystemPropertiesFromDB()) { l_.add(p_.getPropertyName() + " = " + p_.getPropertyValue()); if (tab_ != 0) props_.add(p_); } v_ = l_; } catch (Exception e) { v_ = e; } %><h2>System properties (SelectTab 1)</h2><%= show(v_) %><% } %>
<p>Edit <a href="PropertyEditor.jsp?Application=<%= url(app) %>&amp;SelectTab=0">application properties</a> | <a href="PropertyEditor.jsp?Application=<%= url(app) %>&amp;SelectTab=1">system properties</a></p>
<form method="post" action="servlet/HspPropertyEditorServlet">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>SelectTab <input name="SelectTab" value="<%= tab_ %>"></p>
<p>EntryRows <input name="EntryRows" value="<%= props_.size() + 1 %>"></p>
<% for (int i_ = 0; i_ < props_.size(); i_++) { %><p><input type="hidden" name="propOldName<%= i_ %>" value="<%= esc(props_.get(i_).getPropertyName()) %>">propName<%= i_ %> <input name="propName<%= i_ %>" value="<%= esc(props_.get(i_).getPropertyName()) %>"> propValue<%= i_ %> <input name="propValue<%= i_ %>" value="<%= esc(props_.get(i_).getPropertyValue()) %>"></p>
<% } %><p>New: propName<%= props_.size() %> <input name="propName<%= props_.size() %>" value=""> propValue<%= props_.size() %> <input name="propValue<%= props_.size() %>" value=""></p>
<p><input type="submit" value="Submit to HspPropertyEditorServlet"></p></form>
<p><a href="servlet/HspPropertyEditorServlet?Application=<%= url(app) %>">HspPropertyEditorServlet</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
