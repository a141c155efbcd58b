package com.brinera.planning.sql.keydef;

/**
 * This comparer counts two values as equivalent when they are equal by their equals method.
 * Two nulls are equivalent; a null and a non-null value are not.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class EqualsComparer<T> implements Comparer<T> {

	public static final Comparer EQUALS_COMPARER = new EqualsComparer();

	// Hands back the one raw shared instance for any T. That instance keeps no per-type state.
	public static <T> Comparer<T> getEqualsComparer()
	{
		return EQUALS_COMPARER;
	}

	@Override
	public boolean equivalent(T t1, T t2) {
		return t1 == null ? t2 == null : t1.equals(t2);
	}

}
