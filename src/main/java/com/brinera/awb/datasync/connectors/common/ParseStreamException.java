/*
 * Runtime exception that records the stream line where parsing failed; getMessage builds its text
 * from that number and any cause.
 */
package com.brinera.awb.datasync.connectors.common;

/**
 * An exception indicating that a stream could not be parsed.
 *
 */
public class ParseStreamException extends RuntimeException {
	/**
	 * getMessage treats -1 as an unknown line and leaves the number out.
	 */
	private long lineNo = -1;
	
	public long getLineNo() {
		return lineNo;
	}
	public ParseStreamException(long lineNo) {
		this(lineNo, null);
	}
	
	public ParseStreamException(long lineNo, Throwable cause) {
		super(cause);
		this.lineNo = lineNo;
	}
	
	@Override
	public String getMessage() {
		StringBuffer sb = new StringBuffer();
		if (getLineNo() == -1) {
			sb.append("Error occurred while parsing the input data stream")
				.append(".");
		} else {
			sb.append("Error occurred while parsing the input data stream at line number: ")
				.append(getLineNo()).append(".");
		}

		// The cause's toString goes on a new line, so the underlying error shows in the message.
		Throwable cause = getCause();
		if (cause != null) {
			sb.append("\nThe parser failed with the following error: ")
			.append(cause.toString());
		}

		return sb.toString();
	}
}
