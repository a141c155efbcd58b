package com.brinera.planning.datavalidation.fr_grammar;

/**
 * Thrown by ARXParse when the formula does not fit the grammar. The message names the token found
 * and where it is.
 */
public class ParseException extends Exception {

    /** The token at which the error was found, or null. */
    public Token currentToken;

    public ParseException(String message) {
        super(message);
    }

    public ParseException(Token currentToken, String expected) {
        super(message(currentToken, expected));
        this.currentToken = currentToken;
    }

    private static String message(Token token, String expected) {
        StringBuffer sb = new StringBuffer("Encountered \"");
        sb.append(token.kind == ARXParseConstants.EOF ? ARXParseConstants.tokenImage[0] : token.image);
        sb.append("\" at line ").append(token.beginLine).append(", column ").append(token.beginColumn).append(".");
        if (expected != null) {
            sb.append(" Was expecting: ").append(expected);
        }
        return sb.toString();
    }
}
