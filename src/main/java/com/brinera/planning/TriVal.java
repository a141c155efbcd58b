package com.brinera.planning;

import java.io.Serializable;

/**
 * An immutable triple of values. It is used to return three values from a method and as a key in
 * hash collections: two triples are equal when all their values are equal.
 */
public class TriVal<V1, V2, V3> implements Serializable {

	private final V1 val1;
	private final V2 val2;
	private final V3 val3;

	public TriVal(V1 val1, V2 val2, V3 val3) {
		this.val1 = val1;
		this.val2 = val2;
		this.val3 = val3;
	}

	public V1 getVal1() {
		return val1;
	}

	public V2 getVal2() {
		return val2;
	}

	public V3 getVal3() {
		return val3;
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof TriVal))
			return false;
		TriVal<?, ?, ?> other = (TriVal<?, ?, ?>)o;
		return DualVal.equal(val1, other.val1) && DualVal.equal(val2, other.val2) && DualVal.equal(val3, other.val3);
	}

	public int hashCode() {
		return 29 * (29 * DualVal.hash(val1) + DualVal.hash(val2)) + DualVal.hash(val3);
	}
}
