package com.brinera.awb.datasync.connectors.common;

/**
 * A transformer that returns the input string as is.
 *
 */
public class NoOpTransformer extends AbstractDataTransformer {

	/**
	 * Returns the value unchanged, including null.
	 */
	public String convert(String value) {
		return value;
	}

}
