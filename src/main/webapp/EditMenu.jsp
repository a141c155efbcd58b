<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- EditMenu: the view of HspMenuManagement. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>EditMenu</title></head><body>
<h1>EditMenu</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {79, 80}) %>
<form method="post" action="servlet/HspMenuManagement">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<input type="hidden" name="nWhichPage" value="80">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>MENUNAME <input name="MENUNAME" value="<%= field(request, "MENUNAME") %>"></p>
<p>MENUID <input name="MENUID" value="<%= field(request, "MENUID") %>"></p>
<p>MenuID <input name="MenuID" value="<%= field(request, "MenuID") %>"></p>
<p>CopyMenuName <input name="CopyMenuName" value="<%= field(request, "CopyMenuName") %>"></p>
<% com.brinera.planning.sql.HspMenu menu_ = null; try { menu_ = bean.getMenu(Integer.parseInt(request.getParameter("MenuID"))); } catch (Exception e) { } %>
<p>MenuName <input name="MenuName" value="<%= menu_ != null ? esc(menu_.getObjectName()) : field(request, "MenuName") %>"></p>
<p>MenuItemId <input name="MenuItemId" value="<%= field(request, "MenuItemId") %>"></p>
<p>MOVE_DIRECTION <input name="MOVE_DIRECTION" value="<%= field(request, "MOVE_DIRECTION") %>"></p>
<p>PasteToMenuId <input name="PasteToMenuId" value="<%= field(request, "PasteToMenuId") %>"></p>
<p>ParentID <input name="ParentID" value="<%= field(request, "ParentID") %>"></p>
<p>MenuItemName <input name="MenuItemName" value="<%= field(request, "MenuItemName") %>"></p>
<p>MenuItemLabel <input name="MenuItemLabel" value="<%= field(request, "MenuItemLabel") %>"></p>
<p>MenuItemIconPath <input name="MenuItemIconPath" value="<%= field(request, "MenuItemIconPath") %>"></p>
<p>ReqdDimId <input name="ReqdDimId" value="<%= field(request, "ReqdDimId") %>"></p>
<p>MenuItemType <input name="MenuItemType" value="<%= field(request, "MenuItemType") %>"></p>
<p>urlMenuItem <input name="urlMenuItem" value="<%= field(request, "urlMenuItem") %>"></p>
<p>useSSOToken <input type="checkbox" name="useSSOToken"<%= checked(request, "useSSOToken") %>></p>
<p>includeContext <input type="checkbox" name="includeContext"<%= checked(request, "includeContext") %>></p>
<p>URL_SeparateWindow <input type="checkbox" name="URL_SeparateWindow"<%= checked(request, "URL_SeparateWindow") %>></p>
<p>FormList <input name="FormList" value="<%= field(request, "FormList") %>"></p>
<p>PlanTypeList <input name="PlanTypeList" value="<%= field(request, "PlanTypeList") %>"></p>
<p>BRList <input name="BRList" value="<%= field(request, "BRList") %>"></p>
<p>ViewType <input name="ViewType" value="<%= field(request, "ViewType") %>"></p>
<p>BRWindowTitle <input name="BRWindowTitle" value="<%= field(request, "BRWindowTitle") %>"></p>
<p>OKLabel <input name="OKLabel" value="<%= field(request, "OKLabel") %>"></p>
<p>CancelLabel <input name="CancelLabel" value="<%= field(request, "CancelLabel") %>"></p>
<p>BR_SeparateWindow <input type="checkbox" name="BR_SeparateWindow"<%= checked(request, "BR_SeparateWindow") %>></p>
<p>ScenarioList <input name="ScenarioList" value="<%= field(request, "ScenarioList") %>"></p>
<p>VersionList <input name="VersionList" value="<%= field(request, "VersionList") %>"></p>
<p><input type="submit" value="Submit to HspMenuManagement"></p></form>
<p><a href="servlet/HspMenuManagement?Application=<%= url(app) %>">HspMenuManagement</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
