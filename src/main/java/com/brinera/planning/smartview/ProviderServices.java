package com.brinera.planning.smartview;

import com.brinera.planning.LoginException;

import org.xml.sax.SAXException;

/**
 * This class is responsible for generating the provider services response.
 * <p>
 * This generates lists of services in the following format:
 * 
 * <pre>
 *    &lt;adhoc/&gt;
 *    &lt;metadata /&gt;
 *    &lt;formulas /&gt;
 * </pre>
 * 
 */
public final class ProviderServices {
    private static final String ADHOC = "adhoc";

    private static final String FORMULAS = "formulas";

    private static final String SET_VALUES = "SetValues";

    private static final String GET_VALUES = "GetValues";

    private static final String ADHOC_ANALYSE = "Analyse";

    private static final String ADHOC_DEFAULT_GRID = "DefaultGrid";

    private static final String ADHOC_REFRESH = "Refresh";

    private static final String ADHOC_QUERY_DESIGNER = "QueryDesigner";

    private static final String ADHOC_ZOOM_IN = "ZoomIn";

    private static final String ADHOC_ZOOM_OUT = "ZoomOut";

    private static final String ADHOC_PIVOT = "Pivot";

    private static final String ADHOC_POV2GRID = "POVToGrid";

    private static final String ADHOC_GRID2POV = "GridToPOV";

    private static final String ADHOC_COPY_PASTE_DATA_POINTS = "CopyPasteDataPoints";

    private static final String ADHOC_VISUALIZE_IN_EXCEL = "VisualizeinExcel";

    private static final String ADHOC_USE_ALIAS_TABLES = "UseAliasTables";

    private static final String ADHOC_MEMBER_SELECTION = "MemberSelection";

    private static final String ADHOC_COPY_PASTE_DATAPOINT = "CopyPasteDataPoint";

    private static final String ADHOC_SAVE_ADHOC_GRID = "SaveAdHocGrid";

    private static final String SET_CUSTOM_CONTENT = "SetCustomContent";

    private static final String GET_CUSTOM_CONTENT = "GetCustomContent";

    private static final String METADATA = "metadata";

    private static final String METADATA_METADATA = "MetaData";

    private static final String METADATA_CUBE_CREATE = "CubeCreate";

    private static final String METADATA_CUBE_REFRESH = "CubeRefresh";

    private static final String ADHOC_CLASSIC_ADDIN_PARITY = "Parity";

    private static final String SUBMIT_FORMATTING = "SubmitFormatting";

    /**
     * The class is final and every member is static, so this protected constructor only allows
     * instances to be created from within this package.
     */
    protected ProviderServices() {

    }

    /**
     * Creates the XML response listing the ad hoc services available to the
     * user, followed by the formula services.
     * 
     * @param response
     *            An instance of {@link XMLResponse}.
     * @param isAdhocUser
     *            Check if user is Adhoc user
     * @param isSmartSliceCreator
     *            Check if user has smartslice creator privileges
     * @param isAdminOrInteractiveUser
     *            Check if the user is an administrator or an interactive user.
     * @throws SAXException
     *             if an error occurs when writing the XML document.
     * @throws LoginException
     */
    public static void listAddHocServices(final XMLResponse response,
            final boolean isAdhocUser, final boolean isSmartSliceCreator,
            final boolean isAdminOrInteractiveUser) throws SAXException,
            LoginException {
        // The adhoc list is always opened and closed. A user with neither privilege still gets an
        // adhoc element, holding only the custom content entries.
        response.startList(ADHOC);

        // Either privilege is enough to unlock the ad hoc, common and formatting services.
        if (isAdhocUser || isSmartSliceCreator) {
            // Display the adhoc services if the user has Adhoc privileges
            //
            listAdHocServices(response);
            // List the common services.
            //
            listCommonServices(response);
            // SubmitFormatting is written after the common services, inside the adhoc list.
            response.listElement(SUBMIT_FORMATTING);
        }
        // Save adHoc grid is only listed for
        // smart slice creators.
        //
        if (isSmartSliceCreator) {
            // SaveAdHocGrid needs the smart slice creator flag itself; the ad hoc privilege alone
            // does not list it.
            response.listElement(ADHOC_SAVE_ADHOC_GRID);
        }
        // The custom content services are written for every user, inside the adhoc list. Only
        // SetCustomContent depends on the admin or interactive flag.
        listCrystalBallIntegrationServices(response, isAdminOrInteractiveUser);
        // The formulas list has to come after this end tag, because it is a sibling of adhoc and
        // not a child of it.
        response.endList(ADHOC);
        // This uses the same condition as the block above, so formula services appear only when
        // the ad hoc services do.
        if (isAdhocUser || isSmartSliceCreator) {
            // Add the formula services.
            listFunctionBuilderServices(response);
        }
    }

