/*
 * Stand-in for the rules engine client's parse failure (com.brinera.calcmgr.excp.ParsingException).
 */
package com.brinera.calcmgr.excp;

public class ParsingException extends Exception {

    public ParsingException(String message) {
        super(message);
    }
}
