package com.brinera.planning.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;

/**
 * Response stream that compresses large replies. Output is held in a buffer of compressionThreshold
 * bytes. When more than that is written, the response gets "Content-Encoding: gzip" and the
 * buffered and all later bytes go through a GZIPOutputStream. A reply that never fills the buffer is
 * sent uncompressed, with its length, when the stream is closed.
 * Use it for one response only; the caller must close it to send the reply.
 */
public class HspGzipServletOutputStream extends ServletOutputStream {

    private final HttpServletResponse response;

    private int compressionThreshold = 0;

    private byte[] buffer = new byte[0];

    private int bufferCount = 0;

    /**
     * Null while the output is still buffered; the gzip stream once compression has started.
     */
    private GZIPOutputStream gzipStream = null;

    private boolean closed = false;

    public HspGzipServletOutputStream(HttpServletResponse response) {
        this.response = response;
    }

    /**
     * Sets the number of bytes above which the reply is compressed. It must be set before anything
     * is written; a value of 0 or less compresses every reply that is not empty.
     */
    public void setCompressionThreshold(int compressionThreshold) {
        if (bufferCount > 0 || gzipStream != null) {
            throw new IllegalStateException("The compression threshold must be set before writing.");
        }
        this.compressionThreshold = Math.max(compressionThreshold, 0);
        this.buffer = new byte[this.compressionThreshold];
    }

    public void setContentType(String contentType) {
        response.setContentType(contentType);
    }

    public void write(int b) throws IOException {
        checkOpen();
        if (gzipStream == null && bufferCount >= buffer.length) {
            startCompression();
        }
        if (gzipStream != null) {
            gzipStream.write(b);
        } else {
            buffer[bufferCount++] = (byte) b;
        }
    }

    public void write(byte[] b, int off, int len) throws IOException {
        checkOpen();
        if (gzipStream == null && bufferCount + len > buffer.length) {
            startCompression();
        }
        if (gzipStream != null) {
            gzipStream.write(b, off, len);
        } else {
            System.arraycopy(b, off, buffer, bufferCount, len);
            bufferCount += len;
        }
    }

    /**
     * Only flushes once compression has started; buffered bytes stay buffered so the decision to
     * compress can still be made.
     */
    public void flush() throws IOException {
        checkOpen();
        if (gzipStream != null) {
            gzipStream.flush();
        }
    }

    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        if (gzipStream != null) {
            gzipStream.finish();
            gzipStream.close();
        } else {
            response.setContentLength(bufferCount);
            OutputStream out = response.getOutputStream();
            out.write(buffer, 0, bufferCount);
            out.flush();
            out.close();
        }
    }

    public boolean isReady() {
        return !closed;
    }

    public void setWriteListener(WriteListener writeListener) {
        try {
            response.getOutputStream().setWriteListener(writeListener);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void startCompression() throws IOException {
        response.addHeader("Content-Encoding", "gzip");
        gzipStream = new GZIPOutputStream(response.getOutputStream());
        if (bufferCount > 0) {
            gzipStream.write(buffer, 0, bufferCount);
        }
        bufferCount = 0;
    }

    private void checkOpen() throws IOException {
        if (closed) {
            throw new IOException("The stream is closed.");
        }
    }
}
