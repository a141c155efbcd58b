/*
 * Carries one error report made of a message number, argument, line number, token and message
 * text, set once by the public constructor and exposed only through getters.
 */
package com.brinera.planning.olap.aso;

public final class EssError {
	long messageNumber;

	long argument;

	long lineNumber;

	String token;

	String messageString;

	/**
	 * Because the class is final, this constructor can only be called from this package; it leaves
	 * the numbers at 0 and both strings null.
	 */
	protected EssError() {

	}

	public EssError(long messageNumber, long argument, long lineNumber,
			String token, String messageString) {
		this.messageNumber = messageNumber;
		this.argument = argument;
		this.lineNumber = lineNumber;
		this.token = token;
		this.messageString = messageString;
	}

	/**
	 * @return the messageNumber
	 */
	public long getMessageNumber() {
		return messageNumber;
	}

	/**
	 * @return the argument
	 */
	public long getArgument() {
		return argument;
	}

	/**
	 * @return the lineNumber
	 */
	public long getLineNumber() {
		return lineNumber;
	}

	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @return the messageString
	 */
	public String getMessageString() {
		return messageString;
	}

}
