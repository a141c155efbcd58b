/*
 * Unchecked error for an operation attempted while already connected; the no-argument constructor
 * uses a default message asking callers to disconnect first.
 */
package com.brinera.awb.datasync.connectors;

public class AlreadyLoggedInException extends IllegalStateException
{
    private static final String NOT_LOGGED_IN_MESSAGE = "Already connected. doDisconnect() needs to be called before attempting to execute this operation.";

    public AlreadyLoggedInException()
    {
        super(NOT_LOGGED_IN_MESSAGE);
    }

    public AlreadyLoggedInException(String msg)
    {
        super(msg);
    }
}
