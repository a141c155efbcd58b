/*
 * Starts an RMI server for the remote security API. main takes an optional port, creates a
 * registry on it, exports an HspRemoteSecurityAPIImpl and binds it under /HspSecurityAPI at this
 * host's address.
 */
package com.brinera.planning.security;

import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspODLLogger;

import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;

public class HspRMIAuthenticationServer {

  private static final HspODLLogger logger = HspODLLogger.getLogger();
  private static final int DEFAULT_PORT = 11333;

  public HspRMIAuthenticationServer() {}


  public static void main(String args[]) {

    int port = DEFAULT_PORT;

    // Only exactly one argument is read as the port; any other count keeps the default, and a
    // non-numeric value throws a RuntimeException.
    if( args != null && args.length == 1 ) {
      try {
         port = Integer.parseInt(args[0]);
      } catch( Exception e ) {
        throw new RuntimeException("Invalid port number: " + args[0]);
      }
    }

    try {
      LocateRegistry.createRegistry(port);
      logger.finer("Created registry on port:   {0}" , port);
    } catch(Throwable t ) {
      logger.finer("Connecting to an existing registry on port: " + port );
    }

    try {

      HspRemoteSecurityAPI secuirtyAPI = new HspRemoteSecurityAPIImpl();
      UnicastRemoteObject.exportObject(secuirtyAPI);

      String ipAddr = HspUtils.getMyIPAddress();
      // Falls back to localhost when no address is found.
      if( ipAddr == null ) {
        ipAddr = "localhost";
      }
      Naming.rebind(HspUtils.createURLString(null, ipAddr, port, "/HspSecurityAPI"), secuirtyAPI);

      logger.finer("Authentication server runnning on port:   {0}" , port);
    }catch(Throwable t){
      logger.error("HSP-13027", t, new Object[] {"Please restart the server."});
      System.exit(-1);
    }
  }
}
