package com.brinera.awb.datasync.ale2csc;

import java.util.List;

/**
 * A function of a dimension applied to its parameters, e.g. the children of a member. Parameters
 * are strings, booleans or nested expressions.
 */
public class Function implements Expression {
	private final String dimName;
	private final String name;
	private final List params;

	public Function(String dimName, String name, List params) {
		this.dimName = dimName;
		this.name = name;
		this.params = params;
	}

	public String getDimName() {
		return dimName;
	}

	public String getName() {
		return name;
	}

	public List getParams() {
		return params;
	}

	/**
	 * Prints dimName.name(params), or name(params) when no dimension name is set.
	 */
	public String toString() {
		String function = getName() + "(" + getParams() + ")";
		if (getDimName() == null) return function;
		return getDimName() + "." + function;
	}
}
