/*
 * Holds one outline member's name, integer attribute codes and two-pass, expense and formula
 * flags, plus an optional list of child members that forms a tree. Fields start at defaults (empty
 * name, zero codes, false flags, no child list) and change only through the setters and addMember.
 */
package com.brinera.planning.olap;

import java.util.Vector;

public class HspEssbaseMember {
	/**
	 * Starts as an empty string rather than null; setName stores any value, including null,
	 * without checks.
	 */
	private String name = "";

	private int nConsolidation = 0;

	private int nConversion = 0;

	private int nTimeBalance = 0;

	private int nSkip = 0;

	private int nShare = 0;

	private int nStorage = 0;

	private int nCategory = 0;

	private int nStorageCategory = 0;

	private int nDataType = 0;

	private boolean bTwoPass = false;

	private boolean bExpense = false;

	/**
	 * Stays null until addMember or setChildren supplies a list, and getChildren returns null in
	 * that state, so hasChildren is the safe emptiness test.
	 */
	private Vector children = null;

	private boolean bHasMbrFormula = false;

	public HspEssbaseMember() {

	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public int getConsolidation() {
		return nConsolidation;
	}

	public void setConsolidation(final int n) {
		nConsolidation = n;
	}

	public int getConversion() {
		return nConversion;
	}

	public void setConversion(final int n) {
		nConversion = n;
	}

	public int getTimeBalance() {
		return nTimeBalance;
	}

	public void setTimeBalance(final int n) {
		nTimeBalance = n;
	}

	public int getSkip() {
		return nSkip;
	}

	public void setSkip(final int n) {
		nSkip = n;
	}

	public int getShare() {
		return nShare;
	}

	public void setShare(final int n) {
		nShare = n;
	}

	public int getStorage() {
		return nStorage;
	}

	public void setStorage(final int n) {
		nStorage = n;
	}

	public int getCategory() {
		return nCategory;
	}

	public void setCategory(final int n) {
		nCategory = n;
	}

	public int getStorageCategory() {
		return nStorageCategory;
	}

	public void setStorageCategory(final int n) {
		nStorageCategory = n;
	}

	public int getDataType() {
		return nDataType;
	}

	public void setDataType(final int n) {
		nDataType = n;
	}

	public boolean isTwoPass() {
		return bTwoPass;
	}

	public void setTwoPass(final boolean in) {
		bTwoPass = in;
	}

	public boolean isExpense() {
		return bExpense;
	}

	public void setExpense(final boolean in) {
		bExpense = in;
	}

	/**
	 * Stores the caller's Vector itself, so later changes made by either side are shared; passing
	 * null clears the children.
	 */
	public void setChildren(final Vector v) {
		children = v;
	}

	public void setHasMbrFormula(final boolean value) {
		bHasMbrFormula = value;
	}

	public boolean hasMbrFormula() {
		return bHasMbrFormula;
	}

	public Vector getChildren() {
		return children;
	}

	/**
	 * Creates the list on the first child; duplicates are not checked, so adding the same member
	 * twice lists it twice.
	 */
	public void addMember(final HspEssbaseMember child) {
		if (children == null) {
			children = new Vector();
		}
		children.add(child);
	}

	public boolean hasChildren() {
		return getNumChildren() > 0;
	}

	/**
	 * A null list counts as zero children.
	 */
	protected int getNumChildren() {
		return children == null ? 0 : children.size();
	}
}
