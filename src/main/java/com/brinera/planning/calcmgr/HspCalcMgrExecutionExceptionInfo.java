package com.brinera.planning.calcmgr;

/**
 * The exception that ended a rule execution, kept by the execution thread and collected in its
 * status.
 */
public class HspCalcMgrExecutionExceptionInfo
{
  private Throwable terminalException = null;

  public HspCalcMgrExecutionExceptionInfo() { }

  public Throwable getTerminalException ()
  {
    return this.terminalException;
  }

  public void setTerminalException ( Throwable t )
  {
    this.terminalException = t;
  }
}
