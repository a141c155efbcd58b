/*
 * Stand-in for the rules engine client's file helpers (com.brinera.calcmgr.common.FileUtils).
 */
package com.brinera.calcmgr.common;

import java.io.Closeable;
import java.io.IOException;

public class FileUtils {

    /** Closes a stream, reader or writer; anything else, and a failing close, are ignored. */
    public static void closeStream(Object stream) {
        if (stream instanceof Closeable) {
            try {
                ((Closeable) stream).close();
            } catch (IOException e) {
                // nothing more can be done with the stream
            }
        }
    }
}
