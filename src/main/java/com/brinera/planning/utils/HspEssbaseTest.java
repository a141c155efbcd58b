/*
 * Checks that an Essbase OLAP server can be reached with the application's stored server, user
 * name, password and application name. It records the outcome in the inherited status, messageBuf
 * and detailBuf fields before running the base test. Each run creates an HspEssConnection,
 * connects, disconnects and then drops the connection, so no connection carries over between runs.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspAppInfo;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.olap.HspEssConnection;

public class HspEssbaseTest extends HspBaseTest {

  private final static HspODLLogger logger = HspODLLogger.getLogger();
  private HspAppInfo appInfo = null;

  private HspEssConnection connection = null;
  private boolean valid = false;

  public HspEssbaseTest(String name, HspAppInfo appInfo) {
    super(name);
    this.appInfo = appInfo;
  }

  @Override
  public void doTest() {
    // Exceptions from the check or the base test are logged at finer level and not rethrown, so
    // callers learn the result only from status and the buffers.
    try {
      testConnection();
      super.doTest();
    } catch (Exception e) {
      logger.finer(e);
    }
  }

  // status: 0 = not run, 1 = passed, 2 = failed
  private synchronized void testConnection() {
    // Resetting status and both buffers makes each report describe only this run.
    status = 0;
    detailBuf = new StringBuffer();
    messageBuf = new StringBuffer();
    if (!valid) {
      logger.fine("Init. Essbase.");
      try {
        connection = new HspEssConnection();
        valid = true;
      } catch (Exception e) {
        status = 2;
        messageBuf.append(e.toString());
        detailBuf.append(e.toString());
        messageBuf.append("\nUnable to connect Essbase OLAP server.");
        logger.fine("Can not Validate OLAP: ", e);
      }
    }

    if (valid) {
      String essServer = appInfo.getOLAPServer();
       String essUserName = appInfo.getOLAPUserName();
      String essPassword = appInfo.getOLAPPassword();
      String essDefaultApp = appInfo.getAppName();
      logger.fine("essbase server: {0} Username: {1}" , essServer, essUserName );
      try {
        String[][] pApps = new String[2][];
        connection.connect(essServer, essUserName, essPassword, essDefaultApp);
       connection.disconnect();

      } catch (EssbaseException e) {
       valid = false;
        status = 2;
        messageBuf.append(e.toString());
        detailBuf.append(e.toString());
        messageBuf.append("\nUnable to create Essbase OLAP connection.");
          logger.finer("Unable to create Essbase OLAP connection." ,e);
      } catch (Exception ex) {
        valid = false;
        status = 2;
        messageBuf.append(ex.getMessage());
        detailBuf.append(ex.getMessage());
        logger.finer(ex);
      } finally {
        try {
          // Clearing valid whatever the outcome sends the next call through the creation branch
          // again.
          connection = null;
          valid = false;
        } catch (Exception e) {
          // no-op
        }
      }
    }
    // Every failure path sets 2, so status is still 0 here only when both creation and connect
    // succeeded.
    if (status != 2) {
      status = 1;
      messageBuf.append("Essbase OLAP Test Passed.");
      detailBuf.append("Essbase OLAP Test Passed.");
    }
  }
}
