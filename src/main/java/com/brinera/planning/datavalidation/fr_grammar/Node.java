package com.brinera.planning.datavalidation.fr_grammar;

/**
 * A node of the formula parse tree. ARXParse links each node to its parent and adds the children
 * in source order.
 */
public interface Node {

    /** Called after the node has been made the current node. */
    public void jjtOpen();

    /** Called after all the child nodes have been added. */
    public void jjtClose();

    public void jjtSetParent(Node n);

    public Node jjtGetParent();

    /** Adds the child n at index i. */
    public void jjtAddChild(Node n, int i);

    public Node jjtGetChild(int i);

    public int jjtGetNumChildren();
}
