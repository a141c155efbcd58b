package com.brinera.planning.utils;

import com.brinera.planning.HspAppInfo;
import com.brinera.planning.odl.HspODLLogger;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks that the Planning web application answers at /HyperionPlanning/ on the given server and
 * port before running the base test. Unlike the web and application server tests, the HTTP
 * response is read: a status of 400 or above fails the test.
 */
public class HspPlanningTest extends HspBaseTest
{
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    static HttpURLConnection HTTPConn;

    public HspPlanningTest(String name, HspAppInfo appInfo, String server, String port)
    {
        super(name, server, port);
    }

    public void doTest()
    {
        try
        {
            this.testConnection();
            super.doTest();
        }
        catch (Exception e)
        {
            logger.finer(e);
        }
    }

    private synchronized void testConnection()
    {
        String urlStr = "http://" + this.server + ":" + this.port + "/HyperionPlanning/";
        // Status 0 means not yet decided, 2 means the test failed, and 1 means it passed.
        this.status = 0;
        this.detailBuf = new StringBuffer();
        this.messageBuf = new StringBuffer();

        try
        {
            URL url = new URL(urlStr);
            HTTPConn = (HttpURLConnection) url.openConnection();
            HTTPConn.connect();
            int responseCode = HTTPConn.getResponseCode();
            if (responseCode >= 400)
            {
                this.status = 2;
                this.messageBuf.append("Hyperion Planning Web App answered with HTTP status ").append(responseCode).append(".");
                this.detailBuf.append(urlStr).append(" returned ").append(responseCode).append(" ").append(HTTPConn.getResponseMessage());
            }
        }
        catch (Exception e)
        {
            this.status = 2;
            this.messageBuf.append(e.toString());
            this.detailBuf.append(e.toString());
            this.messageBuf.append("\nUnable to connect to Hyperion Planning Web App.");
            logger.finer("Unable to connect to Hyperion Planning Web App. ", e, new Object[0]);
        }
        finally
        {
            if (HTTPConn != null)
                HTTPConn.disconnect();
        }
        if (this.status != 2)
        {
            this.status = 1;
            this.messageBuf.append("Hyperion Planning Web App Test Passed.");
            this.detailBuf.append("Hyperion Planning Web App Test Passed.");
        }
    }
}
