/*
 * Wraps a PrintStream so every println first writes a bracketed date-time stamp and then the
 * value, giving lines of the form "[stamp]: text".
 */
package com.brinera.planning;

import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;

/**
 * Prints values to a stream, each line prefixed with a time stamp.
 */
public class HspLoggerStream{

  /**
   * One DateFormat is shared by all instances, and DateFormat is not thread-safe, so
   * printTimeStamp formats inside a lock on it.
   */
  private static DateFormat dateFormat =   DateFormat.getDateTimeInstance();
  private PrintStream out;

  public HspLoggerStream(PrintStream out) {
    this.out = out;
  }
  /**
   * Uses print rather than println so the value written next lands on the same line; only the
   * formatting is inside the lock.
   */
  public final void printTimeStamp() {
    String date;
    synchronized (dateFormat) {
      date =  (dateFormat.format(new Date()));
    }
    out.print("[");
    out.print(date);
    out.print("]: ");
  }

  public void println() {
    printTimeStamp();
    out.println();
  }

  public void println(boolean x) {
    printTimeStamp();
    out.println(x);
  }

  public void println(char x) {
    printTimeStamp();
    out.println(x);
  }

  public void println(int x) {
    printTimeStamp();
    out.println(x);
  }

  public void println(long x) {
    printTimeStamp();
    out.println(x);
  }

  public void println(float x) {
    printTimeStamp();
    out.println(x);
  }

  public void println(double x) {
    printTimeStamp();
    out.println(x);
  }

  public void println(char[] x) {
    printTimeStamp();
    out.println(x);
  }

  public void println(String x) {
    printTimeStamp();
    out.println(x);
  }

  public void println(Object x) {
    printTimeStamp();
    out.println(x);
  }

}
