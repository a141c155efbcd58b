package com.brinera.planning.utils;

import com.brinera.planning.HspUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Iterates over the cross product of several lists.  Each call to
 * <code>next()</code> returns a new List holding one value from each list,
 * with the last list varying fastest.</p>
 * 
 * <p>If any of the lists is empty, or there are no lists, the iterator is empty.</p>
 */
public class CrossProductIterator implements MarkableIterator
{
	private final int numLists;
	private final MarkableIterator[] iterators;
	private final Object[] currentValues;  // Stores the current values.

	// Information used to allow reseting to mark position.
	private Object[] markedValues;
	private int nextIndex;
	private int markedNextIndex;
	private boolean empty;

	public CrossProductIterator(List[] lists)
	{
		this(HspUtils.createMarkableIterators(lists));
	}
	/**
	 * A null entry is replaced by an empty iterator, which makes the whole product empty. Each
	 * iterator is restarted and marked at its start before first use.
	 */
	public CrossProductIterator(MarkableIterator[] iterators)
	{
		this.iterators = iterators;
		this.numLists = iterators.length;
		this.currentValues = new Object[numLists];		
		this.markedValues = null;
		if (numLists == 0)
		{
			this.empty = true;
		}
		else
		{
			this.empty = false;
			for (int i = 0; i < numLists; i++)
			{
				if (iterators[i] == null) iterators[i] = new SimpleMarkableIterator(null);
				MarkableIterator it = iterators[i];
				it.restart();
				it.mark();
				if (!it.hasNext()) this.empty = true;
			}
		}
		restartCurrentValues();
	}
	protected void restartCurrentValues()
	{
		if (numLists > 0)
		{
			// The last value stays null until the first call to next(); every
			// other position is primed with the first value of its iterator.
			currentValues[numLists - 1] = null;
			for (int i = 0; i < numLists - 1; i++)
			{
				Iterator it = iterators[i];
				if (it.hasNext()) currentValues[i] = it.next();
			}
		}
	}
	/**
	 * Positions left of the last wrap around in next(), so the product ends only when every
	 * iterator is exhausted. For [a,b] x [x,y], that happens after [b,y].
	 */
	public boolean hasNext()
	{
		if (!empty)
		{
			for (int i = 0; i < numLists; i++)
			{
				if (iterators[i].hasNext()) return true;
			}
		}
		return false;
	}
	/**
	 * Works like an odometer. The last iterator advances; when it is exhausted, it restarts and
	 * the carry moves one position left. [a,b] x [x,y] gives [a,x], [a,y], [b,x], [b,y].
	 */
	public Object next()
	{
		// A new list is built on every call, so callers may keep earlier results.
		List results = new ArrayList(numLists);
		
		for (int i = numLists - 1; i >= 0; i--)
		{
			// If there is a next value, replace the old value and exit loop.
			if (iterators[i].hasNext())
			{
				currentValues[i] = iterators[i].next();
				break;			
			}
			
			// On the case of the first dimension, when there are no more values, then exit the loop.
			if (i == 0)
			{
				// The first position never wraps; running out here ends the carry.
				break;
			}
			
			iterators[i].restart();
			if (iterators[i].hasNext())
			{
				currentValues[i] = iterators[i].next();
			}
			else
			{
				break;
			}
		}
		
		for (int i = 0; i < numLists; i++)
		{
			results.add(currentValues[i]);
		}
		nextIndex++;
		return results;
	}
	public void remove()
	{
		throw new UnsupportedOperationException();
	}
	/**
	 * The values are copied because next() overwrites currentValues in place.
	 */
	public void mark()
	{
		markedNextIndex = nextIndex;
		for (int i = 0; i < numLists; i++) iterators[i].mark();
		markedValues = new Object[currentValues.length];
		System.arraycopy(currentValues, 0, markedValues, 0, currentValues.length);
	}
	/**
	 * With no earlier mark(), this falls back to a full restart.
	 */
	public void reset()
	{
		if (markedValues != null)
		{
			nextIndex = markedNextIndex;
			System.arraycopy(markedValues, 0, currentValues, 0, currentValues.length);
			for (int i = 0; i < numLists; i++) iterators[i].reset();
		}
		else
		{
			restart();
		}
	}
	public void restart()
	{
		for (int i = 0; i < numLists; i++) iterators[i].restart();
		restartCurrentValues();
		nextIndex = 0;
	}
	/**
	 * Counts next() calls since the last restart, or since the marked point after reset().
	 */
	public int nextIndex()
	{
		return nextIndex;
	}
}
