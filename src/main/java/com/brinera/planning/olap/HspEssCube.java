/*
 * Holds a single cube name; the no-argument constructor leaves it null.
 */
package com.brinera.planning.olap;

public class HspEssCube {

	private String m_CubeName;

	public HspEssCube() {
	}

	public HspEssCube(String name) {
		m_CubeName = name;
	}

	public String getCubeName() {
		return m_CubeName;
	}

	public void setCubeName(String val) {
		m_CubeName = val;
	}


}
