/*
 * Builds and parses XML tag names that join a fixed base to a plan-type qualifier, with the base
 * placed either before or after the qualifier. getTagName turns a plan type into a qualifier:
 * first the blank-first rule, then an optional name map, then the prefix plus a number.
 * getPlanType reverses this, checking the inverted map before it reads a number. The number is
 * either the plan type itself (usePlanType) or, for bit-flag plan types, the 1-based position of
 * the set bit, which parsing turns back into a power of two.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HspXMLTagHandler {
	private String base = null;
	private boolean baseFirst = false;
	private String ptPrefix = null;
	private boolean usePlanType = false;
	private boolean firstPlanTypeBlank = false;
	private Map namesByPlanTypeMap = null; // <Integer,String>
	private Map planTypesByNameMap = null; // <String,Integer>

	public HspXMLTagHandler(String base, boolean baseFirst, String ptPrefix, boolean usePlanType,
			boolean firstPlanTypeBlank) {
		this(base, baseFirst, ptPrefix, usePlanType, firstPlanTypeBlank, null);
	}

	public HspXMLTagHandler(String base, boolean baseFirst, String ptPrefix, boolean usePlanType,
			boolean firstPlanTypeBlank, Map namesByPlanTypeMap) {
		this.base = HspUtils.nullToEmpty(base);
		this.baseFirst = baseFirst;
		this.ptPrefix = HspUtils.nullToEmpty(ptPrefix);
		this.usePlanType = usePlanType;
		this.firstPlanTypeBlank = firstPlanTypeBlank;
		this.namesByPlanTypeMap = namesByPlanTypeMap;
		// The inverse is built once in the constructor. If two plan types share a name, the entry
		// iterated last wins.
		this.planTypesByNameMap = invertMap(namesByPlanTypeMap);
	}

	public String getBase() {
		return base;
	}

	public boolean isBaseFirst() {
		return baseFirst;
	}

	public String getPtPrefix() {
		return ptPrefix;
	}

	public boolean isUsePlanType() {
		return usePlanType;
	}

	public boolean isFirstPlanTypeBlank() {
		return firstPlanTypeBlank;
	}

	public Map getNamesByPlanTypeMap() {
		return namesByPlanTypeMap;
	}

	public Map getPlanTypesByNameMap() {
		return planTypesByNameMap;
	}

	private Map invertMap(Map map) {
		if (map == null) {
			return null;
		}
		Map invertedMap = new HashMap();
		Iterator it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			invertedMap.put(entry.getValue(), entry.getKey());
		}
		return invertedMap;
	}

	/**
	 * Example: with base "Cube", prefix "PT", baseFirst false, usePlanType false and planType 4,
	 * the lowest set bit is bit 2, so the qualifier is "PT3" and the tag is "PT3Cube".
	 */
	public String getTagName(int planType) {
		StringBuffer sb = new StringBuffer();
		if (baseFirst) {
			sb.append(base);
		}
		sb.append(formatPlanType(planType));
		if (!baseFirst) {
			sb.append(base);
		}
		return sb.toString();
	}

	private String formatPlanType(int planType) {
		// Plan type 1 with firstPlanTypeBlank yields the bare prefix, even when the name map has
		// an entry for 1.
		if (planType == 1 && firstPlanTypeBlank) {
			return ptPrefix;
		}
		if (namesByPlanTypeMap != null) {
			String planTypeName = (String) namesByPlanTypeMap.get(new Integer(planType));
			if (planTypeName != null) {
				return planTypeName;
			}
		}
		if (usePlanType) {
			// Use the plan type number directly
			return ptPrefix.concat(Integer.toString(planType));
		} else {
			// Plan type is a bit flag: use the 1-based position of its lowest set bit
			for (int i = 0; i < 32; i++) {
				if (HspUtils.getBit(planType, i)) {
					return ptPrefix.concat(Integer.toString(i + 1));
				}
			}
		}
		// Reached only in bit-flag mode when no bit is set, that is for planType 0.
		return ptPrefix; // Should not happen
	}

	/**
	 * Throws IllegalStateException when the base is not on the expected side of the tag, or when
	 * no plan type can be read from the rest.
	 */
	public int getPlanType(String tagName) {
		if (baseFirst) {
			if (!tagName.startsWith(base)) {
				throw new IllegalStateException("The following tag did not start with expected value: " + base);
			}
			int startIndex = base.length();
			if (tagName.equals(base.concat(ptPrefix)) && firstPlanTypeBlank) {
				return 1;
			} else if (startIndex < tagName.length()) {
				return parsePlanType(tagName, tagName.substring(startIndex));
			} else {
				throw new IllegalStateException("Unable to parse planType in tag name: " + tagName);
			}
		} else {
			if (!tagName.endsWith(base)) {
				throw new IllegalStateException("The following tag did not end with expected value: " + base);
			}
			// With the base last, a tag made of the bare prefix and base parses as 1 when
			// firstPlanTypeBlank is set.
			if (firstPlanTypeBlank && tagName.equals(ptPrefix.concat(base))) {
				return 1;
			}
			int startIndex = 0;
			int endIndex = tagName.length() - base.length();
			if (endIndex < tagName.length() && endIndex >= 0) {
				return parsePlanType(tagName, tagName.substring(startIndex, endIndex));
			} else {
				throw new IllegalStateException("Unable to parse planType in tag name: " + tagName);
			}
		}
	}

	/**
	 * Example: for "PT3" with prefix "PT", the name map is checked first; then the prefix is
	 * stripped to "3", which gives 3 with usePlanType and 2^(3-1) = 4 without it. The prefix is
	 * removed only when the qualifier is at least as long as the prefix.
	 */
	private int parsePlanType(String tagName, String planTypeQualifier) {
		// Check names map first
		if (planTypesByNameMap != null) {
			Integer customPlanType = (Integer) planTypesByNameMap.get(planTypeQualifier);
			if (customPlanType != null) {
				return customPlanType.intValue();
			}
		}
		int prefixLength = ptPrefix.length();
		if (prefixLength > 0 && prefixLength <= planTypeQualifier.length()) {
			planTypeQualifier = planTypeQualifier.substring(prefixLength);
		}
		int number = HspUtils.getIntegerFromString(planTypeQualifier, -1);
		// -1 is the fallback for text that is not a number, so a literal "-1" qualifier is also
		// rejected.
		if (number == -1) {
			throw new IllegalStateException("Unable to parse planType in tag name: " + tagName);
		}
		return usePlanType ? number : (int) Math.pow(2, number - 1);
	}

}
