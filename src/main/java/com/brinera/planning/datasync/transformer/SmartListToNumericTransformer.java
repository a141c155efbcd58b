/*
 * Resolves a smart-list value to its numeric entry id in three tries: the entry lookup by string,
 * then each entry's label resolved through msgs, then any number taken as an id already. Only the
 * numeric fallback returns the input itself. Supplying an ErrorHandler adds a warning when that
 * number matches no entry.
 */
package com.brinera.planning.datasync.transformer;

import com.brinera.awb.datasync.connectors.common.AbstractDataTransformer;
import com.brinera.awb.datasync.connectors.common.ErrorHandler;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.sql.HspEnumeration;

import java.util.Properties;

public class SmartListToNumericTransformer extends AbstractDataTransformer
{
	//Constructor
	public SmartListToNumericTransformer(HspEnumeration hspEnum, HspBaseMsgs msgs)
	{
		// convert and toString use hspEnum without null checks, so it is required here.
		HspUtils.verifyArgumentNotNull(hspEnum, "HspEnum");	
		this.hspEnum = hspEnum;
		// msgs is unchecked; convert calls it only when the direct lookup fails and an entry has a
		// label.
		this.msgs = msgs;
	}

	public SmartListToNumericTransformer(HspEnumeration hspEnum, HspBaseMsgs msgs, ErrorHandler errorHandler)
	{
		HspUtils.verifyArgumentNotNull(hspEnum, "HspEnum");	
		this.hspEnum = hspEnum;
		this.msgs = msgs;
		this.errorHandler = errorHandler;
	}

	@Override
	public String convert(String value)
	{
		HspEnumeration.Entry entry = hspEnum.getEntry(value);
		// Couldn't find it. Try label matches.
		if (entry == null)
		{
			HspEnumeration.Entry [] entries = hspEnum.getEntries();
			for (int i = 0; i < entries.length; i++)
			{	HspEnumeration.Entry testEntry = entries[i];
				String label = testEntry.getLabel();
				if (label == null)
					continue;
				// The input is compared with the resolved text, not the stored label. For example,
				// a label resolving to "High" matches the value "High".
				String resolvedLabel = msgs.getResource(label, true); 
				if (HspUtils.equals(resolvedLabel, value))
				{	entry = testEntry;
					break;
				}
			}
			// If there's nothing in the SmartList and the value is parsable as a number just return the value. This means
			// the user is specifying the internal ID.
			if (entry == null)
			{
				try
				{
					// parseDouble trims and accepts decimals, so " 3.7" gets past this point.
					double doubleValue = Double.parseDouble(value.trim());
					if (errorHandler != null)
					{
						// The cast truncates toward zero: "3.7" is checked against entry 3, yet
						// "3.7" itself is returned.
						entry = hspEnum.getEntry( (int)doubleValue);
						if (entry == null)
						{
							Properties props = new Properties();
							props.put("VALUE", value);
							props.put("SMART_LIST", hspEnum.getName());
							// This is only a warning; the unmatched number is still returned.
							errorHandler.warning(HspUtils.replaceQuotedKeys(msgs.MSG_VALUE_OUTSIDE_SMART_LIST_RANGE, "%", props, true), null);
						}
					}
					return value;
				}
				catch (NumberFormatException e)
				{
					Properties props = new Properties();
					props.setProperty("VALUE", value);
					props.setProperty("ENUM", hspEnum.getName());
					// Text that is no entry, no resolved label and no number is rejected.
					throw new HspRuntimeException("MSG_DATA_CONVERSION_UNRECOGNIZED_SL_VALUE", props);
				}
			}
		}

		// entry is non-null here, because every path that leaves it null has already returned or
		// thrown.
		return Integer.toString(entry.getEntryId());
	}

	
	@Override
	public String toString()
	{
		StringBuffer retSb = new StringBuffer(super.toString());
		retSb.append(" (").append(hspEnum.getName()).append(")");

		return retSb.toString();
	}
	
	private HspEnumeration hspEnum;		//keep this ref for diagnostics print out
	private HspBaseMsgs msgs;
	private ErrorHandler errorHandler;
}
