package com.brinera.planning.utils;

import com.brinera.planning.HspLogger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 *  Provides logging functionality for timing an event.
 *
 */
public class HspProfilingLogger {
  
  private final static String DEFAULT_TASK_KEY = "Unnamed Task";
  
  /** 
   * Map of task keys to their start times in milliseconds
   */
  private final Map taskMap;
  
  /** Flag to log the start and finish of each task */
  private final boolean logStartStop;
  
  /** Flag to enable profiling */
  private final boolean profile;
  
  /**
   *  Creates a logger that logs task start/finish and profiles durations
   */
  public HspProfilingLogger() {
    this(true, true);
  }
   
  public HspProfilingLogger(boolean logStartStop, boolean profile) {
    this.taskMap = new HashMap();
    
    this.logStartStop = logStartStop;
    this.profile = profile;
  }
  
  /**
   *  This method starts timing a new task.
   */
  public void startTask(String taskKey) {
    // All null keys share the single entry "Unnamed Task", so overlapping unnamed tasks overwrite
    // each other's start times.
    if (taskKey == null) {
      taskKey = DEFAULT_TASK_KEY;
    }
    
    if (this.taskMap.containsKey(taskKey)) {
      warn("Task " + taskKey + " already started, reseting start time.");
    }
    
    if (this.logStartStop) { 
      profile("Starting: \"".concat(taskKey).concat("\""));
    }
    
    // Entries are removed when the task ends. A restart before the end overwrites the start time,
    // so the end measures from the latest start.
    this.taskMap.put(taskKey, new Long(System.currentTimeMillis()));
  }
  
  /**
   *  This method logs the end of a task.
   */
  public void endTask(String taskKey) {
    if (taskKey == null) {
      taskKey = DEFAULT_TASK_KEY;
    }
                
    if (this.logStartStop) {
      profile("Finished: \"".concat(taskKey).concat("\""));
    }
    
    Long startTime = (Long) this.taskMap.remove(taskKey);
    
    // The missing-start warning is written even when profiling is off.
    if (startTime == null) {
      warn("Task " + taskKey + " was never started, unknown duration.");
      
    } else if (this.profile && HspLogger.isProfilingEnabled()) {
      long endTime = System.currentTimeMillis();
      
      StringBuffer sb = new StringBuffer();
      
      sb.append("Completed \"").append(taskKey);
      
      sb.append("\" in ").append(formatElapsedTime(endTime - startTime.longValue())).append(".");
      
      profile(sb.toString());
    }
  }
  
  /**
   *  Utility method to retrieve (today's) date.
   */
  private String getDateAsString() {
    Date today = new Date();
    return today.toString();
  }
  
  /**
   * Writes a message to the profiling log.
   * @param s the message
   */
  private void profile(String s) {
    HspLogger.profile(s);
  }
  
  /**
   * Writes a warning to the trace log.
   * @param msg the warning text
   */
  private void warn(String msg) {
    HspLogger.trace("WARNING: ".concat(msg));
  }
  
  /**
   * Formats elapsed time in milliseconds to what's seen in the profiling log.<br>
   * This is to be used if an application needs to use the same algorithm to 
   * format time elapsed.  This method will return "Unknown" if the specified 
   * parameter time is less than zero.  Any other value is formatted as 
   * follows:
   * <table>
   *  <tr><td>x hours x minutes x seconds (%dms)</td><td>time is at least 1 hour</td></tr>
   *  <tr><td>x minutes x seconds (%dms)</td><td>time is at least 1 minute but less than one hour</td></tr>
   *  <tr><td>x seconds (%dms)</td><td>time is less than 1 minute</td></tr>
   * </table>
   * @param time Elapsed time in milliseconds.
   * @return Formatted string
   */
  public static String formatElapsedTime(long time) {
    if (time < 0) {
      return "Unknown";
    } else {
      StringBuffer sb = new StringBuffer();
      
      // Example: 3723500 gives "1 hour 2 minutes 3 seconds (3500ms)". The milliseconds shown are
      // the remainder after hours and minutes, not the total.
      if (time >= 3600000) {
        sb.append(time / 3600000).append(" hour");
        sb.append((time / 3600000) == 1 ? " " : "s ");
        time = time % 3600000;
      }
      
      if (time >= 60000) {
        sb.append(time / 60000).append(" minute");
        sb.append((time / 60000) == 1 ? " " : "s ");
        time = time % 60000;
      }
      
      // Seconds are always written, so 999 gives "0 seconds (999ms)".
      sb.append(time / 1000).append(" second");
        sb.append((time / 1000) == 1 ? " " : "s ");
      
      sb.append("(").append(time).append("ms)");
      
      return sb.toString();
    }
  }
}
