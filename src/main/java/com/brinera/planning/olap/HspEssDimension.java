/*
 * Describes one dimension by name plus two integer category codes, and decides from the usage code
 * alone whether it counts as an attribute dimension.
 */
package com.brinera.planning.olap;

public final class HspEssDimension {

	/*
	 * Dimension storage category
	 */
	public static final int ESS_STORECAT_ATTRIBUTE = 12;

	public static final int ESS_CAT_ATTRIBUTE = 6;

	public static final int ESS_CAT_ATTRCALC = 7;
	/*
	 * Name of the dimension
	 */
	String dimName;
	/**
	 * Both codes default to 0, which matches neither attribute constant, so isAttribute is false
	 * until setUsCategory is called.
	 */
	int storageCategory = 0;
	int usCategory = 0;

	public HspEssDimension() {
	}

	public HspEssDimension(String name) {
		this.dimName = name;
	}

	public String getDimName() {
		return dimName;
	}

	public void setDimName(String val) {
		this.dimName = val;
	}

	public void setStorageCategory(int val) {
		this.storageCategory = val;
	}

	public int getStorageCategory() {
		return this.storageCategory;
	}

	public void setUsCategory(int val) {
		this.usCategory = val;
	}

	public int getUsCategory() {
		return this.usCategory;
	}

	/**
	 * Only usCategory is tested: a usage code of 6 or 7 yields true, while a storageCategory of 12
	 * has no effect here.
	 */
	public boolean isAttribute() {
		return (usCategory == ESS_CAT_ATTRIBUTE || usCategory == ESS_CAT_ATTRCALC);
	}
}
