/*
 * Checks that the application server answers HTTP by connecting to the HyperionPlanning Error.jsp
 * page on the configured server and port, then runs the inherited HspBaseTest check. Results go
 * into the status, messageBuf and detailBuf fields inherited from the base class. Status becomes 1
 * with a pass message, or 2 with the exception text.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspAppInfo;
import com.brinera.planning.odl.HspODLLogger;

import java.net.HttpURLConnection;
import java.net.URL;

public class HspAppServerTest extends HspBaseTest
{
	private static final HspODLLogger logger      = HspODLLogger.getLogger();
	
    /**
     * Static, so every instance shares it, and it keeps the connection opened last.
     */
    static HttpURLConnection          HTTPConn;

    public HspAppServerTest(String name, HspAppInfo appInfo, String server, String port)
    {
        super(name, server, port);
    }

    public void doTest()
    {
        try
        {
            // The base test runs only if testConnection returns normally. Any exception is logged
            // at finer level and is not rethrown.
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
        String urlStr = "http://" + this.server + ":" + this.port + "/HyperionPlanning/Error.jsp";
        // Status and both buffers are reset on each run, so results from an earlier call do not
        // carry over.
        this.status = 0;
        this.detailBuf = new StringBuffer();
        this.messageBuf = new StringBuffer();

        try
        {
            URL url = new URL(urlStr);
            HTTPConn = (HttpURLConnection) url.openConnection();
            HTTPConn.connect();

        }
        catch (Exception e)
        {
            this.status = 2;
            this.messageBuf.append(e.toString());
            this.detailBuf.append(e.toString());
            this.messageBuf.append("\nUnable to connect JRun server.");
            logger.finer("Unable to connect JRun server. ", e, new Object[0]);
        }
        finally
        {
            if (HTTPConn != null)
            {
                HTTPConn.disconnect();
            }
        }
        // Status stays 2 only when opening or connecting threw, and otherwise becomes 1.
        if (this.status != 2)
        {
            this.status = 1;
            this.messageBuf.append("JRun Test Passed.");
            this.detailBuf.append("JRun Test Passed.");
        }
    }

}
