package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.io.PrintStream;
import java.net.Socket;

/**
 * The object used by ThreadedTelnetListener to handle
 * connections to the telnet console. This class launches
 * an HspConsole object for each connection.
 *
 */
class ThreadedTelnetHandler extends Thread{
  /**
   * Create a handler with a console and socket listener
   * @param console
   * @param s
   */
  public ThreadedTelnetHandler(HspConsole console,Socket s){
    this.console = console;
    this.socket = s;
  }
  
  /**
   * The console reads from and writes to this socket until runConsole returns. The PrintStream
   * flushes on each println, so output reaches the client as it is written.
   */
  public void run(){
    try{
      console.runConsole(socket.getInputStream(),
              new PrintStream(socket.getOutputStream(),true));
    }
    catch(Exception e){
        logger.finer(e);
    }
    finally{
      // The socket is closed whether the console ended normally or threw. Errors from close are
      // ignored.
      if (socket != null){
        try{
          socket.close();
        }
        catch(Exception ie){}
      }       
    }
    
  }
  private Socket socket = null;
  private HspConsole console = null;
  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
}
