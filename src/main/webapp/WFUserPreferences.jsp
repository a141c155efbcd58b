<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- WFUserPreferences: the view of HspSaveWFPrefs. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>WFUserPreferences</title></head><body>
<h1>WFUserPreferences</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 63}) %>
<%-- The setting shown (SETTING, as HspSaveWFPrefs sends it back: -1 the application's defaults, 0 the user's own) and, filled from it,
     a row per workforce view (ViewId<i>, FormId<i>; in the user's setting isChecked<i>, the view takes the default) and, in the defaults,
     a row per set screen (setScreenId<i>, setScreen<i>, BusinessRuleEnabled<i>, RuleType<i>, BusinessRuleName<i>). --%>
<% int mode_ = HspUtils.getIntegerFromString(request.getParameter("SETTING"), -1);
    int user_ = -1;
    List<com.brinera.planning.sql.HspViewMapObject> own_ = new ArrayList<com.brinera.planning.sql.HspViewMapObject>(), def_ = new ArrayList<com.brinera.planning.sql.HspViewMapObject>();
    com.brinera.planning.sql.HspSetScreen[] screens_ = new com.brinera.planning.sql.HspSetScreen[0];
    if (bean != null && bean.IsValid()) { Object v_ = null; try {
        user_ = bean.getUserID();
        for (int i = 0; i <= HspConstants.WORKFORCE_HEADCOUNT_SUMMARY_ID; i++) { own_.add(bean.getViewMapObject(user_, i)); def_.add(bean.getDefaultViewMapObject(i)); }
        if (mode_ == -1) screens_ = bean.getAllSetScreens();
        List<String> l_ = new ArrayList<String>();
        com.brinera.planning.sql.HspForm[] forms_ = bean.getForms(); // null while the application has no form
        if (forms_ != null) for (com.brinera.planning.sql.HspForm f_ : forms_) l_.add(f_.getId() + ": " + f_.getName()); v_ = l_; } catch (Exception e) { v_ = e; } %><h2>Forms by id (FormId&lt;i&gt;)</h2><%= show(v_) %><% } %>
<p>Show <a href="WFUserPreferences.jsp?Application=<%= url(app) %>&amp;SETTING=-1">the application's defaults</a> | <a href="WFUserPreferences.jsp?Application=<%= url(app) %>&amp;SETTING=0">your own settings</a></p>
<form method="post" action="servlet/HspSaveWFPrefs">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Action <input name="Action" value="<%= field(request, "Action") %>"></p>
<p>SettingMode <input name="SettingMode" value="<%= mode_ %>"></p>
<p>selectSettings <input name="selectSettings" value="<%= mode_ %>"></p>
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>Numcount <input name="Numcount" value="<%= own_.size() %>"></p>
<% for (int i = 0; i < own_.size(); i++) { com.brinera.planning.sql.HspViewMapObject m_ = mode_ == 0 && own_.get(i) != null ? own_.get(i) : def_.get(i); %><p>View <%= i %>: <input type="hidden" name="ViewId<%= i %>" value="<%= i %>">FormId<%= i %> <input name="FormId<%= i %>" value="<%= m_ == null ? 0 : m_.getFormId() %>"><% if (mode_ == 0) { %> isChecked<%= i %> <input type="checkbox" name="isChecked<%= i %>" value="true"<%= own_.get(i) == null ? " checked" : "" %>><% } %></p>
<% } %>
<p>DATE_FORMAT <input name="DATE_FORMAT" value="<%= field(request, "DATE_FORMAT") %>"></p>
<p>setFICA <input name="setFICA" value="<%= bean != null && bean.isFICAEnabled() %>"></p>
<p>setAutoLinks <input name="setAutoLinks" value="<%= bean != null && bean.useAutoLinks() %>"></p>
<p>HoursPerPayPeriod <input name="HoursPerPayPeriod" value="<%= field(request, "HoursPerPayPeriod") %>"></p>
<p>SetScreenCount <input name="SetScreenCount" value="<%= screens_.length %>"></p>
<% for (int i = 0; i < screens_.length; i++) { boolean saved_ = bean.getSetScreen(screens_[i].getScreenId()) != null; %><p><%= esc(screens_[i].getScreenName()) %>: <input type="hidden" name="setScreenId<%= i %>" value="<%= screens_[i].getScreenId() %>">setScreen<%= i %> <input type="checkbox" name="setScreen<%= i %>" value="true"<%= screens_[i].isEnabled() ? " checked" : "" %>>
BusinessRuleEnabled<%= i %> <input type="checkbox" name="BusinessRuleEnabled<%= i %>" value="true"<%= screens_[i].isDefaultRuleEnabled() ? " checked" : "" %>>
RuleType<%= i %> <input name="RuleType<%= i %>" value="<%= saved_ ? screens_[i].getCustomRuleType() : 16 %>"> BusinessRuleName<%= i %> <input name="BusinessRuleName<%= i %>" value="<%= esc(screens_[i].getCustomRule()) %>"></p>
<% } %>
<p>FicaLimit <input name="FicaLimit" value="<%= field(request, "FicaLimit") %>"></p>
<p>FicaInitialRate <input name="FicaInitialRate" value="<%= field(request, "FicaInitialRate") %>"></p>
<p>FicaSecondaryRate <input name="FicaSecondaryRate" value="<%= field(request, "FicaSecondaryRate") %>"></p>
<% if (mode_ == 0) { %><p>UserId <input name="UserId" value="<%= user_ %>"></p>
<% } %><p><input type="submit" value="Submit to HspSaveWFPrefs"></p></form>
<p><a href="servlet/HspSaveWFPrefs?Application=<%= url(app) %>">HspSaveWFPrefs</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
