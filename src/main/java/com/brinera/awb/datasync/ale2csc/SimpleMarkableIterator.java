/*
 * Wraps a list iterator and counts the elements returned, so a position can be marked and later
 * restored by restarting and stepping forward. A null list leaves the iterator unset, so hasNext
 * is false and next throws.
 */
package com.brinera.awb.datasync.ale2csc;

import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public class SimpleMarkableIterator implements MarkableIterator {

	private final List list;
	private ListIterator iterator;
	/**
	 * Index of the last element returned; -1 before the first call to next.
	 */
	private int index = -1;
	private int markedIndex = -1;

	public SimpleMarkableIterator(List list) {
		this.list = list;
		restart();
	}

	public void mark() {
		markedIndex = index;
	}
	
	public void reset() {
		// Going back needs a restart because the iterator only steps forward. For example, mark at
		// 1, read to 4, then reset restarts and calls next twice to reach 1 again.
		if (index > markedIndex) {
			restart();
		}
		while (hasNext() && index < markedIndex) {
			next();
		}
	}

	public void restart() {
		if (list != null) {
			iterator = list.listIterator();
		}
		index = -1;
	}

	public boolean hasNext() {
		boolean hasNext = (iterator != null && iterator.hasNext());
		return hasNext;
	}

	public Object next() {
		if (iterator == null) {
			throw new NoSuchElementException();
		}
		Object next = iterator.next();
		index++;
		return next;
	}

	public int nextIndex() {
		if (iterator == null) {
			throw new NoSuchElementException();
		}
		return iterator.nextIndex();
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

}
