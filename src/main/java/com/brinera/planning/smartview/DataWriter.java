package com.brinera.planning.smartview;

import java.io.Writer;

/**
 * Writes data elements of a Smart View response whose values keep their line breaks, such as
 * formulas, instructions and encoded content. Everything else is written as by XMLWriter.
 */
public class DataWriter extends XMLWriter {

	public DataWriter(Writer writer) {
		super(writer);
	}

	/**
	 * Escapes the markup characters and keeps line breaks.
	 */
	@Override
	protected String escapeText(String text) {
		return escape(text, false);
	}
}
