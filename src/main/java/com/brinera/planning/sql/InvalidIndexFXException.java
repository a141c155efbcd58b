/*
 * Checked throwable whose error string is kept in its own field rather than passed to Throwable,
 * so getMessage returns null; printErrorInfo writes it to the database log at finer level.
 */
package com.brinera.planning.sql;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

public class InvalidIndexFXException extends Throwable {
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.DATABASE);

	protected String sErrorInfo;

	public InvalidIndexFXException(String sErrorInfo) {
		this.sErrorInfo = sErrorInfo;
	}

	/**
	 * Logs the error string at finer level.
	 */
	public void printErrorInfo() {
		logger.finer(sErrorInfo);
	}
}
