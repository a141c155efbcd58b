/*
 * Maps smart-list XML element names to resource label keys. The constructor fills a HashMap once,
 * and getLabelForTag reads from it. An unknown tag either falls back to its own name or raises an
 * error, as the caller chooses.
 */
package com.brinera.planning.cu;

import java.util.HashMap;
import java.util.Map;

/**
 * HspCUSmartListTagLabelMapping contains key(xml element/tag name) and value(resource label key) mapping.
 * 
 */
public class HspCUSmartListTagLabelMapping
{
	/**
	 * Stays null only until the constructor calls initTagLabelMap, so every lookup sees the filled
	 * map.
	 */
	private Map<String, String> tagLabelMap = null;

	public HspCUSmartListTagLabelMapping()
	{
		if (tagLabelMap == null)
			initTagLabelMap();
	}

	private void initTagLabelMap()
	{
		tagLabelMap = new HashMap<String, String>();

		tagLabelMap.put("enumeration", "LABEL_SINGLE_ENUMERATION");
		tagLabelMap.put("name", "LABEL_NAME");
		tagLabelMap.put("label", "LABEL_ENUMERATION_LABEL");
		tagLabelMap.put("missingLabel", "LABEL_DISPLAY_VALUE_IN_DROP_DOWN");
		tagLabelMap.put("displayOrder", "LABEL_ORDER_BY");
		tagLabelMap.put("gridMissingLabelType", "LABEL_DISPLAY_VALUE_IN_DATA_FORM");
		tagLabelMap.put("autoGenId", "LABEL_AUTO_GEN_ID");
		tagLabelMap.put("enumEntry", "LABEL_ENTRIES");
		tagLabelMap.put("value", "LABEL_ENTRY_ID");
	}

	/**
	 * The lookup is exact and case-sensitive. For example, "Name" is not found, so the method
	 * returns "Name" when ignoreMissingLable is true and throws RuntimeException when it is false.
	 */
	public String getLabelForTag(String tagName, boolean ignoreMissingLable)
	{
		// A null tag is rejected up front, so a null tag never takes the missing-label path.
		if (tagName == null)
			throw new IllegalArgumentException("tagName is null");

		String resourceLabel = tagLabelMap.get(tagName);
		if (resourceLabel == null)
		{
			if (ignoreMissingLable)
			{
				// Fall back to the tag name itself
				resourceLabel = tagName;
			}
			else
			{
				// No resource label found, it means tagName is invalid;
				throw new RuntimeException("No resource label found for tag: " + tagName);
			}
		}

		return resourceLabel;
	}

}
