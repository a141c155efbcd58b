/*
 * Turns a string holding a smart-list entry id into that entry's name, using the HspEnumeration
 * given to the constructor. Unlike the label-based transformer, an empty string gets no special
 * case and is looked up like any other value. An unmatched id throws HspRuntimeException, and a
 * null enumeration yields null.
 */
package com.brinera.planning.datasync.transformer;

import com.brinera.awb.datasync.connectors.common.AbstractDataTransformer;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.sql.HspEnumeration;

import java.util.Properties;

public class NumericToSmartListTransformer extends AbstractDataTransformer
{
	//Constructor
	public NumericToSmartListTransformer(HspEnumeration hspEnum)
	{
		this.hspEnum = hspEnum;
	}

	@Override
	public String convert(String value)
	{
		String convertedValue = null;
		if (hspEnum != null)
		{
			HspEnumeration.Entry[] entries = hspEnum.getEntries();
			int intValue = HspUtils.getIntegerFromString(value, -1);
			int i = 0;
			for (i = 0; i < entries.length; i++)
			{
				if (entries[i].getEntryId() == intValue)
				{
					convertedValue = entries[i].getName();
					break;
				}
			}

			// i still equals entries.length only when the loop never broke, meaning no entry id
			// matched.
			if (i == entries.length)
			{
				Properties props = new Properties();
				props.setProperty("VALUE", value);
				props.setProperty("ENUM", hspEnum.getName());	//get Enum name from the runtime object from HSP
				throw new HspRuntimeException("MSG_DATA_CONVERSION_UNRECOGNIZED_SL_VALUE", props);
			}
		}

		return convertedValue;
	}
	
	@Override
	public String toString()
	{
		StringBuffer retSb = new StringBuffer(super.toString());
		retSb.append(" (").append(hspEnum != null ? hspEnum.getName() : null).append(")");

		return retSb.toString();
	}
	
	private HspEnumeration hspEnum;		//keep this ref for diagnostics print out
}
