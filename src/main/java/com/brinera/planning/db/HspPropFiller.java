package com.brinera.planning.db;

/**
 * HspPropFiller is an interface to populate property values on dimension members and attributes 
 * properties
 */


public interface HspPropFiller<T> {

	/**
	 * props names the properties to populate on member. The populated member is returned.
	 */
	public T getMemberWithPropsSet(String[] props, T member);

}
