package com.brinera.planning.smartview;

/**
 * The value given to one runtime prompt, with the dimensions and members it was chosen from.
 */
public class RTPValues {

	private final String name;
	private final String value;
	private final String dims;
	private final String mbrs;

	public RTPValues(String name, String value, String dims, String mbrs) {
		this.name = name;
		this.value = value;
		this.dims = dims;
		this.mbrs = mbrs;
	}

	/**
	 * The full name of the prompt.
	 */
	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
