/*
 * Turns a Properties bag of named string fields into primary member settings, and looks up stored
 * primary member records. populatePrimaryMemberFields resolves the fields in a fixed order,
 * because the secondary ascendant is searched inside the secondary dimension found just before it.
 * Any name that cannot be resolved aborts with a RuntimeException, and fields set before that
 * point stay set on the target. getPrimaryMember resolves the name in a dimension the caller gives
 * and fetches the record through the session's PM database. createPValues builds such a bag from
 * parallel name and value arrays, and the static arrays list the accepted keys.
 */
package com.brinera.planning.db;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.utils.HspRange;

import java.util.Properties;

public class HspHALPUHPortMapper {

	/**
	 * Session whose database handles are fetched once in the constructor; it is also passed to the
	 * PM record lookup.
	 */
	private final int sessionId;
	private final HspJS hspJS;
	private final HspDEDB hspDEDB;
	private final HspCurDB hspCurDB;
	private final HspCalDB hspCalDB;
	private final HspPMDB hspPMDB;

	/**
	 * Property keys read by populatePrimaryMemberFields; the same strings head the puhFields and
	 * primaryFields arrays.
	 */
	public static final String HAL_PM_PRIMARY_MEMBER = "HAL_PM_PRIMARY_MEMBER";

	public static final String HAL_PM_PRIMARY_ENABLED = "HAL_PM_PRIMARY_ENABLED";

	public static final String HAL_PM_PRIMARYS_2NDARY_DIMENSION = "HAL_PM_PRIMARYS_2NDARY_DIMENSION";

	public static final String HAL_PM_PRIMARYS_2NDARY_ASCENDANT = "HAL_PM_PRIMARYS_2NDARY_ASCENDANT";

	public static final String HAL_PM_RELATIVE_GENS = "HAL_PM_RELATIVE_GENS";

	public static final String HAL_PM_AUTO_INCLUDE = "HAL_PM_AUTO_INCLUDE";

	public HspHALPUHPortMapper(HspJS newHspJS, int newSessionId) {
		hspJS = newHspJS;
		sessionId = newSessionId;
		hspDEDB = hspJS.getDEDB(sessionId);
		hspCurDB = hspJS.getCurDB(sessionId);
		hspCalDB = hspJS.getCalDB(sessionId);
		hspPMDB = hspJS.getPMDB(sessionId);
	}

	/*
	 * Based on the values, populate the primary member fields in the primary
	 * member passed in.
	 */
	protected void populatePrimaryMemberFields(HspPMPrimaryMember primary, Properties values) {
		// The primary member name is required and is always looked up in the entity dimension,
		// unlike getPrimaryMember, which takes the dimension from its caller; a missing or empty
		// name fails before any other field is touched.
		String val = getStringProperty(HAL_PM_PRIMARY_MEMBER, values);
		if ((val != null) && (val.length() > 0)) {
			HspMember member = hspDEDB.getDimMember(HspConstants.kDimensionEntity, val);
			if (member != null) {
				primary.setPrimaryMemberId(member.getId());
			} else {
				throw new RuntimeException("Invalid Primary Member \"" + val + "\" specified, it does not exist in the application.");
			}

		} else {
			throw new RuntimeException("Invalid Primary Member Name specified; null or of zero lengh.");
		}

		// An absent enabled flag leaves the member's current setting unchanged, while an absent
		// secondary dimension or ascendant below is reset to id 0.
		val = getStringProperty(HAL_PM_PRIMARY_ENABLED, values);
		if (val != null) {
			primary.setEnabledForPm(HspHALMemberPortMapper.createBoolean(val));
		}

		val = getStringProperty(HAL_PM_PRIMARYS_2NDARY_DIMENSION, values);
		// Declared outside the branch so that the ascendant lookup below can search within this
		// dimension.
		HspDimension secondaryDim = null;
		if (val == null) {
			primary.setSecondaryDimId(0);
		} else {
			secondaryDim = hspDEDB.getDimRoot(val);
			if (secondaryDim != null) {
				primary.setSecondaryDimId(secondaryDim.getId());
			} else {
				throw new RuntimeException("Invalid Secondary Dimension \"" + val + "\" specified, it does not exist in the application.");
			}
		}

		// If no secondary dimension was given, secondaryDim is null and any ascendant value is
		// reported as not existing, so an ascendant needs its dimension in the same bag.
		val = getStringProperty(HAL_PM_PRIMARYS_2NDARY_ASCENDANT, values);
		if (val == null) {
			primary.setSecondaryAscendantId(0);
		} else {
			HspMember secondary = null;
			if (secondaryDim != null) {
				secondary = hspDEDB.getDimMember(secondaryDim.getDimId(), val);
			}
			if (secondary != null) {
				primary.setSecondaryAscendantId(secondary.getId());
			} else {
				throw new RuntimeException("Invalid Secondary Member \"" + val + "\" specified, it does not exist in the application.");
			}
		}

		// Stored before validation, so a value that HspRange rejects stays on the member when the
		// exception propagates; the parsed range itself is discarded.
		val = getStringProperty(HAL_PM_RELATIVE_GENS, values);
		primary.setAllowedSecondaryRelGens(val);
		try {
			new HspRange(primary.getAllowedSecondaryRelGens());
		} catch (Exception e) {
			throw new RuntimeException("Allowed secondary relative generations \"" + primary.getAllowedSecondaryRelGens()
					+ "\"specified on primary member with id \"" + primary.getPrimaryMemberId() + "\" is invalid: " + e.getMessage());
		}

		val = getStringProperty(HAL_PM_AUTO_INCLUDE, values);
		if (val != null) {
			primary.setAutoEnabledByRelGen(HspHALMemberPortMapper.createBoolean(val));
		}
	}

