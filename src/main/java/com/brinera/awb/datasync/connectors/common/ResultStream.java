package com.brinera.awb.datasync.connectors.common;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * Exposes the data section of a result stream. The status section that follows
 * it is parsed into properties and the remainder is copied to the log stream.
 */
public class ResultStream extends FilterInputStream {

	private OutputStream logStream = null;
	private static byte LINE_FEED = (byte) '\n';
	private Properties props = null;
	private static final String LOG_FILE_ENCODING = "UTF-8";
	private String charsetName;
	//the separator between the key and the value in the properties file;
	private static final byte PROPERTY_SEPERATOR = (byte) ':';
	private ByteArrayOutputStream bos = new ByteArrayOutputStream(4096);
	
	public ResultStream(InputStream in, OutputStream logStream, 
			String charsetName) {
		// The stream is buffered because isEndOfSectionByte needs mark and reset to peek one byte
		// ahead.
		super(in instanceof BufferedInputStream 
				? in : new BufferedInputStream(in));
		this.logStream = logStream;
		this.charsetName = charsetName;
		if (this.charsetName == null) {
			this.charsetName = LOG_FILE_ENCODING;
		}
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		// Copies bytes one at a time through read() until len bytes, the end of the section, the
		// end of input or a zero byte. For input "ab\n\n" and len 10 it returns 2, and the status
		// section is processed at that point.
		int numBytes = -1;
		int nextByte = read();
		if (nextByte > 0) {
			numBytes++;
		}
		while(nextByte > 0) {
			b[off++] = (byte)nextByte;
			if (++numBytes < len) {
				nextByte = read();
			} else {
				nextByte = -1;
			}
		}
		return numBytes;
	}
	
	/**
	 * @return the properties specified in the status stream
	 */
	public Properties getStatusProperties() {
		return props;
	}
	
	/**
	 * A line ends at LF, at the end of input or at a zero byte, and the LF is not included. An
	 * empty result ends the status section.
	 */
	private byte[] readLine() throws IOException {
		bos.reset();
		int b = in.read();

		while (b > 0 && b !=LINE_FEED) {
			bos.write(b);
			b = in.read();
		}
		byte[] line = bos.toByteArray();
		return line;
	}

	private boolean isEndOfSectionByte(int b) throws IOException {
		boolean sectionEnd = false;
		int nextByte = -1;
		if (b == '\n') {
			// The mark lets exactly one byte be peeked and pushed back.
			mark(10);
			if ( (nextByte = in.read()) < 0) {
				reset();
			} else
			//Two consecutive line feeds end the data section
			if(nextByte == LINE_FEED) {
				sectionEnd = true;
			} else {
				reset();
			}
		}
		return sectionEnd;
	}
	
	private void processHeaderSection() throws IOException {
		byte[] line = readLine();
		props = new Properties();
		while (line.length > 0) {
			String key = getKey(line);
			if (key != null) {
				// The value is everything after the first colon, decoded with charsetName. Lines
				// without a colon are ignored.
				int sep = 0;
				while (line[sep] != PROPERTY_SEPERATOR) {
					sep++;
				}
				props.setProperty(key, getValue(line, sep + 1, line.length - sep - 1));
			}
			line = readLine();
		}
	}
	
	private String getValue(byte[] line, int off, int length) throws UnsupportedEncodingException {
		return new String(line, off, length, charsetName);
	}
	
	private String getKey(byte[] line) throws UnsupportedEncodingException {
		String retString = null;
		int i = 0;
		
		for (i=0; i<line.length; i++) {
			if (line[i] == PROPERTY_SEPERATOR) {
				break;
			}
		}
		
		if (i < line.length) {
			retString = new String(line, 0, i, charsetName);
		}
		return retString;
	}
	
	private void processRemainingStream() throws IOException {
		processHeaderSection();
		if (logStream != null) {
			byte[] buffer = new byte[4096];
			int bytesRead = 0;
			// Without a log stream, whatever follows the status section is left unread.
			while ( (bytesRead = in.read(buffer, 0, buffer.length)) >= 0 ) {
				logStream.write(buffer, 0, bytesRead);
			}
			logStream.flush();
		}
	}
	
	@Override
	public int read() throws IOException {
		if (props != null) {
			return -1;
		}
		int b = in.read();
		
		// The second of two consecutive line feeds ends the data. The first is swallowed, -1 is
		// returned, and the rest of the stream is processed.
		if (b > 0 && isEndOfSectionByte(b)) {
			b = -1;
			processRemainingStream();
		}
		return b;
	}
	
	/**
	 * Reads the rest of the stream so that the status properties are parsed
	 * and the log stream is written without the caller using the read methods.
	 * 
	 * @throws IOException
	 */
	public void forceCreateLogFile() throws IOException {
		byte[] buffer = new byte[4096];
		while (read(buffer, 0, buffer.length) >= 0) {
		}		
	}
	
	@Override
	public void close() throws IOException {
		// The stream is drained before closing, so the status properties and log output exist even
		// if the caller stopped reading early.
		try {
			forceCreateLogFile();
		} finally {
			in.close();
		}
	}
}
