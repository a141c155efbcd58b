package com.brinera.planning;

import com.brinera.hub.datatransfer.provider.ProviderUtils;
import com.brinera.interop.lib.CMSClient;
import com.brinera.interop.lib.ProjectResource;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.xml.HspAppInstanceXMLUpdater;
import com.brinera.planning.xml.writer.XMLWriter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * This class interfaces with SS to register Planning Application with the SS. It
 * registers Planning as a Product and defines starting URI, webapp context path
 * for it.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class HspHub {

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

    private static final String SCHEMA_INSTANCE = "http://www.w3.org/2001/XMLSchema-instance";

    private static final String HUB_REGISTRATION_XSD = "hubregistration.xsd";

    private static final String PLANNING_LOGOFF_PAGE = "PlanningLogOff.jsp";

    private static final String PLANNING_CENTRAL_PAGE = "PlanningCentral.jsp";

    private static final String INSTANCE_EXTENSION = ".Instance";

    public static final String HP_PRODUCT_CODE = "HP";

    private static final String HUB_MODULE_INTERFACE_VERSION = "HP-4.1.0";

    private static final String WORKSPACE_MODULE_ID_FORPLANNING = "HyperionPlanning.planning";

    private CMSClient cmsClient;

    private boolean loggedIn = false;

    // Logs only at finer level. Callers still rethrow their own exception.
    private static void printException(Throwable t, String where) {
        logger.finer("Exception in : ", t, where);
    }

    /**
     * Gets the Token and authenticates connection to SS Shared Library.
     */
    public void login(String sToken) throws Exception {
        try {
            // loggedIn becomes true only if the client constructor returns normally.
            cmsClient = new CMSClient(sToken, "", 0);
            loggedIn = true;
            logger.finer("Login to HUB client completed successfully");
        } catch (Exception e) {
            // A failed login clears any earlier logged-in state.
            loggedIn = false;
            printException(e, "Login");
            throw new HspRuntimeException("MSG_FAILED_TO_LOGIN_TO_SHARED_SERVICES", e);
        }
    }

    /**
     * Check if logged in to Shared Services
     */
    public boolean loggedInToSharedServices() throws Exception {
        return loggedIn;
    }

    /**
     * Registers Planning Application with SS.
     * 
     * @param appName Application Name
     * @param cluster Cluster to which Planning Service belongs
     * @param planningBaseURL Base URL for Planning 
     * @param planTypeNames Collection of PlanTypes from Planning Application
     * @param olapServerName Name of Planning Application Essbase Server
     * @throws Exception
     */
    public void registerAppWithCMS(String appName, String cluster, String planningBaseURL, List planTypeNames,
            String olapServerName) throws Exception {
        try {

            // login must have succeeded first; otherwise cmsClient has not been created.
            if (!loggedInToSharedServices()) {
                throw new HspRuntimeException("MSG_FAILED_TO_LOGIN_TO_SHARED_SERVICES");
            }
            // Check if Planning Product is registered
            checkIfPlanningProductRegistered(); // throws
            // Exception if
            // product is no
            // registered.
            // Register application as a product (Only APP name is being
            // registered as product and not planTypes)
            String fileName = appName + INSTANCE_EXTENSION;
            String fileContent = createHubInstanceFileContent(appName, cluster, planningBaseURL, planTypeNames,
                    olapServerName);
            // The file name is the app name plus ".Instance", for example "Budget.Instance". The
            // content is sent as UTF-8 bytes.
            cmsClient.register("HP-11.1.2", appName, appName, fileName, new ByteArrayInputStream(
                    fileContent.getBytes("UTF-8")));
            logger.finer("registerAppWithCMS completed successfully.");
        } catch (Throwable t) {
            printException(t, "registerAppCMS");
            throw new HspRuntimeException("MSG_CANT_REGISTER_APP_WITH_HUB", t);
        }
    }

    /**
     * Check if Planning Product is registered in SS
     */
    public void checkIfPlanningProductRegistered() throws Exception {
        // Requires login to have run; cmsClient is only assigned there.
        if (!cmsClient.doesProductExist("HP-11.1.2")) {
            logger.finer("Product is not registered....");
            throw new HspRuntimeException("MSG_HUB_PRODUCT_NOT_REGISTERED");
        }
    }

    /**
     * Unregisters the Planning Application from SS
     */
    public void unRegisterAppWithCMS(String appName) throws Exception {
        try {
            // Check if planning product is registered
            checkIfPlanningProductRegistered();// Throws exception if produc is
            // not registered
            String appID = getAppId(appName);
            // An application that is not registered is a silent no-op, not an error.
            if (cmsClient.doesApplicationExists("HP-11.1.2", appName)) {
                try {
                    logger.finer("trying to get corresponding project...");
                    String project = cmsClient.getProjectForApplication(appID);
                    // Looking up or detaching the project is best effort. Any failure is logged
                    // and ignored so that deregistration still runs.
                    if (project != null)// The application might be a part of a project.
                    {
                        cmsClient.removeAppFromProject(project, appID);
                    }
                } catch (Throwable e) {
                    logger.finer("application " + appName + " is not a part of any project.");
                }
                StringBuffer fileName = new StringBuffer(appName);
                fileName.append(INSTANCE_EXTENSION);
                cmsClient.deRegister("HP-11.1.2", appName, fileName.toString());
                logger.finer("UnregisterAppWithCMS completed successfully.");
            }
        } catch (Throwable t) {
            printException(t, "UnregisterAppCMS");
            throw new HspRuntimeException("MSG_CANT_UNREGISTER_APP_WITH_HUB", t);
        }
    }

    /**
     * Check if Planning Application is registered
     */
    public boolean isAppRegisteredWithCMS(String appName) throws Exception {
        return isAppRegisteredWithCMS(cmsClient, appName);
    }

    /**
     * Check if Planning Application is registered
     */
    public static boolean isAppRegisteredWithCMS(CMSClient client, String appName) throws Exception {
        boolean appRegisteredWithCMS = false;
        // A null client is rejected up front. Every failure of the CMS queries is wrapped as
        // MSG_CANT_CHECK_APP_REGISTRATION_WITH_HUB.
        if (client == null) {
            throw new HspRuntimeException("MSG_ERROR_INVALID_CMSCLIENT");
        }
        try {
            if ((client != null) && client.doesProductExist("HP-11.1.2")
                    && client.doesApplicationExists("HP-11.1.2", appName)) {
                appRegisteredWithCMS = true;
            }
        } catch (Throwable t) {
            printException(t, "isAppRegisteredWithCMS");
            throw new HspRuntimeException("MSG_CANT_CHECK_APP_REGISTRATION_WITH_HUB", t);
        }
        return appRegisteredWithCMS;
    }

    /**
     * Associate a Planning Application with a project
     * 
     * @param appName Application Name
     * @param projectName Name of the project
     * @param projectExists whether the project is expected to exist already
     * @throws Exception
     */
    public void addApplicationToExistingProject(String appName, String projectName, boolean projectExists)
            throws Exception {
        try {
            //Check product registration
            if (!cmsClient.doesProductExist("HP-11.1.2")) {
                logger.finer("Product is not registered....");
                throw new HspRuntimeException("MSG_HUB_PRODUCT_NOT_REGISTERED");
            }

            // When the project is expected to exist, creation and adding are both skipped if
            // already done, so repeating the call is harmless. The else branch creates the project
            // unconditionally.
            if (projectExists) {
                //Create the project if it is missing in CMS
                if (!doesProjectExist(projectName)) {
                    cmsClient.createProject(projectName);
                }

                //Check if app exists in project already. If it does not exist then add it
                if (!cmsClient.doesAppExistInProject(projectName, "HP-11.1.2", appName)) {
                    try {
                        cmsClient.addAppToProject(projectName, "HP-11.1.2", appName);
                    } catch (Throwable e) {
                        logger.finer("error in adding application to project.");
                        // This key is wrapped again by the outer catch with the same message key.
                        throw new HspRuntimeException("MSG_ERR_ADDING_APPLICATION_TO_PROJECT");
                    }
                }
            } else {
                cmsClient.createProject(projectName);
                cmsClient.addAppToProject(projectName, "HP-11.1.2", appName);
                logger.finer("addApplicationToProject completed successfully");
            }
        } catch (Throwable t) {
            printException(t, "addApplicationToExistingProject");
            throw new HspRuntimeException("MSG_ERR_ADDING_APPLICATION_TO_PROJECT");
        }
    }

    /**
     * Retrieve All Projects from SS
     * 
     * This method gets the list of projects from CMS.
     * 
     * @return Collection of Projects
     */
    public Collection getProjects() throws Exception {
        //Create a collection to hold the set of projects returned by CMS.
        Collection projectCollection = new ArrayList();
        try {
            ProjectResource[] projects = cmsClient.getProjectResources();
            if (projects != null) {
                // A non-null project list also marks the client as logged in.
                loggedIn = true;
                for (int indx = 0; indx < projects.length; indx++) {
                    projectCollection.add(projects[indx].getName());
                }
            }
        } catch (Throwable t) {
            // Failures are logged and swallowed, so callers get an empty collection instead of an
            // exception.
            HspLogger.LogException(t);
            logger.finer("Error in getting projects from CMS.");
        }

        return projectCollection;
    }

    /**
     * Finds Project for a Planning Application
     * 
     * @return ProjectName
     */
    public String getProjectForApplication(String appName) throws Exception {
        // Stays empty when the application is not registered or the project lookup fails.
        String projectName = "";
        if (cmsClient.doesApplicationExists("HP-11.1.2", appName)) {
            try {
                projectName = cmsClient.getProjectForApplication(getAppId(appName));
            } catch (Throwable t) {
                logger.finer("Error in getting projects from CMS.");
            }
        }
        return projectName;
    }

    /**
     * Check if the Project exists
     */
    public boolean doesProjectExist(String projectName) throws Exception {
        try {
            return cmsClient.doesProjectExist(projectName);
        } catch (Throwable t) {
            printException(t, "doesProjectExist");
            // Lookup failures are wrapped as MSG_ERR_DOES_PROJECT_EXIST with the original as
            // cause.
            throw new HspRuntimeException("MSG_ERR_DOES_PROJECT_EXIST", t);
        }
    }

    /**
     * appID is of the following form ProductCode:ApplicationName
     * 
     * @return application ID
     */
    public static String getAppId(String appName) {
        // For example, "Budget" gives "HP:Budget".
        StringBuilder appID = new StringBuilder();
        appID.append(HP_PRODUCT_CODE);
        appID.append(":");
        appID.append(appName);
        return appID.toString();
    }

    /**
     * Used to create the hubregistration.xml that is used for registering any
     * application with the HUB.
     * 
     * @param appName The name of the Planning application.
     * @param cluster The cluster name where this application is being hosted.
     * @param planningBaseURL The complete base URL to the Planning application.
     * @param planTypeNames The names of the plan types of this application
     * @param olapServerName the name of the OLAP server (i.e. Essbase) hosting the
     *          data
     * @return The XML string content to represent the input parameters.
     */
    public static String createHubInstanceFileContent(String appName, String cluster, String planningBaseURL,
            List planTypeNames, String olapServerName) {
        String host = "";
        String dataSourceName = "";
        String instanceid = "";

        int port = 80;
        try {
            URL url = new URL(planningBaseURL);
            if (null != url) {
                host = url.getHost();
                // A URL without an explicit port yields -1 from getPort, so the protocol's
                // default port is used instead.
                port = (url.getPort() != -1) ? url.getPort() : url.getDefaultPort();
            }
        } catch (MalformedURLException e) {
            // A base URL that cannot be parsed aborts building the file; no partial XML is
            // returned.
            throw new HspRuntimeException("MSG_HUB_NO_SERVER_URL", e);
        }

        // A null appName leaves the datasource property empty.
        if (appName != null) {
            dataSourceName = getApplicationEntry(appName);
        }

        StringWriter stringWriter = new StringWriter();
        PrintWriter out = new PrintWriter(stringWriter);

        // Writes the XML declaration with the given encoding, which must match the bytes the
        // caller produces.
        openHubXML(out, XMLWriter.UTF_CODE_8);
        out.print("<registration");
        addXMLAttribute(out, "xmlns:xsi", SCHEMA_INSTANCE);
        addXMLAttribute(out, "xsi:noNamespaceSchemaLocation", HUB_REGISTRATION_XSD);
        addXMLAttribute(out, "csversion", "1.0");
        out.println(">");

        // Unique Instance ID
        instanceid = getAppInstanceId(cluster, appName);

        out.print("<instance");
        addXMLAttribute(out, "name", appName);
        addXMLAttribute(out, "instanceId", instanceid);
        out.println(">");

        out.print("<connection");
        addXMLAttribute(out, "type", "");
        addXMLAttribute(out, "description", "Hub Callback");
        addXMLAttribute(out, "protocol", "http");
        addXMLAttribute(out, "server", host);
        addXMLAttribute(out, "port", String.valueOf(port));
        addXMLAttribute(out, "uri", "HyperionPlanning");
        addXMLAttribute(out, "searchable", "false");
        addXMLAttribute(out, "searchHub", "true");
        out.println("></connection>");
        out.println("<attribute/>");

        // Work space information
        out.print("<workspace>");
        out.print("<module");
        addXMLAttribute(out, "id", WORKSPACE_MODULE_ID_FORPLANNING);
        out.println("/>");
        out.print("<param name=\"sourceApp\">");
        out.print(appName);
        out.println("</param>");
        out.print("<param name=\"cluster\">");
        out.print(cluster);
        out.println("</param>");
        XMLWriter.closeXMLelement(out, "workspace");

        // Administration information
        out.println("<admin>");
        out.print("<context");
        addXMLAttribute(out, "id", appName);
        addXMLAttribute(out, "path", planningBaseURL);
        addXMLAttribute(out, "logoffUri", PLANNING_LOGOFF_PAGE);
        addXMLAttribute(out, "keepAliveUri", PLANNING_CENTRAL_PAGE);
        out.println(">");
        out.print("<module");
        addXMLAttribute(out, "id", get_cas_Id());
        out.println(">");
        out.print("<property name=\"Application\">");
        out.print(appName);
        out.println("</property>");
        out.println("<property name=\"isContained\">true</property>");
        out.println("<property name=\"isHSS\">true</property>");
        out.println("<property name=\"datasource\">" + dataSourceName + "</property>");
        XMLWriter.closeXMLelement(out, "module");
        XMLWriter.closeXMLelement(out, "context");
        XMLWriter.closeXMLelement(out, "admin");
        String essbasePort = "";
        // Only the text after the last colon is kept: "esshost:1423" gives
        // "1423". A name without a colon leaves the port attribute empty.
        if ((null != olapServerName) && (olapServerName.trim().indexOf(":") != -1)) {
            int pos = olapServerName.lastIndexOf(":");
            essbasePort = olapServerName.substring(pos + 1, olapServerName.length());
        }
        //add LCM call back servlets to the app registeration XML.
        addLCMElement2AppRegistrationXML(out, planningBaseURL);
        // End of LCM Call back servlet

        //Add plantypes,adapter url related informations
        out.print("<dmeConnectors>");
        // A null list still produces an empty dmeConnectors element.
        if (null != planTypeNames) {
            for (Iterator it = planTypeNames.iterator(); it.hasNext();) {
                String planTypeName = (String) it.next();
                if (planTypeName == null) {
                    planTypeName = "";
                }

                // Escape the plan type name for CSV
                String csvPlanTypeName = ProviderUtils.escapeForCsv(planTypeName);

                out.print("<dmeConnector");
                addXMLAttribute(out, "server", olapServerName);
                addXMLAttribute(out, "port", essbasePort);
                addXMLAttribute(out, "dbName", appName);
                addXMLAttribute(out, "appName", appName);
                addXMLAttribute(out, "appInstanceQualifier", csvPlanTypeName);
                addXMLAttribute(out, "productUrl", planningBaseURL + "servlet/PlanningDMEAdapter");
                out.println("/>");
            }
        }
        XMLWriter.closeXMLelement(out, "dmeConnectors");
        out.println("<security/>");
        XMLWriter.closeXMLelement(out, "instance");

        XMLWriter.closeXMLelement(out, "registration");

        out.flush();
        String content = stringWriter.toString();

        return content;
    }

    private static String get_cas_Id() {
        String s = "cas.%PRODUCT_VERSION%.app";
        // With the current constant this yields "cas.HP-4.1.0.app".
        return HspUtils.replace(s, "%PRODUCT_VERSION%", HUB_MODULE_INTERFACE_VERSION).toString();
    }

    // Values are XML-escaped; a null value is written as an empty attribute "".
    private static void addXMLAttribute(PrintWriter out, String attribute, String value) {
        out.print(" ");
        out.print(attribute);
        out.print("=\"");
        if (null != value) {
            out.print(HspUtils.escapeForXML(value));
        }
        out.print("\"");
    }

    public static void openHubXML(PrintWriter out, String encoding) {
        out.print("<?xml version=\"1.0\" encoding=\"");
        out.print(encoding);
        out.println("\"?>");
    }

    private static String getApplicationEntry(String appEntryName) {
        HspJSHome home = HspJSHomeImpl.getStaticHome();
        HspApplicationEntry appEntry = home.getApplicationEntry(appEntryName);
        int dsId = appEntry.getDatasourceId();
        String datasourceName = home.getDataSource(dsId).getName();

        if (datasourceName != null) {
            return datasourceName;
        } else {
            return null;
        }
    }

    public void updateAppFile(String appName, String portNo, String hostName, boolean isSSLEnabled) throws Exception {
        if (isAppRegisteredWithCMS(appName)) {
            // Fetches the registered instance file, rewrites its host, port and SSL settings, and
            // registers it again under the same file name. Unregistered apps are only logged.
            File file = cmsClient.getRegistrationFile("HP-11.1.2", appName + INSTANCE_EXTENSION, true);
            HspAppInstanceXMLUpdater appInstanceXMLUpdate = new HspAppInstanceXMLUpdater();
            file = appInstanceXMLUpdate.updateAppInstanceInfo(file, portNo, hostName, isSSLEnabled);
            // try-with-resources closes the stream even when register fails.
            try (InputStream is = new FileInputStream(file)) {
                cmsClient.register("HP-11.1.2", appName, appName, file.getName(), is);
            }
        } else {
            logger.finer(appName + "is not registered with shared services.Skipping the URL info updation.");
        }
    }

    private static void addLCMElement2AppRegistrationXML(PrintWriter out, String planningBaseURL) {
        Properties attributes = new Properties();
        attributes.setProperty("plugin", "web");
        // Opens the lcm element with plugin="web". It must be closed by the closeXMLelement call
        // below.
        XMLWriter.addXMLelementWithProp(out, "lcm", attributes, "", false);

        XMLWriter.addXMLelement(out, "lcmCallBack", planningBaseURL + "servlet/HspLCMServlet");

        XMLWriter.closeXMLelement(out, "lcm");
    }

    /**
     * Get a unique instance ID by concatenating clusterName_appName
     * 
     * @param clusterName The cluster name where this application is being hosted.
     * @param appName The name of the Planning application.
     * @return String The Instance ID for the application
     */
    public static String getAppInstanceId(String clusterName, String appName) {
        // For example, "Cluster1" and "Budget" give "Cluster1_Budget". Java string concatenation
        // turns a null cluster into "null_Budget".
        return clusterName + "_" + appName;
    }

    /**
     * Gets the app instane file for the given application as registered in hub
     * 
     * @param client
     * @return File
     */
    public static File getAppInstanceFile(CMSClient client, String appName) {
        // A null client is rejected before any CMS call.
        if (client == null) {
            throw new HspRuntimeException("MSG_ERROR_INVALID_CMSCLIENT");
        }
        try {
            String appInstanceFileName = appName + INSTANCE_EXTENSION;
            // The HspRuntimeException thrown here is unchecked and lands in the catch below. The
            // caller sees it as the cause of MSG_ERROR_GETTING_APP_INSTANCE_FILE.
            if (!isAppRegisteredWithCMS(client, appName)) {
                throw new HspRuntimeException("MSG_APP_NOT_REG_HUB");
            }

            return client.getRegistrationFile("HP-11.1.2", appInstanceFileName, true);
        }
        catch (Exception e) {
            throw new HspRuntimeException("MSG_ERROR_GETTING_APP_INSTANCE_FILE", e);
        }
    }

    /**
     * Register modified APP_NAME.Instance file in CMS
     * 
     * @throws HspRuntimeException
     */

    public static void registerAppInstanceFile(CMSClient client, String appName, File appInstanceFile) {
        InputStream is = null;
        if (client == null) {
            throw new HspRuntimeException("MSG_ERROR_INVALID_CMSCLIENT");
        }
        try {
            is = new FileInputStream(appInstanceFile);
            client.register("HP-11.1.2", appName, appName, appInstanceFile.getName(), is);
        }
        catch (Exception e) {
            throw new HspRuntimeException("MSG_ERROR_UPDATING_APP_INSTANCE_FILE", e);
        }
        finally {
            // A failure while closing is reported with the same message. If it happens after a
            // failure in the try block, it replaces that earlier exception.
            try {
                if (is != null) {
                    is.close();
                }
            }
            catch (Exception e) {
                throw new HspRuntimeException("MSG_ERROR_UPDATING_APP_INSTANCE_FILE", e);
            }
        }
    }

    public static void addLCMElement2ProductRegistrationXML(PrintWriter out) {
        // A fresh Properties is used for each element. Reusing the first one would carry "plugin"
        // into the systemSetting elements.
        Properties attributes = new Properties();
        attributes.setProperty("plugin", "web");
        XMLWriter.addXMLelementWithProp(out, "lcm", attributes, "", false);
        //Add systemSetting values to XML
        attributes = new Properties();
        attributes.setProperty("name", "GroupingSupport");
        attributes.setProperty("value", "true");
        XMLWriter.addXMLelementWithProp(out, "systemSetting", attributes, "", true);

        attributes = new Properties();
        attributes.setProperty("name", "MetadataForFolderSupport");
        attributes.setProperty("value", "false");
        XMLWriter.addXMLelementWithProp(out, "systemSetting", attributes, "", true);

        //Add artifacttypes elements to XML
        XMLWriter.openXMLelement(out, "artifactTypes");
        XMLWriter.addXMLelement(out, "artifactType", "All");
        XMLWriter.addXMLelement(out, "artifactType", "folder");
        XMLWriter.addXMLelement(out, "artifactType", "Data Form");
        XMLWriter.addXMLelement(out, "artifactType", "Form folder");
        XMLWriter.addXMLelement(out, "artifactType", "Composite Form");
        XMLWriter.addXMLelement(out, "artifactType", "Task List");
        XMLWriter.addXMLelement(out, "artifactType", "Task List folder");
        XMLWriter.addXMLelement(out, "artifactType", "Smart List");
        XMLWriter.addXMLelement(out, "artifactType", "Exchange Rate");
        XMLWriter.addXMLelement(out, "artifactType", "Access");
        XMLWriter.addXMLelement(out, "artifactType", "Menu");
        XMLWriter.addXMLelement(out, "artifactType", "Spread Pattern");
        XMLWriter.addXMLelement(out, "artifactType", "User Variables");
        XMLWriter.addXMLelement(out, "artifactType", "User Preferences");
        XMLWriter.addXMLelement(out, "artifactType", "Account Annotations");
        XMLWriter.addXMLelement(out, "artifactType", "Application Settings");
        XMLWriter.addXMLelement(out, "artifactType", "Cell Texts");
        XMLWriter.addXMLelement(out, "artifactType", "Planning Units");
        XMLWriter.addXMLelement(out, "artifactType", "Supporting Detail");
        XMLWriter.addXMLelement(out, "artifactType", "Text Values");
        XMLWriter.addXMLelement(out, "artifactType", "Tablet Access");
        XMLWriter.addXMLelement(out, "artifactType", "Rule");
        XMLWriter.addXMLelement(out, "artifactType", "Cluster");
        XMLWriter.addXMLelement(out, "artifactType", "Macro");
        XMLWriter.addXMLelement(out, "artifactType", "Global Variable");
        XMLWriter.addXMLelement(out, "artifactType", "Project");
        XMLWriter.addXMLelement(out, "artifactType", "Sequence");
        XMLWriter.addXMLelement(out, "artifactType", "Ruleset");
        XMLWriter.addXMLelement(out, "artifactType", "Calculation Manager Rule folder");
        XMLWriter.addXMLelement(out, "artifactType", "Plan Type");
        XMLWriter.addXMLelement(out, "artifactType", "Substitution Variable");
        XMLWriter.addXMLelement(out, "artifactType", "Rule File");
        XMLWriter.addXMLelement(out, "artifactType", "Calc Script");
        XMLWriter.addXMLelement(out, "artifactType", "Report Script");
        XMLWriter.addXMLelement(out, "artifactType", "Reporting Mapping");
        XMLWriter.addXMLelement(out, "artifactType", "Planning Unit Hierarchy");
        XMLWriter.addXMLelement(out, "artifactType", "Data Load Settings");
        XMLWriter.addXMLelement(out, "artifactType", "Planning AppDefinition");
        XMLWriter.closeXMLelement(out, "artifactTypes");
        XMLWriter.closeXMLelement(out, "lcm");
    }

    /**
     * Returns a Map of entry points for Planning, keyed by entry point name.
     * 
     * @return Map of entry points and their names
     */
    public static Map<String, String> getPlanningEntryPoints() {
        // HashMap gives no iteration order. The DME and LCM paths match the servlets written into
        // the instance XML.
        Map<String, String> entryPoints = new HashMap<String, String>();
        entryPoints.put("entryPointPath", "/servlet/HspAppManagerServlet");
        entryPoints.put("EPMA_ENTRYPOINT", "/servlet/HspAppManagerServlet");
        entryPoints.put("DME_ENTRYPOINT", "/servlet/PlanningDMEAdapter");
        entryPoints.put("LCM_ENTRYPOINT", "/servlet/HspLCMServlet");
        entryPoints.put("SVC_ENTRYPOINT", "/SmartView");

        return entryPoints;
    }

}
