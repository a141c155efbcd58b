package com.brinera.planning;

import java.io.Serializable;

/**
 * An immutable pair of values. It is used to return two values from a method and as a key in
 * hash collections: two pairs are equal when both their values are equal.
 * MVEL expressions read the values as the properties val1 and val2.
 */
public class DualVal<V1, V2> implements Serializable {

	private final V1 val1;
	private final V2 val2;

	public DualVal(V1 val1, V2 val2) {
		this.val1 = val1;
		this.val2 = val2;
	}

	public V1 getVal1() {
		return val1;
	}

	public V2 getVal2() {
		return val2;
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof DualVal))
			return false;
		DualVal<?, ?> other = (DualVal<?, ?>)o;
		return equal(val1, other.val1) && equal(val2, other.val2);
	}

	public int hashCode() {
		return 29 * hash(val1) + hash(val2);
	}

	public String toString() {
		return "[" + val1 + ", " + val2 + "]";
	}

	static boolean equal(Object o1, Object o2) {
		return (o1 == null) ? o2 == null : o1.equals(o2);
	}

	static int hash(Object o) {
		return (o == null) ? 0 : o.hashCode();
	}
}
