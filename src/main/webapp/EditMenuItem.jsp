<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- EditMenuItem: the view of HspMenuManagement. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>EditMenuItem</title></head><body>
<h1>EditMenuItem</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {79, 81}) %>
<%-- The menu item edited (MenuID, MenuItemID as HspMenuManagement sends them back, or MenuItemId). --%>
<% com.brinera.planning.sql.HspMenuItem mi_ = null;
    try { mi_ = bean.getMenuItem(Integer.parseInt(request.getParameter("MenuID")), Integer.parseInt(request.getParameter(request.getParameter("MenuItemID") != null ? "MenuItemID" : "MenuItemId"))); } catch (Exception e) { }
    boolean found_ = mi_ != null;
    if (mi_ == null) mi_ = new com.brinera.planning.sql.HspMenuItem(); %>
<form method="post" action="servlet/HspMenuManagement">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<input type="hidden" name="nWhichPage" value="81">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>MENUNAME <input name="MENUNAME" value="<%= field(request, "MENUNAME") %>"></p>
<p>MENUID <input name="MENUID" value="<%= field(request, "MENUID") %>"></p>
<p>MenuID <input name="MenuID" value="<%= field(request, "MenuID") %>"></p>
<p>CopyMenuName <input name="CopyMenuName" value="<%= field(request, "CopyMenuName") %>"></p>
<p>MenuName <input name="MenuName" value="<%= field(request, "MenuName") %>"></p>
<p>MenuItemId <input name="MenuItemId" value="<%= found_ ? String.valueOf(mi_.getId()) : field(request, "MenuItemId") %>"></p>
<p>MOVE_DIRECTION <input name="MOVE_DIRECTION" value="<%= field(request, "MOVE_DIRECTION") %>"></p>
<p>PasteToMenuId <input name="PasteToMenuId" value="<%= field(request, "PasteToMenuId") %>"></p>
<p>ParentID <input name="ParentID" value="<%= field(request, "ParentID") %>"></p>
<p>MenuItemName <input name="MenuItemName" value="<%= esc(mi_.getObjectName()) %>"></p>
<p>MenuItemLabel <input name="MenuItemLabel" value="<%= esc(mi_.getLabel()) %>"></p>
<p>MenuItemIconPath <input name="MenuItemIconPath" value="<%= esc(mi_.getIcon()) %>"></p>
<p>ReqdDimId <input name="ReqdDimId" value="<%= mi_.getRequiredDimId() %>"></p>
<p>MenuItemType <input name="MenuItemType" value="<%= mi_.getMenuItemType() %>"></p>
<p>urlMenuItem <input name="urlMenuItem" value="<%= esc(mi_.getURL()) %>"></p>
<p>useSSOToken <input type="checkbox" name="useSSOToken"<%= mi_.getUseSSOToken() ? " checked" : "" %>></p>
<p>includeContext <input type="checkbox" name="includeContext"<%= mi_.getIncludeContext() ? " checked" : "" %>></p>
<p>URL_SeparateWindow <input type="checkbox" name="URL_SeparateWindow"<%= mi_.getMenuItemType() == 1 && mi_.isOpenInNewWindow() ? " checked" : "" %>></p>
<p>FormList <input name="FormList" value="<%= mi_.getFormId() %>"></p>
<p>PlanTypeList <input name="PlanTypeList" value="<%= mi_.getBusinessRulePlanType() %>"></p>
<p>BRList <input name="BRList" value="<%= mi_.getBusinessRuleName() == null ? "" : esc(mi_.getBusinessRuleType() + "-" + mi_.getBusinessRuleName()) %>"></p>
<p>ViewType <input name="ViewType" value="<%= mi_.getBusinessRuleViewType() %>"></p>
<p>BRWindowTitle <input name="BRWindowTitle" value="<%= esc(mi_.getBusinessRuleWindowTitle()) %>"></p>
<p>OKLabel <input name="OKLabel" value="<%= esc(mi_.getBusinessRuleOKLabel()) %>"></p>
<p>CancelLabel <input name="CancelLabel" value="<%= esc(mi_.getBusinessRuleCancelLabel()) %>"></p>
<p>BR_SeparateWindow <input type="checkbox" name="BR_SeparateWindow"<%= mi_.getMenuItemType() == 3 && mi_.isOpenInNewWindow() ? " checked" : "" %>></p>
<p>ScenarioList <input name="ScenarioList" value="<%= mi_.getScenarioId() %>"></p>
<p>VersionList <input name="VersionList" value="<%= mi_.getVersionId() %>"></p>
<p><input type="submit" value="Submit to HspMenuManagement"></p></form>
<p><a href="servlet/HspMenuManagement?Application=<%= url(app) %>">HspMenuManagement</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
