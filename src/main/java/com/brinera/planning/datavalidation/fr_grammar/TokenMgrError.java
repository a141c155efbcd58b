package com.brinera.planning.datavalidation.fr_grammar;

/**
 * Thrown by ARXParse when the formula holds a character that starts no token.
 */
public class TokenMgrError extends Error {

    public TokenMgrError(int line, int column, char found) {
        super("Lexical error at line " + line + ", column " + column + ".  Encountered: \"" + found + "\" (" + (int) found + ")");
    }
}
