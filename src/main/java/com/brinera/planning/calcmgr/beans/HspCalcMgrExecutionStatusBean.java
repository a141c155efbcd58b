/*
 * Holds the progress of a rule run as mutable state: a percent and a step count, completion and
 * unknown flags, one terminal throwable, and a growing list of exception info. A new bean starts
 * incomplete, unknown and at zero. The setters apply no checks, so callers decide how the values
 * relate.
 */
package com.brinera.planning.calcmgr.beans;

import com.brinera.planning.calcmgr.HspCalcMgrExecutionExceptionInfo;

import java.util.Vector;

public class HspCalcMgrExecutionStatusBean
{
  private int percentComplete = 0;
  private boolean complete = false;
  /**
   * Stays true until a caller clears it.
   */
  private boolean unknown = true;
  private Throwable terminalException = null;
  private Vector exceptions = new Vector();
  private int stepsComplete = 0;
  
  public HspCalcMgrExecutionStatusBean() { }
  
  public void setComplete ( boolean complete )
  {
    this.complete = complete;
  }
    
  public boolean isComplete ()
  {
    return this.complete;
  }
    
  public Throwable getTerminalException ()
  {
    return this.terminalException;
  }
    
  public void setTerminalException ( Throwable t )
  {
    this.terminalException = t;
  }
    
  public void addException ( HspCalcMgrExecutionExceptionInfo ei )
  {
    this.exceptions.add(ei);
  }
    
  public void addExceptions ( Vector newExceptions )
  {
    // Appends every element in order; a null argument throws NullPointerException.
    this.exceptions.addAll(newExceptions);    
  }
  
  public Vector getExceptions()
  {
    // Returns the live Vector, so changes a caller makes show up in the bean.
    return this.exceptions;
  }
    
  public void setPercentComplete ( int percent ) 
  {
    // No range check is made; any int is stored as given.
    this.percentComplete = percent;  
  }
  
  public int getPercentComplete() 
  {
    return this.percentComplete;  
  }
  
  public boolean isUnknown ()
  {
    return this.unknown;
  }
    
  public void setUnknown ( boolean unknown )
  {
    this.unknown = unknown;
  }
  
  public void setStepsComplete ( int stepsComplete )
  {
    this.stepsComplete = stepsComplete;
  }
  
  public int getStepsComplete ()
  {
    return this.stepsComplete;
  }

}
