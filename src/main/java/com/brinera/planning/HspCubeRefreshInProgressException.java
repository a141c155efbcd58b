/*
 * Exception that carries the message resource key MSG_CUBE_REFRESH_IN_PROGRESS, with or without a
 * wrapped cause; both constructors pass that key to HspException.
 */
package com.brinera.planning;

public class HspCubeRefreshInProgressException extends HspException {

    private static final String defaultResourceKey = "MSG_CUBE_REFRESH_IN_PROGRESS";
	
    public HspCubeRefreshInProgressException() {
        super(defaultResourceKey);
    }
    
    public HspCubeRefreshInProgressException(Throwable innerException) {
        super(defaultResourceKey, innerException);
    }

}
