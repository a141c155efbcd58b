/*
 * Extends Iterator with position marking, returning to a mark, restarting, and looking up the next
 * index.
 */
package com.brinera.awb.datasync.ale2csc;

import java.util.Iterator;

public interface MarkableIterator extends Iterator {
	void mark();
	void reset();
	void restart();
	int nextIndex();
}