    /**
     * @param response
     * @throws SAXException if the process fails
     * @throws LoginException 
     */
    public static void listMetaDataServices(final XMLResponse response)
            throws SAXException, LoginException {
        // The metadata list is fixed and does not depend on any user flag.
        response.startList(METADATA);
        response.listElement(METADATA_METADATA);
        response.listElement(METADATA_CUBE_CREATE);
        response.listElement(METADATA_CUBE_REFRESH);
        response.endList(METADATA);
    }

    /**
     * Add the Ad Hoc services
     * 
     * 
     * @param response
     *            An instance of {@link XMLResponse}.
     * @throws SAXException
     *             throws if the element process fails.
     * @throws LoginException
     */
    protected static void listAdHocServices(final XMLResponse response)
            throws SAXException, LoginException {
        // Elements are written in call order, so reordering these lines changes the order in the
        // response.
        response.listElement(ADHOC_ANALYSE);
        response.listElement(ADHOC_DEFAULT_GRID);
        response.listElement(ADHOC_REFRESH);
        response.listElement(ADHOC_QUERY_DESIGNER);
        response.listElement(ADHOC_ZOOM_IN);
        response.listElement(ADHOC_ZOOM_OUT);
        response.listElement(ADHOC_PIVOT);
        response.listElement(ADHOC_POV2GRID);
        response.listElement(ADHOC_GRID2POV);
        response.listElement(ADHOC_COPY_PASTE_DATA_POINTS);

        response.listElement(ADHOC_VISUALIZE_IN_EXCEL);
        response.listElement(ADHOC_USE_ALIAS_TABLES);
        response.listElement(ADHOC_MEMBER_SELECTION);
        response.listElement(ADHOC_COPY_PASTE_DATAPOINT);
    }

    /**
     * Add the FB services
     * 
     * This is written as a separate formulas list.
     * 
     * @param response
     *            An instance of {@link XMLResponse}.
     * @throws SAXException
     *             throws if the element process fails.
     * @throws LoginException
     */
    protected static void listFunctionBuilderServices(
            final XMLResponse response) throws SAXException, LoginException {

        // This opens its own list, so the caller must have closed any adhoc list first, as
        // listAddHocServices does.
        response.startList(FORMULAS);
        response.listElement(SET_VALUES);
        response.listElement(GET_VALUES);
        response.endList(FORMULAS);
    }

    /**
     * A second list function to enumerate the common services that we need to
     * publish for the Smart View addin to take advantage of.
     * 
     * @param response
     *            An instance of {@link XMLResponse}.
     * @throws SAXException
     *             if an error occurs when writing the XML.
     */
    public static void listCommonServices(final XMLResponse response)
            throws SAXException {
        // These entries are written without opening a list, so the caller must already have an
        // open list to hold them.
        response.listElement("GetDetails");
        response.listElement("EnumBusinessRules");
        response.listElement("EnumRunTimePrompts");
        response.listElement("LaunchBusinessRule");
        response.listElement("CellTexts");
        response.listElement("CellURLs");
        response.listElement("Lock");
        response.listElement("GetGlobalRoles");
        response.listElement("ListAppsForUser");
        response.listElement("GetEnumerations");
        response.listElement("GetFilteredEnumerations");
        response.listElement("Expand/Collapse");
        response.listElement("Lock");
        response.listElement("DrillThroughReports");
        response.listElement("SetCellNotes");
        response.listElement("GetCellNotes");
        response.listElement("SetCellAttachments");
        response.listElement("GetCellAttachments");
        response.listElement("AuditTrails");
        response.listElement("CellNotes");
        response.listElement("CellAttachments");
        response.listElement("CellAudit");
        response.listElement("SendODLInfo");
        response.listElement("MbrNameAndDesc");

    }

