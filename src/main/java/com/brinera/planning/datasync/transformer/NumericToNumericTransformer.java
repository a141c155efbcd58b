/*
 * Normalises a numeric string. Plain numbers pass through, a trailing percent sign divides by 100,
 * and anything else raises MSG_DATA_NUMBER_CONVERSION_FAILED with the input under VALUE.
 */
package com.brinera.planning.datasync.transformer;

import com.brinera.awb.datasync.connectors.common.AbstractDataTransformer;
import com.brinera.planning.HspRuntimeException;

import java.util.Properties;

/**
 * Converts n% to n/100
 */
public class NumericToNumericTransformer extends AbstractDataTransformer
{
	static final String PERCENTAGE_STRING = "%";
	@Override
	public String convert(String value)
	{
		String convertedValue = null;

		try
		{
			// The parse is only a check; the input string itself, not a reformatted double, is
			// returned.
			Double.parseDouble(value);
			convertedValue = value;
		}
		catch (Exception e)
		{
			Properties props = new Properties();
			props.setProperty("VALUE", value);
			if (value.endsWith(PERCENTAGE_STRING))
			{
				// Only the last character is dropped: "12.5%" becomes "12.5", then 0.125, returned
				// as "0.125"; "5%%" still fails to parse.
				String pureValue = value.substring(0, value.length() -1);
				try
				{
					double doubleValue = Double.parseDouble(pureValue.trim());
					convertedValue = String.valueOf(doubleValue/100);
				}
				catch (Exception ex)
				{
					// The cause attached is the first parse failure e, not ex.
					throw new HspRuntimeException("MSG_DATA_NUMBER_CONVERSION_FAILED", props, e);
				}
			}
			else
			{
				throw new HspRuntimeException("MSG_DATA_NUMBER_CONVERSION_FAILED", props, e);
			}
		}

		return convertedValue;
	}	

}
