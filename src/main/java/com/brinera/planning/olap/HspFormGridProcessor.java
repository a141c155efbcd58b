package com.brinera.planning.olap;

/**
 * interface for a form grid data processor
 *
 */
public interface HspFormGridProcessor {
 	/**
 	 * Called with a row region iterator and the filter to apply.
 	 */
 	public void process(RegionIterator rowIter, HspGridFilter filter);
}
