/*
 * Walks every combination of one element from each list like an odometer: the last iterator moves
 * fastest and, when it runs out, is restarted while the iterator before it advances. currentValues
 * holds the combination last returned and is shared by next, mark and reset. For lists [a, b] and
 * [x, y] the results are [a, x], [a, y], [b, x], [b, y].
 */
package com.brinera.awb.datasync.ale2csc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CrossProductIterator implements MarkableIterator {
	private final int numLists;
	private final MarkableIterator[] iterators;
	private final Object[] currentValues;
	private Object[] markedValues;
	private int nextIndex;
	private int markedNextIndex;
	private boolean empty;

	public CrossProductIterator(List[] lists) {
		this(createMarkableIterators(lists));
	}

	private static MarkableIterator[] createMarkableIterators(
			List[] lists) {
		MarkableIterator[] iterators = null;

		if (lists != null) {
			iterators = new MarkableIterator[lists.length];
			for (int i = 0; i < lists.length; i++) {
				iterators[i] = new SimpleMarkableIterator(lists[i]);
			}
		}

		return iterators;
	}

	/**
	 * Null entries in the given array are replaced in place by empty iterators, and any empty list
	 * sets empty, so hasNext is false from the start.
	 */
	public CrossProductIterator(MarkableIterator[] iterators) {
		this.iterators = iterators;
		this.numLists = iterators.length;
		this.currentValues = new Object[this.numLists];
		this.markedValues = null;
		this.empty = false;

		for (int i = 0; i < this.numLists; i++) {
			if (iterators[i] == null) {
				iterators[i] = new SimpleMarkableIterator(null);
			}

			MarkableIterator it = iterators[i];

			it.restart();
			it.mark();

			if (!it.hasNext()) {
				this.empty = true;
			}
		}

		restartCurrentValues();
	}

	/**
	 * Primes the odometer: each iterator except the last gives up its first element and the last
	 * slot is cleared, so the first next call only needs to advance the last iterator.
	 */
	protected void restartCurrentValues() {
		this.currentValues[(this.numLists - 1)] = null;

		for (int i = 0; i < this.numLists - 1; i++) {
			Iterator it = this.iterators[i];

			if (it.hasNext())
				this.currentValues[i] = it.next();
		}
	}

	@Override
	public boolean hasNext() {
		// Another combination exists while any iterator still has elements, because the carry in
		// next can advance an earlier iterator.
		if (!this.empty) {
			for (int i = 0; i < this.numLists; i++) {
				if (this.iterators[i].hasNext()) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public Object next() {
		List results = new ArrayList(this.numLists);

		// Advance the last iterator; when it runs out, restart it and carry over to the previous one
		for (int i = this.numLists - 1; i >= 0; i--) {
			if (this.iterators[i].hasNext()) {
				this.currentValues[i] = this.iterators[i].next();
				break;
			}
			// Once the first iterator is spent the carry stops here, so a call made after hasNext
			// is false returns an earlier combination again instead of throwing.
			if (i == 0)
				break;
			this.iterators[i].restart();

			if (!this.iterators[i].hasNext())
				break;
			this.currentValues[i] = this.iterators[i].next();
		}

		// A new list is built on each call, so callers may keep earlier results.
		for (int i = 0; i < this.numLists; i++) {
			results.add(this.currentValues[i]);
		}

		this.nextIndex += 1;
		return results;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void mark() {
		this.markedNextIndex = this.nextIndex;

		for (int i = 0; i < this.numLists; i++) {
			this.iterators[i].mark();
		}

		this.markedValues = new Object[this.currentValues.length];

		System.arraycopy(this.currentValues, 0, this.markedValues, 0,
				this.currentValues.length);
	}

	/**
	 * Without a prior mark, reset falls back to restart.
	 */
	@Override
	public void reset() {
		if (this.markedValues != null) {
			this.nextIndex = this.markedNextIndex;

			System.arraycopy(this.markedValues, 0, this.currentValues, 0,
					this.currentValues.length);

			for (int i = 0; i < this.numLists; i++)
				this.iterators[i].reset();
		} else {
			restart();
		}
	}

	@Override
	public void restart() {
		for (int i = 0; i < this.numLists; i++) {
			this.iterators[i].restart();
		}

		restartCurrentValues();

		this.nextIndex = 0;
	}

	@Override
	public int nextIndex() {
		return this.nextIndex;
	}
}
