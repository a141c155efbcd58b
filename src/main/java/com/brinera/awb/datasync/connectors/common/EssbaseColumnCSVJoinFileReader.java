package com.brinera.awb.datasync.connectors.common;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The reader reads all of the CSV files provided to it as one continuous file.
 * An assumption is made that all of the files being read contain data rows that
 * have the same column dimensions and members within the same column dimension.
 * Therefore the first all rows before the first data row (including the last row before
 * the data rows) from all files other than the first file are not copied into the 
 * output stream.
 * 
 */
public class EssbaseColumnCSVJoinFileReader extends FilterReader {
	/**
	 * The reader joins the files into one stream and passes only the first file's two header lines
	 * through. Every later file must repeat those lines exactly, and they are stripped from the
	 * output.
	 */
	private String[] fileNames;
	private int fileNum = 0;
	private String charsetName = null;
	private String allDimensions, colMembers;
	private final int readAheadLimit;
	private int lastCharRead = -1;
	private static String LINE_SEPARATOR = System.getProperty("line.separator");
	private static StringBuffer lineSeparatorBuffer = new StringBuffer(LINE_SEPARATOR);
	private int separatorIndex = -1;
	
	/**
	 * @param fileNames - the path to the files
	 * @throws IOException
	 */
	public EssbaseColumnCSVJoinFileReader(String[] fileNames,
			String charsetName) throws IOException {
		this(fileNames, charsetName, -1);
	}
	
	/**
	 * @param fileNames - the path to the files
	 * @throws IOException
	 */
	public EssbaseColumnCSVJoinFileReader(String[] fileNames) throws IOException {
		this(fileNames, -1);
	}
	
	/**
	 * @param fileNames - the path to the files
	 * @param csvBufferSize - the size of the buffer to be used when reading the
	 * CSV stream
	 * @throws IOException
	 */
	public EssbaseColumnCSVJoinFileReader(String[] fileNames, String charsetName,
			int csvBufferSize) throws IOException {
		super(new BufferedReader(new InputStreamReader(
				new FileInputStream(fileNames[0]), charsetName)));
		this.fileNames = fileNames;
		this.charsetName = charsetName;
		// A non-positive buffer size falls back to 102400 characters. initialize can read ahead at
		// most this far, so both header lines of the first file must fit within it or reset fails.
		this.readAheadLimit = (csvBufferSize > 0) ? csvBufferSize : 102400;
		try {
			initialize();
		} catch (IOException e) {
			in.close();
			throw e;
		} catch (RuntimeException e) {
			in.close();
			throw e;
		}
	}
	
	/**
	 * @param fileNames - the path to the files
	 * @param csvBufferSize - the size of the buffer to be used when reading the
	 * CSV stream
	 * @throws IOException
	 */
	public EssbaseColumnCSVJoinFileReader(String[] fileNames,
			int csvBufferSize) throws IOException {
		super(new BufferedReader(new InputStreamReader(
				new FileInputStream(fileNames[0]))));
		this.fileNames = fileNames;
		this.readAheadLimit = (csvBufferSize > 0) ? csvBufferSize : 102400;
		try {
			initialize();
		} catch (IOException e) {
			in.close();
			throw e;
		} catch (RuntimeException e) {
			in.close();
			throw e;
		}
	}
	
	/**
	 * Reads the dimension and column member lines of the first file and
	 * rewinds to the start of the data.
	 * 
	 * @throws IOException 
	 */
	private void initialize() throws IOException {
		if (charsetName != null && charsetName.equalsIgnoreCase("UTF-8")) {
			// In UTF-8 mode each file must start with U+FEFF. It is consumed before mark, so reset
			// lands after it and the mark is never emitted.
			if ((read()) != 0xFEFF) {
				throw new IllegalStateException("Missing Byte Order Mark in UTF-8 encoded file. ");
			}

			mark(readAheadLimit);
		} else {
			mark(readAheadLimit);
		}
		// The header lines are read only to remember them. reset rewinds so that the caller still
		// receives them from the first file.
		allDimensions = readLine();
		colMembers = readLine();
		reset();
	}

