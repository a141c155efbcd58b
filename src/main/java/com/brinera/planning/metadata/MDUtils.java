/*
 * Static helpers for the metadata-member code: resolve a shared-member reference of the form
 * child.[parent], read application properties with a default, join UDA names, collect currency
 * symbols, and classify metadata members by id. The classifiers compare an id against the first
 * and last entries of the HspMDConstants id arrays, which is how HspMDMembersMap picks the
 * display-name rule for each member. The class holds no state.
 */
package com.brinera.planning.metadata;

import com.brinera.planning.HspJSImpl;
import com.brinera.planning.db.HspCurDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspProperty;
import com.brinera.planning.sql.HspUDA;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class MDUtils {

	public static HspMember evalSharedMember(HspDEDB dedb, int dimId,
			String name) {
		// A null name throws NullPointerException here; a name without a trailing "]" yields null.
		if (!name.endsWith("]"))
			return null;
		String tempString = name.substring(0, name.length() - 1);
		if ((tempString == null) || (tempString.length() == 0))
			return null;
		// lastIndexOf splits at the final ".[", so "a.[b.[c]" gives child "a.[b" and parent "c".
		int delimIndex = tempString.lastIndexOf(".[");
		if (delimIndex == -1)
			return null;

		// For "Sales.[East]", delimIndex is 5, so names[0] is "Sales" and names[1] is the
		// substring from 7 to 11, "East". The bound comes from tempString, so the closing "]" is
		// dropped.
		String[] names = {
		name.substring(0, delimIndex),
		name.substring(delimIndex + 2, tempString.length())};

		if ((names[0] != null) && (names[0].length() != 0) && (names[1] != null)
				&& (names[1].length() != 0)) {
			HspMember parMbr = dedb.getDimMember(dimId, names[1]);

			if (parMbr != null) {
				Iterator it = parMbr.getChildren().iterator();
				while (it.hasNext()) {
					HspMember m = (HspMember) it.next();
					// The first child whose name matches the child part, ignoring case, is
					// returned.
					if (m.getMemberName().compareToIgnoreCase(names[0]) == 0)
						return m;
				}
			}

		}

		return null;
	}

	public static String getRenamedMemberSuffix(HspJSImpl hspJS) {
		return hspJS
				.getAppProperty("SMART_VIEW_RENAMED_MEMBER_SUFFIX");
	}

	public static String getDeletedMemberSuffix(HspJSImpl hspJS) {
		return hspJS
				.getAppProperty("SMART_VIEW_DELETED_MEMBER_SUFFIX");
	}

	public static String getAppProperty(final HspJSImpl hspJS, final String appProperty,
			final String appPropertyDefault, final int sessionId) {

		HspApplicationEntry appEntry = hspJS.getJSHome(sessionId)
				.getApplicationEntry(hspJS.getAppName());
		
		HspProperty property = hspJS.getJSHome(sessionId)
				.getAppPropertyFromDB(appProperty, appEntry.getAppId());
		
		// A default is used only when no property row exists; a stored value is returned as it is.
		return property != null ? property.getPropertyValue() : appPropertyDefault; 
	}
	
	public static boolean getBooleanAppProperty(final HspJSImpl hspJS, final String appProperty,
			final String appPropertyDefault, final int sessionId) {
				// Only "true", in any case, gives true; any other value, such as "yes" or "1",
				// gives false.
				return getAppProperty(hspJS, appProperty, appPropertyDefault, sessionId).equalsIgnoreCase("true") ? true : false;
	}

	public static String concatUDAs(Vector<HspUDA> udas) {
		// A null or empty vector returns null rather than an empty string.
		if ((udas == null) || (udas.size() == 0))
			return null;
		StringBuilder retStr = new StringBuilder();
		for (HspUDA uda : udas)
			retStr.append(uda.getName()).append(";");
		// This drops the trailing separator, so UDAs A and B build "A;B;" and return "A;B".
		if (retStr.length() > 1)
			retStr.setLength(retStr.length() - 1);
		return retStr.toString();
	}

	public static boolean isRoootDimMember(HspMember mbr) {
		return mbr.getId() == mbr.getDimId();
	}

	/**
	 * Predefined and overridden currency symbols are merged into one set, and symbols found in
	 * both collapse into one entry.
	 */
	public static HashSet<String> getPredefinedCurrencies(HspCurDB hspCurDB, int sessionId) {
		HashSet<String> symbolsHashset = new HashSet<String>();
		for (HspCurrency currency : hspCurDB.getPredefinedCurrencies(sessionId))
			symbolsHashset.add(currency.symbol);
		for (HspCurrency currency : hspCurDB.getOverriddenCurrencies(sessionId))
			symbolsHashset.add(currency.symbol);
		return symbolsHashset;
	}
	
	public static boolean isFrmCellEmpty(final HspFormCell frmCell) {
		// Returns true only for a non-null cell whose name is null or blank; a null cell returns
		// false.
		return frmCell != null && (frmCell.getName() == null || frmCell.getName().trim().length() == 0);
	}
	
	public static boolean isConsolOpMdMbr(HspMDMember propMbr) {
		return MDUtils.isIntheRangeOfArrayValues(HspMDConstants.MD_MBR_CONS_OPS_IDS, propMbr.getId());
	}
	
	protected static boolean isMDMemberStorageType(HspMDMember propMbr) {
		return MDUtils.isIntheRangeOfArrayValues(HspMDConstants.MD_MBR_STORAGE_TYPE_IDS, propMbr.getId());
	}
	
	protected static boolean isMbrFormulaMbr(HspMDMember propMbr) {
		return MDUtils.isIntheRangeOfArrayValues(HspMDConstants.MD_MBR_FORMULA_IDS, propMbr.getId());
	}
	
	protected static boolean isMDAliasMbr(HspMDMember propMbr) {
		return MDUtils.isIntheRangeOfArrayValues(HspMDConstants.MD_MBR_ALIASES_IDS, propMbr.getId());
	}
	
	protected static boolean isSolveOrderMbr(HspMDMember propMbr) {
		return MDUtils.isIntheRangeOfArrayValues(HspMDConstants.MD_MBR_SOLVE_ORDER_IDS, propMbr.getId());
	}
	
	protected static boolean isIntheRangeOfArrayValues(final int[] vals, final int val) {
		// Only the endpoints are checked. For example, 3100 is a formula id because 3094 ≤ 3100 ≤
		// 3108. An empty array throws ArrayIndexOutOfBoundsException.
		return val >= vals[0] && val <= vals[vals.length -1];
	}
}
