/*
 * Accepts only HspUDA objects whose name starts with the prefix given at construction and rejects
 * anything else, null included.
 */
package com.brinera.planning.utils;

import com.brinera.planning.Filter;
import com.brinera.planning.HspUtils;
import com.brinera.planning.sql.HspUDA;

public class HspUDAByPrefixFilter implements Filter {

	private String prefix;


	public HspUDAByPrefixFilter(String prefix) {
		HspUtils.verifyArgumentNotNull(prefix, "prefix");
		this.prefix = prefix;
	}


	@Override
	public boolean matches(Object object) {
		if (object == null || !(object instanceof HspUDA))
			return false;
		// The match is case-sensitive, and an empty prefix matches every UDA.
		return ((HspUDA) object).getName().startsWith(this.prefix);
	}

}
