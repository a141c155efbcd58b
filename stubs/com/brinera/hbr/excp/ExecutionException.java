/*
 * Stand-in for the business rules client's launch failure (com.brinera.hbr.excp.ExecutionException):
 * the failure of a rule run, with the detail whose cause is the calculation's own error.
 */
package com.brinera.hbr.excp;

public class ExecutionException extends Exception {

    private final Throwable detail;

    public ExecutionException(String message, Throwable detail) {
        super(message, detail);
        this.detail = detail;
    }

    public Throwable getDetail() {
        return detail;
    }
}
