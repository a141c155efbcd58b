/*
 * Turns a string holding a smart-list entry id into that entry's label, using the HspEnumeration
 * given to the constructor. An empty string yields the enumeration's missing label. An id that
 * matches no entry throws HspRuntimeException, and a null enumeration makes every call return
 * null.
 */
package com.brinera.planning.datasync.transformer;

import com.brinera.awb.datasync.connectors.common.AbstractDataTransformer;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.sql.HspEnumeration;

import java.util.Properties;

public class NumericToSmartList2Transformer extends AbstractDataTransformer
{
	//Constructor
	public NumericToSmartList2Transformer(HspEnumeration hspEnum)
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
			if (!value.equals(""))
			{
				int intValue = HspUtils.getIntegerFromString(value, -1);
				int i;
				// The first entry whose id equals intValue wins, and the break there leaves i
				// below entries.length.
				for (i = 0; i < entries.length; i++)
				{
					if (entries[i].getEntryId() == intValue)
					{
						convertedValue = entries[i].getLabel();
						break;
					}
				}

				// i reaches entries.length only when no entry matched; for example, ids {1, 2}
				// with value "3" end the loop at i = 2 and throw.
				if (i == entries.length)
				{
					Properties props = new Properties();
					props.setProperty("VALUE", value);
					props.setProperty("ENUM", hspEnum.getName());	//get Enum name from the runtime object from HSP
					throw new HspRuntimeException("MSG_DATA_CONVERSION_UNRECOGNIZED_SL_VALUE", props);
				}
			}
			else
			{
				// A null or empty missing label leaves the result null.
				if (hspEnum.getMissingLabel() != null && hspEnum.getMissingLabel().length() > 0)
				{
					convertedValue = hspEnum.getMissingLabel();
				}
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
