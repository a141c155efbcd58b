/*
 * Gathers runtime prompt values one at a time with addRTP. setPrompt then bundles the pending set
 * into one RTP, files it under the rule, type and cube, and empties the set. getRTPs reads an RTP
 * back by the same triple, using the same "&"-joined key as Prompt.
 */
package com.brinera.planning.smartview;

import java.util.HashMap;
import java.util.HashSet;

public final class Prompts
{
	/**
	 * Values waiting for the next setPrompt call. Because this is a HashSet, RTPValues equality
	 * decides what counts as a duplicate, and insertion order is not kept.
	 */
	private java.util.HashSet<RTPValues> rtpValuesSet = new HashSet<RTPValues>();

	private HashMap rtpsMap = new HashMap();

	private static final String SEP_KEY = "&";

	public void setPrompt(String rule, String type, String cube)
	{
		if (rule == null || type == null || cube == null)
			throw new IllegalArgumentException(
					"rule, type or cube of business rule is null. This is not allowed.");

		// With nothing pending, no RTP is stored, and any earlier entry for this rule stays in
		// place.
		if (rtpValuesSet.isEmpty())
		{
			return;
		}

		RTP rtp = new RTP();

		for (RTPValues rtpValues : rtpValuesSet)
		{
			rtp.addRTP(rtpValues);
		}

		this.AddPrompt(rule, type, cube, rtp);

		// Clearing after storing means the next rule's values start from an empty set.
		rtpValuesSet.clear();
	}

	public void addRTP(String name, String value, String dims, String mbrs)
	{
		if (name == null)
			throw new IllegalArgumentException("rtp name is null. This is not allowed.");
		rtpValuesSet.add(new RTPValues(name, value, dims, mbrs));
	}

	public void AddPrompt(String rule, String type, String cube, RTP rtp)
	{
		if (rule == null || type == null || cube == null)
			throw new IllegalArgumentException(
					"rule, type or cube of business rule is null. This is not allowed.");
		rtpsMap.put(createHashKey(rule, type, cube), rtp);
	}

	private String createHashKey(String rule, String type, String cube)
	{
		if (rule == null || type == null || cube == null)
			throw new IllegalArgumentException("rule, type or cube can not be null.");
		StringBuffer str = new StringBuffer();
		str.append(rule);
		str.append(SEP_KEY);
		str.append(type);
		str.append(SEP_KEY);
		str.append(cube);
		return str.toString();
	}

	public RTP getRTPs(String rule, String type, String cube)
	{
		return (RTP) rtpsMap.get(createHashKey(rule, type, cube));
	}
}
