/*
 * Mutable holder for one member filter: a filter name, a member name and an id, set together by
 * addFilter, which replaces any earlier values instead of adding to them.
 */
package com.brinera.planning.smartview;

public final class MemberFilter {
	protected String filterName;

	protected String id;

	protected String member;

	public MemberFilter(String filterName, String member, String id) {
		addFilter(filterName, member, id);
	}

	public MemberFilter() {

	}

	public String getMbr() {
		return member;
	}

	public String getFilterName() {
		return filterName;
	}

	public void addFilter(String filterName, String member, String id) {
		this.filterName = filterName;
		this.id = id;
		this.member = member;
	}
}
