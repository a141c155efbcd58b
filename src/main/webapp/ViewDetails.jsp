<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- ViewDetails: the view of HspPUPromotionalPath, HspChangePU, HspAddAnn. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>ViewDetails</title></head><body>
<h1>ViewDetails</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {4, 7, 9, 10, 12, 125}) %>
<%= sessionAttributes(session, new String[] {"ESTIMATEDPATH"}) %>
<% if (bean != null && request.getParameter("Scenario") != null && request.getParameter("Version") != null && request.getParameter("Entity") != null) {
    String sc_ = request.getParameter("Scenario"), ve_ = request.getParameter("Version"), en_ = request.getParameter("Entity");
    Object pu_ = null, hist_ = null, ann_ = null;
    try {
        com.brinera.planning.sql.HspPlanningUnit p_ = bean.getPlanningUnit(sc_, ve_, en_);
        pu_ = p_ == null ? null : "state " + p_.getProcessState() + ", owner " + p_.getOwnerId() + ", last action " + p_.getLastAction();
        List<String> rows_ = new ArrayList<String>();
        Object[][] h_ = bean.getHistory(sc_, ve_, en_);
        if (h_ != null) for (Object[] r_ : h_) rows_.add(r_ == null ? "" : Arrays.toString(r_));
        hist_ = rows_;
        ann_ = bean.getAnnotations(sc_, ve_, en_);
    } catch (Exception e) { pu_ = e; } %>
<h2>Planning unit <%= esc(sc_ + " / " + ve_ + " / " + en_) %></h2><p><%= show(pu_) %></p>
<h2>History</h2><%= show(hist_) %>
<h2>Annotations</h2><pre><%= show(ann_) %></pre>
<% } %>
<form method="post" action="servlet/HspPUPromotionalPath">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Scenario <input name="Scenario" value="<%= field(request, "Scenario") %>"></p>
<p>Version <input name="Version" value="<%= field(request, "Version") %>"></p>
<p>Entity <input name="Entity" value="<%= field(request, "Entity") %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p><input type="submit" value="Submit to HspPUPromotionalPath"></p></form>
<form method="post" action="servlet/HspChangePU">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>CALLING_PAGE <input name="CALLING_PAGE" value="<%= field(request, "CALLING_PAGE") %>"></p>
<p>Scenario <input name="Scenario" value="<%= field(request, "Scenario") %>"></p>
<p>Version <input name="Version" value="<%= field(request, "Version") %>"></p>
<p>Entity <input name="Entity" value="<%= field(request, "Entity") %>"></p>
<p>Form <input name="Form" value="<%= field(request, "Form") %>"></p>
<p>Page <input name="Page" value="<%= field(request, "Page") %>"></p>
<p>AnnotationTitle <input name="AnnotationTitle" value="<%= field(request, "AnnotationTitle") %>"></p>
<p>AnnotationText <input name="AnnotationText" value="<%= field(request, "AnnotationText") %>"></p>
<p>CF <input name="CF" value="<%= field(request, "CF") %>"></p>
<p>NextOwner <input name="NextOwner" value="<%= field(request, "NextOwner") %>"></p>
<p>Comments <input name="Comments" value="<%= field(request, "Comments") %>"></p>
<p>ActionType <input name="ActionType" value="<%= field(request, "ActionType") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p><input type="submit" value="Submit to HspChangePU"></p></form>
<form method="post" action="servlet/HspAddAnn">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>CF <input name="CF" value="<%= field(request, "CF") %>"></p>
<p>Scenario <input name="Scenario" value="<%= field(request, "Scenario") %>"></p>
<p>Version <input name="Version" value="<%= field(request, "Version") %>"></p>
<p>Entity <input name="Entity" value="<%= field(request, "Entity") %>"></p>
<p>Form <input name="Form" value="<%= field(request, "Form") %>"></p>
<p>Page <input name="Page" value="<%= field(request, "Page") %>"></p>
<p>AnnotationTitle <input name="AnnotationTitle" value="<%= field(request, "AnnotationTitle") %>"></p>
<p>Comments <input name="Comments" value="<%= field(request, "Comments") %>"></p>
<p>DOC_URL_ATTACH <input name="DOC_URL_ATTACH" value="<%= field(request, "DOC_URL_ATTACH") %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p><input type="submit" value="Submit to HspAddAnn"></p></form>
<p><a href="servlet/HspPUPromotionalPath?Application=<%= url(app) %>">HspPUPromotionalPath</a> | <a href="servlet/HspChangePU?Application=<%= url(app) %>">HspChangePU</a> | <a href="servlet/HspAddAnn?Application=<%= url(app) %>">HspAddAnn</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
