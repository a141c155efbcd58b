/*
 * Represents one node of a parse tree built by the ARXParse grammar and rebuilds source text from
 * the token range the node spans. Tree links are plain fields: jjtAddChild fills the children
 * array by index, jjtSetParent records the parent, and first_token and last_token mark an
 * inclusive span in the lexer's linked token list. The text methods walk that list through next
 * from first_token until they pass last_token, putting each token's chain of special tokens ahead
 * of its image. getComments and toStringMyTokens also jump over the ranges covered by children,
 * which relies on children being stored in source order, and dump recurses over the tree, logging
 * each node's own tokens.
 */
package com.brinera.planning.datavalidation.fr_grammar;

import com.brinera.planning.odl.HspODLLogger;

/**
 * SimpleNode.java
 * <ul>
 *   <li>Tracks the first and last tokens read.  This allows retrieval of the full text of this node, regardless of the parse tree structure.
 *   <li>toString(String) supports the parse tree dump
 *   <li>zeroChildren() trims trees when using the parse tree as an execution stack instead of a true parse tree
 *   <li>dump(String) dumps the parse tree for all children
 * </ul>
 */
public class SimpleNode implements Node {
    /**
     * Shared by all nodes and used only by dump.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    protected Node parent;
    protected Node[] children;
    protected int id;
    protected ARXParse parser;
    /**
     * Inclusive start of the token span; nothing in this class assigns it, and while it is null
     * the text methods find no tokens.
     */
    public Token first_token;
    public Token last_token;

    public SimpleNode(int i) {
        id = i;
    }

    public SimpleNode(ARXParse p, int i) {
        this(i);
        parser = p;
    }

    @Override
    public void jjtOpen() {
    }

    @Override
    public void jjtClose() {
    }

    @Override
    public void jjtSetParent(Node n) {
        parent = n;
    }

    @Override
    public Node jjtGetParent() {
        return parent;
    }

    /** This pattern allows the addChild method to have the same signature
     * if the node class is redefined. */
    @Override
    public void jjtAddChild(Node n, int i) {
        // Grows the array to exactly i + 1 slots, copying existing entries; skipped slots stay
        // null, so adding at index 4 to a two-slot array leaves slots 2 and 3 null.
        if (children == null) {
            children = new Node[i + 1];
        } else if (i >= children.length) {
            Node[] c = new Node[i + 1];
            System.arraycopy(children, 0, c, 0, children.length);
            children = c;
        }
        children[i] = n;
    }

    @Override
    public Node jjtGetChild(int i) {
        return children[i];
    }

    @Override
    public int jjtGetNumChildren() {
        // Counts array slots, null gaps included, so after the index-4 example above this reports
        // 5.
        return (children == null) ? 0 : children.length;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        StringBuffer retVal = new StringBuffer();

        Token curr = first_token;
        while (curr != null) {
            StringBuffer tokenImage = new StringBuffer();
            // Special tokens are chained backwards from the token they precede, so inserting each
            // at the front restores source order before the token's own image is appended.
            Token currSpecial = curr.specialToken;
            while (currSpecial != null) {
                tokenImage.insert(0, currSpecial.image);
                currSpecial = currSpecial.specialToken;
            }
            tokenImage.append(curr.image);
            retVal.append(tokenImage.toString());

            // Stops at last_token by identity; if the span's end is never met, the walk runs on
            // until next is null.
            if (curr == this.last_token) {
                curr = null;
            } else {
                curr = curr.next;
            }
        }

        return retVal.toString();
    }

    /**
     * Builds the same text as toString, special tokens included.
     */
    public String toStringWithComments() {
        StringBuffer retVal = new StringBuffer();

        Token curr = first_token;
        while (curr != null) {
            StringBuffer tokenImage = new StringBuffer();
            Token currSpecial = curr.specialToken;
            while (currSpecial != null) {
                tokenImage.insert(0, currSpecial.image);
                currSpecial = currSpecial.specialToken;
            }
            tokenImage.append(curr.image);
            retVal.append(tokenImage.toString());

            if (curr == this.last_token) {
                curr = null;
            } else {
                curr = curr.next;
            }
        }

        return retVal.toString();
    }

