/*
 * Matches objects whose name fits a wildcard pattern, ignoring case, including for non-ASCII
 * letters.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspObject;

import java.util.regex.Pattern;

public class HspNameFilter implements Filter {

	public final String name;
	
	public HspNameFilter(String name){ 
		this.name = name; 
	}
	
	public String getName() {
		return name;
	}

	/**
	 * The pattern is rebuilt and compiled on every call. The object must be an HspObject, or the
	 * cast throws.
	 */
	public boolean matches(Object object) {

		final String regex = HspUtils.generateRegex(name);
        final Pattern pattern = Pattern.compile(regex, (Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
        return HspUtils.performWildCardSearch(pattern, ((HspObject)object).getName());
	}

}
