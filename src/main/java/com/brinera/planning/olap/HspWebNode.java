/*
 * Tree node tied to a grid position (row, column). It holds its parent's index and name and two
 * parallel vectors of child indexes and names.
 */
package com.brinera.planning.olap;

import java.util.Vector;

public class HspWebNode {

	public int nParentIndex;
	public String sParentName;
	public Vector vChildren;
	public Vector vChildrenNames;
	public int nRow;
	public int nCol;

	public HspWebNode(int r, int c) {
		nRow = r;
		nCol = c;
		// -1 marks a node whose parent has not been set.
		nParentIndex = -1;
	}

	public void setParent(int nParent, String sParent) {
		nParentIndex = nParent;
		sParentName = sParent;
	}

	/**
	 * Both vectors are created on first use and appended together, so position i in each refers to
	 * the same child.
	 */
	public void addChild(int nChild, String sChild) {
		if (vChildren == null)
			vChildren = new Vector();
		vChildren.addElement(new Integer(nChild));
		if (vChildrenNames == null)
			vChildrenNames = new Vector();
		vChildrenNames.addElement(sChild);
	}

}
