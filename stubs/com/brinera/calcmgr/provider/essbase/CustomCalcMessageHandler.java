/*
 * Stand-in for the rules engine client's ASO calculation message collector
 * (com.brinera.calcmgr.provider.essbase.CustomCalcMessageHandler): gathers the error messages an
 * allocation or custom calculation reports.
 */
package com.brinera.calcmgr.provider.essbase;

import java.util.ArrayList;
import java.util.List;

public class CustomCalcMessageHandler {

    private final List<String> errors = new ArrayList<String>();

    public void addError(String message) {
        errors.add(message);
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    /** The errors, one a line. */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String e : errors) {
            sb.append(sb.length() > 0 ? "\n" : "").append(e);
        }
        return sb.toString();
    }
}
