package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Class which listens to a port for incoming connections from the
 * Telnet console (telnet localhost 7000). For each incoming connection
 * a ThreadedTelnetHandler object is launched.
 *
 */
class ThreadedTelnetListener extends Thread{
  
  public ThreadedTelnetListener(HspConsole console){
    this.console = console;
  }
  
  public void run(){
    try{
      // Port 7000 is bound on the loopback address only, so only local clients can connect. Up to
      // 50 pending connections may queue.
      ServerSocket telnetServer = new ServerSocket(7000, 50, InetAddress.getLoopbackAddress());
      while(!getDone()){
        try{
          // A failed accept is logged and the loop keeps listening.
          Socket s = telnetServer.accept();
          // Each connection gets its own thread, which is not tracked after start.
          new ThreadedTelnetHandler(console,s).start();
        }
        catch(Exception e){
            logger.finer(e);
        }
      }
    }
    catch(Exception e){
        // If the port cannot be bound, the listener thread logs the error and ends.
        logger.finer(e);
    }
  }
  /**
   * Synchronized so a change to done from another thread is seen by the accept loop.
   */
  public synchronized boolean getDone(){
    return done;
  }
  private boolean done = false;
  private HspConsole console;
  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
}
