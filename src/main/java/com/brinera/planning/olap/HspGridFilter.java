/*
 * A per-cell predicate over a form grid, with the cell addressed by row and column index.
 */
package com.brinera.planning.olap;

public interface HspGridFilter {
	public boolean filterCell(HspFormGrid formGrid, int rowIndex, int colIndex);
}
