/*
 * Orders row detail items by ascending position, with a null item sorting before any non-null
 * item.
 */
package com.brinera.planning.adf.form.utils;

import com.brinera.planning.HspComparator;
import com.brinera.planning.adf.form.model.HspADFRowDetailItem;

/**
 * Compares 2 HspADFRowDetailItem objects. Orders them by their position.
 * 
 */
public class HspADFObjectPositionComparator implements HspComparator {
	public int compare(final HspADFRowDetailItem o1,
			final HspADFRowDetailItem o2) {
		int returnValue = 0;
		// The same reference, including two nulls, compares equal before either position is read.
		if (o1 == o2) {
			returnValue = 0;
		} else if (o1 == null) {
			returnValue = -1;
		} else if (o2 == null) {
			returnValue = 1;
		} else if (o1.getPosition() == o2.getPosition()) {
			returnValue = 0;
		} else if (o1.getPosition() < o2.getPosition()) {
			returnValue = -1;
		} else {
			returnValue = 1;
		}
		return returnValue;
	}

	/**
	 * Casts both arguments, so anything other than an HspADFRowDetailItem or null throws
	 * ClassCastException.
	 */
	@Override
	public int compare(final Object o1, final Object o2) {
		return compare((HspADFRowDetailItem) o1, (HspADFRowDetailItem) o2);
	}
}
