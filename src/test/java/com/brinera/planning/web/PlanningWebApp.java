package com.brinera.planning.web;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.xml.XmlConfiguration;

/**
 * Starts the web application as the program does: an embedded Jetty over src/main/webapp and its
 * web.xml, under /HyperionPlanning, on a fresh H2 repository in a temporary folder. One instance
 * serves a whole test run; each {@link Client} keeps its own session cookie.
 */
public final class PlanningWebApp {

    private static Server server;
    private static String baseUrl;
    private static File dataDir;
    private static Properties sysDb;

    private PlanningWebApp() {
    }

    /** Starts the application once and gives its base URL, ending in "/HyperionPlanning/". */
    public static synchronized String start() throws Exception {
        if (server != null) {
            return baseUrl;
        }
        File dir = Files.createTempDirectory("planning").toFile();
        dataDir = dir;
        Properties registry = new Properties();
        try (InputStream in = PlanningWebApp.class.getResourceAsStream("/registry.properties")) {
            registry.load(in);
        }
        String url = registry.getProperty("sysdb.jdbcUrl");
        registry.setProperty("sysdb.jdbcUrl", url.replace("./target/hspsys", new File(dir, "hspsys").getAbsolutePath().replace('\\', '/')));
        // The outside web applications' stand-ins (calc manager, long-range planning, ERP integrator), each on a free port.
        String calcMgrPort = String.valueOf(com.brinera.calcmgrstandin.HspCalcMgrWebStandIn.start(0));
        String lrpPort = Integer.toString(com.brinera.lrpstandin.HspLRPServerStandIn.start(0));
        String erpiPort = Integer.toString(com.brinera.erpistandin.HspERPIStandIn.start(0));
        registry.setProperty("hsf_lwa.port", lrpPort);
        registry.setProperty("hsf_web.port", lrpPort);
        registry.setProperty("aif_lwa.port", erpiPort);
        registry.setProperty("aif_web.port", erpiPort);
        registry.setProperty("calcmgr_lwa.port", calcMgrPort);
        registry.setProperty("calcmgr_web.port", calcMgrPort);
        File registryFile = new File(dir, "registry.properties");
        try (OutputStream out = new FileOutputStream(registryFile)) {
            registry.store(out, null);
        }
        System.setProperty("hit.registry.file", registryFile.getAbsolutePath());
        sysDb = registry;
        // The business rules' setup of an application reads its log folder under this home.
        // The shared-services registry's stand-in, with the product registered as an installation does.
        File cms = new File(dir, "cms");
        new File(cms, "products/HP-11.1.2").mkdirs();
        System.setProperty("cms.dir", cms.getAbsolutePath());
        if (System.getProperty("EPM_ORACLE_HOME") == null) {
            System.setProperty("EPM_ORACLE_HOME", dir.getAbsolutePath());
        }
        // The planning home's folder, where the hierarchy's import and export log, as the build makes it under target.
        new File(System.getProperty("EPM_ORACLE_HOME"), "products/Planning").mkdirs();
        // The OLAP stand-in keeps its applications under ARBORPATH: the run's folder, not another run's.
        System.setProperty("com.brinera.planning.ARBORPATH", dir.getAbsolutePath());

        server = new Server();
        // The connector of mvn jetty:run (pom.xml's jettyXml), on a free port.
        XmlConfiguration jettyXml = new XmlConfiguration(Resource.newResource("src/main/jetty/jetty.xml"));
        jettyXml.getProperties().put("jetty.port", "0");
        jettyXml.configure(server);
        ServerConnector connector = (ServerConnector) server.getConnectors()[0];
        WebAppContext context = new WebAppContext("src/main/webapp", "/HyperionPlanning");
        context.setParentLoaderPriority(true);
        context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$|.*/taglibs-standard-[^/]*\\.jar$");
        Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
                "org.eclipse.jetty.annotations.AnnotationConfiguration");
        server.setHandler(context);
        server.start();
        baseUrl = "http://localhost:" + connector.getLocalPort() + "/HyperionPlanning/";
        return baseUrl;
    }

    /**
     * Creates an application through the program, as an administrator does: logs on to the
     * application wizard (servlet/HspCreateApp), creates a data source named name + "DS" through
     * servlet/HspCreateDatasource over a new H2 database (Oracle mode) in the run's folder, then
     * sends the wizard's steps 2 to 5 (data source and name, a monthly calendar of two years from
     * 2026, the default currency, plan types Plan1 and Plan2) and CREATE. Throws when the wizard
     * does not reach its last page (100).
     */
    public static void createApplication(String name) throws Exception {
        createApplication(name, null, false);
    }

    /**
     * As {@link #createApplication(String)}, with the currency step's fields as the wizard's page
     * offers them: the default currency chosen by its code from the page's list (null: the
     * wizard's default) and multiple currencies on or off.
     */
    public static void createApplication(String name, String currency, boolean multiCurrency) throws Exception {
        createApplication(name, currency, multiCurrency, "Custom");
    }

    /**
     * As {@link #createApplication(String, String, boolean)}, with the wizard's application type
     * (Custom, or RefApp for the sample application) and more fields of its plan types step (the
     * public-sector plan type and model, say).
     */
    public static void createApplication(String name, String currency, boolean multiCurrency, String type,
            String... planFields) throws Exception {
        Client c = new Client();
        c.post("servlet/HspCreateApp", "WIZARDPAGE", "0", "ACTION", "LogOn", "Username", "admin",
                "Password", webPassword("password"));
        String ds = name + "DS";
        // NON_KEYWORDS=VALUE: the copy of supporting detail (HspCopyDataSQLGenerator) names the VALUE column unquoted.
        String url = "jdbc:h2:file:" + new File(dataDir, name).getAbsolutePath().replace('\\', '/') + ";MODE=Oracle;NON_KEYWORDS=VALUE";
        // The servlet reads the database user under a parameter named "" (as its code has it).
        String page = c.post("servlet/HspCreateDatasource", "datasourceAction", "doCreate", "selectDatabaseType", "ORA",
                "txtServer", "localhost", "txtDatabaseName", name, "", "sa", "txtRDBMSPassword", "",
                "txtJDBCUrl", url, "txtEssbaseServer", "localhost", "txtEssbaseUser", "admin",
                "txtEssbasePassword", "password", "txtDatasourceName", ds, "txtDatasourceDescription", name);
        if (!page.contains("isError: success") && !page.contains("was created successfully")) {
            throw new IllegalStateException("data source " + ds + " not created: " + page);
        }
        // The home properties take an application's JDBC URL from a system property named
        // <APP>_JDBC_URL (object 0 of HSPSYS_PROPERTIES, the property editor's system tab): the
        // key under which they would copy it from the data source is hidden in the code.
        try (java.sql.Connection con = java.sql.DriverManager.getConnection(sysDb.getProperty("sysdb.jdbcUrl"),
                sysDb.getProperty("sysdb.userName"), sysDb.getProperty("sysdb.password"));
             java.sql.PreparedStatement ps = con.prepareStatement("INSERT INTO HSPSYS_PROPERTIES (PROPERTY_ID, OBJECT_ID, "
                + "PROPERTY_NAME, PROPERTY_VALUE) SELECT NVL(MAX(PROPERTY_ID), 0) + 1, 0, ?, ? FROM HSPSYS_PROPERTIES")) {
            ps.setString(1, name.trim().toUpperCase(java.util.Locale.ENGLISH).replace(' ', '_') + "_JDBC_URL");
            ps.setString(2, url);
            ps.executeUpdate();
        }
        c.post("servlet/HspCreateApp", "WIZARDPAGE", "2", "ACTION", "NEXT", "DATASOURCE", ds, "APPLICATION", name,
                "DESCRIPTION", name, "APPLICATION_TYPE", type);
        page = c.post("servlet/HspCreateApp", "WIZARDPAGE", "3", "ACTION", "NEXT", "BasePeriodType", "3",
                "FISCAL_YEAR_START", "2026", "FISCAL_MONTH_START", "1", "WEEKLY_DISTRIBUTION", "0",
                "NUMBER_YEARS", "2", "FISCAL_YEAR_CALENDAR", "1");
        String currencyId = "-1";
        if (currency != null) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("<option value=\"(-?\\d+)\"[^>]*>"
                    + java.util.regex.Pattern.quote(currency) + "</option>").matcher(page);
            if (!m.find()) {
                throw new IllegalStateException("currency " + currency + " not offered: " + page);
            }
            currencyId = m.group(1);
        }
        c.post("servlet/HspCreateApp", "WIZARDPAGE", "4", "ACTION", "NEXT", "APPLICATION_CURRENCY", currencyId,
                "MULTI_CURRENCY", String.valueOf(multiCurrency));
        java.util.List<String> plans = new java.util.ArrayList<>(java.util.Arrays.asList("WIZARDPAGE", "5", "ACTION", "NEXT",
                "Plan1", "true", "PLAN1_NAME", "Plan1", "Plan2", "true", "PLAN2_NAME", "Plan2"));
        plans.addAll(java.util.Arrays.asList(planFields));
        c.post("servlet/HspCreateApp", plans.toArray(new String[0]));
        page = c.post("servlet/HspCreateApp", "WIZARDPAGE", "6", "ACTION", "CREATE");
        if (!page.contains("Step 100")) {
            throw new IllegalStateException("application " + name + " not created: " + page);
        }
    }

    /**
     * Stops an application's server instance as its unload does (HspJSHomeImpl.changeEventOccured),
     * so that the next log-on loads it anew from its repository, as after a restart.
     */
    public static void reload(String app) {
        com.brinera.planning.HspJS js = ((com.brinera.planning.HspJSHomeImpl) com.brinera.planning.HspJSHomeImpl.getStaticHome()).removeHspJSByApp(app);
        if (js != null) {
            ((com.brinera.planning.HspJSImpl) js).shutdown();
        }
    }

    /** A connection to the database of an application that {@link #createApplication} made. */
    public static java.sql.Connection applicationDatabase(String name) throws Exception {
        return java.sql.DriverManager.getConnection("jdbc:h2:file:" + new File(dataDir, name).getAbsolutePath().replace('\\', '/')
                + ";MODE=Oracle", "sa", "");
    }

    /** The four-bit form in which the log-on pages send a password (two letters from 'A' a byte). */
    public static String webPassword(String password) {
        StringBuilder sb = new StringBuilder();
        for (byte b : password.getBytes(StandardCharsets.UTF_8)) {
            sb.append((char) ('A' + ((b >> 4) & 15))).append((char) ('A' + (b & 15)));
        }
        return sb.toString();
    }

    /** A browser: its own cookies, following redirects. */
    public static final class Client {
        private final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        private final String base;
        public int status;
        public String location;

        public Client() throws Exception {
            this.base = start();
        }

        /** Logs admin on to the application through servlet/HspLogOn; gives the page reached. */
        public String logOn(String app) throws Exception {
            return post("servlet/HspLogOn", "Username", "admin", "Password", webPassword("password"), "Application", app);
        }

        public String get(String path) throws Exception {
            return request(path, null);
        }

        /** Posts name, value, name, value, ... as a form. */
        public String post(String path, String... nameValues) throws Exception {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < nameValues.length; i += 2) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
            }
            return request(path, body.toString());
        }

        private String request(String path, String body) throws Exception {
            URL url = new URL(path.startsWith("http") ? path : base + path);
            for (int redirects = 0; ; redirects++) {
                CookieHandler.setDefault(cookies);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setInstanceFollowRedirects(false);
                if (body != null) {
                    con.setDoOutput(true);
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = con.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                status = con.getResponseCode();
                location = con.getHeaderField("Location");
                if (location != null && status / 100 == 3 && redirects < 10) {
                    url = new URL(url, location);
                    body = null;
                    continue;
                }
                InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (in != null) {
                    in.transferTo(out);
                    in.close();
                }
                return out.toString("UTF-8");
            }
        }
    }
}
