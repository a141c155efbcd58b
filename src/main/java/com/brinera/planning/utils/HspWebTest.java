/*
 * Probes whether a web server answers at the configured host by opening and closing a plain HTTP
 * connection, records pass or fail with messages, then runs the base test.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspAppInfo;
import com.brinera.planning.odl.HspODLLogger;

import java.net.HttpURLConnection;
import java.net.URL;

public class HspWebTest extends HspBaseTest {
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    static HttpURLConnection HTTPConn;

    public HspWebTest(String name, HspAppInfo appInfo, String server, String port)
    {
        super(name, server, port);
    }

    public void doTest(){
        try {
            // testConnection catches its own failures, so super.doTest still runs after a failed
            // probe; anything thrown here is logged at finer level only.
            testConnection();
            super.doTest();
        } catch (Exception e) {
            logger.finer(e);
        }
    }

    private synchronized void testConnection() {
        String urlStr ="http://" + server;
        status = 0;
        detailBuf = new StringBuffer();
        messageBuf = new StringBuffer();
        try {
            URL url = new URL(urlStr);
            HTTPConn = (HttpURLConnection) url.openConnection();
            HTTPConn.connect();
            HTTPConn.disconnect();
        } catch (Exception e) {
            status = 2;
            messageBuf.append(e.toString());
            detailBuf.append(e.toString());
            messageBuf.append("\nWeb Server is not launched properly.");
            logger.finer("Web Server is not launched properly.",e, new Object[0]);
        }
        // Only the catch block sets status 2, so reaching here without it means the connection
        // succeeded and status becomes 1.
        if (status != 2) {
            status = 1;
            messageBuf.append("Web Test Passed.");
            detailBuf.append("Web Test Passed.");
        }
    }

}
