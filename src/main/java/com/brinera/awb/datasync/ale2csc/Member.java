/*
 * Holds a member name and an optional dimension name; toString gives "dim.name", or only the name
 * when no dimension is set.
 */
package com.brinera.awb.datasync.ale2csc;

public class Member implements Expression {
	private final String dimName;
	private final String name;

	public Member(String dimName, String name) {
		this.dimName = dimName;
		this.name = name;
	}

	public String getDimName() {
		return dimName;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		if (getDimName() == null) return getName();
		return getDimName() + "." + getName();
	}
}
