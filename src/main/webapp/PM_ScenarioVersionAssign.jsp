<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- PM_ScenarioVersionAssign: the view of HspProcessManagementWizardServlet. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>PM_ScenarioVersionAssign</title></head><body>
<h1>PM_ScenarioVersionAssign</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {7, 110, 114}) %>
<%= sessionAttributes(session, new String[] {"PM_WIZARD_FULL_USER_NAMES_MAP", "ACTIVE_VERSIONS_NOT_DELETED"}) %>
<%-- The assignment edited (PMDIMENSIONID as EditScenarioVersionAssignment sends it, the scenario by Scenario, else the hierarchy's
     first), as AssignScenarioVersions reads it: its versions filled from the bean's current binding. --%>
<% int puh_ = HspCSM.getIntegerFromString(request.getParameter("PUHierarchyID") != null ? request.getParameter("PUHierarchyID") : request.getParameter("PMDIMENSIONID"), -1), scen_ = HspCSM.getIntegerFromString(request.getParameter("ScenarioID"), -1);
    String versions_ = "";
    if (bean != null && puh_ != -1) {
        if (bean.getCurrentBinding() == null) bean.setCurrentBinding(new Vector<com.brinera.planning.sql.HspPMSVDimBinding>(bean.getPMSVDimBinding()));
        if (scen_ == -1 && request.getParameter("Scenario") != null && bean.getScenario(request.getParameter("Scenario")) != null) scen_ = bean.getScenario(request.getParameter("Scenario")).getId();
        for (com.brinera.planning.sql.HspPMSVDimBinding b_ : bean.getCurrentBinding()) {
            if (b_.getPMDimId() != puh_) continue;
            if (scen_ == -1) scen_ = b_.getScenarioId();
            if (b_.getScenarioId() == scen_) versions_ += (versions_.isEmpty() ? "" : ",") + b_.getVersionId();
        }
    } %>
