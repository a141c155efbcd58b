/*
 * Turns a stored decision package attribute value into display text. getDPAttributeValueForDisplay
 * branches on the attribute's type: enumeration values are resolved to an entry label through the
 * bean's enumeration lookups, boolean codes become localized yes/no labels, and every other type
 * passes through as stored.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspDPAttribute;
import com.brinera.planning.sql.HspDPMemberAttribute;
import com.brinera.planning.sql.HspEnumeration;

public class HspDPAttributeHelper {

	/**
	 * Maps a missing value to the empty string so callers never get null.
	 */
	public static String getDPAttributeValue(HspDPMemberAttribute dpMemberAttribute) {
		if (dpMemberAttribute.getAttributeValue() == null) {
			return "";
		}
		return dpMemberAttribute.getAttributeValue();
	}


	public static String getDPAttributeValueForDisplay(HspDPAttribute dpAttribute, String attributeValue, HyperionPlanningBean planning) {
		HspBaseMsgs hspMsgs = planning.getHspMsgs();
		String returnValue = "";
		if (attributeValue == null) {
			return returnValue;
		}
		// The stored enum value may be an entry id or a label; when it does not parse as an int,
		// or the id lookup throws, it is matched by label instead.
		if (dpAttribute.getAttributeType() == HspConstants.DP_ATT_ENUM_TYPE) {
			int enumerationId = dpAttribute.getEnumerationId();
			try {
				returnValue = getEnumEntryName(enumerationId,Integer.parseInt(attributeValue), planning);
			} catch(Exception e) {
				returnValue = getEnumEntryName(enumerationId,attributeValue, planning);
			}
		} else if (dpAttribute.getAttributeType() == HspConstants.DP_ATT_BOOL_TYPE) {
			try {
				int value = Integer.parseInt(attributeValue);
				// Codes 0, 1 and 2 map to yes, no and yes/no; any other number yields the empty
				// string, and non-numeric text is returned unchanged.
				switch (value) {
					case 0:
						returnValue = hspMsgs.LABEL_YES;				
						break;
					case 1:
						returnValue = hspMsgs.LABEL_NO;				
						break;
					case 2:
						returnValue = hspMsgs.LABEL_YES_NO;			
						break;
					default:
				}
			} catch (Exception e) {
				returnValue = attributeValue;
			}

		} else {
			returnValue = attributeValue;
		}
		return returnValue;
	}
	
	/**
	 * Resolves the matching entry's label through the message resources; an unknown id gives the
	 * empty string.
	 */
	private static String getEnumEntryName(int enumerationId, int enumEntryId, HyperionPlanningBean planning) {
		HspBaseMsgs msgs = planning.getHspMsgs();
		HspEnumeration enumeration = planning.getEnumeration(enumerationId);
		HspEnumeration.Entry[] entries = planning.getEnumerationEntriesSorted(enumeration);
		for(HspEnumeration.Entry entry: entries) {
			if(entry.getEntryId() == enumEntryId) {
				return msgs.getResource(entry.getLabel(),true);
			}				
		}
		return "";
	}
	
	/**
	 * Compares the resolved labels case-insensitively and returns the label in its resolved form,
	 * so "high" matching "High" returns "High"; no match gives the empty string.
	 */
	private static String getEnumEntryName(int enumerationId, String enumEntry, HyperionPlanningBean planning) {
		HspBaseMsgs msgs = planning.getHspMsgs();
		HspEnumeration enumeration = planning.getEnumeration(enumerationId);
		HspEnumeration.Entry[] entries = planning.getEnumerationEntriesSorted(enumeration);
		for(HspEnumeration.Entry entry: entries) {
			String label = msgs.getResource(entry.getLabel(),true);
			if(label.equalsIgnoreCase(enumEntry) ) 
				return label;
		}
		return "";
	}
	
}
