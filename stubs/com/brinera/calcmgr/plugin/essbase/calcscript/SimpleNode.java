/*
 * Stand-in for the rules engine client's calc script parse tree node
 * (com.brinera.calcmgr.plugin.essbase.calcscript.SimpleNode). The stand-in parser makes a root with
 * one child per piece of script: text, comment or variable reference. A variable shows its
 * replacement once one is set.
 */
package com.brinera.calcmgr.plugin.essbase.calcscript;

import java.util.ArrayList;
import java.util.List;

public class SimpleNode {

    public static final int ROOT = 0;
    public static final int TEXT = 1;
    public static final int COMMENT = 2;
    public static final int VARIABLE = 3;

    private final int kind;
    private final String text;
    private final int line;
    private String value;
    private final List<SimpleNode> children = new ArrayList<SimpleNode>();

    public SimpleNode(int kind, String text, int line) {
        this.kind = kind;
        this.text = text;
        this.line = line;
    }

    public int getKind() {
        return kind;
    }

    /** The text as written; for a variable, its reference such as {Var} or &Var. */
    public String getText() {
        return text;
    }

    public int getLine() {
        return line;
    }

    /** For a variable, its name without the braces. */
    public String getVariableName() {
        return text.startsWith("{") ? text.substring(1, text.length() - 1).trim() : text;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void addChild(SimpleNode child) {
        children.add(child);
    }

    public List<SimpleNode> getChildren() {
        return children;
    }

    /** The script without comments, variables replaced. */
    public String toString() {
        return write(false);
    }

    public String toStringWithComments() {
        return write(true);
    }

    private String write(boolean comments) {
        if (kind != ROOT) {
            return kind == VARIABLE && value != null ? value : text;
        }
        StringBuilder sb = new StringBuilder();
        for (SimpleNode child : children) {
            if (comments || child.kind != COMMENT) {
                sb.append(child.write(comments));
            }
        }
        return sb.toString();
    }
}
