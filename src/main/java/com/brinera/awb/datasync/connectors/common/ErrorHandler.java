package com.brinera.awb.datasync.connectors.common;

/**
 * Interface for receiving errors from Data Sync processors.
 * <br><br>
 *
 */

public interface ErrorHandler {

   /**
    * Handles the recoverable error.
    * In this implementation the procesor will recover from the error and process next cell column
    * @param message the error message.
    * @param exception the optional exception object that caused the error.
    * Can be <code>null</code>.
    */
    public void error(String message, Exception exception);

    /**
    * Handles the recoverable error.
    * In this implementation the procesor will recover from the error and process next cell column
    * @param exception the exception object that caused the error.
    */
    public void  error(Exception exception);


    /**
     * Handles the fatal error.
     * In this implementation the processor will be terminated.
     * @param message the error message.
     * @param exception the optional exception object that caused the error.
     * Can be <code>null</code>.
     */
    public void fatalError(String message, Exception exception);

    /**
     * Handles the fatal error.
     * In this implementation the processor will be terminated.
     * @param exception the exception object that caused the error.
     */
    public void fatalError(Exception exception);

    /**
     * Receives a warning notification.
     *
     * @param message the warning message.
     * @param exception the optional exception object that has caused the warning.
     *
     * @see #getNumOfWarnings()
     */
    public void warning(String message, Exception exception);


    /**
     * Receives a warning notification.
     *
     * @param exception the exception object that has caused the warning.
     *
     * @see #getNumOfWarnings()
     */
    public void warning(Exception exception);

    /**
     * Receives a debug/trace notification.
     *
     * <p>This method should only be called if isDebug is true.
     * It occurs when the parser or generator notifies the caller of debug tracing information.
     *
     * @param message the debug message.
     * @param exception the optional exception object that has caused the warning.
     *
     * @see #isDebugEnabled
     */
    public void debug(String message, Exception exception);

    /**
     * Receives a debug/trace notification.
     *
     * <p>This method should only be called if isDebug is true.
     * It occurs when the parser or generator notifies the caller of debug tracing information.
     *
     * @param exception the exception object that has caused the warning.
     *
     */
    public void debug(Exception exception);

    /**
     * Returns whether debugging message should be generated.
     * If value <code>true</code> is returned
     * the "Data sync processors" will generate the debugging messages.
     * If value <code>false</code> is returned no debugging information is produced,
     * and error handler will not receive any debugging notifications,
     * in this case the resource providers should not pass any debug notification to the error handler (using
     * "debug()" methods) or the "debug()" methods invoked on error handler directly should
     * do nothing and return immediately.
     *
     * @return <code>boolean</code> value that suggest whether debugging messages should be generated.
     *
     * @see #debug
     */
    public boolean isDebugEnabled();


    /**
    * Returns number of the recoverable errors encountered during data sync execution.
    *
    * @return the number of recoverable errors
    */
    public int getNumOfRecoverableErrors();

    /**
    * Returns number of the fatal errors encountered during data sync execution.
    *
    * @return the number of fatal errors
    */
    public int getNumOfFatalErrors();
    /**
    * Returns number of the warnings encountered during parser execution.
    *
    * @return the number of warnings
    */
    public int getNumOfWarnings();
}
