/*
 * Builds a fixed, read-only two-entry smart list, with id 0 for "No" and id 1 for "Yes". The
 * constructor sets the list's properties, fills the entries from getTypeName and getTypeLabel,
 * passes them to setEntries and locks the list. addChild and setParent always throw
 * IllegalStateException.
 */
package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.Timestamp;
import java.util.Date;

public final class GeneratedBooleanEnum extends HspEnumeration {
	public static final long serialVersionUID = 56525646L;

	private static final String S_YES = "Yes";
	private static final String S_NO = "No";


	public GeneratedBooleanEnum()
	{
		setEnumerationId(2147483642);
		setName("Dynamically_Generated_Boolean_Smart_List");
		setLabel("Dynamically Generated Boolean Smart List");
		setAllowEntryOnFly(false);
		setAutoGenId(false);
		setOverrideGridMissing(false);
		setDisplayOrder(2);
		setModified(new Timestamp(new Date().getTime()));
		HspEnumeration.Entry[] entries = new HspEnumeration.Entry[2];
		for (int i=0; i<entries.length; i++)
		{
			HspEnumeration.Entry entry = entries[i] = new HspEnumeration.Entry();
			entry.setEnumerationId(getEnumerationId());
			entry.setEntryId(i);
			entry.setName(getTypeName(i));
			entry.setLabel(getTypeLabel(i));
		}
		setEntries(entries);

		makeReadOnly();
	}
	public void addChild(CachedObject object) {
		throw new IllegalStateException("not supposed to be used.");
	}
	public void setParent(CachedObject object) {
		throw new IllegalStateException("not supposed to be used.");
	}

	protected String getTypeName(int val)
	{
		// Only 1 maps to "Yes"; every other value, including 0 and negative numbers, gives "No".
		return val == 1 ? S_YES : S_NO;
	}

	protected String getTypeLabel(int val)
	{
		// Uses the same rule as getTypeName, so only 1 gets "LABEL_YES".
		return val == 1 ? "LABEL_YES" : "LABEL_NO";
	}
}
