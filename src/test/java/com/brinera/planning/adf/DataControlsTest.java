package com.brinera.planning.adf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.context.ExternalContext;
import javax.faces.context.ExternalContextWrapper;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextWrapper;
import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.application.datacontrol.HspManageApplicationsDC;
import com.brinera.planning.adf.form.datacontrol.FormDataControl;
import com.brinera.planning.adf.form.datacontrol.PlanningGraphDataSource;
import com.brinera.planning.adf.form.datacontrol.PlanningGridDataSource;
import com.brinera.planning.adf.form.datacontrol.SupportingDetailGridDataSource;
import com.brinera.planning.adf.form.model.HspADFSDCell;
import com.brinera.planning.adf.form.model.HspADFSupportingDetail;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.adf.form.datacontrol.HspFormManagementDC;
import com.brinera.planning.adf.login.datacontrol.LoginDataControl;
import com.brinera.planning.web.PlanningWebApp;

/**
 * The data controls (jobs.md section 12), used as a page of the UI framework uses them: the user
 * logs on to an application of the running program through servlet/HspLogOn, and the page's
 * faces context hands the data control that user's web session (where HspLogOn keeps the bean
 * under "HyperionPlanning." + application) and a request naming the application.
 */
public class DataControlsTest {

    private static final String APP = "DcApp";
    private static final String APP2 = "DcAppTwo";
    private static final String APP3 = "DcAppPU";

    @BeforeClass
    public static void createApplications() throws Exception {
        PlanningWebApp.createApplication(APP);
        PlanningWebApp.createApplication(APP2);
        PlanningWebApp.createApplication(APP3);
    }

    @After
    public void leavePage() {
        Page.leave();
    }

