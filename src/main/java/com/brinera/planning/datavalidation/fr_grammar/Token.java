package com.brinera.planning.datavalidation.fr_grammar;

/**
 * One token of a formula. kind is one of the ARXParseConstants ids, image the text read for it,
 * and next the token that follows it in the formula. specialToken is a token that is not part of
 * the grammar and stands before this one: ARXParse sets it only to a single space where blanks
 * separate two words or numbers, so the text of a parse tree reads back as a valid formula.
 */
public class Token {

    public int kind;

    /** Position of the first character of the token, both starting at 1. */
    public int beginLine;
    public int beginColumn;

    public String image;

    public Token next;

    public Token specialToken;

    public Token(int kind, String image) {
        this.kind = kind;
        this.image = image;
    }

    @Override
    public String toString() {
        return image;
    }
}
