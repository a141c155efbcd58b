/*
 * Stand-in for the business rules thin client's busy server failure
 * (com.brinera.hbr.api.thin.HBRServerBusyException).
 */
package com.brinera.hbr.api.thin;

public class HBRServerBusyException extends Exception {

    public HBRServerBusyException(String message) {
        super(message);
    }
}
