/*
 * Decides whether a form cell is suppressed as zero data: null, blank and missing cells are kept,
 * and zero-typed cells or cells valued 0 are suppressed.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspConstants;

public class HspZeroDataSuppressionFilter implements HspDataSuppressionFilter {

	public boolean shouldSuppress(HspFormCell cell) {
		if (cell == null)
			return false;
		// Checked before the value test so blank and missing cells are kept even when their value
		// is 0.
		if (cell.getType() == HspConstants.ESSG_DT_BLANK
				|| cell.getType() == HspConstants.ESSG_DT_BLANKwFORMULA
				|| cell.getType() == HspConstants.ESSG_DT_MISSING
				|| cell.getType() == HspConstants.ESSG_DT_MISSINGwFORMULA) {
			return false;
		}

		if (cell.getType() == HspConstants.ESSG_DT_ZERO
				|| cell.getType() == HspConstants.ESSG_DT_ZEROwFORMULA
				|| cell.getDataVal() == 0) {
			return true;
		}

		return false;
	}
}
