package com.brinera.planning.sql;

/**
 * Navigation entry of one pane of a composite form layout: the ids of its neighbouring panes in
 * each direction (-1 when there is none), the orientation ("H" or "V") of the split that created
 * it, and whether it is a leaf, that is, not split itself. A new entry is the unsplit root pane 0.
 */
public class HspLMPaneNavDetails {
	private int paneID = 0;
	private int up = -1;
	private int down = -1;
	private int left = -1;
	private int right = -1;
	private String parentSplit = null;
	private boolean leaf = true;

	public int getPaneID() {
		return paneID;
	}

	public void setPaneID(int paneID) {
		this.paneID = paneID;
	}

	public int getUp() {
		return up;
	}

	public void setUp(int up) {
		this.up = up;
	}

	public int getDown() {
		return down;
	}

	public void setDown(int down) {
		this.down = down;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getRight() {
		return right;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public String getParentSplit() {
		return parentSplit;
	}

	public void setParentSplit(String parentSplit) {
		this.parentSplit = parentSplit;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}
}
