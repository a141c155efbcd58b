package com.brinera.planning.web;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** The Smart View provider: XML requests posted to /SmartView, as the spreadsheet client sends them. */
public class SmartViewTest {

    private static String base;

    @BeforeClass
    public static void createApplications() throws Exception {
        base = PlanningWebApp.start();
        PlanningWebApp.createApplication("SvOne");
        PlanningWebApp.createApplication("SvTwo");
    }

    private static String post(String xml) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(base + "SmartView").openConnection();
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "text/xml");
        try (OutputStream out = con.getOutputStream()) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        in.close();
        String reply = out.toString("UTF-8");
        System.out.println(xml + "\n  -> " + reply);
        return reply;
    }

    private static String connect() throws Exception {
        String reply = post("<req_ConnectToProvider><ClientXMLVersion>4.2.5.6.0</ClientXMLVersion>"
            + "<usr>admin</usr><pwd>password</pwd><lngs enc=\"0\">Java</lngs></req_ConnectToProvider>");
        Matcher m = Pattern.compile("<sID>([^<]+)</sID>").matcher(reply);
        assertTrue(reply, m.find());
        return m.group(1);
    }

    @Test
    public void connectListApplicationsLogOff() throws Exception {
        String sID = connect();
        String apps = post("<req_ListApplications><sID>" + sID + "</sID><srv>localhost</srv></req_ListApplications>");
        assertTrue(apps, apps.contains("res_ListApplications") && apps.contains("SvOne") && apps.contains("SvTwo"));
        String open = post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>SvOne</app></req_OpenApplication>");
        assertTrue(open, open.contains("res_OpenApplication"));
        String cubes = post("<req_ListCubes><sID>" + sID + "</sID><srv>localhost</srv><app>SvOne</app></req_ListCubes>");
        assertTrue(cubes, cubes.contains("Plan1|Plan2"));
        String docs = post("<req_ListDocuments><sID>" + sID + "</sID><type>form</type><name>/</name></req_ListDocuments>");
        assertTrue(docs, docs.contains("<res_ListDocuments><folders><names enc=\"1\">Forms</names>"));
        String out = post("<req_Logout><sID>" + sID + "</sID></req_Logout>");
        assertTrue(out, out.contains("res_Logout"));
        String after = post("<req_ListCubes><sID>" + sID + "</sID><srv>localhost</srv><app>SvOne</app></req_ListCubes>");
        assertTrue(after, after.contains("<exception errcode=\"10001\""));
    }

    @Test
    public void unknownApplicationAndFormAnswerTheirErrors() throws Exception {
        String sID = connect();
        String reply = post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>NoSuchApp</app></req_OpenApplication>");
        assertTrue(reply, reply.contains("<exception errcode=\"20003\""));
        post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>SvOne</app></req_OpenApplication>");
        reply = post("<req_GetFormGridNoData><sID>" + sID + "</sID><formName>NoForm</formName></req_GetFormGridNoData>");
        assertTrue(reply, reply.contains("<exception errcode=\"60000\""));
    }

    @Test
    public void missingParameterAnswersItsError() throws Exception {
        String sID = connect();
        post("<req_OpenApplication><sID>" + sID + "</sID><srv>localhost</srv><app>SvTwo</app></req_OpenApplication>");
        // No plan type: the rule calls nothing and the servlet answers "not a valid request".
        String reply = post("<req_GetOutline><sID>" + sID + "</sID></req_GetOutline>");
        assertTrue(reply, reply.contains("<exception errcode=\"10005\""));
        // No session id: not logged on.
        reply = post("<req_ListCubes><srv>localhost</srv><app>SvTwo</app></req_ListCubes>");
        assertTrue(reply, reply.contains("<exception errcode=\"10001\""));
    }
}
