/*
 * Stand-in for the rules engine client's builder pool (com.brinera.calcmgr.common.StringBufferCache).
 */
package com.brinera.calcmgr.common;

import java.util.ArrayDeque;

public class StringBufferCache {

    private static final ArrayDeque<StringBuilder> pool = new ArrayDeque<StringBuilder>();

    public static synchronized StringBuilder getBuffer() {
        StringBuilder sb = pool.poll();
        return sb != null ? sb : new StringBuilder();
    }

    public static synchronized void releaseBuffer(StringBuilder sb) {
        sb.setLength(0);
        pool.push(sb);
    }
}
