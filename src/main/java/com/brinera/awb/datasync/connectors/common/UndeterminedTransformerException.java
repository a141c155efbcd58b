/*
 * Records the dimension and member whose transformer lookup failed, with an optional cause, and
 * builds a message that names both and adds the cause's text when one is set.
 */
package com.brinera.awb.datasync.connectors.common;

/**
 *  Used to indicate that a header value could not be converted into a transform value.
 */
public class UndeterminedTransformerException
	extends RuntimeException {

	private String dimension;
	private String member;
	
	public UndeterminedTransformerException(String dimension, String member) {
		this(dimension, member, null);
	}
		
	public UndeterminedTransformerException(String dimension, String member, Throwable cause) {
		super(cause);
		this.dimension = dimension;
		this.member = member;
	}

	public String getDimension() { return dimension; }
	public String getMember() { return member; }
	
	public String getMessage() {
		StringBuffer sb = new StringBuffer();

		sb.append("Unable to determine data transformer for dimension: ").append(getDimension())
		  .append(" member: ").append(getMember());

		// The two-argument constructor passes a null cause, so getCause returns null and the
		// message stays on one line.
		Throwable cause = getCause();
		if (cause != null)
			sb.append("\nThe data transformer factory returned the following error: ").append(cause.toString());

		return sb.toString();
	}
}