	public int read(char[] cbuf, int off, int len) throws IOException {
		int numCharsRead = -1;
		int numCharsAlreadyAdded = 0;
		
		if (in != null) {
			numCharsRead = in.read(cbuf, off, len);
		} else {
			numCharsRead = super.read(cbuf, off, len);
		}
		// The current file has ended and another remains. A separator is emitted first when the
		// last character passed on was not CR or LF.
		if (numCharsRead == -1 && (fileNum + 1) < fileNames.length) {
			//Check if the last character from the previous file is a new line
			//character. If not add a new line character between the streams. 
			if (insertLineSeparator() && separatorIndex < LINE_SEPARATOR.length()) {
				// When the request has room, the whole separator is written in one call. A
				// one-character request gets one separator character per call, and separatorIndex
				// tracks the progress.
				if (len > LINE_SEPARATOR.length()) {
					for (int i=0; i<LINE_SEPARATOR.length(); i++) {
						cbuf[off+i] = lineSeparatorBuffer.charAt(++separatorIndex);
					}
					numCharsAlreadyAdded += LINE_SEPARATOR.length();
				} else if (len == 1) {
					cbuf[off] = lineSeparatorBuffer.charAt(++separatorIndex);
					numCharsAlreadyAdded = 1;
				}
				off = off+numCharsAlreadyAdded;
			}
			
			// The next file is opened only if the request still has room. Otherwise the switch
			// happens on a later call, once the separator is complete.
			if (numCharsAlreadyAdded < len) {
				readNextFile();
				if (in != null) {
					numCharsRead = in.read(cbuf, off, len-numCharsAlreadyAdded);
					while (numCharsRead == -1 && (fileNum + 1) < fileNames.length) {
						readNextFile();
						numCharsRead = in.read(cbuf, off, len-numCharsAlreadyAdded);
					}
				}
			}
			
			if (numCharsRead != -1) {
				numCharsRead = numCharsRead + numCharsAlreadyAdded;
			} else if(numCharsAlreadyAdded > 0) {
				numCharsRead = numCharsAlreadyAdded;
			}
		}
		
		// lastCharRead is updated only when no separator is pending or its last character was just
		// emitted. Resetting separatorIndex to -1 readies it for the next file boundary.
		if (numCharsRead != -1 && (separatorIndex == -1 
				|| (separatorIndex+1) == LINE_SEPARATOR.length())) {
			//Save the last character that is being read. Note that the last
			//character could be a new line character that was appended at the
			//end of a file (see above). 
			lastCharRead = cbuf[off-numCharsAlreadyAdded+numCharsRead-1];
			separatorIndex = -1;
		}
		
		return numCharsRead;
	}
	
	/**
	 * Closes the current file and opens the next with the same charset. In UTF-8 mode it requires
	 * a leading byte order mark. It then consumes the next file's two header lines, which must
	 * equal the first file's. On a mismatch it closes the file and leaves in null before throwing.
	 */
	private void readNextFile() throws IOException {
		if (in != null) {
			in.close();
		}
		fileNum++;
		if (charsetName != null) {
			in = new BufferedReader(new InputStreamReader(
					new FileInputStream(fileNames[fileNum]), charsetName));
		} else {
			in = new BufferedReader(new InputStreamReader(
					new FileInputStream(fileNames[fileNum])));
		}
		if (charsetName != null && charsetName.equalsIgnoreCase("UTF-8")) {
			if ((read()) != 0xFEFF) {
				throw new IllegalStateException("Missing Byte Order Mark in UTF-8 encoded file. ");
			}
		}
		//If the dimensions in the remaining files don't match that of the first file
		//throw an exception and discard the reader
		if (!allDimensions.equals(((BufferedReader)in).readLine()) 
				|| !colMembers.equals(((BufferedReader)in).readLine())) 
		{
			in.close();
			in = null;
			throw new RuntimeException("Cannot join incompatible files. The dimension names"
					+ " in file " + fileNames[fileNum] + " did not match that of "
					+ fileNames[0]);
		}
	}
	
	/**
	 * Goes through the array read, so single-character reads also get file switching and separator
	 * insertion.
	 */
	public int read() throws IOException {
		char[] cb = new char[1];
		if (read(cb, 0, 1) == -1) {
	            return -1;
	    } else {
	            return (int) cb[0];
	    }
	}
	
	/**
	 * @return true if the last character from the previous file is not a new line
	 * character.
	 */
	private boolean insertLineSeparator() {
		boolean insert = false;
		// Before any character has been read, lastCharRead is -1, which also counts as needing a
		// separator.
		if (lastCharRead != '\r' && lastCharRead != '\n') {
			insert = true;
		}
		return insert;
	}
	
	private String readLine() throws IOException {
		return ((BufferedReader)in).readLine();
	}

	/**
	 * mark, reset, skip and ready act on the file currently being read, not on the joined stream.
	 */
	public boolean markSupported() {
	return ((in==null)? super.markSupported() : in.markSupported());
	}

	public void mark(int readAheadLimit) throws IOException {
		if (in != null) {
			in.mark(readAheadLimit);
		} else {
			super.mark(readAheadLimit);
		}
	}

	public void reset() throws IOException {
		if (in != null) {
			in.reset();
		} else {
			super.reset();
		}
	}

	public long skip(long n) throws IOException {
		return ((in==null)? super.skip(n) : in.skip(n));
	}

	public boolean ready() throws IOException {
		return ((in==null)? super.ready() : in.ready());
	}

	public void close() throws IOException {
		if (in != null) {
			in.close();
		}
		super.close();
	}
}
