<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- Pop_SelectUserVariablePrefs: the view of HspUserVariableMemberSelect. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>Pop_SelectUserVariablePrefs</title></head><body>
<h1>Pop_SelectUserVariablePrefs</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= membersShown(bean) %>
<form method="post" action="servlet/HspUserVariableMemberSelect">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>INITIALIZE <input name="INITIALIZE" value="<%= field(request, "INITIALIZE") %>"></p>
<p>FORREPORT <input name="FORREPORT" value="<%= field(request, "FORREPORT") %>"></p>
<p>RTPNAME <input name="RTPNAME" value="<%= field(request, "RTPNAME") %>"></p>
<p>isAttribute <input name="isAttribute" value="<%= field(request, "isAttribute") %>"></p>
<p>isWFPREQ <input name="isWFPREQ" value="<%= field(request, "isWFPREQ") %>"></p>
<p>DIMID <input name="DIMID" value="<%= field(request, "DIMID") %>"></p>
<p>LOCATION <input name="LOCATION" value="<%= field(request, "LOCATION") %>"></p>
<p>SELECTFOR <input name="SELECTFOR" value="<%= field(request, "SELECTFOR") %>"></p>
<p>POVSELECT <input name="POVSELECT" value="<%= field(request, "POVSELECT") %>"></p>
<p>SELECTED_MEMBERS <input name="SELECTED_MEMBERS" value="<%= field(request, "SELECTED_MEMBERS") %>"></p>
<p>PLANTYPE <input name="PLANTYPE" value="<%= field(request, "PLANTYPE") %>"></p>
<p>PLANTYPEFIL <input name="PLANTYPEFIL" value="<%= field(request, "PLANTYPEFIL") %>"></p>
<p>CALCNAME <input name="CALCNAME" value="<%= field(request, "CALCNAME") %>"></p>
<p>RTPINDEX <input name="RTPINDEX" value="<%= field(request, "RTPINDEX") %>"></p>
<p>SEARCH_DIRECTION <input name="SEARCH_DIRECTION" value="<%= field(request, "SEARCH_DIRECTION") %>"></p>
<p>SEARCH <input name="SEARCH" value="<%= field(request, "SEARCH") %>"></p>
<p>SEARCH_FOR <input name="SEARCH_FOR" value="<%= field(request, "SEARCH_FOR") %>"></p>
<p>SHOW_ATTRIBUTES <input name="SHOW_ATTRIBUTES" value="<%= field(request, "SHOW_ATTRIBUTES") %>"></p>
<p>SHOW_SUBSTITUTION_VARIABLES <input name="SHOW_SUBSTITUTION_VARIABLES" value="<%= field(request, "SHOW_SUBSTITUTION_VARIABLES") %>"></p>
<p>CHECKED_MEMBERS <input name="CHECKED_MEMBERS" value="<%= field(request, "CHECKED_MEMBERS") %>"></p>
<p>DRILL_DIRECTION <input name="DRILL_DIRECTION" value="<%= field(request, "DRILL_DIRECTION") %>"></p>
<p>DRILL_WHAT <input name="DRILL_WHAT" value="<%= field(request, "DRILL_WHAT") %>"></p>
<p><input type="submit" value="Submit to HspUserVariableMemberSelect"></p></form>
<p><a href="servlet/HspUserVariableMemberSelect?Application=<%= url(app) %>">HspUserVariableMemberSelect</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
