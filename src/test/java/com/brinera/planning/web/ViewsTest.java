package com.brinera.planning.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Every view opens, for an administrator logged on to the application wizard, without a JSP error;
 * and the jobs of the pages that list objects are done from what each page shows and carries (its
 * form posted as a browser sends it), on a multi-currency application.
 */
public class ViewsTest {

    private static final String APP = "ViewApp";

    @BeforeClass
    public static void createApplication() throws Exception {
        PlanningWebApp.createApplication(APP, "USD", true);
    }

    @Test
    public void everyViewOpens() throws Exception {
        PlanningWebApp.Client browser = new PlanningWebApp.Client();
        browser.post("servlet/HspCreateApp", "WIZARDPAGE", "0", "ACTION", "LogOn",
                "Username", "admin", "Password", PlanningWebApp.webPassword("password"));
        List<String> broken = new ArrayList<String>();
        for (File jsp : new File("src/main/webapp").listFiles()) {
            if (jsp.getName().endsWith(".jsp")) {
                String page = browser.get(jsp.getName() + "?Application=X");
                if (browser.status != 200 || page.contains("Exception")) {
                    broken.add(jsp.getName() + " " + browser.status);
                }
            }
        }
        assertTrue(broken.toString(), broken.isEmpty());
    }

    /**
     * No page's form sends a field that its servlet reads by its presence alone (a box) unless
     * the page shows it checked: none is checked on a page opened afresh.
     */
    @Test
    public void boxesSentOnlyWhenChecked() throws Exception {
        PlanningWebApp.Client c = logOn();
        String[] read = {"HspProcessManagement", "affectIndirect|AuditAction|AuditInAction|EmailNot", "HspCalcMgrServlet",
                "SelectAccessType", "HspClearCellDetailsServlet", "Clear(Annotations|CellText|SupportingDetails|CellDocument)",
                "HspCopyDataServlet", "Copy(Annotations|CellText|CellAttach|SupportingDetails)", "HspCopyVersion",
                "Copy(Annotations|Details|CellText|CellAttach)", "HspEnumManagement", "AutoGenID|AllowEntryOnFly",
                "HspFlatDimManagement", "isReporting|enabledForPM", "HspMenuManagement",
                "useSSOToken|includeContext|URL_SeparateWindow|BR_SeparateWindow", "HspProcessManagementWizardManager",
                "outofofficeChk", "HspProcessManagementWizardServlet", "ReApplySettingOnEachMove", "HspReportingServlet",
                "FRAMEVIEW|action\\d|print(MemberSelection|BusinessRules)|(effectiveG|g)roupInherited|access\\w+",
                "HspTaskListManagement", "DueDate|OverdueRepeat|AlertDate|AlertRepeat", "HspYearManagement", "submittedFromPopup"};
        List<String> on = new ArrayList<String>();
        for (File jsp : new File("src/main/webapp").listFiles()) {
            String page = jsp.getName().endsWith(".jsp") ? c.get(jsp.getName() + "?Application=" + APP) : "";
            for (int i = 0; i < read.length; i += 2) {
                if (page.contains("<form method=\"post\" action=\"servlet/" + read[i] + "\"")) {
                    List<String> fields = sent(page, "servlet/" + read[i]);
                    for (int f = 0; f < fields.size(); f += 2) {
                        if (fields.get(f).matches(read[i + 1])) {
                            on.add(jsp.getName() + " " + fields.get(f));
                        }
                    }
                }
            }
        }
        assertTrue(on.toString(), on.isEmpty());
    }

    /**
     * Posts the page's first form to action as a browser sends it: each field with the value the
     * page gives it (a select its first option, a box only when checked), the given values in
     * place of the page's (null: a box left unchecked).
     */
    static String submit(PlanningWebApp.Client c, String page, String action, String... values) throws Exception {
        return c.post(action, sent(page, action, values).toArray(new String[0]));
    }

    /** The names and values that submit posts. */
    private static List<String> sent(String page, String action, String... values) {
        int start = page.indexOf("<form method=\"post\" action=\"" + action + "\"");
        assertTrue(action + " not on " + page, start >= 0);
        String form = page.substring(start, page.indexOf("</form>", start));
        List<String> given = new ArrayList<String>();
        for (int i = 0; i < values.length; i += 2) {
            given.add(values[i]);
        }
        List<String> sent = new ArrayList<String>();
        Matcher f = Pattern.compile("<input([^>]*)>|<select name=\"([^\"]*)\"><option>([^<]*)<").matcher(form);
        while (f.find()) {
            String name = f.group(2), value = f.group(3), type = "select";
            if (f.group(1) != null) {
                name = attribute(f.group(1), "name");
                value = attribute(f.group(1), "value");
                type = attribute(f.group(1), "type");
            }
            if (name != null && !given.contains(name) && !"submit".equals(type)
                    && (!"checkbox".equals(type) || f.group(1).contains(" checked"))) {
                sent.addAll(Arrays.asList(name, value == null ? "" : value.replace("&quot;", "\"").replace("&lt;", "<")
                        .replace("&gt;", ">").replace("&amp;", "&")));
            }
        }
        for (int i = 0; i < values.length; i += 2) {
            if (values[i + 1] != null) {
                sent.addAll(Arrays.asList(values[i], values[i + 1]));
            }
        }
        return sent;
    }

    private static String attribute(String tag, String name) {
        Matcher m = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(tag);
        return m.find() ? m.group(1) : null;
    }

    /** The first group of pattern on the page. */
    private static String find(String page, String pattern) {
        Matcher m = Pattern.compile(pattern).matcher(page);
        assertTrue(pattern + " not on " + page, m.find());
        return m.group(1);
    }

