/*
 * Stand-in for the rules engine client's calc script parse failure
 * (com.brinera.calcmgr.plugin.essbase.calcscript.ParseException).
 */
package com.brinera.calcmgr.plugin.essbase.calcscript;

public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
