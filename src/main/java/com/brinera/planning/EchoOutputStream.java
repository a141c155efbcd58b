/*
 * Copies every byte written to the main stream onto a second echo stream, main stream first.
 * Single-byte writes flush the echo before each CR or LF, and zero or negative values go only to
 * the main stream, triggering just an echo flush.
 */
package com.brinera.planning;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EchoOutputStream extends FilterOutputStream {
    private final OutputStream echo;
    public EchoOutputStream(OutputStream out, OutputStream echo) {
        super(out);
        this.echo = echo;
    }
    
    public void write(int b) throws IOException {
        out.write(b);
        // Only positive values are echoed; for example write(0) reaches out but merely flushes
        // echo.
        if (b > 0)
        {
            // Flushing before writing the CR or LF pushes the echoed line out; the line break
            // itself stays buffered until the next flush.
            if (b == 0x0d || b == 0x0a ) {
                echo.flush();
            }
            echo.write(b);
        }
        else {
           echo.flush();
        }
    }
    /**
     * Array writes go to both streams unchanged, with no per-line flushing.
     */
    public void write(byte b[]) throws IOException {
        out.write(b);
        echo.write(b);
    }
    public void write(byte b[], int off, int len) throws IOException {
        out.write(b, off, len);
        echo.write(b, off, len);
    }
    public void flush() throws IOException {
        out.flush();
        echo.flush();
    }

}
