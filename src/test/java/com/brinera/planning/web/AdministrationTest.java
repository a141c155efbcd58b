package com.brinera.planning.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;

import org.junit.Test;

import com.brinera.css.CSSSystem;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspUtils;

/**
 * The administration screens (jobs.md section 10) through the running program: what each one
 * answers before an application is open, and the help pages' folder.
 */
public class AdministrationTest {

    private static final HspBaseMsgs MSGS = new HspBaseMsgs();

    /** The help links (HspBaseMsgs' prefixes) appended to HspPath.properties' DOC_PATH name files. */
    @Test
    public void helpLinksLeadToFilesUnderDocPath() throws Exception {
        Properties path = HspUtils.loadProperties("HspPath.properties");
        String docPath = path.getProperty("DOC_PATH").trim();
        assertTrue(new File(docPath + MSGS.URL_ADMIN_HELP_PREFIX + "index.html").isFile());
        assertTrue(new File(docPath + MSGS.URL_USER_HELP_PREFIX + "index.html").isFile());
    }

    /** HspHelp without a user logged on to the application sends the browser to the log-on page. */
    @Test
    public void helpWithoutLogOnGoesToLogOnPage() throws Exception {
        PlanningWebApp.Client client = new PlanningWebApp.Client();
        String page = client.get("help/" + "en/planning/admin/index.html?Application=NoApp");
        assertEquals(200, client.status);
        assertTrue(page, page.contains("<title>Log On</title>"));
    }

    /** HspCUTester and HspUIHelperServlet send a request without a log-on to the log-on page. */
    @Test
    public void cuTesterAndUIHelperWithoutLogOnGoToLogOnPage() throws Exception {
        PlanningWebApp.Client client = new PlanningWebApp.Client();
        String page = client.post("servlet/HspCUTester", "Application", "NoApp", "ACTION", "ClearAll");
        assertTrue(page, page.contains("<title>Log On</title>"));
        page = client.get("servlet/HspUIHelperServlet?Application=NoApp");
        assertTrue(page, page.contains("<title>Log On</title>"));
    }

    /** HspReportingServlet without a log-on shows the error pop-up with the invalid-session message. */
    @Test
    public void reportingWithoutLogOnShowsInvalidSession() throws Exception {
        PlanningWebApp.Client client = new PlanningWebApp.Client();
        String page = client.get("servlet/HspReportingServlet?Application=NoApp");
        assertTrue(page, page.contains(MSGS.MSG_INVALID_SESSION));
    }

    /** HspMIServlet: no action, and a token that logs no one on, each answer the hub's error code. */
    @Test
    public void modelInterfaceReportsMissingActionAndFailedLogOn() throws Exception {
        PlanningWebApp.Client client = new PlanningWebApp.Client();
        String answer = client.post("servlet/HspMIServlet/", "project", "NoApp");
        assertEquals(550, client.status);
        assertTrue(answer, answer.contains(MSGS.HUB_CREATE_DIM_FIRST));
        answer = client.post("servlet/HspMIServlet/", "action", "directory", "project", "NoApp", "sso_token", "bogus");
        assertEquals(550, client.status);
        assertTrue(answer, answer.contains(MSGS.HUB_SSO_LOGIN_FAILURE));
    }

    /**
     * PlanningDMEAdapter answers a request without a token, and one for an application that does
     * not exist, each with one fatal error and its text.
     */
    @Test
    public void dmeAdapterReportsFailedLogOn() throws Exception {
        String answer = read(post("servlet/PlanningDMEAdapter", "", "Interop-Project", "NoApp"));
        assertTrue(answer, answer.contains("NUM_FATAL_ERRORS:1"));
        assertTrue(answer, answer.contains("Unsuccessful logon."));
        answer = read(post("servlet/PlanningDMEAdapter", "", "sso-token", "bogus", "Interop-Project", "NoApp"));
        assertTrue(answer, answer.contains("NUM_FATAL_ERRORS:1"));
        assertTrue(answer, answer.contains(MSGS.MSG_APP_NAME_NULL));
    }

    /** HspDataTransfer puts a failed log-on into the hub's error headers. */
    @Test
    public void dataTransferReportsFailedLogOnInHeaders() throws Exception {
        HttpURLConnection con = post("servlet/HspDataTransfer", "project=NoApp&rows=Account%3DA1%2CA2");
        read(con);
        assertEquals(MSGS.LABEL_XFER_LOGIN_ERROR, con.getHeaderField("Interop-Data-Error-Code"));
        assertEquals("Unsuccessful logon.", con.getHeaderField("Interop-Data-Error-Text"));
    }

    /**
     * HspLCMServlet: no action, an unknown token, and an administrator's token without the
     * artefact query each end in status 500 with their own message.
     */
    @Test
    public void lifecycleReportsEachMissingPart() throws Exception {
        HttpURLConnection con = post("servlet/HspLCMServlet", "application=NoApp");
        assertEquals(500, con.getResponseCode());
        assertTrue(read(con).contains("The parameter action is empty."));
        con = post("servlet/HspLCMServlet", "action=createApp&application=NewApp&sso_token=bogus");
        assertEquals(500, con.getResponseCode());
        assertTrue(read(con).contains(MSGS.HUB_SSO_LOGIN_FAILURE));
        String token = CSSSystem.getInstance(new HashMap(), null).authenticate(new HashMap(), "admin", "password").getToken();
        con = post("servlet/HspLCMServlet", "action=createApp&application=NewApp&sso_token=" + URLEncoder.encode(token, "UTF-8"));
        assertEquals(500, con.getResponseCode());
        assertTrue(read(con).contains(MSGS.MSG_LCM_ERROR__ARTIFACT_QUERY_PARAM_MISSING));
    }

    /** Posts the form body with the given request headers (name, value, ...). */
    private static HttpURLConnection post(String path, String body, String... headers) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(PlanningWebApp.start() + path).openConnection();
        for (int i = 0; i + 1 < headers.length; i += 2) {
            con.setRequestProperty(headers[i], headers[i + 1]);
        }
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = con.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return con;
    }

    private static String read(HttpURLConnection con) throws Exception {
        try (InputStream in = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream()) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
