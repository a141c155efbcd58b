// Stand-in for the shared-services registry client library: a registry request that failed.
package com.brinera.interop.lib;

public class OperationFailedException extends Exception {

    public OperationFailedException(String message) {
        super(message);
    }

    public OperationFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
