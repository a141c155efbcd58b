/*
 * Turns planning grid cells into numbers for graphing, building on the grid data source with a
 * fixed true flag.
 */
package com.brinera.planning.adf.form.datacontrol;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspUser;

import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.RowOutOfRangeException;

public class PlanningGraphDataSource extends PlanningGridDataSource {
	public PlanningGraphDataSource(HspWebGrid grid, HspUser curUser, HyperionPlanningBean planning, HspPrefs curUserPrefs) {
		super(grid, curUser, planning, curUserPrefs, true);
	}

	@Override
	public Object getValue(int row, int col, String type) throws RowOutOfRangeException, ColumnOutOfRangeException {
		Object val = super.getValue(row, col, type);
		if (val != null) {
			try {
				// Parses the cell's CellValue, so "12.5" gives 12.5. A failed parse or cast gives
				// 0, boxed as Integer, and null stays null.
				val = Double.valueOf(((HspWebCell) val).CellValue);
			} catch (Exception e) {
				val = 0;
			}
		}
		return val;
	}
}
