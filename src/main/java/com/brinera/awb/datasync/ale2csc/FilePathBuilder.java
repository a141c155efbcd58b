package com.brinera.awb.datasync.ale2csc;

/**
 * Builds the server paths that data exports are written to.
 */
public interface FilePathBuilder {
	/**
	 * Returns a new export path; each call gives a different one.
	 */
	String getNextFilePath();

	/**
	 * Returns the file name part of a path built by getNextFilePath.
	 */
	String getFileName(String filePath);
}
