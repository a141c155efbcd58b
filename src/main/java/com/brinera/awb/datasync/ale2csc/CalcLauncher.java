/*
 * Runs calc script text; implementations may throw any exception, including
 * DataExportFileExistsException.
 */
package com.brinera.awb.datasync.ale2csc;

public abstract interface CalcLauncher {
	public abstract void launchCalcScript(String calcScript)
			throws Exception, DataExportFileExistsException;
}
