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
    private static String submit(PlanningWebApp.Client c, String page, String action, String... values) throws Exception {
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
                "PAGE_COUNT", "1", "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "Entity", "POV_COUNT", "5", "POV_DIM_1_0", "31",
                "POV_MEMBERS_1_0", "Scenario", "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38",
                "POV_MEMBERS_1_2", "FY26", "POV_DIM_1_3", "37", "POV_MEMBERS_1_3", "Local", "POV_DIM_1_4", "30",
                "POV_MEMBERS_1_4", "HSP_Rates");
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
        String[] pov = {"34", "", "38", "", "33", "", "31", "Scenario", "35", "BU Version_1", "32", "Account", "37", "Local", "30", "HSP_Rates"};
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
}
