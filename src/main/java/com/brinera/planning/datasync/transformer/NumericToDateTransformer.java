/*
 * Parses the value as an int, turns it into a Date through HspCellValueConverter, and formats it
 * in the default locale's SHORT date style.
 */
package com.brinera.planning.datasync.transformer;

import com.brinera.awb.datasync.connectors.common.AbstractDataTransformer;
import com.brinera.planning.utils.HspCellValueConverter;

public class NumericToDateTransformer extends AbstractDataTransformer
{
	@Override
	public String convert(String value)
	{
		String convertedValue = null;
		// Integer.parseInt rejects decimals such as "12.5" and surrounding spaces with a
		// NumberFormatException.
		java.util.Date dateValue = HspCellValueConverter.createDateFromInt(Integer.parseInt(value), null);
		convertedValue = HspCellValueConverter.createStringFromDate(dateValue, java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT));
		
		return convertedValue;
	}	
}
