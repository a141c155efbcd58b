/*
 * Holds a segment name with its expression list; toString prints the name, a colon and the list's
 * own string form.
 */
package com.brinera.awb.datasync.ale2csc;

import java.util.List;

public class Segment {

	private final String name;
	private final List expressions;
	
	public Segment(String name, List expressions) {
		this.name = name;
		this.expressions = expressions;
	}

	public String getName() {
		return name;
	}

	public List getExpressions() {
		return expressions;
	}

	public String toString() {
		return getName() + ": " + getExpressions();
	}
	
}
