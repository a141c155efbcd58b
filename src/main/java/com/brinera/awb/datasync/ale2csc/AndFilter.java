/*
 * Matches an object only when every wrapped filter matches, trying them in array order.
 */
package com.brinera.awb.datasync.ale2csc;

import com.brinera.planning.Filter;

public class AndFilter implements Filter {
	private Filter[] filters;

	public AndFilter(Filter[] filters) {
		if (filters == null) {
			throw new IllegalArgumentException("filters may not be null.");
		}

		// An empty array is rejected because matches reads the first element without a length
		// check.
		if (filters.length <= 0)
			throw new IllegalArgumentException("filters.length must be > 0.");
		this.filters = filters;
	}

	@Override
	public boolean matches(Object object) {
		boolean result = this.filters[0].matches(object);

		// The loop stops at the first false result, so the filters after it are never called.
		for (int i = 1; (i < this.filters.length) && (result); i++) {
			result = result && this.filters[i].matches(object);
		}

		return result;
	}
}
