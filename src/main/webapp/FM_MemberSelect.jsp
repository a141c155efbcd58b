<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- FM_MemberSelect: the view of HspMemberSelect. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>FM_MemberSelect</title></head><body>
<h1>FM_MemberSelect</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= membersShown(bean) %>
<form method="post" action="servlet/HspMemberSelect">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>RTPAPPNAME <input name="RTPAPPNAME" value="<%= field(request, "RTPAPPNAME") %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>INITIALIZE <input name="INITIALIZE" value="<%= field(request, "INITIALIZE") %>"></p>
<p>FORREPORT <input name="FORREPORT" value="<%= field(request, "FORREPORT") %>"></p>
<p>FORRTP <input name="FORRTP" value="<%= field(request, "FORRTP") %>"></p>
<p>CALCNAME <input name="CALCNAME" value="<%= field(request, "CALCNAME") %>"></p>
<p>isAttribute <input name="isAttribute" value="<%= field(request, "isAttribute") %>"></p>
<p>MULSEL <input name="MULSEL" value="<%= field(request, "MULSEL") %>"></p>
<p>isWFPREQ <input name="isWFPREQ" value="<%= field(request, "isWFPREQ") %>"></p>
<p>For_MA_MemberSelect <input name="For_MA_MemberSelect" value="<%= field(request, "For_MA_MemberSelect") %>"></p>
<p>MBR_SEL_TYPE <input name="MBR_SEL_TYPE" value="<%= field(request, "MBR_SEL_TYPE") %>"></p>
<p>SEL_RTP_MBRS <input name="SEL_RTP_MBRS" value="<%= field(request, "SEL_RTP_MBRS") %>"></p>
<p>FROMPAGE <input name="FROMPAGE" value="<%= field(request, "FROMPAGE") %>"></p>
<p>DIMID <input name="DIMID" value="<%= field(request, "DIMID") %>"></p>
<p>LOCATION <input name="LOCATION" value="<%= field(request, "LOCATION") %>"></p>
<p>SELECTFOR <input name="SELECTFOR" value="<%= field(request, "SELECTFOR") %>"></p>
<p>VERSIONTYPE <input name="VERSIONTYPE" value="<%= field(request, "VERSIONTYPE") %>"></p>
<p>POVSELECT <input name="POVSELECT" value="<%= field(request, "POVSELECT") %>"></p>
<p>SELECTED_MEMBERS <input name="SELECTED_MEMBERS" value="<%= field(request, "SELECTED_MEMBERS") %>"></p>
<p>PLANTYPE <input name="PLANTYPE" value="<%= field(request, "PLANTYPE") %>"></p>
<p>PLANTYPEFIL <input name="PLANTYPEFIL" value="<%= field(request, "PLANTYPEFIL") %>"></p>
<p>RTPINDEX <input name="RTPINDEX" value="<%= field(request, "RTPINDEX") %>"></p>
<p>SEARCH_DIRECTION <input name="SEARCH_DIRECTION" value="<%= field(request, "SEARCH_DIRECTION") %>"></p>
<p>SEARCH <input name="SEARCH" value="<%= field(request, "SEARCH") %>"></p>
<p>SEARCH_FOR <input name="SEARCH_FOR" value="<%= field(request, "SEARCH_FOR") %>"></p>
<p>SHOW_ATTRIBUTES <input name="SHOW_ATTRIBUTES" value="<%= field(request, "SHOW_ATTRIBUTES") %>"></p>
<p>SHOW_SUBSTITUTION_VARIABLES <input name="SHOW_SUBSTITUTION_VARIABLES" value="<%= field(request, "SHOW_SUBSTITUTION_VARIABLES") %>"></p>
<p>CHECKED_MEMBERS <input name="CHECKED_MEMBERS" value="<%= field(request, "CHECKED_MEMBERS") %>"></p>
<p>DRILL_DIRECTION <input name="DRILL_DIRECTION" value="<%= field(request, "DRILL_DIRECTION") %>"></p>
<p>DRILL_WHAT <input name="DRILL_WHAT" value="<%= field(request, "DRILL_WHAT") %>"></p>
<p><input type="submit" value="Submit to HspMemberSelect"></p></form>
<p><a href="servlet/HspMemberSelect?Application=<%= url(app) %>">HspMemberSelect</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
