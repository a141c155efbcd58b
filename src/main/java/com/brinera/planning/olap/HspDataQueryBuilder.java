package com.brinera.planning.olap;

import java.util.Map;

/**
 * Interface for a class that builds data queries.
 */
public interface HspDataQueryBuilder {

	/*
	 * adds a form cell from the POV to the query
	 */
	void addPov(HspFormCell cell);
	
	/*
	 * adds a form cell from a page to the query
	 */
	void addPage(HspFormCell cell);
	
	/*
	 * adds a form cell from a row to the query
	 */
	void addRow(HspFormCell cell);
	
	/*
	 * adds a form cell from a column to the query
	 */
	void addCol(HspFormCell cell);
	
	/*
	 * initializes the builder with the given maps
	 */
	void initialize(Map povValuesMap, Map eeoMap);
	
	/*
	 * compiles the query
	 */
	void compile();
}