    /** Logs admin on to the application in a new browser session and gives that session. */
    static HttpSession logOn(String app) throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(app);
        return sessionOf();
    }

    /** The web session of the client that made the last request. */
    static HttpSession sessionOf() throws Exception {
        // The client hands its cookies to the JDK's cookie handler for each request.
        String id = null;
        for (HttpCookie cookie : ((CookieManager) java.net.CookieHandler.getDefault()).getCookieStore().getCookies()) {
            if ("JSESSIONID".equals(cookie.getName())) {
                id = cookie.getValue();
            }
        }
        assertNotNull("no session cookie", id);
        Field f = PlanningWebApp.class.getDeclaredField("server");
        f.setAccessible(true);
        WebAppContext context = (WebAppContext) ((Server) f.get(null)).getHandler();
        HttpSession session = context.getSessionHandler().getSession(context.getSessionHandler().getSessionIdManager().getId(id));
        assertNotNull("no session " + id, session);
        return session;
    }

    @Test
    public void loginDataControlListsTheApplications() throws Exception {
        HttpSession session = logOn(APP);
        Page.enter(session, APP);
        List<String> apps = Arrays.asList(new LoginDataControl().getAllApplications());
        assertTrue(apps.toString(), apps.contains(APP) && apps.contains(APP2));
    }

    /**
     * LoginDataControl as the log-on page calls it: a new browser session, a wrong password
     * (refused), then the right one: the bean of the logged-on user is in the session and the
     * MRU cookies are set; log-off ends the bean's log-on and the session.
     */
    @Test
    public void loginDataControlLogsOnAndOff() throws Exception {
        new PlanningWebApp.Client().get("LogOn.jsp");
        HttpSession session = sessionOf();
        Page.enter(session, APP2);
        LoginDataControl dc = new LoginDataControl();
        try {
            dc.login(null, "admin", PlanningWebApp.webPassword("wrong"), APP2);
            fail("a wrong password logged on");
        } catch (com.brinera.planning.SSOLoginException expected) {
            // The security layer refuses the user: the catch-all's status, no bean for the page.
            assertEquals(-3, Page.RESPONSE.get("X-SSO-Login-Status"));
            assertEquals(null, Page.RESPONSE.get("ORA_HP_MRUApplication"));
        }
        dc.login(null, "admin", PlanningWebApp.webPassword("password"), APP2);
        assertEquals(1, Page.RESPONSE.get("X-SSO-Login-Status"));
        assertEquals(APP2, Page.RESPONSE.get("ORA_HP_MRUApplication"));
        assertEquals("admin", Page.RESPONSE.get("ORA_HP_MRUUsername"));
        HyperionPlanningBean bean = (HyperionPlanningBean) session.getAttribute("HyperionPlanning." + APP2);
        assertEquals(APP2, bean.getCurrentApplication());
        assertEquals("admin", bean.getUser().getName());
        assertTrue(dc.getPlanning() == bean);
        dc.logOff();
        // LogOff clears the application only when every step of its logging off has run.
        assertEquals(null, bean.getCurrentApplication());
        try {
            session.getAttribute("Application");
            fail("the session is still valid");
        } catch (IllegalStateException expected) {
            // invalidated
        }
    }

    /**
     * Makes a form of Account by Jan and Feb through the form wizard (as web/FormsTest): only
     * level-0 members (scenario Current), as a parent on the form makes its bottom-up version's cells read-only.
     */
    static void makeForm(PlanningWebApp.Client c, String app, String name) throws Exception {
        c.post("servlet/HspFormManagement", "Application", app, "ACTION", "CreateForm", "FOLDERID", "9");
        c.post("servlet/HspCreateForm", "Application", app, "WIZARDPAGE", "0", "ACTION", "NEXT",
                "FORM_NAME", name, "FORM_DESC", "", "PLAN_TYPE", "1");
        String page = c.post("servlet/HspCreateForm", "Application", app, "WIZARDPAGE", "1", "ACTION", "SAVE",
                "COL_COUNT", "1", "COL_DIM_1_0", "34", "COL_MEMBERS_1_0", "Jan,Feb",
                "ROW_COUNT", "1", "ROW_DIM_1_0", "32", "ROW_MEMBERS_1_0", "Account",
                "PAGE_COUNT", "1", "PAGE_DIM_1_0", "33", "PAGE_MEMBERS_1_0", "Entity",
                "POV_COUNT", "3", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Current",
                "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1", "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26");
        assertTrue(page, page.contains("The form has been saved."));
    }

    /**
     * The create page's settings of a new application: its name as description, a monthly calendar of two years from
     * 2026 and the default currency.
     */
    static com.brinera.planning.adf.admin.model.HspADFCreateAppSettings newApp(
            com.brinera.planning.adf.admin.datacontrol.HspPlanningSysAdminDC dc, String app) throws Exception {
        com.brinera.planning.adf.admin.model.HspADFCreateAppSettings settings = dc.getAppSettings(app);
        com.brinera.planning.appdeploy.HspCreateAppSettings s = settings.getHspCreateAppSettings();
        s.setApplicationName(app);
        s.setDescription(app);
        s.setCalendarType(3);
        s.setFiscalStartYear(2026);
        s.setFiscalStartPeriod(1);
        s.setNumberYears(2);
        s.setDefaultCurrency(com.brinera.planning.appdeploy.HspManageAppSession.getDefaultCurrency());
        return settings;
    }

    /** The form's grid as the page shows it: the composite grid's first grid in a PlanningGridDataSource. */
    static PlanningGridDataSource openGrid(HspCompositeGrid cg, HyperionPlanningBean bean) {
        return new PlanningGridDataSource(cg.getDataGrid(0), bean.getUser(), bean, bean.getPreferences(false));
    }

    /**
     * A form's grid read and saved as the data-entry page does: FormDataControl lists the folder's
     * forms by name, HspFormManagementDC opens the form's composite grid (an unknown form gives
     * none), PlanningGridDataSource gives its data cells, two are entered on the grid and saved
     * through the data control, and another user session's grid shows them.
     */
    @Test
    public void formGridIsReadAndSavedThroughTheDataControls() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP2);
        makeForm(c, APP2, "Input");
        makeForm(c, APP2, "Costs");
        Page.enter(sessionOf(), APP2);
        StringBuilder names = new StringBuilder();
        for (HspObject form : new FormDataControl().getSortedFormsForFolder(9, true, false)) {
            names.append(form.getName()).append(';');
        }
        assertEquals("Costs;Input;", names.toString());

        HspFormManagementDC dc = new HspFormManagementDC();
        HyperionPlanningBean bean = dc.getPlanning();
        assertEquals(null, dc.getCompositeGrid(Integer.valueOf(99999), null, null, null, false, false, -1, null));
        int formId = bean.getForm("Input").getId();
        HspCompositeGrid cg = dc.getCompositeGrid(Integer.valueOf(formId), null, null, null, false, false, -1, null);
        PlanningGridDataSource ds = openGrid(cg, bean);
        HspWebCell jan = (HspWebCell) ds.getValue(0, 0, "data");
        HspWebCell feb = (HspWebCell) ds.getValue(0, 1, "data");
        assertEquals("", jan.CellValue);
        assertEquals("", feb.CellValue);
        // Writable: the scenario's periods start at Jan, the first base period (SQL_GET_BASE_TIME_PERIODS).
        assertTrue(!jan.bReadOnly && !feb.bReadOnly);
        HspWebGrid grid = cg.getDataGrid(0);
        grid.updateCell(jan.row, jan.col, "123", null, false, bean.getUser());
        grid.updateCell(feb.row, feb.col, "456", null, false, bean.getUser());
        assertEquals("MSG_DATA_SAVED", dc.saveCompositeGrid(cg, null));
        Page.leave();

        Page.enter(logOn(APP2), APP2);
        dc = new HspFormManagementDC();
        bean = dc.getPlanning();
        cg = dc.getCompositeGrid(Integer.valueOf(formId), null, null, null, false, false, -1, null);
        ds = openGrid(cg, bean);
        jan = (HspWebCell) ds.getValue(0, 0, "data");
        assertEquals("123", jan.CellValue);
        assertEquals("456", ((HspWebCell) ds.getValue(0, 1, "data")).CellValue);
        // The chart of the same grid: the cells as numbers.
        PlanningGraphDataSource graph = new PlanningGraphDataSource(cg.getDataGrid(0), bean.getUser(), bean, bean.getPreferences(false));
        assertEquals(Double.valueOf(456), graph.getValue(0, 1, "data"));
        // Supporting detail of the two cells: the page opens it on the selected range.
        String gi = cg.getDataGrid(0).getIdentity();
        dc.initSupportingDetail(gi, jan.row, jan.row, jan.col, jan.col + 1);
        HspADFSupportingDetail detail = dc.retrieveSupportingDetail(gi, jan.row, jan.row, jan.col, jan.col + 1);
        SupportingDetailGridDataSource sd = new SupportingDetailGridDataSource(cg.getDataGrid(0), bean.getUser(), bean, bean.getPreferences(false), detail);
        // Column 0 is the row's operator (1, add), then the cells' values; the last row is the total.
        assertEquals(2, detail.getAdfRowDetailItemsFlatList().size());
        assertEquals(1, ((HspADFSDCell) sd.getValue(0, 0, "data")).getOperator());
        assertEquals("123", ((HspADFSDCell) sd.getValue(0, 1, "data")).getCellValue());
        assertEquals("456", ((HspADFSDCell) sd.getValue(0, 2, "data")).getCellValue());
    }

    @Test
    public void dataControlUsesTheBeanOfTheLoggedOnUser() throws Exception {
        HttpSession session = logOn(APP);
        Page.enter(session, APP);
        HyperionPlanningBean bean = (HyperionPlanningBean) session.getAttribute("HyperionPlanning." + APP);
        assertNotNull(bean);
        HspManageApplicationsDC dc = new HspManageApplicationsDC();
        assertTrue(dc.getPlanning() == bean);
        assertEquals(2, dc.getReportOptionsType().size());
        assertNotNull(dc.getUsers());
    }

    @Test
    public void formManagementListsTheFormFolders() throws Exception {
        HttpSession session = logOn(APP);
        Page.enter(session, APP);
        HspFormManagementDC dc = new HspFormManagementDC();
        List<com.brinera.planning.adf.form.model.HspAdfFolderOrForm> tree = dc.getFolderFormTree(null, null, null);
        assertEquals(1, tree.size());
        assertTrue(tree.get(0).getIsFolder());
        assertEquals(9, tree.get(0).getFolder().getId());
        assertTrue(tree.get(0).getChildren().toString(), tree.get(0).getChildren().isEmpty());
        // A new application has no forms yet: the bean gives null, as its code says.
        assertEquals(null, dc.getForms());
    }

    /** A new composite form saved under the name of a simple form: refused as a duplicate, nothing added. */
    @Test
    public void aCompositeFormCannotTakeASimpleFormsName() throws Exception {
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(APP3);
        makeForm(c, APP3, "Twice");
        Page.enter(sessionOf(), APP3);
        HspFormManagementDC dc = new HspFormManagementDC();
        dc.getPlanning().createNewCompositeForm().setObjectName("Twice");
        try {
            dc.saveCompositeForm();
            fail("a second form Twice was added");
        } catch (com.brinera.planning.DuplicateObjectException expected) {
            assertTrue(!dc.getPlanning().doesCompositeFormExist("Twice"));
        }
    }

    @Test
    public void approvalsListTheCubesAndTheEntityDimension() throws Exception {
        HttpSession session = logOn(APP2);
        Page.enter(session, APP2);
        com.brinera.planning.adf.approval.datacontrol.HspApprovalsDC dc =
                new com.brinera.planning.adf.approval.datacontrol.HspApprovalsDC();
        List<com.brinera.planning.HspLookupItem> cubes = dc.getCubesList();
        StringBuilder names = new StringBuilder();
        for (com.brinera.planning.HspLookupItem item : cubes) {
            names.append(item.getCode()).append(":").append(item.getLabel()).append(';');
        }
        assertTrue(names.toString(), names.indexOf("-1:") == 0 && names.indexOf("Plan1;") > 0 && names.indexOf("Plan2;") > 0 && cubes.size() >= 3);
        assertEquals("Entity", dc.getEntityDimName());
    }

    /** The names of the planning-unit hierarchies that the approvals page lists. */
    static String hierarchies(com.brinera.planning.adf.approval.datacontrol.HspApprovalsDC dc) throws Exception {
        StringBuilder names = new StringBuilder();
        for (com.brinera.planning.adf.approval.model.HspADFPMDimension d : dc.getADFPMDims()) {
            names.append(d.getPMDimension().getName()).append(';');
        }
        return names.toString();
    }

    /**
     * The approvals' planning-unit hierarchy wizard as its pages call it: two hierarchies are
     * created (named in the wizard's definition, the entity tree shown, saved), listed by name,
     * one renamed and one deleted.
     */
    @Test
    public void approvalsCreateRenameAndDeletePlanningUnitHierarchies() throws Exception {
        Page.enter(logOn(APP), APP);
        com.brinera.planning.adf.approval.datacontrol.HspApprovalsDC dc =
                new com.brinera.planning.adf.approval.datacontrol.HspApprovalsDC();
        String before = hierarchies(dc);
        for (String name : new String[] { "Sales", "Costs" }) {
            dc.initPUHWizard(-1);
            com.brinera.planning.utils.HspProcessManagementWizardHelper helper = (com.brinera.planning.utils.HspProcessManagementWizardHelper)
                    oracle.adf.view.rich.context.AdfFacesContext.getCurrentInstance().getPageFlowScope().get("PMWizardHelperTF");
            com.brinera.planning.sql.HspPMDimension dim = helper.getPmDimDef().getPMDimension();
            dim = (com.brinera.planning.sql.HspPMDimension) dim.cloneForUpdate();
            dim.setObjectName(name);
            helper.getPmDimDef().updatePMDimension(dim);
            // The wizard's member page: the entity tree from the dimension's root.
            assertEquals("Entity", dc.getAdfPMMemberTree(0).get(0).getPMMemberDisplayName());
            dc.savePUH();
            dc.cleanUp();
        }
        assertEquals(before + "Costs;Sales;", hierarchies(dc));
        HyperionPlanningBean bean = dc.getPlanning();
        int sales = bean.getPMDimension("Sales").getId();
        try {
            dc.renamePUH(sales, "Costs");
            fail("renamed to the name of another hierarchy");
        } catch (com.brinera.planning.DuplicateChildException expected) {
            // refused
        }
        dc.renamePUH(sales, "Revenue");
        dc.deletePUH(Arrays.asList(bean.getPMDimension("Costs").getId()));
        assertEquals(before + "Revenue;", hierarchies(dc));
    }

    /**
     * The dimension editor as its pages call it: the dimensions listed, two entities added as
     * children of the Entity root through the member being edited, shown in the root's tree; a
     * duplicate name is refused.
     */
    @Test
    public void dimensionEditorAddsMembersAndShowsTheTree() throws Exception {
        Page.enter(logOn(APP), APP);
        com.brinera.planning.adf.dimension.datacontrol.HspDimensionEditorDC dc =
                new com.brinera.planning.adf.dimension.datacontrol.HspDimensionEditorDC();
        StringBuilder dims = new StringBuilder();
        for (com.brinera.planning.sql.HspDimension d : dc.fetchValidDimensions()) {
            dims.append(d.getName()).append(';');
        }
        assertEquals("Account;Entity;Period;Scenario;Version;Year;", dims.toString());
        int refused = 0;
        for (String name : new String[] { "East", "West", "East" }) {
            com.brinera.planning.adf.dimension.model.HspADFMember m = dc.getMemberForEdit(33, 33, "CREATE_CHILD");
            m.setName(name);
            try {
                m.save();
                assertEquals(name, dc.getPlanning().getEntity(name).getName());
            } catch (com.brinera.planning.HspRuntimeException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("The object East already exists."));
                refused++;
            }
        }
        assertEquals(1, refused);
        com.brinera.planning.adf.dimension.model.HspADFMember root = dc.getADFMemberHierarchy(33, 1).get(0);
        StringBuilder kids = new StringBuilder(root.getName() + ":");
        for (Object k : root.getChildren()) {
            kids.append(((com.brinera.planning.adf.dimension.model.HspADFMember) k).getName()).append(';');
        }
        assertEquals("Entity:East;West;", kids.toString());
    }

    /** A boolean attribute dimension made beside an account named True: refused, and no dimension is left. */
    @Test
    public void aBooleanAttributeDimensionBesideAMemberTrueIsRefused() throws Exception {
        Page.enter(logOn(APP3), APP3);
        com.brinera.planning.adf.dimension.datacontrol.HspDimensionEditorDC dc = new com.brinera.planning.adf.dimension.datacontrol.HspDimensionEditorDC();
        com.brinera.planning.adf.dimension.model.HspADFMember m = dc.getMemberForEdit(32, 32, "CREATE_CHILD");
        m.setName("True");
        m.save();
        com.brinera.planning.adf.dimension.model.HspADFAttributeDimension flag = dc.getAttrDimensionForEdit(32, -1);
        flag.setAttributeName("Flag");
        flag.setAttributeType(2);
        try {
            flag.create();
            fail("created");
        } catch (com.brinera.planning.HspRuntimeException e) {
            assertEquals(dc.getPlanning().getHspMsgs().MSG_BOOLEAN_ATTRIB_DIM_PER_BASE_DIM, e.getMessage());
        }
        assertEquals(null, dc.getPlanning().getAttributeDimension("Flag"));
    }

    /** The member names of a member selector's nodes. */
    static String names(List<com.brinera.planning.adf.memberselector.model.HspADFMemberNode> nodes) {
        StringBuilder b = new StringBuilder();
        for (com.brinera.planning.adf.memberselector.model.HspADFMemberNode n : nodes) {
            b.append(n.getMemberName()).append(';');
        }
        return b.toString();
    }

    /**
     * The member selector as its dialog calls it: the dimensions it offers, the Period members
     * loaded and their children, a search by name.
     */
    @Test
    public void memberSelectorLoadsAndSearchesMembers() throws Exception {
        Page.enter(logOn(APP2), APP2);
        com.brinera.planning.adf.memberselector.datacontrol.HspMemberSelectorDC dc =
                new com.brinera.planning.adf.memberselector.datacontrol.HspMemberSelectorDC();
        com.brinera.planning.adf.memberselector.model.HspADFMemberNodeSearch search =
                new com.brinera.planning.adf.memberselector.model.HspADFMemberNodeSearch();
        search.setDimIds("34,32");
        StringBuilder dims = new StringBuilder();
        for (com.brinera.planning.adf.memberselector.model.HspMSDimension d : dc.getDimensions(search)) {
            dims.append(d.getName()).append(';');
        }
        assertEquals("Period;Account;", dims.toString());
        search.setDimId(34);
        List<com.brinera.planning.adf.memberselector.model.HspADFMemberNode> members = dc.loadMembers(search);
        assertEquals("Period;", names(members));
        assertEquals("Y-T-D;H-T-D;S-T-D;Q-T-D;P-T-D;M-T-D;W-T-D;D-T-D;BegBalance;YearTotal;", names(members.get(0).getChildren()));
        search.setSearchText("Feb");
        search.setSearchOptions("name");
        assertEquals("Feb;", names(dc.searchMembers(search)));
        // A name that no member has finds nothing.
        search.setSearchText("Nothing");
        assertEquals(null, dc.searchMembers(search));
    }

    /**
     * The data load settings page: Period as the driver dimension of Account with two driver
     * members saved and read back; a member that does not exist is reported by the check.
     */
    @Test
    public void dataLoadSettingsSaveDriverMembers() throws Exception {
        Page.enter(logOn(APP2), APP2);
        com.brinera.planning.adf.dataload.datacontrol.HspDataLoadSettingsDC dc =
                new com.brinera.planning.adf.dataload.datacontrol.HspDataLoadSettingsDC();
        assertEquals("The member Nope does not exist or you do not have access to it.", dc.validateDriverDimMembers(34, "Jan,Nope"));
        assertEquals(null, dc.validateDriverDimMembers(34, "Jan,Feb"));
        dc.saveDataLoadSetting(32, 34, "Jan,Feb", new java.util.Vector<com.brinera.planning.adf.dataload.model.HspADFLineItemMember>());
        assertEquals("Jan,Feb", dc.getADFDriverMembersAsString(32, 34));
        // Asked with another driver dimension, the saved members do not answer.
        assertEquals(null, dc.getADFDriverMembersAsString(32, 33));
    }

    /** The data load settings page saving a row whose anchor member does not exist: refused with the page's message. */
    @Test
    public void dataLoadSettingsRefuseAnUnknownAnchorMember() throws Exception {
        Page.enter(logOn(APP2), APP2);
        com.brinera.planning.adf.dataload.datacontrol.HspDataLoadSettingsDC dc =
                new com.brinera.planning.adf.dataload.datacontrol.HspDataLoadSettingsDC();
        try {
            dc.saveDataLoadSetting(32, 34, "Jan", new java.util.Vector<>(Arrays.asList(
                    new com.brinera.planning.adf.dataload.model.HspADFLineItemMember("Nope", "Jan"))));
            fail("saved");
        } catch (com.brinera.planning.HspRuntimeException e) {
            assertEquals(dc.getPlanning().getHspMsgs().MSG_DL_SPECIFY_VALID_AN_MEMBER, e.getMessage());
        }
    }

    /**
     * The cube refresh page: a refresh with security filters on shared members, run to its end
     * through the OLAP stand-in, the shared-member setting saved.
     */
    @Test
    public void cubeRefreshRunsAndSavesTheSharedMemberSetting() throws Exception {
        Page.enter(logOn(APP2), APP2);
        com.brinera.planning.adf.cubecreaterefresh.datacontrol.HspCubeCreateRefreshDC dc =
                new com.brinera.planning.adf.cubecreaterefresh.datacontrol.HspCubeCreateRefreshDC();
        assertTrue(!dc.getSecurityOnSharedMembers());
        com.brinera.planning.olap.HspCubeRefreshTask task = dc.startCubeCreateRefresh(false, false, false, true, true, false);
        for (int i = 0; i < 300 && !task.isFinished(); i++) {
            Thread.sleep(100);
        }
        assertEquals(String.valueOf(task.getError()), com.brinera.planning.olap.HspCubeRefreshTask.SUCCEEDED, task.getState());
        assertTrue(dc.getSecurityOnSharedMembers());
    }

    /**
     * The system administrator's pages: the applications and their data sources; applications
     * registered with the hub.
     */
    @Test
    public void sysAdminListsApplicationsAndDataSources() throws Exception {
        Page.enter(logOn(APP), APP);
        com.brinera.planning.adf.admin.datacontrol.HspPlanningSysAdminDC dc =
                new com.brinera.planning.adf.admin.datacontrol.HspPlanningSysAdminDC();
        List<String> apps = dc.getPlanningApps();
        assertTrue(apps.toString(), apps.indexOf(APP) >= 0 && apps.indexOf(APP2) > apps.indexOf(APP));
        StringBuilder used = new StringBuilder(";");
        for (com.brinera.planning.adf.admin.model.HspADFDataSource d : dc.getADFDataSources()) {
            used.append(d.getAppName()).append(';');
        }
        assertTrue(used.toString(), used.indexOf(";" + APP + ";") >= 0 && used.indexOf(";" + APP2 + ";") >= 0);
        // Each data source serves an application: none is free for a new one.
        assertEquals(null, dc.getAvailableADFDataSources());
        // Registering with the hub: the application is registered, an unknown one is refused.
        Map<String, List<String>> registered = dc.registerApplications(
                new java.util.Vector<String>(Arrays.asList(APP, "NoSuchApp")), "Default Application Group");
        assertEquals(Collections.singletonList(APP), registered.get("MSG_REGISTER_APP_SUCCEEDED"));
        assertEquals(Collections.singletonList("NoSuchApp"), registered.get("MSG_CANT_REGISTER_APP_WITH_HUB"));
    }

    /**
     * The sys-admin page's create-application flow: a free data source (made as the data-source
     * page makes one) is offered and taken by default, createApp builds the application on its
     * own thread; it is then in the repository and admin logs on to it. Upgrading gives each
     * application's status; creating the same name again leaves the failure in the session.
     */
    @Test
    public void sysAdminCreatesApplication() throws Exception {
        String app = "DcAppNew";
        freeDataSource(app);
        HttpSession session = logOn(APP);
        Page.enter(session, APP);
        com.brinera.planning.adf.admin.datacontrol.HspPlanningSysAdminDC dc =
                new com.brinera.planning.adf.admin.datacontrol.HspPlanningSysAdminDC();
        assertEquals(app + "DS", dc.getAvailableADFDataSources().get(0).getName());
        com.brinera.planning.adf.admin.model.HspADFCreateAppSettings settings = dc.getAppSettings(app);
        com.brinera.planning.appdeploy.HspCreateAppSettings s = settings.getHspCreateAppSettings();
        assertEquals(app + "DS", s.getDataSource());
        s.setApplicationName(app);
        s.setDescription(app);
        s.setApplicationType("Custom");
        s.setCalendarType(3);
        s.setFiscalStartYear(2026);
        s.setFiscalStartPeriod(1);
        s.setNumberYears(2);
        s.setDefaultCurrency(com.brinera.planning.appdeploy.HspManageAppSession.getDefaultCurrency());
        s.setPlanTypes(true, "Plan1", true, "Plan2", false, null);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        dc.createApp(settings);
        joinCreators(before);
        assertEquals(null, session.getAttribute("APPCREATION_ERROR"));
        assertEquals(null, session.getAttribute("status"));
        assertTrue(dc.getPlanningApps().toString(), dc.getPlanningApps().contains(app));
        assertEquals(null, dc.getAvailableADFDataSources());
        // Upgrading (the page passes the listed applications): each application's status comes
        // back, none needs an upgrade.
        List<com.brinera.planning.migration.HspAppInfoForUpgrade> upgraded = dc.upgradeApplications(dc.getADFAppsInfo());
        StringBuilder names = new StringBuilder(";");
        for (com.brinera.planning.migration.HspAppInfoForUpgrade i : upgraded) {
            assertTrue(i.toString(), !i.isUpgradeRequired());
            names.append(i.getAppName()).append(';');
        }
        assertTrue(names.toString(), names.indexOf(";" + app + ";") >= 0 && names.indexOf(";" + APP + ";") >= 0);
        // The same name again: the worker fails and says so in the session.
        before = Thread.getAllStackTraces().keySet();
        dc.createApp(settings);
        joinCreators(before);
        assertEquals("MSG_APP_CREATION_FAILURE", session.getAttribute("APPCREATION_ERROR"));
        Page.leave();
        Page.enter(logOn(app), app);
        HyperionPlanningBean bean = (HyperionPlanningBean) sessionOf().getAttribute("HyperionPlanning." + app);
        assertEquals(app, bean.getCurrentApplication());
    }

    /** Waits for the application-creating threads started since before. */
    private static void joinCreators(Set<Thread> before) throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getClass().getName().endsWith("$CreatPlnApp")) {
                t.join(120000);
            }
        }
    }

    /**
     * The decision package types page: two types saved and listed; a second type of the same
     * name is refused. The attributes page: two attributes saved and listed. The packages page
     * (HspDecisionPackageDC, in this single-currency application): two packages saved, one
     * edited, listed for their type, scenario and version.
     */
    @Test
    public void decisionPackageTypesSavedAndListed() throws Exception {
        Page.enter(logOn(APP), APP);
        com.brinera.planning.adf.decisionPackages.datacontrol.HspDPTypeDC dc =
                new com.brinera.planning.adf.decisionPackages.datacontrol.HspDPTypeDC();
        int refused = 0;
        for (String name : new String[] { "Growth", "Upkeep", "Growth" }) {
            com.brinera.planning.sql.HspDPType type = new com.brinera.planning.sql.HspDPType();
            type.setObjectName(name);
            try {
                dc.saveDPType(type);
            } catch (com.brinera.planning.DuplicateChildException e) {
                refused++;
            }
        }
        assertEquals(1, refused);
        StringBuilder names = new StringBuilder();
        for (Object t : dc.getAdfDPTypeVector(0)) {
            names.append(((com.brinera.planning.adf.decisionPackages.model.HspADFDPType) t).getName()).append(';');
        }
        assertEquals("Growth;Upkeep;", names.toString());

        // Decision package attributes: two saved and listed.
        com.brinera.planning.adf.decisionPackages.datacontrol.HspDPAttributesDC attributes =
                new com.brinera.planning.adf.decisionPackages.datacontrol.HspDPAttributesDC();
        for (String name : new String[] { "Priority", "Owner" }) {
            com.brinera.planning.sql.HspDPAttribute a = new com.brinera.planning.sql.HspDPAttribute();
            a.setAttributeName(name);
            a.setAttributeType(1);
            attributes.saveDPAttribute(a);
        }
        names.setLength(0);
        for (com.brinera.planning.adf.decisionPackages.model.HspADFDPAttribute a : attributes.getADFDPAttributes()) {
            names.append(a.getAttributeName()).append(';');
        }
        assertEquals("Priority;Owner;", names.toString());
        // Decision packages of type Growth for Current / BU Version_1, made as the package page
        // does (a new package names no dimension yet: saveADFDP finds or makes the scenario's);
        // a second package of the same name is refused; one is edited; the page lists both.
        assignHierarchy("Budget Units", "Inland", "Coast"); // a package's approvals need one
        com.brinera.planning.adf.decisionPackages.datacontrol.HspDecisionPackageDC packages =
                new com.brinera.planning.adf.decisionPackages.datacontrol.HspDecisionPackageDC();
        HyperionPlanningBean bean = packages.getPlanning();
        int growth = bean.getDPType("Growth").getId();
        int scenario = bean.getScenario("Current").getId();
        int version = bean.getVersion("BU Version_1").getId();
        refused = 0;
        for (String name : new String[] { "Hire Staff", "New Office", "Hire Staff" }) {
            com.brinera.planning.adf.decisionPackages.model.HspADFDecisionPackageMember dp =
                    packages.getDecisionPackageForWriteback(-1, -1, growth, scenario, version);
            dp.getDpMember().setObjectName(name);
            dp.setDescription(name + " plan");
            dp.setEntityName("Inland");
            try {
                packages.saveADFDP(dp);
            } catch (com.brinera.planning.HspRuntimeException e) {
                refused++;
            }
        }
        assertEquals(1, refused);
        com.brinera.planning.sql.HspDPDimension dim = bean.getDPDimensions(scenario).get(0);
        int office = bean.getDimMember(dim.getId(), "New Office").getId();
        com.brinera.planning.adf.decisionPackages.model.HspADFDecisionPackageMember edit =
                packages.getDecisionPackageForWriteback(office, dim.getId(), growth, scenario, version);
        edit.setDescription("Office in Leeds");
        packages.saveADFDP(edit);
        names.setLength(0);
        for (com.brinera.planning.adf.decisionPackages.model.HspADFDecisionPackageMember m : packages.getADFDPDims(growth, scenario, version, 0, 0, 0, null, null)) {
            names.append(m.getDPMemberName()).append(':').append(m.getDescription()).append(':').append(m.getSelectedVersionName()).append(';');
        }
        assertEquals("Hire Staff:Hire Staff plan:BU Version_1;New Office:Office in Leeds:BU Version_1;", names.toString());
    }

    /**
     * Approvals set up on the page's application as their pages do it: the entities added
     * (dimension editor), a hierarchy over the Entity root's children (approvals wizard, all
     * checked), Current and BU Version_1 enabled for approvals and the hierarchy assigned to them.
     */
    static com.brinera.planning.adf.approval.datacontrol.HspApprovalsDC assignHierarchy(String hierarchy, String... entities) throws Exception {
        com.brinera.planning.adf.dimension.datacontrol.HspDimensionEditorDC editor =
                new com.brinera.planning.adf.dimension.datacontrol.HspDimensionEditorDC();
        for (String name : entities) {
            com.brinera.planning.adf.dimension.model.HspADFMember m = editor.getMemberForEdit(33, 33, "CREATE_CHILD");
            m.setName(name);
            m.save();
        }
        com.brinera.planning.adf.approval.datacontrol.HspApprovalsDC dc =
                new com.brinera.planning.adf.approval.datacontrol.HspApprovalsDC();
        dc.initPUHWizard(-1);
        com.brinera.planning.utils.HspProcessManagementWizardHelper helper = (com.brinera.planning.utils.HspProcessManagementWizardHelper)
                oracle.adf.view.rich.context.AdfFacesContext.getCurrentInstance().getPageFlowScope().get("PMWizardHelperTF");
        com.brinera.planning.sql.HspPMDimension dim = (com.brinera.planning.sql.HspPMDimension) helper.getPmDimDef().getPMDimension().cloneForUpdate();
        dim.setObjectName(hierarchy);
        helper.getPmDimDef().updatePMDimension(dim);
        // The primary members page: every entity checked.
        for (com.brinera.planning.adf.approval.model.HspADFPMEntity e : dc.getAdfPMPrimaryMemberTree(0).get(0).getChildren()) {
            e.setEnabledForPM(true);
        }
        dc.getAdfPMMemberTree(0);
        dc.savePUH();
        dc.cleanUp();
        HyperionPlanningBean bean = dc.getPlanning();
        int scenario = bean.getScenario("Current").getId();
        int version = bean.getVersion("BU Version_1").getId();
        // The dimension editor: the scenario and the version enabled for approvals.
        for (int[] m : new int[][] { { 31, scenario }, { 35, version } }) {
            com.brinera.planning.adf.dimension.model.HspADFMember edit = editor.getMemberForEdit(m[0], m[1], "EDIT");
            edit.setEnabledForPm(true);
            edit.save();
        }
        bean.addPMSVDimBinding(new com.brinera.planning.sql.HspPMSVDimBinding(bean.getPMDimension(hierarchy).getId(), scenario, version, 0));
        return dc;
    }

    /**
     * Planning units: two entities added (dimension editor), a hierarchy over them (approvals
     * wizard, both entities checked) assigned to Current and BU Version_1, both enabled for
     * approvals; the bean and the approvals tree give the two planning units, not started. Both
     * started and North promoted to admin: the REST representations of the unit (summary with its
     * links, history, annotation, history and annotations, promotion path), the approvals' flat
     * view, status chart and history.
     */
    @Test
    public void approvalsListThePlanningUnitsOfAHierarchy() throws Exception {
        Page.enter(logOn(APP3), APP3);
        com.brinera.planning.adf.approval.datacontrol.HspApprovalsDC dc = assignHierarchy("Regions", "North", "South");
        HyperionPlanningBean bean = dc.getPlanning();
        int scenario = bean.getScenario("Current").getId();
        int version = bean.getVersion("BU Version_1").getId();
        // The planning units of the hierarchy, as the bean and the approvals tree give them.
        StringBuilder units = new StringBuilder();
        for (com.brinera.planning.sql.HspPlanningUnit pu : bean.getPlanningUnits("Current", "BU Version_1")) {
            units.append(pu.getName()).append(':').append(pu.getProcessState()).append(';');
        }
        assertEquals("North:0;South:0;", units.toString());
        List<com.brinera.planning.adf.approval.model.HspAdfRuntimePMMember> tree = dc.getRuntimePMMember(scenario, version, 0);
        units.setLength(0);
        for (com.brinera.planning.adf.approval.model.HspAdfRuntimePMMember m : tree.get(0).getChildren()) {
            units.append(m.getPUName()).append(':').append(m.getPUNotStarted()).append(';');
        }
        assertEquals("North:true;South:true;", units.toString());
        // Units not started are left out of the approvals' flat view; an entity outside the
        // hierarchy cannot be started.
        assertTrue(dc.getFlatViewPMMember(scenario, version, 0).isEmpty());
        assertEquals(-1, bean.actStartPU("Current", "BU Version_1", "Nowhere"));
        // Both started: the REST representations of a unit as a mobile client gets them.
        assertEquals(0, bean.actStartPU("Current", "BU Version_1", "North"));
        assertEquals(0, bean.actStartPU("Current", "BU Version_1", "South"));
        com.brinera.planning.sql.HspPlanningUnit north = bean.getPlanningUnit("Current", "BU Version_1", "North");
        com.brinera.planning.representations.HspRestPUSummary sum =
                new com.brinera.planning.representations.HspRestPUSummary(north, bean, "http://localhost/rest/v1");
        assertEquals("North|North|Current|BU Version_1|" + bean.getHspMsgs().NO_OWNER, sum.getEntity() + "|" + sum.getPuName()
                + "|" + sum.getScenario() + "|" + sum.getVersion() + "|" + sum.getOwner());
        assertEquals(4, sum.getLinks().size());
        assertEquals("http://localhost/rest/v1/pupromotionpath?scenario=Current&version=BU+Version_1&dpMember=&pmMember=North",
                sum.getLinks().get(0).getHref());
        // North promoted to the administrator; a unit outside the hierarchy cannot be.
        int admin = bean.getUser().getId();
        assertEquals(0, bean.actChangePUStatus("Current", "BU Version_1", "North", 6, admin, "Please review"));
        assertEquals(-1, bean.actChangePUStatus("Current", "BU Version_1", "Nowhere", 6, admin, "Please review"));
        north = bean.getPlanningUnit("Current", "BU Version_1", "North");
        assertEquals(2, north.getProcessState());
        assertEquals(admin, north.getOwnerId());
        String promote = new com.brinera.planning.representations.HspRestPUAction(bean.getPMAction(6), bean).getName();
        units.setLength(0);
        for (com.brinera.planning.sql.HspPUHistory h : bean.getPUHistory(north)) {
            com.brinera.planning.representations.HspRestPUHistory r = new com.brinera.planning.representations.HspRestPUHistory(h, bean);
            units.append(r.getAuthor()).append(':').append(r.getAction().equals(promote)).append(';');
        }
        assertEquals("admin:false;admin:true;", units.toString());
        com.brinera.planning.representations.HspRestPUAnnotation note =
                new com.brinera.planning.representations.HspRestPUAnnotation(bean.getAnnotations(north).get(0), bean);
        assertEquals("admin|Please review", note.getAuthor() + "|" + note.getContents());
        units.setLength(0);
        for (com.brinera.planning.sql.HspPUHistoryAndAnnotation h : bean.getPUHistoryAndAnnotations("Current", "BU Version_1", "North", null)) {
            com.brinera.planning.representations.HspRestPUHistoryAndAnnot r = new com.brinera.planning.representations.HspRestPUHistoryAndAnnot(
                    bean, h, "Current", "BU Version_1", null, "North", "http://localhost/rest/v1");
            units.append(r.getLogSeq()).append(':').append(r.getComment()).append(';');
        }
        assertEquals("2:Please review;1:;", units.toString());
        // The promotion path: the hierarchy names no owners, so only the current node, with admin.
        List<com.brinera.planning.representations.HspRestPUPromotionPathNode> path = bean.getPMPromotionPath(north, 0);
        assertEquals(1, path.size());
        assertTrue(path.get(0).isCurrentLoc() && "admin".equals(path.get(0).getOwnerName()) && !path.get(0).isGroup());
        assertEquals("admin", dc.getPMPromotionPath(north, bean.getPUHistory(north), 0).get(0).getOwnerDisplayName());
        // The approvals' flat view now lists both started units, with their states and owners.
        units.setLength(0);
        for (com.brinera.planning.adf.approval.model.HspAdfFlatViewPMMember m : dc.getFlatViewPMMember(scenario, version, 0)) {
            units.append(m.getPUName()).append(':').append(m.getPUStatus()).append(':').append(m.getPUOwnerName()).append(';');
        }
        assertEquals("South:1:" + bean.getHspMsgs().NO_OWNER + ";North:2:admin;", units.toString());
        assertEquals(2, dc.getPUStatusChart(scenario, version, null, 0).size());
        assertEquals(2, dc.getPUHistory("Current", "BU Version_1", "North", null, 0).size());
    }

    /**
     * A decision package (saveADFDP) and a budget request under it (saveADFBR), in an application
     * made with decision packages and budget requests enabled (system administration's create
     * page), keep their member types (0 and 1) when the application is loaded anew from its
     * repository; requests saved as the page's model offers it (no Request member named), two
     * before and one after the reload, each keep a Request member of their own, bound in
     * HSP_DPSVBRBINDING, which the page puts in MyRequest; the Request dimension's three level-0
     * members taken, a fourth request is refused and holds none.
     */
    @Test
    public void decisionPackageAndBudgetRequestKeepTheirMemberTypesAfterAReload() throws Exception {
        String app = "DcAppBR";
        com.brinera.planning.adf.decisionPackages.datacontrol.HspDecisionPackageDC packages = hireStaff(app);
        HyperionPlanningBean bean = packages.getPlanning();
        int scenario = bean.getScenario("Current").getId();
        int dim = bean.getDPDimensions(scenario).get(0).getId();
        saveRequest(packages, dim, "Two Hires");
        saveRequest(packages, dim, "Three Hires");
        PlanningWebApp.reload(app);
        Page.enter(logOn(app), app);
        packages = new com.brinera.planning.adf.decisionPackages.datacontrol.HspDecisionPackageDC();
        bean = packages.getPlanning();
        saveRequest(packages, dim, "Four Hires");
        try {
            saveRequest(packages, dim, "Five Hires");
            fail("a fourth request took a Request member");
        } catch (com.brinera.planning.HspBRDimMembersExhaustedException e) {
            assertEquals("No more budget request members are available.", e.getMessage());
        }
        assertTrue(((com.brinera.planning.sql.HspDPMember) bean.getDimMember(dim, "Five Hires")).getBrDimMemberId() <= 0);
        com.brinera.planning.sql.HspDPMember request = (com.brinera.planning.sql.HspDPMember) bean.getDimMember(dim, "Two Hires");
        assertEquals("0;1", ((com.brinera.planning.sql.HspDPMember) bean.getDimMember(dim, "Hire Staff")).getMemberType() + ";"
                + request.getMemberType());
        // The level-0 Request members, in the order in which the requests take them.
        int[] taken = { 1100, 1102, 1103 };
        String[] names = { "Two Hires", "Three Hires", "Four Hires" };
        StringBuilder members = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            request = (com.brinera.planning.sql.HspDPMember) bean.getDimMember(dim, names[i]);
            assertEquals(names[i], taken[i], request.getBrDimMemberId());
            packages.setBudgetRequestInUV(bean.getDimMember(41, taken[i]).getObjectName());
            assertEquals(taken[i], bean.getUserVariableValue(bean.getUserVariable("MyRequest").getVariableId()).getId());
            members.append(request.getId()).append(':').append(taken[i]).append(';');
        }
        StringBuilder rows = new StringBuilder();
        try (java.sql.Connection con = PlanningWebApp.applicationDatabase(app);
             java.sql.ResultSet rs = con.createStatement().executeQuery("SELECT DP_MEMBER_ID, BR_DIM_MEMBER_ID, SCENARIO_ID"
                     + " FROM HSP_DPSVBRBINDING ORDER BY BR_DIM_MEMBER_ID")) {
            while (rs.next()) {
                assertEquals(scenario, rs.getInt(3));
                rows.append(rs.getInt(1)).append(':').append(rs.getInt(2)).append(';');
            }
        }
        assertEquals(members.toString(), rows.toString());
    }

    /**
     * An application made with decision packages and budget requests (system administration's create page), logged on:
     * the versions given added for approvals, the package type Growth, the hierarchy Budget Units over Inland and Coast
     * assigned to BU Version_1, and the package Hire Staff for Inland on BU Version_1 (the package page); answers the
     * page's data control.
     */
    static com.brinera.planning.adf.decisionPackages.datacontrol.HspDecisionPackageDC hireStaff(String app, String... versions) throws Exception {
        freeDataSource(app);
        Page.enter(logOn(APP), APP);
        com.brinera.planning.adf.admin.datacontrol.HspPlanningSysAdminDC admin = new com.brinera.planning.adf.admin.datacontrol.HspPlanningSysAdminDC();
        com.brinera.planning.adf.admin.model.HspADFCreateAppSettings settings = newApp(admin, app);
        settings.getHspCreateAppSettings().setApplicationType("Custom");
        settings.getHspCreateAppSettings().setPlanTypes(true, "Plan1", true, "Plan2", false, null);
        settings.setDpBREnabled(true);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        admin.createApp(settings);
        joinCreators(before);
        Page.leave();
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(app);
        for (String version : versions) {
            c.post("servlet/HspFlatDimManagement", "Application", app, "FLATDIMNAME", "35", "ACTION", "ADDCHILD", "Dim", "35", "selectedMemberId", "35",
                    "VersionName", version, "VersionType", "1", "dataStorageType", "0", "enabledForPM", "on", "plan1", "true", "plan2", "true");
        }
        Page.enter(sessionOf(), app);
        com.brinera.planning.sql.HspDPType type = new com.brinera.planning.sql.HspDPType();
        type.setObjectName("Growth");
        new com.brinera.planning.adf.decisionPackages.datacontrol.HspDPTypeDC().saveDPType(type);
        assignHierarchy("Budget Units", "Inland", "Coast");
        com.brinera.planning.adf.decisionPackages.datacontrol.HspDecisionPackageDC packages = new com.brinera.planning.adf.decisionPackages.datacontrol.HspDecisionPackageDC();
        HyperionPlanningBean bean = packages.getPlanning();
        int scenario = bean.getScenario("Current").getId();
        com.brinera.planning.adf.decisionPackages.model.HspADFDecisionPackageMember dp = packages.getDecisionPackageForWriteback(
                -1, -1, bean.getDPType("Growth").getId(), scenario, bean.getVersion("BU Version_1").getId());
        dp.getDpMember().setObjectName("Hire Staff");
        dp.setEntityName("Inland");
        packages.saveADFDP(dp);
        return packages;
    }

    /** A budget request under Hire Staff for Inland, saved as the request page's model offers it. */
    static void saveRequest(com.brinera.planning.adf.decisionPackages.datacontrol.HspDecisionPackageDC packages, int dim, String name)
            throws Exception {
        HyperionPlanningBean bean = packages.getPlanning();
        com.brinera.planning.adf.decisionPackages.model.HspADFDecisionPackageMember br = packages.getBudgetRequestForWriteback(
                -1, bean.getDimMember(dim, "Hire Staff").getId(), dim, bean.getEntity("Inland").getId());
        br.getDpMember().setObjectName(name);
        packages.saveADFBR(br);
    }

    /**
     * In an application made with decision packages and budget requests (system administration's create page), the package
     * Hire Staff for Inland and its request Two Hires, bound to a Request member. The notes page: a note added to the package is
     * listed for its type (not for another), opened and edited. Forms: with the Request member on the POV and the entities
     * Inland and Coast on the rows, EnterData.jsp opens on the request's entity Inland only; with the Request member in the
     * columns, it shows the request's name there.
     */
    @Test
    public void packageNotesAreKeptAndFormsOfABudgetRequestOpen() throws Exception {
        String app = "DcAppNt";
        com.brinera.planning.adf.decisionPackages.datacontrol.HspDecisionPackageDC packages = hireStaff(app);
        HyperionPlanningBean bean = packages.getPlanning();
        int scenario = bean.getScenario("Current").getId();
        int dim = bean.getDPDimensions(scenario).get(0).getId();
        saveRequest(packages, dim, "Two Hires");
        String request = bean.getDimMember(41, ((com.brinera.planning.sql.HspDPMember) bean.getDimMember(dim, "Two Hires")).getBrDimMemberId()).getName();

        int pkg = bean.getDimMember(dim, "Hire Staff").getId();
        com.brinera.planning.adf.decisionPackages.model.HspADFObjectNote note = packages.getNoteAttachmentForWriteback(-1, 1, pkg);
        note.setNoteTitle("Budget");
        note.setContents("Two hires in Q1");
        packages.saveNoteAttachment(note);
        List<com.brinera.planning.adf.decisionPackages.model.HspADFObjectNote> notes = packages.getNotesAttachments(pkg, 1);
        assertEquals(1, notes.size());
        assertEquals("Budget: Two hires in Q1", notes.get(0).getNoteTitle() + ": " + notes.get(0).getContents());
        assertTrue(packages.getNotesAttachments(pkg, 2).isEmpty());
        note = packages.getNoteAttachmentForWriteback(notes.get(0).getObjectNote().getNoteId(), 1, pkg);
        note.setContents("Three hires in Q1");
        packages.saveNoteAttachment(note);
        notes = packages.getNotesAttachments(pkg, 1);
        assertEquals("Budget: Three hires in Q1", notes.get(0).getNoteTitle() + ": " + notes.get(0).getContents());

        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(app);
        for (String[] form : new String[][] {{"OnPov", "34", "Jan,Feb", "41", request}, {"InColumns", "41", request, "34", "Jan"}}) {
            c.post("servlet/HspFormManagement", "Application", app, "ACTION", "CreateForm", "FOLDERID", "9");
            c.post("servlet/HspCreateForm", "Application", app, "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", form[0], "PLAN_TYPE", "1");
            String page = c.post("servlet/HspCreateForm", "Application", app, "WIZARDPAGE", "1", "ACTION", "SAVE",
                    "COL_COUNT", "1", "COL_DIM_1_0", form[1], "COL_MEMBERS_1_0", form[2],
                    "ROW_COUNT", "1", "ROW_DIM_1_0", "33", "ROW_MEMBERS_1_0", "Inland,Coast",
                    "PAGE_COUNT", "1", "PAGE_DIM_1_0", "32", "PAGE_MEMBERS_1_0", "Account",
                    "POV_COUNT", "4", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Current", "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", "BU Version_1",
                    "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26", "POV_DIM_1_3", form[3], "POV_MEMBERS_1_3", form[4]);
            assertTrue(page, page.contains("The form has been saved."));
        }
        String page = c.get("EnterData.jsp?Application=" + app + "&Form=OnPov");
        assertTrue(page, page.contains("<td title=\"2x0\">Inland</td>") && !page.contains(">Coast<"));
        page = c.get("EnterData.jsp?Application=" + app + "&Form=InColumns");
        assertTrue(page, page.contains("<td title=\"1x1\">Two Hires</td>") && page.contains("<td title=\"3x0\">Coast</td>"));
    }

    /**
     * The package Hire Staff's planning unit for Inland, started, is the unit of a cell on the Request member of its request
     * Two Hires and Inland (the bean's unit at a cell, as the grid's security and the prompts' filter find it).
     */
    @Test
    public void aRequestMembersCellIsInItsPackagesPlanningUnit() throws Exception {
        String app = "DcAppRq";
        com.brinera.planning.adf.decisionPackages.datacontrol.HspDecisionPackageDC packages = hireStaff(app);
        HyperionPlanningBean bean = packages.getPlanning();
        int dim = bean.getDPDimensions(bean.getScenario("Current").getId()).get(0).getId();
        saveRequest(packages, dim, "Two Hires");
        assertEquals(0, bean.actStartPU("Current", "BU Version_1", "Inland", "Hire Staff"));
        com.brinera.planning.sql.HspMember[] members = { bean.getScenario("Current"), bean.getVersion("BU Version_1"),
                bean.getDimMember(41, ((com.brinera.planning.sql.HspDPMember) bean.getDimMember(dim, "Two Hires")).getBrDimMemberId()),
                bean.getEntity("Inland") };
        com.brinera.planning.olap.HspFormCell[] cells = new com.brinera.planning.olap.HspFormCell[members.length];
        for (int i = 0; i < members.length; i++) {
            cells[i] = new com.brinera.planning.olap.HspFormCell(new com.brinera.planning.sql.HspFormMember(members[i]));
        }
        com.brinera.planning.sql.HspPlanningUnit pu = bean.getPlanningUnit(cells);
        assertEquals(bean.getDimMember(dim, "Hire Staff").getId() + ":" + members[3].getId(), pu == null ? "none" : pu.getDpMemberId() + ":" + pu.getEntityId());
    }

    /** The package Hire Staff given the reviewer admin on its page: reopened, the page shows that reviewer. */
    @Test
    public void aPackagesReviewersAreShownWhenItIsReopened() throws Exception {
        com.brinera.planning.adf.decisionPackages.datacontrol.HspDecisionPackageDC packages = hireStaff("DcAppRv");
        HyperionPlanningBean bean = packages.getPlanning();
        int scenario = bean.getScenario("Current").getId(), dim = bean.getDPDimensions(scenario).get(0).getId();
        int[] ids = { bean.getDimMember(dim, "Hire Staff").getId(), dim, bean.getDPType("Growth").getId(), scenario, bean.getVersion("BU Version_1").getId() };
        com.brinera.planning.adf.decisionPackages.model.HspADFDecisionPackageMember dp = packages.getDecisionPackageForWriteback(ids[0], ids[1], ids[2], ids[3], ids[4]);
        dp.setDpReviewers("admin");
        packages.saveADFDP(dp);
        assertEquals("admin", packages.getDecisionPackageForWriteback(ids[0], ids[1], ids[2], ids[3], ids[4]).getDpReviewers());
    }

    /**
     * The attributes Priority and Owner given to the type Growth and to the package Hire Staff, then Priority deleted: the
     * type's page lists Owner alone, the package reopened shows Owner's value, and the repository keeps no row of Priority.
     */
    @Test
    public void aDeletedAttributeLeavesItsTypeAndPackages() throws Exception {
        com.brinera.planning.adf.decisionPackages.datacontrol.HspDecisionPackageDC packages = hireStaff("DcAppAt");
        HyperionPlanningBean bean = packages.getPlanning();
        com.brinera.planning.adf.decisionPackages.datacontrol.HspDPAttributesDC attributes = new com.brinera.planning.adf.decisionPackages.datacontrol.HspDPAttributesDC();
        com.brinera.planning.adf.decisionPackages.datacontrol.HspDPTypeDC types = new com.brinera.planning.adf.decisionPackages.datacontrol.HspDPTypeDC();
        com.brinera.planning.sql.HspDPType type = (com.brinera.planning.sql.HspDPType) bean.getDPType("Growth").cloneForUpdate();
        int scenario = bean.getScenario("Current").getId(), dim = bean.getDPDimensions(scenario).get(0).getId();
        int[] ids = { bean.getDimMember(dim, "Hire Staff").getId(), dim, type.getId(), scenario, bean.getVersion("BU Version_1").getId() };
        com.brinera.planning.adf.decisionPackages.model.HspADFDecisionPackageMember dp = packages.getDecisionPackageForWriteback(ids[0], ids[1], ids[2], ids[3], ids[4]);
        com.brinera.planning.sql.HspDPTypeAttribute[] typeAttributes = new com.brinera.planning.sql.HspDPTypeAttribute[2];
        String[] names = { "Priority", "Owner" };
        for (int i = 0; i < names.length; i++) {
            com.brinera.planning.sql.HspDPAttribute a = new com.brinera.planning.sql.HspDPAttribute();
            a.setAttributeName(names[i]);
            attributes.saveDPAttribute(a);
            typeAttributes[i] = new com.brinera.planning.sql.HspDPTypeAttribute();
            typeAttributes[i].setAttributeId(a.getAttributeId());
            com.brinera.planning.sql.HspDPMemberAttribute value = new com.brinera.planning.sql.HspDPMemberAttribute();
            value.setAttributeId(a.getAttributeId());
            value.setAttributeValue(names[i] + " value");
            dp.getDpMember().getAttributes().add(value);
        }
        type.setAttributes(typeAttributes);
        types.saveDPType(type);
        packages.saveADFDP(dp);
        attributes.deleteDPAttribute(Arrays.asList(bean.getDPAttribute("Priority")));
        StringBuilder shown = new StringBuilder();
        for (com.brinera.planning.adf.decisionPackages.model.HspADFDPTypeAttribute a : types.getDPTypeAttributesList(bean.getDPType("Growth"))) {
            shown.append(a.getAttributeId()).append(';');
        }
        dp = packages.getDecisionPackageForWriteback(ids[0], ids[1], ids[2], ids[3], ids[4]);
        assertEquals("Owner;Owner value;1", shown.append(dp.getAtt1ForDisplayVal()).append(';').append(dp.getDpMember().getAttributes().size()).toString());
        assertEquals("1:1;", rows("DcAppAt", "SELECT (SELECT COUNT(*) FROM HSP_DPTYPE_ATTRIBUTE), (SELECT COUNT(*) FROM HSP_DPMEMBER_ATTRIBUTE) FROM DUAL"));
    }

    /**
     * Decision packages copied to another version by the copy job
     * (HyperionPlanningBean.startCopyDecisionPackages): a hierarchy over Inland and Coast assigned
     * to BU Version_1 and to Flood, there a package for Inland with two requests, the first removed
     * and a third taking its Request member, which keeps the hierarchy's own rows; the copy replacing
     * Flood's packages, then a fourth request merged into Flood's package, then the copy replacing
     * them again, each end as a completed job (HSP_JOB_STATUS), and after each Flood's requests are
     * bound in HSP_DPSVBRBINDING to their sources' Request members; a form of those members shows
     * on Flood each request over the value entered for it on BU Version_1; a copy to Dry, which has
     * no hierarchy, is refused.
     */
    @Test
    public void decisionPackagesAreCopiedToAnotherVersion() throws Exception {
        String app = "DcCopy";
        com.brinera.planning.adf.decisionPackages.datacontrol.HspDecisionPackageDC packages = hireStaff(app, "Flood", "Dry");
        HyperionPlanningBean bean = packages.getPlanning();
        int scenario = bean.getScenario("Current").getId();
        int flood = bean.getVersion("Flood").getId();
        int puh = bean.getPMDimension("Budget Units").getId();
        bean.addPMSVDimBinding(new com.brinera.planning.sql.HspPMSVDimBinding(puh, scenario, flood, 0));
        int dim = bean.getDPDimensions(scenario).get(0).getId();
        saveRequest(packages, dim, "Two Hires");
        saveRequest(packages, dim, "Three Hires");
        bean.deleteMembers(bean.getDimMember(dim, "Two Hires"));
        saveRequest(packages, dim, "Four Hires"); // on 1100, after Three Hires on 1102
        String inland = bean.getEntity("Inland").getId() + ":1;", coast = bean.getEntity("Coast").getId() + ":1;";
        assertEquals("33:0;" + inland + coast, rows(app, "SELECT PRIMARY_MEMBER_ID, ENABLED_FOR_PM FROM HSP_PMPRIMARY_MEMBER WHERE PM_DIM_ID = " + puh
                + " ORDER BY PRIMARY_MEMBER_ID"));
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(app);
        for (String version : new String[] { "BU Version_1", "Flood" }) {
            c.post("servlet/HspFormManagement", "Application", app, "ACTION", "CreateForm", "FOLDERID", "9");
            c.post("servlet/HspCreateForm", "Application", app, "WIZARDPAGE", "0", "ACTION", "NEXT", "FORM_NAME", version.substring(0, 2), "PLAN_TYPE", "1");
            c.post("servlet/HspCreateForm", "Application", app, "WIZARDPAGE", "1", "ACTION", "SAVE", "COL_COUNT", "1", "COL_DIM_1_0", "41",
                    "COL_MEMBERS_1_0", bean.getDimMember(41, 1100).getName() + "," + bean.getDimMember(41, 1102).getName(),
                    "ROW_COUNT", "1", "ROW_DIM_1_0", "33", "ROW_MEMBERS_1_0", "Inland", "PAGE_COUNT", "1", "PAGE_DIM_1_0", "32", "PAGE_MEMBERS_1_0", "Account",
                    "POV_COUNT", "4", "POV_DIM_1_0", "31", "POV_MEMBERS_1_0", "Current", "POV_DIM_1_1", "35", "POV_MEMBERS_1_1", version,
                    "POV_DIM_1_2", "38", "POV_MEMBERS_1_2", "FY26", "POV_DIM_1_3", "34", "POV_MEMBERS_1_3", "Jan");
        }
        String page = c.get("EnterData.jsp?Application=" + app + "&Form=BU");
        Matcher ci = Pattern.compile("name=\"CI\" value=\"(\\d+)\"").matcher(page), gi = Pattern.compile("name=\"GI_0\" value=\"(\\d+)\"").matcher(page);
        assertTrue(page, ci.find() && gi.find());
        c.post("servlet/HspEnterData", "Application", app, "Action", "Save", "Form", "BU", "CI", ci.group(1), "NumberDataGrids", "1",
                "GI_0", gi.group(1), "DC0", "2x1,2x2", "DV0", "4#HP#3");
        // Replace, then a request added on BU Version_1 and merged into Flood's package, then replace again.
        String requests = "SELECT O.OBJECT_NAME, NVL(D.BR_DIM_MEMBER_ID, 0), NVL(B.BR_DIM_MEMBER_ID, 0) FROM HSP_DPMEMBER D JOIN HSP_OBJECT O"
                + " ON O.OBJECT_ID = D.DP_MEMBER_ID LEFT JOIN HSP_DPSVBRBINDING B ON B.DP_MEMBER_ID = D.DP_MEMBER_ID WHERE D.VERSION_ID = ";
        for (int copy : new int[] { 1, 2, 1 }) {
            bean.startCopyDecisionPackages(new com.brinera.planning.HspCopyDecisionPackageRequest("Current", "Current", "BU Version_1", "Flood",
                    new java.util.ArrayList<>(Arrays.asList(new com.brinera.planning.DualVal<>("FY26", "FY26"))), new String[] { "Hire Staff" },
                    copy, 3, copy == 2, "Hire Staff", false, false, false, false, false, false, false, false));
            String job = "SELECT RUN_STATUS FROM HSP_JOB_STATUS WHERE JOB_TYPE = 8 AND JOB_ID = (SELECT MAX(JOB_ID) FROM HSP_JOB_STATUS)";
            for (int i = 0; i < 20 && "1;".equals(rows(app, job)); i++) {
                Thread.sleep(100); // the job writes its end just after it tells the caller
            }
            assertEquals("2;", rows(app, job));
            assertEquals(rows(app, requests + bean.getVersion("BU Version_1").getId() + " ORDER BY 1"), rows(app, requests + flood + " ORDER BY 1"));
            if (copy == 1 && bean.getDimMember(dim, "Five Hires") == null) {
                saveRequest(packages, dim, "Five Hires");
            }
        }
        assertEquals("Five Hires:1103:1103;Four Hires:1100:1100;Hire Staff:0:0;Three Hires:1102:1102;", rows(app, requests + flood + " ORDER BY 1"));
        page = c.get("EnterData.jsp?Application=" + app + "&Form=Fl").replace("\n", "");
        assertTrue(page, page.contains("<td title=\"1x1\">Four Hires</td><td title=\"1x2\">Three Hires</td>")
                && page.contains("<td title=\"2x1\">4</td><td title=\"2x2\">3</td>"));
        try {
            bean.startCopyDecisionPackages(new com.brinera.planning.HspCopyDecisionPackageRequest("Current", "Current", "BU Version_1", "Dry",
                    new java.util.ArrayList<>(Arrays.asList(new com.brinera.planning.DualVal<>("FY26", "FY26"))), new String[] { "Hire Staff" },
                    1, 3, false, null, false, false, false, false, false, false, false, false));
            fail("copied to a version without a hierarchy");
        } catch (com.brinera.planning.HspRuntimeException e) {
            assertEquals("The planning unit hierarchy is not assigned to the target scenario and version.", e.getMessage());
        }
    }

    /**
     * The packages dashboard's pie chart drawn while the default locale writes decimals with a comma: the chart is given and
     * its total, rounded to two decimals, is left in the session.
     */
    @Test
    public void thePackagesPieChartKeepsItsTotalUnderACommaDecimalLocale() throws Exception {
        HttpSession session = logOn(APP);
        Page.enter(session, APP);
        session.setAttribute("DP_DPTypePieChartData." + APP, new java.util.ArrayList<>(Arrays.asList(
                new com.brinera.planning.adf.HspAdfDoubleChartItem("Hire Staff", 1234.5678))));
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(1, new com.brinera.planning.adf.decisionPackages.datacontrol.HspDecisionPackageDC().getDPPieChart(0, 0).size());
        } finally {
            Locale.setDefault(saved);
        }
        assertEquals(1234.57, session.getAttribute("DPDashboard_DPPositiveAmounts." + APP));
    }

    /** A page requested over a secure connection: the application's host URL takes the https scheme. */
    @Test
    public void theApplicationHostOfASecureRequestIsHttps() throws Exception {
        final HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
                DataControlsTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
                (proxy, m, args) -> {
                    switch (m.getName()) {
                    case "getProtocol": return "HTTP/1.1";
                    case "getScheme": return "https";
                    case "isSecure": return true;
                    case "getRequestURL": return new StringBuffer("https://localhost:8443/HyperionPlanning/");
                    case "getServerName": return "localhost";
                    default: throw new UnsupportedOperationException(m.getName());
                    }
                });
        new FacesContextWrapper() {
            { setCurrentInstance(this); }
            @Override public FacesContext getWrapped() { throw new UnsupportedOperationException(); }
            @Override public ExternalContext getExternalContext() {
                return new ExternalContextWrapper() {
                    @Override public ExternalContext getWrapped() { throw new UnsupportedOperationException(); }
                    @Override public Object getRequest() { return request; }
                };
            }
        };
        String host = com.brinera.planning.adf.utils.HspADFUtils.getApplicationHostName();
        assertTrue(host, host.startsWith("https://"));
    }

    /** The rows of an application's query, each as its columns joined by ':' and ended by ';'. */
    static String rows(String app, String query) throws Exception {
        StringBuilder rows = new StringBuilder();
        try (java.sql.Connection con = PlanningWebApp.applicationDatabase(app);
             java.sql.ResultSet rs = con.createStatement().executeQuery(query)) {
            while (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    rows.append(i > 1 ? ":" : "").append(rs.getString(i));
                }
                rows.append(';');
            }
        }
        return rows.toString();
    }

    /**
     * The sys-admin page's create-application flow with decision packages, on the default engine:
     * the initializer loads the decision-package file list and the user variable it names from the
     * class path, deploys each plan type's rule BIUpdate<plan type> through the calc manager's web
     * application (its stand-in), and the creation ends without failure; the rules page lists them.
     */
    @Test
    public void sysAdminCreatesApplicationWithDecisionPackages() throws Exception {
        String app = "DcAppDP";
        freeDataSource(app);
        HttpSession session = logOn(APP);
        Page.enter(session, APP);
        com.brinera.planning.adf.admin.datacontrol.HspPlanningSysAdminDC dc = new com.brinera.planning.adf.admin.datacontrol.HspPlanningSysAdminDC();
        com.brinera.planning.adf.admin.model.HspADFCreateAppSettings settings = newApp(dc, app);
        com.brinera.planning.appdeploy.HspCreateAppSettings s = settings.getHspCreateAppSettings();
        s.setApplicationType("Custom");
        s.setPlanTypes(true, "Plan1", true, "Plan2", false, null);
        settings.setDpBREnabled(true);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        dc.createApp(settings);
        joinCreators(before);
        assertEquals(null, session.getAttribute("APPCREATION_ERROR"));
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(app);
        for (String planType : new String[] { "1", "2" }) {
            String page = c.post("servlet/HspCalcMgrServlet", "Application", app, "SelectedPlanType", planType, "SelectedRuleType", "4");
            assertTrue(page, page.contains("<li>BIUpdatePlan" + planType + " (type 0)</li>"));
        }
    }

    /**
     * The page's part: a faces context for the current thread whose external context is the
     * user's session and a request carrying the parameter Application, as the framework's
     * pages pass it.
     */
    static final class Page extends FacesContextWrapper {
        private final ExternalContext external;

            /** Cookies and headers that the data control sets on the page's response. */
        static final Map<String, Object> RESPONSE = new HashMap<String, Object>();

        private Page(final HttpSession session, final String app) {
            final Map<String, Object> params = new HashMap<String, Object>();
            params.put("Application", app);
            final Map<String, Object> attributes = new HashMap<String, Object>();
            final int port = port();
            final HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
                    DataControlsTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
                    (proxy, m, args) -> {
                        switch (m.getName()) {
                        case "getSession": return session;
                        case "getServletContext": return session.getServletContext();
                        case "getParameter": return params.get(args[0]);
                        case "getLocales": return Collections.enumeration(Collections.singleton(Locale.ENGLISH));
                        case "getLocale": return Locale.ENGLISH;
                        case "getAttribute": return attributes.get(args[0]);
                        case "setAttribute": attributes.put((String) args[0], args[1]); return null;
                        case "getHeader": return "User-Agent".equals(args[0]) ? "Mozilla/5.0 (X11; Linux x86_64)" : null;
                        case "getRemoteHost": return "127.0.0.1";
                        case "getScheme": return "http";
                        case "getServerName": return "localhost";
                        case "getServerPort": return port;
                        case "getContextPath": return "/HyperionPlanning";
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        case "toString": return "page request";
                        default: throw new UnsupportedOperationException(m.getName());
                        }
                    });
            RESPONSE.clear();
            final HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(
                    DataControlsTest.class.getClassLoader(), new Class<?>[] { HttpServletResponse.class },
                    (proxy, m, args) -> {
                        switch (m.getName()) {
                        case "addCookie": RESPONSE.put(((Cookie) args[0]).getName(), ((Cookie) args[0]).getValue()); return null;
                        case "addIntHeader": RESPONSE.put((String) args[0], args[1]); return null;
                        case "hashCode": return System.identityHashCode(proxy);
                        default: throw new UnsupportedOperationException(m.getName());
                        }
                    });
            final Map<String, Object> sessionMap = new SessionMap(session);
            external = new ExternalContextWrapper() {
                @Override public ExternalContext getWrapped() { throw new UnsupportedOperationException(); }
                @Override public Object getRequest() { return request; }
                @Override public Object getResponse() { return response; }
                @Override public Object getSession(boolean create) { return session; }
                @Override public Object getContext() { return session.getServletContext(); }
                @Override public Map<String, Object> getSessionMap() { return sessionMap; }
                @Override public Map<String, Object> getApplicationMap() { return new ContextMap(session.getServletContext()); }
            };
        }

        private static int port() {
            try {
                return new java.net.URL(PlanningWebApp.start()).getPort();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        static void enter(HttpSession session, String app) {
            setCurrentInstance(new Page(session, app));
        }

        static void leave() {
            setCurrentInstance(null);
        }

        @Override public FacesContext getWrapped() { throw new UnsupportedOperationException(); }
        @Override public ExternalContext getExternalContext() { return external; }
    }

    /** A session's attributes as a map, as the framework's session map shows them. */
    static final class SessionMap extends AbstractMap<String, Object> {
        private final HttpSession session;
        SessionMap(HttpSession session) { this.session = session; }
        @Override public Object get(Object key) { return session.getAttribute((String) key); }
        @Override public Object put(String key, Object value) {
            Object old = session.getAttribute(key);
            session.setAttribute(key, value);
            return old;
        }
        @Override public Object remove(Object key) {
            Object old = session.getAttribute((String) key);
            session.removeAttribute((String) key);
            return old;
        }
        @Override public Set<Map.Entry<String, Object>> entrySet() {
            Map<String, Object> copy = new HashMap<String, Object>();
            for (String n : Collections.list(session.getAttributeNames())) {
                copy.put(n, session.getAttribute(n));
            }
            return copy.entrySet();
        }
    }

    /** The web application's attributes as a map (the framework's application scope). */
    static final class ContextMap extends AbstractMap<String, Object> {
        private final ServletContext context;
        ContextMap(ServletContext context) { this.context = context; }
        @Override public Object get(Object key) { return context.getAttribute((String) key); }
        @Override public Object put(String key, Object value) {
            Object old = context.getAttribute(key);
            context.setAttribute(key, value);
            return old;
        }
        @Override public Set<Map.Entry<String, Object>> entrySet() {
            Map<String, Object> copy = new HashMap<String, Object>();
            for (String n : Collections.list(context.getAttributeNames())) {
                copy.put(n, context.getAttribute(n));
            }
            return copy.entrySet();
        }
    }

    /**
     * A free data source for a new application, made as the data-source page makes one, and the
     * application's JDBC URL in the system properties, as "Creating an application" writes it.
     */
    static void freeDataSource(String app) throws Exception {
        PlanningWebApp.Client w = new PlanningWebApp.Client();
        w.post("servlet/HspCreateApp", "WIZARDPAGE", "0", "ACTION", "LogOn", "Username", "admin",
                "Password", PlanningWebApp.webPassword("password"));
        Field dir = PlanningWebApp.class.getDeclaredField("dataDir");
        dir.setAccessible(true);
        String url = "jdbc:h2:file:" + new java.io.File((java.io.File) dir.get(null), app).getAbsolutePath().replace('\\', '/') + ";MODE=Oracle";
        String page = w.post("servlet/HspCreateDatasource", "datasourceAction", "doCreate", "selectDatabaseType", "ORA",
                "txtServer", "localhost", "txtDatabaseName", app, "", "sa", "txtRDBMSPassword", "", "txtJDBCUrl", url,
                "txtEssbaseServer", "localhost", "txtEssbaseUser", "admin", "txtEssbasePassword", "password",
                "txtDatasourceName", app + "DS", "txtDatasourceDescription", app);
        assertTrue(page, page.contains("was created successfully"));
        Field sys = PlanningWebApp.class.getDeclaredField("sysDb");
        sys.setAccessible(true);
        java.util.Properties sysDb = (java.util.Properties) sys.get(null);
        try (java.sql.Connection con = java.sql.DriverManager.getConnection(sysDb.getProperty("sysdb.jdbcUrl"),
                sysDb.getProperty("sysdb.userName"), sysDb.getProperty("sysdb.password"));
             java.sql.PreparedStatement ps = con.prepareStatement("INSERT INTO HSPSYS_PROPERTIES (PROPERTY_ID, OBJECT_ID, "
                + "PROPERTY_NAME, PROPERTY_VALUE) SELECT NVL(MAX(PROPERTY_ID), 0) + 1, 0, ?, ? FROM HSPSYS_PROPERTIES")) {
            ps.setString(1, app.toUpperCase(Locale.ENGLISH) + "_JDBC_URL");
            ps.setString(2, url);
            ps.executeUpdate();
        }
    }

    /**
     * The sys-admin page's create-application flow with an ASO plan type, whose cube lives in its
     * own OLAP application (AsoApp), kept with the cube in the repository: the creation ends
     * without failure, and once the application is loaded anew from the repository, its cubes
     * are refreshed (the ASO cube in AsoApp).
     */
    @Test
    public void sysAdminCreatesApplicationWithAnAsoPlanType() throws Exception {
        String app = "DcAso";
        freeDataSource(app);
        HttpSession session = logOn(APP);
        Page.enter(session, APP);
        com.brinera.planning.adf.admin.datacontrol.HspPlanningSysAdminDC dc =
                new com.brinera.planning.adf.admin.datacontrol.HspPlanningSysAdminDC();
        com.brinera.planning.adf.admin.model.HspADFCreateAppSettings settings = newApp(dc, app);
        com.brinera.planning.appdeploy.HspCreateAppSettings s = settings.getHspCreateAppSettings();
        s.setApplicationType("Custom");
        s.setPlanTypes(true, "Plan1", false, null, false, null);
        s.setAso1Enabled(true);
        s.setAso1EssAppName("AsoApp");
        s.setAso1PlanTypeName("Rpt");
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        dc.createApp(settings);
        joinCreators(before);
        assertEquals(null, session.getAttribute("APPCREATION_ERROR"));
        Page.leave();
        PlanningWebApp.reload(app);
        PlanningWebApp.Client c = new PlanningWebApp.Client();
        c.logOn(app);
        String page = c.post("servlet/HspCubeCreation?Application=" + app, "ACTION", "RefreshCube", "createDb", "true");
        for (int i = 0; i < 60 && page.contains("State: running"); i++) {
            Thread.sleep(500);
            page = c.get("CubeProgressPopUp.jsp?Application=" + app);
        }
        assertTrue(page, page.contains("State: succeeded"));
    }

    /** The dimension editor's solve order of two new accounts (plan type 0) is shown again after a fresh load of the repository. */
    @Test
    public void dimensionEditorSolveOrderKeptThroughAReload() throws Exception {
        Page.enter(logOn(APP2), APP2);
        com.brinera.planning.adf.dimension.datacontrol.HspDimensionEditorDC dc = new com.brinera.planning.adf.dimension.datacontrol.HspDimensionEditorDC();
        int[] ids = new int[2];
        for (int i = 0; i < 2; i++) {
            com.brinera.planning.adf.dimension.model.HspADFMember m = dc.getMemberForEdit(32, 32, "CREATE_CHILD");
            m.setName("Solved" + i);
            m.setMemberPTPlanType(0);
            m.setMemberPTSolveOrder(7 + i);
            m.save();
            ids[i] = dc.getPlanning().getAccount("Solved" + i).getId();
        }
        PlanningWebApp.reload(APP2);
        Page.enter(logOn(APP2), APP2);
        dc = new com.brinera.planning.adf.dimension.datacontrol.HspDimensionEditorDC();
        assertEquals(7, dc.getMemberForEdit(32, ids[0], "EDIT").getMemberPTSolveOrder());
        assertEquals(8, dc.getMemberForEdit(32, ids[1], "EDIT").getMemberPTSolveOrder());
    }

    /**
     * System administration's long-range planning lists (HspPlanningSysAdminDC), as the
     * create-application page asks for them, from the server's stand-in and its data file
     * (lrp-standin.xml): two servers and their databases, a database's consolidations, entities,
     * entity tree, scenarios, base entity, dimensions and currencies; an unknown database gives
     * the none entry alone.
     */
    @Test
    public void sysAdminListsTheLongRangePlanningServersChoices() throws Exception {
        Page.enter(logOn(APP), APP);
        com.brinera.planning.adf.admin.datacontrol.HspPlanningSysAdminDC dc =
                new com.brinera.planning.adf.admin.datacontrol.HspPlanningSysAdminDC();
        assertEquals(Arrays.asList("Strategic1", "Strategic2"), dc.getLRPServers());
        assertEquals(Arrays.asList("Corporate", "Retail"), dc.getLRPDatabases("Strategic1"));
        assertEquals(Arrays.asList("Holdings"), dc.getLRPDatabases("Strategic2"));
        assertEquals(Arrays.asList("<None>", "Legal", "European"), dc.getLRPConsolidationStructures("Strategic1", "Corporate"));
        assertEquals(Arrays.asList("<None>"), dc.getLRPConsolidationStructures("Strategic1", "NoSuchDb"));
        assertEquals(Arrays.asList("Stores"), dc.getLRPEntites("Strategic1", "Retail", "<None>"));
        com.brinera.planning.adf.admin.model.HspADFHSFEntity group = dc.getLRPEntitesHierarchy("Strategic1", "Corporate", "Legal", "").get(0);
        assertEquals("Group", group.getName());
        assertEquals("Europe", group.getChildren().get(1).getName());
        assertEquals("UK", group.getChildren().get(1).getChildren().get(1).getName());
        assertEquals(Arrays.asList("Base", "Upside"), dc.getLRPScenarios("Strategic1", "Corporate", "Group"));
        assertEquals("Europe", dc.getLRPBaseEntity("Strategic1", "Corporate", "European"));
        assertEquals(Arrays.asList("Account", "Entity", "Channel"), dc.getLRPListOfDimensions("Strategic1", "Retail", "Stores"));
        assertEquals(Arrays.asList("USD", "CAD"), dc.getLRPCurrencies("Strategic1", "Corporate", "Legal", "Americas"));
        assertEquals("CHF", dc.getLRPCurrency("Strategic1", "Retail", "South"));
    }

    /**
     * The create-application flow with long-range planning on, from the server's lists (the
     * European consolidation of Corporate, from Europe): the new application holds the LRP plan
     * type, the server's Product dimension and its members, and its accounts and entities, each
     * entity with its currency.
     */
    @Test
    public void sysAdminCreatesApplicationWithLongRangePlanning() throws Exception {
        String app = "DcLrp";
        freeDataSource(app);
        HttpSession session = logOn(APP);
        Page.enter(session, APP);
        com.brinera.planning.adf.admin.datacontrol.HspPlanningSysAdminDC dc =
                new com.brinera.planning.adf.admin.datacontrol.HspPlanningSysAdminDC();
        com.brinera.planning.adf.admin.model.HspADFCreateAppSettings settings = newApp(dc, app);
        com.brinera.planning.appdeploy.HspCreateAppSettings s = settings.getHspCreateAppSettings();
        settings.setAppType(4);
        s.setApplicationSupportsMultipleCurrencies(true);
        s.setPlanTypes(true, "Plan1", false, null, false, null);
        s.getLRPAppSettings().setServer("Strategic1");
        s.getLRPAppSettings().setDatabase("Corporate");
        s.getLRPAppSettings().setConsolStruct("European");
        s.getLRPAppSettings().setEntity("Europe");
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        dc.createApp(settings);
        joinCreators(before);
        assertEquals(null, session.getAttribute("APPCREATION_ERROR"));
        Page.leave();
        Page.enter(logOn(app), app);
        HyperionPlanningBean bean = (HyperionPlanningBean) sessionOf().getAttribute("HyperionPlanning." + app);
        int lrp = bean.getCubeByPlanType("LRP").getPlanType();
        assertEquals(lrp, bean.getDimension("Product").getUsedIn());
        com.brinera.planning.sql.HspMember bikes = bean.getMemberByName("Bikes");
        assertEquals("All Products", bean.getObject(bikes.getParentId()).getName());
        assertEquals("Income", bean.getObject(bean.getMemberByName("Revenue").getParentId()).getName());
        com.brinera.planning.sql.HspEntity uk = (com.brinera.planning.sql.HspEntity) bean.getMemberByName("UK");
        assertEquals("Europe", bean.getObject(uk.getParentId()).getName());
        assertEquals(bean.getCurrency("GBP").getId(), uk.getDefaultCurrency());
        assertEquals(null, bean.getMemberByName("Group"));
    }

    /**
     * Approvals' write-back validation rules (HspApprovalsDC) of two applications, from the ERP
     * integrator's stand-in, given a data file of the test's own.
     */
    @Test
    public void approvalsListTheErpIntegratorsValidationRules() throws Exception {
        java.io.File file = java.io.File.createTempFile("erpi", ".xml");
        file.deleteOnExit();
        java.nio.file.Files.write(file.toPath(), ("<erpi><application name=\"" + APP + "\"><rule id=\"R1\" name=\"Ledger\"><sourceFilters>"
                + "<sourceFilter dimensionId=\"7\" dimensionName=\"Entity\"/><sourceFilter dimensionId=\"8\" dimensionName=\"Account\"/>"
                + "</sourceFilters></rule></application><application name=\"" + APP2 + "\"><rule id=\"R2\" name=\"Capital\">"
                + "<sourceFilters/></rule></application></erpi>").getBytes("UTF-8"));
        System.setProperty("erpi.standin.file", file.getAbsolutePath());
        try {
            Page.enter(logOn(APP), APP);
            List<com.brinera.planning.HspERPIValidationRule> rules = new com.brinera.planning.adf.approval.datacontrol.HspApprovalsDC().getERPIValidationRules();
            assertEquals(1, rules.size());
            assertEquals("R1", rules.get(0).getRuleId());
            assertEquals("Ledger", rules.get(0).getRuleName());
            assertEquals("8", rules.get(0).getFilters().get(1).getDimensionId());
            assertEquals("Account", rules.get(0).getFilters().get(1).getDimensionName());
            Page.enter(logOn(APP2), APP2);
            rules = new com.brinera.planning.adf.approval.datacontrol.HspApprovalsDC().getERPIValidationRules();
            assertEquals("R2 Capital 0", rules.get(0).getRuleId() + " " + rules.get(0).getRuleName() + " " + rules.get(0).getFilters().size());
        } finally {
            System.clearProperty("erpi.standin.file");
        }
    }
}