	/*
	 * Based on the values, return the appropriate HspPMPrimaryMember object
	 * corresponding to the entry in the database.
	 */
	public HspPMPrimaryMember getPrimaryMember(int dimId, Properties values) {
		// A null name skips the lookup and is reported as "null" in the message, while an empty
		// name is passed on to the lookup.
		String primaryName = getStringProperty(HAL_PM_PRIMARY_MEMBER, values);
		HspMember member = (primaryName != null) ? hspDEDB.getDimMember(dimId, primaryName) : null;
		if (member == null) {
			throw new RuntimeException("Invalid Primary Member \"" + primaryName + "\" specified, it does not exist in the application.");
		}
		HspPMPrimaryMember primary = hspPMDB.getPMPrimaryMember(dimId, member.getId(), sessionId);
		return primary;
	}

	/**
	 * Returns the raw value passed through createString when the key is present; a missing key
	 * yields null, which callers treat as not specified.
	 */
	private String getStringProperty(String property, Properties values) {
		String val = values.getProperty(property);
		if (val != null) {
			val = HspHALMemberPortMapper.createString(val);
		}
		return val;
	}

	/**
	 * The dimension id is ignored; every caller receives the same shared static array, which must
	 * not be modified.
	 */
	public String[] createFields(int dimId) {
		return createFields();
	}

	public String[] createFields() {
		return puhFields;
	}

	/*
	 * Creates the properties appropriately, if the value is not null, for each
	 * field. Done this way to exclude any fields that are not specifically set.
	 */
	public Properties createPValues(String[] fields, String[] values) {
		Properties p = new Properties();
		for (int loop1 = 0; loop1 < fields.length; loop1++) {
			// Properties is a Hashtable and rejects null keys and values, so unset entries are
			// skipped; values must be at least as long as fields, or indexing fails.
			if ((fields[loop1] != null) && (values[loop1] != null)) {
				p.put(fields[loop1], values[loop1]);
			}
		}
		return p;
	}

	private static final String[] puhFields = { HAL_PM_PRIMARY_MEMBER, HAL_PM_PRIMARY_ENABLED, HAL_PM_PRIMARYS_2NDARY_DIMENSION, HAL_PM_PRIMARYS_2NDARY_ASCENDANT,
			HAL_PM_RELATIVE_GENS, HAL_PM_AUTO_INCLUDE, "HAL_PM_SECONDARY_MEMBER", "HAL_PM_EXPLICIT_INCLUDE",
			"HAL_PM_OWNER", "HAL_PM_REVIEWERS", "HAL_PM_NOTIFIEES", "HAL_PM_VAL_DEF_MBRS" };

	private static final String[] primaryFields = { HAL_PM_PRIMARY_MEMBER, HAL_PM_PRIMARY_ENABLED, HAL_PM_PRIMARYS_2NDARY_DIMENSION, HAL_PM_PRIMARYS_2NDARY_ASCENDANT,
			HAL_PM_RELATIVE_GENS, HAL_PM_AUTO_INCLUDE };

	private static final String[] secondaryFields = { "HAL_PM_SECONDARY_MEMBER", "HAL_PM_EXPLICIT_INCLUDE",
			"HAL_PM_OWNER", "HAL_PM_REVIEWERS", "HAL_PM_NOTIFIEES", "HAL_PM_VAL_DEF_MBRS" };

	/**
	 * Sized to twelve slots, but it holds nulls until initAllFields runs; after that it lists the
	 * six primary keys followed by the six secondary keys.
	 */
	public static String allFields[] = new String[primaryFields.length + secondaryFields.length];

	public static void initAllFields() {
		for (int i = 0; i < primaryFields.length; i++) {
			allFields[i] = primaryFields[i];
		}
		// The second loop shifts the indexes: with six primary fields, i = 6 copies
		// secondaryFields[0] (HAL_PM_SECONDARY_MEMBER) into allFields[6].
		for (int i = primaryFields.length; i < (primaryFields.length + secondaryFields.length); i++) {
			allFields[i] = secondaryFields[i - primaryFields.length];
		}
	}
}
