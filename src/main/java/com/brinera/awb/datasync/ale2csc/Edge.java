package com.brinera.awb.datasync.ale2csc;

import java.util.List;

/**
 * Named axis of a data query, holding its segments; toString prints the name followed by the list.
 */
public class Edge {

	private final String name;
	private final List segments;

	public Edge(String name, List segments) {
		this.name = name;
		this.segments = segments;
	}

	public String getName() {
		return name;
	}

	public List getSegments() {
		return segments;
	}

	public String toString() {
		return getName() + ": " + getSegments();
	}

}