    /**
     * listCrystalBallIntegrationServices
     * 
     * List the crystalball based services
     * 
     * @param response
     *            An instance of {@link XMLResponse}.
     * @param adminOrInteractiveUser
     *            True if the user is an administrator or the user is running in
     *            interactive mode.
     * @throws SAXException
     *             if an error occurs when writing the XML
     */
    public static void listCrystalBallIntegrationServices(
            final XMLResponse response, final boolean adminOrInteractiveUser)
            throws SAXException {
        // Setting custom content needs the admin or interactive flag, while getting it is always
        // listed.
        if (adminOrInteractiveUser) {
            response.listElement(SET_CUSTOM_CONTENT);
        }
        response.listElement(GET_CUSTOM_CONTENT);
    }

    /**
     * Generates the elements indicating the WebParity services are
     * available.
     * 
     * @param response
     *            An instance of {@link XMLResponse}.
     * @throws SAXException
     *             Thrown if the XML cannot generated correctly.
     * @throws LoginException
     */
    public static void listWebParityServices(final XMLResponse response)
            throws SAXException, LoginException {
        // No list is started here, so these elements land in whatever list the caller has open.
        response.listElement("MemberFormula");
        response.listElement("TaskListReport");
        response.listElement("TaskList");
        response.listElement("GetTaskListInstructions");
        response.listElement("SetTaskStatus");
        response.listElement("CopyVersion");
        response.listElement("ProcessManagement");
        response.listElement("ProcessManagementFilters");
        response.listElement("JobConsole");
        response.listElement("UserPreferences");
        response.listElement("ValidateBusinessRules");
    }

    /**
     * Generates xml for offline services.
     * 
     * @param response
     * @throws SAXException
     * @throws LoginException
     */
    public static void listOfflineServices(final XMLResponse response)
            throws SAXException, LoginException {
        // Like the web parity services, these are bare elements that need an enclosing list opened
        // by the caller.
        response.listElement("GetFormSliceOffline");
        response.listElement("GetOutline");
        response.listElement("exportCalcScripts");
        response.listElement("EnumMembersForDimForCube");
        response.listElement("GetMergedFormPageMbrs");
        response.listElement("EnumBusinessRulesForForm");
        response.listElement("VerifyMergedFormPageMbrs");
        response.listElement("EvaluateExpression");
        response.listElement("GetApplicationInfo");
    }

    /**
     * Generates the xml containing the AdHoc Meta Data services.
     * 
     * @param response
     *            An instance of {@link XMLResponse}.
     * @param parityMode 
     * @throws SAXException
     *             Thrown if the XML cannot generated correctly.
     * @throws LoginException 
     */
    public static void listAdHocMetaDataServices(final XMLResponse response, boolean parityMode)
            throws SAXException, LoginException {
        // This writes a self-contained adhoc list with a reduced set of entries: no query
        // designer, pivot, POV, copy-paste, alias or Excel entries.
        response.startList(ADHOC);
        response.listElement(ADHOC_ANALYSE);
        response.listElement(ADHOC_DEFAULT_GRID);
        response.listElement(ADHOC_REFRESH);
        response.listElement(ADHOC_ZOOM_IN);
        response.listElement(ADHOC_ZOOM_OUT);
        response.listElement(ADHOC_MEMBER_SELECTION);
        // Parity is only listed in parity mode, and it is always the last entry.
        if (parityMode) {
        	response.listElement(ADHOC_CLASSIC_ADDIN_PARITY);
        }
        response.endList(ADHOC);
    }
}
