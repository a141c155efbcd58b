/*
 * Unchecked error for an operation attempted before a user token is set; the no-argument
 * constructor supplies a default message asking callers to connect first.
 */
package com.brinera.awb.datasync.connectors;

public class NotLoggedInException extends IllegalStateException
{
    private static final String NOT_LOGGED_IN_MESSAGE = "No user token found, doConnect() needs to be called before attempting to execute this operation.";

    public NotLoggedInException()
    {
        super(NOT_LOGGED_IN_MESSAGE);
    }

    public NotLoggedInException(String msg)
    {
        super(msg);
    }
}
