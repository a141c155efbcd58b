/*
 * Defines a runtime exception for validation failures that carries the index of the failing
 * condition and a flag marking it as a warning rather than an error. Every constructor chains down
 * to the five-argument one, which passes the message key, properties and linked cause to the
 * parent and stores the two extra values.
 */
package com.brinera.planning.datavalidation;

import com.brinera.planning.HspRuntimeException;

import java.util.Properties;

public class HspDVValidateException extends HspRuntimeException {

	private int condIndex;
	private boolean warning = false;

	public HspDVValidateException(String mesgkey, int condIndex) {
		this(mesgkey, (Properties) null, condIndex);
	}

	public HspDVValidateException(String mesgkey, Properties props, int condIndex) {
		this(mesgkey, props, null, condIndex);
	}

	public HspDVValidateException(String mesgkey, Throwable linkedException, int condIndex) {
		this(mesgkey, null, linkedException, condIndex);
	}

	public HspDVValidateException(String mesgkey, Properties props, Throwable linkedException, int condIndex) {
		// Constructors without an isWarning argument pass false here, so exceptions built through
		// them report isWarning() as false.
		this(mesgkey, props, linkedException, condIndex, false);
	}

	public HspDVValidateException(String mesgkey, int condIndex, boolean isWarning) {
		this(mesgkey, (Properties) null, condIndex, isWarning);
	}

	public HspDVValidateException(String mesgkey, Properties props, int condIndex, boolean isWarning) {
		this(mesgkey, props, null, condIndex, isWarning);
	}

	public HspDVValidateException(String mesgkey, Throwable linkedException, int condIndex, boolean isWarning) {
		this(mesgkey, null, linkedException, condIndex, isWarning);
	}

	public HspDVValidateException(String mesgkey, Properties props, Throwable linkedException, int condIndex,
			boolean isWarning) {
		super(mesgkey, props, linkedException);
		this.condIndex = condIndex;
		this.warning = isWarning;
	}

	public int getCondIndex() {
		return condIndex;
	}

	public boolean isWarning() {
		return warning;
	}
}