    private static PlanningWebApp.Client logOn() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP);
        return c;
    }

    /** A form of the given name with Jan and Feb of Account, made through the form wizard. */
    private static void form(PlanningWebApp.Client c, String name) throws Exception {
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", name, "PLAN_TYPE", "1");
        String page = c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "1", "ACTION", "SAVE", "COL_COUNT", "1",
                "COL_DIM_1_0", "34", "COL_MEMBERS_1_0", "Jan,Feb", "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Account",
                "PAGE_COUNT", "1", "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "Entity", "POV_COUNT", "4", "POV_DIM_1_0", "31",
                "POV_MEMBERS_1_0", "Scenario", "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38",
                "POV_MEMBERS_1_2", "FY26", "POV_DIM_1_3", "37", "POV_MEMBERS_1_3", "Local");
        assertTrue(page, page.contains("The form has been saved."));
    }

    /**
     * The form pages offer the application's menus and user variables by their ids (SELECTED_MENUS,
     * SELECTED_UVS; the user variables as Pop_SelectUserVariable.jsp lists them after each add): the
     * display options saved with none chosen and dynamic user variables on, then with two of each,
     * which each page then posts as it shows them. UserVariables.jsp carries a context setting
     * (MemberContext<id>) for each variable, checked from it: one set from the page, the other kept.
     */
    @Test
    public void formMenusAndUserVariablesChosenByTheirIds() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = c.get("MenuManagement.jsp?Application=" + APP);
        for (String menu : new String[] {"Drill", "Notes"}) {
            page = submit(c, page, "servlet/HspMenuManagement", "ACTION", "CREATE_MENU", "nWhichPage", "79", "MENUNAME", menu);
        }
        String drill = find(page, "<li>(\\d+): Drill</li>"), notes = find(page, "<li>(\\d+): Notes</li>");
        page = c.get("UserVariables.jsp?Application=" + APP);
        for (String variable : new String[] {"ViewYear", "ViewEntity"}) {
            page = submit(c, page, "servlet/HspUserVariableManagement", "ACTION", "ADD_USER_VARIABLE", "SelectedDimId", "38",
                    "VARIABLE_NAME", variable, "CONTEXT_SENSITIVE", String.valueOf(variable.equals("ViewYear")));
        }
        String year = find(page, "<li>(\\d+): ViewYear of"), entity = find(page, "<li>(\\d+): ViewEntity of");
        page = submit(c, c.get("UserVariables.jsp?Application=" + APP), "servlet/HspUserVariableManagement", "ACTION",
                "CHANGE_CONTEXT_SETTING", "MemberContext" + entity, "true");
        assertTrue(page, page.contains(": ViewYear of dimension 38 = , context sensitive</li>")
                && page.contains(": ViewEntity of dimension 38 = , context sensitive</li>"));
        form(c, "Menus");
        page = submit(c, c.get("FM_CreateForm.jsp?Application=" + APP), "servlet/HspCreateForm", "WIZARDPAGE", "2", "ACTION", "SAVE",
                "ENABLE_DYNAMIC_UV", "true");
        assertTrue(page, page.contains("The form has been saved.") && !page.contains("<li>Menu ") && !page.contains("<li>User variable "));
        submit(c, page, "servlet/HspCreateForm", "WIZARDPAGE", "2", "ACTION", "SAVE", "SELECTED_MENUS", drill, "SELECTED_MENUS", notes,
                "SELECTED_UVS", year, "SELECTED_UVS", entity);
        for (String view : new String[] {"FM_CreateForm", "FM_CreateCompositeForm", "FM_DimensionProperties", "FormManagement",
                "ModifyForm"}) {
            page = submit(c, c.get(view + ".jsp?Application=" + APP), "servlet/HspCreateForm", "WIZARDPAGE", "2", "ACTION", "SAVE");
            assertTrue(view + page, page.contains("The form has been saved.")
                    && page.contains("<li>Menu " + drill + "</li><li>Menu " + notes + "</li>")
                    && page.contains("<li>User variable " + year + "</li><li>User variable " + entity + "</li>"));
        }
    }

    /**
     * PropertyEditor.jsp shows each property's value and carries its row (old name, name, value):
     * two added, one renamed, the other's value changed.
     */
    @Test
    public void propertiesEditedFromTheirRows() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = c.get("PropertyEditor.jsp?Application=" + APP);
        for (String name : new String[] {"VIEW_A", "VIEW_B"}) {
            String row = find(page, "New: propName(\\d+) ");
            page = submit(c, page, "servlet/HspPropertyEditorServlet", "ACTION", "SAVE_PROPERTIES",
                    "propName" + row, name, "propValue" + row, "1");
        }
        page = submit(c, page, "servlet/HspPropertyEditorServlet", "ACTION", "SAVE_PROPERTIES",
                "propName" + find(page, "name=\"propOldName(\\d+)\" value=\"VIEW_A\""), "VIEW_C",
                "propValue" + find(page, "name=\"propOldName(\\d+)\" value=\"VIEW_B\""), "2");
        assertTrue(page, page.contains("<li>VIEW_C = 1</li><li>VIEW_B = 2</li>") && !page.contains("VIEW_A"));
    }

    /** A form folder saved without a name (kept as NULL) leaves FormManagement.jsp working, and is deleted by its id. */
    @Test
    public void folderWithoutNameListedAndDeleted() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = c.get("FormManagement.jsp?Application=" + APP);
        page = submit(c, page, "servlet/HspFormManagement", "ACTION", "CreateFolder", "FOLDERNAME", "", "PARENTID", "9");
        String folder = find(page, "<li>(\\d+): null in folder 9</li>");
        page = submit(c, page, "servlet/HspFormManagement", "ACTION", "DeleteFolder", "FOLDERID", folder);
        assertTrue(page, c.status == 200 && page.contains("<h2>Folders by id</h2><ul><li>9: Forms in folder 1</li></ul>"));
    }

    /**
     * PMStates.jsp lists the states by the ids that the edit and delete forms post (stateId,
     * StateNameList) and carries affectIndirect as a box, checked from the state edited: one added
     * with it, one without (from each page of the same form), each renamed from its own page.
     */
    @Test
    public void processStatesListedEditedAndDeletedById() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = c.get("PMStates.jsp?Application=" + APP);
        submit(c, page, "servlet/HspProcessManagement", "PMType", "PMState", "PMOperation", "Add", "stateName", "Parked");
        page = submit(c, page, "servlet/HspProcessManagement", "PMType", "PMState", "PMOperation", "Add", "stateName", "Waiting",
                "affectIndirect", "on");
        for (String view : new String[] {"PMActions", "PMEffects", "PMRules", "LaunchPlanningCentral"}) {
            page = submit(c, c.get(view + ".jsp?Application=" + APP), "servlet/HspProcessManagement", "PMType", "PMState",
                    "PMOperation", "Add", "stateName", "From " + view);
            assertTrue(page, page.contains(": From " + view + "</li>"));
        }
        for (String state : new String[] {"Parked", "Waiting"}) {
            page = c.get("PMStates.jsp?Application=" + APP + "&stateId=" + find(page, "<li>(\\d+): " + state));
            page = submit(c, page, "servlet/HspProcessManagement", "PMType", "PMState", "PMOperation", "Edit", "stateName", state + " 2");
        }
        assertTrue(page, page.contains(": Parked 2</li>") && page.contains(": Waiting 2, affects indirect</li>"));
        page = submit(c, page, "servlet/HspProcessManagement", "PMType", "PMState", "PMOperation", "Delete",
                "StateNameList", find(page, "<li>(\\d+): Waiting 2"));
        assertTrue(page, page.contains(": Parked 2") && !page.contains("Waiting"));
    }

    /**
     * PMEffects.jsp lists the effects by the ids that the edit and delete forms post (effectId,
     * EffectNameList) and carries their actions as boxes and their mail fields (From: 0, or 1 for
     * the text in Other), filled from the effect edited: one added with an audit, one mailing
     * another address; the second renamed from its page, the first deleted.
     */
    @Test
    public void processEffectsListedEditedAndDeletedById() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = submit(c, c.get("PMEffects.jsp?Application=" + APP), "servlet/HspProcessManagement", "PMType", "PMEffect",
                "PMOperation", "Add", "effectName", "Audit", "AuditAction", "on");
        page = submit(c, page, "servlet/HspProcessManagement", "PMType", "PMEffect", "PMOperation", "Add", "effectName", "Mail",
                "EmailNot", "on", "To", "1", "Other1", "units@example.com");
        assertTrue(page, page.contains(": Audit, actions 1, from 0, to 0, message 0</li>"));
        page = c.get("PMEffects.jsp?Application=" + APP + "&effectId=" + find(page, "<li>(\\d+): Mail,"));
        page = submit(c, page, "servlet/HspProcessManagement", "PMType", "PMEffect", "PMOperation", "Edit", "effectName", "Mail units");
        page = submit(c, page, "servlet/HspProcessManagement", "PMType", "PMEffect", "PMOperation", "Delete",
                "EffectNameList", find(page, "<li>(\\d+): Audit,"));
        assertTrue(page, page.contains(": Mail units, actions 4, from 0, to 1 units@example.com, message 0</li>")
                && !page.contains(": Audit,"));
    }

    /**
     * PM_OutOfOfficeAssistant.jsp carries the out-of-office form that HspProcessManagementWizardManager
     * reads, filled from the user's preferences: set on with an action, owner and note, then off.
     */
    @Test
    public void outOfOfficeSetOnAndOff() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = submit(c, c.get("PM_OutOfOfficeAssistant.jsp?Application=" + APP), "servlet/HspProcessManagementWizardManager",
                "ACTION", "HandleOutOfOfficeSupport", "outofofficeChk", "on", "pmAction", "1", "OWNER", "50001", "annotation", "Away");
        assertTrue(page, page.contains("name=\"outofofficeChk\" checked>") && page.contains("name=\"annotation\" value=\"Away\""));
        page = submit(c, page, "servlet/HspProcessManagementWizardManager", "ACTION", "HandleOutOfOfficeSupport", "outofofficeChk", null);
        assertTrue(page, page.contains("name=\"outofofficeChk\">") && page.contains("name=\"OWNER\" value=\"50001\""));
    }

    /** The rules pages send SelectAccessType (launchable rules only) when it is checked, and show it as the servlet returns it. */
    @Test
    public void ruleFilterWithAccessTypeOnAndOff() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = submit(c, c.get("CalcMgrRules.jsp?Application=" + APP), "servlet/HspCalcMgrServlet", "ACTION", "FILTER",
                "SelectedPlanType", "1", "SelectAccessType", "on");
        assertTrue(page, page.contains("name=\"SelectAccessType\" checked>"));
        page = submit(c, page, "servlet/HspCalcMgrServlet", "ACTION", "FILTER", "SelectedPlanType", "1", "SelectAccessType", null);
        assertTrue(page, page.contains("name=\"SelectAccessType\">"));
    }

    /** PMActions.jsp lists the actions by the ids that the edit and delete forms post (actionId, ActionNameList). */
    @Test
    public void processActionsListedEditedAndDeletedById() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = c.get("PMActions.jsp?Application=" + APP);
        for (String action : new String[] {"Park", "Hold"}) {
            page = submit(c, page, "servlet/HspProcessManagement", "PMType", "PMAction", "PMOperation", "Add", "actionName", action,
                    "actionAffects", "0");
        }
        page = submit(c, page, "servlet/HspProcessManagement", "PMType", "PMAction", "PMOperation", "Edit",
                "actionId", find(page, "<li>(\\d+): Park,"), "actionName", "Park Unit", "actionAffects", "1");
        page = submit(c, page, "servlet/HspProcessManagement", "PMType", "PMAction", "PMOperation", "Delete",
                "ActionNameList", find(page, "<li>(\\d+): Hold,"));
        assertTrue(page, page.contains(": Park Unit, affects 1</li>") && !page.contains("Hold"));
    }

    /**
     * PM_HierarchyManagement.jsp lists the planning-unit hierarchies by id and carries the
     * manager's form that renames and deletes them.
     */
    @Test
    public void hierarchiesListedRenamedAndDeletedById() throws Exception {
        PlanningWebApp.Client c = logOn();
        String manage = "PM_HierarchyManagement.jsp?Application=" + APP, page = null;
        for (String name : new String[] {"Budget Units", "Review Units"}) {
            page = submit(c, c.get(manage), "servlet/HspProcessManagementWizardManager", "ACTION", "CreatePMHierarchy");
            page = submit(c, page, "servlet/HspProcessManagementWizardServlet", "WIZARDPAGE", "0", "ACTION", "NEXT",
                    "PUH_MODE", "CREATE", "HIERARCHY_NAME", name, "ENABLE_FOR_PM", "1", "PM_RULE_SET_ID", "1");
            page = submit(c, page, "servlet/HspProcessManagementWizardServlet", "WIZARDPAGE", "1", "ACTION", "FINISH", "isDirty", "true");
        }
        page = submit(c, page, "servlet/HspProcessManagementWizardManager", "ACTION", "RenamePMHierarchy",
                "PMDIMENSIONID", find(page, "<li>(\\d+): Budget Units</li>"), "PMDIMENSIONNAME", "Budget 2027");
        page = submit(c, page, "servlet/HspProcessManagementWizardManager", "ACTION", "DeletePMHierarchy",
                "PMDIMENSIONID", find(page, "<li>(\\d+): Review Units</li>"));
        assertTrue(page, page.contains(": Budget 2027</li>") && !page.contains("Review Units"));
    }

    /**
     * PM_ScenarioVersionAssign.jsp, opened by EditScenarioVersionAssignment on a hierarchy, carries its assignment as
     * AssignScenarioVersions reads it (PUHierarchyID, ScenarioID, VersionIds): a version added from it, then saved,
     * keeps the one assigned before.
     */
    @Test
    public void scenarioVersionAssignmentEditedFromItsPage() throws Exception {
        PlanningWebApp.Client c = logOn();
        String m = "servlet/HspProcessManagementWizardManager", w = "servlet/HspProcessManagementWizardServlet";
        String page = submit(c, c.get("PM_HierarchyManagement.jsp?Application=" + APP), m, "ACTION", "CreatePMHierarchy");
        page = submit(c, page, w, "WIZARDPAGE", "0", "ACTION", "NEXT", "PUH_MODE", "CREATE", "HIERARCHY_NAME", "Assigned Units",
                "ENABLE_FOR_PM", "1", "PM_RULE_SET_ID", "1");
        String puh = find(submit(c, page, w, "WIZARDPAGE", "1", "ACTION", "FINISH", "isDirty", "true"), "<li>(\\d+): Assigned Units</li>");
        String draft = find(c.post("servlet/HspFlatDimManagement", "Application", APP, "FLATDIMNAME", "35", "ACTION", "ADDCHILD", "Dim", "35",
                "selectedMemberId", "35", "VersionName", "Assign Draft", "VersionType", "1", "dataStorageType", "0", "plan1", "true"),
                "name=\"selectedMemberId\" value=\"(\\d+)\"");
        page = submit(c, c.get("PM_ScenarioVersionAssignmentManagement.jsp?Application=" + APP), m, "PUHierarchyId", puh,
                "Scenario", "Current", "Version", "BU Version_1");
        submit(c, page, m, "ACTION", "SaveChanges");
        page = c.post(m, "Application", APP, "ACTION", "EditScenarioVersionAssignment", "PMDIMENSIONID", puh);
        page = submit(c, page, m, "VersionIds", find(page, "name=\"VersionIds\" value=\"(\\d+)\"") + "," + draft);
        assertFalse(page, page.contains("class=\"message\""));
        page = submit(c, page, m, "ACTION", "SaveChanges");
        assertTrue(page, page.contains("<li>Current / BU Version_1: Assigned Units</li>")
                && page.contains("<li>Current / Assign Draft: Assigned Units</li>"));
    }

    /**
     * DVRuleBuilder.jsp shows the working form's id and carries the rule's fields with the ids of
     * its conditions: a Then block without a cell style is reported, formatted by its CONDITIONID
     * (SAVE_FORMAT) and the rule saved again without errors.
     */
    @Test
    public void ruleConditionFormattedByItsId() throws Exception {
        PlanningWebApp.Client c = logOn();
        form(c, "Checked");
        String formId = find(c.get("LaunchPlanningCentral.jsp?Application=" + APP), "<li>(\\d+): Checked</li>");
        String page = c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "EditForm", "FORMID", formId);
        assertTrue(page, page.contains("<h2>Working form</h2><ul><li>Checked</li><li>FORMID " + formId + "</li>"));
        page = submit(c, c.get("DVRuleBuilder.jsp?Application=" + APP), "servlet/HspDVRuleBuilder",
                "ACTION", "ADD_RULE", "INVOKE", "true", "ROW", "1", "COL", "1");
        assertTrue(page, page.contains("<h2>Rules of the working form " + formId + ": Checked</h2>"));
        page = submit(c, page, "servlet/HspDVRuleBuilder", "ACTION", "ADD_CONDITION", "ROW", "1", "COL", "1", "POSITION", "1",
                "rule_name", "Negative", "enabled", "on", "condition_1_operatortype", "1", "condition_1_comparetotype", "7",
                "condition_1_comparetovalue", "0");
        page = submit(c, page, "servlet/HspDVRuleBuilder", "ACTION", "SAVE_RULE", "ROW", "1", "COL", "1", "VALIDATE", "FALSE",
                "condition_2_type", "5");
        assertTrue(page, page.contains("The rule was validated with errors: The cell style is missing."));
        submit(c, page, "servlet/HspDVRuleBuilder", "ACTION", "SAVE_FORMAT", "ROW", "1", "COL", "1",
                "CONDITIONID", find(page, "Condition 2, CONDITIONID (-?\\d+):"), "format_valid", "false", "format_tooltip", "Below zero");
        page = submit(c, c.get("DVRuleBuilder.jsp?Application=" + APP + "&RULEID=" + find(page, "name=\"RULEID\" value=\"(-?\\d+)\"")),
                "servlet/HspDVRuleBuilder", "ACTION", "SAVE_RULE", "ROW", "1", "COL", "1", "VALIDATE", "FALSE");
        assertTrue(page, page.contains(": Negative at 1.0,1.0, 2 condition(s)</li>") && !page.contains("with errors")
                && page.contains("format: valid false, tooltip Below zero"));
    }

    /**
     * A rule whose Range condition is followed by an Else block (If, Then, Check range for, Range,
     * Else), with the styles of its Then, Range and Else conditions set, is saved without errors.
     */
    @Test
    public void ruleWithAnElseAfterARangeSavedWithoutErrors() throws Exception {
        PlanningWebApp.Client c = logOn();
        form(c, "Ranged");
        String formId = find(c.get("LaunchPlanningCentral.jsp?Application=" + APP), "<li>(\\d+): Ranged</li>");
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "EditForm", "FORMID", formId);
        String page = submit(c, c.get("DVRuleBuilder.jsp?Application=" + APP), "servlet/HspDVRuleBuilder",
                "ACTION", "ADD_RULE", "INVOKE", "true", "ROW", "1", "COL", "1");
        for (int position = 1; position < 5; position++) {
            page = submit(c, page, "servlet/HspDVRuleBuilder", "ACTION", "ADD_CONDITION", "ROW", "1", "COL", "1",
                    "POSITION", String.valueOf(position), "rule_name", "Ranged", "enabled", "on", "condition_1_operatortype", "1",
                    "condition_1_comparetotype", "7", "condition_1_comparetovalue", "0");
        }
        page = submit(c, page, "servlet/HspDVRuleBuilder", "ACTION", "SAVE_RULE", "ROW", "1", "COL", "1", "VALIDATE", "FALSE",
                "condition_2_type", "5", "condition_3_type", "6", "condition_4_type", "7", "condition_5_type", "4");
        for (String condition : new String[] {"2", "4", "5"}) {
            submit(c, page, "servlet/HspDVRuleBuilder", "ACTION", "SAVE_FORMAT", "ROW", "1", "COL", "1",
                    "CONDITIONID", find(page, "Condition " + condition + ", CONDITIONID (-?\\d+):"), "format_valid", "false",
                    "format_tooltip", "Out of range");
        }
        page = submit(c, c.get("DVRuleBuilder.jsp?Application=" + APP + "&RULEID=" + find(page, "name=\"RULEID\" value=\"(-?\\d+)\"")),
                "servlet/HspDVRuleBuilder", "ACTION", "SAVE_RULE", "ROW", "1", "COL", "1", "VALIDATE", "FALSE");
        assertTrue(page, page.contains(": Ranged at 1.0,1.0, 5 condition(s)</li>") && !page.contains("with errors"));
    }

    /** A condition block added to a rule after its last condition starts with a new If condition (type 1). */
    @Test
    public void ruleConditionBlockStartsWithAnIf() throws Exception {
        PlanningWebApp.Client c = logOn();
        form(c, "Blocked");
        String formId = find(c.get("LaunchPlanningCentral.jsp?Application=" + APP), "<li>(\\d+): Blocked</li>");
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "EditForm", "FORMID", formId);
        String page = submit(c, c.get("DVRuleBuilder.jsp?Application=" + APP), "servlet/HspDVRuleBuilder",
                "ACTION", "ADD_RULE", "INVOKE", "true", "ROW", "1", "COL", "1");
        page = submit(c, page, "servlet/HspDVRuleBuilder", "ACTION", "ADD_CONDITION", "ROW", "1", "COL", "1", "POSITION", "1",
                "rule_name", "Blocked", "enabled", "on");
        page = submit(c, page, "servlet/HspDVRuleBuilder", "ACTION", "ADD_CONDITION_BLOCK", "ROW", "1", "COL", "1", "POSITION", "2");
        assertTrue(page, page.contains("condition_3_type <input name=\"condition_3_type\" value=\"1\">"));
    }

    /**
     * EnterData.jsp carries HspEnterDataHelper's form: the ad hoc grid it makes of a form (menu
     * item 106) is shown with its cells and saves a value.
     */
    @Test
    public void adHocGridShownAndSaved() throws Exception {
        PlanningWebApp.Client c = logOn();
        form(c, "Sheet");
        String page = c.get("EnterData.jsp?Application=" + APP + "&Form=Sheet");
        assertTrue(page, page.contains("<h2>Sheet Entity (form "));
        page = submit(c, page, "servlet/HspEnterDataHelper", "ContextMenuItemId", "106");
        assertTrue(page, page.contains("<td title=\"1x1\">Jan</td>") && page.contains("<td title=\"2x2\">#missing</td>"));
        submit(c, page, "servlet/HspEnterData", "Action", "Save", "DC0", "2x2", "DV0", "7");
        page = c.get("EnterData.jsp?Application=" + APP + "&Form=Sheet");
        assertTrue(page, page.contains("<td title=\"2x2\">7</td>"));
    }

    /** AddCurrency.jsp lists the predefined currencies by the ids that HspFlatDimManagement reads (CURRENCYID). */
    @Test
    public void predefinedCurrenciesAddedById() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = c.get("AddCurrency.jsp?Application=" + APP);
        for (String code : new String[] {"EUR", "GBP"}) {
            page = submit(c, page, "servlet/HspFlatDimManagement", "FLATDIMNAME", "36", "CurrencyType", "1",
                    "CURRENCYID", find(page, "<li>(\\d+): " + code + " "), "dataStorageType", "0");
        }
        assertTrue(page, Pattern.compile("<h2>Currencies of the application by id</h2><ul><li>\\d+: USD</li><li>\\d+: EUR</li>"
                + "<li>\\d+: GBP</li></ul>").matcher(page).find());
    }

    /**
     * EditExchangeRateTable.jsp carries a field for each currency and period as
     * HspExchangeRateTable reads them: two currencies' rates entered, one edited.
     */
    @Test
    public void ratesEnteredFromTheirFields() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = c.get("AddCurrency.jsp?Application=" + APP);
        for (String code : new String[] {"CHF", "JPY"}) {
            page = submit(c, page, "servlet/HspFlatDimManagement", "FLATDIMNAME", "36", "CurrencyType", "1",
                    "CURRENCYID", find(page, "<li>(\\d+): " + code + " "), "dataStorageType", "0");
        }
        submit(c, c.get("ExchangeRateDetails.jsp?Application=" + APP), "servlet/HspExchangeRateTable",
                "ACTION", "CreateTable", "InputName", "Spot");
        page = c.get("ExchangeRateDetails.jsp?Application=" + APP);
        page = submit(c, page, "servlet/HspExchangeRateTable", "ACTION", "SELECT_TABLE_TAB", "ratetableId", find(page, "(\\d+) Spot</li>"));
        String chf = find(page, "From CHF: Beg_(\\d+) "), jpy = find(page, "From JPY: Beg_(\\d+) ");
        String jan = find(page, "<p>Jan: Avg_\\d+_(\\d+) ");
        page = submit(c, page, "servlet/HspExchangeRateTable", "ACTION", "ModifyRate", "noFillTableFlag", "true",
                "Beg_" + chf, "1.05", "Avg_" + chf + "_" + jan, "1.1", "Avg_" + jpy + "_" + jan, "0.007");
        page = submit(c, page, "servlet/HspExchangeRateTable", "ACTION", "ModifyRate", "noFillTableFlag", "true",
                "End_" + jpy + "_" + jan, "0.008");
        assertTrue(page, page.contains("from " + chf + " to ") && page.contains(", begbalance 1.05,")
                && page.contains("fromCurId " + chf + ", ") && page.contains("avg val 1.1, endVal 0<")
                && page.contains("fromCurId " + jpy + ", ") && page.contains("avg val 0.007, endVal 0.008"));
    }

    /**
     * The task-list pages show the ids that HspTaskListManagement reads back: a list deleted, a
     * task renamed with new instructions and due and alert dates, which each page opened on the task
     * (by the ids that the servlet sends back) carries as it reads them, so that EditTask posted as
     * shown keeps them; one deleted and one completed by id.
     */
    @Test
    public void taskListsAndTasksByTheirIds() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = c.get("TaskList.jsp?Application=" + APP);
        for (String name : new String[] {"Month End", "Quarter End"}) {
            page = submit(c, page, "servlet/HspTaskListManagement", "ACTION", "CreateTaskList", "FolderId", "16", "ParentId", "16",
                    "NewTaskListName", name);
        }
        String list = find(page, "<li>(\\d+): Month End in folder 16</li>");
        page = submit(c, page, "servlet/HspTaskListManagement", "ACTION", "DeleteTaskList", "FolderId", "16",
                "TaskListId", find(page, "<li>(\\d+): Quarter End in folder 16</li>"));
        assertFalse(page, page.contains("Quarter End"));
        for (String task : new String[] {"Load actuals", "Review"}) {
            page = submit(c, page, "servlet/HspTaskListManagement", "ACTION", "AddChild", "TaskListId", list, "ParentId", list,
                    "TaskName", task, "taskType", "0");
        }
        String load = find(page, "<li>(\\d+): Load actuals under ");
        submit(c, page, "servlet/HspTaskListManagement", "ACTION", "EditTask", "TaskListId", list, "TaskId", load, "TaskName", "Load ledger",
                "Instructions", "From the ledger", "taskType", "0", "DueDate", "on", "DueDateMonth", "2", "DueDateDay", "31",
                "DueDateYear", "2027", "DueDateHour", "5", "DueDateMinute", "30", "DueDateAmpm", "1", "AlertDate", "on",
                "AlertDateMonth", "2", "AlertDateDay", "29", "AlertDateYear", "2027", "AlertDateHour", "9", "AlertDateMinute", "0",
                "AlertDateAmpm", "0");
        for (String view : new String[] {"EditTask", "TaskList", "AM_TaskList", "TL_Navigator", "ViewTaskList", "EditTaskList"}) {
            page = submit(c, c.get(view + ".jsp?Application=" + APP + "&TaskListID=" + list + "&TaskID=" + load),
                    "servlet/HspTaskListManagement", "ACTION", "EditTask");
            assertTrue(view + page, page.contains(": Load ledger under " + list + ", instructions From the ledger, due 2027-03-31 17:30:")
                    && page.contains(", alert 2027-03-29 09:00:"));
        }
        page = submit(c, page, "servlet/HspTaskListManagement", "ACTION", "DeleteTask", "TaskListId", list,
                "TaskId", find(page, "<li>(\\d+): Review under " + list + "</li>"));
        assertTrue(page, page.contains(": Load ledger under " + list + "</li></ul>") && !page.contains("Review"));
        page = submit(c, page, "servlet/HspTaskListManagement", "ACTION", "TaskComplete", "TaskListId", list, "FolderId", "16",
                "ChangeStatusTaskId", find(page, "<li>(\\d+): Load ledger under "));
        assertTrue(page, page.contains("<li>" + list + ": Month End in folder 16</li>") && page.contains(": Load ledger under " + list));
        page = c.get("AM_TaskList.jsp?Application=" + APP);
        assertTrue(page, page.contains("<li>" + list + ": Month End in folder 16</li>"));
    }

    /** A folder deleted deletes its task list that is not assigned to the admin (his access removed). */
    @Test
    public void folderDeletedWithAListNotAssignedToTheUser() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = submit(c, c.get("TaskList.jsp?Application=" + APP), "servlet/HspTaskListManagement", "ACTION", "CreateFolder",
                "FolderName", "Old Lists", "ParentId", "16");
        String folder = find(page, "<li>(\\d+): Old Lists in folder 16</li>");
        page = submit(c, page, "servlet/HspTaskListManagement", "ACTION", "CreateTaskList", "FolderId", folder, "ParentId", folder,
                "NewTaskListName", "Year End");
        String list = find(page, "<li>(\\d+): Year End in folder " + folder + "</li>");
        try (java.sql.Connection con = PlanningWebApp.applicationDatabase(APP); java.sql.Statement st = con.createStatement();
             java.sql.ResultSet rs = st.executeQuery("SELECT SID FROM HSP_USERS WHERE SID LIKE '%cn=admin,%'")) {
            assertTrue(rs.next());
            c.post("servlet/HspSecurity", "Application", APP, "ACTION", "removeAccess", "USERIDS", "\"" + rs.getString(1) + "\"",
                    "OBJECTID", list);
            c.post("servlet/HspTaskListManagement", "Application", APP, "ACTION", "DeleteFolder", "FolderId", folder);
            try (java.sql.ResultSet left = st.executeQuery("SELECT COUNT(*) FROM HSP_OBJECT WHERE OBJECT_ID IN (" + folder + ", " + list + ")")) {
                assertTrue(left.next() && left.getInt(1) == 0);
            }
        }
    }

    /**
     * TLReport.jsp offers the task lists and users to report on and sends every display option
     * that HspTLReportServlet reads: the report with one of them No.
     */
    @Test
    public void taskListReportWithAnOptionOff() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page;
        for (String name : new String[] {"Close Books", "Open Books"}) {
            page = submit(c, c.get("TaskList.jsp?Application=" + APP), "servlet/HspTaskListManagement", "ACTION", "CreateTaskList",
                    "FolderId", "16", "ParentId", "16", "NewTaskListName", name);
            String list = find(page, "<li>(\\d+): " + name + " in folder 16</li>");
            submit(c, page, "servlet/HspTaskListManagement", "ACTION", "AddChild", "TaskListId", list, "ParentId", list,
                    "TaskName", "Check " + name, "taskType", "0");
        }
        page = c.get("TLReport.jsp?Application=" + APP);
        assertTrue(page, page.contains("value=\"Close Books\"") && page.contains("value=\"Open Books\""));
        page = submit(c, page, "servlet/HspTLReportServlet", "ACTION", "TaskListReport",
                "SelectedTaskLists", "Close Books", "SelectedTaskLists", "Open Books");
        assertTrue(page, page.contains("name=\"SelectedUsers\" value=\"admin\""));
        page = submit(c, page, "servlet/HspTLReportServlet", "SelectedUsers", "admin");
        page = submit(c, page, "servlet/HspTLReportServlet", "ReportType", "Excel", "TaskOverdue", "No");
        assertTrue(page, page.contains("<TD>Check Close Books</TD>") && page.contains("<TD>Check Open Books</TD>")
                && page.contains("Overall completion %") && !page.contains("Tasks Overdue"));
    }

    /** BusinessRuleSecurityManagement.jsp shows FindRule's message when no rule matches. */
    @Test
    public void ruleSearchWithoutMatch() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = submit(c, c.get("BusinessRuleSecurityManagement.jsp?Application=" + APP), "servlet/HspManageBusinessRuleSecurity",
                "ACTION", "FindRule", "SEARCH_FOR", "NoSuchRule");
        assertTrue(page, page.contains("Search is complete. No results were found.") && !page.contains("Found:"));
    }

    /**
     * The preference pages carry a row for each user variable (Numcount, VAR_ID<i>, MEMBER_VALUE<i>),
     * are filled from the preferences that they save and show the servlet's message.
     */
    @Test
    public void preferencesSavedFromTheirPages() throws Exception {
        PlanningWebApp.Client c = logOn();
        submit(c, c.get("UserVariables.jsp?Application=" + APP), "servlet/HspUserVariableManagement", "ACTION",
                "ADD_USER_VARIABLE", "SelectedDimId", "38", "VARIABLE_NAME", "PrefYear");
        for (String[] save : new String[][] {{"UserPreferences", "FY26", "2000"}, {"Pop_RegisterApplication", "FY27", "3000"}}) {
            String page = c.get(save[0] + ".jsp?Application=" + APP);
            page = submit(c, page, "servlet/HspSaveUserPrefs", "MEMBER_VALUE" + find(page, "> PrefYear MEMBER_VALUE(\\d+) "), save[1],
                    "formWarning", save[2]);
            assertTrue(page, page.contains("The preferences were saved.") && page.contains("value=\"" + save[1] + "\"></p>")
                    && page.contains("name=\"formWarning\" value=\"" + save[2] + "\""));
        }
        String page = submit(c, c.get("AppSettings.jsp?Application=" + APP), "servlet/HspSaveUserPrefs", "pageSearch", "50");
        assertTrue(page, page.contains("Application default preferences have been saved.") && page.contains("name=\"pageSearch\" value=\"50\""));
    }

    /** PMRules.jsp lists the rules by the scenario and key that the edit and delete forms post (scenarioId, EditOrDelete). */
    @Test
    public void processRulesListedEditedAndDeletedById() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = c.get("PMRules.jsp?Application=" + APP);
        for (String[] rule : new String[][] {{"0", "17", "1"}, {"1", "19", "0"}}) {
            page = submit(c, page, "servlet/HspProcessManagement", "PMType", "PMRule", "PMOperation", "Add", "initialState", rule[0],
                    "changedBy", "1", "action", rule[1], "newState", rule[2], "newOwner", "2", "effect", "2");
        }
        String scenario = find(page, "<li>scenarioId (\\d+) [^,]*, EditOrDelete 0\\\\t17: ");
        page = submit(c, page, "servlet/HspProcessManagement", "PMType", "PMRule", "PMOperation", "Edit", "scenarioId", scenario,
                "initialState", "0", "changedBy", "1", "action", "17", "newState", "3", "newOwner", "1", "effect", "1");
        page = submit(c, page, "servlet/HspProcessManagement", "PMType", "PMRule", "PMOperation", "Delete", "scenarioId", scenario,
                "EditOrDelete", find(page, ", EditOrDelete (1\\\\t19): "));
        assertTrue(page, page.contains("EditOrDelete 0\\t17: initialState 0, action 17, changedBy 1, newState 3, newOwner 1, effect 1</li>")
                && !page.contains("EditOrDelete 1\\t19"));
    }

    /**
     * EditEnumeration.jsp is filled from the smart list edited, with a row for each entry, and carries the
     * page (nWhichPage 83) and mode that HspEnumManagement reads: two entries added, then saved; the
     * smart list deleted from Enumerations.jsp (nWhichPage 82).
     */
    @Test
    public void smartListEntriesAddedFromTheirRows() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = submit(c, c.get("EditEnumeration.jsp?Application=" + APP), "servlet/HspEnumManagement", "EnumId", "-1",
                "ACTION", "ADD_ENTRY", "EnumName", "Sizes", "EnumLabel", "Sizes");
        page = submit(c, page, "servlet/HspEnumManagement", "ACTION", "ADD_ENTRY", "v0x1", "Small", "v0x2", "S");
        page = submit(c, page, "servlet/HspEnumManagement", "ACTION", "SAVE_ENUM", "v1x1", "Large", "v1x2", "L");
        assertTrue(page, page.contains("<h2>Entries</h2><ul><li>1 Small S</li><li>2 Large L</li></ul>"));
        page = c.get("Enumerations.jsp?Application=" + APP);
        page = submit(c, page, "servlet/HspEnumManagement", "ACTION", "DELETE_ENUM", "ENUMID", find(page, "<li>(\\d+): Sizes</li>"));
        assertTrue(page, page.contains("<h2>Smart lists by id") && !page.contains(": Sizes</li>"));
    }

    /**
     * EditMenuItem.jsp is filled from the menu item edited: its label changed from its page, its name and URL kept;
     * EditMenu.jsp from the menu: renamed, then saved as shown. Each page carries its own nWhichPage (79, 80, 81),
     * under which the servlet leaves its messages: a menu's name taken twice.
     */
    @Test
    public void menuItemEditedFromItsPage() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = submit(c, c.get("MenuManagement.jsp?Application=" + APP), "servlet/HspMenuManagement", "ACTION", "CREATE_MENU",
                "MENUNAME", "Links");
        String menu = find(page, "<li>(\\d+): Links</li>");
        page = submit(c, page, "servlet/HspMenuManagement", "ACTION", "CREATE_MENU", "MENUNAME", "Links");
        assertTrue(page, page.contains("A child with this name already exists."));
        submit(c, c.get("EditMenuItem.jsp?Application=" + APP), "servlet/HspMenuManagement", "ACTION", "ADD_CHILD",
                "MenuID", menu, "ParentID", menu, "MenuItemName", "Wiki", "MenuItemType", "1", "urlMenuItem", "http://wiki.example.com/");
        String item = find(c.get("MenuManagement.jsp?Application=" + APP), "; item (\\d+) Wiki ");
        page = submit(c, c.get("EditMenuItem.jsp?Application=" + APP + "&MenuID=" + menu + "&MenuItemID=" + item),
                "servlet/HspMenuManagement", "ACTION", "SAVE_MENU_ITEM", "MenuItemLabel", "Team wiki");
        assertTrue(page, page.contains("name=\"MenuItemName\" value=\"Wiki\"") && page.contains("value=\"Team wiki\"")
                && page.contains("name=\"urlMenuItem\" value=\"http://wiki.example.com/\""));
        page = submit(c, c.get("EditMenu.jsp?Application=" + APP + "&MenuID=" + menu), "servlet/HspMenuManagement", "ACTION", "SAVE_MENU",
                "MenuName", "Team links");
        page = submit(c, page, "servlet/HspMenuManagement", "ACTION", "SAVE_MENU");
        assertTrue(page, page.contains("The menu was saved.") && page.contains("name=\"MenuName\" value=\"Team links\""));
    }

    /**
     * AddDimension.jsp and DimensionProperties.jsp carry a row per alias table (aTable<i>, alias<i>) and a box per
     * plan type (plan<i>), as HspDimensionServlet reads them, DimensionProperties.jsp filled from the dimension: one
     * added with two aliases in Plan2, then updated with a new description as shown, keeps them.
     */
    @Test
    public void dimensionAliasesAndPlanTypesFromTheirRows() throws Exception {
        PlanningWebApp.Client c = logOn();
        submit(c, c.get("AliasTable.jsp?Application=" + APP), "servlet/HspFlatDimManagement", "FLATDIMNAME", "33", "ACTION", "ADD",
                "ALIASTABLENAME", "French");
        String page = c.get("AddDimension.jsp?Application=" + APP), french = find(page, "alias(\\d+) \\(French\\)");
        page = submit(c, page, "servlet/HspDimensionServlet", "Action", "addDim", "dimName", "Market", "alias0", "Markets",
                "alias" + french, "Marches", "plan1", "2");
        page = submit(c, c.get("DimensionProperties.jsp?Application=" + APP + "&Dim=" + find(page, "<li>(\\d+): Market</li>")),
                "servlet/HspDimensionServlet", "Action", "update", "description", "Where we sell");
        assertTrue(page, page.contains("value=\"Where we sell\"") && page.contains("(Default) <input name=\"alias0\" value=\"Markets\">")
                && page.contains("(French) <input name=\"alias" + french + "\" value=\"Marches\">") && page.contains("name=\"plan0\" value=\"1\">")
                && page.contains("name=\"plan1\" value=\"2\" checked>"));
    }

    /**
     * The form pages carry the working form's layout (ROW_, COL_DIM_ and _MEMBERS_<loc>_<d>, PAGE_ and POV_ ..._1_<d>) and a
     * box for each of its rules (RUN_ON_SAVE_<i>, ...), filled from it: a form laid out on FM_CreateForm.jsp with two rows, two
     * columns, a page, a point of view and a rule run on save is saved, reopened with them, saved again as shown and opened.
     */
    @Test
    public void formLaidOutFromItsPages() throws Exception {
        PlanningWebApp.Client c = logOn();
        submit(c, c.get("FormManagement.jsp?Application=" + APP), "servlet/HspFormManagement", "ACTION", "CreateForm", "FOLDERID", "9");
        String page = submit(c, c.get("FormManagement.jsp?Application=" + APP), "servlet/HspCreateForm", "WIZARDPAGE", "0", "ACTION", "NEXT",
                "FORM_NAME", "Laid out", "PLAN_TYPE", "1");
        List<String> layout = new ArrayList<String>(Arrays.asList("WIZARDPAGE", "1", "ACTION", "SELECT_TAB", "SELECTED_TAB", "3",
                "ROW_DIM_1_0", "34", "ROW_MEMBERS_1_0", "Jan,Feb", "COL_DIM_1_0", "38", "COL_MEMBERS_1_0", "FY26,FY27",
                "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "Entity"));
        String[] pov = {"34", "", "38", "", "33", "", "31", "Scenario", "35", "BU Version_1", "32", "Account", "37", "Local"};
        for (int i = 0; i < pov.length; i += 2) {
            String slot = find(page, "name=\"POV_DIM_1_(\\d+)\" value=\"" + pov[i] + "\"");
            layout.addAll(pov[i + 1].isEmpty() ? Arrays.asList("POV_DIM_1_" + slot, "") : Arrays.asList("POV_MEMBERS_1_" + slot, pov[i + 1]));
        }
        page = submit(c, page, "servlet/HspCreateForm", layout.toArray(new String[0]));
        page = submit(c, page, "servlet/HspCreateForm", "WIZARDPAGE", "3", "ACTION", "GO", "HBR_PROP", "false", "SELECTED", "Plan1 - CalcAll");
        page = submit(c, page, "servlet/HspCreateForm", "WIZARDPAGE", "3", "ACTION", "SAVE", "HBR_PROP", "true", "RUN_ON_SAVE_0", "on");
        assertTrue(page, page.contains("The form has been saved."));
        String form = find(c.get("FormManagement.jsp?Application=" + APP), "<li>(\\d+): Laid out in folder 9</li>");
        for (int i = 0; i < 2; i++) {
            page = submit(c, submit(c, c.get("FormManagement.jsp?Application=" + APP), "servlet/HspFormManagement", "ACTION", "EditForm",
                    "FORMID", form), "servlet/HspCreateForm", "WIZARDPAGE", "1", "ACTION", "SAVE");
            assertTrue(page, page.contains("The form has been saved.") && page.contains("<li>Page 33: Entity</li><li>Row 34: Jan Feb</li>"
                    + "<li>Column 38: FY26 FY27</li>") && page.contains("name=\"RUN_ON_SAVE_0\" checked>"));
        }
        page = c.get("EnterData.jsp?Application=" + APP + "&Form=Laid+out");
        assertTrue(page, page.contains("<td title=\"1x1\">FY26</td>") && page.contains("<td title=\"1x2\">FY27</td>")
                && page.contains("<td title=\"2x0\">Jan</td>") && page.contains("<td title=\"3x0\">Feb</td>"));
    }

    /**
     * MemberPropEdit.jsp carries a field per alias table (alias<i>) as HspDimensionMember reads them, filled from
     * the member edited: an entity added from the page with two aliases, then edited with one of them changed.
     */
    @Test
    public void memberAliasesKeptFromTheirFields() throws Exception {
        PlanningWebApp.Client c = logOn();
        submit(c, c.get("AliasTable.jsp?Application=" + APP), "servlet/HspFlatDimManagement", "FLATDIMNAME", "33", "ACTION", "ADD",
                "ALIASTABLENAME", "Second");
        String page = submit(c, c.get("MemberPropEdit.jsp?Application=" + APP + "&ACTION=CREATECHILD&Dim=33&selectedMemberId=33"),
                "servlet/HspDimensionMember", "memberName", "North", "dataStorageType", "0", "plan1", "true", "alias0", "Nord",
                "alias1", "Norte");
        page = c.get("MemberPropEdit.jsp?Application=" + APP + "&ACTION=EDIT&Dim=33&selectedMemberId="
                + find(page, "<li>name: North</li>[\\s\\S]*name=\"selectedMemberId\" value=\"(\\d+)\""));
        page = submit(c, page, "servlet/HspDimensionMember", "memberName", "North", "memberDesc", "Northern units",
                "dataStorageType", "0", "plan1", "true", "alias1", "Norte 2");
        assertTrue(page, page.contains("<li>description: Northern units</li>") && page.contains("<li>alias: [Nord, Norte 2]</li>"));
    }

    /**
     * The scenario, version, currency, year and period pages carry a field per alias table (alias<i>) as their
     * servlets read them, filled from the member edited: a currency added with an alias, each member given an alias from
     * its page, then saved as shown.
     */
    @Test
    public void aliasesKeptOnTheOtherMemberPages() throws Exception {
        PlanningWebApp.Client c = logOn();
        String added = c.get("AddCurrency.jsp?Application=" + APP);
        added = submit(c, added, "servlet/HspFlatDimManagement", "FLATDIMNAME", "36", "CurrencyType", "2", "CurrencyCode", "XAG",
                "dataStorageType", "0", find(added, "Default: (alias0) "), "Silver ounce");
        added = c.get("EditCurrency.jsp?Application=" + APP + "&CURRENCYID=" + find(added, "<li>(\\d+): XAG</li>"));
        assertTrue(added, added.contains("name=\"alias0\" value=\"Silver ounce\""));
        String[][] pages = {{"CreateScenario.jsp?ACTION=EDIT&SCENARIOID=", "Current", "HspFlatDimManagement", "FLATDIMNAME", "34",
                "ScenarioName", "Current"}, {"CreateVersion.jsp?ACTION=EDIT&VERSIONID=", "BU Version_1", "HspFlatDimManagement",
                "FLATDIMNAME", "35", "VersionName", "BU Version_1", "VersionType", "0"}, {"EditCurrency.jsp?CURRENCYID=", "USD",
                "HspFlatDimManagement", "FLATDIMNAME", "37", "ACTION", "EDIT", "CurrencyCode", "USD"}, {"EditYear.jsp?Dim=38&selectedMemberId=",
                "FY27", "HspYearManagement", "ACTION", "saveAliases"}, {"AddEditCalendar.jsp?Action=edit&Dim=34&selectedMemberId=", "Feb",
                "HspTPCalendar", "txtName", "Feb"}};
        for (String[] p : pages) {
            String view = p[0] + objectId(p[1]) + "&Application=" + APP;
            List<String> fields = new ArrayList<String>(Arrays.asList(p).subList(3, p.length));
            fields.addAll(Arrays.asList("dataStorageType", "0", "plan1", "true"));
            String[] asShown = fields.toArray(new String[0]);
            fields.addAll(Arrays.asList("alias0", "Alias of " + p[1]));
            submit(c, c.get(view), "servlet/" + p[2], fields.toArray(new String[0]));
            submit(c, c.get(view), "servlet/" + p[2], asShown);
            String page = c.get(view);
            assertTrue(p[0] + page, page.contains("name=\"alias0\" value=\"Alias of " + p[1] + "\""));
        }
    }

    /** The id of an object of the application (the last of that name), read from its repository (the helper's run folder). */
    private static String objectId(String name) throws Exception {
        String dir = new File(System.getProperty("hit.registry.file")).getParent();
        try (java.sql.Connection con = java.sql.DriverManager.getConnection("jdbc:h2:file:" + dir + "/" + APP + ";MODE=Oracle", "sa", "");
             java.sql.PreparedStatement ps = con.prepareStatement("SELECT MAX(OBJECT_ID) FROM HSP_OBJECT WHERE OBJECT_NAME = ?")) {
            ps.setString(1, name);
            try (java.sql.ResultSet rs = ps.executeQuery()) {
                assertTrue(name, rs.next() && rs.getString(1) != null);
                return rs.getString(1);
            }
        }
    }

    /**
     * DynamicTimeSeries.jsp carries a row per dynamic time series member (dts_member_id_<i>, dts_generation_<i>, the box
     * dts_enabled_<i>, alias_value_<i>_<table>) as HspDynamicTimeSeriesServlet reads them, filled from the member: two
     * enabled with an alias each, then saved with one alias changed.
     */
    @Test
    public void dynamicTimeSeriesSetFromTheirRows() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = c.get("DynamicTimeSeries.jsp?Application=" + APP);
        String ytd = find(page, "Y-T-D: dts_member_id_(\\d+) "), qtd = find(page, "Q-T-D: dts_member_id_(\\d+) ");
        page = submit(c, page, "servlet/HspDynamicTimeSeriesServlet", "Action", "update", "Dim", "34", "dts_enabled_" + ytd, "on",
                "dts_generation_" + ytd, "2", "alias_value_" + ytd + "_0", "Year so far", "dts_enabled_" + qtd, "on",
                "dts_generation_" + qtd, "3", "alias_value_" + qtd + "_0", "Quarter so far");
        page = submit(c, page, "servlet/HspDynamicTimeSeriesServlet", "Action", "update", "Dim", "34", "dts_enabled_" + ytd, "on",
                "dts_enabled_" + qtd, "on", "alias_value_" + qtd + "_0", "Quarter to date");
        assertTrue(page, page.contains("<li>Y-T-D 2</li><li>Q-T-D 3</li>") && page.contains("value=\"Year so far\"")
                && page.contains("value=\"Quarter to date\""));
    }

    /**
     * AppSettings.jsp carries the tools links as HspSaveUserPrefs reads them (tlId<i>, tlName<i>, tlURL<i>, tlUserType<i>),
     * filled from each link, and a row for a new one: two added, then one renamed.
     */
    @Test
    public void toolsLinksAddedFromTheirRows() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = c.get("AppSettings.jsp?Application=" + APP + "&SETTING=1");
        for (String[] link : new String[][] {{"Wiki", "http://wiki.example.com/"}, {"Help", "http://help.example.com/"}}) {
            String row = find(page, "name=\"tlId(\\d+)\" value=\"-1\"");
            page = submit(c, page, "servlet/HspSaveUserPrefs", "tlName" + row, link[0], "tlURL" + row, link[1]);
        }
        page = submit(c, page, "servlet/HspSaveUserPrefs", "tlName" + find(page, "name=\"tlName(\\d+)\" value=\"Wiki\""), "Team wiki");
        assertTrue(page, page.contains("value=\"Team wiki\"") && page.contains("value=\"http://wiki.example.com/\"")
                && page.contains("value=\"Help\"") && page.contains("value=\"http://help.example.com/\""));
    }

    /**
     * SupportingDetail.jsp carries a line per row of the supporting detail of the cells kept (l<r>, o<r>, g<r>, d<r>x<c>) as
     * HspEnterData reads them, filled from the detail, and a line more for a new one: two lines added, one at a time, on
     * Rent of East (an application of one currency).
     */
    @Test
    public void supportingDetailAddedFromItsLines() throws Exception {
        String app = "SdApp", open = "EnterData.jsp?Application=" + app + "&Form=Costs";
        PlanningWebApp.createApplication(app);
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(app);
        for (String[] member : new String[][] {{"32", "Rent"}, {"33", "East"}}) {
            submit(c, c.get("MemberPropEdit.jsp?Application=" + app + "&ACTION=CREATECHILD&Dim=" + member[0] + "&selectedMemberId="
                    + member[0] + "&invokeFirst=true"), "servlet/HspDimensionMember", "memberName", member[1], "dataStorageType", "0",
                    "plan1", "true");
        }
        c.post("servlet/HspFormManagement", "Application", app, "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", app, "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", "Costs", "PLAN_TYPE", "1");
        c.post("servlet/HspCreateForm", "Application", app, "WIZARDPAGE", "1", "ACTION", "SAVE", "COL_COUNT", "1", "COL_DIM_1_0", "34",
                "COL_MEMBERS_1_0", "Jan", "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Rent", "PAGE_COUNT", "1",
                "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "East", "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Current",
                "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
        for (String[] line : new String[][] {{"0", "Rooms", "3"}, {"1", "Power", "2"}}) {
            String data = c.get(open);
            String page = submit(c, data, "servlet/HspEnterData", "Action", "SupportingDetail", "SG", "0", "Y1", "2", "X1", "1", "Y2", "2", "X2", "1");
            submit(c, page, "servlet/HspEnterData", "Action", "Save", "NumberDataGrids", "1", "CI", find(data, "name=\"CI\" value=\"(\\d+)\""),
                    "SupportingDetailRows", String.valueOf(Integer.parseInt(line[0]) + 1), "l" + line[0], line[1], "o" + line[0], "1",
                    "d" + line[0] + "x0", line[2]);
        }
        String page = submit(c, c.get(open), "servlet/HspEnterData", "Action", "SupportingDetail", "SG", "0", "Y1", "2", "X1", "1", "Y2", "2", "X2", "1");
        assertTrue(page, page.contains("name=\"l0\" value=\"Rooms\"") && page.contains("name=\"d0x0\" value=\"3.0\"")
                && page.contains("name=\"l1\" value=\"Power\"") && page.contains("name=\"d1x0\" value=\"2.0\""));
    }

    /**
     * HspCellNote.jsp and HspCellAttach.jsp carry a field per cell kept (cn<grid>x<row>x<col>) as HspEnterData reads them,
     * filled from the cells' text and documents: two cells given each, then one of them changed.
     */
    @Test
    public void cellTextAndDocumentsSavedFromTheirFields() throws Exception {
        PlanningWebApp.Client c = logOn();
        form(c, "Noted");
        String open = "EnterData.jsp?Application=" + APP + "&Form=Noted";
        for (String kind : new String[] {"CellNote", "CellAttach"}) {
            for (String[] text : new String[][] {{"cn0x2x1", kind + " one", "cn0x2x2", kind + " two"}, {"cn0x2x1", kind + " changed"}}) {
                String data = c.get(open);
                String page = submit(c, data, "servlet/HspEnterData", "Action", kind, "SG", "0", "Y1", "2", "X1", "1", "Y2", "2", "X2", "2");
                List<String> fields = new ArrayList<String>(Arrays.asList(text));
                fields.addAll(Arrays.asList("Action", "Save" + kind, "NumberDataGrids", "1", "CI", find(data, "name=\"CI\" value=\"(\\d+)\"")));
                submit(c, page, "servlet/HspEnterData", fields.toArray(new String[0]));
            }
            String page = submit(c, c.get(open), "servlet/HspEnterData", "Action", kind, "SG", "0", "Y1", "2", "X1", "1", "Y2", "2", "X2", "2");
            assertTrue(kind + page, page.contains("name=\"cn0x2x1\" value=\"" + kind + " changed\"")
                    && page.contains("name=\"cn0x2x2\" value=\"" + kind + " two\""));
        }
    }

    /**
     * CopyData.jsp carries a row per static dimension (STATIC_DIM_SEL_<i>, STATIC_DIM_TXT_<i>) and per base dimension
     * (DYNAMIC_DIM_<i>_VIS, DYNAMIC_MEMBER_SOURCE_<i>, DYNAMIC_MEMBER_TARGET_<i>), filled from the copy that the servlet
     * holds: two static rows added and filled, Jan copied to Feb for the scenario and version kept.
     */
    @Test
    public void dataCopiedFromItsRows() throws Exception {
        PlanningWebApp.Client c = logOn();
        c.get("MemberPropEdit.jsp?Application=" + APP + "&ACTION=CREATECHILD&Dim=32&selectedMemberId=32&invokeFirst=true");
        c.post("servlet/HspDimensionMember", "Application", APP, "ACTION", "CREATECHILD", "Dim", "32", "selectedMemberId", "32",
                "memberName", "CopySales", "dataStorageType", "0", "plan1", "true");
        String action = "servlet/HspCopyDataServlet";
        String page = submit(c, c.get("CopyData.jsp?Application=" + APP), action, "ACTION", "ADD_STATIC_DIM", "ptBox", "1");
        page = submit(c, page, action, "ACTION", "ADD_STATIC_DIM", "STATIC_DIM_SEL_0", "32", "STATIC_DIM_TXT_0", "CopySales");
        String period = find(page, "Period: DYNAMIC_DIM_(\\d+)_VIS"), scenario = find(page, "Scenario: DYNAMIC_DIM_(\\d+)_VIS"),
                version = find(page, "Version: DYNAMIC_DIM_(\\d+)_VIS");
        page = submit(c, page, action, "ACTION", "COPY_DATA", "STATIC_DIM_SEL_1", "33", "STATIC_DIM_TXT_1", "Entity",
                "DYNAMIC_DIM_" + period + "_VIS", "1", "DYNAMIC_MEMBER_SOURCE_" + period, "Jan", "DYNAMIC_MEMBER_TARGET_" + period, "Feb",
                "DYNAMIC_DIM_" + scenario + "_VIS", "1", "DYNAMIC_MEMBER_SOURCE_" + scenario, "Current", "DYNAMIC_MEMBER_TARGET_" + scenario, "Current",
                "DYNAMIC_DIM_" + version + "_VIS", "1", "DYNAMIC_MEMBER_SOURCE_" + version, "BU Version_1", "DYNAMIC_MEMBER_TARGET_" + version, "BU Version_1");
        assertTrue(page, page.contains("The Data has been successfully copied") && page.contains("value=\"33\"> STATIC_DIM_TXT_1 <input name=\"STATIC_DIM_TXT_1\" value=\"Entity\"")
                && page.contains("name=\"DYNAMIC_MEMBER_TARGET_" + period + "\" value=\"Feb\""));
    }

    /**
     * ClearCellDetails.jsp and ValidateClearCellDetails.jsp carry a row per dimension (DIM_SEL_<i>, DIM_TXT_<i>) and the
     * details to clear, filled from the clear that the servlet holds: two rows added, validated, then cleared.
     */
    @Test
    public void cellDetailsClearedFromTheirRows() throws Exception {
        PlanningWebApp.Client c = logOn();
        String action = "servlet/HspClearCellDetailsServlet";
        String page = submit(c, c.get("ClearCellDetails.jsp?Application=" + APP), action, "ACTION", "ADD_DIM", "PlanType", "1");
        page = submit(c, page, action, "ACTION", "ADD_DIM", "DIM_SEL_0", "32", "DIM_TXT_0", "Account");
        page = submit(c, page, action, "ACTION", "VALIDATE_CLEAR_QUERY", "DIM_SEL_1", "33", "DIM_TXT_1", "Entity", "ClearCellText", "on");
        assertTrue(page, page.contains("<h1>ValidateClearCellDetails</h1>") && page.contains("name=\"ClearCellText\" checked")
                && page.contains("value=\"33\"> DIM_TXT_1 <input name=\"DIM_TXT_1\" value=\"Entity\""));
        page = submit(c, page, action, "ACTION", "CLEAR_CELL_DETAILS");
        assertTrue(page, page.contains("The Cell details have been successfully cleared."));
    }

    /**
     * Dataload.jsp is filled from the data load settings saved: a driver dimension with two members and a line item (AnchorNode0,
     * UniqueIdentifier0), which the page posted again as shown keeps.
     */
    @Test
    public void dataLoadSettingsSavedAndShown() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = submit(c, c.get("Dataload.jsp?Application=" + APP + "&SelectDataloadDims=32"), "servlet/HspDataLoadManagement",
                "ACTION", "SAVE", "SelectDriverDims", "34", "DRIVER_MEMBERS", "Jan,Feb", "validLIMDataRowIds", "0",
                "AnchorNode0", "Account", "UniqueIdentifier0", "Jan");
        assertTrue(page, page.contains("Driver members have been saved") && page.contains("name=\"SelectDriverDims\" value=\"34\"")
                && page.contains("name=\"DRIVER_MEMBERS\" value=\"Jan,Feb\""));
        page = submit(c, page, "servlet/HspDataLoadManagement", "ACTION", "SAVE");
        assertTrue(page, page.contains("name=\"AnchorNode0\" value=\"Account\"> UniqueIdentifier0 <input name=\"UniqueIdentifier0\" value=\"Jan\">"));
    }

    /** WFUserPreferences.jsp carries a row per workforce view (ViewId<i>, FormId<i>, isChecked<i>) filled from the user's own settings: two saved. */
    @Test
    public void workforceViewsSavedFromTheirRows() throws Exception {
        PlanningWebApp.Client c = logOn();
        form(c, "WfStaff");
        form(c, "WfCosts");
        String page = c.get("WFUserPreferences.jsp?Application=" + APP + "&SETTING=0");
        String staff = find(page, "<li>(\\d+): WfStaff</li>"), costs = find(page, "<li>(\\d+): WfCosts</li>");
        page = submit(c, page, "servlet/HspSaveWFPrefs", "FormId5", staff, "isChecked5", null, "FormId7", costs, "isChecked7", null);
        assertTrue(page, page.contains("The preferences were saved.")
                && page.contains("name=\"FormId5\" value=\"" + staff + "\"> isChecked5 <input type=\"checkbox\" name=\"isChecked5\" value=\"true\">")
                && page.contains("name=\"FormId7\" value=\"" + costs + "\"> isChecked7 <input type=\"checkbox\" name=\"isChecked7\" value=\"true\">"));
    }

    /** The index of the alias table French (added from AliasTable.jsp when view shows none) in view's rows (field<i>). */
    private static String french(PlanningWebApp.Client c, String view, String field) throws Exception {
        if (!c.get(view + "?Application=" + APP).contains("(French)")) {
            submit(c, c.get("AliasTable.jsp?Application=" + APP), "servlet/HspFlatDimManagement", "FLATDIMNAME", "33", "ACTION", "ADD",
                    "ALIASTABLENAME", "French");
        }
        return find(c.get(view + "?Application=" + APP), field + "(\\d+) \\(French\\)");
    }

    /**
     * CustomAttribute.jsp and AddAttributeAlias.jsp list the attribute dimensions and values by id and carry a row per
     * alias table (attributeAlias<i>) as HspDimensionMember's editAttributeAlias reads it, filled from the value named:
     * one given two aliases, then a new French alias as shown, keeps both.
     */
    @Test
    public void attributeValueKeepsItsAliases() throws Exception {
        PlanningWebApp.Client c = logOn();
        String fr = french(c, "CustomAttribute.jsp", "attributeAlias");
        String page = submit(c, c.get("CustomAttribute.jsp?Application=" + APP + "&Dim=33"), "servlet/HspDimensionMember", "ACTION",
                "createAtt", "selectedAttId", "0", "selectedAttName", "Climate", "selectedAttDimDataType", "0");
        page = submit(c, page, "servlet/HspDimensionMember", "ACTION", "createVal", "selectedValName", "Warm", "selectedAttDimDataType", "0");
        page = submit(c, page, "servlet/HspDimensionMember", "ACTION", "editAttributeAlias", "selectedValIds",
                find(page, "<li>(\\d+): Warm of Climate</li>"), "attributeAlias0", "Sunny", "attributeAlias" + fr, "Chaud");
        page = submit(c, page, "servlet/HspDimensionMember", "ACTION", "editAttributeAlias", "attributeAlias" + fr, "Tres chaud");
        assertTrue(page, page.contains("(Default) <input name=\"attributeAlias0\" value=\"Sunny\">")
                && page.contains("(French) <input name=\"attributeAlias" + fr + "\" value=\"Tres chaud\">"));
    }

    /**
     * The scenario, version and period pages carry a field per plan type (consolOp<n>, n from 1 in the order of the plan
     * types) as HspFlatDimManagement and HspTPCalendar read them, filled from the member edited: each member given an
     * operator in Plan2 from its page, then saved as shown.
     */
    @Test
    public void consolidationOperatorsKeptFromTheirFields() throws Exception {
        PlanningWebApp.Client c = logOn();
        String[][] pages = {{"CreateScenario.jsp?ACTION=EDIT&SCENARIOID=", "Current", "HspFlatDimManagement", "FLATDIMNAME", "34",
                "ScenarioName", "Current"}, {"CreateVersion.jsp?ACTION=EDIT&VERSIONID=", "BU Version_1", "HspFlatDimManagement",
                "FLATDIMNAME", "35", "VersionName", "BU Version_1", "VersionType", "0"}, {"AddEditCalendar.jsp?Action=edit&Dim=34&selectedMemberId=",
                "Mar", "HspTPCalendar", "txtName", "Mar"}, {"Dimensions.jsp?Action=edit&Dim=34&selectedMemberId=", "Apr", "HspTPCalendar", "txtName", "Apr"}};
        for (String[] p : pages) {
            String view = p[0] + objectId(p[1]) + "&Application=" + APP;
            List<String> fields = new ArrayList<String>(Arrays.asList(p).subList(3, p.length));
            fields.addAll(Arrays.asList("dataStorageType", "0", "plan1", "true", "plan2", "true"));
            String[] asShown = fields.toArray(new String[0]);
            fields.addAll(Arrays.asList(find(c.get(view), "Plan2: (consolOp\\d) "), "1"));
            submit(c, c.get(view), "servlet/" + p[2], fields.toArray(new String[0]));
            submit(c, c.get(view), "servlet/" + p[2], asShown);
            String page = c.get(view);
            assertTrue(p[0] + page, page.contains("Plan2: consolOp2 <input name=\"consolOp2\" value=\"1\">"));
        }
    }

    /**
     * The currency, alias table and dimension pages' HspFlatDimManagement forms carry a field per plan type (consolOp<n>)
     * and per alias table (alias<i>): a scenario added from each with an operator in Plan2 and an alias.
     */
    @Test
    public void scenariosAddedWithOperatorsAndAliasesFromTheOtherPages() throws Exception {
        PlanningWebApp.Client c = logOn();
        for (String view : new String[] {"AddCurrency.jsp", "EditCurrency.jsp", "AliasTable.jsp", "Dimensions.jsp"}) {
            String page = c.get(view + "?Application=" + APP), name = "From" + view.replace(".jsp", "");
            submit(c, page, "servlet/HspFlatDimManagement", "FLATDIMNAME", "34", "ACTION", "ADDCHILD", "selectedMemberId", "31",
                    "ScenarioName", name, "dataStorageType", "0", "plan1", "true", "plan2", "true",
                    find(page, "Plan2: (consolOp\\d) "), "2", find(page, "Default: (alias0) "), name + " alias");
            page = c.get("CreateScenario.jsp?ACTION=EDIT&Application=" + APP + "&SCENARIOID=" + objectId(name));
            assertTrue(view + page, page.contains("name=\"consolOp2\" value=\"2\"") && page.contains("name=\"alias0\" value=\"" + name + " alias\""));
        }
    }

    /** Every page's HspDimensionMember form carries a field per alias table (alias<i>): an entity added from each with an alias. */
    @Test
    public void membersAddedWithAliasesFromEveryMemberForm() throws Exception {
        PlanningWebApp.Client c = logOn();
        for (String view : new String[] {"Dimensions.jsp", "MarkedForDeleteManage.jsp", "AddAttributeAlias.jsp", "CustomAttribute.jsp",
                "AddCurrency.jsp", "EditCurrency.jsp", "CreateScenario.jsp", "CreateVersion.jsp", "AddEditCalendar.jsp", "EditYear.jsp"}) {
            String page = c.get(view + "?Application=" + APP), name = "Unit" + view.replace(".jsp", "");
            assertTrue(view, sent(page, "servlet/HspDimensionMember").contains("alias0"));
            page = submit(c, page, "servlet/HspDimensionMember", "ACTION", "CREATECHILD", "Dim", "33", "selectedMemberId", "33",
                    "memberName", name, "dataStorageType", "0", "plan1", "true", "alias0", name + " alias");
            assertTrue(view + page, page.contains("<li>alias: [" + name + " alias]</li>"));
        }
    }

    /**
     * The form pages carry the working form's options as boxes (SUPPRESS_MISSING_ROWS, MASS_ALLOCATION, ...), its
     * instructions, and its rules under SELECTED, filled from it: a form saved with two options, instructions and a rule run on
     * save, reopened in another session, shows them; saved there as shown through its pages, it keeps them.
     */
    @Test
    public void formOptionsShownAndKeptWhenReopened() throws Exception {
        PlanningWebApp.Client c = logOn();
        form(c, "Kept");
        String id = find(c.get("FormManagement.jsp?Application=" + APP), "<li>(\\d+): Kept in folder 9</li>");
        String page = submit(c, c.get("FormManagement.jsp?Application=" + APP), "servlet/HspFormManagement", "ACTION", "EditForm", "FORMID", id);
        page = submit(c, page, "servlet/HspCreateForm", "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", "Kept", "PLAN_TYPE", "1",
                "INSTRUCTIONS", "Count twice");
        page = submit(c, page, "servlet/HspCreateForm", "WIZARDPAGE", "1", "ACTION", "NEXT", "SUPPRESS_MISSING_ROWS", "true");
        page = submit(c, page, "servlet/HspCreateForm", "WIZARDPAGE", "2", "ACTION", "NEXT", "MASS_ALLOCATION", "true");
        page = submit(c, page, "servlet/HspCreateForm", "WIZARDPAGE", "3", "ACTION", "GO", "HBR_PROP", "false", "SELECTED", "Plan1 - CalcAll");
        page = submit(c, page, "servlet/HspCreateForm", "WIZARDPAGE", "3", "ACTION", "SAVE", "HBR_PROP", "true", "RUN_ON_SAVE_0", "on");
        assertTrue(page, page.contains("The form has been saved."));
        for (int i = 0; i < 2; i++) {
            PlanningWebApp.Client other = logOn();
            page = submit(other, other.get("FormManagement.jsp?Application=" + APP), "servlet/HspFormManagement", "ACTION", "EditForm", "FORMID", id);
            assertTrue(page, page.contains("name=\"SUPPRESS_MISSING_ROWS\" value=\"true\" checked>") && page.contains("name=\"INSTRUCTIONS\" value=\"Count twice\">")
                    && page.contains("name=\"MASS_ALLOCATION\" value=\"true\" checked>") && page.contains("name=\"RUN_ON_SAVE_0\" checked>"));
            for (String[] post : new String[][] {{"1", "NEXT", null}, {"2", "NEXT", null}, {"3", "GO", "false"}, {"3", "SAVE", "true"}}) {
                page = submit(other, page, "servlet/HspCreateForm", "WIZARDPAGE", post[0], "ACTION", post[1], "HBR_PROP", post[2]);
            }
            assertTrue(page, page.contains("The form has been saved."));
        }
    }

    /**
     * CreateExchangeRate.jsp and ExchangeRateDetails.jsp carry the rates of each currency rated to the table's to currency
     * (Beg_/Hist_/Method_<cur>, Avg_/End_<cur>_<period>) as HspExchangeRateTable's ModifyRate reads them, filled from the
     * table named: from each page a table made and two currencies' rates saved, then shown again.
     */
    @Test
    public void exchangeRatesSavedFromTheirPages() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = c.get("AddCurrency.jsp?Application=" + APP);
        for (String code : new String[] {"AUD", "CAD"}) {
            page = submit(c, page, "servlet/HspFlatDimManagement", "FLATDIMNAME", "36", "CurrencyType", "1",
                    "CURRENCYID", find(page, "<li>(\\d+): " + code + " "), "dataStorageType", "0");
        }
        for (String view : new String[] {"CreateExchangeRate", "ExchangeRateDetails"}) {
            String open = view + ".jsp?Application=" + APP;
            submit(c, c.get(open), "servlet/HspExchangeRateTable", "ACTION", "CreateTable", "InputName", view);
            page = c.get(open);
            String table = find(page, "<li>(\\d+) " + view + "</li>"), aud = find(page, "From AUD: Beg_(\\d+) "),
                    cad = find(page, "From CAD: Beg_(\\d+) "), jan = find(page, "<p>Jan: Avg_" + aud + "_(\\d+) ");
            submit(c, page, "servlet/HspExchangeRateTable", "ACTION", "ModifyRate", "ratetableId", table, "noFillTableFlag", "true",
                    "Beg_" + aud, "0.65", "Avg_" + aud + "_" + jan, "0.66", "Beg_" + cad, "0.73", "End_" + cad + "_" + jan, "0.74");
            page = c.get(open + "&ratetableId=" + table);
            assertTrue(page, page.contains("name=\"Beg_" + aud + "\" value=\"0.65\"") && page.contains("name=\"Avg_" + aud + "_" + jan
                    + "\" value=\"0.66\"") && page.contains("name=\"Beg_" + cad + "\" value=\"0.73\"")
                    && page.contains("name=\"End_" + cad + "_" + jan + "\" value=\"0.74\""));
        }
    }

    /**
     * DVRuleBuilder.jsp carries the process-management rules of the condition named by CONDITIONID (ApplicableSelection_<pos>,
     * PMDIMID_<pos>, UserSelType_<pos>, Users_<pos>, SenderMsg_<pos>, …) as HspDVRuleBuilder's format actions read them,
     * filled from the rule: two added to a Then block, set from the page, and the rule saved.
     */
    @Test
    public void processRulesSavedFromTheirFields() throws Exception {
        PlanningWebApp.Client c = logOn();
        form(c, "Routed");
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "EditForm", "FORMID",
                find(c.get("LaunchPlanningCentral.jsp?Application=" + APP), "<li>(\\d+): Routed</li>"));
        String dv = "servlet/HspDVRuleBuilder";
        String page = submit(c, c.get("DVRuleBuilder.jsp?Application=" + APP), dv, "ACTION", "ADD_RULE", "INVOKE", "true", "ROW", "1", "COL", "1");
        page = submit(c, page, dv, "ACTION", "ADD_CONDITION", "ROW", "1", "COL", "1", "POSITION", "1");
        page = submit(c, page, dv, "ACTION", "SAVE_RULE", "ROW", "1", "COL", "1", "VALIDATE", "FALSE", "condition_2_type", "5");
        String open = "DVRuleBuilder.jsp?Application=" + APP + "&RULEID=" + find(page, "name=\"RULEID\" value=\"(-?\\d+)\"")
                + "&CONDITIONID=" + find(page, "Condition 2, CONDITIONID (-?\\d+):");
        submit(c, c.get(open), dv, "ACTION", "ADD_PM_RULE", "ROW", "1", "COL", "1");
        submit(c, c.get(open), dv, "ACTION", "ADD_PM_RULE", "ROW", "1", "COL", "1");
        submit(c, c.get(open), dv, "ACTION", "SAVE_FORMAT", "ROW", "1", "COL", "1", "ApplicableSelection_1", "Entity", "PMDIMID_1", "33",
                "UserSelType_1", "1", "Users_1", "admin", "SenderMsg_1", "Sent on", "ApplicableSelection_2", "Entity", "PMDIMID_2", "33",
                "UserSelType_2", "2", "Dim_2", "33", "Users_2", "Owner_", "RecieverMsg_2", "Please review");
        submit(c, c.get(open), dv, "ACTION", "SAVE_RULE", "ROW", "1", "COL", "1", "VALIDATE", "FALSE");
        page = c.get(open);
        assertTrue(page, page.contains("name=\"ApplicableSelection_1\" value=\"Entity\"") && page.contains("name=\"Users_1\" value=\"admin\"")
                && page.contains("name=\"SenderMsg_1\" value=\"Sent on\"") && page.contains("name=\"Dim_2\" value=\"33\"")
                && page.contains("name=\"Users_2\" value=\"Owner_\"") && page.contains("name=\"RecieverMsg_2\" value=\"Please review\""));
    }

    /**
     * UpgradeWizard.jsp carries a row per data source (the box ds_<i>, ds_name_<i>, ds_rdburl_<i>, ds_essuser_<i>, …) as
     * HspUpgradeWizard's SAVE_DS and its helper read them, filled from the data source: two made, each saved with a new URL.
     */
    @Test
    public void upgradeDataSourcesSavedFromTheirRows() throws Exception {
        PlanningWebApp.Client w = new PlanningWebApp.Client();
        String pw = PlanningWebApp.webPassword("password");
        w.post("servlet/HspCreateApp", "WIZARDPAGE", "0", "ACTION", "LogOn", "Username", "admin", "Password", pw);
        for (String ds : new String[] {"UpOne", "UpTwo"}) {
            w.post("servlet/HspCreateDatasource", "datasourceAction", "doCreate", "selectDatabaseType", "ORA", "txtServer", "localhost",
                    "txtDatabaseName", ds, "", "sa", "txtRDBMSPassword", "", "txtJDBCUrl", "jdbc:h2:mem:" + ds + ";MODE=Oracle",
                    "txtEssbaseServer", "localhost", "txtEssbaseUser", "admin", "txtEssbasePassword", "password", "txtDatasourceName", ds);
        }
        String page = w.post("servlet/HspCreateApp", "WIZARDPAGE", "1", "ACTION", "Upgrade");
        String one = find(page, "name=\"ds_name_(\\d+)\" value=\"UpOne\""), two = find(page, "name=\"ds_name_(\\d+)\" value=\"UpTwo\"");
        page = submit(w, page, "servlet/HspUpgradeWizard", "ACTION", "SAVE_DS", "ds_" + one, "on", "ds_rdburl_" + one, "jdbc:h2:mem:UpOneB;MODE=Oracle",
                "ds_rdbpassword_" + one, "", "ds_esspassword_" + one, pw, "ds_" + two, "on", "ds_rdburl_" + two, "jdbc:h2:mem:UpTwoB;MODE=Oracle",
                "ds_rdbpassword_" + two, "", "ds_esspassword_" + two, pw);
        assertTrue(page, page.contains("saved successfully") && page.contains("name=\"ds_rdburl_" + one + "\" value=\"jdbc:h2:mem:UpOneB;MODE=Oracle\"")
                && page.contains("name=\"ds_rdburl_" + two + "\" value=\"jdbc:h2:mem:UpTwoB;MODE=Oracle\""));
    }

    /** A form of the given name whose rule ByPeriodEntity (prompts Period and Ent, deployed here) runs on save, chosen on its form page; its id. */
    private static String ruledForm(PlanningWebApp.Client c, String name) throws Exception {
        com.brinera.planning.HyperionPlanningBean planning = new com.brinera.planning.HyperionPlanningBean();
        planning.Login("localhost", "admin", "password", APP);
        File rules = File.createTempFile("rules", ".xml");
        try {
            java.nio.file.Files.write(rules.toPath(), ("<HBRRepo><rule id=\"1\" name=\"ByPeriodEntity\" application=\"" + APP + "\" plantype=\"Plan1\">"
                    + "<script>FIX({Period}, {Ent}) CALC DIM(\"Account\"); ENDFIX</script></rule>"
                    + "<variable id=\"2\" name=\"Period\" application=\"" + APP + "\" plantype=\"Plan1\" valuetype=\"3\" vartype=\"1\" prompttext=\"Period\" value=\"Jan\"><property name=\"dimension\">Period</property></variable>"
                    + "<variable id=\"3\" name=\"Ent\" application=\"" + APP + "\" plantype=\"Plan1\" valuetype=\"3\" vartype=\"1\" prompttext=\"Entity\" value=\"Entity\"><property name=\"dimension\">Entity</property></variable></HBRRepo>").getBytes("UTF-8"));
            new com.brinera.planning.calcmgr.deploy.HspCalcMgrDeployer(planning, false, null, -1).deploy(rules);
        } finally {
            rules.delete();
            planning.LogOff();
        }
        form(c, name);
        String id = find(c.get("FormManagement.jsp?Application=" + APP), "<li>(\\d+): " + name + " in folder 9</li>");
        String page = submit(c, c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "EditForm", "FORMID", id), "servlet/HspCreateForm",
                "WIZARDPAGE", "3", "ACTION", "GO", "HBR_PROP", "false", "SELECTED", "Plan1 - 0 - ByPeriodEntity");
        assertTrue(page, submit(c, page, "servlet/HspCreateForm", "WIZARDPAGE", "3", "ACTION", "SAVE", "HBR_PROP", "true", "RUN_ON_SAVE_0", "on")
                .contains("name=\"RUN_ON_SAVE_0\" checked>"));
        return id;
    }

    /** EnterData.jsp carries the prompts of the form's rule run on save (RTPValue<i>_<j>) as HspEnterData's Save reads them, filled from them: one typed, one as shown. */
    @Test
    public void runOnSavePromptsTypedOnTheForm() throws Exception {
        PlanningWebApp.Client c = logOn();
        ruledForm(c, "Saved with rule");
        String page = c.get("EnterData.jsp?Application=" + APP + "&Form=Saved+with+rule");
        submit(c, page, "servlet/HspEnterData", "DC0", null, "DV0", null, "RTPValue0_0", "Feb", "Action", "Save");
        page = c.get("EnterData.jsp?Application=" + APP + "&Form=Saved+with+rule");
        assertTrue(page, page.contains("The data has been saved.") && page.contains("The business rule ran successfully."));
    }

    /** HspBusinessRulesBody.jsp carries a RTPValue per prompt of the form's rule asked for, filled from the prompts: the rule launched with them. */
    @Test
    public void formRuleLaunchedWithItsPrompts() throws Exception {
        PlanningWebApp.Client c = logOn();
        String id = ruledForm(c, "Launched rule");
        String page = c.get("HspBusinessRulesBody.jsp?Application=" + APP + "&FORMID=" + id);
        page = c.get(find(page, "href=\"(servlet/HspBusinessRules\\?[^\"]*)\"").replace("&amp;", "&"));
        assertTrue(page, page.contains("Period: RTPValue <input name=\"RTPValue\" value=\"Jan\">")
                && page.contains("Entity: RTPValue <input name=\"RTPValue\" value=\"Entity\">"));
        page = submit(c, page, "servlet/HspEnterData", "Action", "RunRuleFromLP", "ReturnPage", "RTPPopup.jsp");
        assertTrue(page, page.contains("ByPeriodEntity was successful."));
    }

    /**
     * The member pages' HspDimensionMember forms carry a field per plan type (consolOp<n>) filled from the member edited:
     * an entity added from each with an operator in Plan2, then edited with only its description changed.
     */
    @Test
    public void memberOperatorsKeptOnEdit() throws Exception {
        PlanningWebApp.Client c = logOn();
        for (String view : new String[] {"MemberPropEdit.jsp", "Dimensions.jsp"}) {
            String page = c.get(view + "?Application=" + APP + "&invokeFirst=true"), name = "Op" + view.replace(".jsp", "");
            String[] fields = {"Dim", "33", "memberName", name, "dataStorageType", "0", "plan1", "true", "plan2", "true"};
            submit(c, page, "servlet/HspDimensionMember", concat(fields, "ACTION", "CREATECHILD", "selectedMemberId", "33", find(page, "Plan2: (consolOp\\d) "), "1"));
            String edit = view + "?Application=" + APP + "&ACTION=EDIT&Dim=33&invokeFirst=true&selectedMemberId=" + objectId(name);
            submit(c, c.get(edit), "servlet/HspDimensionMember", concat(fields, "memberDesc", "Edited"));
            page = c.get(edit);
            assertTrue(view + page, page.contains("Plan2: consolOp2 <input name=\"consolOp2\" value=\"1\">"));
        }
    }

    private static String[] concat(String[] a, String... b) {
        List<String> l = new ArrayList<String>(Arrays.asList(a));
        l.addAll(Arrays.asList(b));
        return l.toArray(new String[0]);
    }

    /**
     * DVConditionFormat.jsp, where the format actions return, carries the condition's process-management rules as
     * HspDVRuleBuilder reads them, filled from the rule: one added and set from the page, then the page posted as shown.
     */
    @Test
    public void processRulesKeptFromTheFormatPage() throws Exception {
        PlanningWebApp.Client c = logOn();
        form(c, "Formatted");
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "EditForm", "FORMID",
                find(c.get("LaunchPlanningCentral.jsp?Application=" + APP), "<li>(\\d+): Formatted</li>"));
        String dv = "servlet/HspDVRuleBuilder";
        String page = submit(c, c.get("DVRuleBuilder.jsp?Application=" + APP), dv, "ACTION", "ADD_RULE", "INVOKE", "true", "ROW", "1", "COL", "1");
        page = submit(c, page, dv, "ACTION", "ADD_CONDITION", "ROW", "1", "COL", "1", "POSITION", "1");
        page = submit(c, page, dv, "ACTION", "SAVE_RULE", "ROW", "1", "COL", "1", "VALIDATE", "FALSE", "condition_2_type", "5");
        page = submit(c, c.get("DVConditionFormat.jsp?Application=" + APP + "&RULEID=" + find(page, "name=\"RULEID\" value=\"(-?\\d+)\"")
                + "&CONDITIONID=" + find(page, "Condition 2, CONDITIONID (-?\\d+):")), dv, "ACTION", "ADD_PM_RULE", "ROW", "1", "COL", "1");
        page = submit(c, page, dv, "ACTION", "SAVE_FORMAT", "ApplicableSelection_1", "Entity", "PMDIMID_1", "33", "UserSelType_1", "1",
                "Users_1", "admin", "SenderMsg_1", "Sent on");
        page = submit(c, page, dv, "ACTION", "SAVE_FORMAT");
        assertTrue(page, page.contains("name=\"ApplicableSelection_1\" value=\"Entity\"") && page.contains("name=\"Users_1\" value=\"admin\"")
                && page.contains("name=\"SenderMsg_1\" value=\"Sent on\""));
    }

    /**
     * The form pages show the working form's name, description and plan type, and offer the plan type's deployed rules as
     * SELECTED takes them: a form reopened in another session, its page 0 posted as shown, a rule picked and run on save.
     */
    @Test
    public void formKeptAndRulePickedFromItsPages() throws Exception {
        PlanningWebApp.Client c = logOn();
        ruledForm(c, "Rule deployed");
        form(c, "Picked");
        String id = find(c.get("FormManagement.jsp?Application=" + APP), "<li>(\\d+): Picked in folder 9</li>");
        c = logOn();
        String page = submit(c, submit(c, c.get("FormManagement.jsp?Application=" + APP), "servlet/HspFormManagement", "ACTION", "EditForm",
                "FORMID", id), "servlet/HspCreateForm", "WIZARDPAGE", "0", "ACTION", "NEXT");
        page = submit(c, page, "servlet/HspCreateForm", "WIZARDPAGE", "3", "ACTION", "GO", "HBR_PROP", "false", "SELECTED",
                find(page, "name=\"SELECTED\" value=\"(Plan1 - 0 - ByPeriodEntity)\">"));
        page = submit(c, page, "servlet/HspCreateForm", "WIZARDPAGE", "3", "ACTION", "SAVE", "HBR_PROP", "true", "RUN_ON_SAVE_0", "on");
        assertTrue(page, page.contains("The form has been saved.") && page.contains("name=\"FORM_NAME\" value=\"Picked\"")
                && page.contains("name=\"PLAN_TYPE\" value=\"1\""));
        submit(c, c.get("EnterData.jsp?Application=" + APP + "&Form=Picked"), "servlet/HspEnterData", "DC0", null, "DV0", null, "Action", "Save");
        page = c.get("EnterData.jsp?Application=" + APP + "&Form=Picked");
        assertTrue(page, page.contains("The business rule ran successfully."));
    }

    /**
     * Every page's HspDimensionMember form carries the member edited (memberName, memberDesc, dataStorageType, plan<n>,
     * twoPassCalc, ...) filled from it on EDIT: an entity in Plan2 alone, stored as 1 and calculated in two passes, edited from
     * each page with only its description changed, keeps them, also when the application is loaded anew.
     */
    @Test
    public void membersKeptWhenEditedFromEveryMemberForm() throws Exception {
        PlanningWebApp.Client c = logOn();
        for (String view : new String[] {"MemberPropEdit.jsp", "Dimensions.jsp", "MarkedForDeleteManage.jsp", "AddAttributeAlias.jsp",
                "CustomAttribute.jsp", "AddCurrency.jsp", "EditCurrency.jsp", "CreateScenario.jsp", "CreateVersion.jsp", "AddEditCalendar.jsp", "EditYear.jsp"}) {
            String name = "Kept" + view.replace(".jsp", "");
            submit(c, c.get("MemberPropEdit.jsp?Application=" + APP + "&invokeFirst=true"), "servlet/HspDimensionMember", "ACTION", "CREATECHILD",
                    "Dim", "33", "selectedMemberId", "33", "memberName", name, "memberDesc", "First", "dataStorageType", "1", "plan2", "true", "twoPassCalc", "true");
            String edit = "?Application=" + APP + "&ACTION=EDIT&Dim=33&invokeFirst=true&selectedMemberId=" + objectId(name);
            c.get("MemberPropEdit.jsp" + edit);
            submit(c, c.get(view + edit), "servlet/HspDimensionMember", "memberDesc", "Second");
        }
        PlanningWebApp.reload(APP);
        c = logOn();
        for (String view : new String[] {"MemberPropEdit", "Dimensions", "MarkedForDeleteManage", "AddAttributeAlias", "CustomAttribute",
                "AddCurrency", "EditCurrency", "CreateScenario", "CreateVersion", "AddEditCalendar", "EditYear"}) {
            String page = c.get("MemberPropEdit.jsp?Application=" + APP + "&ACTION=EDIT&Dim=33&invokeFirst=true&selectedMemberId=" + objectId("Kept" + view));
            assertTrue(view + page, page.contains("<li>name: Kept" + view + "</li>") && page.contains("<li>description: Second</li>")
                    && page.contains("name=\"dataStorageType\" value=\"1\"") && page.contains("name=\"plan1\" value=\"false\"")
                    && page.contains("name=\"plan2\" value=\"true\"") && page.contains("name=\"twoPassCalc\" value=\"true\""));
        }
    }

    /**
     * CreateScenario.jsp, CreateVersion.jsp and EditCurrency.jsp carry the scenario, version or currency edited (FLATDIMNAME,
     * its name, description, range, storage, type, format) filled from it, on EDIT and on the page HspFlatDimManagement
     * returns to (by MEMBERID): each edited with only its description changed, then posted again as shown from that page,
     * keeps the rest, also when the application is loaded anew.
     */
    @Test
    public void scenarioVersionAndCurrencyKeptOnEdit() throws Exception {
        PlanningWebApp.Client c = logOn();
        String[][] pages = {{"CreateScenario.jsp?ACTION=EDIT&SCENARIOID=", "Current", "ScenarioDesc", "ScenarioName", "startTpId", "endTpId",
                "startYrId", "endYrId", "dataStorageType"}, {"CreateVersion.jsp?ACTION=EDIT&VERSIONID=", "BU Version_1", "VersionDesc",
                "VersionName", "VersionType", "dataStorageType"}, {"EditCurrency.jsp?ACTION=EDIT&CURRENCYID=", "USD", "CurrencyDesc",
                "CurrencyCode", "CurrencySymbol", "Scaling", "dataStorageType"}};
        List<String> kept = new ArrayList<String>();
        for (String[] p : pages) {
            String page = c.get(p[0] + objectId(p[1]) + "&Application=" + APP);
            for (int i = 3; i < p.length; i++) {
                kept.add("name=\"" + p[i] + "\" value=\"" + find(page, "name=\"" + p[i] + "\" value=\"([^\"]+)\"") + "\"");
            }
            submit(c, submit(c, page, "servlet/HspFlatDimManagement", p[2], "Described " + p[1]), "servlet/HspFlatDimManagement");
        }
        PlanningWebApp.reload(APP);
        c = logOn();
        String page = "";
        for (String[] p : pages) {
            page += c.get(p[0] + objectId(p[1]) + "&Application=" + APP);
            kept.add("name=\"" + p[2] + "\" value=\"Described " + p[1] + "\"");
        }
        for (String k : kept) {
            assertTrue(k + page, page.contains(k));
        }
    }

    /**
     * UpgradeWizard.jsp sends each row's passwords as the log-on pages send one (typed, and put in four-bit text by
     * LogOn.js's encodePassword on submit), as HspUpgradeWizardHelper reads them: two data sources saved with the
     * passwords typed keep them as typed (read back as the program reads a data source's passwords).
     */
    @Test
    public void upgradeDataSourcePasswordsKeptAsTyped() throws Exception {
        PlanningWebApp.Client w = new PlanningWebApp.Client();
        w.post("servlet/HspCreateApp", "WIZARDPAGE", "0", "ACTION", "LogOn", "Username", "admin", "Password", PlanningWebApp.webPassword("password"));
        String[] dss = {"PwOne", "PwTwo"};
        for (String ds : dss) {
            w.post("servlet/HspCreateDatasource", "datasourceAction", "doCreate", "selectDatabaseType", "ORA", "txtServer", "localhost",
                    "txtDatabaseName", ds, "", "sa", "txtRDBMSPassword", "", "txtJDBCUrl", "jdbc:h2:mem:" + ds + ";MODE=Oracle",
                    "txtEssbaseServer", "localhost", "txtEssbaseUser", "admin", "txtEssbasePassword", "password", "txtDatasourceName", ds);
        }
        String page = w.post("servlet/HspCreateApp", "WIZARDPAGE", "1", "ACTION", "Upgrade");
        List<String> typed = new ArrayList<String>(Arrays.asList("ACTION", "SAVE_DS"));
        for (String ds : dss) {
            String i = find(page, "name=\"ds_name_(\\d+)\" value=\"" + ds + "\"");
            typed.addAll(Arrays.asList("ds_" + i, "on", find(page, "ds_rdbpassword_" + i + " <input type=\"password\" name=\"(\\w+)\""), ds + " db",
                    find(page, "ds_esspassword_" + i + " <input type=\"password\" name=\"(\\w+)\""), "password"));
        }
        List<String> sent = sent(page, "servlet/HspUpgradeWizard", typed.toArray(new String[0]));
        // the form's onsubmit, encodePassword: each field Plain<name> goes in four-bit text into <name>
        for (int i = 0; page.contains("action=\"servlet/HspUpgradeWizard\" onsubmit=\"encodePassword(this)\"") && i < sent.size(); i += 2) {
            if (sent.get(i).startsWith("Plain")) {
                sent.set(sent.indexOf(sent.get(i).substring(5)) + 1, PlanningWebApp.webPassword(sent.get(i + 1)));
            }
        }
        w.post("servlet/HspUpgradeWizard", sent.toArray(new String[0]));
        for (String ds : dss) {
            com.brinera.planning.sql.HspDataSource d = com.brinera.planning.HspJSHomeImpl.getStaticHome().getDataSource(ds);
            String rdb = com.brinera.planning.utils.HspJSHomePropsFactory.decrypt(d.getRdbPassword()),
                    olap = com.brinera.planning.utils.HspJSHomePropsFactory.decrypt(d.getEssPassword());
            assertTrue(rdb + " " + olap, (ds + " db").equals(rdb) && "password".equals(olap));
        }
    }

    /**
     * UpgradeWizard.jsp on the reporting servers' step (SELECT_TAB 3, where SAVE_RE returns) has a row per reporting OLAP
     * server of each application, by its id, its password sent as typed, as SAVE_RE stores it: two servers added from the
     * add-server page, given a new user and password from the wizard as shown, keep them as typed.
     */
    @Test
    public void upgradeReportingServersKeptAsTyped() throws Exception {
        PlanningWebApp.Client c = logOn();
        String[] servers = {"repNorth", "repSouth"};
        for (String s : servers) {
            submit(c, c.get("AddEssbaseServer.jsp?Application=" + APP), "servlet/HspReportAppMapping", "ACTION", "ADD_ESSBASE_SERVER",
                    "EVENT", "SaveEssbaseServer", "EssServer", s, "user", "admin", "password", "password");
        }
        PlanningWebApp.Client w = new PlanningWebApp.Client();
        w.post("servlet/HspCreateApp", "WIZARDPAGE", "0", "ACTION", "LogOn", "Username", "admin", "Password", PlanningWebApp.webPassword("password"));
        String page = submit(w, w.post("servlet/HspCreateApp", "WIZARDPAGE", "1", "ACTION", "Upgrade"), "servlet/HspUpgradeWizard",
                "ACTION", "SELECT_TAB", "SELECTED_TAB", "3");
        List<String> typed = new ArrayList<String>(Arrays.asList("ACTION", "SAVE_RE"));
        for (String s : servers) {
            String i = find(page, "name=\"ds_essserver_(\\d+)\" value=\"" + s + "\"");
            typed.addAll(Arrays.asList("ds_" + i, "on", "ds_essuser_" + i, s + "User", "ds_esspassword_" + i, s + " &pw"));
        }
        submit(w, page, "servlet/HspUpgradeWizard", typed.toArray(new String[0]));
        try (java.sql.Connection con = PlanningWebApp.applicationDatabase(APP);
             java.sql.PreparedStatement ps = con.prepareStatement("SELECT ESS_USER, ESS_PASSWORD FROM HSP_ESSBASE_SERVER WHERE ESS_SERVER = ?")) {
            for (String s : servers) {
                ps.setString(1, s);
                try (java.sql.ResultSet rs = ps.executeQuery()) {
                    assertTrue(s, rs.next() && (s + "User").equals(rs.getString(1))
                            && (s + " &pw").equals(com.brinera.planning.utils.HspJSHomePropsFactory.decrypt(rs.getString(2))));
                }
            }
        }
    }

    /**
     * An attribute dimension keeps its base dimension through a fresh load of the repository: Region on Entity with Coastal
     * (two aliases) and Inland, and a second attribute dimension Size, listed again with Coastal's aliases; an alias then
     * saved on Inland is stored.
     */
    @Test
    public void attributeDimensionsKeptOnTheirBaseDimensionWhenReloaded() throws Exception {
        PlanningWebApp.Client c = logOn();
        String fr = french(c, "CustomAttribute.jsp", "attributeAlias"), attributes = "AddAttributeAlias.jsp?Application=" + APP + "&Dim=33";
        String page = submit(c, c.get(attributes), "servlet/HspDimensionMember", "ACTION", "createAtt", "selectedAttId", "0",
                "selectedAttName", "Region", "selectedAttDimDataType", "0");
        page = submit(c, page, "servlet/HspDimensionMember", "ACTION", "createVal", "selectedValName", "Coastal", "selectedAttDimDataType", "0");
        page = submit(c, page, "servlet/HspDimensionMember", "ACTION", "createVal", "selectedValName", "Inland", "selectedAttDimDataType", "0");
        String region = find(page, "<li>(\\d+): attribute dimension Region</li>"), coastal = find(page, "<li>(\\d+): Coastal of Region</li>");
        submit(c, page, "servlet/HspDimensionMember", "ACTION", "editAttributeAlias", "selectedValIds", coastal, "attributeAlias0", "Seaside",
                "attributeAlias" + fr, "Cotier");
        submit(c, c.get(attributes), "servlet/HspDimensionMember", "ACTION", "createAtt", "selectedAttId", "0", "selectedAttName", "Size",
                "selectedAttDimDataType", "0");
        PlanningWebApp.reload(APP);
        c = logOn();
        page = c.get(attributes + "&selectedAttId=" + region + "&selectedValIds=" + coastal);
        assertTrue(page, page.contains(": Inland of Region</li>") && page.contains(": attribute dimension Size</li>")
                && page.contains("(Default) <input name=\"attributeAlias0\" value=\"Seaside\">")
                && page.contains("(French) <input name=\"attributeAlias" + fr + "\" value=\"Cotier\">"));
        page = submit(c, c.get(attributes + "&selectedAttId=" + region + "&selectedValIds=" + find(page, "<li>(\\d+): Inland of Region</li>")),
                "servlet/HspDimensionMember", "ACTION", "editAttributeAlias", "attributeAlias0", "Landlocked");
        assertTrue(page, page.contains("(Default) <input name=\"attributeAlias0\" value=\"Landlocked\">"));
    }

    /**
     * The values of a boolean attribute dimension keep their base dimension's prefix through a fresh load: Listed made on
     * Entity, its True given an alias after the reload, then an entity True added.
     */
    @Test
    public void booleanAttributeValuesKeepTheirPrefixWhenReloaded() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = submit(c, c.get("CustomAttribute.jsp?Application=" + APP + "&Dim=33"), "servlet/HspDimensionMember", "ACTION",
                "createAtt", "selectedAttId", "0", "selectedAttName", "Listed", "selectedAttDimDataType", "2");
        String listed = find(page, "<li>(\\d+): attribute dimension Listed</li>"), yes = find(page, "<li>(\\d+): True of Listed</li>");
        PlanningWebApp.reload(APP);
        c = logOn();
        submit(c, c.get("AddAttributeAlias.jsp?Application=" + APP + "&Dim=33&selectedAttId=" + listed + "&selectedValIds=" + yes),
                "servlet/HspDimensionMember", "ACTION", "editAttributeAlias", "attributeAlias0", "Yes");
        page = submit(c, c.get("Dimensions.jsp?Application=" + APP), "servlet/HspDimensionMember", "ACTION", "CREATECHILD", "Dim", "33",
                "selectedMemberId", "33", "memberName", "True", "dataStorageType", "0", "plan1", "true", "alias0", "True unit");
        assertTrue(page, page.contains("<li>alias: [True unit]</li>"));
    }

    /**
     * DVRuleBuilder.jsp and DVConditionFormat.jsp fill ROW and COL, when the request has none, from the rule that RULEID names:
     * each opened by its address and posted as shown with one change, which is saved, the rule kept at its cell.
     */
    @Test
    public void ruleCellKeptFromItsPagesOpenedByAddress() throws Exception {
        PlanningWebApp.Client c = logOn();
        form(c, "Located");
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "EditForm", "FORMID",
                find(c.get("LaunchPlanningCentral.jsp?Application=" + APP), "<li>(\\d+): Located</li>"));
        String dv = "servlet/HspDVRuleBuilder";
        String page = submit(c, c.get("DVRuleBuilder.jsp?Application=" + APP), dv, "ACTION", "ADD_RULE", "INVOKE", "true", "ROW", "2", "COL", "1");
        String open = "?Application=" + APP + "&RULEID=" + find(page, "name=\"RULEID\" value=\"(-?\\d+)\"");
        page = submit(c, c.get("DVRuleBuilder.jsp" + open), dv, "ACTION", "SAVE_RULE", "VALIDATE", "FALSE", "rule_desc", "Second row");
        assertTrue(page, page.contains(" at 2.0,1.0, 1 condition(s)</li>") && page.contains("name=\"rule_desc\" value=\"Second row\""));
        page = submit(c, c.get("DVConditionFormat.jsp" + open + "&CONDITIONID=" + find(page, "CONDITIONID (-?\\d+):")), dv,
                "ACTION", "SAVE_FORMAT", "format_tooltip", "On row two");
        assertTrue(page, page.contains("name=\"ROW\" value=\"2.0\"") && page.contains("name=\"COL\" value=\"1.0\"")
                && c.get("DVRuleBuilder.jsp" + open).contains("tooltip On row two"));
    }

    /** CustomAttribute.jsp opened with its dimension alone fills selectedAttId with none (-1): an attribute dimension and a value made as shown. */
    @Test
    public void attributeDimensionMadeFromItsPageAsShown() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = submit(c, c.get("CustomAttribute.jsp?Application=" + APP + "&Dim=33"), "servlet/HspDimensionMember", "ACTION",
                "createAtt", "selectedAttName", "Terrain", "selectedAttDimDataType", "0");
        page = submit(c, page, "servlet/HspDimensionMember", "ACTION", "createVal", "selectedValName", "Hilly", "selectedAttDimDataType", "0");
        assertTrue(page, page.contains(": Hilly of Terrain</li>"));
    }

    /** DVRuleBuilder.jsp fills POSITION, START_POSITION and END_POSITION from the rule (its last condition): conditions added and one deleted as shown. */
    @Test
    public void ruleConditionsAddedAndDeletedAsShown() throws Exception {
        PlanningWebApp.Client c = logOn();
        form(c, "Bounded");
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "EditForm", "FORMID",
                find(c.get("LaunchPlanningCentral.jsp?Application=" + APP), "<li>(\\d+): Bounded</li>"));
        String dv = "servlet/HspDVRuleBuilder";
        String page = submit(c, c.get("DVRuleBuilder.jsp?Application=" + APP), dv, "ACTION", "ADD_RULE", "INVOKE", "true", "ROW", "1", "COL", "1");
        page = submit(c, page, dv, "ACTION", "ADD_CONDITION", "rule_name", "Bound");
        page = submit(c, page, dv, "ACTION", "ADD_CONDITION_BLOCK");
        page = submit(c, page, dv, "ACTION", "DELETE_CONDITION");
        assertTrue(page, page.contains(": Bound at 1.0,1.0, 2 condition(s)</li>") && page.contains("name=\"POSITION\" value=\"2\""));
    }

    /** The rule pages' link to HspDVRuleBuilder opens the builder (INVOKE), from which a rule is added. */
    @Test
    public void ruleBuilderOpenedByItsPagesLink() throws Exception {
        PlanningWebApp.Client c = logOn();
        form(c, "Linked rules");
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "EditForm", "FORMID",
                find(c.get("LaunchPlanningCentral.jsp?Application=" + APP), "<li>(\\d+): Linked rules</li>"));
        String page = c.get(find(c.get("DVConditionFormat.jsp?Application=" + APP), "href=\"(servlet/HspDVRuleBuilder\\?[^\"]*)\"").replace("&amp;", "&"));
        page = submit(c, page, "servlet/HspDVRuleBuilder", "ACTION", "ADD_RULE", "ROW", "2", "COL", "2");
        assertTrue(page, page.contains(": New Rule at 2.0,2.0, 1 condition(s)</li>"));
    }

    /** The launch page links EnterData.jsp with each form (Form), which opens that form's grid. */
    @Test
    public void formGridOpenedByTheLaunchPagesLink() throws Exception {
        PlanningWebApp.Client c = logOn();
        form(c, "Launched plan");
        String page = c.get(find(c.get("LaunchPlanningCentral.jsp?Application=" + APP),
                "href=\"(EnterData\\.jsp\\?[^\"]*)\">EnterData: Launched plan<").replace("&amp;", "&"));
        assertTrue(page, page.contains("<h2>Launched plan ") && page.contains("<input name=\"DV0\">"));
    }

    /**
     * DVConditionFormat.jsp carries the condition's format (format_tooltip, display_tooltip, format_bgcolor in hex, format_valid),
     * filled from the condition: a tooltip and colour set, the page posted as shown with the validity changed, the form saved
     * and loaded again from the repository: tooltip and colour kept.
     */
    @Test
    public void conditionFormatKeptFromTheFormatPage() throws Exception {
        PlanningWebApp.Client c = logOn();
        form(c, "Coloured");
        String formId = find(c.get("LaunchPlanningCentral.jsp?Application=" + APP), "<li>(\\d+): Coloured</li>");
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "EditForm", "FORMID", formId);
        String dv = "servlet/HspDVRuleBuilder";
        String page = submit(c, c.get("DVRuleBuilder.jsp?Application=" + APP), dv, "ACTION", "ADD_RULE", "INVOKE", "true", "ROW", "1", "COL", "1");
        page = submit(c, page, dv, "ACTION", "ADD_CONDITION", "POSITION", "1", "rule_name", "Capped");
        page = submit(c, page, dv, "ACTION", "SAVE_RULE", "VALIDATE", "FALSE", "condition_2_type", "5");
        page = submit(c, page, dv, "ACTION", "SAVE_FORMAT", "CONDITIONID", find(page, "Condition 2, CONDITIONID (-?\\d+):"),
                "format_tooltip", "Revenue above cap", "format_bgcolor", "FF9900", "format_valid", "false");
        submit(c, page, dv, "ACTION", "SAVE_FORMAT", "format_valid", "true");
        page = c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "2", "ACTION", "SAVE", "PRECISION_CURRENCY", "0");
        assertTrue(page, page.contains("The form has been saved."));
        PlanningWebApp.reload(APP);
        c = logOn();
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "EditForm", "FORMID", formId);
        page = c.get("DVRuleBuilder.jsp?Application=" + APP + "&RULEID="
                + find(c.get("DVRuleBuilder.jsp?Application=" + APP), "<li>(\\d+): Capped at 1.0,1.0, 2 condition\\(s\\)</li>"));
        assertTrue(page, page.contains("format: valid true, tooltip Revenue above cap, bgcolor 16750848"));
    }

    /**
     * EditTaskList.jsp, opened on a task list as HspTaskListManagement sends it back (TaskListID), carries the list's id,
     * name and instructions as SaveTaskList reads them: of two lists, one given instructions and the other a new name,
     * each from the page as shown, each keeps the rest.
     */
    @Test
    public void taskListSavedFromItsPage() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = c.get("TaskList.jsp?Application=" + APP);
        for (String name : new String[] {"Year End", "Half Year"}) {
            page = submit(c, page, "servlet/HspTaskListManagement", "ACTION", "CreateTaskList", "FolderId", "16", "ParentId", "16",
                    "NewTaskListName", name);
        }
        String year = find(page, "<li>(\\d+): Year End in folder 16</li>"), half = find(page, "<li>(\\d+): Half Year in folder 16</li>");
        submit(c, c.get("EditTaskList.jsp?Application=" + APP + "&TaskListID=" + year), "servlet/HspTaskListManagement",
                "ACTION", "SaveTaskList", "Instructions", "Close by day 3");
        submit(c, c.get("EditTaskList.jsp?Application=" + APP + "&TaskListID=" + half), "servlet/HspTaskListManagement",
                "ACTION", "SaveTaskList", "TaskListName", "First Half");
        page = c.get("TaskList.jsp?Application=" + APP) + c.get("EditTaskList.jsp?Application=" + APP + "&TaskListID=" + year);
        assertTrue(page, page.contains("<li>" + year + ": Year End in folder 16</li>") && page.contains("<li>" + half + ": First Half in folder 16</li>")
                && page.contains("name=\"Instructions\" value=\"Close by day 3\""));
    }

    /**
     * A smart list made on EditEnumeration.jsp and edited from it at once (its missing label set, the page posted as
     * shown) is updated, not added again: two lists so edited are each listed once, with the label and their entries.
     */
    @Test
    public void smartListEditedAfterItsCreation() throws Exception {
        PlanningWebApp.Client c = logOn();
        for (String[] list : new String[][] {{"Shapes", "Circle", "Square"}, {"Tones", "Warm", "Cool"}}) {
            String page = submit(c, c.get("EditEnumeration.jsp?Application=" + APP), "servlet/HspEnumManagement", "EnumId", "-1",
                    "ACTION", "ADD_ENTRY", "EnumName", list[0], "EnumLabel", list[0]);
            page = submit(c, page, "servlet/HspEnumManagement", "ACTION", "ADD_ENTRY", "v0x1", list[1], "v0x2", list[1]);
            page = submit(c, page, "servlet/HspEnumManagement", "ACTION", "SAVE_ENUM", "v1x1", list[2], "v1x2", list[2]);
            String open = "EditEnumeration.jsp?Application=" + APP + "&Mode=EDIT&EnumId=" + find(page, "name=\"EnumId\" value=\"(\\d+)\"");
            submit(c, c.get(open), "servlet/HspEnumManagement", "ACTION", "SAVE_ENUM", "MissingLabel", "No " + list[0]);
            page = c.get(open);
            assertTrue(page, page.contains("name=\"MissingLabel\" value=\"No " + list[0] + "\"")
                    && page.contains("<li>1 " + list[1] + " " + list[1] + "</li><li>2 " + list[2] + " " + list[2] + "</li>"));
        }
        String page = c.get("Enumerations.jsp?Application=" + APP);
        assertTrue(page, page.indexOf(": Shapes</li>") == page.lastIndexOf(": Shapes</li>") && page.indexOf(": Tones</li>") == page.lastIndexOf(": Tones</li>"));
    }

    /**
     * A saved smart list opened from EditEnumeration.jsp in a later session (none held for the page) and posted as shown
     * with its label changed is updated, not added again.
     */
    @Test
    public void smartListEditedInALaterSession() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = submit(c, c.get("EditEnumeration.jsp?Application=" + APP), "servlet/HspEnumManagement", "EnumId", "-1",
                "ACTION", "ADD_ENTRY", "EnumName", "Fabrics", "EnumLabel", "Fabrics");
        page = submit(c, page, "servlet/HspEnumManagement", "ACTION", "SAVE_ENUM", "v0x1", "Small", "v0x2", "Small");
        String open = "EditEnumeration.jsp?Application=" + APP + "&Mode=EDIT&EnumId=" + find(page, "name=\"EnumId\" value=\"(\\d+)\"");
        c = logOn();
        submit(c, c.get(open), "servlet/HspEnumManagement", "ACTION", "SAVE_ENUM", "EnumLabel", "Fabrics kept");
        page = c.get("Enumerations.jsp?Application=" + APP) + c.get(open);
        assertTrue(page, page.indexOf(": Fabrics</li>") == page.lastIndexOf(": Fabrics</li>") && page.contains("name=\"EnumLabel\" value=\"Fabrics kept\"")
                && page.contains("<li>1 Small Small</li>"));
    }

    /**
     * AddEditCalendar.jsp fills a summary period's first and last child (sStartPeriod, sEndPeriod), which HspTPCalendar reads
     * to save it: Q3 posted as shown with two-pass calculation on is saved, Jul to Sep kept as its children.
     */
    @Test
    public void summaryPeriodEditedFromItsPage() throws Exception {
        PlanningWebApp.Client c = logOn();
        String view = "AddEditCalendar.jsp?Action=edit&Dim=34&selectedMemberId=" + objectId("Q3") + "&Application=" + APP;
        submit(c, c.get(view), "servlet/HspTPCalendar", "Action", "edit", "twoPassCalc", "true");
        String page = c.get(view);
        assertTrue(page, page.contains("name=\"twoPassCalc\" value=\"true\"") && page.contains("name=\"sStartPeriod\" value=\"" + objectId("Jul") + "\"")
                && page.contains("name=\"sEndPeriod\" value=\"" + objectId("Sep") + "\""));
    }

    /**
     * PM_Wizard.jsp, opened on a hierarchy by the manager's EditPMHierarchy, fills the first step's fields from it as
     * HspProcessManagementWizardServlet reads them: of two hierarchies, one given a new description and the other a new
     * name, each from the page as shown, each keeps the rest.
     */
    @Test
    public void hierarchyEditedFromTheWizard() throws Exception {
        PlanningWebApp.Client c = logOn();
        String manage = "PM_HierarchyManagement.jsp?Application=" + APP, page = null;
        for (String name : new String[] {"Sales Units", "Cost Units"}) {
            page = submit(c, c.get(manage), "servlet/HspProcessManagementWizardManager", "ACTION", "CreatePMHierarchy");
            page = submit(c, page, "servlet/HspProcessManagementWizardServlet", "WIZARDPAGE", "0", "ACTION", "NEXT", "PUH_MODE", "CREATE",
                    "HIERARCHY_NAME", name, "DESCRIPTION", name + " first", "ENABLE_FOR_PM", "1", "PM_RULE_SET_ID", "1");
            page = submit(c, page, "servlet/HspProcessManagementWizardServlet", "WIZARDPAGE", "1", "ACTION", "FINISH", "isDirty", "true");
        }
        String sales = find(page, "<li>(\\d+): Sales Units</li>"), cost = find(page, "<li>(\\d+): Cost Units</li>");
        for (String[] edit : new String[][] {{sales, "DESCRIPTION", "Sales 2027"}, {cost, "HIERARCHY_NAME", "Cost 2027"}}) {
            page = submit(c, c.get(manage), "servlet/HspProcessManagementWizardManager", "ACTION", "EditPMHierarchy", "PMDIMENSIONID", edit[0]);
            page = submit(c, page, "servlet/HspProcessManagementWizardServlet", "WIZARDPAGE", "0", "ACTION", "NEXT", edit[1], edit[2]);
            submit(c, page, "servlet/HspProcessManagementWizardServlet", "WIZARDPAGE", "1", "ACTION", "FINISH", "isDirty", "true");
        }
        page = "";
        for (String id : new String[] {sales, cost}) {
            page += submit(c, c.get(manage), "servlet/HspProcessManagementWizardManager", "ACTION", "EditPMHierarchy", "PMDIMENSIONID", id);
        }
        assertTrue(page, page.contains("name=\"HIERARCHY_NAME\" value=\"Sales Units\"></p>\n<p>DESCRIPTION <input name=\"DESCRIPTION\" value=\"Sales 2027\"")
                && page.contains("name=\"HIERARCHY_NAME\" value=\"Cost 2027\"></p>\n<p>DESCRIPTION <input name=\"DESCRIPTION\" value=\"Cost Units first\"")
                && page.indexOf("name=\"PM_RULE_SET_ID\" value=\"1\"") != page.lastIndexOf("name=\"PM_RULE_SET_ID\" value=\"1\""));
    }

    /**
     * AdhocOptions.jsp carries the user's ad hoc options as HspAdHocOptionsServlet reads them, and they come back as
     * saved: the no-access label, then the currency precision, changed from the page as shown; the rest is kept.
     */
    @Test
    public void adHocOptionsKeptFromTheirPage() throws Exception {
        PlanningWebApp.Client c = logOn();
        String open = "AdhocOptions.jsp?Application=" + APP;
        submit(c, c.get(open), "servlet/HspAdHocOptionsServlet", "ADHOC_NOACCESS", "Hidden");
        submit(c, c.get(open), "servlet/HspAdHocOptionsServlet", "PRECISION_CURRENCY_MAX", "2");
        String page = c.get(open);
        assertTrue(page, page.contains("name=\"ADHOC_MISSING_NODATA\" value=\"#missing\"") && page.contains("name=\"ADHOC_NOACCESS\" value=\"Hidden\"")
                && page.contains("name=\"PRECISION_CURRENCY_MAX\" value=\"2\"") && page.contains("name=\"INCLUDE_SELECTION\" value=\"true\""));
    }

    /**
     * AdhocOptions.jsp's SUPPRESS_REPEAT_MEMBERS, set to true and saved, turns the user's repeat member labels option
     * (bit 8 of MEMBER_RET_OPT) off.
     */
    @Test
    public void suppressRepeatMembersTurnsRepeatedLabelsOff() throws Exception {
        PlanningWebApp.Client c = logOn();
        submit(c, c.get("AdhocOptions.jsp?Application=" + APP), "servlet/HspAdHocOptionsServlet", "SUPPRESS_REPEAT_MEMBERS", "true");
        try (java.sql.Connection con = PlanningWebApp.applicationDatabase(APP); java.sql.ResultSet rs = con.createStatement().executeQuery(
                "SELECT O.MEMBER_RET_OPT FROM HSP_USER_AD_HOC_OPTIONS O JOIN HSP_USERS U ON U.USER_ID = O.OBJECT_ID WHERE U.SID LIKE '%cn=admin,%'")) {
            assertTrue(rs.next());
            assertTrue("MEMBER_RET_OPT " + rs.getInt(1), (rs.getInt(1) & 8) == 0);
        }
    }

    /**
     * CreateScenario.jsp and CreateVersion.jsp's plan<n> fields: a scenario and a version added from their pages with
     * only Plan1 ticked are used in Plan1 alone.
     */
    @Test
    public void scenariosAndVersionsUsedInTheirTickedPlanTypesOnly() throws Exception {
        PlanningWebApp.Client c = logOn();
        submit(c, c.get("CreateScenario.jsp?ACTION=ADDCHILD&Application=" + APP), "servlet/HspFlatDimManagement", "FLATDIMNAME", "34",
                "ACTION", "ADDCHILD", "selectedMemberId", "31", "ScenarioName", "OnlyPlan1", "dataStorageType", "0", "plan1", "true",
                "plan2", null);
        submit(c, c.get("CreateVersion.jsp?ACTION=ADDCHILD&Application=" + APP), "servlet/HspFlatDimManagement", "FLATDIMNAME", "35",
                "ACTION", "ADDCHILD", "selectedMemberId", "35", "VersionName", "OnlyPlan1V", "VersionType", "0", "dataStorageType", "0",
                "plan1", "true", "plan2", null);
        for (String view : new String[] {"CreateScenario.jsp?ACTION=EDIT&SCENARIOID=" + objectId("OnlyPlan1"),
                "CreateVersion.jsp?ACTION=EDIT&VERSIONID=" + objectId("OnlyPlan1V")}) {
            String page = c.get(view + "&Application=" + APP);
            assertTrue(view + page, page.contains("name=\"plan1\" value=\"true\"") && page.contains("name=\"plan2\" value=\"false\""));
        }
    }

    /**
     * AddEditCalendar.jsp and EditYear.jsp carry the period or year edited (txtName, txtDescription, storage, plan types,
     * two-pass calculation, ...) filled from it: Feb and FY27, calculated in two passes, edited from their pages with only
     * the description changed, keep the rest, also when the application is loaded anew.
     */
    @Test
    public void periodsAndYearsKeptWhenEditedFromTheirPages() throws Exception {
        PlanningWebApp.Client c = logOn();
        String[][] pages = {{"AddEditCalendar.jsp?Action=edit&Dim=34&selectedMemberId=", "Feb", "HspTPCalendar", "Action", "edit", "34"},
                {"EditYear.jsp?Dim=38&selectedMemberId=", "FY27", "HspYearManagement", "ACTION", "saveAliases", "38"}};
        for (String[] p : pages) {
            String view = p[0] + objectId(p[1]) + "&Application=" + APP;
            submit(c, c.get(view), "servlet/" + p[2], p[3], p[4], "txtName", p[1], "twoPassCalc", "true", "dataStorageType", "0",
                    "plan1", "true", "plan2", "true");
            submit(c, c.get(view), "servlet/" + p[2], p[3], p[4], "txtDescription", "Described " + p[1]);
        }
        PlanningWebApp.reload(APP);
        c = logOn();
        for (String[] p : pages) {
            String page = c.get("MemberPropEdit.jsp?Application=" + APP + "&ACTION=EDIT&invokeFirst=true&Dim=" + p[5] + "&selectedMemberId=" + objectId(p[1]));
            assertTrue(p[0] + page, page.contains("<li>name: " + p[1] + "</li>") && page.contains("<li>description: Described " + p[1] + "</li>")
                    && page.contains("name=\"twoPassCalc\" value=\"true\"") && page.contains("name=\"dataStorageType\" value=\"0\"")
                    && page.contains("name=\"plan1\" value=\"true\"") && page.contains("name=\"plan2\" value=\"true\""));
        }
    }

    /**
     * The currency, alias table, dimension and version pages offer useBegBal as a box, as CreateScenario.jsp does
     * (HspFlatDimManagement reads it by its presence): a scenario added from each as shown has no beginning balance.
     */
    @Test
    public void scenariosAddedFromTheOtherPagesWithoutBeginningBalance() throws Exception {
        PlanningWebApp.Client c = logOn();
        for (String view : new String[] {"AddCurrency.jsp", "EditCurrency.jsp", "AliasTable.jsp", "Dimensions.jsp", "CreateVersion.jsp"}) {
            String name = "NoBegBal" + view.replace(".jsp", "");
            submit(c, c.get(view + "?Application=" + APP), "servlet/HspFlatDimManagement", "FLATDIMNAME", "34", "ACTION", "ADDCHILD",
                    "selectedMemberId", "31", "ScenarioName", name, "dataStorageType", "0", "plan1", "true", "plan2", "true");
            String page = c.get("CreateScenario.jsp?ACTION=EDIT&Application=" + APP + "&SCENARIOID=" + objectId(name));
            assertTrue(view + page, page.contains("<input type=\"checkbox\" name=\"useBegBal\">"));
        }
    }

    /**
     * EditEssbaseServer.jsp carries the OLAP server that HspReportAppMapping shows (essServerName, essServerId, user),
     * filled from it: a server added, opened through the servlet and renamed from the page keeps its id and user.
     */
    @Test
    public void olapServerRenamedFromItsPage() throws Exception {
        PlanningWebApp.Client c = logOn();
        submit(c, c.get("AddEssbaseServer.jsp?Application=" + APP), "servlet/HspReportAppMapping", "ACTION", "ADD_ESSBASE_SERVER",
                "EVENT", "SaveEssbaseServer", "EssServer", "olapBefore", "user", "admin", "password", "password");
        String id = find(c.post("servlet/HspReportAppMapping", "Application", APP, "ACTION", "GetEssbaseServers"), "olapBefore\",\"\",true,0,\"(\\d+)\"");
        String page = c.post("servlet/HspReportAppMapping", "Application", APP, "ACTION", "DISPLAY_ESSBASE_SERVER_DETAILS", "EssIds", id);
        submit(c, page, "servlet/HspReportAppMapping", "ACTION", "UPDATE_ESSBASE_SERVER", "EVENT", "EditEssbaseServer", "password", "password",
                "essServerName", "olapAfter");
        page = c.post("servlet/HspReportAppMapping", "Application", APP, "ACTION", "DISPLAY_ESSBASE_SERVER_DETAILS", "EssIds", id);
        assertTrue(page, page.contains("name=\"essServerName\" value=\"olapAfter\"") && page.contains("name=\"user\" value=\"admin\""));
    }

    /** An OLAP server added from its page is still listed as one that can be deleted, not as a default, once loaded anew. */
    @Test
    public void olapServerStaysDeletableWhenReloaded() throws Exception {
        PlanningWebApp.Client c = logOn();
        submit(c, c.get("AddEssbaseServer.jsp?Application=" + APP), "servlet/HspReportAppMapping", "ACTION", "ADD_ESSBASE_SERVER",
                "EVENT", "SaveEssbaseServer", "EssServer", "olapKept", "user", "admin", "password", "password");
        PlanningWebApp.reload(APP);
        String page = logOn().post("servlet/HspReportAppMapping", "Application", APP, "ACTION", "GetEssbaseServers");
        assertTrue(page, page.contains("[\"olapKept\",\"\",true,0,"));
    }

    /**
     * CreateCurrConversion.jsp carries the fields HspManageCurrencyConversion reads (InputName, InputScenario, InputVersion,
     * InputCurrency, radiobutton): posted from the page with an unknown currency, the conversion is refused by name.
     */
    @Test
    public void currencyConversionPostedFromItsPage() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = c.get("CreateCurrConversion.jsp?Application=" + APP);
        assertTrue(page, sent(page, "servlet/HspManageCurrencyConversion").containsAll(Arrays.asList("InputName", "InputScenario",
                "InputVersion", "InputCurrency", "radiobutton")));
        page = submit(c, page, "servlet/HspManageCurrencyConversion", "ACTION", "SAVE", "SaveVal", "true", "InputName", "ConvFromPage",
                "InputScenario", "Current", "InputVersion", "BU Version_1", "InputCurrency", "XYZ", "radiobutton", "1");
        assertTrue(page, page.contains("Invalid members found"));
    }

    /**
     * A validation rule's condition keeps its display box (display_tooltip) through a fresh load of the repository: set
     * from DVConditionFormat.jsp on one condition of a rule, the form saved, the format page shown again after the reload.
     */
    @Test
    public void conditionDisplayBoxKeptWhenReloaded() throws Exception {
        PlanningWebApp.Client c = logOn();
        form(c, "Shown");
        String formId = find(c.get("LaunchPlanningCentral.jsp?Application=" + APP), "<li>(\\d+): Shown</li>"), dv = "servlet/HspDVRuleBuilder";
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "EditForm", "FORMID", formId);
        String page = submit(c, c.get("DVRuleBuilder.jsp?Application=" + APP), dv, "ACTION", "ADD_RULE", "INVOKE", "true", "ROW", "1", "COL", "1");
        page = submit(c, page, dv, "ACTION", "SAVE_RULE", "VALIDATE", "FALSE", "rule_name", "Displayed");
        submit(c, c.get("DVConditionFormat.jsp?Application=" + APP + "&RULEID=" + find(page, "name=\"RULEID\" value=\"(-?\\d+)\"") + "&CONDITIONID="
                + find(page, "Condition 1, CONDITIONID (-?\\d+):")), dv, "ACTION", "SAVE_FORMAT", "display_tooltip", "on");
        c.post("servlet/HspCreateForm", "Application", APP, "WIZARDPAGE", "2", "ACTION", "SAVE", "PRECISION_CURRENCY", "0");
        PlanningWebApp.reload(APP);
        c = logOn();
        c.post("servlet/HspFormManagement", "Application", APP, "ACTION", "EditForm", "FORMID", formId);
        String open = "?Application=" + APP + "&RULEID=" + find(c.get("DVRuleBuilder.jsp?Application=" + APP), "<li>(\\d+): Displayed at ");
        page = c.get("DVConditionFormat.jsp" + open + "&CONDITIONID=" + find(c.get("DVRuleBuilder.jsp" + open), "Condition 1, CONDITIONID (-?\\d+):"));
        assertTrue(page, page.contains("name=\"display_tooltip\" checked>"));
    }

    /**
     * Dimensions.jsp opened as HspEnumerationEvaluationOrder sends it (SelectPlanType) carries the plan type and its saved
     * evaluation order (SelectedPlanType, selectedDimsWithEnum): the order changed on the page and posted as shown is saved.
     */
    @Test
    public void evaluationOrderChangedFromItsPage() throws Exception {
        PlanningWebApp.Client c = logOn();
        c.post("servlet/HspEnumerationEvaluationOrder", "Application", APP, "ACTION", "SAVE", "SelectedPlanType", "1", "selectedDimsWithEnum", "32,33");
        String page = submit(c, c.get("Dimensions.jsp?Application=" + APP + "&SelectPlanType=1&EvalOrder=true"), "servlet/HspEnumerationEvaluationOrder",
                "ACTION", "SAVE", "selectedDimsWithEnum", "33,32");
        assertTrue(page, page.contains("<h2>Evaluation order</h2><ul><li>Entity</li><li>Account</li></ul>"));
    }

    /**
     * Dataload.jsp opened through CHANGE_DATA_LOAD_DIM (its SelectDriverDims as the page sent it) shows the load dimension's
     * saved driver dimension: a driver member added on the page and posted as shown is saved.
     */
    @Test
    public void dataLoadDriverKeptWhenOpenedFromTheOtherDimension() throws Exception {
        PlanningWebApp.Client c = logOn();
        String action = "servlet/HspDataLoadManagement";
        submit(c, c.get("Dataload.jsp?Application=" + APP + "&SelectDataloadDims=33"), action, "ACTION", "SAVE", "SelectDriverDims", "35",
                "DRIVER_MEMBERS", "BU Version_1", "validLIMDataRowIds", "0", "AnchorNode0", "Entity", "UniqueIdentifier0", "BU Version_1");
        String page = submit(c, c.get("Dataload.jsp?Application=" + APP), action, "ACTION", "CHANGE_DATA_LOAD_DIM", "SelectDataloadDims", "33");
        page = submit(c, page, action, "ACTION", "SAVE", "DRIVER_MEMBERS", "BU Version_1,Version");
        assertTrue(page, page.contains("Driver members have been saved") && page.contains("<li>BU Version_1</li><li>Version</li>"));
    }

    /**
     * MemberPropEdit.jsp carries the member page's action for HspUDAManagement (CURRENTPAGEACTION, from ACTION): a UDA renamed
     * from a member's edit page leads back to the page with the member's own fields filled.
     */
    @Test
    public void udaRenamedFromTheMemberPage() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = c.get("MemberPropEdit.jsp?Application=" + APP + "&ACTION=EDIT&Dim=32&selectedMemberId=32");
        submit(c, page, "servlet/HspUDAManagement", "ACTION", "createUDA", "FROM_WHICH_PAGE", "MemberPropEdit.jsp", "selectedUDAName", "Renamed1");
        page = submit(c, page, "servlet/HspUDAManagement", "ACTION", "modifyUDA", "FROM_WHICH_PAGE", "MemberPropEdit.jsp",
                "selectedUDAId", udaId("Renamed1"), "selectedUDAName", "Renamed2");
        assertTrue(page, page.contains("name=\"memberName\" value=\"Account\"") && udaId("Renamed2") != null);
    }

    /**
     * TL_Navigator.jsp shows the list and task that MoveToNextTask moves to, so Mark Task Complete as shown completes it (the
     * process bar); DescriptiveTask.jsp, by the bar's link, shows its task; WFFM_MemberSelect.jsp lists the members shown and
     * the selection; WFLaunchCalc.jsp, posted as shown, answers on itself (here with its mistake, no plan type).
     */
    @Test
    public void taskAndWorkforcePagesShowWhatTheirServletsHand() throws Exception {
        PlanningWebApp.Client c = logOn();
        String page = submit(c, c.get("TaskList.jsp?Application=" + APP), "servlet/HspTaskListManagement", "ACTION", "CreateTaskList",
                "FolderId", "16", "ParentId", "16", "NewTaskListName", "Closing");
        String list = find(page, "<li>(\\d+): Closing in folder 16</li>");
        for (String task : new String[] {"Reconcile", "Approve"}) {
            page = submit(c, page, "servlet/HspTaskListManagement", "ACTION", "AddChild", "TaskListId", list, "ParentId", list,
                    "TaskName", task, "Instructions", task + " the close", "taskType", "0");
        }
        page = c.post("servlet/HspTaskListManagement", "Application", APP, "ACTION", "MoveToNextTask", "TaskListId", list);
        assertTrue(page, page.contains("name=\"TaskListId\" value=\"" + list + "\"") && page.contains("name=\"TaskName\" value=\"Reconcile\""));
        submit(c, page, "servlet/HspTaskListManagement", "ACTION", "WizardAction", "WizardAction", "MarkTaskComplete", "MarkAsCompleted", "true");
        page = c.post("servlet/HspUIHelperServlet", "Application", APP, "ACTION", "GET_PROCESS_BAR_TEXT", "TASK_LIST_ID", list);
        assertTrue(page, page.contains("step completed"));
        page = c.get("DescriptiveTask.jsp?Task=" + find(page, "DescriptiveTask.jsp\\?Task=(\\d+)") + "&TaskList=" + list + "&Application=" + APP);
        assertTrue(page, page.contains("<h2>Approve</h2><p>Instructions: Approve the close</p>"));
        page = c.post("servlet/HspUserVariableMemberSelect", "Application", APP, "isWFPREQ", "Y", "INITIALIZE", "true", "DIMID", "33",
                "SELECTFOR", "Entity", "POVSELECT", "true", "PLANTYPE", "1", "SELECTED_MEMBERS", "Entity");
        assertTrue(page, page.contains("<h2>Members shown</h2><ul><li>33: Entity") && page.contains("name=\"SELECTED_MEMBERS\" value=\"Entity\""));
        page = submit(c, c.get("WFLaunchCalc.jsp?Application=" + APP), "servlet/HspCalculate");
        assertTrue(page, page.contains("<title>WFLaunchCalc</title>") && page.contains("Plan type must be specified"));
    }

    private static String udaId(String value) throws Exception {
        String dir = new File(System.getProperty("hit.registry.file")).getParent();
        try (java.sql.Connection con = java.sql.DriverManager.getConnection("jdbc:h2:file:" + dir + "/" + APP + ";MODE=Oracle", "sa", "");
             java.sql.PreparedStatement ps = con.prepareStatement("SELECT UDA_ID FROM HSP_UDA WHERE DIM_ID = 32 AND UDA_VALUE = ?")) {
            ps.setString(1, value);
            try (java.sql.ResultSet rs = ps.executeQuery()) {
                assertTrue(value, rs.next());
                return rs.getString(1);
            }
        }
    }
}
