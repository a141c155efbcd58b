package com.brinera.awb.datasync.connectors.common;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes every byte on to the wrapped stream and counts the bytes written, so the size of the
 * data is known before the wrapped stream (for example a GZIPOutputStream) transforms it.
 */
public class ByteCountOutputStream extends FilterOutputStream {

	private long byteCount = 0;

	public ByteCountOutputStream(OutputStream out) {
		super(out);
	}

	public void write(int b) throws IOException {
		out.write(b);
		byteCount++;
	}

	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
		byteCount += len;
	}

	/**
	 * Returns the number of bytes written so far.
	 */
	public long getByteCount() {
		return byteCount;
	}
}