    /**
     * Walks this node's own tokens, skipping those of its children.
     * Only special token text is collected, in source order.
     * @return the collected text for this node
     */
    public String getComments() {
        return getComments(true);
    }

    public String getComments(boolean skipChildren) {
        StringBuffer retVal = new StringBuffer();

        Token curr = first_token;
        int currChild = 0;

        Node[] childs = children;	// make local reference in case it disappears
        if (childs == null) {
            childs = new SimpleNode[0];
        }
        // With skipChildren false the child index starts past the end, so no range is skipped and
        // every special token in the whole span is collected.
        if (!skipChildren) {
            // force no descendants skipping
            currChild = childs.length;
        }

        while (curr != null) {
            boolean skipCurr = false;
            if (currChild < childs.length) {
                SimpleNode child = (SimpleNode) childs[currChild];
                // Children are matched only in array order: the index advances only when the
                // current token is that child's first token, so a child whose first token is never
                // reached stops skipping for all later children.
                if (curr == child.first_token) {
                    currChild++;
                    curr = child.last_token;	// blocks comments just after child
                    // Landing on the child's last token and then stepping past it resumes at the
                    // token after the child; a null child end token ends the walk.
                    if (curr == this.last_token) {
                        curr = null;
                    } else if (curr != null) {
                        curr = curr.next;
                    }
                    skipCurr = true;
                }
            }

            if (!skipCurr) {
                StringBuffer tokenImage = new StringBuffer();
                Token currSpecial = curr.specialToken;
                while (currSpecial != null) {
                    tokenImage.insert(0, currSpecial.image);
                    currSpecial = currSpecial.specialToken;
                }
                // Only special token text is kept here; the token's own image is dropped.
                retVal.append(tokenImage.toString());

                if (curr == this.last_token) {
                    curr = null;
                } else {
                    curr = curr.next;
                }
            }
        }

        return retVal.toString();
    }

    public String toStringMyTokens() {
        StringBuffer retVal = new StringBuffer();

        Token curr = first_token;

        // skip tokens that belong to child nodes
        int currChild = 0;

        Node[] childs = children;	// make local reference in case it disappears
        if (childs == null) {
            childs = new SimpleNode[0];
        }

        while (curr != null) {
            boolean skipCurr = false;

            if (currChild < childs.length) {
                SimpleNode child = (SimpleNode) childs[currChild];
                if (curr == child.first_token) {
                    currChild++;
                    curr = child.last_token;	// blocks comments just after child
                    if (curr == this.last_token) {
                        curr = null;
                    } else if (curr != null) {
                        curr = curr.next;
                    }
                    skipCurr = true;
                }
            }

            if (!skipCurr) {
                StringBuffer tokenImage = new StringBuffer();
                Token currSpecial = curr.specialToken;
                while (currSpecial != null) {
                    tokenImage.insert(0, currSpecial.image);
                    currSpecial = currSpecial.specialToken;
                }
                tokenImage.append(curr.image);
                retVal.append(tokenImage.toString());

                if (curr == this.last_token) {
                    curr = null;
                } else {
                    curr = curr.next;
                }
            }
        }

        // A node named X whose own tokens read a + b yields X < : a + b.
        return getNodeName() + " < : " + retVal.toString();
    }

    public String getNodeName() {
        // id must be a valid index into the node-name table, or this throws.
        return ARXParseTreeConstants.jjtNodeName[id];
    }

    public String toString(String prefix) {
        return prefix + this.toString();
    }

    public void zeroChildren() {
        // After this, toStringMyTokens prints the node's full span and dump no longer descends.
        this.children = null;
    }

    public void dump(String prefix) {
        // Each nesting level adds one space to the prefix, and null child slots are skipped.
        logger.finest("{0} {1}", prefix, this.toStringMyTokens());
        if (children != null && children.length > 0) {
            for (int i = 0; i < children.length; i++) {
                SimpleNode n = (SimpleNode) children[i];
                if (n != null) {
                    n.dump(prefix + " ");
                }
            }
        }
    }
}
