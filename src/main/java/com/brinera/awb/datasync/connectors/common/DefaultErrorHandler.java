package com.brinera.awb.datasync.connectors.common;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
* Simple default implementation of the error handler used by the data sync processors.
* In this implementation the errors and warning messages are
* printed to the standard stream error output (<code>System.err</code>)
* and the exceptions details are printed in the stack trace format.
* <br><br>
* The number of errors and warnings can be queried
* through the getNumOfRecoverableErrors(), getNumOfFatalErrors() and getNumOfWarnings() methods.
*
* @see com.brinera.awb.datasync.connectors.common.ErrorHandler
*/
public class DefaultErrorHandler implements ErrorHandler {

	protected int numFatalErrors = 0;
    protected int numRecoverableErrors = 0;
    protected int numWarnings = 0;

	protected static final String RECOVERABLE_ERROR_STRING = "[Recoverable error]";
    protected static final String FATAL_ERROR_STRING = "[Fatal error]";
    protected static final String WARNING_ERROR_STRING = "[Warning]";
    protected static final String DEBUG_ERROR_STRING = "[Debug]";


    /**
     * Handles the recoverable error.
     * In this implementation the procesor will recover from the error and process next cell column
     * @param message the error message.
     * @param exception the optional exception object that caused the error.
     * Can be <code>null</code>.
     */
    public void error(String message, Exception exception) {
        numRecoverableErrors++;
        log( message,  RECOVERABLE_ERROR_STRING,  exception);
    }

    /**
     * Writes one line to System.err as [time][type], then the message, then the exception's
     * toString with no separator between them. The stack trace follows on its own lines.
     */
    private void log(String message, String typeOfError, Exception exception) {
        StringBuffer messageBuffer = new StringBuffer();
        messageBuffer.append(getCurrentTimeString());
		messageBuffer.append(typeOfError);
				   
        messageBuffer.append( message != null ? message : "");
		
        if (exception != null) {
            messageBuffer.append(exception.toString());
        }
		//no logging for now just stderr
        System.err.println(messageBuffer.toString());
        if (exception != null) {
        exception.printStackTrace();
        }
    }

    /**
     * Handles the recoverable error.
     * In this implementation the procesor will recover from the error and process next cell column
     * @param exception the exception object that caused the error.
     */
    public void  error(Exception exception) {
        // A null message logs only the tags and the exception.
        error(null, exception);
    }
    /**
    * get current time in string structure.
    */
    public static String getCurrentTimeString() {
         Date now = new Date();
         // Uses the default pattern and locale of the JVM. A new formatter is created per call, so
         // none is shared between threads.
         SimpleDateFormat dtFormat =  new SimpleDateFormat();
         String currDate = "[" + dtFormat.format(now) + "]";
         return currDate;
    }


 	/**
     * Handles the fatal error.
     * In this implementation the procesor will be terminated.
     * @param message the error message.
     * @param exception the optional exception object that caused the error.
     * Can be <code>null</code>.
     */
    public void fatalError(String message, Exception exception){

        // Fatal errors are only logged and counted here; nothing in this method stops processing.
        log( message,  FATAL_ERROR_STRING,  exception);
        numFatalErrors++;

    }

    /**
     * Handles the fatal error.
     * In this implementation the processor will be terminated.
     * @param exception the exception object that caused the error.
     */
    public void fatalError(Exception exception) {
        fatalError(null,  exception);
    }

   /**
     * Receives a warning notification.
     *
     * @param message the warning message.
     * @param exception the optional exception object that has caused the warning.
     *
     * @see #getNumOfWarnings()
     */
    public void warning(String message, Exception exception) {
         log( message,  WARNING_ERROR_STRING,  exception);
         numWarnings++;
     }


    /**
     * Receives a warning notification.
     *
     * @param exception the exception object that has caused the warning.
     *
     * @see #getNumOfWarnings()
     */
    public void warning(Exception exception) {
        warning(null, exception);
    }




    /**
     * Receives a debug/trace notification.
     *
     * <p>This method should only be called if isDebug is true.
     * It occurs when the parser or generator notifies the caller of debug tracing information.
     *
     * <p>The default implementation prints the message to System.err.
     *
     * @param message the debug message.
     * @param exception the optional exception object that has caused the warning.
     *
     * @see com.brinera.awb.datasync.connectors.common.ErrorHandler#isDebugEnabled
     */
    public void debug(String message, Exception exception) {
        // Logs even though isDebugEnabled returns false, and is not counted.
        log( message,  DEBUG_ERROR_STRING,  exception);
    }

    /**
     * Receives a debug/trace notification.
     *
     * <p>This method should only be called if isDebug is true.
     * It occurs when the parser or generator notifies the caller of debug tracing information.
     *
     * <p>The default implementation prints the message from the exception to System.err.
     *
     * @param exception the exception object that has caused the warning.
     *
     */
    public void debug(Exception exception) {
        debug(null, exception);
    }

   /**
     * Receives a debug/trace enabled notification.
     *
     * @see #debug
     */
    public boolean isDebugEnabled() {
        // Always false, so callers that check it send no debug output here.
        return false;
    }

    /**
    * Returns number of the recoverable errors encountered during processors execution.
    *
    * @return the number of recoverable errors
    */
    public int getNumOfRecoverableErrors() {
        return numRecoverableErrors;
    }

    /**
    * Returns number of the fatal errors encountered during processors execution.
    *
    * @return the number of fatal errors
    */
    public int getNumOfFatalErrors()
    {
        return numFatalErrors;
    }
    /**
    * Returns number of the warnings encountered during parser execution.
    *
    * @return the number of warnings
    */
    public int getNumOfWarnings() {
        return numWarnings;
    }
}
