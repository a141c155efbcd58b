/*
 * Parses a validation formula with the ARXParse grammar and walks the tree to rename or detect row
 * and column references. Row references are nodes with id 37 whose first token image matches
 * exactly, case-sensitively. Column references are tokens of kind 51 within the root's
 * first-to-last token span, matched ignoring case. Replacements change token images in place and
 * return the same root. With swap set, the target name is also turned back into the source name,
 * so two references exchange in one pass. The String overloads throw ParseException on unparsable
 * input.
 */
package com.brinera.planning.datavalidation;

import com.brinera.planning.datavalidation.fr_grammar.ARXParse;
import com.brinera.planning.datavalidation.fr_grammar.ParseException;
import com.brinera.planning.datavalidation.fr_grammar.SimpleNode;
import com.brinera.planning.datavalidation.fr_grammar.Token;

import java.io.StringReader;

public class HspDVFormulaParseHelper {
    public SimpleNode parse(String formula) throws ParseException {
        ARXParse arxParse = new ARXParse(new StringReader(formula));
        return arxParse.Input();
    }

    public SimpleNode replaceRow(String formula, String fromRow, String toRow, boolean swap) throws ParseException {
        SimpleNode root = parse(formula);
        return replaceRow(root, fromRow, toRow, swap);
    }

    public SimpleNode replaceRow(SimpleNode curr, String fromRow, String toRow, boolean swap) {
        if (curr == null) {
            return curr;
        }
        // A matching node's children are not visited, and the else-if ensures each image changes
        // at most once. That is why a swap from "r1" to "r2" does not undo itself.
        if (curr.getId() == 37) {
            if (curr.first_token.image.equals(fromRow)) {
                curr.first_token.image = toRow;
            } else if (swap && curr.first_token.image.equals(toRow)) {
                curr.first_token.image = fromRow;
            }
        } else {
            for (int i = 0; i < curr.jjtGetNumChildren(); i++) {
                replaceRow((SimpleNode) curr.jjtGetChild(i), fromRow, toRow, swap);
            }
        }
        return curr;
    }

    public SimpleNode replaceCol(String formula, String fromCol, String toCol, boolean swap) throws ParseException {
        SimpleNode root = parse(formula);
        return replaceCol(root, fromCol, toCol, swap);
    }

    public SimpleNode replaceCol(SimpleNode root, String fromCol, String toCol, boolean swap) {
        Token curr = root.first_token;
        while (curr != null) {
            if (curr.kind == 51) {
                if (curr.image.equalsIgnoreCase(fromCol)) {
                    curr.image = toCol;
                } else if (swap && curr.image.equalsIgnoreCase(toCol)) {
                    curr.image = fromCol;
                }
            }
            // The walk ends at the root's last token, so tokens after the root's span are never
            // touched.
            if (curr == root.last_token) {
                curr = null;
            } else {
                curr = curr.next;
            }
        }
        return root;
    }

    public boolean isRowUsed(String formula, String rowID) throws ParseException {
        SimpleNode root = parse(formula);
        return isRowUsed(root, rowID);
    }

    public boolean isRowUsed(SimpleNode curr, String rowID) {
        if (curr == null) {
            return false;
        }
        if (curr.getId() == 37) {
            if (curr.first_token.image.equals(rowID)) {
                return true;
            }
        } else {
            for (int i = 0; i < curr.jjtGetNumChildren(); i++) {
                if (isRowUsed((SimpleNode) curr.jjtGetChild(i), rowID)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isColUsed(String formula, String colID) throws ParseException {
        SimpleNode root = parse(formula);
        return isColUsed(root, colID);
    }

    public boolean isColUsed(SimpleNode root, String colID) {
        Token curr = root.first_token;
        while (curr != null) {
            if (curr.kind == 51 && curr.image.equalsIgnoreCase(colID)) {
                return true;
            }
            if (curr == root.last_token) {
                curr = null;
            } else {
                curr = curr.next;
            }
        }
        return false;
    }
}
