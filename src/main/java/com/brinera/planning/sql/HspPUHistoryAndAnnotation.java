/*
 * Pairs an optional history entry with an optional annotation as one node of a tree whose child
 * list is set separately. The has-flags are fixed by the constructor's null checks, so they
 * describe the pair as it was built.
 */
package com.brinera.planning.sql;

import java.util.List;

public class HspPUHistoryAndAnnotation {
	
	private final HspPUHistory puHistory;
	private final HspAnnotation annotation;
	private final boolean hasHistory;
	private final boolean hasAnnotation;
	/**
	 * Null until setChildren is called; the list is kept by reference, not copied.
	 */
	private List<HspPUHistoryAndAnnotation> children = null;
	
	public HspPUHistoryAndAnnotation(HspPUHistory puHistory, HspAnnotation annotation) {
		super();
		this.puHistory = puHistory;
		this.annotation = annotation;
		hasHistory = (puHistory != null);
		hasAnnotation = (annotation != null);
	}
	
	public HspPUHistory getPuHistory() {
		return puHistory;
	}
	
	public HspAnnotation getAnnotation() {
		return annotation;
	}
	
	public void setChildren(List<HspPUHistoryAndAnnotation> children) {
		this.children = children;
	}
	
	public List<HspPUHistoryAndAnnotation> getChildren() {
		return children;
	}
	
	public boolean isHasHistory() {
		return hasHistory;
	}
	
	public boolean isHasAnnotation() {
		return hasAnnotation;
	}
} // end of class HspPUHistoryAndAnnotation
