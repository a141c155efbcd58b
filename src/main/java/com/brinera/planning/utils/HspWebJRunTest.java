/*
 * Checks that a fixed local web address accepts an HTTP connection. It sets the inherited status
 * to 1 on success or 2 on failure and fills the message and detail buffers. It then hands off to
 * the base test's doTest.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspAppInfo;
import com.brinera.planning.odl.HspODLLogger;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p>Title: HspWebJRunTest.java</p>
 * <p>Description: Utility: Web-JRun Connection Test bean</p>
 */
public class HspWebJRunTest
    extends HspBaseTest {
  private static final HspODLLogger logger = HspODLLogger.getLogger();
  static HttpURLConnection HTTPConn;

  public HspWebJRunTest(String name,
                        HspAppInfo appInfo) {
    super(name);
  }

  @Override
  public void doTest() {
    try {
      testConnection();
      // testConnection catches its own connection errors, so the base doTest still runs after a
      // failed connection.
      super.doTest();
    } catch (Exception e) {
      logger.finer(e);
    }
  }

  private synchronized void testConnection() {
    String urlStr = "http://localhost/HyperionPlanning/";

    // Status and both buffers are reset so that results from an earlier run do not carry over.
    status = 0;
    detailBuf = new StringBuffer();
    messageBuf = new StringBuffer();

    try {
      URL url = new URL(urlStr);

      HTTPConn = (HttpURLConnection) url.openConnection();
      HTTPConn.connect();
    } catch (Exception e) {
      status = 2;
      messageBuf.append(e.toString());
      detailBuf.append(e.toString());
      messageBuf.append("\nJRUN is not launched prolerly");
      System.err.println("JRUN is not launched properly" + e);
    } finally {
      // Disconnecting in finally releases the connection whether or not connect succeeded.
      if (HTTPConn != null) {
        HTTPConn.disconnect();
      }
    }

    // Status is still 0 only if the catch block never ran.
    if (status != 2) {
      status = 1;
      messageBuf.append("Web/JRun Test Passed.");
      detailBuf.append("Web/JRun Test Passed.");
    }
  }
}
