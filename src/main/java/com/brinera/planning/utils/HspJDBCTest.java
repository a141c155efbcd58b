/*
 * Checks that a JDBC connection can be opened from the driver, URL, credentials and catalog held
 * by an HspAppInfo. It records the result in the inherited status, message and detail buffers,
 * then runs the base test's doTest.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspAppInfo;
import com.brinera.planning.odl.HspODLLogger;

import java.sql.Connection;
import java.sql.DriverManager;

public class HspJDBCTest extends HspBaseTest {
   
   private static final HspODLLogger logger = HspODLLogger.getLogger();
   private HspAppInfo appInfo = null;
   private Connection connection = null;

   public HspJDBCTest(String name, HspAppInfo appInfo) {
      super(name);
      this.appInfo = appInfo;
   }

   public void doTest() {
      try {
         testConnection();
         super.doTest();
      } catch (Exception e) {
         logger.finer(e);
      }
   }

   private void testConnection() {

      String driver = appInfo.getJDBCDriver();
      String url = appInfo.getJDBCURL();
      String user = appInfo.getJDBCUsername();
      String pass = appInfo.getJDBCPassword();
      String catalog = appInfo.getJDBCCatalog();

      // Each run resets the outcome: status is 0 while running, 2 on failure and 1 on success.
      status = 0;
      detailBuf = new StringBuffer();
      messageBuf = new StringBuffer();
      try {
         // Loads and instantiates the named driver class so that it can register with
         // DriverManager before getConnection.
         Class.forName(driver).newInstance();
         connection = DriverManager.getConnection(url, user, pass);
         connection.setCatalog(catalog);
      } catch (Exception e) {
         status = 2;
         messageBuf.append(e.toString());
         detailBuf.append(e.toString());
         messageBuf.append("\nUnable to create JDBC connection.");
         System.err.println("Unable to create JDBC connection. " + e);
      } finally {
         // The connection is closed at once, because only opening it is tested; if getConnection
         // failed, close runs on null and that exception is only logged.
         try {
            connection.close();
         } catch (Exception e) {
            logger.finer(e);
         }
      }
      if (status != 2) {
         status = 1;
         messageBuf.append("JDBC Test Passed.");
         detailBuf.append("JDBC Test Passed.");
      }
   }

}
