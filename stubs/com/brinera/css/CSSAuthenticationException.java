// Stand-in for the user directory's sign-in error (com.brinera.css), which no package registry
// serves. It carries an error code for the caller.
package com.brinera.css;

public class CSSAuthenticationException extends CSSException {
    private final long errorCode;

    public CSSAuthenticationException(String message, long errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public long getCSSErrorCode() {
        return errorCode;
    }
}