<form method="post" action="servlet/HspProcessManagementWizardManager">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>ACTION <input name="ACTION" value="AssignScenarioVersions"></p>
<p>PUHierarchyID <input name="PUHierarchyID" value="<%= puh_ == -1 ? "" : String.valueOf(puh_) %>"></p>
<p>ScenarioID <input name="ScenarioID" value="<%= scen_ == -1 ? "" : String.valueOf(scen_) %>"></p>
<p>VersionIds <input name="VersionIds" value="<%= field(request, "VersionIds", versions_) %>"></p>
<p><input type="submit" value="Submit to HspProcessManagementWizardManager"></p></form>
<form method="post" action="servlet/HspProcessManagementWizardServlet">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>WIZARDPAGE <input name="WIZARDPAGE" value="<%= field(request, "WIZARDPAGE") %>"></p>
<p>cameFrom <input name="cameFrom" value="<%= field(request, "cameFrom") %>"></p>
<p>SAVEAS <input name="SAVEAS" value="<%= field(request, "SAVEAS") %>"></p>
<p>PUH_MODE <input name="PUH_MODE" value="<%= field(request, "PUH_MODE") %>"></p>
<p>isDirty <input name="isDirty" value="<%= field(request, "isDirty") %>"></p>
<p>AJAX_CALL <input name="AJAX_CALL" value="<%= field(request, "AJAX_CALL") %>"></p>
<p>RESET_PUH <input name="RESET_PUH" value="<%= field(request, "RESET_PUH") %>"></p>
<p>ENABLE_FOR_PM <input name="ENABLE_FOR_PM" value="<%= field(request, "ENABLE_FOR_PM") %>"></p>
<p>HIERARCHY_NAME <input name="HIERARCHY_NAME" value="<%= field(request, "HIERARCHY_NAME") %>"></p>
<p>DESCRIPTION <input name="DESCRIPTION" value="<%= field(request, "DESCRIPTION") %>"></p>
<p>GEN_DETAILS <input name="GEN_DETAILS" value="<%= field(request, "GEN_DETAILS") %>"></p>
<p>DEF_PARENT_MEMBER <input name="DEF_PARENT_MEMBER" value="<%= field(request, "DEF_PARENT_MEMBER") %>"></p>
<p>PM_RULE_SET_ID <input name="PM_RULE_SET_ID" value="<%= field(request, "PM_RULE_SET_ID") %>"></p>
<p>ReApplySettingOnEachMove <input type="checkbox" name="ReApplySettingOnEachMove"<%= checked(request, "ReApplySettingOnEachMove") %>></p>
<p>ShowRadio <input name="ShowRadio" value="<%= field(request, "ShowRadio") %>"></p>
<p>CURRENTPAGE <input name="CURRENTPAGE" value="<%= field(request, "CURRENTPAGE") %>"></p>
<p>CollapseAll <input name="CollapseAll" value="<%= field(request, "CollapseAll") %>"></p>
<p>ExpandAll <input name="ExpandAll" value="<%= field(request, "ExpandAll") %>"></p>
<p>enabledForPM <input name="enabledForPM" value="<%= field(request, "enabledForPM") %>"></p>
<p>SelectDriverDims <input name="SelectDriverDims" value="<%= field(request, "SelectDriverDims") %>"></p>
<p>PU_HIERARCHY_PARENT_MEMBER <input name="PU_HIERARCHY_PARENT_MEMBER" value="<%= field(request, "PU_HIERARCHY_PARENT_MEMBER") %>"></p>
<p>ALLOWED_REL_GEN <input name="ALLOWED_REL_GEN" value="<%= field(request, "ALLOWED_REL_GEN") %>"></p>
<p>enabledDim <input name="enabledDim" value="<%= field(request, "enabledDim") %>"></p>
<p>SELECTED_MEMBERS <input name="SELECTED_MEMBERS" value="<%= field(request, "SELECTED_MEMBERS") %>"></p>
<p>SECONDARY_MEMBER_ID <input name="SECONDARY_MEMBER_ID" value="<%= field(request, "SECONDARY_MEMBER_ID") %>"></p>
<p>SECONDARY_MEMBER_CHECKED <input name="SECONDARY_MEMBER_CHECKED" value="<%= field(request, "SECONDARY_MEMBER_CHECKED") %>"></p>
<p>PU_OWNER <input name="PU_OWNER" value="<%= field(request, "PU_OWNER") %>"></p>
<p>PU_REVIEWER <input name="PU_REVIEWER" value="<%= field(request, "PU_REVIEWER") %>"></p>
<p>PU_NOTIFY_LIST <input name="PU_NOTIFY_LIST" value="<%= field(request, "PU_NOTIFY_LIST") %>"></p>
<p>SELECTED_TAB <input name="SELECTED_TAB" value="<%= field(request, "SELECTED_TAB") %>"></p>
<p>searchFor <input name="searchFor" value="<%= field(request, "searchFor") %>"></p>
<p>selectedMemberId <input name="selectedMemberId" value="<%= field(request, "selectedMemberId") %>"></p>
<p>searchQualifierPM <input name="searchQualifierPM" value="<%= field(request, "searchQualifierPM") %>"></p>
<p>selectedSecondaryMemberId <input name="selectedSecondaryMemberId" value="<%= field(request, "selectedSecondaryMemberId") %>"></p>
<p>PrimaryMemberID <input name="PrimaryMemberID" value="<%= field(request, "PrimaryMemberID") %>"></p>
<p>PrimaryMemberDIMID <input name="PrimaryMemberDIMID" value="<%= field(request, "PrimaryMemberDIMID") %>"></p>
<p>generationDetailsCallbackValue <input name="generationDetailsCallbackValue" value="<%= field(request, "generationDetailsCallbackValue") %>"></p>
<p>parentMember <input name="parentMember" value="<%= field(request, "parentMember") %>"></p>
<p>relativeGeneration <input name="relativeGeneration" value="<%= field(request, "relativeGeneration") %>"></p>
<p>EntityID <input name="EntityID" value="<%= field(request, "EntityID") %>"></p>
<p>secondaryMemberSizeSelFor <input name="secondaryMemberSizeSelFor" value="<%= field(request, "secondaryMemberSizeSelFor") %>"></p>
<p>SEL_MEMBER_POPUP_PrimaryMemberID <input name="SEL_MEMBER_POPUP_PrimaryMemberID" value="<%= field(request, "SEL_MEMBER_POPUP_PrimaryMemberID") %>"></p>
<p>SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID <input name="SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID" value="<%= field(request, "SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID") %>"></p>
<p>DIMID <input name="DIMID" value="<%= field(request, "DIMID") %>"></p>
<p>SUB_HIERARCHY_CHECKED_MEMBERS <input name="SUB_HIERARCHY_CHECKED_MEMBERS" value="<%= field(request, "SUB_HIERARCHY_CHECKED_MEMBERS") %>"></p>
<p>SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID_CHECKED <input name="SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID_CHECKED" value="<%= field(request, "SEL_MEMBER_POPUP_SECONDARY_OBJECT_ID_CHECKED") %>"></p>
<p>PM_MEMBER_ID <input name="PM_MEMBER_ID" value="<%= field(request, "PM_MEMBER_ID") %>"></p>
<p>PRIMARY_ID <input name="PRIMARY_ID" value="<%= field(request, "PRIMARY_ID") %>"></p>
<p>SECONDARY_ID <input name="SECONDARY_ID" value="<%= field(request, "SECONDARY_ID") %>"></p>
<p>PUHierarchyId <input name="PUHierarchyId" value="<%= field(request, "PUHierarchyId") %>"></p>
<p>scenarioId <input name="scenarioId" value="<%= field(request, "scenarioId") %>"></p>
<p>PMDIMENSIONID <input name="PMDIMENSIONID" value="<%= field(request, "PMDIMENSIONID") %>"></p>
<p>PMDIMENSIONNAME <input name="PMDIMENSIONNAME" value="<%= field(request, "PMDIMENSIONNAME") %>"></p>
<p>state <input name="state" value="<%= field(request, "state") %>"></p>
<p>ScenarioID <input name="ScenarioID" value="<%= field(request, "ScenarioID") %>"></p>
<p>PUHierarchyID <input name="PUHierarchyID" value="<%= field(request, "PUHierarchyID") %>"></p>
<p>VersionIds <input name="VersionIds" value="<%= field(request, "VersionIds") %>"></p>
<p>ScenarioId <input name="ScenarioId" value="<%= field(request, "ScenarioId") %>"></p>
<p>outofofficeChk <input name="outofofficeChk" value="<%= field(request, "outofofficeChk") %>"></p>
<p>pmAction <input name="pmAction" value="<%= field(request, "pmAction") %>"></p>
<p>OWNER <input name="OWNER" value="<%= field(request, "OWNER") %>"></p>
<p>annotation <input name="annotation" value="<%= field(request, "annotation") %>"></p>
<p><input type="submit" value="Submit to HspProcessManagementWizardServlet"></p></form>
<p><a href="servlet/HspProcessManagementWizardServlet?Application=<%= url(app) %>">HspProcessManagementWizardServlet</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>
