package com.brinera.planning;

import com.brinera.planning.sql.HspTaskList;

/**
 * Exception thrown when validation fails.
 */
public class HspValidationException extends Exception {
  /**
   * Both fields are set only by the constructor. No message is passed to Exception, so
   * getMessage() returns null.
   */
  private int substatus;
  private HspTaskList validationReport;

  /**
   * Create a HspValidationException.
   *
   * @param substatus a int
   * @param validationReport a HspTaskList
   */
  public HspValidationException(int substatus, HspTaskList validationReport) {
    this.substatus = substatus;
    this.validationReport = validationReport;
  }
  
  /**
   * Get the validation status.
   * 
   * @return Returns the substatus.
   */
  public int getSubstatus() {
    return substatus;
  }
  
  /**
   * Get validation detail and report.
   * 
   * @return Returns the validationReport.
   */
  public HspTaskList getValidationReport() {
    return validationReport;
  }
}
