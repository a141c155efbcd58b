/*
 * Holds one lexed piece of a validation formula: its raw text and a type code from the constants
 * below. getValue exposes the text lowercased with Locale.ROOT, and non-number tokens carry an
 * integer between parentheses that getNonNumberValue extracts.
 */
package com.brinera.planning.datavalidation;

import java.util.Locale;

public class HspDVFormulaExprToken {
    private int type;
    private String token;
    public static int TYPE_PROPERTY = 1;
    public static int TYPE_PERIOD_SEPERATOR = 2;
    public static int TYPE_ARG_SEPERATOR = 3;
    public static int TYPE_FUNCTION = 4;
    public static int TYPE_CELL_ARGUMENT = 5;
    public static int TYPE_ROW_ARGUMENT = 6;
    public static int TYPE_COL_ARGUMENT = 7;
    public static int TYPE_ARGUMENT = 8;
    public static int TYPE_NON_NUMBER = 9;
    public static int TYPE_TOKEN = 10;
    public static final int TYPE_OPEN_PAREN = 11;
    public static final int TYPE_CLOSE_PAREN = 12;
    public static final int TYPE_OPERATOR_ADD = 13;
    public static final int TYPE_OPERATOR_MULT = 14;
    public static final int TYPE_OPERATOR_DIV = 15;
    public static final int TYPE_OPERATOR_SUB = 16;
    public static final int TYPE_FUNC = 17;
    public static final int TYPE_FUNC_START = 18;
    public static final int TYPE_FUNC_END = 19;

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Throws NullPointerException if setToken was never called or was given null.
     */
    public String getValue() {
        return this.token.toLowerCase(Locale.ROOT);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isNonNumber() {
        return getType() == TYPE_NON_NUMBER;
    }

    /**
     * Cell, row, column and plain argument tokens all count as reference arguments.
     */
    public boolean isRefArg() {
        return getType() == TYPE_CELL_ARGUMENT || getType() == TYPE_ROW_ARGUMENT || getType() == TYPE_COL_ARGUMENT || getType() == TYPE_ARGUMENT;
    }

    /**
     * Parses the text between the first '(' and the next ')': "x(12)" gives start 2, end 4 and the
     * value 12. With no '(' or no ')' the substring is empty and Integer.valueOf throws
     * NumberFormatException; calling this on any other token type throws IllegalStateException.
     */
    public Integer getNonNumberValue() {
        if (!isNonNumber()) {
            throw new IllegalStateException("Token type invalid.");
        }
        int start = 0;
        int i = 0;
        while (i < this.token.length() && this.token.charAt(i) != '(') {
            i++;
        }
        if (i < this.token.length()) {
            start = i + 1;
        }
        while (i < this.token.length() && this.token.charAt(i) != ')') {
            i++;
        }
        int end = start;
        if (i < this.token.length()) {
            end = i;
        }
        return Integer.valueOf(this.token.substring(start, end));
    }

    public boolean isProperty() {
        return getType() == TYPE_PROPERTY;
    }
}
