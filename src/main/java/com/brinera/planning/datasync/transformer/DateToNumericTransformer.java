/*
 * Converts a date string to the integer produced by HspCellValueConverter.createIntFromDate. Text
 * that fails as a date but parses as a double is returned unchanged. Other text rethrows the date
 * error.
 */
package com.brinera.planning.datasync.transformer;

import com.brinera.awb.datasync.connectors.common.AbstractDataTransformer;
import com.brinera.planning.utils.HspCellValueConverter;

public class DateToNumericTransformer extends AbstractDataTransformer
{
	@Override
	public String convert(String value)
	{
		String convertedValue = null;
		java.util.Date dateValue = null;
		try
		{
			dateValue = HspCellValueConverter.createDateFromString(value, null);
		}
		catch (RuntimeException e) {
			try
			{
				// A value that already parses as a number, such as " 12 ", is returned as given,
				// spaces kept, not re-encoded.
				Double.parseDouble(value.trim());
				//return the value as Date might be passed as Numeric
				return value;
			}
			catch(NumberFormatException ex)
			{
				// The original date error is rethrown, not this NumberFormatException, so the
				// caller sees the date failure.
				throw e;
			}
		}
		int intDate = HspCellValueConverter.createIntFromDate(dateValue, null);
		convertedValue = Integer.toString(intDate);

		return convertedValue;
	}
}
