package com.brinera.planning.smartview;

/**
 * dimension to member association
 * 
 * 
 */
public final class XMLCells {
	/**
	 * Holds a single pair; a later successful call replaces both values.
	 */
	String dim, mbr;

	/**
	 * setter for dimension name
	 * 
	 * @param dim
	 *            dimension name
	 * @param mbr
	 *            member name
	 */
	public void addMbrForDim(String dim, String mbr) {
		// A null or blank dimension or member is ignored, and the previous pair is kept.
		if (mbr == null || dim == null || dim.trim().length() == 0
				|| mbr.trim().length() == 0)
			return;
		this.dim = dim;
		this.mbr = mbr;
	}

	/**
	 * getter for dimension
	 * 
	 * @return dimension name
	 */
	public String getDim() {
		return dim;
	}

	/**
	 * getter for member name
	 * 
	 * @return member name
	 */
	public String getMbr() {
		return mbr;
	}
}
