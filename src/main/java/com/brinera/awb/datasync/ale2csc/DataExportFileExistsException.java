package com.brinera.awb.datasync.ale2csc;

/**
 * Thrown when a calc script's DATAEXPORT fails because its export file already exists (the
 * scripts set DATAEXPORTOVERWRITEFILE OFF).
 */
public class DataExportFileExistsException extends Exception {
	public DataExportFileExistsException() {
		super("The data export file already exists.");
	}
}
