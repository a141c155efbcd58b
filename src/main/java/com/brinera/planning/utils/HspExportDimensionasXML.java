package com.brinera.planning.utils;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.artifacts.DimensionArtifact;
import com.brinera.planning.odl.HspODLLogger;

import java.io.File;
import java.io.PrintWriter;

public class HspExportDimensionasXML
{

  private static final HspODLLogger logger = HspODLLogger.getLogger();

  /**
   * Main method to invoke the utility to export a dimension as XML.
   * Format of the command:
   * java HspExportDimensionasXML <serverName> <username> <password>
   * <appName> <Dimension Name to be exported> <directory where
   * the xml is to be saved>
   *
   */
  public static void main(String[] args) {

    // Needs exactly six arguments; otherwise the process exits with status 1.
    if (args == null || args.length != 6) {
      System.err.println("Usage: ExportDimensionasXML <serverName> <username> <password> <appName> <Dimension Name to be exported> <output directory>");
      System.exit(1);
    }
     HspExportDimensionasXML d1 = new HspExportDimensionasXML();
    //Intercept the parameters.
    String serverName = args[0];
    String userName   = args[1];
    String passWord   = args[2];
    String appName    = args[3];
    String dimensionName = args[4];
    String filePath    = args[5];
    // Joined with the platform separator, so directory C:\out and dimension Entity give C:\out\Entity.xml.
    String fileName    = new File(filePath, dimensionName + ".xml").getPath();
    HyperionPlanningBean planning = new HyperionPlanningBean();
    boolean loggedIn = false;
    int status = 0;
    try
    {
      planning.Login(serverName,userName,passWord,appName);
      loggedIn = true;
      PrintWriter out = new PrintWriter(new File(fileName));

      DimensionArtifact.exportDimensionAsXML(planning, dimensionName, out);
      
    }
    catch(Exception e)
    {
      // A failure is logged at fine level and the process exits with status 1.
      logger.fine(e);
      status = 1;
    }
    finally
    {
      if (loggedIn) {
        try {
          planning.LogOff();
        } catch (Exception e) {
          logger.fine(e);
          status = 1;
        }
      }
    }
    System.exit(status);
  }
}
