/*
 * Stand-in for the rules engine client's validation failure
 * (com.brinera.calcmgr.excp.ValidationException): the errors found, each with its line.
 */
package com.brinera.calcmgr.excp;

public class ValidationException extends Exception {

    private final Error[] errors;

    public ValidationException(Error[] errors) {
        super(errors.length > 0 ? errors[0].getMessage() : "Validation failed");
        this.errors = errors;
    }

    public Error[] getErrors() {
        return errors;
    }

    public static class Error implements java.io.Serializable {
        private final String message;
        private final int begLine;

        public Error(String message, int begLine) {
            this.message = message;
            this.begLine = begLine;
        }

        public String getMessage() {
            return message;
        }

        /** The script line, from 1, or -1 when unknown. */
        public int getBegLine() {
            return begLine;
        }
    }
}
