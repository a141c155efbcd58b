/*
 * Process-wide static logging to standard output. Trace and profile messages go through the shared
 * time-stamping stream out and print only while the debug or profiling flag is on; LogException
 * prints stack traces.
 */
package com.brinera.planning;

/**
* This class Logs errors/debug messages to the systemout for the Hyperion Planning product.
*/
public class HspLogger {
  
  /**
   * Volatile so the unsynchronized getters and the guard checks in trace and profile see a value
   * set by another thread without taking a lock.
   */
  private static volatile boolean profilingEnabled = false;
  private static volatile boolean debug = false;

  public static final HspLoggerStream out = new HspLoggerStream(System.out);
  
  public static void LogException(Throwable t) {
    if (t != null) {
      if (t instanceof HspException) {
        // Planning exceptions decide for themselves through shouldBeLogged, and only those
        // returning true are printed; any other Throwable is always printed, and null is ignored.
        if(((HspException)t).shouldBeLogged()) {
          t.printStackTrace();
        }
      } else if (t instanceof HspRuntimeException) {
        if(((HspRuntimeException)t).shouldBeLogged()) {
          t.printStackTrace();
        }        
      } else {
        t.printStackTrace();
      }
    }
  }
  
  public static synchronized void setDebug(boolean value) {
    debug = value;
  }
  
  public static synchronized void setProfilingEnabled(boolean value) {
    profilingEnabled= value;
  }
  
  public static boolean getDebug() {
    return debug;
  }
  
  public static boolean isProfilingEnabled() {
    return profilingEnabled;
  }
  
  public static void profile(String val) {
    if (profilingEnabled) {
      out.println(val);
    }
  }
  
  /**
   * Each trace overload matches a println overload of HspLoggerStream, so the value reaches the
   * matching PrintStream println; all are no-ops unless debug is true.
   */
  public static void trace() {
    if (debug) {
      out.println();
    }
  }
  
  public static void trace(Object val) {
    if (debug) {
      out.println(val);
    }
  }
  
  public static void trace(String val) {
    if (debug) {
      out.println(val);
    }
  }
  
  public static void trace(boolean val) {
    if (debug) {
      out.println(val);
    }
  }
  
  public static void trace(char[] val) {
    if (debug) {
      out.println(val);
    }
  }
  
  public static void trace(double val) {
    if (debug) {
      out.println(val);
    }
  }
  
  public static void trace(float val) {
    if (debug) {
      out.println(val);
    }
  }
  
  public static void trace(long val) {
    if (debug) {
      out.println(val);
    }
  }
  
  public static void trace(int val) {
    if (debug) {
      out.println(val);
    }
  }
  public static void trace(char val) {
    if (debug) {
      out.println(val);
    }
  }
}
