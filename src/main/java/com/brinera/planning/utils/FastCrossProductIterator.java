package com.brinera.planning.utils;

import java.lang.reflect.Array;
import java.util.Iterator;

/**
 * Efficiently computes cross products for arrays.  A single result array is
 * reused and returned by every call to next().
 * 
 * Example:
 * [[1,2],[3]] = {
 *   [1,3],
 *   [2,3]
 * }
 * If any array is null or empty, the iterator is empty.
 */
public class FastCrossProductIterator<T> implements Iterator<T[]>
{
	private final T[] result;
	private final T[][] arrays;
	private final int[] indexes;
	private final boolean empty;
	
	public FastCrossProductIterator(T[][] arrays)
	{
		this.arrays = arrays;
		boolean empty = false;
		if (arrays == null || arrays.length == 0)
		{
			indexes = null;
			empty = true;
		}
		else
		{
			indexes = new int[arrays.length];
			
			// The last index starts at -1, so the first next() moves it to 0 and returns the first
			// combination.
			indexes[indexes.length-1] = -1;
			for (T[] array : arrays)
			{
				if (array == null || array.length == 0)
				{
					empty = true;
					break;
				}
			}
		}
		this.empty = empty;
		// The element type comes from the runtime array type. For example, String[][] yields a
		// String[] result.
		result = empty ? null : (T[])Array.newInstance(arrays.getClass().getComponentType().getComponentType(), arrays.length);
	}
	
	@Override
	public boolean hasNext()
	{
		if (empty) return false;
		for (int i = 0; i < arrays.length; i++)
		{
			// True while any index can still advance; positions to its right wrap back to 0 in
			// next().
			if (indexes[i] + 1 < arrays[i].length)
			{
				return true;
			}
		}
		return false;
	}
	@Override
	public T[] next()
	{
		// The last index varies fastest. An exhausted position resets to 0 and carries one
		// position to the left.
		for (int i = arrays.length - 1; i >= 0; i--)
		{
			if (indexes[i] + 1 < arrays[i].length)
			{
				indexes[i]++;
				break;
			}
			else
			{
				indexes[i] = 0;
			}
		}
		
		for (int i = 0; i < arrays.length; i++)
		{
			result[i] = arrays[i][indexes[i]];
		}
		// The same array is returned on every call; copy it before the next call if it must be
		// kept.
		return result;
	}

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}
}
