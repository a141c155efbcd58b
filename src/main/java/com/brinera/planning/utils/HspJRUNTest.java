/*
 * Checks that a local web server answers at the HyperionPlanning Error.jsp address by opening and
 * then closing an HTTP connection, and records the outcome in the inherited status, message and
 * detail buffers before running the base test. Status is reset to 0, set to 2 on any exception and
 * set to 1 otherwise.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspAppInfo;
import com.brinera.planning.odl.HspODLLogger;

import java.net.HttpURLConnection;
import java.net.URL;

public class HspJRUNTest extends HspBaseTest {

   private static final HspODLLogger logger = HspODLLogger.getLogger();
   /**
    * Static, so all instances share it; it holds the connection from the most recent check.
    */
   static HttpURLConnection HTTPConn;

   public HspJRUNTest(String name, HspAppInfo appInfo) {
		super(name);
   }

   public void doTest() {
      try {
			testConnection();
			super.doTest();
		} catch (Exception e) {
			// Exceptions from super.doTest() are only logged, not rethrown.
			logger.finer(e);
		}
   }

   private synchronized void testConnection() {

      String urlStr = "http://localhost/HyperionPlanning/Error.jsp";

      status = 0;
      detailBuf = new StringBuffer();
      messageBuf = new StringBuffer();
      try {
         URL url = new URL(urlStr);
         HTTPConn = (HttpURLConnection)url.openConnection();
         // Only connect() and disconnect() are called and no response is read. A pass means only that the connection
         // could be opened, whatever the HTTP status.
         HTTPConn.connect();
         HTTPConn.disconnect();
      } catch (Exception e) {
         status = 2;
         messageBuf.append(e.toString());
         detailBuf.append(e.toString());
         messageBuf.append("\nUnable to connect JRun server.");
         System.err.println("Unable to connect JRun server. " + e);
      }
      if (status != 2) {
         status = 1;
         messageBuf.append("JRun Test Passed.");
         detailBuf.append("JRun Test Passed.");
      }
   }
}
